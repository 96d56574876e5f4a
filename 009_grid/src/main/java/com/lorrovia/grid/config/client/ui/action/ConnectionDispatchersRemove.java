/*
 * Removes every connection dispatcher matching the given filters. A null application, name or
 * router, or a negative port, matches anything. ApplicationRemove, for example, passes (app, null,
 * null, -1), which removes all of that application's dispatchers on every router.
 */
package com.lorrovia.grid.config.client.ui.action;

import com.lorrovia.grid.config.client.ModelManager;
import com.lorrovia.grid.config.client.ModelView;
import com.lorrovia.grid.config.client.RuntimeUtils;
import com.lorrovia.grid.config.iface.runtime.IConnectionDispatcher;
import com.lorrovia.grid.config.iface.runtime.IRouter;
import com.lorrovia.grid.config.iface.runtime.IRuntime;

import java.util.Iterator;

public class ConnectionDispatchersRemove extends Action {

	private final String appName;
	private final String cdName;
	private final String router;
	private final int port;

	public ConnectionDispatchersRemove(final String appName, final String cdName, final String router, final int port) {
		this.appName = appName;
		this.cdName = cdName;
		this.router = router;
		this.port = port;
	}

	@Override
	public boolean modifyCachedRuntimeModel(final IRuntime cachedRuntimeModel, final ModelView modelView, final RuntimeUtils runtimeUtils, final ModelManager.LocalContext context) {
		// Routers come from the model view, and dispatchers are removed through each router's
		// collection iterator.
		for(IRouter r : modelView.getRouters(true)) {
			if (router == null || router.equals(r.getName())) {
				Iterator<IConnectionDispatcher> it = r.getConnectionDispatchers().iterator();
				while(it.hasNext()) {
					final IConnectionDispatcher cd = it.next();
					if ((appName == null || appName.equals(cd.getApplication())) && (cdName == null || cdName.equals(cd.getTypeName()))) {
						// Only a negative port is a wildcard; zero matches only dispatchers on
						// port 0.
						if (port < 0 || port == cd.getPort()) {
							it.remove();
						}
					}
				}
			}
		}
		// Reports success even when no dispatcher matched.
		return true;
	}

	@Override
	public String getDescription() {
		return "Remove connection dispatcher " + cdName + " for app " + appName + " on " + (router == null ? "all routers" : (router)) + ", " + ((port < 0) ? "any port" : ("port " + port));
	}
}
