/*
 * Event for server-federation requests that keeps its five request names in one array whose
 * position decides the code: index i maps to code i + 1, so REGISTER_SERVER is 1 and PING_SERVER
 * is 5. setReqType stores the code in the inherited _reqType field, and getReqTypeAsStr reverses
 * it, with no tracing. The tag constants are not read by this class.
 */
package com.lorrovia.security.server.events;

public class BaseServerFederationEvent extends BaseEvent
{

	/* REQUEST TYPES */
	public static final int REQUEST_TYPE_REGISTER_SERVER             = 1;
	public static final int REQUEST_TYPE_REGISTER_SERVERS            = 2;
	public static final int REQUEST_TYPE_REMOVE_SERVER               = 3;
	public static final int REQUEST_TYPE_GET_KNOWN_SERVERS           = 4;
	public static final int REQUEST_TYPE_PING_SERVER                 = 5;
	
	/* REQUEST TYPE STRINGS */
	public static final String REQUEST_TYPESTR_REGISTER_SERVER            = "REGISTER_SERVER";
	public static final String REQUEST_TYPESTR_REGISTER_SERVERS           = "REGISTER_SERVERS";
	public static final String REQUEST_TYPESTR_REMOVE_SERVER              = "REMOVE_SERVER";
	public static final String REQUEST_TYPESTR_GET_KNOWN_SERVERS          = "GET_KNOWN_SERVERS";
	public static final String REQUEST_TYPESTR_PING_SERVER                = "PING_SERVER";
	
	/* SERVER TAGS */
	public static final String SERVER_ID_TAG                              = "ID";
	public static final String SERVER_NAME_TAG                            = "NAME";
	public static final String SERVER_PORT_TAG                            = "PORT";
	public static final String SERVER_SECURE_PORT_TAG                     = "SECURE_PORT";
	public static final String SERVER_TYPE_TAG                            = "TYPE";
	public static final String SERVER_QUICK_REGISTER_TAG                  = "PINGONLY";
	public static final String SERVER_LIST_TAG                            = "SERVERS";  
	


/**
 * The name that the server turns into its handler ServerServerFederationEvent.
 */
protected String getMsgName() {
		return "BaseServerFederationEvent";
}

	/**
	 * The order must follow the REQUEST_TYPE constants, since both methods derive codes from array
	 * position rather than from those constants.
	 */
	private static final String[] REQUEST_TYPESTRS = { REQUEST_TYPESTR_REGISTER_SERVER, REQUEST_TYPESTR_REGISTER_SERVERS,
		REQUEST_TYPESTR_REMOVE_SERVER, REQUEST_TYPESTR_GET_KNOWN_SERVERS, REQUEST_TYPESTR_PING_SERVER };

	public void setReqType(String val) throws com.lorrovia.security.interfaces.GeneralLawsonSecurityException {
		for (int i = 0; i < REQUEST_TYPESTRS.length; i++) {
			// equalsIgnoreCase on null returns false, so a null val falls through to the throw,
			// whose message then reads (val=null).
			if (REQUEST_TYPESTRS[i].equalsIgnoreCase(val)) { _reqType = i + 1; return; }
		}
		throw new com.lorrovia.security.server.LawsonNetException(com.lorrovia.security.server.NetMessages.class, "BAD_REQUEST_TYPE",
			new Object[]{"(val=" + val + ")"});
	}

	public String getReqTypeAsStr(int lReqType) {
		// The bounds check keeps codes like 0 or 6 from indexing the array; they return Unknown
		// request type instead.
		return (lReqType >= 1 && lReqType <= REQUEST_TYPESTRS.length) ? REQUEST_TYPESTRS[lReqType - 1] : "Unknown request type";
	}

}
