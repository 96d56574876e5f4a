package com.lorrovia.rdtech.type;

import java.io.Serializable;
import java.text.NumberFormat;
import java.util.Calendar;

/**
* An accounting period made of a year and a zero-based month.
* A Period may instead hold an extreme low or high value, in which case
* its year and month are not available.
*/
public class Period extends DateRoot implements Serializable, Cloneable, Comparable
{
    public static String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/rdtech/type/Period.java,v 1.35.4.1 2006/12/19 20:02:46 devuser Exp $";
    // 1 = normal value, 0 = low extreme, 127 = high extreme.
    private byte extremeFlag = 1;

    /**
    * Constructs a base class Period object to the values derived from the
    * current Java virtual machine's calendar.
    */
    public Period()
    {
        Calendar calendar = Calendar.getInstance();

        setYear(calendar.get(Calendar.YEAR));
        setMonth(calendar.get(Calendar.MONTH));
    }

    /**
    * Constructs a base class Period object to the passed Period argument year
    * and month.
    * @param y The argument Year value.
    * @param m The argument Month value.
    */
    public Period(int y, int m)
    {
        validateYear(y);
        validateMonth(m);

        year  = y;
        month = m;
    }

    /**
    * Constructs a base class Period object to the passed Period argument string
    * representation of a year and a month. The String argument assumes the
    * typical format of yyyymm.
    * @param s The argument String representing the values of Year and Month.
    */
    public Period(String s)
    {
        NumberFormat nf = null;
        int y = 0;
        int m = 0;
        String ys = null;
        String ms = null;

        validateString(s, 6);

        ys = s.substring(0, 4);
        ms = s.substring(4, 6);

        try
        {
            nf = NumberFormat.getInstance();
            y  = nf.parse(ys).intValue();
            m  = nf.parse(ms).intValue() - 1;
        }
        catch(Exception e)
        {
            throw new TypeBadDataException(e.getMessage());
        }

        validateYear(y);
        validateMonth(m);

        year  = y;
        month = m;
    }

    /**
    * Constructs a base class Period to a high or low rolling value based on passed
    * parameter.
    * @param b The flag used to set the extreme case of this Period value.
    */
    public Period(byte b)
    {
        // Make certain that this constructor only responds when passed
        // correct values.

        if (b != 127 && b != 0)
        {
            throw new IllegalArgumentException("May not pass " + b + " to Period constructor.");
        }

        extremeFlag = b;
    }

    /**
    * Sets this Period object to the values passed in the Java int Year and Month
    * Period parameters.
    */
    public void set(int y, int m)
    {
        validateYear(y);
        validateMonth(m);

        // Clears any extreme state. Validation throws before anything
        // is assigned.

        year        = y;
        month       = m;
        extremeFlag = 1;
    }

    /**
    * Sets the Java <em>accounting year</em> value of this Period.
    */
    public void setYear(int y)
    {
        // Allowed only when this is not an extreme Period.

        if (extremeFlag != 1)
        {
            throw new IllegalStateException("Must set year and month an extreme Period");
        }

        validateYear(y);

        year = y;
    }

    /**
    * Sets the Java value representing the <em>accounting period</em> within a given
    * Period value.
    * This Java value is zero-based so that January is really <I>month zero</I>.
    */
    public void setMonth(int m)
    {
        // Allowed only when this is not an extreme Period.

        if (extremeFlag != 1)
        {
            throw new IllegalStateException("Must set year and month an extreme Period");
        }

        validateMonth(m);

        month = m;
    }

    /**
    * Get the accounting year for this Period value.
    */
    public int getYear()
    {
        // Allowed only when this is not an extreme Period.

        if (extremeFlag != 1)
        {
            throw new IllegalStateException("Cannot call getYear on extreme Period.");
        }

        return year;
    }

    /**
    * Returns the zero-based Java value of the month in this Period value.
    */
    public int getMonth()
    {
        // Allowed only when this is not an extreme Period.

        if (extremeFlag != 1)
        {
            throw new IllegalStateException("Cannot call getMonth on extreme Period.");
        }

        return month;
    }

    /**
    * Returns true if, and only if, this Period is one of the special rolling
    * values indicating a high or low date.
    */
    public boolean isExtremeValue()
    {
        return isHighPeriod() || isLowPeriod();
    }

    /**
    * Returns true if, and only if, this Period is the special rolling
    * value indicating a low Period.
    */
    public boolean isLowPeriod()
    {
        if (extremeFlag == 0) return true;

        return false;
    }

    /**
    * Sets this Period object to the low rolling Period value.
    */
    public Period setLowPeriod()
    {
        // Year and month are cleared; the flag marks the extreme value.

        year        = -1;
        month       = -1;
        extremeFlag = 0;

        return this;
    }

    /**
    * Returns true if, and only if, this Period is the special rolling
    * value indicating a high Period.
    */
    public boolean isHighPeriod()
    {
        if (extremeFlag == 127) return true;

        return false;
    }

    /**
    * Sets this Period object to the high rolling Period value.
    */
    public Period setHighPeriod()
    {
        // Year and month are cleared; the flag marks the extreme value.

        year        = -1;
        month       = -1;
        extremeFlag = 127;

        return this;
    }

    /**
    * Returns a String object representing this object value in the conventional
    * 4 character year followed by a 2 character 1-based month,
    * <i>yyyymm</i>. January 1900 is formatted as <i>190001</i>.
    */
    public String stringFormat()
    {
        String       y  = null;
        String       m  = null;

        // Allow this only if not an extreme value period.

        if (extremeFlag != 1)
        {
            throw new IllegalStateException("Cannot call stringFormat on extreme Period.");
        }

        // Allocate two characters to the Period month and store the
        // string value of the conventional 1-12 values for month of year.

        if (0 < (month+1) && (month+1) < 10)
        {
            m = "0" + (month+1);
        }
        else
        {
            m = "" + (month+1) + "";
        }

        // Allocate four characters to the Period's Calendar value's
        // year as represented in the Gregorian Calendar.

        if (0 < year && year < 10)
        {
            y = "000" + year;
        }
        else if	(9 < year && year < 100)
        {
            y = "00" + year;
        }
        else if (99 < year && year < 1000)
        {
            y = "0" + year;
        }
        else
        {
            y = "" + year + "";
        }

        return y + m;
    }

    /**
    * Provides a String for this object's value that can be used with the <code>println</code>
    * method and <code>System.out</code>
    */
    public String toString()
    {
        if (isLowPeriod()) return "<LOW PERIOD>";
        if (isHighPeriod()) return "<HIGH PERIOD>";
        return new String(year + " " + getMonthName(month));
    }

    /**
    * Two Periods are equal if both have the same year and month, or if both
    * are the same extreme value.
    */
    public boolean equals(Object obj)
    {
        Period p = null;

        if (obj == null) return false;

        try
        {
            p = (Period)obj;
        }
        catch(ClassCastException cce)
        {
            return false;
        }

        // If it is an extreme value of this type. It is equal only if
        // it is exactly equal.

        if (isExtremeValue() || p.isExtremeValue())
        {
            return extremeFlag == p.extremeFlag;
        }

        if (p.getYear() == year && p.getMonth() == month)
        {
            return true;
        }

        return false;
    }

    /**
    * Returns a hash code consistent with equals.
    */
    public int hashCode()
    {
        if (isExtremeValue()) return extremeFlag;
        return year * 12 + month;
    }

    /**
    * Creates a clone of the current Period object.
    */
    public Object clone()
    {
        if (extremeFlag != 1)
        {
            return new Period(extremeFlag);
        }

        return new Period(year, month);
    }

    /**
    * Compares two Period objects.
    * @param obj The second Period object in the comparison.
    * @return    A negative integer, zero, or a positive integer as this object
    *            is less than, equal to, or greater than the object that is
    *            passed as the parameter.
    * @exception ClassCastException
    */
    public int compareTo(Object obj)
    {
        Period p = (Period)obj;

        // Unless both are normal values, order by the extreme flag
        // (low < normal < high).

        if(extremeFlag + p.extremeFlag != 2)
        {
            return extremeFlag - p.extremeFlag;
        }

        if (year == p.year)
        {
            return month - p.month;
        }

        return year - p.year;
    }

}
