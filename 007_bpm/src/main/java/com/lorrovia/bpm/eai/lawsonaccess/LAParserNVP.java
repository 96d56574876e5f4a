/*
 * Holds one parsed field: its name, its raw fixed-width text, and flags the parser sets for
 * numeric types and key fields.
 */
package com.lorrovia.bpm.eai.lawsonaccess;

public class LAParserNVP {
	public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/eai/lawsonaccess/Attic/LAParserNVP.java,v 1.4.6.1 2006/12/19 18:51:46 devuser Exp $";
	
	public String name;
	public String value;
	public boolean isNumeric = false;
	public boolean isKey = false;
	
	public LAParserNVP() {
		
	}

}
