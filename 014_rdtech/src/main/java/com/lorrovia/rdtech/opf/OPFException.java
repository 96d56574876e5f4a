package com.lorrovia.rdtech.opf;

import com.lorrovia.rdtech.util.LawsonException;

import java.io.Serializable;

/**
 * Abstract base of the checked OPF exceptions. Its constructors are protected, so only subclasses
 * can be thrown.
 */
public abstract class OPFException extends Exception
	implements LawsonException, Serializable
{
	/**		SCCS ID constant 	*/
	public static String	WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/rdtech/opf/Attic/OPFException.java,v 1.13.4.1 2006/12/19 20:02:22 jdoe Exp $";

	protected OPFException()
	{
		super();
	}

	/**
	 * Specifies an exception message is given in <tt>errorMessage</tt>.
	 * 
	 * @param errorMessage the exception message
	 */
	protected OPFException(String errorMessage)
	{
		super(errorMessage);
	}
}
