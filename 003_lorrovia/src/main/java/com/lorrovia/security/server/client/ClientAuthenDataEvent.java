/*
 * Client calls for authentication data, transfer tokens, admin password checks, server time and
 * transient keys, each one request followed by at most one reply. Every method builds a text
 * message with appendStdHeader and any appendToMsg fields, encodes it with String.getBytes() and
 * passes it to writeReply. Only when getProtocol() returns "2" does it read the reply, check the
 * status and deserialize one object from the offset after the standard headers. A nonzero status
 * raises LawsonNetException carrying the key security.server.EVENT_REQUEST_FAILED and a method
 * name; under any other protocol no reply is read.
 */
package com.lorrovia.security.server.client;

import com.lorrovia.security.authen.AuthenDat;
import com.lorrovia.security.authen.TransientKey;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.interfaces.SecurityContext;
import com.lorrovia.security.server.LawsonNetException;
import com.lorrovia.security.server.events.BaseAuthenDataEvent;

import java.util.ArrayList;

/**
 * Clients Authentication Data Event
 *
 */
public class ClientAuthenDataEvent extends BaseAuthenDataEvent {

    /**
     * Constructor.
     *
     */
    public ClientAuthenDataEvent(String securedId) throws GeneralLawsonSecurityException {
        setSecuredId(securedId);
    }

    /**
     * Returns the current AuthenDat.
     *
     * @return AuthenDat
     * @throws GeneralLawsonSecurityException
     */
    public AuthenDat getAuthenData() throws GeneralLawsonSecurityException {
        byte[] msgByteArr = null;
        StringBuffer msg = new StringBuffer();
        
        // No arguments are sent; the request consists of the standard header and the GETAUTHENDATA
        // command alone.
        appendStdHeader(msg, "GETAUTHENDATA");

        msgByteArr = msg.toString().getBytes();
        writeReply(msgByteArr);

        AuthenDat authenData = null;
        if (getProtocol().equals("2")) {
            msgByteArr = readMsg();

            int offset = readStdReplyHeaders(msgByteArr);
            if (getStatus() != 0) {
                 // The exception takes a message key plus a method name as its argument, unlike
                 // the single-message form used in the sibling actor and context event classes.
                 throw new LawsonNetException("security.server.EVENT_REQUEST_FAILED", "getAuthenData()");
            }
            // The reply object must be an AuthenDat or this cast throws ClassCastException;
            // outside protocol "2", null is returned instead.
            authenData = (AuthenDat)readSerializedObject(msgByteArr, offset);
        }
        return authenData;
    }

    /**
     * Returns the Authentication Data as a string.
     *
     * @return String Authentication Data
     * @throws GeneralLawsonSecurityException
     */
    public String getAuthenDataAsString() throws GeneralLawsonSecurityException {
        byte[] msgByteArr = null;
        StringBuffer msg = new StringBuffer();
        
        // The exchange matches getAuthenData, but the server answers with a serialized String
        // instead of an AuthenDat.
        appendStdHeader(msg, "GETAUTHENDATAASSTRING");

        msgByteArr = msg.toString().getBytes();
        writeReply(msgByteArr);

        String authenData = null;
        if (getProtocol().equals("2")) {
            msgByteArr = readMsg();

            int offset = readStdReplyHeaders(msgByteArr);
            if (getStatus() != 0) {
                 throw new LawsonNetException("security.server.EVENT_REQUEST_FAILED", "getAuthenDataAsString()");
            }
            authenData = (String)readSerializedObject(msgByteArr, offset);
        }
        return authenData;
    }

    /**
     * Returns the Authentication Data as a XML string.
     *
     * @return String Authentication Data in XML format
     * @throws GeneralLawsonSecurityException
     */
    public String getAuthenDataAsXMLString() throws GeneralLawsonSecurityException {
        byte[] msgByteArr = null;
        StringBuffer msg = new StringBuffer();
        
        // Asks for the XML form; the reply is a serialized String, deserialized the same way as in
        // the plain string variant.
        appendStdHeader(msg, "GETAUTHENDATAASXMLSTRING");

        msgByteArr = msg.toString().getBytes();
        writeReply(msgByteArr);

        String authenData = null;
        if (getProtocol().equals("2")) {
            msgByteArr = readMsg();

            int offset = readStdReplyHeaders(msgByteArr);
            if (getStatus() != 0) {
                 throw new LawsonNetException("security.server.EVENT_REQUEST_FAILED", "getAuthenDataAsXMLString()");
            }
            authenData = (String)readSerializedObject(msgByteArr, offset);
        }
        return authenData;
    }

    /**
     * Returns the TS data.
     *
     * @return String
     * @throws GeneralLawsonSecurityException
     */
    public String getTSData() throws GeneralLawsonSecurityException {
        byte[] msgByteArr = null;
        StringBuffer msg = new StringBuffer();
        
        // The request carries only the header, and the reply is a serialized String.
        appendStdHeader(msg, "GETTSDATA");

        msgByteArr = msg.toString().getBytes();
        writeReply(msgByteArr);

        String tsData = null;
        if (getProtocol().equals("2")) {
            msgByteArr = readMsg();

            int offset = readStdReplyHeaders(msgByteArr);
            if (getStatus() != 0) {
                 throw new LawsonNetException("security.server.EVENT_REQUEST_FAILED", "getAuthenData()");
            }
            tsData = (String)readSerializedObject(msgByteArr, offset);
        }
        return tsData;
    }

    /**
     * Returns the transfer token.
     *
     * @param user
     * @param sessionId
     * @param endpointAddress
     * @return String
     * @throws GeneralLawsonSecurityException
     */
    public String getXferToken(String user, String sessionId, String endpointAddress) throws GeneralLawsonSecurityException {
        byte[] msgByteArr = null;
        StringBuffer msg = new StringBuffer();

        // The three fields follow the header in a fixed order: user, session id, endpoint address.
        // A null argument is passed to appendToMsg as is, so that method decides how it is
        // written.
        appendStdHeader(msg, "GETXFERTOKEN");
        appendToMsg(msg, "XFER_USER", user);
        appendToMsg(msg, "XFER_SESSIONID", sessionId);
        appendToMsg(msg, "XFER_ENDPOINTADDRESS", endpointAddress);

        msgByteArr = msg.toString().getBytes();
        writeReply(msgByteArr);

        String xferToken = null;
        if (getProtocol().equals("2")) {
            msgByteArr = readMsg();

            int offset = readStdReplyHeaders(msgByteArr);
            if (getStatus() != 0) {
                 throw new LawsonNetException("security.server.EVENT_REQUEST_FAILED", "getXferToken()");
            }
            // The token comes back as a serialized String; null is returned when the protocol is
            // not "2".
            xferToken = (String)readSerializedObject(msgByteArr, offset);
        }
        return xferToken;
    }

    /**
     * Validates the transfer token.
     *
     * @param user
     * @param xferToken
     * @param endpointAddress
     * @return boolean true if the token is valid, false otherwise
     * @throws GeneralLawsonSecurityException
     */
    public boolean validateXferToken(String user, String xferToken, String endpointAddress) throws GeneralLawsonSecurityException {
        byte[] msgByteArr = null;
        StringBuffer msg = new StringBuffer();

        // Sends the same user and endpoint fields as getXferToken, but with XFER_TOKEN in place of
        // the session id, so the token travels together with the user and endpoint it is to be
        // matched against.
        appendStdHeader(msg, "VALIDATEXFERTOKEN");
        appendToMsg(msg, "XFER_USER", user);
        appendToMsg(msg, "XFER_TOKEN", xferToken);
        appendToMsg(msg, "XFER_ENDPOINTADDRESS", endpointAddress);

        msgByteArr = msg.toString().getBytes();
        writeReply(msgByteArr);

        // Starting at false means any protocol other than "2" yields false without reading a
        // reply.
        Boolean isTokenValid = false;
        if (getProtocol().equals("2")) {
            msgByteArr = readMsg();

            int offset = readStdReplyHeaders(msgByteArr);
            if (getStatus() != 0) {
                 throw new LawsonNetException("security.server.EVENT_REQUEST_FAILED", "validateXferToken()");
            }
            // The reply must hold a non-null Boolean: a different type throws ClassCastException,
            // and null makes the unboxing on return throw NullPointerException.
            isTokenValid = (Boolean)readSerializedObject(msgByteArr, offset);
        }
        return isTokenValid;
    }

    /**
     * Sends the password in the ADMIN_PASS field and returns the SecurityContext the server
     * replies with. Under a protocol other than "2", the else branch returns null before any reply
     * is read; a nonzero status throws.
     */
    public SecurityContext validateAdminPassword(String password) throws GeneralLawsonSecurityException {
        byte[] msgByteArr       = null;
        StringBuffer msg        = new StringBuffer();
        SecurityContext contextForValidPassword = null;
        
        appendStdHeader(msg, "VALIDATEADMINPASSWORD");
        appendToMsg(msg, "ADMIN_PASS", password);

        msgByteArr = msg.toString().getBytes();
        writeReply(msgByteArr);

        if (getProtocol().equals("2")) {
            msgByteArr = readMsg();

            int offset = readStdReplyHeaders(msgByteArr);
            if (getStatus() != 0) {
                 throw new LawsonNetException("security.server.EVENT_REQUEST_FAILED", "validateXferToken()");
            }
            contextForValidPassword = (SecurityContext)readSerializedObject(msgByteArr, offset);
        }
        else {
            return null;
        }

        return contextForValidPassword;
    }
    
    /**
     * Returns the server time as a string.
     *
     * @return String The server time
     * @throws GeneralLawsonSecurityException
     */
    public String getServerTimeString() throws GeneralLawsonSecurityException {
        byte[] msgByteArr = null;
        StringBuffer msg = new StringBuffer();
        
        // The server time comes back already formatted as a String; nothing is parsed here, so the
        // caller receives it exactly as deserialized.
        appendStdHeader(msg, "GETSERVERTIME");

        msgByteArr = msg.toString().getBytes();
        writeReply(msgByteArr);

        String serverTimeString = null;
        if (getProtocol().equals("2")) {
            msgByteArr = readMsg();

            int offset = readStdReplyHeaders(msgByteArr);
            if (getStatus() != 0) {
                 throw new LawsonNetException("security.server.EVENT_REQUEST_FAILED", "getServerTime()");
            }
            serverTimeString = (String)readSerializedObject(msgByteArr, offset);
        }
        return serverTimeString;
    }
    
    /**
     * Returns the list of transient keys.
     *
     * @return ArrayList of TransientKey objects.
     * @throws GeneralLawsonSecurityException
     */
    public ArrayList<TransientKey> getTransientKeys() throws GeneralLawsonSecurityException {
        byte[] msgByteArr = null;
        StringBuffer msg = new StringBuffer();
        
        // Fetches all transient keys in one reply that holds the whole list.
        appendStdHeader(msg, "GETTRANSIENTKEYS");

        msgByteArr = msg.toString().getBytes();
        writeReply(msgByteArr);

        ArrayList<TransientKey> transientKeys = null;
        if (getProtocol().equals("2")) {
            msgByteArr = readMsg();

            int offset = readStdReplyHeaders(msgByteArr);
            if (getStatus() != 0) {
                 throw new LawsonNetException("security.server.EVENT_REQUEST_FAILED", "getTransientKey()");
            }
            // The cast to ArrayList<TransientKey> is unchecked: only the ArrayList type is
            // verified here, so an element of another type surfaces as ClassCastException later,
            // when the caller reads it.
            transientKeys = (ArrayList<TransientKey>)readSerializedObject(msgByteArr, offset);
        }
        return transientKeys;
    }
}
