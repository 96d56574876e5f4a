package com.lorrovia.security.spi;

import com.lorrovia.common.util.logging.Message;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;

import java.util.Locale;

/**
 * This exception class extends GeneralLawsonSecurityException and is used by
 * LawsonPrincipalResolver implementations to throw any security type exceptions
 * that occur during the LawsonPrincipalResolver operations.
 */
public class LawsonPrincipalResolverException extends
	GeneralLawsonSecurityException {

    /**
     * Revision level of this class.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Constructs a new LawsonPrincipalResolverException with the specified detail
     * message.
     * 
     * @param message
     *            detail message.
     */
    public LawsonPrincipalResolverException(String message) {
		// A null message falls back to the shared "unknown.security.message" id looked up against
		// GeneralLawsonSecurityException, so the exception always carries a message. A non-null
		// string is used as the message text itself.
		super(message == null ? new Message(
			GeneralLawsonSecurityException.class,
			"unknown.security.message") : // message id
			new Message(message));
    }

    /**
     * Constructs a new LawsonPrincipalResolverException with the specified detail
     * message and locale.
     * 
     * @param message
     *            detail message.
     * @param locale
     *            locale.
     */
    public LawsonPrincipalResolverException(String message, Locale locale) {
		// Same null fallback as above, with the locale applied to whichever message is built.
		super(message == null ? new Message(
			GeneralLawsonSecurityException.class, "unknown.security.message",
			locale) : // message id
			new Message(message, locale));
    }

    /**
     * Constructs a new LawsonPrincipalResolverException with the specified detail
     * message and root cause.
     * 
     * @param message
     *            detail message.
     * @param rootCause
     *            root cause.
     */
    public LawsonPrincipalResolverException(String message, Throwable rootCause) {
		// The root cause is attached whether or not the message was null.
		super(message == null ? new Message(
			GeneralLawsonSecurityException.class, "unknown.security.message")
			: // message id
			new Message(message), rootCause);
    }

    /**
     * Constructs a new LawsonPrincipalResolverException with the specified detail
     * message, root cause and locale.
     * 
     * @param message
     *            detail message.
     * @param rootCause
     *            root cause.
     * @param locale
     *            locale.
     */
    public LawsonPrincipalResolverException(String message,
	    Throwable rootCause, Locale locale) {
		super(message == null ? new Message(
			GeneralLawsonSecurityException.class, "unknown.security.message",
			locale) : // message id
			new Message(message, locale), rootCause);
    }

    /**
     * Constructs a new LawsonPrincipalResolverException with the specified detail
     * message and root cause.
     * 
     * @param message
     *            detail message.
     * @param rootCause
     *            root cause.
     */
    public LawsonPrincipalResolverException(Message message, Throwable rootCause) {
		// Unlike the String constructors, there is no fallback here: the given Message is passed
		// on unchanged, null included.
		super(message, rootCause);
    }
}
