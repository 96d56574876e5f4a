/*
 * Parameterless item named "EOF" with no sub-item list; its display string is just the name.
 */
package com.lorrovia.bpm.eai.mapper;

public class ModelEOF extends ModelItem {
	public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/eai/mapper/Attic/ModelEOF.java,v 1.3.6.1 2006/12/19 18:51:49 devuser Exp $";

	public static final String ITEM_NAME = "EOF";
	
	public ModelEOF() {
		super();
	}
	
	public String getItemName() {
		return(ITEM_NAME);
	}
	
	public String toString() {
		return(getItemName());
	}
	
}
