/*
 * Lets a grid agent register proxy implementations tied to its client registry and push them to
 * the backend. The constructor refuses non-agents, then attaches a listener that pushes all
 * published proxies whenever a registry connects or a node registers. Each registerProxy overload
 * wraps the instance in an ObjectInfo with its keys and this registry before handing it to
 * ProxyServerImpl.
 */
package com.lorrovia.grid.proxy;

import com.lorrovia.grid.Startup;
import com.lorrovia.grid.node.JVM;
import com.lorrovia.grid.proxy.key.KeySet;
import com.lorrovia.grid.registry.ClientRegistry;
import com.lorrovia.grid.registry.Registry;
import com.lorrovia.grid.registry.RegistryListener;

/**
 * Publisher class for agents, which makes it possible for agents to push proxies to the backend.
 * Only for use by agents.
 *
 */
public class AgentPublisher {
    public static final String FILE_VERSION = "$Revision: 6702 $ $HeadURL: svn://vcs-host.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/proxy/AgentPublisher.java $";
    
    private ClientRegistry cr;
    
    public AgentPublisher(ClientRegistry cr) {
        // Refused before the listener is attached, so a non-agent leaves no listener on the
        // registry.
        if (!Startup.getBootstrap().isGridAgent()) {
            throw new RuntimeException ("only agents can use a publisher");
        }
        this.cr = cr;
        cr.addRegistryListener(new RegistryListener() {
            public void nodeDeregistered(Registry registry, JVM nodeInfo) {
            }
            public void nodeRegistered(Registry registry, JVM nodeInfo) {
                // A newly registered node receives the pushed proxies at its own proxy server
                // address.
                ProxyServerImpl.pushPublishedProxies(registry, nodeInfo.getProxyServerAddress());
            }
            public void registryConnected(Registry registry) {
                ProxyServerImpl.pushPublishedProxies(registry, registry.getServerAddress());
            }
            public void registryDisconnected(Registry registry) {
            }
        });
    }

    public <T> void registerProxy(Class<T> iface, Object instance) {
        ProxyServerImpl.ObjectInfo oi = new ProxyServerImpl.ObjectInfo(iface, KeySet.fromString(""), instance);
        // Each overload sets the same client registry on its ObjectInfo before registration.
        oi.clientRegistry = cr;
        ProxyServerImpl.register(iface, oi);
    }

    public <T> void registerProxy(Class<T> iface, String key, Object instance) {
        ProxyServerImpl.ObjectInfo oi = new ProxyServerImpl.ObjectInfo(iface, KeySet.fromString(key), instance);
        oi.clientRegistry = cr;
        ProxyServerImpl.register(iface, oi);
    }

    public <T> void registerProxy(Class<T> iface, KeySet keys, Object instance) {
        ProxyServerImpl.ObjectInfo oi = new ProxyServerImpl.ObjectInfo(iface, keys, instance);
        oi.clientRegistry = cr;
        ProxyServerImpl.register(iface, oi);
    }
}
