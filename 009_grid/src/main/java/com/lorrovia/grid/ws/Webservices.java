package com.lorrovia.grid.ws;

import javax.xml.ws.Endpoint;

/**
 * Shared constants plus the contract for the web service transport provider.
 */
public interface Webservices {

	public final static String FILE_VERSION = "$Revision: 7573 $ $HeadURL: svn://vcs.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/ws/Webservices.java $";
	public final static String WSDL_EXTENSION = "?wsdl";
	public final static String HTTP_GRID_SESSION = "GridSession";
	public final static String GRID_WS_PROTOCOL = "gridws";
	public final static String GRID_WS_URI_IDENT = GRID_WS_PROTOCOL + "://";
	public final static String TRANSPORT_ID = "http://lorrovia.com/ws/transports/grid";
	public final static String HTTP_AUTHORIZATION = "Authorization";
	public final static String HTTP_BASIC_AUTH_PREFIX = "Basic ";
	public final static String HTTP_BASIC_AUTH_REALM = "Basic  realm=";
	public final static String HTTP_CONNECTION = "Connection";
	public final static String HTTP_CONNECTION_CLOSE = "Close";
	public final static String HTTP_CONTENT_LENGTH = "Content-Length";
	public final static String HTTP_WWW_AUTHENTICATE = "WWW-Authenticate";

	// SOAP stuff
	public final static String SOAP_PREFIX = "soap";
	/**
	 * SOAP 1.1 envelope namespace. Fault binds SOAP_PREFIX to it on the Envelope element.
	 */
	public final static String SOAP11_NS = "http://schemas.xmlsoap.org/soap/envelope/";

	public final static String SOAP_ENVELOPE = "Envelope";
	public final static String SOAP_BODY = "Body";
	public final static String SOAP_FAULT = "Fault";
	public final static String SOAP_FAULTCODE = "faultcode";
	/**
	 * The fault code values carry a literal "soap:" prefix. They only resolve while SOAP_PREFIX
	 * stays "soap" and is bound to SOAP11_NS.
	 */
	public final static String SOAP_FAULTCODE_SERVER = "soap:Server";
	public final static String SOAP_FAULTCODE_CLIENT = "soap:Client";
	public final static String SOAP_FAULTSTRING = "faultstring";
	
	// Misc
	public final static int SC_OK = 200;
	public final static int SC_UNAUTHORIZED = 401;
	public final static int SC_INTERNAL_SERVER_ERROR = 500;

	/**
	 * Initialization.
	 */
	public void init();
	
	/**
	 * Get transport provider class name.
	 */
	public String getProviderClass();
	
	/**
	 * Create a publication endpoint for given implementation of an
	 * interface describing the webservice contract.
	 * The interface is an XMLBeans-generated interface class.
	 * 
	 * @param path name of the service
	 * @param iClass XMLBeans interface class
	 * @param impl implementation
	 * @return the published service endpoint
	 */
	public Endpoint publishXMLBeansEndpoint(String path, Class<?> iClass, Object impl);
}
