/*
 * Answers a PING request. The action only records the request context and session on the base
 * class and reports type code 17.
 */
package com.lorrovia.security.interfaces.actions;

import com.lorrovia.security.authen.SecurityWebRequestContext;

import javax.servlet.http.HttpSession;

/**
 * Response to a PING action
 * 
 */
public class PingAction extends AbstractBaseAction
{

    public PingAction(SecurityWebRequestContext webRequestCtx,
            HttpSession session)
    {
        setWebRequestContext(webRequestCtx);
        setSessionObject(session);
    }


    @Override
    public int getType()
    {
        return 17;
    }
}
