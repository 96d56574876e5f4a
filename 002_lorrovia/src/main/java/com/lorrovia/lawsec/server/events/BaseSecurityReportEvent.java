/*
 * Translates security report request types between their text names and integer codes for a report
 * event, keeping the code in the inherited _reqType field. setReqType matches a name without
 * regard to case, stores the code, and throws for null or unknown names. getReqTypeAsStr maps a
 * code back to its name. Both methods are final, so every subclass shares this one table, while
 * getMsgName can still be overridden.
 */
package com.lorrovia.lawsec.server.events;

import com.lorrovia.lawsec.util.LocalizedException;

/**
 * BaseSecurityReportEvent class. List all the constants for this class.
 * 
 */
public abstract class BaseSecurityReportEvent extends LSFBaseEvent {
	/** CVS Version */
	public final static String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/server/events/Attic/BaseSecurityReportEvent.java,v 1.9.6.1.2.1 2008/02/26 22:49:28 dev1 Exp $";
	/** Constant */
	public final static int REQUEST_TYPE_LSTSECRLS = 1;
	public final static int REQUEST_TYPE_LSTPROF = 2;
	public final static int REQUEST_TYPE_USRSECLST = 3;
    /**
     * OBJSECLST takes code 12 although it sits among codes 1 to 11, so a new type needs a value
     * outside 1 to 12. A duplicate value would not compile, because getReqTypeAsStr uses these
     * constants as switch cases.
     */
    public static final int REQUEST_TYPE_OBJSECLST = 12;
	public final static int REQUEST_TYPE_AUDITUSR = 4;
	public final static int REQUEST_TYPE_AUDITACCESS = 5;
	public final static int REQUEST_TYPE_ROLEUSER = 6;
	public final static int REQUEST_TYPE_ROLEASSIGN = 7;
	public final static int REQUEST_TYPE_RULERPT = 8;
	
	public final static int REQUEST_TYPE_SERVICELIST = 9;
	public final static int REQUEST_TYPE_IDENTFORRMIDLIST = 10;
	public final static int REQUEST_TYPE_ALLREFSTOIDENT = 11;
	
	/** Constant */
	public final static String REQUEST_TYPESTR_LSTSECRLS = "LSTSECRLS";
	public final static String REQUEST_TYPESTR_LSTPROF = "LSTPROF";
	public final static String REQUEST_TYPESTR_USRSECLST = "USRSECLST";
    public final static String REQUEST_TYPESTR_OBJSECLST = "OBJSECLST";
	public final static String REQUEST_TYPESTR_AUDITUSR = "AUDITUSR";
	public final static String REQUEST_TYPESTR_AUDITACCESS = "AUDITACCESS";
	public final static String REQUEST_TYPESTR_ROLEUSER = "ROLEUSER";
	public final static String REQUEST_TYPESTR_ROLEASSIGN = "ROLEASSIGN";
	public final static String REQUEST_TYPESTR_RULERPT = "RULERPT";
	public final static String REQUEST_TYPESTR_SERVICELIST = "SERVICELIST";
	public final static String REQUEST_TYPESTR_IDENTFORRMIDLIST = "IDENTFORRMIDLIST";
	/**
	 * This is the only mixed-case name. setReqType ignores case, so "ALLREFSTOIDENT" still yields
	 * 11, but getReqTypeAsStr(11) returns this exact mixed-case form.
	 */
	public final static String REQUEST_TYPESTR_ALLREFSTOIDENT = "AllRefsToIdent";
	
	
	
	/**
	 * Create a BaseSecurityReportEvent object
	 */
	protected BaseSecurityReportEvent() {
		super();
	}

	/**
	 * Set the request type
	 * 
	 * @param val -
	 *            the string request type value (case
	 *            insensative)
	 * 
	 * @exception LocalizedException
	 */
	@Override
	public final void setReqType(String val) throws LocalizedException {
		// A null value skips every comparison and goes straight to the exception below.
		if (val != null) {
			// The names all differ even when case is ignored, so the order of these checks does
			// not change the result. Each match stores its code and returns at once.
			if (val.equalsIgnoreCase(REQUEST_TYPESTR_LSTSECRLS)) {
				this._reqType = REQUEST_TYPE_LSTSECRLS;
				return;
			}
			if (val.equalsIgnoreCase(REQUEST_TYPESTR_LSTPROF)) {
				this._reqType = REQUEST_TYPE_LSTPROF;
				return;
			}
			if (val.equalsIgnoreCase(REQUEST_TYPESTR_ROLEUSER)) {
				this._reqType = REQUEST_TYPE_ROLEUSER;
				return;
			}
			if (val.equalsIgnoreCase(REQUEST_TYPESTR_ROLEASSIGN)) {
				this._reqType = REQUEST_TYPE_ROLEASSIGN;
				return;
			}
			if (val.equalsIgnoreCase(REQUEST_TYPESTR_RULERPT)) {
				this._reqType = REQUEST_TYPE_RULERPT;
				return;
			}
			if (val.equalsIgnoreCase(REQUEST_TYPESTR_USRSECLST)) {
				this._reqType = REQUEST_TYPE_USRSECLST;
				return;
			}
            if (val.equalsIgnoreCase(REQUEST_TYPESTR_OBJSECLST)) {
                this._reqType = REQUEST_TYPE_OBJSECLST;
                return;
            }
			if (val.equalsIgnoreCase(REQUEST_TYPESTR_AUDITUSR)) {
				this._reqType = REQUEST_TYPE_AUDITUSR;
				return;
			}
			if (val.equalsIgnoreCase(REQUEST_TYPESTR_AUDITACCESS)) {
				this._reqType = REQUEST_TYPE_AUDITACCESS;
				return;
			}
			if (val.equalsIgnoreCase(REQUEST_TYPESTR_SERVICELIST)) {
				this._reqType = REQUEST_TYPE_SERVICELIST;
				return;
			}
			if (val.equalsIgnoreCase(REQUEST_TYPESTR_IDENTFORRMIDLIST)) {
				this._reqType = REQUEST_TYPE_IDENTFORRMIDLIST;
				return;
			}
			if (val.equalsIgnoreCase(REQUEST_TYPESTR_ALLREFSTOIDENT)) {
				this._reqType = REQUEST_TYPE_ALLREFSTOIDENT;
				return;
			}
		}
		// This is reached for null or for any name that matches nothing. The message adds the
		// value's length so that hidden whitespace shows up. For example, "RULERPT " reports
		// "(val=RULERPT :8)", and null reports "(val=null)".
		throw new LawsonEventException(LawsonEventException.BAD_REQUEST_TYPE,
				new String[] {
						"(val="
								+ ((val == null) ? "null"
										: (val + ":" + val.length())) + ")" });
	}

	/**
	 * Get the request type as a char string.
	 * 
	 * @param lReqType -
	 *            the int request type to convert to string
	 * 
	 * @return -the string request type value
	 */
	@Override
	public final String getReqTypeAsStr(int lReqType) {
		// Unlike setReqType, this method does not throw for an unknown code. Codes outside the
		// table, such as 0 or 13, fall to the default branch.
		String retVal = null;
		switch (lReqType) {
		case REQUEST_TYPE_LSTSECRLS:
			retVal = REQUEST_TYPESTR_LSTSECRLS;
			break;
		case REQUEST_TYPE_LSTPROF:
			retVal = REQUEST_TYPESTR_LSTPROF;
			break;
		case REQUEST_TYPE_USRSECLST:
			retVal = REQUEST_TYPESTR_USRSECLST;
			break;
		case REQUEST_TYPE_AUDITUSR:
			// AUDITUSR is reported under its own string
			retVal = REQUEST_TYPESTR_AUDITUSR;
			break;
		case REQUEST_TYPE_AUDITACCESS:
			retVal = REQUEST_TYPESTR_AUDITACCESS;
			break;
		case REQUEST_TYPE_ROLEUSER:
			retVal = REQUEST_TYPESTR_ROLEUSER;
			break;
		case REQUEST_TYPE_ROLEASSIGN:
			retVal = REQUEST_TYPESTR_ROLEASSIGN;
			break;
		case REQUEST_TYPE_RULERPT:
			retVal = REQUEST_TYPESTR_RULERPT;
			break;
			
		case REQUEST_TYPE_SERVICELIST:
			retVal = REQUEST_TYPESTR_SERVICELIST;
			break;
		case REQUEST_TYPE_IDENTFORRMIDLIST:
			retVal = REQUEST_TYPESTR_IDENTFORRMIDLIST;
			break;
		case REQUEST_TYPE_ALLREFSTOIDENT:
			retVal = REQUEST_TYPESTR_ALLREFSTOIDENT;
			break;

        // The position of a case in a switch has no effect, so listing OBJSECLST last still maps
        // 12 correctly.
        case REQUEST_TYPE_OBJSECLST:
            retVal = REQUEST_TYPESTR_OBJSECLST;
            break;
		default:
			// Callers receive this descriptive text instead of null, so an unknown code can still
			// be shown in messages.
			retVal = "unknown request type";
			break;
		}
		return retVal;
	}

	@Override
	public String getMsgName() {
		// This method is not final, so a subclass that does not override it reports this base
		// name.
		return "BaseSecurityReportEvent";
	}

}
