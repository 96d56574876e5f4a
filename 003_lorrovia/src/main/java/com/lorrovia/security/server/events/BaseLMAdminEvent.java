/*
 * Maps the eight administrative request names, STOP through CLEANAUDIT, to integer codes 1 to 8
 * and back. It also holds two string settings, one for security checking and one for access.
 * setReqType stores the code in the inherited _reqType field or throws on any other name, while
 * getReqTypeAsStr decodes whatever code it is given, so a name survives a round trip apart from
 * its case. The same numbers are used by sibling event classes for other requests, so a code must
 * be decoded by the class that produced it. getMsgName and isProdProfRequired are not final and
 * can be overridden.
 */
package com.lorrovia.security.server.events;

import com.lorrovia.common.util.logging.Message;
import com.lorrovia.common.util.logging.MessageProducer;
import com.lorrovia.common.util.logging.MessageProducerFactory;
import com.lorrovia.security.common.CommonMessages;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;

public abstract class BaseLMAdminEvent extends BaseEvent
{
    public static final String WhatStr = "@(#)$Header$";

    public BaseLMAdminEvent()
    {
        super();
    }

    /**
     * Starts as "ON"; setSecurityChecking replaces it with any string, null included, without
     * checking it.
     */
    protected String securityChecking = "ON";
    /**
     * Starts as "NO_ACCESS" and is read back through allowAll, not a getter named after the field;
     * setAllow stores any value unchecked.
     */
    protected String allow = "NO_ACCESS";

    /**
     * Standard request types.
     */
    public static final int REQUEST_TYPE_STOP = 1;
    public static final int REQUEST_TYPE_SECOFF = 2;
    public static final int REQUEST_TYPE_LSTINST = 3;
    public static final int REQUEST_TYPE_SECCHK = 4;
    public static final int REQUEST_TYPE_GETCHK = 5;
    public static final int REQUEST_TYPE_RFRSHCACHE = 6;
    public static final int REQUEST_TYPE_PING = 7;
    public static final int REQUEST_TYPE_CLEANAUDIT = 8;

    /**
     * Matched case-insensitively by setReqType, so "ping" and "PING" both select code 7, but
     * getReqTypeAsStr always returns these upper-case forms; adding a type means extending both
     * methods and both constant lists.
     */
    public static final String REQUEST_TYPESTR_STOP = "STOP";
    public static final String REQUEST_TYPESTR_SECOFF = "SECOFF";
    public static final String REQUEST_TYPESTR_LSTINST = "LSTINST";
    public static final String REQUEST_TYPESTR_SECCHK = "SECCHK";
    public static final String REQUEST_TYPESTR_GETCHK = "GETCHK";
    public static final String REQUEST_TYPESTR_RFRSHCACHE = "RFRSHCACHE";
    public static final String REQUEST_TYPESTR_PING = "PING";
    public static final String REQUEST_TYPESTR_CLEANAUDIT = "CLEANAUDIT";

    public final String getSecurityChecking()
    {
        return securityChecking;
    }

    public final void setSecurityChecking(String val)
    {
        securityChecking = val;
    }

    public final String allowAll()
    {
        return allow;
    }

    public final void setAllow(String val)
    {
        allow = val;
    }

    /**
     * Compares val against each name in turn with equalsIgnoreCase and sets _reqType on the first
     * match, e.g. "SecChk" gives 4. Null or an unlisted name throws a security exception with the
     * BAD_REQUEST_TYPE message and the value quoted, e.g. (Value="FOO") or (Value=null). On a
     * throw, _reqType keeps its earlier value.
     */
    public final void setReqType(String val) throws GeneralLawsonSecurityException
    {
        if (val != null)
        {
            if (val.equalsIgnoreCase(REQUEST_TYPESTR_STOP))
                _reqType = REQUEST_TYPE_STOP;
            else if (val.equalsIgnoreCase(REQUEST_TYPESTR_SECOFF))
                _reqType = REQUEST_TYPE_SECOFF;
            else if (val.equalsIgnoreCase(REQUEST_TYPESTR_LSTINST))
                _reqType = REQUEST_TYPE_LSTINST;
            else if (val.equalsIgnoreCase(REQUEST_TYPESTR_SECCHK))
                _reqType = REQUEST_TYPE_SECCHK;
            else if (val.equalsIgnoreCase(REQUEST_TYPESTR_GETCHK))
                _reqType = REQUEST_TYPE_GETCHK;
            else if (val.equalsIgnoreCase(REQUEST_TYPESTR_RFRSHCACHE))
                _reqType = REQUEST_TYPE_RFRSHCACHE;
            else if (val.equalsIgnoreCase(REQUEST_TYPESTR_PING))
                _reqType = REQUEST_TYPE_PING;
            else if (val.equalsIgnoreCase(REQUEST_TYPESTR_CLEANAUDIT))
                _reqType = REQUEST_TYPE_CLEANAUDIT;
            else
                throw new GeneralLawsonSecurityException(
                        new Message(this, "BAD_REQUEST_TYPE", new Object[] { "(Value=" + ((val == null) ? "null" : ("\"" + val + "\"")) + ")" }));
        }
        else
            throw new GeneralLawsonSecurityException(
                    new Message(this, "BAD_REQUEST_TYPE", new Object[] { "(Value=" + ((val == null) ? "null" : ("\"" + val + "\"")) + ")" }));
    }

    /**
     * Decodes the argument, not the stored _reqType, so it can name any code; anything outside 1
     * to 8, such as 0 or 9, returns "unknown request type" rather than null or an exception.
     */
    public final String getReqTypeAsStr(int lReqType)
    {
        String retVal = null;

        switch (lReqType)
        {
            case REQUEST_TYPE_STOP:
                retVal = REQUEST_TYPESTR_STOP;
                break;
            case REQUEST_TYPE_SECOFF:
                retVal = REQUEST_TYPESTR_SECOFF;
                break;
            case REQUEST_TYPE_LSTINST:
                retVal = REQUEST_TYPESTR_LSTINST;
                break;
            case REQUEST_TYPE_SECCHK:
                retVal = REQUEST_TYPESTR_SECCHK;
                break;
            case REQUEST_TYPE_GETCHK:
                retVal = REQUEST_TYPESTR_GETCHK;
                break;
            case REQUEST_TYPE_RFRSHCACHE:
                retVal = REQUEST_TYPESTR_RFRSHCACHE;
                break;
            case REQUEST_TYPE_PING:
                retVal = REQUEST_TYPESTR_PING;
                break;
            case REQUEST_TYPE_CLEANAUDIT:
                retVal = REQUEST_TYPESTR_CLEANAUDIT;
                break;
            default:
                retVal = "unknown request type";
        }

        return retVal;
    }

  /**
   * Returns false in this class; subclasses may override it because it is not final.
   */
  public boolean isProdProfRequired()
  {
    boolean prodProfReq = false;

    return prodProfReq;
  }

  /**
   * Emits the GET_SET_METHOD_EXITED trace only when the producer accepts level 7, then returns
   * this fixed class name whatever the runtime subclass is.
   */
  public String getMsgName()
  {
    MessageProducer mp = MessageProducerFactory.getInstance().getMessageProducer();
    if (mp.accepts(7))
      {
        Message msg = new Message (com.lorrovia.security.common.CommonMessages.class, "security.common.GET_SET_METHOD_EXITED", 
                                   new Object[]{"getMsgName()", "BaseLMAdminEvent"});
        mp.trace(7, msg);      
      }
    return "BaseLMAdminEvent";
 
  }
}
