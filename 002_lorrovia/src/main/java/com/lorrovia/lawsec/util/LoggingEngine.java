package com.lorrovia.lawsec.util;

import com.lorrovia.lawsec.api.LawsonSecurity;
import com.lorrovia.lawsec.interfaces.LSFConfiguration;

import java.io.File;
import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.Vector;
import java.util.logging.ErrorManager;
import java.util.logging.FileHandler;
import java.util.logging.Formatter;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

/*
 * Wrapper around JDK native logging. Loggers defined in the property file can
 * write to separate, size-limited, rotating log files, each with its own
 * level; loggers sharing a file share a single FileHandler.
 */

public class LoggingEngine {

	/* Map that stores all defined loggers: key=logger name */
	private HashMap _loggerList = new HashMap();
	/* List of users to be logged */
	private ArrayList _userList = new ArrayList();
	/* Default logging level */
	private Level _defaultLoggingLevel = Level.WARNING;
	/* Default FileHandler */
	private FileHandler _defaultFileHandler = null;
	/* Default logger */
	private Logger _defaultLogger = null;
	/* Logger name */
	private final String _defaultLoggerName = "com.lorrovia.lawsec.default";
	/* file name for the default logger */
	private String _defaultFileName = "lase_server";
	/* log file extension */
	private final String _defaultLogExtension = ".log";
	/* Path to the logging directory */
	private String _defaultLoggingDir = null;
	/* Path to the property file */
	private String _propertyFilePath = null;
	/* Token used to define config entries */
	private final String _propertyFileToken = ":";
	/* Name of the property file */
	private final String _propertyFileName = "ls_logging.properties";

	private boolean _loggingEngineTerminate = false;
	/** The LOGGING_LEVEL attribute name */
	private static final String _LDAP_LOGGING_LEVEL_ATTR = "LOGGING_LEVEL";
	/** The LOGGING_USERS attribute name */
	private static final String _LDAP_LOGGING_USERS_ATTR = "LOGGING_USERS";
	/** A token used to separate user entries */
	private static final String _LDAP_LOGGING_USERS_TOKEN = ",";
	/* Default log file size */
	private static int DEFAULT_SIZELIMIT = 10000000;
	/* Default number of files */
	private static int DEFAULT_NUMBEROFFILES = 5;

	/**
	 * File size limit and rotation count for every FileHandler this engine creates. The
	 * constructor must set both before the default logger is created, because createFileHandler
	 * reads them.
	 */
	private int sizeLimit;
	private int numberOfFiles;
	/**
	 * Scratch text filled by readPropertyFile, initDefaultLoggerFromFile, initLoggersFromFile and
	 * updateDefaultLoggerFromConfig. Each of them resets it, so the constructor copies it into its
	 * own message before the next call.
	 */
	private String msg = "";
	/**
	 * Level text and user list of the last applied configuration, joined together. A request
	 * identical to it is skipped.
	 */
	private String lastRequest = "";

	/**
	 * 
	 * Initialize file path information for the logger.
	 * 
	 * @return true/false
	 * 
	 */
	public boolean initDefaultPathInfo() {
		try {

			// The com.lorrovia.logdir system property, when set, takes precedence over the directory
			// from LawsonSecurity. A separator is appended so that file names can be joined on
			// directly.
			String logPathVar = System.getProperty("com.lorrovia.logdir");
			if (logPathVar != null)
				_defaultLoggingDir = logPathVar + File.separator;
			else
				_defaultLoggingDir = LawsonSecurity.getLogDirectory()
						+ File.separator;

			_propertyFilePath = _defaultLoggingDir + _propertyFileName;
			return true;

		} catch (Exception e) {

			// Any failure resolving the directory leaves both paths null, and the constructor then
			// throws.
			_defaultLoggingDir = null;
			_propertyFilePath = null;
			System.out
					.println("WARNING : LogDirectory() not set. Logging won't be used at all");

			return false;
		}
	}

	/**
	 * 
	 * Read properties from property file
	 * 
	 * 
	 * @return p Properties
	 * 
	 */
	public Properties readPropertyFile() {
		Properties p = new Properties();
		msg = "";
		try {

			FileInputStream fileInputStream = new FileInputStream(
					this._propertyFilePath);
			p.load(fileInputStream);
			fileInputStream.close();
		} catch (Exception e) {
			msg += "Info: Property File " + _propertyFilePath
					+ " doesn't exist...\n";
			// A missing or unreadable file gives null, which callers treat as no property file and
			// fall back to defaults.
			return null;
		}
		msg += "Info: Property File " + _propertyFilePath + " detected...\n";

		return p;
	}

	/**
	 * 
	 * Create the DEFAULT logger
	 * 
	 */

	public boolean createDefaultLogger(String loggerName, Level loggerLevel,
			String fileName) {

		try {
			// The handler is created first. If that throws, the default logger stays null and
			// every log call that receives it does nothing.
			_defaultFileHandler = createFileHandler(fileName);
			_defaultLogger = Logger.getLogger(loggerName);
			_defaultLogger.addHandler(_defaultFileHandler);
			_defaultLogger.setLevel(loggerLevel);
			// Without this, records would also reach the root logger's handlers, such as the
			// console.
			_defaultLogger.setUseParentHandlers(false);
		} catch (Exception e) {

			_defaultLogger = null;
			_defaultFileHandler = null;
			_defaultLoggingDir = null;
			_propertyFilePath = null;
			System.out
					.println("WARNING : Error Creating Default Logger, Logging won't be used at all");
			return false;
		}

		return true;
	}

	/*
	 * Constructor method. It throws an exception, which means that the
	 * LoggingEngine won't be used at all.
	 */
	public LoggingEngine() throws Exception {

		String initMsg = "";

		msg = "";

		/* Initialize path info */

		if (!initDefaultPathInfo()) {

			throw new Exception("Logging won't be used");
		}

		/* Read property file (if it exists) */

		Properties p = readPropertyFile();
		initMsg += msg;

		// Default size limits are applied when there is no file or when its default entry cannot
		// be parsed.
		if ((p == null) || (!initDefaultLoggerFromFile(p))) {

			/* Use default file size settings */

			initMsg += "Warning: Default Logger couldn't be initialized from Property File\n";
			sizeLimit = DEFAULT_SIZELIMIT;
			numberOfFiles = DEFAULT_NUMBEROFFILES;
		}

		/* Create default logger */

		createDefaultLogger(_defaultLoggerName, _defaultLoggingLevel,
				_defaultFileName);

		// Extra loggers are read only after the default logger exists, so entries naming the
		// default file can share its handler.
		if ((p != null) && (initLoggersFromFile(p))) {

			initMsg += "Info: Property file was read successfully. All defined loggers will be used.\n";

			// msg here holds the list built by initLoggersFromFile. It stays empty when no extra
			// entry was valid.
			if (msg.length() <= 0) {

				initMsg += "Info: No Extra loggers were defined\n";
			} else {

				initMsg += msg + "\n";
			}

		} else {

			_loggerList.clear();
			initMsg += "Warning: Property file read was aborted. Only the default logger will be used\n";
		}

		/* Notify user about logging status */

		initMsg += "Info: Default logger " + _defaultLoggerName
				+ " configuration: level is " + _defaultLoggingLevel
				+ ", output file is " + _defaultFileName + _defaultLogExtension
				+ "\n";

		// This overload applies no user filter, so the status text is written whenever the default
		// logger's level admits it.
		log(_defaultLogger, LSLogger.WARNING, "LOGGING", "NOTIFICATION", null,
				null, initMsg);
	}

	/**
	 * 
	 * Initialize the default logger from the specified configuration file
	 * 
	 * 
	 * @param p :
	 *            Properties
	 * @return true/false
	 * 
	 */
	public boolean initDefaultLoggerFromFile(Properties p) {

		msg = "";

		try {

			/* Get logger configuration */

			String defaultLoggerDef = "";
			// Without a default logger entry the constructor ignores the whole file.
			if ((defaultLoggerDef = p.getProperty(_defaultLoggerName)) == null) {

				/*
				 * The file exists but the DEFAULT LOGGING definition was not
				 * found. Aborting file process...
				 */

				return false;
			}

			/* Read logger configuration */

			int tokenIndex = -1;
			String currentLoggerFile = "";
			String currentLoggerLevelString = "";
			Level currentLoggerLevel = null;

			// Format is LEVEL:file, so FINE:lase_server gives level FINE and file lase_server.log.
			// With no ':' the index is -1, substring throws and false is returned. An unknown
			// level has the same result.
			tokenIndex = defaultLoggerDef.indexOf(_propertyFileToken);
			currentLoggerLevelString = defaultLoggerDef.substring(0,
					tokenIndex);
			currentLoggerFile = defaultLoggerDef.substring(tokenIndex + 1);

			currentLoggerLevel = Level.parse(currentLoggerLevelString);

			// Both fields change only after the level has parsed, so a bad entry keeps the
			// built-in defaults.
			_defaultFileName = currentLoggerFile;
			_defaultLoggingLevel = currentLoggerLevel;

			/* read file properties if valid */

			try {
				
				// A missing key also makes parseInt throw NumberFormatException. Both values then
				// fall back to the defaults, even if only one of them was bad.
				sizeLimit = Integer.parseInt(p
						.getProperty("com.lorrovia.lawsec.sizeLimit"));
				numberOfFiles = Integer.parseInt(p
						.getProperty("com.lorrovia.lawsec.numberOfFiles"));

			} catch (NumberFormatException e) {

				sizeLimit = DEFAULT_SIZELIMIT;
				numberOfFiles = DEFAULT_NUMBEROFFILES;
			}

		} catch (Exception e) {

			return false;
		}

		return true;
	}

	/**
	 * 
	 * Update the default logger level and the list of logged users from the
	 * given configuration
	 * 
	 * 
	 * @param config :
	 *            LSFConfiguration
	 * @return true if the configuration was applied, false otherwise
	 * 
	 */
	public boolean updateDefaultLoggerFromConfig(LSFConfiguration config) {
		msg = "";
		/* Get LDAP Attributes */
		String loggingUserList = null;
		String loggingLevelString = null;
		String modifiedTimeStamp = null;
		String newRequest=null;

		try {
			loggingLevelString = (String) config.getProperty(_LDAP_LOGGING_LEVEL_ATTR);
			loggingUserList = (String) config.getProperty(_LDAP_LOGGING_USERS_ATTR);
			// Null values join as the text "null", so newRequest is never null and two unset
			// attributes still compare equal.
			newRequest=loggingLevelString+loggingUserList;
			// if the request is equal to the last request, do not continue
			if (newRequest.equals(this.lastRequest)){
				return false;
			}
		}catch (Exception e) {
			// Reaching here, for example with a null config or a non-String attribute, keeps the
			// previous level, users and lastRequest.
			loggingUserList = null;
			loggingLevelString = null;
			log(_defaultLogger, LSLogger.WARNING, "LOGGING", "NOTIFICATION",
					null, null,
					"Info: Default logger failed to update from LDAP - will use old config");
			return false;
		}

		// Users are replaced before the level is checked. If the level is rejected below, the new
		// user list stays but lastRequest does not change, so the same request is applied again
		// next time.
		_userList.clear();

		if ((loggingUserList!=null)&&(loggingUserList.length()>0)){
			/* Parse user list & initialize _list set */

			StringTokenizer strToken = new StringTokenizer(loggingUserList,
					_LDAP_LOGGING_USERS_TOKEN);
			String user = null;

			// Entries are trimmed and blanks are dropped: " a, ,b" gives [a, b].
			while (strToken.hasMoreTokens()) {
				user = strToken.nextToken().trim();
				if (user.length()>0)
					_userList.add(user);
			}

		} 
		
		/* Parse Logging Level */
		Level loggingLevel = null;
		try {

			// A null or unknown level throws here.
			loggingLevel = Level.parse(loggingLevelString);
		} catch (Exception e) {
			loggingLevelString = null;
			loggingLevel = null;
			
			log(_defaultLogger, LSLogger.WARNING, "LOGGING", "NOTIFICATION",
					null, null,
					"Level is not correct - Default logger failed to update from LDAP");
			return false;
		}

		
		/* Update logger level */

		_defaultLogger.setLevel(loggingLevel);
		// Recorded only after the level has been applied.
		lastRequest=newRequest;
		/* Notify user about logging configuration change */
		
		String initMsg = "";
		initMsg += "Info: Default logger " + _defaultLoggerName
				+ " configuration: level is "
				+ _defaultLogger.getLevel().toString() + ", output file is "
				+ _defaultFileName + _defaultLogExtension + "\n";
		
		initMsg += "Users Logged:" + this._userList.toString();

		log(_defaultLogger, LSLogger.WARNING, "LOGGING", "NOTIFICATION", null,
				null, initMsg);

		return true;
	}

	/**
	 * 
	 * Initialize all loggers specified in the properties file and create a
	 * logger instance for each of them.
	 * 
	 * 
	 * @param p :
	 *            Properties
	 * @return true/false
	 * 
	 */

	private boolean initLoggersFromFile(Properties p) {

		msg = "";

		try {

			/* Create one entry per file to be used */

			Map loggersMap = new HashMap();

			String currentLoggerName = null;
			String currentLoggerConfig = null;
			Map.Entry entry = null;
			int tokenIndex = -1;

			String currentLoggerLevelString = null;
			Level currentLoggerLevel = null;
			String currentLoggerFile = null;

			LoggerElement currentLoggerElement = null;

			// Every property is scanned, including the default entry and the sizeLimit and
			// numberOfFiles keys. The numeric ones hold no ':' and are skipped by the test below.
			for (Iterator it = p.entrySet().iterator(); it.hasNext();) {

				entry = (Map.Entry) it.next();

				/* Get current logger name */

				currentLoggerName = (String) entry.getKey();

				/* Get current logger configuration */

				currentLoggerConfig = (String) entry.getValue();

				/* Check if logger configuration is valid (must contain a ":" */

				tokenIndex = currentLoggerConfig.indexOf(_propertyFileToken);

				// An entry is accepted only when its name is non-empty and is not the default
				// logger, and its value contains ':' and is not exactly ':'.
				if (!currentLoggerName.equals("")
						&& !currentLoggerName.equals(_defaultLoggerName)
						&& (tokenIndex >= 0)
						&& ((tokenIndex != 0) || (currentLoggerConfig.length() != 1))) {

					/* Read logger configuration */

					currentLoggerLevelString = "";
					currentLoggerFile = "";

					// ":file" leaves the level empty, so the parse below falls back to the default
					// level.
					if (tokenIndex == 0) {

						currentLoggerFile = currentLoggerConfig
								.substring(tokenIndex + 1);

					} else {

						// "LEVEL:" writes to the default log file.
						if (tokenIndex == currentLoggerConfig.length() - 1) {

							currentLoggerLevelString = currentLoggerConfig
									.substring(0, tokenIndex);
							currentLoggerFile = _defaultFileName;

						} else {

							currentLoggerLevelString = currentLoggerConfig
									.substring(0, tokenIndex);
							currentLoggerFile = currentLoggerConfig
									.substring(tokenIndex + 1);
						}
					}

					try {

						// An empty or unknown level uses the default logger's level.
						currentLoggerLevel = Level.parse(currentLoggerLevelString);

					} catch (Exception e) {

						/* Level not valid, use default level */

						currentLoggerLevel = _defaultLoggingLevel;
					}

					/* Create LoggerElement to be added to the list */

					currentLoggerElement = new LoggerElement(currentLoggerName,
							currentLoggerLevel);

					/*
					 * Update the list with the logger name under the logger
					 * file
					 */

					if (loggersMap.containsKey(currentLoggerFile)) {

						((Vector) loggersMap.get(currentLoggerFile))
								.add(currentLoggerElement);

					} else {

						// Loggers are grouped by file so that each file gets exactly one
						// FileHandler, shared by all loggers writing to it.
						Vector v = new Vector();
						v.add(currentLoggerElement);
						loggersMap.put(currentLoggerFile, v);
					}
				}
			}

			/* Create file handler & logger instances for each log file defined */

			String loggerFileName = null;
			Vector loggerList = null;

			FileHandler currentFileHandler = null;
			LoggerElement currentElement = null;
			Logger currentLogger = null;

			for (Iterator it1 = loggersMap.entrySet().iterator(); it1.hasNext();) {

				entry = (Map.Entry) it1.next();
				loggerFileName = (String) entry.getKey();
				// A file named like the default log reuses the default handler instead of opening
				// a second one on the same file.
				loggerList = (Vector) entry.getValue();

				/* Create file handler */

				if (loggerFileName.equals(_defaultFileName))
					currentFileHandler = _defaultFileHandler;
				else
					currentFileHandler = createFileHandler(loggerFileName);

				msg += "\n" + loggerFileName + _defaultLogExtension
						+ " file will be used by :";

				for (int i = 0; i < loggerList.size(); i++) {

					currentElement = (LoggerElement) loggerList.elementAt(i);
					// getLogger returns the same instance for a name, so the handler and level
					// also apply to code holding that logger directly.
					currentLogger = Logger.getLogger(currentElement._loggerName);
					currentLogger.addHandler(currentFileHandler);
					currentLogger.setLevel(currentElement._loggerLevel);
					currentLogger.setUseParentHandlers(false);

					msg += "[" + currentElement._loggerName + ","
							+ currentElement._loggerLevel + "] ";

					/* Update logger list */

					_loggerList.put(currentElement._loggerName, currentLogger);
				}
			}

		} catch (Exception e) {

			// Any exception aborts the whole list, and the constructor then clears _loggerList and
			// uses only the default logger.
			return false;
		}

		return true;
	}

	/**
	 * 
	 * Create a rotating, size-limited UTF-8 file handler for the given file
	 * name in the logging directory
	 * 
	 * 
	 * @param fileName :
	 *            base name of the log file
	 * @return the new FileHandler
	 * 
	 */

	private FileHandler createFileHandler(String fileName) throws Exception {

		// %u is a number that keeps the name unique when the file is already locked, and %g is the
		// rotation generation. With directory logs/ and name lase_server the first file is
		// logs/lase_server_0_0.log. After about sizeLimit bytes it rotates, keeping numberOfFiles
		// files (_0_0 to _0_4 by default). Existing files are appended to.
		FileHandler newHandler = new FileHandler(_defaultLoggingDir + fileName
				+ "_%u" + "_%g" + _defaultLogExtension, sizeLimit,
				numberOfFiles, true);

		// Write and format failures inside the handler go to this manager, which discards them.
		newHandler.setErrorManager(new LSDefaultErrorManager());
		newHandler.setFormatter(new LSDefaultFormatter());
		newHandler.setEncoding("UTF-8");

		return newHandler;
	}

	/**
	 * This method performs the necessary cleanup from the logging engine.
	 */
	public void terminateLoggingEngine() {

		try {

			/* Close all the files */

			Logger currentLogger = null;
			Handler[] handlerList = null;
			Iterator it = null;
			Map.Entry entry = null;

			/* Flush all handlers */

			if (_defaultLogger != null)
				_defaultFileHandler.flush();

			// The default handler may also be attached to named loggers, so it can be flushed and
			// closed more than once. Close errors are ignored.
			if (_loggerList != null) {

				for (it = _loggerList.entrySet().iterator(); it.hasNext();) {

					entry = (Map.Entry) it.next();
					currentLogger = (Logger) entry.getValue();
					handlerList = currentLogger.getHandlers();

					for (int i = 0; i < handlerList.length; i++) {

						handlerList[i].flush();
					}
				}
			}

			/* Close default file handler, if needed (ignore exception) */

			if (_defaultFileHandler != null) {

				try {

					_defaultFileHandler.close();

				} catch (Exception e) {
				}
			}

			/* Close other handlers, if they exists (ignore exceptions) */

			if (_loggerList != null) {

				for (it = _loggerList.entrySet().iterator(); it.hasNext();) {

					entry = (Map.Entry) it.next();
					currentLogger = (Logger) entry.getValue();
					handlerList = currentLogger.getHandlers();

					for (int i = 0; i < handlerList.length; i++) {

						try {
							handlerList[i].close();
						} catch (Exception e) {
						}
					}
				}
			}

		} catch (Exception e) {
			// Be quiet
		} finally {

			// The engine must not be used after this, because the logger map is null.
			_loggerList.clear();
			_loggerList = null;
			_defaultLogger = null;
			_defaultFileHandler = null;
			_defaultLoggingDir = null;
			_propertyFilePath = null;
		}
	}

	protected void finalize() throws Throwable {
		super.finalize();
	}

	/**
	 * Return true if the given message will be logged by this Logger and for
	 * the given user
	 */

	public boolean isLoggable(Logger currentLogger, Level loggingLevel,
			String userId) {

		if (currentLogger == null)
			return false;

		// SEVERE passes the user filter, and any other level is logged only for users in the list.
		// A null user is matched against an "ALL" entry, and an empty list admits only SEVERE.
		if (loggingLevel != LSLogger.SEVERE) {

			if (userId == null)
				userId = "ALL";

			if (!_userList.contains(userId))
				return false;
		}

		return currentLogger.isLoggable(loggingLevel);
	}

	/**
	 * Log a message. The message is sent to all the Handlers for the Logger
	 */
	public void log(Logger currentLogger, Level loggingLevel,
			String sourceClass, String sourceMethod, String[] params,
			String userId, String msg) {

		// No user filter is applied here, so callers check isLoggable first. logp still applies
		// the logger's own level.
		if (currentLogger != null && msg != null) {

			if (userId != null)
				msg = "USER: " + userId + "\n" + msg;

			currentLogger.logp(loggingLevel, sourceClass, sourceMethod, msg,
					params);
		}
	}

	/**
	 * Log an exception that happened at a given loggingLevel
	 */
	public void log(Logger currentLogger, Level loggingLevel,
			String sourceClass, String sourceMethod, String[] params,
			String userId, Exception e) {

		if (currentLogger != null && this.msg != null) {

			String msg = Util.getExceptionDetails(e);

			if (userId != null)
				msg = "USER: " + userId + "\n" + msg;

			currentLogger.logp(loggingLevel, sourceClass, sourceMethod, msg,
					params);
		}
	}

	/**
	 * Get the user list
	 */
	public ArrayList getUserList() {

		// This is the live list, and the next configuration update clears and refills it.
		return _userList;
	}

	/**
	 * Set the default logger level
	 */
	public boolean setDefaultLoggerLevel(Level newLevel) {

		if (_defaultLogger != null) {

			// lastRequest is not changed, so a later LDAP request equal to the last applied one is
			// skipped and does not restore its level.
			_defaultLogger.setLevel(newLevel);
			return true;
		}

		return false;
	}

	/**
	 * Log a message to the logger of the given name, or to the default logger
	 */
	public void log(String loggerName, Level loggingLevel, String sourceClass,
			String sourceMethod, String[] params, String msg) {

		// Unknown names, including null, go to the default logger.
		Logger currentLogger = getLogger(loggerName);

		if ((currentLogger != null) && (msg != null)
				&& (currentLogger.isLoggable(loggingLevel))) {

			currentLogger.logp(loggingLevel, sourceClass, sourceMethod, msg,
					params);
		}

	}

	/**
	 * Log an exception to the logger of the given name, or to the default
	 * logger
	 */
	public void log(String loggerName, Level loggingLevel, String sourceClass,
			String sourceMethod, String[] params, Exception e) {

		Logger currentLogger = getLogger(loggerName);

		if ((currentLogger != null) && (e != null)
				&& (currentLogger.isLoggable(loggingLevel))) {

			String logMsg = "";

			logMsg = Util.getExceptionDetails(e);

			currentLogger.logp(loggingLevel, sourceClass, sourceMethod, logMsg,
					params);
		}
	}

	/**
	 * Get a logger instance of a given name, or return the default logger
	 */
	public Logger getLogger(String loggerName) {

		// The result is null when the default logger could not be created and the name is unknown.
		Logger currentLogger = null;

		if (_loggerList.containsKey(loggerName) == false)
			currentLogger = _defaultLogger;
		else
			currentLogger = (Logger) _loggerList.get(loggerName);

		return currentLogger;

	}

	/*
	 * Default output formatter for the logger
	 */

	private class LSDefaultFormatter extends Formatter {

		public String format(LogRecord record) {

			// The timestamp is taken when the record is formatted rather than from the record, in
			// the JVM default time zone.
			Calendar cal = Calendar.getInstance(TimeZone.getDefault());
			String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
			SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT);
			sdf.setTimeZone(TimeZone.getDefault());
			String now = sdf.format(cal.getTime()) + "";
			String params = "()";
			// Parameters must be passed as a String[] or this cast fails. They are listed in
			// parentheses and are not substituted into the message.
			String[] paramList = (String[]) record.getParameters();

			if (paramList != null) {

				String comma = "";

				params = "";

				for (int i = 0; i < paramList.length; i++) {

					params += comma + paramList[i];
					comma = ", ";
				}

				params = "(" + params + ")";
			}

			// Layout is "<time> <logger>.<LEVEL> <class>.<method>(<p1>, <p2>)", then the message
			// and a blank line.
			return (now + " " + record.getLoggerName() + "."
					+ record.getLevel() + " " + record.getSourceClassName()
					+ "." + record.getSourceMethodName() + params + "\n"
					+ record.getMessage() + "\n\n");
		}
	}

	/*
	 * Helper class that implements logger elements
	 */

	private class LoggerElement {

		private String _loggerName = null;
		private Level _loggerLevel = _defaultLoggingLevel;

		public LoggerElement(String loggerName, Level loggerLevel) {

			_loggerName = loggerName;
			_loggerLevel = loggerLevel;
		}

	}

	/*
	 * Error handler for the logger
	 */

	private class LSDefaultErrorManager extends ErrorManager {

		public LSDefaultErrorManager() {

		}

		public void error(String msg, Exception ex, int code) {

			// Handler errors are ignored
		}
	}
}
