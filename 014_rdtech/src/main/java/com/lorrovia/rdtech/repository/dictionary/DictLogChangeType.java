package com.lorrovia.rdtech.repository.dictionary;

public final class DictLogChangeType {
	// These are the Log Change Types found in the Repository .
	public static final String  WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/rdtech/repository/dictionary/Attic/DictLogChangeType.java,v 1.4.8.1 2006/12/19 20:02:37 builder Exp $";

	public static final int LC_NONE				= 0;	/* no Log History */
	public static final int LC_RMLOG			= 1;	/* Log History requested change */
	public static final int LC_UGLOG			= 2;	/* Load/Upgrade Log History     */
	/**
	 * LC_BOTH equals LC_RMLOG | LC_UGLOG (1 | 2 = 3).
	 */
	public static final int LC_BOTH				= 3;	/* Both Types of Log History    */

	/**
	 * Takes a byte; all four codes fit in a byte, so the int constants work as case labels.
	 */
	public static String toString(byte type) {
		switch ( type ) {
		case LC_NONE:	return "LC_NONE";
		case LC_RMLOG:	return "LC_RMLOG";
		case LC_UGLOG:	return "LC_UGLOG";
		case LC_BOTH:	return "LC_BOTH";
		}
		return "LC_NONE";
	}
}
