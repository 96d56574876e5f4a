/*
 * Client requests that change or inspect a user data context held as an opaque Object: attaching
 * or removing a proxy user, testing for a proxy context, and adding or removing an ActionListener.
 * Each argument is turned into a hex string with Converter.convertObjectToHexString so it fits a
 * text field, and the request is written with writeReply. Only for protocol "2" is a reply read; a
 * nonzero status throws LawsonNetException, otherwise the deserialized result is returned. The
 * argument is not changed here, so the returned object is the one to use. Other protocols yield
 * null, or false for isProxyContext.
 */
package com.lorrovia.security.server.client;

import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.server.LawsonNetException;
import com.lorrovia.security.server.events.BaseContextEvent;
import com.lorrovia.security.server.events.Converter;

import java.awt.event.ActionListener;

/**
 * Client Context Event
 */
public class ClientContextEvent extends BaseContextEvent {

    public static final String WhatStr = "@(#)$Header$";

    /**
     * Constructor.
     *
     */
    public ClientContextEvent(String securedId) throws GeneralLawsonSecurityException {
        setSecuredId(securedId);
    }


    /* (non-Javadoc)
     * @see com.lorrovia.security.server.events.BaseContextEvent#setProxyUserOnContext
     */
    public Object setProxyUserOnContext(Object dataCtx, String proxyUser) throws GeneralLawsonSecurityException {
        byte[] msgByteArr = null;
        StringBuffer msg = new StringBuffer();
        // The header carries the command; the two fields follow in the order DATACONTEXT, then
        // PROXYUSER.
        appendStdHeader(msg, "SETPROXYUSERONCTXSTRING");

        // Note. This request involves object serialization.
        appendToMsg(msg, "DATACONTEXT", Converter.convertObjectToHexString(dataCtx));
        // The proxy user name is also hex-encoded as an object, rather than sent as plain text
        // like the name fields in the other event classes.
        appendToMsg(msg, "PROXYUSER", Converter.convertObjectToHexString(proxyUser));

        msgByteArr = msg.toString().getBytes();

        writeReply(msgByteArr);

        Object proxyCtx = null;
        if (getProtocol().equals("2")) {
            msgByteArr = readMsg();
            int offset = readStdReplyHeaders(msgByteArr);
            if (getStatus() != 0) {
                throw new LawsonNetException("setProxyUserOnContext: Event request failed");
            }
            // The result is returned uncast, so no ClassCastException can arise here; callers cast
            // it themselves.
            proxyCtx = readSerializedObject(msgByteArr, offset);
        }

        return proxyCtx;
    }

    /* (non-Javadoc)
     * @see com.lorrovia.security.server.events.BaseContextEvent#isProxyContext
     */
    public boolean isProxyContext(Object dataCtx) throws GeneralLawsonSecurityException {
        byte[] msgByteArr = null;
        StringBuffer msg = new StringBuffer();
        // Sends only the encoded context and reads back a single Boolean answer.
        appendStdHeader(msg, "ISPROXYCTXSTRING");

        // Note. This request involves object serialization.
        appendToMsg(msg, "DATACONTEXT", Converter.convertObjectToHexString(dataCtx));

        msgByteArr = msg.toString().getBytes();

        writeReply(msgByteArr);

        // This default of false is what callers receive under any protocol other than "2".
        Boolean isProxyContext = false;

        if (getProtocol().equals("2")) {
            msgByteArr = readMsg();

            int offset = readStdReplyHeaders(msgByteArr);
            if (getStatus() != 0) {
                throw new LawsonNetException("isProxyContext: Event request failed");
            }
            // A null payload here would make booleanValue() below throw NullPointerException, and
            // a non-Boolean payload fails this cast.
            isProxyContext = (Boolean)readSerializedObject(msgByteArr, offset);
        }
        return isProxyContext.booleanValue();
    }

    /* (non-Javadoc)
     * @see com.lorrovia.security.server.events.BaseContextEvent#removeProxyUserFromContext
     * @return Object 
     */
    public Object removeProxyUserFromContext(Object proxyCtx) throws GeneralLawsonSecurityException {
        byte[] msgByteArr = null;
        StringBuffer msg = new StringBuffer();

        // Only the encoded context is sent; the server's reply is returned as an uncast Object, or
        // null outside protocol "2".
        appendStdHeader(msg, "REMOVEPROXYUSERFROMCTXSTRING");

        // Note. This request involves object serialization.
        appendToMsg(msg, "DATACONTEXT", Converter.convertObjectToHexString(proxyCtx));

        msgByteArr = msg.toString().getBytes();

        writeReply(msgByteArr);

        Object dataCtx = null;
        if (getProtocol().equals("2")) {
            msgByteArr = readMsg();

            int offset = readStdReplyHeaders(msgByteArr);
            if (getStatus() != 0) {
                throw new LawsonNetException("removeProxyUserFromContext: Event request failed");
            }
            dataCtx = readSerializedObject(msgByteArr, offset);
        }
        return dataCtx;
    }

    /**
     * {@inheritDoc}
     */
    public Object addActionListenerToUserContext(Object dataContext, ActionListener l) throws GeneralLawsonSecurityException {
        byte[] msgByteArr = null;
        StringBuffer msg = new StringBuffer();

        // Both the context and the listener are hex-encoded into the request, so the listener
        // passed in must be convertible by Converter.convertObjectToHexString before anything is
        // written.
        appendStdHeader(msg, "ADDACTIONLISTENERTOUSERCTX");

        // Note. This request involves object serialization.
        appendToMsg(msg, "DATACONTEXT", Converter.convertObjectToHexString(dataContext));
        appendToMsg(msg, "ACTIONLISTENER", Converter.convertObjectToHexString(l));

        msgByteArr = msg.toString().getBytes();

        writeReply(msgByteArr);

        Object dataCtx = null;
        if (getProtocol().equals("2")) {
            msgByteArr = readMsg();

            int offset = readStdReplyHeaders(msgByteArr);
            if (getStatus() != 0) {
                throw new LawsonNetException("addActionListenerToUserContext: Event request failed");
            }
            dataCtx = readSerializedObject(msgByteArr, offset);
        }
        return dataCtx;
    }

    /**
     * {@inheritDoc}
     */
    public Object removeActionListenerFromUserContext(Object dataContext, ActionListener l) throws GeneralLawsonSecurityException {
        byte[] msgByteArr = null;
        StringBuffer msg = new StringBuffer();

        // Uses the same message shape and reply handling as addActionListenerToUserContext,
        // differing only in the command name.
        appendStdHeader(msg, "REMOVEACTIONLISTENERFROMUSERCTX");

        // Note. This request involves object serialization.
        appendToMsg(msg, "DATACONTEXT", Converter.convertObjectToHexString(dataContext));
        appendToMsg(msg, "ACTIONLISTENER", Converter.convertObjectToHexString(l));

        msgByteArr = msg.toString().getBytes();

        writeReply(msgByteArr);

        Object dataCtx = null;
        if (getProtocol().equals("2")) {
            msgByteArr = readMsg();

            int offset = readStdReplyHeaders(msgByteArr);
            if (getStatus() != 0) {
                throw new LawsonNetException("removeActionListenerFromUserContext: Event request failed");
            }
            dataCtx = readSerializedObject(msgByteArr, offset);
        }
        return dataCtx;
    }
}
