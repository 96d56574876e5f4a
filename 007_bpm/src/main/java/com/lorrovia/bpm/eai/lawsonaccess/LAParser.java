package com.lorrovia.bpm.eai.lawsonaccess;

import java.util.Hashtable;

/**
 * Converts between fixed-width strings and name/value pairs, using the field layout in an LDD.
 */
public class LAParser {
	public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/eai/lawsonaccess/Attic/LAParser.java,v 1.4.6.1 2006/12/19 18:51:46 devuser Exp $";
	
	public LAParser() {
		
	}
	
	/**
	 * Reads the header fields, then detail rows until the input ends. Example: header sizes 3 and
	 * 2, a detail of width 4, and input length 13 give [0,3) and [3,5), then rows [5,9) and
	 * [9,13).
	 */
	public static LAParserOutput parseInputString(String inputStr, LDD ldd) throws Exception {
		
		if (ldd == null)
			throw new Exception("LDD was null.");
		
		if (ldd.subItems.size() > 2)
			throw new Exception("LDD must contain just one LDDHeader and an optional LDDDetail.");
		
		// get the header struct from the ldd
		LDDHeader h = (LDDHeader)ldd.subItems.elementAt(0);
		
		// get the detail struct
		LDDDetail d = null;
		if (ldd.subItems.size() > 1)
			d = (LDDDetail)ldd.subItems.elementAt(1);
		
		// get the number of fields in the header
		int headerNumFields = h.subItems.size();
		
		// get the number of fields in the detail
		int detailNumFields = 0;		
		if (d != null)
			detailNumFields = d.subItems.size();
			
		// create the output object
		LAParserOutput output = new LAParserOutput();
		
		int i = 0;  // current position in input string
		LDDField fld;  // field object from LDD
		
		// create the header in output object
		output.header = new LAParserNVP[headerNumFields];
		int j = 0;  // current position in current output header NVP 
		for (fld = (LDDField)h.firstSubItem; fld != null; fld = (LDDField)fld.nextItem) {
			LAParserNVP nvp = new LAParserNVP();
			nvp.name = fld.name;
			// A field that runs past the end gets "" instead of a partial value, and i still moves
			// on by the full size.
			if ((i + fld.size) <= inputStr.length())
				nvp.value = inputStr.substring(i, i + fld.size);
			else
				nvp.value = "";
			if (fld.tp == LDDField.TP_N || fld.tp == LDDField.TP_CONVN)
				nvp.isNumeric = true;
			if (fld.key)
				nvp.isKey = true;
			output.header[j++] = nvp;
			i += fld.size;
		}
		
		// create the details in output object
		// as long as there are unparsed data remaining, there must be another detail record
		if (d != null) {
			// The row count comes only from the input length, not from numDetailLines. A trailing
			// partial row still yields a full row, with "" for fields past the end.
			while (i < inputStr.length()) {		
				LAParserNVP[] oneDetail = new LAParserNVP[detailNumFields];
				int k = 0;  // current position in current output detail NVP 
				for (fld = (LDDField)d.firstSubItem; fld != null; fld = (LDDField)fld.nextItem) {
					LAParserNVP nvp = new LAParserNVP();
					nvp.name = fld.name;
					if ((i + fld.size) <= inputStr.length())
						nvp.value = inputStr.substring(i, i + fld.size);
					else
						nvp.value = "";
					if (fld.tp == LDDField.TP_N || fld.tp == LDDField.TP_CONVN)
						nvp.isNumeric = true;
					oneDetail[k++] = nvp;
					i += fld.size;
				}
				
				// append this single parsed row to the details vector in the output object
				output.details.insertElementAt(oneDetail, output.details.size());
			}
						
			// cache the number of detail lines in the form
			output.numDetailsInForm = d.getNumDetailLines(); 
		}
		
		// cache appropriate data from ldd into output object
		
		output.dataArea = ldd.getDataArea();
		output.token = ldd.getToken();
		output.PTFldName = ldd.getPTFldName();
		output.formFC = ldd.formFC;
		output.agsEvt = ldd.agsEvt;
		output.addBlankFlds = ldd.addBlankFlds;
		output.skipFldChar = ldd.skipFldChar;
		output.keyFldNames = ldd.keyFldNames;

		return output;
	}

	/**
	 * Builds a fixed-width string from nvps. A detail key is the field name plus "r" and a 0-based
	 * index, or plus a 1-based number when pUseRowSuffix is false, e.g. AMTr0 versus AMT1.
	 */
	public static String constructOutputString(Hashtable nvps, LDD ldd, 
		boolean pIncludeHeader, boolean pIncludeAllRows, boolean pUseRowSuffix)
		throws Exception
	{
		StringBuffer outBuff = new StringBuffer();
		if (ldd == null)
			throw new Exception("LDD was null.");
		
		if (ldd.subItems.size() > 2)
			throw new Exception("LDD must contain just one LDDHeader and an optional LDDDetail.");
		
		// get the header struct from the ldd
		LDDHeader h = (LDDHeader)ldd.subItems.elementAt(0);
		
		// get the detail struct
		LDDDetail d = null;
		if (ldd.subItems.size() > 1)
			d = (LDDDetail)ldd.subItems.elementAt(1);
		
		// get the number of fields in the header
		int headerNumFields = h.subItems.size();
		
		// get the number of fields in the detail
		int detailNumFields = 0;		
		if (d != null)
			detailNumFields = d.subItems.size();		
				
		int i = 0;  // current detail row
		LDDField fld;  // field object from LDD
		String str;
		
		// construct the header in output object
		if (pIncludeHeader)
		{
			for (fld = (LDDField)h.firstSubItem; fld != null; fld = (LDDField)fld.nextItem) {
	
				str = (String) nvps.get(fld.name);
				// A missing name is written as blanks or zeros. Only the converted types can be
				// written; any other type throws.
				if (fld.tp == LDDField.TP_CONVX)
					outBuff.append(pad(str, fld.size));
				else if (fld.tp == LDDField.TP_CONVN)
					outBuff.append(prependZeros(str, fld.size));
				else
					throw new Exception("Unrecognized field type in LDD (unimplemented).");
			}
		}
		
		// create the details in output object
		if (d != null) {
			
			// count number of rows, break out when no data is found in the row
			
			boolean rowContainsAnyData = true;
			// Writes at most numDetailLines rows. It stops after the first row with no values, and
			// that row is dropped. With pIncludeAllRows every row is written, padded.
			for (i = 0; rowContainsAnyData && i < d.numDetailLines; i++) {
				rowContainsAnyData = false;
				StringBuffer rowBuff = new StringBuffer();
				for (fld = (LDDField)d.firstSubItem; fld != null; fld = (LDDField)fld.nextItem) {
					if (pUseRowSuffix)
						str = (String) nvps.get(fld.name + "r" + i);
					else
						str = (String) nvps.get(fld.name + Integer.toString(i+1));
					if (str != null)
						rowContainsAnyData = true;
					if (fld.tp == LDDField.TP_CONVX)
						rowBuff.append(pad(str, fld.size));
					else if (fld.tp == LDDField.TP_CONVN)
						rowBuff.append(prependZeros(str, fld.size));
					else
						throw new Exception("Unrecognized field type in LDD (unimplemented).");					
				}
				if (pIncludeAllRows)
					rowContainsAnyData = true;
				if (rowContainsAnyData)
					outBuff.append(rowBuff);
			}			
		}
		
		return outBuff.toString();
	}
	
	/**
	 * Left-justifies to exactly numChar, so "AB",4 gives "AB  ". Longer strings keep their left
	 * part, and null gives all spaces.
	 */
	public static String pad(String str, int numChar)
	{
		// handles nulls
		if (str == null)
			str = "";
		
		// takes only the left portion if string is too long
		if (str.length() > numChar)
			return str.substring(0, numChar);
		
		StringBuffer strBuff = new StringBuffer(str);
		
		while (strBuff.length() < numChar)
			strBuff.append(' ');
		
		return strBuff.toString();			
	}	

	/**
	 * Right-justifies with zeros, so "42",5 gives "00042". A longer string keeps its left part, so
	 * "12345",3 gives "123". Null gives all zeros.
	 */
	public static String prependZeros(String str, int numChar)
	{
		// handles nulls
		if (str == null)
			str = "";
		
		// takes only the left portion if string is too long
		if (str.length() > numChar)
			return str.substring(0, numChar);
		
		StringBuffer strBuff = new StringBuffer(str);
		
		while (strBuff.length() < numChar)
			strBuff.insert(0, '0');
		
		return strBuff.toString();			
	}	
}
