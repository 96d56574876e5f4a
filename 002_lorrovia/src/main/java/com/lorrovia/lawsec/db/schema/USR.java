/*
 * Numbers twenty fields from 0x00 to 0x13 as char constants in one gapless run.
 */
package com.lorrovia.lawsec.db.schema;

public class USR {
  public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/db/schema/Attic/USR.java,v 1.3.6.1 2006/12/19 20:01:15 devuser Exp $";

  /**
   * USERNAME is 0x00, as in USI, so both layouts put that field first.
   */
  public static final char USERNAME       = 0x00;  
  public static final char SECCLASS       = 0x01;  
  public static final char ADMCLASS       = 0x02;  
  public static final char PRINTERNAME    = 0x03;  
  public static final char LOCALE         = 0x04;  
  public static final char SECOFFICER     = 0x05;  
  public static final char CLASSSUP       = 0x06;  
  /**
   * PRODUCTLINE is 0x07, the same index JST gives ProductLine.
   */
  public static final char PRODUCTLINE    = 0x07;  
  public static final char CRTDSPOPT      = 0x08;  
  public static final char HILITEREQFLDS  = 0x09;  
  public static final char MAPPOBJS       = 0x0A;    
  public static final char SECONOFF       = 0x0B;  
  public static final char DELUPDATEJOBS  = 0x0C;   
  public static final char MODGLOBALFORM  = 0x0D;   
  public static final char MODLOCALFORM   = 0x0E;   
  /**
   * FILLD, FILLE and FILLF hold 0x0F to 0x11 between MODLOCALFORM and DATASECGROUP; removing them
   * would move DATASECGROUP and PRINTERGROUP off 0x12 and 0x13.
   */
  public static final char FILLD          = 0x0F;
  public static final char FILLE          = 0x10;  
  public static final char FILLF          = 0x11;  
  public static final char DATASECGROUP   = 0x12;    
  public static final char PRINTERGROUP   = 0x13;    
}
