package com.lorrovia.grid.registry;

import com.lorrovia.grid.Startup;
import com.lorrovia.grid.meta.API;
import com.lorrovia.grid.node.JVM;
import com.lorrovia.grid.node.Node;
import com.lorrovia.grid.proxy.ProxyChannel;
import com.lorrovia.grid.proxy.ProxyChannelListener;
import com.lorrovia.grid.proxy.ProxyClient;
import com.lorrovia.grid.proxy.ProxyClientImpl;
import com.lorrovia.grid.proxy.ProxyConnectionFailedException;
import com.lorrovia.grid.proxy.ProxyEvent;
import com.lorrovia.grid.proxy.ProxyEventDispatcher;
import com.lorrovia.grid.proxy.ProxyEventListener;
import com.lorrovia.grid.proxy.ProxyException;
import com.lorrovia.grid.proxy.ProxyServerImpl;
import com.lorrovia.grid.proxy.ProxyUnknownMethodException;
import com.lorrovia.grid.proxy.access.Privilege;
import com.lorrovia.grid.security.SSLCredentialsProvider;
import com.lorrovia.grid.util.logging.GridLoggerControlImpl;
import com.lorrovia.grid.util.thread.Maintenance;
import com.lorrovia.grid.util.thread.ThreadMonitor;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;

/**
 * Client implementation of the Registry interface. The class provides registry services and
 * synchronization of nodes from a registry that runs in an AXGridServer.
 */
@API
public class ClientRegistry extends Registry implements SSLCredentialsProvider {
    static final String FILE_VERSION = "$Revision: 7610 $ $HeadURL: svn://vcs-host.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/registry/ClientRegistry.java $";

    // global tracking of number of registries and if a shutdown is in process
    private static int[] registryCount = {0};
    private static boolean completeShutdown = false;

    /**
     * Volatile because these fields are read by listener, reconnect and monitor threads without
     * holding a lock.
     */
    private volatile InetSocketAddress registryServerAddress;
    private volatile InetSocketAddress internalAddress;
    /**
     * Single-element arrays serve both as mutable state and as the lock guarding that state.
     */
    private boolean[] connected = {false};
    private boolean[] closed = {false};
    private ProxyChannelListener channelListener;
    private ProxyEventListener eventListener;
    private int[] monitorState = {MONITOR_STOPPED};
    private volatile JVM registryJVM;
    private String gridName;
    private String ident;
    private volatile boolean singlePort;
    private String keyMaterial;
    private char[] keyPass;
    private boolean credentialsExist;

    private List<InetSocketAddress> agentList;

    // agentListLock synchronizes updates/access to agentList
    private Object agentListLock = new Object();

    /**
     * States of the monitor thread. MONITOR_STARTED and MONITOR_CONNECT both mean that a reconnect
     * is due.
     */
    private static final int MONITOR_STOPPED = 0;
    private static final int MONITOR_STARTED = 1;
    private static final int MONITOR_WAIT = 2;
    private static final int MONITOR_CONNECT = 3;
    private static final int MONITOR_CLOSE = 4;

    /**
     * Create a new ClientRegistry.
     *
     * @param   ident client identifier
     */
    public ClientRegistry(String ident) {
        if (ident != null && ident.trim().length() != 0) {
            this.ident = ident;
        } else {
            throw new IllegalArgumentException("client identifier must not be null or blank");
        }
        // always load ProxyServerImpl
        ProxyServerImpl.class.getName();
        /*
         * NOTE: By checking if node is client side (agent or local node) we can be sure that
         * we are not in an AppServer/Servlet context, therefore it is possible to use static
         * variables to reference shared resources.
         */
        if (Startup.getBootstrap().isGridEntity() == false) {
            boolean reInit = false;
            // The static count tracks live client registries in this JVM. When the first one is
            // created after close() has shut down the shared services, those services are brought
            // back. resurrect() runs outside the lock.
            synchronized (registryCount) {
                if (registryCount[0] == 0) {
                    if (completeShutdown) {
                        reInit = true;
                        completeShutdown = false;
                    }
                }
                registryCount[0]++;
            }
            if (reInit) {
                resurrect();
            }
        }
    }

    /**
     * Replaces the agent list and closes channels to agents that were dropped. For example, old
     * [A,B,C] and new [B,C,D] close the channel to A only. The old list is modified in place, and
     * channels are closed outside the lock.
     */
    void setAgentList(List<InetSocketAddress> agentList) {
        List<InetSocketAddress> old = null;
        synchronized (agentListLock) {
            old = this.agentList;
            this.agentList = agentList;
            if (old != null) {
                for (InetSocketAddress addr : this.agentList) {
                    old.remove(addr);
                }
            }
        }
        if (old != null && old.size() > 0) {
            for (InetSocketAddress addr : old) {
                ProxyChannel.closeChannel(this, addr, new Privilege() { });
            }
        }
    }

    /**
     * Returns the stored list itself, not a copy.
     */
    @Override
    public List<InetSocketAddress> getAgentList() {
        synchronized (agentListLock) {
            return this.agentList;
        }
    }

    @Override
    public boolean isAgent(InetSocketAddress address) {
        synchronized (agentListLock) {
            return (this.agentList != null && this.agentList.contains(address));
        }
    }

    /**
     * Connect the registry client to a server registry, which can be either a registry or a
     * router running in an AXGridServer. Specifying a null address is not allowed. The
     * registry can only handle one concurrent connect on the same address - a registry must
     * be reset before it can connect to another address.
     *
     * <p><strong>Special cases</strong></p>
     * <ul>
     * <li>If the JVM in which this registry is used is an AXGridServer then, connecting to
     * the servers own registry is not allowed.</li>
     * </ul>
     *
     * @param   serverAddress address to connect to
     *
     * @return  true if connection is established, false if not
     */
    public synchronized boolean connect(InetSocketAddress serverAddress)
                    throws ProxyConnectionFailedException {
        if (serverAddress == null) {
            throw new IllegalArgumentException("server address can not be null");
        }
        if (isClosed()) {
            throw new IllegalStateException("registry is closed");
        }
        if (registryServerAddress != null) {
            throw new IllegalStateException("registry must be reset before reconnecting");
        }
        // Set before init and connectImpl, which both read it.
        this.registryServerAddress = serverAddress;
        if (Startup.getBootstrap().isGridEntity() && Node.getRegistry().findByAddress(serverAddress) != null) {
            throw new RuntimeException("a client registry in a node can not connect to itself - use Node.getRegistry() to obtain the system registry instead");
        }
        try {
            init();
            connectImpl();
        } catch (Exception e) {
            connectionFailure = new ProxyConnectionFailedException(serverAddress, e);
        }
        // connectImpl reports failure through connectionFailure rather than by throwing. On any
        // failure the registry is reset so that connect can be called again, and the failure is
        // rethrown.
        if (connectionFailure != null) {
            reset();
            throw connectionFailure;
        } else {
            startMonitor();
        }
        // The result can still be false if the channel dropped right after connecting. The monitor
        // has already been started to recover.
        return isConnected();
    }

    /**
     * Convenience method for connecting to a specific host and port.
     */
    public boolean connect(String serverHost, int serverPort)
                    throws ProxyConnectionFailedException  {
        InetSocketAddress address = validateAddress(serverHost, serverPort);
        return connect(address);
    }

    /**
     * Convenience method for connecting to a specific host, and default port 44444.
     */
    public boolean connect(String serverHost)
                    throws ProxyConnectionFailedException  {
        InetSocketAddress address = validateAddress(serverHost, RegistryServer.DEFAULT_PORT);
        return connect(address);
    }

    /**
     * Convenience method for connecting to localhost and a specific port.
     */
    public boolean connect(int serverPort)
                    throws ProxyConnectionFailedException  {
        InetSocketAddress address = validateAddress("localhost", serverPort);
        return connect(address);
    }

    /**
     * Convenience method for connecting to localhost and default port 44444.
     */
    public boolean connect()
                    throws ProxyConnectionFailedException  {
        InetSocketAddress address = validateAddress("localhost", RegistryServer.DEFAULT_PORT);
        return connect(address);
    }

    static InetSocketAddress validateAddress(String serverHost, int serverPort)
                    throws ProxyConnectionFailedException {
        try {
            // Valid ports are 1 to 65535.
            if (serverPort <= 0 || serverPort >= 65536) {
                throw new IOException("invalid port number " + serverPort);
            }
            try {
                InetAddress addr = InetAddress.getByName(serverHost);
                if (addr != null && addr.isAnyLocalAddress()) {
                    // note: InetSocketAddress.isUnresolved() returns false if wildcard address!
                    throw new IOException(serverHost + " is a wildcard address");
                }
                return new InetSocketAddress(addr, serverPort);
            } catch (SecurityException ignore) {
                return new InetSocketAddress(serverHost, serverPort);
            }
        } catch (IOException ioe) {
            throw new ProxyConnectionFailedException(serverHost, serverPort, ioe);
        }
    }

    /**
     * Returns true if the connected registry is running in a single port environment (KeyMaster)
     * or false otherwise.
     */
    @Override
    public boolean isSinglePort() {
        return singlePort;
    }

    /**
     * Set the SSL credentials that this registry will try and use when connecting to SSL
     * enabled remote AXGridServer. Should only be set if the remote host requires a client
     * certificate to be sent, i.e. mutual authentication is expected.
     */
    public void setSSLCredentials(File file, char[] keyPass) {
        setSSLCredentials(file.getAbsolutePath(), keyPass);
    }

    public void setSSLCredentials(String keyMaterial, char[] keyPass) {
        this.keyMaterial = keyMaterial;
        this.keyPass = keyPass;
        this.credentialsExist = true;
    }

    @Override
    public boolean hasSSLCredentials() {
        return credentialsExist;
    }

    @Override
    public String getSSLKeyMaterial() {
        return keyMaterial;
    }

    @Override
    public char[] getSSLKeyPass() {
        return keyPass;
    }

    @Override
    protected boolean initImpl() {
        Privilege privilege = new Privilege() { };
        channelListener = new ProxyChannelListener() {
            @Override
            public void existingChannel(ProxyChannel channel) { }

            @Override
            public void openedChannel(ProxyChannel channel) { }

            @Override
            public void closedChannel(ProxyChannel channel) {
                if (channel == null) {
                    return;
                }
                // Losing the server channel invalidates everything learned from it.
                if (isRegistryServerAddress(channel.getAddress())) {
                    gridName = null;
                    synchronized (connected) {
                        connected[0] = false;
                    }
                    if (singlePort) {
                        // make sure to close any virtual channels
                        for (JVM jvm: listEntities()) {
                            ProxyChannel.closeVirtual(ClientRegistry.this, jvm.getProxyServerAddress());
                            deregister(jvm.getProxyServerAddress());
                        }
                    }
                    // The old registry JVM is kept so that the disconnect event still carries it
                    // after the field is cleared.
                    final JVM rjvm = registryJVM;
                    registryJVM = null;
                    updateEntityList();
                    final ProxyChannel proxyChannel = channel;
                    // re-connect in a separate thread
                    new Thread(ClientRegistry.class.getSimpleName() + "Re-Connector:" + channel) {
                        {
                            setDaemon(true);
                            start();
                        }
                        @Override
                        public void run() {
                            dispatchRegistryDisconnected(rjvm);
                            // A failed reconnect removes the server entry and hands retrying over
                            // to the monitor. While the monitor is not in MONITOR_WAIT,
                            // wakeupMonitor has no effect.
                            if (!isClosed() && !connectImpl()) {
                                // connection failed - deregister and wake up monitor
                                deregister(proxyChannel.getAddress());
                                wakeupMonitor();
                            }
                        }
                    };
                } else {
                    // If a closed channel corresponds to a registered node,
                    // re-initialize the channel in a separate thread. It is not reliable to
                    // re-initialize it here since when closing, the channel can be in intermediate
                    // states that will cause initialization problems.
                    if (findByAddress(channel.getAddress()) != null) {
                        final ProxyChannel proxyChannel = channel;
                        new Thread(ClientRegistry.class.getSimpleName() + "Re-Connector:" + channel) {
                            {
                                setDaemon(true);
                                start();
                            }
                            @Override
                            public void run() {
                                // The server is asked whether the node still exists. The event
                                // destination is re-resolved only if the server knows the node and
                                // a NodeRegistryProxy to it can be had; in every other case the
                                // node is deregistered.
                                RegistryServerProxy serverProxy = proxyClient.getProxy(RegistryServerProxy.class, registryServerAddress);
                                if (serverProxy != null) {
                                    ProxyClientImpl.setPrivilege(serverProxy, privilege);
                                    try {
                                        JVM jvm = serverProxy.findByAddress(proxyChannel.getAddress());
                                        if (jvm != null) {
                                            NodeRegistryProxy nreg = proxyClient.getProxy(NodeRegistryProxy.class, jvm);
                                            if (nreg != null) {
                                                ProxyEventDispatcher.resolveEventDestination(ClientRegistry.this, proxyChannel.getAddress(), privilege);
                                                return;
                                            }
                                        }
                                    } catch (ProxyException ignore) { }
                                }
                                deregister(proxyChannel.getAddress());
                            }

                        };
                    }
                }
            }
        };
        ProxyChannel.addChannelListener(channelListener, privilege);
        eventListener = new ProxyEventListener() {
            @Override
            public void handleEvent(ProxyEvent event) {
                if (isRegistryServerAddress(event.getEventSourceAddress())) {
                    JVM jvm = (JVM)event.getData();
                    // type 1: node registered, anything else: node deregistered
                    if (event.getType() == RegistryServerProxy.EVENT_TYPE_REGISTER) {
                        // In single-port mode the registry entity itself is kept as registryJVM
                        // rather than in the node map.
                        if (singlePort && jvm.getEntityType() == Node.Type.REGISTRY) {
                            registryJVM = jvm;
                            updateEntityList();
                            dispatchNodeRegistered(jvm);
                        } else {
                            // The grid channel is added before register so that the node is
                            // reachable when listeners get the registered event.
                            ProxyChannel.addGridChannel(ClientRegistry.this, jvm.getProxyServerAddress(), privilege);
                            register(jvm);
                        }
                    } else {
                        if (singlePort) {
                            if (findByAddress(jvm.getProxyServerAddress()) != null) {
                                // close down the virtual channel
                                ProxyChannel.closeVirtual(ClientRegistry.this, jvm.getProxyServerAddress());
                            }
                            if (jvm.getEntityType() == Node.Type.REGISTRY) {
                                registryJVM = null;
                                updateEntityList();
                                dispatchNodeDeregistered(jvm);
                            }
                        }
                        deregister(jvm.getProxyServerAddress());
                    }
                }
            }
        };
        proxyClient.addEventListener(RegistryServer.class, eventListener);
        ProxyClientImpl.initClient(proxyClient);
        return true;
    }

    /**
     * Returns true if proxy server channel is connected, false if not.
     */
    @Override
    public boolean isConnected() {
        synchronized (connected) {
            // Requires both the flag and a live channel to the server address.
            return connected[0] && ProxyChannel.isConnected(registryServerAddress);
        }
    }

    /**
     * Returns at once if already connected. On failure it sets connectionFailure, clears the
     * server-derived state and returns false; it never throws to its caller.
     */
    private synchronized boolean connectImpl() {
        synchronized (connected) {
            if (connected[0]) {
                return true;
            }
        }
        if (registryServerAddress == null) {
            return false;
        }
        connectionFailure = null;
        RegistryServerProxy serverProxy;
        boolean success = false;
        serverProxy = proxyClient.getProxy(RegistryServerProxy.class, registryServerAddress);
        if (serverProxy != null) {
            try {
                ProxyClientImpl.setPrivilege(serverProxy, new Privilege() { });
                RegistryServerProxy.RegistryInfo ri = null;
                try {
                    // do the register and fetch info in one round trip
                    // may be null if registry is back-level and then
                    // fall back to older protocol
                    ri = serverProxy.register(null, false, null);
                } catch (ProxyUnknownMethodException upme) { }
                if (ri == null) {
                    ri = new RegistryServerProxy.RegistryInfo();
                    ri.internalAddress = serverProxy.getInternalAddress();
                    ri.isRouter = serverProxy.isRouter();
                    ri.registryJVM = serverProxy.getRegistryJVM();
                    ri.gridName = serverProxy.getGridName();
                    // do the register and get the node list in one
                    ri.nodeList = serverProxy.registerAndListNodes(null, false, null);
                }
                dispatchRegistryConnected();
                internalAddress = ri.internalAddress;
                singlePort = ri.isRouter;
                // registryJVM must be set before the nodes are registered, because register
                // accepts only nodes whose registry address matches it.
                registryJVM = ri.registryJVM;
                updateEntityList();
                gridName = ri.gridName;
                JVM[] list = ri.nodeList;
                // connect the proxies and register the nodes
                for (JVM jvm: list) {
                    // Nodes for which no NodeRegistryProxy can be obtained are skipped.
                    NodeRegistryProxy proxy = proxyClient.getProxy(NodeRegistryProxy.class, jvm.getProxyServerAddress());
                    if (proxy != null) {
                        register(jvm);
                    }
                }
                success = true;
                connectionFailure = null;
            } catch (Exception e) {
                connectionFailure = new ProxyConnectionFailedException(registryServerAddress, e);
                serverProxy = null;
                registryJVM = null;
                updateEntityList();
                internalAddress = null;
            }
        }
        synchronized (connected) {
            connected[0] = success;
        }
        return success;
    }

    @Override
    public InetSocketAddress getInternalAddress() {
        return internalAddress;
    }

    /**
     * Valid only while a server address is set; after reset the address is null.
     */
    public String getServerAddressString() {
        return registryServerAddress.getAddress().getHostAddress();
    }

    @Override
    public InetSocketAddress getServerAddress() {
        return registryServerAddress;
    }

    public int getServerPort() {
        return registryServerAddress.getPort();
    }

    @Override
    public boolean isClientRegistry() {
        return true;
    }

    /**
     * Overridden to be able to check if registry is closed and then there is no need for
     * further evaluation.
     */
    @Override
    public boolean isValidEventSource(InetSocketAddress address) {
        if (isClosed()) {
            return false;
        }
        return super.isValidEventSource(address);
    }

    private void deregister(InetSocketAddress address) {
        if (address != null) {
            JVM jvm = null;
            writeLock.lock();
            try {
                jvm = jvms.remove(address);
                if (jvm != null) {
                    updateLists(jvm, false);
                }
            } finally {
                writeLock.unlock();
            }
            // The event is dispatched after the write lock is released.
            if (jvm != null) {
                dispatchNodeDeregistered(jvm);
            }
        }
    }

    // register only if the registry address matches (or no registry JVM is known)
    private void register(JVM jvm) {
        if (jvm != null) {
            if (registryJVM == null || registryJVM.getRegistryAddress().equals(jvm.getRegistryAddress())) {
                boolean added = false;
                writeLock.lock();
                try {
                    if (!jvms.containsKey(jvm.getProxyServerAddress())) {
                        jvms.put(jvm.getProxyServerAddress(), jvm);
                        added = true;
                        updateLists(jvm, true);
                    }
                } finally {
                    writeLock.unlock();
                }
                if (added) {
                    // if entity already existed nothing will be dispatched
                    dispatchNodeRegistered(jvm);
                }
            }
        }
    }

    /**
     * Acts only while the monitor is idle in MONITOR_WAIT; in any other state the monitor is
     * already busy or stopping.
     */
    private void wakeupMonitor() {
        synchronized (monitorState) {
            if (monitorState[0] == MONITOR_WAIT) {
                monitorState[0] = MONITOR_CONNECT;
                monitorState.notifyAll();
            }
        }
    }

    @Override
    public boolean isClosed() {
        synchronized (closed) {
            return closed[0];
        }
    }

    private void startMonitor() {
        final String name = getClass().getSimpleName();
        synchronized (monitorState) {
            if (monitorState[0] != MONITOR_STOPPED) {
                return;
            }
            // The initializer runs while startMonitor still holds the monitorState lock, so the
            // new thread cannot enter its first synchronized block before the starting state is
            // written. A registry that is already connected starts in MONITOR_WAIT. Otherwise it
            // starts in MONITOR_STARTED, so the loop goes straight to reconnecting.
            new Thread() {
                {
                    setName(name + "Monitor-" + getServerAddressString() + ":" + getServerPort());
                    setDaemon(true);
                    boolean isConnected = false;
                    synchronized(connected) {
                        isConnected = connected[0];
                    }
                    start();
                    monitorState[0] = isConnected ? MONITOR_WAIT : MONITOR_STARTED;
                }
                @Override
                public void run() {
                    if (Startup.getBootstrap().isGridAgent() == false) {
                        // sync with offline central
                        offlineCentral.initialSync();
                    }
                    try {
                        // Each pass waits until wakeupMonitor or stopMonitor moves the state out
                        // of MONITOR_WAIT. It then retries connectImpl once per second until it
                        // succeeds and returns to MONITOR_WAIT. MONITOR_CLOSE is checked before
                        // every attempt so that a close ends the retry loop.
                        while (true) {
                            synchronized (monitorState) {
                                // wait while monitor is in wait state
                                while (monitorState[0] == MONITOR_WAIT) {
                                    try {
                                        monitorState.wait();
                                    } catch (InterruptedException ignore) { }
                                }
                            }
                            boolean connected = false;
                            // reset the registry jvm representation
                            registryJVM = null;
                            updateEntityList();
                            do {
                                // check if to close down
                                synchronized (monitorState) {
                                    if (monitorState[0] == MONITOR_CLOSE) {
                                        return;
                                    }
                                }
                                connected = connectImpl();
                                if (connected == false) {
                                    try {
                                        Thread.sleep(1000);
                                    } catch (InterruptedException ignore) { }
                                }
                            } while (connected == false);
                            synchronized (monitorState) {
                              if (monitorState[0] != MONITOR_CLOSE) {
                                monitorState[0] = MONITOR_WAIT;
                                monitorState.notifyAll();
                              }
                            }
                        }
                    }  finally {
                        synchronized (monitorState) {
                            monitorState[0] = MONITOR_STOPPED;
                            monitorState.notifyAll();
                        }
                    }
                }
            };
        }
    }

    /**
     * Blocks until the monitor thread has exited. Interrupts are swallowed, so the caller cannot
     * break out of the wait. With no monitor running, the state is already MONITOR_STOPPED and the
     * method returns at once.
     */
    private void stopMonitor() {
        synchronized (monitorState) {
            if (monitorState[0] != MONITOR_STOPPED) {
                monitorState[0] = MONITOR_CLOSE;
                monitorState.notifyAll();
            }
        }
        synchronized (monitorState) {
            while (monitorState[0] != MONITOR_STOPPED) {
            	try {
            		monitorState.wait();
            	} catch (InterruptedException e) {
            		// ignore
            	}
            }
        }
    }

    /**
     * Resets the registry client to a state that is the same as if it was newly created.
     */
    public void reset() {
        if (isClosed()) {
            throw new IllegalStateException("registry is closed");
        }
        // The closed flag is raised for the whole teardown so that reconnect threads (which test
        // isClosed) and isValidEventSource stop acting on this registry. It is lowered again at
        // the end so the registry can connect anew.
        synchronized (closed) {
            closed[0] = true;
        }
        stopMonitor();
        // close any channels
        ProxyChannel.closeChannels(this, new Privilege() { });
        synchronized (connected) {
            connected[0] = false;
        }
        registryServerAddress = null;
        internalAddress = null;
        synchronized (monitorState) {
            monitorState[0] = MONITOR_STOPPED;
        }
        writeLock.lock();
        try {
            jvms.clear();
            clearLists();
        } finally {
            writeLock.unlock();
        }
        gridName = null;
        singlePort = false;
        // The SSL credentials are cleared too, so they must be set again before the next connect
        // if the server requires them.
        keyMaterial = null;
        keyPass = null;
        credentialsExist = false;
        registryJVM = null;
        synchronized (closed) {
            closed[0] = false;
        }
    }

    /**
     * Closes the client registry and releases resources used by it.
     */
    @Override
    public void close() {
        // Only the first call does any work. Later calls return at once, so the static count is
        // decremented once per instance.
        synchronized (closed) {
            if (closed[0]) {
                return;
            }
            closed[0] = true;
        }
        boolean shutdown = false;
        // global tracking of shutdown
        synchronized (registryCount) {
            registryCount[0]--;
            if (registryCount[0] == 0) {
                completeShutdown = true;
                shutdown = true;
            }
        }
        super.closeInternal();
        ProxyEventDispatcher.discard(this);
        ProxyChannel.removeChannelListener(channelListener);
        // close any remaining channels
        ProxyChannel.closeChannels(this, new Privilege() { });
        stopMonitor();
        // The last open registry shuts down the shared client-side services. The constructor
        // brings them back through resurrect() if a new registry is created afterwards.
        if (shutdown) {
            Privilege privilege = new Privilege() { };
            ThreadMonitor.shutdown(privilege);
            ProxyClient.shutdownRefQueueHandler(privilege);
            Maintenance.shutdown(privilege);
            ProxyEventDispatcher.shutdown(privilege);
            ProxyChannel.shutdown(privilege);
            GridLoggerControlImpl.shutdown(privilege);
            ProxyServerImpl.shutdown(privilege);
        }
    }

    /**
     * Resurrects the client side singletons upon the client registry being reopened.
     */
    private static void resurrect() {
        Privilege privilege = new Privilege() { };
        Maintenance.resurrect(privilege);
        ProxyClient.resurrectRefQueueHandler(privilege);
        GridLoggerControlImpl.resurrect(privilege);
        ProxyChannel.resurrect(privilege);
        ProxyEventDispatcher.resurrect(privilege);
        ThreadMonitor.resurrect(privilege);
    }

    public String getServerId() {
        if (isConnected()) {
            return (singlePort ? "Router" : "Registry") + "@" + getServerAddressString()
                   + ":" + getServerPort() + " (" + getGridName() + ")";
        }
        return getServerAddressString() + ":" + getServerPort();
    }

    /**
     * Returns an array with nodes that has been registered with this client registry.
     * The returned list of JVM objects has been created when nodes have been
     * registered with the client registry and do not reflect any remote runtime events
     * that might have happened with the actual node the JVM represents.
     *
     * @return  array with client JVM:s representing a proxy server entity
     *
     * @see Registry#listNodes()
     */
    @Override
    public JVM[] listNodes() {
        // A closed registry yields an empty array, never null.
        if (isClosed()) {
        	return new JVM[0];
        }
        return listNodesImpl();
    }

    /**
     * Returns an array with all known entities that has been registered with this
     * client registry. This includes an optional registry and router.
     * The returned list of JVM objects has been created when nodes have been registered
     * with the client registry and do not reflect any remote runtime events that might
     * have happened with the actual node the JVM represents.
     *
     * @return  array with client JVM:s representing a proxy server entity
     *
     * @see Registry#listEntities()
     */
    @Override
    public JVM[] listEntities() {
        if (isClosed()) {
        	return new JVM[0];
        }
        return listEntitiesImpl();
    }

    /**
     * Matches either the configured server address or the internal address the server reported,
     * since channels and events may come from either.
     */
    @Override
    protected boolean isRegistryServerAddress(InetSocketAddress address) {
        if (address == null) {
            return false;
        }
        if (registryServerAddress == null) {
            return false;
        }
        if (internalAddress != null && internalAddress.equals(address)) {
            return true;
        }
        return registryServerAddress.equals(address);
    }

    @Override
    public String toString() {
        return registryServerAddress == null ? "<not connected>" : registryServerAddress.getAddress().getHostAddress() + ":" + registryServerAddress.getPort();
    }

    /**
     * Never returns null; an unknown grid name is returned as an empty string.
     */
    @Override
    public String getGridName() {
        return gridName == null ? "" : gridName;
    }

    @Override
    public String getIdent() {
        return ident;
    }

    @Override
    protected JVM getRegistryJVM() {
        return registryJVM;
    }
}
