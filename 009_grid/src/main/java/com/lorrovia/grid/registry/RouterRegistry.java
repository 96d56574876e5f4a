/*
 * Publishes entity registrations and deregistrations as proxy events while serving callers as a
 * registry server. It does not accept other registries, and it withholds runtime and topology
 * data. Every event shares one ProxyEvent object, which is created in initImpl. So initImpl must
 * run before registerImpl, deregisterImpl or the replay callback can send anything. When a
 * listener subscribes to RegistryServer events, the callback replays a "registered" event for each
 * known non-registry entity, so a late listener catches up on the current set.
 */
package com.lorrovia.grid.registry;

import com.lorrovia.grid.node.JVM;
import com.lorrovia.grid.node.Node;
import com.lorrovia.grid.proxy.ProxyChannel;
import com.lorrovia.grid.proxy.ProxyClient;
import com.lorrovia.grid.proxy.ProxyEvent;
import com.lorrovia.grid.proxy.ProxyEventDispatcher;
import com.lorrovia.grid.proxy.ProxyException;
import com.lorrovia.grid.proxy.ProxyServer;

/**
 * The router registry behaves as a registry server, as well.
 *
 */
public class RouterRegistry extends NodeRegistry implements RegistryServerProxy {
    static final String FILE_VERSION = "$Revision: 7742 $ $HeadURL: svn://vcs.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/registry/RouterRegistry.java $";
    
    /**
     * One event instance is reused for every send; type, message and data are set and sent under
     * synchronized(event) so concurrent senders cannot mix fields.
     */
    private ProxyEvent event;
    
    public RouterRegistry(String serverHost, int serverPort) {
        super(serverHost, serverPort);
    }
    
    @Override
    public boolean isRouter() {
        return true;
    }
    
    @Override
    protected boolean initImpl() {
        // The source class name here must match the name checked in listenerRegistered below, or
        // no replay happens.
        event = new ProxyEvent(RegistryServer.class);
        event.setAllowWildcardListener(false);
        ProxyEventDispatcher.addEventDestinationCallback(new ProxyEventDispatcher.EventDestinationCallback() {
            @Override
            public void listenerRegistered(String eventSourceName) {
                if(RegistryServer.class.getName().equals(eventSourceName)) {
                    // Replays one type 1 event per entity currently listed, exactly as
                    // registerImpl would send it.
                    for(JVM jvm : listEntities()) {
                        // Registry entities are skipped in the replay.
                        if(jvm.getEntityType() != Node.Type.REGISTRY) {
                            synchronized(event) {
                                // event type 1: entity registered
                                event.setType(1);
                                event.setMessage(jvm.getJVMId());
                                event.setData(jvm);
                                event.send();
                            }
                        }
                    }
                }
            }
        });
                
        // We want other registry to contact us
        ProxyServer.registerProxy(RegistryServerProxy.class, this);
        
        // The callback and proxy registration above stay in place even when the parent
        // initialisation fails and false is returned.
        if(super.initImpl()) {
            return true;
        }
        else {
            return false;
        }
    }
    
    @Override
    protected void deregisterImpl(JVM jvm) {
        synchronized(event) {
            // event type 2: entity deregistered
            event.setType(2);
            event.setMessage(jvm.getJVMId());
            event.setData(jvm);
            event.send();
        }        
    }

    @Override
    protected void registerImpl(JVM jvm) {
        synchronized(event) {
            // event type 1: entity registered
            event.setType(1);
            event.setMessage(jvm.getJVMId());
            event.setData(jvm);
            event.send();
        }        
    }

    @Override
    public void closedChannel(ProxyChannel proxyChannel) {
        // Only client channels trigger the broadcast; super.closedChannel runs for every channel
        // either way.
        if(proxyChannel.isClientChannel()) {
            NodeRegistryProxy nrp = Node.getRegistry().getBroadcastProxy(NodeRegistryProxy.class);
            if(nrp != null) {
                // The broadcast proxy is switched to async before the call; a ProxyException from
                // removeClient is swallowed so the close still completes.
                ProxyClient.setAsync(nrp, true);
                try {
                    nrp.removeClient(proxyChannel.getRemoteAddress());
                } catch(ProxyException ignore) {
                }
            }
        }
        super.closedChannel(proxyChannel);
    }    

    @Override
    public RegistryInfo register(JVM jvm, boolean reconnect, byte[] topologyHash) {
        RegistryInfo ri = new RegistryInfo();
        // nodeList is null whenever a non-null JVM was passed, while the other fields are still
        // filled.
        ri.nodeList = registerAndListNodes(jvm, reconnect, topologyHash);
        ri.gridName = getGridName();
        ri.internalAddress = getInternalAddress();
        ri.isRouter = isRouter();
        ri.registryJVM = getRegistryJVM();
        
        return ri;
    }
    
    @Override
    public JVM[] registerAndListNodes(JVM jvm, boolean reconnect, byte[] topologyHash) {
        // Any non-null JVM is refused with null; only a null JVM gets the entity listing, and
        // reconnect and topologyHash are ignored.
        if(jvm != null) {
            // Registering another registry is not allowed
            return null;
        }
        
        return listEntities();
    }
    
    @Override
    public void startRoutersAndNodes(boolean initial) {
        // Nothing to do in a router
    }

    /**
     * Returns null for any hash, including null.
     */
    @Override
    public byte[] getRuntimeBytes(byte[] runtimeHash) {
        // Routers do not distribute this information
        return null;
    }

    @Override
    public byte[] getTopologyBytes(byte[] topologyHash) {
        // Routers do not distribute this information
        return null;
    }

    @Override
    public void startApplication(String applicationName, boolean considerOffline) {
        // Nothing to do in a router
    }
}
