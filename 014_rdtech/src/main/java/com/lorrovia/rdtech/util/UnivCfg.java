/*
 * Loads one configuration file, univ.cfg under the system directory of Lawson.lawdir, into a
 * single shared LawsonProperties when the class is first used, and hands every lookup to it
 * through static getters. The string constants are key names that callers pass to those getters.
 * Loading happens in the static initializer, so no call order is needed. If the load fails, the
 * error is printed and the getters read from whatever props holds after the failed load.
 */
package com.lorrovia.rdtech.util;

import java.io.FileInputStream;

/**
 * This reads univ.cfg specified for the implementation
 * standardized properties should be accessed through this
 * class.  i.e. print manager description etc
 */
public final class UnivCfg {
	public static String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/rdtech/util/Attic/UnivCfg.java,v 1.10.8.1 2006/12/19 20:02:47 devuser2 Exp $";

    /**
     * Shared by every getter and filled only by the static block below.
     */
    private static LawsonProperties props = new LawsonProperties(); 
    public static final String LAUAUSERRNG="LAUAUSERRNG";
    public static final String mLAUAUSERS="mLAUAUSERS";
    public static final String LAUAMINUID="LAUAMINUID";
    public static final String mPRINTERS="mPRINTERS";
    public static final String PRTMGR_DESC="PRTMGR_DESC";
    public static final String PRTMGR_HIDE="PRTMGR_HIDE";
    public static final String LDAPURL="LDAPURL";
    public static final String LDAPSUFFIX="LDAPSUFFIX";
    public static final String LDAPCN="LDAPCN";
    public static final String LDAPPWD="LDAPPWD";
    public static final String MACHENV="MACHENV";
    public static final String JCOMPILER="JCOMPILER";
    public static final String CENTURY="CENTURY";
    public static final String DSTGRPSEC="DSTGRPSEC";
    public static final String NEWURPSETS="NEWURPSETS";
  
    static {
	// init static element
	String file = Lawson.lawdir + "/system/univ.cfg";
	// Any exception, including a missing file, is caught here so class initialization does not
	// fail. The message and stack trace go to the console.
	try {
		FileInputStream fis = new FileInputStream(file);
		props.load(fis, true);
	} catch (Exception e) {
		System.out.println(e.getMessage());
		e.printStackTrace();
	}
  }    

	/**
	 * Private, so the class is used only through its static methods.
	 */
	private UnivCfg() {
	}
  
	public static String[] getProperties(String key) { 
		return props.getProperties(key);
	}
	public static String getProperty(String key) { 
		return props.getProperty(key);
	}
    
	public static boolean getBoolean(String key) {
		return props.getBoolean(key);
	}

	public static int getInt(String key) {
		return props.getInt(key);
	}    
	/**
	 * Passes defaultValue straight through; LawsonProperties decides when the default applies.
	 */
	public static int getInt(String key, int defaultValue) {
		return props.getInt(key,defaultValue);
	}

	public static int[] getInts(String key) {
		return props.getInts(key); 	
	}
	public static int[] getInts(String key, int defaultValue) {
		return props.getInts(key,defaultValue); 	
	}

	/**
	 * Diagnostic entry point that prints each known key, read as an int, boolean or string to suit
	 * the key. It masks LDAPPWD so that only its presence is shown.
	 */
	public static void main (String args[]) {
		int ints[] = getInts("LAUAUSERRNG");
		for (int i = 0; i < ints.length; i++) { 
			System.out.println("LAUAUSERRNG = "+ints[i]);
		}
		System.out.println("mLAUAUSERS = "+getInt("mLAUAUSERS"));
		System.out.println("LAUAMINUID = "+getInt("LAUAMINUID"));
		System.out.println("mPRINTERS = "+getInt("mPRINTERS"));    
		System.out.println("PRTMGR_DESC = "+getBoolean("PRTMGR_DESC"));
		System.out.println("PRTMGR_HIDE = "+getBoolean("PRTMGR_HIDE"));
		System.out.println("LDAPURL = "+getProperty("LDAPURL"));
		System.out.println("LDAPSUFFIX = "+getProperty("LDAPSUFFIX"));
		System.out.println("LDAPCN = "+getProperty("LDAPCN"));
		// the password itself is not printed
		System.out.println("LDAPPWD = "+(getProperty("LDAPPWD") == null ? null : "****"));
		System.out.println("MACHENV = "+getProperty("MACHENV"));
		System.out.println("JCOMPILER = "+getProperty("JCOMPILER"));
		System.out.println("CENTURY = "+getInt("CENTURY"));
		System.out.println("DSTGRPSEC = "+getProperty("DSTGRPSEC"));
		System.out.println("NEWURPSETS = "+getProperty("NEWURPSETS"));
  }
}
