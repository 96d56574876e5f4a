/*
 * Maps two codes, 0 for numeric and 1 for date, to labels for display.
 */
package com.lorrovia.rdtech.repository.dictionary;

public final class DictCptType {

public final static String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/rdtech/repository/dictionary/Attic/DictCptType.java,v 1.4.8.1 2006/12/19 20:02:36 devuser Exp $";

  public final static int CPT_NUMERIC = 0;
  public final static int CPT_DATE    = 1;

  public static String toString(int type) {
    switch (type) {
      case CPT_NUMERIC : return "CPT_NUMERIC";
      case CPT_DATE : return "CPT_DATE";
      // Any code other than 0 or 1, such as 5, yields "UNKNOWN_CPT".
      default  : return "UNKNOWN_CPT";
    }
  }
}
