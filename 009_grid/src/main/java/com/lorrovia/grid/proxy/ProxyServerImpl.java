/*
 * Runs this JVM's proxy endpoint. init binds the server socket, and start registers the bootstrap
 * object and starts accepting channels. Incoming packets go through processPacket, which routes
 * them onward, wakes a waiting caller, dispatches an event, or queues a request on a module or
 * system pool. The static registries of local objects, codecs and per-channel peer information are
 * all guarded by the single lock object. Registering an object gives it an id and publishes its
 * ObjectInfo to peers on a background thread, and peers push theirs back through the bootstrap
 * proxy. ProxyRequestThread.handle decodes a request, runs the hooks and the target method, and
 * sends the response unless the callee deferred it.
 */
package com.lorrovia.grid.proxy;

import com.lorrovia.grid.Startup;
import com.lorrovia.grid.config.model.NodeConfig;
import com.lorrovia.grid.node.JVM;
import com.lorrovia.grid.node.Node;
import com.lorrovia.grid.node.NodeImpl;
import com.lorrovia.grid.node.NodeInfoProxy;
import com.lorrovia.grid.node.application.ModuleInfo;
import com.lorrovia.grid.node.application.ModuleInfoImpl;
import com.lorrovia.grid.proxy.access.Access;
import com.lorrovia.grid.proxy.access.Friends;
import com.lorrovia.grid.proxy.access.GridPrincipal;
import com.lorrovia.grid.proxy.access.Private;
import com.lorrovia.grid.proxy.access.Privilege;
import com.lorrovia.grid.proxy.access.Public;
import com.lorrovia.grid.proxy.access.Restricted;
import com.lorrovia.grid.proxy.access.Session;
import com.lorrovia.grid.proxy.access.SessionController;
import com.lorrovia.grid.proxy.access.SessionId;
import com.lorrovia.grid.proxy.access.SessionIdProvider;
import com.lorrovia.grid.proxy.codec.CodecChain;
import com.lorrovia.grid.proxy.codec.CodecData;
import com.lorrovia.grid.proxy.codec.CodecSettings;
import com.lorrovia.grid.proxy.codec.Codecs;
import com.lorrovia.grid.proxy.key.KeyExpr;
import com.lorrovia.grid.proxy.key.KeySet;
import com.lorrovia.grid.registry.ClientRegistry;
import com.lorrovia.grid.registry.Registry;
import com.lorrovia.grid.util.concurrent.Singleton;
import com.lorrovia.grid.util.logging.GridLogger;
import com.lorrovia.grid.util.thread.PooledThread;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.channels.SelectionKey;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

/**
 * The proxy server of this JVM: it listens on the server port for grid channels, keeps the proxies
 * registered here (objects and the methods they serve, each method under a method id that names the
 * object and the method), keeps what it learned of the proxies of other JVMs per channel, and runs the
 * requests that arrive on the channels.
 * <p>
 * A method id is the object id shifted left by 16 bits plus the index of the method in the object's
 * method table, which is sorted by the decorated method name. The bootstrap proxy (ProxyServerProxy)
 * always has object id 0, so every JVM can call it before it knows anything of the other side.
 */
@Friends({ ClientRegistry.class, ModuleInfoImpl.class, com.lorrovia.grid.node.application.ModuleLoader.class,
        com.lorrovia.grid.node.NodeBootstrap.class, com.lorrovia.grid.registry.NodeRegistry.class,
        com.lorrovia.grid.agent.GridAgent.class, com.lorrovia.grid.proxy.access.SessionControllerImpl.class })
public class ProxyServerImpl {

    private static final GridLogger logger = GridLogger.getLogger(ProxyServerImpl.class);

    public static final GridLogger proxyApplicationTracker = GridLogger.getLogger("ProxyApplicationTracker");
    public static final GridLogger proxySystemTracker = GridLogger.getLogger("ProxySystemTracker");

    // Guards the object maps, the codec map, nextObjectId, the server channel and the addresses,
    // and the lazy creation of the system pool.
    private static final Object lock = new Object();

    /** local objects by object id */
    private static final Map<Long, ObjectInfo> localObjects = new HashMap<Long, ObjectInfo>();
    /** local objects by interface name, in registration order */
    private static final Map<String, List<ObjectInfo>> localByIface = new LinkedHashMap<String, List<ObjectInfo>>();
    /** remote object info per channel: interface name -> key -> info */
    private static final Map<ProxyChannel, Map<String, Map<String, ObjectInfo>>> remoteObjects =
            new HashMap<ProxyChannel, Map<String, Map<String, ObjectInfo>>>();
    /** codecs by name */
    private static final Map<String, CodecData> codecs = new HashMap<String, CodecData>();
    // Starts at 1 because id 0 belongs to the bootstrap proxy. It is incremented only inside
    // register, under the lock.
    private static long nextObjectId = 1;

    /** the configured proxy hooks; each request gets its own instances */
    private static List<java.lang.reflect.Constructor<ProxyHook>> proxyHooks = new ArrayList<java.lang.reflect.Constructor<ProxyHook>>();

    private static ServerSocketChannel serverChannel;
    private static InetSocketAddress localAddress;
    private static InetSocketAddress externalAddress;
    private static Thread acceptThread;
    // Volatile because the accept thread and the handshake threads read it while stop sets it.
    private static volatile boolean stopped;

    private static ProxyRequestThreadPool systemThreadPool;

    // ------------------------------------------------------------------------------------------
    // server socket
    // ------------------------------------------------------------------------------------------

    /**
     * Binds the server port of this grid entity (from the node configuration; 0 takes a free port).
     * Returns false if the port cannot be bound.
     */
    public static boolean init() {
        // Without a node configuration the server binds the loopback address on port 0, which lets
        // the system pick a free port.
        NodeConfig nc = NodeConfig.getCurrent();
        String bindAddress = nc == null ? null : nc.getServerBindAddress();
        int port = nc == null ? 0 : nc.getServerPort();
        try {
            // An empty bind address also means loopback, so other hosts cannot reach the port.
            InetAddress ia = bindAddress == null || bindAddress.length() == 0 ? InetAddress.getLoopbackAddress()
                    : InetAddress.getByName(bindAddress);
            ServerSocketChannel ssc = ServerSocketChannel.open();
            // Address reuse lets the port be bound again while an earlier socket on it is still
            // closing.
            ssc.socket().setReuseAddress(true);
            ssc.socket().bind(new InetSocketAddress(ia, port));
            synchronized (lock) {
                serverChannel = ssc;
                // Records the actual port, which differs from the configured one when 0 was
                // requested.
                localAddress = new InetSocketAddress(ia, ssc.socket().getLocalPort());
                // a router may be reached at another address than the one it is bound to
                String ext = nc == null || nc.getEntityType() != NodeConfig.EntityType.router ? null
                        : nc.getRouter().getExternalAddress();
                // An external address exists only for a router entity with one configured. It
                // takes the bound port.
                externalAddress = ext == null || ext.length() == 0 ? null
                        : new InetSocketAddress(InetAddress.getByName(ext), localAddress.getPort());
            }
            logger.info("proxy server listening on " + localAddress.getAddress().getHostAddress() + ":"
                    + localAddress.getPort());
            return true;
        } catch (IOException ioe) {
            logger.error("failed to bind the proxy server to " + bindAddress + ":" + port, ioe);
            // On failure serverChannel stays unset, so a later start registers the bootstrap proxy
            // but accepts nothing.
            return false;
        }
    }

    /** Starts accepting grid channels on the bound port. */
    public static void start() {
        // The pool and the bootstrap proxy are set up before the null check, so a JVM without a
        // bound port still has them for in-process calls.
        initSystemThreadPool();
        registerBootstrapProxy();
        final ServerSocketChannel ssc = serverChannel;
        if (ssc == null) {
            return;
        }
        // Reset so that a start after stop runs a new accept loop.
        stopped = false;
        acceptThread = new Thread(Startup.getBootstrap().getSystemThreadGroup(), "ProxyServerAccept") {
            @Override
            public void run() {
                while (!stopped) {
                    try {
                        // Blocks until a peer connects. stop closes the channel, which makes
                        // accept throw, and the loop then ends because stopped is true.
                        final SocketChannel sc = ssc.accept();
                        // the handshake blocks, so each inbound channel is set up on its own thread
                        Thread t = new Thread(Startup.getBootstrap().getSystemThreadGroup(), "ProxyChannelHandshake") {
                            @Override
                            public void run() {
                                // a node answers the handshake with its registry's ident, so it
                                // takes channels once its registry is set up
                                long end = System.currentTimeMillis() + 60000;
                                // A grid entity waits up to 60 seconds for its registry and polls
                                // every 50 ms. After that, or when interrupted, it sets the
                                // channel up anyway.
                                while (Startup.getBootstrap().isGridEntity() && Node.getRegistry() == null
                                        && !stopped && System.currentTimeMillis() < end) {
                                    try {
                                        Thread.sleep(50);
                                    } catch (InterruptedException e) {
                                        break;
                                    }
                                }
                                try {
                                    ProxyChannel.addInboundChannel(sc);
                                } catch (RuntimeException e) {
                                    logger.warn("failed to set up an inbound channel", e);
                                    try {
                                        sc.close();
                                    } catch (IOException ignore) {
                                    }
                                }
                            }
                        };
                        // Daemon threads do not keep the JVM alive.
                        t.setDaemon(true);
                        t.start();
                    } catch (IOException ioe) {
                        // After a failure not caused by stop, the loop logs it and pauses 100 ms
                        // before accepting again. An interrupt during the pause ends the loop.
                        if (!stopped) {
                            logger.error("proxy server accept failed", ioe);
                            try {
                                Thread.sleep(100);
                            } catch (InterruptedException ie) {
                                return;
                            }
                        }
                    }
                }
            }
        };
        acceptThread.setDaemon(true);
        acceptThread.start();
    }

    /** Stops accepting channels. */
    public static void stop() {
        // Set before the channel is closed, so the accept thread treats the resulting exception as
        // a shutdown.
        stopped = true;
        ServerSocketChannel ssc;
        synchronized (lock) {
            ssc = serverChannel;
            // Cleared under the lock, so getServerPort reports -1 from then on.
            serverChannel = null;
        }
        if (ssc != null) {
            try {
                ssc.close();
            } catch (IOException ignore) {
            }
        }
    }

    /** Client side shutdown (the last client registry closed). */
    public static void shutdown(Privilege privilege) {
        // The same guard is used on each internal entry point: a Privilege not valid for this
        // class gets a RuntimeException.
        if (!privilege.isValidFor(ProxyServerImpl.class)) {
            throw new RuntimeException("internal use only");
        }
        stop();
        synchronized (lock) {
            // Forgets everything learned from peers. Local registrations stay.
            remoteObjects.clear();
        }
    }

    public static InetSocketAddress getLocalAddress() {
        synchronized (lock) {
            // Falls back to loopback port 0 when init never bound. isLocal treats port 0 as never
            // local.
            if (localAddress == null) {
                localAddress = new InetSocketAddress(InetAddress.getLoopbackAddress(), 0);
            }
            return localAddress;
        }
    }

    public static InetSocketAddress getExternalAddress() {
        synchronized (lock) {
            return externalAddress;
        }
    }

    public static String getExternalAddressString() {
        InetSocketAddress ea = getExternalAddress();
        return ea == null ? null : ea.getAddress().getHostAddress();
    }

    /** The bound port, or -1 if this JVM does not serve (a client). */
    public static int getServerPort() {
        synchronized (lock) {
            return serverChannel == null ? -1 : localAddress.getPort();
        }
    }

    public static boolean isLocal(InetSocketAddress address) {
        if (address == null) {
            return false;
        }
        InetSocketAddress la = getLocalAddress();
        if (la.getPort() == 0) {
            return false;
        }
        if (address.equals(la) || address.equals(getExternalAddress())) {
            return true;
        }
        // the same port on any address of this machine
        return address.getPort() == la.getPort() && address.getAddress() != null
                && (address.getAddress().isLoopbackAddress() || address.getAddress().isAnyLocalAddress())
                && la.getAddress().isLoopbackAddress();
    }

    public static void initSystemThreadPool() {
        // Creates the system pool once under the lock. Several paths call this lazily, and the
        // first call creates it.
        synchronized (lock) {
            if (systemThreadPool == null) {
                systemThreadPool = new ProxyRequestThreadPool("ProxySystemRequests",
                        Startup.getBootstrap().getSystemThreadGroup(), false, 2, 0, 0, 0);
            }
        }
    }

    // ------------------------------------------------------------------------------------------
    // registration
    // ------------------------------------------------------------------------------------------

    private static void registerBootstrapProxy() {
        synchronized (lock) {
            // Id 0 already present means the bootstrap proxy is registered.
            if (localObjects.containsKey(0L)) {
                return;
            }
        }
        // The ObjectInfo constructor gives this object id 0, because its interface is
        // ProxyServerProxy.
        ObjectInfo oi = new ObjectInfo(ProxyServerProxy.class, KeySet.fromString(""), new ProxyServerProxyImpl());
        register(ProxyServerProxy.class, oi);
    }

    /** Registers an object; the object id of the bootstrap proxy is 0, of all others the next free one. */
    public static <T> void register(Class<T> iface, ObjectInfo oi) {
        synchronized (lock) {
            // Assigns an id only to an unregistered object (-1), so the bootstrap proxy keeps 0.
            if (oi.objectId < 0) {
                oi.objectId = oi.isBootstrapProxy() ? 0 : nextObjectId++;
            }
            List<ObjectInfo> l = localByIface.get(oi.interfaceName);
            if (l == null) {
                localByIface.put(oi.interfaceName, l = new ArrayList<ObjectInfo>());
            }
            // A second object with the same interface and key is rejected, and the maps stay
            // unchanged.
            for (ObjectInfo o : l) {
                if (o.key.equals(oi.key)) {
                    throw new IllegalStateException("proxy " + oi.getName() + " is already registered");
                }
            }
            l.add(oi);
            localObjects.put(oi.objectId, oi);
        }
        if (logger.isDebugEnabled()) {
            logger.debug("registered proxy " + oi.getName() + (oi.moduleInfo == null ? "" : " of module " + oi.moduleInfo.getModuleKey()));
        }
        // The bootstrap proxy is not published, because each JVM serves its own at id 0.
        if (!oi.isBootstrapProxy()) {
            publish(oi, true);
        }
    }

    // The module comes from the calling thread (the ObjectInfo constructor uses getCurrent), so an
    // object registered by module code becomes an application proxy.
    public static <T> void registerProxy(Class<T> iface, KeySet keySet, Object instance) {
        register(iface, new ObjectInfo(iface, keySet, instance));
    }

    /** Registration with a privilege: the object is a system object even if called from a module. */
    public static <T> void registerProxy(Class<T> iface, KeySet keySet, Object instance, Privilege privilege) {
        if (!privilege.isValidFor(ProxyServerImpl.class)) {
            throw new RuntimeException("internal use only");
        }
        ObjectInfo oi = new ObjectInfo(iface, keySet, instance);
        // Clearing the module makes the object a system proxy. Its requests then run on the system
        // pool, and its class loader is the interface's own.
        oi.setModule(null);
        register(iface, oi);
    }

    public static <T> void registerManagedProxy(Class<T> iface, KeySet keySet, String implClassName) {
        // A managed object has no instance here. getTarget creates one per caller UUID by loading
        // implClassName through the module's class loader.
        ObjectInfo oi = new ObjectInfo(iface, keySet, null);
        oi.managed = true;
        oi.implClassName = implClassName;
        register(iface, oi);
    }

    public static <T> void registerManagedProxy(Class<T> iface, KeySet keySet, ManagedProxyFactory<T> factory) {
        // Same as the class name variant, except that getTarget asks the factory for each caller's
        // instance.
        ObjectInfo oi = new ObjectInfo(iface, keySet, null);
        oi.managed = true;
        oi.factory = factory;
        register(iface, oi);
    }

    public static <T> boolean deregisterProxy(Class<T> iface, String key) {
        ObjectInfo removed = null;
        synchronized (lock) {
            List<ObjectInfo> l = localByIface.get(iface.getName());
            if (l != null) {
                for (ObjectInfo oi : l) {
                    // The key is normalized through KeySet the same way the constructor builds
                    // oi.key. A null key matches an object registered without keys.
                    if (oi.key.equals(key == null ? "" : KeySet.fromString(key).toString())) {
                        removed = oi;
                        break;
                    }
                }
                if (removed != null) {
                    l.remove(removed);
                    localObjects.remove(removed.objectId);
                }
            }
        }
        if (removed != null) {
            // Managed instances are released and peers are told of the removal outside the lock.
            removed.releaseAll();
            publish(removed, false);
        }
        return removed != null;
    }

    /** Deregisters every object that the module registered. */
    public static void deregisterModuleComponents(ModuleInfoImpl mi, boolean unload, Privilege privilege) {
        if (!privilege.isValidFor(ProxyServerImpl.class)) {
            throw new RuntimeException("internal use only");
        }
        List<ObjectInfo> removed = new ArrayList<ObjectInfo>();
        synchronized (lock) {
            for (List<ObjectInfo> l : localByIface.values()) {
                for (ObjectInfo oi : new ArrayList<ObjectInfo>(l)) {
                    // Compares by identity, so only objects registered for this exact module
                    // record are removed, not those of another load of the same key.
                    if (oi.moduleInfo == mi) {
                        l.remove(oi);
                        localObjects.remove(oi.objectId);
                        removed.add(oi);
                    }
                }
            }
        }
        for (ObjectInfo oi : removed) {
            oi.releaseAll();
            publish(oi, false);
        }
    }

    public static void setProxyHooks(List<java.lang.reflect.Constructor<ProxyHook>> hooks, Privilege privilege) {
        if (!privilege.isValidFor(ProxyServerImpl.class)) {
            throw new RuntimeException("internal use only");
        }
        // Replaces the whole list. createHooks reads the reference once per request, so a request
        // in progress keeps the list it started with.
        proxyHooks = new ArrayList<java.lang.reflect.Constructor<ProxyHook>>(hooks);
    }

    private static ProxyHook[] createHooks() throws Exception {
        List<java.lang.reflect.Constructor<ProxyHook>> l = proxyHooks;
        ProxyHook[] hooks = new ProxyHook[l.size()];
        for (int i = 0; i < hooks.length; i++) {
            // Each request gets fresh hook instances. A constructor failure propagates to handle,
            // where it becomes the request's error.
            hooks[i] = l.get(i).newInstance();
        }
        return hooks;
    }

    public static void registerCodec(String name, String implClassName, CodecSettings settings) {
        synchronized (lock) {
            // A later registration under the same name replaces the earlier one. codecsOf looks
            // codecs up when an ObjectInfo is built, so a codec must be registered before the
            // proxies that use it.
            codecs.put(name, new CodecData(implClassName, settings));
        }
    }

    /** Marks the proxies that the singleton registered as active (served here) or not. */
    public static void enableSingletonProxies(Singleton singleton, boolean enable) {
        synchronized (lock) {
            // Matches the singleton by identity. isSingletonActive reports the flag to peers.
            for (ObjectInfo oi : localObjects.values()) {
                if (oi.singletonOwner == singleton) {
                    oi.singletonActive = enable;
                }
            }
        }
    }

    /** Whether a public method of the registered object may be called by anyone (JMX). */
    public static boolean isMethodPublic(Class<?> iface, String key, Method method) {
        ObjectInfo oi = getLocalObjectInfo(iface, key);
        if (oi == null) {
            return false;
        }
        MethodInfo mi = oi.getMethodInfo(method);
        // False for an unknown object, an unknown method, or any level other than PUBLIC.
        return mi != null && mi.accessLevel == Access.PUBLIC;
    }

    public static NodeInfoProxy.ProxyInfo[] listProxies() {
        List<NodeInfoProxy.ProxyInfo> l = new ArrayList<NodeInfoProxy.ProxyInfo>();
        synchronized (lock) {
            for (ObjectInfo oi : localObjects.values()) {
                if (oi.isBootstrapProxy()) {
                    continue;
                }
                // Singleton takes precedence over managed. A managed proxy reports its current
                // number of per-caller instances, and any other proxy reports 1.
                int type = oi.singleton ? NodeInfoProxy.ProxyInfo.TYPE_SINGLETON
                        : oi.managed ? NodeInfoProxy.ProxyInfo.TYPE_MANAGED : NodeInfoProxy.ProxyInfo.TYPE_INSTANCE;
                l.add(new NodeInfoProxy.ProxyInfo(oi.getName(), oi.moduleInfo == null ? null : oi.moduleInfo.getModuleKey(),
                        type, oi.managed ? oi.managedInstances.size() : 1));
            }
        }
        return l.toArray(new NodeInfoProxy.ProxyInfo[l.size()]);
    }

    // ------------------------------------------------------------------------------------------
    // publishing to other JVMs
    // ------------------------------------------------------------------------------------------

    private static ObjectInfo[] localList(boolean includeAll) {
        synchronized (lock) {
            List<ObjectInfo> l = new ArrayList<ObjectInfo>();
            for (ObjectInfo oi : localObjects.values()) {
                // With includeAll false the bootstrap proxy is left out. The result is a snapshot
                // array taken under the lock.
                if (includeAll || !oi.isBootstrapProxy()) {
                    l.add(oi);
                }
            }
            return l.toArray(new ObjectInfo[l.size()]);
        }
    }

    /** Tells the grid channels (and clients through an event) of a new or removed proxy. */
    private static void publish(final ObjectInfo oi, final boolean registered) {
        // Only grid entities and agents publish. An object tied to a client registry is published
        // through that registry.
        if (!Node.isGridEntity() && !Startup.getBootstrap().isGridAgent()) {
            return;
        }
        final Registry registry = oi.clientRegistry != null ? oi.clientRegistry : Node.getRegistry();
        if (registry == null) {
            return;
        }
        final Privilege privilege = new Privilege() { };
        // Publishing runs on a new daemon thread, so register returns without waiting for remote
        // calls.
        Thread t = new Thread(Startup.getBootstrap().getSystemThreadGroup(), "ProxyPublish") {
            @Override
            public void run() {
                for (ProxyChannel pc : ProxyChannel.getGridChannels(registry)) {
                    if (pc.isLocal()) {
                        continue;
                    }
                    try {
                        ProxyServerProxy psp = ProxyClient.getProxy(registry, ProxyServerProxy.class, null, pc.getAddress());
                        if (psp != null) {
                            ProxyClientImpl.setPrivilege(psp, privilege);
                            // Each peer gets 3 seconds. A failing peer is skipped, and the loop
                            // goes on to the others.
                            ProxyClient.setTimeout(psp, 3000);
                            // A null registry key announces the object, and "-" announces its
                            // removal. pushObjectInfo on the receiving side reads it this way.
                            psp.pushObjectInfo(getLocalAddress(), registered ? null : "-", oi.key, oi);
                        }
                    } catch (Throwable ignore) {
                        // the channel may be going away; its peer asks again when it needs the info
                    }
                }
                try {
                    ProxyEvent event = new ProxyEvent(ProxyServerImpl.class);
                    // Type 1 announces a registration and type 2 a removal.
                    event.setType(registered ? 1 : 2);
                    event.setData(oi);
                    event.send();
                } catch (Throwable ignore) {
                }
            }
        };
        t.setDaemon(true);
        t.start();
    }

    /** Sends all proxies of this JVM to the proxy server at the address. */
    public static void bootstrapProxies(InetSocketAddress address, Privilege privilege) {
        if (!privilege.isValidFor(ProxyServerImpl.class)) {
            throw new RuntimeException("internal use only");
        }
        // Pushes to one address through the node registry.
        pushPublishedProxies(Node.getRegistry(), address);
    }

    /** Sends all proxies of this JVM to every JVM of the registry. */
    public static void bootstrapProxies() {
        Registry registry = Node.getRegistry();
        if (registry == null) {
            return;
        }
        // Pushes to each non-local JVM of the registry in turn, on the calling thread.
        for (JVM jvm : registry.listEntities()) {
            if (!jvm.isLocal()) {
                pushPublishedProxies(registry, jvm.getProxyServerAddress());
            }
        }
    }

    public static void pushPublishedProxies(Registry registry, InetSocketAddress address) {
        // Null and local addresses are skipped, since this JVM knows its own objects.
        if (address == null || isLocal(address)) {
            return;
        }
        try {
            ProxyServerProxy psp = ProxyClient.getProxy(registry, ProxyServerProxy.class, null, address);
            if (psp != null) {
                ProxyClientImpl.setPrivilege(psp, new Privilege() { });
                ProxyClient.setTimeout(psp, 5000);
                // Sends every local object except the bootstrap proxy, with a 5 second timeout. A
                // ProxyException is logged only at debug level.
                psp.pushObjectInfoList(getLocalAddress(), localList(false));
            }
        } catch (ProxyException pe) {
            if (logger.isDebugEnabled()) {
                logger.debug("failed to push proxies to " + address, pe);
            }
        }
    }

    // ------------------------------------------------------------------------------------------
    // lookups
    // ------------------------------------------------------------------------------------------

    public static ObjectInfo getLocalObjectInfo(long methodId) {
        synchronized (lock) {
            // The object id is the method id without its low 16 bits. For example, 327683 (5 << 16
            // | 3) finds object 5.
            return localObjects.get(methodId >>> 16);
        }
    }

    /** The local object of the interface with the key; a null key takes any. */
    public static ObjectInfo getLocalObjectInfo(Class<?> iface, String key) {
        synchronized (lock) {
            List<ObjectInfo> l = localByIface.get(iface.getName());
            if (l == null || l.isEmpty()) {
                return null;
            }
            if (key == null) {
                // A null key takes the object registered first under the interface.
                return l.get(0);
            }
            String k = KeySet.fromString(key).toString();
            for (ObjectInfo oi : l) {
                if (oi.key.equals(k)) {
                    return oi;
                }
            }
            return null;
        }
    }

    private static List<ObjectInfo> infos(ProxyChannel proxyChannel, String ifaceName) {
        synchronized (lock) {
            // A null or local channel reads the local registry and gets a copy, empty if nothing
            // is registered. A remote channel gets null when nothing was ever learned for the
            // interface, which callers treat differently from an empty list.
            if (proxyChannel == null || proxyChannel.isLocal()) {
                List<ObjectInfo> l = localByIface.get(ifaceName);
                return l == null ? new ArrayList<ObjectInfo>() : new ArrayList<ObjectInfo>(l);
            }
            Map<String, Map<String, ObjectInfo>> m = remoteObjects.get(proxyChannel);
            Map<String, ObjectInfo> k = m == null ? null : m.get(ifaceName);
            return k == null ? null : new ArrayList<ObjectInfo>(k.values());
        }
    }

    private static ObjectInfo[] match(List<ObjectInfo> l, KeyExpr expr) {
        List<ObjectInfo> out = new ArrayList<ObjectInfo>();
        for (ObjectInfo oi : l) {
            // A null expression, or an object without a key set, matches everything.
            if (expr == null || oi.keySet == null || expr.eval(oi.keySet)) {
                out.add(oi);
            }
        }
        return out.toArray(new ObjectInfo[out.size()]);
    }

    /** What is known of the interface's objects behind the channel (null channel: here); null if nothing is known. */
    public static ObjectInfo[] getObjectInfo(ProxyChannel proxyChannel, String ifaceName, KeyExpr expr) {
        List<ObjectInfo> l = infos(proxyChannel, ifaceName);
        // Null is passed through, so callers can tell whether anything is known for the channel.
        return l == null ? null : match(l, expr);
    }

    /** The object of the interface with exactly this key behind the channel, or null. */
    public static ObjectInfo getObjectInfo(ProxyChannel proxyChannel, String ifaceName, String key) {
        List<ObjectInfo> l = infos(proxyChannel, ifaceName);
        if (l != null) {
            for (ObjectInfo oi : l) {
                // Compares the key string as given, without the KeySet normalization that
                // getLocalObjectInfo applies.
                if (oi.key.equals(key)) {
                    return oi;
                }
            }
        }
        return null;
    }

    /** As getObjectInfo, but never null. */
    public static ObjectInfo[] getObjectInfoList(ProxyChannel proxyChannel, String ifaceName, KeyExpr expr) {
        ObjectInfo[] ois = getObjectInfo(proxyChannel, ifaceName, expr);
        return ois == null ? new ObjectInfo[0] : ois;
    }

    /** Stores (or with null removes) what a remote JVM serves under the interface and key. */
    public static void putRemoteObjectInfo(ProxyChannel proxyChannel, String ifaceName, String key, ObjectInfo oi) {
        // Local information lives in localObjects, so a null or local channel is ignored.
        if (proxyChannel == null || proxyChannel.isLocal()) {
            return;
        }
        synchronized (lock) {
            Map<String, Map<String, ObjectInfo>> m = remoteObjects.get(proxyChannel);
            if (m == null) {
                remoteObjects.put(proxyChannel, m = new HashMap<String, Map<String, ObjectInfo>>());
            }
            Map<String, ObjectInfo> k = m.get(ifaceName);
            if (k == null) {
                // A LinkedHashMap keeps the keys in the order the peer pushed them.
                m.put(ifaceName, k = new LinkedHashMap<String, ObjectInfo>());
            }
            if (oi == null) {
                k.remove(key);
            } else {
                k.put(key, oi);
            }
        }
    }

    /** Forgets what was learned through the channel (it closed). */
    public static void removeProxies(ProxyChannel proxyChannel) {
        synchronized (lock) {
            // Called when a channel goes away, so stale peer objects are no longer offered.
            remoteObjects.remove(proxyChannel);
        }
    }

    /** Asks the JVM at the address for its class descriptors again; null if it cannot be asked. */
    public static byte[][] resetClassDescriptors(Registry registry, InetSocketAddress address) {
        // Returns null for a local or null address, when no proxy is available, or on a
        // ProxyException.
        if (address == null || isLocal(address)) {
            return null;
        }
        try {
            ProxyServerProxy psp = ProxyClient.getProxy(registry, ProxyServerProxy.class, null, address);
            if (psp == null) {
                return null;
            }
            ProxyClientImpl.setPrivilege(psp, new Privilege() { });
            return psp.resetClassDescriptors();
        } catch (ProxyException pe) {
            return null;
        }
    }

    /** The JVMs of the registry that serve the interface, grouped by how well their keys match, best first. */
    public static class ListNodesForProxyResult {
        /**
         * channels holds the remote channels that scored above 0. perScoreList groups all matching
         * addresses, including this JVM's, by best score in descending order. This JVM has no
         * entry in channels.
         */
        public List<ProxyChannel> channels = new ArrayList<ProxyChannel>();
        public InetSocketAddress[][] perScoreList = new InetSocketAddress[0][];
    }

    public static ListNodesForProxyResult listNodesForProxy(Registry registry, InetAddress preferredHost, String ifaceName,
            KeyExpr expr, JVM[] jvmSet) {
        ListNodesForProxyResult result = new ListNodesForProxyResult();
        // the JVMs of the registry; without a given set also the grid channels of the registry and the
        // client channels whose peer published the interface (agents). A null channel stands for this JVM.
        Map<InetSocketAddress, ProxyChannel> candidates = new LinkedHashMap<InetSocketAddress, ProxyChannel>();
        // With no given set, all JVMs of the registry are candidates. This JVM maps to a null
        // channel, and a remote JVM is included only if a channel to it already exists.
        for (JVM jvm : jvmSet != null ? jvmSet : registry.listEntities()) {
            InetSocketAddress address = jvm.getProxyServerAddress();
            if (address == null) {
                continue;
            }
            if (jvm.isLocal() || isLocal(address)) {
                candidates.put(address, null);
            } else {
                ProxyChannel pc = ProxyChannel.getProxyChannel(registry, address);
                if (pc != null) {
                    candidates.put(address, pc);
                }
            }
        }
        if (jvmSet == null) {
            // The later loops add only addresses not yet present, so a registry JVM keeps its
            // earlier entry.
            for (ProxyChannel pc : ProxyChannel.getGridChannels(registry)) {
                if (pc.getAddress() != null && !candidates.containsKey(pc.getAddress())) {
                    candidates.put(pc.getAddress(), pc.isLocal() ? null : pc);
                }
            }
            // A client channel is a candidate only if its peer pushed information for the
            // interface.
            for (ProxyChannel pc : ProxyChannel.getClientChannels()) {
                if (infos(pc, ifaceName) != null && !candidates.containsKey(pc.getRemoteAddress())) {
                    candidates.put(pc.getRemoteAddress(), pc);
                }
            }
        }
        // Orders scores from high to low, so the best group comes first.
        TreeMap<Integer, List<InetSocketAddress>> byScore = new TreeMap<Integer, List<InetSocketAddress>>(
                new Comparator<Integer>() {
                    public int compare(Integer a, Integer b) {
                        return b.compareTo(a);
                    }
                });
        for (Map.Entry<InetSocketAddress, ProxyChannel> candidate : candidates.entrySet()) {
            InetSocketAddress address = candidate.getKey();
            // With a preferred host, only candidates on that host remain.
            if (preferredHost != null && !preferredHost.equals(address.getAddress())) {
                continue;
            }
            ProxyChannel pc = candidate.getValue();
            // Only grid channels are refreshed. Client channel information comes solely from the
            // peer's pushes.
            if (pc != null && !pc.isClientChannel()) {
                // asks the peer unless an object matching the expression is known already
                ProxyClient.refreshObjectInfo(registry, ifaceName, expr, pc);
            }
            List<ObjectInfo> l = infos(pc, ifaceName);
            if (l == null || l.isEmpty()) {
                continue;
            }
            // The best score among non-stub objects decides the group. With no expression each
            // object scores 1. For example, scores 0, 2 and 3 give 3, and all zeros drop the
            // candidate.
            int best = 0;
            for (ObjectInfo oi : l) {
                if (oi.isStub()) {
                    continue;
                }
                int score = expr == null ? 1 : expr.evalScore(oi.keySet);
                best = Math.max(best, score);
            }
            if (best > 0) {
                if (pc != null) {
                    result.channels.add(pc);
                }
                List<InetSocketAddress> al = byScore.get(best);
                if (al == null) {
                    byScore.put(best, al = new ArrayList<InetSocketAddress>());
                }
                al.add(address);
            }
        }
        // For example, A and C with best score 3 and B with 1 give [[A, C], [B]].
        result.perScoreList = new InetSocketAddress[byScore.size()][];
        int i = 0;
        for (List<InetSocketAddress> al : byScore.values()) {
            result.perScoreList[i++] = al.toArray(new InetSocketAddress[al.size()]);
        }
        return result;
    }

    // ------------------------------------------------------------------------------------------
    // packets
    // ------------------------------------------------------------------------------------------

    /**
     * Handles a packet that the channel did not handle on its read thread: reads what is left of it,
     * then routes it, hands it to the waiting caller (response), to the event dispatcher, or runs the
     * request on a pooled thread.
     */
    static void processPacket(ObjectInfo objectInfo, byte packetType, int length, long methodId, long requestNo,
            final ProxyChannel proxyChannel, SelectionKey key, byte[] routeData, int routeBytesRead, byte[] data,
            int bytesRead, boolean applicationRequest) throws IOException {
        // A selection key means the packet came from a remote channel, and the rest of its bytes
        // may still be unread.
        boolean remote = key != null;
        // When route or body bytes remain, or for a type 0 packet, the read thread stopped
        // selecting on the channel. The finally block turns selecting back on even if reading
        // throws.
        boolean selectDisabled = remote && ((length > 0 && bytesRead < length)
                || (routeData != null && routeBytesRead < routeData.length) || packetType == 0);
        try {
            if (remote) {
                if (routeData != null && routeBytesRead < routeData.length) {
                    proxyChannel.readData(routeData, routeBytesRead, routeData.length, true);
                }
                if (length > 0) {
                    // If the read thread read no body at all, the buffer is allocated here and
                    // filled from offset 0.
                    if (data == null) {
                        data = new byte[length];
                        bytesRead = 0;
                    }
                    if (bytesRead < length) {
                        proxyChannel.readData(data, bytesRead, length, true);
                    }
                } else if (data == null && length == 0) {
                    data = new byte[0];
                }
            }
        } finally {
            if (selectDisabled) {
                proxyChannel.enableSelect(true);
            }
        }
        final byte[] packetData = data;
        final byte type = packetType;
        final long mid = methodId;
        final long rno = requestNo;
        // Route data takes precedence: the packet is forwarded, not processed here.
        if (routeData != null) {
            final byte[] route = routeData;
            offSelector("ProxyRoute", new Runnable() {
                public void run() {
                    proxyChannel.routePacket(packetData, type, mid, rno, route);
                }
            });
            return;
        }
        // Type 0 carries class descriptor bytes for the channel's reader.
        if (packetType == 0) {
            proxyChannel.addDescriptorBytes(methodId, data);
            return;
        }
        if (ProxyPacket.isEvent(packetType)) {
            // Events are handed to the dispatcher on the current thread.
            ProxyEventDispatcher.incomingEvent(data);
            return;
        }
        if (ProxyPacket.isResponse(packetType)) {
            // A response wakes the caller waiting on that method and request number, off the read
            // thread.
            offSelector("ProxyResponse", new Runnable() {
                public void run() {
                    proxyChannel.wakeup(mid, rno, packetData, null);
                }
            });
            return;
        }
        if (ProxyPacket.isRequest(packetType)) {
            final boolean respond = ProxyPacket.isResponseRequest(packetType);
            // If the read thread did not resolve the object, it is looked up by the method id's
            // upper bits.
            if (objectInfo == null) {
                objectInfo = getLocalObjectInfo(methodId);
            }
            if (objectInfo == null) {
                // An unknown object is reported only if the caller expects a response. A one-way
                // request is dropped.
                if (respond) {
                    sendException(proxyChannel, methodId, requestNo, null, null,
                            new ProxyNotRegisteredException("no proxy registered for method id " + methodId));
                }
                return;
            }
            ProxyRequestThreadPool pool = null;
            // Requests to application proxies run on their module's pool. If the module has no
            // pool, because it was never created or was already cleared while stopping, the caller
            // gets a busy exception.
            if (applicationRequest || objectInfo.isApplicationProxy()) {
                ModuleInfoImpl mi = objectInfo.getModuleInfo();
                pool = mi == null ? null : mi.getThreadPool();
                if (pool == null && mi != null) {
                    if (respond) {
                        sendException(proxyChannel, methodId, requestNo, null, null, new ProxyServerBusyException());
                    }
                    return;
                }
            }
            // Objects without a module fall through to the shared system pool.
            if (pool == null) {
                initSystemThreadPool();
                pool = systemThreadPool;
            }
            final ObjectInfo oi = objectInfo;
            final byte[] requestData = data;
            final ProxyRequestThreadPool usedPool = pool;
            final boolean nonAdmin = oi.isApplicationProxy() && !oi.isAdminProxy();
            // The non-admin counter goes up before queuing and down in finally on the pool thread,
            // so each start has a matching end once the task runs.
            if (nonAdmin) {
                pool.startNonAdminRequest();
            }
            pool.execute(oi.getShortName(), new Runnable() {
                public void run() {
                    try {
                        // The pool's threads are ProxyRequestThreads, which set their thread local
                        // in runThread, so getCurrent finds the running thread here.
                        ProxyRequestThread.getCurrent().handle(oi, mid, rno, proxyChannel, requestData, respond);
                    } finally {
                        if (nonAdmin) {
                            usedPool.endNonAdminRequest();
                        }
                    }
                }
            });
        }
    }

    /** Runs the task on a pooled thread when called on the channels' read thread, which must not write. */
    private static void offSelector(String name, Runnable task) {
        // The channels' read thread must not write, so from that thread the task goes to the
        // system pool. Any other thread runs it inline.
        if (ProxyChannel.isSelectorLoopThread()) {
            initSystemThreadPool();
            systemThreadPool.execute(name, task);
        } else {
            task.run();
        }
    }

    // Exceptions are sent the same way as responses, off the read thread.
    private static void sendException(final ProxyChannel proxyChannel, final long methodId, final long requestNo,
            final ObjectInfo oi, final MethodInfo mi, final ProxyException pe) {
        offSelector("ProxyResponse", new Runnable() {
            public void run() {
                sendExceptionNow(proxyChannel, methodId, requestNo, oi, mi, pe);
            }
        });
    }

    private static void sendExceptionNow(ProxyChannel proxyChannel, long methodId, long requestNo, ObjectInfo oi,
            MethodInfo mi, ProxyException pe) {
        // Uses the object's client registry when it has one, otherwise the node registry.
        ProxyResponse pr = new ProxyResponse(oi == null || oi.clientRegistry == null ? Node.getRegistry() : oi.clientRegistry,
                proxyChannel, methodId, requestNo);
        pr.setObjectMethodInfo(oi, mi);
        pr.setException();
        pr.returnValue = pe;
        pr.send();
    }

    // ------------------------------------------------------------------------------------------
    // object and method info
    // ------------------------------------------------------------------------------------------

    /** Per module data of the proxy layer: the class loader of the module's objects and its session id provider. */
    public static class ModuleData {
        /**
         * Set by ObjectInfo.setModule: the module's class loader for application proxies, or the
         * interface's loader for system proxies. handle and getTarget resolve classes through it.
         */
        ClassLoader classLoader;
        private SessionIdProvider sessionIdProvider;

        public ModuleData() {
        }

        ModuleData(ClassLoader classLoader) {
            this.classLoader = classLoader;
        }

        public SessionIdProvider getSessionIdProvider() {
            return sessionIdProvider;
        }

        public void setSessionIdProvider(SessionIdProvider sessionIdProvider) {
            this.sessionIdProvider = sessionIdProvider;
        }
    }

    /** One method of a proxy interface, as both sides know it. */
    public static class MethodInfo implements ProxySerializable {
        /**
         * Both sides index methods by this data. decoratedName uses simple type names, e.g.
         * "put(String,int[])", and parameterTypeNames holds the full names, e.g.
         * ["java.lang.String", "[I"].
         */
        String decoratedName;
        String name;
        String[] parameterTypeNames;
        String returnTypeName;
        int accessLevel;
        boolean requiresSession;
        CodecData[] codecs;
        /**
         * The transient fields are resolved locally, lazily on the receiving side, because Method
         * and Class do not travel.
         */
        transient Method method;
        transient Class<?>[] parameterTypes;
        transient Class<?> returnType;
        transient ObjectInfo owner;

        MethodInfo() {
        }

        MethodInfo(ObjectInfo owner, Method m, int accessLevel) {
            this.owner = owner;
            this.method = m;
            this.name = m.getName();
            this.parameterTypes = m.getParameterTypes();
            this.returnType = m.getReturnType();
            this.parameterTypeNames = new String[parameterTypes.length];
            StringBuilder sb = new StringBuilder(name).append('(');
            for (int i = 0; i < parameterTypes.length; i++) {
                parameterTypeNames[i] = parameterTypes[i].getName();
                sb.append(i == 0 ? "" : ",").append(parameterTypes[i].getSimpleName());
            }
            this.decoratedName = sb.append(')').toString();
            this.returnTypeName = returnType.getName();
            this.accessLevel = accessLevel;
            // Only the SESSION level requires a session.
            this.requiresSession = accessLevel == Access.SESSION;
        }

        public String getDecoratedMethodName() {
            return decoratedName;
        }

        /** The method of the interface as loaded here; null if the interface is not known here. */
        public Method getMethod() {
            // Resolves the method lazily by name and full parameter type names through the owner's
            // interface. It returns null if the interface cannot be loaded.
            if (method == null && owner != null) {
                Class<?> iface = owner.getInterface(null);
                if (iface != null) {
                    for (Method m : iface.getMethods()) {
                        if (m.getName().equals(name) && Arrays.equals(names(m.getParameterTypes()), parameterTypeNames)) {
                            method = m;
                            break;
                        }
                    }
                }
            }
            return method;
        }

        /**
         * Uses Class.getName, so the names match parameterTypeNames, e.g. "[I" for int[].
         */
        private static String[] names(Class<?>[] cs) {
            String[] s = new String[cs.length];
            for (int i = 0; i < cs.length; i++) {
                s[i] = cs[i].getName();
            }
            return s;
        }

        /** The parameter types, resolved through the class loader (null: the one the method was made with). */
        public Class<?>[] getParameterTypes(ClassLoader cl) {
            // With a null loader the cached or method types are used. With a loader, the method's
            // own types are used only when its declaring class comes from that loader. Otherwise
            // each name is resolved through it, and that result is not cached.
            if (parameterTypes == null || cl != null) {
                Method m = getMethod();
                if (m != null && (cl == null || m.getDeclaringClass().getClassLoader() == cl)) {
                    return parameterTypes = m.getParameterTypes();
                }
                Class<?>[] pts = new Class<?>[parameterTypeNames.length];
                for (int i = 0; i < pts.length; i++) {
                    pts[i] = resolve(parameterTypeNames[i], cl);
                }
                return pts;
            }
            return parameterTypes;
        }

        public Class<?> getReturnType(ClassLoader cl) {
            // Follows the same rules as getParameterTypes, for the single return type.
            if (returnType == null || cl != null) {
                Method m = getMethod();
                if (m != null && (cl == null || m.getDeclaringClass().getClassLoader() == cl)) {
                    return returnType = m.getReturnType();
                }
                return resolve(returnTypeName, cl);
            }
            return returnType;
        }

        /**
         * Primitive names are matched first, because Class.forName cannot load "int" or "void". A
         * missing class throws a RuntimeException.
         */
        private static Class<?> resolve(String name, ClassLoader cl) {
            Class<?> c = primitive(name);
            if (c != null) {
                return c;
            }
            try {
                return Class.forName(name, false, cl != null ? cl : ProxyServerImpl.class.getClassLoader());
            } catch (ClassNotFoundException e) {
                throw new RuntimeException("class " + name + " of a proxy method is not available", e);
            }
        }

        private static Class<?> primitive(String name) {
            Class<?>[] ps = { void.class, boolean.class, byte.class, char.class, short.class, int.class, long.class,
                    float.class, double.class };
            for (Class<?> p : ps) {
                if (p.getName().equals(name)) {
                    return p;
                }
            }
            return null;
        }

        public boolean requiresSession() {
            return requiresSession;
        }

        boolean sameAs(MethodInfo o) {
            // Compares the full type names too, because the simple names in decoratedName can
            // coincide, e.g. a.Foo and b.Foo.
            return decoratedName.equals(o.decoratedName) && Arrays.equals(parameterTypeNames, o.parameterTypeNames);
        }

        /**
         * readFrom must read the fields in this order. owner and the resolved types are not sent.
         */
        public void writeTo(ProxyObjectWriter out) throws IOException {
            out.writeString(decoratedName);
            out.writeString(name);
            out.writeObject(parameterTypeNames, String[].class);
            out.writeString(returnTypeName);
            out.writeInt(accessLevel);
            out.writeBoolean(requiresSession);
            out.writeObject(codecs, CodecData[].class);
        }

        public void readFrom(ProxyObjectReader in) throws IOException {
            decoratedName = in.readString();
            name = in.readString();
            parameterTypeNames = in.readObject(String[].class);
            returnTypeName = in.readString();
            accessLevel = in.readInt();
            requiresSession = in.readBoolean();
            codecs = in.readObject(CodecData[].class);
        }
    }

    /** A registered object: its interface, keys, methods and what kind of proxy it is. */
    public static class ObjectInfo implements ProxySerializable {
        /**
         * -1 means unregistered, and register then assigns the next id. 0 is the bootstrap proxy.
         */
        long objectId = -1;
        String interfaceName;
        String key = "";
        KeySet keySet;
        MethodInfo[] methods;
        boolean stub;
        boolean managed;
        boolean singleton;
        boolean admin;
        boolean agent;
        boolean requiresSession;
        String configuredApplicationName;
        String configuredModuleName;
        // known only where the object is registered
        transient Class<?> iface;
        transient Object instance;
        transient ModuleInfoImpl moduleInfo;
        transient ModuleData data;
        public transient ClientRegistry clientRegistry;
        transient String implClassName;
        transient ManagedProxyFactory<?> factory;
        transient final Map<UUID, Object> managedInstances = new HashMap<UUID, Object>();
        transient Singleton singletonOwner;
        transient volatile boolean singletonActive;

        ObjectInfo() {
        }

        /** A stub (keys null): the interface's methods, with no object behind them. */
        public ObjectInfo(Class<?> iface, KeySet keys) {
            // With null keys the info is a stub: it describes the interface's methods, and
            // listNodesForProxy does not score it.
            this(iface, keys, null);
            this.stub = keys == null && instance == null;
        }

        public ObjectInfo(Class<?> iface, KeySet keys, Object instance) {
            this.iface = iface;
            this.interfaceName = iface.getName();
            this.keySet = keys;
            this.key = keys == null ? "" : keys.toString();
            this.instance = instance;
            // Admin and agent come from annotations on the interface itself.
            this.admin = iface.isAnnotationPresent(AdminProxy.class);
            this.agent = iface.isAnnotationPresent(AgentProxy.class);
            if (isBootstrapProxy()) {
                this.objectId = 0;
            }
            List<Method> ms = new ArrayList<Method>(Arrays.asList(iface.getMethods()));
            List<MethodInfo> mis = new ArrayList<MethodInfo>();
            for (Method m : ms) {
                // Methods declared by Object are skipped, so they get no method index.
                if (m.getDeclaringClass() == Object.class) {
                    continue;
                }
                MethodInfo mi = new MethodInfo(this, m, accessLevel(iface, m));
                mi.codecs = codecsOf(iface, m);
                // The object requires a session when any one of its methods does.
                requiresSession |= mi.requiresSession;
                mis.add(mi);
            }
            // Sorts by decorated name, then by full parameter names, so each side that has the
            // interface computes the same indices for method ids. For example, a(String), a(int)
            // and b() sort in that order, because 'S' sorts before 'i'.
            mis.sort(new Comparator<MethodInfo>() {
                public int compare(MethodInfo a, MethodInfo b) {
                    int c = a.decoratedName.compareTo(b.decoratedName);
                    return c != 0 ? c : Arrays.toString(a.parameterTypeNames).compareTo(Arrays.toString(b.parameterTypeNames));
                }
            });
            this.methods = mis.toArray(new MethodInfo[mis.size()]);
            // The module comes from the constructing thread. A Singleton found on the thread marks
            // the object as belonging to it.
            setModule(ModuleInfoImpl.getCurrent());
            Singleton s = Singleton.get();
            if (s != null) {
                singleton = true;
                singletonOwner = s;
            }
        }

        void setModule(ModuleInfoImpl mi) {
            this.moduleInfo = mi;
            // Any module other than the grid system module makes an application proxy: its names
            // are recorded, and its ModuleData is created on demand, shared through the module,
            // and given the module's current class loader.
            if (mi != null && !NodeImpl.GRID_SYSTEM_MODULE_KEY.equals(mi.getModuleKey())) {
                configuredApplicationName = mi.getModuleKey().getApplicationName();
                configuredModuleName = mi.getModuleKey().getModuleName();
                ModuleData md = mi.getModuleData();
                if (md == null) {
                    mi.setModuleData(md = new ModuleData());
                }
                md.classLoader = mi.getClassLoader();
                data = md;
            } else {
                // A system object has moduleInfo and the names set to null. Its class loader is
                // the interface's, or null if the interface is unknown.
                moduleInfo = null;
                configuredApplicationName = null;
                configuredModuleName = null;
                data = new ModuleData(iface == null ? null : iface.getClassLoader());
            }
        }

        private static int accessLevel(Class<?> iface, Method m) {
            // Method annotations win over interface annotations, and without either the level is
            // PUBLIC. For example, a @Public method on a @Private interface is PUBLIC.
            int level = levelOf(m.getAnnotation(Public.class) != null, m.getAnnotation(Restricted.class) != null,
                    m.getAnnotation(Private.class) != null, m.getAnnotation(Session.class) != null);
            if (level == Access.UNDEFINED) {
                level = levelOf(iface.isAnnotationPresent(Public.class), iface.isAnnotationPresent(Restricted.class),
                        iface.isAnnotationPresent(Private.class), iface.isAnnotationPresent(Session.class));
            }
            return level == Access.UNDEFINED ? Access.PUBLIC : level;
        }

        private static int levelOf(boolean pub, boolean restricted, boolean priv, boolean session) {
            // Within one element SESSION outranks PRIVATE, which outranks RESTRICTED, which
            // outranks PUBLIC.
            return session ? Access.SESSION : priv ? Access.PRIVATE : restricted ? Access.RESTRICTED
                    : pub ? Access.PUBLIC : Access.UNDEFINED;
        }

        private static CodecData[] codecsOf(Class<?> iface, Method m) {
            // A method's Codecs annotation replaces the interface's completely.
            Codecs c = m.getAnnotation(Codecs.class);
            if (c == null) {
                c = iface.getAnnotation(Codecs.class);
            }
            if (c == null) {
                return null;
            }
            List<CodecData> l = new ArrayList<CodecData>();
            synchronized (lock) {
                for (String name : c.value()) {
                    CodecData cd = codecs.get(name);
                    // An unregistered name is logged, and a null stays at its position in the
                    // array.
                    if (cd == null) {
                        logger.warn("codec " + name + " of " + iface.getName() + "." + m.getName() + " is not registered");
                    }
                    l.add(cd);
                }
            }
            return l.toArray(new CodecData[l.size()]);
        }

        /** The interface as loaded here (through the class loader if not known), or null. */
        Class<?> getInterface(ClassLoader cl) {
            // Caches the interface once loaded, so the loader argument counts only on the first
            // successful call. A class that is not found returns null and is not cached.
            if (iface == null) {
                try {
                    iface = Class.forName(interfaceName, false, cl != null ? cl : ProxyServerImpl.class.getClassLoader());
                } catch (ClassNotFoundException e) {
                    return null;
                }
            }
            return iface;
        }

        public String getInterfaceName() {
            return interfaceName;
        }

        public String getKey() {
            return key;
        }

        public KeySet getKeySet() {
            return keySet;
        }

        public String getName() {
            // For example, interface a.b.Foo with key k gives "a.b.Foo[k]", and getShortName gives
            // "Foo[k]". An empty key adds no brackets.
            return interfaceName + (key.length() == 0 ? "" : "[" + key + "]");
        }

        public String getShortName() {
            String s = interfaceName.substring(interfaceName.lastIndexOf('.') + 1);
            return s + (key.length() == 0 ? "" : "[" + key + "]");
        }

        public MethodInfo getMethodInfo(long methodId) {
            // The low 16 bits index the sorted method table. An index past the end gives null,
            // which handle reports as an unknown method.
            int ix = (int) (methodId & 0xffff);
            return ix < methods.length ? methods[ix] : null;
        }

        public MethodInfo getMethodInfo(Method m) {
            String[] pts = MethodInfo.names(m.getParameterTypes());
            for (MethodInfo mi : methods) {
                if (mi.name.equals(m.getName()) && Arrays.equals(mi.parameterTypeNames, pts)) {
                    // Caches the Method only when it comes from this object's own interface class.
                    if (mi.method == null && iface == m.getDeclaringClass()) {
                        mi.method = m;
                    }
                    return mi;
                }
            }
            return null;
        }

        public long getMethodId(MethodInfo mi) {
            for (int i = 0; i < methods.length; i++) {
                if (methods[i] == mi || methods[i].sameAs(mi)) {
                    // For example, object id 5 with the method at index 3 gives (5 << 16) | 3 =
                    // 327683. The result is -1 when no method matches.
                    return (objectId << 16) | i;
                }
            }
            return -1;
        }

        public MethodInfo getMatchingMethodInfo(MethodInfo mi) {
            for (MethodInfo m : methods) {
                if (m.sameAs(mi)) {
                    return m;
                }
            }
            return null;
        }

        public CodecChain getCodecChain(ClassLoader cl, MethodInfo mi) {
            // Without codecs there is no chain, and the request is not encoded.
            if (mi == null || mi.codecs == null || mi.codecs.length == 0) {
                return null;
            }
            return new CodecChain(interfaceName + "." + mi.decoratedName, cl, mi.codecs);
        }

        public String getConfiguredApplicationName() {
            return configuredApplicationName;
        }

        public String getConfiguredModuleName() {
            return configuredModuleName;
        }

        public ModuleInfoImpl getModuleInfo() {
            return moduleInfo;
        }

        public boolean isAdminProxy() {
            return admin;
        }

        public boolean isAgentProxy() {
            return agent;
        }

        public boolean isApplicationProxy() {
            // True exactly when setModule saw a non-system module, or when the names came from a
            // peer.
            return configuredApplicationName != null;
        }

        public boolean isBootstrapProxy() {
            return ProxyServerProxy.class.getName().equals(interfaceName);
        }

        public boolean isManaged() {
            return managed;
        }

        public boolean isSingleton() {
            return singleton;
        }

        public boolean isStub() {
            return stub;
        }

        public boolean requiresSession() {
            return requiresSession;
        }

        /** Private objects are reachable only from their own application (or from system code). */
        public boolean isAccessibleFrom(ModuleInfo mi) {
            // System objects, and callers outside any module, pass. Otherwise the application
            // names must be equal: an object of appA is reachable from appA/worker but not from
            // appB/ui.
            if (configuredApplicationName == null || mi == null) {
                return true;
            }
            return configuredApplicationName.equals(mi.getModuleKey().getApplicationName());
        }

        /** The object that serves the call: the registered one, or the managed instance of the caller's proxy. */
        Object getTarget(UUID uuid) throws Exception {
            // A non-managed object returns the registered instance. A managed one keeps one
            // instance per caller UUID, created on first use under the map lock. A null UUID is a
            // valid key and shares one instance.
            if (!managed) {
                return instance;
            }
            synchronized (managedInstances) {
                Object o = managedInstances.get(uuid);
                if (o == null) {
                    if (factory != null) {
                        o = factory.getInstance(uuid == null ? null : uuid.toString());
                    } else {
                        ClassLoader cl = data != null && data.classLoader != null ? data.classLoader
                                : ProxyServerImpl.class.getClassLoader();
                        o = Class.forName(implClassName, true, cl).getDeclaredConstructor().newInstance();
                    }
                    managedInstances.put(uuid, o);
                }
                return o;
            }
        }

        void release(UUID uuid) {
            Object o;
            synchronized (managedInstances) {
                // Removes the instance under the lock, and calls ManagedProxy.release outside it.
                o = managedInstances.remove(uuid);
            }
            if (o instanceof ManagedProxy) {
                ((ManagedProxy) o).release();
            }
        }

        void releaseAll() {
            List<UUID> ids;
            synchronized (managedInstances) {
                // Releases from a snapshot of the ids, so release can change the map safely.
                ids = new ArrayList<UUID>(managedInstances.keySet());
            }
            for (UUID id : ids) {
                release(id);
            }
        }

        @Override
        public String toString() {
            return getName();
        }

        public void writeTo(ProxyObjectWriter out) throws IOException {
            // The key set is not sent. readFrom rebuilds it from key and points the methods back
            // at this object.
            out.writeLong(objectId);
            out.writeString(interfaceName);
            out.writeString(key);
            out.writeObject(methods, MethodInfo[].class);
            out.writeBoolean(stub);
            out.writeBoolean(managed);
            out.writeBoolean(singleton);
            out.writeBoolean(admin);
            out.writeBoolean(agent);
            out.writeBoolean(requiresSession);
            out.writeString(configuredApplicationName);
            out.writeString(configuredModuleName);
        }

        public void readFrom(ProxyObjectReader in) throws IOException {
            objectId = in.readLong();
            interfaceName = in.readString();
            key = in.readString();
            keySet = KeySet.fromString(key);
            methods = in.readObject(MethodInfo[].class);
            for (MethodInfo mi : methods) {
                mi.owner = this;
            }
            stub = in.readBoolean();
            managed = in.readBoolean();
            singleton = in.readBoolean();
            admin = in.readBoolean();
            agent = in.readBoolean();
            requiresSession = in.readBoolean();
            configuredApplicationName = in.readString();
            configuredModuleName = in.readString();
        }
    }

    // ------------------------------------------------------------------------------------------
    // request threads
    // ------------------------------------------------------------------------------------------

    /** A pooled thread that runs proxy requests; while it runs one, the request's data is known to the callee. */
    public static class ProxyRequestThread extends PooledThread {
        /**
         * Set for the thread's whole run, so code on a pool thread can find the request it is
         * serving.
         */
        private static final ThreadLocal<ProxyRequestThread> current = new ThreadLocal<ProxyRequestThread>();

        ProxyChannel proxyChannel;
        /**
         * The per-request fields are set by handle and cleared in its finally, so they are valid
         * only while a request runs.
         */
        private ObjectInfo oi;
        private MethodInfo mi;
        private ProxyRequest request;
        private ProxyContext context;
        private ProxyResponse response;
        private boolean deferred;
        private int requestByteSize;
        private final boolean applicationGroup;

        public ProxyRequestThread(ThreadGroup threadGroup, boolean applicationGroup) {
            super(threadGroup, "ProxyRequest");
            this.applicationGroup = applicationGroup;
        }

        /** The request thread the caller runs on, or null. */
        public static ProxyRequestThread getCurrent() {
            return current.get();
        }

        /** The module whose proxy the request calls, or null for a system proxy. */
        public ModuleInfoImpl getModuleInfo() {
            // Reads the field once. It is null between requests and for system proxies.
            ObjectInfo o = oi;
            return o == null ? null : o.moduleInfo;
        }

        /** The context of the request the caller runs for, or null. */
        static ProxyContext getContext() {
            ProxyRequestThread t = current.get();
            return t == null ? null : t.context;
        }

        @Override
        public void runThread() {
            // Removed again in finally, so the pooled thread does not stay reachable through the
            // thread local after it ends.
            current.set(this);
            try {
                super.runThread();
            } finally {
                current.remove();
            }
        }

        @Override
        protected void die() {
            super.die();
        }

        Map<String, byte[]> getAttachments() {
            // Creates the map on first use. It is valid only while a request is being handled.
            if (request.attachments == null) {
                request.attachments = new HashMap<String, byte[]>();
            }
            return request.attachments;
        }

        String getCallerId() {
            return request.sourceIdent;
        }

        String getKey() {
            return oi.getKey();
        }

        Method getMethod() {
            return mi.getMethod();
        }

        /** The principal of the caller's valid session, else the one of its channel (a trusted peer). */
        GridPrincipal getPrincipal() {
            // A session that validates supplies the principal, otherwise the channel's principal
            // is used. A request without a session id also falls back to the channel.
            SessionId sid = request == null ? null : request.sessionId;
            GridPrincipal principal = sid != null && SessionController.validate(sid) ? SessionController.getPrincipal(sid) : null;
            return principal != null ? principal : proxyChannel.getPrincipal();
        }

        InetSocketAddress getRemoteAddress() {
            // An address carried in the request takes precedence over the channel's. A local
            // channel reports this JVM's address.
            if (request.sourceAddress != null) {
                return request.sourceAddress;
            }
            return proxyChannel.isLocal() ? getLocalAddress() : proxyChannel.getRemoteAddress();
        }

        String getRemoteIdent() {
            return request.sourceIdent != null ? request.sourceIdent : proxyChannel.getRemoteIdent();
        }

        int getRequestByteSize() {
            return requestByteSize;
        }

        SessionId getSessionId() {
            return request.sessionId;
        }

        boolean isClientChannel() {
            return proxyChannel.isClientChannel();
        }

        boolean isTrusted() {
            // Trusted if either the channel or the request is trusted.
            return proxyChannel.isTrusted() || request.isTrusted();
        }

        /** Takes the response away from the request: the callee sends it later. Null if there is none to take. */
        ProxyResponse deferResponse() {
            // Only the first call takes the response, and later calls get null. A one-way request
            // has none. After deferring, handle does not send, so the callee must.
            if (deferred || response == null) {
                return null;
            }
            deferred = true;
            return response;
        }

        void handle(ObjectInfo oi, long methodId, long requestNo, ProxyChannel proxyChannel, byte[] data, boolean respond) {
            this.oi = oi;
            this.proxyChannel = proxyChannel;
            this.requestByteSize = data == null ? 0 : data.length;
            this.deferred = false;
            // A client registry on the object takes precedence over the node registry.
            Registry registry = oi.clientRegistry != null ? oi.clientRegistry : Node.getRegistry();
            MethodInfo mi = oi.getMethodInfo(methodId);
            this.mi = mi;
            ProxyResponse pr = respond ? new ProxyResponse(registry, proxyChannel, methodId, requestNo) : null;
            this.response = pr;
            if (pr != null) {
                pr.setObjectMethodInfo(oi, mi);
            }
            // Classes of the request are resolved through the object's ModuleData loader, or
            // through this class's loader when it has none.
            ClassLoader cl = oi.data != null && oi.data.classLoader != null ? oi.data.classLoader
                    : ProxyServerImpl.class.getClassLoader();
            Object returnValue = null;
            ProxyException error = null;
            context = null;
            ProxyHook[] hooks = new ProxyHook[0];
            try {
                // The bootstrap proxy runs without hooks.
                if (!oi.isBootstrapProxy()) {
                    hooks = createHooks();
                }
                // An index past the table, or a method that cannot be resolved here, fails with
                // ProxyUnknownMethodException, which goes back to the caller.
                if (mi == null || mi.getMethod() == null) {
                    throw new ProxyUnknownMethodException("method id " + methodId + " is unknown to proxy " + oi.getName());
                }
                // the codecs read the caller from the context, while the request is decoded and the response encoded
                context = new ProxyContext(this);
                request = new ProxyRequest(registry);
                request.deserializeFromBytes(oi, mi, data, cl, oi.getCodecChain(cl, mi),
                        proxyChannel.isLocal() ? getLocalAddress() : proxyChannel.getRemoteAddress());
                // A non-managed object registered without an instance, or a factory returning
                // null, fails as not registered.
                Object target = oi.getTarget(request.uuid);
                if (target == null) {
                    throw new ProxyNotRegisteredException(oi.getName());
                }
                // The object's loader becomes the context class loader before the hooks and the
                // method run.
                Thread.currentThread().setContextClassLoader(cl);
                for (ProxyHook h : hooks) {
                    h.preInvoke(context);
                }
                try {
                    returnValue = mi.getMethod().invoke(target, request.args);
                    for (ProxyHook h : hooks) {
                        h.invokeSuccess(context);
                    }
                } catch (InvocationTargetException ite) {
                    // A failure of the called method is passed to the hooks as the underlying
                    // cause. A ProxyException goes back unchanged, and anything else is wrapped
                    // and marked causedByInvoke, so the caller can tell it apart from a transport
                    // failure.
                    Throwable t = ite.getCause();
                    for (ProxyHook h : hooks) {
                        h.invokeFailure(context, t);
                    }
                    NodeImpl.checkOOM(t);
                    if (t instanceof ProxyException) {
                        error = (ProxyException) t;
                    } else {
                        error = new ProxyException(t);
                        error.causedByInvoke = true;
                    }
                }
            } catch (ProxyException pe) {
                if (logger.isDebugEnabled()) {
                    logger.debug("proxy request " + oi.getName() + (mi == null ? "" : "." + mi.getDecoratedMethodName())
                            + " failed", pe);
                }
                error = pe;
            } catch (Throwable t) {
                NodeImpl.checkOOM(t);
                logger.error("proxy request " + oi.getName() + (mi == null ? "" : "." + mi.getDecoratedMethodName())
                        + " failed", t);
                error = new ProxyException("proxy request failed: " + t, t);
            } finally {
                // A response is sent on every path unless the callee deferred it or the request is
                // one-way.
                if (pr != null && !deferred) {
                    if (error != null) {
                        pr.setException();
                        pr.returnValue = error;
                    } else {
                        pr.returnValue = returnValue;
                    }
                    pr.send();
                }
                // Invalidating the context returns the registered callbacks. Each one gets the
                // request's byte size with 0 for the response, and a failing callback does not
                // stop the others.
                List<ProxyContext.PostRequestCallback> callbacks = context == null ? null : context.invalidate();
                context = null;
                if (callbacks != null) {
                    for (ProxyContext.PostRequestCallback c : callbacks) {
                        try {
                            c.requestDone(new ProxyContext.RequestData(requestByteSize, 0));
                        } catch (Throwable t) {
                            logger.warn("post request callback failed", t);
                        }
                    }
                }
                this.response = null;
                this.request = null;
                this.oi = null;
            }
        }
    }

    // ------------------------------------------------------------------------------------------
    // the bootstrap proxy
    // ------------------------------------------------------------------------------------------

    private static class ProxyServerProxyImpl implements ProxyServerProxy {

        /**
         * The bootstrap object, at object id 0, through which peers exchange object information.
         * It is used before they know anything else of each other.
         */
        public ObjectInfo[] getObjectInfo(String ifaceName, KeyExpr key) {
            return ProxyServerImpl.getObjectInfoList(null, ifaceName, key);
        }

        public ObjectInfo[] getObjectInfoList(boolean includeAll) {
            return localList(includeAll);
        }

        /**
         * Prefers the channel known for the caller's announced server address, and otherwise uses
         * the channel the request arrived on.
         */
        private ProxyChannel callerChannel(InetSocketAddress proxyServerAddress) {
            ProxyRequestThread t = ProxyRequestThread.getCurrent();
            ProxyChannel pc = ProxyChannel.findProxyChannel(proxyServerAddress);
            if (pc == null && t != null) {
                pc = t.proxyChannel;
            }
            return pc;
        }

        public void pushObjectInfo(InetSocketAddress proxyServerAddress, String gridServerRegistryKey, String proxyServerKey,
                ObjectInfo objectInfo) {
            // A "-" registry key removes the entry, and any other value stores the pushed info.
            ProxyChannel pc = callerChannel(proxyServerAddress);
            // a "-" marks a removed object
            putRemoteObjectInfo(pc, objectInfo.getInterfaceName(), objectInfo.getKey(),
                    "-".equals(gridServerRegistryKey) ? null : objectInfo);
        }

        public void pushObjectInfoList(InetSocketAddress proxyServerAddress, ObjectInfo[] objectInfo) {
            ProxyChannel pc = callerChannel(proxyServerAddress);
            // Without a channel the list is dropped, because there is nothing to file it under.
            if (pc == null || objectInfo == null) {
                return;
            }
            for (ObjectInfo oi : objectInfo) {
                putRemoteObjectInfo(pc, oi.getInterfaceName(), oi.getKey(), oi);
            }
        }

        /**
         * The caller's UUID is released in each managed local object, so every per-caller instance
         * of that proxy goes.
         */
        public void releaseProxy(UUID proxyId) {
            List<ObjectInfo> l;
            synchronized (lock) {
                l = new ArrayList<ObjectInfo>(localObjects.values());
            }
            for (ObjectInfo oi : l) {
                if (oi.managed) {
                    oi.release(proxyId);
                }
            }
        }

        public boolean isSingletonActive(String ifaceName, String key) {
            ObjectInfo oi = ProxyServerImpl.getObjectInfo((ProxyChannel) null, ifaceName, key);
            // True only for a local singleton proxy whose singleton currently has it enabled.
            return oi != null && oi.singleton && oi.singletonActive;
        }

        public void ping() {
        }

        public byte[][] resetClassDescriptors() {
            ProxyRequestThread t = ProxyRequestThread.getCurrent();
            // Inside a request the calling channel's descriptors are reset. Outside one, the
            // writer's global descriptors are returned.
            return t == null ? ProxyObjectWriter.getClassDescriptors() : t.proxyChannel.resetClassDescriptors();
        }
    }
}
