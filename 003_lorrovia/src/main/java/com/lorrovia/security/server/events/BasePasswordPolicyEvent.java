/*
 * Maps the one password-policy request name, GETPASSWORDPOLICY, to code 160 and back, and defines
 * the POLICYNAME attribute name. setReqType validates the name and stores its code in the
 * inherited _reqType field. getReqTypeAsStr decodes a given code. Both emit a level-7 trace when
 * the message producer accepts it.
 */
package com.lorrovia.security.server.events;

import com.lorrovia.common.util.logging.Message;
import com.lorrovia.common.util.logging.MessageProducer;
import com.lorrovia.common.util.logging.MessageProducerFactory;
import com.lorrovia.security.common.CommonMessages;
import com.lorrovia.security.server.LawsonNetException;
import com.lorrovia.security.server.NetMessages;

abstract public class BasePasswordPolicyEvent extends BaseEvent {
	public static final String WhatStr = "@(#)$Header$";
	public static final int REQUEST_TYPE_GETPASSWORDPOLICY = 160;
	public static final String REQUEST_TYPESTR_GETPASSWORDPOLICY = "GETPASSWORDPOLICY";
	
	public static final String REQUEST_ATTRIBSTR_POLICYNAME = "POLICYNAME";
	
	
	/**
	 * Constructor.
	 */
	protected BasePasswordPolicyEvent() {
	    super();
	}

	/**
	 * The null test comes first, so a null argument reaches the exception branch instead of
	 * failing on equalsIgnoreCase. A case-insensitive match such as "getPasswordPolicy" sets 160,
	 * and anything else throws BAD_REQUEST_TYPE.
	 */
	public void setReqType(String reqTypeStr) throws LawsonNetException {
		MessageProducer mp = MessageProducerFactory.getInstance().getMessageProducer();
		try {
			if (reqTypeStr != null && reqTypeStr.equalsIgnoreCase(REQUEST_TYPESTR_GETPASSWORDPOLICY)) {
				_reqType = REQUEST_TYPE_GETPASSWORDPOLICY;
			} else {
				throw new LawsonNetException(NetMessages.class, "BAD_REQUEST_TYPE",
						new Object[] { "(val=" + ((reqTypeStr == null) ? "null" : ("\"" + reqTypeStr + "\"")) + ")" });
			}
		} finally {
			// Inside finally, so the input is traced whether it was accepted or rejected.
			if (mp.accepts(7)) {
				Message msg = new Message(CommonMessages.class, "security.common.GET_SET_METHOD_EXITED",
						new Object[] {
								"setReqType()",
								"(" + ((reqTypeStr == null) ? "null" : ("\"" + reqTypeStr + "\"")) + ")" });
				mp.trace(7, msg);
			}
		}

	}

	/**
	 * Any code other than 160 yields "Unknown request type"; the trace records the input code, not
	 * the name.
	 */
	public String getReqTypeAsStr(int reqType) {
		String retVal = null;
		MessageProducer mp = MessageProducerFactory.getInstance().getMessageProducer();
		switch (reqType) {
		case REQUEST_TYPE_GETPASSWORDPOLICY:
			retVal = REQUEST_TYPESTR_GETPASSWORDPOLICY;
			break;
		default:
			retVal = "Unknown request type";
		}
		if (mp.accepts(7)) {
			Message msg = new Message(CommonMessages.class, "security.common.GET_SET_METHOD_EXITED",
					new Object[] { "getReqTypeAsStr()", "(" + reqType + ")" });
			mp.trace(7, msg);
		}
		return retVal;
	}
	
	/**
	 * Not final, so subclasses may return their own name.
	 */
	public String getMsgName() {
		MessageProducer mp = MessageProducerFactory.getInstance().getMessageProducer();
		if (mp.accepts(7)) {
			Message msg = new Message(CommonMessages.class, "security.common.GET_SET_METHOD_EXITED",
					new Object[] { "getMsgName()", "BasePasswordPolicyEvent" });
			mp.trace(7, msg);
		}
		return "BasePasswordPolicyEvent";
	}

}
