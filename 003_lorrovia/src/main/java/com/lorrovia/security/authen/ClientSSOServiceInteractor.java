package com.lorrovia.security.authen;

import com.lorrovia.common.util.logging.Message;
import com.lorrovia.security.common.CommonMessages;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.interfaces.SecurityContext;
import com.lorrovia.security.interfaces.actions.AuthenticationAction;
import com.lorrovia.security.interfaces.actions.ContinueAction;
import com.lorrovia.security.interfaces.actions.RedirectAction;
import com.lorrovia.security.interfaces.actions.SecurityErrorAction;
import com.lorrovia.security.interfaces.managers.LawsonServiceManager;
import com.lorrovia.security.spi.CommonAuthenticationFactory;

/**
* This is the SSO service interactor for programmatic clients.
* In case of a session migration this class reports the migration in a
* response header and redirects back to the originating URL.
*/

public class ClientSSOServiceInteractor extends SSOServiceInteractor {
	
	/**
	* Creates a ClientSSOServiceInteractor object.
	*/
	ClientSSOServiceInteractor() {
	}
	
	/**
	* Receives control after having processed a request.
	* An AuthenticationAction object is returned.
	* @param      webRequestCtx, WebRequestContext object which holds the request/response for this service
	* @return     AuthenticationAction action
	* @exception  GeneralLawsonSecurityException if an exception occurs.
	*               The action associated with this exception, if any, can be 
	*               retrieved by calling the getAction() method.
	*/
	protected AuthenticationAction _processRequest(SecurityWebRequestContext webRequestCtx)
	  throws GeneralLawsonSecurityException {
		boolean traceLogging = webRequestCtx.getMessageProducer().acceptsTrace(this);
		if (traceLogging)
		{
			Message msg = new Message (CommonMessages.class, "security.serverconnection.METHOD_ENTERED", new Object[] {"ClientSSOServiceInteractor _processRequest", "none"} );
			webRequestCtx.getMessageProducer().logTrace(msg);
		}
		
		// The base interactor runs first. Only a SecurityErrorAction result is reconsidered here;
		// every other result passes through.
		AuthenticationAction authenAction = super._processRequest(webRequestCtx);
		
		if (authenAction instanceof SecurityErrorAction)
		{
			SecurityContext ctx = webRequestCtx.getSecurityContext();
			// The client service manager is cast, so it must implement ILawsonClntServiceManager.
			LawsonServiceManager svcMgr = CommonAuthenticationFactory.getManagerFactory(ctx).getClntServiceManager(ctx);				
			WebSessionManager webSessionMgr = ((ILawsonClntServiceManager)svcMgr).getWebSessionManager(ctx);
			// Only a ContinueAction turns the error into a redirect. Any other result keeps the
			// original SecurityErrorAction.
			AuthenticationAction action = webSessionMgr.checkForLocalSession(webRequestCtx);
			if (action instanceof ContinueAction)
			{
				//A local session already exists: report the migration in a header
				//and redirect back to the originating URL
				Message msg = new Message(AuthenMessages.class, "security.authen.session_migreated_already", webRequestCtx.getReq().getLocale());
				// The message text is localized to the request's locale before it is placed in the
				// header.
				webRequestCtx.setHeader("SSO_MESSAGE", msg.getMessageText());
				// This early return skips the exit trace below.
				return new RedirectAction(webRequestCtx.getOriginatingURLParameter(false), webRequestCtx);
			}
		}
		
		if (traceLogging)
		{
			Message msg = new Message (CommonMessages.class, "security.common.METHOD_EXITED", new Object[] {"ClientSSOServiceInteractor _processRequest", "none"});
			webRequestCtx.getMessageProducer().logTrace(msg);
		}
		
		return authenAction;

	}

}
