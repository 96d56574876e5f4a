/*
 * Builds a metrics result listing every metrics summary record for one work unit and process id.
 * The constructor parses the request: WORKUNIT is required, while PROCESSID, OUT and USER fall
 * back to defaults. validateRequest is empty, so parsing carries all checks. getResult queries a
 * class-wide database model and converts each summary record into a MetricsInfo entry.
 */
package com.lorrovia.bpm.inbasket.gen;

import com.lorrovia.bpm.coreutils.ReadOnlyConfigProperties;
import com.lorrovia.bpm.db.model.DatabaseModelFactory;
import com.lorrovia.bpm.db.model.abstracts.DatabaseModel;
import com.lorrovia.bpm.db.model.helper.LawsonDBException;
import com.lorrovia.bpm.db.model.helper.MetricsSummaryDetail;
import com.lorrovia.bpm.inbasket.result.MetricsInfo;
import com.lorrovia.bpm.inbasket.result.MetricsResult;
import com.lorrovia.bpm.inbasket.result.ReqResult;
import com.lorrovia.bpm.inbasket.util.BadParameterException;
import com.lorrovia.bpm.inbasket.util.InbasketException;
import com.lorrovia.bpm.inbasket.util.Request;
import com.lorrovia.bpm.inbasket.util.RequestException;
import java.util.List;

import java.io.IOException;

public class MetricsGen extends DataGen {

	public String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/inbasket/gen/Attic/MetricsGen.java,v 1.1.8.1 2006/12/19 18:52:22 devtwo Exp $";

	private long workunit;
	private long processid;
	private String user;
	private String out;

	/**
	 * Created once when the class loads, from the configured model name. If the factory throws,
	 * the message is printed and the model is null.
	 */
	private static DatabaseModel model = getDatabaseModel(ReadOnlyConfigProperties.DB_MODEL_NAME);

	/**
	 * This is the constructor for class.
     */
	public MetricsGen(String rdUser,Request req) throws InbasketException {
		super(rdUser,req,false);

		parseRequest();
	}

	protected void validateRequest() throws BadParameterException {

	}

	protected void parseRequest() throws BadParameterException {
		String workParam = request.getParameter("WORKUNIT");

		// Only a missing parameter is caught here; an empty string fails the parse and gives
		// "Invalid Work Unit number".
		if (workParam == null) {
			throw new BadParameterException("Work Unit number not specified");
		} else {
			try {
				workunit = Long.parseLong(workParam);
			} catch (Exception e) {
				throw new BadParameterException("Invalid Work Unit number");
			}
		}

		String proParam = request.getParameter("PROCESSID");
		if (proParam == null) {
			proParam = workParam;
		}
		// A PROCESSID that does not parse falls back to the work unit, e.g. PROCESSID=abc with
		// WORKUNIT=42 gives 42.
		try {
			processid = Long.parseLong(proParam);
		} catch (Exception e) {
			processid = workunit;
		}

		out = request.getParameter("OUT");
		if (out == null) {
			// default is HTML
			out = "HTML";
		}

		// Defaults to the requesting user and is passed into the MetricsResult.
		user = request.getParameter("USER");
		if (user == null) {
			user = rdUser;
		}
	}

	public ReqResult getResult() throws RequestException, IOException {

		return getResult(workunit, processid);
	}

	private static DatabaseModel getDatabaseModel(String modelname)
	{
	    try
	    {
	    	return DatabaseModelFactory.getDatabaseModel(modelname);
	    }
	 	catch(Exception e)
	 	{
	    	System.out.println(e.getMessage());
	   		return null;
	 	}
	}

	/**
	 * The result keeps this instance's user even for other ids. A database error is printed and
	 * the entries collected so far are returned.
	 */
	public ReqResult getResult(long workUnitId, long processId) throws IOException {

		MetricsSummaryDetail.Key key = null;
		List summaryDetails = null;
		MetricsResult result = new MetricsResult(user, workUnitId, processId);
		try {
			key = new MetricsSummaryDetail.Key(
			                    new Long(workUnitId),
			                    new Long(processId),null, (MetricsSummaryDetail)null);
			summaryDetails = model.getAllMetricsSummaryRecord(key);
			int size = summaryDetails.size();
			for (int count = 0; count < size; count++) {
				result.addMetricsInfo(populateMetricsInfo((MetricsSummaryDetail) summaryDetails.get(count)));
			}

		} catch (LawsonDBException lde) {
			lde.printStackTrace();
		}
		return result;
	}

	/**
	 * Copies key and body fields one to one. proceedingLogicType must be non-null because toString
	 * is called on it.
	 */
	private MetricsInfo populateMetricsInfo(MetricsSummaryDetail summary) {

		MetricsInfo info = new MetricsInfo();
		info.setWorkUnit(summary.getKey().workUnit);
		info.setProcessId(summary.getKey().processId);
		info.setActivityId(summary.getKey().activityId);
		info.setActionTaken(summary.actionTaken);
		info.setActivityName(summary.activityName);
		info.setActivityType(summary.activityType);
		info.setEndDate(summary.getKey().endDate);
		info.setEndTime(summary.getKey().endTime);
		info.setWorkUnit(summary.getKey().workUnit);
		info.setNodeCaption(summary.nodeCaption);
		info.setProceedingLogicType(summary.proceedingLogicType.toString());
		info.setStartDate(summary.getKey().startDate);
		info.setStartTime(summary.getKey().startTime);
		info.setTask(summary.task);
		info.setId(summary.Id);

		return info;
	}
}
