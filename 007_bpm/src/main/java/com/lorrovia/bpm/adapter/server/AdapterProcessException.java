/*
 * Checked exception that carries only a message string about an adapter process failure.
 */
package com.lorrovia.bpm.adapter.server;

public class AdapterProcessException extends Exception
{
	public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/adapter/server/Attic/AdapterProcessException.java,v 1.3.6.1 2006/12/19 18:49:23 devuser Exp $";

	public AdapterProcessException(String errorMsg)
	{
		super(errorMsg);
	}

}
