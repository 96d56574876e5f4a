/*
 * Base for rule builder events: it maps seven text request codes to the inherited integer _reqType
 * and back, and reads the fixed start of a message from a tokenizer. readStdHeader expects
 * MSGTYPE, REQTYPE, SECUREDID and then PROFID or PRODLINE in that order. Along the way it parses
 * the request code through setReqType, registers the secured id with the persistence layer's audit
 * logger, and fills the profile id or key. Each header failure it detects itself sets status 1 and
 * a localized status message before throwing, so the event carries the error as well as the
 * exception.
 */
package com.lorrovia.lawsec.server.events;

import com.lorrovia.lawsec.api.LawsonSecurity;
import com.lorrovia.lawsec.author.mgr.PersistenceContext;
import com.lorrovia.lawsec.author.mgr.PersistenceMgr;
import com.lorrovia.lawsec.util.LocalizedException;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;

import java.util.StringTokenizer;

public abstract class BaseRuleBuilderEvent extends LSFBaseEvent {

    public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/server/events/Attic/BaseRuleBuilderEvent.java,v 1.10.6.1.2.1 2008/02/26 22:49:28 builder Exp $";

    /**
    * Public Data Members
    */
    public static final int REQUEST_TYPE_OBJLST = 1;
    /**
     * Together with REQUEST_TYPE_OBJLST these are codes 1 to 7; SYNTCHK maps to 2 and EBVERIFY to
     * 7, even though EBVERIFY is tested second in setReqType, which is harmless since each text is
     * distinct.
     */
    public static final int REQUEST_TYPE_SYNTAXCHECK = 2;
    public static final int REQUEST_TYPE_ADDFUNC = 3;
    public static final int REQUEST_TYPE_FUNCLST = 4;
    public static final int REQUEST_TYPE_DELFUNC = 5;
    public static final int REQUEST_TYPE_FUNCTOJS = 6;
    public static final int REQUEST_TYPE_EXPRBUILDERVERIFY = 7;

    public static final String REQUEST_TYPESTR_OBJLST = "OBJLST";
    public static final String REQUEST_TYPESTR_SYNTAXCHECK = "SYNTCHK";
    public static final String REQUEST_TYPESTR_EXPRBUILDERVERIFY = "EBVERIFY";
    public static final String REQUEST_TYPESTR_ADDFUNC = "ADDFUNC";
    public static final String REQUEST_TYPESTR_FUNCLST = "FUNCLST";
    public static final String REQUEST_TYPESTR_DELFUNC = "DELFUNC";
    public static final String REQUEST_TYPESTR_FUNCTOJS = "FUNCTOJS";

    /**
    * Sets reqType (as integer) from val (string value)
    *
    * @throws LocalizedException
    */
    public final void setReqType(String val) throws LocalizedException {
        // Case-insensitive match, so "funclst" sets _reqType to 4. Null or an unlisted text throws
        // BAD_REQUEST_TYPE with only the text in the detail, e.g. "(val=FOO)", and leaves _reqType
        // as it was.
        if (val != null) {
            if (val.equalsIgnoreCase(REQUEST_TYPESTR_OBJLST))
                _reqType = REQUEST_TYPE_OBJLST;
            else if (val.equalsIgnoreCase(REQUEST_TYPESTR_EXPRBUILDERVERIFY))
                _reqType = REQUEST_TYPE_EXPRBUILDERVERIFY;
            else if (val.equalsIgnoreCase(REQUEST_TYPESTR_SYNTAXCHECK))
                _reqType = REQUEST_TYPE_SYNTAXCHECK;
            else if (val.equalsIgnoreCase(REQUEST_TYPESTR_ADDFUNC))
                _reqType = REQUEST_TYPE_ADDFUNC;
            else if (val.equalsIgnoreCase(REQUEST_TYPESTR_DELFUNC))
                _reqType = REQUEST_TYPE_DELFUNC;
            else if (val.equalsIgnoreCase(REQUEST_TYPESTR_FUNCLST))
                _reqType = REQUEST_TYPE_FUNCLST;
            else if (val.equalsIgnoreCase(REQUEST_TYPESTR_FUNCTOJS))
                _reqType = REQUEST_TYPE_FUNCTOJS;
            else
                throw new com.lorrovia.lawsec.util.LawsonEventException(com.lorrovia.lawsec.util.LawsonEventException.BAD_REQUEST_TYPE, new String[] {"(val=" + ((val == null) ? "null" : val) +")"});
        } else
            throw new com.lorrovia.lawsec.util.LawsonEventException(com.lorrovia.lawsec.util.LawsonEventException.BAD_REQUEST_TYPE, new String[] {"(val=" + ((val == null) ? "null" : val) +")"});
    }

    /**
    * Translates a given Request Type
    * (specific to the subclass request type values) to a string value.
    *
    * @param reqType int
    * @return String
    */
    public final String getReqTypeAsStr(int reqType) {
        String retVal = null;

        // Inverse of setReqType for codes 1 to 7; anything else, such as 0 or 8, yields "unknown
        // request type".
        switch (reqType) {
            case REQUEST_TYPE_OBJLST:  retVal = REQUEST_TYPESTR_OBJLST;
                break;
            case REQUEST_TYPE_SYNTAXCHECK: retVal = REQUEST_TYPESTR_SYNTAXCHECK;
                break;
            case REQUEST_TYPE_EXPRBUILDERVERIFY: retVal = REQUEST_TYPESTR_EXPRBUILDERVERIFY;
                break;
            case REQUEST_TYPE_ADDFUNC:  retVal = REQUEST_TYPESTR_ADDFUNC;
                break;
            case REQUEST_TYPE_FUNCLST:  retVal = REQUEST_TYPESTR_FUNCLST;
                break;
            case REQUEST_TYPE_DELFUNC:  retVal = REQUEST_TYPESTR_DELFUNC;
                break;
            case REQUEST_TYPE_FUNCTOJS:  retVal = REQUEST_TYPESTR_FUNCTOJS;
                break;

            default:  retVal = "unknown request type";
        }
        return retVal;
    }

    public String getMsgName() {
        return "BaseRuleBuilderEvent";
    }

    /**
    * Reads the header message
    * @param strTokenizer protocol specific message tokenizer
    * @exception GeneralLawsonSecurityException
    */
    protected void readStdHeader(StringTokenizer strTokenizer) throws GeneralLawsonSecurityException {
        String[] msgAttr = null;

        //check for a MSGTYPE
        msgAttr = getNextMsgAttribute(strTokenizer, "MSGTYPE", true);
        // The first three attributes are fetched with true as the last argument; a null result
        // sets status 1 and the status message on the event before throwing, so the failure is
        // recorded on the event too.
        if (msgAttr == null) {
            LawsonEventException e = new LawsonEventException("util", "NO_REQUIRED_ATTRIBUTE", new String[] {"MSGTYPE", "Got null"});
            setStatus(1);
            setStatusMsg(e.getLocalizedMessage());
            throw e;
        }
        //REQTYPE
        msgAttr = getNextMsgAttribute(strTokenizer, "REQTYPE", true);
        if (msgAttr == null) {
            LawsonEventException e = new LawsonEventException("util", "NO_REQUIRED_ATTRIBUTE", new String[] {"REQTYPE", "Got null"});
            setStatus(1);
            setStatusMsg(e.getLocalizedMessage());
            throw e;
        }
        // The REQTYPE value goes straight to setReqType, which throws for an unknown text before
        // SECUREDID is read and without setting status first.
        setReqType(msgAttr[1]);

        //Securedid
        msgAttr = getNextMsgAttribute(strTokenizer, "SECUREDID", true);
        if (msgAttr == null) {
            LawsonEventException e = new LawsonEventException("util", "NO_REQUIRED_ATTRIBUTE", new String[] {"SECUREDID", "Got null"});
            setStatus(1);
            setStatusMsg(e.getLocalizedMessage());
            throw e;
        }
        setSecuredId(msgAttr[1]);

        // A context for the "ADM" profile is taken from the current configuration to tie the audit
        // logger to the secured id, then released; this step has to come after setSecuredId
        // because it reads the id back through getSecuredId.
        PersistenceContext tmpContext = PersistenceMgr.getContextFromProfileId("ADM", LawsonSecurity.getConfig());
        tmpContext.setUser(getSecuredId());
        PersistenceMgr.setAuditLogger(getSecuredId(), tmpContext);
        if (tmpContext != null)
            tmpContext.release();

        //Profile Id
        msgAttr = getNextMsgAttribute(strTokenizer, "PROFID", false);
        if (msgAttr == null) {
            LawsonEventException e = new LawsonEventException("util", "NO_REQUIRED_ATTRIBUTE", new String[] {"PROFID|PRODLINE", "Got EOF"});
            setStatus(1);
            setStatusMsg(e.getLocalizedMessage());
            throw e;
        }

        if (!msgAttr[0].equalsIgnoreCase("PROFID") && !msgAttr[0].equalsIgnoreCase("PRODLINE")) {
            LawsonEventException e = new LawsonEventException("util", "NO_REQUIRED_ATTRIBUTE", new String[] {"PROFID|PRODLINE", "Got - " + msgAttr[0]});
            setStatus(1);
            setStatusMsg(e.getLocalizedMessage());
            throw e;
        }

        // "_ENV_" is honoured even when _fIgnoreProfKeyVal is set and becomes profile id "ENV";
        // for any other value with the flag set, nothing is stored and no emptiness check is made.
        if (msgAttr[1].equals("_ENV_")) {
            setProfileId("ENV");
        } else if (!_fIgnoreProfKeyVal) {
            if (msgAttr[1] == null || msgAttr[1].equalsIgnoreCase("")) {
                LawsonEventException e = new LawsonEventException("util", "NO_REQUIRED_ATTRIBUTE", new String[] {"PROFID|PRODLINE", "Got - \"\""});
                setStatus(1);
                setStatusMsg(e.getLocalizedMessage());
                throw e;
            }
            // A PRODLINE value goes to the profile key and a PROFID value to the profile id, so
            // PRODLINE with value X sets the key to X and leaves the id untouched.
            if (msgAttr[0].equalsIgnoreCase("PRODLINE"))
                setProfileKey(msgAttr[1]);
            else
                setProfileId(msgAttr[1]);
        }
    }
}
