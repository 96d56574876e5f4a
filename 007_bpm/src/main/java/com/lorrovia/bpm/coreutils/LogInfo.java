/*
 * Serializable record pairing a log message with its date, stored as text.
 */
package com.lorrovia.bpm.coreutils;

import java.io.Serializable;
import java.util.Date;

public class LogInfo implements Serializable {

	public static String version =
		":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/coreutils/Attic/LogInfo.java,v 1.3.6.1 2006/12/19 18:50:30 cvsuser Exp $";
	
	static final long serialVersionUID = -5675592024885839573L;  
	private String msg = null;
	private String date = null;

	public LogInfo(String aMsg, Date aDate){
		msg = aMsg;
		// The Date is turned into its toString text at once, so both constructors store the same
		// form. A null date throws a NullPointerException.
		date = aDate.toString();
	}

	public LogInfo(String aMsg, String aDate){
		msg = aMsg;
		date = aDate;
	}
	
	public String getMessage(){
		return msg;
	}
	
	public String getDateString(){
		return date;
	}
}
