package com.lorrovia.security.interfaces.actions;

import com.lorrovia.security.interfaces.WebRequestContext;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/** The response interface.  Each of the possible
 * action types is detailed below.
 */
public interface AuthenticationAction
{
  public static final int CONTINUE   = 1;
  public static final int REDIRECT   = 2;
  public static final int STOP       = 3;
  public static final int AUTHENRETRY = 5;
  public static final int RENDERLOGINPAGE = 6;
  public static final int ERROR = 7;
  public static final int LOGINSUCCESSFUL = 8;
  public static final int LOGINPAGEREDIRECT = 9;
  public static final int RENDERLOGINPAGEREDIRECT = 10;
  public static final int RENDERLOGOUTPAGEREDIRECT = 11;
  public static final int RENDERLOGGEDOUTPAGE = 12;
  public static final int RENDERLOGGEDOUTPAGEREDIRECT = 13;    
  public static final int LOGINREQUIREDREDIRECTACTION = 14;
  public static final int TIMEOUTASSERTIONREDIRECTACTION = 15; 
  public static final int TIMEDOUTLOGINSUCCESSFUL = 16;
  public static final int PING = 17;
  public final static String PARAM_RESPONSE_OBJECT = "ResponseObject";
  public final static String PARAM_IDENTITY_OBJECT = "IdentityObject";
  public final static String PARAM_WEB_REQUEST = "WebRequest";
  public final static String PARAM_CAUSE = "Cause"; // nested actions as a chain
  public final static String PARAM_ORIGINATING_URL = "OriginatingUrl";
  public final static String PARAM_RELYING_SSO_SERVICE_URL = "RelyingSSOServiceUrl";
  public final static String PARAM_RELYING_SERVICE = "RelyingService";
  public final static String PARAM_DATA_SOURCE = "DataSource";
  public final static String PARAM_ASSERTING_SSO_URL = "AssertingSSOUrl";
  public final static String PARAM_LOGIN_REQUEST_ACTION = "LoginPageModel";
  public final static String PARAM_LOGOUT_REQUEST_ACTION = "LogoutPageModel";
  public final static String PARAM_LOGGEDOUT_REQUEST_ACTION = "LoggedOutPageModel";
  public final static String PARAM_LOGGINGOUT_REQUEST_ACTION = "LoggingOutPageModel";

  public final static String PARAM_LOGIN_STRIKE_COUNT = "LoginStrikeCount";
  
  public final static String PARAM_LOGIN_PAGE_MODEL = "LoginPageModel";
  public final static String PARAM_LOGOUT_PAGE_MODEL = "LogoutPageModel";  
  public final static String PARAM_LOGGEDOUT_PAGE_MODEL = "LogoutPageModel";
  
  /* The reason for authentication failure*/
  public final static int BAD_ID = 1;
  public final static int BAD_CREDENTIAL = 2;
  public final static int NO_CREDENTIAL_PROVISIONED = 3;
  public final static int TOO_MANY_TRIES = 4;
  public final static int ACCOUNT_LOCKED_OUT = 5;
public final static int BAD_XFER_STRING = 6; 
public final static int PASSWORD_RESET_REQUIRED = 7; 

  
  /** Return the identifier for this request. */
  public int getType();

  /** Return the request objects 'filter' context. */
  public WebRequestContext getWebRequestContext();

  /** Set the request context in the instances. */
  public void setWebRequestContext(WebRequestContext webRequestCtx);

  /** Return the servlet session object for this action, if any. */
  public HttpSession getSessionObject();

  /**
   * Get the HTTP request object.
   *
   * @return
   *	The request object in the instance of this action.
   */
  public HttpServletRequest getRequestObject();

public String getMsgTxt();
public void setMsgTxt(String msg) ;


  /**Method to get Agent Action parameter by name.
   * Unimplemented methods return null.*/
  public Object getActionParameter(String paramName);

  /**Get Implementing class name.*/
  public String getName();
 
}
