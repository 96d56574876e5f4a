/*
 * Base node of a map tree: each item keeps its children in subItems, and setReferences turns those
 * lists into the firstSubItem and nextItem links that MapRunner walks. fromItemName builds a fresh
 * item from a subclass's ITEM_NAME.
 */
package com.lorrovia.bpm.eai.mapper;

import java.util.Vector;

public class ModelItem {
	public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/eai/mapper/Attic/ModelItem.java,v 1.3.6.1 2006/12/19 18:51:49 devuser Exp $";

	/**
	 * Text pieces that subclass toString methods append.
	 */
	String DISPLAY_SPACER = "     ";
	String DISPLAY_OPEN = "{";

	public Vector subItems = null;
	public ModelItem superItem = null;
	
	//These references are set by setReferences().
	//Items higher up the map stack do not have
	//proper nextItem/firstSubItem reference linkages.
	ModelItem firstSubItem = null;
	ModelItem nextItem = null;

	ModelItem() {
	}

	/**
	 * Returns a new instance for a known ITEM_NAME, or null for a null or unrecognised name; the
	 * comparison is case sensitive.
	 */
	static public ModelItem fromItemName(String itemName) {
		ModelItem item = null;
		
		if (itemName != null) {		
			if (itemName.equals(ModelBranchOut.ITEM_NAME))
				item = new ModelBranchOut();
			else if (itemName.equals(ModelCharField.ITEM_NAME))
				item = new ModelCharField();
			else if (itemName.equals(ModelChoice.ITEM_NAME))
				item = new ModelChoice();
			else if (itemName.equals(ModelChoose.ITEM_NAME))
				item = new ModelChoose();
			else if (itemName.equals(ModelEOF.ITEM_NAME))
				item = new ModelEOF();
			else if (itemName.equals(ModelNumericField.ITEM_NAME))
				item = new ModelNumericField();
			else if (itemName.equals(ModelOutput.ITEM_NAME))
				item = new ModelOutput();
			else if (itemName.equals(ModelRepeat.ITEM_NAME))
				item = new ModelRepeat();
			else if (itemName.equals(ModelStructure.ITEM_NAME))
				item = new ModelStructure();
			else if (itemName.equals(ModelStructureDef.ITEM_NAME))
				item = new ModelStructureDef();
			else if (itemName.equals(ModelToken.ITEM_NAME))
				item = new ModelToken();
		}
		
		return(item);
	}

	public String getItemName() {
		return(null);
	}
	
	/**
	 * Relinks recursively, depth first: each child's own setReferences clears its nextItem before
	 * the previous sibling is linked to it, so reversing that order would wipe the link just made.
	 * The item it is called on ends with a null nextItem, so a root map has no sibling.
	 */
	void setReferences() {
		firstSubItem = null;
		nextItem = null;
		
		if (subItems != null) {
			int numSubItems = subItems.size();
			int i = 0;
			ModelItem sub = null;
			ModelItem lastSub = null;
			
			while (i < numSubItems) {
				sub = (ModelItem)subItems.elementAt(i);
				sub.setReferences();
				
				if (i == 0)
					firstSubItem = sub;
				
				if (lastSub != null)
					lastSub.nextItem = sub;
				
				lastSub = sub;
				
				i++;
			}
		}
	}
	
}
