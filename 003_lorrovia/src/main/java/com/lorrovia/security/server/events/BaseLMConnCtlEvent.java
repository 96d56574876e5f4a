/*
 * Maps the two connection-control request names, NEW and CLOSE, to codes 1 and 2 and back. Each
 * step is traced at level 7 when the message producer accepts it. setReqType stores the code in
 * the inherited _reqType field, and getReqTypeAsStr decodes any code passed in. ignoreIdForReqType
 * returns true for both known types. Codes 1 and 2 stand for other requests in sibling event
 * families, so decoding belongs to this class.
 */
package com.lorrovia.security.server.events;

import com.lorrovia.common.util.logging.Message;
import com.lorrovia.common.util.logging.MessageProducer;
import com.lorrovia.common.util.logging.MessageProducerFactory;
import com.lorrovia.security.common.CommonMessages;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.server.LawsonNetException;
import com.lorrovia.security.server.NetMessages;

public abstract class BaseLMConnCtlEvent extends BaseEvent
{
    public static final String WhatStr = "@(#)$Header$";

    public BaseLMConnCtlEvent()
    {
        super();
    }

    public static final int REQUEST_TYPE_NEW = 1;
    public static final int REQUEST_TYPE_CLOSE = 2;

    public static final String REQUEST_TYPESTR_NEW = "NEW";
    public static final String REQUEST_TYPESTR_CLOSE = "CLOSE";

    /**
     * Returns true for both codes this class defines and false for any other, e.g. 2 gives true
     * and 3 gives false; it has package access, so only classes in this package can call it.
     */
    @Override
    final boolean ignoreIdForReqType(int reqType)
    {
        boolean retVal = false;

        switch (reqType)
            {
            case REQUEST_TYPE_CLOSE:
            case REQUEST_TYPE_NEW:
                retVal = true;
                break;
            }

        return retVal;
    }

  public final void setReqType(String val) throws GeneralLawsonSecurityException
  {
    MessageProducer mp = MessageProducerFactory.getInstance().getMessageProducer();
    // Asked once and reused in the finally block, so the entry and exit traces follow the same
    // answer.
    boolean traceLogging = mp.accepts(7);
    if (traceLogging)
        {
            Message msg = new Message(CommonMessages.class, "security.serverconnection.METHOD_ENTERED",
                                      new Object[] {"setReqType()", "(" + ((val == null) ? "null" : ("\"" + val + "\"")) + ")"});
            mp.trace(7, msg);      
        }
    // Matching ignores case, so "close" sets code 2. Null or any other name throws a net exception
    // keyed BAD_REQUEST_TYPE, with the value quoted.
    try {
      if (val != null)
        {
          if (val.equalsIgnoreCase(REQUEST_TYPESTR_NEW))
            _reqType = REQUEST_TYPE_NEW;
          else if (val.equalsIgnoreCase(REQUEST_TYPESTR_CLOSE))
            _reqType = REQUEST_TYPE_CLOSE;
          else
            throw new LawsonNetException(NetMessages.class, "BAD_REQUEST_TYPE", new Object[] { "(val=" + ((val == null) ? "null" : ("\"" + val + "\"")) + ")" });

        }
      else
        throw new LawsonNetException(NetMessages.class, "BAD_REQUEST_TYPE", new Object[] { "(val=" + ((val == null) ? "null" : ("\"" + val + "\"")) + ")" });
    } finally {
      
      // Runs after success and after failure alike; because it prints _reqType, a rejected value
      // logs whatever code was stored before the call.
      if (traceLogging)
        {
          Message msg = new Message(CommonMessages.class, "security.common.METHOD_EXITED",
                                    new Object[] {"setReqType()", "(" + _reqType + ")"});
          mp.trace(7, msg);      
        }
    }
  }

    /**
     * Decodes the argument, returning "unknown request type" for anything but 1 or 2, then traces
     * the quoted result.
     */
    public final String getReqTypeAsStr(int reqType)
    {
        String retVal = null;

    switch (reqType)
            {
            case REQUEST_TYPE_NEW:
                retVal = REQUEST_TYPESTR_NEW;
                break;
            case REQUEST_TYPE_CLOSE:
                retVal = REQUEST_TYPESTR_CLOSE;
                break;
            default:
                retVal = "unknown request type";
            }

    MessageProducer mp = MessageProducerFactory.getInstance().getMessageProducer();
    if (mp.accepts(7))
      {
        Message msg = new Message(CommonMessages.class, "security.common.GET_SET_METHOD_EXITED",
                                  new Object[] {"getReqTypeAsStr()", "(\"" + retVal + "\")"});
        mp.trace(7, msg);      
      }
        return retVal;
    }

  /**
   * False here but overridable; the trace records the returned value as a string.
   */
  public boolean isProdProfRequired()
  {
    boolean prodProfReq = false;

    MessageProducer mp = MessageProducerFactory.getInstance().getMessageProducer();
    if (mp.accepts(7))
      {
        Message msg = new Message(CommonMessages.class, "security.common.GET_SET_METHOD_EXITED",
                                  new Object[] {"isProdProfRequired()", new Boolean(prodProfReq).toString()});
        mp.trace(7, msg);      
      }

    return prodProfReq;
  }

  /**
   * Returns the fixed base-class name, tracing first when level 7 is accepted.
   */
  public String getMsgName()
  {
    MessageProducer mp = MessageProducerFactory.getInstance().getMessageProducer();
    if (mp.accepts(7))
      {
        Message msg = new Message (com.lorrovia.security.common.CommonMessages.class, "security.common.GET_SET_METHOD_EXITED", 
                                   new Object[]{"getMsgName()", "BaseLMConnCtlEvent"});
        mp.trace(7, msg);      
      }
    return "BaseLMConnCtlEvent";
  }
}
