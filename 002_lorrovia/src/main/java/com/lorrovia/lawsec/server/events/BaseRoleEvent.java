/*
 * Base for role events: it turns the text request codes of a role message into the integer
 * _reqType it inherits, and turns codes back into text. It also carries the role name, security
 * class, user, role and rdId strings that a request refers to. setReqType and getReqTypeAsStr are
 * inverse tables built from the same two sets of constants, so a new request kind needs an entry
 * in both. Role name and security class are rejected when null or empty, while user, role and rdId
 * take null as an empty string.
 */
package com.lorrovia.lawsec.server.events;

import com.lorrovia.lawsec.util.LocalizedException;

/**
* Abstract Class For Role Event Classes
*/
public abstract class BaseRoleEvent extends LSFBaseEvent {

    public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/server/events/Attic/BaseRoleEvent.java,v 1.10.6.1.2.1 2008/02/26 22:49:28 builder Exp $";

    /**
     * _user, _role and _rdId become "" when their setters get null, but all five fields stay null
     * until a setter runs; _roleName and _secClass never hold null or "" once set, since those
     * setters throw instead.
     */
    protected String _user = null;
    protected String _role = null;
    protected String _secClass = null;
    protected String _roleName = null;
    protected String _rdId = null;

    /**
    * Public Data Members
    */
    public static final int REQUEST_TYPE_ADD = 1;
    /**
     * Together with REQUEST_TYPE_ADD these are the codes 1 to 11 that setReqType stores; each has
     * exactly one REQUEST_TYPESTR_ partner below, and the two tables must stay paired for
     * getReqTypeAsStr to give back the text that was parsed.
     */
    public static final int REQUEST_TYPE_DELETE = 2;
    public static final int REQUEST_TYPE_GET = 3;
    public static final int REQUEST_TYPE_ROLEDTL = 4;
    public static final int REQUEST_TYPE_ADDURATTR = 5;
    public static final int REQUEST_TYPE_DELROLATTR = 6;
    public static final int REQUEST_TYPE_ROLELST = 7;
    public static final int REQUEST_TYPE_ADDSECCLSTOROLE = 8;
    public static final int REQUEST_TYPE_ADDROLETOSECCLS = 9;
    public static final int REQUEST_TYPE_DELSECCLSFROMROLE = 10;
    public static final int REQUEST_TYPE_DELROLEFROMSECCLS = 11;

    /**
     * The text forms are matched with equalsIgnoreCase, so "add", "Add" and "ADD" all yield code
     * 1.
     */
    public static final String REQUEST_TYPESTR_ADD = "ADD";
    public static final String REQUEST_TYPESTR_DELETE = "DELETE";
    public static final String REQUEST_TYPESTR_GET = "GET";
    public static final String REQUEST_TYPESTR_ROLEDTL = "ROLEDTL";
    public static final String REQUEST_TYPESTR_ROLELST = "ROLELST";
    public static final String REQUEST_TYPESTR_ADDURATTR = "ADDURATTR";
    public static final String REQUEST_TYPESTR_DELROLATTR = "DELROLATTR";
    public static final String REQUEST_TYPESTR_ADDSECCLSTOROLE = "ADDSECCLSTOROLE";
    public static final String REQUEST_TYPESTR_ADDROLETOSECCLS = "ADDROLETOSECCLS";
    public static final String REQUEST_TYPESTR_DELSECCLSFROMROLE = "DELSECCLSFROMROLE";
    public static final String REQUEST_TYPESTR_DELROLEFROMSECCLS = "DELROLEFROMSECCLS";

    /**
     * Leaves _roleName null until setRoleName is called.
     */
    protected BaseRoleEvent() { }

    /**
     * Routing through setRoleName means a null or empty role name fails at construction with the
     * NO_ROLE error rather than yielding an event without a name.
     */
    protected BaseRoleEvent(String lRoleName) throws LocalizedException {
        setRoleName(lRoleName);
    }

    /**
    * Sets _reqType (as integer) from <code>val</code> (string value)
    *
    * @param val String request type
    * @throws LocalizedException
    */
    public final void setReqType(String val) throws LocalizedException {
        // Each text is tried in turn; for "roledtl" the fourth test matches and _reqType becomes
        // 4. On no match, or on null, a BAD_REQUEST_TYPE error is thrown and _reqType keeps its
        // earlier value. The detail shows the text and its length, so "XYZ" gives "(val=XYZ:3)",
        // and a trailing blank shows up as "ADD " reported as "(val=ADD :4)".
        if (val != null) {
            if (val.equalsIgnoreCase(REQUEST_TYPESTR_ADD))
                _reqType = REQUEST_TYPE_ADD;
            else if (val.equalsIgnoreCase(REQUEST_TYPESTR_DELETE))
                _reqType = REQUEST_TYPE_DELETE;
            else if (val.equalsIgnoreCase(REQUEST_TYPESTR_GET))
                _reqType = REQUEST_TYPE_GET;
            else if (val.equalsIgnoreCase(REQUEST_TYPESTR_ROLEDTL))
                _reqType = REQUEST_TYPE_ROLEDTL;
            else if (val.equalsIgnoreCase(REQUEST_TYPESTR_ROLELST))
                _reqType = REQUEST_TYPE_ROLELST;
            else if (val.equalsIgnoreCase(REQUEST_TYPESTR_ADDURATTR))
                _reqType = REQUEST_TYPE_ADDURATTR;
            else if (val.equalsIgnoreCase(REQUEST_TYPESTR_DELROLATTR))
                _reqType = REQUEST_TYPE_DELROLATTR;
            else if (val.equalsIgnoreCase(REQUEST_TYPESTR_ADDSECCLSTOROLE))
                _reqType = REQUEST_TYPE_ADDSECCLSTOROLE;
            else if (val.equalsIgnoreCase(REQUEST_TYPESTR_ADDROLETOSECCLS))
                _reqType = REQUEST_TYPE_ADDROLETOSECCLS;
            else if (val.equalsIgnoreCase(REQUEST_TYPESTR_DELSECCLSFROMROLE))
                _reqType = REQUEST_TYPE_DELSECCLSFROMROLE;
            else if (val.equalsIgnoreCase(REQUEST_TYPESTR_DELROLEFROMSECCLS))
                _reqType = REQUEST_TYPE_DELROLEFROMSECCLS;
            else
                throw new LawsonEventException(LawsonEventException.BAD_REQUEST_TYPE, new String[] {"(val=" + ((val == null) ? "null" : val + ":" + val.length()) +")"});
        } else
            throw new LawsonEventException(LawsonEventException.BAD_REQUEST_TYPE, new String[] {"(val=" + ((val == null) ? "null" : val + ":" + val.length()) +")"});
    }

    /**
    * Translates a given Request Type
    * (specific to the subclass' request type values) to a string value.
    *
    * @param lReqType int
    * @return String
    */
    public final String getReqTypeAsStr(int lReqType) {
        String retVal = null;

        // Maps the given code, which need not be the event's own _reqType, back to its text; any
        // value outside 1 to 11, such as 0 or 12, returns "unknown request type" instead of
        // throwing.
        switch (lReqType) {
            case REQUEST_TYPE_ADD: retVal =  REQUEST_TYPESTR_ADD;
                break;
            case REQUEST_TYPE_DELETE: retVal =  REQUEST_TYPESTR_DELETE;
                 break;
            case REQUEST_TYPE_GET: retVal =  REQUEST_TYPESTR_GET;
                 break;
            case REQUEST_TYPE_ROLEDTL: retVal =  REQUEST_TYPESTR_ROLEDTL;
                 break;
            case REQUEST_TYPE_ROLELST: retVal =  REQUEST_TYPESTR_ROLELST;
                 break;
            case REQUEST_TYPE_ADDURATTR: retVal =  REQUEST_TYPESTR_ADDURATTR;
                break;
            case REQUEST_TYPE_DELROLATTR: retVal =  REQUEST_TYPESTR_DELROLATTR;
                break;
            case REQUEST_TYPE_ADDSECCLSTOROLE: retVal = REQUEST_TYPESTR_ADDSECCLSTOROLE;
                break;
            case REQUEST_TYPE_ADDROLETOSECCLS: retVal = REQUEST_TYPESTR_ADDROLETOSECCLS;
                break;
            case REQUEST_TYPE_DELSECCLSFROMROLE: retVal = REQUEST_TYPESTR_DELSECCLSFROMROLE;
                break;
            case REQUEST_TYPE_DELROLEFROMSECCLS: retVal = REQUEST_TYPESTR_DELROLEFROMSECCLS;
                break;

            default:  retVal = "unknown request type";
        }
        return retVal;
    }

    /**
     * Fixed label for this class; it is not final, so subclasses can return their own.
     */
    public String getMsgName() {
        return "BaseRoleEvent";
    }

    /**
    * Sets the _roleName member.
    *
    * @param lRoleName String
    * @throws LawsonEventException
    */
    public void setRoleName(String lRoleName) throws LawsonEventException {
        // Only null and the exact empty string fail; a blank such as " " passes and is stored. The
        // stored value is a new String built from the argument.
        if ((lRoleName == null) || lRoleName.equals("")) {
            throw new LawsonEventException("util", "NO_ROLE", new String[] {"(lRoleName=" + ((lRoleName != null) ? lRoleName : "null") + ")"});
        }
        _roleName = new String(lRoleName);
    }

    /**
    * Obtains the <code>roleName</code> of the event.
    *
    * @return String  roleName of event.
    */
    public String getRoleName() {
        return (_roleName);
    }

    /**
    * Sets the _secClass member.
    *
    * @param lSecClass String
    * @throws LawsonEventException
    */
    public void setSecClass(String lSecClass) throws LawsonEventException {
        // Same check as setRoleName, but the error key is NO_SECCLASS and the detail names
        // lSecClass.
        if ((lSecClass == null) || lSecClass.equals("")) {
            throw new LawsonEventException("util", "NO_SECCLASS", new String[] {"(lSecClass=" + ((lSecClass != null) ? lSecClass : "null") + ")"});
        }
        _secClass = new String(lSecClass);
    }

    /**
    * Obtain the <code>secClass</code> of the event.
    *
    * @return String secClass of the event.
    */
    public String getSecClass() {
        return (_secClass);
    }

    /**
    * Sets the _user member.
    *
    * @param lUser String
    */
    public void setUser(String lUser) {
        // Null becomes "", so getUser returns an empty string rather than null after any call to
        // this setter; empty input is stored as given.
        if (lUser == null)
            _user = "";
        else
            _user = new String(lUser);
    }

    /**
    * Obtain the <code>user</code> of the event.
    *
    * @return String user of the event.
    */
    public String getUser() {
        return _user;
    }

    /**
    * Sets the _role member.
    *
    * @param lRole String
    */
    public void setRole(String lRole) {
        // Same null-to-empty rule as setUser, applied to _role.
        if (lRole == null)
            _role = "";
        else
            _role = new String(lRole);
    }

    public String getRole() {
        return _role;
    }

    /**
    * Sets the _rdId member.
    *
    * @param lRdId String
    */
    public void setRdId(String lRdId) {
        // Null also becomes "" here; the content itself is not checked.
        if (lRdId == null)
            _rdId = "";
        else
            _rdId = new String(lRdId);
    }

    public String getRdId() {
        return _rdId;
    }
}
