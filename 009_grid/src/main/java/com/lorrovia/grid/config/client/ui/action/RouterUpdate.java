/*
 * Updates the host, port, external address and HTTP/HTTPS ports of an existing router in the
 * cached runtime model, and records whether the change needs a restart. modifyCachedRuntimeModel
 * sets needsRestart by comparing the old values with the new ones before overwriting them.
 * preSaveOperations reads the flag and stops any running router nodes with this name. The flag
 * lives on the action instance, so the stop happens only if the modify step ran first on the same
 * object.
 */
package com.lorrovia.grid.config.client.ui.action;

import com.lorrovia.grid.config.client.ModelManager;
import com.lorrovia.grid.config.client.ModelView;
import com.lorrovia.grid.config.client.RuntimeUtils;
import com.lorrovia.grid.config.iface.runtime.IRouter;
import com.lorrovia.grid.config.iface.runtime.IRuntime;
import com.lorrovia.grid.config.model.ModelUtil;
import com.lorrovia.grid.node.JVM;
import com.lorrovia.grid.node.Node;
import com.lorrovia.grid.node.NodeControlProxy;
import com.lorrovia.grid.proxy.ProxyException;

public class RouterUpdate extends Action
{
	private final String name;
	private final String host;
	private final int port;
	private final String externalAddress;
	private final Integer httpPort;
	private final Integer httpsPort;

	/**
	 * Set only by modifyCachedRuntimeModel and never reset to false.
	 */
	private boolean needsRestart = false;

	public RouterUpdate(String name, String host, int port, String externalAddress)
	{
		this(name, host, port, externalAddress, null, null);
	}

	public RouterUpdate(String name, String host, int port, String externalAddress, Integer httpPort, Integer httpsPort)
	{
		this.name = name;
		this.host = host;
		this.port = port;
		this.externalAddress = externalAddress;
		this.httpPort = httpPort;
		this.httpsPort = httpsPort;
	}

	@Override
	protected void preSaveOperations(RuntimeUtils utils, ModelView modelView, ModelManager.LocalContext context)
	{
		// stop all matching named routers
		if (needsRestart)
		{
			for (JVM jvm : utils.getRegistry().listEntities())
			{
				// Router-type JVMs whose node name equals this router's name are stopped; a
				// ProxyException from stop is swallowed and the loop continues.
				if (jvm.getEntityType() == Node.Type.ROUTER && jvm.getNodeName().equals(name))
				{
					NodeControlProxy proxy = utils.getRegistry().getProxy(NodeControlProxy.class, jvm);
					if (proxy != null)
						try
						{
							proxy.stop("router was modified in configuration");
						}
						catch (ProxyException ignore)
						{
						}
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
			if (router != null)
			{
				// A different host, port or external address sets the flag, but HTTP or HTTPS port
				// changes alone do not. For example, with the same host and port and an external
				// address that was null and is now "ext", needsRestart is set.
				if (!router.getHost().equals(host))
					needsRestart = true;
				else if (!router.getPort().equals(port))
					needsRestart = true;
				else if ((router.getExternalAddress() == null && externalAddress != null) || (router.getExternalAddress() != null && !router.getExternalAddress().equals(externalAddress)))
					needsRestart = true;
			}
			// Every field is overwritten whether or not it changed, including the HTTP and HTTPS
			// ports.
			router.setHost(host);
			router.setPort(port);
			router.setExternalAddress(externalAddress);
			router.setHttpPort(httpPort);
			router.setHttpsPort(httpsPort);

			return true;
		}

		return false;
	}

	@Override
	public String getDescription()
	{
		return "Update router '" + name + "' Host=" + host + ", External Address=" + externalAddress + ", Port=" + port + ", http="+ httpPort + ", https=" + httpsPort;
	}
}
