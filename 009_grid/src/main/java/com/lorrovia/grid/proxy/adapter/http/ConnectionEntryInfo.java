package com.lorrovia.grid.proxy.adapter.http;

import java.io.Serializable;

/**
 * States the connection entry information from the intercepted request.
 */
public class ConnectionEntryInfo implements Serializable {
    /** Serialisable version number */
    private static final long serialVersionUID = 1L;

    /** The scheme used for the connection.
     */
    public enum Scheme {
        /**
         * httpName is the lowercase scheme text put before "://" in absolute links. For example,
         * HTTPS gives "https".
         */
        HTTP("http"), HTTPS("https");

        private final String httpName;

        Scheme(String httpName) {
            this.httpName = httpName;
        }

        public String httpName() {
            return httpName;
        }
    }

    /** The scheme request was received on */
    private Scheme scheme;
    /** The request line received */
    private String requestLine;
    /** The request-uri received */
    private String requestURI;

    /** 
     * Set the request scheme.
     * @param scheme the scheme
     */
    public void setScheme(Scheme scheme) {
        // All fields start as null. GridHtmlPages.addWsdlPage reads the scheme whenever the
        // request carries a non-empty Host header, so it must be set by then.
        this.scheme = scheme;
    }
    
    /** 
     * Get the request scheme.
     * @return the scheme
     */
    public Scheme getScheme() {
        return scheme;
    }

    /** 
     * Set the request-uri.
     * @param requestURI the request-uri
     */
    public void setRequestURI(String requestURI) {
        this.requestURI = requestURI;
    }

    /** 
     * Get the request uri.
     * @return the requestURI
     */
    public String getRequestURI() {
        return requestURI;
    }

    /** 
     * Set the requestLine.
     * @param requestLine the requestLine
     */
    public void setRequestLine(String requestLine) {
        this.requestLine = requestLine;
    }

    /** 
     * Get the requestLine.
     * @return the requestLine
     */
    public String getRequestLine() {
        return requestLine;
    }
}
