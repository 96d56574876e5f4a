package com.lorrovia.bpm.batch;

/**
 * Interface for classes that process WorkUnitDetail objects
 */

public interface WorkUnitDetailProcessor {

    public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/batch/Attic/WorkUnitDetailProcessor.java,v 1.1.10.1 2006/12/19 18:50:18 builder Exp $";

    /**
     * Process a WorkUnitDetail object.
     */
    public void processWorkUnitDetail(Object wu) throws Exception;
}
