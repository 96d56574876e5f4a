/*
 * Remote interface for reading the agent's log file and log history and for adjusting log levels
 * and warning and error counters. Changing methods carry @Session role lists: clearing history
 * names only grid-admin, while level and counter changes also name power-user and gridapp roles.
 * The read methods carry no annotation. Log metadata and logger details come back as
 * GridLoggerControlProxy.LogFileInfo and LoggerInfo.
 */
package com.lorrovia.grid.agent;

import com.lorrovia.grid.proxy.AgentProxy;
import com.lorrovia.grid.proxy.ProxyException;
import com.lorrovia.grid.proxy.ProxyInputStream;
import com.lorrovia.grid.proxy.access.Session;
import com.lorrovia.grid.util.logging.GridLoggerControlProxy;

import java.io.FileNotFoundException;

/**
 * Log control operations exposed by the grid agent.
 */

@AgentProxy
public interface GridAgentLogProxy {

  /**
   * The narrowest role list in this interface, limited to grid-admin.
   */
  @Session(roles = { "grid-admin" })
  void clearLogHistory() throws ProxyException;

  boolean isHistoryComplete() throws ProxyException;

  String[] listLogHistory() throws ProxyException;

  String[] listLogHistory(String[] fileNames) throws ProxyException;

  String getLogFileEncoding() throws ProxyException;

  String getLogFileName() throws ProxyException;

  String getLogFileAbsolutePath() throws ProxyException;

  /**
   * Declares FileNotFoundException in addition to ProxyException, so callers must handle both.
   */
  ProxyInputStream getLogFileStream() throws ProxyException, FileNotFoundException;

  GridLoggerControlProxy.LogFileInfo getLogFileInfo() throws ProxyException;

  /**
   * Each level setter takes a flag that turns that one level on or off.
   */
  @Session(roles = { "grid-admin", "grid-poweruser", "gridapp-admin", "gridapp-poweruser" })
  void setLevelInfo(boolean enabled) throws ProxyException;

  @Session(roles = { "grid-admin", "grid-poweruser", "gridapp-admin", "gridapp-poweruser" })
  void setLevelNote(boolean enabled) throws ProxyException;

  @Session(roles = { "grid-admin", "grid-poweruser", "gridapp-admin", "gridapp-poweruser" })
  void setLevelWarn(boolean enabled) throws ProxyException;

  @Session(roles = { "grid-admin", "grid-poweruser", "gridapp-admin", "gridapp-poweruser" })
  void setLevelDebug(boolean enabled) throws ProxyException;

  @Session(roles = { "grid-admin", "grid-poweruser", "gridapp-admin", "gridapp-poweruser" })
  void setLevelTrace(boolean enabled) throws ProxyException;

  /**
   * Has no matching getter in this interface, unlike the individual level switches.
   */
  @Session(roles = { "grid-admin", "grid-poweruser", "gridapp-admin", "gridapp-poweruser" })
  void setLevelAll(boolean enabled) throws ProxyException;

  boolean getLevelInfo() throws ProxyException;

  boolean getLevelNote() throws ProxyException;

  boolean getLevelWarn() throws ProxyException;

  boolean getLevelTrace() throws ProxyException;

  boolean getLevelDebug() throws ProxyException;

  @Session(roles = { "grid-admin", "grid-poweruser", "gridapp-admin", "gridapp-poweruser" })
  void resetWarningCount() throws ProxyException;

  @Session(roles = { "grid-admin", "grid-poweruser", "gridapp-admin", "gridapp-poweruser" })
  void resetErrorCount() throws ProxyException;

  long getWarningCount() throws ProxyException;

  long getErrorCount() throws ProxyException;

  /**
   * The global level and the per-logger levels are plain ints; their meaning is defined by the
   * logging layer behind this proxy.
   */
  int getGlobalLevel() throws ProxyException;

  @Session(roles = { "grid-admin", "grid-poweruser", "gridapp-admin", "gridapp-poweruser" })
  void setGlobalLevel(int level) throws ProxyException;

  @Session(roles = { "grid-admin", "grid-poweruser", "gridapp-admin", "gridapp-poweruser" })
  void setLoggerLevel(String loggerName, int level) throws ProxyException;

  int getLoggerLevel(String loggerName) throws ProxyException;

  GridLoggerControlProxy.LoggerInfo[] getAllLoggers() throws ProxyException;
}
