package com.lorrovia.rdtech.opf;

import java.io.Serializable;

/**
 * Checked through OPFException, so any method throwing it must declare or handle it.
 */
public class OPFDuplicateElementException extends OPFException
	implements Serializable
{
	/**	SCCS ID constant */
	public static String 		WhatStr         = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/rdtech/opf/Attic/OPFDuplicateElementException.java,v 1.10.4.1 2006/12/19 20:02:22 jdoe Exp $";

	/**
	 * OPFDuplicateElementException denotes the addition of an element
	 * that is already present.
	 * 
	 */
	public OPFDuplicateElementException()
	{
		super();
	}

	/**
	 * This constructor gives an explicit error message if specified in <tt>errorMessage</tt>.
	 * 
	 * @param errorMessage	the exception explained
	 */
	public OPFDuplicateElementException(String errorMessage)
	{
		super(errorMessage);
	}

}
