package com.lorrovia.grid.node;

import com.lorrovia.grid.proxy.AdminProxy;
import com.lorrovia.grid.proxy.ProxyException;
import com.lorrovia.grid.util.jmx.MBean;

/**
 * Interface to verify connectivity and performance.
 */
@AdminProxy
public interface DiagnosticsProxy
{
    final static String FILE_VERSION = "$Revision: 6845 $ $HeadURL: svn://vcs.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/node/DiagnosticsProxy.java $";
    /**
     * Pings the remote entity using the DiagnositcsPRoxy.
     * 
     * @return The JVM id of the entity
     * @throws ProxyException
     */
    public String ping() throws ProxyException;

    /**
     * Sends some bytes to the remote end.
     * 
     * @param data
     *            The data to send.
     * @throws ProxyException
     */
    public void push(byte[] data) throws ProxyException;

    /**
     * Pulls some bytes from the remote end.
     * 
     * @param byteCount
     *            The number of byte's to retrieve
     * @return The actual byte data.
     * @throws ProxyException
     */
    public byte[] pull(int byteCount) throws ProxyException;

    /**
     * Pings all nodes registered within the grid registry.
     * 
     * @param timeout
     *            The timeout in milliseconds to use while pinging the other nodes.
     * @return one result string per registered JVM, holding the ping time or the error
     * @throws ProxyException
     */
    @MBean(MBean.Type.OPERATION)
    public String[] pingAllNodes(int timeout) throws ProxyException;
}
