/*
 * Base for RM data-access events. It maps the request names RMDATA, RMMETADATA and RMDATAFROMXML
 * to the codes 1, 2 and 3 in the inherited _reqType field, maps codes back to names, and returns a
 * fixed message name. setReqType is the only method here that changes state. getReqTypeAsStr reads
 * only its argument, so it can translate any code, not just the one this event holds. The
 * attribute-name constants are not read by the code in this class. All three methods write trace
 * messages at level 7 only when the message producer accepts that level.
 */
package com.lorrovia.security.server.events;

import com.lorrovia.common.util.logging.Message;
import com.lorrovia.common.util.logging.MessageProducer;
import com.lorrovia.common.util.logging.MessageProducerFactory;
import com.lorrovia.security.common.CommonMessages;
import com.lorrovia.security.server.LawsonNetException;
import com.lorrovia.security.server.NetMessages;

/**
 * This class is the base class for all RMDataAccess Events
 *
 */
public abstract class BaseRMDataAccessEvent extends BaseEvent
{
	static final public String WhatStr = "@(#)$Header$";

	/* REQUEST TYPES */
	public static final int REQUEST_TYPE_RMDATA             = 1;
	public static final int REQUEST_TYPE_RMMETADATA         = 2;
	public static final int REQUEST_TYPE_RMDATAFROMXML      = 3;

	/* REQUEST TYPE STRINGS */
	public static final String REQUEST_TYPESTR_RMDATA       = "RMDATA";
	public static final String REQUEST_TYPESTR_RMMETADATA   = "RMMETADATA";
	public static final String REQUEST_TYPESTR_RMDATAFROMXML= "RMDATAFROMXML";

	/* ATTRIBUTE NAMES */
	public static final String REQUEST_ATTRIBSTR_EVENT      = "EVENT";
	public static final String REQUEST_ATTRIBSTR_OBJECT     = "OBJECT";
	public static final String REQUEST_ATTRIBSTR_USER       = "USER";
	public static final String REQUEST_ATTRIBSTR_ROLE       = "ROLE";
	public static final String REQUEST_ATTRIBSTR_SECCLASS   = "SECCLASS";
	public static final String REQUEST_ATTRIBSTR_PROFID     = "PROFID";
	
	public static final String REQUEST_ATTRIBSTR_RMXML      = "RMXML";
	
	/**
	 * Names match case-insensitively, so rmData sets _reqType to 1. Null or any other text throws
	 * BAD_REQUEST_TYPE with the value quoted (or null unquoted) and leaves _reqType unchanged.
	 */
	public void setReqType(String reqTypeStr) throws LawsonNetException {
		// Trace start
		MessageProducer mp = MessageProducerFactory.getInstance().getMessageProducer();
		// Checked once and reused for the exit trace in finally, so the entry and exit traces are
		// both written or neither is.
		boolean isTraceOn = mp.accepts(7);
		if (isTraceOn) {
			Message msg = new Message(CommonMessages.class, 
				"security.serverconnection.METHOD_ENTERED",
				new Object[]{"setReqType()", "(" + ( (reqTypeStr==null) ? "null" : ("\"" + reqTypeStr + "\"") ) + ")"} );
			mp.trace(7, msg);
		}
		
		// Each branch returns from inside try, so the finally block writes the exit trace on a
		// match as well as on the throw.
		try {
			if ((reqTypeStr != null) && (reqTypeStr.equalsIgnoreCase(REQUEST_TYPESTR_RMDATA))){
				_reqType = REQUEST_TYPE_RMDATA;
				return; 
			}
			else if ((reqTypeStr != null) && (reqTypeStr.equalsIgnoreCase(REQUEST_TYPESTR_RMMETADATA))){
				_reqType = REQUEST_TYPE_RMMETADATA;
				return; 
			}
			else if ((reqTypeStr != null) && (reqTypeStr.equalsIgnoreCase(REQUEST_TYPESTR_RMDATAFROMXML))){
				_reqType = REQUEST_TYPE_RMDATAFROMXML;
				return; 
			}
			else {
				// If not, throw an invalid parameter exception
	            throw new LawsonNetException(NetMessages.class,"BAD_REQUEST_TYPE",new Object[]{"(val=" + ( (reqTypeStr==null) ? "null" : ("\"" + reqTypeStr + "\"") ) + ")"});
			}
		} finally {
			// Trace end
			if (isTraceOn) {
				// On the throw path no branch assigned _reqType, so this reports whatever code it
				// held before the call.
				Message msg = new Message(CommonMessages.class, 
					"security.common.METHOD_EXITED",
					new Object[]{"setReqType()", "(" + _reqType + ")"} );
				mp.trace(7, msg);
			}
		}

	}
	
	/**
    * Get request type as a string
    * 
    * @param   reqType int giving the request type
    */
    public String getReqTypeAsStr(int reqType) {
    	String retVal = null;
		MessageProducer mp = MessageProducerFactory.getInstance().getMessageProducer();
		boolean isTraceOn = mp.accepts(7);
		if (isTraceOn) {
			Message msg = new Message(CommonMessages.class, 
				"security.serverconnection.METHOD_ENTERED",
				new Object[]{"getReqTypeAsStr", "(" + reqType + ")"} );
			mp.trace(7, msg);
		}
    	// Works on the argument, not on _reqType: 2 gives RMMETADATA, while 0 or 4 give the
    	// literal Unknown request type rather than null or an exception.
    	switch (reqType){
    		case REQUEST_TYPE_RMDATA:
    			retVal = REQUEST_TYPESTR_RMDATA;
    			break;
    		case REQUEST_TYPE_RMMETADATA:
    			retVal = REQUEST_TYPESTR_RMMETADATA;
    			break;
    		case REQUEST_TYPE_RMDATAFROMXML:
    			retVal = REQUEST_TYPESTR_RMDATAFROMXML;
    			break;
        	default:
        		retVal = "Unknown request type";
        		break;
    	}
		if (isTraceOn) {
			Message msg = new Message(CommonMessages.class, 
				"security.common.METHOD_EXITED",
				new Object[]{"getReqTypeAsStr()", "(" + retVal + ")"} );
			mp.trace(7, msg);
		}		
    	return retVal;
    }
    
	/**
    * get message name header
    * Returns BaseRMDataAccessEvent.
    * CHANGE MESSAGE NAME WHEN OVERRIDING.
    */
	public String getMsgName() {
    	// message logging start
		MessageProducer mp = MessageProducerFactory.getInstance().getMessageProducer();
		// Traces the fixed name at level 7; the returned value does not depend on the request type
		// or any field.
		if (mp.accepts(7)){
			Message msg = new Message(CommonMessages.class, 
				"security.common.GET_SET_METHOD_EXITED",
				new Object[]{"getMsgName()",
							"BaseRMDataAccessEvent"} );
			mp.trace(7, msg);
		}
    	// message logging end
    	
	return "BaseRMDataAccessEvent";
  	}
}
