/*
 * Declares the operations that add, remove and ping the destinations proxy events are dispatched
 * to, each given by node address, port and UI mode, with every operation able to throw a
 * ProxyException.
 */
package com.lorrovia.grid.proxy;

import com.lorrovia.grid.proxy.access.Private;

/**
 * Manages the destinations that proxy events are dispatched to.
 */
@Private
public interface ProxyEventDispatcherProxy {
    
    /**
     * Takes several node addresses that share one port and one UI mode.
     */
    void addEventDestinations(String[] nodeAddress, int port, boolean uiMode) throws ProxyException;
    void addEventDestination(String nodeAddress, int port, boolean uiMode) throws ProxyException;
    void removeEventDestination(String nodeAddress, int port, boolean uiMode) throws ProxyException;
    void removeEventDestination(int port, boolean uiMode) throws ProxyException;
    void pingEventDestination(String nodeAddress) throws ProxyException;
    void pingEventDestinations() throws ProxyException;
}
