/*
 * Removes the named binding from the cached runtime model and then calls cleanModel on the model
 * view. Before saving, it asks the runtime utilities to stop the node, passing the binding's name.
 */
package com.lorrovia.grid.config.client.ui.action;

import com.lorrovia.grid.config.client.ModelManager;
import com.lorrovia.grid.config.client.ModelView;
import com.lorrovia.grid.config.client.RuntimeUtils;
import com.lorrovia.grid.config.iface.runtime.IBinding;
import com.lorrovia.grid.config.iface.runtime.IRuntime;
import com.lorrovia.grid.config.model.ModelUtil;

public class BindingRemove extends Action{
	
	private final String name;

	public BindingRemove(final String name) {
		this.name = name;
	}

	@Override
	public boolean modifyCachedRuntimeModel(final IRuntime cachedRuntimeModel, final ModelView modelView, final RuntimeUtils runtimeUtils, ModelManager.LocalContext context) {
		// The binding is looked up by name and passed straight to removeBinding, and the result is
		// always true.
		final IBinding b = ModelUtil.getBinding(cachedRuntimeModel, name);
	
		cachedRuntimeModel.removeBinding(b);
		modelView.cleanModel();
	
		return true;
	}

	@Override
	public String getDescription() {
		return "Remove binding " + name;
	}

	@Override
	public void preSaveOperations(final RuntimeUtils utils, final ModelView modelView, final ModelManager.LocalContext context) {
		// The binding name is what is passed as the node to stop.
		utils.stopNode(name);
	}
	
}
