/*
 * Declares one validation call that takes the string, a mode, an entry and a flag governing
 * exception generation.
 */
package com.lorrovia.security.common;

import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;

public interface InputValidator
{
    String WhatStr = "@(#)$Header$";
    
	String isInputValid(String newStr, String mode, String entry, boolean generateException)
		throws GeneralLawsonSecurityException ;
}
