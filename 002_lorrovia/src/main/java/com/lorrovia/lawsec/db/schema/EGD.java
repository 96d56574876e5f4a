/*
 * Assigns eight fields consecutive char indexes from 0x00 to 0x07.
 */
package com.lorrovia.lawsec.db.schema;

public class EGD {
  public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/db/schema/Attic/EGD.java,v 1.5.6.1 2006/12/19 20:01:15 devuser Exp $";

  public static final char PID     = 0x00;  
  public static final char EGNAME  = 0x01;  
  public static final char ENAME   = 0x02;  
  public static final char MBY     = 0x03;  
  public static final char MON     = 0x04;  
  public static final char CBY     = 0x05;  
  public static final char CON     = 0x06;  
  /**
   * ORDER is placed after CON, so it follows the modification and creation fields rather than the
   * name fields.
   */
  public static final char ORDER   = 0x07;  
}
