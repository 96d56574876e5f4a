/*
 * Builds and holds the resolved configuration for one grid process on one host: the registry, a
 * named router, the grid agent, or a node started through a binding. A factory method picks the
 * entity type, and the constructor takes a locked configuration, checks the host and the entity
 * against it, then collects raw properties into a GridPropertiesRaw. It resolves them through a
 * callback that supplies roots, context and property definitions. Module metadata gathered on the
 * way is kept per ModuleKey and later used to resolve per-module properties from a copy of the
 * node's raw set. One instance can be registered as the JVM-wide current config, which also copies
 * its system properties into the JVM, and the other methods answer topology, port and
 * connection-dispatcher questions from the locked configuration.
 */
package com.lorrovia.grid.config.model;

import com.lorrovia.grid.Startup;
import com.lorrovia.grid.Version;
import com.lorrovia.grid.agent.GridAgentModelProxy;
import com.lorrovia.grid.config.ConfigArea;
import com.lorrovia.grid.config.client.GridLoggerExecutionContext;
import com.lorrovia.grid.config.client.MMNodeBasedProvider;
import com.lorrovia.grid.config.client.ModelManager;
import com.lorrovia.grid.config.client.RuntimeUtils;
import com.lorrovia.grid.config.iface.AbstractNodeType;
import com.lorrovia.grid.config.iface.IProperty;
import com.lorrovia.grid.config.iface.IPropertyHolder;
import com.lorrovia.grid.config.iface.IPropertySettings;
import com.lorrovia.grid.config.iface.application.IApplication;
import com.lorrovia.grid.config.iface.application.IModuleDefinition;
import com.lorrovia.grid.config.iface.application.INodeTypeModule;
import com.lorrovia.grid.config.iface.application.IPropertyDefinition;
import com.lorrovia.grid.config.iface.runtime.IBinding;
import com.lorrovia.grid.config.iface.runtime.IConnectionDispatcher;
import com.lorrovia.grid.config.iface.runtime.ICustomModule;
import com.lorrovia.grid.config.iface.runtime.IPropertyOverride;
import com.lorrovia.grid.config.iface.runtime.IRouter;
import com.lorrovia.grid.config.iface.runtime.IRuntime;
import com.lorrovia.grid.config.iface.runtime.ISessionProvider;
import com.lorrovia.grid.config.iface.topology.IAdministrativeRouter;
import com.lorrovia.grid.config.iface.topology.IHost;
import com.lorrovia.grid.config.iface.topology.IProxyHook;
import com.lorrovia.grid.config.model.util.ConfigurationException;
import com.lorrovia.grid.node.Node;
import com.lorrovia.grid.node.application.ModuleContext;
import com.lorrovia.grid.node.application.ModuleKey;
import com.lorrovia.grid.node.application.test.SelfTest;
import com.lorrovia.grid.node.properties.GridProperties;
import com.lorrovia.grid.node.properties.GridPropertiesRaw;
import com.lorrovia.grid.node.properties.PropertyContext;
import com.lorrovia.grid.node.properties.PropertyValueWrapper;
import com.lorrovia.grid.util.logging.GridLogger;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;

/*
 * Contains information of a particular host + entityName (registry, router)
 * or hosts + binding for nodes.
 *
 * For each such entity the config  file is consulted,
 * the configuration object is locked and the properties for
 * the specific entity gets resolved.
 *
 */
public class NodeConfig {
    final static String FILE_VERSION = "$Revision: 7680 $ $HeadURL: svn://svn.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/config/model/NodeConfig.java $";
    private static GridLogger logger = GridLogger.getLogger(NodeConfig.class);
    /**
     * JVM-wide current config, written by setCurrent and read by getCurrent; both are synchronized
     * on the class, so reads and writes of this field are serialized.
     */
    private static NodeConfig localConfig = null;
    private final Config config;
    private final String hostName;
    private final String entityName;
    private final String nodeTypeName;
    private final EntityType entityType;
    private final IHost currentHost;
    private final GridPropertiesRaw propertiesRaw;
    private final GridProperties properties;
    /**
     * Built in the constructor before fillInProperties runs, because property collection reads
     * node definitions from it.
     */
    private final PropertyDefinitionsCache propDefCache;

    /**
     * Filled by addModuleInfo while a node's properties are collected, so it stays empty for
     * registry, router and grid agent, except for the self-test entry ensureSelfTestExistsImpl may
     * add. Keys come from ModuleModelInfo.getModuleKey, so two modules with the same key leave
     * only the last one.
     */
    private final Map<ModuleKey, ModuleModelInfo> moduleModelInfos = new HashMap<ModuleKey, ModuleModelInfo>();

    /**
     * The constant name serves as the node type name of non-node entities and as the context
     * description of their resolved properties.
     */
    public enum EntityType {
        registry, router, gridagent, node
    }

    /**
     * The registry always uses the entity name "Registry"; the constructor rejects a host other
     * than the configured registry host.
     */
    public static NodeConfig createRegistry(String hostName, IPropertySettings propertySettings) {
        return new NodeConfig(hostName, EntityType.registry, "Registry", propertySettings);
    }

    public static NodeConfig createRouter(String hostName, String routerName, IPropertySettings propertySettings) {
        return new NodeConfig(hostName, EntityType.router, routerName, propertySettings);
    }

    /**
     * The grid agent gets no property settings, so only runtime overrides feed its raw properties,
     * and no check beyond the host's existence applies.
     */
    public static NodeConfig createGridAgent(String hostName) {
        return new NodeConfig(hostName, EntityType.gridagent, "Agent", null);
    }

    /**
     * Host and binding are checked here against Configuration.getConfig(), so a bad name fails
     * with a specific message before the constructor builds its own locked config.
     */
    public static NodeConfig createNode(String hostName, String bindingName, IPropertySettings propertySettings) {
        Config config = Configuration.getConfig();
        if (config.getHost(hostName) == null) {
            throw new ConfigurationException("unknown host name: " + hostName);
        }

        if (config.getBinding(bindingName) == null) {
            throw new ConfigurationException("unknown binding name: " + bindingName);
        }

        return new NodeConfig(hostName, EntityType.node, bindingName, propertySettings);
    }

    NodeConfig(String hostName, EntityType entityType, String entityName, IPropertySettings gridAgentOverrides) {
        // Every later lookup in this instance, including those made from the resolver callbacks
        // and the definitions cache, goes through this locked config.
        this.config = Config.createLockedConfig();
        this.currentHost = config.getHost(hostName);

        if (currentHost == null) {
            throw new ConfigurationException("can not find host " + hostName);
        }

        // Names the raw property set after host, entity type and entity name; host "h1", type node
        // and binding "b1" give "h1:node/b1", and a null entity name drops the "/" part.
        this.propertiesRaw = new GridPropertiesRaw(hostName + ":" + entityType.name()
                + (entityName != null ? "/" + entityName : ""));

        this.hostName = hostName;
        this.entityType = entityType;
        this.entityName = entityName;

        // A node takes its node type from its binding, while every other entity uses its enum
        // name, so a router's nodeTypeName is "router".
        switch (entityType) {
        case node:
            IBinding binding = config.getBinding(entityName);
            if (binding == null) {
                throw new ConfigurationException("failed to find binding " + entityName);
            }
            this.nodeTypeName = binding.getNodeType();
            break;
        default:
            // The inner switch only validates: registry must be configured on this host and the
            // router must exist on this host, while the grid agent passes with no check.
            switch (entityType) {
            case registry:
                if (!config.getRegistryHost().equals(hostName)) {
                    throw new ConfigurationException("registry is not configured to run on host " + hostName);
                }
                break;
            case router:
                IRouter router = config.getRouter(entityName);
                if (router == null || !router.getHost().equals(hostName)) {
                    throw new ConfigurationException("there is no router called " + entityName
                            + " configured to run on the host " + hostName);
                }
                break;
            }
            this.nodeTypeName = entityType.name();
            break;
        }

        // The cache also fills the shared gridDefinitions map on first use, which the steps below
        // rely on.
        this.propDefCache = new PropertyDefinitionsCache();
        fillInProperties(propertiesRaw, gridAgentOverrides);
        // Context for node-level resolution carries no module type and no application, unlike the
        // per-module contexts built in fillInProperties.
        PropertyContext propertyContext = new PropertyContext(entityName, hostName, nodeTypeName, null, null);
        this.properties = propertiesRaw.getGridProperties(
                createCallback(propertyContext, entityType.name(), propDefCache.getPropertyDefinitionsForNode()));
    }

    /**
     * Adapts this instance's locked config to GridPropertiesRaw; the same callback shape serves
     * node, module and proxy-hook resolution, differing only in context, description and
     * definition map.
     */
    private GridPropertiesRaw.PropertyResolverCallback createCallback(final PropertyContext propertyContext,
            final String description, final Map<String, IPropertyDefinition> propertyDefinitions) {
        return new GridPropertiesRaw.PropertyResolverCallback() {
            @Override
            public File getApplicationRoot(String application) {
                // Assumes the application is deployed; getApplicationInfo returning null here
                // would fail with a NullPointerException on rootPath.
                return config.getApplicationInfo(application).rootPath;
            }

            @Override
            public File getGridRoot() {
                // Properties resolved against the grid root use the configuration area directory.
                return config.getConfigArea().getConfigurationAreaDirectory();
            }

            public PropertyContext getPropertyContext() {
                return propertyContext;
            }

            public IPropertyDefinition getPropertyDefinition(String propertyName) {
                return propertyDefinitions.get(propertyName);
            }

            public String getContextDescription() {
                return description;
            }

            public Config getConfig() {
                return config;
            }

        };

    }

    /**
     * This is where all properties (except context) are collected.
     *
     * First the overrides from the runtime and the grid agent are added. For nodes
     * the properties of the node type, its modules and applications follow.
     *
     */
    private void fillInProperties(GridPropertiesRaw properties, IPropertySettings gridAgentOverrides) {
        // Runtime-file overrides are always added; grid-agent overrides follow only when settings
        // were given, and node-specific sources come after both. How this order affects which
        // value wins is decided by GridPropertiesRaw.
        IRuntime runtime = config.getRuntime();
        Map<String, IPropertyDefinition> propertyDefinitions = propDefCache.getPropertyDefinitionsForNode();
        addPropertyOverrides(properties, runtime.getPropertyOverrides(),
                PropertyValueWrapper.Originator.RUNTIME_FILE_OVERRIDES, propertyDefinitions);

        if (gridAgentOverrides != null) {
            addPropertyOverrides(properties, gridAgentOverrides.getPropertyOverrides(),
                    PropertyValueWrapper.Originator.GRIDAGENT, propertyDefinitions);
        }

        // Registry, router and grid agent stop here with overrides only.
        if (entityType == EntityType.node) {
            PropertyContext context = new PropertyContext(entityName, hostName, nodeTypeName, null, null);
            IBinding binding = getBinding();

            // The binding is cast to the concrete Binding to ask whether it names a custom node
            // type from the runtime rather than one declared by an application.
            if (((Binding) binding).hasCustomNodeType()) {
                AbstractNodeType<ICustomModule> nodeType = ModelUtil.getCustomNodeType(runtime, nodeTypeName);

                //Add nodeType Properties
                addProperties(properties, nodeType, PropertyValueWrapper.Originator.RUNTIME_FILE_CUSTOM_NODETYPE,
                        context, propertyDefinitions);

                // A custom node type may hold modules of several applications; the set ensures
                // each application's own properties are added once after all modules.
                Set<String> knownApplications = new HashSet<String>();
                for (ICustomModule module : nodeType.getModules()) {
                    context = new PropertyContext(entityName, hostName, nodeTypeName, module.getTypeName(),
                            module.getApplication());
                    // Called before the module definition is fetched, so a missing application or
                    // module definition throws here with its specific message.
                    addModuleInfo(module.getApplication(), module);

                    IModuleDefinition moduleDefinition = ModelUtil.getModuleDefinition(
                            config.getApplicationModel(module.getApplication()), module.getTypeName());
                    addProperties(properties, moduleDefinition, PropertyValueWrapper.Originator.APPLICATION_FILE_MODULE,
                            context, propertyDefinitions);

                    knownApplications.add(module.getApplication());
                }

                for (String applicationName : knownApplications) {
                    // finally include the applicationModel properties
                    addProperties(properties, config.getApplicationModel(applicationName),
                            PropertyValueWrapper.Originator.APPLICATION_FILE, new PropertyContext(null, null, null,
                                    null, applicationName), propertyDefinitions);
                }
            } else {
                // A standard node type lives in the binding's single application, which must exist
                // or construction fails.
                String applicationName = binding.getApplication();
                IApplication applicationModel = config.getApplicationModel(applicationName);

                if (applicationModel == null) {
                    String message = "failed to find application " + applicationName;
                    logger.error(message);
                    throw new ConfigurationException(message);
                }

                AbstractNodeType<INodeTypeModule> nodeType = ModelUtil.getNodeType(applicationModel, nodeTypeName);
                if (nodeType == null) {
                    // Check if the nodeType is missing or there are no nodetypes at all
                    String message = null;
                    // The error lists the known node types when the application declares any, to
                    // help spot a misspelt name.
                    Collection<AbstractNodeType<INodeTypeModule>> nodeTypes = applicationModel.getNodeTypes();
                    if (nodeTypes != null) {
                        message = "nodeType " + nodeTypeName + " is not found. Known nodeTypes: "
                                + Arrays.deepToString(nodeTypes.toArray());
                    } else {
                        message = "nodeType " + nodeTypeName + " is not found. No known nodetypes";
                    }

                    logger.error(message);
                    throw new ConfigurationException(message);
                }

                // Skips a module context equal to one already added, so repeated modules of the
                // same type in this node type add their definition's properties once.
                Set<PropertyContext> addedContexts = new HashSet<PropertyContext>();

                //Add nodeType Properties
                addProperties(properties, nodeType, PropertyValueWrapper.Originator.APPLICATION_FILE_NODETYPE, context,
                        propertyDefinitions);

                // then include properties from modules.
                for (INodeTypeModule module : nodeType.getModules()) {
                    context = new PropertyContext(entityName, hostName, nodeTypeName, module.getTypeName(),
                            applicationName);
                    addModuleInfo(applicationName, module);
                    IModuleDefinition moduleDefinition = ModelUtil.getModuleDefinition(applicationModel,
                            module.getTypeName());
                    context = new PropertyContext(entityName, hostName, nodeTypeName, module.getTypeName(),
                            applicationName);
                    if (!addedContexts.contains(context)) {
                        addedContexts.add(context);
                        addProperties(properties, moduleDefinition,
                                PropertyValueWrapper.Originator.APPLICATION_FILE_MODULE, context, propertyDefinitions);
                    }

                }
                // finally include the applicationModel properties
                propertyDefinitions = propDefCache.getPropertyDefinitions(applicationName);
                // Application-level properties use the full definition set of that application,
                // not only the node-start subset used for the earlier sources.
                addProperties(properties, config.getApplicationModel(applicationName),
                        PropertyValueWrapper.Originator.APPLICATION_FILE, new PropertyContext(null, null, null, null,
                                applicationName), propertyDefinitions);
            }
        }
    }

    /**
     * Records one ModuleModelInfo per module, with the application's deployed root path; it throws
     * a ConfigurationException when the application model or the module definition cannot be
     * found.
     */
    private void addModuleInfo(String applicationName, INodeTypeModule module) {
        IApplication applicationModel = config.getApplicationModel(applicationName);

        if (applicationModel == null) {
            throw new ConfigurationException("can not find application " + applicationName);
        }

        ConfigArea.DeployedAppInfo applicationInfo = config.getApplicationInfo(applicationName);
        IModuleDefinition moduleDefinition = ModelUtil.getModuleDefinition(applicationModel, module.getTypeName());

        if (moduleDefinition == null) {
            throw new ConfigurationException("can not find moduleDefinition " + module.getTypeName() + " "
                    + applicationModel.toString());
        }

        ModuleModelInfo info = new ModuleModelInfo(applicationName, module, nodeTypeName, moduleDefinition,
                applicationModel, applicationInfo.rootPath);
        moduleModelInfos.put(info.getModuleKey(), info);
    }

    /**
     * Adds each property of the holder with the given originator and context; a null holder adds
     * nothing, and a property without a definition gets a null special type.
     */
    public static void addProperties(GridPropertiesRaw propertiesRaw, IPropertyHolder properties,
            PropertyValueWrapper.Originator originator, PropertyContext context,
            Map<String, IPropertyDefinition> propertyDefinitions) {
        if (properties != null) {
            for (IProperty property : properties.getProperties()) {
                addProp(propertiesRaw, originator, context, property, propertyDefinitions.get(property.getName()));
            }
        }
    }

    private static void addProp(GridPropertiesRaw target, PropertyValueWrapper.Originator originator,
            PropertyContext context, IProperty property, IPropertyDefinition propertyDefinition) {
        PropertyValueWrapper wrapper = new PropertyValueWrapper(originator, property,
                propertyDefinition != null ? propertyDefinition.getSpecialType() : null, context);
        target.addProperty(wrapper);
    }

    /**
     * Each override carries its own context, read through the concrete PropertyOverrides, so
     * overrides can target other scopes than this entity; a null collection adds nothing.
     */
    public static void addPropertyOverrides(GridPropertiesRaw properties,
            Collection<IPropertyOverride> collection, PropertyValueWrapper.Originator originator,
            Map<String, IPropertyDefinition> propertyDefinitions) {
        if (collection != null) {
            for (IPropertyOverride po : collection) {
                for (IProperty property : po.getProperties()) {
                    addProp(properties, originator, ((PropertyOverrides) po).getContext(), property,
                            propertyDefinitions.get(property.getName()));
                }
            }
        }
    }

    /**
     * Resolves hook properties in isolation, with an empty context and the grid's own definitions
     * only, so no application definition affects them.
     */
    public GridProperties resolveProxyHookProperties(IPropertyHolder properties) {
        GridPropertiesRaw gpr = new GridPropertiesRaw("ProxyHook");
        PropertyContext propertyContext = new PropertyContext(null, null, null, null, null);
        addProperties(gpr, properties, PropertyValueWrapper.Originator.SYSTEM, propertyContext, gridDefinitions);
        return gpr.getGridProperties(createCallback(propertyContext, "proxy hook", gridDefinitions));
    }

    /**
     * Creates the resolved properties of a module of this node.
     *
     * Returns null if this is not a node or the module is unknown.
     *
     */
    public GridProperties createModuleProperties(ModuleKey moduleKey) {
        // Only nodes have modules; other entities and unknown keys yield null.
        if (entityType != EntityType.node) {
            return null;
        }

        ModuleModelInfo moduleModelInfo = moduleModelInfos.get(moduleKey);
        if (moduleModelInfo == null) {
            return null;
        }

        // Works on a copy so per-module resolution leaves the node's raw properties untouched and
        // each module can resolve with its own context.
        GridPropertiesRaw props = propertiesRaw.createCopy(moduleKey.toString());
        String app = moduleKey.getApplicationName();
        PropertyContext propertyContext = new PropertyContext(entityName, hostName, nodeTypeName,
                moduleModelInfo.getModuleTypeName(), app);

        // Unlike node-level resolution, the module sees every definition of its application, not
        // just node-start or special-type ones.
        Map<String, IPropertyDefinition> definitions = propDefCache.getPropertyDefinitions(app);
        return props.getGridProperties(createCallback(propertyContext, "module " + moduleKey.toString(), definitions));
    }

    /**
     * Checks each required definition of the key's application against the resolved result,
     * logging every missing one rather than stopping at the first; it returns true when none are
     * missing, including when no definition is required.
     */
    public boolean verifyRequiredProperties(GridProperties result, ModuleKey moduleKey) {
        String app = moduleKey.getApplicationName();
        String module = moduleKey.getModuleName();
        Map<String, IPropertyDefinition> definitions = propDefCache.getPropertyDefinitions(app);
        boolean missingRequired = false;
        for (IPropertyDefinition propDef : definitions.values()) {
            if (propDef.isRequired()) {
                boolean missing = false;
                // List properties count as present when getPropertyAsList gives a non-null list,
                // even an empty one; other properties must have a non-null value.
                if (propDef.isList()) {
                    List<String> list = result.getPropertyAsList(propDef.getName());
                    if (list == null) {
                        missing = true;
                    }
                } else {
                    if (result.getProperty(propDef.getName()) == null) {
                        missing = true;
                    }
                }
                if (missing) {
                    logger.error("missing required property " + propDef.getName() + " for module " + module
                            + " in application " + app);
                    missingRequired = true;
                }
            }
        }

        return !missingRequired;
    }

    public static synchronized void setCurrent(NodeConfig nodeConfig) {
        // A grid agent process may replace its current config; any other process gets a
        // ConfigurationException on a second call.
        if (Startup.getBootstrap().isGridAgent()) {
            localConfig = null;
        }

        if (localConfig == null) {
            localConfig = nodeConfig;
        } else {
            throw new ConfigurationException("can not set the current jvm node config more than once");
        }

        // Publish the configured system properties
        for (String s : nodeConfig.properties.getSystemProperties()) {
            String value = nodeConfig.properties.getProperty(s);
            if (value != null) {
                System.getProperties().put(s, value);
            }
        }
    }

    public static synchronized NodeConfig getCurrent() {
        return localConfig;
    }

    public Collection<IProxyHook> getProxyHooks() {
        return config.getTopology().getProxyHooks();
    }

    public String getHostName() {
        return hostName;
    }

    public String getEntityName() {
        return entityName;
    }

    public EntityType getEntityType() {
        return entityType;
    }

    /**
     * Defaults to 100 when grid.node.weight is not set.
     */
    public int getWeight() {
        return properties.getPropertyInt("grid.node.weight", 100);
    }

    public String getRegistryHostAddress() {
        return config.getRegistryHostAddress();
    }

    public String getRegistryHost() {
        return config.getTopology().getRegistry().getHost();
    }

    public int getRegistryPort() {
        return config.getRegistryPort();
    }

    public String getServerBindAddress() {
        return currentHost.getAddress();
    }

    public ModuleModelInfo getModule(ModuleKey mk) {
        return moduleModelInfos.get(mk);
    }

    public List<ModuleModelInfo> getModules() {
        return new ArrayList<ModuleModelInfo>(moduleModelInfos.values());
    }

    /**
     * Each entity type listens on its own configured port: registry port, router port, the host's
     * grid agent port, or the binding port. The default branch returning 0 is reached by no
     * current enum value.
     */
    public int getServerPort() {
        switch (entityType) {
        case registry:
            return getRegistryPort();
        case router:
            return getRouter().getPort();
        case gridagent:
            return currentHost.getGridAgentPort();
        case node:
            return getBinding().getPort();
        default:
            return 0;
        }
    }

    /**
     * Null unless this is a node; getServerPort relies on this only in the node case.
     */
    public IBinding getBinding() {
        if (entityType == EntityType.node) {
            return config.getBinding(entityName);
        }
        return null;
    }

    public IRouter getRouter() {
        if (entityType == EntityType.router) {
            return config.getRouter(entityName);
        }
        return null;
    }

    /**
     * Falls back to an empty list when the static lookup returns null, so callers can always
     * iterate.
     */
    public List<IConnectionDispatcher> getConnectionDispatchers() {
        List<IConnectionDispatcher> list = getConnectionDispatchers(config.getRuntime(), entityType, entityName);
        if (list != null) {
            return list;
        }
        return new ArrayList<IConnectionDispatcher>();
    }

    /**
     * Only a router has dispatchers here; any other entity type, an unknown router or a router
     * with none yields an empty list.
     */
    public static List<IConnectionDispatcher> getConnectionDispatchers(IRuntime runtime, EntityType entityType,
            String entityName) {
        ArrayList<IConnectionDispatcher> result = new ArrayList<IConnectionDispatcher>();
        if (entityType == EntityType.router) {
            IRouter router = ModelUtil.getRouter(runtime, entityName);
            if (router != null) {
                Collection<IConnectionDispatcher> connectionDispatchers = router.getConnectionDispatchers();
                if (connectionDispatchers != null) {
                    result.addAll(connectionDispatchers);
                }
            }
        }
        return result;
    }

    /**
     * Gathers dispatchers of every router in the runtime, skipping routers whose collection is
     * null.
     */
    public static List<IConnectionDispatcher> getAllConnectionDispatchers(IRuntime runtime) {
        ArrayList<IConnectionDispatcher> result = new ArrayList<IConnectionDispatcher>();
        for (IRouter router : ModelUtil.getAllRouters(runtime)) {
            Collection<IConnectionDispatcher> connectionDispatchers = router.getConnectionDispatchers();
            if (connectionDispatchers != null) {
                result.addAll(connectionDispatchers);
            }
        }
        return result;
    }

    /**
     * True when at least one dispatcher anywhere in the runtime serves this application and type.
     */
    public boolean isConnectionDispatcherConfigured(String applicationName, String typeName) {
        return getConnectionDispatcherPorts(applicationName, typeName).length > 0;
    }

    /**
     * Ports keep the order of the matching dispatchers; with no match the array has length zero.
     */
    public int[] getConnectionDispatcherPorts(String applicationName, String typeName) {
        List<IConnectionDispatcher> cds = getConnectionDispatchers(applicationName, typeName);
        int[] ports = new int[cds.size()];
        for (int i = 0; i < ports.length; i++) {
            ports[i] = cds.get(i).getPort();
        }
        return ports;
    }

    /**
     * Matches by both application and type name across all routers, not just this entity's router.
     */
    private List<IConnectionDispatcher> getConnectionDispatchers(String applicationName, String typeName) {
        List<IConnectionDispatcher> list = new ArrayList<IConnectionDispatcher>();
        for (IConnectionDispatcher cd : getAllConnectionDispatchers(config.getRuntime())) {
            if (cd.getApplication().equals(applicationName) && cd.getTypeName().equals(typeName)) {
                list.add(cd);
            }
        }
        return list;
    }

    public int getGridAgentPort() {
        return currentHost.getGridAgentPort();
    }

    public Collection<IHost> getHosts() {
        return config.getTopology().getHosts();
    }

    public IHost getHost(String hostName) {
        return config.getHost(hostName);
    }

    public GridProperties getProperties() {
        return properties;
    }

    public IAdministrativeRouter getAdministrativeRouter() {
        return config.getTopology().getAdministrativeRouter();
    }

    /**
     * Describes one module of this node: its key, node type, module definition, application model
     * and application root, so callers can load the module without going back to the
     * configuration.
     */
    public static class ModuleModelInfo implements Serializable {
        private static final long serialVersionUID = 1L;
        private final ModuleKey moduleKey;
        private final String nodeTypeName;
        private final IModuleDefinition moduleDefinition;
        private final INodeTypeModule module;
        private final IApplication applicationModel;
        private final File rootPath;

        /**
         * Takes the application from the custom module itself, while the other constructor gets it
         * from the caller.
         */
        public ModuleModelInfo(CustomNodeTypeModule module, String nodeTypeName,
                IModuleDefinition moduleDefinition, IApplication applicationModel, File appRootDir) {
            this.applicationModel = applicationModel;
            this.rootPath = appRootDir;
            this.moduleKey = new ModuleKey(module.getApplication(), module.getKey());
            this.nodeTypeName = nodeTypeName;
            this.moduleDefinition = moduleDefinition;
            this.module = module;
        }

        /**
         * The key combines the application name with the module's key, so the same module key in
         * two applications stays distinct.
         */
        public ModuleModelInfo(String applicationName, INodeTypeModule module, String nodeTypeName,
                IModuleDefinition moduleDefinition, IApplication applicationModel, File appRootDir) {
            this.applicationModel = applicationModel;
            this.rootPath = appRootDir;
            this.moduleKey = new ModuleKey(applicationName, module.getKey());
            this.nodeTypeName = nodeTypeName;
            this.moduleDefinition = moduleDefinition;
            this.module = module;
        }

        public String getApplicationName() {
            return moduleKey.getApplicationName();
        }

        public String getModuleName() {
            return moduleKey.getModuleName();
        }

        public String getModuleTypeName() {
            return getModule().getTypeName();
        }

        public String getNodeTypeName() {
            return nodeTypeName;
        }

        public ModuleKey getModuleKey() {
            return moduleKey;
        }

        public String getParentModule() {
            return getModuleDefinition().getParentModule();
        }

        public String getModuleClassName() {
            return getModuleDefinition().getEntryPointClass();
        }

        /**
         * Root dir of the application.
         */
        public File getRootpath() {
            return rootPath;
        }

        public IApplication getApplicationModel() {
            return applicationModel;
        }

        public INodeTypeModule getModule() {
            return module;
        }

        public IModuleDefinition getModuleDefinition() {
            return moduleDefinition;
        }

        /**
         * Returns the application's required dispatcher names, or an empty list when the
         * application declares none.
         */
        public Collection<String> getRequiredConnectionDispatcherNames() {
            if (getApplicationModel().getConnectionDispatchers() != null) {
                return applicationModel.getConnectionDispatchers();
            }
            return Collections.emptyList();
        }

    }

    // In self test mode we need to make sure there is a ModuleDefinition available
    public static void ensureSelfTestExists() {
        // Does nothing when no current config has been set.
        if (getCurrent() != null) {
            getCurrent().ensureSelfTestExistsImpl();
        }
    }

    private void ensureSelfTestExistsImpl() {
        // Locks the module map so concurrent callers add the self-test entry only once; later
        // calls return early.
        synchronized (moduleModelInfos) {
            if (moduleModelInfos.containsKey(SelfTest.appModuleKey)) {
                return;
            }

            // The self-test module is built in memory with its entry point, application model and
            // the product version, since no deployed application supplies it.
            ModuleDefinition moduleDefinition = new ModuleDefinition();
            moduleDefinition.setEntryPointClass(SelfTest.appModuleClassName);
            moduleDefinition.setTypeName(SelfTest.appModuleName);

            ApplicationModel applicationModel = new ApplicationModel();
            applicationModel.setTypeName(SelfTest.appModuleName);
            applicationModel.setVersion(Version.getProductVersion());

            applicationModel.addModuleDefinition(moduleDefinition);

            NodeTypeModule nodeTypeModule = new NodeTypeModule();
            nodeTypeModule.setTypeName(SelfTest.appModuleName);

            // Uses the configuration area directory as the root path, because the self-test has no
            // deployed application directory.
            ModuleModelInfo info = new ModuleModelInfo(SelfTest.appName, nodeTypeModule, SelfTest.appModuleName,
                    moduleDefinition, applicationModel, Configuration.getConfigArea().getConfigurationAreaDirectory());
            moduleModelInfos.put(SelfTest.appModuleKey, info);
        }
    }

    /**
     * True when the current module's application type matches a configured session provider;
     * otherwise, and when no module context is active, the developer-session setting decides.
     */
    public boolean isSessionProvider() {
        ModuleContext mc = ModuleContext.getCurrent();
        Collection<ISessionProvider> sessionProviders = this.config.getSessionProviders();
        if (mc != null) {
            for (ISessionProvider sp : sessionProviders) {
                if (sp.getTypeName().equals(mc.getApplicationTypeName())) {
                    return true;
                }
            }
        }

        return useDeveloperSessions();
    }

    public boolean useDeveloperSessions() {
        return this.config.useDeveloperSessions();
    }

    /**
     * <p>
     * Lists the names of the deployed instances of the given application type, as reported
     * for the hosts of the topology.
     * </p>
     *
     * @param appTypeName the application type Name to return the running instances version names for.
     * @return list of the application instance names.
     */
    public List<String> getApplicationsNames(String appTypeName) {
        // Queries the registry and the topology for deployed applications on each call, so the
        // result reflects the grid at the time of the call rather than the locked configuration.
        List<String> result = new ArrayList<String>();

        ModelManager.ExecutionContext context = new GridLoggerExecutionContext(GridLogger.getLogger(ModelManager.class));

        ModelManager mm = new ModelManager(new MMNodeBasedProvider(), context);
        RuntimeUtils utils = new RuntimeUtils(Node.getRegistry(), config.getTopology(), mm);
        RuntimeUtils.DeployedApplications applications = utils.listDeployedApplications(false);

        for (Map.Entry<String, Map<String, List<GridAgentModelProxy.DeployedApp>>> entry : applications.appInstHosts
                .entrySet()) {
            // Keys have the form application:instance, so "shop:blue" matches appTypeName "shop"
            // and contributes the names held in its value map.
            String[] split = entry.getKey().split(":"); // app:inst
            if (appTypeName.equals(split[0])) {
                result.addAll(entry.getValue().keySet());
            }
        }
        return result;
    }

    // Property definitions of the grid itself, shared by all instances.
    final static Map<String, IPropertyDefinition> gridDefinitions = new HashMap<String, IPropertyDefinition>();

    /**
     * Inner class, so lookups go through the enclosing instance's locked config; application
     * definitions are cached per application for the life of this NodeConfig.
     */
    class PropertyDefinitionsCache {
        // Cached property definitions per application.
        Map<String, Map<String, IPropertyDefinition>> appDefinitions = new HashMap<String, Map<String, IPropertyDefinition>>();

        PropertyDefinitionsCache() {
            // The shared grid definitions are loaded once, by the first cache built in the JVM,
            // and reused by every later instance.
            if (gridDefinitions.isEmpty()) {
                gridDefinitions.putAll(GridModelFactory.getGridDefinitions().getAllPropertyDefinitions());
            }
        }

        /**
         * Builds a fresh map on each call: grid definitions first, then the qualifying definitions
         * of every configured application. Entries of a later application replace those of an
         * earlier one with the same name, and both replace grid ones.
         */
        public Map<String, IPropertyDefinition> getPropertyDefinitionsForNode() {
            Map<String, IPropertyDefinition> propertyDefinitions = new Hashtable<String, IPropertyDefinition>();

            propertyDefinitions.putAll(gridDefinitions);
            for (Config.ConfigAppInfo appInfo : config.getApplications().values()) {
                IApplication app = appInfo.model;

                if (app != null) {
                    Map<String, IPropertyDefinition> appDefs = app.getAllPropertyDefinitions();

                    if (appDefs != null) {
                        for (Map.Entry<String, IPropertyDefinition> entry : appDefs.entrySet()) {
                            IPropertyDefinition value = entry.getValue();
                            // Properties neither marked for node start nor carrying a special type
                            // are left out, so node-level resolution never sees them.
                            if (value.isNodeStartProperty() || !value.getSpecialType().isEmpty()) {
                                // Property must be marked as being a Node Start property or have a special type to be handled by NodeConfig.
                                propertyDefinitions.put(entry.getKey(), value);
                            }
                        }
                    }
                }
            }
            return propertyDefinitions;
        }

        // Instantiate a propertyDefinition list for an application
        private Map<String, IPropertyDefinition> getPropertyDefinitions(String appName) {
            // Grid definitions first, then the application's definitions, which replace grid
            // entries of the same name.
            Map<String, IPropertyDefinition> propertyDefinitions = new Hashtable<String, IPropertyDefinition>();

            //Add system
            propertyDefinitions.putAll(gridDefinitions);

            // This app information
            addApplication(appName, propertyDefinitions);

            return propertyDefinitions;
        }

        /**
         * Only found definitions are cached; an unknown application or one with no definitions is
         * looked up again on each call and adds nothing.
         */
        private void addApplication(String appName, Map<String, IPropertyDefinition> propertyDefinitions) {

            // Use the cached definitions if present
            Map<String, IPropertyDefinition> appDefs = appDefinitions.get(appName);

            if (appDefs == null) {
                IApplication app = config.getApplicationModel(appName);

                if (app != null) {
                    appDefs = app.getAllPropertyDefinitions();

                    if (appDefs != null) {
                        appDefinitions.put(appName, appDefs);
                    }
                }
            }

            if (appDefs != null) {
                propertyDefinitions.putAll(appDefs);
            }
        }

    }

}
