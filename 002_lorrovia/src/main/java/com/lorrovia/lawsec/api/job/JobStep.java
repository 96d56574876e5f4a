package com.lorrovia.lawsec.api.job;

/**
 * 
 * An object of the interface represent single step of the job entry in the security tables 
 * for heavy load security check.
 * 
 * <br>Disclaimers:<br>
 * <p/>
 * This class should not implement any data storing beyond the interface methods.
 */

public interface JobStep {
	/*
	 * to specify the job owner in ISDB - could be a character translation
	 * before returning the token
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
	 * returns the dataarea specification. The dataarea is translated into a militiuser security record
	 * required
	 */
	String getDataArea();
	/*
	 * returns the productline specification. The productline is translated into a militiuser security record
	 * required
	 */
	String getProductLine();
	/*
	 * 'rejoin' token for the step object
	 * optional
	 */
	String getToken();
}
