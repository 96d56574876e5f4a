package com.lorrovia.search.client.external;

/**
 * Thrown by an Authenticator when no authenticated connection can be made.
 */
public class AuthenticationException extends Exception {

    private static final long serialVersionUID = 1L;

    public AuthenticationException(String message) {
        super(message);
    }

    public AuthenticationException(String message, Throwable cause) {
        super(message, cause);
    }
}
