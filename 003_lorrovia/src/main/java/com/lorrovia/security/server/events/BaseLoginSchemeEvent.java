/*
 * Handles the single request type GETLOGINSCHEME, code 41. It converts between that name and code
 * and reports it as a type for which the id is ignored. setReqType stores the code in the
 * inherited _reqType field, and getReqTypeAsStr decodes any code given to it. Each emits a level-7
 * trace when the message producer accepts it. The LOGINSCHEME attribute name is defined alongside.
 */
package com.lorrovia.security.server.events;

import com.lorrovia.common.util.logging.Message;
import com.lorrovia.common.util.logging.MessageProducer;
import com.lorrovia.common.util.logging.MessageProducerFactory;
import com.lorrovia.security.common.CommonMessages;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.server.LawsonNetException;
import com.lorrovia.security.server.NetMessages;

public abstract class BaseLoginSchemeEvent extends BaseEvent
{
  public static final String WhatStr = "@(#)$Header$";

  protected BaseLoginSchemeEvent()
  {
    super();
  }

  /**
   * Request types.
   */
  public static final int REQUEST_TYPE_GETLOGINSCHEME = 41;

  /**
   * Task request type.
   */
  public static final String REQUEST_TYPESTR_GETLOGINSCHEME = "GETLOGINSCHEME";

  public static final String REQUEST_ATTRIBSTR_LOGINSCHEME = "LOGINSCHEME";

  public final void setReqType(String val) throws GeneralLawsonSecurityException
  {
    MessageProducer mp = MessageProducerFactory.getInstance().getMessageProducer();
    // Read before validation, so the finally block traces the original argument, quoted, on
    // success and on exception alike.
    boolean traceLogging = mp.accepts(7);
    try
    {
      // Null, and any name other than GETLOGINSCHEME compared case-insensitively, both throw a net
      // exception keyed BAD_REQUEST_TYPE; _reqType then keeps its previous value.
      if (val == null)
        throw new LawsonNetException(NetMessages.class, "BAD_REQUEST_TYPE", new Object[] { "(val=" + ((val == null) ? "null" : ("\"" + val + "\"")) + ")" });
      if (val.equalsIgnoreCase(REQUEST_TYPESTR_GETLOGINSCHEME))
        _reqType = REQUEST_TYPE_GETLOGINSCHEME;
      else
        throw new LawsonNetException(NetMessages.class, "BAD_REQUEST_TYPE", new String("(val=" + ((val == null) ? "null" : ("\"" + val + "\"")) + ")"));
    }
    finally
    {
      if (traceLogging)
      {
        Message msg = new Message (com.lorrovia.security.common.CommonMessages.class,
          "security.common.GET_SET_METHOD_EXITED", new Object[] {"setReqType()", "(" + ((val == null) ? "null" : ("\"" + val + "\"")) + ")"});
        mp.trace(7, msg);      
      }
    }
  }

  /**
   * Returns "GETLOGINSCHEME" for 41 and "Unknown request type" for anything else; the trace shows
   * the numeric input, not the result.
   */
  public final String getReqTypeAsStr(int lReqType)
  {
    String retVal = null;
    MessageProducer mp = MessageProducerFactory.getInstance().getMessageProducer();
    
    switch (lReqType)
    {
    case REQUEST_TYPE_GETLOGINSCHEME:
        retVal = REQUEST_TYPESTR_GETLOGINSCHEME;
        break;
    default:
        retVal = "Unknown request type";
    }
    if (mp.accepts(7))
      {
        Message msg = new Message (com.lorrovia.security.common.CommonMessages.class, "security.common.GET_SET_METHOD_EXITED", 
                                   new Object[]{"getReqTypeAsStr()", "(" + lReqType + ")"});
        mp.trace(7, msg);      
      }

    return retVal;
  }

  /**
   * Final, so every subclass reports this same name.
   */
  public final String getMsgName()
  {
    MessageProducer mp = MessageProducerFactory.getInstance().getMessageProducer();
    if (mp.accepts(7))
      {
        Message msg = new Message (com.lorrovia.security.common.CommonMessages.class, "security.common.GET_SET_METHOD_EXITED", 
                                   new Object[]{"getMsgName()", "BaseLoginSchemeEvent"});
        mp.trace(7, msg);      
      }
    return "BaseLoginSchemeEvent";
  }

  /**
   * True only for code 41; every other code, such as 0 or 42, gives false.
   */
  final protected boolean ignoreIdForReqType(int lReqType)
  {
    boolean retVal = false;

    switch (lReqType)
    {
    case REQUEST_TYPE_GETLOGINSCHEME:
        retVal = true;
    }

    return retVal;
  }
}
