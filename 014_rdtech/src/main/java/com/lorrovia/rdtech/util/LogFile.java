/*
 * Writes text lines to a file through a PrintStream over a 1024-byte buffer with auto-flush off,
 * so output reaches the file only on flush, on close, or when the buffer fills; println flushes
 * after every line. The shorter constructors open the file in append mode, and redirectOut makes
 * System.out write into the same stream.
 */
package com.lorrovia.rdtech.util;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;

public class LogFile
{
	public static String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/rdtech/util/Attic/LogFile.java,v 1.7.8.1 2006/12/19 20:02:47 jdoe Exp $";

	// protected instance fields.
	protected PrintStream ps;


	public LogFile(String logFilePathName) throws IOException
	{
		this(logFilePathName, true, false);
	}

	public LogFile(String logFilePathName, boolean redirectOut) throws IOException
	{
		this(logFilePathName, true, redirectOut);
	}

	/**
	* Opens the log file; optionally redirects System.out to it.
	**/
	public LogFile(String logFilePathName, boolean append, boolean redirectOut) throws IOException
	{
		FileOutputStream fos = new FileOutputStream(logFilePathName, append);
		BufferedOutputStream bos = new BufferedOutputStream(fos,1024);

		ps = new PrintStream(bos, false);
		if(redirectOut)
			System.setOut(ps);
	}

	public void println(String line)
	{
		ps.println(line);
		ps.flush();
	}

	public void flush()
	{
		ps.flush();
	}

	public void close()
	{
		ps.close();
	}

	public static void main(String[] aa)
	{
		// test driver
		try
		{
			// Test driver: appends to out.txt and redirects System.out, so both printed lines go
			// into the file when close flushes the buffer.
			LogFile lf = new LogFile("out.txt", true);

			System.out.println("haha1");
			System.out.println("haha2");

			lf.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

}
