package com.lorrovia.rdtech.repository.dictionary;

/**
 * Rule type codes, as held in DictRuleNode.type. The constants run 0 to 30 with no gaps.
 */
public final class DictPrdType {
	public static final String  WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/rdtech/repository/dictionary/Attic/DictPrdType.java,v 1.5.8.1 2006/12/19 20:02:37 builder Exp $"; 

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
	 * Cases are numeric literals rather than the constants, so renumbering a constant also means
	 * editing its case here. Any value without a case returns UNKNOWN.
	 */
	public static String toString(int type) {
		switch ( type ) {
		case  0:	return "R_ARRSIZE";
		case  1:	return "R_EDINCSEQ";
		case  2:	return "R_MKINCSEQ";
		case  3:	return "R_EDDECSEQ";
		case  4:	return "R_MKDECSEQ";
		case  5:	return "R_EDCNTG";
		case  6:	return "R_MKCNTG";
		case  7:	return "R_NODUPS";
		case  8:	return "R_REQ";
		case  9:	return "R_NOENT";
		case 10:	return "R_ASSIGN";
		case 11:	return "R_SUBTRACT";
		case 12:	return "R_AUTOSEQ";
		case 13:	return "R_UPDATE";
		case 14:	return "R_DEFAULT";
		case 15:	return "R_ADD";
		case 16:	return "R_REFRSTR";
		case 17:	return "R_FLDREL";
		case 18:	return "R_IF";
		case 19:	return "R_ELSE";
		case 20:	return "R_VAL";
		case 21:	return "R_CND";
		case 22:	return "R_PRD";
		case 23:	return "R_MSG";
		case 24:	return "R_SETOF";
		case 25:	return "R_THEN";
		case 26:	return "R_INVOKE";
		case 27:	return "R_MKTRAN";
		case 29:	return "R_NOTUSED";
		}
		return "UNKNOWN";
	}
}
