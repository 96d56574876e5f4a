/*
 * Checked exception for a job identifier that matches no job, so callers must catch or declare it;
 * the no-argument form carries a default message that names the WfJobDef table.
 */
package com.lorrovia.bpm.wfscheduler.server;

public class NoSuchJobException extends Exception {

    /**
     * Version
     */
    public static String version =
        ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/wfscheduler/server/Attic/NoSuchJobException.java,v 1.4.6.1 2006/12/19 18:54:44 builder Exp $";

    public NoSuchJobException() {
        super(
            "No Job can be found in the WfJobDef table, to match the given Job Identifier.");
    }

    public NoSuchJobException(String msg) {
        super(msg);
    }

}
