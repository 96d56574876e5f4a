/*
 * Carries a database failure's message, return code and query text, and can absorb another
 * throwable by copying its message, toString text and printed stack trace into strings. getMessage
 * builds a multi-line text from these parts and toString reuses it. The three printStackTrace
 * overloads print the absorbed trace in place of this exception's own whenever a throwable was
 * given.
 */
package com.lorrovia.bpm.db.model.helper;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.PrintWriter;

public class LawsonDBException extends Exception {

	public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/db/model/helper/Attic/LawsonDBException.java,v 1.4.6.1 2006/12/19 18:50:57 jdoe Exp $";
	public int returnCode = 0;
	/**
	 * Kept non-null, because the constructors ignore a null query and getMessage calls length() on
	 * it.
	 */
	public String dbQuery = "";
	private String nestedEx = null;
	private String nestedExStackTrace = null;
	private String nestedExToString = null;
	private static final String NESTED = "Nested exception:";


	public LawsonDBException(String u) {
		super(u);
	}

	public LawsonDBException(String u, int returnCode, String dbQuery) {
		super(u);
		this.returnCode = returnCode;
		if (dbQuery != null)
			this.dbQuery = dbQuery;
	}

	public LawsonDBException(String u, int returnCode) {
		super(u);
		this.returnCode = returnCode;
	}

	/**
	 * No message is passed up, so super.getMessage() is null and getMessage falls back to the
	 * default heading.
	 */
	public LawsonDBException(Throwable t) {
		extractException(t);
	}
	
	public LawsonDBException(String u, Throwable t) {
		this(u); 
		extractException(t);
	}

	public LawsonDBException(String u, int returnCode, Throwable t) {
		this(u, returnCode);
		extractException(t);
	}

	public LawsonDBException(String u, int returnCode, String dbQuery, Throwable t) {
		this(u, returnCode, dbQuery);
		extractException(t);
	}

	public LawsonDBException() { super(); }
	
	/**
	 * Only text is kept, not the throwable itself; a null throwable leaves all three fields null.
	 */
	private void extractException(Throwable t) {
		if(t != null) {
			nestedEx = t.getMessage(); 
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			t.printStackTrace(new PrintStream(out)); 
			nestedExStackTrace = out.toString();					
			nestedExToString = t.toString(); 		
		}	
	}
	
	/**
	 * Example: message "Read failed", code 100, query "Q" and no nested message gives "Read
	 * failed", an empty line, " (DB Return Code = 100", then ", DB Query = Q)".
	 */
	public String getMessage() {
		StringBuffer ret = new StringBuffer();
		String newline = System.getProperty("line.separator");
		if (super.getMessage() != null)
			ret.append(super.getMessage());
		else
			ret.append("Lawson Database Exception");
		ret.append(newline);
		// The nested part is skipped when the absorbed throwable had a null message, even though
		// its trace was captured.
		if(nestedEx != null) { 
			ret.append(" (nested exception: ");
			ret.append(nestedEx);
			ret.append(")"); 
		}
		ret.append(newline);
		ret.append(
			new StringBuffer()
				.append(" (DB Return Code = ")
				.append(returnCode)
				.append(dbQuery.length() > 0 ? newline + ", DB Query = " + dbQuery : "")
				.append(")")
				.toString());
		return ret.toString();
	}

	public String toString() {
		return (new StringBuffer().append(getClass().getName()).append(": ").append(getMessage())).toString();
	}

	public int getReturnCode() {
		return returnCode;
	}
	
	public String getDBQuery() {
		return dbQuery;
	}
	
	public void printStackTrace() {
		if(nestedExStackTrace != null) { 
			System.out.println(nestedExToString);
			System.out.println(NESTED);
			System.out.println(nestedExStackTrace); 
		} else 
			super.printStackTrace(); 
	}
	

	public void printStackTrace(PrintStream ps) {
		if(nestedExStackTrace != null) { 
			ps.println(nestedExToString);
			ps.println(NESTED);
			ps.println(nestedExStackTrace); 
		} else 
			super.printStackTrace(ps);
	}
	
	public void printStackTrace(PrintWriter pw) {
		if(nestedExStackTrace != null) { 
			pw.println(nestedExToString);
			pw.println(NESTED);
			pw.println(nestedExStackTrace); 
		} else 
			super.printStackTrace(pw);
	}

}
