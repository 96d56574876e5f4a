/*
 * Wraps one servlet request and its response so the authentication code can read request data,
 * find the HTTP end point and end point group the request arrived on, keep SSO sessions and
 * one-time trust objects, and write redirects or error pages back. Many reads go through
 * getRequestProperty, which maps a category constant plus a property name onto parameters,
 * headers, request fields, cookies or the session. Sessions and trust objects live in two static
 * maps shared by every instance, keyed by the value of the session cookie or the trust cookie.
 * Writes to both maps are synchronized on the map, and old entries are pruned when a cleanup
 * interval is due. getSession caches the session it finds in the instance for the rest of the
 * request, and migrateSession dereferences ssoParams, so readSSOParams must run before it.
 */
package com.lorrovia.lawsec.authen;

import com.lorrovia.security.authen.AuthenDat;

import com.lorrovia.lawsec.interfaces.LSFHTTPEndPointManager;
import com.lorrovia.security.authen.IHTTPEndpoint;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * HTTPAuthContext contains http request specific methods that the authenication object calls.
 ***************/
class HTTPAuthContext implements AuthenticationContext
{
  /**
   * The request and response stay fixed for the life of the object; many methods test _res for
   * null before writing to it, while _req is used without a check.
   */
  HttpServletRequest _req;
  HttpServletResponse _res;

  public static final String WhatStr =
    "@(#)" +
    "$Header: " +
    "/cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/authen/Attic/HTTPAuthContext.java," +
    "v 1.18.6.1.2.12 2009/06/04 21:14:29 devuser Exp $";

	/**
	 * Stores the request and response pair and fetches the "FSSO" logger; log calls throughout
	 * test theLogger for null, so a missing logger only silences tracing.
	 */
	HTTPAuthContext(HttpServletRequest req, HttpServletResponse res)
	{
		_req = req;
		_res = res;
    
    theLogger = SSOMgr.getLogger("FSSO", this);
    if (theLogger != null) theLogger.fine("****************************** new " + this.getClass().getName() + " **********************");

	}

	/**
	 * Runs the request-based end point lookup unless an earlier call already marked it checked,
	 * and reports whether an end point was found. Only a successful lookup sets hepChecked and
	 * fHTTPEndPoint, so when nothing matches, each call queries the manager again and returns
	 * false.
	 */
	public boolean isHttpEndPoint()
		throws LSFSecurityAuthenException
	{
		if (hepChecked == false)
		{
			hep = getHTTPEndPoint(_req);
		}
		if (hep != null)
		{
			fHTTPEndPoint = true;
			hepChecked = true;
		}
	
		return fHTTPEndPoint;
	}


  /**
   * Cached getter: the first call runs the request-based lookup and sets hepChecked even when the
   * result is null, so later calls return the same end point, or null, without querying the
   * manager again.
   */
  public IHTTPEndpoint getHTTPEndPoint()
		throws LSFSecurityAuthenException
	{
    if (theLogger != null) theLogger.entering(getClass().getName(), "getHTTPEndPoint");

		if (hepChecked == false)
		{
			hep = this.getHTTPEndPoint(_req);
      hepChecked = true;
		}
   
    if (theLogger != null) theLogger.log(Level.FINE, "hep object is " + hep );

    return hep;
	}


  /**
   * Resolves the group that contains this request's end point, once per instance. A null or empty
   * group list leaves hepGroup null but still marks it checked, so later calls return null without
   * asking the manager again; a list of more than one group raises LSFSecurityAuthenException
   * instead.
   */
  public LawsonHTTPEndPointGroup getHTTPEndPointGroup()
		throws LSFSecurityAuthenException
	{
    if (theLogger != null) theLogger.entering(getClass().getName(), "getHTTPEndPointGroup");

		if (hepGroupChecked == false)
		{
      if (theLogger != null) theLogger.log(Level.FINE, this.getClass().getName() + ": hepGroupChecked is " + hepGroupChecked  );

			// Goes through the cached getter, so this shares the lookup with getHTTPEndPoint() and
			// may hand a null end point to the manager.
			IHTTPEndpoint hep = this.getHTTPEndPoint();

      if (theLogger != null) theLogger.log(Level.FINE, this.getClass().getName() + ": hep object is " + hep );

			LSFHTTPEndPointManager hepMgr = LawsonAuthentication.getLawsonHEPManager();
			List /*<String>*/ hepGroupList = hepMgr.getGroupsForHTTPEndPoint(hep);
			if (hepGroupList != null && hepGroupList.size() > 0)
      {
        if (hepGroupList.size() > 1)
        {
          //This would be a design error (or model corruption). Each end point should only ever be
          //in one group.
          try
          {
            // hep.getUniqueId() is evaluated inside the try, so any GeneralLawsonSecurityException
            // caught below while the message is built is rewrapped under the "BAD_UID" key with
            // its details.
            throw new LSFSecurityAuthenException("TO_MANY_HEP_GROUPS", new String[]{"(httpEndPoint = " + hep.getUniqueId() + ")"});
          }
          catch (GeneralLawsonSecurityException e)
          {
            throw new LSFSecurityAuthenException("BAD_UID", new String[]{AuthenConstants.getExceptionDetails(e)});
          }
        }
				// Exactly one group remains here; it is cast and cached for later calls.
				hepGroup = (LawsonHTTPEndPointGroup)hepGroupList.get(0);
      }
			this.hepGroupChecked = true;
		}
		return hepGroup;
	}


	public boolean isSecure()
	{
		return _req.isSecure();
	}


	/**
	 * Matches end points by server name and port, passing false as the third argument only when
	 * the scheme upper-cases to "HTTP" and true for every other scheme. Only a single match is
	 * returned: zero matches or several matches both give null, so two end points registered for
	 * the same host and port make this return null.
	 */
	IHTTPEndpoint getHTTPEndPoint(HttpServletRequest request)
		throws LSFSecurityAuthenException
	{
    if (theLogger != null) theLogger.entering(getClass().getName(), "getHTTPEndPoint(HttpServletRequest)");

		String scheme = request.getScheme();
		String serverName = request.getServerName();

		int serverPort = request.getServerPort();
		LSFHTTPEndPointManager hepMgr = LawsonAuthentication.getLawsonHEPManager();
		List hepList = null;

		if ( scheme.toUpperCase().equals( "HTTP" ) )
		{
			hepList = hepMgr.findAllHTTPEndPoints(serverName,serverPort,false);
		}
		else
		{
			hepList = hepMgr.findAllHTTPEndPoints(serverName,serverPort,true);
		}
		
		if ( hepList != null && hepList.size() == 1) // has to retreive only one HEP object
		{
      if (theLogger != null) theLogger.log(Level.FINE, this.getClass().getName() + ": hep object is " + (IHTTPEndpoint)hepList.get(0) );
			return (IHTTPEndpoint)hepList.get(0);
		}
		else
		{
      
      if (theLogger != null) theLogger.log(Level.FINE, this.getClass().getName() + ": hep not found... returning NULL." );
			return null;
		}
	}

	public LoginScheme getLoginScheme()
		throws LSFSecurityAuthenException
	{
		return null;
	}


	/**
	 * Dispatches on category and property name with ==, so callers must pass the class's constants
	 * (or identical compile-time literals) for a branch to be taken; an equal string built at
	 * runtime matches nothing and the method returns null. For CAT_HTTP_COOKIE the cookie name
	 * matches ignoring case and the Cookie object itself is returned, not its value.
	 */
	public Object getRequestProperty(String category, String prop_name)
	{
		if (category == CAT_HTTP_PARAM)
		{
			return _req.getParameter(prop_name);
		}
		else if (category == CAT_HTTP_PARAMS)
		{
			return _req.getParameterValues(prop_name);
		}
		else if (category == CAT_HTTP_HEADER)
		{
			// Each named header is read through getHeaders, so a header sent more than once yields
			// only its first occurrence, and an absent header yields null.
			java.util.Enumeration myEnum = null;
			Object retVal = null;
			if (prop_name == PROP_AUTHORIZATION)
			{
				myEnum = _req.getHeaders("authorization");
				if (myEnum.hasMoreElements())
				{
					retVal = myEnum.nextElement();
				}
				return retVal;
			}
			else if (prop_name == PROP_ACCEPTLANGUAGE)
			{
				myEnum = _req.getHeaders("accept-language");
				if (myEnum.hasMoreElements())
				{
					retVal = myEnum.nextElement();
				}
				return retVal;
			}
			else if (prop_name == PROP_CONNECTION)
			{
				myEnum = _req.getHeaders("connection");
				if (myEnum.hasMoreElements())
				{
					retVal = myEnum.nextElement();
				}
				return retVal;
			}
			else if (prop_name == PROP_VIA)
			{
				myEnum = _req.getHeaders("via");
				if (myEnum.hasMoreElements())
				{
					retVal = myEnum.nextElement();
				}
				return retVal;
			}	
			else if (prop_name == PROP_HOST)
			{
				myEnum = _req.getHeaders("host");
				if (myEnum.hasMoreElements())
				{
					retVal = myEnum.nextElement();
				}
				return retVal;
			}
			else if (prop_name == PROP_XFORWARDED)
			{
				myEnum = _req.getHeaders("x-forwarded-for");
				if (myEnum.hasMoreElements())
				{
					retVal = myEnum.nextElement();
				}
				return retVal;
			}
			else if (prop_name == PROP_USER_AGENT)
			{
				myEnum = _req.getHeaders("user-agent");
				if (myEnum.hasMoreElements())
				{
					retVal = myEnum.nextElement();
				}
				return retVal;
			}
			else if (prop_name == PROP_REFERRER)
			{
				myEnum = _req.getHeaders("referer");
				if (myEnum.hasMoreElements())
				{
					retVal = myEnum.nextElement();
				}
				return retVal;
			}
			else
			{
				// Names that match no header constant, such as "_ssoClientType", are read directly
				// with getHeader.
				return _req.getHeader(prop_name);
			}
		}
		else if (category == CAT_HTTP_REQUEST)
		{
			if (prop_name == PROP_REMOTE_USER)
			{
				return (Object)_req.getRemoteUser();
			}
			else if (prop_name == PROP_AUTH_TYPE)
			{
				return (Object)_req.getAuthType();
			}
			else if (prop_name == PROP_REQUEST_METHOD)
			{
				return _req.getMethod();
			}
			else if (prop_name == PROP_PATH_INFO)
			{
				return _req.getPathInfo();
			}
			else if (prop_name == PROP_PATH_TRANSLATED)
			{
				return _req.getPathTranslated();
			}
			else if (prop_name == PROP_QUERY_STRING)
			{
				return (Object)_req.getQueryString();
			}
			else if (prop_name == PROP_REQUEST_SCHEME)
			{
				return (Object)_req.getScheme();
			}
			else if (prop_name == PROP_REQUEST_PROTOCOL)
			{
				// Derived from the scheme, not from the request's protocol line: "https" or
				// "HTTPS" gives "HTTPS", while "http" gives "HTTP".
				String proto = _req.getScheme();
				if ((proto.indexOf("HTTPS") == -1) && (proto.indexOf("https") == -1))
				{
					return ("HTTP");
				}
				else
				{
					return ("HTTPS");
				}
			}
			else if (prop_name == PROP_REQUEST_HOST)
			{
				return (Object)_req.getServerName();
			}
			else if (prop_name == PROP_REMOTE_HOST)
			{
				return (Object)_req.getRemoteHost();
			}
			else if (prop_name == PROP_SCRIPT_NAME)
			{
				return (Object)_req.getServletPath();
			}
			else if (prop_name == PROP_SESSION)
			{
				// Returns the cached session, looking it up through the session cookie on first
				// use.
				return getSessionObject();
			}
		}
		else if (category == CAT_HTTP_COOKIE)
		{
			Cookie cookie = null;
			Cookie[] cookies = _req.getCookies();
			// getCookies returns null when the request carries no cookies, so that case is
			// answered before the loop.
			if (cookies == null)
			{
				return null;
			}
			for (int i = 0; i < cookies.length; i++)
			{
				cookie = cookies[i];
				if (cookie.getName().equalsIgnoreCase(prop_name))
				{
					return (Object)cookie;
				}
			}
			return null;
		}


		// Reached for unknown categories and for CAT_HTTP_REQUEST names that have no branch.
		return null;
	}
  
  
  /**
   * This method will return true if the current request needs to 
   * be cached-- so that a revised URL can be used for authentication.
   * 
   * This returns false when:
   *  a) the request is HTTP GET and carries a RequestCacheID parameter
   *  b) the request is HTTP GET and there is enough length available
   * for SSO to append parameters such as _ssoOrigUrl web service 
   * name, etc...
   * 
   * Hence it is safe to send the (un-redirected) URL.
   *  
   * @return boolean
   */
  boolean requestNeedsCaching()
  {
    if (theLogger != null) theLogger.entering(getClass().getName(), "requestNeedsCaching");
    
    
    // Defaults to caching; only the GET branches below can clear it.
    boolean bCacheReq = true;
    
    
    boolean isPOST = "POST".equalsIgnoreCase( _req.getMethod() );
    if (theLogger != null) theLogger.log(Level.FINE, "This request is a " + (isPOST ? "POST":"GET"));
    
    /* If It's an HTTP POST, then cache it.
     */
    if (isPOST)
    {
      bCacheReq = true;
    }
    
    /* If It's an HTTP GET, it only needs caching when the
     * query string leaves too little room for the parameters
     * SSO appends.
     */
    else
    {
      String reqCacheId = _req.getParameter("RequestCacheID");
      
      /* If it contains the key for something in the cache,
       * then get out of here.
       */
      if (reqCacheId != null)
      {
        if (theLogger != null) theLogger.log(Level.FINE, "Checked for a 'RequestCacheID' parameter, found one!  (Why is that?)");
        bCacheReq = false;
      }
      /* Since it's an HTTP GET, we need to check the length
       * of the request to see if it's OK
       */
      else
      {
        // Worked limit, counted in characters of getQueryString: a query of 1400 characters leaves
        // 2048 - 1400 = 648, which is more than 600, so the request is sent as it is. At 1448
        // characters exactly 600 remain, which is not greater, so the request is cached.
        int qrySizeLimit            = 2048;         //Maximum byte-length of queryString
        int qrySizeNeededForRedirect= 600;   //Max bytes we will append for the SSO redirect
        
        
        String qryString = _req.getQueryString();
        
        
        if (theLogger != null)
        {
          if (qryString == null)
          {
            theLogger.log(Level.FINE, "Query string was null.");
            
          }
          else
          {
            theLogger.log(Level.FINE, "Query string length: " + qryString.length() );
          }
        }
        
        // A GET with no query string never needs caching.
        if ( qryString == null || ( ( qrySizeLimit - qryString.length()) > qrySizeNeededForRedirect))
        {
          bCacheReq = false;
        }
      }
    }
    
    if (theLogger != null)
    {
      theLogger.log(Level.FINE, "Returning " + bCacheReq);
      theLogger.exiting(getClass().getName(), "requestNeedsCaching");
    }
    return bCacheReq;
  }
  
  
  /**
   * This will cache the request and return back the request URI with
   * the cache id of the stored request appended.
   * @return the callback URI
   */
  String cacheRequest() throws IOException
  {
    // Stores a wrapper of the whole request in the request cache and builds the URI that brings
    // the browser back to it.
    if (theLogger != null) theLogger.entering(getClass().getName(), "cacheRequest");
    
    //Create the HTTP request wrapping object.
    LawsonRequest lwsnReq = new LawsonRequest(_req);
    
    //Send it off to a storage system, and retrieve an ID that can be used to get
    //it later.
    String requestCacheId = LawsonRequestCacher.setRequest(lwsnReq);
    
    //Now construct a callback URI which carries the cache id
    String callbackURI = 
      _req.getRequestURI() + "?" + "RequestCacheID" + "=" + requestCacheId;
      
    if (theLogger != null) theLogger.exiting(getClass().getName(), "cacheRequest");
    
    // The URI is relative: the request path plus a single RequestCacheID parameter, with the
    // original query string dropped; getURL(callbackURI) can prefix the scheme, host and port.
    // When a GET comes back on it, requestNeedsCaching finds RequestCacheID and returns false, so
    // the request is not cached a second time.
    return callbackURI;
  }
  
  
  /**
   * Creates a new session object for the identity
   * this call will also create a cookie
   */
	LawsonSession createNewSession(LawsonSecurityXRef xref, LawsonService primarySvc, LawsonIdentity iden)
		throws LSFSecurityAuthenException
  {
    if (theLogger != null) theLogger.entering(getClass().getName(), "createNewSession");

		// Returns null, creating no session and setting no cookie, when iden is null or when it
		// holds anything other than exactly one resource id; that one id becomes the session's
		// RMID attribute.
		if (iden == null)
		{
			return null;
		}

    ArrayList rmIds = iden.getResourceIds();

		if (rmIds == null || rmIds.size() != 1)
		{
			return null;
		}
		
    String rmId = (String)rmIds.get(0);

    // Replaces any session already cached in _session, so later getSession calls in this request
    // return the new one.
    _session = new LawsonSession(_req, _res);
		AuthenDat authDat = LawsonAuthentication.getAuthenDat();
		// The configured timeout becomes the session's max inactive interval and also decides,
		// through isCleanupTime, whether old sessions are pruned now.
		int timeOut = authDat.getSessionTimeOut();
		_session.setMaxInactiveInterval(timeOut);
		_session.setAttribute(RMID, rmId);
		_session.setAttribute(LWSNIDEN, iden);

    if (theLogger != null) theLogger.log(Level.FINE, "create a new session with session ID " + _session.getId());
    if (theLogger != null) theLogger.log(Level.FINER, "set RMID to " + rmId);

		Object origUrlStr = getRequestProperty(CAT_HTTP_PARAM, "_ssoOrigUrl");
		if (origUrlStr != null)
		{
			String origUrl = (String)origUrlStr;
			// Pulls _ssoClientType out of the raw _ssoOrigUrl text: for
			// "/app?_ssoClientType=XML&x=1" the start moves past the name and one more character
			// for '=', and the value runs up to the next '&', giving "XML"; with no following '&'
			// it runs to the end of the string.
			int clientTypeIndex = origUrl.indexOf("_ssoClientType");
			if (clientTypeIndex != -1)
			{
				int end = origUrl.indexOf("&", clientTypeIndex);
				String clientType = null;
				if (end != -1)
				{
					clientType = origUrl.substring(clientTypeIndex + "_ssoClientType".length() + 1, end);
				}
				else
				{
					clientType = origUrl.substring(clientTypeIndex + "_ssoClientType".length() + 1);
				}
        if (theLogger != null) theLogger.finer("set CLIENTTYPE to " + clientType);
				_session.setAttribute("_ssoClientType", clientType);
			}
		}

		if (LawsonSession.isCleanupTime(timeOut))
		{
			removeOldSessions(timeOut);
		}

		// The session is registered under its id, which is also the value of the COOKIE_SSOSESSION
		// cookie, so getSession and removeSession can find it from that cookie.
		synchronized (_sessions)
		{
			_sessions.put(_session.getId(), _session);
		}

		// A max age of -1 makes the session cookie last until the browser closes.
		if (theLogger != null) theLogger.log(Level.FINE, "creating the cookie " + COOKIE_SSOSESSION + "=" + _session.getId());

    //make a new cookie and save them off
    addCookie( COOKIE_SSOSESSION, _session.getId(), -1 );

    if (theLogger != null) theLogger.exiting(getClass().getName(), "createNewSession");

    return _session;
  }

  LawsonSession migrateSession()
		throws LSFSecurityAuthenException
  {
    // Rebuilds a session from request parameters instead of an identity: the incoming session id,
    // the timeout, RMID and _ssoClientType must all be present, or an exception is thrown before
    // anything is stored. The creation time is the current time, not a value taken from the
    // request.
    if (theLogger != null) theLogger.entering(getClass().getName(), "migrateSession");


		Object tmpObj = null;
    String sessionId = null;
    String rmId = null;
    String clientType = null;
		long sessionCreationTime = System.currentTimeMillis();
    // -1 marks a missing timeout so the check below rejects it; a timeout that is not numeric
    // makes Integer.parseInt throw NumberFormatException instead.
    int timeOut = -1;


    if (theLogger != null) theLogger.log(Level.FINE, "migrateSession: Got Query String=" + _req.getQueryString());

		tmpObj = getRequestProperty(CAT_HTTP_PARAM, PROP_SESSIONID);
    if (tmpObj != null) sessionId = (String)tmpObj;

		tmpObj = getRequestProperty(CAT_HTTP_PARAM, PROP_TIMEOUT);
    if (tmpObj != null) timeOut = Integer.parseInt((String)tmpObj);

		tmpObj = getRequestProperty(CAT_HTTP_PARAM, RMID);
    if (tmpObj != null) rmId = (String)tmpObj;



		// A username parameter wins unless it is absent or the literal text "null" in any case.
		// Otherwise, when both a service name from readSSOParams and an RMID are known, the
		// identity is found by that reference and the property named by the service's first
		// identity attribute becomes the user name.
		tmpObj = getRequestProperty(CAT_HTTP_PARAM, PROP_SSO_USERNAME);
    if (tmpObj != null && !((String)tmpObj).equalsIgnoreCase("null"))
		{
			ssoParams.ssoUser = (String)tmpObj;
		}
		else if (ssoParams.serviceName != null && rmId != null)
		{
	    if (theLogger != null) theLogger.log(Level.FINE, "migrateSession- setSSOUser");
			LawsonSecurityXRefImpl xref = (LawsonSecurityXRefImpl)LawsonAuthentication.getXRefInstance();
			LawsonIdentityImpl iden = (LawsonIdentityImpl)xref.getIdentityObjectForRef(ssoParams.serviceName, false, rmId, null);	
			if (iden == null)
			{
		    if (theLogger != null) theLogger.log(Level.FINE, "migrateSession- setSSOUser - identity is null");
			}
			else
			{
				ArrayList idenList = (xref.getServiceForName(ssoParams.serviceName)).getIdenAttrsList();
				if (theLogger != null) theLogger.log(Level.FINE, "migrateSession- setSSOUser - key is " + idenList.get(0));
				ssoParams.ssoUser = (String)iden.getProperty((String)idenList.get(0));
		    if (theLogger != null) theLogger.log(Level.FINE, "migrateSession- setSSOUser to " + ssoParams.ssoUser);
			}
		}

		tmpObj = getRequestProperty(CAT_HTTP_PARAM, PROP_LANGUAGE);
    if (tmpObj != null) ssoParams.language = (String)tmpObj;


		tmpObj = getRequestProperty(CAT_HTTP_PARAM, "_ssoClientType");
    if (tmpObj != null) clientType = (String)tmpObj;

    if (!(sessionId != null && timeOut >= 0 && rmId != null && clientType != null))
    {
      if (theLogger != null) theLogger.log(Level.FINE, "migrateSession: Session migration failed.(" + sessionId + "," + sessionCreationTime + "," + timeOut + "," + rmId + "," + clientType + ")");
			throw new LSFSecurityAuthenException("Could not migrate session... values needed were not all sent!");
    }
    	// The incoming id is kept in _sessionId and passed to the session constructor together
    	// with the current time.
    	_sessionId = sessionId;
		_session = new LawsonSession( _req, _res, sessionId, sessionCreationTime );
		_session.setMaxInactiveInterval(timeOut);
		_session.setAttribute(RMID, rmId);
		_session.setAttribute(PROP_SSO_USERNAME, ssoParams.ssoUser);
		_session.setAttribute(PROP_LANGUAGE, ssoParams.language);
		_session.setAttribute("_ssoClientType", clientType);
		if (LawsonSession.isCleanupTime(timeOut))
		{
			removeOldSessions(timeOut);
		}

		synchronized (_sessions)
		{
			_sessions.put(_session.getId(), _session);
		}

    if (theLogger != null)
		{
			theLogger.log(Level.FINE, "migrateSession: getGetURL()=" + this.getGetURL());
			theLogger.log(Level.FINE, "migrateSession: .....add session " + _session.getId() + " to _sessions");
		}
    // Unlike in createNewSession, the returned cookie is kept here so that its fields can be
    // logged.
    Cookie ssoCookie = addCookie(COOKIE_SSOSESSION, _session.getId(), -1 );
    if (theLogger != null) theLogger.log(Level.FINE, "migrateSession: set cookie=\n" + 
			ssoCookie.getName() + ",\n" +
			ssoCookie.getValue() + ",\n" +
			ssoCookie.getMaxAge() + ",\n" +
			ssoCookie.getDomain() + ",\n" +
			ssoCookie.getPath() + ",\n" +
			ssoCookie.getSecure() );

    if (theLogger != null) theLogger.exiting(getClass().getName(), "migrateSession");

    return _session;
  }


  
  /**
   * Adds a cookie to the servlet response so that the value is returned in the request header
   * starting with the next request.
   * @param name the cookie name
   * @param value the cookie's string value
   * @param maxAge duration in seconds for the cookie to live-<p>
   * -1 means that the cookie lives until the browser closes.<p>
   * 0 means that the cookie will die IMMEDIATELY
   * 
   * @return a reference to the cookie that was added
   */
  Cookie addCookie( String name, String value, int maxAge )
  {
    if (theLogger != null) theLogger.entering(getClass().getName(), "addCookie");

    //maxAge: -1 means that the cookie will live until the browser
    //closes.
    Cookie c = new Cookie( name, value );
    // Path "/" sends the cookie back for every path on this host, not only for the path that set
    // it.
    c.setPath("/");
    c.setMaxAge(maxAge);

		// Uses the user agent captured by readSSOParams once it has run, and reads the header
		// directly before that.
		String uA = ssoParams != null ? ssoParams.userAgent : _req.getHeader("user-agent");
    if (theLogger != null) theLogger.log(Level.FINE, 
			"\n   Cookie creation.....\n" +
			"     name=" + name + "\n" +
			"     value=" + value + "\n" +
			"     path=/\n" +
			"     maxage=" + maxAge + "\n" +
			"     (_req.getHeader(\"user-agent\")=\"" + uA + "\")");

 		// For two specific user-agent substrings, and only when the server name is neither null
 		// nor "localhost", the cookie domain is set explicitly to the server name; every other
 		// case sends the cookie with no domain attribute.
 		if (uA != null &&
		    (uA.indexOf( "Netscape/7.0" ) != -1 ||
		    uA.indexOf( "Konqueror" ) != -1)&& 
			    !"localhost".equalsIgnoreCase(_req.getServerName()) &&
					_req.getServerName() != null )
    {
      if (theLogger != null) theLogger.log(Level.FINE, "Setting COOKIE domain to \"" + _req.getServerName() + "\"");
      c.setDomain(_req.getServerName());
    }

    if (theLogger != null) theLogger.log(Level.FINE, "adding the cookie to the servlet response");
    // Without a response, the cookie is still built and returned, but nothing is sent to the
    // browser.
    if ( _res != null )
    {
      _res.addCookie( c );
      if (theLogger != null) theLogger.log(Level.FINE, "Successfully added the cookie to the servlet response");
    }
    if (theLogger != null) theLogger.exiting(getClass().getName(), "addCookie");

    return c;
  }


  /**
   * Removes a cookie from the web-server (and the cookie's parent browser)
   * by sending the cookie back with a max age of 0.
   * @param c the cookie to remove
   */
  void removeCookie( Cookie c )
  {
    // Expires the cookie by sending one with the same name and value, path "/" and max age 0; the
    // browser drops it only when the name and path match the cookie it holds.
    if (theLogger != null) theLogger.entering(getClass().getName(), "removeCookie");

    addCookie( c.getName(), c.getValue(), 0);

    if (theLogger != null) theLogger.exiting(getClass().getName(), "removeCookie");

  }


	/**
	 * Removes one id from the shared session map under its lock; an id that is not present is
	 * simply ignored by HashMap.remove.
	 */
	protected static void removeOldSession(String sessionId)
	{
    Logger theLogger = SSOMgr.getLogger("FSSO");

		synchronized ( _sessions )
		{
			_sessions.remove(sessionId);
      if (theLogger != null) theLogger.log(Level.FINE, "Removed Old Session: " + sessionId);
		}
	}

  private static void removeOldSessions(int timeOut)
  {
    Logger theLogger = SSOMgr.getLogger("FSSO");
    
    /* Old sessions are only cleaned up once the cleanup
     * interval has elapsed.
     */
    synchronized ( _sessions )
    {
      long now = System.currentTimeMillis();
      
      // isCleanupTime is checked again once the lock is held, so pruning only goes ahead if
      // cleanup is still due at that point.
      if (!LawsonSession.isCleanupTime(timeOut)) return;
      
      //Construct a copy of the keys, so we can safely remove old sessions from the map
      //while iterating.
      Set keySet = new HashSet( _sessions.keySet());   
      Iterator i = keySet.iterator();
      while (i.hasNext())
      {
        Object key          = i.next();
        LawsonSession lawSession = (LawsonSession)_sessions.get(key);
        
        if (LawsonSession.isSessionObjOld(lawSession))
        {
          if (theLogger!= null) theLogger.log(Level.FINE, "Removing Old Session with cleanup: " + lawSession.getId());
          _sessions.remove(key);
        }
      }//end while()
      
      // The cleanup clock is reset only after a full pass over every key.
      LawsonSession.resetCleanupTime();
    }//end synch-sessions
    
  }//end method return


  /**
   * Gets the session cookie from the request and
   * then the object it points to from the hashmap
   */
	void removeSession()
  {
		// Expires the browser's session cookie and drops the session it names from the shared map;
		// with no cookie, nothing happens. The id removed is that of _session, which the map
		// lookup below overwrites only when the cookie value is a known key.
		Object tmpObj = getRequestProperty(CAT_HTTP_COOKIE, COOKIE_SSOSESSION);
    if (tmpObj == null) return;

		Cookie ssoCookie=(Cookie)tmpObj;
		// The cookie is sent directly rather than through addCookie, so no domain attribute is
		// added here.
		ssoCookie.setMaxAge(0);
		ssoCookie.setPath("/");
		if (_res != null)
		{
			_res.addCookie(ssoCookie);
		}

    String enc = ssoCookie.getValue();
    if (theLogger != null) theLogger.log(Level.FINE, "Set Cookie " + enc + " age to 0");
		
		tmpObj = _sessions.get( enc );
		if ( tmpObj != null )
		{
			_session = (LawsonSession) tmpObj;
		}
		if (_session != null)
		{
			removeOldSession(_session.getId());
		}
  }


  /* ---------------------------------------------------
   *
   * TRUST OBJECT MANAGEMENT
   * A trust object remains valid for the span
   * of one-call.
   * -------------------------------------------------- */
  
  //This method will construct a new trust object, put it in the trust key pool
  //and set its id in a cookie
  protected SSOTrust createTrustObj()
  {
    // A trust object is a one-time token: its cookie value serves both as the browser cookie and
    // as the key in _trustKeys, and retrieveTrustObj removes it on first use. The cookie is added
    // to the response before the object is stored, and old tokens are pruned first when their
    // cleanup interval is due.
    if (theLogger != null) theLogger.entering(getClass().getName(), "createTrustObj");
    
    SSOTrust ssoTrustObj = new SSOTrust();
    
    if (theLogger != null) theLogger.log(Level.INFO, "Trust Object was created.");
    
    addCookie(SSOTrust._cookieName, ssoTrustObj.getCookieValue(), -1);
    if (theLogger != null) theLogger.log(Level.FINE, "created the cookie " + SSOTrust._cookieName + "=" + ssoTrustObj.getCookieValue());

    
    if (SSOTrust.isCleanupTime())
    {
      if (theLogger != null) theLogger.log(Level.INFO, "It's that time again!  Going to remove old trust keys....");
      removeOldTrustKeys();
    }
    
    synchronized(_trustKeys)
    {
      if (theLogger != null) theLogger.log(Level.INFO, "storing trustObj to hashmap...");
      _trustKeys.put(ssoTrustObj.getCookieValue(), ssoTrustObj);
    }
    
    if (theLogger != null) theLogger.exiting(getClass().getName(), "createTrustObj", ssoTrustObj);
    
    return ssoTrustObj;
  }
  
  
  /**
   * Retrieves the trust object reference
   * from the cookie given by the client,
   * and then fetches/removes and returns the trust object
   * @return SSOTrust -the trust object which was the value of the 
   * cookie's reference, or null if there was no trust object available.
   */
  protected SSOTrust retrieveTrustObj()
  {
    if (theLogger != null) theLogger.entering(getClass().getName(), "retrieveTrustObj");

    Object tmpObj  = getRequestProperty(CAT_HTTP_COOKIE, SSOTrust._cookieName );
    
    if (tmpObj == null) 
    {
      if (theLogger != null) theLogger.log(Level.INFO, "There was no cookie for this user .... cannot retrieve a trust object!");
      return null;
    }

    Cookie trustCookie = (Cookie)tmpObj;
    
    if (theLogger != null) theLogger.log(Level.INFO, "Attempting to retrieve trust object from hashmap... key=" + trustCookie.getValue() );
    synchronized(_trustKeys)
    {
      // remove rather than get makes each token usable only once: a second request with the same
      // cookie finds nothing and gets null.
      tmpObj = _trustKeys.remove( trustCookie.getValue() );
    }
    //No trust object is stored for this id.
    if (tmpObj == null) 
    {
      if (theLogger != null) theLogger.log(Level.INFO, "Could not retrieve trustObject for id=" + trustCookie.getValue() + ", returning null");
      return null;
    }
    
    // The cookie is expired only after a stored object was found; an unknown id leaves the
    // browser's cookie in place.
    removeCookie(trustCookie);
    
    if (theLogger != null) theLogger.exiting(getClass().getName(), "retrieveTrustObj");
    return (SSOTrust)tmpObj;
  }
  
  
  private static void removeOldTrustKeys()
  {
    Logger theLogger = SSOMgr.getLogger("FSSO");
    
    synchronized ( _trustKeys )
    {
      // Cleanup is rechecked under the lock, and entries are removed through the iterator, which
      // is how entries may be dropped from a HashMap while its key set is being iterated.
      if (!SSOTrust.isCleanupTime()) return;
      
      Iterator i = _trustKeys.keySet().iterator();
      while (i.hasNext())
      {
        Object key                = i.next();
        SSOTrust ssoTrustObj      = (SSOTrust)_trustKeys.get(key);
        
        if (SSOTrust.isTrustObjOld(ssoTrustObj))
        {
          if (theLogger != null) theLogger.log(Level.FINE, "Removing Old Trust Key with cleanup: " + ssoTrustObj.getCookieValue() );
          i.remove();
        }
      }
      SSOTrust.resetCleanupTime();
    }
    
  }
  
  /* ---------------------------------------------------
   *
   * END TRUST OBJECT MANAGEMENT
   * -------------------------------------------------- */
  
  
  
  public static long minToMillisec( int minutes )
  {
    // Computes in int arithmetic and widens the result on return; for example, 30 minutes gives 30
    // * 60 * 1000 = 1,800,000 ms.
    return (minutes * 60 * 1000);
  }


  public Object getSSOCookie()
  {
		// Returns the Cookie object named COOKIE_SSOSESSION, or null; callers use its value as the
		// key into the session map.
		Object tmpObj = getRequestProperty(CAT_HTTP_COOKIE, COOKIE_SSOSESSION);
    
    if (theLogger != null) theLogger.log(Level.FINE, "getSSOCookie: returned " + tmpObj);
    return tmpObj;
  }


  /**
   * This method will return the session that 
   * the incoming/current request belongs to.
   * 
   * If any of the following conditions occurs,
   * this method will return NULL.
   * <ol>
   * <li>No SSO Cookie was found in the
   * current request (unauthenticated user)
   * <li>A cookie was found-- but the cookie
   * does not point to a valid session
   * (i.e. used-to-be-valid user)
   * </ol>
   * 
   */
  public LawsonSession getSession()
  {
		// Only a successful lookup is cached; while no session is found, each call reads the
		// cookie and the map again.
		if (_session == null)
		{
			Object tmpObj = getSSOCookie();
			if (tmpObj == null) 
			{
				if (theLogger != null) theLogger.finer("SSOCookie is null");
				return null;
			}
			Cookie ssoCookie = (Cookie)tmpObj;
			String enc = ssoCookie.getValue();
	
			tmpObj = _sessions.get( enc );
			if ( tmpObj != null )
			{
				_session = (LawsonSession) tmpObj;
			}
			else
			{
				if (theLogger != null) theLogger.finer("SSOCookie value is " + enc + ", but this is not a valid session");
			}
		}
		
    if (theLogger != null)
    {
      if (_session == null)
      {
        theLogger.log(Level.FINE, "HTTPAuthContext-getSession() - returning null");
      }
      else
      {
        theLogger.log(Level.FINE, "HTTPAuthContext-getSession() - returning session (ID=" + _session.getId() + ")");
      }
    }

		return _session;
	}


  /**
   * Returns the same cached session as getSession, typed as Object; the PROP_SESSION branch of
   * getRequestProperty and redirect both go through here.
   */
  public Object getSessionObject()
  {
		if (_session == null)
		{
			_session = getSession();
		}
		
    if (theLogger != null)
    {
      if (_session == null)
      {
        theLogger.log(Level.FINE, "HTTPAuthContext-getSessionObject() - returning null");
      }
      else
      {
        theLogger.log(Level.FINE, "HTTPAuthContext-getSessionObject() - returning session (ID=" + _session.getId() + ")");
      }
    }
  

		return _session;
  }


  public String getRMID()
  {
  	// Reads the RMID attribute set by createNewSession or migrateSession, treating the session as
  	// an HttpSession; returns null when there is no session or the attribute is unset.
  	Object tmpObj = getSessionObject();
  	if (tmpObj == null) 
  	{
  		return null;
  	}
  	HttpSession session = (HttpSession)tmpObj;
    Object rmid = session.getAttribute(RMID);
    if (rmid == null)
    {
      return null;
    }
    else
    {
      return (String)rmid;
    }
  }




  /**
   * Only CAT_HTTP_ATTR is acted on, setting a request attribute; any other category is ignored.
   */
  void setRequestProperty(String category, String propName, Object value)
  {
    if (category == CAT_HTTP_ATTR)
    {
      _req.setAttribute(propName, value);
    }
  }


  /**
   * The status can only be set to 401, and only when the value passed is the VALUE_SC_UNAUTHORIZED
   * instance itself, because the check uses ==. CAT_HTTP_HEADER sets any named header, replacing
   * earlier values, and expects a String value.
   */
  void setResponseProperty(String category, String propName, Object value)
  {
    if (category == CAT_HTTP_REQUEST && propName == PROP_STATUS)
    {
      if (value == VALUE_SC_UNAUTHORIZED)
      {
				if (_res != null)
        {
	  			_res.setStatus(VALUE_SC_UNAUTHORIZED.intValue());
        }
      }
    }
    if (category == CAT_HTTP_HEADER)
    {
      if (_res != null)
      {
	      _res.setHeader(propName, (String)value);
      }
    }
  }

  String getURL()
  {
  	return getURL(null);
  }
  
  
  String getURL(String callbackURI)
  {
    String hostUrl = _req.getScheme().equalsIgnoreCase( "https" ) ? "https://" : "http://" ;
    hostUrl += _req.getServerName();
    hostUrl += ":";
    hostUrl += _req.getServerPort();

    //Now append either the URI and query string that were used to make
    //the request or the given callback URI
    if (callbackURI == null)
    {
	    hostUrl += _req.getRequestURI();
  	  if (_req.getQueryString() != null)
    	{
	      hostUrl += "?" + _req.getQueryString();
  	  }
    }
    else
    {
      hostUrl += callbackURI;
    }
    
    return hostUrl;
  }



	String getGetURL()
	{
		return getGetURL(null);
	}
	
	
	String getGetURL(String callbackURI)
	{
		// Delegates unchanged to getURL.
		return getURL(callbackURI);
	}


	String getGetEncodedURL()
		throws UnsupportedEncodingException
	{
		return getGetEncodedURL(null);
	}
	
	
	String getGetEncodedURL(String callbackURI)
		throws UnsupportedEncodingException
	{
		// URL-encodes the whole absolute URL with UTF-8 so that it fits in a single query
		// parameter value; for example, ':' becomes %3A and '/' becomes %2F.
		String hostUrl = getGetURL(callbackURI);
		if (hostUrl != null)
		{
			hostUrl = URLEncoder.encode(hostUrl, "UTF-8");
		}
		return hostUrl;
	}


	String getDecodedURL(String hostUrl)
		throws UnsupportedEncodingException
	{
		// Reverses getGetEncodedURL with the same charset, and null passes through; URLDecoder
		// also turns '+' into a space.
		if (hostUrl == null) return null;
		hostUrl = URLDecoder.decode(hostUrl, "UTF-8");
		return hostUrl;
	}




  void setLoginScheme(LoginScheme val)
  {
    _loginScheme = val;
  }


  void sentToPage(String sendToURL)
  {
		if (_res != null)
    {
	    _res.encodeRedirectURL(sendToURL);
    }
  }


  /**
   * Picks how to send the client to toUrl from a client type taken first from the session
   * attribute, then from the _ssoClientType header, then from the user agent. Two scripted client
   * types receive SSO_STATUS and SSO_REDIRECTURL headers; a third type gets a small XML document
   * when the target differs in protocol, port or host and is not /sso/loadcomplete.htm; every
   * other case gets sendRedirect.
   */
  void redirect(String toUrl)
		throws IOException
  {
		Object tmpObj = null;
	  String clientType = null;

		//Escape tabs and spaces in the target URL.
		if (toUrl != null)
		{
			// Tabs and spaces are escaped before any branch below reads or writes toUrl.
			toUrl = getSafeUrl(toUrl);
		}

		Object sessionObj = getSessionObject();

		if (sessionObj != null && sessionObj instanceof LawsonSession)
		{
			LawsonSession _session = (LawsonSession)sessionObj;
			tmpObj = _session.getAttribute("_ssoClientType");
			if (tmpObj != null)
			{
				clientType = (String)tmpObj;
			}
		}

	  if (clientType == null || "".equals(clientType))
		{
			tmpObj = getRequestProperty(CAT_HTTP_HEADER, "_ssoClientType");
			// A missing header becomes the empty string, so clientType is non-null from here on
			// and the equals calls below need no null check.
			clientType = tmpObj != null ? (String)tmpObj : "";

	  	if ("".equals(clientType)) // no client type given, check the user agent
		  {
				tmpObj = getRequestProperty(CAT_HTTP_HEADER, PROP_USER_AGENT);
				// With no type given, two user-agent substrings map to HTTPCLIENT and COMCLIENT;
				// any other agent leaves the type empty, and the request falls through to
				// sendRedirect.
				if (tmpObj != null && ((String)tmpObj).indexOf("Commons-HttpClient") != -1)
				{
					clientType = "HTTPCLIENT";
				}
				else if (tmpObj != null && ((String)tmpObj).indexOf("WinHttp.WinHttpRequest") != -1)
				{
					clientType = "COMCLIENT";
				}
		  }
	  }

    if (theLogger != null) theLogger.log(Level.INFO, "Client type is " + clientType);

	  if (clientType.equals("HTTPCLIENT") || clientType.equals("COMCLIENT"))
		{
    	if (theLogger != null) theLogger.log(Level.INFO, "Url is " + toUrl + ". Send status to HTTPClient and COMClient to tell them to redirect." );
			// These two client types read the target from response headers; no redirect status and
			// no body are written in this branch.
			_res.setHeader("SSO_STATUS", "Redirecting");
			_res.setHeader("SSO_REDIRECTURL", toUrl);
	  }
	  else if (clientType.equals("MSXML") &&
	  				 (!isSameProtocol(toUrl) || !isSamePort(toUrl) || !isSameHost(toUrl)) &&
	  				// loadcomplete.htm is redirected to directly
	  				 toUrl.indexOf("/sso/loadcomplete.htm") == -1)
		{
			// The fixed status text goes through XMLUtil, while the URL is placed in a CDATA
			// section as it is.
			if (theLogger != null) theLogger.log(Level.INFO, "MSXML CLIENT. XML Doc to Redirect to " + toUrl);
			if (_res != null)
			{
				_res.setContentType("text/xml");
		  	PrintWriter out = _res.getWriter();
		  	out.println("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>");
		  	out.println("<SSO>");
				out.println("\t<SSO_STATUS>" + XMLUtil.getXmlSafeString("Redirecting") + "</SSO_STATUS>");
				out.println("\t<SSO_REDIRECTURL><![CDATA[" + toUrl + "]]></SSO_REDIRECTURL>");
		  	out.println("</SSO>");
	  	}
		}
		else // For any other client, just call sendRedirect()
		{
			if (theLogger != null)
			{
				if (clientType.equals("MSXML") && toUrl.indexOf("/sso/loadcomplete.htm") != -1 &&
						(!isSameProtocol(toUrl) || !isSamePort(toUrl) || !isSameHost(toUrl)))
				{
					theLogger.log(Level.INFO, "MSXML CLIENT. Noticed it was /sso/loadcomplete.htm so just redirecting to it...");
				}
				theLogger.log(Level.INFO, "Not a special Client.  Redirect to Url " + toUrl );
			}
			if (_res != null)
			{
				_res.sendRedirect(toUrl);
			}
		}
  }



	/**
	 * replaceAll takes regular expressions, but tab and space have no special meaning in them, so
	 * each one is replaced literally: "a b" becomes "a+b", and a tab becomes %09.
	 */
	private static String getSafeUrl(String url)
	{
		if (url == null)
		{
			return url;
		}

		String safeUrl = null;

		// Tab => %09
		// Space => +

		safeUrl = url.replaceAll("\t", "%09");
		safeUrl = safeUrl.replaceAll(" ", "+");

		return safeUrl;
	}



	boolean isSameProtocol(String urlString)
	{
    // getProtocol treats anything not starting with "https" as http, so a relative URL such as
    // "/sso/x" counts as http; a null URL gives null, which never equals the scheme.
    if (theLogger != null) theLogger.log(Level.FINER,"isSameProtocol('" + urlString + "')");
		
		String prot1 = getProtocol(urlString);
		String prot2 = _req.getScheme();
		
    if (theLogger != null) theLogger.log(Level.FINER,"checking protocols... " + prot1 + "=?=" + _req.getScheme());
		
		return prot2.equalsIgnoreCase(prot1);
	}


	String getProtocol(String urlString)
	{
		if (urlString == null)
		{
			return null;
		}

		return urlString .trim() .toLowerCase() .startsWith("https") ? "https" : "http";
	}



	boolean isSameHost(String urlString)
	{
    if (theLogger != null) theLogger.log(Level.FINER,"isSameHost('" + urlString + "')");
		// The host comes from getHost, so the URL must be absolute; host names are compared
		// ignoring case.
		String host1 = getHost(urlString);
		String host2 = _req.getServerName();
    if (theLogger != null) theLogger.log(Level.FINER,"checking host... " + host1 + "=?=" + _req.getServerName());
		return host1 .equalsIgnoreCase(host2);
	}

	String getHost(String urlString)
	{
		int slashIdx;
		int colonIdx;

		if ("https" .equalsIgnoreCase(getProtocol(urlString)))
		{
			urlString = urlString .substring(8); // 'https://'
		}
		else
		{
			urlString = urlString .substring(7); // 'http://'
		}

		slashIdx = urlString .indexOf("/");
		colonIdx = urlString .indexOf(":");

		if (slashIdx == -1 && colonIdx == -1)
		{
			return urlString;
		}
		else if (colonIdx != -1 && slashIdx != -1)
		{
			if (colonIdx < slashIdx)
			{
				return urlString .substring(0, colonIdx);
			}
			else
			{
				return urlString .substring(0, slashIdx);
			}
		}
		else if (colonIdx == -1)
		{
			return urlString .substring(0, slashIdx);
		}
		else if (slashIdx == -1)
		{
			return urlString .substring(0, colonIdx);
		}

		return urlString;
	}



	boolean isSamePort(String urlString)
		throws MalformedURLException
	{
    if (theLogger != null) theLogger.log(Level.FINER,"isSamePort('" + urlString + "')");
		
		int port1 = getPort(urlString);
		int port2 = _req.getServerPort();
    if (theLogger != null) theLogger.log(Level.FINER,"checking ports... " + port1 + "=?=" + _req.getServerPort());

		return  port1 == port2;
	}

	int getPort(String urlString)
	{
		String host = getHost(urlString);

		if (urlString .endsWith(host)) // No path. default port to 80
		{
			return 80;
		}

		urlString = urlString .substring(urlString .indexOf(host) + host .length());

		if (urlString .startsWith("/")) // No port was specified. default to 80
		{
			return 80;
		}

		if (urlString .startsWith(":"))
		{
			urlString = urlString.substring(1);
			if (urlString.indexOf("/") != -1)
			{
				urlString = urlString.substring(0, urlString.indexOf("/"));
			}
			return Integer.parseInt(urlString);
		}

		return 80; // No port was specified. Default to port 80
	}

  
  
  void createDefaultErrorPageResponse(String errorMsg)
	{
		// Writes a minimal HTML page with the message, escaped by getSafeHtmlString, inside a PRE
		// block; nothing is written when there is no response.
		if (_res != null)
		{
			_res.setContentType("text/html");
			PrintWriter out = null;
			try
			{
				out = _res.getWriter();
			}
			catch (IOException ioe) { }
			out.println("<html>");
			out.println("<body>");
			out.println("<head>");
			out.println("<title>Error: Lawson Authentication</title>");
			out.println("</head>");
			out.println("<body>");
			out.println("<PRE>" + SSOServlet.getSafeHtmlString(errorMsg) + "</PRE>");
			out.println("</body>");
			out.println("</html>");
		}
  }


  
 /**
	* 
	* Writes an error HTML or XML page to the HTTP response
	* using the formatting expected by the SSO client type,
	* which is taken from the session or the request headers.<br>
	* Note that if the client type is empty then an HTML response is returned.
	* 
	* @param e - the exception whose message and stack-trace are written to the page
	* 
	*/
  final void writeMsgPage(Exception e) throws IOException
	{
 		if (theLogger != null) theLogger.entering(getClass().getName(), "writeMsgPage(Exception e)");

		// The full stack trace, captured through a StringWriter, becomes the details text, and the
		// exception message becomes the headline.
		java.io.StringWriter sw = new java.io.StringWriter();
	  e.printStackTrace(new java.io.PrintWriter(sw));
 		String stackTrace = sw.toString();
 		this.writeMsgPage(e.getMessage(), stackTrace);

 		if (theLogger != null) theLogger.exiting(getClass().getName(), "writeMsgPage(Exception e)");
  }

  /**
   * 
   * This method calls writeMsgPage(errorMsg, <null>);
   * @param errorMsg - the text to display about the error
   * @throws IOException
   */
  final void writeMsgPage(String errorMsg) throws IOException
	{
 		if (theLogger != null) theLogger.entering(getClass().getName(), "writeMsgPage(String errorMsg)");
 		this.writeMsgPage(errorMsg, null);
 		if (theLogger != null) theLogger.exiting(getClass().getName(), "writeMsgPage(String errorMsg)");
  }


  
	final void writeMsgPage(String errorMsg, String errorDtl) throws IOException
	{
		// Any non-empty client type, from the session attribute or else the request header, gets
		// the XML form with an SSO_STATUS header of "ParseOutput"; an empty one gets the HTML
		// page. The error number and level are fixed local values, not taken from the input. A
		// NullPointerException inside the body is logged and swallowed, so the caller never sees
		// it.
		if (theLogger != null) theLogger.entering(getClass().getName(), "writeMsgPage(String errorMsg, String errorDtl)");


		try {
			
			PrintWriter out	= _res.getWriter();
			LawsonSession session = this.getSession();
			String clientType 		= "";
			int 	 errorNbr 		= 1234;
			int 	 levelNbr			= 1;
			
			// A null detail string is replaced, so both the line reader and the page always have
			// text.
			if (errorDtl == null)	{	errorDtl = "No Additional Details To Provide";	}	
				
			if (theLogger != null)
			{
				String eMsg = "ERROR:\n\n" 
					+ ("   Message: " + errorMsg + "\n")
					+ ("   Number: " + errorNbr + "\n")
					+ ("   Level: " + levelNbr + "\n")
					+ ("   Details:\n")
					+ ("      " + errorDtl + "\n");
				theLogger.log(Level.INFO, eMsg);
			}
			
			//retrieve the Client type
			//Look at the session's _ssoClientType value first
			
			if (session != null)
			{
				Object tmpObj = _session.getAttribute("_ssoClientType");
				if (tmpObj != null)
				{
					clientType = (String)tmpObj;
				}
			}
	
			if (clientType == null || "".equals(clientType))
			{
				Object tmpObj = this.getRequestProperty(HTTPAuthContext.CAT_HTTP_HEADER, "_ssoClientType");
				clientType = tmpObj != null ? (String)tmpObj : "";
			}
			
			if (theLogger != null) theLogger.log(Level.INFO, "clientType is " + clientType);

			if (!"".equals(clientType))
			{
		  	_res.setContentType("text/xml");
		  	_res.setHeader("SSO_STATUS", "ParseOutput"); 

		  	out.println("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>");
		  	out.println("<ERROR key=\"" + XMLUtil.getXmlSafeString(String.valueOf(errorNbr)) + 
		  							"\" level=\"" + XMLUtil.getXmlSafeString(String.valueOf(levelNbr)) + "\">");
		  	out.println("<MSG>" + XMLUtil.getXmlSafeString(errorMsg) + "</MSG>");
		  	out.println("<DETAILS><![CDATA[" + errorDtl + "]]></DETAILS>"); //Deliberately not escaped!!!
		  	out.println("</ERROR>");
	
			} else {
		  	_res.setContentType("text/html");
				out.println("<html>");
				out.println("<head>");
				out.println("	<title>" + "ERROR: " + SSOServlet.getSafeHtmlString(errorMsg) + "</title>");
				out.println("	<style type=\"text/css\">");
				out.println("		BODY, TD");
				out.println("		{");
				out.println("			color: #000000;");
				out.println("			font-family: Tahoma;");
				out.println("			font-size: 12px;");
				out.println("			background-color: #6699CC;");
				out.println("		}");
				out.println("		.bigFont");
				out.println("		{");
				out.println("			color: #000000;");
				out.println("			font-family: Tahoma;");
				out.println("			font-size: 15px;");
				out.println("			font-weight: bold;");
				out.println("		}");
				out.println("	</style>");
				out.println("	<script>");
				out.println("		function errorInit()");
				out.println("		{");
				out.println("			var isIE = (document.all) ? true : false ;");
				out.println("			if ((isIE && document.body.clientWidth == 0 && document.body.clientHeight == 0)");
				out.println("				 || (!isIE && (window.innerWidth == 0 || window.innerHeight == 0)))");
				out.println("			{");
				out.println("				var msg = \"ERROR:\\n\\n\"");
				out.println("						+ \"Message: " + SSOServlet.getSafeHtmlString(errorMsg) + "\\n\"");
				out.println("						+ \"Number: " + errorNbr + "\\n\"");
				out.println("						+ \"Level: " + levelNbr + "\\n\"");
				out.println("						+ \"Details:\\n\"");
				
				// Each detail line becomes one quoted piece of the concatenated JavaScript string,
				// so the alert shows the details line by line. The script raises the alert only
				// when the window reports a zero width or height, as its size checks test.
				BufferedReader reader = new BufferedReader(new StringReader(errorDtl));
				String line = null;
				while ((line = reader.readLine()) != null)
				{
				out.println("						+ \"" + SSOServlet.getSafeHtmlString(line) + "\\n\"");
				}
				
				out.println("                       ;");
				out.println("				alert(msg);");
				out.println("			}");
				out.println("		}");
				out.println("	</script>");
				out.println("</head>");
				out.println("<body onload=\"errorInit()\">");
				out.println("			<center>");
				out.println("			<span class=\"bigFont\">" + SSOServlet.getSafeHtmlString(errorMsg) + "</span>");
				out.println("			<p>");
				out.println("			<table border=\"0\" width=\"75%\">");
				out.println("			<tr>");
				out.println("				<td valign=\"top\" nowrap>Error Number:</td>");
				out.println("				<td valign=\"top\" nowrap> &nbsp; </td>");
				out.println("				<td valign=\"top\">" + errorNbr + "</td>");
				out.println("			</tr><tr>");
				out.println("				<td valign=\"top\" nowrap>Error Level:</td>");
				out.println("				<td valign=\"top\" nowrap> &nbsp; </td>");
				out.println("				<td valign=\"top\">" + levelNbr + "</td>");
				out.println("			</tr><tr>");
				out.println("				<td valign=\"top\" nowrap>Details:</td>");
				out.println("				<td valign=\"top\" nowrap> &nbsp; </td>");
				out.println("				<td valign=\"top\"><PRE>" + SSOServlet.getSafeHtmlString(errorDtl) + "</PRE></td>");
				out.println("			</tr>");
				out.println("			</table>");
				out.println("			</center>");
				out.println("</body>");
				out.println("</html>");
			
			}
		//
		// catch a NullPointerException, and send a message to the logs.  
		// we don't want things to crash at this level, we just want information. 
		//
		}
		catch ( java.lang.NullPointerException npe )
		{
 			if (theLogger != null) theLogger.log(Level.INFO, npe.getMessage());
			npe.printStackTrace();
		}
		
		if (theLogger != null) theLogger.exiting(getClass().getName(), "writeMsgPage(String errorMsg, String errorDtl)");
	}




  //Reads the SSO parameters of the current request.
  void readSSOParams()
		throws LSFSecurityAuthenException
  {
		// Replaces ssoParams with a fresh snapshot of the current request; migrateSession needs it
		// set, and once it is set addCookie reads the stored user agent instead of the header.
		ssoParams = new SSOParams();
  }


	/**
	 * Per-request snapshot of the SSO parameters, the session cookie and some session attributes,
	 * all read once in the constructor; as an inner class it reads the enclosing context's
	 * request, logger and session helpers.
	 */
	protected class SSOParams
	{
		SSOParams()
			throws LSFSecurityAuthenException
		{
	    if (theLogger != null) theLogger.entering(getClass().getName(), "readParameters");
			
			// Calling getSession here also fills the outer _session cache for the rest of the
			// request.
			LawsonSession session = getSession();

			Object tmpObj = null;
			defaultOrigUrl = _req.getScheme() + "://" + _req.getServerName() + ":" + _req.getServerPort() + _req.getContextPath() + "/";
			userAgent = _req.getHeader("user-agent");

	    // ssoUser still holds its "" initializer at this point, so the test only depends on
	    // whether a session exists.
	    if (session != null && "".equals(ssoUser))
			{
				tmpObj = session.getAttribute(PROP_SSO_USERNAME);
				if ( tmpObj != null )
				{
					ssoUser = (String)tmpObj;
				}
			}

			tmpObj = getRequestProperty(CAT_HTTP_PARAM, "_ssoAuthUrl");
			ssoAuthUrl = tmpObj != null ? (String)tmpObj : null;

			tmpObj = getRequestProperty(CAT_HTTP_PARAM, "_relyingURI");
			ssoRelyingURI = tmpObj != null ? (String)tmpObj : null;

			tmpObj = getRequestProperty(CAT_HTTP_PARAM, "_ssoOrigUrl");
			ssoOrigUrl = tmpObj != null ? (String)tmpObj : null;
			
			tmpObj = getSSOCookie();
			ssoCookie = tmpObj != null ? (Cookie)tmpObj : null;

			// The parameter wins over the header of the same name; with neither, the client type
			// becomes the empty string, never null.
			tmpObj = getRequestProperty(CAT_HTTP_PARAM, "_ssoClientType");
			if (tmpObj != null)
			{
				clientType = (String)tmpObj;
			}
			else
			{
				tmpObj = getRequestProperty(CAT_HTTP_HEADER, "_ssoClientType");
				clientType = tmpObj != null ? (String)tmpObj : "";
			}
			
			String serviceName = null;
			tmpObj = getRequestProperty(CAT_HTTP_PARAM, "_serviceName");
			if (tmpObj != null)
			{
				// Service names are stored upper-cased, so "hr" becomes "HR".
				this.serviceName = ((String)tmpObj).toUpperCase();
			}

			tmpObj = getRequestProperty(CAT_HTTP_PARAM, "_fromLoginPage");
			// Boolean.valueOf is true only for "true" in any case; "yes" or "1" give false.
			fromLoginPage = tmpObj != null ? Boolean.valueOf((String)tmpObj).booleanValue() : false;

			tmpObj = getRequestProperty(CAT_HTTP_PARAM, "_action");
			if (tmpObj != null)
			{
				action = (String)tmpObj;
			}
			
      tmpObj = getRequestProperty(CAT_HTTP_PARAM, "_TKM");
      if ( tmpObj != null )
      {
        trustKeyMgmt = (String)tmpObj;
      }
			
			tmpObj = getRequestProperty(CAT_HTTP_PARAM, "_language");
			if (tmpObj != null)
			{
				language = (String)tmpObj;
			}

	    // A language stored in the session overrides the _language parameter read just above.
	    if (session != null)
			{
				tmpObj = session.getAttribute(PROP_LANGUAGE);
				if ( tmpObj != null )
				{
					language = (String)tmpObj;
				}
			}

			tmpObj = getRequestProperty(CAT_HTTP_PARAM, "_updateSession");
			if (tmpObj != null)
			{
				updateSession = ((String)tmpObj).equalsIgnoreCase("true");
			}

			tmpObj = getRequestProperty(CAT_HTTP_PARAM, "_globalPing");
			if (tmpObj != null)
			{
				globalPing = ((String)tmpObj).equalsIgnoreCase("true");
			}

			tmpObj = getRequestProperty(CAT_HTTP_PARAM, "_forwardStatus");
			if (tmpObj != null)
			{
				forwardStatus = (String)tmpObj;
			}

			// Only a value other than "true" turns setTimeout off; when the parameter is absent,
			// the field keeps its default of true.
			tmpObj = getRequestProperty(CAT_HTTP_PARAM, "_ssoSetTimeout");
			if (tmpObj != null)
			{
				setTimeout = ((String)tmpObj).equalsIgnoreCase("true");
			}

			tmpObj = getRequestProperty(CAT_HTTP_PARAM, "_ssoBBoxName");
			if (tmpObj != null)
			{
				bBoxName = (String)tmpObj;
			}

			tmpObj = getRequestProperty(CAT_HTTP_PARAM, "_out");
			if (tmpObj != null)
			{
				out = (String)tmpObj;
			}

		  
	    if (theLogger != null) 
	    {
				// trustKeyMgmt is logged only as masked or as null. primarySvcUrl is still null in
				// this new object, so getOrigUrl here returns either ssoOrigUrl or defaultOrigUrl.
				theLogger.log(Level.INFO, "\n" +
					"    defaultOrigUrl = " + defaultOrigUrl + "\n" +
					"    userAgent = " + userAgent + "\n" +
					"    ssoUser = " + ssoUser + "\n" +
					"    ssoAuthUrl = " + ssoAuthUrl + "\n" +
					"    ssoOrigUrl = " + ssoOrigUrl + "\n" +
					"    C.LWSN Cookie = " + (ssoCookie != null ? ssoCookie.getValue() : null) + "\n" +
					"    clientType = " + clientType + "\n" +
					"    serviceName = " + this.serviceName + "\n" +
					"    fromLoginPage = " + fromLoginPage + "\n" +
					"    action = " + action + "\n" +
					"    trustKeyMgmt = " + (trustKeyMgmt == null ? "null" : "xxxxxx") + "\n" +
					"    language = " + language + "\n" +
					"    updateSession = " + updateSession + "\n" +
					"    globalPing = " + globalPing + "\n" +
					"    forwardStatus = " + forwardStatus + "\n" +
					"    setTimeout = " + setTimeout + "\n" +
					"    bBoxName = " + bBoxName + "\n" +
					"    out = " + out + "\n" +
					"    getOrigUrl() = " + getOrigUrl() + "\n" + 
					"        (note: the primary service url gets set after this method completes...)\n" +
					"\n"
					);
				}

		}


		String getOrigUrl()
	    throws LSFSecurityAuthenException
		{
    		// Precedence is the _ssoOrigUrl parameter, then primarySvcUrl, then defaultOrigUrl,
    		// which is built from the scheme, host, port and context path. When the request
    		// arrived on a known end point, the value from AuthenConstants.getURLPath for
    		// primarySvcUrl is appended to the request's own scheme, host and port rather than
    		// returning primarySvcUrl as it is.
    		if (ssoOrigUrl != null)
    		{
    			return ssoOrigUrl;
    		}
    		else if (primarySvcUrl != null)
    		{
			    if (isHttpEndPoint())
			    {
				    String urlPath = null;
					try
					{
						urlPath = AuthenConstants.getURLPath(primarySvcUrl);
					}
					catch (MalformedURLException e)
					{
						throw new LSFSecurityAuthenException("BAD_URL", new String[]
						{"(" + primarySvcUrl + ")", AuthenConstants.getExceptionDetails(e)});
					}
				    return _req.getScheme() + "://" + _req.getServerName() + ":" + _req.getServerPort() + urlPath;
			    }
			    else
			    {
			    	return primarySvcUrl;
			    }
    		}
    		else
    		{
    			return defaultOrigUrl;
    		}
		}
	

	    String getURLPath(String urlString)
	        throws LSFSecurityAuthenException
	    {
	        URL url = null;
	        try
	        {
	            url = new URL(urlString);
	        }
	        catch (MalformedURLException e)
	        {
	            throw new LSFSecurityAuthenException("BAD_URL", new String[]
	                        {"(" + urlString + ")", AuthenConstants.getExceptionDetails(e)});
	        }
	        return url.getPath();
	    }


	    String getRelyingURI()
	    {
	    	return ssoRelyingURI;
	    }


		/**
		 * Several fields start as empty strings rather than null (ssoUser, action, language,
		 * forwardStatus, defaultOrigUrl, userAgent), and setTimeout starts true, so an absent
		 * parameter leaves these values in place.
		 */
		Cookie ssoCookie = null;
  	String ssoUser = "";
		String ssoAuthUrl = null;
		String ssoOrigUrl = null;
		String ssoRelyingURI = null;
		String clientType = null;
  	String serviceName = null;
  	boolean fromLoginPage = false;
		String action = "";
    String trustKeyMgmt = null;
  	String language = "";
  	boolean setTimeout = true;
  	String forwardStatus = "";
  	String bBoxName = null;
  	boolean updateSession = false;
  	boolean globalPing = false;
  	String out = null;
  	String defaultOrigUrl = "";
  	String userAgent = "";
  	/**
  	 * getOrigUrl consults this only when no _ssoOrigUrl parameter was sent.
  	 */
  	String primarySvcUrl = null;
  }

  //Logger for SSO tracing
  Logger theLogger = null;

  /**
   * Lazy lookup state for the end point and its group; the checked flags let getHTTPEndPoint() and
   * getHTTPEndPointGroup() cache a null result as well.
   */
  private boolean fHTTPEndPoint = false;
  private IHTTPEndpoint hep = null;
  private LawsonHTTPEndPointGroup hepGroup = null;
  private boolean hepChecked = false;
  private boolean hepGroupChecked = false;

	/**
	 * Category keys for getRequestProperty and setRequestProperty, which compare them with ==.
	 */
	static final String CAT_HTTP_PARAM="HTTP_PARAM";
  static final String CAT_HTTP_PARAMS="HTTP_PARAMS";
  static final String CAT_HTTP_HEADER="HTTP_HEADER";
  static final String CAT_HTTP_ATTR="HTTP_ATTR";
  static final String CAT_HTTP_REQUEST="HTTP_REQUEST";
  static final String CAT_HTTP_COOKIE="HTTP_COOKIE";

  static final String PROP_REMOTE_USER="REMOTE_USER";
  static final String PROP_AUTH_TYPE="AUTH_TYPE";
  static final String PROP_REQUEST_METHOD="REQUEST_METHOD";
  static final String PROP_PATH_INFO="PATH_INFO";
  static final String PROP_PATH_TRANSLATED="PATH_TRANSLATED";
  static final String PROP_QUERY_STRING="QUERY_STRING";
  static final String PROP_SCRIPT_NAME="SCRIPT_NAME";
  static final String PROP_REQUEST_SCHEME="REQUEST_SCHEME";
  static final String PROP_REQUEST_PROTOCOL="REQUEST_PROTOCOL";
  static final String PROP_REQUEST_HOST="REQUEST_HOST";
  static final String PROP_REMOTE_HOST="REMOTE_HOST";

	/**
	 * Header property names; each one equals the lower-case header name that getRequestProperty
	 * passes to getHeaders.
	 */
	static final String PROP_AUTHORIZATION="authorization";
	static final String PROP_ACCEPTLANGUAGE="accept-language";
	static final String PROP_CONNECTION="connection";
	static final String PROP_VIA="via";
	static final String PROP_HOST="host";
	static final String PROP_SESSION="SESSION";
	static final String PROP_XFORWARDED="x-forwarded-for";
	static final String PROP_USER_AGENT="user-agent";
	static final String PROP_REFERRER="referer";
  static final String PROP_STATUS="STATUS";
  static final String PROP_WWW_AUTHENTICATE="WWW-Authenticate";

  //service specific details
	static final String PROP_SERVICELIST="SERVICE_LIST";
	/**
	 * PROP_SESSIONID and PROP_TIMEOUT are request parameters read by migrateSession, which also
	 * uses PROP_LANGUAGE and PROP_SSO_USERNAME as session attribute names.
	 */
	static final String PROP_SESSIONID="LA_SESSION_ID";
	static final String PROP_LOGINTIME="LOGIN_TIME";
	static final String PROP_TIMEOUT="TIME_OUT";
	static final String PROP_TIMEOUT_ASK="TIME_OUT_ASK";
	static final String PROP_LASTACCESSED="LAST_ACCESSED";
  
	static final String PROP_LANGUAGE="LANGUAGE";
  static final String PROP_SSO_USERNAME="SSO_USERNAME";

  static final String PROP_HTML="HTML";
  static final String PROP_XML="XML";

  /**
   * setResponseProperty compares against this exact instance with ==, so callers must pass this
   * constant.
   */
  static final Integer VALUE_SC_UNAUTHORIZED=new Integer(401);

  /**
   * Name of the session cookie, whose value is the session id and the key into _sessions.
   */
  static final String COOKIE_SSOSESSION="C.LWSN";
  static final String ARGS_SEP="|$|";

  /**
   * RMID is both a session attribute and a parameter name in migrateSession; LWSNIDEN holds the
   * identity object stored by createNewSession.
   */
  static final String RMID = "RMID";
  static final String LWSNIDEN = "LWSNIDEN";

  /**
   * Both maps are static, so every context in the class loader shares one session map and one
   * trust map; _trustKeys starts with an initial capacity of 1000.
   */
  private static final HashMap /*String,com.lorrovia.lawsec.authen.LawsonSession*/ _sessions = new SessionHashMap(1000);
  private static final HashMap /*String,com.lorrovia.lawsec.authen.SSOTrust*/ _trustKeys = new HashMap /*String,com.lorrovia.lawsec.authen.SSOTrust*/(1000);


  /**
   * _session caches the session found or created during this request; _sessionId is set only by
   * migrateSession.
   */
  private LawsonSession _session = null;
  private String _sessionId = null;

 
  /**
   * Null until readSSOParams runs; addCookie checks for that, and migrateSession requires it to be
   * set.
   */
  SSOParams ssoParams = null;
  private LoginScheme _loginScheme = null;
}
