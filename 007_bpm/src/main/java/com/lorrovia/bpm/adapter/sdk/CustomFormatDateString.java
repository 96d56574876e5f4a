package com.lorrovia.bpm.adapter.sdk;

/**
 * This program abstracts the SimpleDateFormat class in order to separate
 * the manipulation of the raw Date value and the String formatted as is 
 * displayed to a user.
 */
public abstract class CustomFormatDateString extends CustomFormatString
{
	public static String	version=":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/adapter/sdk/Attic/CustomFormatDateString.java,v 1.1.8.1 2006/12/19 18:49:22 jdoe Exp $";
	/**
	 * Returns a String that is of the format String when converting date.
	 * @return The String that represents the SimpleDateFormat string.
	 */
	public abstract String getSimpleDateFormatString();
	/**
	 * Returns a the object as a Date object.
	 * @return The date object that this class is wrapping.
	 */
	public abstract java.util.Date getDate() throws Exception;
	/**
	 * Sets the local date object to refer to the object passed in.
	 * @param date The new date to be managed by the CustomFormatDateString.
	 */
	public abstract void setDate(java.util.Date date) throws Exception;
	/**
	 * Returns a whole String that is the media that contains a description of 
	 * how to input/output the data.  This is currently a SimpleDateFormat
	 * string.
	 * @return The String that represents the input/output format.
	 */
	public String getFormatInformation()
	{
		// Format information comes from the subclass's date pattern. DMEFormatDateString returns
		// "MM/dd/yyyy" here. Subclasses still implement getString and setString from
		// CustomFormatString.
		return getSimpleDateFormatString();
	}
}
