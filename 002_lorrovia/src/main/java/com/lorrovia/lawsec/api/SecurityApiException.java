package com.lorrovia.lawsec.api;

import com.lorrovia.lawsec.util.LocalizedException;

/**
 * 
 * The exception class for the security api runtime exceptions. 
 * <br>The exception could indicate:<br>
 * <ul>
 * <li>Wrong form of the authentication key to be generated
 * <li>Generic internal runtime exception internal of the security api
 *  
 * <br><br>Disclaimers:<br>
 * <p/>
 * This class should not store any of the vendor's or customer's proprietary data.
 */
public class SecurityApiException extends LocalizedException {
	
	/**
	 * No cause is accepted. The only state set here is the message, which goes through
	 * LocalizedException.setMessage after the no-arg constructor.
	 */
	public SecurityApiException(String msg) {
		super();		
		setMessage(msg);
	}

	public final static String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/api/Attic/SecurityApiException.java,v 1.4.6.1 2006/12/19 18:55:27 devuser1 Exp $";
}
