/*
 * Unchecked exception carrying a message about a wait that timed out; as a RuntimeException it
 * needs no throws clause.
 */
package com.lorrovia.bpm.wfscheduler.server;

/*************************************************************************
  Indicates a timeout exception condition on a synchronized operation.
 ************************************************************************/
public final class TimeoutException extends RuntimeException {

	public String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/wfscheduler/server/Attic/TimeoutException.java,v 1.3.6.1 2006/12/19 18:54:44 cvsuser Exp $";

	/**
	 * The no-argument form supplies a default message about acquiring a semaphore.
	 */
	public TimeoutException() {
		super("Thread timed out waiting to acquire semaphore.");
	}

	/**
	 * Hands the caller's message to RuntimeException.
	 */
	public TimeoutException(String message) {
		super(message);
	}

}
