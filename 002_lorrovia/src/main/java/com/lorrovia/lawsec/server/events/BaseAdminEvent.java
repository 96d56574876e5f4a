/*
 * Holds the request state of an administrative event. It maps the REQTYPE keyword of an incoming
 * message to one of eight integer codes and back, and keeps two string flags for security checking
 * and access. readStdHeader pulls attributes from a shared StringTokenizer in a fixed order:
 * MSGTYPE, REQTYPE, SECUREDID, then PROFID or PRODLINE. It stores each value as it goes and sets
 * up an audit logger for the secured id between the last two steps. A missing or misnamed field
 * sets status 1 and a localized status message before throwing, so the event records the failure
 * as well as raising it.
 */
package com.lorrovia.lawsec.server.events;

import com.lorrovia.lawsec.api.LawsonSecurity;
import com.lorrovia.lawsec.author.mgr.PersistenceContext;
import com.lorrovia.lawsec.author.mgr.PersistenceMgr;
import com.lorrovia.lawsec.util.LocalizedException;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;

import java.util.StringTokenizer;

public class BaseAdminEvent extends LSFBaseEvent {

    /**
     * Defaults to "ON"; setSecurityChecking stores whatever string it is given, null included,
     * with no check against a set of allowed values.
     */
    protected String securityChecking = "ON";
    /**
     * Returned by allowAll; starts as "NO_ACCESS" until setAllow replaces it, and like
     * securityChecking it is stored without validation.
     */
    protected String allow = "NO_ACCESS";

    /**
     * Integer codes held in the inherited _reqType; each pairs with the REQUEST_TYPESTR_ constant
     * of the same suffix, and setReqType and getReqTypeAsStr translate between the two sets.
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
     * Keywords as they arrive in a REQTYPE attribute; setReqType compares them ignoring case, so
     * "Ping" and "PING" both give REQUEST_TYPE_PING.
     */
    public static final String REQUEST_TYPESTR_STOP = "STOP";
    public static final String REQUEST_TYPESTR_SECOFF = "SECOFF";
    public static final String REQUEST_TYPESTR_LSTINST = "LSTINST";
    public static final String REQUEST_TYPESTR_SECCHK = "SECCHK";
    public static final String REQUEST_TYPESTR_GETCHK = "GETCHK";
    public static final String REQUEST_TYPESTR_RFRSHCACHE = "RFRSHCACHE";
    public static final String REQUEST_TYPESTR_PING = "PING";
    public static final String REQUEST_TYPESTR_CLEANAUDIT = "CLEANAUDIT";

    /**
     * Version-control identification string exposed as a public constant.
     */
    public static final String WhatStr =
        "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/server/events/Attic/BaseAdminEvent.java,v 1.10.6.1.2.2 2008/03/17 16:28:45 jdoe Exp $";

    /**
     * Translates a REQTYPE keyword into _reqType by comparing it, ignoring case, against each
     * REQUEST_TYPESTR_ constant in turn, so "rfrshcache" sets _reqType to 6. A null or
     * unrecognized keyword throws LawsonEventException with code BAD_REQUEST_TYPE and the argument
     * "(val=...)", leaving _reqType as it was.
     */
    public final void setReqType(String val)
        throws LocalizedException {

        if (val != null) {
            if (val.equalsIgnoreCase(BaseAdminEvent.REQUEST_TYPESTR_STOP)) {
                _reqType = BaseAdminEvent.REQUEST_TYPE_STOP;
            } else if (val.equalsIgnoreCase(BaseAdminEvent.REQUEST_TYPESTR_SECOFF)) {
                _reqType = BaseAdminEvent.REQUEST_TYPE_SECOFF;
            } else if (val.equalsIgnoreCase(BaseAdminEvent.REQUEST_TYPESTR_LSTINST)) {
                _reqType = BaseAdminEvent.REQUEST_TYPE_LSTINST;
            } else if (val.equalsIgnoreCase(BaseAdminEvent.REQUEST_TYPESTR_SECCHK)) {
                _reqType = BaseAdminEvent.REQUEST_TYPE_SECCHK;
            } else if (val.equalsIgnoreCase(BaseAdminEvent.REQUEST_TYPESTR_GETCHK)) {
                _reqType = BaseAdminEvent.REQUEST_TYPE_GETCHK;
            } else if (val.equalsIgnoreCase(BaseAdminEvent.REQUEST_TYPESTR_RFRSHCACHE)) {
                _reqType = BaseAdminEvent.REQUEST_TYPE_RFRSHCACHE;
            } else if (val.equalsIgnoreCase(BaseAdminEvent.REQUEST_TYPESTR_PING)) {
                _reqType = BaseAdminEvent.REQUEST_TYPE_PING;
            } else if (val.equalsIgnoreCase(BaseAdminEvent.REQUEST_TYPESTR_CLEANAUDIT)) {
                _reqType = BaseAdminEvent.REQUEST_TYPE_CLEANAUDIT;
            } else {
                throw new com.lorrovia.lawsec.util.LawsonEventException(com.lorrovia.lawsec.util.LawsonEventException.BAD_REQUEST_TYPE,
                    new String[]{"(val=" + (val == null ? "null" : val) + ")"});

            }

        } else {
            // Null input gets the same BAD_REQUEST_TYPE error as an unknown keyword, with
            // "(val=null)" as its argument.
            throw new com.lorrovia.lawsec.util.LawsonEventException(com.lorrovia.lawsec.util.LawsonEventException.BAD_REQUEST_TYPE,
                new String[]{"(val=" + (val == null ? "null" : val) + ")"});

        }

    }

    /**
     * Inverse of setReqType for a code passed in rather than the stored _reqType: 6 returns
     * "RFRSHCACHE". Codes outside 1 to 8 return the text "unknown request type" instead of null or
     * an exception, so the result can always be printed.
     */
    public final String getReqTypeAsStr(int lReqType) {

        String retVal = null;

        switch (lReqType) {

        case REQUEST_TYPE_STOP:
            retVal = BaseAdminEvent.REQUEST_TYPESTR_STOP;
            break;
        case REQUEST_TYPE_SECOFF:
            retVal = BaseAdminEvent.REQUEST_TYPESTR_SECOFF;
            break;
        case REQUEST_TYPE_LSTINST:
            retVal = BaseAdminEvent.REQUEST_TYPESTR_LSTINST;
            break;
        case REQUEST_TYPE_SECCHK:
            retVal = BaseAdminEvent.REQUEST_TYPESTR_SECCHK;
            break;
        case REQUEST_TYPE_GETCHK:
            retVal = BaseAdminEvent.REQUEST_TYPESTR_GETCHK;
            break;
        case REQUEST_TYPE_RFRSHCACHE:
            retVal = BaseAdminEvent.REQUEST_TYPESTR_RFRSHCACHE;
            break;
        case REQUEST_TYPE_PING:
            retVal = BaseAdminEvent.REQUEST_TYPESTR_PING;
            break;
        case REQUEST_TYPE_CLEANAUDIT:
            retVal = BaseAdminEvent.REQUEST_TYPESTR_CLEANAUDIT;
            break;           
        default:
            retVal = "unknown request type";
        }

        return retVal;
    }

    ///////////////////////////////////////////////////////////////////////////////
    // setSecurityChecking/getSecurityChecking
    public final String getSecurityChecking() {
        return securityChecking;
    }

    // setSecurityChecking
    public final void setSecurityChecking(String val) {
        securityChecking = val;
    }


    /**
     * Returns the allow string exactly as stored, "NO_ACCESS" unless setAllow changed it.
     */
    public final String allowAll() {
        return allow;
    }

    public final void setAllow(String val) {
        allow = val;
    }

    /**
     * Returns false regardless of the event's state, so admin events report that no product
     * profile is required unless a subclass overrides this.
     */
    public boolean isProdProfRequired() {
        return false;

    }

    /**
     * Fixed message name reported for this event type.
     */
    public String getMsgName() {

        return "BaseAdminEvent";
    }



    /**
     * Consumes header attributes from the tokenizer and stores each: REQTYPE through setReqType,
     * SECUREDID through setSecuredId, and the profile field through setProfileId or setProfileKey.
     * MSGTYPE must be present, but its value is not kept here.
     */
    protected void readStdHeader(StringTokenizer strTokenizer)
        throws GeneralLawsonSecurityException {

        String[] msgAttr = null;
        /////////////////////////////////////////////////////////////////////
        // MSGTYPE
        msgAttr = getNextMsgAttribute(strTokenizer, "MSGTYPE", true);
        // A null result means the required attribute was not found. Status is set to 1 and the
        // message stored before throwing, so whoever catches the exception can also read the
        // failure off the event. The REQTYPE and SECUREDID checks below follow the same pattern.
        if (msgAttr == null) {
            LawsonEventException e =
                new LawsonEventException("util",
                    "NO_REQUIRED_ATTRIBUTE",
                    new String[]{"MSGTYPE", "Got null"});
            setStatus(1);
            setStatusMsg(e.getLocalizedMessage());
            throw e;


        }

        //////////////////////////////////////////////////////////////////////
        // REQTYPE
        msgAttr = getNextMsgAttribute(strTokenizer, "REQTYPE", true);
        if (msgAttr == null) {
            LawsonEventException e =
                new LawsonEventException("util",
                    "NO_REQUIRED_ATTRIBUTE",
                    new String[]{"REQTYPE", "Got null"});
            setStatus(1);
            setStatusMsg(e.getLocalizedMessage());
            throw e;


        }
        // msgAttr[0] holds the attribute name and msgAttr[1] its value. An unrecognized REQTYPE
        // value throws from setReqType without setting status 1, unlike the missing-attribute
        // case.
        setReqType(msgAttr[1]);

        ////////////////////////////////////////////////////////////////////////
        // SECUREDID
        msgAttr = getNextMsgAttribute(strTokenizer, "SECUREDID", true);
        if (msgAttr == null) {
            LawsonEventException e =
                new LawsonEventException("util",
                    "NO_REQUIRED_ATTRIBUTE",
                    new String[]{"SECUREDID", "Got null"});
            setStatus(1);
            setStatusMsg(e.getLocalizedMessage());
            throw e;


        }
        setSecuredId(msgAttr[1]);


        ///////////////////////////////////////////////////////////////
        // Set up the audit log
        PersistenceContext tmpContext =
            PersistenceMgr.getContextFromProfileId("ADM", LawsonSecurity.getConfig());
        // The audit context is opened against the "ADM" profile and tagged with the secured id
        // read just above, so SECUREDID must be parsed before this step.
        tmpContext.setUser(getSecuredId());

        // Registers the audit logger under the secured id before the profile field is read, so the
        // logger is in place even if the remaining header parsing throws.
        PersistenceMgr.setAuditLogger(getSecuredId(), tmpContext);

        // The temporary context is released once the logger has been registered with it.
        if (tmpContext != null) {
            tmpContext.release();
        }

        ////////////////////////////////////////////////////////////////////////
        // PROFID or PRODLINE
        msgAttr = getNextMsgAttribute(strTokenizer, "PROFID", false);
        // The profile attribute is requested with false; a null result means the tokenizer ran
        // out, reported as "Got EOF".
        if (msgAttr == null) {
            LawsonEventException e =
                new LawsonEventException("util",
                    "NO_REQUIRED_ATTRIBUTE",
                    new String[]{"PROFID|PRODLINE", "Got EOF"});
            setStatus(1);
            setStatusMsg(e.getLocalizedMessage());
            throw e;
        }
        // Either PROFID or PRODLINE is accepted, compared ignoring case. Any other attribute name,
        // for example "USER", fails with the name it found in the message.
        if (!msgAttr[0].equalsIgnoreCase("PROFID") &&
            !msgAttr[0].equalsIgnoreCase("PRODLINE")) {
            LawsonEventException e =
                new LawsonEventException("util",
                    "NO_REQUIRED_ATTRIBUTE",
                    new String[]{"PROFID|PRODLINE", "Got - " + msgAttr[0]});
            setStatus(1);
            setStatusMsg(e.getLocalizedMessage());
            throw e;


        }

        // "_ENV_" is matched exactly, case included, and selects the ENV profile even when
        // _fIgnoreProfKeyVal is set.
        if (msgAttr[1].equals("_ENV_")) {
            // "_ENV_" maps to the "ENV" profile

            this.setProfileId("ENV");
        } else if (!_fIgnoreProfKeyVal) {
            // Reached only when the value is not "_ENV_" and profile values are not ignored. An
            // empty value fails here, while a blank such as " " passes because it is not trimmed.
            if (msgAttr[1] == null || msgAttr[1].equalsIgnoreCase("")) {
                LawsonEventException e =
                    new LawsonEventException("util",
                        "NO_REQUIRED_ATTRIBUTE",
                        new String[]{"PROFID|PRODLINE", "Got - \"\""});
                setStatus(1);
                setStatusMsg(e.getLocalizedMessage());
                throw e;

            }

            // PRODLINE stores the value as a profile key and PROFID as a profile id. When
            // _fIgnoreProfKeyVal is true, this method sets neither.
            if (msgAttr[0].equalsIgnoreCase("PRODLINE"))
                setProfileKey(msgAttr[1]);
            else
                setProfileId(msgAttr[1]);


        }

    }


}
