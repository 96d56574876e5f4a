/*
 * Pairs a parsed LDD with the file modification time it was read at, so the loader can tell
 * whether the file has changed since.
 */
package com.lorrovia.bpm.eai.lawsonaccess;

public class LDDCacheItem {
	public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/eai/lawsonaccess/Attic/LDDCacheItem.java,v 1.4.6.1 2006/12/19 18:51:47 devuser Exp $";
	
	long fileLastModified;
	LDD ldd;
	
	public LDDCacheItem(LDD pLdd, long pFileLastModified) {
		ldd = pLdd;
		fileLastModified = pFileLastModified;
	}

}
