package com.lorrovia.security.interfaces;

import com.lorrovia.security.interfaces.actions.AuthenticationAction;

/**
 * Authenticates a security request and returns the resulting action.
 */
public interface LawsonAuthenticator {
    /**
     * Returns the resulting action. Failures are thrown as GeneralLawsonSecurityException.
     */
    public AuthenticationAction authenticate(ISecurityRequestContext requestContext) throws GeneralLawsonSecurityException;
}
