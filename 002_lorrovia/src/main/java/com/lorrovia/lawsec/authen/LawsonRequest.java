/*
 * Snapshots an HttpServletRequest into a plain object, so its headers, attributes, body and
 * request properties stay readable after the servlet request is gone. The constructor copies
 * everything once. It reads the whole body into bytes and a string, then parses parameters from
 * the query string and body with HttpQueryStringHandler, using the charset from the Content-Type
 * value. The getters mirror the servlet request API over these copies. The capture time stamp is
 * what LawsonRequestCacher uses to expire cached instances.
 */
package com.lorrovia.lawsec.authen;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServletRequest;

class LawsonRequest {
    
    public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/authen/Attic/LawsonRequest.java,v 1.7.6.1 2006/12/19 18:55:31 buser Exp $";
	
    private int contentLength;
    /**
     * Whole request body as read in the constructor; null if the container supplied no input
     * stream.
     */
    private byte[] inStreamBytes;  
    /**
     * The body decoded with the platform default charset, not with the request's character
     * encoding.
     */
    private String  inStreamString;
    /**
     * Header name to a Vector of all its values, keyed by the exact name string the container
     * reported.
     */
    private Map headersMap;
    /**
     * Parameter name to a String[] of values; stays null when neither the query string nor the
     * body yields parameters.
     */
    private Map paramMap;
    private String queryString;
    private String methodStr;
    /**
     * Capture time in milliseconds, set once in the constructor.
     */
    private long dateStamp;
    private int serverPort;
    private boolean inStreamRead;
    private String contentType;
    private String characterEncoding;
    private Locale locale;
    
    private Map attributesMap;
    /**
     * A single Enumeration over attribute names, built in setAttributesMap.
     */
    private Enumeration attributeNames;
    
    LawsonRequest(HttpServletRequest request) throws IOException {
    	Logger theLogger = SSOMgr.getLogger("FSSO");
    	// The FSSO logger may be null, so every log call in this class is guarded.
    	if(theLogger!=null){
    		theLogger.entering(this.getClass().getName(),"LawsonRequest");
    	}
        // read the headers from the request object
        HashMap hMap = new HashMap();
        Enumeration enumNames = request.getHeaderNames();
        if (enumNames != null) {
            while (enumNames.hasMoreElements()) {
                String name = (String) enumNames.nextElement();
                Enumeration enumValues = request.getHeaders(name);
                if (enumValues != null) {
                    // All values of a repeated header are kept, in the order the container returns
                    // them.
                    Vector vVals = new Vector();
                    while (enumValues.hasMoreElements()) {
                        vVals.addElement(enumValues.nextElement());
                    }
                    hMap.put(name, vVals);
                }
            }
        }
        setHeadersMap(hMap);

        // read the Attributes from the request object
        HashMap aMap = new HashMap();
        enumNames = request.getAttributeNames();
        if (enumNames != null) {
            while (enumNames.hasMoreElements()) {
                String name = (String) enumNames.nextElement();
                aMap.put(name,request.getAttribute(name));
            }
        }
        setAttributesMap(aMap);
        
        // read the input stream
        ServletInputStream sInStream = request.getInputStream();
        if(theLogger!=null){
        	theLogger.log(Level.FINE, "input stream of request is: "+sInStream);
        }
        if(sInStream!=null) {
        	ByteArrayOutputStream outStream = new ByteArrayOutputStream();

            int data;
            // Reads byte by byte until end of stream, which consumes the servlet input stream
            // here.
            while ((data = sInStream.read()) != -1) {
                outStream.write(data);
            }

            inStreamBytes = outStream.toByteArray();
            inStreamString = new String(inStreamBytes);
        }
        // set the remaining properties
        setContentLength(request.getContentLength());
        setQueryString(request.getQueryString());
        setMethod(request.getMethod());
        setServerPort(request.getServerPort());
        setDateStamp(System.currentTimeMillis());
        // Content type must be set before handleQueryString, which reads this.contentType to find
        // the charset.
        setContentType(request.getContentType());
        setCharacterEncoding(request.getCharacterEncoding());
        setLocale(request.getLocale());
        
        handleQueryString(request.getQueryString(), inStreamString);

        setInStreamRead(false);
        if(theLogger!=null){
        	theLogger.exiting(this.getClass().getName(),"LawsonRequest");
        }
    } 
    
    /**
     * Chooses the parameter source. With both a query string and a body, both are parsed and
     * merged with combineParameterMaps; with only one, that one is parsed; with neither, paramMap
     * stays null. Any parse failure is rethrown as an IOException carrying only the original
     * message.
     */
    private void handleQueryString(String queryStr, String postStr)throws IOException {
		Logger theLogger = SSOMgr.getLogger("FSSO");
		if(theLogger!=null){
			theLogger.entering(this.getClass().getName(),"handleQueryString");
		}
    	String charsetEnc = null;
		Map contentTypeMap = toHashMap(this.contentType);
		if (contentTypeMap.containsKey("charset")) {
			charsetEnc = (String) contentTypeMap.get("charset");
		}
		if(theLogger!=null){
			theLogger.log(Level.FINE, "charsetEnc = "+charsetEnc);
		}
		// HttpQueryStringHandler decides whether the body counts as parameter data, given the
		// charset found or null.
		boolean isGoodPostedStr = HttpQueryStringHandler.isQueryString(postStr,charsetEnc);
		if(theLogger!=null){
			theLogger.log(Level.FINE, "isGoodPostedStr = "+isGoodPostedStr);
		}
		boolean isGoodQueryString = false;
		// The query string only needs to be non-null and non-empty to be parsed.
		if(queryStr!=null && !"".equals(queryStr)){
			isGoodQueryString = true;
		}
		if(theLogger!=null){
			theLogger.log(Level.FINE, "isGoodQueryString = "+isGoodQueryString);
		}
		if(isGoodQueryString){
			if(isGoodPostedStr){
				try{
					Map map1 = HttpQueryStringHandler.parseQueryString(queryStr,charsetEnc);
					Map map2 = HttpQueryStringHandler.parseQueryString(postStr,charsetEnc);
					setParamMap(HttpQueryStringHandler.combineParameterMaps(map1,map2));
				}catch(Exception e){
					throw new IOException(e.getMessage());
				}
			}else{
				try{
					setParamMap(HttpQueryStringHandler.parseQueryString(queryStr,charsetEnc));
				}catch(Exception e){
					throw new IOException(e.getMessage());
				}
			}
		}else{
			if(isGoodPostedStr){
				try{
					setParamMap(HttpQueryStringHandler.parseQueryString(postStr,charsetEnc));
				}catch(Exception e){
					throw new IOException(e.getMessage());
				}
			}
		}
		if(theLogger!=null){
			theLogger.exiting(this.getClass().getName(),"handleQueryString");
		}
	}
    
    /**
     * Splits a header value on ';' and keeps only the parts that contain '='. Keys are trimmed and
     * lowercased, values only trimmed. For "text/html; Charset=UTF-8" the result is
     * {charset=UTF-8}; a null or blank value gives an empty map.
     */
    private Map toHashMap(String value){
		if(value==null || "".equals(value.trim())){
			return new HashMap(1);
		}
		HashMap ret = new HashMap(10);
			
			StringTokenizer tokens = new StringTokenizer(value, ";");
			while (tokens.hasMoreTokens()) {
				String token = tokens.nextToken();

				if (token != null) {
					int i = token.indexOf('=');

					if (i != -1) {
						ret.put(token.substring(0, i).trim().toLowerCase(),
								token.substring(i + 1).trim());
					}
				}
			}

			return ret;
	}

	public int getContentLength() {
        return contentLength;
    }

    public String getContentType(){
    	return contentType;
    }
    
    public String getInStreamString() {
        return  inStreamString;
    }

    public byte[]  getInStreamBytes() {
        return inStreamBytes;
    }
    
    public Map getHeadersMap(){
        return headersMap;
    }

    /**
     * Returns only the first value. Null comes back when there are no headers, the name is unknown
     * or its value list is empty. The HashMap lookup needs the exact stored name, including case.
     */
    public String getHeader(String hdrName) {
        Map hMap = getHeadersMap();
        if (hMap == null ||
            hMap.isEmpty()) {
            return null;
        }

        Object obj = hMap.get(hdrName);
        if (obj == null) {
            return null;
        }

        Enumeration myEnum = ((Vector) obj).elements();
        if (myEnum.hasMoreElements()) {
            return (String) myEnum.nextElement();
        }
        else {
            return null;
        }
    }

    public Enumeration getHeaderNames() {
        Map hMap = getHeadersMap();
        if (hMap == null ||
            hMap.isEmpty()) {
            return createEmptyEnumeration();
        }

        // Copies the key set into a new Vector, so each call returns a separate snapshot of the
        // names.
        Vector v = new Vector();
        Iterator itr = hMap.keySet().iterator();
        while (itr.hasNext()) {
            Object obj = itr.next();
            v.addElement(obj);
        }

        return v.elements();
    }

    public Enumeration getHeaders(String hdrName) {
        Map hMap = getHeadersMap();
        if (hMap == null ||
            hMap.isEmpty()) {
            return createEmptyEnumeration();
        }

        Object obj = hMap.get(hdrName);
        if (obj == null) {
            return createEmptyEnumeration();
        }
        
        // Enumerates the stored Vector itself rather than a copy.
        Vector vVals = (Vector) obj;
        return vVals.elements();
    }

    private Enumeration createEmptyEnumeration() {
        Vector v = new Vector();
        v.removeAllElements();
        return v.elements();     
    }

    public Map getParamMap(){
    	return paramMap;
    }
    
    /**
     * First value of the parameter; an empty value array gives "", and an unknown name or a null
     * map gives null.
     */
    public String getParameter(String arg) {
    	Object obj = null;
    	if (getParamMap() != null)
        {
     	  obj = getParamMap().get(arg);
        }
        if (obj == null) {
            return null;
        }
        else {
            String[] strAry = (String[]) obj;
            if (strAry.length > 0) {
                return strAry[0];
            }
            else {
                return "";
            }
        }   
    }

    public Enumeration getParameterNames() {
    	if (getParamMap()!=null)
    	{
    		// The keys are enumerated through a Hashtable built from the map.
    		return new Hashtable(getParamMap()).keys();
    	}
    	return new Hashtable().keys();
    }

    public String[] getParameterValues(String arg) {
    	if (getParamMap() == null)
    	{	
    		return null;
    	}
        Object obj = getParamMap().get(arg);
        if (obj == null) {
            return null;
        }

        // Returns the stored array itself, so changes by the caller show up in later lookups.
        return (String[]) obj;
    }
    
    public String getQueryString(){
    	return queryString;
    }
    
    public String getMethod(){
    	return methodStr;
    }
    
    public long getDateStamp(){
    	return dateStamp;
    }
    
    public int getServerPort(){
    	return serverPort;
    }
    
    public boolean getInStreamRead(){
        return inStreamRead;
    }

    public void setContentLength(int length){
        contentLength = length;
    }

    public void setContentType(String type){
        contentType = type;
    }

    /**
     * Keeps bytes and string in step: the bytes come from the string in the platform default
     * charset, and null clears both.
     */
    public void setInStream(String inStreamStr){
        inStreamString  = inStreamStr;
        if(inStreamStr!=null){
            inStreamBytes = inStreamStr.getBytes();
        }else{
            inStreamBytes = null;
        }
    }
    
    public void setHeadersMap(Map map){
    	// A null map is ignored and the previous headers are kept; otherwise the map is copied,
    	// while the Vector values are shared.
    	if(map!=null){
    		headersMap = new HashMap(map);
    	}
    }
    
    public void setParamMap(Map map) {
        // A null map is ignored, which keeps paramMap null when no source was parsed.
        if(map!=null){
        	paramMap = new HashMap(map);
        }
    }
    
    public void setQueryString(String qStr){
    	queryString = qStr;
    }
    
    public void setMethod(String mStr){
    	methodStr = mStr;
    }
    
    public void setDateStamp(long dStmp){
    	dateStamp = dStmp;
    }
    
    public void setServerPort(int sPort){
    	serverPort = sPort;
    }
    
    public void setInStreamRead(boolean inStrmRd){
        inStreamRead = inStrmRd;
    }
    
    
    /**
	 * @param name the attribute name
	 * @return the attribute value, or null if none was captured
	 * 
	 * @see javax.servlet.http.HttpServletRequest#getAttribute(java.lang.String)
	 */
	public Object getAttribute(final String name) {
		if (attributesMap != null) return attributesMap.get(name);
		else return null;
	}

	public Enumeration getAttributeNames() {
		// The same Enumeration instance is returned on every call, so once one caller has walked
		// it, later callers see no elements.
		return attributeNames;
	}

	

	/**
	 * @param attributesMap The attributesMap to set.
	 */
	private void setAttributesMap(final Map attributesMap) {
		// The map is stored by reference, unlike headers and parameters, which are copied.
		this.attributesMap = attributesMap;
		if (attributesMap==null||attributesMap.isEmpty())
		{
			attributeNames = createEmptyEnumeration();
		}
		else{		
			// Names are captured in a Vector now; entries added to the map later do not appear in
			// attributeNames.
			Vector v = new Vector();
			Iterator itr = attributesMap.keySet().iterator();
			while (itr.hasNext()) {
				Object obj = itr.next();
				v.addElement(obj);
			}
			attributeNames = v.elements();
		}
	}

	/**
	 * @return the characterEncoding
	 */
	public String getCharacterEncoding() {
		return characterEncoding;
	}

	/**
	 * @param characterEncoding the characterEncoding to set
	 */
	public void setCharacterEncoding(String characterEncoding) {
		this.characterEncoding = characterEncoding;
	}

	/**
	 * @return the locale
	 */
	public Locale getLocale() {
		return locale;
	}

	/**
	 * @param locale the locale to set
	 */
	public void setLocale(Locale locale) {
		this.locale = locale;
	}
}
