/*
 * Names the rule and production type codes. toString turns a code back into its constant name for
 * printing.
 */
package com.lorrovia.rdtech.repository.dictionary;

public final class DictPrdType {
	public static final String  WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/rdtech/repository/dictionary/Attic/DictPrdType.java,v 1.5.8.1 2006/12/19 20:02:37 builder Exp $"; 

	/**
	 * The codes run from 0 to 30 without gaps. DictRuleNode.print passes its short type field
	 * here, which is widened to int.
	 */
	public static final int		R_ARRSIZE		=  0;	
	public static final int		R_EDINCSEQ		=  1;	
	public static final int		R_MKINCSEQ		=  2;	
	public static final int		R_EDDECSEQ		=  3;	
	public static final int		R_MKDECSEQ		=  4;	
	public static final int		R_EDCNTG		=  5;	
	public static final int		R_MKCNTG		=  6;	
	public static final int		R_NODUPS		=  7;	
	public static final int		R_REQ			=  8;	
	public static final int		R_NOENT			=  9;	
	public static final int		R_ASSIGN		= 10;	
	public static final int		R_SUBTRACT		= 11;	
	public static final int		R_AUTOSEQ		= 12;	
	public static final int		R_UPDATE		= 13;	
	public static final int		R_DEFAULT		= 14;	
	public static final int		R_ADD			= 15;	
	public static final int		R_REFRSTR		= 16;
	public static final int		R_FLDREL		= 17;
	public static final int		R_IF			= 18;
	public static final int		R_ELSE			= 19;
	public static final int		R_VAL			= 20;
	public static final int		R_CND			= 21;
	public static final int		R_PRD			= 22;
	public static final int		R_MSG			= 23;
	public static final int		R_SETOF			= 24;
	public static final int		R_THEN			= 25;
	public static final int		R_INVOKE		= 26;
	public static final int		R_MKTRAN		= 27;
	public static final int		R_NULL			= 28;
	public static final int		R_NOTUSED		= 29;
	public static final int		R_COMMENT		= 30;

	/**
	 * Any value without a case returns UNKNOWN.
	 */
	public static String toString(int type) {
		// Each case returns the constant's own name. For example, toString(10) returns "R_ASSIGN",
		// and any code outside 0 to 30, such as 31 or -1, falls through to UNKNOWN.
		switch ( type ) {
		case  R_ARRSIZE:	return "R_ARRSIZE";
		case  R_EDINCSEQ:	return "R_EDINCSEQ";
		case  R_MKINCSEQ:	return "R_MKINCSEQ";
		case  R_EDDECSEQ:	return "R_EDDECSEQ";
		case  R_MKDECSEQ:	return "R_MKDECSEQ";
		case  R_EDCNTG:	return "R_EDCNTG";
		case  R_MKCNTG:	return "R_MKCNTG";
		case  R_NODUPS:	return "R_NODUPS";
		case  R_REQ:	return "R_REQ";
		case  R_NOENT:	return "R_NOENT";
		case R_ASSIGN:	return "R_ASSIGN";
		case R_SUBTRACT:	return "R_SUBTRACT";
		case R_AUTOSEQ:	return "R_AUTOSEQ";
		case R_UPDATE:	return "R_UPDATE";
		case R_DEFAULT:	return "R_DEFAULT";
		case R_ADD:	return "R_ADD";
		case R_REFRSTR:	return "R_REFRSTR";
		case R_FLDREL:	return "R_FLDREL";
		case R_IF:	return "R_IF";
		case R_ELSE:	return "R_ELSE";
		case R_VAL:	return "R_VAL";
		case R_CND:	return "R_CND";
		case R_PRD:	return "R_PRD";
		case R_MSG:	return "R_MSG";
		case R_SETOF:	return "R_SETOF";
		case R_THEN:	return "R_THEN";
		case R_INVOKE:	return "R_INVOKE";
		case R_MKTRAN:	return "R_MKTRAN";
		case R_NOTUSED:	return "R_NOTUSED";
		}
		return "UNKNOWN";
	}
}
