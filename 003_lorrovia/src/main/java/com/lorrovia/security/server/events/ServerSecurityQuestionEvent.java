/*
 * Answers a single security-question request. readEvent(StringTokenizer) parses the standard
 * header, a service name and a question number into fields, and process() then dispatches on the
 * request type. The lookup goes through the security question manager from the manager factory,
 * and the result is serialized and appended after a standard reply header. Every failure path sets
 * status 1 and writes a status-only reply. The fields filled while reading are the only input to
 * processing, so reading must run first on the same instance.
 */
package com.lorrovia.security.server.events;

import com.lorrovia.common.util.logging.Message;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.interfaces.LawsonSecurityQuestion;
import com.lorrovia.security.interfaces.SecurityContext;
import com.lorrovia.security.interfaces.managers.LawsonSecurityQuestionManager;
import com.lorrovia.security.spi.CommonAuthenticationFactory;
import com.lorrovia.security.spi.ManagerFactory;

import java.util.StringTokenizer;

public class ServerSecurityQuestionEvent extends BaseSecurityQuestionEvent
implements ServerEvent
{
    // --------------------------------------------
    // PUBLIC CONSTANT DATA MEMBERS (Main Interface)
    // --------------------------------------------

    public static final String WhatStr = "@(#)$Header$";

    // --------------------------------------------
    // PUBLIC METHODS
    // --------------------------------------------

    public void cleanup()
    {
    }

    public void readEvent()
    throws GeneralLawsonSecurityException
    {
        // The no-argument form reads nothing; input arrives only through the tokenizer overload
        // below.
        throw new GeneralLawsonSecurityException("security.common.NOT_IMPLEMENTED");
    }

    public int process(SecurityContext ctx)
    throws GeneralLawsonSecurityException
    {
        int retVal = EventConstants.EVENT_PROCESSED;
        int reqType = getReqType();

        try
        {
            // Any other request type reaches the default branch, whose exception is caught just
            // below, so the caller gets EVENT_ERROR and an error reply rather than an exception.
            switch (reqType)
            {
                case REQUEST_TYPE_GETSECURITYQUESTION:
                    retVal = processGetSecurityQuestion(ctx);
                    break;

                default:
                    Object[ ] args = { "(reqType=" + reqType + ")" };
                    throw new GeneralLawsonSecurityException(
                        new Message(this, "BAD_REQUEST_TYPE", args));
            }
        }
        catch (GeneralLawsonSecurityException e)
        {
            // _dMess carries the detail recorded when reading the event failed;
            // readEvent(StringTokenizer) is the only place that assigns it.
            setStatusMsg("Lawson Security Error: Please check log files for details\n"
                +_dMess);
            setStatus(1);
            writeReply();
            retVal = EventConstants.EVENT_ERROR;
        }

        return retVal;
    }

    // --------------------------------------------
    // PROTECTED METHODS
    // --------------------------------------------

    protected void readEvent(StringTokenizer strTokenizer)
    throws GeneralLawsonSecurityException
    {
        // Read before the switch, which picks the parameters to read by getReqType(); types
        // without a case read nothing further.
        readStdHeader(strTokenizer);

        try
        {
            switch (getReqType())
            {
                case REQUEST_TYPE_GETSECURITYQUESTION:
                    // Read the service name and the security question number
                    _serviceName = readParameter(strTokenizer,
                        "SERVICENAME");
                    String secNumStr = readParameter(strTokenizer,
                        "SECURITYQUESTIONNUMBER");
                    // A value such as "3" becomes 3, while a non-numeric value throws
                    // NumberFormatException, which the catch below does not handle, so _dMess is
                    // not set for it.
                    _securityQuestionNumber = Integer.valueOf(secNumStr);
                    break;
            }
        }
        catch (GeneralLawsonSecurityException e)
        {
            // Records the failure so process() can append it to its error status text; the
            // exception is still rethrown.
            _dMess = new String("Error: Cannot Read Event "+
                                "Original Exception: "
                            + e.getLocalizedMessage());
            throw(e); // Pass the exception on to the caller
        }
    }

    protected int processGetSecurityQuestion(SecurityContext ctx)
    throws GeneralLawsonSecurityException
    {
        int retVal = EventConstants.EVENT_PROCESSED;
        LawsonSecurityQuestion securityQuestion = null;

        try
        {
            ManagerFactory mgr =
                CommonAuthenticationFactory.getManagerFactory();
            LawsonSecurityQuestionManager policyMgr =
                mgr.getSecurityQuestionManager(ctx);
            // A failure in the factory, the manager lookup or the question lookup lands in the
            // catch below. That catch replies with status 1 and returns EVENT_ERROR itself, so
            // process() never sees it.
            securityQuestion = policyMgr.getSecurityQuestion(
                ctx, _serviceName, _securityQuestionNumber);
        }
        catch (GeneralLawsonSecurityException e)
        {
            String message = "Error: Could not get Security Question\n";
            log(2, message);
            setStatusMsg(message);
            setStatus(1);
            retVal = EventConstants.EVENT_ERROR;
            writeReply();
            return retVal;
        }

        // At this point, we know if we have a return string or not.. so lets
        // generate it
        StringBuffer msg = new StringBuffer();
        // The header is built only after the lookup succeeds; if serialization then fails, it is
        // discarded and only a status reply is sent.
        appendStdReply(msg, getReqTypeStr());

        // Generate the return string
        byte[] objectByteArr = null;
        try
        {
            objectByteArr = serializeData(securityQuestion);
        }
        catch (Exception e)
        {
            String message = "Error: Could not serialize data\n";
            log(2, message);
            setStatusMsg(message);
            setStatus(1);
            retVal = EventConstants.EVENT_ERROR;
            writeReply();
            return retVal;
        }

        // Joins the header text and the serialized question into the single array written as the
        // success reply.
        byte[] msgByteArr = constructMsgByteArray(msg, objectByteArr);
        writeReply(msgByteArr);

        return retVal;
    }

    // --------------------------------------------
    // PRIVATE DATA MEMBERS
    // --------------------------------------------

    private String  _serviceName = null;
    /**
     * Boxed Integer parsed from SECURITYQUESTIONNUMBER; null until readEvent sets it.
     */
    private Integer _securityQuestionNumber = null;
    private String  _dMess = null;

} // public class ServerSecurityQuestionEvent ...
