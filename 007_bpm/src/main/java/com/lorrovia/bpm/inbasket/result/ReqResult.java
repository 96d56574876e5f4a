package com.lorrovia.bpm.inbasket.result;

import java.io.PrintWriter;
import java.io.Serializable;
import java.io.StringWriter;

/**
 * ReqResult is an abstract class that provides common functionality to request
 * results
 * <p>
 * To use ReqResult extend it and implement toXMLString
 */
public abstract class ReqResult implements Serializable {
	public String version=":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/inbasket/result/Attic/ReqResult.java,v 1.3.6.1 2006/12/19 18:52:25 builder Exp $";
	private String m_sReturnMsg = new String();
	private String m_sMsgType = new String();

	/**
	 * Every result starts as returnmsg "OK" and msgtype "normal" until a caller overrides them.
	 */
	public ReqResult() {
		super();
		// default to OK normal message
		setReturnMsg("OK");
		setMsgType("normal");
	}

	public static String attribute(String sName, String sValue) {
		// sValue is inserted as given, so callers escape it first, as the subclasses do with
		// Util.encodeXML. attribute("a", "1") gives " a=\"1\"", with a leading space.
		return (" " + sName + "=" + quote(sValue));
	}

	public static String quote(String s) {
		return ("\"" + s + "\"");
	}

	
	 /*
	 * get a String that represents a newline and the <code>sS</code> string
	 * @param sS
	 * @return a String with newline added to it.
	 */
	
	public static String newline(String sS) {
		// println ends the text with the line.separator property, so newline(">") is ">\n" on Unix
		// and ">\r\n" on Windows. No flush is needed because a PrintWriter over a Writer writes
		// straight through.
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		pw.println(sS);
		return sw.toString();
	}

	/**
	 * Format the results a an XML string
	 */
	public abstract String toXMLString();

	
	 /*Set a message regarding the results of the request
	 *@param sReturnMsg
	 */
	public void setReturnMsg(String sReturnMsg) {
		// Subclasses write a null message as the text "null".
		m_sReturnMsg = sReturnMsg;
	}

	/**
	 * Get the return message
	 * @return returns the message add to this result
	 */
	public String getReturnMsg() {
		return m_sReturnMsg;
	}


	 /*Set a message type for the results of the request
	 *@param sMsgType
	 */
	public void setMsgType(String sMsgType) {
		m_sMsgType = sMsgType;
	}

	/**
	 * Get the message type
	 * @return returns the message type add to this result
	 */
	public String getMsgType() {
		return m_sMsgType;
	}

}
