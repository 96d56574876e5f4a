/*
 * Holds one business class association entry parsed from a BlocItem, with getters and a print
 * method for debugging. The entry is read in order: an int name offset, a one-byte database
 * element type, a 15-character element name and a 6-character associated system code.
 */
package com.lorrovia.rdtech.repository.dictionary;

import com.lorrovia.rdtech.io.BlocItem;
import com.lorrovia.rdtech.io.BufferUnderflowException;

import java.io.IOException;

public class DictBCAssociation
{
	public static final String WhatStr =
	"@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/rdtech/repository/dictionary/Attic/DictBCAssociation.java,v 1.11.8.1 2006/12/19 20:02:27 devuser Exp $";

	int associationNameOffset;
	byte dbElementType;
	String dbElementName = "";
	String associatedSysCode = "";

	/**
	 * A short buffer stops reading at that point; the remaining fields keep zero or the empty
	 * strings they were initialized to.
	 */
	DictBCAssociation(BlocItem bi)
	{
		try {
			associationNameOffset = bi.getInt();
			dbElementType         = bi.getByte();
			dbElementName         = bi.getString(15);
			associatedSysCode     = bi.getString(6);
		} catch (BufferUnderflowException ex) {
		}
	}

	public void print(String indent) throws IOException
	{
		System.out.println(indent + "associationNameOffset = " + associationNameOffset);
		System.out.println(indent + "dbElementType = " + dbElementType);
		System.out.println(indent + "dbElementName = " + dbElementName);
		System.out.println(indent + "associatedSysCode = " + associatedSysCode);
	}

	public final int getAssociationNameOffset(){return associationNameOffset;}
	public final byte getDbElementType(){return dbElementType;}
	public final String getDbElementName(){return dbElementName;}
	public final String getAssociatedSysCode(){return associatedSysCode;}
}
