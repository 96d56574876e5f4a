/*
 * Builds the action sent when a timed-out user logs in again. The parent constructor handles the
 * original URL, trust key, request context and session; this class then adds two response headers:
 * an SSO status marker and the session timeout in milliseconds, read from the web session manager
 * for the request's security context.
 */
package com.lorrovia.security.interfaces.actions;

import com.lorrovia.security.authen.AuthenConstants;
import com.lorrovia.security.authen.ILawsonClntServiceManager;
import com.lorrovia.security.authen.SecurityWebRequestContext;
import com.lorrovia.security.authen.WebSessionManager;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.interfaces.SecurityContext;
import com.lorrovia.security.interfaces.WebRequestContext;
import com.lorrovia.security.interfaces.managers.LawsonServiceManager;
import com.lorrovia.security.spi.CommonAuthenticationFactory;

import javax.servlet.http.HttpSession;

/**
 * An action class that provides notification of a timed-out login request.
 */
public class TimedOutLoginSuccessfulAction extends SetTimeOutSessionAction {


	/**
	 * The request context must be a SecurityWebRequestContext, and the manager returned by the
	 * factory must be an ILawsonClntServiceManager, or a cast below throws ClassCastException.
	 */
	public TimedOutLoginSuccessfulAction(String origUrl, String trustKey, String forService,
										 String actor, WebRequestContext webRequestCtx, HttpSession aSession)
			  throws GeneralLawsonSecurityException {
		super(origUrl, trustKey, webRequestCtx, aSession);
		webRequestCtx.setHeader("SSO_STATUS", "TimedOutLoginSuccessful");

		// Set remaining timeout to header
		SecurityWebRequestContext secWebRequestContext = (SecurityWebRequestContext) webRequestCtx;
		SecurityContext ctx = secWebRequestContext.getSecurityContext();
		LawsonServiceManager svcMgr =
				CommonAuthenticationFactory.getManagerFactory(ctx).getClntServiceManager(ctx);
		WebSessionManager webSessionMgr = ((ILawsonClntServiceManager) svcMgr).getWebSessionManager(ctx);
		// The header carries the whole configured session timeout, with no time already spent
		// taken off.
		long timeout = AuthenConstants.minToMillisec(webSessionMgr.getSessionTimeoutInMinutes());
		webRequestCtx.setHeader("SSO_TIMEOUT_REMAINING", Long.toString(timeout));
	}


	/**
	 * Returns the type of action.
	 *
	 * @return an integer denoting the the action type
	 */
	@Override
	public int getType() {
		return 8;
	}
}
