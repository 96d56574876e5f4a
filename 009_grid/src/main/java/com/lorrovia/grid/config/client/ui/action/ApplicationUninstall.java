/*
 * Uninstalls an application by chaining four sub-actions that run in order. First it goes offline,
 * then its nodes stop, then it is removed with a 15-second grace period, and last a second offline
 * step runs with false. A null host collection means all hosts in each step.
 */
package com.lorrovia.grid.config.client.ui.action;

import java.util.Collection;

public class ApplicationUninstall extends Action {
	public static final String FILE_VERSION = "$Revision: 7585 $ $HeadURL: svn://vcs-server.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/config/client/ui/action/ApplicationUninstall.java $";
	
	private final String name;
	private final Collection<String> hosts;

	public ApplicationUninstall(final String name, final Collection<String> hosts) {
		this.name = name;
		this.hosts = hosts;
		addSubAction(new ApplicationOffline(name, hosts));
		addSubAction(NodesStop.stopNodesForApplicationOnHosts("Application uninstall", name, hosts, false));
		// Nodes are stopped in the previous step, and the 15-second grace lets the removal's
		// loaded-check wait for the application to unload instead of failing at once.
		addSubAction(new ApplicationRemove(name, hosts, 15));
		addSubAction(new ApplicationOffline(name, hosts, false));
	}

	@Override
	public String getDescription() {
		return "Uninstall application " + name + " from " + (hosts != null ? hosts.toString() : "all hosts");
	}

}
