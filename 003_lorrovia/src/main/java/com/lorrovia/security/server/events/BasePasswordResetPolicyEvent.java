/*
 * Converts between the two password-reset-policy request names and their codes:
 * GETPASSWORDRESETPOLICY1 is 100 and GETPASSWORDRESETPOLICY2 is 101. It also defines the SERVICE
 * and POLICYNAME attribute names. setReqType stores the code in the inherited _reqType field or
 * throws, and getReqTypeAsStr decodes a given code. Each emits a level-7 trace when the message
 * producer accepts it.
 */
package com.lorrovia.security.server.events;

import com.lorrovia.common.util.logging.Message;
import com.lorrovia.common.util.logging.MessageProducer;
import com.lorrovia.common.util.logging.MessageProducerFactory;
import com.lorrovia.security.common.CommonMessages;
import com.lorrovia.security.server.LawsonNetException;
import com.lorrovia.security.server.NetMessages;

public abstract class BasePasswordResetPolicyEvent extends BaseEvent {
	
	public static final String WhatStr = "@(#)$Header$";
	public static final int REQUEST_TYPE_GETPASSWORDRESETPOLICY1 = 100;
	public static final int REQUEST_TYPE_GETPASSWORDRESETPOLICY2 = 101;

	public static final String REQUEST_TYPESTR_GETPASSWORDRESETPOLICY1 = "GETPASSWORDRESETPOLICY1";
	public static final String REQUEST_TYPESTR_GETPASSWORDRESETPOLICY2 = "GETPASSWORDRESETPOLICY2";
	
	public static final String REQUEST_ATTRIBSTR_SERVICE = "SERVICE";
	public static final String REQUEST_ATTRIBSTR_POLICYNAME = "POLICYNAME";

	/**
	 * Constructor.
	 */
	protected BasePasswordResetPolicyEvent() {
		super();
	}

	public void setReqType(String reqTypeStr) throws LawsonNetException {
		MessageProducer mp = MessageProducerFactory.getInstance().getMessageProducer();
		try {
			// Each branch repeats the null test, so null skips both comparisons and reaches the
			// throw. Matching ignores case, so "getpasswordresetpolicy2" sets 101. Unmatched input
			// raises a net exception keyed BAD_REQUEST_TYPE and leaves _reqType unchanged.
			if (reqTypeStr != null
					&& reqTypeStr.equalsIgnoreCase(REQUEST_TYPESTR_GETPASSWORDRESETPOLICY1))
				_reqType = REQUEST_TYPE_GETPASSWORDRESETPOLICY1;
			else if (reqTypeStr != null
					&& reqTypeStr.equalsIgnoreCase(REQUEST_TYPESTR_GETPASSWORDRESETPOLICY2))
				_reqType = REQUEST_TYPE_GETPASSWORDRESETPOLICY2;
			else
				throw new LawsonNetException(NetMessages.class, "BAD_REQUEST_TYPE",
						new Object[] { "(val=" + ((reqTypeStr == null) ? "null" : ("\"" + reqTypeStr + "\"")) + ")" });
		} finally {
			// Traces the quoted input on every exit, the exception path included.
			if (mp.accepts(7)) {
				Message msg = new Message(CommonMessages.class, "security.common.GET_SET_METHOD_EXITED",
						new Object[] {
								"setReqType()",
								"("
										+ ((reqTypeStr == null) ? "null" : ("\"" + reqTypeStr + "\"")) + ")" });
				mp.trace(7, msg);
			}
		}

	}

	/**
	 * Codes 100 and 101 return their names; any other, e.g. 102, returns "Unknown request type".
	 */
	public String getReqTypeAsStr(int reqType) {
		String retVal = null;
		MessageProducer mp = MessageProducerFactory.getInstance().getMessageProducer();
		switch (reqType) {
		case REQUEST_TYPE_GETPASSWORDRESETPOLICY1:
			retVal = REQUEST_TYPESTR_GETPASSWORDRESETPOLICY1;
			break;
		case REQUEST_TYPE_GETPASSWORDRESETPOLICY2:
			retVal = REQUEST_TYPESTR_GETPASSWORDRESETPOLICY2;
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
	 * Returns the fixed base-class name after an optional trace; not final, so subclasses may
	 * replace it.
	 */
	public String getMsgName() {
		MessageProducer mp = MessageProducerFactory.getInstance().getMessageProducer();
		if (mp.accepts(7)) {
			Message msg = new Message(CommonMessages.class, "security.common.GET_SET_METHOD_EXITED",
					new Object[] { "getMsgName()", "BasePasswordResetPolicyEvent" });
			mp.trace(7, msg);
		}
		return "BasePasswordResetPolicyEvent";
	}

}
