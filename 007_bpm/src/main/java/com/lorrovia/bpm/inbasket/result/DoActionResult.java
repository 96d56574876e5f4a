package com.lorrovia.bpm.inbasket.result;

import java.util.Vector;

/**
 * Only the work unit, return message and message type reach the XML; the other fields are just
 * carried on the object.
 */
public class DoActionResult extends ReqResult
{
	public String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/inbasket/result/Attic/DoActionResult.java,v 1.4.6.1 2006/12/19 18:52:25 jdoe Exp $";

	private String workUnit;
	private String workCatValue;
	private String rdUser;
	private boolean resultComplete = false;
	private Vector wobs;

	public void setWorkUnit(String s) {this.workUnit = s;}
	public String getWorkUnit() {return this.workUnit;}
	
	public void setWorkCatValue(String s) {this.workCatValue = s;}
	public String getWorkCatValue() {return this.workCatValue;}
	
	public void setRdUser(String s) {this.rdUser = s;}
	public String getRdUser() {return this.rdUser;}

	//
	//	Indicates if the result is complete or not.
	//
	public boolean isResultComplete() {return this.resultComplete;}
	public void setResultComplete(boolean r) {this.resultComplete = r;}

	//
	//	Encode a value for use inside an attribute
	//
	private static String attrValue(String s)
	{
		if (s == null) return null;
		// Ampersand goes first so the entities added by later replaces are not escaped again:
		// "a<b" becomes "a&lt;b", not "a&amp;lt;b". Single quotes stay as they are because every
		// attribute here is delimited by double quotes.
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	
	//
	//	Convert the object to XML
	//
	public String toXMLString()
	{
		StringBuffer xml = new StringBuffer();
		
		//
		//	XML Header
		//
		xml.append("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>");

		//
		//	Root tag
		//
		xml.append("<INBASKET>");
		
		//
		//	TOP ROOT
		//
		xml.append("<WORKDISPATCH ");
			xml.append("wun=\"");
			xml.append(attrValue(getWorkUnit()));
			xml.append("\" ");
			
			xml.append("returnmsg=\"");
			xml.append(attrValue(getReturnMsg()));
			xml.append("\" ");

			xml.append("msgtype=\"");
			xml.append(attrValue(getMsgType()));
			xml.append("\" ");
			xml.append(">");
			
		xml.append("</WORKDISPATCH>");
		
		//
		//	Close main tag
		//
		xml.append("</INBASKET>");
		
		return xml.toString();

	} //	End

}
