package com.lorrovia.util.eli;

import com.lorrovia.ios.agent.AgentException;

/**
 * An error of the Xpress form definition service, with its message key and arguments.
 */
public class XpressException extends AgentException {

    private static final long serialVersionUID = 1L;

    public XpressException(String key, String[] args) {
        super(key, args);
    }
}
