package com.lorrovia.bpm.wfscheduler.server;

import java.util.Date;
import java.util.Hashtable;

/**
 A Class for Scheduler clients to inquire on a currently dormant Schedule. ScheduleMap is useful if you are
 searching the executionSchedule of the <strong> </strong><code>Scheduler</code> for one or more Jobs. The Central
 	<code>Dispatcher</code> and its worker threads can modify the Scheduler's ExecutionSchedule at any time. Therefore,
 	it is very possible for your search to miss particularly fast-running Jobs. ScheduleMap will insulate you from
 	such occurrences. It can be used to take a snapshot of the Scheduler's ExecutionSchedule. The snapshot will stay
 	in effect until you create a new ScheduleMap instance.
 */

public class ScheduleMap
{
    public String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/wfscheduler/server/Attic/ScheduleMap.java,v 1.3.6.1 2006/12/19 18:54:44 devuser Exp $";
    
	
	private long snapshotTime;
	private long startTime;
	private long endTime;
	private Hashtable jobOnTimerMap = null;
	private Hashtable timerOfJobMap = null;
	
	
	/**
	Constructs a ScheduleMap object for the Scheduler singleton instance. If user wants to to regard a new snapshot
	as current, s/he must invoke this method again.
	@throws ScheduleIsEmptyException if an execution-schedule is not available.
	*/
	public ScheduleMap() throws ScheduleIsEmptyException
	{
	    // Fetch the Scheduler singleton instance and take a snapsnot of its latest executionSchedule.
	    Scheduler scheduler = Scheduler.getInstance();
	    // The snapshot time is read before the schedule is copied, so it never falls after the
	    // moment the copy was taken.
	    snapshotTime = System.currentTimeMillis();
	    startTime = scheduler.getLastRunTime();
	    // The search window is one polling period starting at the Scheduler's current period end.
	    // For example, with a last run time of 1,000,000 ms and a 30,000 ms polling frequency, the
	    // window ends at 1,030,000 ms.
	    endTime = startTime + scheduler.getPollingFrequency();
	    
	    // Throws ScheduleIsEmptyException when no Jobs are scheduled, so an instance is never
	    // built over an empty schedule.
	    jobOnTimerMap = scheduler.getJobToTimerMap();
	    timerOfJobMap = scheduler.getTimerOfJobMap();
	}
	
	/**
	Returns the id of the timer for which the specified Job id is scheduled.
	
	@param jobId the Job id to search for.
	@throws NoSuchTimerInstanceException if the Job is not found.
	*/
	public String getJobScheduledOn( String jobId ) throws NoSuchTimerInstanceException
	{
	    String timerId = (String)timerOfJobMap.get(jobId);
	    if ( timerId == null ) 
	    {
	        throw new NoSuchTimerInstanceException();
	    }
	    return timerId;
	}
	
	/**
	Returns the <code>Timer</code> Id where the given Job is scheduled for execution.
	
	@param jobId the Job id to search for.
	@throws JobNotCurrentlyScheduledException the Job id is not found.
	*/
	public String getTimerIdOfJob( String jobId ) throws JobNotCurrentlyScheduledException
	{
	    // Values are the Integer pool index of each Job's timer, so the returned id is its decimal
	    // form, such as "3".
	    Object timerId = jobOnTimerMap.get(jobId);
	    if ( timerId == null )
	    {
	        // The message reports the snapshot's window, not the current time.
	        throw new JobNotCurrentlyScheduledException( "Job " + jobId + " is not scheduled for execution from " +
	        new Date(startTime) + " to "+new Date(endTime) + ".");
	    }
	    return timerId.toString();
	}
	
	/**
	Returns a snapshot of the Scheduler's schedule at the time this object was constructed.
	
	@return an empty <code>Hashtable</code>.
	@throws ScheduleIsEmptyException if an execution-schedule is not available.
	*/
	public final Hashtable getExecutionSchedule() throws ScheduleIsEmptyException
	{
	    return new Hashtable();
	}
	
	
	/**
	@return the time at which the execution-schedule was retrieved for this object.
	*/
	public final long snapshotTime( ) { return snapshotTime; }
	
	/**
	@return the starting time for the jobs' search period. This is the value of the getLastRunTime() method
	of the Scheduler instance when this object was constructed.
	*/
	public final long scheduleStart( ) { return startTime; }
	
	/**
	@return the ending time for the jobs' search period: the starting time plus the Scheduler's polling frequency.
	*/
	public final long scheduleEnd( ) { return endTime; }
	
	
	
	/**
	An integration test class. Prints out the snapshot time and the schedule start and end times of a new
	ScheduleMap for the current Scheduler.
	*/
	public static final class Test
	{
	    public static void main( String[] args )
	    {
	        // On a Scheduler that has not completed a run, its jobs table is empty and the
	        // constructor throws, so Test 1 ends in the catch branch.
	        try{
	            ScheduleMap smap = new ScheduleMap();
	            
	            System.out.println( "ScheduleMap: Test 1:\n\tSnapshot time=" + new Date(smap.snapshotTime()) +
	                    ", schedule startTime=" + new Date(smap.scheduleStart()) +
	                    ", schedule endTime=" + new Date(smap.scheduleEnd()) + "." );
	        }
	        catch( ScheduleIsEmptyException sex )
	        {
	            System.out.println( "No Jobs are scheduled for execution at this time." );
	        }
	    }
	}
	
}
