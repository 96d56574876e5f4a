/*
 * Leaf node describing one fixed-width field: its name, width in characters, type code, and key
 * and required flags.
 */
package com.lorrovia.bpm.eai.lawsonaccess;

public class LDDField extends LDDElement {
	public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/eai/lawsonaccess/Attic/LDDField.java,v 1.4.6.1 2006/12/19 18:51:48 devuser Exp $";
	
	public static final String ITEM_NAME = "LADField";
	
	/**
	 * getLDDFromBciDb writes only TP_CONVX and TP_CONVN, and constructOutputString handles only
	 * those two.
	 */
	static final int TP_AL = 0;
	static final int TP_A = 1;
	static final int TP_N = 2;
	static final int TP_CONVX = 3;
	static final int TP_CONVN = 4;
	
	String name;
	int size;
	int tp;
	boolean key = false;
	String keynbr;
	boolean req = false;
	
	public String getItemName() {
		return ITEM_NAME;
	}

	public String toString() {
		return getItemName(); 
	}

}
