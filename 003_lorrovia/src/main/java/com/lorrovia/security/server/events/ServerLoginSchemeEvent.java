/*
 * Serves a login scheme by name. readEvent reads the LOGINSCHEME parameter, and process looks the
 * scheme up through the manager factory, serializes it and sends it after the standard reply
 * header. Lookup and serialization failures are answered inside processGetLoginScheme with status
 * 1 and EVENT_ERROR. As a result, process's own catch sees only an unknown request type or a
 * failure of the final write.
 */
package com.lorrovia.security.server.events;

import com.lorrovia.common.util.logging.Message;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.interfaces.LawsonLoginScheme;
import com.lorrovia.security.interfaces.SecurityContext;
import com.lorrovia.security.interfaces.managers.LawsonLoginSchemeManager;
import com.lorrovia.security.spi.CommonAuthenticationFactory;
import com.lorrovia.security.spi.ManagerFactory;

import java.util.StringTokenizer;

public class ServerLoginSchemeEvent extends BaseLoginSchemeEvent implements ServerEvent {
    public static final String WhatStr = "@(#)$Header$";

    public void cleanup() {
    }

    /**
     * Any exception caught here is answered with status 1 and EVENT_ERROR. The status message
     * appends _dMess, which only a parameter-read failure in readEvent sets.
     */
    public int process(SecurityContext ctx) throws GeneralLawsonSecurityException {
        int retVal = EventConstants.EVENT_PROCESSED;

        try {
            switch (getReqType()) {
                case REQUEST_TYPE_GETLOGINSCHEME:
                    retVal = processGetLoginScheme(ctx);
                    break;
                default:
                    Object[] args = { "(requestType=" + getReqType() + ")" }; //$NON-NLS-1$ //$NON-NLS-2$
                    throw new GeneralLawsonSecurityException(new Message(this, "BAD_REQUEST_TYPE", //$NON-NLS-1$
                            args));
            }
        }
        catch (GeneralLawsonSecurityException e) {
            setStatusMsg("Lawson Security Error: Please check log files for details\n" + _dMess); //$NON-NLS-1$
            setStatus(1);
            writeReply();
            retVal = EventConstants.EVENT_ERROR;
        }
        return retVal;
    }

    /**
     * Each failure path logs its message, writes a status-only reply and returns at once, so no
     * partial payload is sent.
     */
    protected int processGetLoginScheme(SecurityContext ctx) throws GeneralLawsonSecurityException {
        int retVal = EventConstants.EVENT_PROCESSED;
        LawsonLoginScheme loginScheme = null;
        try {
            ManagerFactory mgr = CommonAuthenticationFactory.getManagerFactory();
            LawsonLoginSchemeManager loginSchemeMgr = mgr.getLoginSchemeManager();
            loginScheme = loginSchemeMgr.getLoginScheme(ctx, loginSchemeName);
        }
        catch (GeneralLawsonSecurityException e) {
            String message = "Error:  Could not get loginScheme\n"; //$NON-NLS-1$
            log(2, message);
            setStatusMsg(message);
            setStatus(1);
            retVal = EventConstants.EVENT_ERROR;
            writeReply();
            return retVal;
        }

        StringBuffer msg = new StringBuffer();
        appendStdReply(msg, getReqTypeStr());
        byte[] objectByteArr = null;

        try {
            // Catches any exception from serializeData, runtime ones included. The resulting bytes
            // are joined to the header by constructMsgByteArray rather than appended as text.
            objectByteArr = serializeData(loginScheme);
        }
        catch (Exception e) {
            String message = "Error:  Could not serialize data\n"; //$NON-NLS-1$
            log(2, message);
            setStatusMsg(message);
            setStatus(1);
            retVal = EventConstants.EVENT_ERROR;
            writeReply();
            return retVal;
        }

        byte[] msgByteArr = constructMsgByteArray(msg, objectByteArr);
        writeReply(msgByteArr);

        return retVal;
    }

    @Override
    protected void readEvent(StringTokenizer strTokenizer) throws GeneralLawsonSecurityException {
        // Read the standard header
        readStdHeader(strTokenizer);

        // Read the parameters
        try {
            // A request of another type reads only the header and leaves loginSchemeName null.
            switch (getReqType()) {
                case REQUEST_TYPE_GETLOGINSCHEME:
                    loginSchemeName = readParameter(strTokenizer, "LOGINSCHEME"); //$NON-NLS-1$
                    break;
                default:
                    break;
            }
        }
        catch (GeneralLawsonSecurityException e) {
            // The reason is recorded before rethrowing so process can include it in its status
            // message.
            _dMess = new String("Error: Cannot Read Event Original Exception: " + e.getLocalizedMessage()); //$NON-NLS-1$
            throw e;
        }
    }

    private String _dMess = null;

    private String loginSchemeName = null;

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
