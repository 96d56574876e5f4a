package com.lorrovia.bpm.webcomponents;

import com.lorrovia.bpm.remotedb.AccessDb;
import com.lorrovia.bpm.remotedb.DbSecurity;

import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.PrintWriter;
import java.rmi.Naming;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpUtils;

/**
 * Servlet which acts as base class for other servlets 
 * Reads the initial parameters and
 * handles rmi lookup on the remote db security server
 * 
 */

public abstract class RmiBaseServlet
     extends HttpServlet
{

        /** 
         *  version - (Class) file version and timestamp information.
         */
        static public String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/webcomponents/Attic/RmiBaseServlet.java,v 1.3.6.1 2006/12/19 18:54:37 devuser Exp $";


    
	public static final String RMIHOSTNAME = "dbRmiHostName";
	public static final String RMIPORTNUM = "dbRmiPortNum";
	public static final String LOCALDB = "localDb";
	public static final String DEFAULT_RMIHOSTNAME = "localhost";
	public static final String DEFAULT_RMIPORTNUM = "2099";
	public static final boolean DEFAULT_LOCALDBACCESSMODE = false;
	/** The classes that the clients' calls hold: MethodObject, RemoteCallMethodObject and their arguments */
	protected static final ObjectInputFilter CALL_FILTER = ObjectInputFilter.Config.createFilter(
		"com.lorrovia.bpm.db.model.impl.daservlet.MethodObject;com.lorrovia.bpm.db.model.helper.*;"
		+ "com.lorrovia.bpm.remotecaller.RemoteCallMethodObject;com.lorrovia.bpm.processflow.workFlow.flowGraph.RMRemoteAttribute;"
		+ "com.lorrovia.bpm.processflow.workFlow.flowGraph.RMRemoteService;java.lang.*;java.util.ArrayList;java.util.Vector;!*");

    protected String rmiHostName = DEFAULT_RMIHOSTNAME;
    protected String rmiPortNumber = DEFAULT_RMIPORTNUM;
    protected boolean localDbAccessMode = DEFAULT_LOCALDBACCESSMODE;
    
	private DbSecurity sec= null;

	/** init
	*	overide of base class method to get parameter values
	*   the parameters are either initialization or deployment
	*	descriptor parameters set in the web.xml file,
	*	falling back to system properties and defaults
	*		dbRmiHostName
	*		dbRmiPortNum
	*		localDb
	*/
	public void init(ServletConfig config)
    	throws ServletException
    {
        // This must run first, because getInitParameter reads from the config stored by the
        // superclass.
        super.init(config);

        rmiHostName = getInitParameter(RMIHOSTNAME);
        rmiPortNumber = getInitParameter(RMIPORTNUM);
        String localDbStr = getInitParameter(LOCALDB);

        // Precedence for each setting is init parameter, then system property, then the built-in
        // default.
        rmiHostName = getRMIHost( rmiHostName );
        rmiPortNumber =  getRMIPort( rmiPortNumber );
        localDbAccessMode =  getAccessMode( localDbStr );
    }

    /** getRMIHost
     * 
	 * Scan for system property value if missing
	 * Return default
	 */
	private String getRMIHost(String hostName )
	{
		// An empty init parameter counts as missing, the same as null.
		if(hostName == null || hostName.length() == 0) {
			hostName = System.getProperty(RMIHOSTNAME);
		}

		if(hostName == null || hostName.length() == 0) {
			hostName = DEFAULT_RMIHOSTNAME;
		}

		return hostName;
	}
	
    /**  getRMIPort 
     * 
	 * Scan for system property value if missing
	 * Return default
     */
	private String getRMIPort(String RMIPortNumber )
	{
		if(RMIPortNumber == null || RMIPortNumber.length() == 0) {
			RMIPortNumber = System.getProperty(RMIPORTNUM);
		}
		if(RMIPortNumber == null || RMIPortNumber.length() == 0) {
			RMIPortNumber = DEFAULT_RMIPORTNUM;;
		}
		
		return RMIPortNumber;
	}
	
    /**  getAccessMode 
     * 
	 * Scan for system property value if missing
	 * Return default
     */
	private boolean getAccessMode(String accessModeString ) {

		// Only "1" or "0" are taken from the init parameter; any other value, such as "true",
		// falls through to the system property.
		if(accessModeString == null || (!accessModeString.equals("1")&& !accessModeString.equals("0"))) {
			accessModeString = System.getProperty(LOCALDB);
		}
		
		boolean localDbmode = false;
		if (accessModeString != null) {
			if (accessModeString.equals("1") || accessModeString.equals("0")) { 
				// A property value other than "1" or "0" is ignored and the mode stays false.
				localDbmode = (accessModeString.equals("1")) ? true : false;			
			}
		}

		return localDbmode;
	}


	/**  
	 * lowkup the rmi remote server at registered host
     * returns the server object
	 */
	protected AccessDb lookupRmiServerObject()
		throws ServletException
	{
		String rmiAddress =
			"rmi://"
				+ rmiHostName
				+ ":"
				+ rmiPortNumber
				+ "/dbSecurity";

		AccessDb server;
		try {
			// This synchronized block needs to be here. Otherwse two threads could get
			// in here simultaneously if the first request to the servlet is at about the
			// same time.
			synchronized (this) {
				// The registry lookup runs once and its result is cached in sec for later calls.
				if (sec == null) {
					sec = (DbSecurity) Naming.lookup(rmiAddress);
				}
				// Each call returns a new AccessDb from the shared DbSecurity.
				server = sec.getNewAccessDb();
			}
		}
		catch (Exception e) {
			// Clearing the cache makes the next call repeat the registry lookup.
			sec = null;
			e.printStackTrace();
			throw new ServletException("Error: Unable to lookup RMI object " + rmiAddress);
		}
	
		return server;

	}

	/**  
	 *  doGet
	 *  Used to display the servlet initialzation parameter set from the web.xml file
	 * 	depending upon the deployment descriptor value as well as any reasonable default values
	 * 
	 *  If applicable retrieve the state of the remote server process
     */
	protected void doGet(
		HttpServletRequest httpServletRequest,
		HttpServletResponse httpServletResponse)
		throws ServletException, IOException
	{

		httpServletResponse.setContentType("text/xml");
		String rmiServerResult= "success"; 
		try {
			// The returned object is discarded; this call only checks reachability, and on success
			// it fills the sec cache.
			lookupRmiServerObject();			
		}
		catch (ServletException se)
		{
			se.printStackTrace();
			// A lookup failure is reported in the Status element instead of failing the request.
			rmiServerResult = "fail"; 
		}
		
		// Echo ServerStatus parameters
		String requestUrl = escapeXml(HttpUtils.getRequestURL(httpServletRequest).toString());
		String requestType = escapeXml(httpServletRequest.getMethod());

		StringBuffer sb = new StringBuffer();
		String newline = System.getProperty("line.separator");
		sb.append("<?xml version=\"1.0\"?>");		
		sb.append("<ServerStatus>");		
		sb.append("<Request>" + requestType + "</Request>");
		sb.append(newline);		
		sb.append("<Url>" + requestUrl +"</Url>" );
		sb.append(newline);					
		
		// print out the current init-param values
		sb.append("<init-param>" );
		// The boolean prints as "true" or "false", so it is not escaped.
		sb.append("<" + LOCALDB + ">" +localDbAccessMode   + "</" + LOCALDB + ">");		
		sb.append(newline);					
		sb.append("<" + RMIHOSTNAME + ">"        +escapeXml(rmiHostName)        + "</" + RMIHOSTNAME + ">");
		sb.append(newline);					
		sb.append("<" + RMIPORTNUM + ">"         +escapeXml(rmiPortNumber)      + "</" + RMIPORTNUM +">");
		sb.append(newline);					
		sb.append("</init-param>");
		sb.append(newline);					
		sb.append("<Status>" + rmiServerResult + "</Status>");		
		sb.append("</ServerStatus>");		

		httpServletResponse.setContentType("text/xml");
		PrintWriter p = httpServletResponse.getWriter();
		p.println(sb.toString());
		return;

	}

	/**
	 * Encodes text for use as XML element content.
	 */
	private static String escapeXml(String s)
	{
		// A null input comes back as null, not as an empty string.
		if (s == null) {
			return null;
		}
		StringBuffer out = new StringBuffer(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
				case '&': out.append("&amp;"); break;
				case '<': out.append("&lt;"); break;
				case '>': out.append("&gt;"); break;
				case '"': out.append("&quot;"); break;
				case '\'': out.append("&apos;"); break;
				default: out.append(c);
			}
		}
		return out.toString();
	}

}
