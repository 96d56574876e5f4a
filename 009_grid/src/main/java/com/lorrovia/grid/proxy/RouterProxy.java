/*
 * Declares one remotely callable lookup that returns the GridPrincipal for a client's socket
 * address, failing with ProxyException.
 */
package com.lorrovia.grid.proxy;

import com.lorrovia.grid.proxy.access.GridPrincipal;
import com.lorrovia.grid.proxy.access.Private;

import java.net.InetSocketAddress;

@Private
public interface RouterProxy {

    GridPrincipal getClientPrincipal(InetSocketAddress clientAddress) throws ProxyException;

}
