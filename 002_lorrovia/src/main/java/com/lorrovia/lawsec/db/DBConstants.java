/*
 * Holds a header string and bit-flag constants. Each flag is a distinct power of two, so several
 * can be OR-ed into one int and tested with AND.
 */
package com.lorrovia.lawsec.db;

public class DBConstants {
  public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/db/Attic/DBConstants.java,v 1.3.6.1 2006/12/19 20:01:16 devuser Exp $";
  
  /**
   * Zero sets no bit, so it requests no options.
   */
  public static int NONE     = 0x0000;
  public static int DB_INC_DERIVED_FLDS = 0x0001;
  public static int DB_LOCK_RECORD      = 0x0002;
  public static int DB_TRIM_FLDS        = 0x0004;
  public static int DB_PARTIAL_OCCURS   = 0x0008;
  public static int DB_CREATE_NEW_REC   = 0x0010;
  public static int DB_FIND_EXACT       = 0x0020;

}
