/*
 * Unchecked exception for putting an item into a closed BlockingQueue; the no-argument form
 * supplies that message, and the other takes the caller's text.
 */
package com.lorrovia.bpm.coreutils;

public class QueueIsClosedException extends RuntimeException
{
    public String version = ":@(#)" + "$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/coreutils/Attic/QueueIsClosedException.java,v 1.3.6.1 2006/12/19 18:50:31 jdoe Exp $";

    public QueueIsClosedException(){
        super("Illegal attempt to enqueue item to a closed BlockingQueue.");
    }
    public QueueIsClosedException(String what) {
        super(what);
    }

} // end of class QueueIsClosedException
