package com.lorrovia.lawsec.cache;

import java.util.HashMap;

/**
 * Provide a basic HashmapImplementation to be used for Security
 * caching of
 * <ul>   
 *     <li>Users</li>
 *     <li>Role</li>
 *     <li>Formuls</li>
 *     <li>Roles per User</li>
 *     <li>Users per Role</li>
 * </ul>
 */
public class HashCache implements LS_Cache
{
	public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/cache/Attic/HashCache.java,v 1.5.6.1 2006/12/19 20:01:15 jdoe Exp $";
	private HashMap _cache;
	private boolean _busy;

	/**
	 * Constructor for a cache with a default initial size of a very odd number
	 * @see java.util.HashMap
	 */
	public HashCache()
	{
		_cache = new HashMap(157);
		_busy = false;
	}

	/**
	 * Constructor with an initial size
	 * @param InitialSize The inital size for the cache hash table
	 * @see java.util.HashMap
	 */
	public HashCache(int InitialSize)
	{
		_cache = new HashMap(InitialSize);
		_busy = false;
	}
	/**
	 * Get an entry out of the cache
	 * @param Key The object to use as an index. The object must have implicitly
	 * that the '==' or the '_equals_' operator means two keys are the same.
	 * @return If an entry exists, the returned object, the called has to know
	 * what to cast it back to. Otherwise a null
	 */
	public synchronized Object get(Object Key)
	{
		// Reads run under the monitor, so a reader waits for any put or clear in progress and
		// reads after the change is done.
		return _cache.get(Key);
	}

	/**
	 * Put an entry in the cache
	 * @param Key Object to use as an index _must_ have a usefull equals method
	 * @param datum The object to add to the cache
	 * @return LS_Cache.CACHE_EXISTS if the indexed item already exists,
	 * LS_Cache.CACHE_FAIL if the put replaced an existing mapping,
	 * LS_Cache.CACHE_SUCCESS if the entry was added.
	 * @see java.util.HashMap#put(Object, Object)
	 */
	public synchronized int put(Object Key, Object datum)
	{
		// Of two concurrent puts for one key only the first is stored. An existing entry is never
		// overwritten.
		synchronized(this)
		{
			if(_cache.containsKey(Key))
				return LS_Cache.CACHE_EXISTS;

			_busy = true; // Don't allow any asynch gets untill finished
			Object val = _cache.put(Key, datum);
			_busy = false;

			if(val != null)  // A previous mapping was replaced, which the
							 // containsKey checks above should have ruled out.
				return LS_Cache.CACHE_FAIL;
	
			return LS_Cache.CACHE_SUCCESS;
		}
	}

	/** 
	 * Removes all of the mappings from this map
	 * @return boolean If true, this cache was successfully cleared
	 */
	public boolean clear()
	{
		synchronized(this)
		{
			_busy = true;  // asynchronous cache hits not valid untill done.
			// The clear happens under the monitor, so get calls wait for it to finish.
			_cache.clear();
			_busy = false;
		}
		return true;
	}

	/**
	 * Removes the Cache entry indexed by key
	 * @param Key The object to look up.
	 */
	public boolean clear(Object Key)
	{
		synchronized(this)
		{
			_busy = true;  // asynchronous cache hits not valid until done.
			Object val = _cache.remove(Key);
			_busy = false;

			// A key that mapped to a null value also reports false.
			if(val == null)  // If the value was 'null' I didn't find the key
				return false;
        
			return true;
		}
	}

	/**
 	 * This method is implemented to conform to the LS_Cache interface; it
 	 * simply clears the cache, since the HashCache uses no internal timers.
 	 * @return boolean If true the the cache was successfully cleared
 	 */ 
	public boolean prune()
	{
		// Every entry is dropped, not just old ones.
		return clear();
	}

	/**
	 * Determine how many entries are in the cache.
	 * @return The number of entries in the cache, 0 = empty.
	 */
	public int size()
	{
		// Read without the lock, so during a concurrent put or clear the count may be from before
		// or after the change.
		return _cache.size();
	}
};
