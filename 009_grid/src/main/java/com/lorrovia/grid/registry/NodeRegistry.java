/*
 * Keeps a node's view of grid membership by connecting to a remote registry server and mirroring
 * its node list in the inherited jvms map. initImpl resolves the server address, subscribes to
 * channel events and exports this object as a NodeRegistryProxy, then findServer starts a daemon
 * thread and blocks until that thread's first connection round ends. Each round registers with the
 * server, announces the local JVM to every listed node and records each one locally; the thread
 * then parks until closedChannel reports a lost registry channel and calls wakeup. Inbound
 * channels from unknown addresses are resolved through the server, and closed peer channels
 * deregister their node.
 */
package com.lorrovia.grid.registry;

import com.lorrovia.grid.Startup;
import com.lorrovia.grid.config.model.Configuration;
import com.lorrovia.grid.node.JVM;
import com.lorrovia.grid.node.Node;
import com.lorrovia.grid.node.NodeBootstrap;
import com.lorrovia.grid.proxy.ProxyAccessDeniedException;
import com.lorrovia.grid.proxy.ProxyChannel;
import com.lorrovia.grid.proxy.ProxyChannelListener;
import com.lorrovia.grid.proxy.ProxyClient;
import com.lorrovia.grid.proxy.ProxyClientImpl;
import com.lorrovia.grid.proxy.ProxyException;
import com.lorrovia.grid.proxy.ProxyServer;
import com.lorrovia.grid.proxy.ProxyServerBusyException;
import com.lorrovia.grid.proxy.ProxyServerImpl;
import com.lorrovia.grid.proxy.ProxyStream;
import com.lorrovia.grid.proxy.ProxyTimeoutException;
import com.lorrovia.grid.proxy.ProxyUnknownMethodException;
import com.lorrovia.grid.proxy.access.Privilege;
import com.lorrovia.grid.util.logging.GridLogger;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;

public class NodeRegistry
    extends Registry
    implements NodeRegistryProxy, ProxyChannelListener
{
    static final String FILE_VERSION = "$Revision: 7547 $ $HeadURL: svn://svn.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/registry/NodeRegistry.java $";
    static final GridLogger logger = GridLogger.getLogger(NodeRegistry.class);
    private final String registryHostAddress;
    private final int registryPort;
    private InetSocketAddress registryServerAddress;
    /**
     * One-element array used both as the "first round finished" flag and as the lock for failed
     * and shuttingDown; it is set true once and never reset, so later reconnect rounds neither
     * block nor release anyone.
     */
    private final boolean[] initialized = {false};
    private Thread registryThread;
    /**
     * When true, the registry thread sleeps at the top of its loop; the thread sets it at the
     * start of every round and only wakeup clears it, so the initial false lets the first round
     * run at once.
     */
    private boolean registryThreadWait = false;
    /**
     * Set when the server reports itself busy; only used to append "(it is shutting down)" to the
     * failure message in findServer.
     */
    private volatile boolean shuttingDown = false;
    /**
     * Only set during the first round, when no usable server proxy was obtained or the node was
     * shutting down; findServer reads it to decide the result of init.
     */
    private volatile boolean failed = false;
    private String gridName;
    private volatile JVM registryJVM;
    /**
     * False for the first connection; closedChannel sets it after losing the registry, after which
     * it is passed to the server's register calls and makes every round re-bootstrap proxies for
     * the server and each peer.
     */
    private volatile boolean reconnect = false;
    /**
     * Recorded when the server denies access; findServer then skips its generic failure message
     * because the thread has already logged the cause.
     */
    private ProxyAccessDeniedException hashFailure;

    /**
     * Only allowed while the node is bootstrapping; otherwise throws. Host and port are stored
     * unresolved, and resolution happens in initImpl.
     */
    public NodeRegistry(String registryHostAddress, int registryPort)
    {
        if (!Startup.getBootstrap().isBootstrapping())
            throw new RuntimeException("grid internal bootstrap class only - use ClientRegistry instead");
        this.registryHostAddress = registryHostAddress;
        this.registryPort = registryPort;
    }

    @Override
    protected boolean initImpl()
    {
        try
        {
            // An unresolvable host aborts init with false before the channel listener or proxy is
            // registered and before any thread starts.
            InetAddress addr = InetAddress.getByName(registryHostAddress);
            registryServerAddress = new InetSocketAddress(addr, registryPort);
            // let the bootstrap know the registry address
            NodeBootstrap.setRegistryAddress(JVM.getLocal(),
                registryServerAddress,
                new Privilege() {});
        }
        catch (UnknownHostException uhe)
        {
            logger.error("unknown host " + registryHostAddress, uhe);
            return false;
        }
        // The listener and the exported proxy are installed before findServer starts the thread,
        // so channel events and incoming register calls during the first round reach this object.
        ProxyChannel.addChannelListener(this);
        ProxyServer.registerProxy(NodeRegistryProxy.class, this);
        if (findServer()) return true;
        return false;
    }

    /**
     * Blocks until the registry thread's first round has finished, whether it succeeded or failed;
     * interrupts are swallowed so the wait continues. listNodes and listEntities call it so they
     * never read the map before the first round.
     */
    protected void readyWait()
    {
        synchronized (initialized)
        {
            while (!initialized[0])
            {
                try
                {
                    initialized.wait();
                }
                catch (InterruptedException ignore) {}
            }
        }
    }

    /**
     * Starts the thread, waits for its first round, then reads failed under the initialized lock.
     * On success it adds the local JVM, which passes register's registry-address check and, being
     * local, fires no hook or event.
     */
    private boolean findServer()
    {
        startRegistryThread();
        readyWait();
        synchronized (initialized)
        {
            if (failed)
            {
                if (hashFailure == null)
                {
                    String message = "failed to establish connection to registry server " +
                        registryServerAddress.getAddress().getHostAddress() + ":" +
                        registryServerAddress.getPort();
                    if (shuttingDown)
                        message += " (it is shutting down)";
                    // connectionFailure is cleared at the start of each round, so a non-null value
                    // here belongs to the last attempt of the first round.
                    if (connectionFailure == null)
                        logger.error(message);
                    else
                        logger.error(message, connectionFailure);
                }
                return false;
            }
        }
        register(JVM.getLocal());
        return true;
    }

    private void startRegistryThread()
    {
        final Privilege privilege = new Privilege() {};
        // The anonymous thread starts itself from its instance initializer, so it is already
        // running before the assignment to registryThread completes; wakeup guards against that
        // field still being null.
        registryThread = new Thread()
        {
            {
                setName(NodeRegistry.class.getSimpleName());
                setDaemon(true);
                start();
            }

            @Override
            public void run()
            {
                RegistryServerProxy serverProxy = null;
                for (;;)
                {
                    // Locks the thread object itself, the same monitor wakeup uses. First pass:
                    // the flag is false, so no wait; every later pass waits until wakeup clears
                    // it, giving exactly one reconnect cycle per wakeup.
                    synchronized (this)
                    {
                        while (registryThreadWait)
                        {
                            try
                            {
                                wait();
                            }
                            catch (InterruptedException ignore) {}
                        }
                        registryThreadWait = true;
                    }
                    // Retries once a second until a server proxy is usable or the node is shutting
                    // down.
                    do
                    {
                        // When the node is shutting down, continue jumps to the loop test, which
                        // is then false, so the round ends without trying the server. A first
                        // round still releases the waiters, marked as failed.
                        if (Node.isShuttingDown())
                        {
                            synchronized (initialized)
                            {
                                if (!initialized[0])
                                {
                                    failed = true;
                                    initialized[0] = true;
                                    initialized.notifyAll();
                                }
                            }
                            continue;
                        }
                        connectionFailure = null;
                        serverProxy =
                            proxyClient.getProxy(RegistryServerProxy.class,
                                registryServerAddress);
                        try
                        {
                            if (serverProxy != null)
                            {
                                // Fired as soon as a proxy is obtained, before registration has
                                // succeeded.
                                dispatchRegistryConnected();
                                RegistryServerProxy.RegistryInfo ri = null;
                                JVM[] list = null;
                                try
                                {
                                    try
                                    {
                                        // The combined call returns server JVM, grid name and node
                                        // list at once; when the server rejects the method, ri
                                        // stays null and the three items are fetched through
                                        // separate calls below, giving the same RegistryInfo
                                        // shape.
                                        ri = serverProxy.register(JVM.getLocal(),
                                            reconnect,
                                            Configuration.getTopologyHash());
                                    }
                                    catch (ProxyUnknownMethodException e)
                                    {
                                        // this was most likely a version mismatch so split the work up
                                    }
                                    if (ri == null)
                                    {
                                        ri = new RegistryServerProxy.RegistryInfo();
                                        ri.registryJVM = serverProxy.getRegistryJVM();
                                        ri.gridName = serverProxy.getGridName();
                                        ri.nodeList = serverProxy.registerAndListNodes(JVM.getLocal(),
                                            reconnect,
                                            Configuration.getTopologyHash());
                                    }
                                    list = ri.nodeList;
                                }
                                catch (ProxyAccessDeniedException e)
                                {
                                    logger.error("failed to connect to registry", e);
                                    // Stored before rethrowing so findServer can tell access
                                    // denial apart from a plain connection failure.
                                    hashFailure = e;
                                    throw e;
                                }
                                if (reconnect)
                                    ProxyServerImpl.bootstrapProxies(registryServerAddress,
                                        privilege);
                                // A null node list makes this round count as unavailable:
                                // serverProxy becomes null, so the round is marked failed if it is
                                // the first, and the loop sleeps and retries.
                                if (list == null)
                                {
                                    logger.error("router node can not be used as a registry server");
                                    // This is the right thing to do, in effect it is as if registry is not available.
                                    serverProxy = null;
                                }
                                else
                                {
                                    gridName = ri.gridName;
                                    if (logger.isInfoEnabled())
                                    {
                                        logger.info("connection to registry server " +
                                            registryServerAddress.getAddress().getHostAddress() + ":" +
                                            registryServerAddress.getPort() + " established");
                                        logger.info("grid name is " + gridName);
                                    }
                                    // For each listed node, the local JVM is announced through
                                    // that node's NodeRegistryProxy with a 5000 ms timeout, then
                                    // the node is added locally. A timeout repeats the attempt for
                                    // as long as the server still knows the node's id; any other
                                    // ProxyException, or no proxy at all, skips the node.
                                    for (JVM jvm : list)
                                    {
                                        boolean retry = false;
                                        do
                                        {
                                            retry = false;
                                            NodeRegistryProxy proxy =
                                                proxyClient.getProxy(NodeRegistryProxy.class,
                                                    jvm.getProxyServerAddress());
                                            if (proxy != null)
                                            {
                                                ProxyClient.setTimeout(proxy, 5000);
                                                try
                                                {
                                                    proxy.register(JVM.getLocal());
                                                    if (reconnect)
                                                        ProxyServerImpl.bootstrapProxies(jvm.getProxyServerAddress(),
                                                            privilege);
                                                    // Added locally only after the peer accepted the
                                                    // announcement, so the peer's map also holds this
                                                    // JVM.
                                                    register(jvm);
                                                }
                                                catch (ProxyTimeoutException ignore)
                                                {
                                                    // a timeout could indicate a busy server - retry
                                                    retry = true;
                                                }
                                                catch (ProxyException ignore) {}
                                            }
                                            // it's possible this jvm has just gone away
                                            // if we can't find it let's plow ahead
                                            if (retry && serverProxy.findById(jvm.getJVMId()) == null)
                                                retry = false;
                                        }
                                        while (retry);
                                    }
                                }
                                // The server's own JVM is kept separately from jvms, refreshed
                                // into the entity list, and passed to the registerImpl hook;
                                // closedChannel clears it again.
                                registryJVM = ri.registryJVM;
                                updateEntityList();
                                if (registryJVM != null)
                                    registerImpl(registryJVM);
                            }
                        }
                        catch (ProxyServerBusyException ignore)
                        {
                            // A busy server ends the round as a failure; shuttingDown is set under
                            // the initialized lock so findServer's message reflects it.
                            synchronized (initialized)
                            {
                                shuttingDown = true;
                                serverProxy = null;
                            }
                        }
                        catch (ProxyException ignore)
                        {
                            serverProxy = null;
                        }

                        // Only the first round releases readyWait; later rounds leave failed and
                        // initialized untouched.
                        synchronized (initialized)
                        {
                            if (!initialized[0])
                            {
                                if (serverProxy == null)
                                {
                                    failed = true;
                                }
                                initialized[0] = true;
                                initialized.notifyAll();
                            }
                        }
                        // Pause between attempts so an absent server is polled once a second
                        // rather than in a tight loop.
                        if (serverProxy == null)
                        {
                            try
                            {
                                Thread.sleep(1000);
                            }
                            catch (InterruptedException ignore) {}
                        }
                    }
                    while ((serverProxy == null) && !Node.isShuttingDown());
                }
            }
        };
    }

    /**
     * Removes the node under the write lock, then runs the hook, dispatches the event and logs
     * outside the lock. A null address or one not in the map does nothing.
     */
    private void deregister(InetSocketAddress address)
    {
        if (address != null)
        {
            JVM jvm = null;
            writeLock.lock();
            try
            {
                jvm = jvms.remove(address);
                if (jvm != null)
                    updateLists(jvm, false);
            }
            finally
            {
                writeLock.unlock();
            }
            if (jvm != null)
            {
                deregisterImpl(jvm);
                dispatchNodeDeregistered(jvm);
                logger.info(jvm + " deregistered");
            }
        }
    }

    /*
     * Callback for subclasses chance to do any work
     */
    protected void deregisterImpl(JVM jvm)
    {
    }

    /**
     * Ignores JVMs that belong to a different registry server and duplicates keyed by proxy server
     * address. The local JVM is stored but fires no hook, event or log. Peers also call this
     * remotely through NodeRegistryProxy.
     */
    public void register(JVM jvm)
    {
        if (jvm != null && jvm.getRegistryAddress().equals(registryServerAddress))
        {
            ProxyChannel.checkChannelAddress(jvm.getProxyServerAddress());
            boolean added = false;
            // register this jvm as part of the grid and distribute the
            // fact to all grid members (like itself)
            writeLock.lock();
            try
            {
                if (!jvms.containsKey(jvm.getProxyServerAddress()))
                {
                    jvms.put(jvm.getProxyServerAddress(), jvm);
                    if (!jvm.isLocal())
                        added = true;
                    updateLists(jvm, true);
                }
            }
            finally
            {
                writeLock.unlock();
            }
            if (added)
            {
                registerImpl(jvm);
                dispatchNodeRegistered(jvm);
                logger.info(jvm + " registered");
            }
        }
    }

    /*
     * Callback for subclasses chance to do any work
     */
    protected void registerImpl(JVM jvm)
    {
    }

    /**
     * Clears the wait flag and notifies the registry thread so it runs one more connection loop;
     * does nothing if the thread was never created.
     */
    private void wakeup()
    {
        if (registryThread != null)
        {
            synchronized (registryThread)
            {
                registryThreadWait = false;
                registryThread.notify();
            }
        }
    }

    /**
     * Returns the JVMs that are currently members of the grid.
     */
    @Override
    public JVM[] listNodes()
    {
        // Blocks until the first connection round has completed.
        readyWait();
        return listNodesImpl();
    }

    @Override
    public JVM[] listEntities()
    {
        readyWait();
        return listEntitiesImpl();
    }

    /**
     * If the registry's channel closed while registryJVM was set, clears it, sets reconnect and,
     * unless the node is shutting down, wakes the thread and reports the disconnect; a repeated
     * close finds registryJVM null and does nothing. A close on any other channel deregisters that
     * peer.
     */
    public void closedChannel(ProxyChannel proxyChannel)
    {
        if (proxyChannel.getAddress() != null)
        {
            if (registryServerAddress.equals(proxyChannel.getAddress()))
            {
                if (registryJVM != null)
                {
                    deregisterImpl(registryJVM);
                    JVM rjvm = registryJVM;
                    registryJVM = null;
                    updateEntityList();
                    reconnect = true;
                    if (!Node.isShuttingDown())
                    {
                        if (logger.isWarnEnabled())
                            logger.warn("lost connection to registry server " +
                                registryServerAddress.getAddress().getHostAddress() + ":" +
                                registryServerAddress.getPort());
                        wakeup();
                        dispatchRegistryDisconnected(rjvm);
                    }
                }
            }
            else
            {
                deregister(proxyChannel.getAddress());
            }
        }
    }

    public void existingChannel(ProxyChannel proxyChannel)
    {
    }

    /**
     * A new inbound channel from an address not yet in the map is looked up through the registry
     * server and registered if found; a missing server proxy or a ProxyException leaves it
     * unresolved.
     */
    public void openedChannel(ProxyChannel proxyChannel)
    {
        // only inbound channels are resolved, outbound ones are ignored
        if (proxyChannel.isInbound())
        {
            InetSocketAddress address = proxyChannel.getAddress();
            if (address != null)
            {
                boolean resolve = false;
                readLock.lock();
                try
                {
                    if (!jvms.containsKey(address))
                        resolve = true;
                }
                finally
                {
                    readLock.unlock();
                }
                if (resolve)
                {
                    RegistryServerProxy serverProxy =
                        proxyClient.getProxy(RegistryServerProxy.class,
                            registryServerAddress);
                    if (serverProxy != null)
                    {
                        try
                        {
                            JVM jvm = serverProxy.findByAddress(address);
                            if (jvm != null)
                                register(jvm);
                        }
                        catch (ProxyException ignore) {}
                    }
                }
            }
        }
    }

    @Override
    protected boolean isRegistryServerAddress(InetSocketAddress address)
    {
        return registryServerAddress.equals(address);
    }

    @Override
    public InetSocketAddress getServerAddress()
    {
        return registryServerAddress;
    }

    public String getGridName()
    {
        return gridName;
    }

    public JVM getRegistryJVM()
    {
        return registryJVM;
    }

    /**
     * A router whose node name is "Administrative Router" reports just that name; every other node
     * reports its entity type followed by its node name.
     */
    public String getIdent()
    {
        if (Node.isRouter() &&
            JVM.getLocal().getNodeName().equals("Administrative Router"))
            return JVM.getLocal().getNodeName();

        return (JVM.getLocal().getEntityType().toString() + " " +
            JVM.getLocal().getNodeName());
    }

    @Override
    public void close() {}

    public boolean isConnected()
    {
        // Requires both a known registry JVM and an open channel; registryJVM is cleared by
        // closedChannel, so the result is false from the moment the registry link drops until a
        // new round completes.
        return (registryJVM != null) && ProxyChannel.isConnected(registryServerAddress);
    }

    /**
     * Drops per-address client state in both the proxy client layer and the stream layer; exported
     * through NodeRegistryProxy so other nodes can request it.
     */
    public void removeClient(InetSocketAddress addr)
    {
        Privilege p = new Privilege() {};
        ProxyClientImpl.removeClient(addr, p);
        ProxyStream.removeClient(addr, p);
    }
}
