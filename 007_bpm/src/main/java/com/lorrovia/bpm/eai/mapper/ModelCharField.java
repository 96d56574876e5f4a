/*
 * Character-class field item: MapRunner consumes between minSize and maxSize leading characters,
 * each passing at least one enabled match flag, and toString describes the size range.
 */
package com.lorrovia.bpm.eai.mapper;

public class ModelCharField extends ModelItem {
	public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/eai/mapper/Attic/ModelCharField.java,v 1.3.6.1 2006/12/19 18:51:49 devuser Exp $";

	public static final String ITEM_NAME = "CharField";
	
	//Parameters
	public int minSize = 0;
	public int maxSize = 0;
	public boolean matchLetters = false;
	public boolean matchUpperCaseLetters = false;
	public boolean matchLowerCaseLetters = false;
	public boolean matchDigits = false;
	public boolean matchJavaWhitespace = false;
	public boolean matchSpaceChars = false;
	
	public ModelCharField() {
		super();
	}
	
	public String getItemName() {
		return(ITEM_NAME);
	}
	
	public String toString() {
		String item = getItemName() + DISPLAY_SPACER;
		
		// For example min 3, max 3 shows "of 3 characters", while min 3 with a negative maxSize
		// shows "of 3 or more characters".
		if (minSize == maxSize)
			item = item + "of " + minSize + " characters";
		else {
			if (maxSize >= 0)
				item = item + "of " + minSize + " to " + maxSize + " characters";
			else
				item = item + "of " + minSize + " or more characters";
		}
		
		if (subItems != null)
			item = item + DISPLAY_SPACER + DISPLAY_OPEN;
		
		return(item);
	}
	
}
