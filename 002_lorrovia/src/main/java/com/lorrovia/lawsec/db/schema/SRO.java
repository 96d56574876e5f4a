/*
 * Numbers four fields 0x00 to 0x03 as char constants; OBJID at 0x03 matches the OBJID index in
 * IDH.
 */
package com.lorrovia.lawsec.db.schema;

public class SRO {
  public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/db/schema/Attic/SRO.java,v 1.5.6.1 2006/12/19 20:01:15 devuser Exp $";

  public static final char NAME   = 0x00;  
  public static final char PARENT = 0x01;  
  public static final char DESC   = 0x02;  
  public static final char OBJID  = 0x03;
}
