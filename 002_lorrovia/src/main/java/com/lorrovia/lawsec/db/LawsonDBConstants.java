/*
 * Repeats the DBConstants option bits and adds integer field-type codes plus limits for text
 * handling. The bit flags are distinct powers of two that combine with OR. The FT_ codes are plain
 * enumerated values, not bits, with FT_REL and FT_NOTUSED set apart at 50 and 51.
 */
package com.lorrovia.lawsec.db;

public class LawsonDBConstants {
  public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/db/Attic/LawsonDBConstants.java,v 1.5.6.1 2006/12/19 20:01:16 devuser Exp $";
  
  public static int NONE     = 0x0000;
  public static int DB_INC_DERIVED_FLDS = 0x0001;
  public static int DB_LOCK_RECORD      = 0x0002;
  public static int DB_TRIM_FLDS        = 0x0004;
  public static int DB_PARTIAL_OCCURS   = 0x0008;
  public static int DB_CREATE_NEW_REC   = 0x0010;
  public static int DB_FIND_EXACT       = 0x0020;
  

  /**
   * Only the first four codes carry inline notes; FT_GRP through FT_CURTIME run consecutively from
   * 4 to 13.
   */
  public static final int FT_VAL       = 0; // value from database
  public static final int FT_DB        = 1; // db field
  public static final int FT_ARRVAL    = 2; // array element (db )
  public static final int FT_CPT       = 3; // fldctl export label, system code
  public static final int FT_GRP       = 4;
  public static final int FT_SUM       = 5;
  public static final int FT_CND       = 6;
  public static final int FT_RECCNT    = 7;
  public static final int FT_CURDATE   = 8;
  public static final int FT_WORK      = 9;
  public static final int FT_PARAM     = 10;
  public static final int FT_FILE      = 11;
  public static final int FT_STRING    = 12;
  public static final int FT_CURTIME   = 13;
  public static final int FT_REL       = 50;
  public static final int FT_NOTUSED   = 51;
  
  /**
   * MAX_PART_LEN is 2 below MAX_TEXT_LEN.
   */
  public static final int MAX_PART_LEN = 398;
  public static final int MAX_TEXT_LEN = 400;
  public static final String BOUNDING_CHAR = "|";
  public static final String LONG_TEXT = "LONG_TEXT";
}
