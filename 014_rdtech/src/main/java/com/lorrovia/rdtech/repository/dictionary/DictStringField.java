/*
 * Decodes a string field descriptor, a field count and a subscript, from a BlocItem reader, and
 * prints or returns both.
 */
package com.lorrovia.rdtech.repository.dictionary;

import com.lorrovia.rdtech.io.BlocItem;
import com.lorrovia.rdtech.io.BufferUnderflowException;

public class DictStringField {
	public static final String	WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/rdtech/repository/dictionary/Attic/DictStringField.java,v 1.15.8.1 2006/12/19 20:02:37 builder Exp $"; 

	short			nFlds;	// short the number of fields
	short			fldSub;	// short index into StringFieldElement

	/**
	 * Consumes two shorts, 4 bytes in all. An underflow is swallowed and leaves unread values at
	 * 0.
	 */
	DictStringField(BlocItem iData) {
		try {
			this.nFlds = iData.getShort(); 	// 2
			this.fldSub = iData.getShort(); 	// 2
		} catch (BufferUnderflowException e) {
		}
	}

	public void print(String prefix) throws java.io.IOException {
		System.out.println(prefix+"nFlds = "+this.nFlds);
		System.out.println(prefix+"fldSub = "+this.fldSub);
	}

	public final short getnFlds() { return nFlds; }
	public final short getFldSub() { return fldSub; }
}
