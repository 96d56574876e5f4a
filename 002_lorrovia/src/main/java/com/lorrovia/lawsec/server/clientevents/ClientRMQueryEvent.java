/*
 * Builds four fixed resource-management queries, each sent as one NUL-separated request under the
 * RMQUERY header and answered with a standard reply plus a TEXT attribute. Each public method
 * assembles the RMXML field, empty USER and ROLE fields, then SECCLASS and PROFID=RM. It writes
 * them with writeReply, reads one message from _inputStream through Util.readMsg, and parses it
 * with readStdReply before taking the TEXT attribute. The streams come from the inherited
 * setIOStreams, so that must be called before any query method, and the queries run one after
 * another over the same connection. Only the XML body differs between the methods, and the
 * security class given to the constructor is shared by all four.
 */
package com.lorrovia.lawsec.server.clientevents;

import com.lorrovia.lawsec.server.events.BaseRMQueryEvent;
import com.lorrovia.lawsec.util.LSLogger;
import com.lorrovia.lawsec.util.LawsonEventException;
import com.lorrovia.lawsec.util.Util;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;

import java.io.IOException;
import java.util.StringTokenizer;
import java.util.logging.Logger;

public class ClientRMQueryEvent extends BaseRMQueryEvent {
	public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/server/clientevents/Attic/ClientRMQueryEvent.java,v 1.5.6.1.2.2 2008/07/12 16:46:09 markdet Exp $";

	/**
	 * Sole constructor.
	 * Sets the secured id, the RM profile and the RM security class.
	 */
	public ClientRMQueryEvent(String securedId, String secClass) throws GeneralLawsonSecurityException {
		// The profile is fixed to RM here, the same value every request also sends in its PROFID
		// field.
		setSecuredId(securedId);
		setProfileId("RM");
		// Kept for the SECCLASS field of each request; because it is joined by string
		// concatenation, a null here would go out as the text null.
		_rmSecurityClass = secClass;

	}

	/**
	 * Sends the RM group query over the event's streams and
	 * appends the server's reply to outBuf.
	 */
	public void rmGroupQueryEvent(StringBuffer outBuf) throws Exception {

		// The logger is used only to trace the received reply at FINEST level.
		Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.server.clientevents");
		final StringBuffer msgStringBuffer = new StringBuffer();
		// appendStdHeader writes the common header fields first, with RMQUERY as the event name;
		// each field after it ends in a NUL character, which is the separator the reply is also
		// split on.
		appendStdHeader(msgStringBuffer, "RMQUERY");

		msgStringBuffer.append("RMXML=" + _rmGroupXMLInput + "\0");
		// USER and ROLE are sent with empty values, so the key is followed directly by its NUL
		// terminator.
		msgStringBuffer.append("USER=\0");
		msgStringBuffer.append("ROLE=\0");

		msgStringBuffer.append("SECCLASS=" + _rmSecurityClass + "\0");
		msgStringBuffer.append("PROFID=RM\0");

		// String.getBytes() with no argument encodes with the platform default charset.
		byte[] tmpByteArr = msgStringBuffer.toString().getBytes();
		writeReply(tmpByteArr);


		byte[] msgBytes = null;
		try {
			// Util.readMsg reads the single reply from the shared input stream; an IOException is
			// rewrapped as LawsonEventException carrying only its message.
			msgBytes = Util.readMsg(_inputStream);
		}
		catch (IOException e) {
			throw new LawsonEventException(e.getMessage());
		}

		String msgStr = new String(msgBytes);


		// Splitting on NUL yields the reply fields in order; readStdReply consumes the standard
		// ones first, leaving the tokenizer positioned for the TEXT lookup below.
		StringTokenizer strTokenizer = new StringTokenizer(msgStr, "\0");

		if (LSLogger.isLoggable(myLogger, LSLogger.FINEST, null))
			LSLogger.log(myLogger, LSLogger.FINEST, "com.lorrovia.lawsec.server.clientevents.ClientRMQueryEvent", "rmGroupQueryEvent", null, null, "Received " + msgStr);
		System.out.println(msgStr);
		readStdReply(strTokenizer);

		// outBuf may be null, in which case the reply is still read and checked but nothing is
		// handed back.
		if (outBuf != null)
			outBuf.append(getStatusMsg());

		// Here a nonzero status raises LawsonEventException, so a caller running several queries
		// in one try block skips the rest; the other three methods return instead, leaving only
		// the status message in outBuf.
		if (getStatus() != 0) {
			throw new LawsonEventException("EXPRBUILDER INIT REQUEST FAILED");
		}

		String[] msgAttr = null;
		// The returned array holds the key at index 0 and the value at index 1, so a TEXT value of
		// <xml/> is appended as TEXT=<xml/> followed by a newline.
		msgAttr = getNextMsgAttribute(strTokenizer, "TEXT", true);

		if (outBuf != null)
                outBuf.append(msgAttr[0] + "=" + msgAttr[1] + "\n");

	}

	/**
	 * Sends the RM role query over the event's streams and
	 * appends the server's reply to outBuf.
	 */
	public void rmRoleQueryEvent(StringBuffer outBuf) throws Exception {


		final StringBuffer msgStringBuffer = new StringBuffer();
		appendStdHeader(msgStringBuffer, "RMQUERY");

		// Same request layout as the group query; only the role XML differs.
		msgStringBuffer.append("RMXML=" + _rmRoleXMLInput + "\0");
		msgStringBuffer.append("USER=\0");
		msgStringBuffer.append("ROLE=\0");

		msgStringBuffer.append("SECCLASS=" + _rmSecurityClass + "\0");
		msgStringBuffer.append("PROFID=RM\0");

		byte[] tmpByteArr = msgStringBuffer.toString().getBytes();
		writeReply(tmpByteArr);


		byte[] msgBytes = null;
		try {
			msgBytes = Util.readMsg(_inputStream);
		}
		catch (IOException e) {
			e.printStackTrace();
			System.out.println(e.getMessage());
		}

		String msgStr = new String(msgBytes);


		StringTokenizer strTokenizer = new StringTokenizer(msgStr, "\0");

		readStdReply(strTokenizer);

		if (outBuf != null)
			outBuf.append(getStatusMsg());

		// On a nonzero status the method returns after the status message has been appended,
		// without reading the TEXT attribute.
		if (getStatus() != 0) {
			return;
		}

		String[] msgAttr = null;
		msgAttr = getNextMsgAttribute(strTokenizer, "TEXT", true);

		if (outBuf != null)
                outBuf.append(msgAttr[0] + "=" + msgAttr[1] + "\n");

	}


	/**
	 * Sends the RM structure query over the event's streams and
	 * appends the server's reply to outBuf.
	 */
	public void rmStructureQueryEvent(StringBuffer outBuf) throws Exception {


		final StringBuffer msgStringBuffer = new StringBuffer();
		appendStdHeader(msgStringBuffer, "RMQUERY");

		// Same layout again, carrying the structure XML.
		msgStringBuffer.append("RMXML=" + _rmStructureXMLInput + "\0");
		msgStringBuffer.append("USER=\0");
		msgStringBuffer.append("ROLE=\0");

		msgStringBuffer.append("SECCLASS=" + _rmSecurityClass + "\0");
		msgStringBuffer.append("PROFID=RM\0");

		byte[] tmpByteArr = msgStringBuffer.toString().getBytes();
		writeReply(tmpByteArr);


		byte[] msgBytes = null;
		try {
			msgBytes = Util.readMsg(_inputStream);
		}
		catch (IOException e) {
			e.printStackTrace();
			System.out.println(e.getMessage());
		}

		String msgStr = new String(msgBytes);


		StringTokenizer strTokenizer = new StringTokenizer(msgStr, "\0");

		readStdReply(strTokenizer);

		if (outBuf != null)
			outBuf.append(getStatusMsg());

		// As in the role query, a failed status ends the call quietly with only the status message
		// in outBuf.
		if (getStatus() != 0) {
			return;
		}

		String[] msgAttr = null;
		msgAttr = getNextMsgAttribute(strTokenizer, "TEXT", true);

		if (outBuf != null)
                outBuf.append(msgAttr[0] + "=" + msgAttr[1] + "\n");

	}

	/**
	 * Sends the RM people query over the event's streams and
	 * appends the server's reply to outBuf.
	 */
	public void rmPeopleQueryEvent(StringBuffer outBuf) throws Exception {


		final StringBuffer msgStringBuffer = new StringBuffer();
		appendStdHeader(msgStringBuffer, "RMQUERY");

		// Same layout again, carrying the people XML.
		msgStringBuffer.append("RMXML=" + _rmPeopleXMLInput + "\0");
		msgStringBuffer.append("USER=\0");
		msgStringBuffer.append("ROLE=\0");

		msgStringBuffer.append("SECCLASS=" + _rmSecurityClass + "\0");
		msgStringBuffer.append("PROFID=RM\0");

		byte[] tmpByteArr = msgStringBuffer.toString().getBytes();
		writeReply(tmpByteArr);


		byte[] msgBytes = null;
		try {
			msgBytes = Util.readMsg(_inputStream);
		}
		catch (IOException e) {
			e.printStackTrace();
			System.out.println(e.getMessage());
		}

		String msgStr = new String(msgBytes);


		StringTokenizer strTokenizer = new StringTokenizer(msgStr, "\0");

		readStdReply(strTokenizer);

		if (outBuf != null)
			outBuf.append(getStatusMsg());

		// A failed status returns early here too, so TEXT is read only on success.
		if (getStatus() != 0) {
			return;
		}

		String[] msgAttr = null;
		msgAttr = getNextMsgAttribute(strTokenizer, "TEXT", true);

		if (outBuf != null)
                outBuf.append(msgAttr[0] + "=" + msgAttr[1] + "\n");

	}

	/**
	 * Person search returning FirstName, LastName and ID for entries whose FirstName matches a*,
	 * sorted by ID ascending, capped at 800 records; only page 1 is asked for, so matches beyond
	 * the cap are not fetched.
	 */
	private String _rmPeopleXMLInput= "<?xml version=\"1.0\" encoding=\"ISO-8859-1\" ?>"+
		"<TRANSACTION event=\"S\" manager=\"lwsnRMResource\">"+
	    "<OBJECT><![CDATA[People]]></OBJECT>"+
	    "<ATTRIBUTES>"+
		"<ATTRIBUTE><![CDATA[FirstName]]></ATTRIBUTE>"+
		"<ATTRIBUTE><![CDATA[LastName]]></ATTRIBUTE>"+
		"<ATTRIBUTE><![CDATA[ID]]></ATTRIBUTE>"+
	    "</ATTRIBUTES>"+
	    "<WHERE><![CDATA[(|({FirstName}=a*))]]></WHERE>"+
	    "<ORDERBY sort=\"ascend\">"+
		"<ATTRIBUTE><![CDATA[ID]]></ATTRIBUTE>"+
	    "</ORDERBY>"+
	    "<MAXRECORDS><![CDATA[800]]></MAXRECORDS>"+
	    "<PAGE><![CDATA[1]]></PAGE>"+
	    "</TRANSACTION>";

	/**
	 * Role search returning ID and Description; the filter keeps entries that have a Description
	 * and whose ParentRole is either absent or a single space, sorted by Description and capped at
	 * 200 records.
	 */
	private String _rmRoleXMLInput= "<?xml version=\"1.0\" encoding=\"ISO-8859-1\" ?>"+
		"<TRANSACTION namespace=\"\" event=\"S\" manager=\"\">"+
          "<OBJECT><![CDATA[lwsnRMRole]]></OBJECT>"+
          "<ATTRIBUTES>"+
			"<ATTRIBUTE><![CDATA[ID]]></ATTRIBUTE>"+
			"<ATTRIBUTE><![CDATA[Description]]></ATTRIBUTE>"+
		  "</ATTRIBUTES>"+
          "<WHERE>"+
			"<![CDATA[(&(({Description}=*))(|(!({ParentRole}=*)) ({ParentRole}= )))]]>"+
          "</WHERE>"+
          "<ORDERBY sort=\"ascend\">"+
			"<ATTRIBUTE><![CDATA[Description]]></ATTRIBUTE>"+
          "</ORDERBY>"+
          "<MAXRECORDS><![CDATA[200]]></MAXRECORDS>"+
          "<PAGE><![CDATA[1]]></PAGE>"+
        "</TRANSACTION>";

	/**
	 * Group search whose filter matches any ID, returning ID, Description and DisplayName with no
	 * ORDERBY element, capped at 200 records.
	 */
	private String _rmGroupXMLInput= "<?xml version=\"1.0\" encoding=\"ISO-8859-1\" ?>"+
		"<TRANSACTION  event=\"S\" manager=\"lwsnRMResource\">"+
	    "<OBJECT><![CDATA[lwsnRMGroup]]></OBJECT>"+
	    "<ATTRIBUTES>"+
		"<ATTRIBUTE><![CDATA[ID]]></ATTRIBUTE>"+
		"<ATTRIBUTE><![CDATA[Description]]></ATTRIBUTE>"+
		"<ATTRIBUTE><![CDATA[DisplayName]]></ATTRIBUTE>"+
	    "</ATTRIBUTES>"+
	    "<WHERE><![CDATA[(({ID}=*))]]></WHERE>"+
	    "<MAXRECORDS><![CDATA[200]]></MAXRECORDS>"+
	    "<PAGE><![CDATA[1]]></PAGE>"+
	    "</TRANSACTION>";

	/**
	 * Structure search with no WHERE element, so the only limit is the 100-record cap; results are
	 * sorted by DisplayName.
	 */
	private String _rmStructureXMLInput= "<?xml version=\"1.0\" encoding=\"ISO-8859-1\" ?>"+
		"<TRANSACTION namespace=\"\" event=\"S\" manager=\"lwsnRMStructure\">"+
          "<OBJECT><![CDATA[lwsnRMStructure]]></OBJECT>"+
          "<ATTRIBUTES>"+
			"<ATTRIBUTE><![CDATA[ID]]></ATTRIBUTE>"+
			"<ATTRIBUTE><![CDATA[DisplayName]]></ATTRIBUTE>"+
          "</ATTRIBUTES>"+
          "<ORDERBY sort=\"ascend\">"+
			"<ATTRIBUTE><![CDATA[DisplayName]]></ATTRIBUTE>"+
		  "</ORDERBY>"+
          "<MAXRECORDS><![CDATA[100]]></MAXRECORDS>"+
          "<PAGE><![CDATA[1]]></PAGE>"+
       "</TRANSACTION>";


	/**
	 * These data members are RM specific
	 */

	private String _rmSecurityClass = "";

}
