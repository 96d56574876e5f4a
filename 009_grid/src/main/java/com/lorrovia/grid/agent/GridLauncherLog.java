/*
 * Separates the launcher code from where its messages go: callers write through GridLauncherLog,
 * and the nested classes decide the destination. GridLoggerLauncherLog passes each call to a grid
 * logger at the matching level, and TraceLogger lowers all but errors to trace level. VoidLogger
 * drops everything, and SystemOutGridLauncherLog prints to the console. The two enabled checks let
 * a caller skip building a message that the implementation would not write.
 */
package com.lorrovia.grid.agent;

import com.lorrovia.grid.util.logging.GridLogger;

/**
 * The log that the grid launcher, the module resolver and the configuration checks write to.
 */
public interface GridLauncherLog {

    void debug(String message);

    void info(String message);

    void warning(String message);

    void warning(String message, Throwable t);

    void error(String message);

    void error(String message, Throwable t);

    /**
     * Each implementation keeps this in step with what debug actually writes, so a guarded call
     * never builds text that is then dropped.
     */
    boolean isDebugEnabled();

    boolean isInfoEnabled();

    /** Writes to a grid logger. */
    class GridLoggerLauncherLog implements GridLauncherLog {
        /**
         * Protected so that TraceLogger can send the same calls to other levels of this logger.
         */
        protected final GridLogger logger;

        public GridLoggerLauncherLog(GridLogger logger) {
            this.logger = logger;
        }

        public void debug(String message) { logger.debug(message); }
        public void info(String message) { logger.info(message); }
        /**
         * Warning maps to the grid logger's warn method.
         */
        public void warning(String message) { logger.warn(message); }
        public void warning(String message, Throwable t) { logger.warn(message, t); }
        public void error(String message) { logger.error(message); }
        public void error(String message, Throwable t) { logger.error(message, t); }
        public boolean isDebugEnabled() { return logger.isDebugEnabled(); }
        public boolean isInfoEnabled() { return logger.isInfoEnabled(); }
    }

    /** Writes all but errors at trace level of a grid logger. */
    class TraceLogger extends GridLoggerLauncherLog {
        public TraceLogger(GridLogger logger) {
            super(logger);
        }

        public void debug(String message) { logger.trace(message); }
        public void info(String message) { logger.trace(message); }
        public void warning(String message) { logger.trace(message); }
        public void warning(String message, Throwable t) { logger.trace(message, t); }
        /**
         * Both checks follow trace because debug and info now write at trace level.
         */
        public boolean isDebugEnabled() { return logger.isTraceEnabled(); }
        public boolean isInfoEnabled() { return logger.isTraceEnabled(); }
    }

    /** Drops everything. */
    class VoidLogger implements GridLauncherLog {
        public void debug(String message) { }
        public void info(String message) { }
        public void warning(String message) { }
        public void warning(String message, Throwable t) { }
        public void error(String message) { }
        public void error(String message, Throwable t) { }
        /**
         * Returning false makes callers that check first skip building messages at all.
         */
        public boolean isDebugEnabled() { return false; }
        public boolean isInfoEnabled() { return false; }
    }

    /** Writes info and warnings to System.out, errors to System.err; debug is off. */
    class SystemOutGridLauncherLog implements GridLauncherLog {
        public void debug(String message) { }
        public void info(String message) { System.out.println(message); }
        public void warning(String message) { System.out.println("WARNING: " + message); }
        /**
         * Only the throwable's toString is printed, with no stack trace.
         */
        public void warning(String message, Throwable t) { System.out.println("WARNING: " + message + ": " + t); }
        public void error(String message) { System.err.println("ERROR: " + message); }
        public void error(String message, Throwable t) { System.err.println("ERROR: " + message + ": " + t); }
        public boolean isDebugEnabled() { return false; }
        /**
         * Info is reported on and debug off, matching the methods above.
         */
        public boolean isInfoEnabled() { return true; }
    }
}
