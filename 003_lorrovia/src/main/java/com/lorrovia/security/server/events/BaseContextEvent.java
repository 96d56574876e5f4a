/*
 * Defines the request-type vocabulary for context events: five int codes, their matching
 * upper-case strings, and three request attribute names, plus conversions between code and string.
 * setReqType parses a case-insensitive string into the inherited _reqType field, or throws
 * LawsonNetException. getReqTypeAsStr maps a code back to its string, so a code set from a string
 * converts back to the canonical spelling. Each method first checks whether the message producer
 * accepts level 7, and builds and emits its trace messages only then. getMsgName reports the fixed
 * name of this base class.
 */
package com.lorrovia.security.server.events;

import com.lorrovia.common.util.logging.Message;
import com.lorrovia.common.util.logging.MessageProducer;
import com.lorrovia.common.util.logging.MessageProducerFactory;
import com.lorrovia.security.common.CommonMessages;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.server.LawsonNetException;
import com.lorrovia.security.server.NetMessages;

public abstract class BaseContextEvent extends BaseEvent
{
   public	static final String WhatStr = "@(#)$Header$";
    
    // Request types
 
    public static final int REQUEST_TYPE_SETPROXYUSERONCTX                  = 1;
    public static final int REQUEST_TYPE_ISPROXYCTX                         = 2;
    public static final int REQUEST_TYPE_REMOVEPROXYUSERFROMCTX             = 3;
    public static final int REQUEST_TYPE_ADDACTIONLISTENERTOUSERCTX         = 4;
    public static final int REQUEST_TYPE_REMOVEACTIONLISTENERFROMUSERCTX    = 5;

    // Request type strings
    
    public static final String REQUEST_TYPESTR_SETPROXYUSERONCTXSTRING                  = "SETPROXYUSERONCTXSTRING";
    public static final String REQUEST_TYPESTR_ISPROXYCTXSTRING                         = "ISPROXYCTXSTRING";
    public static final String REQUEST_TYPESTR_REMOVEPROXYUSERFROMCTXSTRING             = "REMOVEPROXYUSERFROMCTXSTRING";
    public static final String REQUEST_TYPESTR_ADDACTIONLISTENERTOUSERCTX               = "ADDACTIONLISTENERTOUSERCTX";
    public static final String REQUEST_TYPESTR_REMOVEACTIONLISTENERFROMUSERCTX          = "REMOVEACTIONLISTENERFROMUSERCTX";
    
    /**
     * Request attribute names.
     */
  
    public static final String REQUEST_ATTRIBSTR_DATACTX                        = "DATACONTEXT";
    public static final String REQUEST_ATTRIBSTR_ACTIONLISTENER                 = "ACTIONLISTENER";
    public static final String REQUEST_ATTRIBSTR_PROXYUSER                      = "PROXYUSER";
    
    
    /**
     * Set the request Type based on String 
     */

    public void setReqType(String val) throws
    GeneralLawsonSecurityException
    {
        // The producer is fetched once and the level 7 check is cached in isTraceOn, so for one
        // call the entry and exit traces are either both built or both skipped.
        MessageProducer			mp          = MessageProducerFactory.getInstance().getMessageProducer();
        boolean					isTraceOn   = mp.accepts(7);
        Message					msg         = null;
        
        if (isTraceOn)
        {
            msg = new Message (CommonMessages.class, 
                               "security.serverconnection.METHOD_ENTERED", 
                               new Object[]{"setReqType()", 
                    "(" + (val == null ? "null" : "\"" + val + "\"") + ")"});
            mp.trace(7, msg);
        }
        try
        {
            // A null value skips every comparison and falls to the throw below, as does any string
            // matching none of the five names. Each match sets _reqType and returns at once.
            if (val != null)
            {
                if (val.equalsIgnoreCase(REQUEST_TYPESTR_SETPROXYUSERONCTXSTRING))
                {
                    _reqType = REQUEST_TYPE_SETPROXYUSERONCTX;
                    return;
                }
             
                else 
                    if (val.equalsIgnoreCase(REQUEST_TYPESTR_ISPROXYCTXSTRING))
                    {
                        _reqType = REQUEST_TYPE_ISPROXYCTX;
                        return;
                    }
                    else 
                        if (val.equalsIgnoreCase(REQUEST_TYPESTR_REMOVEPROXYUSERFROMCTXSTRING))
                        {
                            _reqType = REQUEST_TYPE_REMOVEPROXYUSERFROMCTX;
                            return;
                        }
                        else if (val.equalsIgnoreCase(REQUEST_TYPESTR_ADDACTIONLISTENERTOUSERCTX))
                        {
                            _reqType = REQUEST_TYPE_ADDACTIONLISTENERTOUSERCTX;
                            return;
                            
                        }
                        else if(val.equalsIgnoreCase(REQUEST_TYPESTR_REMOVEACTIONLISTENERFROMUSERCTX))
                        {
                            _reqType = REQUEST_TYPE_REMOVEACTIONLISTENERFROMUSERCTX;
                            return;
                        }
                
                   
                
            }
            // Reached only for a null or unknown string. _reqType keeps the value it had before,
            // and the exception is not caught in this method.
            throw new LawsonNetException (NetMessages.class, "BAD_REQUEST_TYPE", 
                                          new Object[]{"(val=" + (val == null ? "null" : "\"" + val + "\"") + ")"});
        }
        
        
        finally
        {
            // Runs on both a normal return and the throw, so whenever tracing is on the exit trace
            // shows _reqType. After a rejected string that is the earlier value, not a new one.
            if (isTraceOn)
            {
                msg = new Message (CommonMessages.class, 
                                   "security.common.METHOD_EXITED", 
                                   new Object[]{"setReqType()", 
                                                "(" + _reqType + ")"});
                mp.trace(7, msg);
            }
        }
    }

    /**
     * Looks up the argument, not _reqType, and raises no exception. An unknown code such as 0 or 6
     * yields the text "Unknown request type" instead of null.
     */
    public String getReqTypeAsStr(int lReqType)
    {
        String                      retVal      = null;
        MessageProducer             mp      	= MessageProducerFactory.getInstance().getMessageProducer();
        boolean                     isTraceOn   = mp.accepts (7);
        Message                     msg     	= null;
        
        if (isTraceOn)
        {
            msg = new Message (CommonMessages.class,
                               "security.serverconnection.METHOD_ENTERED",
                               new Object[]{"getReqTypeAsStr", "(" + lReqType + ")"});
            mp.trace (7, msg);
        }
        switch (lReqType)
        {
            case REQUEST_TYPE_SETPROXYUSERONCTX:
                retVal = REQUEST_TYPESTR_SETPROXYUSERONCTXSTRING;
                break;
            case REQUEST_TYPE_ISPROXYCTX:
                retVal = REQUEST_TYPESTR_ISPROXYCTXSTRING;
                break;
            case REQUEST_TYPE_REMOVEPROXYUSERFROMCTX:
                retVal = REQUEST_TYPESTR_REMOVEPROXYUSERFROMCTXSTRING;
                break;
            case REQUEST_TYPE_ADDACTIONLISTENERTOUSERCTX:
                retVal = REQUEST_TYPESTR_ADDACTIONLISTENERTOUSERCTX;
                break;
            case REQUEST_TYPE_REMOVEACTIONLISTENERFROMUSERCTX:
                retVal = REQUEST_TYPESTR_REMOVEACTIONLISTENERFROMUSERCTX;
                break;
             default:
                retVal = "Unknown request type";
            break;
        }

        if (isTraceOn)
        {
            msg = new Message (CommonMessages.class,
                               "security.common.METHOD_EXITED",
                               new Object[]{"getReqTypeAsStr",
                                            "(" + (retVal == null ? "null" : "\"" + retVal + "\"") + ")"});
            mp.trace (7, msg);
        }
        return retVal;
    }

    /**
     * Returns the fixed name of this class, tracing it at level 7 first when that level is
     * accepted.
     */
    public String getMsgName()
    {
        MessageProducer mp = MessageProducerFactory.getInstance().getMessageProducer();
        
        if (mp.accepts (7))
        {
            Message   msg = new Message (CommonMessages.class,
                                         "security.common.GET_SET_METHOD_EXITED",
                                         new Object[]{"getMsgName()", 
                                                      "BaseContextEvent"});
            mp.trace (7, msg);
        }
        return "BaseContextEvent";
    }
}
