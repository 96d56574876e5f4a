/*
 * Defines five request types for HTTP endpoint events, codes 11 to 15 with their upper-case
 * strings, and the names of eight request attributes. setReqType parses a case-insensitive string
 * into the inherited _reqType. For an unknown string it traces the current value at level 7 and
 * then throws LawsonNetException. getReqTypeAsStr maps a code back to its string. All three
 * methods are final, so subclasses cannot change the mapping or the reported name.
 */
package com.lorrovia.security.server.events;

import com.lorrovia.common.util.logging.Message;
import com.lorrovia.common.util.logging.MessageProducer;
import com.lorrovia.common.util.logging.MessageProducerFactory;
import com.lorrovia.security.common.CommonMessages;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.server.LawsonNetException;
import com.lorrovia.security.server.NetMessages;

public abstract class BaseHttpEndpointEvent extends BaseEvent
{
    public static final String              WhatStr = "@(#)$Header$"; 

    /**
     * Request Types.
     */
    public static final int REQUEST_TYPE_GETALLHTTPENDPOINTS    = 11;
    public static final int REQUEST_TYPE_ISSAMEHTTPENDPOINT     = 12;
    public static final int REQUEST_TYPE_GETHEPS_FORSERVICE     = 13;
    public static final int REQUEST_TYPE_GET_HEP_GROUP          = 14;
    public static final int REQUEST_TYPE_GETGROUPSFORHEP        = 15;

    /**
     * Request Type Strings
     */
    public static final String REQUEST_TYPESTR_GETALLHTTPENDPOINTS  = "GETALLHTTPENDPOINTS";
    public static final String REQUEST_TYPESTR_ISSAMEHTTPENDPOINT   = "ISSAMEHTTPENDPOINT";
    /**
     * Two spellings differ from their constant names: GETHEPS_FORSERVICE is matched as
     * "GETHTTPENDPOINTSFORSERVICE" and GET_HEP_GROUP as "GETHTTPENDPOINTGROUP".
     */
    public static final String REQUEST_TYPESTR_GETHEPS_FORSERVICE   = "GETHTTPENDPOINTSFORSERVICE";
    public static final String REQUEST_TYPESTR_GET_HEP_GROUP        = "GETHTTPENDPOINTGROUP";
    public static final String REQUEST_TYPESTR_GETGROUPSFORHEP      = "GETGROUPSFORHEP";
    
    /**
     * Request attribute names.
     */
    public static final String REQUEST_ATTRIBSTR_SERVICENAME        = "SERVICENAME";
    public static final String REQUEST_ATTRIBSTR_URL1               = "URL1";
    public static final String REQUEST_ATTRIBSTR_URL2               = "URL2";
    public static final String REQUEST_ATTRIBSTR_FORCEDBLOOKUP      = "FORCEDBLOOKUP";
    public static final String REQUEST_ATTRIBSTR_GROUP              = "GROUP";
    public static final String REQUEST_ATTRIBSTR_FQDN               = "FQDN";
    public static final String REQUEST_ATTRIBSTR_HTTPPORT           = "HTTPPORT";
    public static final String REQUEST_ATTRIBSTR_HTTPSPORT          = "HTTPSPORT";
    
    /**
     * Sets the request type from its string form; throws
     * LawsonNetException if the string is null or unknown.
     *
     * @param   val request type.
     */
    public final void setReqType(String val) throws GeneralLawsonSecurityException
    {
        MessageProducer     mp = MessageProducerFactory.getInstance().getMessageProducer();
        // The final else sets this flag rather than throwing, so the trace below still runs before
        // a bad value is rejected. Throwing directly from the else would skip that trace.
        boolean             valIsBadType = false;
        
        // Null is rejected first and without any trace, so equalsIgnoreCase is never called on
        // null.
        if (val == null)
        {
            throw new LawsonNetException (NetMessages.class, 
                                          "BAD_REQUEST_TYPE", 
                                          "(val=null)");
        }
        
        if (val.equalsIgnoreCase(REQUEST_TYPESTR_GETALLHTTPENDPOINTS))
        {
            _reqType = REQUEST_TYPE_GETALLHTTPENDPOINTS;
        }
        else if (val.equalsIgnoreCase(REQUEST_TYPESTR_ISSAMEHTTPENDPOINT))
        {
            _reqType = REQUEST_TYPE_ISSAMEHTTPENDPOINT;
        }
        else if (val.equalsIgnoreCase(REQUEST_TYPESTR_GETHEPS_FORSERVICE))
        {
            _reqType = REQUEST_TYPE_GETHEPS_FORSERVICE;
        }
        else if (val.equalsIgnoreCase(REQUEST_TYPESTR_GET_HEP_GROUP))
        {
            _reqType = REQUEST_TYPE_GET_HEP_GROUP;
        }
        else if (val.equalsIgnoreCase(REQUEST_TYPESTR_GETGROUPSFORHEP))
        {
            _reqType = REQUEST_TYPE_GETGROUPSFORHEP;
        }
        else
        {
            valIsBadType = true;
        }
        
        // Traced for matched and unmatched strings alike. For an unknown string _reqType is
        // unchanged, so the trace shows the earlier value.
        if (mp.accepts(7))
        {
            Message msg = new Message (CommonMessages.class, 
                                       "security.common.GET_SET_METHOD_EXITED", 
                                       new Object[]{"setReqType()", 
                                                    "(" + _reqType + ")"});
            mp.trace(7, msg);
        }

        // Thrown only after tracing. _reqType was not touched, so the event keeps its previous
        // request type.
        if (valIsBadType)
        {
            throw new LawsonNetException (NetMessages.class, 
                                          "BAD_REQUEST_TYPE", 
                                          "(val=\"" + val + "\")");
        }
    }
    
    /**
     * Returns the string representation of the request type.
     * 
     * @param reqType request type
     * @return String request type
     */
    public final String getReqTypeAsStr(int reqType) 
    {
        // Looks up the argument only. Unknown codes such as 10 or 16 give "Unknown request type",
        // never null or an exception.
        String                 retVal = null;
        MessageProducer        mp     = MessageProducerFactory.getInstance().getMessageProducer();
        
        switch (reqType)
        {
            case REQUEST_TYPE_GETALLHTTPENDPOINTS:
                retVal = REQUEST_TYPESTR_GETALLHTTPENDPOINTS;
                break;
            case REQUEST_TYPE_ISSAMEHTTPENDPOINT:
                retVal = REQUEST_TYPESTR_ISSAMEHTTPENDPOINT;
                break;
            case REQUEST_TYPE_GETHEPS_FORSERVICE:
                retVal = REQUEST_TYPESTR_GETHEPS_FORSERVICE;
                break;
            case REQUEST_TYPE_GET_HEP_GROUP:
                retVal = REQUEST_TYPESTR_GET_HEP_GROUP;
                break;
            case REQUEST_TYPE_GETGROUPSFORHEP:
                retVal = REQUEST_TYPESTR_GETGROUPSFORHEP;
                break;
            default:
                retVal = "Unknown request type";
                break;
        }
        
        if (mp.accepts(7))
        {
            Message msg = new Message (CommonMessages.class,
                                       "security.common.GET_SET_METHOD_EXITED",
                                       new Object[] {"getReqTypeAsStr()", 
                                                     "(\"" + retVal + "\")"});
            mp.trace(7, msg);
        }
        
        return retVal;
    }
    
    /**
     * Reports the fixed class name, tracing it at level 7 when that level is accepted.
     */
    public final String getMsgName()
    {
        MessageProducer msgProd = MessageProducerFactory.getInstance().getMessageProducer(); 
        
        if (msgProd.accepts (7))
        {
            Message msg = new Message (CommonMessages.class, 
                                       "security.common.GET_SET_METHOD_EXITED", 
                                       new Object[]{"getMsgName()","BaseHttpEndpointEvent"});
            msgProd.trace (7, msg);
        }
        return "BaseHttpEndpointEvent";
    }
}
