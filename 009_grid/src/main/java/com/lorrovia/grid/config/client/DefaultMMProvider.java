/*
 * Supplies ModelManager with a topology and registry given at construction, and delegates runtime
 * model retrieval to a DefaultRuntimeProvider.
 */
package com.lorrovia.grid.config.client;

import com.lorrovia.grid.config.iface.runtime.IRuntime;
import com.lorrovia.grid.config.iface.topology.ITopology;
import com.lorrovia.grid.registry.Registry;

public class DefaultMMProvider implements ModelManager.MMProvider {
    private ITopology topology;
    private final Registry registry;
    private final DefaultRuntimeProvider runtimeProvider;

    public DefaultMMProvider(ITopology iTopology, Registry registry) {
        this.topology = iTopology;
        this.registry = registry;
        runtimeProvider = new DefaultRuntimeProvider();
    }

    /**
     * Returns the constructor's topology whether or not a refresh is requested, so createCopy gets
     * the same object.
     */
    @Override
    public ITopology getTopologyModel(ModelManager.LocalContext context, boolean refreshed) {
        return topology;
    }

    @Override
    public IRuntime getRuntimeModel(Registry registry, ITopology topologyModel, ModelManager.LocalContext context, boolean refreshed) {
        return runtimeProvider.getRuntimeModel(registry, topologyModel, context, refreshed);
    }

    /**
     * Ignores both arguments and always hands back the registry passed to the constructor.
     */
    @Override
    public Registry getRegistry(ITopology topologyModel, ModelManager.LocalContext context) {
        return registry;
    }
}
