/*
 * Gathers runtime facts about this JVM and its host (memory pools, threads, classpaths, uptime,
 * versions and a combined status snapshot) and serves them through the NodeInfoProxy and
 * HostInfoProxy interfaces from one shared instance. Memory figures come from getMemory, which
 * reads one entry per pool, and getTotal sums those entries; the heap counters registered in the
 * constructor reuse that path on every read. Thread dumps go through the getThreadDump overloads,
 * which pick the threads and then call getThreadDumpInfo to append text lines to one list that can
 * also be logged. Most other data is read on demand from node-wide singletons such as NodeImpl,
 * the registry, BusyMonitor, the logger control and the module control.
 */
package com.lorrovia.grid.node;

import com.lorrovia.grid.Version;
import com.lorrovia.grid.agent.GridAgentProxy;
import com.lorrovia.grid.config.model.NodeConfig;
import com.lorrovia.grid.meta.API;
import com.lorrovia.grid.node.application.ModuleControlImpl;
import com.lorrovia.grid.node.application.ModuleInfo;
import com.lorrovia.grid.node.application.ModuleKey;
import com.lorrovia.grid.proxy.BusyMonitor;
import com.lorrovia.grid.proxy.ProxyChannel;
import com.lorrovia.grid.proxy.ProxyClient;
import com.lorrovia.grid.proxy.ProxyException;
import com.lorrovia.grid.proxy.ProxyServerImpl;
import com.lorrovia.grid.proxy.access.Privilege;
import com.lorrovia.grid.proxy.adapter.ConnectionDispatcherImpl;
import com.lorrovia.grid.registry.OfflineCentral;
import com.lorrovia.grid.util.counter.Counter;
import com.lorrovia.grid.util.counter.Counters;
import com.lorrovia.grid.util.jmx.JMXUtils;
import com.lorrovia.grid.util.jna.NativeUtils;
import com.lorrovia.grid.util.logging.GridLogger;
import com.lorrovia.grid.util.logging.GridLoggerControlImpl;
import com.lorrovia.grid.util.misc.Formatting;
import com.lorrovia.grid.util.profiler.CPUSampler;
import com.lorrovia.grid.util.profiler.GridProfiler;
import com.lorrovia.grid.util.profiler.ProfilerImpl;
import com.lorrovia.grid.util.profiler.ThreadProfiler;
import com.lorrovia.grid.util.thread.PooledThread;

import java.io.File;
import java.io.IOException;
import java.lang.management.LockInfo;
import java.lang.management.ManagementFactory;
import java.lang.management.MemoryPoolMXBean;
import java.lang.management.MemoryType;
import java.lang.management.MemoryUsage;
import java.lang.management.MonitorInfo;
import java.lang.management.RuntimeMXBean;
import java.lang.management.ThreadInfo;
import java.lang.management.ThreadMXBean;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * Exposes useful information about the node or host.
 */
@API
public class NodeInfo implements NodeInfoProxy, HostInfoProxy {

    static final String FILE_VERSION = "$Revision: 7582 $ $HeadURL: svn://repo.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/node/NodeInfo.java $";

    private static final GridLogger logger = GridLogger.getLogger(NodeInfo.class);

    /**
     * The instance is created eagerly during class initialisation, so the constructor and its
     * counter registrations run exactly once, the first time the class is used.
     */
    private static final NodeInfo instance = new NodeInfo();

    private NodeInfo() {
        // Each of the three counters calls getHeapTotalMemoryInfo whenever it is read, so it
        // reports the live sum over all heap pools rather than a cached figure. All three share
        // the "Memory" group and the unit "bytes".
        Counters.registerCounter(
            "Memory",
            true,
            new Counter.Data("Max Heap", "bytes"),
            new Counter() {
                public long getValue() {
                    return getHeapTotalMemoryInfo().getMax();
                }
            }
        );

        Counters.registerCounter(
            "Memory",
            true,
            new Counter.Data("Used Heap", "bytes"),
            new Counter() {
                public long getValue() {
                    return getHeapTotalMemoryInfo().getUsed();
                }
            }
        );

        Counters.registerCounter(
            "Memory",
            true,
            new Counter.Data("Peak Heap", "bytes"),
            new Counter() {
                public long getValue() {
                    return getHeapTotalMemoryInfo().getPeak();
                }
            }
        );
    }
    
    public static NodeInfo getInstance() {
        return instance;
    }
    
    /**
     * Elapsed milliseconds since the start time recorded by NodeImpl; the result depends on that
     * start time having been set before this is called.
     */
    public long getUpTime () {
        return System.currentTimeMillis() - NodeImpl.getInstance().getStartTime();
    }

    public String getUpTimeString() {
        return Formatting.millisToText(getUpTime(), Formatting.Precision.SECONDS);
    }

    public int getProcessId () {
        return Node.getProcessId();
    }

    /**
     * A new anonymous Privilege object is passed on each call to obtain the offline central; the
     * result maps each offline type to its string value.
     */
    public Map<OfflineCentral.OfflineType,String> getOfflineState() {
        return Node.getRegistry().getOfflineCentral(
            new Privilege() {}
        ).getState();
    }

    /**
     * Hands the whole map to the offline central in one call, using the same anonymous Privilege
     * pattern as the getter.
     */
    public void setOfflineState(Map<OfflineCentral.OfflineType,String> offlineState) {
        Node.getRegistry().getOfflineCentral(
            new Privilege() {}
        ).setState(offlineState);
    }

    public NodeInfoProxy.ThreadData [] listThreads() {
        ThreadMXBean threads = ManagementFactory.getThreadMXBean();
        // getThreadInfo leaves a null entry for any thread that ended between getAllThreadIds and
        // this lookup. The loop below drops those entries, so the result can be shorter than the
        // id list.
        ThreadInfo [] threadInfos = threads.getThreadInfo(threads.getAllThreadIds());

        List<NodeInfoProxy.ThreadData> list = new ArrayList<NodeInfoProxy.ThreadData>();
        for (int i = 0; i < threadInfos.length; i++) {
            if (threadInfos[i] != null) list.add(new NodeInfoProxy.ThreadData(threadInfos[i]));
        }
        return list.toArray(new NodeInfoProxy.ThreadData[list.size()]);
    }

    public JVM getJVM() {
        return JVM.getLocal();
    }
    
    public String getProductRevision() {
        return Version.getRevisionTag();
    }

    public String getProductVersion() {
        return Version.getProductVersion();
    }

    public NodeInfoProxy.ProxyInfo [] listProxies() {
        return ProxyServerImpl.listProxies();
    }

    /**
     * Each property uses its own key as the default, so a missing property appears by name, for
     * example "java.vendor", instead of null.
     */
    public String getJavaVMIdentifier() {
        return System.getProperty("java.version", "java.version") + " (" + 
               System.getProperty("java.vendor", "java.vendor") + " " +
               System.getProperty("java.vm.version", "java.vm.version") + ")";
    }

    public String getHostOSIdentifier() {
        return getHostOSIdentifierString();
    }

    public static String getHostOSIdentifierString() {
        return System.getProperty("os.name", "os.name") + " " + 
               System.getProperty("os.version", "os.version") + " (" + 
               System.getProperty("os.arch", "os.arch") + ")";
    }

    /**
     * Adds max, used and peak over all given pools into one entry named "TOTAL"; an empty array
     * yields zeros. For example, pools with max 100 and 200 give a total max of 300. Because
     * getMemory replaces an undefined max with the committed size, no -1 enters the sum.
     */
    public static NodeInfoProxy.MemoryInfo getTotal(NodeInfoProxy.MemoryInfo[] mis) {
        long max = 0, used = 0, peak = 0;
        for (NodeInfoProxy.MemoryInfo mi : mis) {
            max += mi.getMax();
            used += mi.getUsed();
            peak += mi.getPeak();
        }
        return new NodeInfoProxy.MemoryInfo("TOTAL", max, used, peak);
    }

    public static NodeInfoProxy.MemoryInfo[] getMemory(MemoryType type) {
        List<MemoryPoolMXBean> mpbs = ManagementFactory.getMemoryPoolMXBeans();
        List<NodeInfoProxy.MemoryInfo> list = new ArrayList<NodeInfoProxy.MemoryInfo>();
        for (MemoryPoolMXBean mp : mpbs) {
            // Pools the JVM reports as no longer valid are skipped, as are pools of the other
            // memory type.
            if (mp.isValid() && mp.getType() == type) {
                MemoryUsage usage = mp.getUsage();
                MemoryUsage peak = mp.getPeakUsage();
                long max = usage.getMax();
                // MemoryUsage reports -1 when a pool has no defined maximum; the committed size is
                // used instead. For example, max -1 with 50 committed records a max of 50.
                if (max == -1) {
                    max = usage.getCommitted();
                }
                // The peak figure is the used amount from the pool's peak usage, not its peak
                // maximum.
                list.add(new NodeInfoProxy.MemoryInfo(mp.getName(), max, usage.getUsed(), peak.getUsed()));
            }
        }
        return list.toArray(new NodeInfoProxy.MemoryInfo[list.size()]);
    }

    public NodeInfoProxy.MemoryInfo[] getHeapMemoryInfo() {
        return getMemory(MemoryType.HEAP);
    }

    public NodeInfoProxy.MemoryInfo[] getNonHeapMemoryInfo() {
        return getMemory(MemoryType.NON_HEAP);
    }

    public NodeInfoProxy.MemoryInfo getHeapTotalMemoryInfo() {
        return getTotal(getMemory(MemoryType.HEAP));
    }

    public NodeInfoProxy.MemoryInfo getNonHeapTotalMemoryInfo() {
        return getTotal(getMemory(MemoryType.NON_HEAP));
    }

    public NodeInfoProxy.ClientConnectionInfo [] listClientConnections() {
        return ProxyChannel.listClientConnections();
    }

    /**
     * Pairs a thread with the stack trace captured in the same Thread.getAllStackTraces snapshot,
     * so the printed trace matches that moment rather than a later one.
     */
    private static class ThreadWrapper implements Comparable<ThreadWrapper> {
        private final Thread t;
        private final StackTraceElement [] ste;

        private ThreadWrapper(Thread t, StackTraceElement [] ste) {
            this.t = t;
            this.ste = ste;
        }

        public int compareTo(ThreadWrapper tw) {
            // Returns 1 when this id is larger and -1 otherwise; it never returns 0. Sorting with
            // it orders threads by ascending id.
            return t.getId() > tw.t.getId() ? 1 : -1;
        }
    }

    public String [] getThreadDump(boolean log) {
        // A null group disables the group filter, so every live thread is dumped.
        return getThreadDump((ThreadGroup) null, log);
    }
    
    public String [] getThreadDump(ThreadGroup tg, boolean log) {
        List<String> list = new LinkedList<String>();
        ThreadMXBean threads = ManagementFactory.getThreadMXBean();
        Map<Thread,StackTraceElement[]> stackTraces = Thread.getAllStackTraces();

        // find deadlocked threads
        long [] deadlockIds = null;
        try {
            // findDeadlockedThreads also covers ownable synchronizers and throws
            // UnsupportedOperationException when the JVM cannot monitor them; the fallback checks
            // object monitors only. Either call can return null when nothing is deadlocked, which
            // getThreadDumpInfo accepts.
            deadlockIds = threads.findDeadlockedThreads();
        } catch (UnsupportedOperationException uoe) {
            deadlockIds = threads.findMonitorDeadlockedThreads();
        }

        // sort in thread id order
        List<ThreadWrapper> sortedList = new ArrayList<ThreadWrapper>(stackTraces.size());
        for (Map.Entry<Thread, StackTraceElement[]> entry : stackTraces.entrySet()) { 
            sortedList.add(new ThreadWrapper(entry.getKey(), entry.getValue())); 
        }
        Collections.sort(sortedList);
        
        for (ThreadWrapper tw : sortedList) {
            Thread t = tw.t;
            
            // get thread info
            ThreadInfo [] ti = null;
            try {
                // Requests details on locked monitors and synchronizers. When these are
                // unsupported, the plain ThreadInfo reports empty lock arrays, so the lock section
                // is left out of the dump.
                ti = threads.getThreadInfo(new long[] {t.getId()}, true, true);
            } catch (UnsupportedOperationException uoe) {
                // fall back to thread info without lock details
                ti = threads.getThreadInfo(new long[] {t.getId()});
            }
            // A thread that ended after the stack-trace snapshot has no info left and is skipped.
            if (ti == null || ti.length != 1 || ti[0] == null) continue;
            
            // check for correct thread group
            ThreadGroup threadGroup = t.getThreadGroup();
            // Walks from the thread's own group up through its parents, so the filter matches tg
            // itself and any group nested inside it. A thread whose group is already null never
            // matches.
            if (tg != null) {
                boolean found = false;
                ThreadGroup find = threadGroup;
                while (find != null) {
                    if (find == tg) {
                        found = true;
                        break;
                    }
                    find = find.getParent();
                }
                if (!found) continue;
            }
            
            getThreadDumpInfo(list, deadlockIds, tw, t, ti[0], threadGroup);
        }

        String [] str = list.toArray(new String[list.size()]);
        
        // Each line is logged at info level as its own entry; the returned array is the same
        // whether or not logging happens.
        if (log) {
            for (String s : str) {
                logger.info(s);
            }
        }
        
        return str;
    }
    
    /**
     * Dumps one thread using a stack trace taken now. Deadlock ids are passed as null, so the
     * thread is never marked deadlocked. The info is fetched without lock details, so the locked
     * section stays empty.
     */
    public String [] getThreadDump(Thread t, boolean log) {
        ThreadGroup threadGroup = t.getThreadGroup();
        List<String> list = new ArrayList<String>();

        ThreadWrapper tw = new ThreadWrapper(t, t.getStackTrace());

        ThreadMXBean threads = ManagementFactory.getThreadMXBean();
        ThreadInfo ti = threads.getThreadInfo(t.getId());     
        
        if (ti != null) getThreadDumpInfo(list, null, tw, t, ti, threadGroup);
        
        String [] str = list.toArray(new String[list.size()]);

        if (log) {
            for (String s : str) {
                logger.info(s);
            }
        }

        return str;
    }
    
    /**
     * Appends lines in a fixed order: header, type, group chain, state, held locks, awaited lock,
     * CPU, details and stack trace. The sections after the state line are added only when they
     * have content.
     */
    private void getThreadDumpInfo(List<String> list, long[] deadlockIds, ThreadWrapper tw, Thread t, ThreadInfo ti, ThreadGroup threadGroup) {
        list.add("Thread " + ti.getThreadId() + (t.isDaemon() ? " (Daemon)" : "") + ": " + ti.getThreadName());
        list.add("  Type: " + t.getClass().getName());
        
        // Builds the chain from the thread's group up to the root. For example, "worker" under
        // "main" under "system" gives "worker <- main <- system". A null group leaves the line
        // empty after "Group: ".
        String groups = "";
        if (threadGroup != null) {
            groups = threadGroup.getName();
            do {
                threadGroup = threadGroup.getParent();
                if (threadGroup != null) groups += " <- " + threadGroup.getName();
            } while (threadGroup != null);
        }
        list.add("  Group: " + groups);
        
        boolean deadlocked = false;
        if (deadlockIds != null) {
            for (int i = 0; i < deadlockIds.length; i++) {
                if (deadlockIds[i] == ti.getThreadId()) {
                    deadlocked = true;
                    break;
                }
            }
        }
        // For example, a deadlocked, suspended, blocked thread shows "State: *** DEADLOCKED ***
        // (BLOCKED/SUSPENDED)", while a running thread shows only "RUNNABLE".
        list.add("  State: " + 
            (deadlocked ? "*** " + "DEADLOCKED" + " *** (" : "") +
              ti.getThreadState() +
              (ti.isSuspended() ? "/" + "SUSPENDED" : "") +
            (deadlocked ? ")" : "")
        );

        // locked synchronizers/monitors
        LockInfo [] lockedSynchronizers = ti.getLockedSynchronizers();
        MonitorInfo [] lockedMonitors = ti.getLockedMonitors();
        if (lockedSynchronizers.length > 0 || lockedMonitors.length > 0) {
            list.add("  " + "Locked synchronizers/monitors:");
            if (lockedSynchronizers.length > 0) {
                for (LockInfo li : lockedSynchronizers) {
                    list.add("    " + li.toString());
                }
            }
            if (lockedMonitors.length > 0) {
                for (MonitorInfo mi : lockedMonitors) {
                    list.add("    " + mi.toString());
                }
            }
        }
        // An owner id of -1 means no thread owns the awaited lock, so a thread blocked on an
        // unowned lock gets no waiting line.
        if (ti.getLockOwnerId() != -1) {
            // synchronizer/monitor which thread is waiting for
            list.add("  " + "Waiting for synchronizer/monitor:");
            list.add("    " + ti.getLockName() + " (held by thread " + ti.getLockOwnerId() + ": " + ti.getLockOwnerName() + ")");
        }
        
        if (CPUSampler.isCpuTimeAvailable()) {
            // Added only when the sampler reports that CPU time can be measured.
            int percent = CPUSampler.getThreadCpuPercent(ti.getThreadId());
            list.add("  " + "CPU" + ": " + percent + "%");
        }
        
        // Each row is read as a key at index 0 and a value at index 1; a null or empty result
        // leaves out the Details section.
        String [][] stateInfo = PooledThread.getThreadStateInfo(t);
        if (stateInfo != null && stateInfo.length > 0) {
            list.add("  Details:"); 
            for (int i = 0; i < stateInfo.length; i++) {
                list.add("    " + stateInfo[i][0] + ": " + stateInfo[i][1]);
            }
        }

        StackTraceElement [] stes = tw.ste;
        if (stes.length > 0) {
            list.add("  " + "Stack Trace" + ":");
            for (StackTraceElement ste : stes) {
                list.add("    " + ste);
            }
        }
    }

    public URL [] getBootClasspath() {
        RuntimeMXBean runtime = ManagementFactory.getRuntimeMXBean(); 
        // Some JVMs do not expose a boot class path; those get an empty array instead of the
        // exception getBootClassPath would throw.
        if (runtime.isBootClassPathSupported()) {
            return classpathString2URLArray(runtime.getBootClassPath());
        } else {
            return new URL[0];
        }
    }

    public URL [] getClasspath() {
        RuntimeMXBean runtime = ManagementFactory.getRuntimeMXBean(); 
        return classpathString2URLArray(runtime.getClassPath());
    }

    private URL [] classpathString2URLArray(String classpath) {
        // Classpath entries are separated by the platform path separator; unresolvable entries are skipped
        StringTokenizer st = new StringTokenizer(classpath, File.pathSeparator);
        List<URL> list = new LinkedList<URL>();
        while (st.hasMoreTokens()) {
            try {
                // Relative entries resolve against the current working directory through
                // getCanonicalFile. An entry whose canonical form cannot be computed throws
                // IOException and is dropped, so the array can hold fewer entries than the string.
                list.add(new File(st.nextToken()).getCanonicalFile().toURI().toURL());
            } catch (MalformedURLException ignore) {
            } catch (IOException ignore) {
            }
        }
        return list.toArray(new URL[list.size()]);
    }

    public long getSystemTimeMillis() {
        return System.currentTimeMillis();
    }
    
    public NodeStatus getNodeStatus() {
        NodeStatus status = new NodeStatus();
        
        // The debug port comes from grid.jvm.debug, with 0 treated like unset (-1). If it is still
        // unset, grid.jvm.debug.suspend is used under the same rule. For example, debug=0 and
        // suspend=5005 give 5005, while both unset give -1.
        status.debugPort = Node.getProperties().getPropertyInt("grid.jvm.debug", -1);
        if (status.debugPort == 0) {
            status.debugPort = -1;
        }
        if (status.debugPort == -1) {
            status.debugPort = Node.getProperties().getPropertyInt("grid.jvm.debug.suspend", -1);
        }
        if (status.debugPort == 0) {
            status.debugPort = -1;
        }

        // These defaults stand when no BusyMonitor instance exists: a 100 percent threshold and no
        // denied requests.
        status.busyMonitorMemoryPercentThreshold = 100;
        status.busyMonitorRequestsDeniedCount = 0;
        BusyMonitor bm = BusyMonitor.getInstance();
        if (bm != null) {
            status.busyMonitorMemoryPercentThreshold = bm.getMemoryPercentThreshold(); 
            status.busyMonitorRequestsDeniedCount = bm.getRequestsDeniedCount(); 
        }
        
        // Error and warning counts default to 0, but the system error and warning counts are
        // assigned only when a logger control instance exists; otherwise they keep whatever
        // NodeStatus starts them with.
        status.loggerErrorCount = 0;
        status.loggerWarningCount = 0;
        GridLoggerControlImpl gl = GridLoggerControlImpl.getInstance();
        if (gl != null) {
            status.loggerErrorCount= gl.getErrorCount();
            status.loggerWarningCount = gl.getWarningCount();
            status.loggerSystemErrorCount = gl.getSystemErrorCount();
            status.loggerSystemWarningCount = gl.getSystemWarningCount();
        }
        
        status.memoryHeap = getMemory(MemoryType.HEAP);
        status.memoryNonHeap = getMemory(MemoryType.NON_HEAP);
        
        // -1 marks CPU usage as unavailable, matching the check in getThreadDumpInfo.
        status.cpuPercent = CPUSampler.isCpuTimeAvailable() ? CPUSampler.getTotalCpuPercent() : -1;

        status.profilerMode = GridProfiler.getProfilerMode();
        status.localProfilerCount = ThreadProfiler.getActiveLocalProfilerCount();
        status.profilingSystem = ProfilerImpl.isProfilingSystem();
        
        status.upTime = getUpTime();
        
        // Builds one ModuleStatus per module, in the same order as listAllModules. Each entry adds
        // the warning and error counts GridLogger keeps for that module key.
        ModuleInfo[] moduleInfo = ModuleControlImpl.getInstance().listAllModules();
        status.modules = new ModuleStatus[moduleInfo.length];
        for (int i=0, isize=moduleInfo.length; i<isize; i++) {
            ModuleKey mk = moduleInfo[i].getModuleKey();
            status.modules[i] = new ModuleStatus(
                mk,
                moduleInfo[i].getState(),
                moduleInfo[i].getOptionalStatus(),
                GridLogger.getApplicationWarningCount(mk),
                GridLogger.getApplicationErrorCount(mk)
            );
        }
        status.connectionDispatchers = ConnectionDispatcherImpl.getConnectionDispatcherInfos(false);
        
        return status;
    }
    
    public NodeInfoProxy.NodeStaticInfo getNodeStaticInfo() {
        NodeInfoProxy.NodeStaticInfo info = new NodeInfoProxy.NodeStaticInfo();
        
        info.hostOSIdentifier = getHostOSIdentifier();
        info.javaVMIdentifier = getJavaVMIdentifier();
        info.productRevision = getProductRevision();
        info.productVersion = getProductVersion();

        // The agent port and bind address are read from the node configuration current at the time
        // of the call, so a later config change shows on the next call.
        NodeConfig nc = NodeConfig.getCurrent();
        info.gridAgentPort = nc.getGridAgentPort();
        info.gridAgentAddress = nc.getServerBindAddress();
        
        return info;
    }
    
    public String getJMXURL() {
        return JMXUtils.getLocalServiceURL(true);
    }
    
    /**
     * The address comes from the configuration's host entry for its own host name. The processor
     * count comes from the JVM, and the memory status comes from a native call.
     */
    public HostInfoProxy.HostInfo getHostInfo() {
        return new HostInfoProxy.HostInfo(
            getHostOSIdentifier(),
            NodeConfig.getCurrent().getHost(NodeConfig.getCurrent().getHostName()).getAddress(),
            Runtime.getRuntime().availableProcessors(),
            NativeUtils.getGlobalMemoryStatus()
        );
    }
    
    public boolean isAgentUp (String hostName) {
        // Returns false when the registry has no proxy for the host. Otherwise a 1000 ms timeout
        // is set before the getVersion probe; success means up and a ProxyException means down.
        // Any other exception from the probe propagates to the caller.
        GridAgentProxy proxy = Node.getRegistry().getProxy(GridAgentProxy.class, hostName);
        if (proxy != null) {
            ProxyClient.setTimeout(proxy, 1000);
            try {
                proxy.getVersion();
                return true;
            } catch (ProxyException ignore) {
            }
        }
        return false;
    }

}
