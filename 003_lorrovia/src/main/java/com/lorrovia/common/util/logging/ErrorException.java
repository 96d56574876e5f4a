package com.lorrovia.common.util.logging;

import java.io.Serializable;

/**
 * <p>
 * Base class for all Exceptions thrown by products.
 * 
 */
public class ErrorException extends Exception implements LawsonException,Serializable {

    /** Saved message. */
    protected transient Message message;

    /**
     * Base constructor for exception.
     * @param message the message.
     */
    public ErrorException(Message message) {
        // The detail message is fixed as text at construction, so later changes to the Message do
        // not change getMessage(). A null message throws NullPointerException.
        super(message.getFormattedMessage());
        this.message = message;
    }

    /**
     * Nested exception constructor.
     * @param message the message.
     * @param cause the cause.
     */
    public ErrorException(Message message,Throwable cause) {
        super(message.getFormattedMessage(), cause);
        this.message = message;
    }

    /**
     * Return raw message object.
     * @return the message.
     */
    public Message getRawMessage() {
        // The field is transient, so after deserialization this returns null, while getMessage()
        // still holds the text.
        return message;
    }

}
