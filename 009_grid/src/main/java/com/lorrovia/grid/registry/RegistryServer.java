/*
 * Runs the membership registry inside the registry server JVM. Under the inherited writeLock it
 * keeps the map of JVMs keyed by proxy address, registers them through register or
 * registerAndListNodes, and removes them when their proxy channel closes. Each change is sent as a
 * REGISTER or DEREGISTER ProxyEvent. The constructor starts a NodeStarter daemon thread. initImpl
 * publishes the proxy and releases every caller blocked in readyWait. Consistency checks and
 * application start requests are handed to NodeStarter through the shared startSignal monitor and
 * startList queue, and NodeStarter carries them out through GridLauncher.
 */
package com.lorrovia.grid.registry;

import com.lorrovia.grid.Startup;
import com.lorrovia.grid.agent.GridLauncher;
import com.lorrovia.grid.config.model.Configuration;
import com.lorrovia.grid.node.JVM;
import com.lorrovia.grid.node.Node;
import com.lorrovia.grid.node.NodeBootstrap;
import com.lorrovia.grid.node.NodeInfo;
import com.lorrovia.grid.proxy.ProxyAccessDeniedException;
import com.lorrovia.grid.proxy.ProxyChannel;
import com.lorrovia.grid.proxy.ProxyChannelListener;
import com.lorrovia.grid.proxy.ProxyEvent;
import com.lorrovia.grid.proxy.ProxyEventDispatcher;
import com.lorrovia.grid.proxy.ProxyException;
import com.lorrovia.grid.proxy.ProxyServer;
import com.lorrovia.grid.proxy.ProxyServerBusyException;
import com.lorrovia.grid.proxy.ProxyServerImpl;
import com.lorrovia.grid.proxy.access.Privilege;
import com.lorrovia.grid.util.logging.GridLogger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Internal class. May change or disappear in the future.
 * Represents the Registry runtime instance in the Grid Registry(as in 
 * "Registry Server <em>jvm</em>") Node JVM.
 * 
 * <p>
 * Localization: none.
 */
public class RegistryServer
extends Registry
implements RegistryServerProxy, ProxyChannelListener {

    /**
	 * File version, automatically maintained by source control (Subversion).
	 */
    static final String FILE_VERSION = "$Revision: 7742 $ " +
	    "$HeadURL: svn://vcs.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/registry/RegistryServer.java $";

    private static final GridLogger logger = GridLogger.getLogger(RegistryServer.class);

    /**
     * Single cell that is both the monitor and the pending request: 0 means nothing pending, 1
     * means a check with minimal bindings, 2 means a check with initial bindings. It is static, so
     * the static runConsistencyCheck and the NodeStarter thread share it.
     */
    private static final int[] startSignal = { 0 };
    /**
     * FIFO queue of application start requests; it is read and changed only while holding
     * startSignal.
     */
    private static List<StartEntry> startList = new ArrayList<StartEntry>();

    /**
     * A one-element array used both as a lock and as the ready flag; initImpl sets it to true, and
     * readyWait waits on it.
     */
    private final boolean[] initialized = { false };

    /** true once an entity has registered with the reconnect flag set */
    private volatile boolean reconnects = false;
    /**
     * One event object is reused for every notification, so each set-and-send sequence runs inside
     * synchronized(event) to keep its type, message and data from mixing with another thread's.
     */
    private ProxyEvent event;
    private final String gridName;

    // constants

	public static final int DEFAULT_PORT = 44444;	// default registry port


    /**
     * The constructor refuses to run outside bootstrap; it starts NodeStarter, reads the grid name
     * once, and fills the entity lists.
     */
    public RegistryServer() {
        if (!Startup.getBootstrap().isBootstrapping())
            throw new RuntimeException("grid internal bootstrap class only - use ClientRegistry instead");

        initStartNodesThread();
        gridName = Configuration.getGridName();
        updateEntityList();
    }


    protected boolean initImpl() {

        // Records this JVM's own proxy address as the registry address, because the server is its
        // own registry.
        NodeBootstrap.setRegistryAddress(JVM.getLocal(), getServerAddress(), new Privilege() {});

        event = new ProxyEvent(RegistryServer.class);
        event.setAllowWildcardListener(false);

        // When a listener subscribes to this event source, a REGISTER event is sent again for
        // every node already listed, so a late listener still learns the current membership.
        ProxyEventDispatcher.addEventDestinationCallback(new ProxyEventDispatcher.EventDestinationCallback() {
        	public void listenerRegistered(String eventSourceName) {
                if (RegistryServer.class.getName().equals(eventSourceName)) {
                    for (JVM jvm : listNodes()) {
                        synchronized (event) {
                            event.setType(EVENT_TYPE_REGISTER);
                            event.setMessage(jvm.getJVMId());
                            event.setData(jvm);
                            event.send();
                        }
                    }
                }
            }
        });

        // Channel callbacks drive the rest of the lifecycle: a closed channel deregisters its JVM,
        // and an opened channel announces it again.
        ProxyChannel.addChannelListener(this);

        ProxyServer.registerProxy(RegistryServerProxy.class, this);

        // Only the first call flips the flag and wakes the threads waiting in readyWait; later
        // calls change nothing.
        synchronized (initialized) {
            if (!initialized[0]) {
                initialized[0] = true;
                initialized.notifyAll();
            }
        }

        if (logger.isInfoEnabled())
            logger.info("grid name is " + gridName);

        return true;
    }


    /**
     * Blocks until initImpl has run; listNodes, listEntities and registerAndListNodes all call it
     * before reading membership.
     */
    private void readyWait() {
        synchronized (initialized) {
            while (!initialized[0])
                try {
                    initialized.wait();
                }
                catch (InterruptedException ignore) {}
            }
    }


    /*
     * Wait till Grid Registry is ready to process registration requests. Note,
     * that registration is requested by the nodes that are starting up too.
     */
    public static void checkStartupWait(boolean interruptable) throws InterruptedException {
		synchronized (RegistryServer.class) {
            // Polls once per second until NodeInfo reports an up time of at least 10000.
            while (NodeInfo.getInstance().getUpTime() < 10000) {
                try {
                    RegistryServer.class.wait(1000);
                } catch (InterruptedException ie) {
                    // When not interruptable, the interrupt is dropped and polling goes on until
                    // the up time threshold is reached.
                    if (interruptable)
                        throw ie;
                }
            }
        }
	}


    /**
     * Wraps the node list with the grid name, internal address, router flag and registry JVM into
     * one reply; any exception from registerAndListNodes propagates and no reply is built.
     */
    public RegistryServerProxy.RegistryInfo register(JVM jvm, boolean reconnect, byte [] topologyHash) throws ProxyException {
        RegistryServerProxy.RegistryInfo ri = new RegistryServerProxy.RegistryInfo();
        ri.nodeList = registerAndListNodes(jvm, reconnect, topologyHash);
        ri.gridName = getGridName();
        ri.internalAddress = getInternalAddress();
        ri.isRouter = isRouter();
        ri.registryJVM = getRegistryJVM();
        
        if (reconnect)
            reconnects = true;
        
        return ri;
    }


	/*
     * Register the JVM and return the list of nodes known before it was
     * registered.
     *
     * <p>If the JVM is null, we are being asked to list nodes only.
     */
    public JVM [] registerAndListNodes(JVM jvm, boolean reconnect, byte [] topologyHash) throws ProxyException {

        // Set before any check, so a reconnecting caller that is later refused still sets it;
        // NodeStarter then treats the initial bindings as already started.
        if (reconnect)
            reconnects = true;

	    JVM [] list = null;

		readyWait();

		boolean registered = false;

        // A null JVM only asks for the list, so it skips the shutdown check and the hash check.
        if (jvm == null)
            return listNodesImpl();

        if (Node.isShuttingDown()) {
            throw new ProxyServerBusyException();
        }

        // On a mismatch the topology is refreshed once and compared again; only a second mismatch
        // refuses access, so a caller that already has a newer topology is still accepted.
        if (!validateHash(topologyHash)) {
        	try {
        		Configuration.refreshTopology();
        	}
        	catch (Exception e) {
                logger.error("failed to refresh configuration", e);
        	}
        	if (!validateHash(topologyHash)) {
        		logger.note("topology mismatch: " + jvm + " supplied an invalid or outdated configuration and was denied access to this grid");
    			throw new ProxyAccessDeniedException("topology mismatch: " + jvm + " supplied an invalid or outdated configuration");
        	}
        }

        // The caller's proxy address is checked through ProxyChannel before the map is touched; an
        // exception from this check propagates and the caller is not registered.
        ProxyChannel.checkChannelAddress(jvm.getProxyServerAddress());

        writeLock.lock();
		try {
			// The snapshot is taken before the insert, so the reply lists only the nodes that were
			// known before this JVM.
			list = listNodesImpl();
			// Inserts only when the address is not yet registered and the JVM names this server as
			// its registry; a duplicate gets the list back but causes no listener call and no
			// event.
			if (!jvms.containsKey(jvm.getProxyServerAddress())
					&& jvm.getRegistryAddress().equals(getServerAddress())) {
				jvms.put(jvm.getProxyServerAddress(), jvm);
				registered = true;
				updateLists(jvm, true);
			}
		}
        finally {
			writeLock.unlock();
		}

        // Listeners and the event are notified after the lock is released, so their callbacks do
        // not run while holding writeLock.
        if (registered) {
            dispatchNodeRegistered(jvm);

			logger.info(jvm + " registered");

            synchronized (event) {
                event.setType(EVENT_TYPE_REGISTER);
                event.setMessage(jvm.getJVMId());
                event.setData(jvm);
                event.send();
            }
        }

        return list;
    }


    /**
     * Uses Arrays.equals, so two null arrays count as a match, and a null array against a non-null
     * one does not.
     */
    private boolean validateHash(byte [] topologyHash) {
        byte [] myTopologyHash = Configuration.getTopologyHash();
        return Arrays.equals(topologyHash, myTopologyHash);
    }


    /**
     * Remove the registered instance from list.
     *
     * @param address address of the instance to be removed, nothing will
     *        happen if null
     */
    private void deregister(InetSocketAddress address) {
        if (address != null) {

            JVM jvm = null;

            writeLock.lock();
			try {
				// Removing an unknown address returns null, and in that case no listener call,
				// event or log follows.
				jvm = jvms.remove(address);
				if (jvm != null)
					updateLists(jvm, false);
			}
            finally {
				writeLock.unlock();
			}

            if (jvm != null) {
                dispatchNodeDeregistered(jvm);
                synchronized (event) {
                    event.setType(EVENT_TYPE_DEREGISTER);
                    event.setMessage(jvm.getJVMId());
                    event.setData(jvm);
                    event.send();
                }

                logger.info(jvm + " deregistered");
            }
        }
    }


    /**
     * A closed proxy channel is the only deregistration path in this class.
     */
    public void closedChannel(ProxyChannel proxyChannel) {
        deregister(proxyChannel.getAddress());
    }

    public void existingChannel(ProxyChannel proxyChannel) {} // no-op

    /**
     * Announces an already registered JVM again when a channel to it opens; unknown addresses are
     * ignored.
     */
    public void openedChannel(ProxyChannel proxyChannel) {
        JVM jvm = findByAddress(proxyChannel.getAddress());
        if (jvm != null)
            synchronized (event) {
                event.setType(EVENT_TYPE_REGISTER);
                event.setMessage(jvm.getJVMId());
                event.setData(jvm);
                event.send();
            }
    }


    // implement RegistryProxy methods -------------


    public JVM [] listNodes() {
        readyWait();
        return listNodesImpl();
    }


    public JVM [] listEntities() {
        readyWait();
        return listEntitiesImpl();
    }


	/*
	 * Used by Registry to test whether our registry is really the registry
	 * (server).
	 */
	protected boolean isRegistryServerAddress(InetSocketAddress address) {
		// Compares against this JVM's own proxy server address.
		return ProxyServerImpl.getLocalAddress().equals(address);
	}

	/*
	 * We ARE the Registry Server. No registry.host address available.
	 */
	public InetSocketAddress getServerAddress() {
		return ProxyServerImpl.getLocalAddress();
	}


    /**
     * Returns the name of the grid being managed (from topology).
     *
     * @return  grid name
     */
    public String getGridName() {
        return gridName;
    }


    // satisfy abstract Registry methods
    public boolean isRouter() { return false; }
    public JVM getRegistryJVM() { return JVM.getLocal(); }
    public String getIdent() { return JVM.getLocal().getEntityType().toString(); }
    /**
     * Always true, because this JVM is the registry server itself.
     */
    public boolean isConnected() { return true; }
    public void close() {} // never...

    
    
    /**
     * initializes a concurrent thread that will automatically
     * startup any routers or nodes that may have not been
     * started by us for whatever reason
     */
    private void initStartNodesThread() {
        // The thread starts from its instance initializer, and run sleeps first, so the first pass
        // happens about 5000 ms after construction.
        synchronized (startSignal) {
            new Thread("NodeStarter") {
                { setDaemon(true); start(); }
                public void run() {
                    boolean initialDone = false;
                    try { Thread.sleep(5000); } catch (InterruptedException ignore) { Thread.interrupted(); }
                    for (;;) {
                        boolean initial = false;
                        boolean signalled = false;
                        StartEntry se = null;
                        synchronized (startSignal) {
                            // Sleeps until a check signal or a queued application is present.
                            while (startSignal[0] == 0 && startList.size() == 0) {
                                try {
                                    startSignal.wait();
                                } catch (InterruptedException ignore) {}
                            }
                            // Once any entity has reconnected, later signals of 2 are run as
                            // minimal checks.
                            if (reconnects)
                                initialDone = true;

                            // A check signal outranks the queue, and each pass handles one item.
                            // Example: signal 2 with initialDone false starts initial bindings and
                            // sets initialDone, so a later 2 runs as minimal.
                            if (startSignal[0] != 0) {
                                initial = !initialDone && startSignal[0] == 2;
                                signalled = true;
                            }
                            else if (startList.size() > 0)
                                se = startList.remove(0);

                            // Clears the signal while still holding the lock, so a request that
                            // arrives during the check is kept for the next pass.
                            startSignal[0] = 0;
                        }
                        logger.debug("consistency check started");
                        // Every Throwable is logged, so one failed start does not end the thread.
                        try {
                            if (signalled) {
                                if (logger.isTraceEnabled())
                                    logger.trace("starting " + (initial ? "initial" : "min") + " bindings");
                                GridLauncher.startRoutersAndNodes(initial, logger);
                                if (initial)
                                    initialDone = true;
                            }
                            else if (se != null) {
                                if (logger.isTraceEnabled())
                                    logger.trace("starting application " + se.applicationName);
                                GridLauncher.startApplication(se.applicationName, se.considerOffline, logger);
                            }
                        } catch (Throwable t) {
                            logger.warn("error encountered during start node operation", t);
                        }
                        logger.debug("consistency check done");
                    }
                }
            };
        }
    }


	/**
	 * Run async consistency check in NodeStarter thread.
	 *
	 * @param initial true to start the initial bindings instead of the
	 *        minimal ones
	 */
    public void startRoutersAndNodes(boolean initial) {
    	// Only queues the request; the check runs later on NodeStarter.
    	RegistryServer.runConsistencyCheck(initial);
    }


    private static class StartEntry {
        String applicationName;
        boolean considerOffline;

        public StartEntry(String applicationName, boolean considerOffline) {
            this.applicationName = applicationName;
            this.considerOffline = considerOffline;
        }
    }


    /**
     * Requests are appended and taken from the head, so applications start in the order they were
     * asked for, and only after any pending check signal.
     */
    public void startApplication(String applicationName, boolean considerOffline) {
       	StartEntry se = new StartEntry(applicationName, considerOffline);
       	if (logger.isTraceEnabled())
       	    logger.trace("queueing request to start application " + applicationName);
       	synchronized (startSignal) {
       	    startList.add(se);
       	    startSignal.notify();
       	}
    }


	/**
	 * Run async consistency check in NodeStarter thread, using a minimal
	 * number of configuration.nodeinstance bindings.
	 */
	public static void runConsistencyCheck() {
		runConsistencyCheck(false);
	}


    /**
     * A pending 2 is not lowered by a request for 1. Example: with 2 pending, a request for 1
     * fails 1 >= 2 and is dropped; with 1 pending, a request for 2 raises it to 2.
     */
    private static void runConsistencyCheck(boolean initial) {
        int signal = initial ? 2 : 1;
        synchronized (startSignal) {
            if (signal >= startSignal[0]) {
                if (logger.isTraceEnabled())
                    logger.trace("queueing request to run consistency check for " + (initial ? "initial" : "min") + " bindings");
                startSignal[0] = signal;
                startSignal.notify();
            }
        }
    }

    /**
     * Returns null when the caller's hash matches the current runtime hash; otherwise it returns
     * the whole runtime stream, read one byte at a time.
     */
    public byte[] getRuntimeBytes(byte[] runtimeHash) throws IOException {
        if (!Arrays.equals(runtimeHash, Configuration.getRuntimeHash())) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            InputStream is = Configuration.getConfigArea().getRuntimeInputStream();
            int i;
            while ( ( i = is.read() ) != -1 )
                baos.write(i);

            return baos.toByteArray();
        }
        return null;
    }

    /**
     * Same contract as getRuntimeBytes, but for the topology: null on a matching hash, otherwise
     * the full topology bytes.
     */
    public byte[] getTopologyBytes(byte[] topologyHash) throws IOException {
        if (!Arrays.equals(topologyHash, Configuration.getTopologyHash())) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            InputStream is = Configuration.getConfigArea().getTopologyInputStream();
            int i;
            while ( ( i = is.read() ) != -1 )
                baos.write(i);

            return baos.toByteArray();
        }
        return null;
    }
}
