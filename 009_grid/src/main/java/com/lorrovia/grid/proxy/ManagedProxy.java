package com.lorrovia.grid.proxy;

import com.lorrovia.grid.meta.API;

/**
 * Contract that must be followed by proxies that are supposed to be pooled.
 *
 */
@API
public interface ManagedProxy {

    /**
     * Completely releases the proxy so that is not usable anymore. After calling this method
     * the proxy can never be used again, and it is supposed to be immediately disposed of by
     * the pooling mechanism that holds it.
     */
    public void release();
}
