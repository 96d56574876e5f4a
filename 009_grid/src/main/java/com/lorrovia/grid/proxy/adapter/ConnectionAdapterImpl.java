/*
 * Wraps a ConnectionHandler as a registered proxy service. add builds an adapter for an
 * application and dispatcher pair and registers it under the qualified dispatcher name as both the
 * connection proxy and the admin control proxy. It also hooks the adapter into node and module
 * lifecycle events. Each handleConnection call defers the proxy reply and runs the handler on its
 * own daemon thread; close then sends the reply and closes both streams. A per-adapter
 * live-connection count feeds the counters subsystem and getAdapterInfo. Module discard or node
 * offline shuts the handler's connections down on a separate thread.
 */
package com.lorrovia.grid.proxy.adapter;

import com.lorrovia.grid.node.JVM;
import com.lorrovia.grid.node.Node;
import com.lorrovia.grid.node.NodeListener;
import com.lorrovia.grid.node.application.ModuleInfoImpl;
import com.lorrovia.grid.node.application.ModuleResource;
import com.lorrovia.grid.proxy.ProxyClientImpl;
import com.lorrovia.grid.proxy.ProxyContext;
import com.lorrovia.grid.proxy.ProxyEvent;
import com.lorrovia.grid.proxy.ProxyException;
import com.lorrovia.grid.proxy.ProxyServer;
import com.lorrovia.grid.proxy.access.Friends;
import com.lorrovia.grid.proxy.access.Privilege;
import com.lorrovia.grid.proxy.key.KeyExpr;
import com.lorrovia.grid.proxy.key.KeySet;
import com.lorrovia.grid.util.counter.Counter;
import com.lorrovia.grid.util.counter.Counters;
import com.lorrovia.grid.util.logging.GridLogger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * ConnectionAdapterImpl dispatches a connection to its {@link ConnectionHandler}, each on its own daemon thread, and
 * shuts the handler's connections down when the module stops or the node goes offline.
 * 
 */
@Friends(ProxyServer.class)
public final class ConnectionAdapterImpl implements ConnectionAdapterProxy, ConnectionAdapterControlProxy, ModuleResource, NodeListener {
    static final String FILE_VERSION = "$Revision: 7091 $ $HeadURL: svn://scm.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/proxy/adapter/ConnectionAdapterImpl.java $";

    private static final GridLogger logger = GridLogger.getLogger(ConnectionAdapterImpl.class);
    /**
     * Process-wide map from qualified dispatcher name to adapter. add fills it and discard removes
     * an adapter's entry. Every access is synchronized on the map itself.
     */
    private static final Map<String, ConnectionAdapterImpl> adapters = new HashMap<String, ConnectionAdapterImpl>();

    /**
     * One-element arrays serve as both the mutable value and its monitor. connectionSeqno numbers
     * handler threads, and connectionCount holds the number of handlers currently running.
     */
    private int[] connectionSeqno = { 0 };
    private int[] connectionCount = { 0 };
    private String qualifiedDispatcherName;
    private ConnectionHandler connectionHandler;
    private String configuredApplicationName;
    private String name;
    // house keeping
    private boolean[] stopped = { false };

    private ConnectionAdapterImpl(String qualifiedDispatcherName, String cfgapp, String name, ConnectionHandler connectionHandler) {
        this.qualifiedDispatcherName = qualifiedDispatcherName;
        this.connectionHandler = connectionHandler;
        this.configuredApplicationName = cfgapp;
        // The parent group is registered before the per-dispatcher group nested under it. The
        // counter reads connectionCount[0] on each poll without taking its lock.
        Counters.registerGroup("Connection Handlers");
        Counters.registerGroup("Connection Handlers", qualifiedDispatcherName);
        Counters.registerCounter(qualifiedDispatcherName, new Counter.Data("Connection Count"), new Counter() {
            @Override
            public long getValue() {
                return connectionCount[0];
            }
        });
        this.name = name;
    }

    /**
     * @return qualifiedDispatcherName from {@link ConnectionDispatcherImpl#getQualifiedName}
     */
    public String getDispatcherName() {
        return qualifiedDispatcherName;
    }

    /**
     * Adds the adapter.
     * 
     * @param configuredApplicationName is the configured application name
     * @param dispatcherName is the dispatcher name
     * @param connectionHandler is the actual ConnectionHandler
     * @param privilege to register the adapter (internal)
     */
    public static void add(String configuredApplicationName, String dispatcherName, ConnectionHandler connectionHandler, Privilege privilege) {
        // Callers whose privilege is not valid for this class get a RuntimeException before
        // anything is constructed or registered.
        if (!privilege.isValidFor(ConnectionAdapterImpl.class)) {
            throw new RuntimeException("internal use only");
        }
        // construct the adapter instance
        String qualifiedName = ConnectionDispatcherImpl.getQualifiedName(configuredApplicationName, dispatcherName);
        // The plain dispatcher name becomes the adapter's name. The qualified name keys the
        // proxies, the counters and the adapters map.
        ConnectionAdapterImpl adapter = new ConnectionAdapterImpl(qualifiedName, configuredApplicationName, dispatcherName, connectionHandler);
        // register the proxy
        ProxyServer.registerProxy(ConnectionAdapterProxy.class, qualifiedName, adapter);
        // The same instance is registered under both interfaces with the same qualified name, so
        // the control proxy reports on exactly this adapter.
        ProxyServer.registerProxy(ConnectionAdapterControlProxy.class, qualifiedName, adapter);
        // ensure we get discarded
        Node.addNodeListener(adapter);
        ModuleInfoImpl.addResource(adapter);
        // sync easy admin access
        synchronized (adapters) {
            adapters.put(qualifiedName, adapter);
        }
        logger.info("added connection handler for dispatcher " + adapter.qualifiedDispatcherName);
    }

    /**
     * Removes the adapter registered under {@link ConnectionDispatcherImpl#getQualifiedName}
     * @param cfgapp the configured application name
     * @param dispatcherName the dispatcher name
     * @param privilege to remove the adapter (internal)
     */
    public static void remove(String cfgapp, String dispatcherName, Privilege privilege) {
        if (!privilege.isValidFor(ConnectionAdapterImpl.class)) {
            throw new RuntimeException("internal use only");
        }
        String qualifiedName = ConnectionDispatcherImpl.getQualifiedName(cfgapp, dispatcherName);
        ConnectionAdapterImpl adapter = null;
        // Only the lookup is done under the lock; deregistration runs outside it. If no adapter is
        // stored under the qualified name, the call does nothing.
        synchronized (adapters) {
            adapter = adapters.get(qualifiedName);
        }
        if (adapter != null) {
            // remove the proxy (do not allow new connections)
            ProxyServer.deregisterProxy(ConnectionAdapterProxy.class, qualifiedName);
            ProxyServer.deregisterProxy(ConnectionAdapterControlProxy.class, qualifiedName);
            Node.removeNodeListener(adapter);
            // and remove
            ModuleInfoImpl.removeResource(adapter);
            logger.info("removed connection handler for dispatcher " + qualifiedName);
        }
    }

    /**
     * Implementation of the {@link ConnectionAdapterProxy}: defers the response and runs the
     * {@link ConnectionHandler} on a new daemon thread.
     * <p>
     * {@inheritDoc}
     * 
     * @see com.lorrovia.grid.proxy.adapter.ConnectionAdapterProxy#handleConnection(com.lorrovia.grid.proxy.adapter.ConnectionContext)
     */
    @Override
    public void handleConnection(final ConnectionContext context) {
        // The proxy context and its deferred response are captured on the calling thread and
        // handed to the handler thread. Deferring lets this method return at once, while the
        // caller's reply waits until close sends it.
        final ProxyContext proxyContext = ProxyContext.get();
        final ProxyContext.DeferredResponse deferredResponse = proxyContext.deferResponse();
        String handlerId = qualifiedDispatcherName + "#";
        // The increment and the read share one lock, so concurrent calls never get the same
        // number. For a qualified name Q, the ids are Q#1, then Q#2, and so on.
        synchronized (connectionSeqno) {
            connectionSeqno[0]++;
            handlerId += connectionSeqno[0];
        }
        final String hid = handlerId;
        // The instance initializer marks the thread as a daemon and starts it during construction,
        // so no reference to the thread is kept.
        new Thread("ConnectionHandler:" + hid) {
            {
                setDaemon(true);
                start();
            }

            public void run() {
                logger.trace("connection handler " + hid + " started");
                // The count rises only once the thread is running, and close lowers it again.
                synchronized (connectionCount) {
                    connectionCount[0]++;
                }
                new ProxyEvent("ConnectionHandler", hid + " started").send();
                // The finally block makes close run even if the handler throws. This way the count
                // is decremented and the deferred reply is still sent.
                try {
                    connectionHandler.handleConnection(context);
                } finally {
                    close(context, hid, deferredResponse);
                }
            }
        };
    }

    /**
     * Decrements the live count, reports termination and answers the deferred call with null. It
     * then closes both streams, swallowing each IOException separately so a failed input close
     * does not skip the output close.
     */
    void close(final ConnectionContext context, String hid, ProxyContext.DeferredResponse deferredResponse) {
        synchronized (connectionCount) {
            connectionCount[0]--;
        }
        logger.trace("connection handler " + hid + " terminated");
        new ProxyEvent("ConnectionHandler", hid + " terminated").send();
        deferredResponse.send(null);
        try {
            context.pis.close();
        } catch (IOException ignore) {
        }
        try {
            context.pos.close();
        } catch (IOException ignore) {
        }
    }

    /**
     * @return {@link AdapterInfo} array for all locally installed ConnectionAdapterImpl objects
     */
    public static ConnectionAdapterControlProxy.AdapterInfo[] getLocalAdapterInfos() {
        // Lists only ConnectionAdapterProxy keys registered on the local JVM, then fetches each
        // adapter's control proxy by the same key on that JVM.
        KeySet[] keys = Node.getRegistry().listKeys(ConnectionAdapterProxy.class, JVM.getLocal());
        List<ConnectionAdapterControlProxy.AdapterInfo> list = new ArrayList<ConnectionAdapterControlProxy.AdapterInfo>();
        for (KeySet key : keys) {
            ConnectionAdapterControlProxy proxy = Node.getRegistry().getProxy(ConnectionAdapterControlProxy.class, KeyExpr.fromKey(key),
                    JVM.getLocal());
            ProxyClientImpl.setPrivilege(proxy, new Privilege() {});
            // A missing control proxy, or one whose call fails with ProxyException, is skipped, so
            // the array may hold fewer entries than there are keys.
            if (proxy != null) {
                try {
                    list.add(proxy.getAdapterInfo());
                } catch (ProxyException ignore) {
                }
            }
        }
        // Sorting uses AdapterInfo.compareTo: application name, then adapter name, then JVM id.
        Collections.sort(list);
        return list.toArray(new ConnectionAdapterControlProxy.AdapterInfo[list.size()]);
    }

    /** {@inheritDoc} */
    @Override
    public ConnectionAdapterControlProxy.AdapterInfo getAdapterInfo() {
        // The count is read under its lock and copied into the snapshot, so later changes do not
        // alter the returned info.
        int count;
        synchronized (connectionCount) {
            count = connectionCount[0];
        }
        return new ConnectionAdapterControlProxy.AdapterInfo(JVM.getLocal().getJVMId(), configuredApplicationName, name, count);
    }

    // shuts the handler's connections down on a daemon thread; after MODULE_STOP no further shutdowns are dispatched
    private void dispatchShutdown(final ConnectionHandler.ShutdownReason sr) {
        // The shutdown runs on its own daemon thread, so discard and nodeOffline return without
        // waiting for shutdownConnections.
        new Thread(ConnectionAdapterImpl.class.getSimpleName() + "Shutdown") {
            {
                setDaemon(true);
                start();
            }

            public void run() {
                // The check and the set happen under one lock. NODE_OFFLINE shutdowns keep
                // reaching the handler until a MODULE_STOP thread sets stopped; any shutdown
                // thread that enters after that returns without calling the handler.
                synchronized (stopped) {
                    if (stopped[0]) {
                        return; // already stopped
                    } else if (sr == ConnectionHandler.ShutdownReason.MODULE_STOP) {
                        stopped[0] = true;
                    }
                }
                // The handler is called outside the lock, so a slow shutdown does not block
                // another shutdown thread's check of stopped.
                connectionHandler.shutdownConnections(sr);
            }
        };
    }

    /** {@inheritDoc} */
    @Override
    public void discard() {
        // Queues the MODULE_STOP shutdown, detaches from node events so this adapter gets no
        // further nodeOffline calls, and drops its entry from the adapters map.
        dispatchShutdown(ConnectionHandler.ShutdownReason.MODULE_STOP);
        Node.removeNodeListener(this);
        synchronized (adapters) {
            adapters.remove(qualifiedDispatcherName);
        }
    }

    /** {@inheritDoc} */
    @Override
    public int getType() {
        return 1;
    }

    /** {@inheritDoc} */
    @Override
    public void nodeOffline() {
        // NODE_OFFLINE leaves stopped unset, so a later offline or module stop still reaches the
        // handler.
        dispatchShutdown(ConnectionHandler.ShutdownReason.NODE_OFFLINE);
    }

    /** {@inheritDoc} */
    @Override
    public void nodeOnline() {
    }

    /** {@inheritDoc} */
    @Override
    public void networkLost() {
    }

    /** {@inheritDoc} */
    @Override
    public void networkRestored() {
    }

}
