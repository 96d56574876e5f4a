/*
 * Numbers three fields 0x00 to 0x02; USERNAME is 0x01 here but 0x00 in USI and USR.
 */
package com.lorrovia.lawsec.db.schema;

public class UGD {
  public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/db/schema/Attic/UGD.java,v 1.3.6.1 2006/12/19 20:01:15 devuser Exp $";

  public static final char    USERGRP   = 0x00;  
  public static final char    USERNAME  = 0x01;  
  public static final char    TYPE      = 0x02;  
}
