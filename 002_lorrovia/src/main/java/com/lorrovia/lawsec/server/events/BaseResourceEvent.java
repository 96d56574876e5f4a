/*
 * Translates between the names and numeric codes of the resource request types. setReqType reads a
 * type name, matched without regard to letter case, and stores its code in the inherited _reqType.
 * getReqTypeAsStr turns a code back into its upper-case name. The thirteen names map to thirteen
 * distinct codes, so a name survives the round trip in canonical form: "findNxt" is stored as 6,
 * and 6 reads back as "FINDNXT".
 */
package com.lorrovia.lawsec.server.events;

import com.lorrovia.lawsec.util.LocalizedException;

/**
 * Resource events: user environment and attributes, resource attributes, record finds, roles, groups and structure checks of a resource.
 */
public class BaseResourceEvent extends LSFBaseEvent
{
	/**
	 * Each code is paired with the name just below it. When a pair is added, both setReqType and
	 * getReqTypeAsStr must be updated, or the new type is rejected on input or prints as unknown.
	 */
	public static final int REQUEST_TYPE_GETUSERENV = 1;
	public static final String REQUEST_TYPESTR_GETUSERENV = "GETUSERENV";
	public static final int REQUEST_TYPE_GETUSERATTRS = 2;
	public static final String REQUEST_TYPESTR_GETUSERATTRS = "GETUSERATTRS";
	/**
	 * The codes run 1, 2 and then 4 through 14. No name maps to 3, so getReqTypeAsStr(3) falls
	 * through to the default text.
	 */
	public static final int REQUEST_TYPE_GETRESOURCEATTRS = 4;
	public static final String REQUEST_TYPESTR_GETRESOURCEATTRS = "GETRESOURCEATTRS";
	public static final int REQUEST_TYPE_FINDNLT = 5;
	public static final String REQUEST_TYPESTR_FINDNLT = "FINDNLT";
	public static final int REQUEST_TYPE_FINDNXT = 6;
	public static final String REQUEST_TYPESTR_FINDNXT = "FINDNXT";
	public static final int REQUEST_TYPE_FINDPRV = 7;
	public static final String REQUEST_TYPESTR_FINDPRV = "FINDPRV";
	public static final int REQUEST_TYPE_GETROLESFORRESOURCE = 8;
	public static final String REQUEST_TYPESTR_GETROLESFORRESOURCE = "GETROLESFORRESOURCE";
	public static final int REQUEST_TYPE_ISSUPERVISOROFRESOURCE = 9;
	public static final String REQUEST_TYPESTR_ISSUPERVISOROFRESOURCE = "ISSUPERVISOROFRESOURCE";
	public static final int REQUEST_TYPE_ISSUPEROFRESINSTRUCT = 10;
	public static final String REQUEST_TYPESTR_ISSUPEROFRESINSTRUCT = "ISSUPEROFRESINSTRUCT";
	public static final int REQUEST_TYPE_ISRESOURCEABOVEINSTRUCT = 11;
	public static final String REQUEST_TYPESTR_ISRESOURCEABOVEINSTRUCT = "ISRESOURCEABOVEINSTRUCT";
	public static final int REQUEST_TYPE_ISMEMBEROFGROUP = 12;
	public static final String REQUEST_TYPESTR_ISMEMBEROFGROUP = "ISMEMBEROFGROUP";
	public static final int REQUEST_TYPE_CHECKLS = 13;
	public static final String REQUEST_TYPESTR_CHECKLS = "CHECKLS";
	public static final int REQUEST_TYPE_GETGROUPSFORRESOURCE = 14;
	public static final String REQUEST_TYPESTR_GETGROUPSFORRESOURCE = "GETGROUPSFORRESOURCE";

	/**
	 * Sets the request type from its name, in any letter case.
	 * @exception LocalizedException - If the request type is unknown.
	 */
	public final void setReqType(final String val) throws LocalizedException
	{
		// A null name is rejected before any comparison, because val.equalsIgnoreCase would
		// otherwise throw a NullPointerException; the exception carries "(val=null)" as its
		// parameter.
		if (val == null)
			throw new LawsonEventException(LawsonEventException.BAD_REQUEST_TYPE, new String[] { "(val=null)" });
		// Names are tried one after another with equalsIgnoreCase, so only whole-name matches
		// count. "FIND", or "FINDNXT " with a trailing space, falls through to the final
		// exception, which quotes the rejected text, and _reqType keeps its previous value.
		if (val.equalsIgnoreCase(REQUEST_TYPESTR_GETUSERENV))
			_reqType = REQUEST_TYPE_GETUSERENV;
		else if (val.equalsIgnoreCase(REQUEST_TYPESTR_GETUSERATTRS))
			_reqType = REQUEST_TYPE_GETUSERATTRS;
		else if (val.equalsIgnoreCase(REQUEST_TYPESTR_GETRESOURCEATTRS))
			_reqType = REQUEST_TYPE_GETRESOURCEATTRS;
		else if (val.equalsIgnoreCase(REQUEST_TYPESTR_FINDNLT))
			_reqType = REQUEST_TYPE_FINDNLT;
		else if (val.equalsIgnoreCase(REQUEST_TYPESTR_FINDNXT))
			_reqType = REQUEST_TYPE_FINDNXT;
		else if (val.equalsIgnoreCase(REQUEST_TYPESTR_FINDPRV))
			_reqType = REQUEST_TYPE_FINDPRV;
		else if (val.equalsIgnoreCase(REQUEST_TYPESTR_GETROLESFORRESOURCE))
			_reqType = REQUEST_TYPE_GETROLESFORRESOURCE;
		else if (val.equalsIgnoreCase(REQUEST_TYPESTR_ISSUPERVISOROFRESOURCE))
			_reqType = REQUEST_TYPE_ISSUPERVISOROFRESOURCE;
		else if (val.equalsIgnoreCase(REQUEST_TYPESTR_ISSUPEROFRESINSTRUCT))
			_reqType = REQUEST_TYPE_ISSUPEROFRESINSTRUCT;
		else if (val.equalsIgnoreCase(REQUEST_TYPESTR_ISRESOURCEABOVEINSTRUCT))
			_reqType = REQUEST_TYPE_ISRESOURCEABOVEINSTRUCT;
		else if (val.equalsIgnoreCase(REQUEST_TYPESTR_ISMEMBEROFGROUP))
			_reqType = REQUEST_TYPE_ISMEMBEROFGROUP;
		else if (val.equalsIgnoreCase(REQUEST_TYPESTR_CHECKLS))
			_reqType = REQUEST_TYPE_CHECKLS;
		else if (val.equalsIgnoreCase(REQUEST_TYPESTR_GETGROUPSFORRESOURCE))
			_reqType = REQUEST_TYPE_GETGROUPSFORRESOURCE;
		else
			throw new LawsonEventException(LawsonEventException.BAD_REQUEST_TYPE, new String[] { "(val=" + val + ")" });
	}

	/**
	 * Reads only its argument, not the stored _reqType, so callers pass the code they want named;
	 * for example, getReqTypeAsStr(12) gives "ISMEMBEROFGROUP".
	 */
	public final String getReqTypeAsStr(final int lReqType)
	{
		switch (lReqType)
		{
			case REQUEST_TYPE_GETUSERENV: return REQUEST_TYPESTR_GETUSERENV;
			case REQUEST_TYPE_GETUSERATTRS: return REQUEST_TYPESTR_GETUSERATTRS;
			case REQUEST_TYPE_GETRESOURCEATTRS: return REQUEST_TYPESTR_GETRESOURCEATTRS;
			case REQUEST_TYPE_FINDNLT: return REQUEST_TYPESTR_FINDNLT;
			case REQUEST_TYPE_FINDNXT: return REQUEST_TYPESTR_FINDNXT;
			case REQUEST_TYPE_FINDPRV: return REQUEST_TYPESTR_FINDPRV;
			case REQUEST_TYPE_GETROLESFORRESOURCE: return REQUEST_TYPESTR_GETROLESFORRESOURCE;
			case REQUEST_TYPE_ISSUPERVISOROFRESOURCE: return REQUEST_TYPESTR_ISSUPERVISOROFRESOURCE;
			case REQUEST_TYPE_ISSUPEROFRESINSTRUCT: return REQUEST_TYPESTR_ISSUPEROFRESINSTRUCT;
			case REQUEST_TYPE_ISRESOURCEABOVEINSTRUCT: return REQUEST_TYPESTR_ISRESOURCEABOVEINSTRUCT;
			case REQUEST_TYPE_ISMEMBEROFGROUP: return REQUEST_TYPESTR_ISMEMBEROFGROUP;
			case REQUEST_TYPE_CHECKLS: return REQUEST_TYPESTR_CHECKLS;
			case REQUEST_TYPE_GETGROUPSFORRESOURCE: return REQUEST_TYPESTR_GETGROUPSFORRESOURCE;
			// Any code outside the thirteen, including 0 or a negative value, yields this fixed
			// text rather than an exception.
			default: return "unknown request type";
		}
	}

	/**
	 * Returns the same constant for every instance, whatever request type has been set.
	 */
	public String getMsgName()
	{
		return "BaseResourceEvent";
	}
}
