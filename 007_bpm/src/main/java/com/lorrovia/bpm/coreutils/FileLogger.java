package com.lorrovia.bpm.coreutils;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.Date;

/**
 * Appends timestamped lines to one file, opening it on the first write.
 */
public class FileLogger implements ILogger {

  public static String version =
      ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/coreutils/Attic/FileLogger.java,v 1.4.6.1 2006/12/19 18:50:30 cvsuser Exp $";

  protected int loggerType = -1;
  protected String logName = ".";
  private boolean append = true;
  private java.io.PrintWriter logtrcWriter = null;

  /**
   * To initialize the file logger
   * 
   * @param fileName
   *          it has a String value [full file name with path]
   */
  public FileLogger(String fileName, boolean append) {
    try {
      logName = fileName;
      this.append = append;
      // getParent is null for a bare file name; new File(null) then throws, and the empty catch
      // leaves logName set.
      String parentDirectory = new File(logName).getParent();
      new File(parentDirectory).mkdirs();
    } catch (Exception e) {
    }
  }

  /**
   * To open the file and write into file logger
   * 
   * @param message
   */
  public void write(String message) {
    try {
      if (logtrcWriter == null) {
        // Auto-flush is on, so each println reaches the file at once.
        logtrcWriter = new java.io.PrintWriter(new java.io.FileWriter(logName, append), true);
      }
      logtrcWriter.println("[" + new java.util.Date() + "] " + message);
    } catch (Exception e) {
      // On any failure the file is reopened once and the line retried; a second failure is only
      // printed.
      try {
        logtrcWriter = new java.io.PrintWriter(new java.io.FileWriter(logName, append), true);
        logtrcWriter.println("[" + new java.util.Date() + "] " + message);
      } catch (Exception e2) {
        e2.printStackTrace();
      }
    }
  }

  /**
   * To close the file logger
   */
  public void close() {
    if (logtrcWriter != null) {
      logtrcWriter.close();
    }
  }

  /**
   * To get the logger type
   * 
   * @return int [Default value is -1]
   */
  public int getLoggerType() {
    return loggerType;
  }

}
