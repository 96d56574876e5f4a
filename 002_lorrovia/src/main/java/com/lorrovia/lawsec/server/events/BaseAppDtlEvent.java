/*
 * Defines the request keywords for application detail queries and translates them to and from
 * integer codes stored in the inherited _reqType. It also holds a few string fields that describe
 * the subject of the request. setReqType accepts 27 keywords, matched ignoring case, and throws
 * for anything else; getReqTypeAsStr maps codes back to keywords. The setters for security class,
 * user and role keep the current value when given null or blank text, so through these setters a
 * value can be replaced but never cleared.
 */
package com.lorrovia.lawsec.server.events;

import com.lorrovia.lawsec.util.LocalizedException;

/**
 * Declares no abstract methods itself; being abstract, it is only instantiated through subclasses.
 */
public abstract class BaseAppDtlEvent extends LSFBaseEvent {

    ///////////////////////////////////////////////////////////////
    // Member variables
    protected String secClass = null;
    /**
     * desc, parent, user and role all start null. user and role change through their setters'
     * non-blank rule, while desc and parent have no accessors in this class and are left to
     * subclasses as protected fields.
     */
    protected String desc = null;
    protected String parent = null;
    protected String user = null;
    protected String role = null;

    // the request types
    public static final int REQUEST_TYPE_CATLST = 1;
    /**
     * Integer codes run from 1 to 27 with no gaps and no repeats, each paired with the
     * REQUEST_TYPESTR_ constant of the same suffix. The two INTERESTCENTERS codes, 25 and 26, are
     * separate values for the keywords INTERESTCENTERSLIST and INTERESTCENTERSLST.
     */
    public static final int REQUEST_TYPE_PGMLST = 2;
    public static final int REQUEST_TYPE_TKNLST = 3;

    public static final int REQUEST_TYPE_FLDLST = 4;
    public static final int REQUEST_TYPE_NEWGRP = 5;
    public static final int REQUEST_TYPE_ADDTOGRP = 6;
    public static final int REQUEST_TYPE_FCLIST = 7;
    public static final int REQUEST_TYPE_TBLLST = 8;

    public static final int REQUEST_TYPE_ALIASLST = 9;
    public static final int REQUEST_TYPE_ADDALIAS = 10;
    public static final int REQUEST_TYPE_DELALIAS = 11;
    public static final int REQUEST_TYPE_RPTDTL = 12;
    public static final int REQUEST_TYPE_EXELST = 13;

    public static final int REQUEST_TYPE_ATTRLST = 14;
    public static final int REQUEST_TYPE_PGMDTLLST = 15;
    public static final int REQUEST_TYPE_PRTLST = 16;
    public static final int REQUEST_TYPE_FUNCATTRLST = 17;
    public static final int REQUEST_TYPE_ELMLST = 18;

    public static final int REQUEST_TYPE_QUELST = 19;
    public static final int REQUEST_TYPE_MNULST = 20;
    public static final int REQUEST_TYPE_EBFLDLST = 21;
    public static final int REQUEST_TYPE_EBFCLIST = 22;
    public static final int REQUEST_TYPE_KEYNBR_DETAIL = 23;

    public static final int REQUEST_TYPE_OBJTYPELST = 24;
    public static final int REQUEST_TYPE_INTERESTCENTERSLIST = 25;
    public static final int REQUEST_TYPE_INTERESTCENTERSLST = 26;

    /**
     * PROFILEID, code 27, is the highest code. A new code added after it also needs a branch in
     * setReqType and, to print by name, a case in getReqTypeAsStr.
     */
    public static final int REQUEST_TYPE_PROFILEID = 27;
    

    /**
     * Keywords as they arrive in a REQTYPE attribute; setReqType compares them with
     * equalsIgnoreCase, so "catlst" and "CatLst" both resolve to REQUEST_TYPE_CATLST.
     */
    public static final String REQUEST_TYPESTR_CATLST = "CATLST";
    public static final String REQUEST_TYPESTR_PGMLST = "PGMLST";
    public static final String REQUEST_TYPESTR_TKNLST = "TKNLST";
    public static final String REQUEST_TYPESTR_RPTDTL = "RPTDTL";
    public static final String REQUEST_TYPESTR_FLDLST = "FLDLST";
    public static final String REQUEST_TYPESTR_EBFLDLST = "EBFLDLST";
    public static final String REQUEST_TYPESTR_NEWGRP = "NEWGRP";
    public static final String REQUEST_TYPESTR_ADDTOGRP = "ADDTOGRP";
    public static final String REQUEST_TYPESTR_FCLIST = "FCLIST";
    public static final String REQUEST_TYPESTR_EBFCLIST = "EBFCLIST";
    public static final String REQUEST_TYPESTR_TBLLST = "TBLLST";
    public static final String REQUEST_TYPESTR_ALIASLST = "ALIASLST";
    public static final String REQUEST_TYPESTR_ADDALIAS = "ADDALIAS";
    public static final String REQUEST_TYPESTR_DELALIAS = "DELALIAS";
    public static final String REQUEST_TYPESTR_EXELST = "EXELST";
    public static final String REQUEST_TYPESTR_PRTLST = "PRTLST";
    public static final String REQUEST_TYPESTR_QUELST = "QUELST";
    public static final String REQUEST_TYPESTR_ATTRLST = "ATTRLST";
    public static final String REQUEST_TYPESTR_FUNCATTRLST = "FUNCATTRLST";
    public static final String REQUEST_TYPESTR_PGMDTLLST = "PGMDTLLST";
    public static final String REQUEST_TYPESTR_ELMLST = "ELMLST";
    public static final String REQUEST_TYPESTR_MNULST = "MNULST";
    public static final String REQUEST_TYPESTR_KEYNBR_DETAIL = "KEYNBR_DETAIL";
    public static final String REQUEST_TYPESTR_OBJTYPELST = "OBJTYPELST";
    public static final String REQUEST_TYPESTR_INTERESTCENTERSLIST = "INTERESTCENTERSLIST";
    public static final String REQUEST_TYPESTR_INTERESTCENTERSLST = "INTERESTCENTERSLST";
    public static final String REQUEST_TYPESTR_PROFILEID = "PROFILEID";
    
    /**
     * Version-control identification string exposed as a public constant.
     */
    public static final String WhatStr =
        "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/server/events/Attic/BaseAppDtlEvent.java,v 1.11.6.1.2.4 2009/02/05 01:24:35 asmith Exp $";


    // ===========================================================
    // getSecClass/setSecClass
    // ===========================================================

    public void setSecClass(String lSecClass) {
        // A null, empty or whitespace-only class is ignored and the previous secClass stays.
        // Otherwise the value is stored untrimmed as a new String object, so " AB " keeps its
        // spaces.
        if (lSecClass != null && !lSecClass.trim().equals("")) {
            secClass = new String(lSecClass);
        }
    }

    /**
     * Returns null until a non-blank value has been set.
     */
    public String getSecClass() {
        return secClass;
    }


    // ===========================================================
    // getUser/setUser
    // ===========================================================
    public void setUser(String lUser) {
        // Same rule as setSecClass: after setUser("admin"), a call to setUser(null) or setUser("
        // ") leaves user as "admin".
        if (lUser != null && !lUser.trim().equals("")) {
            user = new String(lUser);
        }
    }

    /**
     * Null until setUser receives non-blank text.
     */
    public String getUser() {
        return user;
    }

    // ===========================================================
    // getRole/setRole
    // ===========================================================
    public void setRole(String lRole) {
        // Blank or null roles are ignored, so a role cannot be cleared through this setter. A
        // non-blank role is copied into a new String, surrounding spaces included.
        if (lRole != null && !lRole.trim().equals("")) {
            role = new String(lRole);
        }
    }

    /**
     * Null until setRole receives non-blank text.
     */
    public String getRole() {
        return role;
    }

    /**
     * Sets _reqType by testing the keyword, ignoring case, against each REQUEST_TYPESTR_ constant
     * in a chain of comparisons. All 27 keywords differ even ignoring case, so the order of the
     * chain does not change the result. For example "elmlst" sets 18 and "PROFILEID" sets 27, and
     * INTERESTCENTERSLST and INTERESTCENTERSLIST give 26 and 25. Anything else, including a
     * keyword with surrounding spaces such as " CATLST", throws LawsonEventException
     * BAD_REQUEST_TYPE and leaves _reqType unchanged.
     */
    public final void setReqType(String val)
        throws LocalizedException {

        if (val != null) {
            if (val.equalsIgnoreCase(BaseAppDtlEvent.REQUEST_TYPESTR_CATLST)) {
                _reqType = BaseAppDtlEvent.REQUEST_TYPE_CATLST;
            } else if (val.equalsIgnoreCase(BaseAppDtlEvent.REQUEST_TYPESTR_PGMLST)) {
                _reqType = BaseAppDtlEvent.REQUEST_TYPE_PGMLST;
            } else if (val.equalsIgnoreCase(BaseAppDtlEvent.REQUEST_TYPESTR_TKNLST)) {
                _reqType = BaseAppDtlEvent.REQUEST_TYPE_TKNLST;
            } else if (val.equalsIgnoreCase(BaseAppDtlEvent.REQUEST_TYPESTR_MNULST)) {
                _reqType = BaseAppDtlEvent.REQUEST_TYPE_MNULST;
            } else if (val.equalsIgnoreCase(BaseAppDtlEvent.REQUEST_TYPESTR_RPTDTL)) {
                _reqType = BaseAppDtlEvent.REQUEST_TYPE_RPTDTL;
            } else if (val.equalsIgnoreCase(BaseAppDtlEvent.REQUEST_TYPESTR_FLDLST)) {
                _reqType = BaseAppDtlEvent.REQUEST_TYPE_FLDLST;
            } else if (val.equalsIgnoreCase(BaseAppDtlEvent.REQUEST_TYPESTR_EBFLDLST)) {
                _reqType = BaseAppDtlEvent.REQUEST_TYPE_EBFLDLST;
            } else if (val.equalsIgnoreCase(BaseAppDtlEvent.REQUEST_TYPESTR_NEWGRP)) {
                _reqType = BaseAppDtlEvent.REQUEST_TYPE_NEWGRP;
            } else if (val.equalsIgnoreCase(BaseAppDtlEvent.REQUEST_TYPESTR_ADDTOGRP)) {
                _reqType = BaseAppDtlEvent.REQUEST_TYPE_ADDTOGRP;
            } else if (val.equalsIgnoreCase(BaseAppDtlEvent.REQUEST_TYPESTR_FCLIST)) {
                _reqType = BaseAppDtlEvent.REQUEST_TYPE_FCLIST;
            } else if (val.equalsIgnoreCase(BaseAppDtlEvent.REQUEST_TYPESTR_EBFCLIST)) {
                _reqType = BaseAppDtlEvent.REQUEST_TYPE_EBFCLIST;
            } else if (val.equalsIgnoreCase(BaseAppDtlEvent.REQUEST_TYPESTR_TBLLST)) {
                _reqType = BaseAppDtlEvent.REQUEST_TYPE_TBLLST;
            } else if (val.equalsIgnoreCase(BaseAppDtlEvent.REQUEST_TYPESTR_ALIASLST)) {
                _reqType = BaseAppDtlEvent.REQUEST_TYPE_ALIASLST;
            } else if (val.equalsIgnoreCase(BaseAppDtlEvent.REQUEST_TYPESTR_ADDALIAS)) {
                _reqType = BaseAppDtlEvent.REQUEST_TYPE_ADDALIAS;
            } else if (val.equalsIgnoreCase(BaseAppDtlEvent.REQUEST_TYPESTR_DELALIAS)) {
                _reqType = BaseAppDtlEvent.REQUEST_TYPE_DELALIAS;
            } else if (val.equalsIgnoreCase(BaseAppDtlEvent.REQUEST_TYPESTR_EXELST)) {
                _reqType = BaseAppDtlEvent.REQUEST_TYPE_EXELST;
            } else if (val.equalsIgnoreCase(BaseAppDtlEvent.REQUEST_TYPESTR_PRTLST)) {
                _reqType = BaseAppDtlEvent.REQUEST_TYPE_PRTLST;
            } else if (val.equalsIgnoreCase(BaseAppDtlEvent.REQUEST_TYPESTR_ATTRLST)) {
                _reqType = BaseAppDtlEvent.REQUEST_TYPE_ATTRLST;
            } else if (val.equalsIgnoreCase(BaseAppDtlEvent.REQUEST_TYPESTR_FUNCATTRLST)) {
                _reqType = BaseAppDtlEvent.REQUEST_TYPE_FUNCATTRLST;
            } else if (val.equalsIgnoreCase(BaseAppDtlEvent.REQUEST_TYPESTR_ELMLST)) {
                _reqType = BaseAppDtlEvent.REQUEST_TYPE_ELMLST;
            } else if (val.equalsIgnoreCase(BaseAppDtlEvent.REQUEST_TYPESTR_QUELST)) {
                _reqType = BaseAppDtlEvent.REQUEST_TYPE_QUELST;
            } else if (val.equalsIgnoreCase(BaseAppDtlEvent.REQUEST_TYPESTR_PGMDTLLST)) {
                _reqType = BaseAppDtlEvent.REQUEST_TYPE_PGMDTLLST;
            } else if (val.equalsIgnoreCase(BaseAppDtlEvent.REQUEST_TYPESTR_KEYNBR_DETAIL)) {
                _reqType = BaseAppDtlEvent.REQUEST_TYPE_KEYNBR_DETAIL;
            } else if (val.equalsIgnoreCase(BaseAppDtlEvent.REQUEST_TYPESTR_OBJTYPELST)) {
                _reqType = BaseAppDtlEvent.REQUEST_TYPE_OBJTYPELST;
            } else if (val.equalsIgnoreCase(BaseAppDtlEvent.REQUEST_TYPESTR_INTERESTCENTERSLST)) {
                _reqType = BaseAppDtlEvent.REQUEST_TYPE_INTERESTCENTERSLST;
            } else if (val.equalsIgnoreCase(BaseAppDtlEvent.REQUEST_TYPESTR_INTERESTCENTERSLIST)) {
                _reqType = BaseAppDtlEvent.REQUEST_TYPE_INTERESTCENTERSLIST;
            } else if (val.equalsIgnoreCase(BaseAppDtlEvent.REQUEST_TYPESTR_PROFILEID)) {
                _reqType = BaseAppDtlEvent.REQUEST_TYPE_PROFILEID;                
            } else {
                // The exception argument embeds the rejected text, for example "(val=FOO)", so the
                // message shows what was sent.
                throw new LawsonEventException(LawsonEventException.BAD_REQUEST_TYPE,
                    new String[]{"(val=" + (val == null ? "null" : val) + ")"});

            }

        } else {
            // A null keyword raises the same exception, with the argument "(val=null)".
            throw new LawsonEventException(LawsonEventException.BAD_REQUEST_TYPE,
                new String[]{"(val=" + (val == null ? "null" : val) + ")"});

        }

    }


    /**
     * Turns a code back into its keyword: 13 gives "EXELST" and 21 gives "EBFLDLST". The code is a
     * parameter rather than the stored _reqType, so this can describe any code, not only this
     * event's. A code with no case gets the fixed text "unknown request type" rather than null or
     * an exception.
     */
    public final String getReqTypeAsStr(int lReqType) {

        String retVal = null;

        switch (lReqType) {

        case REQUEST_TYPE_CATLST:
            retVal = BaseAppDtlEvent.REQUEST_TYPESTR_CATLST;
            break;
        case REQUEST_TYPE_PGMLST:
            retVal = BaseAppDtlEvent.REQUEST_TYPESTR_PGMLST;
            break;
        case REQUEST_TYPE_TKNLST:
            retVal = BaseAppDtlEvent.REQUEST_TYPESTR_TKNLST;
            break;
        case REQUEST_TYPE_FLDLST:
            retVal = BaseAppDtlEvent.REQUEST_TYPESTR_FLDLST;
            break;
        case REQUEST_TYPE_NEWGRP:
            retVal = BaseAppDtlEvent.REQUEST_TYPESTR_NEWGRP;
            break;
        case REQUEST_TYPE_ADDTOGRP:
            retVal = BaseAppDtlEvent.REQUEST_TYPESTR_ADDTOGRP;
            break;
        case REQUEST_TYPE_FCLIST:
            retVal = BaseAppDtlEvent.REQUEST_TYPESTR_FCLIST;
            break;
        case REQUEST_TYPE_ALIASLST:
            retVal = BaseAppDtlEvent.REQUEST_TYPESTR_ALIASLST;
            break;
        case REQUEST_TYPE_ADDALIAS:
            retVal = BaseAppDtlEvent.REQUEST_TYPESTR_ADDALIAS;
            break;
        case REQUEST_TYPE_DELALIAS:
            retVal = BaseAppDtlEvent.REQUEST_TYPESTR_DELALIAS;
            break;
        case REQUEST_TYPE_RPTDTL:
            retVal = BaseAppDtlEvent.REQUEST_TYPESTR_RPTDTL;
            break;
        case REQUEST_TYPE_EXELST:
            retVal = BaseAppDtlEvent.REQUEST_TYPESTR_EXELST;
            break;
        case REQUEST_TYPE_ATTRLST:
            retVal = BaseAppDtlEvent.REQUEST_TYPESTR_ATTRLST;
            break;
        case REQUEST_TYPE_PGMDTLLST:
            retVal = BaseAppDtlEvent.REQUEST_TYPESTR_PGMDTLLST;
            break;
        case REQUEST_TYPE_PRTLST:
            retVal = BaseAppDtlEvent.REQUEST_TYPESTR_PRTLST;
            break;
        case REQUEST_TYPE_FUNCATTRLST:
            retVal = BaseAppDtlEvent.REQUEST_TYPESTR_FUNCATTRLST;
            break;
        case REQUEST_TYPE_ELMLST:
            retVal = BaseAppDtlEvent.REQUEST_TYPESTR_ELMLST;
            break;
        case REQUEST_TYPE_QUELST:
            retVal = BaseAppDtlEvent.REQUEST_TYPESTR_QUELST;
            break;
        case REQUEST_TYPE_MNULST:
            retVal = BaseAppDtlEvent.REQUEST_TYPESTR_MNULST;
            break;
        case REQUEST_TYPE_EBFLDLST:
            retVal = BaseAppDtlEvent.REQUEST_TYPESTR_EBFLDLST;
            break;
        case REQUEST_TYPE_EBFCLIST:
            retVal = BaseAppDtlEvent.REQUEST_TYPESTR_EBFCLIST;
            break;
        case REQUEST_TYPE_KEYNBR_DETAIL:
            retVal = BaseAppDtlEvent.REQUEST_TYPESTR_KEYNBR_DETAIL;
            break;
        case REQUEST_TYPE_OBJTYPELST:
            retVal = BaseAppDtlEvent.REQUEST_TYPESTR_OBJTYPELST;
            break;
        case REQUEST_TYPE_PROFILEID:
            retVal = BaseAppDtlEvent.REQUEST_TYPESTR_PROFILEID;
            break;            
        // The default text means log and status messages get a printable value for any integer,
        // such as 0 or a negative code.
        default:
            retVal = "unknown request type";
        }

        return retVal;
    }


    /**
     * Fixed message name reported for this event type; since the method is not final, subclasses
     * may override it to report their own.
     */
    public String getMsgName() {

        return "BaseAppDtlEvent";
    }


}
