/*
 * Queries grid agents through the registry, host by host, and gathers what they report: hosts with
 * no agent proxy, topology and runtime file streams, and the applications deployed on each host.
 * Deployed applications are collected into DeployedApplications, which indexes them by host, by
 * type and version, and by configured name; check and getAny then read those indexes for one
 * configured application. getHostsCapableOfRunningNodeType and getAllProperties both start from
 * listDeployedApplications(false). Most methods open a ModelManager.LocalContext from the factory
 * and call done() in a finally block. A ProxyException from an agent call is caught and dropped,
 * so that host simply adds nothing to the result.
 */
package com.lorrovia.grid.config.client;

import com.lorrovia.grid.agent.GridAgentModelProxy;
import com.lorrovia.grid.agent.GridAgentModelProxy.DeployedApp;
import com.lorrovia.grid.agent.GridAgentProxy;
import com.lorrovia.grid.config.iface.AbstractNodeType;
import com.lorrovia.grid.config.iface.application.IApplication;
import com.lorrovia.grid.config.iface.application.IModuleDefinition;
import com.lorrovia.grid.config.iface.application.INodeTypeModule;
import com.lorrovia.grid.config.iface.application.IPropertyDefinition;
import com.lorrovia.grid.config.iface.application.IPropertyDefinitions;
import com.lorrovia.grid.config.iface.runtime.ICustomModule;
import com.lorrovia.grid.config.iface.topology.IHost;
import com.lorrovia.grid.config.iface.topology.ITopology;
import com.lorrovia.grid.config.model.GridModelFactory;
import com.lorrovia.grid.config.model.ModelUtil;
import com.lorrovia.grid.config.model.NodeConfig;
import com.lorrovia.grid.node.JVM;
import com.lorrovia.grid.node.NodeControlProxy;
import com.lorrovia.grid.node.properties.GridPropertiesRaw;
import com.lorrovia.grid.node.properties.PropertyContext;
import com.lorrovia.grid.node.properties.PropertyValueWrapper.Originator;
import com.lorrovia.grid.proxy.ProxyClient;
import com.lorrovia.grid.proxy.ProxyException;
import com.lorrovia.grid.registry.Registry;

import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.TreeMap;

/**
 * Generic Grid Info
 */
public class RuntimeUtils {
    private final Registry registry;
    private final ITopology topology;
    private final ContextFactory contextFactory;

    public RuntimeUtils(Registry registry, ITopology iTopology, ContextFactory contextFactory) {
        this.registry = registry;
        this.contextFactory = contextFactory;
        this.topology = iTopology;
    }


    /**
     * List running entities.
     * <b>Thread safe</b>
     */
    public JVM[] listRunningEntities() {
        return registry.listEntities();
    }


    /**
     * Scans registry entities for the first JVM whose node name equals name and asks its node
     * control proxy to stop with a fixed reason; nothing is returned and nothing is thrown when no
     * match exists.
     */
    public void stopNode(String name) {
        for (JVM jvm : registry.listEntities()) {
            if (!jvm.getNodeName().equals(name)) {
                continue;
            }
            NodeControlProxy proxy = this.registry.getProxy(NodeControlProxy.class, jvm);

            // send async
            if (proxy != null) {
                // The proxy is switched to async before stop is sent, and any ProxyException from
                // the call is ignored, so the caller gets no sign of whether the node actually
                // stopped.
                ProxyClient.setAsync(proxy, true);
                try {
                    proxy.stop("removed in configuration");
                } catch (ProxyException ignore) {}
            }
            // The loop ends after the first name match even when no proxy was found, so any later
            // entity with the same node name is never examined.
            break;
        }
    }

    /**
     * Get the hosts that do not have grid agent.
     * @return the list of bad hosts.
     */
    public List<IHost> getBadGridAgents() {
        // The context is created before the try so that done() in the finally block runs even if
        // the topology or the registry throws.
        ModelManager.LocalContext context = contextFactory.create("Get bad grid agents");
        try {
            List<IHost> badHosts = new ArrayList<>();
            for (IHost host : topology.getHosts()) {
                // Transient hosts are skipped here; getUnreachableGridAgents uses the same
                // null-proxy test but includes them, so the two lists differ only by transient
                // hosts.
                if (!ModelUtil.isTransientHost(host)) {
                    GridAgentProxy proxy = this.registry.getProxy(GridAgentProxy.class, host.getName());
                    // A null proxy from the registry counts as a missing agent; no call is made to
                    // the agent itself.
                    if (proxy == null) {
                        badHosts.add(host);
                    }
                }
            }
            return badHosts;
        }
        finally {
            context.done();
        }
    }


    /**
     * Get unreachable agents, i.e. those we can't talk to.
     * @return the list of bad hosts.
     */
    public List<IHost> getUnreachableGridAgents() {
        ModelManager.LocalContext context = contextFactory.create("Get unreachable grid agents");
        try {
            List<IHost> badHosts = new ArrayList<>();
            for (IHost host : topology.getHosts()) {
                GridAgentProxy proxy = this.registry.getProxy(GridAgentProxy.class, host.getName());
                if (proxy == null) {
                    badHosts.add(host);
                }
            }
            return badHosts;
        }
        finally {
            context.done();
        }
    }


    /**
     * Get the topology.xml file
     * @param hostName the host to read the topology.xml from
     * @return InputStream (don't forget to close). Null if we can't reach the GridAgent.
     */
    public InputStream getTopologyFile(String hostName) {
        return getFile(hostName, "Reading topology.xml for host: " + hostName, true);
    }

    /**
     * Get the runtime.xml file
     * @param hostName the host to read the runtime.xml from
     */
    public InputStream getRuntimeFile(String hostName ) {
        return getFile(hostName, "Reading runtime.xml for host: " + hostName, false);
    }


    /**
     * Returns null when the name matches no host in the topology, when the registry has no model
     * proxy for it, or when the stream call throws; the label becomes e.g. "Get Reading
     * runtime.xml for host: h1 file".
     */
    private InputStream getFile(String hostName, String ctx, boolean isTopology) {
        ModelManager.LocalContext context = contextFactory.create("Get " + ctx + " file");
        try {
            IHost host = ModelUtil.getHost(topology, hostName);

            InputStream is = null;
            if (host != null) {
                // The proxy is looked up by the host's model name, not by the hostName argument
                // passed in.
                GridAgentModelProxy proxy = this.registry.getProxy(GridAgentModelProxy.class, host.getName());

                if (proxy != null) {
                    // isTopology selects the topology or the runtime stream; the caller owns any
                    // stream returned and must close it.
                    try {
                        is = isTopology ? proxy.getTopologyStream() : proxy.getRuntimeStream();
                    }
                    catch (ProxyException e) {
                    }
                }
            }

            return is;
        }
        finally {
            context.done();
        }
    }


    /**
     * List deployed applications
     * @param includeCorrupt false to exclude corrupt app collections
     * @return deployed applications
     */
    public synchronized DeployedApplications listDeployedApplications(boolean includeCorrupt) {
        // This method is synchronized on the instance, so concurrent callers, including
        // getAllProperties and getHostsCapableOfRunningNodeType, run it one at a time.
        ModelManager.LocalContext context = contextFactory.create("ListDeployedApplications");
        try {
            DeployedApplications deployedApplications = new DeployedApplications();

            for (IHost host : this.topology.getHosts()) {
                GridAgentModelProxy proxy = this.registry.getProxy(GridAgentModelProxy.class, host.getName());

                // Hosts with no proxy or whose call throws are absent from every index of the
                // result, so it covers only hosts that answered; includeCorrupt is passed straight
                // to each agent.
                if (proxy != null) {
                    try {
                        List<DeployedApp> apps = proxy.listDeployedApplications(includeCorrupt);
                        deployedApplications.add(host.getName(), apps);
                    }
                    catch (ProxyException e) {
                    }
                }
            }

            return deployedApplications;
        }
        finally {
            context.done();
        }
    }


    /**
     * Holds three public indexes over the same DeployedApp objects, all filled only by add; check
     * and getAny read confName_hostName_App.
     */
    public static class DeployedApplications {
        /** apps per host name */
        public Map<String, List<DeployedApp>> hostName_Apps = new HashMap<>();

        /** actual apps and hosts they are on */
        public Map<String, Map<String, List<DeployedApp>>> appInstHosts = new HashMap<>();

        /** base to actual apps (mapped with host names as keys) */
        public Map<String, Map<String, DeployedApp>> confName_hostName_App = new TreeMap<>();

        /**
         * A null list from an agent is ignored, so that host is not recorded even in
         * hostName_Apps.
         */
        void add(String hostName, List<DeployedApp> apps) {
            if (apps == null) {
                return;
            }

            this.hostName_Apps.put(hostName, apps);

            // fill out structs
            for (DeployedApp da : apps) {
                // The type-and-version key is plain string concatenation, e.g. typeName "Orders"
                // with version "2.1" gives "Orders:2.1"; a null field is rendered as "null".
                String key = da.typeName + ":" + da.version;

                // app instances per type and version
                Map<String, List<DeployedApp>> map = appInstHosts.get(key);
                if (map == null) {
                    map = new HashMap<>();
                    appInstHosts.put(key, map);
                }

                // hosts for each app instance
                List<DeployedApp> list = map.get(da.configuredAppName);
                if (list == null) {
                    list = new ArrayList<>();
                    map.put(da.configuredAppName, list);
                }
                list.add(da);

                // base to apps
                Map<String, DeployedApp> hostApps = confName_hostName_App.get(da.configuredAppName);
                if (hostApps == null) {
                    hostApps = new HashMap<>();
                    confName_hostName_App.put(da.configuredAppName, hostApps);
                }
                hostApps.put(hostName,  da);
            }
        }

        /**
         * Summarizes one configured application across hosts: missing is set when no host reported
         * it, and every other field is then left at its default.
         */
        public DeployCheck check(String configuredAppName) {
            DeployCheck dc = new DeployCheck();
            Map<String, DeployedApp> conf = this.confName_hostName_App.get(configuredAppName);

            if (conf == null) {
                dc.missing = true;
            }
            else {
                // Host names are joined with ", " in the inner HashMap's key order, which is
                // unspecified; hostList holds the same names in that order.
                StringBuilder hosts = new StringBuilder();
                for (String host : conf.keySet()) {
                    if (hosts.length() > 0) {
                        hosts.append(", ");
                    }
                    hosts.append(host);
                }
                dc.hosts = hosts.toString();
                dc.hostList = new ArrayList<>(conf.keySet());
                dc.badHostsList = new ArrayList<>();

                dc.anyCorrupt = false;
                dc.versionMismatch = false;
                dc.typeNameMismatch = false;
                dc.hostType = new HashMap<>();
                dc.hostVersion = new HashMap<>();

                // An entry with a null typeName marks the whole check corrupt, adds its own
                // hostName field to badHostsList, and is kept out of hostType and hostVersion.
                for (DeployedApp da : conf.values()) {
                    if (da.typeName == null) {
                        dc.anyCorrupt = true;
                        dc.badHostsList.add(da.hostName);
                        continue;
                    }

                    dc.hostType.put(da.hostName, da.typeName);
                    dc.hostVersion.put(da.hostName, da.version);

                    // The first non-corrupt entry sets the baseline type and version. Hosts
                    // a(2.1), b(2.2), c(2.1) in that order give: a is the baseline, b sets version
                    // to "MISMATCH" and is bad, and c differs from "MISMATCH" and is bad too.
                    if (dc.typeName == null) {
                        dc.typeName = da.typeName;
                        dc.version = da.version;
                    }
                    else {
                        if (!dc.typeName.equals(da.typeName)) {
                            dc.typeNameMismatch = true;
                            dc.typeName =  "MULTIPLE TYPE NAMES";
                        }
                        if (!dc.version.equals(da.version)) {
                            dc.versionMismatch = true;
                            dc.version =  "MISMATCH";
                        }
                        // Once either flag is set it stays set, so every later non-corrupt host
                        // lands in badHostsList; the host that supplied the baseline is never
                        // added by this branch.
                        if (dc.typeNameMismatch || dc.versionMismatch) {
                            dc.badHostsList.add(da.hostName);
                        }
                    }
                }
            }

            return dc;
        }

        /**
         * Returns the first entry with a non-null typeName. If every entry lacks one, the fallback
         * starts as the first entry and is replaced by a later one while the current fallback is
         * corrupt, missing or incomplete. Returns null for an unknown name.
         */
        public DeployedApp getAny(String configuredAppName) {
            Map<String, DeployedApp> map = this.confName_hostName_App.get(configuredAppName);

            if (map != null) {
                DeployedApp backup = null;
                for (DeployedApp app : map.values()) {
                    if (app.typeName != null) {
                        return app;
                    }
                    else if (backup == null) {
                        backup = app;
                    }
                    else if (backup.corrupt || !backup.exists || backup.incomplete) {
                        backup = app;
                    }
                }
                return backup;
            }

            return null;
        }
    }


    /**
     * Serializable result of DeployedApplications.check; the typeName and version fields may hold
     * the marker strings "MULTIPLE TYPE NAMES" or "MISMATCH" in place of real values.
     */
    public static class DeployCheck implements Serializable {
        private static final long serialVersionUID = 1L;
        public boolean missing;
        public String hosts;
        public boolean anyCorrupt;
        public boolean versionMismatch;
        public boolean typeNameMismatch;
        public String version;
        public String typeName;
        public List<String> hostList;
        public List<String> badHostsList;
        public Map<String, String> hostVersion;
        public Map<String, String> hostType;
    }

    /**
     * Get the hosts that have all the necessary localized applications deployed that are needed for a node of a certain type to run
     * @param configuredAppName the localized application name, or "cu$tom" for custom node types
     * @param nodeType the node type for which we are trying to determine which hosts we can run it on
     * @param modelView the modelView
     * @return a list of the hosts that have all the applications deployed that are necessary for the specified node type to run
     */
    public List<String> getHostsCapableOfRunningNodeType(String configuredAppName, String nodeType, ModelView modelView) {
        // Keeps each host whose deployed configured names include every needed application. A
        // custom type needing A and B accepts a host with A, B and C but rejects one with only A.
        ArrayList<String> hosts = new ArrayList<>();

        // A null configuredAppName is treated as the custom marker "cu$tom".
        if (configuredAppName == null) {
            configuredAppName = "cu$tom";
        }

        List<String> neededApplications = new ArrayList<>();

        if ("cu$tom".equals(configuredAppName)) {
            // if the node is user defined, then we need all the localized applications of all the custom modules that reference the application
            AbstractNodeType<ICustomModule> customNodeType = modelView.getCustomNodeType(nodeType);
            // One needed name per module, duplicates included. A custom type with no modules needs
            // nothing, so every host listed with apps is returned.
            for (ICustomModule module : customNodeType.getModules()) {
                neededApplications.add(module.getApplication());
            }
        }
        else {
            // node is app/delivered type, so we need only the localized application for which we are starting the node
            neededApplications.add(configuredAppName);
        }

        // Corrupt collections are excluded, and hosts that did not answer or returned a null list
        // are missing from hostName_Apps, so they are never returned.
        DeployedApplications deployedApps = this.listDeployedApplications(false);

        for (Entry<String, List<DeployedApp>> hostAndApps : deployedApps.hostName_Apps.entrySet()) {

            boolean hostIsToBeAdded = true;

            for (String appName : neededApplications) {
                // The host's name list is rebuilt for each needed application; the contents are
                // the same on every pass.
                List<DeployedApp> appsOnHost = hostAndApps.getValue();
                List<String> appNamesOnHost = new ArrayList<>();

                for (DeployedApp appOnHost : appsOnHost) {
                    appNamesOnHost.add(appOnHost.configuredAppName);
                }

                if (!appNamesOnHost.contains(appName)) {
                    hostIsToBeAdded = false;
                    break;
                }
            }

            if (hostIsToBeAdded) {
                hosts.add(hostAndApps.getKey());
            }
        }

        return hosts;
    }


    /**
     * Is the grid connected
     * @return boolean
     */
    public boolean isGridConnected() {
        return this.registry.isConnected();
    }


    /**
     * Get the registry
     * @return registry
     */
    public Registry getRegistry() {
        return this.registry;
    }


    /**
     * Get all properties
     * @return all properties
     */
    public synchronized GridPropertiesRaw getAllProperties(ModelView modelView) {
        GridPropertiesRaw[] allProperties = new GridPropertiesRaw[] { null };

        if (allProperties[0] != null) {

        }

        allProperties[0] = new GridPropertiesRaw("All Properties");
        // propDefs starts as the grid-wide definitions only and is shared by the runtime overrides
        // and the custom node types.
        Map<String, IPropertyDefinition> propDefs = new HashMap<>();

        IPropertyDefinitions gridDefinitions = GridModelFactory.getGridDefinitions();
        propDefs.putAll(gridDefinitions.getAllPropertyDefinitions());
        // Properties are added in a fixed order: runtime overrides, then custom node types, then
        // each deployed application with its modules and node types.
        NodeConfig.addPropertyOverrides(allProperties[0], modelView.getPropertyOverrides(), Originator.RUNTIME_FILE_OVERRIDES, propDefs);

        for (AbstractNodeType<ICustomModule> nodeType : modelView.getCustomNodeTypes()) {
            NodeConfig.addProperties(allProperties[0], nodeType, Originator.RUNTIME_FILE_CUSTOM_NODETYPE,
                    new PropertyContext(null, null, nodeType.getName(), null, null), propDefs);
        }

        // Only configured names reported by some reachable host are walked, in sorted TreeMap
        // order; names the model view has no application model for are skipped.
        DeployedApplications listDeployedApplications = listDeployedApplications(false);
        for (String confAppName : listDeployedApplications.confName_hostName_App.keySet()) {
            // A fresh map per application stops one application's definitions from reaching
            // another's; its definitions go in after the grid ones, so they replace grid
            // definitions under the same key.
            Map<String, IPropertyDefinition> appAndGridPropDefs = new HashMap<>();
            appAndGridPropDefs.putAll(propDefs);

            IApplication applicationModel = modelView.getApplicationModel(confAppName);
            if (applicationModel == null) {
                continue;
            }

            IPropertyDefinitions applicationDefinitions = applicationModel.getPropertyDefinitions();
            appAndGridPropDefs.putAll(applicationDefinitions.getAllPropertyDefinitions());

            // The PropertyContext slots carry the node type name third, the module type name
            // fourth and the configured application name fifth; unused slots are null.
            NodeConfig.addProperties(allProperties[0], applicationModel, Originator.APPLICATION_FILE,
                    new PropertyContext(null, null, null, null, confAppName), appAndGridPropDefs);

            for (IModuleDefinition module : applicationModel.getModuleDefinitions()) {
                NodeConfig.addProperties(allProperties[0], module, Originator.APPLICATION_FILE_MODULE,
                        new PropertyContext(null, null, null, module.getTypeName(), confAppName), appAndGridPropDefs);
            }

            for (AbstractNodeType<INodeTypeModule> nt : applicationModel.getNodeTypes()) {
                NodeConfig.addProperties(allProperties[0], nt, Originator.APPLICATION_FILE_NODETYPE,
                        new PropertyContext(null, null, nt.getName(), null, confAppName), appAndGridPropDefs);
            }
        }

        return allProperties[0];
    }

    /**
     * flag that the configuration needs to be updated
     */
    public void flagUpdateConfiguration() {
        // Uses the registry's broadcast proxy rather than a per-host one; nothing happens when
        // that proxy is null, and a ProxyException is swallowed, so the caller cannot tell whether
        // any agent refreshed.
        GridAgentProxy proxy = this.registry.getBroadcastProxy(GridAgentProxy.class);
        if (proxy != null) {
            try {
                proxy.refreshConfiguration();
            }
            catch (ProxyException e) {
            }
        }
    }
}
