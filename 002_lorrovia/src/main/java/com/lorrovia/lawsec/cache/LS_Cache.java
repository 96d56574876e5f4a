package com.lorrovia.lawsec.cache;

/**
 * For Lawson's standard caching needs, all caches must implement this
 * interface
 */
public interface LS_Cache
{
	static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/cache/Attic/LS_Cache.java,v 1.4.6.1 2006/12/19 20:01:15 jdoe Exp $";
	/**
	 * Get an entry out of the cache
	 * @param Key The object to use as an index. The object must have implicitly
	 * that the '==' or the '_equals_' operator means two keys are the same.
	 * @return If an entry exists, the returned object, the called has to know
	 * what to cast it back to. Otherwise a null
	 */
	public Object get(Object Key);

	/**
	 * Put an entry in the cache
	 * @param Key Object to use as an index _must_ have a usefull equals method
	 * @param datum The object to add to the cache
	 * @return LS_Cache.CACHE_EXISTS if the indexed item already exists,
	 * LS_Cache.CACHE_FAIL if the record was unable to be placed in the cache,
	 * LS_Cache.CACHE_SUCCESS if the entry was added.
	 */
	public int put(Object Key, Object datum);

	/**
	 * HashCache returns true from clear(Key) only when a non-null value was removed.
	 */
	public boolean clear();
	public boolean clear(Object Key);

	/** 
	 * Since many cache implementations rely on the cacheing entity, usually
	 * a timer to clear the cache, this method exists to instruct the cache
	 * to clear itself.
	 * @return Return true if the cache was successfully pruned.
	 */
	public boolean prune();

	/**
	 * Determine how many entries are in the cache.
	 * @return The number of entries in the cache, 0 = empty.
	 */
	public int size();


	// put succeeded if it returns CACHE_SUCCESS.
	// If get returns anything but null it is a cache hit.
	public static final int CACHE_FAIL = 0;
	/**
	 * Callers compare put results against these constants. A put counts as successful only when it
	 * returns CACHE_SUCCESS.
	 */
	public static final int CACHE_SUCCESS =1;
	public static final int CACHE_EXISTS =2;

}
