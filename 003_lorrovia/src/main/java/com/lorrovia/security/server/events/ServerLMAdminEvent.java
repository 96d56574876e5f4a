/*
 * Handles administrative requests on the server side. readEvent parses a request from a tokenizer,
 * and process then dispatches on the request type: it stops the handler, reports the server's
 * security-check settings, or answers a ping. readEvent must run before process, because the
 * request type and parameters it stores drive the dispatch. Each branch sets status 0, builds a
 * reply that starts with the standard header, and writes it back. Failures become status 1 replies
 * in process, and _dMess carries the most specific error text available.
 */
package com.lorrovia.security.server.events;

import com.lorrovia.common.util.logging.Message;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.interfaces.SecurityContext;
import com.lorrovia.security.server.SecurityServer;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * <p>
 * Implements the server side of the Generic AdminEvent.
 * </p>
 * 
 */

public class ServerLMAdminEvent extends BaseLMAdminEvent implements ServerEvent {
    public static final String WhatStr = "@(#)$Header$";

    public ServerLMAdminEvent() {
        super();
        // Every admin event starts with the inherited _fIgnoreProfKeyVal flag set, before any
        // request is read.
        _fIgnoreProfKeyVal = true;
    }

    public void cleanup() {
    }

    /**
     * Runs the branch for the request type read by readEvent and maps failures onto the return
     * code. A GeneralLawsonSecurityException is written to the server log, answered with status 1,
     * and returns CLOSE_SOURCE. Any other exception is answered the same way, but it returns
     * EVENT_ERROR and is not written to the server log. On success the branch's own code is
     * returned, for example CLOSE_SOURCE_AND_HANDLER after a stop.
     */
    public int process(SecurityContext ctx) throws GeneralLawsonSecurityException {
        int retVal = EventConstants.EVENT_PROCESSED;
        setStatusMsg("NO ERRORS ENCOUNTERED");
        setStatus(0);
        StringBuffer eventLog = null;

        try {
            if (getReqType() == REQUEST_TYPE_STOP) {
                // Only a stop request gets a buffer. stopHandler may fill it, and the catch block
                // below still sends its contents if the stop then fails.
                eventLog = new StringBuffer(200);
                retVal = ProcessStopEvent(ctx, eventLog);
            }
            else if (getReqType() == REQUEST_TYPE_GETCHK) {
                retVal = ProcessGetCheckEvent(ctx);
            }
            else if (getReqType() == REQUEST_TYPE_PING) {
                retVal = ProcessPing(ctx);
            }
            else {
                // Any type other than STOP, GETCHK and PING ends here, including SECCHK and
                // CLEANAUDIT, whose parameters readEvent parses. The resulting BAD_REQUEST_TYPE
                // error is turned into a status 1 reply by the catch below.
                Object[] args = { "(requestType=" + getReqType() + ")" };
                throw new GeneralLawsonSecurityException(new Message(this, "BAD_REQUEST_TYPE", //$NON-NLS-1$
                        args));
            }
        }
        catch (GeneralLawsonSecurityException e) {

            // A message already set by a branch, such as the write-failure text from
            // ProcessGetCheckEvent, is kept. Only an empty one is filled from the exception, using
            // toString when getMessage is null.
            if ((_dMess == null) || (_dMess.length() == 0)) {
                _dMess = (e.getMessage() != null) ? e.getMessage() : e.toString();
            }
            setStatusMsg("Lawson Security Error: Please check log files for details\n" + _dMess);

            SecurityServer.serverLog(e.toString());
            setStatus(1);
            // The status reply goes out first; for a failed stop, whatever the manager wrote into
            // eventLog follows as a second write.
            writeReply();
            if ((getReqType() == REQUEST_TYPE_STOP) && (eventLog != null) && (eventLog.length() > 0)) {
                writeReply(eventLog.toString().getBytes());
            }
            retVal = EventConstants.CLOSE_SOURCE;
        }
        catch (Exception e) {

            // A ClassCastException from the manager cast in ProcessGetCheckEvent, for example,
            // lands here and returns EVENT_ERROR rather than CLOSE_SOURCE.
            if ((_dMess == null) || (_dMess.length() == 0)) {
                _dMess = (e.getMessage() != null) ? e.getMessage() : e.toString();
            }

            setStatusMsg("Lawson Security Error: Please check log files for details\n" + _dMess);
            setStatus(1);
            retVal = EventConstants.EVENT_ERROR;
            writeReply();
        }

        return retVal;
    }

    /**
     * Asks the manager to stop this event's own handler. A non-zero result is reported as
     * NOT_IMPLEMENTED for shutdown, and the thrown exception reaches process, which still sends
     * anything written to tmpBuf.
     */
    private int ProcessStopEvent(SecurityContext ctx, StringBuffer tmpBuf) throws GeneralLawsonSecurityException {
        int retVal = EventConstants.CLOSE_SOURCE_AND_HANDLER;

        // let the manager stop this handler; a non-zero result means shutdown is not possible
        if (getEventHandler().getManager().stopHandler(getEventHandler(), tmpBuf) != 0) {
            Object[] args = { "shutdown" }; //$NON-NLS-1$
            throw new GeneralLawsonSecurityException(new Message(this, "security.common.NOT_IMPLEMENTED", args)); //$NON-NLS-1$
        }
        // The status reply precedes the log text, which is sent only when the manager wrote
        // something.
        writeReply();
        if (tmpBuf.length() > 0) {
            writeReply(tmpBuf.toString().getBytes());
        }

        return retVal;
    }

    private int addSectionToMessage(Hashtable curSec, Hashtable defaultSec, StringBuffer msgBuf) {
        int propsCount = 0;
        Hashtable curSecCopy = (Hashtable) copyShallow(curSec);
        msgBuf.setLength(0);
        String curProp = null;
        Object val = null;

        for (int i = 0; i < knownProps.length; i++) {
            val = curSecCopy.get(knownProps[i]);
            if (val != null) {
                ++propsCount;
                msgBuf.append("ATTRNAME=" + knownProps[i] + "\0"); //$NON-NLS-1$
                msgBuf.append("TEXT=" + (String) val + "\0"); //$NON-NLS-1$
                msgBuf.append("INHERITED=FALSE\0"); //$NON-NLS-1$
                curSecCopy.remove(knownProps[i]);
            }
            else if (defaultSec != null) {
                val = defaultSec.get(knownProps[i]);
                if (val != null) {
                    ++propsCount;
                    msgBuf.append("ATTRNAME=" + knownProps[i] + "\0"); //$NON-NLS-1$
                    msgBuf.append("TEXT=" + (String) val + "\0"); //$NON-NLS-1$
                    msgBuf.append("INHERITED=TRUE\0"); //$NON-NLS-1$
                }
            }
        }

        Enumeration tmpEnum = curSecCopy.keys();
        for (; tmpEnum.hasMoreElements();) {
            curProp = (String) tmpEnum.nextElement();
            val = curSecCopy.get(curProp);
            if (val != null) {
                ++propsCount;
                msgBuf.append("ATTRNAME=" + curProp + "\0"); //$NON-NLS-1$
                msgBuf.append("TEXT=" + (String) val + "\0"); //$NON-NLS-1$
                msgBuf.append("INHERITED=FALSE\0"); //$NON-NLS-1$
            }
        }

        return propsCount;
    }

    /**
     * Reports the server's security-checking and allow-all settings as CHECK and ALLOW attributes
     * after the standard header, each pair ended by a NUL character. The manager must be a
     * SecurityServer, or the cast throws a ClassCastException that process turns into EVENT_ERROR.
     * A failed write stores its own text in _dMess before rethrowing, so process shows that text.
     */
    private int ProcessGetCheckEvent(SecurityContext ctx) throws GeneralLawsonSecurityException {
        int retVal = EventConstants.EVENT_PROCESSED;
        setStatusMsg("NO ERRORS ENCOUNTERED");
        setStatus(0);

        StringBuffer msg = new StringBuffer();
        appendStdReply(msg, getReqTypeStr());
        SecurityServer curServer = (SecurityServer) getEventHandler().getManager();
        msg.append("CHECK=" + curServer.getSecurityChecking() + "\0"); //$NON-NLS-1$
        msg.append("ALLOW=" + curServer.allowAll() + "\0"); //$NON-NLS-1$
        // getBytes uses the platform default charset, so the encoding of any non-ASCII value
        // follows the server's settings.
        byte[] tmpByteArr = msg.toString().getBytes();

        try {
            writeReply(tmpByteArr);
        }
        catch (GeneralLawsonSecurityException e) {
            _dMess = new String("Error: Cannot write reply. Original Exception: " + e.getLocalizedMessage()); //$NON-NLS-1$
            throw e;
        }

        return retVal;
    }

    /**
     * These filters are filled by readCleanupAuditEventParams; null means the request gave an
     * empty value for that field.
     */
    protected String _selectedDate = null;
    protected String _selectedUser = null;
    protected String _selectedType = null;

    /**
     * Reads the parameters of an event log cleanup request.
     * 
     * @param strTokenizer
     * @throws GeneralLawsonSecurityException
     */
    protected void readCleanupAuditEventParams(StringTokenizer strTokenizer) throws GeneralLawsonSecurityException {
        // The three attributes are requested in the order USER, FROMDATE, CREATEDBY. An empty
        // value is stored as null, so USER= leaves _selectedUser null. The CREATEDBY value goes
        // into _selectedType.
        String[] msgAttr = null;
        // Read User info
        msgAttr = getNextMsgAttribute(strTokenizer, "USER", true);
        _selectedUser = msgAttr[1];
        if (_selectedUser == null || _selectedUser.length() == 0)
            _selectedUser = null;

        // Read FROMDATE
        msgAttr = getNextMsgAttribute(strTokenizer, "FROMDATE", true);
        _selectedDate = msgAttr[1];
        if (_selectedDate == null || _selectedDate.length() == 0)
            _selectedDate = null;

        // Read CREATEDBY
        msgAttr = getNextMsgAttribute(strTokenizer, "CREATEDBY", true);
        _selectedType = msgAttr[1];
        if (_selectedType == null || _selectedType.length() == 0)
            _selectedType = null;
    }

    /**
     * Replies with the standard header and no attributes; a write failure propagates to process.
     */
    private int ProcessPing(SecurityContext ctx) throws GeneralLawsonSecurityException {
        int retVal = EventConstants.EVENT_PROCESSED;
        setStatusMsg("NO ERRORS ENCOUNTERED");
        setStatus(0);

        StringBuffer msg = new StringBuffer();
        appendStdReply(msg, getReqTypeStr());
        byte[] tmpByteArr = msg.toString().getBytes();
        writeReply(tmpByteArr);

        return retVal;
    }

    /**
     * The header is read first so the request type is known before its parameters. Only SECCHK and
     * CLEANAUDIT read further attributes.
     */
    @Override
    protected void readEvent(StringTokenizer strTokenizer) throws GeneralLawsonSecurityException {
        String[] msgAttr = null;

        // Read the standard header
        readStdHeader(strTokenizer);

        // Read the parameters
        switch (getReqType()) {
            case REQUEST_TYPE_SECCHK:
            	// CHECK is read before ALLOW, and the second element of each returned pair is the
            	// value passed on.
            	msgAttr = getNextMsgAttribute(strTokenizer, "CHECK", true);
                setSecurityChecking(msgAttr[1]);
            	msgAttr = getNextMsgAttribute(strTokenizer, "ALLOW", true);
            	setAllow(msgAttr[1]);
                break;
            case REQUEST_TYPE_CLEANAUDIT:
                readCleanupAuditEventParams(strTokenizer);
                break;
        }
    }

    /**
     * Copies the entries of a hashtable into a new one.
     * 
     * @param copyFor
     * 
     * @return the copy, or null if the table is null or empty
     */
    public static Object copyShallow(Hashtable copyFor) {
        // Keys and values are copied as references, so the copy shares its value objects with the
        // source. Later puts or removes on one table leave the other unchanged. The result is
        // typed Object and needs a cast to Hashtable.
        if ((copyFor != null) && (copyFor.size() > 0)) {
            // Create a new hashTable With Same capacity
            Hashtable copyHash = new Hashtable(copyFor.size());

            Enumeration tmpEnum = copyFor.keys();
            Object tmpKey = null;
            for (; tmpEnum.hasMoreElements();) {
                tmpKey = tmpEnum.nextElement();
                copyHash.put(tmpKey, copyFor.get(tmpKey));
            }
            return copyHash;
        }
        else {
            return null;
        }
    }

    private static String[] knownProps = { "SERVER_ADDR", //$NON-NLS-1$
            "SERVER_PORT", //$NON-NLS-1$
            "LOG_DIR", "TRACE_DIR", //$NON-NLS-1$ //$NON-NLS-2$
            "DEFAULT_LOCALE", //$NON-NLS-1$
            "DEFAULT_USER", //$NON-NLS-1$
            "CGI_BIN_PATH", //$NON-NLS-1$
            "CGI_BIN_URL", //$NON-NLS-1$
            "DEFAULT_WEB_LOGIN", //$NON-NLS-1$
            "DEFAULT_WEB_PASSWD", //$NON-NLS-1$
            "CGI_EXT", //$NON-NLS-1$
            "DEDICATED_HANDLERS", //$NON-NLS-1$
            "MAXIDLESLEEP", //$NON-NLS-1$
            "MAXHANDLERCOUNT", //$NON-NLS-1$
            "PRINTNETMSG", //$NON-NLS-1$
    };

    // records errors
    private String _dMess = null;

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
