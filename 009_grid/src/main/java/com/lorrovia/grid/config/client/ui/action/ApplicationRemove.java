/*
 * Removes a configured application either from every host or from a given list of hosts. The
 * constructor queues sub-actions that clear the application's property overrides, and for the
 * all-hosts case also its connection dispatchers and context roots. The cached-model step drops
 * the application's bindings, along with any property overrides tied to the bindings it removed.
 * preSaveOperations checks running JVMs for the loaded application and records the outcome in
 * appIsRunning, which saveOperations reads afterwards. So the pre-save step must run first; only
 * if the application was not found loaded do the agents remove it and clean up libraries.
 */
package com.lorrovia.grid.config.client.ui.action;

import com.lorrovia.grid.agent.GridAgentModelProxy;
import com.lorrovia.grid.config.ConfigArea;
import com.lorrovia.grid.config.FileSystemConfigArea;
import com.lorrovia.grid.config.client.ModelManager;
import com.lorrovia.grid.config.client.ModelView;
import com.lorrovia.grid.config.client.RuntimeUtils;
import com.lorrovia.grid.config.iface.runtime.IBinding;
import com.lorrovia.grid.config.iface.runtime.IPropertyOverride;
import com.lorrovia.grid.config.iface.runtime.IRuntime;
import com.lorrovia.grid.config.iface.topology.IHost;
import com.lorrovia.grid.config.model.ModelUtil;
import com.lorrovia.grid.node.JVM;
import com.lorrovia.grid.node.application.ApplicationControlProxy;
import com.lorrovia.grid.proxy.ProxyClient;
import com.lorrovia.grid.proxy.ProxyDisconnectedException;
import com.lorrovia.grid.proxy.ProxyException;
import com.lorrovia.grid.registry.Registry;

import java.io.IOException;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class ApplicationRemove extends Action {
	
	private final String configuredAppName;
	private final Collection<String> hostNamesToRemove;
	/**
	 * Set only by preSaveOperations and never reset, so a single failed check stops every later
	 * saveOperations call on this instance.
	 */
	private boolean appIsRunning = false;
	/**
	 * Zero means a loaded application fails the removal at once; the two-argument constructor
	 * passes zero.
	 */
	private final int graceSeconds;

	public ApplicationRemove(final String name, final Collection<String> hostsToRemove) {
		this(name, hostsToRemove, 0);
	}
	
	public ApplicationRemove(final String name, final Collection<String> hostsToRemove, final int graceSeconds) {
		this.configuredAppName = name;
		this.hostNamesToRemove = hostsToRemove;
		this.graceSeconds = graceSeconds;
		// A null host list means all hosts, and then dispatchers are removed by application alone:
		// null name and router plus port -1 match any. With a host list, only the per-host
		// property overrides are cleared, and dispatchers and context roots stay.
		if (hostsToRemove == null) {
			addSubAction(new PropertyOverrideRemoveAllForApplication(null, configuredAppName));
			addSubAction(new ConnectionDispatchersRemove(configuredAppName, null, null, -1));
			addSubAction(new ContextRootRemoveAllForApplication(configuredAppName));
		}else{
			for(String host: hostNamesToRemove) {
				addSubAction(new PropertyOverrideRemoveAllForApplication(host, configuredAppName));
			}
		}
	}

	@Override
	public String getDescription() {
		return "Remove application " + configuredAppName + " from " + (hostNamesToRemove == null ? "all hosts" : hostNamesToRemove.toString());
	}

	@Override
	public boolean modifyCachedRuntimeModel(final IRuntime cachedRuntimeModel, final ModelView modelView, final RuntimeUtils runtimeUtils, ModelManager.LocalContext context) {

		// Bindings are edited in place in the cached model, and the method reports success
		// unconditionally.
		removeBindingsForApplicationAndHost(configuredAppName, hostNamesToRemove, cachedRuntimeModel);

		return true;
	}

	@Override
	public void preSaveOperations(RuntimeUtils utils, ModelView modelView, final ModelManager.LocalContext context) {
		// Deadline for the wait loop; for example a grace of 15 seconds gives now + 15000 ms.
		final long waitUntil = System.currentTimeMillis() + graceSeconds * 1000;
		boolean retry = false;
		do{
			retry = false;
			// Each pass queries the running JVMs again, so an application that unloads between
			// polls ends the loop with no error.
			final JVM loadedIn = isLoaded(utils);
			if(loadedIn != null){
				// With a grace period the loop polls every 500 ms until the deadline passes; 15
				// seconds allows about 30 polls. Only then is a fatal error reported, naming the
				// host of the first JVM found.
				if(graceSeconds == 0 || ((System.currentTimeMillis() > waitUntil))){
					context.fatal("Can not remove application '" + configuredAppName + "'. It is loaded on host '" + loadedIn.getHostName() + "'");
					appIsRunning = true;
				}else{
					retry = true;
					try {
						Thread.sleep(500);
					}
					catch (InterruptedException ie) {
						// eat the exception
					}
				}
			}
		}while(retry);
	}

	/**
	 * Returns the first running JVM on a targeted host whose application-control proxy reports the
	 * application loaded, or null. A missing proxy or a proxy error counts as not loaded for that
	 * JVM.
	 */
	private JVM isLoaded(final RuntimeUtils utils) {
		for(JVM jvm : utils.listRunningEntities()) {
			// A null host list targets JVMs on every host.
			if (hostNamesToRemove == null || hostNamesToRemove.contains(jvm.getHostName())) {
				final ApplicationControlProxy proxy = utils.getRegistry().getProxy(ApplicationControlProxy.class, configuredAppName, jvm);
				if (proxy != null) {
					try {
						if (proxy.isApplicationLoaded(configuredAppName)) {
							return jvm;
						}
					}
					catch (ProxyDisconnectedException pde) {
					}
					catch (ProxyException pe) {
					}
				}
			}
		}
		return null;
	}

	@Override
	public void saveOperations(final RuntimeUtils utils, final ModelView modelView, final ModelManager.LocalContext context) {
		// Skipped entirely when the pre-save check gave up on a still-loaded application, so
		// agents and exports stay untouched.
		if(!appIsRunning){
			final ConfigArea.DeployResult deployResult = removeApplicationFromHosts(utils.getRegistry(), configuredAppName, hostNamesToRemove, context, modelView);
			// The export cleanup uses only the result from the last host that
			// removeApplicationFromHosts reached through an agent. That result is null if the call
			// on that host failed, and then the cleanup does nothing.
			resolveExportsForRemove(utils.getRegistry(), context, deployResult, modelView);
			utils.flagUpdateConfiguration();
		}
	}

	@Override
	public boolean entailsApplicationModelsRefresh() {
		return true;
	}

	/**
	 * With null hostNames, every binding of the application is removed. Otherwise the listed hosts
	 * are stripped from each binding, and a binding is removed only when no host is left. For
	 * example, a binding on {h1, h2} losing h1 stays with h2, and its overrides are kept. The
	 * names of removed bindings are collected so dependent property overrides can be dropped in
	 * the second pass.
	 */
	private void removeBindingsForApplicationAndHost(final String configuredAppName, final Collection<String> hostNames, final IRuntime runtimeModel) {
		final Set<String> removed = new HashSet<String>();
		final Iterator<IBinding> iter = runtimeModel.getBindings().iterator();
		while(iter.hasNext()) {
			final IBinding binding = iter.next();
			if (binding.getApplication().equals(configuredAppName)) {
				if (hostNames == null) {
					iter.remove();
					removed.add(binding.getName());
				}
				else {
					for(String name : hostNames) {
						binding.removeHost(name);
					}
					if (binding.getHosts().isEmpty()) {
						iter.remove();
						removed.add(binding.getName());
					}
				}
			}
		}
		final Iterator<IPropertyOverride> iter1 = runtimeModel.getPropertyOverrides().iterator();
		while(iter1.hasNext()) {
			final IPropertyOverride pos = iter1.next();
			if (configuredAppName.equals(pos.getApplication())) {
				if (pos.getBinding() != null) {						// property override must be bound to a binding
					if (removed.contains(pos.getBinding())) {		// Remove the property override if 
						iter1.remove();								// the binding it depends on has been removed from the runtime model
					}
				}
			}
		}
	}

	/**
	 * Checks every topology host for each exported library version of the removed type and
	 * collects the hosts and versions where it exists. If any host has an application still using
	 * one of those versions, foundNone becomes false and nothing is removed on any host. Otherwise
	 * every collected version is removed from every collected host. A null deployInfo does
	 * nothing.
	 */
	private void resolveExportsForRemove(final Registry registry, final ModelManager.LocalContext context, final ConfigArea.DeployResult deployInfo, final ModelView modelView) {
		double progress = 90;
		progress=92;
		final Set<String> hostsToRemoveFrom = new HashSet<String>();
		final Set<String> versionsToRemove = new HashSet<String>();
		boolean foundNone = true;
		if(deployInfo != null) {
			for(IHost host : modelView.getTopologyModel().getHosts()) {
				final GridAgentModelProxy proxy = registry.getProxy(GridAgentModelProxy.class, host.getName());
				if (proxy != null) {
					try {
						for(ConfigArea.ExportedLibrary lib : deployInfo.exportedLibraries) {						
							if(proxy.exportedLibExists(deployInfo.typeName, lib.version)) {
								// The break only leaves this host's library loop, so other hosts
								// are still scanned. The false flag, however, blocks removal
								// everywhere.
								if(proxy.getAppWithExportVersion(new FileSystemConfigArea.TypeNameVersion(deployInfo.typeName, lib.version)) != null){
									foundNone = false;
									break;
								}
								hostsToRemoveFrom.add(host.getName());
								versionsToRemove.add(lib.version);
							}
						}
					}
					catch (ProxyException pe) {
						context.error("failed to remove exports on host " + host.getName(), pe);
					}
				}else{
					// An unreachable agent is reported unless the host is transient; the scan
					// continues with the next host.
					if (!ModelUtil.isTransientHost(host)) {
						context.error("the agent on host " + host.getName() + " is currently down");
					}
				}
			}
			double step = 8.0 / hostsToRemoveFrom.size();
			if(foundNone == true) {
				for(String hostName : hostsToRemoveFrom) {
					final GridAgentModelProxy proxy = registry.getProxy(GridAgentModelProxy.class, hostName);
					if (proxy != null) {
						// Timeout of 60 × 30 × 1000 = 1,800,000 ms, that is 30 minutes, for the
						// potentially slow library removal.
						ProxyClient.setTimeout(proxy, 60 * 30 * 1000);
						progress += step;
						for(String version : versionsToRemove) {
							try {
								proxy.removeExportLibs(new FileSystemConfigArea.TypeNameVersion(deployInfo.typeName, version));
							}
							catch (ProxyException pe) {
								context.error("failed to remove exports on host " + hostName, pe);
							}
						}
					}
				}
			}
		}			
	}
	
	/**
	 * A null hostNames is expanded to all topology host names. For each host known to the model
	 * view, the agent removes the application and returns a DeployResult. Imported and exported
	 * libraries are then removed where areExportedLibsNeeded reports them unused. Names missing
	 * from the model view are skipped silently.
	 */
	private ConfigArea.DeployResult removeApplicationFromHosts(final Registry registry, final String configuredAppName, Collection<String> hostNames, final ModelManager.LocalContext context, final ModelView modelView) {
		ConfigArea.DeployResult result = null;
		double progress = 1;
		if (hostNames == null) {
			hostNames = new HashSet<String>();
			for(IHost host : modelView.getTopologyModel().getHosts()){
				hostNames.add(host.getName());
			}
		}
		double step = 89.0 / hostNames.size();

		for(String hostName : hostNames) {
			progress += step;
			final IHost host = modelView.getHost(hostName);
			if (host != null) {
				final GridAgentModelProxy proxy = registry.getProxy(GridAgentModelProxy.class, host.getName());
				if (proxy != null) {
					ProxyClient.setTimeout(proxy, 60 * 30 * 1000);
					// Reset per host, so a failed call here does not reuse the previous host's
					// result for library cleanup or as the return value.
					result = null;
					try {
						result = proxy.removeApplication(configuredAppName);
					}
					catch (ProxyException pe) {
						context.error("failed to remove application " + configuredAppName + " on host " + hostName, pe);
					}
					if (result != null) {
						// first, the imported libs
						for(FileSystemConfigArea.TypeNameVersion typeName : result.importedTypeNames) {
							try {
								// Library failures go to standard error rather than the context,
								// and the loop continues with the remaining libraries.
								if (!proxy.areExportedLibsNeeded(typeName)) {
									proxy.removeExportLibs(typeName);
								}
							}
							catch (IOException ioe) {
								System.err.println("failed to remove imported library " + typeName + " from host " + host.getName() + ioe);
							}
						}
						// now the exported libs
						for(ConfigArea.ExportedLibrary lib : result.exportedLibraries) {
							try {
								if (!proxy.areExportedLibsNeeded(new FileSystemConfigArea.TypeNameVersion(result.typeName, lib.version))) {
									proxy.removeExportLibs(new FileSystemConfigArea.TypeNameVersion(result.typeName, lib.version));
								}
							}
							catch (IOException ioe) {
								System.err.println("failed to remove exported library " + lib + " from host " + host.getName() + ioe);
							}
						}
					}
				}else{
					if (!ModelUtil.isTransientHost(host)) {
						context.error("the agent on host " + host.getName() + " is currently down");
					}
				}
			}
		}
		
		return result;
	}

}
