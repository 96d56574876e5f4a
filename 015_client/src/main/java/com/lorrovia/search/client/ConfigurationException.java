package com.lorrovia.search.client;

/**
 * Thrown when the client configuration (a product's properties) cannot be found or read.
 */
public class ConfigurationException extends Exception {

    private static final long serialVersionUID = 1L;

    public ConfigurationException(String message) {
        super(message);
    }

    public ConfigurationException(String message, Throwable cause) {
        super(message, cause);
    }
}
