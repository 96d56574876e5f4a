/*
 * Adds a new binding to the cached runtime model. The binding ties an application and node type to
 * min, max and initial counts and an optional host list. A binding name that already exists is
 * rejected with an error and a false result, leaving the model unchanged.
 */
package com.lorrovia.grid.config.client.ui.action;

import com.lorrovia.grid.config.client.ModelManager;
import com.lorrovia.grid.config.client.ModelView;
import com.lorrovia.grid.config.client.RuntimeUtils;
import com.lorrovia.grid.config.iface.runtime.IBinding;
import com.lorrovia.grid.config.iface.runtime.IRuntime;
import com.lorrovia.grid.config.model.GridModelFactory;
import com.lorrovia.grid.config.model.ModelUtil;

import java.util.Collection;

public class BindingAdd extends Action {

	private final String name;
	private String appName;
	private final String nodeTypeName;
	private final int min;
	private final int max;
	private final int initial;
	private final Collection<String> hosts;
	
	public BindingAdd(final String name, final String appName, final String nodeTypeName, final int min, final int max, final int initial, final Collection<String> selectedHostsList) {
		this.name = name;
		this.appName = appName;
		this.nodeTypeName = nodeTypeName;
		this.min = min;
		this.max = max;
		this.initial = initial;
		this.hosts = selectedHostsList;
	}

	@Override
	public String getDescription() {
		return "Add binding " + name + ": " + appName + "/" + nodeTypeName;
	}

	@Override
	public boolean modifyCachedRuntimeModel(final IRuntime cachedRuntimeModel, final ModelView modelView, final RuntimeUtils runtimeUtils, ModelManager.LocalContext context) {
		// A null application is replaced by the literal "cu$tom". Because the field itself is
		// overwritten, getDescription shows that value once this step has run.
		if (this.appName == null) {
			appName = "cu$tom";
		}
		// Names must be unique; the lookup by name is the only duplicate check.
		if (ModelUtil.getBinding(cachedRuntimeModel, name) == null) {
			final IBinding binding = GridModelFactory.getInstance().createBinding(name);
			binding.setApplication(appName);
			binding.setNodeType(nodeTypeName);
			binding.setMinCount(min);
			binding.setMaxCount(max);
			binding.setInitialCount(initial);
			// A null or empty host list leaves the new binding with no hosts.
			if (hosts != null && hosts.size() > 0) {
				for(String h : hosts) {
					binding.addHost(h);
				}
			}
			cachedRuntimeModel.addBinding(binding);
			return true;
		}else{
			context.error("The model already contains a binding named " + name);
		}
		return false;
	}
}
