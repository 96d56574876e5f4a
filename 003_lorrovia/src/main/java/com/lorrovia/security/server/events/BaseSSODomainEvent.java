/*
 * Base for SSO-domain events: it converts between request names and the codes 130 to 133 held in
 * the inherited _reqType field, and returns a fixed message name. The accepted names are the
 * constants' values, GETSSODOMAIN, DISABLEACCOUNT, ENABLEACCOUNT and UPDATEACTOR. A caller must
 * send those texts to select codes 131 to 133, not the words in the constant names. setReqType is
 * the only method that changes state, and getReqTypeAsStr translates whatever code it is given.
 * Tracing at level 7 happens only on exit, never on entry.
 */
package com.lorrovia.security.server.events;

import com.lorrovia.common.util.logging.Message;
import com.lorrovia.common.util.logging.MessageProducer;
import com.lorrovia.common.util.logging.MessageProducerFactory;
import com.lorrovia.security.common.CommonMessages;
import com.lorrovia.security.server.LawsonNetException;
import com.lorrovia.security.server.NetMessages;

/**
 * This class is the base class for all SSODomain Events
 *
 */
public abstract class BaseSSODomainEvent extends BaseEvent
{
	static final public String WhatStr = "@(#)$Header$";
	
	/* REQUEST TYPES */
	public static final int REQUEST_TYPE_GETSSODOMAIN              = 130;
	public static final int REQUEST_TYPE_GETLOGINSCHEMEFORDOMAIN   = 131;
	public static final int REQUEST_TYPE_GETDEFAULTLOGINSCHEME     = 132;
	public static final int REQUEST_TYPE_GETDEFAULTDOMAIN          = 133;

	/* REQUEST TYPE STRINGS */
	public static final String REQUEST_TYPESTR_GETSSODOMAIN             = "GETSSODOMAIN";
	/**
	 * The text is the lookup key in both directions, so changing it changes which incoming string
	 * selects code 131 and what getReqTypeAsStr(131) returns.
	 */
	public static final String REQUEST_TYPESTR_GETLOGINSCHEMEFORDOMAIN  = "DISABLEACCOUNT";
	public static final String REQUEST_TYPESTR_GETDEFAULTLOGINSCHEME    = "ENABLEACCOUNT";
	public static final String REQUEST_TYPESTR_GETDEFAULTDOMAIN         = "UPDATEACTOR";

	/* STRINGS RELATED TO ATTRIBUTES */
	public static final String REQUEST_ATTRIBSTR_SSODOMAINNAME        = "SSODOMAINNAME";
	
	/**
	 * Comparison ignores case. Every test checks for null first, so null fails them all and
	 * reaches the throw, and _reqType keeps its previous value.
	 */
	public void setReqType(String reqTypeStr) throws LawsonNetException {
		MessageProducer mp = MessageProducerFactory.getInstance().getMessageProducer();

		// Returning from inside try still runs finally, so the exit trace is written for matches
		// and for the thrown BAD_REQUEST_TYPE alike.
		try {
			if ((reqTypeStr != null) && (reqTypeStr.equalsIgnoreCase(REQUEST_TYPESTR_GETSSODOMAIN))){
				_reqType = REQUEST_TYPE_GETSSODOMAIN;
				return; 
			}
			else if ((reqTypeStr != null) && (reqTypeStr.equalsIgnoreCase(REQUEST_TYPESTR_GETLOGINSCHEMEFORDOMAIN))){
				_reqType = REQUEST_TYPE_GETLOGINSCHEMEFORDOMAIN;
				return; 
			}
			else if ((reqTypeStr != null) && (reqTypeStr.equalsIgnoreCase(REQUEST_TYPESTR_GETDEFAULTLOGINSCHEME))){
				_reqType = REQUEST_TYPE_GETDEFAULTLOGINSCHEME;
				return; 
			}
			else if ((reqTypeStr != null) && (reqTypeStr.equalsIgnoreCase(REQUEST_TYPESTR_GETDEFAULTDOMAIN))){
				_reqType = REQUEST_TYPE_GETDEFAULTDOMAIN;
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
				// Logs the input text (quoted, or null unquoted) rather than the resulting code.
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
		boolean isTraceOn = mp.accepts(7);

    	// Example: 132 returns ENABLEACCOUNT; any code outside 130 to 133, such as 1, returns
    	// Unknown request type.
    	switch (reqType){
    		case REQUEST_TYPE_GETSSODOMAIN:
    			retVal = REQUEST_TYPESTR_GETSSODOMAIN;
    			break;
    		case REQUEST_TYPE_GETLOGINSCHEMEFORDOMAIN:
    			retVal = REQUEST_TYPESTR_GETLOGINSCHEMEFORDOMAIN;
    			break;
    		case REQUEST_TYPE_GETDEFAULTLOGINSCHEME:
    			retVal = REQUEST_TYPESTR_GETDEFAULTLOGINSCHEME;
    			break;
    		case REQUEST_TYPE_GETDEFAULTDOMAIN:
    			retVal = REQUEST_TYPESTR_GETDEFAULTDOMAIN;
    			break;
        	default:
        		retVal = "Unknown request type";
        		break;
    	}
		// The trace records the numeric argument, not the returned name.
		if (isTraceOn) {
			Message msg = new Message(CommonMessages.class, 
				"security.common.GET_SET_METHOD_EXITED",
				new Object[]{"getReqTypeAsStr()", "(" + reqType + ")"} );
			mp.trace(7, msg);
		}		
    	return retVal;
    }
    
	/**
    * get message name header
    * Returns BaseSSODomainEvent.
    * CHANGE MESSAGE NAME WHEN OVERRIDING.
    */
	public String getMsgName() {
    	// message logging start
		MessageProducer mp = MessageProducerFactory.getInstance().getMessageProducer();
		// Not final, so a subclass can override it; the name returned here is fixed.
		if (mp.accepts(7)){
			Message msg = new Message(CommonMessages.class, 
				"security.common.GET_SET_METHOD_EXITED",
				new Object[]{"getMsgName()",
							"BaseSSODomainEvent"} );
			mp.trace(7, msg);
		}
    	// message logging end
    	
	return "BaseSSODomainEvent";
  	}
}
