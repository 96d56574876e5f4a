/*
 * Raised when the native adapter reports a nonzero return code, keeping that code and its message
 * for the caller.
 */
package com.lorrovia.bpm.adapter.server;

public class CPPAdapterReturnException extends java.lang.Exception
{
    public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/adapter/server/Attic/CPPAdapterReturnException.java,v 1.3.6.1 2006/12/19 18:49:23 devuser Exp $";

	private int returnCode;
	private String returnMsg;

	public CPPAdapterReturnException(int returnCode, String returnMsg)
	{
		// The message is passed to the superclass as well, so getMessage and getReturnMsg return
		// the same text.
		super(returnMsg);
		this.returnCode = returnCode;
		this.returnMsg = returnMsg;
	}

	public int getReturnCode()
	{
		return this.returnCode;
	}

	public String getReturnMsg()
	{
		return this.returnMsg;
	}

}
