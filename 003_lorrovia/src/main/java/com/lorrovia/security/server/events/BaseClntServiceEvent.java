package com.lorrovia.security.server.events;

import com.lorrovia.common.util.logging.Message;
import com.lorrovia.common.util.logging.MessageProducer;
import com.lorrovia.common.util.logging.MessageProducerFactory;
import com.lorrovia.security.common.CommonMessages;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.server.LawsonNetException;
import com.lorrovia.security.server.NetMessages;

/**
 * Security team base client service event class.
 * 
 */
public abstract class BaseClntServiceEvent extends BaseEvent {
   
    /** What string.  Used for version history tracking. */
    public static final String      WhatStr                         = "@(#)$Header$";

    // ---------------------------------------------------------------
    // constants for request type integers
    // ---------------------------------------------------------------

    /** Get domain manager version 1 request type integer. */
    public static final int         REQUEST_TYPE_GETDOMAINMANAGER1       = 100;
    
    /** Get domain manager version 2 request type integer. */
    public static final int         REQUEST_TYPE_GETDOMAINMANAGER2       = 101;
    
    /** Get domain manager version 3 request type integer. */
    public static final int         REQUEST_TYPE_GETDOMAINMANAGER3       = 102;
    
    /** Get web session manager request type integer. */
    public static final int 		REQUEST_TYPE_GETWEBSESSIONMANAGER    = 103;
    
    // ---------------------------------------------------------------
    // constants for request type strings
    // ---------------------------------------------------------------
    
    /** Get domain manager version 1 request type string. */
    public static final String      REQUEST_TYPESTR_GETDOMAINMANAGER1    = "GETDOMAINMANAGER1";
    
    /** Get domain manager version 2 request type string. */
    public static final String      REQUEST_TYPESTR_GETDOMAINMANAGER2    = "GETDOMAINMANAGER2";
    
    /** Get domain manager version 3 request type string. */
    public static final String      REQUEST_TYPESTR_GETDOMAINMANAGER3    = "GETDOMAINMANAGER3";
    
    /** Get web session manager request type string. */
    public static final String 		REQUEST_TYPESTR_GETWEBSESSIONMANAGER = "GETWEBSESSIONMANAGER";
    
    // ----------------------------------------------------------------
    // request attribute name constants
    // ----------------------------------------------------------------
    
    /** Service name request attribute string. */
    public static final String      REQUEST_ATTRIBSTR_SERVICENAME        = "SERVICENAME";


    /**
     * Set the request type.  A <code>GeneralLawsonSecurityException</code> is thrown if the
     * passed in value is invalid.
     * 
     * @param reqTypeStr The type of request that this class supports
     * @exception GeneralLawsonSecurityException The selected request type value is invalid
     * @see #getReqType()
     */
    @Override
    public void setReqType(String reqTypeStr) throws GeneralLawsonSecurityException {
        // The producer is obtained on each call, and level 7 is tested once for both the entry and
        // exit messages.
        MessageProducer     traceMP = MessageProducerFactory.getInstance().getMessageProducer();
        boolean             trace = traceMP.accepts(7);
        
        if (trace)
        {            
            Message             traceMsg = new Message(CommonMessages.class, 
                    "security.serverconnection.METHOD_ENTERED", new Object[]
                    {
                            "setReqType()",
                            "(" + (reqTypeStr == null ? "null" : ("\"" + reqTypeStr + "\"")) + ")"
                    });

            traceMP.trace(7, traceMsg);           
        }

        // The exit message is logged from finally, so a rejected value is traced too. The logged
        // _reqType is then whatever an earlier call set, because the rejected value is never
        // stored.
        try
        {        
            // Null cannot be compared with equalsIgnoreCase, so it is routed to the same
            // BAD_REQUEST_TYPE error as an unrecognised name.
            if (reqTypeStr != null)
            {    
                /* Request types used by client service event handler. */
                if (reqTypeStr.equalsIgnoreCase(REQUEST_TYPESTR_GETDOMAINMANAGER1)) {
                    // Matching ignores case and compares whole strings, so "getdomainmanager2"
                    // yields 101 and "GETDOMAINMANAGER" matches nothing.
                    _reqType = REQUEST_TYPE_GETDOMAINMANAGER1;
                }
                else if (reqTypeStr.equalsIgnoreCase(REQUEST_TYPESTR_GETDOMAINMANAGER2))
                {
                    _reqType = REQUEST_TYPE_GETDOMAINMANAGER2;
                }
                else if (reqTypeStr.equalsIgnoreCase(REQUEST_TYPESTR_GETDOMAINMANAGER3))
                {
                    _reqType = REQUEST_TYPE_GETDOMAINMANAGER3;
                }
                else if (reqTypeStr.equalsIgnoreCase(REQUEST_TYPESTR_GETWEBSESSIONMANAGER)) {
                    // Codes 100 to 103 must each pair with one string. A new request type needs a
                    // branch here and a case in getReqTypeAsStr, or it will be either rejected or
                    // rendered as unknown.
                    _reqType = REQUEST_TYPE_GETWEBSESSIONMANAGER;
                }
                else
                {
                    /* 
                     * Invalid request type attempted. 
                     */
                    throw new LawsonNetException(NetMessages.class, "BAD_REQUEST_TYPE", 
                            new Object[] { "(val=" + (reqTypeStr == null ? "null" : ("\"" + reqTypeStr + "\"")) + ")" });
                }
            }
            else
            {
                /* 
                 * Invalid request type attempted. 
                 */
                throw new LawsonNetException(NetMessages.class, "BAD_REQUEST_TYPE", 
                        new Object[] { "(val=" + (reqTypeStr == null ? "null" : ("\"" + reqTypeStr + "\"")) + ")" });
            }
        }
        finally {
            if (trace)
            {
                Message             traceMsg = new Message(CommonMessages.class, 
                        "security.common.METHOD_EXITED", new Object[] { "setReqType()", "(" + _reqType + ")" });

                traceMP.trace(7, traceMsg);
            }
        }
    }

    /**
     * Return the string representation of the specified request type.
     * 
     * @return The type of request that this class supports.
     * @param reqType The request type to get as string.
     * @see #_reqType
     */
     @Override
    public String getReqTypeAsStr(int reqType) {
        String retVal = null;
        
        MessageProducer     traceMP = MessageProducerFactory.getInstance().getMessageProducer();
        boolean             trace = traceMP.accepts(7);
        
        if (trace)
        {            
            Message             traceMsg = new Message(CommonMessages.class, 
                    "security.serverconnection.METHOD_ENTERED", new Object[] { "getReqTypeAsStr()", "(" + reqType + ")" });

            traceMP.trace(7, traceMsg);           
        }

        // An unmatched code, including one from another event class, returns "Unknown request
        // type" instead of throwing.
        switch (reqType) 
        {
            case REQUEST_TYPE_GETDOMAINMANAGER1: 
                retVal = REQUEST_TYPESTR_GETDOMAINMANAGER1; 
                break;
            case REQUEST_TYPE_GETDOMAINMANAGER2: 
                retVal = REQUEST_TYPESTR_GETDOMAINMANAGER2;
                break;
            case REQUEST_TYPE_GETDOMAINMANAGER3: 
                retVal = REQUEST_TYPESTR_GETDOMAINMANAGER3;
                break;
            case REQUEST_TYPE_GETWEBSESSIONMANAGER:
                retVal = REQUEST_TYPESTR_GETWEBSESSIONMANAGER;
                break;
            default: 
                retVal = "Unknown request type"; 
                break;            
        }
        
        if (trace)
        {
            Message             traceMsg = new Message(CommonMessages.class, 
                    "security.common.METHOD_EXITED", new Object[] { "getReqTypeAsStr()", "(\"" + retVal + "\")" });
            traceMP.trace(7, traceMsg);                      
        }
        
        // retVal is assigned on every path, so null is never returned.
        return retVal;
    }

    /**
     * Return a string containing the message name for this class.
     * 
     * @return The message name.
     */
    @Override
    public final String getMsgName() 
    {
        // This method is final and returns a literal, so subclasses cannot change it and always
        // report "BaseClntServiceEvent".
        MessageProducer     traceMP = MessageProducerFactory.getInstance().getMessageProducer();
        
        if (traceMP.accepts(7))
        {
            Message             traceMsg = new Message(CommonMessages.class, 
                    "security.common.GET_SET_METHOD_EXITED",
                    new Object[] { "getMsgName()", "BaseClntServiceEvent" });
            
            traceMP.trace(7, traceMsg);               
        }
        
        return "BaseClntServiceEvent";
    }
}
