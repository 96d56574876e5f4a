/*
 * Defines an abstract request event for security-policy requests that accepts only the GETROLESEC
 * request type. readStdHeader reads MSGTYPE, REQTYPE, SECUREDID and then PROFID or PRODLINE from
 * the tokenizer in that order. When a required attribute is missing, it records a status and
 * message on the event before throwing. It also registers the secured id with the audit logger
 * through a temporary ADM persistence context. Getters expose the object-name tables and the
 * modification value held in package-private fields.
 */
package com.lorrovia.lawsec.server.events;

import com.lorrovia.lawsec.api.LawsonSecurity;
import com.lorrovia.lawsec.author.mgr.PersistenceContext;
import com.lorrovia.lawsec.author.mgr.PersistenceMgr;
import com.lorrovia.lawsec.util.LocalizedException;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;

import java.util.StringTokenizer;

/** Base LSF request object 
*
*/
public abstract class BaseSecPolicyEvent extends LSFBaseEvent
{
	/**
	 * getMsgName returns this name for every subclass that does not override it.
	 */
	public static final String EVENT_TYPESTR = "BaseSecPolicyEvent";
	public static final int REQUEST_TYPE_GETROLESEC = 1;
	public static final String REQUEST_TYPESTR_GETROLESEC = "GETROLESEC";


    //
    // WhatStr is for sccs what strings.
    //
	public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/server/events/Attic/BaseSecPolicyEvent.java,v 1.3.6.1.2.1 2008/02/26 22:49:28 devuser Exp $";

	public final void setReqType(String val) throws LocalizedException
	{	
		// The match ignores case, so "getrolesec" is accepted; null or any other text throws
		// BAD_REQUEST_TYPE and leaves _reqType unchanged.
		if ( (val == null) || !val.equalsIgnoreCase("GETROLESEC") ){
		   throw new LawsonEventException(
			   LawsonEventException.BAD_REQUEST_TYPE,
			   new String[] { "(val="+ ((val == null) ? "null" :
				val) +")" });
		}
		_reqType = REQUEST_TYPE_GETROLESEC;
	}

	/**
	* Returns the string representation of the request type.
	*
	* @return the string representation of the request type.
	*/
	public final String getReqTypeAsStr(int lReqType) 
	{
	    String retVal = null;
	    
	    // Only REQUEST_TYPE_GETROLESEC (1) has a name; any other value, such as 2, yields "unknown
	    // request type".
	    switch (lReqType)
	    {
	        case REQUEST_TYPE_GETROLESEC:
                    retVal = REQUEST_TYPESTR_GETROLESEC;
                    break;

                default:
                    retVal = "unknown request type";
	    }

	    return retVal;
	}

	/**
	 * These fields are package-private with no setter here, so they are filled by subclasses or
	 * classes in this package; the getters return these same arrays, not copies.
	 */
	String[][] _objNames = null;
	String[][] _altObjNames = null;
	String _modifiedOn = null; 

	public String getMsgName()
	{
           return EVENT_TYPESTR;
	}

	public String[][] getObjNames()
	{
        	return(_objNames);
	}

	public String[][] getAltObjNames()
	{
        	return(_altObjNames);
	}

	public String getModifiedOn()
	{
        	return(_modifiedOn);
	}

	/**
	 * Returns a single space whatever msg holds.
	 */
	public String exceptionLogOutPutForMsg(String msg) {
		return " ";
		
	}

    /**
     * Always false for policy events.
     */
    public boolean isProdProfRequired() {
    	
    	return false;	
    }

	protected void readStdHeader (StringTokenizer strTokenizer)
	    throws GeneralLawsonSecurityException
	{	
		String[]  msgAttr = null;
		PersistenceContext tmpContext = null;
		

		// retrieve all of the possible base header attributes from
		// the event string and assign them to attributes of the
		// local class
	
	// get the message type attribute
	    msgAttr = getNextMsgAttribute(strTokenizer, "MSGTYPE", true);  
	    // A null result means the attribute was not found; status 1 and the localized message are
	    // stored on the event before the exception is thrown, and each later required check
	    // repeats this.
	    if (msgAttr == null)
	    {
		LawsonEventException e = new LawsonEventException("util",
			    "NO_REQUIRED_ATTRIBUTE",
			    new String[] { "MSGTYPE", "Got null" });
		setStatus(1);
		setStatusMsg(e.getLocalizedMessage());
		throw e;
	    }
	
	// get the request type field from the event
	    msgAttr = getNextMsgAttribute(strTokenizer, "REQTYPE", true);
	    
	    if (msgAttr == null)
	    {
		LawsonEventException e = new LawsonEventException("util",
			    "NO_REQUIRED_ATTRIBUTE",
			    new String[] { "REQTYPE", "Got null" });
		setStatus(1);
		setStatusMsg(e.getLocalizedMessage());
		throw e;
	    }

            // An unrecognised value makes setReqType throw here, so SECUREDID is never read.
            setReqType(msgAttr[1]);



	// get the secured id field and confirm that it isn't null
	//
	    msgAttr = getNextMsgAttribute(strTokenizer, "SECUREDID", true);  
	    if (msgAttr == null)
	    {
		LawsonEventException e = new LawsonEventException("util",
			    "NO_REQUIRED_ATTRIBUTE",
			    new String[] { "SECUREDID", "Got null" });
		setStatus(1);
		setStatusMsg(e.getLocalizedMessage());
		throw e;
	    }

            setSecuredId(msgAttr[1]);

		// This context is used only to set the user and register the audit logger for the secured
		// id, and it is released right after.
		tmpContext = 
			PersistenceMgr.getContextFromProfileId("ADM",
                                                   LawsonSecurity.getConfig());
                                                   
		tmpContext.setUser(getSecuredId());
		PersistenceMgr.setAuditLogger(getSecuredId(), tmpContext);
	if (tmpContext != null )
   		tmpContext.release();

	// get the profile(product line) id field
	//
	msgAttr = getNextMsgAttribute(strTokenizer, "PROFID", false);  
	    // The failure message reports EOF for this case, unlike the "Got null" text used for the
	    // earlier attributes.
	    if (msgAttr == null)
	    {
		LawsonEventException e = new LawsonEventException("util",
			       "NO_REQUIRED_ATTRIBUTE",
			        new String[] { "PROFID|PRODLINE", 
					         "Got EOF" });
		setStatus(1);
		setStatusMsg(e.getLocalizedMessage());
		throw e;
	    }

	    // The attribute found must be named PROFID or PRODLINE in any case; any other name is
	    // rejected with that name in the message.
	    if ( !msgAttr[0].equalsIgnoreCase("PROFID") && 
		 !msgAttr[0].equalsIgnoreCase("PRODLINE"))
	    {
		LawsonEventException e = new LawsonEventException("util",
			       "NO_REQUIRED_ATTRIBUTE",
			        new String[] { "PROFID|PRODLINE", 
					         "Got - " + msgAttr[0] });
		setStatus(1);
		setStatusMsg(e.getLocalizedMessage());
		throw e;
	    }
		    
	    // The value "_ENV_" becomes profile id "ENV", even when _fIgnoreProfKeyVal is set.
	    if ( msgAttr[1].equals("_ENV_"))
	    {
		setProfileId("ENV");
	    }
	    else if (!_fIgnoreProfKeyVal)
	    {
		// An empty value is rejected; otherwise PRODLINE=ABC calls setProfileKey("ABC"), while
		// PROFID=ABC calls setProfileId("ABC").
		if ( (msgAttr[1] == null) ||
		     msgAttr[1].equalsIgnoreCase(""))
		{
		    LawsonEventException e = new LawsonEventException("util",
			       "NO_REQUIRED_ATTRIBUTE",
			        new String[] { "PROFID|PRODLINE", 
					         "Got - \"\"" });
		    setStatus(1);
		    setStatusMsg(e.getLocalizedMessage());
		    throw e;
		}
                else if (msgAttr[0].equalsIgnoreCase("PRODLINE"))
                   setProfileKey(msgAttr[1]);
		else
		   setProfileId(msgAttr[1]);
	    }
	}

} // end class definitiaon
