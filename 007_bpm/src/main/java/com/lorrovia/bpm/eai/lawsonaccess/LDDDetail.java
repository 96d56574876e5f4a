/*
 * Tree node for the repeating detail part of a layout: subItems holds its fields in order, and
 * numDetailLines caps how many rows constructOutputString writes.
 */
package com.lorrovia.bpm.eai.lawsonaccess;

import java.util.Vector;

public class LDDDetail extends LDDElement {
	public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/eai/lawsonaccess/Attic/LDDDetail.java,v 1.4.6.1 2006/12/19 18:51:47 devuser Exp $";
	
	public static final String ITEM_NAME = "LADDetail";
	
	/**
	 * Left at zero, the output loop writes no detail rows.
	 */
	public int numDetailLines = 0;
	
	public LDDDetail() {
		subItems = new Vector();
	}
	
	public int getNumDetailLines()
	{
		return numDetailLines;
	}

	public String getItemName() {
		return ITEM_NAME;
	}
	
	public String toString() {
		String itemString = getItemName();
		if (subItems != null)
			itemString += DISPLAY_SPACER + DISPLAY_OPEN;
		return itemString; 
	}
}
