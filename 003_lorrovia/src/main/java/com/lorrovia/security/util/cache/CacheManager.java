package com.lorrovia.security.util.cache;

import com.lorrovia.security.common.logging.AuthenLogger;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.util.EnvironmentSetup;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Manages caches and the settings of those caches. Settings come from an
 * external properties file (refreshable) on top of built-in defaults; a tag
 * can be added to differentiate caches of the same name.
 */
public class CacheManager {
    
    /** Map of <String, Cache>  */
    private static Map _cacheMap = new HashMap();
    /**
     * Guards creation of new caches. Reads of _cacheMap outside it are not synchronized.
     */
    private static Object _cacheMapLock = new Object();
    
    /** Currently loaded cache properties. */
    private static Properties _cacheProps = null;
    private static Object _cachePropsLock = new Object();

    /**
     * Used as the fallback layer of every loaded Properties object. Values from the file override
     * these.
     */
    private static Properties _defaults;
    static {
        _defaults = new Properties();
        // In seconds. 900 means the properties file is reread at most every 900000 ms, or 15
        // minutes.
        _defaults.setProperty("RefreshInterval", "900");
        _defaults.setProperty("Development", "false");
        _defaults.setProperty("Instance", "com.lorrovia.security.util.cache.ConcurrentCache");
    }

    /**
     * -1 marks properties never loaded, which isCachePropsStale treats as stale.
     */
    private static volatile long _propsRefreshTime = -1;
    private static final String _cachePropsFilename = "lawson-cache.properties";

    public static Cache getCache(String cacheName) throws CacheException {
        return getCache(cacheName, null);
    }

    /**
     * Retrieves or creates the specified Cache.
     * @param cacheName The name to identify the cache type in cache props.
     * @param tag An added tag which allows this cache to be differentiated from
     * other caches.
     * @return A Cache object, or null if the cache should not be used for
     * whatever reason.
     * @throws CacheException
     */
    public static Cache getCache(String cacheName, String tag) throws CacheException {
        Cache cache;
        String cacheKey;

        //If we have no name, not sure what cache we're supposed to grab.
        if ((cacheName == null) || (cacheName.length() <= 0))
            throw new CacheException("Cache name is null or empty");

        //Check if we should even try and init/add new caches.
        if (!loadCacheProperties(cacheName))
            return null; //Err on the side of caution.

        //Combine cache name and tag to get a unique key.
        if (tag == null) {
            cacheKey = cacheName;
        } else {
            // Tagged caches get separate instances but read settings under the plain cacheName.
            // "Actor" with tag "x" is stored as "Actor::x".
            cacheKey = cacheName + "::" + tag;
        }

        // A cache that already exists is handed the current properties and refresh time on every
        // lookup, so it can pick up reloaded settings.
        cache = getCacheFromMap(cacheKey, cacheName);

        //If this cache is not yet inited, do it.
        if (cache == null) {
            synchronized (_cacheMapLock) {
                // Second lookup under the lock, so two threads racing past the first check create
                // only one cache per key.
                cache = getCacheFromMap(cacheKey, cacheName);
                if (cache == null) {
                    cache = newCache(cacheName);
                    putCacheIntoMap(cacheKey, cache);
                }
            }
        } else {
            //Let the existing cache pick up the current cache props.
            cache.refreshProperties(cacheName, _cacheProps, _propsRefreshTime);
        }

        //A cache that reports itself disabled is not handed out.
        if (cache.isDisable()) {
            cache = null;
        }

        return cache;
    }

    private static Cache getCacheFromMap(String cacheKey, String cacheName) {
        return (Cache) _cacheMap.get(cacheKey);
    }

    private static void putCacheIntoMap(String cacheKey, Cache cache) {
        _cacheMap.put(cacheKey, cache);
    }

    public static Cache newCache(String cacheName) throws CacheException {
        // Relies on _cacheProps having been loaded by loadCacheProperties. getCache guarantees
        // this before calling here.
        String cacheClass = _cacheProps.getProperty(cacheName + ".Instance");
        //If there is no instance class for this cache, grab the general one
        //(which falls back to the defaults).
        if (cacheClass == null) {
            cacheClass = _cacheProps.getProperty("Instance");
        }

        Cache cache = null;
        try {
            Class clazz = Class.forName(cacheClass);
            cache = (Cache) clazz.newInstance();
        } catch (ClassNotFoundException e) {
            throw new CacheException("Class not found: " + cacheClass, e);
        } catch (InstantiationException e) {
            throw new CacheException("Instantiation failed: " + cacheClass, e);
        } catch (IllegalAccessException e) {
            throw new CacheException("Illegal access: " + cacheClass, e);
        }
        // Initialized before it is returned. When called from getCache, this happens before the
        // cache is visible in the map.
        cache.init(cacheName, _cacheProps, _propsRefreshTime);
        return cache;
    }

    /**
     * Adds properties to the defaults used when loading cache properties.
     * @param specific
     */
    public void addDefaults(Properties specific) {
        // _defaults is the live fallback of the loaded properties, so entries added here also
        // affect lookups on properties already loaded.
        _defaults.putAll(specific);
    }

    @SuppressWarnings("unused")
    private static boolean loadCacheProperties(String cacheName) {
        //Do I need to reload the properties?
        if (isCachePropsStale()) {
            //Reload
            synchronized (_cachePropsLock) {
                if (isCachePropsStale()) {
                    //Load properties; a missing or unreadable file leaves the defaults.
                    Properties cacheProperties = new Properties(_defaults);
                    InputStream in = null;
                    try {
                        if (AuthenLogger.isAcceptingTrace("com.lorrovia.security.util.cache.CacheManager"))
                            AuthenLogger.logTrace("com.lorrovia.security.util.cache.CacheManager", "Loading cache properties from " + getPropertiesFileFullPath());
                        in = new FileInputStream(getPropertiesFileFullPath());
                        cacheProperties.load(in);
                        in.close();
                    } catch (FileNotFoundException e1) {

                    } catch (IOException e1) {

                    }
                    
                    String refresh = cacheProperties.getProperty("RefreshInterval", "900");
                    // The next reload time is absolute. With "900", it is now + 900000 ms. A
                    // non-numeric value throws NumberFormatException out of getCache.
                    long refreshTime = System.currentTimeMillis() + Long.parseLong(refresh) * 1000;
                    _cacheProps = cacheProperties;
                    _propsRefreshTime = refreshTime;
                }
            }
        }
        
        // Checked on every call, even when no reload happened, so a per-cache Disable setting
        // takes effect after the next reload.
        if (isCacheDisabled(cacheName)) {
            return false;
        }
        
        return true;
    }

    private static boolean isCacheDisabled(String cacheName) {
        String value = null;
        if (cacheName != null) {
            // A per-cache "<name>.Disable" takes precedence over the global "Disable".
            // parseBoolean is true only for "true", ignoring case.
            value = _cacheProps.getProperty(cacheName + "." + "Disable");
        }
        if (value == null) {
            value = _cacheProps.getProperty("Disable", "false");
        }
        return Boolean.parseBoolean(value);
    }

    public static Properties getProperties() {
        return _cacheProps;
    }
    
    public static long getPropsRefreshTime() {
        return _propsRefreshTime;
    }
    
    public static boolean isCachePropsStale() {
        //Stale when never loaded or past the refresh time.
        boolean stale = false;
        long now = System.currentTimeMillis();
        // Strictly after the refresh time. At exactly that millisecond, the properties are still
        // current.
        if ((_propsRefreshTime < 0) || (now > _propsRefreshTime)) {
            if (AuthenLogger.isAcceptingTrace("com.lorrovia.security.util.cache.CacheManager")) {
                AuthenLogger.logTrace("com.lorrovia.security.util.cache.CacheManager", "Main cache properties have gone stale. Need to refresh.");
            }
            stale = true;
        }
        return stale;
    }

    private static String getPropertiesFileFullPath() {
        String retVal = _cachePropsFilename;

        String path = "";
        try {
            // On failure, the trace is printed and the lookup continues with the fallbacks below.
            path = EnvironmentSetup.getLawsonConfigDirectoryPath();
        } catch (GeneralLawsonSecurityException e) {
            e.printStackTrace();
        }
        // Fallback order is LACFGDIR, then com.lorrovia.lasysdir, then com.lorrovia.lawdir.
        if ("".equals(path)) {
            if (System.getenv("LACFGDIR") != null) {
                path = System.getenv("LACFGDIR");
            } else if (System.getProperty("com.lorrovia.lasysdir") != null) {
                path = System.getProperty("com.lorrovia.lasysdir");
            } else if (System.getProperty("com.lorrovia.lawdir") != null) {
                path = System.getProperty("com.lorrovia.lawdir");
            }
        }
        // With no path found, this yields File.separator + "lawson-cache.properties", a file at
        // the filesystem root.
        retVal = path + File.separator + retVal;
        return retVal;
    }
    

}
