package com.lorrovia.grid.node;

import com.lorrovia.grid.Startup;
import com.lorrovia.grid.agent.GridAgent;
import com.lorrovia.grid.config.model.NodeConfig;
import com.lorrovia.grid.meta.API;
import com.lorrovia.grid.node.properties.GridProperties;
import com.lorrovia.grid.registry.Registry;

import java.lang.management.ManagementFactory;
import java.lang.management.RuntimeMXBean;

/**
* 
* Static class for all method related to the node being started.
* 
*/

@API
public class Node
{
    static final String FILE_VERSION = "$Revision: 7114 $ $HeadURL: svn://svn.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/node/Node.java $";
    
    /**
     * Enumeration of the different grid entities
     */
    public enum Type
    {
        /**
         * Regular Node
         */
        NODE,
        /**
         * Registry server
         */
        REGISTRY,
        /**
         * Router Node
         */
        ROUTER,
        /**
         * Grid Agent
         */
        AGENT;
        
        @Override
        public String toString()
        {
            switch (this)
            {
                case NODE: return "Node";
                case REGISTRY: return "Registry";
                case ROUTER: return "Router";
                case AGENT: return "Agent";
            }
            return super.toString();
        }
    }
    
    /**
     * Get the file name for log file of the grid entity.
     * 
     * @return generated log file name.
     */
    public static String getLogFileName()
    {
        return Startup.getBootstrap().getLogFileName();
    }
    
    /**
     * Get the GridProperties for this node
     * 
     * @return the property wrapper object
     */
    public static GridProperties getProperties()
    {
        return NodeConfig.getCurrent().getProperties();
    }
    
    /**
     * Returns true if the bootstrap was used to start the grid entity.
     * 
     * @return true if we are a grid entity.
     */
    public static boolean isGridEntity()
    {
        return Startup.getBootstrap().isGridEntity();
    }
    
    /**
     * Returns true if node is running a registry server.
     * 
     * @return true if we are running a registry server. 
     */
    public static boolean isRegistryServer()
    {
        return Startup.getBootstrap().isRegistryServer();
    }
    
    /**
     * Returns true if the node is a router
     * 
     * @return true if we are a router
     */
    public static boolean isRouter()
    {
        return Startup.getBootstrap().isRouter();
    }
    
    /**
     * Return true if the jvm is a regular grid node <code>com.lorrovia.grid.node.Node</code>
     * @return true if we are a node
     */
    public static boolean isNode()
    {
        return isGridEntity() && !isRegistryServer() && !isRouter();
    }
    
    /**
     * Returns the process id of this jvm or zero if the pid cannot be fetched
     * for whatever reason. This function is provided as a convenient substitute
     * for <code>RuntimeMXBean.getName().substring(...)</code>. Calling this
     * function has the same effect as the above code if the described expression
     * does indeed return a string with an '@' in it. Since implementations
     * of the <code>RuntimeMXBean</code> interface in the Java library does not
     * specify the structure of the string as mentioned above, you should not rely
     * on this for non-debug code.
     * 
     * @return the process id or zero
     */
    public static int getProcessId()
    {
        RuntimeMXBean runtime = ManagementFactory.getRuntimeMXBean();
        String name = runtime.getName();
        if (name.indexOf('@') > 0)
        {
            String pidStr = name.substring(0, name.indexOf('@'));
            long processId_long;
            int pid = 0;
            try
            {
                processId_long = Long.parseLong(pidStr, 10);
                pid = (int) processId_long;
            }
            catch (NumberFormatException nfe)
            {
                // ignore - we return 0
            }
            return pid;
        }
        else
        {
            return 0;
        }
    }
    
    /**
     * Get the type of the local grid entity
     * 
     * @return the grid entity type
     */
    public static Type getType()
    {
        return JVM.getLocal().getEntityType();
    }
    
    /**
     * Add a node listener.
     * 
     * @param listener listener to notify of various events
     */
    public static void addNodeListener(NodeListener listener)
    {
        NodeImpl.addNodeListenerImpl(listener);
    }
    
    /**
     * Remove a node listener previously added by <code>addNodeListener</code>
     * 
     * @param listener a listener added by <code>addNodeListener</code>.
     */
    public static void removeNodeListener(NodeListener listener)
    {
        NodeImpl.removeNodeListenerImpl(listener);
    }
    
    /**
     * Stops the node.
     * 
     * @param reason the reason for stopping
     */
    public static void stop(String reason)
    {
        NodeImpl.getInstance().stop(reason, -1);
    }
    
    /**
     * Stops the node immediately.
     * 
     * @param reason the reason for stopping
     */
    public static void stopImmediately(String reason)
    {
        NodeImpl.getInstance().stop(reason, 0);
    }

    /**
     * Return true when the local node is offline
     * 
     * @return true if offline
     */
    public static boolean isOffline()
    {
        return NodeImpl.getInstance().isNodeOffline();
    }
    
    /**
     * Return the weight of the local node
     * 
     * @return the weight of the node
     */
    public static int getWeight()
    {
        return NodeImpl.getInstance().getNodeWeight();
    }
    
    /**
     * Return true if the node has initiated a shutdown.
     * 
     * @return true during shutdown
     */
    public static boolean isShuttingDown()
    {
        return Startup.getBootstrap().isGridAgent() ? GridAgent.isShuttingDown() : NodeImpl.isShuttingDown();
    }
    
    /**
     * Return the local registry instance
     * 
     * @return the registry
     */
    public static Registry getRegistry()
    {
        return NodeImpl.registry;
    }
    
    /**
     * Get an adjusted timestamp relative to this node.
     * 
     * @param tm
     *            a system time in milliseconds
     * 
     * @return an adjusted system time underway to the system time of the local
     *         node
     */
    public static long getAdjustedTimeMillis(long tm)
    {
        return NodeImpl.getAdjustedTimeMillisImpl(tm);
    }
    
    /**
     * Get an adjusted timestamp relative to this node for current time [System.currentTimeMillis()]
     * 
     * @return an adjusted system time underway to the system time of the local
     *         node
     */
    public static synchronized long getAdjustedCurrentTimeMillis()
    {
        return getAdjustedTimeMillis(System.currentTimeMillis());
    }
    
}
