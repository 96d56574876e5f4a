package com.lorrovia.grid.proxy;

import com.lorrovia.grid.meta.API;

/**
 * Supplies the instance to use for a given method id of a generated client proxy.
 */
@API
public interface ManagedProxyFactory<T> {

    /**
     * Returns an instance of type T for the given method id.
     * 
     * @param methodId
     *            method id as given in the client proxy being generated
     * @return the instance
     */
    public T getInstance(String methodId);

}
