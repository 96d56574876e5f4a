/*
 * Root node of a layout tree. It holds form-level settings such as data area, token and key field
 * names, and its subItems hold an LDDHeader at index 0 and an optional LDDDetail at index 1. The
 * getters only return the public fields, which getLDDFromBciDb fills directly.
 */
package com.lorrovia.bpm.eai.lawsonaccess;

import java.util.Vector;

public class LDD extends LDDElement {
	public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/eai/lawsonaccess/Attic/LDD.java,v 1.4.6.1 2006/12/19 18:51:46 devuser Exp $";
	
	public static final String ITEM_NAME = "LawsonAdapterDefinition(LAD)";
	
	public String dataArea;
	public String token;
	public String tServ;
	public String ver;
	public String FCFldName;
	public String HKFldName;
	public String detFCFldName;
	public String formFC;
	public String agsEvt;
	public String PTFldName;
	public boolean addBlankFlds;
	public Character skipFldChar;
	/**
	 * Key field names in the order they were listed in the source text.
	 */
	public String[] keyFldNames;
	
	public LDD() {
		subItems = new Vector();
	}
	
	public String getDataArea()
	{
		return dataArea;
	}

	public String getToken()
	{
		return token;
	}

	public String getTServ()
	{
		return tServ;
	}

	public String getVer()
	{
		return ver;
	}

	public String getFCFldName()
	{
		return FCFldName;
	}

	public String getHKFldName()
	{
		return HKFldName;
	}

	public String getDetFCFldName()
	{
		return detFCFldName;
	}

	public String getPTFldName()
	{
		return PTFldName;
	}
	
	public boolean getAddBlankFlds()
	{
		return addBlankFlds;
	}

	public Character getSkipFldChar()
	{
		return skipFldChar;
	}

	public String[] getKeyFldNames()
	{
		return keyFldNames;
	}

	
	public String getItemName() {
		return ITEM_NAME;
	}
	
	/**
	 * The constructor sets subItems, so this normally prints the item name, five spaces and "{".
	 */
	public String toString() {
		String itemString = getItemName();
		if (subItems != null)
			itemString += DISPLAY_SPACER + DISPLAY_OPEN;
		return itemString; 
	}	
}
