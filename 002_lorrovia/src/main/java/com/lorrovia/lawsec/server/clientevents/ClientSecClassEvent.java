/*
 * Sends security-class add and modify requests from the client side, with each call supplying the
 * profile, class, object list, type list and rule text. Every method sets the profile, writes the
 * standard header and NUL-terminated NAME=value fields, prints and sends the message, and prints
 * the reply. The status message and the reply's TEXT field go into the caller's buffer. The
 * attribute methods wrap a single rule value in an access-list XML rule, while the
 * conditional-rule methods send caller-supplied XML as TEXT. Streams must be set on the event
 * before any call.
 */
package com.lorrovia.lawsec.server.clientevents;

import com.lorrovia.lawsec.server.events.BaseSecClassEvent;
import com.lorrovia.lawsec.util.Util;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;

public class ClientSecClassEvent extends BaseSecClassEvent
{
	
	/**
	 * This implementation of the abstract BaseSecClassEvent class runs on the client side
	 * @param securedId
	 * @throws GeneralLawsonSecurityException
	 */
	public ClientSecClassEvent( String  securedId )
	throws GeneralLawsonSecurityException
	{
		// Unlike the role event, no profile is set here; each request method sets it from its
		// profile argument first.
		setSecuredId(securedId);
	}

		public void ModAttrEvent(StringBuffer outBuf, String profile, String secClass, String secObject, String secObjectType, String rule)
		throws Exception
		{
			// The profile is set before the header is built on every call.
			setProfileId(profile);

			StringBuffer msgStringBuffer = new StringBuffer();
			appendStdHeader(msgStringBuffer,"MODATTR");
			// USER and ROLE go out empty; only SECCLASS and the two lists carry caller values.
			msgStringBuffer.append("USER="+(char)0);
			msgStringBuffer.append("ROLE="+(char)0);
			msgStringBuffer.append("SECCLASS="+secClass+(char)0);
			// secObject and secObjectType are sent as given, so any list formatting such as commas
			// is up to the caller.
			msgStringBuffer.append("ATTRLIST="+secObject+(char)0);
			msgStringBuffer.append("ATTRTYPELIST="+secObjectType+(char)0);
			// The rule goes out twice, as VALUETYPE and inside TEXT. For a rule R the TEXT field
			// reads <rule type='ACCESS_LIST'><acc_list><literal>R</literal></acc_list></rule>,
			// with R inserted as is.
			msgStringBuffer.append("VALUETYPE="+rule+(char)0);
			msgStringBuffer.append("TEXT=<rule type='ACCESS_LIST'><acc_list><literal>"+rule+"</literal></acc_list></rule>"+(char)0);
			msgStringBuffer.append("EXPIRECRIT="+(char)0);
			// MODTYPE is fixed to RES and MISMATCH is sent empty on every call.
			msgStringBuffer.append("MODTYPE=RES"+(char)0);
			msgStringBuffer.append("MISMATCH="+(char)0);

			String msgSendStr = msgStringBuffer.toString();
			byte[] tmpByteArr = msgSendStr.getBytes();
			writeReply(tmpByteArr);
			// The outgoing message is printed after it is sent, with its NUL separators left in.
			System.out.println(msgSendStr);
			byte[]   msgBytes = null;
				
			try
			{
				msgBytes = Util.readMsg(_inputStream);
			}
			catch(java.io.IOException e)
			{
				System.out.println(e.getMessage());
			}
			String msgStr  = new String(msgBytes);
			java.util.StringTokenizer  strTokenizer = new java.util.StringTokenizer(msgStr, "\0");
			readStdReply(strTokenizer);
			// The raw reply is printed whole, after readStdReply has already consumed its leading
			// fields from the tokenizer.
			System.out.println(msgStr);
			if (outBuf != null)
				outBuf.append(this.getStatusMsg());
			if (getStatus() != 0)
				return;

			String[] msgAttr = null;
			// The third argument is true here, while the role event passes false; TEXT is the only
			// field read after the standard reply.
			msgAttr = getNextMsgAttribute(strTokenizer, "TEXT", true);
			if (outBuf != null)
				outBuf.append(msgAttr[0] + "=" + msgAttr[1] + "\n");
		}

		/**
		 * Builds the same fields as ModAttrEvent, including MODTYPE=RES, and differs only in the
		 * ADDATTR command name.
		 */
		public void AddAttrEvent(StringBuffer outBuf, String profile, String secClass, String secObject, String secObjectType, String rule)
		throws Exception
		{
			setProfileId(profile);

			StringBuffer msgStringBuffer = new StringBuffer();
			appendStdHeader(msgStringBuffer,"ADDATTR");
			msgStringBuffer.append("USER="+(char)0);
			msgStringBuffer.append("ROLE="+(char)0);
			msgStringBuffer.append("SECCLASS="+secClass+(char)0);
			msgStringBuffer.append("ATTRLIST="+secObject+(char)0);
			msgStringBuffer.append("ATTRTYPELIST="+secObjectType+(char)0);
			msgStringBuffer.append("VALUETYPE="+rule+(char)0);
			msgStringBuffer.append("TEXT=<rule type='ACCESS_LIST'><acc_list><literal>"+rule+"</literal></acc_list></rule>"+(char)0);
			msgStringBuffer.append("EXPIRECRIT="+(char)0);
			msgStringBuffer.append("MODTYPE=RES"+(char)0);
			msgStringBuffer.append("MISMATCH="+(char)0);

			String msgSendStr = msgStringBuffer.toString();
			byte[] tmpByteArr = msgSendStr.getBytes();
			writeReply(tmpByteArr);
			System.out.println(msgSendStr);
			byte[]   msgBytes = null;
				
			try
			{
				msgBytes = Util.readMsg(_inputStream);
			}
			catch(java.io.IOException e)
			{
				System.out.println(e.getMessage());
			}
			String msgStr  = new String(msgBytes);
			java.util.StringTokenizer  strTokenizer = new java.util.StringTokenizer(msgStr, "\0");
			readStdReply(strTokenizer);
			System.out.println(msgStr);
			if (outBuf != null)
				outBuf.append(this.getStatusMsg());
			if (getStatus() != 0)
				return;

			String[] msgAttr = null;
			msgAttr = getNextMsgAttribute(strTokenizer, "TEXT", true);
			if (outBuf != null)
				outBuf.append(msgAttr[0] + "=" + msgAttr[1] + "\n");
		}

		/**
		 * Unlike the attribute methods, VALUETYPE comes from its own argument and TEXT carries
		 * xmlResponse verbatim, with no EXPIRECRIT, MODTYPE or MISMATCH fields.
		 */
		public void AddCondRuleEvent(StringBuffer outBuf, String profile, String secClass, String secObject, String secObjectType, String valueType, String xmlResponse)
		throws Exception
		{
			setProfileId(profile);

			StringBuffer msgStringBuffer = new StringBuffer();
			appendStdHeader(msgStringBuffer,"ADDCONDRULE");
			msgStringBuffer.append("USER="+(char)0);
			msgStringBuffer.append("ROLE="+(char)0);
			msgStringBuffer.append("SECCLASS="+secClass+(char)0);
			msgStringBuffer.append("ATTRLIST="+secObject+(char)0);
			msgStringBuffer.append("ATTRTYPELIST="+secObjectType+(char)0);
			msgStringBuffer.append("VALUETYPE="+valueType+(char)0);
			msgStringBuffer.append("TEXT="+xmlResponse+(char)0);
			String msgSendStr = msgStringBuffer.toString();
			byte[] tmpByteArr = msgSendStr.getBytes();
			writeReply(tmpByteArr);
			System.out.println(msgSendStr);
			byte[]   msgBytes = null;
				
			try
			{
				msgBytes = Util.readMsg(_inputStream);
			}
			catch(java.io.IOException e)
			{
				System.out.println(e.getMessage());
			}
			String msgStr  = new String(msgBytes);
			java.util.StringTokenizer  strTokenizer = new java.util.StringTokenizer(msgStr, "\0");
			readStdReply(strTokenizer);
			System.out.println(msgStr);
			if (outBuf != null)
				outBuf.append(this.getStatusMsg());
			if (getStatus() != 0)
				return;

			String[] msgAttr = null;
			msgAttr = getNextMsgAttribute(strTokenizer, "TEXT", true);
			if (outBuf != null)
				outBuf.append(msgAttr[0] + "=" + msgAttr[1] + "\n");
		}

		/**
		 * Same field set as AddCondRuleEvent under the MODCONDRULE command.
		 */
		public void ModCondRuleEvent(StringBuffer outBuf, String profile, String secClass, String secObject, String secObjectType, String valueType, String xmlResponse)
		throws Exception
		{
			setProfileId(profile);

			StringBuffer msgStringBuffer = new StringBuffer();
			appendStdHeader(msgStringBuffer,"MODCONDRULE");
			msgStringBuffer.append("USER="+(char)0);
			msgStringBuffer.append("ROLE="+(char)0);
			msgStringBuffer.append("SECCLASS="+secClass+(char)0);
			msgStringBuffer.append("ATTRLIST="+secObject+(char)0);
			msgStringBuffer.append("ATTRTYPELIST="+secObjectType+(char)0);
			msgStringBuffer.append("VALUETYPE="+valueType+(char)0);
			msgStringBuffer.append("TEXT="+xmlResponse+(char)0);
			String msgSendStr = msgStringBuffer.toString();

			byte[] tmpByteArr = msgSendStr.getBytes();
			writeReply(tmpByteArr);
			System.out.println(msgSendStr);
			byte[]   msgBytes = null;
				
			try
			{
				msgBytes = Util.readMsg(_inputStream);
			}
			catch(java.io.IOException e)
			{
				System.out.println(e.getMessage());
			}
			String msgStr  = new String(msgBytes);
			java.util.StringTokenizer  strTokenizer = new java.util.StringTokenizer(msgStr, "\0");
			readStdReply(strTokenizer);
			System.out.println(msgStr);
			if (outBuf != null)
				outBuf.append(this.getStatusMsg());
			if (getStatus() != 0)
				return;

			String[] msgAttr = null;
			msgAttr = getNextMsgAttribute(strTokenizer, "TEXT", true);
			if (outBuf != null)
				outBuf.append(msgAttr[0] + "=" + msgAttr[1] + "\n");
		}

	
	
}
