/*
 * Sends fixed role and security-class test requests from the client side of a connection whose
 * streams are set on the event beforehand. Each test method builds the standard header for one
 * command and then NUL-terminated NAME=value fields, and sends it with writeReply. It then reads
 * the reply from _inputStream, splits it on NUL characters and passes it through readStdReply. The
 * status message and any TEXT field go into the caller's buffer. All five methods share this flow
 * and differ only in the command name and field values.
 */
package com.lorrovia.lawsec.server.clientevents;

import com.lorrovia.lawsec.server.events.BaseRoleEvent;
import com.lorrovia.lawsec.util.Util;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;

public class ClientRoleEvent extends BaseRoleEvent
{
	
	/**
	 * This implementation of the abstract BaseRoleEvent class runs on the client side
	 * @param securedId
	 * @throws GeneralLawsonSecurityException
	 */
	public ClientRoleEvent( String  securedId )
	throws GeneralLawsonSecurityException
	{
		// The profile id is fixed to APP at construction, and no method here changes it.
		setSecuredId(securedId);
		setProfileId("APP");
	}

	/**
	 * Test reading and writing attributes
	 * @param outBuf
	 * @throws Exception
	 */
	public void addSecclsToRoleTest(StringBuffer outBuf)
	throws Exception
	{
		StringBuffer msgStringBuffer = new StringBuffer();
		// Fields follow the header in this order, each ending in a (char)0 terminator, the same
		// character used to split the reply below.
		appendStdHeader(msgStringBuffer,"ADDSECCLSTOROLE");
		msgStringBuffer.append("USER=appuser"+(char)0);
		msgStringBuffer.append("ROLE=DeveloperRole"+(char)0);
		// ATTRNAME carries a comma-separated list, here the two class names AP and RQ.
		msgStringBuffer.append("ATTRNAME=AP,RQ"+(char)0);
		msgStringBuffer.append("ATTRTYPE=SECCLASS"+(char)0);
		msgStringBuffer.append("VALUETYPE=SECCLASS"+(char)0);
		// TEXT and EXPIRECRIT are sent empty but still present, as the bare name, an equals sign
		// and the terminator.
		msgStringBuffer.append("TEXT="+(char)0);
		msgStringBuffer.append("EXPIRECRIT="+(char)0);
		// getBytes uses the platform default charset, so any non-ASCII value is encoded according
		// to the JVM setting.
		byte[] tmpByteArr = msgStringBuffer.toString().getBytes();
		// The request is written before the reply is read, and both go through the streams given
		// to setIOStreams.
		writeReply(tmpByteArr);
				byte[]   msgBytes = null;
				
		try{ msgBytes = Util.readMsg(_inputStream); }
		catch(java.io.IOException e)
		{
		    System.out.println(e.getMessage());
		}
 		String msgStr  = new String(msgBytes);
        // StringTokenizer treats each NUL as a separator and drops empty tokens, so a reply of
        // A=1, two NULs and B=2 yields just the tokens A=1 and B=2.
        java.util.StringTokenizer  strTokenizer = new java.util.StringTokenizer(msgStr, "\0");
		// This consumes the leading standard fields from the tokenizer, so the TEXT search below
		// starts after them; getStatus and getStatusMsg are read only after this call.
		readStdReply(strTokenizer);
		if (outBuf != null)
			outBuf.append(this.getStatusMsg());
		// A nonzero status ends the method with only the status message in outBuf, while zero goes
		// on to look for a TEXT field.
		if (getStatus() != 0)
			return;

		String[] msgAttr = null;
	    msgAttr = getNextMsgAttribute(strTokenizer, "TEXT", false);
		// A TEXT field, when the reply has one, is added as its own line, for example "TEXT=abc\n".
		if (outBuf != null && msgAttr != null)
			outBuf.append(msgAttr[0] + "=" + msgAttr[1] + "\n");
	}

	/**
	 * Same exchange as addSecclsToRoleTest under the ADDROLETOSECCLS command, but ROLE lists two
	 * roles and ATTRNAME a single class.
	 */
	public void addRoleToSecclsTest(StringBuffer outBuf)
	throws Exception
	{
		StringBuffer msgStringBuffer = new StringBuffer();
		appendStdHeader(msgStringBuffer,"ADDROLETOSECCLS");
		msgStringBuffer.append("USER=appuser"+(char)0);
		msgStringBuffer.append("ROLE=Role1,Role2"+(char)0);
		msgStringBuffer.append("ATTRNAME=AP"+(char)0);
		msgStringBuffer.append("ATTRTYPE=SECCLASS"+(char)0);
		msgStringBuffer.append("VALUETYPE=SECCLASS"+(char)0);
		msgStringBuffer.append("TEXT="+(char)0);
		msgStringBuffer.append("EXPIRECRIT="+(char)0);
		byte[] tmpByteArr = msgStringBuffer.toString().getBytes();
		writeReply(tmpByteArr);
				byte[]   msgBytes = null;
				
		try{ msgBytes = Util.readMsg(_inputStream); }
		catch(java.io.IOException e)
		{
		    System.out.println(e.getMessage());
		}
 		String msgStr  = new String(msgBytes);
        java.util.StringTokenizer  strTokenizer = new java.util.StringTokenizer(msgStr, "\0");
		readStdReply(strTokenizer);
		if (outBuf != null)
			outBuf.append(this.getStatusMsg());
		if (getStatus() != 0)
			return;

		String[] msgAttr = null;
	    msgAttr = getNextMsgAttribute(strTokenizer, "TEXT", false);
		if (outBuf != null && msgAttr != null)
			outBuf.append(msgAttr[0] + "=" + msgAttr[1] + "\n");
	}

	/**
	 * Sends ADDURATTR with a non-empty TEXT holding an XML rule for class AP; the escaped double
	 * quotes go out as plain quote characters.
	 */
	public void AddAttrEventTest(StringBuffer outBuf)
	throws Exception
	{
		StringBuffer msgStringBuffer = new StringBuffer();
		appendStdHeader(msgStringBuffer,"ADDURATTR");
		msgStringBuffer.append("USER=appuser"+(char)0);
		msgStringBuffer.append("ROLE=DeveloperRole"+(char)0);
		msgStringBuffer.append("ATTRNAME=AP"+(char)0);
		msgStringBuffer.append("ATTRTYPE=SECCLASS"+(char)0);
		msgStringBuffer.append("VALUETYPE=SECCLASS"+(char)0);
		msgStringBuffer.append("TEXT=<rule type=\"SECCLASS\"><secclass name=\"AP\"></secclass></rule>"+(char)0);
		msgStringBuffer.append("EXPIRECRIT="+(char)0);
		byte[] tmpByteArr = msgStringBuffer.toString().getBytes();
		writeReply(tmpByteArr);
				byte[]   msgBytes = null;
				
		try{ msgBytes = Util.readMsg(_inputStream); }
		catch(java.io.IOException e)
		{
		    System.out.println(e.getMessage());
		}
 		String msgStr  = new String(msgBytes);
        java.util.StringTokenizer  strTokenizer = new java.util.StringTokenizer(msgStr, "\0");
		readStdReply(strTokenizer);
		if (outBuf != null)
			outBuf.append(this.getStatusMsg());
		if (getStatus() != 0)
			return;

		String[] msgAttr = null;
	    msgAttr = getNextMsgAttribute(strTokenizer, "TEXT", false);
		if (outBuf != null && msgAttr != null)
			outBuf.append(msgAttr[0] + "=" + msgAttr[1] + "\n");
	}

	/**
	 * Delete requests send only USER, ROLE and ATTRNAME after the header, without the TEXT and
	 * EXPIRECRIT fields the add requests carry.
	 */
	public void DelSecclsFromRoleTest(StringBuffer outBuf)
	throws Exception
	{
		StringBuffer msgStringBuffer = new StringBuffer();
		appendStdHeader(msgStringBuffer,"DELSECCLSFROMROLE");
		msgStringBuffer.append("USER=appuser"+(char)0);
		msgStringBuffer.append("ROLE=Role1"+(char)0);
		msgStringBuffer.append("ATTRNAME=GL,AC"+(char)0);
		byte[] tmpByteArr = msgStringBuffer.toString().getBytes();
		writeReply(tmpByteArr);
				byte[]   msgBytes = null;
				
		try{ msgBytes = Util.readMsg(_inputStream); }
		catch(java.io.IOException e)
		{
		    System.out.println(e.getMessage());
		}
 		String msgStr  = new String(msgBytes);
        java.util.StringTokenizer  strTokenizer = new java.util.StringTokenizer(msgStr, "\0");
		readStdReply(strTokenizer);
		if (outBuf != null)
			outBuf.append(this.getStatusMsg());
		if (getStatus() != 0)
			return;

		String[] msgAttr = null;
	    msgAttr = getNextMsgAttribute(strTokenizer, "TEXT", false);
		if (outBuf != null && msgAttr != null)
			outBuf.append(msgAttr[0] + "=" + msgAttr[1] + "\n");
	}

	/**
	 * Removes roles Role1 and Role10 from class AC; this is the method the test driver in this
	 * package calls.
	 */
	public void DelRoleFromSecclsTest(StringBuffer outBuf)
	throws Exception
	{
		StringBuffer msgStringBuffer = new StringBuffer();
		appendStdHeader(msgStringBuffer,"DELROLEFROMSECCLS");
		msgStringBuffer.append("USER=appuser"+(char)0);
		msgStringBuffer.append("ROLE=Role1,Role10"+(char)0);
		msgStringBuffer.append("ATTRNAME=AC"+(char)0);
		byte[] tmpByteArr = msgStringBuffer.toString().getBytes();
		writeReply(tmpByteArr);
				byte[]   msgBytes = null;
				
		try{ msgBytes = Util.readMsg(_inputStream); }
		catch(java.io.IOException e)
		{
		    System.out.println(e.getMessage());
		}
 		String msgStr  = new String(msgBytes);
        java.util.StringTokenizer  strTokenizer = new java.util.StringTokenizer(msgStr, "\0");
		readStdReply(strTokenizer);
		if (outBuf != null)
			outBuf.append(this.getStatusMsg());
		if (getStatus() != 0)
			return;

		String[] msgAttr = null;
	    msgAttr = getNextMsgAttribute(strTokenizer, "TEXT", false);
		if (outBuf != null && msgAttr != null)
			outBuf.append(msgAttr[0] + "=" + msgAttr[1] + "\n");
	}
}
