/*
 * Keeps per-user key/value settings in a java.util.Properties that mirrors one file in the user's
 * home directory. The constructor reads the file at once. getProperty and setProperty touch only
 * the in-memory copy, and nothing reaches disk until store rewrites the file.
 */
package com.lorrovia.rdtech.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

public class UserProperties {
	
	public static String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/rdtech/util/Attic/UserProperties.java,v 1.5.8.1 2006/12/19 20:02:47 devuser2 Exp $";

	private String propsFileName;
	private String userDir = null;
	private Properties props = new Properties();

	public UserProperties(String propsFileName) throws IOException {
		this.propsFileName = propsFileName;
		this.load();
	}

	/**
	 * A missing file is not an error: the object starts empty, and store will later create the
	 * file. Any other IOException propagates out of the constructor.
	 */
	private void load () throws IOException {
		try {
			// the properties file lives in the user's home directory
			userDir = System.getProperty("user.home");
			FileInputStream fis = new FileInputStream(
					userDir + File.separator + propsFileName);
			props.load(fis);
		} catch (FileNotFoundException fnfe) {
			// is ok if the file does not exist
		}
	}

	public String getProperty(String key) {
		return props.getProperty(key);
	}

	public void setProperty(String key, String val) {
		props.setProperty(key,val);
	}

	/**
	 * Uses the userDir recorded by load, which is set before the file is opened, so this works
	 * even when no file existed. The file is replaced, not appended to.
	 */
	public void store() throws FileNotFoundException, IOException {
		FileOutputStream fos = new FileOutputStream(userDir + File.separator + propsFileName);
		this.props.store(fos,"The User Properties For CompDef");
	}

	public String toString() {
		return this.props.toString();
	}

	/**
	 * Test harness: "store" writes two sample keys to .test.properties, and "retrieve" reloads and
	 * prints them.
	 */
	public static void main (String args[]) {
		if (args.length < 1) {
			System.out.println ("java com.lorrovia.rdtech.util.UserProperties store|retrieve");
			System.exit(1);
		}
		if (args[0].equals("store")) {
			try {
				UserProperties up = new UserProperties(".test.properties");
				up.setProperty("Key1","Value1");
				up.setProperty("Key2","Value2");
				up.store();
				System.out.println("test values stored");
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (args[0].equals("retrieve")) {
			try {
				UserProperties up = new UserProperties(".test.properties");
				System.out.println(up);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			System.out.println ("java com.lorrovia.rdtech.util.UserProperties store|retrieve");
			System.exit(1);
		}
	}
}
