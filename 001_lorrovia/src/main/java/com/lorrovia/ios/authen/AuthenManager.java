package com.lorrovia.ios.authen;

import com.lorrovia.lawsec.authen.LSFLawsonWebAuthentication;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * The IOS servlets' access to single sign-on: it hands each call on to the security web
 * authentication (LSFLawsonWebAuthentication), which keeps the signed-on user in the session.
 */
public class AuthenManager {

    /**
     * Returns the request to go on with, or null when the sign-on has already answered the
     * response (login page or redirect).
     */
    public HttpServletRequest isUserAuthenticated(HttpServletRequest request,
                                                  HttpServletResponse response,
                                                  String serviceName) throws AuthenException {
        try {
            return LSFLawsonWebAuthentication.assertForAuth(request, response, serviceName);
        } catch (Exception e) {
            throw new AuthenException(e.getMessage(), e);
        }
    }

    /** The session of the signed-on user, or null when there is none. */
    public HttpSession getSession(HttpServletRequest request, HttpServletResponse response)
        throws AuthenException {
        try {
            return LSFLawsonWebAuthentication.getSession(request, response);
        } catch (Exception e) {
            throw new AuthenException(e.getMessage(), e);
        }
    }

    /** The user id (RMID) of the signed-on user. */
    public String getUserId(HttpServletRequest request, HttpServletResponse response)
        throws AuthenException {
        try {
            return LSFLawsonWebAuthentication.getRMID(getSession(request, response));
        } catch (AuthenException e) {
            throw e;
        } catch (Exception e) {
            throw new AuthenException(e.getMessage(), e);
        }
    }
}
