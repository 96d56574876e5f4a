/*
 * Runs the grid agent process for one host. It parses command-line options, prepares logging and
 * the configuration area, connects an agent registry, publishes its remote proxy interfaces, and
 * keeps this host's entities launched through a background consistency-check thread. A lifecycle
 * array (initial, started, stopped) with its own monitor is moved to started by start() and to
 * stopped by stop() or by a failed start; block() and a blocking startImpl() wait on it. Registry
 * events and configuration refreshes request checks by setting a shared flag that the check thread
 * waits on. Node, registry and router starts are deduplicated per key, and log files are listed
 * and served from the log and application directories.
 */
package com.lorrovia.grid.agent;

import com.lorrovia.grid.Startup;
import com.lorrovia.grid.Version;
import com.lorrovia.grid.config.ConfigArea;
import com.lorrovia.grid.config.ConfigurationUpdatedProxy;
import com.lorrovia.grid.config.FileSystemConfigArea;
import com.lorrovia.grid.config.iface.IPropertySettings;
import com.lorrovia.grid.config.iface.runtime.IBinding;
import com.lorrovia.grid.config.iface.runtime.IRuntime;
import com.lorrovia.grid.config.iface.topology.IHost;
import com.lorrovia.grid.config.iface.topology.ITopology;
import com.lorrovia.grid.config.model.Config;
import com.lorrovia.grid.config.model.Configuration;
import com.lorrovia.grid.config.model.ModelUtil;
import com.lorrovia.grid.config.model.NodeConfig;
import com.lorrovia.grid.config.model.util.FileUtils;
import com.lorrovia.grid.config.model.util.XMLSerialization;
import com.lorrovia.grid.node.HostInfoProxy;
import com.lorrovia.grid.node.JVM;
import com.lorrovia.grid.node.Node;
import com.lorrovia.grid.node.NodeBootstrap;
import com.lorrovia.grid.node.NodeInfo;
import com.lorrovia.grid.node.NodeInfoProxy;
import com.lorrovia.grid.node.PrintStreamWrapper;
import com.lorrovia.grid.proxy.AgentPublisher;
import com.lorrovia.grid.proxy.NetworkMonitor;
import com.lorrovia.grid.proxy.ProxyClient;
import com.lorrovia.grid.proxy.ProxyClientImpl;
import com.lorrovia.grid.proxy.ProxyConnectionFailedException;
import com.lorrovia.grid.proxy.ProxyException;
import com.lorrovia.grid.proxy.ProxyServerImpl;
import com.lorrovia.grid.proxy.ProxyStream;
import com.lorrovia.grid.proxy.access.Access;
import com.lorrovia.grid.proxy.access.Privilege;
import com.lorrovia.grid.registry.AgentRegistry;
import com.lorrovia.grid.registry.ClientRegistry;
import com.lorrovia.grid.registry.OfflineCentral;
import com.lorrovia.grid.registry.OfflineCentralAgentProxy;
import com.lorrovia.grid.registry.Registry;
import com.lorrovia.grid.registry.RegistryImpl;
import com.lorrovia.grid.registry.RegistryListener;
import com.lorrovia.grid.registry.RegistryServerProxy;
import com.lorrovia.grid.security.SSLCredentialsProvider;
import com.lorrovia.grid.util.jna.NativeUtils;
import com.lorrovia.grid.util.logging.GridLogger;
import com.lorrovia.grid.util.logging.GridLoggerControlImpl;
import com.lorrovia.grid.util.logging.GridLoggerControlProxy;
import com.lorrovia.grid.util.module.fileaccess.RemoteFile;
import com.lorrovia.grid.util.option.Option;
import com.lorrovia.grid.util.profiler.CPUSampler;
import com.lorrovia.grid.util.profiler.ProfilerImpl;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.management.MemoryType;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * Serves as the bootstrap that Startup queries for the log directory and console flag, and as the
 * GridAgentProxy implementation that startImpl publishes under the configured host name.
 */
public class GridAgent extends Startup.BootstrapAdapter implements GridAgentProxy {

	/** file version */
	static final String FILE_VERSION = "$Revision: 7742 $ $HeadURL: svn://svn-host.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/agent/GridAgent.java $";

	/**
	 * Suffixes accepted by listLogFiles; rotated files ending in ".log" followed by a dot and one
	 * digit are accepted through a separate pattern.
	 */
	static final String DOT_LOG = ".log";
	static final String DOT_ZIP = ".zip";

	public static final String LOG_TO_CONSOLE = "logToConsole";

	public static final String DEVELOPER_MODE = "developerMode";

	/**
	 * parseArgs treats the argument that follows this option as the configuration directory path.
	 */
	public static final String configDirOption = NodeBootstrap.asOption("configDir");

	public static final String hostOption = NodeBootstrap.asOption("host");

	public static final String developerModeOption = NodeBootstrap.asOption(DEVELOPER_MODE);

	/**
	 * Used as the second dash-separated part of the agent's log file name, and matched against
	 * that part again in listLogFiles.
	 */
	public static final String AGENT = "agent";
	/**
	 * Two-part log names whose first part starts with this prefix are listed as agent logs.
	 */
	public static final String SERVICE = "service";
	public static final String SERVICE_OUT = SERVICE + "_out";

	/**
	 * Set by stop() under the instance monitor and read through isStopping(); the check thread and
	 * checkConfiguration poll it via isShuttingDown() to end their loops.
	 */
	private boolean stopping = false;

	/** indicates if the next consistency check is the initial start of the applications */
	private boolean initialApplicationStart = true;

	/**
	 * Defaults to "log" under the configuration directory and is created by initLogging when
	 * absent.
	 */
	private File logDirectory;

	private GridLogger logger;

	/**
	 * Created near the end of startImpl, so the archiver proxy methods need a completed start.
	 */
	private LogArchiver archiver;

	private boolean logToConsole = false;

	/**
	 * Set only by main; it makes startImpl wait until the agent stops, and it makes block() refuse
	 * to wait.
	 */
	private boolean blocking = false;

	private boolean developerMode = false;

	/**
	 * Value that followed the logLevel option; initLogging applies it as the global level when it
	 * is non-null.
	 */
	private String logLevelString = null;

	/**
	 * Taken from the host option, or inferred in startImpl when the topology has exactly one host.
	 */
	private String configuredHostName = null;

	/**
	 * Created once by updateRegistry and kept across refreshes; it is reset rather than replaced
	 * when the registry address moves.
	 */
	private AgentRegistry registry = null;

	private File configDirectory;

	// 0 = initial, 1 = started, 2 = stopped
	private final int[] state = new int[] { 0 };

	/**
	 * Created from configDirectory in startImpl only if not set already; supplies the keystore
	 * location and the read lock used during launches.
	 */
	private ConfigArea configArea;

	private AgentPublisher publisher;

	/**
	 * Static, so usage text is printed at most once per JVM even when parseArgs reports several
	 * problems.
	 */
	private static boolean usageShown = false;

	// -1 = not started, 0 = idle, 1 = check requested
	private final int[] consistencyCheck = new int[] { -1 };

	/**
	 * Captured at construction; getUpTime reports the elapsed milliseconds since this value.
	 */
	private final long startTime = System.currentTimeMillis();

	/**
	 * Assigned once by the constructor; the static helpers check it for null or assume it is set.
	 */
	static GridAgent instance;

	/**
	 * Keys of starts currently in progress, guarded by the list's own monitor; notifyNodeStarted
	 * removes a key and wakes the callers waiting in isAlreadyStarting.
	 */
	private final List<String> pendingStartups = new ArrayList<String>();

	/**
	 * Maps a start key to the node id recorded by the last successful start, so callers that
	 * waited can reuse it.
	 */
	private final Map<String, String> startedNodes = new HashMap<String, String>();

	/**
	 * Enforces a single agent per JVM under the class lock, then registers this object as the
	 * bootstrap so that Startup consults it.
	 */
	public GridAgent() {
		synchronized (GridAgent.class) {
			if (instance != null) {
				throw new IllegalStateException("agent already created");
			}
			instance = this;
		}
		Thread.currentThread().setName("Bootstrap");
		Startup.setBootstrap(this);
	}

	/**
	 * Returns false without starting when parsing fails or a help option was given.
	 */
	public boolean start(String[] args) {
		if (parseArgs(args)) {
			return start();
		}
		return false;
	}

	public void stop(String[] args) {
		stop();
	}

	/**
	 * Waits while the state is started; it returns at once if the agent never started or has
	 * already stopped, and it resumes waiting after an interrupt.
	 */
	public void block() {
		if (blocking) {
			throw new IllegalStateException("can not block for completion when already blocking");
		}
		synchronized (state) {
			while (state[0] == 1) {
				try {
					state.wait();
				} catch (InterruptedException ignore) {
				}
			}
		}
	}

	/**
	 * Marks the agent as blocking, so start() returns only after stop(); the exit code 1 is used
	 * only when startup fails.
	 */
	public static void main(String[] args) {
		GridAgent ga = new GridAgent();
		ga.blocking = true;
		if (!ga.start(args)) {
			System.err.println("failed to start agent");
			System.exit(1);
		}
	}

	long getUpTime() {
		return System.currentTimeMillis() - startTime;
	}

	Registry getRegistry() {
		return registry;
	}

	/**
	 * Requires that an agent was constructed, because instance is dereferenced without a check.
	 */
	public static Registry getAgentRegistry() {
		return instance.getRegistry();
	}

	/**
	 * Rejects a second start only while the state is started, so a stopped agent may be started
	 * again. Any failure path sets the state to stopped in finally, which releases block()
	 * callers: logging setup failing, startImpl returning false, or startImpl throwing, in which
	 * case the Throwable is logged and not rethrown.
	 */
	boolean start() {
		synchronized (state) {
			if (state[0] == 1) {
				throw new IllegalStateException("agent is already started");
			}
			state[0] = 1;
			state.notifyAll();
		}
		boolean started = false;
		try {
			// Logging must be set up before startImpl, because logger is null until initLogging
			// assigns it.
			if (initLogging()) {
				try {
					started = startImpl();
				} catch (Throwable t) {
					logger.error("failed to start agent", t);
				}
			}
		} finally {
			if (!started) {
				synchronized (state) {
					state[0] = 2;
					state.notifyAll();
				}
			}
		}
		return started;
	}

	/**
	 * Builds the configuration, fixes the host, connects the registry, optionally syncs a
	 * transient host's configuration, then starts the proxy server, publishes the proxies, and
	 * launches the consistency check and the log archiver, in that order. Any false step aborts
	 * with false.
	 */
	private boolean startImpl() {
		if (configArea == null) {
			configArea = FileSystemConfigArea.create(configDirectory);
			if (!configArea.verifyFileCreation()) {
				logger.error("Could not create temporary file in configuration directory: " + new File(configArea.getConfigurationAreaDirectory(), "config"));
			}
		}

		// A failure here is only logged; the null check below decides whether startup continues.
		try {
			Configuration.create(configArea);
		} catch (RuntimeException e) {
			logger.error("invalid configuration", e);
		}
		if (Configuration.getTopology() == null || Configuration.getRuntime() == null) {
			logger.error("configuration returned null");
			return false;
		}
		logger.forceInfo(Version.getCopyrightMessage());
		logger.forceInfo("grid product version " + Version.getProductVersion() + " (revision " + Version.getRevisionTag() + ")");
		logger.forceInfo("home directory is " + configDirectory.getAbsolutePath());
		logger.forceInfo("host operating system is " + NodeInfo.getInstance().getHostOSIdentifier());
		logger.forceInfo("java version " + NodeInfo.getInstance().getJavaVMIdentifier());
		// Host inference needs a single-host topology; for example, two hosts and no host option
		// log an error and abort the start.
		if (configuredHostName == null) {
			ITopology topology = Configuration.getTopology();
			if (topology.getHosts().size() != 1) {
				logger.error("option host must be specified in a multihost grid");
				return false;
			}
			configuredHostName = topology.getHosts().iterator().next().getName();
			logger.info("using inferred host: " + configuredHostName);
		}
		if (logger.isTraceEnabled()) {
			logger.trace("known applications: " + Configuration.getApplications().keySet());
		}
		// The current NodeConfig must be set before getHost is called on it, and before the
		// registry and launchers use it.
		NodeConfig.setCurrent(NodeConfig.createGridAgent(configuredHostName));
		IHost host = NodeConfig.getCurrent().getHost(configuredHostName);
		
		Privilege privilege = new Privilege() { };
		PrintStreamWrapper.initSystemStreams(privilege);
		ProfilerImpl.initCPUSampler(privilege);
		// Passing true makes the first call create the registry and auto-connect it; a bad
		// keystore or an unreachable registry aborts the start.
		if (!updateRegistry(true)) {
			return false;
		}
		// A transient host pulls its topology and runtime from the registry host before it serves
		// any proxies.
		if (ModelUtil.isTransientHost(host)) {
			logger.info("host " + configuredHostName + " is transient");
			if (!checkConfiguration()) {
				return false;
			}
		}
		if (!ProxyServerImpl.init()) {
			return false;
		}
		ProxyServerImpl.start();
		// publish the agent proxies
		publisher.registerProxy(GridAgentProxy.class, configuredHostName, this);
		publisher.registerProxy(GridAgentModelProxy.class, configuredHostName, new GridAgentModelImpl(this));
		publisher.registerProxy(GridAgentLogProxy.class, configuredHostName, GridLoggerControlImpl.getInstance());
		publisher.registerProxy(GridAgentUIProxy.class, configuredHostName, new GridAgentUIHelper());
		publisher.registerProxy(GridAgentDiagnosticsProxy.class, configuredHostName, new GridAgentDiagnostics(configuredHostName));
		// make offline proxy available to clients with privilege
		publisher.registerProxy(OfflineCentralAgentProxy.class, registry.getOfflineCentral(privilege));
		ProxyStream.initAgent(publisher);
		// Only this first call starts the check thread; later requests go through
		// runConsistencyCheck.
		startConsistencyCheck();
		archiver = new LogArchiver(this);
		// Tells entities already running on this host to reload the topology, runtime and
		// applications.
		signalRefreshToHostLocalEntities();
		logger.info("bootstrap of agent on host " + configuredHostName + " complete");
		// In blocking mode the call returns only after stop() sets the state to stopped.
		if (blocking) {
			synchronized (state) {
				while (state[0] == 1) {
					try {
						state.wait();
					} catch (InterruptedException ignore) {
					}
				}
			}
		}
		return true;
	}

	/**
	 * Polls every second until the registry connects, returning false if shutdown begins
	 * meanwhile. It then sends the current topology and runtime hashes; a null array leaves that
	 * part untouched. An IOException, or a missing server proxy, repeats the loop at once without
	 * sleeping.
	 */
	private boolean checkConfiguration() {
		logger.forceInfo("synchronizing configuration with registry host");
		boolean logged = false;
		boolean retry = true;
		while (true) {
			if (!registry.isConnected()) {
				if (!logged) {
					logger.forceInfo("waiting for connection to registry");
					logged = true;
				}
				try {
					Thread.sleep(1000);
				} catch (InterruptedException ignore) {
					Thread.interrupted();
				}
				if (isShuttingDown()) {
					return false;
				}
				continue;
			}
			// Reset on each connected pass, so only a pass that completes without an IOException
			// leaves the loop.
			retry = true;
			RegistryServerProxy rsp = registry.getProxy(RegistryServerProxy.class, registry.getServerAddress());
			if (rsp != null) {
				ProxyClientImpl.setPrivilege(rsp, new Privilege() { });
				try {
					byte [] tb = rsp.getTopologyBytes(Configuration.getTopologyHash());
					byte [] rb = rsp.getRuntimeBytes(Configuration.getRuntimeHash());
					if (tb != null || rb != null) {
						if (tb != null) {
							Configuration.getConfigArea().updateTopology(tb);
						}
						if (rb != null) {
							Configuration.getConfigArea().updateRuntime(rb);
						}
						// Reloads from the updated area without broadcasting, because entities are
						// signalled later in startImpl.
						refreshConfiguration(false);
						// A new topology may no longer contain this host; the agent then stops and
						// the caller aborts.
						if (tb != null) {
							IHost host = ModelUtil.getHost(Configuration.getTopology(), configuredHostName);
							if (host == null) {
								logger.error("host " + configuredHostName + " is no longer part of the configuration");
								stop();
								return false;
							}
						}
						// Rebuilt so that the current NodeConfig reflects the configuration just
						// pulled.
						NodeConfig.setCurrent(NodeConfig.createGridAgent(configuredHostName));
					}
					retry = false;
				} catch (IOException ioe) {
					logger.warn("failed to update configuration", ioe);
				}
			}
			if (!retry) {
				return true;
			}
		}
	}

	/**
	 * Sends the offline state asynchronously to every registered node; nothing is sent when the
	 * map is null, and proxy errors are ignored.
	 */
	private void broadcastOfflineState() {
		Map<OfflineCentral.OfflineType, String> map = registry.getOfflineCentral(new Privilege() { }).getState();
		if (map != null) {
			NodeInfoProxy proxy = registry.getBroadcastProxy(NodeInfoProxy.class);
			ProxyClient.setAsync(proxy, true);
			try {
				proxy.setOfflineState(map);
			} catch (ProxyException ignore) {
			}
		}
	}

	/**
	 * Synchronized because both startup and refreshes call it. The first call builds the registry,
	 * the publisher, the listener and the keystore. Later calls reset the registry and reload the
	 * keystore only when the registry moved. The topology is always pushed, and auto-connect runs
	 * only when registryMoved is true.
	 */
	private synchronized boolean updateRegistry(boolean registryMoved) {
		ITopology tm = Configuration.getTopology();
		if (registry == null) {
			registry = new AgentRegistry("GridAgent " + getConfiguredHostName(), tm);
			publisher = new AgentPublisher(registry);
			if (developerMode) {
				logger.info("agent is operating in developer mode");
			}
			registry.addRegistryListener(new RegistryListener() {
				@Override
				public void nodeDeregistered(Registry registry, JVM jvm) {
					if (developerMode) {
						stopIfGridIsDown(registry);
					}
					if (registry.listEntities().length == 0) {
						initialApplicationStart = true;
					}
					runConsistencyCheck();
				}
				@Override
				public void nodeRegistered(Registry registry, JVM jvm) {
					// When the count is exactly one, the first entity has just registered, so it
					// is sent the current offline state.
					if (registry.listEntities().length == 1) {
						broadcastOfflineState();
					}
					runConsistencyCheck();
				}
				@Override
				public void registryConnected(Registry registry) {
					broadcastOfflineState();
					runConsistencyCheck();
				}
				@Override
				public void registryDisconnected(Registry registry) {
					if (developerMode) {
						stopIfGridIsDown(registry);
					}
					if (registry.listEntities().length == 0) {
						initialApplicationStart = true;
					}
					runConsistencyCheck();
				}
			});
			if (!initKeystore(registry)) {
				return false;
			}
		}
		else if (registryMoved) {
			registry.reset();
			if (!initKeystore(registry)) {
				return false;
			}
		}
		registry.updateTopology(tm);
		if (registryMoved) {
			try {
				// update the registry reference
				registry.autoConnect(false);
			} catch (ProxyConnectionFailedException pcfe) {
				logger.error("no valid registry at configured address", pcfe);
				return false;
			}
		}
		return true;
	}

	/**
	 * Looks for server.ks and server.pw in the secure directory under the configuration area. If
	 * either is missing, the method returns true and sets no credentials. The whole password file,
	 * including any trailing newline, is decoded as UTF-8 and used as the key password. An
	 * IOException returns false, which aborts startup or the refresh.
	 */
	private boolean initKeystore(final ClientRegistry cr) {
		File rootPath = configArea.getConfigurationAreaDirectory();
		File secureDir = new File(rootPath, "secure");
		if (secureDir.isDirectory()) {
			File serverKeyStore = new File(secureDir, "server.ks");
			File serverKeyPass = new File(secureDir, "server.pw");
			if (serverKeyStore.isFile() && serverKeyPass.isFile()) {
				try {
					InputStreamReader isr;
					isr = new InputStreamReader(new FileInputStream(serverKeyPass), "UTF-8");
					try {
						StringBuilder sb = new StringBuilder();
						for (int c; (c = isr.read()) != -1;) {
							sb.append((char) c);
						}
						cr.setSSLCredentials(serverKeyStore, sb.toString().toCharArray());
						RegistryImpl.verifyKeyStore(cr.getSSLKeyMaterial(), cr.getSSLKeyPass());
						logger.info("successfully initialized key store");
					} finally {
						try {
							isr.close();
						} catch (IOException ignore) {
						}
					}
				} catch (IOException ioe) {
					logger.warn("failed to initialize key store", ioe);
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Moves the flag from not started (-1) straight to requested (1), so the thread's first pass
	 * runs without waiting. The daemon thread is started in its instance initializer.
	 */
	private void startConsistencyCheck() {
		synchronized (consistencyCheck) {
			if (consistencyCheck[0] == -1) {
				consistencyCheck[0] = 1;
				new Thread("ConsistencyCheck") {
					{
						setDaemon(true);
						start();
					}

					@Override
					public void run() {
						// Runs the initial offline sync before the first launch pass.
						registry.offlineCentralInitialSync();
						GridLauncher gridLauncher = new GridLauncher(registry, new GridLauncherLog.GridLoggerLauncherLog(logger), true);
						while (!isShuttingDown()) {
							synchronized (consistencyCheck) {
								while (consistencyCheck[0] == 0) {
									try {
										consistencyCheck.wait();
									} catch (InterruptedException ignore) {
										Thread.interrupted();
									}
								}
								// The flag is cleared before the pass runs, so a request made
								// during the pass sets it again and causes one more pass.
								consistencyCheck[0] = 0;
							}
							// When the network is unreachable the pass is skipped, and the request
							// it consumed is not restored.
							if (NetworkMonitor.isNetworkReachable()) {
								logger.debug("consistency check started");
								try {
									// initialApplicationStart is cleared only when the launcher
									// reports success, so a failed initial pass is retried as
									// initial.
									if (gridLauncher.startEntitiesOnHost(configuredHostName, initialApplicationStart)) {
										initialApplicationStart = false;
									}
								} catch (Throwable t) {
									logger.warn("error encountered during consistency check", t);
								}
								logger.debug("consistency check done");
							}
						}
					}
				};
			}
		}
	}

	/**
	 * Sets the request only when the flag is idle (0): a thread not yet started (-1) ignores it,
	 * and a pending request (1) is already set. notify suffices because only the check thread
	 * waits on this monitor.
	 */
	public static void runConsistencyCheck() {
		if (instance != null) {
			synchronized (instance.consistencyCheck) {
				if (instance.consistencyCheck[0] == 0) {
					instance.consistencyCheck[0] = 1;
					instance.consistencyCheck.notify();
				}
			}
		}
	}

	/**
	 * Stops the agent only when the registry lists no entities.
	 */
	private void stopIfGridIsDown(Registry registry) {
		if (registry.listEntities().length == 0) {
			logger.info("grid is down, stopping agent");
			stop();
		}
	}

	/**
	 * A "log" path that exists but is not a directory fails startup; the message goes to stderr
	 * because no logger exists yet.
	 */
	private boolean initLogging() {
		if (logDirectory == null) {
			logDirectory = new File(configDirectory, "log");
			if (!logDirectory.exists()) {
				logDirectory.mkdir();
			}
			else if (!logDirectory.isDirectory()) {
				System.err.println("invalid configuration area: log is not a directory");
				return false;
			}
		}
		if (logLevelString != null) {
			GridLogger.setGlobalLevel(logLevelString);
		}
		logger = GridLogger.getLogger(getClass());
		return true;
	}

	/**
	 * Null args are accepted as no options. The configDir, host and logLevel options set a pending
	 * flag, so the next argument becomes their value. A pending configDir value is taken before
	 * any option name is tested, whereas host and logLevel values are taken only if they match no
	 * earlier option test. An unknown argument prints usage but parsing continues; a help option
	 * stops it with false.
	 */
	boolean parseArgs(String [] args) {
		if (args == null) {
			return true;
		}
		boolean configDir = false;
		boolean logLevel = false;
		boolean hostFlag = false;
		String logToConsoleOption = NodeBootstrap.asOption("logToConsole");
		String logLevelOption = NodeBootstrap.asOption("logLevel");
		String configDirString = null;
		for (String arg : args) {
			if (Option.isHelpOption(arg)) {
				usage();
				return false;
			}
			if (arg.equals(configDirOption)) {
				configDir = true;
			} else if (configDir) {
				configDirString = arg;
				configDir = false;
			} else if (arg.equals(logToConsoleOption)) {
				logToConsole = true;
			} else if (arg.equals(hostOption)) {
				hostFlag = true;
			} else if (hostFlag) {
				hostFlag = false;
				configuredHostName = arg;
			} else if (arg.equals(logLevelOption)) {
				logLevel = true;
			} else if (logLevel) {
				logLevel = false;
				logLevelString = arg;
			} else if (arg.equals(developerModeOption)) {
				developerMode = true;
			} else {
				System.err.println("unknown option: " + arg);
				usage();
			}
		}
		// configDir is required and must name an existing directory, otherwise parsing fails.
		if (configDirString == null) {
			System.err.println("option configDir must be set");
			usage();
			return false;
		}
		configDirectory = new File(configDirString);
		if (!(configDirectory.exists() && configDirectory.isDirectory())) {
			System.err.println("the supplied configDir is not valid");
			return false;
		}
		return true;
	}

	private static void usage() {
		// usage is only shown once
		if (!usageShown) {
			usageShown = true;
			System.out.println("GridAgent options:");
			System.out.println("  " + NodeBootstrap.asOption("configDir") + " <p>  configuration directory");
			System.out.println("  " + NodeBootstrap.asOption("logToConsole") + "   log to console");
			System.out.println("  " + NodeBootstrap.asOption("logLevel") + "       log level (OFF,INFO,WARN,ERROR,DEBUG,TRACE,ALL)");
			System.out.println("  " + NodeBootstrap.asOption("host") + " <p>       configured host name (must be supplied for multi-host grids)");
			System.out.println("  " + NodeBootstrap.asOption("developerMode") + "  automatically stops agent when grid is no longer running");
		}
	}

	@Override
	public File getLogDir() {
		return logDirectory;
	}

	/**
	 * JMX is reported as disabled and the bootstrap identifies itself as the grid agent.
	 */
	@Override
	public boolean isJMXEnabled() {
		return false;
	}

	@Override
	public boolean isGridAgent() {
		return true;
	}

	@Override
	public boolean logToConsole() {
		return logToConsole;
	}

	public String getConfiguredHostName() {
		return configuredHostName;
	}

	/**
	 * Resolves fileName under rootDir and returns null for a null root, a name outside the root
	 * such as "../x", or a missing file. If opening fails, the wrapper is still returned with a
	 * null stream. For a tail, a 10000-byte file with tailSize 2000 skips 8000 bytes, then
	 * discards up to the next newline, and marks the wrapper incomplete. A tailSize of 0 or less,
	 * or a file no larger than the tail, is read whole.
	 */
	private FileStreamWrapper getFile(File rootDir, String fileName, int tailSize, boolean nodeLog) {
		File file = new File(rootDir, fileName);
		FileStreamWrapper fsw = null;
		if (rootDir == null || !isWithinDirectory(rootDir, file)) {
			logger.note("file is not located in directory " + rootDir + ": " + fileName);
			return null;
		}
		if (file != null && file.exists() && file.isFile()) {
			fsw = new FileStreamWrapper();
			try {
				// Files from the agent log directory are opened through the logger control, and
				// application files are opened directly.
				fsw.is = nodeLog ? GridLoggerControlImpl.getFileStream(file) : new FileInputStream(file);
				if (fsw.is != null && tailSize > 0) {
					long skip = GridLoggerControlImpl.getFileSize(file) - tailSize;
					if (skip > 0) {
						fsw.incomplete = true;
						skip = fsw.is.skip(skip);
						// skip to the start of the next line
						for (int ch = 0; ch != '\n' && ch != -1; ch = fsw.is.read()) {
						}
					}
				}
			} catch (IOException ioe) {
				logger.note("failed to open/read file: " + file.getAbsolutePath(), ioe);
			}
		}
		return fsw;
	}

	/**
	 * Compares canonical paths and requires the base plus a separator as a prefix, so "/logs2/a"
	 * is not inside "/logs" and neither is "/logs" itself. An IOException counts as outside.
	 */
	private static boolean isWithinDirectory(File dir, File file) {
		try {
			String base = dir.getCanonicalPath();
			String path = file.getCanonicalPath();
			String prefix = base.endsWith(File.separator) ? base : base + File.separator;
			return path.startsWith(prefix);
		} catch (IOException ioe) {
			return false;
		}
	}

	private synchronized boolean isStopping() {
		return stopping;
	}

	/**
	 * Returns false when no agent exists; the class lock matches the one used when the instance is
	 * assigned.
	 */
	public static boolean isShuttingDown() {
		synchronized (GridAgent.class) {
			return instance != null && instance.isStopping();
		}
	}

	/**
	 * The registry provides the SSL credentials; null is returned before construction or before
	 * updateRegistry has run.
	 */
	public static SSLCredentialsProvider getSSLCredentialsProvider() {
		return instance != null ? instance.registry : null;
	}

	/**
	 * Called from each start method's finally block. A success records the node id, and the key is
	 * always removed with waiters woken, so waiters proceed even after a failed or throwing start.
	 */
	private void notifyNodeStarted(String key, String nodeId) {
		if (nodeId == null) {
			logger.debug("failed start of node " + key);
		}
		else {
			logger.debug("notifying start of node " + key + " at " + nodeId);
			synchronized (startedNodes) {
				startedNodes.put(key, nodeId);
			}
		}
		synchronized (pendingStartups) {
			pendingStartups.remove(key);
			pendingStartups.notifyAll();
		}
	}

	/**
	 * The first caller for a key registers it and gets null, meaning it must launch; it also drops
	 * any stale id so a later waiter cannot receive an old one. Concurrent callers wait until the
	 * key is removed and then get the recorded id. For example, if A starts "Node/b1" and B waits,
	 * A records n7 and B returns n7. A waiter that gets null goes on to launch by itself.
	 */
	private String isAlreadyStarting(String key) {
		boolean waited = false;
		synchronized (pendingStartups) {
			if (pendingStartups.contains(key)) {
				logger.debug("waiting for startup of node " + key);
				waited = true;
				while (pendingStartups.contains(key)) {
					try {
						pendingStartups.wait();
					} catch (InterruptedException ignore) {
					}
				}
			}
			else {
				pendingStartups.add(key);
			}
		}
		synchronized (startedNodes) {
			if (startedNodes.containsKey(key)) {
				if (waited) {
					logger.debug("returning node id for key " + key);
					return startedNodes.get(key);
				}
				else {
					logger.debug("removing node key " + key);
					startedNodes.remove(key);
				}
			}
			return null;
		}
	}

	@Override
	public void stop() {
		synchronized (state) {
			if (state[0] != 1) {
				throw new IllegalStateException("agent is not running");
			}
		}
		synchronized (this) {
			stopping = true;
		}
		Access.auditCaller("stop");
		logger.info("stopping agent");
		ProxyServerImpl.stop();
		// notify threads waiting for the agent to stop
		synchronized (state) {
			state[0] = 2;
			state.notifyAll();
		}
		logger.info("exiting normally");
	}

	@Override
	public String getLogFileName() {
		// For pid 4321 this formats "grid-agent-4321.log" before file-name conversion, a shape
		// that listLogFiles parses back as an agent log.
		int pid = Node.getProcessId();
		return FileUtils.toFileName(String.format("%1$s-%2$s-%3$d.log", "grid", AGENT, pid));
	}

	@Override
	public boolean refreshConfiguration() {
		return refreshConfiguration(true);
	}

	/**
	 * Sends an asynchronous broadcast limited to this host; a proxy error on one call skips the
	 * calls after it.
	 */
	private void signalRefreshToHostLocalEntities() {
		ConfigurationUpdatedProxy proxy = getRegistry().getBroadcastProxy(ConfigurationUpdatedProxy.class, getConfiguredHostName());
		ProxyClient.setAsync(proxy, true);
		try {
			proxy.topologyUpdated();
			proxy.runtimeUpdated();
			proxy.applicationsUpdated();
		} catch (ProxyException pe) {
			// ignored
		}
	}

	/**
	 * Compares the serialized topology and runtime before and after a reload. If serialization
	 * throws, whatever arrays were filled are compared as they are, and registryMoved stays false.
	 * Application sets count as changed unless the sizes match and every old name remains; for
	 * example, {a,b} to {a,c} is modified and {a} to {a,b} is logged as added. Only on a change
	 * are updateRegistry and a check run; the result says whether anything changed.
	 */
	private boolean refreshConfiguration(boolean broadcast) {
		logger.info("refreshing configuration");
		byte [] oldTopologyBytes = null;
		byte [] oldRuntimeBytes = null;
		byte [] newTopologyBytes = null;
		byte [] newRuntimeBytes = null;
		boolean registryMoved = false;
		try {
			ITopology oldTopology = Configuration.getTopology();
			oldTopologyBytes = XMLSerialization.serializeToBytes(oldTopology);
			IRuntime oldRuntime = Configuration.getRuntime();
			oldRuntimeBytes = XMLSerialization.serializeToBytes(oldRuntime);
			Configuration.refreshTopology();
			ITopology newTopology = Configuration.getTopology();
			newTopologyBytes = XMLSerialization.serializeToBytes(newTopology);
			Configuration.refreshRuntime();
			newRuntimeBytes = XMLSerialization.serializeToBytes(Configuration.getRuntime());
			// The registry is treated as moved when the registry entries of the old and new
			// topologies differ.
			registryMoved = !oldTopology.getRegistry().equals(newTopology.getRegistry());
		} catch (IOException ignore) {
		}
		boolean modified = false;
		// broadcast proxy of the update interface filtered for this particular host
		ConfigurationUpdatedProxy proxy = broadcast ? getRegistry().getBroadcastProxy(ConfigurationUpdatedProxy.class, getConfiguredHostName()) : null;
		if (proxy != null) {
			ProxyClient.setAsync(proxy, true);
		}
		try {
			// Each notification has its own try block, so one proxy failure neither hides the
			// change nor skips the other notifications.
			if (!Arrays.equals(oldTopologyBytes, newTopologyBytes)) {
				logger.info("topology was modified");
				modified = true;
				if (proxy != null) {
					proxy.topologyUpdated();
				}
			}
		} catch (ProxyException ignore) {
		}
		try {
			if (!Arrays.equals(oldRuntimeBytes, newRuntimeBytes)) {
				logger.info("runtime was modified");
				modified = true;
				if (proxy != null) {
					proxy.runtimeUpdated();
				}
			}
		} catch (ProxyException ignore) {
		}
		Set<String> oldApplications = Configuration.getApplications().keySet();
		Configuration.refreshApplications();
		Set<String> newApplications = Configuration.getApplications().keySet();
		boolean appsModified = false;
		if (oldApplications.size() == newApplications.size()) {
			for (String old : oldApplications) {
				if (!newApplications.contains(old)) {
					appsModified = true;
					logger.info("applications were modified");
					break;
				}
			}
		}
		else {
			appsModified = true;
			logger.info("applications were " + ((oldApplications.size() > newApplications.size()) ? "removed" : "added"));
		}
		if (appsModified) {
			modified = true;
			try {
				if (proxy != null) {
					proxy.applicationsUpdated();
				}
			} catch (ProxyException ignore) {
			}
		}
		if (modified) {
			logger.info("configuration was updated");
			if (logger.isTraceEnabled()) {
				logger.trace("known applications: " + newApplications);
			}
			updateRegistry(registryMoved);
			runConsistencyCheck();
			return true;
		}
		return false;
	}

	@Override
	public GridAgentStatus getStatus(boolean includeNativeMemory) {
		GridAgentStatus gas = new GridAgentStatus();
		gas.totalHeap = NodeInfo.getTotal(NodeInfo.getMemory(MemoryType.HEAP));
		gas.cpuPercent = CPUSampler.isCpuTimeAvailable() ? CPUSampler.getTotalCpuPercent() : -1;
		gas.hostName = getConfiguredHostName();
		gas.hostOSIdentifier = NodeInfo.getHostOSIdentifierString();
		GridLoggerControlImpl gl = GridLoggerControlImpl.getInstance();
		if (gl != null) {
			gas.loggerErrorCount = gl.getErrorCount();
			gas.loggerWarnCount = gl.getWarningCount();
		}
		gas.upTime = getUpTime();
		gas.pid = Node.getProcessId();
		Set<String> apps = Configuration.getApplications().keySet();
		gas.appNames = apps.toArray(new String[apps.size()]);
		if (includeNativeMemory) {
			gas.pms = NativeUtils.getNativeProcessMemoryUsage();
		}
		return gas;
	}

	@Override
	public GridLoggerControlProxy.LogFileInfo[] listLogFiles(String entityType, String entityName) {
		File logDir = Startup.getBootstrap().getLogDir();
		final Pattern logFilePattern = Pattern.compile(".+" + "\\" + DOT_LOG + "\\.\\p{Digit}");
		File [] files = logDir.listFiles(new FileFilter() {
			@Override
			public boolean accept(File pathname) {
				if (pathname.isFile()) {
					String name = pathname.getName();
					return name.endsWith(DOT_LOG) || name.endsWith(DOT_ZIP) || logFilePattern.matcher(name).matches();
				}
				return false;
			}
		});
		String transformedEntityName = FileUtils.toFileName(entityName);
		if (logger.isTraceEnabled() && transformedEntityName != null && !transformedEntityName.equals(entityName)) {
			logger.trace("transformed entityName: " + entityName + " into: " + transformedEntityName);
		}
		Map<String, GridLoggerControlProxy.LogFileInfo> partials = new HashMap<String, GridLoggerControlProxy.LogFileInfo>();
		List<GridLoggerControlProxy.LogFileInfo> list = new ArrayList<GridLoggerControlProxy.LogFileInfo>();
		for (File file : files) {
			NodeConfig.EntityType entryEntityType;
			String fileName = file.getName();
			String [] parts = fileName.split("-");
			String entryEntityName = "";
			if (parts.length > 2 && parts[0].equals("grid")) {
				final String type = parts[1];
				if (AGENT.equals(type)) {
					entryEntityType = NodeConfig.EntityType.gridagent;
				}
				else if ("registry".equals(type)) {
					entryEntityType = NodeConfig.EntityType.registry;
				}
				else if ("router".equals(type)) {
					entryEntityType = NodeConfig.EntityType.router;
					entryEntityName = assembleEntityName(parts);
				}
				else if ("node".equals(type)) {
					entryEntityType = NodeConfig.EntityType.node;
					entryEntityName = assembleEntityName(parts);
				}
				else if ("log".equals(type) && "archive".equals(parts[2])) {
					entryEntityType = null;
				}
				else {
					if (logger.isDebugEnabled()) {
						logger.debug("unknown logfile: " + fileName);
					}
					continue;
				}
			}
			else if (parts.length == 2 && parts[0].startsWith(SERVICE)) {
				entryEntityType = NodeConfig.EntityType.gridagent;
			} else {
				if (logger.isDebugEnabled()) {
					logger.debug("unknown logfile: " + fileName);
				}
				continue;
			}
			if (entityType != null) {
				if (entryEntityType == null || !entityType.equals(entryEntityType.name())) {
					if (logger.isTraceEnabled()) {
						logger.trace("skipping logfile: " + fileName + " looking for type: " + entityType);
					}
					continue;
				}
				if (transformedEntityName != null && !transformedEntityName.equals(entryEntityName)) {
					if (logger.isTraceEnabled()) {
						logger.trace("skipping logfile: " + fileName + " looking for name: " + transformedEntityName);
					}
					continue;
				}
			}
			// Removes a one-digit rotation suffix, so "x.log.3" is grouped under "x.log" together
			// with the live file.
			if (!fileName.endsWith(DOT_LOG) && Character.isDigit(fileName.charAt(fileName.length() - 1)) && fileName.charAt(fileName.length() - 2) == '.') {
				fileName = fileName.substring(0, fileName.length() - 2);
			}
			GridLoggerControlProxy.LogFileInfo lfi = partials.get(fileName);
			if (lfi == null) {
				partials.put(fileName, lfi = new GridLoggerControlProxy.LogFileInfo(getConfiguredHostName(), fileName, entryEntityType == null ? "archive" : entryEntityType.name(), entryEntityName, 0, 0));
			}
			lfi.size += file.length();
			if (file.lastModified() > lfi.modified) {
				lfi.modified = file.lastModified();
			}
		}
		for (GridLoggerControlProxy.LogFileInfo lfi : partials.values()) {
			list.add(lfi);
		}
		return list.toArray(new GridLoggerControlProxy.LogFileInfo[list.size()]);
	}

	/**
	 * Joins the parts from index 2 up to the one before the last; for example,
	 * ["grid","node","app","one","123.log"] gives "app-one", and three parts give "".
	 */
	private String assembleEntityName(String... parts) {
		StringBuilder result = new StringBuilder();
		for (int i = 2; i < parts.length - 1; i++) {
			if (result.length() > 0) {
				result.append('-');
			}
			result.append(parts[i]);
		}
		return result.toString();
	}

	@Override
	public GridLoggerControlProxy.LogFileInfo[] listApplicationLogFiles(String applicationName, String logDirName) {
		List<GridLoggerControlProxy.LogFileInfo> list = new ArrayList<GridLoggerControlProxy.LogFileInfo>();
		Config.ConfigAppInfo cai = Configuration.getApplications().get(applicationName);
		if (cai != null) {
			ConfigArea.DeployedAppInfo info = cai.appInfo;
			if (info != null) {
				File logDir = FileUtils.createAbsoluteFileForRootDir(info.rootPath, logDirName);
				if (logDir != null) {
					File [] files = logDir.listFiles(new FileFilter() {
						@Override
						public boolean accept(File pathname) {
							return pathname.isFile();
						}
					});
					if (files != null) {
						for (File file : files) {
							list.add(new GridLoggerControlProxy.LogFileInfo(getConfiguredHostName(), file.getName(), "", "", file.lastModified(), file.length()));
						}
					}
					else {
						logger.note("failed to retrieve file list for " + logDir + ": not a directory");
					}
				}
				else {
					logger.note("failed to list files for " + logDirName);
				}
			}
		}
		return list.toArray(new GridLoggerControlProxy.LogFileInfo[list.size()]);
	}

	@Override
	public FileStreamWrapper getLogFile(String fileName, final int tailSize) {
		return getFile(Startup.getBootstrap().getLogDir(), fileName, tailSize, true);
	}

	@Override
	public FileStreamWrapper getApplicationLogFile(String applicationName, String logDirName, String fileName, final int tailSize) {
		Config.ConfigAppInfo cai = Configuration.getApplications().get(applicationName);
		if (cai != null) {
			ConfigArea.DeployedAppInfo info = cai.appInfo;
			if (info != null) {
				File rootDir = FileUtils.createAbsoluteFileForRootDir(info.rootPath, logDirName);
				return getFile(rootDir, fileName, tailSize, false);
			}
		}
		return null;
	}

	@Override
	public String startNode(String bindingName, final String launchKey, IPropertySettings overrides)
			throws GridLauncher.GridConstraintException {
		// For binding "b1" and launch key "k" the key is "Node/b1/k"; without a launch key it is
		// "Node/b1".
		final String key = "Node" + "/" + bindingName + (launchKey != null ? "/" + launchKey : "");
		String nodeId = isAlreadyStarting(key);
		try {
			IBinding binding = Configuration.getConfig().getBinding(bindingName);
			if (binding == null) {
				logger.warn("failed to start node - binding " + bindingName + " not found");
				return null;
			}
			// A maximum of zero or less means unlimited. Registered nodes named after the binding
			// are counted, and the limit is checked even when another caller's start supplied an
			// id.
			if (binding.getMaxCount() > 0) {
				int count = 0;
				for (JVM jvm : registry.listNodes()) {
					if (jvm.getNodeName().equals(bindingName)) {
						count++;
					}
				}
				if (count >= binding.getMaxCount()) {
					throw new GridLauncher.GridConstraintException("max number of nodes for binding " + bindingName + " reached");
				}
			}
			if (nodeId == null) {
				logger.info(String.format("starting node %1$s", bindingName));
				final NodeLauncher launcher = new NodeLauncher(registry, NodeLauncher.NODE, bindingName, getConfiguredHostName(), overrides);
				// A one-element array carries the launcher's result out of the Runnable, which
				// runs while the config area's read lock is held.
				final String [] resp = new String[1];
				configArea.performConfigReadLockedAction(new Runnable() {
					@Override
					public void run() {
						resp[0] = launcher.start(key, false);
					}
				});
				nodeId = resp[0];
				if (nodeId != null) {
					logger.info(String.format("started node %1$s, id %2$s", bindingName, nodeId));
				} else {
					logger.info(String.format("failed to start node %1$s", bindingName));
				}
			}
			return nodeId;
		}
		finally {
			// Runs even after an exception or an unknown binding, so the key never stays pending.
			notifyNodeStarted(key, nodeId);
		}
	}

	@Override
	public String startRegistry(IPropertySettings overrides) throws GridLauncher.GridConstraintException {
		// The registry uses a single key, so concurrent registry starts on this agent share one
		// launch.
		final String key = NodeConfig.EntityType.registry.name();
		String nodeId = isAlreadyStarting(key);
		try {
			if (nodeId == null) {
				logger.info("starting registry");
				final NodeLauncher launcher = new NodeLauncher(registry, NodeLauncher.REGISTRY, null, getConfiguredHostName(), overrides);
				final String [] resp = new String[1];
				configArea.performConfigReadLockedAction(new Runnable() {
					@Override
					public void run() {
						resp[0] = launcher.start(key, true);
					}
				});
				nodeId = resp[0];
				if (nodeId != null) {
					logger.info(String.format("started registry, id %1$s", nodeId));
				} else {
					logger.info(String.format("failed to start registry"));
				}
			}
			return nodeId;
		}
		finally {
			notifyNodeStarted(key, nodeId);
		}
	}

	@Override
	public String startRouter(final String routerName, IPropertySettings overrides) throws GridLauncher.GridConstraintException {
		// Router starts are deduplicated per router name and, unlike nodes, have no count limit.
		final String key = "Router" + "/" + routerName;
		String nodeId = isAlreadyStarting(key);
		try {
			if (nodeId == null) {
				logger.info(String.format("starting router: %1$s", routerName));
				final NodeLauncher launcher = new NodeLauncher(registry, NodeLauncher.ROUTER, routerName, getConfiguredHostName(), overrides);
				final String [] resp = new String[1];
				configArea.performConfigReadLockedAction(new Runnable() {
					@Override
					public void run() {
						resp[0] = launcher.start(key, false);
					}
				});
				nodeId = resp[0];
				if (nodeId != null) {
					logger.info(String.format("started router %1$s, id %2$s", routerName, nodeId));
				} else {
					logger.info(String.format("failed to start router %1$s", routerName));
				}
			}
			return nodeId;
		}
		finally {
			notifyNodeStarted(key, nodeId);
		}
	}

	@Override
	public boolean isRegistryConnected() {
		return registry.isConnected();
	}

	@Override
	public String getVersion() {
		return Version.getProductVersion();
	}

	@Override
	public boolean startApplication(String configuredName) {
		// Each call builds its own launcher with the two-argument constructor.
		GridLauncher gridLauncher = new GridLauncher(registry, new GridLauncherLog.GridLoggerLauncherLog(logger));
		return gridLauncher.startApplication(configuredName);
	}

	@Override
	public StartableEntity[] getStartableEntities() {
		return ConfigRuntimeUtils.getStartableEntities(registry, getConfiguredHostName());
	}

	@Override
	public void gc() {
		System.gc();
	}

	@Override
	public Map<OfflineCentral.OfflineType, String> getOfflineInfo() {
		return registry.getOfflineCentral(new Privilege() { }).getState();
	}

	@Override
	public HostInfoProxy.HostInfo getHostInfo() {
		return NodeInfo.getInstance().getHostInfo();
	}

	@Override
	public List<RemoteFile> getApplicationFiles(String applicationName) {
		return configArea.getApplicationFiles(applicationName);
	}

	@Override
	public void launchGrid() {
		// Clears the grid's offline flag through the offline central.
		registry.getOfflineCentral(new Privilege() { }).setGridOffline(false);
	}

	@Override
	public LogArchiverStatus getLogArchiverStatus() throws ProxyException {
		// Requires a completed startImpl, because the archiver is created only there.
		return archiver.getStatus();
	}

	@Override
	public boolean runLogArchiver(int age) throws ProxyException {
		return archiver.runArchiver(age);
	}

}
