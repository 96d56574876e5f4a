package com.lorrovia.lawsec.cache;

import com.lorrovia.lawsec.author.mgr.PersistenceContext;
import com.lorrovia.lawsec.util.LocalizedException;

/**
 * This interface defines the contract for any object that wishes to be cached.
 * If an object implements this interface, then it is able to stored in the
 * cache.  In order to work with the cache, the objects that wish to be cached
 * need to provide a method to get a particular object from the 'provider' of
 * the object.  This interface also defines the methods for determining
 * staleness for an object retrieved from the cache.
 */
public interface CachableObject
{
	/**
	 * 	The method determines whether an object is stale and therefore needs
	 *	to be retrieved again from the data store.  The only way an object
	 *	can be not stale is if:
	 *		<ul><li>There has not been a change to the configuration since
	 *		        the last check OR<li>The object's Modified On value has
	 *             	not changed.
	 *		</ul>
	 * @param	cop		- the per-object cache object provider
	 * @param	fMutator	- tells the implentor whether the
	 *                        reference needs to updated with knowledge
	 *                        about the fact whether the object is
	 *                        stale or not
	 * @param	context		- the persistence context to use for talking to
	 *				  the store
	 * @return 	boolean - flag indicating whether the value in the cache is
	 *			  stale
	 * @see		com.lorrovia.lawsec.cache.CachableObjectProvider#getModifiedOn(Object,PersistenceContext)
	 */
	public boolean isStale(CachableObjectProvider cop, boolean fMutator, PersistenceContext context) throws LocalizedException;

	/**
	 * 	Returns the modified on value for the object.
	 * @return	double - the modifiedOn value
	 */
	public double getModifiedOn();
}
