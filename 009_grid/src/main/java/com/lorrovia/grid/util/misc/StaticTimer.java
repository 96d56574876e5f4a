/*
 * Records named timestamps in a shared static map kept in first-insertion order, and prints them
 * as a table of time differences between consecutive names. add stamps a name, report prints the
 * table, and clear resets all names.
 */
package com.lorrovia.grid.util.misc;

import java.io.PrintStream;
import java.util.LinkedHashMap;
import java.util.Map;

public final class StaticTimer
{
    public static final String FILE_VERSION = "$Revision: 6547 $ $HeadURL: svn://vcs.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/util/misc/StaticTimer.java $";

    static LinkedHashMap<String, Timer> timers = new LinkedHashMap<String, Timer>();

    static class Timer
    {
        int count;
        long firstTime;
        long lastTime;

        Timer(int count, long time)
        {
            this.count = count;
            this.firstTime = time;
            this.lastTime = time;
        }
    }

    /**
     * The first call for a name sets both first and last time; later calls only move lastTime and
     * raise the count, so the name keeps its original position in the report.
     */
    public static long add(String timerName)
    {
        long time = System.currentTimeMillis();
        Timer t = timers.get(timerName);

        if (t != null)
        {
            t.count++;
            t.lastTime = time;
        }
        else
        {
            timers.put(timerName, new Timer(1, time));
        }

        return time;
    }

    public static void clear()
    {
        timers.clear();
    }

    /**
     * Each row shows how much later this entry's first and last stamps are than the previous
     * entry's; the first row shows 0 for both. Example: first stamps at 1000 and then 1250 print 0
     * and then 250.
     */
    public static void report(PrintStream out)
    {
        long oldFirstTime = 0;
        long oldLastTime = 0;

        out.println("First  Last   Count Name");
        for (Map.Entry<String, Timer> e : timers.entrySet())
        {
            Timer t = e.getValue();

            out.format("%6d %6d %5d %s\n",
                    (oldFirstTime <= 0) ? 0 : t.firstTime - oldFirstTime,
                    (oldLastTime <= 0)  ? 0 : t.lastTime - oldLastTime,
                    t.count,
                    e.getKey());

            oldFirstTime = t.firstTime;
            oldLastTime = t.lastTime;
        }
    }
}
