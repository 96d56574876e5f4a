package com.lorrovia.security.util.cache;

import com.lorrovia.security.interfaces.SecurityContext;

import java.util.Properties;

/**
 * Adds hit, miss, store and remove counters to ConcurrentCache, each guarded by its own lock.
 */
public class ConcurrentCacheStats extends ConcurrentCache
{
	// Statistics for the *ConcurrentCache*
	private long _misses = 0;
	private Object _missesLock = new Object();

	private long _hits = 0;
	private Object _hitsLock = new Object();

	private long _stores = 0;
	private Object _storeLock = new Object();

	private long _removes = 0;
	private Object _removeLock = new Object();


	/**
	 * Retrieves a value and counts the hit or miss
	 */
	public Object get(SecurityContext ctx, Object key) throws CacheException 
	{
		// Any null result counts as a miss, whether the key was absent, stale or mapped to null.
		// This overload is chosen only when the context's static type is SecurityContext.
		Object retVal = super.get(ctx, key);

		// Update the usage stats
		if  (retVal != null)
			synchronized(_hitsLock)
			{ _hits++; }
		else
			synchronized(_missesLock)
			{ _misses++; }

		return retVal;
	}


	/**
	 * @see ConcurrentCache#put(Object, Object)
	 */
	@Override
	public Object put(Object key, Object value) {

		// Only the two-argument put is counted. Calls to put(key, value, boolean) go straight to
		// the base class.
		Object retVal = super.put(key, value);

		// Update the usage stats
		synchronized(_storeLock)
		{	_stores++; }

		return retVal;
	}

	
	/**
	 * @see ConcurrentCache#remove(Object)
	 */
	
	@Override
	public Object remove(Object key) 
	{
		// Stale entries dropped inside the base get also pass through here, so they count as
		// removes.
		Object retVal = super.remove(key);

		synchronized(_removeLock)
		{	_removes++; }

		return retVal;
	}

	
	/**
	 * @see ConcurrentCache#init(String, Properties, long)
	 */
	
	@Override
	public void init(String cacheName, Properties cacheProperties, long propsRefreshTime) throws CacheException 
	{
		// Initialize the ConcurrentCache
		super.init(cacheName, cacheProperties, propsRefreshTime);

		// Log the first usage stats
		log();
	}


	/**
	 * @see ConcurrentCache#log()
	 */
	@Override
	public void log()
	{
		// Log the super's stats
		System.out.println(" Cached Objects = " + _chm.size());

		// Log our stats
		System.out.println("  Cache Misses  = " + _misses);
		System.out.println("  Cache Hits    = " + _hits);
		System.out.println("  Cache Stores  = " + _stores);
		System.out.println("  Cache Removes = " + _removes);
	}

}
