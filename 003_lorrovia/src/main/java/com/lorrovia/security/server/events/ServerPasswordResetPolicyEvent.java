/*
 * Serves a password reset policy in two ways: type 1 looks it up by a service object sent as a hex
 * string, and type 2 looks it up by policy name. readEvent decodes the matching parameter into
 * _service or _policyName. process then calls the matching fetch method, which serializes the
 * policy and sends it after the standard reply header. The two fetch methods differ only in the
 * argument passed to getPasswordResetPolicy, and each answers its own failures with status 1 and
 * EVENT_ERROR.
 */
package com.lorrovia.security.server.events;

import com.lorrovia.common.util.logging.Message;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.interfaces.LawsonPasswordResetPolicy;
import com.lorrovia.security.interfaces.LawsonService;
import com.lorrovia.security.interfaces.SecurityContext;
import com.lorrovia.security.interfaces.managers.LawsonPasswordResetPolicyManager;
import com.lorrovia.security.spi.CommonAuthenticationFactory;
import com.lorrovia.security.spi.ManagerFactory;

import java.util.StringTokenizer;

public class ServerPasswordResetPolicyEvent extends BasePasswordResetPolicyEvent implements ServerEvent {
    public static final String WhatStr = "@(#)$Header$";

    public void cleanup() {
    }

    public int process(SecurityContext ctx) throws GeneralLawsonSecurityException {
        int retVal = EventConstants.EVENT_PROCESSED;

        // The type is read once into a local, so the dispatch and the error text use the same
        // value.
        int reqType = getReqType();

        try {
            switch (reqType) {
                case REQUEST_TYPE_GETPASSWORDRESETPOLICY1:
                    retVal = processGetPasswordResetPolicy1(ctx);
                    break;
                case REQUEST_TYPE_GETPASSWORDRESETPOLICY2:
                    retVal = processGetPasswordResetPolicy2(ctx);
                    break;
                default:
                    // The message carries the unhandled type as "(reqType=N)".
                    Object[] args = { "(reqType=" + reqType + ")" }; //$NON-NLS-1$ //$NON-NLS-2$
                    throw new GeneralLawsonSecurityException(new Message(this, "BAD_REQUEST_TYPE", //$NON-NLS-1$
                            args));
            }
        }
        catch (GeneralLawsonSecurityException e) {
            // Any exception reaching here gets a header-only reply with status 1; the exception
            // itself is not logged here.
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
                case REQUEST_TYPE_GETPASSWORDRESETPOLICY1:
                    String serviceStr = readParameter(strTokenizer, "SERVICE"); //$NON-NLS-1$
                    // Converter turns the hex string back into an object. If that object is not of
                    // the cast type, the resulting ClassCastException is not caught below, so it
                    // leaves readEvent without setting _dMess.
                    _service = (LawsonService) Converter.convertHexStringToObject(serviceStr);
                    break;
                case REQUEST_TYPE_GETPASSWORDRESETPOLICY2:
                    _policyName = readParameter(strTokenizer, "POLICYNAME"); //$NON-NLS-1$
                    break;
                default:
                    break;
            }
        }
        catch (GeneralLawsonSecurityException e) {
            _dMess = new String("Error: Cannot Read Event Original Exception: " + e.getLocalizedMessage()); //$NON-NLS-1$
            throw e;
        }
    }

    /**
     * Looks the policy up by the decoded service object. readEvent must have read a type 1 request
     * first, or _service is still null when it is passed to the manager.
     */
    protected int processGetPasswordResetPolicy1(SecurityContext ctx) throws GeneralLawsonSecurityException {
        int retVal = EventConstants.EVENT_PROCESSED;
        LawsonPasswordResetPolicy passwordResetPolicy = null;
        try {
            ManagerFactory mgr = CommonAuthenticationFactory.getManagerFactory();
            LawsonPasswordResetPolicyManager policyMgr = mgr.getPasswordResetPolicyManager();
            passwordResetPolicy = policyMgr.getPasswordResetPolicy(ctx, _service);
        }
        catch (GeneralLawsonSecurityException e) {
            String message = "Error: Could not get Password Reset Policy\n"; //$NON-NLS-1$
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

        // Any exception from serialization, not only checked ones, becomes a status 1 reply and
        // EVENT_ERROR.
        try {
            objectByteArr = serializeData(passwordResetPolicy);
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
     * Same flow as processGetPasswordResetPolicy1, but keyed by _policyName, which readEvent fills
     * only for type 2 requests.
     */
    protected int processGetPasswordResetPolicy2(SecurityContext ctx) throws GeneralLawsonSecurityException {
        int retVal = EventConstants.EVENT_PROCESSED;
        LawsonPasswordResetPolicy passwordResetPolicy = null;
        try {
            ManagerFactory mgr = CommonAuthenticationFactory.getManagerFactory();
            LawsonPasswordResetPolicyManager policyMgr = mgr.getPasswordResetPolicyManager();
            passwordResetPolicy = policyMgr.getPasswordResetPolicy(ctx, _policyName);
        }
        catch (GeneralLawsonSecurityException e) {
            String message = "Error: Could not get Password Reset Policy\n"; //$NON-NLS-1$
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
            objectByteArr = serializeData(passwordResetPolicy);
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

    private String _dMess = null;

    /**
     * readEvent fills one of these two fields, depending on the request type; the other keeps its
     * current value.
     */
    private LawsonService _service = null;
    private String _policyName = null;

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
