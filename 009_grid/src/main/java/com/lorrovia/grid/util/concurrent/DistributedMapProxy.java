package com.lorrovia.grid.util.concurrent;

import com.lorrovia.grid.meta.API;
import com.lorrovia.grid.proxy.AdminProxy;
import com.lorrovia.grid.proxy.ProxyException;
import com.lorrovia.grid.proxy.access.Private;

import java.util.Map;

/**
 * This class internal and not exposed to the application domain.
 *
 *
 * @see com.lorrovia.grid.util.concurrent.DistributedMap
 */
@Private
@AdminProxy
@API
public interface DistributedMapProxy<K,V> {
    /**
     * This method is exposed for internal use by the grid infrastructure
     * (and administration) and should not be called by any application
     * module.
     *
     * @param key   a key object
     * @param value the value
     * @throws com.lorrovia.grid.proxy.ProxyException for any error
     */
    void remotePut(K key,V value) throws ProxyException;

    /**
     * This method is exposed for internal use by the grid infrastructure
     * (and administration) and should not be called by any application
     * module.
     *
     * @param map a map
     * @throws com.lorrovia.grid.proxy.ProxyException for any error
     */
    void remotePutAll(Map<? extends K,? extends V> map) throws ProxyException;

    /**
     * This method is exposed for internal use by the grid infrastructure
     * (and administration) and should not be called by any application
     * module.
     *
     * @param key the key
     * @throws com.lorrovia.grid.proxy.ProxyException for any error
     */
    void remoteRemove(K key) throws ProxyException;

    /**
     * This method is exposed for internal use by the grid infrastructure
     * (and administration) and should not be called by any application
     * module.
     *
     * @throws com.lorrovia.grid.proxy.ProxyException for any error
     */
    void remoteClear() throws ProxyException;

    /**
     * This method is exposed for internal use by the grid infrastructure
     * (and administration) and should not be called by any application
     * module.
     *
     * @return the data map
     * @throws com.lorrovia.grid.proxy.ProxyException for any error
     */
    Map<K,V> getData() throws ProxyException;
}
