/*
 * Removes from the cached runtime model every property override whose application matches the
 * given one, optionally narrowed to a single host, and always reports the model as changed.
 */
package com.lorrovia.grid.config.client.ui.action;

import com.lorrovia.grid.config.client.ModelManager;
import com.lorrovia.grid.config.client.ModelView;
import com.lorrovia.grid.config.client.RuntimeUtils;
import com.lorrovia.grid.config.iface.runtime.IPropertyOverride;
import com.lorrovia.grid.config.iface.runtime.IRuntime;

import java.util.ArrayList;
import java.util.List;

public class PropertyOverrideRemoveAllForApplication extends Action
{
	public static final String FILE_VERSION = "$Revision: 7366 $ $HeadURL: svn://scm-host.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/config/client/ui/action/PropertyOverrideRemoveAllForApplication.java $";

	/**
	 * When null, overrides on every host match; otherwise only overrides whose host equals this
	 * value are removed.
	 */
	String host;
	/**
	 * When null, no override matches, so nothing is removed.
	 */
	String application;

	PropertyOverrideRemoveAllForApplication(String host, String application)
	{
		this.host = host;
		this.application = application;
	}

	@Override
	public String getDescription()
	{
		return "Removing property overrides for application '" + application + "'" + ((host != null) ? " on Host '" + host + "'" : "");
	}

	@Override
	public boolean modifyCachedRuntimeModel(IRuntime cachedRuntimeModel, ModelView modelView, RuntimeUtils runtimeUtils, ModelManager.LocalContext context)
	{
		// Remove the overrides for the application name
		List<IPropertyOverride> posToRemove = new ArrayList<IPropertyOverride>();
		// Matches are collected first and removed in a second pass, so the collection returned by
		// getPropertyOverrides is not altered while it is being iterated. For example, application
		// "web" with a null host removes the overrides for "web" on every host.
		for (IPropertyOverride po : cachedRuntimeModel.getPropertyOverrides())
		{
			if (application != null && application.equals(po.getApplication()))
			{
				if (host == null || host.equals(po.getHost()))
				{
					posToRemove.add(po);
				}
			}
		}

		for (IPropertyOverride po : posToRemove)
		{
			cachedRuntimeModel.removePropertyOverride(po);
		}

		return true;
	}
}
