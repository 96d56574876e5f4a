package com.lorrovia.bpm.wfscheduler.util;

/**
 * Exception to be thrown when a semaphore acquire has timedout.
 */
public final class TimeoutException extends RuntimeException {

	/** Src identifier */
	public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/wfscheduler/util/Attic/TimeoutException.java,v 1.3.6.1 2006/12/19 18:54:46 devuser Exp $";

	/**
	 * Default constructor for the TimeoutException.  
	 */
	public TimeoutException() {
		// This exception is unchecked, unlike java.util.concurrent.TimeoutException, which is
		// checked.
		super("Thread timed out waiting to acquire semaphore.");
	}

	/**
	 * Constructor for the exception. 
	 */
	public TimeoutException(String message) {
		super(message);
	}

}
