/*
 * Carries a snapshot of one node's status: profiler settings, heap and non-heap memory per pool,
 * busy-monitor and logger counters, uptime, CPU use, module and connection-dispatcher states, and
 * the debug port. All fields are public and set directly by whoever fills the object. writeTo and
 * readFrom move the fields in one fixed order that differs from declaration order. getTotalMemory
 * folds a pool array into a single entry.
 */
package com.lorrovia.grid.node;

import com.lorrovia.grid.meta.API;
import com.lorrovia.grid.node.NodeInfoProxy.MemoryInfo;
import com.lorrovia.grid.proxy.ProxyObjectReader;
import com.lorrovia.grid.proxy.ProxyObjectWriter;
import com.lorrovia.grid.proxy.ProxySerializable;
import com.lorrovia.grid.proxy.adapter.ConnectionDispatcherProxy.ConnectionDispatcherInfo;

import java.io.IOException;

/**
 * Class to report various status information about a node
 */
@API
public class NodeStatus implements ProxySerializable
{
    static final String FILE_VERSION = "$Revision: 6560 $ $HeadURL: svn://svn.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/node/NodeStatus.java $";

    private static final long serialVersionUID = 1;
    
    /**
     * The profile mode the node is currently in.
     */
    public int profilerMode;
    
    /**
     * Number of Inbound Request Reponses that are profiled
     */
    public int localProfilerCount;

    /**
     * Should system proxy requests also be profiled?
     */
    public boolean profilingSystem;
    
    /**
     * Heap Memory info per pool
     */
    public MemoryInfo[] memoryHeap;
    
    /**
     * Non-Heap Memory info per pool
     */
    public MemoryInfo[] memoryNonHeap;
    
    /**
     * BusyMonitor Memory Threshold
     */
    public int busyMonitorMemoryPercentThreshold;
    
    /**
     * BusyMonitor Denied Requests count
     */
    public long busyMonitorRequestsDeniedCount;
    
    /**
     * Logger ERROR count.
     */
    public long loggerErrorCount;

    /**
     * Logger WARNING count.
     */
    public long loggerWarningCount;

    /**
     * System Logger ERROR count.
     */
    public long loggerSystemErrorCount;

    /**
     * System Logger WARNING count.
     */
    public long loggerSystemWarningCount;


    /**
     * Uptime stamp
     */
    public long upTime;
    
    /**
     * CPU Usage (System)
     * -1 means not supported!
     */
    public int cpuPercent;
    
    /**
     * Modules.
     */
    public ModuleStatus[] modules;

    public ConnectionDispatcherInfo[] connectionDispatchers;
    
    /**
     * Debug port (if any)
     **/
    public int debugPort;

    public NodeStatus()
    {
    }
        
    /**
     * Adds max, used and peak across all pools into one entry named TOTAL. For example, pools
     * (100, 40, 60) and (200, 50, 70) give (300, 90, 130). An empty array gives all zeros, and a
     * null array throws NullPointerException.
     */
    public static MemoryInfo getTotalMemory( MemoryInfo[] memoryInfos)
    {
        long max = 0;
        long used = 0;
        long peak = 0;
        for ( MemoryInfo mi : memoryInfos )
        {
            max += mi.getMax();
            used += mi.getUsed();
            peak += mi.getPeak();
        }
        return new MemoryInfo("TOTAL",max,used,peak);
    }

    @Override
    public void readFrom(ProxyObjectReader por) throws IOException
    {
        // Must mirror writeTo step for step. The two system logger counters are declared earlier
        // but come last on the wire, so a new field has to go at the same point in both methods.
        profilerMode = por.readInt();
        localProfilerCount = por.readInt();
        profilingSystem = por.readBoolean();
        
        memoryHeap = por.readObject(MemoryInfo[].class);
        memoryNonHeap = por.readObject( MemoryInfo[].class);
        
        busyMonitorMemoryPercentThreshold = por.readInt();
        busyMonitorRequestsDeniedCount = por.readLong();
        
        loggerErrorCount = por.readLong();
        loggerWarningCount = por.readLong();
        upTime = por.readLong();

        modules = por.readObject( ModuleStatus[].class );
        
        connectionDispatchers = por.readObject( ConnectionDispatcherInfo[].class );
        
        // The last four reads pass a value: -1 for cpuPercent, which matches its documented
        // not-supported marker, and 0 for debugPort and both system logger counters.
        cpuPercent = por.readInt(-1);
        
        debugPort = por.readInt(0);
        
        loggerSystemErrorCount = por.readLong(0);
        loggerSystemWarningCount = por.readLong(0);
    }

    @Override
    public void writeTo(ProxyObjectWriter pow) throws IOException
    {
        pow.writeInt(profilerMode);
        pow.writeInt(localProfilerCount);
        pow.writeBoolean(profilingSystem);
        
        pow.writeObject(memoryHeap,MemoryInfo[].class);
        pow.writeObject(memoryNonHeap,MemoryInfo[].class);
        
        pow.writeInt(busyMonitorMemoryPercentThreshold);
        pow.writeLong(busyMonitorRequestsDeniedCount);
        
        pow.writeLong(loggerErrorCount);
        pow.writeLong(loggerWarningCount);
        pow.writeLong(upTime);
        
        pow.writeObject(modules,ModuleStatus[].class);

        pow.writeObject(connectionDispatchers, ConnectionDispatcherInfo[].class);

        pow.writeInt(cpuPercent);

        pow.writeInt(debugPort);
        
        pow.writeLong(loggerSystemErrorCount);
        pow.writeLong(loggerSystemWarningCount);
    }

}
