/*
 * Serves a password policy by name. readEvent reads the name from the GETPASSWORDPOLICY attribute,
 * and process fetches the policy through the manager factory, serializes it and sends it after the
 * standard reply header. process is final, so subclasses can override the fetch step but not the
 * dispatch or its error handling. Fetch and serialization errors are answered with status 1 inside
 * processGetPasswordPolicy and return EVENT_ERROR instead of throwing.
 */
package com.lorrovia.security.server.events;

import com.lorrovia.common.util.logging.Message;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.interfaces.LawsonPasswordPolicy;
import com.lorrovia.security.interfaces.SecurityContext;
import com.lorrovia.security.interfaces.managers.LawsonPasswordPolicyManager;
import com.lorrovia.security.spi.CommonAuthenticationFactory;
import com.lorrovia.security.spi.ManagerFactory;

import java.util.StringTokenizer;

public class ServerPasswordPolicyEvent extends BasePasswordPolicyEvent implements ServerEvent {
    public static final String WhatStr = "@(#)$Header$";

    public void cleanup() {
    }

    /**
     * policyName comes from readEvent and is filled only for a GETPASSWORDPOLICY request, the one
     * type process dispatches here.
     */
    protected int processGetPasswordPolicy(SecurityContext ctx) throws GeneralLawsonSecurityException {
        int retVal = EventConstants.EVENT_PROCESSED;
        LawsonPasswordPolicy policy = null;
        try {
            ManagerFactory mgr = CommonAuthenticationFactory.getManagerFactory();
            LawsonPasswordPolicyManager policyMgr = mgr.getPasswordPolicyManager();
            policy = policyMgr.getPasswordPolicy(ctx, policyName);
        }
        catch (GeneralLawsonSecurityException e) {
            String message = "Error: Could not get Password Policy\n"; //$NON-NLS-1$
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
            // The serialized policy is joined to the header only after serialization succeeds. On
            // failure a status-only reply is sent instead.
            objectByteArr = serializeData(policy);
        }
        catch (Exception e) {
            String message = "Error: Could not serialize data\n"; //$NON-NLS-1$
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

    /**
     * An unknown request type throws BAD_REQUEST_TYPE, which the catch below answers with status
     * 1. The write inside that catch is not guarded, so its own failure propagates to the caller.
     */
    public final int process(SecurityContext ctx) throws GeneralLawsonSecurityException {
        int retVal = EventConstants.EVENT_PROCESSED;

        try {
            switch (getReqType()) {
                case REQUEST_TYPE_GETPASSWORDPOLICY:
                    retVal = processGetPasswordPolicy(ctx);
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

    @Override
    protected void readEvent(StringTokenizer strTokenizer) throws GeneralLawsonSecurityException {
        // Read the standard header
        readStdHeader(strTokenizer);

        // Read the parameters
        try {
            switch (getReqType()) {
                case REQUEST_TYPE_GETPASSWORDPOLICY:
                    policyName = readParameter(strTokenizer, "GETPASSWORDPOLICY"); //$NON-NLS-1$
                    break;
                default:
                    break;
            }
        }
        catch (GeneralLawsonSecurityException e) {
            // The text is kept for process, which appends it to its status message.
            _dMess = new String("Error: Cannot Read Event Original Exception: " + e.getLocalizedMessage()); //$NON-NLS-1$
            throw e;
        }
    }

    private String _dMess = null;

    private String policyName = null;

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
