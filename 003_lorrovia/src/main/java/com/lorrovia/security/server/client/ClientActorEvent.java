/*
 * Client side of actor requests: each public method writes a text request named by a fixed command
 * and, where given, an actor name, then reads and deserializes the server's answer. Every method
 * follows the same order: appendStdHeader, appendToMsg, getBytes, writeReply, then readMsg,
 * readStdReplyHeaders and a status check, which run only for protocol "2". A nonzero status raises
 * LawsonNetException. With any other protocol no reply is read and the getters return null. The
 * securedId given to the constructor is stored on the base event before any request is built.
 */
package com.lorrovia.security.server.client;

import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.interfaces.LawsonActor;
import com.lorrovia.security.server.LawsonNetException;
import com.lorrovia.security.server.events.BaseActorEvent;
import com.lorrovia.security.server.events.Converter;

import java.util.ArrayList;
import java.util.List;

/**
 * Client Actor Event
 *
 */
public class ClientActorEvent extends BaseActorEvent {

    public static final String WhatStr = "@(#)$Header$";
    
    /**
     * Constructor.
     *
     */
    public ClientActorEvent(String securedId) throws GeneralLawsonSecurityException {
        setSecuredId(securedId);
    }

    /**
     * Returns the actor.
     *
     * @param actorName
     * @return LawsonActor
     * @throws GeneralLawsonSecurityException
     */
    public LawsonActor getActor(String actorName) throws GeneralLawsonSecurityException {
        byte[] msgByteArr = null;
        StringBuffer msg = new StringBuffer();

        appendStdHeader(msg, "GETACTOR");
        appendToMsg(msg, "ACTORNAME", actorName);

        // String.getBytes() with no charset encodes in the platform default charset, so actor
        // names outside ASCII depend on that setting.
        msgByteArr = msg.toString().getBytes();
        writeReply(msgByteArr);

        LawsonActor actor = null;
        if (getProtocol().equals("2")) {
            msgByteArr = readMsg();

            // The returned offset marks where the serialized payload starts after the standard
            // reply headers, and the status is tested before that payload is touched.
            int offset = readStdReplyHeaders(msgByteArr);
            if (getStatus() != 0) {
                throw new LawsonNetException("getActor: Event request failed");
            }

            // The cast throws ClassCastException if the deserialized reply is not a LawsonActor.
            actor = (LawsonActor)readSerializedObject(msgByteArr, offset);
        }
        return actor;
    }

    /**
     * Returns the list of roles associated to the specified actor.
     *
     * @param actorName
     * @return List
     * @throws GeneralLawsonSecurityException
     */
    public List getActorRoleList(String actorName) throws GeneralLawsonSecurityException {
        byte[] msgByteArr = null;
        StringBuffer msg = new StringBuffer();

        appendStdHeader(msg, "GETACTORROLELIST");
        appendToMsg(msg, "ACTORNAME", actorName);

        msgByteArr = msg.toString().getBytes();
        writeReply(msgByteArr);

        List roleList = null;
        if (getProtocol().equals("2")) {
            msgByteArr = readMsg();

            int offset = readStdReplyHeaders(msgByteArr);
            if (getStatus() != 0) {
                throw new LawsonNetException("getActorRoleList: Event request failed");
            }

            // The payload must be an ArrayList, not just any List, or this cast throws
            // ClassCastException.
            roleList = (ArrayList)readSerializedObject(msgByteArr, offset);
        }
        return roleList;
    }

    /**
     * Returns the list of actors.
     *
     * @return List
     * @throws GeneralLawsonSecurityException
     */
    public List getAllActors() throws GeneralLawsonSecurityException {
        byte[] msgByteArr = null;
        StringBuffer msg = new StringBuffer();

        appendStdHeader(msg, "GETALLACTORS");

        msgByteArr = msg.toString().getBytes();
        writeReply(msgByteArr);

        List actorList = null;
        if (getProtocol().equals("2")) {
            msgByteArr = readMsg();

            int offset = readStdReplyHeaders(msgByteArr);
            if (getStatus() != 0) {
                throw new LawsonNetException("getAllActors: Event request failed");
            }

            actorList = (List)readSerializedObject(msgByteArr, offset);
        }
        return actorList;
    }

    /**
     * Sends DISABLEACCOUNT for the named actor. The reply carries no payload, so only its status
     * is checked; under a protocol other than "2" nothing is read and no failure can be reported.
     */
    public void disableAccount(String actorName) throws GeneralLawsonSecurityException {
        byte[] msgByteArr = null;
        StringBuffer msg = new StringBuffer();

        appendStdHeader(msg, "DISABLEACCOUNT");
        appendToMsg(msg, "ACTORNAME", actorName);

        msgByteArr = msg.toString().getBytes();
        writeReply(msgByteArr);

        if (getProtocol().equals("2")) {
            msgByteArr = readMsg();

            // The offset is discarded because there is no object to deserialize.
            readStdReplyHeaders(msgByteArr);
            if (getStatus() != 0) {
                throw new LawsonNetException("disableAccount: Event request failed");
            }
        }
    }

    /**
     * Mirrors disableAccount with the ENABLEACCOUNT command and the same status-only reply
     * handling.
     */
    public void enableAccount(String actorName) throws GeneralLawsonSecurityException {
        byte[] msgByteArr = null;
        StringBuffer msg = new StringBuffer();

        appendStdHeader(msg, "ENABLEACCOUNT");
        appendToMsg(msg, "ACTORNAME", actorName);

        msgByteArr = msg.toString().getBytes();
        writeReply(msgByteArr);

        if (getProtocol().equals("2")) {
            msgByteArr = readMsg();

            readStdReplyHeaders(msgByteArr);
            if (getStatus() != 0) {
                throw new LawsonNetException("enableAccount: Event request failed");
            }
        }
    }

    /**
     * Sends the whole actor rather than a name: it is serialized to a hex string and carried in
     * the ACTORNAME field. The method returns the actor deserialized from the reply, and the
     * argument object is not modified here.
     */
    public LawsonActor updateActor(LawsonActor actor) throws GeneralLawsonSecurityException {
        byte[] msgByteArr = null;
        StringBuffer msg = new StringBuffer();

        appendStdHeader(msg, "UPDATEACTOR");
        // Note. This request involves object serialization.
        appendToMsg(msg, "ACTORNAME", Converter.convertObjectToHexString(actor));

        msgByteArr = msg.toString().getBytes();
        writeReply(msgByteArr);

        LawsonActor actor2 = null;
        if (getProtocol().equals("2")) {
            msgByteArr = readMsg();

            int offset = readStdReplyHeaders(msgByteArr);
            if (getStatus() != 0) {
                throw new LawsonNetException("getActor: Event request failed");
            }
            actor2 = (LawsonActor)readSerializedObject(msgByteArr, offset);
        }

        return actor2;
    }
}
