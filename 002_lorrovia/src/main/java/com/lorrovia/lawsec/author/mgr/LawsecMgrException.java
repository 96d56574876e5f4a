/*
 * Carries errors from the security manager layer, either as a plain message or as a category, key
 * and value list handed to the LocalizedException base. The two-argument localized constructor
 * always uses the security category, while the three-argument one lets the caller pick the
 * category. The public static strings below are the keys callers pass in, and each one's value is
 * spelled exactly like its own name.
 */
package com.lorrovia.lawsec.author.mgr;

import com.lorrovia.lawsec.util.LocalizedException;

/*
  This is the most general exception for Lawson Security Manager.
  Unless a catch block needs to know that there was a fatal security exception,
  this exception should be thrown.
*/

public class LawsecMgrException extends LocalizedException
{

/** 
   * SCCS bufferpool id: DO NOT DELETE
   */
   public static final String WhatStr = "@(#)" +
   "$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/author/mgr/Attic/LawsecMgrException.java,v 1.6.6.1 2006/12/19 18:56:46 devuser Exp $";   //$NON-NLS-1$

/**
 * The base is built with its no-argument constructor and only then given msg through setMessage,
 * so no category or key is set on this path.
 */
public LawsecMgrException(String msg) 
{
   super();
   setMessage(msg);
}

/* construct a localized exception with the default category */
public LawsecMgrException(String key, String[] valList)
{
    super();
    // The category is fixed to SECURITY_CAT_STR, which is "security". MgrFactory.clearCache uses
    // this form with key CACHE_REFRESH_ERROR and the value list {"RM"}.
    setLocalizedMsg(SECURITY_CAT_STR, key, valList);
}

    /* construct a localized exception with the category and key*/
    public LawsecMgrException(String cat, String key,
                              String[] valList )
    {
        super();
        // Use this form when the key belongs to a category other than security; cat, key and
        // valList go to setLocalizedMsg as given.
        setLocalizedMsg(cat, key, valList );
    }
    /* The message category and keys */

    public static String SECURITY_CAT_STR = "security";
    
    /**
     * Each key's value equals its identifier, for example BAD_SEC_CODE is "BAD_SEC_CODE", so the
     * string carried by an exception can be matched back to the constant in code.
     */
    public static String BAD_SEC_CODE="BAD_SEC_CODE";

   
    public static String BAD_SEC_RULE="BAD_SEC_RULE";
  
    public static String ERROR_ON_OP="ERROR_ON_OP";

    public static String NO_SEC_DEFAULTS="NO_SEC_DEFAULTS";

    public static String BAD_DATA_DEFAULT="BAD_DATA_DEFAULT";

    public static String BAD_WORLD_DEFAULT="BAD_WORLD_DEFAULT";

    public static String BAD_DEFAULT_CODE="BAD_DEFAULT_CODE";

    public static String NO_PROD_INIT="NO_PROD_INIT";
 
    public static String ROLE_NOT_FOUND = "ROLE_NOT_FOUND";

    public static String SECCL_NOT_FOUND = "SECCL_NOT_FOUND";
    
    /**
     * The constructors take the key as a plain String and do not check it against these constants,
     * so a misspelled key is passed on as it is.
     */
    public static String USERROLE_NOT_FOUND = "USERROLE_NOT_FOUND";

    public static String NO_ROLE_WITH_USER = "NO_ROLE_WITH_USER";

    public static String NO_SECCLASS_FOR_ARG = "NO_SECCLASS_FOR_ARG";

    public static String NO_USR_SECCL_OVR = "NO_USR_SECCL_OVR";

    public static String EXCEPTION_SEC_CHK = "EXCEPTION_SEC_CHK";

    public static String NO_SYSTEM_CODE = "NO_SYSTEM_CODE";

    public static String TKN_NOT_FOUND = "TKN_NOT_FOUND";

    public static String NAMETYPELIST = "NAMETYPELIST";

    public static String PARENTSECCL = "PARENTSECCL";

    public static String ROLEUSESSECCL = "ROLEUSESSECCL";

    public static String SECCLUSED = "SECCLUSED";

    public static String NOT_EVALUATED = "NOT_EVALUATED";

    public static String BAD_MAX_BLKTIME = "BAD_MAX_BLKTIME";
 
    public static String NO_PROFILE_MANAGER = "NO_PROFILE_MANAGER";

    public static String PROFILE_IS_NULL = "PROFILE_IS_NULL";

    public static String USER_IS_NULL = "USER_IS_NULL";

    public static String ROLE_IS_NULL = "ROLE_IS_NULL";

    public static String BAD_VALUE_TYPE = "BAD_VALUE_TYPE";

    public static String NO_OBJ_ID = "NO_OBJ_ID";

    public static String BAD_RULE_TYPE = "BAD_RULE_TYPE";

    public static String BAD_DOCUMENT = "BAD_DOCUMENT";

    public static String PROPERTIES_NOT_FOUND = "PROPERTIES_NOT_FOUND";

    public static String BAD_PROPERTIES_FILE = "BAD_PROPERTIES_FILE";

    public static String LDAP_CONNECTION_NOT_OBTAINED = "LDAP_CONNECTION_NOT_OBTAINED";

    public static String MGR_NOT_INITIALIZED = "MGR_NOT_INITIALIZED";

    public static String BAD_CONNECTION_TYPE = "BAD_CONNECTION_TYPE";

    public static String NO_FUNC_NAME = "NO_FUNC_NAME";

    public static String DATA_AREA_SUSPENDED = "DATA_AREA_SUSPENDED";

    public static String NO_PROFILE_FOR_PROFILE_ID = "NO_PROFILE_FOR_PROFILE_ID";

    public static String BAD_FUNCTION_CAT = "BAD_FUNCTION_CAT";

    public static String CACHE_REFRESH_ERROR = "CACHE_REFRESH_ERROR";

    /**
     * This key and SHELL_CLASS_FOR_ROLE_NOT_FOUND below follow the same pattern as the rest, with
     * the value equal to the name.
     */
    public static String SECCL_NOT_FOUND_FOR_ROLE = "SECCL_NOT_FOUND_FOR_ROLE";
    
    public static String SHELL_CLASS_FOR_ROLE_NOT_FOUND = "SHELL_CLASS_FOR_ROLE_NOT_FOUND";
 
    public static String USER_NOT_FOUND = "USER_NOT_FOUND";

    public static String ELG_NOT_FOUND = "ELG_NOT_FOUND";

    /**
     * The last of the keys. Any key added here has to be passed by callers explicitly, since
     * nothing in this class enumerates them.
     */
    public static String ELM_NOT_FOUND = "ELM_NOT_FOUND";

}
