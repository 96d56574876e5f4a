package com.lorrovia.bpm.wfscheduler.util;

/**
 * Exception to be thrown when an attempt is made to enqueue
 * to a full BlockingQueue.
 */
public class QueueIsFullException extends RuntimeException {

	public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/wfscheduler/util/Attic/QueueIsFullException.java,v 1.4.6.1 2006/12/19 18:54:46 devuser Exp $";

	/**
	 * Constructs a QueueIsFullException with a default message.
	 */
	public QueueIsFullException() {
		// This exception is unchecked, so enqueue methods can throw it when the BlockingQueue is
		// full without declaring it.
		super("Illegal attempt to enqueue item into a full BlockingQueue.");
	}

	/**
	 * Constructs a QueueIsFullException with the specifed detail message.
	 *
	 * @param s
	 *            the detail message
	 */
	public QueueIsFullException(String s) {
		super(s);
	}
}
