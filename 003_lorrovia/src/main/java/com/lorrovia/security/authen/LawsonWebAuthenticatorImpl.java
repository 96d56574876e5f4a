/*
 * Connects servlet requests for one relying service to the authentication subsystem. Almost every
 * public method first builds a fresh request context with getWebRequestContext, which runs
 * initialization, stamps the service name and optional servlet context, and attaches a
 * system-level security context and client service manager. Methods that act for the real user
 * then swap in the interactor's primordial context. The interactor picks an authentication action
 * and a handler built for that context turns it into the action returned. Other methods build
 * proxy-user and logout URLs from the SSO service URL, rebuild the user's context from the
 * session, and rewrite the _ssoOrigUrl parameter inside redirect URLs.
 */
package com.lorrovia.security.authen;

import com.lorrovia.common.util.logging.Message;
import com.lorrovia.security.common.CommonMessages;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.interfaces.HTTPEndpointGroup;
import com.lorrovia.security.interfaces.ISecurityRequestContext;
import com.lorrovia.security.interfaces.InterfaceMessages;
import com.lorrovia.security.interfaces.LawsonActor;
import com.lorrovia.security.interfaces.LawsonActorProxy;
import com.lorrovia.security.interfaces.LawsonIdentity;
import com.lorrovia.security.interfaces.LawsonLoginScheme;
import com.lorrovia.security.interfaces.LawsonService;
import com.lorrovia.security.interfaces.LawsonSessionListener;
import com.lorrovia.security.interfaces.LawsonWebAuthenticator;
import com.lorrovia.security.interfaces.SecurityContext;
import com.lorrovia.security.interfaces.actions.AuthenticationAction;
import com.lorrovia.security.interfaces.actions.ContinueAction;
import com.lorrovia.security.interfaces.actions.LoggedOutPageAction;
import com.lorrovia.security.interfaces.actions.LoginPageAction;
import com.lorrovia.security.interfaces.actions.LogoutAction;
import com.lorrovia.security.interfaces.actions.RedirectAction;
import com.lorrovia.security.interfaces.managers.LawsonActorManager;
import com.lorrovia.security.interfaces.managers.LawsonActorProxyManager;
import com.lorrovia.security.interfaces.managers.LawsonContextManager;
import com.lorrovia.security.spi.CommonAuthenticationFactory;
import com.lorrovia.security.spi.ManagerFactory;
import com.lorrovia.security.spi.SecurityAssertionContext;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class LawsonWebAuthenticatorImpl implements LawsonWebAuthenticator
{

	/**
	 * Set once by the constructor and never changed afterwards; getWebRequestContext copies it
	 * onto every request context as the relying service, so one instance always speaks for a
	 * single service name.
	 */
	private String							_forService			= null;	// The relying
																	// service name.
	private ServletContext					_servletContext		= null;	// AppServer's
																	// servlet
																	// context.

	public LawsonWebAuthenticatorImpl(String forService) throws GeneralLawsonSecurityException
	{
		// Rejects null, empty and whitespace-only names, e.g. "  " trims to "" and throws with the
		// argument name "forService"; a padded name such as " hr " passes the check and is stored
		// untrimmed.
		if ((forService == null) || (forService.trim().equals("")))
			throw new SecurityAuthenException (CommonMessages.class, "security.common.BAD_ARGUMENT", "forService");
		this._forService = forService;
	}

	
	
		/**
		 * This method sets the ServletContext on the WebAuthenticator. If it is
		 * set, the ServletContext is passed on to every web request context
		 * built by this authenticator.
		 * 
		 * @param servletContext
		 *            - The ServletContext obtained from the AppServer.
		 */
		public void setServletContext(ServletContext servletContext) {
			// There is no null check: passing null only stops later request contexts from
			// receiving a servlet context, because getWebRequestContext copies it only when it is
			// non-null. Contexts that were already built keep whatever they received.
			this._servletContext = servletContext;
		}

		/**
		 * Asserts the incoming request for authentication and returns the
		 * action to take. If the user is on the logged out page, the login URL
		 * is set on that action.
		 */
		public AuthenticationAction assertForAuth(HttpServletRequest i_HttpServletRequest,
				HttpServletResponse i_HttpServletResponse) throws GeneralLawsonSecurityException {
			// Each call builds its own request context, which starts out carrying the system user
			// context until the interactor or handler works with the real session.
			SecurityWebRequestContext l_WebRequestCtx = getWebRequestContext(
					i_HttpServletRequest, i_HttpServletResponse);
			ManagerFactory l_ManagerFactory = CommonAuthenticationFactory
					.getManagerFactory();
			AssertingAuthenticationInteractor l_AssertingIntractor = l_ManagerFactory
					.getAssertingAuthenticationInteractor();
			// The handler is created for this particular request context and interactor, so it can
			// only be obtained after the context has been built.
			AssertingAuthenticationHandler l_AssertingHandler = l_ManagerFactory
					.getAssertingAuthenticationHandler(l_WebRequestCtx,
							l_AssertingIntractor);
			AuthenticationAction webAuthAction = l_AssertingIntractor
					.assertForAuthentication(l_WebRequestCtx);
			
			// A logged-out page needs a way back to login, so a separate login-required action is
			// computed (no registration URL, not post-registration, request not cached) and the
			// redirect URL of that handled action is copied onto the logged-out action. That
			// second call builds its own request context from the same request and response.
			if (webAuthAction instanceof LoggedOutPageAction) {
				AuthenticationAction aa = getLoginRequiredAction(i_HttpServletRequest, i_HttpServletResponse, null, false, false);
				((LoggedOutPageAction) webAuthAction).setLoginURL(((RedirectAction)aa).getRedirectURL());
			}
			
			// The handler's result, not the interactor's raw action, is returned, so whatever the
			// handler substitutes is what the caller acts on.
			return (l_AssertingHandler.handleAction(l_WebRequestCtx,
					webAuthAction));
		}

		/**
		 * This method provides the ability for an application to provide their
		 * own assertion context. This allows an application to determine if the
		 * user has access based on their own assertion criteria.
		 * 
		 * @param i_HttpServletRequest
		 * @param i_HttpServletResponse
		 * @param i_AssertionContext
		 * @return
		 */
		public AuthenticationAction assertForAuth(HttpServletRequest i_HttpServletRequest,
				HttpServletResponse i_HttpServletResponse, SecurityAssertionContext i_AssertionContext)
			throws GeneralLawsonSecurityException 
		{
			SecurityWebRequestContext l_WebRequestCtx = getWebRequestContext(i_HttpServletRequest,
					i_HttpServletResponse);
			// A null assertion context leaves the request context's default in place, which makes
			// this overload behave like the two-argument assertForAuth.
			if (i_AssertionContext != null)
			{
				l_WebRequestCtx.setSecurityAssertionContext(i_AssertionContext);
			}
			
			ManagerFactory l_ManagerFactory = CommonAuthenticationFactory.getManagerFactory();
			AssertingAuthenticationInteractor l_AssertingIntractor = l_ManagerFactory.getAssertingAuthenticationInteractor();
			AssertingAuthenticationHandler l_AssertingHandler = l_ManagerFactory.getAssertingAuthenticationHandler(
					l_WebRequestCtx, l_AssertingIntractor);
			// Assertion runs only after the caller's assertion context has been set, so the
			// interactor evaluates the request against those criteria.
			AuthenticationAction webAuthAction = l_AssertingIntractor.assertForAuthentication(l_WebRequestCtx);
			
			// Same logged-out handling as the two-argument overload: the login URL comes from a
			// freshly computed login-required redirect.
			if (webAuthAction instanceof LoggedOutPageAction) {
				AuthenticationAction aa = getLoginRequiredAction(i_HttpServletRequest, i_HttpServletResponse, null, false, false);
				((LoggedOutPageAction) webAuthAction).setLoginURL(((RedirectAction)aa).getRedirectURL());
			}
			
			return (l_AssertingHandler.handleAction(l_WebRequestCtx, webAuthAction));
		}
		
		
		
		/**
		 * Gets the session associated with the request.
		 */
		public HttpSession getSession(SecurityWebRequestContext i_SecWebRequestCtx)
				throws GeneralLawsonSecurityException {
			ManagerFactory l_ManagerFactory = CommonAuthenticationFactory
					.getManagerFactory();
			AssertingAuthenticationInteractor l_AssertingIntractor = l_ManagerFactory
					.getAssertingAuthenticationInteractor();
			// The interactor alone decides which session belongs to the request; a null result is
			// what getPrimordialContext treats as having no user.
			return (l_AssertingIntractor.getSession(i_SecWebRequestCtx));
		}

		/**
		 * Gets the session associated with the request.
		 */
		public HttpSession getSession(HttpServletRequest i_HttpServletRequest,
				HttpServletResponse i_HttpServletResponse) throws GeneralLawsonSecurityException {
			SecurityWebRequestContext l_SecWebRequestCtx = getWebRequestContext(
					i_HttpServletRequest, i_HttpServletResponse);
			// The request context built here serves only to locate the session and is discarded
			// afterwards.
			return (getSession(l_SecWebRequestCtx));
		}

		/**
		 * Gets the primordial context for the user from the session, using the
		 * given executor.
		 */
		public SecurityContext getPrimordialContext(
				SecurityWebRequestContext i_SecWebRequestCtx, String i_Executor)
				throws GeneralLawsonSecurityException {
			String actorID = null;
			SecurityContext secCtx = null;
			LawsonWebUserContextImpl l_WebUserCtx = null;
			
			
			// The session is cast to LawsonSession, so the interactor must return that subtype;
			// when it returns null, all of the work below is skipped and the method returns null.
			LawsonSession l_Session = (LawsonSession) getSession(i_SecWebRequestCtx);
			if (l_Session != null) 
			{
				// secCtx is whatever the request context carries at this point; for contexts from
				// getWebRequestContext that is the system context, and it is used for the actor
				// lookup.
				secCtx = i_SecWebRequestCtx.getSecurityContext();
				String session = l_Session.getId();
				Locale locale = i_SecWebRequestCtx.getReq().getLocale();
				
				ManagerFactory l_ManagerFactory = CommonAuthenticationFactory.getManagerFactory();
				LawsonActorManager l_ActorMgr = l_ManagerFactory.getActorManager(secCtx);
				// getActorID returns null when the session has no ACTOR attribute and throws only
				// when the session itself is null.
				actorID = getActorID(l_Session);

				// For a proxy session the actor, login service and identity key all come from the
				// original session, while the proxy session's ID is kept as the session ID and its
				// own actor ID is recorded as the proxy user. Example: original actor A and
				// proxy-session actor B give a context for A with B set as the proxy user.
				if (l_Session.isProxySession())
				{
					LawsonSession exSession = l_Session.getOriginalSessionFromProxySession();
					String exActorID = getActorID(exSession);
					
					LawsonActor l_Actor = l_ActorMgr.getActor(secCtx, exActorID);
					// Both login attributes are read as plain session attributes cast to String;
					// when they are absent they are passed on as null.
					String l_Service = (String) exSession.getAttribute("LOGIN_SERVICE");
					String l_IdentKey = (String) exSession.getAttribute("LOGIN_IDENTKEY");	
					
					l_WebUserCtx = new LawsonWebUserContextImpl(l_Actor, session,
						i_Executor, l_IdentKey, l_Service, locale);					
					LawsonUserContextImpl.setProxyUserOnContext(secCtx, l_WebUserCtx, actorID);					
				} 
				else 
				{
					// A regular session supplies the actor, login service and identity key from
					// itself, and no proxy user is set.
					LawsonActor l_Actor = l_ActorMgr.getActor(secCtx, actorID);
					String l_Service = (String) l_Session.getAttribute("LOGIN_SERVICE");
					String l_IdentKey = (String) l_Session
							.getAttribute("LOGIN_IDENTKEY");
					l_WebUserCtx = new LawsonWebUserContextImpl(l_Actor, session,
							i_Executor, l_IdentKey, l_Service, locale);
				}
				
				// The native runtime context is derived from the finished user context, so it must
				// be fetched after any proxy-user step has run.
				LawsonContextManager contextMgr = l_ManagerFactory.getContextManager();
				Object nativeRuntimeCtx = contextMgr.getNativeRuntimeContext(l_WebUserCtx);
				return (SecurityContext) (new LawsonSecurityContextImpl(l_WebUserCtx, nativeRuntimeCtx));
			}
			return (null);
		}

		/**
		 * Returns the primordial context associated with the session. Defaults the
		 * executor to LOCAL.
		 */
		public SecurityContext getPrimordialContext(
				SecurityWebRequestContext i_SecWebRequestCtx)
				throws GeneralLawsonSecurityException {
			// Both two-argument paths use the executor "LOCAL"; callers that need another executor
			// must use the overloads that take one.
			return (getPrimordialContext(i_SecWebRequestCtx, "LOCAL"));
		}

		/**
		 * Returns the primordial context associated with the session. Defaults the
		 * executor to LOCAL.
		 */
		public SecurityContext getPrimordialContext(
				HttpServletRequest i_HttpServletRequest,
				HttpServletResponse i_HttpServletResponse)
				throws GeneralLawsonSecurityException {
			SecurityWebRequestContext ctx = getWebRequestContext(
					i_HttpServletRequest, i_HttpServletResponse);
			return (getPrimordialContext(ctx, "LOCAL"));
		}

		/**
		 * Returns the primordial context associated with the session.
		 */
		public SecurityContext getPrimordialContext(
				HttpServletRequest i_HttpServletRequest,
				HttpServletResponse i_HttpServletResponse, String i_Executor)
				throws GeneralLawsonSecurityException {
			SecurityWebRequestContext ctx = getWebRequestContext(
					i_HttpServletRequest, i_HttpServletResponse);
			return (getPrimordialContext(ctx, i_Executor));
		}

		/**
		 * Assert the user context and get a redirect to one of the login schemes
		 * registered with within the service.
		 * 
		 * @param i_HttpServletRequest
		 * @param i_HttpServletResponse
		 * @param i_LoggedInURL
		 * @return
		 * @throws GeneralLawsonSecurityException
		 */
		public String getLoginURL(HttpServletRequest i_HttpServletRequest,
				HttpServletResponse i_HttpServletResponse, String i_LoggedInURL, String i_RegistrationURL, boolean i_PostRegistration)
				throws GeneralLawsonSecurityException {
			// Builds the login redirect URL for the session's user and returns it as a string
			// rather than as an action.
			SecurityWebRequestContext l_WebRequestCtx = getWebRequestContext(
					i_HttpServletRequest, i_HttpServletResponse);
			ManagerFactory l_ManagerFactory = CommonAuthenticationFactory
					.getManagerFactory();
			AssertingAuthenticationInteractor l_AssertingInteractor = l_ManagerFactory
					.getAssertingAuthenticationInteractor();
			AssertingAuthenticationHandler l_AssertingHandler = l_ManagerFactory
					.getAssertingAuthenticationHandler(l_WebRequestCtx,
							l_AssertingInteractor);
			// A null i_LoggedInURL becomes the requesting service's home page URL, looked up with
			// the system context the request context still holds at this point, before the
			// primordial context replaces it.
			if (i_LoggedInURL == null) {
				i_LoggedInURL = l_WebRequestCtx.getRequestingService().getHomePageURL(
						l_WebRequestCtx.getSecurityContext());
			}
			// Replacing the system context with the user's primordial context before asking for
			// the redirect lets the interactor compute the login redirect for the session's
			// actual, possibly anonymous, user.
			l_WebRequestCtx
					.setUserSecurityContext(l_AssertingInteractor
							.getPrimordialContext(l_WebRequestCtx));
			AuthenticationAction l_LoginAction = l_AssertingInteractor
					.getRedirectActionForLogin(l_WebRequestCtx, i_LoggedInURL, i_RegistrationURL, i_PostRegistration);
			l_LoginAction = l_AssertingHandler.handleAction(l_WebRequestCtx,
					l_LoginAction);
			// Returns null whenever the handler turns the login action into anything other than a
			// RedirectAction.
			if (l_LoginAction instanceof RedirectAction) {
				return (((RedirectAction) l_LoginAction).getRedirectURL());
			}
			return (null);
		}

		/**
		 * These are query-parameter names and action values for the SSO service URL;
		 * getSetProxyUserURL and getResetProxyUserURL combine them, and replaceOrigUrl rewrites
		 * the same _ssoOrigUrl parameter through a literal with an equal value.
		 */
		private static final String AI_AUTHENTICATION_ACTION 			= "_action";
		private static final String AI_SET_PROXY_USER_ACTION 			= "SET_PROXY_USER";
		private static final String AI_PROXY_USER_NAME 					= "_proxyUser";
		
		private static final String AI_RESET_PROXY_USER_ACTION 			= "RESET_PROXY_USER";
		
		private static final String AI_RETURN_URL_PARAMETER_NAME 		= "_ssoOrigUrl";		
		
		/**
		 * getSetProxyUserURL Returns the SSO Servlet URL with parameters necessary for an SSO request to set a proxy user.
		 * The method prepares the complete URL needed to set a proxy user by getting the SSO Servlet URL from the 
		 * requesting service and appending desired parameter/value pairs.
		 * 
		 * @param i_HttpServletRequest 
		 * local http servlet request 
		 * @param  i_HttpServletResponse 
		 * local http servlet response
		 * @param i_ProxyUser 
		 * Proxy user to be set
		 * @param i_ReturnURL 
		 * Return URL for the complete SSO process.  This is where the user will be redirected to after the proxy user is set
		 * 
		 * @throws GeneralLawsonSecurityException
		 */
		public String getSetProxyUserURL(HttpServletRequest i_HttpServletRequest,
										 HttpServletResponse i_HttpServletResponse, 
										 String i_ProxyUser,
										 String i_ReturnURL) throws GeneralLawsonSecurityException 
		{			
			String m_SetProxyUserURL = "";
			try
			{
				SecurityWebRequestContext l_WebRequestCtx = getWebRequestContext(i_HttpServletRequest,
						                                                         i_HttpServletResponse);
				SecurityContext l_SecurityContext = l_WebRequestCtx.getSecurityContext();

				// Here the factory is looked up with the request's security context, and that
				// context also selects the service manager and endpoint group from which the
				// requesting service derives its SSO service URL.
				ManagerFactory l_MgrFactory = CommonAuthenticationFactory.getManagerFactory(l_SecurityContext);
				ILawsonClntServiceManager l_SvcMgr  = l_MgrFactory.getClntServiceManager(l_SecurityContext);
				HTTPEndpointGroup l_HepGrp = l_WebRequestCtx.getHTTPEndpointGroup((ILawsonHTTPEndpointManager) l_MgrFactory.getHEPManager(l_SecurityContext));
				
				String m_SSOServletURL = l_WebRequestCtx.getRequestingService().getSSOServiceURL(l_SecurityContext,
						                                                                         l_WebRequestCtx.getMessageProducer(),
						                                                                         l_SvcMgr,
						                                                                         l_HepGrp);				
				
				// Example: SSO URL S, proxy user u1 and return URL /app?x=1 give
				// S?_action=SET_PROXY_USER&_proxyUser=u1&_ssoOrigUrl=%2Fapp%3Fx%3D1; encoding the
				// return URL keeps its own ? and & from splitting the outer query string.
				m_SetProxyUserURL = m_SSOServletURL + 
					                "?" + AI_AUTHENTICATION_ACTION  + "=" + AI_SET_PROXY_USER_ACTION  + 
					                "&" + AI_PROXY_USER_NAME        + "=" + i_ProxyUser  + 
					                "&" + AI_RETURN_URL_PARAMETER_NAME + "=" + URLEncoder.encode(i_ReturnURL, "UTF-8");

	            return m_SetProxyUserURL;
			}
			catch (UnsupportedEncodingException ice)
			{
				// Every Java platform must support UTF-8, so this branch is not expected to run;
				// if it does, the error carries the unencoded return URL.
				throw new SecurityAuthenException("security.authen.could_not_encode_url",
				                                  new String[] {i_ReturnURL});
			}			
		}

		/**
		 * getResetProxyUserURL Returns the SSO Servlet URL with parameters necessary for and SSO request to reset a proxy user.
		 * The method prepares the complete URL needed to reset a proxy user by getting the SSO Servlet URL from the 
		 * requesting service and appending desired parameter/value pairs.
		 * 
		 * @param i_HttpServletRequest 
		 * local http servlet request 
		 * @param  i_HttpServletResponse 
		 * local http servlet response
		 * @param i_ReturnURL 
		 * Return URL for the complete SSO process.  This is where the user will be redirected to after the proxy user is reset
		 * 
		 * @throws GeneralLawsonSecurityException
		 */
		public String getResetProxyUserURL(HttpServletRequest i_HttpServletRequest,
				                           HttpServletResponse i_HttpServletResponse, 
				                           String i_ReturnURL) throws GeneralLawsonSecurityException 
		{			
			String m_ResetProxyUserURL = "";
			try
			{
				SecurityWebRequestContext l_WebRequestCtx = getWebRequestContext(i_HttpServletRequest,
						                                                         i_HttpServletResponse);
				
				SecurityContext l_SecurityContext = l_WebRequestCtx.getSecurityContext();

				ManagerFactory l_MgrFactory = CommonAuthenticationFactory.getManagerFactory(l_SecurityContext);
				ILawsonClntServiceManager l_SvcMgr  = l_MgrFactory.getClntServiceManager(l_SecurityContext);
				HTTPEndpointGroup l_HepGrp = l_WebRequestCtx.getHTTPEndpointGroup((ILawsonHTTPEndpointManager) l_MgrFactory.getHEPManager(l_SecurityContext));
				String m_SSOServletURL = l_WebRequestCtx.getRequestingService().getSSOServiceURL(l_SecurityContext,
						                                                                         l_WebRequestCtx.getMessageProducer(),
						                                                                         l_SvcMgr,
						                                                                         l_HepGrp);				

				// Same construction as the set-proxy URL, but with the reset action and no
				// proxy-user parameter, e.g. S?_action=RESET_PROXY_USER&_ssoOrigUrl=%2Fhome.
				m_ResetProxyUserURL = m_SSOServletURL + 
						              "?" + AI_AUTHENTICATION_ACTION  + "=" + AI_RESET_PROXY_USER_ACTION  + 
						              "&" + AI_RETURN_URL_PARAMETER_NAME + "=" + URLEncoder.encode(i_ReturnURL, "UTF-8");

	            return m_ResetProxyUserURL;
			}
			catch (UnsupportedEncodingException ice)
			{
				throw new SecurityAuthenException("security.authen.could_not_encode_url",
				                                  new String[] {i_ReturnURL});
			}			
		}
		
		
		/**
		 * Assert the user context and build a redirect to one of the login schemes
		 * registered with within the service.
		 * 
		 * @param i_HttpServletRequest
		 * @param i_HttpServletResponse
		 * @return
		 * @throws GeneralLawsonSecurityException
		 */
		public AuthenticationAction getLoginRequiredAction(HttpServletRequest i_HttpServletRequest,
				HttpServletResponse i_HttpServletResponse, String i_RegistrationURL, boolean i_PostRegistration, boolean i_CacheRequest)
				throws GeneralLawsonSecurityException {
			SecurityWebRequestContext l_WebRequestCtx = getWebRequestContext(
					i_HttpServletRequest, i_HttpServletResponse);
			ManagerFactory l_ManagerFactory = CommonAuthenticationFactory
					.getManagerFactory();
			AssertingAuthenticationInteractor l_AssertingInteractor = l_ManagerFactory
					.getAssertingAuthenticationInteractor();
			AssertingAuthenticationHandler l_AssertingHandler = l_ManagerFactory
					.getAssertingAuthenticationHandler(l_WebRequestCtx,
							l_AssertingInteractor);
			// The primordial context is set before the interactor is asked, so the login-required
			// action is computed for the session's user and not for the system context.
			l_WebRequestCtx
					.setUserSecurityContext(l_AssertingInteractor
							.getPrimordialContext(l_WebRequestCtx));
			String originatingURL = null;
			// After registration the originating URL stays null and the interactor decides from
			// the registration URL and flag alone; otherwise the request's processed originating
			// URL is passed on with them.
			if (!i_PostRegistration)
			{
				originatingURL = l_WebRequestCtx.getProcessedOriginatingURL();
			}
			
			AuthenticationAction l_LoginAction = l_AssertingInteractor
					.getLoginRequiredAction(l_WebRequestCtx, originatingURL, i_RegistrationURL, i_PostRegistration, i_CacheRequest);
			// The handler may replace the interactor's action, and its result is what the caller
			// receives.
			return (l_AssertingHandler.handleAction(l_WebRequestCtx,
					l_LoginAction));
		}

		/**
		 * Builds the logout URL for the requesting service. For a delegated
		 * login procedure the delegated logout URL of the login scheme is returned.
		 * 
		 * @param i_HttpServletRequest
		 * @param i_HttpServletResponse
		 * @param i_LoggedOutURL : could be null and in which case system will
		 *            figure out the default logged out page.
		 * @return
		 * @throws GeneralLawsonSecurityException
		 */
		public String getLogoutURL(HttpServletRequest i_HttpServletRequest,
				HttpServletResponse i_HttpServletResponse, String i_LoggedOutURL)
				throws GeneralLawsonSecurityException {
			SecurityWebRequestContext l_WebRequestCtx = getWebRequestContext(
					i_HttpServletRequest, i_HttpServletResponse);

			// The logout URL is computed with the system context that getWebRequestContext
			// attached; no primordial user context is loaded here.
			SecurityContext ctx = l_WebRequestCtx.getSecurityContext();

			ManagerFactory l_ManagerFactory = CommonAuthenticationFactory
					.getManagerFactory(); 
			

			ILawsonClntServiceManager lsm = l_ManagerFactory.getClntServiceManager(ctx);
			HTTPEndpointGroup hepGrp = l_WebRequestCtx.getHTTPEndpointGroup((ILawsonHTTPEndpointManager) l_ManagerFactory.getHEPManager(ctx));
			
			// The LogoutAction is built up front from the SSO service URL of the requesting
			// service's domain manager, although it is used only on the non-delegated branch.
			LogoutAction l_LogoutAction = new LogoutAction(l_WebRequestCtx.getDomainManagerForRequestingService()
					.getSSOServiceURL(ctx, l_WebRequestCtx.getMessageProducer(), lsm, hepGrp), l_WebRequestCtx.getRequestingService(true), l_WebRequestCtx);

			LawsonService ls = l_WebRequestCtx.getDomainManagerForRequestingService().getDomainService(ctx);
			LawsonLoginScheme ll = lsm.getLoginScheme(ctx, ls);			
			String loginProc = ll.getLoginProcedure();
			// A login scheme whose procedure is exactly "DELEGATED" returns its own delegated
			// logout URL and ignores i_LoggedOutURL; any other value goes through the
			// LogoutAction, which receives i_LoggedOutURL unchanged, null included.
			if(loginProc.equals("DELEGATED")){
				return ll.getDelegatedLogoutUrl();
			}else	
			{
				return (l_LogoutAction.getLogoutURL(i_LoggedOutURL));
				}
		} 

		/**
		 * Produces the action that ends a registration flow: the interactor computes it for the
		 * session's user from the data view, target URL and post-auth flag, the session is then
		 * marked as a registration session, and only then does the handler process the action.
		 */
		public AuthenticationAction getRegistrationCompleteAction(HttpServletRequest i_HttpServletRequest,
				HttpServletResponse i_HttpServletResponse, Object i_RegistrationDataView, String i_SendToURL, boolean i_RedirectPostAuth)
				throws GeneralLawsonSecurityException {
			SecurityWebRequestContext l_WebRequestCtx = getWebRequestContext(
					i_HttpServletRequest, i_HttpServletResponse);
			ManagerFactory l_ManagerFactory = CommonAuthenticationFactory
					.getManagerFactory();
			AssertingAuthenticationInteractor l_AssertingInteractor = l_ManagerFactory
					.getAssertingAuthenticationInteractor();
			AssertingAuthenticationHandler l_AssertingHandler = l_ManagerFactory
					.getAssertingAuthenticationHandler(l_WebRequestCtx,
							l_AssertingInteractor);
			
			l_WebRequestCtx
					.setUserSecurityContext(l_AssertingInteractor
							.getPrimordialContext(l_WebRequestCtx));
			AuthenticationAction l_RegistrationCompleteAction = l_AssertingInteractor
					.getRegistrationCompleteAction(l_WebRequestCtx, i_RegistrationDataView, i_SendToURL, i_RedirectPostAuth);
			
			//Mark the session as part of the registration process.
			l_AssertingInteractor.getSession(l_WebRequestCtx).setAttribute("com.lorrovia.security.registration.session", "true");
			
			
			// The session attribute is already set to "true" when the handler runs, so the handler
			// sees the session as part of registration.
			return (l_AssertingHandler.handleAction(l_WebRequestCtx,
					l_RegistrationCompleteAction));
		}

		


		/**
		 * returns the <code>SecurityWebRequestContext</code> for the request
		 * coming in from the Requesting service.
		 * 
		 * @param req
		 * @param res
		 * @return SecurityWebRequestContext
		 * @throws GeneralLawsonSecurityException
		 */
		private SecurityWebRequestContext getWebRequestContext(
				HttpServletRequest req, HttpServletResponse res)
				throws GeneralLawsonSecurityException {
			// Initialization runs before any factory lookup below, whichever public method is the
			// first to be called.
			LawsonAuthentication.initialize(); // Set up LawsonAuthentication if
												// not already done.
			SecurityWebRequestContext l_WebRequestCtx = new SecurityWebRequestContext(
					req, res);

			l_WebRequestCtx.setRelyingService(_forService);
			if (_servletContext != null) {
				l_WebRequestCtx.setServletContext(_servletContext);
			}
			ManagerFactory l_ManagerFactory = CommonAuthenticationFactory
					.getManagerFactory();
			Locale locale = req.getLocale();
			// Every request context starts with this fixed system user context in the request's
			// locale; methods that need the real user overwrite it afterwards with the
			// interactor's primordial context.
			LawsonSystemUserContextImpl l_UserCtx = new LawsonSystemUserContextImpl(
					"LOCAL", null, "GEN", locale);
		
			LawsonContextManager contextMgr = l_ManagerFactory.getContextManager();
			Object nativeRuntimeCtx = contextMgr.getNativeRuntimeContext(l_UserCtx);
			SecurityContext secCtx = new LawsonSecurityContextImpl(l_UserCtx, nativeRuntimeCtx);

			l_WebRequestCtx.setUserSecurityContext(secCtx);
			// The client service manager is chosen with the system context and stays on the
			// request context even after the user security context is replaced.
			l_WebRequestCtx.setSvcMgr(l_ManagerFactory
					.getClntServiceManager(secCtx));
			
			return (l_WebRequestCtx);
		}

		/**
		 * returns the name of the domain service for the request.
		 * 
		 * @param i_HttpServletRequest
		 * @param i_HttpServletResponse
		 * @return String
		 * @throws GeneralLawsonSecurityException
		 */
		public String getPrimaryServiceName(HttpServletRequest i_HttpServletRequest,
				HttpServletResponse i_HttpServletResponse)
				throws GeneralLawsonSecurityException {
			SecurityWebRequestContext l_WebRequestCtx = getWebRequestContext(
					i_HttpServletRequest, i_HttpServletResponse);
			ManagerFactory l_ManagerFactory = CommonAuthenticationFactory
					.getManagerFactory();
			AssertingAuthenticationInteractor l_AssertingIntractor = l_ManagerFactory
					.getAssertingAuthenticationInteractor();
			// The primordial context selects the client service manager and is passed to the
			// domain service lookup, so the service name is resolved for the session's user.
			SecurityContext l_Ctx = l_AssertingIntractor
					.getPrimordialContext(l_WebRequestCtx);
			l_WebRequestCtx.setUserSecurityContext(l_Ctx);

			ILawsonClntServiceManager isvcMgr = l_ManagerFactory
					.getClntServiceManager(l_Ctx);
			// The domain manager is obtained for this request context, and the service name of its
			// domain service is the result.
			IWebDomainManager domainManager = isvcMgr
					.getDomainManager(l_WebRequestCtx);

			String service = domainManager.getDomainService(l_Ctx).getServiceName();
			return (service);
		}

		/**
		 * Resolves the caller's identity key in the primary service: the service name is found
		 * first, which builds its own separate request context, then the user's primordial context
		 * is loaded, anonymous users are refused and the actor's identity is looked up.
		 */
		public String getWebIdentityKeyForCurrentUser(
				HttpServletRequest i_HttpServletRequest,
				HttpServletResponse i_HttpServletResponse)
				throws GeneralLawsonSecurityException {
			SecurityWebRequestContext l_WebRequestCtx = getWebRequestContext(
					i_HttpServletRequest, i_HttpServletResponse);
			// Get the primary service to look the identity up in.
			String primServiceName = getPrimaryServiceName(i_HttpServletRequest,
					i_HttpServletResponse);
			ManagerFactory l_ManagerFactory = CommonAuthenticationFactory
					.getManagerFactory();
			AssertingAuthenticationInteractor l_AssertingIntractor = l_ManagerFactory
					.getAssertingAuthenticationInteractor();
			SecurityContext l_Ctx = l_AssertingIntractor
					.getPrimordialContext(l_WebRequestCtx);
			l_WebRequestCtx.setUserSecurityContext(l_Ctx);
			// Process for identity key retreival begins here.
			if (l_WebRequestCtx.getSecurityContext().isAnonymousUser()) {
				// An anonymous caller has no actor to look up, so the method stops with a
				// must-be-logged-in error in the request's locale.
				throw new SecurityAuthenException("security.authen.must_be_logged_in",
						i_HttpServletRequest.getLocale());
			}
			String actorName = l_Ctx.getActorName();
			ManagerFactory mgr = CommonAuthenticationFactory
					.getManagerFactory(l_Ctx);
			ILawsonIdentityManager identMgr = (ILawsonIdentityManager) mgr.getIdentityManager(l_Ctx);
			// The identity lookup runs under a system context derived from the user's context, not
			// under the user context itself.
			SecurityContext sysCtx = LawsonSecurityContextImpl
					.getSystemContext(l_Ctx);
			
			LawsonIdentity lid = identMgr.getIdentityForActor(sysCtx, primServiceName,
					actorName);

			// The key is the "Identity" entry of the returned identity, cast to String.
			return ((String) lid.get("Identity"));
		}

		/**
		 * Reuses the request context already stored in the action, so no new context is built; the
		 * handler bound to it fills the login page resource with the action's values.
		 */
		public String getLoginPageWithValues(String loginPageResourceURL, LoginPageAction action)
				throws GeneralLawsonSecurityException {
			SecurityWebRequestContext l_WebRequestCtx = 
				(SecurityWebRequestContext)action.getWebRequestContext();
			
			ManagerFactory l_ManagerFactory = CommonAuthenticationFactory
					.getManagerFactory();
			AssertingAuthenticationInteractor l_AssertingIntractor = l_ManagerFactory
					.getAssertingAuthenticationInteractor();
			AssertingAuthenticationHandler l_AssertingHandler = l_ManagerFactory
					.getAssertingAuthenticationHandler(l_WebRequestCtx,
							l_AssertingIntractor);
						
			return(l_AssertingHandler.getLoginPageWithValues(loginPageResourceURL, action));
		}
		
		/*
		 * (non-Javadoc)
		 * @see com.lorrovia.security.interfaces.LawsonWebAuthenticator#getActorRoleList(javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse, java.lang.String)
		 */
		public java.util.List getActorRoleList(HttpServletRequest i_HttpServletRequest,
				HttpServletResponse i_HttpServletResponse, String i_ActorProxyId)
				throws GeneralLawsonSecurityException {
			SecurityContext l_secCtx = getPrimordialContext(i_HttpServletRequest,
					i_HttpServletResponse);
			LawsonActorManager mgr = CommonAuthenticationFactory.getManagerFactory(l_secCtx).getActorManager(l_secCtx);
			// The role list is requested with a second, newly built primordial context; l_secCtx
			// serves only to pick the actor manager.
			return (mgr.getActorRoleList(getPrimordialContext(i_HttpServletRequest,
					i_HttpServletResponse), i_ActorProxyId));
		}

		/*
		 * (non-Javadoc)
		 * @see com.lorrovia.security.interfaces.LawsonWebAuthenticator#getProxyUserSSOServletURL()
		 */
        public String getProxyUserSSOServletURL()
        {
        	// Always returns null.
        	return null;
        }
		
		
		/**
		 * Returns the trimmed keys of the proxy map the proxy manager gives for the authenticated
		 * actor ID, in that map's iteration order; e.g. keys "u1  " and "u2" become "u1" and "u2".
		 * The nested maps are not read.
		 */
		public List<String> getProxyUserList(HttpServletRequest request, HttpServletResponse response) throws GeneralLawsonSecurityException {
			
			ManagerFactory mf = CommonAuthenticationFactory.getManagerFactory();
			LawsonActorProxyManager proxyMgr = mf.getActorProxyManager();
			SecurityContext secCtx = getPrimordialContext(request, response);

			LawsonUserContextImpl userCtx = secCtx.getUserContext();

			Map<String, Map<String, LawsonActorProxy>> proxyMap = proxyMgr.getAllActorProxies(secCtx, userCtx.getAuthActorId());
			
			List<String> proxyUserList = new ArrayList<String>();
			
			for(String key:proxyMap.keySet()){
				proxyUserList.add(key.trim());
			}
			
			return proxyUserList;
		}
		
		/**
		 * Like getLoginPageWithValues, this reuses the request context carried by the action and
		 * lets a handler built for it render the access-denied page resource.
		 */
		public String getAccessDeniedPage(String accessDeniedPageResourceURL,
				ContinueAction continueAction)
			throws GeneralLawsonSecurityException 
		{
			SecurityWebRequestContext wrc = (SecurityWebRequestContext)continueAction.getWebRequestContext();
			
			ManagerFactory manFactory = CommonAuthenticationFactory.getManagerFactory();
			AssertingAuthenticationInteractor assertingIntractor = manFactory.getAssertingAuthenticationInteractor();
			
			AssertingAuthenticationHandler assertingHandler = manFactory.getAssertingAuthenticationHandler
				(wrc, assertingIntractor);
			
			return(assertingHandler.getAccessDeniedPage(accessDeniedPageResourceURL, continueAction));
				
		}
		/**
		 * Replace origURL param in redirectURL (if any) with the value passed in
		 * 
		 * @param action
		 * @param origURL
		 * @return
		 * @throws GeneralLawsonSecurityException
		 */
		public String replaceOrigUrl(AuthenticationAction action, String origURL)
			throws GeneralLawsonSecurityException
		{
			RedirectAction redirectAction = null;
			// Only a redirect action has a URL to rewrite; any other action, null included, yields
			// null.
			if (action instanceof RedirectAction) {
				redirectAction = (RedirectAction)action;
				
		    	String redirectURL = redirectAction.getRedirectURL();
		        return replaceParameter(redirectURL, "_ssoOrigUrl", origURL);
			}
			
			return null;
		}
		
		/**
		 * Always throws a not-implemented error that names "authenticate()".
		 */
		public AuthenticationAction authenticate(ISecurityRequestContext reqCtx) throws GeneralLawsonSecurityException
		{
			throw new GeneralLawsonSecurityException(InterfaceMessages.class, "security.interfaces.not_implemented", "authenticate()");
		}

		/**
		 * Registration goes to a static setter on LawsonSession, so it is not tied to this
		 * instance or its relying service; the key and listener are passed through unchanged.
		 */
		public void registerSessionEventNotifier(Object key, LawsonSessionListener sessionListener) 
				throws GeneralLawsonSecurityException 
		{
			LawsonSession.setSessionEventNotifier(key, sessionListener);
		}
		
		/**
		 * This method determines if the request has a RequestCacheID parameter
		 * attached to it.
		 * @param req
		 * @return
		 * @throws GeneralLawsonSecurityException
		 */
		public boolean isRequestCached(HttpServletRequest req) throws GeneralLawsonSecurityException
		{
			// Only the presence of the RequestCacheID parameter matters, not its value, so an
			// empty value still counts; a null request gives false.
			if (req != null)
			{
				if (req.getParameter("RequestCacheID") != null)
				{
					return(true);
				}
			}
			
			return(false);
		}		

		/**
		 * If url has param with given name then replace its value.
		 * 
		 * @param url
		 * @param paramName
		 * @param paramValue
		 * @return
		 */
		private static String replaceParameter(String url, String paramName, String paramValue) throws GeneralLawsonSecurityException
		{
			// Example: "/p?a=1&_ssoOrigUrl=x" gives the base "/p?" and the query
			// "a=1&_ssoOrigUrl=x". Without a '?', indexOf returns -1, so the base is "" and the
			// whole URL is parsed as the query.
			String baseUrl = url.substring(0, url.indexOf('?')+1);
	
			String queryString = url.substring(url.indexOf('?')+1);
				
			Map params = convertStringToMap(queryString, "&");
	
			// The parameter is replaced only if it already appears with a non-empty value, since
			// convertStringToMap drops name-only pairs; otherwise the URL is returned as it came
			// in.
			if (params.containsKey(paramName)) {
				try {
				// Only the new value is percent-encoded in UTF-8; the other values are copied back
				// exactly as they appeared.
				params.put(paramName, URLEncoder.encode(paramValue, "UTF-8"));
				}
				catch(UnsupportedEncodingException e)
				{
					throw new GeneralLawsonSecurityException(
		                    new Message(InterfaceMessages.class,
		                    		"security.interfaces.unexpected_exception",
		                    		"encodingURL" ),
		                    e);
				}
				// The query is rebuilt from the map, so parameters follow HashMap iteration order
				// and pairs without a value disappear. Example: "/p?a=1&b&_ssoOrigUrl=x" with "/n"
				// yields "/p?" followed by a=1 and _ssoOrigUrl=%2Fn joined by "&" in some order,
				// with b gone.
				String newQueryString = new String();
				Iterator it = params.keySet().iterator();
				while (it.hasNext()) {
					Object keyName = it.next();
					String keyValue = (String)params.get(keyName);
					newQueryString += keyName +"=" + keyValue; 
					if (it.hasNext())
						newQueryString += "&";
				}
				
				//Now replace url and return;
				return(baseUrl+newQueryString);				
			}
			else
			{
				return(url);
			}
		}
		
		
		
		/**
		 * Splits the source on any delimiter character and each token on '='. Tokens lacking a
		 * name or a value are skipped, a repeated name keeps its last value, and "a=b=c" keeps
		 * only "b". StringTokenizer also merges runs of delimiters, so "a=1&&b=2" gives two
		 * entries and "=v" gives no entry.
		 */
		private static Map convertStringToMap(String source, String delim)
		{
			Map map = new HashMap();
			StringTokenizer strTokenizer = new StringTokenizer(source, delim);
			while (strTokenizer.hasMoreTokens())
			{
				String token = strTokenizer.nextToken();
				StringTokenizer subString = new StringTokenizer(token, "=");
				if (subString.hasMoreTokens())
				{
					String name = subString.nextToken();
					if (subString.hasMoreTokens())
					{
						String value = subString.nextToken();
						map.put(name, value);
					} //end if
				} //end if
			} //end while
			
			return map;
		} //end convertStringToMap

		/**
		 * A null session is an error here, while a session without an ACTOR attribute yields null;
		 * the attribute is cast to String, so any other type raises ClassCastException.
		 */
		private String getActorID(HttpSession session) throws GeneralLawsonSecurityException
		{
			if (session != null)
			{
  		        Object actorIDObject = session.getAttribute("ACTOR");
		        if(actorIDObject != null)
			        return((String)actorIDObject);
		        else
			        return(null);
			}
			else
			{ 
				throw new SecurityAuthenException("security.authen.cannot_get_actor_id_from_session");
			}
		}

		/**
		 * True whenever the SSO_ASSERTION_CONTEXT header is present, whatever its value, the empty
		 * string included.
		 */
		public boolean isLSClientAPIUser(HttpServletRequest request)
		throws GeneralLawsonSecurityException { 
			String assertionCtxValue = request.getHeader("SSO_ASSERTION_CONTEXT"); 
			if (assertionCtxValue != null) {
				return true; 
			} else { 
				return false; 
            }			
       }

		
} // class ends
