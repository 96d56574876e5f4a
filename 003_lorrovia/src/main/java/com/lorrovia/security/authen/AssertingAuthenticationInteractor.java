package com.lorrovia.security.authen;

import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.interfaces.SecurityContext;
import com.lorrovia.security.interfaces.actions.AuthenticationAction;

import javax.servlet.http.HttpSession;

/**
 * <p>
 * A thin interface which lays out the API
 * for interacting with the Authentication Service Provider (ASP) during an assertion action.
 * </p><p>
 * The AssertingAuthenticationInteractor is an interface that is intended for use inside
 * interface layers that wrap <b>asserting</b> Authentication mechanisms, such as
 * servlet filters.  Typically, implementors of the AssertingAuthenticationInteractor
 * are used in by Handler classes to construct and get a session from the ASP.
 * </p><p>
 * The AssertingAuthenticationInteractor returns the appropriate AuthenticationAction that allows
 * the interface to be notified when an authentication is required for the incoming service request,
 * when an authentication is fine without any further interface layer intervention...as well as
 * specifying a class of actions that are, for example, only applicable to servlet interface layers (the
 * exact values of which will be specified in interface-specific subclasses).
 * </p>
 * <p>
 * Note:  We try to reduce the number of associated 'get' operations that
 * can cause an interface layer to shadow this class by returning the
 * appropriate AuthenticationAction to the interfaces so that they can do
 * something with it in response to an authentication event.  For example,
 * a 'ContinueAction' would allow a servlet interface layer to call 'doFilter'
 * to the next <b>filter</b> in line when the incoming service request is fine.
 * </p>
 */
public interface AssertingAuthenticationInteractor
{
  ///////////////////////////////////////////////////////////////////////
  // The GETTERS
	/**
	 * get the HTTP Session
	 * @param webRequestCtx the web request context
	 * @return the HTTPSession
	 * @throws GeneralLawsonSecurityException on errors during this operation
	 */
	public HttpSession getSession(
      SecurityWebRequestContext webRequestCtx)
       throws GeneralLawsonSecurityException;

	/**
	 * check the webRequestCtx to see if this is a request to
	 * render a Login Page (used to determine whether to dispatch as login page
	 * or dispatch further...). Return true if this is a request which would
	 * result in login page being rendered...which is the equivalent of a GET
	 * on the Login page.
	 * @param webRequestCtx incoming request context
	 * @return boolean indicating if a login page is being requested (true) or not
	 * @throws GeneralLawsonSecurityException on errors during this operation
	 */
	public boolean isRequestToRenderLoginPage(SecurityWebRequestContext webRequestCtx)
		throws GeneralLawsonSecurityException;

	/** 
	 * check to see if the incoming request is sending through an
	 * authenticated session that 'would right now' result in the generation
	 * of the logged in page (which is slightly different than boolean operation 
	 * of simply authenticated...due to asserting vs. authenticating only semantics...)
	 * @param webRequestCtx incoming request context
	 * @return Is this the logged in page?
	 * @throws GeneralLawsonSecurityException on errors during this operation
	 */
	public boolean isRequestToRenderLoggedInPage(
			SecurityWebRequestContext webRequestCtx)
          throws GeneralLawsonSecurityException;
  
  /** 
   * check to see if the incoming request is sending through an
   * authenticated session that'would right now' result in the generation
   * of the logging out page
   * @param webRequestCtx incoming request context
   * @return boolean indicating if a logging out page is being requested (true) or not
   * @throws GeneralLawsonSecurityException on errors during this operation
   */
  public boolean isRequestToRenderLoggingOutPage(
      SecurityWebRequestContext webRequestCtx)
          throws GeneralLawsonSecurityException;

  /** 
   * check to see if the incoming request is sending through an
   * authenticated session that'would right now' result in the generation
   * of the logged out page
   * @param webRequestCtx incoming request context
   * @return boolean indicating if a logged out page is being requested (true) or not
   * @throws GeneralLawsonSecurityException on errors during this operation
   */
  public boolean isRequestToRenderLoggedOutPage(
      SecurityWebRequestContext webRequestCtx)
          throws GeneralLawsonSecurityException;
  
	/** 
	 * This is an important one for interfaces using the AuthenticationServiceProvider
	 * API.  Depending on the asychronous nature or presentation nature of the Authentication
	 * Domain in question, the implementor may need to RESET internal state
	 * shadowed during synchronous Interface Layer request-response processing
	 * while they await some information from the Domain (i.e., to support two-step
	 * login...).
	 *
	 * @param webRequestCtx the implementor in
	 * question should use this method as EVERY method but the 'assertForAuthentication'
	 * uses it to reset their own shadowed PER REQUEST state.
	 * @return boolean is this a timed out request or not?
	 * @throws GeneralLawsonSecurityException on errors during this operation
	 */
	public boolean isRequestToRenderTimeOutPage(
        SecurityWebRequestContext webRequestCtx)
			throws GeneralLawsonSecurityException;
	/** 
	 * This is an important one for interfaces using the AuthenticationServiceProvider
	 * API.  Depending on the asychronous nature or presentation nature of the Authentication
	 * Domain in question, the implementor may need to RESET internal state
	 * shadowed during synchronous Interface Layer request-response processing
	 * while they await some information from the Domain (i.e., to support two-step
	 * login...).
	 *
	 * @param webRequestCtx the implementor in
	 * question should use this method as EVERY method but the 'assertForAuthentication'
	 * uses it to reset their own shadowed PER REQUEST state.
	 * @return boolean is this a session timed out, request session status
	 * @throws GeneralLawsonSecurityException on errors during this operation
	 */
	public boolean isRequestToRenderTimeOutQueryPage(
        SecurityWebRequestContext webRequestCtx)
			throws GeneralLawsonSecurityException;
  
  /**
   * This is an important method on this interface used to assert that the incoming
   * login/visitor is in the correct SessionState from a Lawson Security perspective.
   * Depending on the asychronous nature or presentation nature of the Authentication
   * Domain in question, the implementor may need to RESET internal state
   * shadowed during synchronous Interface Layer request-response processing
   * while they await some information from the Domain (i.e., to support two-step
   * login...).
   * This method accepts a webRequestContext that has been infused
   * with the incoming information from the interface layer
   * and then returns an AuthenticationAction
   * that should be taken by the interface layer for the incoming request.
   *
   * @param webRequestCtx the interface implementor would construct the
   * webRequestCtx and then the construction of the webRequestCtx prepared
   * the state of the SecurityWeb[INTERFACE]RequestContext so you should only
   * call 'one method on the SecurityWeb[INTERFACE]RequestContext' before
   * calling assert to kick off the authentication check.
   *
   * @throws GeneralLawsonSecurityException if there is an exception raised
   * in the assertion phase
   *
   * @return the AuthenticationAction that instructs the calling interface
   * what to do next in response to the incoming request...
   * @see com.lorrovia.security.interfaces
   */
  public AuthenticationAction assertForAuthentication(
      SecurityWebRequestContext webRequestCtx)
        throws GeneralLawsonSecurityException;

  /**
   * If the returned action is later passed to AssertingAuthenticationHandlerImpl.handleAction, it
   * must be one of the types that method lists, or it throws ACTION_NOT_HANDLED. A
   * LoginAssertionAction is turned into a RedirectAction to its assertion URL unchanged.
   */
  public AuthenticationAction getRedirectActionForLogin(
    SecurityWebRequestContext webRequestCtx,
	String relyingURI,
	String relyingServiceRef, 
	boolean multiPortNav) throws GeneralLawsonSecurityException;
  
	/**
	 * When the result is a LoginRequiredAction and the requesting service has its own SSO pages,
	 * handleAction replaces the relying URI with the originating URI parameter. The returnURL
	 * given here is then not the one used, and handleAction redirects to the URL the action builds
	 * from the SSO service URL.
	 */
	public AuthenticationAction getLoginRequiredAction(SecurityWebRequestContext webRequestCtx, 
			String returnURL, 
			String serviceName, 
			boolean multiPortNav,
			boolean displayAccessDenied)
		throws GeneralLawsonSecurityException;

	// Returns the action that completes processing of a registration.
	public AuthenticationAction getRegistrationCompleteAction(SecurityWebRequestContext webRequestCtx, 
			Object registrationInfo, 
			String serviceName, 
			boolean multiPortNav)
		throws GeneralLawsonSecurityException;
  
	/**
	 * Takes the same request context as every other method here and declares the same checked
	 * exception.
	 */
	public SecurityContext getPrimordialContext(SecurityWebRequestContext webRequestCtx)
			throws GeneralLawsonSecurityException;
}
