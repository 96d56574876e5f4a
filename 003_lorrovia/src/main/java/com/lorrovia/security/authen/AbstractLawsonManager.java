/*
 * Provides managers with a system-level security context. A context already marked as system is
 * returned unchanged. Any other is rebuilt from a duplicated user context flagged as system,
 * keeping the same native runtime context, and a null context throws SecurityAuthenException.
 */
package com.lorrovia.security.authen;

import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.interfaces.SecurityContext;

public abstract class AbstractLawsonManager
        implements ILawsonManager
{
    protected static final SecurityContext getSystemContext(SecurityContext securityContext)
            throws GeneralLawsonSecurityException
    {
        if (securityContext != null)
        {
            if (!securityContext.isSystemContext())
            {
                LawsonUserContextImpl sysUserContext = LawsonUserContextImpl._createDuplicateUserContext(securityContext.getUserContext());

                sysUserContext.setSystemContext(true);
                securityContext = new SecurityContextRemoteImpl(sysUserContext, securityContext.getNativeRuntimeContext());
            }
        }
        else
        {
            throw new SecurityAuthenException("security.authen.bad_system_context");
        }

        return securityContext;
    }

}
