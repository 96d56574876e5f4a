package com.lorrovia.security.authen;

import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.interfaces.actions.AuthenticationAction;

import javax.servlet.http.HttpSession;

public interface IAssertingAuthenticationInteractor{

	/**
	 * This method is called to return an AuthenticationAction corresponding to
	 * the "assertion of login" page.
	 * 
	 * @param webRequestCtx
	 * @return AuthenticationAction representing the "assertion of login"
	 * @throws GeneralLawsonSecurityException 
	 */
	public abstract AuthenticationAction getLoggedInPageAction(
			SecurityWebRequestContext webRequestCtx) throws GeneralLawsonSecurityException;

	/**
	 * This method is called to return an AuthenticationAction corresponding to
	 * the "logging out" page
	 * 
	 * @param webRequestCtx
	 * @return AuthenticationAction representing the "logging out page"
	 * @throws GeneralLawsonSecurityException 
	 */
	public abstract AuthenticationAction getLoggingOutPageAction(
			SecurityWebRequestContext webRequestCtx) throws GeneralLawsonSecurityException;

	/**
	 * This method is called to return an AuthenticationAction corresponding to
	 * the "logged out" page
	 * 
	 * @param webRequestCtx
	 * @return AuthenticationAction representing the "logged out" page
	 * @throws GeneralLawsonSecurityException 
	 */
	public abstract AuthenticationAction getLoggedOutPageAction(
			SecurityWebRequestContext webRequestCtx) throws GeneralLawsonSecurityException;

	/**
	 * This method is called to return an AuthenticationAction corresponding to
	 * the "assertion of login" request.
	 * 
	 * @param webRequestCtx
	 * @return AuthenticationAction representing the "assertion of login" request
	 * @throws GeneralLawsonSecurityException 
	 */
	public abstract AuthenticationAction getLoginAssertionAction(
			SecurityWebRequestContext webRequestCtx) throws GeneralLawsonSecurityException;
	
	/**
	 * This method is called to return an AuthenticationAction corresponding to
	 * the "assertion of login" request for the specified user.
	 * 
	 * @param webRequestCtx
	 * @param userID
	 * @return AuthenticationAction
	 * @throws GeneralLawsonSecurityException 
	 */
	public abstract AuthenticationAction getLoginAssertionAction(
			SecurityWebRequestContext webRequestCtx, String userID) throws GeneralLawsonSecurityException;

	/**
	 * This method is called to return an AuthenticationAction corresponding to
	 * the timeout page.
	 * 
	 * @param webRequestCtx
	 * @return AuthenticationAction representing the timed out page.
	 * @throws GeneralLawsonSecurityException 
	 */
	public AuthenticationAction getTimeOutPageAction(SecurityWebRequestContext webRequestCtx) throws GeneralLawsonSecurityException;
	
	/**
	 * This method is called to return an AuthenticationAction corresponding to
	 * the "assertion of timed out login".
	 * 
	 * @param webRequestCtx
	 * @param session
	 * @return AuthenticationAction representing the "assertion of timed out login"
	 * @throws GeneralLawsonSecurityException 
	 */
	public AuthenticationAction getTimeOutAssertionAction(SecurityWebRequestContext webRequestCtx, HttpSession session) throws GeneralLawsonSecurityException;

	/**
	 * This method is called to return an AuthenticationAction corresponding to
	 * the "assertion of timed out login" request.
	 * 
	 * @param webRequestCtx
	 * @param session
	 * @return AuthenticationAction representing the "assertion of timed out login" request
	 * @throws GeneralLawsonSecurityException 
	 */
	public abstract AuthenticationAction getTimeOutQueryPageAction(
			SecurityWebRequestContext webRequestCtx, HttpSession session) throws GeneralLawsonSecurityException;

}
