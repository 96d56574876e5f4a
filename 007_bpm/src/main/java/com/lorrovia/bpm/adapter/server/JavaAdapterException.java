/*
 * Wraps another throwable, exposes it through getTarget and reports its message as its own.
 */
package com.lorrovia.bpm.adapter.server;

public class JavaAdapterException extends Exception
{
	public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/adapter/server/Attic/JavaAdapterException.java,v 1.3.6.1 2006/12/19 18:49:23 devuser Exp $";

	Throwable target;

	public JavaAdapterException(Throwable target)
	{
		this.target = target;
	}

	public Throwable getTarget()
	{
		return this.target;
	}

	/**
	 * Delegates to the wrapped throwable, since no message is passed to the superclass.
	 */
	public String getMessage()
	{
		return target.getMessage();
	}
}
