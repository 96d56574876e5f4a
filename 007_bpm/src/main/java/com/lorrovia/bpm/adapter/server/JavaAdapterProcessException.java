/*
 * Checked exception that carries only a message string about a Java adapter process failure.
 */
package com.lorrovia.bpm.adapter.server;

public class JavaAdapterProcessException extends Exception
{
	public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/adapter/server/Attic/JavaAdapterProcessException.java,v 1.3.6.1 2006/12/19 18:49:24 devuser Exp $";

	public JavaAdapterProcessException(String errorMsg)
	{
		super(errorMsg);
	}

}
