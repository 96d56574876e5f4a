/*
 * Base node of the layout tree, with a Vector of children and singly linked sibling references
 * that parsing code walks. fromItemName returns a new empty node for a known item name, or null.
 */
package com.lorrovia.bpm.eai.lawsonaccess;

import java.util.Vector;

public class LDDElement {
	public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/eai/lawsonaccess/Attic/LDDElement.java,v 1.4.6.1 2006/12/19 18:51:47 devuser Exp $";
	
	 String DISPLAY_SPACER = "     ";
	 String DISPLAY_OPEN = "{";
	
	public Vector subItems = null;
	public LDDElement superItem = null;
	
	LDDElement firstSubItem = null;
	LDDElement nextItem = null;
	
	LDDElement()
	{		
	}
	
	public static LDDElement fromItemName(String pItemName)
	{
		LDDElement item = null;
		if (pItemName != null) {
			if (pItemName.equals(LDD.ITEM_NAME))
				item = new LDD();
			else if (pItemName.equals(LDDHeader.ITEM_NAME))
				item = new LDDHeader();
			else if (pItemName.equals(LDDDetail.ITEM_NAME))
				item = new LDDDetail();
			else if (pItemName.equals(LDDField.ITEM_NAME))
				item = new LDDField();
		}
		return item;		
	}
	
	public String getItemName() { 
		return null; 
	}
	
	/**
	 * For children A, B and C this sets firstSubItem to A, A.nextItem to B and B.nextItem to C.
	 * Each child's own call clears its nextItem, so that call must run before the next pass links
	 * it. Leaves with null subItems keep firstSubItem null.
	 */
	void setReferences()
	{
		firstSubItem = null;
		nextItem = null;
		
		if (subItems != null) {
			int numSubs = subItems.size();
			LDDElement currItem = null;
			LDDElement prevItem = null;
			for (int i = 0; i < numSubs; i++) {
				currItem = (LDDElement) subItems.elementAt(i);
				currItem.setReferences();
				if (i == 0)
					firstSubItem = currItem;
				if (prevItem != null)
					prevItem.nextItem = currItem;
				prevItem = currItem;
			}
		}		
	}

}
