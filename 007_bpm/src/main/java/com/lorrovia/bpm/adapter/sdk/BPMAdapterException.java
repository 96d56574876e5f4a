package com.lorrovia.bpm.adapter.sdk;

/**
 * This is the exception that is thrown when a BPMAdapter method is not
 * returning normally.  It should be thrown with the &lt;Status&gt; parameter
 * &gt;E&lt; and the &lt;Var_Data&gt; parameter the informative message.
 * @see BPMAdapter
 * @see Exception
 */
public class BPMAdapterException extends Exception
{
	public static String	version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/adapter/sdk/Attic/BPMAdapterException.java,v 1.3.6.1 2006/12/19 18:49:21 jdoe Exp $";
	/**
	 * Constructs an BPMAdapterException with the "message" passed in.
	 * @param message The informative message
	 * @see Exception
	 */
	public BPMAdapterException(String message)
	{
		// Only the message is stored. No cause is attached, so getCause() returns null and the
		// underlying stack trace is not carried along.
		super(message);
	}
}
