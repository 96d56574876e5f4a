package com.lorrovia.lawsec.server.clientevents;

import com.lorrovia.lawsec.util.LocalizedException;

/**
 * Exception whose text is either a raw message or looked up by catalog and key, with substitution
 * values.
 */
public class LASecurityException extends LocalizedException {
    public final static String WhatStr = "@(#)$" + "Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/server/clientevents/Attic/LASecurityException.java,v 1.7.6.1 2006/12/19 20:01:18 devthree Exp $";

	public static final String CLIENT_EVENT_CAT_STR = "client_event"; //$NON-NLS-1$
	
	/**
	* Constructor which only takes a message.
	*
	* @param msg is a <code>String</code> value.
	*/
	public LASecurityException(String msg)
	{ 
	super(); 
		// Uses the raw text as given, with no catalog lookup.
		setMessage(msg);
	}
	
	/**
	* Message key based exception
	*
	* @param msgKey the key in the custom locale message ResourceBundle 
	* @param msgData list of substition parameters to this message
	*/
	public LASecurityException(String msgKey, String[] msgData)
	{
	super();
		// This form always uses the "client_event" catalog. Callers needing another catalog, such
		// as "util", use the three-argument form.
		setLocalizedMsg(CLIENT_EVENT_CAT_STR, msgKey, msgData);
	}
	
	/**
	* Message key based exception
	*
	* @param msgCat the message catalog
	* @param msgKey the key in the custom locale message ResourceBundle 
	* @param msgData list of substition parameters to this message
	*/
	public LASecurityException(String msgCat, String msgKey, String[] msgData)
	{
	super();
		setLocalizedMsg(msgCat, msgKey, msgData);
	}
	
}
