/*
 * Defines char indexes 0, 1 and 2 for three fields, in declaration order with no gaps.
 */
package com.lorrovia.lawsec.db.schema;

public class DGT {
  public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/db/schema/Attic/DGT.java,v 1.3.6.1 2006/12/19 20:01:15 devuser Exp $";

  public static final char DSTGRPGRP = 0x00;  
  public static final char DSTGRP    = 0x01;  
  public static final char TYPE     = 0x02;  
}
