/*
 * Declares the attribute keys of a login-scheme model, the fixed strings naming its scheme types
 * and login procedures, and the accessors an implementation supplies. The keys cover identity,
 * credential and other attributes in ten numbered slots each, LDAP bind settings, ten NT domain
 * slots, an AS400 server, delegated login URLs and form fields, and header or response patterns
 * that mark login and logout outcomes. ATTRKEYS lists the keys in declaration order, while the
 * TYPE_ and PROCEDURE_ strings are values that never appear in it. Through LawsonModel it also
 * inherits get(String), which takes a key as its argument.
 */
package com.lorrovia.security.interfaces;

import java.util.HashMap;

public interface LawsonLoginScheme
  extends LawsonModel
{
  /**
   * Interface fields are implicitly public static final, so each key is a compile-time constant
   * copied into the classes that use it; changing a value means recompiling those classes too.
   */
  static public final String LOGINSCHEME = "LoginScheme";
  /**
   * The same name and "Description" text also appear in LawsonPasswordPolicy and
   * LawsonPasswordResetPolicy; a class implementing two of these interfaces cannot refer to
   * DESCRIPTION by its simple name, because the reference is ambiguous.
   */
  static public final String DESCRIPTION = "Description";
  static public final String SCHEMETYPE = "SchemeType";
  /**
   * Slot keys take the form Group.Item[n] with n from 1 to 10, so the first identity slot is
   * "MinIdentAttributes.MinIdentAttribute[1]" and there is no key for an eleventh.
   */
  static public final String MINIDENTATTRIBUTES_MINIDENTATTRIBUTE_1 = "MinIdentAttributes.MinIdentAttribute[1]";
  static public final String MINIDENTATTRIBUTES_MINIDENTATTRIBUTE_2 = "MinIdentAttributes.MinIdentAttribute[2]";
  static public final String MINIDENTATTRIBUTES_MINIDENTATTRIBUTE_3 = "MinIdentAttributes.MinIdentAttribute[3]";
  static public final String MINIDENTATTRIBUTES_MINIDENTATTRIBUTE_4 = "MinIdentAttributes.MinIdentAttribute[4]";
  static public final String MINIDENTATTRIBUTES_MINIDENTATTRIBUTE_5 = "MinIdentAttributes.MinIdentAttribute[5]";
  static public final String MINIDENTATTRIBUTES_MINIDENTATTRIBUTE_6 = "MinIdentAttributes.MinIdentAttribute[6]";
  static public final String MINIDENTATTRIBUTES_MINIDENTATTRIBUTE_7 = "MinIdentAttributes.MinIdentAttribute[7]";
  static public final String MINIDENTATTRIBUTES_MINIDENTATTRIBUTE_8 = "MinIdentAttributes.MinIdentAttribute[8]";
  static public final String MINIDENTATTRIBUTES_MINIDENTATTRIBUTE_9 = "MinIdentAttributes.MinIdentAttribute[9]";
  static public final String MINIDENTATTRIBUTES_MINIDENTATTRIBUTE_10 = "MinIdentAttributes.MinIdentAttribute[10]";
  /**
   * Credential slots follow the same Group.Item[n] form, again numbered 1 to 10.
   */
  static public final String MINCREDATTRIBUTES_MINCREDATTRIBUTE_1 = "MinCredAttributes.MinCredAttribute[1]";
  static public final String MINCREDATTRIBUTES_MINCREDATTRIBUTE_2 = "MinCredAttributes.MinCredAttribute[2]";
  static public final String MINCREDATTRIBUTES_MINCREDATTRIBUTE_3 = "MinCredAttributes.MinCredAttribute[3]";
  static public final String MINCREDATTRIBUTES_MINCREDATTRIBUTE_4 = "MinCredAttributes.MinCredAttribute[4]";
  static public final String MINCREDATTRIBUTES_MINCREDATTRIBUTE_5 = "MinCredAttributes.MinCredAttribute[5]";
  static public final String MINCREDATTRIBUTES_MINCREDATTRIBUTE_6 = "MinCredAttributes.MinCredAttribute[6]";
  static public final String MINCREDATTRIBUTES_MINCREDATTRIBUTE_7 = "MinCredAttributes.MinCredAttribute[7]";
  static public final String MINCREDATTRIBUTES_MINCREDATTRIBUTE_8 = "MinCredAttributes.MinCredAttribute[8]";
  static public final String MINCREDATTRIBUTES_MINCREDATTRIBUTE_9 = "MinCredAttributes.MinCredAttribute[9]";
  static public final String MINCREDATTRIBUTES_MINCREDATTRIBUTE_10 = "MinCredAttributes.MinCredAttribute[10]";
  /**
   * Other-attribute slots follow the same form, numbered 1 to 10.
   */
  static public final String MINOTHERATTRIBUTES_MINOTHERATTRIBUTE_1 = "MinOtherAttributes.MinOtherAttribute[1]";
  static public final String MINOTHERATTRIBUTES_MINOTHERATTRIBUTE_2 = "MinOtherAttributes.MinOtherAttribute[2]";
  static public final String MINOTHERATTRIBUTES_MINOTHERATTRIBUTE_3 = "MinOtherAttributes.MinOtherAttribute[3]";
  static public final String MINOTHERATTRIBUTES_MINOTHERATTRIBUTE_4 = "MinOtherAttributes.MinOtherAttribute[4]";
  static public final String MINOTHERATTRIBUTES_MINOTHERATTRIBUTE_5 = "MinOtherAttributes.MinOtherAttribute[5]";
  static public final String MINOTHERATTRIBUTES_MINOTHERATTRIBUTE_6 = "MinOtherAttributes.MinOtherAttribute[6]";
  static public final String MINOTHERATTRIBUTES_MINOTHERATTRIBUTE_7 = "MinOtherAttributes.MinOtherAttribute[7]";
  static public final String MINOTHERATTRIBUTES_MINOTHERATTRIBUTE_8 = "MinOtherAttributes.MinOtherAttribute[8]";
  static public final String MINOTHERATTRIBUTES_MINOTHERATTRIBUTE_9 = "MinOtherAttributes.MinOtherAttribute[9]";
  static public final String MINOTHERATTRIBUTES_MINOTHERATTRIBUTE_10 = "MinOtherAttributes.MinOtherAttribute[10]";
  /**
   * The three ArrSize keys, one each for the identity, credential and other groups, are attributes
   * of their own, separate from the thirty slot keys.
   */
  static public final String MINIDENTARRSIZE = "MinIdentArrSize";
  static public final String MINCREDARRSIZE = "MinCredArrSize";
  static public final String MINOTHERARRSIZE = "MinOtherArrSize";
  static public final String ALLOWEDSERVICETYPES = "AllowedServiceTypes";
  static public final String SUPPORTSTIMEOUT = "SupportsTimeOut";
  static public final String SUPPORTSSESSIONS = "SupportsSessions";
  static public final String LOGINPROCEDURE = "LoginProcedure";
  /**
   * LDAP bind settings share the LDAPBindProperties prefix, with one dotted sub-key per setting
   * and no numbered slots.
   */
  static public final String LDAPBINDPROPERTIES_PROVIDER = "LDAPBindProperties.Provider";
  static public final String LDAPBINDPROPERTIES_CTXFACTORY = "LDAPBindProperties.CtxFactory";
  static public final String LDAPBINDPROPERTIES_RDN = "LDAPBindProperties.RDN";
  static public final String LDAPBINDPROPERTIES_NAMINGATTR = "LDAPBindProperties.NamingAttr";
  static public final String LDAPBINDPROPERTIES_SEARCHFILTER = "LDAPBindProperties.SearchFilter";
  static public final String LDAPBINDPROPERTIES_MULTIPLECONTAINER = "LDAPBindProperties.MultipleContainer";
  static public final String LDAPBINDPROPERTIES_SEARCHSTRUCTCLASS = "LDAPBindProperties.SearchStructClass";
  /**
   * The key text ends in Property while the constant name ends in PROP, so code matching stored
   * keys has to use the value, not the constant name.
   */
  static public final String LDAPBINDPROPERTIES_REFERRALPROP = "LDAPBindProperties.ReferralProperty";
  static public final String LDAPBINDPROPERTIES_DEREFALIASPROP = "LDAPBindProperties.DerefAliasProperty";
  /**
   * NT domain keys repeat NTDomain as both group and item, giving "NTDomain.NTDomain[1]" through
   * "NTDomain.NTDomain[10]".
   */
  static public final String NTDOMAIN_NTDOMAIN_1 = "NTDomain.NTDomain[1]";
  static public final String NTDOMAIN_NTDOMAIN_2 = "NTDomain.NTDomain[2]";
  static public final String NTDOMAIN_NTDOMAIN_3 = "NTDomain.NTDomain[3]";
  static public final String NTDOMAIN_NTDOMAIN_4 = "NTDomain.NTDomain[4]";
  static public final String NTDOMAIN_NTDOMAIN_5 = "NTDomain.NTDomain[5]";
  static public final String NTDOMAIN_NTDOMAIN_6 = "NTDomain.NTDomain[6]";
  static public final String NTDOMAIN_NTDOMAIN_7 = "NTDomain.NTDomain[7]";
  static public final String NTDOMAIN_NTDOMAIN_8 = "NTDomain.NTDomain[8]";
  static public final String NTDOMAIN_NTDOMAIN_9 = "NTDomain.NTDomain[9]";
  static public final String NTDOMAIN_NTDOMAIN_10 = "NTDomain.NTDomain[10]";
  /**
   * Size key for the NT domain slots, parallel to the three ArrSize keys above.
   */
  static public final String NTDOMAINARRSIZE = "NTDomainArrSize";
  static public final String AS400SERVER = "AS400Server";
  /**
   * Unlike the other keys, this value is upper case with underscores and differs from the constant
   * name, so a case-sensitive lookup needs "BLACK_BOX_SERVICE_CALL_BACK_TIME" exactly.
   */
  static public final String BLACK_BOX_SERVICE_TIME = "BLACK_BOX_SERVICE_CALL_BACK_TIME";//Black Box Service Call Back Time
  static public final String IGNORE_IDENTITY_CASE = "IgnoreIdentityCase";
  /**
   * The six delegated keys name four URLs (servlet, login, logout, logged out) and two form field
   * names (username, password).
   */
  static public final String DELEGATED_SERVLET_URL = "DelegatedServletURL";
  static public final String DELEGATED_LOGIN_URL = "DelegatedLoginURL";
  static public final String DELEGATED_LOGOUT_URL = "DelegatedLogoutURL";
  static public final String DELEGATED_LOGGEDOUT_URL = "DelegatedLoggedoutURL";
  static public final String DELEGATED_USERNAME_FIELD = "DelegatedUsernameField";
  static public final String DELEGATED_PASSWORD_FIELD = "DelegatedPasswordField";
  /**
   * Nine pattern keys come in three sets of header key, header regex and response regex:
   * successful login, unsuccessful login and successful logout; there is no set for an
   * unsuccessful logout.
   */
  static public final String LOGIN_SUCCESSFUL_HEADER_KEY = "LoginSuccessfulHeaderKey";
  static public final String LOGIN_SUCCESSFUL_HEADER_REGEX = "LoginSuccessfulHeaderRegex";
  static public final String LOGIN_SUCCESSFUL_RESPONSE_REGEX = "LoginSuccessfulResponseRegex";
  static public final String LOGIN_UNSUCCESSFUL_HEADER_KEY = "LoginUnsuccessfulHeaderKey";
  static public final String LOGIN_UNSUCCESSFUL_HEADER_REGEX = "LoginUnsuccessfulHeaderRegex";
  static public final String LOGIN_UNSUCCESSFUL_RESPONSE_REGEX = "LoginUnsuccessfulResponseRegex";
  static public final String LOGOUT_SUCCESSFUL_HEADER_KEY = "LogoutSuccessfulHeaderKey";
  static public final String LOGOUT_SUCCESSFUL_HEADER_REGEX = "LogoutSuccessfulHeaderRegex";
  static public final String LOGOUT_SUCCESSFUL_RESPONSE_REGEX = "LogoutSuccessfulResponseRegex";
  
  /**
   * Holds all 78 key constants above, each once and in declaration order, so LOGINSCHEME is at
   * index 0 and MinIdentAttribute[1] at index 3. The array reference is final but its elements are
   * not, so any caller can overwrite an entry for every other user of the interface. A new key is
   * listed here only if it is added by hand as well as declared.
   */
  static public final String[] ATTRKEYS = {LOGINSCHEME,DESCRIPTION,SCHEMETYPE,MINIDENTATTRIBUTES_MINIDENTATTRIBUTE_1,MINIDENTATTRIBUTES_MINIDENTATTRIBUTE_2,MINIDENTATTRIBUTES_MINIDENTATTRIBUTE_3,MINIDENTATTRIBUTES_MINIDENTATTRIBUTE_4,MINIDENTATTRIBUTES_MINIDENTATTRIBUTE_5,MINIDENTATTRIBUTES_MINIDENTATTRIBUTE_6,MINIDENTATTRIBUTES_MINIDENTATTRIBUTE_7,MINIDENTATTRIBUTES_MINIDENTATTRIBUTE_8,MINIDENTATTRIBUTES_MINIDENTATTRIBUTE_9,MINIDENTATTRIBUTES_MINIDENTATTRIBUTE_10,MINCREDATTRIBUTES_MINCREDATTRIBUTE_1,MINCREDATTRIBUTES_MINCREDATTRIBUTE_2,MINCREDATTRIBUTES_MINCREDATTRIBUTE_3,MINCREDATTRIBUTES_MINCREDATTRIBUTE_4,MINCREDATTRIBUTES_MINCREDATTRIBUTE_5,MINCREDATTRIBUTES_MINCREDATTRIBUTE_6,MINCREDATTRIBUTES_MINCREDATTRIBUTE_7,MINCREDATTRIBUTES_MINCREDATTRIBUTE_8,MINCREDATTRIBUTES_MINCREDATTRIBUTE_9,MINCREDATTRIBUTES_MINCREDATTRIBUTE_10,MINOTHERATTRIBUTES_MINOTHERATTRIBUTE_1,MINOTHERATTRIBUTES_MINOTHERATTRIBUTE_2,MINOTHERATTRIBUTES_MINOTHERATTRIBUTE_3,MINOTHERATTRIBUTES_MINOTHERATTRIBUTE_4,MINOTHERATTRIBUTES_MINOTHERATTRIBUTE_5,MINOTHERATTRIBUTES_MINOTHERATTRIBUTE_6,MINOTHERATTRIBUTES_MINOTHERATTRIBUTE_7,MINOTHERATTRIBUTES_MINOTHERATTRIBUTE_8,MINOTHERATTRIBUTES_MINOTHERATTRIBUTE_9,MINOTHERATTRIBUTES_MINOTHERATTRIBUTE_10,MINIDENTARRSIZE,MINCREDARRSIZE,MINOTHERARRSIZE,ALLOWEDSERVICETYPES,SUPPORTSTIMEOUT,SUPPORTSSESSIONS,LOGINPROCEDURE,LDAPBINDPROPERTIES_PROVIDER,LDAPBINDPROPERTIES_CTXFACTORY,LDAPBINDPROPERTIES_RDN,LDAPBINDPROPERTIES_NAMINGATTR,LDAPBINDPROPERTIES_SEARCHFILTER,LDAPBINDPROPERTIES_MULTIPLECONTAINER,LDAPBINDPROPERTIES_SEARCHSTRUCTCLASS,LDAPBINDPROPERTIES_REFERRALPROP,LDAPBINDPROPERTIES_DEREFALIASPROP,NTDOMAIN_NTDOMAIN_1,NTDOMAIN_NTDOMAIN_2,NTDOMAIN_NTDOMAIN_3,NTDOMAIN_NTDOMAIN_4,NTDOMAIN_NTDOMAIN_5,NTDOMAIN_NTDOMAIN_6,NTDOMAIN_NTDOMAIN_7,NTDOMAIN_NTDOMAIN_8,NTDOMAIN_NTDOMAIN_9,NTDOMAIN_NTDOMAIN_10,NTDOMAINARRSIZE,AS400SERVER,BLACK_BOX_SERVICE_TIME,IGNORE_IDENTITY_CASE,DELEGATED_SERVLET_URL,DELEGATED_LOGIN_URL,DELEGATED_LOGOUT_URL,DELEGATED_LOGGEDOUT_URL,DELEGATED_USERNAME_FIELD,DELEGATED_PASSWORD_FIELD,LOGIN_SUCCESSFUL_HEADER_KEY,LOGIN_SUCCESSFUL_HEADER_REGEX,LOGIN_SUCCESSFUL_RESPONSE_REGEX,LOGIN_UNSUCCESSFUL_HEADER_KEY,LOGIN_UNSUCCESSFUL_HEADER_REGEX,LOGIN_UNSUCCESSFUL_RESPONSE_REGEX,LOGOUT_SUCCESSFUL_HEADER_KEY,LOGOUT_SUCCESSFUL_HEADER_REGEX,LOGOUT_SUCCESSFUL_RESPONSE_REGEX};
  // constants names for LoginSchemeType
  static public final String TYPE_WEB_UP_LOGIN              = "WebUPLogin";
  /**
   * These are values rather than attribute keys, so none of them is in ATTRKEYS.
   */
  static public final String TYPE_OS_LOGIN                  = "OSLogin";
  static public final String TYPE_NT_LOGIN                  = "NTLogin";
  static public final String TYPE_DB_LOGIN                  = "DBLogin";
  static public final String TYPE_MI_LOGIN                  = "MovexLogin";
  static public final String TYPE_NO_LOGIN                  = "NoLogin"; // Implied Login
  static public final String TYPE_GREYBOX_UP_LOGIN          = "GreyBoxUPLogin";
  static public final String TYPE_BLACKBOX_UP_LOGIN          = "BlackBoxUPLogin";
  static public final String TYPE_PKI_LOGIN                 = "PKILogin";
  
  // constants names for LoginProcedures
  static public final String PROCEDURE_LDAP_BIND               = "LDAPBind";
  /**
   * Login procedure values, like the scheme types, are not attribute keys and are absent from
   * ATTRKEYS.
   */
  static public final String PROCEDURE_XREF_LOOKUP             = "XRefLookup";
  static public final String PROCEDURE_IBM_WAS                 = "IBMWAS";
  static public final String PROCEDURE_JAAS                    = "JAAS";
  /**
   * These three values are upper case with underscores, unlike the mixed-case procedure values
   * around them, so a case-sensitive comparison must use this exact form.
   */
  static public final String PROCEDURE_PRIVILEGED_ID           = "USE_PRIVILEGED_ID";
  static public final String PROCEDURE_USER_ID                 = "USE_USER_ID";
  static public final String PROCEDURE_USER_AND_PRIVILEGED_ID  = "USE_USER_AND_PRIVILEGED_ID";
  static public final String PROCEDURE_NTLM                    = "NTLM";
  static public final String PROCEDURE_AS400                   = "AS400";
  static public final String PROCEDURE_IBMPKI                  = "IBMPKI";
  static public final String PROCEDURE_DELEGATED               = "DELEGATED";

  /**
   * Interface methods are implicitly public and abstract, so the getters with and without the
   * public modifier are declared alike.
   */
  String getName();
  String getHttpUrl();
  String getLoginUrl();
  /**
   * Each delegated getter matches a DELEGATED_ key by name.
   */
  public String getDelegatedServletUrl();
  public String getDelegatedLoginUrl();
  public String getDelegatedLogoutUrl();
  public String getDelegatedLoggedoutUrl();
  public String getDelegatedUsernameField();
  public String getDelegatedPasswordField();
  /**
   * The nine pattern getters pair by name with the LOGIN_ and LOGOUT_ pattern keys, and likewise
   * have no unsuccessful-logout counterpart.
   */
  public String getLoginSuccessfulHeaderKey();
  public String getLoginSuccessfulHeaderRegex();
  public String getLoginSuccessfulResponseRegex();
  public String getLoginUnsuccessfulHeaderKey();
  public String getLoginUnsuccessfulHeaderRegex();
  public String getLoginUnsuccessfulResponseRegex();
  public String getLogoutSuccessfulHeaderKey();
  public String getLogoutSuccessfulHeaderRegex();
  public String getLogoutSuccessfulResponseRegex();
  String getDescription();
  String getSchemeType();
  /**
   * Each attribute list comes back as one String, not an array; the per-slot accessors further
   * down take an int index instead.
   */
  String getMinimumIdentityAttributeList();
  String getMinimumCredentialAttributeList();
  String getMinimumOtherAttributeList();
  String getAllowedServiceTypes();
  /**
   * This result and those of isIgnoreIdentityCase, getSupportsSessions and isMultipleContainer are
   * Boolean wrappers whose type permits null; unboxing a null into boolean throws
   * NullPointerException.
   */
  public Boolean getSupportsTimeOut();
  public Boolean isIgnoreIdentityCase();
  public Boolean getSupportsSessions();
  String getLoginProcedure();
  public String getProvider();
  public Boolean isMultipleContainer();
  public String getSearchFilter();
  public String getSearchStructuralClass();
  public String getReferralProperty();
  public String getDerefAliasProp();
  public String getCtxFactory();
  public String getRDN();
  public String getURI(String service);
  public String getNamingAttr();
  
  public boolean isType(String type);
  public String getStringProperty(String des);
  /**
   * The only method declared here with a checked exception; its raw HashMap parameter fixes no key
   * or value types, so the compiler checks nothing about what is put in it.
   */
  public String getInfoForLoginProcedureAsXML(SecurityContext sctx, HashMap map) throws GeneralLawsonSecurityException;
  /**
   * The three slot getters take an int, while the matching keys number their slots 1 to 10 in
   * brackets.
   */
  public String getMinIdentAttribute(int index);
  public String getMinCredAttribute(int index);
  public String getMinOtherAttribute(int index);
  /**
   * NT domains are offered both as one list String and per slot by index, mirroring the identity,
   * credential and other groups.
   */
  public String getNTDomainList();
  public String getNTDomain(int index);
  public String getAS400Server();
  /**
   * The callback timeout is returned as a String, so any numeric use needs the caller to parse it.
   */
  public String getCallBackTimeout();
  public String getAuthenType();
}
