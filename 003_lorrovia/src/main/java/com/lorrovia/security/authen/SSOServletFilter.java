/*
 * Servlet filter that passes each request through a web authenticator for the DSSO service before
 * the rest of the chain runs. init records in a servlet-context attribute that SSO is enabled and
 * creates the authenticator. doFilter then turns the returned action into a response or lets the
 * chain continue. Any exception in doFilter is printed and rethrown as a ServletException.
 */
package com.lorrovia.security.authen;

import com.lorrovia.common.util.logging.Message;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.interfaces.LawsonWebAuthenticator;
import com.lorrovia.security.interfaces.actions.AuthenticationAction;
import com.lorrovia.security.interfaces.actions.CompleteIdentityAction;
import com.lorrovia.security.interfaces.actions.ContinueAction;
import com.lorrovia.security.interfaces.actions.LoginPageAction;
import com.lorrovia.security.interfaces.actions.RedirectAction;
import com.lorrovia.security.spi.CommonAuthenticationFactory;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class SSOServletFilter
    implements Filter
{

    public SSOServletFilter()
    {
    }

    public void init(FilterConfig config)
        throws ServletException
    {
        boolean useSso = true;
        // useSso is fixed to true, so the attribute always reads true and the authenticator is
        // always requested; if creating it fails, the filter does not start.
        config.getServletContext().setAttribute("com.lorrovia.security.isSsoEnabled", new Boolean(useSso));
        if(useSso)
            try
            {
                String serviceName = "DSSO";
                lwa = CommonAuthenticationFactory.getWebAuthenticator(null, serviceName);
            }
            catch(GeneralLawsonSecurityException e)
            {
                e.printStackTrace();
                String message = "Error: SSO Configuration error, class com.lorrovia.security.authen.LawsonWebAuthenticator not created.";
                System.out.println(message);
                throw new ServletException(message, e);
            }
    }

    public void destroy()
    {
    }

    public void doFilter(ServletRequest servletRequest, ServletResponse servletResponse, FilterChain chain)
        throws IOException, ServletException
    {
        try
        {
            HttpServletRequest httpServletRequest = (HttpServletRequest)servletRequest;
            HttpServletResponse httpServletResponse = (HttpServletResponse)servletResponse;
            // lwa is null only if init did not set it, and in that case every request goes
            // straight down the chain.
            if(lwa != null)
            {
                AuthenticationAction action = lwa.assertForAuth(httpServletRequest, httpServletResponse);
                // A redirect or login page ends the request here; after any other handled action,
                // the chain still continues below, after whatever was written here.
                if(action instanceof RedirectAction)
                {
                    ((RedirectAction)action).setRedirect(httpServletRequest, httpServletResponse);
                    return;
                } else
                if(action instanceof ContinueAction)
                    httpServletResponse.getOutputStream().print("Successful test of SSO Configuration");
                else
                if(action instanceof LoginPageAction)
                {
                    // The login page is built from /login.html filled with the action's values,
                    // and the chain is not called after it is written.
                    String loginPage = lwa.getLoginPageWithValues("/login.html", (LoginPageAction)action);
                    httpServletResponse.getOutputStream().write(loginPage.getBytes());
                    return;
                } else
                if(action instanceof CompleteIdentityAction)
                {
                    // An incomplete identity gets this message written ahead of whatever the rest
                    // of the chain sends.
                    Message msg = new Message(AuthenMessages.class, "security.authen.invalid_identity");
                    httpServletResponse.getOutputStream().print(msg.getFormattedMessage());
                } else
                {
                    // An unknown action type aborts the request, and the outer catch then wraps
                    // this ServletException again with the SSO error prefix.
                    throw new ServletException((new StringBuilder()).append("Cannot handle action type ").append(action.getType()).toString());
                }
            }
            chain.doFilter(httpServletRequest, httpServletResponse);
        }
        catch(Exception e)
        {
            // Every failure, including the ServletException above, is printed to standard output
            // and rethrown with its message prefixed by Error: SSO exception.
            e.printStackTrace();
            String s = (new StringBuilder()).append("Error: SSO exception. ").append(e.getMessage()).toString();
            System.out.println(s);
            throw new ServletException(s, e);
        }
    }

    public static String version = ":@(#)$Header$";
    private static final String SSO_KEY = "com.lorrovia.security.isSsoEnabled";
    private Class ssoClass;
    /**
     * Created once in init and shared by every request that passes through this filter.
     */
    private LawsonWebAuthenticator lwa;

}
