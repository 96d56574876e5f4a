package com.lorrovia.security.clientSimulationProject.servlet;

import com.lorrovia.security.interfaces.DelegatedWebAuthenticator;

import java.security.GeneralSecurityException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * The default authenticator of DelegatedPrimarySSOServlet, used where delegated_sso.properties
 * names none: the site's own sign-on is the servlet container's. A user is authenticated when the
 * container gives the request a principal; the login page is the same request under the path
 * "/delegated" of the web app, which the container protects (a security constraint with a login
 * configuration), so that the container signs the user on and sends the request back.
 */
public class DelegatedWebAuthenticatorImpl implements DelegatedWebAuthenticator
{
    /** The path, inside the web app, that the container protects. */
    static final String PROTECTED_PATH = "/delegated";

    /** Session attribute that holds the SSO logout URL. */
    static final String LOGOUT_PAGE_URL = "logoutPageURL";

    public boolean isAuthenticated(HttpServletRequest request, HttpServletResponse response)
        throws GeneralSecurityException
    {
        return request.getUserPrincipal() != null;
    }

    public boolean hasSessionExpired(HttpServletRequest request, HttpServletResponse response)
        throws GeneralSecurityException
    {
        // the browser named a session that the container no longer holds, and none took its place
        // (the container renews the session when it signs the user on)
        return request.getRequestedSessionId() != null && !request.isRequestedSessionIdValid()
            && request.getSession(false) == null;
    }

    public String getLoginURL(HttpServletRequest request, HttpServletResponse response, String queryString)
        throws GeneralSecurityException
    {
        return getLoginPageURL(request, response, queryString);
    }

    public String getLoginPageURL(HttpServletRequest request, HttpServletResponse response, String queryString)
        throws GeneralSecurityException
    {
        // queryString is the original request; its query goes along to the protected path (once)
        int idx = (queryString == null) ? -1 : queryString.indexOf('?');
        String path = request.getServletPath();
        return request.getContextPath() + (path.startsWith(PROTECTED_PATH + "/") ? "" : PROTECTED_PATH) + path
            + ((idx == -1) ? "" : queryString.substring(idx));
    }

    public String getTimedOutLoginPageURL(HttpServletRequest request, HttpServletResponse response, String queryString)
        throws GeneralSecurityException
    {
        return getLoginPageURL(request, response, queryString);
    }

    public String getHomePageURL(HttpServletRequest request, HttpServletResponse response)
        throws GeneralSecurityException
    {
        return request.getContextPath() + "/";
    }

    public String getAuthErrorPageURL(HttpServletRequest request, HttpServletResponse response)
        throws GeneralSecurityException
    {
        return getHomePageURL(request, response);
    }

    public String getAuthenticatedPrincipal(HttpServletRequest request, HttpServletResponse response)
        throws GeneralSecurityException
    {
        return (request.getUserPrincipal() == null) ? null : request.getUserPrincipal().getName();
    }

    public HttpSession getSession(HttpServletRequest request, HttpServletResponse response)
        throws GeneralSecurityException
    {
        return request.getSession(true);
    }

    public void setLogoutPageURL(HttpServletRequest request, HttpServletResponse response, String logoutPageURL)
        throws GeneralSecurityException
    {
        getSession(request, response).setAttribute(LOGOUT_PAGE_URL, logoutPageURL);
    }
}
