package com.lorrovia.util.eli;

import com.lorrovia.ios.agent.AgentException;

/**
 * A CGI program could not be found or did not run (message key and its arguments).
 */
public class CgiException extends AgentException {

    private static final long serialVersionUID = 1L;

    public CgiException(String key, String[] args) {
        super(key, args);
    }
}
