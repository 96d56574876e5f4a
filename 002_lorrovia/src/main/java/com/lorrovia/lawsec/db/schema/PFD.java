/*
 * Numbers thirteen fields from 0x00 to 0x0C as char constants, ending with MBY, MON, CBY and CON.
 */
package com.lorrovia.lawsec.db.schema;

public class PFD {
  public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/db/schema/Attic/PFD.java,v 1.5.6.1 2006/12/19 20:01:15 devuser Exp $";

  public static final char PID      = 0x00;  
  public static final char PNAME    = 0x01;  
  public static final char DESC     = 0x02;  
  public static final char DEF      = 0x03;  
  public static final char RES      = 0x04;  
  public static final char SEC      = 0x05;  
  public static final char ADM      = 0x06;  
  public static final char PTYPE    = 0x07;  
  public static final char SYSTYPE  = 0x08;  
  public static final char MBY      = 0x09;  
  /**
   * MON follows MBY here, whereas SEC puts MON at 0x04 before MBY at 0x05, so the pair cannot be
   * copied between layouts by position.
   */
  public static final char MON      = 0x0A;   
  public static final char CBY      = 0x0B;  
  public static final char CON      = 0x0C;  
}
