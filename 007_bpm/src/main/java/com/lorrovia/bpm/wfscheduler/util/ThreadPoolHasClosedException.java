package com.lorrovia.bpm.wfscheduler.util;

/**
 * <b>ThreadPoolHasClosedException</b> is thrown when an operation is attempted on a closed ThreadPool.
 */
public class ThreadPoolHasClosedException extends RuntimeException {

	/**
	 * Constructor for the exception class 
	 */
	public ThreadPoolHasClosedException() {
		// This exception is unchecked, so pool methods can throw it without a throws clause.
		super("Illegal attempt to execute an operation on a closed ThreadPool.");
	}

	/**
	 * Constructor for the exception class 
	 * @param message a detailed error message
	 */
	public ThreadPoolHasClosedException(String message) {
		super(message);
	}

}
