package com.lorrovia.lawsec.api;

import com.lorrovia.lawsec.util.LocalizedException;

import java.util.HashMap;

/**
 * 
 * The class defines the methods and properties in order to provide 
 * a specification for the securable objects to be loaded.<br>
 * <p/>
 * The properties are represented by name-value pairs.  
 *  
 * Disclaimers:<br>
 * <p/>
 * This class should not store any of the vendor's or customer's proprietary data.
 */
public class SecurableObjectSpec {

	/**
	 * Keyed by property name. Values stored through setProperty are never null, so a null from
	 * getProperty means that name was not set that way.
	 */
	private HashMap spec = null;

    /**
     * These constants are the key text itself, so a literal string with the same spelling reaches
     * the same entry.
     */
    public static final String OBJECT_TYPE = "OBJECT_TYPE";
    public static final String OBJECT_NAME = "OBJECT_NAME";
    public static final String OBJECT_BASEDON_NAME = "OBJECT_BASEDON_NAME";
    public static final String DATA_SOURCE = "DATA_SOURCE";
    public static final String DEFPRODLINE = "DEFPRODLINE";
    
    public static final String PROFILE = "PROFILE";
    
    public static final String SCOPETYPE = "SCOPETYPE";
    
	public SecurableObjectSpec() {
		spec = new HashMap();
	}

	/**
	 * Sets the specified security property
	 * @param prop property name.
	 * @param val property obj.
	 * @throws LocalizedException
	 */
	public void setProperty(String prop, Object val) throws LocalizedException {
		// Only null or exactly empty names are rejected. A name made only of spaces is stored as
		// given, without trimming.
		if (prop == null || prop.equals("")) {
			throw new SecurityApiException("Property name is not found.");
		}
		if (val == null) {
			throw new SecurityApiException("Property value is not found.");
		}
		// Setting a name that is already present replaces its value.
		spec.put(prop, val);
	}

	/**
	 * Gets the specified security property
	 * @param prop  property name.
	 * @return property obj.
	 */
	public Object getProperty(Object prop) {
		Object obj = null;
		obj = spec.get(prop);
		return obj;
	}

	/**
	 * Retrieves the properties map object
	 * 
	 * @return properties map
	 */
	public HashMap getProperties() {
		// This is the live map, not a copy. Entries the caller adds here skip the null checks in
		// setProperty.
		return spec;
	}

	public final static String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/api/Attic/SecurableObjectSpec.java,v 1.10.6.1 2006/12/19 18:55:27 devuser1 Exp $";
}
