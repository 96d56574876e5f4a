/*
 * Adds a connection dispatcher for an application to a named router in the cached runtime model.
 * It first checks that the port is not already in use at the router's address. The address is the
 * router's external address, or failing that the address of the topology host the router runs on.
 * Any exception is caught, reported to the context, and turned into a false result.
 */
package com.lorrovia.grid.config.client.ui.action;

import com.lorrovia.grid.config.client.ModelManager;
import com.lorrovia.grid.config.client.ModelView;
import com.lorrovia.grid.config.client.RuntimeUtils;
import com.lorrovia.grid.config.iface.runtime.IConnectionDispatcher;
import com.lorrovia.grid.config.iface.runtime.IRouter;
import com.lorrovia.grid.config.iface.runtime.IRuntime;
import com.lorrovia.grid.config.model.GridModelFactory;
import com.lorrovia.grid.config.model.ModelUtil;

import java.util.List;

public class ConnectionDispatcherAdd extends Action{
	
	private final String appName;
	private final String cdName;
	private final int port;
	private final String routerName;
	private final String description;

	public ConnectionDispatcherAdd(final String appName, final String cdName, final int port, final String routerName, final String description) {
		this.appName = appName;
		this.cdName = cdName;
		this.port = port;
		this.routerName = routerName;
		this.description = description;
	}

	@Override
	public String getDescription() {
		return "Add connection dispatcher " + cdName + " for app " + appName + " on router " + routerName + ", port " + port + " description " + description;
	}

	@Override
	public boolean modifyCachedRuntimeModel(final IRuntime cachedRuntimeModel, final ModelView modelView, final RuntimeUtils runtimeUtils, final ModelManager.LocalContext context) {
		try {
			final IRouter router = ModelUtil.getRouter(cachedRuntimeModel, routerName);
			if (router == null) {
				// An unknown router name returns false without reporting an error.
				return false;
			}
			String address = router.getExternalAddress();
			if(address == null) {
				address = ModelUtil.getHost(modelView.getTopologyModel(), router.getHost()).getAddress();
			}
			// Conflicts are checked against every port the model view defines at this address; any
			// match rejects the add.
			final List<ModelView.PortInformation> conflictingPorts = ModelView.PortInformation.findConflictingPorts(
				modelView.getDefinedPorts(),
				address, 
				port);
			if(conflictingPorts.size() > 0){
				context.error("The specified port is in conflict with an existing port definition.");
				return false;
			}
		
			final IConnectionDispatcher cd = GridModelFactory.getInstance().createConnectionDispatcher();
			cd.setApplication(appName);
			cd.setTypeName(cdName);
			cd.setPort(port);
			cd.setDescription(description);
			router.addConnectionDispatcher(cd);
			return true;
		}
		catch (Throwable t) {
			context.error("Could not add Connection dispatcher.", t);
		}
		return false;
	}

}
