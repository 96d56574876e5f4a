/*
 * Maps integer field-type codes to their constant names for diagnostic output. Codes 0 to 13 and
 * 50 to 51 each have a named constant, and toString returns that name. Any other code, such as 14
 * or -1, falls through the switch and yields UNKNOWN_FT.
 */
package com.lorrovia.rdtech.repository.dictionary;

/**
 * This class provides constants for translation of Field Type
 */
public final class DictFldType {
    public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/rdtech/repository/dictionary/Attic/DictFldType.java,v 1.7.8.1 2006/12/19 20:02:37 devuser Exp $";

    public static final int FT_VAL = 0;
    public static final int FT_DB = 1;
    public static final int FT_ARRVAL = 2;
    public static final int FT_CPT = 3;
    public static final int FT_GRP = 4;
    public static final int FT_SUM = 5;
    public static final int FT_CND = 6;
    public static final int FT_RECCNT = 7;
    public static final int FT_CURDATE = 8;
    public static final int FT_WORK = 9;
    public static final int FT_PARAM = 10;
    public static final int FT_FILE = 11;
    public static final int FT_STRING = 12;
    public static final int FT_CURTIME = 13;
    /**
     * Codes jump from 13 to 50 here; values 14 to 49 have no constant.
     */
    public static final int FT_REL = 50;
    public static final int FT_NOTUSED = 51;

    /**
     * Translate field type code to symbolic value.
     */
    public static String toString (int ft) {
	// Preset to the fallback, so codes without a case need no default branch; each case overwrites
	// it and breaks out. For example, toString(9) returns FT_WORK.
	String rc = "UNKNOWN_FT";
	switch (ft)
	{
	case FT_VAL:
	    rc = "FT_VAL"; break;
	case FT_DB:
	    rc = "FT_DB"; break;
	case FT_ARRVAL:
	    rc = "FT_ARRVAL"; break;
	case FT_CPT:
	    rc = "FT_CPT"; break;
	case FT_GRP:
	    rc = "FT_GRP"; break;
	case FT_SUM:
	    rc = "FT_SUM"; break;
	case FT_CND:
	    rc = "FT_CND"; break;
	case FT_RECCNT:
	    rc = "FT_RECCNT"; break;
	case FT_CURDATE:
	    rc = "FT_CURDATE"; break;
	case FT_WORK:
	    rc = "FT_WORK"; break;
	case FT_PARAM:
	    rc = "FT_PARAM"; break;
	case FT_FILE:
	    rc = "FT_FILE"; break;
	case FT_STRING:
	    rc = "FT_STRING"; break;
	case FT_CURTIME:
	    rc = "FT_CURTIME"; break;
	case FT_REL:
	    rc = "FT_REL"; break;
	case FT_NOTUSED:
	    rc = "FT_NOTUSED"; break;
	}
	return rc;
    }
}
