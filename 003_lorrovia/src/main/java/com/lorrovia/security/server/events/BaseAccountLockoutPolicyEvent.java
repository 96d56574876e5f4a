package com.lorrovia.security.server.events;

import com.lorrovia.common.util.logging.Message;
import com.lorrovia.common.util.logging.MessageProducer;
import com.lorrovia.common.util.logging.MessageProducerFactory;
import com.lorrovia.security.common.CommonMessages;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.server.LawsonNetException;
import com.lorrovia.security.server.NetMessages;

/**
 * Security team base account lockout policy event class.
 * 
 */
public abstract class BaseAccountLockoutPolicyEvent extends BaseEvent {
    
    /** What string.  Used for versioning. */
    public static final String      WhatStr          = "@(#)$Header$";

    // ----------------------------------------------------------------
    // constants for request types
    // ----------------------------------------------------------------

    /** Get account lockout policy request type integer. */
    public static final int         REQUEST_TYPE_GETACCOUNTLOCKOUTPOLICY            = 1;

    // ---------------------------------------------------------------
    // constants for request type strings
    // ---------------------------------------------------------------
    
    /** Get account lockout policy request type string. */
    public static final String      REQUEST_TYPESTR_GETACCOUNTLOCKOUTPOLICY         = "GETACCOUNTLOCKOUTPOLICY";
    
    // ----------------------------------------------------------------
    // request attribute name constants
    // ----------------------------------------------------------------
    
    /** Account lockout policy name request attribute name. */
    public static final String      REQUEST_ATTRIBSTR_ACCOUNTLOCKOUTPOLICYNAME      = "ACCOUNTLOCKOUTPOLICYNAME";

    /**
     * Set the request type.  A <code>GeneralLawsonSecurityException</code> is thrown if the
     * passed in value is invalid.
     * 
     * @param val The type of request that this class supports
     * @exception GeneralLawsonSecurityException The selected request type value is invalid
     * @see #getReqType()
     */
    @Override
    public final void setReqType(String val) throws GeneralLawsonSecurityException {
        // The producer is fetched on every call and level 7 is tested once. Entry and exit
        // messages are built only when that level is accepted.
        MessageProducer     traceMP = MessageProducerFactory.getInstance().getMessageProducer();
        boolean             trace = traceMP.accepts(7);
        
        if (trace)
        {            
            Message             traceMsg = new Message(CommonMessages.class, 
                    "security.serverconnection.METHOD_ENTERED", new Object[]
                    {
                            "setReqType()",
                            "(val=" + (val == null ? "null" : ("\"" + val + "\"")) + ")"
                    });

            traceMP.trace(7, traceMsg);           
        }

        // The exit trace sits in finally, so it is written even when the value is rejected. In
        // that case it reports whatever _reqType held before the call, because a rejected value
        // never assigns it.
        try
        {           
            /* Set the request type */
            if (val != null && val.equalsIgnoreCase(REQUEST_TYPESTR_GETACCOUNTLOCKOUTPOLICY)) {
                // Matching ignores case, so "getAccountLockoutPolicy" also yields 1. Null is
                // tested first, so it falls into the exception branch instead of being
                // dereferenced.
                _reqType = REQUEST_TYPE_GETACCOUNTLOCKOUTPOLICY;
            }
            else {
                /* 
                 * Request type was invalid 
                 */
                throw new LawsonNetException(NetMessages.class, "BAD_REQUEST_TYPE", 
                        new Object[] { "(val=" + (val == null ? "null" : ("\"" + val + "\"")) + ")" });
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
     * @param lReqType Integer value for a request type.
     * @see #_reqType
     */
     @Override
     public final String getReqTypeAsStr(int lReqType) {
        // Every switch branch assigns retVal, so the method never returns null.
        String retVal = null;
        
        MessageProducer     traceMP = MessageProducerFactory.getInstance().getMessageProducer();
        boolean             trace = traceMP.accepts(7);
        
        if (trace)
        {            
            Message             traceMsg = new Message(CommonMessages.class, 
                    "security.serverconnection.METHOD_ENTERED", new Object[] { "getReqTypeAsStr()", "(" + lReqType + ")" });

            traceMP.trace(7, traceMsg);           
        }

        // An unmatched integer yields the fixed text "Unknown request type" rather than an
        // exception, so any value can be rendered, for example in trace output.
        switch (lReqType) {
            // The value 1 is also a request type in BaseAuthenDataEvent, so the integer is only
            // meaningful together with the event class that set it.
            case REQUEST_TYPE_GETACCOUNTLOCKOUTPOLICY: 
                retVal = REQUEST_TYPESTR_GETACCOUNTLOCKOUTPOLICY; 
                break;           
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
     * @return The message name of this class.
     */
    @Override
    public final String getMsgName() {
        // This method is final and returns a literal, so every subclass reports
        // "BaseAccountLockoutPolicyEvent" rather than its own class name.
        MessageProducer     traceMP = MessageProducerFactory.getInstance().getMessageProducer();
        
        if (traceMP.accepts(7))
        {
            Message             traceMsg = new Message(CommonMessages.class, 
                    "security.common.GET_SET_METHOD_EXITED", 
                    new Object[] { "getMsgName()", "BaseAccountLockoutPolicyEvent" });
            
            traceMP.trace(7, traceMsg);               
        }
        
        return "BaseAccountLockoutPolicyEvent";
    }
}
