package com.lorrovia.bpm.processflow.workFlow.flowGraph;

import com.lorrovia.bpm.processflow.utility.PFlowUtils;
import com.tsisoft.api.mercator.Echo;

/**
 * Class representing an echo override
 */
public class MercEcho extends Echo
{
    /**
     * CVS version header
     */
    public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/processflow/workFlow/flowGraph/Attic/MercEcho.java,v 1.3.6.1 2006/12/19 18:53:32 jdoe Exp $";

    // block to hold copy of string source
    String sEchoSrc = "";

    // block to hold copy of binary source
    int echoLen = 0;

    /**
     * Kept alongside the string source; each setter updates only its own copy, so both may be set
     * at once.
     */
    byte byteEchoSrc[];

    /**
     * Constructor 
     * 
     * @param int
     *            overType
     * @param int
     *            cardNumber
     * 
     * @return Nothing
     */
    public MercEcho(int overType, int cardNumber)
    {
	super(overType, cardNumber);
    }

    /**
     * Specifies the echo source as a string.
     * 
     * @param String
     *            echoSrc pointer to string to use as the source
     * 
     * @return Nothing
     */
    public void setEchoSource(String echoSrc)
    {
	// Base class first, then the copy that getEchoSource and equals read.
	super.setEchoSource(echoSrc);

	this.sEchoSrc = echoSrc;
    }

    /**


     * Specifies the echo source as a byte array.
     * 
     * @param int
     *            echoLen length of echo source
     * @param byte
     *            echoSrc pointer to echo source
     * 
     * @return Nothing
     */
    public void setEchoSource(int echoLen, byte echoSrc[])
    {
	super.setEchoSource(echoLen, echoSrc);

	// The length is stored, but equals compares whole arrays and does not read it.
	this.echoLen = echoLen;
	this.byteEchoSrc = echoSrc;
    }

    /**
     * Gets the echo source value.
     * 
     * @param Nothing
     * 
     * @return String echo source string
     */
    public String getEchoSource()
    {
	return sEchoSrc;
    }

    /**
     * Gets the echo source value.
     * 
     * @param Nothing
     * 
     * @return byte[] echo source
     */
    public byte[] getEchoSourceBytes()
    {
	// Null until the byte-array setter has been called.
	return byteEchoSrc;
    }

    /**
     * Check to see if the specified MercEcho is the same as this MercEcho.
     * 
     * @param obj
     *                Object to compare this MercEcho to
     * @return boolean True if equal, otherwise False
     */
    public boolean equals(Object obj)
    {
	if (!(obj instanceof MercEcho))
	{
	    return false;
	}
	MercEcho o = (MercEcho) obj;
	// Type, card and string source must match before the byte arrays are checked.
	boolean equal = super.getOverrideType() == o.getOverrideType()
		&& super.getCardNumber() == o.getCardNumber()
		&& PFlowUtils.safeEquals(this.getEchoSource(), o
			.getEchoSource());

	// good so far, now check the binary arrays
	byte[] a = this.getEchoSourceBytes();
	byte[] b = o.getEchoSourceBytes();
	// Two null arrays count as equal, leaving the result to the fields above.
	if (a == null && b == null)
	{
	    return equal;
	}
	if (a == null || b == null)
	{
	    // only one is null, so not equal
	    return false;
	}
	// Arrays of different length are unequal without reading their contents.
	if (a.length != b.length)
	{
	    return false;
	}
	for ( int i = 0; i < a.length; i++ )
	{
	    if (a[i] != b[i])
	    {
		return false;
	    }
	}
	return equal;
    }
}
