package com.lorrovia.rdtech.db.sql.util;

import java.util.Calendar;
import java.util.Date;

/**
 * Helpers for timing long-running steps.
 */
public class TimeStats
{
    // Returns the current date in milliseconds
    public static long getDateInMilliseconds()
    {
        return new Date().getTime();
    }

    // Returns the elapsed time between two dates in milliseconds,
    // formatted as hours:minutes:seconds.milliseconds
    public static String getElapsedTime(long firstDate, long secondDate)
    {
        // Fields are not zero-padded, so 3723004 ms gives "1:2:3.4". If secondDate is earlier than
        // firstDate, the fields come out negative.
        long milliseconds = secondDate - firstDate;
        long seconds = milliseconds / 1000;
        milliseconds -= seconds * 1000;
        long minutes = seconds / 60;
        seconds -= minutes * 60;
        long hours = minutes / 60;
        minutes -= hours * 60;
        return (hours + ":" + minutes + ":" + seconds + "." + milliseconds);
    }

    // Returns a time formatted with the 'toString' method.
    public static String getCurrentTime()
    {
        return Calendar.getInstance().getTime().toString();
    }
}
