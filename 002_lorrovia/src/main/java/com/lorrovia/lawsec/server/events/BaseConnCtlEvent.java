package com.lorrovia.lawsec.server.events;

import com.lorrovia.lawsec.api.LawsonSecurity;
import com.lorrovia.lawsec.author.mgr.PersistenceContext;
import com.lorrovia.lawsec.author.mgr.PersistenceMgr;
import com.lorrovia.lawsec.util.LocalizedException;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;

import java.util.StringTokenizer;

/**
 * Base event for connection control requests.
 */
public class BaseConnCtlEvent extends LSFBaseEvent
{
   /**
    * Identifies the Message with Version Information
    */
   public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/server/events/Attic/BaseConnCtlEvent.java,v 1.9.6.1.2.2 2008/03/17 16:28:45 devuser Exp $";
   
 
    //
    // Class Member declaration
    //
    public static final int REQUEST_TYPE_NEW  = 1;
    /**
     * Codes 1 and 2 must stay paired with the names below in setReqType, getReqTypeAsStr and
     * ignoreIdForReqType.
     */
    public static final int REQUEST_TYPE_CLOSE  = 2;
    
    public static final String REQUEST_TYPESTR_NEW  = "NEW";
    public static final String REQUEST_TYPESTR_CLOSE  = "CLOSE";

    /**
     * Sets the request type from its name.
     * @param val request type name, compared ignoring case.
     * @throws LocalizedException if the name is not a known request type.
     */
    public final void setReqType(String val) throws LocalizedException
    {
        if (val != null)
        {
            if (val.equalsIgnoreCase(REQUEST_TYPESTR_NEW))
            {
                _reqType = REQUEST_TYPE_NEW;
                return;
            }
            else if (val.equalsIgnoreCase(REQUEST_TYPESTR_CLOSE))
            {
                _reqType = REQUEST_TYPE_CLOSE;
                return;
            }
        }
        // Reached for a null or unknown name. _reqType is left as it was.
        throw new LawsonEventException(
            LawsonEventException.BAD_REQUEST_TYPE,
            new String[] { "(val=" + ((val == null) ? "null" : val) + ")" });
    }

    /**
     * Returns request type as a string.
     * @return Request type name in upper case, or "unknown request type" if none.
     */
    public final String getReqTypeAsStr(int lReqType)
    {
        String retVal = null;
        // Any code other than 1 or 2 maps to "unknown request type".
        switch(lReqType)
        {
            case REQUEST_TYPE_NEW:
                retVal = REQUEST_TYPESTR_NEW;
                break;
            case REQUEST_TYPE_CLOSE:
                retVal = REQUEST_TYPESTR_CLOSE;
                break;
            default:
                retVal = "unknown request type";
                break;
        }
        return retVal;
    }

    /**
     * Call to determine if this message requires production line profile.
     * Override this method to make sure the prod line profile data is defined
     * by the message.
     * @return true if message must contain prod. line profile data, false
     * otherwise. Default setting is false; override this method for true.
     */
    public boolean isProdProfRequired()
    {
        return false;
    }

    /** Get the name of the message.
     */ 
    public String getMsgName()
    {
       return "BaseConnCtlEvent";
    }

    //
    // Class METHODS.
    //
    /** Reads the standard message header: message type, request type,
     * secured id and profile id or product line.
     */
    protected void readStdHeader(StringTokenizer strTokenizer)
                throws GeneralLawsonSecurityException
    {
        String msgAttr[] = null;
        
        // MSGTYPE is read only to move past it. The result is overwritten on the next line.
        msgAttr = getNextMsgAttribute(strTokenizer, "MSGTYPE", true);
        
        // No validation on MsgType.
        msgAttr = getNextMsgAttribute(strTokenizer, "REQTYPE", true);
        // The request type must be set before SECUREDID, because ignoreIdForReqType reads it.
        setReqType(msgAttr[1]);

        // SECUREDID is always consumed, even when ignored, so the profile attribute comes next.
        msgAttr = getNextMsgAttribute(strTokenizer, "SECUREDID", true);
        // Both NEW and CLOSE ignore the id, and they are the only types setReqType accepts. The
        // block runs only for other codes.
        if (!ignoreIdForReqType(getReqType()))
        {
            setSecuredId(msgAttr[1]);
            // Register the secured id with the audit logger.
            PersistenceContext tmpContext = PersistenceMgr.getContextFromProfileId("ADM", LawsonSecurity.getConfig());
            tmpContext.setUser(getSecuredId());
            PersistenceMgr.setAuditLogger(getSecuredId(), tmpContext);
            if(tmpContext != null)
            		tmpContext.release();
        } 

        msgAttr = getNextMsgAttribute(strTokenizer, "PROFID", false);
        if (msgAttr == null)
        {
            // This path and the one below throw without setting status.
            throw new LawsonEventException("NO_REQUIRED_ATTRIBUTE",
                new String[] { "ProfileID", "Got EOF" });
        }
        if (msgAttr[0].equalsIgnoreCase("PROFID") == false &&
           msgAttr[0].equalsIgnoreCase("PRODLINE") == false)
        {
            throw new LawsonEventException(
                "util", "NO_REQUIRED_ATTRIBUTE",
                new String[] { "ProfileID or Prodline", "Got - " + msgAttr[0] });
        }

        // There is no "_ENV_" mapping and no empty-value check here. An empty value is applied as
        // given.
        if (_fIgnoreProfKeyVal == false)
        {
            if (msgAttr[0].equalsIgnoreCase("PRODLINE"))
            {
                setProfileKey(msgAttr[1]);
            }
            else
            {
                setProfileId(msgAttr[1]);
            }
        }
    }

    /**
     * Tells whether the secured id in the header is ignored for the
     * given request type.
     */
    final boolean ignoreIdForReqType(int lReqType)
    {
    	// Codes other than NEW and CLOSE keep the id.
    	boolean retVal = false;
       switch(lReqType)
       {

          case REQUEST_TYPE_NEW:
             retVal = true;
             break;
          case REQUEST_TYPE_CLOSE:
          	retVal = true;
          	break;
       }
   	return retVal;
    }
				    
}
