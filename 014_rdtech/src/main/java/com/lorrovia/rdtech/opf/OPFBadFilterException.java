package com.lorrovia.rdtech.opf;

import java.io.Serializable;

/**
 * <tt>OPFBadFilterException</tt> is a runtime exception raised when a filter cannot be applied.
 */
public class OPFBadFilterException extends OPFRuntimeException
	implements Serializable
{
	/**
	 *  SCCS ID Constant
	 */
	public static String	WhatStr     = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/rdtech/opf/OPFBadFilterException.java,v 1.7.12.1 2006/12/19 20:02:22 jdoe Exp $";

	/**
	 * Constructs the exception with the given message.
	 * 
	 * @param e the exception message
	 */
	public OPFBadFilterException(String e)
	{
		// Unchecked, so code that applies filters is not forced to declare or catch it.
		super(e);
	}
}
