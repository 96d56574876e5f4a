/*
 * Host-and-port contract shared by topology entities; the administrative router and the registry
 * both extend it. The port is a primitive int, so it cannot be null.
 */
package com.lorrovia.grid.config.iface.topology;

public interface IPortEntity {
    public static final String FILE_VERSION = "$Revision: 6807 $ $HeadURL: svn://svn.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/config/iface/topology/IPortEntity.java $";

    /**
     * @param address
     *            host address.
     */
    public void setHost(String address);

    public String getHost();

    /**
     * @param portNumber
     *            port number.
     */
    public void setPort(int portNumber);

    public int getPort();
}
