package com.lorrovia.security.authen;

import com.lorrovia.common.util.logging.Message;
import com.lorrovia.security.common.CommonMessages;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.interfaces.SecurityContext;
import com.lorrovia.security.interfaces.actions.AuthenticationAction;
import com.lorrovia.security.interfaces.actions.ContinueAction;
import com.lorrovia.security.interfaces.actions.RedirectAction;
import com.lorrovia.security.interfaces.actions.StopAction;
import com.lorrovia.security.interfaces.managers.LawsonContextManager;
import com.lorrovia.security.spi.CommonAuthenticationFactory;
import com.lorrovia.security.spi.ManagerFactory;

import java.io.IOException;
import java.util.Date;
import java.util.Locale;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class SSOSecured extends HttpServlet {

	public static final String WhatStr = "@(#)$Header$";
	static final long serialVersionUID = 98945688901234L;

	/**
	 * Initializer method called when servlet is started. Calls to the superclass to
	 * handle the necessary Servlet initialization.
	 * 
	 * @param config
	 *            The servlet config object with Servlet parameters
	 * @throws ServletException
	 *             Thrown when the init method fails.
	 */
	public void init(ServletConfig config) throws ServletException {

    super.init(config);

    // Check for ISPRIMARY parameter (if true then we keep it as true, else we leave it false)
    String isPrimaryString = getInitParameter("ISPRIMARY");
    // Only a case-insensitive "true" sets the flag, and a missing or other value leaves it
    // unchanged. isPrimary is static, so once any instance sets it, every instance of this servlet
    // sees true.
    if(isPrimaryString != null && isPrimaryString.equalsIgnoreCase("true")) {
    	this.isPrimary = true;
    }
    
    try {
      // A failure here is rethrown as ServletException, so the container does not put the servlet
      // into service.
      LawsonAuthentication.initialize();
    }catch (GeneralLawsonSecurityException e) {
      throw new ServletException (e);
    }
   }
   
	/**
	 * Method called when a GET request is made.  This method only calls the process method
	 * to handle both GET and POST requests the same way.  The Servlet specification states
	 * that both these methods should be handled in the same manner when they need to be
	 * handled differently these methods should both be overridden.
	 * @param req The HTTP request sent to the servlet.
	 * @param res The HTTP response that come from the servlet.
	 * @throws IOException Thrown for invalid requests and responses.
	 */
	public final void doGet(HttpServletRequest req, HttpServletResponse res) throws IOException {
		process(req, res);
	}
	
	/**
	 * Method called when a POST request is made.  This method only calls 
	 * the process method to handle both GET and POST requests the same way.  
	 * The Servlet specification states that both these methods should be 
	 * handled in the same manner when they need to be handled differently 
	 * these methods should both be overridden.
	 * @param req The HTTP request sent to the servlet.
	 * @param res The HTTP response that will be returned from the servlet.
	 * @throws IOException Thrown for invalid requests and responses.
	 */
	public final void doPost(HttpServletRequest req, HttpServletResponse res) throws IOException {
		process(req, res);
	} 
	
	/**
	 * Processes both GET and POST requests since they should be handled the same 
	 * in this servlet.
	 * @param req The HTTP request sent to the servlet.
	 * @param res The HTTP response that will be returned from the servlet.
	 * @throws IOException Thrown for invalid requests and responses.
	 */
	private final void process(HttpServletRequest req, HttpServletResponse res) throws IOException {
		boolean traceLogging = false;
	    SecurityWebRequestContext webRequestCtx = null;
		try {
      req.setAttribute("_action", "LOGIN");
      webRequestCtx = new SecurityWebRequestContext(getServletContext(), req, res);
      
      // Creates SecurityContext and set it in webRequestCtx
      Locale locale = req.getLocale();
      // Each request runs under a system user context for product line GEN with the request's
      // locale, not as the end user.
      LawsonSystemUserContextImpl userCtx = new LawsonSystemUserContextImpl("LOCAL", null, "GEN", locale);

      ManagerFactory mf = CommonAuthenticationFactory.getManagerFactory();
      LawsonContextManager lcm = mf.getContextManager();
      Object nativeRuntimeCtx = lcm.getNativeRuntimeContext(userCtx);
      SecurityContext secCtx = new LawsonSecurityContextImpl(userCtx, nativeRuntimeCtx);
      webRequestCtx.setUserSecurityContext(secCtx);

      webRequestCtx.setSvcMgr(mf.getClntServiceManager(secCtx));

      // Turn off Caching
		setNoCacheHeaders(webRequestCtx);
			
		webRequestCtx.setServletContext(getServletContext());

		traceLogging = webRequestCtx.getMessageProducer().acceptsTrace(this);
		if (traceLogging) {
			Message msg = new Message(CommonMessages.class, "security.serverconnection.METHOD_ENTERED", new Object[] { "process", "none" });
			webRequestCtx.getMessageProducer().logTrace(msg);
		}

		// Get ServiceInteractor
		ISSOServiceInteractor interactor = new CommonInternalLawsonWebAuthFactory(SSOServlet.class.getClassLoader()).getSSOServiceInteractor(webRequestCtx,this.isPrimary);
		
		// process request
		    AuthenticationAction action = interactor.processRequest(webRequestCtx);
		  
		    // handle action. If the action is a StopAction then we know we can leave the HTTP response
		    //    blank. (or at least we should, the action should not try to write anything to
		    //    the web response.)
		    if (action == null || action instanceof StopAction) {
		      return;
		    }
		    else if (action instanceof ContinueAction) {
		      return;
		    }
		    else if (action instanceof RedirectAction) {
		      RedirectAction act = (RedirectAction)action;
		      act.setRedirect(webRequestCtx.getReq(), webRequestCtx.getRes());
		      return;
		    }
		}
		catch (GeneralLawsonSecurityException e) {
			// The header is set before the error page is written, so it is still sent.
			// webRequestCtx may be null if its constructor threw.
			res.setHeader("SSO_STATUS", "ExceptionError");
			DefaultWebErrorMessageHandler def = new DefaultWebErrorMessageHandler();
			def.writeMsgPage(webRequestCtx, e);
			return;
		}
		finally {
			// traceLogging becomes true only after the context exists, so a failure before that
			// logs no exit message.
			if (traceLogging && webRequestCtx != null) {
				Message msg = new Message(CommonMessages.class, "security.common.METHOD_EXITED", new Object[] { "process", "none" });
				webRequestCtx.getMessageProducer().logTrace(msg);
			}
		}
	}
	
	/**
	 * Sets the HTTP header to prevent all browser caching of the login credentials.
	 * @param webRequestCtx The webAuth context.
	 */
	private void setNoCacheHeaders(SecurityWebRequestContext webRequestCtx) {

		boolean traceLogging = webRequestCtx.getMessageProducer().acceptsTrace(this);
		if (traceLogging) {
			Message msg = new Message(CommonMessages.class, "security.serverconnection.METHOD_ENTERED", new Object[] { "setNoCacheHeaders", "none" });
			webRequestCtx.getMessageProducer().logTrace(msg);
		}

		long currTime = (new java.util.Date()).getTime();
		
		// This is important.  The response should specify no caching at all otherwise
		// passwords etc could accidently be cached.
		if (traceLogging) {
			String logstr = "	res.setHeader(\"Pragma\", \"No-cache\");\n" + 
							"	_res.setHeader(\"Cache-Control\", \"No-cache\");\n" + 
							"	res.setDateHeader(\"Expires\", 1900);\n" + 
							"	res.setDateHeader(\"Last-Modified\", " + currTime + ");\n";
			Message msg = new Message("Setting headers to prevent browser caching... \n" + logstr);
			webRequestCtx.getMessageProducer().logTrace(msg);
		}
		
		webRequestCtx.getRes().setHeader("Pragma", "No-cache");
		webRequestCtx.getRes().setHeader("Cache-Control", "No-cache");
		// An Expires time of 0 is the epoch, already in the past, so the response is stale at
		// once. Last-Modified carries the current time.
		webRequestCtx.getRes().setDateHeader("Expires", 0L);
		webRequestCtx.getRes().setDateHeader("Last-Modified", currTime);

		if (traceLogging) {
			Message msg = new Message(CommonMessages.class, "security.common.METHOD_EXITED", new Object[] { "setNoCacheHeaders", "none" });
			webRequestCtx.getMessageProducer().logTrace(msg);
		}
	}

	private static boolean isPrimary = false; // If this variable is true then this is the Primary Service SSO Interactor

}
