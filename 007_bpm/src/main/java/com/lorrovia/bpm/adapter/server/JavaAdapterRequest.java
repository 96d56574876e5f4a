package com.lorrovia.bpm.adapter.server;

import java.io.Serializable;
import java.util.Vector;

/**
  * This is the object that is passed to the Java adapter
  * from the adapter process.
  *
  */

class JavaAdapterRequest implements Serializable
{
	public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/adapter/server/Attic/JavaAdapterRequest.java,v 1.3.6.1 2006/12/19 18:49:24 devuser Exp $";
	/**
	 * The type defaults to 0, which matches none of the constants below. The Vector's contents
	 * must be Serializable for the request to serialize.
	 */
	int type = 0;
	public static final int RUN_METHOD_TYPE = 1;
	public static final int PING_TYPE = 2;
	public static final int STOP_TYPE = 3;

	String className;
	String methodName;
	Vector propertyCmds;

	public JavaAdapterRequest()
	{
	}

	public JavaAdapterRequest(int type)
	{
		this.type = type;
	}
}
