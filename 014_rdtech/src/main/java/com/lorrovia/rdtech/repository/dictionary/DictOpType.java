package com.lorrovia.rdtech.repository.dictionary;

/**
 * Relational operator codes of field and index conditions (the same codes as
 * LawsonConstants.LAWSON_OPERATOR_*), and their SQL text.
 */
public final class DictOpType {

  public final static int EQ      = 0;
  public final static int NE      = 1;
  public final static int GT      = 2;
  public final static int GE      = 3;
  public final static int LT      = 4;
  public final static int LE      = 5;
  public final static int LIKE    = 6;
  public final static int NOTLIKE = 7;

  public static String toString(int type) {
    switch (type) {
      case EQ:      return "=";
      case NE:      return "<>";
      case GT:      return ">";
      case GE:      return ">=";
      case LT:      return "<";
      case LE:      return "<=";
      case LIKE:    return "LIKE";
      case NOTLIKE: return "NOT LIKE";
      default:      return "UNKNOWN";
    }
  }
}
