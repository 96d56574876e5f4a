/*
 * Token item: MapRunner tries matchingStrings in order against the start of the input, honouring
 * caseSensitiveCompare, and consumes the first one that matches.
 */
package com.lorrovia.bpm.eai.mapper;

public class ModelToken extends ModelItem {
	public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/eai/mapper/Attic/ModelToken.java,v 1.3.6.1 2006/12/19 18:51:49 devuser Exp $";

	public static final String ITEM_NAME = "Token";
	
	//Parameters
	public String [] matchingStrings = null;
	public boolean caseSensitiveCompare = true;
	
	public ModelToken() {
		super();
	}
	
	public String getItemName() {
		return(ITEM_NAME);
	}
	
	public String toString() {
		String item = getItemName();
		
		if (subItems != null)
			item = item + DISPLAY_SPACER + DISPLAY_OPEN;
		
		return(item);
	}
	
}
