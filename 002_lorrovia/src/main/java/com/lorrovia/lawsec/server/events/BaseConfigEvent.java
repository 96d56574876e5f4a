package com.lorrovia.lawsec.server.events;

import com.lorrovia.lawsec.api.LawsonSecurity;
import com.lorrovia.lawsec.author.mgr.PersistenceContext;
import com.lorrovia.lawsec.author.mgr.PersistenceMgr;
import com.lorrovia.lawsec.util.LawsonEventException;
import com.lorrovia.lawsec.util.LocalizedException;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;

import java.util.StringTokenizer;

/**
 * Base event for configuration requests.
 */
             
public class BaseConfigEvent extends LSFBaseEvent
{
   /**
    * Identifies the Message with Version Information
    */
   public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/server/events/Attic/BaseConfigEvent.java,v 1.11.6.1.2.2 2008/02/26 22:49:28 devuser Exp $";
   
 
    //
    // Class Member declaration
    //
    public static final int REQUEST_TYPE_GETCFG   = 1;
    /**
     * Codes 1 to 6 must stay paired with the REQUEST_TYPESTR_ names below, both in setReqType and
     * in getReqTypeAsStr.
     */
    public static final int REQUEST_TYPE_MODCFG   = 2;
    public static final int REQUEST_TYPE_GETSECCHK   = 3;
    public static final int REQUEST_TYPE_MODSECCHK   = 4;
    public static final int REQUEST_TYPE_GETLSADMIN   = 5;
    public static final int REQUEST_TYPE_GETVERSION = 6;

    public static final String REQUEST_TYPESTR_GETCFG  = "GETCFG";
    public static final String REQUEST_TYPESTR_MODCFG  = "MODCFG";
    public static final String REQUEST_TYPESTR_GETSECCHK   = "GETSECCHK";
    public static final String REQUEST_TYPESTR_MODSECCHK   = "MODSECCHK";
    public static final String REQUEST_TYPESTR_GETLSADMIN = "GETLSADMIN";
    public static final String REQUEST_TYPESTR_GETVERSION = "GETVERSION";

 
    /**
     * Sets the request type from its name.
     * @param val request type name, compared ignoring case.
     * @throws LocalizedException if the name is not a known request type.
     */
    public final void setReqType(String val) throws LocalizedException
    {
        // A null name is never matched. It reaches the throw below, which reports it as
        // "(val=null)".
        if (val != null)
        {
            if (val.equalsIgnoreCase(REQUEST_TYPESTR_GETCFG))
            {
                _reqType = REQUEST_TYPE_GETCFG;
                return;
            }
            else if (val.equalsIgnoreCase(REQUEST_TYPESTR_MODCFG))
            {
                _reqType = REQUEST_TYPE_MODCFG;
                return;
            }
            else if (val.equalsIgnoreCase(REQUEST_TYPESTR_GETSECCHK))
            {
                _reqType = REQUEST_TYPE_GETSECCHK;
                return;
            }
            else if (val.equalsIgnoreCase(REQUEST_TYPESTR_MODSECCHK))
            {
                _reqType = REQUEST_TYPE_MODSECCHK;
                return;
            }
            else if (val.equalsIgnoreCase(REQUEST_TYPESTR_GETLSADMIN))
            {
                _reqType = REQUEST_TYPE_GETLSADMIN;
                return;
            }
            else if (val.equalsIgnoreCase(REQUEST_TYPESTR_GETVERSION))
            {
                _reqType = REQUEST_TYPE_GETVERSION;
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
        // Any code outside 1 to 6, for example 0, maps to "unknown request type" rather than null.
        switch(lReqType)
        {
            case REQUEST_TYPE_GETCFG:
                retVal = REQUEST_TYPESTR_GETCFG;
                break;
            case REQUEST_TYPE_MODCFG:
                retVal = REQUEST_TYPESTR_MODCFG;
                break;
            case REQUEST_TYPE_GETSECCHK:
                retVal = REQUEST_TYPESTR_GETSECCHK;
                break;
            case REQUEST_TYPE_MODSECCHK:
                retVal = REQUEST_TYPESTR_MODSECCHK;
                break;
            case REQUEST_TYPE_GETLSADMIN:
                retVal = REQUEST_TYPESTR_GETLSADMIN;
                break;
            case REQUEST_TYPE_GETVERSION:
                retVal = REQUEST_TYPESTR_GETVERSION;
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
       return "BaseConfigEvent";
    }

    /**
     * Return the user ID if specified, otherwise null.
     */
    public String getUser()
    {
        return user;
    }

    public void setUser(String lUser)
    {
        // A null or blank name is ignored and any earlier user is kept. For example, "  " leaves
        // user unchanged.
        if (lUser != null && !lUser.trim().equals(""))
        {
            user = new String(lUser);
        }
    }

    // Class Member declaration
    protected String user = null;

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

        // Only the presence of MSGTYPE is checked. Its value is not used.
        msgAttr = getNextMsgAttribute(strTokenizer, "MSGTYPE", true);
        if (msgAttr == null)
        {
            LawsonEventException e = new LawsonEventException(
                "util", "NO_REQUIRED_ATTRIBUTE",
                new String[] {  "MSGTYPE", "Got null" });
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
        // An unknown REQTYPE throws from setReqType without calling setStatus, before SECUREDID is
        // read.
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
        String securedId = msgAttr[1];

        // An optional ISRMID attribute marks the secured id as an RMID.
        msgAttr = getNextMsgAttribute(strTokenizer, "ISRMID", false);
        boolean fIsRMID = false;

        // Only an attribute actually named ISRMID counts. Anything else read here is kept in
        // msgAttr and checked below as the profile attribute.
        if (msgAttr != null && msgAttr[0].equalsIgnoreCase("ISRMID"))
        {
            fIsRMID = true;
            setSecuredId(securedId);
        }
        else
        {
            // Without ISRMID the id goes to setRMIDForPrimaryService instead of setSecuredId.
            setRMIDForPrimaryService(securedId);
        }

        // Register the secured id with the audit logger.
        PersistenceContext tmpContext = 
					PersistenceMgr.getContextFromProfileId("ADM", 
								LawsonSecurity.getConfig());
        if (tmpContext != null)
        {
            tmpContext.setUser(getSecuredId());
            // The audit logger is registered before the profile attribute is checked. A header that
            // fails that check has still registered it.
            PersistenceMgr.setAuditLogger(getSecuredId(), tmpContext);
            tmpContext.release();
        }

        // Without ISRMID the attribute already read is the profile attribute.
        if (fIsRMID == true)
        {
            // With ISRMID the profile attribute is the next one. Without it, the attribute already
            // read fills that role.
            msgAttr = getNextMsgAttribute(strTokenizer, "PROFID", false);
        }

        // Null here means the header ended before a profile attribute.
        if (msgAttr == null)
        {
            LawsonEventException e = new LawsonEventException(
                "util", "NO_REQUIRED_ATTRIBUTE",
                new String[] {  "PROFID|PRODLINE", "Got EOF" });

            setStatus(1);
            setStatusMsg(e.getLocalizedMessage());

            throw e;
        }
        // The name must be PROFID or PRODLINE, in any case.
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

        // An exact, case-sensitive "_ENV_" sets profile id "ENV", even when _fIgnoreProfKeyVal is
        // true.
        if(msgAttr[1].equals("_ENV_"))
        {
            setProfileId("ENV");
        }
        else if (_fIgnoreProfKeyVal == false)
        {
            // An empty value is rejected only when the profile value is being applied.
            if ((msgAttr[1] == null) ||
                msgAttr[1].equalsIgnoreCase(""))
            {
                LawsonEventException e = new LawsonEventException(
                    "util", "NO_REQUIRED_ATTRIBUTE",
                    new String[] {  "PROFID|PRODLINE", "Got - \"\"" });
                setStatus(1);
                setStatusMsg(e.getLocalizedMessage());
                throw e;
            }

            // PRODLINE sets the profile key. PROFID sets the profile id.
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
