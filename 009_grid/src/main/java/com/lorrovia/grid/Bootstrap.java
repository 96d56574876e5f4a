package com.lorrovia.grid;

import java.io.File;

/**
 * Internal interface that can be used to figure out the environment the we're running in
 */
public interface Bootstrap {
  /**
   * The prefix of each log file.
   */
  public final static String LOG_FILE_PREFIX = "grid";

  /**
   * Returns true if the current JVM is a grid entity.
   * @return true if current JVM is a grid entity.
   */
  public boolean isGridEntity();

  /**
   * Returns true if the current JVM is a registry server.
   * @return true if current JVM is a registry server.
   */
  public boolean isRegistryServer();

  /**
   * Returns true if the current JVM is a router.
   * @return true if current JVM is a router.
   */
  public boolean isRouter();

  /**
   * Returns the ThreadGroup used by threads running inside the current JVM.
   * @return the ThreadGroup used by threads running inside the current JVM.
   */
  public ThreadGroup getSystemThreadGroup();

  /**
   * Returns true if the current JVM is executing a bootstrap sequence.
   * @return true if the current JVM is executing a bootstrap sequence.
   */
  public boolean isBootstrapping();

  /**
   * Returns true if the current JVM has been started with support for JMX.
   * @return true if the current JVM has been started with support for JMX.
   */
  public boolean isJMXEnabled();

  /**
   * Returns the directory where log messages are being written.
   * @return the directory where log messages are being written.
   */
  public File getLogDir();

  /**
   * Returns the name of the file to store log messages to.
   * @return the name of the file.
   */
  public String getLogFileName();

  /**
   * Returns true if the current JVM is a grid agent.
   * @return true if the current JVM is a grid agent.
   */
  public boolean isGridAgent();

  /**
   * Returns true if the log should be written on the standard out.
   * @return true if the log should go to stdout.
   */
  public boolean logToConsole();
}
