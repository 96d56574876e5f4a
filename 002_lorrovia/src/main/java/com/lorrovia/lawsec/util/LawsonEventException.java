package com.lorrovia.lawsec.util;

/**
 * This exception will be thrown in case of an error related to events.
 * This is an application level exception.
 */
public class LawsonEventException extends LocalizedException {

   public static final String WhatStr =
           "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/util/Attic/LawsonEventException.java,v 1.5.6.1 2006/12/19 20:01:47 jdoe Exp $";

	/**
	 * The default category for the keys below.
	 */
	public static final String EVENT_CAT_STR = "event";
	
	/**
	 * These key fields are not final. Assigning one changes the key that every later throw looks
	 * up.
	 */
	public static String BAD_REQUEST_TYPE="BAD_REQUEST_TYPE";
	public static String NO_CONTEXT_AVAIL="NO_CONTEXT_AVAIL";
	public static String NO_CAT="NO_CAT";
	public static String NO_PGM="NO_PGM";
	public static String NO_TKN="NO_TKN";
	public static String NO_GRP="NO_GRP";
	public static String NO_OBJ="NO_OBJ";
	public static String NO_OBJTYPE="NO_OBJTYPE";
	public static String NOTVALIDOBJTYPE="NOTVALIDOBJTYPE";
	public static String GOTEMPTYLIST="GOTEMPTYLIST";
	public static String GOTEMPTYLISTMBR="GOTEMPTYLISTMBR";
	public static String NO_EXPIRECRIT="NO_EXPIRECRIT";
	public static String BAD_PROFILE_TYPE="BAD_PROFILE_TYPE";
	
	/**
	 * @param msg
	 */
	public LawsonEventException(String msg) {
		super();
		// The text is stored as given, with no lookup.
		setMessage(msg);
	}

	/**
	 * @param key
	 * @param valList
	 */
	public LawsonEventException(String key, String valList[]) {
		super();
		setLocalizedMsg(EVENT_CAT_STR, key, valList);
	}
	
	/**
	 * @param cat
	 * @param key
	 * @param valList
	 */
	public LawsonEventException(String cat, String key, String valList[]) {
		super();
		// Use this when the key belongs to a category other than "event".
		setLocalizedMsg(cat, key, valList);
	}

}
