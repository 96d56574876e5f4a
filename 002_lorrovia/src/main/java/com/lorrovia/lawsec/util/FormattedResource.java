package com.lorrovia.lawsec.util;

import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Retrieves resource strings from a resource bundle, and substitutes
 * runtime values into the resource strings (using <code>MessageFormat</code>)
 * before returning them.
 */
public class FormattedResource
{
  public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/util/Attic/FormattedResource.java,v 1.6.6.1 2006/12/19 20:01:47 devuser1 Exp $";


	/**
	 * Allocate and initialize.
	 * @param resourceBundleName Name of resource bundle file.
     */
	public FormattedResource(String resourceBundleName, Locale locale)
	   throws MissingResourceException
	{
		// getBundle throws MissingResourceException when no bundle is found, so construction
		// either fails or leaves _msgBundle set.
		_msgBundle = ResourceBundle.getBundle(resourceBundleName, locale);
	}

	/**
	 *  Returns the specified resource, using the specified values to expand
	 *	any embedded codes.
	 * 
	 *  @param resIdent Resource identifier string.
	 *  @param expVal   Values to expand embedded codes with.
	 *  @return Expanded resource string.
	 */
    public String getExpandedResource(String resIdent, String[] expVal)
    {
        if (_msgBundle == null)
        {
            return "Error: Encountered empty resource bundle";
        }
        Object resString = null;
        String result = null;
        try
        {
           // A missing key returns an error string instead of throwing, so callers cannot detect
           // failure through an exception.
           resString = _msgBundle.getObject(resIdent);
           if (resString == null)
              throw new MissingResourceException("Got null resource from bundle","",resIdent);
        }
        catch (MissingResourceException e)
        {
            result = "Error getting resource string for " + getAsErrorSubstring(resIdent, expVal) + ". Message: " + e.toString();
            return result;
        }

        // A resource that is not a String throws ClassCastException here. MessageFormat rules
        // apply: {0} takes expVal[0], and a literal single quote must be doubled. "User {0} not
        // found" with {"ADMIN"} gives "User ADMIN not found".
        MessageFormat msgObj = new MessageFormat((String) resString);
        result = msgObj.format(ArrayMethods.toObjectArray(expVal));
        return result;
    }

    private String getAsErrorSubstring(String resIdent, String[] expVal)
    {
       // A null identifier is shown as *NULL*.
       return "identifier " + (resIdent == null ? "*NULL*" : resIdent) + ", values " + StringMethods.toString("{", expVal, ", ", "}");
    }
    
	/**
     * Returns a string containing all newline delimited properties in the
	 * resource bundle.
	 * @return The string containing all properties.
     */
	public String toString()
	{
		if (_msgBundle == null)
		{
			return "Resource bundle is null";
		}
		StringBuffer tmpBuf = new StringBuffer();
		// getKeys also returns keys inherited from parent bundles.
		Enumeration myEnum = _msgBundle.getKeys();
		tmpBuf.append("Bundle contains:");
		while (myEnum.hasMoreElements())
		{
			String tmpKey = (String) myEnum.nextElement();
			// Every value is cast to String, so a non-String entry throws ClassCastException.
			String resForKey = (String) _msgBundle.getObject(tmpKey);
			tmpBuf.append("\n" + tmpKey + "=" + resForKey);
		}
		return tmpBuf.toString();
	}


	///////////////////////////////////////////////////////////////////////
	//
	//    PRIVATE MEMBERS
	//
	///////////////////////////////////////////////////////////////////////

	private ResourceBundle _msgBundle = null;
}
