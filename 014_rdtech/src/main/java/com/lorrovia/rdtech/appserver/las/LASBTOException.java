/*
 * Extends BTOException with an optional nested Throwable. When one is set, its text is folded into
 * getMessage, and the printStackTrace overloads print this exception's line followed by the inner
 * stack trace.
 */
package com.lorrovia.rdtech.appserver.las;

import com.lorrovia.rdtech.framework.BTOException;

public class LASBTOException extends BTOException
{
	public static String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/rdtech/appserver/las/Attic/LASBTOException.java,v 1.6.8.1 2006/12/19 20:01:58 devuser1 Exp $";

	/**
	 * Set only by the two-argument constructor; while it is null, every override falls back to the
	 * superclass behaviour.
	 */
	private Throwable detail = null;

	public LASBTOException(){
		super();
	}

	public LASBTOException(String msg){
		super(msg);
	}

	public LASBTOException(String msg, Throwable inner){
		super(msg);
		detail = inner;
	}

	/** Returns the call's detail message.*/
	public String getMessage(){
		// With a cause the result is the base message, a newline and tab, then the inner toString,
		// e.g. "read failed; nested exception is: \n\tjava.io.IOException".
		if(detail == null)
			return super.getMessage();
		else
			return super.getMessage() +
				"; nested exception is: \n\t" +
					detail.toString();
	}

	/** Prints the composite message to the given stream. */
	public void printStackTrace(java.io.PrintStream ps){
		if(detail == null){
			super.printStackTrace(ps);
		}else{
			// Locking the stream keeps this exception's line and the inner trace together when
			// other threads print to it; this exception's own frames are not printed on this path.
			synchronized(ps){
				ps.println(this);
				detail.printStackTrace(ps);
			}
		}
	}
	
	/** Prints the composite message to System.err. */
	public void printStackTrace(){
		printStackTrace(System.err);
	}
	
	public void printStackTrace(java.io.PrintWriter pw){
		if(detail == null){
			super.printStackTrace(pw);
		}else{
			synchronized(pw){
				pw.println(this);
				detail.printStackTrace(pw);
			}
		}
	}
}
