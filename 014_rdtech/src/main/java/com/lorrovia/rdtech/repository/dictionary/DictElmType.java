/*
 * Lists the element type codes as int constants and maps a code to its display name. The codes run
 * from 0 to 37, with no code for 11. Two extra names, ELM_DATE and ELM_LDATE, share the values of
 * ELM_YYMMDD and ELM_YYYYMMDD. toString has one case per distinct value and falls back to a fixed
 * unknown name for anything else.
 */
package com.lorrovia.rdtech.repository.dictionary;

public final class DictElmType 
{
   /**
    * Looks the code up in the switch below. For example, toString(5) returns "YYYYMMDD", and so
    * does toString(ELM_LDATE), because both are 5. The aliases cannot appear as case labels,
    * because Java rejects duplicate labels in one switch.
    */
   public static String toString (int elmType)
   {
      switch (elmType)
      {
      case ELM_ALPHA: return "ALPHA";
      case ELM_NUMERIC: return "NUMERIC";
      case ELM_BCD: return "BCD";
      case ELM_BINARY: return "BINARY";
      case ELM_YYMMDD: return "YYMMDD";
      case ELM_YYYYMMDD: return "YYYYMMDD";
      case ELM_TELE: return "TELE";
      case ELM_DOUBLE: return "DOUBLE";
      case ELM_SNUMERIC: return "SNUMERIC";
      case ELM_CMPFMT: return "CMPFMT";
      case ELM_COMPUTE: return "COMPUTE";
      case ELM_XLTFLD: return "XLTFLD";
      case ELM_SUBFLD: return "SUBFLD";
      case ELM_INQFLD: return "INQFLD";
      case ELM_ORDFLD: return "ORDFLD";
      case ELM_MMDD: return "MMDD";
      case ELM_ALPHARIGHT: return "ALPHARIGHT";
      case ELM_PERCENT: return "PERCENT";
      case ELM_TIME: return "TIME";
      case ELM_DECVAR: return "DECVAR";
      case ELM_PGNBR: return "PGNBR";
      case ELM_CURDATE: return "CURDATE";
      case ELM_CURTIME: return "CURTIME";
      case ELM_RECCNTFLD: return "RECCNTFLD";
      case ELM_SELFLD: return "SELFLD";
      case ELM_CPTDATE: return "CPTDATE";
      case ELM_JDATE: return "JDATE";
      case ELM_ALPHANUM: return "ALPHANUM";
      case ELM_YYYYMM: return "YYYYMM";
      case ELM_ALPHALC: return "ALPHALC";                // AlphaLowerCase
      case ELM_DERIVED: return "DERIVED";
      case ELM_RECSUMFLD: return "RECSUMFLD";
      case ELM_CURRENCY: return "CURRENCY";
      case ELM_BLOB: return "BLOB";                   // Binary large Object
      case ELM_UNIQUEID: return "UNIQUEID";
      case ELM_UNIQUEIDREF: return "UNIQUEIDREF";
      case ELM_VERSIONID: return "VERSIONID";
      // Catches 11, negative values and anything above 37; e.g. toString(11) returns
      // "UNKNOWN_ELM".
      default: return "UNKNOWN_ELM";
      }
   }


   public static final String WhatStr =
	"@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/rdtech/repository/dictionary/Attic/DictElmType.java,v 1.10.8.1 2006/12/19 20:02:36 devuser Exp $";
   /**
    * These constants are compile-time ints, which lets the switch above use them as case labels. A
    * new code needs both a constant and a case, or toString reports it as unknown.
    */
   public static final int ELM_ALPHA = 0;
   public static final int ELM_NUMERIC = 1;
   public static final int ELM_BCD = 2;
   public static final int ELM_BINARY = 3;
   public static final int ELM_YYMMDD = 4;
   /**
    * Same value as ELM_YYMMDD, so it prints as "YYMMDD".
    */
   public static final int ELM_DATE = ELM_YYMMDD;
   public static final int ELM_YYYYMMDD = 5;
   /**
    * Same value as ELM_YYYYMMDD, so it prints as "YYYYMMDD".
    */
   public static final int ELM_LDATE = ELM_YYYYMMDD;
   public static final int ELM_TELE = 6;
   public static final int ELM_DOUBLE = 7;
   public static final int ELM_SNUMERIC = 8;
   public static final int ELM_CMPFMT = 9;
   public static final int ELM_COMPUTE = 10;
   /* 11 is unused */
   public static final int ELM_XLTFLD = 12;
   public static final int ELM_SUBFLD = 13;
   public static final int ELM_INQFLD = 14;
   public static final int ELM_ORDFLD = 15;
   public static final int ELM_MMDD = 16;
   public static final int ELM_ALPHARIGHT = 17;
   public static final int ELM_PERCENT = 18;
   public static final int ELM_TIME = 19;
   public static final int ELM_DECVAR = 20;
   public static final int ELM_PGNBR	= 21;
   public static final int ELM_CURDATE = 22;
   public static final int ELM_CURTIME = 23;
   public static final int ELM_RECCNTFLD = 24;
   public static final int ELM_SELFLD                      = 25;
   public static final int ELM_CPTDATE                     = 26;
   public static final int ELM_JDATE                       = 27;
   public static final int ELM_ALPHANUM                    = 28;
   public static final int ELM_YYYYMM                      = 29;
   public static final int ELM_ALPHALC                     = 30;
   public static final int ELM_DERIVED                     = 31;
   public static final int ELM_RECSUMFLD                   = 32;
   public static final int ELM_CURRENCY                    = 33;
   public static final int ELM_BLOB			   = 34;
   public static final int ELM_UNIQUEID                    = 35;
   public static final int ELM_UNIQUEIDREF                 = 36;
   public static final int ELM_VERSIONID			   = 37;
}
