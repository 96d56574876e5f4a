/*
 * Item named "BranchOut" with no parameters; its display string adds an opening brace only when a
 * sub-item list exists, which its constructor does not create.
 */
package com.lorrovia.bpm.eai.mapper;

public class ModelBranchOut extends ModelItem {
	public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/eai/mapper/Attic/ModelBranchOut.java,v 1.3.6.1 2006/12/19 18:51:49 devuser Exp $";

	public static final String ITEM_NAME = "BranchOut";
	
	public ModelBranchOut() {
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
