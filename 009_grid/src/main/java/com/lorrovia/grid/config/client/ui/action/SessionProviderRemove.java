/*
 * Removes the given session provider object from the cached runtime model and always returns true;
 * the description shows that provider's type name.
 */
package com.lorrovia.grid.config.client.ui.action;

import com.lorrovia.grid.config.client.ModelManager;
import com.lorrovia.grid.config.client.ModelView;
import com.lorrovia.grid.config.client.RuntimeUtils;
import com.lorrovia.grid.config.iface.runtime.IRuntime;
import com.lorrovia.grid.config.iface.runtime.ISessionProvider;

public class SessionProviderRemove extends Action
{
	/**
	 * Holds the provider itself, not a type name string; getDescription calls getTypeName on it,
	 * so it must be non-null when a description is built.
	 */
	private final ISessionProvider typeName;

	public SessionProviderRemove(ISessionProvider typeName)
	{
		this.typeName = typeName;
	}

	@Override
	protected boolean modifyCachedRuntimeModel(IRuntime cachedRuntimeModel, ModelView modelView, RuntimeUtils runtimeUtils, ModelManager.LocalContext context)
	{
		cachedRuntimeModel.removeSessionProvider(typeName);
		return true;
	}

	@Override
	public String getDescription()
	{
		return "Remove Session Provider " + typeName.getTypeName();
	}
}
