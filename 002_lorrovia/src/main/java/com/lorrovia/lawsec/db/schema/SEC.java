/*
 * Numbers eight fields 0x00 to 0x07 as char constants.
 */
package com.lorrovia.lawsec.db.schema;

public class SEC {
  public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/db/schema/Attic/SEC.java,v 1.4.6.1.2.1 2009/03/30 06:55:45 builduser Exp $";

  public static final char   PID       = 0x00;  
  public static final char   SNAME     = 0x01;  
  public static final char   DESC      = 0x02;  
  public static final char   PNAME     = 0x03;  
  /**
   * MON precedes MBY here, the reverse of every other layout in this package that has both, and
   * RNAME comes last at 0x07, after CBY.
   */
  public static final char   MON       = 0x04;  
  public static final char   MBY       = 0x05;  
  public static final char   CBY       = 0x06;
  public static final char   RNAME     = 0x07; 
}
