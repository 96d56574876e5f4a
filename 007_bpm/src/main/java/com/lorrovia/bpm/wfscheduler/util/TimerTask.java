package com.lorrovia.bpm.wfscheduler.util;

/**
 * A task that a Timer runs once or repeatedly. Timer reads and sets its state (0 new, 1
 * scheduled, 2 executed, 3 cancelled), next execution time and interval (0 single shot, below 0
 * fixed delay, above 0 fixed rate) under the task's lock.
 */
public abstract class TimerTask implements Runnable
{
    protected final Object lock = new Object();
    int state = 0;
    long executionTime;
    long interval;

    public abstract void run();

    /**
     * Keeps the task from running again. True if that prevented a scheduled execution.
     */
    public boolean cancel()
    {
        synchronized (lock)
        {
            boolean prevented = (state == 1);
            state = 3;
            return prevented;
        }
    }
}
