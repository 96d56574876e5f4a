/*
 * Package-private interface, marked @Private, listing the remote calls between proxy servers:
 * looking up and pushing ObjectInfo entries, releasing a proxy by UUID, checking whether a
 * singleton is active, ping, and resetting class descriptors. Every method declares
 * ProxyException, so each call can fail remotely.
 */
package com.lorrovia.grid.proxy;

import com.lorrovia.grid.proxy.access.Private;
import com.lorrovia.grid.proxy.key.KeyExpr;

import java.net.InetSocketAddress;
import java.util.UUID;

@Private
interface ProxyServerProxy
{
    public static final int BOOTSTRAP_PROXY_VERSION = 38;

    ProxyServerImpl.ObjectInfo[] getObjectInfo( String ifaceName, KeyExpr key ) throws ProxyException;

    ProxyServerImpl.ObjectInfo[] getObjectInfoList( boolean includeAll ) throws ProxyException;

    void pushObjectInfo( InetSocketAddress proxyServerAddress, String gridServerRegistryKey, String proxyServerKey,
                         ProxyServerImpl.ObjectInfo objectInfo ) throws ProxyException;

    void pushObjectInfoList( InetSocketAddress proxyServerAddress, ProxyServerImpl.ObjectInfo[] objectInfo )
        throws ProxyException;

    void releaseProxy( UUID proxyId ) throws ProxyException;

    boolean isSingletonActive( String ifaceName, String key ) throws ProxyException;

    void ping() throws ProxyException;

    byte[][] resetClassDescriptors() throws ProxyException;
}
