/*
 * Defines the two request types for environment directory events, GETENVIRONMENT as 100 and
 * GETENVIRONMENTVERSION as 101, and converts between their string and int forms. setReqType parses
 * a case-insensitive string into the inherited _reqType, or throws LawsonNetException.
 * getReqTypeAsStr maps a code back to its upper-case string. Tracing at level 7 happens only when
 * the message producer accepts that level.
 */
package com.lorrovia.security.server.events;

import com.lorrovia.common.util.logging.Message;
import com.lorrovia.common.util.logging.MessageProducer;
import com.lorrovia.common.util.logging.MessageProducerFactory;
import com.lorrovia.security.common.CommonMessages;
import com.lorrovia.security.server.LawsonNetException;
import com.lorrovia.security.server.NetMessages;

public abstract class BaseEnvironmentDirectoryEvent extends BaseEvent
{
    public static final String          WhatStr = "@(#)$Header$";
    
    // Request types
    public static final int REQUEST_TYPE_GETENVIRONMENT             = 100;
    public static final int REQUEST_TYPE_GETENVIRONMENTVERSION      = 101;
    
    // Request type strings
    public static final String REQUEST_TYPESTR_GETENVIRONMENT       = "GETENVIRONMENT";
    public static final String REQUEST_TYPESTR_GETENVIRONMENTVERSION = "GETENVIRONMENTVERSION"; 
    
    
    /**
     * Sets the request type from its string form; throws
     * LawsonNetException if the string is null or unknown.
     * 
     * @param reqTypeStr defines the type of request to process. 
     */
    public void setReqType(String reqTypeStr) 
        throws com.lorrovia.security.server.LawsonNetException
    {
        // msg is built only on the null or unknown paths. The finally block passes it to trace
        // whenever level 7 is on, so a successful call builds no message.
        Message             msg          = null;
        MessageProducer     mp           = MessageProducerFactory.getInstance().getMessageProducer();
        boolean             traceLogging = mp.accepts(7);
        
        try
        {
            // A null string is rejected before any comparison, so equalsIgnoreCase is never called
            // on null, and _reqType stays unchanged.
            if (reqTypeStr == null)
            {
                if (traceLogging)
                {
                    msg = new Message (CommonMessages.class, 
                                       "security.common.GET_SET_METHOD_EXITED",
                                       "(reqTypeStr=null)");
                }
                
                throw new LawsonNetException(NetMessages.class,
                                             "BAD_REQUEST_TYPE",
                                             "(reqTypeStr=null)");
            }
            
            // Process general environment directory requests
            if (reqTypeStr.equalsIgnoreCase(REQUEST_TYPESTR_GETENVIRONMENT))
            {
                _reqType = REQUEST_TYPE_GETENVIRONMENT;
            }
            // Process environment version requests
            else if (reqTypeStr.equalsIgnoreCase(REQUEST_TYPESTR_GETENVIRONMENTVERSION))
            {
                _reqType = REQUEST_TYPE_GETENVIRONMENTVERSION;
            }
            else
            {
                // Unknown strings such as "GETENV" reach here. The message text quotes the value,
                // and the throw leaves _reqType as it was.
                if (traceLogging)
                {
                    msg = new Message (CommonMessages.class,
                                       "security.common.GET_SET_METHOD_EXITED",
                                       new Object[]{"setReqType()",
                    "(\"" + reqTypeStr + "\")"});
                }
                
                throw new LawsonNetException (NetMessages.class,
                                              "BAD_REQUEST_TYPE",
                                              "(reqTypeStr=\"" + reqTypeStr + "\")");
            }
        }
        finally
        {
            // Runs whether setReqType returns or throws, so the failure message built above is
            // traced before the exception propagates.
            if (traceLogging)
            {
                mp.trace(7, msg);
            }
        }
    }
    /**
     * Returns the string representation of the request type.
     * 
     * @param reqType defines an int of request type
     */
    public String getReqTypeAsStr(int reqType)
    {
        // Never throws: a code other than 100 or 101 gives "Unknown request type". The result is
        // traced at level 7 before it is returned.
        String                retVal = null;
        MessageProducer       mp     = MessageProducerFactory.getInstance().getMessageProducer();
        
        switch (reqType)
        {
            case REQUEST_TYPE_GETENVIRONMENT:
                retVal = REQUEST_TYPESTR_GETENVIRONMENT;
                break;
            case REQUEST_TYPE_GETENVIRONMENTVERSION:
                retVal = REQUEST_TYPESTR_GETENVIRONMENTVERSION;
                break;
            default:
                retVal = "Unknown request type";
                break;
        }
        
        if (mp.accepts (7))
        {
            Message msg = new Message (CommonMessages.class,
                                       "security.common.GET_SET_METHOD_EXITED",
                                       new Object[]{"getReqTypeAsStr()",
                                                    "(\""
                                                    + retVal
                                                    + "\")"});
            mp.trace(7, msg);
        }
        
        return retVal;
    }
    
    /**
     * Fixed class name, traced at level 7 when that level is accepted.
     */
    public String getMsgName()
    {
        MessageProducer mp = MessageProducerFactory.getInstance().getMessageProducer();
        
        if (mp.accepts (7))
        {
            Message   msg = new Message (CommonMessages.class,
                                         "security.common.GET_SET_METHOD_EXITED",
                                         new Object[] {"getMsgName()", 
                                                       "BaseEnvironmentDirectoryEvent"});
            mp.trace(7, msg);
        }
        return "BaseEnvironmentDirectoryEvent";
    }
}
