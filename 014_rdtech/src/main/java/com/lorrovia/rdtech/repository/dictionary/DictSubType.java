/*
 * Decodes a subtype entry, a name and a condition number, from a BlocItem reader. It implements
 * DictSortedNames so that DictUtil can sort arrays of subtypes and look them up by name.
 */
package com.lorrovia.rdtech.repository.dictionary;

import com.lorrovia.rdtech.io.BlocItem;
import com.lorrovia.rdtech.io.BufferUnderflowException;

public class DictSubType implements DictSortedNames {
	public static final String	WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/rdtech/repository/dictionary/Attic/DictSubType.java,v 1.15.8.1 2006/12/19 20:02:37 builder Exp $"; 

	String	name = "";	// char[15] Subtype name
	short	cndNbr;		// short pointer to Condition

	/**
	 * Consumes 18 bytes: 15 name characters, one skipped byte, then a short.
	 */
	DictSubType(BlocItem iData) {
		try {
			this.name= iData.getString(15); 	// 15
			iData.skip(1);
			this.cndNbr = iData.getShort();	// 2
		} catch (BufferUnderflowException e) {
		}
	}

	public void print(String prefix) throws java.io.IOException {
		System.out.println(prefix+"name = "+this.name);
		System.out.println(prefix+"cndNbr = "+this.cndNbr);
	}

	/**
	 * This is the sort and search key used by DictUtil.
	 */
	@Override
	public final String getName() { return name; }
	public final short getCndNbr() { return cndNbr; }
}
