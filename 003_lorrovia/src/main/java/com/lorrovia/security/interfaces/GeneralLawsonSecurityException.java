package com.lorrovia.security.interfaces;

import com.lorrovia.common.util.logging.ErrorException;
import com.lorrovia.common.util.logging.Message;

import java.util.Locale;

/**
 * This error class represents any error (other that denial for security context reason)
 * that occurs during security related activities.
 * <p/>
 * Notice that since this is an error class, unlike the runtime exception class, it
 * has to be explicitly declared or thrown explicitly. (Developers of services
 * who normally make calls into security from their services, may not need
 * to declare this exception, but make sure to still catch it explicitly.)
 */
public class GeneralLawsonSecurityException extends ErrorException
{
    /**
     * Catalogue key used, with this class as source, whenever a String constructor receives a null
     * message.
     */
    public static final String UNKNOWN_SECURITY_MESSAGE = "unknown.security.message";

    /**
     * Creates a new instance of this exception class.
     */
    public GeneralLawsonSecurityException()
    {
        // The no-argument form carries an empty message text rather than the unknown-message key.
        super(new Message(""));
    }

    /**
    * Creates a new instance of this exception class.
    *
    * @param message a human-readable message describing this exception
    */
    public GeneralLawsonSecurityException(final String message)
    {
        // The null check means Message(String) is never given null from this constructor.
        super(message == null ? 
              // null is an invalid argument so name it after the class that threw the exception.
              new Message(GeneralLawsonSecurityException.class, UNKNOWN_SECURITY_MESSAGE) : 
              new Message(message));
    }

    /**
    * Creates a new instance of this exception class.
    *
    * @param message a human-readable message describing this exception
    * @param locale the <code>Locale</code> for this exception message
    */
    public GeneralLawsonSecurityException(final String message, final Locale locale)
    {
        // The locale is kept in both branches, including the fallback message.
        super(message == null ? 
              // null is an invalid argument so name it after the class that threw the exception.
              new Message(GeneralLawsonSecurityException.class, 
                          UNKNOWN_SECURITY_MESSAGE, locale) : 
              new Message(message, locale));
    }

    /**
    * Creates a new instance of this exception class.
    *
    * @param message a human-readable message describing this exception
    */
    public GeneralLawsonSecurityException(final Message message)
    {
        // Message overloads pass the argument straight through with no null substitution.
        super(message);
    }

    /**
    * Creates a new instance of this exception class.
    *
    * @param message a human-readable message describing this exception
    * @param cause the <code>Throwable</code> that produced this exception
    */
    public GeneralLawsonSecurityException(final String message, final Throwable cause)
    {
        // The conditional only picks the Message; the cause is attached in both branches.
        super(message == null ? 
              // null is an invalid argument so name it after the class that threw the exception.
              new Message(GeneralLawsonSecurityException.class, UNKNOWN_SECURITY_MESSAGE) : 
                  new Message(message), cause);
    }

    /**
    * Creates a new instance of this exception class.
    *
    * @param message a human-readable message describing this exception
    * @param cause the <code>Throwable</code> that produced this exception
    * @param locale the <code>Locale</code> for this exception message
    */
    public GeneralLawsonSecurityException(final String message, final Throwable cause, 
                                          final Locale locale)
    {
        // Both the locale and the cause are kept when the message is null.
        super(message == null ? 
              // null is an invalid argument so name it after the class that threw the exception.
              new Message(GeneralLawsonSecurityException.class, UNKNOWN_SECURITY_MESSAGE, locale) :
              new Message(message, locale), cause);
    }

    /**
    * Creates a new instance of this exception class.
    *
    * @param message a human-readable message describing this exception
    * @param cause the <code>Throwable</code> that produced this exception
    */
    public GeneralLawsonSecurityException(final Message message, final Throwable cause)
    {
        super(message, cause);
    }

    /**
    * Creates a new instance of this exception class.
    *
    * @param source indicates the module where the exception happened
    * @param messageId indicates the error message that identifies this condition
    * @param arg is a replacement string to be plugged into the error message
    */
    public GeneralLawsonSecurityException(final Object source, final String messageId, 
                                          final String arg)
    {
        // Source, messageId and arg are passed through without checks.
        super(new Message(source, messageId, arg));
    }

    /**
    * Creates a new instance of this exception class.
    *
    * @param source indicates the module where the exception happened
    * @param messageId indicates the error message that identifies this condition
    * @param arg is a replacement string to be plugged into the error message
    * @param locale the <code>Locale</code> for this exception message
    */
    public GeneralLawsonSecurityException(final Object source, final String messageId, 
                                          final String arg, final Locale locale)
    {
        super(new Message(source, messageId, arg, locale));
    }

    /**
    * Creates a new instance of this exception class.
    *
    * @param source indicates the module where the exception happened
    * @param messageId indicates the error message that identifies this condition
    */
    public GeneralLawsonSecurityException(final Object source, final String messageId)
    {
        super(new Message(source, messageId));
    }

    /**
    * Creates a new instance of this exception class.
    *
    * @param source indicates the module where the exception happened
    * @param messageId indicates the error message that identifies this condition
    * @param locale the <code>Locale</code> for this exception message
    */
    public GeneralLawsonSecurityException(final Object source, final String messageId, 
                                          final Locale locale)
    {
        super(new Message(source, messageId, locale));
    }

}
