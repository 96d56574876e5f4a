/*
 * Decodes an application system entry from a BlocItem reader: a code, a file count and an index.
 * It exposes the code as the name that DictUtil sorts and searches by.
 */
package com.lorrovia.rdtech.repository.dictionary;

import com.lorrovia.rdtech.io.BlocItem;
import com.lorrovia.rdtech.io.BufferUnderflowException;

public class DictSystem implements DictSortedNames {
	public static final String	WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/rdtech/repository/dictionary/Attic/DictSystem.java,v 1.16.8.1 2006/12/19 20:02:37 builder Exp $"; 

	String	code = "";	// char[6] Application System code
	short	nFiles;		// short number of applications files
	short	sysFileInd;	// short index into SysFiles

	/**
	 * Consumes 10 bytes: 6 code characters followed directly by two shorts, with no skipped byte
	 * between them. After an underflow the code stays "" and the counts stay 0.
	 */
	DictSystem(BlocItem iData) {
		try {
			this.code= iData.getString(6); 	// 6
			this.nFiles = iData.getShort();	// 2
			this.sysFileInd = iData.getShort();	// 2
		} catch (BufferUnderflowException e) {
		}
	}

	public void print(String prefix) throws java.io.IOException {
		System.out.println(prefix+"code = "+this.code);
		System.out.println(prefix+"nFiles = "+this.nFiles);
		System.out.println(prefix+"sysFileInd = "+this.sysFileInd);
	}

	public final String getCode() { return code; }
	/**
	 * Returns the code, so sorted lookups of systems match on the code value.
	 */
	@Override
	public final String getName() { return code; }
	public final short getnFiles() { return nFiles; }
	public final short getSysFileInd() { return sysFileInd; }
}
