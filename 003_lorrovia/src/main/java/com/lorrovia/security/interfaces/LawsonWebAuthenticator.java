/*
 * Declares the web side of authentication on top of LawsonAuthenticator. It takes servlet requests
 * and responses and yields sessions, security contexts, next-step actions, and the URLs for login,
 * logout, access denied and proxy-user switching. Several lookups come in overloads that accept
 * either a raw request and response pair or a SecurityWebRequestContext, with or without a service
 * name. Every method except setServletContext declares GeneralLawsonSecurityException.
 */
package com.lorrovia.security.interfaces;

import com.lorrovia.security.authen.SecurityWebRequestContext;
import com.lorrovia.security.interfaces.actions.AuthenticationAction;
import com.lorrovia.security.interfaces.actions.ContinueAction;
import com.lorrovia.security.interfaces.actions.LoginPageAction;
import com.lorrovia.security.spi.SecurityAssertionContext;

import java.util.List;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Interface for web-based Authenticator Types.
 */
public interface LawsonWebAuthenticator
    extends LawsonAuthenticator
{
    public static final String PROP_WEB_AUTHENTICATOR = "WEB_AUTHENTICATOR";

    public void setServletContext(
        ServletContext servletContext
    );

    public AuthenticationAction assertForAuth(
        HttpServletRequest req,
        HttpServletResponse res
    )
        throws GeneralLawsonSecurityException;

    /**
     * Works like the two-argument form but adds a SecurityAssertionContext to the inputs.
     */
    public AuthenticationAction assertForAuth(
        HttpServletRequest req,
        HttpServletResponse res,
        SecurityAssertionContext ctx
    )
        throws GeneralLawsonSecurityException;

    public HttpSession getSession(
        HttpServletRequest request,
        HttpServletResponse response            
    )
        throws GeneralLawsonSecurityException;    
    
    /**
     * Gets the session from a SecurityWebRequestContext instead of a request and response pair.
     */
    public HttpSession getSession(
        SecurityWebRequestContext securityRequestContext
    )
        throws GeneralLawsonSecurityException;    

    /**
     * Four overloads cover both input forms, each with and without an explicit service name.
     */
    public SecurityContext getPrimordialContext(
        HttpServletRequest request,
        HttpServletResponse response
    )
        throws GeneralLawsonSecurityException;

    public SecurityContext getPrimordialContext(
        HttpServletRequest request,
        HttpServletResponse response,
        String serviceName
    )
        throws GeneralLawsonSecurityException;

    public SecurityContext getPrimordialContext(
        SecurityWebRequestContext securityRequestContext
    )
        throws GeneralLawsonSecurityException;

    public SecurityContext getPrimordialContext(
        SecurityWebRequestContext securityRequestContext,
        String serviceName
    )
        throws GeneralLawsonSecurityException;

    /**
     * Builds the login URL from the service name, target URL and isSSORequest flag; the result is
     * a String, not an action.
     */
    public String getLoginURL(
        HttpServletRequest request,
        HttpServletResponse response,
        String serviceName,
        String targetURL,
        boolean isSSORequest
    )
        throws GeneralLawsonSecurityException;

    /**
     * Returns an action rather than a URL; newLogin and skipLogoutPrompt are two independent flags
     * chosen by the caller.
     */
    public AuthenticationAction getLoginRequiredAction(
        HttpServletRequest request,
        HttpServletResponse response,
        String reqURL,
        boolean newLogin,
        boolean skipLogoutPrompt        
    )
        throws GeneralLawsonSecurityException;

    /**
     * Takes the requested URL alongside the request and response and returns the logout URL as a
     * String.
     */
    public String getLogoutURL(
        HttpServletRequest request,
        HttpServletResponse response,
        String reqURL
    )
        throws GeneralLawsonSecurityException;
    
    public String getPrimaryServiceName(
        HttpServletRequest request,
        HttpServletResponse response
    )
        throws GeneralLawsonSecurityException;
    
    public String getWebIdentityKeyForCurrentUser(
        HttpServletRequest request,
        HttpServletResponse response
    )
        throws GeneralLawsonSecurityException;

    /**
     * Needs only a service name and a LoginPageAction, with no servlet objects.
     */
    public String getLoginPageWithValues(
        String serviceName,
        LoginPageAction action
    )
        throws GeneralLawsonSecurityException;

    /**
     * Pairs with getResetProxyUserURL below; this one takes a user name and request URL, and that
     * one takes only an original URL.
     */
    public String getSetProxyUserURL(
        HttpServletRequest request,
        HttpServletResponse response,
        String userName,
        String reqURL
    )
        throws GeneralLawsonSecurityException;

    public String getResetProxyUserURL(
        HttpServletRequest request,
        HttpServletResponse response,
        String originalURL
    )
        throws GeneralLawsonSecurityException;

    /**
     * Returns a raw List for the given service, so callers cast its elements.
     */
    public List getActorRoleList(
        HttpServletRequest request,
        HttpServletResponse response,
        String serviceName
    )
        throws GeneralLawsonSecurityException;

    /**
     * Get the URL to use for Access Denied errors.
     *
     * @param uri       the requested resource we failed to access
     * @param action    ContinueAction object
     * @return          the access denied URL
     *
     * @exception GeneralLawsonSecurityException 
     */
    public String getAccessDeniedPage(
        String uri,
        ContinueAction action
    )
        throws GeneralLawsonSecurityException;
    
    public String replaceOrigUrl(
        AuthenticationAction action,
        String initURL
    )
        throws GeneralLawsonSecurityException;

    /**
     * Accepts the registration as a plain Object, so the implementation decides which types it
     * takes.
     */
    public AuthenticationAction getRegistrationCompleteAction(
            HttpServletRequest request,
            HttpServletResponse response,
            Object registration,
            String uri,
            boolean newLogin
            )
                throws GeneralLawsonSecurityException;
    
    // Registers a session listener (session owner) under the given object
    public void registerSessionEventNotifier(
        Object objRegister, 
        LawsonSessionListener sessnListener
    )
        throws GeneralLawsonSecurityException;
    
    /**
     * Both checks need only the request, not the response.
     */
    public boolean isRequestCached(HttpServletRequest request)
    throws GeneralLawsonSecurityException;

    public boolean isLSClientAPIUser(HttpServletRequest request)
    throws GeneralLawsonSecurityException;
}
