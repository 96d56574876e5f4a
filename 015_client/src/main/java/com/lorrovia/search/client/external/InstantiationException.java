package com.lorrovia.search.client.external;

/**
 * Unchecked: thrown by AuthenticatorFactory when the configured Authenticator class cannot be
 * loaded or created.
 */
public class InstantiationException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public InstantiationException(String message, Throwable cause) {
        super(message, cause);
    }
}
