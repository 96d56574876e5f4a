/*
 * Numbers ten fields from 0x00 to 0x09 as char constants with no gaps.
 */
package com.lorrovia.lawsec.db.schema;

public class IDH {
  public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/db/schema/Attic/IDH.java,v 1.5.6.1 2006/12/19 20:01:15 devuser Exp $";

  public static final char ID      = 0x00;  
  public static final char RTYPE   = 0x01;  
  public static final char STATUS  = 0x02;  
  /**
   * OBJID is 0x03 here and also in SRO, but WEBUSR is 0x04 here while WUR gives its WEBUSR 0x00,
   * so matching names need not mean matching indexes.
   */
  public static final char OBJID   = 0x03;  
  public static final char WEBUSR  = 0x04;  
  public static final char IDTYPE  = 0x05;  
  public static final char DESC    = 0x06;  
  public static final char DATE    = 0x07;  
  public static final char TIME    = 0x08;  
  public static final char SHWUSR  = 0x09;   
}
