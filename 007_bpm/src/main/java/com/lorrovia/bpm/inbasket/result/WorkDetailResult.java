/*
 * Wraps an INBASKET binding object holding work detail data. toXMLString marshals it to text and
 * keeps everything from the first newline onward. It then puts a fixed version-only XML
 * declaration in front of that text.
 */
package com.lorrovia.bpm.inbasket.result;

import com.lorrovia.bpm.inbasket.binding.INBASKET;

import java.io.StringWriter;

/**
 * This class holds the work detail data for its XML representation.
 */
public class WorkDetailResult extends ReqResult {
  public String version=":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/inbasket/result/Attic/WorkDetailResult.java,v 1.3.6.1 2006/12/19 18:52:26 builder Exp $";
	protected INBASKET detail = new INBASKET();
	/**
	 * This method marshalls the the Data structure to  an XML formatted string
	 * @return java.lang.String
	 */
	public String toXMLString() {
		
		String Output;
		StringBuffer sTempbuffer;
		try{
			StringWriter xmlSW = new StringWriter();
			detail.marshal(xmlSW);
			sTempbuffer = new StringBuffer(xmlSW.toString());
			// Deleting up to the newline keeps the newline itself, so "A\nB" leaves "\nB" and the
			// result is the declaration, two newlines, then B. With no newline, indexOf gives -1,
			// delete(0,-1) throws, and the catch below rethrows it.
			int iIndex = sTempbuffer.indexOf("\n");
			sTempbuffer.delete(0,iIndex);
			Output="<?xml version=\"1.0\"?>\n"+sTempbuffer.toString();
		}catch(Exception e){
			// Marshalling failures are wrapped unchecked, so callers such as
			// OutBasketInfo.toXMLString need no throws clause.
			throw new RuntimeException(e);
		}
		return Output;
	}
	
	public INBASKET getDetail() {
		return detail;
	}

	public void setDetail(INBASKET detail) {
		this.detail = detail;
	}
	
	static final String WORKDETAILS = "<WORKDETAILS";
	static final String WUN = "wun";
	static final String APPRODLINE="approdline";
	static final String RETURNMSG="returnmsg";
	static final String MSGTYPE="msgtype";
	static final String GTH=">";
	static final String ENDTAG_WORKDETAILS = "</WORKDETAILS>";
}
