/*
 * Parses the header of database suspend and resume control messages from a tokenizer and keeps the
 * request type, user, secured id and profile settings on the event. readStdHeader reads attributes
 * in a fixed order: message type, request type, secured id, then profile id or product line. Each
 * missing or misnamed attribute sets status 1 and a localized status message before throwing.
 * setReqType, called before the profile attribute is read, sets _fIgnoreProfKeyVal to false, so
 * the profile checks near the end run. The secured id is registered with an audit logger through a
 * context taken from the ADM profile before the profile attribute is read.
 */
package com.lorrovia.lawsec.server.events;

import com.lorrovia.lawsec.api.LawsonSecurity;
import com.lorrovia.lawsec.author.mgr.PersistenceContext;
import com.lorrovia.lawsec.author.mgr.PersistenceMgr;
import com.lorrovia.lawsec.util.LocalizedException;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.server.events.BaseEvent;

import java.util.StringTokenizer;

public abstract class BaseDBCtlEvent
   extends BaseEvent
{
   /**
    * Identifies the Message with Version Information
    */
   public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/server/events/Attic/BaseDBCtlEvent.java,v 1.3.6.1.2.2 2008/02/26 22:49:28 devuser Exp $";
   
 
    //
    // Class Member declaration
    //
    public static final int REQUEST_TYPE_DBSUSPEND  = 1;
    public static final int REQUEST_TYPE_DBRESUME  = 2;
    
    public static final String REQUEST_TYPESTR_DBSUSPEND  = "DBSUSPEND";
    public static final String REQUEST_TYPESTR_DBRESUME  = "DBRESUME";

    /**
     * Starts null and changes only when setUser gets a non-blank value.
     */
    protected String user = null;

    public void setUser(String lUser)
    {
        // Null, empty or whitespace-only names are ignored and the previous user is kept; a value
        // such as " x " is stored with its spaces.
        if (lUser != null && !lUser.trim().equals(""))
        {
            user = new String(lUser);
        }
    }

    public String getUser()
    {
        return user;
    }

    /**
     * Sets the request type from its name.
     * @param val request type name, compared ignoring case.
     * @throws LocalizedException if the name is not a known request type.
     */
    public final void setReqType(String val) throws LocalizedException
    {
        // The profile id or product line in the header is always applied.
        _fIgnoreProfKeyVal = false;
        // A null name falls through to the exception, which reports it as "(val=null)".
        if (val != null)
        {
            // Matching ignores case, so "dbsuspend" and "DbSuspend" both give code 1.
            if (val.equalsIgnoreCase(REQUEST_TYPESTR_DBSUSPEND))
            {
                _reqType = REQUEST_TYPE_DBSUSPEND;
                return;
            }
            else if (val.equalsIgnoreCase(REQUEST_TYPESTR_DBRESUME))
            {
                _reqType = REQUEST_TYPE_DBRESUME;
                return;
            }
        }
        // Any other name, e.g. "DBSTOP", throws BAD_REQUEST_TYPE with "(val=DBSTOP)" and leaves
        // _reqType unchanged.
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
        switch(lReqType)
        {
            case REQUEST_TYPE_DBSUSPEND:
                retVal = REQUEST_TYPESTR_DBSUSPEND;
                break;
            case REQUEST_TYPE_DBRESUME:
                retVal = REQUEST_TYPESTR_DBRESUME;
                break;
            // Codes other than 1 and 2, such as 0, give this fixed text rather than null.
            default:
                retVal = "unknown request type";
                break;
        }
        return retVal;
    }

    /** Get the name of the message.
     */ 
    public String getMsgName()
    {
       return "BaseDBCtlEvent";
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
        
        msgAttr = getNextMsgAttribute(strTokenizer, "MSGTYPE", true);
        // Each missing required attribute records status 1 and the localized message on the event
        // before throwing, so the failure is visible on the event as well as through the
        // exception.
        if (msgAttr == null)
        {
            LawsonEventException e = new LawsonEventException(
                "util", "NO_REQUIRED_ATTRIBUTE",
                new String[] { "MSGTYPE", "Got null" });
            setStatus(1);
            setStatusMsg(e.getLocalizedMessage());
            throw e;
        }

        // No validation on MsgType.
        msgAttr = getNextMsgAttribute(strTokenizer, "REQTYPE", true);
        if (msgAttr == null)
        {
            LawsonEventException e = new LawsonEventException(
                "util", "NO_REQUIRED_ATTRIBUTE",
                new String[] { "REQTYPE", "Got null" });
            setStatus(1);
            setStatusMsg(e.getLocalizedMessage());
            throw e;
        }
        // A bad name throws from setReqType without setting status here, unlike the
        // missing-attribute cases.
        setReqType(msgAttr[1]);
        
        msgAttr = getNextMsgAttribute(strTokenizer, "SECUREDID", true);
        if (msgAttr == null)
        {
            LawsonEventException e = new LawsonEventException(
                "util", "NO_REQUIRED_ATTRIBUTE",
                new String[] { "SECUREDID", "Got null" });
            setStatus(1);
            setStatusMsg(e.getLocalizedMessage());
            throw e;
        }
        // Set first because getSecuredId supplies both the context user and the audit logger key
        // below.
        setSecuredId(msgAttr[1]);
        // Register the secured id with the audit logger.
        PersistenceContext tmpContext = PersistenceMgr.getContextFromProfileId("ADM", LawsonSecurity.getConfig());
        // The ADM context is tagged with the secured id, handed to the audit logger under that id,
        // then released.
        tmpContext.setUser(getSecuredId());
        PersistenceMgr.setAuditLogger(getSecuredId(), tmpContext);
        if(tmpContext != null)
        		tmpContext.release();

        // Read as optional, so end of input gives null and is reported below as "Got EOF".
        msgAttr = getNextMsgAttribute(strTokenizer, "PROFID", false);

        if (msgAttr == null)
        {
            LawsonEventException e = new LawsonEventException(
                "util", "NO_REQUIRED_ATTRIBUTE",
                new String[] { "PROFID|PRODLINE", "Got EOF" });

            setStatus(1);
            setStatusMsg(e.getLocalizedMessage());

            throw e;
        }
        // Either PROFID or PRODLINE is accepted as the attribute name, compared ignoring case.
        if (msgAttr[0].equalsIgnoreCase("PROFID") == false &&
           msgAttr[0].equalsIgnoreCase("PRODLINE") == false)
        {
            LawsonEventException e = new LawsonEventException(
                "util", "NO_REQUIRED_ATTRIBUTE",
                new String[] { "PROFID|PRODLINE", "Got - " + msgAttr[0] });

            setStatus(1);
            setStatusMsg(e.getLocalizedMessage());

            throw e;
        }

        // The exact marker "_ENV_" maps to profile id "ENV" and skips the empty-value check.
        if(msgAttr[1].equals("_ENV_"))
        {
            setProfileId("ENV");
        }
        else if (_fIgnoreProfKeyVal == false)
        {
            // An empty value is rejected, so a PROFID of "" yields "Got - \"\"".
            if ((msgAttr[1] == null) ||
                msgAttr[1].equalsIgnoreCase(""))
            {
                LawsonEventException e = new LawsonEventException(
                    "util", "NO_REQUIRED_ATTRIBUTE",
                    new String[] { "PROFID|PRODLINE", "Got - \"\"" });
                setStatus(1);
                setStatusMsg(e.getLocalizedMessage());
                throw e;
            }

            // PRODLINE values go to the profile key and PROFID values to the profile id.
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
}
