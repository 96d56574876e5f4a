package com.lorrovia.security.server.events;

import com.lorrovia.common.util.logging.Message;
import com.lorrovia.common.util.logging.MessageProducer;
import com.lorrovia.common.util.logging.MessageProducerFactory;
import com.lorrovia.security.common.CommonMessages;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.server.LawsonNetException;
import com.lorrovia.security.server.NetMessages;

/**
 * Security team base authentication data class.
 * 
 */
public abstract class BaseAuthenDataEvent extends BaseEvent {
    
    /** What string.  Used for versioning. */
    public static final String      WhatStr                         = "@(#)$Header$";

    // ---------------------------------------------------------------
    // constants for request type integers
    // ---------------------------------------------------------------

    /** Get authentication data request type integer. */
    public static final int         REQUEST_TYPE_GETAUTHENDATA                      = 1;

    /** Get authentication data as string request type integer. */
    public static final int         REQUEST_TYPE_GETAUTHENDATAASSTRING              = 2;

    /** Get authentication data as XML string request type integer. */
    public static final int         REQUEST_TYPE_GETAUTHENDATAASXMLSTRING           = 3;
    
    /** Get transfer token request type integer. */
    public static final int         REQUEST_TYPE_GETXFERTOKEN                       = 4;

    /** Validate transfer token request type integer. */
    public static final int         REQUEST_TYPE_VALIDATEXFERTOKEN                  = 5;

    /** Get TS data request type integer. */
    public static final int         REQUEST_TYPE_GETTSDATA                          = 6;
    
    /** Get server time request type integer. */
    public static final int         REQUEST_TYPE_GETSERVERTIME                      = 7;
    
    /** Get Transient keys request type integer. */
    public static final int			REQUEST_TYPE_GETTRANSIENTKEYS					= 8;
    
    /** Validate Admin Password request type integer. */
    public static final int			REQUEST_TYPE_VALIDATEADMINPASSWORD				= 9;

    // ---------------------------------------------------------------
    // constants for request type strings
    // ---------------------------------------------------------------
    
    /** Get authentication data request type string. */
    public static final String      REQUEST_TYPESTR_GETAUTHENDATA                   = "GETAUTHENDATA";

    /** Get authentication data as string request type string. */
    public static final String      REQUEST_TYPESTR_GETAUTHENDATAASSTRING           = "GETAUTHENDATAASSTRING";
    
    /** Get authentication data as XML string request type string. */
    public static final String      REQUEST_TYPESTR_GETAUTHENDATAASXMLSTRING        = "GETAUTHENDATAASXMLSTRING";

    /** Get transfer token request type string. */
    public static final String      REQUEST_TYPESTR_GETXFERTOKEN                    = "GETXFERTOKEN";

    /** Validate transfer token request type string. */
    public static final String      REQUEST_TYPESTR_VALIDATEXFERTOKEN               = "VALIDATEXFERTOKEN";

    /** Get TS data request type string. */
    public static final String      REQUEST_TYPESTR_GETTSDATA                       = "GETTSDATA";
    
    /** Get server time request type string. */
    public static final String      REQUEST_TYPESTR_GETSERVERTIME                   = "GETSERVERTIME";
    
    /** Get Transient keys request type string. */
    public static final String      REQUEST_TYPESTR_GETTRANSIENTKEYS                = "GETTRANSIENTKEYS";
    
    
    /** Validate Admin Password request type string. */
    public static final String      REQUEST_TYPESTR_VALIDATEADMINPASSWORD			= "VALIDATEADMINPASSWORD";
    
    // ---------------------------------------------------------------
    // Transfer token event attribute/tag string constants
    // ---------------------------------------------------------------
    
    /** Xfer user id attribute string. */
    public static final String      XFER_USER                       = "XFER_USER";
    
    /** Xfer session id attribute string. */
    public static final String      XFER_SESSIONID                  = "XFER_SESSIONID";
    
    /** Xfer endpoint address attribute string. */
    public static final String      XFER_ENDPOINTADDRESS            = "XFER_ENDPOINTADDRESS";

    /** Xfer token attribute string. */
    public static final String      XFER_TOKEN                      = "XFER_TOKEN";

    /** Admin password name value pair tag */
    public static final String		ADMIN_PASS						= "ADMIN_PASS";
    
    /**
     * Set the request type.  A <code>GeneralLawsonSecurityException</code> is thrown if the
     * passed in value is invalid.
     * 
     * @param val The type of request that this class supports
     * @exception GeneralLawsonSecurityException The selected request type value is invalid
     * @see #getReqType()
     */
    @Override
    public void setReqType(String val) throws GeneralLawsonSecurityException {
        // Level 7 is checked once, and the result gates both the entry and the exit message.
        MessageProducer     traceMP = MessageProducerFactory.getInstance().getMessageProducer();
        boolean             trace = traceMP.accepts(7);
        
        if (trace)
        {            
            Message             traceMsg = new Message(CommonMessages.class, 
                    "security.serverconnection.METHOD_ENTERED", new Object[]
                    {
                            "setReqType()",
                            "(" + (val == null ? "null" : ("\"" + val + "\"")) + ")"
                    });

            traceMP.trace(7, traceMsg);           
        }
        
        // The finally block traces the exit whether or not an exception is thrown. After a
        // rejection it shows the prior _reqType, since no branch assigns it before throwing.
        try
        {
            // Null is handled separately because every test below calls equalsIgnoreCase on val.
            // Null and unknown strings raise the same BAD_REQUEST_TYPE error.
            if (val != null)
            {
                
                /*
                 * Authentication data event request types
                 */
                if (val.equalsIgnoreCase(REQUEST_TYPESTR_GETAUTHENDATA)) {
                    // equalsIgnoreCase compares whole strings, so "GETAUTHENDATA" never matches
                    // the longer "GETAUTHENDATAASSTRING". The order of these tests therefore does
                    // not matter. Case is ignored, so "getServerTime" yields 7.
                    _reqType = REQUEST_TYPE_GETAUTHENDATA;
                }
                else if (val.equalsIgnoreCase(REQUEST_TYPESTR_GETAUTHENDATAASSTRING)) {
                    _reqType = REQUEST_TYPE_GETAUTHENDATAASSTRING;
                }
                else if (val.equalsIgnoreCase(REQUEST_TYPESTR_GETAUTHENDATAASXMLSTRING)) {
                    _reqType = REQUEST_TYPE_GETAUTHENDATAASXMLSTRING;
                }
                /*
                 * Transfer token event request type
                 */
                else if (val.equalsIgnoreCase(REQUEST_TYPESTR_GETXFERTOKEN)) {
                    // The transfer token types share this class and its 1 to 9 numbering. A new
                    // type needs an unused integer here and a matching case in getReqTypeAsStr.
                    _reqType = REQUEST_TYPE_GETXFERTOKEN;
                }
                else if (val.equalsIgnoreCase(REQUEST_TYPESTR_VALIDATEXFERTOKEN)) {
                    _reqType = REQUEST_TYPE_VALIDATEXFERTOKEN;
                }
                else if (val.equalsIgnoreCase(REQUEST_TYPESTR_GETTSDATA)) {
                    _reqType = REQUEST_TYPE_GETTSDATA;
                }
                else if (val.equalsIgnoreCase(REQUEST_TYPESTR_GETSERVERTIME)) {
                    _reqType = REQUEST_TYPE_GETSERVERTIME;
                }
                else if (val.equalsIgnoreCase(REQUEST_TYPESTR_GETTRANSIENTKEYS)) {
                    _reqType = REQUEST_TYPE_GETTRANSIENTKEYS;
                }
                else if (val.equalsIgnoreCase(REQUEST_TYPESTR_VALIDATEADMINPASSWORD)) {
                    // This is the last recognised name. Anything else, such as a request name
                    // belonging to another event class, falls through to the exception.
                    _reqType = REQUEST_TYPE_VALIDATEADMINPASSWORD;
                }                
                else
                {
                    /* 
                     * Request type was invalid 
                     */
                    throw new LawsonNetException(NetMessages.class, "BAD_REQUEST_TYPE", 
                            new Object[] { "(val=" + (val == null ? "null" : ("\"" + val + "\"")) + ")" });
                }
            }
            else
            {   
                /* 
                 * Request type was invalid 
                 */
                throw new LawsonNetException(NetMessages.class, "BAD_REQUEST_TYPE", 
                        new Object[] { "(val=" + (val == null ? "null" : ("\"" + val + "\"")) + ")" });
            }
        }
        finally {
            // Even when the exception propagates, this trace records the value of _reqType as it
            // stands.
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
    public String getReqTypeAsStr(int lReqType) {
        // Every path through the switch assigns retVal, so the result is never null.
        String retVal = null;
        
        MessageProducer     traceMP = MessageProducerFactory.getInstance().getMessageProducer();
        boolean             trace = traceMP.accepts(7);
        
        if (trace)
        {            
            Message             traceMsg = new Message(CommonMessages.class, 
                    "security.serverconnection.METHOD_ENTERED", new Object[] 
                    { "getReqTypeAsStr", "(" + lReqType + ")" });

            traceMP.trace(7, traceMsg);           
        }

        // Codes 1 to 9 overlap with other event classes (BaseAccountLockoutPolicyEvent also uses
        // 1), so a code is interpreted only against this class's list. Unmatched codes return
        // "Unknown request type" without throwing.
        switch (lReqType) {
            /* Authentication data event request types */
            case REQUEST_TYPE_GETAUTHENDATA: 
                retVal = REQUEST_TYPESTR_GETAUTHENDATA; 
                break;
            case REQUEST_TYPE_GETAUTHENDATAASSTRING: 
                retVal = REQUEST_TYPESTR_GETAUTHENDATAASSTRING; 
                break;
            case REQUEST_TYPE_GETAUTHENDATAASXMLSTRING: 
                retVal = REQUEST_TYPESTR_GETAUTHENDATAASXMLSTRING; 
                break;
                
            /* Transfer Token event request types */
            case REQUEST_TYPE_GETXFERTOKEN: 
                retVal = REQUEST_TYPESTR_GETXFERTOKEN; 
                break;
            case REQUEST_TYPE_VALIDATEXFERTOKEN: 
                retVal = REQUEST_TYPESTR_VALIDATEXFERTOKEN; 
                break;
            case REQUEST_TYPE_GETTSDATA: 
                retVal = REQUEST_TYPESTR_GETTSDATA; 
                break;   
            case REQUEST_TYPE_GETSERVERTIME: 
                retVal = REQUEST_TYPESTR_GETSERVERTIME; 
                break;                
            // Codes 8 and 9 must stay in step with the string mapping in setReqType, or a value
            // set there would render as unknown here.
            case REQUEST_TYPE_GETTRANSIENTKEYS: 
                retVal = REQUEST_TYPESTR_GETTRANSIENTKEYS; 
                break;   
            case REQUEST_TYPE_VALIDATEADMINPASSWORD: 
                retVal = REQUEST_TYPESTR_VALIDATEADMINPASSWORD; 
                break;                
            default: 
                retVal = "Unknown request type"; 
                break;            
        }
        
        if (trace)
        {
            Message             traceMsg = new Message(CommonMessages.class, 
                "security.common.METHOD_EXITED",
                new Object[] { "getReqTypeAsStr", "(" + (retVal == null ? "null" : ("\"" + retVal + "\"")) + ")" });
            traceMP.trace(7, traceMsg);                      
        }
        
        // The result is one of the request type strings or the fixed unknown text.
        return retVal;
    }

    /**
     * Return a string containing the message name for this class.
     * 
     * @return The message name.
     */
    @Override
    public String getMsgName() {
        // The name is a literal rather than derived from the runtime class, so subclasses that do
        // not override this method report "BaseAuthenDataEvent".
        MessageProducer     traceMP = MessageProducerFactory.getInstance().getMessageProducer();
        
        if (traceMP.accepts(7))
        {
            Message             traceMsg = new Message(CommonMessages.class, 
                    "security.common.GET_SET_METHOD_EXITED",
                    new Object[] { "getMsgName()", "BaseAuthenDataEvent" });
            
            traceMP.trace(7, traceMsg);               
        }
        
        // This string is returned unchanged whether or not tracing is enabled.
        return "BaseAuthenDataEvent";
    }
}
