package com.lorrovia.grid.registry;

import com.lorrovia.grid.node.JVM;
import com.lorrovia.grid.proxy.ProxyException;
import com.lorrovia.grid.proxy.access.Private;

import java.net.InetSocketAddress;

/**
 * Proxy API of a node registry, called by other nodes of the grid.
 */
@Private
public interface NodeRegistryProxy extends RegistryProxy
{
    /**
     * Registers the given node locally.
     */
    void register(JVM jvm) throws ProxyException;

    /**
     * Removes the client with the given address.
     */
    void removeClient(InetSocketAddress addr) throws ProxyException;
}
