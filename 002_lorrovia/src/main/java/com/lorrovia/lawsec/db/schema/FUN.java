/*
 * Numbers twelve fields 0x00 to 0x0B as char constants and adds two int values named after the TXT
 * and XTXT fields.
 */
package com.lorrovia.lawsec.db.schema;

public class FUN {
  public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/db/schema/Attic/FUN.java,v 1.4.6.1 2006/12/19 20:01:15 devuser Exp $";

  public static final char FNAME  = 0x00;  
  public static final char RTYPE  = 0x01;  
  public static final char DESC   = 0x02;  
  public static final char TIP    = 0x03;  
  public static final char CAT    = 0x04;  
  /**
   * TXT and XTXT are 0x05 and 0x06 here, whereas ATT puts them at 0x04 and 0x05, so indexes do not
   * carry over between layouts.
   */
  public static final char TXT    = 0x05;  
  public static final char XTXT   = 0x06;  
  public static final char LANG   = 0x07;  
  public static final char CMPON  = 0x08;
  public static final char MBY    = 0x09;
  public static final char MON    = 0x0A;
  public static final char CBY    = 0x0B;
  public static final int mTXT    = 400;
  public static final int mXTXT   = 400;
}
