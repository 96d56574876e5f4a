/*
 * Wraps errors from the common package as a GeneralLawsonSecurityException subtype; each
 * constructor builds or takes a Message and passes it, with an optional cause, to the parent.
 */
package com.lorrovia.security.common;

import com.lorrovia.common.util.logging.Message;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;

/**
 * Class to handle exceptions that occur within the common package. This exception class
 * is a subclass of GeneralLawsonSecurityException.
 */
public class LawsonUtilException extends GeneralLawsonSecurityException
{

    /**
     * Passes an already built Message, with or without a cause, to the parent unchanged.
     */
    public LawsonUtilException(Message message)
    {
        super(message);
    }

    public LawsonUtilException(Message message, Exception associatedException)
    {
        super(message, associatedException);
    }

    /**
     * String-id constructors tie the Message to CommonMessages as its source; the arg and vals
     * variants add values to place in the message.
     */
    public LawsonUtilException(String messageId)
    {
        super(new Message(CommonMessages.class, messageId));
    }

    public LawsonUtilException(String messageId, Exception e)
    {
        super(new Message(CommonMessages.class, messageId), e);
    }

    public LawsonUtilException(String messageId, String arg)
    {
        super(new Message(CommonMessages.class, messageId, arg));
    }

    public LawsonUtilException(String messageId, String arg, Exception cause)
    {
        super(new Message(CommonMessages.class, messageId, arg), cause);
    }

    public LawsonUtilException(String messageId, Object[] vals)
    {
        super(new Message(CommonMessages.class, messageId, vals));
    }

    public LawsonUtilException(String messageId, Object[] vals, Exception cause)
    {
        super(new Message(CommonMessages.class, messageId, vals), cause);
    }

    /**
     * These three use the caller's source object in place of CommonMessages, with a single arg or
     * an argument array.
     */
    public LawsonUtilException(Object source, String messageId, String arg, Exception cause)
    {
        super(new Message(source, messageId, arg), cause);
    }

    public LawsonUtilException(Object source, String messageId, String arg)
    {
        super(new Message(source, messageId, arg));
    }

    public LawsonUtilException(Object source, String messageId, Object args[])
    {
        super(new Message(source, messageId, args));
    }

    /**
     * Message id whose value equals its own name, for use with the String-id constructors.
     */
    public static final String JSSEP_COMPILE_ERROR      = "JSSEP_COMPILE_ERROR";  

}
