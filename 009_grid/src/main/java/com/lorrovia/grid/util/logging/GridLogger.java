package com.lorrovia.grid.util.logging;

import com.lorrovia.grid.Startup;
import com.lorrovia.grid.config.model.NodeConfig;
import com.lorrovia.grid.meta.API;
import com.lorrovia.grid.node.Node;
import com.lorrovia.grid.node.application.ModuleInfo;
import com.lorrovia.grid.node.application.ModuleInfoImpl;
import com.lorrovia.grid.node.application.ModuleKey;
import com.lorrovia.grid.node.application.ModuleResource;
import com.lorrovia.grid.proxy.access.Access;
import com.lorrovia.grid.util.counter.Counter;
import com.lorrovia.grid.util.counter.Counters;
import com.lorrovia.grid.util.thread.Dispatcher;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Formatter;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Grid logger.
 * <p>
 * Loggers are obtained by name through the static {@link #getLogger(String) factory methods} and are cached, so the same
 * name always yields the same instance. Each logger has a level bitmask; <code>ERROR</code> is always enabled. Levels can be
 * set globally, per module or per logger, and a per-logger detail override can be configured with the node property
 * <tt>grid.node.log.level.detail</tt>.
 * 
 * <pre>
 * private static final GridLogger logger = GridLogger.getLogger(MyClass.class);
 * 
 * if (logger.isDebugEnabled()) {
 *     logger.debug(prettyPrint(object));
 * }
 * </pre>
 */
@API
public abstract class GridLogger {
	final static String FILE_VERSION = "$Revision: 7565 $ $HeadURL: svn://scm.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/util/logging/GridLogger.java $";

	public static final int MAX_HISTORY_SIZE = 5000;

	protected final static String fileEncoding = "UTF-8";

	/**
	 * Blank string of the same width, 24 characters, as the date pattern below.
	 */
	protected final static String EMPTY_DATE_FORMAT_STRING = "                        ";

	protected final static String SIMPLE_DATE_FORMAT_STRING = "yyyy-MM-dd HH:mm:ss,SSS ";

	private static final Map<String, GridLogger> loggers = new HashMap<String, GridLogger>();

	private static final Map<String, Integer> levels = new HashMap<String, Integer>();
	private static Map<Integer, LoggerListenerDispatcher> dispatchers = new HashMap<Integer, GridLogger.LoggerListenerDispatcher>();
	private static Set<ListenerEntry> listeners = new HashSet<GridLogger.ListenerEntry>();
	private static Map<String, Integer> detailLevels = null;
	private static Set<GridLogger> resolveLater = new HashSet<GridLogger>();

	protected static boolean loggingEnabled = false;

	private boolean detailOverrideOnly = false;
	private static EW ewTotal;
	private static EW ewAppTotal;
	private static Map<String, EW> ewCounts = new HashMap<String, EW>();
	/**
	 * Counter for processes that are neither grid entity nor agent. ewTotal is never set there, so
	 * a real EW would fail when forwarding; these overrides count nothing.
	 */
	private static EW dummyEW = new EW("") {
		@Override
		public void addError() {
		}

		@Override
		public void addWarning() {
		}

		public long getWarningCount() {
			return 0;
		}

		public long getErrorCount() {
			return 0;
		}
	};;

	private static class EW {
		private boolean addToAppTotal = true;
		private final String key;
		private long errorCount;
		private long warnCount;

		private EW(String key) {
			this.key = key;
			// The null, "" and "SYSTEM" keys stay out of the application total; null and "" are
			// the two aggregate counters themselves.
			if (key == null || key.equals("") || key.equals("SYSTEM")) {
				addToAppTotal = false;
			}
		}

		public void addWarning() {
			synchronized (this) {
				++warnCount;
			}
			// Only module and SYSTEM counters forward to the grand total, so the total (null key)
			// and the application total ("" key) never count into themselves. A module warning
			// bumps its own counter, ewTotal and ewAppTotal once each; a SYSTEM warning skips
			// ewAppTotal.
			if (key != null && !key.equals("")) {
				ewTotal.addWarning();
			}
			if (addToAppTotal) {
				ewAppTotal.addWarning();
			}
		}

		public void addError() {
			synchronized (this) {
				++errorCount;
			}
			if (key != null && !key.equals("")) {
				ewTotal.addError();
			}
			if (addToAppTotal) {
				ewAppTotal.addError();
			}
		}

		public long getErrorCount() {
			synchronized (this) {
				return errorCount;
			}
		}

		public long getWarningCount() {
			synchronized (this) {
				return warnCount;
			}
		}
	}

	private static int currentMaxLoggerNameLen = 16;
	private static int currentMaxModuleNameLen = 8;
	private static final StringBuilder sb = new StringBuilder();
	private static final Formatter formatter = new Formatter(sb);
	private static final Map<String, String> adjustCache = new HashMap<String, String>();
	protected static File logFile;
	private String ewKey;
	private boolean unresolved;
	private final String loggerName;
	private final String configuredModuleName;

	/**
	 * The order is significant: strings2Mask and getLevelNames map index j (1..6) to bit 1 <<
	 * (j-1), index 0 to OFF and the last index to ALL.
	 */
	public static final String[] LEVEL_NAMES = new String[] { "OFF", "INFO", "NOTE", "WARN", "ERROR",
			"DEBUG", "TRACE", "ALL" };
	/**
	 * Same levels as LEVEL_NAMES without OFF and ALL, in bit order.
	 */
	public static final String[] ACTUAL_LEVEL_NAMES = new String[] { "INFO", "NOTE", "WARN", "ERROR",
			"DEBUG", "TRACE" };

	static {
		// The global default under the null key must exist before any logger is built:
		// getDefaultLevel unboxes levels.get(null), and getLogger(GridLogger.class) further down
		// constructs the first logger.
		synchronized (levels) {
			levels.put(null, GridLogger.LEVEL_DEFAULT);
		}
		String logFileError = null;
		if (Startup.getBootstrap().isBootstrapping() || Startup.getBootstrap().isGridAgent()) {
			// Running in Node or Agent, create the log file
			File logDir = Startup.getBootstrap().getLogDir();
			logFile = new File(logDir, Startup.getBootstrap().getLogFileName());
			if (!logFile.getParentFile().exists()) {
				logFileError = "log file directory " + logFile.getParentFile().getAbsolutePath() + " does not exist";
				logFile = null;
			} else {
				try {
					// createNewFile returns false when the file already exists; an existing file
					// is kept only if it is writable.
					if (!logFile.createNewFile() && !logFile.canWrite()) {
						throw new IOException();
					}
				} catch (IOException e) {
					logFileError = "log file " + logFile.getAbsolutePath() + " is not writable";
					logFile = null;
				}
			}
		}

		if (Startup.getBootstrap().isGridEntity() || Startup.getBootstrap().isGridAgent()) {
			// ewTotal and ewAppTotal must be set before the first warn or error below, because
			// every EW with a non-empty key forwards its counts into them.
			ewTotal = getEW(null);
			ewAppTotal = getEW("");

			loggingEnabled = true;
			if (logFile != null) {
				try {
					// Best effort: the absolute path is kept if the canonical one cannot be
					// resolved.
					logFile = logFile.getCanonicalFile();
				} catch(IOException ignore) {
				}
			}
			GridLogger logger = getLogger(GridLogger.class);
			if (logFileError != null) {
				logger.warn(logFileError);
			}
			if (logFile != null) {
				logger.info("logging to file " + logFile.getAbsolutePath() + " (" + getFileEncoding() + ")");
			} else {
				if (Startup.getBootstrap().isGridEntity()) {
					logger.warn("failed to create log file - logging to console only");
				}
			}

			if (Startup.getBootstrap().isGridEntity()) {
				Counters.registerCounter("Logging", true, new Counter.Data("System Warnings", 0, 0,
						"Number of system warnings in the node Log."), new Counter() {
					public long getValue() {
						return getSystemWarningCount();
					}
				});
				Counters.registerCounter("Logging", true, new Counter.Data("System Warnings Delta", 0, 0,
						"Number of system warnings in the node log since last polled."), new Counter() {
					// Each delta counter keeps its own last value. Example: 10 warnings at one
					// poll and 15 at the next gives 5. After resetWarningCount the next delta can
					// be negative.
					private long lastValue = 0;

					public long getValue() {
						long warnCount = GridLogger.getSystemWarningCount();
						long delta = warnCount - lastValue;
						lastValue = warnCount;
						return delta;
					}
				});
				Counters.registerCounter("Logging", true, new Counter.Data("System Errors", 0, 0,
						"Number of system errors in the node Log."), new Counter() {
					public long getValue() {
						return getSystemErrorCount();
					}
				});
				Counters.registerCounter("Logging", true, new Counter.Data("System Errors Delta", 0, 0,
						"Number of system errors in the node log since last polled."), new Counter() {
					private long lastValue = 0;

					public long getValue() {
						long errorCount = GridLogger.getSystemErrorCount();
						long delta = errorCount - lastValue;
						lastValue = errorCount;
						return delta;
					}
				});
				// Application counters are registered only in nodes; other grid entities register
				// just the system counters.
				if (Node.isNode()) {
					// Nodes also handle product/application logging
					Counters.registerCounter("Logging", true, new Counter.Data("Application Warnings", 0, 0,
							"Number of application warnings in the node Log."), new Counter() {
						public long getValue() {
							return getApplicationWarningCount();
						}
					});
					Counters.registerCounter("Logging", true, new Counter.Data("Application Warnings Delta", 0, 0,
							"Number of application warnings in the node log since last polled."), new Counter() {
						private long lastValue = 0;

						public long getValue() {
							long warnCount = GridLogger.getApplicationWarningCount();
							long delta = warnCount - lastValue;
							lastValue = warnCount;
							return delta;
						}
					});
					Counters.registerCounter("Logging", true, new Counter.Data("Application Errors", 0, 0,
							"Number of application errors in the node Log."), new Counter() {
						public long getValue() {
							return getApplicationErrorCount();
						}
					});
					Counters.registerCounter("Logging", true, new Counter.Data("Application Errors Delta", 0, 0,
							"Number of application errors in the node log since last polled."), new Counter() {
						private long lastValue = 0;

						public long getValue() {
							long errorCount = GridLogger.getApplicationErrorCount();
							long delta = errorCount - lastValue;
							lastValue = errorCount;
							return delta;
						}
					});
				}
			}
		}
	}

	/**
	 * The logger registers itself under its name. The module context current at construction fixes
	 * its configured module name.
	 */
	protected GridLogger(String loggerName) {
		this.loggerName = loggerName;
		this.configuredModuleName = getConfiguredModuleName();

		getEWKey();
		synchronized (loggers) {
			loggers.put(loggerName, this);
		}
		// ERROR is always ORed in. The module's stored level wins over the global one. Example:
		// global level 38 (NOTE|WARN|TRACE) gives a new logger mask 46.
		levelMask = getDefaultLevel(configuredModuleName) | LEVEL_ERROR;
	}

	/**
	 * Returns the name that was used to obtain this named Logger instance.
	 * 
	 * @return the Logger name.
	 */
	public String getName() {
		return loggerName;
	}

	static void resurrect() {
		if (!Startup.getBootstrap().isGridEntity()) {
			DefaultLogger.resurrect();
		}
	}

	static void shutdown() {
		if (!Startup.getBootstrap().isGridEntity()) {
			DefaultLogger.shutdown();
		}
	}

	/**
	 * Registered as a module resource, so discarding the module removes its listeners. Equality is
	 * by identity of listener and dispatcher, so adding the same listener twice from one module
	 * keeps a single entry.
	 */
	private static class ListenerEntry implements ModuleResource {
		private final LoggerListenerDispatcher dispatcher;
		private final LoggerListener listener;

		private ListenerEntry(LoggerListenerDispatcher dispatcher, LoggerListener listener) {
			this.dispatcher = dispatcher;
			this.listener = listener;
			ModuleInfoImpl.addResource(this);
		}

		public int hashCode() {
			return dispatcher.hashCode() ^ listener.hashCode();
		}

		public boolean equals(Object o) {
			if (o instanceof ListenerEntry) {
				ListenerEntry le = (ListenerEntry) o;
				return le.dispatcher == dispatcher && le.listener == listener;
			}
			return false;
		}

		public void discard() {
			GridLogger.removeLoggerListener(listener);
		}

		public int getType() {
			return 1;
		}
	}

	public static void addLoggerListener(LoggerListener listener) {
		if (listener != null) {
			LoggerListenerDispatcher dispatcher = getDispatcher(listener);
			synchronized (listeners) {
				listeners.add(new ListenerEntry(dispatcher, listener));
			}
		}
	}

	public static void removeLoggerListener(LoggerListener listener) {
		synchronized (listeners) {
			Iterator<ListenerEntry> it = listeners.iterator();
			while (it.hasNext()) {
				ListenerEntry entry = it.next();
				if (entry.listener == listener) {
					it.remove();
				}
			}
		}
	}

	/**
	 * One dispatcher per module id. Id 0 stands for "no module context", uses the name SYSTEM and
	 * is created as the system dispatcher.
	 */
	private static LoggerListenerDispatcher getDispatcher(LoggerListener listener) {
		int moduleId = 0;
		String moduleName = "SYSTEM";
		ModuleInfoImpl mi = ModuleInfoImpl.getCurrent();
		if (mi != null) {
			moduleId = mi.getModuleId();
			moduleName = mi.getModuleKey().getModuleName();
		}
		LoggerListenerDispatcher dispatcher = null;
		synchronized (dispatchers) {
			if ((dispatcher = dispatchers.get(moduleId)) == null) {
				dispatchers.put(moduleId, dispatcher = new LoggerListenerDispatcher(moduleName, moduleId == 0));
			}
		}
		return dispatcher;
	}

	private static class LoggerEvent {
		private String loggerName;
		private int levelMask;
	}

	private void dispatchEvent(String loggerName, int levelMask) {
		Set<LoggerListenerDispatcher> set = new HashSet<GridLogger.LoggerListenerDispatcher>();
		GridLogger logger = findLogger(loggerName);

		synchronized (listeners) {
			for (ListenerEntry le : listeners) {
				// Only dispatchers of the logger's own module are notified. Each of them receives
				// the same event object once.
				if (logger.configuredModuleName.equals(le.dispatcher.moduleName)) {
					set.add(le.dispatcher);
				}
			}
		}
		if (set.size() > 0) {
			// There is someone interested in this event
			LoggerEvent le = new LoggerEvent();
			le.loggerName = loggerName;
			le.levelMask = levelMask;

			for (LoggerListenerDispatcher dispatcher : set) {
				dispatcher.enqueue(le);
			}
		}
	}

	private static class LoggerListenerDispatcher extends Dispatcher<LoggerEvent> {
		public String moduleName;

		protected LoggerListenerDispatcher(String moduleName, boolean systemDispatcher) {
			super(systemDispatcher);
			this.moduleName = moduleName;
		}

		@Override
		protected void dispatch(LoggerEvent event) throws Throwable {
			synchronized (listeners) {
				for (ListenerEntry entry : listeners.toArray(new ListenerEntry[0])) {
					// One dispatcher may serve several listeners; each gets only the entries
					// registered through this dispatcher.
					if (entry.dispatcher == this) {
						entry.listener.levelChanged(event.loggerName, event.levelMask);
					}
				}
			}
		}

		@Override
		public void discard() {
			super.discard();
			// Dropping the map entry makes the next getDispatcher call for that module create a
			// fresh dispatcher.
			synchronized (dispatchers) {
				Iterator<Map.Entry<Integer, LoggerListenerDispatcher>> it = dispatchers.entrySet().iterator();
				while (it.hasNext()) {
					Map.Entry<Integer, LoggerListenerDispatcher> e = it.next();
					if (e.getValue() == this) {
						it.remove();
					}
				}
			}
		}
	}

	/**
	 * Has an effect only while bootstrapping. After this, getAdjustedName and getEWKey use the
	 * caller's current module context rather than the one seen at construction.
	 */
	void setUnresolved() {
		if (Startup.getBootstrap().isBootstrapping())
			unresolved = true;
	}

	private static int getDefaultLevel(String configuredModuleName) {
		int level = LEVEL_DEFAULT;
		synchronized (levels) {
			Integer defaultLevel = levels.get(configuredModuleName);
			if (defaultLevel == null) {
				defaultLevel = levels.get(null);
			}
			level = defaultLevel;
		}
		return level;
	}

	public static final int LEVEL_OFF = 0;
	public static final int LEVEL_INFO = 1;
	public static final int LEVEL_NOTE = 2;
	public static final int LEVEL_WARN = 4;
	public static final int LEVEL_ERROR = 8;
	public static final int LEVEL_DEBUG = 16;
	public static final int LEVEL_TRACE = 32;
	public static final int LEVEL_ALL = -1;
	public static final int LEVEL_DEFAULT = LEVEL_INFO | LEVEL_NOTE | LEVEL_WARN | LEVEL_ERROR;

	private int levelMask = LEVEL_DEFAULT;

	/**
	 * Accepts single level bits only; a combined mask returns "UNKNOWN".
	 */
	public static String getLevelName(int level) {
		switch (level) {
		case LEVEL_OFF:
			return LEVEL_NAMES[0];
		case LEVEL_INFO:
			return LEVEL_NAMES[1];
		case LEVEL_NOTE:
			return LEVEL_NAMES[2];
		case LEVEL_WARN:
			return LEVEL_NAMES[3];
		case LEVEL_ERROR:
			return LEVEL_NAMES[4];
		case LEVEL_DEBUG:
			return LEVEL_NAMES[5];
		case LEVEL_TRACE:
			return LEVEL_NAMES[6];
		}
		return "UNKNOWN";
	}

	/**
	 * Joins the names with ", ". Example: mask 14 gives "NOTE, WARN, ERROR".
	 */
	public static String getLevelNames(int mask) {
		return getLevelNames(mask, ", ");
	}

	public static String getLevelNames(int mask, String delimiter) {
		if (mask == 0) {
			return LEVEL_NAMES[0];
		}
		if (mask == LEVEL_ALL) {
			return LEVEL_NAMES[7];
		}
		StringBuilder sb = new StringBuilder();

		// Only the six defined bits are examined. Special cases: 0 gives "OFF" and -1 gives "ALL".
		for (int i = 0; i < 6; ++i) {
			int m = 1 << i;
			if ((mask & m) != 0) {
				if (sb.length() > 0) {
					sb.append(delimiter);
				}
				sb.append(getLevelName(m));
			}
		}
		return sb.toString();
	}

	/**
	 * @return the End Point filesystem path to the log file, if available; <code>null</code> if the file is not available.
	 */
	public static String getLogFileName() {
		return logFile == null ? null : logFile.getAbsolutePath();
	}

	public static void close() {
		DefaultLogger.closeImpl();
	}

	public static boolean isLoggingEnabled() {
		return loggingEnabled;
	}

	public static void enableClientLogging() {
		enableClientLogging(true);
	}

	public static void enableClientLogging(boolean enable) {
		// Grid entities and agents are switched on in the static initializer, and this call leaves
		// them unchanged.
		if (!Startup.getBootstrap().isGridEntity()) {
			// Only applies to clients
			loggingEnabled = enable;
		}
	}

	/**
	 * Clients get the no-op counter; nodes and agents get one counter per module key, or the
	 * SYSTEM counter outside any module.
	 */
	private EW getEW() {
		return !Node.isGridEntity() && !Startup.getBootstrap().isGridAgent() ? dummyEW : getEW(getEWKey());
	}

	private static EW getEW(String key) {
		EW ew = null;
		synchronized (ewCounts) {
			if ((ew = ewCounts.get(key)) == null) {
				ewCounts.put(key, ew = new EW(key));
			}
		}
		return ew;
	}

	/**
	 * Returns the total number of errors since startup.
	 * 
	 * @return the total number of errors.
	 */
	public static long getErrorCount() {
		return ewTotal.getErrorCount();
	}

	/**
	 * Returns the total number of warnings since startup.
	 * 
	 * @return the total number of warnings.
	 */
	public static long getWarningCount() {
		return ewTotal.getWarningCount();
	}

	/**
	 * Returns the number of system errors since startup.
	 * 
	 * @return the number of errors.
	 */
	public static long getSystemErrorCount() {
		return getEW("SYSTEM").getErrorCount();
	}

	/**
	 * Returns the number of system warnings since startup.
	 * 
	 * @return the number of warnings.
	 */
	public static long getSystemWarningCount() {
		return getEW("SYSTEM").getWarningCount();
	}

	/**
	 * Returns the number of errors since startup for all products/applications.
	 * 
	 * @return the number of errors.
	 */
	public static long getApplicationErrorCount() {
		return ewAppTotal.getErrorCount();
	}

	/**
	 * Returns the number of warnings since startup for all products/applications.
	 * 
	 * @return the number of warnings.
	 */
	public static long getApplicationWarningCount() {
		return ewAppTotal.getWarningCount();
	}

	/**
	 * Returns the number of errors since startup for a product/application.
	 * 
	 * @param module A module key
	 * 
	 * @return the number of errors.
	 */
	public static long getApplicationErrorCount(ModuleKey module) {
		// Keyed by module.toString(), which matches getEWKey. Asking for an unknown module creates
		// a counter that starts at zero.
		return getEW(module.toString()).getErrorCount();
	}

	/**
	 * Returns the number of warnings since startup for a product/application.
	 * 
	 * @param module A module key
	 * 
	 * @return the number of warnings.
	 */
	public static long getApplicationWarningCount(ModuleKey module) {
		return getEW(module.toString()).getWarningCount();
	}

	public boolean isInfoEnabled() {
        return loggingEnabled && (levelMask & LEVEL_INFO) != 0;
    }

	public boolean isNoteEnabled() {
        return loggingEnabled && (levelMask & LEVEL_NOTE) != 0;
    }

	public boolean isWarnEnabled() {
        return loggingEnabled && (levelMask & LEVEL_WARN) != 0;
    }

	public boolean isDebugEnabled() {
        return loggingEnabled && (levelMask & LEVEL_DEBUG) != 0;
    }

	public boolean isTraceEnabled() {
        return loggingEnabled && (levelMask & LEVEL_TRACE) != 0;
    }
	
	public int getLevel() {
		return levelMask;
	}

	public void setLevel(int mask) {
		int oldMask = levelMask;
		// ERROR cannot be switched off: setLevel(0) leaves mask 8, and setLevel(LEVEL_ALL) stays
		// -1. Listeners hear only about real changes of the effective mask.
		levelMask = mask | LEVEL_ERROR;
		if (oldMask != levelMask) {
			dispatchEvent(getName(), levelMask);
		}
	}

	public static int getGlobalLevel() {
		int level = LEVEL_DEFAULT;
		synchronized (levels) {
			Integer defaultLevel = levels.get(null);
			if (defaultLevel != null) {
				level = defaultLevel;
			}
		}
		return level;
	}

	public static int strings2Mask(String s) {
		return strings2Mask(s.split(","));
	}

	/**
	 * Names are trimmed and matched without regard to case; unknown names are ignored. LEVEL_NAMES
	 * index j maps to bit 1 << (j-1). "ALL" returns -1 at once, and "OFF" returns 0 at once,
	 * dropping names seen before it. Example: "note, warn" gives 6, and "warn,OFF,info" gives 0.
	 */
	private static int strings2Mask(String[] s) {
		int mask = 0;

		if (s != null && s.length > 0) {
			for (int i = 0; i < s.length; ++i) {
				String ss = s[i].trim();
				for (int j = 0; j < LEVEL_NAMES.length; ++j) {
					if (ss.equalsIgnoreCase(LEVEL_NAMES[j])) {
						if (j == LEVEL_NAMES.length - 1) {
							mask = LEVEL_ALL;
							return mask;
						}
						if (j == 0) {
							mask = LEVEL_OFF;
							return mask;
						}
						mask |= (1 << (j - 1));
					}
				}
			}
		}
		return mask;
	}

	public static void main(String[] args) {
		// Prints "NOTE, WARN, TRACE": the stored global mask is 2|4|32 = 38, without the ERROR bit
		// that each logger adds.
		setGlobalLevel("NOTE,WARN,TRACE");
		System.out.println(getLevelNames(getGlobalLevel()));
	}

	public static void setGlobalLevel(String s) {
		setGlobalLevel(s.split(","));
	}

	public static void setGlobalLevel(String[] s) {
		setGlobalLevel(strings2Mask(s));
	}

	public static void setGlobalLevel(int mask) {
		synchronized (loggers) {
			for (GridLogger logger : loggers.values()) {
				// Loggers marked detail-override-only keep their level. setLevel runs while the
				// loggers lock is held and takes the listeners lock inside dispatchEvent, so the
				// order is loggers, then listeners.
				if (!logger.detailOverrideOnly) {
					logger.setLevel(mask);
				}
			}
		}
		synchronized (levels) {
			// The raw mask is stored without ERROR; loggers created later add it in their
			// constructor.
			levels.put(null, mask);
		}
	}

	public static void setModuleLevel(String configuredModuleName, String[] levelName) {
		setModuleLevel(configuredModuleName, strings2Mask(levelName));
	}

	public static void setModuleLevel(String configuredModuleName, int mask) {
		synchronized (loggers) {
			for (GridLogger logger : loggers.values()) {
				if (logger.configuredModuleName.equals(configuredModuleName) && !logger.detailOverrideOnly) {
					logger.setLevel(mask);
				}
			}
		}
		synchronized (levels) {
			levels.put(configuredModuleName, mask);
		}
	}

	/**
	 * Unlike setModuleLevel, this also changes detail-override-only loggers and stores nothing for
	 * loggers created later.
	 */
	public static void setModuleLoggerLevel(String moduleName, String loggerName, int mask) {
		synchronized (loggers) {
			for (GridLogger logger : loggers.values()) {
				if (logger.configuredModuleName.equals(moduleName) && logger.getName().equals(loggerName)) {
					logger.setLevel(mask);
				}
			}
		}

	}

	public static void setLoggerLevel(String loggerName, String[] levelName) {
		setLoggerLevel(loggerName, strings2Mask(levelName));
	}

	/**
	 * An unknown name is a no-op, and nothing is recorded for a logger created later under that
	 * name.
	 */
	public static void setLoggerLevel(String loggerName, int mask) {
		GridLogger logger = null;
		synchronized (loggers) {
			logger = loggers.get(loggerName);
		}
		if (logger != null) {
			logger.setLevel(mask);
		}
	}

	/**
	 * An unknown name yields LEVEL_DEFAULT, not the current global level.
	 */
	public static int getLoggerLevel(String loggerName) {
		GridLogger logger = null;
		synchronized (loggers) {
			logger = loggers.get(loggerName);
		}
		if (logger != null) {
			return logger.getLevel();
		}
		return LEVEL_DEFAULT;
	}

	/**
	 * Without a module entry this returns LEVEL_DEFAULT, not the global level that new loggers of
	 * that module would receive.
	 */
	public static int getModuleLevel(String configuredModuleName) {
		synchronized (levels) {
			Integer defaultLevel = levels.get(configuredModuleName);
			if (defaultLevel != null) {
				return defaultLevel;
			}
			return LEVEL_DEFAULT;
		}
	}

	public static String[] getModuleNames() {
		Set<String> set = new HashSet<String>();

		synchronized (loggers) {
			for (GridLogger logger : loggers.values()) {
				set.add(logger.configuredModuleName);
			}
		}
		return set.toArray(new String[set.size()]);
	}

	public static GridLoggerControlProxy.LoggerInfo[] getAllLoggers() {
		List<GridLoggerControlProxy.LoggerInfo> list = new ArrayList<GridLoggerControlProxy.LoggerInfo>();

		synchronized (loggers) {
			for (GridLogger logger : loggers.values()) {
				list.add(new GridLoggerControlProxy.LoggerInfo(logger.loggerName, logger.configuredModuleName,
						logger.getLevel(), logger.isDetailOverrideOnly()));
			}
		}
		Collections.sort(list);
		return list.toArray(new GridLoggerControlProxy.LoggerInfo[list.size()]);
	}

	public boolean isDetailOverrideOnly() {
		return detailOverrideOnly;
	}

	public static GridLoggerControlProxy.LoggerInfo[] getModuleLoggers(String configuredModuleName) {
		List<GridLoggerControlProxy.LoggerInfo> list = new ArrayList<GridLoggerControlProxy.LoggerInfo>();
		synchronized (loggers) {
			for (GridLogger logger : loggers.values()) {
				if (logger.configuredModuleName.equals(configuredModuleName)) {
					list.add(new GridLoggerControlProxy.LoggerInfo(logger.loggerName, logger.configuredModuleName,
							logger.getLevel(), logger.isDetailOverrideOnly()));
				}
			}
		}
		Collections.sort(list);
		return list.toArray(new GridLoggerControlProxy.LoggerInfo[list.size()]);
	}

	/**
	 * Returns the adjusted level name for <code>level</code>, where the adjusted level name has the same String length for all
	 * levels.
	 * 
	 * @param level the level to convert to a String.
	 * 
	 * @return the adjusted level name.
	 */
	protected static String getAdjustedLevelName(int level) {
		switch (level) {
		case LEVEL_INFO:
			return " INFO";
		case LEVEL_NOTE:
			return " NOTE";
		case LEVEL_WARN:
			return " WARN";
		case LEVEL_ERROR:
			return "ERROR";
		case LEVEL_DEBUG:
			return "DEBUG";
		case LEVEL_TRACE:
			return "TRACE";

		default:
			return "?????";
		}
	}

	/**
	 * Only grid entities prefix the padded module name; other processes show the logger name
	 * alone.
	 */
	protected String getAdjustedName() {
		return (Startup.getBootstrap().isGridEntity() ? getAdjustedModuleName(unresolved ? getConfiguredModuleName()
				: configuredModuleName) : "") + getAdjustedLoggerName(loggerName);
	}

	private static String getAdjustedLoggerName(String loggerName) {
		synchronized (GridLogger.class) {
			// Widths only grow. When a longer name appears, cached padded strings of the old width
			// are discarded.
			if (loggerName.length() > currentMaxLoggerNameLen) {
				currentMaxLoggerNameLen = loggerName.length();
				adjustCache.clear();
			}
			return getAdjustedName(loggerName, currentMaxLoggerNameLen);
		}
	}

	private static String getAdjustedModuleName(String moduleName) {
		synchronized (GridLogger.class) {
			if (moduleName.length() > currentMaxModuleNameLen) {
				currentMaxModuleNameLen = moduleName.length();
				adjustCache.clear();
			}
			return getAdjustedName(moduleName, currentMaxModuleNameLen);
		}
	}

	private static String getConfiguredModuleName() {
		ModuleInfo mi = ModuleInfoImpl.getCurrent();
		String moduleName = "SYSTEM";
		if (mi != null) {
			moduleName = mi.getModuleKey().getModuleName();
		}
		return moduleName;
	}

	private String getEWKey() {
		// The key is cached at construction; an unresolved logger looks up the current module
		// context on every call instead. This key is the full module key string, while
		// configuredModuleName holds only the module name.
		if (unresolved || ewKey == null) {
			ModuleInfo mi = ModuleInfoImpl.getCurrent();
			ewKey = "SYSTEM";
			if (mi != null) {
				ewKey = mi.getModuleKey().toString();
			}
		}
		return ewKey;
	}

	/**
	 * Right-justifies s to maxLength+1 characters. Example: with width 16, "Foo" becomes 14 spaces
	 * plus "Foo". The shared StringBuilder and Formatter need the class lock.
	 */
	private static String getAdjustedName(String s, int maxLength) {
		String cachedName = null;
		synchronized (GridLogger.class) {
			if ((cachedName = adjustCache.get(s)) == null) {
				sb.setLength(0);
				formatter.format("%" + String.valueOf(maxLength + 1) + "s", s);
				adjustCache.put(s, cachedName = sb.toString());
			}
		}
		return cachedName;
	}

	/**
	 * Obtains a named <code>GridLogger</code> instance named after the simple name of <tt>clazz</tt>.
	 * 
	 * @param clazz the origin for the name of the <code>GridLogger</code> returned.
	 * 
	 * @return the named logger.
	 */
	public static GridLogger getLogger(Class<?> clazz) {
		// Named by simple name only, so same-named classes in different packages share one logger.
		return getLogger(clazz.getSimpleName());
	}

	/**
	 * Obtains a named <code>GridLogger</code> instance named after the simple name of <tt>clazz</tt>
	 * while setting the initial level.
	 * 
	 * @param clazz the origin for the name of the <code>GridLogger</code> returned.
	 * @param initialLevelMask the initial logging level bitmask.
	 * @param detailOverrideOnly specifies that this logger should only be be activated by the detail override set in the node
	 *            config.
	 * 
	 * @return the named logger.
	 */
	public static GridLogger getLogger(Class<?> clazz, int initialLevelMask, boolean detailOverrideOnly) {
		return getLogger(clazz.getSimpleName(), initialLevelMask, detailOverrideOnly);
	}

	/**
	 * Obtains a named <code>GridLogger</code> instance while setting the initial level.
	 * 
	 * @param loggerName the name of the logger
	 * @param initialLevelMask the initial logging level bitmask.
	 * @param detailOverrideOnly specifies that this logger should only be be activated by the detail override set in the node
	 *            config.
	 * 
	 * @return the named logger.
	 */
	public static GridLogger getLogger(String loggerName, int initialLevelMask, boolean detailOverrideOnly) {
		// The detail override is applied after the initial mask, so a configured detail level
		// wins. Calling this again for a cached logger resets its level and flag.
		GridLogger logger = getLogger(loggerName);
		logger.setLevel(initialLevelMask);
		logger.detailOverrideOnly = detailOverrideOnly;

		if (detailOverrideOnly) {
			resolveDetail(logger, loggerName);
		}
		return logger;
	}

	public static GridLogger getLogger(String loggerName) {
		GridLogger logger = null;

		synchronized (loggers) {
			logger = loggers.get(loggerName);
		}

		if (logger == null) {
			logger = new DefaultLogger(loggerName);
			if (Startup.getBootstrap().isGridAgent() || Startup.getBootstrap().isGridEntity()) {
				NodeConfig nc = NodeConfig.getCurrent();
				boolean resolveDetail = false;
				synchronized (GridLogger.class) {
					// detailLevels is filled once, the first time a NodeConfig is available. Each
					// property key is a logger name and its value list a set of level names.
					if (nc != null && detailLevels == null) {
						detailLevels = new HashMap<String, Integer>();

						Map<String, List<String>> propertyListMap = nc.getProperties().getPropertyListMap(
								"grid.node.log.level.detail");

						if (propertyListMap != null) {
							for (Map.Entry<String, List<String>> s : propertyListMap.entrySet()) {
								String levelName = s.getKey();

								List<String> value = s.getValue();

								int mask = strings2Mask(value.toArray(new String[value.size()]));
								detailLevels.put(levelName, mask);
							}
						}
					}
					// Loggers created before a NodeConfig exists are queued and get their detail
					// level once a later logger finds the config.
					if (nc == null) {
						resolveLater.add(logger);
					}
					if (detailLevels != null) {
						resolveDetail = true;
					}
				}
				// The new logger is resolved together with any queued ones, and the queue is
				// emptied afterwards.
				if (resolveDetail) {
					synchronized (resolveLater) {
						resolveLater.add(logger);

						for (GridLogger l : resolveLater) {
							resolveDetail(l, l.loggerName);
						}
						resolveLater.clear();
					}
				}
			}
		}
		return logger;
	}

	/**
	 * Returns true only when a detail level is configured for this name. The announcement goes
	 * through forceInfo, so it is logged even if INFO is about to be disabled.
	 */
	private static boolean resolveDetail(GridLogger logger, String loggerName) {
		if (detailLevels != null && detailLevels.containsKey(loggerName)) {

			int mask = detailLevels.get(loggerName);

			logger.forceInfo("log level set to " + getLevelNames(mask)
					+ ((mask & LEVEL_ERROR) == 0 ? " (ERROR will still be logged)" : ""));
			logger.setLevel(detailLevels.get(loggerName));
			return true;
		}
		return false;
	}

	public static GridLogger findLogger(String loggerName) {
		GridLogger logger = null;
		synchronized (loggers) {
			logger = loggers.get(loggerName);
		}

		return logger;
	}

	public static String getFileEncoding() {
		return fileEncoding;
	}

	/**
	 * Nuke all historical data.
	 */
	static void clearLogHistory() {
		DefaultLogger.clearLogHistoryImpl();
	}

	static String[] listLogHistory(String[] filters) {
		filters = filterFilters(filters);
		if (filters == null) {
			return listLogHistory();
		}
		return DefaultLogger.listLogHistoryImpl(filters);
	}

	/**
	 * Obtain an <tt>InputStream</tt> for the logger backlog.
	 * 
	 * @return An <tt>InputStream</tt>.
	 */
	static InputStream getFileStream() throws FileNotFoundException {
		return DefaultLogger.getFileStreamImpl();
	}

	/**
	 * Drops null and empty filters and returns null when none remain, which means unfiltered
	 * history. Example: {"a", "", null} gives {"a"}.
	 */
	private static String[] filterFilters(String[] filters) {
		if (filters == null || filters.length == 0) {
			return null;
		}
		int badCount = 0;
		for (int i = 0; i < filters.length; ++i) {
			if (filters[i] == null || filters[i].length() == 0) {
				++badCount;
			}
		}
		if (badCount == 0) {
			return filters;
		}
		if (badCount == filters.length) {
			return null;
		}
		String[] filteredFilters = new String[filters.length - badCount];
		int pos = 0;
		for (int i = 0; i < filters.length; ++i) {
			if (filters[i] != null && filters[i].length() > 0) {
				filteredFilters[pos++] = filters[i];
			}
		}
		return filteredFilters;
	}

	static String[] listLogHistory() {
		return DefaultLogger.listLogHistoryImpl();
	}

	/**
	 * Generalized logging where the user can determine the level.
	 * 
	 * @param level the specified level.
	 * @param message the message to log.
	 */
	public void log(int level, String message) {
		// Only the six single-bit levels are logged. A combined mask, LEVEL_OFF or LEVEL_ALL is
		// silently ignored.
		switch (level) {
		case LEVEL_INFO:
			info(message);
			break;
		case LEVEL_NOTE:
			note(message);
			break;
		case LEVEL_WARN:
			warn(message);
			break;
		case LEVEL_ERROR:
			error(message);
			break;
		case LEVEL_DEBUG:
			debug(message);
			break;
		case LEVEL_TRACE:
			trace(message);
			break;
		}
	}

	/**
	 * Logs an <code>INFO</code> message if logging is enabled.
	 * 
	 * @param message the message string to be logged
	 */
	public void info(String message) {
		if (isInfoEnabled()) {
			infoImpl(message);
		}
	}

	/**
	 * Logs an <code>INFO</code> message if logging is enabled along with the specified <tt>Throwable</tt>
	 * 
	 * @param message the message string to be logged
	 */
	public void info(String message, Throwable t) {
		if (isInfoEnabled()) {
			infoImpl(message, t);
		}
	}

	/**
	 * Logs an <code>INFO</code> message. Without a module context the message is only logged if <code>INFO</code> is
	 * enabled; within a module context it is always logged.
	 * 
	 * @param message the message string to be logged
	 */
	public void forceInfo(String message) {
		// Inside a module context the INFO bit is bypassed, but logging must still be enabled
		// for... only the outside case checks it here; infoImpl is called directly.
		if (ModuleInfoImpl.getCurrent() == null) {
			info(message);
		} else {
			infoImpl(message);
		}
	}

	/**
	 * Logs an <code>INFO</code> message along with the specified <tt>Throwable</tt>. Without a module context the message is
	 * always logged; within a module context it is only logged if <code>INFO</code> is enabled.
	 * 
	 * @param message the message string to be logged
	 */
	public void forceInfo(String message, Throwable t) {
		// Outside a module context infoImpl is called directly, even when INFO is disabled.
		if (ModuleInfoImpl.getCurrent() == null) {
			infoImpl(message, t);
		} else {
			info(message, t);
		}
	}

	/**
	 * Logs a <code>NOTE</code> message if logging is enabled.
	 * 
	 * @param message the message string to be logged
	 */
	public void note(String message) {
		if (isNoteEnabled()) {
			noteImpl(message);
		}
	}

	/**
	 * Logs a <code>NOTE</code> message if logging is enabled along with the specified <tt>Throwable</tt>
	 * 
	 * @param message the message string to be logged
	 */
	public void note(String message, Throwable t) {
		if (isNoteEnabled()) {
			noteImpl(message, t);
		}
	}

	/**
	 * Logs an <code>ERROR</code> message.
	 * 
	 * @param message the message string to be logged
	 */
	public void error(String message) {
		// Errors ignore the level mask and are counted whenever logging is enabled.
		if (loggingEnabled) {
			getEW().addError();
			errorImpl(message);
		}
	}

	/**
	 * Logs an <code>ERROR</code> message along with the specified <tt>Throwable</tt>
	 * 
	 * @param message the message string to be logged
	 */
	public void error(String message, Throwable t) {
		if (loggingEnabled) {
			getEW().addError();
			errorImpl(message, t);
		}
	}

	/**
	 * Logs a <code>WARN</code> message if logging is enabled.
	 * 
	 * @param message the message string to be logged
	 */
	public void warn(String message) {
		// Warnings are counted only when WARN is enabled for this logger, so warning totals depend
		// on the configured levels.
		if (isWarnEnabled()) {
			getEW().addWarning();
			warnImpl(message);
		}
	}

	/**
	 * Logs a <code>WARN</code> message if logging is enabled along with the specified <tt>Throwable</tt>
	 * 
	 * @param message the message string to be logged
	 */
	public void warn(String message, Throwable t) {
		if (isWarnEnabled()) {
			getEW().addWarning();
			warnImpl(message, t);
		}
	}

	/**
	 * Logs a <code>DEBUG</code> message if logging is enabled.
	 * 
	 * @param message the message string to be logged
	 */
	public void debug(String message) {
		if (isDebugEnabled()) {
			debugImpl(message);
		}
	}

	/**
	 * Logs a <code>DEBUG</code> message if logging is enabled along with the specified <tt>Throwable</tt>
	 * 
	 * @param message the message string to be logged
	 */
	public void debug(String message, Throwable t) {
		if (isDebugEnabled()) {
			debugImpl(message, t);
		}
	}

	/**
	 * Logs a <code>TRACE</code> message if logging is enabled.
	 * 
	 * @param message the message string to be logged
	 */
	public void trace(String message) {
		if (isTraceEnabled()) {
			traceImpl(message);
		}
	}

	/**
	 * Logs a <code>TRACE</code> message if logging is enabled along with the specified <tt>Throwable</tt>
	 * 
	 * @param message the message string to be logged
	 */
	public void trace(String message, Throwable t) {
		if (isTraceEnabled()) {
			traceImpl(message, t);
		}
	}

	/**
	 * Logs an <code>INFO</code> message.
	 * 
	 * @param message the message string to be logged
	 */
	protected abstract void infoImpl(String message);

	/**
	 * Logs an <code>INFO</code> message along with the specified <tt>Throwable</tt>
	 * 
	 * @param message the message string to be logged
	 */
	protected abstract void infoImpl(String message, Throwable t);

	/**
	 * Logs a <code>NOTE</code> message.
	 * 
	 * @param message the message string to be logged
	 */
	protected abstract void noteImpl(String message);

	/**
	 * Logs a <code>NOTE</code> message along with the specified <tt>Throwable</tt>
	 * 
	 * @param message the message string to be logged
	 */
	protected abstract void noteImpl(String message, Throwable t);

	/**
	 * Logs an <code>ERROR</code> message.
	 * 
	 * @param message the message string to be logged
	 */
	protected abstract void errorImpl(String message);

	/**
	 * Logs an <code>ERROR</code> message along with the specified <tt>Throwable</tt>
	 * 
	 * @param message the message string to be logged
	 */
	protected abstract void errorImpl(String message, Throwable t);

	/**
	 * Logs a <code>WARN</code> message.
	 * 
	 * @param message the message string to be logged
	 */
	protected abstract void warnImpl(String message);

	/**
	 * Logs a <code>WARN</code> message along with the specified <tt>Throwable</tt>
	 * 
	 * @param message the message string to be logged
	 */
	protected abstract void warnImpl(String message, Throwable t);

	/**
	 * Logs a <code>DEBUG</code> message.
	 * 
	 * @param message the message string to be logged
	 */
	protected abstract void debugImpl(String message);

	/**
	 * Logs a <code>DEBUG</code> message along with the specified <tt>Throwable</tt>
	 * 
	 * @param message the message string to be logged
	 */
	protected abstract void debugImpl(String message, Throwable t);

	/**
	 * Logs a <code>TRACE</code> message.
	 * 
	 * @param message the message string to be logged
	 */
	protected abstract void traceImpl(String message);

	/**
	 * Logs a <code>TRACE</code> message along with the specified <tt>Throwable</tt>
	 * 
	 * @param message the message string to be logged
	 */
	protected abstract void traceImpl(String message, Throwable t);

	public static void resetErrorCount() {
		// The caller is audited before anything is reset. Every counter is zeroed, including the
		// grand and application totals. Locks are taken in the order ewCounts, then each EW.
		Access.auditCaller("reset logger error count");
		synchronized (ewCounts) {
			for (EW ew : ewCounts.values()) {
				synchronized (ew) {
					ew.errorCount = 0;
				}
			}
		}
	}

	public static void resetWarningCount() {
		Access.auditCaller("reset logger warning count");
		synchronized (ewCounts) {
			for (EW ew : ewCounts.values()) {
				synchronized (ew) {
					ew.warnCount = 0;
				}
			}
		}
	}

	/**
	 * No change event is fired when the bits are already set.
	 */
	public void setSpecificLevel(int level) {
		if ((getLevel() & level) == 0) {
			setLevel(getLevel() | level);
		}
	}

	/**
	 * Clearing LEVEL_ERROR has no lasting effect, because setLevel adds it back.
	 */
	public void clearSpecificLevel(int level) {
		if ((getLevel() & level) != 0) {
			setLevel(getLevel() & ~level);
		}
	}
}
