package com.lorrovia.rdtech.jobserver;

import com.lorrovia.rdtech.framework.BTOException;

public class JobServerInterfaces
{

	static
	{
		try
		{
			// UnsatisfiedLinkError is an Error, not an Exception, so a failed load still
			// propagates out of class initialisation.
			System.loadLibrary("lajavarts");
		}
		catch (Exception e)
		{
		}
	}

	/** Recovers a job to a Job Server. */
	public native String JSRecoverJob(String jobDefinition)
	throws BTOException;

	/** Kills a job on a Job Server. */
	public native String JSKillJob(String jobDefinition)
	throws BTOException;

	/** Submits a job to a Job Server immediately. */
	public native String JSImmediateSubmitJob(String jobDefinition, String jobInfo)
	throws BTOException;

	/** Schedules a job on a Job Server. */
	public native int JSRunJob(
			String jobDefinition, String jobStartTime, 
			String jobRecurrenceTime, String jobName, String jobID,
			String jobDescription1, String jobDescription2)
	throws BTOException;
}
