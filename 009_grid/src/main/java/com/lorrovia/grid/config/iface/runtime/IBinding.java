package com.lorrovia.grid.config.iface.runtime;

import com.lorrovia.grid.config.iface.IModelObject;

import java.util.Collection;

/**
 * A binding associates a node type of an application with a set of hosts.
 */
public interface IBinding extends IModelObject {
    static final String FILE_VERSION = "$Revision: 6807 $ $HeadURL: svn://svn.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/config/iface/runtime/IBinding.java $";

    /**
     * @param name
     *            the name of the binding.
     */
    public void setName(String name);

    /**
     * Name of this binding, as opposed to the node type and application it binds.
     */
    public String getName();

    /**
     * Sets the application name.
     *
     * @param app
     *            the application name.
     */
    public void setApplication(String app);

    public String getApplication();

    /**
     * @param nodeTypeName
     *            the node type name.
     */
    public void setNodeType(String nodeTypeName);

    /**
     * With the application, names the node type that this binding places on its hosts.
     */
    public String getNodeType();

    /**
     * Adds a host.
     *
     * @param hostName
     *            the host name.
     */
    public void addHost(String hostName);

    /**
     * Removes a host from the binding.
     *
     * @param hostName
     *            the host name.
     */
    public void removeHost(String hostName);

    /**
     * Collection of host names.
     *
     * @return a collection of host names.
     */
    public Collection<String> getHosts();

    /**
     * @param initialCount
     *            the initial instance count.
     */
    public void setInitialCount(Integer initialCount);

    /**
     * Boxed like the min and max counts, so unboxing a null result throws NullPointerException.
     */
    public Integer getInitialCount();

    /**
     * @param minCount
     *            the minimum instance count.
     */
    public void setMinCount(Integer minCount);

    public Integer getMinCount();

    /**
     * @param maxCount
     *            the maximum instance count.
     */
    public void setMaxCount(Integer maxCount);

    public Integer getMaxCount();

    /**
     * @param port
     *            optional port override.
     */
    public void setPort(Integer port);

    /**
     * Boxed and described as an optional override, so callers must handle an unset port.
     */
    public Integer getPort();
}
