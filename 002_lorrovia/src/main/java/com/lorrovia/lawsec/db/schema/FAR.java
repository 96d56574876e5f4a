/*
 * Gives six fields consecutive char indexes from 0x00 to 0x05.
 */
package com.lorrovia.lawsec.db.schema;

public class FAR {
  public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/db/schema/Attic/FAR.java,v 1.4.6.1 2006/12/19 20:01:15 devuser Exp $";

  /**
   * FNAME is index 0 here as in FUN, so both layouts put that field name first.
   */
  public static final char FNAME      = 0x00;  
  public static final char ANAME      = 0x01;  
  public static final char APOS       = 0x02;  
  public static final char ATYPE      = 0x03;  
  public static final char DESC       = 0x04;  
  public static final char TIP        = 0x05;  
}
