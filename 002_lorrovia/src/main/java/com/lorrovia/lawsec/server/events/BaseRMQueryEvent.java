package com.lorrovia.lawsec.server.events;

import com.lorrovia.lawsec.util.LocalizedException;

/**
 * Resource manager query events (REQTYPE RMQUERY): an RMXML query run for a user or role under a security class.
 */
public class BaseRMQueryEvent extends LSFBaseEvent
{
	public static final int REQUEST_TYPE_RMQUERY = 1;
	public static final String REQUEST_TYPESTR_RMQUERY = "RMQUERY";

	protected String _user = null;
	protected String _role = null;
	protected String _secClass = null;

	public void setUser(String lUser) { _user = (lUser == null) ? "" : lUser; }
	public String getUser() { return _user; }
	public void setRole(String lRole) { _role = (lRole == null) ? "" : lRole; }
	public String getRole() { return _role; }
	/** Sets the security class the request names. */
	public void setName(String lName) { _secClass = lName; }

	/**
	 * Sets the request type from its name, in any letter case.
	 * @exception LocalizedException - If the request type is unknown.
	 */
	public final void setReqType(final String val) throws LocalizedException
	{
		if (val == null)
			throw new LawsonEventException(LawsonEventException.BAD_REQUEST_TYPE, new String[] { "(val=null)" });
		if (val.equalsIgnoreCase(REQUEST_TYPESTR_RMQUERY))
			_reqType = REQUEST_TYPE_RMQUERY;
		else
			throw new LawsonEventException(LawsonEventException.BAD_REQUEST_TYPE, new String[] { "(val=" + val + ")" });
	}

	public final String getReqTypeAsStr(final int lReqType)
	{
		switch (lReqType)
		{
			case REQUEST_TYPE_RMQUERY: return REQUEST_TYPESTR_RMQUERY;
			default: return "unknown request type";
		}
	}

	public String getMsgName()
	{
		return "BaseRMQueryEvent";
	}
}
