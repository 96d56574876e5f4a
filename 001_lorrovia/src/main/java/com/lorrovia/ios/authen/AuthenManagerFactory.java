package com.lorrovia.ios.authen;

/**
 * Hands out the one AuthenManager of the web application.
 */
public final class AuthenManagerFactory {

    private static final AuthenManager authenManager = new AuthenManager();

    private AuthenManagerFactory() {
    }

    public static AuthenManager getAuthenManager() {
        return authenManager;
    }
}
