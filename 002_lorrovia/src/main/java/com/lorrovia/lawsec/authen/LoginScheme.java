/*
 * Abstract base for login schemes: subclasses fill a string-keyed attribute map, and this class
 * reads common entries from it. It also resolves a referenced scheme through the security
 * cross-reference, builds service URLs, and serialises the map for storage, audit and description.
 * Most accessors here read _xmlContentMap directly, so the map must be populated before they are
 * called. The authentication, protocol and session checks are abstract assert methods, each
 * declared beside a matching handle method, all left to subclasses. The service set through
 * setService supplies the ports and host name used when a URL is built for an HTTP endpoint.
 */
package com.lorrovia.lawsec.authen;

import com.lorrovia.lawsec.util.LocalizedException;

import java.io.BufferedReader;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;
import java.util.StringTokenizer;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public abstract class LoginScheme {

	public static final String WhatStr =
			"@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/authen/Attic/LoginScheme.java,v 1.12.6.1.2.8 2009/06/04 21:14:29 jdoe Exp $"; 
	
	/**
	 * Supplies the related ports and host name to getServiceURL, so it must be set before a URL is
	 * built for an HTTP endpoint.
	 */
	protected LawsonService service;
	
	/**
	 * Maps attribute name to value. Values may be Strings, Booleans or other objects, and
	 * getObjectDataForAudit converts each kind to text.
	 */
	protected HashMap _xmlContentMap;

	protected Document _doc;
	
	/**
	 * False by default; changed only through setPrimaryTarget.
	 */
	protected boolean isPrimaryTarget = false;
	
	void setPrimaryTarget(boolean isPrimaryTargetSet) {
		isPrimaryTarget = isPrimaryTargetSet;
	}

	String getRefServiceName(){
		// Looks the key up twice. An absent key and a key mapped to null both give null.
		return (_xmlContentMap.get("REF_SERVICENAME")==null)
				? null : 
				((String) _xmlContentMap.get("REF_SERVICENAME"));
	}

	protected LoginScheme refLogin = null;

	/**
	 * Resolved lazily on the first call and cached after that. If there is no reference name or
	 * the lookup throws, the field stays null and the next call tries again.
	 */
	protected LoginScheme getRefLoginScheme() {
		if(refLogin == null) {
			try {
				LawsonSecurityXRef xRef = LawsonAuthentication.getXRefInstance();
				if (getRefServiceName() != null)
					refLogin = 
							xRef.getServiceForName(getRefServiceName()).getLoginScheme();
			} catch (LSFSecurityAuthenException exp) {
				//swallowed
			}
		}
		return refLogin;
	}

	/**
	 * Unlike the lazy getter, this resolves the referenced scheme at once and lets a lookup
	 * failure propagate. By then the name has already been stored in the map.
	 */
	void setRefServiceName(String name) throws LSFSecurityAuthenException {
		_xmlContentMap.put("REF_SERVICENAME", name);
		LawsonSecurityXRef xRef = LawsonAuthentication.getXRefInstance();
		refLogin = xRef.getServiceForName(name).getLoginScheme();
	}

	String getBlackBoxUrlList() {
		Object tmpObj = _xmlContentMap.get("BLACK_BOX_SERVICE") ;
		if (tmpObj != null)
			return tmpObj.toString();
		else
			return null;
	}

	String getGreyBoxUrlList() {
		Object tmpObj = _xmlContentMap.get("GREY_BOX_SERVICE");
		if (tmpObj != null)
			return tmpObj.toString();
		else
			return null;
	}

	abstract boolean supportsURLs();

	abstract String getURL();

	String getCompleteIdentityServiceList() {
		Object tmpObj = _xmlContentMap.get("COMPLETE_IDENTITY_LIST") ;
		if (tmpObj != null)
			return tmpObj.toString();
		else
			return null;
	}

	/**
	 * Splits on commas with StringTokenizer, which drops empty tokens and does not trim: "a,,b"
	 * gives [a, b] and "a, b" gives [a, " b"]. A missing entry gives an empty list, never null.
	 */
	List getCompleteIdentityServiceAsList() {
		String tmp = getCompleteIdentityServiceList() ;
		List tmpList = new ArrayList();
		if (tmp != null){
			StringTokenizer tkn = new StringTokenizer(tmp, ",") ;
			while (tkn.hasMoreTokens())
				tmpList.add(tkn.nextToken());   
			return tmpList ;
		}else
			return tmpList ;
	}

	abstract Object interviewForLoginScheme(
			PrintStream promptOut,
			BufferedReader promptIn,
			LoginScheme defaultScheme,
			Stack descStack)
			throws
			LSFSecurityAuthenException,
			LocalizedException;

	abstract Document getDocument() throws LSFSecurityAuthenException;

	abstract void setDocument(Document d) throws LSFSecurityAuthenException;

	/**
	 * Searches only the direct children and returns the first whose name matches ignoring case, or
	 * null if none does.
	 */
	Node getChildNode(Node node, String nodeName) {
		NodeList nodes = node.getChildNodes();
		int count = nodes.getLength();
		for (int i = 0; i < count; i++) {
			Node n = nodes.item(i);
			if (n.getNodeName().equalsIgnoreCase(nodeName)) {
				return n;
			}
		}
		return null;
	}

	HashMap getLoginScheme() {
		return _xmlContentMap;
	}

	/**
	 * Returns toString followed by the full printed stack trace; getErrorDetails below does the
	 * same for Errors.
	 */
	String getExceptionDetails(Exception e) {
		StringWriter swError = new StringWriter();
		e.printStackTrace(new PrintWriter(swError));
		return (e.toString()
		+ "\nStack Trace : "
		+ swError.toString());
	}

	String getErrorDetails(Error e) {
		StringWriter swError = new StringWriter();
		e.printStackTrace(new PrintWriter(swError));
		return (e.toString()
		+ "\nStack Trace : "
		+ swError.toString());
	}

	abstract boolean supportsUPAuthentication()
	throws LSFSecurityAuthenException;

	abstract boolean assertForAuthentication(
			LawsonSecurityXRef xref, Object request)
			throws LSFSecurityAuthenException;

	abstract void handleInvalidAuthentication(
			LawsonSecurityXRef xref, Object response)
			throws LSFSecurityAuthenException;

	abstract boolean isProtocolAssertionEnabled() throws LSFSecurityAuthenException;

	abstract String getProtocolAssertion() throws LSFSecurityAuthenException;
	
	abstract boolean assertForProtocol(LawsonSecurityXRef xref, Object request)
	throws LSFSecurityAuthenException;

	abstract void handleInvalidProtocol(
			LawsonSecurityXRef xref, Object request)
			throws LSFSecurityAuthenException;

	abstract boolean assertForSignOnProtocol(
			LawsonSecurityXRef xref, Object request)
			throws LSFSecurityAuthenException;

	abstract void handleInvalidSignOnProtocol(
			LawsonSecurityXRef xref,Object request, String tmpURL)
			throws LSFSecurityAuthenException;

	abstract boolean assertForValidSession(
			String sessionId, LawsonSecurityXRef xref,Object request)
			throws LSFSecurityAuthenException;

	abstract void handleInvalidSession(
			LawsonSecurityXRef xref,Object request)
			throws LSFSecurityAuthenException;

	abstract boolean authenticate(LawsonSecurityXRef xref, Object request)
	throws LSFSecurityAuthenException;

	/**
	 * Default for schemes without an HTTPS port: it always throws NOT_IMPLEMENTED, naming the
	 * scheme through getName.
	 */
	int getHTTPSPort()
	throws LSFSecurityAuthenException {
		throw new LSFSecurityAuthenException(
				"util",
				"NOT_IMPLEMENTED",
				new String[] { "(" + getName() + ".getHTTPSPort())" });
	}

	/**
	 * Off by default; a subclass overrides this to enable authentication assertion.
	 */
	boolean isAuthenticationAssertionEnabled() throws LSFSecurityAuthenException {
		return false;
	}
	

	/**
	 * For an HTTP endpoint context, the URL is rebuilt from the service's host name, a port chosen
	 * by the protocol assertion, and the path of getURL(). Any other context, including null, gets
	 * getURL() unchanged.
	 */
	protected String getServiceURL(AuthenticationContext authCtx) throws LSFSecurityAuthenException {
	HTTPAuthContext httpAuthCtx = null;
	//Get HTTP endpoints if applicable, so we can create the appropriate login url
	if (authCtx != null && authCtx instanceof HTTPAuthContext)
    httpAuthCtx = (HTTPAuthContext)authCtx;
    if(httpAuthCtx != null && httpAuthCtx.isHttpEndPoint()) {
        //http or https
        String protoAssert = getProtocolAssertion();
        String url = null;
        int port =0;    
        // Only the exact string "Use HTTP only" selects plain HTTP with the related HTTP port.
        // Every other value, null included, selects HTTPS.
        if("Use HTTP only".equals(protoAssert)) {
            port = service.getRelatedHTTPPort(httpAuthCtx);
            url ="http";
        } else {
            port = service.getRelatedHTTPSPort(authCtx);
            url ="https";
        }
        String urlPath = null;
        try {
          // The path is parsed before the port is checked, so a malformed getURL() throws BAD_URL
          // even when the port is -1.
          urlPath = AuthenConstants.getURLPath(getURL());
        } catch(MalformedURLException e) {
            throw new LSFSecurityAuthenException("BAD_URL", new String[] {"(" + getURL()+")", AuthenConstants.getExceptionDetails(e)});
        }
        // A port of -1 yields null instead of a URL. For example, HTTPS port 443 and path /login
        // give https, then ://, the FQDN, :443 and /login joined in that order.
        if(port == -1) {
	    	return null;
        } else {       
        	url = url + "://" + service.getRelatedFQDN(httpAuthCtx);
        	url += port==-1 ? "" : ":" + port + urlPath;
        	return url;
        }
    } else {
        return getURL();
    }
	}
	
	abstract boolean reAuthenticate(LawsonSecurityXRef xref, Object request)
	throws LSFSecurityAuthenException;

	abstract String getSignOnUrl(AuthenticationContext authCtx)
	throws LSFSecurityAuthenException;

	abstract String getLoginPageUrl(AuthenticationContext authCtx)
	throws LSFSecurityAuthenException ;

	abstract String getInfoForLoginProcedureAsXML(
			LawsonSecurityXRef xref,
			LawsonIdentity user,
			HashMap credentials,AuthenticationContext authCtx)
			throws LSFSecurityAuthenException;

	abstract public String getName();
	
	abstract public String getIdentityAttributes();
	
	abstract String getCredentialAttributes();
	
	abstract String getOtherAttributes();
	
	String getAuthenticatingUrl(){
		return (String)_xmlContentMap.get("AUTHENTICATINGURL");
	}
	
	protected String getLoginSchemeName(){
		Object tmpVal = _xmlContentMap.get("LOGINSCHEMENAME");
		if(tmpVal == null)
			return null;
		else
			return (String)tmpVal;
	}
	LawsonService getService() {
		return service;
	}
	
	void setService(LawsonService service) {
		this.service = service;
	}
	
	/**
	 * Writes the entry count, then one ATTRNAME/TEXT pair per entry, each field ended by a NUL
	 * character. For the map {A=x} the fields are ATTRIBUTES=1, ATTRNAME=A and TEXT=x, each
	 * followed by NUL; a null value is written as the text null.
	 */
	public final void appendLoginSchemeAttrs(StringBuffer tmpBuf, LawsonSecurityXRef xref) throws LSFSecurityAuthenException {
		int numAttrs = 0;
		String attrName = null;
		numAttrs = this._xmlContentMap.size();
		tmpBuf.append("ATTRIBUTES" + "=" + numAttrs + "\0");
    	
		Iterator iterator = this._xmlContentMap.keySet().iterator();
    	while(iterator.hasNext()){
    		attrName = (String)iterator.next();
    		tmpBuf.append("ATTRNAME" + "=" + attrName + "\0");
    		tmpBuf.append("TEXT" + "=" + _xmlContentMap.get(attrName) + "\0");
    	}
	}
	
	/**
	 * Returns only the values, one slot per entry, in the map's iteration order. A null becomes
	 * "null" and a Boolean becomes "true" or "false". The map must not change during the loop, or
	 * its iterator may throw.
	 */
	public final String[] getObjectDataForAudit() throws LSFSecurityAuthenException{
		
		String[] strArr = new String[_xmlContentMap.size()];
		String attrName = null;
		int i=0;
		Object val=null;
		
		Iterator iterator = this._xmlContentMap.keySet().iterator();
		
    	while(iterator.hasNext()){
    		attrName = (String)iterator.next();
    		val=_xmlContentMap.get(attrName); 
    		if(val == null) strArr[i] = "null";
 			else if(val instanceof String) strArr[i] = (String)val;
			else if(val instanceof Boolean) strArr[i] = "" + ((Boolean)val).booleanValue();
			else strArr[i] = val.toString(); 
        	i++;
    	}
		return strArr;
	}
	
	/**
	 * Appends key=value followed by sep for each entry, so the separator also follows the last
	 * pair. An empty map appends nothing.
	 */
	public final void appendLoginSchemeDesc(StringBuffer tmpBuf,
											char sep,
											LawsonSecurityXRef xref) 
		throws LSFSecurityAuthenException {
		int numAttrs = 0;
		String attrName = null;
		Iterator iterator = this._xmlContentMap.keySet().iterator();
    	while(iterator.hasNext()){
    		attrName = (String)iterator.next();
    		tmpBuf.append(attrName + "=" + _xmlContentMap.get(attrName) + sep);
    	}
	}

}
