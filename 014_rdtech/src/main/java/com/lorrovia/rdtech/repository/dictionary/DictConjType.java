/*
 * Maps the two conjunction codes, 0 for OR and 1 for AND, to their names.
 */
package com.lorrovia.rdtech.repository.dictionary;

public final class DictConjType {

public final static String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/rdtech/repository/dictionary/Attic/DictConjType.java,v 1.5.8.1 2006/12/19 20:02:36 devuser Exp $";

  public final static int OR  = 0;
  public final static int AND = 1;

  public static String toString(int type) {
    switch (type) {
      case OR:  return "OR";
      case AND: return "AND";
      // Any other code, such as 2 or -1, yields "UNKNOWN".
      default:  return "UNKNOWN";
    }
  }
}
