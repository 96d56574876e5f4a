/*
 * Item named "Repeat" holding iteration bounds and a sub-item list created in its constructor; a
 * maxIterations of -1, the default, means no upper bound in the display.
 */
package com.lorrovia.bpm.eai.mapper;

import java.util.Vector;

public class ModelRepeat extends ModelItem {
	public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/eai/mapper/Attic/ModelRepeat.java,v 1.3.6.1 2006/12/19 18:51:49 devuser Exp $";

	public static final String ITEM_NAME = "Repeat";
	
	int minIterations = 0;
	int maxIterations = -1;
	
	public ModelRepeat() {
		super();
		subItems = new Vector();
	}
	
	public String getItemName() {
		return(ITEM_NAME);
	}
	
	/**
	 * For example min 1, max -1 gives "1 or more times", and min 2, max 4 gives "from 2 to 4
	 * times".
	 */
	public String toString() {
		String item = getItemName() + DISPLAY_SPACER;
		
		if (maxIterations < 0)
			item = item + minIterations + " or more times";
		else {
			if (minIterations == maxIterations)
				item = item + minIterations + "times";
			else
				item = item + "from " + minIterations + " to " + maxIterations + " times";
		}
		
		if (subItems != null)
			item = item + DISPLAY_SPACER + DISPLAY_OPEN;
		
		return(item);
	}
	
}
