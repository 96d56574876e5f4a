/*
 * Abstract base for loggers that write text through a DataOutput held in _output, which a subclass
 * supplies through setDataOutputObj. Every message overload resolves its identifier through
 * ResourceManager, or a "util" placeholder when the category or identifier is null, then funnels
 * into write(entryType, msg). That method passes the text through the optional LogFormatter and
 * hands it to writeBytes. The entry notifications and disableExceptionPrinting are forwarded to
 * the formatter when one is set, so the formatter and this logger share the entry lifecycle.
 */
package com.lorrovia.lawsec.util;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Locale;

public abstract class AbstractDefaultLogger implements LawsecLogger
{
  public static final String WhatStr = 
  "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/util/Attic/AbstractDefaultLogger.java,v 1.8.6.1 2006/12/19 20:01:45 devone Exp $";
  /*---------------------------------------------------------------------------
	Class and instance variables.
 ---------------------------------------------------------------------------*/
  protected int _loggerType = - 1;
  /**
   * Until this is set, every write overload silently drops its message, because each one checks
   * for null before writing.
   */
  protected DataOutput _output = null;
	protected String _linePrefix = null;
	protected String _headingPrefix = null;
	protected String _logName = "";
  protected boolean _fPrintException = true;
	protected LogFormatter _formatter = null;
  public final static int FILE_LOGGER = 0;
  public final static int SOCKET_LOGGER = 0;
  public final static int NETWORK_LOGGER = 1;
  public final static int DB_LOGGER = 2;
  public static String SERVER_INIT_EXCEPTION = "SERVER_INIT_EXCEPTION";
  /*---------------------------------------------------------------------------
  	Methods to set/get instance variables.
 ---------------------------------------------------------------------------*/
 
	protected void setDataOutputObj(DataOutput val) 
  { 
    _output = val;
  }
	
  protected DataOutput getDataOutputObj() 
  { 
    return _output;
  }

  /**-----------------------------------------------------------------------  

   	The setLogName method allows the log name to be set; null is ignored.

   -----------------------------------------------------------------------**/
  public void setLogName (String val)
  { 
    // A null argument keeps the previous name, which starts as "". Any other value is stored as a
    // new String copy.
    if (val != null)
      _logName = new String(val);  
  }

  /**-----------------------------------------------------------------------  

   	The getLogName method gets the log name.

   -----------------------------------------------------------------------**/
  public String getLogName ()
  { 
    return _logName;  
  }


  /**----------------------------------------------------------------  

  The write method actually performs the logging, by writing the bytes out
  through the DataOutput object.

  ----------------------------------------------------------------*/

  public void write(String entryType, String msg)
  				throws com.lorrovia.lawsec.util.LocalizedException
  {
    // A null message is dropped before formatting, so the formatter never receives null text.
    if (_output != null && msg != null)
		{
			if (_formatter != null)
			{
				// The formatter's result replaces the raw message entirely, so any entry
				// decoration comes only from the formatter.
				msg = _formatter.getFormattedEntry(entryType, msg);
			}
			writeBytes(msg);
		}
  }

   
  public void write(String msg)
  {
    if (_output != null && msg != null)
		{
			if (_formatter != null)
			{
				// An empty entry type is passed so that formatters always receive a non-null type.
				msg = _formatter.getFormattedEntry("", msg);
			}
			writeBytes(msg);
		}
  }
   
   /**
    * Callers must make sure _output is non-null. The write overloads check this before calling,
    * but a direct call with no output set would fail.
    */
   public void writeBytes (String msg)
   {
     try
       { 
	// DataOutput.writeBytes keeps only the low eight bits of each char, so characters outside
	// Latin-1 lose their high byte.
	_output.writeBytes (msg);
       }
     catch (IOException e)
       { 
         // write failures are silently ignored
         if (_fPrintException)
         {
         }
       }
   }
   
   
  /**----------------------------------------------------------------  

  This is the write method that logs a message identifier and category
  to the log.

  ----------------------------------------------------------------*/

  public void write(String entryType, String lCategory, String msgIdent,
	  											String[] valList)
  								throws com.lorrovia.lawsec.util.LocalizedException
  {
    String msg = null;

    // The missing-category text becomes a prefix. For example, a null category and a null
    // identifier log the NO_MSG_CATEGORY text followed immediately by the NO_MSG_IDENTIFIER text.
    if (lCategory == null)
      msg = ResourceManager.getExpandedResource ("util","NO_MSG_CATEGORY",null);

    if (msgIdent == null)
      msg = (msg == null ? "" : msg) + 
            ResourceManager.getExpandedResource ("util","NO_MSG_IDENTIFIER",null);
    else
      msg = (msg == null ? "" : msg) + 
            ResourceManager.getExpandedResource (lCategory, msgIdent,valList);

    write(entryType, msg);
  }
   
	
  /**----------------------------------------------------------------  

  This is the write method that logs a message identifier from the
  "log" category.

  ----------------------------------------------------------------*/

  public void write (String entryType, String lMsgIdent,
		     String [] valList)
						throws com.lorrovia.lawsec.util.LocalizedException
	{
    String msg = null;

    // msg is always null at this point, so the prefix in both branches is empty.
    if (lMsgIdent == null)
      msg = (msg == null ? "" : msg) + 
            ResourceManager.getExpandedResource ("util","NO_MESSAGE",null);
    else
      msg = (msg == null ? "" : msg) + 
            ResourceManager.getExpandedResource ("log", lMsgIdent, valList);

    write(entryType, msg);
	}
	
	
  /**----------------------------------------------------------------  

  This is the write method that logs a message identifier and category
  to the log in the specified locale.

  ----------------------------------------------------------------*/

  public void write(String entryType, String lCategory, Locale curLocale, 
					String msgIdent, String[] valList)
						throws com.lorrovia.lawsec.util.LocalizedException
  {
    String msg = null;

    // This follows the same steps as the category overload above, but every lookup, including the
    // placeholders, uses curLocale.
    if (lCategory == null)
      msg = ResourceManager.getExpandedResource ("util", curLocale, "NO_MSG_CATEGORY",null);

    if (msgIdent == null)
      msg = (msg == null ? "" : msg) + 
            ResourceManager.getExpandedResource ("util", curLocale, "NO_MSG_IDENTIFIER",null);
    else
      msg = (msg == null ? "" : msg) + 
            ResourceManager.getExpandedResource (lCategory, curLocale, msgIdent,valList);

    write(entryType, msg);
  }

  /**----------------------------------------------------------------  

  This is the write method that logs a message identifier to the log
  in the specified locale.

  ----------------------------------------------------------------*/

  public void write(String entryType, String lCategory, Locale curLocale, 
					String lMsgIdent)
							throws com.lorrovia.lawsec.util.LocalizedException
  {
		String msg = null;

    if (lCategory == null)
      msg = ResourceManager.getExpandedResource ("util",curLocale, "NO_MSG_CATEGORY",null);

    if (lMsgIdent == null)
      msg = (msg == null ? "" : msg) + 
            ResourceManager.getExpandedResource ("util",curLocale, "NO_MESSAGE",null);
    else
      msg = (msg == null ? "" : msg) + 
            ResourceManager.getExpandedResource (lCategory, curLocale, lMsgIdent,null);

    write(entryType, msg);
  }


  public int getLoggerType ()
  { 
    return _loggerType;
  }

	/**
	 * makeNewEntry, makeSubEntry and closeEntry only notify the formatter, and they do nothing
	 * when no formatter is set.
	 */
	public void makeNewEntry(String type)
	{
		if (_formatter != null)
		{
			_formatter.newEntryNotification(type);
		}
	}
	
	public void makeSubEntry(String type)
	{
		if (_formatter != null)
		{
			_formatter.subEntryNotification(type);
		}
	}
	public void closeEntry()
	{
		if (_formatter != null)
		{
			_formatter.entryClosedNotification();
		}
	}

  /**
   * This setting is one-way: nothing here sets the flag back to true. It also disables exception
   * printing in the current formatter, but a formatter set later is not told.
   */
  public void disableExceptionPrinting ()
  {
    _fPrintException = false;
		if (_formatter != null)
		{
			_formatter.disableExceptionPrinting();
		}
  }
	
	public void setLogFormatter(LogFormatter lFormatter)
	{
		_formatter = lFormatter;
	}

	public LogFormatter getLogFormatter()
	{
		return _formatter;
	}



	
}
