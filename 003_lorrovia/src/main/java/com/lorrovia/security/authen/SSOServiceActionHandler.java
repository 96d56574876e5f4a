/*
 * Routes the authentication actions raised during single sign-on to per-type handlers, each of
 * which renders a page through an inherited render method or returns the next action, usually a
 * RedirectAction or a StopAction. handleAction is the single entry point. It rejects a null action
 * and any unknown type, returns several action types unchanged, and sends the rest to a handler.
 * The login-page handlers choose a redirect from the domain service's login procedure and
 * otherwise render the local page. The post-login handlers first decide whether the session must
 * move to another endpoint, by comparing the originating URL with this node's SSO service URL. If
 * it need not move, they read the interactor's login-instance map to find a post-registration or
 * originating URL.
 */
package com.lorrovia.security.authen;

import com.lorrovia.common.util.logging.Message;
import com.lorrovia.security.common.CommonMessages;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.interfaces.HTTPEndpointGroup;
import com.lorrovia.security.interfaces.InterfaceMessages;
import com.lorrovia.security.interfaces.LawsonCompoundLoginScheme;
import com.lorrovia.security.interfaces.LawsonService;
import com.lorrovia.security.interfaces.LawsonWebService;
import com.lorrovia.security.interfaces.SecurityContext;
import com.lorrovia.security.interfaces.WebRequestContext;
import com.lorrovia.security.interfaces.actions.AuthenticationAction;
import com.lorrovia.security.interfaces.actions.AuthenticationRetryAction;
import com.lorrovia.security.interfaces.actions.BlackBoxFormAction;
import com.lorrovia.security.interfaces.actions.BroadcastReplyAction;
import com.lorrovia.security.interfaces.actions.BroadcastSessionUpdateAction;
import com.lorrovia.security.interfaces.actions.ChangePasswordAction;
import com.lorrovia.security.interfaces.actions.CompleteIdentityAction;
import com.lorrovia.security.interfaces.actions.CompleteIdentityFailedAction;
import com.lorrovia.security.interfaces.actions.CompleteIdentitySuccessfulAction;
import com.lorrovia.security.interfaces.actions.LocalLogoutAction;
import com.lorrovia.security.interfaces.actions.LoggedOutPageAction;
import com.lorrovia.security.interfaces.actions.LoggingOutPageAction;
import com.lorrovia.security.interfaces.actions.LoginPageAction;
import com.lorrovia.security.interfaces.actions.LoginSuccessfulAction;
import com.lorrovia.security.interfaces.actions.MigrateSessionAction;
import com.lorrovia.security.interfaces.actions.OSServiceAction;
import com.lorrovia.security.interfaces.actions.PingAction;
import com.lorrovia.security.interfaces.actions.PwdResetPageAction;
import com.lorrovia.security.interfaces.actions.ReactivateSessionAction;
import com.lorrovia.security.interfaces.actions.RedirectAction;
import com.lorrovia.security.interfaces.actions.RegistrationPageAction;
import com.lorrovia.security.interfaces.actions.ResetProxyUserAction;
import com.lorrovia.security.interfaces.actions.ReturnTransientKeyAction;
import com.lorrovia.security.interfaces.actions.ReturnXferUrlAction;
import com.lorrovia.security.interfaces.actions.SecurityErrorAction;
import com.lorrovia.security.interfaces.actions.SessionUpdateLocalAction;
import com.lorrovia.security.interfaces.actions.SetProxyUserAction;
import com.lorrovia.security.interfaces.actions.StopAction;
import com.lorrovia.security.interfaces.actions.TimeOutQueryPageAction;
import com.lorrovia.security.interfaces.actions.TimedOutLoginPageAction;
import com.lorrovia.security.interfaces.actions.TimedOutLoginSuccessfulAction;
import com.lorrovia.security.interfaces.managers.LawsonLoginSchemeManager;
import com.lorrovia.security.spi.CommonAuthenticationFactory;
import com.lorrovia.security.spi.ManagerFactory;

import java.util.HashMap;

/**Default Service Action handler for SSOService
 * 
 * Implements Lawson-style default web UI
 */
class SSOServiceActionHandler extends AbstractSSOServiceActionHandler {

	/**
	 * Context given to the constructor. The handlers here use it only for its message producer
	 * when trace logging. Those that check it treat null as tracing off, and all other work uses
	 * the context carried by each action.
	 */
	SecurityWebRequestContext _webRequestCtx;
	/**
	 * Supplies the login-instance map that the post-login handlers read to find the
	 * post-registration URL or the originating URL.
	 */
	SSOServiceInteractor _interactor;
	// When true, the requesting service would provide the SSO pages itself;
	// this is not supported. When false, pages are rendered with the generic UI.
	boolean _serviceProvidesSSOPages;

	/**
	 * Requesting service name, resolved once at construction through getRequestingService(true).
	 */
	private String _requestingService;
	
	/**
	 * Constructor
	 * 
	 * @param webRequestCtx SecurityWebRequestContext object
	 * @param serviceInteractor serviceInteractor.
	 */
	SSOServiceActionHandler(SecurityWebRequestContext webRequestCtx,SSOServiceInteractor serviceInteractor) throws GeneralLawsonSecurityException	{
		_webRequestCtx = webRequestCtx;
		_interactor=  serviceInteractor;
		// The true argument is handed to the context as it stands; what it selects is decided
		// there.
		_requestingService = webRequestCtx.getRequestingService(true);	
		// handleAction checks this flag before dispatching. While it is false, every action is
		// handled by the generic pages here.
		_serviceProvidesSSOPages = false;
	}
		
	/**
	 * handleAction: routes an input action of a particular type to a method
	 * specific to that type of action for processing.
	 * 
	 * @param webRequestCtx SecurityWebRequestContext object
	 * @param action {@link AuthenticationAction} object
	 * 
	 * Return type is always an instance of AuthenticationAction
	 */
	@Override
	public AuthenticationAction handleAction(SecurityWebRequestContext webRequestCtx,AuthenticationAction action ) throws GeneralLawsonSecurityException {
		// A null action fails at once with BAD_ARGUMENT, naming "action", before any type test
		// runs.
		if( action == null)  {throw new GeneralLawsonSecurityException(CommonMessages.class, "security.common.BAD_ARGUMENT","action");}

		// Tested ahead of every type check, so when set, every action fails with the same
		// not_implemented error whatever its type.
		if (_serviceProvidesSSOPages) {
		     // Service-provided pages are not supported
		     throw new GeneralLawsonSecurityException(InterfaceMessages.class, "security.interfaces.not_implemented", "Support for service pages");	
		}
		// The instanceof chain is ordered, and the first match wins. LoginSuccessfulAction is
		// passed to handleMigrateSessionAction, so it is a MigrateSessionAction subtype, and it
		// must be tested before MigrateSessionAction to reach its own handler. A type matching no
		// branch throws not_implemented naming its class.
		if( action instanceof LoginPageAction) {
			return handleLoginPageAction((LoginPageAction)action);
		} else if( action instanceof LoggingOutPageAction) {
			return handleLoggingOutPageAction((LoggingOutPageAction)action);
		} else if( action instanceof LoginSuccessfulAction) {
			return handleLoginSuccessfulAction((LoginSuccessfulAction)action);
		} else if( action instanceof  MigrateSessionAction) {
			return handleMigrateSessionAction((MigrateSessionAction)action);
		} else if( action instanceof LoggedOutPageAction) {
			return handleLoggedOutPageAction((LoggedOutPageAction)action);
		} else if( action instanceof TimeOutQueryPageAction) {
			return handleTimeOutQueryPageAction((TimeOutQueryPageAction)action);
		} else if( action instanceof BroadcastReplyAction) {
			return handleBroadcastReplyAction((BroadcastReplyAction)action);
		} else if( action instanceof LocalLogoutAction) {
			return handleLocalLogoutAction((LocalLogoutAction)action);
		} else if( action instanceof RegistrationPageAction) {
			return handleRegistrationPageAction((RegistrationPageAction)action);
		} else if( action instanceof PwdResetPageAction){
			return handlePwdResetPageAction((PwdResetPageAction)action);
		} else if( action instanceof TimedOutLoginPageAction){
			return handleTimedOutLoginPageAction((TimedOutLoginPageAction)action);
		} else if( action instanceof ReactivateSessionAction){
			return handleReactivateSessionAction((ReactivateSessionAction)action);
		} else if( action instanceof TimedOutLoginSuccessfulAction){
			return handleTimedOutLoginSuccessfulAction((TimedOutLoginSuccessfulAction)action);
		} else if( action instanceof PingAction){
			return handlePingAction((PingAction)action);
		} else if( action instanceof ChangePasswordAction){
			return handleChangePasswordAction((ChangePasswordAction)action);
		} else if( action instanceof CompleteIdentityAction){
			return handleCompleteIdentityAction((CompleteIdentityAction)action);
		} else if( action instanceof SetProxyUserAction){
			return handleSetProxyUserAction((SetProxyUserAction)action);
		} else if( action instanceof ResetProxyUserAction){
			return handleResetProxyUserAction((ResetProxyUserAction)action);
		} else if( action instanceof BroadcastSessionUpdateAction){
			return handleBroadcastSessionUpdateAction((BroadcastSessionUpdateAction)action);
		} else if( action instanceof SessionUpdateLocalAction){
			return handleSessionUpdateLocalAction((SessionUpdateLocalAction)action);
		} else if( action instanceof RedirectAction){
			// No need to handle locally
			return action;
		} else if( action instanceof ReturnXferUrlAction){
			// No need to handle locally
			return action;
		} else if( action instanceof BlackBoxFormAction){
			// No need to handle locally
			return action;
		} else if( action instanceof OSServiceAction){
			// Returned unchanged, like the redirect, transfer-URL, form, identity-result and
			// transient-key actions around it, so the caller deals with it.
			return action;
		} else if( action instanceof CompleteIdentitySuccessfulAction){
			// No need to handle locally
			return action;
		} else if( action instanceof CompleteIdentityFailedAction){
			// No need to handle locally
			return action;
		}
		else if( action instanceof ReturnTransientKeyAction){
			// No need to handle locally
			return action;
		} else if( action instanceof SecurityErrorAction){
			// Security errors are turned into a rendered error page instead of being passed back.
			return handleSecurityErrorAction((SecurityErrorAction)action);
		}else if( action instanceof AuthenticationRetryAction){
			// Only the PKI login procedure can be retried; the handler throws for any other value.
			return handleAuthenticationRetryAction((AuthenticationRetryAction)action);
		} else
			throw new GeneralLawsonSecurityException(InterfaceMessages.class, "security.interfaces.not_implemented", "Support for " + action.getClass().toString());
	}
    
	/**
	 * Sends the client back to the request parameter "_ssoOrigUrl" after the proxy user is set.
	 * When that parameter is null or empty, the action itself is returned, so the caller decides
	 * what comes next. For example, "_ssoOrigUrl" = "" returns the SetProxyUserAction unchanged.
	 */
	private AuthenticationAction handleSetProxyUserAction(
		SetProxyUserAction action)throws GeneralLawsonSecurityException {
		WebRequestContext webRequestCtx = action.getWebRequestContext();
		String origURL  = webRequestCtx.getStringParameter("_ssoOrigUrl");
		if(origURL == null || origURL.equals("")) return action;

		return new RedirectAction(origURL,webRequestCtx);
	}
	/**
	 * Same rule as the set-proxy case: redirect to a non-empty "_ssoOrigUrl", otherwise return the
	 * action unchanged.
	 */
	private AuthenticationAction handleResetProxyUserAction(
		ResetProxyUserAction action)throws GeneralLawsonSecurityException {
		WebRequestContext webRequestCtx = action.getWebRequestContext();
		String origURL  = webRequestCtx.getStringParameter("_ssoOrigUrl");
		
		if(origURL == null || origURL.equals("")) return action;

		return new RedirectAction(origURL,webRequestCtx);
	}

	private AuthenticationAction handleCompleteIdentityAction(
		CompleteIdentityAction action) throws GeneralLawsonSecurityException {
		// Renders the complete-identity page through the inherited render method.
		return renderCompleteIdentityPage(action);
	}
	private AuthenticationAction handleChangePasswordAction(
		ChangePasswordAction action) throws GeneralLawsonSecurityException {
		// A password-change action ends processing here with a StopAction bound to the action's
		// own context; no page is rendered.
		return new StopAction(action.getWebRequestContext());
	}

	private AuthenticationAction handlePingAction(PingAction action) throws GeneralLawsonSecurityException {
		return renderPingPage(action);
	}
	private AuthenticationAction handleRegistrationPageAction(RegistrationPageAction action) {
        // The cast requires the action's context to be a SecurityWebRequestContext. This method is
        // also called from the post-registration branches with a freshly built
        // RegistrationPageAction.
        SecurityWebRequestContext tmpWebRequestCtx = (SecurityWebRequestContext)action.getWebRequestContext();
		return new RedirectAction(action.getRegisterURL(), tmpWebRequestCtx);
	}
	
	private AuthenticationAction handleLocalLogoutAction(LocalLogoutAction action){
		SecurityWebRequestContext tmpWebRequestCtx = (SecurityWebRequestContext)action.getWebRequestContext();
		// "_relyingURI" may be absent; the null or the value is given to the action, which builds
		// the reply redirect URL from it.
		String strRelyingUri = tmpWebRequestCtx.getStringParameter("_relyingURI");
		return new RedirectAction(action.getRedirectURLForLocalLogoutReplyRedirect(strRelyingUri), tmpWebRequestCtx);
	}
	
	private AuthenticationAction handleSessionUpdateLocalAction(SessionUpdateLocalAction action) {
		SecurityWebRequestContext tmpWebRequestCtx = (SecurityWebRequestContext)action.getWebRequestContext();
		// Same pattern as local logout: the action turns "_relyingURI" into the session-update
		// reply redirect URL.
		String strRelyingUri = tmpWebRequestCtx.getStringParameter("_relyingURI");
		 return new RedirectAction(action.getRedirectURLForSessionUpdateReplyRedirect(strRelyingUri), tmpWebRequestCtx);
	}
	private AuthenticationAction handleSecurityErrorAction(SecurityErrorAction action) throws GeneralLawsonSecurityException{
		return renderSecurityErrorAction(action);
	}
	private AuthenticationAction handleBroadcastReplyAction(BroadcastReplyAction action) throws GeneralLawsonSecurityException{
		return renderBroadcastReplyPageAction(action);
	}
	AuthenticationAction handleLoginSuccessfulAction(LoginSuccessfulAction action) throws GeneralLawsonSecurityException{
		// A successful login goes through exactly the session-migration logic, because
		// LoginSuccessfulAction is passed as a MigrateSessionAction.
		return handleMigrateSessionAction(action);
	}
	AuthenticationAction handleLoginPageAction(LoginPageAction action) throws GeneralLawsonSecurityException{
        
		
		// Tracing needs a non-null constructor context whose producer accepts trace for this
		// object. The flag is computed once, so the entry and exit messages are always logged as a
		// pair or not at all.
		boolean traceLogging = _webRequestCtx != null && _webRequestCtx.getMessageProducer().acceptsTrace(this); 
        		Message msg;
        		if ( traceLogging )
        		{
        			msg = new com.lorrovia.common.util.logging.Message(CommonMessages.class,
        				"security.serverconnection.METHOD_ENTERED",
        				new Object[]{"handleLoginPageAction", "none"});
        			_webRequestCtx.getMessageProducer().logTrace(msg);
        		}
        		// The finally block logs the exit trace on every return path and when an exception
        		// leaves the method.
        		try {
		// With no relying service, none of the login-procedure checks run and the local login page
		// is rendered. The same page is the fallback when no procedure below matches.
		if (action.getRelyingService() != null ) {
			SecurityWebRequestContext tmpWebRequestCtx = (SecurityWebRequestContext)action.getWebRequestContext();
			IWebLawsonService relyingSvc =  tmpWebRequestCtx.getRequestingService();
			// A requesting service with its own SSO pages is offered redirectLoginPage first. A
			// null result means no redirect, and the procedure checks below still run.
			if (relyingSvc.hasOwnSSOPages()) {
				AuthenticationAction tmpAction = redirectLoginPage(action);
				if (tmpAction != null)
					return tmpAction;
			}
			SecurityContext ctx = tmpWebRequestCtx.getSecurityContext();
			// The login scheme is taken from the domain service of the requesting service, not
			// from the requesting service itself.
			LawsonService svc = tmpWebRequestCtx.getDomainManagerForRequestingService().
														getDomainService(ctx);
			
            if ( traceLogging )
			{
				msg = new Message("Domain Service Name: " +(svc != null ? svc.getServiceName() : ""));
				_webRequestCtx.getMessageProducer().logTrace(msg);
			}                                            
															
			ManagerFactory mgr = CommonAuthenticationFactory.getManagerFactory(ctx);
			LawsonLoginSchemeManager lsm = mgr.getLoginSchemeManager();
			
			// loginProc comes from the compound scheme expression when the service has one,
			// otherwise from its single login scheme. It must be non-null, because equals is
			// called on it below.
			String loginProc = null;	
			// Check for compound login scheme expression
			if (svc.hasLoginSchemeExpression()) {
				LawsonCompoundLoginScheme compoundLoginScheme = lsm.getCompoundLoginScheme(ctx, svc);
				// Get the login procedure from the compound login expression object
				loginProc = compoundLoginScheme.getLoginProcedure(ctx);
			} else {
				loginProc = lsm.getLoginScheme(ctx, svc).getLoginProcedure();
			}
            if ( traceLogging )
			{
				msg = new Message("Login Procedure: " + loginProc);
				_webRequestCtx.getMessageProducer().logTrace(msg);
			}
			
			// If the service uses the JAAS login procedure, and if this isn't a local
			// login request, redirect the user to the secured SSO endpoint.
			if (loginProc.equals("JAAS") && 
							(tmpWebRequestCtx.getStringParameter("_local") == null)) {
				String redirectURL = action.getRedirectURLForRenderingActionPage(
					((IWebLawsonService)svc).getServiceURL(ctx) + "/sso/SSOSecured");
				return new RedirectAction(redirectURL,tmpWebRequestCtx);
			}
			
			// If the service uses the PKI login procedure, then redirect the user to the
			// secured SSO endpoint via the service's sensitive data protocol
			if (loginProc.equals("IBMPKI")) {  
				String urlFragment = null;
				String fqdn = ((IWebLawsonService)svc).getFQDN(ctx);
				
				if(((IWebLawsonService)svc).isSensitiveDataProtoHTTPS()){
					String port = ((IWebLawsonService)svc).getHTTPSPort(ctx);
					 urlFragment = "https://" + fqdn + ":"+port;
				}else{
					String port = ((IWebLawsonService)svc).getHTTPPort(ctx);
					 urlFragment = "http://" + fqdn + ":"+port;
				}
								
				String redirectURL = action.getRedirectURLForRenderingActionPage(urlFragment + "/sso/SSOSecured");
				return new RedirectAction(redirectURL,tmpWebRequestCtx);
			}

			// If the service uses the 3rd party IdP login procedure, then redirect the request
			// to the delegated login page.
			if (loginProc.equals("DELEGATED")) {
				// A delegated (third-party identity provider) procedure goes to the delegated
				// login page URL that the action builds.
				String redirectURL = action.getRedirectURLForDelegatedLoginPage();
				return new RedirectAction(redirectURL,tmpWebRequestCtx);
			}
		}
		
		// Otherwise render the default (Lawson style) login page
			return renderLocalLoginPage(action);
        		} finally
        		{
        			if ( traceLogging )
        			{
        				msg = new com.lorrovia.common.util.logging.Message(CommonMessages.class,
        					"security.common.METHOD_EXITED",
        					new Object[]{"handleLoginPageAction", "none"});
        				_webRequestCtx.getMessageProducer().logTrace(msg);
        			}
        		}
	}

	AuthenticationAction handleLoggingOutPageAction(LoggingOutPageAction action)throws GeneralLawsonSecurityException {
		// Renders the local logging-out page through the inherited render method.
		return renderLocalLoggingOutPage(action);
	}
	
	AuthenticationAction handlePwdResetPageAction(PwdResetPageAction action) throws GeneralLawsonSecurityException{
		// Renders the password-reset page through the inherited render method.
		return renderPwdResetPage(action);
	}
	
	/**
	 * Redirects the client after a successful login: to another endpoint if the
	 * session has to migrate there, otherwise to the originating URL or the
	 * domain service's home page.
	 */
	AuthenticationAction handleMigrateSessionAction(MigrateSessionAction action) throws GeneralLawsonSecurityException {
		SecurityWebRequestContext webRequestCtx = (SecurityWebRequestContext)action.getWebRequestContext();
		// Unlike the login-page handler, tracing here uses the action's context, which must be
		// non-null.
		boolean traceLogging = webRequestCtx.getMessageProducer().acceptsTrace(this);
    		Message msg;

		if ( traceLogging )
        		{
        			msg = new com.lorrovia.common.util.logging.Message(CommonMessages.class,
        				"security.serverconnection.METHOD_ENTERED",
        				new Object[]{"handleMigrateSessionAction", "none"});
        			webRequestCtx.getMessageProducer().logTrace(msg);
        		}
		
		// The finally block logs the exit trace whichever redirect is returned or exception
		// thrown.
		try {
		SecurityContext ctx = webRequestCtx.getSecurityContext();

		ILawsonServiceManager svcMgr = webRequestCtx.getSvcMgrForRequestingService();
		// The endpoint group and service manager are needed to compute any service's SSO service
		// URL below.
		ILawsonHTTPEndpointManager  hepMgr = (ILawsonHTTPEndpointManager )CommonAuthenticationFactory.getManagerFactory(ctx).getHEPManager(ctx);
		HTTPEndpointGroup hepGroup = webRequestCtx.getHTTPEndpointGroup(hepMgr);
		

		// The false argument gives a name that may be null. A null name, or a requesting service
		// that was only defaulted, stops the requesting service's own SSO URL from being used.
		String requestingService = webRequestCtx.getRequestingService(false);
		
		String remoteURL = null;
		String redirectURL = null;
		String debugStr = "";
		
		    		// remoteURL is resolved in order: the action's originating URL first. If that
		    		// is null, the requesting service's SSO service URL is used when the service
		    		// is named and not defaulted. If there is still no URL, the method returns a
		    		// redirect to the domain service's home page.
		    		remoteURL = action.getOriginatingUrl();
    		
		    		if ( traceLogging && remoteURL != null)
		    		{
		        		msg = new com.lorrovia.common.util.logging.Message("OriginalURL is: " + remoteURL);
		        		webRequestCtx.getMessageProducer().logTrace(msg);
		    		}

				// debugStr records where remoteURL came from and is printed only when port parsing
				// fails.
				debugStr += "Got from originatingURL = " + remoteURL + "\n";
				if (remoteURL == null) {
					if (requestingService != null && !webRequestCtx.isRequestingServiceDefaulted())
						remoteURL = webRequestCtx.getRequestingService().getSSOServiceURL(ctx, webRequestCtx.getMessageProducer(), svcMgr,hepGroup);
					
						if ( traceLogging )
			    			{
			        			msg = new com.lorrovia.common.util.logging.Message("There was no OriginalURL, will use SSOServiceURL instead: " + remoteURL);
							webRequestCtx.getMessageProducer().logTrace(msg);
					}
					
					debugStr += "Got from requesting service ssoserviceurl = " + remoteURL + "\n";
					if (remoteURL == null) {
						String homePageURL = ((LawsonWebService)webRequestCtx.getDomainManagerForRequestingService().
								getDomainService(ctx)).getHomePageURL(ctx);
						return new RedirectAction(homePageURL, action.getWebRequestContext());
					}
				}
				
				// The protocol, host and port of remoteURL are parsed up front. They are used
				// later only to rebuild the requesting SSO URL when the requesting service can't
				// supply one.
				String remoteProtocol = WebRequestContext.getProtocol(remoteURL);
				String remoteHost = WebRequestContext.getHost(remoteURL);
				int remotePort = 0;
				// A port-parse failure prints the recorded source trail and then rethrows the same
				// exception.
				try {
					remotePort = WebRequestContext.getPort(remoteURL);
				} catch (GeneralLawsonSecurityException e) {
					System.out.println("****************PARSE ERROR START****************");
					System.out.println(debugStr);
					System.out.println("****************PARSE ERROR END****************");
					throw e;
				}
			
			LawsonService domainSvc = webRequestCtx.getDomainManagerForRequestingService().getDomainService(ctx);
			
			// localURL is this domain service's SSO service URL, the reference point for all
			// endpoint comparisons below.
			String localURL = ((IWebLawsonService)domainSvc).getSSOServiceURL(ctx, webRequestCtx.getMessageProducer(), svcMgr,hepGroup);

    			if ( traceLogging )
    			{
        			msg = new com.lorrovia.common.util.logging.Message("LocalURL is: " +localURL);
        			webRequestCtx.getMessageProducer().logTrace(msg);
    			}			
			
		// Migration is considered only when remoteURL is neither the same network endpoint as
		// localURL nor the domain service's primary service endpoint. In either of those cases the
		// login completes here and control moves to the login-instance handling.
		if(!(((ILawsonHTTPEndpointManager)CommonAuthenticationFactory.getManagerFactory(ctx).getHEPManager(ctx)).
					isSameNetworkEndPoint(webRequestCtx.getSecurityContext(), remoteURL, localURL)) &&
					!(((ILawsonHTTPEndpointManager)CommonAuthenticationFactory.getManagerFactory(ctx).getHEPManager(ctx)).
							isSamePrimaryServiceEndPoint(ctx, domainSvc, remoteURL))) {

			// The remote URL is neither this endpoint nor the primary service
			// endpoint, so the session has to migrate to it.
			if ( traceLogging )
        		{
        		    msg = new com.lorrovia.common.util.logging.Message("Session is trying to migrate back to nonprimary box.");
        		    webRequestCtx.getMessageProducer().logTrace(msg);
        		}
        		
			String requestingSvcSSOSvcURL = null;
    			if (requestingService != null && !webRequestCtx.isRequestingServiceDefaulted())
    				requestingSvcSSOSvcURL = webRequestCtx.getRequestingService().getSSOServiceURL(ctx, webRequestCtx.getMessageProducer(), svcMgr,hepGroup);
    			else
    			requestingSvcSSOSvcURL = remoteProtocol + "://" + remoteHost + 
    									(remotePort == -1 ? "" : (":" + remotePort)) + 
    						webRequestCtx.getDomainManagerForRequestingService().getSSOServicePath(webRequestCtx.
    								getSvcMgrForRequestingService(), webRequestCtx.getSecurityContext(), domainSvc.getServiceName()); 

    			// Requesting services whose version is exactly "1.0" get their redirect URL built
    			// by a separate action method.
    			if (((LawsonService)webRequestCtx.getRequestingService()).getVersion().equals("1.0"))
			    redirectURL = action.getRedirectURLActionForVersion10(requestingSvcSSOSvcURL);
    			else
			redirectURL = action.getRedirectURLAction(requestingSvcSSOSvcURL);

		// The redirect is issued only when redirectURL lies on a different network endpoint from
		// localURL. If it resolves back to this node, the method falls through to the
		// login-instance handling.
		if(!(((ILawsonHTTPEndpointManager)CommonAuthenticationFactory.getManagerFactory(ctx).getHEPManager(ctx)).
        	isSameNetworkEndPoint(webRequestCtx.getSecurityContext(), localURL, redirectURL))) {
	       if ( traceLogging )
	       {
	            msg = new com.lorrovia.common.util.logging.Message("Migrate RedirectURL is: " + redirectURL + " and redirecting.");
	            webRequestCtx.getMessageProducer().logTrace(msg);
	        }
		    return new RedirectAction(redirectURL, action.getWebRequestContext());
		}
		
		}

    		

    		if ( traceLogging )
    		{
        		msg = new com.lorrovia.common.util.logging.Message("Session is NOT trying to migrate. Login to this box was successful.");
        		webRequestCtx.getMessageProducer().logTrace(msg);
    		}				


    		
		// Without a login instance, redirect to the originating URL or the home page
			String loginInstanceKey = webRequestCtx.getStringParameter("_logininst");
    		
			// Without a "_logininst" parameter, the map is never read. The client goes to the
			// action's originating URL when present, otherwise to the domain service's home page.
			if (loginInstanceKey == null) {
			if (action.getOriginatingUrl() != null) {
    			if ( traceLogging )
    			{
        			msg = new com.lorrovia.common.util.logging.Message("Using OriginalURL as the redirect url which is: " + action.getOriginatingUrl() + " and redirecting.");
        			webRequestCtx.getMessageProducer().logTrace(msg);
    			}
    			
				return new RedirectAction(action.getOriginatingUrl(), action.getWebRequestContext());
			}
                          
			String homePageURL = ((LawsonWebService)webRequestCtx.getDomainManagerForRequestingService().
											getDomainService(ctx)).getHomePageURL(ctx);				

    			if ( traceLogging )
    			{
        			msg = new com.lorrovia.common.util.logging.Message("No OriginalURL was provided. Using HomePageURL which is: " + homePageURL + " and redirecting.");
        			webRequestCtx.getMessageProducer().logTrace(msg);
    			}
			return new RedirectAction(homePageURL, action.getWebRequestContext());
		}

		// The map comes from the interactor for this request and may be null; each branch below
		// tests it before use.
		HashMap map = _interactor.getLoginInstanceMap(webRequestCtx);
		// On post-registration, POST_REGISTERURL is read and removed, so it is used once. The
		// client then goes through a new RegistrationPageAction built with "_TKM" and
		// "_serviceName". A null map or a missing key throws invalid_registration_request.
		if(action.isPostRegistration()){
			if (map != null && map.containsKey("POST_REGISTERURL")) {
				
				String trustStr = webRequestCtx.getStringParameter("_TKM");
				String service = webRequestCtx.getStringParameter("_serviceName");
				redirectURL = (String)map.get("POST_REGISTERURL");
				//Clear the post register URL
				map.remove("POST_REGISTERURL");
				
				RegistrationPageAction registrationPageAction = new RegistrationPageAction(loginInstanceKey, service, trustStr, redirectURL, webRequestCtx);
	    			if ( traceLogging )
				{
					msg = new com.lorrovia.common.util.logging.Message("Returning back RegistrationPageAction.");
					webRequestCtx.getMessageProducer().logTrace(msg);
				}
				return handleRegistrationPageAction(registrationPageAction);
			}
			else{
				throw new SecurityAuthenException("security.authen.invalid_registration_request","Bad post registration URL in session map.");
			}
		}
		
		// Get the originating URL from the login instance map.

		if (map != null && map.containsKey("ORIGINATINGURL")) {
			if ( traceLogging )
    			{
        			msg = new com.lorrovia.common.util.logging.Message("Using OriginalURL as the redirect url which is: " + (String)map.get("ORIGINATINGURL") + " and redirecting.");
        			webRequestCtx.getMessageProducer().logTrace(msg);
			}
			
			// Otherwise ORIGINATINGURL is the target, and it stays in the map. A null map or a
			// missing key throws could_not_get_originating_url in the request's locale.
			return new RedirectAction((String)map.get("ORIGINATINGURL"), webRequestCtx);

		} 
		else {
			throw new SecurityAuthenException("security.authen.could_not_get_originating_url",webRequestCtx.getReq().getLocale());
		}
		}
		finally
		{
			if ( traceLogging )
			{
				msg = new com.lorrovia.common.util.logging.Message(CommonMessages.class,
					"security.common.METHOD_EXITED",
					new Object[]{"handleMigrateSessionAction", "none"});
				webRequestCtx.getMessageProducer().logTrace(msg);
			}
		}
	}

	

	AuthenticationAction handleLoggedOutPageAction(LoggedOutPageAction action) throws GeneralLawsonSecurityException{
		// An explicit logged-out URL on the action wins over rendering the local logged-out page.
		if(action.getUseLoggedOutURL() != null)
			return new RedirectAction(action.getUseLoggedOutURL(), action.getWebRequestContext());		
		return renderLocalLoggedOutPage(action);		
	}
	AuthenticationAction handleTimeOutQueryPageAction(TimeOutQueryPageAction action) throws GeneralLawsonSecurityException{
		return renderLocalTimeoutQueryPage(action);		
	}
	/**
	 * Mirrors the login-page handler but diverts only the delegated procedure, to the
	 * expired-session page. JAAS and PKI logins fall through to the local timed-out login page, as
	 * do requests with no relying service.
	 */
	AuthenticationAction handleTimedOutLoginPageAction(TimedOutLoginPageAction action) throws GeneralLawsonSecurityException{
		
			if (action.getRelyingService() != null ) {
			SecurityWebRequestContext tmpWebRequestCtx = (SecurityWebRequestContext)action.getWebRequestContext();
			IWebLawsonService relyingSvc =  tmpWebRequestCtx.getRequestingService();
			// A null result from redirectTimedOutLoginPage leaves the login-procedure check below
			// to run.
			if (relyingSvc.hasOwnSSOPages()) {
				AuthenticationAction tmpAction = redirectTimedOutLoginPage(action);
				if (tmpAction != null)
					return tmpAction;
			}
			SecurityContext ctx = tmpWebRequestCtx.getSecurityContext();
			LawsonService svc = tmpWebRequestCtx.getDomainManagerForRequestingService().getDomainService(ctx);			
			ManagerFactory mgr = CommonAuthenticationFactory.getManagerFactory(ctx);
			LawsonLoginSchemeManager lsm = mgr.getLoginSchemeManager();
			
			// loginProc must be non-null, since equals is called on it below.
			String loginProc = null;	
			// Check for compound login scheme expression
			if (svc.hasLoginSchemeExpression()) {
				LawsonCompoundLoginScheme compoundLoginScheme = lsm.getCompoundLoginScheme(ctx, svc);
				// Get the login procedure from the compound login expression object
				loginProc = compoundLoginScheme.getLoginProcedure(ctx);
			} else {
				loginProc = lsm.getLoginScheme(ctx, svc).getLoginProcedure();
			}
		
			// If the service uses the 3rd party IdP login procedure, then redirect the request
			// to the delegated expired session page.
			if (loginProc.equals("DELEGATED")) {
				String redirectURL = action.getRedirectURLForDelegatedExpiredSessionPage();
				return new RedirectAction(redirectURL,tmpWebRequestCtx);
			}
			}		
			return renderLocalTimedOutLoginPage(action);		
	}
	
	AuthenticationAction handleReactivateSessionAction(ReactivateSessionAction action) throws GeneralLawsonSecurityException{
		// Reactivation is always a redirect to the URL the action supplies.
		return new RedirectAction(action.getReactivateSessionRedirectURL(), action.getWebRequestContext());
	}
	
	AuthenticationAction handleAuthenticationRetryAction(AuthenticationRetryAction action) throws GeneralLawsonSecurityException{
		// Trace logging follows the same rule as the login-page handler: the constructor context
		// must be non-null and accept trace.
		boolean traceLogging = _webRequestCtx != null && _webRequestCtx.getMessageProducer().acceptsTrace(this); 
		com.lorrovia.common.util.logging.Message msg;
       		if ( traceLogging ) {
       			msg = new com.lorrovia.common.util.logging.Message(CommonMessages.class,
       				"security.serverconnection.METHOD_ENTERED",
       				new Object[]{"handleAuthenticationRetryAction", "none"});
       			_webRequestCtx.getMessageProducer().logTrace(msg);
       		}		
		// The procedure comes from the action's "_loginProcedure" parameter and may be null.
		String loginProc = (String) action.getActionParameter("_loginProcedure");
		
       		if ( traceLogging ){
			msg = new com.lorrovia.common.util.logging.Message("Login Procedure: " + loginProc);
			_webRequestCtx.getMessageProducer().logTrace(msg);
		}
		
		// PKI logins get the access denied page; anything else is an error.
		if (loginProc != null && "IBMPKI".equalsIgnoreCase(loginProc.trim()))
		{
			if ( traceLogging ) {
				msg = new com.lorrovia.common.util.logging.Message("Rendering Access Denied page...  ");
				_webRequestCtx.getMessageProducer().logTrace(msg);
			}

			return renderAccessDeniedPage(action);
		} else {
			throw new GeneralLawsonSecurityException(InterfaceMessages.class, "security.interfaces.MISSING_VALUE_FOR_ARG", loginProc);
		}

	}
	AuthenticationAction handleTimedOutLoginSuccessfulAction(TimedOutLoginSuccessfulAction action) throws GeneralLawsonSecurityException	{
                       
		// Programmatic clients get the session set directly; others get the completion page
	       	SecurityWebRequestContext webRequestCtx = (SecurityWebRequestContext)action.getWebRequestContext();
	        
	       	// Programmatic clients receive the session outcome through redirects or a StopAction.
	       	// Other clients get the timed-out login completion page.
	       	if (webRequestCtx.isProgrammaticClient()) 
	        	return handleSetTimeOutSessionAction(action);
	        else
	        	return renderTimedOutLoginCompletePage(action);

	}
	/*
	 * Handles a successful timed-out login for programmatic clients.
	 */
	AuthenticationAction handleSetTimeOutSessionAction(TimedOutLoginSuccessfulAction action) throws GeneralLawsonSecurityException	{	   		
		 // Follows the migrate-session logic, with three differences. It does no tracing. It
		 // checks only the same network endpoint, not the primary service endpoint. A missing
		 // login instance ends with a StopAction instead of a redirect.
		 SecurityWebRequestContext webRequestCtx = (SecurityWebRequestContext)action.getWebRequestContext();
		 SecurityContext ctx = webRequestCtx.getSecurityContext();
		 ILawsonServiceManager svcMgr = webRequestCtx.getSvcMgrForRequestingService();
		 ILawsonHTTPEndpointManager  hepMgr = (ILawsonHTTPEndpointManager )CommonAuthenticationFactory.getManagerFactory(ctx).getHEPManager(ctx);
		 HTTPEndpointGroup hepGroup = webRequestCtx.getHTTPEndpointGroup(hepMgr);		 

		 String requestingService = webRequestCtx.getRequestingService(false);
		 
		 String remoteURL = null;
		 String redirectURL = null;
		 String debugStr = "";
		 
		 // remoteURL falls back from the originating URL, to the requesting service's SSO URL, to
		 // a home-page redirect, in the same order as session migration.
		 remoteURL = action.getOriginatingUrl();
		 	
		 	debugStr += "Got from originatingURL = " + remoteURL + "\n";
		 	if (remoteURL == null) {
		 		if (requestingService != null && !webRequestCtx.isRequestingServiceDefaulted())
		 			remoteURL = webRequestCtx.getRequestingService().getSSOServiceURL(ctx, webRequestCtx.getMessageProducer(), svcMgr,hepGroup);
		 	
		 		debugStr += "Got from requesting service ssoserviceurl = " + remoteURL + "\n";
		 		if (remoteURL == null) {
		 			String homePageURL = ((LawsonWebService)webRequestCtx.getDomainManagerForRequestingService().
		 									getDomainService(ctx)).getHomePageURL(ctx);
		 			return new RedirectAction(homePageURL, action.getWebRequestContext());
		 		}
		 	}
		 
		 	String remoteProtocol = WebRequestContext.getProtocol(remoteURL);
		 	String remoteHost = WebRequestContext.getHost(remoteURL);
		 	int remotePort = 0;
		 	// As in session migration, a port-parse failure prints the recorded source trail and
		 	// rethrows.
		 	try {
		 		remotePort = WebRequestContext.getPort(remoteURL);
		 	} catch (GeneralLawsonSecurityException e) {
		 		System.out.println("****************PARSE ERROR START****************");
		 		System.out.println(debugStr);
		 		System.out.println("****************PARSE ERROR END****************");
		 		throw e;
		 	}
				
		 	LawsonService domainSvc = webRequestCtx.getDomainManagerForRequestingService().getDomainService(ctx);
	 	
		 	String localURL = ((IWebLawsonService)domainSvc).getSSOServiceURL(ctx, webRequestCtx.getMessageProducer(), svcMgr,hepGroup);
		 // With no primary-endpoint test, a remote URL on the primary service endpoint but on
		 // another network endpoint still leads to a redirect attempt.
		 if(!(((ILawsonHTTPEndpointManager)CommonAuthenticationFactory.getManagerFactory(ctx).getHEPManager(ctx)).
		 					isSameNetworkEndPoint(webRequestCtx.getSecurityContext(), remoteURL, localURL))) {
											
			String requestingSvcSSOSvcURL = null;
						if (requestingService != null && !webRequestCtx.isRequestingServiceDefaulted())
			 				requestingSvcSSOSvcURL = webRequestCtx.getRequestingService().getSSOServiceURL(ctx, webRequestCtx.getMessageProducer(), svcMgr,hepGroup);
			 		else
			 			requestingSvcSSOSvcURL = remoteProtocol + "://" + remoteHost + 
			 									(remotePort == -1 ? "" : (":" + remotePort)) + 
			 					webRequestCtx.getDomainManagerForRequestingService().getSSOServicePath(webRequestCtx.
			 							getSvcMgrForRequestingService(), webRequestCtx.getSecurityContext(), domainSvc.getServiceName()); 
			 		
			 	
			if (((LawsonService)webRequestCtx.getRequestingService()).getVersion().equals("1.0"))
			    redirectURL = action.getRedirectURLActionForVersion10(requestingSvcSSOSvcURL);
			else
						redirectURL = action.getRedirectURLAction(requestingSvcSSOSvcURL);
		
		// A redirect that resolves back to this node's endpoint is skipped, and handling continues
		// with the login instance.
		if(!(((ILawsonHTTPEndpointManager)CommonAuthenticationFactory.getManagerFactory(ctx).getHEPManager(ctx)).
		    	isSameNetworkEndPoint(webRequestCtx.getSecurityContext(), localURL, redirectURL))) {
			return new RedirectAction(redirectURL, action.getWebRequestContext());
		}
		}
		
		String loginInstanceKey = webRequestCtx.getStringParameter("_logininst");
	    		
			 // Without a "_logininst" parameter, processing stops here instead of redirecting to
			 // an originating or home page.
			 if (loginInstanceKey == null) {
				 return new StopAction(action.getWebRequestContext());
			 }		 	
		 	HashMap map = _interactor.getLoginInstanceMap(webRequestCtx);
					
			// POST_REGISTERURL is consumed and removed exactly as after a normal login; a missing
			// map or key throws invalid_registration_request.
			if(action.isPostRegistration()){
				if (map != null && map.containsKey("POST_REGISTERURL")) {
					
					String trustStr = webRequestCtx.getStringParameter("_TKM");
					String service = webRequestCtx.getStringParameter("_serviceName");
					redirectURL = (String)map.get("POST_REGISTERURL");
					//Clear the post register URL
					map.remove("POST_REGISTERURL");
					
					RegistrationPageAction registrationPageAction = new RegistrationPageAction(loginInstanceKey, service, trustStr, redirectURL, webRequestCtx);
					return handleRegistrationPageAction(registrationPageAction);
				}
				else{
					throw new SecurityAuthenException("security.authen.invalid_registration_request","Bad post registration URL in session map.");
				}
			}
			
	    		// Get the originating URL from the login instance map.
	    		
			 if (map != null && map.containsKey("ORIGINATINGURL")) {
				 
					// ORIGINATINGURL from the map is used without being removed. A missing map or
					// key throws missing_orig_url in the request's locale.
					return new RedirectAction((String)map.get("ORIGINATINGURL"), webRequestCtx);
			 }
			 else 
				 throw new SecurityAuthenException("security.authen.missing_orig_url",webRequestCtx.getReq().getLocale());
	}
	AuthenticationAction handleBroadcastSessionUpdateAction(BroadcastSessionUpdateAction action) throws GeneralLawsonSecurityException	{
		// Renders the broadcast session-update page through the inherited render method.
		return renderBroadcastSessionUpdatePage(action);	
	}
}
