/*
 * Parses one array value field entry from a BlocItem in a fixed order. It reads a range flag,
 * skips one byte, then reads a short, an array field value and a subscript value field. It
 * finishes with either a range value field or 12 skipped bytes.
 */
package com.lorrovia.rdtech.repository.dictionary;

import com.lorrovia.rdtech.io.BlocItem;
import com.lorrovia.rdtech.io.BufferUnderflowException;

import java.io.IOException;

public class DictArrayValueField
{
	public static final String WhatStr =
	"@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/rdtech/repository/dictionary/Attic/DictArrayValueField.java,v 1.15.8.1 2006/12/19 20:02:27 devuser Exp $";

	boolean  isRange;
	short    cndNbr;
	DictFieldValue arrFld;
	DictValueField subFld;
	DictValueField rngFld;

	/**
	 * If the buffer runs short, reading stops and the remaining fields keep their defaults of
	 * false, zero or null.
	 */
	DictArrayValueField(BlocItem bi)
	{
		try
		{
			isRange         = bi.getBoolean();
				bi.skip(1);
			cndNbr          = bi.getShort();
			arrFld          = new DictFieldValue(bi);
			subFld          = new DictValueField(bi);

			// When the flag is false, the reader moves past the 12 bytes where a range field would
			// sit, and rngFld stays null.
			if(isRange)
				rngFld   = new DictValueField(bi);
			else
				bi.skip(12);
		}
		catch(BufferUnderflowException ex)
		{
		}
	}

	public void print(String indent) throws IOException
	{
		System.out.println(indent + "isRange = " + isRange);
		System.out.println(indent + "cndNbr = " + cndNbr);
		arrFld.print(indent + "arrFld.");
		subFld.print(indent + "subFld.");
		if(isRange)
			rngFld.print(indent + "rngFld.");
	}

	public final boolean getIsRange(){return isRange;}
	public final short getCndNbr(){return cndNbr;}
	public final DictFieldValue getArrFld(){return arrFld;}
	public final DictValueField getSubFld(){return subFld;}
	public final DictValueField getRngFld(){return rngFld;}
}
