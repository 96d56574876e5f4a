package com.lorrovia.rdtech.type;

import java.io.Serializable;
import java.text.NumberFormat;
import java.util.Calendar;

/**
 *  Time of Day (Hours, Minutes, Seconds).
 */
public class TimeHMS implements Serializable, Cloneable, Comparable

{
    public static String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/rdtech/type/TimeHMS.java,v 1.45.2.1.2.1 2009/08/10 06:14:47 jdoe Exp $";

    /**
     * The flag values order the states for compareTo: LOWVALUE 0 sorts below every ordinary time
     * (MIDVALUE 1), and HIGHVALUE 127 sorts above every one.
     */
    public static final byte LOWVALUE = 0;

    protected static final byte MIDVALUE = 1;

    public static final byte HIGHVALUE = 127; // 0x7F = Byte.MAX_VALUE

    /**
     * Every constructor except TimeHMS(byte) leaves this at MIDVALUE, so the instance holds an
     * ordinary time.
     */
    private byte extremeFlag = MIDVALUE;

    protected int hour;

    protected int minute;

    protected int second;

    public static final int LOW_HOUR = 0;

    public static final int LOW_MINUTE = 0;

    public static final int LOW_SECOND = 0;

    public static final int HIGH_HOUR = 99;

    public static final int HIGH_MINUTE = 99;

    public static final int HIGH_SECOND = 99;

    /**
     *  Initializes the value to the current time.
     */
    public TimeHMS()
    {
        // Calendar.getInstance uses the default time zone. The setters pass their extreme check
        // because the flag is still MIDVALUE at this point.
        Calendar currentTime = Calendar.getInstance();
        setHour(currentTime.get(Calendar.HOUR_OF_DAY));
        setMinute(currentTime.get(Calendar.MINUTE));
        setSecond(currentTime.get(Calendar.SECOND));
    }

    /**
     *  Initializes the value from a String in time format (HHMMSS).
     */
    public TimeHMS(String p_time)
    {
        // The length and parse check runs before slicing, so substring cannot go out of range. A
        // null argument throws NullPointerException here.
        validateString(p_time, 6);

        String hours   = p_time.substring(0, 2);
        String minutes = p_time.substring(2, 4);
        String seconds = p_time.substring(4, 6);

        // Parse successful to here.
        int hour, minute, second;
        try {
            // Example: "093015" parses to 9, 30 and 15. Any parse failure is rethrown as
            // TypeBadDataException.
            NumberFormat f = NumberFormat.getInstance();

            hour   = f.parse(hours).intValue();
            minute = f.parse(minutes).intValue();
            second = f.parse(seconds).intValue();
        } catch (Exception e) {
            throw new TypeBadDataException(e.getMessage());
        }

        // Fields are assigned only after all three checks pass, so a bad minute never leaves a
        // half-set hour.
        validateHour(hour);
        validateMinute(minute);
        validateSecond(second);

        // Passed the parsing, so now we can finally set our values.
        this.hour   = hour;
        this.minute = minute;
        this.second = second;
    }

    /**
     *  Initializes the value from a set of integer values.
     */
    public TimeHMS(int h, int m, int s)
    {
        // The fields are validated before assignment, so an invalid argument throws without
        // setting any field.
        validateHour(h);
        validateMinute(m);
        validateSecond(s);

        hour   = h;
        minute = m;
        second = s;
    }

    /**
     * Constructor for Extreme values
     */
    public TimeHMS(byte extremeFlag)
    {
        // Only LOWVALUE or HIGHVALUE is accepted. An ordinary time needs hour, minute and second,
        // so MIDVALUE is rejected.
        if ((extremeFlag != HIGHVALUE) && (extremeFlag != LOWVALUE)) {
            throw new IllegalArgumentException("May not pass " +
                                               extremeFlag +
                                               " to TimeHMS constructor.");
        }

        this.extremeFlag = extremeFlag;
    }

    /**
     *  Replace the value with new values.
     */
    public void set(int h, int m, int s)
    {
        // set is the only call that returns an extreme instance to an ordinary one. If validation
        // fails, the fields and the flag stay unchanged.
        validateHour(h);
        validateMinute(m);
        validateSecond(s);

        hour   = h;
        minute = m;
        second = s;

        extremeFlag = MIDVALUE;
    }

    /**
     *  Sets this time to a new hour;
     */
    public void setHour(int h)
    {
        // A single field cannot be set on an extreme instance because the other two would stay
        // undefined. Use set(h, m, s) to set all three at once.
        if (extremeFlag != MIDVALUE) {
            throw new IllegalStateException("Must set hour, minute and second on an extreme TimeHMS");
        }

        validateHour(h);
        hour = h;
    }

    /**
     *  Sets this time to a new minute;
     */
    public void setMinute(int m)
    {
        if (extremeFlag != MIDVALUE) {
            throw new IllegalStateException("Must set hour, minute and second on an extreme TimeHMS");
        }

        validateMinute(m);
        minute = m;
    }

    /**
     *  Sets this time to a new second;
     */
    public void setSecond(int s)
    {
        if (extremeFlag != MIDVALUE) {
            throw new IllegalStateException("Must set hour, minute and second on an extreme TimeHMS");
        }

        validateSecond(s);
        second = s;
    }

    /**
     *  Gets the hour;
     */
    public int getHour()
    {
        // All three getters throw on extreme values, so callers must test isExtremeValue first.
        if (extremeFlag != MIDVALUE)
            throw new IllegalStateException("Cannot call getHour on extreme TimeHMS.");
        return hour;
    }

    /**
     *  Gets the minute;
     */
    public int getMinute()
    {
        if (extremeFlag != MIDVALUE)
            throw new IllegalStateException("Cannot call getMinute on extreme TimeHMS.");
        return minute;
    }

    /**
     *  Gets the second;
     */
    public int getSecond()
    {
        if (extremeFlag != MIDVALUE)
            throw new IllegalStateException("Cannot call getSecond on extreme TimeHMS.");
        return second;
    }

    /**
     *  isExtremeValue
     */
    public boolean isExtremeValue()
    {
        return (isHighTimeHMS() || isLowTimeHMS());
    }

    /**
     *  isLowTimeHMS
     */
    public boolean isLowTimeHMS()
    {
        if (extremeFlag == LOWVALUE)
            return true;
        else
            return false;
    }

    /**
     *  setLowTimeHMS
     */
    public TimeHMS setLowTimeHMS()
    {
        // While the flag is extreme, nothing reads the -1 fields. The method returns this so calls
        // can be chained.
        hour = -1;
        minute = -1;
        second = -1;
        extremeFlag = LOWVALUE;
        return this;
    }

    /**
     *  isHighTimeHMS
     */
    public boolean isHighTimeHMS()
    {
        if (extremeFlag == HIGHVALUE)
            return true;
        else
            return false;
    }

    /**
     *  setHighTimeHMS
     */
    public TimeHMS setHighTimeHMS()
    {
        hour = -1;
        minute = -1;
        second = -1;
        extremeFlag = HIGHVALUE;
        return this;
    }

    /**
     *  Validates 'hour' and throws a TypeBadDataException if invalid.
     */
    protected void validateHour(int h)
    {
        // Hour runs 0..23, and minute and second run 0..59. These are the only ranges any setter
        // or constructor accepts.
        if (!(h >= 0 && h <= 23)) {
            throw new TypeBadDataException("Hour must be [0..23]");
        }
    }

    /**
     *  Validates 'minute' and throws a TypeBadDataException if invalid.
     */
    protected void validateMinute(int m)
    {
        if (!(m >= 0 && m <= 59)) {
            throw new TypeBadDataException("Minute must be [0..59]");
        }
    }

    /**
     *  Validates 'second' and throws a TypeBadDataException if invalid.
     */
    protected void validateSecond(int s)
    {
        if (!(s >= 0 && s <= 59)) {
            throw new TypeBadDataException("Second must be [0..59]");
        }
    }

    /**
     *  Fetches a representative String (in HHMMSS format)
     */
    public String stringFormat()
    {
        // Each field is zero-padded to two digits, so the result is always six characters.
        // Example: 9:5:7 gives "090507", which TimeHMS(String) reads back.
        if (extremeFlag != MIDVALUE) {
            throw new IllegalStateException("Cannot call stringFormat on extreme TimeHMS.");
        }

        StringBuilder s = new StringBuilder();
        if (0<=hour && hour<10) {
            s.append("0").append(hour);
        } else {
            s.append("").append(hour);
        }

        if (0<=minute && minute<10) {
            s.append("0").append(minute);
        } else {
            s.append("").append(minute);
        }

        if (0<=second && second<10) {
            s.append("0").append(second);
        } else {
            s.append("").append(second);
        }

        return s.toString();
    }

    /**
     *  Fetches a representative String (in H:M:S format, unpadded)
     */
    public String toString()
    {
        // Unlike the getters and stringFormat, this never throws. Fields are unpadded, so 9:5:7
        // gives "9:5:7".
        if (isLowTimeHMS()) return "<LOW TIME>";
        if (isHighTimeHMS()) return "<HIGH TIME>";

        return new String(hour + ":" + minute + ":" + second);
    }

    /**
     * Compares this object with the specified object for equality.
     * @param obj object to be compared with
     * @return true if the specified object is equal to this object,
     *         false otherwise.
     */
    public boolean equals(Object obj)
    {
        if (obj == null) {
            return false;
        }
        TimeHMS other = null;
        try {
            // A non-TimeHMS argument makes the cast fail, and equals returns false.
            other = (TimeHMS)obj;
        } catch (ClassCastException cc) {
            return false;
        }
        // If either side is extreme, the result depends only on the flags. Field values are
        // ignored, so two HIGH instances are always equal.
        if (isExtremeValue() || other.isExtremeValue()) {
            return (extremeFlag == other.extremeFlag) ? true : false;
        }
        else if ((other.getHour() == hour)
                 && (other.getMinute() == minute)
                 && (other.getSecond() == second)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns a hash code consistent with equals.
     */
    public int hashCode()
    {
        // Extreme values are equal by flag alone, so only the flag is hashed for them.
        if (extremeFlag != MIDVALUE) {
            return extremeFlag;
        }
        return (hour * 60 + minute) * 60 + second;
    }

    /**
     * Creates and returns a copy of this object.
     */
    public Object clone()
    {
        // Copies are built through the constructors, so each copy is validated and its flag
        // restored.
        if (extremeFlag != MIDVALUE) {
            return new TimeHMS(extremeFlag);
        } else {
            return new TimeHMS(hour, minute, second);
        }
    }

    /**
     * Compares two object for order. Returns a negative interger,
     * zero, or a positive interger as this object is less than, equal
     * to, or greater than the specified object.
     */
    public int compareTo(Object obj)
    {
        // A null argument throws NullPointerException and a non-TimeHMS one throws
        // ClassCastException.
        TimeHMS tmpTimeHMS = (TimeHMS) obj;

        // The flag sum is 2 only when both flags are MIDVALUE. Otherwise the flag difference
        // decides, e.g. LOW against ordinary gives -1 and ordinary against HIGH gives -126.
        if ((extremeFlag + tmpTimeHMS.extremeFlag) != (MIDVALUE + MIDVALUE)) {
            // One or more is extreme.
            return (extremeFlag - tmpTimeHMS.extremeFlag);
        }

        // Fields are at most 59, so the differences cannot overflow.
        if (hour == tmpTimeHMS.hour) {
            if (minute == tmpTimeHMS.minute) {
                return (second - tmpTimeHMS.second);
            } else {
                return (minute - tmpTimeHMS.minute);
            }
        } else {
            return (hour - tmpTimeHMS.hour);
        }
    }

    /**
     * Checks the passed String to ensure its length is as specified,
     * and that it parses as a number.
     */
    protected void validateString(String str, int len)
    {
        // A null str throws NullPointerException here.
        if (str.length() != len) {
            throw new TypeBadDataException("Passed String must have length " + len + ".");
        }

        try {
            // Only whether a parse exception occurs matters here. The parsed value is discarded.
            NumberFormat f = NumberFormat.getInstance();
            f.parse(str).intValue();
        } catch (Exception e) {
            throw new TypeBadDataException("Passed String must contain characters in [0-9] exclusively.");
        }
    }
}
