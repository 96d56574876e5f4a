/*
 * Collects MessageInfo entries in insertion order, together with an add-message URL and optional
 * error text, and renders them as a MESSAGES block. The block holds each message's XML, then
 * MESSAGEADDURL, then MESSAGEERRORMSG if the error text is set.
 */
package com.lorrovia.bpm.inbasket.result;

import java.util.Iterator;
import java.util.Vector;

public class Messages implements  java.io.Serializable
{
	public String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/inbasket/result/Attic/Messages.java,v 1.3.6.1 2006/12/19 18:52:25 jdoe Exp $";

	String  m_sMessageAddURL = new String();
	String  m_sErrorMsg = new String();
	/**
	 * Starts at capacity 10 and grows by 10. addMessage is the only way in, so every entry is a
	 * MessageInfo when toXMLString casts it.
	 */
	private Vector m_cMessageList = new Vector(10, 10);
	
	public Messages()
	{
	}

	private static String cdataText(String s)
	{
		return s == null ? null : s.replace("]]>", "]]]]><![CDATA[>");
	}
	
	public void setMessageAddURL( String p_sMessageAddURL )
	{
		m_sMessageAddURL = p_sMessageAddURL;
	}
	
	public String getMessageAddURL()
	{
		return m_sMessageAddURL;
	}

	public void setErrorMsg( String p_sErrorMsg )
	{
		m_sErrorMsg = p_sErrorMsg;
	}
	
	public String getErrorMsg()
	{
		return m_sErrorMsg;
	}

	public int getMessageCount()
	{
		return m_cMessageList.size();
	}

	public Iterator getMessageListIterator()
	{
		return m_cMessageList.iterator();
	}

	public void addMessage(MessageInfo msgcontent)
	{
		m_cMessageList.add(msgcontent);
	}

	public String toXMLString()
	{
		
		StringBuffer xml = new StringBuffer();

		//
		//	Add start messages tag
		//
		xml.append(ReqResult.newline( "   <MESSAGES>"));

		//
		//	Add the message details
		//
		Iterator msgIter = m_cMessageList.iterator();
		while(msgIter.hasNext()) {
			MessageInfo msgInfo = (MessageInfo) msgIter.next();
			xml.append(msgInfo.toXMLString());
		}
		
		//
		//	Add the messageAddURL to the xml
		//
		xml.append("      <MESSAGEADDURL>");
		xml.append("<![CDATA["); // use cdata for the url
		// Always written: an empty URL gives an empty CDATA section, and a null one gives the text
		// null.
		xml.append(cdataText(getMessageAddURL()));
		xml.append("]]>");
		xml.append(ReqResult.newline("</MESSAGEADDURL>"));

		// Skipped for both null and empty text, so setting the error to either value removes the
		// element.
		if (getErrorMsg() != null && ! getErrorMsg().equals(""))
		{
			xml.append("      <MESSAGEERRORMSG>");
			xml.append("<![CDATA[");
			xml.append(cdataText(getErrorMsg()));
			xml.append("]]>");
			xml.append(ReqResult.newline("</MESSAGEERRORMSG>"));
		}
		
		//
		//	Add messages end tag
		//
		xml.append(ReqResult.newline("   </MESSAGES>"));

		//
		//	Return the message xml
		//
		return xml.toString();
		
	}  //	Convert to xml	

}
