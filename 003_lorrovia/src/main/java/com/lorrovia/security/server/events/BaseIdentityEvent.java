/*
 * Defines the eleven request types for identity events, codes 100 to 110 with matching upper-case
 * strings, and seven request attribute names. setReqType walks an if-else chain of
 * case-insensitive comparisons and stores the matching code in the inherited _reqType, or throws
 * LawsonNetException for a null or unknown string. getReqTypeAsStr does the reverse through a
 * switch. Each method traces only when the message producer accepts level 7. A new request type
 * needs a code, a string, a branch in setReqType and a case in getReqTypeAsStr, or the round trip
 * breaks.
 */
package com.lorrovia.security.server.events;

import com.lorrovia.common.util.logging.Message;
import com.lorrovia.common.util.logging.MessageProducer;
import com.lorrovia.common.util.logging.MessageProducerFactory;
import com.lorrovia.security.common.CommonMessages;
import com.lorrovia.security.server.LawsonNetException;
import com.lorrovia.security.server.NetMessages;

public abstract class BaseIdentityEvent extends BaseEvent
{
    public static final String          WhatStr = "@(#)$Header$";
    
    // Request types
    public static final int REQUEST_TYPE_GETIDENTITYFORACTOR                   = 100;
    public static final int REQUEST_TYPE_GETIDENTITYFORACTORD                  = 101;
    public static final int REQUEST_TYPE_GETIDENTITYFORSERVICE                 = 102;
    public static final int REQUEST_TYPE_GETIDENTITYFORSERVICED                = 103;
    public static final int REQUEST_TYPE_UPDATEIDENTITY                        = 104;
    public static final int REQUEST_TYPE_GETACTORLIST                          = 105;
    public static final int REQUEST_TYPE_GETPRIVILEGEDIDENTITYD                = 106;
    public static final int REQUEST_TYPE_GETALLIDENTITIES                      = 107;
    public static final int REQUEST_TYPE_GETLDAPSEARCHIDENTITYFORLOGINSCHEMED  = 108;
    public static final int REQUEST_TYPE_GETOSIDENTITYFORDOMAINUSER            = 109;
    public static final int REQUEST_TYPE_GETIDENTITYFOROSSERVICE               = 110;
    
    // Request type strings
    public static final String REQUEST_TYPESTR_GETIDENTITYFORACTOR                  = "GETIDENTITYFORACTOR";
    public static final String REQUEST_TYPESTR_GETIDENTITYFORACTORD                 = "GETIDENTITYFORACTORD";
    public static final String REQUEST_TYPESTR_GETIDENTITYFORSERVICE                = "GETIDENTITYFORSERVICE";
    public static final String REQUEST_TYPESTR_GETIDENTITYFORSERVICED               = "GETIDENTITYFORSERVICED";
    public static final String REQUEST_TYPESTR_UPDATEIDENTITY                       = "UPDATEIDENTITY";
    public static final String REQUEST_TYPESTR_GETACTORLIST                         = "GETACTORLIST";
    public static final String REQUEST_TYPESTR_GETPRIVILEGEDIDENTITYD               = "GETPRIVILEGEDIDENTITYD";
    public static final String REQUEST_TYPESTR_GETALLIDENTITIES                     = "GETALLIDENTITIES";
    public static final String REQUEST_TYPESTR_GETLDAPSEARCHIDENTITYFORLOGINSCHEMED = "GETLDAPSEARCHIDENTITYFORLOGINSCHEMED";
    public static final String REQUEST_TYPESTR_GETOSIDENTITYFORDOMAINUSER           = "GETOSIDENTITYFORDOMAINUSER";
    public static final String REQUEST_TYPESTR_GETIDENTITYFOROSSERVICE              = "GETIDENTITYFOROSSERVICE";
    
    // Request attributes
    public static final String REQUEST_ATTRIBSTR_SERVICENAME                    = "SERVICENAME";
    public static final String REQUEST_ATTRIBSTR_ACTORKEY                       = "ACTORKEY";
    public static final String REQUEST_ATTRIBSTR_IDENTPROPS                     = "IDENTPROPS";
    public static final String REQUEST_ATTRIBSTR_PRIVKEY                        = "PRIVKEY";
    public static final String REQUEST_ATTRIBSTR_IDENTITY                       = "IDENTITY";
    public static final String REQUEST_ATTRIBSTR_LOGINSCHEME                    = "LOGINSCHEME";
    public static final String REQUEST_ATTRIBSTR_DOMAINUSER                     = "DOMAINUSER";

    
    /**
     * Sets the request type from its string form; throws
     * LawsonNetException if the string is null or unknown.
     * 
     * @param reqTypeStr defines the type of request to process. 
     */
    public void setReqType(String reqTypeStr) 
        throws com.lorrovia.security.server.LawsonNetException
    {
        // msg stays null unless a failing path builds it. The finally block hands it to trace
        // whenever level 7 is on.
        Message             msg          = null;
        MessageProducer     mp           = MessageProducerFactory.getInstance().getMessageProducer();
        // Checked once per call. The same flag decides both whether a failure message is built and
        // whether the finally block traces.
        boolean             traceLogging = mp.accepts(7);
        
        try
        {
            // Null is rejected before the chain, so equalsIgnoreCase is never called on it. The
            // message text names the null argument, and _reqType is left as it was.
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
            
            // Process general identity requests
            if (reqTypeStr.equalsIgnoreCase(REQUEST_TYPESTR_GETIDENTITYFORACTOR))
            {
                _reqType = REQUEST_TYPE_GETIDENTITYFORACTOR;
            }
            else if (reqTypeStr.equalsIgnoreCase(REQUEST_TYPESTR_GETIDENTITYFORACTORD))
            {
                _reqType = REQUEST_TYPE_GETIDENTITYFORACTORD;
            }
            // Process general identity requests
            else if (reqTypeStr.equalsIgnoreCase(REQUEST_TYPESTR_GETIDENTITYFORSERVICE))
            {
                _reqType = REQUEST_TYPE_GETIDENTITYFORSERVICE;
            }
            else if (reqTypeStr.equalsIgnoreCase(REQUEST_TYPESTR_GETIDENTITYFORSERVICED))
            {
                _reqType = REQUEST_TYPE_GETIDENTITYFORSERVICED;
            }
            // Process identity update requests
            else if (reqTypeStr.equalsIgnoreCase(REQUEST_TYPESTR_UPDATEIDENTITY))
            {
                _reqType = REQUEST_TYPE_UPDATEIDENTITY;
            }
            // Process actor list requests
            else if (reqTypeStr.equalsIgnoreCase(REQUEST_TYPESTR_GETACTORLIST))
            {
                _reqType = REQUEST_TYPE_GETACTORLIST;
            }
            // Process privileged identity requests
            else if (reqTypeStr.equalsIgnoreCase(REQUEST_TYPESTR_GETPRIVILEGEDIDENTITYD))
            {
                _reqType = REQUEST_TYPE_GETPRIVILEGEDIDENTITYD;
            }
            // Process get all identities requests 
            else if (reqTypeStr.equalsIgnoreCase(REQUEST_TYPESTR_GETALLIDENTITIES))
            {
                _reqType = REQUEST_TYPE_GETALLIDENTITIES;
            }
            // Process get LDAP search identity for login scheme 
            else if (reqTypeStr.equalsIgnoreCase(REQUEST_TYPESTR_GETLDAPSEARCHIDENTITYFORLOGINSCHEMED))
            {
                _reqType = REQUEST_TYPE_GETLDAPSEARCHIDENTITYFORLOGINSCHEMED;
            }
            // Process get OS identity for a domain user 
            else if (reqTypeStr.equalsIgnoreCase(REQUEST_TYPESTR_GETOSIDENTITYFORDOMAINUSER))
            {
                _reqType = REQUEST_TYPE_GETOSIDENTITYFORDOMAINUSER;
            }
            // Process get OS identity for a service 
            else if (reqTypeStr.equalsIgnoreCase(REQUEST_TYPESTR_GETIDENTITYFOROSSERVICE))
            {
                _reqType = REQUEST_TYPE_GETIDENTITYFOROSSERVICE;
            }
            else
            {
                // Any string matching none of the eleven names lands here, for example
                // "GETIDENTITY". The message quotes the value, and the exception leaves _reqType
                // unchanged.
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
            // Runs on success and on both throws, so the failure message is traced before the
            // LawsonNetException leaves the method.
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
        // Never null once the switch ends, because every case assigns a constant and the default
        // assigns literal text.
        String                retVal = null;
        MessageProducer       mp     = MessageProducerFactory.getInstance().getMessageProducer();
        
        // Maps the argument rather than _reqType. Codes outside 100 to 110, such as 99 or 111,
        // return "Unknown request type" and nothing is thrown.
        switch (reqType)
        {
            case REQUEST_TYPE_GETIDENTITYFORACTOR:
                retVal = REQUEST_TYPESTR_GETIDENTITYFORACTOR;
                break;
            case REQUEST_TYPE_GETIDENTITYFORACTORD:
                retVal = REQUEST_TYPESTR_GETIDENTITYFORACTORD;
                break;
            case REQUEST_TYPE_GETIDENTITYFORSERVICE:
                retVal = REQUEST_TYPESTR_GETIDENTITYFORSERVICE;
                break;
            case REQUEST_TYPE_GETIDENTITYFORSERVICED:
                retVal = REQUEST_TYPESTR_GETIDENTITYFORSERVICED;
                break;
            case REQUEST_TYPE_UPDATEIDENTITY:
                retVal = REQUEST_TYPESTR_UPDATEIDENTITY;
                break;
            case REQUEST_TYPE_GETACTORLIST:
                retVal = REQUEST_TYPESTR_GETACTORLIST;
                break;
            case REQUEST_TYPE_GETPRIVILEGEDIDENTITYD:
                retVal = REQUEST_TYPESTR_GETPRIVILEGEDIDENTITYD;
                break;
            case REQUEST_TYPE_GETALLIDENTITIES:
                retVal = REQUEST_TYPESTR_GETALLIDENTITIES;
                break;
            case REQUEST_TYPE_GETLDAPSEARCHIDENTITYFORLOGINSCHEMED:
                retVal = REQUEST_TYPESTR_GETLDAPSEARCHIDENTITYFORLOGINSCHEMED;
                break;
            case REQUEST_TYPE_GETOSIDENTITYFORDOMAINUSER:
                retVal = REQUEST_TYPESTR_GETOSIDENTITYFORDOMAINUSER;
                break;
            case REQUEST_TYPE_GETIDENTITYFOROSSERVICE:
                retVal = REQUEST_TYPESTR_GETIDENTITYFOROSSERVICE;
                break;
            default:
                retVal = "Unknown request type";
                break;
        }
        
        // The exit trace quotes the result, including the unknown-type text, before it is
        // returned.
        if (mp.accepts(7))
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
     * Returns the fixed name "BaseIdentityEvent" after an optional level 7 trace that carries the
     * same literal.
     */
    public String getMsgName()
    {
        MessageProducer mp = MessageProducerFactory.getInstance().getMessageProducer();
        
        if (mp.accepts (7))
        {
            Message   msg = new Message (CommonMessages.class,
                                         "security.common.GET_SET_METHOD_EXITED",
                                         new Object[] {"getMsgName()", 
                                                       "BaseIdentityEvent"});
            mp.trace(7, msg);
        }
        return "BaseIdentityEvent";
    }
}
