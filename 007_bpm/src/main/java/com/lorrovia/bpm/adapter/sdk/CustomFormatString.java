package com.lorrovia.bpm.adapter.sdk;

/**
 * This program abstracts a formatted String in order to separate
 * the manipulation of the raw value and the String formatted as is 
 * displayed to a user.
 */
public abstract class CustomFormatString
{
	public static String	version=":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/adapter/sdk/Attic/CustomFormatString.java,v 1.1.8.1 2006/12/19 18:49:22 jdoe Exp $";
	/**
	 * Returns a whole String that is the media that contains a description of 
	 * how to input/output the data.
	 * @return The String that represents the input/output format.
	 */
	public abstract String getFormatInformation();
	/**
	 * Returns a the object as a String object.
	 * @return The String object that this class is wrapping.
	 */
	public abstract String getString() throws Exception;
	/**
	 * Sets the local string object to refer to the object passed in.
	 * @param string The new string to be managed by the CustomFormatString.
	 */
	public abstract void setString(String string) throws Exception;
	/**
	 * Returns a the object as a String object.
	 * @return The String object that this class is wrapping.
	 */
	public String toString()
	{
		try
		{
			// Any exception from getString, checked or runtime, falls back to Object.toString
			// (class name, "@", hash code), so toString does not throw for that reason. A null
			// from getString is returned as is.
			return getString();
		}
		catch ( Exception e )
		{
			//just say we overrode it, but revert the behavior.
			return super.toString();
		}
	}
}
