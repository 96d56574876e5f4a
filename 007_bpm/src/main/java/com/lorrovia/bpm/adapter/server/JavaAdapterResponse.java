package com.lorrovia.bpm.adapter.server;

import java.io.Serializable;
import java.util.Vector;

/**
  * This is the object that is passed back from the java adapter
  * method to the JavaAdapterProcess
  *
  */

class JavaAdapterResponse implements Serializable
{
	public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/adapter/server/Attic/JavaAdapterResponse.java,v 1.3.6.1 2006/12/19 18:49:24 devuser Exp $";
	/**
	 * The Vector's contents must be Serializable, or serializing the response fails.
	 */
	Vector propertyCmds;

	public JavaAdapterResponse()
	{
	}
}
