package com.lorrovia.bpm.processflow.workFlow.flowGraph;

/**
 * Result object encapsulates the status of executing an wait activity.
 * For example: In case of Database Wait, the result of execution of this activity may be the status of
 * database not accessible or a select criteria is not met.
 *
 */

public class FgResult {

    /**
     * The class declares nothing beyond this string, so instances carry no state.
     */
    public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/processflow/workFlow/flowGraph/Attic/FgResult.java,v 1.3.6.1 2006/12/19 18:53:29 dev1 Exp $";

}
