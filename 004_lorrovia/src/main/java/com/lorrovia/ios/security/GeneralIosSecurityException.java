package com.lorrovia.ios.security;

/**This class implements the checked Java Exception
 * which is thrown when a non-data error occurs
 * in the process of interacting with the
 * Security module data services.
 * 
 */
public class GeneralIosSecurityException extends Exception 
{
	private static final long serialVersionUID = 1L;
    public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/IOS/java/src/com/lorrovia/ios/security/Attic/GeneralIosSecurityException.java,v 1.1.2.2 2009/01/27 01:03:13 builduser Exp $;";
	private static final String UNKNOWN_IOS_SECURITY_MESSAGE = "unknown.ios.security.message";

    /**
     * Leaves the message empty rather than using the fallback key, unlike the message-taking
     * constructors.
     */
    public GeneralIosSecurityException()
		{
		super("");
		}

		
    public GeneralIosSecurityException(String message, Throwable t) 
		{
		// A null or empty message is replaced by the fallback key, so getMessage() is never null
		// or empty here; the cause is kept as given.
		super(message == null ? UNKNOWN_IOS_SECURITY_MESSAGE : (message.length() == 0) ?UNKNOWN_IOS_SECURITY_MESSAGE : message, t);
		}
    
    
    public GeneralIosSecurityException(Throwable t)
		{
		super(t);
		}
    
    
    public GeneralIosSecurityException(String message)
		{
		super(message == null ? UNKNOWN_IOS_SECURITY_MESSAGE : (message.length() == 0) ? UNKNOWN_IOS_SECURITY_MESSAGE : message);
		}    
	}
