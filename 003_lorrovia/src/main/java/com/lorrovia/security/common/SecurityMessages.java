/*
 * Holds string constants and nothing else: no state and no methods. Each value is a resource key
 * of the form security.authen.NAME, where NAME repeats the constant's own name.
 */
package com.lorrovia.security.common;

/**
 * This class is used to centralize the resource keys used by the LawsonSecurity
 * Classes
 * 
 * 
 */
public class SecurityMessages
{
  //**************************************************************************
  //  authen.properties
  //**************************************************************************

  public static final String USERNAME = 
    "security.authen.USERNAME";

  /**
   * Holds only the resource key for the password label text, never a password value.
   */
  public static final String PASSWORD = 
    "security.authen.PASSWORD";

  /**
   * Keys for labels on controls and actions follow the same prefix as message keys, so every
   * constant in this class sits in one key namespace.
   */
  public static final String LOGIN_BTN = 
    "security.authen.LOGIN_BTN";

  public static final String CONTINUE =
    "security.authen.CONTINUE";

  public static final String LOGOUT = 
    "security.authen.LOGOUT";

  public static final String TIMED_OUT_COMPLETE = 
    "security.authen.TIMED_OUT_COMPLETE";

  public static final String RESET_MESSAGE = 
    "security.authen.RESET_MESSAGE";

  public static final String RESET_ERROR_MESSAGE = 
    "security.authen.RESET_ERROR_MESSAGE";

  public static final String LOGGED_OUT_MESSAGE = 
    "security.authen.LOGGED_OUT_MESSAGE";

  /**
   * The key suffix is the full constant name, however long, so the Java identifier and the
   * properties entry can be matched by plain text search.
   */
  public static final String CLOSE_BROWSER_TO_COMPLETE_LOGOUT_MESSAGE = 
    "security.authen.CLOSE_BROWSER_TO_COMPLETE_LOGOUT_MESSAGE";
  
  public static final String LOGGING_OUT_MESSAGE = 
    "security.authen.LOGGING_OUT_MESSAGE";

  public static final String BROADCASTING_SESSION_UPDATES_MESSAGE = 
    "security.authen.BROADCASTING_SESSION_UPDATES_MESSAGE";

  public static final String SESSION_CHECK_MESSAGE = 
    "security.authen.SESSION_CHECK_MESSAGE";

  /**
   * The numbered change-password keys are three separate entries, and callers must name each one;
   * none is built from a shared prefix plus an index.
   */
  public static final String CHANGE_PW_MESSAGE1 = 
    "security.authen.CHANGE_PW_MESSAGE1";

  public static final String CHANGE_PW_MESSAGE2 = 
    "security.authen.CHANGE_PW_MESSAGE2";

  public static final String CHANGE_PW_MESSAGE3 = 
    "security.authen.CHANGE_PW_MESSAGE3";

  public static final String REGISTER_MESSAGE1 = 
    "security.authen.REGISTER_MESSAGE1";

  public static final String REGISTER_MESSAGE2 = 
    "security.authen.REGISTER_MESSAGE2";

  public static final String REGISTER_MESSAGE3 = 
    "security.authen.REGISTER_MESSAGE3";

  public static final String ACCESS_DENIED_MESSAGE = 
    "security.authen.ACCESS_DENIED_MESSAGE";
  
  public static final String MALICIOUS_SCRIPT = 
    "security.authen.MALICIOUS_SCRIPT";
  
  public static final String ILLEGAL_URL = 
    "security.authen.ILLEGAL_URL";
  
  /**
   * The last key keeps the same security.authen prefix even though its name describes an
   * evaluation error rather than authentication.
   */
  public static final String SECURITY_EVAL_ERROR = 
    "security.authen.SECURITY_EVAL_ERROR";
}
