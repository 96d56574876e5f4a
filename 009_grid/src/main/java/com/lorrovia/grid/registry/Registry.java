/*
 * Keeps a registry's picture of the grid and hands that picture to listeners and proxy users.
 * Subclasses fill the protected jvms map and call updateLists/updateEntityList, which rebuild
 * id-indexed and array snapshots under a read-write lock; lookups and listings read those
 * snapshots. Registry events go through dispatchEvent to one queued dispatcher per module id,
 * which calls back only the listeners registered under that module. Node weights, shutting-down
 * flags and offline state are fed by proxy event listeners set up once by init(). Proxy creation,
 * key listing and event subscription are passed straight to the ProxyClient.
 */
package com.lorrovia.grid.registry;

import com.lorrovia.grid.meta.API;
import com.lorrovia.grid.node.JVM;
import com.lorrovia.grid.node.Node;
import com.lorrovia.grid.node.NodeImpl;
import com.lorrovia.grid.node.application.ModuleContext;
import com.lorrovia.grid.node.application.ModuleInfoImpl;
import com.lorrovia.grid.node.application.ModuleResource;
import com.lorrovia.grid.proxy.ProxyClient;
import com.lorrovia.grid.proxy.ProxyConnectionFailedException;
import com.lorrovia.grid.proxy.ProxyEvent;
import com.lorrovia.grid.proxy.ProxyEventListener;
import com.lorrovia.grid.proxy.ProxyServerImpl;
import com.lorrovia.grid.proxy.access.Privilege;
import com.lorrovia.grid.proxy.access.SessionIdProvider;
import com.lorrovia.grid.proxy.key.KeyExpr;
import com.lorrovia.grid.proxy.key.KeySet;
import com.lorrovia.grid.util.thread.Dispatcher;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * This class represents a Grid registry. A registry holds information about the
 * nodes and other {@link JVM}s that are registered with it. There are server
 * registries and client registries.
 */
@API
public abstract class Registry implements RegistryProxy {

    static final String FILE_VERSION = "$Revision: 7434 $ $HeadURL: svn://svn.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/registry/Registry.java $";


    /**
     * Cap on disconnectList; once a put pushes the size past 500, the eldest entry is dropped.
     */
    private static final int MAX_DISCONNECT_LIST_SIZE             = 500;

    /**
     * Static, so it is shared by every registry instance in the JVM: maps a deregistered node's
     * JVM id to its launcher id (possibly null). It keeps insertion order, so the oldest
     * deregistrations are evicted first and re-putting an existing key does not move it.
     */
    private static LinkedHashMap<String,String> disconnectList    = new LinkedHashMap<String,String>() {

        private static final long serialVersionUID = 1L;

        // Called by LinkedHashMap after each put; returning true evicts the eldest entry, e.g. the
        // 501st put removes the first.
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, String> entry) {
            if (size() > MAX_DISCONNECT_LIST_SIZE)
                return true;
            return false;
        }

    };

    /**
     * Guards jvmsById, nodeList, entityList and registryJVM; the arrays are replaced rather than
     * mutated, so readers only need the lock to read a consistent reference.
     */
    private ReentrantReadWriteLock rwl                            = new ReentrantReadWriteLock();
    /**
     * Secondary index of the node JVMs by JVM id, kept in step with jvms by updateLists; the
     * registry JVM is not put here.
     */
    private final Map<String,JVM> jvmsById                        = new HashMap<String,JVM>();
    /**
     * Snapshot of jvms.values(), rebuilt on every updateLists call.
     */
    private JVM[] nodeList                                        = new JVM[0];
    /**
     * Same as nodeList but with the registry JVM at index 0 when one is known; otherwise the very
     * same array as nodeList.
     */
    private JVM[] entityList                                      = new JVM[0];
    /**
     * Cached result of getRegistryJVM(), refreshed by updateLists and updateEntityList and cleared
     * by clearLists.
     */
    private JVM registryJVM;
    protected ReentrantReadWriteLock.ReadLock readLock            = rwl.readLock();
    protected ReentrantReadWriteLock.WriteLock writeLock          = rwl.writeLock();

    /**
     * Node JVMs keyed by proxy server address; filled by subclasses, read here by findByAddress
     * and updateLists.
     */
    protected final Map<InetSocketAddress, JVM> jvms              = new HashMap<InetSocketAddress,JVM>();

    /**
     * Shared across instances and read and incremented only while holding the Registry class lock,
     * so non-wrapper registries get 1, 2, 3 and so on.
     */
    private static int idCounter                                  = 1;
    private int id;

    private boolean init                                          = false;      // whether we've been initialized
    private ProxyEventListener weightListener;
    private SessionIdProvider defaultSessionIdProvider;

    /**
     * Last weight reported per JVM id by a weight event; the raw value may be negative, see
     * getNodeWeight.
     */
    private final Map<String, Integer> weights                    = new HashMap<String, Integer>();
    /**
     * JVM ids whose weight event carried data; an id leaves the set only in
     * dispatchNodeDeregistered.
     */
    private final Set<String> shuttingDown                        = new HashSet<String>();
    /**
     * One listener dispatcher per module id, with 0 standing for listeners not owned by the
     * current module; created lazily by getDispatcher.
     */
    private final Map<Integer,RegistryListenerDispatcher> dispatchers
                                                                  = new HashMap<Integer,RegistryListenerDispatcher>();

    private ProxyEventListener offlineListener;
    /**
     * Receives the "EntityOffline" events and answers the offline queries delegated below.
     */
    protected final OfflineCentral offlineCentral                 = new OfflineCentral(this);

    /**
     * The proxy client
     */
    protected ProxyClient proxyClient;

    /**
     * This registry proxy's connection failure exception if the connection failed while connecting
     * or if it was lost
     */
    protected ProxyConnectionFailedException connectionFailure;

    /**
     * Set of (dispatcher, listener) pairs; equality is by identity of both, so adding the same
     * listener twice from the same module keeps a single entry. Always locked on itself.
     */
    protected Set<ListenerEntry> registryListeners                = new HashSet<ListenerEntry>();


    /**
     * For package friendly subclasses
     */
    protected Registry() {
        // Any non-wrapper construction takes an id and gets its own ProxyClient.
        this(false);
    }

    /**
     * For subclasses. A wrapper registry proxy gets no id and no {@link ProxyClient} of its own.
     *
     * @param wrapper Whether this is a wrapper registry proxy
     */
    protected Registry(boolean wrapper) {
        // For a wrapper, id stays 0 and proxyClient stays null.
        if (!wrapper) {
            synchronized (Registry.class) {
                // The class lock makes the read-and-increment atomic across concurrent
                // constructions.
                id = idCounter++;
            }
            proxyClient = new ProxyClient(this);
        }
    }

    /**
     * Whether this registry proxy (and the underlying registry connection) has been closed
     *
     * @return true if the registry proxy is closed
     */
    public boolean isClosed() {
        return false;
    }

    /**
     * Whether this registry proxy represents a client connector
     *
     * @return true if the registry proxy represents a client connector
     */
    public boolean isClientRegistry() {
        return false;
    }

    public ProxyClient getProxyClient() {
        return proxyClient;
    }

    /**
     * Whether this registry proxy is a single port client connector.
     *
     * @return true if it is a single port connector
     */
    public boolean isSinglePort() {
        return false;
    }

    public int getId() {
        return id;
    }

    void setConnectionFailure(ProxyConnectionFailedException connectionFailure) {
        this.connectionFailure = connectionFailure;
    }

    /**
     * Returns the identification of this registry proxy
     *
     * @return the identification
     */
    public abstract String getIdent();

    /**
     * Returns the registry proxy's configured grid name
     *
     * @return The grid name
     */
    @Override
    public abstract String getGridName();

    /**
     * Returns the address to this registry server's proxy service
     *
     * @return address to the registry server
     */
    public abstract InetSocketAddress getServerAddress();

    /* (non-Javadoc)
     * @see com.lorrovia.grid.registry.RegistryProxy#listHosts()
     */
    @Override
    public String[] listHosts() {
        // Uses the entity list, so the registry JVM's host is included. Duplicate host names
        // collapse in the set and the result order is unspecified.
        JVM[] nodes = listEntities();
        Set<String> hosts = new HashSet<String>();
        for (int i = 0; i < nodes.length; i++) {
            hosts.add(nodes[i].getHostName());
        }
        return hosts.toArray(new String[hosts.size()]);
    }

    /**
     * Clear the internal lists
     */
    protected void clearLists() {
        // Both arrays become the same empty array, matching the state before any update.
        writeLock.lock();
        try {
            jvmsById.clear();
            // Sharing one array is fine here because neither array is ever written to after it is
            // assigned.
            entityList = nodeList = new JVM[0];
            registryJVM = null;
        } finally {
            writeLock.unlock();
        }
    }

    /**
     * Update the internal lists based on the registry jvms list
     *
     * @param jvm The added or removed node
     * @param add true for adding the node to the lists
     */
    protected void updateLists(JVM jvm, boolean add) {
        // Expects the caller to have already added or removed the JVM in jvms, since nodeList is
        // rebuilt from that map, not from the jvm argument.
        writeLock.lock();
        try {
            if (add)
                jvmsById.put(jvm.getJVMId(), jvm);
            else
                jvmsById.remove(jvm.getJVMId());
            // A fresh array each time, so arrays already handed out by listNodesImpl keep their
            // old contents.
            nodeList = jvms.values().toArray(new JVM[jvms.size()]);
            // Re-read here because the registry JVM may have become available since the last
            // update.
            registryJVM = getRegistryJVM();
            if (registryJVM != null) {
                // With 3 nodes and a known registry JVM the entity array has length 4: registry at
                // 0, nodes at 1 to 3.
                entityList = new JVM[nodeList.length + 1];
                entityList[0] = registryJVM;
                System.arraycopy(nodeList, 0, entityList, 1, nodeList.length);
            }
            else
                entityList = nodeList;
        } finally {
            writeLock.unlock();
        }
    }

    /**
     * Update the entity list with the current registry JVM
     */
    protected void updateEntityList() {
        // Rebuilds only the entity array around the existing nodeList, for when just the registry
        // JVM changed.
        writeLock.lock();
        try {
            registryJVM = getRegistryJVM();
            if (registryJVM != null) {
                entityList = new JVM[nodeList.length + 1];
                entityList[0] = registryJVM;
                System.arraycopy(nodeList, 0, entityList, 1, nodeList.length);
            }
            else
                entityList = nodeList;
        } finally {
            writeLock.unlock();
        }
    }

    /**
     * Returns the registry JVM
     *
     * @return The registry JVM or null if it is not immediately available
     */
    protected abstract JVM getRegistryJVM();


    public final JVM findByAddress(InetSocketAddress address) {
        readLock.lock();
        try {
            // The registry JVM is held apart from the jvms map, so it is checked first; null is
            // returned when neither matches.
            if (registryJVM != null && registryJVM.getProxyServerAddress().equals(address))
                return registryJVM;
            return jvms.get(address);
        } finally {
            readLock.unlock();
        }
    }

    public final JVM findById(String jvmId) {
        readLock.lock();
        try {
            // Same order as findByAddress: the registry JVM first, then the id index.
            if (registryJVM != null && registryJVM.getJVMId().equals(jvmId))
                return registryJVM;
            return jvmsById.get(jvmId);
        } finally {
            readLock.unlock();
        }
    }


    protected JVM[] listNodesImpl() {
        readLock.lock();
        try {
            // Returns the shared snapshot itself, not a copy; callers must not write to it.
            return nodeList;
        } finally {
            readLock.unlock();
        }
    }

    protected JVM[] listEntitiesImpl() {
        readLock.lock();
        try {
            return entityList;
        } finally {
            readLock.unlock();
        }
    }

    /* (non-Javadoc)
     * @see com.lorrovia.grid.registry.RegistryProxy#listNodes()
     */
    @Override
    public abstract JVM[] listNodes();


    public abstract JVM[] listEntities();

    protected abstract boolean initImpl();

    /**
     * Closes the registry proxy
     */
    public abstract void close();

    /**
     * Immutable event message queued to each dispatcher; jvm is null for a registry-connected
     * event.
     */
    private static class EventEntry {

        private static final int TYPE_NODE_DEREGISTERED           = 1;
        private static final int TYPE_NODE_REGISTERED              = 2;
        private static final int TYPE_REGISTRY_CONNECTED          = 3;
        private static final int TYPE_REGISTRY_DISCONNECTED       = 4;

        private final int type;
        private final JVM jvm;

        public EventEntry(int type, JVM jvm) {
            this.jvm = jvm;
            this.type = type;
        }
    }

    /**
     * Queued per-module delivery of registry events; moduleId 0 makes it a system dispatcher.
     */
    private class RegistryListenerDispatcher extends Dispatcher<EventEntry> {

        /**
         * Scratch list reused on every dispatch call and cleared at the start of each.
         */
        List<ListenerEntry> list = new ArrayList<ListenerEntry>();

        protected RegistryListenerDispatcher(boolean systemDispatcher) {
            super(systemDispatcher);
        }

        /**
         * Copies this dispatcher's listeners under the registryListeners lock, then calls them
         * after the lock is released, so a callback can add or remove listeners without a
         * ConcurrentModificationException.
         */
        @Override
        protected void dispatch(EventEntry e) throws Throwable {
            list.clear();
            // Only entries whose dispatcher is this one are taken, so each listener is called
            // once, on its own module's dispatcher.
            synchronized (registryListeners) {
                for (ListenerEntry entry : registryListeners) {
                    if (entry.dispatcher == this)
                        list.add(entry);
                }
            }
            for (ListenerEntry entry : list) {
                switch (e.type) {
                case EventEntry.TYPE_NODE_REGISTERED:
                    entry.listener.nodeRegistered(Registry.this, e.jvm);
                    break;
                case EventEntry.TYPE_NODE_DEREGISTERED:
                    entry.listener.nodeDeregistered(Registry.this, e.jvm);
                    break;
                case EventEntry.TYPE_REGISTRY_CONNECTED:
                    entry.listener.registryConnected(Registry.this);
                    break;
                case EventEntry.TYPE_REGISTRY_DISCONNECTED:
                    // Listeners implementing RegistryListenerEx also receive the JVM that came
                    // with the disconnect; the rest get the one-argument callback.
                    if (entry.listener instanceof RegistryListenerEx)
                        ((RegistryListenerEx) entry.listener).registryDisconnected(Registry.this, e.jvm);
                    else
                        entry.listener.registryDisconnected(Registry.this);
                    break;
                }
            }
        }

        /**
         * On top of the base discard, removes every map slot that points to this dispatcher, so
         * the next getDispatcher for that module creates a new one.
         */
        @Override
        public void discard() {
            super.discard();
            synchronized (dispatchers) {
                // Compared by identity, since the map key alone does not say which dispatcher
                // instance is being discarded.
                Iterator<Map.Entry<Integer, RegistryListenerDispatcher>> it = dispatchers.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry<Integer, RegistryListenerDispatcher> e = it.next();
                    if (e.getValue() == this)
                        it.remove();
                }
            }
        }

    }

    /**
     * Signal that the registry proxy has been closed
     */
    protected void closeInternal() {
        removeEventListener(weightListener);
        synchronized (dispatchers) {
            dispatchers.clear();
        }
        synchronized (registryListeners) {
            registryListeners.clear();
        }
    }

    /**
     * Chooses the current module's id only when the listener's class comes from that module's
     * class loader; otherwise 0. E.g. a platform listener added from inside module 7 still goes to
     * dispatcher 0.
     */
    private RegistryListenerDispatcher getDispatcher(RegistryListener listener) {
        int moduleId = 0;
        ModuleInfoImpl mi = ModuleInfoImpl.getCurrent();
        // Both conditions are needed: no current module, or a listener class outside the module,
        // both mean id 0.
        if (mi != null && mi.getClassLoader().isAncestorOf(listener.getClass()))
            moduleId = mi.getModuleId();
        RegistryListenerDispatcher dispatcher = null;
        synchronized (dispatchers) {
            dispatcher = dispatchers.get(moduleId);
            // Created and stored under the same lock, so two concurrent callers for one module get
            // the same dispatcher.
            if (dispatcher == null)
                dispatchers.put(moduleId, dispatcher = new RegistryListenerDispatcher(moduleId == 0));
        }
        return dispatcher;
    }

    /**
     * Links a listener to its dispatcher and is registered as a module resource when constructed,
     * so discarding the module removes the listener.
     */
    private static class ListenerEntry implements ModuleResource {

        private final RegistryListenerDispatcher dispatcher;
        private final RegistryListener listener;

        private ListenerEntry(RegistryListenerDispatcher dispatcher, RegistryListener listener) {
            this.dispatcher = dispatcher;
            this.listener = listener;

            ModuleInfoImpl.addResource(this);
        }

        @Override
        public int hashCode() {
            // Consistent with equals, which compares both fields by identity.
            return dispatcher.hashCode() ^ listener.hashCode();
        }

        @Override
        public boolean equals(Object o) {
            // Identity comparison: two distinct listener objects that are equal() by their own
            // rules still count as separate entries.
            if (o instanceof ListenerEntry) {
                ListenerEntry le = (ListenerEntry) o;
                return le.dispatcher == dispatcher && le.listener == listener;
            }
            return false;
        }

        /* (non-Javadoc)
         * @see com.lorrovia.grid.node.application.ModuleResource#discard()
         */
        @Override
        public void discard() {
            // Removes the listener from the registry returned by Node.getRegistry(); does nothing
            // if that is null.
            if (Node.getRegistry() != null)
                Node.getRegistry().removeRegistryListener(listener);
        }

        @Override
        public int getType() {
            // Fixed resource type value returned to the module framework.
            return 1;
        }

    }

    /**
     * Null listeners are ignored. The dispatcher is chosen outside the registryListeners lock
     * because getDispatcher takes the dispatchers lock.
     */
    public void addRegistryListener(RegistryListener listener) {
        if (listener != null) {
            RegistryListenerDispatcher dispatcher = getDispatcher(listener);
            synchronized (registryListeners) {
                registryListeners.add(new ListenerEntry(dispatcher, listener));
            }
        }
    }

    /**
     * Removes every entry for this listener, whatever its dispatcher. The dispatchers themselves
     * stay in the map.
     */
    public void removeRegistryListener(RegistryListener listener) {
        synchronized (registryListeners) {
            Iterator<ListenerEntry> it = registryListeners.iterator();
            while (it.hasNext()) {
                ListenerEntry entry = it.next();
                if (entry.listener == listener)
                    it.remove();
            }
        }
    }

    /**
     * Initialize this registry proxy; later calls do nothing.
     *
     * @return Whether the initialization succeeded
     */
    public synchronized final boolean init() {
        // The flag is set before initImpl runs, so a failed first attempt is not retried and any
        // later call returns true.
        if (!init) {
            init = true;
            boolean ok;
            ok = initImpl();

            // Listeners are installed whatever initImpl returned.
            setupWeightListener();
            return ok;
        }
        return true;
    }

    /**
     * Setup the weight/offline listener
     */
    protected void setupWeightListener() {
        // Each listener is added only once; the fields double as "already installed" flags.
        if (offlineListener == null) {
            addEventListener("EntityOffline", this.offlineListener = new ProxyEventListener() {

                @Override
                public void handleEvent(ProxyEvent event) {
                    offlineCentral.handleEvent(event);
                }
            });
        }
        if (weightListener == null) {
            // A weight event's type is stored as the node's weight, and a non-null data payload
            // marks the node as shutting down. Events from addresses that resolve to no known JVM
            // are dropped.
            addEventListener(NodeImpl.NODE_WEIGHT_EVENT_SOURCE, this.weightListener = new ProxyEventListener() {

                @Override
                public void handleEvent(ProxyEvent event) {
                    JVM jvm = findByAddress(event.getEventSourceAddress());
                    if (jvm != null) {
                        synchronized (weights) {
                            // Each write replaces the previous weight for that JVM id.
                            weights.put(jvm.getJVMId(), event.getType());
                        }
                        if (event.getData() != null) {
                            synchronized (shuttingDown) {
                                shuttingDown.add(jvm.getJVMId());
                            }
                        }
                    }
                }

            });
        }
    }

    /**
     * Whether a node is offline
     *
     * @param address The node's address
     * @return true if the node is offline
     */
    public boolean isNodeOffline(InetSocketAddress address) {
        return isNodeOffline(findByAddress(address));
    }

    public boolean isNodeOffline(JVM jvm) {
        // An unknown JVM counts as shutting down, so the offline check short-circuits before
        // jvm.getJVMId() could be called on null.
        return isNodeShuttingDown(jvm) || offlineCentral.isNodeOffline(jvm.getJVMId(), null, false);
    }

    /**
     * Whether a node is shutting down
     *
     * @param address The node's address
     * @return true if the node is shutting down
     */
    public boolean isNodeShuttingDown(InetSocketAddress address) {
        return isNodeShuttingDown(findByAddress(address));
    }

    public boolean isNodeShuttingDown(JVM jvm) {
        // Unknown or unresolved nodes are treated as shutting down, so address lookups that miss
        // report true.
        if (jvm == null)
            return true;
        synchronized (shuttingDown) {
            return shuttingDown.contains(jvm.getJVMId());
        }
    }

    /**
     * Returns the weight of a node
     *
     * @param address Address of the node
     * @return The node's weight or 0 if no weight is known
     */
    public int getNodeWeight(InetSocketAddress address) {
        return getNodeWeight(findByAddress(address));
    }

    public int getNodeWeight(JVM jvm) {
        return getNodeWeight(jvm == null ? null : jvm.getJVMId());
    }

    /**
     * Negative raw weights are mapped to their magnitude minus one: -5 becomes -4 and then 4, -1
     * becomes 0, while 3 stays 3 and a missing weight gives 0.
     */
    private int getNodeWeight(String jvmId) {
        int realNodeWeight = getRealNodeWeight(jvmId);
        // This step is the minus one applied to negative weights.
        if (realNodeWeight < 0)
            realNodeWeight++;
        return realNodeWeight < 0 ? -realNodeWeight : realNodeWeight;
    }

    /**
     * A null id or a JVM without a weight event yields 0.
     */
    private int getRealNodeWeight(String jvmId) {
        Integer i = null;
        synchronized (weights) {
            i = weights.get(jvmId);
        }
        return i == null ? 0 : i.intValue();
    }

    public List<InetSocketAddress> getAgentList() {
        return null;
    }

    // -----------------------------------------------
    //               Proxy Client methods
    // -----------------------------------------------

    public <T> T getProxy(Class<T> iface) {
        return proxyClient.getProxy(iface);
    }

    public <T> T getProxy(Class<T> iface, String key) {
        return proxyClient.getProxy(iface, key);
    }

    public <T> T getProxy(Class<T> iface, KeyExpr expr) {
        return proxyClient.getProxy(iface, expr);
    }

    public <T> T getProxy(Class<T> iface, JVM jvm) {
        return proxyClient.getProxy(iface, jvm);
    }

    public <T> T getProxy(Class<T> iface, String key, JVM jvm) {
        return proxyClient.getProxy(iface, key, jvm);
    }

    public <T> T getProxy(Class<T> iface, KeyExpr expr, JVM jvm) {
        return proxyClient.getProxy(iface, expr, jvm);
    }

    public <T> T getProxy(Class<T> iface, JVM[] jvmSet) {
        return proxyClient.getProxy(iface, jvmSet);
    }

    public <T> T getProxy(Class<T> iface, String key, JVM[] jvmSet) {
        return proxyClient.getProxy(iface, key, jvmSet);
    }

    public <T> T getProxy(Class<T> iface, KeyExpr expr, JVM[] jvmSet) {
        return proxyClient.getProxy(iface, expr, jvmSet);
    }

    public <T> T getBroadcastProxy(Class<T> iface) {
        return proxyClient.getBroadcastProxy(iface);
    }

    public <T> T getBroadcastProxy(Class<T> iface, String key) {
        return proxyClient.getBroadcastProxy(iface, key);
    }

    public <T> T getBroadcastProxy(Class<T> iface, KeyExpr expr) {
        return proxyClient.getBroadcastProxy(iface, expr);
    }

    public <T> T getBroadcastProxy(Class<T> iface, boolean includeLocal) {
        return proxyClient.getBroadcastProxy(iface, includeLocal);
    }

    public <T> T getBroadcastProxy(Class<T> iface, String key, boolean includeLocal) {
        return proxyClient.getBroadcastProxy(iface, key, includeLocal);
    }

    public <T> T getBroadcastProxy(Class<T> iface, KeyExpr expr, boolean includeLocal) {
        return proxyClient.getBroadcastProxy(iface, expr, includeLocal);
    }

    public <T> T getProxy(Class<T> iface, InetSocketAddress address) {
        return proxyClient.getProxy(iface, address);
    }

    public <T> T getProxy(Class<T> iface, String key, InetSocketAddress address) {
        return proxyClient.getProxy(iface, key, address);
    }

    public <T> T getProxy(Class<T> iface, KeyExpr expr, InetSocketAddress address) {
        return proxyClient.getProxy(iface, expr, address);
    }

    public <T> KeySet[] listKeys(Class<T> iface, JVM jvm) {
        return proxyClient.listKeys(iface, jvm);
    }

    public <T> KeySet[] listKeys(Class<T> iface, KeyExpr expr, JVM jvm) {
        return proxyClient.listKeys(iface, expr, jvm);
    }

    public <T> KeySet[] listKeys(Class<T> iface) {
        return proxyClient.listKeys(iface);
    }

    public <T> KeySet[] listKeys(Class<T> iface, KeyExpr expr) {
        return proxyClient.listKeys(iface, expr);
    }

    public void addEventListener(String eventSourceName, ProxyEventListener listener) {
        proxyClient.addEventListener(eventSourceName, listener);
    }

    public void addEventListener(Class<?> eventSourceInterface, ProxyEventListener listener) {
        proxyClient.addEventListener(eventSourceInterface, listener);
    }

    public void addWildcardEventListener(ProxyEventListener listener) {
        proxyClient.addWildcardEventListener(listener);
    }

    public void removeEventListener(ProxyEventListener listener) {
        proxyClient.removeEventListener(listener);
    }

    public void removeEventListeners() {
        proxyClient.removeEventListeners();
    }

    public abstract boolean isConnected();

    /**
     * Whether an address is the registry server's address
     * @param address The address to check
     * @return true if it is the registry server's address
     */
    protected abstract boolean isRegistryServerAddress(InetSocketAddress address);

    /**
     * Events are accepted from the registry server itself or from any JVM currently known by
     * address.
     */
    public boolean isValidEventSource(InetSocketAddress address) {
        return isRegistryServerAddress(address) ||
                findByAddress(address) != null;
    }

    /**
     * True only for a JVM id deregistered earlier and still within the last 500 deregistrations,
     * whose launcher id matches the remembered one. Two null launcher ids count as a match.
     */
    public boolean nodeReconnected(JVM jvm) {
       synchronized (disconnectList) {
           if (disconnectList.containsKey(jvm.getJVMId())) {
               String launcherId = disconnectList.get(jvm.getJVMId());
               // A null remembered launcher id matches only a JVM that also has a null launcher
               // id.
               return launcherId == null ? jvm.getLauncherId() == null : launcherId.equals(jvm.getLauncherId());
           }
           return false;
       }
    }

    protected void dispatchNodeRegistered(JVM jvm) {
        dispatchEvent(EventEntry.TYPE_NODE_REGISTERED, jvm);
    }

    /**
     * Forgets the node's weight and shutting-down mark so a later registration of the same id
     * starts clean, and remembers the launcher id for nodeReconnected.
     */
    protected void dispatchNodeDeregistered(JVM jvm) {
        synchronized (weights) {
            weights.remove(jvm.getJVMId());
        }
        synchronized (shuttingDown) {
            shuttingDown.remove(jvm.getJVMId());
        }
        // A repeated deregistration updates the launcher id but keeps the entry's original
        // eviction position.
        synchronized (disconnectList) {
            disconnectList.put(jvm.getJVMId(), jvm.getLauncherId());
        }
        dispatchEvent(EventEntry.TYPE_NODE_DEREGISTERED, jvm);
    }

    protected void dispatchRegistryConnected() {
        dispatchEvent(EventEntry.TYPE_REGISTRY_CONNECTED, null);
    }

    protected void dispatchRegistryDisconnected(JVM jvm) {
        dispatchEvent(EventEntry.TYPE_REGISTRY_DISCONNECTED, jvm);
    }

    /**
     * Enqueues one event per distinct dispatcher that has at least one listener; dispatchers
     * without listeners receive nothing.
     */
    private void dispatchEvent(int type, JVM jvm) {
        Set<RegistryListenerDispatcher> set = new HashSet<RegistryListenerDispatcher>();
        synchronized (registryListeners) {
            for (ListenerEntry le : registryListeners)
                set.add(le.dispatcher);
        }
        // Each dispatcher gets its own EventEntry and is enqueued outside the registryListeners
        // lock.
        for (RegistryListenerDispatcher dispatcher : set)
            dispatcher.enqueue(new EventEntry(type, jvm));
    }

    /**
     * Returns the local JVM's proxy server address.
     *
     * @return The local address
     */
    public InetSocketAddress getInternalAddress() {
        return JVM.getLocal().getProxyServerAddress();
    }

    /**
     * Inside a module context the module's own provider is used, and the call returns null if the
     * module has none. The registry-wide default applies only outside any module.
     */
    public SessionIdProvider getDefaultSessionIdProvider() {
        ModuleInfoImpl mi = ModuleInfoImpl.getCurrent();
        if (mi != null) {
            ProxyServerImpl.ModuleData md = mi.getModuleData();
            if (md != null)
                return md.getSessionIdProvider();
            // No fallback to defaultSessionIdProvider here, even when it is set.
            return null;
        }
        return defaultSessionIdProvider;
    }

    /**
     * Mirrors getDefaultSessionIdProvider: inside a module it writes to that module's data,
     * creating the data on first use; otherwise it sets the registry-wide default.
     */
    public void setDefaultSessionIdProvider(SessionIdProvider sessionIdProvider) {
        ModuleInfoImpl mi = ModuleInfoImpl.getCurrent();
        if (mi != null) {
            ProxyServerImpl.ModuleData md = mi.getModuleData();
            // Attached to the module before setSessionIdProvider, so the value is not lost.
            if (md == null)
                mi.setModuleData(md = new ProxyServerImpl.ModuleData());
            md.setSessionIdProvider(sessionIdProvider);
        }
        else
            this.defaultSessionIdProvider = sessionIdProvider;
    }

    public boolean isAgent(InetSocketAddress address) {
        return false;
    }

    // ----------------------------------------------
    // OfflineCentral methods
    // ----------------------------------------------

    public void offlineCentralInitialSync() {
        offlineCentral.initialSync();
    }

    public boolean isGridOffline() {
        return offlineCentral.isGridOffline();
    }

    public boolean isHostOffline(String hostName, boolean considerIndirectOffline) {
        return offlineCentral.isHostOffline(hostName, considerIndirectOffline);
    }

    /**
     * The JVM's host name is looked up only when indirect offline is wanted, so a node on an
     * offline host can report offline. An unknown id passes a null host.
     */
    public boolean isNodeOffline(String jvmId, boolean considerIndirectOffline) {
        String hostName = null;
        // Without this flag the host is left null and only the node's own offline state is
        // checked.
        if (considerIndirectOffline) {
            JVM jvm = findById(jvmId);
            if (jvm != null)
                hostName = jvm.getHostName();
        }
        return offlineCentral.isNodeOffline(jvmId, hostName, considerIndirectOffline);
    }

    public boolean isApplicationOffline(String applicationName, String optionalHostName, String optionalJvmId, boolean considerIndirectOffline) {
        return offlineCentral.isApplicationOffline(applicationName, optionalHostName, optionalJvmId, considerIndirectOffline);
    }

    public boolean isModuleOffline(String applicationName, String moduleName, String optionalHostName, String optionalJvmId, boolean considerIndirectOffline) {
        return offlineCentral.isModuleOffline(applicationName, moduleName, optionalHostName, optionalJvmId, considerIndirectOffline);
    }

    public boolean isModuleOffline(JVM jvm, String applicationName, String moduleName) {
        return offlineCentral.isModuleOffline(jvm, applicationName, moduleName);
    }

    public OfflineCentral getOfflineCentral(Privilege privilege) {
        // Any privilege not valid for RegistryImpl makes this throw rather than return null.
        if (privilege.isValidFor(RegistryImpl.class))
            return offlineCentral;
        throw new RuntimeException("system internal use only");
    }

    public void setGridOffline(boolean offline) {
        // Offline setters act only in a grid entity and outside any module context; anywhere else
        // the call is silently ignored.
        if (Node.isGridEntity() && ModuleContext.getCurrent() == null)
            offlineCentral.setGridOffline(offline);
    }

    public void setHostOffline(String hostName, boolean offline) {
        if (Node.isGridEntity() && ModuleContext.getCurrent() == null)
            offlineCentral.setHostOffline(hostName, offline);
    }

    public void setApplicationOffline(String applicationName, String optionalHostName, boolean offline) {
        if (Node.isGridEntity() && ModuleContext.getCurrent() == null)
            offlineCentral.setApplicationOffline(applicationName, optionalHostName, offline);
    }

    public void setNodeOffline(JVM jvm, boolean offline) {
        if (Node.isGridEntity() && ModuleContext.getCurrent() == null)
            offlineCentral.setNodeOffline(jvm.getJVMId(), offline);
    }

    /**
     * The reverse of the setters above: acts only inside a module context, marks that module's
     * application offline on every host (null host), and otherwise does nothing.
     */
    public void setCurrentApplicationOffline(boolean offline) {
        ModuleContext mc = ModuleContext.getCurrent();
        if (mc != null)
            offlineCentral.setApplicationOffline(mc.getModuleKey().getApplicationName(), null, offline);
    }

}
