/*
 * Holds the string and number constants shared across the authentication package (configuration
 * keys, tag names, LDAP attribute and object class names, defaults and fixed choice lists)
 * together with static helpers that check entered choices, split and merge delimited lists,
 * flatten LDAP attribute data and write audit records. The get...Choices helpers build a new array
 * from the constants on each call. The matching getValid... helpers map an entered string back to
 * a canonical constant, or return null when it is not recognised. The list helpers fall into two
 * groups. Those built on StringTokenizer skip empty tokens, while split and mergeStrList collect
 * into hash collections, so duplicates collapse and output order is not input order.
 * getArrayListFromAttribute and getMapFromLDAPMap form a path from JNDI attributes to a map of
 * single values or lists. Apart from the static KEYINFO table, nothing is held between calls, so
 * the helpers can be called in any order.
 */
package com.lorrovia.lawsec.authen;

import com.lorrovia.lawsec.author.mgr.PersistenceMgr;
import com.lorrovia.lawsec.util.AuditLogger;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import javax.naming.NamingException;
import javax.naming.directory.Attribute;

/**
 * Package-private and final, so only classes in this package reach it and it cannot be subclassed;
 * every member is static and is used through the class name.
 */
final class AuthenConstants{

  public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/authen/Attic/AuthenConstants.java,v 1.19.6.1.2.13 2009/06/03 17:08:26 devuser Exp $";
  static final String  ATTRIBUTES               = "ATTRIBUTES";
  static final String  CREDTATTRS               = "CREDTATTRS";
  static final String  ATTRNAME                 = "ATTRNAME";
  static final String  TEXT                     = "TEXT";
  static final String  MASK                     = "MASK";
  static final String  REQUIRED                 = "REQUIRED";
  static final String  EDITABLE                 = "EDITABLE";
  static final String  EDIT                     = "EDIT";
  /**
   * A single NUL character, not the digit zero, so it is one char long wherever it serves as a
   * delimiter.
   */
  static final String  ATTR_DELIM               = "\0";
  static final String  DUMMY_ROOT_NODE_4_BATCH  = "BATCH_LOAD";
  static final String  ACTIVE                   = "Active";
  static final String   ASYM_ALGO_ELG                = "ELG";
  static final String   ASYM_ALGO_RSA                = "RSA";
  static final String   ASYM_ALGO_PASS_RECOVERY      = "SHA-1";
  static final String   AUTH_CFG_MAC_ALGO            = "HmacSHA1";
  static final String   AUTH_COMM_MAC_ALGO           = "HmacSHA1";
  static final String   AUTH_DAT_FILE_NAME           = "authen.dat";
  static final String   AUTH_DAT_MAC_ALGO            = "HmacSHA1";
  static final String   AUTH_DAT_VERSION             = "1.2";
  /**
   * These three bracketed tokens appear word for word inside DEFAULT_LDAP_SEARCH_FILTER, so
   * matching text replacement on the filter can fill in the naming attribute, its value and the
   * structural object class.
   */
  static final String   SF_TAG_NAMING_ATTR           = "<NAMING_ATTR>";
  static final String   SF_TAG_NAMING_ATTR_VALUE     = "<NAMING_ATTR_VALUE>";
  static final String   SF_TAG_STRUCTURAL_OBJCLASS_VALUE     = "<STRUCTURAL_OBJCLASS_VALUE>";
  static final String   SERVER_LIST                  = "server.list";
  static final String   DEFAULT_CONFIG_FILE_NAME     = "lsservice.properties";
  static final String   DEFAULT_PROVIDER_URL         = "ldap://localhost:389";
  static final String   DEFAULT_INITIAL_FACTORY      = "com.sun.jndi.ldap.LdapCtxFactory";
  /**
   * An LDAP filter that ANDs two equality tests; it is not usable as is until its three bracketed
   * tokens are replaced with real names and values.
   */
  static final String   DEFAULT_LDAP_SEARCH_FILTER   = "(&(<NAMING_ATTR>=<NAMING_ATTR_VALUE>)(objectclass=<STRUCTURAL_OBJCLASS_VALUE>))";
  static final String   COMMA                  = ",";
  static final String  CHOICE                   = "CHOICE";
  static final String  CLASS_BASIC              = "Basic";
  static final String  CLASS_FORM               = "Form";
  static final String  CLASS_NONE               = "None";
  static final String  CLASS_REF                = "Refererence";
  static final String  CLASS_OS                 = "OS";
  static final String  CLASS_NT                 = "NT";
  static final String  CLASS_DB                 = "DB";
  static final String  CLASS_IBMPKI             = "IBMPKI";
  static final String  CLASS_AGENT              = "Agent";
  /**
   * Same text as RMID; both are the "cn=" prefix of a relative distinguished name.
   */
  static final String  CN                       = "cn=";
  static final String  CNSTAR                   = "cn=*";
  static final String   COLON                        = ":";
  static final String   CREATE                       = "NEW";
  static final String  SSO_SERVICE_NAME         = "sso";
  static final String  EQUAL                    = "=";
  static final String  GENERIC_URLMAP_QUESTION  = "Please enter a URL or a URL map";
  static final String  ID                       = "ID";
  static final String  TAG_INITIAL_CONTEXT_FACTORY     = "INITIAL_CONTEXT_FACTORY";
  static final String  KEY                      = "KEY";
  static final String  LDAP_ATTR_CN             = "cn";
  static final String  LDAP_ATTR_OU             = "ou";
  static final String  LDAP_OC_INETORGPERSON    = "inetOrgPerson";
  static final String  RM_ATTR_CREDENTIAL_ATTR_LIST   = "CredentialAttrList";
  static final String  RM_ATTR_HAS_CREDENTIAL   = "HasCredential";
  static final String  RM_ATTR_TARGET_URL       = "TargetUrl";
  static final String   RM_ATTR_IDENTITY_ATTR_LIST   = "IdentityAttrList";
  static final String   RM_ATTR_ATTR_LIST            = "SvcEntryAttrList";
  static final String   RM_OPT_ATTR_LIST             = "OptionalAttrList";
  static final String   RM_USER_ATTR_LIST            = "UserAttrList";
  static final String   LDAP_ATTR_IS_INTERACTIVE     = "lwsnssoIsInteractive";
  static final String   RM_ATTR_NAME                 = "Name";
  static final String  LDAP_ATTR_LOGINIDS       = "lwsnssoLoginIds";
  static final String  LDAP_ATTR_HTTPENDPOINT   = "lwsnssoHTTPEndPoint";
  static final String  LDAP_ATTR_HEPGROUP       = "lwsnssoHEPGroup";
  static final String  LDAP_ATTR_FQDN           = "lwsnssoFQDN";
  static final String  LDAP_ATTR_HTTPPORT       = "lwsnssoHTTPPort";
  static final String  LDAP_ATTR_HTTPSPORT      = "lwsnssoHTTPSPort";
  static final String  lDAP_ATTR_LISTOFHEPS     = "lwsnssoListOfHEPs";
  static final String  RM_ATTR_HTTPENDPOINT     = "HTTPEndPoint";
  /**
   * SSO_ATTR_HTTPENDPOINT and SSO_ATTR_HEP hold the same text, as do SSO_ATTR_HEPGROUP and
   * SSO_ATTR_GROUP_NAME, so equals checks cannot tell members of either pair apart.
   */
  static final String  SSO_ATTR_HTTPENDPOINT    = "HTTP End Point";
  static final String   SSO_ATTR_HEPGROUP            = "HTTP End Point Group";
  static final String  LOAD_HEPGRP_FILENAME     = "load hep group";
  static final String  LOAD_HEP_FILENAME        = "load hep ";
  static final String  LDAP_ATTR_SSODOMAIN      = "lwsnssoSSODomain";
  static final String  LDAP_ATTR_PRIMARYSERVICE = "lwsnssoPrimaryService";
  static final String  LDAP_ATTR_DESCRIPTION    = "description";
  static final String  LOAD_SSODOMAIN_FILENAME  = "load sso domain ";
  static final String  RM_ATTR_LOGINPROCEDURE   = "LoginProcedure";
  static final String  RM_ATTR_LOGINSCHEME      = "LoginScheme";
  static final String  RM_ATTR_LOGINSCHEMENAME  = "LoginSchemeName";
  static final String  RM_ATTR_LOGINSCHEMEEXPRESSION   = "LoginSchemeExpression";
  static final String  LDAP_ATTR_ALL_ATTR_VALUE_LIST    = "lwsnssoAllAttrValueList";
  static final String  LDAP_ATTR_LWSNRMGENID    = "lwsnssoRMId";
  static final String  LDAP_ATTR_LIST_OF_IDS    = "lwsnssoListOfIDs";
  static final String  RM_ATTR_MODIFYTIMESTAMP  = "ModifyTimeStamp";
  static final String   RM_ATTR_SERVICENAME          = "ServiceName";
  static final String   RM_ATTR_SERVICERELATIONS     = "ServiceRelations";
  static final String   RM_ATTR_ID                   = "ID";
  static final String  DEFAULT_LAWSON_PRIMARY_SERVICE = "IOS";
  static final String  ATTR_OSSERVICENAME       = "OSServiceName";
  static final String   SSO_ATTR_FQDN                = "FQDN";
  static final String   SSO_ATTR_HTTPPORT            = "HTTP Port";
  static final String   SSO_ATTR_HTTPSPORT           = "HTTPS Port";
  static final String   SSO_ATTR_SSODOMAIN           = "SSO Domain";
  static final String   SSO_ATTR_PRIMARYSERVICE      = "SSO Domain Primary Service";
  static final String  SSO_ATTR_DESCRIPTION     = "SSO Domain Description";
  static final String   SSO_ATTR_GROUP_NAME          = "HTTP End Point Group";
  static final String   SSO_ATTR_GROUP_ADD_HEP       = "Add HTTP End Point";
  static final String   SSO_ATTR_GROUP_DELETE_HEP    = "Remove HTTP End Point";
  static final String   SSO_ATTR_HEP                 = "HTTP End Point";
  static final String  RM_DEFAULT_CFG           = "default";
  static final String  CFG_RESOURCES_DN         = "com.lorrovia.lawrm.rmMetaMgr.resourceManager";
  /**
   * Every CFG_*_DN container below sits directly under o=lwsnSecData and differs only in its ou
   * value.
   */
  static final String   CFG_PROFILE_DN               = "ou=Profiles,o=lwsnSecData";
  static final String  CFG_SVCXREF_DN           = "ou=svcXref,o=lwsnSecData";
  static final String  CFG_PRIVSVC_DN           = "ou=privSvc,o=lwsnSecData";
  static final String  CFG_IDXREF_DN            = "ou=idXref,o=lwsnSecData";
  static final String  CFG_XREFSEQ_DN           = "ou=xrefSeq,o=lwsnSecData";
  static final String  CFG_HTTPENDPOINT_DN      = "ou=httpEndPoint,o=lwsnSecData";
  static final String  CFG_HEPGROUP_DN          = "ou=hepgroup,o=lwsnSecData";
  static final String  CFG_SSODOMAIN_DN         = "ou=ssodomain,o=lwsnSecData";
  static final String   LDAP_OBJ_SSODOMAIN           = "lwsnssoLsSSODomain";
  static final String  CFG_XREFSEQ_NODE         = "xrefSeq";
  static final String  CFG_HEP_XREFSEQ_NODE     = "HttpEndPointSeq";
  static final String  CFG_MACHINE_SERVICENAME  = "server.servicename";
  static final String  LDAP_OBJ_LSIDENREF       = "lwsnssoLsIdenRef";
  static final String  LDAP_OBJ_LSIDENTITY      = "lwsnssoLsIdentity";
  static final String  LDAP_OBJ_OBJECTCLASS     = "objectclass";
  static final String  RM_OBJ_SERVICECLASS      = "Service";
  static final String  LDAP_OBJ_TOP             = "top";
  static final String  LDAP_OBJ_OU              = "organizationalunit";
  static final String  RM_OBJ_PEOPLE            = "People";
  static final String  LDAP_OBJ_SECLOGINSET     = "lwsnssoSecLoginSet";
  static final String  LDAP_OBJ_SECSERVICE      = "lwsnssoSecService";
  static final String   LDAP_OBJ_HTTP_END_POINT      = "lwsnssoLsHEP";
  static final String   LDAP_OBJ_HTTP_END_POINT_GROUP = "lwsnssoLsHEPGroup";
  /**
   * Concatenating LDAP_PROTOCOL, a host such as localhost and LDAP_DEFAUL_PORT yields the same
   * text as DEFAULT_PROVIDER_URL.
   */
  static final String  LDAP_PROTOCOL            = "ldap://";
  static final String  LDAP_DEFAUL_PORT         = ":389";
  static final String  LOADFILENAME             = "load service resouce";
  static final String  EXPORTFILENAME           = "export service resouce";
  static final String  OBJCLASS                 = "objectclass";
  static final String  OPTION_SET               = "SET";
  static final String  OSTYPE_UNIX              = "unix";
  static final String  OSTYPE_WIN               = "windows";
  static final String  OSTYPE_AS400             = "as400";
  static final String  OPTION_VERIFY            = "VERIFY";
  static final String   PACKAGE_AUTHEN               = "com.lorrovia.lawsec.authen";
  /**
   * Standard JCE password-based cipher names; getPBEAlgoChoices offers exactly these five and
   * getValidPBEEncryptAlgo accepts exactly these five.
   */
  static final String  PBE_MD5_DES              = "PBEWithMD5AndDES";
  static final String  PBE_SHA_128BitRC4        = "PBEWithSHAAnd128BitRC4";
  static final String  PBE_SHA_3Key3Des         = "PBEWithSHAAnd3-KeyTripleDES-CBC";
  static final String  PBE_SHA_BLOWFISH         = "PBEWithSHAAndBlowfish";
  static final String  PBE_SHA_IDEA             = "PBEWithSHAAndIDEA-CBC";
  /**
   * Bracketed tokens of the same form as the SF_TAG_* ones, for host, port and protocol
   * replacement inside template text.
   */
  static final String  PLACEHOLDER_HOST         = "<HOST>";
  static final String  PLACEHOLDER_PORT         = "<PORT>";
  static final String  PLACEHOLDER_PROTO        = "<PROTO>";
  static final String  PERIOD                   = ".";
  static final String  PROP_CRYPTOPROVIDER      = "CRYPTOPROVIDER";
  static final String  PROP_USE_ENCRYPTION      = "USE_ENCRYPTION";
  static final String  PROP_PBEALGO             = "PBEALGO";
  static final String  PROP_SYMALGO             = "SYMALGO";
  static final String  PROP_SYMALGOSIZE         = "SYMALGOSIZE";
  static final String  PROP_OSLOGIN             = "OSLOGIN";
  static final String  PROP_OSGROUP             = "OSGROUP";
  static final String  PROP_SSO_CONF_PASSWORD   = "SSO_CONF_PASSWORD";
  static final String  PROP_PASSWORD_RECOVERY   = "PASSWORD_RECOVERY";
  static final String  PROP_RECOVERY_EMAIL_ID   = "RECOVERY_EMAIL_ID";
  static final String  PROP_RECOVERY_EMAIL_PORT = "RECOVERY_EMAIL_PORT";
  static final String  PROP_RECOVERY_SMTP_SERVER= "RECOVERY_SMTP_SERVER";
  static final String  PROP_LDAP_PROVIDER_URL   = "LDAP_PROVIDER_URL";
  static final String  PROP_LDAP_INITIAL_CONTEXT_FACTORY  = "LDAP_INITIAL_CONTEXT_FACTORY";
  static final String  PROP_LDAP_USER           = "LDAPBINDDN";
  static final String  PROP_LDAP_PASSWORD       = "LDAPPASSWORD";
  static final String  PROP_LAWSEC_PARENT_DN    = "RMPARENTDN";
  static final String   PROP_LDAP_PROTOCOL           = "LDAP_PROTOCOL";
  static final String   PROP_SSO_LS_PROTOCOL         = "SSO_LS_PROTOCOL";
  static final String  PROP_PRIMARY_SERVICE     = "PRIMARY_SERVICE";
  static final String  PROP_SESSION_TIMEOUT     = "SESSION_TIMEOUT";
  static final String  PROP_KS_ORG_UNIT         = "KS_ORG_UNIT";
  static final String  PROP_KS_ORG              = "KS_ORG";
  static final String  PROP_KS_CITY             = "KS_CITY";
  static final String  PROP_KS_STATE            = "KS_STATE";
  static final String  PROP_KS_COUNTRY          = "KS_COUNTRY";
  static final String  RM_TYPE_SERVICE          = "Service";
  static final String  RMID                     = "cn=";
  static final String  RESOURCEID               = "RDID";
  static final String  REQUESTCACHEID           = "RequestCacheID";
  static final String  RMACTIVE_METADATA        = "RMACTIVE_METADATA";
  static final String  RMAPIINIT                = "RMApiInit";
  static final String  RMMETAATTRIBUTELOCATION  = "RMMETAATTRIBUTELOCATION"; 
  static final String  RMMETAOBJECTLOCATION     = "RMMETAOBJECTLOCATION";
  static final String  RMMETA_ROOT              = "RMMETA_ROOT";
  static final String  SECURITY_AUTHENTICATION  = "SECURITY_AUTHENTICATION";
  static final String  SECURITY_CREDENTIALS     = "SECURITY_CREDENTIALS";
  static final String  SECURITY_PRINCIPAL       = "SECURITY_PRINCIPAL";
  /**
   * A two-character separator, so code splitting on it must step past both chars; split does this
   * by adding the whole delimiter length.
   */
  static final String  SEPERATOR                = "::";
  /**
   * The braces are literal characters in this filter text, not an LDAP construct.
   */
  static final String  SERVICE_SEARCH_FILTER    = "({ServiceName}=*)";
  static final String  SERVICEPROPERTY_PASSWORD = "PasswordField";
  static final String  SERVICEPROPERTY_USERNAME = "UsernameField";
  static final String  SHUTDOWN                 = "SHUTDOWN";
  static final String   SSO_CERTALIAS                = "LSAUTHENSSO";
  static final String   SSO_COOKIE                   = "C.LWSN";
  static final String  SSO_EXPFILENAME          = "testcert.exp";
  static final String  SSO_KS_NAME              = ".ssokeystore";
  static final String  SSO_LOGIN_PAGE_PATH      = "/login.html";
  static final String  SSO_LOGIN_PAGE_TAG       = "|$|";
  static final String   SSO_LOG_FILE_NAME_EXT        = "log";
  static final String   SSO_NAVLET_ATTR_SVC          = "svc";
  static final String   SSO_NAVLET_ATTR_URL          = "navletUrl";
  static final String   SSO_REQUEST_GET_AUTH         = "getAuth";
  static final String   SSO_REQUEST_GET_SVC_AUTH     = "getSvcAuth";
  static final String   SSO_REQUEST_GET_ALL_OS       = "getAllOSSvc";
  static final String  SSO_TS_NAME              = ".ssotruststore";
  static final String  STAR                     = "*";
  //Choices for the password encryption algorithm
  static final String  SYM_ALGO_3DES            = "3DES";
  /**
   * getValidSymEncryptAlgo accepts exactly these five spellings, compared with case-sensitive
   * equals.
   */
  static final String  SYM_ALGO_AES             = "AES";
  static final String  SYM_ALGO_BLOWFISH        = "BLOWFISH";
  static final String  SYM_ALGO_DES             = "DES";
  static final String  SYM_ALGO_RC4             = "RC4";
  
  
  static final String  TAG_ADDR                       = "ADDR";
  static final String  TAG_ADMIN                      = "ADMIN";
  static final String  TAG_ADMIN_PASS                 = "ADMIN_PASS";
  static final String  TAG_AUTHEN                     = "AUTHEN";
  static final String  TAG_ATTRIBUTE                  = "ATTRIBUTE";
  static final String  TAG_AUTH_ASSERT_FAIL           = "AUTHASSERTFAIL";
  static final String  TAG_AUTH_ASSERT_FAIL_ERRORPAGE = "AUTHASSERTFAILERRORPAGE";
  static final String  TAG_AUTH_SERVER                = "AUTH_SERVER";
  static final String  TAG_AUTH_TYPE                  = "AUTH_TYPE";
  static final String  TAG_PROVISION_CFG              = "PROVISION";
  static final String  TAG_AUTO_PROVISION             = "AUTO_PROVISION";
  static final String  TAG_BASIC                      = "BASIC";
  static final String  TAG_CITY                       = "CITY";
  static final String  TAG_COMPLETE_IDENTITY_LIST     = "COMPLETE_IDENTITY_LIST";
  static final String  TAG_CONFIG                     = "CONFIG";
  static final String   TAG_SERVICE_KEYS             = "SERVICE_KEYS";
  static final String  TAG_COUNTRY                    = "CT";
  static final String  TAG_DATA                       = "DATA";
  static final String  TAG_DBCONFIG                   = "DBCONFIG";
  static final String  TAG_DBPRIVUSER                 = "DBPRIVUSER";
  static final String  TAG_DBPASS                     = "DBPASS";
  static final String  TAG_DIRTY                      = "DIRTY";
  static final String  TAG_DATASTORE                  = "DATASTORE";
  static final String  TAG_ENCRYPTION                 = "ENCRYPTION";
  static final String  TAG_FORM                       = "FORM";
  static final String  TAG_FORM_VALUES                = "FORM_VALUES";
  static final String  TAG_FORMAT                     = "FORMAT";
  static final String  TAG_HISTORY                    = "HISTORY";
  static final String  TAG_HTTPSURL                   = "HTTPSURL";
  static final String  TAG_AUTHENTICATINGURL          = "AUTHENTICATINGURL";
  static final String  TAG_HTTPURL                    = "HTTPURL";
  static final String  TAG_IDENTITY                   = "IDENTITY";
  static final String   TAG_HTTPENDPOINT             = "HTTPENDPOINT";
  static final String   TAG_HTTPENDPOINTGROUP        = "HTTPENDPOINTGROUP";
  static final String   TAG_HEPUID                   = "UID";
  static final String   TAG_HEPFQDN                  = "FQDN";
  static final String   TAG_HTTPSPORT                = "HTTPSPORT";
  static final String   TAG_HTTPPORT                 = "HTTPPORT";
  static final String  TAG_IS_IDENT_ATTR              = "IS_IDENT_ATTR";
  static final String  TAG_INCLUDE                    = "INCLUDE";
  static final String   TAG_INTERACTIVE              = "INTERACTIVE";
  static final String   TAG_KSDATA                   = "KSDATA";
  static final String  TAG_TSDATA                     = "KEYSTOREDATA";
  static final String  TAG_KEY                        = "KEY";
  static final String  TAG_LDAP                       = "LDAP";
  static final String   TAG_LDAPADDRESS              = "LDAPADDRESS";
  static final String   TAG_LDAPPORT                 = "LDAPPORT";
  static final String   TAG_LDAPPROTO                = "LDAPPROTO";
  static final String  TAG_LOGIN                      = "LOGIN";
  static final String  TAG_LOGINSCHEME                = "LOGINSCHEME";
  static final String  TAG_LOGINSCHEMENAME            = "LOGINSCHEMENAME";
  static final String  TAG_LOGINSCHEMEEXPRESSION      = "LOGINSCHEMEEXPRESSION";
  static final String  TAG_NAME                       = "NAME";
  static final String  TAG_OPEN_AUTHENTYPE            = "AUTHEN_TYPE";
  static final String  TAG_OPEN_AUTHURLFIELDNAME      = "AUTHURL_FIELD_NAME";
  static final String  TAG_OPEN_BLACKBOX              = "BLACKBOX";
  static final String  TAG_OPEN_BLACKBOXSERVICES      = "BLACKBOXSERVICES";
  static final String  TAG_OPEN_CHANGEPASSWORD        = "CHANGE_PASSWORD";
  static final String  TAG_OPEN_GREYBOX               = "GREYBOX";
  static final String  TAG_OPEN_HTTPURL               = "HTTPURL";
  static final String  TAG_OPEN_LINKURL               = "LINKURL";
  static final String  TAG_OPEN_LOGINURL              = "LOGINURL";
  static final String  TAG_OPEN_ORIGURLFIELDNAME      = "ORIGURL_FIELD_NAME";
  static final String  TAG_OPEN_PASSWORDNAMEFIELD     = "PASSWORDNAMEFIELD";
  static final String  TAG_OPEN_PASSWORDVALUE         = "PASSWORDVALUE";
  static final String  TAG_OPEN_USERNAMEFIELD         = "USERNAMEFIELD";
  static final String  TAG_OPEN_USERNAMEVALUE         = "USERNAMEVALUE";
  static final String  TAG_ORG                        = "ORG";
  static final String  TAG_ORGUNIT                    = "ORGUNIT";
  static final String  TAG_OSGROUP                    = "OSGROUP";
  static final String  TAG_OSLOGIN                    = "OSLOGIN";
  static final String  TAG_OVERRIDE                   = "OVERRIDE";
  static final String  TAG_PASS                       = "PASS";
  static final String  TAG_PATH                       = "PATH";
  static final String   TAG_PURPOSE                 = "PURPOSE";
  static final String  TAG_SMTPADDRESS               = "SMTPSERVER";
  static final String  TAG_EMAILPORT                 = "EMAILPORT";
  static final String  TAG_EMAILID                   = "EMAILID";
  static final String  TAG_PASSWORDRECOVERY          = "PASSWORDRECOVERY";
  static final String  TAG_PASSWORD_PROMPT           = "PASSWORDPROMPT";
  static final String   TAG_PASSWDFIELD             = "PASSWDFIELD";
  static final String  TAG_PBE_ALGO                  = "PBEALGO";
  static final String   TAG_PDATA                    = "PDATA";
  static final String  TAG_PORT                       = "PORT";
  static final String  TAG_PRIMARYTARGETLOOKUP        = "PRIMARYTARGETLOOKUP";
  //Choice for the database service based agent
  static final String  TAG_PRIVUSER             = "PRIVUSER";
  static final String  TAG_PRIVILEGED   = "PRIVILEGED";
  static final String  TAG_KEYED_PRIVILEGED   = "KEYED_PRIVILEGED";
  static final String  TAG_PROTO                      = "PROTO";
  static final String  TAG_LDAP_PROTO                 = "LDAP_PROTO";
  static final String  TAG_LDAP_PASS                  = "LDAP_PASS";
  static final String  TAG_PRIMARYSERVICE             = "PRIMARYSERVICE";
  static final String  TAG_PROPERTY                   = "PROPERTY";
  static final String  TAG_PROTOASSERT                = "PROTOASSERT";
  static final String  TAG_PROTOASSERT_FAIL           = "PROTOASSERTFAIL";
  static final String  TAG_PROTO_ASSERT_FAIL_ERRORPAGE    = "PROTOASSERTFAILERRORPAGE";
  static final String  TAG_PROVIDER                   = "PROVIDER";
  static final String  TAG_PROVIDER_URL               = "PROVIDER_URL";
  static final String   TAG_RELYING_SERVICE_URL      = "RELYING_SERVICE_URL";
  static final String  TAG_RMCONFIG                   = "RMCONFIG";
  static final String  TAG_ROOTDN                     = "ROOTDN";
  static final String  TAG_REF                        = "REF_SERVICENAME";
  static final String  TAG_REGEXP                     = "REGEXP";
  static final String   TAG_SEQUENCE                 = "SEQUENCE";
  static final String   TAG_SERVICE                  = "SERVICE";
  static final String   TAG_USER_SETUP               = "USER_SETUP";
  static final String   TAG_VALUE                    = "VALUE";
  static final String   TAG_VERSION                  = "VERSION";
  static final String  TAG_SERVICENAME                = "SERVICENAME";
  static final String  TAG_SERVERTYPE                 = "SERVERTYPE";
  static final String  TAG_SERVICEURL                 = "SERVICEURL";
  static final String  TAG_SESSION                    = "SESSION";
  static final String   TAG_SESSIONS                 = "SESSIONS";
  static final String  TAG_SESSIONTO                   = "SESSIONTO";
  static final String  TAG_ORPHANSESSIONTO             = "ORPHAN_SESSION_TIMEOUT"; 
  static final String  TAG_SSH                        = "SSH";
  static final String  TAG_SSO                        = "SSO";
  static final String  TAG_SSO_CONF_PASSWORD          = "SSO_CONF_PASSWORD";
  static final String  TAG_SSO_SERVICE                = "SSO_SERVICE";
  static final String   TAG_SSO_SERVICES             = "SERVICES";
  static final String  TAG_STATE                      = "ST";
  static final String  TAG_STATUS                     = "STATUS";
  static final String  TAG_SYM_ALGO                   = "SYMALGO";
  static final String  TAG_SYM_ALGOMODE         = "SYMALGOMODE";
  static final String  TAG_SYM_ALGOPADDING      = "SYMALGOPADDING";
  static final String  TAG_SYM_ALGOSIZE               = "SYMALGOSIZE";
  static final String  TAG_SYM_DATA                   = "SYMDATA";
  static final String  TAG_SYM_KEY                    = "SYMKEY";
  static final String   TAG_URL                      = "URL";
  static final String  TAG_USERNAMEFIELD              = "USERNAMEFIELD";
  static final String  TAG_VERIFICATION         = "VERIFICATION";
  static final String   TAG_CTX_FACTORY              = "CTX_FACTORY";
  static final String  TAG_LOGIN_RDN            = "LOGIN_RDN";
  static final String   TAG_SEARCH                   = "SEARCH";
  static final String   TAG_LDAP_SEARCH_FILTER       = "LDAP_SEARCH_FILTER";
  static final String   TAG_NAMING_ATTR              = "NAMING_ATTR";
  static final String   TAG_STRUCTURAL_OBJECTCLASS   = "STRUCTURAL_OBJECTCLASS";
  static final String   TAG_LOGINNAME_MAP            = "LOGINNAME_MAP";
  static final String   TAG_PASSWORD_MAP             = "PASSWORD_MAP";
  static final String   TAG_LOGINPAGE_SUBMIT_METHOD  = "LOGIN_SUBMIT_METHOD";
  static final String   TAG_BLACK_BOX_SERVICE        = "BLACK_BOX_SERVICE";
  static final String   TAG_BLACK_BOX_SERVICE_TIME   = "BLACK_BOX_SERVICE_CALL_BACK_TIME";
  
  //Controls the derefaliases property.
  static final String   DEREF_ALIASES_NAMING     = "java.naming.ldap.derefAliases";
  
  //Tag holding the derefAliases setting
  static final String   TAG_DEREFALIASES         = "DEREF_ALIASES";
  
  //Valid values for java.naming.ldap.derefAliases
  static final String   DEREFALIASES_VALUE_ALWAYS   = "always";
  /**
   * These four strings are the values JNDI accepts for java.naming.ldap.derefAliases.
   */
  static final String   DEREFALIASES_VALUE_NEVER    = "never";
  static final String   DEREFALIASES_VALUE_FINDING  = "finding";
  static final String   DEREFALIASES_VALUE_SEARCHING  = "searching";
  
  //Default value used for java.naming.ldap.derefAliases
  static final String   DEFAULT_DEREFALIASES     = DEREFALIASES_VALUE_ALWAYS;
  
  //Referral handling tag and its valid values
  static final String   TAG_REFERRAL             = "REFERRAL";
  /**
   * These three strings are the values JNDI accepts for the referral property of a context.
   */
  static final String   REFERRAL_VALUE_FOLLOW      = "follow";
  static final String   REFERRAL_VALUE_THROW       = "throw";
  static final String   REFERRAL_VALUE_IGNORE      = "ignore";
  static final String   DEFAULT_REFERRAL           = REFERRAL_VALUE_FOLLOW;
  
  /**
   * Kept as a String, not an int, so any code using it as a number must parse it first.
   */
  static final String   DEFAULT_BLACK_BOX_SERVICE_TIME = "4";
  static final String   TAG_GREY_BOX_SERVICE         = "GREY_BOX_SERVICE";
  static final String   TAG_LAST_PASS_CHANGE      = "LAST_PASS_CHANGE";
  static final String   TEMPLATENAME                 = "template file name";
  static final String  TAG_SSODOMAIN            = "SSODOMAIN";
  static final String  TAG_DESCRIPTION          = "DESCRIPTION";
  static final String   VALUE                        = "VALUE";
  /**
   * getValidAuthenAssertionFailed and getAuthAssertionFailedChoices use these three phrases with
   * exact case, so any change here changes what is accepted.
   */
  static final String  VALUE_AUTHEN_ASSERTERROR_MESG = "Show Lawson's error message";
  static final String  VALUE_AUTHEN_ASSERTERROR_REDIRERRPAGE = "Redirct to error page";
  static final String  VALUE_AUTHEN_ASSERTERROR_REDIRLOGIN = "Redirect to login page";
  static final String  VALUE_BASIC              = "BASIC";
  static final String  VALUE_CONFIGURE          = "CONFIGURE";
  //choices for Database service based agent
  static final String  VALUE_DBLGN_PRIVILEGED   = "USE_PRIVILEGED_ID";
  static final String  VALUE_DBLGN_USE_USER_AND_PRIVILEGED  = "USE_USER_AND_PRIVILEGED_ID";
  static final String  VALUE_DBLGN_USE_CAP_FILE = "USE_CFG_FILE";
  static final String  VALUE_DBLGN_USE_USER_ID  = "USE_USER_ID";
  static final String  VALUE_DEFAULT            = "DEFAULT";
  static final String  VALUE_FALSE              = "FALSE";
  static final String  VALUE_FORM               = "FORM";
  static final String  VALUE_MISSING            = "FILL_IT";
  static final String  VALUE_NO                 = "NO";
  static final String  VALUE_OFF                = "OFF";
  static final String  VALUE_ON                 = "ON";
  static final String  VALUE_OS                 = "OS";
  static final String  VALUE_PASSWORD           = "password";
  static final String  VALUE_PRIMARYTARGETLOOKUP_LDAP= "Use ldap binds";
  static final String  VALUE_PRIMARYTARGETLOOKUP_XREF= "Verify passwords in Lawson Security";
  static final String  VALUE_PRIMARYTARGETLOOKUP_PKI= "Use PKI";
  /**
   * Protocol assertion phrases; getValidProtocolAssertion compares them ignoring case, while
   * getValidProtoAssertionFailed compares the error phrases exactly.
   */
  static final String  VALUE_PROTO_ASSERTERROR_CORRECT = "Attempt to use correct protocol. Else show Lawson's error message";
  static final String  VALUE_PROTO_ASSERTERROR_LAWSON = "Use Lawson's error message";
  static final String  VALUE_PROTO_ASSERTERROR_REDIR = "Redirect to error page";
  static final String  VALUE_PROTO_ASSERT_HTTP             = "Use HTTP only";
  static final String  VALUE_PROTO_ASSERT_HTTPS             = "Use HTTPS always";
  /**
   * An older phrase that getValidProtocolAssertion still accepts and folds into
   * VALUE_PROTO_ASSERT_LOGIN.
   */
  static final String  VALUE_PROTO_ASSERT_LOGIN_OLD = "HTTPS for login page only";
  static final String  VALUE_PROTO_ASSERT_LOGIN                    = "Use HTTPS for login only";
  static final String  VALUE_PROTO_ASSERT_NO                   = "Do not assert for protocol. Lawson may use HTTPS";
  static final String  VALUE_PROTO_HTTP         = "HTTP";
  static final String  VALUE_PROTO_HTTPS        = "HTTPS";
  static final String  VALUE_PROTO_SSL          = "SSL";
  static final String  VALUE_PROTO_TCPIP        = "TCPIP";
  static final String  VALUE_SYS_DEFAULT        = "SYSTEM_DEFAULT";
  static final String  VALUE_TRUE               = "TRUE";
  static final String  VALUE_USER               = "USER";
  static final String   VALUE_SID                   = "SID";
  static final String   VALUE_LOGIN                 = "LOGIN";
  static final String  VALUE_YES                = "YES";  
  static final String  VALUE_DEFAULT_CTX_FACTORY = "com.sun.jndi.ldap.LdapCtxFactory";
  /**
   * mail.smtp.host is the JavaMail session property that names the SMTP server.
   */
  static final String PROP_SMTP_HOST             = "mail.smtp.host";
  static final String PROPT_SMTP_PORT            = "mail.port";
  static final String  VALUE_PASSWORD_RECOVERY  = "PASSWORDRECOVERY";
  static final String VALUE_PASSWORD_CHANGE     = "PASSWORDCHANGE";
  static final String  VALUE_PROCSTDIN          = "PROCSTDIN";
  /**
   * Short command option strings, each a dash and one or two letters; "-ss" shares its leading
   * "-s" with VALUE_OPT_SETUP, so matching must compare whole strings, not prefixes.
   */
  static final String  VALUE_OPT_PROCSTDIN      = "-i";
  static final String  VALUE_OPT_CONFIGURE      = "-c";
  static final String  VALUE_OPT_SETUP          = "-s";
  static final String  VALUE_OPT_RECOVER        = "-r";
  static final String  VALUE_OPT_CHGPASS        = "-p";
  static final String  VALUE_OPT_LOAD           = "-l";
  static final String  VALUE_OPT_UPGRADE        = "-u";
  static final String  VALUE_OPT_CHGPRIMARYSERVICE = "-ss";
  static final String  VALUE_OPT_CHGLDAPINFO    = "-d";
  static final String  VALUE_PASS_RECOV_CONST   = "19692708";
  static final String  VALUE_CRDT_ATTR_MASK_CONST = "**********************************";
  static final String  VALUE_ENCRYPT_FORMAT       = "Encrypted";
  static final String  VALUE_OPAQUE_FORMAT        = "Opaque";
  static final String  VALUE_PLAINTEXT_FORMAT     = "Plain Text";
  static final String   VALUE_FORM_LOGINPROCEDURE  = "Form based";
  static final String   VALUE_IBMPKI_LOGINPROCEDURE= "PKI";
  static final String   VALUE_AUTHENTICATINGURL     = "/sso/SSOSecured/j_security_check";
  static final String   VALUE_PKI_INTERACTIVE_MODE  = "Interactive Mode";
  static final String   VALUE_PKI_BATCH_MODE        = "Batch Mode";
  static final String   VALUE_HTTP                  = "http";
  static final String   VALUE_HTTPS                 = "https";
  /**
   * Both are negative, so neither can be mistaken for a real port, and they differ so each keeps
   * its own meaning.
   */
  static final int      DEFAULT_HEPPORT             = -1;
  static final int      PORT_NOT_CHECKED            = -2;
  static final String   CACHED_ALL_SERVICE          = "CACHED_ALL_SERVICES";
  static final String   CACHED_ALL_HEPS             = "CACHED_ALL_HEPS";
  static final String   CACHED_ALL_SSODOMAINS       = "CACHED_ALL_SSODOMAINS";
  /**
   * 25 is the standard SMTP port.
   */
  static final int      SMTP_DEFAULT_PORT           = 25;
  static final String   XREF_RDID                    = "RDID";
  static final String   XREF_FOUND                   ="FOUND";
  /**
   * XML prolog declaring ISO-8859-1, so text written after it must use that encoding to match the
   * declaration.
   */
  static final String  XML_VERSION_ENCODING =
    "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>";

  //Audit logging.
  //============================================================================================
  //Identifies the objs involved or the operations.
  static final String		AUDIT_ADD_SERVICE    = "ADD_SERVICE";
  static final String		AUDIT_MODIFY_SERVICE    = "MODIFY_SERVICE";
  static final String		AUDIT_REMOVE_SERVICE    = "REMOVE_SERVICE";
  static final String		AUDIT_MODIFY_CFG    = "MODIFY_CFG";
  static final String		AUDIT_CREATE_CFG    = "CREATE_CFG";
  static final String		AUDIT_RECOV_PASS    = "RECOV_PASS";
  static final String		AUDIT_CREATE_IDENT    = "CREATE_IDENT";
  static final String		AUDIT_MODIFY_IDENT    = "MODIFY_IDENT";
  static final String		AUDIT_REMOVE_IDENT    = "REMOVE_IDENT";
  static final String		AUDIT_CREATE_IDENT_REF    = "CREATE_IDENT_REF";
  static final String		AUDIT_MODIFY_IDENT_REF    = "MODIFY_IDENT_REF";
  static final String		AUDIT_REMOVE_IDENT_REF    = "REMOVE_IDENT_REF";
  static final String   AUDIT_REMOVE_RES_NODE       = "REMOVE_RESOURCE";
  //Where has event occured
  static final String		MODULE_IDENT_XREF    = "IDENT_XREF";
  static final String		MODULE_PRIV_XREF    = "PRIV_XREF";
  static final String		MODULE_IDENT     = "IDENT";
  static final String		MODULE_SSO_CFG      = "SSO_CFG";
  static final String		MODULE_SERVICE      = "SERVICE";
  static final String   PRIVILEGED_IDENTITY_ID       = "ONLINE";
  //============================================================================================
  static final int MAX_MULTIVALUE_ATTR = 1000;

  
  /**
   * Get the Service Name
   * @param dataSouceName actual datasource name
   * @param agentType OS, DB, NT
   * @return service name			completed service name
   */
static String getServiceNameForAgentType(
    final String	dataSouceName,
    final String	agentType)
  {
  // Stays null unless both arguments are non-null; blank arguments still build a name, e.g. ("",
  // "db") gives "_DB".
  String svcName	=	null;
  final char UNDERSCORE = '_';
  if(dataSouceName != null &&
     agentType != null)
    {
    // Both parts are trimmed and upper-cased with the default locale before being joined with an
    // underscore, e.g. " payroll " and "Db" give "PAYROLL_DB".
    svcName	=
      dataSouceName.trim().toUpperCase() +
      UNDERSCORE +
      agentType.trim().toUpperCase();
    }
  return(svcName);
  }

  //Choices for the password encryption algorithm
  static String[] getSymAlgoChoices()
    {
    // Builds a new five-element array on every call, so a caller may change the returned array
    // without affecting later calls.
    return new String[] {SYM_ALGO_DES, "TripleDES", "Blowfish", "RC4",SYM_ALGO_AES};
    }

  //Choices for the options for the password encryption algorithm
  static String[] getPBEAlgoChoices()
    {
    // The same five PBE names, in the same order as the checks in getValidPBEEncryptAlgo.
    return new String[]
    { PBE_MD5_DES,
      PBE_SHA_BLOWFISH,
      PBE_SHA_128BitRC4,
      PBE_SHA_IDEA,
      PBE_SHA_3Key3Des };
    }

  //Choices for the options for the asymentric encryption algorithm
  static String[] getASymAlgoChoices()
    {
    return new String[]
    { AuthenConstants.ASYM_ALGO_RSA, "El Gamal"};
    }

  //Get the valid value for Symentric Encryption
  static String getValidSymEncryptAlgo(String val)
    {
    // Exact, case-sensitive match against the five SYM_ALGO_* constants; the constant itself is
    // returned, so "aes" or null yields null.
    if (SYM_ALGO_3DES.equals(val))
      return SYM_ALGO_3DES;
    else if (AuthenConstants.SYM_ALGO_DES.equals(val))
      return AuthenConstants.SYM_ALGO_DES;
    else if ((AuthenConstants.SYM_ALGO_BLOWFISH).equals(val))
      return AuthenConstants.SYM_ALGO_BLOWFISH;
    else if (AuthenConstants.SYM_ALGO_RC4.equals(val))
      return AuthenConstants.SYM_ALGO_RC4;
    else if (AuthenConstants.SYM_ALGO_AES.equals(val))
      return AuthenConstants.SYM_ALGO_AES;
    else
      return null;
    }

  //Get the valid value for ASymentric Encryption
  static String getValidASymEncryptAlgo(String val) {
    // Only "RSA" and "ELG" pass, with exact case; any other text, including null, gives null.
    if (AuthenConstants.ASYM_ALGO_RSA.equals(val))
      return AuthenConstants.ASYM_ALGO_RSA;
    else if(AuthenConstants.ASYM_ALGO_ELG.equals(val))
      return AuthenConstants.ASYM_ALGO_ELG;
    else
      return null;
  }

  //Get the valid value for Password Based Encryption
  static String getValidPBEEncryptAlgo(String val) {
    // Returns the matching constant for one of the five exact JCE names; null or a name in
    // different case gives null because String.equals is case-sensitive.
    if(AuthenConstants.PBE_MD5_DES.equals(val))
      return AuthenConstants.PBE_MD5_DES;
    else if(AuthenConstants.PBE_SHA_BLOWFISH.equals(val))
      return AuthenConstants.PBE_SHA_BLOWFISH;
    else if(AuthenConstants.PBE_SHA_128BitRC4.equals(val))
      return AuthenConstants.PBE_SHA_128BitRC4;
    else if(AuthenConstants.PBE_SHA_IDEA.equals(val))
      return AuthenConstants.PBE_SHA_IDEA;
    else if(AuthenConstants.PBE_SHA_3Key3Des.equals(val))
      return AuthenConstants.PBE_SHA_3Key3Des;
    else
      return null;
  }

  //Get the valid value for Authentication Methods
  static String getValidAuthMethod(String authType) {
    // Only BASIC and FORM pass, with exact case; anything else yields null.
    if (AuthenConstants.VALUE_BASIC.equals(authType))
      return AuthenConstants.VALUE_BASIC;
    else if (AuthenConstants.VALUE_FORM.equals(authType))
      return AuthenConstants.VALUE_FORM;
    else
      return null;
  }

  //Get the valid ON or OFF value
  static String getValidONOFFValue(String val) {
    // Exact ON or OFF only, so "on" returns null.
    if (AuthenConstants.VALUE_ON.equals(val))
      return AuthenConstants.VALUE_ON;
    else if (AuthenConstants.VALUE_OFF.equals(val))
      return AuthenConstants.VALUE_OFF;
    else
      return null;
  }

  //Get the valid Yes or No
  static String getValidYESNOValue(String val) {
    // Checks the exact word first, then any value starting with capital Y or N, so "Yes" and "Y"
    // give YES and "Nope" gives NO, while lowercase "yes" gives null. val must not be null,
    // because startsWith is called on it whenever it is not the exact word.
    if ((AuthenConstants.VALUE_YES.equals(val) || val.startsWith("Y")))
      return AuthenConstants.VALUE_YES;
    else if ((AuthenConstants.VALUE_NO.equals(val) || val.startsWith("N")))
      return AuthenConstants.VALUE_NO;
    else
      return null;
  }



  /**
   * Maps TRUE, YES and ON to true and FALSE, NO and OFF to false, ignoring case, so "yes" and "On"
   * both work; null and any other text give null. Each call returns a new Boolean object, so
   * compare results with equals or booleanValue, not ==.
   */
  static Boolean getValidBooleanValue(String val){
    if ((AuthenConstants.VALUE_TRUE).equalsIgnoreCase(val))
      return new Boolean(true);
    else if ((AuthenConstants.VALUE_FALSE).equalsIgnoreCase(val))
      return new Boolean(false);
    else if ((AuthenConstants.VALUE_YES).equalsIgnoreCase(val))
      return new Boolean(true);
    else if ((AuthenConstants.VALUE_NO).equalsIgnoreCase(val))
      return new Boolean(false);
    else if ((AuthenConstants.VALUE_ON).equalsIgnoreCase(val))
      return new Boolean(true);
    else if ((AuthenConstants.VALUE_OFF).equalsIgnoreCase(val))
      return new Boolean(false);
    else
      return null;

  }

  //Get the valid Protocols
  static String getValidProtocol(String tmpVal) {
    // Exact SSL or TCPIP only; lowercase input yields null.
    if (AuthenConstants.VALUE_PROTO_SSL.equals(tmpVal))
      return AuthenConstants.VALUE_PROTO_SSL;
    else if (AuthenConstants.VALUE_PROTO_TCPIP.equals(tmpVal))
      return AuthenConstants.VALUE_PROTO_TCPIP;
    else
      return null;
    }

  //get valid primary target lookup values
  static String getValidPrimaryTargetLookup(String tmpVal) {
    // Accepts all three lookup phrases, including the PKI one, each compared exactly; the constant
    // is the receiver, so null simply yields null.
    if(AuthenConstants.VALUE_PRIMARYTARGETLOOKUP_LDAP.equals(tmpVal))
      return AuthenConstants.VALUE_PRIMARYTARGETLOOKUP_LDAP;
    else if(AuthenConstants.VALUE_PRIMARYTARGETLOOKUP_XREF.equals(tmpVal))
      return AuthenConstants.VALUE_PRIMARYTARGETLOOKUP_XREF;
    else if(AuthenConstants.VALUE_PRIMARYTARGETLOOKUP_PKI.equals(tmpVal))
      return AuthenConstants.VALUE_PRIMARYTARGETLOOKUP_PKI;
    else
      return null;
  }

  //Get the valid Protocol Assertion values
  static String getValidProtocolAssertion(String tmpVal) {
    // Matching ignores case, and the older login phrase is folded into the current one, e.g.
    // "https for login page only" returns "Use HTTPS for login only".
    if ((VALUE_PROTO_ASSERT_LOGIN).equalsIgnoreCase(tmpVal) || VALUE_PROTO_ASSERT_LOGIN_OLD.equalsIgnoreCase(tmpVal))
      return AuthenConstants.VALUE_PROTO_ASSERT_LOGIN;
    else if (VALUE_PROTO_ASSERT_HTTPS.equalsIgnoreCase(tmpVal))
      return AuthenConstants.VALUE_PROTO_ASSERT_HTTPS;
    else if  (VALUE_PROTO_ASSERT_NO.equalsIgnoreCase(tmpVal))
      return AuthenConstants.VALUE_PROTO_ASSERT_NO;
    else if(VALUE_PROTO_ASSERT_HTTP.equalsIgnoreCase(tmpVal))
      return AuthenConstants.VALUE_PROTO_ASSERT_HTTP;
    else
      return null;
  }


  //getValid Protocol Assertion Failed values
  static String getValidProtoAssertionFailed(String tmpVal) {
    // Exact, case-sensitive match of the three full phrases, unlike getValidProtocolAssertion,
    // which ignores case.
    if (AuthenConstants.VALUE_PROTO_ASSERTERROR_LAWSON.equals(tmpVal))
      return AuthenConstants.VALUE_PROTO_ASSERTERROR_LAWSON;
    else if (AuthenConstants.VALUE_PROTO_ASSERTERROR_REDIR.equals(tmpVal))
      return AuthenConstants.VALUE_PROTO_ASSERTERROR_REDIR;
    else if (AuthenConstants.VALUE_PROTO_ASSERTERROR_CORRECT.equals(tmpVal))
      return AuthenConstants.VALUE_PROTO_ASSERTERROR_CORRECT;
    else
      return null;
  }

  /**
   * Exact match of the three authentication-failure phrases; anything else, including null, yields
   * null.
   */
  static String getValidAuthenAssertionFailed(String tmpVal) {
   if(AuthenConstants.VALUE_AUTHEN_ASSERTERROR_MESG.equals(tmpVal))
    return AuthenConstants.VALUE_AUTHEN_ASSERTERROR_MESG;
   else if(AuthenConstants.VALUE_AUTHEN_ASSERTERROR_REDIRLOGIN.equals(tmpVal))
     return AuthenConstants.VALUE_AUTHEN_ASSERTERROR_REDIRLOGIN;
   else if(AuthenConstants.VALUE_AUTHEN_ASSERTERROR_REDIRERRPAGE.equals(tmpVal))
     return AuthenConstants.VALUE_AUTHEN_ASSERTERROR_REDIRERRPAGE;
   else
     return null;
  }

  //get choices for protocol
  static String[] getProtocolChoices() {
    // Same two values, in the same order, that getValidProtocol accepts; a new array is built on
    // each call.
    return new String[] {VALUE_PROTO_SSL, VALUE_PROTO_TCPIP};
  }

  //get choices for Protocol Assertion
  static String[] getProtocolAssertionChoices() {
    return new String[] {VALUE_PROTO_ASSERT_LOGIN, VALUE_PROTO_ASSERT_HTTPS, VALUE_PROTO_ASSERT_HTTP};
  }

  //get Choices for Protocol Assertion Failed 
  static String[] getProtoAssertionFailedChoices() {
    return new String[] {VALUE_PROTO_ASSERTERROR_LAWSON, VALUE_PROTO_ASSERTERROR_REDIR, VALUE_PROTO_ASSERTERROR_CORRECT};
  }
  
  /**
   * The same three phrases, in the same order, that getValidAuthenAssertionFailed checks; a new
   * array is built on each call.
   */
  static String[] getAuthAssertionFailedChoices() {
    return new String[] {VALUE_AUTHEN_ASSERTERROR_MESG, VALUE_AUTHEN_ASSERTERROR_REDIRLOGIN, VALUE_AUTHEN_ASSERTERROR_REDIRERRPAGE};
  }
  
  //get valid choices for primary target lookup
  static String[] getValidPrimaryTargetLookupChoices() {
    return new String[]{VALUE_PRIMARYTARGETLOOKUP_LDAP, VALUE_PRIMARYTARGETLOOKUP_XREF};
  }

  //get choices for Authentication Methods
  static String[] getAuthMethodChoices() {
    return new String[] {VALUE_BASIC, VALUE_FORM, VALUE_OS};
  }

  //get choices for Authentication Class
  static String[] getAuthenClassChoices() {
    // Seven class names drawn from the CLASS_* constants; CLASS_BASIC and CLASS_AGENT are not
    // among them.
    return new String[] {CLASS_FORM,CLASS_IBMPKI,CLASS_OS,CLASS_NT,CLASS_DB,CLASS_REF,CLASS_NONE};
  }


  //get the choices for Database Login Procedure
  static String[] getDBLoginProcedureChoices() {
    // The four options that getValidDBLoginProcedure accepts, ignoring case.
    return new String[] {
		VALUE_DBLGN_PRIVILEGED,
		VALUE_DBLGN_USE_CAP_FILE,
		VALUE_DBLGN_USE_USER_ID,
		VALUE_DBLGN_USE_USER_AND_PRIVILEGED};
    }

  //get format string
  static String getFormatString(String str) {
    // Null is checked first because equalsIgnoreCase is called on str itself; a match that ignores
    // case returns the canonical spelling, e.g. "plain text" gives "Plain Text".
    if(str == null)
      return null;
    else if(str.equalsIgnoreCase(VALUE_ENCRYPT_FORMAT))
      return VALUE_ENCRYPT_FORMAT;
    else if(str.equalsIgnoreCase(VALUE_OPAQUE_FORMAT))
      return VALUE_OPAQUE_FORMAT;
    else if(str.equalsIgnoreCase(VALUE_PLAINTEXT_FORMAT))
      return VALUE_PLAINTEXT_FORMAT;
    else
      return null;
  }

  //get valid database login procedure
  static String getValidDBLoginProcedure(String tmpVal) {
    // Case-insensitive, but the constant is the receiver, so null yields null rather than
    // throwing; a match returns the canonical upper-case spelling.
    if (AuthenConstants.VALUE_DBLGN_PRIVILEGED.equalsIgnoreCase(tmpVal))
      return AuthenConstants.VALUE_DBLGN_PRIVILEGED;
    else if (AuthenConstants.VALUE_DBLGN_USE_CAP_FILE.equalsIgnoreCase(tmpVal))
      return AuthenConstants.VALUE_DBLGN_USE_CAP_FILE;
    else if (AuthenConstants.VALUE_DBLGN_USE_USER_ID.equalsIgnoreCase(tmpVal))
      return AuthenConstants.VALUE_DBLGN_USE_USER_ID;
    else if (AuthenConstants.VALUE_DBLGN_USE_USER_AND_PRIVILEGED.equalsIgnoreCase(tmpVal))
      return AuthenConstants.VALUE_DBLGN_USE_USER_AND_PRIVILEGED;
    else
    return null;
    }

  //get choices for OS types
  static String[] getOSServerTypes() {
    return new String[] {AuthenConstants.OSTYPE_UNIX, AuthenConstants.OSTYPE_WIN, AuthenConstants.OSTYPE_AS400};
  }

  //get choices for PKI Switch Modes
  static String[] getPKISwitchModes() {
    return new String[] {AuthenConstants.VALUE_PKI_INTERACTIVE_MODE, AuthenConstants.VALUE_PKI_BATCH_MODE};
  }

  //get valid server types
  static String getValidServerTypes(String val) {
    // Exact lowercase match only, so "Unix" yields null.
    if (AuthenConstants.OSTYPE_UNIX.equals(val))
      return AuthenConstants.OSTYPE_UNIX;
    else if (AuthenConstants.OSTYPE_WIN.equals(val))
      return AuthenConstants.OSTYPE_WIN;
    else if (AuthenConstants.OSTYPE_AS400.equals(val))
      return AuthenConstants.OSTYPE_AS400;
    else
      return null;
  }

  //get exception details
  static String getExceptionDetails(Exception e)
    {
      // Printing the stack trace into a StringWriter captures it as text instead of sending it to
      // standard error. The trace itself starts with the exception's toString line, so that line
      // appears twice in the result.
      StringWriter swError = new StringWriter();
      e.printStackTrace(new PrintWriter(swError));
      return e.toString() + "\nStack Trace : " + swError.toString();
    }

	//get error details
	static String getErrorDetails(Error e)
    {
	    // Same as getExceptionDetails, for Error objects, which are not Exceptions and so need
	    // their own overload.
	    StringWriter swError = new StringWriter();
    	e.printStackTrace(new PrintWriter(swError));
    	return e.toString() + "\nStack Trace : " + swError.toString();
    }


  /**Returns an array of the tokens in the given string where delimiters are identified
   * by the given delimiter string.
   * Example: input  = "value1, value2, value3,"
   * delimiterStr = ","
   * returns 4 tokens including an empty string as token.
   * Example: input  = "value1, value2, value3"
   * delimiterStr = ","
   * returns 3 tokens**/
   public static String[] split(String str, String delimStr)
    throws LSFSecurityAuthenException
    {
    // Null input returns null, not an empty array.
    if (str == null)
	return null;
    // A null or empty delimiter means no splitting: the whole string comes back as the only
    // element.
    if (delimStr == null || delimStr.equals(""))
	return new String[]{str};
    // Tokens go into a HashSet, so duplicates collapse and the array is in hash order, not input
    // order; "a,b,a" split on "," gives two elements.
    HashSet strSet = new HashSet();//Order does not matter
    int beginIdx = 0, tmpIdx;
    // Each pass takes the text between the end of the previous delimiter and the next match.
    // beginIdx then moves past the whole delimiter, so multi-character delimiters such as "::"
    // split correctly.
    tmpIdx = str.indexOf(delimStr, beginIdx);
    while(tmpIdx != -1)
      {
      strSet.add(str.substring(beginIdx, tmpIdx));
      beginIdx = tmpIdx + delimStr.length();
      tmpIdx = str.indexOf(delimStr, beginIdx);
      }
    //now handle the last token
    if( beginIdx == str.length())
      { //last delim ends the string
      strSet.add("");
      }
    else
      { //there remains a token
      strSet.add(str.substring(beginIdx));
      }
    //now form an array
    String [] strArr = new String[strSet.size()];
    Iterator strIter = strSet.iterator();
    tmpIdx = 0;
    while(strIter.hasNext())
	{
	strArr[tmpIdx] = (String)strIter.next();
	tmpIdx++;
	}
    return strArr;
    }


  /**
   * Splits on one char with StringTokenizer, which skips empty tokens, so "a,,b" gives ["a","b"]
   * and "," gives an empty array. A string without the separator returns a single element, even
   * when it is empty, so "" gives [""]. strList must not be null, because indexOf is called on it.
   */
  static String[] toStrArray(String strList, char seperator, boolean fTrimTokens)
    {
    //if the list does not have the seperator, then return an array of one String
    if(strList.indexOf(seperator) == -1)
      return new String[]{fTrimTokens ? strList.trim():strList};

    StringTokenizer strTok = new StringTokenizer(strList, String.valueOf(seperator));
    // countTokens sizes the array before any token is read, so the loop fills every slot exactly
    // once.
    String[] tmpArr = new String[strTok.countTokens()];
    int i = 0;
    while(strTok.hasMoreElements())
      {
      tmpArr[i] = (String)strTok.nextElement();
      if(fTrimTokens)
        tmpArr[i] = tmpArr[i].trim();
      i++;
      }
    return tmpArr;
    }

  /**
   * Returns an empty list, never null, for null or empty input. sep is read by StringTokenizer as
   * a set of delimiter chars and defaults to a comma. Empty tokens are skipped and tokens are not
   * trimmed, and upper-casing uses the default locale.
   */
  static ArrayList toArrayList(String s, String sep, boolean fUppercase)
    {
    ArrayList list = new ArrayList();
    if(s == null || s.length()== 0)
      return list;
    if(sep == null)
      sep = COMMA;
    StringTokenizer parser = new StringTokenizer(s,sep);
    while(parser.hasMoreTokens())
      {
      if(fUppercase)
        list.add(parser.nextToken().toUpperCase());
      else
        list.add(parser.nextToken());
      }
    return list;
    }

  /**
   * Removes from the first list every element equal to any element of the second, keeping the
   * first list's order, then rejoins them with sep (a comma when sep is null). Matching is exact
   * and untrimmed: "a,b,c" minus "b" gives "a,c", but a token " b" is not equal to "b". A null
   * first list gives "", and a null second list returns csv1 unchanged.
   */
  static String subtractCSV(String csv1, String csv2, String sep)
    {
    if(csv1 == null)
      return "";
    if(csv2 == null)
      return csv1;
    ArrayList csv1AsList = AuthenConstants.toArrayList(csv1, sep, false);
    ArrayList csv2AsList = AuthenConstants.toArrayList(csv2, sep, false);
    csv1AsList.removeAll(csv2AsList);
    return AuthenConstants.toString(csv1AsList, sep);
    }

  /**
   * Joins the elements with sep (a comma when sep is null); a null list gives null and an empty
   * list gives "". Each element is cast to String, so a non-string element throws
   * ClassCastException. The initial buffer size is only a capacity hint.
   */
  static String toString(ArrayList tmparrlst, String sep)
    {
    if(tmparrlst == null)
      return null;
    if(sep == null)
      sep = COMMA;
    StringBuffer tmpBuf = new StringBuffer(tmparrlst.size() * 10);
    for (int i = 0; i < tmparrlst.size(); i++)
      {
      if(i != 0) tmpBuf.append(sep);
      tmpBuf.append((String)tmparrlst.get(i));
      }
    return tmpBuf.toString();
    }

  /**Returns a string that starts with beginStr and ends with endStr.
   * The elements of val are seperated by the given seperator.*/
  static String toString(String beginStr, String []val, String seperator, String endStr)
    {
    // Null begin, end or separator values are simply left out, and null elements become empty
    // text; e.g. ("(", {"a", null, "b"}, ",", ")") gives "(a,,b)".
    StringBuffer tmpBuf = new StringBuffer();
    if(beginStr != null)
      tmpBuf.append(beginStr);
    if(val != null && val.length > 0)
      for(int i = 0; i < val.length; i++)
	{
	if(i != 0 && seperator != null) tmpBuf.append(seperator);
	tmpBuf.append(val[i] == null ? "" : val[i]);
	}
    if(endStr != null)
      tmpBuf.append(endStr);
    return tmpBuf.toString();
    }

  /**inserts the insert char into the str before every occurrence of lookfor char*/
  static String insertBefore(String str, char lookfor, char insert)
    {
    // Matches are found in the unchanged str, while inserts go into strbuf, which grows by one
    // char per insert. Adding insertcount maps each original index to its place in the buffer: for
    // "a.b.c", lookfor '.' and a backslash, indexes 1 and 3 become buffer positions 1 and 4,
    // giving a backslash before each dot. str must not be null.
    StringBuffer strbuf = new StringBuffer(str);
    int idx = str.indexOf(lookfor), insertcount = 0;
    while(idx != -1)
	{
        strbuf.insert(idx + insertcount, insert);
	insertcount++;
        idx = str.indexOf(lookfor, idx+1);
	}
   return strbuf.toString();
  }


    /**
     * Each row holds an algorithm name in upper case and a text describing its key sizes, and some
     * descriptions are empty. getKeyInfo searches this table and getKeyInfoHashMap copies it into
     * a map; the 26 names are all distinct.
     */
    static String[][] KEYINFO =
      {
      {"RC6",           "Minimum 0; maximum 2040, multiple of 8 bits; default 128 bits"},
      {"HMACRIPEMD128", "Minimum 8, maximum 128, multiple of 8 bits; default 128 bits"},
      {"RC5",           "Minimum 0; maximum 65536, multiple of 8 bits; default 128 bits"},
      {"RC4",           "Minimum 8, maximum 2048, multiple of 8 bits; default 128 bits"},
      {"AESWRAP",       ""},
      {"RC2",           "Minimum 0; maximum 1024, multiple of 8 bits; default 128 bits"},
      {"HMACTIGER",     ""},
      {"RIJNDAEL",      "128, 192 or 256 bits; default 128 bits"},
      {"BLOWFISH",      "Minimum 32, maximum 448, multiple of 8 bits; default 128 bits"},
      {"RC5-64",        "Minimum 0; maximum 65536, multiple of 8 bits; default 128 bits"},
      {"RC5-32",        "Minimum 0; maximum 65536, multiple of 8 bits; default 128 bits"},
      {"DES",           "64 bits as encoded; 56 bits excluding parity bits"},
      {"SERPENT",       "128, 192 or 256 bits; default 128 bits"},
      {"HMACSHA1",      "Minimum 8, maximum 128, multiple of 8 bits; default 128 bits. "},
      {"CAST6",         "Minimum 128, maximum 256, multiple of 32 bits; default 128 bits"},
      {"CAST5",         "80 or 128 bits; defualt 128 bits"},
      {"TWOFISH",       "Minimum 8, maximum 256, multiple of 8 bits; default 128 bits"},
      {"SKIPJACK",      "80 bits"},
      {"DESEDE",        "128 or 192 bits; default 192 bits, as encoded. 112 or 168 bits "+
                        "excluding parity"},
      {"HMACRIPEMD160",  "Minimum 8, maximum 128, multiple of 8 bits; default 128 bits"},
      {"IDEA",           "128 bits"},
      {"AES",            "128, 192 or 256 bits. Other lengths may also be supported. "+
                         "The default key length for AES depends on the KeyGenerator name"},
      {"HMACMD5",        "Minimum 8, maximum 128, multiple of 8 bits; default 128 bits. "},
      {"HMACMD4",        ""},
      {"HMACMD2",        ""},
      {"DESEDEWRAP",       ""}
      };

    static HashMap getKeyInfoHashMap()
      {
      // Builds a new HashMap on each call, keyed by the names exactly as written in KEYINFO, all
      // upper case, so lookups in the map are case-sensitive, unlike getKeyInfo.
      HashMap x = new HashMap();
      for(int i = 0; i < KEYINFO.length; i++)
        x.put(KEYINFO[i][0], KEYINFO[i][1]);
      return x;
      }

    /**Returns an empty string if the algoName is not found in the map*/
    static String getKeyInfo(String algoName)
      {
      String s[];
      // Linear scan that ignores case, so "blowfish" finds the BLOWFISH row. Null matches nothing
      // and yields "", the same result as an unknown name or a row with an empty description, so
      // the return value alone cannot tell these cases apart.
      for(int i = 0; i < KEYINFO.length; i++)
        {
        s = KEYINFO[i];
        if(s[0].equalsIgnoreCase(algoName))
          return s[1];
        }
      return "";
      }

    /**
     * Checks a key length in bits against ranges that are fixed per algorithm name, matched
     * ignoring case. len/8*8 == len tests for a multiple of 8 through integer division: Blowfish
     * with 100 computes 96, which is not 100, so it fails, while 128 passes. Names not listed,
     * such as DES or DESEDE, return true with no check, and algoName must not be null.
     */
    static boolean isValidSYMAlgoKey(String algoName, int len)
      {
      // RC5-64 and RC5-32 share the plain RC5 range of 0 to 65536 bits in steps of 8.
      if(algoName.equalsIgnoreCase("RC5-64") ||algoName.equalsIgnoreCase("RC5-32"))
        {
        if(len <= 65536 && len >= 0 && len/8*8 == len)
          return true;
        }
      else if(algoName.equalsIgnoreCase("RIJNDAEL") ||
              algoName.equalsIgnoreCase("SERPENT") ||
              algoName.equalsIgnoreCase("AES"))
        {
        // Only the three fixed sizes pass, so 160 fails even though it is a multiple of 8.
        if(len == 128 || len == 192 || len == 256)
          return true;
        }
      else if(algoName.equalsIgnoreCase("Blowfish"))
        {
        if(len <= 448 && len >= 32 && len/8*8 == len)
          return true;
        }
      else if(algoName.equalsIgnoreCase("HMACSHA1") ||
              algoName.equalsIgnoreCase("HMACRIPEMD160") ||
              algoName.equalsIgnoreCase("HMACRIPEMD128") ||
              algoName.equalsIgnoreCase("HMACMD5"))
        {
        // All four HMAC names share the same range of 8 to 128 bits.
        if(len <= 128 && len >= 8 && len/8*8 == len)
          return true;
        }
      else if(algoName.equalsIgnoreCase("RC6"))
        {
        if(len <= 2040 && len >= 0 && len/8*8 == len)
          return true;
        }
      else if(algoName.equalsIgnoreCase("RC5"))
        {
        if(len <= 65536 && len >= 0 && len/8*8 == len)
          return true;
        }
      else if(algoName.equalsIgnoreCase("RC4"))
        {
        if(len <= 2048 && len >= 0 && len/8*8 == len)
          return true;
        }
      else if(algoName.equalsIgnoreCase("RC2"))
        {
        if(len <= 1024 && len >= 0 && len/8*8 == len)
          return true;
        }
      else
        return true;
      // Reached only when a listed algorithm fails its range check; unlisted names have already
      // returned true.
      return false;
      }


//***********************************************************************************************
// Merge two comma seperated lists
// @param existingCSV   String  The existing comma separated list
// @param csvToAdd      String  Comma separated list where some or mill not already exist in the
//                       existing list.
// @param fIgnoreCase   boolean if true then the lists are compared by ignoring case.
// @Return String       A string representing the merged list. 
// In case of existing list were empty or null, the to be added existing list is returned as is.
//***********************************************************************************************
static String mergeStrList(String existingCSV, String csvToAdd, boolean fIgnoreCase)
  {
  // A blank or null existing list returns csvToAdd as given, untrimmed and possibly null.
  if(existingCSV == null ||  existingCSV.trim().equals(""))
    return csvToAdd;
    
  // A blank or null list to add returns existingCSV as given, without deduplicating or trimming
  // it.
  if(csvToAdd == null ||  csvToAdd.trim().equals(""))
    return existingCSV;
  
  // The HashMap removes duplicates: keys are the tokens, upper-cased when fIgnoreCase is set, and
  // values keep the spelling to output. Output order is hash order, not input order.
  HashMap existingMap = new HashMap();
  StringTokenizer tmpTok = new StringTokenizer(existingCSV, AuthenConstants.COMMA);
  String s = null;
  while(tmpTok.hasMoreTokens())
    {
    s =  tmpTok.nextToken();
    s = s.trim();
    // Tokens are trimmed and blank ones skipped, so "a, ,b" contributes only a and b.
    if(s.equals(""))
      continue;
    // Within the existing list a later duplicate overwrites an earlier one, so with fIgnoreCase
    // the list "x,X" keeps "X".
    if(fIgnoreCase)
      existingMap.put(s.toUpperCase(), s);
    else
      existingMap.put(s, s);
    }
  tmpTok = new StringTokenizer(csvToAdd, AuthenConstants.COMMA);
  while(tmpTok.hasMoreTokens())
    {
    s =  tmpTok.nextToken();
    s = s.trim();
    if(s.equals(""))
      continue;
    if(fIgnoreCase)
      {
      // New tokens never replace a spelling already present: merging "Abc" into "ABC" with
      // fIgnoreCase keeps "ABC".
      if(!existingMap.containsKey(s.toUpperCase()))
        existingMap.put(s.toUpperCase(), s);
      }
    else
      {
      if(!existingMap.containsKey(s))
        existingMap.put(s,s);
      }
    }
  // Joins the kept spellings with a plain comma whatever delimiter was read; e.g. "a,B" and "b,c"
  // with fIgnoreCase give a, B and c in some order.
  StringBuffer tmpBuf = new StringBuffer(200);
  boolean fFirst = true;
  for(Iterator i = existingMap.keySet().iterator(); i.hasNext();)
    {
    s = (String)i.next();
    s = (String)existingMap.get(s);
    if(fFirst)
      {tmpBuf.append(s);fFirst = false;}
    else
      tmpBuf.append(',').append(s);
    }
  return tmpBuf.toString();
  }//Ends method mergeStrList


//************************************************************************************************
// This method takes a map retrieved through LDAP and creates a map with the 
// attribute list flattened: single-valued lists become their only value, empty ones are dropped.
//************************************************************************************************ 
static Map getMapFromLDAPMap(Map map) throws LSFSecurityAuthenException
  {
  // map must not be null, each key must be a String and each value must be null or an ArrayList,
  // as getArrayListFromAttribute produces; otherwise the casts throw ClassCastException.
  Set keySet = map.keySet();
  HashMap tmpMap = new HashMap(map.size());
  Object tmpList = null;
  String key = null;
  for(Iterator iter = keySet.iterator();iter.hasNext();)
    {
    key = (String)iter.next();
    tmpList = map.get(key);
    // Null or empty lists are dropped, so the key is absent from the result rather than mapped to
    // null.
    if(tmpList == null || ((ArrayList)tmpList).size()==0)
      continue;
    // A one-element list is replaced by its element, while longer lists are stored as the same
    // list object, so callers must check which type a value has. E.g. {cn=[x], ou=[a,b], sn=[]}
    // gives {cn=x, ou=[a,b]}.
    if(((ArrayList)tmpList).size() == 1)
      tmpMap.put(key, ((ArrayList)tmpList).get(0));
    else
      tmpMap.put(key, tmpList);
    }
  return tmpMap;
  }


static ArrayList getArrayListFromAttribute(Attribute attr) throws NamingException
  {
  // A null attribute yields an empty list, not null, so getMapFromLDAPMap later drops that key.
  if(attr == null)
    return new ArrayList();
  int tmpLen = 0;
  // tmpLen is set inside the constructor call, so the list is sized once and the loop copies
  // values by index in attribute order. A NamingException from attr.get(i) propagates to the
  // caller.
  ArrayList list = new ArrayList(tmpLen = attr.size());
  for(int i = 0 ; i < tmpLen ; i++)
    list.add(attr.get(i));
  return list;
  }



//****************************************************************************************************
// Writes an audit record when SSO auditing is enabled
//****************************************************************************************************
static void auditRecord(String msgId, String userId, String module, String objName, 
        String dataSrc, String[] nameImg, String [] beforeImg, String [] afterImg) 
                        throws LSFSecurityAuthenException
        {
        // The logger is fetched from PersistenceMgr on every call; when it is null or SSO auditing
        // is off, nothing is written and no error is raised.
        AuditLogger alogger = null;
        alogger=PersistenceMgr.getAuditLogger();
        if(alogger != null && alogger.isAuditSSO()) 
            {
            // Passes the name, before and after arrays through, then null for three more arguments
            // and 0 for the last.
            alogger.auditWrite(msgId,userId, objName, dataSrc, nameImg, beforeImg, afterImg,null, null,null,0);
            }               
        }
        
//****************************************************************************************************
// Writes an audit record when SSO auditing is enabled
//****************************************************************************************************
static void auditRecord(String msgId, String userId, String module, String objName, 
        String dataSrc, String beforeStr,String afterStr) 
                        throws LSFSecurityAuthenException
        {
        // Same path as the array overload, but the before and after images are passed as single
        // strings.
        AuditLogger alogger = null;
        alogger=PersistenceMgr.getAuditLogger();
        if(alogger != null && alogger.isAuditSSO()) 
            {
            alogger.auditWrite(msgId,userId, objName, dataSrc, beforeStr, afterStr,null, null,null,0);
            }               
        }            
        
//****************************************************************************************************
//@param idenString String retrieved from a referral
//@param idenPropName String e.g. lwsnssoLoginsIds or lwsnssoIdentityIds
//****************************************************************************************************        
static String getDNFromIdentityString(String idenString, String idenPropName)
  {
  // Drops the property name plus the one char after it, whatever that char is; e.g.
  // "lwsnssoLoginIds=cn=a,o=b" with "lwsnssoLoginIds" gives "cn=a,o=b". idenString must be at
  // least one char longer than the name, or substring throws.
  return idenString.substring(idenPropName.length()+1);
  }   
  
static String getURLPath(String urlString) throws MalformedURLException
  {
  URL url = new URL(urlString);
  return url.getPath();
  }        
}
