package com.lorrovia.ios.authen;

/**
 * Thrown when the single sign-on layer cannot authenticate a request or tell its user.
 */
public class AuthenException extends Exception {

    private static final long serialVersionUID = 1L;

    public AuthenException(String message) {
        super(message);
    }

    public AuthenException(String message, Throwable cause) {
        super(message, cause);
    }
}
