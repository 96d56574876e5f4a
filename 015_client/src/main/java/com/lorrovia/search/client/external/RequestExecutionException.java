package com.lorrovia.search.client.external;

/**
 * Thrown by a Connection when a request cannot be executed.
 */
public class RequestExecutionException extends Exception {

    private static final long serialVersionUID = 1L;

    public RequestExecutionException(String message) {
        super(message);
    }

    public RequestExecutionException(String message, Throwable cause) {
        super(message, cause);
    }
}
