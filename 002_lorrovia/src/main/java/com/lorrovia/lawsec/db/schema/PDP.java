/*
 * Numbers two fields as char 0x00 and 0x01.
 */
package com.lorrovia.lawsec.db.schema;

public class PDP {
  public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/db/schema/Attic/PDP.java,v 1.4.6.1 2006/12/19 20:01:15 devuser Exp $";
  
  public static final char PDL   = 0x00;  
  /**
   * PID is 0x01 here, while the other seven layouts that define PID all give it 0x00.
   */
  public static final char PID   = 0x01;  
}
