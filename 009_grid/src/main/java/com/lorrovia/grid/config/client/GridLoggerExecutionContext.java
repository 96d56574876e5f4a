/*
 * Passes ModelManager log messages to a GridLogger, choosing the logger method from the log level.
 * Progress and completion notices are ignored.
 */
package com.lorrovia.grid.config.client;

import com.lorrovia.grid.util.logging.GridLogger;

public class GridLoggerExecutionContext implements ModelManager.ExecutionContext {
    
    private final GridLogger logger;

    public GridLoggerExecutionContext(GridLogger logger) {
        this.logger = logger;
    }

    /**
     * No-op, so a root LocalContext reaching 100% causes no visible effect here.
     */
    @Override
    public void done() {
        
    }

    @Override
    public void log(LogType log, String s) {
        // Uses the three-argument form with a null throwable, so every level goes through one
        // switch.
        log(log, s, null);
    }

    @Override
    public void log(LogType log, String s, Throwable t) {
        switch (log) {
        case DEBUG:
            logger.debug(s, t);
            break;
        case INFO:
            logger.info(s, t);
            break;
        case WARN:
            logger.warn(s, t);
            break;
        case ERROR:
            logger.error(s, t);
        }
    }

    /**
     * Progress reports are dropped; only log output reaches the GridLogger.
     */
    @Override
    public void progress(String state, double percent) {
        
    }

    
    
}
