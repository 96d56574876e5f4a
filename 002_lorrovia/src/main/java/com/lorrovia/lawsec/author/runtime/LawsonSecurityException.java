package com.lorrovia.lawsec.author.runtime;

import com.lorrovia.lawsec.util.LocalizedException;

/**
 * LawsonSecurityException is a class that allows for the creation and passing
 * of LawsonSecurityExceptions.
 * <p>
 *
 */

public class LawsonSecurityException extends LocalizedException {

    /**
     * RCS version info
     */
    public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/author/runtime/Attic/LawsonSecurityException.java,v 1.7.6.1 2006/12/19 18:57:11 devuser Exp $"; //$NON-NLS-1$

    // constructors

    /**
     * Creates an exception from a string (message)
     * <p>
     */
    public LawsonSecurityException(String msg) {

        // The text is used as given, with no category or properties key lookup.
        setMessage(msg);
    }

    /**
     * Creates a localized exception in the security category.
     * <p>
     *
     * @param key key into properties file for the exception
     * @param valList key for the values being fed to be formatted
     */
    public LawsonSecurityException(
            String key,
            String[] valList) {

        // The category comes from SECURITY_CAT_STR, read at construction time. Being static, it is
        // set before any instance exists even though it is declared below. Because it is not
        // final, reassigning it changes the category of every later exception built with this
        // constructor.
        setLocalizedMsg(SECURITY_CAT_STR, key, valList);
    }

    /**
     * Creates a localized exception in the given category.
     * <p>
     *
     * @param cat string containing the category it was from
     * @param key key into properties file for the exception
     * @param valList key for the values being fed to be formatted
     */
    public LawsonSecurityException(
            String cat,
            String key,
            String[] valList) {

        // Use this form when the key lives in a category other than security.
        setLocalizedMsg(cat, key, valList);
    }

    /**
     * Category string for use in messaging
     */

    public static String SECURITY_CAT_STR = "security"; //$NON-NLS-1$

    /**
     * key values for properties file usage on messaging
     */

    public static String BAD_SEC_CODE = "BAD_SEC_CODE"; //$NON-NLS-1$

    /**
     * Each key's value equals its field name, so renaming a field must keep its string so that it
     * still matches the properties entry. None of these fields are final, so any code can reassign
     * them.
     */
    public static String BAD_SEC_RULE = "BAD_SEC_RULE"; //$NON-NLS-1$

    public static String ERROR_ON_OP = "ERROR_ON_OP"; //$NON-NLS-1$

    public static String NO_SEC_DEFAULTS = "NO_SEC_DEFAULTS"; //$NON-NLS-1$

    public static String BAD_DATA_DEFAULT = "BAD_DATA_DEFAULT"; //$NON-NLS-1$

    public static String BAD_WORLD_DEFAULT = "BAD_WORLD_DEFAULT"; //$NON-NLS-1$

    public static String BAD_DEFAULT_CODE = "BAD_DEFAULT_CODE"; //$NON-NLS-1$

    public static String NO_PROD_INIT = "NO_PROD_INIT"; //$NON-NLS-1$

    public static String ROLE_NOT_FOUND = "ROLE_NOT_FOUND"; //$NON-NLS-1$

    public static String SECCL_NOT_FOUND = "SECCL_NOT_FOUND"; //$NON-NLS-1$

    public static String USERROLE_NOT_FOUND = "USERROLE_NOT_FOUND"; //$NON-NLS-1$

    public static String NO_ROLE_WITH_USER = "NO_ROLE_WITH_USER"; //$NON-NLS-1$

    public static String NO_SECCLASS_FOR_ARG = "NO_SECCLASS_FOR_ARG"; //$NON-NLS-1$

    public static String NO_USR_SECCL_OVR = "NO_USR_SECCL_OVR"; //$NON-NLS-1$

    public static String EXCEPTION_SEC_CHK = "EXCEPTION_SEC_CHK"; //$NON-NLS-1$

    public static String NO_SYSTEM_CODE = "NO_SYSTEM_CODE"; //$NON-NLS-1$

    public static String TKN_NOT_FOUND = "TKN_NOT_FOUND"; //$NON-NLS-1$

    public static String NAMETYPELIST = "NAMETYPELIST"; //$NON-NLS-1$

    public static String PARENTSECCL = "PARENTSECCL"; //$NON-NLS-1$

    public static String ROLEUSESSECCL = "ROLEUSESSECCL"; //$NON-NLS-1$

    public static String SECCLUSED = "SECCLUSED"; //$NON-NLS-1$

    public static String NOT_EVALUATED = "NOT_EVALUATED"; //$NON-NLS-1$

    public static String BAD_MAX_BLKTIME = "BAD_MAX_BLKTIME"; //$NON-NLS-1$

    public static String NO_PROFILE_MANAGER = "NO_PROFILE_MANAGER"; //$NON-NLS-1$

    public static String PROFILE_IS_NULL = "PROFILE_IS_NULL"; //$NON-NLS-1$

    public static String USER_IS_NULL = "USER_IS_NULL"; //$NON-NLS-1$

    public static String ROLE_IS_NULL = "ROLE_IS_NULL"; //$NON-NLS-1$

    public static String LDAPEXCEPTION = "LDAPEXCEPTION"; //$NON-NLS-1$

    public static String POOLALLOCATION = "POOLALLOCATION"; //$NON-NLS-1$

    public static String BORROWARGERROR = "BORROWARGERROR"; //$NON-NLS-1$

    public static String BORROWERROR = "BORROWERROR"; //$NON-NLS-1$

    public static String RETURNERROR = "RETURNERROR"; //$NON-NLS-1$

    public static String RUNTIMESET = "RUNTIMESET"; //$NON-NLS-1$

    public static String RM_CACHE_REFRESH_EXCEPTION = "RM_CACHE_REFRESH_EXCEPTION"; //$NON-NLS-1$
}
