/*
 * Fetches the current runtime model by asking each host's agent in turn. The host order comes from
 * the topology. The first host whose agent returns a stream that parses into a model wins.
 */
package com.lorrovia.grid.config.client;

import com.lorrovia.grid.agent.GridAgentModelProxy;
import com.lorrovia.grid.config.ValidationCallbackImpl;
import com.lorrovia.grid.config.iface.runtime.IRuntime;
import com.lorrovia.grid.config.iface.topology.IHost;
import com.lorrovia.grid.config.iface.topology.ITopology;
import com.lorrovia.grid.config.model.GridModelFactory;
import com.lorrovia.grid.proxy.ProxyException;
import com.lorrovia.grid.registry.Registry;

import java.io.InputStream;

public class DefaultRuntimeProvider implements ModelManager.RuntimeModelProvider {
    @Override
    public IRuntime getRuntimeModel(Registry registry, ITopology topologyModel, ModelManager.LocalContext context, boolean refreshed) {
        // Hosts with no proxy, a failing proxy call, or an unparseable stream are skipped
        // silently, and the next host is tried.
        for (IHost host: topologyModel.getHosts()) {
            GridAgentModelProxy proxy = registry.getProxy(GridAgentModelProxy.class, host.getName());
            InputStream stream = null;
            if (proxy != null) {
                try {
                    stream = proxy.getRuntimeStream();
                } catch (ProxyException ignore) {

                }
            }
            if (stream != null) {
                // Problems found during parsing go to this callback, not to the caller's context.
                ValidationCallbackImpl callback = new ValidationCallbackImpl("get runtime model");
                IRuntime model = null;
                try {
                    // Any exception from parsing is treated like a missing stream.
                    model = GridModelFactory.getInstance().createRuntime(stream, topologyModel, callback, true);
                } catch (Exception ignore) {

                }
                if (model != null) {
                    return model;
                }
            }
        }
        
        // Reached when no host produced a model, including when the topology has no hosts; the
        // caller receives null.
        context.error("failed to get runtime model");
        
        return null;
    }

}
