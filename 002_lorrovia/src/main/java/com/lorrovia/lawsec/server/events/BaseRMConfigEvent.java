package com.lorrovia.lawsec.server.events;

import com.lorrovia.lawsec.api.LawsonSecurity;
import com.lorrovia.lawsec.author.mgr.PersistenceContext;
import com.lorrovia.lawsec.author.mgr.PersistenceMgr;
import com.lorrovia.lawsec.util.LawsonEventException;
import com.lorrovia.lawsec.util.LocalizedException;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.server.events.BaseEvent;

import java.util.StringTokenizer;

/**
 * This class represents the Realtime Metadata Repository Configuration events coming in from Clients through Security
 * Authorization  Server.<BR>
 * <P>
 * The realtime metadata Events has the form:
 * <OL>
 * <LI>STD-HEADER</LI>
 * <LI>REQTYPE - GET_CONFIG</LI>
 * </OL>
 */
public class BaseRMConfigEvent extends BaseEvent
{

    public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/server/events/Attic/BaseRMConfigEvent.java,v 1.5.6.1.2.1 2008/02/26 22:49:28 dev1 Exp $";
    
    /**
     * Set the request type value for this event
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
        // Only GET_CONFIG is accepted, in any letter case. Null or any other text throws.
        if (val != null)
        {
            if (val.equalsIgnoreCase(REQUEST_TYPESTR_GET_CONFIG))
            {
                _reqType = REQUEST_TYPE_GET_CONFIG;
                return;
            }
        }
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

        switch (lReqType)
        {
            case REQUEST_TYPE_GET_CONFIG:
                retVal = REQUEST_TYPESTR_GET_CONFIG;
                break;
            default:
                retVal = "unknown request type";
        }
        return retVal;
    }

    /**
     * This event does not require the product and profile to be converted to a product key.
     *
     * @return False
     */
    public boolean isProdProfRequired()
    {
        return false;
    }

    /**
     * Get the name of this event
     * 
     * @return The name of this event.
     */
    public String getMsgName()
    {
        return ("BaseRMConfigEvent");
    }

    /**
     * Read the standard header of the event from the String Tokenizer
     * 
     * @param strTokenizer
     *            StringTokenizer
     * @exception GeneralLawsonSecurityException
     *                If the event data is invalid
     */
    protected void readStdHeader(
            final StringTokenizer strTokenizer) 
    	throws GeneralLawsonSecurityException
    {
        // Attributes must arrive in the order MSGTYPE, REQTYPE, SECUREDID, then PROFID or
        // PRODLINE. MSGTYPE must be present, but its value is not used.
        String[] msgAttr = null;
        
        // get the message type
        msgAttr = getNextMsgAttribute(strTokenizer, "MSGTYPE", true);
        
        // Request Type (must be GET_CONFIG)
        msgAttr = getNextMsgAttribute(strTokenizer, "REQTYPE", true);
        // This throws before SECUREDID is read if the type is not GET_CONFIG.
        setReqType(msgAttr[1]);

        // Securedid - only used when the request type does not ignore it
        msgAttr = getNextMsgAttribute(strTokenizer, "SECUREDID", true);
        // SECUREDID is always consumed, even when ignored, so that PROFID or PRODLINE is next in
        // the tokenizer.
        if (!ignoreIdForReqType(getReqType()))
        {
	        setSecuredId(msgAttr[1]);
	        
	        PersistenceContext tmpContext = 
	        	PersistenceMgr.getContextFromProfileId("ADM",
	        											LawsonSecurity.getConfig());
	        tmpContext.setUser(getSecuredId());
	        PersistenceMgr.setAuditLogger(getSecuredId(), tmpContext);
	        if (tmpContext != null)
	        {
	        	// The context was only needed to set up the audit logger, so it is released here.
	        	tmpContext.release();
	        }
        }

        // Read as optional so that end of input yields null and gets the same missing-attribute
        // error as a wrong name.
        msgAttr = getNextMsgAttribute(strTokenizer, "PROFID", false);

        if (msgAttr == null)
        {
            //Since we got EOF instead of PROFID we throw the missing profid exception to be consistent.
            throw new LawsonEventException("util", "NO_REQUIRED_ATTRIBUTE",
                    new String[]{
                        "PROFID|PRODLINE", "Got EOF"
                    });
        }

        // Either PROFID or PRODLINE (the product key) must follow.
        else if (!msgAttr[0].equalsIgnoreCase("PROFID")
                && !msgAttr[0].equalsIgnoreCase("PRODLINE"))
        {
            throw new LawsonEventException("util", "NO_REQUIRED_ATTRIBUTE",
                    new String[]{
                            "PROFID|PRODLINE", "Got - "+msgAttr[0]
                    });
        }
        else
        {
            // When _fIgnoreProfKeyVal is set, the attribute is still consumed and validated but
            // its value is not kept.
            if (!_fIgnoreProfKeyVal)
	        {
	        	// PRODLINE carries a product key and PROFID a profile id. Each goes to its own
	        	// setter.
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
    
    
    /**
     * Whether the secured id of the event is ignored for the given request type.
     */
	final boolean ignoreIdForReqType(
		final int lReqType)
	{
		// GET_CONFIG ignores the secured id. Any other code does not.
		switch(lReqType)
		{
			case REQUEST_TYPE_GET_CONFIG:	return(true);
			default: 						return(false);
		}

	}    

    /**
     * Request type int and str for the event.
     */
    public static final int REQUEST_TYPE_GET_CONFIG = 1;

    public static final String REQUEST_TYPESTR_GET_CONFIG = "GET_CONFIG";

}
