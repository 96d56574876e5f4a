package com.lorrovia.lawsec.api.job;

/**
 * 
 * An object of the interface represent single report entry in the security tables
 * for heavy load security check.
 * 
 * <br>Disclaimers:<br>
 * <p/>
 * This class should not implement any data storing beyond the interface methods.
 */

public interface Report {
	/*
	 * Report owner from the ISDB tables. To be processed before create MilitiUser object from these tokens
	 * required
	 */
	String getReportOwner();

	/*
	 * Print(s)file name
	 * required - at the absence of distributiongroup and submitjob actually used to check security
	 */
	String getPrintFileName();
	/*
	 * Print(s)file relative access path
	 * optional
	 */
	String getPrintFilePath();
	/*
	 * Job owner is used to bypass security check for partially secured jobs,
	 * optional
	 */
	String getJobOwner();
	/*
	 * Job name is used to bypass security check for partially secured jobs,
	 * optional
	 */
	String getJobName();
	/*
	 * Distribution group identifies body of users currently entitled to access report
	 * required - the meaningful security check
	 */
	String getDistributionGroup();

	/*
	 * Set of parameter that identifies of interactive user who submitted the job
	 * required - used to compose the submit user security instance for the submit step check
	 */
	String getSubmitUser();
	/*
	 * 'rejoin' token for the step object
	 * required
	 */
	String getToken();
	/*
	 * productline selected during the report's run
	 * required - to be used to compose the user securie instance for the step check
	 */
	String getProductLine();
}
