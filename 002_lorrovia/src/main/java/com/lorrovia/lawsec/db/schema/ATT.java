/*
 * Gives each of nineteen fields a fixed char index from 0x00 to 0x12, then a field count and int
 * values paired by name with some fields. All are compile-time constants, so Java copies their
 * values into any class that uses them, and a changed value only reaches those classes once they
 * are recompiled.
 */
package com.lorrovia.lawsec.db.schema;

public class ATT {
  /**
   * Identification string that begins with the marker the what utility searches for; it takes no
   * part in the index values.
   */
  public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/db/schema/Attic/ATT.java,v 1.3.6.1 2006/12/19 20:01:15 devuser Exp $";

  /**
   * The indexes run without gaps, so inserting a field in the middle would shift every later index
   * by one.
   */
  public static final char KEY      = 0x00;  
  public static final char AREF     = 0x01;  
  public static final char VNAME    = 0x02;  
  public static final char VTYPE    = 0x03;  
  public static final char TXT      = 0x04;  
  public static final char XTXT     = 0x05;  
  public static final char ODPD     = 0x06;
  public static final char CDPD     = 0x07;
  public static final char GFDPD    = 0x08;
  public static final char OFDPD    = 0x09;
  public static final char PRA      = 0x0A;
  public static final char EXP      = 0x0B;
  public static final char OPT      = 0x0C;
  public static final char CNT      = 0x0D;  
  public static final char DESC     = 0x0E;  
  public static final char MBY      = 0x0F;  
  public static final char MON      = 0x10;  
  public static final char CBY      = 0x11;  
  public static final char CON      = 0x12;  
  /**
   * Equals the number of index constants above: KEY to CON covers 0x00 through 0x12, which is 19
   * fields, and 0x13 is 19. Adding a field means raising this by one.
   */
  public static final char mFlds    = 0x13;
  /**
   * These int values are not indexes; each shares its suffix with a field index above, e.g. mTXT
   * with TXT.
   */
  public static final int mTXT      = 400;
  public static final int mXTXT     = 400;
  public static final int mEXP      = 400;
  public static final int mOPT      = 400;
  public static final int mODPD     = 100;
  public static final int mCDPD     = 200;
  public static final int mGFDPD    = 200;
  public static final int mOFDPD    = 200;
}
