/*
 * Unchecked exception for adding an item to a BlockingQueue that is already full, with a default
 * message or one the caller supplies.
 */
package com.lorrovia.bpm.coreutils;

public class QueueIsFullException extends RuntimeException
{
    public final static String WhatStr = "@(#)" + "$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/coreutils/Attic/QueueIsFullException.java,v 1.3.6.1 2006/12/19 18:50:31 jdoe Exp $";

    public QueueIsFullException(){
        super("Illegal attempt to enqueue item into a full BlockingQueue.");
    }
    public QueueIsFullException(String s) { super(s); }

} // end of class QueueIsFullException
