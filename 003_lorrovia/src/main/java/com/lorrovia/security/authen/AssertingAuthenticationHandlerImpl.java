/*
 * Maps each incoming authentication action to the action the interface layer should carry out
 * next, and builds the URLs and pages that go with it. handleAction passes page and continue
 * actions through unchanged. It turns login-assertion, login-required and registration-complete
 * actions into redirects, turns timeout assertions into timeout redirects, and rejects any other
 * type. The login-required and registration-complete branches, like getLogoutURL, first build the
 * SSO service URL from the security context, its manager factory, the client service manager and
 * the HTTP endpoint group. The page helpers delegate to inherited overloads and return the page
 * text, or null after writing an error message page.
 */
package com.lorrovia.security.authen;

import com.lorrovia.security.common.CommonMessages;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.interfaces.HTTPEndpointGroup;
import com.lorrovia.security.interfaces.InterfaceMessages;
import com.lorrovia.security.interfaces.SecurityContext;
import com.lorrovia.security.interfaces.actions.AuthenticationAction;
import com.lorrovia.security.interfaces.actions.CompleteIdentityAction;
import com.lorrovia.security.interfaces.actions.ContinueAction;
import com.lorrovia.security.interfaces.actions.LoggedInPageAction;
import com.lorrovia.security.interfaces.actions.LoggedOutPageAction;
import com.lorrovia.security.interfaces.actions.LoggingOutPageAction;
import com.lorrovia.security.interfaces.actions.LoginAssertionAction;
import com.lorrovia.security.interfaces.actions.LoginPageAction;
import com.lorrovia.security.interfaces.actions.LoginRequiredAction;
import com.lorrovia.security.interfaces.actions.RedirectAction;
import com.lorrovia.security.interfaces.actions.RegistrationCompleteAction;
import com.lorrovia.security.interfaces.actions.TimeOutAssertRedirectAction;
import com.lorrovia.security.interfaces.actions.TimeOutAssertionAction;
import com.lorrovia.security.interfaces.actions.TimeOutPageAction;
import com.lorrovia.security.spi.CommonAuthenticationFactory;
import com.lorrovia.security.spi.ManagerFactory;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class AssertingAuthenticationHandlerImpl extends AbstractSSOServiceActionHandler
		implements AssertingAuthenticationHandler {

	/**
	 * Set only by the constructor, which rejects null, so it is non-null from construction on.
	 */
	AssertingAuthenticationInteractor _interactor;

	public AssertingAuthenticationHandlerImpl(
			AssertingAuthenticationInteractor interactor)
			throws GeneralLawsonSecurityException {

		// Fails fast with the missing-argument message naming "interactor", so a handler can never
		// be built without one.
		if (interactor == null) {
			throw new GeneralLawsonSecurityException(
					InterfaceMessages.class,
					"security.interfaces.MISSING_VALUE_FOR_ARG", "interactor");
		}

		_interactor = interactor;
	}

	/**
	 * The instanceof checks run in order and the first match decides. An action of none of the
	 * listed types falls through to the final else and raises ACTION_NOT_HANDLED with the action's
	 * name.
	 */
	@Override
	public AuthenticationAction handleAction(
			SecurityWebRequestContext webRequestCtx,
			AuthenticationAction action) throws GeneralLawsonSecurityException {

		// Nothing to be done by the AuthenticationHandler for the following
		// actions: ContinueAction, RedirectAction, LoginPageAction,
		// LoggedInPageAction and CompleteIdentityAction.
		if (action instanceof ContinueAction
				|| action instanceof RedirectAction
				|| action instanceof LoginPageAction
				|| action instanceof LoggedInPageAction
				|| action instanceof CompleteIdentityAction) {

			return action;

			// nothing is to be done by the AuthenticationHandler for
			// LoggingOutPageAction and TimeOutPageAction
		} else if (action instanceof LoggingOutPageAction
				|| action instanceof TimeOutPageAction) {

			return action;
			// Nothing needs to be done by AuthenticationHandler
		} else if (action instanceof LoggedOutPageAction) {

			SecurityWebRequestContext secWebRequestCtx = (SecurityWebRequestContext) action
					.getWebRequestContext();
			secWebRequestCtx
					.getRequestingService()
					.getHomePageURL(secWebRequestCtx.getSecurityContext());

			return action;
		} else if (action instanceof LoginAssertionAction) {
			// The action already carries its assertion URL, so no SSO service lookup is needed
			// here.
			String redirectURL = ((LoginAssertionAction) action)
					.getLoginAssertionURL();

			return new RedirectAction(redirectURL,
					action.getWebRequestContext());
		} else if (action instanceof LoginRequiredAction) {
			SecurityWebRequestContext secWebRequestCtx = (SecurityWebRequestContext) action
					.getWebRequestContext();
			// Gathers the context, managers and endpoint group that getSSOServiceURL needs below.
			SecurityContext ctx = secWebRequestCtx.getSecurityContext();
			ManagerFactory mgrFactory = CommonAuthenticationFactory
					.getManagerFactory(ctx);
			ILawsonClntServiceManager svcMgr = mgrFactory
					.getClntServiceManager(ctx);
			HTTPEndpointGroup hepGrp = secWebRequestCtx
					.getHTTPEndpointGroup((ILawsonHTTPEndpointManager) mgrFactory.getHEPManager(ctx));
			IWebLawsonService relyingSvc = webRequestCtx
					.getRequestingService();
			// If relying service has own SSO pages then update URI with originating URI.
			if (relyingSvc.hasOwnSSOPages())
			{
				// The relying URI must be stored on the action before getRedirectURLForAction
				// runs, so that the redirect it builds can include it.
				String uri = secWebRequestCtx.getOriginatingURIParameter();
				((LoginRequiredAction) action).setRelyingURI(uri);
			}
			// The action combines the SSO service URL with its own values to produce the final
			// redirect target.
			String redirectURL = ((LoginRequiredAction) action)
					.getRedirectURLForAction(secWebRequestCtx
							.getDomainManagerForRequestingService()
							.getSSOServiceURL(ctx,
									secWebRequestCtx.getMessageProducer(),
									svcMgr, hepGrp));

			return new RedirectAction(redirectURL,
					action.getWebRequestContext());
		} else if (action instanceof TimeOutAssertionAction) {
			// Returns the distinct timeout redirect type rather than a plain RedirectAction, so
			// the interface layer can tell the two cases apart.
			String redirectURL = ((TimeOutAssertionAction) action)
					.getTimeoutAssertionRedirectURL();

			return new TimeOutAssertRedirectAction(redirectURL,
					action.getWebRequestContext());
		} else if (action instanceof RegistrationCompleteAction) {
			// Same URL derivation as the login-required branch, but without the relying-URI
			// update.
			SecurityWebRequestContext secWebRequestCtx = (SecurityWebRequestContext) action
					.getWebRequestContext();
			SecurityContext ctx = secWebRequestCtx.getSecurityContext();
			ManagerFactory mgrFactory = CommonAuthenticationFactory
					.getManagerFactory(ctx);
			ILawsonClntServiceManager svcMgr = mgrFactory
					.getClntServiceManager(ctx);
			HTTPEndpointGroup hepGrp = secWebRequestCtx
					.getHTTPEndpointGroup((ILawsonHTTPEndpointManager) mgrFactory.getHEPManager(ctx));

			String redirectURL = ((RegistrationCompleteAction) action)
					.getRedirectURLForAction(secWebRequestCtx
							.getDomainManagerForRequestingService()
							.getSSOServiceURL(ctx,
									secWebRequestCtx.getMessageProducer(),
									svcMgr, hepGrp));

			return new RedirectAction(redirectURL,
					action.getWebRequestContext());
		}

		else {
			throw new SecurityAuthenException(
					"security.authen.ACTION_NOT_HANDLED", new Object[] { action.getName() });
		}
	}

	public AssertingAuthenticationInteractor getInteractor()
			throws GeneralLawsonSecurityException {

		return _interactor;
	}

	/**
	 * Builds the logout URL by appending parameters to the SSO service URL in a fixed order:
	 * _action, then _serviceName if present, then _relyingURI. For example, with service "svc" and
	 * request URL "/app?a=1" the result is
	 * S?_action=LOGOUT&_serviceName=svc&_relyingURI=%2Fapp%3Fa%3D1, where S is the SSO service
	 * URL.
	 */
	public String getLogoutURL(
			SecurityWebRequestContext webRequestCtx)
			throws GeneralLawsonSecurityException {

		SecurityContext ctx = webRequestCtx.getSecurityContext();
		ManagerFactory mgrFactory = CommonAuthenticationFactory
				.getManagerFactory(ctx);
		ILawsonClntServiceManager svcMgr = mgrFactory
				.getClntServiceManager(ctx);
		HTTPEndpointGroup hepGrp = webRequestCtx
				.getHTTPEndpointGroup((ILawsonHTTPEndpointManager) mgrFactory.getHEPManager(ctx));
		String ssoServletURL = webRequestCtx
				.getDomainManagerForRequestingService().getSSOServiceURL(ctx,
						webRequestCtx.getMessageProducer(), svcMgr, hepGrp);
		// add on the individual request context values for logging out...
		ssoServletURL = ssoServletURL + "?_action=" + "LOGOUT";

		// If relying service exists add to request.
		String relyingServiceName = webRequestCtx
				.getRequestingService(false);
		// Null, empty and whitespace-only service names are all skipped, so the _serviceName
		// parameter only appears for a real name.
		if (relyingServiceName != null
				&& !relyingServiceName.trim().equals("")) {
			ssoServletURL = ssoServletURL + "&" + "_serviceName"
					+ "=" + relyingServiceName;
		}

		try {

			// Grab the originating URI to redirect the app back to it
			String requestURL = webRequestCtx.getURL(null);
			// Encode the originating URI so it can be passed as a
			// single parameter value.
			ssoServletURL = ssoServletURL + "&"
					+ "_relyingURI" + "="
					+ URLEncoder.encode(requestURL,"UTF-8");
		} catch (UnsupportedEncodingException e) {
			// URLEncoder.encode declares this checked exception, so it is wrapped in the module's
			// own security exception type.
			throw new SecurityAuthenException(CommonMessages.class,
					"security.common.unexpected_exception",
					"encodingURL", e);
		}

		return ssoServletURL;
	}

	/**
	 * The page is produced by the inherited overload that takes the request context. On an
	 * IOException an administrator-facing message page is written through writeMsgPage, tmpBuf
	 * stays null, and the method returns null.
	 */
	public String getLoginPageWithValues(String loginPageResourceURL,
			LoginPageAction action) throws GeneralLawsonSecurityException {

		StringBuffer tmpBuf = null;
		try {

			tmpBuf = getLoginPageWithValues(
					(SecurityWebRequestContext) action
							.getWebRequestContext(), action);
		} catch (IOException e) {
			writeMsgPage(
					action,
					e.getMessage()
							+ "\n<u>System Administrator:</u> There was a problem with your login page.  Either it was not found or it is an incorrect version. Please double check your login page and try again.");
		}
		// Null here means the error page has already been written, so callers must not render
		// anything further.
		if (tmpBuf != null) {
			return tmpBuf.toString();
		} else {
			return null;
		}
	}

	/**
	 * Follows the same pattern as getLoginPageWithValues, but for the access-denied page; an
	 * IOException leads to a message page and a null return.
	 */
	public String getAccessDeniedPage(String accessDeniedPageResourceULR,
			ContinueAction action) throws GeneralLawsonSecurityException {

		StringBuffer tmpBuf = null;
		try {

			tmpBuf = getAccessDeniedPage(
					(SecurityWebRequestContext) action
							.getWebRequestContext(), action);
		} catch (IOException e) {
			writeMsgPage(
					action,
					e.getMessage()
							+ "\n<u>System Administrator:</u> There was a problem with your access denied page.  Either it was not found or it is an incorrect version. Please double check your access denied page and try again.");
		}
		if (tmpBuf != null) {
			return tmpBuf.toString();
		} else {
			return null;
		}
	}
}
