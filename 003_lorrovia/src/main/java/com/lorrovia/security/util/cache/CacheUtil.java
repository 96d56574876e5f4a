package com.lorrovia.security.util.cache;

import com.lorrovia.security.common.logging.AuthenLogger;
import com.lorrovia.security.interfaces.SecurityContext;

/**
 * Static helpers for storing and retrieving objects in named caches, honoring
 * the context's do-not-cache setting.
 */
@SuppressWarnings("unused")
public class CacheUtil {
    
    /**
     * Used by the minute conversions below.
     */
    public static final long MILLISECONDS_PER_MINUTE = 60000;
    
    /**
     * calculateStaleTime(5) returns the current time + 300000 ms.
     */
    public static long calculateStaleTime(int minutes) {
        return System.currentTimeMillis() + CacheUtil.convertMinutesToMilliseconds(minutes);
    }
    
    public static long calculateStaleTimeSeconds(long seconds) {
        return System.currentTimeMillis() + (seconds * 1000);
    }
    
    /**
     * Truncates toward zero, so 119999 ms gives 1 minute.
     */
    public static int convertMillisecondsToMinutes(long milliseconds) {
        return (int) (milliseconds / MILLISECONDS_PER_MINUTE);
    }
    
    /**
     * The int is promoted to long before multiplying, so large minute counts do not overflow int.
     */
    public static long convertMinutesToMilliseconds(int minutes) {
        return minutes * MILLISECONDS_PER_MINUTE;
    }
    
    /**
     * puts an Object by key into the named cache (if allowed by Context and the cache exists).
     * 
     * @param _context
     *            The Context to ask whether caching is allowed
     * @param _cacheName
     *            The name of the cache to get the related cache.
     * @param _key
     *            The key with which the object is associated.
     * @param _object
     *            The Object to cache - note it is not checked to make sure it is null or not.
     */
    public static void putInCache(SecurityContext _context, String _cacheName, String _key, Object _object) {
        // The cache is looked up, and created if needed, only after the context permits caching.
        if (doesContextAllowCaching(_context)) {
            Cache c = getCache(_cacheName);
            if (c != null) {
                // A null object is stored as given. retrieveFromCache then cannot tell it apart
                // from a miss.
                c.put(_key, _object);
                if (AuthenLogger.isAcceptingTrace("com.lorrovia.security.util.cache.CacheUtil")) {
                    AuthenLogger.logTrace("com.lorrovia.security.util.cache.CacheUtil", "Stored [" + _cacheName + ":" + _key + "," + _object + "] in cache.");
                }
            } else {
                if (AuthenLogger.isAcceptingTrace("com.lorrovia.security.util.cache.CacheUtil")) {
                    AuthenLogger.logTrace("com.lorrovia.security.util.cache.CacheUtil", "Cache " + _cacheName + " does not exist.");
                }
            }
        } else {
            //The context doesn't have caching enabled on it.
            if (AuthenLogger.isAcceptingTrace("com.lorrovia.security.util.cache.CacheUtil")) {
                AuthenLogger.logTrace("com.lorrovia.security.util.cache.CacheUtil", "Attempted to store " + _object + " but context does not allow for caching.");
            }
        }
    }
    
    public static void putInCache(String _cacheName, String _key, Object _object) {
        putInCache(null, _cacheName, _key, _object);
    }
    
    public static boolean cacheContains(String _cacheName, String _key) {
        return cacheContains(null, _cacheName, _key);
    }
    
    /**
     * Allows you to check if the cache exists, and if it does, contains a specific entry by key.
     * 
     * @param _context
     *            The SecurityContext to get information on caching from.
     * @param _cacheName
     *            The cache name to identify a cache.
     * @param _key
     *            The key into the cache.
     * @return true if caching is allowed and the cache contains the key, else false.
     */
    public static boolean cacheContains(SecurityContext _context, String _cacheName, String _key) {
        boolean retVal = false;
        
        try {
            if ((_context == null) || (!_context.getDoNotCache())) {
                Cache c = CacheManager.getCache(_cacheName);
                if (c != null) {
                    // Any exception from the context or cache is logged and reported as false.
                    retVal = c.contains(null, _key);
                }
            }
        } catch (Exception _e) {
            AuthenLogger.logError(_e.getLocalizedMessage(), _e);
        }
        
        return retVal;
    }
    
    public static Object retrieveFromCache(String _cacheName, String _key) {
        return retrieveFromCache(null, _cacheName, _key);
    }
    
    /**
     * retrieves an Object using the cacheName / key pair if there is a cache, the Context allows caching
     * and the object exists in cache.
     * 
     * @param _context
     *            The SecurityContext to check for Caching
     * @param _cacheName
     *            The cache name to identify a cache.
     * @param _key
     *            The key which identifies the object in the cache.
     * @return null if it is not there, cacheName doesn't exist, the Context says don't cache, or an object
     *         is not there. Otherwise the Object in cache.
     */
    public static Object retrieveFromCache(SecurityContext _context, String _cacheName, String _key) {
        Object retVal = null;
        
        // if the _context is null, or the Context does not forbid caching
        if (doesContextAllowCaching(_context)) {
            // get the named cache, creating it if it doesn't exist yet.
            Cache c = getCache(_cacheName);
            try {
                if (c != null) {
                    // A null result is treated as not found, whether the key is absent or mapped
                    // to null.
                    retVal = c.get(null, _key);

                    if (retVal == null) {
                        if (AuthenLogger.isAcceptingTrace("com.lorrovia.security.util.cache.CacheUtil")) {
                            AuthenLogger.logTrace("com.lorrovia.security.util.cache.CacheUtil", "[" + _cacheName + ":" + _key + "] was not found in cache.");
                        }
                    } else {
                        if (AuthenLogger.isAcceptingTrace("com.lorrovia.security.util.cache.CacheUtil")) {
                            AuthenLogger.logTrace("com.lorrovia.security.util.cache.CacheUtil", "[" + _cacheName + ":" + _key + "] was found in cache. Reference is " + retVal + ".");
                        }
                    }
                } else {
                    if (AuthenLogger.isAcceptingTrace("com.lorrovia.security.util.cache.CacheUtil")) {
                        AuthenLogger.logTrace("com.lorrovia.security.util.cache.CacheUtil", _cacheName + " does not exist and could not be created.");
                    }
                }
            } catch (CacheException _e) {
                AuthenLogger.logError(_e.getLocalizedMessage(), _e);
            }
        } else {
            if (AuthenLogger.isAcceptingTrace("com.lorrovia.security.util.cache.CacheUtil")) {
                AuthenLogger.logTrace("com.lorrovia.security.util.cache.CacheUtil", "Context is not a caching context. Object not retrieved.");
            }
        }
        
        return retVal;
    }
    
    /**
     * Converts CacheException into a logged error and a null return. Callers treat null as a
     * missing cache.
     */
    private static Cache getCache(String _name) {
        Cache cache = null;
        
        try {
            cache = CacheManager.getCache(_name);
        } catch (CacheException _e) {
            AuthenLogger.logError(_e.getLocalizedMessage(), _e);
        }
        
        return cache;
    }
    
    /**
     * Checks that the context either is null (default = enabled) or says you CAN cache (doesn't
     * say DO NOT).
     * 
     * @param _context
     *            The Context to check.
     * @return TRUE if you can cache, else false.
     */
    private static boolean doesContextAllowCaching(SecurityContext _context) {
        // Starts true, so a null context permits caching.
        boolean retVal = true;
        
        try {
            // caching is allowed if the _context is null or does not forbid caching
            retVal = ((_context == null) || (!_context.getDoNotCache()));

        } catch (Exception _e) {
            AuthenLogger.logError(_e.getLocalizedMessage(), _e);
        }
        
        return retVal;
    }
    
}
