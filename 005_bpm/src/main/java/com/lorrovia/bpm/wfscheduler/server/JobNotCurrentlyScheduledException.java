/*
 * Unchecked exception for a job that has no run within the current schedule period; the
 * no-argument form supplies that fixed message and the other passes the caller's text through.
 */
package com.lorrovia.bpm.wfscheduler.server;

public class JobNotCurrentlyScheduledException extends RuntimeException {

    /**
     * Version
     */
    public String version =
        ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/wfscheduler/server/Attic/JobNotCurrentlyScheduledException.java,v 1.4.6.1 2006/12/19 18:54:44 builder Exp $";

    public JobNotCurrentlyScheduledException() {
        super("This Job is not scheduled for execution within the existing Schedule period.");
    }

    public JobNotCurrentlyScheduledException(String msg) {
        super(msg);
    }

}
