/*
 * Applies one user action to a queued work object and reports the outcome as a result object. The
 * constructor reads the request parameters and validates them. A validation failure is written
 * into the result and flagged, so it is not thrown to the caller. Validation also looks up the
 * first event-server record for the EVT_PFLOW key and keeps its address and port for a later
 * dispatch. getResult then loads the queue record by work unit, process id and activity id, and
 * applies the action through UserActionManager, either as a user-only action or as a task action.
 * It can also store a metrics message, and it dispatches the work object when the manager says no
 * more user actions are awaited, checking WorkObjectLockManager first. takeAction(String,String)
 * runs the same flow for a query-string item by building a fresh request and a nested DoActionGen,
 * and returns its result as XML.
 */
package com.lorrovia.bpm.inbasket.gen;

import com.lorrovia.bpm.database.utils.DbUtils;
import com.lorrovia.bpm.db.model.helper.EventServerDetail;
import com.lorrovia.bpm.db.model.helper.QueueDetail;
import com.lorrovia.bpm.inbasket.result.DoActionResult;
import com.lorrovia.bpm.inbasket.result.ReqResult;
import com.lorrovia.bpm.inbasket.util.BadParameterException;
import com.lorrovia.bpm.inbasket.util.DummyServletRequest;
import com.lorrovia.bpm.inbasket.util.InbasketException;
import com.lorrovia.bpm.inbasket.util.Request;
import com.lorrovia.bpm.inbasket.util.RequestException;
import com.lorrovia.bpm.inbasket.util.WorkObjectLockManager;
import com.lorrovia.bpm.processflow.workFlow.flowGraph.UserActionManager;
import java.util.List;

import java.io.IOException;

public class DoActionGen extends DataGen {

	public String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/inbasket/gen/Attic/DoActionGen.java,v 1.8.6.1.2.6 2007/06/25 19:06:14 devone Exp $";

	/**
	 * Filled by getProcessFlowServerIPAndPort during validation. The port is held as a decimal
	 * string and turned back into an int by getInteger when dispatching.
	 */
	private String ipaddr = "";
	private String port = "";
	private int portInt;
	private String appProdline = "";
	private String task = "";
	private String action = "";
	private String workunit = "";
	/**
	 * Numeric form of WORKUNIT, used as the queue key and for the metrics message record.
	 */
	private long workunitInt;
	private String timeout = "";
	/**
	 * Milliseconds. TIMEOUT is given in seconds, so "45" becomes 45000, and an absent or empty
	 * value gives 30000.
	 */
	private int timeoutInt = 30000;
	private String procesId ="";
	private String activityId = "";
	private DoActionResult result = new DoActionResult();
	/**
	 * Cleared when validation fails, which makes getResult return the error result prepared by the
	 * constructor without touching the queue.
	 */
	private boolean bValidateSuccess = true;
	private static String ACTION_AWAITING = "ACTION_AWAITING";
	private String reason = null;
	private String message = null;

	public DoActionGen( String rdUser,Request req) throws InbasketException {

		this( rdUser, req, false );
	}
	/**
	 * This is the constructor for class.
     */
	public DoActionGen(String rdUser,Request req,boolean toBeFree) throws InbasketException {

		super(rdUser,req,toBeFree);

		parseRequest();
		try {
			validateRequest();
		} catch ( BadParameterException be ) {
			// Only a null WORKUNIT is reported as "-1"; an empty string is copied into the result
			// as is.
			bValidateSuccess = false;
			if (workunit == null ) {
				result.setWorkUnit( "-1" );
			} else {
				result.setWorkUnit( workunit );
			}
			result.setReturnMsg( be.getMessage() );
			result.setMsgType( "Error" );
			result.setResultComplete( true );
		}
	}


	protected void parseRequest() throws BadParameterException {
		appProdline = request.getParameter("APPRODLINE");

		// Task can be NULL, if this is a user action
		task = request.getParameter("TASK");
		action = request.getParameter("ACTION");
		workunit = request.getParameter("WORKUNIT");
		timeout = request.getParameter("TIMEOUT");
		procesId = request.getParameter("PROCID");
		activityId = request.getParameter("ACTID");
		reason = request.getParameter( "REASON" );
		message = request.getParameter("MESSAGE");
	}

	protected void validateRequest() throws BadParameterException {
		// Checks run in a fixed order and stop at the first failure, so a missing ACTION is only
		// reported once WORKUNIT parses and the server lookup succeeds.
		if ((workunit == null) || (workunit.length() == 0)) {
			throw new BadParameterException("WORKUNIT parameter is NULL");
		} else {
			try {
				workunitInt = Long.parseLong( workunit );
			} catch (Exception e) {
				throw new BadParameterException("Invalid WORKUNIT value" + workunit);
			}

			try {
				getProcessFlowServerIPAndPort();
			} catch( Exception e ) {
				// Any lookup failure, including the "not running" case, becomes a validation error
				// carrying the same message.
				throw new BadParameterException( e.getMessage() );
			}

			if ((action == null) || (action.length() == 0)) {
				throw new BadParameterException("ACTION parameter is NULL");
			}

			// Sets the inherited user-only flag that getResult uses to choose between the two
			// UserActionManager calls. The NOT_PART_OF_TASK match here is case-sensitive.
			if (task == null || task.length() == 0 || "NOT_PART_OF_TASK".equals(task)) {
				// This is no task action, handled as action for user only.
				workForUserOnly = true;
			}

			if ((timeout == null) || (timeout.length() == 0)) {
				timeoutInt = 30000;
			} else {
				try {
					// This is int arithmetic, so values above 2147483 seconds wrap around instead
					// of failing.
					timeoutInt = Integer.parseInt(timeout) * 1000;
				} catch (Exception e) {
					throw new BadParameterException("Invalid TIMEOUT value" + timeout);
				}
			}

			// With no PROCID the work unit number also serves as the process id, e.g. WORKUNIT=42
			// gives process id "42".
			if ( (procesId == null) || (procesId.length() == 0)) {
				procesId = workunit;
			}

			if ( (activityId == null) || (activityId.length() == 0)) {
				throw new BadParameterException("ACTIVITY ID parameter is NULL");
			}
		}
	}

	String getAction() {
		return action;
	}

	/**
	 * Uses only the first matching event-server record. Its Long port is stored as text, e.g. 8080
	 * becomes "8080".
	 */
	private void getProcessFlowServerIPAndPort() throws Exception {

		try {
			List records = getDatabaseModel().getAllEventServerRecord(
			            new EventServerDetail.Key (
			                    "EVT_PFLOW",
			                    null,
			                    null,
			                    null,
			                    EventServerDetail.Key.INDEX_SET_3,
			                    null));

			if (records.size() > 0) {
				EventServerDetail detail = (EventServerDetail) records.get(0);
				ipaddr = detail.getKey().ipAddress;
				port = ""+((detail.getKey().port).longValue());
			} else {
				throw new Exception(
				        "Processflow Server not running: " +
				         "ProcessFlow Server should be running to take action");
			}
		} catch (Exception lde) {
			throw lde;
		}
	}


	// This function takes the passed in action from the user
	// and creates the DoActionGen object to do the action.
	public String takeAction(String user,String item) {
		// The item is parsed as request parameters, and RDUSER is set to the given user so the
		// nested object acts for that user. Failures are written into this object's own result and
		// work unit, not the nested one's.
		String ret = "";
		try {
			DummyServletRequest dummyRequest = new DummyServletRequest();
			dummyRequest.parseParameters(item);
			Request req = new Request(dummyRequest.getQueryString());
			req.setParameter("RDUSER",user);

			/* Now, ready to construct Doactiongen object
			 * which is the bo to update the database and dispatch.*/
			DoActionGen doactObj =
			        new DoActionGen(user,req);
			// A nested validation failure does not reach the catch below; it comes back as the
			// nested object's prepared error result.
			ret = ret + doactObj.getResult().toXMLString();

		} catch (Exception e) {
			result.setWorkUnit(workunit);
			result.setReturnMsg(e.getMessage());
			result.setMsgType("Error");
			result.setResultComplete(true);
			ret = ret + result.toXMLString();
		}
		return ret;
	}

	public ReqResult getResult() throws RequestException, IOException {
		if (!bValidateSuccess) {
			return result;
		}

		boolean addMessageFailed = false;
		String msgString = "";

		try {
			// procesId is converted with the inherited getLong. A missing record takes the
			// not-found branch, whose exception is turned into a Warning by the catch.
			QueueDetail workobject = getQueueRecord( new Long(workunitInt), getLong(procesId), activityId );

			if (workobject != null) {
				UserActionManager manager = new UserActionManager(workobject);
				if (workForUserOnly) {
					// this action is from user only
					manager.takeActionForUser(getUser(), getAction(), reason);
				} else {
					manager.takeActionForTaskUser(getUser(), task, getAction(), reason);
				}

				// Any non-null MESSAGE, even an empty one, is stored. The work unit number fills
				// both of the first two arguments. A failure here does not stop the action; it is
				// only appended to the final message.
				if ( message != null ) {
					// add a message to the flowObject for this.
					try {
						DbUtils.addMetricsMessageRecord(
						            new Long(workunitInt),
						            new Long(workunitInt),
						            activityId,
						            rdUser,
						            task,
						            message);
					} catch ( Exception e ) {
						// reported in the result message after the action completes
						addMessageFailed = true;
						msgString = "Unable to add message for user action: " + e.getMessage();
					}
				}

				// Dispatch happens only when the manager reports that no further user action is
				// awaited. Otherwise the action is just recorded and the awaiting message is
				// returned.
				if (manager.needToDispspatchNow()) {
					// If the work object is not free, this returns at once with a Warning. That
					// return skips the completion flag, the work unit and the final unlock set
					// below.
					if ( !WorkObjectLockManager.isWorkObjectFree(
					            workunit,
					            rdUser,
					            DataGen.WORK_OBJECT_LOCK_TIMEOUT) ) {
						result.setReturnMsg("Work Object Already Processed");
						result.setMsgType("Warning");

						return result;
					}
					// ipaddr and port come from the validation-time server lookup, not from a
					// fresh query.
					manager.dispatchWork(getUser(), ipaddr, getInteger(port));
					String strReturn = "Dispatched Work Object " + workunit +
					                   " Action Taken " + manager.getActionTaken();
					result.setMsgType("Success");
					result.setReturnMsg(strReturn);
					WorkObjectLockManager.unlockWorkObject( workunit );
				} else {
					String strReturn = "Action Taken "+ getAction() + " taken for user " +
					                   getUser() + ", More User Action Awaiting for workUnit Dispatch";
					result.setMsgType("Success");
					result.setReturnMsg(strReturn);
				}
			} else {
				throw new Exception("Work Object not found  for workUnit = " +
										workunitInt + "processId = " + procesId + " activtyId = " +
										activityId );

			}
		} catch (Exception e) {
			// Any failure, including a missing work object, is reported as a Warning carrying the
			// exception message, and the result is still completed below.
			e.printStackTrace();
			result.setMsgType("Warning");

			result.setReturnMsg(e.getMessage());
		}

		// The note follows the main message, e.g. "Dispatched Work Object 42 Action Taken X Unable
		// to add message for user action: ...".
		if (addMessageFailed && msgString.length() > 0) {
			result.setReturnMsg(result.getReturnMsg() + " " + msgString);
		}
		result.setResultComplete(true);
		result.setWorkUnit(workunit);
		// Runs on every path that reaches the end, including after the unlock in the dispatch
		// branch and after a caught exception.
		WorkObjectLockManager.unlockWorkObject( workunit );
		return result;
	}

	/**
	 * The key's fourth part is left null, so the record is found by work unit, process id and
	 * activity id.
	 */
	private static QueueDetail getQueueRecord(Long wunum,
			Long procid, String actid ) throws Exception{
		QueueDetail.Key workobjectkey =
			new QueueDetail.Key(wunum, procid, actid,
				    null);
		return getDatabaseModel().getQueueRecord(workobjectkey);
	}

	/**
	 * Takes the given action for the user on the work object and
	 * dispatches it when no further user action is awaited.
	 */
	private static void takeActionForUser(Long wunum,
			Long procid, String actid, String action, String user,
			String reason ) throws Exception {

		try {
			QueueDetail workobject =
			        getQueueRecord(wunum, procid, actid );

			if (workobject == null) {
				throw new Exception(
				    "Work Object not found  for workUnit = " +
					wunum.toString() + "processId = " + procid.toString() + " activtyId = " +
					actid  );
			}
			UserActionManager manager = new UserActionManager(workobject);
			manager.takeActionForUser(user, action, reason);
			// If no event-server record exists, dispatchWork is skipped silently, but the lock
			// check below still runs.
			if (manager.needToDispspatchNow()) {
				// Need to dispatch as well.
				List records = getDatabaseModel().getAllEventServerRecord(
				            new EventServerDetail.Key (
				                    "EVT_PFLOW",
				                    null,
				                    null,
				                    null,
				                    EventServerDetail.Key.INDEX_SET_3,
				                    null));
				if (records.size() > 0) {
					EventServerDetail detail = (EventServerDetail) records.get(0);
					manager.dispatchWork(user,detail.getKey().ipAddress,detail.getKey().port.intValue());
				}

				// take a lock so the other threads for parallel do, does not do this.
				if ( !WorkObjectLockManager.isWorkObjectFree(
				            wunum.toString(),
				            user,
				            DataGen.WORK_OBJECT_LOCK_TIMEOUT)) {
					// The caller gets this exception when the lock check fails; otherwise the work
					// object is unlocked straight away.
					throw new Exception("Work Object Already Processed");
				}
				WorkObjectLockManager.unlockWorkObject( wunum.toString() );
			}

		} catch (Exception e) {
			throw e;
		}
	}

	private static void takeAction(Long wunum,
			Long procid, String actid,String action, String task, String user,
			String reason
	                       ) throws Exception {

		try {
			QueueDetail workobject =
			        getQueueRecord(wunum, procid, actid );

			if (workobject == null) {
				throw new Exception(
				    "Work Object not found  for workUnit = " +
					wunum.toString() + "processId = " + procid.toString() + " activtyId = " +
					actid  );
			}
			UserActionManager manager = new UserActionManager(workobject);
			// task must be non-null here. Unlike validateRequest, this match ignores case and does
			// not treat an empty task as user-only.
			if (task.equalsIgnoreCase("NOT_PART_OF_TASK")) {
				manager.takeActionForUser(user, action, reason);
			} else {
				manager.takeActionForTaskUser(user, task, action, reason);
			}
			if (manager.needToDispspatchNow()) {
				// Need to dispatch as well.
				List records = getDatabaseModel().getAllEventServerRecord(
				            new EventServerDetail.Key (
				                    "EVT_PFLOW",
				                    null,
				                    null,
				                    null,
				                    EventServerDetail.Key.INDEX_SET_3,
				                    null));
				if (records.size() > 0) {
					EventServerDetail detail = (EventServerDetail) records.get(0);
					manager.dispatchWork(user,detail.getKey().ipAddress,detail.getKey().port.intValue());
				}

				// take a lock so the other threads for parallel do, does not do this.
				if ( !WorkObjectLockManager.isWorkObjectFree(
				            wunum.toString(),
				            user,
				            DataGen.WORK_OBJECT_LOCK_TIMEOUT)) {
					throw new Exception("Work Object Already Processed");
				}
				WorkObjectLockManager.unlockWorkObject( wunum.toString() );

			}

		} catch (Exception e) {
			throw e;
		}
	}
}
