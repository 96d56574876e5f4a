package com.lorrovia.bpm.wfscheduler.server;

/**
 Indicates that the Scheduler has no Jobs to schedule for execution in a defined search time period.
 */

public class ScheduleIsEmptyException extends Exception
{
	public String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/wfscheduler/server/Attic/ScheduleIsEmptyException.java,v 1.3.6.1 2006/12/19 18:54:44 devuser Exp $";
    
	
	/** 
	Constructs a ScheduleIsEmptyException with a default detail message.
	*/
	public ScheduleIsEmptyException()
	{
		// The default message speaks of a single Job's schedule; getJobToTimerMap passes its own
		// message when the whole schedule is empty.
		super( "Job's Schedule has no execution times within the search time period." );
	}
	
	/**
	Constructs a ScheduleIsEmptyException with the specified detail message.
	@param s the detail message.
	*/
	public ScheduleIsEmptyException( String s )
	{
		super( s );
	}
	
}
