/*
 * Overwrites every attribute of an existing binding in the cached runtime model: application, node
 * type, counts and hosts. The host list is replaced wholesale rather than merged. A missing
 * binding gives an error and false.
 */
package com.lorrovia.grid.config.client.ui.action;

import com.lorrovia.grid.config.client.ModelManager;
import com.lorrovia.grid.config.client.ModelView;
import com.lorrovia.grid.config.client.RuntimeUtils;
import com.lorrovia.grid.config.iface.runtime.IBinding;
import com.lorrovia.grid.config.iface.runtime.IRuntime;
import com.lorrovia.grid.config.model.ModelUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

public class BindingUpdate extends Action {

	private final String name;
	private String application;
	private final String nodeTypeName;
	private final int min;
	private final int max;
	private final int initial;
	private final Collection<String> hosts;
	
	public BindingUpdate(final String name, final String application, final String nodeTypeName, final int min, final int max, final int initial, final Collection<String> selectedHostsArr) {
		this.name = name;
		this.application = application;
		this.nodeTypeName = nodeTypeName;
		this.min = min;
		this.max = max;
		this.initial = initial;
		this.hosts = selectedHostsArr;
	}

	@Override
	public boolean modifyCachedRuntimeModel(final IRuntime cachedRuntimeModel, final ModelView modelView, final RuntimeUtils runtimeUtils, ModelManager.LocalContext context) {
		// The same "cu$tom" default as in BindingAdd; the field is overwritten, so the description
		// reflects it afterwards.
		if (this.application == null) {
			this.application = "cu$tom";
		}
		final IBinding binding = ModelUtil.getBinding(cachedRuntimeModel, name);
		if (binding != null) {
			binding.setApplication(application);
			binding.setNodeType(nodeTypeName);
			binding.setMinCount(min);
			binding.setMaxCount(max);
			binding.setInitialCount(initial);
			// The current hosts are copied first so the removal loop does not iterate the
			// collection it is changing, which matters if getHosts returns the binding's live set.
			final Collection<String> hostsToRemove = new ArrayList<String>();
			hostsToRemove.addAll(binding.getHosts());
			for(String hostToRemove : hostsToRemove) {
				binding.removeHost(hostToRemove);
			}
			// A null host list leaves the binding with no hosts at all. For example, old hosts
			// {h1, h2} with null become {}.
			if (hosts != null) {
				for(String host : hosts) {
					binding.addHost(host);
				}
			}
			return true;
		}else{
			context.error("Unable to update binding " + name + ": it does not exist");
		}
		return false;
	}

	@Override
	public String getDescription() {
		String h = "";
		// With no hosts, the description ends in an empty "Hosts=" value.
		if (hosts != null) {
			h = Arrays.toString(hosts.toArray());
		}
			
		return "Update binding '" + name + "': App=" + application + ", NodeType=" + nodeTypeName + ", Min=" + min + ", Initial=" + initial + ", Max=" + max + ", Hosts=" + h;
	}
}
