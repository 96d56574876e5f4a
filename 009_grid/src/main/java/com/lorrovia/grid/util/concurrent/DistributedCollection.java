/*
 * Base class for cluster-wide collections that keep their data in a local wrapped object and share
 * it with peers through proxies. The constructor builds a scoped id. `init` then takes a
 * cluster-wide lock, copies the data of any existing peer into the local object, registers this
 * instance's remote accessor and switches `proxy` to a broadcast proxy. Modification listeners
 * live in one static list, tagged with the id of their collection, and events go through a
 * per-module dispatcher. `detach` and `close` undo the registration, and a static maintenance task
 * does the same for instances that are garbage collected without either call.
 */
package com.lorrovia.grid.util.concurrent;

import com.lorrovia.grid.Startup;
import com.lorrovia.grid.meta.API;
import com.lorrovia.grid.node.Node;
import com.lorrovia.grid.node.application.ModuleInfo;
import com.lorrovia.grid.node.application.ModuleInfoImpl;
import com.lorrovia.grid.node.application.ModuleResource;
import com.lorrovia.grid.proxy.ProxyClientImpl;
import com.lorrovia.grid.proxy.ProxyConnectionFailedException;
import com.lorrovia.grid.proxy.ProxyDisconnectedException;
import com.lorrovia.grid.proxy.ProxyException;
import com.lorrovia.grid.proxy.ProxyInterruptedException;
import com.lorrovia.grid.proxy.ProxyNotRegisteredException;
import com.lorrovia.grid.proxy.ProxyServer;
import com.lorrovia.grid.proxy.access.Privilege;
import com.lorrovia.grid.registry.RegistryServer;
import com.lorrovia.grid.util.logging.GridLogger;
import com.lorrovia.grid.util.thread.Dispatcher;
import com.lorrovia.grid.util.thread.Maintenance;
import com.lorrovia.grid.util.thread.MaintenanceTask;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Abstract base class for cluster wide data structures. Implementing classes
 * have to synchronize on the cluster wide {@link DistributedLock} supplied by
 * this class in order to work also cluster wide. Note that this is a silent
 * assumption, and in actual fact this is not enforced throughout the entire
 * inheritance chain. Implementing classes that don't assure that a cluster
 * wide lock is used, will not work in the cluster.
 */
@API
public abstract class DistributedCollection<W, P> implements Serializable {

    private static final long serialVersionUID = 1L;

    static final String FILE_VERSION = "$Revision: 6327 $ $HeadURL: svn://scm.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/util/concurrent/DistributedCollection.java $";

    private static GridLogger logger = GridLogger
            .getLogger(DistributedCollection.class);

    /**
     * One dispatcher per module id, created on demand by getDispatcher; code running outside any
     * module uses key 0.
     */
    private static Map<Integer, ListenerDispatcher> dispatchers = new HashMap<Integer, ListenerDispatcher>();

    /**
     * Shared by every collection in this class loader; each listener carries the sourceId of the
     * collection it was added to, and dispatch filters on it.
     */
    private static List<ModificationListener> listeners = new ArrayList<DistributedCollection.ModificationListener>();

    // Scope prefix + resource name, plus a sequence number within a module
    private String id;

    // The id excluding the sequence number
    private String lookupId;

    /**
     * Holds the local copy of the data and also serves as the monitor that guards proxy and
     * dispatcher.
     */
    protected W wrappedObject;

    /**
     * Transient, so it is false after deserialization, because init(null) never sets it.
     */
    private transient boolean hadPeers;

    /**
     * Holds the broadcast proxy once init has run; null means this instance has been detached,
     * which is what detach tests.
     */
    protected transient volatile P proxy;

    /**
     * Built from lookupId rather than id, so every instance with the same scoped name shares one
     * lock, whatever its sequence number.
     */
    protected transient DistributedLock mutex;

    /**
     * Stays null until the first listener is added, and is reset to null by detach; while it is
     * null, dispatched events are dropped.
     */
    private transient ListenerDispatcher dispatcher;

    private static int seqno = 1;

    /*
     * Auto clean up
     */

    private static ReferenceQueue<Object> refQueue = new ReferenceQueue<Object>();

    /**
     * Maps each live id to its proxy class, so the cleanup task knows which class to deregister;
     * detach removes the entry first, so a later cleanup of that id does nothing.
     */
    private static Map<String, Class<?>> ids = new HashMap<String, Class<?>>();

    /**
     * Weak references registered with refQueue, each mapped back to the id of the collection it
     * tracks.
     */
    private static Map<WeakReference<Object>, String> refs = new HashMap<WeakReference<Object>, String>();

    static {
        // Polls refQueue on each run and handles every instance that became unreachable: it
        // removes its bookkeeping and listeners and deregisters its proxy.
        Maintenance.addMaintenanceTask(new MaintenanceTask() {

            @Override
            public void run() {
                Reference<? extends Object> ref = null;
                while ((ref = refQueue.poll()) != null) {
                    String id = null;
                    synchronized (refs) {
                        id = refs.remove(ref);
                    }
                    if (id != null) {
                        Class<?> c = null;
                        synchronized (ids) {
                            c = ids.remove(id);
                        }
                        // A null class means the instance was already detached or closed, so there
                        // is nothing left to deregister.
                        if (c != null) {
                            // Also clean up corresponding listeners
                            removeAllListeners(id);
                            // The warning is logged only when deregistration reports that a proxy
                            // was actually still registered.
                            if (ProxyServer.deregisterProxy(c, id)) {
                                logger.warn(id + " was not explicitly closed or detached");
                            }
                        }
                    }
                }
            }

            @Override
            public String getName() {
                return DistributedCollection.class.getSimpleName();
            }

            @Override
            public int getIntervalSeconds() {
                return 10;
            }

        });
    }

    /**
     * createId must run before init, because init reads lookupId for the lock and proxy lookups,
     * and id for registration.
     */
    @SuppressWarnings("unchecked")
    // W parameter must always extend Serializable...
    protected DistributedCollection(String id, W wrappedObject, boolean global) {
        if (wrappedObject == null) {
            throw new IllegalArgumentException(
                    "supplied argument 'wrappedObject' is null");
        }
        createId(id, global);
        init(wrappedObject);
    }

    /**
     * Example: id "orders" created inside application "shop" with global false gives lookupId
     * "shop:orders" and id "shop:orders,seqno=3". With global true the prefix is "GLOBAL". Outside
     * any module the result is "SYSTEM:orders" with no sequence number.
     */
    protected void createId(String id, boolean global) {
        if (id == null) {
            throw new IllegalArgumentException(
                    "supplied argument 'id' is null");
        }
        ModuleInfo mi = ModuleInfoImpl.getCurrent();

        this.lookupId = ((mi == null ? "SYSTEM" : (global ? "GLOBAL"
                : mi.getModuleKey().getApplicationName()))
                + ":" + id);

        this.id = this.lookupId;
        if (mi != null) {
            this.id += ",seqno=" + getSeqno();
        }
    }

    /**
     * Static and synchronized, so instances constructed concurrently get distinct numbers.
     */
    private synchronized static int getSeqno() {
        return seqno++;
    }

    /**
     * Subclasses implement modified. The types bitmask decides whether local events, remote events
     * or both (TYPE_LOCAL | TYPE_REMOTE = 3) are delivered.
     */
    public abstract static class ModificationListener {
        /**
         * Listen locally to events originating from this VM.
         * 
         * @see #modified(Object, int)
         */
        public static final int TYPE_LOCAL = 1;
        /**
         * Listen to events originating from a remote VM.
         * 
         * @see #modified(Object, int)
         */
        public static final int TYPE_REMOTE = 2;

        private final int types;

        private String sourceId;

        protected ModificationListener(int types) {
            // At least one known bit must be set; for example, 4 alone is rejected.
            if ((types & (TYPE_LOCAL | TYPE_REMOTE)) == 0) {
                throw new IllegalArgumentException("invalid listener type");
            }
            this.types = types;
        }

        /**
         * Matches only events from the collection this listener was added to, and only when the
         * event type overlaps the listener's mask.
         */
        private boolean isListening(String sourceId, int type) {
            return (this.sourceId.equals(sourceId) && ((types & type) != 0));
        }

        /**
         * Notification callback that give the client responsibility to examine
         * the object state to determine what actually happened.
         * 
         * @param key
         *            key to the object that has been updated (may be null).
         * @param type
         *            type of event, see {@link #TYPE_LOCAL},
         *            {@link #TYPE_REMOTE}.
         */
        public abstract void modified(Object key, int type);
    }

    /**
     * Returns the dispatcher of the calling module, creating it under the dispatchers lock so that
     * concurrent callers get the same one.
     */
    private static ListenerDispatcher getDispatcher() {
        int moduleId = 0;
        ModuleInfoImpl mi = ModuleInfoImpl.getCurrent();
        if (mi != null) {
            moduleId = mi.getModuleId();
        }
        ListenerDispatcher dispatcher = null;
        synchronized (dispatchers) {
            dispatcher = dispatchers.get(moduleId);
            if (dispatcher == null) {
                dispatchers.put(moduleId, dispatcher = new ListenerDispatcher());
            }
        }
        return dispatcher;
    }

    /**
     * The collection keeps the dispatcher of the module that adds its first listener; later calls
     * from other modules reuse that one. Adding a listener that the list already contains throws.
     * On success the listener is tagged with this collection's id.
     */
    public void addModificationListener(ModificationListener listener) {
        ListenerDispatcher dispatcher = getDispatcher();
        synchronized (wrappedObject) {
            if (this.dispatcher == null) {
                this.dispatcher = dispatcher;
            }
        }
        synchronized (listeners) {
            if (listeners.contains(listener)) {
                throw new RuntimeException("listener already added");
            }
            listener.sourceId = id;
            listeners.add(listener);
        }
    }

    public void removeModificationListener(ModificationListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    /**
     * Removes every listener tagged with sourceId; called by detach and by the cleanup task.
     */
    protected static void removeAllListeners(String sourceId) {
        synchronized (listeners) {
            for (Iterator<ModificationListener> it = listeners.iterator(); it
                    .hasNext();) {
                ModificationListener listener = it.next();
                if (listener.sourceId.equals(sourceId)) {
                    it.remove();
                }
            }
        }
    }

    /**
     * Intended for maintenance scenarios. Returns true if another peer held
     * the data structure when this instance was created.
     * 
     * @return true if other peers were found, false otherwise.
     */
    public boolean hadPeers() {
        return hadPeers;
    }

    /**
     * Queues the event for asynchronous delivery on the dispatcher thread; it is silently dropped
     * if no listener was ever added or the collection is detached.
     */
    protected void dispatchLocalEvent(Object key) {
        synchronized (wrappedObject) {
            if (dispatcher != null) {
                dispatcher.enqueue(new ModificationEvent(id, key,
                        ModificationListener.TYPE_LOCAL));
            }
        }
    }

    protected void dispatchRemoteEvent(Object key) {
        synchronized (wrappedObject) {
            if (dispatcher != null) {
                dispatcher.enqueue(new ModificationEvent(id, key,
                        ModificationListener.TYPE_REMOTE));
            }
        }
    }

    private static class ModificationEvent {

        private final int type;
        private final Object key;
        private final String sourceId;

        private ModificationEvent(String sourceId, Object key, int type) {
            this.sourceId = sourceId;
            this.type = type;
            this.key = key;
        }

    }

    /**
     * Delivers queued events to matching listeners.
     */
    private static class ListenerDispatcher extends
            Dispatcher<ModificationEvent> {

        protected ListenerDispatcher() {
            super(false);
        }

        /**
         * Iterates over a snapshot while holding the listeners lock, which is reentrant, so a
         * callback on this thread may remove listeners without breaking the loop. The contains
         * check skips any listener removed earlier in the same pass.
         */
        @Override
        protected void dispatch(ModificationEvent event) {
            synchronized (listeners) {
                List<ModificationListener> snapshot = new ArrayList<ModificationListener>(listeners);
                int count = snapshot.size();
                for (int i = 0; i < count; i++) {
                    ModificationListener listener = snapshot.get(i);
                    if (listeners.contains(listener)
                            && listener.isListening(event.sourceId, event.type)) {
                        listener.modified(event.key, event.type);
                    }
                }
            }
        }

        /**
         * Also drops this dispatcher from the map, so the next getDispatcher call for that module
         * creates a fresh one.
         */
        @Override
        public void discard() {
            super.discard();
            synchronized (dispatchers) {
                for (Iterator<Map.Entry<Integer, ListenerDispatcher>> it = dispatchers
                        .entrySet().iterator(); it.hasNext();) {
                    Map.Entry<Integer, ListenerDispatcher> e = it.next();
                    if (e.getValue() == this) {
                        it.remove();
                    }
                }
            }
        }

    }

    public void detach() {
        detach(false);
    }

    /**
     * Only the call that finds proxy non-null does the work. A close issued after a detach
     * therefore does not clear the data.
     */
    private void detach(boolean clear) {
        boolean detach = false;
        synchronized (wrappedObject) {
            if (proxy != null) {
                proxy = null;
                detach = true;
            }
        }
        if (detach) {
            // The ids entry goes first, so the cleanup task treats this instance as already
            // handled.
            synchronized (ids) {
                ids.remove(id);
            }
            ProxyServer.deregisterProxy(getProxyClass(), id);
            removeAllListeners(id);
            synchronized (wrappedObject) {
                dispatcher = null;
                if (clear) {
                    clearInternal();
                }
            }
        }
    }

    /**
     * Detach this data structure instance and delete its content.
     */
    public void close() {
        detach(true);
    }

    /**
     * Behaves exactly like close: detaches the instance and deletes its content.
     */
    public void discard() {
        close();
    }

    /**
     * Clear all data.
     */
    protected abstract void clearInternal();

    protected abstract int getSizeInternal();

    protected abstract Class<?> getProxyClass();

    protected abstract W getRemoteData() throws ProxyException;

    protected abstract RemoteAccessBase<?> getRemoteAccessor();

    /**
     * Store all the entries from the given instance. There is no need to clear
     * the local storage first.
     */
    protected abstract void addAllInternal(W src);

    /**
     * Holds its collection weakly, so a registered accessor does not keep the collection reachable
     * and the cleanup task can still collect it.
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    // It will be of correct type because of this particular class construction
    protected static class RemoteAccessBase<T extends DistributedCollection<?, ?>>
            implements ModuleResource {

        private final WeakReference<T> ref;

        protected RemoteAccessBase(T instance) {
            this.ref = new WeakReference(instance);
        }

        protected T getInstance() {
            return ref.get();
        }

        // Closes the collection if it is still alive: it is deregistered and its data cleared.
        @Override
        public void discard() {
            T instance = ref.get();
            if (instance != null) {
                instance.close();
            }
        }

        @Override
        public int getType() {
            return 2;
        }
    }

    /**
     * Only id, lookupId and wrappedObject are written; the proxy, lock, dispatcher and hadPeers
     * are transient.
     */
    private void writeObject(ObjectOutputStream s) throws IOException {
        s.defaultWriteObject();
    }

    /**
     * init(null) rebuilds the lock and broadcast proxy and re-enters cleanup tracking. It neither
     * copies peer data nor registers a remote accessor.
     */
    private void readObject(ObjectInputStream s)
            throws IOException, ClassNotFoundException {
        s.defaultReadObject();
        init(null);
    }

    /**
     * A non-null w means fresh construction and triggers the peer copy; null means
     * deserialization, which only restores the transient wiring.
     */
    @SuppressWarnings("unchecked")
    // W parameter must always extend Serializable...
    private void init(W w) {
        if (w != null) {
            wrappedObject = w;
            if (!Serializable.class.isAssignableFrom(w.getClass())) {
                throw new RuntimeException("wrapped instance must be "
                        + Serializable.class.getName());
            }

            // Starting empty ensures that, after addAllInternal, the local content equals the
            // peer's content.
            if (getSizeInternal() != 0) {
                throw new RuntimeException(
                        "wrapped instance must be empty initially");
            }
        }

        synchronized (wrappedObject) {
            mutex = new DistributedLock(lookupId);
            if (w != null) {
                boolean done = false;
                // Repeats until a peer answered or none was found; a failed transfer from one peer
                // restarts the lookup.
                do {
                    // On a registry server, waits for registry startup first; an interrupt just
                    // ends the wait.
                    if (Startup.getBootstrap().isRegistryServer()) {
                        try {
                            RegistryServer.checkStartupWait(false);
                        } catch (InterruptedException ignore) {
                        }
                    }
                    // Held across lookup, copy and registration, so no other node can register or
                    // change the structure between reading the peer's data and publishing this
                    // instance.
                    mutex.lock();
                    try {
                        // Returns a proxy to a peer holding the same lookupId, or null when this
                        // is the first instance in the cluster.
                        proxy = (P) Node.getRegistry().getProxy(getProxyClass(),
                                lookupId);
                        if (proxy != null) {
                            hadPeers = true;
                            ProxyClientImpl.setPrivilege(proxy, new Privilege() {
                            });

                            try {
                                // done is set only after the remote read succeeds; the
                                // connection-type exceptions below leave it false, so the loop
                                // looks up a peer again.
                                W remoteData = getRemoteData();
                                done = true;
                                if (remoteData != null) {
                                    addAllInternal(remoteData);
                                }
                            } catch (ProxyDisconnectedException ignore) {
                            } catch (ProxyConnectionFailedException ignore) {
                            } catch (ProxyNotRegisteredException ignore) {
                            } catch (ProxyInterruptedException ignore) {
                                // Skip this, will be retried

                            } catch (ProxyException e) {
                                // Any other proxy failure aborts construction; the finally block
                                // still releases the cluster lock.
                                throw new RuntimeException(
                                        "failed to initialize "
                                                + getClass().getSimpleName(), e);
                            }

                        } else {
                            done = true;
                            hadPeers = false;
                        }
                        // Registration happens only once the local copy is complete, so peers
                        // never read a half-filled instance.
                        if (done) {
                            // Registered while holding the cluster wide lock
                            ProxyServer.registerProxy(getProxyClass(), id,
                                    getRemoteAccessor());
                        }
                    } finally {
                        mutex.unlock();
                    }
                } while (!done);
            }

            // From here on, proxy targets all peers, whether or not a peer was found above.
            proxy = (P) Node.getRegistry().getBroadcastProxy(getProxyClass(),
                    lookupId);
            ProxyClientImpl.setPrivilege(proxy, new Privilege() {
            });

            // The queue entry lets the maintenance task detect this instance once it has been
            // garbage collected.
            synchronized (refs) {
                refs.put(new WeakReference<Object>(this, refQueue), id);
            }
            synchronized (ids) {
                ids.put(id, getProxyClass());
            }
        }

    }

}
