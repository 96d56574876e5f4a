package com.lorrovia.security.authen;

import com.lorrovia.common.util.logging.Message;
import com.lorrovia.security.common.CommonMessages;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.interfaces.LawsonService;
import com.lorrovia.security.interfaces.SecurityContext;
import com.lorrovia.security.interfaces.actions.AuthenticationAction;
import com.lorrovia.security.interfaces.actions.ContinueAction;
import com.lorrovia.security.interfaces.actions.ExpiredSessionAction;
import com.lorrovia.security.interfaces.actions.InvalidSessionAction;
import com.lorrovia.security.interfaces.actions.SecurityErrorAction;
import com.lorrovia.security.interfaces.actions.StopAction;
import com.lorrovia.security.spi.CommonAuthenticationFactory;
import com.lorrovia.security.spi.ManagerFactory;

import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpSession;

/**
 * This class manages the sessions for the web components in the Lawson framework.
 */
public class WebSessionManagerImplForLawson extends WebSessionManager
{
	/**
	 * Constructor
	 * 
	 * @param timeOut  The session timeout in minutes.
	 */ 
	public WebSessionManagerImplForLawson(int timeOut)
    {
        super();
        super.setSessionTimeoutInMinutes(timeOut);
        super.setOrphanSessionTimeoutInMinutes(DEFAULT_SESSION_LIFE);
    }

	/**
	 * Alternative constructor
	 * 
	 * @param timeOut
	 * @param orphanTimeOut
	 */ 
	public WebSessionManagerImplForLawson(int timeOut, int orphanTimeOut)
	{
		super();
		super.setSessionTimeoutInMinutes(timeOut);
		super.setOrphanSessionTimeoutInMinutes(orphanTimeOut);
	}

	/**
	 * 
	 * @see com.lorrovia.security.authen.WebSessionManager#checkForLocalSession(SecurityWebRequestContext secReqCtx)
	 */
	public AuthenticationAction checkForLocalSession (SecurityWebRequestContext webRequestCtx) throws GeneralLawsonSecurityException
	{	
		Cookie cookie = getLawsonSSOCookie(webRequestCtx);
		
		if (cookie == null)
		{				
			return new StopAction(webRequestCtx);
		}
		String sessionId = cookie.getValue();
		
		return checkForLocalSession(webRequestCtx, sessionId);
	}
		
	/**
	 * 
	 * @see com.lorrovia.security.authen.WebSessionManager#checkForLocalSession(SecurityWebRequestContext secReqCtx, String sessionId)
	 */
	public AuthenticationAction checkForLocalSession (SecurityWebRequestContext webRequestCtx, String sessionId) throws GeneralLawsonSecurityException
	{
		boolean traceLogging = webRequestCtx.getMessageProducer().acceptsTrace(this);
		
		Object sessionObj = getSessionCache().get(sessionId);

		if (sessionObj == null)
		{			
			// prevent session fixation
			if (Boolean.parseBoolean(LawsonSessionSecurity.getSecureSessionProperty("prevent.session.fixation")))
			{
				Cookie ssoCookie = getLawsonSSOCookie(webRequestCtx);

				if ( ssoCookie != null )
				{
					webRequestCtx.removeCookie(ssoCookie);
				}
				
				String useSecuredSession = LawsonSessionSecurity.getSecureSessionProperty("secure.cookie.enabled");
				if (Boolean.parseBoolean(useSecuredSession))
				{	
					Cookie hashCookie  = getLawsonSSOCookie(webRequestCtx,"H.LWSN");
					if (hashCookie != null)
					{
						 webRequestCtx.removeCookie(hashCookie);	
					}
				}
			}
			return new StopAction(webRequestCtx);
		}

		LawsonSession session = (LawsonSession) sessionObj;
		
		if (Boolean.parseBoolean(LawsonSessionSecurity.getSecureSessionProperty("originating.ipaddress.lock.enabled")))
		{
			if (!webRequestCtx.getReq().getRemoteAddr().equals(((LawsonSession) sessionObj).getIpAddress()))
			{
				Cookie ssoCookie = getLawsonSSOCookie(webRequestCtx);
				if (ssoCookie != null)
				{
					webRequestCtx.removeCookie(ssoCookie);
				}
				return new InvalidSessionAction(webRequestCtx, (HttpSession) sessionObj);				
			}
		}
		
		if (session.isLogoutInitiated())
		{

			return new InvalidSessionAction(webRequestCtx, session);
		}
						
		if (!isValidSession((HttpSession)session))
		{			
			return new ExpiredSessionAction(session, webRequestCtx);
		}

		// invalidate session if hash mismatch						
		String useSecuredSession = LawsonSessionSecurity.getSecureSessionProperty("secure.cookie.enabled");
		if (Boolean.parseBoolean(useSecuredSession))
		{	
			Cookie 	hashCookie = getLawsonSSOCookie (webRequestCtx,"H.LWSN");
			if (hashCookie == null)
			{
				return new InvalidSessionAction(webRequestCtx, (HttpSession) sessionObj);
			}
			String cookieHash = hashCookie.getValue();
			String ipAddress = webRequestCtx.getReq().getRemoteAddr();
			String hostName = webRequestCtx.getReq().getRemoteHost();
			if (hostName == null)
			{
				hostName = "";
			}
			//validate the user hash or indicate an invalid session
			if (!((LawsonSession) sessionObj)	.validateHash(cookieHash, sessionId, ipAddress, hostName) )
			{
				return new InvalidSessionAction(webRequestCtx, (HttpSession) sessionObj);
			}
		}
		
		
		ManagerFactory mf = CommonAuthenticationFactory.getManagerFactory();
        ILawsonSSODomainManager ssoDomainMgr = (ILawsonSSODomainManager) mf.getSSODomainManager(webRequestCtx.getSecurityContext());
    	LawsonService primaryService = ssoDomainMgr.getDefaultPrimaryService(webRequestCtx.getSecurityContext());
    	
    	if (!enforceSessionAllowedForSSODomainCheck(primaryService))
    	{
    		// Since a session can carry over into other domains, if the default service doesn't enforce the domain, skip check
	         if (traceLogging)
	         {
	              Message msg = new Message("Primary Service '" + primaryService.getServiceName() + "' allows sessions from other SSO domains");
	              webRequestCtx.getMessageProducer().logTrace(msg);
	         }
    	}
    	else
    	{
        	if (traceLogging)
        	{
				Message msg = new Message("Primary Service '" + primaryService.getServiceName() + "' only allows sessions for current domain");
        		webRequestCtx.getMessageProducer().logTrace(msg);
        	}

	    	// A session is only valid for one domain.  If hopping to a different domain you'll get sent
        	// through the login challenge.
			ILawsonSSODomain domain = webRequestCtx.getDomainForRequestingService(ssoDomainMgr);
			if (domain != null && session.getAttribute("SSO_DOMAIN") != null)
			{
				if (!domain.getSSODomainName().equalsIgnoreCase((String)session.getAttribute("SSO_DOMAIN")))
				{
			         if (traceLogging)
			         {
			              Message msg = new Message("Session *not* allowed for current domain.  Indicate invalid session");
			              webRequestCtx.getMessageProducer().logTrace(msg);
			         }

					Message msgOut = new Message("security.authen.session_invalid_for_ssodomain");
					AuthenticationAction action = new SecurityErrorAction (webRequestCtx, msgOut);
			        webRequestCtx.getMessageProducer().logError(msgOut);
			        
					return action;
				}
			}
			else
			{
		         if (traceLogging)
		         {
		              Message msg = new Message("Session allowed for current domain");
		              webRequestCtx.getMessageProducer().logTrace(msg);
		         }
			}
    	}
		 
		return new ContinueAction (session, webRequestCtx);		 
		
	}
	/**
	 * @see com.lorrovia.security.authen.WebSessionManager#createLocalSession(SecurityWebRequestContext webRequestCtx, SecurityContext secCtx, String userName)
     */
	public HttpSession createLocalSession (SecurityWebRequestContext webRequestCtx, SecurityContext secCtx, String userName) throws GeneralLawsonSecurityException
	{
		return createLocalSession(webRequestCtx, secCtx, userName, null);
	}

	/**
	 * @see com.lorrovia.security.authen.WebSessionManager#createLocalSession(SecurityWebRequestContext webRequestCtx, SecurityContext secCtx, String userName)
     */
	public HttpSession createLocalSessionForProxy (SecurityWebRequestContext webRequestCtx, SecurityContext secCtx, String userName, LawsonSession originalSession) throws GeneralLawsonSecurityException
	{
		LawsonSession lawsonSession = (LawsonSession)createLocalSession(webRequestCtx, secCtx, userName, originalSession.getId());
		lawsonSession.setOriginalSessionForProxy(originalSession);
		lawsonSession.setSessionAsProxy(true);
		
		return lawsonSession;
	}
	
	/**
     * @see com.lorrovia.security.authen.WebSessionManager#createLocalSession(SecurityWebRequestContext webRequestCtx, SecurityContext secCtx, String userName)
     */
	private HttpSession createLocalSession (SecurityWebRequestContext webRequestCtx, SecurityContext secCtx, String userName, String sessionId) throws GeneralLawsonSecurityException
	{
		boolean traceLogging = webRequestCtx.getMessageProducer().acceptsTrace(this);
		
    	if (traceLogging)
    	{
    		Message msg = new Message(CommonMessages.class, "security.serverconnection.METHOD_ENTERED", new Object[] { "createLocalSession a", "none" });
    		webRequestCtx.getMessageProducer().logTrace(msg);
    	}
    	
		// create a new session, replacing any existing session with the same id
		LawsonSession session = null;
		ConcurrentHashMap cache = getSessionCache();
		if (sessionId != null && !sessionId.equals(""))
		{
			cache.remove(sessionId); // Remove existing session
		}
		else
		{
			sessionId = generateSessionId(cache);
		}

		session = new LawsonSession(sessionId);
		
		cache.put(sessionId,session);
		cache = null;
		
		String tmpObj = webRequestCtx.getStringParameter("_checkSessionTimouts");
		if ((tmpObj != null) && (tmpObj.equalsIgnoreCase("false")))
		{
			session.setCheckSessionTime(false);
		}

		removeOldSessions(webRequestCtx);
		if (userName == null)
		{
			userName = "";
		}
		session.setAttribute("SSO_USERNAME", userName);
		
		String hostName = webRequestCtx.getReq().getRemoteHost();
		if (hostName == null)
		{
			hostName = "";
		}
		
		String userIP = webRequestCtx.getReq().getRemoteAddr();
		session.setIpAddress(userIP);
		
		// create a secure hash for the session
		String useSecuredSession = LawsonSessionSecurity.getSecureSessionProperty("secure.cookie.enabled");
		if (Boolean.parseBoolean(useSecuredSession))
		{
			session.generateHashKey(secCtx);			
			String userHash = session.generateUserHash(sessionId, userName,hostName, userIP);
			webRequestCtx.addCookie("H.LWSN", userHash, -1, webRequestCtx.isServiceTypeHttpsOnly());
		}
		
		webRequestCtx.addCookie(getCookieName(webRequestCtx), session.getId(), -1, webRequestCtx.isServiceTypeHttpsOnly());
		
		setSSODomainForSession (webRequestCtx, session);
		
		if (traceLogging)
    	{
    		Message msg = new Message(CommonMessages.class, "security.common.METHOD_EXITED", new Object[] { "createLocalSession a", "added new session " + sessionId });
    		webRequestCtx.getMessageProducer().logTrace(msg);
    	}
		
		return session;
	}
	
	/**
	 * @see com.lorrovia.security.authen.WebSessionManager#createLocalSession(SecurityWebRequestContext webRequestCtx, SecurityContext secCtx, String userName)
	 */
	public HttpSession createLocalSession (SecurityWebRequestContext webRequestCtx, String sessionId, long sessionCreationTime) throws GeneralLawsonSecurityException
	{
		boolean traceLogging = webRequestCtx.getMessageProducer().acceptsTrace(this);
	
		if (traceLogging)
		{
			Message msg = new Message(CommonMessages.class, "security.serverconnection.METHOD_ENTERED", new Object[] { "WebSessionManagerImplForLawson.createLocalSession b", "none" });
			webRequestCtx.getMessageProducer().logTrace(msg);
		}
    	
		// create a new session with the given id and creation time
		LawsonSession session = new LawsonSession(sessionId, sessionCreationTime);
	
		String tmpObj = webRequestCtx.getStringParameter("_checkSessionTimouts");
		if ((tmpObj != null) && (tmpObj.equalsIgnoreCase("false")))
		{
			session.setCheckSessionTime(false);
		}
		setSSODomainForSession (webRequestCtx, session);

		removeOldSessions(webRequestCtx);
		getSessionCache().put(sessionId, session);
		
		
		if (traceLogging)
		{
			Message msg = new Message(CommonMessages.class, "security.common.METHOD_EXITED", new Object[] { "WebSessionManagerImplForLawson.createLocalSession b",  "added new session " + sessionId });
			webRequestCtx.getMessageProducer().logTrace(msg);
		}
		
		return session;
	}

	public void reactivateSession (HttpSession session, SecurityWebRequestContext webRequestCtx) throws GeneralLawsonSecurityException
	{
		updateLastAccessTime(session, webRequestCtx);

		// When configured, the session is moved to a new session id and a new cookie is issued
		if (Boolean.parseBoolean(LawsonSessionSecurity.getSecureSessionProperty("destroy.expired.session")))
		{
			String currentSessionId = session.getId();
			ConcurrentHashMap sessions = getSessionCache();
			sessions.remove(currentSessionId);
			
			String newSessionId = generateSessionId(sessions);
			session.setAttribute("LA_SESSION_ID", newSessionId);
			session.setAttribute("SESSION_ID_PREV", currentSessionId);
			
			sessions.put(newSessionId, session);
			webRequestCtx.addCookie(getCookieName(webRequestCtx), session.getId(), -1, webRequestCtx.isServiceTypeHttpsOnly());
			
			boolean traceLogging = webRequestCtx.getMessageProducer().acceptsTrace(this);
			if (traceLogging)
			{
				Message msg = new Message("reactivateSession():  New session id " + newSessionId + "' created.  New cookie set.");
				webRequestCtx.getMessageProducer().logTrace(msg);
			}
		}
	}

	/**
	 * @see com.lorrovia.security.authen.WebSessionManager#updateLastAccessTime(HttpSession session, SecurityWebRequestContext webRequestCtx)
     */
	public void updateLastAccessTime (HttpSession session, SecurityWebRequestContext webRequestCtx) throws GeneralLawsonSecurityException
	{
    	if (!(session instanceof LawsonSession))
    	{
    		throw new SecurityAuthenException ("security.authen.NOT_MANAGED_SESSION");
    	}
		
		((LawsonSession)session).updateLastAccessedTime();

	}
	
	/**
	 * Clean up session data that was added for a proxy connection
	 * 
	 * @param webRequestCtx
	 * @param proxySession
	 * @throws GeneralLawsonSecurityException
	 */
	public void destroyLocalSessionForProxy (SecurityWebRequestContext webRequestCtx, LawsonSession proxySession) throws GeneralLawsonSecurityException
	{
		getSessionCache().remove(proxySession.getId());
		LawsonSession originalSession = proxySession.getOriginalSessionFromProxySession();
		reactivateSession((HttpSession)originalSession, webRequestCtx);
		// Re-save the reactivated (id) session
		getSessionCache().put(originalSession.getId(), originalSession);
	}
	
	/**
     * @see com.lorrovia.security.authen.WebSessionManager#destroyLocalSession(SecurityWebRequestContext webRequestCtx, HttpSession session)
     */
	public void destroyLocalSession (SecurityWebRequestContext webRequestCtx, HttpSession session) throws GeneralLawsonSecurityException
	{
    	boolean traceLogging = webRequestCtx.getMessageProducer().acceptsTrace(this);
    	if (traceLogging)
    	{
    		Message msg = new Message(CommonMessages.class, "security.serverconnection.METHOD_ENTERED", new Object[] { "destroyLocalSession", "none" });
    		webRequestCtx.getMessageProducer().logTrace(msg);
    	}
    	
		// Destroy local session
		
		 // remove the namesake cookie
		 Cookie cookie = getLawsonSSOCookie(webRequestCtx);
		 if ( cookie != null )
		 {
			 webRequestCtx.removeCookie(cookie);
	    	 if (traceLogging)
	    	 {

	    		 Message msg = new Message("Set Cookie " + session.getId() + " age to 0");
    			webRequestCtx.getMessageProducer().logTrace(msg);
	    	 }
		 }
		 final String HASHCOOKIE = "H.LWSN"; //remove hash cookie
		 Cookie hashCookie = getLawsonSSOCookie(webRequestCtx, HASHCOOKIE);
		 if (hashCookie != null)
		 {
			 webRequestCtx.removeCookie(hashCookie);
	    	 if (traceLogging)
	    	 {
	    		 Message msg = new Message("Set hash Cookie for session " + session.getId() + " age to 0");
	    		 webRequestCtx.getMessageProducer().logTrace(msg);
	    	 }
		 }
		 
		getSessionCache().remove(session.getId());

		removeOldSessions(webRequestCtx);
		
		if (traceLogging)
    	{
    		Message msg = new Message(CommonMessages.class, "security.common.METHOD_EXITED", new Object[] { "destroyLocalSession", "Removed session " + session.getId() });
    		webRequestCtx.getMessageProducer().logTrace(msg);
    	}
			
	 }
	

	/**
	 * @see com.lorrovia.security.authen.WebSessionManager#timeoutSession(SecurityWebRequestContext secReqCtx)
	 */
	public HttpSession timeoutSession (SecurityWebRequestContext webRequestCtx) throws GeneralLawsonSecurityException
	{
		return null;
	}
	

	/**
     * Indicates whether this SessionManager supports session timeouts
     *
	 * @return false
     */
    public boolean supportsTimeouts() throws GeneralLawsonSecurityException
    {
        return false;
    }
	
	/**
	 * @see com.lorrovia.security.authen.WebSessionManager#isValidSession(HttpSession session)
     */
    public boolean isValidSession(HttpSession session) throws GeneralLawsonSecurityException
    {
    	if (!(session instanceof LawsonSession))
    	{
    		throw new SecurityAuthenException ("security.authen.NOT_MANAGED_SESSION");
    	}

		// cease all session interaction if logout has started
		if ( ((LawsonSession)session).isLogoutInitiated() )
		{
			return false;
		}
		else if (!((LawsonSession)session).checkSessionTimeout())
		{
			return true;
		}
	    else if (!((LawsonSession)session).isAnonymousSession() && ((LawsonSession)session).hasSessionTimedOut())
	    {
	  		return false;
	  	}

    	return true; 
    }

    
    /**
     * Gets the namesake cookie (not HashCookie)  
     * @param webRequestCtx
     * @return Cookie
     * @throws GeneralLawsonSecurityException
     */
	private Cookie getLawsonSSOCookie(SecurityWebRequestContext webRequestCtx) throws GeneralLawsonSecurityException
	{
		 Cookie cookie = null;
		 Cookie[] cookies = webRequestCtx.getReq().getCookies();
	
		 if (cookies == null)
		 {
			return null;
		 }
		
		String cookieName = getCookieName(webRequestCtx);
		
		 for (int i = 0; i < cookies.length; i++)
		 {
			cookie = cookies[i];
		 	if (cookie.getName().equalsIgnoreCase(cookieName))
		 	{
		 		return cookie;
		 	}
		 }
		
		 return null;
	}
	/**
	 * 
	 * @param webRequestCtx
	 * @param cookieName
	 * @return Cookie
	 * @throws GeneralLawsonSecurityException
	 */
	private Cookie getLawsonSSOCookie(SecurityWebRequestContext webRequestCtx, String cookieName) throws GeneralLawsonSecurityException
	{
		 Cookie cookie = null;
		 Cookie[] cookies = webRequestCtx.getReq().getCookies();
	
		 if (cookies == null)
		 {
			return null;
		 }
		 
		 if (cookieName== null || cookieName.equals(""))
		 {
			 return null;
		 }
		
		 for (int i = 0; i < cookies.length; i++)
		 {
			cookie = cookies[i];
		 	if (cookie.getName().equalsIgnoreCase(cookieName))
		 	{
		 		return cookie;
		 	}
		 }
		
		 return null;
	}
	
	/**
	 * Associate a session with a SSO Domain
	 * 
	 * @param webRequestCtx
	 * @param session
	 * @throws GeneralLawsonSecurityException
	 */
	private void setSSODomainForSession (SecurityWebRequestContext webRequestCtx, LawsonSession session) throws GeneralLawsonSecurityException
	{
		ILawsonSSODomain domain = getSSODomain(webRequestCtx);

		if (domain != null)
		{
			session.setAttribute("SSO_DOMAIN", domain.getSSODomainName());
		}
		else
		{
			session.setAttribute("SSO_DOMAIN", "DefaultSSODomain");
		}
	}
	
	/**
	 * Get the SSO Domain of the service the requesting service or the context of the desired service.
	 * 
	 * @param webRequestCtx
	 * @return
	 * @throws GeneralLawsonSecurityException
	 */
	private ILawsonSSODomain getSSODomain (SecurityWebRequestContext webRequestCtx) throws GeneralLawsonSecurityException
    {
		ManagerFactory mgr = CommonAuthenticationFactory.getManagerFactory(webRequestCtx.getSecurityContext());
		ILawsonSSODomainManager domainMgr = (ILawsonSSODomainManager) mgr.getSSODomainManager(webRequestCtx.getSecurityContext());
		 
		// 	Determine the SSO Domain we're in or want to work for
		//  When the desired service parameter is passed in to the servlet, the result domain will be
		//  the domain of the desired service instead of the service that the servlet is actually posting to.
	    
	     return webRequestCtx.getDomainForRequestingService(domainMgr);

    }
	public static boolean isCleanupTime(int minutes)
	{
	    // Cleanup is due once the interval of the session timeout has passed
	    long timeSinceCleanup = System.currentTimeMillis() - getLastCleanupTime();
	    return timeSinceCleanup > getCleanupInterval(minutes);
	}
	
	/**
	 * Checks if the session object age is old.
	 **/
	private static boolean isSessionObjOld(LawsonSession sessObj)
	{
		long ageOfObj = System.currentTimeMillis() - sessObj.getLastAccessedTime();
		return ageOfObj > getCleanupExpiration();
	}

	private static void resetCleanupTime()
	{
		_lastCleanupTime = System.currentTimeMillis();
	}

	/**
     * Return the cleanup expiration value in milliseconds. This is the
     * orphan session timeout value, or 0 if it can't be read.
     * 
     * @return long
     */
    private static long getCleanupExpiration()
    {
        long returnValue = 0;
        try
        {
            returnValue = AuthenConstants.minToMillisec(LawsonAuthentication.getAuthenDat().getOrphanSessionTimeOut());
        }
        catch (SecurityAuthenException e)
        {
            returnValue = 0;
        }
        return returnValue;
    }

	private static long getCleanupInterval(int minutes)
	{
		return AuthenConstants.minToMillisec(minutes);
	}

	private static long getLastCleanupTime()
	{
		return _lastCleanupTime;
	}

	/**
	 * 
	 * @param primaryService
	 * @return
	 */
	private static boolean enforceSessionAllowedForSSODomainCheck(LawsonService primaryService)
	{
    	boolean enforceCheck = false;
    	String allowDomainAccess = primaryService.getServiceProperty("AllowAllDomainAccess");
    	if (allowDomainAccess != null && allowDomainAccess.equalsIgnoreCase("false"))
    	{
    		enforceCheck = true;
    	}
    	return enforceCheck;
	}
	
	/**
	 * Help with trying to ensure non-repeating session ids within the same app server process space.
	 * 
	 * @param cache
	 * @return
	 */
	private String generateSessionId (ConcurrentHashMap cache)
	{
		String sessionId;
		
		do
		{
			sessionId = AuthenConstants.generateSessionId();
		}
		while (!cache.isEmpty() && cache.containsKey(sessionId));
		
		return sessionId;
	}
	/**
	 * Get the name of the cookie since this might be configurable
	 * 
	 * @param webRequestCtx
	 * @return
	 * @throws GeneralLawsonSecurityException
	 */
	private String getCookieName (SecurityWebRequestContext webRequestCtx) throws GeneralLawsonSecurityException
	{
		String cookieName = "";
		ManagerFactory mf = CommonAuthenticationFactory.getManagerFactory();
    	ILawsonSSODomainManager ssoDomainMgr = (ILawsonSSODomainManager) mf.getSSODomainManager(webRequestCtx.getSecurityContext());
    	LawsonService primaryService = ssoDomainMgr.getDefaultPrimaryService(webRequestCtx.getSecurityContext());
		// Name of cookie may have been defined for this service. Default to "C.LWSN" if the property isn't defined
		cookieName = primaryService.getServiceProperty("CookieName");
		if (cookieName == null || cookieName.equals(""))
		{
			cookieName = "C.LWSN";
		}
		
		return cookieName;
	}
	
	public boolean markLogoutInitiated(SecurityWebRequestContext webRequestCtx, HttpSession session) throws GeneralLawsonSecurityException
	{
    	if (!(session instanceof LawsonSession))
    	{
    		throw new SecurityAuthenException ("security.authen.NOT_MANAGED_SESSION");
    	}

		return ((LawsonSession)session).markLogoutInitiated();
	}

	public void markSessionAnonymous(SecurityWebRequestContext webRequestCtx, HttpSession session) throws GeneralLawsonSecurityException
	{
    	if (!(session instanceof LawsonSession))
    	{
    		throw new SecurityAuthenException ("security.authen.NOT_MANAGED_SESSION");
    	}

		((LawsonSession)session).setAnonymous(true);
	}
	
	public void markSessionAuthenticated(SecurityWebRequestContext webRequestCtx, HttpSession session) throws GeneralLawsonSecurityException
	{
    	if (!(session instanceof LawsonSession))
    	{
    		throw new SecurityAuthenException ("security.authen.NOT_MANAGED_SESSION");
    	}

		((LawsonSession)session).setAnonymous(false);
	}

	public boolean isAnonymousSession(SecurityWebRequestContext webRequestCtx, HttpSession session) throws GeneralLawsonSecurityException 
	{
    	if (!(session instanceof LawsonSession))
    	{
    		throw new SecurityAuthenException ("security.authen.NOT_MANAGED_SESSION");
    	}

		return ((LawsonSession)session).isAnonymousSession();
	}
	
    /**
     * @see com.lorrovia.security.authen.WebSessionManager#doCleanup()
     */
    public void doCleanup() throws GeneralLawsonSecurityException
    {
    	// We can't specify a service for a list of services.  Take this opportunity to remove other timed out sessions.
    	removeOldSessions(null);
    }

	/**
     * 
     * @return long - sessionTimeout value in milli seconds
     */
	public long getSessionTimeOutInMilliSec()
			throws GeneralLawsonSecurityException {
		long returnValue = 0;
		returnValue = this.getSessionTimeoutInMinutes() * 1000 * 60;
    	return  returnValue;
	}


    /**
     * Cleanup old sessions marked as orphaned. Sessions can last for a few hours but pollute the cache.
     * Generally, this will be related to a session timeout, but not always (browser crash followed by new connection before timeout).
     * Sessions that have been idle longer than the orphan session timeout are considered orphaned.
     * Cleanup runs at most once per session timeout interval.
     */
    void removeOldSessions(SecurityWebRequestContext webRequestCtx) throws GeneralLawsonSecurityException
	{
		int sessionTimeoutValue = getSessionTimeoutInMinutes();
		int orphanTimeoutValue = getOrphanSessionTimeoutInMinutes();
		boolean acceptsTrace = (webRequestCtx != null && webRequestCtx.getMessageProducer().acceptsTrace(this));
    	
		if (acceptsTrace)
    	{
    		Message msg = new Message(CommonMessages.class, "security.serverconnection.METHOD_ENTERED", new Object[] { "removeOldSessions", "none" });
    		webRequestCtx.getMessageProducer().logTrace(msg);
    	}
    	
		if (!isCleanupTime(sessionTimeoutValue))
    	{
    		if (acceptsTrace)
        	{
        		long cleanupInterval = AuthenConstants.minToMillisec(sessionTimeoutValue);
        		long timeSinceCleanup = System.currentTimeMillis() - getLastCleanupTime();
				String tmpMessage = new String ("timeSinceCleanup("+timeSinceCleanup+") < cleanupInterval("+cleanupInterval+")");
        		Message msg = new Message(CommonMessages.class, "security.common.METHOD_EXITED", new Object[] { "removeOldSessions", tmpMessage });
        		webRequestCtx.getMessageProducer().logTrace(msg);
        	}
    		return;
    	}

		resetCleanupTime();
		ConcurrentHashMap cache = getSessionCache();
		Iterator it = cache.keySet().iterator();
		while (it.hasNext())
		{
			Object _key = it.next();
			Object _session = cache.get(_key);

			if (!(_session instanceof LawsonSession))
			{
				if (acceptsTrace)
                {
                    Message msg = new Message("not a LawsonSession");
                    webRequestCtx.getMessageProducer().logTrace(msg);
                }
				
				continue;
			}
			LawsonSession testSession = (LawsonSession)_session;
			
			// Orphan sessions are defined as sessions that have been idle for longer than the orphan session timeout value
			boolean sessionIsOrphaned = (System.currentTimeMillis() - testSession.getLastAccessedTime()) > AuthenConstants.minToMillisec(orphanTimeoutValue);
			
			if (sessionIsOrphaned)
			{
				testSession.invalidate();
				if (acceptsTrace)
				{
					Message msg = new Message("Removing session " + testSession.getId());
					webRequestCtx.getMessageProducer().logTrace(msg);
				}

    			testSession = null;
    			_session = null;
    			cache.remove(_key);
			}
		}

		if (acceptsTrace)
    	{
    		Message msg = new Message(CommonMessages.class, "security.common.METHOD_EXITED", new Object[] { "removeOldSessions", "none" });
    		webRequestCtx.getMessageProducer().logTrace(msg);
    	}
	}

    ConcurrentHashMap getSessionCache()
	{
		return SessionCache.getSessionCache(null);
	}

    private static long _lastCleanupTime = System.currentTimeMillis();
}
