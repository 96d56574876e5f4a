package com.lorrovia.grid.config.model;

import com.lorrovia.grid.config.ConfigArea;
import com.lorrovia.grid.config.ValidationCallbackImpl;
import com.lorrovia.grid.config.iface.AbstractNodeType;
import com.lorrovia.grid.config.iface.IPropertySettings;
import com.lorrovia.grid.config.iface.application.IApplication;
import com.lorrovia.grid.config.iface.application.INodeTypeModule;
import com.lorrovia.grid.config.iface.application.IPropertyDefinition;
import com.lorrovia.grid.config.iface.runtime.IBinding;
import com.lorrovia.grid.config.iface.runtime.IConnectionDispatcher;
import com.lorrovia.grid.config.iface.runtime.ICustomModule;
import com.lorrovia.grid.config.iface.runtime.IPropertyOverride;
import com.lorrovia.grid.config.iface.runtime.IRouter;
import com.lorrovia.grid.config.iface.runtime.IRuntime;
import com.lorrovia.grid.config.iface.runtime.ISessionProvider;
import com.lorrovia.grid.config.iface.topology.IHost;
import com.lorrovia.grid.config.iface.topology.ITopology;
import com.lorrovia.grid.config.model.util.ConfigurationException;
import com.lorrovia.grid.config.model.util.XMLSerialization;
import com.lorrovia.grid.node.JVM;
import com.lorrovia.grid.node.Node;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Grid configuration class.
 * <p>
 * This class provides access to the grid configuration model
 * objects for the applications, the runtime and the topology.
 */
public class Config {

    static final String FILE_VERSION = "$Revision: 7214 $ $HeadURL: svn://scm.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/config/model/Config.java $";

    private final ConfigAccess access;
    
    /**
     * Subclasses built this way always follow the current static Configuration.
     */
    protected Config() {
        this.access = new DynamicAccess();
    }

    /**
     * Constructor used to create a locked configuration.
     */
    public Config(ConfigAccess access) {
        this.access = access;
    }

    /**
     * Creates a new instance of Config by creating a snapshot of the
     * current configuration.
     * 
     * @return A new Config object based on the current configuration state.
     */
    public static Config createLockedConfig() {
        // All four parts are read from the single Config returned here and then fixed in a
        // LockedAccess.
        Config config = Configuration.getConfig();
        return new Config(new LockedAccess(config.getTopology(),
                config.getRuntime(),
                config.getApplications(),
                config.getConfigArea()));
    }

    /**
     * Returns the runtime configuration for this grid instance.
     *
     * @return Returns the runtime configuration.
     */
    protected final IRuntime getRuntime() {
        return access.getRuntime();
    }

    /**
     * Returns the topology configuration for this grid instance.
     *
     * @return Returns the topology configuration.
     */
    protected final ITopology getTopology() {
        return access.getTopology();
    }
    
    protected final ConfigArea getConfigArea() {
        return access.getConfigArea();
    }

    protected final Map<String, ConfigAppInfo> getApplications() {
        return access.getApplications();
    }

    /**
     * Returns the IBinding object with the given name.
     *
     * @param entityName entityName
     * @return The IBinding object with the given name.
     */
    public IBinding getBinding(String entityName) {
        // A null from the runtime lookup is not final: a name of the form "app/nodeType" is then
        // resolved against the deployed application models instead. With "app1/web", for example,
        // the application is "app1" and the node type is "web". Only the first slash splits the
        // name, so any later slashes stay part of the node type name.
        IBinding bind = ModelUtil.getBinding(getRuntime(), entityName);
        if (bind == null) {
	        // this may not be defined in the runtime configuration so try to
	        // locate in the Application models
	        int idx = entityName.indexOf('/');
	        // A name without a slash, or one that starts with a slash, skips the fallback and the
	        // method returns null.
	        if (idx > 0) {
	        	String appName = entityName.substring(0, idx);
	        	IApplication app = getApplicationModel(appName);
	        	if (app != null) {
	        		String nodeTypeName = entityName.substring(idx+1);
	        		AbstractNodeType<INodeTypeModule> nt = ModelUtil.getNodeType(app, nodeTypeName);
	        		if (nt != null) {
	        			// The binding made here carries only the application, the node type and
	        			// the full entity name. It is never added to the runtime, so later runtime
	        			// lookups still do not find it.
	        			Binding fakeBind = new Binding();
	        			fakeBind.setApplication(appName);
	        			fakeBind.setNodeType(nodeTypeName);
	        			fakeBind.setName(entityName);
	        			bind = fakeBind;
	        		}
	        	}
	        }
        }
        return bind;
    }

    /**
     * Returns a map of named IBinding objects for the specified application.
     * Custom node types are also evaluated to see if the specified application
     * name is targeted by a binding definition that uses a custom node type.
     */
    public Map<String, IBinding> getBindingsForApplication(String configuredAppName) {
        Map<String, IBinding> result = new HashMap<String, IBinding>();
        for (IBinding binding : getRuntime().getBindings()) {
            // check the node type for a custom node type and see
            // if any of the modules match the application name
            if (((Binding) binding).hasCustomNodeType()) {
                AbstractNodeType<ICustomModule> nodeType = ModelUtil.getCustomNodeType(getRuntime(), binding.getNodeType());
                for (ICustomModule m : nodeType.getModules()) {
                    if (m.getApplication().equals(configuredAppName)) {
                        // Results are keyed by binding key. If two bindings share a key, the later
                        // one replaces the earlier.
                        result.put(binding.getKey(), binding);
                        // One matching module is enough, so the search over the remaining modules
                        // stops here.
                        break;
                    }
                }
            } else if (binding.getApplication().equals(configuredAppName)) {
                result.put(binding.getKey(), binding);
            }
        }
        return result;
    }

    /**
     * Returns a map of running <code>JVM</code> instances for the given
     * application for each node binding named as the key of the map. Each binding
     * map entry contains a set of JVM objects that provide detail information
     * about the running nodes managed for the specified application.
     * 
     * @param configuredAppName The application name used to find the running nodes
     * @return A Map of JVM object sets keyed on the associated binding name
     */
    public Map<String, Set<JVM>> getRunningNodesForApplication(String configuredAppName) {
    	return getRunningNodesForApplication(Node.getRegistry(), configuredAppName);
    }

    /**
     * Returns a map of running <code>JVM</code> instances for the given
     * application for each node binding named as the key of the map. Each binding
     * map entry contains a set of JVM objects that provide detail information
     * about the running nodes managed for the specified application.
     * @param registry The Registry implementation used to query for the nodes
     * @param configuredAppName The application name used to find the running nodes
     */
    public Map<String, Set<JVM>> getRunningNodesForApplication(com.lorrovia.grid.registry.Registry registry,
    		String configuredAppName) {
    	Map<String, Set<JVM>> result = new HashMap<String, Set<JVM>>();
    	JVM[] nodes = registry.listNodes();
    	// Running nodes are matched to bindings by node name, so a node's name must equal a
    	// binding key to be counted. Bindings with no running node are left out of the map rather
    	// than given an empty set.
    	Set<String> bindingsForApplication = getBindingsForApplication(configuredAppName).keySet();
    	for (JVM jvm : nodes) {
    		// Only entities of type NODE are grouped; all other registry entries are ignored.
    		if (jvm.getEntityType() == Node.Type.NODE) {
    			String bindingName = jvm.getNodeName();
    			if (bindingsForApplication.contains(bindingName)) {
    				Set<JVM> jvms = result.get(bindingName);
    				if (jvms == null) {
    					result.put(bindingName,
    							jvms = new HashSet<JVM>());
    				}
    				jvms.add(jvm);
    			}
    		}
    	}
    	return result;
    }

    public AbstractNodeType<ICustomModule> getCustomNodeType(IBinding binding) {
        // Returns null for bindings that use an application node type.
        if (((Binding) binding).hasCustomNodeType()) {
            return ModelUtil.getCustomNodeType(getRuntime(), binding.getNodeType());
        }
        return null;
    }

    /**
     * Custom node types come from the runtime; all other node types come from the model of the
     * binding's application.
     */
    AbstractNodeType<?> getNodeType(Binding binding) {
        if (binding.hasCustomNodeType()) {
            return ModelUtil.getCustomNodeType(getRuntime(), binding.getNodeType());
        }
        
        return ModelUtil.getNodeType(getApplicationModel(binding.getApplication()),
                binding.getNodeType());
    }
    public ConfigArea.DeployedAppInfo getApplicationInfo(String applicationName) {
        ConfigAppInfo posti = getApplications().get(applicationName);
        if (posti != null) {
            return posti.getAppInfo();
        }
        return null;
    }

    protected IApplication getApplicationModel(String applicationName) {
        ConfigAppInfo posti = getApplications().get(applicationName);
        if (posti != null) {
            return posti.getModel();
        }
        return null;
    }

    /**
     * Returns the host address for this grid instance.
     *
     * @return Returns the host address for this grid instance.
     */
    public String getRegistryHostAddress() {
        return ModelUtil.getRegistryHostAddress(getTopology());
    }

    /**
     * Returns the registry port for this grid instance.
     *
     * @return Returns the registry port for this grid instance.
     */
    public int getRegistryPort() {
        return getTopology().getRegistry().getPort();
    }

    /**
     * Returns the host address by the given host name for this grid instance.
     */
    public String getHostAddress(String hostName) {
        IHost host = getHost(hostName);
        if (host != null) {
            return host.getAddress();
        }
        return null;
    }

    /**
     * Returns the grid agent port for the give host name.
     */
    public int getGridAgentPort(String hostName) {
        IHost host = getHost(hostName);
        if (host != null) {
            return host.getGridAgentPort();
        }
        // Returns -1 when the host name is not in the topology.
        return -1;
    }

    /**
     * Returns the registry host name for this grid instance.
     */
    public String getRegistryHost() {
        return getTopology().getRegistry().getHost();
    }

    /**
     * Returns a newly parsed runtime model read from the configuration area,
     * which may be modified freely. Returns null if it cannot be read.
     *
     * @return IRuntime
     */
    public IRuntime createMutableRuntime() {
        ValidationCallbackImpl callback = new ValidationCallbackImpl("createMutableRuntime");
        try {
            InputStream runtimeStream = this.access.getConfigArea()
                    .getRuntimeInputStream();
            if (runtimeStream == null) {
                return null;
            }
            // The runtime is parsed against this Config's topology, so a locked Config parses
            // against its snapshot topology.
            return GridModelFactory.getInstance().createRuntime(runtimeStream,
                    getTopology(), callback, false);
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Returns a newly parsed topology model read from the configuration area,
     * which may be modified freely. Returns null if it cannot be read.
     *
     * @return ITopology
     */
    public ITopology createMutableTopology() {
        ValidationCallbackImpl callback = new ValidationCallbackImpl("createMutableTopology");

        try {
            InputStream topologyStream = this.access.getConfigArea().getTopologyInputStream();
            if (topologyStream == null) {
                return null;
            }
            return GridModelFactory.getInstance().createTopology(topologyStream,
                    callback, false);
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Returns the IHost object with the given name.
     *
     * @return The IHost object with the given name.
     */
    public IHost getHost(String hostName) {
        return ModelUtil.getHost(getTopology(), hostName);
    }

    /**
     * Returns all configured routers.
     */
    public Collection<IRouter> getAllRouters() {
        return ModelUtil.getAllRouters(getRuntime());
    }

    /**
     * Returns the IRouter object with the given name.
     *
     * @param name the name
     * @return The IRouter object with the given name.
     */
    public IRouter getRouter(String name) {
        return ModelUtil.getRouter(getRuntime(), name);
    }

    /**
     * Returns all configured session providers.
     * @return Returns a collection of all configured session providers.
     */
    public Collection<ISessionProvider> getSessionProviders() {
        return getRuntime().getSessionProviders();
    }

    /**
     * Returns the first Router instance that contains routes for the named
     * application and the named connector type.
     * @param connectionDispatcherType the connector type
     * @return The first Router instance that contains routes for the named
     * application and the named connector type.
     */
    public IRouter getRouterWithConnectionDispatcher(String application,
                                                     String connectionDispatcherType) {
        // Routers are checked in the order getAllRouters returns them, and the first one with a
        // matching dispatcher wins.
        for (IRouter router : getAllRouters()) {
            List<IConnectionDispatcher> connectionDispatchers =
                    ((Router) router).getConnectionDispatchers(application, connectionDispatcherType);
            if (connectionDispatchers.size() > 0) {
                return router;
            }
        }
        return null;
    }

    /**
     * Returns the application property definition configured.
     * Returns null if the application model cannot be found.
     */
    public IPropertyDefinition getPropertyDefinition(String applicationName,
                                                     String propertyName) {
        IApplication model = getApplicationModel(applicationName);
        // Returns null when the application is unknown or defines no properties at all.
        if (model != null && 
                model.getPropertyDefinitions() != null) {
            return ((ApplicationModel)model).getPropertyDefinition(propertyName);
        }
        return null;
    }

    /**
     *
     * Returns whether developer sessions should be used.
     *
     * @return A boolean with the value.
     */
    public boolean useDeveloperSessions() {
        // A null setting is treated as false.
        return getRuntime().getDeveloperSessions() != null && getRuntime().getDeveloperSessions();
    }

    /**
     * Pairs an application's parsed model with its deployment information from the configuration
     * area.
     */
    public static class ConfigAppInfo {
        public final IApplication model;
        public final ConfigArea.DeployedAppInfo appInfo;
        public ConfigAppInfo(IApplication app, ConfigArea.DeployedAppInfo appInfo) {
            this.model = app;
            this.appInfo = appInfo;
        }
        public ConfigArea.DeployedAppInfo getAppInfo() {
            return appInfo;
        }
        public IApplication getModel() {
            return model;
        }
    }

    /**
     * Exports the property settings specific to the given application where
     * the overrides are targeted by binding name or the application name.
     * 
     * @param applicationName The application to apply the settings to.
     * @param outStream The output stream to serialize the settings to
     * @throws IOException
     */
    public void exportSettings(String applicationName, OutputStream outStream) throws IOException {
        IApplication applicationModel = getApplicationModel(applicationName);
        if (applicationModel != null) {
            PropertySettings ps = new PropertySettings(false);
            Set<String> bindings = new HashSet<String>(getBindingsForApplication(applicationName).keySet());
            for (IPropertyOverride po : getRuntime().getPropertyOverrides()) {
                // An override is exported when it names the application, or when it targets one of
                // the application's bindings. Those bindings include ones whose custom node type
                // has a module for the application.
                if (po.getApplication().equals(applicationName) ||
                        bindings.contains(po.getBinding())) {
                    ps.addPropertyOverrides(po);
                }
            }
            XMLSerialization.serialize(ps, outStream, "Exported");
        } else {
            // An unknown application writes nothing to the stream.
            throw new IllegalArgumentException("application " +
                    applicationName + " does not exist in the configuration");
        }
    }

    /**
     * Reads the input stream for property settings specific to the given application
     * where the overrides are targeted by binding name or the application name.
     *
     * @param applicationName The application to apply the settings to.
     * @param inStream The input stream to read the settings from
     * @throws ConfigurationException
     */
    public void importSettings(String applicationName, InputStream inStream) throws ConfigurationException {
        IApplication applicationModel = getApplicationModel(applicationName);
        if (applicationModel != null) {
            ValidationCallbackImpl callback = new ValidationCallbackImpl("import");
            IPropertySettings ps = GridModelFactory.getInstance().createPropertySettings(inStream, callback);
            // Validation errors abort the import before anything is merged, so the runtime is left
            // untouched.
            if (callback.hasErrors()) {
                throw new ConfigurationException("failed to import " +
                        Arrays.deepToString(callback.getErrors().toArray()));
            }
            Set<String> bindings = new HashSet<String>(getBindingsForApplication(applicationName).keySet());
            // Overrides are selected with the same rule as exportSettings. Overrides aimed at
            // other applications or bindings are dropped without notice.
            for (IPropertyOverride po : ps.getPropertyOverrides()) {
                if (po.getApplication().equals(applicationName) ||
                        bindings.contains(po.getBinding())) {
                    // The merge goes into this Config's runtime: the live one under DynamicAccess,
                    // the snapshot under LockedAccess.
                    ModelUtil.mergePropertyOverrides(getRuntime(), po);
                }
            }
        } else {
            throw new IllegalArgumentException("application " +
                    applicationName + " does not exist in the configuration");
        }
            
    }

    /**
     * Every getter reads the static Configuration again, so a Config built on this access follows
     * the live state. Two calls inside one method, such as the paired getRuntime calls in
     * useDeveloperSessions, may see different objects.
     */
    static class DynamicAccess implements ConfigAccess {

        public Map<String, ConfigAppInfo> getApplications() {
            return Configuration.getApplications();
        }

        public IRuntime getRuntime() {
            return Configuration.getRuntime();
        }

        public ITopology getTopology() {
            return Configuration.getTopology();
        }

        public ConfigArea getConfigArea() {
            return Configuration.getConfigArea();
        }
        
    }
    
    /**
     * Keeps the references it was given at construction. Later replacement of Configuration's
     * objects is not seen, but changes made to these same objects are.
     */
    static class LockedAccess implements ConfigAccess {
        ITopology topology;
        IRuntime runtime;
        Map<String, ConfigAppInfo> applications;
        ConfigArea configArea;
        
        public LockedAccess(ITopology topology, IRuntime runtime,
                Map<String, ConfigAppInfo> applications, ConfigArea configArea) {
            this.topology = topology;
            this.runtime = runtime;
            this.applications = applications;
            this.configArea = configArea;
        }

        public IRuntime getRuntime() {
            return runtime;
        }

        public ITopology getTopology() {
            return topology;
        }

        public Map<String, ConfigAppInfo> getApplications() {
            return applications;
        }

        public ConfigArea getConfigArea() {
            return configArea;
        }
        
    }
    
    protected interface ConfigAccess {
        ITopology getTopology();
        IRuntime getRuntime();
        Map<String, ConfigAppInfo> getApplications();
        ConfigArea getConfigArea();
    }
}
