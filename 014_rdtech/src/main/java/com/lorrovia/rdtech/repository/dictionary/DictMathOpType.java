/*
 * Maps arithmetic operator codes 1 to 8 to the symbols printed for them. Any other value maps to
 * UNKNOWN.
 */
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
	 * 0 and values above 8 give UNKNOWN.
	 */
	public static String toString(int value) {
		// For example, toString(4) returns "/ " and toString(7) returns " mod ". Spacing differs
		// between symbols: "**" has no trailing space, while most others carry one, so callers
		// joining them get uneven gaps unless they trim.
		switch (value) {
		case NEGATE:	return "-(neg)";
		case ADD:	return "+ ";
		case SUBTRACT:	return "- ";
		case DIVIDE:	return "/ ";
		case MULTIPLY:	return "* ";
		case EXPONENT:	return "**";
		case MOD:	return " mod ";
		case EQUALS:	return "= ";
		}
		return "UNKNOWN";
	}
}
