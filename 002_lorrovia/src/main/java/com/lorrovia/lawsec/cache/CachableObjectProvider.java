package com.lorrovia.lawsec.cache;

import com.lorrovia.lawsec.author.mgr.PersistenceContext;
import com.lorrovia.lawsec.util.LocalizedException;

/**
 * This interface defines the contract for anyone attempting to provide objects
 * in a cache implementation.
 */
public interface CachableObjectProvider 
{
	/**
	 * 	This method is used to return a new instance of the cachable object.
	 * @param	params	- the parameters necessary to create a new instance
	 * @param	context	- the persistence context to use for talking to
	 *				  the store
	 * @return 	CachableObject - the newly constructed cachable object
	 * @exception LocalizedException
	 * @see		CachableObject
	 */
	public CachableObject newCachableObject(Object[] params, PersistenceContext context) throws LocalizedException;
		
	/**
	 * 	Return's the object's "modifified on" value.
	 * @param	id - the id of the object to retrieve
	 * @param	context	- the persistence context to use for talking to
	 *				  the store
	 * @return 	double - the modified on value of the object id
	 * @exception LocalizedException
	 * @see		CachableObject#isStale(CachableObjectProvider, boolean,
	 *		PersistenceContext)
	 */
	public double getModifiedOn(Object id, PersistenceContext context) throws LocalizedException;

	/**
	 * 	Checks the keys passed to the provider implementation to make sure
	 *	that the appropriate type of keys are being passed in.
	 * @param	keys	- the array of keys that need to be checked
	 * @param	fCreatable - flag indicating whether keys need to be
	 *                   	 created as well
	 * @return 	None
	 * @exception LocalizedException
	 * @see		CacheObject#getCachableObject(Object[], Object[],
	 *		PersistenceContext)
 	 */
	public void checkKeys(Object[] keys, boolean fCreatable) throws LocalizedException;
}
