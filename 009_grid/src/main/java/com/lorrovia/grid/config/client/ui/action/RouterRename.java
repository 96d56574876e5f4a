/*
 * Renames a router in the cached runtime model and rebinds the property overrides that used the
 * old name. Before the save, it stops any running router nodes registered under the old name. A
 * failing stop is swallowed, so preSaveOperations never aborts on it.
 */
package com.lorrovia.grid.config.client.ui.action;

import com.lorrovia.grid.config.client.ModelManager;
import com.lorrovia.grid.config.client.ModelView;
import com.lorrovia.grid.config.client.RuntimeUtils;
import com.lorrovia.grid.config.iface.runtime.IPropertyOverride;
import com.lorrovia.grid.config.iface.runtime.IRouter;
import com.lorrovia.grid.config.iface.runtime.IRuntime;
import com.lorrovia.grid.config.model.ModelUtil;
import com.lorrovia.grid.node.JVM;
import com.lorrovia.grid.node.Node;
import com.lorrovia.grid.node.NodeControlProxy;
import com.lorrovia.grid.proxy.ProxyException;

public class RouterRename extends Action
{
	private final String name;
	private final String newName;

	public RouterRename(String name, String newName)
	{
		this.name = name;
		this.newName = newName;
	}

	@Override
	public String getDescription()
	{
		return "Rename router " + name + " to " + newName;
	}

	@Override
	protected void preSaveOperations(RuntimeUtils utils, ModelView modelView, ModelManager.LocalContext context)
	{
		// stop all matching named routers
		for (JVM jvm : utils.getRegistry().listEntities())
		{
			// A JVM qualifies only when it is a router and its node name equals the old name. For
			// example, with name "r1", a router JVM named "r1" is stopped and one named "r2" is
			// not.
			if (jvm.getEntityType() == Node.Type.ROUTER && jvm.getNodeName().equals(name))
			{
				NodeControlProxy proxy = utils.getRegistry().getProxy(NodeControlProxy.class, jvm);
				if (proxy != null)
					try
					{
						proxy.stop("router was renamed in configuration");
					}
					catch (ProxyException ignore)
					{
					}
			}
		}
	}

	@Override
	public boolean modifyCachedRuntimeModel(IRuntime cachedRuntimeModel, ModelView modelView, RuntimeUtils runtimeUtils, ModelManager.LocalContext context)
	{
		IRouter router = ModelUtil.getRouter(cachedRuntimeModel, name);
		if (router != null)
		{
			// The router is removed while it still carries the old name, then re-added once it has
			// been renamed and its overrides have been rebound.
			cachedRuntimeModel.removeRouter(router);
			router.setName(newName);

			// rebind property overrides that referenced the old router name
			for (IPropertyOverride pos : cachedRuntimeModel.getPropertyOverrides())
			{
				// Only overrides whose binding equals the old name exactly are changed; all others
				// keep their binding.
				if (name.equals(pos.getBinding()))
					pos.setBinding(newName);
			}

			cachedRuntimeModel.addRouter(router);

			return true;
		}
		else
		{
			context.warn("Unable to rename router " + name + ": it does not exist");
		}

		return false;
	}
}
