/*
 * Exception for event handling whose message is either given directly as text or described by a
 * localized message category, key and substitution values, through methods inherited from
 * LocalizedException. The two-argument constructor fixes the category to EVENT_CAT_STR, while the
 * three-argument one lets the caller name another category.
 */
package com.lorrovia.lawsec.server.events;

import com.lorrovia.lawsec.util.LocalizedException;

/**
 *	Subclass of LocalizedException
 */
public class LawsonEventException extends LocalizedException
{
	public static final String WhatStr =
		"@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/server/events/Attic/LawsonEventException.java,v 1.9.6.1 2006/12/19 20:01:26 devthree Exp $";

	public static final String EVENT_CAT_STR = "event";

	/**
	 *	LawsonEventException constructor
	 */
	public LawsonEventException(String s)
	{
		// Uses the given text as the message instead of a category and key.
		setMessage(s);
	}

	/**
	 *	LawsonEventException constructor
	 *
	 *	@param key	key for finding the localized message in the event category
	 */
	public LawsonEventException(String key,String[] valList)
	{
		// Same as the three-argument form with the category set to EVENT_CAT_STR; valList supplies
		// the values for the message.
		setLocalizedMsg(EVENT_CAT_STR,key,valList);
	}

	public LawsonEventException(String cat, String key,String[] valList)
	{
		setLocalizedMsg(cat,key,valList);
	}


	/**
	 *	LawsonEventException constants
	 */
	public static String BAD_REQUEST_TYPE	= "BAD_REQUEST_TYPE";
	/**
	 * Each of these message key names has a value equal to its field name.
	 */
	public static String NO_CONTEXT_AVAIL	= "NO_CONTEXT_AVAIL";
	public static String NO_CAT				= "NO_CAT";
	public static String NO_PGM				= "NO_PGM";
	public static String NO_TKN				= "NO_TKN";
	public static String NO_GRP				= "NO_GRP";
	public static String NO_OBJ				= "NO_OBJ";
	public static String NO_OBJTYPE			= "NO_OBJTYPE";
	public static String NOTVALIDOBJTYPE	= "NOTVALIDOBJTYPE";
	public static String GOTEMPTYLIST		= "GOTEMPTYLIST";
	public static String GOTEMPTYLISTMBR	= "GOTEMPTYLISTMBR";
	public static String NO_EXPIRECRIT		= "NO_EXPIRECRIT";
	public static String BAD_PROFILE_TYPE	= "BAD_PROFILE_TYPE";

	public static String BAD_ELM_GRP		= "BAD_ELM_GRP";
	public static String BAD_SECCLASS		= "BAD_SECCLASS";

	/**
	 * These two are final, so their values are copied into callers at compile time, while the
	 * non-final fields above are read at run time.
	 */
	public static final String EXCEPTION_STREAM_IO	= "EXCEPTION_STREAM_IO";
	public static final String NO_REQUIRED_ATTRIBUTE	= "NO_REQUIRED_ATTRIBUTE";
}
