/*
 * Holds one service property as an attribute map with Service, ServiceProperty and PropertyValue
 * columns. The first two form the key returned by getKeys, and no sub-model types are declared.
 * There are no typed getters or setters, so values are read and written by attribute name through
 * the inherited get and put.
 */
package com.lorrovia.security.authen;

import java.util.LinkedHashMap;

/**
 *
 * Service Property implementation
 *
 */
public class LawsonServicePropertyImpl extends AbstractLawsonModel implements ILawsonModel {

    
    // =====================================================================
    // Constants:
    // =====================================================================
    
	public static final String MANAGERCLS = "com.lorrovia.apps.security.ServiceProperty_Manager";
    public static final String SERVICE = "Service";
    public static final String SERVICEPROPERTY = "ServiceProperty";
    public static final String PROPERTYVALUE = "PropertyValue";


    // =====================================================================
    // Properties:
    // =====================================================================

    public String[] getATTRKEYS() {
        return ATTRKEYS;
    }

    public static final String[] ATTRKEYS = { SERVICE,SERVICEPROPERTY,PROPERTYVALUE };

    /**
     * Returns a new map on each call, ordered Service then ServiceProperty; PropertyValue is left
     * out because it is not part of the key.
     */
    public LinkedHashMap getKeys() {
        LinkedHashMap lhm = new LinkedHashMap();

        lhm.put(SERVICE, get(SERVICE));
        lhm.put(SERVICEPROPERTY, get(SERVICEPROPERTY));

        return lhm;

    }

	public String[] getSubModelTypes() {
		return new String[0];
	}

    public String getBoName() {
        return "com.lorrovia.apps.security.ServiceProperty";
    }
}
