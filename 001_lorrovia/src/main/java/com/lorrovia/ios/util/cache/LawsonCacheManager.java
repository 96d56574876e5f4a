package com.lorrovia.ios.util.cache;

import java.util.Arrays;
import java.util.List;

import net.sf.ehcache.CacheManager;
import net.sf.ehcache.Ehcache;

/**
 * The named caches of the IOS servlets (for example userBucketCache), kept in one ehcache
 * manager; a cache is made on first use with the manager's default settings.
 */
public final class LawsonCacheManager {

    private static LawsonCacheManager instance;

    private final CacheManager cacheManager = CacheManager.create();

    private LawsonCacheManager() {
    }

    public static synchronized LawsonCacheManager getInstance() {
        if (instance == null)
            instance = new LawsonCacheManager();
        return instance;
    }

    public Ehcache getCache(String name) {
        return cacheManager.addCacheIfAbsent(name);
    }

    public List getCacheNames() {
        return Arrays.asList(cacheManager.getCacheNames());
    }

    /** Empties every cache. */
    public void clearAll() {
        cacheManager.clearAll();
    }
}
