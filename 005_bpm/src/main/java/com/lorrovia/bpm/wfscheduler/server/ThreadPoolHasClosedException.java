/*
 * Unchecked exception that ThreadPool.execute throws once close() has run, so callers need not
 * declare or catch it.
 */
package com.lorrovia.bpm.wfscheduler.server;

public class ThreadPoolHasClosedException extends RuntimeException {

	public String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/wfscheduler/server/Attic/ThreadPoolHasClosedException.java,v 1.3.6.1 2006/12/19 18:54:44 cvsuser Exp $";

	/**
	 * Falls back to a fixed default message.
	 */
	public ThreadPoolHasClosedException() {
		super("Illegal attempt to execute an operation on a closed ThreadPool.");
	}
	public ThreadPoolHasClosedException(String message) {
		super(message);
	}
}
