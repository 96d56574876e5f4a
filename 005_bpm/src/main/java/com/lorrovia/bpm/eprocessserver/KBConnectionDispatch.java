/*
 * Restarts a process instance at a named activity, either as a Runnable on its own thread or
 * through the public reStartProcess methods. run calls dispatch, which picks the file-based
 * restart when no connection was given and the connection-and-XML restart otherwise. Both restart
 * paths first call getUAAndActivityVariables. It gathers the activity's stored variables plus the
 * user-action history back to the nearest START or RESUME record, and the list goes to a new
 * ProcessFlowEngine. When the flow file is missing, the work unit's status is set to 3 instead of
 * restarting.
 */
package com.lorrovia.bpm.eprocessserver;

import com.lorrovia.bpm.coreutils.NameValueObject;
import com.lorrovia.bpm.coreutils.ReadOnlyConfigProperties;
import com.lorrovia.bpm.coreutils.ServerProperties;
import com.lorrovia.bpm.database.utils.DbUtils;
import com.lorrovia.bpm.db.model.DatabaseModelFactory;
import com.lorrovia.bpm.db.model.abstracts.Activity;
import com.lorrovia.bpm.db.model.abstracts.DatabaseModel;
import com.lorrovia.bpm.db.model.abstracts.Metrics;
import com.lorrovia.bpm.db.model.abstracts.WorkUnitB;
import com.lorrovia.bpm.db.model.helper.ActivityDetail;
import com.lorrovia.bpm.db.model.helper.MetricsDetail;
import com.lorrovia.bpm.db.model.helper.WorkUnitBDetail;
import com.lorrovia.bpm.netutils.Connection;
import com.lorrovia.bpm.pfengine.ProcessFlowEngine;
import com.lorrovia.bpm.processflow.workFlow.flowGraph.ProcessActivityPurge;
import com.lorrovia.bpm.processflow.workFlow.flowGraph.UserActionManager;
import java.util.List;

import java.io.File;
import java.io.Serializable;
import java.util.Vector;

/**
 * Allows a layer of abstraction between incoming requests and the
 * handling of those request
 */
public class KBConnectionDispatch implements Cloneable, Runnable, Serializable
{
	public String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/eprocessserver/Attic/KBConnectionDispatch.java,v 1.7.6.1.2.6 2009/06/18 06:00:38 devuser1 Exp $";

	/**
	 * Work unit number as a decimal string; it is parsed with new Long, so a non-numeric value
	 * makes the restart throw NumberFormatException.
	 */
	String won;
	String processId;
	String processName;
	String activityId;
	String activityName;
	String action;
	String xml;
	/**
	 * Holds the value returned by params.clone() in the constructors, not the caller's object;
	 * every ProcessFlowEngine built here receives it.
	 */
	ConfigEngine params;
	/**
	 * Stays null with the seven-argument constructor, which is what makes dispatch choose the
	 * file-based restart.
	 */
	Connection connection = null;

	/**
	 * Creates a dispatcher that restarts a process from its flow file.
	 */
	public KBConnectionDispatch(String won, String processId, String processName, String activityId, String activityName, String action, ConfigEngine params) {
		this.won = won;
		this.processId = processId;
		this.processName = processName;
		this.activityId  = activityId;
		this.activityName = activityName;
		this.action = action;
		// A null params throws NullPointerException here, so the dispatcher is never built.
		this.params = (ConfigEngine) params.clone();
	}
	/**
	 * Builds a dispatcher for the restart that runs against an open connection, taking the flow
	 * definition from xml rather than from a flow file.
	 */
	public KBConnectionDispatch(String won, String processId, String processName, String activityId, String activityName, String action, ConfigEngine params, Connection connection, String xml) {
		this.won = won;
		this.processId = processId;
		this.processName = processName;
		this.activityId  = activityId;
		this.activityName = activityName;
		this.action = action;
		this.params = (ConfigEngine) params.clone();
		this.connection = connection;
		this.xml = xml;
	}
	/**
	 * Thread run method, dispatches the restart.
	 */
	public void run() {
		// Exceptions are printed and dropped, so a thread running this dispatcher ends normally
		// even when the restart fails.
		try {
		dispatch();
		}
		catch(Exception e) {
		                                        e.printStackTrace();
		}

	}/** run()*/


	/**
	 * Handles the dispatching the queries
	 */
	private boolean dispatch() {
		// True only when the chosen reStartProcess returned without throwing; its own boolean
		// result is ignored.
		boolean retVal = false;
		try {

			if(connection == null)
			{
				reStartProcess(won, processId, processName, activityId, activityName, action);
			}
			else
			{
				reStartProcess(won, processId, processName, activityId, activityName, action, connection, xml);
			}
			retVal = true;
		}
		catch(Exception e) {
			e.printStackTrace();
		}

		return retVal;
	}//dispatch()

	/** Updates the work unit status and purges its activities for statuses 4 and 8.
	 */

	private static boolean setWUStatus(String wun, int wustatus) {

		// Any exception from parsing wun, the update or the purge is printed and turned into a
		// false result; callers never see it thrown.
		boolean retVal = true;

		try
		{
			Long wunLong = new Long(wun);

			WorkUnitB workUnitB = (WorkUnitB) DatabaseModelFactory.getDatabaseModel(ReadOnlyConfigProperties.DB_MODEL_NAME);
			WorkUnitBDetail workUnitBDetailSet = new WorkUnitBDetail();
			// Only status is assigned on this detail before it is passed to changeWorkUnitBRecord.
			workUnitBDetailSet.status    = new Integer(wustatus);

			WorkUnitBDetail.Key workUnitBKey = new WorkUnitBDetail.Key(wunLong, workUnitBDetailSet);

			workUnitB.changeWorkUnitBRecord(workUnitBDetailSet);

			// Statuses 4 and 8 also run ProcessActivityPurge, with the work unit number as both
			// constructor arguments; any other status, such as the 3 set by reStartProcess, only
			// updates the record.
			if(wustatus == 4 ||
			   wustatus == 8) {
				ProcessActivityPurge processActivityPurge = new ProcessActivityPurge(wunLong,wunLong);
				processActivityPurge.purge();
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			retVal = false;
		}

		return retVal;

	}


	/** Method to reStart the process
	 */
	public boolean reStartProcess(String won, String processId, String processName, String activityId, String activityName, String action) throws Exception
	{
		// Stays false on every path, so callers learn of failure only through thrown exceptions.
		boolean retVal = false;

		// construct parameters for ProcessFlowEngine
		String sServerFlowFile = ServerProperties.FLOW_PATH;
		String fileSep = System.getProperty("file.separator");
		// Example: with FLOW_PATH "/opt/flows", a "/" separator and processName "Order", the file
		// checked and loaded is /opt/flows/Order.xml.
		String sFlowFile = sServerFlowFile + fileSep + processName + ".xml";

		File fProcessFlowFile = new File(sFlowFile);
		ProcessFlowEngine procEngine;
		if(fProcessFlowFile.exists())
		{
			try                                                                                                                              {
				// start the process

				Vector v = getUAAndActivityVariables(won,processId,activityId,action);

				try {
				// A new engine is built for each restart from this dispatcher's params, and the
				// reference is dropped once reStartProcessAt returns.
				procEngine = new ProcessFlowEngine(params);
				procEngine.reStartProcessAt(activityName, sFlowFile, v);
				procEngine = null;
	                   } catch(Exception e){ throw e; }
			}
			catch ( Exception e )
			{
				throw e;
			}
		}
		else
		{
			String message = "File does not exist, updating wun=" + won + " status to CANCELLATION_COMPLETED";
			// A missing flow file is not an error for the caller: the work unit gets status 3, no
			// purge runs, and the method returns normally; a failed update is only printed.
			setWUStatus(won, 3);
		}

		return retVal;

	} //reStartProcess(....)


	/**
	 * Builds the list handed to reStartProcessAt: the activity's stored variables, seven fixed
	 * name-value entries for the request and work unit, and four array-valued entries for each UA
	 * or HRUA activity between the restart activity and the nearest earlier START or RESUME
	 * record. Throws if a lookup fails or the activity record is missing.
	 */
	private Vector getUAAndActivityVariables(String won, String processId, String activityId, String action) throws Exception {
		DatabaseModel dbModel = DatabaseModelFactory.getDatabaseModel(ReadOnlyConfigProperties.DB_MODEL_NAME);
		List activityRecordList = null;
		ActivityDetail activityRecord = null;
		ActivityDetail.Key activityRecordKey = null;
		boolean startFound = false;
		// Batch size for getPreviousNActivityRecords; history is read 100 records at a time until
		// a START or RESUME record turns up or a batch comes back empty.
		int activityCount = 100;

		// Parsed from the instance field won, while the variable, activity and metrics lookups
		// below use the won parameter.
		Long  workUnitLong = new Long(this.won);
		Vector uaAndActivityVars = null;


		WorkUnitBDetail workUnitBDetail = null;
		WorkUnitBDetail.Key workUnitBKey = new WorkUnitBDetail.Key(workUnitLong, workUnitBDetail);

		// If getWorkUnitBRecord returns null, the next line throws NullPointerException to the
		// caller.
		workUnitBDetail = ((WorkUnitB)dbModel).getWorkUnitBRecord(workUnitBKey);

		String sCategory = workUnitBDetail.category;
		String sCategoryValue = workUnitBDetail.categoryValue;
		String sAppsKey   = workUnitBDetail.getKey().objectName;
		String sAppsValue = workUnitBDetail.getKey().keyString;

		// The vector returned by DbUtils is extended in place, so the entries below follow the
		// stored activity variables.
		uaAndActivityVars = DbUtils.getActivityVariablesFromDb(new Long(won),new Long(processId),activityId);

		uaAndActivityVars.addElement(new NameValueObject("oAction", action));
		uaAndActivityVars.addElement(new NameValueObject("oWorkUnit", won));
		uaAndActivityVars.addElement(new NameValueObject("oProcessId", processId));
		uaAndActivityVars.addElement(new NameValueObject("oActivityId", activityId));
		uaAndActivityVars.addElement(new NameValueObject("oCatKey", sCategory));
		uaAndActivityVars.addElement(new NameValueObject("appsKey", sAppsKey));
		uaAndActivityVars.addElement(new NameValueObject("appsValue", sAppsValue));




                //need to get user actions variables
		activityRecord = ((Activity)dbModel).getActivityRecord(new ActivityDetail.Key(new Long(won), new Long(processId), activityId, null));
		// The record found here is also the anchor from which earlier records are paged.
		if(activityRecord == null)
			throw(new Exception("ActivityId " + activityId + " not found."));

		// Only work unit and process are set, so each page is limited to this work unit's
		// activities of this process.
		activityRecordKey = new ActivityDetail.Key(new Long(won), new Long(processId), null, null, null);
		activityRecordList = ((Activity)dbModel).getPreviousNActivityRecords(activityRecordKey, activityRecord.getKey(),  activityCount, true);

		while(!startFound && activityRecordList.size() > 0)
		{
			// Walks each batch from its last element toward the first and stops at the first START
			// or RESUME record. Example: in a 100-record batch with START at index 40, indices 99
			// down to 40 are examined, then the outer loop ends.
			for(int i = activityRecordList.size() - 1; i >= 0 && !startFound; i--)
			{
				activityRecord = (ActivityDetail)activityRecordList.get(i);
				// A START or RESUME record ends the walk but still reaches the check below; its
				// type cannot match UA or HRUA, so it adds no entries.
				if(activityRecord.type.equals("START") || activityRecord.type.equals("RESUME"))
					startFound = true;

                                       //create User action and message fields for variable list
                                       if( activityRecord.type.equals("UA") || activityRecord.type.equals("HRUA"))
                                       {
						Vector userIdVector = new Vector();
						Vector operationVector = new Vector();
						Vector commentVector = new Vector();
						Vector messageVector = new Vector();
						MetricsDetail allMetricsDetail[] = null;
						// Loads the QUEUE_METRICS_ACTION_TAKEN metrics of this user-action
						// activity; each record adds one user id, operation and comment, in the
						// order returned.
						allMetricsDetail = (MetricsDetail[])((Metrics)dbModel).getAllMetricsRecord(new MetricsDetail.Key(new Long(won), new Long(processId), activityRecord.getKey().activityId, UserActionManager.QUEUE_METRICS_ACTION_TAKEN, (String)null, (String)null, (MetricsDetail)null)).toArray(new MetricsDetail[0	]);
						for(int p = 0; p<allMetricsDetail.length; p++) {
							userIdVector.addElement(allMetricsDetail[p].getKey().Id);
							operationVector.addElement(allMetricsDetail[p].getKey().operation);
							commentVector.addElement(allMetricsDetail[p].comment);
							try {
									messageVector.addElement(DbUtils.getMetricsMessage(new Long(won), new Long(processId), activityRecord.getKey().activityId, allMetricsDetail[p].getKey().Id ,allMetricsDetail[p].getKey().task));
								}
								catch (Exception e) {
									// A message lookup that throws is logged and skipped, so the
									// messages array can be shorter than the users, actions and
									// reasons arrays, and its positions then no longer match
									// theirs.
									System.out.println("Unable to get User action metrics message: " + e.getMessage());
								}
						}

											// Each entry is named after the activity plus a
											// suffix; its string value is the vector's toString
											// form, such as "[u1, u2]", and its object value holds
											// the same items as a String array.
											NameValueObject tmpUserId = new NameValueObject(activityRecord.name + "_users", userIdVector.toString(), 7);
											tmpUserId.setFieldValueObject(userIdVector.toArray(new String[0]));

											NameValueObject tmpAction = new NameValueObject(activityRecord.name + "_actions", operationVector.toString(), 7);
											tmpAction.setFieldValueObject(operationVector.toArray(new String[0]));

											NameValueObject tmpComment = new NameValueObject(activityRecord.name + "_reasons", commentVector.toString(), 7);
											tmpComment.setFieldValueObject(commentVector.toArray(new String[0]));

											NameValueObject tmpMessage = new NameValueObject(activityRecord.name + "_messages", messageVector.toString(), 7);
											tmpMessage.setFieldValueObject(messageVector.toArray(new String[0]));

											uaAndActivityVars.addElement(tmpUserId);
											uaAndActivityVars.addElement(tmpAction);
											uaAndActivityVars.addElement(tmpComment);
											uaAndActivityVars.addElement(tmpMessage);

					}

			}//for (int i = activityRecordList.size() - 1; i >= 0 && startFound == false; i--)


			//get the next batch of earlier records from the db
			activityRecordList = ((Activity)dbModel).getPreviousNActivityRecords(activityRecordKey, activityRecord.getKey(),  activityCount, false);

		}//while(startFound == false && activityRecordList.size() > 0)

		return uaAndActivityVars;
	}




	/** Method to reStart the process using the dispatcher's connection and xml
	 */
	public boolean reStartProcess(String won, String processId, String processName, String activityId, String activityName, String action, Connection connection, String xml) throws Exception
	{
		boolean retVal = false;

		ProcessFlowEngine procEngine;
		try                                                                                                                              {
				// start the process

				Vector v = getUAAndActivityVariables(won,processId,activityId,action);
				// Uses the instance fields connection and xml, not the matching parameters, and
				// passes the XML text itself where the file-based restart passes a file path.
				procEngine = new ProcessFlowEngine(params,this.connection,"");
				procEngine.reStartProcessAt(activityName, this.xml, v);
				procEngine = null;

		}
		catch ( Exception e )
		{
			throw e;
		}

		return retVal;

	} //reStartProcess(....)



	/**
	 * Same status update, purge for statuses 4 and 8, and false-on-exception result as the static
	 * two-argument version.
	 */
	private boolean setWUStatus(String wun, int wustatus, String appsValue) {

		boolean retVal = true;

		try
		{
			Long wunLong = new Long(wun);

			WorkUnitB workUnitB = (WorkUnitB) DatabaseModelFactory.getDatabaseModel(ReadOnlyConfigProperties.DB_MODEL_NAME);
			WorkUnitBDetail workUnitBDetailSet = new WorkUnitBDetail();
			workUnitBDetailSet.status    = new Integer(wustatus);

			WorkUnitBDetail.Key workUnitBKey = new WorkUnitBDetail.Key(wunLong, workUnitBDetailSet);

			workUnitB.changeWorkUnitBRecord(workUnitBDetailSet);

			if(wustatus == 4 ||wustatus == 8) {
				ProcessActivityPurge processActivityPurge = new ProcessActivityPurge(wunLong,wunLong);
				processActivityPurge.purge();
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			retVal = false;
		}

		return retVal;
}





}// class KBConnectionDispatch
