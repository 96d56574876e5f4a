/*
 * Carries authentication failures as an exception whose message is either plain text or a
 * localized entry built from a category, a key and string values. The public String constants are
 * the keys that callers pass to the key-based constructors. The two-argument form always uses
 * AUTHEN_CAT_STR as the category, while the three-argument form lets the caller choose it. Each
 * constructor only hands its input to one inherited setter, setMessage or setLocalizedMsg, so the
 * final text is assembled in LocalizedException. The web authentication entry points in this
 * package throw it for null sessions, missing identities and rewrapped I/O or security failures.
 */
package com.lorrovia.lawsec.authen;

import com.lorrovia.lawsec.util.LocalizedException;

/**
 * Thrown when any authentication errors occur that would prevent the
 * graceful continuation of user authentication.
 */
public class LSFSecurityAuthenException
   extends LocalizedException
{
   /**
    * Identification string kept as a public constant; nothing in this class reads it.
    */
   public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/authen/Attic/LSFSecurityAuthenException.java,v 1.1.2.1 2009/06/03 17:08:26 devuser Exp $";

   /**
    * Category the two-argument constructor passes to setLocalizedMsg. Callers that use the
    * three-argument form with "util", as the session accessors in LSFLawsonWebAuthentication do,
    * have their keys looked up under that category instead.
    */
   public static final String AUTHEN_CAT_STR = "authen";

   /**
    * This and the constants below are message keys, and only their string values reach
    * setLocalizedMsg. A key therefore has to match the message resource under whichever category
    * the constructor is given.
    */
   public static final String NOT_INIT = "NOT_INIT";

   public static final String CODE_TRUST_BROKEN = "CODE_TRUST_BROKEN";

   public static final String XML_PARSE = "XML_PARSE";

   public static final String NO_SUCH_ALGO = "NO_SUCH_ALGO";

   public static final String BAD_KEY = "BAD_KEY";

   public static final String BAD_ENC = "BAD_ENC";

   public static final String VERIFY_CFG = "VERIFY_CFG";

   public static final String NO_PROVIDERS_INSTALLED =
      "NO_PROVIDERS_INSTALLED";

   public static final String SERVICE_EXISTS = "SERVICE_EXISTS";

   public static final String PEOPLE_RESOUCE_EXITS =
      "PEOPLE_RESOUCE_EXITS";

   /**
    * The string value, not the constant name, is what gets looked up. Here the value is
    * "DELETE_ERROR", and CREATE_CREDENTIAL and TOO_MANY_HEP_GROUPS also carry values that differ
    * from their names.
    */
   public static final String ERROR_ON_DELETE = "DELETE_ERROR";

   /**
    * Unlike the other constants, the value is a readable phrase. When it is passed as a key, that
    * whole phrase is the lookup key.
    */
   public static final String NO_RMCONTEXT =
      "Unable to get Resource Management Context";

   public static final String NO_SERVICE = "NO_SERVICE";

   public static final String NO_OBJECTDEF = "NO_OBJECTDEF";

   public static final String NO_CONFIG = "NO_CONFIG";

   public static final String REMOVE_FAILED = "REMOVE_FAILED";

   public static final String NO_RESOURCE = "NO_RESOURCE";

   public static final String NOT_AUTHORIZED = "NOT_AUTHORIZED";

   public static final String ERROR_ON_LDAP_OP = "ERROR_ON_LDAP_OP";

   public static final String ERROR_ON_ADDING_IDEN =
      "ERROR_ON_ADDING_IDEN";

   public static final String ERROR_ON_CHANGING_IDEN =
      "ERROR_ON_CHANGING_IDEN";

   public static final String ERROR_DELETING_SSODOMAIN =
      "ERROR_DELETING_SSODOMAIN";

   public static final String RDID_SERVICE_EXISTS =
      "RDID_SERVICE_EXISTS";
   
   public static final String IDEN_SERVICE_EXISTS =
      "IDEN_SERVICE_EXISTS";

   public static final String NO_CONTEXT = "NO_CONTEXT";

   public static final String CREATE_CREDENTIAL =
      "CREDENATIAL_FAIL";

   public static final String LDAP_NOT_INIT = "LDAP_NOT_INIT";

   public static final String LDAP_AUTHENTICATION_NOT_SUPPORTED =
      "LDAP_AUTHENTICATION_NOT_SUPPORTED";
   
   public static final String NO_REQUIRED_ATTRIBUTE = "NO_REQUIRED_ATTRIBUTE";
   
   public static final String NO_CREDENTIAL_FOR_SERVICE =
      "NO_CREDENTIAL_FOR_SERVICE";
   
   public static final String NO_PRIVCREDENTIAL_FOR_SERVICE =
      "NO_PRIVCREDENTIAL_FOR_SERVICE";
   
   public static final String NO_IDENTITY_FOR_SERVICE =
      "NO_IDENTITY_FOR_SERVICE";
   
   /**
    * getOsIdentityForService throws this with category "util" and values {rmId, serviceName} when
    * the cross-reference returns no identity. For example, rmId "jdoe" and service "PROD" yield
    * key NO_IDENTITY_FOR_RDID with values ["jdoe", "PROD"].
    */
   public static final String NO_IDENTITY_FOR_RDID =
      "NO_IDENTITY_FOR_RDID";

   public static final String NO_HTTPENDPOINT_ID =
      "NO_HTTPENDPOINT_ID";
   
   public static final String NO_FQDN =
      "NO_FQDN";
   
   public static final String NO_HTTPPORT =
      "NO_HTTPPORT";
   
   public static final String NO_HTTPSPORT =
      "NO_HTTPSPORT";
   
   public static final String NO_HEPGROUPNAME =
      "NO_HEPGROUPNAME";
   
   public static final String NO_LISTOFHEPS =
      "NO_LISTOFHEPS";

   public static final String ERROR_ON_ENCRYPTION =
      "ERROR_ON_ENCRYPTION";
   
   public static final String ERROR_ON_DECRYPTION =
      "ERROR_ON_DECRYPTION";
   
   public static final String ERROR_ON_AUTHEN_DATA =
      "ERROR_ON_AUTHEN_DATA";
   
   public static final String MODIFY_IDENT_BY_DEL_ADD =
      "MODIFY_IDENT_BY_DEL_ADD";
   
   public static final String MISSING_PLACEHOLDER =
      "MISSING_PLACEHOLDER";
   
   public static final String CREDENTIAL_ACCESS = 
      "CREDENTIAL_ACCESS" ;

   public static final String UNEXPECTED_IDENTITY_TYPE =
      "UNEXPECTED_IDENTITY_TYPE";

   public static final String UNEXPECTED_PRIVIDENTITY_TYPE =
      "UNEXPECTED_PRIVIDENTITY_TYPE";

   public static final String IDENTITY_IN_USE =
      "IDENTITY_IN_USE";

   public static final String NO_IDENTITY_ATTRIBUTES =
      "NO_IDENTITY_ATTRIBUTES";

   public static final String NOT_AN_OS_SERVICE =
      "NOT_AN_OS_SERVICE";

   public static final String NOT_AN_NT_OS_SERVICE =
      "NOT_AN_NT_OS_SERVICE";

   public static final String REQUIRED_NODE_MISSING =
      "REQUIRED_NODE_MISSING";
   
   public static final String GOT_MULTIPLE_IDENTS =
      "GOT_MULTIPLE_IDENTS";

   public static final String GOT_MULTIPLE_RMIDS =
      "GOT_MULTIPLE_RMIDS";

   public static final String GOT_MULTIPLE_HEPDNS =
      "GOT_MULTIPLE_HEPDNS";
   
   public static final String GOT_MULTIPLE_HEPS =
      "GOT_MULTIPLE_HEPS";
   
   public static final String NO_OS_USER =
      "NO_OS_USER";
   
   public static final String SEQ_CLASS_MISMATCH =
      "SEQ_CLASS_MISMATCH";

   public static final String MAX_RETRIES_EXCEEDED =
      "MAX_RETRIES_EXCEEDED";

   public static final String NO_SEQ_FOR_NAME =
      "NO_SEQ_FOR_NAME";
   
   public static final String LDAP_NODE_EXISTS =
      "LDAP_NODE_EXISTS";
   
   public static final String ERROR_ADD_PROVIDER =
      "ERROR_ADD_PROVIDER";

   public static final String ERROR_INIT_SSL_CTX =
      "ERROR_INIT_SSL_CTX";

   public static final String ERROR_GET_SSL_FACT =
      "ERROR_GET_SSL_FACT";

   public static final String BAD_JAVA_VERSION =
      "BAD_JAVA_VERSION";
   
   public static final String BAD_DOMAIN_NAME =
      "BAD_DOMAIN_NAME";

   public static final String BAD_TRACE_CFG_FILE =
      "BAD_TRACE_CFG_FILE";

   public static final String NO_SEQUENCE_ATTRIBUTES =
      "NO_SEQUENCE_ATTRIBUTES";

   public static final String NOT_WINDOWS_SERVICE =
      "NOT_WINDOWS_SERVICE";
   
   public static final String NOT_WEB_SERVICE =
      "NOT_WEB_SERVICE";
   
   public static final String NOT_OS_SERVICE =
      "NOT_OS_SERVICE";

   public static final String NO_LAW_TERMINAL =
            "NO_LAW_TERMINAL";

   public static final String ERROR_ON_MOD_REF_LOGIN =
            "ERROR_ON_MOD_REF_LOGIN";

   public static final String ERROR_ON_UNLOCK =
            "ERROR_ON_UNLOCK";
   
   public static final String BAD_UID =
            "BAD_UID";

   /**
    * The value contains a space, so the matching resource key must contain it too.
    */
   public static final String BAD_FQDN =
            "BAD FQDN";

   public static final String IDENTITY_EXIST =
            "IDENTITY_EXIST";

   public static final String SERVICE_IS_REFFED =
            "SERVICE_IS_REFFED";

   public static final String MULTIPLE_RMIDS_NOT_ALLOWED =
            "MULTIPLE_RMIDS_NOT_ALLOWED";

   public static final String MAX_MULTI_VALUE_ATTRIBUTE_EXCEEDED =
            "MAX_MULTI_VALUE_ATTRIBUTE_EXCEEDED";

   public static final String NO_RELYING_URI_FOR_LOGOUT = 
            "NO_RELYING_URI_FOR_LOGOUT";

   public static final String TOO_MANY_HEP_GROUPS =
            "TO_MANY_HEP_GROUPS";

   public static final String BAD_URL =
            "BAD_URL";
   
   public static final String BAD_ARGUMENT =
            "BAD_ARGUMENT";

   public static final String RM_API_ERROR =
            "RM_API_ERROR";

   public static final String IS_HEP_ASSIGNED_ERROR =
            "IS_HEP_ASSIGNED_ERROR";

   public static final String NO_SSODOMAIN_NAME =
            "NO_SSODOMAIN_NAME";

   public static final String NO_PRIMARYSERVICE =
            "NO_PRIMARYSERVICE";

   public static final String BAD_PRIMARYSERVICE =
            "BAD_PRIMARYSERVICE";

   public static final String BAD_DESCRIPTION =
            "BAD_DESCRIPTION";

   public static final String BAD_SSODOMAIN =
            "BAD_SSODOMAIN";

   public static final String NO_SSODOMAIN_FOR_HEP =
            "NO_SSODOMAIN_FOR_HEP";

   public static final String EXCEPTION_HEP =
            "EXCEPTION_HEP";

   public static final String EXCEPTION_SSODOMAIN =
            "EXCEPTION_SSODOMAIN";

   public static final String NO_SSODOMAIN_FOUND =
            "NO_SSODOMAIN_FOUND";

   public static final String NO_PRIMARYSERVICE_FOR_SSODOMAIN =
           "NO_PRIMARYSERVICE_FOR_SSODOMAIN";


   /**
    * Constructs a {@code LSFSecurityAuthenException} with the given
    * {@code LocalizedException}.
    * 
    * @param e
    *           The {@code LocalizedException}
    */

   public LSFSecurityAuthenException(LocalizedException e)
   {
      // Flattens the wrapped exception into a plain string through
      // AuthenConstants.getExceptionDetails and stores it with setMessage, the same path as the
      // String constructor. The given exception is not passed to any superclass constructor here,
      // so this class keeps only that string.
      setMessage(AuthenConstants.getExceptionDetails(e));
   }

   /**
    * Constructs a {@code LSFSecurityAuthenException} with the given
    * message.
    * 
    * @param msg
    *           The message for this exception.
    */

   public LSFSecurityAuthenException(String msg)
   {
      // Stores the text unchanged, with no category or key. assertForAuth uses this to rewrap
      // IOException and GeneralLawsonSecurityException, passing their getMessage() results
      // straight through.
      setMessage(msg);
   }

   /**
    * Constructs a {@code LSFSecurityAuthenException} with the given
    * key and list of values. The category for this will be as
    * specified in {@code AUTHEN_CAT_STR}.
    * 
    * @param key
    *           Message key
    * @param valList
    *           List of values for the key, represented as strings
    */

   public LSFSecurityAuthenException(String key, String[] valList)
   {
      // Fixes the category to AUTHEN_CAT_STR. For example, ("NO_SERVICE", {name}) becomes category
      // "authen", key "NO_SERVICE" and values [name]. Because (String, String[]) and (String,
      // String, String[]) differ only by the leading category, adding or dropping one string
      // argument silently switches forms.
      setLocalizedMsg(AUTHEN_CAT_STR, key, valList);
   }

   /**
    * Constructs a {@code LSFSecurityAuthenException} with the given
    * category, key and list of values.
    * 
    * @param cat
    *           The exception category
    * @param key
    *           Message key
    * @param valList
    *           List of values for the key, represented as strings
    */

   public LSFSecurityAuthenException(String cat, String key,
            String[] valList)
   {
      // Lets the caller pick the category. getRMID passes ("util", "BADARG", {"(session==null)"})
      // when the session is null, and ("util", "BADARG", {"(rmId==null)"}) when the ACTOR
      // attribute is missing, so both cases share one key and differ only in the value.
      setLocalizedMsg(cat, key, valList);
   }
}
