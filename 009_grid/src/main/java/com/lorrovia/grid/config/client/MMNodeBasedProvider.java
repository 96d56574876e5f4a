/*
 * Supplies ModelManager with the topology held by Configuration and the registry held by Node.
 * Runtime model retrieval is delegated to a DefaultRuntimeProvider.
 */
package com.lorrovia.grid.config.client;

import com.lorrovia.grid.config.iface.runtime.IRuntime;
import com.lorrovia.grid.config.iface.topology.ITopology;
import com.lorrovia.grid.config.model.Configuration;
import com.lorrovia.grid.node.Node;
import com.lorrovia.grid.registry.Registry;

public class MMNodeBasedProvider implements ModelManager.MMProvider {
    /**
     * Captured at construction and replaced only when a refresh returns a non-null topology.
     */
    private ITopology topology;
    private final DefaultRuntimeProvider runtimeProvider;

    public MMNodeBasedProvider() {
        topology = Configuration.getTopology();
        runtimeProvider = new DefaultRuntimeProvider();
    }

    @Override
    public ITopology getTopologyModel(ModelManager.LocalContext context, boolean refreshed) {
        // On refresh, a null result from Configuration keeps the previously captured topology
        // instead of clearing it.
        if (refreshed) {
            ITopology newTopology = Configuration.getTopology();
            if (newTopology != null) {
                this.topology = newTopology;
            }
        }
        return topology;
    }

    @Override
    public IRuntime getRuntimeModel(Registry registry, ITopology topologyModel, ModelManager.LocalContext context, boolean refreshed) {
        return runtimeProvider.getRuntimeModel(registry, topologyModel, context, refreshed);
    }


    @Override
    public Registry getRegistry(ITopology topologyModel, ModelManager.LocalContext context) {
        // Ignores both arguments and reads the registry from Node on every call.
        return Node.getRegistry();
    }

}
