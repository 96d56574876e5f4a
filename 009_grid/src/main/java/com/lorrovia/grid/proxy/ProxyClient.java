package com.lorrovia.grid.proxy;

import com.lorrovia.grid.Startup;
import com.lorrovia.grid.meta.API;
import com.lorrovia.grid.node.JVM;
import com.lorrovia.grid.node.Node;
import com.lorrovia.grid.node.NodeImpl;
import com.lorrovia.grid.node.application.ModuleInfo;
import com.lorrovia.grid.node.application.ModuleInfoImpl;
import com.lorrovia.grid.proxy.access.Access;
import com.lorrovia.grid.proxy.access.Privilege;
import com.lorrovia.grid.proxy.access.SessionId;
import com.lorrovia.grid.proxy.access.SessionIdProvider;
import com.lorrovia.grid.proxy.key.KeyExpr;
import com.lorrovia.grid.proxy.key.KeySet;
import com.lorrovia.grid.registry.Registry;
import com.lorrovia.grid.util.logging.GridLogger;

import java.io.IOException;
import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * <p>Responsible for obtaining proxy interfaces to local or remote node implementations.</p>
 * <p>
 * In order to get hold of such an interface use one of the following methods:
 * </p>
 * <ul>
 * <li>{@link #getProxy(LoadBalancer, Class, KeyExpr, JVM[])} - get an interface for proxy
 * routes and/or local objects optimized by a key expression and a provided set of 
 * jvms</li>
 * <li>{@link #getProxy(LoadBalancer, Class, KeyExpr) getProxy(LoadBalancer, Class, KeyExpr)} - get an interface for proxy
 * routes and/or local objects optimized by a key expression</li>
 * <li>{@link #getProxy(LoadBalancer, Class) getProxy(LoadBalancer, Class)} - get an interface for any proxy
 * routes and/or local objects</li>
 * <li>{@link #getProxy(LoadBalancer, Class, String) getProxy(LoadBalancer, Class, String)} - get an interface for proxy
 * routes and/or local objects with a matching key</li>
 * <li>{@link #getProxy(Class, KeyExpr, JVM[])} - get an interface for proxy
 * routes optimized by a key expression and a provided set of jvms</li>
 * <li>{@link #getProxy(Class, KeyExpr) getProxy(Class, KeyExpr)} - get an interface for proxy
 * routes optimized by a key expression</li>
 * <li>{@link #getProxy(Class) getProxy(Class)} - get an interface for any proxy
 * routes</li>
 * <li>{@link #getProxy(Class, String) getProxy(Class, String)} - get an interface for any proxy
 * routes with a matching key</li>
 * <li>{@link #getProxy(Class, InetSocketAddress) getProxy(Class, InetSocketAddress)} - get an 
 * interface for a particular jvm</li>
 * <li>{@link #getBroadcastProxy(Class) getBroadcastProxy(Class)} - get an interface for 
 * invoking a method on <i>all</i> implementations of the associated interface</li>
 * <li>{@link #getBroadcastProxy(Class, boolean) getBroadcastProxy(Class, boolean)} - get an interface for 
 * invoking a method on <i>all</i> implementations of the associated interface</li>
 * <li>{@link #getBroadcastProxy(Class, String) getBroadcastProxy(Class, String)} - get an interface for 
 * invoking a method on <i>all</i> implementations of the associated interface</li>
 * <li>{@link #getBroadcastProxy(Class, KeyExpr) getBroadcastProxy(Class, KeyExpr)} - get an interface for 
 * invoking a method on <i>all</i> implementations of the associated interface</li>
 * <li>{@link #getBroadcastProxy(Class, String, boolean) getBroadcastProxy(Class, String, boolean)} - get an interface for 
 * invoking a method on <i>all</i> implementations of the associated interface</li>
 * <li>{@link #getBroadcastProxy(Class, KeyExpr, boolean) getBroadcastProxy(Class, KeyExpr, boolean)} - get an interface for 
 * invoking a method on <i>all</i> implementations of the associated interface</li>
 * </ul>
 * 
 * <p>
 * {@link ProxyClient} also provides the ability to make direct remote calls via the 
 * {@link ProxyServerProxy} API. Methods in this interface are for use by infrastructure 
 * code and are very powerful and so use with extreme caution.
 * </p>
 */
@API
public class ProxyClient {
    
    static final String FILE_VERSION = "$Revision: 7776 $ $HeadURL: svn://svn.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/proxy/ProxyClient.java $";
    
    private final Registry registry;
    
    private LoadBalancer loadBalancer;
    
    private boolean clientInitialized = false;
    
    private List<ProxyChannel> addedChannels = new ArrayList<ProxyChannel>();
    
    private static final GridLogger logger = GridLogger.getLogger(ProxyClient.class);
    
    private static ReferenceQueue<Object> refQueue = new ReferenceQueue<Object>();
    
    /**
     * Keys are weak references to managed proxies, and values keep their handlers alive after the
     * proxy is collected. The map is guarded by itself.
     */
    private static HashMap<WeakReference<Object>, ProxyInvocationHandler> refMap = 
            new HashMap<WeakReference<Object>, ProxyInvocationHandler>();
    
    /**
     * Shared by all clients: channels already asked for their full object info, until they close.
     */
    private static final Set<ProxyChannel> clientCheckedChannels = new HashSet<ProxyChannel>();
    
    /**
     * Volatile, so a bootstrap info built by one thread is seen by others.
     */
    private static volatile ProxyServerImpl.ObjectInfo bootstrapObjectInfo = null;
    
    /**
     * Used to return any matching key
     */
    public static final String ANY_KEY = null;
    
    /**
     * The default timeout on proxies (30000 milliseconds)
     */
    public static final int PROXY_DEFAULT_TIMEOUT = 30000;
    
    /**
     * Attachment key under which the thread's tracking id is sent with proxy invocations
     */
    static final String ATTACHMENT_KEY_TRACKING_ID = "_GTID_";
    
    /**
     * The one-element array is both the holder of the current handler and the lock for starting
     * and stopping it. A null element means no handler is registered.
     */
    private static final RefQueueHandler[] refQueueHandlerInst = { new RefQueueHandler() };
    
    /** <i>framework use only</i> */
    public static void shutdownRefQueueHandler(Privilege privilege) {
        // Only holders of a privilege valid for ProxyClientImpl may stop or restart the shared
        // handler thread.
        if (!privilege.isValidFor(ProxyClientImpl.class)) {
            throw new RuntimeException("internal use only");
        }
        synchronized (refQueueHandlerInst) {
            // The running thread sees the flag on its next poll and exits. Dropping the reference
            // lets resurrect start a new one.
            if (refQueueHandlerInst[0] != null) {
                refQueueHandlerInst[0].shutdown = true;
                refQueueHandlerInst[0] = null;
            }
        }
    }
    
    /** <i>framework use only</i> */
    public static void resurrectRefQueueHandler(Privilege privilege) {
        if (!privilege.isValidFor(ProxyClientImpl.class)) {
            throw new RuntimeException("internal use only");
        }
        synchronized (refQueueHandlerInst) {
            // A new thread is started only when none is registered, so repeated resurrect calls
            // start at most one.
            if (refQueueHandlerInst[0] == null) {
                refQueueHandlerInst[0] = new RefQueueHandler();
                startRefQueueHandler();
            }
        }
    }
    
    /**
     * Starts a thread for whatever handler is registered at this moment, so callers must set
     * refQueueHandlerInst[0] first. It is a daemon thread, so it never keeps the JVM alive.
     */
    private static void startRefQueueHandler() {
        Thread t = new Thread(refQueueHandlerInst[0]);
        t.setDaemon(true);
        t.setName("ReferenceQueueHandler");
        t.setPriority(Thread.NORM_PRIORITY + 1);
        t.start();
    }
    
    /*
     * Releases managed remote proxies whose local proxy objects have been garbage collected
     */
    private static class RefQueueHandler implements Runnable {
        
        private boolean shutdown = false;
        
        @Override
        public void run() {
            while (!shutdown) {
                Reference<? extends Object> ref = null;
                try {
                    // The 500 ms poll lets the loop see the shutdown flag at least twice a second.
                    ref = refQueue.remove(500);
                } catch (IllegalArgumentException e) {
                    logger.error("unexpected error during reference queue remove", e);
                } catch (InterruptedException e) {
                    // deliberately ignored
                }
                // The enqueued reference is the same WeakReference object put into refMap.
                // WeakReference does not override equals, so the lookup matches by identity.
                if (ref != null) {
                    ProxyInvocationHandler handler = null;
                    synchronized (refMap) {
                        handler = refMap.remove(ref);
                    }
                    // A uuid that is still set means releaseProxy was never called for this proxy,
                    // because releaseRemoteProxy clears it.
                    if (handler.uuid != null && logger.isWarnEnabled()) {
                        logger.warn("managed proxy " + handler.oi.getName() + " was never explicitly released");
                    }
                    releaseRemoteProxy(handler);
                }
            }
        }
    }
    
    /**
     * There is one instance per registry. Once the registry has a client, this constructor
     * refuses, and getInstance must be used.
     */
    public ProxyClient(Registry registry) {
        if (registry.getProxyClient() != null) {
            throw new RuntimeException("unsupported use of this constructor - use getInstance(Registry) instead");
        }
        this.registry = registry;
    }
    
    private LoadBalancer getLoadBalancer() {
        if (loadBalancer == null) {
            loadBalancer = new LoadBalancer(registry);
        }
        return loadBalancer;
    }

    /**
     * Synchronized and guarded by the flag, so the publish listener is added at most once per
     * instance, and only for client registries.
     */
    synchronized void initClient() {
        if (registry.isClientRegistry() && !clientInitialized) {
            // always register for the publish events
            addEventListener(ProxyServerImpl.class, new ProxyEventListener() {
                
                @Override
                public void handleEvent(ProxyEvent event) {
                    // Events from addresses without a proxy channel are ignored.
                    ProxyChannel proxyChannel = ProxyChannel.getProxyChannel(registry, event.getEventSourceAddress());
                    if (proxyChannel != null) {
                        ProxyServerImpl.ObjectInfo oi = (ProxyServerImpl.ObjectInfo) 
                                event.getData();
                        // Type 1 stores the published info. Any other type stores null for that
                        // interface and key.
                        ProxyServerImpl.putRemoteObjectInfo(proxyChannel, oi.getInterfaceName(), 
                                oi.getKey(), 
                                (event.getType() == 1 ? oi : null));
                    }
                }
            });
            clientInitialized = true;
        }
    }
    
    private boolean agentsUpdated = false;
    
    static {
        // Static initializers run in text order, so refQueueHandlerInst[0] and refQueue are
        // already set when the first handler thread starts here.
        startRefQueueHandler();
    }
    
    private void updateAgents() {
        // A grid agent adds its agent channels only once. Other processes add them again on every
        // call.
        if (Startup.getBootstrap().isGridAgent() && agentsUpdated) {
            return;
        }
        List<InetSocketAddress> agentList = registry.getAgentList();
        if (agentList != null) {
            for (InetSocketAddress address : agentList) {
                ProxyChannel.addAgentChannel(registry, address, new Privilege() {});
            }
        }
        agentsUpdated = true;
    }
    
    void channelAdded(ProxyChannel proxyChannel) {
        synchronized (addedChannels) {
            addedChannels.add(proxyChannel);
        }
    }
    
    /*
     * Look for new connections and attempt to add to client methods and broadcast interfaces
     */
    void refreshClientObjectInfo(Class<?> iface) {
        if (registry.isClientRegistry()) {
            if (iface.isAnnotationPresent(AgentProxy.class)) {
                // a new agent proxy has been made on the client registry, refresh the agents
                updateAgents();
            }
            
            // The pending channels are copied and cleared under the lock, so the remote queries
            // run without holding it, and each added channel is handled once.
            List<ProxyChannel> list = null;
            synchronized (addedChannels) {
                if (addedChannels.size() > 0) {
                    list = new ArrayList<ProxyChannel>(addedChannels);
                    addedChannels.clear();
                }
            }
            if (list != null) {
                for (ProxyChannel proxyChannel : list) {
                    refreshClientObjectInfo(proxyChannel);
                }
            }
        }
    }
    
    void refreshClientObjectInfo(Class<?> iface, KeyExpr expr) {
        if (registry.isClientRegistry()) {
            if (iface.isAnnotationPresent(AgentProxy.class)) {
                // a new agent proxy has been made on the client registry, refresh the agents
                updateAgents();
            }
            // Addresses already queried through a grid channel are recorded so that JVMs sharing
            // them are not asked twice.
            Set<InetSocketAddress> done = new HashSet<InetSocketAddress>();
            for (ProxyChannel proxyChannel : ProxyChannel.getGridChannels(registry)) {
                done.add(proxyChannel.getAddress());
                getObjectInfo(registry, iface, expr, proxyChannel.getAddress(), false);
            }
            // also query the JVMs not reached through a grid channel
            for (JVM jvm : registry.listEntities()) {
                if (!done.contains(jvm.getProxyServerAddress())) {
                    getObjectInfo(registry, iface, expr, jvm.getProxyServerAddress(), false);
                }
                
            }
        }
    }
    
    /**
     * Forgetting a closed channel lets it be queried again if it reopens.
     */
    static void channelClosed(ProxyChannel proxyChannel) {
        synchronized (clientCheckedChannels) {
            clientCheckedChannels.remove(proxyChannel);
        }
    }
    
    /*
     * Queries channels for their remote service information and adds the response to 
     * the local client cache
     */
    private void refreshClientObjectInfo(ProxyChannel proxyChannel) {
        // A null channel does nothing. Checking and marking happen under one lock, and the mark is
        // set before the query, so a channel is queried at most once until it closes, even if that
        // query fails.
        if (registry.isClientRegistry() && proxyChannel != null) {
            synchronized (clientCheckedChannels) {
                if (clientCheckedChannels.contains(proxyChannel)) {
                    return;
                }
                clientCheckedChannels.add(proxyChannel);
            }
            ProxyServerProxy psp = getProxy(ProxyServerProxy.class, proxyChannel.getAddress());
            if (psp != null) {
                setPrivilege(psp, new Privilege() {});
                ProxyServerImpl.ObjectInfo[] objectInfoList = null;
                try {
                    objectInfoList = psp.getObjectInfoList(false);
                } catch (ProxyException ignore) {}
                if (objectInfoList != null) {
                    for (ProxyServerImpl.ObjectInfo oi : objectInfoList) {
                        ProxyServerImpl.putRemoteObjectInfo(proxyChannel, oi.getInterfaceName(), 
                                oi.getKey(), oi);
                    }
                }
            }
        }
    }
    
    /** 
     * Returns the ProxyClient instance that is bound to the specified 
     * registry (one <code>ProxyClient</code> instance exists per <code>Registry</code>). 
     * @param registry the registry instance to which the ProxyClient is bound
     * @return an instance of ProxyClient
     */
    public static ProxyClient getInstance(Registry registry) {
        return registry.getProxyClient();
    }
    
    /**
     * A null argument gives IllegalArgumentException. Any other failure, such as an object that is
     * not a proxy or a proxy with a different handler type, becomes a RuntimeException after the
     * out-of-memory check.
     */
    static ProxyInvocationHandler getInvocationHandler(Object proxy) {
        if (proxy == null) {
            throw new IllegalArgumentException("supplied instance is null (expected proxy)");
        }
        InvocationHandler handler = null;
        try {
            handler = Proxy.getInvocationHandler(proxy);
            return (ProxyInvocationHandler) handler;
        } catch (Throwable t) {
            NodeImpl.checkOOM(t);
            throw new RuntimeException("supplied instance is not a grid proxy", t);
        }
    }
    
    /**
     * Sets the session id to be allocated to any accessed remote method that requires 
     * a session (methods indicate this by use of the {@link Session} annotation).<br>
     * A session id can be set directly or indirectly by implementing a {@link SessionIdProvider} and calling,
     * for example, <code>setDefaultSessionIdProvider</code> or <code>setSessionIdProvider</code>.
     * @param proxy the proxy to which the session instance will be bound
     * @param sid the session id
     */
    public static void setSessionId(Object proxy, SessionId sid) {
        getInvocationHandler(proxy).setSessionId(sid);
    }
    
    /**
     * Sets a session id provider to be asked to allocate session ids for any accessed 
     * remote method that requires a session (methods indicate this by use of the 
     * {@link Session} annotation).
     * @param sessionIdProvider 
     */
    public static void setSessionIdProvider(Object proxy,
            SessionIdProvider sessionIdProvider) {
        getInvocationHandler(proxy).setSessionIdProvider(sessionIdProvider);
    }
    
    /**
     * @return true if this proxy requires a session, false otherwise
     * @see #setSessionId(Object, SessionId)
     * @see #setSessionIdProvider(Object, SessionIdProvider)
     */
    public static boolean requiresSession(Object proxy) {
        return getInvocationHandler(proxy).requiresSession();
    }
    
    /**
     * <p>Generates a globally unique ID and attaches it to any invocation made by this thread. The ID 
     * can be used for logging and tracking purposes, and is thread specific (applies only to 
     * the originating thread).</p>
     * <p>The client thread can clear the attached id via {@see clearTrackingID()} or set an 
     * alternative tracking id via {@see setTrackingID(UUID)}</p>
     * @return the id that will be attached to any invocations made by this thread
     */
    public static UUID setNewTrackingID() {
        UUID uuid = createNewTrackingID();
        setTrackingID(uuid);
        return uuid;
    }
    
    static UUID createNewTrackingID() {
        return UUID.randomUUID();
    }
    
    /**
     * <p>Sets the thread local tracking id - the tracking id will be attached 
     * if the thread executes any proxy invocation.</p>
     * @param uuid the tracking id to be attached to any thread invocations
     */
    public static void setTrackingID(UUID uuid) {
        // The tracking id travels as 16 big-endian bytes, the layout bytes2UUID reads back.
        byte[] data = uuid2Bytes(uuid);
        ProxyInvocationHandler.setAttachment(ATTACHMENT_KEY_TRACKING_ID, data);
    }
    
    /** 
     * <p>Clears the tracking id - any subsequent thread invocation will not have 
     * a tracking id attached.</p>
     */
    public static void clearTrackingID() {
        // A null value is stored under the key rather than removing it.
        ProxyInvocationHandler.setAttachment(ATTACHMENT_KEY_TRACKING_ID, null);
    }
    
    /**
     * Sets an opaque byte array as attachment data linked to the supplied key. 
     * The attachment can be retrieved 
     * by the remote receiver in the duration of the invocation.
     * @param key the key to which the attachment is bound
     * @param data the arbitrary data to be attached to this invocation
     */
    public static void setAttachment(String key, byte[] data) {
        ProxyInvocationHandler.setAttachment(key, data);
    }
    
    /**
     * Removes an attachment linked to the supplied key. 
     * @param key the key to which the attachment is bound
     */
    public static void removeAttachment(String key) {
        ProxyInvocationHandler.removeAttachment(key);
    }
    
    /**
     * Clears the attached attachments that will subsequently be sent to any recipient node.
     */
    public static void clearAttachments() {
        ProxyInvocationHandler.clearAttachments();
    }
    
    /**
     * <p>Sets the maximum time for which the proxy will wait for a 
     * response from the remote call. If the timeout is breached 
     * a <code>ProxyTimeoutException</code> will be thrown. This will 
     * be the case for synchronous calls only.</p>
     * @param proxy the proxy object returned by a call to {@see ProxyClient#getProxy()}
     * @param timeoutMillis the proxy response timeout in milliseconds, a value of zero effectively 
     * sets an infinite timeout<br>
     * The default value is {@see ProxyClient#PROXY_DEFAULT_TIMEOUT}
     */
    public static void setTimeout(Object proxy, int timeoutMillis) {
        getInvocationHandler(proxy).setTimeout(timeoutMillis);
    }
    
    /**
     * Indicates if busy responses from targets will cause automatic retries.
     * @param proxy the proxy object returned by a call to {@see ProxyClient#getProxy()}
     * @param automatic whether busy responses from targets are automatically retried, 
     * the default is true
     */
    public static void setBusyRetry(Object proxy, boolean automatic) {
        getInvocationHandler(proxy).setBusyRetry(automatic);
    }
    
    /**
     * Allows the proxy operation (and waiting for a response) to be interruptable.<br>
     * If interrupted, this call will throw a <code>ProxyInterruptedException</code>. 
     * @param proxy the proxy object returned by a call to {@see ProxyClient#getProxy()}
     * @param interruptable if true proxy method calls can be interrupted (true is the default)
     */
    public static void setInterruptable(Object proxy, boolean interruptable) {
        getInvocationHandler(proxy).setInterruptable(interruptable);
    }
    
    /**
     * Sets the proxy invocations as asynchronous. This option is 
     * thread local - the setting applies to the current thread only.
     * @param proxy the proxy object returned by a call to {@see ProxyClient#getProxy()}
     * @param enable whether to enable asynchronous proxy method invocation
     */
    public static void setAsync(Object proxy, boolean enable) {
        getInvocationHandler(proxy).setAsync(enable);
    }
    
    /**
     * Sets a responseHandler that will be passed the result of asynchronous
     * calls. This option is thread local - the setting applies to the current 
     * proxy invocation on the current thread, only.
     * @param proxy the proxy object returned by a call to {@see ProxyClient#getProxy()}
     * @param responseHandler the handler that will receive notification of responses
     * <p>Note that if <code>null</code> is supplied as the responseHandler the previously 
     * registered responseHandler is disregarded</p>
     * <p>Note also that the responseHandler is propagated to 
     * the proxy invocation handler once, and that particular proxy method call only</p>
     */
    public static void setResponseHandler(Object proxy, ResponseHandler responseHandler) {
        getInvocationHandler(proxy).setResponseHandler(responseHandler);
    }
    
    /**
     * Returns the address of the remote node that is bound to the specified proxy object
     * @param proxy the proxy object returned by a call to {@see ProxyClient#getProxy()}
     * @return the remote node address to which this proxy is bound
     */
    public static InetSocketAddress getAddress(Object proxy) {
        return getInvocationHandler(proxy).getAddress();
    }
    
    /**
     * Returns the key of the remote object that is bound to the specified proxy object
     * @param proxy the proxy object returned by a call to {@see ProxyClient#getProxy()}
     * @return the key of the remote object to which this proxy is bound
     */
    public static String getKey(Object proxy) {
        return getInvocationHandler(proxy).getKey();
    }

    public static <T> T getProxy(LoadBalancer balancer, Class<T> iface) {
        return getProxy(balancer, iface, ANY_KEY);
    }
    
    public static <T> T getProxy(LoadBalancer balancer, Class<T> iface, String key) {
        return getProxy(balancer, iface, KeyExpr.fromKey(key));
    }
    
    public static <T> T getProxy(LoadBalancer balancer, Class<T> iface, KeyExpr expr) {
        return balancer.getProxy(iface, expr);
    }
    
    public static <T> T getProxy(LoadBalancer balancer, Class<T> iface, KeyExpr expr, JVM[] jvmSet) {
        return balancer.getProxy(iface, expr, jvmSet);
    }
    
    /**
     * Obtains a pull interface to a locally available or remote node implementation. 
     * The call is equivalent to {@code getProxy(iface, ANY_KEY)}.
     * @param iface the interface for which to return a proxy
     * @see #setTimeout(Object, int)
     * @see #setBusyRetry(Object, boolean)
     * @see JVM
     * @return an interface that can be used for inter-node communication (with the appropriate 
     * security privileges) or <code>null</code> if the interface is not available
     */
    public <T> T getProxy(Class<T> iface) {
        return getProxy(getLoadBalancer(), iface);
    }
    
    /**
     * Obtains a pull interface to a locally available or remote node implementation. 
     * The call is equivalent to {@code getProxy(iface, KeyExpr.fromKey(key))}.
     * @param iface the interface for which to return a proxy
     * @param key a String key that must match the key of the object.
     * @see #setTimeout(Object, int)
     * @see JVM
     * @return an interface that can be used for inter-node communication (with the appropriate 
     * security privileges) or <code>null</code> if the interface is not available
     */
    public <T> T getProxy(Class<T> iface, String key) {
        return getProxy(iface, KeyExpr.fromKey(key));
    }
    
    /**
     * Obtains a pull interface to a locally available or remote node implementation. 
     * @param iface the interface for which to return a proxy
     * @param expr a key expression that must match the key of the object.
     * @see #setTimeout(Object, int)
     * @see JVM
     * @return an interface that can be used for inter-node communication (with the appropriate 
     * security privileges) or <code>null</code> if the interface is not available
     */
    public <T> T getProxy(Class<T> iface, KeyExpr expr) {
        return getProxy(getLoadBalancer(), iface, expr);
    }
    
    /**
     * Obtains a pull interface to the implementation at the supplied JVM.<br><br>
     * <p><i>Note:  The returned proxy has a fixed address; subsequent method 
     * invocations will occur against the supplied node, whereas calls 
     * via {@see getProxy(Class)} may re-perform load balancing
     * and access a different server node than the one of origin.
     * </i></p>
     * @param iface the interface for which to return a proxy
     * @param jvm a JVM that must contain the target interface
     * @see #setTimeout(Object, int)
     * @see JVM
     * @return an interface that can be used for inter-node communication (with the appropriate 
     * security privileges) or <code>null</code> if the interface is not present at the 
     * supplied node
     */
    public <T> T getProxy(Class<T> iface, JVM jvm) {
        T proxy = getProxy(iface, ANY_KEY, jvm);
        if (proxy != null) {
            getInvocationHandler(proxy).setFixedAddress(true);
        }
        return proxy;
    }
    
    /**
     * Obtains a pull interface to the implementation at the supplied JVM.<br><br>
     * <p><i>Note:  The returned proxy has a fixed address; subsequent method 
     * invocations will occur against the supplied node, whereas calls 
     * via {@see getProxy(Class)} may re-perform load balancing
     * and access a different server node than the one of origin.
     * </i></p>
     * @param iface the interface for which to return a proxy
     * @param key a String key that must match the key of the object.
     * @param jvm a JVM that must contain the target interface
     * @see #setTimeout(Object, int)
     * @see JVM
     * @return an interface that can be used for inter-node communication (with the appropriate 
     * security privileges) or <code>null</code> if the interface is not present at the 
     * supplied node
     */
    public <T> T getProxy(Class<T> iface, String key, JVM jvm) {
        T proxy = getProxy(iface, KeyExpr.fromKey(key), jvm);
        if (proxy != null) {
            getInvocationHandler(proxy).setFixedAddress(true);
        }
        return proxy;
    }
    
    /**
     * Obtains a pull interface to the implementation at the supplied JVM.<br><br>
     * <p><i>Note:  The returned proxy has a fixed address; subsequent method 
     * invocations will occur against the supplied node, whereas calls 
     * via {@see getProxy(Class)} may re-perform load balancing
     * and access a different server node than the one of origin.
     * </i></p>
     * @param iface the interface for which to return a proxy
     * @param expr a key expression that must match the key of the object.
     * @param jvm a JVM that must contain the target interface
     * @see #setTimeout(Object, int)
     * @see JVM
     * @return an interface that can be used for inter-node communication (with the appropriate 
     * security privileges) or <code>null</code> if the interface is not present at the 
     * supplied node
     */
    public <T> T getProxy(Class<T> iface, KeyExpr expr, JVM jvm) {
        T proxy = getProxy(iface, expr, jvm.getProxyServerAddress());
        if (proxy != null) {
            getInvocationHandler(proxy).setFixedAddress(true);
        }
        return proxy;
    }
    
    /**
     * Obtains a pull interface to an implementation within a selected set of nodes.<br><br>
     * <p><i>Note:  The returned proxy has a fixed address; subsequent method 
     * invocations will occur against the selected node, whereas calls 
     * via {@see getProxy(Class)} may re-perform load balancing
     * and access a different server node than the one of origin.
     * </i></p>
     * @param iface the interface for which to return a proxy
     * @param jvmSet the subset of nodes that contain the requisite interface 
     * @see #setTimeout(Object, int)
     * @see JVM
     * @return an interface that can be used for inter-node communication (with the appropriate 
     * security privileges) or <code>null</code> if the interface is not present at the 
     * supplied node subset
     */
    public <T> T getProxy(Class<T> iface, JVM[] jvmSet) {
        T proxy = getProxy(iface, ANY_KEY, jvmSet);
        if (proxy != null) {
            getInvocationHandler(proxy).setFixedAddress(true);
        }
        return proxy;
    }
    
    /**
     * Obtains a pull interface to an implementation within a selected set of nodes.<br><br>
     * <p><i>Note:  The returned proxy has a fixed address; subsequent method 
     * invocations will occur against the selected node, whereas calls 
     * via {@see getProxy(Class)} may re-perform load balancing
     * and access a different server node than the one of origin.
     * </i></p>
     * @param iface the interface for which to return a proxy
     * @param key a String key that must match the key of the object.
     * @param jvmSet the subset of nodes that contain the requisite interface 
     * @see #setTimeout(Object, int)
     * @see JVM
     * @return an interface that can be used for inter-node communication (with the appropriate 
     * security privileges) or <code>null</code> if the interface is not present at the 
     * supplied node subset
     */
    public <T> T getProxy(Class<T> iface, String key, JVM[] jvmSet) {
        T proxy = getProxy(iface, KeyExpr.fromKey(key), jvmSet);
        if (proxy != null) {
            getInvocationHandler(proxy).setFixedAddress(true);
        }
        return proxy;
    }
    
    /**
     * Obtains a pull interface to an implementation within a selected set of nodes.<br><br>
     * <p><i>Note:  The returned proxy has a fixed address; subsequent method 
     * invocations will occur against the selected node, whereas calls 
     * via {@see getProxy(Class)} may re-perform load balancing
     * and access a different server node than the one of origin.
     * </i></p>
     * @param iface the interface for which to return a proxy
     * @param expr a key expression that must be evaluated against the key of the object.
     * @param jvmSet the subset of nodes that contain the requisite interface 
     * @see #setTimeout(Object, int)
     * @see JVM
     * @return an interface that can be used for inter-node communication (with the appropriate 
     * security privileges) or <code>null</code> if the interface is not present at the 
     * supplied node subset
     */
    public <T> T getProxy(Class<T> iface, KeyExpr expr, JVM[] jvmSet) {
        T proxy = getProxy(getLoadBalancer(), iface, expr, jvmSet);
        if (proxy != null) {
            getInvocationHandler(proxy).setFixedAddress(true);
        }
        return proxy;
    }
    
    /**
     * Obtains an interface for invoking a method on <i>all</i> implementations of 
     * the associated interface. The call is equivalent to 
     * {@code getBroadcastProxy(iface, ANY_KEY, false)}.<br><br>
     * <p>Careful consideration should be given to using a broadcast interface as the 
     * impact on remote nodes should be taken into account.</p>
     * @param iface the target interface for which to broadcast a method call
     * @see #setTimeout(Object, int)
     * @see JVM
     * @return an interface from which a single method invocation will be 
     * forwarded to <i>all</i> implementations of the target interface
     * @see ResponseHandler
     */
    public <T> T getBroadcastProxy(Class<T> iface) {
        return getBroadcastProxy(iface, ANY_KEY, false);
    }

    /**
     * Obtains an interface for invoking a method on <i>all</i> implementations of 
     * the associated interface. The call is equivalent to 
     * {@code getBroadcastProxy(iface, KeyExpr.fromKey(key))}.<br><br>
     * <p>Careful consideration should be given to using a broadcast interface as the 
     * impact on remote nodes should be taken into account.</p>
     * @param iface the target interface for which to broadcast a method call
     * @param key a String key that must match the key of the object.
     * @see #setTimeout(Object, int)
     * @see JVM
     * @return an interface from which a single method invocation will be 
     * forwarded to <i>all</i> implementations of the target interface
     * @see ResponseHandler
     */
    public <T> T getBroadcastProxy(Class<T> iface, String key) {
        return getBroadcastProxy(iface, KeyExpr.fromKey(key));
    }
    
    /**
     * Obtains an interface for invoking a method on <i>all</i> implementations of 
     * the associated interface. The call is equivalent to 
     * {@code getBroadcastProxy(iface, expr, false)}.<br><br>
     * <p>Careful consideration should be given to using a broadcast interface as the 
     * impact on remote nodes should be taken into account.</p>
     * @param iface the target interface for which to broadcast a method call
     * @param expr a key expression that must match the key of the object.
     * @see #setTimeout(Object, int)
     * @see JVM
     * @return an interface from which a single method invocation will be 
     * forwarded to <i>all</i> implementations of the target interface
     * @see ResponseHandler
     */
    public <T> T getBroadcastProxy(Class<T> iface, KeyExpr expr) {
        return getBroadcastProxy(iface, expr, false);
    }
    
    /**
     * Obtains an interface for invoking a method on <i>all</i> implementations of 
     * the associated interface.<br><br>
     * <p>Careful consideration should be given to using a broadcast interface as the 
     * impact on remote nodes should be taken into account.</p>
     * @param iface the target interface for which to broadcast a method call
     * @param includeLocal if <code>true</code> then local implementations of the target 
     * interface will be included in the method call, otherwise no local invocation will occur
     * @see #setTimeout(Object, int)
     * @see JVM
     * @return an interface from which a single method invocation will be 
     * forwarded to <i>all</i> implementations of the target interface
     * @see ResponseHandler
     */
    public <T> T getBroadcastProxy(Class<T> iface, boolean includeLocal) {
        return getBroadcastProxy(iface, ANY_KEY, includeLocal);
    }

    /**
     * Obtains an interface for invoking a method on <i>all</i> implementations of 
     * the associated interface.<br><br>
     * <p>Careful consideration should be given to using a broadcast interface as the 
     * impact on remote nodes should be taken into account.</p>
     * @param iface the target interface for which to broadcast a method call
     * @param key a String key that must match the key of the object.
     * @param includeLocal if <code>true</code> then local implementations of the target 
     * interface will be included in the method call, otherwise no local invocation will occur
     * @see #setTimeout(Object, int)
     * @see JVM
     * @return an interface from which a single method invocation will be 
     * forwarded to <i>all</i> implementations of the target interface
     * @see ResponseHandler
     */
    public <T> T getBroadcastProxy(Class<T> iface, String key, boolean includeLocal) {
        return getBroadcastProxy(iface, KeyExpr.fromKey(key), includeLocal);
    }
    
    /**
     * Obtains an interface for invoking a method on <i>all</i> implementations of 
     * the associated interface.<br><br>
     * <p>Careful consideration should be given to using a broadcast interface as the 
     * impact on remote nodes should be taken into account.</p>
     * @param iface the target interface for which to broadcast a method call
     * @param expr a key expression that must match the key of the object.
     * @param includeLocal if <code>true</code> then local implementations of the target 
     * interface will be included in the method call, otherwise no local invocation will occur
     * @see #setTimeout(Object, int)
     * @see JVM
     * @return an interface from which a single method invocation will be 
     * forwarded to <i>all</i> implementations of the target interface
     * @see ResponseHandler
     */
    public <T> T getBroadcastProxy(Class<T> iface, KeyExpr expr, boolean includeLocal) {
        // A null address asks for a broadcast proxy. The cast selects the InetSocketAddress
        // overload among the JVM and JVM[] ones.
        T proxy = getProxy(iface, expr, (InetSocketAddress) null);
        if (proxy != null && includeLocal) {
            getInvocationHandler(proxy).enableLocalBroadcast();
        }
        return proxy;
    }
    
    /**
     * Obtains the keys of the objects implementing a particular interface at the supplied JVM.
     * @param iface the interface for which the keys are listed
     * @param jvm the JVM against which the interface is being tested
     * @return an array of keysets for the matching objects, empty if the JVM cannot be reached
     */
    public <T> KeySet[] listKeys(Class<T> iface, JVM jvm) {
        return listKeys(iface, null, jvm);
    }
    
    /**
     * Obtains the keys of the objects implementing a particular interface at the supplied JVM.
     * @param iface the interface for which the keys are listed
     * @param expr a key expression that must match the key of the object.
     * @param jvm the JVM against which the interface is being tested
     * @return an array of keysets for the matching objects, empty if the JVM cannot be reached
     */
    public <T> KeySet[] listKeys(Class<T> iface, KeyExpr expr, JVM jvm) {
        ProxyChannel proxyChannel = null;
        // A local JVM keeps a null channel, which reads the local cache. An unreachable remote JVM
        // gives an empty array, and a reachable one is queried first so the cache is filled.
        if (!jvm.isLocal()) {
            proxyChannel = ProxyChannel.findProxyChannel(jvm.getProxyServerAddress());
            if (proxyChannel == null) {
                return new KeySet[0];
            }
            getObjectInfo(registry, iface, expr, proxyChannel.getAddress(), false);
        }
        ProxyServerImpl.ObjectInfo[] ois = ProxyServerImpl.getObjectInfoList(proxyChannel, 
                iface.getName(), expr);
        KeySet[] keys = new KeySet[ois.length];
        for (int i = 0; i < keys.length; i++) {
            keys[i] = KeySet.fromString(ois[i].getKey());
        }
        return keys;
    }
    
    /**
     * Obtains the distinct keys of the objects implementing a particular interface 
     * across all JVMs listed by the registry.
     * @param iface the interface for which the keys are listed
     * @return an array of the distinct keysets found
     */
    public <T> KeySet[] listKeys(Class<T> iface) {
        return listKeys(iface, (KeyExpr) null);
    }
    
    /**
     * Obtains the distinct keys of the objects implementing a particular interface 
     * across all JVMs listed by the registry that match the supplied key expression.
     * @param iface the interface for which the keys are listed
     * @param expr a key expression that must match the key of the object.
     * @return an array of the distinct keysets found
     */
    public <T> KeySet[] listKeys(Class<T> iface, KeyExpr expr) {
        // Duplicates across JVMs are merged through KeySet equality. The order of the result is
        // unspecified.
        JVM[] jvms = registry.listEntities();
        Set<KeySet> set = new HashSet<KeySet>();
        for (JVM jvm : jvms) {
            KeySet[] keys = listKeys(iface, expr, jvm);
            for (KeySet ks : keys) {
                set.add(ks);
            }
        }
        return set.toArray(new KeySet[set.size()]);
    }
    
    public <T> T getProxy(Class<T> iface, InetSocketAddress address) {
        return getProxy(iface, ANY_KEY, address);
    }
    
    public <T> T getProxy(Class<T> iface, String key, InetSocketAddress address) {
        return getProxy(iface, KeyExpr.fromKey(key), address);
    }
    
    public <T> T getProxy(Class<T> iface, KeyExpr expr, InetSocketAddress address) {
        T proxy = getProxy(registry, iface, expr, address);
        if (proxy != null) {
            getInvocationHandler(proxy).setFixedAddress(true);
        }
        return proxy;
    }
    
    static <T> T getProxy(Registry registry,
            Class<T> iface, KeyExpr expr, InetSocketAddress address) {
        // A null address means broadcast, so all channels are refreshed before the local info is
        // read.
        if (address == null) {
            registry.getProxyClient().refreshClientObjectInfo(iface, expr);
        }
        T proxy = null;
        ProxyServerImpl.ObjectInfo oi = getObjectInfo(registry, iface, expr, address, false);
        if (oi != null) {
            // The handler deserializes with the current module's class loader when there is one,
            // while the proxy class itself is defined in the interface's own loader.
            ClassLoader cl = iface.getClassLoader();
            ModuleInfoImpl mi = ModuleInfoImpl.getCurrent();
            if (mi != null) {
                cl = mi.getClassLoader();
            }
            ProxyInvocationHandler handler = new ProxyInvocationHandler(registry, 
                    address, iface, cl, oi, expr);
            try {
                proxy = iface.cast(Proxy.newProxyInstance(iface.getClassLoader(), 
                        new Class[] { iface }, handler));
            } catch (IllegalArgumentException iae) {
                // A failure to create the proxy is logged and the method returns null.
                logger.error("internal error", iae);
            }
            // Only managed objects are tracked. The weak reference is tied to refQueue, so once
            // the caller drops the proxy it is enqueued and the handler thread releases the remote
            // object. The map holds the handler strongly and the handler does not refer to the
            // proxy, so the proxy can still be collected.
            if (proxy != null && oi.isManaged()) {
                synchronized (refMap) {
                    refMap.put(new WeakReference<Object>(proxy, refQueue), handler);
                }
            }
        }
        return proxy;
    }
    
    static ProxyServerImpl.ObjectInfo getObjectInfo(Registry registry, Class<?> iface, KeyExpr expr,  
            InetSocketAddress address, boolean stubOnly) {
        // ProxyServerProxy is the bootstrap interface used to ask a node for its object info. It
        // cannot be looked up through itself, so the local info under key "" is used, or else one
        // shared bootstrap info built on first need.
        if (iface.getName().equals(ProxyServerProxy.class.getName())) {
            ProxyServerImpl.ObjectInfo oi = ProxyServerImpl.getLocalObjectInfo(
                    iface, "");
            if (oi == null) {
                if (bootstrapObjectInfo == null) {
                    bootstrapObjectInfo = new ProxyServerImpl.ObjectInfo(iface, KeySet.fromString(""));
                }
                oi = bootstrapObjectInfo;
                // A process that is not a grid entity also stores the bootstrap info under the
                // channel to the target address.
                if (!Node.isGridEntity()) {
                    // store this away for the channel to the supplied address
                    ProxyChannel proxyChannel = ProxyChannel.findProxyChannel(address);
                    if (proxyChannel != null) {
                        ProxyServerImpl.putRemoteObjectInfo(proxyChannel, 
                                oi.getInterfaceName(), oi.getKey(), oi);                    
                    }
                }
            }
            return oi;
        } else {
            // With no address the local info is used. If there is none, a stub is created from the
            // interface with a null key.
            if (address == null) {
                // fetch local object info
                ProxyServerImpl.ObjectInfo oi = ProxyServerImpl.getLocalObjectInfo(
                        iface, (String) null);
                if (oi == null) {
                    // stub it
                    oi = new ProxyServerImpl.ObjectInfo(iface, null);
                }
                return oi;
            } else {
                // Grid entities first try an existing client channel to the address. Otherwise a
                // channel is obtained, except for local addresses, which keep a null channel and
                // read the local cache.
                ProxyChannel proxyChannel = Node.isGridEntity() ? 
                        ProxyChannel.findClientChannel(address) : null;
                if (proxyChannel == null) {
                    proxyChannel = ProxyServerImpl.isLocal(address) ? null : 
                            ProxyChannel.getProxyChannel(registry, address);
                }
                if (proxyChannel != null || ProxyServerImpl.isLocal(address)) {
                    registry.getProxyClient().refreshClientObjectInfo(proxyChannel);
                    ProxyServerImpl.ObjectInfo[] ois = 
                        ProxyServerImpl.getObjectInfo(proxyChannel, 
                                iface.getName(), expr);
                    // Unless stubOnly is set, a single stub in the cached list discards the whole
                    // list, so the remote node is asked for full info.
                    if (ois != null && !stubOnly) {
                        for (int i = 0; i < ois.length; i++) {
                            if (ois[i].isStub()) {
                                ois = null;
                                break;
                            }
                        }
                    }
                    // The remote node is asked through a bootstrap proxy with a 3 second limit. A
                    // failure is ignored, which leaves nothing to return, so the result is null.
                    // Answers are cached under the channel.
                    if (ois == null || ois.length == 0) {
                        ProxyServerProxy psp = getProxy(registry, 
                                ProxyServerProxy.class, null, address);
                        if (psp != null) {
                            setPrivilege(psp, new Privilege(){});
                            setTimeout(psp, 3000);
                            try {
                                ois = psp.getObjectInfo(iface.getName(), expr);
                            } catch (ProxyException ignore) {}
                        }
                        if (ois != null && ois.length > 0) {
                            for (int i = 0; i < ois.length; i++) {
                                ProxyServerImpl.ObjectInfo oi = ois[i];
                                ProxyServerImpl.putRemoteObjectInfo(proxyChannel, oi.getInterfaceName(), 
                                        oi.getKey(), oi);
                            }
                        }
                    }
                    if (ois != null && ois.length > 0) {
                        if (expr == null) {
                            // With no expression every cached entry is equally likely.
                            // Math.random() is below 1, so with 3 entries the index is 0, 1 or 2
                            // and never 3.
                            return ois[(int) (Math.random() * ois.length)];
                        } else {
                            // The best match starts at score 0 and must beat it strictly, so
                            // entries scoring 0 or less are never chosen, and if none scores above
                            // 0 the result is null. A tie replaces the current pick with
                            // probability one half, so ties are not spread evenly: with three
                            // equal entries the last wins half the time and each earlier one a
                            // quarter.
                            ProxyServerImpl.ObjectInfo bestMatch = null;
                            int bestScore = 0;
                            for (int i = 0; i < ois.length; i++) {
                                ProxyServerImpl.ObjectInfo oi = ois[i];
                                int score = expr.evalScore(oi.getKeySet());
                                // Here && binds tighter than ||, so the random coin is tossed only
                                // for an exact tie with the current best score.
                                if (score > bestScore || 
                                        score == bestScore && Math.random() > 0.5) {
                                    bestScore = score;
                                    bestMatch = oi;
                                }
                            }
                            return bestMatch;
                        }
                    } else {
                        return null;
                    }
                } else {
                    return null;
                }
            }
        }
    }
    
    /**
     * Refreshes cached object info for one channel, querying the remote node when the cache is
     * empty or holds any stub. ProxyServerProxy is skipped because its info is the bootstrap
     * entry. When a query is needed, proxyChannel must be non-null.
     */
    static void refreshObjectInfo(Registry registry, String interfaceName, KeyExpr expr, 
            ProxyChannel proxyChannel) {
        if (!interfaceName.equals(ProxyServerProxy.class.getName())) {
            ProxyServerImpl.ObjectInfo[] ois = 
                ProxyServerImpl.getObjectInfoList(proxyChannel, interfaceName, expr);
            boolean stub = false;
            if (ois.length != 0) {
                for (int i = 0; i < ois.length; i++) {
                    if (ois[i].isStub()) {
                        stub = true;
                        break;
                    }
                }
            } else {
                stub = true;
            }
            if (stub) {
                ProxyServerProxy psp = getProxy(registry, 
                        ProxyServerProxy.class, null, proxyChannel.getAddress());
                if (psp != null) {
                    setPrivilege(psp, new Privilege(){});
                    setTimeout(psp, 3000);
                    try {
                        // If the query fails, ois still holds the cached entries, and they are
                        // stored back unchanged below.
                        ois = psp.getObjectInfo(interfaceName, expr);
                    } catch (ProxyException ignore) {}
                }
                if (ois != null && ois.length > 0) {
                    for (int i = 0; i < ois.length; i++) {
                        ProxyServerImpl.ObjectInfo oi = ois[i];
                        // Entries are stored under the requested interface name, not the name
                        // carried in each entry.
                        ProxyServerImpl.putRemoteObjectInfo(proxyChannel, interfaceName, 
                                oi.getKey(), oi);
                    }
                }
            }
        }
    }
    
    /**
     * Releases a managed proxy at its remote peer. Proxies that are not 
     * managed, or were already released, are left untouched.
     * @param proxy the remote proxy to be released
     */
    public static void releaseProxy(Object proxy) {
        if (proxy != null) {
            ProxyInvocationHandler handler = getInvocationHandler(proxy);
            releaseRemoteProxy(handler);
        }
    }
    
    public void addEventListener(String eventSourceName, ProxyEventListener listener) {
        ProxyEventDispatcher.addLocalListener(registry, eventSourceName, listener);
    }
    
    public void addEventListener(Class<?> eventSourceInterface, ProxyEventListener listener) {
        ProxyEventDispatcher.addLocalListener(registry, eventSourceInterface.getName(), listener);
    }
    
    public void addWildcardEventListener(ProxyEventListener listener) {
        ProxyEventDispatcher.addLocalListener(registry, null, listener);
    }
    
    public void removeEventListener(ProxyEventListener listener) {
        ProxyEventDispatcher.removeListener(registry, listener);
    }
    
    public void removeEventListeners() {
        ProxyEventDispatcher.removeListeners(registry);
    }
    
    /*
     * detaches the supplied proxy from the remote peer
     */
    private static void releaseRemoteProxy(ProxyInvocationHandler handler) {
        // The id is cleared before the remote release, so a later release of the same handler,
        // explicit or from the reference queue, finds null and does nothing. The queue handler's
        // "never explicitly released" warning depends on this.
        if (handler != null && handler.uuid != null) {
            UUID uuid = handler.uuid;
            handler.uuid = null;
            ProxyServerProxy psp = getProxy(handler.registry, 
                    ProxyServerProxy.class, null, handler.getAddress());
            if (psp != null) {
                setPrivilege(psp, new Privilege(){});
                try {
                    psp.releaseProxy(uuid);
                } catch (ProxyException ignore) {}
            }
        }
    }
    
    /**
     * Basic test for reachability.
     * @param jvm a JVM at the target node that must contain the 
     * client ProxyServer instance ({@link JVM#getProxyServerAddress()})
     * @return true if a successful connection was made in the timeout period, false if the  
     * connection timed out or an exception was thrown
     */
    public boolean ping(JVM jvm, int timeoutMillis) {
        return ping(jvm.getProxyServerAddress(), timeoutMillis);
    }
    
    /**
     * Basic test for reachability.
     * @param address the address of the client ProxyServer instance to be tested
     * @return true if a successful connection was made in the timeout period, false if the  
     * connection timed out or an exception was thrown
     */
    public boolean ping(InetSocketAddress address, int timeoutMillis) {
        // A null address is unreachable. A local address is reachable without any network call.
        if (address == null) {
            return false;
        }
        if (ProxyServerImpl.isLocal(address)) {
            return true;
        }
        ProxyServerProxy psp = getProxy(ProxyServerProxy.class, address);
        setPrivilege(psp, new Privilege() {});
        // The timeout is set for the calling thread only, because proxy settings are thread local.
        setTimeout(psp, timeoutMillis);
        try {
            psp.ping();
            return true;
        } catch (ProxyException e) {
            return false;
        }
    }
    
    private static void setPrivilege(Object proxy, Privilege privilege) {
        ProxyClientImpl.setPrivilege(proxy, privilege);
    }

    /**
     * Per-proxy state shared by all calling threads, while per-call settings live in thread-local
     * ThreadData. Attachments are per thread and shared across all proxies.
     */
    static class ProxyInvocationHandler implements InvocationHandler {
        
        private final Registry registry;
        
        private final Class<?> iface;
        
        private final InetSocketAddress address;
        
        private InetSocketAddress lastKnownSingletonAddress;
        
        private final KeyExpr expr;
        
        /**
         * Set only for managed objects, and cleared once the remote object is released.
         */
        private UUID uuid;
        
        private final ClassLoader cl;
        
        private ProxyServerImpl.ObjectInfo oi;
        
        private boolean localBroadcast = false;
        
        private boolean privileged = false;
        
        private SessionId sessionId;
        
        private SessionIdProvider sessionIdProvider;
        
        private boolean fixedAddress = false;
        
        /**
         * Separate per handler and per thread, so timeout, async and retry settings made on one
         * thread never affect another.
         */
        private ThreadLocal<ThreadData> threadData = 
                new ThreadLocal<ThreadData>() {

            @Override
            protected ThreadData initialValue() {
                return new ThreadData();
            }
        };

        private static class ThreadData {
            private int timeout = PROXY_DEFAULT_TIMEOUT;
            
            private InetSocketAddress lastAddress;
            
            private boolean async = false;
            
            private boolean autoRetry = true;
            
            private boolean interruptable = true;
            
            private ResponseHandlerWrapper responseHandlerWrapper;
            
            /**
             * The last synchronous request, kept for reuse while the target address stays the
             * same.
             */
            private ProxyRequest proxyRequest;
        }
        
        /**
         * Deserializes raw responses and shields the channel from handler failures. A throwing
         * handler is logged and treated as "keep listening".
         */
        private class ResponseHandlerWrapper implements BroadcastResponseHandler {
            private final ResponseHandler wrappedHandler;
            private boolean broadcastHandler = false;
            private Class<?> returnType;
            private ResponseHandlerWrapper(ResponseHandler wrapperHandler) {
                this.wrappedHandler = wrapperHandler;
                if (wrapperHandler instanceof BroadcastResponseHandler) {
                    this.broadcastHandler = true;
                }
            }
            /**
             * @return true if the proxy channel should continue listening for this request id, false 
             * if the request is complete
             */
            @Override
            public boolean handleError(InetSocketAddress sourceAddress, ProxyException pe) {
                try {
                    return wrappedHandler.handleError(sourceAddress, pe);
                } catch (Throwable t) {
                    NodeImpl.checkOOM(t);
                    logger.error("exception caught in response handler", t);
                }
                return true;
            }
            /**
             * @param result a serialised ProxyResponse instance containing the response value or exception
             * @return true if continue, false to complete
             */
            @Override
            public boolean handleResponse(InetSocketAddress sourceAddress, Object result) {
                try {
                    byte[] responseBytes = (byte[]) result;
                    // returnType is set by invoke before the request is sent.
                    ProxyResponse response = new ProxyResponse(registry, returnType);
                    try {
                        response.deserializeFromBytes(responseBytes, cl, null, sourceAddress);
                    } catch (IOException e) {
                        response.setException();
                        response.returnValue = new ProxyException(e);
                    }
                    if (response.isException()) {
                        return wrappedHandler.handleError(sourceAddress, (ProxyException) response.returnValue);
                    } else {
                        return wrappedHandler.handleResponse(sourceAddress, response.returnValue);
                    }
                } catch (Throwable t) {
                    NodeImpl.checkOOM(t);
                    logger.error("exception caught in response handler", t);
                }
                return true;
            }
            @Override
            public void init(int responseCount) {
                // init is forwarded only when the wrapped handler is a broadcast handler.
                if (broadcastHandler) {
                    try {
                        ((BroadcastResponseHandler)wrappedHandler).init(responseCount);
                    } catch (Throwable t) {
                        NodeImpl.checkOOM(t);
                        logger.error("exception caught in response handler", t);
                    }
                }
            }
        }
        
        private static class GlobalThreadData {
            private final Map<String, byte[]> attachments = new HashMap<String, byte[]>(); 
        }
        
        private static ThreadLocal<GlobalThreadData> globalThreadData =
                new ThreadLocal<GlobalThreadData>() {
            @Override
            protected GlobalThreadData initialValue() {
                return new GlobalThreadData();
            }
        };
        
        /**
         * Shared by all handlers: the last known node per singleton name, guarded by itself.
         */
        private static Map<String, InetSocketAddress> singletonCache =
                new HashMap<String, InetSocketAddress>();
        
        private ProxyInvocationHandler(Registry registry, InetSocketAddress address,
                Class<?> iface, ClassLoader cl, ProxyServerImpl.ObjectInfo oi, KeyExpr expr) {
            this.iface = iface;
            this.registry = registry;
            this.expr = expr;
            this.cl = cl;
            this.address = address;
            // A managed proxy gets a release id and a fixed address, so busy retries never move it
            // to another node.
            if (oi.isManaged()) {
                // assign a managed id so that the reference can be released cleanly
                this.uuid = UUID.randomUUID();
                fixedAddress = true;
            }
            this.oi = oi;
            // Inside a proxy call, a new proxy inherits the caller's session id unless it is an
            // agent proxy.
            ProxyContext context = ProxyContext.get();
            if (context != null && !oi.isAgentProxy()) {
                sessionId = context.getCaller().getSessionId();
            }
            sessionIdProvider = registry.getDefaultSessionIdProvider();
            // A singleton starts from the last location any handler found for that name.
            if (oi.isSingleton()) {
                lastKnownSingletonAddress = getLastCachedSingletonAddress(oi.getName());
            }
        }
        
        private boolean requiresSession() {
            return oi.requiresSession();
        }
        
        private void setSessionId(SessionId sessionId) {
            this.sessionId = sessionId;
        }
        
        private void setSessionIdProvider(SessionIdProvider sessionIdProvider) {
            this.sessionIdProvider = sessionIdProvider;
        }
        
        public static void clearAttachments() {
            Map<String, byte[]> attachments = globalThreadData.get().attachments;
            attachments.clear();
        }
        
        public static void removeAttachment(String key) {
            Map<String, byte[]> attachments = globalThreadData.get().attachments;
            attachments.remove(key);
        }
        
        private static void setAttachment(String key, byte[] data) {
            Map<String, byte[]> attachments = globalThreadData.get().attachments;
            attachments.put(key, data);
        }
        
        void setFixedAddress(boolean fixedAddress) {
            this.fixedAddress = fixedAddress;
        }
        
        private void setBusyRetry(boolean automatic) {
            threadData.get().autoRetry = automatic;
        }
        
        private void setInterruptable(boolean interruptable) {
            threadData.get().interruptable = interruptable;
        }
        
        private void enableLocalBroadcast() {
            localBroadcast = true;
        }
        
        /**
         * Unbound proxies report their expression, or "*" when there is none. Bound proxies report
         * the key of the object.
         */
        private String getKey() {
            return address == null ? 
                (expr == null ? "*" : expr.toString()) : oi.getKey();
        }
        
        /**
         * Assign a privilege to this handler
         * @param privilege
         */
        void setPrivilege(Privilege privilege) {
            // An invalid privilege is logged with a stack trace and clears any earlier grant.
            if (privilege.isValidFor(ProxyClientImpl.class)) {
                privileged = true;
            } else {
                logger.error("invalid privilege supplied for " + oi.getName(), new Throwable());
                privileged = false;
            }
        }
        
        private void setTimeout(int timeout) {
            threadData.get().timeout = timeout;
        }
        
        private void setAsync(boolean enable) {
            threadData.get().async = enable;
        }
        
        /**
         * Gives this thread's last target when there is one, otherwise the construction address.
         */
        private InetSocketAddress getAddress() {
            return threadData.get().lastAddress != null ? 
                    threadData.get().lastAddress : address;
        }
        
        private void setResponseHandler(ResponseHandler responseHandler) {
            ThreadData td = threadData.get();
            if (responseHandler != null) {
                // The same handler keeps its existing wrapper, a different handler gets a new one,
                // and null clears it.
                if (td.responseHandlerWrapper == null ||
                        td.responseHandlerWrapper.wrappedHandler != responseHandler) {
                    td.responseHandlerWrapper = new ResponseHandlerWrapper(responseHandler);
                }
            } else {
                td.responseHandlerWrapper = null;
            }
        }
        
        /*
         * Handles equals, hashCode and toString locally; returns null for any other method
         */
        private Object getObjectReturnValue(Method method, Object[] args) {
            // Only methods with Object's signatures for equals, hashCode and toString are
            // answered. The results are never null, so the caller can tell them from an unknown
            // method.
            if (method.getName().equals("equals") && method.getReturnType() == boolean.class) {
                Class<?>[] pt = method.getParameterTypes();
                if (pt.length == 1 && !pt[0].isPrimitive()) {
                    return (args[0] != null && Proxy.isProxyClass(args[0].getClass()) &&
                            Proxy.getInvocationHandler(args[0]) == this) ? Boolean.TRUE : Boolean.FALSE;
                }
            } else if (method.getName().equals("hashCode") && method.getReturnType() == int.class &&
                    method.getParameterTypes().length == 0) {
                    return hashCode();
            } else if (method.getName().equals("toString") && method.getReturnType() == String.class &&
                    method.getParameterTypes().length == 0) {
                return toString();
            }
            return null;
        }
        
        public String toString() {
            StringBuilder sb = new StringBuilder();
            if (threadData.get().async) {
                sb.append("Async");
            }
            String dest = null;
            InetSocketAddress addr = getAddress();
            if (addr == null) {
                sb.append("Broadcast");
            } else {
                if (oi.isSingleton()) {
                    dest = "singleton";
                } else if (addr != null) {
                    if (ProxyServerImpl.isLocal(addr)) {
                        dest = "local";
                    } else {
                        dest = addr.getAddress().getHostAddress() + ":" + addr.getPort();
                    }
                }
            }
            sb.append("Proxy(");
            sb.append(oi.getName());
            if (dest != null) {
                sb.append('@');
                sb.append(dest);
            }
            sb.append(')');
            return sb.toString();
        }
        
        /**
         * Async and broadcast calls have no real result, but a proxy method with a primitive
         * return type cannot return null, because unboxing null throws NullPointerException. A
         * zero or false of the matching type is returned instead. void is primitive but matches no
         * branch, so it gets null.
         */
        private Object getDummyReturnValue(Class<?> returnType) {
            if (returnType.isPrimitive()) {
                if (returnType == int.class) {
                    return 0;
                } else if (returnType == boolean.class) {
                    return Boolean.FALSE;
                } else if (returnType == char.class) {
                    return (char) 0;
                } else if (returnType == byte.class) {
                    return (byte) 0;
                } else if (returnType == short.class) {
                    return (short) 0;
                } else if (returnType == long.class) {
                    return (long) 0;
                } else if (returnType == float.class) {
                    return (float) 0;
                } else if (returnType == double.class) {
                    return (double) 0;
                }
            }
            return null;
        }
        
        
        /**
         * Throws a {@link ProxyAccessDeniedException} if this handler is not privileged and 
         * the method has a restricted access level (2 or 3): restricted methods are denied 
         * outside grid entities, and level 3 methods are also denied when the object is 
         * not accessible from the current module.
         * @param oi
         * @param mi
         * @throws ProxyAccessDeniedException
         */
        private void checkLocalAccess(ProxyServerImpl.ObjectInfo oi, ProxyServerImpl.MethodInfo mi)
                throws ProxyAccessDeniedException {
            // Privileged handlers and level 4 pass. Levels 2 and 3 are denied outside grid
            // entities, and level 3 is also denied when the object is not reachable from the
            // current module. Other levels pass.
            if (mi.accessLevel != Access.SESSION && !privileged) {
                if (mi.accessLevel == Access.PRIVATE ||
                        mi.accessLevel == Access.RESTRICTED) {
                    if (!Startup.getBootstrap().isGridEntity()) {
                        throw new ProxyAccessDeniedException(
                                Access.getName(mi.accessLevel) + " method " + 
                                oi.getShortName() + "." + 
                                mi.getDecoratedMethodName());
                    } else if (mi.accessLevel == Access.PRIVATE) {
                        ModuleInfo moi = ModuleInfoImpl.getCurrent();
                        if (!oi.isAccessibleFrom(moi)) {
                            throw new ProxyAccessDeniedException(
                                    Access.getName(mi.accessLevel) + " method " + 
                                    oi.getShortName() + "." + 
                                    mi.getDecoratedMethodName());
                        }
                    }
                }
            }
        }
        
        private InetSocketAddress getLastCachedSingletonAddress(String name) {
            synchronized (singletonCache) {
                return singletonCache.get(name);
            }
        }
        
        /**
         * Broadcasts to all nodes, this one included, every 100 ms until a node reports the
         * singleton active or the timeout passes. A timeout of 0 polls forever. For example, a
         * timeout of 30000 allows about 300 rounds plus call time. The one-element array lets the
         * anonymous handler return the address.
         */
        private InetSocketAddress getSingletonAddress(int timeoutMillis) {
            ProxyServerProxy psp = registry.getBroadcastProxy(ProxyServerProxy.class, true);
            ProxyClient.setPrivilege(psp, new Privilege() {});
            ProxyClient.setTimeout(psp, timeoutMillis);
            final long then = System.currentTimeMillis();
            final InetSocketAddress[] saddr = new InetSocketAddress[] { null };
            do {
                // The handler is set again on every round because it applies to one invocation
                // only.
                ProxyClient.setResponseHandler(psp, new ResponseHandler() {
                    @Override
                    public boolean handleError(InetSocketAddress sourceAddress,
                            ProxyException pe) {
                        return true;
                    }
                    @Override
                    public boolean handleResponse(InetSocketAddress sourceAddress,
                            Object result) {
                        boolean active = ((Boolean)result).booleanValue();
                        if (active) {
                            saddr[0] = sourceAddress;
                            // Returning false stops listening as soon as one node reports the
                            // singleton active.
                            return false;
                        } else {
                            return true;
                        }
                    }
                });
                try {
                    psp.isSingletonActive(oi.getInterfaceName(), oi.getKey());
                } catch (ProxyException ignore) {}
                if (saddr[0] == null) {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException ignore) {}
                }
            } while (saddr[0] == null && (timeoutMillis == 0 || 
                    System.currentTimeMillis() - then < timeoutMillis));
            return saddr[0];
        }

        public Object invoke(Object proxy, Method method,
                Object[] args) throws Throwable {
            // Broadcast proxies refresh every grid channel's object info on each call, so targets
            // that appeared after the proxy was created are included.
            if (address == null) {
                // refresh on broadcasts
                for (ProxyChannel pc : ProxyChannel.getGridChannels(registry)) {
                    ProxyClient.refreshObjectInfo(registry, oi.getInterfaceName(), 
                            expr, pc);
                }
            }
            ThreadData td = threadData.get();
            // A thread that was redirected earlier by a busy retry or a singleton lookup starts
            // from that address.
            InetSocketAddress currentAddress = address;
            if (td.lastAddress != null) {
                currentAddress = td.lastAddress;
            }
            ProxyResponse response = null;
            ProxyServerImpl.MethodInfo mi = null;
            try {
                mi = oi.getMethodInfo(method);
                // special cases
                if (mi == null) {
                    // Only equals, hashCode and toString are answered locally. Any other method
                    // missing from the object info is rejected as unknown.
                    Object objectReturnValue = getObjectReturnValue(method, args);
                    if (objectReturnValue != null) {
                        return objectReturnValue;
                    } else {
                        throw new ProxyUnknownMethodException("remote node " + 
                                currentAddress + " does not implement " + 
                                method.toString());
                    }
                } else {
                    checkLocalAccess(oi, mi);
                    if (mi.requiresSession()) {
                        // The session id is fetched lazily, the first time a session method is
                        // called, and only if none was set or inherited.
                        if (sessionId == null && sessionIdProvider != null) {
                            sessionId = sessionIdProvider.getSessionId(null);
                        }
                    }
                }
                // One request number is shared by every retry of this invocation.
                long requestNo = ProxyRequest.getNextRequestNo();
                long methodId = oi.getMethodId(mi);

                if (td.responseHandlerWrapper != null) {
                    td.responseHandlerWrapper.returnType = method.getReturnType();
                }
                
                boolean singletonRetry = false;
                boolean busyRetry = false;
                boolean accessRetry = false;
                
                // The working copy of the timeout shrinks across retries, while td.timeout keeps
                // the configured value.
                int timeout = td.timeout;
                long then = System.nanoTime();
                
                do {
                    // a singleton retry resolves the singleton location again
                    if (singletonRetry) {
                        // A singleton retry drops the cached location and the cached request, so
                        // the singleton is located again and a new request is built for its
                        // address.
                        lastKnownSingletonAddress = null;
                        td.proxyRequest = null;
                    }
                    if (busyRetry) {
                        InetSocketAddress addr = null;
                        do {
                            if (logger.isTraceEnabled()) {
                                logger.trace("node at " + currentAddress + " was busy, retrying (" + 
                                (fixedAddress ? "address is fixed, no re-balancing will be done" : "re-balancing non-fixed address") + ")");
                            }
                            // The timeout is one budget shared by all busy retries of this call.
                            // For example, a budget of 30000 with 12000 ms spent leaves 18000, and
                            // when nothing is left the call times out. A timeout of 0 means
                            // infinite, so nothing is deducted.
                            if (td.timeout > 0) {
                                timeout -= ((System.nanoTime() - then) / 1000000L);
                                if (timeout <= 0) {
                                    throw new ProxyTimeoutException();
                                }
                            }
                            then = System.nanoTime();
                            // A proxy without a fixed address is rebalanced on each busy retry. A
                            // node whose object info lacks this method is dropped (addr becomes
                            // null), so the inner loop waits and asks the balancer again.
                            if (!fixedAddress) {
                                addr = registry.getProxyClient().loadBalancer.getAddress(iface, expr);
                                if (addr != null && !addr.equals(currentAddress)) {
                                    ProxyServerImpl.ObjectInfo noi = getObjectInfo(registry, iface, expr, addr, false);
                                    ProxyServerImpl.MethodInfo nmi = noi == null ? null : noi.getMethodInfo(method);
                                    if (nmi == null) {
                                        addr = null;
                                    } else {
                                        oi = noi;
                                        mi = nmi;
                                        methodId = oi.getMethodId(mi);
                                    }
                                }
                            } else {
                                addr = currentAddress;
                            }
                            // Moving to a different node waits 50 ms. Staying on the same node, or
                            // finding none, waits 250 ms so the busy node is not polled hard.
                            long sleepTime = 50;
                            if (addr == null || addr.equals(currentAddress)) {
                                sleepTime = 250;
                            }
                            try {
                                Thread.sleep(sleepTime);
                            } catch (InterruptedException ie) {
                                // When the proxy is not interruptable the interrupt flag is
                                // cleared and the wait goes on. Otherwise the interrupt leaves as
                                // InterruptedException, which the outer catch turns into
                                // ProxyInterruptedException.
                                if (td.interruptable) {
                                    throw ie;
                                } else {
                                    Thread.interrupted();
                                }
                            }
                        } while (addr == null);
                        // next address
                        currentAddress = td.lastAddress = addr;
                    }
                    busyRetry = false;
                    singletonRetry = false;
                    accessRetry = false;
                    // A singleton can live on any node, so its location is resolved across the
                    // grid and cached per name before the call is made.
                    if (currentAddress != null && oi.isSingleton()) {
                        // object is a singleton that can be located 
                        // across the grid dynamically
                        if (lastKnownSingletonAddress == null) {
                            lastKnownSingletonAddress = getSingletonAddress(td.timeout);
                            if (lastKnownSingletonAddress == null) {
                                if (logger.isDebugEnabled()) {
                                    logger.debug("failed to resolve singleton address for " + oi.getName());
                                }
                                throw new ProxyTimeoutException("failed "
                                        + "to locate singleton " + oi.getName());
                            } else {
                                refreshObjectInfo(registry, oi.getInterfaceName(), null, 
                                        ProxyChannel.findProxyChannel(lastKnownSingletonAddress));
                                if (logger.isDebugEnabled()) {
                                    logger.debug("resolved singleton address for " + 
                                            oi.getName() + ": " + 
                                            lastKnownSingletonAddress);
                                }
                                ProxyServerImpl.ObjectInfo soi = getObjectInfo(registry, iface, expr, lastKnownSingletonAddress, false);
                                ProxyServerImpl.MethodInfo smi = soi == null ? null : soi.getMethodInfo(method);
                                if (smi == null) {
                                    // continue in a do-while jumps to the loop condition.
                                    // singletonRetry is true, so the singleton is resolved again.
                                    singletonRetry = true;
                                    continue;
                                } else {
                                    oi = soi;
                                    mi = smi;
                                    methodId = oi.getMethodId(mi);
                                }
                                synchronized (singletonCache) {
                                    singletonCache.put(oi.getName(), lastKnownSingletonAddress);
                                }
                            }
                        }
                        currentAddress = lastKnownSingletonAddress;
                    }
                    ProxyRequest proxyRequest = null;
                    ProxyException cpe = null;
                    boolean hadResponseHandler = false;
                    try {
                        // Synchronous calls to a known address reuse this thread's request object
                        // while the address is unchanged. Async and broadcast calls always build a
                        // new request.
                        if (!td.async && currentAddress != null) {
                            if (td.proxyRequest != null && td.proxyRequest.isSameAddress(currentAddress)) {
                                td.proxyRequest.init(methodId, requestNo, args, td.async,
                                        td.responseHandlerWrapper, mi, localBroadcast, td.interruptable,
                                        sessionId, expr);
                            } else {
                                td.proxyRequest = new ProxyRequest(
                                            registry, currentAddress, uuid, methodId, requestNo, args,  cl, 
                                                td.async, td.responseHandlerWrapper, oi, mi, localBroadcast, td.interruptable,
                                                        sessionId, expr, globalThreadData.get().attachments);
                            }
                            proxyRequest = td.proxyRequest;
                        } else {
                            proxyRequest = new ProxyRequest(
                                            registry, currentAddress, uuid, methodId, requestNo, args,  cl, 
                                                td.async, td.responseHandlerWrapper, oi, mi, localBroadcast, td.interruptable,
                                                        sessionId, expr, globalThreadData.get().attachments);
                        }
                        // A response handler applies to one invocation only, so it is detached
                        // from the thread as soon as the request holds it.
                        if (td.responseHandlerWrapper != null) {
                            hadResponseHandler = true;
                            td.responseHandlerWrapper = null; // applies to this invocation only
                        }
                        // The call is sent for broadcasts, local targets, non-application proxies,
                        // admin proxies, or when the target module is not known to be offline.
                        // Otherwise it is treated as busy, and the catch below handles that
                        // exception from the same try block.
                        if ((currentAddress == null || ProxyServerImpl.isLocal(currentAddress) || 
                                !oi.isApplicationProxy() || oi.isAdminProxy()) || 
                                    registry.isModuleOffline(registry.findByAddress(currentAddress),
                                            oi.getConfiguredApplicationName(), oi.getConfiguredModuleName()) == false) {
                            // the module is not offline as far as is known
                            GridLogger tracker = 
                                oi.isApplicationProxy() ? ProxyServerImpl.proxyApplicationTracker : 
                                    ProxyServerImpl.proxySystemTracker;
                            if (tracker.isTraceEnabled()) {
                                String msg = "making " + (currentAddress == null ? "broadcast " : "") + "proxy call" +                                
                                (currentAddress == null ? "" : " to " + currentAddress.toString()) + ": " +
                                oi.getName() + "." + mi.getDecoratedMethodName();
                                if (tracker.isDebugEnabled()) {
                                    tracker.trace(msg, new Throwable(
                                            "Proxy Tracker Stack Trace (Clear DEBUG log level to disable)"));
                                } else {
                                    tracker.trace(msg);
                                }
                            }
                            response = proxyRequest.send(timeout);
                            if (response != null && response.isException()) {
                                ProxyException pe = (ProxyException) response.returnValue;
                                // A denied call on a session-bound object asks the provider for a
                                // new id, passing the old one. The call is retried only if the
                                // provider returns a non-null id.
                                if (pe instanceof ProxyAccessDeniedException && 
                                    oi.requiresSession() && sessionIdProvider != null) {
                                    // depending on the provider and the session id 
                                    // (for example time based expiry) the proxy method can 
                                    // be retried
                                    sessionId = sessionIdProvider.getSessionId(sessionId);
                                    if (sessionId != null) {
                                        accessRetry = true;
                                    }
                                }
                            }
                        } else {
                            throw new ProxyServerBusyException();
                        }
                    } catch (ProxyDisconnectedException pe) {
                        cpe = pe;
                    } catch (ProxyConnectionFailedException pe) {
                        cpe = pe;
                    } catch (ProxyNotRegisteredException pe) {
                        cpe = pe;
                    } catch (ProxyServerBusyException pe) {
                        // Busy is passed to the caller when auto retry is off, for broadcasts, and
                        // for system or admin proxies. Only application proxies at a known address
                        // are retried.
                        if (!td.autoRetry || currentAddress == null ||
                                !oi.isApplicationProxy() || oi.isAdminProxy()) {
                            throw pe;
                        } else {
                            busyRetry = true;
                        }
                    } 
                    if (cpe != null) {
                        if (currentAddress != null && oi.isSingleton()) {
                            singletonRetry = true;
                        } else {
                            // a remote method is unable to be delivered
                            // to its target node/object
                            throw cpe;
                        }    
                    }
                    // Requests are reset after synchronous calls, and after async calls that had a
                    // handler. An async request without a handler is left as it is.
                    if (!td.async || hadResponseHandler) {
                        if (proxyRequest != null) {
                            proxyRequest.reset(); // tidyup
                        }
                    }
                    // check for force retry on singletons
                    if (currentAddress != null &&
                            oi.isSingleton()) {
                        // A singleton is located again when a synchronous call got no response, or
                        // when the response carries a delivery failure rather than a result.
                        if (response == null && !td.async ||
                                (response != null &&
                                        response.isException() &&
                                    (response.returnValue instanceof ProxyNotRegisteredException ||
                                    response.returnValue instanceof ProxyDisconnectedException ||
                                    response.returnValue instanceof ProxyConnectionFailedException))) {
                            singletonRetry = true;
                        }
                    }
                    // A busy reply that arrives as a response value is retried under the same
                    // rules as a busy exception thrown by the send.
                    if (td.autoRetry && currentAddress != null &&
                            oi.isApplicationProxy() && !oi.isAdminProxy() &&
                                response != null && response.isException() &&
                                    response.returnValue instanceof ProxyServerBusyException) {
                        busyRetry = true;
                    }
                } while (singletonRetry || busyRetry || accessRetry);
                // Async and broadcast calls have no single result to return, so a dummy value of
                // the return type is returned.
                if (td.async || currentAddress == null) {
                    return getDummyReturnValue(method.getReturnType());
                } else if (!response.isException()){ 
                    // After a successful singleton call the location is remembered on this thread,
                    // so the next call starts there.
                    if (oi.isSingleton()) {
                        td.lastAddress = currentAddress;
                    }
                    Object returnValue = response.returnValue;
                    response.reset(); // tidy-up
                    return returnValue;
                } else if (!(response.returnValue instanceof ProxyException)) {
                    throw new RuntimeException("internal error - unexpected " + 
                            "remote exception type");
                }
            } catch (Throwable t) {
                NodeImpl.checkOOM(t);
                // Grid exceptions pass through unchanged. Any other failure is wrapped in a
                // ProxyException naming the target and method.
                if (t instanceof ProxyException) {
                    throw t;
                } else if (t instanceof InterruptedException) {
                    throw new ProxyInterruptedException();
                }
                if (t instanceof SecurityException) {
                    if (Startup.getBootstrap().isGridEntity()) {
                        logger.error("permission denied", t);
                    } else {
                        t.printStackTrace();
                    }
                }
                if (logger.isTraceEnabled()) {
                    logger.trace("proxy call " + (currentAddress == null ? "broadcast" :
                        currentAddress.toString()) + 
                        ":" + oi.getName() + "." +
                        method.getName() + " failed", t);
                }
                throw new ProxyException("proxy call " + (currentAddress == null ? "broadcast" :
                    currentAddress.toString()) + 
                    ":" + oi.getName() + "." +
                    method.getName() + " failed", t);
            } finally {
                // For async calls the handler is cleared here too, so it never carries over to the
                // next call, even when the call failed.
                if (td.async) {
                    setResponseHandler(null);
                }
            }
            // This point is reached only when the response holds a ProxyException, because every
            // other outcome of the try block has already returned or thrown.
            ProxyException pe = (ProxyException) response.returnValue;
            // An exception thrown by the remote method itself is rethrown unwrapped. Its top frame
            // gets the remote address in front of its class name, as in "[remote node <address>] "
            // followed by the class name, so traces show where it ran.
            if (pe.causedByInvoke) {
                Throwable t = pe.getCause();
                StackTraceElement[] stackTrace = t.getStackTrace();
                if (stackTrace.length > 0) {
                    stackTrace[0] =  new StackTraceElement("[remote node " + currentAddress + "] " + 
                        stackTrace[0].getClassName(), stackTrace[0].getMethodName(), 
                        stackTrace[0].getFileName(), stackTrace[0].getLineNumber());
                }
                t.setStackTrace(stackTrace);
                throw t;
            } else {
                throw pe;
            }
        }
    }
    /**
     * Converts a 16 byte array to a UUID.
     */
    public static final UUID bytes2UUID(byte[] b) {
        // Needs at least 16 bytes and reads them big-endian: bytes 0 to 7 form the most
        // significant half and bytes 8 to 15 the least. The mask stops sign extension of negative
        // bytes.
        long[] longas = new long[]{0, 0};
        for(int i = 0; i < 2; ++i) {
            long bits = 0;
            for(int sh = 0; sh < 8; ++sh) {
                bits = (bits << 8) | ((long)b[sh + i*8] & 0xff);
            }
            longas[i] = bits;
        }
        return new UUID(longas[0],longas[1]);
    }
    
    public static final byte[] uuid2Bytes(UUID uuid) {
        byte[] data = new byte[16];
        for(int i = 0; i < 2; ++i) {
            // Writes from index 7 (or 15) downward, so the lowest byte lands last. For example,
            // 0x0102030405060708 gives bytes 01 through 08 in order.
            int idx = (i * 8) + 7;
            long bits = (i == 0) ? uuid.getMostSignificantBits() : 
                uuid.getLeastSignificantBits();
            for(int sh = 0; sh < 8; ++sh) {
                data[idx--] = (byte)(bits & 0xFF); 
                // The unsigned shift keeps sign bits from being copied into the higher bytes.
                bits = (bits >>> 8);
            }
        }    
        return data;
    }
    
}
