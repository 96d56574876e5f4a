package com.lorrovia.bpm.wfscheduler.util;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Date;

/**
 * This class writes information to the log file.
 */ 
public class LogFile {

	/** Source identifier */
	public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/wfscheduler/util/Attic/LogFile.java,v 1.4.6.1 2006/12/19 18:54:46 devuser Exp $";

	/** The name of the log file */
	private String fileName = null;

	private FileWriter logFileFW = null;
	private BufferedWriter logFileBW = null;
	
	private static LogFile theLF = null;

	static {
		// The single instance and its append-mode writer are set up when the class is initialized.
		// An IOException ends the JVM with status 1.
		try {
			theLF = new LogFile();
			theLF.fileName = getLogFileName();
			theLF.logFileFW = new FileWriter(theLF.fileName, true);
			theLF.logFileBW = new BufferedWriter(theLF.logFileFW); 
		} catch (IOException e) {
			System.err.println("FATAL ERROR! Cannot open log file " + theLF.fileName + "!");
			System.err.println(StackTrace.getTraceAsString(e));
			System.exit(1);
		}
	}

	private LogFile() {
	}

	public synchronized static LogFile getInstance() throws IOException {
		return theLF;
	}	
	
	/** Return the name of the file */
	public static String getLogFileName() throws IOException {
		return WFSProperties.getInstance().getLogFile();
	}

	// Methods
	/** Write out a message */
	public synchronized void logMessage(String message) throws IOException {
		// Each line is flushed to the file once written.
		theLF.logFileBW.write(new Date().toString() + ": " + message);
		theLF.logFileBW.newLine(); 
		theLF.logFileBW.flush();
	}

	protected void finalize() throws Throwable {
		try {
			theLF.logFileFW.close();
			theLF.logFileBW = null;
		} catch (Throwable t) {
		} finally {
			super.finalize();
		}
	}
}
