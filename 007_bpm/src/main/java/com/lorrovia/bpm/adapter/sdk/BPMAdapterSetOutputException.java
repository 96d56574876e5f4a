package com.lorrovia.bpm.adapter.sdk;

/**
 * This is the exception that is thrown when a BPMAdapter method wants to 
 * assign specific return value(s) for the connector called.  It should be thrown with the &lt;Status&gt; parameter
 * as &gt;E&lt; to indicate a failure condition.  
 * 
 * @see BPMAdapter
 * @see Exception
 */
public class BPMAdapterSetOutputException extends Exception
{
	public static String	version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/adapter/sdk/Attic/BPMAdapterSetOutputException.java,v 1.1.8.1 2006/12/19 18:49:22 jdoe Exp $";
	/**
	 * The fields are package-private and have no setters, so outside this package the values are
	 * fixed once the exception is constructed.
	 */
	int errorCode;
	int informationCode;
	String returnMessage;
	Object outputData;
	/**
	 * Constructs a BPMAdapterSetOutputException holding the connector output values.
	 * @param errorCode value for the error_code
	 * @param informationCode value for the information_code
	 * @param returnMessage value for the return_message
	 * @param outputData value for the output_data
	 * @see Exception
	 */
	public BPMAdapterSetOutputException(int errorCode, int informationCode, 
										String returnMessage, Object outputData)
	{
		// No message is passed, so getMessage() returns null. The output values travel only in the
		// fields below.
		super();
		this.errorCode = errorCode;
		this.informationCode = informationCode;
		this.returnMessage = returnMessage;
		this.outputData = outputData;
	}
	
	public int getErrorCode()
	{
		return errorCode;
	}
	
	public int getInformationCode()
	{
		return informationCode;
	}
	
	public String getReturnMessage()
	{
		return returnMessage;
	}
	
	public Object getOutputData()
	{
		return outputData;
	}
}
