/*
 * Holds one folder attachment's details as strings and renders them as a FOLDER element. Six
 * values become attributes, and the URL, key and error message go into CDATA child elements. All
 * nine text fields start as empty strings, so a fresh instance renders with empty attributes and
 * an empty FOLDERURL and leaves out the key and error elements. Folders collects these objects and
 * concatenates their output in order.
 */
package com.lorrovia.bpm.inbasket.result;

public class FolderInfo implements  java.io.Serializable
{
	public String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/inbasket/result/Attic/FolderInfo.java,v 1.3.6.1 2006/12/19 18:52:25 jdoe Exp $";

	String  m_sFileName = new String();
	String  m_sAttachBy = new String();
	String  m_sDate = new String();
	String  m_sTime = new String();
	String  m_sType = new String();
	String  m_sForm = new String();
	String  m_sFolderURL = new String();
	String  m_sFolderKey = new String();
	String  m_sFolderMessage = new String();
	
	public FolderInfo()
	{
	}

	/**
	 * Splits any "]]>" so the value cannot end its CDATA section early: "a]]>b" becomes
	 * "a]]]]><![CDATA[>b", which a parser reads back as "a]]>b" across two sections. Null comes
	 * back as null, and StringBuffer.append writes that as the text "null".
	 */
	private static String cdataText(String s)
	{
		return s == null ? null : s.replace("]]>", "]]]]><![CDATA[>");
	}
	
	public void setFileName( String p_sFileName )
	{
		m_sFileName = p_sFileName;
	}
	
	public String getFileName()
	{
		return m_sFileName;
	}

	public void setAttachBy( String p_sAttachBy )
	{
		m_sAttachBy = p_sAttachBy;
	}
	
	public String getAttachBy()
	{
		return m_sAttachBy;
	}

	public void setDate( String p_sDate )
	{
		m_sDate = p_sDate;
	}
	
	public String getDate()
	{
		return m_sDate;
	}

	public void setTime( String p_sTime )
	{
		m_sTime = p_sTime;
	}
	
	public String getTime()
	{
		return m_sTime;
	}

	public void setType( String p_sType )
	{
		m_sType = p_sType;
	}
	
	public String getType()
	{
		return m_sType;
	}

	public void setForm( String p_sForm )
	{
		m_sForm = p_sForm;
	}
	
	public String getForm()
	{
		return m_sForm;
	}

	public void setFolderURL( String p_sFolderURL )
	{
		m_sFolderURL = p_sFolderURL;
	}
	
	public String getFolderURL()
	{
		return m_sFolderURL;
	}

	public void setFolderKey( String p_sFolderKey )
	{
		m_sFolderKey = p_sFolderKey;
	}
	
	public String getFolderKey()
	{
		return m_sFolderKey;
	}

	public void setFolderError( String p_sFolderMessage )
	{
		m_sFolderMessage = p_sFolderMessage;
	}
	
	public String getFolderError()
	{
		return m_sFolderMessage;
	}

	//
	//	Convert folder information to XML
	//
	public String toXMLString()
	{
		StringBuffer xml = new StringBuffer();

         //
         //    Folder data
         //
		xml.append("      <FOLDER");

        // The order of these calls is the attribute order in the output, and the form value is
        // written under the name formname.
        xml.append(ReqResult.attribute("filename", getFileName() ));
        xml.append(ReqResult.attribute("attachby", getAttachBy() ));
        xml.append(ReqResult.attribute("date", getDate() ));
        xml.append(ReqResult.attribute("time", getTime() ));
        xml.append(ReqResult.attribute("type", getType() ));
        xml.append(ReqResult.attribute("formname", getForm() ));
        
        //
        //    Add end of attributes and wrap newline
        //
        xml.append(ReqResult.newline(">"));

          //
        //    Folder URL
        //
        xml.append("            <FOLDERURL>");
        // FOLDERURL is always written; an empty URL gives an empty CDATA section.
        xml.append("<![CDATA["); // use cdata for the url
        xml.append(cdataText(getFolderURL()));
        xml.append("]]>");
        xml.append(ReqResult.newline("</FOLDERURL>"));
        
        //
        //    Folder Key, only when set
        //
        if (getFolderKey().length()>0)
        {
            // Reached only for a non-empty key. Because length() is called on the stored value,
            // passing null to setFolderKey makes rendering throw NullPointerException.
            xml.append("            <FOLDERKEY>");
            xml.append("<![CDATA["); // use cdata for the key
            xml.append(cdataText(getFolderKey()));
            xml.append("]]>");
            xml.append(ReqResult.newline("</FOLDERKEY>"));
        }

         //
           //    Folder Message
           //
        if (getFolderError().length()>0)
        {
            // Follows the same rule as the key: the element is written only for non-empty error
            // text, and a null passed to setFolderError makes the length check throw.
            xml.append("            <FOLDERERROR>");
            xml.append("<![CDATA["); // use cdata for the folder message
            xml.append(cdataText(getFolderError()));
            xml.append("]]>");
            xml.append(ReqResult.newline("</FOLDERERROR>"));
        }
        
        //
        //    Add end tag
        //
		xml.append(ReqResult.newline("      </FOLDER>"));


		//
		//	Return the folder xml
		//
		return xml.toString();
		
	}  //	Convert to xml
}
