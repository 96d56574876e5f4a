/*
 * Decodes a path entry, a name and a file number, from a BlocItem reader. Because the entry
 * implements DictSortedNames, arrays of these can be sorted and searched by name with DictUtil.
 */
package com.lorrovia.rdtech.repository.dictionary;

import com.lorrovia.rdtech.io.BlocItem;
import com.lorrovia.rdtech.io.BufferUnderflowException;

public class DictPath implements DictSortedNames {
	/**
	 ** names of PATH structures
	 **/
	public static final String  WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/rdtech/repository/dictionary/Attic/DictPath.java,v 1.14.8.1 2006/12/19 20:02:37 builder Exp $"; 
	
	String	name = "";	// file name
	short	fINbr;		// short the file number
	
	/**
	 * Consumes 14 bytes: 11 name characters, one skipped byte, then a 2-byte short. After an
	 * underflow the name stays "" and fINbr stays 0.
	 */
	DictPath (BlocItem iData) {
		try {
			this.name = iData.getString(11);	// char[11]
			iData.skip(1);
			this.fINbr = iData.getShort();		// short
		} catch (BufferUnderflowException e) {
		}
	}
	
	public void print(String prefix) throws java.io.IOException {
		System.out.println(prefix+"name = "+this.name);
		System.out.println(prefix+"fINbr = "+this.fINbr);
	}
	
	/**
	 * DictUtil sorts and binary-searches by this value, so an array must be sorted with the same
	 * comparator before a lookup.
	 */
	@Override
	public final String getName() { return name; }
	public final short getFINbr() { return fINbr; }
}
