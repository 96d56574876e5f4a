/*
 * Stack frame for a model item that adds nothing to StackItem.
 */
package com.lorrovia.bpm.eai.mapper;

public class StackField extends StackItem {
	public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/eai/mapper/Attic/StackField.java,v 1.3.6.1 2006/12/19 18:51:49 devuser Exp $";

	StackField(ModelItem srcModelItem) {
		super(srcModelItem);
	}

}
