/*
 * Writes log messages to a file through a DataOutputStream that wraps a FileOutputStream opened in
 * the constructor. The base class does the writing, and each write here flushes afterwards so
 * output reaches the file at once. close flushes, closes the file stream and drops both
 * references.
 */
package com.lorrovia.lawsec.util;

import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Logs information to a file.
 */
public class FileLogger extends AbstractDefaultLogger
{

	private Object loggerObj = null;

    public FileLogger(String fullPathName, boolean append) throws LocalizedException
    {       
		// Type 0 marks this logger as owning the file stream, and close tests it before closing
		// that stream.
		_loggerType = 0;
        try
        {
            // With append true, output is added to an existing file; with false, the file is
            // truncated.
            loggerObj = new FileOutputStream(fullPathName, append);
            setDataOutputObj( new DataOutputStream( (OutputStream)loggerObj) );
            setLogName(fullPathName);
        }
        catch (IOException e)
		{	
			String key = "EXCEPTION_STREAM_IO";
			String[] messageList
			= { "(File) " + fullPathName, Util.getExceptionDetails(e) };
			if (_fPrintException)
			{
            }
			// A failure to open becomes a LawsonUtilException keyed EXCEPTION_STREAM_IO, carrying
			// the path and the exception details.
			throw new LawsonUtilException(key, messageList);
        }
    }


   /** Write it on the file and flush */
    public synchronized void write(String msg)
    {
        super.write(msg);
        try
		{
			DataOutputStream	dataOutPutStream	= (DataOutputStream) getDataOutputObj();
			if (dataOutPutStream != null)
				dataOutPutStream.flush();
        }
        catch (IOException e)
        {
            if (_fPrintException)
            {
            }
        }
    }


    public synchronized void write(String entryType, String msg) throws LocalizedException
    {
        super.write(entryType, msg);
        try
        {
            ((DataOutputStream) getDataOutputObj()).flush();
        }
        catch (IOException e)
        {
            if (_fPrintException)
            {
            }
        }
    }

    
    public void close()
    {
		// A second close finds loggerObj null and returns at once, so closing twice does nothing
		// further.
		if (loggerObj == null)
		{
			return;
		}
        try
        {
            ((DataOutputStream) getDataOutputObj()).flush();
            // only the file logger owns a stream to close
            if (_loggerType == 0)
            {
                ((FileOutputStream) loggerObj).close();
            }
           }
        catch (IOException e)
		{
			if (_fPrintException)
			{
            }
        }
		setDataOutputObj(null);        
		loggerObj = null;
    }
    
    
  public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/util/Attic/FileLogger.java,v 1.8.6.1 2006/12/19 20:01:47 devuser1 Exp $";
}
