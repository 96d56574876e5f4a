/*
 * Numbers two fields, USERID at 0x00 and ROLE at 0x01, as char constants.
 */
package com.lorrovia.lawsec.db.schema;

public class SIR {
  public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/db/schema/Attic/SIR.java,v 1.5.6.1 2006/12/19 20:01:15 devuser Exp $";

  public static final char USERID   = 0x00;  
  public static final char ROLE     = 0x01;  

}
