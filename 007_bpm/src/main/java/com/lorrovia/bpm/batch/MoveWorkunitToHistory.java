/*
 * Runs as a command-line batch job that either archives or purges finished work units, or deletes
 * leftover workflow records whose work unit no longer exists. In move or purge mode, main turns
 * the arguments into filter fields and then calls startMovingWorkunits, which loads the work unit
 * records and passes them to processWorkUnitList. That method filters by status, service, event
 * type and close date, and hands each match to CommonBatchImpl while logging it to a report file.
 * Cleanup mode walks activity and process transaction records in pages of 100 and deletes the
 * orphans. The instance path and the static cleanup path both use the static model.
 */
package com.lorrovia.bpm.batch;

import com.lorrovia.bpm.adapter.sdk.DMEFormatDateString;
import com.lorrovia.bpm.coreutils.ReadOnlyConfigProperties;
import com.lorrovia.bpm.db.model.DatabaseModelFactory;
import com.lorrovia.bpm.db.model.abstracts.DatabaseModel;
import com.lorrovia.bpm.db.model.helper.ActivityDetail;
import com.lorrovia.bpm.db.model.helper.ActivityVariablesDetail;
import com.lorrovia.bpm.db.model.helper.IDetail;
import com.lorrovia.bpm.db.model.helper.LawsonDBException;
import com.lorrovia.bpm.db.model.helper.ProcessLogDetail;
import com.lorrovia.bpm.db.model.helper.ProcessTransactionDetail;
import com.lorrovia.bpm.db.model.helper.QueueDtlDetail;
import com.lorrovia.bpm.db.model.helper.TimerDetail;
import com.lorrovia.bpm.db.model.helper.WorkUnitBDetail;
import java.util.List;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MoveWorkunitToHistory {
	public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/batch/Attic/MoveWorkunitToHistory.java,v 1.1.10.1.2.1 2007/11/28 04:26:11 devuser Exp $";
	private String service = null;
	private String eventType = null;
	private boolean purgeThru = false;
	private DMEFormatDateString processThruDate = null;
	private String processThruTime = "00:00:00";
	private CommonBatchImpl commonBImpl = null;
	private ReportOutputBuffer outputBuffer = null;
	private String outputFileName = "moveWUtoHist.log";
	private DatabaseModel dbModel = null;
	/**
	 * Created once when the class loads and shared by the instance and static methods; it is null
	 * if the factory threw.
	 */
	private static DatabaseModel model = getDatabaseModel(ReadOnlyConfigProperties.DB_MODEL_NAME);
	/**
	 * Set again for each record that reaches the date filter in processWorkUnitList.
	 */
	Date processThruJavaDate;

	public void setService(String service) {
		this.service = service;
	}

	public void setProcessThruDate(DMEFormatDateString processThruDate) {
		this.processThruDate = processThruDate;
	}

	public void setProcessThruTime(String processThruTime) {
		this.processThruTime = processThruTime;
	}

	public void setOutputFileName(String outputFileName) {
		this.outputFileName = outputFileName;
	}

	public void setEventType(String eventType) {
		this.eventType = eventType;
	}

	public void setPurgeThru(boolean purgeThru) {
		this.purgeThru = purgeThru;
	}

	public String getService() {
		return this.service;
	}

	public String getProcessThruTime() {
		return this.processThruTime;
	}

	public String getOutputFileName() {
		return this.outputFileName;
	}

	public DMEFormatDateString getProcessThruDate() {
		return this.processThruDate;
	}

	public String getEventType() {
		return this.eventType;
	}

	public boolean getPurgeThru() {
		return this.purgeThru;
	}

	/**
	 * Uses Date.toString, so the timestamp has the JVM's default format and time zone.
	 */
	public String createDateAndTime() {
		return (new Date()).toString();
	}

	public void startMovingWorkunits() {

		Object keyif = null;
		// Both key parts are null, and this key is what getAllWorkUnitBRecord receives to fetch
		// the records filtered below.
		WorkUnitBDetail.Key workUnitKey = new WorkUnitBDetail.Key(
				(Long) keyif, null);
		commonBImpl = new CommonBatchImpl();
		// The three checked exceptions are printed and handled here, so they never reach the catch
		// in main that exits with status 1.
		try {
			List list = model.getAllWorkUnitBRecord(workUnitKey);
			processWorkUnitList(list);
		} catch (LawsonDBException ex) {
			ex.printStackTrace();
		} catch (IOException ex) {
			ex.printStackTrace();
		} catch (ParseException ex) {
			ex.printStackTrace();
		}
	}

	private void processWorkUnitList(List workUnitList) throws ParseException,
			IOException {
		// A new buffer is created on each call, over the configured output file name.
		outputBuffer = new ReportOutputBuffer(true, this.outputFileName);
		for (int i = 0; i < workUnitList.size(); i++) {
			// A record passes only if its status is 4 or 8, its service and event type match (a
			// null filter field matches everything), and its close date is not after the cutoff.
			// The date filter applies only when a non-empty processThruDate was given.
			WorkUnitBDetail wubRec = (WorkUnitBDetail) workUnitList.get(i);

			/*
			 * Check status 4 is complete and status 8 is cancelled.
			 */
			String wubStatus = wubRec.status.toString();
			// filter by status
			if (wubStatus.equals("4") || wubStatus.equals("8")) {
				// filter by serviceName
				if (service == null || service.equals(wubRec.getKey().Service)) {
					// filter by event type
					if (eventType == null
							|| eventType.equals(wubRec.getKey().eventType)) {
						// filter by date
						if (processThruDate != null
								&& processThruDate.getString().length() > 0) {
							// The pattern is the date's own format plus " HH:mm:ss", so the time
							// text must have that shape. With the default "00:00:00", the cutoff
							// is the start of the given day.
							SimpleDateFormat sdf = new SimpleDateFormat(
									processThruDate.getSimpleDateFormatString()
											+ " HH:mm:ss");
							// The cutoff is parsed again for every record but is the same each
							// time. A ParseException stops the whole run in startMovingWorkunits.
							processThruJavaDate = sdf.parse(processThruDate
									.getString()
									+ " " + processThruTime);
							Date closeDate = IDetail.timeStringsToJavaDate(
									wubRec.closeDate, wubRec.closeTime);
							// Only units closed strictly after the cutoff are skipped, so one
							// closed exactly at the cutoff is processed. With the default time, a
							// unit closed later on the given day is skipped.
							if (processThruJavaDate.before(closeDate))
								continue;
						}

						// filters passed so move or purge WU
						if (purgeThru) {
							// The log line is written before the delete call, so it appears even
							// if the delete then throws.
							outputBuffer.append(createDateAndTime()
									+ "    Purging workunit: "
									+ wubRec.getKey().workUnit.toString());
							outputBuffer.appendNewLine();
							commonBImpl.deleteWorkUnit(wubRec);
						} else {
							outputBuffer.append(createDateAndTime()
									+ "    Moving workunit to history table: "
									+ wubRec.getKey().workUnit.toString());
							outputBuffer.appendNewLine();
							commonBImpl.moveWUToHistory(wubRec);
						}
					}
				}
			}
		}
	}

	// Get the interface to the database model.
	private static DatabaseModel getDatabaseModel(String mName) {
		// Any exception from the factory is reduced to its printed message, and null is returned.
		DatabaseModel dbModel = null;
		// Instantiate the database model to use.
		try {
			dbModel = DatabaseModelFactory.getDatabaseModel(mName);
			return dbModel;
		} catch (Exception e) {
			System.out.println(e.getMessage());
			return null;
		}

	}

	// Cleanup possible orphan records in WFACTIVITY, WFACTVAR, WFWUQUEDTL,
	// WFTIMER, WFPROCLOG and WFPROCTRAN that could be left in the system.
	static void cleanupOrphans() throws LawsonDBException {
		// Activity orphans are cleaned first, then process transaction orphans. Each step prints
		// its own counts.
		System.out.println("Cleaning up orphan records "
				+ (new java.util.Date()).toString());
		cleanupActivityOrphans();
		cleanupProcessTransactionOrphans();
	}

	// Cleanup possible orphan records in WFACTIVITY, WFACTVAR, WFWUQUEDTL,
	// WFTIMER and WFPROCLOG that could be left in the system.
	static void cleanupActivityOrphans() throws LawsonDBException {
		// The all-null key together with a null start key and true makes the first page request.
		// Later pages pass the last key read and false.
		ActivityDetail.Key actKey = new ActivityDetail.Key(null, null, null,
				null);
		List actList = null;
		Long wrkUnitId = null;
		boolean validWrkUnit = false;
		int batchSize = 100;
		int countActivity = 0;
		int countVar = 0;
		int countQueue = 0;
		int countTimer = 0;
		int countProcLog = 0;

		System.out
				.println("Cleaning up orphaned WFACTIVITY, WFACTVAR, WFWUQUEDTL, WFTIMER, and WFPROCLOG records...");
		actList = model.getNextNActivityRecords(actKey, null, batchSize, true);
		while (actList != null && actList.size() > 0) {
			for (int i = 0; i < actList.size(); i++) {
				ActivityDetail activity = (ActivityDetail) actList.get(i);
				// The work unit lookup runs only when the work unit id changes from the previous
				// record, and the result carries across pages. For activities on work units 5, 5,
				// 7, there are two lookups.
				if (null == wrkUnitId
						|| !wrkUnitId.equals(activity.getKey().workUnit)) {
					wrkUnitId = activity.getKey().workUnit;
					WorkUnitBDetail workUnit = model
							.getWorkUnitBRecord(new WorkUnitBDetail.Key(
									wrkUnitId, null));
					if (workUnit != null)
						validWrkUnit = true;
					else
						validWrkUnit = false;
				}
				// An activity counts as orphaned when no work unit record exists for it. Its
				// variables, queue details, timers and process logs, keyed by work unit, process
				// and activity id, are deleted before the activity itself.
				if (!validWrkUnit) {

					// Get any WFACTVAR records for this activity
					// and delete the record.
					ActivityVariablesDetail.Key actVarKey = new ActivityVariablesDetail.Key(
							activity.getKey().workUnit,
							activity.getKey().processId,
							activity.getKey().activityId, null, null);
					List actVarList = model
							.getAllActivityVariablesRecord(actVarKey);
					// A null result list is tolerated by the loop condition and simply yields no
					// deletions.
					for (int j = 0; actVarList != null && j < actVarList.size(); j++) {
						ActivityVariablesDetail actVarRec = (ActivityVariablesDetail) actVarList
								.get(j);

						// Delete the record
						model.deleteActivityVariablesRecord(actVarRec.getKey());

						// Increment the WFACTVAR count
						countVar++;
					}

					// Get any WFWUQUEDTL records for this activity
					// and delete the record.
					QueueDtlDetail.Key queueKey = new QueueDtlDetail.Key(
							activity.getKey().workUnit,
							activity.getKey().processId,
							activity.getKey().activityId, null, null, null);
					List queueList = model.getAllQueueDtlRecord(queueKey);
					for (int j = 0; queueList != null && j < queueList.size(); j++) {
						QueueDtlDetail queueRec = (QueueDtlDetail) queueList
								.get(j);

						// Delete the record
						model.deleteQueueDtlRecord(queueRec.getKey());

						// Increment the WFWUQUEDTL count
						countQueue++;
					}

					// Get any WFTIMER records for this activity
					// and delete the record.
					TimerDetail.Key timerKey = new TimerDetail.Key(
							activity.getKey().workUnit,
							activity.getKey().processId,
							activity.getKey().activityId, null);
					List timerList = model.getAllTimerRecord(timerKey);
					for (int j = 0; timerList != null && j < timerList.size(); j++) {
						TimerDetail timerRec = (TimerDetail) timerList.get(j);

						// Delete the record
						model.deleteTimerRecord(timerRec.getKey());

						// Increment the WFTIMER count
						countTimer++;
					}

					// Get any WFPROCLOG records for this activity
					// and delete the record.
					ProcessLogDetail.Key logKey = new ProcessLogDetail.Key(
							activity.getKey().workUnit,
							activity.getKey().processId,
							activity.getKey().activityId, null, null, null);
					List logList = model.getAllProcessLogRecord(logKey);
					for (int j = 0; logList != null && j < logList.size(); j++) {
						ProcessLogDetail logRec = (ProcessLogDetail) logList
								.get(j);

						// Delete the record
						model.deleteProcessLogRecord(logRec.getKey());

						// Increment the WFPROCLOG count
						countProcLog++;
					}

					// Delete the WFACTIVITY record
					model.deleteActivityRecord(activity.getKey());

					// Increment the WFACTIVITY count
					countActivity++;
				}
			} // end for

			// Get the next list of records, starting after the last one read
			ActivityDetail lastActRec = (ActivityDetail) actList
					.get(actList.size() - 1);
			// The next page starts after the last key of this page, even if that record was just
			// deleted. The loop ends when a page comes back null or empty.
			actList = model.getNextNActivityRecords(actKey,
					lastActRec.getKey(), batchSize, false);
		} // end while

		// Display the results to the command line
		System.out.println("Cleaned up " + countActivity
				+ " orphan WFACTIVITY records and " + countVar
				+ " WFACTVAR records.");
		// The counters total every page of the run, not just the last one.
		System.out.println("Cleaned up " + countQueue
				+ " orphan WFWUQUEDTL records, " + countTimer
				+ " orphan WFTIMER records and " + countProcLog
				+ " WFPROCLOG records");
	}

	// Cleanup possible orphan records in WFPROCTRAN that could be left
	// in the system.
	static void cleanupProcessTransactionOrphans() throws LawsonDBException {
		// Same paging scheme as the activity cleanup, with an all-null key and a batch size of
		// 100.
		ProcessTransactionDetail.Key prcTranKey = new ProcessTransactionDetail.Key(
				null, null, null);
		List prcTranList = null;
		Long wrkUnitId = null;
		boolean validWrkUnit = false;
		int batchSize = 100;
		int countTran = 0;

		System.out.println("Cleaning up orphaned WFPROCTRAN records...");
		prcTranList = model.getNextNProcessTransactionRecords(prcTranKey,
				null, batchSize, true);

		while (prcTranList != null && prcTranList.size() > 0) {
			for (int i = 0; i < prcTranList.size(); i++) {
				ProcessTransactionDetail transaction = (ProcessTransactionDetail) prcTranList
						.get(i);
				// Caches the work unit check while consecutive transactions share an id, so a
				// repeated id costs no extra lookup.
				if (null == wrkUnitId
						|| !wrkUnitId.equals(transaction.getKey().workUnit)) {
					wrkUnitId = transaction.getKey().workUnit;
					WorkUnitBDetail workUnit = model
							.getWorkUnitBRecord(new WorkUnitBDetail.Key(
									wrkUnitId, null));
					if (workUnit != null)
						validWrkUnit = true;
					else
						validWrkUnit = false;
				}
				// Only the transaction record is deleted here. No child records are looked up.
				if (!validWrkUnit) {

					// Delete the WFPROCTRAN record
					model.deleteProcessTransactionRecord(transaction.getKey());

					// Increment the WFPROCTRAN count
					countTran++;
				}
			} // end for

			// Get the next list of records, starting after the last one read
			ProcessTransactionDetail lastTranRec = (ProcessTransactionDetail) prcTranList
					.get(prcTranList.size() - 1);
			// Continues after the last transaction key read, stopping on a null or empty page.
			prcTranList = model.getNextNProcessTransactionRecords(prcTranKey,
					lastTranRec.getKey(), batchSize, false);
		} // end while

		// Display the results to the command line
		System.out.println("Cleaned up " + countTran
				+ " orphan WFPROCTRAN records.");

	}

	public static void main(String[] args) {
		try {
			MoveWorkunitToHistory mthi = new MoveWorkunitToHistory();

			// printUsage(true) calls System.exit, so args[0] is never read when there are no
			// arguments.
			if (args.length <= 0)
				MoveWorkunitToHistory.printUsage(true);

			// The mode word is matched ignoring case. Anything other than move, purge or cleanup
			// prints usage and exits.
			if (args[0].equalsIgnoreCase("move")) {
				mthi.setPurgeThru(false);
			} else if (args[0].equalsIgnoreCase("purge")) {
				mthi.setPurgeThru(true);
			} else if (args[0].equalsIgnoreCase("cleanup")) {
				// Cleanup ignores any further arguments and exits with status 0 once it finishes.
				MoveWorkunitToHistory.cleanupOrphans();
				System.exit(0);
			} else
				MoveWorkunitToHistory.printUsage(true);

			// Each recognised option consumes the next argument as its value. A missing value or
			// an unknown option prints usage and exits with status 1.
			for (int i = 1; i < args.length; i++) {
				String arg = args[i];

				if (arg.equalsIgnoreCase("-outputFileName")) {
					i++;
					if (i >= args.length)
						MoveWorkunitToHistory.printUsage(true);
					mthi.setOutputFileName(args[i]);
				} else if (arg.equalsIgnoreCase("-service")) {
					i++;
					if (i >= args.length)
						MoveWorkunitToHistory.printUsage(true);
					mthi.setService(args[i]);
				} else if (arg.equalsIgnoreCase("-eventType")) {
					i++;
					if (i >= args.length)
						MoveWorkunitToHistory.printUsage(true);
					mthi.setEventType(args[i]);
				} else if (arg.equalsIgnoreCase("-processThruDate")) {
					i++;
					if (i >= args.length)
						MoveWorkunitToHistory.printUsage(true);
					// The date text is wrapped in a DMEFormatDateString, which later supplies both
					// the text and its SimpleDateFormat pattern.
					mthi.setProcessThruDate(new DMEFormatDateString(args[i]));
				} else if (arg.equalsIgnoreCase("-processThruTime")) {
					i++;
					if (i >= args.length)
						MoveWorkunitToHistory.printUsage(true);
					mthi.setProcessThruTime(args[i]);
				} else {
					// The unrecognised argument is echoed before the usage text.
					System.out.println(args[i]);
					MoveWorkunitToHistory.printUsage(true);
				}
			}
			// Runs only after all options are set, since the filters are read from the fields.
			mthi.startMovingWorkunits();
		} catch (Exception e) {
			// Any exception that escapes, including one from cleanup, is printed and ends the
			// process with status 1.
			e.printStackTrace();
			System.exit(1);
		}
	} // end of main

	/**
	 * Every call in this class passes true, so showing usage always ends the process with status
	 * 1.
	 */
	private static void printUsage(boolean exit) {
		System.out.println();
		System.out
				.println("The Usage is: MoveWorkunitToHistory {move|purge|cleanup} [-outputFileName pathname] [-service serviceName] [-eventType evtType] [-processThruDate mm/dd/yyyy [-processThruTime hh:mm:ss]]");
		System.out.println();
		if (exit)
			System.exit(1);
	}

}
