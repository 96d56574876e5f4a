/*
 * Exception type for threading errors, built around a Message. Constructors that take a message id
 * pass LawsonThreadingException.class as the Message source, optionally with a single String
 * argument or an Object array, and optionally with a cause. EventSourceContext uses the Message
 * constructor instead, so that it can build messages from CommonMessages.
 */
package com.lorrovia.security.server;

import com.lorrovia.common.util.logging.Message;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;

public class LawsonThreadingException extends
    GeneralLawsonSecurityException {

    /**
     * Passes the caller's Message unchanged, so the caller chooses the message source.
     */
    public LawsonThreadingException(Message message) {
        super(message);
    }

    public LawsonThreadingException(Message message,
                        Exception associatedException) {
    super(message, associatedException);
    }

    /**
     * The message id is paired with this class, not with NetMessages or CommonMessages.
     */
    public LawsonThreadingException(String messageId) {
    super(new Message(com.lorrovia.security.server.
                   LawsonThreadingException.class, messageId));
    }

    public LawsonThreadingException(String messageId, Exception e) {
    super(new Message(com.lorrovia.security.server.
                   LawsonThreadingException.class, messageId), e);
    }

    public LawsonThreadingException(String messageId, String arg) {
    super(new Message(com.lorrovia.security.server.
                   LawsonThreadingException.class, messageId, arg));
    }

    public LawsonThreadingException(String messageId, String arg,
                    Exception cause) {
    super(new Message(com.lorrovia.security.server.
                   LawsonThreadingException.class, messageId, arg),
          cause);
    }

    public LawsonThreadingException(String messageId, Object[] vals) {
    super(new Message(com.lorrovia.security.server.
                   LawsonThreadingException.class, messageId, vals));
    }

    public LawsonThreadingException(String messageId,
                                Object[] vals,
                                Exception cause) {
    super(new Message(com.lorrovia.security.server.
                   LawsonThreadingException.class,
                   messageId, vals), cause);
    }
    public static final String WhatStr = "@(#)$Header$";

}
