package com.lorrovia.lawsec.server.events;

import com.lorrovia.lawsec.util.LocalizedException;

public abstract class BaseSecReportEvent extends LSFBaseEvent
{
	//
	// constants that describe the possible values for the
	// request type field in a report event
	//
	public static final int REQUEST_TYPE_LSSECREP = 1;
	
	
	public static final String REQUEST_TYPESTR_LSSECREP = "LSSECREP";

	/**
	 * valid request is a initialized otherwise throw 
	 * LawsonEventException
	 */
	public final void setReqType(String val)
		throws LocalizedException {	
		
		// Matching ignores case. The error text includes the length so that hidden whitespace
		// shows. For example, "LSSECREP " is reported as "LSSECREP :9" instead of 8.
		if (val != null && val.equalsIgnoreCase(REQUEST_TYPESTR_LSSECREP))
			  _reqType = REQUEST_TYPE_LSSECREP;
		else
            throw new LawsonEventException(LawsonEventException.BAD_REQUEST_TYPE,
					new String[] { "(val=" + ((val == null) ? "null" : (val + ":" + val.length())) + ")" });
	}
		
	/**
	 * Returns the string representation of the request type.
	 * @return the string representation of the request type.
	 */
	public final String getReqTypeAsStr(int lReqType) 
	{
		String retVal = null;
		
		switch (lReqType)
		{
			case REQUEST_TYPE_LSSECREP:
				retVal = REQUEST_TYPESTR_LSSECREP;
				break;

			// Unknown codes return fixed text instead of throwing.
			default:
				retVal = "unknown request type";
		}

		return retVal;
	}
		
    public String getMsgName()
	{
	    return "BaseSecReportEvent";
	}
	

	protected BaseSecReportEvent()
	{
		super();
	}
} // end class definitiaon
