package com.lorrovia.security.authen;

import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * sample servlet for use on toolkit
 * <p/>
 * this servlet shows no security enforcement. We will rely on the SSO,
 * in this case the toolkit portal, to initiate authentication.
 *
 * This servlet also, unlike other SSO servlets, has knowledge of the
 * Toolkit portal, in terms of initiating the logout process
 */
public class ToolkitServlet
        extends BaseAuthenticationServlet

{
    public static final String WhatStr = "@(#)$Header$";
    static final long          serialVersionUID = 98945688901234L;

    protected void lawsonInit(ServletConfig config) throws ServletException
    {
        try
		{
        	String isPrimaryString = getInitParameter("ISPRIMARY");
        	// Only a case-insensitive "true" makes this the primary. A missing or any other value
        	// selects false.
        	if (isPrimaryString != null && isPrimaryString.equalsIgnoreCase("true"))
			{
        		serviceName = LawsonAuthentication.getMachineAsServiceName(true);
			}
        	else
        	{
        		serviceName = LawsonAuthentication.getMachineAsServiceName(false);
        	}
     
		}
        catch (GeneralLawsonSecurityException e)
        {
         	// Security failures are rethrown as ServletException, the only checked type this
         	// method may throw.
         	throw new ServletException(e);
        }
        
        try
        {
        	// Runs after serviceName is set, because getAssertingServiceName() supplies it for
        	// this registration.
        	getWebAuthenticator().registerSessionEventNotifier(getAssertingServiceName(),new ToolkitServletSessionEventNotifier()); 
        }
        catch (GeneralLawsonSecurityException e)
        {
         	throw new ServletException(e);
        }
    }
    /**
     * lawson web authenticator may request name of service from which to get identity
     * 
     * this is used for the purpose of authorization logic
     * 
     * @return the asserting service name
     */
    protected String getAssertingServiceName()
    {
        return serviceName;
    }

     /**
     * lawson web authenticator may request the roles of the actor
     * 
     * this is used for the purpose of authorization logic
     * 
     * @return the actor roles
     */
     protected List getActorRoles()
    {
        // A new single-entry list on each call, so a caller changing it does not affect later
        // calls.
        List lstRole = new ArrayList();
        lstRole.add("LawsonAuthenticated");
        return lstRole;
    }
 
    /**
     * GET naturally comes in at this entry point
     * @param req
     * @param res
     * @throws ServletException
     * @throws IOException
     */
    protected void doGet(HttpServletRequest req, HttpServletResponse res)
            throws ServletException, IOException
    {
        // GET and POST get identical handling.
        process(req, res);
    }

    /**
     * POST naturally comes in at this entry point
     * @param req
     * @param res
     * @throws ServletException
     * @throws IOException
     */
    protected void doPost(HttpServletRequest req, HttpServletResponse res)
            throws ServletException, IOException
    {
        process(req, res);
    }
    /**
     * process the request and return the output to the response stream
     * @param req
     * @param res
     * @throws ServletException
     * @throws IOException
     */
    public void process(HttpServletRequest req, HttpServletResponse res)
            throws ServletException, IOException
    {
        // assume we are logged in, lawson authenticator will be within this container
        // and intercept all access paths for resources

        // and we provide some output
        try
        {
            // No access check is made here. The page goes to whoever reaches it, relying on the
            // authenticator in front of this servlet.
            res.getOutputStream().print("<html><body>");
            res.getOutputStream().print("<h1>Successful test of SSO Configuration</h1>");
            // The logout URL is resolved per request. A failure there becomes a ServletException
            // after the earlier markup has already been printed.
            res.getOutputStream().print("<br/>" + "<a align=\"center\" href=\"" + getWebAuthenticator().getLogoutURL(req, res, null) + "\">Logout</a>");
            res.getOutputStream().print("</body></html>");
        }
        catch (GeneralLawsonSecurityException e)
        {
            throw new ServletException(e);
        }
    }

}
