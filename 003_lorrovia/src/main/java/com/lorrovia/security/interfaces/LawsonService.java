/*
 * Describes a configured service. String constants name its stored attributes, and further
 * constants give the allowed type, version and protocol values. The methods read those attributes,
 * classify the service by type, and add or clear its URL patterns and transaction values. Lookups
 * of protocol, SSO pages, private keys, URL patterns, identities and login tracking declare
 * GeneralLawsonSecurityException, while the plain getters declare none.
 */
package com.lorrovia.security.interfaces;

import java.util.List;

public interface LawsonService extends LawsonModel {
  public static final String SERVICE = "Service";
  public static final String DESCRIPTION = "Description";
  public static final String SERVICETYPE = "ServiceType";
  public static final String VERSION = "Version";
  public static final String LOGINSCHEME = "LoginScheme";
  public static final String LOGINSCHEMEEXPRESSION = "LoginSchemeExpression";
  public static final String ISREFERENCE = "IsReference";
  public static final String REFERENCESERVICENAME = "ReferenceServiceName";
  public static final String ACCOUNTLOCKOUTPOLICY = "AccountLockoutPolicy";
  public static final String PASSWORDRESETPOLICY = "PasswordResetPolicy";
  public static final String ALLOWSANONYMOUS = "AllowsAnonymous";
  public static final String DELETECONSTRAINTS = "DeleteConstraints";
  public static final String ASSIGNMENTCONSTRAINTS = "AssignmentConstraints";
  public static final String PASSWORDPOLICY = "PasswordPolicy"; 
  public static final String SERVICEPROTOCOL = "ServiceProtocol";
  public static final String HASOWNSSOPAGES = "HasOwnSSOPages";
  public static final String LASTSECURITYQUESTION = "LastSecurityQuestion";
  public static final String TRACKLASTLOGIN = "TrackLastSuccessfulLogin";
  public static final String FQDN = "FQDN";
  public static final String HTTPPORT = "HTTPPort";
  public static final String HTTPSPORT = "HTTPSPort";
  public static final String HOMEPAGEURL = "HomePageURL";
  public static final String LOGINPAGEURL = "LoginPageURL";
  public static final String AUTHENTICATINGURL = "AuthenticatingURL";
  public static final String SSOSERVICEPATH = "SSOServicePath";
  public static final String ALLOWALLDOMAINACCESS = "AllowAllDomainAccess";
  
  /**
   * Holds the eighteen keys from SERVICE through TRACKLASTLOGIN in declaration order; the eight
   * keys from FQDN through ALLOWALLDOMAINACCESS are not listed.
   */
  public static final String ATTRKEYS[] = {
    SERVICE, DESCRIPTION, SERVICETYPE, VERSION, LOGINSCHEME, LOGINSCHEMEEXPRESSION, 
    ISREFERENCE, REFERENCESERVICENAME, ACCOUNTLOCKOUTPOLICY, PASSWORDRESETPOLICY, ALLOWSANONYMOUS, 
    DELETECONSTRAINTS, ASSIGNMENTCONSTRAINTS, PASSWORDPOLICY, SERVICEPROTOCOL, HASOWNSSOPAGES,
    LASTSECURITYQUESTION, TRACKLASTLOGIN
  };

  /**
   * Gives seven service type values; each pairs with one of the isDatabaseService through
   * isAS400Machine tests, while isAMachine has no value of its own.
   */
  public static final String TYPE_DATABASE = "Database";
	public static final String TYPE_MI_SOCKET = "MISocket";
	public static final String TYPE_FORM_BASED = "FormBased";
	public static final String TYPE_UNIX = "Unix";
	public static final String TYPE_WINDOWS = "Windows";
	public static final String TYPE_AS400 = "AS400";
	public static final String TYPE_IBMPKI = "IBMPKI";

	/**
	 * Versions are strings, so compare them with equals rather than numerically.
	 */
	public static final String VERSION_1_0 = "1.0";
	public static final String VERSION_1_5 = "1.5";
	public static final String VERSION_2_0 = "2.0";

	/**
	 * These use the same names and strings as the protocol constants in LawsonWebService, so
	 * values from either set compare equal.
	 */
	public static final String PROTOCOL_HTTP_ONLY          = "HTTP_ONLY"         ;
	public static final String PROTOCOL_HTTPS_ONLY         = "HTTPS_ONLY"        ;
	public static final String PROTOCOL_HTTPS_SENSITIVE_ONLY = "HTTPS_SENSITIVE_ONLY";

  /**
   * Accessor names differ from their attribute keys, for example getServiceName beside SERVICE and
   * getType beside SERVICETYPE.
   */
  public abstract String getServiceName();

  public abstract String getDescription();

  public abstract String getType();

  public abstract String getLoginSchemeName(); 
  public abstract String getLoginSchemeExpression();

  /**
   * The boolean says whether this service points at another one, and getReferredServiceName gives
   * that other service's name.
   */
  public abstract boolean refersToAnotherService();
  public abstract String getReferredServiceName();

  /**
   * Each policy is offered both as a resolved object and as its name string.
   */
  public abstract LawsonAccountLockoutPolicy getAccountLockoutPolicy();
  public abstract String getAccountLockoutPolicyName();

  public abstract LawsonPasswordResetPolicy getPasswordResetPolicy();
  public abstract String getPasswordResetPolicyName();

  public abstract boolean supportsAnonymousUsers();

  public abstract String getDeleteConstraints();
  public abstract String getAssignmentConstraints();
  public abstract String getPasswordPolicy(); 

  /**
   * Unlike the plain getters, these two lookups can fail with a checked exception, so callers must
   * handle it.
   */
  public String getServiceProtocol() throws GeneralLawsonSecurityException;

  public boolean hasOwnSSOPages() throws GeneralLawsonSecurityException;

  public boolean hasLoginSchemeExpression();

  public boolean isOptionalProperty(String attrName);

  public boolean isMiscProperty(String attrName);

  public boolean supportsLogout();
  
  public String getVersion();

  /**
   * These are raw List types with no declared element type, so callers cast what they read.
   */
  public List getPrivKeys() throws GeneralLawsonSecurityException;

  public List getServiceUrlPattern(SecurityContext context)
          throws GeneralLawsonSecurityException;

  public String getGreyBoxUrlList(LawsonLoginScheme loginScheme); 
  public String getBlackBoxUrlList(LawsonLoginScheme loginScheme); 

  /** Retrieves the list of identities for this service.
   * 
   * @return All Identities that exist for this service.
   * @throws GeneralLawsonSecurityException
   */
  public String getCompleteIdentityList() throws GeneralLawsonSecurityException;

  public abstract String [][] getHttpDataTransactionValues();
  
  /**
   * Each put has a matching clear; the put methods key entries by int ids, while
   * getServiceUrlPattern returns them as a List.
   */
  public abstract void putServiceUrlPattern(int key, String strPw);
  public abstract void clearServiceUrlPatterns();
  /**
   * Takes a type, an id, a name and a value, whereas LawsonServiceTransactionValue exposes only
   * type, name and value.
   */
  public abstract void putServiceTransactionValue(int type, int id, String name, String value);
  public abstract void clearServiceTransactionValues();
  
  public boolean isAMachine(); 
  public boolean isDatabaseService(); 
  public boolean isFormBasedService();
  public boolean isPKIService();
  public boolean isMISocketService(); 
  public boolean isUnixMachine(); 
  public boolean isWindowsMachine(); 
  public boolean isAS400Machine(); 

  /**
   * Looks up one property by name and, unlike the lookups above, declares no checked exception.
   */
  public String getServiceProperty(String name);

  /** Has this service chosen to track last successful login? */
  public boolean trackLastSuccessfulLogin() throws GeneralLawsonSecurityException;

}
