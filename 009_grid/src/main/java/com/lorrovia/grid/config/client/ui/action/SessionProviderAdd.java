/*
 * Creates a session provider through the model factory, sets its type name and adds it to the
 * cached runtime model, always reporting the model as changed.
 */
package com.lorrovia.grid.config.client.ui.action;

import com.lorrovia.grid.config.client.ModelManager;
import com.lorrovia.grid.config.client.ModelView;
import com.lorrovia.grid.config.client.RuntimeUtils;
import com.lorrovia.grid.config.iface.runtime.IRuntime;
import com.lorrovia.grid.config.iface.runtime.ISessionProvider;
import com.lorrovia.grid.config.model.GridModelFactory;

public class SessionProviderAdd extends Action
{
	private final String typeName;

	public SessionProviderAdd(String typeName)
	{
		this.typeName = typeName;
	}

	@Override
	protected boolean modifyCachedRuntimeModel(IRuntime cachedRuntimeModel, ModelView modelView, RuntimeUtils runtimeUtils, ModelManager.LocalContext context)
	{
		ISessionProvider sp = GridModelFactory.getInstance().createSessionProvider();
		// Only the type name is configured; no other property of the new provider is set here.
		sp.setTypeName(typeName);
		cachedRuntimeModel.addSessionProvider(sp);
		return true;
	}

	@Override
	public String getDescription()
	{
		return "Add Session Provider " + typeName;
	}
}
