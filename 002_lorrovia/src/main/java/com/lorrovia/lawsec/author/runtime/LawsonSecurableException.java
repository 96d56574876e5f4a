package com.lorrovia.lawsec.author.runtime;

import com.lorrovia.lawsec.util.LocalizedException;

/**
 * LawsonSecurableException is a class that allows for the creation and passing
 * of LawsonSecurableException errors.
 * <p>
 *
 */

public class LawsonSecurableException extends LocalizedException {

    /**
     * RCS version info
     */
    public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/author/runtime/Attic/LawsonSecurableException.java,v 1.6.6.1 2006/12/19 18:57:10 devuser Exp $"; //$NON-NLS-1$

    // constructors

    /**
     * Creates an exception from a string (message)
     * <p>
     */
    public LawsonSecurableException(String msg) {

        // The text is used as given, with no category or properties key lookup.
        setMessage(msg);
    }

    /**
     * Creates a localized exception in the securable category.
     * <p>
     *
     * @param key key into properties file for the exception
     * @param valList key for the values being fed to be formatted
     */
    public LawsonSecurableException(
            String key,
            String[] valList) {

        // The category comes from SECURABLE_CAT_STR, read at construction time. Being static, it
        // is set before any instance exists even though it is declared below. Because the field is
        // not final, reassigning it changes the category of later exceptions.
        setLocalizedMsg(SECURABLE_CAT_STR, key, valList);
    }

    /**
     * Creates a localized exception in the given category.
     * <p>
     *
     * @param cat string containing the category it was from
     * @param key key into properties file for the exception
     * @param valList key for the values being fed to be formatted
     */
    public LawsonSecurableException(
            String cat,
            String key,
            String[] valList) {

        // Use this form for keys that belong to a category other than securable.
        setLocalizedMsg(cat, key, valList);
    }

    /**
     * Category string for use in messaging
     */
    public static String SECURABLE_CAT_STR = "securable"; //$NON-NLS-1$

    /**
     * key values for properties file usage on messaging
     */

    public static String NO_NAME = "NO_NAME"; //$NON-NLS-1$
    /**
     * Each key's value equals its field name, so a renamed field must keep its string value to
     * match the properties entry. None of these fields are final.
     */
    public static String NO_VALUE_TYPE = "NO_VALUE_TYPE"; //$NON-NLS-1$
    public static String NO_ROLE_IN_DB = "NO_ROLE_IN_DB"; //$NON-NLS-1$
    public static String NO_ATTR_ON_ROLE = "NO_ATTR_ON_ROLE"; //$NON-NLS-1$
    public static String ILLEGAL_OVERRIDE = "ILLEGAL_OVERRIDE"; //$NON-NLS-1$

    public static String ILLEGAL_DELETE = "ILLEGAL_DELETE"; //$NON-NLS-1$

    public static String BAD_TYPE_STR = "BAD_TYPE_STR"; //$NON-NLS-1$

    public static String BAD_TYPE_BASE = "BAD_TYPE_BASE"; //$NON-NLS-1$

    public static String BAD_ATTR_TYPE = "BAD_ATTR_TYPE"; //$NON-NLS-1$

    public static String BAD_VALUE_TYPE = "BAD_VALUE_TYPE"; //$NON-NLS-1$

    public static String UNKNOWN_VALUE_TYPE = "UNKNOWN_VALUE_TYPE"; //$NON-NLS-1$

    public static String NOT_ENOUGH_EXPR = "NOT_ENOUGH_EXPR"; //$NON-NLS-1$

    public static String NO_SECCLASS_ON_ROLE = "NO_SECCLASS_ON_ROLE"; //$NON-NLS-1$

    public static String NO_ATTR_ON_CLASS = "NO_ATTR_ON_CLASS"; //$NON-NLS-1$

    public static String NAME_PARSE_ERROR = "NAME_PARSE_ERROR"; //$NON-NLS-1$

    public static String JSSEP_COMPILE_ERROR = "JSSEP_COMPILE_ERROR"; //$NON-NLS-1$

    public static String BAD_CHILD = "BAD_CHILD"; //$NON-NLS-1$

    public static String NO_ELM_EXISTS = "NO_ELM_EXISTS"; //$NON-NLS-1$

    public static String GRP_EXISTS = "GRP_EXISTS"; //$NON-NLS-1$

    public static String NO_GRP_EXISTS = "NO_GRP_EXISTS"; //$NON-NLS-1$

    public static String BAD_PARENT = "BAD_PARENT"; //$NON-NLS-1$

    public static String NO_OBJ_ID = "NO_OBJ_ID"; //$NON-NLS-1$

    public static String BAD_RULE_TYPE = "BAD_RULE_TYPE"; //$NON-NLS-1$

    public static String BAD_DOCUMENT = "BAD_DOCUMENT"; //$NON-NLS-1$
}
