/*
 * Writes log lines to standard output, or appends them to a named file. logdate prefixes each line
 * with the current date and time; log prefixes it with a single space.
 */
package com.lorrovia.rdtech.framework;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.Date;

/**
 * All messages go to System.out now. But can be made to go to a file.
 */
public class LaLog  {
     public static String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/rdtech/framework/LaLog.java,v 1.6.24.1 2006/12/19 20:02:20 builder Exp $";

    PrintStream logOutput =null;

    public LaLog()  {
    	logOutput = System.out;
    }
    
 	public LaLog(String logFileName) throws FileNotFoundException  {
	    // The true flag opens the file in append mode. A path that can't be opened throws
	    // FileNotFoundException.
	    FileOutputStream logstream = new FileOutputStream(logFileName,true);
	    logOutput = new PrintStream(logstream);
	 }
	
    public void logdate(String message)  {
    	if( logOutput==null )
    		return;
   	    // Uses Date.toString, the default format with time zone.
   	    logOutput.println( new Date() + " " + message );
    }

    public void log(String message) {
       if( logOutput==null )
           return;
  	       logOutput.println(" " + message);
    }
}
