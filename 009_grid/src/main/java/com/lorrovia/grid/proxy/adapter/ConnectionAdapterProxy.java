package com.lorrovia.grid.proxy.adapter;

import com.lorrovia.grid.proxy.ProxyException;
import com.lorrovia.grid.proxy.access.Private;

/**
 * Internal proxy used to hand connections to a ConnectionHandler.
 * 
 */
@Private
public interface ConnectionAdapterProxy {

    /**
     * Delegates an incoming connection to the actual ConnectionHandler.
     * 
     * @param context the connection to handle
     */
    void handleConnection(ConnectionContext context) throws ProxyException;

}
