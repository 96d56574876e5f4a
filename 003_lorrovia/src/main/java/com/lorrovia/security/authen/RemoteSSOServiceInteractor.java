/*
 * Reads one command string from a remote connection and, for a login command, authenticates the
 * caller against the default SSO domain. The result goes back to the client as a fixed sequence of
 * envelopes through the remote desktop proxy. Before login runs, the request context is marked as
 * encrypted or transfer, depending on the command. Authentication uses the domain's compound login
 * scheme when the primary service has a login scheme expression, and the default login scheme
 * otherwise. The outcome reaches the client only through those envelopes, since every path returns
 * null.
 */
package com.lorrovia.security.authen;

import com.lorrovia.common.util.logging.Message;
import com.lorrovia.security.common.CommonMessages;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.interfaces.InterfaceMessages;
import com.lorrovia.security.interfaces.LawsonCompoundLoginScheme;
import com.lorrovia.security.interfaces.LawsonIdentity;
import com.lorrovia.security.interfaces.LawsonService;
import com.lorrovia.security.interfaces.SecurityContext;
import com.lorrovia.security.interfaces.actions.AuthenticationAction;
import com.lorrovia.security.interfaces.actions.ContinueAction;
import com.lorrovia.security.interfaces.actions.PwdResetAction;
import com.lorrovia.security.interfaces.managers.RemoteDesktopProxy;
import com.lorrovia.security.spi.CommonAuthenticationFactory;
import com.lorrovia.security.spi.ManagerFactory;

import java.util.List;

/**
 * Class represent a service-interactor for the Remote invocations of the SSO Registry.
 */
public class RemoteSSOServiceInteractor {

	public RemoteSSOServiceInteractor() {
	}

	/**
	 * Public entry point that only delegates to the package-level _processRequest.
	 */
	public AuthenticationAction processRequest(RemoteSecurityRequestContext remoteRequestCtx) throws GeneralLawsonSecurityException {
		return _processRequest(remoteRequestCtx);
	}
	

	/**
	 * Consumes exactly one envelope, read as a String and compared case-insensitively, so "elogin"
	 * is accepted like "ELOGIN". A null or unrecognised command returns null at once and writes
	 * nothing back to the connection.
	 */
	AuthenticationAction _processRequest(RemoteSecurityRequestContext remoteRequestCtx) throws GeneralLawsonSecurityException {

		SecurityContext ctx = remoteRequestCtx.getSecurityContext();
		RemoteDesktopProxy rdp = CommonAuthenticationFactory.getManagerFactory(ctx).getRemoteDesktopProxy();
	
		// LOGIN is plain-text login, ELOGIN is encrypted login, LOGINXFER is a transfer login
		String action = (String) (rdp.readNextEnvelope(remoteRequestCtx, String.class));
		if ((action != null) && (action.equalsIgnoreCase("LOGIN") || action.equalsIgnoreCase("ELOGIN") || action.equalsIgnoreCase("LOGINXFER"))) {
			// The flags are set on the request context before _handleLoginRequest, so the login
			// schemes that receive this context can see them while authenticating.
			if (action.equalsIgnoreCase("ELOGIN"))
				remoteRequestCtx.setCredentialEncrypted(true);
			if (action.equalsIgnoreCase("LOGINXFER"))
				remoteRequestCtx.setXferLogin(true);
			return _handleLoginRequest(remoteRequestCtx);
		}
		else {
			return null;
		}
		
	}


	AuthenticationAction _handleLoginRequest(RemoteSecurityRequestContext remoteRequestCtx) throws GeneralLawsonSecurityException {
		// Trace acceptance is checked once, so the entry message, the exit message and the
		// messages in between are either all logged or none are.
		boolean traceLogging = remoteRequestCtx.getMessageProducer().acceptsTrace(this);
		if (traceLogging) {
			Message message = new Message(CommonMessages.class, "security.serverconnection.METHOD_ENTERED", new Object[] { "RemoteSSOServiceInteractor->", "none" });
			remoteRequestCtx.getMessageProducer().logTrace(message);
		}		
		// The finally block still logs the exit message when the domain lookup or authentication
		// throws; the exception itself propagates to the caller.
		try {
		    	
		    SecurityContext ctx = remoteRequestCtx.getSecurityContext();
		    ManagerFactory mf = CommonAuthenticationFactory.getManagerFactory(ctx);
		    ILawsonSSODomainManager domainMgr = (ILawsonSSODomainManager) mf.getSSODomainManager(ctx);
	
		    AuthenticationAction action = null;
		    ILawsonSSODomain domain = domainMgr.getDefaultDomain(ctx);
			LawsonService service = domainMgr.getPrimaryServiceForDomain(ctx, domain);

			if (traceLogging) {
				Message message = new Message(CommonMessages.class, "message.SERVICE_FOUND", new Object[] { domain.getSSODomainName(), service.getServiceName() });
				remoteRequestCtx.getMessageProducer().logTrace(message);
			}
			
	    	// The compound scheme is fetched per domain and the simple scheme from the domain
	    	// manager's default, so the service configuration decides which authenticator runs.
	    	if (service.hasLoginSchemeExpression()) {
	    		
	    		LawsonCompoundLoginScheme compoundLoginScheme = domainMgr.getCompoundLoginSchemeForDomain(ctx, domain);	
	    		action = compoundLoginScheme.authenticate(ctx, remoteRequestCtx);
	    		
	    	} else {
	    	
			    ILawsonLoginScheme loginScheme = (ILawsonLoginScheme) domainMgr.getDefaultLoginScheme(ctx);
			    action = loginScheme.authenticate(remoteRequestCtx.getSecurityContext(), remoteRequestCtx);
	    		
	    	}

			RemoteDesktopProxy rdp = mf.getRemoteDesktopProxy();
			
			Message msgOut = null;
			String actorName = "";
			
			// The client depends on this write order: Boolean true first, then actor name, session
			// ID and service name.
			if (action instanceof ContinueAction) {
				rdp.writeEnvelope(remoteRequestCtx, new Boolean(true));

				// send the actor name, a new session ID and the service name to the client
				String sessionId = AuthenConstants.generateSessionId();
				LawsonIdentity identObj = ((ContinueAction)action).getIdentityObject();
				
				// find the actor name of this identity
		        List actorList = identObj.getActorList(remoteRequestCtx.getSecurityContext());
		        // Only the first actor associated with the identity is reported.
		        actorName = (String)actorList.get(0);

				String serviceName = identObj.getServiceName();

				rdp.writeEnvelope(remoteRequestCtx, actorName);
				rdp.writeEnvelope(remoteRequestCtx, sessionId);
				rdp.writeEnvelope(remoteRequestCtx, serviceName);

			} else if (action instanceof PwdResetAction) {
				rdp.writeEnvelope(remoteRequestCtx, new Boolean(false));

				// write the password reset message
				LawsonIdentity identObj = ((PwdResetAction)action).getIdentityObject();

				// find the actor name of this identity
		        List actorList = identObj.getActorList(remoteRequestCtx.getSecurityContext());
		        actorName = (String)actorList.get(0);

				msgOut = new Message(AuthenMessages.class, "security.authen.login_failed_to_reset_password", actorName);

				// Appends the message metadata, so the client receives the formatted text followed
				// by "<<source,id,actorName>>".
				String displayString = msgOut.getFormattedMessage() + "<<" + msgOut.getSource() + "," + msgOut.getId() + "," + actorName + ">>";
				rdp.writeEnvelope(remoteRequestCtx, displayString);
				
			} else {
				// Every other outcome lands here, including a null action, since null fails both
				// instanceof checks.
				rdp.writeEnvelope(remoteRequestCtx, new Boolean(false));
	
				// write the invalid account message
				msgOut = new Message(InterfaceMessages.class, "security.interfaces.bad_login_data");
				String displayString = msgOut.getFormattedMessage() + "<<" + msgOut.getSource() + "," + msgOut.getId() + ">>";
				rdp.writeEnvelope(remoteRequestCtx, displayString);
				
			}
			
			if (traceLogging) {
				Message message = new Message(CommonMessages.class, "message.ACTION_FOUND", new Object[] { actorName, action.getName() });
				remoteRequestCtx.getMessageProducer().logTrace(message);
			}
		}
		finally {
			if (traceLogging) {
				Message message = new Message(CommonMessages.class, "security.common.METHOD_EXITED", new Object[] { "RemoteSSOServiceInteractor->()", "none" });
				remoteRequestCtx.getMessageProducer().logTrace(message);
			}
		}
		
		// Always returns null, whatever the authentication outcome.
		return null;
	}

}
