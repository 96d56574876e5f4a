/*
 * Stack frame MapRunner pushes when descending into a map's sub items.
 */
package com.lorrovia.bpm.eai.mapper;

public class StackMap extends StackItem {
	public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/eai/mapper/Attic/StackMap.java,v 1.3.6.1 2006/12/19 18:51:50 devuser Exp $";

	StackMap(ModelItem srcModelItem) {
		super(srcModelItem);
	}

}
