/*
 * Numbers thirteen fields 0x00 to 0x0C as char constants and adds four int values named after TXT,
 * XTXT, EXP and OPT. Unlike ATT and CLR it declares no mFlds count.
 */
package com.lorrovia.lawsec.db.schema;

public class ROA {
  public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/db/schema/Attic/ROA.java,v 1.4.6.1 2006/12/19 20:01:15 devuser Exp $"; 
  public static final char PID    = 0x00;  
  public static final char RNAME  = 0x01;  
  public static final char ANAME  = 0x02;  
  public static final char ATYPE  = 0x03;  
  public static final char VTYPE  = 0x04;  
  public static final char TXT    = 0x05;  
  public static final char XTXT   = 0x06;  
  public static final char EXP    = 0x07;  
  public static final char OPT    = 0x08;  
  public static final char MBY    = 0x09;  
  public static final char MON    = 0x0A;  
  public static final char CBY    = 0x0B;  
  public static final char CON    = 0x0C;  
  /**
   * All four int values are 400, the same as ATT's values for the same four suffixes.
   */
  public static final int mTXT    = 400;
  public static final int mXTXT   = 400;
  public static final int mEXP    = 400;
  public static final int mOPT    = 400;
}
