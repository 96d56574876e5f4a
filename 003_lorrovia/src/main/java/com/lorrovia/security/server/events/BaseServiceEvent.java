/*
 * Base for service events: it converts request names to the codes 100 to 105 held in the inherited
 * _reqType field and converts codes back to names. Its message name cannot be changed by
 * subclasses, because getMsgName is final. setReqType is the only method that changes state, and
 * it throws BAD_REQUEST_TYPE for text it does not know. getReqTypeAsStr looks up its argument, not
 * the stored code. The attribute-name constants are not read here. Each method writes one exit
 * trace at level 7 when the producer accepts that level.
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
 * This class is the base class for all Service Events
 *
 */
public abstract class BaseServiceEvent extends BaseEvent
{
	static final public String WhatStr = "@(#)$Header$";

	/* REQUEST TYPES */
	public static final int REQUEST_TYPE_GETSERVICEFORNAME1             = 100;
	public static final int REQUEST_TYPE_GETSERVICEFORNAME2             = 101;
	public static final int REQUEST_TYPE_ISSERVICEADOMAINMANAGER        = 102;
	public static final int REQUEST_TYPE_GETALLSERVICES                 = 103;
	public static final int REQUEST_TYPE_GETLOGINSCHEME                 = 104;
	public static final int REQUEST_TYPE_LOADSERVICEDATA                = 105;

	/* REQUEST TYPE STRINGS */
	public static final String REQUEST_TYPESTR_GETSERVICEFORNAME1   = "GETSERVICEFORNAME1";
	public static final String REQUEST_TYPESTR_GETSERVICEFORNAME2   = "GETSERVICEFORNAME2";
	public static final String REQUEST_TYPESTR_ISSERVICEADOMAINMANAGER = "ISSERVICEADOMAINMANAGER";
	public static final String REQUEST_TYPESTR_GETALLSERVICES       = "GETALLSERVICES";
	public static final String REQUEST_TYPESTR_GETLOGINSCHEME       = "GETLOGINSCHEME";
	public static final String REQUEST_TYPESTR_LOADSERVICEDATA      = "LOADSERVICEDATA";

	/* ATTRIBUTE NAME STRINGS */
	public static final String REQUEST_ATTRIBSTR_SERVICENAME        = "SERVICENAME";
	public static final String REQUEST_ATTRIBSTR_SHALLOWLOOKUP        = "SHALLOWLOOKUP";	
	public static final String REQUEST_ATTRIBSTR_SERVICE            = "SERVICE";
	public static final String REQUEST_ATTRIBSTR_SERVICEDATA        = "SERVICEDATA";
	
	/**
	 * Names match case-insensitively; for example, getallservices sets 103. Null or unknown text
	 * throws and leaves _reqType as it was.
	 */
	public void setReqType(String reqTypeStr) throws GeneralLawsonSecurityException {
		MessageProducer mp = MessageProducerFactory.getInstance().getMessageProducer();
		// Every branch either returns or throws from inside try, and finally runs on both paths.
		// So exactly one trace is written per call when tracing is on.
		try {
			if ((reqTypeStr != null) && (reqTypeStr.equalsIgnoreCase(REQUEST_TYPESTR_GETSERVICEFORNAME1))){
				_reqType = REQUEST_TYPE_GETSERVICEFORNAME1;
				return; 
			}
			else if ((reqTypeStr != null) && (reqTypeStr.equalsIgnoreCase(REQUEST_TYPESTR_GETSERVICEFORNAME2))){
				_reqType = REQUEST_TYPE_GETSERVICEFORNAME2;
				return; 
			}
			else if ((reqTypeStr != null) && (reqTypeStr.equalsIgnoreCase(REQUEST_TYPESTR_ISSERVICEADOMAINMANAGER))){
				_reqType = REQUEST_TYPE_ISSERVICEADOMAINMANAGER;
				return; 
			}
			else if ((reqTypeStr != null) && (reqTypeStr.equalsIgnoreCase(REQUEST_TYPESTR_GETALLSERVICES))){
				_reqType = REQUEST_TYPE_GETALLSERVICES;
				return; 
			}
			else if ((reqTypeStr != null) && (reqTypeStr.equalsIgnoreCase(REQUEST_TYPESTR_GETLOGINSCHEME))){
				_reqType = REQUEST_TYPE_GETLOGINSCHEME;
				return; 
			}
			else if ((reqTypeStr != null) && (reqTypeStr.equalsIgnoreCase(REQUEST_TYPESTR_LOADSERVICEDATA))){
				_reqType = REQUEST_TYPE_LOADSERVICEDATA;
				return; 
			}
			else {
				// If not, throw an invalid parameter exception
				throw new LawsonNetException(NetMessages.class,"BAD_REQUEST_TYPE",
					new Object[]{"(val=" + ( (reqTypeStr==null) ? "null" : ("\"" + reqTypeStr + "\"") ) + ")"});
			}
		} finally {
			// Logs the incoming text (quoted, or null unquoted), not the code that was set.
			if (mp.accepts(7)) {
				// start trace
				Message msg = new Message(CommonMessages.class, 
					"security.common.GET_SET_METHOD_EXITED",
					new Object[]{"setReqType()", 
						"(" + ( (reqTypeStr==null) ? "null" : ("\"" + reqTypeStr + "\"") ) + ")"} );
				mp.trace(7, msg);
				// end trace
			}
		}
	}

	/**
	* Get request type as a string
	* @param   reqType R int giving the request type
	*/
	public String getReqTypeAsStr(int reqType){
		String retVal = null;
		MessageProducer mp = MessageProducerFactory.getInstance().getMessageProducer();
		boolean traceLogging = mp.accepts(7);
	
		// Example: 104 returns GETLOGINSCHEME; 99 or 106 fall to the default and return the
		// literal Unknown request type, never null.
		switch (reqType){
			case REQUEST_TYPE_GETSERVICEFORNAME1:
				retVal = REQUEST_TYPESTR_GETSERVICEFORNAME1;
				break;
			case REQUEST_TYPE_GETSERVICEFORNAME2:
				retVal = REQUEST_TYPESTR_GETSERVICEFORNAME2;
				break;
			case REQUEST_TYPE_ISSERVICEADOMAINMANAGER:
				retVal = REQUEST_TYPESTR_ISSERVICEADOMAINMANAGER;
				break;
			case REQUEST_TYPE_GETALLSERVICES:
				retVal = REQUEST_TYPESTR_GETALLSERVICES;
				break;
			case REQUEST_TYPE_GETLOGINSCHEME:
				retVal = REQUEST_TYPESTR_GETLOGINSCHEME;
				break;
			case REQUEST_TYPE_LOADSERVICEDATA:
				retVal = REQUEST_TYPESTR_LOADSERVICEDATA;
				break;
			default:
				retVal = "Unknown request type";
				break;
		}
		// Traces the numeric argument, not the name that was found.
		if (traceLogging) {
			// start trace
			Message msg = new Message(CommonMessages.class, 
				"security.common.GET_SET_METHOD_EXITED",
				new Object[]{"getReqTypeAsStr()", "(" + reqType + ")"} );
			mp.trace(7, msg);
			// end trace
			}
		return retVal;
	}

	/**
    * get message name header
    * Returns BaseServiceEvent.
    */
	final public String getMsgName() {
		// Because the method is final, every subclass reports BaseServiceEvent, whatever request
		// it carries.
		MessageProducer mp = MessageProducerFactory.getInstance().getMessageProducer();
		if (mp.accepts(7)){
			Message msg = new Message(CommonMessages.class, 
				"security.common.GET_SET_METHOD_EXITED",
				new Object[]{"getMsgName()",
							"BaseServiceEvent"} );
			mp.trace(7, msg);
		}
    	
		return "BaseServiceEvent";
	}
}
