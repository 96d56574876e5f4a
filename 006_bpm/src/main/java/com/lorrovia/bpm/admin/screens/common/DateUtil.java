package com.lorrovia.bpm.admin.screens.common;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Converts between database and UI date and time strings, for example a date in year-month-day
 * order becomes month-day-year.
 */
public class DateUtil
{
  public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/admin/screens/common/Attic/DateUtil.java,v 1.1.8.1 2006/12/19 18:49:52 devuser1 Exp $";

  /**
   * Date formats used for conversion to and from the database and the UI.
   */
  public static final String LawUIDateFmt = "MMddyyyy";
  public static final String LawUITimeFmt = "HHmmss";
  public static final String LawDbDateFmt = "yyyyMMdd";
  public static final String LawDbTimeFmt = "HHmmss";

  /**
   * Values used to indicate a null date or time in the database.
   */
  public static final String LawNullDate = "00000000";
  public static final String LawNullTime = "000000";

  /**
   * Utility methods to handle input date and time fields.
   */
   public static String DbToUIDate(String strDbDate)
   {
      // A new formatter is created on each call because SimpleDateFormat is not thread-safe.
      DateFormat dtfmtInput =  new SimpleDateFormat(LawDbDateFmt);
      DateFormat dtfmtOutput = new SimpleDateFormat(LawUIDateFmt);
      Date dtInput = null;
      try
      {
         // Null or unparseable input returns an empty string, never an exception. Parsing is
         // lenient and ignores trailing characters.
         dtInput = (strDbDate == null)? null: dtfmtInput.parse(strDbDate);
      }
      catch (ParseException e)
      {
         /* caller's responsibility to pass valid data. We won't disturb the caller with
          * this exception. This allows the caller to call this method without worrying
          * about throwing or catching exceptions.
          */
      }
      return (dtInput == null)? "" : dtfmtOutput.format(dtInput);
   }

   public static String UIToDbDate(String strUIDate)
   {
      DateFormat dtfmtInput =  new SimpleDateFormat(LawDbDateFmt);
      DateFormat dtfmtOutput = new SimpleDateFormat(LawUIDateFmt);
      Date dtInput = null;
      try
      {
         // The UI format parses the input and the database format writes the result, the reverse
         // of DbToUIDate.
         dtInput = (strUIDate == null)? null: dtfmtOutput.parse(strUIDate);
      }
      catch (ParseException e)
      {
         /* caller's responsibility to pass valid data. We won't disturb the caller with
          * this exception. This allows the caller to call this method without worrying
          * about throwing or catching exceptions.
          */
      }
      return (dtInput == null)? "" : dtfmtInput.format(dtInput);
   }

   public static String DbToUITime(String strDbTime)
   {
      DateFormat dtfmtInput =  new SimpleDateFormat(LawDbTimeFmt);
      DateFormat dtfmtOutput = new SimpleDateFormat(LawUITimeFmt);
      Date dtInput = null;
      try
      {
         // Both time formats are identical, so valid input comes back unchanged. Null or
         // unparseable input gives an empty string.
         dtInput = (strDbTime == null)? null: dtfmtInput.parse(strDbTime);
      }
      catch (ParseException e)
      {
         /* caller's responsibility to pass valid data. We won't disturb the caller with
          * this exception. This allows the caller to call this method without worrying
          * about throwing or catching exceptions.
          */
      }
      return (dtInput == null)? "" : dtfmtOutput.format(dtInput);
   }

   public static String UIToDbTime(String strUITime)
   {
      DateFormat dtfmtInput =  new SimpleDateFormat(LawDbTimeFmt);
      DateFormat dtfmtOutput = new SimpleDateFormat(LawUITimeFmt);
      Date dtInput = null;
      try
      {
         // The UI format parses and the database format writes. Null or unparseable input gives an
         // empty string.
         dtInput = (strUITime == null)? null: dtfmtOutput.parse(strUITime);
      }
      catch (ParseException e)
      {
         /* caller's responsibility to pass valid data. We won't disturb the caller with
          * this exception. This allows the caller to call this method without worrying
          * about throwing or catching exceptions.
          */
      }
      return (dtInput == null)? "" : dtfmtInput.format(dtInput);
   }

}
