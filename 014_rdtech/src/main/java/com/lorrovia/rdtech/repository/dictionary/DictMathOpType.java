package com.lorrovia.rdtech.repository.dictionary;

public final class DictMathOpType {
	public static final String  WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/rdtech/repository/dictionary/Attic/DictMathOpType.java,v 1.4.8.1 2006/12/19 20:02:37 builder Exp $"; 

	public static final int NEGATE		= 1; 
	public static final int ADD			= 2; 
	public static final int SUBTRACT	= 3; 
	public static final int DIVIDE		= 4; 
	public static final int MULTIPLY	= 5; 
	public static final int EXPONENT	= 6; 
	public static final int MOD			= 7; 
	public static final int EQUALS		= 8; 

	/**
	 * Case labels are literals matching the constants above, so renumbering a constant needs its
	 * case changed too. 0 and values above 8 give UNKNOWN.
	 */
	public static String toString(int value) {
		switch (value) {
		case 1:	return "-(neg)";
		case 2:	return "+ ";
		case 3:	return "- ";
		case 4:	return "/ ";
		case 5:	return "* ";
		case 6:	return "**";
		case 7:	return " mod ";
		case 8:	return "= ";
		}
		return "UNKNOWN";
	}
}
