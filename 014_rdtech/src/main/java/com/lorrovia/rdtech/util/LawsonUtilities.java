package com.lorrovia.rdtech.util;

/**
* <b>LawsonUtilities</b><br>
* <p>
* Class used to store Lawson specific functions that need to be called from Java.
* </b>
*/
public final class LawsonUtilities
{
	public static String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/rdtech/util/Attic/LawsonUtilities.java,v 1.9.8.1 2006/12/19 20:02:47 jdoe Exp $";

	/*
	* Creates the directories of the given path natively.
	*/
	public static native boolean makeDirs(String path);

	/**
	* Utility class constructor.
	*/
	private LawsonUtilities()
	{
	}

	/**
	 * Loads "lajavarts" when the class is first initialized. makeDirs needs it, and a missing
	 * library throws UnsatisfiedLinkError here.
	 */
	static
	{
		System.loadLibrary("lajavarts");
	}
}
