package com.lorrovia.security.authen;

import com.lorrovia.common.util.logging.Message;
import com.lorrovia.security.common.CommonMessages;
import com.lorrovia.security.common.SecurityMessages;
import com.lorrovia.security.ids.OriginatingURLValidator;
import com.lorrovia.security.interfaces.DelegatedWebAuthenticator;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.interfaces.InterfaceMessages;
import com.lorrovia.security.interfaces.SecurityContext;
import com.lorrovia.security.interfaces.actions.AuthenticationAction;
import com.lorrovia.security.interfaces.actions.RedirectAction;
import com.lorrovia.security.interfaces.managers.LawsonAuthenDataManager;
import com.lorrovia.security.spi.CommonAuthenticationFactory;
import com.lorrovia.security.spi.ManagerFactory;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.GeneralSecurityException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 
 * <p>
 * The DelegatedSSOServiceInteractor has the responsibility of providing a
 * consistent interface through which a DelegatedWebAuthenticator is
 * interacted with.
 * </p>
 * 
 * <p>
 * The DelegatedSSOServiceInteractor will determine if the incoming web request
 * represents an "assertion of login" event and handle accordingly.
 * </p>
 * 
 */
public class DelegatedSSOServiceInteractor {

	public DelegatedSSOServiceInteractor(
			DelegatedWebAuthenticator delegatedWebAuthenticator) {
		_delegatedWebAuthenticator = delegatedWebAuthenticator;
	}

	/**
	 * Processes an incoming request.
	 * 
	 * @param webRequestCtx
	 * @return the resulting action, or null if the request's action is not handled
	 * @throws GeneralSecurityException
	 * @throws GeneralLawsonSecurityException 
	 */
	public AuthenticationAction processRequest(
			SecurityWebRequestContext webRequestCtx)
			throws GeneralSecurityException, GeneralLawsonSecurityException {

		boolean traceLogging = webRequestCtx.getMessageProducer().acceptsTrace(
				this);

		if (traceLogging == true) {
			Message msg = new Message(CommonMessages.class,
					"security.serverconnection.METHOD_ENTERED", new Object[] {
							"processRequest()", "none" });
			webRequestCtx.getMessageProducer().logTrace(msg);
		}

		AuthenticationAction action = _processRequest(webRequestCtx);

		if (traceLogging == true) {
			Message msg = new Message(CommonMessages.class,
					"security.common.METHOD_EXITED", new Object[] {
							"processRequest", "none" });
			webRequestCtx.getMessageProducer().logTrace(msg);
		}

		return action;

	}

	/**
	 * Helper method to process the webRequestRequest.
	 * 
	 * @param webRequestCtx
	 * @return the resulting action, or null if the request's action is not handled
	 * @throws GeneralSecurityException 
	 * @throws GeneralLawsonSecurityException 
	 */
	private AuthenticationAction _processRequest(
			SecurityWebRequestContext webRequestCtx)
			throws GeneralSecurityException, GeneralLawsonSecurityException {

		AuthenticationAction action = null;

		String actionParam = webRequestCtx
				.getStringParameter("_action");

		// Handle the request based on the URL in the redirect request
		if (actionParam == null || actionParam.trim().equals("")
				|| actionParam.equals("LOGINASSERT")) {

			// Process action to determine if the user is authenticated or not
			action = processLoginAssertionAction(webRequestCtx);
		} else if (actionParam.equals("RENDERTIMEDOUTLOGIN")) {
			
			// Process action when the request is redirected back from SSO because of a timeout.
			action = processTimedOutLoginAction(webRequestCtx);
		}

		return action;
	}

	/**
	 * Method to process the "assertion of login" action of the incoming request.
	 * 
	 * @param webRequestCtx
	 * @return the redirect action
	 * @throws GeneralSecurityException 
	 * @throws GeneralLawsonSecurityException 
	 */
	private AuthenticationAction processLoginAssertionAction(
			SecurityWebRequestContext webRequestCtx)
			throws GeneralSecurityException, GeneralLawsonSecurityException {
		String redirectURL = "";
		HttpServletRequest request = webRequestCtx.getReq();
		HttpServletResponse response = webRequestCtx.getRes();

		// Check if the user is actually authenticated
		if (_delegatedWebAuthenticator.isAuthenticated(request, response)) {
			
			// Has the session timed out due to "inactivity"
			//
			if (_delegatedWebAuthenticator.hasSessionExpired(request, response)) {

				redirectURL = getTimedOutLoginPageURL(request, response);

			} else {
				// Register the SSO Service's logout URL, then send the user on
				// to have the session transferred.
				
				setLogoutPageURL(request, response);
				
				redirectURL = getXferSessionTokenURL(request, response);

			}
		} else {

			// The user is not logged in yet! Send the user to the SSO
			// Service Provider's login page.

			redirectURL = getDelegatedLoginPageURL(request, response);
		}

		RedirectAction redirectAction = new RedirectAction(redirectURL,
				webRequestCtx);
		redirectAction.setRedirect(request, response);

		return redirectAction;
	}
	
	/**
	 * Method to process the TimedOutLogin action of the incoming request.
	 * @param webRequestCtx
	 * @return the redirect action
	 * @throws GeneralSecurityException 
	 * @throws GeneralLawsonSecurityException 
	 */
	private AuthenticationAction processTimedOutLoginAction(SecurityWebRequestContext webRequestCtx) 
		throws GeneralSecurityException, GeneralLawsonSecurityException {
		String redirectURL = "";
		HttpServletRequest request = webRequestCtx.getReq();
		HttpServletResponse response = webRequestCtx.getRes();
		
		//Check if the user is actually authenticated
		if (_delegatedWebAuthenticator.isAuthenticated(request, response)) {
			
			// Has the session timed out due to "inactivity"
			//
			if (_delegatedWebAuthenticator.hasSessionExpired(request, response)) {

				redirectURL = getTimedOutLoginPageURL(request, response);

			} else {

				redirectURL = getTimedOutXferSessionTokenURL(request, response);

			}
		} else {

			// The user is not logged in yet! Send the user to the Delegated
			// Service Provider's login page.

			redirectURL = getDelegatedLoginPageURL(request, response);
		}

		RedirectAction redirectAction = new RedirectAction(redirectURL,
				webRequestCtx);
		redirectAction.setRedirect(request, response);

		return redirectAction;
	}

	/**
	 * Utility method to get the original requested URL
	 * 
	 * @param request
	 * @param response
	 * @return String
	 */
	private String getOriginalURL(HttpServletRequest request,
			HttpServletResponse response) {

		// Remember the URL so that the user can be sent back to this page once
		// the user has logged in.
		//
		String originalURL = request.getRequestURL().toString();
		if (request.getQueryString() != null
				&& !request.getQueryString().equals("")) {
			originalURL = originalURL + "?" + request.getQueryString();
		}

		return originalURL;
	}

	/**
	 * Returns the delegated authenticator's login page URL.
	 * 
	 * @param request
	 * @param response
	 * @return String
	 * @throws GeneralSecurityException 
	 * @throws GeneralLawsonSecurityException 
	 */
	private String getDelegatedLoginPageURL(HttpServletRequest request,
			HttpServletResponse response) throws GeneralSecurityException, GeneralLawsonSecurityException {
		// Remember the URL so that the user can be sent back to this page once
		// the user has logged in.
		String originalURL = getOriginalURL(request, response);

		return _delegatedWebAuthenticator.getLoginPageURL(request, response,
				originalURL);
	}

	/**
	 * Returns the delegated authenticator's timed out login page URL.
	 * 
	 * @param request
	 * @param response
	 * @return String
	 * @throws GeneralSecurityException
	 */
	private String getTimedOutLoginPageURL(HttpServletRequest request,
			HttpServletResponse response) throws GeneralSecurityException {

		
		String originalURL = getOriginalURL(request, response);
		
		return _delegatedWebAuthenticator.getTimedOutLoginPageURL(request, response, originalURL);
	}

	/**
	 * Builds the URL that hands the session transfer token to the SSO Service.
	 * 
	 * @param request
	 * @param response
	 * @return String
	 * @throws GeneralSecurityException 
	 * @throws GeneralLawsonSecurityException 
	 */
	private String getXferSessionTokenURL(HttpServletRequest request,
			HttpServletResponse response) throws GeneralSecurityException, GeneralLawsonSecurityException {

		String xferToken = getXferSessionToken(request, response);

		// Get the userID
		String userID = _delegatedWebAuthenticator.getAuthenticatedPrincipal(
				request, response);

		// Get the auth URL and original URL
		//
		String authURL = request
				.getParameter("_ssoAuthUrl");
		String origURL = request
				.getParameter("_ssoOrigUrl");
		checkAuthURL(authURL);
		if (authURL != null && !authURL.equals("")) {
				String xferSessionTokenURL = authURL
						+ "?"
						+ "_action"
						+ "="
						+ "XFER_SESSION_EVENT"
						+ "&"
						+ "_xfer"
						+ "=" + xferToken + "&"
						+ "_ssoUser" + "=" + userID;
				if (origURL != null && !origURL.equals("")) {
					try {
						xferSessionTokenURL = xferSessionTokenURL + "&"
								+ "_ssoOrigUrl" + "=" + URLEncoder.encode(origURL, "UTF-8");
					} catch (UnsupportedEncodingException e) {
						throw new GeneralLawsonSecurityException(new Message(InterfaceMessages.class,"security.interfaces.unexpected_exception","encodingURL"), e);
					}
				}
				return xferSessionTokenURL;
		} else {
			throw new GeneralLawsonSecurityException ("AuthURL is not configured!");
		}

	}
	
	/**
	 * Registers the SSO Service's logout URL with the delegated authenticator.
	 * 
	 * @param request
	 * @param response
	 * @throws GeneralSecurityException 
	 * @throws GeneralLawsonSecurityException 
	 */
	private void setLogoutPageURL(HttpServletRequest request,
			HttpServletResponse response) throws GeneralSecurityException, GeneralLawsonSecurityException {

		// Get the auth URL
		//
		String authURL = request
				.getParameter("_ssoAuthUrl");
		checkAuthURL(authURL);
		
		if (authURL != null && !authURL.equals("")) {
			String logoutURL = authURL
				+ "?"
				+ "_action"
				+ "="
				+ "LOGOUT";
			_delegatedWebAuthenticator.setLogoutPageURL(request, response, logoutURL);
			return;
		} else {
			throw new GeneralLawsonSecurityException ("AuthURL is not configured!");
		}

	}
	
	
	/**
	 * Builds the URL that hands the session transfer token to the SSO Service
	 * after a timed out login.
	 * 
	 * @param request
	 * @param response
	 * @return String
	 * @throws GeneralSecurityException 
	 * @throws GeneralLawsonSecurityException 
	 */
	private String getTimedOutXferSessionTokenURL(HttpServletRequest request,
			HttpServletResponse response) throws GeneralSecurityException, GeneralLawsonSecurityException {

		String xferToken = getXferSessionToken(request, response);

		// Get the userID
		String userID = _delegatedWebAuthenticator.getAuthenticatedPrincipal(
				request, response);

		// Get the auth URL and original URL
		//
		String authURL = request
				.getParameter("_ssoAuthUrl");
		
		String origURL = request
				.getParameter("_ssoOrigUrl");
		checkAuthURL(authURL);
		if (authURL != null && !authURL.equals("")) {
				String timedoutLoginURL = authURL
					+ "?"
					+ "_action"
					+ "="
					+ "TIMEDOUT_XFER_SESSION_EVENT"
					+ "&"
					+ "_xfer"
					+ "=" + xferToken + "&"
					+ "_ssoUser" + "=" + userID;
				if(origURL != null && ! origURL.equals("")) {
					try {
						timedoutLoginURL= timedoutLoginURL+ "&"
						+ "_ssoOrigUrl"
						+ "=" + URLEncoder.encode(origURL, "UTF-8");
					} catch (UnsupportedEncodingException e) {
						throw new GeneralLawsonSecurityException(new Message(InterfaceMessages.class,"security.interfaces.unexpected_exception","encodingURL"), e);
					}
				}
			
			return timedoutLoginURL;
		} else {
			throw new GeneralLawsonSecurityException ("AuthURL is not configured!");
		}

	}

	/**
	 * Obtains a transfer token for the current session from the auth data manager.
	 * 
	 * @param request
	 * @param response
	 * @return String
	 * @throws GeneralSecurityException 
	 * @throws GeneralLawsonSecurityException 
	 */
	private String getXferSessionToken(HttpServletRequest request,
			HttpServletResponse response) throws GeneralSecurityException, GeneralLawsonSecurityException {
		SecurityContext secCtx = new LawsonSecurityContextImpl();

		// Get the session ID
		String sessionID = _delegatedWebAuthenticator.getSession(request,
				response).getId();

		// Get the userID
		String userID = _delegatedWebAuthenticator.getAuthenticatedPrincipal(
				request, response);

		// Get the endpoint information
		//
		String originalURL = request
				.getParameter("_ssoOrigUrl");
		URL origURL = null;
		try {
			origURL = new URL(originalURL);
		} catch (MalformedURLException e) {
			throw new SecurityAuthenException(
					"security.authen.invalid_url_string",
					new String[] { originalURL });
		}
		String endpointAddress = origURL.getProtocol()
				+ "://"
				+ origURL.getHost()
				+ ((origURL.getPort() == -1) ? ""
						: (":" + origURL.getPort()));

		// Get the auth data manager
		ManagerFactory mf = CommonAuthenticationFactory.getManagerFactory();

		LawsonAuthenDataManager ladm = mf.getAuthenDataManager();

		String xferToken = ladm.getXferToken(secCtx, sessionID, userID,
				endpointAddress);

		return xferToken;
	}

	/**
	 * The transfer token, the user ID and the logout go only to an auth URL on the host of a
	 * configured service; a missing auth URL is left to the caller.
	 * 
	 * @param authURL
	 * @throws GeneralLawsonSecurityException 
	 */
	private void checkAuthURL(String authURL) throws GeneralLawsonSecurityException {
		if (authURL != null && !authURL.equals("")
				&& !OriginatingURLValidator.isKnownHost(authURL, new LawsonSecurityContextImpl())) {
			throw new GeneralLawsonSecurityException(new Message(SecurityMessages.class, "security.authen.ILLEGAL_URL"));
		}
	}

	private DelegatedWebAuthenticator _delegatedWebAuthenticator = null;
}
