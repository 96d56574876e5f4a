package com.lorrovia.lawsec.server.threaded;

import com.lorrovia.security.server.EventSourceContext;

import java.util.Enumeration;
import java.util.Vector;

/**
 * EvtSrcCtxCleanupManager cleans out an EventSourceContext cache.
 * It has a collection of EvtSrcCtxEntryCleaner objects that actually
 * perform the work of cleaning the entries in the cache.
 * The specific logic of the cleanup is edged out to the individual
 * entry cleaners so that you can use the EvtSrcCtxCleanUpManager
 * in general for many different products and components with requiring
 * modification of this class for each change - only the change of the
 * caching object and its entry cleaner needs to be changed.
 */
public class EvtSrcCtxCleanupManager 
{
	/**
	 * CVS content id:
	 * Modulename, revision, date and author populated automatically by CVS
	 */
	public static final String WhatStr =
		"@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/server/threaded/Attic/EvtSrcCtxCleanupManager.java,v 1.6.6.1.2.1 2008/02/26 22:49:36 dev1 Exp $";





    /**
     * Iterate over the EventSourceContext contents to find any entries that
     * we know how to cleanup using our collection of cleaners.
     */
    public static void cleanupContext(EventSourceContext thisCtx)
    {
		// A null or empty context needs no work.
		if ((thisCtx == null) || 
			    (thisCtx.size() == 0))
		{
			return;
		}


		 // iterate over the keys. for each key, go through the entity cleaners and see if one likes it.
		 Enumeration keys = thisCtx.keys();
		 Object value = null;
		 String keyStr = null;
		 while (keys.hasMoreElements())
		 {
			 // Keys are cast to String, so a context holding a non-String key throws
			 // ClassCastException here.
			 keyStr = (String)keys.nextElement();
			 value = thisCtx.get(keyStr);  //get the associated value

			 cleanupContextEntry(keyStr, value);
			 // The entry is removed whether or not any cleaner accepted it.
			 thisCtx.remove(keyStr); //remove the entry once the cleaners have seen it
		 }
    }

	/**
	 * Attempt to clean up the entry by looking at each EvtSrcCtxEntryCleaner
	 * in the cleaners Vector.
	 * @param entName string key for the entry in the EventSourceContext cache
	 * @param value object value associated with the entName in the EventSourceContext
	 *        cache.
	 * @return 1 if a cleaner cleaned the entry, otherwise 3
	 */
	public static int cleanupContextEntry(String entName, Object value)
	{
		int retVal = 3;
		// A null name or value is reported as not cleaned (3) without consulting any cleaner.
		if ((entName == null) || (value == null))
		{
			return retVal;
		}

		EvtSrcCtxEntryCleaner curCleaner = null;
		// Cleaners are tried in the order they were added. The first one returning 1 wins, and the
		// rest are not called for that entry.
		for (int i = 0; i < cleaners.size(); i++)
		{
			curCleaner = (EvtSrcCtxEntryCleaner)cleaners.elementAt(i);
			if (curCleaner.cleanEntry(entName, value) == 1)
			{
                retVal = 1;
				break;
			}
		}
		return retVal;
	}


	 public static void addEvtSrcCtxEntryCleaner(EvtSrcCtxEntryCleaner cleaner)
	 {
		 // Null cleaners are dropped. Duplicates are not checked, so adding a cleaner twice runs
		 // it twice.
		 if (cleaner != null)
		 {
			 cleaners.addElement(cleaner);
		 }
	 }

	 /**
	  * One static list shared by every context. Cleaners can be added but never removed.
	  */
	 private static Vector cleaners = new Vector();



}
