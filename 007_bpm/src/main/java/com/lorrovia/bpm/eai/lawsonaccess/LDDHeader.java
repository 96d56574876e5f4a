/*
 * Tree node for the single non-repeating part of a layout; its subItems are the header fields in
 * input order, and toString prints the item name with a spacer and an opening brace.
 */
package com.lorrovia.bpm.eai.lawsonaccess;

import java.util.Vector;

public class LDDHeader extends LDDElement {
	public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/eai/lawsonaccess/Attic/LDDHeader.java,v 1.4.6.1 2006/12/19 18:51:48 devuser Exp $";
	
	public static final String ITEM_NAME = "LADHeader";
	
	public LDDHeader() {
		subItems = new Vector();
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
