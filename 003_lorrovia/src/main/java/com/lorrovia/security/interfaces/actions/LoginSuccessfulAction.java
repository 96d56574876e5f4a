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
 * The LoginSuccessfulAction class is used to pass parameters concerning 
 * a login that has successfully completed.
 * <P>
 * It sets the SSO_STATUS header and the SSO_TIMEOUT_REMAINING header
 * (the web session timeout in milliseconds) on the web request context.
 */
public class LoginSuccessfulAction extends MigrateSessionAction
{
    /**
     * Construct the action.
     * @param origUrl the originating URL.
     * @param trustKey the newly assigned trust key.
     * @param forService the name of the relying service.
     * @param actor the actor.
     * @param webRequestCtx web request context. 
     * @param session the HTTP session.
     * @throws GeneralLawsonSecurityException Thrown when SSO_TIMEOUT_REMAINING header can not be set due to internal errors.
     */
    public LoginSuccessfulAction(String origUrl,
                                 String trustKey,
                                 String forService,
                                 String actor,
                                 WebRequestContext webRequestCtx,
                                 HttpSession session) throws GeneralLawsonSecurityException
    {
        super(origUrl, trustKey, forService, actor, webRequestCtx, session);

        
        // Set the SSO_STATUS field to indicate that the
        // login has indeed been successful
        //
        webRequestCtx.setHeader("SSO_STATUS", "LoginSuccessful");
        // The context must be a SecurityWebRequestContext. Any other kind throws
        // ClassCastException, after SSO_STATUS has already been set.
        SecurityWebRequestContext secWebRequestContext = (SecurityWebRequestContext) webRequestCtx;
	    SecurityContext ctx = secWebRequestContext.getSecurityContext();
        LawsonServiceManager svcMgr = CommonAuthenticationFactory.getManagerFactory(ctx).getClntServiceManager(ctx);
    	// The client service manager must also implement ILawsonClntServiceManager, or this cast
    	// fails.
    	WebSessionManager webSessionMgr = ((ILawsonClntServiceManager) svcMgr).getWebSessionManager(ctx);
    	// The session timeout in minutes becomes milliseconds for the header. For example, 30
    	// minutes gives "1800000".
    	long timeout = AuthenConstants.minToMillisec(webSessionMgr.getSessionTimeoutInMinutes());
    	webRequestCtx.setHeader("SSO_TIMEOUT_REMAINING", Long.toString(timeout));

    }

    /**
     * Return the type of action.  This will only be one value.
     * @return type of action.
     */
    @Override
    public int getType()
    {
        // This is a fixed type code that identifies this action and does not depend on its state.
        return 8;
    }

}
