/*
 * Exception for the external resource operations, carrying either a plain message or one that
 * LocalizedException builds from a key, the fixed name "external" and a list of values. Callers
 * such as Resource pass one of the key constants below together with the values that key needs.
 */
package com.lorrovia.lawsec.external;

import com.lorrovia.lawsec.util.LocalizedException;

import java.util.Locale;

public class ExternalException extends LocalizedException {
    public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/external/Attic/ExternalException.java,v 1.1.8.1.2.1 2007/04/20 20:38:27 devuser Exp $";
    
    // Error key constants
    public static final String NO_ID 					= "NO_ID";
    public static final String NO_ATTRIBUTES 			= "NO_ATTRIBUTES";
	public static final String RESOURCE_EXISTS 			= "RESOURCE_EXISTS";
	public static final String SAME_NAME_AS_SERVICE 	= "SAME_NAME_AS_SERVICE";
	public static final String NO_ADD 					= "NO_ADD";
	public static final String NO_ADD_ATTRIBUTE_SECURED = "NO_ADD_ATTRIBUTE_SECURED";
	public static final String NO_CHANGE 				= "NO_CHANGE";
	public static final String NO_DELETE 				= "NO_DELETE";
	public static final String NO_CHANGE_ATTRIBUTE_SECURED = "NO_CHANGE_ATTRIBUTE_SECURED";
	public static final String NO_DELETE_ATTRIBUTE_SECURED = "NO_DELETE_ATTRIBUTE_SECURED";
	public static final String NO_STORE 				= "NO_STORE";
	public static final String RESOURCE_DOES_NOT_EXIST 	= "RESOURCE_DOES_NOT_EXIST";
	public static final String NO_USER 					= "NO_USER";
	public static final String SERVICE_SECURED 			= "SERVICE_SECURED";	 
	public static final String NO_SERVICE 				= "NO_SERVICE";
	public static final String NO_RESOURCE				= "NO_RESOURCE";
	
	/**
	 * Resource.deleteUser throws this key after rolling back a failed GEN cleanup, passing the
	 * resource id and the cause's localized message.
	 */
	public static final String NO_DELETE_GEN 			= "NO_DELETE_GEN";
	public static final String INVALID_ATTRIBUTE 		= "INVALID_ATTRIBUTE";
	public static final String INVALID_SERVICE 			= "INVALID_SERVICE";

    
    /**
     * Sets the text directly, with no key lookup.
     */
    public ExternalException(String msg) {
        this.setMessage(msg);
    }
    
    /**
     * Resource passes an empty array for keys that take no values, such as NO_ID.
     */
    public ExternalException(String key, String valList[]) {
        this.setLocalizedMsg("external", key, valList);
    }
    
    /**
     * Like the key form, but with an explicit locale for the message.
     */
    public ExternalException(Locale thisLocale, String key, String valList[]) {
        this.setLocalizedMsg("external", thisLocale, key, valList);
    }

}
