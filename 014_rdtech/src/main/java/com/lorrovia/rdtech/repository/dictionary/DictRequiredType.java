package com.lorrovia.rdtech.repository.dictionary;

public final class DictRequiredType {
	// These are the Required Types for Options/Exit/Notify in Program Control
	public static final String  WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/rdtech/repository/dictionary/Attic/DictRequiredType.java,v 1.5.8.1 2006/12/19 20:02:37 builder Exp $"; 

	/**
	 * Uses the same RLT_ prefix and the same values 0 and 1 as DictRelType, so a value alone does
	 * not show which set it belongs to.
	 */
	public static final int RLT_NOTREQ	= 0;	/* Entity is NOT Required */
	public static final int RLT_REQ		= 1;	/* Entity is Required     */
	public static final int RLT_NOTUSED	= 2;	/* Entity is NOT Used     */

	/**
	 * Any other value returns UNKNOWN.
	 */
	public static String toString(int type) {
		switch ( type ) {
		case RLT_NOTREQ: return "RLT_NOTREQ";
		case RLT_REQ:    return "RLT_REQ";
		case RLT_NOTUSED:return "RLT_NOTUSED";
		}
		return "UNKNOWN";
	}
}
