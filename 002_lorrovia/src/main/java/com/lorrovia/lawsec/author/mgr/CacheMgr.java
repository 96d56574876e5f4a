package com.lorrovia.lawsec.author.mgr;

import com.lorrovia.lawsec.cache.CachableObjectProvider;
import com.lorrovia.lawsec.cache.CacheObject;
import com.lorrovia.lawsec.cache.CacheObjectImpl;

/**
 * This class provides a container for the caches of data that can be useful to the
 * engine runtime.
 * 
 */
public class CacheMgr {

	public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/author/mgr/Attic/CacheMgr.java,v 1.4.6.1 2006/12/19 18:56:41 devuser1 Exp $";
	
	
	/**
	 * Initialize or get the cache.
	 * @param cop
	 * @param size
	 * @return the object of type CacheObject
	 */
	public static CacheObject getSecObjDescCache (CachableObjectProvider cop, int size) {
		// The first call fixes the provider and size. Later calls return the same cache and ignore
		// both arguments.
		if (_secObjDescCache == null) {
			synchronized (_secObjDescCacheLock) {
				if (_secObjDescCache == null) {
					_secObjDescCache = new CacheObjectImpl(cop, size);
				}
			}			
		}
		return _secObjDescCache;
	}
	
	/**
	 * Returns null until the creating overload has been called once.
	 */
	public static CacheObject getSecObjDescCache ()
	{
		return _secObjDescCache;
	}
	
	// The security object description cache
	private static volatile CacheObject _secObjDescCache = null;
	
	/**
	 * Separate locks mean creating one cache never waits on the creation of another.
	 */
	private static Object _secObjDescCacheLock = new Object();
	
	
	/**
	 * Initialize or get the cache.
	 * @param cop
	 * @param size
	 * @return the object of type CacheObject
	 */
	public static CacheObject getUserCache (CachableObjectProvider cop, int size) {
		if (_userCache == null) {
			synchronized (_cacheLock) {
				if (_userCache == null) {
					_userCache = new CacheObjectImpl(cop, size);
				}
			}			
		}
		return _userCache;
	}
	
	/**
	 * Returns null until getUserCache(cop, size) has run.
	 */
	public static CacheObject getUserCache ()
	{
		return _userCache;
	}

	
	// User Cache
	private static volatile CacheObject _userCache = null;
	
	private static Object _cacheLock = new Object();
	
	
	/**
	 * Initialize or get the cache.
	 * @param cop
	 * @param size
	 * @return the object of type CacheObject
	 */
	public static CacheObject getDataSrcCache (CachableObjectProvider cop, int size) {
		if (_dataSrcCache == null) {
			synchronized (_dataSrceLock) {
				if (_dataSrcCache == null) {
					_dataSrcCache = new CacheObjectImpl(cop, size);
				}
			}			
		}
		return _dataSrcCache;
	}
	
	/**
	 * Returns null until getDataSrcCache(cop, size) has run.
	 */
	public static CacheObject getDataSrcCache ()
	{
		return _dataSrcCache;
	}

	
	// DataSource Cache
	private static volatile CacheObject _dataSrcCache = null;
	
	private static Object _dataSrceLock = new Object();	
}
