package com.lorrovia.lawsec.util;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * This class is a common utilities class of static methods.
 */

public class ExceptionMgr 
{
	/**
     * Generate a string containing all details about an exception object.<p>
     * This routine is used to get an accurate version of the exception stack
     * info, since it gets the real info from within the vm.
     *
     * @param e The exception object to get the stack info for.
     * @return A String containing the stack trace for the given Exception.
     */
    public static String getExceptionDetails(Exception e)
    {
        // The result is e.toString(), then "\nStack Trace : ", then the printed trace, which
        // starts with that toString line again. A null e throws NullPointerException.
        StringWriter swError = new StringWriter();
        e.printStackTrace(new PrintWriter(swError));
		return (e.toString() + "\nStack Trace : " + swError.toString());
    }

    // What String for ident command
    public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/util/Attic/ExceptionMgr.java,v 1.5.6.1 2006/12/19 20:01:47 devuser1 Exp $";
}
