package com.lorrovia.lawsec.util;

import java.io.InputStream;

/**
 * A Logger delegates entry formatting to this. parseLog must read back the layout that
 * getFormattedEntry produces, and the notifications mark where entries and sub-entries open and
 * close.
 */
public interface LogFormatter
{
	public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/util/Attic/LogFormatter.java,v 1.3.6.1 2006/12/19 20:01:47 bjones Exp $";
	
  /*
   * Notify the formatter of a new entry.
   */
  public void newEntryNotification(String heading);

  /*
   * Notify the formatter of a sub-entry.
   */
  public void subEntryNotification(String heading);

  /*
   * Notify the formatter that the entry is closed.
   */
  public void entryClosedNotification();

  /*
   * Given an entry heading and body, return the formatted entry.
   */
  public String getFormattedEntry(String heading, String body);

  /*
   * Given a source, parses it into LogEntry objects. It is assumed that the LogFormatter knows the internal format
   * of its data.
   */
  public LogEntry[] parseLog(InputStream lStream);

  /*
   * Disables printing of exceptions.
   */
  public void disableExceptionPrinting();

}
