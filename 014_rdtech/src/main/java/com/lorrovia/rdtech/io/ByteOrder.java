package com.lorrovia.rdtech.io;

/**
 * A typesafe enumeration for byte orders.
 */
public class ByteOrder
{
		/** SCCS ID constant */
	public static final String				WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/rdtech/repository/dictionary/Attic/ByteOrder.java,v 1.2.8.1 2003/03/27 07:52:12 jdoe Exp $";

	/**
	 * Constant denoting little-endian byte order. In this order, the bytes of a
	 * multibyte value with the lowest-address byte appear first
	 */
	public static final ByteOrder	LITTLE_ENDIAN	= new ByteOrder();

	/**
	 * Constant denoting big-endian byte order. In this order, the bytes of
	 * a multibyte value with the highest-address byte appear first.
	 */
	public static final ByteOrder	BIG_ENDIAN		= new ByteOrder();
}
