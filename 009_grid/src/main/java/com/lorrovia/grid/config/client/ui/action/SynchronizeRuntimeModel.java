/*
 * Replaces the client's runtime model with the one fetched from a chosen host's agent, optionally
 * cleaning the cached model first. It resolves the host in the model view, gets its
 * GridAgentModelProxy and reads the runtime stream. It then parses the stream against the topology
 * model. True is returned only when a parsed model was installed.
 */
package com.lorrovia.grid.config.client.ui.action;

import com.lorrovia.grid.agent.GridAgentModelProxy;
import com.lorrovia.grid.config.ValidationCallbackImpl;
import com.lorrovia.grid.config.client.ModelManager;
import com.lorrovia.grid.config.client.ModelView;
import com.lorrovia.grid.config.client.RuntimeUtils;
import com.lorrovia.grid.config.iface.runtime.IRuntime;
import com.lorrovia.grid.config.iface.topology.IHost;
import com.lorrovia.grid.config.model.GridModelFactory;
import com.lorrovia.grid.proxy.ProxyException;

import java.io.InputStream;

public class SynchronizeRuntimeModel extends Action
{
	private final String sourceHost;
	private final boolean cleanModel;

	public SynchronizeRuntimeModel(String sourceHost, boolean cleanModel)
	{
		this.sourceHost = sourceHost;
		this.cleanModel = cleanModel;
	}

	@Override
	public String getDescription()
	{
		return "Synchronize runtime model from " + sourceHost;
	}

	@Override
	protected boolean modifyCachedRuntimeModel(IRuntime cachedRuntimeModel, ModelView modelView, RuntimeUtils utils, ModelManager.LocalContext context)
	{
		// Cleaning happens before the host lookup, so it stays in effect even when synchronization
		// later fails and false is returned.
		if (cleanModel)
			modelView.cleanModel(cachedRuntimeModel);

		IHost host = modelView.getHost(sourceHost);
		if (host != null)
		{
			// get the ModelProxy
			GridAgentModelProxy proxy = utils.getRegistry().getProxy(GridAgentModelProxy.class, host.getName());
			InputStream is = null;
			if (proxy != null)
			{
				try
				{
					is = proxy.getRuntimeStream();
				}
				catch (ProxyException ignore)
				{
				}
			}
			if (is != null)
			{
				ValidationCallbackImpl callback = new ValidationCallbackImpl("get runtime model");
				IRuntime model = null;
				// Any exception during parsing is swallowed and leaves model null, so a bad stream
				// ends in false rather than an error.
				try
				{
					model = GridModelFactory.getInstance().createRuntime(is, modelView.getTopologyModel(), callback, false);
				}
				catch (Exception ignore)
				{
				}

				if (model != null)
				{
					modelView.replaceRuntimeModel(model);
					return true;
				}
			}
		}

		return false;
	}
}
