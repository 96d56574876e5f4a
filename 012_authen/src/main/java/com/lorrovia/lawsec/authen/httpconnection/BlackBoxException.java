package com.lorrovia.lawsec.authen.httpconnection;

/**
 * This exception is thrown whenever any Black Box parsing errors occur.
 */
class BlackBoxException extends Exception {

	public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/authen/httpconnection/Attic/BlackBoxException.java,v 1.4.6.1 2006/12/19 18:55:38 jsmith Exp $";

	/**
	 * Constructs a new exception with null as its detail message. The cause is
	 * not initialized, and may subsequently be initialized by a call to
	 * Throwable.initCause(Throwable).
	 */
	public BlackBoxException() {

		// This is a checked exception, so setLoginInfo and its helpers must declare it and callers
		// must handle bad BLACKBOX input.
		super();
	}

	/**
	 * Constructs a new exception with the specified detail message. The cause
	 * is not initialized, and may subsequently be initialized by a call to
	 * Throwable.initCause(Throwable).
	 * 
	 * @param message
	 *                the detail message. The detail message is saved for later
	 *                retrieval by the Throwable.getMessage() method.
	 */
	public BlackBoxException(String message) {

		// BlackBox uses only this form, with a message naming the missing element or the parse
		// failure.
		super(message);
	}

	/**
	 * Constructs a new exception with the specified detail message and cause.
	 * Note that the detail message associated with cause is not automatically
	 * incorporated into this exception's detail message.
	 * 
	 * @param message
	 *                the detail message (which is saved for later retrieval by
	 *                the Throwable.getMessage() method).
	 * @param cause
	 *                the cause (which is saved for later retrieval by the
	 *                Throwable.getCause() method). (A null value is permitted,
	 *                and indicates that the cause is nonexistent or unknown.)
	 */
	public BlackBoxException(String message, Throwable cause) {

		// Use this form when wrapping a lower-level failure, so its stack trace stays reachable
		// through getCause().
		super(message, cause);
	}

	/**
	 * Constructs a new exception with the specified cause and a detail message
	 * of (cause==null ? null : cause.toString()) (which typically contains the
	 * class and detail message of cause). This constructor is useful for
	 * exceptions that are little more than wrappers for other throwables (for
	 * example, PrivilegedActionException).
	 * 
	 * @param cause
	 *                the cause (which is saved for later retrieval by the
	 *                Throwable.getCause() method). (A null value is permitted,
	 *                and indicates that the cause is nonexistent or unknown.)
	 */
	public BlackBoxException(Throwable cause) {

		super(cause);
	}

}
