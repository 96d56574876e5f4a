package com.lorrovia.rdtech.type;

import java.io.Serializable;
import java.text.NumberFormat;
import java.util.Calendar;

/** A simple class to hold a day and month.
 *  Contains:
 *  <ol>
 *  <li>A <code>extremeFlag</code> which is set to one of
 *      {@link DateRoot#LOWVALUE DateRoot.LOWVALUE},
 *      {@link DateRoot#MIDVALUE DateRoot.MIDVALUE},
 *      {@link DateRoot#HIGHVALUE DateRoot.HIGHVALUE};
 *      <code>isLowAnniversary()</code> and <code>isHighAnniversary()</code>
 *      report the two extreme values.</li>
 *
 *  <li>Constructors: <ol>
 *          <li>One that sets the day and month from
 *          the current system date.</li>
 *          <li>One that sets the day and month to the constructor
 *          arguments.</li>
 *          <li>One that converts a <em>"MMDD"</em> String (e.g.;
 *          <em>"1231"</em>) into a month and day.</li>
 *          <li>One that takes an extreme flag value.</li>
 *         </ol>
 *   </li>
 *   <li>A shared <code>set()</code> method, 1 getter and 1 setter each.</li>
 *   <li>An <code>isExtremeValue()</code> method which indicates whether
 *   the instance is a <em>HIGH or LOW value</em>.</li>
 *   <li>An overridden <code>toString()</code> method to print out the month
 *   name and day.</li>
 *   <li>An overridden <code>equals(Object)</code> method that doesn't compare
 *   years.</li>
 *   <li>An implemented <code>java.lang.Comparable</code> interface, including
 *   required <code>compareTo()</code> method.</li>
 *   <li>An overridden <code>clone()</code> method.</li>
 *  </ol>
 *
 */

public class Anniversary extends DateRoot implements Serializable, Cloneable, Comparable
{
   // Attributes
   public static String WhatStr =
      "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/rdtech/type/Anniversary.java,v 1.37.4.1 2006/12/19 20:02:46 devuser Exp $";

   // LOWVALUE marks the lowest Anniversary, HIGHVALUE the highest,
   // MIDVALUE a normal one
   private byte extremeFlag = DateRoot.MIDVALUE;

   /** constructor; beware: system date! */
   public Anniversary()
   {
      // Calendar.MONTH counts from 0, like month here, and Calendar.DATE is the day of the month.
      // The field initializer has already set MIDVALUE, so the setters do not throw.
      Calendar cal = Calendar.getInstance();
      setMonth( cal.get(Calendar.MONTH) );
      setDay  ( cal.get(Calendar.DATE ) );
   }

   /** SOM constructor with day and month set
   *   @param mth a month
   *   @param dd a day
   *   @throws TypeBadDataException bad dates
   */
   public Anniversary(int mth, int dd)
   {
      validateMonth(mth);
      // The day is checked against 1..31 only, whatever the month.
      validateDay(dd);

      month = mth;
      day   = dd;
   }

   /** constructor that takes a "MMDD" String and sets month from the
   *   first two digits and day from the second two (3 and 4).
   *   @param str a month/day String
   *   @throws TypeBadDataException bad dates
   */
   public Anniversary(String str)
   {
      // Checks the length of 4 and that the text parses as a number, before any substring call.
      validateString(str, 4);

      String dayMonth = str.substring(0,2),
             dayYr    = str.substring(2,4);
      int    mth, dd;

      try {
         NumberFormat nf = NumberFormat.getInstance();
         // The text holds months from 1 to 12, so 1 is subtracted. "1231" gives month 11 and day
         // 31.
         mth = nf.parse(dayMonth).intValue() - 1;
         dd  = nf.parse(dayYr).intValue();
      }
      catch (Exception e) {
         throw new TypeBadDataException( e.getMessage() );
      }

      validateMonth(mth);
      validateDay(dd);

      month = mth;
      day   = dd;
   }

   /** constructor to produce Low and High Anniversarys: it works by being
   *   passed a <code>byte</code> value and setting the
   *   <code>extremeFlag</code>.
   *   @param eflag an extremeFlag value
   *   @throws IllegalArgumentException bad extremeFlag
   */
   public Anniversary(byte eflag)
   {
      // MIDVALUE is refused here. A normal value is built with the (int, int) or String
      // constructor.
      if (eflag == DateRoot.HIGHVALUE || eflag == DateRoot.LOWVALUE) {
         extremeFlag = eflag;
      } else {
         throw new IllegalArgumentException(
            "May not pass " + eflag + " to Anniversary constructor.");
      }
   }

   // Setters

   /** shared setter - both month and day
   *   @param mth a month
   *   @param dd a day
   * @throws TypeBadDataException bad dates
   */
   public void set(int mth, int dd)
   {
      validateMonth(mth);
      validateDay(dd);

      month       = mth;
      day         = dd;
      // Resetting the flag makes set the only way to turn an extreme value back into a normal one.
      extremeFlag = DateRoot.MIDVALUE;
   }

   /** shared setter */
   public void setMonth(int mth)
   {
      // A single field cannot be set on an extreme value, because the other would still be -1.
      if (extremeFlag != DateRoot.MIDVALUE) {
         throw new IllegalStateException(
            "Must set both month and day on an extreme Anniversary");
      }
      validateMonth(mth);
      month = mth;
   }

   /** shared setter */
   public void setDay(int dd)
   {
      if (extremeFlag != DateRoot.MIDVALUE) {
         throw new IllegalStateException(
            "Must set both month and day on an extreme Anniversary");
      }
      validateDay(dd);
      day = dd;
   }

   // Getters

   /** shared getter */
   public int getMonth()
   {
      if (extremeFlag != DateRoot.MIDVALUE)
         throw new IllegalStateException(
                       "Cannot call getMonth on extreme Anniversary.");
      return month;
   }

   /** shared getter */
   public int getDay()
   {
      if (extremeFlag != DateRoot.MIDVALUE)
         throw new IllegalStateException(
                       "Cannot call getDay on extreme Anniversary.");
      return day;
   }

   /** Returns TRUE if the receiver is the lowest or highest date value */
   public boolean isExtremeValue()
   {
      return isHighAnniversary() || isLowAnniversary();
   }

   /** Returns TRUE if the receiver is the lowest date value */
   public boolean isLowAnniversary()
   {
      return (extremeFlag == DateRoot.LOWVALUE) ? true : false;
   }

   public Anniversary setLowAnniversary()
   {
      // -1 equals LOW_MONTH, so the stored fields never look like a real date.
      month = -1;
      day   = -1;

      extremeFlag = LOWVALUE;

      return this;
   }

   /** Returns TRUE if the receiver is the highest date value */
   public boolean isHighAnniversary()
   {
      return (extremeFlag == DateRoot.HIGHVALUE) ? true : false;
   }

   public Anniversary setHighAnniversary()
   {
      month = -1;
      day   = -1;

      extremeFlag = DateRoot.HIGHVALUE;

      return this;
   }

   public String stringFormat()
   {
      if (extremeFlag != DateRoot.MIDVALUE)
         throw new IllegalStateException(
                       "Cannot call stringFormat on extreme Anniversary.");

      // Stored months count from 0, and the text counts from 1. Month 2, day 7 gives "0307", which
      // the String constructor reads back.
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

      return mm + dd;
   }

   /** Converts the receiver to a printable form.
   *   @return a String representation of this Anniversary
   */
   public String toString()
   {
      if (isLowAnniversary())
         return "<LOW ANNIVERSARY>";
      if (isHighAnniversary())
         return "<HIGH ANNIVERSARY>";
      // Month 11, day 31 prints as "December 31".
      return new String(getMonthName(month) + " " + day);
   }

   /** Compares the receiver and another instance of Anniversary to determine
   *   if they have the same month and day. Years are NOT compared.
   *   @param obj a local class object
   *   @return TRUE if they are, FALSE if they aren't
   */
   public boolean equals(Object obj)
   {
      if (obj == null)
         return false;

      Anniversary anv = null;
      try {
         // An object of any other class gives false rather than an exception.
         anv = (Anniversary)obj;
      }
      catch (ClassCastException e) {
         return false;
      }

      // Extreme values are equal only to extremes with the same flag. Month and day are not used
      // for them.
      if (this.isExtremeValue() || anv.isExtremeValue())
         return (this.extremeFlag == anv.extremeFlag);
      else if (anv.getMonth() == this.month && anv.getDay() == this.day)
         return true;
      return false;
   }

   /** Returns a hash code consistent with equals. */
   public int hashCode()
   {
      if (isExtremeValue())
         return extremeFlag;
      return month * 32 + day;
   }

   /** Clones the receiver.
   *   @return a cloned instance of the receiver
   */
   public Object clone()
   {
      // The copy is built from the flag, so an extreme copy does not carry month and day.
      if (this.extremeFlag != DateRoot.MIDVALUE)
         return new Anniversary(this.extremeFlag);
      else
         return new Anniversary(this.month, this.day);
   }

   /** Compares this object to the specified object.
   *   The result is a negative integer if this object is less than the
   *   object. The result is zero if this object is equal to the object. The
   *   result is a positive int if this object is greater than the object.
   *   @param obj a comparable object
   *   @return negative, zero or positive int as appropriate
   */
   public int compareTo(Object obj)
   {
      // Throws ClassCastException if obj is not an Anniversary.
      Anniversary o = (Anniversary) obj;

      // Only two MIDVALUE flags add up to 2. The sums of the other pairs are 0, 1, 127, 128 and
      // 254, so any extreme value is ordered by its flag. LOW (0) minus MID (1) gives -1 and HIGH
      // (127) minus MID gives 126, so LOW < normal < HIGH.
      if ((this.extremeFlag + o.extremeFlag) != (DateRoot.MIDVALUE + DateRoot.MIDVALUE)) {
         return this.extremeFlag - o.extremeFlag;
      } else {  // normal case: compare month then day
         // Both values are normal. Month 2, day 5 against month 0, day 10 gives 2 - 0 = 2. The
         // ranges are small, so the subtraction cannot overflow.
         if (this.month == o.month)
            return this.day - o.day;
         else
            return this.month - o.month;
      }
   }
}
