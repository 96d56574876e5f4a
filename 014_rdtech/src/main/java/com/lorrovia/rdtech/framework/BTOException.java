/*
 * Wraps a failure as an unchecked exception and, at construction, renders a stack trace to a
 * string: the cause's trace when a cause is given, otherwise this exception's own. The trace is
 * kept for getRemoteStackTrace and printRemoteStackTrace, and is also printed once to standard
 * error by the constructor.
 */
package com.lorrovia.rdtech.framework;

import com.lorrovia.rdtech.util.LawsonException;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/**
 * BTOException is a runtime exception that keeps the stack trace of the
 * exception that caused it.
 */
public class BTOException extends RuntimeException implements LawsonException {
    public static String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/rdtech/framework/BTOException.java,v 1.9.22.1 2006/12/19 20:02:20 builder Exp $";
    private Throwable remoteException = null;
    /**
     * Filled exactly once by the constructor and never updated, so it reflects the stack at
     * construction time.
     */
    private String remoteStackTrace = "";

    public BTOException() {
		super();
        buildRemoteStackTrace(this);
	}
    
    public BTOException(String msg) {
        super(msg);
        buildRemoteStackTrace(this);
    }

    public BTOException(Throwable rootCause) {
        super();
        setRemoteException(rootCause);
        buildRemoteStackTrace(rootCause);
    }

    public BTOException(String msg, Throwable rootCause) {
        super(msg);
        setRemoteException(rootCause);    
        buildRemoteStackTrace(rootCause);
    }

    private void setRemoteException(Throwable remoteException) {
        this.remoteException = remoteException;
    }
    
    private void buildRemoteStackTrace(Throwable t) {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        // With autoflush on, printed lines reach the byte buffer before toString reads it.
        t.printStackTrace(new PrintStream(os, true));
        this.remoteStackTrace = os.toString();
        // Every construction also prints the same trace to standard error.
        t.printStackTrace();
    }
    
    public Throwable getRemoteException() {
        return remoteException;
    }
    
    public void printRemoteStackTrace() {
        System.err.println(remoteStackTrace);
    }
    
    /**
     * Own message wins; when it is null, the cause's message is used. For example, new
     * BTOException(new Exception("x")).getMessage() returns "x".
     */
    public String getMessage() {
        String msg = super.getMessage();
        if (msg != null) {
            return msg;
        } 
        // must be remote
        return remoteException == null ? null : remoteException.getMessage();
    }
    
    public String getRemoteStackTrace() {
        return remoteStackTrace;
    }
    
    /**
     * Running this shows the trace twice: once from the constructor, once from
     * printRemoteStackTrace.
     */
    public static void main(String[] args) {
        Exception ex = new Exception("tester exception");
        BTOException e = new BTOException(ex);
        e.printRemoteStackTrace();
    }
}
