package com.lorrovia.ios.agent;

/**
 * Checked exception of the IOS agents (servlets and remote services). It carries either a plain
 * message or a message key with its arguments; ExceptionXmlFormat writes both into the error XML.
 */
public class AgentException extends com.lorrovia.rdtech.shared.action.exception.ActionException {

    private static final long serialVersionUID = 1L;

    private final String m_key;
    private final String[] m_args;

    public AgentException(String message) {
        super(message);
        m_key = null;
        m_args = null;
    }

    public AgentException(String key, String[] args) {
        super(args == null || args.length == 0 ? key : key + " " + java.util.Arrays.asList(args));
        m_key = key;
        m_args = args;
    }

    public AgentException(String key, Throwable cause) {
        super(key, cause);
        m_key = key;
        m_args = null;
    }

    public AgentException(String key, String[] args, Throwable cause) {
        super(args == null || args.length == 0 ? key : key + " " + java.util.Arrays.asList(args), cause);
        m_key = key;
        m_args = args;
    }

    public String getKey() {
        return m_key;
    }

    public String[] getArgs() {
        return m_args;
    }
}
