/*
 * Unchecked exception for an attempt to enqueue onto a BlockingQueue that has been closed; the
 * no-argument constructor uses a fixed message and the other passes the given text on.
 */
package com.lorrovia.bpm.wfscheduler.server;

public class QueueIsClosedException extends RuntimeException {

    /**
     * Version
     */
    public String version =
        ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/wfscheduler/server/Attic/QueueIsClosedException.java,v 1.4.6.1 2006/12/19 18:54:44 builder Exp $";

    public QueueIsClosedException() {
        super("Illegal attempt to enqueue item to a closed BlockingQueue.");
    }

    public QueueIsClosedException(String s) {
        super(s);
    }

}
