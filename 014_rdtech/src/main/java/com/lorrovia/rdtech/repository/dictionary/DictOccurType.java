package com.lorrovia.rdtech.repository.dictionary;

public final class DictOccurType {
	// These are the Occurrence Types for fields in File/Table Formats.
	public static final String  WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/rdtech/repository/dictionary/Attic/DictOccurType.java,v 1.4.8.1 2006/12/19 20:02:37 builder Exp $"; 

	/**
	 * OT_STANDARD is 0, so a zeroed field reads as the default.
	 */
	public static final int OT_STANDARD	= 0;	/* Format contains # Occurs (default) */
	public static final int OT_ONEDIGIT	= 1;	/* Format contains 0..9               */
	public static final int OT_TWODIGIT	= 2;	/* Format contains 0..9,A..Z          */

	/**
	 * Any value other than 0, 1 or 2 returns UNKNOWN_OT.
	 */
	public static String toString(int type) {
		switch ( type ) {
		case OT_STANDARD:	return "OT_STANDARD";
		case OT_ONEDIGIT:	return "OT_ONEDIGIT";
		case OT_TWODIGIT:	return "OT_TWODIGIT";
		}
		return "UNKNOWN_OT";
	}
}
