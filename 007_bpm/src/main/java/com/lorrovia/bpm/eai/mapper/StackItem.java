/*
 * Stack frame recording its model item, so MapRunner can resume there after popping.
 */
package com.lorrovia.bpm.eai.mapper;

public class StackItem {
	public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/eai/mapper/Attic/StackItem.java,v 1.3.6.1 2006/12/19 18:51:50 devuser Exp $";

	ModelItem srcModelItem;
	
	StackItem(ModelItem itm) {
		super();
		
		srcModelItem = itm;
	}

}
