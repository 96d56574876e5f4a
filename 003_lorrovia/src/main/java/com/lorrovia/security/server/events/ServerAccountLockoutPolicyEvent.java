package com.lorrovia.security.server.events;

import com.lorrovia.common.util.logging.Message;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.interfaces.LawsonAccountLockoutPolicy;
import com.lorrovia.security.interfaces.SecurityContext;
import com.lorrovia.security.interfaces.managers.LawsonAccountLockoutPolicyManager;
import com.lorrovia.security.spi.CommonAuthenticationFactory;
import com.lorrovia.security.spi.ManagerFactory;

import java.util.StringTokenizer;

/**
 * Serves account lockout policy requests. Only request type 1, fetch a policy by name, is handled;
 * any other type gets an error reply.
 */
public class ServerAccountLockoutPolicyEvent extends BaseAccountLockoutPolicyEvent implements ServerEvent {

    public static final String WhatStr = "@(#)$Header$";

    /**
     * Set only when readEvent fails. Otherwise it stays null, and the status message in process()
     * ends with the text "null".
     */
    private String _dMess = null; // String for debug output
    /**
     * Filled by readEvent for request type 1 and passed unchanged to the policy manager.
     */
    private String policyName = null;

    //========================================================================
    public ServerAccountLockoutPolicyEvent() {
    }

    //========================================================================
    public void cleanup() {

    }

    //========================================================================
    public final int process(SecurityContext ctx) throws GeneralLawsonSecurityException { // Process lockout policy event according to type
        int retVal = EventConstants.EVENT_PROCESSED;

        try {
            // The type codes here must match those in readEvent, or the policy name will not have
            // been read.
            switch (getReqType()) {
            case REQUEST_TYPE_GETACCOUNTLOCKOUTPOLICY:
                retVal = processGetLockoutPolicy(ctx);
                break;
            default:
                // Thrown into the catch below, so an unknown type produces a status-1 reply and
                // EVENT_ERROR rather than an exception to the caller.
                throw new GeneralLawsonSecurityException(
                        new Message(this, "BAD_REQUEST_TYPE", new Object[] { "(requestType=" + getReqType() + ")" }));
            }
        } catch (GeneralLawsonSecurityException se) {
            setStatusMsg("Lawson Security Error: Please check log files for details\n" + _dMess);
            setStatus(1);
            writeReply();
            retVal = EventConstants.EVENT_ERROR;
        }

        return retVal;
    }

    //========================================================================
    /**
     * Gets the lockout policy named by policyName.
     */
    protected int processGetLockoutPolicy(SecurityContext ctx) throws GeneralLawsonSecurityException {
        int retVal = EventConstants.EVENT_PROCESSED;

        LawsonAccountLockoutPolicy policy = null; // policy we want to return
        try {
            ManagerFactory mgr = CommonAuthenticationFactory.getManagerFactory();

            LawsonAccountLockoutPolicyManager policyMgr = mgr.getAccountLockoutPolicyManager(ctx);

            policy = policyMgr.getAccountLockoutPolicy(ctx, policyName);
        } catch (GeneralLawsonSecurityException se) {
            String message = "Error:  Could not get lockout policy\n";
            log(2, message);
            setStatusMsg(message);
            setStatus(1);
            retVal = EventConstants.EVENT_ERROR;
            writeReply();
            return retVal;
        }

        //Write the reply:
        StringBuffer msg = new StringBuffer();
        // msg holds the standard reply text. constructMsgByteArray joins it with the serialized
        // bytes into one reply.
        appendStdReply(msg, getReqTypeStr());
        byte[] objectByteArr = null;

        // Serialize the data:
        try {
            objectByteArr = serializeData(policy);

        } catch (Exception e) {
            String message = "Error:  Could not serialize data\n";
            log(2, message);
            setStatusMsg(message);
            setStatus(1);
            retVal = EventConstants.EVENT_ERROR;
            writeReply();
            return retVal;
        }

        byte[] msgByteArr = constructMsgByteArray(msg, objectByteArr);
        // now actually write the reply
        writeReply(msgByteArr);
        return retVal;
    }

    /**
     * Event should have its own implementation of this method. It should
     * extract the header and then the request type specific parameters from the
     * strTokenizer object
     * 
     * @param strTokenizer
     *            Contains the tokens from the network
     */
    @Override
    protected void readEvent(StringTokenizer strTokenizer) throws GeneralLawsonSecurityException {
        // first read header
        readStdHeader(strTokenizer);

        // Types other than 1 read nothing after the header.
        try {
            // based on request type computer read the reqtype specific
            // parameters
            switch (getReqType()) {
            case REQUEST_TYPE_GETACCOUNTLOCKOUTPOLICY:
                // This parameter name is a literal, not an EventConstants tag. The client must
                // send exactly "ACCOUNTLOCKOUTPOLICYNAME".
                this.policyName = readParameter(strTokenizer, "ACCOUNTLOCKOUTPOLICYNAME");
                break;
            } // switch statement
        } // try
        catch (GeneralLawsonSecurityException se) {
            // We have a problem at hand
            _dMess = new String("Error: Cannot Read Event Original Exception: " + se.getLocalizedMessage());
            // _dMess is kept for the status message, but the exception still reaches the caller.
            throw se;
        }

    }

    /**
     * Not implemented for this event.
     */
    public void readEvent() throws GeneralLawsonSecurityException {
        {
            // The no-argument form always throws; requests are read through the tokenizer
            // overload.
            throw new GeneralLawsonSecurityException("security.common.NOT_IMPLEMENTED");
        }

    }

}
