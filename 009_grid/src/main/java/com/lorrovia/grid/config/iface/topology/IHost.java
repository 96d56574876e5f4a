package com.lorrovia.grid.config.iface.topology;

import com.lorrovia.grid.config.iface.IModelObject;

public interface IHost extends IModelObject {
    public static final String FILE_VERSION = "$Revision: 7090 $ $HeadURL: svn://svn.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/config/iface/topology/IHost.java $";

    /**
     * @param name
     *            name of host.
     */
    public void setName(String name);

    public String getName();

    /**
     * @param port
     *            of Grid Agent.
     */
    public void setGridAgentPort(int port);

    /**
     * Primitive int, so there is no null state for an unset port.
     */
    public int getGridAgentPort();

    /**
     * @param address
     *            address of host.
     */
    public void setAddress(String address);

    public String getAddress();

    /**
     * @param theTransient
     *            whether the host is transient.
     */
    public void setTransient(Boolean theTransient);

    /**
     * Boolean with an is prefix, so unboxing a null result throws NullPointerException. JavaBeans
     * introspection only pairs is getters with primitive boolean.
     */
    public Boolean isTransient();
}
