/*
 * Declares the calls through which a node's runtime state is read and its offline state set: JVM
 * and thread data, proxies, client connections, classpaths, memory pools, uptime, product version
 * and status. Every method may throw ProxyException. The nested classes are the values these calls
 * return. ClientConnectionInfo, MemoryInfo and ProxyInfo encode themselves with writeTo and
 * rebuild with readFrom, and each pair must visit the same fields in the same order with the same
 * types.
 */
package com.lorrovia.grid.node;

import com.lorrovia.grid.meta.API;
import com.lorrovia.grid.node.application.ModuleKey;
import com.lorrovia.grid.proxy.ProxyException;
import com.lorrovia.grid.proxy.ProxyObjectReader;
import com.lorrovia.grid.proxy.ProxyObjectWriter;
import com.lorrovia.grid.proxy.ProxySerializable;
import com.lorrovia.grid.registry.OfflineCentral;
import com.lorrovia.grid.util.jmx.MBean;

import java.io.IOException;
import java.io.Serializable;
import java.lang.management.ThreadInfo;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.Map;

/**
 * NodeInfoProxy provides information about the Node
 */
@API
public interface NodeInfoProxy
{
    static final String    FILE_VERSION = "$Revision: 7143 $ $HeadURL: svn://svn.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/node/NodeInfoProxy.java $";


    /**
     * Information about the JVM the node is hosted in.
     */
    @MBean( MBean.Type.ATTRIBUTE )
    public JVM getJVM() throws ProxyException;

    /**
     * @return a snapshot of all the Node's JVM's threads. 
     * @see java.lang.management.ThreadInfo#getLockInfo()
     */
    @MBean( MBean.Type.OPERATION )
    public ThreadData[] listThreads() throws ProxyException;

    /**
     * @return a stack trace of all the Node's JVM's threads.
     * @see java.lang.management.ThreadInfo#getLockInfo()
     */
    @MBean( MBean.Type.OPERATION )
    public String[] getThreadDump( boolean lockInfo ) throws ProxyException;

    /*
     ***************************************************************************
     *
     * Stuff that should probably be in an MBean
     *
     ***************************************************************************
     */

    @MBean( MBean.Type.OPERATION )
    public ProxyInfo[] listProxies() throws ProxyException;

    @MBean( MBean.Type.OPERATION )
    public ClientConnectionInfo[] listClientConnections() throws ProxyException;

    public boolean isAgentUp( String agentHost ) throws ProxyException;
    
    public String getJMXURL() throws ProxyException;
    
    public URL[] getClasspath() throws ProxyException;

    public URL[] getBootClasspath() throws ProxyException;
    
    public String getHostOSIdentifier() throws ProxyException;
    public String getJavaVMIdentifier() throws ProxyException;
    
    public MemoryInfo[] getHeapMemoryInfo() throws ProxyException;
    public MemoryInfo[] getNonHeapMemoryInfo() throws ProxyException;
    public MemoryInfo getHeapTotalMemoryInfo() throws ProxyException;
    public MemoryInfo getNonHeapTotalMemoryInfo() throws ProxyException;
    
    /**
     * Returns a raw count, while getUpTimeString below returns the uptime as text.
     */
    public long getUpTime() throws ProxyException; // in millis

    @MBean( MBean.Type.ATTRIBUTE )
    public String getUpTimeString() throws ProxyException;

    @MBean( MBean.Type.ATTRIBUTE )
    public String getProductVersion() throws ProxyException;
    
    @MBean( MBean.Type.ATTRIBUTE )
    public String getProductRevision() throws ProxyException;

    public long getSystemTimeMillis() throws ProxyException;
    
    public NodeStatus getNodeStatus() throws ProxyException;
    
    public NodeStaticInfo getNodeStaticInfo() throws ProxyException;
    
    /**
     * Pairs each offline type with a string, and setOfflineState takes the same map shape, so a
     * map read here can be passed back after changes.
     */
    public Map<OfflineCentral.OfflineType, String> getOfflineState() throws ProxyException;
    public void setOfflineState( Map<OfflineCentral.OfflineType, String> offline ) throws ProxyException;
    
    /**
     * Describes one client connection, and it can travel both by Java serialization and through
     * the proxy reader and writer pair.
     */
    public static class ClientConnectionInfo implements Serializable, ProxySerializable
    {
        private static final long           serialVersionUID  = 1;

        private InetSocketAddress inetSocketAddress;
        private String            id;
        private String            gridVersion;
        private long              timeConnectedMillis;
        private String            connectedTo;

        /**
         * Creates an empty instance whose fields stay null or zero until readFrom assigns them.
         */
        private ClientConnectionInfo()
        {
        }

        public ClientConnectionInfo( InetSocketAddress inetSocketAddress, String id, String gridVersion, long timeConnectedMillis, String connectedTo )
        {
            this.inetSocketAddress = inetSocketAddress;
            // A null id becomes UNKNOWN only in this constructor; readFrom stores whatever string
            // it reads.
            this.id = id == null ? "UNKNOWN" : id;
            this.timeConnectedMillis = timeConnectedMillis;
            this.gridVersion = gridVersion;
            this.connectedTo = connectedTo;
        }

        public String getAddress()
        {
            // Relies on InetSocketAddress.toString, which gives the host part and then the port
            // after a colon.
            return inetSocketAddress.toString();
        }

        public String getId()
        {
            return id;
        }

        public String getGridVersion()
        {
            return gridVersion;
        }

        public long getTimeConnectedMillis()
        {
            return timeConnectedMillis;
        }

        public String getConnectedTo()
        {
            return connectedTo;
        }

        @Override
        public String toString()
        {
            // Integer division truncates to whole minutes: 179999 becomes 179 after dividing by
            // 1000, then 2 after dividing by 60.
            return "ClientConnectionInfo id=" + id + ", address=" + inetSocketAddress.toString() + ", version=" + gridVersion + ", time=" + (timeConnectedMillis / 1000 / 60) + " minute(s)";
        }

        public void readFrom( ProxyObjectReader por ) throws IOException
        {
            // Reads the fields in exactly the order writeTo writes them: address, id, version,
            // time, connectedTo. Changing the order on only one side shifts every later field.
            inetSocketAddress = por.readObject(InetSocketAddress.class);
            id = por.readString();
            gridVersion = por.readString();
            timeConnectedMillis = por.readLong();
            connectedTo = por.readString();
        }

        public void writeTo( ProxyObjectWriter pow ) throws IOException
        {
            pow.writeObject(inetSocketAddress,InetSocketAddress.class);
            pow.writeString(id);
            pow.writeString(gridVersion);
            pow.writeLong(timeConnectedMillis);
            pow.writeString(connectedTo);
        }

    }
    
    /**
     * Holds usage figures for one memory pool, or a summed entry named TOTAL built by
     * NodeStatus.getTotalMemory. The setters change max, used and peak after construction, while
     * poolName changes only through readFrom.
     */
    public static class MemoryInfo implements ProxySerializable
    {
        private static final long           serialVersionUID  = 1;
        
        protected String poolName;
        
        protected long max;
        protected long used;
        protected long peak;

        public MemoryInfo()
        {
        }

        public MemoryInfo( String poolName, long max, long used, long peak )
        {
            this.poolName = poolName;
            this.max = max;
            this.used = used;
            this.peak = peak;
        }

        public void readFrom( ProxyObjectReader por ) throws IOException
        {
            // The wire order is the pool name, then max, used and peak as longs, which mirrors
            // writeTo.
            poolName = por.readString();

            max = por.readLong();
            used = por.readLong();
            peak = por.readLong();
        }

        public void writeTo( ProxyObjectWriter pow ) throws IOException
        {
            pow.writeString(poolName);

            pow.writeLong(max);
            pow.writeLong(used);
            pow.writeLong(peak);
        }

        public String getPoolName()
        {
            return poolName;
        }

        public long getMax()
        {
            return max;
        }

        public long getUsed()
        {
            return used;
        }

        public long getPeak()
        {
            return peak;
        }

        public void setMax(long max)
        {
            this.max = max;
        }

        public void setUsed(long used)
        {
            this.used = used;
        }

        public void setPeak(long peak)
        {
            this.peak = peak;
        }

        @Override
        public String toString()
        {
            return "MemoryInfo poolName=" + poolName + ", max=" + max + ", used=" + used + ", peak=" + peak;
        }

    }
    
    /**
     * Has plain public fields and no readFrom or writeTo, so only Java serialization carries it.
     */
    public static class NodeStaticInfo implements Serializable {
        private static final long serialVersionUID = 1;
        
        public String productVersion;
        public String productRevision;
        public String javaVMIdentifier;
        public String hostOSIdentifier;
        public int    gridAgentPort;
        public String gridAgentAddress;
    }
    
    public static class ThreadData implements Serializable
    {
        private static final long serialVersionUID = 1;

        public long id;
        public String name;

        /**
         * Copies only the thread id and name from the ThreadInfo, and lock and stack details are
         * not kept. ti must be non-null or the first line throws NullPointerException.
         */
        public ThreadData(ThreadInfo ti) {
            this.id = ti.getThreadId();
            this.name = ti.getThreadName();
        }

    }

    /*
     ***************************************************************************
     *
     * Stuff that should probably somehow be combined with ProxyMonitor
     *
     ***************************************************************************
     */

    /**
     * Provides basic information about a proxy in a Node
     */
    public static class ProxyInfo implements ProxySerializable
    {
        private static final long           serialVersionUID        = 1;

        protected String name;

        /**
         * Null for a proxy without a configured module. isApplicationProxy and getModuleKey both
         * branch on this.
         */
        protected ModuleKey configuredModuleName;

        /**
         * Holds one of the TYPE_ constants below, including TYPE_MIXED at -1.
         */
        protected int type; // TYPE_...

        protected int instanceCount;

        public final static int TYPE_MIXED     = -1; 

        public final static int TYPE_INSTANCE  = 1;
        public final static int TYPE_MANAGED   = 2;
        public final static int TYPE_SINGLETON = 3;

        private ProxyInfo() {}

        public ProxyInfo( String name, ModuleKey moduleKey, int type, int instanceCount )
        {
            this.name = name;
            this.configuredModuleName = moduleKey;
            this.type = type;
            this.instanceCount = instanceCount;
        }

        /**
         * Reads name, module key, type and count in the same order writeTo uses.
         */
        public void readFrom( ProxyObjectReader por ) throws IOException
        {
            name = por.readString();
            configuredModuleName = por.readObject(ModuleKey.class);
            type = por.readInt();
            instanceCount = por.readInt();
        }

        public void writeTo( ProxyObjectWriter pow ) throws IOException
        {
            pow.writeString(name);
            pow.writeObject(configuredModuleName,ModuleKey.class);
            pow.writeInt(type);
            pow.writeInt(instanceCount);
        }

        @Override
        public String toString()
        {
            // Maps 1 to instance and 2 to managed. Every other value, including TYPE_MIXED, prints
            // as singleton.
            return "ProxyInfo module=" + configuredModuleName + ", name=" + name + ", type=" + (type == TYPE_INSTANCE ? "instance" : type == TYPE_MANAGED ? "managed" : "singleton") + ", count="
                    + instanceCount;
        }
        
        /**
         * Values other than 1, 2 and 3 give unknown here, so TYPE_MIXED (-1) yields unknown.
         */
        public static String getTypeName( int proxyType )
        {
            switch ( proxyType )
            {
                case TYPE_INSTANCE:
                    return "instance";
                case TYPE_MANAGED:
                    return "managed";
                case TYPE_SINGLETON:
                    return "singleton";
                default:
                    return "unknown";
            }
        }

        public int getType()
        {
            return type;
        }
        
        public void setType(int type)
        {
            this.type = type;
        }

        public int getInstanceCount()
        {
            return instanceCount;
        }
        
        public void setInstanceCount(int instanceCount)
        {
            this.instanceCount = instanceCount;
        }
        
        public String getName()
        {
            return name;
        }

        public boolean isApplicationProxy()
        {
            // True exactly when a module key was given to the constructor or read by readFrom.
            return configuredModuleName != null;
        }

        public ModuleKey getModuleKey() 
        {
            // A proxy with no module key reports NodeImpl.GRID_SYSTEM_MODULE_KEY instead of null.
            return isApplicationProxy() ? configuredModuleName : NodeImpl.GRID_SYSTEM_MODULE_KEY;
        }
        
    }

}
