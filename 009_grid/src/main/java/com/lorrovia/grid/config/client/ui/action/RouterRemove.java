/*
 * Removes a named router from the cached runtime model together with its property overrides, and
 * can stop the running router node before the configuration is saved.
 */
package com.lorrovia.grid.config.client.ui.action;

import com.lorrovia.grid.config.client.ModelManager;
import com.lorrovia.grid.config.client.ModelView;
import com.lorrovia.grid.config.client.RuntimeUtils;
import com.lorrovia.grid.config.iface.runtime.IRouter;
import com.lorrovia.grid.config.iface.runtime.IRuntime;
import com.lorrovia.grid.config.model.ModelUtil;
import com.lorrovia.grid.config.model.NodeConfig;
import com.lorrovia.grid.node.properties.PropertyContext;

public class RouterRemove extends Action
{
	private final String name;
	/**
	 * When true, preSaveOperations asks RuntimeUtils to stop the node that has this router's name;
	 * when false, running routers are left alone.
	 */
	private final boolean shutdownExisting;

	public RouterRemove(String router, boolean shutdownExisting)
	{
		this.name = router;
		this.shutdownExisting = shutdownExisting;
	}

	@Override
	public boolean modifyCachedRuntimeModel(IRuntime cachedRuntimeModel, ModelView modelView, RuntimeUtils runtimeUtils, ModelManager.LocalContext context)
	{
		IRouter router = ModelUtil.getRouter(cachedRuntimeModel, name);
		if (router != null)
		{
			cachedRuntimeModel.removeRouter(router);

			// remove matching property overrides
			PropertyContext routerContext = new PropertyContext(name, null, NodeConfig.EntityType.router.name(), null, null);
			ModelUtil.removePropertyOverride(cachedRuntimeModel, routerContext);

			return true;
		}
		else
		{
			// A missing router gives a warning rather than a fatal report, and the method returns
			// false to show that no change was made.
			context.warn("Unable to remove router " + name + ": it does not exist");
		}

		return false;
	}

	@Override
	public String getDescription()
	{
		return "Remove Router " + name;
	}

	@Override
	public void preSaveOperations(RuntimeUtils utils, ModelView modelView, ModelManager.LocalContext context)
	{
		// stop all matching named routers
		if (shutdownExisting)
			utils.stopNode(name);
	}
}
