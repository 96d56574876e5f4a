/*
 * Numbers six fields 0x00 to 0x05 as char constants.
 */
package com.lorrovia.lawsec.db.schema;

public class USI {
  public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/db/schema/Attic/USI.java,v 1.3.6.1 2006/12/19 20:01:15 devuser Exp $";

  public static final char    USERNAME    = 0x00;  
  public static final char    HIGHERKEY   = 0x01;  
  /**
   * USERGRP is 0x02 here but 0x00 in UGD, and DSTGRPGRP is 0x04 here but 0x00 in DGT.
   */
  public static final char    USERGRP     = 0x02;  
  public static final char    JOBQGRP     = 0x03;  
  public static final char    DSTGRPGRP   = 0x04;  
  public static final char    FILLER50    = 0x05;  
}
