/*
 * Marks a failed identity completion by setting SSO_STATUS to CompleteIdentityFailed and
 * SSO_TIMEOUT_REMAINING to the configured session timeout in milliseconds. The timeout is reached
 * through the security context, the manager factory's client service manager and that manager's
 * web session manager. The class differs from CompleteIdentitySuccessfulAction only in the status
 * value.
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

public class CompleteIdentityFailedAction extends AbstractBaseAction
{
    public CompleteIdentityFailedAction(WebRequestContext webRequestCtx)
	    throws GeneralLawsonSecurityException
    {
	// The context is stored first and then cast, so a context that is not a
	// SecurityWebRequestContext throws ClassCastException after it has been stored.
	setWebRequestContext(webRequestCtx);
	// cast the request context to the security web request context
	SecurityWebRequestContext secWebRequestCtx = (SecurityWebRequestContext)webRequestCtx;
		
	// get an instance of Security context object
	SecurityContext ctx = secWebRequestCtx.getSecurityContext();
	// get an instance of client service manager object
	LawsonServiceManager svcMgr = CommonAuthenticationFactory
		.getManagerFactory(ctx).getClntServiceManager(ctx);
	// The cast needs the client service manager to implement ILawsonClntServiceManager, or a
	// ClassCastException is thrown.
	WebSessionManager webSessionMgr = ((ILawsonClntServiceManager)svcMgr).
		getWebSessionManager(ctx);
	// The header value comes only from the configured timeout passed through
	// AuthenConstants.minToMillisec, not from any measured session activity.
	long timeout = AuthenConstants.minToMillisec(
	    webSessionMgr.getSessionTimeoutInMinutes());

	webRequestCtx.setHeader("SSO_TIMEOUT_REMAINING", 
	    Long.toString(timeout));

	// The status header is set on the raw response, while the timeout header goes through the
	// context's setHeader.
	secWebRequestCtx.getRes().setHeader ("SSO_STATUS",
	    "CompleteIdentityFailed");
    }
}
