/*
 * Runtime exception that can carry a nested throwable in its own field instead of passing it to
 * the superclass as the cause. getMessage appends the nested exception's text, and both
 * printStackTrace overloads print this exception's line followed by the nested exception's full
 * trace in place of this one's own trace.
 */
package com.lorrovia.rdtech.appserver;

import com.lorrovia.rdtech.util.LawsonException;

import java.io.PrintStream;
import java.io.PrintWriter;

/**
 * ApplicationServerException is the exception class thrown by the
 * ApplicationServer and its methods.
 *
 */
public class ApplicationServerException extends RuntimeException
 implements LawsonException {

    //
    // CVS Version info.
    //
    static public String WhatStr =
        "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/rdtech/appserver/Attic/ApplicationServerException.java,v 1.9.6.1 2006/12/19 20:01:58 devuser Exp $";

    /**
     * Only the two-argument constructor sets this field. While it is null, every override below
     * falls back to the standard Throwable behaviour.
     */
    private Throwable detail = null;

    /**
	 * Blank Constructor
     */
    public ApplicationServerException() {
        super();
    }

    /**
	 * Primary Constructor for ApplicationServerException
     */
    public ApplicationServerException(String msg) {
        super(msg);
    }

    public ApplicationServerException(String msg, Throwable t) {
        super(msg);
        detail = t;
    }

    public String getMessage() {
        if(detail == null) {
            return super.getMessage();
        }

        // Example: "Could not create ApplicationServerFactory." with a nested
        // InstantiationException gives that text, a newline and a tab, then the cause's toString.
        return super.getMessage() + "; nested exception is: \n\t" + detail.toString();
    }

    public void printStackTrace(PrintStream ps) {
        if(detail == null) {
            super.printStackTrace(ps);
        }
        else {
            // Locking the stream keeps both parts together when other threads write to it.
            // println(this) goes through toString and so through getMessage, which prints the
            // cause's text once more.
            synchronized(ps) {
                ps.println(this);
                detail.printStackTrace(ps);
            }
        }
    }

    public void printStackTrace() {
        printStackTrace(System.err);
    }

    public void printStackTrace(PrintWriter pw) {
        if(detail == null) {
            super.printStackTrace(pw);
        }
        else {
            synchronized(pw) {
                pw.println(this);
                detail.printStackTrace(pw);
            }
        }
    }
}
