/*
 * Decodes one index key field from a BlocItem reader: its descending flag, element type code, size
 * and value offset. It prints or returns them.
 */
package com.lorrovia.rdtech.repository.dictionary;

import com.lorrovia.rdtech.io.BlocItem;
import com.lorrovia.rdtech.io.BufferUnderflowException;

public class DictRfdIndexField {
	public static final String  WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/rdtech/repository/dictionary/Attic/DictRfdIndexField.java,v 1.8.16.1 2006/12/19 20:02:37 builder Exp $"; 

	boolean	isDesc;		// boolean TRUE if DESC ordering
	byte	type;		// byte element type
	short	size;		// short field size
	short	offset;		// short field value offset

	/**
	 * Consumes 6 bytes: a boolean, a byte, then two shorts, with no padding. After an underflow
	 * the unread fields keep false or 0.
	 */
	DictRfdIndexField (BlocItem iData) {
		try {
			this.isDesc = iData.getBoolean();	// 1
			this.type = iData.getByte();	// 1
			this.size = iData.getShort(); 		// 2
			this.offset = iData.getShort(); 		// 2
		} catch (BufferUnderflowException e) {
		}
	}

	public void print(String prefix) throws java.io.IOException {
		System.out.println(prefix+"isDesc = "+this.isDesc);
		// The type is shown both as its raw byte and through DictElmType.toString.
		System.out.println(prefix+"type = "+this.type+" "+DictElmType.toString(this.type));
		System.out.println(prefix+"size = "+this.size);
		System.out.println(prefix+"offset = "+this.offset);
	}

	public final boolean getIsDesc() { return isDesc; }
	public final byte getType() { return type; }
	public final short getSize() { return size; }
	public final short getOffset() { return offset; }
}
