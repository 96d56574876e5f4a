/*
 * Models one service transaction value: a Service and ServiceTransactionValue key pair plus Type,
 * Name and Value data, all held in the inherited attribute map. Only read accessors are typed, so
 * values are set by attribute name through the inherited put. getKeys and getSubModelTypes follow
 * the same pattern as the other service records, with no sub-model types.
 */
package com.lorrovia.security.authen;

import java.util.LinkedHashMap;

/**
 *
 * Service Transaction implementation
 *
 */
public class LawsonServiceTransactionValueImpl extends AbstractLawsonModel implements ILawsonModel {

    // =====================================================================
    // Static Constants:
    // =====================================================================
    public static final String WhatStr = "@(#)$Header$";
	public static final String MANAGERCLS = "com.lorrovia.apps.security.ServiceTransactionValue_Manager";
    public static final String SERVICE = "Service";
    public static final String SERVICETRANSACTIONVALUE = "ServiceTransactionValue";
    public static final String TYPE = "Type";
    public static final String NAME = "Name";
    public static final String VALUE = "Value";
    
    public static final int HTTPDATA = 1;
    public static final int HTTPHEADER = 2;


    // =====================================================================
    // Fields:
    // =====================================================================

    public String[] getATTRKEYS() {
        return ATTRKEYS;
    }

    /**
     * Column order starts with the two key columns, which getKeys copies; Type, Name and Value
     * follow as data.
     */
    public static final String[] ATTRKEYS = { 
        SERVICE,
        SERVICETRANSACTIONVALUE,
        TYPE,
        NAME,
        VALUE
    };

    /**
     * The key map is rebuilt on every call, Service before ServiceTransactionValue, and excludes
     * Type, Name and Value.
     */
    public LinkedHashMap getKeys() {
        LinkedHashMap lhm = new LinkedHashMap();

        lhm.put(SERVICE, get(SERVICE));
        lhm.put(SERVICETRANSACTIONVALUE, get(SERVICETRANSACTIONVALUE));

        return lhm;

    }
    
	public String[] getSubModelTypes() {
		return new String[0];
	}

    
    // =====================================================================
    // Methods:
    // =====================================================================

    public String getBoName() {
        return "com.lorrovia.apps.security.ServiceTransactionValue";
    }

    /**
     * Type is stored as an Integer, unlike Name and Value, so a string put under TYPE fails with a
     * ClassCastException here.
     */
    public Integer getType() {
        return (Integer) get(TYPE);
    }
    
    public String getName() {
        return (String) get(NAME);
    }

    public String getValue() {
        return (String) get(VALUE);
    }

}
