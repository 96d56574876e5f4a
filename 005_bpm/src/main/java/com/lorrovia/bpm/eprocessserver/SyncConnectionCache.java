package com.lorrovia.bpm.eprocessserver;

import com.lorrovia.bpm.coreutils.ReadOnlyConfigProperties;

import java.util.Hashtable;

/**
 * Controls the caching of synchronous connection requests.
 * It is a singleton.
 *
 **/


class SyncConnectionCache {

	public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/eprocessserver/Attic/SyncConnectionCache.java,v 1.1.8.1 2006/12/19 18:52:03 devuser2 Exp $";

	private static SyncConnectionCache cache = null;
	private long cacheTime = 0;
	private Hashtable hashtable;

	/**
	 * Checks to see if this a cached item and if it is not so old anymore.
	 * If it is, it returns true, else false.
	 **/
	public final static boolean checkUsernamePassword(String username, String password) {
		// A cacheTime of zero or less turns caching off: checks always fail and updates store
		// nothing.
		if (cache == null) cache = getInstance();
		// Is this being cached ?
		if (cache.cacheTime <= 0) return false;

		SyncConnectionCacheItem item = (SyncConnectionCacheItem)cache.hashtable.get(username);

		// If it exists and it hasn't been reset, then return true.
		if (item != null && 
		   item.password.equals(password) && 
		   ((System.currentTimeMillis() - item.lastAccessTime) <= cache.cacheTime)) {
			// A match must be no older than cacheTime, e.g. 60 seconds gives 60000 ms, so an entry
			// updated 60001 ms ago fails; checking does not refresh lastAccessTime.
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Updates the cached username-password combination
	 **/
	public final static void updateUsernamePassword(String username, String password) {
		if (cache == null) cache = getInstance();
		// Is this being cached ?
		if (cache.cacheTime <= 0) return;

		SyncConnectionCacheItem item = 
			(SyncConnectionCacheItem) cache.hashtable.get(username);

		if (item != null) {
			item.password = password;
			// Only updates refresh the timestamp; entries are never removed, they just stop
			// matching once too old.
			item.lastAccessTime = System.currentTimeMillis();
		} else {
			item = new SyncConnectionCacheItem();
			item.password = password;
			item.lastAccessTime = System.currentTimeMillis();
			cache.hashtable.put(username, item);
		}
	}

	/**
	 * Returns one-and-only one instance of itself.
	 **/
	public static final SyncConnectionCache getInstance() {
		if (syncConnectionCacheClass == null) {
			syncConnectionCacheClass = loadClass("com.lorrovia.bpm.eprocessserver.SyncConnectionCache");
		}
		// Creation is checked again under the lock so two threads cannot each build an instance.
		synchronized (syncConnectionCacheClass) {
			if (cache == null) cache = new SyncConnectionCache();
		}
		return cache;
	}

	private SyncConnectionCache() {
		hashtable = new Hashtable();
		// Seconds to milliseconds, e.g. 30 becomes 30000.
		cacheTime = ReadOnlyConfigProperties.EPS_SYNC_CONN_CACHE_TIME_SECONDS * 1000;
	}

	// Lazily resolved class object used as the lock in getInstance().
	static Class syncConnectionCacheClass;
	static Class loadClass(String name) {
		try {
			return Class.forName(name);
		}
		catch (ClassNotFoundException e) {
			// A missing class is turned into an Error.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

}
