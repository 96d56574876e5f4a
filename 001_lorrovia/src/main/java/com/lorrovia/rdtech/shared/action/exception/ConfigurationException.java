package com.lorrovia.rdtech.shared.action.exception;

/**
 * Thrown when a needed setting is missing or wrong.
 */
public class ConfigurationException extends Exception {

    private static final long serialVersionUID = 1L;

    public ConfigurationException(String message) {
        super(message);
    }
}
