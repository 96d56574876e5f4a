/*
 * Merges one property override into the cached runtime model through
 * ModelUtil.mergePropertyOverrides and always reports the model as modified; the description names
 * the override only by its key.
 */
package com.lorrovia.grid.config.client.ui.action;

import com.lorrovia.grid.config.client.ModelManager;
import com.lorrovia.grid.config.client.ModelView;
import com.lorrovia.grid.config.client.RuntimeUtils;
import com.lorrovia.grid.config.iface.runtime.IPropertyOverride;
import com.lorrovia.grid.config.iface.runtime.IRuntime;
import com.lorrovia.grid.config.model.ModelUtil;

public class PropertyOverridesMerge extends Action
{
	private final IPropertyOverride overrides;

	public PropertyOverridesMerge(IPropertyOverride overrides)
	{
		this.overrides = overrides;
	}

	@Override
	public String getDescription()
	{
		return "Merge Property Overrides " + overrides.getKey();
	}

	@Override
	public boolean modifyCachedRuntimeModel(IRuntime cachedRuntimeModel, ModelView modelView, RuntimeUtils runtimeUtils, ModelManager.LocalContext context)
	{
		// The result does not depend on what the merge found; true is returned in every case.
		ModelUtil.mergePropertyOverrides(cachedRuntimeModel, overrides);

		return true;
	}
}
