package com.lorrovia.lawsec.authen.httpconnection;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Properties;

class Log {
	public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/authen/httpconnection/Attic/Log.java,v 1.7.6.1.2.1 2008/07/14 22:30:40 bjones Exp $";

	private final static Object _lock = new Object();
	
	private static String _name = null;
	private static BufferedWriter _out = null;
	private static SimpleDateFormat _format = null;
	
	/**
	 * Use to close this logger if it's open.  Noop if not open.
	 */
	static void close() {
		synchronized (_lock) {
			if (_out == null)
		 		return;
			
			try {
				_out.close();
			}
			catch (IOException e) {
				System.out.println("Can't close log file: " + _name);
			}
			_out = null;
		}
	}
	
	/**
	 * Called to open this log.
	 */
	static void open() {
		synchronized (_lock) {
			if (_out != null)
				return;

			try {
				String lawsonSystemDirectoryPath = LawsonHttpConnection.getLawsonSystemDirectoryPath();
				if (lawsonSystemDirectoryPath == null) {
					// Try and base it off the properties
					Properties properties = LawsonHttpConnection.getLHCProperties();
					if (properties != null) {
						String lawdir = properties.getProperty("com.lorrovia.lawdir");
						if (lawdir != null) {
							_name = lawdir + File.separator + "system" + File.separator + "lhc.log";
						} else {
							// Log file name is based on the home directory of the user
							_name = System.getProperty("user.home") + File.separator
									+ "lhc.log";
						}
					} else {
						_name = System.getProperty("user.home") + File.separator
								+ "lhc.log";
					}
				} else {
					// Log file is based on LawsonSystemDirectory
					_name = lawsonSystemDirectoryPath
							+ File.separator + "lhc.log";
				}

				// don't log if this file does not exist
				if (!new File(_name).exists()) {
					return;
				}

				_out = new BufferedWriter(
					new OutputStreamWriter(
						new FileOutputStream(_name, true)));
				_format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			}
			catch (IOException e) {
				System.out.println("Can't open log file: " + _name);
				System.out.println("Logging will be disabled.");
			}
		}
	}

	/**
	 * Writes a String message to the log.
	 * 
	 * @param arg String text to write
	 */
	static void write(String arg) {
		synchronized (_lock) {
			if (_out == null)
				return;
	
			try {
				_out.write("[" + _format.format(Calendar.getInstance().getTime()) + "] " + arg);
				_out.newLine();
				_out.flush(); // autoflush
			}
			catch (IOException e) {
				System.out.println("Can't write to log file: " + _name);
				System.out.println("Logging will be disabled.");
				close();
			}
		}
	}
}
