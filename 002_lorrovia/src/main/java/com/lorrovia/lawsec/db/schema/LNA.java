/*
 * Numbers four fields 0x00 to 0x03 and adds one int value, mTXT, named after TXT.
 */
package com.lorrovia.lawsec.db.schema;

public class LNA {
  public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/db/schema/Attic/LNA.java,v 1.4.6.1 2006/12/19 20:01:15 devuser Exp $";

  public static final char KEY   = 0x00;  
  public static final char RKEY  = 0x01;  
  public static final char RNUM  = 0x02;  
  public static final char TXT   = 0x03;  
  /**
   * As an int of 400 it lies outside the index range 0x00 to 0x03, so it is not a field position.
   */
  public static final int mTXT   = 400;
}
