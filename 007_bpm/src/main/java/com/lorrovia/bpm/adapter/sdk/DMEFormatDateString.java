package com.lorrovia.bpm.adapter.sdk;

import java.text.SimpleDateFormat;

/**
 * This program abstracts the SimpleDateFormat class in order to separate
 * the manipulation of the raw Date value and the String formatted as is 
 * displayed to a user.
 */
public class DMEFormatDateString extends CustomFormatDateString
{
	public static String	version=":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/adapter/sdk/Attic/DMEFormatDateString.java,v 1.1.8.1 2006/12/19 18:49:22 jdoe Exp $";
	private String string;
	/**
	 * Two-digit month, then two-digit day, then four-digit year, separated by slashes.
	 */
	public final static String	simpleDateFormatString = "MM/dd/yyyy";
	public DMEFormatDateString()
	{
	}
	public DMEFormatDateString(String string)
	{
		// The text is not checked here. A malformed date only shows up when getDate parses it.
		setString(string);
	}
	public DMEFormatDateString(java.util.Date date) throws Exception
	{
		setDate(date);
	}
	/**
	 * getSimpleDateFormatString returns "MM/dd/yyyy"
	 * @return the format the date string 
	 */
	public String getSimpleDateFormatString()
	{
		return simpleDateFormatString;
	}
	/* (non-Javadoc)
	 * @see com.lorrovia.bpm.adapter.sdk.CustomFormatString#getString()
	 */
	public String getString() 
	{
		return string;
	}
	/* (non-Javadoc)
	 * @see com.lorrovia.bpm.adapter.sdk.CustomFormatString#setString(java.lang.String)
	 */
	public void setString(String string)
	{
		this.string = string;
	}
	/**
	 * Returns the date value of the string and is only correct if the format is "MM/dd/yyyy"
	 * @return The Date object.
	 */
	public java.util.Date getDate() throws Exception 
	{
		// A new SimpleDateFormat is made per call, since instances are not thread-safe. Parsing is
		// lenient by default, so a month of 13 rolls into January of the next year instead of
		// failing.
		SimpleDateFormat sdCurrent = new SimpleDateFormat(simpleDateFormatString);
		return sdCurrent.parse(string);
	}
	/* 
	 * (non-Javadoc)
	 * @see com.lorrovia.bpm.adapter.sdk.CustomFormatDateString#setDate(java.util.Date)
	 */
	public void setDate(java.util.Date date) throws Exception
	{
		// Formatting uses the default time zone and locale. A null date throws.
		SimpleDateFormat sdCurrent = new SimpleDateFormat(simpleDateFormatString);
		string = sdCurrent.format(date);
	}
}
