/*
 * A complete-identity action that also keeps the list of services it applies to. The constructor
 * looks up the client service manager for the request's security context and reads its session
 * timeout in minutes. It converts that timeout to milliseconds and sends it in a header, along
 * with a CompleteIdentity status header.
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

import java.util.List;

import javax.servlet.http.HttpSession;

public class ServiceCompleteIdentityAction extends CompleteIdentityAction {
	List<String> services;

   public
   ServiceCompleteIdentityAction( String              origURL, 
        WebRequestContext   webRequestCtx, 
        List<String>        services,
        HttpSession         session )
    throws GeneralLawsonSecurityException
   {
      super( origURL, webRequestCtx, session );
      this.services = services;

      // The cast requires the security-aware request context subtype. Any other WebRequestContext
      // makes the constructor throw ClassCastException.
      SecurityWebRequestContext secWebRequestCtx = (SecurityWebRequestContext)webRequestCtx;
      SecurityContext ctx = secWebRequestCtx.getSecurityContext();

      LawsonServiceManager svcMgr = 
          CommonAuthenticationFactory.
              getManagerFactory(ctx).getClntServiceManager(ctx);

      WebSessionManager webSessionMgr = 
                   ((ILawsonClntServiceManager)svcMgr).getWebSessionManager(ctx);

      // The value sent is the configured session timeout as converted by the helper. It is not a
      // measure of time already used in this session.
      long timeout = AuthenConstants.minToMillisec(webSessionMgr.getSessionTimeoutInMinutes());
       
      webRequestCtx.setHeader("SSO_TIMEOUT_REMAINING",Long.toString(timeout));
      secWebRequestCtx.getRes().setHeader("SSO_STATUS","CompleteIdentity");
      
   }

  /**
   * Returns the same list object that was passed to the constructor, not a copy.
   */
  public List<String> getServices() {
	  return services;
  }

}
