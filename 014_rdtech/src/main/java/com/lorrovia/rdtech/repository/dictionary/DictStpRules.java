/*
 * Decodes a rule-set entry from a BlocItem reader: a number, a rule count and the index of its
 * first rule. It prints or returns them.
 */
package com.lorrovia.rdtech.repository.dictionary;

import com.lorrovia.rdtech.io.BlocItem;
import com.lorrovia.rdtech.io.BufferUnderflowException;

public class DictStpRules {
	public static final String	WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/rdtech/repository/dictionary/Attic/DictStpRules.java,v 1.14.8.1 2006/12/19 20:02:37 builder Exp $"; 

	short stpNbr;	// short STP number
	short nRules;	// short number of rules
	short fstRule;	// short index to first rule
	
	/**
	 * Reads three 2-byte shorts, 6 bytes in total, in the order stpNbr, nRules, fstRule. Any short
	 * not read before an underflow stays 0.
	 */
	DictStpRules(BlocItem iData) {
		try {
			this.stpNbr = iData.getShort();
			this.nRules = iData.getShort();
			this.fstRule = iData.getShort();
		} catch (BufferUnderflowException e) {
		}
	}
	
	public void print(String prefix) throws java.io.IOException {
		System.out.println(prefix+"stpNbr = "+this.stpNbr);
		System.out.println(prefix+"nRules = "+this.nRules);
		System.out.println(prefix+"fstRule = "+this.fstRule);
	}
	
	public final short getStpNbr() { return stpNbr; }
	public final short getnRules() { return nRules; }
	public final short getFstRule() { return fstRule; }
}
