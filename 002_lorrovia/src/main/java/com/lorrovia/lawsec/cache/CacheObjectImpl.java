package com.lorrovia.lawsec.cache;

import com.lorrovia.lawsec.author.mgr.PersistenceContext;
import com.lorrovia.lawsec.util.LocalizedException;

import java.util.HashMap;

/**
 * This class provides an implementation of a cache that has the ability to
 * cache a heterogeneous set of objects based on the key chain you pass to it
 * as well as object provider that is provided.  Each key but the last one
 * selects a nested HashMap; the last key maps to the cachable object.
 */
public class CacheObjectImpl implements CacheObject
{
	/**
	 * 	Constructs a new CacheObject with a specified provider
	 *	and with the initial capacity of each map in the cache tree
	 * @param	objectProvider - the provider implementation to use for
	 *				         	 this cache
	 * @param   size  	        - the initial capacity of each map
	 *					          in the cache tree
	 */
	public CacheObjectImpl(CachableObjectProvider objectProvider, int size)
	{
		_cop = objectProvider;
		_size = size;
	}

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
	public CachableObject getCachableObject(Object[] keys, Object[] params, 
										PersistenceContext context) throws LocalizedException
	{
	
		// Keys are checked without creation before any read. They are checked again with creation
		// only after a new object has been built.
		_cop.checkKeys(keys, false);
		
		// The first lookup runs with fMutator false, so plain readers never change a cached
		// object's staleness state.
		CachableObject cachableObject = getObjectFromCache(keys, false, context);
		
		if (cachableObject == null)
		{
			// get a lock down on the cache 
			synchronized (_objectCacheLock)
			{
                // make sure someone didn't get to the cache before me
                if ((cachableObject = getObjectFromCache(keys, true, context)) == null)
                {
                    // the cachable object is anew or stale.  We need
                    // to go against our provider and ask for the 'fresh'
                    // cachable object
                    
                    cachableObject = _cop.newCachableObject(params, context);

                    // check the keys again, now allowing them to be created
                    _cop.checkKeys(keys, true);
                    
                    // place the object into the cache
                    setObjectInCache(keys, cachableObject);
                }
            }
	    }
            
		return cachableObject;
	}

    /**
     * 	Method used to retrieve a cachable object from cache.  
     * @param	keys		- a list of keys used to index into the cache
     * @param	fMutator    - indicates whether we should mutate the
     *                        object with knowledge about its staleness
     * @param	context		- the persistence context used to retrieve the
     *					      object from the data store (if necessary)
     * @return 	CachableObject - the cached object, or null if it is
     *				missing or stale
     * @exception LocalizedException
     * @see		CachableObject
     */
    private CachableObject getObjectFromCache(Object[] keys, boolean fMutator, PersistenceContext context) throws LocalizedException
    {
        // _fDone is false only while setObjectInCache or a clear is running. A reader then gets
        // null and goes to the locked path, where it waits for the writer and fetches a new object
        // from the provider.
        if (!_fDone) return null; // no reads while an update of the cache is in progress
        
        int i = 0;
        int cacheLen = keys.length;
        Object curCacheObject = null;
        Object nextCacheObject = null;
        CachableObject cachableObject = null;
        
        // walk down the list of structures until you no longer have a
        // HashMap - the last object should be the cachable object
        synchronized (_objectCacheLock)
        {
        curCacheObject = _objectCache;
        for (i=0; i<cacheLen && curCacheObject != null; i++)
        {
            nextCacheObject = ((HashMap)curCacheObject).get(keys[i]);
            curCacheObject = nextCacheObject;
        }
        }

        // A key chain shorter than one already stored ends on a HashMap, and this cast throws
        // ClassCastException. Chains sharing a prefix must have the same length.
        cachableObject = (CachableObject)curCacheObject;
        
            // A stale entry is reported as missing so the caller rebuilds it. The stale entry
            // stays in the map until it is overwritten.
            if (cachableObject != null &&
                cachableObject.isStale(_cop, fMutator, context))
            {
            cachableObject = null;
            }
			
        return cachableObject;
    }

    /**
     *  Sets the cachable object in the cache based on the set keys.
     * @param	keys			- a list of keys used to index into the cache
     * @param	cachableObject  - the cachableObject to be added into the 
     *					          cache
     * @see		CachableObject
     */
    private void setObjectInCache(Object[] keys, CachableObject cachableObject)
    {
        int cacheLen = keys.length;
        HashMap curCacheObject = _objectCache;
        HashMap nextCacheObject = null;

        // Called only under _objectCacheLock. Readers walk the maps under the same lock, so they
        // do not walk maps that are being changed.
        _fDone = false; 										

        // since you made it though above, we needed to create a new cachable
        // object.

        if (curCacheObject == null) curCacheObject = _objectCache = new HashMap(_size);

        // walk down the list of structures, creating the maps that are
        // missing for all but the last key.

        int i;
        // i starts at 1 so that keys[i-1] covers every key but the last, and i ends equal to
        // keys.length. For keys {a, b, c}, maps are made for a and b, and the object is stored
        // under c. keys must hold at least one element.
        for (i=1; i<cacheLen; i++)
        {
            // If a cachable object already sits at this key because a shorter chain was stored,
            // the cast throws ClassCastException.
            nextCacheObject = (HashMap)curCacheObject.get(keys[i-1]);
            
            if (nextCacheObject == null)
            {
                // since it is not in the list, you need to create one
                // for it and put it in the map for this object, giving
                // you somewhere to put all the rest.
                nextCacheObject = new HashMap(_size); 
                curCacheObject.put(keys[i-1], nextCacheObject);
            }
            
            curCacheObject = nextCacheObject;
        }
        
        // store the object under the last key
        
        curCacheObject.put(keys[i-1], cachableObject);

        // Reads are allowed again only after the object is linked into the tree.
        _fDone = true; 										
    }
    
    /**
     * 	Method used release all of the values in the cache
     * @return None
     */
    public void clear()
    {
        // The root map is emptied in place, so _objectCache stays non-null once it has been
        // created.
        synchronized(_objectCacheLock) 
	    {
    	    if (_objectCache != null) 
    	    {
    	        _fDone = false; /* don't allow reads until complete */
    	        _objectCache.clear();
    	        _fDone = true;
    	    }
		}
    }
    
    /**
     * 	Method used release all of the values in the cache that belong
     * 	to the keys passed in.
     * @param	keys		- a list of keys used to index into the cache
     */
    public void clear(Object[] keys)
    {
        int i = 0;
        int cacheLen = keys.length;
	    Object curCacheObject = _objectCache;
	    Object nextCacheObject = null;
        
        synchronized(_objectCacheLock)
	    {
	        if (curCacheObject != null)
		    {
		        _fDone = false; /* don't allow reads until complete */
			    
        		// walk down the list of structures to the map that holds
        		// the entry for the last key
			        					
        		for (i=1; i<cacheLen; i++)
        		{
        		    // With a single key this loop is skipped and the entry is removed from the
        		    // root map. A missing level stops the walk, and then nothing is removed.
        		    nextCacheObject = ((HashMap)curCacheObject).get(keys[i-1]);
        		    curCacheObject = nextCacheObject;
        		    
        		    if (curCacheObject == null)
        		    {
        		        break;
        		    }
        		}
			    
		        // we walked far enough to know.
        		if (curCacheObject != null)
        		    ((HashMap)curCacheObject).remove(keys[i-1]);
			      
        		_fDone = true; /* reads are allowed again */
        	}
	    }
    }
	
    private CachableObjectProvider _cop = null;
    private int _size;
    private HashMap _objectCache 	= null;
    private Object _objectCacheLock = new Object();
    /**
     * volatile so that readers outside the lock see the flag change made by the locked writers.
     */
    private volatile boolean _fDone			= true;
}
