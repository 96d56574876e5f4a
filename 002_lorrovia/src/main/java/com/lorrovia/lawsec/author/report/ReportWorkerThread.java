/*
 * Runs one report on its own thread: the report first writes its data as XML files, then each XML
 * file is converted into every requested format, and each format's converted files are merged into
 * one file. After all formats succeed, the report is marked complete, its XML and format working
 * directories are deleted, and any report publisher is notified. Every failure records a message
 * with reportError, calls cleanup and returns at once. The error flag and message are shared
 * between reportError, resetError, getErrorMsg and cleanup.
 */
package com.lorrovia.lawsec.author.report;

import com.lorrovia.lawsec.author.report.util.ReportMerger;
import com.lorrovia.lawsec.util.LSLogger;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.logging.Logger;

/**
 * This class take care of running report as a separate threads
 */
public class ReportWorkerThread extends Thread {

	/**
	 * The report to run; it supplies the XML files, format list, id and output paths used by run.
	 */
	private Report report = null;

	/**
	 * Set by reportError; while it is false, getErrorMsg returns null even if a message was
	 * stored.
	 */
	private boolean _error = false;

	private String _errorMsg = null;

	/**
	 * Clears both error fields; it always returns true.
	 */
	public boolean resetError() {
		_error = false;
		_errorMsg = null;
		return true;
	}

	public void reportError(String newErrorMsg) {
		_error = true;
		_errorMsg = newErrorMsg;
	}

	public String getErrorMsg() {
		if (_error)
			return _errorMsg;
		else
			return null;
	}

	public ReportWorkerThread(Report report) {
		super();
		this.report = report;
	}
	
	/**
	 * This method will call generateReport() from the report object passed as
	 * parameters of the constructor,
	 * then convert the generated XML files into each requested format
	 * and merge the converted files into one file per format.
	 */
	 @Override
	 public void run() {

		Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.author.report");
		String xml = "";
		ArrayList listOfFiles = null;
		
		if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null)) {
			LSLogger.log(myLogger, LSLogger.INFO, "com.lorrovia.lawsec.author.report.ReportWorkerThread", "run", null, null,
					"START: process=start run method, class=ReportWorkThread, timeSpan = "
							+ System.currentTimeMillis());
		}
		// Generate report in XML
		listOfFiles = report.generateReport();
		// A null list is treated as a failed generation. No format conversion is attempted, and
		// cleanup marks the report unfinished.
		if (listOfFiles == null) {
			reportError("Error while generating report");
			cleanup();
			return;
		}

		// Retrieve class/format array from report
		Class[] formatClass = ReportMgr.getFormatClassForType(report.getFormatList());

		// A null class array is treated as a failure, so the report is not converted.
		if (formatClass == null) {
			reportError("Error while creating format Class array");
			cleanup();
			return;
		}

		ReportFormat repFormat = null;
		byte[] formatStr = null;
		boolean stored = false;
		boolean done = false;
		String fileName = null;
		String formatDisplayName = null;
		String formatExtension = null;

		for (int i = 0; i < formatClass.length; i++) {
			try {
				// Each format class is created by reflection, so it needs an accessible
				// no-argument constructor. Any reflection error falls through to the catch below
				// and aborts the whole run.
				repFormat = (ReportFormat) formatClass[i].newInstance();
				// DISPLAY_NAME and EXTENSION must be public static fields on the format class.
				// get(null) reads them as statics, and a missing field throws into the catch.
				formatDisplayName = repFormat.getClass().getField("DISPLAY_NAME").get(null)+"";
				formatExtension = repFormat.getClass().getField("EXTENSION").get(null)+"";
				Iterator iter = listOfFiles.iterator();
				int count = 0;
				int fileListSize = listOfFiles.size();
				if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null)) {
					LSLogger.log(myLogger, LSLogger.INFO, "com.lorrovia.lawsec.author.report.ReportWorkerThread", "run",
							null, null, "fileListSize= "+ fileListSize);
				}
				// Holds one output path per XML file, filled at index count in the same order as
				// the iterator.
				String[] pdfFileNames = new String[fileListSize];
				boolean pass = false;
				while(iter.hasNext()) {
					 String absPath = (String)iter.next();
					 // Converted files are numbered per XML file. For example, id R1 with
					 // extension pdf gives R1_0.pdf, R1_1.pdf and so on.
					 fileName = report.getId() + "_" + count + "." + formatExtension;
					 pdfFileNames[count] = report.getAbsPathFormatFile()+ File.separator + fileName;
					// Transform to format
					if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null)) {
						LSLogger.log(myLogger, LSLogger.INFO, "com.lorrovia.lawsec.author.report.ReportWorkerThread",
								"run", null, null,
								"START: process=transform to " + formatExtension
										+ ", class=ReportWorkThread, timeSpan= "
										+ System.currentTimeMillis());
					}
					// A false result aborts the whole run, including formats not yet processed.
					stored = repFormat.xmlToFormat(absPath,pdfFileNames[count]);
					if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null)) {
						LSLogger.log(myLogger, LSLogger.INFO, "com.lorrovia.lawsec.author.report.ReportWorkerThread",
								"run", null, null,
								"END: process=transform to " + formatExtension
										+ ", class=ReportWorkThread, timeSpan= "
										+ System.currentTimeMillis());
					}
					if (!stored) {
						reportError("Error while storing " + fileName);
						cleanup();
						return;
					}
					count ++;
				}
				// With no XML files, nothing is merged for this format.
				if(fileListSize > 0){
					// Merge the converted files
					ReportMerger repMerger = repFormat.getReportMerger();
					if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null)) {
						LSLogger.log(myLogger, LSLogger.INFO, "com.lorrovia.lawsec.author.report.ReportWorkerThread",
								"run", null, null,
								"START: process=merge all " + formatExtension
										+ ", class=ReportWorkThread, timeSpan="
										+ System.currentTimeMillis());
					}
					
					// Merge report from a list of files to 1 file
					fileName = report.getId() + "." + formatExtension;
					// Writes the merged result as id.extension, for example R1.pdf, in the format
					// directory, using the files the format object reports as processed.
					ReportMgr.mergeReports(repFormat.getFilesToProcess(),repMerger, fileName, report.getAbsPathFormatFile());
					
					if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null)) {
						LSLogger.log(myLogger, LSLogger.INFO, "com.lorrovia.lawsec.author.report.ReportWorkerThread",
								"run", null, null,
								"END: process=merge all " + formatExtension
										+ ", class=ReportWorkThread, timeSpan="
										+ System.currentTimeMillis());
					}
				}
				
			} catch (Exception e) {
				if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null)) {
					LSLogger.log(myLogger, LSLogger.SEVERE, "com.lorrovia.lawsec.author.report.ReportWorkerThread", "run",
							null, null, e);
				}
				// Any exception from creating, converting or merging is reported under this one
				// message, which names the format at index i.
				reportError("Error while trying to use reflection on "
						+ report.getFormatList()[i]);
				cleanup();
				if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null)) {
					LSLogger.log(myLogger, LSLogger.INFO, "com.lorrovia.lawsec.author.report.ReportWorkerThread", "run",
							null, null,
							"END: process=end run method, class=ReportWorkThread, timeSpan ="
									+ System.currentTimeMillis());
				}
				return;
			}
		}

		// The complete status is set only after every format has been converted and merged.
		done = ReportMgr.updateReportStatus(report.getId(), ReportMgr.STATUS_COMPLETE);

		// If the status update fails, the working directories are kept and cleanup marks the
		// report unfinished.
		if (!done) {
			reportError("Error while updating status of report " + report.getId());
			cleanup();
			if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null)) {
				LSLogger.log(myLogger, LSLogger.INFO, "com.lorrovia.lawsec.author.report.ReportWorkerThread", "run", null,
						null,
						"END: process=end run method, class=ReportWorkThread, timeSpan ="
								+ System.currentTimeMillis());
			}
			return;
		}
		// Delete xml directory iff all goes well
		ReportMgr.deleteDir(new File(report.getAbsPathXMLFile()), true);
		// Delete format directory iff all goes well
		ReportMgr.deleteDir(new File(report.getAbsPathFormatFile()), true);
		
		if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null)) {
			LSLogger.log(myLogger, LSLogger.INFO, "com.lorrovia.lawsec.author.report.ReportWorkerThread", "run", null,
					null,
					"END: process=end run method, class=ReportWorkThread, timeSpan ="
							+ System.currentTimeMillis());
		}
		/*notify the observer*/
		ReportProcessPublisher reportPublisher = ReportMgr.getReportPublisher();
		// Observers are notified only on this success path, because every failure path has already
		// returned.
		if (reportPublisher != null){
			reportPublisher.notifyObservers();
		}
		
	}	

	/**
	 * Clean Up code executed during a Report generation when an error has occurred
	 */
	private void cleanup() {

		Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.author.report");
		boolean deleteOK = true;
		boolean updateStatusOK = true;

		// Cleanup acts only when an error message is set. Every caller in run sets one through
		// reportError first.
		if (this.getErrorMsg() != null) {
			if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null))
				//Log an error and delete any artifact of this report
				LSLogger.log(myLogger, LSLogger.SEVERE, "com.lorrovia.lawsec.author.report.ReportWorkerThread", "run",
						null, null,
						"Error reported during run: " 
						+ this.getErrorMsg() + "\n" 
						+ "Will try to delete Report content and update status");
			// Deletes the report's content, then records the unfinished status. Both results are
			// logged but do not change the outcome.
			deleteOK = ReportMgr.deleteReportContent(this.report.getId());
			updateStatusOK = ReportMgr.updateReportStatus(this.report.getId(), ReportMgr.STATUS_UNFINISHED);
			if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null))
				//Log the results of the delete and the status update
				LSLogger.log(myLogger, LSLogger.SEVERE, "com.lorrovia.lawsec.author.report.ReportWorkerThread", "run",
						null, null,
						"Report cleanup content result:" + deleteOK + 
						" Report update content result:" + updateStatusOK);
		}
	}
}
