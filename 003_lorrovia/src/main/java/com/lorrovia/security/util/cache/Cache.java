package com.lorrovia.security.util.cache;

import java.util.Properties;

/**
 * CacheManager creates implementations reflectively, so they need an accessible no-argument
 * constructor.
 */
public interface Cache {
    /**
     * CacheUtil always passes null as the context to get and contains.
     */
    public Object get(Object context, Object key) throws CacheException;

    public boolean contains(Object context, Object key);
    
    public Object put(Object key, Object value);
    
    public Object put(Object key, Object value, boolean validate);


    //Initializes the cache with the given properties.
    public void init(String cacheName, Properties props, long timeMark) throws CacheException;
    
    //Refreshes the cache's settings from the given properties.
    public void refreshProperties(String cacheName, Properties props, long refreshTime) throws CacheException;

    public Object remove(Object object);
    
    public void clear();
    
    void log();

    public boolean isDisable();
}
