/*
 * Starts a proxy-user login. The constructor reads the proxy name from the _proxyUser request
 * parameter and has the requesting service's session manager create a local session tied to the
 * original session. It then fills that session with the actor's name, language, timeout, client
 * type and identity key. The trimmed actor name serves as the username, the actor and the RMID
 * alike.
 */
package com.lorrovia.security.interfaces.actions;

import com.lorrovia.security.authen.LawsonSession;
import com.lorrovia.security.authen.SecurityWebRequestContext;
import com.lorrovia.security.authen.WebSessionManager;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.interfaces.LawsonIdentity;
import com.lorrovia.security.interfaces.SecurityContext;
import com.lorrovia.security.interfaces.managers.LawsonIdentityManager;
import com.lorrovia.security.spi.CommonAuthenticationFactory;
import com.lorrovia.security.spi.ManagerFactory;

import javax.servlet.http.HttpSession;

/**
*
* SetProxyUserAction class <br>
* <br>
* This class is used to create a local session for a proxy user.
*/
public class SetProxyUserAction extends ContinueAction 
{

 public SetProxyUserAction  ( SecurityWebRequestContext secWebRequestCtx, LawsonSession originalSession )
   throws GeneralLawsonSecurityException
 { 
     super( secWebRequestCtx );
     
     // Trimming makes the same name go into the session attributes and into the identity lookup
     // below.
     String actorName   = secWebRequestCtx.getStringParameter( "_proxyUser" ).trim();
     SecurityContext secCtx = secWebRequestCtx.getSecurityContext();
     WebSessionManager sessionMgr = 
     	secWebRequestCtx.getSvcMgrForRequestingService().getWebSessionManager(
     		secCtx);
 
     HttpSession session = sessionMgr.createLocalSessionForProxy( 
     	secWebRequestCtx, 
     	secCtx, 
     	actorName, 
     	originalSession);
    
     // Both SSO_USERNAME and _ssoUser hold the trimmed actor name.
     session.setAttribute( "SSO_USERNAME", actorName );
     session.setAttribute("_ssoUser",actorName);
     // LANGUAGE is copied from the request parameter as given, without trimming.
     session.setAttribute("LANGUAGE",secWebRequestCtx.getStringParameter("LANGUAGE"));
    
     // Set the session timeout (the servlet API expects seconds)
     session.setMaxInactiveInterval(sessionMgr.getSessionTimeoutInMinutes() * 60);
    
     // Set the Client Type in the session
     secWebRequestCtx.getClientType( session );
    
     // RMID and ACTOR are actually the same value
     session.setAttribute("ACTOR", actorName );
     session.setAttribute("RMID", actorName );
     // LOGIN_SERVICE is written here and again at the end, each time from a call to
     // getRequestingService(true).
     session.setAttribute("LOGIN_SERVICE", secWebRequestCtx.getRequestingService(true));
     
     ManagerFactory mf = CommonAuthenticationFactory.getManagerFactory();
     
	 String serviceName = secWebRequestCtx.getRequestingService(true);
	 LawsonIdentityManager lim = mf.getIdentityManager(secCtx);
	 // The identity is looked up for this actor within the requesting service. If the lookup
	 // returns null, the getIdentityKey() call below fails with NullPointerException.
	 LawsonIdentity identity = lim.getIdentityForActor(secCtx,serviceName, actorName );
   
     session.setAttribute
     (
     "LOGIN_IDENTKEY", 
     identity.getIdentityKey());
     
     session.setAttribute("LOGIN_SERVICE", serviceName);
  }
}
