/*
 * Numbers nine fields 0x00 to 0x08 as char constants.
 */
package com.lorrovia.lawsec.db.schema;

public class WUR {
  public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/db/schema/Attic/WUR.java,v 1.5.6.1 2006/12/19 20:01:15 devuser Exp $";

  /**
   * WEBUSR is 0x00 here but 0x04 in IDH, and STATUS is 0x04 here whereas IDH puts it at 0x02.
   */
  public static final char WEBUSR = 0x00;  
  public static final char EMP    = 0x01;  
  public static final char REQSTR = 0x02;  
  public static final char TYPE   = 0x03;  
  public static final char STATUS = 0x04;  
  public static final char COMP   = 0x05;  
  public static final char APPR   = 0x06;  
  public static final char CUST   = 0x07;  
  public static final char VEND   = 0x08;  
}
