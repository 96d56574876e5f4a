package com.lorrovia.lawsec.server.events;

import com.lorrovia.lawsec.authen.util.DEUtil;
import com.lorrovia.lawsec.util.LSLogger;
import com.lorrovia.lawsec.util.Util;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.interfaces.SecurityContext;
import com.lorrovia.security.server.Connection;

import java.util.StringTokenizer;
import java.util.logging.Logger;

// Server connection control event class
public class ServerConnCtlEvent extends BaseConnCtlEvent
        implements LSFServerEvent {
    public static final String WhatStr =
            "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/server/events/Attic/ServerConnCtlEvent.java,v 1.9.6.1.2.3 2008/10/29 22:08:30 devuser Exp $";

    /**
     * Initializes a connection control event on the Lawson Security Server.
     *
     * @param eventMsgBytes the message that was passed to the server by the client.
     * @return '2' on success, '3' if the message could not be read
     */
    public int init(byte[] eventMsgBytes)
            throws GeneralLawsonSecurityException {
        Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.server.events");
        //
        // Set default value for return code
        //
        int retVal = 2;

        try {
            initBaseEvent(eventMsgBytes);
        } catch (Exception e) {
            if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null)) {
                String[] eventParms = new String[1];
                eventParms[0] = _exceptionEventParms;

                LSLogger.log(myLogger, LSLogger.SEVERE,
                        "com.lorrovia.lawsec.server.events.ServerConnCtlEvent",
                        getReqTypeStr(),
                        eventParms,
                        null,
                        e);
            }

            setStatusMsg(
                    "LawsonSecurity exception has occurred - please check the log file SecurityException.log for details" +
                            "\n" + Util.getExceptionDetails(e)
            );
            setStatus(1);
            retVal = 3;
            writeReply();
            return retVal;
        }
        return retVal;
    } // end init


    /**
     * Cleanup after this connection control event has run on the server.
     */
    public void cleanup() {

    } // end cleanup

    /**
     * Processes a connection control event on the Lawson Security Server.
     *
     * @param ctx The SecurityContext under which we are processing.
     * @return the status code
     */
    public int process(SecurityContext ctx)
            throws GeneralLawsonSecurityException {
        //
        // Set default return value
        //
        int retVal = 0;

        try {
            // Process by request type
            trace("Got Request Type " + getReqTypeStr());

            if (getReqType() == REQUEST_TYPE_NEW) {
                Connection conn = (Connection) getEventHandler().getEventSource();
                String connError = conn.getConnError();
                if (connError != null) {
                    // Check the identity of the calling source
                    if (!_chalResp[1]
                            .equals(DEUtil.ecstr(connError, connError))) {
                        setStatus(1);
                        setStatusMsg("Closing source: trust not established.");
                        retVal = 1;
                        return retVal;
                    } else {
                        conn.setConnError(null);
                    }
                }

                if (isProdProfProvided()) {
                    setStatusMsg("Initialized user.");
                }
                setStatus(0);
                retVal = 0;

                // Write an appropriate reply back to the client
                writeReply();
                return retVal;
            } else if (getReqType() == REQUEST_TYPE_CLOSE) {
                setStatus(0);
                setStatusMsg("Closing source on request.");
                retVal = 1;
                return retVal;
            } else {
                trace("Error processing source");

                setStatus(1);
                setStatusMsg("Error processing source.");
                retVal = 3;
                return retVal;
            }
        } catch (GeneralLawsonSecurityException e) {
            log(Util.getExceptionDetails(e));        // shows the real error in the log if available
            if (_dMess == null || _dMess.length() == 0) {
                _dMess = (e.getMessage() != null) ? e.getMessage() : e.toString();
            }
            setStatusMsg("Lawson Security Error: Please check log files for details" +
                    "\n" + _dMess);
            setStatus(1);
            retVal = 3;
            writeReply();
            return retVal;
        }
    } // end process

    /**
     * Reads the connection control event on the Lawson Security Server.
     *
     * @param strTokenizer A stringTokenizer of the message.
     */
    protected void readEvent(StringTokenizer strTokenizer)
            throws GeneralLawsonSecurityException {

        //
        // First read the standard header
        //
        readStdHeader(strTokenizer);

        // After header, get rest of the message

        Connection conn = (Connection) getEventHandler().getEventSource();
        String connError = conn.getConnError();
        if (connError != null) {
            // Read the challenge response used to check the identity of the calling source

            _chalResp = getNextMsgAttribute(strTokenizer, "CONNERROR", true);
        }
    } // end readEvent


    /**
     * readEvent() is not supported by the ServerConnCtlEvent and always throws.
     */
    public void readEvent()
            throws GeneralLawsonSecurityException {
        throw new GeneralLawsonSecurityException("security.common.NOT_IMPLEMENTED");
    }

    private String[] _chalResp = null;

    private String _dMess = null;

} // end class ServerConnCtlEvent
