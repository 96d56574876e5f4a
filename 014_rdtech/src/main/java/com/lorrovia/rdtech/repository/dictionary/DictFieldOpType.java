/*
 * Maps a field operation code to its name; 0 maps to an empty string, so no name is printed for
 * it.
 */
package com.lorrovia.rdtech.repository.dictionary;

public final class DictFieldOpType 
{
   public static String toString (int opType)
   {
      switch (opType)
      {
      // Code 0 gives "" rather than an unknown marker; e.g. toString(2) gives "FO_OLD" and
      // toString(3) gives "UNKNOWN_FO".
      case 0: return "";         
      case FO_ONEOF: return "FO_ONEOF";    
      case FO_OLD: return "FO_OLD";
      default: return "UNKNOWN_FO";
      }
   }

   public static final String WhatStr =
	"@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/rdtech/repository/dictionary/Attic/DictFieldOpType.java,v 1.6.8.1 2006/12/19 20:02:36 devuser Exp $";
   public static final int FO_ONEOF = 1;
   public static final int FO_OLD = 2;
}
