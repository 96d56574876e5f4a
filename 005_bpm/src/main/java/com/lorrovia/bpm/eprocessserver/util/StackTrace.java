package com.lorrovia.bpm.eprocessserver.util;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Convenience routines for dealing with stack traces.
 *
 */
public final class StackTrace {
	public String version=":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/eprocessserver/util/Attic/StackTrace.java,v 1.3.6.1 2006/12/19 18:52:05 devuser Exp $";


	//==================================
	//         public methods
	//==================================
	/**
	 * Get stack trace from the exception
	 */
	public static final String getTraceAsString(Exception e) {
		 // Get stack trace info into a String variable
    	StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        // Prints the full trace, including any "Caused by" chain, into the in-memory writer. A
        // null e throws NullPointerException here.
        e.printStackTrace(pw);
		return sw.getBuffer().toString();
	}

}
