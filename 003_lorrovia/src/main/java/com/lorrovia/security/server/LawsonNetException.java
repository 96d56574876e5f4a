package com.lorrovia.security.server;

import com.lorrovia.common.util.logging.Message;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;

import java.util.Locale;

/**
 * Network-layer failure whose messages are looked up against NetMessages unless a source is
 * passed.
 */
public class LawsonNetException extends GeneralLawsonSecurityException {

    /**
     * Takes an already built Message, so the lookup class and arguments are the caller's choice.
     */
    public LawsonNetException(Message message) {
        super(message);
    }

    public LawsonNetException(Message message, Exception associatedException) {
        super(message, associatedException);
    }

    /**
     * messageId should be a NetMessages key, for example NetMessages.NO_CONNECTION.
     */
    public LawsonNetException(String messageId) {
        super(new Message(com.lorrovia.security.server.NetMessages.class,
                          messageId));
    }

    public LawsonNetException(String messageId, Exception e) {
        super(new Message(com.lorrovia.security.server.NetMessages.
                          class, messageId), e);
    }

    public LawsonNetException(String messageId, String arg) {
        super(new Message(com.lorrovia.security.server.NetMessages.class,
                          messageId, arg));
    }

    public LawsonNetException(String messageId, String arg, Exception cause) {
        super(new Message(com.lorrovia.security.server.NetMessages.class,
                          messageId, arg), cause);
    }

    /**
     * vals are handed to Message as the message's arguments.
     */
    public LawsonNetException(String messageId, Object[] vals) {
        super(new Message(com.lorrovia.security.server.NetMessages.class,
                          messageId, vals));
    }

    public LawsonNetException(String messageId, Object[] vals,
                                Exception cause) {
        super(new Message(com.lorrovia.security.server.NetMessages.class,
                          messageId, vals), cause);
    }

    /**
     * Here source, not NetMessages, decides where the message key is looked up.
     */
    public LawsonNetException(Object source, String messageId,
                                 String arg, Exception cause) {
        super(new Message(source, messageId, arg), cause);
    }
    
    /**
     * Locale variants choose the language the message text is looked up in. The cause, when given,
     * is chained as in the other constructors.
     */
    public LawsonNetException(String messageId, Locale loc) {
       super(new Message(com.lorrovia.security.server.NetMessages.class,
                          messageId, loc));
    }
    
    public LawsonNetException(String messageId, Exception e, Locale loc) {
        super(new Message(com.lorrovia.security.server.NetMessages.
                          class, messageId, loc), e);
    }
    
    public LawsonNetException(String messageId, String arg, 
                              Locale loc) {
        super(new Message(com.lorrovia.security.server.NetMessages.class,
                          messageId, arg, loc));
    }
    
    public LawsonNetException(String messageId, String arg, Exception cause, 
                              Locale loc) {
        super(new Message(com.lorrovia.security.server.NetMessages.class,
                          messageId, arg, loc), cause);
    }
    
    public LawsonNetException(String messageId, Object[] vals, Locale loc) {
        super(new Message(com.lorrovia.security.server.NetMessages.class,
                          messageId, vals, loc));
    }

    public LawsonNetException(String messageId, Object[] vals,
                                Exception cause, Locale loc) {
        super(new Message(com.lorrovia.security.server.NetMessages.class,
                          messageId, vals, loc), cause);
    }

    public LawsonNetException(Object source, String messageId,
                                 String arg, Exception cause, Locale loc) {
        super(new Message(source, messageId, arg,  loc), cause);
    }
    
    /**
     * Constructs an instance whose message is looked up for the given source.
     *
     * @param source the source generating the exception
     * @param messageId the string that ends up as a key in the messages file.
     * @param arg a String object. 
     */
    public LawsonNetException(Object source, String messageId, String arg) {
        super(new Message(source, messageId, arg));
    }
    
    public LawsonNetException(Object source, String messageId, String arg, 
                              Locale loc) {
        super(new Message(source, messageId, arg,  loc));
    }
    
    /**
     * Constructs an instance whose message is looked up for the given source.
     *
     * @param source the source generating the exception
     * @param messageId the string that ends up as a key in the messages file.
     * @param args array of Objects containing further info about this exception to be appended
     * to the message to be logged.
     */
    public LawsonNetException(Object source, String messageId, Object[] args) {
        super(new Message(source, messageId, args));
    }
    
    public LawsonNetException(Object source, String messageId, 
                              Object[] args, Locale loc) {
        super(new Message(source, messageId, args, loc));
    }
    public static final String WhatStr = "@(#)$Header$";

}
