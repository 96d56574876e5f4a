package com.lorrovia.bpm.wfscheduler.util;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * StackTrace has one simple public static method: getTraceAsString. This method takes an
 * Exception as a parameter, and returns the value of the full stack trace as a String
 */
public final class StackTrace {

	public String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/wfscheduler/util/Attic/StackTrace.java,v 1.3.6.1 2006/12/19 18:54:46 devuser Exp $";
	
	  public static final String getTraceAsString(Exception exception) {
		StringWriter stringWriter = new StringWriter();
	    // printStackTrace writes the full trace, including causes, into the StringWriter, which is
	    // returned as one string.
	    exception.printStackTrace(new PrintWriter(stringWriter));
	    return stringWriter.getBuffer().toString();
	  }

}
