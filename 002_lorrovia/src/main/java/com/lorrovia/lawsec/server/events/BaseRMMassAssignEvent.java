package com.lorrovia.lawsec.server.events;

import com.lorrovia.lawsec.util.LocalizedException;

/**
 * Resource manager mass assign events (REQTYPE RMMASSASSIGN): one RMXML change applied to every object a query selects.
 */
public class BaseRMMassAssignEvent extends LSFBaseEvent
{
	public static final int REQUEST_TYPE_RMMASSASSIGN = 1;
	public static final String REQUEST_TYPESTR_RMMASSASSIGN = "RMMASSASSIGN";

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
		if (val.equalsIgnoreCase(REQUEST_TYPESTR_RMMASSASSIGN))
			_reqType = REQUEST_TYPE_RMMASSASSIGN;
		else
			throw new LawsonEventException(LawsonEventException.BAD_REQUEST_TYPE, new String[] { "(val=" + val + ")" });
	}

	public final String getReqTypeAsStr(final int lReqType)
	{
		switch (lReqType)
		{
			case REQUEST_TYPE_RMMASSASSIGN: return REQUEST_TYPESTR_RMMASSASSIGN;
			default: return "unknown request type";
		}
	}

	public String getMsgName()
	{
		return "BaseRMMassAssignEvent";
	}
}
