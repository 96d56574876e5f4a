/*
 * Gives the classes named in @Friends static access to operations of ProxyClient and
 * ProxyObjectReader. initClient passes straight through, while removeClient and setPrivilege run
 * only when the given Privilege is valid for this class and otherwise return without any error.
 */
package com.lorrovia.grid.proxy;

import com.lorrovia.grid.agent.GridAgent;
import com.lorrovia.grid.agent.GridLauncher;
import com.lorrovia.grid.node.NodeControlImpl;
import com.lorrovia.grid.proxy.access.Friends;
import com.lorrovia.grid.proxy.access.Privilege;
import com.lorrovia.grid.proxy.adapter.ConnectionAdapterImpl;
import com.lorrovia.grid.proxy.adapter.ConnectionDispatcherImpl;
import com.lorrovia.grid.registry.ClientRegistry;
import com.lorrovia.grid.registry.NodeRegistry;
import com.lorrovia.grid.util.concurrent.DistributedCollection;
import com.lorrovia.grid.util.concurrent.DistributedLock;
import com.lorrovia.grid.util.store.PersistedData;

import java.net.InetSocketAddress;

@Friends(value = {
        ClientRegistry.class,
        ConnectionAdapterImpl.class,
        ConnectionDispatcherImpl.class,
        DistributedCollection.class,
        DistributedLock.class,
        GridAgent.class,
        GridLauncher.class,
        NodeControlImpl.class,
        NodeRegistry.class,
        PersistedData.class,
        ProxyEventDispatcher.class,
        ProxyInputStream.class,
        ProxyOutputStream.class,
        ProxyServerImpl.class,
        ProxyServerImpl.ProxyRequestThread.class,
        ProxyClient.class,
        ProxyClient.ProxyInvocationHandler.class
})
public class ProxyClientImpl {
    public static final String FILE_VERSION = "$Revision: 7434 $ $HeadURL: svn://scm.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/proxy/ProxyClientImpl.java $";

    // Unlike the other two operations, this one makes no privilege check.
    public static void initClient(ProxyClient proxyClient) {
        proxyClient.initClient();
    }

    public static void removeClient(InetSocketAddress addr, Privilege privilege) {
        // An invalid privilege makes this a silent no-op, so callers cannot tell whether the
        // client was removed.
        if (privilege.isValidFor(ProxyClientImpl.class)) {
            ProxyObjectReader.removeClient(addr);
        }
    }

    public static void setPrivilege(Object proxy, Privilege privilege) {
        if (privilege.isValidFor(ProxyClientImpl.class)) {
            // Finds the invocation handler behind the proxy object and stores the privilege on it,
            // so later calls through that proxy carry it.
            ProxyClient.getInvocationHandler(proxy).setPrivilege(privilege);
        }
    }

}
