/*
 * Decodes a single SET OF field number from a BlocItem reader and prints or returns it.
 */
package com.lorrovia.rdtech.repository.dictionary;

import com.lorrovia.rdtech.io.BlocItem;
import com.lorrovia.rdtech.io.BufferUnderflowException;

public class DictSetOfField {
	public static final String	WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/rdtech/repository/dictionary/Attic/DictSetOfField.java,v 1.11.8.1 2006/12/19 20:02:37 builder Exp $"; 

	short fldNbr;		// short SET OF field number

	/**
	 * Consumes 2 bytes. If they are not available, fldNbr stays 0.
	 */
	DictSetOfField (BlocItem iData) {
		try {
			this.fldNbr = iData.getShort(); 	// 2
		} catch (BufferUnderflowException e) {
		}
	}

	public void print(String prefix) throws java.io.IOException {
		System.out.println(prefix+"fldNbr = "+this.fldNbr);
	}

	public final short getFldNbr() { return fldNbr; }
}
