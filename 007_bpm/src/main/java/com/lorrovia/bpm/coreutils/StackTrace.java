package com.lorrovia.bpm.coreutils;

import java.io.PrintWriter;
import java.io.StringWriter;

// ~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~

/**
 * To provide utility function to generate a log string from the stack trace.
 */
public final class StackTrace
{
    public String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/coreutils/Attic/StackTrace.java,v 1.3.6.1 2006/12/19 18:50:31 jdoe Exp $";

    //
    // PUBLIC METHODS:
    //

    /**
     * Get an exception stacktrace as a string.
     *
     * @param ex - the exception
     * @return  The stack trace as a string.
     */
    public static final String getTraceAsString(Exception ex)
    {
        // Gives the same text printStackTrace writes, causes included; a null ex throws
        // NullPointerException.
        StringWriter stringWriter = new StringWriter();
        ex.printStackTrace(new PrintWriter(stringWriter));
        return stringWriter.getBuffer().toString();
    }

} // end class
// ~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~=~
