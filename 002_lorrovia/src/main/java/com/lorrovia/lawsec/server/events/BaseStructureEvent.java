package com.lorrovia.lawsec.server.events;

import com.lorrovia.lawsec.api.LawsonSecurity;
import com.lorrovia.lawsec.author.mgr.PersistenceContext;
import com.lorrovia.lawsec.author.mgr.PersistenceMgr;
import com.lorrovia.lawsec.util.LocalizedException;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;

import java.util.StringTokenizer;

/**
 * Handles two structure request types. Neither applies the secured id, and isProdProfRequired
 * reports false.
 */
public class BaseStructureEvent extends LSFBaseEvent {
    public final static String version = "$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/server/events/Attic/BaseStructureEvent.java,v 1.5.6.1.2.1 2008/02/26 22:49:29 dev1 Exp $";

    // Lawsec message header
    private static final String MSG_NAME = "BaseStructureEvent";

    public final static int REQUEST_TYPE_IS_STRUCTURE_NODE_ABOVE = 1;

    public final static int REQUEST_TYPE_GET_STRUCTURE_NODES_ABOVE = 2;

    public final static String REQUEST_TYPESTR_IS_STRUCTURE_NODE_ABOVE = "IS_STRUCTURE_NODE_ABOVE";

    public final static String REQUEST_TYPESTR_GET_STRUCTURE_NODES_ABOVE = "GET_STRUCTURE_NODES_ABOVE";

    /**
     * Returned by getReqTypeAsStr for any code other than 1 or 2.
     */
    public final static String UNKNOWN_REQUEST_TYPE = "Unknown Request Type";

    @Override
    public String getMsgName() {
	return MSG_NAME;
    }

    /**
     * Set the request type. An unrecognized or null value is rejected.
     * 
     * @param val -
     *                the string request type value (case insensative)
     * @exception LocalizedException
     */
    @Override
    public final void setReqType(String val) throws LocalizedException {
	if (val != null) {
	    if (val.equalsIgnoreCase(REQUEST_TYPESTR_IS_STRUCTURE_NODE_ABOVE)) {
		_reqType = REQUEST_TYPE_IS_STRUCTURE_NODE_ABOVE;
		return;
	    }
	    if (val.equalsIgnoreCase(REQUEST_TYPESTR_GET_STRUCTURE_NODES_ABOVE)) {
		_reqType = REQUEST_TYPE_GET_STRUCTURE_NODES_ABOVE;
		return;
	    }
	    // An unmatched string is rejected like a null value.
	    throw new LawsonEventException(LawsonEventException.BAD_REQUEST_TYPE,
		    new String[] { "(val=" + val + ")" });
	}
	throw new LawsonEventException(LawsonEventException.BAD_REQUEST_TYPE,
		new String[] { "(val="
			+ ((val == null) ? "null" : val) + ")" });
    }

    /**
     * Get the request type as a char string.
     * 
     * @param lReqType -
     *                the int request type to convert to string
     * @return -the string request type value (case insensative)
     */
    @Override
    public final String getReqTypeAsStr(int lReqType) {
	String retVal = null;
	switch (lReqType) {
	case REQUEST_TYPE_IS_STRUCTURE_NODE_ABOVE:
	    retVal = REQUEST_TYPESTR_IS_STRUCTURE_NODE_ABOVE;
	    break;
	case REQUEST_TYPE_GET_STRUCTURE_NODES_ABOVE:
	    retVal = REQUEST_TYPESTR_GET_STRUCTURE_NODES_ABOVE;
	    break;
	default:
	    retVal = UNKNOWN_REQUEST_TYPE;
	    break;
	}
	return retVal;
    }

    @Override
    public boolean isProdProfRequired() {
	return false;
    }

    /**
     * This function gets the 'standard' header information from the msgAttribs
     * and applies it. All the "expected" attributes must be at the front and
     * correct for all messages. All attributes
     * following the PROFID/PRODLINE attributes should be read/set by the
     * message-specific method.
     * 
     * @param strTokenizer --
     *                the the begin,end,etc., message tag entries.
     * @exception LocalizedException
     *                    translation based exception.
     * @exception GeneralLawsonSecurityException
     *                    non-translation based exception.
     */
    @Override
    protected void readStdHeader(StringTokenizer strTokenizer)
	    throws GeneralLawsonSecurityException {
	String[] msgAttr = null; // attributes pulled from events.
	// Attributes must arrive in this fixed order: MSGTYPE, REQTYPE, SECUREDID, then PROFID or
	// PRODLINE. The MSGTYPE value is read only to advance the tokenizer and is overwritten on the
	// next line.
	msgAttr = getNextMsgAttribute(strTokenizer, "MSGTYPE", true);
	msgAttr = getNextMsgAttribute(strTokenizer, "REQTYPE", true);
	// This must run before ignoreIdForReqType, which tests the type set here.
	this.setReqType(msgAttr[1]);
	msgAttr = getNextMsgAttribute(strTokenizer, "SECUREDID", true);
	// For both structure types, SECUREDID is consumed but not applied, and no audit logger is set.
	if ( ! ignoreIdForReqType(getReqType()) ) {
	    this.setSecuredId(msgAttr[1]);
	    PersistenceContext tmpContext = PersistenceMgr.getContextFromProfileId(
                    "ADM", LawsonSecurity.getConfig());
	    tmpContext.setUser(this.getSecuredId());
	    PersistenceMgr.setAuditLogger(getSecuredId(), tmpContext);
	    if (tmpContext != null) {
		tmpContext.release();
	    }
	}
	msgAttr = getNextMsgAttribute(strTokenizer, "PROFID", false);
	// A null means the tokens ran out before a profile attribute.
	if (msgAttr == null) {
	    throw new LawsonEventException("NO_REQUIRED_ATTRIBUTE",
		    new String[] { "ProfileID", "Got EOF" });
	} else if (!msgAttr[0].equalsIgnoreCase("PROFID")
		&& !msgAttr[0].equalsIgnoreCase("PRODLINE")) {
	    throw new LawsonEventException("util", "NO_REQUIRED_ATTRIBUTE",
		    new String[] { "PROFID|PRODLINE",
				   "Got - " + msgAttr[0] });
	} else if (!_fIgnoreProfKeyVal) {
	    // PRODLINE sets the profile key; PROFID sets the profile id.
	    if (msgAttr[0].equalsIgnoreCase("PRODLINE")) {
		this.setProfileKey(msgAttr[1]);
	    } else {
		this.setProfileId(msgAttr[1]);
	    }
	}
    }
    
    /**
     * True only for the two types defined here. Any other _reqType makes readStdHeader apply
     * SECUREDID.
     */
    final boolean ignoreIdForReqType(int lReqType) {
	switch (lReqType) {
	case REQUEST_TYPE_IS_STRUCTURE_NODE_ABOVE:
	case REQUEST_TYPE_GET_STRUCTURE_NODES_ABOVE:
	    return true;
	default:
	    return false;
	}
    }
}
