package com.lorrovia.grid.config.iface.topology;

import com.lorrovia.grid.config.iface.IModelObject;
import com.lorrovia.grid.config.iface.Model;

import java.util.Collection;

/**
 * A topology consists of hosts, a registry, an administrative router and proxy hooks.
 */
public interface ITopology extends IModelObject, Model {
    /**
     * Hosts and proxy hooks are collections changed through add and remove. The registry and the
     * administrative router are single values that their setters replace. The runtime model
     * validates its bindings against a topology.
     */
    public static final String FILE_VERSION = "$Revision: 6807 $ $HeadURL: svn://svn.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/config/iface/topology/ITopology.java $";

    /**
     * Adds a host to this topology.
     *
     * @param host
     *            host to add.
     */
    public void addHost(IHost host);

    /**
     * Removes the specified host from this topology.
     *
     * @param host
     *            host to remove.
     */
    public void removeHost(IHost host);

    /**
     * @return a collection of hosts.
     */
    public Collection<IHost> getHosts();

    /**
     * Sets the registry for this topology.
     *
     * @param registry
     *            the registry to set.
     */
    public void setRegistry(IRegistry registry);

    /**
     * @return the registry.
     */
    public IRegistry getRegistry();

    /**
     * Sets the administrative router for this topology.
     *
     * @param adminRouter
     *            the administrative router.
     */
    public void setAdministrativeRouter(IAdministrativeRouter adminRouter);

    /**
     * @return the administrative router.
     */
    public IAdministrativeRouter getAdministrativeRouter();

    /**
     * Adds a proxy hook to the model.
     *
     * @param proxyHook
     *            proxy hook to add.
     */
    public void addProxyHook(IProxyHook proxyHook);

    /**
     * Removes a proxy hook from the model.
     *
     * @param proxyHook
     *            proxy hook to remove.
     */
    public void removeProxyHook(IProxyHook proxyHook);

    /**
     * @return a collection of proxy hooks.
     */
    public Collection<IProxyHook> getProxyHooks();
}
