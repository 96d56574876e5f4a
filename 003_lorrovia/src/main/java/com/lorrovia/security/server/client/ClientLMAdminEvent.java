package com.lorrovia.security.server.client;

import com.lorrovia.security.common.Util;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.server.events.BaseLMAdminEvent;

import java.io.IOException;

public class ClientLMAdminEvent extends BaseLMAdminEvent
{
	public static final String WhatStr = "@(#)$Header$";

	public ClientLMAdminEvent(String securedId) throws GeneralLawsonSecurityException {
		
		setSecuredId(securedId);
	}

	// Sends STOP to the server and appends its status and shutdown log to outBuf
	public void stop(StringBuffer outBuf) throws GeneralLawsonSecurityException {
		StringBuffer msgStringBuffer = new StringBuffer();
		appendStdHeader(msgStringBuffer, "STOP");
		byte tmpByteArr[] = msgStringBuffer.toString().getBytes();
		writeReply(tmpByteArr);

		try {
			readReply();
		} catch (GeneralLawsonSecurityException e)
		{
			// Reply errors are ignored
		}

		if (outBuf != null && getStatusMsg() != null)
			outBuf.append(getStatusMsg());
		if (getStatus() != 0)
			return;

		// Now read the shutdown log
		try {
			tmpByteArr = Util.readMsg(_inputStream);
		} catch (IOException e) {
			// Read errors are ignored
			return;
		}

		String msgStr = new String(tmpByteArr);
		if (outBuf != null) {
			outBuf.append("\nShutdown log:\n");
			outBuf.append(msgStr);
		}

	}

	// Sends PING to the server and appends its status to outBuf
	public void ping(StringBuffer outBuf)
	throws Exception {
		StringBuffer msgStringBuffer = new StringBuffer();
		appendStdHeader(msgStringBuffer, "PING");
		byte tmpByteArr[] = msgStringBuffer.toString().getBytes();
		writeReply(tmpByteArr);

		try {
			readReply();
		} catch (GeneralLawsonSecurityException e)
		{
			// Reply errors are ignored
		}
		if (outBuf != null && getStatusMsg() != null)
			outBuf.append(getStatusMsg());
	}

}
