/*
 * Deletes a list of files or directories belonging to an application, on the given hosts or on
 * every host in the model view when the list is null. The action has no cached-model step; all
 * work happens at save time through each host's agent. A 30-minute timeout is set per call. Each
 * host's failure, whether a proxy error, no agent, or a host missing from the topology, is
 * reported to the context, and the loop moves on to the next host.
 */
package com.lorrovia.grid.config.client.ui.action;

import com.lorrovia.grid.agent.GridAgentModelProxy;
import com.lorrovia.grid.config.client.ModelManager;
import com.lorrovia.grid.config.client.ModelView;
import com.lorrovia.grid.config.client.RuntimeUtils;
import com.lorrovia.grid.config.iface.topology.IHost;
import com.lorrovia.grid.proxy.ProxyClient;
import com.lorrovia.grid.proxy.ProxyException;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ApplicationRemoveFileSet extends Action {
	
	private final Collection<String> hostNames;
	private final List<String> fileOrDirNames;
	private final String configuredAppName;

	public ApplicationRemoveFileSet(final String configuredAppName, final List<String> fileOrDirNames, final Collection<String> hostNames) {
		this.configuredAppName = configuredAppName;
		this.fileOrDirNames = fileOrDirNames;
		this.hostNames = hostNames;
	}

	@Override
	public String getDescription() {
		// Because of how the conditional groups, the file list appears in the text only when
		// specific hosts are given.
		return "Remove Application File Set for " + configuredAppName + " on " + (hostNames == null ? "all hosts" : hostNames.toString() + ": " + fileOrDirNames);
	}

	@Override
	protected void saveOperations(final RuntimeUtils utils, final ModelView modelView, final ModelManager.LocalContext context) {
		final Map<String, GridAgentModelProxy.FileDeleteResult> result = new HashMap<String, GridAgentModelProxy.FileDeleteResult>();
		// Host names are taken from the model view at save time, so a null list covers the hosts
		// known at that moment.
		final Collection<String> hosts = hostNames != null ? hostNames : modelView.getHostNames();
		for(String hostName : hosts) {
			final IHost host = modelView.getHost(hostName);
			if (host != null) {
				final GridAgentModelProxy proxy = utils.getRegistry().getProxy(GridAgentModelProxy.class, host.getName());
				if (proxy != null) {
					try {
						ProxyClient.setTimeout(proxy, 60 * 30 * 1000);
						result.put(hostName, proxy.deleteFiles(configuredAppName, fileOrDirNames, false));
					}
					catch (ProxyException pe) {
						context.error("failed to delete files on host " + hostName, pe);
					}
				}
				else {
					context.error("no connection to agent on host " + hostName);
				}
			}
			else {
				// Reached when a caller-supplied host name is not in the topology; the message
				// lists the known host names.
				context.error("can not deploy to host " + hostName + ", it is missing in the topology " + modelView.getHostNames());
			}
		}
	}

}
