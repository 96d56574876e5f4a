package com.lorrovia.tesla.agent;

import com.lorrovia.ios.agent.AgentException;

/**
 * Thrown when a transaction request cannot be processed (missing or bad parameters, a form that
 * is not there, a record that cannot be added, changed or deleted).
 */
public class TransactionException extends AgentException {

    private static final long serialVersionUID = 1L;

    public TransactionException(String message) {
        super(message);
    }

    public TransactionException(String message, Throwable cause) {
        super(message, cause);
    }
}
