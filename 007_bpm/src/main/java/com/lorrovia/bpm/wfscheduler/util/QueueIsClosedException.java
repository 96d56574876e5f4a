package com.lorrovia.bpm.wfscheduler.util;

/**
 * Exception to be thrown when an enqueue is attempted on a
 * closed BlockingQueue.
 */
public class QueueIsClosedException extends RuntimeException {

	public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/wfscheduler/util/Attic/QueueIsClosedException.java,v 1.4.6.1 2006/12/19 18:54:46 devuser Exp $";

	/**
	 * Constructs a QueueIsClosedException with a default message.
	 */
	public QueueIsClosedException() {
		// This exception is unchecked, so enqueue methods can throw it when the BlockingQueue is
		// closed without declaring it.
		super("Illegal attempt to enqueue item to a closed BlockingQueue.");
	}

	/**
	 * Constructs a QueueIsClosedException with the specifed detail message.
	 *
	 * @param s
	 *            the detail message
	 */
	public QueueIsClosedException(String s) {
		super(s);
	}
}
