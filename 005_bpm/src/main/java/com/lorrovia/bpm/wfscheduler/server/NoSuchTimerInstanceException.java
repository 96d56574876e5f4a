/*
 * Unchecked exception for a lookup where the scheduler holds no timer instance under the given
 * string identifier; one constructor supplies that default message and the other passes the
 * caller's message through.
 */
package com.lorrovia.bpm.wfscheduler.server;

public class NoSuchTimerInstanceException extends RuntimeException {

    /**
     * Version
     */
    public String version =
        ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/wfscheduler/server/Attic/NoSuchTimerInstanceException.java,v 1.4.6.1 2006/12/19 18:54:44 builder Exp $";

    public NoSuchTimerInstanceException() {
        super("Scheduler does not have a Timer instance identified by the given Timer identifier (String).");
    }

    public NoSuchTimerInstanceException(String msg) {
        super(msg);
    }
}
