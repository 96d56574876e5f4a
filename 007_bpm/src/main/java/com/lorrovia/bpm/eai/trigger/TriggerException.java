package com.lorrovia.bpm.eai.trigger;

import java.io.Serializable;

public class TriggerException extends Exception implements Serializable
{
	public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/eai/trigger/Attic/TriggerException.java,v 1.1.8.1 2006/12/19 18:51:57 devuser Exp $";


	/**
	 * The constructor always overwrites this default with its argument.
	 */
	private int code  = UNCATOGORIZED_ERROR;

	public static final int UNCATOGORIZED_ERROR = 9999;
	public static final int MISSING_PARAMETER = 1000;
	public static final int INVALID_PARAMETER = 1001;
	

	public TriggerException(String message, int code) 
	{
		super(message);
		this.code=code;
               
	}

	/**
	 * Returns the numeric error code which indicates what the problem is being 
	 * caught as the exception.
	 *
	 * @return The error code.
	 */
	public int getErrorCode()
	{
		return this.code;
	}

	/**
	 * Display the contents on STDOUT.
	 */
	public void printStackTrace() 
	{
		System.out.println("The Trigger exception : " + this.getMessage());
		super.printStackTrace();
	}
}
