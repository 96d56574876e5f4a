/*
 * Deploys an application archive, a zip holding GRID-INF/application.xml, to agent hosts in the
 * save phase and then spreads exported libraries between hosts. saveOperations picks the host
 * list, deployToHosts streams the archive to each host's agent and maps host name to DeployResult,
 * and only when that map is non-empty do resolveExportsForDeploy and resolveImportsForDeploy run,
 * followed by a configuration update flag. Problems are reported through the LocalContext; some
 * abort the deploy, others only skip a host or library. The action reports itself as auto-commit
 * and as needing an application model refresh.
 */
package com.lorrovia.grid.config.client.ui.action;

import com.lorrovia.grid.agent.GridAgentModelProxy;
import com.lorrovia.grid.config.ConfigArea.DeployResult;
import com.lorrovia.grid.config.ConfigArea.ExportedLibrary;
import com.lorrovia.grid.config.FileSystemConfigArea.TypeNameVersion;
import com.lorrovia.grid.config.client.ModelManager.LocalContext;
import com.lorrovia.grid.config.client.ModelView;
import com.lorrovia.grid.config.client.RuntimeUtils;
import com.lorrovia.grid.config.iface.application.IApplication;
import com.lorrovia.grid.config.iface.topology.IHost;
import com.lorrovia.grid.config.model.GridModelFactory;
import com.lorrovia.grid.config.model.ModelUtil;
import com.lorrovia.grid.config.model.util.VoidCallback;
import com.lorrovia.grid.proxy.ProxyClient;
import com.lorrovia.grid.registry.Registry;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ApplicationAdd extends Action
{
    /**
     * getInputStream is called once for the type check on an upgrade and once more per target
     * host, and each stream is read through, so every call needs to return the archive from its
     * start.
     */
    public interface StreamProvider
    {
        /** Human readable description of the input stream, e.g. a file name */
        String getSourceName();
        
        InputStream getInputStream();
        
        void done();
    }
    
    private final String configuredAppName;
    private final StreamProvider garStreamProvider;
    /**
     * Not final: a null list is replaced by all topology host names during the first save.
     */
    private Collection<String> hostNames;
    
    public ApplicationAdd(String name, StreamProvider streamProvider, Collection<String> hosts) {
        this.configuredAppName = name;
        this.garStreamProvider = streamProvider;
        this.hostNames = hosts;
    }

    public boolean isAutoCommit() {
        return true;
    }
    
    public boolean entailsApplicationModelsRefresh() {
        return true;
    }
    
    public String getDescription() {
        return "DeployGAR "+ this.garStreamProvider.getSourceName() +" as " + this.configuredAppName + " to " + (this.hostNames == null || this.hostNames.size() == 0 ? "All Hosts" : this.hostNames.toString());
    }

    public void saveOperations(RuntimeUtils utils, ModelView modelView, LocalContext context) {
        // deploy from a "GAR" on the agent
        if (hostNames == null) {
            hostNames = new java.util.HashSet<String>(modelView.getHostNames());
        }
        Set<String> deployedTo = new HashSet<String>();

        Map<String, DeployResult> deployResult = deployToHosts(utils.getRegistry(), 
                                                               modelView, 
                                                               configuredAppName, 
                                                               garStreamProvider, 
                                                               hostNames, 
                                                               deployedTo,
                                                               context);
        // Null means the deploy was aborted and an empty map means no host returned a result; in
        // either case neither resolve step runs and the configuration is not flagged. Both resolve
        // methods read the map's first entry, which this check guarantees exists.
        if (deployResult != null && deployResult.size() > 0) {
            resolveExportsForDeploy(utils.getRegistry(), modelView, configuredAppName, context, deployResult);

            resolveImportsForDeploy(utils.getRegistry(), modelView, context, deployResult);

            utils.flagUpdateConfiguration();
        }
    }

    /**
     * Returns host name to DeployResult for each host that accepted the archive, or null to abort.
     * A type mismatch aborts before any host is contacted; an unknown host or a down agent on a
     * non-transient host aborts mid-loop, after hosts earlier in the iteration may already have
     * been deployed.
     */
    private Map<String, DeployResult> deployToHosts(Registry registry, 
                                                    ModelView modelView, 
                                                    String configuredAppName, 
                                                    ApplicationAdd.StreamProvider garStreamProvider, 
                                                    Collection<String> hostNames, 
                                                    Set<String> deployedTo, 
                                                    LocalContext context) 
    {
        IApplication oldApplicationModel = modelView.getApplicationModel(configuredAppName);
        // Redeploying under an existing configured name must keep the application type: an
        // existing app of type A given an archive of type B logs an error and returns null. A
        // missing or unreadable descriptor yields a null new type, which also counts as a
        // mismatch.
        if (oldApplicationModel != null) {
            // Extra validation on deploying an existing configuredAppName, if application type is not the same
            // then return with an error.
            
            String oldTypeName = oldApplicationModel.getTypeName(); 
            String newTypeName = getApplicationTypeName(garStreamProvider.getInputStream());
            if (!oldTypeName.equals(newTypeName)) {
                context.error("Can not perform upgrade of configuredAppName since the application type is not the same. Old application type: " + 
                              oldTypeName + " New application type: " + newTypeName + ".");
                return null;                
            }
        }

        Map<String, DeployResult> result = new HashMap<String, DeployResult>();
        for (String hostName : hostNames) {
            IHost host = modelView.getHost(hostName);
            if (host != null) {
                final GridAgentModelProxy proxy = registry.getProxy(GridAgentModelProxy.class, hostName);
                // No proxy means the agent is unreachable; transient hosts are then skipped
                // silently, others abort the whole deploy.
                if (proxy != null) {
                    // increase sock timeout because the deploy can take a long time
                    ProxyClient.setTimeout(proxy, 7200000); // 2 hrs
                    
                    InputStream inputStream = garStreamProvider.getInputStream();
                    if (inputStream != null) {
                        try {
                            DeployResult dr = proxy.deployApplicationGAR(configuredAppName, inputStream);
                            // A null result leaves the host out of the map without an error; an
                            // IOException is logged and the loop goes on to the next host.
                            if (dr != null) {
                                deployedTo.add(host.getName());
                                result.put(hostName, dr);
                            }
                        } catch (IOException ioe) {
                            context.error("deploy to host " + hostName + " failed", ioe);
                        }
                    }
                } else if (!ModelUtil.isTransientHost(host)) {
                    context.error("agent on host " + hostName + " is currently down");
                    return null;
                }
            } else {
                context.error("failed deploy to host " + hostName + ", it is missing in the topology " + modelView.getHostNames());
                return null;
            }
        }
        return result;
    }

    /**
     * Walks the zip entries until it finds GRID-INF/application.xml, parses that entry straight
     * from the zip stream and returns the model's type name. The path is split with File:
     * GRID-INF/application.xml has parent GRID-INF and name application.xml and matches, while
     * x/GRID-INF/application.xml has parent x/GRID-INF and does not. Returns null for a null
     * stream, a missing entry or an IOException.
     */
    private static String getApplicationTypeName(InputStream garFile) {
        
        String newTypeName = null;
        
        if (garFile != null) {
            
            ZipInputStream zin = new ZipInputStream(garFile);
    
            try {
                ZipEntry ze = null;
                while ((ze = zin.getNextEntry()) != null) {
                    File file = new File(ze.getName());
                    if ("GRID-INF".equals(file.getParent()) && "application.xml".equals(file.getName())) {
                        IApplication newApplicationModel = GridModelFactory.getInstance().createApplication(zin, new VoidCallback(), true);
                        newTypeName = newApplicationModel.getTypeName();
                        break;
                    }
                }            
            } catch (IOException e) {
                
            } finally {   
                if (zin != null)
                    try {
                        zin.closeEntry();
                    } catch (IOException e) {}
            }
            
        }
        
        return newTypeName;
    }

    /**
     * Uses the first map entry as representative: its exported libraries and type name decide what
     * is needed, and its host serves as the source. For every topology host with a reachable agent
     * and each exported library that agent reports as needed, a host that received the deploy
     * extracts the libraries from its own copy, and any other host gets them distributed from the
     * source host.
     */
    private void resolveExportsForDeploy(Registry registry, ModelView modelView, String configuredAppName, LocalContext context, Map<String, DeployResult> deployResult) {
        Set<String> deployedTo = deployResult.keySet();
        // values() and keySet() come from the same unchanged HashMap, so they iterate in the same
        // order and deployInfo belongs to sourceHost; which host comes first is not defined.
        DeployResult deployInfo = new ArrayList<DeployResult>(deployResult.values()).get(0);
        String sourceHost = new ArrayList<String>(deployResult.keySet()).get(0);
        if (deployInfo != null && deployInfo.exportedLibraries.size() > 0) {
            for (IHost host : modelView.getTopologyModel().getHosts()) {
                GridAgentModelProxy proxy = registry.getProxy(GridAgentModelProxy.class, host.getName());
                if (proxy != null) {
                    // increase sock timeout because the deploy can take a long time
                    ProxyClient.setTimeout(proxy, 1800000); // 30 min
                    for (ExportedLibrary lib : deployInfo.exportedLibraries) {
                        try {
                            if (proxy.areExportedLibsNeeded(new TypeNameVersion(deployInfo.typeName, lib.version))) {
                                if (deployedTo.contains(host.getName())) {
                                    proxy.extractExportedLibraries(configuredAppName);
                                } else {
                                    GridAgentModelProxy exportProxy = registry.getProxy(GridAgentModelProxy.class, sourceHost);
                                    if (exportProxy != null) {
                                        ProxyClient.setTimeout(exportProxy, 1800000); // 30 min
                                        exportProxy.distributeExportLibs(configuredAppName, host.getName());
                                    }
                                }
                            }
                        } catch (IOException ioe) {
                            context.error("failed to extract exported library " + lib + " to " + host.getName(), ioe);
                        }
                    }
                } else if (!ModelUtil.isTransientHost(host)) {
                    context.error("the agent on host " + host.getName() + " is currently down");
                }
            }
        }
    }

    /**
     * For each imported type and version in the representative result, and each host that received
     * the deploy: if that host already runs an application exporting it, the libraries are
     * extracted there; otherwise the first other topology host whose agent exports it distributes
     * them to this host. If no host exports it, nothing is logged.
     */
    private void resolveImportsForDeploy(Registry registry, ModelView modelView, LocalContext context, Map<String, DeployResult> deployResult) {
        Set<String> deployedTo = deployResult.keySet();
        DeployResult deployInfo = new ArrayList<DeployResult>(deployResult.values()).get(0);
        if (deployInfo != null) {
            for (TypeNameVersion tnv : deployInfo.importedTypeNames) {
                for (String hostName : deployedTo) {
                    GridAgentModelProxy proxy = registry.getProxy(GridAgentModelProxy.class, hostName);
                    if (proxy != null) {
                        // increase sock timeout because the deploy can take a long time
                        ProxyClient.setTimeout(proxy, 1800000); // 30 min
                        try {
                            String confedAppNameOnThatHost = proxy.getAppWithExportVersion(tnv);
                            if (confedAppNameOnThatHost != null) {
                                proxy.extractExportedLibraries(confedAppNameOnThatHost);
                            } else {
                                // The target host itself and hosts with no reachable agent are
                                // passed over; the timeout is set only on the exporter that is
                                // chosen.
                                for (IHost host : modelView.getTopologyModel().getHosts()) {
                                    if (host.getName().equals(hostName))
                                        continue;
                                    GridAgentModelProxy exportProxy = registry.getProxy(GridAgentModelProxy.class, host.getName());
                                    if (exportProxy == null)
                                        continue;
                                    confedAppNameOnThatHost = exportProxy.getAppWithExportVersion(tnv);
                                    if (confedAppNameOnThatHost != null) {
                                        ProxyClient.setTimeout(exportProxy, 1800000); // 30 min
                                        exportProxy.distributeExportLibs(confedAppNameOnThatHost, hostName);
                                        break;
                                    }
                                }
                            }
                        } catch (IOException ioe) {
                            context.error("failed to resolve imports", ioe);
                        }
                    }
                }
            }
        }
    }
}
