/*
 * Handles connection control requests on the server: opening a session and closing it. When the
 * underlying Connection carries a pending error, readEvent also reads a CONNERROR response.
 * process accepts the connection only if that response equals the value EncUtil.ecstr derives from
 * the error string, and then clears the error. readEvent must run first, since process reads the
 * _chalResp it fills.
 */
package com.lorrovia.security.server.events;

import com.lorrovia.security.common.EncUtil;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.interfaces.SecurityContext;
import com.lorrovia.security.server.Connection;
import com.lorrovia.security.server.SecurityServer;

import java.util.StringTokenizer;

/**
 * <p>
 * Implements the server side of the connection control event.
 * </p>
 * 
 */

public class ServerLMConnCtlEvent extends BaseLMConnCtlEvent implements ServerEvent {
    public static final String WhatStr = "@(#)$Header$";

    public ServerLMConnCtlEvent() {
        super();
    } // Constructor

    public void cleanup() {
    }

    public int process(SecurityContext ctx) throws GeneralLawsonSecurityException {
        int retVal = EventConstants.EVENT_PROCESSED;

        if (getReqType() == REQUEST_TYPE_NEW) {
            Connection conn = (Connection) getEventHandler().getEventSource();
            String connError = conn.getConnError();
            if (connError != null) {
                // A mismatch closes the source with status 1 and writes no reply. A match clears
                // the error, so later NEW requests on this connection skip the check.
                if (!_chalResp[1].equals(EncUtil.ecstr(connError, connError))) {
                    setStatus(1);
                    setStatusMsg("Closing source: trust not established."); //$NON-NLS-1$
                    retVal = EventConstants.CLOSE_SOURCE;
                    return retVal;
                }
                else {
                    conn.setConnError(null);
                }
            }
            setStatus(0);
            retVal = EventConstants.EVENT_PROCESSED;
            StringBuffer msg = new StringBuffer();
            appendStdReply(msg, getReqTypeStr());
            msg.append("PROTO_VERSION=2\0"); // current //$NON-NLS-1$
            // protocol
            // version
            byte[] msgByteArr = msg.toString().getBytes();
            try {
                // The return code stays EVENT_PROCESSED even when this write fails.
                writeReply(msgByteArr);
            }
            catch (GeneralLawsonSecurityException e) {
                // a failed reply is only logged
                SecurityServer.serverLog(e.toString());
            }
        }
        else if (getReqType() == REQUEST_TYPE_CLOSE) {
            // A close request writes no reply and returns CLOSE_SOURCE with status 0.
            setStatus(0);
            setStatusMsg("Closing source on request."); //$NON-NLS-1$
            retVal = EventConstants.CLOSE_SOURCE;
        }
        else {
            // Any other request type gets no reply, only the EVENT_ERROR return code.
            setStatus(1);
            setStatusMsg("Error processing source."); //$NON-NLS-1$
            retVal = EventConstants.EVENT_ERROR;
        }
        return retVal;
    }

    @Override
    protected void readEvent(StringTokenizer strTokenizer) throws GeneralLawsonSecurityException {
        readStdHeader(strTokenizer);
        Connection conn = (Connection) getEventHandler().getEventSource();
        String connError = conn.getConnError();
        if (connError != null) {
        	// This is read under the same condition that process tests, so the two agree as long
        	// as the connection's error is not changed between the calls.
        	_chalResp = getNextMsgAttribute(strTokenizer, "CONNERROR", true);
        }
    }

    private String[] _chalResp = null;

    /**
     * Not supported; events are read through a tokenizer.
     * 
     * 
     * @throws GeneralLawsonSecurityException
     */
    public void readEvent() throws GeneralLawsonSecurityException {
        throw new GeneralLawsonSecurityException("security.common.NOT_IMPLEMENTED"); //$NON-NLS-1$
    }

}
