package com.lorrovia.security.authen;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import javax.naming.NamingException;
import javax.naming.directory.Attribute;

// constants and helper methods used in the authen package
public final class AuthenConstants
{

  // what string
  static public final String WhatStr = "@(#)$Header$";

  /**
   * Class is used in authentication only. All the identities set by the
   * builtin security are INTERNAL
   */
  static public final String INTERNAL = "INTERNAL";

  /**
   * Builtin system user
   */
  static public final String SYSTEM_USER = "LawsonSystem";

  /**
   * Old Tag for attributes in Identity MetaData
   */
  static public final String ATTRIBUTES = "ATTRIBUTES";

  /**
   * New Tag for attributes in Identity MetaData
   */
  static public final String CREDTATTRS = "CREDTATTRS";

  /**
   * Tag for name in attributes
   */
  static public final String ATTRNAME = "ATTRNAME";

  /**
   * Type used in attributes (tag)
   */
  static public final String TEXT = "TEXT";

  /**
   * Type used in attributes (tag value)
   */
  static public final String MASK = "MASK";

  /**
   * An attribute is required
   */
  static public final String REQUIRED = "REQUIRED";

  /**
   * An attribute is editable
   */
  static public final String EDITABLE = "EDITABLE";

  /**
   * EDIT tag
   */
  static public final String EDIT = "EDIT";

  /**
   * attribute delimiter in attribute strings.
   */
  public static final String ATTR_DELIM = "\0";

  static public final String DUMMY_ROOT_NODE_4_BATCH = "BATCH";
  static public final String DUMMY_ROOT_NODE_4_BATCH_LOAD = "BATCH_LOAD";

  static public final String ACTIVE = "Active";

  /**
   * Asymmetric encryption algorithms supported
   */
  static public final String ASYM_ALGO_ELG = "ELG";

  static public final String ASYM_ALGO_RSA = "RSA";
  static public final String ASYM_ALGO_PASS_RECOVERY = "SHA-1";

  /**
   * Various MAC algos used
   */
  static public final String AUTH_CFG_MAC_ALGO = "HmacSHA1";
  /**
   * The same JCA MAC name as AUTH_CFG_MAC_ALGO.
   */
  static public final String AUTH_COMM_MAC_ALGO = "HmacSHA1";
  static public final String AUTH_DAT_MAC_ALGO = "HmacSHA1";

  /**
   * Names of some properties for SSO
   */
  static public final String SERVER_LIST = "server.list";
  static public final String LS_SERVICE_CFG_FILE = "lsservice.properties";
  static public final String DEFAULT_BLACK_BOX_SERVICE_TIME = "4";
  /**
   * Same value as LS_SERVICE_CFG_FILE.
   */
  static public final String DEFAULT_CONFIG_FILE_NAME = "lsservice.properties";

  /**
   * 389 is the standard LDAP port.
   */
  static public final String DEFAULT_PROVIDER_URL = "ldap://localhost:389";
  /**
   * Same value as VALUE_DEFAULT_CTX_FACTORY, the JNDI LDAP provider class that ships with the JDK.
   */
  static public final String DEFAULT_INITIAL_FACTORY = "com.sun.jndi.ldap.LdapCtxFactory";

  static public final String COMMA = ",";

  static public final String CHOICE = "CHOICE";

  /**
   * Authenication classes
   */
  static public final String CLASS_BASIC = "Basic";
  static public final String CLASS_FORM = "Form";
  static public final String CLASS_NONE = "None";
  static public final String CLASS_REF = "Refererence";
  static public final String CLASS_OS = "OS";
  static public final String CLASS_NT = "NT";
  static public final String CLASS_DB = "DB";
  static public final String CLASS_IBMPKI = "IBMPKI";
  static public final String CLASS_DELEGATED = "DELEGATED";
  static public final String CLASS_AGENT = "Agent";

  /**
   * prefix to attach to a Resource ID for LDAP's cn
   */
  static public final String CN = "cn=";

  /**
   * all LDAP Resource Ids
   */
  static public final String CNSTAR = "cn=*";

  static public final String COLON = ":";

  /**
   * action for creating an LDAP object
   */
  static public final String CREATE = "NEW";

  static public final String SSO_SERVICE_NAME = "sso";

  static public final String EQUAL = "=";

  static public final String GENERIC_URLMAP_QUESTION = "Please enter a URL or a URL map";

  static public final String ID = "ID";
  static public final String TAG_INITIAL_CONTEXT_FACTORY = "INITIAL_CONTEXT_FACTORY";

  static public final String KEY = "KEY";

  /**
   * various attributes used
   */
  static public final String LDAP_ATTR_CN = "cn";
  static public final String LDAP_ATTR_OU = "ou";

  /**
   * Resource manager attributes
   */

  static public final String RM_ATTR_CREDENTIAL_ATTR_LIST = "CredentialAttrList";
  static public final String RM_ATTR_HAS_CREDENTIAL = "HasCredential";
  static public final String RM_ATTR_TARGET_URL = "TargetUrl";
  static public final String RM_ATTR_IDENTITY_ATTR_LIST = "IdentityAttrList";
  static public final String RM_ATTR_ATTR_LIST = "SvcEntryAttrList";
  static public final String RM_OPT_ATTR_LIST = "OptionalAttrList";
  static public final String RM_USER_ATTR_LIST = "UserAttrList";
  static public final String LDAP_ATTR_IS_INTERACTIVE = "lwsnssoIsInteractive";
  static public final String RM_ATTR_NAME = "Name";

  static public final String LDAP_ATTR_LOGINIDS = "lwsnssoLoginIds";

  static public final String RM_ATTR_LOGINPROCEDURE = "LoginProcedure";

  static public final String RM_ATTR_LOGINSCHEME = "LoginScheme";

  static public final String LDAP_ATTR_ALL_ATTR_VALUE_LIST = "lwsnssoAllAttrValueList";

  static public final String LDAP_ATTR_LWSNRMGENID = "lwsnssoRMId";

  static public final String LDAP_ATTR_LIST_OF_IDS = "lwsnssoListOfIDs";

  static public final String RM_ATTR_MODIFYTIMESTAMP = "ModifyTimeStamp";
  static public final String RM_ATTR_SERVICENAME = "ServiceName";
  static public final String RM_ATTR_SERVICERELATIONS = "ServiceRelations";
  static public final String RM_ATTR_ID = "ID";

  /**
   * default primary service.
   */
  static public final String DEFAULT_LAWSON_PRIMARY_SERVICE = "IOS";

  /**
   * attribute that holds the OperatingSystem Service name
   */
  static public final String ATTR_OSSERVICENAME = "OSServiceName";

  /**
   * type RM saves as when service type is Operating sys - reuses that
   */
  static public final String RM_DEFAULT_CFG = "default";

  /**
   * basedn for cfg data
   */
  static public final String CFG_RESOURCES_DN = "com.lorrovia.lawrm.rmMetaMgr.resourceManager";
  static public final String CFG_SVCXREF_DN = "ou=svcXref,o=lwsnSecData";
  static public final String CFG_PRIVSVC_DN = "ou=privSvc,o=lwsnSecData";
  static public final String CFG_IDXREF_DN = "ou=idXref,o=lwsnSecData";
  static public final String CFG_XREFSEQ_DN = "ou=xrefSeq,o=lwsnSecData";
  static public final String CFG_XREFSEQ_NODE = "xrefSeq";

  /**
   * LDAP object classes
   */
  static public final String LDAP_OBJ_LSIDENREF = "lwsnssoLsIdenRef";
  static public final String LDAP_OBJ_LSIDENTITY = "lwsnssoLsIdentity";
  static public final String LDAP_OBJ_OBJECTCLASS = "objectclass";
  static public final String RM_OBJ_SERVICECLASS = "Service";
  static public final String LDAP_OBJ_TOP = "top";
  static public final String LDAP_OBJ_OU = "organizationalunit";
  static public final String RM_OBJ_PEOPLE = "People";
  static public final String LDAP_OBJ_SECLOGINSET = "lwsnssoSecLoginSet";
  static public final String LDAP_OBJ_SECSERVICE = "lwsnssoSecService";

  static public final String LDAP_PROTOCOL = "ldap://";
  static public final String LDAP_DEFAUL_PORT = ":389";

  static public final String LOADFILENAME = "load service resource";
  static public final String EXPORTFILENAME = "export service resource";

  /**
   * Same value as LDAP_OBJ_OBJECTCLASS.
   */
  static public final String OBJCLASS = "objectclass";

  static public final String OPTION_SET = "SET";

  static public final String OSTYPE_UNIX = "unix";
  static public final String OSTYPE_WIN = "windows";
  static public final String OSTYPE_AS400 = "as400";
  static public final String OPTION_VERIFY = "VERIFY";

  /**
   * name of the authen package
   */
  static public final String PACKAGE_AUTHEN = "com.lorrovia.lawsec.authen";

  /**
   * constants for PBE algorithms
   */
  static public final String PBE_MD5_DES = "PBEWithMD5AndDES";
  /**
   * These are JCA-style PBE algorithm names; getValidPBEEncryptAlgo compares them exactly.
   */
  static public final String PBE_SHA_128BitRC4 = "PBEWithSHAAnd128BitRC4";
  static public final String PBE_SHA_3Key3Des = "PBEWithSHAAnd3-KeyTripleDES-CBC";
  static public final String PBE_SHA_BLOWFISH = "PBEWithSHAAndBlowfish";
  static public final String PBE_SHA_IDEA = "PBEWithSHAAndIDEA-CBC";

  /**
   * Place holders for the parameters in Nav URL
   */
  static public final String PLACEHOLDER_HOST = "<HOST>";
  /**
   * Placeholders are literal tokens including the angle brackets.
   */
  static public final String PLACEHOLDER_PORT = "<PORT>";
  static public final String PLACEHOLDER_PROTO = "<PROTO>";

  /**
   * Period delimiter.
   */
  static public final String PERIOD = ".";

  /**
   * keys used in hashmap for authentication properties
   */
  static public final String PROP_CRYPTOPROVIDER = "CRYPTOPROVIDER";
  static public final String PROP_USE_ENCRYPTION = "USE_ENCRYPTION";
  static public final String PROP_PASSWORD_PROMPT = "PASSWORD_PROMPT";

  static public final String PROP_PBEALGO = "PBEALGO";
  static public final String PROP_SYMALGO = "SYMALGO";
  static public final String PROP_SYMALGOMODE = "SYMALGOMODE";
  static public final String PROP_SYMALGOSIZE = "SYMALGOSIZE";
  static public final String PROP_SYMALGOPADDING = "SYMALGOPADDING";

  static public final String PROP_OSLOGIN = "OSLOGIN";
  static public final String PROP_OSGROUP = "OSGROUP";
  static public final String PROP_SSO_CONF_PASSWORD = "SSO_CONF_PASSWORD";
  static public final String PROP_PASSWORD_RECOVERY = "PASSWORD_RECOVERY";
  static public final String PROP_RECOVERY_EMAIL_ID = "RECOVERY_EMAIL_ID";
  static public final String PROP_RECOVERY_EMAIL_PORT = "RECOVERY_EMAIL_PORT";
  static public final String PROP_RECOVERY_SMTP_SERVER = "RECOVERY_SMTP_SERVER";
  static public final String PROP_LDAP_PROVIDER_URL = "LDAP_PROVIDER_URL";
  // This option specifies the Java class with
  // the properties related to the ldap service provider for an LDAP provider
  static public final String PROP_LDAP_INITIAL_CONTEXT_FACTORY = "LDAP_INITIAL_CONTEXT_FACTORY";
  static public final String PROP_LDAP_USER = "LDAPBINDDN";
  static public final String PROP_LDAP_PASSWORD = "LDAPPASSWORD";
  static public final String PROP_LAWSEC_PARENT_DN = "RMPARENTDN";
  static public final String PROP_LDAP_PROTOCOL = "LDAP_PROTOCOL";
  static public final String PROP_SSO_LS_PROTOCOL = "SSO_LS_PROTOCOL";
  static public final String PROP_PRIMARY_SERVICE = "PRIMARY_SERVICE";
  static public final String PROP_SESSION_TIMEOUT = "SESSION_TIMEOUT";
  static public final String PROP_ORPHAN_SESSION_TIMEOUT = "ORPHAN_SESSION_TIMEOUT";
  static public final String PROP_KS_ORG_UNIT = "KS_ORG_UNIT";
  static public final String PROP_KS_ORG = "KS_ORG";
  static public final String PROP_KS_CITY = "KS_CITY";
  static public final String PROP_KS_STATE = "KS_STATE";
  static public final String PROP_KS_COUNTRY = "KS_COUNTRY";
  static public final String PROP_DB_PRIVILEGED_USER = "DB_PRIVILEGED_USER";
  static public final String PROP_DB_PRIVILEGED_PASSWORD = "DB_PRIVILEGED_PASSWORD";

  /**
   * Service Type indicating res mgr is storing simple service information
   */
  static public final String RM_TYPE_SERVICE = "Service";

  /**
   * Same value as CN.
   */
  static public final String LDAP_RMID = "cn=";
  static public final String RESOURCEID = "RDID";

  static public final String REQUESTCACHEID = "RequestCacheID";
  static public final String RMACTIVE_METADATA = "RMACTIVE_METADATA";
  static public final String RMAPIINIT = "RMApiInit";
  static public final String RMMETAATTRIBUTELOCATION = "RMMETAATTRIBUTELOCATION";
  static public final String RMMETAOBJECTLOCATION = "RMMETAOBJECTLOCATION";
  static public final String RMMETA_ROOT = "RMMETA_ROOT";
  static public final String SECURITY_AUTHENTICATION = "SECURITY_AUTHENTICATION";
  static public final String SECURITY_CREDENTIALS = "SECURITY_CREDENTIALS";
  static public final String SECURITY_PRINCIPAL = "SECURITY_PRINCIPAL";
  /**
   * The same "::" the auditRecord docs use between name and value.
   */
  static public final String SEPERATOR = "::";
  static public final String SERVICE_SEARCH_FILTER = "({ServiceName}=*)";
  static public final String SERVICEPROPERTY_PASSWORD = "PasswordField";
  static public final String SERVICEPROPERTY_USERNAME = "UsernameField";
  static public final String SHUTDOWN = "SHUTDOWN";
  static public final String SID = "SID";
  static public final String LOGIN = "LOGIN";
  static public final String SID_NT_AUTHORITY_LOCAL_USER = "S-1-5-19";
  // SSO
  /**
   * Some constants for SSO.
   */
  static public final String SSO_CERTALIAS = "LSAUTHENSSO";
  static public final String SSO_EXPFILENAME = "testcert.exp";
  static public final String SSO_KS_NAME = ".ssokeystore";
  static public final String SSO_ACCESS_DENIED_PAGE_PATH = "/accessDenied.html";
  static public final String SSO_ERROR_PAGE_PATH = "/errorPage.html";
  static public final String SSO_LOGIN_PAGE_PATH = "/login.html";
  static public final String SSO_LOGGING_OUT_PAGE_PATH = "/loggingOut.html";
  static public final String SSO_LOGGING_OUT_WAS_PAGE_PATH = "/loggingOutWAS.html";
  static public final String SSO_LOGGED_OUT_PAGE_PATH = "/loggedOut.html";
  static public final String SSO_LOGOUT_LOCAL_REPLY_PAGE_PATH = "/logoutReplyPage.html";
  static public final String SSO_RESET_PAGE_PATH = "/reset.html";
  static public final String SSO_TIMED_OUT_LOGIN_PAGE_PATH = "/timedOutLogin.html";
  static public final String SSO_TIMED_OUT_LOGIN_COMPLETE_PAGE_PATH = "/timedOutLoginComplete.html";
  static public final String SSO_TIME_OUT_QUERY_PAGE_PATH = "/timeOutQuery.html";
  static public final String SSO_TIMED_OUT_NO_REPLY_PAGE_PATH = "/timedOutNoReplyPage.html";
  static public final String SSO_TIMED_OUT_YES_REPLY_PAGE_PATH = "/timedOutYesReplyPage.html";
  static public final String SSO_BROADCAST_SESSION_UPDATE_PAGE_PATH = "/broadcastSessionUpdate.html";
  /**
   * Both page tags and ARGS_SEP share the value "|$|".
   */
  static public final String SSO_ERROR_PAGE_TAG = "|$|";
  static public final String SSO_LOGIN_PAGE_TAG = "|$|";
  static public final String SSO_LOG_FILE_NAME = "security.log";
  static public final String SSO_LOG_FILE_NAME_PREFIX = "security";
  static public final String SSO_LOG_FILE_NAME_EXT = "log";
  static public final String SSO_NAVLET_ATTR_SVC = "svc";
  static public final String SSO_NAVLET_ATTR_URL = "navletUrl";
  static public final String SSO_REQUEST_GET_AUTH = "getAuth";
  static public final String SSO_REQUEST_GET_SVC_AUTH = "getSvcAuth";
  static public final String SSO_REQUEST_GET_ALL_OS = "getAllOSSvc";
  static public final String SSO_TS_NAME = ".ssotruststore";
  static public final String STAR = "*";

  static public final String SYM_ALGO_3DES = "3DES";
  static public final String SYM_ALGO_AES = "AES";
  static public final String SYM_ALGO_BLOWFISH = "BLOWFISH";
  static public final String SYM_ALGO_DES = "DES";
  static public final String SYM_ALGO_RC4 = "RC4";

  /**
   * constants for properties in the config file
   */
  static public final String TAG_ACTORNAME = "ACTORNAME";
  static public final String TAG_ADDR = "ADDR";
  static public final String TAG_ADMIN = "ADMIN";
  static public final String TAG_ADMIN_PASS = "ADMIN_PASS";
  static public final String TAG_AUTHEN = "AUTHEN";
  static public final String TAG_ATTRIBUTE = "ATTRIBUTE";
  static public final String TAG_AUTH_ASSERT_FAIL = "AUTHASSERTFAIL";
  static public final String TAG_AUTH_ASSERT_FAIL_ERRORPAGE = "AUTHASSERTFAILERRORPAGE";
  static public final String TAG_AUTH_SERVER = "AUTH_SERVER";
  static public final String TAG_AUTH_TYPE = "AUTH_TYPE";
  static public final String TAG_BASIC = "BASIC";
  static public final String TAG_BLACK_BOX_SERVICE_TIME = "BLACK_BOX_SERVICE_CALL_BACK_TIME";
  static public final String TAG_CITY = "CITY";
  static public final String TAG_COMPLETE_IDENTITY_LIST = "COMPLETE_IDENTITY_LIST";
  static public final String TAG_CONFIG = "CONFIG";
  static public final String TAG_COUNTRY = "CT";
  static public final String TAG_DATA = "DATA";
  static public final String TAG_DIRTY = "DIRTY";
  static public final String TAG_DATASTORE = "DATASTORE";
  static public final String TAG_DATASTORE_PASS = "DATASTORE_PASS";
  static public final String TAG_ENCRYPTION = "ENCRYPTION";
  static public final String TAG_FORM = "FORM";
  static public final String TAG_FORM_VALUES = "FORM_VALUES";
  static public final String TAG_FORMAT = "FORMAT";
  static public final String TAG_HISTORY = "HISTORY";
  static public final String TAG_HOST = "HOST";
  static public final String TAG_HTTP = "HTTP";
  static public final String TAG_HTTPS = "HTTPS";
  static public final String TAG_HTTPSURL = "HTTPSURL";
  static public final String TAG_HTTPURL = "HTTPURL";
  static public final String TAG_IDENTITY = "IDENTITY";
  static public final String TAG_IDENTITYKEY = "IDENTITYKEY";
  static public final String TAG_IS_IDENT_ATTR = "IS_IDENT_ATTR";
  static public final String TAG_INCLUDE = "INCLUDE";
  static public final String TAG_INTERACTIVE = "INTERACTIVE";
  static public final String TAG_KSDATA = "KSDATA";// key store data
  static public final String TAG_TSDATA = "KEYSTOREDATA";// key store data
  static public final String TAG_KEY = "KEY";
  static public final String TAG_KEY_BYTES = "KEY_BYTES";
  static public final String TAG_LDAP = "LDAP";
  static public final String TAG_LDAPADDRESS = "LDAPADDRESS";
  static public final String TAG_LDAPPORT = "LDAPPORT";
  static public final String TAG_LDAPPROTO = "LDAPPROTO";
  static public final String TAG_LDAP_PASS = "LDAP_PASS";

  // 1)used as the STAR search base. highly dependant AD user schema
  // 2)used withe callback to find out the search base
  static public final String TAG_LDAP_SEARCH_NAMING_ATTR = "<NAMING_ATTR>";

  // used with the callback to find out the search base
  static public final String TAG_LDAP_SEARCH_NAMING_ATTR_VALUE = "<NAMING_ATTR_VALUE>";

  // used with callback to find out the search base
  static public final String TAG_LDAP_SEARCH_STRUCTURAL_OBJCLASS_VALUE = "<STRUCTURAL_OBJCLASS_VALUE>";

  static public final String TAG_LOGIN = "LOGIN";
  static public final String TAG_LOGINSCHEME = "LOGINSCHEME";
  static public final String TAG_NAME = "NAME";
  static public final String TAG_NEWIDENTITYKEY = "NEWIDENTITYKEY";
  static public final String TAG_NEWPASSWORD = "NEWPASSWORD";
  static public final String TAG_OLDIDENTITYKEY = "OLDIDENTITYKEY";
  static public final String TAG_OPEN_AUTHENTYPE = "AUTHEN_TYPE";
  static public final String TAG_OPEN_AUTHURLFIELDNAME = "AUTHURL_FIELD_NAME";
  static public final String TAG_OPEN_BLACKBOX = "BLACKBOX";
  static public final String TAG_OPEN_BLACKBOXSERVICES = "BLACKBOXSERVICES";
  static public final String TAG_OPEN_CHANGEPASSWORD = "CHANGE_PASSWORD";
  static public final String TAG_OPEN_GREYBOX = "GREYBOX";
  static public final String TAG_OPEN_HTTPURL = "HTTPURL";
  static public final String TAG_OPEN_LINKURL = "LINKURL";
  static public final String TAG_OPEN_LOGINURL = "LOGINURL";
  static public final String TAG_OPEN_LOGOUTURL = "LOGOUTURL";
  static public final String TAG_OPEN_LOGIN_SUCCESSFUL_HEADER_KEY = "LOGIN_SUCCESSFUL_HEADER_KEY";
  static public final String TAG_OPEN_LOGIN_SUCCESSFUL_HEADER_REGEX = "LOGIN_SUCCESSFUL_HEADER_REGEX";
  static public final String TAG_OPEN_LOGIN_SUCCESSFUL_RESPONSE_REGEX = "LOGIN_SUCCESSFUL_RESPONSE_REGEX";

  static public final String TAG_OPEN_LOGIN_UNSUCCESSFUL_HEADER_KEY = "LOGIN_UNSUCCESSFUL_HEADER_KEY";
  static public final String TAG_OPEN_LOGIN_UNSUCCESSFUL_HEADER_REGEX = "LOGIN_UNSUCCESSFUL_HEADER_REGEX";
  static public final String TAG_OPEN_LOGIN_UNSUCCESSFUL_RESPONSE_REGEX = "LOGIN_UNSUCCESSFUL_RESPONSE_REGEX";
  static public final String TAG_OPEN_LOGOUT_SUCCESSFUL_HEADER_KEY = "LOGOUT_SUCCESSFUL_HEADER_KEY";
  static public final String TAG_OPEN_LOGOUT_SUCCESSFUL_HEADER_REGEX = "LOGOUT_SUCCESSFUL_HEADER_REGEX";
  static public final String TAG_OPEN_LOGOUT_SUCCESSFUL_RESPONSE_REGEX = "LOGOUT_SUCCESSFUL_RESPONSE_REGEX";
  static public final String TAG_OPEN_ORIGURLFIELDNAME = "ORIGURL_FIELD_NAME";
  static public final String TAG_OPEN_PASSWORDNAMEFIELD = "PASSWORDNAMEFIELD";
  static public final String TAG_OPEN_PASSWORDVALUE = "PASSWORDVALUE";
  static public final String TAG_OPEN_SUPPORTS_LOGOUT = "SUPPORTS_LOGOUT";
  static public final String TAG_OPEN_USERNAMEFIELD = "USERNAMEFIELD";
  static public final String TAG_OPEN_USERNAMEVALUE = "USERNAMEVALUE";
  static public final String TAG_ORG = "ORG";
  static public final String TAG_ORGUNIT = "ORGUNIT";
  static public final String TAG_OSGROUP = "OSGROUP";
  static public final String TAG_OSLOGIN = "OSLOGIN";
  static public final String TAG_OVERRIDE = "OVERRIDE";
  // tag for password
  static public final String TAG_PASS = "PASS";
  static public final String TAG_PATH = "PATH";
  static public final String TAG_SMTPADDRESS = "SMTPSERVER";
  static public final String TAG_EMAILPORT = "EMAILPORT";
  static public final String TAG_EMAILID = "EMAILID";
  static public final String TAG_PASSWORD_PROMPT = "PASSWORDPROMPT";
  static public final String TAG_PASSWORDRECOVERY = "PASSWORDRECOVERY";
  static public final String TAG_PASSWDFIELD = "PASSWDFIELD";
  static public final String TAG_PBE_ALGO = "PBEALGO";
  static public final String TAG_PDATA = "PDATA";
  static public final String TAG_PORT = "PORT";
  static public final String TAG_PRIMARYTARGETLOOKUP = "PRIMARYTARGETLOOKUP";
  static public final String TAG_PRIVUSER = "PRIVUSER";
  static public final String TAG_PRIVILEGED = "PRIVILEGED";
  static public final String TAG_KEYED_PRIVILEGED = "KEYED_PRIVILEGED";
  static public final String TAG_PROTO = "PROTO";
  static public final String TAG_LDAP_PROTO = "LDAP_PROTO";
  static public final String TAG_PRIMARYSERVICE = "PRIMARYSERVICE";
  static public final String TAG_PROPERTY = "PROPERTY";
  static public final String TAG_PROTOASSERT = "PROTOASSERT";
  static public final String TAG_PROTOASSERT_FAIL = "PROTOASSERTFAIL";
  static public final String TAG_PROTO_ASSERT_FAIL_ERRORPAGE = "PROTOASSERTFAILERRORPAGE";
  static public final String TAG_PROVIDER = "PROVIDER";
  // This option specifies the Java class with the provider url
  static public final String TAG_PROVIDER_URL = "PROVIDER_URL";
  static public final String TAG_RMCONFIG = "RMCONFIG";

  /**
   * XML tag for the root node
   */
  static public final String TAG_ROOTDN = "ROOTDN";
  static public final String TAG_REF = "REF_SERVICENAME";
  static public final String TAG_REGEXP = "REGEXP";
  static public final String TAG_SEQUENCE = "SEQUENCE";
  static public final String TAG_SERVICE = "SERVICE";
  static public final String TAG_SERVICELIST = "SERVICELIST";
  static public final String TAG_TIMESTAMP = "TIMESTAMP";
  static public final String TAG_TRANSIENT_KEYS = "TRANSIENTKEYS";
  static public final String TAG_USER_SETUP = "USER_SETUP";
  static public final String TAG_VALUE = "VALUE";
  static public final String TAG_VERSION = "VERSION";
  static public final String TAG_SERVICENAME = "SERVICENAME";
  static public final String TAG_SERVERTYPE = "SERVERTYPE";
  static public final String TAG_SERVICEURL = "SERVICEURL";
  static public final String TAG_SESSION = "SESSION";
  static public final String TAG_SESSIONS = "SESSIONS";
  /**
   * Same value as PROP_ORPHAN_SESSION_TIMEOUT.
   */
  static public final String TAG_ORPHANSESSIONTO = "ORPHAN_SESSION_TIMEOUT";
  static public final String TAG_SESSIONTO = "SESSIONTO";
  static public final String TAG_SSH = "SSH";
  static public final String TAG_SSO = "SSO";
  static public final String TAG_SSO_CONF_PASSWORD = "SSO_CONF_PASSWORD";
  static public final String TAG_SSO_SERVICE = "SSO_SERVICE";
  static public final String TAG_SSO_SERVICES = "SERVICES";
  static public final String TAG_STATE = "ST";
  static public final String TAG_STATUS = "STATUS";
  static public final String TAG_SYM_ALGO = "SYMALGO";
  static public final String TAG_SYM_ALGOMODE = "SYMALGOMODE";
  static public final String TAG_SYM_ALGOSIZE = "SYMALGOSIZE";
  static public final String TAG_SYM_ALGOPADDING = "SYMALGOPADDING";
  static public final String TAG_SYM_DATA = "SYMDATA";
  static public final String TAG_SYM_KEY = "SYMKEY";
  static public final String TAG_URL = "URL";
  static public final String TAG_USERNAMEFIELD = "USERNAMEFIELD";
  static public final String TAG_VERIFICATION = "VERIFICATION";
  static public final String TAG_CTX_FACTORY = "CTX_FACTORY";
  // LDAP attribute to use for search base for the login user name in Active
  // Directory
  static public final String TAG_LOGIN_RDN = "LOGIN_RDN";
  // LDAP attribute on user object that holds the OU name at which the user
  // resides in the Active Directory instance. User DN is computed by using this
  // OU name.
  static public final String TAG_NAMING_ATTR = "NAMING_ATTR";
  // LDAP attribute holding the loginName. This is typically uid for OpenLDAP
  // and sAMAccountName for Active Directory
  static public final String TAG_LOGINNAME_MAP = "LOGINNAME_MAP";
  // LDAP attribute holding the password.
  static public final String TAG_PASSWORD_MAP = "PASSWORD_MAP";

  static public final String TAG_LOGINPAGE_SUBMIT_METHOD = "LOGIN_SUBMIT_METHOD";
  static public final String TAG_BLACK_BOX_SERVICE = "BLACK_BOX_SERVICE";
  static public final String TAG_GREY_BOX_SERVICE = "GREY_BOX_SERVICE";

  static public final String TAG_LAST_PASS_CHANGE = "LAST_PASS_CHANGE";

  /**
   * Some tags for DB temp config file
   */
  static public final String TAG_DBCONFIG = "DBCONFIG";
  static public final String TAG_DBPRIVUSER = "DBPRIVUSER";
  static public final String TAG_DBPASS = "DBPASS";
  static public final String TAG_DBDPASS = "DBDPASS";

  static public final String TAG_PROVISION_CFG = "PROVISION";
  static public final String TAG_AUTO_PROVISION = "AUTO_PROVISION";

  /**
   * Template and resource file names
   */
  static public final String TEMPLATENAME = "template file name";
  static public final String RESOURCEFILENAME = "RESOURCEFILENAME";
  static public final String VALUE = "VALUE";

  /**
   * possible values for some of the tags
   */
  static public final String VALUE_AUTHEN_ASSERTERROR_MESG = "Show Lawson's error message";
  static public final String VALUE_AUTHEN_ASSERTERROR_REDIRERRPAGE = "Redirct to error page";
  static public final String VALUE_AUTHEN_ASSERTERROR_REDIRLOGIN = "Redirect to login page";
  static public final String VALUE_BASIC = "BASIC";
  static public final String VALUE_CONFIGURE = "CONFIGURE";
  static public final String VALUE_DBLGN_PRIVILEGED = "USE_PRIVILEGED_ID";
  static public final String VALUE_DBLGN_USE_USER_AND_PRIVILEGED = "USE_USER_AND_PRIVILEGED_ID";
  static public final String VALUE_DBLGN_KEYED_PRIVILEGED = "USE_KEYED_PRIVILEGED_ID";
  static public final String VALUE_DBLGN_USE_CAP_FILE = "USE_CFG_FILE";
  static public final String VALUE_DBLGN_USE_OS_ID = "USE_OS_ID";
  static public final String VALUE_DBLGN_USE_USER_ID = "USE_USER_ID";
  static public final String VALUE_DEFAULT = "DEFAULT";
  static public final String VALUE_FALSE = "FALSE";
  static public final String VALUE_FORM = "FORM";

  static public final String VALUE_ENCRYPT_FORMAT = "Encrypted";
  static public final String VALUE_OPAQUE_FORMAT = "Opaque";
  static public final String VALUE_PLAINTEXT_FORMAT = "Plain Text";
  static public final String VALUE_FORM_LOGINPROCEDURE = "Form based";

  static public final String VALUE_MISSING = "FILL_IT";
  static public final String VALUE_NO = "NO";
  static public final String VALUE_OFF = "OFF";
  static public final String VALUE_ON = "ON";
  static public final String VALUE_OS = "OS";
  static public final String VALUE_LOGIN = "login";
  static public final String VALUE_PASSWORD = "password";
  static public final String VALUE_PRIMARYTARGETLOOKUP_LDAP = "Use ldap binds";
  static public final String VALUE_PRIMARYTARGETLOOKUP_XREF = "Verify passwords in Lawson Security";

  static public final String VALUE_PROTO_ASSERTERROR_CORRECT = "Attempt to use correct protocol. Else show Lawson's error message";
  static public final String VALUE_PROTO_ASSERTERROR_LAWSON = "Use Lawson's error message";
  static public final String VALUE_PROTO_ASSERTERROR_REDIR = "Redirect to error page";
  static public final String VALUE_PROTO_ASSERT_HTTP = "Use HTTP only";
  static public final String VALUE_PROTO_ASSERT_HTTPS = "Use HTTPS always";
	/**
	 * getValidProtocolAssertion still accepts this older wording and maps it to
	 * VALUE_PROTO_ASSERT_LOGIN.
	 */
	static public final String VALUE_PROTO_ASSERT_LOGIN_OLD = "HTTPS for login page only";
	static public final String VALUE_PROTO_ASSERT_LOGIN = "Use HTTPS for login only";
  static public final String VALUE_PROTO_ASSERT_NO = "Do not assert for protocol. Lawson may use HTTPS";

  static public final String VALUE_PROTO_HTTP = "HTTP";
  static public final String VALUE_PROTO_HTTPS = "HTTPS";
  static public final String VALUE_PROTO_SSL = "SSL";
  static public final String VALUE_PROTO_TCPIP = "TCPIP";

  static public final String VALUE_PROV_OS_ONLY = "OS_ONLY";
  /**
   * Same value as VALUE_OFF.
   */
  static public final String VALUE_PROV_OFF = "OFF";

  static public final String VALUE_SID = "SID";
  static public final String VALUE_SYS_DEFAULT = "SYSTEM_DEFAULT";
  static public final String VALUE_SYMBOLIC_KEY = "SymbolicKey";
  static public final String VALUE_TRUE = "TRUE";
  static public final String VALUE_USER = "user";
  static public final String VALUE_USERFLD = "_ssoUserFld";
  static public final String VALUE_PASSWDFLD = "_ssoPassFld";
  static public final String VALUE_YES = "YES";

  /**
   * Default LDAP context factory to use
   */
  static public final String VALUE_DEFAULT_CTX_FACTORY = "com.sun.jndi.ldap.LdapCtxFactory";

  /**
   * SMTP mail properties
   */
  static public final String PROP_SMTP_HOST = "mail.smtp.host";
  static public final String PROPT_SMTP_PORT = "mail.port";

  static public final String VALUE_PASSWORD_RECOVERY = "PASSWORDRECOVERY";
  static public final String VALUE_PASSWORD_CHANGE = "PASSWORDCHANGE";

  static public final String VALUE_PROCSTDIN = "PROCSTDIN";
  static public final String VALUE_OPT_PROCSTDIN = "-i";
  static public final String VALUE_OPT_CONFIGURE = "-c";
  static public final String VALUE_OPT_SETUP = "-s";
  static public final String VALUE_OPT_RECOVER = "-r";
  static public final String VALUE_OPT_CHGPASS = "-p";
  static public final String VALUE_OPT_UPGRADE = "-u";
  static public final String VALUE_OPT_PASSWORD = "-l";
  static public final String VALUE_OPT_SET_SIGNON_SERVICE = "-o";

  static public final String VALUE_PASS_RECOV_CONST = "19692708";

  static public final String VALUE_CRDT_ATTR_MASK_CONST = "**********************************";

  static public final String CACHED_ALL_SERVICE = "CACHED_ALL_SERVICES";
  /**
   * 25 is the standard SMTP port.
   */
  static public final int SMTP_DEFAULT_PORT = 25;

  /**
   * Cross reference tag names
   */
  static public final String XREF_RDID = "RDID";
  static public final String XREF_FOUND = "FOUND";

  /**
   * some xml related strings
   */
  static public final String XML_VERSION_ENCODING = "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>";

  /**
   * The declared encoding must match the bytes written after it. Use this header for UTF-8 output
   * and the one above for ISO-8859-1.
   */
  static public final String XML_VERSION_UTF8_ENCODING = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";

  /**
   * AuditRecord Type
   */
  static public final String AUDIT_ADD_SERVICE = "ADD_SERVICE";
  static public final String AUDIT_MODIFY_SERVICE = "MODIFY_SERVICE";
  static public final String AUDIT_REMOVE_SERVICE = "REMOVE_SERVICE";
  static public final String AUDIT_CREATE_CFG = "CREATE_CFG";
  static public final String AUDIT_MODIFY_CFG = "MODIFY_CFG";
  static public final String AUDIT_RECOV_PASS = "RECOV_PASS";
  static public final String AUDIT_CREATE_IDENT = "CREATE_IDENT";
  static public final String AUDIT_MODIFY_IDENT = "MODIFY_IDENT";
  static public final String AUDIT_REMOVE_IDENT = "REMOVE_IDENT";
  static public final String AUDIT_CREATE_IDENT_REF = "CREATE_IDENT_REF";
  static public final String AUDIT_MODIFY_IDENT_REF = "MODIFY_IDENT_REF";
  static public final String AUDIT_REMOVE_IDENT_REF = "REMOVE_IDENT_REF";
  static public final String AUDIT_REMOVE_RES_NODE = "REMOVE_RES_NODE";

  /**
   * AuditRecord Module
   */
  static public final String MODULE_IDENT_XREF = "IDENT_XREF";
  static public final String MODULE_PRIV_XREF = "PRIV_XREF";
  static public final String MODULE_IDENT = "IDENT";
  static public final String MODULE_SSO_CFG = "SSO_CFG";
  static public final String MODULE_SERVICE = "SERVICE";

  /**
   * different categories of properties to harvest/scrape of the current HTTP
   * Request
   */
  static public final String CAT_HTTP_PARAM = "HTTP_PARAM";
  static public final String CAT_HTTP_PARAMS = "HTTP_PARAMS";
  static public final String CAT_HTTP_HEADER = "HTTP_HEADER";
  static public final String CAT_HTTP_ATTR = "HTTP_ATTR";
  static public final String CAT_HTTP_REQUEST = "HTTP_REQUEST";
  static public final String CAT_HTTP_COOKIE = "HTTP_COOKIE";

  /**
   * different properties (operations)
   */
  static public final String PROP_REMOTE_USER = "REMOTE_USER";
  static public final String PROP_AUTH_TYPE = "AUTH_TYPE";
  static public final String PROP_REQUEST_METHOD = "REQUEST_METHOD";
  static public final String PROP_PATH_INFO = "PATH_INFO";
  static public final String PROP_PATH_TRANSLATED = "PATH_TRANSLATED";
  static public final String PROP_QUERY_STRING = "QUERY_STRING";
  static public final String PROP_SCRIPT_NAME = "SCRIPT_NAME";
  static public final String PROP_REQUEST_SCHEME = "REQUEST_SCHEME";
  static public final String PROP_REQUEST_PROTOCOL = "REQUEST_PROTOCOL";
  static public final String PROP_REQUEST_HOST = "REQUEST_HOST";
  static public final String PROP_REMOTE_HOST = "REMOTE_HOST";

  /**
   * HTTP header names compare case-insensitively; these are kept in lower case.
   */
  static public final String PROP_AUTHORIZATION = "authorization";
  static public final String PROP_ACCEPTLANGUAGE = "accept-language";
  static public final String PROP_ACTOR = "Actor";
  static public final String PROP_CONNECTION = "connection";
  static public final String PROP_VIA = "via";
  static public final String PROP_HOST = "host";
  static public final String PROP_SESSION = "SESSION";
  static public final String PROP_XFORWARDED = "x-forwarded-for";
  static public final String PROP_USER_AGENT = "user-agent";
  static public final String PROP_REFERRER = "referer";
  static public final String PROP_ROLE = "Role";
  static public final String PROP_STATUS = "STATUS";

  static public final String PROP_WWW_AUTHENTICATE = "WWW-Authenticate";

  static public final String PROP_TIMEOUT_ASK = "TIME_OUT_ASK";

  static public final String PROP_HTML = "HTML";
  static public final String PROP_XML = "XML";
  static public final String PROP_USERCTX = "USERCTX";
  static public final String PROP_USER = "User";
  static public final String PROP_DOMAIN_USER = "DomainUser";
  static public final String PROP_USER_ID = "UserID";
  static public final String PROP_PASSWORD = "Password";
  static public final String PROP_SERVICE = "Service";
  /**
   * 401 is the HTTP Unauthorized status, held as an Integer object.
   */
  static public final Integer VALUE_SC_UNAUTHORIZED = new Integer(401);
  /**
   * Same value as the SSO page tags.
   */
  static public final String ARGS_SEP = "|$|";

  /**
   * cached protected attr names
   */
  static public final String LWSNIDEN = "LWSNIDEN";

  /**
   * JBOSS related constants
   */
  static public final String JBOSS = "JBOSS";
  static public final String PROP_JBOSS_HOME = "JBOSS_HOME";
  static public final String PROP_JBOSS_SERVER = "JBOSS_SERVER";

  static public final String IDENT_PARAM_DOMAIN_USER = "DomainUser";

  static public final String SCHEMA_ACTORROLE = "com.lorrovia.apps.security.ActorRole";
  static public final String SCHEMA_ACTORIDENTITY = "com.lorrovia.apps.security.IdentityActor";

  static public final String PROP_LOGIN = "Login";

  // o login props UrlArr
  static public final String LOGIN_PAGE_PROP_URL_ARR = "_logOutUrlArrPopulation";

  // time out query props UrlArr
  static public final String TIMEOUT_QUERY_PAGE_PROP_URL_ARR = "_timeOutQueryUrlArrPopulation";

  // session update props UrlArr
  static public final String SESSION_UPDATE_PROP_URL_ARR = "_sessionUpdateUrlArrPopulation";

  /** Well-Known default Admin Group SID. */
  static public final String DEFAULT_ADMIN_GRP_SID = "S-1-5-32-544";

  public static long minToMillisec(int minutes)
  {
    // The product is computed in int and widened to long only on return. 30 minutes gives
    // 1,800,000 ms, but anything above 35,791 minutes passes Integer.MAX_VALUE and wraps before
    // widening, as do large negative inputs.
    return 60 * minutes * 1000;
  }

  /**
   * From the (DataSource, ComponentName) generate serviceName: both trimmed,
   * upper-cased and joined with '_'. Returns null if either is null.
   * 
   * @param dataSource
   * @param componentName
   * @return
   */
  public static String getServiceNameForAgentType(String dataSource, String componentName)
  {
    // Either null gives null. Both parts are trimmed and upper-cased with the default locale, then
    // joined by "_"; ("  prod ", "Hr") gives "PROD_HR".
    if (dataSource == null || componentName == null) { return null; }
    StringBuilder servNameBldr = new StringBuilder(
        dataSource.trim().toUpperCase());
    servNameBldr.append("_").append(componentName.trim().toUpperCase());
    return servNameBldr.toString();
  }

  public static String[] getAutoProvisionChoices()
  {
    // VALUE_OFF and VALUE_PROV_OFF are both "OFF", so this choice matches either constant.
    String[] tmp =
    { VALUE_PROV_OS_ONLY, VALUE_OFF };
    return tmp;
  }

  /**
   * array of Symmetric Algorithm names that we support.
   * 
   * @return
   */
  public static String[] getSymAlgoChoices()
  {
    String[] tmp =
    { SYM_ALGO_DES, "TripleDES", "Blowfish", SYM_ALGO_RC4, SYM_ALGO_AES };
    return tmp;
  }

  /**
   * Strings/ PBE Algorithms supported
   * 
   * @return
   */
  public static String[] getPBEAlgoChoices()
  {
    String[] tmp =
    { PBE_MD5_DES, PBE_SHA_BLOWFISH, PBE_SHA_128BitRC4,
      PBE_SHA_IDEA, PBE_SHA_3Key3Des };
    return tmp;
  }

  /**
   * strings that represent the ASymmetric Algorithm that we support
   * 
   * @return
   */
  public static String[] getASymAlgoChoices()
  {
    String[] tmp =
    { ASYM_ALGO_RSA, "El Gamal" };
    return tmp;
  }

  /**
   * checks for a vaild value. get passed in value
   */
  public static String getValidSymEncryptAlgo(String val)
  {
    // Exact, case-sensitive match against the SYM_ALGO_* values, returning the constant itself;
    // anything else, including null, gives null.
    if (SYM_ALGO_3DES.equals(val)) { return SYM_ALGO_3DES; }
    if (SYM_ALGO_DES.equals(val)) { return SYM_ALGO_DES; }
    if (SYM_ALGO_BLOWFISH.equals(val)) { return SYM_ALGO_BLOWFISH; }
    if (SYM_ALGO_RC4.equals(val)) { return SYM_ALGO_RC4; }
    if (SYM_ALGO_AES.equals(val)) { return SYM_ALGO_AES; }
    return null;
  }

  public static String getValidASymEncryptAlgo(String val)
  {
    if (ASYM_ALGO_RSA.equals(val)) { return ASYM_ALGO_RSA; }
    // "ELG" is the same value as ASYM_ALGO_ELG. Matching is case-sensitive and null gives null.
    if ("ELG".equals(val)) { return "ELG"; }
    return null;
  }

  /**
   * returns the PBE algorithm if valid, else null
   */
  public static String getValidPBEEncryptAlgo(String val)
  {
    // Exact, case-sensitive match against the five PBE_* names; anything else, including null,
    // gives null.
    if (PBE_MD5_DES.equals(val)) { return PBE_MD5_DES; }
    if (PBE_SHA_BLOWFISH.equals(val)) { return PBE_SHA_BLOWFISH; }
    if (PBE_SHA_128BitRC4.equals(val)) { return PBE_SHA_128BitRC4; }
    if (PBE_SHA_IDEA.equals(val)) { return PBE_SHA_IDEA; }
    if (PBE_SHA_3Key3Des.equals(val)) { return PBE_SHA_3Key3Des; }
    return null;
  }

  /**
   * returns the auth method if valid, else null
   */
  public static String getValidAuthMethod(String authType)
  {
    // Case-sensitive; only BASIC and FORM pass, and null gives null.
    if (AuthenConstants.VALUE_BASIC.equals(authType)) { return AuthenConstants.VALUE_BASIC; }
    if (AuthenConstants.VALUE_FORM.equals(authType)) { return AuthenConstants.VALUE_FORM; }
    return null;
  }

  public static String getValidONOFFValue(String val)
  {
    // Case-sensitive; "on" or "off" in lower case return null.
    if (AuthenConstants.VALUE_ON.equals(val)) { return AuthenConstants.VALUE_ON; }
    if (AuthenConstants.VALUE_OFF.equals(val)) { return AuthenConstants.VALUE_OFF; }
    return null;
  }

  static String getValidYESNOValue(String val)
  {
    // val must not be null, since the equals test is null-safe but startsWith is not. Any value
    // starting with upper-case "Y" maps to YES and any starting with "N" to NO, so "Yes" and
    // "Nope" pass while "yes" returns null.
    if (AuthenConstants.VALUE_YES.equals(val) || val.startsWith("Y"))
    { return AuthenConstants.VALUE_YES; }
    if (AuthenConstants.VALUE_NO.equals(val) || val.startsWith("N")) { return AuthenConstants.VALUE_NO; }
    return null;
  }

  /** Static function to intereprt String as Boolean.
   * Accepted Strings(Ignore case) are: ON, OFF; TRUE, FALSE; YES, NO and Null returned for others
   * @param val String value to interpretated into a Boolean
   * @return Boolean representation
   */
  public static Boolean getValidBooleanValue(String val)
  {
    // Matching is case-insensitive, and null returns null because equalsIgnoreCase(null) is false.
    // Each result is a new Boolean object, so compare with equals or booleanValue, not ==.
    if (VALUE_TRUE.equalsIgnoreCase(val)) return new Boolean(true);
    else if (VALUE_FALSE.equalsIgnoreCase(val)) return new Boolean(false);
    else if (VALUE_YES.equalsIgnoreCase(val)) return new Boolean(true);
    else if (VALUE_NO.equalsIgnoreCase(val)) return new Boolean(false);
    else if (VALUE_ON.equalsIgnoreCase(val)) return new Boolean(true);
    else if (VALUE_OFF.equalsIgnoreCase(val)) return new Boolean(false);
    else
      return null;
  }

  public static String getValidProtocol(String tmpVal)
  {
    // Case-sensitive; only SSL and TCPIP pass.
    if (AuthenConstants.VALUE_PROTO_SSL.equals(tmpVal)) { return AuthenConstants.VALUE_PROTO_SSL; }
    if (AuthenConstants.VALUE_PROTO_TCPIP.equals(tmpVal)) { return AuthenConstants.VALUE_PROTO_TCPIP; }
    return null;
  }

  public static String getValidPrimaryTargetLookup(String tmpVal)
  {
    // The full display sentences are compared exactly, so any change to either constant changes
    // which values pass.
    if (AuthenConstants.VALUE_PRIMARYTARGETLOOKUP_LDAP.equals(tmpVal)) { return AuthenConstants.VALUE_PRIMARYTARGETLOOKUP_LDAP; }
    if (AuthenConstants.VALUE_PRIMARYTARGETLOOKUP_XREF.equals(tmpVal)) { return AuthenConstants.VALUE_PRIMARYTARGETLOOKUP_XREF; }
    return null;
  }

  public static String getValidProtocolAssertion(String tmpVal)
  {
    // Case-insensitive. The older login wording is normalized to VALUE_PROTO_ASSERT_LOGIN, so
    // either phrase maps to the current one.
    if (AuthenConstants.VALUE_PROTO_ASSERT_LOGIN.equalsIgnoreCase(tmpVal) ||
        AuthenConstants.VALUE_PROTO_ASSERT_LOGIN_OLD.equalsIgnoreCase(tmpVal))
      return AuthenConstants.VALUE_PROTO_ASSERT_LOGIN;
    if (AuthenConstants.VALUE_PROTO_ASSERT_HTTPS.equalsIgnoreCase(tmpVal))
      return AuthenConstants.VALUE_PROTO_ASSERT_HTTPS;
    // VALUE_PROTO_ASSERT_NO is accepted here even though getProtocolAssertionChoices does not list
    // it.
    if (AuthenConstants.VALUE_PROTO_ASSERT_NO.equalsIgnoreCase(tmpVal))
      return AuthenConstants.VALUE_PROTO_ASSERT_NO;
    if (AuthenConstants.VALUE_PROTO_ASSERT_HTTP.equalsIgnoreCase(tmpVal))
      return AuthenConstants.VALUE_PROTO_ASSERT_HTTP;

    return null;
  }

  public static String getValidProtoAssertionFailed(String tmpVal)
  {
    // Exact match on the display sentence; null and other text give null.
    if (AuthenConstants.VALUE_PROTO_ASSERTERROR_LAWSON.equals(tmpVal))
      return AuthenConstants.VALUE_PROTO_ASSERTERROR_LAWSON;
    if (AuthenConstants.VALUE_PROTO_ASSERTERROR_REDIR.equals(tmpVal))
      return AuthenConstants.VALUE_PROTO_ASSERTERROR_REDIR;
    if (AuthenConstants.VALUE_PROTO_ASSERTERROR_CORRECT.equals(tmpVal))
      return AuthenConstants.VALUE_PROTO_ASSERTERROR_CORRECT;
    return null;
  }

  public static String getValidAuthenAssertionFailed(String tmpVal)
  {
    // Exact match on the display sentence; null and other text give null.
    if (AuthenConstants.VALUE_AUTHEN_ASSERTERROR_MESG.equals(tmpVal))
      return AuthenConstants.VALUE_AUTHEN_ASSERTERROR_MESG;
    if (AuthenConstants.VALUE_AUTHEN_ASSERTERROR_REDIRLOGIN.equals(tmpVal))
      return AuthenConstants.VALUE_AUTHEN_ASSERTERROR_REDIRLOGIN;
    if (AuthenConstants.VALUE_AUTHEN_ASSERTERROR_REDIRERRPAGE.equals(tmpVal))
      return AuthenConstants.VALUE_AUTHEN_ASSERTERROR_REDIRERRPAGE;
    return null;
  }

  public static String[] getProtocolChoices()
  {
    String[] tmp =
    { VALUE_PROTO_SSL, VALUE_PROTO_TCPIP };
    return tmp;
  }

  /**
   * This list omits VALUE_PROTO_ASSERT_NO and the old login wording, both of which
   * getValidProtocolAssertion still accepts.
   */
  public static String[] getProtocolAssertionChoices()
  {
    String[] tmp =
    { AuthenConstants.VALUE_PROTO_ASSERT_LOGIN, AuthenConstants.VALUE_PROTO_ASSERT_HTTPS,
      AuthenConstants.VALUE_PROTO_ASSERT_HTTP };
    return tmp;
  }

  public static String[] getProtoAssertionFailedChoices()
  {
    String[] tmp =
    { AuthenConstants.VALUE_PROTO_ASSERTERROR_LAWSON, AuthenConstants.VALUE_PROTO_ASSERTERROR_REDIR,
      AuthenConstants.VALUE_PROTO_ASSERTERROR_CORRECT };
    return tmp;
  }

  public static String[] getAuthAssertionFailedChoices()
  {
    String[] tmp =
    { AuthenConstants.VALUE_AUTHEN_ASSERTERROR_MESG, AuthenConstants.VALUE_AUTHEN_ASSERTERROR_REDIRLOGIN,
      AuthenConstants.VALUE_AUTHEN_ASSERTERROR_REDIRERRPAGE };
    return tmp;
  }

  public static String[] getValidPrimaryTargetLookupChoices()
  {
    String[] tmp =
    { AuthenConstants.VALUE_PRIMARYTARGETLOOKUP_LDAP, AuthenConstants.VALUE_PRIMARYTARGETLOOKUP_XREF };
    return tmp;
  }

  /**
   * method to return valid auth method.
   * 
   * @return
   */
  public static String[] getAuthMethodChoices()
  {
    String[] tmp =
    { AuthenConstants.VALUE_BASIC, AuthenConstants.VALUE_FORM, AuthenConstants.VALUE_OS };
    return tmp;
  }

  /**
   * returns list of different types of authentication classes.
   * @return
   */
  static String[] getAuthenClassChoices()
  {
    // CLASS_BASIC, CLASS_IBMPKI and CLASS_DELEGATED are not among the offered choices.
    String[] tmp =
    { CLASS_FORM, CLASS_OS, CLASS_NT, CLASS_DB, CLASS_REF, CLASS_AGENT, CLASS_NONE };
    return tmp;
  }

  public static String[] getDBLoginProcedureChoices()
  {
    String[] tmp =
    { VALUE_DBLGN_PRIVILEGED, VALUE_DBLGN_USE_CAP_FILE, VALUE_DBLGN_USE_USER_ID,
      VALUE_DBLGN_USE_USER_AND_PRIVILEGED };
    return tmp;

  }

  /** Function to check validity of the DB login procedure choice and return it back.
   * @param tmpVal - String to be interpreted
   * @return valid choice of the DB login procedure or else null
   */
  public static String getValidDBLoginProcedure(String tmpVal)
  {
    // Case-insensitive, returning the canonical constant. Only these four procedures are accepted;
    // the keyed privileged and OS id values return null.
    if (VALUE_DBLGN_PRIVILEGED.equalsIgnoreCase(tmpVal)) return VALUE_DBLGN_PRIVILEGED;
    if (VALUE_DBLGN_USE_CAP_FILE.equalsIgnoreCase(tmpVal)) return VALUE_DBLGN_USE_CAP_FILE;
    if (VALUE_DBLGN_USE_USER_ID.equalsIgnoreCase(tmpVal)) return VALUE_DBLGN_USE_USER_ID;
    if (VALUE_DBLGN_USE_USER_AND_PRIVILEGED.equalsIgnoreCase(tmpVal))
      return VALUE_DBLGN_USE_USER_AND_PRIVILEGED;
    return null;
  }

  public static String[] getOSServerTypes()
  {
    String[] tmp =
    { OSTYPE_UNIX, OSTYPE_WIN, OSTYPE_AS400 };
    return tmp;
  }

  /**
   * takes a string value and chacks for its validity
   * 
   * @param val
   * @return
   */
  static public String getValidServerTypes(String val)
  {
    // Exact, case-sensitive match on the three OS type names; null gives null.
    if (OSTYPE_UNIX.equals(val)) { return OSTYPE_UNIX; }
    if (OSTYPE_WIN.equals(val)) { return OSTYPE_WIN; }
    if (OSTYPE_AS400.equals(val)) { return OSTYPE_AS400; }
    return null;
  }

  /**
   * gets the Exception's Error Stack Track info and returns it back as a String
   * 
   * @param e
   *          Exception whose info we wish to dump
   * @return String message from the stack trace and the trace itself
   */
  public static String getExceptionDetails(Exception e)
  {
    StringWriter swError = new StringWriter();
    // printStackTrace output already begins with e.toString(), so the message line appears twice
    // in the result. A null e throws NullPointerException.
    e.printStackTrace(new PrintWriter(swError));
    String errorMessage = e.toString() + "\nStack Trace : " + swError.toString();
    return errorMessage;
  }

  /**
   * gets the Error's Stack Track info and returns it back as a string
   * @param e
   * @return
   */
  public static String getErrorDetails(Error e)
  {
    StringWriter swError = new StringWriter();
    // Same layout as getExceptionDetails, so the toString line also appears twice here.
    e.printStackTrace(new PrintWriter(swError));
    String errorMessage = e.toString() + "\nStack Trace : " + swError.toString();
    return errorMessage;
  }

  /**
   * splits a string line into its components based on the given token and
   * returns the distinct entries as a String[] array
   * 
   * @param str
   *          string to be split
   * @param delimStr
   *          token on which splitting has to be done
   * @return String[] array of the various string components..
   * @throws SecurityAuthenException
   */
  public static String[] split(String str, String delimStr)
      throws SecurityAuthenException
  {
    String tmpStr = null;
    if (str == null) { return null; }
    // A null or empty delimiter returns the whole string as one element. A null str returns null,
    // not an empty array.
    if (delimStr == null || delimStr.equals("")) { return new String[]
    { str }; }
    // Entries go into a HashSet, so duplicates collapse and the array order is not the input
    // order: split("b,a,b", ",") returns just a and b, in hash order. Nothing here throws the
    // declared SecurityAuthenException.
    HashSet strSet = new HashSet();
    int beginIdx = 0;
    int tmpIdx = str.indexOf(delimStr, 0);
    while (tmpIdx != -1)
    {
      tmpStr = str.substring(beginIdx, tmpIdx);
      strSet.add(tmpStr);
      // Skipping the whole delimiter length makes a multi-character delimiter such as "::" match
      // as a unit. The StringTokenizer helpers below treat each character on its own.
      beginIdx = tmpIdx + delimStr.length();
      tmpIdx = str.indexOf(delimStr, beginIdx);
    }
    // beginIdx now sits just past the last delimiter. A trailing delimiter therefore yields an
    // empty entry, so split("a,b,", ",") gives a, b and "". Adjacent delimiters add "" as well.
    if (beginIdx == str.length())
    {
      strSet.add("");
    }else
    {
      tmpStr = str.substring(beginIdx);
      strSet.add(tmpStr);
    }
    // now lets repackage this Set's content into a string array
    String[] strArr = new String[strSet.size()];
    tmpIdx = 0;
    Iterator iterator = strSet.iterator();
    while (iterator.hasNext())
    {
      strArr[tmpIdx] = (String) iterator.next();
      tmpIdx++;
    }
    return strArr;
  }

  /**
   * splits a string on the given separator character, optionally trimming the tokens
   */
  public static String[] toStrArray(String strList,char separator, boolean fTrimTokens)
  {
    // if only one token is there then return back the the string itself as
    // the result. no point parsing it
    if (strList.indexOf(separator) == -1) { return new String[]
    { (fTrimTokens ? strList.trim() : strList) }; }
    // StringTokenizer drops empty tokens, so "a,,b" gives two elements and "," alone gives an
    // empty array. With fTrimTokens a blank token such as " " still ends up as "". When no
    // separator is present the check above returns the whole string as one element, so "" yields
    // [""]. A null strList throws NullPointerException at that check.
    StringTokenizer strTok = new StringTokenizer(strList, String.valueOf(separator));
    int size = strTok.countTokens();
    String[] tmpArr = new String[size];
    for (int i = 0; i < size; i++)
    {
      tmpArr[i] = (String) strTok.nextElement();
      if (fTrimTokens) tmpArr[i] = tmpArr[i].trim();
    }
    return tmpArr;
  }

  /**
   * Function to return values of the Hash map as a String Array
   * @param map
   * @return
   */
  public static String[] getValuesAsStrArr(Map map)
  {
    // A null or empty map gives null, not a zero-length array.
    if (map == null || map.size() == 0) return null;
    String arr[] = new String[map.size()];
    int i = 0;
    for (Iterator iterator = map.keySet().iterator(); iterator.hasNext();)
    {
      // Values come out in key-iteration order and must be Strings or the cast throws
      // ClassCastException.
      arr[i] = (String) map.get(iterator.next());
      i++;
    }
    return arr;
  }
  
  /**
   * Converts the String into a ArrayList by using the passed delimiter. If the delimiter is not passed then
   * uses DEFAULT delimiter (COMMA - <tt>COMMA</tt>). It can uppercase the string as well if asked.
   * @param source The string to be converted to array list
   * @param delimiterToUse The delimiter
   * @param fUppercase A boolean flag indicating whether to uppercase the string or not.
   * @return An array list containing each individual token within list. Can be of zero size if no tokens found.
   */
  public static ArrayList toArrayList(String source,String delimiterToUse, boolean fUppercase){
    // Never returns null: a null or empty source gives an empty list.
    ArrayList result= new ArrayList();
    if(source==null || source.length()==0) return result;
    // StringTokenizer treats each character of the delimiter string as its own separator and drops
    // empty tokens, so toArrayList("a;b,,c", ",;", false) gives a, b, c.
    String delimiter = ((delimiterToUse==null) ? AuthenConstants.COMMA : delimiterToUse);
    //check for case
    if(fUppercase){
      // The delimiter is upper-cased along with the source so letter delimiters still match. Only
      // the local source reference changes, never the caller's string.
      delimiter = delimiter.toUpperCase();
      source = source.toUpperCase();
    }//WILL NOT ALTER the original string
    //parse now
    StringTokenizer parser  = new StringTokenizer(source, delimiter);
    while (parser.hasMoreTokens()) {result.add(parser.nextToken());}
    return result;
  }//end of method
  
  /**
   * Static Method to subtract String values of names from a list.
   * The values are compared by string matching and returns the string
   * after substracting the passed string
   * The delimiter is a comma (,) by-default
   * <code>
   * subtractCSV("x,y,z","x",null) => y,z
   * </code>
   * A null string will come back as zero length comma seperated list
   * @param csv1 The source String
   * @param csv2 The string to be subtracted from the source.
   * @param delimiterToUse The delimiter to use
   * @return
   */
  public static String subtractCSV(String csv1, String csv2,String delimiterToUse){
    // A null csv1 gives "", and a null csv2 returns csv1 as passed, without tokenizing or
    // re-joining.
    if(csv1==null) return "";
    if(csv2==null) return csv1;
    //use array list conversion
    ArrayList csv1AsList = toArrayList(csv1,delimiterToUse,false);
    ArrayList csv2AsList = toArrayList(csv2,delimiterToUse,false);
    // removeAll drops every occurrence of each csv2 token using case-sensitive equals, so
    // subtractCSV("x,y,x,z", "x", null) gives "y,z". Empty tokens were already dropped, so "x,,y"
    // minus "z" comes back as "x,y".
    csv1AsList.removeAll(csv2AsList);
    // The same delimiterToUse joins the result. A multi-character delimiter splits on each
    // character above but is inserted whole between items here.
    return toString(csv1AsList,delimiterToUse);
  }//end of method
  
  public static String toString(List tmparrlst, String delimiter) {
    // A null list gives null while an empty list gives "". Elements must be Strings or the cast
    // throws ClassCastException.
    if (tmparrlst == null) return null;
    if (delimiter == null) delimiter = AuthenConstants.COMMA;
    // Ten chars per item is only a starting capacity; the buffer grows as needed.
    StringBuffer tmpBuf = new StringBuffer(tmparrlst.size() * 10);
    for (int i = 0; i < tmparrlst.size(); i++) {
      if (i != 0)  tmpBuf.append(delimiter);
      tmpBuf.append((String) tmparrlst.get(i));
    }
    return tmpBuf.toString();
  }

  /**
   * Appends string elements with a String Begin string, array of strings in middle with a delimiter and a end sting at last.
   * The begin and the end strings are optional.
   * @param beginStr
   * @param val
   * @param separator
   * @param endStr
   * @return
   */
  public static String toString(String beginStr, String[] val, String separator,
      String endStr)
  {
    StringBuffer tmpBuf = new StringBuffer();
    if (beginStr != null) tmpBuf.append(beginStr);
    if (val != null && val.length > 0)
    {
      for (int i = 0; i < val.length; i++)
      {
        // A null separator joins elements with nothing between them, and null elements become "",
        // so toString("[", {"a", null, "b"}, ",", "]") gives "[a,,b]". A null or empty val leaves
        // just the begin and end strings.
        if (i != 0 && separator != null) tmpBuf.append(separator);
        tmpBuf.append((val[i] == null) ? "" : val[i]);
      }
    }
    if (endStr != null) tmpBuf.append(endStr);
    return tmpBuf.toString();
  }

  /**
   * Function to escape a string by putting the insert character before wherever a 
   * search character is found in the string
   * @param str
   * @param lookfor character to search for
   * @param insert character inserted before each occurrence of 'lookfor'
   * @return
   */
  public static String insertBefore(String str, char lookfor, char insert)
  {
    // str must not be null. With no occurrence of lookfor the text comes back unchanged. The
    // search starts one past each hit, so every occurrence gets exactly one insert.
    StringBuffer sb = new StringBuffer(str);
    int idx = str.indexOf(lookfor);
    int insertcount = 0;
    while(idx != -1)
    {
        // The search runs on the unchanged str while sb grows by one char per insert, so
        // insertcount shifts each index. For example, insertBefore("a'b'c", '\'', '\\') finds 1
        // and 3, inserts at 1 and 4, and gives a\'b\'c.
        sb.insert(idx + insertcount, insert);
        insertcount++;
        idx = str.indexOf(lookfor, idx + 1);
    }
    return sb.toString();
  }//end of method
  
  /**
   * Algo and the key Sizes used for encryption
   */
  public static String[][] KEYINFO = {
    // sizes are in bits
    {"RC6","Minimum 0; maximum 2040, multiple of 8 bits; default 128 bits"},
    {"HMACRIPEMD128","Minimum 8, maximum 128, multiple of 8 bits; default 128 bits"},
    {"RC5","Minimum 0; maximum 65536, multiple of 8 bits; default 128 bits"},
    {"RC4","Minimum 8, maximum 2048, multiple of 8 bits; default 128 bits"},
    {"AESWRAP","" },
    {"RC2","Minimum 0; maximum 1024, multiple of 8 bits; default 128 bits"},
    {"HMACTIGER","" },
    {"RIJNDAEL","128, 192 or 256 bits; default 128 bits"},
    {"BLOWFISH","Minimum 32, maximum 448, multiple of 8 bits; default 128 bits"},
    {"RC5-64","Minimum 0; maximum 65536, multiple of 8 bits; default 128 bits"},
    {"RC5-32","Minimum 0; maximum 65536, multiple of 8 bits; default 128 bits"},
    {"DES","64 bits as encoded; 56 bits excluding parity bits"},
    {"SERPENT","128, 192 or 256 bits; default 128 bits"},
    {"HMACSHA1","Minimum 8, maximum 128, multiple of 8 bits; default 128 bits. "},
    {"CAST6","Minimum 128, maximum 256, multiple of 32 bits; default 128 bits"},
    {"CAST5","80 or 128 bits; defualt 128 bits"},
    {"TWOFISH","Minimum 8, maximum 256, multiple of 8 bits; default 128 bits" },
    {"SKIPJACK","80 bits" },
    {"DESEDE","128 or 192 bits; default 192 bits, as encoded. 112 or 168 bits excluding parity"},
    {"HMACRIPEMD160","Minimum 8, maximum 128, multiple of 8 bits; default 128 bits"},
    {"IDEA","128 bits"},
    {"AES","128, 192 or 256 bits. Other lengths may also be supported. The default key length for AES depends on the KeyGenerator name"},
    {"HMACMD5","Minimum 8, maximum 128, multiple of 8 bits; default 128 bits. " },
    {"HMACMD4",""},
    {"HMACMD2",""},
    {"DESEDEWRAP","" } 
  };
  
  /** Returns the infomation about the algorithm size in bits. If not found returns blank
   * @param algoName Algorithm name
   * @return
   */
  public static String getKeyInfo(String algoName){
    int i =0;
    // Linear, case-insensitive scan of the first column. A null algoName matches nothing.
    for(; i < KEYINFO.length; i++)
    {
      String s[] = KEYINFO[i];
      if(s[0].equalsIgnoreCase(algoName)) break;
    }
    // Unknown names give "", which is also the stored text for entries such as AESWRAP, so "" does
    // not prove the name is missing.
    return (i == KEYINFO.length) ? "":KEYINFO[i][1];
  }//end of method()
  
  /** Function to Verify whether the key size value passed is valid for the algo or not
   * @param algoName
   * @param len
   * @return
   */
  public static boolean isValidSYMAlgoKey(String algoName, int len){
    // (len / 8 * 8) != len holds only when len is not a multiple of 8, because integer division
    // drops the remainder; 130 / 8 * 8 = 128, so 130 fails. Names match case-insensitively, a null
    // algoName throws NullPointerException, and any name not tested here, such as DES or DESEDE,
    // falls through to true.
    if(algoName.equalsIgnoreCase("RC5-64") || algoName.equalsIgnoreCase("RC5-32")) return !(len > 65536 || len < 0 || (len / 8 * 8) != len);
    else
    if(algoName.equalsIgnoreCase("RIJNDAEL") || algoName.equalsIgnoreCase("SERPENT") || algoName.equalsIgnoreCase("AES"))
      return (len == 128 || len == 192 || len == 256) ? true:false;
    else if(algoName.equalsIgnoreCase("Blowfish")) return !(len > 448 || len < 32 || (len / 8 * 8) != len);
    else
    if(algoName.equalsIgnoreCase("HMACSHA1") || algoName.equalsIgnoreCase("HMACRIPEMD160") || algoName.equalsIgnoreCase("HMACRIPEMD128")|| algoName.equalsIgnoreCase("HMACMD5"))
      return (len <= 128 && len >=8 && (len/8 * 8) == len) ? true:false; 
    else 
    if(algoName.equalsIgnoreCase("RC6")) return !(len > 2040 || len < 0 || (len / 8 * 8) != len);
    else
    if(algoName.equalsIgnoreCase("RC5")) return !(len > 65536 || len < 0 || (len / 8 * 8) != len);
    else
    if(algoName.equalsIgnoreCase("RC4")) return !(len > 2048 || len < 0 || (len / 8 * 8) != len);
    else
    if(algoName.equalsIgnoreCase("RC2")) return !(len > 1024 || len < 0 || (len / 8 * 8) != len);
    else return true;
  }//end of method()
  
  /**
   * merges 2 comma separated strings into one set. Tokens are trimmed and empty tokens are dropped.
   * <code>public static final</code> strings could be used for values for csv lists.
   * @param existingCSV one of the comma separated list
   * @param csvToAdd the comma separated string that needs to be added to get the 
   * merged string
   * @param fIgnoreCase a boolean value indicating whether elements in the list
   * should be treated as case insensitive or not.
   * @return returns the merged string/ list as a string
   */
  public static String mergeStrList(String existingCSV, String csvToAdd, boolean fIgnoreCase){
    // When either side is blank the other argument comes back exactly as given, untrimmed and
    // possibly with duplicates. Trimming, dropping empties and de-duplication happen only when
    // both lists have content.
    if(existingCSV==null || existingCSV.trim().equals("")) return csvToAdd;
    if(csvToAdd==null || csvToAdd.trim().equals("")) return existingCSV;
    //break in tokens
    HashMap<String,String> existingMap = new HashMap();
    // Both lists are joined and split on "," with no other delimiter option, and the result is
    // always comma-joined.
    String _csvString = existingCSV.concat(",").concat(csvToAdd);
    String[] tokens = _csvString.split(",");
    for(String s : tokens){
      s=s.trim();
      if(s.equals("")) continue;
      String _key;
      if(fIgnoreCase){
        _key = s.toUpperCase();
      }else{
        _key = s;
      }
      // The first spelling seen is kept. With fIgnoreCase, merging "a,B" and "b,c" keeps "B"
      // because key "B" is already present, and the output holds a, B and c.
      if(!existingMap.containsKey(_key)){
        existingMap.put(_key, s);
      }
    }//progressive tokens merged now
    StringBuffer tmpBuf = new StringBuffer(200);
    boolean fFirst = true;
    // HashMap iteration order is unspecified, so only the set of merged items is defined, not
    // their order.
    for(String key: existingMap.keySet()){
      String _value = existingMap.get(key);
      if(fFirst){
          tmpBuf.append(_value);
          fFirst = false;
      }else{
        tmpBuf.append(',').append(_value);
      }
    }
    return tmpBuf.toString()  ;
  }//end of method
  
  /**
   * Function to get a map from the LDAP read map (using the findlistattrs in the queyrvalue mgr)
   * This function traverses through the values of the map and for all keys 
   * whose value array size is only 1 it converts key-to-string value instead of the string array value 
   * @param map
   * @return
   */
  public static Map getMapFromLDAPMap(Map map) throws SecurityAuthenException {
    // map must not be null. The input map is read, not changed, and a new map is returned.
    Set keySet = map.keySet();
    HashMap tmpMap = new HashMap(map.size());
    ArrayList tmpList = null;
    String key = null;
    for (Iterator iterator = keySet.iterator(); iterator.hasNext();) {
      key = (String) iterator.next();
      tmpList = ((ArrayList)map.get(key));
      // Every value must be an ArrayList or the cast throws ClassCastException. Keys with a null
      // or empty list are left out of the result.
      if(tmpList == null || tmpList.size() == 0) continue ;
      // A single-value key maps to its element and a multi-valued key to the list, so readers must
      // check each value's type.
      if(tmpList.size() == 1) tmpMap.put(key,  tmpList.get(0)) ;
        else tmpMap.put(key,tmpList);
    }
    return tmpMap ;
  }
  
  /**
   * converts an Attribute values to an ArrayList of it values
   * @param attr
   * @return
   * @throws NamingException
   */
  public static ArrayList getArrayListFromAttribute(Attribute attr) throws NamingException
  {
    // A null attribute gives an empty list rather than null. Each attr.get(i) may throw
    // NamingException, which propagates.
    if(attr == null) return new ArrayList();
    ArrayList list = new ArrayList(attr.size()) ;
    for(int i = 0; i < attr.size(); i++) list.add(attr.get(i)) ;
    return list;
  }
 
  /**
   * Audit record hook; currently does nothing.
   * Before image and the after image strings have been represented in the following style
   * <p>name::value</p>
   * @param module Name of the module in which the audit change occured
   * @param objName Name of the object changed
   * @param beforeImg Before image
   * @param afterImg After Image
   * @throws SecurityAuthenException 
   */
  public static void auditRecord(String msgId, String module, String objName , String[] beforeImg ,String[] afterImg)
    throws SecurityAuthenException {
    // Returns at once and never throws, so the arguments have no effect.
    return;
  }
  
  /**
   * Audit record hook; currently does nothing.
   * Before image and the after image strings have been represented in the following style
   * <p>name::value</p>
   * @param module Name of the module in which the audit change occured
   * @param objName Name of the object changed
   * @param dataSrc data source
   * @param beforeImg Before image
   * @param afterImg After Image
   * @throws SecurityAuthenException 
   */
  public static void auditRecord(String msgId, String module, String objName , String dataSrc, String[] beforeImg ,String[] afterImg)
    throws SecurityAuthenException {
    // Returns at once and never throws, so the arguments have no effect.
    return;
  }

  /**
   * Audit record hook; currently does nothing.
   * Before image and the after image strings have been represented in the following style
   * <p>name::value</p>
   * @param module Name of the module in which the audit change occured
   * @param objName Name of the object changed
   * @param dataSrc data source
   * @param beforeStr Before image
   * @param afterStr After Image
   * @throws SecurityAuthenException 
   */
  public static void auditRecord(String msgId, String module, String objName , String dataSrc, String beforeStr,String afterStr)
    throws SecurityAuthenException{
    // Returns at once and never throws, so the arguments have no effect.
    return;
  }

  /**
   * generate a random, URL safe session id
   * @return seesion id
   */
  public static String generateSessionId()
  {
    // A fresh SecureRandom is made on each call, and 40 random bytes feed the id.
    SecureRandom random = new SecureRandom();
    byte[] ranBytes = new byte[40];
    random.nextBytes(ranBytes);
    String sessionId = null;
    try
    {
      // base64 encode
      sessionId = new String(AuthenUtil.base64Encode(ranBytes), "UTF-8");
      // and encode it with URL; replace any eccentricities with '!'
      sessionId = URLEncoder.encode(sessionId, "UTF-8");
      // URLEncoder turns the base64 '+', '/' and '=' into %2B, %2F and %3D, and the swap makes
      // them !2B, !2F and !3D. The id then holds only letters, digits, the few characters
      // URLEncoder leaves alone, and '!', and its length varies with how many characters were
      // escaped.
      sessionId = sessionId.replace('%','!');
    } catch (UnsupportedEncodingException e)
    {
    }
    // If the encoding were rejected, sessionId would still be null here. UTF-8 must be supported
    // by every Java platform, so that path is not reached in practice.
    return sessionId;
  }

  /**
   * Escapes User input string to prevent two things:
   * 1) User entered string is interpreted as HTML code 2) User entered data is
   * not used to inject code into our page
   * 
   * @param s
   * @return
   */
  public static String getSafeHtmlString(String s)
  {
    // A null input gives "", so callers can embed the result without a null check.
    if (s == null) { return ""; }
    // One pass over the input, and output is never rescanned, so the '&' inside entities written
    // here is not escaped a second time; "<a&b>" becomes "&lt;a&#38;b&gt;". Twice the length is
    // only the starting capacity, since each escape takes four or five chars.
    StringBuffer safe = new StringBuffer(s.length() * 2);
    for (int i = 0; i < s.length(); i++)
    {
      char c = s.charAt(i);
      switch (c)
      {
        // handle the special chars to avoid code injection
        case '<':
          safe.append("&lt;");
          break;
        case '>':
          safe.append("&gt;");
          break;
        case '&':
          safe.append("&#38;");
          break;
        case '(':
          safe.append("&#40;");
          break;
        case ')':
          safe.append("&#41;");
          break;
        case '#':
          safe.append("&#35;");
          break;
        // add other special characters and their escaped codes here as required.
        default:
          safe.append(c);
          break;
      }
    }
    return safe.toString();
  }

}
