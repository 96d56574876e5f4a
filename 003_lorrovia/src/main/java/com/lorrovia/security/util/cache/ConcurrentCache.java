package com.lorrovia.security.util.cache;

import com.lorrovia.security.common.logging.AuthenLogger;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A default cache provider for Lawson Security Authentication.  This cache is optimized for the read heavy
 * workload associated with the core authentication domain.
 * 
 */
public class ConcurrentCache implements Cache 
{
	// The HashMap to store the cached objects
	protected Map<String, ConcurrentCacheObject> _chm;
	/**
	 * Keys in recency order, most recently used at the head and least at the tail. Guarded by
	 * synchronizing on the list itself, and kept up only when _lruPolicy is set.
	 */
	private LinkedList<String>          _lru;
	
	// If caching is disabled
	private boolean _disable = false;

	// When was the last time the properties were refreshed?
	private long _propsRefreshTime = 0;

	// When the cache is full, the number of objects removed
	private long _evictsPerRun;
	
	// The maximum number of object allowed in the cache
	private long _maxSize;
	
	// The soft limit on the number of objects in the cache
	private long _threshold;
	
	// If we're evicting
	private Boolean _evicting;
	
	// The cache timeout
	private long _timeout;
	
	// If we're using an LRU policy
	private Boolean _lruPolicy;
	
    /**
     * Serializes re-initialization in refreshProperties so only one thread applies a given
     * property set.
     */
    private Object _lock = new Object();
	private String _name;


	/**
	 * Default Constructor
	 * 
	 *
	 */
	public ConcurrentCache()
	{
		// _lruPolicy stays null until init runs, so init must be called before get, put or remove,
		// which unbox it.
		super();
		_chm = new ConcurrentHashMap<String, ConcurrentCacheObject>();
		_lru = new LinkedList<String>();
		_evicting = false;
	}

	
	/**
	 * Accessor for the disabled property
	 * 
	 * @return
	 */
	public boolean isDisable()
	{
		return _disable;
	}
	
	
	/**
	 * Method to retrieve the _value whose index is _key
	 * 
	 * @param key   - Index indicating which _value to retrieve
	 * @return      - the stored _value
	 * @throws CacheException
	 */
	public Object get (Object ctx, Object key) throws CacheException
	{
		// Null keys are answered as a miss before reaching the ConcurrentHashMap, which does not
		// accept null keys.
		if (key == null)
		{
			return null;
		}

		Object retVal = null;
		ConcurrentCacheObject obj = _chm.get(key);
		if (obj != null) 
		{
			// A stale entry is removed here and reported as a miss, so callers see null and
			// rebuild the value.
			if (obj.isFresh(ctx))
			{
				retVal = obj.getValue();
				if (_lruPolicy)
				{
					synchronized(_lru)
					{
						// Moving the key to the head marks it most recently used.
						// LinkedList.remove scans the list, so this costs time in proportion to
						// the cache size.
						_lru.remove(key);
						_lru.addFirst((String)key);
					}
				}
			} 
			else 
			{
				// The object is stale. If traces are being logged then connect the Cache type as well as the
				// property name for end-to-end correlation of messages
                if (AuthenLogger.isAcceptingTrace(this))
                {
                    AuthenLogger.logTrace(this, "After being with us for " + (obj.getAge()/1000) + "s [" + _name + ":" + key + "] has expired [>" + _timeout + "s]. RIP.");
                }
				remove(key);
			}
		} // if (obj != null)

		return retVal;
	}
	
	
	/**
	 * Method to determine if _value whose index is _key is in the cache
	 * 
	 * @param key   - _key indicating which _value to look for
	 * @return      - boolean indicating if the _value was found
	 */
	public boolean contains(Object ctx, Object key) 
	{
		// Freshness is not checked here. A stale entry still reports true until a get removes it.
		return _chm.containsKey(key);
	}
	
	
	/**
	 * Method to "put" a _value in the cache
	 * 
	 * @param key   - Index indicating which _value to retrieve
	 * @param value - The _value to be stored
	 * @return      - the previously stored _value (or null)
	 */
	public Object put(Object key, Object value)
	{
		return put(key, value, true);
	}
	
	
	/**
	 * Method to "put" a _value in the cache
	 * 
	 * @param key   - 				Index indicating which _value to retrieve
	 * @param value - 				The _value to be stored
	 * @param fSupportStaleness 	True if the object supports the concept of being stale
	 * @return      - 				the previously stored _value (or null)
	 */
	public Object put(Object key, Object value, boolean fSupportStaleness)
	{
		Object retVal = null;
		if (key != null)
		{
		
			// Make a copy of the old value, if there is one
			ConcurrentCacheObject oldValue = _chm.get(key);
			
			// We remove the new key if it's already there (because we're going to be inserting it at the head)
			if (_chm.containsKey(key))
			{
				// Drops the existing key from the recency list so that re-adding it below leaves a
				// single entry at the head. This runs whatever _lruPolicy is.
				synchronized(_lru)
				{
					_lru.remove((String)key);
				}
			}	
			
			// Lastly, if we're going to insert and we're at the max then we will evict before we insert
			if (_maxSize > 0)
				if (_chm.size() >= _maxSize)
					_evicting = true;
	
			// If that had us running over par then we need to evict now.
			runEviction();
			
			// At this point we may have room to put this object in (or not)....We leave it up to the CHM
			ConcurrentCacheObject cacheObject;
			// Only staleness-supporting objects take this cache's timeout. The two-argument form
			// builds an entry that never goes stale.
			if (fSupportStaleness)
			{
				cacheObject = new ConcurrentCacheObject(key, value, this);
			}
			else
			{
				cacheObject = new ConcurrentCacheObject(key, value);
			}
			// The insert comes after eviction, so a put at the size limit first sheds a batch and
			// then adds this entry.
			_chm.put((String)key, cacheObject);
			
			// We use two locks b/c the operations on the two collections don't have to be atomic
			if (_lruPolicy)
			{
				synchronized(_lru)
				{	
					// The most recently used entries are kept at the head, so the
					// least recently used ones end up at the tail
					_lru.addFirst((String)key);
				}
			}
			// oldValue was read before eviction, so its value is returned even if eviction or
			// staleness has since dropped it.
			retVal = oldValue == null ? null : oldValue.getValue();
		}
		return retVal;
	}
	
	
	
	/**
	 * Method to remove a _value from the cache
	 * 
	 * @param key   - The _key indicating which _value to retrieve
	 * @return      - the _value that was removed (or null)
	 */
	public Object remove(Object key)
	{
		if (key == null)
		{
			return null;
		}
		ConcurrentCacheObject oldValue = _chm.remove(key);
		if (_lruPolicy)
		{
			synchronized(_lru)
			{	
				_lru.remove(key);
			}
		}
		return oldValue == null ? null : oldValue.getValue();
	}
	
	
	/**
	 * Clear the cache
	 */
	public void clear()
	{
		// Holding _chm's monitor keeps concurrent clear calls from interleaving. Gets and puts do
		// not take this monitor.
		synchronized(_chm)
		{
			_chm.clear();
			if (_lruPolicy)
			{
				synchronized(_lru)
				{
					_lru.clear();
				}
			}
		}
	}
	
	
	/** The cache refreshes periodically from the defined properties. This method is here to
	 * allow the underlying cache to respond to these updates.
	 * 
	 * @throws CacheException When the properties are not acceptable, this is thrown.
	 */
    public void refreshProperties(String cacheName, Properties cacheProperties, long propsRefreshTime) throws CacheException
    {
    	// The properties can be read only when we have no lock.
    	if (arePropsStale(propsRefreshTime))
    	{
	    	// No one else is refreshing the properties
	    	synchronized(_lock)
	    	{
	    		// Now that we have the lock, lets check that we still need to refresh the properties
	    		if (arePropsStale(propsRefreshTime))
	    		{
	        		// Reinitialize the cache
	        		init(cacheName, cacheProperties, propsRefreshTime);
	    		}
	    	}
    	}
    }
    
    
    /**
     * This is our property refresh check predicate
     * 
     * @param propsRefreshTime  the time that this refresh was initiated
     * @return  true if the properties are stale (i.e. meant to be replaced)
     */
    private boolean arePropsStale(long propsRefreshTime)
    {
    	// Only refresh the cache if the timestamp is later than the one we've already seen
    	if (_propsRefreshTime >= propsRefreshTime) 
    		return false;
    	
    	// Only a strictly newer timestamp counts as stale, so repeating a refresh with the same
    	// time reinitializes at most once.
    	return true;
    }
    
    

	
	/**
	 * Method to initialize the default cache
	 * 
	 * @param cacheName - The name of the cache instance
	 * @param cacheProperties - The object that defines the cache's properties
	 * @throws CacheException
	 */
	public void init(String cacheName, Properties cacheProperties, long propsRefreshTime) throws CacheException 
	{
		String defValue = "0";		
		
		_name = cacheName;
		// The timestamp is recorded before any property is parsed, so a CacheException below still
		// marks this refresh time as applied.
		_propsRefreshTime = propsRefreshTime;

		// Development mode lifts the minimum refresh interval
		boolean debug         = getBooleanProp(cacheProperties, null, "Development", "false");
		
		// Is caching disabled?
		_disable = getBooleanProp(cacheProperties, null, "Disable", "false");
		
		// Do we evict by an LRU policy?
		_lruPolicy = getBooleanProp(cacheProperties, cacheName, "UseLRU", "true");
		
		// How big are the caches?
		_maxSize = getLongProp(cacheProperties, cacheName, "MaxSize", "4000");
		
		// How big do we want them to get before we evict?
		defValue = new Long((long)(_maxSize * .70)).toString();
		// The default threshold is 70% of MaxSize, e.g. 4000 gives 2800. A negative value, or one
		// above MaxSize, falls back to that default.
		_threshold = getLongProp(cacheProperties, cacheName, "Threshold", defValue);

		// Validate the threshold
		if (_threshold < 0 || _threshold > _maxSize)
			_threshold = Long.parseLong(defValue);
		
		// How do we want to evict when we're full?
		defValue = new Long((_maxSize - _threshold)/5).toString();
		// The default is one fifth of the gap between MaxSize and the threshold, e.g. (4000 -
		// 2800) / 5 = 240, and it is capped at the whole gap. A negative value makes runEviction
		// clear the entire cache. RefreshInterval below is in seconds and is raised to 120 unless
		// Development is set.
		_evictsPerRun = getLongProp(cacheProperties, cacheName, "EvictionsPerRun", defValue);
		if (_evictsPerRun > (_maxSize - _threshold))
			_evictsPerRun = (_maxSize - _threshold);
		
		// How long do they want the data to live?
		_timeout = getLongProp(cacheProperties, cacheName, "RefreshInterval", "900");
		
		// Set 2 mins as the minimum if we're going to use caching
		if (!debug && _timeout < 120)
			_timeout = 120;
		
	}
	
	
	/**
	 * dumps cache stats to stderr
	 */
	public void log()
	{
		// Writes to stderr. The stats subclass writes to stdout instead.
		System.err.println(" Cached Objects = " + _chm.size());
	}
	
	
	/**
	 * Check what the cache timeout value is
	 */
	protected long getTimeout()
	{ 
		// In seconds. ConcurrentCacheObject multiplies this by 1000 to compare it with ages in
		// milliseconds.
		return _timeout; 
	}

	
	
	
	/**
	 * Evicts entries when the cache is marked as evicting
	 * 
	 */
	private void runEviction()
	{
		// The flag is checked again inside the lock so that only one thread evicts a batch for a
		// given full state.
		if (_evicting)
		{
			synchronized(_evicting)
			{
				if (_evicting)
				{
					if (_evictsPerRun < 0)
					{
						clear();
						_evicting = false;
					}
					else if (_lruPolicy)  // Split for non-lru evic
					{
						// Takes up to _evictsPerRun keys from the tail. Once the list is empty,
						// pollLast returns null and the remaining iterations remove nothing.
						for (int i = 0; i < _evictsPerRun; i++)
						{
							String key = null;
							
							synchronized(_lru)
							{
								// The least recently used entry is at the tail
								key = _lru.pollLast();
							}
							if (key != null)
							{
								// Connect the Cache type as well as the property name for end-to-end correlation of messages
								ConcurrentCacheObject value = _chm.get(key);
								if (value != null && AuthenLogger.isAcceptingTrace(this))
								{
									AuthenLogger.logTrace(this, "After being with us for " + (value.getAge()/1000) + "s [" + _name + ":" + key + ":" + "] has been evicted by a LRU policy.");
								}
								_chm.remove(key);
							}
						}
						
						// The flag stays set until the size falls below the threshold, so each
						// later put sheds another batch. With the defaults (4000, 2800, 240), a
						// full cache evicts on six consecutive puts before the flag clears.
						if (_chm.size() < _threshold)
							_evicting = false;
					}
					else 
					{
						// Without LRU, victims are simply the first entries in the map's iteration
						// order, which has no relation to age. ConcurrentHashMap allows removal
						// while iterating.
						Iterator myiter = _chm.entrySet().iterator();
						for (int i = 0; (i < _evictsPerRun && myiter.hasNext()); i++)
						{
							Map.Entry obj = (Map.Entry)myiter.next();
							if (obj instanceof ConcurrentCacheObject) 
								if (AuthenLogger.isAcceptingTrace(this))
									AuthenLogger.logTrace(this, "After being with us for " + (((ConcurrentCacheObject)obj).getAge()/1000) + "s " + ((ConcurrentCacheObject)obj).getValue() + " has been evicted. Just like that.");
							_chm.remove(obj.getKey());
						}

						if (_chm.size() < _threshold)
							_evicting = false;
					}
				}
			} // if
		}
	}
	
	
	
	// Property access helpers
	// These aren't the most efficient because they fetch twice but we don't 
	// refresh often and only fetch off the cache at first load.
	
	/**
	 * This method provides access to grab the specific property values for a given component
	 * 
	 * @param props
	 * @param name
	 * @param prop
	 * @param propDefault
	 * @return 
	 * @throws CacheException
	 */
	private long getLongProp(Properties props, String name, String prop, String propDefault) throws CacheException
	{
		// The -1 is never returned: the parse either succeeds or throws a CacheException.
		long retVal = -1;
		String value = getValue(props, name, prop, propDefault);
		try
		{
			retVal = Long.parseLong(value);
		} 
		catch (NumberFormatException e)
		{
			// No point in including the exception since it's pretty self-explanatory
			throw new CacheException(name + "." + prop + " property is invalid (" + value + ")");
		}
		return retVal;  
	}
	
	
	/**
	 * This method provides access to grab the specific property values for a given component
	 * 
	 * @param props
	 * @param name
	 * @param prop
	 * @param propDefault
	 * @return 
	 * @throws CacheException
	 */
	private boolean getBooleanProp(Properties props, String name, String prop, String propDefault) throws CacheException
	{
		String value = getValue(props, name, prop, propDefault);
		// Any value other than "true", ignoring case, reads as false rather than raising an error.
		return Boolean.parseBoolean(value);  
	}


	/**
	 * This is a helper method
	 * 
	 * @param props
	 * @param name
	 * @param prop
	 * @param propDefault
	 * @return
	 */
	private String getValue(Properties props, String name, String prop, String propDefault)
	{
		// A cache-specific "name.prop" overrides plain "prop", which overrides the default. A null
		// name skips the specific lookup, so Development and Disable are read only globally.
		String value = null;
		if (name != null)
			value = props.getProperty(name + "." + prop);
		if (value == null)
			value = props.getProperty(prop, propDefault);
		return value;
	}
	
}
