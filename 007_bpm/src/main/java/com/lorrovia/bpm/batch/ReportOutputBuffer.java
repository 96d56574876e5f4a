/*
 * Sends report text to an in-memory StringBuffer, a file, or both at once, whichever the
 * constructor was given. It provides fixed-width helpers for left and right padding. appendNewLine
 * flushes the file writer after each line.
 */
package com.lorrovia.bpm.batch;

import java.io.FileWriter;
import java.io.IOException;

public class ReportOutputBuffer {

	public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/batch/Attic/ReportOutputBuffer.java,v 1.1.10.1 2006/12/19 18:50:18 devuser2 Exp $";

	private static final String NL = System.getProperty("line.separator");

	/**
	 * Either sink may be null; append writes only to those present.
	 */
	StringBuffer stringBuffer = null;
	FileWriter writer = null;

	/**
	 * A null outputFile gives a memory-only buffer. A named file is created or overwritten by
	 * FileWriter.
	 */
	public ReportOutputBuffer( boolean isNeedStringBuffer, String outputFile ) throws IOException {
		if( isNeedStringBuffer ) {
			stringBuffer = new StringBuffer();
		} else {
			stringBuffer = null;
		}
		
		if( outputFile != null ) {
			writer = new FileWriter(outputFile);
		}
		else {
			writer = null;	
		}
	}

	/**
	 * Throws NullPointerException if the object was built without a StringBuffer.
	 */
	public String getString() {
		return stringBuffer.toString();
	}

	public ReportOutputBuffer append(String str) throws IOException {
		if (stringBuffer != null)
			stringBuffer.append(str);
		if (writer != null)
			writer.write(str);
		return this;
	}

	public ReportOutputBuffer appendRightPad(String str, int length)
	throws IOException
	{
		return appendRightPad(str, length, true);
	}

	/**
	 * Pads on the right with spaces, or cuts to length when truncate is true: ("AB",5) gives "AB
	 * " and ("ABCDEFG",5) gives "ABCDE". With truncate false, a longer string is written whole.
	 */
	public ReportOutputBuffer appendRightPad(String str, int length, boolean truncate)
	throws IOException
	{
		if (truncate && str.length() > length) {
			append(str.substring(0,length));
		}
		else {
			StringBuffer buf = new StringBuffer(str);
			while (buf.length() < length)
				buf.append(' ');
			append(buf.toString());
		}
		return this;
	}

	public ReportOutputBuffer appendLeftPad(String str, int length)
	throws IOException
	{
		return appendLeftPad(str, length, true);
	}

	/**
	 * Same rules, but the spaces are inserted in front: ("42",5) gives "   42". Truncation still
	 * keeps the leftmost characters.
	 */
	public ReportOutputBuffer appendLeftPad(String str, int length, boolean truncate)
	throws IOException
	{
		if (truncate && str.length() > length) {
			append(str.substring(0,length));
		}
		else {
			StringBuffer buf = new StringBuffer(str);
			while (buf.length() < length)
				buf.insert(0,' ');
			append(buf.toString());
		}
		return this;
	}

	/**
	 * Uses the platform line separator and flushes, so each finished line is already in the file
	 * even if close is never called.
	 */
	public ReportOutputBuffer appendNewLine()
	throws IOException
	{
		append(NL);
		if (writer != null)
			writer.flush();
		return this;
	}

	public ReportOutputBuffer appendSpaces( int spaces )
	throws IOException
	{
		for( int i=0; i<spaces; i++ ) {
			append( " " );
		}
		return this;
	}

	/**
	 * Can be called more than once; afterwards appends reach only the StringBuffer.
	 */
	public void close()
	throws IOException
	{
		if (writer != null) {
			writer.close();
			writer = null;
		}
	}
}
