/*
 * Holds the shared names and values used in talking to the SSO servlets: action values, login-data
 * and black-box element names, authentication type names, protocols, servlet paths, HTTP header
 * and parameter names, status values, data-format codes and error messages. Most members are
 * package-private, and only those marked public are visible to callers outside this package.
 * Several values appear under two names, such as "SSO_STATUS" in both SSOSTATUS_HEADER_NAME and
 * SSO_HEADER_STATUS, so changing one name's value leaves the other unchanged. All fields are
 * compile-time constants, which Java copies into the classes that use them, so every using class
 * must be recompiled after a value changes.
 */
package com.lorrovia.lawsec.authen.httpconnection;

/**
 * <p><b><font face="Verdana" size="1">LHCConstants</font></b></p>
 */
public final class LHCConstants {
   public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/authen/httpconnection/Attic/LHCConstants.java,v 1.6.6.1.2.3 2008/07/11 21:02:22 mjones Exp $";

   // used as ssoAction value during 'login' process
   static final String SSO_ACTION_PING = "PING";
   static final String SSO_ACTION_LOGIN = "LOGIN";
   static final String SSO_ACTION_RENDERLOGINPAGE = "RENDERLOGINPAGE";
   static final String SSO_ACTION_XFER_SESSION = "XFER_SESSION";
   
   static final String LOGINDATA_NODE = "LOGINDATA";

   // sso login data elements
   static final String AUTHEN_TYPE = "AUTHEN_TYPE";
   static final String SERVICENAME = "SERVICENAME";
   static final String USERNAMEFIELD = "USERNAMEFIELD";
   static final String PASSWORDNAMEFIELD = "PASSWORDNAMEFIELD";
   static final String ORIGURLFIELD = "ORIGURL_FIELD_NAME";
   static final String AUTHURLFIELD = "AUTHURL_FIELD_NAME";
   static final String LOGINURL = "LOGINURL";
   static final String HTTPURL = "HTTPURL";
   
   static final String BLACKBOX_NODE = "blackbox";
   static final String SERVICE_NODE = "service";
   static final String URL_NODE = "url";
   
   static final String XML_NODE = "XML";

   /**
    * These are the authentication type names. ConfigData accepts authen_type as any non-empty
    * string and does not check it against them.
    */
   static final String FORM_AUTHEN_TYPE = "Form";
   static final String BASIC_AUTHEN_TYPE = "Basic";
   static final String IBMPKI_AUTHEN_TYPE = "IBMPKI";
   static final String OS_AUTHEN_TYPE = "OS";
   
   static final String HTTPS_PROTOCOL = "https";
   static final String HTTP_PROTOCOL = "http";
   
   /**
    * The defaults are defined by reference to the protocol constants, so they follow any change to
    * HTTPS_PROTOCOL or HTTP_PROTOCOL; login defaults to https and transfer to http.
    */
   static final String DEFAULT_LOGIN_PROTOCOL = HTTPS_PROTOCOL;
   static final String DEFAULT_TRANS_PROTOCOL = HTTP_PROTOCOL;
                                            
   public static final String GET_METHOD = "GET";
   public static final String POST_METHOD = "POST";
   
   // sso servlet paths
   static final String CONFIG_SERVLET = "/ssoconfig/SSOCfgInfoServlet";
   static final String SSO_SERVLET = "/sso/SSOServlet";
   static final String SSO_SECURED = "/sso/SSOSecured";
   
   //header name for client to check for ssoStatus for returnStatus
   static final String SSOSTATUS_HEADER_NAME = "SSO_STATUS";
   
   //
   // SSOSTATUS_LOGIN, SSOSTATUS_LOGIN_FAILED, and SSOSTATUS_NOTANSSOSERVER
   // are initiated from client programs, while the rest of SSOSTATUS
   // are indicating the status from the SSO servlet upon the loging attempt.
   //
   public static final String SSOSTATUS_LOGIN = "Login";
   /**
    * These have the same values as SSO_STATUS_LOGIN, SSO_STATUS_LOGIN_FAILED and
    * SSO_STATUS_LOGIN_SUCCESS further down. The two sets are separate constants, so they only stay
    * equal if both are edited together.
    */
   public static final String SSOSTATUS_LOGIN_FAILED = "LoginFailed";
   public static final String SSOSTATUS_LOGIN_SUCCESSFUL = "LoginSuccessful";
   public static final String SSOSTATUS_LOGOUT_SUCCESSFUL = "LogoutSuccessful";
   public static final String SSOSTATUS_LOGOUT_FAILED = "LogoutFailed";
   public static final String SSOSTATUS_NOTANSSOSERVER = "NotAnSSOServer";
   static final String SSOSTATUS_REDIRECTING = "Redirecting";
   static final String SSOSTATUS_MIGRATING_SESSION = "MigratingSession";
   static final String SSOSTATUS_EXCEPTION_ERROR = "ExceptionError";
   
   // used as ssoAction value to check session timeout
   static final String SSOSTATUS_CHECKTIMEOUT = "CHECKTIMEOUT";
   
   // used as ssoAction value to set session timeout
   static final String SETTIMEOUT_ACTION = "SETTIMEOUT";
   /**
    * These three equal SSO_PARAM_SETTIMEOUT, SSO_PARAM_ORIGURL and SSO_PARAM_AUTHURL below, and
    * each parameter name begins with an underscore.
    */
   static final String SETTIMEOUT_PAR_NAME = "_ssoSetTimeout";
   static final String SSOORIGURL_PAR_NAME = "_ssoOrigUrl";
   static final String SSOAUTHURL_PAR_NAME = "_ssoAuthUrl";
   
   // used as ssoAction value to log the user out
   static final String LOGOUT_ACTION = "LOGOUT";
   
   // used as ssoAction value to check session timeout
   static final String TIMEOUTQUERYRESPONSE_ACTION = "TIMEOUTQUERYRESPONSE";
   static final String TIMEOUTQUERYRESPONSE_PAR_NAME = "_result";
   
   // parameter name and value for client to indicate one of SSO
   // supported client types.
   static final String REDIRECT_URL_HEADER_NAME = "SSO_REDIRECTURL";
   /**
    * The header name equals SSO_PARAM_CLIENTTYPE and the value equals CLIENT_TYPE_HTTPCLIENT.
    * REDIRECT_URL_HEADER_NAME just above equals SSO_HEADER_REDIRECTURL.
    */
   static final String SSOCLIENT_HEADER_NAME = "_ssoClientType";
   static final String SSOCLIENT_HEADER_VALUE = "HTTPCLIENT";
   
   // used as indication in checkSessionTimeout and setSessionTimeout 
   // that the action should terminate entire logging process. 
   static final String TIMEOUTDATA = "TIMEOUTDATA";
   static final String TIMEOUTURL = "TIMEOUTURL";
   /**
    * Plain true and false under names, for use where a timeout result is passed.
    */
   static final boolean TIMEOUTISTRUE = true;
   static final boolean TIMEOUTISFALSE = false;
   
   /**
    * Distinct integer codes 1, 2 and 3. They are separate from the STRING and INPUTSTREAM string
    * constants further down, so comparisons must use the matching kind.
    */
   static final int DATA_FORMAT_AS_BYTEARRAY = 1;
   static final int DATA_FORMAT_AS_STREAM = 2;
   static final int DATA_FORMAT_AS_STRING = 3;
   
   /**
    * Message texts for callers outside the package. NO_REDIRECTING_URL ends with a space, so any
    * text appended to it stays separated from the message.
    */
   public static final String UNSUPPORTED_AUTHEN_TYPE = "The Authen_Type is not supported";
   public static final String REDIRECTING_FAILED = "Redirecting is failed";
   public static final String NO_REDIRECTING_URL = "No redirecting url is specified ";
   
   static final String STRING = "STRING";
   static final String INPUTSTREAM = "INPUTSTREAM";
   static final String NO_SSO_URL = "NO_SSO_URL";
   
   /**
    * Includes the opening double quote, so a match in text ends exactly where the quoted value
    * begins.
    */
   static final String INKEY_EQUALS_QUOTE = "inkey=\"";
   
   // ************************* SSOServlet & JSSOWrapper constants *******************************
   //SSO parameter names and values
   static final String SSO_PARAM_CLIENTTYPE     = "_ssoClientType";
   

   /**
    * Request parameter names, each beginning with an underscore. SSO_PARAM_CLIENTTYPE above holds
    * the same value as SSOCLIENT_HEADER_NAME.
    */
   static final String SSO_PARAM_ACTION	        = "_action";
   static final String SSO_PARAM_SETTIMEOUT	    = "_ssoSetTimeout";     
   static final String SSO_PARAM_AUTHURL	        = "_ssoAuthUrl";                 
   static final String SSO_PARAM_ORIGURL	        = "_ssoOrigUrl";                 
   static final String SSO_PARAM_TIMEOUT	        = "_ssoTimeOut";                 
   static final String SSO_PARAM_FORWARDSTATUS   = "_forwardStatus";                 
   static final String SSO_PARAM_FROMLOGINPAGE   = "_fromLoginPage";                 
   static final String SSO_PARAM_BBOXNAME        = "_ssoBBoxName";                 
   static final String SSO_PARAM_UPDATESESSION   = "_updateSession";                 
   static final String SSO_PARAM_GLOBALPING      = "_globalPing";                 
   static final String SSO_PARAM_SERVICENAME     = "_serviceName";                 
   static final String SSO_PARAM_TRUSTKEYMGMT     = "_TKM";           

  // SSO parameter names for the HTTP protocol
   static final String SSO_PARAM_OUT		        = "_out";  
   static final String SSO_PARAM_SESSION		= "_session";
   static final String SSO_PARAM_XFER		= "_xfer";
   static final String SSO_PARAM_CHECK_SESSION_TIMEOUTS = "_checkSessionTimouts";
   
 
// *************** SSOServlet HTTP Header Names and Values ************************ 
   static final String SSO_HEADER_STATUS   	          = "SSO_STATUS";
   /**
    * These two header names equal SSOSTATUS_HEADER_NAME and REDIRECT_URL_HEADER_NAME.
    * SSO_STATUS_REDIRECTING, SSO_STATUS_MIGRATING_SESSION and SSO_STATUS_EXCEPTION_ERROR likewise
    * equal their SSOSTATUS_ forms above.
    */
   static final String SSO_HEADER_REDIRECTURL	      = "SSO_REDIRECTURL";
   static final String SSO_STATUS_REDIRECTING         = "Redirecting";
   static final String SSO_STATUS_TIMEOUT_QUERY       = "TimeOutQuery";  
   static final String SSO_STATUS_TIMEDOUT_LOGIN      = "TimedOutLogin";
   static final String SSO_STATUS_LOGIN               = "Login"; 
   static final String SSO_STATUS_LOGIN_FAILED        = "LoginFailed"; 
   public static final String SSO_STATUS_LOGIN_SUCCESS  = "LoginSuccessful";    

   static final String SSO_STATUS_PING                = "Ping";
   static final String SSO_STATUS_MIGRATING_SESSION   = "MigratingSession"; 
   static final String SSO_STATUS_EXCEPTION_ERROR   = "ExceptionError";
   static final String SSO_STATUS_PARSE_OUTPUT      = "ParseOutput";

// Common SSO Values
   static final String SSO_VALUE_LOGIN                = "LOGIN";
   /**
    * Along with SSO_VALUE_LOGIN above, these are upper-case action values. SSO_VALUE_LOGIN,
    * SSO_VALUE_PING, SSO_VALUE_SETTIMEOUT and SSO_VALUE_LOGOUT equal SSO_ACTION_LOGIN,
    * SSO_ACTION_PING, SETTIMEOUT_ACTION and LOGOUT_ACTION.
    */
   static final String SSO_VALUE_MIGRATESESSION       = "MIGRATESESSION"; 
   static final String SSO_VALUE_PING                 = "PING";
   static final String SSO_VALUE_SETTIMEOUT           = "SETTIMEOUT";
   static final String SSO_VALUE_FORWARD_DONE         = "FORWARD_DONE";
   static final String SSO_VALUE_BLACKBOX             = "BLACKBOX";
   static final String SSO_VALUE_LOGOUT               = "LOGOUT";
// **************** SSOServlet Specific VALUES *************************
   static final String CLIENT_TYPE_HTTPCLIENT = "HTTPCLIENT";
   /**
    * Together with CLIENT_TYPE_HTTPCLIENT, which equals SSOCLIENT_HEADER_VALUE, these are the
    * client-type values defined here.
    */
   static final String CLIENT_TYPE_MSXML      = "MSXML";
   static final String CLIENT_TYPE_COMCLIENT  = "COMCLIENT"; 
}
