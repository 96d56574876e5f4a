package com.lorrovia.security.util.cache;

/**
 * Cache helpers bound to the DSSO cache, plus the names of the authentication caches.
 * Delegates to CacheUtil which handles the logic.
 */
public final class AuthenCacheUtil extends CacheUtil {
    /** Cache used by this class's own put and retrieve methods. */
    private static final String DSSO_CACHE_NAME = "DSSO_CACHE";
    /** Cache name to tell if an actor is a privileged user. */
    public static final String PRIVILEGED_CACHE = "PrivilegedIdentities";
    /**
     * These names are passed to CacheManager.getCache and used as property prefixes such as
     * "Actor.Disable".
     */
    public static final String ACTOR_CACHE = "Actor";

    public static final String USER_ROLE_CACHE = "UserRoles";
    public static final String LOGINSCHEME_CACHE = "LoginSchemes";
    public static final String SERVICE_CACHE = "Services";
    public static final String ALL_SERVICES_CACHE_KEY = "AllServices";
    public static final String DOMAIN_CACHE = "Domains";
    public static final String ALL_HTTP_ENDPOINTS_CACHE = "AllHttpEndpoints";
    public static final String HEPGROUPS_FOR_HEP_CACHE = "HEPGroupsForHEP";
    public static final String HEPGROUP_CACHE = "HEPGroup";
    public static final String SSODOMAIN_CACHE = "SSODomain";

    /**
     * retrieves an Object from the DSSO cache by key if the cache exists and the object
     * is in cache.
     * 
     * @param _key
     *            The key which identifies the object in the cache.
     * @return null if it is not there or the cache doesn't exist. Otherwise the Object in cache.
     */
    public static Object retrieveFromCache(String _key) {
        // A null context never blocks caching, so this returns null only on a miss or when
        // DSSO_CACHE is disabled or cannot be created.
        return retrieveFromCache(null, DSSO_CACHE_NAME, _key);
    }

    /**
     * puts an Object by key into the DSSO cache.
     * 
     * @param _key
     *            The key with which the object is associated.
     * @param _object
     *            The Object to cache - note it is not checked to make sure it is null or not.
     */
    public static void putInCache(String _key, Object _object){
        // Does nothing, without error, when DSSO_CACHE is disabled or cannot be created.
        putInCache(null, DSSO_CACHE_NAME, _key, _object);
    }

}
