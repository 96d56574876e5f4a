/*
 * Answers environment-directory queries: readEvent(StringTokenizer) reads only the standard
 * header, and process routes the request type to one of two handlers that each fetch a string from
 * the environment directory manager obtained through CommonAuthenticationFactory. The string is
 * serialized and sent after the standard reply header. Any failure sets status 1 and a status
 * message, sends a reply without payload and yields EVENT_ERROR.
 */
package com.lorrovia.security.server.events;

import com.lorrovia.common.util.logging.Message;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.interfaces.SecurityContext;
import com.lorrovia.security.interfaces.managers.LawsonEnvironmentDirectoryManager;
import com.lorrovia.security.spi.CommonAuthenticationFactory;
import com.lorrovia.security.spi.ManagerFactory;

import java.util.StringTokenizer;

public class ServerEnvironmentDirectoryEvent extends BaseEnvironmentDirectoryEvent
    implements ServerEvent

{

    public ServerEnvironmentDirectoryEvent() {}

    public static final String WhatStr = "@(#)$Header$";
    /**
     * Unknown request types are thrown inside the try and caught at once, so the caller receives
     * an error reply and EVENT_ERROR rather than the exception.
     */
    public int process(SecurityContext ctx) throws GeneralLawsonSecurityException {
        int retVal = EventConstants.EVENT_PROCESSED;
        // Read once so the switch and the error text below report the same value.
        int reqType = getReqType();
        try {
            switch (reqType)
            {

            case REQUEST_TYPE_GETENVIRONMENT:
                retVal = processGetEnvironment(ctx);
                break;
            case REQUEST_TYPE_GETENVIRONMENTVERSION:
                retVal = processGetEnvironmentVersion(ctx);
                break;

            default:
                Object args[] = { "(reqType=" + reqType + ")" };
                throw new GeneralLawsonSecurityException(new Message(this, "BAD_REQUEST_TYPE", args));
            }

        } catch (GeneralLawsonSecurityException e) {
            // Unlike the handlers' own messages, this text carries no detail beyond the pointer to
            // the log files.
            setStatusMsg("Lawson Security Error: Please check log files for details\n");
            setStatus(1);
            writeReply();
            retVal = EventConstants.EVENT_ERROR;
        }

        return retVal;
    }

    /**
     * Replies with the environment string from the directory manager; a failure to reach the
     * factory, the manager or the value ends in the same error reply and an early return.
     */
    protected int processGetEnvironment(SecurityContext ctx) throws GeneralLawsonSecurityException {
        int retVal = EventConstants.EVENT_PROCESSED;

        LawsonEnvironmentDirectoryManager ledm;
        ManagerFactory mgr;
        String environment = null;

        try {

            mgr = CommonAuthenticationFactory.getManagerFactory();
            ledm = mgr.getEnvironmentDirectoryManager();
            environment = ledm.getLawsonEnvironment();

        } catch (GeneralLawsonSecurityException e) {
            String message = "Error: Could not get Environment" + '\n';
            log(2, message);
            setStatusMsg(message);
            setStatus(1);
            retVal = EventConstants.EVENT_ERROR;
            writeReply();
            return retVal;
        }

        StringBuffer msg = new StringBuffer();
        // The payload follows the standard header text for this request type;
        // constructMsgByteArray joins the two into the bytes written.
        appendStdReply(msg, getReqTypeStr());

        byte objectByteArr[] = null;
        try {
            objectByteArr = serializeData(environment);
        }
        catch (Exception e) {
            String message = "Error: Could not serialize data" + '\n';
            log(2, message);
            setStatusMsg(message);
            setStatus(1);
            retVal = EventConstants.EVENT_ERROR;
            writeReply();
            return retVal;
        }

        byte msgByteArr[] = constructMsgByteArray(msg, objectByteArr);
        writeReply(msgByteArr);

        return retVal;
    }
    /**
     * Same flow as processGetEnvironment but for the version string; its lookup failure uses the
     * same error text as the environment lookup.
     */
    protected int processGetEnvironmentVersion(SecurityContext ctx) throws GeneralLawsonSecurityException {
        int retVal = EventConstants.EVENT_PROCESSED;

        LawsonEnvironmentDirectoryManager ledm;
        ManagerFactory mgr;
        String environmentVersion = null;

        try {

            mgr = CommonAuthenticationFactory.getManagerFactory();
            ledm = mgr.getEnvironmentDirectoryManager();
            environmentVersion = ledm.getLawsonEnvironmentVersion();

        } catch (GeneralLawsonSecurityException e) {
            String message = "Error: Could not get Environment" + '\n';
            log(2, message);
            setStatusMsg(message);
            setStatus(1);
            retVal = EventConstants.EVENT_ERROR;
            writeReply();
            return retVal;
        }

        StringBuffer msg = new StringBuffer();
        appendStdReply(msg, getReqTypeStr());

        byte objectByteArr[] = null;
        try {
            objectByteArr = serializeData(environmentVersion);
        }
        catch (Exception e) {
            String message = "Error: Could not serialize data" + '\n';
            log(2, message);
            setStatusMsg(message);
            setStatus(1);
            retVal = EventConstants.EVENT_ERROR;
            writeReply();
            return retVal;
        }

        byte msgByteArr[] = constructMsgByteArray(msg, objectByteArr);
        writeReply(msgByteArr);

        return retVal;
    }

    /**
     * Does nothing; this event keeps no parsed parameters.
     */
    @Override
    public void cleanup()
    {
    }

    /**
     * Always throws with the NOT_IMPLEMENTED message key; requests are read through the tokenizer
     * overload.
     */
    @Override
    public void readEvent()
    throws GeneralLawsonSecurityException
    {
        String message = "security.common.NOT_IMPLEMENTED";
        throw new GeneralLawsonSecurityException(message);
    }

    /**
     * Reads just the standard header; the switch has only a default, so any request type passes
     * here and unsupported ones are rejected later in process.
     */
    @Override
    protected void readEvent(StringTokenizer strTokenizer) throws GeneralLawsonSecurityException
    {
        readStdHeader(strTokenizer);

        // No request type carries parameters beyond the standard header
        switch (getReqType())
        {
        default:
            break;
        }
    }

}
