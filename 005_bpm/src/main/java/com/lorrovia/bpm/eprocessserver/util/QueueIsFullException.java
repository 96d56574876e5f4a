package com.lorrovia.bpm.eprocessserver.util;

/**
 * Thrown when an element cannot be enqueued into a full BlockingQueue.
 */

public class QueueIsFullException extends RuntimeException
{
   public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/eprocessserver/util/Attic/QueueIsFullException.java,v 1.3.6.1 2006/12/19 18:52:05 devuser Exp $";

    /**
     * Unchecked. The no-argument form is used when enqueueAndClose() has refused further elements.
     * The queue passes its own message when at maxSize.
     */
    public QueueIsFullException()
    {
        super("Illegal attempt to enqueue item into a full BlockingQueue."); 
    }
    public QueueIsFullException(String msg)
    {
        super(msg); 
    }
}
