package com.lorrovia.lawsec.util;

/**
 * This exception is thrown when unrecoverable rules engine errors are found.
 *
 */

public class RulesEngineException extends LocalizedException {

	/**
	 * The RCS version string that is loggable
	 */
	public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/util/Attic/RulesEngineException.java,v 1.8.6.1 2006/12/19 20:01:57 devuser2 Exp $";

	/**
	 * This is the resource category for rules engine messages, used
	 * whenever a localized error message is generated with the rules engine
	 * exception.
	 */

	public static String RE_CAT_STR = "RulesEngine";

	/* Define all the acceptable error message key values */

	public static final String BAD_XML_CONTENT = "BAD_XML_CONTENT"; /* Bad XML Content */
	/**
	 * These key constants are passed as the key argument of the constructors below.
	 */
	public static final String PARSER_CFG_EXCEPT = "PARSER_CFG_EXCEPT"; /* Parser Configuration Exception */
	public static final String WRONG_CHILD_NODE = "WRONG_CHILD_NODE"; /* Wrong Child Node Name */
	public static final String UNDECLARED_VAR = "UNDECLARED_VAR"; /* Undeclared variable 'var_name' */
	public static final String STR_RDR_IOEXCEPT = "STR_RDR_IOEXCEPT"; /* String Reader IOException */
	public static final String SAX_EXCEPTION = "SAX_EXCEPTION"; /* SAX Exception */
	public static final String WRONG_ATTR_VAL = "WRONG_ATTR_VAL"; /* Wrong attribute value '<attr_value>' found for attribute '<attr_name>' */
	public static String NOT_INITIALIZED = "NOT_INITIALIZED"; /* Rules Engine not initialized */

	/**
	 * No category or key is used here, and the text is passed as is.
	 */
	public RulesEngineException(String msg) {
		setMessage(msg);
	}

	/**
	 * RE_CAT_STR is read at construction time and is not final, so reassigning it changes the
	 * category for later exceptions.
	 */
	public RulesEngineException(String key, String[] valList) {
		// By default, use the standard resource category of the Rules Engine
		// for the
		// category

		setLocalizedMsg(RE_CAT_STR, key, valList);
	}

	/**
	 * For keys that live in a category other than the rules engine one.
	 */
	public RulesEngineException(String cat, String key, String[] valList) {
		// Use the given resource category

		setLocalizedMsg(cat, key, valList);
	}

}
