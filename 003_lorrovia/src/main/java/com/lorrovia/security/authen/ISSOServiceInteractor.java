package com.lorrovia.security.authen;

import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.interfaces.actions.AuthenticationAction;

import javax.servlet.http.HttpSession;

/**
 * processRequest handles a request. The is* predicates classify a request by the SSO message it
 * carries.
 */
public interface ISSOServiceInteractor
{
    public AuthenticationAction processRequest(SecurityWebRequestContext wrc)
            throws GeneralLawsonSecurityException;

    public boolean isAnonymousUser(SecurityWebRequestContext wrc)
            throws GeneralLawsonSecurityException;
    
    /**
     * Overload for when only an HttpSession is available, with no SecurityWebRequestContext.
     */
    public boolean isAnonymousUser(HttpSession ses)
            throws GeneralLawsonSecurityException;

    public boolean isLoginRequest(SecurityWebRequestContext wrc)
            throws GeneralLawsonSecurityException;

    /**
     * A login request and a login assertion are tested by separate predicates.
     */
    public boolean isLoginAssertion (SecurityWebRequestContext wrc)
            throws GeneralLawsonSecurityException;
    
    public boolean isReloginRequest(SecurityWebRequestContext wrc)
            throws GeneralLawsonSecurityException;

    public boolean isLogoutRequest(SecurityWebRequestContext wrc)
            throws GeneralLawsonSecurityException;

    /**
     * Plain logout responses and service logout responses are separate predicates. Keep both in
     * step when changing logout handling.
     */
    public boolean isLogoutResponse(SecurityWebRequestContext wrc)
            throws GeneralLawsonSecurityException;

    public boolean isServiceLogoutResponse(SecurityWebRequestContext wrc)
            throws GeneralLawsonSecurityException;

    public boolean isTimeoutAssertion(SecurityWebRequestContext wrc)
            throws GeneralLawsonSecurityException;

    /**
     * Timeout has three predicates: assertion, query, and query response.
     */
    public boolean isTimeoutQuery(SecurityWebRequestContext wrc)
            throws GeneralLawsonSecurityException;
    
    public boolean isTimeoutQueryResponse(SecurityWebRequestContext wrc)
            throws GeneralLawsonSecurityException;

    /**
     * @param wrc web request context
     * @return true if request is identity migration request
     * @throws GeneralLawsonSecurityException
     */
    public boolean isMigrateSessionRequest(SecurityWebRequestContext wrc)
            throws GeneralLawsonSecurityException;
    /**
     * This method determines whether the current service that this code is running
     * on is the primary Identity Provider or an SSO Domain manager for a group of
     * Service Providers.
     * @return boolean indicating whether we are on Identity Provider or not.
     * @throws GeneralLawsonSecurityException
     */
    public boolean isPrimaryService()
            throws GeneralLawsonSecurityException;
}
