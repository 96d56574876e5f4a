/*
 * Carries the result of parsing one input string. The header is an array of name/value pairs, each
 * detail row is its own array in details, and form settings are copied from the LDD. toString
 * renders it as name=value& pairs, header first, then each row numbered from 0.
 */
package com.lorrovia.bpm.eai.lawsonaccess;

import java.util.Vector;

public class LAParserOutput {
	public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/eai/lawsonaccess/Attic/LAParserOutput.java,v 1.4.6.1 2006/12/19 18:51:46 devuser Exp $";
	
	public String dataArea = null;
	public String token = null;
	public LAParserNVP[] header;
	/**
	 * Each element is an LAParserNVP array for one row, appended in input order.
	 */
	public Vector details = new Vector();
	public int numDetailsInForm = 0;
	public String PTFldName = null;
	public String formFC = null;
	public String agsEvt = null;
	public boolean addBlankFlds;
	public Character skipFldChar;
	public String[] keyFldNames;
		

	public LAParserOutput()
	{
	}
	
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("LAParserOutput ");

		if (header != null) {
		    sb.append(" Header: ");

		    for (int i = 0; i < header.length; i++) {
			sb.append(header[i].name);
			sb.append("=");
			sb.append(header[i].value);
			sb.append("&");
		    }
		}

		for (int i = 0; i < details.size(); i++) {
		    LAParserNVP a[] = (LAParserNVP[])details.elementAt(i);

		    // Null rows are skipped rather than printed.
		    if (a != null) {
			sb.append(" Detail " + i + ": ");
			for (int j = 0; j < a.length; j++) {
			    sb.append(a[j].name);
			    sb.append("=");
			    sb.append(a[j].value);
			    sb.append("&");
			}
		    }
		}
		return sb.toString();
	}
}
