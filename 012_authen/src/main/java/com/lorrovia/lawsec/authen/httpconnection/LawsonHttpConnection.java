/*
 * Wraps one Apache Commons HttpClient to log a user in to an SSO server and then run GET or POST
 * transactions through the session that login creates. Each SSO login path first fetches the
 * server's SSO configuration into ssoCfg: the login URL, the authentication type, the form field
 * names and the black box map. Later transactions, logout and black box routing all read that
 * configuration. Requests go through doGetMethod and doPostMethod, which copy the SSO_STATUS and
 * redirect headers into a ResponseObject. _doTransaction then routes each request by URL pattern
 * to a regular, black box or grey box flow that reacts to those statuses. HTTPS requests share one
 * static socket factory built from certificate store data and a certificate alias.
 */
package com.lorrovia.lawsec.authen.httpconnection;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;
import java.util.regex.Pattern;

import org.apache.commons.httpclient.Cookie;
import org.apache.commons.httpclient.Header;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.HttpState;
import org.apache.commons.httpclient.NameValuePair;
import org.apache.commons.httpclient.UsernamePasswordCredentials;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.params.HttpMethodParams;
import org.apache.commons.httpclient.protocol.Protocol;
import org.apache.commons.httpclient.protocol.ProtocolSocketFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Per-connection state is held on the instance: the HttpClient with its cookies and credentials,
 * the logged-in user and the SSO configuration. The socket factory, the reflected validator
 * method, the properties and the system directory are static and shared by all instances in the
 * class loader.
 */
public class LawsonHttpConnection
{
  public final static String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/authen/httpconnection/Attic/LawsonHttpConnection.java,v 1.19.6.1.2.9 2008/10/13 07:25:21 builder Exp $";

  /**
   * Keeps cookies and credentials across calls, so the session set up by a login is reused by
   * later transactions on the same instance.
   */
  private HttpClient  httpClient  = null;
  /**
   * Assigned only by _doLogin after a successful Form or IBMPKI login, and null before that.
   * _doTransaction passes it as the certificate alias for HTTPS.
   */
  private String      currentUser = null;
  /**
   * Loaded lazily by the first doLogin or doXferLogin that reaches readConfig, then reused. While
   * it is null, doLogout returns at once and getBlackBox finds nothing.
   */
  private ConfigData  ssoCfg      = null;
  /**
   * Created on the first HTTPS setup and kept for the life of the instance.
   */
  private CertStoreData certCfg   = null;

  /**
   * Static, so the alias passed when it is first built applies to every later instance and host;
   * aliases passed afterwards are not used once it exists.
   */
  private static ProtocolSocketFactory protocolFactory         = null;
  /**
   * Resolved by reflection on first use and cached for all instances; it is invoked with a null
   * receiver.
   */
  private static Method                lawsonXferValidatorGetXferString = null;
  /**
   * Sent on login posts as the text true or false in the _checkSessionTimouts form field.
   */
  private boolean                      _checkSessionTimeouts   = false;

  /**
   * Cache for getLHCProperties; it stays null while the resource cannot be found, so later calls
   * search again.
   */
  private static Properties                _props = null;
  /**
   * Cache for getLawsonSystemDirectoryPath, shared across instances.
   */
  private static String                    _lasysdir = null;
  /**
   * When set, it replaces the user id or session id as the certificate alias in the login, config
   * and ping HTTPS setups. _doTransaction does not use it and passes currentUser instead.
   */
  private        String                    _privCertAlias = null;

  public final static  String AUTH_DAT_MAC_ALGO         = "HmacSHA1";
  public final static  String BAD_SIGNATURE             = "security.authen.bad_signature";
  public final static  String PROP_SESSIONID            = "LA_SESSION_ID";

  /**
   * Resource name that getLHCProperties looks up through the class loader.
   */
  public final static String LHC_PROPERTIES_FILE     = "lhc.properties";    
  /**
   * Key in that properties file whose value becomes _privCertAlias.
   */
  public final static String PRIV_CERT_ALIAS         = "privileged.cert.alias";  

  /**
   * Opens the log and reads the privileged alias once. The ternary calls getLHCProperties twice,
   * but after a successful load the second call returns the cached Properties.
   */
  public LawsonHttpConnection()
  {
    httpClient = new HttpClient();
    Log.open();

    // read privileged cert alias
    _privCertAlias = (getLHCProperties()!=null?getLHCProperties().getProperty(PRIV_CERT_ALIAS):null);
  }

  /**
   * Calls getXferStringFromHeaders on a class loaded by name at run time. doXferLogin reads the
   * returned array as [0] the xfer string, [1] the user name and [2] the session.
   */
  private Object[] getXferString(Object thisRequest, Object thisResponse, String useridField)
      throws LHCException
  {
      // Resolved once and then reused by every instance; a failed lookup leaves the field null, so
      // the next call tries again.
      if (lawsonXferValidatorGetXferString == null)
      {
        try
        {
          Class xferValidatorClass = Class.forName("com.lorrovia.lawsec.authen.LawsonXferValidator");
          // The signature must match exactly: two Object parameters for the request and response,
          // then a String for the name of the user id field.
          Class[] argList = new Class[] { Object.class, Object.class, String.class };
          lawsonXferValidatorGetXferString =
                  xferValidatorClass.getMethod("getXferStringFromHeaders", argList);
        }
        catch (ClassNotFoundException e)
        {
          throw new LHCException("CLASS NOT FOUND: com.lorrovia.lawsec.authen.LawsonXferValidator\r\n" +
                                 getExceptionDetails(e));
        }
        catch (NoSuchMethodException e)
        {
          throw new LHCException("NO SUCH METHOD: com.lorrovia.lawsec.authen.LawsonXferValidator.getXferStringFromHeaders\r\n" +
                                 getExceptionDetails(e));
        }
      }

      Object[] args = new Object[] { thisRequest, thisResponse, useridField };
      try
      {
        // The null receiver means the target method must be static. Any failure, including an
        // exception thrown inside the target and wrapped by reflection, becomes an LHCException
        // that carries the stack trace.
        return (Object[])lawsonXferValidatorGetXferString.invoke(null, args);
      }
      catch (Exception e)
      {
        throw new LHCException(getExceptionDetails(e));
      }
  }

  /**
   * LHC API for Portal Login.
   * Performs conversion from HttpServletRequest/Response to _xfer string,
   * then calls doXferLogin.
   *
   * @param serverTypeAndVersion : URL of the SSO server
   */
  public String doXferLogin(Object request, Object response, String serverTypeAndVersion)
      throws LHCException
  {
    if ( ssoCfg==null )
    {
      // A null session id here leaves the certificate alias as the privileged alias, or null when
      // none is configured.
      ssoCfg = readConfig(serverTypeAndVersion,"/ssoconfig/SSOCfgInfoServlet",null);
      if ( ssoCfg==null )
        throw new LHCException("Xfer Login: " + "The call to SSOCfgInfoServlet was not successful");
    }

    // The user name field from the configuration tells the validator which request field holds the
    // user id.
    Object[] temp = getXferString(request, response, ssoCfg.getUserNameField());
    String sXfer = (String)temp[0];

    String        loginUrl = ssoCfg.getLoginUrl();
    Log.write("Login URL: ["+loginUrl+"]");

    String        authenType = ssoCfg.getAuthenType();
    Log.write("Authen Type: ["+authenType+"]");

    if ( ssoCfg==null )
      throw new LHCException("Xfer Login: " + "The call to SSOCfgInfoServlet was not successful");

    Log.write("xferLogin: username [" + (String)temp[1] + "] url [" + serverTypeAndVersion
              + "] session [" + (String)temp[2] + "]");

    return
      _doXferLogin(loginUrl, (String)temp[1], (String)temp[2], sXfer, authenType);
  }

  /**
   * Only the Form authentication type is handled, matched in any case; every other type throws.
   * LoginSuccessful and Redirecting are both reported as LoginSuccessful, and any other status
   * string is returned as is. Unlike _doLogin, it does not record currentUser.
   */
  private String _doXferLogin(String url, String userid, String session,
                              String xfer, String authenType)
      throws LHCException
  {
    if ( authenType.equalsIgnoreCase("Form") )
    {
      String protocol = LHCUtil.getProtocol(url);
      if ( protocol.equalsIgnoreCase("https") )
      {
        // The privileged alias takes precedence over the user id as the certificate alias.
        setHttpsConnection(protocol, LHCUtil.getHost(url), (_privCertAlias!=null?_privCertAlias:userid) );
      }

      // The user id goes under whatever field name the configuration gives, not under a fixed
      // name.
      NameValuePair[] args = new NameValuePair[]
      {
          new NameValuePair("_action", "XFER_SESSION"),
          new NameValuePair(ssoCfg.getUserNameField(), userid),
          new NameValuePair("_session", session),
          new NameValuePair("_xfer", xfer),
          new NameValuePair("_checkSessionTimouts", ((_checkSessionTimeouts)?"true":"false"))
      };

      // Posts the pairs as a form body with no content type override and no read timeout.
      ResponseObject ro    = doPostMethod(url, args);

      String         sstat = ro.getSSOStatus();
      // Without an SSO_STATUS header there is no result to return, so the status, URL and response
      // are printed to standard output before the exception is thrown.
      if ( sstat==null )
      {
      	System.out.println("*******************************************************");
      	System.out.println("*** Response Object");
      	System.out.println("*******************************************************");
      	System.out.println("");
      	System.out.println(""+ro.getStatus());
      	System.out.println(ro.getUrl());
      	System.out.println("");
      	System.out.println("*******************************************************");
      	System.out.println("");
        System.out.println(ro.toString());
        System.out.println("");
        System.out.println("*******************************************************");
        throw new LHCException("Failed to get SSO Status");
      }

      if ( sstat.equals("LoginSuccessful") || sstat.equals("Redirecting") )
      {
        return "LoginSuccessful";
      }
      else
        return sstat;
    }

    throw new LHCException("The Authen_Type is not supported: " + "[" + authenType + "]");
  }


  public String doLogin(String host, int port, String servlet, String userid, char[] password)
      throws LHCException
  {
    String url;
    if ( port<=0 )
      url = "https://" + host + servlet;
    else
      url = "https://" + host + ":" + port + servlet;
      
    return doLogin(url,userid,password);
  }

  /**
   * By default falls back to Basic authentication when the host does not answer as an SSO server.
   */
  public String doLogin(String url, String userid, char[] password)
      throws LHCException
  {
    return doLogin(url, userid, password, true);
  }
  
  /**
   * First pings the SSO servlet on the URL's host. If the host does not answer as an SSO server,
   * it either stores Basic credentials for the given URL or returns NotAnSSOServer, depending on
   * bascic. Otherwise it loads the SSO configuration on first use and logs in at the configured
   * login URL with the configured authentication type.
   */
  public String doLogin(String url, String userid, char[] password, boolean bascic)
      throws LHCException
  {
    Log.write("--------------------------------------------------");
    Log.write("doLogin()     :url ["+url+"] username ["+userid+"]");
    if (_isLoggedIn(url,userid).equalsIgnoreCase("NotAnSSOServer"))
    {
      if (bascic)
        return _doLogin(url, userid, password, "Basic");
      else
      {
        Log.write("doLogin()     :returns [NotAnSSOServer]");
        return("NotAnSSOServer");
      }
    }

    if ( ssoCfg==null )
    {
      // The user id is passed in readConfig's sessionId slot, where it serves only as the fallback
      // certificate alias.
      ssoCfg = readConfig(url,"/ssoconfig/SSOCfgInfoServlet",userid);
      if ( ssoCfg==null )
        throw new LHCException("doLogin: The call to SSOCfgInfoServlet was not successful.");
    }

    String        loginUrl = ssoCfg.getLoginUrl();
    Log.write("doLogin()     :Login URL is "+loginUrl);

    String        authenType = ssoCfg.getAuthenType();
    Log.write("doLogin()     :Authen Type is "+authenType);

    // The credentials go to the configured login URL, not to the URL the caller passed.
    String        retVal     = _doLogin(loginUrl, userid, password, authenType);
    Log.write("doLogin()     :returns " +retVal);
    return retVal;
  }

  /**
   * Form is matched in any case but IBMPKI only in exact case, so a type of ibmpki falls through
   * to the unsupported message. Basic, OS and unsupported types return without sending any request
   * here. OS and unsupported types return a message string instead of throwing.
   */
  private String _doLogin(String url, String userid, char[] password, String authenType)
      throws LHCException
  {
    String protocol = LHCUtil.getProtocol(url);
    String host     = LHCUtil.getHost(url);
    if ( !( (authenType.equalsIgnoreCase("Form")) || 
            (authenType.equals("IBMPKI"))
          ) 
       )
    {
      if ( authenType.equalsIgnoreCase("Basic") )
      {
        if ( protocol.equalsIgnoreCase("https") )
        {
          setHttpsConnection(protocol, host, (_privCertAlias!=null?_privCertAlias:userid));
        }
        // Basic login only records credentials on the client and reports success before any server
        // has checked them; currentUser is left unchanged.
        setBasicLogin(userid, password);
        return "LoginSuccessful";
      }

      if ( authenType.equalsIgnoreCase("OS") )
        return "OS LOGIN is not implemented";

      return "The Authen_Type is not supported: " + "[" + authenType + "]";
    }

    if ( protocol.equalsIgnoreCase("https") )
    {
      setHttpsConnection(protocol, host, (_privCertAlias!=null?_privCertAlias:userid));
    }

    // Both branches fill the same four fields and differ only in the _action value.
    NameValuePair[] args = new NameValuePair[4];

    if ( authenType.equals("IBMPKI") )
    {
      args[0] = new NameValuePair("_action", "RENDERLOGINPAGE");
      args[1] = new NameValuePair(ssoCfg.getUserNameField(), userid);
      // The password char array is turned into a String for the form body.
      args[2] = new NameValuePair(ssoCfg.getPasswordNameField(), new String(password));
      args[3] = new NameValuePair("_checkSessionTimouts", ((_checkSessionTimeouts)?"true":"false"));
    } 
    else
    {
      args[0] = new NameValuePair("_action", "LOGIN");
      args[1] = new NameValuePair(ssoCfg.getUserNameField(), userid);
      args[2] = new NameValuePair(ssoCfg.getPasswordNameField(), new String(password));
      args[3] = new NameValuePair("_checkSessionTimouts", ((_checkSessionTimeouts)?"true":"false"));
    }

    String         sstat = null;
    String         rurl  = null;
    
    ResponseObject ro    = null;
    
    if (authenType.equals("IBMPKI"))
    {
      // IBMPKI posts to /sso/SSOSecured, built from the protocol, host and colon-port part of the
      // login URL, instead of to the login URL itself.
      String loginUrl = protocol + "://" + host + LHCUtil.getColonPort(url) + "/sso/SSOSecured";
      ro = doPostMethod(loginUrl, args);
    }
    else
    {
      ro = doPostMethod(url, args);
    }

    sstat = ro.getSSOStatus();
    rurl  = ro.getRedirectUrl();
      
    if ( sstat==null )
      throw new LHCException("Failed to get SSO status");

    // Only these two statuses record the user as currentUser, which later HTTPS transactions pass
    // as the certificate alias.
    if (sstat.equals("LoginSuccessful") || sstat.equals("Redirecting") )
    {
      currentUser=userid;
      return "LoginSuccessful";
    } 
    else if ( sstat.equals("LoginFailed") || sstat.equals("ExceptionError") )
    {
      return sstat;
    } 
    else
    {
      return sstat;
    }
  }

  /**
   * The overloads differ only in body type (String, InputStream or name/value pairs) and in
   * whether a content type or read timeout is given. A missing content type becomes null and a
   * missing timeout becomes 0, which for a socket read timeout means no limit. GET requests never
   * send the body.
   */
  public ResponseObject doTransaction(String url, String sbuf, String method)
      throws LHCException
  {
    return _doTransaction(url, sbuf, method, null, 0);
  }

  public ResponseObject doTransaction(String url, String sbuf, String method,
                                      int readTimeOut)
      throws LHCException
  {
    return _doTransaction(url,sbuf,method,null, readTimeOut);
  }

  public ResponseObject doTransaction(String url, String sbuf, String method,
                                      String contentType)
      throws LHCException
  {
    return _doTransaction(url,sbuf,method,contentType, 0);
  }

  public ResponseObject doTransaction(String url, String sbuf, String method,
                                      String contentType, int readTimeOut)
      throws LHCException
  {
    return _doTransaction(url, sbuf, method, contentType, readTimeOut);
  }

  public ResponseObject doTransaction(String url, InputStream sbuf, String method)
      throws LHCException
  {
    return _doTransaction(url, sbuf, method, null, 0);
  }

  public ResponseObject doTransaction(String url, InputStream sbuf, String method,
                                      int readTimeOut)
      throws LHCException
  {
    return _doTransaction(url,sbuf,method,null, readTimeOut);
  }

  public ResponseObject doTransaction(String url, InputStream sbuf, String method,
                                      String contentType)
      throws LHCException
  {
    return _doTransaction(url,sbuf,method,contentType, 0);
  }

  public ResponseObject doTransaction(String url, InputStream sbuf, String method,
                                      String contentType, int readTimeOut)
      throws LHCException
  {
    return _doTransaction(url, sbuf, method, contentType, readTimeOut);
  }

  public ResponseObject doTransaction(String url, NameValuePair[] namevalpair,
                                      String method)
      throws LHCException
  {
    return _doTransaction(url, namevalpair, method, null, 0);
  }

  public ResponseObject doTransaction(String url, NameValuePair[] namevalpair,
                                      String method, int readTimeOut)
      throws LHCException
  {
    return _doTransaction(url, namevalpair, method, null, readTimeOut);
  }

  public ResponseObject doTransaction(String url, NameValuePair[] namevalpair,
                                      String method, String contentType)
      throws LHCException
  {
    return _doTransaction(url, namevalpair, method, contentType, 0);
  }

  public ResponseObject doTransaction(String url, NameValuePair[] namevalpair,
                                      String method, String contentType, int readTimeOut)
      throws LHCException
  {
    return _doTransaction(url, namevalpair, method, contentType, readTimeOut);
  }

  /**
   * Accepts only the exact strings GET and POST; anything else throws. An https URL sets up the
   * socket factory with currentUser as alias. Then a black box whose URL pattern matches picks the
   * flow: no match gives a regular transaction, a service type of greybox in any case gives the
   * grey box flow, and any other type gives the black box flow.
   */
  private ResponseObject _doTransaction(String url, Object sbuf, String method,
                                        String contentType, int readTimeOut)
      throws LHCException
  {
    if ( method.equals("GET") || method.equals("POST") )
    {
      String protocol = LHCUtil.getProtocol(url);
      if ( protocol.equals("https") )
        setHttpsConnection(protocol, LHCUtil.getHost(url), currentUser);

      BlackBox bbox = getBlackBox(url);
      if ( bbox==null )
      {
        return _doRegularTransaction(url, sbuf, method, contentType, readTimeOut);
      }

      if ( bbox.getServiceType().equalsIgnoreCase("greybox") )
        return _doGreyBoxTransaction(url,sbuf,method,bbox,contentType, readTimeOut);
      else
        return _doBlackBoxTransaction(url,sbuf,method,bbox,contentType, readTimeOut);
    }
    else
      throw new LHCException("_doTransaction: " + "Transaction method ["
                              + method + "] is not supported.");
  }

  /**
   * While the service is not yet logged in, fetches its credentials from the SSO login URL as XML,
   * posts them with any extra parameters to the service's own login URL, and marks it logged in on
   * HTTP 200. Only then does it send the caller's request. Once the flag is set, later calls send
   * the request directly and do not check the reply.
   */
  private ResponseObject _doBlackBoxTransaction(String url, Object sbuf, String method,
                                                BlackBox bbox, String contentType, 
                                                int readTimeOut)
      throws LHCException
  {
    if ( bbox.getLoginFlag()==true )
    {
      if ( method.equals("GET") )
        return doGetMethod(url, readTimeOut);
      else
        return doPostMethod(url, sbuf, contentType, readTimeOut);
    }
    else
    {
      ResponseObject ro;

      // For a service named PSA the query becomes the login URL followed by
      // ?_action=BLACKBOX&_ssoBBoxName=PSA&_out=XML.
      ro = doGetMethod(ssoCfg.getLoginUrl() + "?" +
                      "_action" + "=" + "BLACKBOX" + "&" +
                      "_ssoBBoxName" + "=" + bbox.getServiceName() +
                      "&" + "_out" + "=" + "XML",
                      readTimeOut);

      if ( ro.getStatus()==200 )
      {
        try
        {
          // A BlackBoxException is logged and replaced by an LHCException whose message carries
          // none of its detail.
          bbox.setLoginInfo(ro.getResponseBodyAsStream());
        }
        catch (BlackBoxException e)
        {
          Log.write("Exception :" + e.getMessage());
          throw new LHCException("Failed to process black box login information from SSO servlet.");
        }
      }
      else
        throw new LHCException("Failed to retrieve black box login information from the SSO servlet.");

      ArrayList    paramList = bbox.getParamList();
      // User and password take the first two slots, and each extra parameter is a two-element
      // String array holding a name and then a value. For example, three extra parameters give an
      // array of five pairs.
      NameValuePair[] args = new NameValuePair[paramList.size() + 2];
      args[0] = new NameValuePair(bbox.getUserField(), bbox.getUserValue());
      args[1] = new NameValuePair(bbox.getPasswordField(), bbox.getPasswordValue());

      for (int i=0,size=paramList.size(); i<size; i++)
      {
        String[] param = (String[])paramList.get(i);
        args[i+2] = new NameValuePair(param[0], param[1]);
      }

      ro = doPostMethod(bbox.getLoginUrl(), args);
      // Only HTTP 200 counts as a successful service login; the body is not inspected.
      if ( ro.getStatus()==200 )
        bbox.setLoginFlag(true);
      else
        throw new LHCException("Failed to login to black box service: "
                                + bbox.getServiceName());

      if ( method.equals("GET") )
        return doGetMethod(url, readTimeOut);
      else
        return doPostMethod(url, sbuf, contentType, readTimeOut);
    }
  }

  /**
   * Differs from the black box flow in that the target request carries an INKEY value taken from
   * the service's login reply, so each fresh login is followed by a request built with that key.
   * When the service is already logged in and answers with a status other than 200, the reply goes
   * back to the caller unchanged.
   */
  private ResponseObject _doGreyBoxTransaction(String url, Object sbuf, String method, 
                                               BlackBox bbox, String contentType, 
                                               int readTimeOut)
      throws LHCException
  {
    ResponseObject ro;
    ro = null;
    String res = null;

    // When the service is already logged in, the request is tried first and its reply returned.
    // Only a PSA body carrying one of the three failure markers logs in again and re-sends it.
    if ( bbox.getLoginFlag()==true )
    {
      if ( method.equals("GET") )
        ro = doGetMethod(url, readTimeOut);
      else
        ro = doPostMethod(url, sbuf, contentType, readTimeOut);

      // For services other than PSA, any 200 reply is accepted without looking at the body.
      if ( ro.getStatus()==200 )
      {
        if ( bbox.getServiceName().equalsIgnoreCase("PSA") )
        {
          res = ro.getResponseBodyAsString();
          if ((res.indexOf("SSO user not logged in")==-1) &&
              (res.indexOf("AUTHRESP success=\"no\"")==-1) &&
              (res.indexOf("SAERROR number=\"251\"")==-1))
          {
            // No bad PSA response detected, return Response Object to caller.
            return (ro);
          }
          // the user is not logged into PSA,  process PSA login and continue. 
        }
        else
          return (ro);
      }
      else   // status not OK for greybox BBOX service login 
      {
        return (ro);
      }
    } 
     
    // Credentials are fetched only while the flag is false, so a PSA re-login posts the
    // credentials already stored on the BlackBox.
    if (bbox.getLoginFlag()==false)
    {
      ro = doGetMethod(ssoCfg.getLoginUrl() + "?" +
                       "_action" + "=" + "BLACKBOX" + "&" +
                       "_ssoBBoxName" + "=" + bbox.getServiceName() +
                       "&" + "_out" + "=" + "XML",
                       readTimeOut);

      if ( ro.getStatus()==200 )
      {
        try
        {
          bbox.setLoginInfo(ro.getResponseBodyAsStream());
        }
        catch (BlackBoxException e)
        {
          Log.write("Exception :" + e.getMessage());
          throw new LHCException("Failed to process black box login information from SSO servlet.");
        }
      }
      else
        throw new LHCException("Failed to retrieve black box login information from the SSO servlet.");
    }

    // call login
    // get INKEY
    // call Target Service

    ArrayList    paramList = bbox.getParamList();
    NameValuePair[] args = new NameValuePair[paramList.size() + 2];
    args[0] = new NameValuePair(bbox.getUserField(), bbox.getUserValue());
    args[1] = new NameValuePair(bbox.getPasswordField(), bbox.getPasswordValue());

    for (int i=0,size=paramList.size(); i<size; i++)
    {
      String[] param = (String[])paramList.get(i);
      args[i+2] = new NameValuePair(param[0], param[1]);
    }

    Log.write("Do post call to blackbox service " + bbox.getServiceName() + " to login");   
    // The reply body is kept here because it holds the key.
    ro = doPostMethod(bbox.getLoginUrl(), args);

    if ( ro.getStatus()==200 )
      bbox.setLoginFlag(true);
    else
      throw new LHCException("Failed to login to black box service: "
                              + bbox.getServiceName()); 

    Log.write("Login to " + bbox.getServiceName() + " service is successful.");    

    res = ro.getResponseBodyAsString();           

    // Takes the text between inkey=" and the next double quote; a body containing inkey="A1B2"
    // yields A1B2. The search is case-sensitive.
    String key = "inkey=\"";
    int keyStartIdx = res.indexOf(key);

    if ( keyStartIdx==-1 )
      throw new LHCException("INKEY was not found or formatted as expected in the black box login response.");

    // Find a second quote
    keyStartIdx += key.length();
    // keyStartIdx now points just past the opening quote, so the next quote ends the value;
    // adjacent quotes give an empty key, which is accepted.
    int keyEndIdx = res.indexOf('"', keyStartIdx);

    if ( keyEndIdx == -1)
      throw new LHCException("INKEY was not found or formatted as expected in the black box login response.");

    String newkey = res.substring(keyStartIdx, keyEndIdx);
    Log.write("found INKEY ");

    if (method.equals("GET"))
    {
      // servlet target service, url may contain xml data
      // Check if the url contain xml data, if yes construct the url
      // manually
      String tempUrl = null;
      // An XML document in the query is detected URL-encoded in upper or lower case, or raw; this
      // decides where the key is placed.
      int xmlStartIndex = url.indexOf("%3C%3Fxml");  // "<?xml" URL encoded

      if (xmlStartIndex==-1)
        xmlStartIndex = url.indexOf("%3c%3fxml");

      if (xmlStartIndex==-1)
        xmlStartIndex = url.indexOf("<?xml");             

      if (xmlStartIndex == -1)
      {
        // Without XML the key is added as one more query parameter: u?a=1 becomes u?a=1&INKEY=k,
        // and u becomes u?INKEY=k.
        int paramIndex = url.indexOf("?");
        if (paramIndex != -1)
          tempUrl = url + "&" + "INKEY" + "=" + newkey;
        else
          tempUrl = url + "?" + "INKEY" + "=" + newkey;
      }
      else
      {
        // With XML, FTYPE=M and INKEY are inserted right after the first ?, ahead of the existing
        // query, so u?x becomes u?FTYPE=M&INKEY=k&x.
        int paramIndex  = url.indexOf("?");
        int xmlEndIndex = paramIndex + 1;
        tempUrl = url.substring(0, xmlEndIndex);
        tempUrl = tempUrl+      "FTYPE=M&INKEY" + "="
                                +       newkey
                                + "&" + url.substring(xmlEndIndex);
      }
      ro = doGetMethod(tempUrl, readTimeOut);
      return (ro);
    }
    else // POST
    {
      // Only String bodies get the key; InputStream and name/value bodies are posted unchanged.
      if(sbuf instanceof String)
      {
        String xmldata = null;

        // An XML body gets FTYPE=M&INKEY=k& put in front of it, so <?xml...> becomes
        // FTYPE=M&INKEY=k&<?xml...>.
        if (((String)sbuf).indexOf("<?xml")!=-1 || 
            ((String)sbuf).indexOf("%3C%3Fxml")!=-1 ||
            ((String)sbuf).indexOf("%3c%3fxml")!=-1)
        {
          // Prepend INKEY format... to handle supports of both kinds.
          xmldata = "FTYPE=M&INKEY"   // Prepend FTYPE=M&INKEY= ... before <?xml>
                     + "=" + newkey
                     + "&" + (String) sbuf;
        }
        else
        {
          // Any other non-blank body gets &INKEY=k appended, and a blank body is replaced by
          // INKEY=k alone.
          if(! ((String) sbuf).trim().equals(""))
          {
            xmldata = (String) sbuf + "&" + "INKEY" + "=" + newkey;
          }
          else
          {
            xmldata = "INKEY" + "=" + newkey;
          }
        }
        ro = doPostMethod(url,xmldata, contentType, readTimeOut);
      }
      else
        ro = doPostMethod(url,sbuf, contentType, readTimeOut);

      return (ro);
    }
  }

  /**
   * Sends the request and acts on its SSO_STATUS header. With no header the reply is returned,
   * Redirecting follows the redirect, CHECKTIMEOUT handles session timeouts, and Login runs a
   * login page. Any other status returns the reply unchanged.
   */
  private ResponseObject _doRegularTransaction(String url, Object sbuf, String method,
                                               String contentType, int readTimeOut)
      throws LHCException
  {

    ResponseObject ro = null;
    if (method.equals("GET"))
      ro = doGetMethod(url,readTimeOut);
    else
      ro = doPostMethod(url,sbuf, contentType, readTimeOut);

    String sstatus = ro.getSSOStatus();

    if ( sstatus==null )
      return ro;

    if ( sstatus.equals("Redirecting") )
    {
      String rurl = ro.getRedirectUrl();

      if ( (rurl==null) || (rurl.length()<=0) )
        throw new LHCException("_doTransaction: " 
                               + "SSOServlet returned an invalid redirect URL.");

      Log.write("Redirect URL: ["+rurl+"]");
      // The redirect goes back through _doTransaction as a GET with no body, so it is routed again
      // and may itself redirect; the original POST body is not re-sent.
      return _doTransaction(rurl, null, "GET", null, readTimeOut);
    }
    else if ( sstatus.equals("CHECKTIMEOUT") )
    {
      // check session timeout
      if ( doTimeoutChecking(LHCUtil.getUrlList(ro.getResponseBodyAsStream()))==true )
        return ro;

      // Reached when one of the listed services refused to refresh. This GET switches timeout
      // checking off, and its reply is discarded.
      doGetMethod(ssoCfg.getLoginUrl() + "?" +
                  "_action" + "=" + "SETTIMEOUT" + "&" +
                  "_ssoSetTimeout" + "=false", readTimeOut);

      // The original request is then replayed through /sso/SSOServlet on the target's host, with
      // the original URL UTF-8 encoded in _ssoOrigUrl; a POST sends its body again.
      if (method.equals("POST"))
      {
        ro = doPostMethod(LHCUtil.getProtocol(url) + "://" 
                          + LHCUtil.getHost(url)
                          + LHCUtil.getColonPort(url) + "/sso/SSOServlet"
                          + "?"
                          + "_action" + "=" + "SETTIMEOUT" + "&" +
                          "_ssoSetTimeout" + "=false" +"&"+"_ssoOrigUrl"+"="+encodeParam(url),
                          sbuf, contentType, readTimeOut);
      }
      else
      {
        ro = doGetMethod(LHCUtil.getProtocol(url) + "://" 
                         + LHCUtil.getHost(url)
                         + LHCUtil.getColonPort(url) + "/sso/SSOServlet"
                         + "?"
                         + "_action" + "=" + "SETTIMEOUT" + "&" +
                         "_ssoSetTimeout" + "=false" +"&"+"_ssoOrigUrl"+"="+encodeParam(url),
                         readTimeOut);
      }
      return ro;
    }
    else if ( sstatus.equals( "Login" ) )
    {
      // In this case the redirect URL names a login page, which is called with the original URL
      // and the SSO servlet URL as parameters.
      String rurl = ro.getRedirectUrl();
      if ( (rurl==null) || (rurl.length()<=0) )
        throw new LHCException("_doTransaction: "
                                + "SSOServlet returned an invalid redirect URL.");

      String ssoAuthUrl = LHCUtil.getProtocol(url) + "://"
                         + LHCUtil.getHost(url)
                         + LHCUtil.getColonPort(url) + "/sso/SSOServlet";

      String newUrl = rurl + "?" + "_ssoOrigUrl" + "=" + encodeParam(url)
                      + "&" + "_ssoAuthUrl" + "=" + ssoAuthUrl;
      ro = doGetMethod(newUrl, readTimeOut);

      // A missing status becomes empty text so the comparisons below cannot hit null.
      String loginFlag = (ro.getSSOStatus()!=null) ? ro.getSSOStatus() : "";
      // On success the request is sent again to newUrl, as a GET or as a POST with its body.
      if ( loginFlag.trim().equals("LoginSuccessful") )
      {
        if ( method.equals("GET") )
          return doGetMethod(newUrl, readTimeOut);
        else
          return doPostMethod(newUrl,sbuf, contentType, readTimeOut);
      }
      else if ( loginFlag.trim().equals("Login") )
      {
        // The body is replaced with the text Login, which the caller then reads as the response
        // body.
        ro.setResponseBodyAsString("Login");
      }
    }

    return ro;
  }



  /**
   * Without a configuration there is no SSO login to end, so success is reported at once.
   * Otherwise it logs out at the login URL, where any status other than 200 throws. Unless the
   * reply contains <HTML> in any case, it parses the reply for further logout URLs and GETs each
   * one; any status other than 200 there makes the result LogoutFailed. The log is closed only
   * when nothing throws.
   */
  public String doLogout()
      throws LHCException
  {
    //  call logout if web services is handled by SSO
    if ( ssoCfg==null ) return "LogoutSuccessful";
  
    boolean status = true;

    ResponseObject ro = doGetMethod(ssoCfg.getLoginUrl() + "?" +
                                    "_action" + "=" +
                                    "LOGOUT", 0);

    if ( ro.getStatus()!=200 )
      throw new LHCException("doLogout: Logout from primary service failed.");

    String msg = ro.getResponseBodyAsString();
    if ( msg.toUpperCase().indexOf("<HTML>")!=-1 )
    {
      Log.write("doLogout: Response appears to be in HTML");
    }
    else
    {
      Vector temp = getLogoutUrls(ro.getResponseBodyAsStream());
      for (int i=0,size=temp.size(); i<size; i++)
      {
        String url = (String)temp.elementAt(i);
        Log.write("doLogout: url [" + url + "]");

        int respCode = doGetMethod(url, 0).getStatus();
        if (respCode!=200)
        {
          Log.write("doLogout: Logout failed with status " + respCode + ".");
          status = false;
        }
      }
    }

    Log.write("--------------------------------------------------");
    Log.close();

    return (status)?"LogoutSuccessful":"LogoutFailed";
  }

  /**
   * Needs an SSOSERVICES node, found with LHCUtil.getChildNode, and collects the text of each
   * LOGOUTURL child, with the tag matched in any case, in document order.
   */
  private Vector getLogoutUrls(InputStream inStream)
      throws LHCException
  {
    Document doc = null;
    try
    {
      doc = LHCUtil.parseXml(inStream);
    }
    catch (Exception e1)
    {
      Log.write("Exception :" + e1.getMessage());
      throw new LHCException("getLogoutUrls: XML parsing failed.");
    }

    Node dsnode = LHCUtil.getChildNode(doc, "SSOSERVICES");
    if ( dsnode == null )
      throw new LHCException("getLogoutUrls: The SSO services tag is missing.");

    Vector urls = new Vector();

    NodeList nl = dsnode.getChildNodes();
    int      len = nl.getLength();

    for (int i=0; i<len; i++)
    {
      Node cnode = nl.item(i);
      String tag = cnode.getNodeName();

      if ( tag.equalsIgnoreCase("LOGOUTURL") == true )
      {
        // The URL is read only from a CDATA section of the element, not from plain text content.
        Node data = LHCUtil.getChildNode(cnode, "#cdata-section");
        urls.add(data.getNodeValue());
      }
    }

    return urls;
  }


  /**
   * Builds a fresh HttpState holding one cookie with the given name and value on path /, marked
   * not secure and with no expiry.
   */
  private HttpState setHttpState(String site, String cookiename, String value)
  {
      HttpState initialState = new HttpState();
      Cookie netscapeCookie = new Cookie("cookies.example",cookiename,value,"/",null,false);

      initialState.addCookie(netscapeCookie);
      initialState.setCookiePolicy(2);
      return (initialState);
  }

  /**
   * GETs the servlet path on the URL's protocol, host and port and drops the URL's own path.
   * Returns null instead of throwing when the status is not 200 or the body cannot be parsed, and
   * callers raise their own error.
   */
  private ConfigData readConfig(String url, String servlet, String sessionId)
      throws LHCException
  {
    //Process http or https
    String protocol = LHCUtil.getProtocol(url);
    String host = LHCUtil.getHost(url);
    String port = LHCUtil.getColonPort(url);
    String uurl;
    ConfigData cfgdata ;

    if (protocol.equalsIgnoreCase("https"))
    {
      setHttpsConnection(protocol, host, (_privCertAlias!=null?_privCertAlias:sessionId));
    }

    uurl = protocol + "://" + host + port + servlet;

    ResponseObject ro = doGetMethod(uurl, 0);

    int respCode = ro.getStatus();
    if (respCode == 200)
    {
      cfgdata = new ConfigData();

      try
      {
        cfgdata.setConfigInfo(ro.getResponseBodyAsStream());
      }
      catch (ConfigDataException e)
      {
        Log.write("Exception :" + e.getMessage());
        cfgdata = null;
      }
    }
    else
    {
      Log.write("readConfig: Call to SSOCfgInfoServlet returned status " + respCode + ".");
      cfgdata = null;
    }
    return cfgdata;
  }

  /**
   * setHttpsConnection reads the key store and trust store URLs and passwords from this object.
   */
  private CertStoreData readCertStoreData()
  {
    return new CertStoreData();
  }
  /*
   * Sets up HTTPS between client and SSO server
   */
  private final void setHttpsConnection(String protocol, String host) throws LHCException
  {
     setHttpsConnection(protocol, host, (_privCertAlias!=null?_privCertAlias:null) );
  }

  /**
   * Builds the static socket factory on first use from the certificate store data and the alias
   * given at that point. Every call then registers the protocol again and points this client's
   * host configuration at the host on port 443.
   */
  private final void setHttpsConnection(String protocol, String host, String alias) throws LHCException
  {
    if (certCfg == null)
    {
      certCfg = readCertStoreData();
    }
    
    if (protocolFactory == null)
    {
      try
      {
        protocolFactory = (ProtocolSocketFactory)
                          new AuthSSLProtocolSocketFactory(certCfg.getKSFileURL(),
                                                           certCfg.getKSPassword(),
                                                           certCfg.getTSFileURL(),
                                                           certCfg.getTSPassword(),
                                                           alias);
      }
      catch (MalformedURLException malUrl)
      {
        throw new LHCException(malUrl.getMessage() + "\nDetailed message is " +
                               getExceptionDetails(malUrl));
      }
    }

    // register the given protocol on port 443 with the shared socket factory
    Protocol rawHttps = new Protocol(protocol, protocolFactory, 443);

    // Protocol.registerProtocol is static in HttpClient, so this registration covers every
    // HttpClient in the JVM, not just this instance.
    Protocol.registerProtocol(protocol, rawHttps);
    httpClient.getHostConfiguration().setHost(host, 443, rawHttps);
  }


  /**
   * Stores the credentials for any realm and any host on this client's state, so they answer Basic
   * challenges from any server contacted later.
   */
  public final void setBasicLogin(String userid, char[] password)
  {
    UsernamePasswordCredentials defaultcreds = null;
    defaultcreds = new UsernamePasswordCredentials(userid, new String(password));
    if ( defaultcreds!=null )
    {
      //This is how you set basic login credentials
      httpClient.getState().setCredentials(null, null, defaultcreds);
    }
  }

  /**
   * Synchronized on the instance, so the shared HttpClient runs one request at a time per
   * connection object. Every GET carries _ssoClientType: HTTPCLIENT, and the SSO_STATUS and
   * SSO_REDIRECTURL headers are copied into the ResponseObject. For a MigratingSession status the
   * redirect comes instead from the third response header, taking its trimmed text after the first
   * ten characters.
   */
  private synchronized final ResponseObject doGetMethod(String url, int readTimeOut)
      throws LHCException
  {
      //Do get method
      Log.write("doGetMethod() :" + url);
      GetMethod getMethod = new GetMethod(url);
      getMethod.setRequestHeader("_ssoClientType", "HTTPCLIENT");

      //Set timeout
      setGetTimeOut(getMethod, readTimeOut);

      try
      {
        httpClient.executeMethod(getMethod);
      }
      catch(java.lang.Exception he)
      {
        Log.write("doGetMethod() Exception :" +  he.getMessage());
        // The connection is released before the exception is rethrown, so the client does not keep
        // holding it.
        getMethod.releaseConnection();
        throw new LHCException(he.getMessage() + "\nDetailed message is " +
                               getExceptionDetails(he));
      }

      String url2 = null;
      String cookie = null;
      String sessionid = null;
      InputStream body = null;
      PrintWriter header = null;
      int status     = 200;
      int respCode = getMethod.getStatusCode();
      Header hd_status;
      String sstatus = null;
      String rurl    = null;

      Header[] hd = getMethod.getResponseHeaders();

      try
      {
          // A failure to read the body is only logged, and the ResponseObject then gets a null
          // body.
          body =  getMethod.getResponseBodyAsStream();
      }
      catch(IOException io)
      {
        Log.write("doGetMethod() Exception :" + io.getMessage());
      }

      if ((hd_status=getMethod.getResponseHeader("SSO_STATUS"))!=null)
      {
        sstatus = hd_status.getValue();
        if (sstatus.equals("MigratingSession"))
        {
          rurl = (hd[2].toString()).trim().substring(10);
        }
        else if ((hd_status=getMethod.getResponseHeader("SSO_REDIRECTURL"))!=null)
           rurl = hd_status.getValue();
      }

      ResponseObject  res = new ResponseObject(url2, cookie, respCode, body,
                                               getMethod.getResponseCharSet(), contentType(getMethod), sessionid,
                                               sstatus, rurl);

      getMethod.releaseConnection();
      return res;
  }

  /**
   * Replaces the method's parameters with a fresh set whose only change is the socket read timeout
   * in milliseconds, where 0 means no limit.
   */
  private void setGetTimeOut(GetMethod getMethod, int readTimeOut)
  {
      HttpMethodParams httpMethodParams = new HttpMethodParams();

      httpMethodParams.setSoTimeout(readTimeOut);

      getMethod.setParams(httpMethodParams);
  }


  /**
   * Same as setGetTimeOut, for a POST.
   */
  private void setPostTimeOut(PostMethod postMethod, int readTimeOut)
  {
      HttpMethodParams httpMethodParams = new HttpMethodParams();

      httpMethodParams.setSoTimeout(readTimeOut);
      postMethod.setParams(httpMethodParams);
  }

  /**
   * Used by the login and black box flows: no content type header and no read timeout.
   */
  private synchronized final ResponseObject doPostMethod(String url, Object sbuf)
      throws LHCException
  {
    return doPostMethod(url, sbuf, null, 0);
  }

  /**
   * A content type, when given, is set as a header; with none, this method sets no Content-type
   * header. A null body posts with no body. Any body type other than String, InputStream or
   * NameValuePair[] throws before the request is sent. Unlike doGetMethod, a MigratingSession
   * status gets no special redirect handling.
   */
  private synchronized final ResponseObject doPostMethod(String url, Object sbuf, 
                                                         String contentType, 
                                                         int readTimeOut)
      throws LHCException
  {
      //Do post method
      Log.write("doPostMethod():" + url);
      PostMethod postMethod = new PostMethod(url);
      if(contentType != null)
        postMethod.setRequestHeader("Content-type", contentType);

      postMethod.setRequestHeader("_ssoClientType", "HTTPCLIENT");

      //Set timeout
      setPostTimeOut(postMethod, readTimeOut);

      if (sbuf!=null)
      {
        if(sbuf instanceof String)
        {
         postMethod.setRequestBody((String)sbuf);
        }
        else if(sbuf instanceof InputStream)
        {
         postMethod.setRequestBody((InputStream)sbuf);
        }
        else if(sbuf instanceof NameValuePair[])
        {
         postMethod.setRequestBody((NameValuePair[])sbuf);
        }
        else
        {
         throw new LHCException("Data type not supported ");
        }
      }

      try
      {
       httpClient.executeMethod(postMethod);
      }
      catch(java.lang.Exception he)
      {
          Log.write("doPostMethod() Exception :" + he.getMessage());
          postMethod.releaseConnection();
          throw new LHCException(he.getMessage() + "\nDetailed message is " +
                                 getExceptionDetails(he));
      }

      String sstatus = null;
      String rurl    = null;

      String url2 = null;
      String cookie = null;
      String sessionid = null;
      InputStream in1 = null;
      int status     = 0;
      Header hd_status = null;

      int respCode = postMethod.getStatusCode();

      try
      {
       in1 =  postMethod.getResponseBodyAsStream();
      }
      catch(IOException io1)
      {
        Log.write("doPostMethod() Exception :" + io1.getMessage());
      }

      PrintWriter header = null;

      if ((hd_status=postMethod.getResponseHeader("SSO_STATUS"))!=null)
        sstatus = hd_status.getValue();

      if ((hd_status=postMethod.getResponseHeader("SSO_REDIRECTURL"))!=null)
           rurl = hd_status.getValue();

      ResponseObject  res = new ResponseObject(url2, cookie, respCode, in1,
                                               postMethod.getResponseCharSet(), contentType(postMethod), sessionid,
                                               sstatus, rurl);
      postMethod.releaseConnection();

      return res;
  }

  /**
   * Form-encodes the value in UTF-8, so a space becomes + and reserved characters become %XX.
   * Every JVM must support UTF-8, so the catch is not expected to run.
   */
  private static String encodeParam(String value)
      throws LHCException
  {
    try
    {
      return URLEncoder.encode(value, "UTF-8");
    }
    catch (UnsupportedEncodingException e)
    {
      throw new LHCException(getExceptionDetails(e));
    }
  }

  /**
   * Returns the raw Content-Type header value, including any charset parameter, or null when the
   * header is absent.
   */
  private static String contentType(HttpMethod method)
  {
    Header contentType = method.getResponseHeader("Content-Type");
    return contentType == null ? null : contentType.getValue();
  }

  /**
   * PINGs each URL in order and returns false at the first reply that contains >false< after its
   * first character; for example, <r>false</r> matches at index 2. Returns true when every URL
   * accepts or the list is empty.
   */
  private final boolean doTimeoutChecking(Vector urls)
      throws LHCException
  {
      int a;
      int size = urls.size();
      String url = null;
      ResponseObject ro = null;
      String res = null;

      for (a=0; a<size; a++)
      {
        url = (String)urls.elementAt(a);
        ro  = doGetMethod(url + "?" + "_action" + "=" + "PING", 0);
        res = ro.getResponseBodyAsString();
        if ( res.indexOf(">false<")>0 ) // refuse to refresh
          return false;
      }

      return true;
  }

  private BlackBox getBlackBox(String url)
  {
    BlackBox blackbox = null;
    int      i, size;

    if ( ssoCfg==null )
      return null;

    HashMap map    = ssoCfg.getBlackBoxMap();
    Iterator iter  = map.keySet().iterator();

    while (iter.hasNext())
    {
      blackbox = (BlackBox)map.get(iter.next());
      ArrayList tempList = blackbox.getUrlList();

      for (i=0, size=tempList.size(); i<size; i++)
      {
        if ( Pattern.matches((String)tempList.get(i), url)==true )
        {
            Log.write("url match service "+blackbox.getServiceName());
            return blackbox;
        }
      }
    }
    return null;
  }

  /**
   * Tests only whether the host answers as an SSO server. A PING with _updateSession=true to
   * /sso/SSOServlet on the same protocol, host and port must return 200 with <SESSIONSTATUS> in
   * the body to give ValidSSOServer. Any other reply gives NotAnSSOServer, while a network failure
   * throws from doGetMethod.
   */
  private String _isLoggedIn(String url, String username)
    throws LHCException
  {
    String protocol = LHCUtil.getProtocol(url);
    String host = LHCUtil.getHost(url);
    String port = LHCUtil.getColonPort(url);
    if (protocol.equalsIgnoreCase("https"))
    {
      setHttpsConnection(protocol, host, (_privCertAlias!=null?_privCertAlias:username));
    }
    ResponseObject ro = doGetMethod(protocol + "://" + host + port + "/sso/SSOServlet" 
                                    + "?" + "_action" + "=" + "PING"
                                    + "&" + "_updateSession" + "=" + "true"
                                    , 0);
    String res  = ro.getResponseBodyAsString();
    int status  = ro.getStatus();
    if ((status==200) && (res.indexOf("<SESSIONSTATUS>")!=-1))
       return "ValidSSOServer";
    Log.write("_isLoggedIn() returns NotAnSSOServer");
    return "NotAnSSOServer";
  }

  /**************************************************************
   * Method to retrieve exception details with stack trace
   * @param Exception object
   * @return String - contains exception message with stack trace
   *****************************************************************/
  public static String getExceptionDetails(Exception e)
  {
    StringWriter ss= new StringWriter();
    // The printed stack trace begins with the exception's toString line, so that line appears
    // twice in the result.
    e.printStackTrace(new PrintWriter(ss));

    String exceptionMessage= e.toString() + "\nStack Trace : " + ss.toString();
    return exceptionMessage;
  }

  /**************************************************************
   * Method to get lawson's system directory path
   * @return lawson system directory path
   ****************************************************************/

  public static String getLawsonSystemDirectoryPath()
      throws LHCException
  {
    String envKey;
    if (_lasysdir != null)
      return _lasysdir;

    envKey = "LAWDIR";

    // The LAWDIR environment variable takes precedence over the com.lorrovia.lawdir system property,
    // for example LAWDIR=/law gives "/law" + File.separator + "system". A found path is cached,
    // and null is returned but not cached, so a later call looks again.
    if (System.getenv(envKey)!=null)
      _lasysdir = System.getenv(envKey) + File.separator + "system";
    else if (System.getProperty("com.lorrovia.lawdir")!=null)
      _lasysdir = System.getProperty("com.lorrovia.lawdir") + File.separator + "system";

    return _lasysdir;
  }

  /**************************************************************
   * Method to get LHC client properties
   * @return the loaded properties, or null if none could be read
   ****************************************************************/

  public static Properties getLHCProperties()
  {
    if (_props!=null)
      return _props;

    InputStream propStream;

    try
    {
      // The file is looked up by resource name through this class's class loader.
      propStream    = LawsonHttpConnection.class.getClassLoader().getResourceAsStream(LHC_PROPERTIES_FILE);
      if (propStream != null)
      {
        _props = new Properties();
        _props.load(propStream);
        propStream.close();
      }
    }
    catch(IOException ex)
    {
      Log.write(getExceptionDetails(ex));
      return null;
    }

    return _props;
  }
}   // --- END CLASS ---
