/*
 * Decodes one index key entry, a field number and a descending-order flag, from a BlocItem reader,
 * and prints it or returns it.
 */
package com.lorrovia.rdtech.repository.dictionary;

import com.lorrovia.rdtech.io.BlocItem;
import com.lorrovia.rdtech.io.BufferUnderflowException;

public class DictIndexField {
	public static final String  WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/rdtech/repository/dictionary/Attic/DictIndexField.java,v 1.12.8.1 2006/12/19 20:02:37 builder Exp $"; 
	
	short				fldNbr;		// short an ordered field number
	boolean				isDesc;		// boolean true if DESC ordering

	/**
	 * Consumes 3 bytes, a short then a boolean, with nothing skipped. An underflow is swallowed
	 * and leaves the unread fields at 0 or false.
	 */
	DictIndexField (BlocItem iData) {
		try {
			this.fldNbr = iData.getShort();		// 2
			this.isDesc = iData.getBoolean();		// 1
		} catch (BufferUnderflowException e) {
		}
	}

	public void print(String prefix) throws java.io.IOException {
		System.out.println(prefix+"fldNbr = "+this.fldNbr);
		System.out.println(prefix+"isDesc = "+this.isDesc);
	}

	public final short getFldNbr() { return fldNbr; }
	public final boolean getIsDesc() { return isDesc; }
}
