/*
 * Describes when a job runs: a start/end window plus one of six recurrence types. For each type,
 * the constructor parses the recurringOption string once into times of day (milliseconds after
 * local midnight) and into lists of days or dates. getExecutionTimesOnDate takes a calendar day
 * and rejects it if its date lies outside the window. It then tests the day against the parsed
 * fields for the schedule's type and returns the time array, or throws ScheduleIsEmptyException.
 * The parsed fields are set only by the constructors, and setStartAndEndTimes moves the window
 * without re-parsing; a nested Test class prints sample schedules.
 */
package com.lorrovia.bpm.wfscheduler.server;

import com.lorrovia.bpm.wfscheduler.util.Sort;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.StringTokenizer;

public class Schedule implements Cloneable, Serializable {

    /**
     * Version
     */
    public String version =
        ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/wfscheduler/server/Attic/Schedule.java,v 1.4.6.1 2006/12/19 18:54:44 builder Exp $";

    /**
     * Schedule recurring type constants
     */
    public static final byte TYPE_NON_RECURRING = 0;
    /**
     * Type codes pick both the parse_ method run by the constructor and the branch taken in
     * getExecutionTimesOnDate; the second constructor rejects any byte other than these six
     * values, 0 to 5.
     */
    public static final byte TYPE_RECURRING_HOURLY = 1;
    public static final byte TYPE_RECURRING_DoW = 2;
    public static final byte TYPE_RECURRING_DoM = 3;
    public static final byte TYPE_RECURRING_WDoM = 4;
    public static final byte TYPE_RECURRING_DoMoY = 5;

    /**
     * Weekdays to execute on recurring characteristic
     */
    public static final byte EVERYDAY = 0;
    /**
     * EVERYDAY and WORKINGDAYS are the values weekdaysToExecuteOn takes, chosen by the N or W
     * letter in an hourly option string.
     */
    public static final byte WORKINGDAYS = 1;
    /**
     * A day-of-month entry of 32 in a DoM option matches the last day of whichever month is
     * tested, for example 30 April or 29 February in a leap year.
     */
    public static final byte END_OF_MONTH = 32;
    /*
     * Internal member variables.
     */
    private byte type;
    /**
     * Window bounds in epoch milliseconds; the constructors and setStartAndEndTimes keep 0 <=
     * startTime <= endTime. When a day is tested only their calendar dates count, except that
     * NON_RECURRING also takes its run time from startTime's time of day.
     */
    private long startTime;
    private long endTime;
    /**
     * Raw option string, read only by the parse_ methods, with a layout that depends on type; a
     * too-short or non-numeric string fails in the constructor with
     * StringIndexOutOfBoundsException or NumberFormatException.
     */
    private String recurringOption;
    /**
     * Milliseconds after midnight at which the job runs on a matching day; it holds one entry for
     * every type except HOURLY, which holds one per listed hour.
     */
    private long[] timesToExecuteAt;
    /**
     * Count of list tokens parsed from recurringOption; NON_RECURRING never sets it, so it stays 0
     * there.
     */
    private int numExecsPerCycle;
    /**
     * Cycles to skip between runs; only HOURLY (counted in days) and DoW (counted in weeks) read
     * it from the option, the other types keep 0, so skips() is false for them.
     */
    private int skipTime;
    /*
     * TYPE_RECURRING_HOURLY member variable
     */
    private byte weekdaysToExecuteOn;
    /*
     * TYPE_RECURRING_DoW and TYPE_RECURRING_DoM member variables
     */
    private int[] daysToExecuteOn;
    /*
     * TYPE_RECURRING_WDoM and TYPE_RECURRING_DoMoY member variables
     */
    private int[][] executionDates;

    /**
     * Builds a one-off schedule whose single run is at startTime itself, so the job runs only on
     * startTime's calendar date at its time of day. Negative times and a start after the end are
     * rejected, while a start equal to the end is accepted.
     */
    public Schedule(long startTime, long endTime)
        throws IllegalArgumentException {

        //Validation
        if (startTime < 0)
            throw new IllegalArgumentException(
                "Schedule start time ("
                    + startTime
                    + ") must be greater than zero.");
        if (endTime < 0)
            throw new IllegalArgumentException(
                "Schedule end time (" + endTime + ") must be greater than zero.");
        if (startTime > endTime)
            throw new IllegalArgumentException(
                "Schedule start time ("
                    + startTime
                    + ") cannot occur after its "
                    + "end time ("
                    + endTime
                    + ").");

        //Set type constants
        this.startTime = startTime;
        this.endTime = endTime;
        this.type = TYPE_NON_RECURRING;
        // Must come after startTime is assigned, because the parse reads getScheduleStartTime() to
        // derive the run time.
        this.parse_TYPE_NON_RECURRING();
    }

    /**
     * Builds a schedule of the given type by storing the option and then dispatching to the
     * matching parse_ method, which fills the time, day and skip fields. recurringOption may be
     * null only for TYPE_NON_RECURRING, whose parse never reads it; for any other type a null
     * option fails with NullPointerException at the first substring call.
     */
    public Schedule(long startTime, long endTime, byte type, String recurringOption)
        throws IllegalArgumentException {

        //Validation
        if ((type != Schedule.TYPE_RECURRING_DoM
            && type != Schedule.TYPE_RECURRING_DoMoY
            && type != Schedule.TYPE_RECURRING_DoW
            && type != Schedule.TYPE_RECURRING_HOURLY
            && type != Schedule.TYPE_NON_RECURRING
            && type != Schedule.TYPE_RECURRING_WDoM))
            throw new IllegalArgumentException(
                "Invalid recurring type '" + type + "' for Schedule.");

        if (startTime < 0)
            throw new IllegalArgumentException(
                "Schedule start time ("
                    + startTime
                    + ") must be greater than zero.");
        if (endTime < 0)
            throw new IllegalArgumentException(
                "Schedule end time (" + endTime + ") must be greater than zero.");
        if (startTime > endTime)
            throw new IllegalArgumentException(
                "Schedule start time ("
                    + startTime
                    + ") cannot occur after its "
                    + "end time ("
                    + endTime
                    + ").");

        // All four fields must be set before the switch, since each parse_ method reads
        // recurringOption and the non-recurring one reads startTime.
        this.type = type;
        this.recurringOption = recurringOption;
        this.startTime = startTime;
        this.endTime = endTime;

        switch (this.type) {
            case Schedule.TYPE_NON_RECURRING :
                parse_TYPE_NON_RECURRING();
                break;
            case Schedule.TYPE_RECURRING_HOURLY :
                parse_TYPE_RECURRING_HOURLY();
                break;
            case Schedule.TYPE_RECURRING_DoW :
                parse_TYPE_RECURRING_DoW();
                break;
            case Schedule.TYPE_RECURRING_DoM :
                parse_TYPE_RECURRING_DoM();
                break;
            case Schedule.TYPE_RECURRING_WDoM :
                parse_TYPE_RECURRING_WDoM();
                break;
            case Schedule.TYPE_RECURRING_DoMoY :
                parse_TYPE_RECURRING_DoMoY();
                break;
            default :
                throw new IllegalArgumentException(
                    "No such 'recurring' type (" + type + ") Schedule.");
        }
    }

    /**
     * getExecutionTimesToday
     *
     * Returns execution times (milliseconds from midnight) for the current day. 
     * Will throw a ScheduleIsEmptyException if today has no scheduled execution.
     *
     * @return long[]
     * @exception IllegalArgumentException
     * @exception ScheduleIsEmptyException
     */
    public final long[] getExecutionTimesToday()
        throws IllegalArgumentException, ScheduleIsEmptyException {

        // A new GregorianCalendar holds the current instant in the JVM's default time zone, so
        // "today" follows that zone.
        GregorianCalendar today = new GregorianCalendar();

        return this.getExecutionTimesOnDate(today);
    }

    /**
     * getExecutionTimesOnDate
     *
     * Returns execution times (milliseconds from midnight) for the specified day. 
     * Will throw a ScheduleIsEmptyException if that day has no scheduled execution.
     *
     * @return long[]
     * @exception IllegalArgumentException
     * @exception ScheduleIsEmptyException
     */
    public long[] getExecutionTimesOnDate(Calendar executionDate)
        throws IllegalArgumentException, ScheduleIsEmptyException {

        // The window test compares year, month and day only, so any instant on the end date passes
        // even when it is later than endTime's clock time; for example, endTime 10:00 on 5 March
        // still admits a query for 5 March at 23:00.
        Calendar calEndTime = new GregorianCalendar();

        calEndTime.setTime(new java.util.Date(this.getScheduleEndTime()));

        if (executionDate.get(Calendar.YEAR) > calEndTime.get(Calendar.YEAR))
            throw new ScheduleIsEmptyException();
        if (executionDate.get(Calendar.YEAR) == calEndTime.get(Calendar.YEAR))
            if (executionDate.get(Calendar.MONTH) > calEndTime.get(Calendar.MONTH))
                throw new ScheduleIsEmptyException();
            else if (
                executionDate.get(Calendar.MONTH)
                    == calEndTime.get(Calendar.MONTH))
                if (executionDate.get(Calendar.DAY_OF_MONTH)
                    > calEndTime.get(Calendar.DAY_OF_MONTH))
                    throw new ScheduleIsEmptyException();

        // Same date-only test against the start date; after both checks the date lies between the
        // start and end dates inclusive, which the day-stepping loops below rely on to reach
        // executionDate.
        Calendar calStartTime = new GregorianCalendar();

        calStartTime.setTime(new java.util.Date(this.getScheduleStartTime()));

        if (executionDate.get(Calendar.YEAR) < calStartTime.get(Calendar.YEAR))
            throw new ScheduleIsEmptyException();
        if (executionDate.get(Calendar.YEAR) == calStartTime.get(Calendar.YEAR))
            if (executionDate.get(Calendar.MONTH)
                < calStartTime.get(Calendar.MONTH))
                throw new ScheduleIsEmptyException();
            else if (
                executionDate.get(Calendar.MONTH)
                    == calStartTime.get(Calendar.MONTH))
                if (executionDate.get(Calendar.DAY_OF_MONTH)
                    < calStartTime.get(Calendar.DAY_OF_MONTH))
                    throw new ScheduleIsEmptyException();

        switch (this.type) {
            /* ************************************************************************
             * NON_RECURRING schedule execution dates.
             ************************************************************************** */
            case Schedule.TYPE_NON_RECURRING :
                // A non-recurring schedule runs only on startTime's own date, returning the single
                // time built by parse_TYPE_NON_RECURRING.
                Calendar tempCal = new GregorianCalendar();
                tempCal.setTime(new java.util.Date(this.getScheduleStartTime()));

                if ((tempCal.get(Calendar.YEAR)
                    == executionDate.get(Calendar.YEAR))
                    && (tempCal.get(Calendar.MONTH)
                        == executionDate.get(Calendar.MONTH))
                    && (tempCal.get(Calendar.DATE)
                        == executionDate.get(Calendar.DATE)))
                    return this.timesToExecuteAt; // yes, it will Run today

                throw new ScheduleIsEmptyException(); // no scheduled execution this day

                /* ************************************************************************
                 * RECURRING HOURLY schedule execution dates.
                 ************************************************************************** */
            case Schedule.TYPE_RECURRING_HOURLY :
                // dayOfWeek is needed only on the working-days path; the EVERYDAY branch always
                // returns or throws before the weekend test.
                int dayOfWeek = executionDate.get(Calendar.DAY_OF_WEEK);

                if (this.weekdaysToExecuteOn == this.EVERYDAY) {
                    if (this.getSkipTime() == 0)
                        return this.timesToExecuteAt;
                    else {
                        tempCal = new GregorianCalendar();
                        tempCal.setTime(
                            new java.util.Date(this.getScheduleStartTime()));

                        // Counts calendar days from the start date to executionDate by stepping
                        // tempCal one day at a time; a day runs when that count is a multiple of
                        // skipTime + 1, so with skip 2 the start date (0), start+3 and start+6 run
                        // and the days between are skipped.
                        int skips = 0;

                        while ((tempCal.get(Calendar.YEAR)
                            != executionDate.get(Calendar.YEAR))
                            || (tempCal.get(Calendar.MONTH)
                                != executionDate.get(Calendar.MONTH))
                            || (tempCal.get(Calendar.DATE)
                                != executionDate.get(Calendar.DATE))) {
                            tempCal.add(Calendar.DATE, 1);
                            skips++;
                        }

                        if ((skips % (this.getSkipTime() + 1)) == 0)
                            return this.timesToExecuteAt;

                        throw new ScheduleIsEmptyException(
                            "\t\t"
                                + "Hourly-recurring Schedule has execution times everyday, but must skip this day.");
                    }
                }

                // On a working-days schedule Saturday and Sunday never run, whatever the skip
                // value.
                if (dayOfWeek == Calendar.SATURDAY || dayOfWeek == Calendar.SUNDAY)
                    throw new ScheduleIsEmptyException(
                        "\t\t"
                            + "Recurring hourly Schedule's execution times occur on working days only. This day is not a working day.");

                if (this.getSkipTime() == 0)
                    return this.timesToExecuteAt;
                else {
                    tempCal = new GregorianCalendar();
                    tempCal.setTime(
                        new java.util.Date(this.getScheduleStartTime()));

                    // The day count here includes weekend days, so with skip 1 and a Monday start,
                    // Monday (0), Wednesday (2) and Friday (4) run. The next Monday (count 7) is
                    // then skipped and the next Tuesday (8) runs.
                    int skips = 0;

                    while ((tempCal.get(Calendar.YEAR)
                        != executionDate.get(Calendar.YEAR))
                        || (tempCal.get(Calendar.MONTH)
                            != executionDate.get(Calendar.MONTH))
                        || (tempCal.get(Calendar.DATE)
                            != executionDate.get(Calendar.DATE))) {
                        tempCal.add(Calendar.DATE, 1);
                        skips++;
                    }

                    if ((skips % (this.getSkipTime() + 1)) == 0)
                        return this.timesToExecuteAt;

                    throw new ScheduleIsEmptyException(
                        "\t\t"
                            + "Recurring hourly Schedule's execution  times occur on working days only. But must skip this date.");
                }

                /* ************************************************************************
                 * RECURRING BY DAY OF THE WEEK schedule execution dates.
                 *
                 * Days of the week are interpreted as -
                 *
                 * For Schedule.type = Schedule.TYPE_RECURRING_DoW
                 *   Recurring base date = Sunday of the week the schedule begins
                 *
                 * Includes a skip field -
                 * When = '00', each week will execute on the specified days of the week  (weekly).
                 * When = '01', this schedule is applied to every second week  (bi-weekly).
                 * When = '02', this schedule is applied to every third week.
                 *  ...
                 * When = '99', this schedule is applied to every one-hundredth week.
                 ************************************************************************** */
            case Schedule.TYPE_RECURRING_DoW :

                // With no skip every week qualifies, so only the weekday is checked against
                // daysToExecuteOn, which holds Calendar.SUNDAY to Calendar.SATURDAY values.
                if (this.getSkipTime() == 0) {
                    // schedule does not skip a week, its execution dates are as follows -
                    dayOfWeek = executionDate.get(Calendar.DAY_OF_WEEK);

                    for (int i = 0; i < this.daysToExecuteOn.length; i++)
                        if (dayOfWeek == this.daysToExecuteOn[i]) return this.timesToExecuteAt; // yes, it will run today.

                    throw new ScheduleIsEmptyException(); // no scheduled execution this date
                } else {
                    // schedule does skip one or more weeks, its execution dates are as follows -
                    tempCal = new GregorianCalendar();
                    tempCal.setTime(new java.util.Date(this.getScheduleStartTime()));

                    // Steps tempCal forward one week at a time from the start instant, counting
                    // weeks, until it is in executionDate's week of the year and no more than
                    // eight days before it. The gap check keeps an earlier year's week with the
                    // same number from ending the loop.
                    int numWeeksFromApplicableWeek = 0;

                    while ((tempCal.get(Calendar.WEEK_OF_YEAR)
                        != executionDate.get(Calendar.WEEK_OF_YEAR))
                        || (executionDate.getTimeInMillis() - tempCal.getTimeInMillis()
                            > 8L * 24 * 60 * 60 * 1000)) {
                        tempCal.add(Calendar.WEEK_OF_YEAR, 1);
                        numWeeksFromApplicableWeek++;
                    }

                    // Is this week we are in actually a week on which this schedule can run?
                    if ((numWeeksFromApplicableWeek % (this.getSkipTime() + 1))
                        == 0) {
                        // Reached only in a qualifying week: count 0 is the start's week, so skip
                        // 1 admits weeks 0, 2 and 4 and skip 2 admits weeks 0, 3 and 6, and the
                        // weekday must still be listed.
                        dayOfWeek = executionDate.get(Calendar.DAY_OF_WEEK);

                        for (int i = 0; i < this.daysToExecuteOn.length; i++)
                            if (dayOfWeek == this.daysToExecuteOn[i]) return this.timesToExecuteAt; // yes, it will run today
                        throw new ScheduleIsEmptyException(); // no scheduled execution this date
                    } else
                        throw new ScheduleIsEmptyException(); // no scheduled execution this date
                }

                /* ************************************************************************
                 * RECURRING BY DAY OF THE MONTH schedule execution dates.
                 ************************************************************************** */
            case Schedule.TYPE_RECURRING_DoM :
                // Each listed day is compared directly, and 32 also matches when the date equals
                // the month's last day from getActualMaximum, such as 30 June; a listed 31 matches
                // only months that have a 31st.
                int dayOfMonth = executionDate.get(Calendar.DAY_OF_MONTH);

                for (int i = 0; i < this.daysToExecuteOn.length; i++) {
                    if (this.daysToExecuteOn[i] == dayOfMonth)
                        return this.timesToExecuteAt; // yes, it will run today
                    else if (
                        (this.daysToExecuteOn[i] == END_OF_MONTH)
                            && ((executionDate.getActualMaximum(Calendar.DATE))
                                == dayOfMonth))
                        return this.timesToExecuteAt;
                }

                throw new ScheduleIsEmptyException(); // no scheduled execution this day

                /* ************************************************************************
                 * RECURRING BY WEEKDAY OF THE MONTH schedule execution dates.
                 ************************************************************************** */
            case Schedule.TYPE_RECURRING_WDoM :
                // DAY_OF_WEEK_IN_MONTH is 1 for days 1-7 of the month, 2 for days 8-14 and so on,
                // so an entry {2, Calendar.TUESDAY} matches the second Tuesday; both parts of an
                // entry must match.
                int weekOfMonth = executionDate.get(Calendar.DAY_OF_WEEK_IN_MONTH);
                dayOfWeek = executionDate.get(Calendar.DAY_OF_WEEK);

                for (int i = 0; i < this.executionDates.length; i++)
                    if ((this
                        .executionDates[i][0] == weekOfMonth) && (this
                            .executionDates[i][1]
                            == dayOfWeek))
                        return this.timesToExecuteAt; // yes, it will run today

                throw new ScheduleIsEmptyException(); // no scheduled execution this day

                /* ************************************************************************
                 * RECURRING MULTIPLE EXECUTION DAYS A YEAR schedule execution dates.
                 ************************************************************************** */
            case Schedule.TYPE_RECURRING_DoMoY :
                // Calendar.MONTH counts January as 0, as does the month parse_TYPE_RECURRING_DoMoY
                // keeps.
                int month = executionDate.get(Calendar.MONTH);
                dayOfMonth = executionDate.get(Calendar.DAY_OF_MONTH);
                // Month and day must both match one entry; an entry for 29 February can only match
                // in a leap year, since only then can such a date be passed in.
                for (int i = 0; i < this.executionDates.length; i++)
                    if ((month == this.executionDates[i][0])
                        && (dayOfMonth == this.executionDates[i][1]))
                        return this.timesToExecuteAt; // yes, it will run today

                throw new ScheduleIsEmptyException(); // no scheduled execution this day
            // The constructors accept only the six type codes, so this branch is not reached for a
            // constructed schedule; it still answers with no run rather than a time array.
            default :
                throw new ScheduleIsEmptyException(); // no scheduled execution this day
        }
    }

    /**
     * True only for a recurring schedule with a nonzero skipTime; since only the HOURLY and DoW
     * parses read a skip, every other type returns false.
     */
    public final boolean skips() {

        if (this.type == Schedule.TYPE_NON_RECURRING)
            return false;
        else if (this.getSkipTime() != 0)
            return true;
        else
            return false;
    }

    public final byte getType() {

        return this.type;
    }

    public final long getScheduleStartTime() {

        return this.startTime;
    }

    /**
     * Builds a new Date on each call, so changing the returned object does not move the window;
     * getScheduleEndTimeAsDate behaves the same way.
     */
    public final java.util.Date getScheduleStartTimeAsDate() {

        return new Date(this.getScheduleStartTime());
    }

    public final long getScheduleEndTime() {

        return this.endTime;
    }

    public final java.util.Date getScheduleEndTimeAsDate() {

        return new Date(this.getScheduleEndTime());
    }

    public final int getSkipTime() {

        return this.skipTime;
    }

    /**
     * setStartAndEndTimes
     * 
     * Set or re-set the Scheduled Job start and end times (dates) without changing the existing
     * start and end times' frequency, or re-creating a new Schedule entirely.
     * 
     * @param startTime
     * @param endTime
     * @throws IllegalArgumentException
     */
    public final void setStartAndEndTimes(long startTime, long endTime)
            throws IllegalArgumentException {

        // Validation
        if (startTime < 0)
            throw new IllegalArgumentException("Schedule's new start time ("
                    + startTime + ") must be greater than zero.");
        if (endTime < 0)
            throw new IllegalArgumentException("Schedule's new end time ("
                    + endTime + ") must be greater than zero.");
        if (startTime > endTime)
            throw new IllegalArgumentException("Schedule's new start time ("
                    + startTime + ") cannot occur after its new " + "end time ("
                    + endTime + ").");

        // Only the window changes: times, days and skip keep the values parsed at construction,
        // while HOURLY and DoW skip counting now starts from the new start date, because those
        // loops count from getScheduleStartTime().
        this.startTime = startTime;
        this.endTime = endTime;
    }

    /**
     * Shallow copy through Object.clone, so the time, day and date arrays are shared, and a caller
     * who writes into an array returned by getExecutionTimesOnDate changes both copies. Because
     * the class implements Cloneable the catch does not run and null is not returned.
     */
    public Object clone() {

        Object clone = null;
        try {
            clone = super.clone();
        } catch (CloneNotSupportedException e1) {
        }

        return clone;
    }

    /**
     * Sets the single run time to startTime's time of day in milliseconds after local midnight:
     * 09:30:15.250 gives (9*3600 + 30*60 + 15)*1000 + 250 = 34,215,250. skipTime is forced to 0
     * and recurringOption is not read.
     */
    private void parse_TYPE_NON_RECURRING() {

        this.skipTime = 0;

        this.timesToExecuteAt = new long[1];

        Calendar tempCal = new GregorianCalendar();
        tempCal.setTime(new java.util.Date(this.getScheduleStartTime()));

        this.timesToExecuteAt[0]
            = (tempCal.get(Calendar.HOUR_OF_DAY) * 60 * 60
                + tempCal.get(Calendar.MINUTE) * 60
                + tempCal.get(Calendar.SECOND))
                * 1000
                + tempCal.get(Calendar.MILLISECOND);
    }

    /**
     * Parses MMSS|X|SS|HH,HH,...: four digits give the minute and second offset inside each hour,
     * index 5 is N (every day) or W (working days), indices 7-8 are the day skip, and from index
     * 10 come comma-separated hours. For "1530|N|02|09,17,23,01,00" the offset is 930 s, hour 09
     * gives 1000*(9*3600+930) = 33,330,000 ms, skipTime is 2, and the five times go to
     * Sort.quickSort over indices 0 to 4. A letter other than N or W leaves weekdaysToExecuteOn at
     * 0, the value of EVERYDAY.
     */
    private void parse_TYPE_RECURRING_HOURLY() {

        // offset within the hour, in seconds (MMSS)
        long exeTime =
            Long.parseLong(this.recurringOption.substring(0, 2)) * 60
                + Long.parseLong(this.recurringOption.substring(2, 4));

        StringTokenizer tokenizer =
            new StringTokenizer(this.recurringOption.substring(10), ",");
        int numExecutions = tokenizer.countTokens();
        long[] times = new long[numExecutions];

        for (int i = 0; i < numExecutions; i++)
            times[i] =
                1000
                    * (Long.parseLong(tokenizer.nextToken()) * 3600 + exeTime);

        this.numExecsPerCycle = numExecutions;
        this.timesToExecuteAt = times;
        Sort.quickSort(
            this.timesToExecuteAt,
            0,
            this.timesToExecuteAt.length - 1);

        this.skipTime = Integer.parseInt(this.recurringOption.substring(7, 9));

        String weekdays = this.recurringOption.substring(5, 6);

        if (weekdays.equalsIgnoreCase("N"))
            this.weekdaysToExecuteOn = Schedule.EVERYDAY;
        else if (weekdays.equalsIgnoreCase("W"))
            this.weekdaysToExecuteOn = Schedule.WORKINGDAYS;
    }

    /**
     * Parses HHMMSS|SS|D,D,...: six digits give the run time, indices 7-8 the week skip, and from
     * index 10 come weekday digits 0 (Sunday) to 6 (Saturday), which adding 1 turns into Calendar
     * constants. "142330|00|2,4,6" gives 1000*(14*3600+23*60+30) = 51,810,000 ms, skip 0, and
     * Tuesday, Thursday and Saturday. A digit outside 0-6 matches no case and leaves 0 in its
     * slot, which no DAY_OF_WEEK equals.
     */
    private void parse_TYPE_RECURRING_DoW() {

        long exeTime = 1000
            * (Long.parseLong(this.recurringOption.substring(0, 2)) * 3600
                + Long.parseLong(this.recurringOption.substring(2, 4)) * 60
                + Long.parseLong(this.recurringOption.substring(4, 6)));

        this.skipTime = Integer.parseInt(this.recurringOption.substring(7, 9));

        StringTokenizer tokenizer =
            new StringTokenizer(
                this.recurringOption.substring(10, this.recurringOption.length()),
                ",");
        int numExecutions = tokenizer.countTokens();
        int[] days = new int[numExecutions];

        for (int i = 0; i < numExecutions; i++) {
            switch (Integer.parseInt(tokenizer.nextToken()) + 1) {
                case Calendar.SUNDAY :
                    days[i] = Calendar.SUNDAY;
                    break;
                case Calendar.MONDAY :
                    days[i] = Calendar.MONDAY;
                    break;
                case Calendar.TUESDAY :
                    days[i] = Calendar.TUESDAY;
                    break;
                case Calendar.WEDNESDAY :
                    days[i] = Calendar.WEDNESDAY;
                    break;
                case Calendar.THURSDAY :
                    days[i] = Calendar.THURSDAY;
                    break;
                case Calendar.FRIDAY :
                    days[i] = Calendar.FRIDAY;
                    break;
                case Calendar.SATURDAY :
                    days[i] = Calendar.SATURDAY;
                    break;
            }
        }

        this.timesToExecuteAt = new long[1];
        this.timesToExecuteAt[0] = exeTime;
        this.numExecsPerCycle = numExecutions;
        this.daysToExecuteOn = days;
    }

    /**
     * Parses HHMMSS|D,D,...: six digits give one run time and, from index 7, day-of-month numbers
     * are stored as given, with 32 meaning the month's last day. "080000|1,15,32" gives 28,800,000
     * ms and days 1, 15 and 32; there is no skip field, so skipTime stays 0.
     */
    private void parse_TYPE_RECURRING_DoM() {

        long exeTime = 1000
            * (Long.parseLong(this.recurringOption.substring(0, 2)) * 3600
                + Long.parseLong(this.recurringOption.substring(2, 4)) * 60
                + Long.parseLong(this.recurringOption.substring(4, 6)));

        StringTokenizer tokenizer =
            new StringTokenizer(
                this.recurringOption.substring(7, this.recurringOption.length()),
                ",");
        int numExecutions = tokenizer.countTokens();
        int[] days = new int[numExecutions];

        for (int i = 0; i < numExecutions; i++)
            days[i] = Integer.parseInt(tokenizer.nextToken());

        this.timesToExecuteAt = new long[1];
        this.timesToExecuteAt[0] = exeTime;
        this.numExecsPerCycle = numExecutions;
        this.daysToExecuteOn = days;
    }

    /**
     * Parses HHMMSS|WD,WD,...: in each token the first digit is the week-in-month and the second a
     * weekday digit 0-6, shifted by 1 to a Calendar constant. With time 134030 the run is at
     * 1000*(13*3600+40*60+30) = 49,230,000 ms, and token 35 becomes {3, Calendar.FRIDAY}, the
     * third Friday; only the first two characters of a token are read.
     */
    private void parse_TYPE_RECURRING_WDoM() {

        long exeTime = 1000
            * (Long.parseLong(this.recurringOption.substring(0, 2)) * 3600
                + Long.parseLong(this.recurringOption.substring(2, 4)) * 60
                + Long.parseLong(this.recurringOption.substring(4, 6)));

        StringTokenizer tokenizer =
            new StringTokenizer(
                this.recurringOption.substring(7, this.recurringOption.length()),
                ",");
        int numExecutions = tokenizer.countTokens();
        int[][] dates = new int[numExecutions][2];
        String nextToken = null;

        for (int i = 0; i < numExecutions; i++) {
            nextToken = tokenizer.nextToken();
            dates[i][0] = Integer.parseInt(nextToken.substring(0, 1));
            dates[i][1] = (1 + Integer.parseInt(nextToken.substring(1, 2)));
        }

        this.timesToExecuteAt = new long[1];
        this.timesToExecuteAt[0] = exeTime;
        this.numExecsPerCycle = numExecutions;
        this.executionDates = dates;
    }

    /**
     * Parses HHMMSS|DDMM,DDMM,... into one run time and {month, day} pairs with a zero-based
     * month, so the token "1105" becomes {4, 11}, which matches 11 May.
     */
    private void parse_TYPE_RECURRING_DoMoY() {

        long exeTime = 1000
            * (Long.parseLong(this.recurringOption.substring(0, 2)) * 3600
                + Long.parseLong(this.recurringOption.substring(2, 4)) * 60
                + Long.parseLong(this.recurringOption.substring(4, 6)));

        StringTokenizer tokenizer =
            new StringTokenizer(
                this.recurringOption.substring(7, this.recurringOption.length()),
                ",");
        int numExecutions = tokenizer.countTokens();
        int[][] dates = new int[numExecutions][2];
        String nextToken = null;

        for (int i = 0; i < numExecutions; i++) {
            nextToken = tokenizer.nextToken();

            // Tokens are DDMM; "1201" stores day 12 and month 0, which Calendar.MONTH reads as
            // January.
            dates[i][0] = Integer.parseInt(nextToken.substring(2, 4)) - 1;
            dates[i][1] = Integer.parseInt(nextToken.substring(0, 2));
        }

        this.timesToExecuteAt = new long[1];
        this.timesToExecuteAt[0] = exeTime;
        this.numExecsPerCycle = numExecutions;
        this.executionDates = dates;
    }

    /*
     * Test
     */
    public static final class Test {

        /**
         * Runs the five sample schedules in turn; each prints its settings and, when today is in
         * its window and matches, its run times, while a ScheduleIsEmptyException is caught
         * silently so the next sample still runs.
         */
        public static void main(String[] args) {

            Test.test_recurringByHourOfDay();
            Test.test_nonRecurring();
            Test.test_dayOfTheWeek();
            Test.test_weekDayOfMonth();
            Test.test_dayOfTheMonthOfTheYear();
        }

        /**
         * DoMoY sample running at 13:40:30 on 12 January, 12 March, 11 May, 11 June and 11 July;
         * today's times print only when today is one of those dates and lies in the window.
         */
        public static void test_dayOfTheMonthOfTheYear() {

            Schedule recurringByDayOfTheMonthOfTheYear =
                new Schedule(
                    System.currentTimeMillis() - (7 * 24 * 60 * 60L),
                    System.currentTimeMillis() + (7 * 24 * 60 * 60L),
                    Schedule.TYPE_RECURRING_DoMoY,
                    "134030|1201,1203,1105,1106,1107");

            System.out.println(
                "type="
                    + recurringByDayOfTheMonthOfTheYear.getType()
                    + ", skip="
                    + recurringByDayOfTheMonthOfTheYear.skipTime
                    + ", startTime="
                    + new java.util.Date(
                        recurringByDayOfTheMonthOfTheYear.getScheduleStartTime())
                    + ", endTime="
                    + new java.util.Date(
                        recurringByDayOfTheMonthOfTheYear.getScheduleEndTime()));

            try {

                long[] times = recurringByDayOfTheMonthOfTheYear.getExecutionTimesToday();

                for (int i = 0; i < times.length; i++)
                    System.out.println("execution at=" + times[i]);
            } catch (ScheduleIsEmptyException ignore) {
            }
        }

        /**
         * WDoM sample at 13:40:30 listing the first week of the month for weekday digits 0-5
         * (Sunday to Friday) and the third week for Sunday and for Tuesday to Friday.
         */
        public static void test_weekDayOfMonth() {

            Schedule recurringByWeekDayOfMonth =
                new Schedule(
                    System.currentTimeMillis() - (7 * 24 * 60 * 60L),
                    System.currentTimeMillis() + (7 * 24 * 60 * 60L),
                    Schedule.TYPE_RECURRING_WDoM,
                    "134030|10,11,12,13,14,15,30,32,33,34,35");

            System.out.println(
                "type="
                    + recurringByWeekDayOfMonth.getType()
                    + ", skip="
                    + recurringByWeekDayOfMonth.skipTime
                    + ", startTime="
                    + new java.util.Date(
                        recurringByWeekDayOfMonth.getScheduleStartTime())
                    + ", endTime="
                    + new java.util.Date(
                        recurringByWeekDayOfMonth.getScheduleEndTime()));

            try {

                long[] times = recurringByWeekDayOfMonth.getExecutionTimesToday();

                for (int i = 0; i < times.length; i++)
                    System.out.println("execution at=" + times[i]);
            } catch (ScheduleIsEmptyException ignore) {
            }
        }

        /**
         * DoW sample with no skip, running Tuesday, Thursday and Saturday at 14:23:30, with a
         * window that ends one hour from now.
         */
        public static void test_dayOfTheWeek() {

            Schedule recurringByDayOfTheWeek =
                new Schedule(
                    System.currentTimeMillis() - 50065408,
                    System.currentTimeMillis() + 1 * 60 * 60 * 1000,
                    Schedule.TYPE_RECURRING_DoW,
                    "142330|00|2,4,6");

            System.out.println(
                "type="
                    + recurringByDayOfTheWeek.getType()
                    + ", skip="
                    + recurringByDayOfTheWeek.skipTime
                    + ", startTime="
                    + new java.util.Date(
                        recurringByDayOfTheWeek.getScheduleStartTime())
                    + ", endTime="
                    + new java.util.Date(
                        recurringByDayOfTheWeek.getScheduleEndTime()));

            try {

                long[] times = recurringByDayOfTheWeek.getExecutionTimesToday();

                System.out.println("execution times today (" + new java.util.Date() + ") -");

                for (int i = 0; i < times.length; i++)
                    System.out.println("\t" + times[i] + ", ");

                System.out.println();
            } catch (ScheduleIsEmptyException ignore) {
            }
        }

        /**
         * Non-recurring sample starting now, so today's date matches and the current time of day
         * prints in milliseconds; the null option is accepted because this type's parse never
         * reads it, and the int product 864,000,000 for the end offset stays below
         * Integer.MAX_VALUE.
         */
        public static void test_nonRecurring() {

            Schedule nonRecurring =
                new Schedule(
                    System.currentTimeMillis(),
                    System.currentTimeMillis() + 10 * 24 * 60 * 60 * 1000,
                    Schedule.TYPE_NON_RECURRING,
                    null);

            System.out.println(
                "type="
                    + nonRecurring.getType()
                    + ", startTime="
                    + new java.util.Date(nonRecurring.getScheduleStartTime())
                    + ", endTime="
                    + new java.util.Date(nonRecurring.getScheduleEndTime()));

            try {

                long[] times = nonRecurring.getExecutionTimesToday();

                System.out.println("execution times today (" + new java.util.Date() + ") -");

                System.out.println("\t" + times[0]);
            } catch (ScheduleIsEmptyException ignore) {
            }
        }

        /**
         * Hourly sample whose window is 100 to 200 ms after the epoch, so for any present-day date
         * the window check throws ScheduleIsEmptyException and only the settings line prints.
         */
        public static void test_recurringByHourOfDay() {

            Schedule recurringByHourOfDay =
                new Schedule(100, 200, Schedule.TYPE_RECURRING_HOURLY, "1530|N|02|09,17,23,01,00");

            System.out.println(
                "type="
                    + recurringByHourOfDay.getType()
                    + ", startTime="
                    + recurringByHourOfDay.getScheduleStartTimeAsDate()
                    + ", endTime="
                    + recurringByHourOfDay.getScheduleEndTimeAsDate());

            try {

                long[] times = recurringByHourOfDay.getExecutionTimesToday();

                System.out.println("execution times today (" + new java.util.Date() + ") -");

                for (int i = 0; i < times.length; i++)
                    System.out.println("\t" + times[i] + ", ");

                System.out.println();
            } catch (ScheduleIsEmptyException ignore) {
            }
        }
    }
}
