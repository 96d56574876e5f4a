package com.lorrovia.ios.dig.db;

import com.lorrovia.ios.agent.AgentException;

/**
 * Thrown when a data (DME) request is not valid: a missing data area, file or index.
 */
public class DmeException extends AgentException {

    private static final long serialVersionUID = 1L;

    public DmeException(String message) {
        super(message);
    }
}
