package com.lorrovia.bpm.wfscheduler;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.lorrovia.bpm.wfscheduler.server.Dispatcher;
import com.lorrovia.bpm.wfscheduler.server.Job;
import com.lorrovia.bpm.wfscheduler.server.Schedule;
import com.lorrovia.bpm.wfscheduler.util.Sort;
import java.util.Calendar;
import java.util.GregorianCalendar;
import org.junit.Test;

/**
 * The scheduler's shutdown hook (run when a start fails or a stop ends the server) ends once no
 * job runs, although the dispatcher's pool still holds its idle threads.
 */
public class ShutdownHookThreadTest
{
    @Test
    public void hookEndsWithOnlyIdlePoolThreads() throws Exception
    {
        Dispatcher.getInstance();
        Thread hook = new ShutdownHookThread(null);
        hook.start();
        hook.join(10000);
        assertFalse("shutdown hook still waiting on idle pool threads", hook.isAlive());
    }

    /** A yearly schedule listing 25 December (DDMM "2512") at 10:00 runs on that date. */
    @Test
    public void yearlyScheduleRunsOnItsDecemberDate() throws Exception
    {
        Schedule schedule = new Schedule(new GregorianCalendar(2024, Calendar.JANUARY, 1).getTimeInMillis(),
                new GregorianCalendar(2024, Calendar.DECEMBER, 31).getTimeInMillis(),
                Schedule.TYPE_RECURRING_DoMoY, "100000 2512");
        long[] times = schedule.getExecutionTimesOnDate(new GregorianCalendar(2024, Calendar.DECEMBER, 25));
        assertEquals(10 * 3600 * 1000L, times[0]);
    }

    /** A non-recurring job that starts in two days runs next at its start time. */
    @Test
    public void nonRecurringJobRunsNextAtItsStartTime() throws Exception
    {
        Calendar start = new GregorianCalendar();
        start.add(Calendar.DATE, 2);
        start.set(Calendar.HOUR_OF_DAY, 10);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);
        Calendar end = (Calendar) start.clone();
        end.add(Calendar.DATE, 1);
        Job job = new Job("1", Job.STATUS_ENABLED, "once", "process", start.getTime(), end.getTime(), 0,
                Schedule.TYPE_NON_RECURRING, "", "prod", "area");
        assertEquals(start.getTimeInMillis(), job.getNextExecutionTimeRunTime());
    }

    /** Run times that occur twice, as when an hour is listed twice, are sorted, not looped on. */
    @Test(timeout = 10000)
    public void equalRunTimesAreSorted()
    {
        long[] times = {9, 3, 9, 3};
        Sort.quickSort(times, 0, times.length - 1);
        assertArrayEquals(new long[] {3, 3, 9, 9}, times);
    }
}
