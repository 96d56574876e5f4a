/*
 * Caches LDDs parsed from XML files in one directory, keyed by file name. getLDD reads a file on
 * its first request. Later requests compare the file's modification time with the cached one,
 * reparse only when it differs, and drop the entry if the file is gone. Each new parse is linked
 * with setReferences before it is stored.
 */
package com.lorrovia.bpm.eai.lawsonaccess;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;

public class LDDCacheLoader {
	public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/eai/lawsonaccess/Attic/LDDCacheLoader.java,v 1.4.6.1 2006/12/19 18:51:47 devuser Exp $";
	
	String filePath = null;

	/**
	 * Maps file name to LDDCacheItem.
	 */
	Hashtable items = new Hashtable(); 

	public LDDCacheLoader(String pFilePath) {
		
		filePath = pFilePath;
	}
	
	public LDD getLDD(String fileName) throws Exception {
		
		LDDCacheItem item = (LDDCacheItem) items.get(fileName);
		
	    // On first load a missing file throws here; on later calls a vanished file makes
	    // updateItemFromFile return null, which the check below reports as not found.
	    if (item == null) 
	    	item = getItemFromFile(fileName);
	    else 
	    	item = updateItemFromFile(fileName, item);
	    
	    if (item == null) 
	    	throw new Exception("File " + fileName + " not found.");
	    
	    return item.ldd;		
	}
	
	private synchronized LDDCacheItem getItemFromFile(String fileName) throws Exception 
	{
		FileInputStream inputFileStream = null;
		InputStreamReader inputStreamRdr = null;
		BufferedReader inputReader = null;
	    LDDCacheItem newItem = null;
	    LDD ldd;
	    
	    String fullPath = filePath + File.separator + fileName;
		File file = new File(fullPath);
		
		if (file == null || file.exists() == false) {
			throw new Exception("File " + fullPath + " not found.");
		}
		
		inputFileStream = new FileInputStream(file);
		inputStreamRdr = new InputStreamReader(inputFileStream);
		inputReader = new BufferedReader(inputStreamRdr);		
		
		// When the parser returns null, nothing is cached and null is returned.
		ldd = LDDXMLParser.parseLDDXML(inputReader);
		
		if (ldd != null)
		{
			ldd.setReferences();
			newItem = new LDDCacheItem(ldd, file.lastModified());
		}
		
		if (newItem != null)
			items.put(fileName, newItem);
		
		return newItem;
	}
	
	private LDDCacheItem updateItemFromFile(String fileName, LDDCacheItem pLDDCacheItem) throws Exception 
	{
	    LDDCacheItem newItem = null;
	    File file;
	    String fullPath = filePath + File.separator + fileName;
		file = new File(fullPath);
		
		if (file == null || file.exists() == false) {
			items.remove(fileName);
		}
		else if (file.lastModified() == pLDDCacheItem.fileLastModified) {
			newItem = pLDDCacheItem;  // update not needed
		}
		else {
			newItem = getItemFromFile(fileName);
		}
			
		return newItem;
	}

}
