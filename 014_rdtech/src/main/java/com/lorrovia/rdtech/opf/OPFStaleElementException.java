package com.lorrovia.rdtech.opf;

import java.io.Serializable;

/**
 * Raised when a persistent object was modified or deleted since it was
 * retrieved, so that it cannot be updated.
 */
public class OPFStaleElementException extends OPFException
	implements Serializable
{
	/**
	 *	SCCS ID constant
	 */
	public static String	WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/rdtech/opf/Attic/OPFStaleElementException.java,v 1.13.4.1 2006/12/19 20:02:22 jdoe Exp $";

	/**
	 * Denotes that the instance is currently stale and thus cannot be updated in
	 * the persistent store.
	 */	
	public OPFStaleElementException()
	{
		// Supplies a fixed message rather than null. It is checked through OPFException, so update
		// paths that raise it must declare or handle it.
		super("Actual persistent object was modified or deleted since retrieval.");
	}

	/**
	 * Denotes that the instance is currently stale and thus cannot be updated.
	 * Here, the error message is customized with the content of <tt>errorMessage</tt>.
	 * 
	 * @param errorMessage the update exception
	 */
	public OPFStaleElementException(String errorMessage)
	{
		super(errorMessage);
	}
}
