/*
 * Client side of the connection-control handshake. `init` sends a "NEW" message, adding the
 * connection's error text when there is one, and then waits for the server's reply. `close` sends
 * "CLOSE" and does not read a reply. Header building and stream I/O come from `BaseConnCtlEvent`.
 */
package com.lorrovia.lawsec.server.clientevents;

import com.lorrovia.lawsec.authen.util.DEUtil;
import com.lorrovia.lawsec.server.events.BaseConnCtlEvent;
import com.lorrovia.lawsec.util.LocalizedException;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;

public class ClientConnCtlEvent
        extends BaseConnCtlEvent
{
    public static final String WhatStr =
            "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/server/clientevents/Attic/ClientConnCtlEvent.java,v 1.9.6.1.2.3 2008/03/17 16:23:20 devtwo Exp $";


    /**
     * The second argument is stored as the profile key, which the inherited header code can then
     * use.
     */
    public ClientConnCtlEvent(String securedId,
                              String prodLine) throws GeneralLawsonSecurityException {
        this.setSecuredId(securedId);
        this.setProfileKey(prodLine);
    }

    /**
     * Package-private constructor that leaves the profile key unset.
     */
    ClientConnCtlEvent(String securedId) throws GeneralLawsonSecurityException {
        this.setSecuredId(securedId);
    }

    public void init(LASecurityConnection conn) throws GeneralLawsonSecurityException {

        // `resp` stays null when there is no connection or the connection reports no error;
        // otherwise the error text is passed through `DEUtil.ecstr` with the same text as both
        // arguments.
        String resp = null;
        if (conn != null) {
            String connError = conn.getConnError();
            resp = (connError != null) ? DEUtil.ecstr(connError, connError) : null;
        }
        StringBuffer msgStringBuffer = new StringBuffer();
        appendStdHeader(msgStringBuffer, "NEW");
        // Fields are NUL-terminated key=value pairs, and CONNERROR is only present when an error
        // exists.
        if (resp != null)
            msgStringBuffer.append("CONNERROR=" + resp + '\0');

        try {
            byte[] tmpByteArr = msgStringBuffer.toString().getBytes();
            writeReply(tmpByteArr);
            // Blocks until the server answers the NEW message, so `init` does not return before
            // the server has acknowledged it.
            readReply();
        } catch (GeneralLawsonSecurityException e) {
            // The trace is printed and the exception rethrown, so the caller still sees the
            // failure.
            e.printStackTrace();
            throw e;
        }
    }

    public void close() throws GeneralLawsonSecurityException {
        // Put a close in the outgoing buffer.
        StringBuffer msgStringBuffer = new StringBuffer();
        appendStdHeader(msgStringBuffer, "CLOSE");
        try {
            byte[] tmpByteArr = msgStringBuffer.toString().getBytes();
            // Only writes; no reply is read after CLOSE.
            writeReply(tmpByteArr);
        } catch (LocalizedException e) {
            e.printStackTrace();
            throw e;
        }
    }
}
