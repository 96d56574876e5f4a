package com.lorrovia.lawsec.cache;

import com.lorrovia.lawsec.author.mgr.PersistenceContext;
import com.lorrovia.lawsec.util.LocalizedException;

/**
 * This interface defines the contract for a cache implementation for objects.
 */
public interface CacheObject
{
	/**
	 * 	Method used to retrieve a cachable object - either from the cache or
	 *	from the data store.  In order to retrieve an object from the data
	 *	store, we must have parameters to create an instance of the object
	 * @param	keys		- a list of keys used to index into the cache
	 * @param   params  	- a list of parameters used to retrieve the
	 *					  object from the data store
	 * @param	context	- the persistence context used to retrieve the
	 *					  object from the data store (if necessary)
	 * @return 	CachableObject - the cached or newly retrieved object
	 * @exception LocalizedException
	 * @see		CachableObject
	 */
	public CachableObject getCachableObject(Object[] keys, Object[] params, PersistenceContext context) throws LocalizedException;

	/**
	 * 	Method used release all of the values in the cache
	 * @return None
	 */
	public void clear();

	/**
	 * 	Method used release all of the values in the cache that belong
	 * 	to the keys passed in.
	 * @param	keys		- a list of keys used to index into the cache
	 */
	public void clear(Object[] keys);
}
