/*
 * Keeps one process-wide set of parsed grid models read from a ConfigArea: the topology, the
 * runtime and the deployed applications, all exposed through static getters. create must run once
 * before any getter. It loads the topology first because the runtime is parsed against the current
 * topology. It then loads the runtime, because the application load checks the runtime's custom
 * node types against the applications it just read. Topology and runtime bytes pass through a
 * SHA-512 digest while they are parsed, each model is swapped together with its hash under its own
 * lock, and a refresh replaces a model only when parsing yields one without validation errors.
 */
package com.lorrovia.grid.config.model;

import com.lorrovia.grid.config.ConfigArea;
import com.lorrovia.grid.config.FileSystemConfigArea;
import com.lorrovia.grid.config.ValidationCallbackImpl;
import com.lorrovia.grid.config.iface.application.IApplication;
import com.lorrovia.grid.config.iface.runtime.IRuntime;
import com.lorrovia.grid.config.iface.topology.ITopology;
import com.lorrovia.grid.config.model.util.ConfigurationException;
import com.lorrovia.grid.util.logging.GridLogger;

import java.io.IOException;
import java.io.InputStream;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class Configuration {

	static final String FILE_VERSION = "$Revision: 7464 $ $HeadURL: svn://repo.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/config/model/Configuration.java $";

	private static GridLogger logger;
	/**
	 * Algorithm name handed to MessageDigest for both model hashes; an unsupported name surfaces
	 * as a ConfigurationException from the refresh.
	 */
	private final static String DIGEST = "SHA-512";

	/**
	 * SHA-512 of the bytes the parser read for the current topology; null until a topology is
	 * loaded, and set together with topology under topologySync.
	 */
	private byte[] topologyHash;
	private byte[] runtimeHash;

	/**
	 * Static locks, each pairing a model with its hash so a reader holding the lock never sees one
	 * updated without the other.
	 */
	private static final Object topologySync = new Object();
	private static final Object runtimeSync = new Object();

	private static Configuration instance;

	private Config config;
	private IRuntime runtime;
	private ITopology topology;
	/**
	 * Deployed application name to model and deployment info; rebuilt in place on every
	 * application refresh, and getApplications hands out this same map.
	 */
	private final Map<String, Config.ConfigAppInfo> applications = new HashMap<String, Config.ConfigAppInfo>();
	private final ConfigArea configArea;

	private Configuration(ConfigArea configArea) {
		this.configArea = configArea;
	}

	public static void create(ConfigArea configArea) {
		// instance and logger are set before the refreshes because the static refresh methods
		// delegate through instance and the application load logs through logger.
		if (instance == null) {
			instance = new Configuration(configArea);
			logger = GridLogger.getLogger(Configuration.class);
			refreshTopology();
			refreshRuntime();
			refreshApplications();
			instance.config = new Config();
		} else {
			throw new IllegalStateException("Configuration has already been initialized");
		}
	}
	
    /**
     * Installs the given models with no ConfigArea and no loading, replacing any existing
     * instance; hashes and applications stay empty.
     */
    static void seedForTest(IRuntime runtime, ITopology topology, Config config) {  
        instance = new Configuration(null);
        instance.config = config;
        instance.topology = topology;
        instance.runtime = runtime;
    }
	
	/**
	 ** @return The runtime.xml model
	 **/
	public static IRuntime getRuntime() {
		return instance.runtime;
	}

	public static byte[] getRuntimeHash() {
		synchronized (runtimeSync) {
			return instance.runtimeHash;
		}
	}

	/**
	 ** @return The topology.xml model
	 **/
	public static ITopology getTopology() {
		synchronized (topologySync) {
			return instance.topology;
		}
	}

	public static byte[] getTopologyHash() {
		synchronized (topologySync) {
			return instance.topologyHash;
		}
	}

	public static Map<String, Config.ConfigAppInfo> getApplications() {
		return instance.applications;
	}

	public static String getGridName() {
		return instance.configArea.getGridName();
	}

	public static Config getConfig() {
		return instance.config;
	}

	public static ConfigArea getConfigArea() {
		return instance.configArea;
	}

	/**
	 * Rereads the topology; on validation errors it throws ConfigurationException and keeps the
	 * previous topology and hash.
	 */
	public static void refreshTopology() {
		instance.refreshTopologyImpl();
	}

	private synchronized void refreshTopologyImpl() {
		ITopology newTopology = null;
		ValidationCallbackImpl topologyCallback = new ValidationCallbackImpl("update topology");
		try {
			MessageDigest digest = MessageDigest.getInstance(DIGEST);
			DigestInputStream digestStream = new DigestInputStream(configArea.getTopologyInputStream(), digest);
			newTopology = GridModelFactory.getInstance().createTopology(digestStream, topologyCallback);
			if (topologyCallback.hasErrors()) {
				throw new ConfigurationException("the topology has validation errors: "
						+ Arrays.deepToString(topologyCallback.getErrors().toArray()));
			}
			synchronized (topologySync) {
				if (newTopology != null) {
					topology = newTopology;
					// digest() is taken after createTopology has consumed the stream, so the hash
					// covers exactly the bytes the parser read.
					topologyHash = digest.digest();
				}
			}
		} catch (NoSuchAlgorithmException e) {
			throw new ConfigurationException("Failed to load topology", e);
		} catch (IOException e) {
			throw new ConfigurationException("Failed to load topology", e);
		}
	}

	/**
	 * Locks on the Configuration class, not on the instance monitor used by refreshTopologyImpl.
	 */
	public static synchronized void refreshRuntime() {
		instance.refreshRuntimeImpl();
	}

	private void refreshRuntimeImpl() {
		ValidationCallbackImpl runtimeCallback = new ValidationCallbackImpl("load runtime");
		IRuntime newRuntime = null;
		try {
			MessageDigest digest = MessageDigest.getInstance(DIGEST);
			InputStream runtimeInputStream = configArea.getRuntimeInputStream();
			DigestInputStream digestStream = new DigestInputStream(runtimeInputStream, digest);
			// A config area with no runtime stream leaves newRuntime null, so the existing runtime
			// is kept, or a default one is made below.
			if (runtimeInputStream != null) {
				// Passes the current topology, which is why the topology must already be loaded.
				newRuntime = GridModelFactory.getInstance().createRuntime(digestStream, topology, runtimeCallback);
			}
			if (runtimeCallback.hasErrors()) {
				throw new ConfigurationException("the runtime.xml has validation errors: "
						+ Arrays.deepToString(runtimeCallback.getErrors().toArray()));
			} else {
				synchronized (runtimeSync) {
					if (newRuntime != null) {
						runtime = newRuntime;
						runtimeHash = digest.digest();
					}
				}
			}
		} catch (Exception e) {
			// Any failure here, including the validation error thrown just above, leaves runtime
			// unchanged and reaches the caller wrapped.
			throw new ConfigurationException(e);
		}
		// Reached only without an exception; gives getRuntime an empty runtime rather than null
		// when no runtime stream has ever been read.
		if (runtime == null) {
			runtime = GridModelFactory.getInstance().createRuntime();
		}
	}

	public static synchronized void refreshApplications() {
		instance.refreshApplicationsImpl();
	}
	
	private void refreshApplicationsImpl() {
		ValidationCallbackImpl appCallback = new ValidationCallbackImpl("load applications");
		// Cleared first, so a removed deployment disappears from the map after the refresh.
		applications.clear();
		if (configArea instanceof FileSystemConfigArea) {
			((FileSystemConfigArea)configArea).refreshLinkedApplications();
		}
		for (ConfigArea.DeployedAppInfo application : configArea.getApplications()) {
			IApplication app = null;
			InputStream appXmlStream = null;
			try {
				appXmlStream = configArea.getApplicationInputStream(application);
			} catch (IOException e1) {
				// the application is marked as corrupt below
				logger.forceInfo("unable to read application xml for " + application.name + ": " + e1);
			}
			// A null stream, whether from the IOException above or from the area itself, leaves
			// app null so the entry is marked corrupt below.
			if (appXmlStream != null) {
				try {
					app = GridModelFactory.getInstance().createApplication(appXmlStream, appCallback);
					// An app that parses with errors is kept in the map but flagged corrupt, while
					// a failed parse gives a null model.
					if (appCallback.hasErrors()) {
						application.corrupt = true;
						logger.forceInfo("application.xml for " + application.name + " is not valid: "
								+ Arrays.deepToString(appCallback.getErrors().toArray()));
					}
					// The callback is shared across applications, so it is reset after each one;
					// otherwise the errors of one bad app would flag every later app.
					appCallback.reset();
				} catch (Exception e) {
					e.printStackTrace();
					appCallback.reset();
				}
			}
			if (app == null) {
				application.corrupt = true;
			}
			// Every deployed application gets an entry, corrupt or not, and a repeated name
			// replaces the earlier entry.
			applications.put(application.name, new Config.ConfigAppInfo(app, application));
		}
		// Runs after all apps are read, since custom node types name modules from those
		// applications; the callback holds no application errors here after the resets, so only
		// node type errors count.
		if (runtime != null && runtime.getCustomNodeTypes() != null) {
			// this will fail if custom node types are invalid
            ((RuntimeModel)runtime).validateCustomNodeTypes(applications, appCallback);
			if (appCallback.hasErrors()) {
				throw new ConfigurationException("the custom node types in runtime has validation errors");
	        }
	    }
	}
}
