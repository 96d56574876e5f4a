package com.lorrovia.bpm.wfscheduler.util;

/** 
 * This simple <i>Runnable</i> task is submitted to threads to cause them to come out of 
 * any wait condition and close themselves. This object must be used when the desired behavior
 * is to close/abort a thread rather than some other work. Holds an ID, helpful in debugging.   
 */
public final class Terminator implements Runnable {

	/** Identifier */
	public String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/wfscheduler/util/Attic/Terminator.java,v 1.3.6.1 2006/12/19 18:54:46 devuser Exp $";

	/** The number of terminators created */
	private static int idCount = 1;

	/** The id of this terminator task */
	private String id;

	/** Gets the Terminator's identifier */
	public String getId() {
		return id;
	}

	/** Sets a terminator's ID */
	public Terminator() {
		// Ids run T1, T2, and so on, in order of creation.
		id = new String("T" + idCount++);
	}

	public void run() {
		System.err.println("..Terminator " + getId() + " terminating current Thread!");
		// This sets the interrupt flag of the thread running the task, so its next wait, sleep or
		// join throws InterruptedException.
		Thread.currentThread().interrupt();
	}

}
