/*
 * Models one URL pattern entry for a service, keyed by Service and ServiceUrlPattern and carrying
 * a single Value, all held in the inherited attribute map. Only getValue is typed; the key columns
 * are read through getKeys or by name through get, and no sub-model types are declared.
 */
package com.lorrovia.security.authen;

import java.util.LinkedHashMap;

/**
 *
 * Service UrlPattern implementation
 *
 */
public class LawsonServiceUrlPatternImpl extends AbstractLawsonModel implements ILawsonModel {

    // =====================================================================
    // Static Constants:
    // =====================================================================
    public static final String WhatStr = "@(#)$Header$";

	public static final String MANAGERCLS = "com.lorrovia.apps.security.ServiceUrlPattern_Manager";
    public static final String SERVICE = "Service";
    public static final String SERVICEURLPATTERN = "ServiceUrlPattern";
    public static final String VALUE = "Value";
    
    // =====================================================================
    // Fields:
    // =====================================================================

    public String[] getATTRKEYS() {
        return ATTRKEYS;
    }

    public static final String[] ATTRKEYS = { 
        SERVICE,
        SERVICEURLPATTERN,
        VALUE
    };

	/**
	 * Returns a new map, Service then ServiceUrlPattern, so adding or removing entries in it
	 * leaves this record's attributes unchanged.
	 */
	public LinkedHashMap getKeys() {
        LinkedHashMap lhm = new LinkedHashMap();

        lhm.put(SERVICE, get(SERVICE));
        lhm.put(SERVICEURLPATTERN, get(SERVICEURLPATTERN));

        return lhm;

    }
	public String[] getSubModelTypes() {
		return new String[0];
	}

    
    // =====================================================================
    // Methods:
    // =====================================================================

    public String getBoName() {
        return "com.lorrovia.apps.security.ServiceUrlPattern";
    }

    /**
     * Casts the stored Value to String; a non-string put under VALUE would throw a
     * ClassCastException here.
     */
    public String getValue() {
        return (String) get(VALUE);
    }

}
