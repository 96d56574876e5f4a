package com.lorrovia.lawsec.server.events;

import com.lorrovia.lawsec.util.LocalizedException;

/**
 * This class represents the generic (GEN) events coming in  
 * from Clients through Security Authorization  Server.<BR>
 *
 * The only request type accepted is GEN.
 */
public class BaseGenEvent extends LSFBaseEvent
{
	public static final String WhatStr="@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/server/events/Attic/BaseGenEvent.java,v 1.5.6.1.2.1 2008/02/26 22:49:28 dev1 Exp $";

	/**
	 * 	Request type int and str for the event.
	 */
	public static final int REQUEST_TYPE_GEN = 1;
	public static final String REQUEST_TYPESTR_GEN = "GEN";
	
	    /**
     * Set the request type value for this event
     *
     * @param val The string representation for the request type for ths event.
     * @exception LocalizedException - If the request type is unknown.
     */
    public final 
	void setReqType(
		final String val)
            	throws LocalizedException
    {
        if (val != null)
        {
				// Only GEN is accepted, in any letter case. Null or any other text falls through
				// to the exception.
				if (val.equalsIgnoreCase(REQUEST_TYPESTR_GEN)) 
				{
					_reqType = REQUEST_TYPE_GEN;
					return;
				}
		}
		// The message carries the rejected value, or the word null.
		throw new LawsonEventException(LawsonEventException.BAD_REQUEST_TYPE,
                    new String[] { "(val=" + ( ( val == null ) ? "null" : val ) + ")" } );
    }

    /**
     * Return string representation of the request type
     *
     * @param lReqType integer value for request type
     * @return The string representation of the request
     */
    public final 
	String getReqTypeAsStr(
		final int lReqType)
    {
        String  retVal = null;

        // Any value other than REQUEST_TYPE_GEN (1) gives the placeholder text instead of
        // throwing.
        switch (lReqType)
		{
		    case REQUEST_TYPE_GEN:
			   	retVal =  REQUEST_TYPESTR_GEN;
				break;
			default:
			   	retVal =  "unknown request type";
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
		// Subclasses that do not override this report this same name.
		return("BaseGenEvent");
	}
}
