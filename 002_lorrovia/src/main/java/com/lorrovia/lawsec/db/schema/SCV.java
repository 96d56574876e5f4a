/*
 * Numbers thirteen fields 0x00 to 0x0C, then gives three further index groups. Each group restarts
 * at zero and orders a subset of the same fields in its own way, so a field's index depends on
 * which group a caller reads.
 */
package com.lorrovia.lawsec.db.schema;

public class SCV {
  public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/db/schema/Attic/SCV.java,v 1.6.6.1 2006/12/19 20:01:15 devuser Exp $";

  public static final char PID       = 0x00;  
  public static final char ID        = 0x01;  
  public static final char RNAME     = 0x02;  
  public static final char SNAME     = 0x03;  
  public static final char ANAME     = 0x04;  
  public static final char AREF      = 0x05;  
  public static final char ONAME     = 0x06;  
  public static final char ATYPE     = 0x07;  
  public static final char FQN       = 0x08;  
  public static final char MBY       = 0x09;  
  public static final char MON       = 0x0A;  
  public static final char CBY       = 0x0B;  
  public static final char CON       = 0x0C;  
  /**
   * 13 counts PID through CON; the SET constants below are not included in it.
   */
  public static final int mFlds      = 13;
  public static final int mFQN       = 100;
  
  // Set1 field indexes
  public static final char PID_SET1       =  0x0;
  public static final char ID_SET1        =  0x1;
  public static final char RNAME_SET1     =  0x2;
  public static final char SNAME_SET1     =  0x3;
  public static final char ANAME_SET1     =  0x4;
  
  // Set2 field indexes
  public static final char PID_SET2       =  0x0;
  public static final char SNAME_SET2     =  0x1;
  public static final char ID_SET2        =  0x2;
  public static final char RNAME_SET2     =  0x3;
  public static final char ANAME_SET2     =  0x4;
  
  // Set3 field indexes
  public static final char PID_SET3       =  0x0;
  public static final char AREF_SET3      =  0x1;
}
