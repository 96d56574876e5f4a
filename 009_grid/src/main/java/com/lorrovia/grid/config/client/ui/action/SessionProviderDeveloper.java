/*
 * Turns the developer session provider on or off by setting one flag on the cached runtime model,
 * and always returns true; the description's wording follows the same flag.
 */
package com.lorrovia.grid.config.client.ui.action;

import com.lorrovia.grid.config.client.ModelManager;
import com.lorrovia.grid.config.client.ModelView;
import com.lorrovia.grid.config.client.RuntimeUtils;
import com.lorrovia.grid.config.iface.runtime.IRuntime;

public class SessionProviderDeveloper extends Action
{
	private final boolean isDeveloper;

	public SessionProviderDeveloper(boolean isDeveloper)
	{
		this.isDeveloper = isDeveloper;
	}

	@Override
	protected boolean modifyCachedRuntimeModel(IRuntime cachedRuntimeModel, ModelView modelView, RuntimeUtils runtimeUtils, ModelManager.LocalContext context)
	{
		// The current value is not checked, so setting the same value again still returns true.
		cachedRuntimeModel.setDeveloperSessions(isDeveloper);
		return true;
	}

	@Override
	public String getDescription()
	{
		return isDeveloper ? "Enable the Developer Session Provider" : "Disable the Developer Session Provider";
	}
}
