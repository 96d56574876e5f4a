package com.lorrovia.lawsec.authen;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

/**
 * A Wrapper for LawsonRequest class with a HttpServletRequest interface
 */
public class LawsonRequestObject extends HttpServletRequestWrapper {

    public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/authen/Attic/LawsonRequestObject.java,v 1.6.6.1.2.1 2007/08/01 22:32:15 devuser Exp $"; //$NON-NLS-1$

    /**
     * object that stores the actual LawsonRequest instance
     */
    public LawsonRequest _lwsnReq = null;    

    /**
     * public constructor
     * 
     * @param req the initial HttpServletRequest entry point
     * @param requestCacheId an ID that is referred by the HttpServletRequest to load the LawsonRequest instance
     */
    public LawsonRequestObject(HttpServletRequest req, String requestCacheId) {
        super(req);
        // When this leaves _lwsnReq null, every override below passes straight through to the
        // wrapped request.
        _lwsnReq = LawsonRequestCacher.getRequest(requestCacheId);
    }
    
    /**
     * public constructor
     * 
     * @param req the initial HttpServletRequest entry point
     * @param requestCacheId an ID that is referred by the HttpServletRequest to load the LawsonRequest instance
     * @param removeEntry passed to the cache lookup to remove the LawsonRequest instance from the cache
     */
    public LawsonRequestObject(HttpServletRequest req, String requestCacheId, boolean removeEntry) {
        super(req);
        _lwsnReq = LawsonRequestCacher.getRequest(requestCacheId, removeEntry);
    }
    
    /**
     * public method to retrieve the ServletInputStream that can only be read
     * once
     * 
     * @return ServletInputStream representations of the wrapped inputStream
     *         method
     * @throws IOException thrown if something bad happens
     * @throws IllegalStateException if the InputStream has already been read
     */
    public ServletInputStream getInputStream() throws IllegalStateException, IOException {
        Logger theLogger = SSOMgr.getLogger("FSSO"); //$NON-NLS-1$
        if (theLogger != null) {
            theLogger.entering(this.getClass().getName(), "getInputStream"); //$NON-NLS-1$
        }
        
        // if never stored anything in here, just pass-thru
        if (_lwsnReq == null) {
            // No read-once tracking here; the container's own rules for the wrapped request apply.
            return super.getInputStream();
        }

        // check if already read - if already read, just throw an exception
        if (_lwsnReq.getInStreamRead()) {
            if (theLogger != null) {
                theLogger.log(Level.FINE, "InputStream was already read... throwing IllegalStateException"); //$NON-NLS-1$
            }
            throw new IllegalStateException("InputStream already read!"); //$NON-NLS-1$
        }

        // get the stream
        byte[] stream = _lwsnReq.getInStreamBytes();
        if (stream == null) {
            // No body bytes were cached; serve an empty stream, marked as read like any other.
            stream = new byte[0]; // no stream!!
        }
        
        // create a new ByteArrayInputStream from the byte array
        final ByteArrayInputStream bAryInStream = new ByteArrayInputStream(stream);

        // set the inputstream read flag to true, since the getInputStream has been called
        _lwsnReq.setInStreamRead(true);

        if (theLogger != null) {
            theLogger.exiting(this.getClass().getName(), "getInputStream"); //$NON-NLS-1$
        }
        	
        // return the ServletInputStream equivalent
        return new ServletInputStream() {
            public int readLine(byte[] b, int off, int len) {
                if (len <= 0) {
                    return 0;
                }
                int count = 0;
                int c;
                while ((c = bAryInStream.read()) != -1) {
                    b[off++] = (byte) c;
                    count++;
                    if (c == '\n' || count == len) {
                        break;
                    }
                }
                return count > 0 ? count : -1;
            }

            // Returns -1 once all cached bytes have been consumed.
            public int read() {
                return bAryInStream.read();
            }
        };
    }

    /**
     * public method to return the HTTP header string field's value based on the
     * header name - if none passed in yet, just call the super's method
     * 
     * @param headerName the name of the HTTP header field
     */
    public String getHeader(String headerName) {
        if (_lwsnReq == null) {
            return super.getHeader(headerName);
        } else {
            // Once a cached request is present, headers come only from it; a header missing there
            // is not looked up on the wrapped request, unlike getAttribute.
            return _lwsnReq.getHeader(headerName);
        }
    }

    
    /**
     * public method to return an Enumeration object containing all of the
     * header field names - if none passed in yet, just call the super's method
     */
    public Enumeration getHeaderNames() {
        if (_lwsnReq == null) {
            return super.getHeaderNames();
        } else {
            return _lwsnReq.getHeaderNames();
        }
    }

    /**
     * public method to return an Enumeration object containing all of the
     * header field values for a given header field name - if none passed in
     * yet, just call the super's method
     */
    public Enumeration getHeaders(String headerName) {
        if (_lwsnReq == null) {
            return super.getHeaders(headerName);
        } else {
            return _lwsnReq.getHeaders(headerName);
        }
    }

    /**
     * public method that returns the value for the given parameter name -
     * single valued - if none passed in yet, just call the super's method
     */
    public String getParameter(String paramName) {
        if (_lwsnReq == null) {
            return super.getParameter(paramName);
        } else {
            return _lwsnReq.getParameter(paramName);
        }
    }

    
    /**
     * public method that returns a java.util.Map of the param names and values
     * - if none passed in yet, just call the super's method
     */
    public Map getParameterMap() {
        if (_lwsnReq == null) {
            return super.getParameterMap();
        } else {
            // Parameters likewise come only from the cached request, through its getParamMap.
            return _lwsnReq.getParamMap();
        }
    }

    
    /**
     * public method that returns the parameter names
     */
    public Enumeration getParameterNames() {
        if (_lwsnReq == null) {
            return super.getParameterNames();
        } else {
            return _lwsnReq.getParameterNames();
        }
    }

    
    /**
     * public method that returns the parameter values (may multivalued array)
     */
    public String[] getParameterValues(String paramName) {
        if (_lwsnReq == null) {
            return super.getParameterValues(paramName);
        } else {
            return _lwsnReq.getParameterValues(paramName);
        }
    }

    /**
     * public method that returns the queryString
     */
    public String getQueryString() {
        if (_lwsnReq == null) {
            return super.getQueryString();
        } else {
            return _lwsnReq.getQueryString();
        }
    }

    /**
     * public method that returns a BufferedReader for reading the stream
     */
    public BufferedReader getReader() throws IllegalStateException, IOException {
        // if not already initialized, then just call super equiv method
        if (_lwsnReq == null) {
            // The reader below is built on getInputStream, so it uses up the one allowed read and
            // throws if the stream was already read. Bytes are decoded with getCharacterEncoding,
            // or with the platform default charset when that is null.
            return super.getReader();
        }
        
        // we need to read the stream
        String enc = getCharacterEncoding();
        ServletInputStream in = getInputStream();
        return new BufferedReader(enc == null ? new InputStreamReader(in) : new InputStreamReader(in, enc));
    }
    /**
     * public method that returns the content length
     */
    public int getContentLength() {
        if (_lwsnReq == null) {
            return super.getContentLength();
        } else {
            return _lwsnReq.getContentLength();
        }
    }

    /**
     * public method that returns the request method
     */
    public String getMethod() {
        if (_lwsnReq == null) {
            return super.getMethod();
        } else {
            return _lwsnReq.getMethod();
        }        
    }

    /**
     * public method that returns the serverPort
     */
    public int getServerPort() {
        if (_lwsnReq == null) {
            return super.getServerPort();
        } else {
            return _lwsnReq.getServerPort();
        }        
    }
    
    /**
     * public method that returns the content type
     */
    public String getContentType() {
        if (_lwsnReq == null) {
            return super.getContentType();
        } else {
            return _lwsnReq.getContentType();
        }        
    }

    
    /**
     * public method that returns the character encoding of the InputStream - use the cached request's encoding
     */
    public String getCharacterEncoding() {
        if (_lwsnReq == null) {
            return super.getCharacterEncoding();
        } else {
            return _lwsnReq.getCharacterEncoding();
        }        
    }

    
    /**
     * public method that returns the locale instance for the current request
     */
    public Locale getLocale() {
        if (_lwsnReq == null) {
            return super.getLocale();
        } else {
            return _lwsnReq.getLocale();
        }        
    }
    
    
    /**
     * public method that returns the attribute specified by attributeName
     */
    public Object getAttribute(String attributeName) {
        if (_lwsnReq == null) {
            return super.getAttribute(attributeName);
        } else {
            // The wrapped request's attributes take precedence. The cached request is asked only
            // when the wrapped one returns null, so an attribute set on the wrapper hides a cached
            // one of the same name.
            Object obj = super.getAttribute(attributeName);
            if (obj != null) {
                return obj;
            } else {
                return _lwsnReq.getAttribute(attributeName);
            }
        }
    }

    
    /**
     * public method that attempts to retrieve the attributes from super and from the _lwsnReq object
     */
    public Enumeration getAttributeNames() {
        if (_lwsnReq == null) {
            return super.getAttributeNames();
        } else {
            Enumeration attrNames = super.getAttributeNames();
            // hasMoreElements does not consume anything, so attrNames is still complete when it is
            // passed on to be merged.
            if (attrNames != null && attrNames.hasMoreElements()) {  
                // if attrNames has elements, then we can't just use _lwsnReq.getAttributeNames(),
                // need to merge
                return combineEnumerations(attrNames, _lwsnReq.getAttributeNames());
            } else {
                // attrNames is null or empty, no need to merge
                return _lwsnReq.getAttributeNames();
            }
        }
    }
    
    /**
     * private method to combine two enumerations into one without duplicates
     */
    private static Enumeration combineEnumerations(Enumeration firstNames, Enumeration secondNames) {
        // Hashtable keys remove duplicates by equals, so a name present in both requests appears
        // once. For example, {a, b} and {b, c} give three names. The order of the result follows
        // the table, not either input. A null element would make put throw NullPointerException.
        // Both input enumerations are used up.
        Hashtable ht = new Hashtable();        
        // the hashtable enforces uniqueness
        while(firstNames.hasMoreElements()) {
            Object obj = firstNames.nextElement();
            ht.put(obj, obj);
        }
        while(secondNames.hasMoreElements()) {
            Object obj = secondNames.nextElement();
            ht.put(obj, obj);
        }
        // Each key is stored as its own value, so elements() yields the names themselves.
        return ht.elements();
    }
}
