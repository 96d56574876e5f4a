package com.lorrovia.security.util.cache;

/**
 * The ConcurrentCacheObject decorates the object stored in the cache's Concurrent HashMap with
 * its age and staleness information.
 * 
 */
public class ConcurrentCacheObject 
{
	// The _key in the object
	private Object _key = null;
	
	// The object stored in the cache
	private Object _value = null;
	
	// Is this a read-only object? i.e. Is not stale
	private boolean _neverStale = false;
	
	// If it's not readonly then it needs a parent
	private ConcurrentCache _parentCache = null;
	
	// If its a Cachable value then it can be queried
	private boolean _valueProvidesStale = false;
	
	// The time the object was created
    private long _birthTime = 0;
    

	/**
	 * Constructor for objects that can go stale based on the parent cache's timeout
	 * 
	 * @param key
	 * @param value
	 * @param parentCache
	 */
	public ConcurrentCacheObject(Object key, Object value, ConcurrentCache parentCache)
	{
		// Every entry starts out never stale. It switches to expiring only when a parent with a
		// positive timeout is given.
		this(key, value);
		
		// Do we have to worry about it changing? (timeout not set => it won't change)
		if (parentCache != null)
		{
	    	// Set the parent for future query
			if (parentCache.getTimeout() > 0) {
				_neverStale = false;
				_parentCache = parentCache;
				
				// If the value supports a query of staleness then configure it to use it in
				// in the Cachable object
				if (_value instanceof Cachable)
				{
					// A Cachable value gets a back-reference and makes the final staleness
					// decision once the age exceeds the timeout.
					_valueProvidesStale = true;
					((Cachable)_value).setParent(this);
				}
			}
		}
	}
	
	
	/**
	 * Basic constructor for objects that never go stale
	 * 
	 * @param key
	 * @param value
	 */
	public ConcurrentCacheObject(Object key, Object value)
	{
		_key = key;
		_value = value;
		_neverStale = true;
		_parentCache = null;
		// Birth time follows the wall clock, so changing the system clock shifts the age of every
		// entry.
		_birthTime = System.currentTimeMillis();
	}
	
	
	public ConcurrentCache getParentCache()
	{
		return _parentCache;
	}

	
	public Object getValue()
	{
		return _value;
	}
	
	
	/**
	 * Query the value to determine if the objet is fresh or not. This is done by asking the 
	 * parent for the timeout.
	 * 
	 * @return
	 * @throws CacheException
	 */
	public boolean isFresh(Object ctx) throws CacheException
	{
		return !isStale(ctx);
	}
	
	/**
	 * If the cache timeout value is <= 0 or the value is read-only then we can assume that it is fresh and un-stale. If the
	 * value supports the query then pass the caller's context down to it expecting an affirmation or negation.  If neither 
	 * of the previous conditions exists then we can be sure of a value's staleness just by querying our parent cache
	 * 
	 * @param ctx
	 * @return
	 * @throws CacheException
	 */
	public boolean isStale(Object ctx) throws CacheException
	{
		boolean stale = false;
		// _neverStale is tested first, so _parentCache is only dereferenced when it was set.
		if (!_neverStale && _parentCache.getTimeout() >= 0)
		{
			// Compared in milliseconds, e.g. a 900 s timeout expires entries older than 900000 ms.
			if (getAge() > (_parentCache.getTimeout() * 1000))
			{
				// What's attached to this object make the decision?
				if (_valueProvidesStale)
					stale = ((Cachable)_value).isStale(ctx);
				else
					stale = true;
			}
		}
		else
		{
			stale = false;
		}
		
		return stale;
	}
	
	
	/**
	 * Method to return the number of milliseconds that the object has been around
	 * 
	 * @return - Thew age in milliseconds
	 */
	public long getAge()
	{
        return (System.currentTimeMillis() - _birthTime);
	}
}
