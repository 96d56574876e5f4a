package com.lorrovia.lawsec.util;

import java.util.Locale;

/**
 * Interface LawsecLogger provides methods to log structured data.
 * The category is used to set the namespace for the current log.
 */
public interface LawsecLogger {

   /**
    * Returns this logger's type code.
    */
   int getLoggerType();

   void close();


   /**
    * A version identification string. None of the interface's methods use it.
    */
   public static final String WhatStr =
      "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/util/Attic/LawsecLogger.java,v 1.3.6.1 2006/12/19 20:01:47 jdoe Exp $";

   /**
    * Sets the formatter to be used for the current logger
    * 
    * @param formatter <code>LogFormatter</code>
    */

   void setLogFormatter(LogFormatter formatter);

   /**
    * Returns the formatter associated with the current logger.
    * 
    * @return <code>LogFormatter</code>LogFormatter
    */
   LogFormatter getLogFormatter();

   /**
    * Disables the printing of exception classes and method names
    * in the log output.
    */
   void disableExceptionPrinting();
   
   /**
    * Writes the specified string, without a new line character. Does not
    * destroy preceding indentation.
    * 
    * @param bytes
    *                 String : byte stream to be written
    */
   void writeBytes(String bytes);  
   
   /**
    * Writes the specified message without a new line character.
    * Does not destroy preceding indentation.
    * @param msg
    * a message to be logged
    */
   void write(String msg);

   /**
    * Writes the message for the specified key with no parameter substitution.
    * @param category key used to lookup message string
    * @param key
    * key used to lookup message string
    * @throws LocalizedException
    */
   void write(String category, String key) throws LocalizedException;

   /**
    * Looks up the message string for the key in the category map and writes the
    * message string.
    * 
    * @param category
    *           key used to lookup message string
    * @param key
    *           key identifying message string in message map
    * @param params
    *           String array of parameters to be used for message string
    * @exception <code>LocalizedException</code> category or key not found
    * 
    */
   void write(String category, String key, String[] params) throws LocalizedException;

   /**
    * Like the three-argument write, with a source value passed along. It throws LocalizedException
    * when the category or key is not found.
    */
   void write(String category, String key, String source, String[] params) throws LocalizedException;

   /**
    * Looks up the message string and writes on a new line.
    * 
    * @param category
    *           key used to lookup message string
    * @param key
    *           key identifying message string in message map
    * @exception <code>LocalizedException</code> category or key not found
    * 
    */
   void write(String category, String key, Locale locale, String source) throws LocalizedException;

   /**
    * Looks up the message string for the key in the category map and writes the
    * message string.
    * 
    * @param category
    *           key used to lookup message string
    * @param key
    *           key identifying message string in message map
    * @param locale
    *           a locale used to lookup message string
    * @exception <code>LocalizedException</code> category or key not found
    * 
    */
   public void write(String category, String key, Locale locale, String source, String params[])
      throws LocalizedException;

   /**
    * 
    * Creates a new entry at the root of the log, starting on a new line.
    * The entry ends with a new line.
    * 
    * @param name
    * name of the new entry
    */
   void makeNewEntry(String name);

   /**
    * 
    * Makes a new entry under the current entry, starting on a new line.
    * The entry ends with a new line.
    * 
    * @param name
    * name of the new entry
    */
   void makeSubEntry(String name);

   /**
    * Wraps up the current entry. The entry is ended and applied on a new line.
    *
    */
   void closeEntry();

}
