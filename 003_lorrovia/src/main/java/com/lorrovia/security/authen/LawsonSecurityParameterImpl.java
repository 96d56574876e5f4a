package com.lorrovia.security.authen;

import java.util.LinkedHashMap;

/**
 * Implements a single row in the lawson.securityparameter database The lawson.securityparameter appears as follows:
 * __________________________________ _____________ _______________ | SecurityParameter Key |
 * | ProductLine | Param | Value | |------------------------------------|
 * |-------------|---------------|---------------| | ProductLine, Param | Enter | Authenticate | Y | | ProductLine,
 * Param | Enter | Environments | Y | | ProductLine, Param | Enter | IdentityProvider| Y | |
 * ------------------------------------------------------------------------
 */
public class LawsonSecurityParameterImpl extends AbstractLawsonModel implements ILawsonSecurityParameter {

    // Attribute Keys/Names
    public static final String PRODUCTLINE = "ProductLine"; // PK
    public static final String PARAM = "Param"; // PK
    public static final String VALUE = "Value";

    public String[] getATTRKEYS() {
        return ATTRKEYS;
    }

    /**
     * Column order of a row. ProductLine and Param together form the primary key, and Value is the
     * only non-key column.
     */
    public static final String[] ATTRKEYS = { PRODUCTLINE, // PK
            PARAM, // PK
            VALUE };

    @Override
    public String[] getSubModelTypes() {
        return new String[0];
    }

    /**
     * Returns only the two key columns, ProductLine then Param. LinkedHashMap keeps that order for
     * callers that walk the keys.
     */
    @Override
    public LinkedHashMap getKeys() {
        LinkedHashMap lhm = new LinkedHashMap();

        lhm.put(PRODUCTLINE, get(PRODUCTLINE));
        lhm.put(PARAM, get(PARAM));

        return lhm;
    }

    public String getBoName() {
        return "com.lorrovia.apps.security.Security";
    }

    /**
     * Each getter casts the stored object to String, so a value of another type throws
     * ClassCastException.
     */
    public String getProductLine() {
        return (String) get(PRODUCTLINE);
    }

    public String getParam() {
        return (String) get(PARAM);
    }

    public String getValue() {
        return (String) get(VALUE);
    }

    public void setProductLine(final String productLine) {
        put(PRODUCTLINE, productLine);
    }

    public void setParam(final String param) {
        put(PARAM, param);
    }

    public void setValue(final String value) {
        put(VALUE, value);
    }

}
