package com.lorrovia.rdtech.type;

import java.io.Serializable;
import java.text.NumberFormat;

/** Base class for descendants {@link DateYMD DateYMD} and
*   {@link Anniversary Anniversary}. There's not much here, but what there is
*  contains methods and constants they share.
*  Contains:
*  <ol>
*  <li>An int constant for each month of the year.</li>
*  <li>A private String[] containing a String version
*  of the month name (e.g.; January).</li>
*  <li>A method that returns month names for integers [0..11].</li>
*  <li>Validator methods for years, months and days, all
*      of which throw bad data values as exceptions.</li>
*  <li>A validator for the input String-parsing constructors.</li>
*  </ol>
*
* @see Anniversary Anniversary
* @see DateYMD DateYMD
*/

public abstract class DateRoot implements Serializable
{
   // Attributes
   public static String WhatStr =
      "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/rdtech/type/DateRoot.java,v 1.27.4.1 2006/12/19 20:02:46 devuser Exp $";

   protected int year, month, day;

   // Values for the extreme flag
   public  static final byte LOWVALUE = 0;
   /**
    * The order LOW < MID < HIGH is relied on when the subclasses subtract flags in compareTo.
    */
   protected static final byte MIDVALUE = 1;
   public  static final byte HIGHVALUE = 127;

   //  Low/High values for year, month and day.
   public static final int LOW_YEAR  = 0;
   /**
    * -1 is the month that setLow and setHigh store, so getMonthName gives "LOW_MONTH" for extreme
    * values.
    */
   public static final int LOW_MONTH = -1;
   public static final int LOW_DAY   = 0;
   public static final int HIGH_YEAR = 9999;
   public static final int HIGH_MONTH = 98;
   public static final int HIGH_DAY  = 99;

   // Named months of the year.
   public static final int JANUARY   = 0;
   public static final int FEBRUARY  = 1;
   public static final int MARCH     = 2;
   public static final int APRIL     = 3;
   public static final int MAY       = 4;
   public static final int JUNE      = 5;
   public static final int JULY      = 6;
   public static final int AUGUST    = 7;
   public static final int SEPTEMBER = 8;
   public static final int OCTOBER   = 9;
   public static final int NOVEMBER  = 10;
   public static final int DECEMBER  = 11;

   /** This static String is a list of all the month names, indexed
   * from 0 (January) to 11 (December).
   */
   private static final String[] monthName = {"January",   "February", "March",
                                              "April",     "May",      "June",
                                              "July",      "August",
                                              "September", "October",
                                              "November",  "December"};

   // Validators for years, months and days

   /** Year setter validator
   *  @param yr a value expected to be a year
   *  @throws TypeBadDataException year out of range
   */
   protected void validateYear(int yr)
   {
      // Valid years are 1..9999, so LOW_YEAR (0) never passes.
      if (yr < 1 || 9999 < yr)
         throw new TypeBadDataException("Year must be [1..9999]");
   }

   /** Month setter validator
   *  @param mth a value expected to be a month
   *  @throws TypeBadDataException month out of range
   */
   protected void validateMonth(int mth)
   {
      if (mth < 0 || 11 < mth)
         throw new TypeBadDataException("Month must be [0..11]");
   }

   /** Day setter validator
   *  @param dd a value expected to be a day
   *  @throws TypeBadDataException day out of range
   */
   protected void validateDay(int dd)
   {
      if (dd < 1 || 31 < dd)
         throw new TypeBadDataException("Day must be [1..31]");
   }

   /** String validator
   *  @param str a String
   *  @param lim the required length of the String
   *  @throws TypeBadDataException generically unparseable String
   */
   protected void validateString(String str, int lim)
   {
      // A null str throws NullPointerException here.
      if (str.length() != lim) {
         throw new TypeBadDataException(
            "Passed String must have length " + lim + ".");
      }

      try {
         NumberFormat nf = NumberFormat.getInstance();
         // NumberFormat.parse(String) needs only the leading characters to form a number. Text
         // after them is ignored, and only a string that does not start with a number fails.
         nf.parse(str).intValue();
      }
      catch (Exception e) {
         throw new TypeBadDataException(
            "Passed String must contain characters in [0-9] exclusively.");
      }
   }

   /** Returns the name for the month parameter. Months have zero offset
   *   (January == 0). Also accepts LOW_MONTH and HIGH_MONTH. Uses
   *   locally-defined String array, {@link DateRoot#monthName monthName}.
   *   @param mth an integer index into a month
   *   @return <code>String</code> given month name
   */
   protected String getMonthName (int mth)
   {
      if (mth == DateRoot.LOW_MONTH) return "LOW_MONTH";
      if (mth == DateRoot.HIGH_MONTH) return "HIGH_MONTH";
      // Any other value outside 0..11 throws ArrayIndexOutOfBoundsException.
      return monthName[mth];
   }

}
