/*
 * Keeps captured requests in one process-wide static map, keyed by a generated string. setRequest
 * stores a request and returns its key. getRequest looks it up and, by default, removes it, so a
 * key works once. Stale entries are purged only when setRequest finds that more than the cleanup
 * interval, 10 minutes by default, has passed since the last purge. Entries older than that
 * interval by their getDateStamp are then dropped.
 */
package com.lorrovia.security.interfaces;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Class to handle caching of LawsonRequest objects.
 *
 */
public class LawsonRequestCacher {
	/**
	 * Identifies the binary version.
	 */
	public static final String WhatStr = "@(#)$Header$";

	/**
	 * Every access to the map synchronizes on the map itself.
	 */
	private static HashMap _lwsnRequests = new HashMap();
	
	private static long _lastCleanup = System.currentTimeMillis();
	
	private static long _cleanupExpiration = minToMillisec(10);
	
	public static LawsonRequest getRequest(String uniqueId) {
		return getRequest(uniqueId, true);
	}
	
	/**
	 * With removeEntry true the key is single-use. An unknown, already-taken or purged key gives
	 * null.
	 */
	public static LawsonRequest getRequest(String uniqueId, boolean removeEntry) {
		Object tmpObj = null;
		synchronized (_lwsnRequests) {
			if (removeEntry) {
				tmpObj = _lwsnRequests.remove(uniqueId);
			} else {
				tmpObj = _lwsnRequests.get(uniqueId);
			}
		}
		if (tmpObj == null) {
			return null;
		} else {
			return (LawsonRequest)tmpObj;
		}
	}
	
	public static long getLastCleanup() {
		return _lastCleanup;
	}
	
	public static long getCleanupExpiration() {
		return _cleanupExpiration;
	}
	
	public static String setRequest(LawsonRequest lwsnReq) 
	throws IOException {
		if ( (System.currentTimeMillis() - getLastCleanup()) 
			> getCleanupExpiration()) {
			cleanUpRequests();
		}
		
		// The key is the decimal form of a SecureRandom long, which may start with '-', followed
		// by the current millis. For example, -42 and 1000 give "-421000".
		String rndmKey = String.valueOf(new SecureRandom().nextLong()) 
			+ System.currentTimeMillis();
		synchronized (_lwsnRequests) {
			_lwsnRequests.put(rndmKey, lwsnReq);
		}
		return rndmKey;
	}
	
	public static void setLastCleanup(long lastCleanup) {
		_lastCleanup = lastCleanup;
	}

	public static void setCleanupExpiration(long cleanupExpiration) {
		_cleanupExpiration = cleanupExpiration;
	}
	
	private static synchronized void cleanUpRequests() {
		synchronized (_lwsnRequests) {
			long sysTime = System.currentTimeMillis();			
			// The interval is rechecked under the lock, so only one thread purges per interval.
			// For example, with 600000 ms an entry stamped 700000 ms before sysTime is removed.
			if ( (sysTime - getLastCleanup()) < getCleanupExpiration()) {
				// Return if another thread has already done the work
				return;
			}			
			Iterator i = _lwsnRequests.keySet().iterator();			
			while (i.hasNext()) {
				Object key = i.next();
				LawsonRequest lwsnReq = (LawsonRequest)_lwsnRequests.get(key);
				long dateStamp = lwsnReq.getDateStamp();
				if ((sysTime - dateStamp) > getCleanupExpiration()) {
					i.remove();
				}
			}
			setLastCleanup(System.currentTimeMillis());			
		}
	}
	
	private static long minToMillisec(int minutes) {
		// For example, 10 minutes gives 10 * 60 * 1000 = 600000 ms.
		return minutes * 60 * 1000;
	}
}
