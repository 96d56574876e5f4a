/*
 * Maps event type codes 0 to 12 to their constant names. The returned string matches the
 * constant's own identifier, so ET_PAGEUP (7) returns "ET_PAGEUP".
 */
package com.lorrovia.rdtech.repository.dictionary;

public final class DictEvtType 
{
	/**
	 * A code outside 0 to 12 returns "UNKNOWN". A new event type needs both a constant and a case
	 * here, or it prints as unknown.
	 */
	static public String toString (int evtType)
	{
		switch (evtType)
		{
		case ET_ADD: return "ET_ADD";         
		case ET_CHANGE: return "ET_CHANGE";      
		case ET_DELETE: return "ET_DELETE";      
		case ET_FUNCTION: return "ET_FUNCTION";    
		case ET_INQUIRE: return "ET_INQUIRE";     
		case ET_NEXT: return "ET_NEXT";        
		case ET_PREV: return "ET_PREV";        
		case ET_PAGEUP: return "ET_PAGEUP";      
		case ET_PAGEDOWN: return "ET_PAGEDOWN";    
		case ET_INSERT: return "ET_INSERT";      
		case ET_ADDDTL: return "ET_ADDDTL";      
		case ET_ENABLEDTL: return "ET_ENABLEDTL";   
		case ET_SELECTDTL: return "ET_SELECTDTL";
		default: return "UNKNOWN";
		}
	}

	public static final String WhatStr =
	   "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/rdtech/repository/dictionary/Attic/DictEvtType.java,v 1.4.8.1 2006/12/19 20:02:36 devuser Exp $";
	/**
	 * The values are consecutive from 0 to 12 with no gaps or aliases.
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
