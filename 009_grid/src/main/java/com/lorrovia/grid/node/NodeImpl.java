/*
 * Runs a grid node's lifecycle in the JVM: a single instance is built during bootstrap, registers
 * its proxy services, is wired up by init, and start then blocks the calling thread until some
 * stop call moves the state to STOPPING. After that, start takes the node offline, restores the
 * saved JVM shutdown hooks and waits for peers, modules and registered ShutdownHooks before
 * exiting the process. Shared state includes the state array, which serves as both lock and
 * monitor, and one-element boolean arrays that are locked individually. It also manages per-module
 * node-listener dispatchers, weight events, an out-of-memory memory reserve and a security manager
 * that blocks stray exits.
 */
package com.lorrovia.grid.node;

import com.lorrovia.grid.Startup;
import com.lorrovia.grid.config.ConfigurationUpdatedProxy;
import com.lorrovia.grid.config.client.ui.CMEntryPoint;
import com.lorrovia.grid.config.model.Configuration;
import com.lorrovia.grid.config.model.NodeConfig;
import com.lorrovia.grid.node.application.ModuleControlImpl;
import com.lorrovia.grid.node.application.ModuleControlProxy;
import com.lorrovia.grid.node.application.ModuleInfo;
import com.lorrovia.grid.node.application.ModuleInfoImpl;
import com.lorrovia.grid.node.application.ModuleKey;
import com.lorrovia.grid.node.application.ModuleResource;
import com.lorrovia.grid.node.ui.GridUI;
import com.lorrovia.grid.node.ui.NodeUI;
import com.lorrovia.grid.node.ui.framework.UI;
import com.lorrovia.grid.proxy.NetworkMonitor;
import com.lorrovia.grid.proxy.ProxyChannel;
import com.lorrovia.grid.proxy.ProxyClient;
import com.lorrovia.grid.proxy.ProxyEvent;
import com.lorrovia.grid.proxy.ProxyEventDispatcher;
import com.lorrovia.grid.proxy.ProxyException;
import com.lorrovia.grid.proxy.ProxyServer;
import com.lorrovia.grid.proxy.ProxyStream;
import com.lorrovia.grid.proxy.access.Access;
import com.lorrovia.grid.proxy.access.Friends;
import com.lorrovia.grid.proxy.access.Privilege;
import com.lorrovia.grid.proxy.access.SessionControllerImpl;
import com.lorrovia.grid.proxy.adapter.ConnectionDispatcherImpl;
import com.lorrovia.grid.proxy.key.KeySet;
import com.lorrovia.grid.registry.OfflineCentralProxy;
import com.lorrovia.grid.registry.Registry;
import com.lorrovia.grid.registry.RegistryImpl;
import com.lorrovia.grid.registry.RegistryListener;
import com.lorrovia.grid.util.concurrent.DistributedCollection;
import com.lorrovia.grid.util.concurrent.DistributedLock;
import com.lorrovia.grid.util.counter.Counters;
import com.lorrovia.grid.util.counter.CountersHistoryImpl;
import com.lorrovia.grid.util.counter.CountersHistoryProxy;
import com.lorrovia.grid.util.counter.CountersProxy;
import com.lorrovia.grid.util.logging.GridLogger;
import com.lorrovia.grid.util.logging.GridLoggerControlImpl;
import com.lorrovia.grid.util.logging.GridLoggerControlProxy;
import com.lorrovia.grid.util.profiler.ProfilerImpl;
import com.lorrovia.grid.util.store.PersistedData;
import com.lorrovia.grid.util.thread.Dispatcher;

import java.lang.reflect.Field;
import java.security.AccessControlException;
import java.security.Permission;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

@Friends(NetworkMonitor.class)
public class NodeImpl implements ConfigurationUpdatedProxy
{
	static final String FILE_VERSION = "$Revision: 7582 $ $HeadURL: svn://svn-host.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/node/NodeImpl.java $";

	private static final GridLogger logger = GridLogger.getLogger(Node.class);
	/**
	 * Set once by the constructor. Both the static checkOOM and the static shutdown checks go
	 * through it, so they need a constructed node.
	 */
	private static volatile NodeImpl instance;

	@SuppressWarnings("unused")
	static Registry registry;

	private static final int EXIT_CODE_OK = 0;

	private static final int EXIT_CODE_FAILED_TO_INITIALIZE = 1;

	private static final int EXIT_CODE_FAILED_TO_START = 2;

	private static final int EXIT_CODE_FATAL_OUT_OF_MEMORY = 3;

	public static final int DEFAULT_WEIGHT = 100;

	public static final String NODE_WEIGHT_EVENT_SOURCE = NodeImpl.class.getName() + "Weight";

	/**
	 * One-element arrays act both as the flag holder and as the lock object. stop writes all three
	 * flags, and start and the wait loops read them.
	 */
	private static boolean[] immediateShutdown = new boolean[] {false};

	private static boolean[] globalShutdown = new boolean[] {false};

	private static boolean[] shutdownModules = new boolean[] {true};

	private static boolean networkDown = false;

	/**
	 * -1 means the clock offset to the registry host has not been measured yet. Any measured value
	 * maps to 0 or to a value whose magnitude is at least 17, so a real offset can never be
	 * mistaken for -1.
	 */
	private static long delta = -1;

	private final long startTime;

	/**
	 * Guarded by its own monitor. setState calls notifyAll on it, and waitForState blocks on it.
	 */
	private final State[] state = new State[] {State.INITIALIZING};

	/**
	 * Set only by init. start exits with EXIT_CODE_FAILED_TO_INITIALIZE when init has not run.
	 */
	private boolean initialized = false;

	/**
	 * Created on the first stop call. start sends it again just before exiting.
	 */
	private ProxyEvent stopEvent;

	private int shutdownGraceSeconds;

	/**
	 * A 512 KiB reserve that checkOOM drops on the first OutOfMemoryError, so the memory becomes
	 * collectable before the alert and the logging run.
	 */
	private byte[] hedge = new byte[512 * 1024];

	private boolean oom = false;

	private final Alert oomAlert = Alert.OUT_OF_MEMORY;

	private int weight;

	private ProxyEvent weightEvent;

	private CMEntryPoint cmEntryPoint;

	static
	{
		Class<?> clazz = null;
		if (clazz == RegistryImpl.class || clazz == ProxyClient.class || clazz == SessionControllerImpl.class
				|| clazz == DistributedCollection.class || clazz == ProxyChannel.class)
			System.err.println("static initializer failed");
	}

	/**
	 * Moves only forward: INITIALIZING to STARTED or STOPPING, STARTED to STOPPING, and STOPPING
	 * to STOPPED. setState silently ignores any other request.
	 */
	private enum State
	{
		INITIALIZING,
		STARTED,
		STOPPING,
		STOPPED
	}

	/**
	 * Must run while bootstrap is in progress, and at most once per JVM. The instance is published
	 * before initProxies runs, so the static checkOOM used there already works.
	 */
	NodeImpl(NodeConfig nodeConfig)
	{
		startTime = System.currentTimeMillis();
		if (!Startup.getBootstrap().isBootstrapping())
			throw new RuntimeException("a node instance can only be created during grid bootstrap");
		synchronized (NodeImpl.class)
		{
			if (instance != null)
				throw new RuntimeException("a node instance can only be created once");
			instance = this;
		}
		weight = nodeConfig.getWeight();
		// A negative configured weight such as -5 is replaced by DEFAULT_WEIGHT (100). The warning
		// is logged only on nodes that are neither the registry server nor a router.
		if (weight < 0)
		{
			if (logger.isWarnEnabled() && !Startup.getBootstrap().isRegistryServer() && !Startup.getBootstrap().isRouter())
				logger.warn("configured weight " + weight + " is out of valid range (must be 0 or higher)");
			weight = DEFAULT_WEIGHT;
		}
		initProxies();
	}

	/**
	 * Reloads the runtime configuration. On a router it also refreshes the connection dispatcher,
	 * if one exists.
	 */
	@Override
	public void runtimeUpdated()
	{
		Configuration.refreshRuntime();
		if (Node.isRouter())
		{
			ConnectionDispatcherImpl instance = ConnectionDispatcherImpl.getInstance();
			if (instance != null)
				instance.refresh();
		}
	}

	/**
	 * A failed topology refresh is only logged. The configuration UI, when present, is still
	 * marked as updated.
	 */
	@Override
	public void topologyUpdated()
	{
		logger.trace("received" + " topology " + "updated");
		try
		{
			Configuration.refreshTopology();
			if (logger.isTraceEnabled())
				logger.trace("new topology: " + Configuration.getTopology());
		}
		catch (Exception e)
		{
			logger.error("unable to update topology", e);
		}
		if (cmEntryPoint != null)
			cmEntryPoint.markConfigUpdated(true, false);
	}

	@Override
	public void applicationsUpdated() throws ProxyException
	{
		Configuration.refreshApplications();
		if (cmEntryPoint != null)
			cmEntryPoint.markConfigUpdated(false, true);
	}

	/**
	 * Walks the cause chain looking for an OutOfMemoryError. It stops at a null cause or at a
	 * self-referencing cause, and returns false when none is found.
	 */
	private boolean checkOOM(Thread t, Throwable e)
	{
		while (true)
		{
			if (e instanceof OutOfMemoryError)
			{
				// On the first OOM the reserve is dropped, and stop with zero grace seconds
				// triggers an immediate shutdown. The finally block ensures stop runs even if
				// sending the alert or logging fails.
				if (hedge != null)
				{
					hedge = null;
					oom = true;
					try
					{
						oomAlert.send();
						logger.error("abnormal termination of thread " + t, e);
						logger.error("fatal out of memory error - exiting immediately");
					}
					finally
					{
						stop("out of memory", 0);
					}
				}
				else
				{
					// A second OOM, when the reserve is already gone, exits at once. Switching to
					// STOPPING first makes isShuttingDown true, which the installed security
					// manager's checkExit requires for an exit from a thread other than the one
					// that called init.
					setState(State.STOPPING);
					System.exit(1);
				}
				return true;
			}
			if (e.getCause() == e)
				break;
			e = e.getCause();
			if (e == null)
				break;
		}
		return false;
	}

	/**
	 * Static entry point for catch blocks elsewhere. It returns false before any node has been
	 * constructed.
	 */
	public static boolean checkOOM(Throwable t)
	{
		if (instance != null)
			return instance.checkOOM(Thread.currentThread(), t);
		else
			return false;
	}

	/**
	 * The order matters here. The uncaught-exception handler and the JVM shutdown hook are
	 * registered before saveShutdownHooks takes its snapshot and before setupSecurity denies
	 * replacing the default handler.
	 */
	void init(Registry registry)
	{
		NodeImpl.registry = registry;
		initialized = true;
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler()
		{
			@Override
			public void uncaughtException(Thread t, Throwable e)
			{
				if (checkOOM(t, e) == false)
					logger.error("abnormal termination of thread " + t, e);
			}
		});
		// Logs an error when the JVM shuts down without going through stop, because only stop
		// moves the state to STOPPING.
		Runtime.getRuntime().addShutdownHook(new Thread("SystemShutdownHook")
		{
			@Override
			public void run()
			{
				if (isRunning())
					logger.error("node terminated unexpectedly");
			}
		});
		saveShutdownHooks();
		setupSecurity();

		ProxyServer.registerProxy(OfflineCentralProxy.class, Node.getRegistry().getOfflineCentral(new Privilege()
		{}));
		
		NodeUI.init();
		GridUI.init();
		weightEvent = new ProxyEvent(NODE_WEIGHT_EVENT_SOURCE);
		weightEvent.setAllowWildcardListener(false);
		// Resends the current weight whenever a listener registers for the weight source, so late
		// listeners get the value at once. Wildcard listeners are disabled for this event.
		ProxyEventDispatcher.addEventDestinationCallback(new ProxyEventDispatcher.EventDestinationCallback()
		{
			@Override
			public void listenerRegistered(String eventSourceName)
			{
				if (NODE_WEIGHT_EVENT_SOURCE.equals(eventSourceName))
					sendWeightEvent();
			}
		});
		sendWeightEvent();

		if (Startup.getBootstrap().isRouter())
		{
			// Only the router named "Administrative Router" hosts the configuration UI. A failure
			// to register it is logged and does not stop router setup.
			if (NodeConfig.getCurrent().getRouter().getName().equals("Administrative Router"))
			{
				try
				{
					cmEntryPoint = new CMEntryPoint(registry);
					UI.register(cmEntryPoint, "Configuration");
				}
				catch (Exception ioe)
				{
					logger.error("failed to register configuration manager ui", ioe);
				}
			}
			ConnectionDispatcherImpl.init();
			ConnectionDispatcherImpl.checkDispatchers();
		}
	}

	/**
	 * Null listeners are ignored. Each entry is bound to the dispatcher of the module that is
	 * current at call time.
	 */
	static void addNodeListenerImpl(NodeListener listener)
	{
		if (listener != null)
		{
			NodeListenerDispatcher dispatcher = getDispatcher(listener);
			synchronized (nodeListeners)
			{
				nodeListeners.add(new ListenerEntry(dispatcher, listener));
			}
		}
	}

	/**
	 * Removes every entry holding this exact listener instance, whatever dispatcher it was bound
	 * to.
	 */
	static void removeNodeListenerImpl(NodeListener listener)
	{
		synchronized (nodeListeners)
		{
			Iterator<ListenerEntry> it = nodeListeners.iterator();
			while (it.hasNext())
			{
				ListenerEntry entry = it.next();
				if (entry.listener == listener)
					it.remove();
			}
		}
	}

	/**
	 * Keys are the registered hooks. Each value is null until startShutdownHooks gives the hook
	 * its running thread.
	 */
	private static Map<ShutdownHook, Thread> shutdownHooks = new HashMap<ShutdownHook, Thread>();

	/**
	 * One dispatcher per module id. Id 0 stands for calls made with no current module and gets a
	 * system dispatcher.
	 */
	private static Map<Integer, NodeListenerDispatcher> dispatchers = new HashMap<Integer, NodeListenerDispatcher>();

	private static Set<ListenerEntry> nodeListeners = new HashSet<ListenerEntry>();

	/**
	 * Throws when no node exists. Otherwise it lazily creates the dispatcher for the current
	 * module id under the map's lock.
	 */
	private static NodeListenerDispatcher getDispatcher(NodeListener listener)
	{
		if (NodeImpl.getInstance() == null)
			throw new RuntimeException("not a grid node");

		int moduleId = 0;
		ModuleInfoImpl mi = ModuleInfoImpl.getCurrent();
		if (mi != null)
			moduleId = mi.getModuleId();

		NodeListenerDispatcher dispatcher = null;
		synchronized (dispatchers)
		{
			dispatcher = dispatchers.get(moduleId);
			if (dispatcher == null)
				dispatchers.put(moduleId, dispatcher = new NodeListenerDispatcher(moduleId == 0));
		}
		return dispatcher;
	}

	/**
	 * Registered as a resource of the current module, so discarding the module removes its
	 * listener. equals compares both fields by identity, so adding the same listener twice from
	 * one module yields one set entry.
	 */
	private static class ListenerEntry implements ModuleResource
	{
		private final NodeListenerDispatcher dispatcher;

		private final NodeListener listener;

		private ListenerEntry(NodeListenerDispatcher dispatcher, NodeListener listener)
		{
			this.dispatcher = dispatcher;
			this.listener = listener;
			ModuleInfoImpl.addResource(this);
		}

		@Override
		public int hashCode()
		{
			return dispatcher.hashCode() ^ listener.hashCode();
		}

		@Override
		public boolean equals(Object o)
		{
			if (o instanceof NodeImpl.ListenerEntry)
			{
				NodeImpl.ListenerEntry le = (NodeImpl.ListenerEntry) o;
				return le.dispatcher == this.dispatcher && le.listener == this.listener;
			}
			return false;
		}

		@Override
		public void discard()
		{
			Node.removeNodeListener(listener);
		}

		@Override
		public int getType()
		{
			return 1;
		}
	}

	public static boolean isNetworkDown()
	{
		synchronized (NodeImpl.class)
		{
			return networkDown;
		}
	}

	/**
	 * Does nothing unless the privilege is valid for NodeImpl. The flag is updated under the class
	 * lock before listeners are notified.
	 */
	public static void dispatchNetworkEvent(boolean restored, Privilege privilege)
	{
		if (privilege.isValidFor(NodeImpl.class))
		{
			if (restored)
			{
				synchronized (NodeImpl.class)
				{
					NodeImpl.networkDown = false;
				}
				instance.dispatchEvent(EventType.networkRestored);
			}
			else
			{
				synchronized (NodeImpl.class)
				{
					NodeImpl.networkDown = true;
				}
				instance.dispatchEvent(EventType.networkLost);
			}
		}
	}

	/**
	 * Collects the distinct dispatchers that have listeners and queues the event on each. Listener
	 * calls then happen on each dispatcher's own delivery path, not on the caller's thread.
	 */
	private void dispatchEvent(EventType eventType)
	{
		Set<NodeListenerDispatcher> set = new HashSet<NodeListenerDispatcher>();
		synchronized (nodeListeners)
		{
			for (ListenerEntry le : nodeListeners)
				set.add(le.dispatcher);
		}
		for (NodeListenerDispatcher dispatcher : set)
			dispatcher.enqueue(eventType);
	}

	private static class NodeListenerDispatcher extends Dispatcher<EventType>
	{
		protected NodeListenerDispatcher(boolean systemDispatcher)
		{
			super(systemDispatcher);
		}

		@Override
		protected void dispatch(EventType eventType)
		{
			synchronized (nodeListeners)
			{
				// Iterates over an array copy while holding the reentrant lock, so a listener that
				// removes itself on this thread does not break the iteration. Only the entries
				// bound to this dispatcher are called.
				for (ListenerEntry entry : nodeListeners.toArray(new ListenerEntry[0]))
				{
					if (entry.dispatcher == this)
					{
						switch (eventType)
						{
						case online:
							entry.listener.nodeOnline();
							break;
						case offline:
							entry.listener.nodeOffline();
							break;
						case networkLost:
							entry.listener.networkLost();
							break;
						case networkRestored:
							entry.listener.networkRestored();
							break;
						}
					}
				}
			}
		}

		/**
		 * Also drops itself from the module-id map, so the next listener added for that module
		 * gets a new dispatcher.
		 */
		@Override
		public void discard()
		{
			super.discard();
			synchronized (dispatchers)
			{
				Iterator<Map.Entry<Integer, NodeListenerDispatcher>> it = dispatchers.entrySet().iterator();
				while (it.hasNext())
				{
					Map.Entry<Integer, NodeListenerDispatcher> e = it.next();
					if (e.getValue() == this)
						it.remove();
				}
			}
		}
	}

	private enum EventType
	{
		online,
		offline,
		networkLost,
		networkRestored
	}

	/**
	 * All three setters reject calls that have a current module, which limits them to code outside
	 * any module.
	 */
	public static boolean setOnline()
	{
		if (ModuleInfoImpl.getCurrent() != null)
			throw new RuntimeException("system internal use only");
		return getInstance().setNodeOnline();
	}

	public static boolean setOffline(final String reason)
	{
		if (ModuleInfoImpl.getCurrent() != null)
			throw new RuntimeException("system internal use only");
		return getInstance().setNodeOffline(reason);
	}

	public static void setWeight(int weight)
	{
		if (ModuleInfoImpl.getCurrent() != null)
			throw new RuntimeException("system internal use only");
		getInstance().setNodeWeight(weight);
	}

	/**
	 * Reports the node as offline when no registry is available.
	 */
	boolean isNodeOffline()
	{
		if (Node.getRegistry() != null)
			return Node.getRegistry().isNodeOffline(JVM.getLocal().getJVMId(), false);
		else
			return true;
	}

	/**
	 * Logs and notifies listeners only when the offline central's setLocalNodeOffline returns
	 * true. Otherwise it returns false and sends no event. Unlike setNodeOnline, it also works
	 * during shutdown.
	 */
	boolean setNodeOffline(String reason)
	{
		if (Node.getRegistry().getOfflineCentral(new Privilege()
		{}).setLocalNodeOffline(true))
		{
			if (logger.isInfoEnabled())
				logger.info("node is offline (" + reason + ")");
			dispatchEvent(EventType.offline);
			return true;
		}
		else
			return false;
	}

	/**
	 * Refuses to go online once shutdown has begun.
	 */
	boolean setNodeOnline()
	{
		if (Node.isShuttingDown())
			return false;
		if (Node.getRegistry().getOfflineCentral(new Privilege()
		{}).setLocalNodeOffline(false))
		{
			if (logger.isInfoEnabled())
				logger.info("node is online");
			dispatchEvent(EventType.online);
			return true;
		}
		else
			return false;
	}

	int getNodeWeight()
	{
		synchronized (this)
		{
			return weight;
		}
	}

	/**
	 * Does nothing once shutdown has begun. A negative value throws, and setting the current value
	 * again sends no event.
	 */
	void setNodeWeight(int weight)
	{
		if (!Node.isShuttingDown())
		{
			Access.auditCaller("set node weight = " + weight);
			if (weight < 0)
				throw new IllegalArgumentException("weight can not be negative");
			synchronized (this)
			{
				if (weight != this.weight)
				{
					this.weight = weight;
					sendWeightEvent();
				}
			}
		}
	}

	/**
	 * The event type carries the weight. During shutdown the data is set to TRUE, so the send that
	 * start makes after going offline carries that marker.
	 */
	private void sendWeightEvent()
	{
		synchronized (this)
		{
			weightEvent.setType(weight);
			if (Node.isShuttingDown())
				weightEvent.setData(Boolean.TRUE);
			weightEvent.send();
		}
	}

	/**
	 * Initializes the core subsystems before registering the proxy services that depend on them.
	 * ModuleControlProxy is registered only on plain nodes. Any failure, including an OOM, is
	 * logged, and construction still completes.
	 */
	private void initProxies()
	{
		try
		{
			ProfilerImpl.init();
			ProxyStream.init();
			ProxyEventDispatcher.init();
			NodeControlImpl.init();
			DistributedLock.init();
			PersistedData.init();

			ProxyServer.registerProxy(NodeInfoProxy.class, NodeInfo.getInstance());
			ProxyServer.registerProxy(HostInfoProxy.class, NodeConfig.getCurrent().getHostName(), NodeInfo.getInstance());
			ProxyServer.registerProxy(GridLoggerControlProxy.class, GridLoggerControlImpl.getInstance());
			ProxyServer.registerProxy(CountersProxy.class, Counters.getInstance());
			ProxyServer.registerProxy(CountersHistoryProxy.class, CountersHistoryImpl.getInstance());
			if (!(Startup.getBootstrap().isRegistryServer() || Startup.getBootstrap().isRouter()))
				ProxyServer.registerProxy(ModuleControlProxy.class, ModuleControlImpl.getInstance());
			ProxyServer.registerProxy(ConfigurationUpdatedProxy.class, NodeConfig.getCurrent().getHostName(),
					this);
			KeySet ks = KeySet.createDefault(JVM.getLocal().entityType.toString()).add("HOSTNAME",
					NodeConfig.getCurrent().getHostName());
			DiagnosticsImpl diags = new DiagnosticsImpl();
			ProxyServer.registerProxy(DiagnosticsProxy.class, ks, diags);
		}
		catch (Throwable t)
		{
			checkOOM(t);
			logger.error("failed to initialize " + getClass().getSimpleName(), t);
		}
	}

	static NodeImpl getInstance()
	{
		return instance;
	}

	/**
	 * Module code is rejected. A hook added again replaces its entry, and it runs once during
	 * start's shutdown sequence.
	 */
	public static void addShutdownHook(ShutdownHook shutdownHook)
	{
		if (ModuleInfoImpl.getCurrent() != null)
			throw new RuntimeException("system use only");
		synchronized (shutdownHooks)
		{
			shutdownHooks.put(shutdownHook, null);
		}
	}

	boolean isRunning()
	{
		synchronized (state)
		{
			if (state[0] == State.STOPPING || state[0] == State.STOPPED)
				return false;
			else
				return true;
		}
	}

	/**
	 * Rejected transitions leave the state unchanged. Waiters are notified in every case.
	 */
	private void setState(State stat)
	{
		synchronized (state)
		{
			try
			{
				if (state[0] == State.INITIALIZING)
				{
					if (stat != State.STARTED && stat != State.STOPPING)
						return;
				}
				else if (state[0] == State.STARTED)
				{
					if (stat != State.STOPPING)
						return;
				}
				else if (state[0] == State.STOPPING)
				{
					if (stat != State.STOPPED)
						return;
				}
				else if (state[0] == State.STOPPED)
					return;
				state[0] = stat;
			}
			finally
			{
				state.notifyAll();
			}
		}
	}

	/**
	 * Interrupts are swallowed, so the wait ends only when the exact target state is reached.
	 */
	private void waitForState(State stat)
	{
		synchronized (state)
		{
			while (state[0] != stat)
				try
				{
					state.wait();
				}
				catch (InterruptedException ignore)
				{}
		}
	}

	/**
	 * Captures the thread calling init and any existing security manager. The existing manager
	 * still gets every permission check after the extra rules.
	 */
	private void setupSecurity()
	{
		final Thread mainThread = Thread.currentThread();
		final SecurityManager defaultSecurityManager = System.getSecurityManager();
		SecurityManager securityManager = new SecurityManager()
		{
			@Override
			public void checkPermission(Permission perm)
			{
				// Denies replacing the security manager or the default uncaught-exception handler,
				// so both stay as init left them.
				preCheck(perm);
				if (defaultSecurityManager != null)
					defaultSecurityManager.checkPermission(perm);
			}

			// Checks that pass a context skip the extra rules and go only to the previous manager.
			@Override
			public void checkPermission(Permission perm, Object context)
			{
				if (defaultSecurityManager != null)
					defaultSecurityManager.checkPermission(perm, context);
			}

			private void preCheck(Permission perm)
			{
				if ("setSecurityManager".equals(perm.getName()))
					throw new AccessControlException("access denied " + perm, perm);
				else if ("setDefaultUncaughtExceptionHandler".equals(perm.getName()))
					throw new AccessControlException("access denied " + perm, perm);
			}

			// Rejects reflective member access to the five listed classes when the runtime calls
			// this check.
			public void checkMemberAccess(Class<?> clazz, int which)
			{
				if (clazz == RegistryImpl.class || clazz == ProxyClient.class || clazz == SessionControllerImpl.class
						|| clazz == DistributedCollection.class || clazz == ProxyChannel.class)
					throw new AccessControlException("reflective access denied to class " + clazz.getName());
			}

			// An exit is allowed only from the captured thread, or once shutdown has begun.
			// Otherwise the attempt is logged, naming the module if there is one, and denied.
			@Override
			public void checkExit(int status) {
				super.checkExit(status);
				if (Thread.currentThread() != mainThread && !isShuttingDown())
				{
					RuntimePermission perm = new RuntimePermission("exitVM");
					AccessControlException ace = new AccessControlException("access denied " + perm, perm);
					ModuleInfo mi = ModuleInfoImpl.getCurrent();
					logger.error("illegal attempt to exit jvm"
							+ (mi == null ? "" : " by module " + mi.getModuleKey()), ace);
					throw ace;
				}
			}
		};
		// The property grid.internal.jsm defaults to true. Even then, the manager is installed
		// only when Node.isNode() holds.
		if (NodeConfig.getCurrent().getProperties().getPropertyBoolean("grid.internal.jsm", true))
		{
			if (Node.isNode())
				System.setSecurityManager(securityManager);
		}
		else
			logger.info("grid security manager inactive");
	}

	// keeps a copy of the JVM's registered shutdown hooks so they can be put back before shutdown
	@SuppressWarnings("unchecked")
	private static void saveShutdownHooks()
	{
		// Any reflection failure leaves restoreHooks null, and restoreShutdownHooks then does
		// nothing. Hooks added after the snapshot are dropped when it is written back.
		try
		{
			Class<?> c = Class.forName("java.lang.ApplicationShutdownHooks");
			Field f = c.getDeclaredField("hooks");
			f.setAccessible(true);
			IdentityHashMap<Thread, Thread> hooks = (IdentityHashMap<Thread, Thread>) f.get(null);
			synchronized (NodeImpl.class)
			{
				restoreHooks = new IdentityHashMap<Thread, Thread>(hooks);
				restoreField = f;
			}
		}
		catch (Exception ignore)
		{}
	}

	private static IdentityHashMap<Thread, Thread> restoreHooks;

	private static Field restoreField;

	/**
	 * Overwrites the JVM's static hook map with the saved copy. Errors are ignored.
	 */
	public static void restoreShutdownHooks()
	{
		synchronized (NodeImpl.class)
		{
			if (restoreHooks != null)
			{
				try
				{
					restoreField.set(null, restoreHooks);
				}
				catch (Exception ignore)
				{}
			}
		}
	}

	/**
	 * Blocks until a stop call. It runs the shutdown sequence and always ends in System.exit from
	 * the finally block. The exit code is 3 after an OOM, 1 when init never ran, and 2 only if the
	 * code fails before initialization is confirmed.
	 */
	public void start()
	{
		int exitCode = EXIT_CODE_FAILED_TO_START;
		try
		{
			if (initialized)
			{
				exitCode = EXIT_CODE_OK;
				setState(State.STARTED);
				if (logger.isInfoEnabled())
					logger.info("successfully started " + JVM.getLocal());
				SessionControllerImpl.init();
				waitForState(State.STOPPING);
				// An immediate shutdown (zero grace) skips going offline and the final weight
				// event.
				if (isImmediateShutdownRequested() == false)
				{
					setOffline("shutting down");
					sendWeightEvent();
				}
				restoreShutdownHooks();
				doControlledShutdownNodeSequence();
				doControlledModuleShutdownSequence();
				NodeControlImpl.waitForShutdown();
				if (oom)
					Thread.sleep(1000);
				// Hook threads are started only after modules have stopped and node control has
				// finished. Waiting for them is bounded.
				startShutdownHooks();
				waitForShutdownHooks();
				setState(State.STOPPED);
				if (logger.isInfoEnabled())
					logger.info("stopped");
			}
			else
			{
				exitCode = EXIT_CODE_FAILED_TO_INITIALIZE;
			}
		}
		catch (Throwable t)
		{
			logger.error("failed to start", t);
		}
		finally
		{
			try
			{
				if (oom)
					exitCode = EXIT_CODE_FATAL_OUT_OF_MEMORY;
				if (stopEvent != null)
					stopEvent.send();
				if (logger.isInfoEnabled())
					logger.info("exiting " + (exitCode == 0 ? "normally" : "abnormally (status " + exitCode + ")"));
			}
			catch (Throwable ignore)
			{}
			System.exit(exitCode);
		}
	}

	/**
	 * When stop was told that modules are shut down externally, this only waits for them to stop.
	 * Otherwise it stops them, in both cases within the stored grace seconds.
	 */
	private void doControlledModuleShutdownSequence()
	{
		boolean wait = false;
		synchronized (shutdownModules)
		{
			if (!shutdownModules[0])
			{
				wait = true;
			}
		}
		if (wait)
			ModuleControlImpl.getInstance().waitForAllModulesToStop(shutdownGraceSeconds, new Privilege()
			{});
		else
			ModuleControlImpl.getInstance().stopAllModules(shutdownGraceSeconds, new Privilege()
			{});
	}

	/**
	 * Only in a global shutdown. A registry server waits while more than one entity is listed, and
	 * a router waits while any JVM of type NODE is registered.
	 */
	private void doControlledShutdownNodeSequence()
	{
		if (isGlobalShutdownRequested())
		{
			if (Startup.getBootstrap().isRegistryServer())
			{
				waitOnCondition(new Condition()
				{
					@Override
					public boolean isTrue()
					{
						return Node.getRegistry().listEntities().length > 1;
					}
				});
			}
			else if (Startup.getBootstrap().isRouter())
			{
				waitOnCondition(new Condition()
				{
					@Override
					public boolean isTrue()
					{
						for (JVM jvm : Node.getRegistry().listNodes())
							if (jvm.getEntityType() == Node.Type.NODE)
								return true;
						return false;
					}
				});
			}
		}
	}

	/**
	 * Returns at once if the condition is already false. Otherwise it re-checks on every
	 * deregistration, or every 250 ms, and gives up early if the global flag is cleared, as a
	 * later zero-grace stop does.
	 */
	private void waitOnCondition(Condition c)
	{
		if (c.isTrue())
		{
			final Object wakeup = new Object();
			RegistryListener listener = new RegistryListener()
			{
				@Override
				public void registryDisconnected(Registry registry)
				{}

				@Override
				public void registryConnected(Registry registry)
				{}

				@Override
				public void nodeRegistered(Registry registry, JVM jvm)
				{}

				@Override
				public void nodeDeregistered(Registry registry, JVM jvm)
				{
					synchronized (wakeup)
					{
						wakeup.notify();
					}
				}
			};
			Node.getRegistry().addRegistryListener(listener);
			while (isGlobalShutdownRequested() && c.isTrue())
			{
				synchronized (wakeup)
				{
					try
					{
						wakeup.wait(250);
					}
					catch (InterruptedException ie)
					{
						Thread.interrupted();
					}
				}
			}
			Node.getRegistry().removeRegistryListener(listener);
		}
	}

	private interface Condition
	{
		boolean isTrue();
	}

	public static boolean isGlobalShutdownRequested()
	{
		synchronized (globalShutdown)
		{
			return globalShutdown[0];
		}
	}

	public static boolean isImmediateShutdownRequested()
	{
		synchronized (immediateShutdown)
		{
			return immediateShutdown[0];
		}
	}

	/**
	 * Plain stop: not global, and modules are stopped by this node.
	 */
	void stop(String reason, int graceSeconds)
	{
		stop(reason, graceSeconds, false, false);
	}

	/**
	 * Always false outside grid entities. Otherwise true from STOPPING onward.
	 */
	static boolean isShuttingDown()
	{
		if (Startup.getBootstrap().isGridEntity())
			return !instance.isRunning();
		else
			return false;
	}

	/**
	 * Serialized on the state lock. The finally block ensures that even a failing event send or
	 * log still moves the state to STOPPING and updates the flags.
	 */
	void stop(String reason, int graceSeconds, boolean isGlobalShutdown, boolean externalModuleShutdown)
	{
		Access.auditCaller("node stop");
		synchronized (state)
		{
			try
			{
				// The scoped stop event is created and sent only on the first call. Later calls
				// reuse it.
				if (stopEvent == null)
				{
					stopEvent = new ProxyEvent(NodeImpl.class, "stop");
					stopEvent.setScoped();
					stopEvent.send();
				}
				// Zero grace marks an immediate shutdown. If the node is already stopping, the new
				// reason is still logged.
				if (graceSeconds == 0)
				{
					synchronized (immediateShutdown)
					{
						immediateShutdown[0] = true;
					}
					if (isShuttingDown())
					{
						logger.info("stopping immediately...");
						logger.info("reason for shutdown: " + reason);
					}
				}
				// The grace period and the log lines are recorded only while the node is still
				// running, which in practice means the first stop call.
				if (isRunning())
				{
					NodeImpl.this.shutdownGraceSeconds = graceSeconds;
					if (logger.isInfoEnabled() == false)
						logger.setLevel(logger.getLevel() | 1);
					if (NodeImpl.this.shutdownGraceSeconds == 0)
						logger.info("stopping immediately...");
					else
						logger.info("stopping...");
					logger.info("reason for shutdown: " + reason);
				}
			}
			finally
			{
				setState(State.STOPPING);
				synchronized (globalShutdown)
				{
					// A zero-grace stop forces the global flag to false, which also ends any
					// running waitOnCondition loop.
					globalShutdown[0] = graceSeconds == 0 ? false : isGlobalShutdown;
				}
				synchronized (shutdownModules)
				{
					// Read by doControlledModuleShutdownSequence to choose between stopping
					// modules and waiting for them.
					shutdownModules[0] = !externalModuleShutdown;
				}
			}
		}
	}

	/**
	 * Polls every 100 ms, for at most 100 rounds (about 10 seconds), and stops after one round on
	 * immediate shutdown. Every 50th round it names the hooks still alive. The shutdownHooks lock
	 * is held throughout, so addShutdownHook blocks meanwhile.
	 */
	private void waitForShutdownHooks()
	{
		synchronized (shutdownHooks)
		{
			int c = 0;
			boolean block = false;
			do
			{
				c++;
				block = false;
				for (Map.Entry<ShutdownHook, Thread> e : shutdownHooks.entrySet())
				{
					Thread t = e.getValue();
					if (t != null && t.isAlive())
					{
						ShutdownHook hook = e.getKey();
						block = true;
						if (c % 50 == 0 && logger.isInfoEnabled())
							logger.info("waiting for shutdown hook " + hook.getName() + " to finish...");
					}
				}
				if (block)
				{
					try
					{
						Thread.sleep(100);
					}
					catch (InterruptedException ignore)
					{}
				}
			}
			while (isImmediateShutdownRequested() == false && block && c < 100);
			// With c above 50 and a hook still alive, the loop ran out of rounds, and shutdown
			// continues without it.
			if (block && c > 50 && logger.isWarnEnabled())
				logger.warn("at least one shutdown hook still not done...proceeding with shutdown anyway");
		}
	}

	private void startShutdownHooks()
	{
		synchronized (shutdownHooks)
		{
			for (final ShutdownHook shutdownHook : shutdownHooks.keySet())
			{
				// Replacing the value of an existing key is not a structural change, so iterating
				// the key set is not disturbed. Each daemon thread starts in its own initializer
				// and logs a hook failure instead of propagating it.
				shutdownHooks.put(shutdownHook, new Thread(shutdownHook.getName() + "ShutdownHook")
				{
					{
						setDaemon(true);
						start();
					}

					@Override
					public void run()
					{
						try
						{
							shutdownHook.shutdown();
						}
						catch (Throwable t)
						{
							logger.error("shutdown hook " + shutdownHook.getName() + " failed", t);
						}
					}
				});
			}
		}
	}

	/**
	 * Measured lazily and once: 0 on the registry host itself. Otherwise the registry host's time
	 * minus local time. Offsets under 17 ms are treated as 0, so registry 1000100 against local
	 * 1000000 gives 100, while 1000010 gives 0. If no registry-host proxy answers, delta stays -1
	 * and the next call retries.
	 */
	private static synchronized void adjustTime()
	{
		if (delta == -1)
		{
			String host = JVM.getLocal().getHostName();
			if (Startup.getBootstrap().isRegistryServer()
					|| NodeConfig.getCurrent().getRegistryHost().equals(host))
				delta = 0;
			else
			{
				for (JVM jvm : Node.getRegistry().listEntities())
				{
					if (jvm.getHostName().equals(NodeConfig.getCurrent().getRegistryHost()))
					{
						NodeInfoProxy proxy = Node.getRegistry().getProxy(NodeInfoProxy.class, jvm);
						if (proxy != null)
						{
							try
							{
								long stm = proxy.getSystemTimeMillis();
								delta = stm - NodeInfo.getInstance().getSystemTimeMillis();
								if (Math.abs(delta) < 17)
									delta = 0;
								break;
							}
							catch (ProxyException ignore)
							{}
						}
					}
				}
			}
		}
	}

	public long getStartTime()
	{
		return startTime;
	}

	/**
	 * Returns the time unchanged while the offset is still unknown.
	 */
	static long getAdjustedTimeMillisImpl(long tm)
	{
		adjustTime();
		return delta == -1 ? tm : tm + delta;
	}

	public static final String GRID_SYSTEM_APP_NAME = "SYSTEM";

	/**
	 * Built with the system application name used for both arguments.
	 */
	public static final ModuleKey GRID_SYSTEM_MODULE_KEY = new ModuleKey(GRID_SYSTEM_APP_NAME,
			GRID_SYSTEM_APP_NAME);
}
