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
    public static final int FT_REL = 50;
    public static final int FT_NOTUSED = 51;

    /**
     * Translate field type code to symbolic value.
     */
    public static String toString (int ft) {
	String rc = "UNKNOWN_FT";
	switch (ft)
	{
	// Case labels repeat the constant values as literals, so a changed constant must be changed
	// here too.
	case 0:
	    rc = "FT_VAL"; break;
	case 1:
	    rc = "FT_DB"; break;
	case 2:
	    rc = "FT_ARRVAL"; break;
	case 3:
	    rc = "FT_CPT"; break;
	case 4:
	    rc = "FT_GRP"; break;
	case 5:
	    rc = "FT_SUM"; break;
	case 6:
	    rc = "FT_CND"; break;
	case 7:
	    rc = "FT_RECCNT"; break;
	case 8:
	    rc = "FT_CURDATE"; break;
	case 9:
	    rc = "FT_WORK"; break;
	case 10:
	    rc = "FT_PARAM"; break;
	case 11:
	    rc = "FT_FILE"; break;
	case 12:
	    rc = "FT_STRING"; break;
	case 13:
	    rc = "FT_CURTIME"; break;
	case 50:
	    rc = "FT_REL"; break;
	case 51:
	    rc = "FT_NOTUSED"; break;
	}
	return rc;
    }
}
