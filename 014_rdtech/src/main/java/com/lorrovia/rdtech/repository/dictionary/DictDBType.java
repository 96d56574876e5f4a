/*
 * Lists database type codes 0 to 8 and maps codes to display names through toString.
 */
package com.lorrovia.rdtech.repository.dictionary;

public final class DictDBType {

public final static String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/rdtech/repository/dictionary/Attic/DictDBType.java,v 1.6.8.1 2006/12/19 20:02:36 devuser Exp $";

  public final static int DB_LAW = 0;
  public final static int DB_IFX = 1;
  public final static int DB_ORA = 2;
  public final static int DB_SYB = 3;
  public final static int DB_MSF = 4;
  public final static int DB_IBM = 5;
  public final static int DB_UPG = 6;
  /**
   * DB_XXX has no case in toString, so toString(7) returns "UNKNOWN_DB".
   */
  public final static int DB_XXX = 7;
  public final static int DB_MTY = 8;

  public static String toString(int type) {
    switch (type) {
      case DB_LAW : return "Lawson";
      case DB_IFX : return "Informix";
      case DB_ORA : return "Oracle";
      case DB_SYB : return "Sybase";
      case DB_MSF : return "Microsoft";
      case DB_IBM : return "IBM";
      case DB_UPG : return "Upgrade";
      case DB_MTY : return "Empty";
      // Codes below 0 or above 8 also fall here; for example, toString(9) returns "UNKNOWN_DB".
      default:      return "UNKNOWN_DB";
    }
  }
}
