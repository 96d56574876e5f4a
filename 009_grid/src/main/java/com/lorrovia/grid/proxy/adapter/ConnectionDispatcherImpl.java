package com.lorrovia.grid.proxy.adapter;

import com.lorrovia.grid.Startup;
import com.lorrovia.grid.config.iface.runtime.IConnectionDispatcher;
import com.lorrovia.grid.config.iface.runtime.IRouter;
import com.lorrovia.grid.config.iface.runtime.IRuntime;
import com.lorrovia.grid.config.model.Configuration;
import com.lorrovia.grid.config.model.GridModelFactory;
import com.lorrovia.grid.config.model.ModelUtil;
import com.lorrovia.grid.config.model.NodeConfig;
import com.lorrovia.grid.node.JVM;
import com.lorrovia.grid.node.Node;
import com.lorrovia.grid.node.NodeImpl;
import com.lorrovia.grid.node.application.ModuleControlImpl;
import com.lorrovia.grid.node.application.ModuleControlProxy;
import com.lorrovia.grid.node.application.ModuleInfo;
import com.lorrovia.grid.proxy.ProxyClient;
import com.lorrovia.grid.proxy.ProxyClientImpl;
import com.lorrovia.grid.proxy.ProxyException;
import com.lorrovia.grid.proxy.ProxyInputStream;
import com.lorrovia.grid.proxy.ProxyOutputStream;
import com.lorrovia.grid.proxy.ProxyServer;
import com.lorrovia.grid.proxy.ProxyServerImpl;
import com.lorrovia.grid.proxy.ResponseHandler;
import com.lorrovia.grid.proxy.access.Privilege;
import com.lorrovia.grid.proxy.adapter.http.HttpComponentsCheck;
import com.lorrovia.grid.proxy.adapter.http.HttpCore;
import com.lorrovia.grid.proxy.adapter.http.HttpTrafficHandler;
import com.lorrovia.grid.registry.Registry;
import com.lorrovia.grid.registry.RegistryListener;
import com.lorrovia.grid.util.logging.GridLogger;
import com.lorrovia.grid.util.thread.ThreadPoolImpl;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A ConnectionDispatcherImpl listens on a socket and dispatches connections
 * according to the port and it's received traffic.
 *
 */
public class ConnectionDispatcherImpl implements ConnectionDispatcherProxy, Runnable {

    /** Source revision information. */
    static final String FILE_VERSION = "$Revision: 7776 $ $HeadURL: svn://scm.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/proxy/adapter/ConnectionDispatcherImpl.java $";

    /** HTTP by its connection dispatcher name */
    private static final String WEB_HTTP_NAME = "HTTP";
    /** HTTPS by its connection dispatcher name */
    private static final String WEB_HTTPS_NAME = "HTTPS";
    /** WebStart by its connection dispatcher name */
    private static final String WEBSTART_NAME = "WEBSTART";

    /** Logger for this class. */
    private static final GridLogger logger = GridLogger.getLogger(ConnectionDispatcherImpl.class);

    /** Singleton instance. */
    private static ConnectionDispatcherImpl instance;

    /** True if the service has been started. */
    private static boolean started = false;

    /** Handle to core http dispatcher. */
    private HttpCore httpCore;

    /** Selector used to find accept connection events. */
    private Selector selector;

    /** Map of dispatchers keyed by address and port. */
    private final Map<String,DispatcherEntry> ports = new HashMap<String,DispatcherEntry>();

    /** List of dispatchers to be added/removed. */
    private final List<DispatcherEntry> pendingDispatchers = new ArrayList<DispatcherEntry>();

    /** List of currently configured connection dispatchers.
     * Note: The entries are not necessarily activated.
     */
    private volatile List<IConnectionDispatcher> connectionDispatchers;

    /** Map of currently connected sockets. */
    private static Map<ConnectionContext,Object> connectedContexts = new IdentityHashMap<ConnectionContext,Object>();

    /** Password for HTTPS keystore. */
    private static char[] httpsKeyStorePassword;

    /** Keystore for HTTPS. */
    private static String httpsKeyStorePath;

    /**
     * Creates a new instance.
     */
    private ConnectionDispatcherImpl() {
        // httpCore stays null when the HTTP components are unusable.
        if (HttpComponentsCheck.isUsable()) {
            // create http core
            httpCore = new HttpCore(handlesWebStartRequests());
        }
    }

    /**
     * Determines if webstart requests utilizes the ConnectionDispatcher.
     * Note: these are handled if connection dispatching is configured for an Administrative Router.
     * @return true if webstart requests are handled
     */
    public static boolean handlesWebStartRequests() {
        // All four must hold: this node is a router, the router is named "Administrative Router",
        // its web start port is above zero, and the HTTP components are usable.
        if (Startup.getBootstrap().isRouter()
                && NodeConfig.getCurrent().getRouter().getName().equals("Administrative Router")
                && NodeConfig.getCurrent().getAdministrativeRouter().getWebStartPort() > 0
                && HttpComponentsCheck.isUsable()) {
            return true;
        }
        return false;
    }

    /**
     * Initialize the singleton instance.
     */
    public static synchronized void init() {
        // Only a router gets an instance. Elsewhere instance stays null and
        // getConnectionDispatcherInfos returns an empty array.
        if (instance == null && Startup.getBootstrap().isRouter()) {
            instance = new ConnectionDispatcherImpl();
            // register the proxy
            ProxyServer.registerProxy(ConnectionDispatcherProxy.class, instance);

            // connection dispatchers are not runtime.
            // get from boot configuration instead
            NodeConfig fc = NodeConfig.getCurrent();
            // Dispatchers come from the boot configuration here, and the HTTP and HTTPS entries
            // are appended to that same list.
            instance.connectionDispatchers = fc.getConnectionDispatchers();
            addHttpConnectionDispatchers(instance.connectionDispatchers);
        }
    }

    /**
     * Starts the connection dispatcher service.
     */
    private static synchronized void start() {
        // make sure service is initialized first
        init();
        // start only once
        if (!started) {
            // create selector
            try {
                // On failure started stays false, so the next start tries to open the selector
                // again.
                instance.selector = Selector.open();
            } catch (IOException ioe) {
                logger.error("failed to initialize", ioe);
                return;
            }

            // start following the selector (thread)
            Thread t = new Thread(instance);
            t.setName(instance.getClass().getSimpleName());
            // Daemon thread, so the select loop does not keep the JVM alive.
            t.setDaemon(true);
            t.start();
            started = true;
            // Added once, since this block runs only while started is false. Node deregistration
            // and node reconnection both re-run check(), so dispatchers follow module state.
            Node.getRegistry().addRegistryListener(new RegistryListener() {

                @Override
                public void nodeDeregistered(Registry registry, JVM jvm) {
                    // only nodes
                    if (jvm.getEntityType() == Node.Type.NODE) {
                        // check dispatchers on local vjvm
                        instance.check();
                    }
                }

                @Override
                public void nodeRegistered(Registry registry, JVM jvm) {
                    // only nodes
                    if (jvm.getEntityType() == Node.Type.NODE) {
                        // reconnect?
                        if (registry.nodeReconnected(jvm)) {
                            // check dispatchers on local vjvm
                            instance.check();
                        }
                    }
                }

                @Override
                public void registryConnected(Registry registry) {
                    // N/A
                }

                @Override
                public void registryDisconnected(Registry registry) {
                    // N/A
                }

            });
        }
    }

    /**
     * @param configuredApplicationName application name
     * @param dispatcherName dispatcher name
     * @return the qualified name of the dispatcher
     */
    public static String getQualifiedName(String configuredApplicationName, String dispatcherName) {
        // default app name?
        if (configuredApplicationName == null) {
            // e.g. (null, "HTTP") gives "SYSTEM.HTTP", the same name as a dispatcher configured
            // under SYSTEM explicitly.
            configuredApplicationName = "SYSTEM";
        }
        return configuredApplicationName + "." + dispatcherName;
    }

    /**
     * Runnable interface for this class. Uses a selector to determine if sockets
     * have been accepted. If so, they are treated according to the dispatcher
     * configuration.
     */
    public void run() {
        for (;;) {
            int selectCount = 0;
            try {
                // Blocks until an accept is ready or wakeup() is called. An IOException ends this
                // thread for good, and no dispatcher accepts after that.
                selectCount = selector.select();
            } catch (IOException ioe) {
                // fatal
                logger.error("internal error", ioe);
                return;
            }
            // update pending dispatchers
            synchronized (pendingDispatchers) {
                // Channels are registered and removed only here, on the selector thread, after
                // select() returns. Other threads just queue entries and call wakeup(), so the
                // selector's keys are changed from this one thread. A wakeup makes select() return
                // 0, which is why this block runs whatever selectCount is.
                if (pendingDispatchers.size() > 0) {
                    // add or remove each one
                    for (DispatcherEntry dispatcher : pendingDispatchers) {
                        try {
                            if (dispatcher.serverSocketChannel != null) {
                                if (dispatcher.remove) {
                                    // remove - cancel socket
                                    try {
                                        // Closing the channel also cancels its selection key, so a
                                        // removed dispatcher gets no further accept events.
                                        dispatcher.serverSocketChannel.close();
                                    } catch (IOException ignore) {
                                    	// ignore
                                    }
                                    dispatcher.closeThreadPool();
                                    logger.info("removed dispatcher " + dispatcher.qualifiedName + " (" + dispatcher.address + ":" + dispatcher.port + ")");
                                } else {
                                    // add - inform selector
                                    dispatcher.serverSocketChannel.register(selector, SelectionKey.OP_ACCEPT, dispatcher);
                                    logger.info("dispatcher " + dispatcher.qualifiedName + " accepting connections on " + dispatcher.address + ":" + dispatcher.port);
                                }
                            }
                        } catch (ClosedChannelException cce) {
                            // cancelled anyway, cleanup
                            try {
                                // register() throws ClosedChannelException when the channel was
                                // closed before this thread reached it.
                                dispatcher.serverSocketChannel.close();
                            } catch (IOException ignore) {
                            	// ignore
                            }
                        }
                    }
                    // Every queued entry is handled once and discarded, failed ones included;
                    // nothing is retried.
                    pendingDispatchers.clear();
                }
            }
            if (selectCount > 0) {
                // something might have been selected
                Set<SelectionKey> selectedKeys = selector.selectedKeys();
                Iterator<SelectionKey> keyIterator = selectedKeys.iterator();
                while(keyIterator.hasNext()) {
                    SelectionKey key = keyIterator.next();
                    // remove from iterator else it will never go away
                    keyIterator.remove();
                    if (key.isValid()) {
                        try {
                            // accept event?
                            if (key.isAcceptable()) {
                                // get dispatcher state from attachment
                                DispatcherEntry dispatcher = (DispatcherEntry)key.attachment();
                                // In non-blocking mode accept() returns null when no connection is
                                // actually pending.
                                SocketChannel socketChannel = dispatcher.serverSocketChannel.accept();
                                if (socketChannel != null) {
                                    // A suspended dispatcher keeps its port bound and still
                                    // accepts, but closes each connection at once. Clients see a
                                    // connect followed by a close rather than a refusal.
                                    if (dispatcher.suspended) {
                                        // just drop the connection
                                        try { socketChannel.close();  } catch (IOException ignore) { }
                                        continue;
                                    }
                                    // connection accepted - setup the channel
                                    Socket socket = socketChannel.socket();
                                    // disable Nagle's algorithm
                                    try {
                                        socket.setTcpNoDelay(true);
                                    } catch (IOException soe) {
                                        // drop only this connection, keep listening
                                        try { socketChannel.close(); } catch (IOException ignore) { }
                                        continue;
                                    }
                                    // Handling goes to the dispatcher's pool, so this single
                                    // selector thread never blocks on a connection's traffic.
                                    dispatchToThread(dispatcher, socket);
                                }
                            }
                        } catch (IOException ioe) {
                            // remove from select
                            key.cancel();
                            // key.channel() is the dispatcher's listening ServerSocketChannel, so
                            // after an I/O error here that port no longer accepts.
                            try { key.channel().close(); } catch (IOException ignore) {
                            	// ignore
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Dispatches the resolved socket to an appropriate thread.
     *
     * @param dispatcher
     * @param socket
     */
    private void dispatchToThread(final DispatcherEntry dispatcher, final Socket socket) {
        // start thread from pool
        ThreadPoolImpl tp = dispatcher.getThreadPool();
        tp.execute("ConnectionDispatcherThread " + dispatcher.qualifiedName + ":" + dispatcher.port, new Runnable() {    
            /**
             * Resolves the dispatcher connector and handles the connection.
             */
            public void run() {
                resolveConnector(socket, dispatcher);
            }
        });
    }
  
    /**
     * adds the connected context from a dispatcher connection.
     * @param conn
     * @return the connected context
     */
    private static ConnectionContext addConnectedContext(SocketDispatcherConnection conn) {
        // The context reads live counters from the connection, so byte counts are current while it
        // is open. removeConnectedContext adds the final values to the dispatcher totals.
        ConnectionContext cc = new ConnectionContext() {
            @Override
            public long getBytesRead() {
                return conn.getBytesRead();
            }
            @Override
            public long getBytesWritten() {
                return conn.getBytesWritten();
            }
        };
        cc.application = conn.dispatcher.configuredApplicationName;
        cc.remoteAddress = new InetSocketAddress(conn.socket.getInetAddress(), conn.socket.getPort());
        cc.dispatcherAddress = new InetSocketAddress(conn.dispatcher.serverSocketChannel.socket().getInetAddress(), conn.dispatcher.port);
        cc.dispatcherName = conn.dispatcher.name;
        addConnectedContext(cc);
        return cc;
    }

    /**
     * Adds a connected context.
     * @param context
     */
    private static void addConnectedContext(ConnectionContext context) {
        // IdentityHashMap with null values serves as an identity set: each connection's context is
        // its own key even if contexts compare equal.
        synchronized (connectedContexts) {
            connectedContexts.put(context, null);
        }
    }

    /**
     * Removes a connected context.
     * @param context
     */
    private static void removeConnectedContext(ConnectionContext context, DispatcherEntry dispatcher) {
        // A null context means the connection was never registered; nothing is closed and no bytes
        // are added.
        if (context != null) {
            synchronized (connectedContexts) {
                connectedContexts.remove(context);
            }
            if (context.pis != null) {
                try { context.pis.close(); } catch (IOException ignore) { }
            }
            if (context.pos != null) {
                try { context.pos.close(); } catch (IOException ignore) { }
            }
            // Bytes are folded into the dispatcher totals only after the context has left the map,
            // so getDispatcherInfos never counts them twice.
            dispatcher.addBytesRead(context.getBytesRead());
            dispatcher.addBytesWritten(context.getBytesWritten());
        }
    }

    /**
     * Resolves the dispatcher connection.
     * Either it's handled by a main router based on the dispatcher type name or
     * it's re-routed to the target dispatcher proxy.
     *
     * @param socket
     * @param dispatcher
     */
    private static void resolveConnector(Socket socket, DispatcherEntry dispatcher) {
        // The entry's application and name decide the path for each connection. HTTP, HTTPS and
        // WEBSTART are served within this pool thread; everything else is forwarded to a
        // ConnectionAdapterProxy.
        IDispatcherConnection.DispatcherType dt = resolveDispatcherType(dispatcher.configuredApplicationName, dispatcher.name);
        if (dt == IDispatcherConnection.DispatcherType.OTHER) {
            resolveConnectorStdConnDisp(socket, dispatcher);
        } else {
            resolveHttpConnection(socket, dispatcher);
        }
    }

    /**
     * Handles the http connection.
     * @param socket
     * @param dispatcher
     */
    private static void resolveHttpConnection(Socket socket, DispatcherEntry dispatcher) {
        // here, the flow is handled entirely within this connection thread - the HTTP thread issues the socket response.

        // start the http connection (within this thread) and the core connection handler does it all
        SocketDispatcherConnection conn = null;
        ConnectionContext cc = null;
        try {
            // inc() comes first so the finally block's dec() balances it even when create()
            // throws. cc then stays null and removeConnectedContext does nothing.
            dispatcher.inc();
            conn = SocketDispatcherConnection.create(socket, dispatcher);
            cc = addConnectedContext(conn);
            // httpCore is created only when HttpComponentsCheck.isUsable(), the same condition
            // under which addHttpConnectionDispatchers adds HTTP entries.
            instance.httpCore.handleConnection(conn);
            // make sure to flush the bytes written
            conn.flushSafe();
        } catch (IOException e) {
            logger.warn("unable to create socket dispatcher connection", e);
        } finally {
            removeConnectedContext(cc, dispatcher);
            if (conn != null) {
                try { conn.close(); } catch (IOException e) { }
            }
            dispatcher.dec();
        }
    }

    /**
     * Finds the intended connection dispatcher proxy based on the dispatcher
     * and marks the connection as a pending request.
     *
     * @param socket
     * @param dispatcher
     */
    private static void resolveConnectorStdConnDisp(Socket socket, DispatcherEntry dispatcher) {
        // The handler is looked up by qualified name. With none registered, the accepted
        // connection is closed and not counted.
        ConnectionAdapterProxy proxy = Node.getRegistry().getProxy(ConnectionAdapterProxy.class, dispatcher.qualifiedName);
        if (proxy == null) {
            logger.note("dispatcher " + dispatcher.qualifiedName + " failed to route connection - no handler found");
            try { socket.close(); } catch (IOException ignore) { }
        } else {
            final ConnectionContext context = new ConnectionContext();
            context.application = dispatcher.configuredApplicationName;
            context.remoteAddress = new InetSocketAddress(socket.getInetAddress(), socket.getPort());
            context.dispatcherAddress = new InetSocketAddress(dispatcher.serverSocketChannel.socket().getInetAddress(), dispatcher.port);
            context.dispatcherName = dispatcher.name;
            // for logging purposes
            InetSocketAddress proxyAddress = ProxyClient.getAddress(proxy);
            // where only feeds log lines. It falls back to the raw proxy address when no
            // registered JVM has it.
            JVM jvm = Node.getRegistry().findByAddress(proxyAddress);
            final String where = jvm == null ? proxyAddress.toString() : jvm.toString();
            try {
                context.pis = new ProxyInputStream(socket.getInputStream());
                context.pos = new ProxyOutputStream(socket.getOutputStream());
                // Streams are wrapped before the context is published, so removeConnectedContext
                // can close them.
                addConnectedContext(context);
                // set privilege for the proxy call
                ProxyClientImpl.setPrivilege(proxy, new Privilege() {});
                // always run async
                ProxyClient.setAsync(proxy, true);
                // response handler - closes the socket
                ProxyClient.setResponseHandler(proxy, new ResponseHandler() {
                    // Once the async call is issued, teardown belongs to this handler. Either
                    // outcome closes the socket, drops the context and its byte counts, and calls
                    // dec() for the inc() made just before the call.
                    @Override
                    public boolean handleError(InetSocketAddress sourceAddress, ProxyException pe) {
                        try { socket.close(); } catch (IOException ignore) { 
                        	// ignore
                        } finally {
                            removeConnectedContext(context, dispatcher);                        	
                        }
                        dispatcher.dec();
                        logger.trace("dispatcher " + dispatcher.qualifiedName + " terminated connection to handler " + where);
                        return false;
                    }
                    @Override
                    public boolean handleResponse(InetSocketAddress sourceAddress, Object result) {
                        try { socket.close(); } catch (IOException ignore) { 
                        	// ignore
                        } finally {
                            removeConnectedContext(context, dispatcher);                        	
                        }
                        dispatcher.dec();
                        logger.trace("dispatcher " + dispatcher.qualifiedName + " terminated connection to handler " + where);
                        return false;
                    }
                });
                logger.trace("dispatcher " + dispatcher.qualifiedName + " routed connection to handler " + where);
                // increase number of connections
                dispatcher.inc();
                // Runs asynchronously, so completion is signalled through the response handler
                // above rather than by this call returning.
                proxy.handleConnection(context);
            } catch (IOException ioe) {
                try { socket.close(); } catch (IOException ignore) { 
                	// ignore
                } finally {
                    removeConnectedContext(context, dispatcher);                        	
                }
                dispatcher.dec();
                logger.warn("dispatcher " + dispatcher.qualifiedName + " failed to route connection to handler", ioe);
            }
        }
    }

    /**
     * Marks the dispatcher to be registered.
     *
     * @param dispatcher
     */
    private void registerDispatcher(DispatcherEntry dispatcher) {
        // Lock order is ports, then pendingDispatchers: start and stop call this while holding
        // ports. The selector thread takes only pendingDispatchers, never ports.
        synchronized (pendingDispatchers) {
            pendingDispatchers.add(dispatcher);
        }
        // inform selector
        selector.wakeup();
    }

    /**
     * Marks the dispatcher to be deregistered.
     *
     * @param dispatcher
     */
    private void deregisterDispatcher(DispatcherEntry dispatcher) {
        synchronized (pendingDispatchers) {
            // will be picked up by the select logic
            dispatcher.remove = true;
            pendingDispatchers.add(dispatcher);
        }
        // inform selector
        selector.wakeup();
    }

    /**
     * DispatcherEntry holds the state of a dispatcher server socket.
     *
     */
    static class DispatcherEntry {

        /** The number of active connections for this dispatcher. */
        private int activeCount;
        /** Total number of connections handled. */
        private int activeTotal;
        /** Port. */
        private int port;
        /** Address. */
        private String address;
        /** The configured application name of the dispatcher. */
        private String configuredApplicationName;
        /** Connection dispatcher name. */
        private String name;
        /** Connection dispatcher description. */
        private String description;
        /**
         * Qualified name for the dispatcher.
         * Compiled from 'application'.'dispatcherName'
         */
        private String qualifiedName;
        /** Connection dispatcher configuration instance. */
        private IConnectionDispatcher cdc;

        /** If this entry is set to be removed. */
        private volatile boolean remove = false;

        /** If this entry is set to be suspended. */
        private volatile boolean suspended = false;

        /** The server socket wrapper. */
        private ServerSocketChannel serverSocketChannel;
        
        /**
         * Number of bytes read for this dispatcher.
         * Note: sum from connections that has completed.
         */
        private long bytesRead;

        /**
         * Number of bytes written for this dispatcher.
         * Note: sum from connections that has completed.
         */
        private long bytesWritten;

        /** Registered time. */
        private final long createTimeMillis = System.currentTimeMillis();

        /** Type of the dispatcher. */
        private IDispatcherConnection.DispatcherType dispatcherType;

		/**
		 * Guarded by this entry's monitor. It is null until the first connection and again after
		 * closeThreadPool.
		 */
		private ThreadPoolImpl threadPool;

        /**
         * Gets initialized thread pool, on-the-fly.
         * @return thread pool for the dispatcher
         */
        public ThreadPoolImpl getThreadPool() {
        	synchronized (this) {
        		if (threadPool == null) {
            		// Created on the first connection and named after the dispatcher, e.g.
            		// "ConnectionDispatcher/SYSTEM.HTTP:8080", with a maximum idle time of 60
            		// seconds.
            		threadPool = new ThreadPoolImpl("ConnectionDispatcher/" + qualifiedName + ":" + port, null, 0, 0, 0, 0);
            		threadPool.setMaxIdleSeconds(60);
        		}
        		return threadPool;
			}
        }
        
        /**
         * Closes the instantiated thread pool.
         */
        public void closeThreadPool() {
        	synchronized (this) {
        		if (threadPool != null) {
        			// Nulled so that a later getThreadPool builds a fresh pool.
        			threadPool.close();
        			threadPool = null;
        		}
			}
        }

        /** @return number of active connections */
        public int getActiveConnectionCount() { synchronized (this) { return activeCount; } }

        /** @return up time in millis */
        public long getUpTimeMillis() { return System.currentTimeMillis() - createTimeMillis; }
        
        /** Increases connection. */
        public void inc() { synchronized (this) { activeCount++; activeTotal++; } }

        /** Decreases connection. */
        public void dec() { synchronized (this) { activeCount--; } }

        /** @return the total active */
        public int getActiveTotal() { synchronized (this) { return activeTotal; } }

        /**
         * @return number of bytes read
         */
        public long getBytesRead() { synchronized (this) { return bytesRead; } }

        /**
         * @return number of bytes written
         */
        public long getBytesWritten() { synchronized (this) { return bytesWritten; } }

        /**
         * Add bytes read.
         * @param nrBytes
         */
        private void addBytesRead(long nrBytes) { synchronized (this) { bytesRead += nrBytes; } }

        /**
         * Add bytes written.
         * @param nrBytes
         */
        private void addBytesWritten(long nrBytes) { synchronized (this) { bytesWritten += nrBytes; } }

        /**
         * @return the dispatcher type
         */
        public IDispatcherConnection.DispatcherType getDispatcherType() { return dispatcherType; }

    }

    /* (non-Javadoc)
     * @see com.lorrovia.grid.proxy.adapter.ConnectionDispatcherProxy#setDispatcherSuspended(java.lang.String, java.lang.String, int, boolean)
     */
    @Override
    public void setDispatcherSuspended(String application, String dispatcherName, int port, boolean suspend) {
        // A null application or dispatcherName, or a negative port, acts as a wildcard; e.g.
        // (null, null, -1, true) suspends every dispatcher on this router. The selector thread
        // reads the flag without the ports lock, which is why suspended is volatile.
        if (Startup.getBootstrap().isRouter()) {
            synchronized (ports) {
                if (ports.size() > 0) {
                    for (DispatcherEntry de : ports.values()) {
                        if (application != null && !application.equals(de.configuredApplicationName)) { continue; }
                        if (dispatcherName != null && !dispatcherName.equals(de.name)) { continue; }
                        if (port >= 0 && port != de.port) { continue; }
                        de.suspended = suspend;
                    }
                }
            }
        }
    }

    /**
     * @see ConnectionDispatcherProxy#getDispatcherConnections(String, String, int, String)
     */
    public ConnectionInfo[] getDispatcherConnections(String application, String dispatcherName, int port, String hostName) {
        // Same wildcard rules as setDispatcherSuspended. hostName is compared only with this JVM's
        // host, so a non-matching hostName yields an empty array.
        List<ConnectionInfo> list = new ArrayList<ConnectionInfo>();
        synchronized (connectedContexts) {
            for (ConnectionContext context : connectedContexts.keySet()) {
                if (application != null && !application.equals(context.getApplication())) { continue; }
                if (dispatcherName != null && !dispatcherName.equals(context.getDispatcherName())) { continue; }
                if (port >= 0 && port != context.getDispatcherAddress().getPort()) { continue; }
                if (hostName != null && !hostName.equals(JVM.getLocal().getHostName())) { continue; }
                list.add(new ConnectionInfo(context));
            }
        }
        ConnectionInfo[] result = list.toArray(new ConnectionInfo[list.size()]);
        Arrays.sort(result);
        return result;
    }

    /**
     * @see ConnectionDispatcherProxy#getDispatcherInfos(boolean)
     */
    public ConnectionDispatcherInfo[] getDispatcherInfos(boolean includeInactive) {
        List<ConnectionDispatcherInfo> list = new ArrayList<ConnectionDispatcherInfo>();
        // walk active ports (if any)
        if (Startup.getBootstrap().isRouter()) {
            synchronized (ports) {
                if (ports.size() > 0) {
                    for (DispatcherEntry de : ports.values()) {
                        // Totals are the sum of finished connections kept on the entry plus live
                        // counts of connections still open. E.g. 1000 bytes from closed
                        // connections and 200 so far on an open one report 1200. Locks are taken
                        // as ports, then connectedContexts.
                        long bytesRead = de.getBytesRead();
                        long bytesWritten = de.getBytesWritten();
                        synchronized (connectedContexts) {
                            // check up on current
                            for (ConnectionContext cc : connectedContexts.keySet()) {
                                // note: only counts the valid vm
                                if (matches(cc, de)) {
                                    bytesRead += cc.getBytesRead();
                                    bytesWritten += cc.getBytesWritten();
                                }
                            }
                            list.add(new ConnectionDispatcherInfo(JVM.getLocal().getJVMId(), de.address, de.configuredApplicationName, de.name, de.description, de.port, de.getActiveConnectionCount(), true, de.getActiveTotal(), bytesRead, bytesWritten, de.getUpTimeMillis(), de.suspended));
                        }
                    }
                }
                // Configured dispatchers with no entry under their bind-address key are reported
                // as inactive, with zero counters and uptime.
                if (includeInactive) {
                    // walk all active connection dispatchers based on the configuration
                    List<IConnectionDispatcher> cdcs = NodeConfig.getConnectionDispatchers(Configuration.getRuntime(), NodeConfig.EntityType.router, JVM.getLocal().getNodeName());
                    for (IConnectionDispatcher cdc : cdcs) {
                        String bindAddr = getBindAddr(cdc);
                        String key = getKey(bindAddr, cdc);
                        if (!ports.containsKey(key)) {
                            list.add(new ConnectionDispatcherInfo(JVM.getLocal().getJVMId(), bindAddr, cdc.getApplication(), cdc.getTypeName(), cdc.getDescription(), cdc.getPort(), 0, false, 0, 0L, 0L, 0L, false));
                        }
                    }
                }
            }
        }
        // return a 0 length array if there is no result
        if (list.size() == 0) {
            return new ConnectionDispatcherInfo[0];
        }
        ConnectionDispatcherInfo[] result = list.toArray(new ConnectionDispatcherInfo[list.size()]);
        Arrays.sort(result);
        return result;
    }

    /**
     * Checks if context matches the dispatcher.
     * @param cc
     * @param de
     * @return true if the context belongs to the dispatcher
     */
    private boolean matches(ConnectionContext cc, DispatcherEntry de) {
        // Matched by application, name and port only, not by bind address.
        // de.configuredApplicationName is dereferenced and must not be null.
        return de.configuredApplicationName.equals(cc.getApplication())
                && de.name.equals(cc.getDispatcherName())
                && de.port == cc.getDispatcherAddress().getPort();
    }

    /**
     * @param bindAddr
     * @param cdc
     * @return the key for the address/cdc combo
     */
    private static String getKey(String bindAddr, IConnectionDispatcher cdc) {
        return bindAddr + ":" + String.valueOf(cdc.getPort());
    }

    /**
     * @param cdc
     * @return return key from cdc
     */
    private static String getKey(IConnectionDispatcher cdc) {
        return getKey(getBindAddr(cdc), cdc);
    }

    /**
     * @param cdc
     * @return the address to bind to
     */
    private static String getBindAddr(IConnectionDispatcher cdc) {
        // resolve address to bind to
        String bindAddr = ProxyServerImpl.getExternalAddress() != null ? ProxyServerImpl.getExternalAddress().getAddress().getHostAddress() : null;
        // Precedence: the proxy server's external address, then the router's configured external
        // address, then the proxy server's local address. It is resolved on every call, so keys
        // follow these settings.
        if (bindAddr == null) {
            // determine if bind to only this interface
            bindAddr = NodeConfig.getCurrent().getRouter().getExternalAddress();
            // use local address
            if (bindAddr == null) {
                // local address
                bindAddr = ProxyServerImpl.getLocalAddress().getAddress().getHostAddress();
            }
        }
        return bindAddr;
    }

    /**
     * Tells all routers to check their connection dispatchers.
     */
    public static void refreshRouters() {
        // Broadcast to all routers and run asynchronously, so this does not wait for them.
        ConnectionDispatcherProxy proxy = Node.getRegistry().getBroadcastProxy(ConnectionDispatcherProxy.class);
        ProxyClient.setAsync(proxy, true);
        try {
            proxy.check();
        } catch (ProxyException e) {
            logger.error("failed to refresh connection dispatchers", e);
        }
    }

    /**
     * Refresh connection dispatchers.
     */
    public void refresh() {
    	try {
    	    // refresh config runtime
    	    IRuntime runtime = Configuration.getRuntime();
    	    // Without a runtime nothing is refreshed. The new list gets its HTTP entries before it
    	    // is published to the volatile field, so check() never sees it without them.
    	    if (runtime != null) {
    	        // reload the connection dispatchers from the runtime and update the config
    	        List<IConnectionDispatcher> connectionDispatchers = NodeConfig
    	                .getConnectionDispatchers(runtime, NodeConfig.getCurrent().getEntityType(),
    	                        NodeConfig.getCurrent().getEntityName());
    	        addHttpConnectionDispatchers(connectionDispatchers);
    	        this.connectionDispatchers = connectionDispatchers;
    	        check();
    	        // refresh context mapping
    	        HttpTrafficHandler.refreshContextMappings();
            }
        } catch (Exception ignore) {
        	// ignore
        }
    }

    /**
     * @param application
     * @param typeName
     * @return the dispatcher type
     */
    public static IDispatcherConnection.DispatcherType resolveDispatcherType(String application, String typeName) {
        // application must not be null. Only the SYSTEM application with one of the three reserved
        // names counts as web traffic; e.g. ("SYSTEM", "HTTPS") gives HTTPS, while ("APP", "HTTP")
        // gives OTHER.
        if (application.equals("SYSTEM")) {
            if (typeName.equals(WEB_HTTP_NAME)) {
                return IDispatcherConnection.DispatcherType.HTTP;
            } else if (typeName.equals(WEB_HTTPS_NAME)) {
                return IDispatcherConnection.DispatcherType.HTTPS;
            } else if (typeName.equals(WEBSTART_NAME)) {
                return IDispatcherConnection.DispatcherType.WEBSTART;
            }
        }
    	return IDispatcherConnection.DispatcherType.OTHER;
    }

    /**
     * Fabricates connection dispatchers based on the router configuration with regard to http (and https) ports.
     * Does nothing if httpcomponents cannot be found on the classpath.
     *
     * @param connectionDispatchers
     */
    private static void addHttpConnectionDispatchers(List<IConnectionDispatcher> connectionDispatchers) {
        // Each non-null port becomes a SYSTEM dispatcher named HTTP or HTTPS. The list passed in
        // is modified in place.
        if (HttpComponentsCheck.isUsable()) {
            // add http, if enabled
            IRouter router = ModelUtil.getRouter(Configuration.getRuntime(), NodeConfig.getCurrent().getRouter().getName());
            if (router != null) {
                if (router.getHttpPort() != null) {
                    connectionDispatchers.add(create(router.getHttpPort(), WEB_HTTP_NAME));
                }
                if (router.getHttpsPort() != null) {
                    connectionDispatchers.add(create(router.getHttpsPort(), WEB_HTTPS_NAME));
                }
            }
        }
    }

    /**
     * Creates a dispatcher instance.
     * @param port
     * @param typeName
     * @return the instance
     */
    private static IConnectionDispatcher create(int port, String typeName) {
        // Only application, port and type name are set; the description is whatever the factory
        // leaves.
        IConnectionDispatcher httpCD = GridModelFactory.getInstance().createConnectionDispatcher();
        httpCD.setApplication("SYSTEM");
        httpCD.setPort(port);
        httpCD.setTypeName(typeName);
        return httpCD;
    }

    /**
     * Checks the connection dispatchers to see that they are active.
     */
    public void check() {
        // The volatile field is read once, so the whole check works on one list even if refresh
        // publishes a new one meanwhile.
        List<IConnectionDispatcher> connectionDispatchers = this.connectionDispatchers;
        List<IConnectionDispatcher> removeList = new ArrayList<IConnectionDispatcher>();
        // stop old if any
        synchronized (ports) {
            for (DispatcherEntry de : ports.values()) {
                String key = getKey(de.cdc);
                boolean found = false;
                for (IConnectionDispatcher cdc : connectionDispatchers) {
                    if (getKey(cdc).equals(key)) {
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    removeList.add(de.cdc);
                }
            }
        }
        // now remove dispatchers as to avoid ConcurrentModificationException
        for (IConnectionDispatcher cdc : removeList) {
            // stop takes the ports lock itself and removes from ports, which is why removals are
            // collected first and applied outside the iteration.
            stop(cdc);
        }
        // start any new (if any)
        if (connectionDispatchers.size() > 0) {
            // Reached only for a non-empty list; with an empty one, the loop above has already
            // stopped every entry. A dispatcher stays up only if its application has a running
            // module in listGlobalModuleStates, or is SYSTEM, which covers the HTTP and HTTPS
            // entries built by create().
            Set<String> runningApps = new HashSet<String>();
            // Add the default runtime name - it's always running
            runningApps.add("SYSTEM");
            // get globally active modules
            ModuleControlProxy.ModuleState[] modules = ModuleControlImpl.listGlobalModuleStates(null, null);
            for (ModuleControlProxy.ModuleState ms : modules) {
                // state 2: running
                if (ms.getState() == ModuleInfo.STARTED) {
                    runningApps.add(ms.getModuleKey().getApplicationName());
                }
            }
            // start not yet running
            for (IConnectionDispatcher cdc : connectionDispatchers) {
                if (runningApps.contains(cdc.getApplication())) {
                    // start returns true for an entry already running under the same key, so
                    // repeated checks do not rebind.
                    instance.start(cdc);
                } else {
                    // nope - not allowed
                    instance.stop(cdc);
                }
            }
        }
    }

    /**
     * Starts the specific connection dispatcher.
     *
     * Must be running on a router.
     *
     * @param cdc connection dispatcher configuration
     * @return false if dispatcher could not be started
     */
    public boolean start(IConnectionDispatcher cdc) {
        // Opens the selector and starts its thread on first use. selector stays null if
        // Selector.open() failed, and every start then returns false.
        start();
        if (selector == null) {
            logger.error("failed to add dispatcher " + cdc.getTypeName() + " - service not initialized");
            return false;
        }
        // move to synchronized section to assure port reservation
        synchronized (ports) {

			// The key is bind address plus port, e.g. address A and port 8080 give "A:8080". The
			// same port on two bind addresses yields two separate entries.
			String bindAddr = getBindAddr(cdc);
			String key = getKey(bindAddr, cdc);
			DispatcherEntry dispatcherEntry = ports.get(key);
			String qualifiedName = getQualifiedName(cdc.getApplication(), cdc.getTypeName());

			// check if already started?
			boolean same = false;
			// An entry under the same key with the same application, type name and bind address
			// means this dispatcher already runs, so start returns true without rebinding. The
			// same key and application under another type name is a port collision and returns
			// false.
			if (dispatcherEntry != null
					&& cdc.getApplication()
							.equals(dispatcherEntry.configuredApplicationName)) {
				if (cdc.getTypeName().equals(dispatcherEntry.name)
						&& bindAddr.equals(dispatcherEntry.address)) {
					same = true;
				}
				if (same) {
					// port already defined
					return true;
				}
				logger.error("failed to add dispatcher " + qualifiedName
						+ ", there is a port collision with "
						+ dispatcherEntry.qualifiedName);
				return false;
			}
			try {
				ServerSocketChannel serverSocketChannel = ServerSocketChannel
						.open();
				ServerSocket serverSocket = serverSocketChannel.socket();
				// disable blocking
				serverSocketChannel.configureBlocking(false);
				// Backlog of 64 pending connections. The bind happens before any entry exists, so
				// a failed bind leaves ports unchanged and returns false through the catch below.
				serverSocket.bind(new InetSocketAddress(bindAddr, cdc
						.getPort()), 64);

    			// The entry is queued for the selector and recorded in ports under the same ports
    			// lock. A concurrent start with the same key then finds it and does not bind
    			// twice.
    			DispatcherEntry dispatcher = new DispatcherEntry();
    			// init boot type name and designated server socket channel
                dispatcher.dispatcherType = resolveDispatcherType(cdc.getApplication(), cdc.getTypeName());
    			dispatcher.serverSocketChannel = serverSocketChannel;
    			dispatcher.configuredApplicationName = cdc.getApplication();
    			dispatcher.name = cdc.getTypeName();
    			dispatcher.description = cdc.getDescription();
    			dispatcher.address = bindAddr;
    			dispatcher.qualifiedName = qualifiedName;
    			dispatcher.port = cdc.getPort();
    			dispatcher.cdc = cdc;
    			// will add the dispatcher to the selector first
    			registerDispatcher(dispatcher);
    			// add to my ports
    			ports.put(key, dispatcher);
				return true;
			} catch (Throwable t) {
				// check oom
				NodeImpl.checkOOM(t);
				logger.error("failed to add dispatcher " + qualifiedName + " on " + bindAddr + ":" + cdc.getPort(), t);
				return false;
			}
		}
    }

    /**
     * Stops the runtime connection dispatcher service.
     *
     * @param cdc the connection dispatcher configuration instance
     */
    public void stop(IConnectionDispatcher cdc) {
        synchronized (ports) {
            // The entry leaves ports at once, but its channel is closed later by the selector
            // thread. A start for the same key right after this can still find the port bound.
            DispatcherEntry dispatcher = ports.remove(getKey(cdc));
            if (dispatcher != null) {
                // stop the dispatcher (eventually) by registering it in the selector
                deregisterDispatcher(dispatcher);
            }
        }
    }

    /**
     * Invokes the connection dispatcher instance check.
     */
    public static void checkDispatchers() {
        // instance must exist, i.e. init() has run on a router, before this is called.
        instance.check();
    }

    /**
     * Gets the connection dispatchers for the default runtime.
     * @return array of connection dispatchers
     */
    public static ConnectionDispatcherInfo[] getConnectionDispatcherInfos(boolean includeInactive) {
    	ConnectionDispatcherImpl inst = null;
    	// Reads instance under the class lock that init() assigns it under.
    	synchronized(ConnectionDispatcherImpl .class) {
    		inst = instance;
    	}
        return inst == null ? new ConnectionDispatcherInfo[0] : inst.getDispatcherInfos(includeInactive);
    }

    /**
     * @return Returns the instance.
     */
    public static ConnectionDispatcherImpl getInstance() {
        return instance;
    }

    /**
     * Register https parameters.
     * @param path
     * @param password
     */
    public static void registerHttpsParameters(String path, char[] password) {
        // The password array is kept as passed in, not copied.
        httpsKeyStorePath = path;
        httpsKeyStorePassword = password;
    }

    /**
     * Returns https keystore path.
     * @return path
     */
    public static String getHttpsKeyStorePath() {
        return httpsKeyStorePath;
    }

    /**
     * Returns https keystore password.
     * @return password
     */
    public static char[] getHttpsKeyStorePassword() {
        return httpsKeyStorePassword;
    }
}
