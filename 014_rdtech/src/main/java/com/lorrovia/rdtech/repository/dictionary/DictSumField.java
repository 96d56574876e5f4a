/*
 * Decodes a summary field from a BlocItem reader: an occurrence count, a condition number and a
 * nested DictFieldValue. print dumps all three.
 */
package com.lorrovia.rdtech.repository.dictionary;

import com.lorrovia.rdtech.io.BlocItem;
import com.lorrovia.rdtech.io.BufferUnderflowException;

public class DictSumField {
	public static final String	WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/rdtech/repository/dictionary/Attic/DictSumField.java,v 1.10.8.1 2006/12/19 20:02:37 builder Exp $"; 

	short nOccurs;		// short number of occurances
	short cndNbr;		// short condition number
	DictFieldValue fld;	// Field value of field in CFD

	/**
	 * The two shorts take 4 bytes, and then DictFieldValue continues reading from the same reader
	 * position. This means the order of these reads decides where the nested value starts.
	 */
	DictSumField(BlocItem iData) {
		try {
			this.nOccurs = iData.getShort(); 	// 2
			this.cndNbr = iData.getShort(); 	// 2
			// If an underflow happens before this line, fld stays null.
			this.fld = new DictFieldValue(iData);
		} catch (BufferUnderflowException e) {
		}
	}

	public void print(String prefix) throws java.io.IOException {
		System.out.println(prefix+"nOccurs = "+this.nOccurs);
		System.out.println(prefix+"cndNbr = "+this.cndNbr);
		this.fld.print(prefix+"fld");
	}

	public final short getnOccurs() { return nOccurs; }
	public final short getCndNbr() { return cndNbr; }
	public final DictFieldValue getFld() { return fld; }
}
