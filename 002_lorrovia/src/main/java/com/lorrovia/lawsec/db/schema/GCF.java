/*
 * Numbers five fields 0x00 to 0x04 as char constants.
 */
package com.lorrovia.lawsec.db.schema;

public class GCF {
  public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/db/schema/Attic/GCF.java,v 1.4.6.1 2006/12/19 20:01:15 devuser Exp $";

  /**
   * The values stay consecutive, and DESC at 0x04 is the highest index in this layout.
   */
  public static final char SYS   = 0x00;  
  public static final char CAT   = 0x01;  
  public static final char FNAME = 0x02;  
  public static final char FVAL  = 0x03;  
  public static final char DESC  = 0x04;  
}
