/*
 * Decodes the header of one index from a BlocItem reader: its duplicate and key-changed flags,
 * field count, total key size, condition number and a subscript. It prints or returns these values
 * without interpreting them further.
 */
package com.lorrovia.rdtech.repository.dictionary;

import com.lorrovia.rdtech.io.BlocItem;
import com.lorrovia.rdtech.io.BufferUnderflowException;

public class DictRfdIndex {
	public static final String	WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/rdtech/repository/dictionary/Attic/DictRfdIndex.java,v 1.8.16.1 2006/12/19 20:02:37 builder Exp $"; 

	boolean	isDuplicate;	// boolean TRUE if allow duplicates
	boolean	isKeyChg;		// boolean TRUE if key of this rfind changed
	short	nFlds;			// number of fields
	short	size;			// sum of key field sizes
	short	cndNbr;			// condition number
	int		fldSub;			// index into RfdIndexField
	
	/**
	 * Consumes 12 bytes in this order with nothing skipped: two 1-byte booleans, three 2-byte
	 * shorts and one 4-byte int. An underflow is swallowed, so fields after the failing read stay
	 * false or 0.
	 */
	DictRfdIndex(BlocItem iData) {
		try {
			this.isDuplicate = iData.getBoolean();	// 1
			this.isKeyChg = iData.getBoolean();		// 1
			this.nFlds = iData.getShort(); 			// 2
			this.size = iData.getShort(); 			// 2
			this.cndNbr = iData.getShort(); 		// 2
			// Unlike the other numbers this is read as a 4-byte int, so changing its type shifts
			// every later read of the record.
			this.fldSub = iData.getInt();		 	// 4
		} catch (BufferUnderflowException e) {
		}
	}

	public void print(String prefix) throws java.io.IOException {
		System.out.println(prefix+"isDuplicate = "+this.isDuplicate);
		System.out.println(prefix+"isKeyChg = "+this.isKeyChg);
		System.out.println(prefix+"nFlds = "+this.nFlds);
		System.out.println(prefix+"size = "+this.size);
		System.out.println(prefix+"cndNbr = "+this.cndNbr);
		System.out.println(prefix+"fldSub = "+this.fldSub);
	}

	public final boolean getIsDuplicate() { return isDuplicate; }
	public final boolean getIsKeyChg() { return isKeyChg; }
	public final short getnFlds() { return nFlds; }
	public final short getSize() { return size; }
	public final short getCndNbr() { return cndNbr; }
	public final int getFldSub() { return fldSub; }
}
