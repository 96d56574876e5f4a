package com.lorrovia.lawsec.server.events;

import com.lorrovia.lawsec.author.runtime.LawsonSecurityException;
import com.lorrovia.lawsec.util.LocalizedException;

import java.util.StringTokenizer;

/**
 * This class represents the Element group management events coming in  
 * from Clients through Security Authorization  Server.<BR>
 *
 * The security element group Events has the form: 
 * <OL>
 *  <LI>REQTYPE - ADD,MODIFY,DELETE,ELMDTL,ELMGRPLST,GETELMGRP,ADDELMGRP,MODELMGRP,DELELMGRP</LI>
 *  <LI>
 *  <OL>
 *   <LI>ADDELMGRP, MODELMGRP - ELMGRP, DESC, DETAILS (number of attributes)
 *       followed by DETAILS repeated ATTRNAME attributes.</LI>
 *   <LI>DELELMGRP - ELMGRP.</LI>
 *   <LI>USER, ROLE and SECCLASS identify whether the event is for a security
 *       user, a global rule or a global security class.</LI>
 *  </OL>
 * </OL>
 */
public class BaseElementEvent extends LSFBaseEvent
{
    public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/server/events/Attic/BaseElementEvent.java,v 1.11.6.1.2.1 2008/02/26 22:49:28 dev1 Exp $";


    /**
     * Set the request type value for this event
     *
     * @param val The string representation for the request type for ths event.
     *
     * @exception LocalizedException - If the request type is unknown.
     */
    public final void setReqType(final String val) throws LocalizedException
    {
        // Matching ignores case, so "addelmgrp" selects REQUEST_TYPE_ADDELMGRP (5). Each match
        // returns at once, so only one branch can set _reqType.
        if (val != null)
        {
            if (val.equalsIgnoreCase(REQUEST_TYPESTR_ADD))
            {
                _reqType = REQUEST_TYPE_ADD;
                return;
            }
            else if (val.equalsIgnoreCase(REQUEST_TYPESTR_MODIFY))
            {
                _reqType = REQUEST_TYPE_MODIFY;
                return;
            }
            else if (val.equalsIgnoreCase(REQUEST_TYPESTR_DELETE))
            {
                _reqType = REQUEST_TYPE_DELETE;
                return;
            }
            else if (val.equalsIgnoreCase(REQUEST_TYPESTR_ELMDTL))
            {
                _reqType = REQUEST_TYPE_ELMDTL;
                return;
            }
            else if (val.equalsIgnoreCase(REQUEST_TYPESTR_ELMGRPLST))
            {
                _reqType = REQUEST_TYPE_ELMGRPLST;
                return;
            }
            else if (val.equalsIgnoreCase(REQUEST_TYPESTR_GETELMGRP))
            {
                _reqType = REQUEST_TYPE_GETELMGRP;
                return;
            }
            else if (val.equalsIgnoreCase(REQUEST_TYPESTR_ADDELMGRP))
            {
                _reqType = REQUEST_TYPE_ADDELMGRP;
                return;
            }
            else if (val.equalsIgnoreCase(REQUEST_TYPESTR_MODELMGRP))
            {
                _reqType = REQUEST_TYPE_MODELMGRP;
                return;
            }
            else if (val.equalsIgnoreCase(REQUEST_TYPESTR_DELELMGRP))
            {
                _reqType = REQUEST_TYPE_DELELMGRP;
                return;
            }
        }
        // Reached for null or for any text matching none of the nine types. The message carries
        // the bad value, or the word null.
        throw new LawsonEventException(LawsonEventException.BAD_REQUEST_TYPE,
                new String[]{"(val=" + ((val == null) ? "null" : val) + ")"});
    }


    /**
     * Return string representation of the request type
     *
     * @param lReqType integer value for request type
     * @return The string representation of the request
     */
    public final String getReqTypeAsStr(final int lReqType)
    {
        // Takes any int, not only this event's own type. Values outside 1 to 9 give the
        // placeholder text instead of throwing.
        String retVal = null;

        switch (lReqType)
        {
            case REQUEST_TYPE_ADD:
                retVal = REQUEST_TYPESTR_ADD;
                break;

            case REQUEST_TYPE_MODIFY:
                retVal = REQUEST_TYPESTR_MODIFY;
                break;

            case REQUEST_TYPE_DELETE:
                retVal = REQUEST_TYPESTR_DELETE;
                break;

            case REQUEST_TYPE_ELMDTL:
                retVal = REQUEST_TYPESTR_ELMDTL;
                break;

            case REQUEST_TYPE_ADDELMGRP:
                retVal = REQUEST_TYPESTR_ADDELMGRP;
                break;

            case REQUEST_TYPE_MODELMGRP:
                retVal = REQUEST_TYPESTR_MODELMGRP;
                break;

            case REQUEST_TYPE_DELELMGRP:
                retVal = REQUEST_TYPESTR_DELELMGRP;
                break;

            case REQUEST_TYPE_ELMGRPLST:
                retVal = REQUEST_TYPESTR_ELMGRPLST;
                break;

            case REQUEST_TYPE_GETELMGRP:
                retVal = REQUEST_TYPESTR_GETELMGRP;
                break;

            default:
                retVal = "unknown request type";
        }
        return retVal;
    }


    /**
     * Read the user, role and security class attributes of the event.
     *
     * @param strTokenizer
     * Contains the Message Body String Tokenizer defined from the Standard Header
     *
     * @exception LocalizedException
     * - If the format of event is incorrect raise an exception.
     */
    protected void readEventWithAll(final StringTokenizer strTokenizer) throws LocalizedException
    {

        String[] msgAttr = null;
        // Starts as a user event and is narrowed below. USER and ROLE give SECURITY_USER, ROLE
        // alone gives GLOBAL_RULE, and neither gives GLOBAL_SECCLASS. USER without ROLE is
        // rejected.
        eventFor = SECURITY_USER;

        // User Name
        msgAttr = getNextMsgAttribute(strTokenizer, "USER", false);

        // If it is not null check if it is blank or not
        if ((msgAttr != null) && (!msgAttr[1].equals("")))
        {
            // A blank USER is treated like a missing one, so the user name stays null.
            setUserName(msgAttr[1]);
        }

        // Null here means no non-blank USER was read, because setUserName is only called above
        // with a non-blank value.
        if (getUserName() == null)
        {
            eventFor = BaseElementEvent.GLOBAL_RULE;
        }

        // Role Name
        msgAttr = getNextMsgAttribute(strTokenizer, "ROLE", false);

        // if it is not null check if blank or not
        if (msgAttr != null && !msgAttr[1].equals(""))
        {

            setRoleName(msgAttr[1]);
        }

        if (getRoleName() == null)
        {

            // A user-level event must name a role. Only global events may omit it.
            if (eventFor == SECURITY_USER)
            {
                throw new LawsonSecurityException("NO_REQUIRED_ATTRIBUTE",
                        new String[]{"roleName"});
            }
            else
            {
                // Neither USER nor ROLE was given.
                eventFor = BaseElementEvent.GLOBAL_SECCLASS;
            }
        }

        // security class is optional
        msgAttr = getNextMsgAttribute(strTokenizer, "SECCLASS", false);
        // If it is not null check if it is blank or not
        if (msgAttr != null && !msgAttr[1].equals(""))
        {
            // setSecClassName throws on blank input, so the blank check above keeps an empty
            // SECCLASS optional instead of failing.
            setSecClassName(msgAttr[1]);
        }
    }


    /**
     * Set the read the specific values for request type - ADDELMGRP.
     *
     * @param strTokenizer
     * Contains the Message Body String Tokenizer defined from the Standard Header
     *
     * @exception LocalizedException
     * - If the format of event is incorrect raise an exception.
     */
    void readAddElmGrp(final StringTokenizer strTokenizer) throws LocalizedException
    {
        // Attributes must arrive in the order ELMGRP, DESC, DETAILS, then DETAILS ATTRNAME
        // entries. All of them are required.
        String[] msgAttr = null;
        int numProps = 0;

        // element group details
        msgAttr = getNextMsgAttribute(strTokenizer, "ELMGRP", true);
        // setElmGrp throws on an empty name, so a blank ELMGRP fails here.
        setElmGrp(msgAttr[1]);

        // element group description
        msgAttr = getNextMsgAttribute(strTokenizer, "DESC", true);
        setElmGrpDesc(msgAttr[1]);

        // number of element names for this element group
        msgAttr = getNextMsgAttribute(strTokenizer, "DETAILS", true);
        try
        {
            // A non-numeric count is reported as BAD_NUMBER naming the DETAILS attribute.
            numProps = Integer.parseInt(msgAttr[1]);
        }
        catch(NumberFormatException e)
        {
            throw new LawsonEventException("util", "BAD_NUMBER", new String[]{msgAttr[1], "DETAILS"});
        }

        // each element name takes at least one remaining token
        if (numProps < 0 || numProps > strTokenizer.countTokens())
        {
            // Bounding by the remaining token count keeps a large count from allocating a large
            // array. For example, DETAILS=5 with 3 tokens left is rejected before any name is
            // read. A negative count would otherwise fail array creation.
            throw new LawsonEventException("util", "BAD_NUMBER", new String[]{msgAttr[1], "DETAILS"});
        }

        // Replaces names from any earlier read. DETAILS=0 leaves an empty array, not null.
        _elementNames = new String[numProps];
            
        // attribute names for this element group
        for (int i = 0; i < numProps; i++)
        {
            // Every name is required, so fewer ATTRNAME entries than DETAILS announced fail here.
            msgAttr = getNextMsgAttribute(strTokenizer, "ATTRNAME", true);
            _elementNames[i] = msgAttr[1];
        }
    }


    /**
     * Read the element group name and the optional internal request type.
     *
     * @param strTokenizer Contains the Message Body String Tokenizer defined from the Standard Header
     *
     * @exception LocalizedException If the format of event is incorrect raise an exception.
     */
    void readElmGrpInfo(final StringTokenizer strTokenizer) throws LocalizedException
    {
        // Reads ELMGRP first, then an optional INTERNALREQUEST that must directly follow it.
        String[] msgAttr = null;

        // element group details
        msgAttr = getNextMsgAttribute(strTokenizer, "ELMGRP", true);
        setElmGrp(msgAttr[1]);

        // for internal requests - request type needs to be set
        msgAttr = getNextMsgAttribute(strTokenizer, "INTERNALREQUEST", false);

        if (msgAttr != null)
        {
            // The value is stored as given and is not checked against the request type names.
            setInternalReqType(msgAttr[1]);
        }
    }


    /**
     * Set the read the specific values for request type - DELELMGRP.
     *
     * @param strTokenizer Contains the Message Body String Tokenizer defined from the Standard Header
     *
     * @exception LocalizedException If the format of event is incorrect raise an exception.
     */
    void readDelElmGrp(final StringTokenizer strTokenizer) throws LocalizedException
    {
        // Only ELMGRP is read. Any later tokens are left in the tokenizer.
        String[] msgAttr = null;

        // element group details
        msgAttr = getNextMsgAttribute(strTokenizer, "ELMGRP", true);
        setElmGrp(msgAttr[1]);
    }


    /**
     * Set the read the specific values for request type - MODELMGRP.
     *
     * @param strTokenizer Contains the Message Body String Tokenizer defined from the Standard Header
     *
     * @exception LocalizedException If the format of event is incorrect raise an exception.
     */
    void readModElmGrp(final StringTokenizer strTokenizer) throws LocalizedException
    {
        // Same attribute order and count checks as readAddElmGrp. ELMGRP names the group whose
        // description and names are replaced.
        String[] msgAttr = null;
        int numProps = 0;

        // for the new element group details
        msgAttr = getNextMsgAttribute(strTokenizer, "ELMGRP", true);
        setElmGrp(msgAttr[1]);

        // new element group description
        msgAttr = getNextMsgAttribute(strTokenizer, "DESC", true);
        setElmGrpDesc(msgAttr[1]);

        // number of element names for this element group
        msgAttr = getNextMsgAttribute(strTokenizer, "DETAILS", true);
        try
        {
            numProps = Integer.parseInt(msgAttr[1]);
        }
        catch(NumberFormatException e)
        {
            throw new LawsonEventException("util", "BAD_NUMBER", new String[]{msgAttr[1], "DETAILS"});
        }

        // each element name takes at least one remaining token
        if (numProps < 0 || numProps > strTokenizer.countTokens())
        {
            throw new LawsonEventException("util", "BAD_NUMBER", new String[]{msgAttr[1], "DETAILS"});
        }

        // Replaces any earlier names. DETAILS=0 leaves an empty array.
        _elementNames = new String[numProps];
            
        // attribute names for this element group
        for (int i = 0; i < numProps; i++)
        {
            msgAttr = getNextMsgAttribute(strTokenizer, "ATTRNAME", true);
            _elementNames[i] = msgAttr[1];
        }
    }


    /**
     * Set Element Group Name
     *
     * @param elg
     *            The Element Group Name
     *
     * @exception LawsonEventException
     *                If the Element Group Name is invalid
     */
    public void setElmGrp(final String elg) throws LawsonEventException
    {
        // An empty name is rejected like null. The message shows the value in quotes.
        if (elg == null || elg.equals(""))
        {
           throw
              new LawsonEventException(LawsonEventException.BAD_ELM_GRP,
                      new String[]{"\"" + ((elg == null) ? "null" : elg) + "\""});
        }
        else
        {
            _elmGrpName = elg;
        }
    }


    /**
     * Set Element Group Description
     *
     * @param elgdesc
     *            The Element Group Description
     */
    public void setElmGrpDesc(final String elgdesc)
    {
      // No check is made here, so the description may be null or empty.
      _elmGrpDesc = elgdesc;
    }


    /**
     * Get the name of the Element Group
     *
     * @return The name of the Element Group
     */
    public String getElmGrpName()
    {
        return _elmGrpName;
    }


    /**
     * Get the description of the Element Group
     *
     * @return The description of the Element Group
     */
    public String getElmGrpDesc()
    {
        return _elmGrpDesc;
    }


    /**
     * Get the name of this event
     *
     * @return The name of this event.
     */
    public String getMsgName()
    {
        return ("BaseElementEvent");
    }


    /**
     * Set user name
     *
     * @param user
     *            User Name
     */
    public void setUserName(final String user)
    {
        // Null is stored as blank, so getUserName returns null only while this has never been
        // called.
        if (user == null)
        {
            _userName = "";
        }
        else
        {
            _userName = user;
        }

    }


    /**
     * Get user name
     *
     * @return The user name
     */
    public String getUserName()
    {
        return _userName;
    }


    /**
     * Set role Name
     *
     * @param role
     *            Role name for this request
     */
    public void setRoleName(final String role)
    {
        // Null is stored as blank, so getRoleName returns null only while this has never been
        // called.
        if (role == null)
        {
            _roleName = "";
        }
        else
        {
            _roleName = new String(role);
        }
    }


    /**
     * Get role name
     *
     * @return The role name
     */
    public String getRoleName()
    {
        return _roleName;
    }


    /**
     * Set secclassName
     *
     * @param lSecClass
     *            Security class name for this request
     *
     * @exception LawsonEventException
     *                If the security class name is invalid.
     */
    public void setSecClassName(final String lSecClass)
       throws LawsonEventException
    {
        // Blank is rejected like null, so a stored security class name is never empty.
        if (lSecClass == null || lSecClass.equals(""))
        {
           throw
              new LawsonEventException(LawsonEventException.BAD_SECCLASS,
                      new String[]{"(lSecClass=" + ((lSecClass == null) ? "null" : lSecClass) + ")"});
        }
        else
        {
            _secClassName = new String(lSecClass);
        }

    }


    /**
     * Get security class name
     *
     * @return The security class name
     */
    protected String getSecClassName()
    {
        return _secClassName;
    }


    /**
     * Set the internal request type
     *
     * @param internalType Internal request type
     */
    protected void setInternalReqType(final String internalType)
    {
        _internalReqType = internalType;
    }


    /**
     * Get the internal request type
     *
     * @return internal request type
     */
    protected String getInternalReqType()
    {
        return _internalReqType;
    }


    // user and role name for this event
    private String _userName = null;

    private String _roleName = null;

    // Element Group Name
    private String _elmGrpName = null;

    // Element Group Description
    private String _elmGrpDesc = null;

    // Security Class for global rules
    private String _secClassName = null;

    // internal request type
    private String _internalReqType = null;

    // Component names for this group
    String[] _elementNames = null;

    /**
     * Stays -1 until readEventWithAll sets SECURITY_USER, GLOBAL_RULE or GLOBAL_SECCLASS.
     */
    protected int eventFor = -1;

    // to indicate whether event is for security user attributes
    public static final int SECURITY_USER = 1;

    // to indicate whether event is for global rules
    public static final int GLOBAL_RULE = 2;

    // to indicate whether event is for security class(global rules general)
    public static final int GLOBAL_SECCLASS = 3;

    /**
     * These codes are local to this class. Other event classes reuse the same numbers for
     * different types.
     */
    public static final int REQUEST_TYPE_ADD = 1;

    public static final int REQUEST_TYPE_MODIFY = 2;

    public static final int REQUEST_TYPE_DELETE = 3;

    public static final int REQUEST_TYPE_ELMDTL = 4;

    public static final int REQUEST_TYPE_ADDELMGRP = 5;

    public static final int REQUEST_TYPE_MODELMGRP = 6;

    public static final int REQUEST_TYPE_DELELMGRP = 7;

    public static final int REQUEST_TYPE_ELMGRPLST = 8;

    public static final int REQUEST_TYPE_GETELMGRP = 9;

    public static final String REQUEST_TYPESTR_ADD = "ADD";

    public static final String REQUEST_TYPESTR_MODIFY = "MODIFY";

    public static final String REQUEST_TYPESTR_DELETE = "DELETE";

    public static final String REQUEST_TYPESTR_ELMDTL = "ELMDTL";

    public static final String REQUEST_TYPESTR_ADDELMGRP = "ADDELMGRP";

    public static final String REQUEST_TYPESTR_MODELMGRP = "MODELMGRP";

    public static final String REQUEST_TYPESTR_DELELMGRP = "DELELMGRP";

    public static final String REQUEST_TYPESTR_ELMGRPLST = "ELMGRPLST";

    public static final String REQUEST_TYPESTR_GETELMGRP = "GETELMGRP";

}
