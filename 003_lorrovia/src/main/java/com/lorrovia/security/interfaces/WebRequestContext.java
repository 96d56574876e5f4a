package com.lorrovia.security.interfaces;

import com.lorrovia.common.util.logging.Message;
import com.lorrovia.security.authen.LawsonSessionSecurity;
import com.lorrovia.security.authen.SecurityAuthenException;
import com.lorrovia.security.common.CommonMessages;
import com.lorrovia.security.common.logging.Logger;
import com.lorrovia.security.common.logging.SecurityMessageProducer;
import com.lorrovia.security.interfaces.actions.AuthenticationAction;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * This request context implementation works with a servlet based interface
 */

public class WebRequestContext extends SecurityRequestContext implements
ISecurityRequestContext
{
    /**
     * The HTTP request being processed
     */
    protected HttpServletRequest _req;

    /**
     * The HTTP response for the request being processed
     */

    protected HttpServletResponse _res;

    /** The httpservletrequest wrapper */
    protected HttpServletRequestWrapper _wrapper;

    /** The default originating url for this request if applicable */
    protected String _defaultOrigUrl;

    /** The user agent string */
    protected String _userAgent;

    /**
     * Leaves every field null. Anything that reads _req or _wrapper needs setReq first, and this
     * path never sets _res or _userAgent.
     */
    public WebRequestContext()
    {
    }

    public WebRequestContext(HttpServletRequest req, HttpServletResponse res)
        throws GeneralLawsonSecurityException
    {
        _req = req;
        _res = res;
        // The wrapper delegates to _req. getStringParameter reads parameters through it, so it
        // must be rebuilt whenever _req changes.
        _wrapper = new HttpServletRequestWrapper(_req);
        // The user agent is captured once, here. Later calls to setReq do not refresh it.
        _userAgent = _req.getHeader("user-agent");
    }

    public WebRequestContext(ServletContext servletCtx, HttpServletRequest req,
        HttpServletResponse res)
        throws GeneralLawsonSecurityException
    {
        _req = req;
        _res = res;
        _wrapper = new HttpServletRequestWrapper(_req);
        _userAgent = _req.getHeader("user-agent");
    }

    /**
     * Returns the original http request
     * @return the original HTTP request
     */
    public HttpServletRequest getReq()
    {
        return _req;
    }

    /**
     * Returns the original http response
     * @return the original http response
     */
    public HttpServletResponse getRes()
    {
        return _res;
    }
    
    protected String getOriginatingURL() {
        // The _ssoOrigUrl parameter is read lazily and only while no value is held. Once a value
        // is held, from the parameter or from setOriginatingURL, the parameter is no longer
        // consulted.
        if (_defaultOrigUrl == null && _req.getParameter("_ssoOrigUrl") != null) {
            _defaultOrigUrl = _req.getParameter("_ssoOrigUrl");
        }
        return _defaultOrigUrl;
    }
    
    /**
     * Overrides whatever getOriginatingURL would derive. Passing null lets the next
     * getOriginatingURL call fall back to the _ssoOrigUrl parameter again.
     */
    protected void setOriginatingURL (String url) {
        _defaultOrigUrl = url;
    }

    /**
     * Obtains the user agent used by the requester
     * @return the user agent used by the requester
     */
    public String getUserAgent()
    {
        return _userAgent;
    }

    /**
     * This allows you to get a string representation of the request parameter
     * based on its name.
     * @param propName
     * @return a string representation of the name parameter
     */

    public String getStringParameter(String propName)
    {
        return _wrapper.getParameter(propName);
    }

    /**
     * Allows you to add a cookie
     * @param name the name of the cookie
     * @param value the value of the cookie
     * @param maxAge the maximum age of the cookie
     * @param secureCookie whether the cookie should be marked secure (only
     *            applied when enabled by configuration)
     * @return the cookie just added
     */
    public Cookie addCookie(String name, String value, int maxAge,
        boolean secureCookie)
    {
        // A path of "/" makes the cookie visible to every path on the host. removeCookie relies on
        // this, because a browser only replaces a cookie whose name, domain and path all match.
        Cookie c = new Cookie(name, value);
        c.setPath("/");
        c.setMaxAge(maxAge);
        String uA = _req.getHeader("user-agent");
        // The secure flag needs both the caller's request and the set.cookie.secure property
        // parsing as true. A missing property parses as false and leaves the cookie unsecured.
        if (secureCookie
            && Boolean.parseBoolean(LawsonSessionSecurity
                .getSecureSessionProperty("set.cookie.secure")))
        {
            c.setSecure(secureCookie);
        }
        // An explicit domain is set only for those two user-agent strings, and never for
        // "localhost". Every other client gets a host-only cookie.
        if ((uA != null) && ((uA.indexOf("Netscape/7.0") != -1) || (uA.indexOf("Konqueror") != -1))
            && (!"localhost".equalsIgnoreCase(_req.getServerName()))
            && (_req.getServerName() != null))
        {
            c.setDomain(_req.getServerName());
        }
        _res.addCookie(c);
        return c;
    }

    /**
     * Gets a cookie generated with the request
     * @param name the name of the cookie you want to obtain
     * @return the cookie with the matching name
     */
    public Cookie getCookie(String name)
    {
        Cookie cookie = null;
        Cookie[] cookies = _req.getCookies();
        if (cookies == null)
            return null;
        // Names are compared case-insensitively, and the first match in the request's cookie order
        // wins.
        for (int i = 0; i < cookies.length; i++)
        {
            cookie = cookies[i];
            if (cookie.getName().equalsIgnoreCase(name))
                return cookie;
        }
        return null;
    }

    /**
     * Remove an outstanding cookie by re-adding it with a maximum age of 0
     * @param c the cookie to remove
     */
    public void removeCookie(Cookie c)
    {
        boolean traceLogging = getMessageProducer().acceptsTrace(this);
        if (traceLogging)
            // METHOD_ENTERED
            getMessageProducer().logTrace(
                new Message(InterfaceMessages.class,
                    "security.interfaces.METHOD_ENTERED", new Object[]
                    {
                        "removeCookie", c.getName()
                    }));
        // Re-adding with max age 0 tells the browser to delete the cookie. The secure flag is
        // always false here, whatever the original cookie had.
        addCookie(c.getName(), c.getValue(), 0, false);
        if (traceLogging)
            // METHOD_EXITED
            getMessageProducer().logTrace(
                new Message(InterfaceMessages.class,
                    "security.interfaces.METHOD_EXITED", new Object[]
                    {
                        "removeCookie", "none"
                    }));
    }

    /**
     * This method will return a String that represents the request according
     * the logger
     * @return the string representation of the log
     */
    public String getLogStringForRequest()
    {
        return _req.toString();
    }

    /**
     * Allows you to directly set a header if necessary
     * @param name HTTP property name
     * @param value HTTP property value
     */
    public void setHeader(String name, String value)
    {
        _res.setHeader(name, value);
    }

    /**
     * Sets the request for this context
     * @param req
     */
    public void setReq(HttpServletRequest req)
    {
        _req = req;
        // The wrapper is rebuilt so parameter lookups follow the new request. The user agent, the
        // cached query string and the cached client type keep their earlier values.
        _wrapper = new HttpServletRequestWrapper(_req);
    }

    /**
     * Obtains the HTTP header value for a particular HTTP header
     *
     * @param  forHeader    The header for which we want a value, example:  "x-csb"
     *
     * @return the expected value or null
     */
    public String getHeaderValue(String forHeader)
    {
        String retVal = null;
        Enumeration enumeration = _req.getHeaders(forHeader);

        // Only the first value of a multi-valued header is returned. The result is null when the
        // header is absent.
        if (enumeration.hasMoreElements())
        {
            retVal = (String) enumeration.nextElement();
        }

        return retVal;
    }

    /**
     * Compares protocol, host and port with the current request.
     */
    public boolean hasSameURLRoot(String url) throws GeneralLawsonSecurityException
    {
        boolean bSame = false;
        boolean traceLogging = getMessageProducer().acceptsTrace(this);
        if (traceLogging)
            // METHOD_ENTERED
            getMessageProducer().logTrace(
                new Message(InterfaceMessages.class,
                    "security.interfaces.METHOD_ENTERED", new Object[]
                    {
                        "hasSameURLRoot", "none"
                    }));

        // A null or blank URL is never considered the same root, and none of the protocol, host or
        // port checks run.
        if (url == null || "".equals(url.trim()))
        {
            bSame = false;
        }
        else
        {
            // The checks short-circuit in this order. Only isSamePort can throw.
            if (isSameProtocol(url) && isSameHost(url) && isSamePort(url))
            {
                bSame = true;
            }
        }

        if (traceLogging)
            // METHOD_EXITED
            getMessageProducer().logTrace(
                new Message(InterfaceMessages.class,
                    "security.interfaces.METHOD_EXITED", new Object[]
                    {
                        "hasSameURLRoot", Boolean.valueOf(bSame)
                    }));
        return bSame;
    }

    /**
     * Checks if the protocol matches.
     * @param urlString
     * @return true if the protocol matches false otherwise.
     */
    public boolean isSameProtocol(String urlString)
    {
        boolean traceLogging = getMessageProducer().acceptsTrace(this);
        if (traceLogging)
            getMessageProducer().logTrace(
                new Message(InterfaceMessages.class,
                    "security.interfaces.METHOD_ENTERED", new Object[]
                    {
                        "isSameProtocol",
                        urlString == null ? "null" : "\"" + urlString + "\""
                    }));
        String prot1 = getProtocol(urlString);
        String prot2 = getProtocol();
        if (traceLogging)
            // METHOD_EXITED
            getMessageProducer().logTrace(
                new Message(InterfaceMessages.class,
                    "security.interfaces.METHOD_EXITED", new Object[]
                    {
                        "isSameProtocol",
                        urlString == null ? "null" : "\"" + urlString + "\""
                    }));
        return prot2.equalsIgnoreCase(prot1);
    }

    /**
     * Checks if the host matches.
     * @param urlString
     * @return true if the host matches false otherwise.
     */
    public boolean isSameHost(String urlString)
    {
        boolean traceLogging = getMessageProducer().acceptsTrace(this);
        if (traceLogging)
            getMessageProducer().logTrace(
                new Message(InterfaceMessages.class,
                    "security.interfaces.METHOD_ENTERED", new Object[]
                    {
                        "isSameHost",
                        urlString == null ? "null" : "\"" + urlString + "\""
                    }));
        String host1 = getHost(urlString);
        // Compares against the server name of the current request, ignoring case.
        String host2 = _req.getServerName();
        if (traceLogging)
            // METHOD_EXITED
            getMessageProducer().logTrace(
                new Message(InterfaceMessages.class,
                    "security.interfaces.METHOD_EXITED", new Object[]
                    {
                        "isSameHost", Boolean.valueOf(host1.equalsIgnoreCase(host2))
                    }));
        return host1.equalsIgnoreCase(host2);
    }

    /**
     * Compares the hosts of 2 input strings.
     *
     * @param  urlString1 The first url to compare.
     * @param  urlString2 The second url to compare.
     * @return true if the hosts in both inputs match.
     */
    public static boolean isSameHost(String urlString1, String urlString2)
    {
        SecurityMessageProducer messageProducer = Logger.getAuthenProducer();
        boolean traceLogging = messageProducer
            .acceptsTrace("com.lorrovia.security.interfaces.WebRequestContext");
        if (traceLogging)
            // METHOD_ENTERED
            messageProducer.logTrace(
                new Message(InterfaceMessages.class,
                    "security.interfaces.METHOD_ENTERED", new Object[]
                    {
                        "isSameHost",
                        "("
                            + (urlString1 == null ? "null" : "\"" + urlString1
                                + "\"")
                            + ", "
                            + (urlString2 == null ? "null" : "\"" + urlString2
                                + "\"") + ")"
                    }));

        String host1 = getHost(urlString1);
        String host2 = getHost(urlString2);
        if (traceLogging)
            // METHOD_EXITED
            messageProducer.logTrace(new Message(InterfaceMessages.class,
                "security.interfaces.METHOD_EXITED", new Object[]
                {
                    "isSameHost", Boolean.valueOf(host1.equalsIgnoreCase(host2))
                }));
        return host1.equalsIgnoreCase(host2);
    }

    /**
     * Takes a URL and splits out the host of the URL in such a format
     *  [host]:[port].
     * @param url
     * @return the [host]:[port] end point, or null if none could be determined
     */
    public static String getNetworkEndPoint(String url)
    {
        if (url == null || url.trim().equals(""))
        {
            return null;
        }

        String lowerURL = url.trim().toLowerCase();
        String endPoint = null;
        int startIdx = 0;
        int endIdx = 0;

        if (lowerURL.startsWith("https"))
        {
            startIdx = 8;
        }
        else if (lowerURL.startsWith("http"))
        {
            startIdx = 7;
        }

        if (startIdx >= url.length())
        {
            return null;
        }

        endIdx = lowerURL.indexOf("/", startIdx);
        if (endIdx == -1)
        {
            endPoint = url.substring(startIdx);
        }
        else
        {
            endPoint = url.substring(startIdx, endIdx);
        }

        // add the default port if it doesn't exist
        if (endPoint.indexOf(':') == -1)
        {
            if (lowerURL.startsWith("https"))
            {
                endPoint += ":443";
            }
            else if (lowerURL.startsWith("http"))
            {
                endPoint += ":80";
            }
        }

        return endPoint;
    }

    /**
     * Checks if the port matches.
     * @param urlString
     * @return true if the port matches false otherwise.
     */
    public boolean isSamePort(String urlString)
        throws GeneralLawsonSecurityException
    {
        boolean traceLogging = getMessageProducer().acceptsTrace(this);
        if (traceLogging)
            getMessageProducer().logTrace(
                new Message(InterfaceMessages.class,
                    "security.interfaces.METHOD_ENTERED", new Object[]
                    {
                        "isSamePort",
                        urlString == null ? "null" : "\"" + urlString + "\""
                    }));
        int port1 = getPort(urlString);
        // getPort returns -1 when the URL states no port. So such a URL compares unequal to the
        // server port reported for the request, including 80 and 443.
        int port2 = _req.getServerPort();
        if (traceLogging)
            getMessageProducer().logTrace(
                new Message(InterfaceMessages.class,
                    "security.interfaces.METHOD_EXITED", new Object[]
                    {
                        "isSamePort", Boolean.valueOf(port1 == port2)
                    }));
        return (port1 == port2);
    }

    /**
     * Obtains the port from the input url.
     *
     * @param  urlString The url from which the port will be taken.
     * @return The port number in the url or -1 if no port could be determined.
     * @exception  GeneralLawsonSecurityException For unexpected and strange
     *             exceptions.
     */
    public static int getPort(String urlString)
        throws GeneralLawsonSecurityException
    {
        SecurityMessageProducer msgProducer = Logger.getAuthenProducer();
        boolean traceLogging = msgProducer
            .acceptsTrace("com.lorrovia.security.interfaces.WebRequestContext");
        int returnValue = -1;
        String origURL = "";
        if (traceLogging)
            // METHOD_ENTERED
            msgProducer.logTrace(
                new Message(InterfaceMessages.class,
                    "security.interfaces.METHOD_ENTERED", new Object[]
                    {
                        "getPort",
                        urlString == null ? "null" : "\"" + urlString + "\""
                    }));
        try
        {
            if (urlString == null)
            {
                returnValue = -1;
            }
            else
            {
                try
                {
                    URL tmpURL = new URL(urlString);
                    String hostName = tmpURL.getHost();
                    // A URL that parses but has an empty host, such as "file:/x", yields -1 rather
                    // than a port.
                    if (hostName.equalsIgnoreCase(""))
                    {
                        returnValue = -1;
                    }
                    else
                    {
                        returnValue = tmpURL.getPort();
                    }
                }
                catch (MalformedURLException mExc)
                {
                    // Unparseable input yields -1 rather than an exception. The declared
                    // GeneralLawsonSecurityException is never thrown from this body.
                    returnValue = -1;
                }
            }
        }
        finally
        {
            if (traceLogging)
            {
                msgProducer.logTrace(new Message(InterfaceMessages.class,
                    "security.interfaces.METHOD_EXITED", new Object[]
                    {
                        "getPort", Integer.valueOf(returnValue)
                    }));
            }
        }
        return returnValue;
    }

    /**
     * Grab the domain part of the URL.
     *
     * @param  url The url
     * @return The URL's domain name
     */
    public String grabDomain(String url)
    {
        if (null == url)
        {
            return null;
        }

        boolean traceLogging = getMessageProducer().acceptsTrace(this);
        if (traceLogging)
        {
            getMessageProducer().logTrace(
                new Message(InterfaceMessages.class,
                    "security.interfaces.METHOD_ENTERED", new Object[]
                    {
                        "grabDomain", url
                    }));
        }

        url = url.substring(url.indexOf("://") + 3);
        if (url.indexOf(":") != -1)
        {
            url = url.substring(0, url.indexOf(":"));
        }
        else if (url.indexOf("/") != -1)
        {
            url = url.substring(0, url.indexOf("/"));
        }

        if (traceLogging)
        {
            getMessageProducer().logTrace(
                new Message(InterfaceMessages.class,
                    "security.interfaces.METHOD_EXITED", new Object[]
                    {
                        "grabDomain", url
                    }));
        }

        return url;
    }

    /**
     * Replace the domain part of the URL with a new value.
     *
     * @param  url    The url
     * @param  domain Domain value that can overwrite existing domain in url.
     * @return String with new domain applied to the URL.
     */
    public String replaceDomain(String url, String domain)
    {
        boolean traceLogging = getMessageProducer().acceptsTrace(this);
        if (traceLogging)
        {
            getMessageProducer().logTrace(
                new Message(InterfaceMessages.class,
                    "security.interfaces.METHOD_ENTERED", new Object[]
                    {
                        "replaceDomain", url
                    }));
        }
        String url_pre = url.substring(0, url.indexOf("://") + 3);
        url = url.substring(url.indexOf("://") + 3);
        if (url.indexOf(":") != -1)
        {
            url = url.substring(url.indexOf(":"));
        }
        else if (url.indexOf("/") != -1)
        {
            url = url.substring(url.indexOf("/"));
        }
        if (traceLogging)
        {
            getMessageProducer().logTrace(
                new Message(InterfaceMessages.class,
                    "security.interfaces.METHOD_EXITED", new Object[]
                    {
                        "replaceDomain", url_pre + domain + url
                    }));
        }
        return url_pre + domain + url;
    }


    /**
      * Obtains the host from the input url.
      *
      * @param  url 
      * @return The host in the url or null if no host could be determined.
      */
    public static String getHost(String url)
    {
        if (url == null)
        {
            return null;
        }
        String urlString = url.trim();
        if (urlString.equals(""))
        {
            return null;
        }
        String protocol = getProtocol(urlString);
        // Only strings starting with http or https are handed to java.net.URL. Any other scheme
        // returns null.
        if (protocol != null)
        {
            try
            {
                URL tmpURL = new URL(urlString);
                return tmpURL.getHost();
            }
            catch (MalformedURLException mExc)
            {
                return null;
            }
        }
        else
        {
            return null;
        }
    }

    /**
     * Obtains the protocol from the input url.
     * @param urlString
     * @return The protocol in the url or null if no protocol could be determined.
     */
    public static String getProtocol(String urlString)
    {
        if (urlString == null)
        {
            return null;
        }
        String lowerURL = urlString.trim().toLowerCase();
        // This is a prefix test only, so https must be checked before http.
        if (lowerURL.startsWith("https"))
        {
            return "https";
        }
        if (lowerURL.startsWith("http"))
        {
            return "http";
        }
        return null;
    }

    /**
     * Get the protocol of the current request.
     * 
     * @return The protocol (http or https)
     */
    public String getProtocol()
    {
        // Based solely on the servlet container's isSecure flag, not on the requested URL or any
        // header.
        if (getReq().isSecure())
        {
            return "https";
        }
        else
        {
            return "http";
        }
    }

    public boolean isHttpsUsed()
    {
        String protocol = getProtocol();
        if (protocol == null)
        {
            return false;
        }
        else if (protocol.equals("https"))
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * Obtains a URL of the current request.
     *
     * @param  useURI A URI to which the request should be obtained.
     * @return the original URL generated for this request
     */
    public String getURL(String useURI)
        throws GeneralLawsonSecurityException
    {
        String hostUrl = getProtocol() + "://";

        hostUrl += _req.getServerName() + ":" + _req.getServerPort();

        if (useURI == null)
        {
            // The query string is appended only when the URI is taken from the request. A
            // caller-supplied useURI is appended as given.
            hostUrl += _req.getRequestURI();
            if (getQueryString() != null)
            {
                hostUrl = hostUrl + "?" + getQueryString();
            }
        }
        else
        {
            hostUrl += useURI;
        }
        return hostUrl;
    }
    /** The client type */
    private String _clientType = null;
    /** whether the query string has already been determined */
    protected boolean _fQueryStringChecked = false;

    /** cache the query string */
    protected String _queryString = null;

    /** cache the request as programmatic client or not */
    private Boolean _isProgrammaticClient = null;

    private static final long serialVersionUID = 1L;

    /**
     * Determines the client type of this request from the request headers,
     * the originating URL parameter or the session.
     * @return     the client type for this request
     */
    public String getClientType(HttpSession session)
        throws GeneralLawsonSecurityException
    {
        Object tmpObj = null;
        // For tracelogging
        boolean traceLogging = getMessageProducer().acceptsTrace(this);
        if (traceLogging)
        // METHOD_ENTERED
            getMessageProducer().logTrace(
                new Message(CommonMessages.class,
                    "security.serverconnection.METHOD_ENTERED", new Object[]
                    {
                        "getClientType", "none"
                    }));
        // Once resolved, the client type is cached for the life of this context. Later calls
        // return it without touching the session passed in.
        if (_clientType != null)
        {
            if (traceLogging)
            // METHOD_EXITED
                getMessageProducer().logTrace(
                    new Message(CommonMessages.class,
                        "security.common.METHOD_EXITED", new Object[]
                        {
                            "getClientType", "(cached) " + _clientType
                        }));
            return _clientType;
        }

        // Resolution order is the _ssoClientType header, then the user agent, then the _ssoOrigUrl
        // parameter, then the session attribute. getRequestClientType returns "" rather than null
        // when nothing matches.
        _clientType = getRequestClientType(getReq());

        if ((session != null) && (_clientType != null) && (!"".equals(_clientType.trim())))
        {
            // Storing the resolved type in the session lets later requests that lack the header or
            // a recognisable user agent still resolve it.
            session.setAttribute("_ssoClientType", _clientType);
        }

        if ((_clientType == null) || ("".equals(_clientType.trim())))
        {
            Object origUrlStr = getStringParameter("_ssoOrigUrl");

            if (origUrlStr != null)
            {
                String origUrl = (String) origUrlStr;
                int clientTypeIndex = origUrl.indexOf("_ssoClientType");

                if (clientTypeIndex != -1)
                {
                    int end = origUrl.indexOf("&", clientTypeIndex);

                    if (end != -1)
                    {
                        // The "+ 1" skips the "=" after the name. For example,
                        // "x?a=1&_ssoClientType=MSIE&b=2" gives "MSIE". Without a following "&",
                        // the rest of the URL is taken.
                        _clientType =
                            origUrl.substring(
                                clientTypeIndex + "_ssoClientType".length() + 1,
                                end);
                    }
                    else
                    {
                        _clientType =
                            origUrl.substring(
                                clientTypeIndex + "_ssoClientType".length() + 1);
                    }

                    // save it in the session
                    if ((session != null) && (_clientType != null) && (!"".equals(_clientType.trim())))
                    {
                        session.setAttribute("_ssoClientType", _clientType);
                    }
                }
            }

            // The session attribute is the last fallback, consulted only when a session is
            // supplied.
            if ((_clientType == null || "".equals(_clientType.trim())) && session != null)
            {
                tmpObj = session.getAttribute("_ssoClientType");

                if (tmpObj != null)
                {
                    _clientType = (String) tmpObj;
                }
            }

            if ((_clientType == null) || ("".equals(_clientType.trim())))
            {
                if (traceLogging)
                {
                    // METHOD_EXITED
                    getMessageProducer().logTrace(
                        new Message(CommonMessages.class,
                            "security.common.METHOD_EXITED",
                            new Object[]
                            {
                                "getClientType", "unknown client type"
                            }));
                }
                // Reaching here means no source produced a non-blank value. The failure is
                // reported with the user-agent header.
                throw new SecurityAuthenException(
                    "security.authen.unknown_client_type",
                    getHeaderValue("user-agent"),
                    _req.getLocale());
            }
            // Only the fallback sources are trimmed. A value from the header or the user agent is
            // returned exactly as resolved.
            _clientType = _clientType.trim();
        }
        
        if (traceLogging) 
            // METHOD_EXITED
            getMessageProducer().logTrace(new Message(CommonMessages.class,
                "security.common.METHOD_EXITED", new Object[] {"getClientType", _clientType}));
        return _clientType;
    }

    public static String getRequestClientType(HttpServletRequest req)
    {
        Object tmpObj = null;
        String clientType = null;

        tmpObj = getHeaderValue(req, "_ssoClientType");
        clientType = (tmpObj != null) ? (String) tmpObj : "";

        // An explicit _ssoClientType header wins over any user-agent detection.
        if ("".equals(clientType))
        {
            tmpObj = getHeaderValue(req, "user-agent");
            if ((tmpObj != null)
                && (((String) tmpObj).indexOf("Commons-HttpClient") != -1))
            {
                clientType = "HTTPCLIENT";
            } else if ((tmpObj != null)
                && (((String) tmpObj).indexOf("WinHttp.WinHttpRequest") != -1))
            {
                clientType = "COMCLIENT";
            }
            else if ((tmpObj != null)
                && (((String) tmpObj).toLowerCase().indexOf("msie") != -1))
            {
                clientType = "MSIE";
            }
            else if ((tmpObj != null)
                && (((String) tmpObj).toLowerCase().indexOf("netscape6") != -1))
            {
                clientType = "NETSCAPE";
            }
            else if ((tmpObj != null)
                && (((String) tmpObj).indexOf("Gecko") != -1
                    || ((String) tmpObj).indexOf("Mozilla") != -1
                    || ((String) tmpObj).indexOf("Firefox") != -1))
            {
                clientType = "MOZILLA";
            }
        }

        // The result is never null. It is "" when neither the header nor the user agent gives a
        // type.
        return clientType;
    }

    public static String getHeaderValue(HttpServletRequest req, String forHeader)
    {
        String retVal = null;
        Enumeration enumeration = req.getHeaders(forHeader);

        if (enumeration.hasMoreElements())
        {
            retVal = (String) enumeration.nextElement();
        }

        return retVal;
    }

    /**
     * Checks if the client is programmatic.  Such as http client or comobject
     * @return true if the client is programmatic.
     * @throws GeneralLawsonSecurityException
     */
    public boolean isProgrammaticClient()
        throws GeneralLawsonSecurityException
    {
        //check to see if this has already been done.
        if (_isProgrammaticClient == null)
        {
            // Passes a null session, so the session is neither read nor written. The call throws
            // if no client type can be resolved.
            String client = getClientType(null);
            if (client.equals("HTTPCLIENT") || client.equals("COMCLIENT"))
            {
                // The answer is cached, so later changes to the request do not change it.
                _isProgrammaticClient = new Boolean(true);
            }
            else
            {
                _isProgrammaticClient = new Boolean(false);
            }
        }
        return _isProgrammaticClient.booleanValue();
    }

    /**
     * Appends query strings to active query strings
     * in the correct place whether there is one there or not
     * @param url  The url string with the segment or query string
     * @param snippet The snippet that you want to append
     * @return The corrected URL string
     */
    public static String appendQueryStringToURL(String url, String snippet)
    {
        if ((url == null) || (url.trim().equals("")))
        {
            return null;
        }
        if ((snippet == null) || (snippet.trim().equals("")))
        {
            return url;
        }
        // For example, with snippet "x=1": "a" gives "a?x=1", "a?" gives "a?x=1", and "a?b=2"
        // gives "a?b=2&x=1". A null or blank URL gives null, and a null or blank snippet leaves
        // the URL unchanged.
        int pos = url.indexOf('?');
        if (pos == -1)
            return url + "?" + snippet;
        if (url.charAt(url.length() - 1) == '?')
            return url + snippet;
        return url + "&" + snippet;
    }

    /**
     * Returns the query string for this request.
     *
     * @return  		The query string for this request
     * @throws GeneralLawsonSecurityException
     */
    public String getQueryString()
        throws GeneralLawsonSecurityException
    {
        // The flag caches a null result too, so the request is examined at most once per context.
        if (!_fQueryStringChecked)
        {
            try
            {
                _queryString = _req.getQueryString();
                // A query string is rebuilt from the parameter map only for GET requests that
                // carry no raw query string. Other methods return the raw value, which may be
                // null.
                if ("GET".equalsIgnoreCase(getReq().getMethod()))
                {
                    if (_queryString == null)
                    {
                        Map paramMap = getReq().getParameterMap();
                        if (paramMap != null && paramMap.size() > 0)
                        {
                            Object o = null;
                            Iterator iterator = paramMap.keySet().iterator();
                            while (iterator.hasNext())
                            {
                                if (_queryString != null)
                                {
                                    _queryString += "&";
                                }
                                else
                                {
                                    _queryString = "";
                                }
                                String param = (String) iterator.next();
                                o = paramMap.get(param);
                                if (o instanceof String)
                                {
                                    // Values are URL-encoded as UTF-8, and parameter names are
                                    // used as they stand.
                                    _queryString +=
                                        param
                                            + "="
                                            + URLEncoder.encode((String) o, "UTF-8");
                                    continue;
                                }
                                if (o.getClass().isArray())
                                {
                                    for (int i = 0;
                                        i < ((String[]) o).length;
                                        i++)
                                    {
                                        String s = ((String[]) o)[i];
                                        _queryString +=
                                            (i > 0 ? "&" : "")
                                                + param
                                                + "="
                                                + URLEncoder.encode(s, "UTF-8");
                                    }
                                }
                            }
                        }
                    }
                }
                // The flag is set only after the string is built. If encoding failed, the next
                // call would try again.
                _fQueryStringChecked = true;
            }
            catch (UnsupportedEncodingException use)
            {
                // UTF-8 is a charset every Java platform must support, so this is not expected in
                // practice.
                throw new GeneralLawsonSecurityException(new Message(
                    InterfaceMessages.class,
                    "security.interfaces.unexpected_exception", "encodingURL"), use);
            }
        }
        return _queryString;
    }
    
    public AuthenticationAction getLoginAction()
    throws GeneralLawsonSecurityException
    {
        // This class always throws here and offers no login action of its own.
        throw new GeneralLawsonSecurityException(new Message(InterfaceMessages.class, "security.interfaces.not_implemented", "getLoginAction()"));
    }    

}
