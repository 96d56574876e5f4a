package com.lorrovia.lawsec.api.job;

/**
 * 
 * An object of the interface represent single batch job entry in the security tables
 * for seek security check.
 * 
 * <br>Disclaimers:<br>
 * <p/>
 * This class should not implement any data storing beyond the interface methods.
 */

public interface Job {
	/*
	 * Returns owner of the job
	 * optional
	 */
	String getJobOwner();

	/*
	 * Returns the job name. Job name representing the job in the ISDB tables
	 * is passed as is (the object can essentially translate the job name before returning the value).
	 * required
	 */
	String getJobName();

	/*
	 * Returns the next subordinate step object for this job.
	 * required
	 */
	JobStep getNextJobStep(); 
}
