/*
 * Serializable name and value pair; it has no setters, so both stay as given to the constructor,
 * and the no-argument form leaves both null.
 */
package com.lorrovia.bpm.adapter.server;

import java.io.Serializable;

public class JavaAdapterPropertyCmd implements Serializable
{
	public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/adapter/server/Attic/JavaAdapterPropertyCmd.java,v 1.3.6.1 2006/12/19 18:49:24 devuser Exp $";
	private String name = null;
	private Object value = null;

	public JavaAdapterPropertyCmd()
	{
	}

	public JavaAdapterPropertyCmd(String name, Object value)
	{
		this.name = name;
		this.value = value;
	}

	public String getName()
	{
		return this.name;
	}

	public Object getValue()
	{
		return this.value;
	}
}
