package com.lorrovia.grid.util.thread;

/***
 * This interface defines a maintenance task that can be scheduled with
 * the Maintenance service.  It is required to implement the run() method.
 */
public interface MaintenanceTask {
    public void run();
    /**
     * Used to label the task in the thread monitor and in failure logs.
     */
    public String getName();
    /**
     * The interval defines how often the implementation of this interface
     * is to be run.
     *
     * @return the minimum number of seconds to wait between invocations
     */
    public int getIntervalSeconds();
}
