/*
 * Starts a binding's node during the save step by asking the grid agent on the binding's host to
 * launch it. It looks up the binding in the model view, takes its first host, gets that host's
 * GridAgentProxy from the registry and calls startNode. Each failure along the way is reported
 * through context.fatal instead of being thrown.
 */
package com.lorrovia.grid.config.client.ui.action;

import com.lorrovia.grid.agent.GridAgentProxy;
import com.lorrovia.grid.agent.GridLauncher;
import com.lorrovia.grid.config.client.ModelManager;
import com.lorrovia.grid.config.client.ModelView;
import com.lorrovia.grid.config.client.RuntimeUtils;
import com.lorrovia.grid.config.iface.runtime.IBinding;
import com.lorrovia.grid.proxy.ProxyException;

import java.util.Iterator;

public class StartBinding extends Action
{
	public static final String FILE_VERSION = "$Revision: 7787 $ $HeadURL: svn://scm-host.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/config/client/ui/action/StartBinding.java $";

	private final String binding;

	public StartBinding(String binding)
	{
		this.binding = binding;
	}

	@Override
	protected void saveOperations(RuntimeUtils utils, ModelView modelView, ModelManager.LocalContext context)
	{
		IBinding iBinding = modelView.getBinding(binding);
		Iterator<?> hosts = iBinding.getHosts().iterator();
		// Only the first host returned by the iterator is used; a binding with no hosts yields
		// null and leads to the fatal report below.
		String host = hosts.hasNext() ? (String) hosts.next() : null;
		if (host == null)
		{
			context.fatal("Could not get host for binding: " + binding);
		}
		else
		{
			GridAgentProxy proxy = utils.getRegistry().getProxy(GridAgentProxy.class, host);
			if (proxy == null)
			{
				context.fatal("Could not get GridAgentProxy for host: " + host);
			}
			else
			{
				try
				{
					String startNode = proxy.startNode(binding, null, null);
					// A null return from startNode is treated as a failed start, the same as the
					// two exceptions below.
					if (startNode == null)
					{
						context.fatal("Failed to start binding: " + binding + " on host: " + host);
					}
				}
				catch (ProxyException e)
				{
					context.fatal("Failed to start binding: " + binding + " on host: " + host, e);
				}
				catch (GridLauncher.GridConstraintException e)
				{
					context.fatal("Failed to start binding: " + binding + " on host: " + host, e);
				}
			}
		}
	}

	@Override
	public String getDescription()
	{
		return "Start binding: " + binding;
	}
}
