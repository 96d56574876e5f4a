/*
 * Serves context-manager requests that arrive as text tokens: readEvent(StringTokenizer) parses
 * the standard header and, per request type, a hex-encoded data context plus a proxy user or an
 * action listener into fields, and process then routes the same request type to one handler. Each
 * handler asks the context manager from CommonAuthenticationFactory for one operation on those
 * fields, serializes the result and writes it after the standard reply header. readEvent must run
 * before process, because the handlers read only the fields it fills. Any failure sets status 1
 * and a status message, writes a reply without payload and yields EVENT_ERROR.
 */
package com.lorrovia.security.server.events;

import com.lorrovia.common.util.logging.Message;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.interfaces.SecurityContext;
import com.lorrovia.security.interfaces.managers.LawsonContextManager;
import com.lorrovia.security.spi.CommonAuthenticationFactory;
import com.lorrovia.security.spi.ManagerFactory;

import java.awt.event.ActionListener;
import java.util.StringTokenizer;

public class ServerContextEvent extends BaseContextEvent
    implements ServerEvent
{

    public static final String WhatStr = "@(#)$Header$";

    public ServerContextEvent()
    {
        super();
        // _dMess starts null here and no method in this class assigns it, so the error messages
        // that append it get the text null from string concatenation.
        _dMess = null;
    }

    /**
     * Dispatches on the request type parsed by readEvent; each handler writes its own reply, on
     * success or failure, and returns EVENT_PROCESSED or EVENT_ERROR, which this method passes on.
     */
    @Override
    public int process(SecurityContext ctx)
            throws GeneralLawsonSecurityException
    {
        int retVal = EventConstants.EVENT_PROCESSED;

        try {
            switch (getReqType())
            {
            case REQUEST_TYPE_SETPROXYUSERONCTX:
                retVal = processSetProxyUserOnContext(ctx);
                break;

            case REQUEST_TYPE_ISPROXYCTX:
                retVal = processIsProxyContext(ctx);
                break;

            case REQUEST_TYPE_REMOVEPROXYUSERFROMCTX:
                retVal = processRemoveProxyUserFromContext(ctx);
                break;

            case REQUEST_TYPE_ADDACTIONLISTENERTOUSERCTX:
                retVal = processAddActionListenerToUserContext(ctx);
                break;

            case REQUEST_TYPE_REMOVEACTIONLISTENERFROMUSERCTX:
                retVal = processRemoveActionListenerFromUserContext(ctx);
                break;

            default:
                // An unknown request type is thrown here only to be caught just below, so the
                // caller gets an error reply and EVENT_ERROR instead of the exception.
                Object args[] = { "(requestType=" + getReqType() + ")"};
                throw new GeneralLawsonSecurityException(new Message(this, "BAD_REQUEST_TYPE", args));
            }
        } catch (GeneralLawsonSecurityException e) {
            // Besides the default case, this catch also covers any GeneralLawsonSecurityException
            // a handler lets through outside its own try blocks; the header-only writeReply
            // reports status 1 to the client.
            setStatusMsg("Lawson Security Error: Please check log files for details\n"+ _dMess);
            setStatus(1);
            writeReply();
            retVal = EventConstants.EVENT_ERROR;
        }
        return retVal;
    }

    /**
     * Attaches _proxyUser to the decoded _dataCtx through the context manager and replies with the
     * context object the manager returns; readEvent must have filled both fields first.
     */
    protected int processSetProxyUserOnContext(SecurityContext ctx)
            throws GeneralLawsonSecurityException
    {
        int retVal = EventConstants.EVENT_PROCESSED;

        LawsonContextManager contextMgr;
        ManagerFactory mgr;

        Object proxyCtx = null;

        try
        {
            // The factory and manager are looked up per request inside the try, so a failure to
            // obtain them lands in the same catch as a failed operation.
            mgr = CommonAuthenticationFactory.getManagerFactory();
            contextMgr = mgr.getContextManager();
            proxyCtx = contextMgr.setProxyUserOnContext(_dataCtx, _proxyUser);
        }
        catch (GeneralLawsonSecurityException e)
        {
            // Each error path writes the header-only reply and returns at once, so the success
            // reply below is never also sent.
            String message = "Error: Could not get authentication data" + '\n'+ _dMess;
            log(2,message);
            setStatusMsg(message);
            setStatus(1);
            retVal = EventConstants.EVENT_ERROR;
            writeReply();
            return retVal;
        }

        StringBuffer msg = new StringBuffer();
        // The reply is the standard header text for this request type followed by the serialized
        // result; constructMsgByteArray joins the two into the one byte array that is written.
        appendStdReply(msg, getReqTypeStr());

        byte objectByteArr[] = null;
        try {
            objectByteArr = serializeData(proxyCtx);
        }
        catch (Exception e) {
            // Any exception from serialization, checked or not, becomes an error reply; unlike the
            // lookup failure, this text does not append _dMess.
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
     * Asks the context manager whether _dataCtx is a proxy context and sends that boolean back as
     * the serialized payload.
     */
    protected int processIsProxyContext(SecurityContext ctx)
            throws GeneralLawsonSecurityException
    {
        int retVal = EventConstants.EVENT_PROCESSED;

        LawsonContextManager contextMgr;
        ManagerFactory mgr;

        boolean isProxyContext = false;
        try
        {
            mgr = CommonAuthenticationFactory.getManagerFactory();
            contextMgr = mgr.getContextManager();
            isProxyContext = contextMgr.isProxyContext(_dataCtx);
        }
        catch (GeneralLawsonSecurityException e)
        {
            String message = "Error: Could not get authentication data" + '\n'+ _dMess;
            log(2,message);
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
            objectByteArr = serializeData(isProxyContext);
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
     * Removes the proxy user from _dataCtx and replies with the context object the manager returns
     * in its place.
     */
    protected int processRemoveProxyUserFromContext(SecurityContext ctx)
            throws GeneralLawsonSecurityException
    {
        int retVal = EventConstants.EVENT_PROCESSED;

        LawsonContextManager contextMgr;
        ManagerFactory mgr;

        Object dataCtx = null;
        try
        {
            mgr = CommonAuthenticationFactory.getManagerFactory();
            contextMgr = mgr.getContextManager();
            dataCtx = contextMgr.removeProxyUserFromContext(_dataCtx);
        }
        catch (GeneralLawsonSecurityException e)
        {
            String message = "Error: Could not get authentication data" + '\n'+ _dMess;
            log(2,message);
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
            objectByteArr = serializeData(dataCtx);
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
     * Registers the decoded _actionListener on _dataCtx and replies with the object the manager
     * returns; both come from the DATACONTEXT and ACTIONLISTENER parameters.
     */
    protected int processAddActionListenerToUserContext(SecurityContext ctx)
            throws GeneralLawsonSecurityException
    {
        int retVal = EventConstants.EVENT_PROCESSED;

        LawsonContextManager contextMgr;
        ManagerFactory mgr;

        Object dataCtx = null;
        try
        {
            mgr = CommonAuthenticationFactory.getManagerFactory();
            contextMgr = mgr.getContextManager();
            dataCtx = contextMgr.addActionListenerToUserContext(_dataCtx, _actionListener);
        }
        catch (GeneralLawsonSecurityException e)
        {
            String message = "Error: Could not get authentication data" + '\n'+ _dMess;
            log(2,message);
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
            objectByteArr = serializeData(dataCtx);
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
     * Same fields and reply shape as the add handler, but calls
     * removeActionListenerFromUserContext.
     */
    protected int processRemoveActionListenerFromUserContext(SecurityContext ctx)
            throws GeneralLawsonSecurityException
    {
        int retVal = EventConstants.EVENT_PROCESSED;

        LawsonContextManager contextMgr;
        ManagerFactory mgr;

        Object dataCtx = null;
        try
        {
            mgr = CommonAuthenticationFactory.getManagerFactory();
            contextMgr = mgr.getContextManager();
            dataCtx = contextMgr.removeActionListenerFromUserContext(_dataCtx, _actionListener);
        }
        catch (GeneralLawsonSecurityException e)
        {
            String message = "Error: Could not get authentication data" + '\n'+ _dMess;
            log(2,message);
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
            objectByteArr = serializeData(dataCtx);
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
     * Parses one request from the tokenizer; readStdHeader must come first because it sets the
     * request type the switch reads, and each case then takes its parameters in a fixed order,
     * DATACONTEXT first, since the tokens are consumed in sequence.
     */
    @Override
    protected void readEvent(StringTokenizer strTokenizer)
        throws GeneralLawsonSecurityException
    {

        readStdHeader(strTokenizer);

        String dataCtx = "";
        String actionListener = "";

        switch (getReqType())
        {
        case REQUEST_TYPE_SETPROXYUSERONCTX:
            // The parameter arrives as a hex string and Converter turns it back into an object;
            // _dataCtx keeps that object untouched until a handler hands it to the context
            // manager.
            dataCtx = readParameter(strTokenizer, "DATACONTEXT");
            _dataCtx = Converter.convertHexStringToObject(dataCtx);

            // Only this request type reads PROXYUSER, so on a fresh instance _proxyUser stays null
            // for every other type.
            _proxyUser = readParameter(strTokenizer, "PROXYUSER");
            break;

        case REQUEST_TYPE_REMOVEPROXYUSERFROMCTX:
            dataCtx = readParameter(strTokenizer, "DATACONTEXT");
            _dataCtx = Converter.convertHexStringToObject(dataCtx);
            break;

        case REQUEST_TYPE_ISPROXYCTX:
            dataCtx = readParameter(strTokenizer, "DATACONTEXT");
            _dataCtx = Converter.convertHexStringToObject(dataCtx);
            break;

        case REQUEST_TYPE_ADDACTIONLISTENERTOUSERCTX:
            dataCtx = readParameter(strTokenizer, "DATACONTEXT");
            _dataCtx = Converter.convertHexStringToObject(dataCtx);

            actionListener = readParameter(strTokenizer, "ACTIONLISTENER");
            // The cast throws ClassCastException if the decoded object does not implement
            // ActionListener.
            _actionListener = (ActionListener)Converter.convertHexStringToObject(actionListener);
            break;

        case REQUEST_TYPE_REMOVEACTIONLISTENERFROMUSERCTX:
            dataCtx = readParameter(strTokenizer, "DATACONTEXT");
            _dataCtx = Converter.convertHexStringToObject(dataCtx);

            actionListener = readParameter(strTokenizer, "ACTIONLISTENER");
            _actionListener = (ActionListener)Converter.convertHexStringToObject(actionListener);
            break;

        default:
            // Unlike process, this method lets the exception for an unknown request type reach its
            // caller instead of turning it into a reply.
            throw new GeneralLawsonSecurityException(new Message("Not a Context Event"));
        }
    }

    private String  _dMess;

    /**
     * Set only by readEvent; every request type here carries a data context, so all five handlers
     * rely on it.
     */
    private Object  _dataCtx;
    /**
     * Filled only for the add and remove listener requests.
     */
    private ActionListener _actionListener;
    private String  _proxyUser;

    /**
     * Does nothing; the parsed fields keep their values after the request.
     */
    @Override
    public void cleanup() {
    }

    /**
     * Always throws with the NOT_IMPLEMENTED message key; this event is read only through the
     * tokenizer overload.
     */
    @Override
    public void readEvent()
            throws GeneralLawsonSecurityException
    {
        String message = "security.common.NOT_IMPLEMENTED";
        throw new GeneralLawsonSecurityException(message);
    }
}
