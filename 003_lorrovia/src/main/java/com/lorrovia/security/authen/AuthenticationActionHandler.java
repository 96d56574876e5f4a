/*
 * Single callback that takes a web request context and an authentication action and returns the
 * action to use next, possibly throwing a security exception.
 */
package com.lorrovia.security.authen;

import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.interfaces.actions.AuthenticationAction;

public interface AuthenticationActionHandler
{

    public abstract AuthenticationAction handleAction(
            SecurityWebRequestContext securitywebrequestcontext, AuthenticationAction authenticationaction)
            throws GeneralLawsonSecurityException;
}
