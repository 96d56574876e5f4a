/*
 * Holds code constants for named hardware and operating-system platforms, each a distinct
 * one-character string, plus HARD, which is four characters. The class has no methods or state.
 */
package com.lorrovia.security.authen;

public class LaHardware {
  public static final String WINDOWS = "N";
  public static final String ALPHA = "L";
  public static final String AMDAHL = "A";
  public static final String MIPSEL = "D";
  public static final String HPUX = "H";
  public static final String AIX = "R";
  public static final String MIPS = "T";
  public static final String SEQUENT = "S";
  public static final String SOLARIS2 = "2";
  public static final String SUN = "U";
  public static final String M_UNIX = "O";
  public static final String M_XENIX = "X";
  public static final String LINUX = "I";
  public static final String I386_NODATE = "4";
  public static final String I386_OTHER = "3";
  public static final String OS400 = "Q";
  public static final String HARD = "HARD";
}
