/*
 * Base for service SSO-domain events. setReqType turns a request name into code 71 or 72 in the
 * inherited _reqType field, and getReqTypeAsStr turns a code back into its name. getMsgName
 * returns a fixed name that subclasses cannot override because it is final. Each method traces at
 * level 7 only on exit, and only when the producer accepts that level.
 */
package com.lorrovia.security.server.events;

import com.lorrovia.common.util.logging.Message;
import com.lorrovia.common.util.logging.MessageProducer;
import com.lorrovia.common.util.logging.MessageProducerFactory;
import com.lorrovia.security.common.CommonMessages;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.server.LawsonNetException;
import com.lorrovia.security.server.NetMessages;

/**
 * This class is the base class for all ServiceSSODomain Events
 *
 */
public abstract class BaseServiceSSODomainEvent extends BaseEvent
{
	static final public String WhatStr = "@(#)$Header$";

	/* REQUEST TYPES */
	public static final int REQUEST_TYPE_GETSERVICESSODOMAIN           = 71;
	public static final int REQUEST_TYPE_GETSSODOMAIN                   = 72;

	/* REQUEST TYPE STRINGS */
	public static final String REQUEST_TYPESTR_GETSERVICESSODOMAIN   = "GETSERVICESSODOMAINFORSERVICE";
	public static final String REQUEST_TYPESTR_GETSSODOMAIN          = "GETSSODOMAIN";

	/* ATTRIBUTE NAME STRINGS */
	public static final String REQUEST_ATTRIBSTR_SERVICENAME         = "SERVICENAME";
	public static final String REQUEST_ATTRIBSTR_SSODOMAINNAME       = "SSODOMAINNAME";

	public void setReqType(String val) throws GeneralLawsonSecurityException {
		MessageProducer mp = MessageProducerFactory.getInstance().getMessageProducer();
		try {
			// Null checks come first, so null reaches the throw with (val=null) instead of failing
			// on a method call. A match returns from inside try, and the finally trace still runs.
			if ((val != null) && (val.equalsIgnoreCase(REQUEST_TYPESTR_GETSERVICESSODOMAIN))){
				_reqType = REQUEST_TYPE_GETSERVICESSODOMAIN;
				return; 
			}
			else if ((val != null) && (val.equalsIgnoreCase(REQUEST_TYPESTR_GETSSODOMAIN))){
				_reqType = REQUEST_TYPE_GETSSODOMAIN;
				return; 
			}
			else {
				// If not, throw an invalid parameter exception
				throw new LawsonNetException(NetMessages.class,"BAD_REQUEST_TYPE",
					new Object[]{"(val=" + ( (val==null) ? "null" : ("\"" + val + "\"") ) + ")"});
			}
		} finally {
			// start/end trace
			if (mp.accepts(7)) {
				// Traces the input text, written both on a match and on the throw.
				Message msg = new Message(CommonMessages.class, 
					"security.common.GET_SET_METHOD_EXITED",
					new Object[]{"setReqType()", "(" + ( (val==null) ? "null" : ("\"" + val + "\"") ) + ")"} );
				mp.trace(7, msg);
			}
		}
	}

	/**
	* getReqTypeAsStr
	* @param lReqType int
	* @return String
	*/
	public String getReqTypeAsStr(int lReqType) {
		String retVal = null;
		MessageProducer mp = MessageProducerFactory.getInstance().getMessageProducer();
		
		// Example: 72 returns GETSSODOMAIN; any code other than 71 or 72 returns Unknown request
		// type.
		switch (lReqType){
			case REQUEST_TYPE_GETSERVICESSODOMAIN:
				retVal = REQUEST_TYPESTR_GETSERVICESSODOMAIN;
				break;
			case REQUEST_TYPE_GETSSODOMAIN:
				retVal = REQUEST_TYPESTR_GETSSODOMAIN;
				break;
			default:
				retVal = "Unknown request type";
				break;
		}
		if (mp.accepts(7)) {
			// start trace
			Message msg = new Message(CommonMessages.class, 
				"security.common.GET_SET_METHOD_EXITED",
				new Object[]{"getReqTypeAsStr()", "(" + lReqType + ")"} );
			mp.trace(7, msg);
			// end trace
		}
		
		return retVal;
	}

	/**
    * get message name header
    * Returns BaseServiceSSODomainEvent.
    */
	final public String getMsgName() {
		// message logging start
		MessageProducer mp = MessageProducerFactory.getInstance().getMessageProducer();
		// The trace and result are the same for every subclass, since the method is final and
		// reads no field.
		if (mp.accepts(7)){
			Message msg = new Message(CommonMessages.class, 
				"security.common.GET_SET_METHOD_EXITED",
				new Object[]{"getMsgName()",
						"BaseServiceSSODomainEvent"} );
			mp.trace(7, msg);
		}
		// message logging end
	
		return "BaseServiceSSODomainEvent";
	}
}
