/*
 * Holds one attached message, made up of its id, attach date, attach time, author and body. It
 * renders as a MESSAGE element whose body sits in a CDATA section inside MESSAGECONTENT. Messages
 * gathers these objects and concatenates their output.
 */
package com.lorrovia.bpm.inbasket.result;

public class MessageInfo  implements  java.io.Serializable
{
	public String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/inbasket/result/Attic/MessageInfo.java,v 1.3.6.1 2006/12/19 18:52:25 jdoe Exp $";

	String  m_sId = new String();
	String  m_sAttachDate = new String();
	String  m_sAttachTime = new String();
	String  m_sAttachBy = new String();
	String  m_sContent = new String();
	
	public MessageInfo()
	{
	}

	/**
	 * Breaks up "]]>" so the body cannot close the CDATA section early: "x]]>y" becomes
	 * "x]]]]><![CDATA[>y", which reads back as "x]]>y". Null yields null, and the string
	 * concatenation in toXMLString turns that into the text "null".
	 */
	private static String cdataText(String s)
	{
		return s == null ? null : s.replace("]]>", "]]]]><![CDATA[>");
	}
	
	public void setId( String p_sId )
	{
		m_sId = p_sId;
	}
	
	public String getId()
	{
		return m_sId;
	}

	public void setAttachDate( String p_sAttachDate )
	{
		m_sAttachDate = p_sAttachDate;
	}
	
	public String getAttachDate()
	{
		return m_sAttachDate;
	}

	public void setAttachTime( String p_sAttachTime )
	{
		m_sAttachTime = p_sAttachTime;
	}
	
	public String getAttachTime()
	{
		return m_sAttachTime;
	}

	public void setAttachBy( String p_sAttachBy )
	{
		m_sAttachBy = p_sAttachBy;
	}
	
	public String getAttachBy()
	{
		return m_sAttachBy;
	}

	public void setContent( String p_sContent )
	{
		m_sContent = p_sContent;
	}
	
	public String getContent()
	{
		return m_sContent;
	}

	public String toXMLString()
	{
		StringBuffer xml = new StringBuffer();

        //
        //    Message data
        //
		xml.append("      <MESSAGE");

        // Attribute names are the lower-case forms id, attachdate, attachtime and attachby, and
        // the order here is the output order.
        xml.append(ReqResult.attribute("id", getId() ));
        xml.append(ReqResult.attribute("attachdate", getAttachDate() ));
        xml.append(ReqResult.attribute("attachtime", getAttachTime() ));
        xml.append(ReqResult.attribute("attachby", getAttachBy() ));

        //
        //    Add end of attributes and wrap newline
        //
        xml.append(ReqResult.newline(">"));

		//
		//	Message content tag
		//
        xml.append(ReqResult.newline( "         <MESSAGECONTENT>"));

        //
        //    Add the message in CDATA
        //
        xml.append(ReqResult.newline( "<![CDATA[" + cdataText(getContent()) +"]]>"));
										
        xml.append(ReqResult.newline("         </MESSAGECONTENT>"));

        xml.append(ReqResult.newline("      </MESSAGE>"));

		return xml.toString();
	}
}
