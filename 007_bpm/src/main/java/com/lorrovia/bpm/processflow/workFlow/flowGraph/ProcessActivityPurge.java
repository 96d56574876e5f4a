/*
 * Deletes the database rows of one process instance, named by a work unit and a process id,
 * through a DatabaseModel shared by the class. purge runs only when the WFCONFIG AUTOPURGE setup
 * value is "y", and it removes activity variable, queue detail, queue message detail and header,
 * timer, process log, queue and activity rows in that order. restartPurge skips that check and
 * removes queue detail, message detail and header, queue, queue task and metrics rows. Each table
 * is read with a key that sets only the two ids, with its other parts null, and each returned row
 * is then deleted by its own key.
 */
package com.lorrovia.bpm.processflow.workFlow.flowGraph;

import com.lorrovia.bpm.coreutils.ReadOnlyConfigProperties;
import com.lorrovia.bpm.db.model.DatabaseModelFactory;
import com.lorrovia.bpm.db.model.abstracts.DatabaseModel;
import com.lorrovia.bpm.db.model.helper.ActivityDetail;
import com.lorrovia.bpm.db.model.helper.ActivityVariablesDetail;
import com.lorrovia.bpm.db.model.helper.LawsonDBException;
import com.lorrovia.bpm.db.model.helper.MetricsDetail;
import com.lorrovia.bpm.db.model.helper.ProcessLogDetail;
import com.lorrovia.bpm.db.model.helper.QueueDetail;
import com.lorrovia.bpm.db.model.helper.QueueDtlDetail;
import com.lorrovia.bpm.db.model.helper.QueueMessageDtlDetail;
import com.lorrovia.bpm.db.model.helper.QueueMessageHeaderDetail;
import com.lorrovia.bpm.db.model.helper.QueueTaskDetail;
import com.lorrovia.bpm.db.model.helper.SetupDetail;
import com.lorrovia.bpm.db.model.helper.TimerDetail;
import java.util.List;

public class ProcessActivityPurge {

	public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/processflow/workFlow/flowGraph/Attic/ProcessActivityPurge.java,v 1.1.10.1.2.2 2009/03/11 11:25:17 asmith Exp $";

	private Long workUnit;
	private Long processId;
	/**
	 * Static and shared by every instance, it is set on first successful load and kept after that;
	 * while it is null, calls through it throw NullPointerException.
	 */
	private static DatabaseModel dbModel;
	
	private static final String WF_CONFIG = "WFCONFIG";
	
	public ProcessActivityPurge(Long workUnit, Long processId) {
		this.workUnit = workUnit;
		this.processId = processId;
		// Loads the shared model unless an earlier instance already did; the return value is not
		// needed because the static field is set.
		getDatabaseModel();
	}
	/**
	 * Looks up the WFCONFIG setup record keyed AUTOPURGE; a missing record, or any value other
	 * than "y" or "Y", gives false.
	 */
	boolean isAutoPurgeOn() throws LawsonDBException {

		SetupDetail.Key sk = new SetupDetail.Key(WF_CONFIG, "AUTOPURGE", null);
		SetupDetail sd = dbModel.getSetupRecord(sk);
		boolean retValue = false;
		if (sd != null && sd.fieldValue.equalsIgnoreCase("y"))
			retValue=true;
			
	return retValue;
	}
	
	public boolean purge() throws LawsonDBException {
		// Returns false without deleting anything, so callers can tell a skipped purge from a
		// finished one.
		if (!isAutoPurgeOn()){
			return false;
		}
		// A LawsonDBException from any read or delete propagates at once, leaving the later tables
		// untouched.
		ActivityVariablesDetail.Key vk = new ActivityVariablesDetail.Key(
				workUnit, processId, null, null, null);
		List activityVariables = dbModel
				.getAllActivityVariablesRecord(vk);
		int size = activityVariables.size();
		for (int i = 0; i < size; i++) {
			dbModel.deleteActivityVariablesRecord(((ActivityVariablesDetail) activityVariables.get(i))
					.getKey());
		}
		
		
		QueueDtlDetail.Key dk = new QueueDtlDetail.Key(workUnit, processId,
				null, null, null, null);
		List qdD = dbModel
				.getAllQueueDtlRecord(dk);
		// s is reused as the row count for each later table.
		int s = qdD.size();
		for (int i = 0; i < s; i++) {
			dbModel.deleteQueueDtlRecord(((QueueDtlDetail) qdD.get(i)).getKey());
		}
		
		
		QueueMessageDtlDetail.Key mdk = new QueueMessageDtlDetail.Key(
				workUnit, processId, null, null, null, null);
		List qmdD = dbModel
				.getAllQueueMessageDtlRecord(mdk);
		s = qmdD.size();
		for (int i = 0; i < s; i++) {
			dbModel.deleteQueueMessageDtlRecord(((QueueMessageDtlDetail) qmdD.get(i)).getKey());
		}

		
		QueueMessageHeaderDetail.Key mhk = new QueueMessageHeaderDetail.Key(
				workUnit, processId, null, null, null);
		List qmhd = dbModel
				.getAllQueueMessageHeaderRecord(mhk);
		s = qmhd.size();
		for (int i = 0; i < s; i++) {
			dbModel.deleteQueueMessageHeaderRecord(((QueueMessageHeaderDetail) qmhd.get(i)).getKey());
		}

		
		TimerDetail.Key tk = new TimerDetail.Key(workUnit, processId, null,
				null);
		List td = dbModel
				.getAllTimerRecord(tk);
		s = td.size();
		for (int i = 0; i < s; i++) {
			dbModel.deleteTimerRecord(((TimerDetail) td.get(i)).getKey());
		}

		
		ProcessLogDetail.Key plk = new ProcessLogDetail.Key(workUnit,
				processId, null, null);
		List pld = dbModel
				.getAllProcessLogRecord(plk);
		s = pld.size();
		for (int i = 0; i < s; i++) {
			dbModel.deleteProcessLogRecord(((ProcessLogDetail) pld.get(i)).getKey());
		}

	
		QueueDetail.Key qk = new QueueDetail.Key(workUnit, processId, null,
				null);
		List qde = dbModel
				.getAllQueueRecord(qk);
		s = qde.size();
		for (int i = 0; i < s; i++) {
			dbModel.deleteQueueRecord(((QueueDetail) qde.get(i)).getKey());
		}

		
		// Activity rows are removed last, after every other table keyed by the same ids.
		ActivityDetail.Key ak = new ActivityDetail.Key(workUnit, processId,
				null, null);
		List ade = dbModel
				.getAllActivityRecord(ak);
		s = ade.size();
		for (int i = 0; i < s; i++) {
			dbModel.deleteActivityRecord(((ActivityDetail) ade.get(i)).getKey());
		}

		// True means every step ran, even if no rows matched.
		return true;
	}
	
	/**
	 * Runs whatever the AUTOPURGE setting is, and returns true whenever no exception is thrown;
	 * activity, variable, timer and process log rows are kept.
	 */
	public boolean restartPurge() throws LawsonDBException {

		QueueDtlDetail.Key dk = new QueueDtlDetail.Key(workUnit, processId,
				null, null, null, null);
		List qdD = dbModel
				.getAllQueueDtlRecord(dk);
		int s = qdD.size();
		for (int i = 0; i < s; i++) {
			dbModel.deleteQueueDtlRecord(((QueueDtlDetail) qdD.get(i)).getKey());
		}
		
		
		QueueMessageDtlDetail.Key mdk = new QueueMessageDtlDetail.Key(
				workUnit, processId, null, null, null, null);
		List qmdD = dbModel
				.getAllQueueMessageDtlRecord(mdk);
		s = qmdD.size();
		for (int i = 0; i < s; i++) {
			dbModel.deleteQueueMessageDtlRecord(((QueueMessageDtlDetail) qmdD.get(i)).getKey());
		}

		
		QueueMessageHeaderDetail.Key mhk = new QueueMessageHeaderDetail.Key(
				workUnit, processId, null, null, null);
		List qmhd = dbModel
				.getAllQueueMessageHeaderRecord(mhk);
		s = qmhd.size();
		for (int i = 0; i < s; i++) {
			dbModel.deleteQueueMessageHeaderRecord(((QueueMessageHeaderDetail) qmhd.get(i)).getKey());
		}


	
		QueueDetail.Key qk = new QueueDetail.Key(workUnit, processId, null,
				null);
		List qde = dbModel
				.getAllQueueRecord(qk);
		s = qde.size();
		for (int i = 0; i < s; i++) {
			dbModel.deleteQueueRecord(((QueueDetail) qde.get(i)).getKey());
		}

		// Queue task and metrics rows are removed only here, not by purge.
		QueueTaskDetail.Key qtdk = new QueueTaskDetail.Key(workUnit, processId,
				null, null, null,  null);
		List qtde = dbModel
				.getAllQueueTaskRecord(qtdk);
		s = qtde.size();
		for (int i = 0; i < s; i++) {
			dbModel.deleteQueueTaskRecord(((QueueTaskDetail) qtde.get(i)).getKey());
		}

		MetricsDetail.Key mk = new MetricsDetail.Key(workUnit, processId,
				null, null, null , null,null);
		List mde = dbModel
				.getAllMetricsRecord(mk);
		s = mde.size();
		for (int i = 0; i < s; i++) {
			dbModel.deleteMetricsRecord(((MetricsDetail) mde.get(i)).getKey());
		}
		
		
		return true;
	}

	/**
	 * Creates the model on first need from the configured model name; an exception is printed and
	 * swallowed, which leaves the field null so the next construction tries again.
	 */
	private static DatabaseModel getDatabaseModel() {
		if (dbModel == null) {
			try {
				dbModel = DatabaseModelFactory
						.getDatabaseModel(ReadOnlyConfigProperties.DB_MODEL_NAME);
			} catch (Exception e) {
				e.printStackTrace();
				dbModel = null;
			}
		}
		return dbModel;
	}
	
	public static void main(String[] args) throws LawsonDBException {

		// Needs exactly two arguments, and otherwise prints the usage line and exits with status
		// -1 before any database access.
		if (args.length != 2) {
			System.out
					.println("Usage: java ProcessActivityPurge <workUnit> <processId>");
			System.exit(-1);
		}
		// Both arguments must parse as longs: "12 345" purges work unit 12, process 345, while a
		// non-numeric argument throws NumberFormatException.
		Long workUnit = new Long(args[0]);
		Long processId = new Long(args[1]);

		ProcessActivityPurge pap = new ProcessActivityPurge(workUnit, processId);
		// Runs only purge, so the printed status is false when auto-purge is off.
		boolean flag = pap.purge();
		System.out.println("Purge done for workUnit " + workUnit
				+ " pruge status = " + flag);
	}

}
