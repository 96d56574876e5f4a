package com.lorrovia.bpm.eprocessserver.util;

/**
 * Exception thrown if we do not aquire a lock within timeout seconds.
 * 
 */
public final class TimeoutException extends RuntimeException {
	public static final String WhatStr="@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/eprocessserver/util/Attic/TimeoutException.java,v 1.3.6.1 2006/12/19 18:52:05 devuser Exp $";
	//---------------------------------------------------------------------------	
	//              Default Constructor
	//---------------------------------------------------------------------------		
	/**
	 * Default constructor
	 */
	public TimeoutException(){super("Thread timed out waiting to acquire semaphore.");}
	/**
	 * Unchecked. Pooled threads catch it from dequeue() and simply poll again, so it never ends a
	 * pooled thread.
	 */
	public TimeoutException(String msg){super(msg);}
}
