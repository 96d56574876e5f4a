package com.lorrovia.lawsec.server.events;

import com.lorrovia.lawsec.util.LocalizedException;

/**
 * This class represents the Realtime Metadata Repository data access events coming in  
 * from Clients through Security Authorization  Server.<BR>
 *
 * The data access Events has the form: 
 * <OL>
 *  <LI>REQTYPE - RMDATA,RMDATAFROMXML</LI>
 * </OL>
 */
public class BaseRMDataAccessEvent extends LSFBaseEvent
{
    public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/server/events/Attic/BaseRMDataAccessEvent.java,v 1.5.6.1.2.2 2009/04/01 20:42:09 dev1 Exp $";

	/**
	 * 	Request type int and str for the event.
	 */
	public static final int REQUEST_TYPE_RMDATA = 1;
	public static final String REQUEST_TYPESTR_RMDATA = "RMDATA";

	public static final int REQUEST_TYPE_LSRMDATA = 2;
	public static final String REQUEST_TYPESTR_LSRMDATA = "LSRMDATA";
	
	public static final int REQUEST_TYPE_RMDATAFROMXML = 3;
	public static final String REQUEST_TYPESTR_RMDATAFROMXML = "RMDATAFROMXML";
	
	
	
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
				// Only RMDATA and RMDATAFROMXML are accepted, in any letter case. Null or any
				// other text throws.
				if (val.equalsIgnoreCase(REQUEST_TYPESTR_RMDATA)) 
				{
					_reqType = REQUEST_TYPE_RMDATA;
					return;
				}
				else if (val.equalsIgnoreCase(REQUEST_TYPESTR_RMDATAFROMXML)) 
				{
					_reqType = REQUEST_TYPE_RMDATAFROMXML;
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

        // Only codes 1 and 3 map to names. Any other value, 2 included, gives the placeholder
        // text.
        switch (lReqType)
		{
		    case REQUEST_TYPE_RMDATA:
			   	retVal =  REQUEST_TYPESTR_RMDATA;
				break;
		    case REQUEST_TYPE_RMDATAFROMXML:
			   	retVal =  REQUEST_TYPESTR_RMDATAFROMXML;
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
		return("BaseRMDataAccessEvent");
	}
	
}
