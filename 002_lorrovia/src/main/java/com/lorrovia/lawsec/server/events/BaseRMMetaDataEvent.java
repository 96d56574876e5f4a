package com.lorrovia.lawsec.server.events;

import com.lorrovia.lawsec.util.LocalizedException;

/**
 * Resource manager metadata events: RMMETADATA carries an XML metadata operation, GETATTRDEFS asks for attribute definitions.
 */
public class BaseRMMetaDataEvent extends LSFBaseEvent
{
	public static final int REQUEST_TYPE_RMMETADATA = 1;
	public static final String REQUEST_TYPESTR_RMMETADATA = "RMMETADATA";
	public static final int REQUEST_TYPE_GETATTRDEFS = 2;
	public static final String REQUEST_TYPESTR_GETATTRDEFS = "GETATTRDEFS";

	/**
	 * Sets the request type from its name, in any letter case.
	 * @exception LocalizedException - If the request type is unknown.
	 */
	public final void setReqType(final String val) throws LocalizedException
	{
		if (val == null)
			throw new LawsonEventException(LawsonEventException.BAD_REQUEST_TYPE, new String[] { "(val=null)" });
		if (val.equalsIgnoreCase(REQUEST_TYPESTR_RMMETADATA))
			_reqType = REQUEST_TYPE_RMMETADATA;
		else if (val.equalsIgnoreCase(REQUEST_TYPESTR_GETATTRDEFS))
			_reqType = REQUEST_TYPE_GETATTRDEFS;
		else
			throw new LawsonEventException(LawsonEventException.BAD_REQUEST_TYPE, new String[] { "(val=" + val + ")" });
	}

	public final String getReqTypeAsStr(final int lReqType)
	{
		switch (lReqType)
		{
			case REQUEST_TYPE_RMMETADATA: return REQUEST_TYPESTR_RMMETADATA;
			case REQUEST_TYPE_GETATTRDEFS: return REQUEST_TYPESTR_GETATTRDEFS;
			default: return "unknown request type";
		}
	}

	public String getMsgName()
	{
		return "BaseRMMetaDataEvent";
	}
}
