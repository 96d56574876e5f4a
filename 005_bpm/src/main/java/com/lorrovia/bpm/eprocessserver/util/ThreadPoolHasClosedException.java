package com.lorrovia.bpm.eprocessserver.util;

/**
 * Thrown by the <code>ThreadPool</code> class when its operation is not permitted due 
 * to the <code>ThreadPool</code> object being closed previously.
 */
public class ThreadPoolHasClosedException extends RuntimeException {
    public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/eprocessserver/util/Attic/ThreadPoolHasClosedException.java,v 1.3.6.1 2006/12/19 18:52:05 devuser Exp $";
	//---------------------------------------------------------------------------	
	//              Default Constructor
	//---------------------------------------------------------------------------		
	public ThreadPoolHasClosedException() {
		// Unchecked, so callers of execute() need not catch it. This default text is used only
		// when no message is given; execute() passes its own.
		super("Illegal attempt to execute an operation on a closed ThreadPool.");
	}
	
	public ThreadPoolHasClosedException(String msg) {
		super(msg);
	}


}
