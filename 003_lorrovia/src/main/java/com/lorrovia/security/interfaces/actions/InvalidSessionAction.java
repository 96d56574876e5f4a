package com.lorrovia.security.interfaces.actions;

import com.lorrovia.security.authen.SecurityWebRequestContext;

import javax.servlet.http.HttpSession;

/**
 * The InvalidSessionAction class is used to pass parameters concerning 
 * a session (or lack there of) that is no longer valid.
 * <P>
 * This action should be performed within the login SSO Servicee.  The session
 * passed by the calling service is attached to the action.
 */
public class InvalidSessionAction extends StopAction {

    /**
     * Construct the action.
     * @param webRequestCtx web request context, used 
     * to set information on the standard web response.
     * @param session session that was passed by the calling service.
     */
    public InvalidSessionAction(SecurityWebRequestContext webRequestCtx, HttpSession session) {
        // The session is attached right after the base constructor runs, so the action always
        // carries the session handed in by the calling service.
        super(webRequestCtx);
        super.setSessionObject(session);
    }
}
