package com.lorrovia.common.util.logging;

/**
 * Encapsulates message and severity level.
 * <p>
 * This data structure captures information about the message
 * to be displayed and how severe it is.
 */

public final class MessageEvent {

    /** The message of the event */
    private Message message;

    /** The severity level of the message */
    private int severityLevel;

    /**
     * Null when no exception caused the message.
     */
    private Throwable associatedException;

    /**
     * Constructor.
     * @param severityLevel  the severity level.
     * @param message message text string.
     */
    protected MessageEvent(int severityLevel, Message message) {
        // The constructors are protected on a final class, so only classes in this package can
        // create events.
        this(severityLevel, message, null);
    }

    /**
     * Constructor.
     * @param severityLevel a severity level value.
     * @param message the message.
     * @param associatedException Exception causing message, or null.
     */
    protected MessageEvent(int severityLevel, Message message, Throwable associatedException) {
        this.severityLevel = severityLevel;
        this.message = message;
        this.associatedException = associatedException;
    }

    /**
     * Retrieve the message.
     * @return the message object associated with this event.
     */
    public Message getMessage() {
        return message;
    }

    /**
     * Level of problem anticipated or experienced?
     * @return true if a problem has been detected before or during this message.
     */
    public boolean isErrorLevel() {
        // levels below 4 (info) are errors
        return severityLevel < 4;
    }

    /**
     * Level of trace/information?
     * @return true if an informational or trace message.
     */
    public boolean isTraceLevel() {
        return severityLevel >= 4;
    }

    /**
     * Severity Level.
     * @return returns one of the severity level values described
     * in the SeverityLevel interface.
     */
    public int getSeverityLevel() {
        return severityLevel;
    }

    /**
     * Associated Throwable.
     * @return returns an exception, or null.
     */
    public Throwable getAssociatedException() {
        return associatedException;
    }
}
