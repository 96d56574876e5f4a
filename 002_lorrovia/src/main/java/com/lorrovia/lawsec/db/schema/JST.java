/*
 * Numbers fourteen fields 0x00 to 0x0D with char constants whose names are mixed-case, unlike the
 * upper-case names in the other layouts.
 */
package com.lorrovia.lawsec.db.schema;

public class JST {
  public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/db/schema/Attic/JST.java,v 1.4.6.1 2006/12/19 20:01:15 devuser Exp $";

  /**
   * Each following constant is one greater than the last, e.g. Params at 0x09 and MachineName at
   * 0x0D. A field added anywhere before the end would renumber those after it.
   */
  public static final char UserName      = 0x00;
  public static final char JobName      = 0x01;
  public static final char StepNbr      = 0x02;
  public static final char StepKey      = 0x03;
  public static final char Description  = 0x04;
  public static final char Type         = 0x05;
  public static final char Token        = 0x06;
  public static final char ProductLine  = 0x07;
  public static final char Project      = 0x08;
  public static final char Params       = 0x09;
  public static final char IntRptServer = 0x0A;
  public static final char TranSize     = 0x0B;
  public static final char FilePathName = 0x0C;
  public static final char MachineName  = 0x0D;
}
