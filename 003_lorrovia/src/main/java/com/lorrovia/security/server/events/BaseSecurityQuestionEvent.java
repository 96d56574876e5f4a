package com.lorrovia.security.server.events;

import com.lorrovia.common.util.logging.Message;
import com.lorrovia.common.util.logging.MessageProducer;
import com.lorrovia.common.util.logging.MessageProducerFactory;
import com.lorrovia.security.common.CommonMessages;
import com.lorrovia.security.server.LawsonNetException;
import com.lorrovia.security.server.NetMessages;

/**
 * This class is the base class for all SecurityQuestion Events
 *
 */
public abstract class BaseSecurityQuestionEvent extends BaseEvent
{
	static final public String WhatStr = "@(#)$Header$";
	
	/* REQUEST TYPES */
	public static final int REQUEST_TYPE_GETSECURITYQUESTION            = 100;

	/* REQUEST TYPE STRINGS */
	public static final String REQUEST_TYPESTR_GETSECURITYQUESTION     = "GETSECURITYQUESTION";

	/* STRINGS RELATED TO ATTRIBUTES */
	public static final String REQUEST_ATTRIBSTR_SERVICENAME    = "SERVICENAME";
	public static final String REQUEST_ATTRIBSTR_SECURITYQUESTIONNUMBER    = "SECURITYQUESTIONNUMBER";
	
	/**
	 * Only "GETSECURITYQUESTION", in any case, is accepted. Null or anything else throws
	 * BAD_REQUEST_TYPE with the value quoted or shown as null, and _reqType is left as it was.
	 */
	public void setReqType(String reqTypeStr) throws LawsonNetException {

		MessageProducer mp = MessageProducerFactory.getInstance().getMessageProducer();
		// The finally writes the exit trace whether the method returns or throws.
		try {
			if ((reqTypeStr != null) && (reqTypeStr.equalsIgnoreCase(REQUEST_TYPESTR_GETSECURITYQUESTION))){
				_reqType = REQUEST_TYPE_GETSECURITYQUESTION;
				return; 
			}
			else {
				// If not, throw an invalid parameter exception
	            throw new LawsonNetException(NetMessages.class,"BAD_REQUEST_TYPE",
				new Object[]{"(val=" + ( (reqTypeStr==null) ? "null" : ("\"" + reqTypeStr + "\"") ) + ")"});
			}
		} finally {
			// Trace end
			if (mp.accepts(7)) {
				Message msg = new Message(CommonMessages.class, 
					"security.common.GET_SET_METHOD_EXITED",
					new Object[]{"setReqType()", "(" + ( (reqTypeStr==null) ? "null" : ("\"" + reqTypeStr + "\"") ) + ")"} );
				mp.trace(7, msg);
			}
		}
	}

	/**
    * Get request type as a string
    * @param   reqType R int giving the request type
    */
    public String getReqTypeAsStr(int reqType)  {
    	String retVal = null;
		MessageProducer mp = MessageProducerFactory.getInstance().getMessageProducer();

    	// Code 100 is also used by BaseServiceEvent for another request, so the code only means
    	// something together with this class.
    	switch (reqType){
    		case REQUEST_TYPE_GETSECURITYQUESTION:
    			retVal = REQUEST_TYPESTR_GETSECURITYQUESTION;
    			break;
        	default:
        		retVal = "Unknown request type";
        		break;
    	}
		// The level is checked after the lookup. The trace records the input code, not the
		// returned name.
		if (mp.accepts(7)) {
			Message msg = new Message(CommonMessages.class, 
				"security.common.GET_SET_METHOD_EXITED",
				new Object[]{"getReqTypeAsStr()", "(" + reqType + ")"} );
			mp.trace(7, msg);
		}		
    	return retVal;
    }
    
	/**
    * get message name header
    * Returns BaseSecurityQuestionEvent.
    * CHANGE MESSAGE NAME WHEN OVERRIDING.
    */
	public String getMsgName() {
    	// message logging start
		MessageProducer mp = MessageProducerFactory.getInstance().getMessageProducer();
		if (mp.accepts(7)){
			Message msg = new Message(CommonMessages.class, 
				"security.common.GET_SET_METHOD_EXITED",
				new Object[]{"getMsgName()",
							"BaseSecurityQuestionEvent"} );
			mp.trace(7, msg);
		}
    	// message logging end
    	
	return "BaseSecurityQuestionEvent";
  	}

}
