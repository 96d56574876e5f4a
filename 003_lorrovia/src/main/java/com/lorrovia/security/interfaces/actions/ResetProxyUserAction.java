/*
 * Ends a proxy-user login. The constructor sets up the parent continue action and then asks the
 * requesting service's web session manager to destroy the local session that was created for the
 * proxy.
 */
package com.lorrovia.security.interfaces.actions;

import com.lorrovia.security.authen.LawsonSession;
import com.lorrovia.security.authen.SecurityWebRequestContext;
import com.lorrovia.security.authen.WebSessionManager;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.interfaces.SecurityContext;

/**
*
* ResetProxyUserAction class <br>
* <br>
* This class is used to destroy the local session created for a proxy user.
*/
public class ResetProxyUserAction extends ContinueAction 
{

    public ResetProxyUserAction  ( SecurityWebRequestContext secWebRequestCtx, LawsonSession proxySession )
     throws GeneralLawsonSecurityException
    { 
        super( secWebRequestCtx );
        
        SecurityContext secCtx = secWebRequestCtx.getSecurityContext();
        // The manager is looked up for this request's security context, so the proxy session is
        // removed by the manager that serves the requesting service.
        WebSessionManager sessionMgr = 
        	secWebRequestCtx.getSvcMgrForRequestingService().getWebSessionManager(
        		secCtx);
    
        sessionMgr.destroyLocalSessionForProxy( 
        	secWebRequestCtx, 
        	 proxySession);
    }
}
