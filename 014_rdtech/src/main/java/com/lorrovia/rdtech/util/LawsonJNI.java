package com.lorrovia.rdtech.util;

/**
* <b>LawsonJNI</b><br>
* <p>
* Class used to store Lawson specific and other JNI methods.
* </b>
*/
public class LawsonJNI
{
	public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/rdtech/util/Attic/LawsonJNI.java,v 1.1.8.1.2.1 2007/04/03 16:36:53 asmith Exp $";

	/**
	 * Native half of validation. Each array holds a request field in the platform default charset,
	 * already converted to EBCDIC on OS400.
	 */
	private static native boolean validateJob(byte[] dataArea, 
											  byte[] token,
											  byte[] userName, 
											  byte[] jobName, 
											  byte[] params, 
											  ValidationReply vr);

	/***
	* This method is used to validate the job when it starts.
	* The request fields are converted to bytes (EBCDIC on OS400)
	* and passed to the native validation.
	*@return true if the job is validated, false otherwise.
	********/
	public static boolean validateJob(ValidationRequest vreq, ValidationReply vrep)
	{
		// getBytes uses the platform default charset, and on OS400 the array is converted to
		// EBCDIC in place. A null request field throws NullPointerException.
		byte[] dataArea = vreq.dataArea.getBytes();
		if (Translate.OS400)
		{
			Translate.toEbcdic(dataArea);
		}

		byte[] token = vreq.token.getBytes();
		if (Translate.OS400)
		{
			Translate.toEbcdic(token);
		}

		byte[] userName = vreq.userName.getBytes();
		if (Translate.OS400)
		{
			Translate.toEbcdic(userName);
		}

		byte[] jobName = vreq.jobName.getBytes();
		if (Translate.OS400)
		{
			Translate.toEbcdic(jobName);
		}

		byte[] params = vreq.params.getBytes();
		if (Translate.OS400)
		{
			Translate.toEbcdic(params);
		}

		return validateJob(dataArea,
						   token, 
						   userName, 
						   jobName, 
						   params, 
						   vrep);
	}

	public static native String getProdLine(String system) throws Exception;
}
