package com.lorrovia.grid.node;

import com.lorrovia.grid.meta.API;
import com.lorrovia.grid.proxy.ProxyException;
import com.lorrovia.grid.proxy.access.Private;
import com.lorrovia.grid.proxy.access.Public;
import com.lorrovia.grid.proxy.access.Session;
import com.lorrovia.grid.util.jmx.MBean;

/**
 * This interface describes remotely accessible operations to control nodes and routers.
 */
@Session(roles = "grid-admin")
@API
public interface NodeControlProxy
{
    static final String FILE_VERSION = "$Revision: 7298 $ $HeadURL: svn://repo.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/node/NodeControlProxy.java $";


    /**
     * Checks if the caller has access to control the Registry Server.
     */
    public void checkAccess() throws ProxyException;

    /**
     * Shutdown a node, router or registry.
     *
     * @param reason a human readable reason for shutting down
     */
    @MBean(MBean.Type.OPERATION)
    public void stop(String reason) throws ProxyException;


    /**
     * Shutdown all nodes.
     *
     * @param reason a human readable reason for shutting down all nodes
     */
    @MBean(MBean.Type.OPERATION)
    public void shutdownNodes(String reason) throws ProxyException;

    /**
     * Shutdown all running routers.
     *
     * @param reason a human readable reason for shutting down all routers
     */
    @MBean(MBean.Type.OPERATION)
    public void shutdownRouters(String reason) throws ProxyException;


    /**
     * Shutdown all running grid components on all hosts.
     *
     * The shutdown happens in the background and will not give any
     * information to the caller about how it is proceeding.
     *
     * @param reason a human readable reason for shutting down all grid entities
     */
    @MBean(MBean.Type.OPERATION)
    public void shutdownAll(String reason) throws ProxyException;


    /**
     * Shutdown a node, router or registry.
     * 
     * @param reason              a human readable reason for shutting down
     * @param graceSeconds        if greater than zero, any running sessions are 
     *                            allowed to continue for that many seconds
     */
    @MBean(MBean.Type.OPERATION)
    public void stop(String reason, int graceSeconds)  throws ProxyException;


    /**
     * Shutdown a node, router or registry.
     * This allow local shutdown only (not broadcast)by specifying globalShutdown and externalModuleShutdown both as false.
     *
     * Note: internal use only, thus not part of MBean API
     */

    @Private    
    public void stop(String reason, int graceSeconds, boolean globalShutdown, boolean externalModuleShutdown)  throws ProxyException;
                    

    /**
     * Shutdown all nodes.
     * 
     * @param reason              a human readable reason for shutting down all nodes
     * @param graceSeconds        if greater than zero, any running sessions are 
     *                            allowed to continue for that many seconds
     */
    @MBean(MBean.Type.OPERATION)
    public void shutdownNodes(String reason, int graceSeconds)  throws ProxyException;


    /**
     * Shutdown nodes on a particular host.
     *
     * @param reason              a human readable reason for shutting down nodes on a host
     * @param host                a fully qualified host name
     * @param graceSeconds        if greater than zero, any running sessions are
     *                            allowed to continue for that many seconds
     */
    @MBean(MBean.Type.OPERATION)
    public void shutdownNodes(String reason, String host, int graceSeconds) throws ProxyException;

    /**
     * Shutdown all running grid components on a particular host.
     *
     * The shutdown happens in the background and will not give any
     * information to the caller about how it is proceeding.
     *
     * @param reason a human readable reason for shutting down all grid entities on a host
     * @param host                a fully qualified host name
     * @param graceSeconds        if greater than zero, any running sessions are
     *                            allowed to continue for that many seconds
     */
    @MBean(MBean.Type.OPERATION)
    public void shutdownHost(String reason, String host, int graceSeconds) throws ProxyException;

    /**
     * Shutdown all running routers.
     * 
     * @param reason              a human readable reason for shutting down all routers
     * @param graceSeconds        if greater than zero, any running sessions are 
     *                            allowed to continue for that many seconds
     */
    @MBean(MBean.Type.OPERATION)
    public void shutdownRouters(String reason, int graceSeconds)  throws ProxyException;

  
    /**
     * Shutdown all running grid components.
     *
     * The shutdown happens in the background and will not give any
     * information to the caller about how it's proceeding.
     * 
     * @param reason              a human readable reason for shutting down all grid entities
     * @param graceSeconds        if greater than zero, any running sessions are 
     *                            allowed to continue for that many seconds
     */
    @MBean(MBean.Type.OPERATION)
    public void shutdownAll(String reason, int graceSeconds)  throws ProxyException;

    @Public
    @MBean(MBean.Type.ATTRIBUTE)
    int getWeight() throws ProxyException;


    /**
     * The implementation sets the weight only on the receiving node and does not broadcast it.
     * While that node is offline, its Effective Weight counter reads 0 whatever the weight is.
     */
    @MBean(MBean.Type.ATTRIBUTE)
    void setWeight(int weight) throws ProxyException;


    /**
     * The implementation takes only the receiving node offline and records "user request" as the
     * reason. Other nodes are not contacted.
     */
    @MBean(MBean.Type.OPERATION)
    void setOffline() throws ProxyException;


    /**
     * This reverses setOffline on the receiving node only, leaving the weight unchanged.
     */
    @MBean(MBean.Type.OPERATION)
    void setOnline() throws ProxyException;

}
