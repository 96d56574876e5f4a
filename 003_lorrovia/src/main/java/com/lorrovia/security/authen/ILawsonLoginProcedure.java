package com.lorrovia.security.authen;

import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.interfaces.LawsonService;
import com.lorrovia.security.interfaces.ProgrammaticSecurityRequestContext;
import com.lorrovia.security.interfaces.SecurityContext;
import com.lorrovia.security.interfaces.actions.AuthenticationAction;

/**
 * This exists basically as an example of how to plug some custom authentication
 * code into but AuthenticationManager  for SSO domains
 */

public interface ILawsonLoginProcedure
{
	
	
	
	/**
	 * The name and service are given through setters, so an instance exists before either is set.
	 */
	void setName(String procName);
	void setService(LawsonService svc);
	/**
	 * Unlike the setters, a property lookup may throw GeneralLawsonSecurityException.
	 */
	String getStringProperty(String key) throws GeneralLawsonSecurityException;

	/**
	 * The authenticate overloads differ only in the request context: web here, remote next, and
	 * programmatic further down.
	 */
	AuthenticationAction authenticate(SecurityContext securityContext, SecurityWebRequestContext securityWebRequestContext) throws GeneralLawsonSecurityException;
	
	AuthenticationAction authenticate(SecurityContext securityContext, RemoteSecurityRequestContext requestContext) throws GeneralLawsonSecurityException;
	
	/**
	 * The Xfer variants take the same web and remote contexts as authenticate, but they are
	 * separate entry points.
	 */
	AuthenticationAction authenticateXfer(SecurityContext securityContext, SecurityWebRequestContext securityWebRequestContext) throws GeneralLawsonSecurityException;
	
	AuthenticationAction authenticateXfer(SecurityContext securityContext, RemoteSecurityRequestContext requestContext) throws GeneralLawsonSecurityException;
	
	/**
	 * Authenticates the user for a registration confirmation. 
	 * <p>
	 * @param securityContext  the context in which to run authentication against
	 * @param securityWebRequestContext  the context for the web authenticate request
	 * @param xferKey  a transfer key or null to use identity/credentials
	 * @return AuthenticationAction to specify forward and code
	 * @throws GeneralLawsonSecurityException  if error authenticating
	 */
	AuthenticationAction authenticateForCompletedRegistration(SecurityContext securityContext, SecurityWebRequestContext securityWebRequestContext,
			String xferKey) throws GeneralLawsonSecurityException;

	/**
	 * @param securityContext  the context for SecurityManagers to be used contacted to get / set information.
	 * @param securityRequestContext the context for parsing credentials from the request
	 * @return
	 * @throws GeneralLawsonSecurityException
	 */
	AuthenticationAction authenticate(SecurityContext securityContext, ProgrammaticSecurityRequestContext securityRequestContext) throws GeneralLawsonSecurityException;



}
