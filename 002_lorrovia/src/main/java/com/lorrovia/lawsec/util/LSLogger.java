package com.lorrovia.lawsec.util;

import com.lorrovia.lawsec.interfaces.LSFConfiguration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.logging.Level;

/**
 * This is a singleton responsible for firing off logger activities, the states of which
 * are determined externally.
 */



public class LSLogger {
	
	/**
	 * Maps configuration level names to java.util.logging levels. For example, "CRITICAL" maps to
	 * WARNING and "DEBUG" maps to FINEST. The anonymous subclass fills the map when the class
	 * loads.
	 */
	public static final HashMap map = new HashMap() {{ put("OFF",Level.OFF); put("CRITICAL", Level.WARNING);
											put("GENERAL",Level.INFO); put("ALL",Level.FINE); put("DEBUG",Level.FINEST);}};

	
	public static final Level SEVERE = Level.SEVERE;
	public static final Level WARNING = Level.WARNING;
	public static final Level INFO = Level.INFO;
	public static final Level FINE = Level.FINE;
	public static final Level FINER = Level.FINER;
	public static final Level FINEST = Level.FINEST;
	
	public static final String LOGDIRPROP="com.lorrovia.logdir";

	/**
	 * This is the monitor for engine creation. String literals are interned, so any code that
	 * synchronizes on the same literal shares this lock.
	 */
	private static String LSLoggerLock = "LSLoggerLock";
	
	private static LoggingEngine loggingEngine = null;
	

	/** Get a logger instance by name, creating the logging engine on first use.
	 * 
	 * @param loggerName String logger name
	 * @return java.util.logging.Logger logger instance, or null if the logging engine could not be created
	 */ 	
	
	public static java.util.logging.Logger getLogger(String loggerName) {
		// The engine is created lazily on first use. The second null test inside the lock stops
		// two threads from both creating it. If creation fails, null is returned and the next call
		// tries again.
		if (loggingEngine == null){
			synchronized(LSLoggerLock){
		 		if (loggingEngine == null) {
					try {
						createLSLogger();
					}catch (Exception ex) {return null;}
				}
			}
		}
		return loggingEngine.getLogger(loggerName);
	}
	
	/** Is logging possible on a log message, specifying a logger instance, a level, and a user name.
	   @param logger Logger instance returned from getLogger
	   @param loggingLevel Level being requested for log actions
	   @param userName optional String containing the user name
	   @return <b>boolean</b>  True if associated logger will process given message at assigned level false if not
	 */	
	
	public static boolean isLoggable(java.util.logging.Logger logger, Level loggingLevel, String userName){
		// A null logger gives false. A non-null logger from getLogger implies the engine already
		// exists.
		return ((logger != null) && loggingEngine.isLoggable(logger, loggingLevel, userName));
	}
   
	
	/** Log a message, specifying a logger, level, source class and source method.
	This verison of the interface allows the formatted message to have bindable arguments
	@param logger java.util.logging.Logger a logger instance retrieved by calling getLogger 
	@param loggingLevel logging level for message
	@param sourceClass class of where message is logged
	@param sourceMethod method of where message is logged
	@param params String array of strings to be bound--or not--to message
	@param userName user name
    @param msg message to log. 
*/
	
	public static void log(java.util.logging.Logger logger, Level loggingLevel, String sourceClass, String sourceMethod, String[] params, String userName, String msg){
			// No engine is created here. The logger argument comes from getLogger, which only
			// returns a logger once the engine exists.
			loggingEngine.log(logger, loggingLevel,  sourceClass, sourceMethod, params, userName, msg);
	}
	
     /** Log an exception, specifying a logger, level, source class and source method.
   This version of the interface allows the formatted message to have bindable arguments
   @param logger java.util.logging.Logger
   @param loggingLevel logging level for message
   @param sourceClass class of where message is logged
   @param sourceMethod method of where message is logged
   @param params String array of strings to be bound--or not--to message
   @param userName user name
   @param e exception to log. 
   */
	public static void log(java.util.logging.Logger logger, Level loggingLevel, String sourceClass, String sourceMethod, String[] params, String userName, Exception e){
			loggingEngine.log(logger, loggingLevel,  sourceClass, sourceMethod, params, userName, e);
	}

	/** As above, for any Throwable; one that is no Exception is logged wrapped in one. */
	public static void log(java.util.logging.Logger logger, Level loggingLevel, String sourceClass, String sourceMethod, String[] params, String userName, Throwable t){
			log(logger, loggingLevel, sourceClass, sourceMethod, params, userName, t instanceof Exception ? (Exception) t : new Exception(t));
	}
	
/**
 * addUser is used to add users for code level breakpoints.
 * @param user add this userName to collection of users for breakpointed logging
 */
	
	public static void addUser(String user){
		// The user is added only if absent, so the list never holds duplicates. Nothing happens
		// before the engine exists.
		if (loggingEngine != null && !loggingEngine.getUserList().contains(user)){
			loggingEngine.getUserList().add(user);
		}
	}
	
	/**
	 * initUserList is used to initialize breakpointed log request collection.
	 * Any previously added users are cleared out of the collection and replaced with contents of array.
	 * @param userArray String Array of uid's to initialize breakpoint collection with
	 * @return boolean returns true if initialization was successful, false if it was not.
	 */
		
	public static boolean initUserList(String[] userArray){
		// With no engine, this returns false and leaves the list untouched. Repeated ids in
		// userArray are kept once, and a null array throws NullPointerException.
		if (loggingEngine != null) {
		    ArrayList rlist = loggingEngine.getUserList();
			rlist.clear();
			for (int i = 0; i < userArray.length; i++){
				if (!rlist.contains(userArray[i])){
					rlist.add(userArray[i]);
				}
			}
			return true;
		}
		return false;
	}
	
	
     /** To set the default logging level. 
	   @param defaultLevel default Level
	 */

	public static boolean setDefaultLoggerLevel(Level defaultLevel) {
		// Returns false when no engine exists; otherwise it returns the engine's result.
		return  ((loggingEngine != null) &&
					loggingEngine.setDefaultLoggerLevel(defaultLevel));
	}
	
	
      /** Update default logger level using LSF configuration object. 
	 @param config configuration from which new level will be determined and set
	 @return boolean true if update was done, false if not
	 */

	public static boolean updateDefaultLoggerFromConfig(LSFConfiguration config) {
		return ((loggingEngine != null) &&
					loggingEngine.updateDefaultLoggerFromConfig(config));
			
	}
   /** Log a message, specifying a logger name, level, source class and source method.
	This verison of the interface allows the formatted message to have bindable arguments
	@param loggerName String logger name
	@param loggingLevel logging level for message
	@param sourceClass class of where message is logged
	@param sourceMethod method of where message is logged
	@param params String array of strings to be bound--or not--to message
    @param msg message to log.
*/
	public static void log(String loggerName, Level loggingLevel, String sourceClass, String sourceMethod, String[] params, String msg){
		// Uses the same lazy creation as getLogger. If creation fails, the message is dropped
		// without notice.
		if (loggingEngine == null) {
			synchronized(LSLoggerLock) {
		 		if (loggingEngine == null) {
					try {
						createLSLogger();
					}catch (Exception ex) {return;}
				}
			}
		}
				loggingEngine.log(loggerName, loggingLevel,  sourceClass, sourceMethod, params, msg);
	}
	
     /** Log an exception, specifying a logger name, level, source class and source method.
   This version of the interface allows the formatted message to have bindable arguments
   @param loggerName String logger name
   @param loggingLevel logging level for message
   @param sourceClass class of where message is logged
   @param sourceMethod method of where message is logged
   @param params String array of strings to be bound--or not--to message
   @param e exception to log. 
   */
   public static void log(String loggerName, Level loggingLevel, String sourceClass, String sourceMethod, String[] params, Exception e){
		  if (loggingEngine == null) {
			synchronized(LSLoggerLock) {
		 		if (loggingEngine == null) {
					try {
						createLSLogger();
					}catch (Exception ex) {return;}
				}
			}
		  }
				loggingEngine.log(loggerName, loggingLevel,  sourceClass, sourceMethod, params, e);
	}
 
   /** Create the logging engine. If creation fails, the engine is cleared
    and the exception is rethrown.
    */
  
	public static void createLSLogger() throws Exception	{	
		// On failure the engine is reset to null so a later call retries creation. The exception
		// is rethrown, and the callers in this class discard it.
		try {
		    loggingEngine = new LoggingEngine();
	    } catch (Exception e) {
			loggingEngine = null; 
			System.out.println("Logging is aborted, execution will continue...");
			throw e;
		}
	}
	
	/**
	 * The loggingEngine field stays set, so calls made after terminate still reach the terminated
	 * engine.
	 */
	public static void terminate() {
		if (loggingEngine != null){
			loggingEngine.terminateLoggingEngine();
		}
	}
	
	public static void main(String[] args) {
		
		}
	
}
