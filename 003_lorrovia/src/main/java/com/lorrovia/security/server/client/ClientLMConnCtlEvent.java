/*
 * Opens and closes a client session with the server. init(Connection) sends NEW, adding an encoded
 * connection error if there is one, then reads the reply. If the server reports PROTO_VERSION 1,
 * it sets the protocol to "1". close sends CLOSE and does not read a reply. Of the ServerEvent
 * methods, init(byte[]) returns 2, process returns 4, and readEvent throws NOT_IMPLEMENTED.
 */
package com.lorrovia.security.server.client;

import com.lorrovia.security.common.EncUtil;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.interfaces.SecurityContext;
import com.lorrovia.security.server.Connection;
import com.lorrovia.security.server.events.BaseLMConnCtlEvent;
import com.lorrovia.security.server.events.ServerEvent;

import java.util.StringTokenizer;

public class ClientLMConnCtlEvent extends BaseLMConnCtlEvent implements ServerEvent {

	public static final String WhatStr = "@(#)$Header$";
	
	public ClientLMConnCtlEvent(String securedId) throws GeneralLawsonSecurityException {
		
		setSecuredId(securedId);
	}
	
	public ClientLMConnCtlEvent(String securedId, String prodLine) throws GeneralLawsonSecurityException {
		
		setSecuredId(securedId);
		// The product line given here is stored as the profile key.
		setProfileKey(prodLine);
	}
	
	@Override
	public int init(byte[] eventMsgBytes) throws GeneralLawsonSecurityException {
	
		int retVal = 2;
		
		return retVal;
	}

	public int process(SecurityContext ctx) throws GeneralLawsonSecurityException {
		
		int retVal = 4;
		
		return retVal;
	}

	public void init(Connection conn) throws GeneralLawsonSecurityException {
		
		String connCase = null;

		String conError = null;
		// A null connection, or a connection with no error, leaves connCase null, so no CONNERROR
		// pair is sent.
		if (conn != null) {
			 conError = conn.getConnError();
			 if (conError !=null) {
				 connCase =EncUtil.ecstr(conError,conError);
			 } else {
				 connCase = null;
			 }
		}
		// Write -new event to Server
		
		StringBuffer msgStringBuffer = new StringBuffer();
		appendStdHeader(msgStringBuffer, "NEW");
		
		
		if (connCase != null ){
			// The encoded error is appended directly with a trailing NUL, the same separator used
			// below to split the reply.
			msgStringBuffer.append("CONNERROR=" + connCase + "\000");
		}
		

		byte tmpByteArr[] = msgStringBuffer.toString().getBytes();
		writeReply(tmpByteArr);
		
		// Now Read the reply
		byte msgBytes[] = readMsg();

		String msgStr = new String(msgBytes);
		StringTokenizer strTokenizer = new StringTokenizer(msgStr, "\000");
		// readStdReply takes the standard reply tokens off the tokenizer, so the next tokens are
		// the ones getNextMsgAttribute examines. A nonzero status returns early and leaves the
		// protocol unchanged.
		readStdReply(strTokenizer);
		if (getStatus() != 0) {
			return;
		}
		String msgAttr[] = null;
		// Check if server supports version 1 protocol 
		msgAttr = getNextMsgAttribute(strTokenizer, "PROTO_VERSION", true);
		// msgAttr[1] holds the attribute value. A missing PROTO_VERSION, or any value other than
		// "1", keeps the protocol that was already set.
		if (msgAttr != null && msgAttr[1].equals("1")) {
			setProtocol("1");
		}
		
	}

	public void close() throws GeneralLawsonSecurityException {
		StringBuffer msgStringBuffer = new StringBuffer();
		appendStdHeader(msgStringBuffer, "CLOSE");
		byte tmpByteArr[] = msgStringBuffer.toString().getBytes();
		// Nothing is read after CLOSE is written.
		writeReply(tmpByteArr);
	}
	
	public void cleanup() {
	}

	public void readEvent() throws GeneralLawsonSecurityException {
		
		
		throw new GeneralLawsonSecurityException("security.common.NOT_IMPLEMENTED");
	}
	
}
