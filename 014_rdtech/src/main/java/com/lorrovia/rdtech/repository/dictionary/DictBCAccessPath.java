package com.lorrovia.rdtech.repository.dictionary;

import com.lorrovia.rdtech.io.BlocItem;
import com.lorrovia.rdtech.io.BufferUnderflowException;

import java.io.IOException;

/** Class for dictionary business class access path information
*
*/

public class DictBCAccessPath
{
	public static final String WhatStr =
	"@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/rdtech/repository/dictionary/Attic/DictBCAccessPath.java,v 1.11.8.1 2006/12/19 20:02:27 devuser Exp $";

	int accessPathNameOffset;
	byte accessPathType;
	String entityName = "";
	String entityContext = "";

	/**
	 * Read in fixed order: int, byte, then two 15-wide strings. If the item runs short, the fields
	 * not yet read keep their defaults: 0 for numbers and "" for strings, so the getters never
	 * return null.
	 */
	DictBCAccessPath(BlocItem bi)
	{
		try {
			accessPathNameOffset = bi.getInt();
			accessPathType       = bi.getByte();
			entityName           = bi.getString(15);
			entityContext        = bi.getString(15);
		} catch (BufferUnderflowException ex) {
		}
	}

	/**
	* Debugging print method
	*
	* @param indent prefix for output to keep formating nice
	*/

	public void print(String indent) throws IOException
	{
		System.out.println(indent + "accessPathNameOffset = " + accessPathNameOffset);
		System.out.println(indent + "accessPathType = " + accessPathType);
		System.out.println(indent + "entityName = " + entityName);
		System.out.println(indent + "entityContext = " + entityContext);
	}

	/** Offset into string table for the access path name */
	public final int getAccessPathNameOffset(){return accessPathNameOffset;}
	/** access path type */
	public final byte getAccessPathType(){return accessPathType;}
	/** The name of the entity being accessed */
	public final String getEntityName(){return entityName;}
	/** The name of the context within the entity being accessed */
	public final String getEntityContext(){return entityContext;}
}
