package com.lorrovia.security.server.events;

import com.lorrovia.common.util.logging.LoggingFactory;
import com.lorrovia.common.util.logging.Message;
import com.lorrovia.common.util.logging.MessageProducer;
import com.lorrovia.common.util.logging.MessageProducerFactory;
import com.lorrovia.security.common.CommonMessages;
import com.lorrovia.security.common.Util;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.server.Connection;
import com.lorrovia.security.server.EventHandler;
import com.lorrovia.security.server.LawsonNetException;
import com.lorrovia.security.server.SecurityServer;
import com.lorrovia.security.server.ThreadContext;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.io.PrintStream;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;

public abstract class BaseEvent
{
    public static final String WhatStr = "@(#)$Header$";  //$NON-NLS-1$

    /**
     * This method reads the entire message detail.  Unless this is a
     * connection control event, it checks the connection for an error and
     * throws an exception if trust was not established.  It then tokenizes
     * the message and passes it to readEvent(StringTokenizer).
     *
     * @param msgBytes  the message read from the client
     *
     * @throws GeneralLawsonSecurityException  if there is any IO problem or format problem
     */
    public void readEvent(byte[] msgBytes) throws GeneralLawsonSecurityException
    {
        /*
         * see if trust was established. If not, throw exception
         */
        if (!(this instanceof BaseLMConnCtlEvent))
        {
            Connection conn = (Connection)getEventHandler().getEventSource();

            if (conn.getConnError() != null)
            {
                throw new LawsonNetException("TRUST_NOT_ESTABLISHED");
            }
        }

        try
        {
            consoleOutPutForMsgRead(msgBytes);
        }
        catch (IOException i)
        {
            throw new LawsonNetException(CommonMessages.class, "security.common.EXCEPTION_STREAM_IO",
                                          "(read failed)",
                                          i);
        }

        String msgStr=new String(msgBytes);
        String tmp = new String(msgStr);

        _exceptionEventParms = exceptionLogOutPutForMsg(tmp);
        StringTokenizer strTokenizer = new StringTokenizer(msgStr, "\0");

        readEvent(strTokenizer);
    }

    /**
     * this method is provided for the BaseEvent meta class.
     * It provides the ability in each subclass to have it's
     * parameters in a similar order to the BaseEvent interface.
     * Therefore, the StringTokenizer used is available to all
     * subclasses.
     *
     * @param strTokenizer
     *
     * @throws GeneralLawsonSecurityException  if there is any IO problem or format problem
     */
    protected void readEvent(StringTokenizer strTokenizer) throws GeneralLawsonSecurityException
    {
        // provided for meta class
    }
    
    public byte[] readMsg() throws GeneralLawsonSecurityException
    {    	
    	byte[] msgBytes = null;
        try {
        	msgBytes = Connection.readMsg(_inputStream);
        }
    	catch (IOException i)
        {
            throw new LawsonNetException(CommonMessages.class, "security.common.EXCEPTION_STREAM_IO",
                                          "(read failed)",
                                           i);
        }
    	
    	return msgBytes;
    }

    /**
     * This is the main method for the reading of a reply
     *
     * @throws GeneralLawsonSecurityException  if there is any IO problem or format problem
     */
    public void readReply() throws GeneralLawsonSecurityException
    {
        byte[] msgBytes = null;
        try {
            msgBytes = Connection.readMsg(_inputStream);
        }
        catch (IOException i)
        {
            throw new LawsonNetException(CommonMessages.class, "security.common.EXCEPTION_STREAM_IO",
                                          "(read failed)",
                                           i);
        }

        /*
         * create a string so we can use string tokenizer.
         */
        String msgStr = new String(msgBytes);
        StringTokenizer strTokenizer = new StringTokenizer(msgStr, "\0");

        readStdReply(strTokenizer);
    }

    /**
     * This is the main method for the reading of a reply
     *
     * Input byte array is the header info only
     * Does not throw an exception if the header contains an
     * error
     */
    public void readReply(byte[] msgBytes) throws GeneralLawsonSecurityException
    {
        /*
         * create a string so we can use string tokenizer.
         */
        String msgStr = new String(msgBytes);
        StringTokenizer strTokenizer = new StringTokenizer(msgStr, "\0");

        readStdReply(strTokenizer);
    }

    /**
     * Reads the standard reply stuff like messageType,
     * requestType, status, and statusMessage.
     *
     * @param strTokenizer  the stringTokenizer to use
     *
     * @throws GeneralLawsonSecurityException  if there is any IO problem or format problem
     */
    public void readStdReply(StringTokenizer strTokenizer) throws GeneralLawsonSecurityException
    {
        String[] msgAttr = null;

        msgAttr = getNextMsgAttribute(strTokenizer, "MSGTYPE", true);
        msgAttr = getNextMsgAttribute(strTokenizer, "REQTYPE", true);
        msgAttr = getNextMsgAttribute(strTokenizer, "STATUS", true);
        setStatus(msgAttr[1]); //msgAttr[1] will not be null. Otherwise earlier call would have
        // thrown exception.

        msgAttr = getNextMsgAttribute(strTokenizer, "STATUSMSG", true);
        setStatusMsg(msgAttr[1]); //msgAttr[1] will not be null. Otherwise earlier call would have
        // thrown exception.
    }
    /**
     * Reads the standard reply followed by the TEXT attribute
     *
     * @param strTokenizer  the stringTokenizer to use
     *
     * @throws GeneralLawsonSecurityException  if there is any IO problem or format problem
     */

    public void readStdReplyandText(StringTokenizer strTokenizer) throws GeneralLawsonSecurityException
    {
        readStdReply(strTokenizer);

        String[] msgAttr = null;

        msgAttr = getNextMsgAttribute(strTokenizer, "TEXT", true);
        if (msgAttr[0].equalsIgnoreCase("TEXT"))
        {
            setTextMsg(msgAttr[1]);
        }
    }

    /**
     * read headers from the byte array input parameter
     *
     * return int - number of bytes in the message header
     *
     * @param msgByteArr  the byte array
     *
     * @throws GeneralLawsonSecurityException  if there is any IO problem or format problem
     */
    protected int readStdReplyHeaders(byte[] msgByteArr) throws GeneralLawsonSecurityException
    {
        BufferedReader reader = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(msgByteArr)));

        int delim = 0;
        char cbuf[] = new char[msgByteArr.length];

        int i=0;
        int nextChar = -1;
        for (i = 0; delim < 4; i++)
        {
            nextChar = -1;
            try
            {
                nextChar = reader.read();
            }
            catch (IOException e)
            {
                throw new LawsonNetException(CommonMessages.class, "security.common.EXCEPTION_STREAM_IO",
                                              "(read failed)",
                                               e);
            }
            if (nextChar == 0)
            {
                // end standard event msg string attribute found
                delim++;
            }
            cbuf[i] = (char)nextChar;
        }

        byte stdReplyHdr[] = new byte[i];
        System.arraycopy(msgByteArr, 0, stdReplyHdr, 0, stdReplyHdr.length);

        /*
         * create a string so we can use string tokenizer.
         */
        String msgStr = new String(msgByteArr);
        StringTokenizer strTokenizer = new StringTokenizer(msgStr, "\0");

        readStdReply(strTokenizer);

        return i;
    }

    /**
     * read headers and the TEXT attribute from the byte array input parameter
     *
     * return int - number of bytes in the message header
     *
     * @param msgByteArr  the byte array
     *
     * @throws GeneralLawsonSecurityException  if there is any IO problem or format problem
     */
    protected int readStdReplyHeadersandText(byte[] msgByteArr) throws GeneralLawsonSecurityException
    {
        BufferedReader reader = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(msgByteArr)));

        int delim = 0;
        char cbuf[] = new char[msgByteArr.length];

        int nextChar = -1;
        int i=0;

        for (i = 0; delim < 4; i++)
        {
            nextChar = -1;
            try
            {
                nextChar = reader.read();
            }
            catch (IOException e)
            {
                throw new LawsonNetException(CommonMessages.class, "security.common.EXCEPTION_STREAM_IO",
                                              "(read failed)",
                                               e);
            }
            if (nextChar == 0)
            {
                // end standard event msg string attribute found
                delim++;
            }


            cbuf[i] = (char)nextChar;
        }

        byte stdReplyHdr[] = new byte[i];
        System.arraycopy(msgByteArr, 0, stdReplyHdr, 0, stdReplyHdr.length);

        /*
         * create a string so we can use string tokenizer.
         */
        String msgStr = new String(msgByteArr);
        StringTokenizer strTokenizer = new StringTokenizer(msgStr, "\0");

        readStdReplyandText(strTokenizer);

        return i;
    }

    protected void initBaseEvent(byte[] eventMsgBytes) throws GeneralLawsonSecurityException
    {
        readEvent(eventMsgBytes);
    }

    /**
     * sends the response message
     *
     *
     * @throws GeneralLawsonSecurityException  if there is any IO problem or format problem
     */
    public void writeReply() throws GeneralLawsonSecurityException
    {
        writeReply(getReqTypeAsStr(getReqType()));
    }

    /**
     * sends the response message
     *
     * @param reqType the request type
     *
     * @throws GeneralLawsonSecurityException  if there is any IO problem or format problem
     */
    public void writeReply(String reqType) throws GeneralLawsonSecurityException
    {
        StringBuffer msg = new StringBuffer();

        appendStdReply(msg, reqType);

        byte tmpByteArr[] = msg.toString().getBytes();
        writeReply(tmpByteArr);
    }

    /**
     * sends the response message
     *
     * @param reqType the request type
     * @param additional the value case string of additional info
     *
     * @throws GeneralLawsonSecurityException  if there is any IO problem or format problem
     */
    public void writeReply(String reqType, String additional) throws GeneralLawsonSecurityException
    {
        StringBuffer msg = new StringBuffer();

        appendStdReply(msg, reqType);
        msg.append("TEXT=" + (additional == null ? "" : additional) + "\0");

        byte tmpByteArr[] = msg.toString().getBytes();
        writeReply(tmpByteArr);
    }

    /**
     * sends the response message
     *
     * @param reqType the request type
     * @param additional the StringBuffer of additional info
     *
     * @throws GeneralLawsonSecurityException  if there is any IO problem or format problem
     */
    public void writeReply(String reqType, StringBuffer additional) throws GeneralLawsonSecurityException
    {
        StringBuffer msg = new StringBuffer();

        appendStdReply(msg, reqType);
        msg.append((additional == null ? "" : additional.toString()));

        byte tmpByteArr[] = msg.toString().getBytes();
        writeReply(tmpByteArr);
    }

    /**
     * sends the response message
     *
     * @param tmpByteArr  the reply message as bytes
     *
     * @throws GeneralLawsonSecurityException  if there is any IO problem or format problem
     */
    public void writeReply(byte[] tmpByteArr) throws GeneralLawsonSecurityException
    {
        try
        {
            Connection.writeMsg(_outputStream, tmpByteArr);
            consoleOutPutForMsgWrite(tmpByteArr);
        }
        catch (IOException i)
        {
            throw new LawsonNetException(CommonMessages.class, "security.common.EXCEPTION_STREAM_IO",
                                          "(write failed)",
                                           i);
        }
    }

    /**
     * The meta class for a StdReply. Any additional information to
     * be passed back to the client is contained inthe "msg" parm
     */
    protected void appendStdReply(StringBuffer msg, String reqType)
    {
        msg.append("MSGTYPE=" + getMsgName() + "\0");
        msg.append("REQTYPE=" + reqType + "\0");
        msg.append("STATUS=" + getStatus() + "\0");

        String tmpVal = getStatusMsg();

        msg.append("STATUSMSG=" +
                   (tmpVal == null ? ""  : tmpVal )
                   + "\0");
    }

    /**
     * Used by the client code to create the event header messages
     */
    protected void appendStdHeader(StringBuffer msg, String reqType)
    {
        /*
         * These fields are in upper case to properly read them on
         * the server without having to do case insensitive compares.
         */
        msg.append("MSGTYPE=" + getMsgName() + "\0");
        msg.append("REQTYPE=" + reqType + "\0");
        msg.append("SECUREDID=" + getSecuredId() + "\0");

        if (_fUsingProfile)
            msg.append("PROFID=" +
                       ( _profkey == null ? "" : _profkey) + "\0");
        else
            msg.append("PRODLINE=" +
                       ( _profkey == null ? "" : _profkey) + "\0");
    }

    /*
     * Common routine to add a map to the msg. It simply iterates
     * through the map attributes.
     */
    protected void appendToMsg(StringBuffer msg, String headerParam, Map map)
    {
        /*
         * tell how many attributes in the map
         */
        msg.append(headerParam + "=" + map.size() + "\0");
        Iterator iter = map.keySet().iterator();

        while(iter.hasNext()) {
            String key = iter.next().toString();
            String value = map.get(key).toString();
            msg.append(key + "=" + value + "\0");
        }
    }

    /*
     * common routine to add a string to the msg
     */
    protected void appendToMsg(StringBuffer msg, String headerParam, String value)
    {
        msg.append(headerParam + "=" + value + "\0");
    }

    /*
     * common routine to add a long to the msg
     */
    protected void appendToMsg(StringBuffer msg, String headerParam, long value)
    {
        msg.append(headerParam + "=" + value + "\0");
    }

    /**
     * return String[0] - name of property.
     * return String[1] - value of property.
     * If attribute not found (check against expectedProperty)...
     *    throw exception if required, else return null.
     */
    protected String[] getNextMsgAttribute(StringTokenizer tokenizer, String expectedProperty, boolean required) throws GeneralLawsonSecurityException
    {
        MessageProducer logger = MessageProducerFactory.getInstance().getMessageProducer();
        boolean traceLogging = logger.accepts(7);

        if (traceLogging)
        {
            StringBuffer s = new StringBuffer();

            s.append((expectedProperty == null ? "null" : expectedProperty));
            s.append(", " + new Boolean(required).toString());

            Message msg = new Message(CommonMessages.class, "security.serverconnection.METHOD_ENTERED",
                                      new Object[] { "getNextMsgAttribute()", s.toString()});
            logger.trace(7, msg);
        }

        if (expectedProperty == null)
            expectedProperty = "";

        try
        {
            if (!tokenizer.hasMoreTokens())
            {
                if (traceLogging)
                {
                    Message msg = new Message("No more tokens");
                    logger.trace(7, msg);
                }

                if (required)
                {
                    throw new LawsonNetException(CommonMessages.class, "security.common.NO_REQUIRED_ATTRIBUTE",
                                                  new String[] { expectedProperty,
                                                                  "(Error: No more tokens)" });
                }
                else
                    return null;
            }

            if (traceLogging)
            {
                Message msg = new Message("getting token value");
                logger.trace(7, msg);
            }

            String tokenStr = tokenizer.nextToken();
            int eqIndex = tokenStr.indexOf('=');

            if (eqIndex == -1)
            {
                if (traceLogging)
                {
                    Message msg = new Message("token separator not found");
                    logger.trace(7, msg);
                }

                if (required)
                {
                    throw new LawsonNetException(CommonMessages.class, "security.common.NO_REQUIRED_ATTRIBUTE",
                                                  new String[] { expectedProperty,
                                                                  "(Error: no separator)" });
                }
                else {
                    return new String[] {"", tokenStr};
                }
            }

            if (required && !tokenStr.substring(0, eqIndex).equalsIgnoreCase(expectedProperty))
            {
                if (traceLogging)
                {
                    Message msg = new Message("token value not found");
                    logger.trace(7, msg);
                }

                if (required)
                {
                    throw new LawsonNetException(CommonMessages.class, "security.common.NO_REQUIRED_ATTRIBUTE",
                                                  new String[] { expectedProperty,
                                                                  "Got - " + tokenStr.substring(0, eqIndex)});
                }
            }

            /*
             * if the property value is missing, treat it as an empty string
             */
            if (tokenStr.length() == eqIndex+1)
                return new String[] { tokenStr.substring(0, eqIndex), "" };
            else
                return new String[] { tokenStr.substring(0, eqIndex),
                                       tokenStr.substring(eqIndex+1) };
        }
        finally
        {
            if (traceLogging)
            {
                Message msg = new Message(CommonMessages.class, "security.common.METHOD_EXITED",
                                          new Object[] { "getNextMsgAttribute()", "none" });
                logger.trace(7, msg);
            }
        }
    }

    public void setIOStreams(DataInputStream inStream, DataOutputStream outStream)
    {
        MessageProducer mp = MessageProducerFactory.getInstance().getMessageProducer();
        if (mp.accepts(7))
        {
            Message msg = new Message(CommonMessages.class, "security.common.GET_SET_METHOD_EXITED",
                                      "setIOStreams()");
            mp.trace(7, msg);
        }

        _inputStream = inStream;
        _outputStream = outStream;
    }

    /**
     * Converts the int request type to its string literal
     *
     * @param  reqType  one of the request type char values
     *
     * @return the String for the request type
     */
    public String getReqTypeStr(int reqType)
    {
        String retVal = null;

        switch (reqType) {
        case INQUIRE_VALUE:  retVal = INQUIRE_STR;                break;
        case ADD_VALUE:      retVal = ADD_STR;                    break;
        case DELETE_VALUE:   retVal = DELETE_STR;                 break;
        case SET:   retVal = SET_STR;                             break;
        case UNSET: retVal = UNSET_STR;                           break;
        default:             retVal = "unknown request type";     //$NON-NLS-1$
            break;
        }

        MessageProducer mp = MessageProducerFactory.getInstance().getMessageProducer();
        if (mp.accepts(7))
        {
            Message msg = new Message(CommonMessages.class, "security.common.GET_SET_METHOD_EXITED",
                                      new Object[] { "getReqTypeStr", new Integer(reqType).toString() });
            mp.trace(7, msg);
        }

        return retVal;
    }

    /**
     * Sets the security id
     *
     * @param  user  the securedId of the user (different from the uid)
     *
     * @throws  GeneralLawsonSecurityException  if securedId is null or empty
     */
    public void setSecuredId(String user) throws GeneralLawsonSecurityException
    {
        if  ((user == null) || (user.trim().equals("")))  //$NON-NLS-1$
        {
            throw new LawsonNetException(CommonMessages.class, "security.common.NO_USER",
                                         "(user=" + (user == null ? "null" : "\"" + user + "\"") + ")");  //$NON-NLS-1$ //$NON-NLS-2$
        }

        MessageProducer mp = MessageProducerFactory.getInstance().getMessageProducer();
        if (mp.accepts(7))
        {
            Message msg = new Message(CommonMessages.class, "security.common.GET_SET_METHOD_EXITED",
                                      new Object[] { "setSecuredId", user });
            mp.trace(7, msg);
        }

        _currentUser = user;
    }

    /**
     * Gets the securedId
     *
     * @return the securedId of the user
     */
    public String getSecuredId()
    {
        MessageProducer mp = MessageProducerFactory.getInstance().getMessageProducer();
        if (mp.accepts(7))
        {
            Message msg = new Message(CommonMessages.class, "security.common.GET_SET_METHOD_EXITED",
                                      new Object[] { "getSecuredId",
                                                     (_currentUser == null ? "null" : "\"" + _currentUser + "\"") });
            mp.trace(7, msg);
        }

        return _currentUser;
    }

    public final void setProtocol(String version)    {
        MessageProducer mp = MessageProducerFactory.getInstance().getMessageProducer();
        if (mp.accepts(7))
        {
            Message msg = new Message(CommonMessages.class, "security.common.GET_SET_METHOD_EXITED",
                                      new Object[] { "setProtocol", _protoVersion });
            mp.trace(7, msg);
        }

        _protoVersion = version;
    }

    public final String getProtocol() {
        MessageProducer mp = MessageProducerFactory.getInstance().getMessageProducer();
        if (mp.accepts(7))
        {
            Message msg = new Message(CommonMessages.class, "security.common.GET_SET_METHOD_EXITED",
                                      new Object[] { "getProtocol", _protoVersion });
            mp.trace(7, msg);
        }

        return _protoVersion;
    }


    public void setStatus(int val)
    {
        MessageProducer mp = MessageProducerFactory.getInstance().getMessageProducer();
        if (mp.accepts(7))
        {
            Message msg = new Message(CommonMessages.class, "security.common.GET_SET_METHOD_EXITED",
                                      new Object[] { "setStatus", new Integer(val).toString() });
            mp.trace(7, msg);
        }

        _status = val;
    }

    public void setStatus(String val) throws GeneralLawsonSecurityException
    {
        if ((val == null) || (val.trim().equals("")))  //$NON-NLS-1$
        {
            throw new LawsonNetException(CommonMessages.class, "security.common.BAD_NUMERIC_VALUE",
                                          new String[] { (val == null ? "null" : "\"" + val + "\""), "status" });
        }

        try
        {
            _status = Integer.parseInt(val.trim());
        }
        catch (NumberFormatException e)
        {
            throw new LawsonNetException(CommonMessages.class, "security.common.BAD_NUMERIC_VALUE",
                                          new String[] {val.trim(), "status"});                    //$NON-NLS-1$
        }

        MessageProducer mp = MessageProducerFactory.getInstance().getMessageProducer();
        if (mp.accepts(7))
        {
            Message msg = new Message(CommonMessages.class, "security.common.GET_SET_METHOD_EXITED",
                                      new Object[] { "setStatus", val });
            mp.trace(7, msg);
        }
    }

    public int getStatus()
    {
        MessageProducer mp = MessageProducerFactory.getInstance().getMessageProducer();
        if (mp.accepts(7))
        {
            Message msg = new Message(CommonMessages.class, "security.common.GET_SET_METHOD_EXITED",
                                      new Object[] { "getStatus", new Integer(_status).toString() });
            mp.trace(7, msg);
        }

        return _status;
    }

    public void setStatusMsg(String val)
    {
        MessageProducer mp = MessageProducerFactory.getInstance().getMessageProducer();
        if (mp.accepts(7))
        {
            Message msg = new Message(CommonMessages.class, "security.common.GET_SET_METHOD_EXITED",
                                      new Object[] { "setStatusMsg", (val == null ? "null" : "\"" + val + "\"") });
            mp.trace(7, msg);
        }

        _statusMsg = val;
    }
    public void setTextMsg(String val)
    {
        MessageProducer mp = MessageProducerFactory.getInstance().getMessageProducer();
        if (mp.accepts(7))
        {
            Message msg = new Message(CommonMessages.class, "security.common.GET_SET_METHOD_EXITED",
                                      new Object[] { "setTextMsg", (val == null ? "null" : "\"" + val + "\"") });
            mp.trace(7, msg);
        }

        _textMsg = val;
    }


    public String getStatusMsg()
    {
        MessageProducer mp = MessageProducerFactory.getInstance().getMessageProducer();
        if (mp.accepts(7))
        {
            Message msg = new Message(CommonMessages.class, "security.common.GET_SET_METHOD_EXITED",
                                      new Object[] { "getStatusMsg()",
                                                     (_statusMsg == null ? "null" : "\"" + _statusMsg + "\"") });
            mp.trace(7, msg);
        }

        return _statusMsg;
    }

    public String getTextMsg()
    {
        MessageProducer mp = MessageProducerFactory.getInstance().getMessageProducer();
        if (mp.accepts(7))
        {
            Message msg = new Message(CommonMessages.class, "security.common.GET_SET_METHOD_EXITED",
                                      new Object[] { "getTextMsg()",
                                                     (_textMsg == null ? "null" : "\"" + _textMsg + "\"") });
            mp.trace(7, msg);
        }

        return _textMsg;
    }

    public void setReqType(int val)
    {
        MessageProducer mp = MessageProducerFactory.getInstance().getMessageProducer();
        if (mp.accepts(7))
        {
            Message msg = new Message(CommonMessages.class, "security.common.GET_SET_METHOD_EXITED",
                                      new Object[] { "setReqType", new Integer(val).toString() });
            mp.trace(7, msg);
        }

        _reqType = val;
    }

    public void setReqType(String val) throws GeneralLawsonSecurityException
    {
        throw new LawsonNetException(CommonMessages.class, "security.common.NOT_IMPLEMENTED",
                                      "(setReqType(String val))");
    }

    public String getReqTypeStr()
    {
        MessageProducer mp = MessageProducerFactory.getInstance().getMessageProducer();
        if (mp.accepts(7))
        {
            Message msg = new Message(CommonMessages.class, "security.common.GET_SET_METHOD_EXITED",
                                      new Object[] { "getReqTypeStr()", getReqTypeAsStr(_reqType) });
            mp.trace(7, msg);
        }

        return getReqTypeAsStr(_reqType);
    }

    public String getReqTypeAsStr(int lReqType)
    {
        MessageProducer mp = MessageProducerFactory.getInstance().getMessageProducer();
        if (mp.accepts(7))
        {
            Message msg = new Message(CommonMessages.class, "security.common.GET_SET_METHOD_EXITED",
                                      new Object[] { "getReqTypeAsStr()", "unknown request type" });
            mp.trace(7, msg);
        }

        return "unknown request type";                       //$NON-NLS-1$
    }

    public int getReqType()
    {
        MessageProducer mp = MessageProducerFactory.getInstance().getMessageProducer();
        if (mp.accepts(7))
        {
            Message msg = new Message(CommonMessages.class, "security.common.GET_SET_METHOD_EXITED",
                                      new Object[] { "getReqType", new Integer(_reqType).toString() });
            mp.trace(7, msg);
        }

        return _reqType;
    }

    public void setEventHandler(EventHandler eventHandler)
    {
        MessageProducer mp = MessageProducerFactory.getInstance().getMessageProducer();
        if (mp.accepts(7))
        {
            Message msg = new Message(CommonMessages.class, "security.common.GET_SET_METHOD_EXITED",
                                      "setEventHandler");
            mp.trace(7, msg);
        }

        _eventHandler = eventHandler;
    }

    public EventHandler getEventHandler()
    {
        MessageProducer mp = MessageProducerFactory.getInstance().getMessageProducer();
        if (mp.accepts(7))
        {
            Message msg = new Message(CommonMessages.class, "security.common.GET_SET_METHOD_EXITED",
                                      "getEventHandler");
            mp.trace(7, msg);
        }

        return _eventHandler;
    }

    /**
     * sets the product line key for the subsequent messages
     *
     * @param  val  the string product line
     *
     * @throws  GeneralLawsonSecurityException  if val is null or empty and a key is required
     */
    public void setProfileKey(String val) throws GeneralLawsonSecurityException
    {
        _fUsingProfile = false;

        if ((val == null) || (val.trim().equals("")))  //$NON-NLS-1$
        {
            if (isProdProfRequired())
                throw new LawsonNetException("security.serverconnection.NO_PROF_KEY",
                                             new String[]{"(val=" + (val == null ? "null" : "\"" + val + "\"") + ")"});  //$NON-NLS-1$ //$NON-NLS-2$
        } else {

            _profkey = val.trim();
        }

        MessageProducer mp = MessageProducerFactory.getInstance().getMessageProducer();
        if (mp.accepts(7))
        {
            Message msg = new Message(CommonMessages.class, "security.common.GET_SET_METHOD_EXITED",
                                      new Object[] { "setProfileKey", val });
            mp.trace(7, msg);
        }
    }

    /*
     * Uses the new profid payload param
     */
    public void setProfileId(String val) throws GeneralLawsonSecurityException
    {
        _fUsingProfile = true;

        if ((val == null) || (val.trim().equals("")))  //$NON-NLS-1$
        {
            if (isProdProfRequired())
                throw new LawsonNetException("security.serverconnection.NO_PROF_KEY",
                                             new String[]{"(val=" + (val == null ? "null" : "\"" + val + "\"") + ")"});  //$NON-NLS-1$ //$NON-NLS-2$
        } else {
            _profkey = val.trim();
        }

        MessageProducer mp = MessageProducerFactory.getInstance().getMessageProducer();
        if (mp.accepts(7))
        {
            Message msg = new Message(CommonMessages.class, "security.common.GET_SET_METHOD_EXITED",
                                      new Object[] { "setProfileId", val });
            mp.trace(7, msg);
        }
    }

    /**
     * indicates whether this event requires the client to know a
     * profile key. Subclasses must implement if needed.
     *
     * @return false
     */
    public boolean isProdProfRequired()
    {
        MessageProducer mp = MessageProducerFactory.getInstance().getMessageProducer();
        if (mp.accepts(7))
        {
            Message msg = new Message(CommonMessages.class, "security.common.GET_SET_METHOD_EXITED",
                                      new Object[] { "isProdProfRequired", "true" });
            mp.trace(7, msg);
        }

        return false;
    }

    public String getProdLineForEvent()
    {
        MessageProducer mp = MessageProducerFactory.getInstance().getMessageProducer();
        if (mp.accepts(7))
        {
            Message msg = new Message(CommonMessages.class, "security.common.GET_SET_METHOD_EXITED",
                                      new Object[] { "getProdLineForEvent", (_fUsingProfile ? _profkey : "null") });
            mp.trace(7, msg);
        }

        if (_fUsingProfile)
            return _profkey;
        else
            return null;
    }

    public String getDataSrcForEvent()
    {
        MessageProducer mp = MessageProducerFactory.getInstance().getMessageProducer();
        if (mp.accepts(7))
        {
            Message msg = new Message(CommonMessages.class, "security.common.GET_SET_METHOD_EXITED",
                                      new Object[] { "getDataSrcForEvent", (_profkey == null ? "null" : "\"" + _profkey + "\"") });
            mp.trace(7, msg);
        }


        if (!_fUsingProfile)
            return _profkey;
        else
            return null;
    }

    /*
     * Abstract
     */
    protected abstract String getMsgName();

     /* This method is to Debug the outgoing msg size and text
        to the PrintStream stashed in the thread context.
     **/
    public void consoleOutPutForMsgWrite(byte[] msg)
                          throws IOException
    {

        Object out = null;

        ThreadContext context = ThreadContext.getCurrentContext();
        if (context != null)
            out = context.get("MSG_DEBUG_OUT");

        if (out != null)
        {
            ((PrintStream)out).println("Sent Msg Size - " + msg.length);
            ((PrintStream)out).println("Msg: " + new String(msg));
            ((PrintStream)out).flush();
        }
     }

     /**
     * Returns the message with its separators replaced by commas when
     * message debug output is enabled in the thread context, otherwise
     * a single blank.
     */
     public String exceptionLogOutPutForMsg(String msg)
                          throws GeneralLawsonSecurityException
    {

        String logmsg = " ";
        Object out = null;

        ThreadContext context = ThreadContext.getCurrentContext();
        if (context != null)
            out = context.get("MSG_DEBUG_OUT");

        if (out != null)
        {
            logmsg = msg.replace('\0', ',');
        }

        return logmsg;
     }

     /**
     * This method is to Debug the in-coming req. msg size and text
     * to the PrintStream stashed in the thread context.
     */
    public void consoleOutPutForMsgRead(byte[] msg)
                         throws IOException
    {
        Object out = null;

        ThreadContext context = ThreadContext.getCurrentContext();
        if (context != null)
            out = context.get("MSG_DEBUG_OUT");

        if (out != null)
        {
            ((PrintStream)out).println("Got Msg Size - " + msg.length);
            ((PrintStream)out).println("Text - " + new String(msg));
            ((PrintStream)out).flush();
        }
    }

    /**
     * Combines the message and the serialized object into a single
     * byte array for writing. The bytes in the serialized object
     * are copied directly into the new array (no string conversion
     * of raw type is done).
     *
     * @param msg  the message to write
     * @param objectByteArr  the serialized object as bytes
     *
     * @return a byte array containing the entire msg & serialized object.
     */
    protected byte[] constructMsgByteArray(StringBuffer msg, byte[] objectByteArr)
    {
        int bufLen = 0;

        bufLen += msg.toString().getBytes().length;
        bufLen += "SERIALIZEDDATA=".getBytes().length;
        bufLen += objectByteArr.length + 1;
        bufLen += "\0".getBytes().length;
        ByteArrayOutputStream byteBuf = new ByteArrayOutputStream(bufLen);

        byteBuf.write(msg.toString().getBytes(), 0, msg.toString().getBytes().length);
        byteBuf.write("SERIALIZEDDATA=".getBytes(), 0,"SERIALIZEDDATA=".getBytes().length);
        byteBuf.write(objectByteArr, 0, objectByteArr.length);
        byteBuf.write("\0".getBytes(), 0, "\0".getBytes().length);

        return byteBuf.toByteArray();
    }

    /*
     * Log at any level of detail
     */
    public void log(int level, String text)
    {
        MessageProducer lase_mp = LoggingFactory.getProducer(REMOTE_IMPL_LOGGER);
        if (lase_mp != null)
            lase_mp.message(level, new Message(text));
    }

    /*
     * Log at debug level
     */
    public void trace(String text)
    {
        log(7, text);
    }

    /**
     * serialize a data object. Return bytes
     */
    protected byte[] serializeData(Object object) throws IOException, ClassNotFoundException
    {
        ByteArrayOutputStream bos = new ByteArrayOutputStream( );
        ObjectOutput out = new ObjectOutputStream( bos );
        out.writeObject(object);
        out.close();

        return bos.toByteArray();
    }


    protected Object readSerializedInput(int extra_params) throws GeneralLawsonSecurityException {

    	ByteBuffer buf = ByteBuffer.wrap(_origBytes);
    	int nextChar;
        int delim = 0;
        int skips = 4 + extra_params;
        int i=0;

        for (i = 0; delim < skips; i++) {
            nextChar = buf.get();
            if (nextChar == 0)
                // end standard event msg string attribute found
                delim++;
        }
        
        return readSerializedObject(_origBytes, i);
       
    }

    /**
     * Remove the serialized object data from the byte array and deserialize back into
     * an object.
     *
     * @returns the deserialized object.
     */
    protected Object readSerializedObject(byte[] msgByteArr, int offset) throws GeneralLawsonSecurityException
    {
        Object obj = null;

        byte[] byteArr = readStdReplySerializedData(msgByteArr, offset);
        ObjectInputStream in = null;

        // Deserialize from a byte array
        try {
            in = new ObjectInputStream(new ByteArrayInputStream(byteArr));
            in.setObjectInputFilter(SERIAL_FILTER);
        } catch (IOException e) {
            e.printStackTrace();
            throw new LawsonNetException("readSerializedObject(): Could not deserialize object data: [IOException] : " + e.getMessage());
        }

        try {
            obj = in.readObject();
        } catch (IOException e) {
            e.printStackTrace();
            throw new LawsonNetException("readSerializedObject(): Could not deserialize object data: [IOException] : " + e.getMessage());
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            throw new LawsonNetException("readSerializedObject(): Could not deserialize object data: [ClassNotFoundException] : " + e.getMessage());
        }

        try {
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
            throw new LawsonNetException("readSerializedObject(): Event request failed when closing the stream. [IOException] : " + e.getMessage());
        }

        return obj;
    }

    /**
     * utility method to determine whether the request type requires an ID
     *
     * by default, all request types need an ID so always return false.
     * subclasses override if there is a case where they do not need
     * an ID.
     */
    boolean ignoreIdForReqType(int lReqType)
    {
        return false;
    }


    /**
     * reads the standard header from the byte array input parameter
     *
     * return int - number of bytes in the message header
     */
    protected int readStdHeaders(byte[] msgByteArr) throws GeneralLawsonSecurityException
    {
        BufferedReader reader = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(msgByteArr)));

        int delim = 0;
        int i=0;
        int nextChar;
        for (i = 0; delim < 4; i++)
        {
            nextChar = -1;
            try
            {
                nextChar = reader.read();
            }
            catch (IOException e)
            {
                throw new LawsonNetException(CommonMessages.class, "security.common.EXCEPTION_STREAM_IO",
                                              "(read failed)",
                                               e);
            }
            if (nextChar == 0)
                // end standard event msg string attribute found
                delim++;
        }

        byte[] stdHdr = new byte[i];
        System.arraycopy(msgByteArr, 0, stdHdr, 0, stdHdr.length);

        /*
         * create a string so we can use string tokenizer.
         */
        String msgStr = new String(stdHdr);
        StringTokenizer strTokenizer = new StringTokenizer(msgStr, "\0");

        readStdHeader(strTokenizer);

        return i;
    }

    /*
     * meta class for std hdr to read parms in the order in
     * which they were sent.
     */
    protected void readStdHeader(StringTokenizer strTokenizer) throws GeneralLawsonSecurityException
    {
        String[] msgAttr = null;

        msgAttr = getNextMsgAttribute(strTokenizer, "MSGTYPE", true);
        msgAttr = getNextMsgAttribute(strTokenizer, "REQTYPE", true);
        setReqType(msgAttr[1]);

        msgAttr = getNextMsgAttribute(strTokenizer, "SECUREDID", true);
        if (!ignoreIdForReqType(getReqType()))
            setSecuredId(msgAttr[1]);

        /*
         * Use this to determine what token is being used so that setProfile
         * method can be used (not setProduct).
         */
        msgAttr = getNextMsgAttribute(strTokenizer, "PROFID", false);
        if (msgAttr == null) {
            throw new LawsonNetException(CommonMessages.class, "security.common.NO_REQUIRED_ATTRIBUTE",
                                          new Object[] {"PROFID|PRODLINE","Got EOF" });

        }
        /*
         * verify that either the PROFID payload parm or the
         * PRODLINE payload parm is present.
         */
        else if (!msgAttr[0].equalsIgnoreCase("PROFID") && !msgAttr[0].equalsIgnoreCase("PRODLINE")) {
            throw new LawsonNetException(CommonMessages.class, "security.common.NO_REQUIRED_ATTRIBUTE",
                                          new Object[] {"PROFID|PRODLINE","Got - " + msgAttr[0]});

        } else {
            if (!_fIgnoreProfKeyVal) {
                if (msgAttr[0].equalsIgnoreCase("PRODLINE")) {
                    setProfileKey(msgAttr[1]);
                } else {
                    setProfileId(msgAttr[1]);
                }
            }
        }
    }

    /**
     * Extract the serialized object data from the byte array.
     *
     * @returns the serialized data without the "SERIALIZEDDATA=" text at the start
     * and without the trailing terminator.
     */
    protected static byte[] readStdReplySerializedData(byte[] msgByteArr, int startIndex)
    {
        int offset = startIndex + "SERIALIZEDDATA=".length();
        byte[] byteArr = new byte[msgByteArr.length - offset - 1];
        System.arraycopy(msgByteArr, offset, byteArr, 0, byteArr.length);
        return byteArr;
    }

    /**
     * convert message to a map.
     *
     * @param str  the string to convert; entries are separated by '\0'
     *
     * @param delim  unused
     *
     * @return  a map containing name / value pairs
     */
    protected static Map convertStringToMap(String str, String delim)
    {
        Map map = new HashMap();

        StringTokenizer strTokenizer = new StringTokenizer(str, "\0");
        while (strTokenizer.hasMoreTokens())
        {
            String token = strTokenizer.nextToken();
            StringTokenizer subString = new StringTokenizer(token, "=");
            if (subString.hasMoreTokens())
            {
                String name = subString.nextToken();
                if (subString.hasMoreTokens())
                {
                    String value = subString.nextToken();
                    map.put(name, value);
                }
            }
        }

        return map;
    }

     /**
     * call this method to read and initialize the object
     *
     * if an exception occurs, the failure is sent back
     * to the client as an error reply.
     *
     * concrete subclasses must call this method
     * return int - 2 on success, 3 if initialization failed
     *
     * @param eventMsgBytes  the bytes to initialize the object with
     */
    public int init(byte[] eventMsgBytes) throws GeneralLawsonSecurityException {

        int retVal = EventConstants.EVENT_INITIALIZED;

        try
        {
            _origBytes = eventMsgBytes;
            initBaseEvent(eventMsgBytes);
        }
        catch (GeneralLawsonSecurityException e)
        {
            setStatusMsg("A Northwind Guard exception has occurred.  Please check the log file SecurityException.log for details.\n"
                         + Util.getExceptionDetails(e));
            setStatus(1);
            retVal = EventConstants.EVENT_ERROR;
            try
            {
                // write reply message to client
                writeReply();
            }
            catch (GeneralLawsonSecurityException se)
            {
                SecurityServer.serverLog(se.toString());
            }
        }

        return retVal;
    }

    /**
     * ReadParm - gets the next name - value pair from the input msg.
     */
    protected String readParameter(StringTokenizer strTokenizer,
                                 String key)
    throws GeneralLawsonSecurityException
    
    {
		String[] keyValue = null;
		try {
		    keyValue = getNextMsgAttribute(strTokenizer, key, true);
		} catch (GeneralLawsonSecurityException e) {
			_dMess = new String("Error: Cannot Read " + key + " Attribute." + " Original Exception: " + e.getLocalizedMessage());
            throw e;
		}
        return ((keyValue != null) && (keyValue.length == 2)) ? keyValue[1] : null;
    }

    /**
     * ReadParmMap reads through and builds a Map of the attributes
     * present in the strTokenizer. The format is :
     *    <MAPNAME>=<#MAPPARMS>\0
     *        <KEY>=<VALUE>\0
     *        <KEY>=<VALUE>\0
     *        .
     *        .
     */
    protected Map readParamMap(StringTokenizer strTokenizer,
                                String key)
    throws GeneralLawsonSecurityException
    {
        String mapSizeStr = readParameter(strTokenizer, key);
        if (mapSizeStr == null || mapSizeStr.trim().equals("")) {
            throw new GeneralLawsonSecurityException
            (new com.lorrovia.common.util.logging.Message(this, "INVALID_PARAMETER", "Invalid Parameter: Map size is null or empty"));
        }

        int mapSizeInt = 0;
        try {
            mapSizeInt = Integer.parseInt(mapSizeStr);
        }
        catch (NumberFormatException nfe) {
            throw new GeneralLawsonSecurityException
            (new com.lorrovia.common.util.logging.Message(this, "INVALID_PARAMETER", "Invalid Parameter: Map size is not an integer"));
        }

        Map paramMap = new HashMap();
        for (int i=0; i<mapSizeInt; i++) {
            String[] keyValue = null;
            try {
                keyValue = getNextMsgAttribute(strTokenizer, null, false);
            } catch (GeneralLawsonSecurityException e) {
            	_dMess = new String("Error: Cannot Read Attribute." + " Original Exception: " + e.getLocalizedMessage());
                throw e;
            }
            if ((keyValue != null) && (keyValue.length == 2))
                paramMap.put(keyValue[0], keyValue[1]);
        }

        return paramMap;
    }

    /**
     * Determine whether a string indicating truth is false.
     * The string must have one of the following values: f, false, n, no
     * @param value
     * @return true if the value is an indicator of false
     */
    protected static boolean isFalse(String value)
    {
        if (value == null)
            return false;
        value = value.trim();
        if (value.equalsIgnoreCase("f") ||
            value.equalsIgnoreCase("false") ||
            value.equalsIgnoreCase("n") ||
            value.equalsIgnoreCase("no")) {
            return true;
        } else {
            return false;
        }
    }

   /**
     * Determine whether a string indicating truth is true.
     * The string must have one of the following values: t, true, y, yes
     * @param value
     * @return true if the value is an indicator of true
     */
    protected static boolean isTrue(String value)
    {
        if (value == null)
            return false;
        value = value.trim();
        if (value.equalsIgnoreCase("t") ||
            value.equalsIgnoreCase("true") ||
            value.equalsIgnoreCase("y") ||
            value.equalsIgnoreCase("yes")) {
            return true;
        } else {
            return false;
        }
    }


    /*
     * variables used by all concrete event subclasses.
     */

    protected EventHandler _eventHandler = null;
    protected DataInputStream  _inputStream = null;
    protected DataOutputStream _outputStream = null;
    // source this event is running on behalf of.
    protected String _currentUser = null;
    protected int _status;
    protected String _statusMsg = null;
    protected String _textMsg = null;
    // the current profile being used for the user
    protected String _profkey = null;
    // indicates whether the _profkey is contains a prodline
    // or a profile id.
    protected boolean _fUsingProfile = true;
    // indicates that the key tokens should be skipped
    protected boolean _fIgnoreProfKeyVal = false;
    // profile to use for admin functions
    protected static String s_adminProfileKey = "ADM";
    protected int _reqType = -1;

    public static final String INQUIRE = "I";
    public static final char INQUIRE_VALUE = 'I';

    public static final String ADD = "A";
    public static final char ADD_VALUE = 'A';

    public static final String DELETE = "D";
    public static final char DELETE_VALUE = 'D';

    public static final char SET = 'S';
    public static final char UNSET = 's';


    public static final String INQUIRE_STR = "Inquire";
    public static final String ADD_STR = "Add";
    public static final String DELETE_STR = "Delete";
    public static final String SET_STR = "Set";
    public static final String UNSET_STR = "Unset";
    
    protected String _exceptionEventParms = null;

    static final String REMOTE_IMPL_LOGGER = "RemoteImplLogger";

    /** The classes that the events put into their messages (security objects, java.lang and java.util values): any other is refused. */
    static final ObjectInputFilter SERIAL_FILTER = ObjectInputFilter.Config.createFilter("java.lang.*;java.util.*;com.lorrovia.security.**;!*");

    private static String _protoVersion = "2";

    private String _dMess = null;
    
    private byte[] _origBytes = null;
    
    public static final String CHARSET_NAME = "UTF-8";    

}
