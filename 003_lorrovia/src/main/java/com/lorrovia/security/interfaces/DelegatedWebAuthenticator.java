package com.lorrovia.security.interfaces;

import java.security.GeneralSecurityException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
* This interface represents a class that can used to override the default HTML authentication
* process.
*/
public interface DelegatedWebAuthenticator
{
    /**
    * Determine whether the user is authenticated.
    *
    * @param request the HttpServletRequest
    * @param response the HttpServletResponse
    * @return true if user is authenticated; false otherwise.
    * @throws GeneralSecurityException
    */
    public boolean isAuthenticated(
        final HttpServletRequest request,
        final HttpServletResponse response)
        throws GeneralSecurityException;

    /**
    * Determine whether the user session has expired.
    *
    * @param request the HttpServletRequest
    * @param response the HttpServletResponse
    * @return true if user session has expired; false otherwise.
    * @throws GeneralSecurityException
    */
    public boolean hasSessionExpired(
        final HttpServletRequest request,
        final HttpServletResponse response)
        throws GeneralSecurityException;

    /**
    * Get the login URL.
    *
    * @param request the HttpServletRequest
    * @param response the HttpServletResponse
    * @param queryString the current query string to be passed on to login page
    * @return the login URL
    * @throws GeneralSecurityException
    */
    public String getLoginURL(
        final HttpServletRequest request,
        final HttpServletResponse response,
        final String queryString)
        throws GeneralSecurityException;

    /**
    * Get the login page URL.
    *
    * @param request the HttpServletRequest
    * @param response the HttpServletResponse
    * @param queryString the current query string to be passed on to login page
    * @return the login page URL
    * @throws GeneralSecurityException
    */
    public String getLoginPageURL(
        final HttpServletRequest request,
        final HttpServletResponse response,
        final String queryString)
        throws GeneralSecurityException;

    /**
    * Get the timed out login page URL.
    *
    * @param request the HttpServletRequest
    * @param response the HttpServletResponse
    * @param queryString the current query string to be passed on to timed out login page
    * @return the page URL
    * @throws GeneralSecurityException
    */
    public String getTimedOutLoginPageURL(
        final HttpServletRequest request,
        final HttpServletResponse response,
        final String queryString)
        throws GeneralSecurityException;

    /**
    * Get the home page URL.
    *
    * @param request the HttpServletRequest
    * @param response the HttpServletResponse
    * @return the home page URL
    * @throws GeneralSecurityException
    */
    public String getHomePageURL(
        final HttpServletRequest request,
        final HttpServletResponse response)
        throws GeneralSecurityException;

    /**
    * Get the authentication error page URL.
    *
    * @param request the HttpServletRequest
    * @param response the HttpServletResponse
    * @return the authentication error page URL
    * @throws GeneralSecurityException
    */
    public String getAuthErrorPageURL(
        final HttpServletRequest request,
        final HttpServletResponse response)
        throws GeneralSecurityException;

    /**
    * Get the authenticated user principal.
    *
    * @param request the HttpServletRequest
    * @param response the HttpServletResponse
    * @return the authenticated user principal
    * @throws GeneralSecurityException
    */
    public String getAuthenticatedPrincipal(
        final HttpServletRequest request,
        final HttpServletResponse response)
        throws GeneralSecurityException;

    /**
    * Get the session associated with the authenticated user.
    *
    * @param request the HttpServletRequest
    * @param response the HttpServletResponse
    * @return the authenticated user session
    * @throws GeneralSecurityException
    */
    public HttpSession getSession(
        final HttpServletRequest request,
        final HttpServletResponse response)
        throws GeneralSecurityException;

    /**
    * Set the session's logoutPageURL value.
    *
    * @param request the HttpServletRequest
    * @param response the HttpServletResponse
    * @param logoutPageURL
    * @throws GeneralSecurityException
    */
    public void setLogoutPageURL(
        final HttpServletRequest request,
        final HttpServletResponse response,
        final String logoutPageURL)
        throws GeneralSecurityException;

}
