package com.lorrovia.bpm.wfscheduler.util;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

/**
 * The <b>Log</b> class is used to write errors and accesses to file. The class is implemented as
 * a 'singleton' with a private constructor. The 'getInstance()'
 * method is publicly exposed to obtain a reference to the Log - either by instantiating it or using an
 * existing reference.
 * <br><br>
 * The following <b>sample usage</b> illustrates usage of the class (compiles, runs and writes out to file): 
 * 
 * <br><br>
 * <pre>
 * public final class Test {
 * 
 *	public static void main(String[] args) {
 *
 *		Random random = new Random();
 *		Log instance = Log.getInstance();
 *	
 *		for (int i = 0; i < 10000; i++) {
 *			try {
 *				Log.logMessage(Log.ACCESS, "Store this random number " + random.nextInt());
 *				Log.logMessage(Log.ERROR, "Store this random number " + random.nextInt());
 *			} catch (IOException ioe) {
 *				System.err.println(ioe.getMessage());
 *			}
 *		}
 *		
 *		try {
 *			instance.closeLog();
 *		} catch (Throwable ioe) {
 *			System.err.println(ioe.getMessage());
 *			ioe.printStackTrace();
 *		}
 *
 *	}
 *
 * }
 * </pre>
 */
public class Log {

	/** Source identifier */
	public String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/wfscheduler/util/Attic/Log.java,v 1.4.6.1 2006/12/19 18:54:46 devuser Exp $";

	/** The error file name */
	private String errorFileName;

	/** Filewriter to access the error file */
	private FileWriter errorFileFW;

	/** Buffered writer to write error messages to the error file */
	private BufferedWriter errorFileBW;

	/** The access file name */
	private String accessFileName;

	/** Filewriter to access the access file */
	private FileWriter accessFileFW;

	/** Buffered writer to write to access messages to the access file */
	private BufferedWriter accessFileBW;

	/** Keep track of the total number of error entries */
	private long numError = 0;

	/** Keep track of the total number of access entries */
	private long numAccess = 0;

	/** Log an access entry */
	public static final byte ACCESS = 1;

	/** Log an error entry */
	public static final byte ERROR = 0;

	/** The maximum number of log entries allowed */
	public static long MAX_ENTRIES = 100000; 

	/**
	 * The date stamp to put in front of each message in the log file.
	 */
	private static SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MMM.dd HH:mm:ss z");

	/**
	 * The Random number generator used to determine when to flush.<br>
	 * BufferedWriter.flush() is called after a random number of lines, less than FLUSH_CYCLE,
	 * instead of after every line written.
	 */	 
	private static Random flushRand = new Random();

	/** Holds the number at which to flush the access file */
	private static long flushAt = flushRand.nextInt(50);

	/** Holds the number at which to flush the error file */
	private static long flushErrorAt = flushRand.nextInt(50);

	/** Locking semaphore for logging in general */
	private static final Object lock = new Object();

	/** Determines how often to flush the log to file */
	private static final int FLUSH_CYCLE = 50;

	/** The Log instance */
	private static Log theLog;

	/** The Log class object, used as the lock when creating the instance */
	static Class logClass;
	
	/**
	 * Logs a message. Logging can occur for access and error related messages. Specify the
	 * desired type.
	 * @param type The type of message - either Log.ACCESS or Log.ERROR.
	 * @param message the message to log.
	 *  
	 */
	public static void logMessage(byte type, String message) throws IOException, IllegalArgumentException {
		// Only ACCESS and ERROR are accepted; any other byte throws IllegalArgumentException
		// before anything is written. getInstance must have been called first, because theLog is
		// read directly.
		switch (type) {
			case ACCESS : synchronized (lock) {
							   // Each entry starts with the formatted time. sdf is used only
							   // inside the lock, since SimpleDateFormat is not thread-safe.
							   theLog.accessFileBW.write(sdf.format(new Date()) + ": " + message);
							   theLog.accessFileBW.newLine();
							   theLog.numAccess++;
							   // A flush happens once the count reaches flushAt, and
							   // flushAt then moves 0 to 49 entries ahead. For example, at entry
							   // 30 with a draw of 12, the next flush comes at entry 42.
							   if (theLog.numAccess >= flushAt) {
								   theLog.accessFileBW.flush();
								   flushAt = theLog.numAccess + flushRand.nextInt(FLUSH_CYCLE);
							   }
							   // At MAX_ENTRIES entries (100000 unless changed) the access writer
							   // is closed and reopened through reset.
							   if (theLog.numAccess >= MAX_ENTRIES) {
								    theLog.reset(ACCESS);
							   }
							   // This break ends the switch; without it ACCESS would fall through
							   // into the ERROR case and write the message twice.
							   break;
						  }
			case ERROR  : synchronized (lock) {
							   theLog.errorFileBW.write(sdf.format(new Date()) + ": " + message);
							   theLog.errorFileBW.newLine();
							   theLog.numError++;
							   if (theLog.numError >= flushErrorAt) {
								   theLog.errorFileBW.flush();
								   flushErrorAt = theLog.numError + flushRand.nextInt(FLUSH_CYCLE);
							   }
							   if (theLog.numError >= MAX_ENTRIES) {
								   theLog.reset(ERROR);
							   }
							   break;
						  }
			default     : throw new IllegalArgumentException();
		} 
	}

	/**
	 * Frees the Log's file resources.
	 */
	public void closeLog() throws Throwable {
		// Both files are flushed and then closed, so buffered lines that were never flushed are
		// written out here. Any failure is printed and not rethrown.
		try {
			theLog.accessFileBW.flush();
			theLog.accessFileBW.close();
			theLog.accessFileFW.close();

			theLog.errorFileBW.flush();
			theLog.errorFileBW.close();
			theLog.errorFileFW.close();

			// After this, logMessage fails until getInstance is called again and opens new
			// writers.
			theLog = null;
			System.gc();
		} catch (Throwable t) {
			System.err.println(t.getMessage());
			t.printStackTrace();
		} finally {
			super.finalize();
		}
	}

	/**
	 * Closes the log file of the given type and opens it again. Calls to this method
	 * are done synchronously.
	 * @throws IllegalArgumentException if the type is unknown
	 * @throws IOException if the file cannot be reopened
	 */ 
	private void reset(byte type) throws IllegalArgumentException, IOException {
		// This is only called from logMessage with the lock held. Close errors are ignored, and
		// finally always reopens, so an IOException from reopening reaches the caller of
		// logMessage.
		switch (type) {
			case ACCESS : try {
							   // Closing the BufferedWriter flushes it and also closes the
							   // FileWriter beneath it.
							   theLog.accessFileBW.close();
							   theLog.accessFileBW = null;
						  } catch (Throwable t) {
						  } finally {
							   theLog.reconstructAccessFile();
						  }
						  break;

			case ERROR  : try {
							   theLog.errorFileBW.close();
							   theLog.errorFileBW = null;
						  } catch (Throwable t) {
						  } finally {
							  theLog.reconstructErrorFile();
						  }
						  break;

			default     : throw new IllegalArgumentException();
		}
	}

	/**
	 * Returns the singleton Log reference. 
	 */
	public static Log getInstance() {
		// The instance is created lazily. The lock used is the Log Class object, which is loaded
		// once by name and cached in logClass.
		if (theLog == null) {
			Class lockClass = (logClass == null) ? (logClass = Log.loadClass("com.lorrovia.bpm.wfscheduler.util.Log")) : logClass;
			synchronized (lockClass) {
				theLog = new Log();
			}
		}
		return theLog;
	}

	/**
	 * Private constructor for the Log class. Opens the log file
	 */
	private Log() {
		try {
			// The access and error writers both open the name returned by getLogFile in append
			// mode, so existing content is kept.
			accessFileName = WFSProperties.getInstance().getLogFile();
			accessFileFW = new FileWriter(accessFileName, true);
			accessFileBW = new BufferedWriter(accessFileFW);
			System.out.println("access file opened=" + accessFileName);
			
			errorFileName = WFSProperties.getInstance().getLogFile();
			errorFileFW = new FileWriter(errorFileName, true);
			errorFileBW = new BufferedWriter(errorFileFW);
			System.out.println("error file opened=" + errorFileName);
		} catch (IOException ioe) {
			System.err.println("FATAL ERROR! Cannot open access/error log file!"); 	
			System.err.println(StackTrace.getTraceAsString(ioe));
			// If either file cannot be opened, the JVM ends with status 1 instead of leaving a Log
			// with no writers.
			System.exit(1);
		}
	}

	/**
	 * Reconstructs the access log file.    
	 */
	private void reconstructAccessFile() throws IOException {
		// The file name is read again here, so a changed getLogFile value takes effect at the next
		// reset. Append mode keeps earlier entries.
		theLog.accessFileName = WFSProperties.getInstance().getLogFile();
		theLog.accessFileFW = new FileWriter(theLog.accessFileName, true);
		theLog.accessFileBW = new BufferedWriter(theLog.accessFileFW);
	}

	/**
	 * Reconstructs the error log file.    
	 */
	private void reconstructErrorFile() throws IOException {
		theLog.errorFileName = WFSProperties.getInstance().getLogFile();
		theLog.errorFileFW = new FileWriter(theLog.errorFileName, true);
		theLog.errorFileBW = new BufferedWriter(theLog.errorFileFW);
	}
	
	/**
	 * Loads a class by name.
	 * @param className the fully qualified class name
	 * @return Class the loaded class
	 */
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		}
		catch (ClassNotFoundException cnfe) {
			// A missing class becomes NoClassDefFoundError, which is unchecked, so getInstance
			// needs no throws clause.
			throw new NoClassDefFoundError(cnfe.getMessage());
		}
	}

	/**
	 * Test driver for the <b>Log</b> class. Use this test driver
	 * to test and see how the log handles messages.
	 */
	public static final class Test {

		/**	 
		 * Writes random numbers to the access and error logs, then closes the log.
		 */
		public static void main(String[] args) {

			Random random = new Random();
			Log instance = Log.getInstance();

			// This writes 100 entries of each type, well under MAX_ENTRIES, so no reset occurs.
			// closeLog writes out whatever the random flush cycle left buffered.
			for (int i = 0; i < 100; i++) {
				try {
					Log.logMessage(Log.ACCESS, "Store this random number " + random.nextInt());
					Log.logMessage(Log.ERROR, "Store this random number " + random.nextInt());
				} catch (IOException ioe) {
					System.err.println(ioe.getMessage());
				}
			}

			try {
				instance.closeLog();
			} catch (Throwable ioe) {
				System.err.println(ioe.getMessage());
				ioe.printStackTrace();
			}

		}

	}

}
