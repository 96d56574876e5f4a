/*
 * Builds a new router entry from the model factory, fills in its name, host, port, external
 * address and optional HTTP/HTTPS ports, and adds it to the cached runtime model. The step always
 * returns true.
 */
package com.lorrovia.grid.config.client.ui.action;

import com.lorrovia.grid.config.client.ModelManager;
import com.lorrovia.grid.config.client.ModelView;
import com.lorrovia.grid.config.client.RuntimeUtils;
import com.lorrovia.grid.config.iface.runtime.IRouter;
import com.lorrovia.grid.config.iface.runtime.IRuntime;
import com.lorrovia.grid.config.model.GridModelFactory;

public class RouterAdd extends Action
{
	private final String name;
	private final String host;
	private final int port;
	private final String externalAddress;
	/**
	 * Null when the four-argument constructor is used, and that null is passed straight to
	 * setHttpPort, as is the HTTPS value.
	 */
	private final Integer httpPort;
	private final Integer httpsPort;

	public RouterAdd(String name, String host, int port, String extAddr)
	{
		this(name, host, port, extAddr, null, null);
	}

	public RouterAdd(String name, String host, int port, String extAddr, Integer httpPortInt, Integer httpsPortInt)
	{
		this.name = name;
		this.host = host;
		this.port = port;
		externalAddress = extAddr;
		httpPort = httpPortInt;
		httpsPort = httpsPortInt;
	}

	@Override
	public String getDescription()
	{
		// A port of zero or less is shown as "undefined" and a null external address as "none";
		// for example, port 0 gives "port: undefined".
		return "Add Router " + name + " on " + host + " port: " + (port > 0 ? String.valueOf(port) : "undefined") + " external address: " + (externalAddress == null ? "none" : externalAddress);
	}

	@Override
	public boolean modifyCachedRuntimeModel(IRuntime cachedRuntimeModel, ModelView modelView, RuntimeUtils runtimeUtils, ModelManager.LocalContext context)
	{
		IRouter router = GridModelFactory.getInstance().createRouter();
		router.setName(name);
		router.setHost(host);
		router.setPort(port);
		router.setExternalAddress(externalAddress);
		router.setHttpPort(httpPort);
		router.setHttpsPort(httpsPort);
		cachedRuntimeModel.addRouter(router);

		return true;
	}
}
