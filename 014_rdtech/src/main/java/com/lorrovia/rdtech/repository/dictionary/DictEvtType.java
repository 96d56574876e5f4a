package com.lorrovia.rdtech.repository.dictionary;

/**
 * Codes 0 to 12 are contiguous. toString returns "UNKNOWN" for any other value, including
 * negatives.
 */
public final class DictEvtType 
{
	static public String toString (int evtType)
	{
		switch (evtType)
		{
		case 0: return "ET_ADD";         
		case 1: return "ET_CHANGE";      
		case 2: return "ET_DELETE";      
		case 3: return "ET_FUNCTION";    
		case 4: return "ET_INQUIRE";     
		case 5: return "ET_NEXT";        
		case 6: return "ET_PREV";        
		case 7: return "ET_PAGEUP";      
		case 8: return "ET_PAGEDOWN";    
		case 9: return "ET_INSERT";      
		case 10: return "ET_ADDDTL";      
		case 11: return "ET_ENABLEDTL";   
		case 12: return "ET_SELECTDTL";
		default: return "UNKNOWN";
		}
	}

	public static final String WhatStr =
	   "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/rdtech/repository/dictionary/Attic/DictEvtType.java,v 1.4.8.1 2006/12/19 20:02:36 devuser Exp $";
	/**
	 * Each ET_* value must match the case of the same name in toString. A new event type needs
	 * both.
	 */
	public static final int ET_ADD = 0;
	public static final int ET_CHANGE = 1;
	public static final int ET_DELETE = 2;
	public static final int ET_FUNCTION = 3;
	public static final int ET_INQUIRE = 4;
	public static final int ET_NEXT = 5;
	public static final int ET_PREV = 6;
	public static final int ET_PAGEUP = 7;
	public static final int ET_PAGEDOWN = 8;
	public static final int ET_INSERT = 9;
	public static final int ET_ADDDTL = 10;
	public static final int ET_ENABLEDTL = 11;
	public static final int ET_SELECTDTL = 12;
}
