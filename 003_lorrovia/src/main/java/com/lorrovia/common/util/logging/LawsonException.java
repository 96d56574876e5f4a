package com.lorrovia.common.util.logging;

/**
 * This defines the methods all the log exceptions must implement.
 */
public interface LawsonException {

    /**
     * Return raw message object.
     * @return the message.
     */
    public Message getRawMessage();
}
