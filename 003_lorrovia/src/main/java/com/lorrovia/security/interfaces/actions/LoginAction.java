package com.lorrovia.security.interfaces.actions;

import com.lorrovia.security.interfaces.ISecurityRequestContext;

/**
 * The LoginAction class is used to pass parameters concerning a login.
 * This action should be performed within the login SSO Servicee.
 *
 */
public class LoginAction extends AbstractBaseAction
{
    /**
     * The request context is fixed at construction and cannot be replaced afterwards.
     */
    private final ISecurityRequestContext _reqestCx;


    public LoginAction(ISecurityRequestContext requestCtx)
    {
        _reqestCx = requestCtx;
    }

}
