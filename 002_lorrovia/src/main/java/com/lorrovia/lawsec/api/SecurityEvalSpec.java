package com.lorrovia.lawsec.api;

import java.util.HashMap;

/**
 * 
 * The class defines the methods and properties in order to provide 
 * specifications and parameters to be used 
 * to calculate security evaluations.<br>
 * <p/>
 * The properties are represented by name-value pairs.  
 *  
 * Disclaimers:<br>
 * <p/>
 * This class should not store any of the vendor's or customer's proprietary data.
 */
public class SecurityEvalSpec {
	
	private HashMap spec = null;
	
	/**
	 * Values under these keys are stored without type checks, so the code reading each key decides
	 * what kind of object it expects.
	 */
	public static final String ACTION_LIST = "ACTION_LIST";
	public static final String DETAILAREAS_ACTIONS = "DETAILAREAS_ACTIONS";
	public static final String SECTION = "SECTION";
	public static final String DATA = "DATA";
	public static final String CHECK_CONTENT = "CHECK_CONTENT";
	public static final String EXTRA_PARAMS = "EXTRA_PARAMS";
	
    /**
     * These are distinct powers of two, so they can be combined with |. ALL is 1|2|4 = 7, and
     * (mask & CONTENT) != 0 tests for a single area.
     */
    public static final int OBJECT = 1;
    public static final int CONTENT = 2;
    public static final int CONTAINMENT = 4;
    public static final int ALL = OBJECT | CONTENT | CONTAINMENT;    
    
    /**
     * LOW, MED and HIGH are plain values 0 to 2, not bit flags. MED | HIGH gives 3, which matches
     * none of them.
     */
    public static final String PREDICT_LEVEL = "PREDICT_LEVEL";
    
    /** low predict security info. */
    public static final int LOW = 0;
    /** med predict security info. */
    public static final int MED = 1;
    /** hi predict security info. */
    public static final int HIGH = 2;

    public static final String AUDIT = "AUDIT";

	
	public SecurityEvalSpec() {
		spec = new HashMap();
	}

	/**
	 * Sets the specified evaluation property.
	 * @param prop property name
	 * @param val property value
	 * @throws SecurityApiException if the name is empty or the value is null
	 */
	public void setProperty(String prop, Object val) throws SecurityApiException {
		// A null value is refused here, so a null from getProperty means the key was never set
		// through this method.
		if (prop == null || prop.equals("")) {
			throw new SecurityApiException("Property name is not found.");
		}
		if (val == null) {
			throw new SecurityApiException("Property value is not found.");
		}
		spec.put(prop, val);
	}

	/**
	 * Gets the specified evaluation property.
	 * @param prop property name
	 * @return property value, or null if not set
	 */
	public Object getProperty(Object prop) {
		Object obj = null;
		obj = spec.get(prop);
		return obj;
	}

	/**
	 * Returns the whole properties map; the argument is ignored.
	 * @param prop unused
	 * @return properties map
	 */
	public HashMap getProperties(Object prop) {
		// This is the live map, not a copy. Changes made by the caller go straight into this spec.
		return spec;
	}

	public final static String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/api/Attic/SecurityEvalSpec.java,v 1.8.6.1 2006/12/19 18:55:27 devuser1 Exp $";
}
