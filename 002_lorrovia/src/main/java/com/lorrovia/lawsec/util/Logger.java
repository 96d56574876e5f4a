package com.lorrovia.lawsec.util;

import java.util.Locale;

public interface Logger
{
  public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/util/Attic/Logger.java,v 1.4.6.1 2006/12/19 20:01:47 bjones Exp $";

  public int getLoggerType();

  /*
   * Closes the logger.
   */
  public void close();

  /**
   * The write and entry methods use this formatter to lay out entries.
   */
  public void setLogFormatter(LogFormatter formatter);
	
  public LogFormatter getLogFormatter();

	/*
	 * Disables printing of exceptions.
	 */
  public void disableExceptionPrinting();

	/*
	 * Writes the contents of the given String buffer as-is without adding any header/footer
	 * (like time etc)
	 */
  public void writeBytes(String buff);

  /**
   * Overloads taking a category and msgIdent resolve localized text and may throw
   * LocalizedException. write(String) and writeBytes take the text as given and declare no
   * exception.
   */
  public void write(String category, String msgIdent) throws LocalizedException;

  public void write(String text);
	
  public void write(String file, String category, String msgIdent, String[] valList) throws LocalizedException;
	
  public void write(String category, String msgIdent, String[] valList) throws LocalizedException;

  /**
   * Locale overloads pick the message locale explicitly instead of leaving it to the lookup.
   */
  public void write(String file, String category, Locale curLocale, String msgIdent, String[] valList) throws LocalizedException;

  public void write(String file, String category, Locale curLocale, String msgIdent) throws LocalizedException;

  /*
   * Starts a new log entry with the given heading.
   */
  public void makeNewEntry(String heading);

  /*
   * Starts a sub-entry of the current entry with the given heading.
   */
  public void makeSubEntry(String heading);

  /*
   * Closes the current entry.
   */
  public void closeEntry();

}
