/*
 * Renames an existing binding in the cached runtime model through ModelUtil. If no binding has the
 * old name, an error is reported and false is returned so the model stays unchanged.
 */
package com.lorrovia.grid.config.client.ui.action;

import com.lorrovia.grid.config.client.ModelManager;
import com.lorrovia.grid.config.client.ModelView;
import com.lorrovia.grid.config.client.RuntimeUtils;
import com.lorrovia.grid.config.iface.runtime.IRuntime;
import com.lorrovia.grid.config.model.ModelUtil;

public class BindingRename extends Action {
	
	private final String name;
	private final String newName;

	public BindingRename(final String name, final String newName) {
		this.name = name;
		this.newName = newName;
	}

	@Override
	public String getDescription() {
		return "Rename binding " + name + " to " + newName;
	}

	@Override
	public boolean modifyCachedRuntimeModel(final IRuntime cachedRuntimeModel, final ModelView modelView, final RuntimeUtils runtimeUtils, ModelManager.LocalContext context) {
		if (ModelUtil.getBinding(cachedRuntimeModel, name) != null) {		// check if binding to rename (still) exists
			// The rename itself, including anything that refers to the old name, is handled by
			// ModelUtil.renameBinding.
			ModelUtil.renameBinding(cachedRuntimeModel, name, newName);
			return true;
		}else{
			context.error("Unable to rename binding " + name + ": it does not exist");
		}
		return false;
	}

}
