/*
 * Unchecked exception for an attempt to enqueue into a BlockingQueue that is already full; the
 * no-argument constructor uses a fixed message and the other passes the given text on.
 */
package com.lorrovia.bpm.wfscheduler.server;

public class QueueIsFullException extends RuntimeException {

    /**
     * Version
     */
    public String version =
        ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/wfscheduler/server/Attic/QueueIsFullException.java,v 1.4.6.1 2006/12/19 18:54:44 builder Exp $";

    public QueueIsFullException() {
        super("Illegal attempt to enqueue item into a full BlockingQueue.");
    }

    public QueueIsFullException(String s) {
        super(s);
    }

}
