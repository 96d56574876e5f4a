package com.lorrovia.rdtech.opf;

import com.lorrovia.rdtech.util.LawsonException;

import java.io.Serializable;

/**
 * Unchecked counterpart of OPFException. The message constructor is public, so it can be thrown
 * directly, while the no-argument one is for subclasses.
 */
public class OPFRuntimeException extends RuntimeException
	implements LawsonException, Serializable
{
	/**		SCCS ID constant	*/	
	public static String  	WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/rdtech/opf/Attic/OPFRuntimeException.java,v 1.13.6.1 2006/12/19 20:02:22 jdoe Exp $";

	/**
	 * Constructs the OPF runtime exception.
	 */
	protected OPFRuntimeException()
	{
		super();
	}

	/**
	 * Constructs the OPF runtime exception with a specified message.
	 * 
	 * @param errorMessage String
	 */
	public OPFRuntimeException(String errorMessage)
	{
		super(errorMessage);
	}
}
