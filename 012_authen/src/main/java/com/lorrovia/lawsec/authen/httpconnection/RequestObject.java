package com.lorrovia.lawsec.authen.httpconnection;

/**
 * This class implements a mutable object designed to be used as a parameter
 * on the execute methods of the LawsonHttpConnection class
 * 
 * The members are interpreted based on what is necessary. You can think of 
 * this as a general container that has all the methods you will need to call.
 * 
 */
public class RequestObject {

	public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/authen/httpconnection/Attic/RequestObject.java,v 1.5.6.1 2006/12/19 18:55:39 kwhite Exp $";

	private String url = null;
	private String httpProtocol = null;
	private String httpHost = null;
	private int httpPort = 80;
	private String servicePath = null;
	private String method = null;
	private Object data = null;
	private String contentType = "text/plain";
	private String encoding = "ISO-8859-1";
	
	public RequestObject() {}


	/**
	 * Constructs a request object with a URL, data object, and method
	 * 
	 * @param url			a String containing the url of the service
	 * @param data			the Object to send as transaction data
	 * @param method		a String containing the HTTP method
	 */
	public RequestObject(String url, Object data, String method) {
		this.url = url;
		this.data = data;
		this.method = method;
	}
	
	/**
	 * Constructs a GET request object with a URL
	 * 
	 * @param url		a String containing the unencoded URL
	 */
	public RequestObject(String url) {
		this.url = url;
		this.method = "GET";
	}
	
	/**
	 * Constructs a GET request object with a protocol, host, port, and service path
	 * 
	 * @param httpProtocol		a String containing the http protocol 'http' or 'https'
	 * @param httpHost			a String containing the host
	 * @param httpPort			an int for the port
	 * @param servicePath		a String for the service path (everything after host
	 * 							and port)
	 */
	public RequestObject(String httpProtocol, String httpHost, int httpPort, 
		String servicePath) {
		this.httpProtocol = httpProtocol;
		this.httpHost = httpHost;
		this.httpPort = httpPort;
		this.servicePath = servicePath;
		this.method = "GET";
	}
	
	/**
	 * Constructs a request object with a protocol, host, port, service path, data object and method
	 * 
	 * @param httpProtocol	a String
	 * @param httpHost		a String
	 * @param httpPort		an int
	 * @param servicePath	a String
	 * @param data			the Object to send as transaction data
	 * @param method		a String containing the method
	 */
	public RequestObject(String httpProtocol, String httpHost, int httpPort, 
		String servicePath, Object data, String method) {
		this.httpProtocol = httpProtocol;
		this.httpHost = httpHost;
		this.httpPort = httpPort;
		this.servicePath = servicePath;
		this.data = data;
		this.method = method;
	}
	
	/**
	 * Constructs a request object with a Url, data object, and method
	 * 
	 * @param url			a String containing the url of the service
	 * @param data			the Object to send as transaction data
	 * @param method		a String containing the method
	 * @param contentType	a String
	 * @param encoding		a String containing the character encoding for the service
	 */
	public RequestObject(String url, Object data, String method,
			String contentType, String encoding) {
		this.url = url;
		this.data = data;
		this.method = method;
		this.contentType = contentType;
		this.encoding = encoding;
	}
	
	/**
	 * Constructs a request object with a protocol, host. port, service path, data object, method and encoding
	 * 
	 * @param httpProtocol	a String
	 * @param httpHost		a String
	 * @param httpPort		an int
	 * @param servicePath	a String
	 * @param data			the Object to send as transaction data
	 * @param method		a String containing the method
	 * @param contentType	a String
	 * @param encoding		a String containing the character encoding for the service
	 */
	public RequestObject(String httpProtocol, String httpHost, int httpPort, 
		String servicePath, Object data, String method,
		String contentType, String encoding) {
		this.httpProtocol = httpProtocol;
		this.httpHost = httpHost;
		this.httpPort = httpPort;
		this.servicePath = servicePath;
		this.data = data;
		this.method = method;
		this.contentType = contentType;
		this.encoding = encoding;
	}
	
	public void setUrl(String url) {
		this.url = url;
	}
	
	protected String getUrl() {
		return url;
	}
	
	public void setHttpProtocol(String httpProtocol) {
		this.httpProtocol = httpProtocol;
	}
	
	protected String getHttpProtocol() {
		return httpProtocol;
	}
	
	public void setHttpHost(String httpHost) {
		this.httpHost = httpHost;
	}
	
	protected String getHttpHost() {
		return httpHost;
	}
	
	public void setHttpPort(int httpPort) {
		this.httpPort = httpPort;
	}
	
	protected int getHttpPort() {
		return httpPort;
	}
	
	public void setServicePath(String servicePath) {
		this.servicePath = servicePath;
	}
	
	protected String getServicePath() {
		return servicePath;
	}
	
	public void setData(Object data) {
		this.data = data;
	}
	
	protected Object getData() {
		return data;
	}
	
	public void setMethod(String method) {
		this.method = method;
	}
	
	protected String getMethod() {
		return method;
	}
	
	public void setContentType(String contentType) {
		this.contentType = contentType;
	}
	
	protected String getContentType() {
		return contentType;
	}
	
	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}
	
	protected String getEncoding() {
		return encoding;
	}

}
