/*
 * Translates actor request names to the integer codes stored in the inherited _reqType field and
 * back again. setReqType matches a name without regard to case against six constants and stores
 * one of codes 110 to 115, throwing LawsonNetException for null or unrecognised input.
 * getReqTypeAsStr reverses that mapping for any int, and getMsgName reports a fixed class label.
 * Each method fetches the shared message producer and builds trace messages at level 7 only when
 * the producer accepts that level.
 */
package com.lorrovia.security.server.events;

import com.lorrovia.common.util.logging.Message;
import com.lorrovia.common.util.logging.MessageProducer;
import com.lorrovia.common.util.logging.MessageProducerFactory;
import com.lorrovia.security.common.CommonMessages;
import com.lorrovia.security.server.LawsonNetException;
import com.lorrovia.security.server.NetMessages;

/**
 * Security actor base event class.
 * 
 */
public abstract class BaseActorEvent extends BaseEvent {
   
    public static final String      WhatStr                         = "@(#)$Header$";

    /*
     * Actor event request types
     */
    public static final int         REQUEST_TYPE_GETACTOR           = 110;
    /**
     * Codes run consecutively from 110 to 115. A new request type needs an int and string constant
     * pair, a branch in setReqType and a case in getReqTypeAsStr, or the name-to-code round trip
     * fails for it.
     */
    public static final int         REQUEST_TYPE_DISABLEACCOUNT     = 111;
    public static final int         REQUEST_TYPE_ENABLEACCOUNT      = 112;
    public static final int         REQUEST_TYPE_UPDATEACTOR        = 113;
    public static final int         REQUEST_TYPE_GETACTORROLELIST   = 114;
    public static final int         REQUEST_TYPE_GETALLACTORS       = 115;

    /**
     * Input names are compared ignoring case, so "getActor" sets code 110, but getReqTypeAsStr
     * always hands back these upper-case forms.
     */
    public static final String      REQUEST_TYPESTR_GETACTOR           = "GETACTOR";
    public static final String      REQUEST_TYPESTR_DISABLEACCOUNT     = "DISABLEACCOUNT";
    public static final String      REQUEST_TYPESTR_ENABLEACCOUNT      = "ENABLEACCOUNT";
    public static final String      REQUEST_TYPESTR_UPDATEACTOR        = "UPDATEACTOR";
    public static final String      REQUEST_TYPESTR_GETACTORROLELIST   = "GETACTORROLELIST";
    public static final String      REQUEST_TYPESTR_GETALLACTORS       = "GETALLACTORS";
    
    /*
     * Actor event request attributes
     */
    public static final String      REQUEST_ATTRIBSTR_ACTORNAME        = "ACTORNAME"; 


    /**
     * Set the request type.
     * 
     * @param reqTypeStr The type of request the class supports
     * @exception LawsonNetException Illegal request type value
     * @see #getReqType()
     */
    @Override
    public void setReqType(String reqTypeStr) throws LawsonNetException {
        MessageProducer     traceMP = MessageProducerFactory.getInstance().getMessageProducer();
        // The level check is taken once and reused, so the entry and exit traces are either both
        // written or both skipped for a call.
        boolean             trace = traceMP.accepts(7);
        
        if (trace)
        {            
            // A null argument is logged as the bare word null and any other value in quotes, so
            // "getActor" appears as ("getActor").
            Message             traceMsg = new Message(CommonMessages.class, 
                    "security.serverconnection.METHOD_ENTERED", new Object[]
                    {
                            "setReqType()",
                            "(" + (reqTypeStr == null ? "null" : ("\"" + reqTypeStr + "\"")) + ")"
                    });

            traceMP.trace(7, traceMsg);           
        }

        // The finally block writes the exit trace even when an exception leaves the method. In
        // that case it reports whatever _reqType held before the call, because nothing was
        // assigned.
        try
        {        
            // Testing for null before calling equalsIgnoreCase keeps a null argument from raising
            // NullPointerException. Null instead ends in the same BAD_REQUEST_TYPE error as an
            // unknown name.
            if (reqTypeStr != null) {   
                /*
                 * Actor event request types 
                 */
                if (reqTypeStr.equalsIgnoreCase(REQUEST_TYPESTR_GETACTOR)) {
                    // The chain stops at the first match. The six names are distinct, so at most
                    // one branch can apply.
                    _reqType = REQUEST_TYPE_GETACTOR; 
                }
                else if (reqTypeStr.equalsIgnoreCase(REQUEST_TYPESTR_DISABLEACCOUNT)) {
                    _reqType = REQUEST_TYPE_DISABLEACCOUNT;
                }
                else if (reqTypeStr.equalsIgnoreCase(REQUEST_TYPESTR_ENABLEACCOUNT)) {
                    _reqType = REQUEST_TYPE_ENABLEACCOUNT;
                }
                else if (reqTypeStr.equalsIgnoreCase(REQUEST_TYPESTR_UPDATEACTOR)) {
                    _reqType = REQUEST_TYPE_UPDATEACTOR;
                }
                else if (reqTypeStr.equalsIgnoreCase(REQUEST_TYPESTR_GETACTORROLELIST)) {
                    _reqType = REQUEST_TYPE_GETACTORROLELIST;
                }
                else if (reqTypeStr.equalsIgnoreCase(REQUEST_TYPESTR_GETALLACTORS)) {
                    _reqType = REQUEST_TYPE_GETALLACTORS;
                }
                else {
                    // An unmatched name such as "GETROLE" throws with the argument (val="GETROLE")
                    // and leaves the previous _reqType in place.
                    throw new LawsonNetException(NetMessages.class, "BAD_REQUEST_TYPE", 
                            new Object[] { "(val=" + (reqTypeStr == null ? "null" : ("\"" + reqTypeStr + "\"")) + ")" });
                }
            }
            else {
                /* 
                 * Request type was null 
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
     * @return The string representation
     * @param reqType The type of request that this class supports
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
                    "security.serverconnection.METHOD_ENTERED", 
                    new Object[] { "getReqTypeAsStr", "(" + reqType + ")" });

            traceMP.trace(7, traceMsg);           
        }

        // Maps a stored code back to its name, for example 113 gives "UPDATEACTOR".
        switch (reqType) {
            case REQUEST_TYPE_GETACTOR: 
                retVal = REQUEST_TYPESTR_GETACTOR; 
                break;
            case REQUEST_TYPE_DISABLEACCOUNT: 
                retVal = REQUEST_TYPESTR_DISABLEACCOUNT; 
                break;
            case REQUEST_TYPE_ENABLEACCOUNT: 
                retVal = REQUEST_TYPESTR_ENABLEACCOUNT; 
                break;
            case REQUEST_TYPE_UPDATEACTOR:
                retVal = REQUEST_TYPESTR_UPDATEACTOR;
                break;
            case REQUEST_TYPE_GETACTORROLELIST:
                retVal = REQUEST_TYPESTR_GETACTORROLELIST;
                break;
            case REQUEST_TYPE_GETALLACTORS:
                retVal = REQUEST_TYPESTR_GETALLACTORS;
                break;                
            // Any code outside 110 to 115 returns a fixed text rather than null or an exception.
            // For example, 1 from another event family yields "Unknown request type", so callers
            // can log any int safely.
            default: 
                retVal = "Unknown request type"; 
                break;            
        }
        
        if (trace)
        {
            Message             traceMsg = new Message(CommonMessages.class, 
                    "security.common.METHOD_EXITED", 
                    new Object[] { "getReqTypeAsStr()", "(\"" + retVal + "\")" });
            traceMP.trace(7, traceMsg);                      
        }
        
        return retVal;
    }

    /**
     * Return a string containing the message name for this class.
     * 
     * @return The message name for the actor event class
     */
    @Override
    public String getMsgName() {
        MessageProducer     traceMP = MessageProducerFactory.getInstance().getMessageProducer();
        
        // Only an exit-style trace is written here, with no entry message, since the method just
        // returns a constant.
        if (traceMP.accepts(7))
        {
            Message             traceMsg = new Message(CommonMessages.class, 
                    "security.common.GET_SET_METHOD_EXITED",
                    new Object[] { "getMsgName()", "BaseActorEvent" });
            
            traceMP.trace(7, traceMsg); 
        }
        
        // The literal is returned regardless of the runtime subclass, unless a subclass overrides
        // this non-final method.
        return "BaseActorEvent";
    }
}
