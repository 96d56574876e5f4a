package com.lorrovia.lawsec.authen.util;

import com.lorrovia.lawsec.authen.LSFSecurityAuthenException;

/**
 * An interface defining the validation behaviour of a input validator.
 *
 */
public interface InputValidator {
    /** Constant holding version string. */
    public static final String WhatStr = "@" + "(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/authen/util/Attic/InputValidator.java,v 1.8.6.1.2.1 2009/06/03 17:08:28 devuser2 Exp $";
	/**
	 * Validate an input value.
	 * @param inputId input id being validated
	 * @param input input to be validated
	 * @param oldValue the old value of the input field
	 * @param fRequired whether or not input is required.
	 * @return String containing an error message if the input is invalid,
	 * 		otherwise null is returned
	 */
	public String isInputValid(String inputId, String input, String oldValue, boolean fRequired)
		throws LSFSecurityAuthenException;

}
