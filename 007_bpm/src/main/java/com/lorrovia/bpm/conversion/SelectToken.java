/*
 * Base token for parsed SELECT and index expressions, carrying a type tag (conjunction or
 * expression pair) and the raw token text.
 */
package com.lorrovia.bpm.conversion;

public class SelectToken {

  public static String version = "" +
     ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/conversion/Attic/SelectToken.java,v 1.1.8.1 2006/12/19 18:50:28 devuser Exp $";

  final public static int CONJUNCTION = 1;
  final public static int EXPR_PAIR = 2;

  protected int type = 0;
  protected String token;

  protected SelectToken(int type, String token) {
    this.type = type;
    this.token = token;
  }

  public boolean isConjunction() {
    return type == CONJUNCTION;
  }

  public boolean isExprPair() {
    return type == EXPR_PAIR;
  }

  public String getToken() {
    return token;
  }

  public int getType() {
    return type;
  }

  /**
   * Two tokens are equal when both their text and their type match, so a conjunction and an
   * expression with the same text differ.
   */
  public boolean equals(Object obj) {
    if (obj instanceof SelectToken) {
      if (((SelectToken) obj).getToken().equals(token)
          && ((SelectToken) obj).getType() == type) {
        return true;
      }
    }

    return false;
  }

}
