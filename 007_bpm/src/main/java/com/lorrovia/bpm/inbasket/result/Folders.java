/*
 * Collects FolderInfo entries in insertion order, together with an add-folder URL and an optional
 * error message, and renders them as one FOLDERS block. The block holds each folder's own XML,
 * then FOLDERADDURL, then FOLDERERRORMSG when it is set.
 */
package com.lorrovia.bpm.inbasket.result;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class Folders implements  java.io.Serializable
{
	public String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/inbasket/result/Attic/Folders.java,v 1.3.6.1 2006/12/19 18:52:25 jdoe Exp $";

	String  m_sFolderAddURL = new String();
	String  m_sErrorMsg = new String();
	
	/**
	 * Starts with room for 10 entries and grows by 10 at a time. Entries are held as raw objects
	 * and cast back to FolderInfo when read.
	 */
	private Vector m_cFolderList = new Vector(10, 10);

	public Folders()
	{
	}

	private static String cdataText(String s)
	{
		return s == null ? null : s.replace("]]>", "]]]]><![CDATA[>");
	}
	
	public void setFolderAddURL( String p_sFolderAddURL )
	{
		m_sFolderAddURL = p_sFolderAddURL;
	}
	
	public String getFolderAddURL()
	{
		return m_sFolderAddURL;
	}

	public void setErrorMsg( String p_sErrorMsg )
	{
		m_sErrorMsg = p_sErrorMsg;
	}
	
	public String getErrorMsg()
	{
		return m_sErrorMsg;
	}

	public int getFolderCount()
	{
		return m_cFolderList.size();
	}

	public Iterator getFolderListIterator()
	{
		return m_cFolderList.iterator();
	}

	public void addFolder(FolderInfo folder)
	{
		m_cFolderList.add(folder);
	}

	public List getFoldersList()
	{
		// Builds a new ArrayList on each call, so adding to or removing from it leaves the stored
		// list untouched; the FolderInfo objects themselves are shared.
		List<FolderInfo> returnList = new ArrayList<FolderInfo>();
		
		final Iterator iterator = m_cFolderList.iterator();
		
		while(iterator.hasNext())
		{
			returnList.add((FolderInfo)iterator.next());
		}
		
		return returnList;
	}

	//
	//	Convert folder information to XML
	//
	public String toXMLString()
	{
		
		StringBuffer xml = new StringBuffer();

		//
		//	Add start folder tag
		//
		xml.append(ReqResult.newline("   <FOLDERS>"));

		//
		//	Get folder information
		//
		final Iterator folderIter = m_cFolderList.iterator();
		while(folderIter.hasNext()) {
			FolderInfo fInfo  = (FolderInfo) folderIter.next();
			xml.append(fInfo.toXMLString());
		}
		
		//
		//	Add the folderAddURL to the xml
		//
		xml.append("      <FOLDERADDURL>");
		xml.append("<![CDATA["); // use cdata for the url
		// An unset URL renders as an empty CDATA section.
		xml.append( cdataText(getFolderAddURL()));
		xml.append("]]>");
		xml.append(ReqResult.newline("</FOLDERADDURL>"));

		// Unlike FolderInfo's checks, this one tolerates null: the element is skipped for both a
		// null and an empty message.
		if (getErrorMsg() != null && ! getErrorMsg().equals(""))
		{
			xml.append("      <FOLDERERRORMSG>");
			xml.append("<![CDATA[");
			xml.append(cdataText(getErrorMsg()));
			xml.append("]]>");
			xml.append(ReqResult.newline("</FOLDERERRORMSG>"));
		}
		
		//
		//	Add end tag
		//
		xml.append(ReqResult.newline("   </FOLDERS>"));

		//
		//	Return the folders xml
		//
		return xml.toString();
		
	}  //	Convert to xml	

}
