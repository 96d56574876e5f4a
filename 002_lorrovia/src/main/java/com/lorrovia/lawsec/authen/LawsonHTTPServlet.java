package com.lorrovia.lawsec.authen;

import com.lorrovia.lawsec.util.LSLogger;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.logging.Logger;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * This class is the LawsonSecurity container for HTTP servlets. It encapsulates
 * the application specific logic with LawsonSecurity. An application uses this
 * class it must define a String type init parameter called SERVICENAME. This parameter
 * is used by LawsonSecurity to do authentication and authorization.
 *
 */
public class LawsonHTTPServlet extends HttpServlet {
	
	public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/authen/Attic/LawsonHTTPServlet.java,v 1.12.6.1.2.2 2009/06/04 21:14:29 builder Exp $";
	
	/**Methods: service
	 * The service() method will be called to process each request. This method 
	 * is final in the sense that this implementation will not change. The
	 * service() of the super class is called between preService() and
	 * postService() once the request has been authenticated.
	 *
	 * Arguments: httpServletRequest - the request object
	 *			  httpServletResponse - the response object
	 *
	 * Returns: void
 	 *
	 * Exceptions: ServletException, IOException
	 */
	protected final void service(HttpServletRequest httpServletRequest,
			HttpServletResponse httpServletResponse)
			throws ServletException,IOException {
		
		// The logger is fetched on every request, but it is only written to when authentication
		// throws.
		Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.authen");
		
		try {
			// Authentication runs before any subclass hook. A missing SERVICENAME raises
			// ServletException from getServiceName, which is not caught below, so it reaches the
			// container.
			Object tmpObj = LSFLawsonWebAuthentication.assertForAuth(httpServletRequest,
					httpServletResponse,getServiceName());
				
			// A null result (the response already holds a redirect or a page) or a String equal to
			// "false" (any case) stops the request. Any other object counts as authenticated.
			boolean isAuthenticated = (tmpObj != null);
				
			if (tmpObj instanceof String) {
				if (((String)tmpObj).equalsIgnoreCase("false"))
					isAuthenticated = false;
			}
				
			if (isAuthenticated == false) {
				// Nothing is written to the response here, so the request ends with whatever
				// assertForAuth already put in the response.
				return;
			}

			// The order is fixed: preService, then HttpServlet dispatch to doGet/doPost and the
			// rest, then postService. If preService or the handler throws, postService is skipped.
			preService(httpServletRequest,httpServletResponse);
				
			super.service(httpServletRequest,httpServletResponse);
				
			postService(httpServletRequest,httpServletResponse);
		} catch (LSFSecurityAuthenException se) {
			// Write response
			writeErrorPage(httpServletRequest,httpServletResponse);
			
			// The error page is written before logging. The isLoggable check keeps the exception
			// detail string from being built when SEVERE is off.
			if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null))
				LSLogger.log(myLogger, LSLogger.SEVERE,
						"com.lorrovia.lawsec.authen.LawsonHTTPServlet", "service",
						new String[] {"httpServletRequest", "httpServletResponse"}, null,
						"LawsonHTTPServlet got exception. Details: "
						+ AuthenConstants.getExceptionDetails(se));
		}

	}   


	/**Methods: preService
	 * The preService() method will be called before service() gets
	 * called. This method can be overridden if the servlet needs to 
	 * do something before servlet processing begins.
	 *
	 * Arguments: httpServletRequest - the request object
	 *			  httpServletResponse - the response object
	 *
	 * Returns: void
 	 *
	 * Exceptions: ServletException, IOException
	 */
	protected void preService(HttpServletRequest httpServletRequest,
			HttpServletResponse httpServletResponse) 
			throws ServletException, IOException {
	}


	/**Methods: postService
	 * The postService() method will be called after service() gets
	 * called. This method can be overridden if the servlet needs to 
	 * do something after servlet processing ends.
	 *
	 * Arguments: httpServletRequest - the request object
	 *			  httpServletResponse - the response object
	 *
	 * Returns: void
 	 *
	 * Exceptions: ServletException, IOException
	 */
	protected void postService(HttpServletRequest httpServletRequest,
			HttpServletResponse httpServletResponse)
			throws ServletException, IOException {
	}


	/**Method: getServiceName
	 * This method will get the LawsonSecurity service name for
	 * this application. This value is used for authentication and
	 * authorization.
	 *
	 * Arguments: none
	 *
	 * Returns: LawsonSecurity service name
	 *
	 * Exceptions: ServletException if the SERVICENAME init parameter is missing
	 */
	public String getServiceName() throws ServletException {
		// The parameter is read on every call and not cached. Only a missing value is rejected; an
		// empty string is returned as is.
		String serviceName = getInitParameter("SERVICENAME");
		if (serviceName == null) {
			throw new ServletException("SERVICENAME is required as inititial parameter");
		}
			
		return serviceName;
	}

	/**Method: getAuthenContext
  * The method forms and returns an instance of AuthenticationContext
	* for the related incoming HTTP request and response.
	*
	* Arguments: Incoming HttpServletRequest and HttpServletResponse.
	*
	* Returns: Instance of AuthenticationContext.
	*
	* Exception: None
	*
	*/
	protected AuthenticationContext getAuthenContext(HttpServletRequest httpServletRequest,
			HttpServletResponse httpServletResponse) {

		// A new context is built on every call, so nothing is shared between requests.
		return new HTTPAuthContext(httpServletRequest,httpServletResponse);
	}

	/*
	* The method is a convenience method which helps the related servlet in gaining
	* access to the HttpSession object associated with the current incoming Http request.
	*
	* Arguments: Incoming HttpServletRequest and HttpServletResponse.
	*
	* Returns: HttpSession instance.
	*
	* Exception: LSFSecurityAuthenException
	*
	*/
	protected final HttpSession getSession(HttpServletRequest httpServletRequest,
			HttpServletResponse httpServletResponse) throws LSFSecurityAuthenException {
		// This goes through the overridable getAuthenContext, so a subclass override changes which
		// session is returned. The cast throws ClassCastException if the context yields anything
		// but an HttpSession.
		AuthenticationContext authCtx = getAuthenContext(httpServletRequest,httpServletResponse);

		return (HttpSession)authCtx.getSessionObject();
	}

	/*
	* The method writes the generic error page in case of a known/unknown
	* error during runtime processing in the servlet while LawsonSecurity is
	* trying to get the user authenticated/authorized for the incoming
	* httpServletRequest.
	*
	* Arguments: Incoming HttpServletRequest and HttpServletResponse.
	*
	* Returns: None
	*
	* Exception: IOException
	*
	*/
	private final void writeErrorPage(HttpServletRequest httpServletRequest,
			HttpServletResponse httpServletResponse)
			throws IOException {

		// The content type is set before getWriter so that the writer's character encoding follows
		// it. The status code is not changed, and the writer is neither flushed nor closed here.
		httpServletResponse.setContentType("text/html");
		PrintWriter out = httpServletResponse.getWriter(); 					 
		out.println("<html>");
		out.println("<body>");
		out.println("<head>");
		out.println("<title>Lawson Security</title>");
		out.println("</head>");
		out.println("<body>");
		out.println("<PRE>");
		out.println("Encountered an error during security evaluation. Please contact your system administrator.");
		out.println("</PRE>");
		out.println("</body>");
		out.println("</html>");
	}
}
