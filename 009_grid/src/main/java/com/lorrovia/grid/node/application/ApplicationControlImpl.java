/*
 * Runs application-wide module and node operations on the JVMs that the configuration lists as
 * running this application. Each operation builds an anonymous ModuleResolver that supplies a
 * per-JVM proxy lookup and a per-module action. The resolver then runs in start order for load and
 * start, or in stop order for stop and unload, over the JVM ids from getRunningJVMs. Outcomes go
 * into a one-element boolean array that the anonymous class captures. Node shutdown stops modules
 * first unless it is immediate, then stops remote nodes through NodeControlProxy, and stops the
 * local node last.
 */
package com.lorrovia.grid.node.application;

import com.lorrovia.grid.agent.GridLauncherLog;
import com.lorrovia.grid.config.model.Configuration;
import com.lorrovia.grid.node.JVM;
import com.lorrovia.grid.node.Node;
import com.lorrovia.grid.node.NodeControlProxy;
import com.lorrovia.grid.proxy.ProxyClient;
import com.lorrovia.grid.proxy.ProxyException;
import com.lorrovia.grid.proxy.ProxyServer;
import com.lorrovia.grid.proxy.ResponseHandler;
import com.lorrovia.grid.proxy.key.KeyExpr;
import com.lorrovia.grid.util.logging.GridLogger;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Application level control of its modules.
 * 
 */
class ApplicationControlImpl implements ApplicationControlProxy {
    static final String FILE_VERSION = "$Revision: 7776 $ $HeadURL: svn://svn.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/node/application/ApplicationControlImpl.java $";
    private static final GridLogger logger = GridLogger.getLogger(ApplicationControlImpl.class);
    private final String applicationName;

    /**
     * Registration is skipped when the registry already returns an ApplicationControlProxy for
     * this application name on the local JVM, so repeated calls from the same JVM reuse the
     * existing instance.
     */
    public static void registerProxy(String applicationName ) {
        if (Node.getRegistry().getProxy(ApplicationControlProxy.class, applicationName, JVM.getLocal()) == null) {
            ApplicationControlImpl instance = new ApplicationControlImpl(applicationName);
            ProxyServer.registerProxy(ApplicationControlProxy.class, applicationName, instance);
        }
    }

    private ApplicationControlImpl(String applicationName) {
        this.applicationName = applicationName;
    }

    @Override
    public boolean loadModules(List<ModuleKey> exclusionList) {
        // The array lets the anonymous resolver report back: it starts true and is only ever set
        // to false, so a single failing module makes the whole call return false.
        final boolean[] result = { true };
        ModuleResolver<ModuleControlProxy> resolver = new ModuleResolver<ModuleControlProxy>(applicationName, exclusionList, new GridLauncherLog.GridLoggerLauncherLog(logger)) {
            @Override
            protected void doOperation(ModuleControlProxy proxy, ModuleResolver.OperationEntry se) throws ProxyException {
                // A null result from loadConfiguredModule is what counts as a failed load here.
                if (proxy.loadConfiguredModule(se.getModuleKey())==null) {
                    result[0]=false;
                }
            }

            @Override
            protected String getOperationDescription() {
                return "loadModules";
            }

            @Override
            protected ModuleControlProxy getProxy(com.lorrovia.grid.node.JVM jvm) {
                return Node.getRegistry().getProxy(ModuleControlProxy.class, jvm);
            }

        };
        // Passing null hosts keeps every running JVM of the application, and the resolver orders
        // the modules for loading before applying doOperation.
        resolver.resolveStartOrderAndDoOperation(getRunningJVMs(null));
        return result[0];
    }

    @Override
    public boolean reloadModules(List<ModuleKey> exclusionList) {
        // Unloading runs to completion before loading starts. Both calls pass the exclusion list,
        // so excluded modules are neither unloaded nor reloaded.
        unloadModules(exclusionList);
        return loadModules(exclusionList);
    }

    @Override
    public boolean startModules(List<ModuleKey> exclusionList) {
        final boolean[] result = { true };
        ModuleResolver<ModuleControlProxy> resolver = new ModuleResolver<ModuleControlProxy>(applicationName, exclusionList, new GridLauncherLog.GridLoggerLauncherLog(logger)) {
            @Override
            protected void doOperation(ModuleControlProxy proxy, ModuleResolver.OperationEntry se) throws ProxyException {
                    // Only an explicit false from startModule marks failure; a ProxyException is
                    // thrown to the resolver instead of changing result.
                    if (!proxy.startModule(se.getModuleKey())) {
                        result[0]=false;
                    }
            }

            @Override
            protected String getOperationDescription() {
                return "startModules";
            }

            @Override
            protected ModuleControlProxy getProxy(com.lorrovia.grid.node.JVM jvm) {
                return Node.getRegistry().getProxy(ModuleControlProxy.class, jvm);
            }
        };
        // Uses the same start ordering as loadModules, so modules start in the order they were
        // loaded.
        resolver.resolveStartOrderAndDoOperation(getRunningJVMs(null));
        return result[0];
    }


    @Override
    public boolean stop(String reason, List<String> hosts, boolean immediate) throws ProxyException {
        // A null exclusion list means no module shields any node from being stopped.
        return stop(reason, null, hosts, immediate);
    }


    @Override
    public boolean stop(final String reason, final List<ModuleKey> exclusionList, List<String> hosts, final boolean immediate) {
        final boolean[] result = { true };

        // A graceful stop first stops the modules on the selected hosts and ignores that result;
        // an immediate stop goes straight to node shutdown.
        if (!immediate) {
            stopModules(exclusionList, hosts);
        }

        ModuleResolver<NodeControlProxy> resolver = new ModuleResolver<NodeControlProxy>(applicationName, exclusionList, new GridLauncherLog.GridLoggerLauncherLog(logger)) {

            @Override
            protected String getOperationDescription() {
                return "stop";
            }

            @Override
            protected void doOperation(NodeControlProxy proxy, OperationEntry se) throws ProxyException {
                // Immediate passes 0 and graceful passes -1 as the second argument to the node's
                // stop.
                proxy.stop( reason, immediate ? 0 : -1);
            }

            @Override
            protected NodeControlProxy getProxy(JVM jvm) {
                // Returning null leaves a JVM out. The local JVM is left out here so it can be
                // stopped last, below, after the remote nodes. A JVM that hosts any excluded
                // module is also left out.
                if (!JVM.getLocal().getJVMId().equals(jvm.getJVMId())
                 && !hasNodeExcludedModule(jvm, exclusionList)) {
                    return Node.getRegistry().getProxy(NodeControlProxy.class, jvm);
                }
                return null;
            }

        };

        List<String> list = getRunningJVMs(hosts);
        resolver.resolveStopOrderAndDoOperation(list);

        // The local node is stopped only if it is among the selected JVMs and holds no excluded
        // module. For example, with hosts ["a"] and a local JVM on host "b", the local node keeps
        // running.
        if (list.contains(JVM.getLocal().getJVMId()) && !hasNodeExcludedModule(JVM.getLocal(), exclusionList)) {
            if (immediate) {
                Node.stopImmediately(reason);
            } else {
                Node.stop(reason);
            }
        }
        return result[0];
    }

    /**
     * Lists every module of this application on the given JVM and returns true at the first one
     * whose key is in the exclusion list. A null or empty list returns false without a remote
     * call. A ProxyException also returns false, so an unreachable node counts as having no
     * excluded module.
     */
    private boolean hasNodeExcludedModule(JVM jvm, List<ModuleKey> exclusionList) {
        if( exclusionList!=null && !exclusionList.isEmpty() ) {
            ModuleControlProxy proxy = Node.getRegistry().getProxy(ModuleControlProxy.class, jvm);
            try {
                for (ModuleInfo mod : proxy.listAllModules(new ModuleKey(applicationName, ""), null)) {
                    if( exclusionList.contains(mod.getModuleKey()) ) {
                        return true;
                    }
                }
            } catch (ProxyException ignore) {
                return false;
            }
        }
        return false;
    }

    @Override
    public boolean stop(String reason, boolean immediate) throws ProxyException {
        // Null hosts means every running JVM of the application is targeted.
        return stop( reason, null, immediate );
    }

    @Override
    public boolean stopModules(List<ModuleKey> exclusionList) {
        return stopModules(exclusionList, null);
    }

    /**
     * Shared by stopModules and stop. The hosts list limits which JVMs are touched, and null means
     * all of them.
     */
    private boolean stopModules(List<ModuleKey> exclusionList, List<String> hosts) {
        final boolean[] result = { true };
        ModuleResolver<ModuleControlProxy> resolver = new ModuleResolver<ModuleControlProxy>(applicationName, exclusionList, new GridLauncherLog.GridLoggerLauncherLog(logger)) {
            @Override
            protected void doOperation(ModuleControlProxy proxy, ModuleResolver.OperationEntry se) throws ProxyException {
                if (!proxy.stopModule(se.getModuleKey())) {
                    result[0]=false;
                }
            }

            @Override
            protected String getOperationDescription() {
                return "stopModules";
            }

            @Override
            protected ModuleControlProxy getProxy(com.lorrovia.grid.node.JVM jvm) {
                return Node.getRegistry().getProxy(ModuleControlProxy.class, jvm);
            }
        };
        // Stop order runs the module sequence in the opposite direction from startModules.
        resolver.resolveStopOrderAndDoOperation(getRunningJVMs(hosts));
     	return result[0];
    }

    @Override
    public void unloadModules(List<ModuleKey> exclusionList) {
        ModuleResolver<ModuleControlProxy> resolver = new ModuleResolver<ModuleControlProxy>(applicationName, exclusionList, new GridLauncherLog.GridLoggerLauncherLog(logger)) {
            @Override
            protected void doOperation(ModuleControlProxy proxy, ModuleResolver.OperationEntry se) throws ProxyException {
                // The outcome of unloadModule is not recorded, which is why this operation returns
                // nothing.
                proxy.unloadModule(se.getModuleKey());
            }

            @Override
            protected String getOperationDescription() {
                return "unloadModules";
            }

            @Override
            protected ModuleControlProxy getProxy(com.lorrovia.grid.node.JVM jvm) {
                return Node.getRegistry().getProxy(ModuleControlProxy.class, jvm);
            }
        };
        resolver.resolveStopOrderAndDoOperation(getRunningJVMs(null));
    }

    @Override
    public ApplicationEntryPointEx.GlobalState getGlobalState() throws ProxyException {
        // Broadcasts to the KeyedModuleInfoProxy instances keyed by this application's name. It
        // returns the GlobalState captured by the response handler, or null when no proxy is found
        // or no node answers with a non-null state.
        KeyExpr expr = KeyExpr.equals("appName", applicationName);

        KeyedModuleInfoProxy proxy = Node.getRegistry().getBroadcastProxy(KeyedModuleInfoProxy.class, expr, true);

        final ApplicationEntryPointEx.GlobalState[] gs = { null };
        if (proxy != null) {
            // Null answers and errors make the handler return true. The first non-null answer is
            // stored and makes it return false, so nodes whose module is not started do not
            // override a real state.
            ProxyClient.setResponseHandler(proxy, new ResponseHandler() {
                @Override
                public boolean handleResponse(InetSocketAddress sourceAddress, Object result) {
                    if (result != null) {
                        gs[0] = (ApplicationEntryPointEx.GlobalState) result;
                        return false;
                    }
                    return true;
                }

                @Override
                public boolean handleError(InetSocketAddress sourceAddress, ProxyException pe) {
                    return true;
                }
            });
            try {
                proxy.getGlobalState();
            } catch (ProxyException pe) {
                // ignored; responses are collected by the response handler
            }
        }
        return gs[0];
    }

    /**
     * Flattens the configuration's running-node map into JVM ids. Null hosts keeps all of them,
     * and an empty list keeps none. For example, JVMs on hosts "a" and "b" with hosts ["a"] yield
     * only the id of the JVM on "a". A JVM that appears in several map values is added once per
     * appearance.
     */
    private List<String> getRunningJVMs(List<String> hosts) {
        List<String> result = new ArrayList<String>();
        Map<String, Set<JVM>> runningNodesForApplication = Configuration.getConfig().getRunningNodesForApplication(applicationName);
        for (Set<JVM> jvms : runningNodesForApplication.values()) {
            for (JVM jvm : jvms) {
                if( hosts!=null && !hosts.contains(jvm.getHostName()) ) {
                    continue; // not concerned with this jvm
                }
                result.add(jvm.getJVMId());
            }
        }
        return result;
    }

    @Override
    public boolean isApplicationLoaded(String configuredAppName) throws ProxyException {
        // Checks the modules loaded in this JVM against the given name, not the applicationName
        // field, so it can answer for any application.
        for (ModuleInfoImpl mi : ModuleLoader.listModules()) {
            if (mi!=null && mi.getModuleKey().getApplicationName().equals(configuredAppName)) {
                return true; // this node has this app
            }
        }
        return false;
    }

    @Override
    public void setApplicationOffline(boolean offline) throws ProxyException {
        // Marks the whole application offline or online in the registry; the second argument is
        // passed as null.
        Node.getRegistry().setApplicationOffline(applicationName, null, offline);
    }
}
