/*
 * Carries security failures as an unchecked exception and keeps the wrapped exception as its
 * cause.
 */
package com.lorrovia.security.interfaces;

import java.security.GeneralSecurityException;

/**
 * A runtime "wrapper" class for security exceptions.
 * 
 */
public class LawsonSecurityRuntimeException extends RuntimeException {
	
	private static final long serialVersionUID = 18274983093249832L;
	
	public LawsonSecurityRuntimeException (String msg) {
		super (msg);
	}
	
	public LawsonSecurityRuntimeException (String msg, GeneralLawsonSecurityException e) {
		super (msg, e);
	}
	
	/**
	 * With no message given, RuntimeException takes its message from the cause's toString.
	 */
	public LawsonSecurityRuntimeException (GeneralSecurityException e) {
		super (e);
	}
}
