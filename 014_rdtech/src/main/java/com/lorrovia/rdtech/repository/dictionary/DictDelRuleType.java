/*
 * Maps the delete rule codes 0 to 2 (ignored, cascades, restrict) to their constant names as
 * strings.
 */
package com.lorrovia.rdtech.repository.dictionary;

public final class DictDelRuleType {

public final static String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/rdtech/repository/dictionary/Attic/DictDelRuleType.java,v 1.4.8.1 2006/12/19 20:02:36 devuser Exp $";

  public final static int RLT_DELIGNORED = 0;
  public final static int RLT_DELCASCADES = 1;
  public final static int RLT_DELRESTRICT = 2;

  public static String toString(int type) {
    switch (type) {
      case RLT_DELIGNORED : return "RLT_DELIGNORED";
      case RLT_DELCASCADES : return "RLT_DELCASCADES";
      case RLT_DELRESTRICT  : return "RLT_DELRESTRICT";
      // Any code outside 0 to 2, such as 3, returns "UNKNOWN_RLT" instead of throwing.
      default  : return "UNKNOWN_RLT";
    }
  }
}
