package com.lorrovia.lawsec.server.events;

import com.lorrovia.lawsec.util.LocalizedException;

/**
 * This class represents the Profile/Product events coming in from Clients
 * through the Security Server.<BR>
 * Request types:<BR>
 * <UL>
 * <I>PROFLST</I> - Profile List.<BR>
 * <I>PRODLST</I> - Product List.<BR> <I>ADDPROF</I> - New
 * Profile<BR> <I>DELPROF</I> - Delete Profile<BR> <I>MODPROF</I> - Modify Existing Profile<BR> <I>ADD2PROD</I> - Add
 * Product to a Profile<BR> <I>DEL4PROD</I> - Delete Product<BR> <I>SYSTEMTYPELST</I> - List of system
 * types.<BR> <I>DATASRCLST</I> - List of datasources.<BR> <I>DATASRCRULELST</I> - Datasource rule list.<BR>
 * <I>PRODLINEFORDATASRC</I> - Product Lines for a datasource.<BR> <I>READPROFILEINFO</I> - Profile information.
 * </UL>
 */
public abstract class BaseProfileEvent
   extends LSFBaseEvent
{
    public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/server/events/Attic/BaseProfileEvent.java,v 1.9.6.1.2.2 2009/02/02 23:30:48 dev2 Exp $";
    
    /**
     * Set the request type value for this profile or product event
     * 
     * @param val
     *            The string representation for the request type for ths event.
     * @exception LocalizedException
     *                - If the request type is unknown.
     */
    public final void setReqType(
            final String val)
        throws LocalizedException
    {
        // Matching ignores case. Every branch returns, so at most one type is set per call.
        if (val != null)
        {

            if (val.equalsIgnoreCase(REQUEST_TYPESTR_PROFLST))
            {
                _reqType = REQUEST_TYPE_PROFLST;
                // This type sets _fIgnoreProfKeyVal. No branch here ever sets it back to false, so
                // it stays set after a later call with another type.
                _fIgnoreProfKeyVal = true;
                return;
            }

            if (val.equalsIgnoreCase(REQUEST_TYPESTR_SYSTEMTYPELST))
            {
                _reqType = REQUEST_TYPE_SYSTEMTYPELST;
                _fIgnoreProfKeyVal = true;
                return;
            }

            if (val.equalsIgnoreCase(REQUEST_TYPESTR_PRODLST))
            {
                _reqType = REQUEST_TYPE_PRODLST;
                _fIgnoreProfKeyVal = true;
                return;
            }

            if (val.equalsIgnoreCase(REQUEST_TYPESTR_DATASRCLST))
            {
                _reqType = REQUEST_TYPE_DATASRCLST;
                _fIgnoreProfKeyVal = true;
                return;
            }

            // DATASRCRULELST and PRODLINEFORDATASRC leave _fIgnoreProfKeyVal as it was, unlike
            // every other type.
            if (val.equalsIgnoreCase(REQUEST_TYPESTR_DATASRCRULELST))
            {
                _reqType = REQUEST_TYPE_DATASRCRULELST;
                return;
            }

            if (val.equalsIgnoreCase(REQUEST_TYPESTR_PRODLINEFORDATASRC))
            {
                _reqType = REQUEST_TYPE_PRODLINEFORDATASRC;
                return;
            }

            if (val.equalsIgnoreCase(REQUEST_TYPESTR_ADDPROF))
            {
                _reqType = REQUEST_TYPE_ADDPROF;
                _fIgnoreProfKeyVal = true;
                return;
            }

            if (val.equalsIgnoreCase(REQUEST_TYPESTR_DELPROF))
            {
                _reqType = REQUEST_TYPE_DELPROF;
                _fIgnoreProfKeyVal = true;
                return;
            }

            if (val.equalsIgnoreCase(REQUEST_TYPESTR_MODPROF))
            {
                _reqType = REQUEST_TYPE_MODPROF;
                _fIgnoreProfKeyVal = true;
                return;
            }

            if (val.equalsIgnoreCase(REQUEST_TYPESTR_ADD2PROD))
            {
                _reqType = REQUEST_TYPE_ADD2PROD;
                _fIgnoreProfKeyVal = true;
                return;
            }

            if (val.equalsIgnoreCase(REQUEST_TYPESTR_DEL4PROD))
            {
                _reqType = REQUEST_TYPE_DEL4PROD;
                _fIgnoreProfKeyVal = true;
                return;
            }

            if (val.equalsIgnoreCase(REQUEST_TYPESTR_READPROFILEINFO))
            {
                _reqType = REQUEST_TYPE_READPROFILEINFO;
                _fIgnoreProfKeyVal = true;
                return;
            }

        }
        // Reached for null or for any text matching none of the twelve types.
        throw new LawsonEventException(LawsonEventException.BAD_REQUEST_TYPE,
                new String[]{"(val=" + ((val == null) ? "null" : val) + ")"});
    }

    /**
     * Return string representation of the request type
     * 
     * @param lReqType
     *            integer value for request type
     * @return The string representation of the request
     */
    public final String getReqTypeAsStr(
            final int lReqType)
    {
        String retVal = null;

        // Takes any int. Values outside 1 to 12 give the placeholder text instead of throwing.
        switch (lReqType)
        {

            case REQUEST_TYPE_PROFLST:
                retVal = REQUEST_TYPESTR_PROFLST;
                break;

            case REQUEST_TYPE_PRODLST:
                retVal = REQUEST_TYPESTR_PRODLST;
                break;

            case REQUEST_TYPE_ADDPROF:
                retVal = REQUEST_TYPESTR_ADDPROF;
                break;

            case REQUEST_TYPE_DELPROF:
                retVal = REQUEST_TYPESTR_DELPROF;
                break;

            case REQUEST_TYPE_MODPROF:
                retVal = REQUEST_TYPESTR_MODPROF;
                break;

            case REQUEST_TYPE_ADD2PROD:
                retVal = REQUEST_TYPESTR_ADD2PROD;
                break;

            case REQUEST_TYPE_DEL4PROD:
                retVal = REQUEST_TYPESTR_DEL4PROD;
                break;

            case REQUEST_TYPE_DATASRCLST:
                retVal = REQUEST_TYPESTR_DATASRCLST;
                break;

            case REQUEST_TYPE_PRODLINEFORDATASRC:
                retVal = REQUEST_TYPESTR_PRODLINEFORDATASRC;
                break;

            case REQUEST_TYPE_SYSTEMTYPELST:
                retVal = REQUEST_TYPESTR_SYSTEMTYPELST;
                break;

            case REQUEST_TYPE_DATASRCRULELST:
                retVal = REQUEST_TYPESTR_DATASRCRULELST;
                break;

            case REQUEST_TYPE_READPROFILEINFO:
                retVal = REQUEST_TYPESTR_READPROFILEINFO;
                break;

            default:
                retVal = "unknown request type";
                break;
        }
        return retVal;
    }

    /**
     * Get the name of this event
     * 
     * @return The name of this event.
     */
    public String getMsgName()
    {
        return ("BaseProfileEvent");
    }

    /**
     * Set Security Class name
     * 
     * @param lSecClass
     *            The Security Class name to set
     * @exception LawsonEventException
     *                - If the security class name is invalid
     */
    public void setSecClass(
            final String lSecClass)
        throws LawsonEventException
    {
        // Blank is rejected like null, using the NO_SECCLASS message instead of BAD_SECCLASS.
        if (lSecClass == null || lSecClass.equals(""))
        {
            throw new LawsonEventException("util", "NO_SECCLASS", new String[]{
                    "(lSecClass=" + ((lSecClass == null) ? "null" : lSecClass)
                            + ")"});
        }

        // A stored security class is never null or empty once this succeeds.
        _secClass = new String(lSecClass);
    }

    /**
     * Get Security Class name
     * 
     * @return The Security Class name
     */
    public String getSecClass()
    {
        return (_secClass);
    }

    /**
     * Set User name
     * 
     * @param lUser
     *            The string containing name of User to set
     */
    public void setUser(
            final String lUser)
    {

        // a missing User is stored as blank
        if (lUser == null)
        {
            _user = "";
        }
        else
        {
            _user = new String(lUser);
        }
    }

    /**
     * Get User name
     * 
     * @return The User name
     */
    public String getUser()
    {
        return _user;
    }

    /**
     * Set Role Name
     * 
     * @param lRole
     *            The string containing name of Role to set
     */
    public void setRole(
            final String lRole)
    {

        // a missing Role is stored as blank
        if (lRole == null)
        {
            _role = "";
        }
        else
        {
            _role = new String(lRole);
        }
    }

    /**
     * Get Role name
     * 
     * @return The Role name
     */
    public String getRole()
    {
        return _role;
    }

    /**
     * Profile/Product events do not require the product and profile to be converted to a product key.
     * 
     * @return False
     */
    public boolean isProdProfRequired()
    {
        return (false);
    }

    // User name
    protected String _user = null;

    // Role name
    protected String _role = null;

    // Security Class name
    protected String _secClass = null;

    /**
     * The string constants below are declared in another order than these codes. Pairing is by
     * name, not by position.
     */
    public static final int REQUEST_TYPE_PROFLST = 1;

    public static final int REQUEST_TYPE_PRODLST = 2;

    public static final int REQUEST_TYPE_ADDPROF = 3;

    public static final int REQUEST_TYPE_DELPROF = 4;

    public static final int REQUEST_TYPE_MODPROF = 5;

    public static final int REQUEST_TYPE_ADD2PROD = 6;

    public static final int REQUEST_TYPE_DEL4PROD = 7;

    public static final int REQUEST_TYPE_DATASRCLST = 8;

    public static final int REQUEST_TYPE_PRODLINEFORDATASRC = 9;

    public static final int REQUEST_TYPE_SYSTEMTYPELST = 10;

    public static final int REQUEST_TYPE_DATASRCRULELST = 11;

    public static final int REQUEST_TYPE_READPROFILEINFO = 12;

    public static final String REQUEST_TYPESTR_PROFLST = "PROFLST";

    public static final String REQUEST_TYPESTR_PRODLST = "PRODLST";

    public static final String REQUEST_TYPESTR_SYSTEMTYPELST = "SYSTEMTYPELST";

    public static final String REQUEST_TYPESTR_DATASRCLST = "DATASRCLST";

    public static final String REQUEST_TYPESTR_DATASRCRULELST = "DATASRCRULELST";

    public static final String REQUEST_TYPESTR_PRODLINEFORDATASRC = "PRODLINEFORDATASRC";

    public static final String REQUEST_TYPESTR_ADDPROF = "ADDPROF";

    public static final String REQUEST_TYPESTR_DELPROF = "DELPROF";

    public static final String REQUEST_TYPESTR_MODPROF = "MODPROF";

    public static final String REQUEST_TYPESTR_ADD2PROD = "ADD2PROD";

    public static final String REQUEST_TYPESTR_DEL4PROD = "DEL4PROD";

    public static final String REQUEST_TYPESTR_READPROFILEINFO = "READPROFILEINFO";

}
