/*
 * Fixes char indexes 0x00 to 0x0A for eleven fields, with an int field count and one int value
 * tied by name to FQN.
 */
package com.lorrovia.lawsec.db.schema;

public class CLR {
  public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/db/schema/Attic/CLR.java,v 1.6.6.1 2006/12/19 20:01:15 devuser Exp $"; 
  public static final char PID         = 0x00;  
  public static final char SNAME       = 0x01;  
  public static final char ANAME       = 0x02;  
  public static final char AREF        = 0x03;  
  public static final char ONAME       = 0x04;  
  public static final char ATYPE       = 0x05;  
  public static final char FQN         = 0x06;  
  public static final char MBY         = 0x07;  
  public static final char MON         = 0x08;  
  public static final char CBY         = 0x09;  
  public static final char CON         = 0x0A;  
  /**
   * Declared int here, while ATT's mFlds is a char; 11 matches the indexes PID (0x00) through CON
   * (0x0A).
   */
  public static final int mFlds        = 11;
  public static final int mFQN         = 100;
}
