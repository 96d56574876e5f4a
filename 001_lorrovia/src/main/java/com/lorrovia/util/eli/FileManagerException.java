package com.lorrovia.util.eli;

import com.lorrovia.ios.agent.AgentException;

/**
 * An error of a file manager request, with its message key and arguments; the servlet answers it
 * as the AgentException it stands for.
 */
public class FileManagerException extends Exception {

    private static final long serialVersionUID = 1L;

    private final String key;
    private final String[] args;

    public FileManagerException(String key, String[] args) {
        super(key + " " + java.util.Arrays.asList(args));
        this.key = key;
        this.args = args;
    }

    public AgentException getAgentExceptionObject() {
        return new AgentException(key, args);
    }
}
