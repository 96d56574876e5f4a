package com.lorrovia.grid.agent;

import com.lorrovia.grid.Startup;
import com.lorrovia.grid.agent.ConfigRuntimeUtils.GridEntity;
import com.lorrovia.grid.agent.GridLauncherLog.GridLoggerLauncherLog;
import com.lorrovia.grid.agent.GridLauncherLog.TraceLogger;
import com.lorrovia.grid.agent.GridLauncherLog.VoidLogger;
import com.lorrovia.grid.config.FileSystemConfigArea;
import com.lorrovia.grid.config.iface.IPropertySettings;
import com.lorrovia.grid.config.iface.runtime.IBinding;
import com.lorrovia.grid.config.iface.runtime.IPropertyOverride;
import com.lorrovia.grid.config.iface.topology.IHost;
import com.lorrovia.grid.config.model.Config;
import com.lorrovia.grid.config.model.Configuration;
import com.lorrovia.grid.config.model.GridModelFactory;
import com.lorrovia.grid.config.model.NodeConfig;
import com.lorrovia.grid.config.model.NodeConfig.EntityType;
import com.lorrovia.grid.node.JVM;
import com.lorrovia.grid.node.Node;
import com.lorrovia.grid.node.Node.Type;
import com.lorrovia.grid.node.Util.Overrides;
import com.lorrovia.grid.proxy.ProxyClient;
import com.lorrovia.grid.proxy.ProxyClientImpl;
import com.lorrovia.grid.proxy.ProxyException;
import com.lorrovia.grid.proxy.access.Privilege;
import com.lorrovia.grid.registry.AgentRegistry;
import com.lorrovia.grid.registry.Registry;
import com.lorrovia.grid.registry.RegistryServerProxy;
import com.lorrovia.grid.util.logging.GridLogger;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

/**
 * A class that is used to start different part of a grid configuration.
 * Start request can be triggered by a change in the runtime configuration manager
 * or based on a grid process going down.
 */
public class GridLauncher {

	static final String FILE_VERSION =
		"$Revision: 7742 $ $HeadURL: svn://vcs.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/agent/GridLauncher.java $";

	public static class GridConstraintException extends Exception {
		private static final long serialVersionUID = 1L;

		public GridConstraintException(String message) {
			super(message);
		}
	}

	private final GridLauncherLog logger;
	private final Registry registry;

	/*
	 * If true, only launch node & router for hosts and applications which
	 * are currently considered online
	 */
	private final boolean considerOffline;

	/**
	 * The ConditionType enum explains if we should start nodes up to a configured
	 * minimum or initially starting a complete configuration.
	 *
	 */
	public static enum ConditionType {
		min, initial;
	}

	public GridLauncher(Registry registry, GridLauncherLog logger) {
		this(registry, logger, false);
	}

	public GridLauncher(Registry registry, GridLauncherLog logger, boolean considerOffline) {
		this.registry = registry;
		this.logger = logger;
		this.considerOffline = considerOffline;
	}

	public boolean startApplication(String configuredApplicationName) {
		return startApplication(configuredApplicationName, ConditionType.initial);
	}

	public boolean startApplication(String configuredApplicationName, ConditionType cType) {
		// An offline application is rejected here without contacting the registry server. The flag
		// is still passed on so the server applies the same filtering.
		if (considerOffline && registry.isApplicationOffline(configuredApplicationName, null, null, true)) {
			return false;
		}
		RegistryServerProxy rsp = registry.getProxy(RegistryServerProxy.class, registry.getServerAddress());
		if (rsp != null) {
			// The proxy is switched to async before the call, so true only means the request was
			// handed to the registry server, not that the application came up. A ProxyException
			// falls through to false.
			ProxyClientImpl.setPrivilege(rsp, new Privilege() {});
			ProxyClient.setAsync(rsp, true);
			try {
				rsp.startApplication(configuredApplicationName, considerOffline);
				return true;
			} catch (ProxyException ignore) {
			}
		}
		return false;
	}

	/**
	 * Starts all nodes required to fulfill the orphaned application.
	 *
	 * @param applicationName the orphaned application
	 * @param considerOffline if true only start nodes for hosts and applications which are currently considered up
	 * @param logger the logger to use
	 */
	public static void startApplication(final String applicationName, final boolean considerOffline, GridLogger logger) {
		// Only the registry server acts on an orphaned application. Elsewhere the call does
		// nothing.
		if (Node.isRegistryServer()) {
			GridLauncher launcher = new GridLauncher(Node.getRegistry(), new TraceLogger(logger), considerOffline);
			Map<String, List<GridEntity>> stuffToStart =
				ConfigRuntimeUtils.whatShouldGetStartedPerHost(Configuration.getConfig(), Node.getRegistry(), ConditionType.initial,
					Configuration.getConfig().getBindingsForApplication(applicationName).values());
			for (Entry<String, List<GridEntity>> entry : stuffToStart.entrySet()) {
				// Only NODE entities of each host's list are started here. Router entries in the
				// same list are ignored.
				launcher.startNodesOnHost(Configuration.getConfig(), entry.getKey(), GridEntity.findType(Node.Type.NODE, entry.getValue()));
			}
		}
	}

	/**
	 * Entry point used by the agent when it's time to start nodes or routers on a
	 * specific agents host. The request is forwarded to the registry server.
	 *
	 * @param hostName the agents host name
	 * @param initial if true start all nodes else only ensure min nodes are started
	 * @return true if the registry server was located and the request could successfully be sent, false otherwise
	 */
	boolean startEntitiesOnHost(final String hostName, boolean initial) {
		if (considerOffline && registry.isHostOffline(hostName, true)) {
			return false;
		}
		// If the registry is not connected, wait 3 seconds and check again. If it is still down
		// and this host is the configured registry host, ask the local agent to start the
		// registry. This branch always returns false, even after a registry start request, so the
		// caller has to retry later.
		if (!registry.isConnected()) {
			try {
				Thread.sleep(3000);
			} catch (InterruptedException ignore) {}
			if (!registry.isConnected() && Configuration.getConfig().getRegistryHost().equals(hostName)) {
				startRegistryImpl(null);
			}
			return false;
		}
		RegistryServerProxy rsp = registry.getProxy(RegistryServerProxy.class, registry.getServerAddress());
		if (rsp != null) {
			ProxyClientImpl.setPrivilege(rsp, new Privilege() {});
			ProxyClient.setAsync(rsp, true);
			try {
				rsp.startRoutersAndNodes(initial);
				return true;
			} catch (ProxyException ignore) {
			}
		}
		return false;
	}

	/*
	 * Called in response to a registry server request, which itself originates from an agent.
	 */
	public static void startRoutersAndNodes(boolean initial, final GridLogger logger) {
		// On any process other than the registry server this is a no-op.
		if (Node.isRegistryServer()) {
			//Always force evaluation of host online status!
			GridLauncher launcher = new GridLauncher(Node.getRegistry(), new TraceLogger(logger), true);
			// Routers are evaluated against the minimum only and started before any node. Node
			// evaluation uses the initial or minimum condition and the runtime bindings.
			Map<String, List<GridEntity>> routersToStart = ConfigRuntimeUtils.whatShouldGetStartedPerHost(
				Configuration.getConfig(), Node.getRegistry(), ConditionType.min, null, true);
			for (Entry<String, List<GridEntity>> entry : routersToStart.entrySet()) {
				launcher.startRoutersOnHost(entry.getKey(), GridEntity.findType(Node.Type.ROUTER, entry.getValue()), null);
			}
			Map<String, List<GridEntity>> nodesToStart = ConfigRuntimeUtils.whatShouldGetStartedPerHost(Configuration.getConfig(),
				Node.getRegistry(), initial ? ConditionType.initial : ConditionType.min, Configuration.getRuntime().getBindings(), true);
			for (Entry<String, List<GridEntity>> entry : nodesToStart.entrySet()) {
				launcher.startNodesOnHost(Configuration.getConfig(), entry.getKey(),
					GridEntity.findType(Node.Type.NODE, entry.getValue())).size();
			}
		}
	}

	/**
	 * Checks if a binding should be considered offline
	 *
	 * @param host the host about to start a binding
	 * @param binding the binding to be started
	 * @return true if the binding is considered offline on the host
	 */
	private boolean isBindingOffline(String host, IBinding binding) {
		/*
		 * For the custom application "cu$tom" only the host is checked, not the
		 * application itself.
		 */
		if (binding.getApplication().equals("cu$tom")) {
			if (registry.isHostOffline(host, true)) {
				return true;
			}
		} else if (registry.isApplicationOffline(binding.getApplication(), host, null, true)) {
			return true;
		}
		return false;
	}

	/**
	 * Creates a new collection of host names without any host that is considered offline/down
	 *
	 * @param registry the registry used to check the host status
	 * @param hosts the collection of host names
	 * @param considerOffline if true only start nodes for hosts and applications which are currently considered up
	 * @return a new collection without offline hosts
	 */
	static Collection<String> removeOfflineHosts(Registry registry, Collection<String> hosts, boolean considerOffline) {
		// With considerOffline false the given collection itself is returned, not a copy. Only the
		// true case builds a new list.
		if (considerOffline) {
			List<String> l = new ArrayList<String>();
			for (String host : hosts) {
				if (!registry.isHostOffline(host, true)) {
					l.add(host);
				}
			}
			return l;
		} else {
			return hosts;
		}
	}

	private GridAgentProxy getAgentProxy(String host) {
		// When this process is itself the grid agent and the target is its own host, the local
		// instance is used instead of a remote proxy.
		if (Startup.getBootstrap().isGridAgent() && host.equals(NodeConfig.getCurrent().getHostName())) {	//Request is for the same host!
			return GridAgent.instance;
		} else {
			GridAgentProxy proxy = registry.getProxy(GridAgentProxy.class, host);
			if (proxy != null) {
				// Only remote proxies are marked non-interruptable. The local instance is returned
				// as it is.
				ProxyClient.setInterruptable(proxy, false);
			}
			return proxy;
		}
	}

	/*
	 * Utility method to be called when starting a node (explicitly from the outside)
	 */
	private String startNodeImpl(String startHost, String bindingName, String launchKey, IPropertySettings props) {
		IBinding binding = Configuration.getConfig().getBinding(bindingName);
		if (binding == null) {
			logger.error("binding '" + bindingName + "' not found");
			return null;
		}
		List<IHost> hostsToConsider = new ArrayList<IHost>();
		if (startHost == null) {
			// A null start host means any host of the binding. Offline hosts (when considered) and
			// host names missing from the config are skipped.
			for (String hostName : removeOfflineHosts(registry, binding.getHosts(), considerOffline)) {
				IHost host = Configuration.getConfig().getHost(hostName);
				if (host != null) {
					hostsToConsider.add(host);
				}
			}
		} else {
			IHost host = Configuration.getConfig().getHost(startHost);
			// An explicit host is used alone. If it is unknown or offline, nothing is started and
			// there is no fallback to other binding hosts.
			if (host != null && (!considerOffline || !registry.isHostOffline(startHost, true))) {
				hostsToConsider.add(host);
			}
		}
		if (hostsToConsider.size() > 0) {
			GridAgentProxy proxy = null;
			// Pick random hosts until one has an agent proxy. Hosts without one are dropped, so
			// the loop ends with a proxy or an empty list. A start that fails on the chosen agent
			// is not retried on another host.
			while (proxy == null && hostsToConsider.size() > 0) {
				IHost host = selectHost(hostsToConsider);
				proxy = getAgentProxy(host.getName());
				if (proxy == null) {
					hostsToConsider.remove(host);
				}
			}
			if (proxy != null) {
				try {
					return proxy.startNode(bindingName, launchKey, props);
				} catch (Exception e) {
					logger.error("failed to start node " + bindingName, e);
				}
			} else {
				logger.error("failed to start node - agents are down");
			}
		} else {
			logger.error("found no host to start binding '" + bindingName + "' on");
		}
		return null;
	}

	/**
	 * Right now we simply select a random host.
	 *
	 * @param hostsToConsider a list of candidate hosts for starting the binding
	 * @return a randomly selected host
	 */
	private IHost selectHost(List<IHost> hostsToConsider) {
		// The list must not be empty. Math.random() is in [0, 1), so for size 3 a value of 0.99
		// gives index 2.
		return hostsToConsider.get((int) (Math.random() * hostsToConsider.size()));
	}

	/**
	 * Send a request to the agent on the specified host to start the specific bindings.
	 *
	 * @param config the configuration model
	 * @param hostName the agents host name
	 * @param bindingsToStart a list of binding_names and start count
	 * @return map containing node names and their product binding definition
	 */
	private Map<String, IBinding> startNodesOnHost(Config config, String hostName, List<GridEntity> bindingsToStart) {
		// The map is empty when the host is offline or its agent is down. Keys are the ids
		// returned by the agent.
		Map<String, IBinding> result = new HashMap<String, IBinding>();
		if (considerOffline && registry.isHostOffline(hostName, true)) {
			return result;
		}
		GridAgentProxy proxy = getAgentProxy(hostName);
		if (proxy != null) {
			for (GridEntity ge : bindingsToStart) {
				String bindingName = ge.name;
				IBinding binding = config.getBinding(bindingName);
				// The offline check needs the binding definition. An unknown binding is still
				// requested from the agent and is stored with a null value.
				if (binding != null && considerOffline) {
					if (isBindingOffline(hostName, binding)) {
						continue;
					}
				}
				// A per-host count overrides the entity's general count. For example, count 2 with
				// this host mapped to 1 starts one node.
				Integer nts = ge.hostCountMap.get(hostName);
				int nodesToStart = nts == null ? ge.count : nts.intValue();
				for (int i = 0; i < nodesToStart; i++) {
					logger.debug("requesting agent on host " + hostName + " to start binding " + bindingName);
					String node = null;
					try {
						node = proxy.startNode(bindingName, null, null);
					} catch (Exception e) {
						logger.warning("failed to start binding " + bindingName + " on host " + hostName, e);
						// A failure of one instance only skips that instance. The remaining count
						// for the binding is still attempted.
						continue;
					}
					if (node == null) {
						logger.warning("failed to start binding " + bindingName + " on host " + hostName);
					} else {
						result.put(node, binding);
						if (logger.isInfoEnabled()) {
							logger.info("started binding " + bindingName + " with id " + node);
						}
					}
				}
			}
		} else {
			logger.warning("failed to start bindings - the agent on host " + hostName + " is currently down");
		}
		return result;
	}

	/*
	 * Send a request to the agent on the specified host to start the specific router.
	 */
	private void startRoutersOnHost(String hostName, List<GridEntity> routersToStart, IPropertySettings settings) {
		if (considerOffline && registry.isHostOffline(hostName, true)) {
			return;
		}
		GridAgentProxy proxy = getAgentProxy(hostName);
		if (proxy != null) {
			for (GridEntity ge : routersToStart) {
				String routerName = ge.name;
				// Routers always use the general count. Unlike nodes, no per-host count is
				// consulted.
				int nodesToStart = ge.count;
				for (int i = 0; i < nodesToStart; i++) {
					logger.debug("requesting agent on " + hostName + " to start router " + routerName);
					/*
					 * Skip the request if a router with the same name is already
					 * running on the host.
					 */
					boolean exists = false;
					// The registry is scanned before every attempt, so an equally named router
					// already listed on this host suppresses the request.
					for (JVM jvm : registry.listEntities()) {
						if (jvm.getEntityType() == Type.ROUTER && jvm.getHostName().equals(hostName) && jvm.getNodeName().equals(routerName)) {
							exists = true;
							break;
						}
					}
					if (exists) {
						logger.debug("router " + routerName + " is already running on host " + hostName);
						continue;
					}
					String node = null;
					try {
						node = proxy.startRouter(routerName, settings);
					} catch (Exception e) {
						logger.warning("failed to start router " + routerName + " on host " + hostName, e);
						continue;
					}
					if (node == null) {
						logger.warning("failed to start router " + routerName + " on host " + hostName);
					} else {
						if (logger.isInfoEnabled()) {
							logger.info("started router " + routerName + " with id " + node);
						}
					}
				}
			}
		} else {
			logger.warning("failed to start routers - the agent on host " + hostName + " is currently down");
		}
	}

	/*
	 * Send a request to the agent on the (configured) registry host to start the registry server
	 * process. Returns true on success
	 */
	private boolean startRegistryImpl(IPropertySettings ps) {
		String hostName = Configuration.getConfig().getRegistryHost();
		GridAgentProxy proxy = getAgentProxy(hostName);
		if (proxy != null) {
			logger.debug("requesting agent on " + hostName + " to start registry");
			String jvmId = null;
			try {
				jvmId = proxy.startRegistry(ps);
			} catch (Exception e) {
				logger.error("failed to start registry on host " + hostName, e);
				return false;
			}
			if (jvmId == null) {
				logger.error("failed to start registry on host " + hostName);
				return false;
			} else {
				if (logger.isInfoEnabled()) {
					logger.info("started registry with id " + jvmId);
				}
				return true;
			}
		} else {
			logger.error("failed to start registry on host " + hostName + " - agent is down");
			return false;
		}
	}

	/**
	 * Expects the config directory as the only argument. It builds the configuration from it and
	 * asks an available grid agent to launch the whole grid.
	 */
	public static void main(String[] args) {
		if (args.length < 1) {
			System.err.println("Usage: GridLauncher CONFIG_DIR");
			return;
		}
		File file = new File(args[0]);
		if (file.exists() && file.isDirectory()) {
			FileSystemConfigArea fsca = FileSystemConfigArea.create(file);
			try {
				Configuration.create(fsca);
			} catch (RuntimeException e) {
				System.err.println("failed to resolve configuration");
				e.printStackTrace(System.err);
				return;
			}
			AgentRegistry ar = new AgentRegistry(GridLauncher.class.getSimpleName(), Configuration.getTopology());
			GridAgentProxy gap = ar.getProxy(GridAgentProxy.class);
			if (gap != null) {
				try {
					gap.launchGrid();
				} catch (ProxyException e) {
					e.printStackTrace(System.err);
				}
			} else {
				System.err.println("no grid agent is available");
			}
		} else {
			System.err.println("config directory " + args[0] +" is not a valid directory");
		}
	}

	/**
	 * Start a node with the supplied binding on the specified host. (Could be any host if null.)
	 *
	 * @param host the host on which to start the node (or null)
	 * @param bindingName the name of the binding to start the node from
	 * @param launchKey  an optional launch key
	 * @param props optional property overrides
	 *
	 * @return the JVM UID for the newly created entity
	 */
	public static String startNode(String host, String bindingName, String launchKey, IPropertySettings props) {
		// Throws unless called from inside a grid entity, because it relies on that process's
		// registry.
		if (!Startup.getBootstrap().isGridEntity()) {
			throw new RuntimeException("can only be used from within a grid node");
		}
		GridLauncher launcher = new GridLauncher(Node.getRegistry(), new GridLoggerLauncherLog(GridLogger.getLogger(GridLauncher.class)));
		return launcher.startNodeImpl(host, bindingName, launchKey, props);
	}

	/**
	 * Start the registry server.
	 *
	 * @param silent if true no log entries are produced by the action
	 * @param overrides invocation/launch parameters
	 */
	public static void startRegistry(boolean silent, Overrides overrides) {
		IPropertySettings ps = null;
		if (overrides != null) {
			ps = GridModelFactory.getInstance().createPropertySettings();
			// The override is scoped to the registry entity type only, with no binding or host.
			IPropertyOverride po = GridModelFactory.getInstance().createPropertyOverride(null, null, EntityType.registry.name(), null, null);
			ps.addPropertyOverrides(po);
			overrides.applyTo(po);
		}
		GridLauncher launcher = new GridLauncher(Node.getRegistry(),
				silent ? new VoidLogger() : new GridLoggerLauncherLog(GridLogger.getLogger(GridLauncher.class)));
		launcher.startRegistryImpl(ps);
	}

	public static void startRegistry(boolean silent) {
		startRegistry(silent, null);
	}

	public static void startRegistry() {
		startRegistry(false);
	}

	/**
	 * Start a router with the supplied binding on the specified host.
	 *
	 * @param host the host on which to start the router
	 * @param bindingName the name of the binding to start the router from
	 * @param overrides invocation/launch parameters
	 */
	public static void startRouter(String host, String bindingName, Overrides overrides) {
		IPropertySettings ps = null;
		if (overrides != null) {
			ps = GridModelFactory.getInstance().createPropertySettings();
			// The override is scoped to this binding on this host.
			IPropertyOverride po = GridModelFactory.getInstance().createPropertyOverride(bindingName, host, null, null, null);
			ps.addPropertyOverrides(po);
			overrides.applyTo(po);
		}
		GridLauncher launcher = new GridLauncher(Node.getRegistry(), new GridLoggerLauncherLog(GridLogger.getLogger(GridLauncher.class)));
		GridEntity ge = new GridEntity(Type.ROUTER, bindingName);
		// Exactly one router instance is requested.
		ge.count = 1;
		List<GridEntity> list = new ArrayList<GridEntity>();
		list.add(ge);
		launcher.startRoutersOnHost(host, list, ps);
	}

	public static void startRouter(String host, String bindingName) {
		startRouter(host, bindingName, null);
	}

}
