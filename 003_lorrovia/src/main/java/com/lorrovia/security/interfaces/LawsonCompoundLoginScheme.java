package com.lorrovia.security.interfaces;

import com.lorrovia.security.authen.RemoteSecurityRequestContext;
import com.lorrovia.security.authen.SecurityWebRequestContext;
import com.lorrovia.security.interfaces.actions.AuthenticationAction;

/**
 * Login scheme that authenticates web, remote and programmatic login requests.
 */
public interface LawsonCompoundLoginScheme {
    /**
     * Authenticates a web login request.
     */
    public AuthenticationAction authenticate(SecurityContext parentSecCtx, SecurityWebRequestContext secRequest) throws GeneralLawsonSecurityException;

    /**
     * Authenticates a remote login request.
     */
    public AuthenticationAction authenticate(SecurityContext parentSecCtx, RemoteSecurityRequestContext secRequest) throws GeneralLawsonSecurityException;    

    /**
     * Authenticates a web login request for a completed registration.
     */
    public AuthenticationAction authenticateForCompletedRegistration(SecurityContext parentSecCtx,
            SecurityWebRequestContext secRequest, String registrationId) throws GeneralLawsonSecurityException;
    
    /**
     * Authenticates a programmatic login request.
     */    
    public AuthenticationAction authenticate(SecurityContext parentSecCtx, ProgrammaticSecurityRequestContext secRequest) throws GeneralLawsonSecurityException;
    
	/**
	 * Checks a web login request. Unlike the authenticate methods, it takes no parent
	 * SecurityContext.
	 */
	public boolean validateLoginRequest(SecurityWebRequestContext requestContext) throws GeneralLawsonSecurityException;

	/**
	 * Returns the login procedure as a String for the given SecurityContext, which is passed in as
	 * APISC.
	 */
	public String getLoginProcedure(SecurityContext APISC) throws GeneralLawsonSecurityException;
	
}
