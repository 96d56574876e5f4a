package com.lorrovia.rdtech.opf;

import java.io.Serializable;

/**
 * Unchecked through OPFRuntimeException, so it can be thrown without a throws clause.
 */
public class OPFBadDataException extends OPFRuntimeException
	implements Serializable
{
	/**	SCCS ID constant */
	public static String	WhatStr     = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/rdtech/opf/OPFBadDataException.java,v 1.8.12.1 2006/12/19 20:02:22 jdoe Exp $";

	/**
	 * OPFBadDataException denotes incorrect or inconsistent data.
	 * 
	 * @param errorMessage the exception message
	 */
	public OPFBadDataException(String errorMessage)
	{
		super(errorMessage);
	}
}
