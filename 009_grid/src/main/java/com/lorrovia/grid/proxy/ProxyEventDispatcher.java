/*
 * Routes proxy events between local listeners and remote subscribers. Events sent locally are
 * copied by sendEvent, and event bytes arriving from remote nodes are deserialized by an
 * EventReceiver; both go into one static queue. The single run() thread takes each event and finds
 * its destinations by event source name and by the null wildcard key. It hands each event to local
 * listeners through per-module EventDispatcher queues, or writes it to remote channels. Remote
 * nodes subscribe through the proxy interface methods, which record the calling channel, while
 * addLocalListener and resolveEventDestination subscribe this node at remote sources. Every
 * routing table is static and is guarded by first locking the outer map and then the inner
 * collection, and init() must run before listeners are added or incoming events arrive.
 */
package com.lorrovia.grid.proxy;

import com.lorrovia.grid.Startup;
import com.lorrovia.grid.node.JVM;
import com.lorrovia.grid.node.Node;
import com.lorrovia.grid.node.application.ModuleInfo;
import com.lorrovia.grid.node.application.ModuleInfoImpl;
import com.lorrovia.grid.proxy.access.Friends;
import com.lorrovia.grid.proxy.access.Privilege;
import com.lorrovia.grid.registry.ClientRegistry;
import com.lorrovia.grid.registry.Registry;
import com.lorrovia.grid.registry.RegistryListener;
import com.lorrovia.grid.util.logging.GridLogger;
import com.lorrovia.grid.util.thread.Dispatcher;
import com.lorrovia.grid.util.thread.ThreadMonitor;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * The {@code ProxyEventDispatcher} is responsible for delivering events sent by
 * local or remote event sources to registered event listeners.
 */
@Friends(ClientRegistry.class)
public class ProxyEventDispatcher extends Thread implements ProxyChannelListener, RegistryListener,
        ProxyEventDispatcherProxy {

    static final String FILE_VERSION = "$Revision: 7132 $ $HeadURL: svn://svn.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/proxy/ProxyEventDispatcher.java $";
    private static final GridLogger logger = GridLogger.getLogger(ProxyEventDispatcher.class);

    // a single queue is shared by all event sources
    private static BlockingQueue<ProxyEvent> eventQueue = new LinkedBlockingQueue<ProxyEvent>();

    // maintained for local event dispatching
    private static Map<String, Map<ListenerEntry, Registry>> localListeners = new HashMap<String, Map<ListenerEntry, Registry>>();

    // maintained for local event forwarding
    private static Set<ProxyChannel> eventSourceChannels = new HashSet<ProxyChannel>();
    /**
     * Event source name to subscribed destinations. The null key holds wildcard subscribers, and a
     * null element stands for the local destination, which run() turns into local dispatch.
     */
    private static Map<String, Set<RemoteListener>> eventDestinations = new HashMap<String, Set<RemoteListener>>();
    /**
     * Same shape as eventDestinations but for routed subscriptions. run() never reads it; only
     * routedListener consults it, so routed traffic is forwarded only after local dispatch reaches
     * that listener.
     */
    private static Map<String, Set<RemoteListener>> routedDestinations = new HashMap<String, Set<RemoteListener>>();
    /**
     * Registry id, then remote source address, then the event names already subscribed at that
     * address for that registry. Used to skip repeated subscribe calls and, in discard, to find
     * every address that must be told to drop the registry.
     */
    private static Map<Integer, Map<InetSocketAddress, Set<String>>> eventSourcesByRegistry = new HashMap<Integer, Map<InetSocketAddress, Set<String>>>();

    // for dispatching remote or local events
    private static Map<Integer, EventDispatcher> dispatchers = new HashMap<Integer, EventDispatcher>();

    // callback registry
    private static Set<EventDestinationCallback> callbacks = new HashSet<EventDestinationCallback>();

    /**
     * Volatile so the run() loop sees the flag set by shutdown() on another thread once the
     * interrupt wakes it from take().
     */
    private static volatile boolean shutdown = false;

    /**
     * Assigned only inside init(), so incomingEvent depends on init() having run first.
     */
    private static EventReceiver eventReceiver;

    // singleton instance
    private static ProxyEventDispatcher instance;

    /**
     * Registered as an ordinary local listener by the routed branch of addEventDestination. When
     * local dispatch invokes it, it writes the event to every channel subscribed in
     * routedDestinations.
     */
    private static final ProxyEventListener routedListener = new ProxyEventListener() {
        // Reused across calls and emptied after each non-empty round. Being a set, each channel
        // receives the event once even when several registries on that channel subscribed.
        private Set<ProxyChannel> list = new HashSet<ProxyChannel>();

        @Override
        public void handleEvent(ProxyEvent event) {
            // get list of trunk connections
            Set<RemoteListener> listeners = null;
            Set<RemoteListener> wildcardListeners = null;
            // Only the outer map lookup happens under this lock; each inner set is locked
            // separately below, which keeps the outer lock short.
            synchronized (routedDestinations) {
                listeners = routedDestinations.get(event.getEventSourceName());
                // Wildcard subscribers are stored under the null key and are consulted only when
                // the event allows wildcard delivery.
                if (event.getAllowWildcardListener()) {
                    wildcardListeners = routedDestinations.get(null);
                }
            }
            if (listeners != null) {
                synchronized (listeners) {
                    for (RemoteListener rl : listeners) {
                        // Collecting channels rather than RemoteListener entries collapses
                        // subscriptions from different registry ids on the same channel into one
                        // send.
                        list.add(rl == null ? null : rl.proxyChannel);
                    }
                }
            }
            if (wildcardListeners != null) {
                synchronized (wildcardListeners) {
                    for (RemoteListener rl : wildcardListeners) {
                        list.add(rl == null ? null : rl.proxyChannel);
                    }
                }
            }
            if (list.size() > 0) {
                for (ProxyChannel channel : list) {
                    try {
                        // skip the destination if the class descriptions cannot be sent
                        try {
                            // The receiver needs the class descriptions for the source address
                            // before it can read the event. If they cannot be sent, the event is
                            // not sent to that channel either, and the loop moves on without
                            // logging.
                            channel.sendClassDescriptions(event.getEventSourceAddress());
                        } catch (IOException ignore) {
                            continue;
                        }
                        event.send(channel);
                    } catch (IOException ioe) {
                        logger.warn("failed to send event " + event + " to destination " + channel, ioe);
                    }
                }
                // Emptying the reused set here stops the next event from reaching this event's
                // channels.
                list.clear();
            }
        }
    };

    /**
     * A local listener entry.
     */
    private static class ListenerEntry {
        // all event listeners from the same module share the same queue
        private int moduleId;
        private ProxyEventListener listener;

        /**
         * moduleId is 0 when no module is current on the registering thread, so such listeners
         * share the module-0 dispatcher.
         */
        private ListenerEntry(int moduleId, ProxyEventListener listener) {
            this.moduleId = moduleId;
            this.listener = listener;
        }

        @Override
        public int hashCode() {
            // Equal entries share both fields, so they always hash alike. For example, a listener
            // hash of 15 (binary 1111) with moduleId 5 (binary 0101) gives 10 (binary 1010).
            return listener.hashCode() & ~moduleId;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj instanceof ListenerEntry) {
                ListenerEntry le = (ListenerEntry) obj;
                // Listener identity, not equals(), is compared, so two equal-but-distinct listener
                // objects are kept as separate entries.
                return moduleId == le.moduleId && listener == le.listener;
            }
            return false;
        }
    }

    /**
     * Constructs a new {@code ProxyEventDispatcher} instance.
     */
    private ProxyEventDispatcher() {
        setName(getClass().getSimpleName());
        // As a daemon, this thread does not keep the JVM alive on its own.
        setDaemon(true);
        // The thread starts before init() registers it anywhere. run() only blocks on the queue,
        // so it is ready as soon as events arrive.
        start();
    }

    /**
     * Initializes this dispatcher.
     */
    public static synchronized void init() {
        // Synchronized and guarded by the null check, so repeated calls, such as the one at the
        // start of every addLocalListener, create only one dispatcher thread and receiver.
        if (instance == null) {
            instance = new ProxyEventDispatcher();
            ProxyChannel.addChannelListener(instance);
            // Only grid entities expose the dispatcher to remote callers as a proxy service. Other
            // processes only listen and subscribe.
            if (Startup.getBootstrap().isGridEntity()) {
                ProxyServer.registerProxy(ProxyEventDispatcherProxy.class, instance);
            }
            // The receiver is created last. Until it exists, incomingEvent has nothing to enqueue
            // into.
            eventReceiver = new EventReceiver();
        }
    }

    /**
     * Notifies the dispatcher of an incoming event.
     */
    static void incomingEvent(byte[] eventData) {
        // Deserialization happens on the receiver's own thread, so the caller only hands off the
        // raw bytes.
        eventReceiver.enqueue(eventData);
    }

    /**
     * Used to deserialize incoming events and queue them for dispatching.
     */
    private static class EventReceiver extends Dispatcher<byte[]> {
        /**
         * Constructs a new {@code EventReceiver} instance.
         */
        protected EventReceiver() {
            // The flag is passed to the base Dispatcher the same way EventDispatcher passes its
            // systemDispatcher flag, so this receiver runs as a system dispatcher.
            super(true);
        }

        /*
         * (non-Javadoc)
         * @see com.lorrovia.grid.util.thread.Dispatcher#dispatch(java.lang.Object)
         */
        @Override
        protected void dispatch(byte[] eventBytes) throws IOException {
            // The original bytes are kept with the event below, so forwarding over a route can
            // reuse them without serializing again.
            ProxyEvent event = ProxyEvent.deserializeFromBytes(eventBytes);
            event.marshalled = true;
            event.data = eventBytes;
            // Marked unsendable so run() delivers a remotely received event only to local
            // destinations and never echoes it back out over remote channels. Routed forwarding
            // goes through routedListener instead.
            event.sendable = false;
            ((ProxyPacket) event).type = 8;
            // Offered to the same queue as locally sent events. From here, run() handles both
            // kinds alike, apart from the sendable check.
            eventQueue.offer(event);
        }
    }

    /**
     * Indicates if a downstream listener exists for the specified event type.
     */
    static boolean eventListenerExists(String eventSourceName) {
        // Returns false quickly when nobody has subscribed at all. Otherwise a named or wildcard
        // set with at least one entry counts, and the local null destination counts too.
        synchronized (eventDestinations) {
            if (eventDestinations.size() == 0) {
                return false;
            }
            Set<RemoteListener> set = eventDestinations.get(eventSourceName);
            if (set != null && set.size() > 0) {
                return true;
            }
            set = eventDestinations.get(null);
            if (set != null && set.size() > 0) {
                return true;
            }
            return false;
        }
    }

    /**
     * Resurrects a {@code ProxyEventDispatcher} that has been shut down.
     * @param privilege
     *            The {@code Privilege} required.
     */
    public static void resurrect(Privilege privilege) {
        // Restarting is allowed only outside grid entities and only with a privilege valid for
        // this class. Otherwise the call does nothing.
        if (privilege.isValidFor(ProxyEventDispatcher.class)) {
            if (!Startup.getBootstrap().isGridEntity()) {
                shutdown = false;
                // Dropping the old instance makes init() build a new thread and receiver, since
                // the previous thread left its loop after shutdown was set.
                instance = null;
                init();
            }
        }
    }

    /**
     * Destructs static resources held by a {@code ProxyEventDispatcher}.
     * @param privilege
     *            The {@code Privilege} required.
     */
    public static void shutdown(Privilege privilege) {
        // Like resurrect, this does nothing on grid entities or without a valid privilege.
        if (privilege.isValidFor(ProxyEventDispatcher.class)) {
            if (!Startup.getBootstrap().isGridEntity()) {
                // The flag is set before the interrupt so the woken run() thread sees it and
                // leaves its loop instead of waiting again.
                shutdown = true;
                if (instance != null) {
                    instance.interrupt();
                    // Unhooked from channel notifications so closed or opened channels no longer
                    // touch the tables.
                    ProxyChannel.removeChannelListener(instance);
                }
                synchronized (localListeners) {
                    localListeners.clear();
                }
                synchronized (eventDestinations) {
                    eventDestinations.clear();
                }
                synchronized (routedDestinations) {
                    routedDestinations.clear();
                }
                // Pending events are dropped. The per-module dispatchers, routed tables for event
                // sources and callbacks are left as they are.
                eventQueue.clear();
            }
        }
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Thread#run()
     */
    @Override
    public void run() {
        // Allocated once and cleared in the finally block after every event, so the loop does not
        // create a set per event.
        Set<ProxyChannel> list = new HashSet<ProxyChannel>();
        Set<RemoteListener> listeners = null;
        Set<RemoteListener> wildcardListeners = null;
        ProxyEvent event = null;
        // The monitor is started after take() returns and stopped in finally, so it measures only
        // the handling of one event, not the wait for the next.
        ThreadMonitor monitor = ThreadMonitor.create(30);
        // Rechecked after each event or interrupt, so the loop exits once shutdown() has set the
        // flag and interrupted the thread.
        while (!shutdown) {
            try {
                event = eventQueue.take();
                monitor.start();
                wildcardListeners = null;
                listeners = null;
                // get all of the listeners
                synchronized (eventDestinations) {
                    // Destinations are matched by exact event source name; wildcard subscribers
                    // are added below only when the event permits it.
                    listeners = eventDestinations.get(event.getEventSourceName());
                    if (event.getAllowWildcardListener()) {
                        wildcardListeners = eventDestinations.get(null);
                    }
                }
                // send the matching events
                if (listeners != null) {
                    synchronized (listeners) {
                        for (RemoteListener rl : listeners) {
                            // A null RemoteListener is the local destination registered by
                            // addLocalListener. It maps to a null channel, which the send loop
                            // treats as local dispatch.
                            list.add(rl == null ? null : rl.proxyChannel);
                        }
                    }
                }
                if (wildcardListeners != null) {
                    synchronized (wildcardListeners) {
                        for (RemoteListener rl : wildcardListeners) {
                            list.add(rl == null ? null : rl.proxyChannel);
                        }
                    }
                }
                // Because the channels are in a set, the null local destination appears at most
                // once, so local listeners get each event once even when both a named and a
                // wildcard local entry exist.
                if (list.size() > 0) {
                    for (ProxyChannel channel : list) {
                        // Local delivery only enqueues work on the module dispatchers, so a slow
                        // listener does not hold up sending to the remaining channels.
                        if (channel == null) {
                            // dispatch to local listeners
                            dispatchEvent(event);
                            continue;
                        }
                        // send to remote destinations
                        if (event.sendable) {
                            // Events that came in from remote nodes are unsendable and skip this
                            // step, so they reach only local listeners. A failed send is logged,
                            // and the remaining channels still get the event.
                            try {
                                event.send(channel);
                            } catch (IOException ioe) {
                                logger.warn("failed to send event " + event + " to destination " + channel, ioe);
                            }
                        }
                    }
                }
            } catch (InterruptedException ignore) {
                // Clears the interrupt flag so the next take() does not fail immediately. The loop
                // condition then decides whether to continue.
                Thread.interrupted();
            } finally {
                // Runs even after an interrupt, so a partially filled set never carries over to
                // the next event.
                list.clear();
                monitor.stop();
            }
        }
    }

    /**
     * Adds the {@code ProxyEvent} to the queue for processing.
     */
    static void sendEvent(ProxyEvent event) {
        // The copy is made between preScope and postScope, and it is the copy that gets queued, so
        // later changes the caller makes to its own event do not reach the dispatcher thread.
        event.preScope();
        ProxyEvent copy = event.getCopy();
        ProxyEventDispatcher.eventQueue.offer(copy);
        event.postScope();
    }

    /**
     * A remote listener entry.
     */
    private static class RemoteListener {
        /**
         * Paired with the channel to tell apart subscriptions made for different registries over
         * the same connection.
         */
        private int registryId;
        private ProxyChannel proxyChannel;

        /**
         * Constructs a new {@code RemoteListener} instance.
         */
        private RemoteListener(ProxyChannel proxyChannel, int registryId) {
            this.proxyChannel = proxyChannel;
            this.registryId = registryId;
        }

        /*
         * (non-Javadoc)
         * @see java.lang.Object#hashCode()
         */
        @Override
        public int hashCode() {
            // Consistent with equals: entries with the same channel and registry id always give
            // the same sum.
            return proxyChannel.hashCode() + registryId;
        }

        /*
         * (non-Javadoc)
         * @see java.lang.Object#equals(java.lang.Object)
         */
        @Override
        public boolean equals(Object o) {
            if (o instanceof RemoteListener) {
                RemoteListener rl = (RemoteListener) o;
                // Channel identity is compared, so a reconnect that yields a new channel object is
                // a different destination.
                return registryId == rl.registryId && proxyChannel == rl.proxyChannel;
            }
            return false;
        }
    }

    /**
     * Removes the specified remote event listener of the requesting channel.
     * @param eventSourceName
     *            The event source name.
     * @param registryId
     *            The id (primary key) of the target registry.
     */
    @Override
    public void removeEventDestination(String eventSourceName, int registryId, boolean routed) {
        // These proxy methods act for the remote caller, whose channel is found from the current
        // proxy request thread. Called from any other thread, they do nothing.
        ProxyServerImpl.ProxyRequestThread prt = ProxyServerImpl.ProxyRequestThread.getCurrent();
        if (prt != null) {
            RemoteListener rl = new RemoteListener(prt.proxyChannel, registryId);
            // Routed removal only takes the channel out of routedDestinations. The routedListener
            // entry in the local listeners stays registered.
            if (routed) {
                Set<RemoteListener> channels = null;
                synchronized (routedDestinations) {
                    channels = routedDestinations.get(eventSourceName);
                }
                if (channels != null) {
                    synchronized (channels) {
                        channels.remove(rl);
                    }
                }
            } else {
                // Non-routed removals go to the private helper, which locks eventDestinations and
                // then the set for the event source.
                removeEventDestination(eventSourceName, rl);
            }
        }
    }

    /**
     * Removes all remote event listeners of the requesting channel for the
     * specified registry.
     * @param registryId
     *            The id (primary key) of the target registry.
     */
    @Override
    public void removeEventDestination(int registryId, boolean routed) {
        ProxyServerImpl.ProxyRequestThread prt = ProxyServerImpl.ProxyRequestThread.getCurrent();
        if (prt != null) {
            // A RemoteListener is built for the lookup only. Equality on channel and registry id
            // finds the stored entry in every set.
            RemoteListener rl = new RemoteListener(prt.proxyChannel, registryId);
            if (routed) {
                synchronized (routedDestinations) {
                    // Each inner set is locked while the outer map lock is held, in the same
                    // outer-then-inner order used everywhere else.
                    for (Set<RemoteListener> set : routedDestinations.values()) {
                        synchronized (set) {
                            set.remove(rl);
                        }
                    }
                }
            } else {
                removeEventDestination(rl);
            }
        }
    }

    /**
     * Adds the event listeners and notifies the locally registered callbacks.
     * @param eventSourceNames
     *            The list of event names.
     * @param registryId
     *            The id (primary key) of the target registry.
     * @param routed
     *            Whether the destinations are routed.
     */
    @Override
    public void addEventDestinations(String[] eventSourceNames, int registryId, boolean routed) {
        // Each name goes through addEventDestination, so each newly added name triggers its own
        // callback ping.
        for (String s : eventSourceNames) {
            addEventDestination(s, registryId, routed);
        }
    }

    /**
     * Notifies the callbacks for every known event destination.
     */
    @Override
    public void pingEventDestinations() {
        // Names are copied out under each lock first, so the callbacks run without holding either
        // routing table. A name present in both tables is pinged once.
        Set<String> set = new HashSet<String>();
        synchronized (eventDestinations) {
            set.addAll(eventDestinations.keySet());
        }
        synchronized (routedDestinations) {
            set.addAll(routedDestinations.keySet());
        }
        for (String s : set) {
            pingEventDestination(s);
        }
    }

    /**
     * Notifies the callbacks for the named event destination.
     */
    @Override
    public void pingEventDestination(String eventSourceName) {
        // Callbacks are invoked while the callbacks lock is held, so a callback that registers
        // another callback from a different thread would wait until this loop ends.
        synchronized (callbacks) {
            for (EventDestinationCallback callback : callbacks) {
                callback.listenerRegistered(eventSourceName);
            }
        }
    }

    /**
     * Adds the event listener.
     * @param eventSourceName
     *            The event source name.
     * @param registryId
     *            The id (primary key) of the target registry.
     * @param routed
     *            Whether the destination is routed.
     */
    @Override
    public void addEventDestination(String eventSourceName, int registryId, boolean routed) {
        ProxyServerImpl.ProxyRequestThread prt = ProxyServerImpl.ProxyRequestThread.getCurrent();
        if (prt != null) {
            boolean added = false;
            RemoteListener rl = new RemoteListener(prt.proxyChannel, registryId);
            // Routed subscriptions are kept apart from plain ones. They are served by
            // routedListener after local dispatch rather than directly by run().
            if (routed) {
                // add trunk connection
                Set<RemoteListener> channels = null;
                synchronized (routedDestinations) {
                    channels = routedDestinations.get(eventSourceName);
                    if (channels == null) {
                        // The set is created and stored under the outer lock, so two concurrent
                        // subscribers for the same new name end up sharing one set.
                        routedDestinations.put(eventSourceName, channels = new HashSet<RemoteListener>());
                    }
                }
                synchronized (channels) {
                    channels.add(rl);
                }
                // allows dispatching of routed events
                addLocalListener(Node.getRegistry(), eventSourceName, routedListener);
                // Routed subscriptions always count as added, even on repeats, so callbacks are
                // pinged every time.
                added = true;
            } else {
                // The helper returns true only when the entry was not already present, so a
                // repeated subscription from the same channel and registry is not pinged again.
                added = addEventDestination(eventSourceName, rl);
                if (Node.getRegistry() != null) {
                    // The caller's JVM is looked up by remote address. If it is a router,
                    // callbacks are pinged even on a repeated subscription.
                    JVM jvm = Node.getRegistry().findByAddress(prt.getRemoteAddress());
                    if (jvm != null && jvm.getEntityType() == Node.Type.ROUTER) {
                        // always acknowledge router subscriptions
                        added = true;
                    }
                }
            }
            // Callbacks hear only about subscriptions that are new, routed, or from a router.
            if (added) {
                pingEventDestination(eventSourceName);
            }
        }
    }

    /**
     * Adds the callback that is notified whenever a remote event listener is
     * registered.
     * @param callback
     *            The callback.
     */
    public static void addEventDestinationCallback(EventDestinationCallback callback) {
        // Rejected whenever a module context is current on the calling thread, so only code
        // running outside any module can add callbacks.
        ModuleInfo mi = ModuleInfoImpl.getCurrent();
        if (mi != null) {
            throw new RuntimeException("internal use only");
        }
        synchronized (callbacks) {
            callbacks.add(callback);
        }
    }

    /**
     * Also used with a null listener to mark the local destination; HashSet accepts the null
     * element. Returns true only if the entry was newly added.
     */
    private static boolean addEventDestination(String eventSourceName, RemoteListener rl) {
        Set<RemoteListener> listeners = null;
        synchronized (eventDestinations) {
            listeners = eventDestinations.get(eventSourceName);
            if (listeners == null) {
                eventDestinations.put(eventSourceName, listeners = new HashSet<RemoteListener>());
            }
        }
        // The inner set gets its own lock, so adding to one event source does not block lookups
        // for other names once the outer lock is released.
        synchronized (listeners) {
            return listeners.add(rl);
        }
    }

    /**
     * Does nothing if no set exists for the name. An emptied set stays in the map, so the name
     * still counts in pingEventDestinations.
     */
    private static void removeEventDestination(String eventSourceName, RemoteListener rl) {
        Set<RemoteListener> listeners = null;
        synchronized (eventDestinations) {
            listeners = eventDestinations.get(eventSourceName);
        }
        if (listeners != null) {
            synchronized (listeners) {
                listeners.remove(rl);
            }
        }
    }

    /**
     * Removes the entry from every event source set, covering all names one channel and registry
     * subscribed to.
     */
    private static void removeEventDestination(RemoteListener rl) {
        synchronized (eventDestinations) {
            for (Set<RemoteListener> set : eventDestinations.values()) {
                synchronized (set) {
                    set.remove(rl);
                }
            }
        }
    }

    /**
     * Discards all event listeners for the specified registry and removes the
     * event destinations registered at the remote event sources.
     */
    public static void discard(Registry registry) {
        // remove all local listeners
        removeListeners(registry);
        // Removing the entry here means later subscriptions for the same registry id start with
        // empty bookkeeping and send fresh subscribe calls.
        Map<InetSocketAddress, Set<String>> map = null;
        synchronized (eventSourcesByRegistry) {
            map = eventSourcesByRegistry.remove(registry.getId());
        }
        if (map != null) {
            for (InetSocketAddress addr : map.keySet()) {
                // Each address recorded for the registry is told to drop every destination of this
                // registry id. Addresses that yield no proxy are skipped.
                ProxyEventDispatcherProxy pedp = ProxyClient.getInstance(registry).getProxy(
                        ProxyEventDispatcherProxy.class, addr);
                if (pedp != null) {
                    ProxyClientImpl.setPrivilege(pedp, new Privilege() {
                    });
                    // Asynchronous, so discarding does not wait on remote replies. Failures are
                    // ignored, since the local side has already forgotten the subscriptions.
                    ProxyClient.setAsync(pedp, true);
                    try {
                        // The registry's single-port flag is passed as the routed flag, matching
                        // how subscriptions for this registry were made in addLocalListener and
                        // resolveEventDestination.
                        pedp.removeEventDestination(registry.getId(), registry.isSinglePort());
                    } catch (ProxyException ignore) {
                    }
                }
            }
        }
    }

    /**
     * Removes all local listeners associated with the registry.
     * @param registry
     *            The {@code Registry} instance.
     */
    static void removeListeners(Registry registry) {
        // Registries are matched by identity, and entries are removed through the iterator so the
        // map is not modified during iteration. Dispatchers stay alive even if their modules lose
        // all listeners here.
        synchronized (localListeners) {
            for (Map<ListenerEntry, Registry> map : localListeners.values()) {
                synchronized (map) {
                    Iterator<Map.Entry<ListenerEntry, Registry>> it = map.entrySet().iterator();
                    while (it.hasNext()) {
                        Map.Entry<ListenerEntry, Registry> entry = it.next();
                        if (entry.getValue() == registry) {
                            it.remove();
                        }
                    }
                }
            }
        }
    }

    /**
     * Removes the specified listener from the specified registry.
     * @param registry
     *            The registry.
     * @param listener
     *            The {@code ProxyEventListener} instance.
     */
    static void removeListener(Registry registry, ProxyEventListener listener) {
        // The module is taken from the calling thread, as in addLocalListener, so removal should
        // run in the same module context as the registration.
        int moduleId = 0;
        ModuleInfoImpl mi = ModuleInfoImpl.getCurrent();
        if (mi != null) {
            moduleId = mi.getModuleId();
        }
        int count = 0;
        synchronized (localListeners) {
            for (Map<ListenerEntry, Registry> map : localListeners.values()) {
                synchronized (map) {
                    Iterator<Map.Entry<ListenerEntry, Registry>> it = map.entrySet().iterator();
                    while (it.hasNext()) {
                        Map.Entry<ListenerEntry, Registry> entry = it.next();
                        // The listener is matched by identity under every event source and for
                        // every registry; the registry argument is not consulted.
                        if (entry.getKey().listener == listener) {
                            it.remove();
                            continue;
                        }
                        // Counts the surviving entries of the caller's module across all event
                        // sources, to decide whether its dispatcher is still needed.
                        if (entry.getKey().moduleId == moduleId) {
                            ++count;
                        }
                    }
                }
            }
        }
        // With no entries left for the module, its dispatcher is removed and discarded. For
        // example, removing the only listener of module 7 drops dispatcher 7, and the next
        // addLocalListener creates a new one.
        if (count == 0) {
            // discard the dispatcher
            EventDispatcher dispatcher = null;
            synchronized (dispatchers) {
                dispatcher = dispatchers.get(moduleId);
                if (dispatcher != null) {
                    // Removed before discard is called; discard also clears any map entries still
                    // pointing to it under the same lock, which the thread already holds.
                    dispatchers.remove(moduleId);
                    dispatcher.discard();
                }
            }
        }
    }

    /**
     * Adds the specified listener for the registry as a local listener.
     * @param registry
     *            The {@code Registry} instance.
     * @param eventSourceName
     *            The event name.
     * @param listener
     *            The {@code ProxyEventListener} instance.
     */
    static void addLocalListener(Registry registry, String eventSourceName, ProxyEventListener listener) {
        // Starts the dispatcher thread on first use, so callers need not call init() themselves.
        init();
        // Lets this instance hear when the registry connects or nodes register, so it can
        // subscribe this node's listeners at those sources.
        registry.addRegistryListener(instance);
        Map<ListenerEntry, Registry> listeners = null;
        synchronized (localListeners) {
            listeners = localListeners.get(eventSourceName);
            if (listeners == null) {
                localListeners.put(eventSourceName, listeners = new HashMap<ListenerEntry, Registry>());
            }
        }
        // listeners from the same module share the same queue
        int moduleId = 0;
        ModuleInfoImpl mi = ModuleInfoImpl.getCurrent();
        if (mi != null) {
            moduleId = mi.getModuleId();
        }
        // Registering the same listener object again in the same module and under the same name
        // replaces the stored registry instead of adding an entry.
        ListenerEntry le = new ListenerEntry(moduleId, listener);
        synchronized (listeners) {
            listeners.put(le, registry);
        }
        // make sure a dispatcher exists for the module
        getDispatcher(le);
        // register the local destination
        addEventDestination(eventSourceName, null);
        // The channels are copied so the remote calls below run without holding the
        // eventSourceChannels lock.
        List<ProxyChannel> sourceChannels = new ArrayList<ProxyChannel>();
        synchronized (eventSourceChannels) {
            sourceChannels.addAll(eventSourceChannels);
        }
        for (ProxyChannel proxyChannel : sourceChannels) {
            // Only channels the registry accepts as event sources are asked to send events here.
            if (registry.isValidEventSource(proxyChannel.getAddress())) {
                Map<InetSocketAddress, Set<String>> map = null;
                synchronized (eventSourcesByRegistry) {
                    map = eventSourcesByRegistry.get(registry.getId());
                    if (map == null) {
                        eventSourcesByRegistry.put(registry.getId(), map = new HashMap<InetSocketAddress, Set<String>>());
                    }
                }
                Set<String> set = null;
                synchronized (map) {
                    set = map.get(proxyChannel.getAddress());
                    if (set == null) {
                        map.put(proxyChannel.getAddress(), set = new HashSet<String>());
                    }
                }
                boolean registerRemoteListener = false;
                synchronized (set) {
                    // Only names not yet recorded for this registry and address lead to a remote
                    // subscribe call.
                    registerRemoteListener = !set.contains(eventSourceName);
                }
                // inform the proxy end points of the listeners
                ProxyEventDispatcherProxy pedp = ProxyClient.getInstance(registry).getProxy(
                        ProxyEventDispatcherProxy.class, proxyChannel.getAddress());
                if (pedp != null) {
                    ProxyClientImpl.setPrivilege(pedp, new Privilege() {
                    });
                    try {
                        // inject conditions to prevent tunnelling
                        if (registerRemoteListener && (Node.isGridEntity() || !proxyChannel.isVirtual(registry))) {
                            // The registry id and single-port flag let the remote side store this
                            // as a routed or a plain destination for this registry.
                            pedp.addEventDestination(eventSourceName, registry.getId(), registry.isSinglePort());
                            set.add(eventSourceName);
                        }
                    } catch (ProxyException ignore) {
                    }
                }
            }
        }
    }

    /**
     * A queue entry.
     */
    private static class EventEntry {
        private ProxyEventListener listener;
        private ProxyEvent event;

        private EventEntry(ProxyEventListener listener, ProxyEvent event) {
            this.listener = listener;
            this.event = event;
        }
    }

    /**
     * Dispatches events.
     */
    private static class EventDispatcher extends Dispatcher<EventEntry> {
        /**
         * Constructs a new {@code EventDispatcher} instance.
         */
        protected EventDispatcher(boolean systemDispatcher) {
            // Dispatchers for module 0, which holds listeners registered outside any module, are
            // created as system dispatchers by getDispatcher.
            super(systemDispatcher);
        }

        /*
         * (non-Javadoc)
         * @see com.lorrovia.grid.util.thread.Dispatcher#dispatch(java.lang.Object)
         */
        @Override
        protected void dispatch(EventEntry e) throws Throwable {
            try {
                // resolve event classes with the listener's class loader
                e.event.setClassLoader(e.listener.getClass().getClassLoader());
                e.listener.handleEvent(e.event);
            } catch (Throwable t) {
                // Listener failures of any kind are logged here rather than passed on to the base
                // dispatcher.
                logger.error("event handler failed for " + e.event, t);
            } finally {
                // Cleared in every case, so a later listener never sees the previous listener's
                // class loader.
                e.event.setClassLoader(null);
            }
        }

        /*
         * (non-Javadoc)
         * @see com.lorrovia.grid.util.thread.Dispatcher#discard()
         */
        @Override
        public void discard() {
            // The base discard runs first. The removal below then drops any map entries still
            // pointing to this dispatcher, so getDispatcher creates a new one for that module.
            super.discard();
            synchronized (dispatchers) {
                // safe to do this as we just called discard so no more calls
                // will be dispatched by this dispatcher
                Iterator<Map.Entry<Integer, EventDispatcher>> it = dispatchers.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry<Integer, EventDispatcher> e = it.next();
                    if (e.getValue() == this) {
                        it.remove();
                    }
                }
            }
        }
    }

    /**
     * Removes all module listeners.
     * @param moduleId
     *            The module id.
     */
    public static void removeModuleListeners(int moduleId) {
        synchronized (localListeners) {
            for (Map<ListenerEntry, Registry> map : localListeners.values()) {
                synchronized (map) {
                    Iterator<Map.Entry<ListenerEntry, Registry>> it = map.entrySet().iterator();
                    while (it.hasNext()) {
                        Map.Entry<ListenerEntry, Registry> entry = it.next();
                        // Drops every listener of the module under every event source, whichever
                        // registry it was registered for.
                        if (entry.getKey().moduleId == moduleId) {
                            it.remove();
                        }
                    }
                }
            }
        }
        EventDispatcher dispatcher = null;
        synchronized (dispatchers) {
            // The dispatcher is taken out under the lock but discarded after releasing it; discard
            // then takes the dispatchers lock again itself.
            dispatcher = dispatchers.remove(moduleId);
        }
        if (dispatcher != null) {
            dispatcher.discard();
        }
    }

    /**
     * Enqueues only. The listener runs later on the module's dispatcher thread, in the order
     * events were queued for that module.
     */
    private static EventDispatcher dispatch(ListenerEntry le, ProxyEvent event) {
        EventDispatcher dispatcher = getDispatcher(le);
        dispatcher.enqueue(new EventEntry(le.listener, event));
        return dispatcher;
    }

    private static EventDispatcher getDispatcher(ListenerEntry le) {
        EventDispatcher dispatcher = null;
        synchronized (dispatchers) {
            dispatcher = dispatchers.get(le.moduleId);
            if (dispatcher == null) {
                // Lazily creates one dispatcher per module id. Module 0 gets a system dispatcher
                // and every other id gets an ordinary one.
                dispatchers.put(le.moduleId, dispatcher = new EventDispatcher(le.moduleId == 0));
            }
        }
        return dispatcher;
    }

    private static void dispatchEvent(ProxyEvent event) {
        Map<ListenerEntry, Registry> listeners = null;
        Map<ListenerEntry, Registry> wildcardListeners = null;
        // Named and wildcard maps are fetched under one lock, but each is copied under its own
        // lock below before delivery.
        synchronized (localListeners) {
            listeners = localListeners.get(event.getEventSourceName());
            if (event.getAllowWildcardListener()) {
                wildcardListeners = localListeners.get(null);
            }
        }
        // routedListener itself reads both the named and wildcard routed sets, so one call per
        // event is enough. For example, an event named X that allows wildcards, with
        // routedListener under both X and null, is forwarded once.
        boolean dispatchedToRoutedListener = false;
        if (listeners != null) {
            Map<ListenerEntry, Registry> entries = null;
            synchronized (listeners) {
                // Copied so listeners may be added or removed during delivery without changing
                // this loop, and so no lock is held while enqueuing.
                entries = new HashMap<ListenerEntry, Registry>(listeners);
            }
            for (Map.Entry<ListenerEntry, Registry> entry : entries.entrySet()) {
                ListenerEntry le = entry.getKey();
                if (le.listener == routedListener) {
                    if (dispatchedToRoutedListener) {
                        continue;
                    }
                    dispatchedToRoutedListener = true;
                }
                // Each entry goes to its own module's dispatcher, so listeners in different
                // modules run independently.
                dispatch(le, event);
            }
        }
        // Wildcard local listeners are reached only for events that allow wildcard delivery, and
        // they also go through the routed deduplication.
        if (wildcardListeners != null) {
            Map<ListenerEntry, Registry> entries = null;
            synchronized (wildcardListeners) {
                entries = new HashMap<ListenerEntry, Registry>(wildcardListeners);
            }
            for (Map.Entry<ListenerEntry, Registry> entry : entries.entrySet()) {
                ListenerEntry le = entry.getKey();
                if (le.listener == routedListener) {
                    if (dispatchedToRoutedListener) {
                        continue;
                    }
                    dispatchedToRoutedListener = true;
                }
                dispatch(le, event);
            }
        }
    }

    /**
     * Drops every subscription made through the channel in both tables. Null local destinations
     * are skipped by the null check.
     */
    private static void removeDestinationChannel(ProxyChannel proxyChannel) {
        synchronized (eventDestinations) {
            for (Set<RemoteListener> set : eventDestinations.values()) {
                synchronized (set) {
                    Iterator<RemoteListener> it = set.iterator();
                    while (it.hasNext()) {
                        RemoteListener rl = it.next();
                        if (rl != null && rl.proxyChannel == proxyChannel) {
                            it.remove();
                        }
                    }
                }
            }
        }
        synchronized (routedDestinations) {
            for (Set<RemoteListener> set : routedDestinations.values()) {
                synchronized (set) {
                    Iterator<RemoteListener> it = set.iterator();
                    while (it.hasNext()) {
                        RemoteListener rl = it.next();
                        if (rl != null && rl.proxyChannel == proxyChannel) {
                            it.remove();
                        }
                    }
                }
            }
        }
    }

    /**
     * Notifies the dispatcher that a channel has been closed.
     * @param proxyChannel
     *            The closed proxy channel.
     */
    static void channelClosed(ProxyChannel proxyChannel) {
        // Only non-client channels are tracked as event sources. Their addresses are dropped from
        // every registry's bookkeeping so a later connection subscribes again.
        if (proxyChannel != null && !proxyChannel.isClientChannel()) {
            synchronized (eventSourceChannels) {
                eventSourceChannels.remove(proxyChannel);
            }
            synchronized (eventSourcesByRegistry) {
                Iterator<Map<InetSocketAddress, Set<String>>> it = eventSourcesByRegistry.values().iterator();
                while (it.hasNext()) {
                    Map<InetSocketAddress, Set<String>> map = it.next();
                    synchronized (map) {
                        map.remove(proxyChannel.getAddress());
                    }
                }
            }
        }
        // Runs for every channel, including client channels, since remote subscribers may have
        // reached this node through any channel.
        removeDestinationChannel(proxyChannel);
    }

    /*
     * (non-Javadoc)
     * @see com.lorrovia.grid.proxy.ProxyChannelListener#closedChannel(com.lorrovia.grid.proxy.ProxyChannel)
     */
    @Override
    public void closedChannel(ProxyChannel proxyChannel) {
        channelClosed(proxyChannel);
    }

    /*
     * (non-Javadoc)
     * @see com.lorrovia.grid.proxy.ProxyChannelListener#openedChannel(com.lorrovia.grid.proxy.ProxyChannel)
     */
    @Override
    public void openedChannel(ProxyChannel proxyChannel) {
        // Client channels are not tracked as event sources, so addLocalListener never subscribes
        // over them. Null is ignored.
        if (proxyChannel != null && !proxyChannel.isClientChannel()) {
            synchronized (eventSourceChannels) {
                eventSourceChannels.add(proxyChannel);
            }
        }
    }

    /*
     * (non-Javadoc)
     * @see com.lorrovia.grid.proxy.ProxyChannelListener#existingChannel(com.lorrovia.grid.proxy.ProxyChannel)
     */
    @Override
    public void existingChannel(ProxyChannel proxyChannel) {
        // Channels that already exist when listening starts are tracked the same way as newly
        // opened ones.
        openedChannel(proxyChannel);
    }

    /*
     * (non-Javadoc)
     * @see com.lorrovia.grid.registry.RegistryListener#nodeDeregistered(com.lorrovia.grid.registry.Registry,
     * com.lorrovia.grid.node.JVM)
     */
    @Override
    public void nodeDeregistered(Registry registry, JVM jvm) {
    }

    /*
     * (non-Javadoc)
     * @see com.lorrovia.grid.registry.RegistryListener#nodeRegistered(com.lorrovia.grid.registry.Registry,
     * com.lorrovia.grid.node.JVM)
     */
    @Override
    public void nodeRegistered(Registry registry, JVM jvm) {
        // The lookup may find no channel, which openedChannel ignores. The subscription attempt
        // below runs anyway.
        openedChannel(ProxyChannel.findProxyChannel(jvm.getProxyServerAddress()));
        resolveEventDestination(registry, jvm.getProxyServerAddress());
    }

    /**
     * Registers the local listeners of the registry at the specified address.
     */
    public static void resolveEventDestination(Registry registry, InetSocketAddress address, Privilege privilege) {
        // Does nothing before init() has created the instance or without a valid privilege.
        if (privilege.isValidFor(ProxyEventDispatcher.class) && instance != null) {
            instance.resolveEventDestination(registry, address);
        }
    }

    private void resolveEventDestination(Registry registry, InetSocketAddress address) {
        if (address != null) {
            // Collects the event names with at least one local listener whose registry has the
            // same id. Matching by id lets a different Registry object for the same registry still
            // match.
            Set<String> keys = new HashSet<String>();
            synchronized (localListeners) {
                // for any locally registered event listeners
                for (Map.Entry<String, Map<ListenerEntry, Registry>> entry : localListeners.entrySet()) {
                    synchronized (entry.getValue()) {
                        for (Registry r : entry.getValue().values()) {
                            if (r.getId() == registry.getId()) {
                                keys.add(entry.getKey());
                                // One matching listener is enough to include the name, so the rest
                                // of that map is skipped.
                                break;
                            }
                        }
                    }
                }
            }
            if (keys.size() > 0) {
                ProxyChannel proxyChannel = ProxyChannel.getProxyChannel(registry, address);
                // inject conditions to prevent tunnelling
                if (!Node.isGridEntity() && proxyChannel.isVirtual(registry)) {
                    ProxyEventDispatcherProxy pedp = registry.getProxy(ProxyEventDispatcherProxy.class, address);
                    if (pedp != null) {
                        ProxyClientImpl.setPrivilege(pedp, new Privilege() {
                        });
                        // The ping is sent asynchronously, and any failure is ignored.
                        ProxyClient.setAsync(pedp, true);
                        try {
                            pedp.pingEventDestinations();
                        } catch (ProxyException ignore) {
                        }
                    }
                } else {
                    Map<InetSocketAddress, Set<String>> map = null;
                    synchronized (eventSourcesByRegistry) {
                        map = eventSourcesByRegistry.get(registry.getId());
                        if (map == null) {
                            eventSourcesByRegistry.put(registry.getId(),
                                    map = new HashMap<InetSocketAddress, Set<String>>());
                        }
                    }
                    Set<String> set = null;
                    synchronized (map) {
                        set = map.get(address);
                        if (set == null) {
                            map.put(address, set = new HashSet<String>());
                        }
                    }
                    synchronized (set) {
                        // Names already subscribed at this address for this registry are removed.
                        // For example, local names A, B, C with A recorded leave B and C to send.
                        keys.removeAll(set);
                    }
                    // If every name is already recorded, no remote call is made.
                    if (keys.size() > 0) {
                        ProxyEventDispatcherProxy pedp = registry.getProxy(ProxyEventDispatcherProxy.class, address);
                        if (pedp != null) {
                            ProxyClientImpl.setPrivilege(pedp, new Privilege() {
                            });
                            try {
                                // The names go in one batch call; the remote side adds each one
                                // separately and pings its callbacks for each new one.
                                pedp.addEventDestinations(keys.toArray(new String[keys.size()]), registry.getId(),
                                        registry.isSinglePort());
                                synchronized (set) {
                                    // Recorded only after the call returns without a
                                    // ProxyException, so a failed batch is retried as a whole on
                                    // the next connect.
                                    set.addAll(keys);
                                }
                            } catch (ProxyException ignore) {
                            }
                        }
                    }
                }
            }
        }
    }

    /*
     * (non-Javadoc)
     * @see com.lorrovia.grid.registry.RegistryListener#registryConnected(com.lorrovia.grid.registry.Registry)
     */
    @Override
    public void registryConnected(Registry registry) {
        // Tracks the registry's server channel as an event source, then subscribes there for this
        // registry's local event names, as nodeRegistered does for a node's proxy address.
        openedChannel(ProxyChannel.findProxyChannel(registry.getServerAddress()));
        resolveEventDestination(registry, registry.getServerAddress());
    }

    /*
     * (non-Javadoc)
     * @see com.lorrovia.grid.registry.RegistryListener#registryDisconnected(com.lorrovia.grid.registry.Registry)
     */
    @Override
    public void registryDisconnected(Registry registry) {
    }

    /**
     * The {@code EventDestinationCallback} interface provides a single method
     * that is called whenever an event destination is registered.
     */
    public interface EventDestinationCallback {
        /**
         * Called when an event destination is registered for the named event
         * source.
         */
        void listenerRegistered(String eventSourceName);
    }
}
