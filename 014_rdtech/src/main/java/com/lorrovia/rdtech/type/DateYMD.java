package com.lorrovia.rdtech.type;

import java.io.Serializable;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
* A simple class to hold a year, month and day. Contains:
* <ol>
*  <li>A <code>extremeFlag</code> which is set to one of
*  <code>DateRoot.LOWVALUE</code>,
*  <code>DateRoot.MIDVALUE</code>,
*  <code>DateRoot.HIGHVALUE</code>;
*  <code>isLowDateYMD()</code> and <code>isHighDateYMD()</code>
*  report the two extreme values.</li>
*  <li>Constructors: <ol>
*      <li>One that sets the day, month and year from
*      the current system date.</li>
*      <li>One that sets the day, month and year to the constructor arguments
*      (overloaded to take a <code>String</code> argument (the
*      year, month and day, concatenated) and parse it for
*      its components).</li>
*      <li>One used to produce Low
*      and High <code>DateYMD</code>s: it works by being
*      passed a <code>byte</code> value and setting the
*      <code>extremeFlag</code>.</li>
*  </ol>
*  <li>A shared <code>set()</code> method, 1 getter and 1 setter each.</li>
*  <li>An <code>isExtremeValue()</code> method which indicates whether
*  the instance is a <em>HIGH or LOW value</em>.</li>
*  <li>A couple of time operations {@link #add add} and
*  {@link #daysSince daysSince} (which takes an argument that is itself
*  a <code>DateYMD</code>).</li>
*   <li>An overridden <code>toString()</code> method to print out the year,
*   month name and day.</li>
*   <li>An overridden <code>equals(Object)</code> method.</li>
*   <li>An implemented <code>java.lang.Comparable</code> interface, including
*   required <code>compareTo()</code> method.</li>
*   <li>An overridden <code>clone()</code> method.</li>
*  </ol>
*/

public class DateYMD extends DateRoot implements Serializable, Cloneable, Comparable
{
   // Attributes
   public static String WhatStr =
      "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/rdtech/type/DateYMD.java,v 1.50.4.1 2006/12/19 20:02:46 devuser Exp $";

   // LOWVALUE marks the lowest date, HIGHVALUE the highest,
   // MIDVALUE a normal date
   private byte extremeFlag = DateRoot.MIDVALUE;

   /** constructor - beware: uses system date. */
   public DateYMD()
   {
      // Calendar.MONTH counts from 0, matching month. The flag is already MIDVALUE, so the setters
      // accept the values.
      Calendar cal = Calendar.getInstance();
      setYear ( cal.get(Calendar.YEAR ) );
      setMonth( cal.get(Calendar.MONTH) );
      setDay  ( cal.get(Calendar.DATE ) );
   }

   /** SOM constructor with day, month and year set
   *  @param yr a year
   *  @param mth a month
   *  @param dd a day
   *  @throws TypeBadDataException bad dates
   */
   public DateYMD(int yr, int mth, int dd)
   {
      validateYear(yr);
      validateMonth(mth);
      validateDay(dd);

      year  = yr;
      month = mth;
      day   = dd;
   }

   /** constructor that takes a "YYYYMMDD" String and sets year, month
   *   and day accordingly, in the {@link #stringFormat format} produced
   *   by this class.
   *  @param str a year/month/day String
   *  @throws TypeBadDataException bad dates
   */
   public DateYMD(String str)
   {
      // Checks the length of 8 and that the text parses, before the substrings are taken.
      validateString(str, 8);

      String yr   = str.substring(0, 4),
             mth = str.substring(4, 6),
             dd  = str.substring(6, 8);
      int    yyyy, mm, dmth;

      try {
         NumberFormat nf = NumberFormat.getInstance();
         yyyy = nf.parse(yr).intValue();
         // The text holds months from 1 to 12. "20041231" gives year 2004, month 11 and day 31.
         mm   = nf.parse(mth).intValue() - 1;
         dmth = nf.parse(dd).intValue();
      }
      catch (Exception e) {
         throw new TypeBadDataException( e.getMessage() );
      }

      validateYear(yyyy);
      validateMonth(mm);
      validateDay(dmth);

      year  = yyyy;
      month = mm;
      day   = dmth;
   }

   /** constructor to produce Low and High <code>DateYMD</code>s: it works
    *  by being passed a <code>byte</code> value and setting the
   *   <code>extremeFlag</code>.
   *  @param eflag an extremeFlag value
   *  @throws IllegalArgumentException bad extremeFlag
   */
   public DateYMD(byte eflag)
   {
      // MIDVALUE is refused. Year, month and day stay 0 and are never read while the flag is
      // extreme.
      if (eflag == DateRoot.HIGHVALUE || eflag == DateRoot.LOWVALUE) {
         extremeFlag = eflag;
      } else {
         throw new IllegalArgumentException(
            "May not pass " + eflag + " to DateYMD constructor.");
      }
   }

   // Setters

   /** shared setter
   *  @param yr a year
   *  @param mth a month
   *  @param dd a day
   *  @throws TypeBadDataException bad dates
   */
   public void set(int yr, int mth, int dd)
   {
      validateYear(yr);
      validateMonth(mth);
      validateDay(dd);

      year  = yr;
      month = mth;
      day   = dd;
      // Resetting the flag makes set the only way back from an extreme value to a normal date.
      extremeFlag = DateRoot.MIDVALUE;
   }

   /** shared setter
   *   @param yr a year
   *   @throws IllegalStateException setting year on extreme DateYMD
   */
   public void setYear(int yr)
   {
      // A single field cannot be set on an extreme value, because the others would stay -1.
      if (extremeFlag != DateRoot.MIDVALUE) {
         throw new IllegalStateException(
            "Must set year, month and day on an extreme DateYMD");
      }
      validateYear(yr);
      year = yr;
   }

   /** shared setter
   *   @param mth a month
   *   @throws IllegalStateException setting month on extreme DateYMD
   */
   public void setMonth(int mth)
   {
      if (extremeFlag != DateRoot.MIDVALUE) {
         throw new IllegalStateException(
            "Must set year, month and day on an extreme DateYMD");
      }
      validateMonth(mth);
      month = mth;
   }

   /** shared setter
   *   @param dd a day
   *   @throws IllegalStateException setting day on extreme DateYMD
   */
   public void setDay(int dd)
   {
      if (extremeFlag != DateRoot.MIDVALUE) {
         throw new IllegalStateException(
            "Must set year, month and day on an extreme DateYMD");
      }
      validateDay(dd);
      day = dd;
   }

   // Getters

   /** shared getter
   *   @return int value for year
   *   @throws IllegalStateException gettin' year on an extreme DateYMD
   */
   public int getYear()
   {
      if (extremeFlag != DateRoot.MIDVALUE)
         throw new IllegalStateException(
                       "Cannot call getYear on extreme DateYMD.");
      return year;
   }

   /** shared getter
   *   @return int value for month
   *   @throws IllegalStateException gettin' month on an extreme DateYMD
   */
   public int getMonth()
   {
      if (extremeFlag != DateRoot.MIDVALUE)
         throw new IllegalStateException(
                       "Cannot call getMonth on extreme DateYMD.");
      return month;
   }

   /** shared getter
   *   @return int value for day
   *   @throws IllegalStateException gettin' day on an extreme DateYMD
   */
   public int getDay()
   {
      if (extremeFlag != DateRoot.MIDVALUE)
         throw new IllegalStateException(
                       "Cannot call getDay on extreme DateYMD.");
      return day;
   }

   /** isExtremeValue
   * @return <code>true</code> indicates extreme date.
   */
   public boolean isExtremeValue()
   {
      return isHighDateYMD() || isLowDateYMD();
   }

   /** Returns TRUE if the receiver is the lowest date value.
   * @return <code>true</code> indicates lowest date.
   */
   public boolean isLowDateYMD()
   {
      return (extremeFlag == DateRoot.LOWVALUE) ? true : false;
   }

   /** Set <code>DateYMD</code> low value.
   * @return modified <code>this</code>
   */
   public DateYMD setLowDateYMD()
   {
      year  = -1;
      month = -1;
      day   = -1;

      extremeFlag = DateRoot.LOWVALUE;

      return this;
   }

   /** Returns TRUE if the receiver is the highest date value.
   * @return <code>true</code> indicates highest date.
   */
   public boolean isHighDateYMD()
   {
      return (extremeFlag == DateRoot.HIGHVALUE) ? true : false;
   }

   /** Set <code>DateYMD</code> high value.
   * @return modified <code>this</code>
   */
   public DateYMD setHighDateYMD()
   {
      year  = -1;
      month = -1;
      day   = -1;

      extremeFlag = DateRoot.HIGHVALUE;

      return this;
   }

   /** Converts the receiver into a Gregorian Calendar.
   *  @return a <code>GregorianCalendar</code> based upon the state of this
   * <code>DateYMD</code>
   * @exception throws IllegalStateException if extremeFlag is set
   */
   public GregorianCalendar toGregorianCalendar()
   {
      if (extremeFlag != DateRoot.MIDVALUE)
         throw new IllegalStateException(
                       "Cannot call toGregorianCalendar on extreme DateYMD.");
      // GregorianCalendar also counts months from 0, so month is passed unchanged.
      return new GregorianCalendar(year, month, day);
   }

   /** Returns a String representation of the receiver in the form
   *   <code>"YYYYMMDD"</code> where "DD" is day, "MM" is month (counted
   *   from 1) and "YYYY" is year.
   *   @return String representation of receiver
   */
   public String stringFormat()
   {
      if (extremeFlag != DateRoot.MIDVALUE)
         throw new IllegalStateException(
                       "Cannot call stringFormat on extreme DateYMD.");

      int    mth = month + 1;
      String dd = "";

      if (DateRoot.LOW_DAY < day && day < 10)
         dd = "0" + day;
      else
         dd = "" + day + "";

      String mm = "";
      if (0 < mth && mth < 10)
         mm = "0" + mth;
      else
         mm = "" + mth + "";

      String yy = "";
      // Pads the year to 4 digits. Year 45, month 0, day 9 gives "00450109", which the String
      // constructor reads back.
      if (DateRoot.LOW_YEAR < year && year < 10)
         yy = "000" + year;
      else if (9 < year && year < 100)
         yy = "00" + year;
      else if (99 < year && year < 1000)
         yy = "0" + year;
      else
         yy = "" + year + "";

      return yy + mm + dd;
   }

   /** Returns printable version of receiver.
   * @return printable version of receiver
   */
   public String toString()
   {
      if (isLowDateYMD())
         return "<LOW DATE>";
      if (isHighDateYMD())
         return "<HIGH DATE>";
      return new String(year + " " + getMonthName(month) + " " + day);
   }

   /** Compares the receiver and another instance of DateYMD to determine
   *   if they have the same year, month and day.
   *   @param obj a local class object
   *   @return TRUE if they are, FALSE if they aren't
   */
   public boolean equals(Object obj)
   {
      if (obj == null)
         return false;

      DateYMD ymd = null;
      try {
         // An object of any other class gives false.
         ymd = (DateYMD)obj;
      }
      catch (ClassCastException e) {
         return false;
      }

      // Extreme values are equal only to extremes with the same flag.
      if (this.isExtremeValue() || ymd.isExtremeValue())
         return (this.extremeFlag == ymd.extremeFlag);
      else if (ymd.getYear() == this.year &&
               ymd.getMonth() == this.month &&
               ymd.getDay() == this.day)
         return true;
      return false;
   }

   /** Returns a hash code consistent with equals. */
   public int hashCode()
   {
      if (isExtremeValue())
         return extremeFlag;
      return (year * 12 + month) * 32 + day;
   }

   /** Add an amount of time to the receiver. This takes as an argument an int
   *   which represents <em>days</em>.
   *   @param amountofTime an amount of time
   *   @return new instance of DateYMD
   */
   public DateYMD add(int amountofTime)
   {
      if (extremeFlag != DateRoot.MIDVALUE)
         throw new IllegalStateException(
                       "Cannot call add on extreme DateYMD.");

      // Calendar rolls over month and year ends. 2004 Jan 31 plus 1 gives Feb 1, and a negative
      // count goes back.
      Calendar cal = Calendar.getInstance();
      cal.set(year, month, day);
      cal.add(Calendar.DATE, amountofTime);
      // A new instance is returned and the receiver is not changed. A year outside 1..9999 throws
      // TypeBadDataException here.
      return new DateYMD(cal.get(Calendar.YEAR),
                         cal.get(Calendar.MONTH),
                         cal.get(Calendar.DATE));
   }

   /** Returns the number of days between a given DateYMD and this DateYMD.
   *   Use: <code><it>recipient</it>.daysSince(<it>olderDate</it>)</code>
   *   Argument is an instance of <code>DateYMD</code>.
   * @param ymd earlier DateYMD
   * @return int days since
   * @exception TypeBadDataException throws if date postdates this
   */
   public int daysSince(DateYMD ymd)
   {
      if (extremeFlag != DateRoot.MIDVALUE)
         throw new IllegalStateException(
                       "Cannot call daysSince on extreme DateYMD.");
      if (ymd.extremeFlag != DateRoot.MIDVALUE)
         throw new IllegalStateException(
                       "Cannot pass extreme DateYMD to daysSince.");

      // one Calendar serves for both dates, so the time of day is the same

      Calendar cal = Calendar.getInstance();

      // Calendar.set leaves the time of day alone, so both readings share the same clock time.
      cal.set(this.year, this.month, this.day);
      long receiverTime = cal.getTime().getTime();
      cal.set(ymd.getYear(), ymd.getMonth(), ymd.getDay());
      long diff = (receiverTime - cal.getTime().getTime());

      // Getting difference in days is now a simple matter of
      // dividing by msec in day, which is:
      //      [millisecs/sec]*60S/M*60M/H*24H/D

      double returndiff = diff/(1000.0*60*60*24);

      // Rounding covers days that are not 24 hours long. A 23-hour day gives 0.958, which rounds
      // to 1.
      if (returndiff < 0.0)
         throw new TypeBadDataException(
                         "DateYMD instance " + ymd.toString() +
                         " postdates instance " + this.toString() +
                         " in daysSince method.");
      else
         return (int) Math.rint(returndiff);
   }

   /** clone method for DateYMD */
   public Object clone()
   {
      if (this.extremeFlag != DateRoot.MIDVALUE)
         return new DateYMD(this.extremeFlag);
      else
         return new DateYMD(this.year, this.month, this.day);
   }

   /** Compares this object to the specified object.
   *   The result is a negative integer if this object is less than the
   *   object. The result is zero if this object is equal to the object. The
   *   result is a positive int if this object is greater than the object.
   * @param obj a DateYMD
   * @return negative, zero or positive <code>int</code>.
   */
   public int compareTo(Object obj)
   {
      // Throws ClassCastException if obj is not a DateYMD.
      DateYMD o = (DateYMD) obj;

      // Only MIDVALUE plus MIDVALUE adds up to 2, so any extreme value is ordered by its flag,
      // giving LOW < normal < HIGH.
      if ((this.extremeFlag + o.extremeFlag) != (DateRoot.MIDVALUE + DateRoot.MIDVALUE))
         return this.extremeFlag - o.extremeFlag;
      else {  // normal case: compare thru year then month then day.
         if (this.year == o.year) {
            if (this.month == o.month)
               return this.day - o.day;
            else
               return this.month - o.month;
         } else {
            // Years range over 1..9999, so the subtraction cannot overflow.
            return this.year - o.year;
         }
      }
   }
}
