/*
 * Adds a set of property overrides to the cached runtime model by handing them to
 * ModelUtil.addPropertyOverrides with the replace flag passed through unchanged, and always
 * reports the model as modified.
 */
package com.lorrovia.grid.config.client.ui.action;

import com.lorrovia.grid.config.client.ModelManager;
import com.lorrovia.grid.config.client.ModelView;
import com.lorrovia.grid.config.client.RuntimeUtils;
import com.lorrovia.grid.config.iface.runtime.IPropertyOverride;
import com.lorrovia.grid.config.iface.runtime.IRuntime;
import com.lorrovia.grid.config.model.ModelUtil;

public class PropertyOverridesAdd extends Action
{
	private final IPropertyOverride overrides;
	/**
	 * Forwarded as is to ModelUtil.addPropertyOverrides; when true it also adds "(replace)" to the
	 * description.
	 */
	private final boolean replace;

	public PropertyOverridesAdd(IPropertyOverride overrides, boolean replace)
	{
		this.overrides = overrides;
		this.replace = replace;
	}

	@Override
	public String getDescription()
	{
		return "Add " + (replace ? "(replace)" : "") + "Property Overrides " + overrides;
	}

	@Override
	public boolean modifyCachedRuntimeModel(IRuntime cachedRuntimeModel, ModelView modelView, RuntimeUtils runtimeUtils, ModelManager.LocalContext context)
	{
		ModelUtil.addPropertyOverrides(cachedRuntimeModel, overrides, replace);

		return true;
	}
}
