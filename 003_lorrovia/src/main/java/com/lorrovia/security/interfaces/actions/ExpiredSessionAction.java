package com.lorrovia.security.interfaces.actions;

import com.lorrovia.security.interfaces.WebRequestContext;

import javax.servlet.http.HttpSession;

/**
 * The action for an expired session; it carries the session object.
 **/

public class ExpiredSessionAction extends AbstractBaseAction
{      
    public ExpiredSessionAction(HttpSession session, WebRequestContext webRequestCtx)
    {
	    setSessionObject( session );
	    setWebRequestContext(webRequestCtx);
    }
        
     
}
