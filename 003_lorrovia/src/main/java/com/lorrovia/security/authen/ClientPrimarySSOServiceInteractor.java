/*
 * Client-side SSO interactor that adjusts LOGIN requests naming no requesting service before
 * delegating to the parent class. For those requests it sets the domain service's name as the
 * relying service and marks the requesting service as defaulted.
 */
package com.lorrovia.security.authen;

import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.interfaces.SecurityContext;
import com.lorrovia.security.interfaces.actions.AuthenticationAction;

class ClientPrimarySSOServiceInteractor extends PrimarySSOServiceInteractor
{

    ClientPrimarySSOServiceInteractor()
    {
    }

    protected AuthenticationAction _processRequest(SecurityWebRequestContext webRequestCtx)
        throws GeneralLawsonSecurityException
    {
        String action = webRequestCtx.getAction();
        SecurityContext ctx = webRequestCtx.getSecurityContext();
        if(action.equals("LOGIN"))
        {
            String forService = webRequestCtx.getRequestingService(false);
            // getRequestingService(false) may return null, and only then is the default chosen.
            // Other actions, and LOGIN requests that already name a service, pass through
            // unchanged.
            if(forService == null)
            {
                // default to the domain's own service when none was requested
                forService = webRequestCtx.getDomainManagerForRequestingService().getDomainService(ctx).getServiceName();
                webRequestCtx.setRelyingService(forService);
                webRequestCtx.setRequestingServiceDefaulted();
            }
        }
        return super._processRequest(webRequestCtx);
    }
}
