/*
 * Takes a snapshot of an HttpServletRequest so the request can still be used after the container's
 * own request has ended, for example while it sits in LawsonRequestCacher, which expires entries
 * by getDateStamp. The constructor copies these into fields: attributes, locales, headers,
 * cookies, the full body, the parsed parameters and the request-line values. Several getters
 * prefer a live request installed with setCurrentRequest and fall back to the snapshot when there
 * is none: locale, cookies, auth type, user, session, principal and the session-id flags. Others,
 * such as the URI, paths, scheme, server name and content type, return only the snapshot. The body
 * can be read once through getInputStream.
 */
package com.lorrovia.security.interfaces;

import com.lorrovia.common.util.logging.Message;
import com.lorrovia.security.common.logging.Logger;
import com.lorrovia.security.common.logging.SecurityMessageProducer;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.Principal;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.Vector;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletInputStream;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class LawsonRequest implements HttpServletRequest {
	public static final String WhatStr = "@(#)$Header$";

	/**
	 * Holds the attribute references copied at construction. setAttribute writes only here;
	 * removeAttribute removes here and also from the current request.
	 */
	private HashMap localAttributes = new HashMap();

	private Locale locale = null;

	private Vector locales = new Vector();

	private int contentLength;

	/**
	 * Maps each header name to a String when it had exactly one value, or to a Vector of its
	 * values otherwise.
	 */
	private Map headersMap = new HashMap();

	private Cookie[] cookies = null;

	/**
	 * Holds the raw body. inStreamString below is the same bytes decoded with the platform default
	 * charset and is used only to parse parameters.
	 */
	private byte[] inStreamBytes;

	private String inStreamString;

	/**
	 * Set to true by the first getInputStream call and never reset.
	 */
	private boolean inStreamRead;

	private String queryString;

	/**
	 * Maps each parameter name to a String[]. It stays null when processForParamMap finds nothing
	 * to parse.
	 */
	private Map paramMap;

	private String methodStr;

	private long dateStamp;

	private int serverPort;

	private String authType;

	private String contextPath;

	private String pathInfo;

	private String pathTranslated;

	private String remoteUser;

	private String requestedSessionId;

	private String requestURI;

	private StringBuffer requestURL;

	private String servletPath;

	private HttpSession session;

	private Principal userPrincipal;

	private boolean isRequestedSessionIdFromCookie;

	private boolean isRequestedSessionIdFromURL;

	private boolean isRequestedSessionIdValid;

	private String characterEncoding;

	private String contentType;

	private String protocol;

	private String remoteAddr;

	private String remoteHost;

	private String scheme;

	private String serverName;

	private boolean isSecure;
	
	/**
	 * Holds the live request. It is null until setCurrentRequest is called.
	 */
	private HttpServletRequest currentRequest = null;
	

	/**
	 * Constructor to create a cacheable LawsonRequest object.
	 * 
	 * @param request
	 * @throws IOException
	 */
	public LawsonRequest(HttpServletRequest request) throws IOException {
		// The order matters: setInputStream must run before setQueryString, because
		// processForParamMap reads inStreamString. Swapped, the body would look empty and the
		// container's parameter map would be used instead. The original request's body stream is
		// read to its end here.
		setAttributes(request);
		setLocales(request);
		setContentLength(request.getContentLength());
		locale = request.getLocale();
		setHeaders(request);
		setCookies(request);
		setInputStream(request);
		setInStreamRead(false);
		setQueryString(request);
		setMethod(request);
		setServerPort(request);
		setDateStamp(request);
		setAuthType(request);
		setPathInfo(request);
		setPathTranslated(request);
		setRemoteUser(request);
		setRequestedSessionId(request);
		setRequestURI(request);
		setRequestURL(request);
		setServletPath(request);
		setHttpSession(request);
		setUserPrincipal(request);
		setIsRequestedSessionIdFromCookie(request);
		setIsRequestedSessionIdFromURL(request);
		setIsRequestedSessionIdValid(request);
		setCharacterEncoding(request);
		setContentType(request);
		setProtocol(request);
		setRemoteAddr(request);
		setRemoteHost(request);
		setScheme(request);
		setServerName(request);
		setContextPath(request);
		setIsSecure(request);
	}

	/**
	 * Copies references only, so an attribute value is the same object the original request held.
	 */
	private void setAttributes(HttpServletRequest fromRequest) {
		Enumeration enumAttrNames = fromRequest.getAttributeNames();
		if (enumAttrNames != null) {
			while (enumAttrNames.hasMoreElements()) {
				String name = (String) enumAttrNames.nextElement();
				localAttributes.put(name, fromRequest.getAttribute(name));
			}
		}
	}

	/**
	 * Returns the cached attribute stored under the given name.
	 * 
	 * @param name
	 * @return Object
	 */
	public Object getAttribute(String name) {
		return localAttributes.get(name);
	}

	/**
	 * A null value removes the name, which also clears it from the current request. A non-null
	 * value updates only the local map.
	 */
	public void setAttribute(String name, Object value) {
		if (value == null) {
			removeAttribute(name);
		} else {
			localAttributes.put(name, value);
		}
	}

	public Enumeration getAttributeNames() {
		// The names are copied into a new Vector, so later attribute changes do not alter an
		// enumeration already returned.
		return new Vector(localAttributes.keySet()).elements();
	}

	private void setLocales(HttpServletRequest fromRequest) {
		Enumeration enumAttrNames = fromRequest.getLocales();
		if (enumAttrNames != null) {
			while (enumAttrNames.hasMoreElements()) {
				Locale locale = (Locale) enumAttrNames.nextElement();
				locales.add(locale);
			}
		}
	}

	/**
	 * Returns the locale of the current request, or the cached locale if
	 * there is none.
	 * 
	 * @return Locale
	 */
	public Locale getLocale() {
		Locale lLocale = null;
		if (currentRequest != null) {
			lLocale = currentRequest.getLocale();
		}
		if (lLocale == null) {
			lLocale = locale;
		}
		return lLocale;
	}

	/**
	 * locales is initialised at construction and never null, so without a current request the
	 * cached enumeration is returned, possibly empty.
	 */
	public Enumeration getLocales() {
		Enumeration lLocaleEnum = null;
		if (currentRequest != null) {
			lLocaleEnum = currentRequest.getLocales();
		}		
		if (lLocaleEnum == null && locales != null) {
			lLocaleEnum = locales.elements();
		}
		return lLocaleEnum;
	}

	/**
	 * Sets the content length for this request.
	 * 
	 * @param length
	 */
	public void setContentLength(int length) {
		contentLength = length;
	}

	/**
	 * Returns the content length of this request.
	 * 
	 * @return int
	 */
	public int getContentLength() {
		return contentLength;
	}

	private void setContextPath(HttpServletRequest fromRequest) {
		contextPath = fromRequest.getContextPath();
	}

	public String getContextPath() {
		return contextPath;
	}

	/**
	 * For example, an Accept header sent twice is stored as a two-element Vector. A header whose
	 * value enumeration is empty is stored as an empty Vector, because its size is 0, not 1.
	 */
	private void setHeaders(HttpServletRequest fromRequest) {
		Enumeration enumAttrNames = fromRequest.getHeaderNames();
		Vector vVals;
		if (enumAttrNames != null) {
			while (enumAttrNames.hasMoreElements()) {
				String name = (String) enumAttrNames.nextElement();
				Enumeration enumValues = fromRequest.getHeaders(name);
				if (enumValues != null) {
					vVals = new Vector();
					while (enumValues.hasMoreElements()) {
						vVals.addElement(enumValues.nextElement());
					}
					if (vVals.size() == 1) {
						headersMap.put(name, vVals.get(0));
					} else {
						headersMap.put(name, vVals);
					}
				}
			}
		}
	}

	/**
	 * Returns the value of the named header.
	 * 
	 * @return String
	 */
	public String getHeader(String hdrName) {
		// A cached multi-valued header wins even when a current request is set, and its first
		// value is returned. Otherwise the current request is asked. Failing that, a cached single
		// String is returned. A cached empty Vector gives null.
		Object obj = headersMap.get(hdrName);
		if (obj != null && ((obj instanceof Vector) && ((Vector) obj).size() > 1)) {
			return (String) ((Vector) obj).get(0);
		} else if (currentRequest != null) {
			return currentRequest.getHeader(hdrName);
		} else if (obj instanceof String) {
			return (String) obj;
		}
		return null;
	}

	/**
	 * Both branches read only the cached names and never the current request. With nothing cached
	 * the result is an empty enumeration.
	 */
	public Enumeration getHeaderNames() {
		if (headersMap.size() > 0) {
			return new Vector(headersMap.keySet()).elements();
		} else {
			Vector v = new Vector();
			Iterator itr = headersMap.keySet().iterator();
			while (itr.hasNext()) {
				Object obj = itr.next();
				v.addElement(obj);
			}
			return v.elements();
		}
	}

	public Enumeration getHeaders(String hdrName) {
		if (currentRequest != null) {
			return currentRequest.getHeaders(hdrName);
		}
		
		// Without a current request, a single cached String is wrapped in a one-element Vector. An
		// unknown name, or no cached headers at all, gives an empty enumeration rather than null.
		Map hMap = headersMap;
		if (hMap != null && !hMap.isEmpty()) {
			Object obj = hMap.get(hdrName);
			if (obj != null) {
				Vector vVals = null;
				if (!(obj instanceof Vector)) {
					vVals = new Vector();
					vVals.add(obj);
				} else {
					vVals = (Vector) obj;
				}
				return vVals.elements();
			} else {
				return createEmptyEnumeration();
			}
		} else {
			return createEmptyEnumeration();
		}
	}

	private void setCookies(HttpServletRequest fromRequest) {
		cookies = fromRequest.getCookies();
	}

	public Cookie[] getCookies() {
		if (currentRequest != null) {
			return currentRequest.getCookies();
		}
		// Returns the captured array itself, not a copy.
		return cookies;
	}

	private void setInStreamRead(boolean inStrmRd) {
		inStreamRead = inStrmRd;
	}

	/**
	 * If the original request carries a ByteArrayOutputStream under the "_inputStream" attribute,
	 * that buffer supplies the body and the servlet stream is not read. Otherwise the stream is
	 * read one byte at a time until -1. With neither, both body fields stay null.
	 */
	private void setInputStream(HttpServletRequest fromRequest) throws IOException {
		ServletInputStream sInStream = fromRequest.getInputStream();
		int data;
		ByteArrayOutputStream outStream;
		if (fromRequest.getAttribute("_inputStream") != null) {
			outStream = (ByteArrayOutputStream) fromRequest.getAttribute("_inputStream");
			inStreamBytes = outStream.toByteArray();
			inStreamString = new String(inStreamBytes);
		} else if (sInStream != null) {
			outStream = new ByteArrayOutputStream();
			while ((data = sInStream.read()) != -1) {
				outStream.write(data);
			}
			inStreamBytes = outStream.toByteArray();
			inStreamString = new String(inStreamBytes);
		}
	}

	/**
	 * Returns the query string of this request.
	 * 
	 * @return String
	 */
	public String getQueryString() {
		return queryString;
	}

	/**
	 * Parses parameters from both the query string and the body, so inStreamString must already be
	 * set.
	 */
	private void setQueryString(HttpServletRequest fromRequest) throws IOException {
		queryString = fromRequest.getQueryString();
		processForParamMap(fromRequest, queryString, inStreamString);
	}

	/**
	 * Sets the parameterMap if either the query string or the inStream(PostData)
	 * contain parameters.
	 * 
	 * @param request
	 * @param queryStr
	 * @param postStr
	 * @throws IOException
	 */
	private void processForParamMap(HttpServletRequest request, String queryStr, String postStr) throws IOException {
		SecurityMessageProducer msgProducer = Logger.getAuthenProducer();
		boolean traceLogging = msgProducer.acceptsTrace("com.lorrovia.security.interfaces.LawsonRequest");
		if (traceLogging) {
			msgProducer.logTrace(new Message(InterfaceMessages.class,
				"security.interfaces.METHOD_ENTERED", new Object[] {
					"processForParamMap", "none"
				}));
		}

		if (postStr != null && !postStr.trim().equals("")) {
			String charsetEnc = null;
			// For example, "application/x-www-form-urlencoded; charset=UTF-8" yields {"charset":
			// "UTF-8"}; the first token has no '=' and is skipped.
			Map contentTypeMap = toHashMap(request.getContentType());
			if (contentTypeMap.containsKey("charset")) {
				charsetEnc = (String) contentTypeMap.get("charset");
			}
			if (traceLogging) {
				// The posted data may carry credentials, so only its length is logged.
				Message msg = new Message(new StringBuilder().append("queryStr= ").append(queryStr).append(", postStr length= ").append(
					postStr.length()).append(", charset encoding = ").append(charsetEnc).toString());
				msgProducer.logTrace(msg);
			}
			boolean isGoodPostedStr = HttpQueryStringHandler.isQueryString(postStr, charsetEnc);
			boolean isGoodQueryString = false;
			if (queryStr != null && !"".equals(queryStr.trim())) {
				isGoodQueryString = true;
			}			
			if (isGoodQueryString) {
				if (isGoodPostedStr) {
					try {
						Map map1 = HttpQueryStringHandler.parseQueryString(queryStr, charsetEnc);
						Map map2 = HttpQueryStringHandler.parseQueryString(postStr, charsetEnc);
						setParamMap(HttpQueryStringHandler.combineParameterMaps(map1, map2));
					} catch (Exception e) {
						throw new IOException(e.getMessage());
					}
				} else {
					try {
						setParamMap(HttpQueryStringHandler.parseQueryString(queryStr, charsetEnc));
					} catch (Exception e) {
						throw new IOException(e.getMessage());
					}
				}
			} else {
				if (isGoodPostedStr) {
					try {
						setParamMap(HttpQueryStringHandler.parseQueryString(postStr, charsetEnc));
					} catch (Exception e) {
						throw new IOException(e.getMessage());
					}
				}
			}
		} else {
			setParamMap(request.getParameterMap());
		}
	}

	/**
	 * Returns a HashMap from property string.
	 * 
	 * @param value
	 * @return
	 */
	private Map toHashMap(String value) {
		if (value != null && !"".equals(value.trim())) {
			HashMap ret = new HashMap(10);
			StringTokenizer tokens = new StringTokenizer(value, ";");
			while (tokens.hasMoreTokens()) {
				String token = tokens.nextToken();
				if (token != null) {
					int eqIndex = token.indexOf('=');
					if (eqIndex != -1) {
						ret.put(token.substring(0, eqIndex).trim().toLowerCase(), token.substring(eqIndex + 1).trim());
					}
				}
			}
			return ret;
		} else {
			return new HashMap(1);
		}
	}

	private Map getParamMap() {
		return paramMap;
	}

	/**
	 * Returns the first value of the named parameter.
	 * 
	 * @return String
	 */
	public String getParameter(String name) {
		// A missing name gives null, and an empty value array gives "" rather than null. Values
		// are cast to String[], which is the type every map source is expected to hold.
		Object obj = null;
		if (getParamMap() != null) {
			obj = getParamMap().get(name);
		}
		if (obj == null) {
			return null;
		}
		String strAry[] = (String[]) obj;
		if (strAry.length > 0) {
			return strAry[0];
		} else {
			return "";
		}
	}

	public Enumeration getParameterNames() {
		if (getParamMap() != null) {
			// The names are copied into a Hashtable, so later map changes do not affect the
			// enumeration. The order is not defined.
			return (new Hashtable(getParamMap())).keys();
		} else {
			return (new Hashtable()).keys();
		}
	}

	public String[] getParameterValues(String name) {
		if (getParamMap() != null) {
			Object obj = getParamMap().get(name);
			if (obj == null) {
				return null;
			}
			// The stored array itself is returned, so changes made by the caller to its elements
			// are seen by later calls.
			String strAry[] = (String[]) obj;
			return strAry;
		} else {
			return null;
		}
	}

	/**
	 * A null map is ignored and the previous map is kept. The copy is shallow: the value arrays
	 * are shared with the source map.
	 */
	private void setParamMap(Map map) {
		if (map != null) {
			paramMap = new HashMap(map);
		}
	}

	/**
	 * Returns the HTTP method of this request.
	 * 
	 * @return String
	 */
	public String getMethod() {
		return methodStr;
	}

	private void setMethod(HttpServletRequest fromRequest) {
		methodStr = fromRequest.getMethod();
	}

	/**
	 * Returns the time this object was created, used for cache expiry.
	 * 
	 * @return
	 */
	public long getDateStamp() {
		return dateStamp;
	}

	/**
	 * The argument is unused. The stamp is the local clock at construction, which
	 * LawsonRequestCacher compares against its expiry.
	 */
	private void setDateStamp(HttpServletRequest fromRequest) {
		// Get current timeStamp (in millis) for caching.
		dateStamp = System.currentTimeMillis();
	}

	/**
	 * Returns the server port integer from the requested server.
	 * 
	 * @return int
	 */
	public int getServerPort() {
		return serverPort;
	}

	private void setServerPort(HttpServletRequest fromRequest) {
		serverPort = fromRequest.getServerPort();
	}

	/**
	 * Builds a fresh empty enumeration on each call.
	 */
	private Enumeration createEmptyEnumeration() {
		Vector v = new Vector();
		v.removeAllElements();
		return v.elements();
	}
	
	/**
	 * Passing null turns the delegating getters back to the cached values.
	 */
	public void setCurrentRequest(HttpServletRequest currentRequest) {
		this.currentRequest = currentRequest;
	}
	
	private void setAuthType(HttpServletRequest fromRequest) {
		authType = fromRequest.getAuthType();
	}
	
	public String getAuthType() {
		if (currentRequest != null) {
			return currentRequest.getAuthType();
		}
		return authType;
	}
	
	public long getDateHeader(String name) {
		
		// Reads only the cached headers, never the current request. Absent or blank gives -1, and
		// a value that is not an HTTP date throws IllegalArgumentException.
		String header = (String) headersMap.get(name);
		if (header != null && !header.trim().equals("")) {
			try {
				// The expected form is, for example, "Sun, 06 Nov 1994 08:49:37 GMT". The format
				// is rebuilt on each call and read in GMT.
				DateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
				format.setTimeZone(TimeZone.getTimeZone("GMT"));
				return format.parse(header).getTime();
			} catch (Exception e) {
				throw new IllegalArgumentException(e.getMessage());
			}
		} else {
			return -1;
		}
	}

	public int getIntHeader(String name) {
		// Reads only the cached headers. Integer.parseInt does not trim, so "42" gives 42 while a
		// non-numeric value throws NumberFormatException. An absent or blank header gives -1.
		String header = (String) headersMap.get(name);
		if (header != null && !header.trim().equals("")) {
			return Integer.parseInt(header);
		} else {
			return -1;
		}
	}

	private void setPathInfo(HttpServletRequest fromRequest) {
		pathInfo = fromRequest.getPathInfo();

	}
	public String getPathInfo()	{
		return pathInfo;
	}
	
	private void setPathTranslated(HttpServletRequest fromRequest){
		pathTranslated = fromRequest.getPathTranslated();
	}
	
	public String getPathTranslated() {
		return pathTranslated;
	}
	
	private void setRemoteUser(HttpServletRequest fromRequest) {
		remoteUser = fromRequest.getRemoteUser();
	}
	
	public String getRemoteUser() {
		if (currentRequest != null) {
			return currentRequest.getRemoteUser();
		}
		return remoteUser;
	}
	
	private void setRequestedSessionId(HttpServletRequest fromRequest) {
		requestedSessionId = fromRequest.getRequestedSessionId();
	}
	
	public String getRequestedSessionId() {
		return requestedSessionId;
	}
	
	private void setRequestURI(HttpServletRequest fromRequest) {
		requestURI = fromRequest.getRequestURI();
	}

	public String getRequestURI() {
		return requestURI;
	}
	
	public StringBuffer getRequestURL() {
		return requestURL;
	}
	
	private void setRequestURL(HttpServletRequest fromRequest) {
		requestURL = fromRequest.getRequestURL();
	}
	
	private void setServletPath(HttpServletRequest fromRequest) {
		servletPath = fromRequest.getServletPath();
	}
	
	public String getServletPath() {
		return servletPath;
	}
	
	private void setHttpSession(HttpServletRequest fromRequest) {
		// The no-argument getSession creates a session on the original request when none exists,
		// so the cached session normally exists.
		session = fromRequest.getSession();
	}
	
	public HttpSession getSession() {
		if (currentRequest != null) {
			return currentRequest.getSession();
		}
		return session;
	}
	
	/**
	 * Without a current request, the cached session is returned whatever create is. The only
	 * exception is create=true with no cached session, which throws.
	 */
	public HttpSession getSession(boolean create) {
		if (currentRequest != null) {
			return currentRequest.getSession(create);
		} else {
			// Cannot create a new Session since this request is from the cache!!!
			if (create && session == null) {
				throw new IllegalArgumentException("Cannot create new session. Request Object is cached object.");
			}
			return session;
		}
	}
	
	private void setUserPrincipal(HttpServletRequest fromRequest) {
		userPrincipal = fromRequest.getUserPrincipal();
	}

	public Principal getUserPrincipal() {
		if (currentRequest != null) {
			return currentRequest.getUserPrincipal();
		}
		return userPrincipal;
	}

	private void setIsRequestedSessionIdFromCookie(HttpServletRequest fromRequest) {
		isRequestedSessionIdFromCookie = fromRequest.isRequestedSessionIdFromCookie();
	}
	
	public boolean isRequestedSessionIdFromCookie() {
		if (currentRequest != null) {
			return currentRequest.isRequestedSessionIdFromCookie();
		}
		return isRequestedSessionIdFromCookie;
	}
	
	@Deprecated
	public boolean isRequestedSessionIdFromUrl() {
		return false;
	}
	
	private void setIsRequestedSessionIdFromURL(HttpServletRequest fromRequest) {
		isRequestedSessionIdFromURL = fromRequest.isRequestedSessionIdFromURL();		
	}
	
	public boolean isRequestedSessionIdFromURL() {
		if (currentRequest != null) {
			return currentRequest.isRequestedSessionIdFromURL();
		}
		return isRequestedSessionIdFromURL;
	}

	public void setIsRequestedSessionIdValid(HttpServletRequest fromRequest) {
		isRequestedSessionIdValid = fromRequest.isRequestedSessionIdValid();		
	}
	
	public boolean isRequestedSessionIdValid() {
		if (currentRequest != null) {
			return currentRequest.isRequestedSessionIdValid();
		}
		return isRequestedSessionIdValid;
	}
	
	/**
	 * No role data is cached, so without a current request every role check is false.
	 */
	public boolean isUserInRole(String role) {
		if (currentRequest != null) {
			return currentRequest.isUserInRole(role);
		}
		return false;
	}	
	
	private void setCharacterEncoding(HttpServletRequest fromRequest) {
		characterEncoding = fromRequest.getCharacterEncoding();
	}
	
	/**
	 * Returns the character encoding of this request.
	 * 
	 * @return String
	 */
	public String getCharacterEncoding() {
		return characterEncoding;
	}
	
	private void setContentType(HttpServletRequest fromRequest) {
		contentType = fromRequest.getContentType();
	}

	public String getContentType() {
		return contentType;
	}
	
	private boolean getInStreamRead() {
		return inStreamRead;
	}
	
	public byte[] getInStreamBytes() {
		return inStreamBytes;
	}

	/**
	 * Returns a stream over the cached request body. The stream can be
	 * obtained only once; a second call throws an IllegalStateException.
	 */
	public ServletInputStream getInputStream() throws IOException {
		// The body can be handed out only once per instance. When no body was captured this
		// returns an empty stream.
		if (getInStreamRead()) {
			throw new IllegalStateException("InputStream already read!");
		} else {
			byte[] stream = getInStreamBytes();
			if (stream == null) {
				stream = new byte[0];
			}
			// The flag is set only after the stream is built. A caller that catches the exception
			// therefore knows the body was already handed out.
			final ByteArrayInputStream bAryInStream = new ByteArrayInputStream(stream);
			setInStreamRead(true);
			// readLine is ServletInputStream's own, which stops after a newline.
			return new ServletInputStream() {
				public int read() {
					return bAryInStream.read();
				}
			};
		}
	}
	
	/**
	 * Returns a fresh shallow copy each call, or an empty map when no parameters were parsed.
	 */
	public Map getParameterMap() {
		if (paramMap == null) {
			return new HashMap();
		}
		return new HashMap(paramMap);
	}

	private void setProtocol(HttpServletRequest fromRequest) {
		protocol = fromRequest.getProtocol();
	}
	
	public String getProtocol() {
		return protocol;
	}

	public BufferedReader getReader() throws IOException {
		return null;
	}

	@Deprecated
	public String getRealPath(String path) {
		return null;
	}

	private void setRemoteAddr(HttpServletRequest fromRequest) {
		remoteAddr = fromRequest.getRemoteAddr();
	}
	
	private void setRemoteHost(HttpServletRequest fromRequest) {
		remoteHost = fromRequest.getRemoteHost();
	}
	
	public String getRemoteAddr() {
		return remoteAddr;
	}
	
	public String getRemoteHost() {
		return remoteHost;
	}

	/**
	 * None of the local or remote-port values are cached. Without a current request the ports are
	 * -1 and the names and addresses are null.
	 */
	public int getRemotePort() {
		return currentRequest != null ? currentRequest.getRemotePort() : -1;
	}

	public String getLocalName() {
		return currentRequest != null ? currentRequest.getLocalName() : null;
	}

	public String getLocalAddr() {
		return currentRequest != null ? currentRequest.getLocalAddr() : null;
	}

	public int getLocalPort() {
		return currentRequest != null ? currentRequest.getLocalPort() : -1;
	}
	
	/**
	 * Without a current request there is no dispatcher, so the result is null.
	 */
	public RequestDispatcher getRequestDispatcher(String path) {
		if (currentRequest != null) {
			return currentRequest.getRequestDispatcher(path);
		}
		return null;
	}
	
	private void setScheme(HttpServletRequest fromRequest) {
		scheme = fromRequest.getScheme();
	}
	
	public String getScheme() {
		return scheme;
	}
	
	private void setServerName(HttpServletRequest fromRequest) {
		serverName = fromRequest.getServerName();
	}
	public String getServerName() {
		return serverName;		
	}
	
	private void setIsSecure(HttpServletRequest fromRequest) {
		isSecure = fromRequest.isSecure();		
	}
	
	public boolean isSecure() {
		return isSecure;
	}
	
	/**
	 * Removes the name from the cached attributes and also from the current request, when one is
	 * set.
	 */
	public void removeAttribute(String name) {
		localAttributes.remove(name);
		if (currentRequest != null) {
			currentRequest.removeAttribute(name);
		}
	}	
	
	/**
	 * Forwards only to the current request. The cached characterEncoding is not changed, so
	 * getCharacterEncoding keeps returning the captured value.
	 */
	public void setCharacterEncoding(String encoding) throws UnsupportedEncodingException {
		if (currentRequest != null) {
			currentRequest.setCharacterEncoding(encoding);
		}
	}
	
}
