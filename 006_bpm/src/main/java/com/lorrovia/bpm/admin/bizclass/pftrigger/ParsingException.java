/*
 * Wraps any failure met while validating or parsing trigger XML. It keeps the underlying exception
 * so the stack-trace methods can print this wrapper's message followed by the nested trace instead
 * of the wrapper's own trace.
 */
package com.lorrovia.bpm.admin.bizclass.pftrigger;

import java.io.PrintStream;
import java.io.PrintWriter;

/**
 * This is a wrapper exception for any exceptions seen
 * during validation or parsing of the xml data.
 */
public class ParsingException extends Exception {
    public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/admin/bizclass/pftrigger/Attic/ParsingException.java,v 1.1.12.1 2006/12/19 18:49:31 jdoe Exp $";
    private String errMsg;
    private Exception nestedEx;
    private static final String NESTED = "Nested exception:";

    public ParsingException(final String msg) {
        super(msg);
        errMsg = msg;
    }

    /**
     * The cause is held only in nestedEx and is not passed to the superclass, so printing the
     * stack trace is what shows it.
     */
    public ParsingException(final String msg, final Exception ex) {
        this(msg);
        nestedEx = ex;
    }

    /**
     * Prints to standard output, not standard error.
     */
    public void printStackTrace() {
        printStackTrace(System.out);
    }

    public void printStackTrace(final PrintStream ps) {
        final PrintWriter pw = new PrintWriter(ps);
        printStackTrace(pw);
        pw.flush();
    }

    public void printStackTrace(final PrintWriter pw) {
        if (nestedEx != null) {
            pw.println(toString());
            pw.println(NESTED);
            nestedEx.printStackTrace(pw);
        } else {
            super.printStackTrace(pw);
        }

    }
}
