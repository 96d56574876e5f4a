/*
 * Item named "NumericField" that carries no size or character parameters, only an empty sub-item
 * list from its constructor, so its display string adds an opening brace.
 */
package com.lorrovia.bpm.eai.mapper;

import java.util.Vector;

public class ModelNumericField extends ModelItem {
	public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/eai/mapper/Attic/ModelNumericField.java,v 1.3.6.1 2006/12/19 18:51:49 devuser Exp $";

	public static final String ITEM_NAME = "NumericField";
	
	public ModelNumericField() {
		super();
		subItems = new Vector();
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
