/*
 * Names the two cardinality codes, one-to-one and one-to-many. Any other code prints as
 * UNKNOWN_RLT, so toString(2) returns "UNKNOWN_RLT".
 */
package com.lorrovia.rdtech.repository.dictionary;

public final class DictRelType {
	// These are the Relationship Types for Cardinality
	public static final String  WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/rdtech/repository/dictionary/Attic/DictRelType.java,v 1.4.8.1 2006/12/19 20:02:37 builder Exp $"; 

	public static final int RLT_OTO	= 0;	/* One-to-One */
	public static final int RLT_OTM	= 1;	/* One-to-Many */

	public static String toString(int type) {
		switch ( type ) {
		case RLT_OTO:	return "RLT_OTO";
		case RLT_OTM:	return "RLT_OTM";
		}
		return "UNKNOWN_RLT";
	}
}
