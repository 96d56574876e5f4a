package com.lorrovia.lawsec.cache;

import java.util.ArrayList;

/** 
 * Provide a basic PoolCache implementation that keeps a free pool and an
 * in-use pool of objects.
 */
public class PoolCache
{
	public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/cache/Attic/PoolCache.java,v 1.4.6.1 2006/12/19 20:01:15 jdoe Exp $";
	private ArrayList _inusepool;
	private ArrayList _freepool;


	/**
	 * Constructor for a PoolCache with a default initial size of 1
	 * @see java.util.ArrayList
	 */
	public PoolCache()
	{
		_inusepool = new ArrayList(1);
		_freepool = new ArrayList(1);
	}

	/**
	 * Constructor with an initial size
	 * @param InitialSize The inital size for the ArrayList
	 * @see java.util.ArrayList
	 */
	public PoolCache(int InitialSize)
	{
		_inusepool = new ArrayList(InitialSize);
		_freepool = new ArrayList(InitialSize);
	}

	/**
	 * Get an entry from the free pool
	 * @return If an entry exists, the returned object, the calling method has to 
	 * know what to cast it back to. If the free pool is empty null is returned
	 * otherwise returns the object at the head of free pool
	 */
	public Object get()
	{
		Object tmp = null;

		if (_freepool.size() != 0)
		{
			// No method in this class locks, so concurrent callers must synchronize externally.
			// Taking from index 0 hands out free objects in insertion order.
			tmp = _freepool.remove(0);
			_inusepool.add(tmp);
		}
		return tmp;
	}

	/**
	 * Put an entry in the free cache and return true or false if success
	 * @param Object obj Object add to the FreePool ArrayList
	 */
	public boolean put(Object obj)
	{
		// No duplicate check is made, so the same object can sit in a pool twice.
		return _freepool.add(obj);
	}

	/**
	 * Put an entry in the free or in-use pool and return true or false if success
	 * @param Object obj Object to add
	 * @param boolean inUse True if obj should be added to the InUsePool
	 */
	public boolean put(Object obj, boolean inUse)
	{
		if (inUse)
			return _inusepool.add(obj);
		else
			return _freepool.add(obj);
	}

	
	/**
	 * Return an entry back to the free cache pool.
	 * @param Object obj Object to add back to the free pool
	 */
	
	public void release(Object obj)
	{
		// obj must be in the in-use pool and is matched by equals. If it is absent, indexOf
		// returns -1 and remove throws IndexOutOfBoundsException.
		_freepool.add(_inusepool.remove(_inusepool.indexOf(obj)));
	}

	/**
	 * Removes all of the mappings from the free and inuse Pools
	 * @return boolean If true, this cache was successfully cleared
	 */
	public boolean clear()
	{
		// References are dropped without releasing or closing the pooled objects.
		_freepool.clear();
		_inusepool.clear();
		return true;
	}

	/**
	 * Clears both pools.
	 * @return boolean If true the the cache was successfully cleared
	 */ 
	public boolean prune()
	{
		return clear();
	}

	/**
	 * Determine how many entries are in the cache.
	 * @return The number of entries in the cache, 0 = empty.
	 */
	public int size()
	{
		// Counts both pools, so objects that are handed out are included.
		return _freepool.size() + _inusepool.size();
	}
};
