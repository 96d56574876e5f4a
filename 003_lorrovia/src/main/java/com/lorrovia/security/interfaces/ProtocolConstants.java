package com.lorrovia.security.interfaces;

/**
 * Security specific protocol constants. 
 */
public class ProtocolConstants {
    /**
     * Constants for cookies used by all clients
     */
    public static final String COOKIE_SSOTRACING = "SSO.TRACING";
    /**
     * Cookie names are matched by exact, case-sensitive text. Changing either literal leaves
     * cookies already set under the old name unread. SSO_COOKIE and SSO_COOKIE_HASH must stay
     * distinct, or one cookie would overwrite the other.
     */
    public static final String SSO_COOKIE = "C.LWSN";
    public static final String SSO_COOKIE_HASH = "H.LWSN";
    
    //This is the maximum number of chars you can add to a query string without it failing.
    public static final int QUERY_STRING_SIZE_LIMIT = 2048;
    //This is the maximum number of chars you can add to a query string on the redirecting 
    //url. This ensures that if this max is reached the url you add strings to will be over the 
    //query string limit
    public static final int SSO_REDIRECT_URL_PART_SIZE = 600;
    //Remote Desktop Launch Token's Version check key
    public static final String RLDT_VERSIONCHECK = "RemoteDesktopVersionCheck";
    
    /************************************************************************************************************
     * Parameters passed by all clients in the URL query string and form
     * containers. 
     ***********************************************************************************************************/
    //The "service" a user is logging into. Example: System Manager on Test 1 
    public static final String SSO_SERVICE_KEY = "SSO_SERVICE";
    // The client type, ie html, xml ...
    public static final String SSO_PARAM_CLIENTTYPE = "_ssoClientType";
    // The request type, one of the valid SSO_VALUE's
    public static final String SSO_PARAM_ACTION = "_action";
    // The token parameter from the client passed to complete identity
    public static final String SSO_PARAM = "_ssoParam";
    // The indicator to increase the timeout limit
    public static final String SSO_PARAM_SETTIMEOUT = "_ssoSetTimeout";
    /*
     * This is the URL to post (redirect) to after update
     */
    public static final String SSO_PARAM_AUTHENTICATING_URL = "_ssoPostUrl"; 
    // Encrypted autentication URL
    public static final String SSO_PARAM_AUTHURL = "_ssoAuthUrl";
    // Original SSO url	for redirecting after authentication	
    public static final String SSO_PARAM_ORIGURL = "_ssoOrigUrl";
    public static final String SSO_PARAM_PROXYUSER = "_proxyUser";
    public static final String SSO_PARAM_SSOUSER = "_ssoUser";
    /**
     * "_ssoPass", "_ssoNewPass" and "_ssoVerifyPass" are three separate names. Renaming one leaves
     * any form or client that still sends the old name unmatched.
     */
    public static final String SSO_PARAM_SSOPASS = "_ssoPass";
    /**
     * New and verify password arrive under two names, so the two entries come in as two separate
     * values.
     */
    public static final String SSO_PARAM_SSONEWPASS = "_ssoNewPass";
    public static final String SSO_PARAM_SSOVERIFYPASS = "_ssoVerifyPass";
    /**
     * Three different literals name a service: "SSO_SERVICE" (SSO_SERVICE_KEY), "_ssoServiceName"
     * here, and "_serviceName". SSO_PARAM_SERVICENAME and SSO_PARAM_RELYING_SERVICE share that
     * last value, so they name one parameter. The three are separate names and cannot be swapped
     * for one another.
     */
    public static final String SSO_PARAM_SSOSERVICENAME = "_ssoServiceName";
    /*
     * The client's public key, shared prime and base integer.
     */
    public static final String SSO_PARAM_CLIENT_PUBLIC_KEY = "_clientpublickey";
    /**
     * The prime and base travel with SSO_PARAM_CLIENT_PUBLIC_KEY. A public key in such an exchange
     * is only meaningful together with the prime and base it was computed from, so the three go as
     * a set.
     */
    public static final String SSO_PARAM_SHARED_PRIME_INTEGER = "_sharedPrimeInteger";
    public static final String SSO_PARAM_SHARED_BASE_INTEGER = "_sharedBaseInteger";
    /*
     * Language parameter used by the login page.
     */
    public static final String SSO_PARAM_LANGUAGE = "_language";
    /**
     * "_ssoTimeOut" is a separate name from SSO_PARAM_SETTIMEOUT ("_ssoSetTimeout") and from the
     * "TIME_OUT" key.
     */
    public static final String SSO_PARAM_TIMEOUT = "_ssoTimeOut";
    /*
     * An indicator that the URL posted to contains a GET in the query string because 
     * the server redirect follows a POST as a GET. This is specific to client rendering.
     */
    public static final String SSO_PARAM_FORWARDSTATUS = "_forwardStatus";
    /*
     * An indicator that the login request is coming from the login 
     * page.
     */        
    public static final String SSO_PARAM_FROMLOGINPAGE = "_fromLoginPage";
    
    /*
     * Blackbox name parameter still used by some clients.
     */
    public static final String SSO_PARAM_BBOXNAME = "_ssoBBoxName";
    
    /*
     * An indicator that the client needs to update the 
     * session information. 
     */
    public static final String SSO_PARAM_UPDATESESSION = "_updateSession";
    /*
     * Global Ping parameter used to limit ping request effect to the current
     * application instance (false) or to the whole application.
     */
    public static final String SSO_PARAM_GLOBALPING = "_globalPing";
    /*
     * Used when the login identity object needs to be validated through a
     * registered Trust Key Manager.
     */
    public static final String SSO_PARAM_TRUSTKEYMGMT = "_TKM";
    /**
     * Like "LoginId" and "Domain", this name has no leading underscore. It is a separate name from
     * "_TKM" above.
     */
    public static final String SSO_PARAM_TRUST_KEY = "TrustKey";
    /*
     * After an identity based login is processed the client may
     * display a user message and then send the user to an out link.
     */
    public static final String SSO_PARAM_OUT = "_out";
    /*
     * Login strike out threshold
     */
    public static final String SSO_PARAM_LOGIN_STRIKE_COUNT = "_strikeOut";
    
    /*
     * Login id parameter.
     */
    public static final String SSO_PARAM_LOGIN_ID = "LoginId";
    
    /*
     * Domain parameter.
     */
    public static final String SSO_PARAM_DOMAIN = "Domain";
    
    /*
     * This is the relying service instance or interface
     * Example: System Manager or System Administration
     */
    public static final String SSO_PARAM_RELYING_SERVICE = "_serviceName";
    
    /*
    * This is the service name such as SSO, etc.
    */
    public static final String SSO_PARAM_SERVICENAME = "_serviceName";
    
    /*
     * The relying URI is used to specify the page within
     * the logged out service.
     */
    public static final String SSO_PARAM_RELYING_URI = "_relyingURI";
    
    /*
     * The URL to be redirected to when logging in or out of a client 
     * service.
     */
    public static final String SSO_PARAM_LOGGEDOUT_URL = "_loggedOutUrl";
    /**
     * Differs from SSO_PARAM_LOGGEDOUT_URL only in "ing" against "ed". The two are separate
     * parameters.
     */
    public static final String SSO_PARAM_LOGGINGOUT_URL = "_loggingOutUrl";

    
    /*
     * Used by the client service to set the next redirect
     * URL for process time out query response.
     */
    public static final String SSO_PARAM_TIMEOUTQUERYRESPONSE_URL = "_timeOutQueryResponseUrl";
    /*
     * Used to set an alternate debug level between clients/servers
     */
    public static final String SSO_PARAM_DEBUG = "_DBG";
    /*
     * Used to setup a service list alias or groups of
     * services.
     */
    public static final String SSO_PARAM_SERVICELIST = "_serviceList";

    /*
     * URL client sends to indicate updates completed
     */
    public static final String SSO_PARAM_SESSION_UPDATES_COMPLETED_URL = "_sessionUpdatesCompletedUrl";
    
    /***********************************************************************************************************************
    * Information passed from clients to the client side SSO Connector.
      ***********************************************************************************************************************/
    public static final String SSO_PARAM_RESULT="_result";
    public static final String SSO_PARAM_ID = "_id";
    /*
     * This parameter is the identity identifier the client is providing
     * to indicate which login instance key to lookup.
     */
    public static final String SSO_PARAM_LOGININSTANCE_KEY = "_logininst";
    /*
     * Indicates to treat this instance of login as
     * a registered user.
     */
    public static final String SSO_PARAM_POST_REGISTRATION = "_postRegistration";
    /*
     * Indicates if the password reset portion of the
     * login rendering needs to be displayed.
     */
    public static final String SSO_PARAM_PWD_RESET = "_pwdReset";
    /*
     * This parameter is part of the pwdreset section of the login rendering.
     */
    public static final String SSO_PARAM_RESETSTEP = "_resetStep";
    /**
     * Used for status result messages
     */
    public static final String SSO_PARAM_MSGTXT = "_msgTxt";
    /**
     * Used when copying session attibutes from one session to another
     */
    public static final String SSO_PARAM_SESSION = "_session";
    /**
     * Used when passing property information
     */
    public static final String SSO_PARAM_XFER = "_xfer";
    /**
     * Used when checking session timeouts
     */
    public static final String SSO_PARAM_CHECK_SESSION_TIMEOUTS = "_checkSessionTimouts";
    
    /**
     * Used to store the user id to impersonate in the system 
     * services
     */
    public static final String SSO_PARAM_RUNAS_ID = "_runasId";
    /**
     * Used for transporting an identity object where needed
     */
    public static final String SSO_PARAM_IDENTITY_OBJECT = "_ssoIdentityObject";
    /*
     * Indicates that the identity being transported is for some other procedure.
     */
    public static final String SSO_PARAM_LOGIN_PROCEDURE = "_loginProcedure";
	
    /************************************************************************************************************
    * Parameters returned from the server in the Header for user logged in clients
      ************************************************************************************************************/
    /**
     * An active session identifier for use by user 
     * logged in clients
     */
    public static final String SSO_PARAM_RMID = "RMID";
    /**
     * The timeout duration for this session
     */
    public static final String SSO_PARAM_VERSION_10_TIMEOUT = "TIME_OUT";
        
    /***********************************************************************************************************
     * Parameters returned from the server in the Header for user logged in clients
      ***********************************************************************************************************/
    /*
     * This is the current request status
     */
    public static final String SSO_HEADER_STATUS = "SSO_STATUS";		
    /*
     * This is the remaining time in the current user session
     */
    public static final String SSO_HEADER_TIMEOUT_REMAINING = "SSO_TIMEOUT_REMAINING";
    /*
     * This is the redirect URL to post to but should be overwritten
     * by the posting URL passed on Login
     */
    public static final String SSO_HEADER_REDIRECTURL = "SSO_REDIRECTURL";
    /*
     * This is the redirect action when redirecting to a secondary server
     */
    public static final String SSO_HEADER_ACTION = "SSO_ACTION";
    /*
     * This is the authentication message 
     */
    public static final String SSO_HEADER_MESSAGE = "SSO_MESSAGE";	
    /*
     * This is the context assertion used when 
     * redirecting to another server.
     */	
    public static final String SSO_HEADER_ASSERTION_CONTEXT = "SSO_ASSERTION_CONTEXT";		
    /***********************************************************************************************************
     * SSO Status Types
     *
     * Note: An authentication failure SSO_STATUS_LOGIN_FAILED does not indicate
     * an error. It indicates that the login request was processed but the
     * authentication failed because the user credentials don't match a user
     * in the directory.
     ***********************************************************************************************************/
    public static final String SSO_STATUS_REDIRECTING = "Redirecting";
    // On request for SSO_PARAM_ACTION == SSO_VALUE_TIMEOUT_QUERY
    public static final String SSO_STATUS_TIMEOUT_QUERY = "TimeOutQuery";
    // On a client login attempt
    public static final String SSO_STATUS_LOGIN = "Login";
    // On a time-out login
    public static final String SSO_STATUS_TIMEDOUT_LOGIN = "TimedOutLogin";

    // On a login attempt that fails
    public static final String SSO_STATUS_LOGIN_FAILED = "LoginFailed";
    // On a login attempt that successfully authenticates
    public static final String SSO_STATUS_LOGIN_SUCCESS = "LoginSuccessful";
    // On a password change attempt that fails
    public static final String SSO_STATUS_PASSWORDCHANGE_FAILED = "PasswordChangeFailed";
    // On a password change attempt that successfully changes the password
    public static final String SSO_STATUS_PASSWORDCHANGE_SUCCESSFUL = "PasswordChangeSuccessful";

    /*
     * On request for SSO_PARAM_ACTION == SSO_VALUE_PING message that indicates that 
     * the session has been successfully pinged.
     */
    public static final String SSO_STATUS_PING = "Ping";
    /*
     * On request for SSO_PARAM_ACTION == SSO_VALUE_MIGRATESESSION message that indicates
     * that the existing user session was successfully migrated.
     */
    public static final String SSO_STATUS_MIGRATING_SESSION = "MigratingSession";
    /*
     * On server side exception error
     */
    public static final String SSO_STATUS_EXCEPTION_ERROR = "ExceptionError";	
    /*
     * On an internal client success, a success generated client post back that
     * includes success parameters that may need to be parsed for page rendering.
     * i.e. _postRegistration == true
     */
    public static final String SSO_STATUS_PARSE_OUTPUT = "ParseOutput";
    /*
     * Tell the client what kind of password action is going on
     */
    public static final String SSO_STATUS_PASSWORD = "PWD_STATUS";

    /*
     * For SSO_PARAM_ACTION = SSO_VALUE_GET_XFER_URL, return the xfer token with this
     * keyword
     */
    public static final String SSO_STATUS_GET_XFER_TKN = "GetXferSession";

    /*
     * Returns the security assertion data of the current context
     */
    public static final String SSO_STATUS_GET_SECURITY_ASSERTION_DATA = "GetSecurityAssertionData"; 

    /*
     * Complete identity status.
     */
    public static final String SSO_STATUS_COMPLETE_IDENTITY = "CompleteIdentity";

    /*
     * For post login transfer of complete identity status
     */        
    public static final String SSO_STATUS_COMPLETE_IDENTITY_SUCCESSFUL = "CompleteIdentitySuccessful"; 
    /**
     * Failure counterpart of SSO_STATUS_COMPLETE_IDENTITY_SUCCESSFUL for the same post login
     * transfer.
     */
    public static final String SSO_STATUS_COMPLETE_IDENTITY_FAILED = "CompleteIdentityFailed"; 

    /*
     * On request for blackbox session 
     */
    public static final String SSO_STATUS_BLACKBOX = "BlackBox"; 

    /************************************************************************************************** 
     * SSO specific string parameters and values
     **************************************************************************************************/
    // request for password reset
    public static final String SSO_VALUE_PWDRESET = "PWDRESET";
    // request for password change
    public static final String SSO_VALUE_CHANGEPWD = "CHANGEPWD"; 
    /*
     * Indicates that the login URL must present a login prompt 
     * even if there is a current session.
     */
    public static final String SSO_VALUE_FORCE_LOGIN = "MUST_LOGIN"; 
    // request for self registration
    public static final String SSO_VALUE_REGISTER = "REGISTER"; 
    // request for user based login
    public static final String SSO_VALUE_LOGIN = "LOGIN";
    /*
     * Tells the SSO server that the login is a
     * remote desktop transfer login.
     */
    public static final String SSO_VALUE_LOGIN_XFER = "LOGINXFER";
    /*
     * A request for SSO_PARAM_ACTION == SSO_VALUE_LOGIN_ENC 
     */
    public static final String SSO_VALUE_LOGIN_ENC = "ELOGIN";
    /**
     * Named in parallel with SSO_VALUE_RENDERTIMEDOUTLOGIN, which shows the page for
     * SSO_VALUE_TIMEDOUT_LOGIN.
     */
    public static final String SSO_VALUE_RENDERLOGIN = "RENDERLOGIN";
    // request for complete registration
    public static final String SSO_VALUE_REGCOMPLETE = "REGCOMPLETE"; 
    // Client login assertion
    public static final String SSO_VALUE_LOGIN_ASSERT = "LOGINASSERT"; 
    // Request for migrating a session between instances.
    public static final String SSO_VALUE_MIGRATESESSION = "MIGRATESESSION"; 
    // Request for pinging a session.
    public static final String SSO_VALUE_PING = "PING"; 
    // Set the max time out of a session.
    public static final String SSO_VALUE_SETTIMEOUT = "SETTIMEOUT";
    /*
     * Request for updating a local session.
     */
    public static final String SSO_VALUE_SESSIONUPDATELOCAL = "SESSIONUPDATELOCAL";
    /*
     * Result of a local session update.
     */
    public static final String SSO_VALUE_SESSIONUPDATELOCALRESULT = "SESSIONUPDATELOCALRESULT";
    /*
     * Indicates that the forward has finished.
     */
    public static final String SSO_VALUE_FORWARD_DONE = "FORWARD_DONE";
    /*
     * Request for a blackbox session.
     */
    public static final String SSO_VALUE_BLACKBOX = "BLACKBOX"; 
    
    // Client wants to log out of the current active session
    public static final String SSO_VALUE_LOGOUT = "LOGOUT";
    /*
     * A request for logging out the local client session.
     */
    public static final String SSO_VALUE_LOGOUTLOCAL = "LOGOUTLOCAL";
    /*
     * Result of a logout local session action.
     */        
    public static final String SSO_VALUE_LOGOUTLOCALRESULT = "LOGOUTLOCALRESULT";

    // Client wants to access one service in an SSO environment
    public static final String SSO_VALUE_OSSERVICE = "OSSERVICE";
    // Client wants to log out of an SSO-based service
    public static final String SSO_VALUE_LOGGINGOUT = "LOGGINGOUT";
    // Client wants to know if log out has been aknowledged
    public static final String SSO_VALUE_LOGGEDOUT = "LOGGEDOUT"; 
    // Client wants to know that a logout action has error
    public static final String SSO_VALUE_LOGOUTERROR = "LOGOUTERROR"; 

    // Used to force the login to occur
    public static final String SSO_VALUE_LOGIN_REQUIRED = "LOGINREQD";
    
    /*
     * Request for returning the timeout redirect assertion
     * if the user session has timed out.
     */
    public static final String SSO_VALUE_TIMEOUT_ASSERTION = "TIMEOUTASSERT";
    
    /*
     * Request for determining if a user session has timed out.
     */
    public static final String SSO_VALUE_TIMEOUT_QUERY = "TIMEOUTQUERY";

    /*
     * Response to a timeout query.
     */
    public static final String SSO_VALUE_TIMEOUT_QUERY_RESPONSE = "TIMEOUTQUERYRESPONSE";

    /*
     * The result of a timeout query
     */
    public static final String SSO_VALUE_TIMEOUT_QUERY_RESULT = "TIMEOUTQUERYRESULT";

    /*
     * Special result status returned when the user session timed out.
     */
    public static final String SSO_VALUE_RESULT_TIMEDOUT = "TIMEDOUT";
    
    /*
     * Login action for a session that has timed out.
     */
    public static final String SSO_VALUE_TIMEDOUT_LOGIN = "TIMEDOUTLOGIN";
    // Request to show the page for SSO_VALUE_TIMEDOUT_LOGIN
    public static final String SSO_VALUE_RENDERTIMEDOUTLOGIN = "RENDERTIMEDOUTLOGIN";
    /**
     * Result values are all upper case, while SSO_STATUS_* values are mixed case, so no result
     * value equals a status value. SSO_VALUE_RESULT_TIMEDOUT ("TIMEDOUT") belongs to this set too.
     */
    public static final String SSO_VALUE_RESULT_ERROR = "ERROR";
    public static final String SSO_VALUE_RESULT_SUCCESS = "SUCCESS";
    public static final String SSO_VALUE_RESULT_YES = "YES";
    public static final String SSO_VALUE_RESULT_NO = "NO"; 
    /*
     * Value returned when transferring a session.
     */
    public static final String SSO_VALUE_XFER_SESSION = "XFER_SESSION";
    /*
     * This value is a code for successfully transferring a session during a login.
     */
    public static final String SSO_VALUE_XFER_SESSION_EVENT = "XFER_SESSION_EVENT";
    /*
     * This value is a code for an expired transfer session during a login.
     */
    public static final String SSO_VALUE_TIMEDOUT_XFER_SESSION_EVENT = "TIMEDOUT_XFER_SESSION_EVENT";
    /*
     * This is the request to exchange for an xfer token.
     */
    public static final String SSO_VALUE_GET_XFER_URL = "GET_XFER_SESSION"; 
    /**
     * Upper case, like the other SSO_VALUE_* strings. A case-sensitive comparison will not match
     * "xml" or "html".
     */
    public static final String SSO_VALUE_XML = "XML";	
    public static final String SSO_VALUE_HTML = "HTML";

    /*
     * Complete identity request.
     */
    public static final String SSO_VALUE_COMPLETE_IDENTITY = "COMPLETE_IDENTITY";

    public static final String SSO_VALUE_GET_TRANSIENT_KEY = "GET_TRANSIENT_KEY";
    
    /**
     * Like the other SSO_VALUE_* strings, this is a value for SSO_PARAM_ACTION, not a parameter
     * name; "_proxyUser" is the name SSO_PARAM_PROXYUSER.
     */
    public static final String SSO_VALUE_SET_PROXY_USER = "SET_PROXY_USER";
    
    public static final String SSO_VALUE_RESET_PROXY_USER = "RESET_PROXY_USER";

    /*****************************************************************************************************
     * Values used to describe the client from client request (to determine target/format behavior)
      *****************************************************************************************************/
    public static final String CLIENT_TYPE_HTTPCLIENT = "HTTPCLIENT"; 
    public static final String CLIENT_TYPE_MSXML = "MSXML";   
    public static final String CLIENT_TYPE_COMCLIENT = "COMCLIENT";
    public static final String CLIENT_TYPE_MOZILLA = "MOZILLA";
    public static final String CLIENT_TYPE_MSIE = "MSIE"; 
    public static final String CLIENT_TYPE_NETSCAPE = "NETSCAPE"; 

    /*****************************************************************************************************
     * HTTP header values for client-server requests.
      *****************************************************************************************************/
    //values for HTTP headers SSO_STATUS 
    public static final String SSO_HTTP_HEADER_NAME = "SSO_STATUS";

    /**
     * Same literals as SSO_STATUS_LOGIN, SSO_STATUS_LOGIN_FAILED and SSO_STATUS_LOGIN_SUCCESS. A
     * status read from the SSO_STATUS header therefore compares equal under either set of names,
     * and changing one side alone makes them stop matching. SSO_HTTP_HEADER_NAME above is likewise
     * the same header name as SSO_HEADER_STATUS.
     */
    public static final String SSO_HTTP_STATUS_LOGIN = "Login";
    public static final String SSO_HTTP_STATUS_LOGIN_FAILED = "LoginFailed";
    public static final String SSO_HTTP_STATUS_LOGIN_SUCCESSFUL = "LoginSuccessful";
    /**
     * No SSO_STATUS_* value equals this one. SSO_STATUS_TIMEDOUT_LOGIN is "TimedOutLogin", a
     * different string.
     */
    public static final String SSO_HTTP_STATUS_TIMED_OUT_LOGIN_SUCCESSFUL = "TimedOutLoginSuccessful";

    /**
     * These logout results exist only in this HTTP status set and have no SSO_STATUS_*
     * counterpart.
     */
    public static final String SSO_HTTP_STATUS_LOGOUT_SUCCESSFUL = "LogoutSuccessful";
    public static final String SSO_HTTP_STATUS_LOGOUT_FAILED = "LogoutFailed";
    public static final String SSO_HTTP_STATUS_NONSSOURL = "NoSsoUrl";

    /**
     * Redirecting, TimeOutQuery, MigratingSession and ExceptionError repeat the matching
     * SSO_STATUS_* literals. TimeoutAssertionRedirect has no SSO_STATUS_* counterpart.
     */
    public static final String SSO_HTTP_STATUS_REDIRECTING = "Redirecting";
    public static final String SSO_HTTP_STATUS_TIMEOUT_QUERY = "TimeOutQuery";
    public static final String SSO_HTTP_STATUS_TIMEOUT_ASSERT_REDIRECT = "TimeoutAssertionRedirect";
    public static final String SSO_HTTP_STATUS_MIGRATING_SESSION = "MigratingSession";
    public static final String SSO_HTTP_STATUS_EXCEPTION_ERROR = "ExceptionError";
    /*
     * Indicates to the client that the SSO server has just set the max time out of a session.
     */
    public static final String SSO_HTTP_STATUS_SETTIMEOUT = "SetTimeOut";
    
    /*
     * Session property keys.
     */
    public static final String SESSION_PRIM_DATA_CTX = "PRIMDATACTX";
    public static final String SESSION_USERNAME = "SSO_USERNAME";
    /*
     * The language of the session.
     */
    public static final String SESSION_LANGUAGE = "LANGUAGE";
    /**
     * The name of the login service
     */
    public static final String SESSION_LOGIN_SERVICE = "LOGIN_SERVICE";
    public static final String SESSION_ID = "LA_SESSION_ID"; //in java this jsessionid
    public static final String SESSION_ID_PREV = "SESSION_ID_PREV";
    public static final String SESSION_ACTOR = "ACTOR";
    /**
     * Same literal "RMID" as SSO_PARAM_RMID, so the session property and the header parameter
     * share one name.
     */
    public static final String SESSION_RMID = "RMID";
    public static final String SESSION_LOGGEDIN_SERVICES = "LOGGEDIN_SERVICES";
    public static final String SESSION_NW_ENDPOINTS = "NW_ENDPOINTS";
    /**
     * Same literal "TIME_OUT" as SSO_PARAM_VERSION_10_TIMEOUT, so the session key and the header
     * parameter share one name.
     */
    public static final String SESSION_TIMEOUT = "TIME_OUT";
    /* 
     * Session timeout model key.
     */
    public static final String SESSION_TIMEOUT_MODEL = "TIME_OUT_MODEL";
    /* 
     * Session logout model key.
     */
    public static final String SESSION_LOGOUT_MODEL = "LOG_OUT_MODEL";
    /* 
     * Session update model key.
     */
    public static final String SESSION_UPDATE_MODEL = "SESSION_UPDATE_MODEL";
    /**
     * Session key of the login instance map. Compare SSO_PARAM_LOGININSTANCE_KEY, the request
     * parameter naming which login instance to look up.
     */
    public static final String SESSION_LOGININSTANCE_MAP = "LOGININSTANCE_MAP";
    /*
     * Session value used during a login operation.
     */
    public static final String SESSION_LOGIN_IDENTKEY = "LOGIN_IDENTKEY";
    
    /*
     * Indicates that the security questions are present for the user.
     */
    public static final String SESSION_SECURITY_QUESTIONS_PRESENT = "SECURITY_QUESTIONS_PRESENT";

    /*
     * Indicates whether the security questions have been answered.
     */
    public static final String SESSION_SECURITY_QUESTIONS_ANSWERED = "SECURITY_QUESTIONS_ANSWERED";
    
    /**
     * User's IP Address
     */
    public static final String SESSION_USER_IP_ADDRESS = "USER_IP_ADDRESS";
    
    /**
     * Key to decrypt and encypt the Session Cookie Data.
     */
    public static final String SESSION_USER_HASH_KEY = "USER_HASH_KEY";
    
    /**
     * Session Data stored in a Session Cookie.
     */
    public static final String SESSION_USER_HASH = "USER_HASH";
    
    /**
     * A unique identifier for the SSO Domain
     */
    public static final String SESSION_SSO_DOMAIN = "SSO_DOMAIN";
    
    /**
     * Scheme names are in lower case. RFC 3986 treats schemes as case-insensitive, so incoming
     * schemes need a case-insensitive comparison to match these.
     */
    public static final String HTTP_SCHEME_HTTPS = "https";
    public static final String HTTP_SCHEME_HTTP = "http";

    /**
     * Security Web App session attributes
     */
    public static final String REGISTRATION_SESSION = "com.lorrovia.security.registration.session";
    
    /**
     * Same text that Boolean.toString yields, so Boolean.parseBoolean reads either value back.
     * parseBoolean ignores case and returns false for any other string, null included.
     */
    public static final String SSO_VALUE_FALSE = "false";
    public static final String SSO_VALUE_TRUE = "true";
    
}
