/*
 * Publishes descriptive and deployment data about one application through an ApplicationInfoProxy
 * registered under the application name and a version key. registerProxy registers the local
 * instance and also looks for a proxy with the same application key but a different version,
 * logging an error when one answers. The instance methods read shared Configuration data: the
 * application model supplies name, type, version and description; the config area supplies the
 * deployed XML and deployment flags; the runtime config supplies running nodes and bindings.
 * Except for the model lookups, methods take an application name argument instead of using the
 * stored one.
 */
package com.lorrovia.grid.node.application;

import com.lorrovia.grid.config.ConfigArea;
import com.lorrovia.grid.config.iface.application.IApplication;
import com.lorrovia.grid.config.iface.runtime.IBinding;
import com.lorrovia.grid.config.model.Config;
import com.lorrovia.grid.config.model.Configuration;
import com.lorrovia.grid.node.JVM;
import com.lorrovia.grid.node.Node;
import com.lorrovia.grid.proxy.ProxyClient;
import com.lorrovia.grid.proxy.ProxyException;
import com.lorrovia.grid.proxy.ProxyServer;
import com.lorrovia.grid.proxy.key.KeyExpr;
import com.lorrovia.grid.proxy.key.KeySet;
import com.lorrovia.grid.util.logging.GridLogger;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Some generic application level control. The target of the proxy is
 * node which sole purpose is to handle only one application.
 * 
 */
class ApplicationInfoImpl implements ApplicationInfoProxy {
    static final String FILE_VERSION = "$Revision: 7685 $ $HeadURL: svn://svn.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/node/application/ApplicationInfoImpl.java $";

    private final String applicationName;
    private static final String VERSION_KEY = "version";
    private static final GridLogger logger = GridLogger.getLogger(ApplicationInfoImpl.class);
    
    /**
     * Returns false only when a proxy of a different version is found and answers. It returns true
     * when none is found, or when querying the found one throws a ProxyException. For example,
     * registering version 2 while another node serves version 1 logs both versions with that
     * node's address and returns false.
     */
    static boolean registerProxy(String applicationName, String version) {
        if (Node.getRegistry().getProxy(ApplicationInfoProxy.class, applicationName, JVM.getLocal()) == null) {
            ApplicationInfoImpl instance = new ApplicationInfoImpl(applicationName);
            KeySet keySet = new KeySet();
            keySet.addDefault(applicationName);
            // The version key is what lets the lookup below tell this registration apart from
            // those of other versions.
            keySet.add(VERSION_KEY, version);
            ProxyServer.registerProxy(ApplicationInfoProxy.class, keySet, instance);
        }

        // The notEquals clause keeps this node's own registration, which has the same version,
        // from matching.
        KeyExpr expr = KeyExpr.equals("key", applicationName).and(KeyExpr.notEquals(VERSION_KEY, version));
        ApplicationInfoProxy proxy = Node.getRegistry().getProxy(ApplicationInfoProxy.class, expr);
        if (proxy != null) {
            try {
                ApplicationInfo info = proxy.getApplicationInfo();
                InetSocketAddress address = ProxyClient.getAddress(proxy);
                
                logger.error("another version of this application was found, this version: " + version + " other version: " + info.applicationVersion + " address: " + address);
            } catch (ProxyException e) {
                logger.error("failed to get application info", e);
                return true;
            }
            
            return false;
        }
        
        
        return true;
    }

    private ApplicationInfoImpl(String applicationName) {
        this.applicationName = applicationName;
    }

    /**
     * Returns null and logs a warning when the configuration has no entry for applicationName.
     */
    @Override
    public ApplicationInfo getApplicationInfo() {
        ApplicationInfo result = null;
        IApplication appModel = getApplicationModel();
        if (appModel != null) {
            result = new ApplicationInfo();
            result.applicationName = applicationName;
            result.applicationType = appModel.getTypeName();
            result.applicationVersion = appModel.getVersion();
            result.applicationDescription = appModel.getDescription();
        } else {
            logger.warn("could not find application model for application '" + applicationName + "'");
        }
        return result;
    }

    @Override
    public IApplication getApplicationModel() {
        Config.ConfigAppInfo appInfo = Configuration.getApplications().get(applicationName);
        return appInfo == null ? null : appInfo.model;
    }

    /**
     * Scans the deployed applications for an exact name match and returns the stream of the first
     * match. It returns null when nothing matches or when opening the stream throws IOException.
     * The caller receives the open stream.
     */
    @Override
    public InputStream getApplicationXML(String configuredAppName) throws ProxyException {
        ConfigArea configArea = Configuration.getConfigArea();

        for (ConfigArea.DeployedAppInfo dai : configArea.getApplications()) {
            if (dai.name.equals(configuredAppName)) {
                try {
                    return configArea.getApplicationInputStream(dai);
                } catch (IOException ioe) {
                    return null;
                }
            }
        }
        return null;
    }

    /**
     * Copies the deployment flags and the absolute root path of the first deployed application
     * with this name, or returns null when there is none.
     */
    @Override
    public ApplicationDeploymentInfo getApplicationDeploymentInfo(String configuredAppName) throws ProxyException {
        ConfigArea configArea = Configuration.getConfigArea();

        for (ConfigArea.DeployedAppInfo dai : configArea.getApplications()) {
            if (dai.name.equals(configuredAppName)) {
                return new ApplicationDeploymentInfo(dai.name, dai.linked, dai.incomplete, dai.corrupt, dai.exists, dai.rootPath.getAbsolutePath());
            }
        }
        return null;
    }

    /**
     * Merges every set of running JVMs from the configuration map into one set.
     */
    @Override
    public Set<JVM> getRunningNodes(String configuredAppName) {
        Map<String, Set<JVM>> runningNodesForApplication = Configuration.getConfig().getRunningNodesForApplication(configuredAppName);
        Set<JVM> result = new HashSet<JVM>();
        for (Set<JVM>set : runningNodesForApplication.values()) {
            result.addAll(set);
        }
        return result;
    }

    @Override
    public Set<String> getConfiguredBindings(String configuredAppName) {
        // The returned key set is a view backed by the configuration's bindings map.
        Map<String, IBinding> bindingsForApplication = Configuration.getConfig().getBindingsForApplication(configuredAppName);
        return bindingsForApplication.keySet();
    }
}
