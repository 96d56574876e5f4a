/*
 * Collects per-call server profiling data into one tree rooted at rootEntry and serves it in flat
 * or nested form. init acts once on a grid entity: it creates the root, registers a proxy whose
 * methods delegate to the static methods here, and applies the grid.node.profiler setting. The
 * Provider from getProvider builds a small tree for each finished ServerEntry and merges it into
 * the root under the root's own lock, and readers take the same lock while copying. resetProfiler
 * swaps in a new root rather than clearing the old one.
 */
package com.lorrovia.grid.util.profiler;

import com.lorrovia.grid.Startup;
import com.lorrovia.grid.config.model.NodeConfig;
import com.lorrovia.grid.meta.API;
import com.lorrovia.grid.node.JVM;
import com.lorrovia.grid.proxy.ProxyException;
import com.lorrovia.grid.proxy.ProxyServer;
import com.lorrovia.grid.util.logging.GridLogger;

import java.util.ArrayList;
import java.util.List;

@API
public class GridProfiler {

    static final String FILE_VERSION = "$Revision: 6806 $ $HeadURL: svn://svn.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/util/profiler/GridProfiler.java $";

    private static final GridLogger logger = GridLogger.getLogger(GridProfiler.class);

    public static final int PROFILER_MODE_OFF = 0;
    public static final int PROFILER_MODE_ON = 1;

    /**
     * setProfilerMode accepts only 0 (off) and 1 (on); volatile so proxy calls on other threads
     * see each change.
     */
    private static volatile int profilingMode = PROFILER_MODE_OFF;
    private static volatile boolean profilingSystem = false;

    /**
     * Replaced on reset rather than cleared, so each user first copies it into a local and then
     * locks and works on that one object.
     */
    private static volatile ProfilerImpl.ProfilerEntry rootEntry;

    private GridProfiler() {
    }

    static synchronized void init() {
        // The check runs under the class lock, so a second call after the root exists does
        // nothing.
        if (Startup.getBootstrap().isGridEntity() && rootEntry == null) {
            rootEntry = new ProfilerImpl.ProfilerEntry(null, JVM.getLocal().toString());

            ProxyServer.registerProxy(GridProfilerProxy.class, new GridProfilerProxy() {
                public ProfilerData[] getProfilerDataFlat() throws ProxyException {
                    return GridProfiler.getProfilerDataFlat();
                }

                public ProfilerData getProfilerDataTree() {
                    return GridProfiler.getProfilerDataTree();
                }

                public int getProfilerMode() {
                    return GridProfiler.getProfilerMode();
                }

                public boolean isProfilingSystem() {
                    return GridProfiler.isProfilingSystem();
                }

                public void resetProfiler() {
                    GridProfiler.resetProfiler();
                }

                public void setProfilerMode(int mode) {
                    GridProfiler.setProfilerMode(mode);
                }

                public void setProfilingSystem(boolean profile) {
                    GridProfiler.setProfilingSystem(profile);
                }
            });

            String profileSetting = NodeConfig.getCurrent().getProperties().getProperty("grid.node.profiler");
            // "system" turns on both system-call profiling and the mode, "on" the mode alone,
            // compared without case; any other value or none leaves profiling off.
            if (profileSetting != null) {
                if (profileSetting.equalsIgnoreCase("system")) {
                    setProfilingSystem(true);
                    profilingMode = PROFILER_MODE_ON;
                }
                if (profileSetting.equalsIgnoreCase("on")) {
                    profilingMode = PROFILER_MODE_ON;
                }
                if (profilingMode == PROFILER_MODE_ON) {
                    logger.info("server profiling enabled" + (profilingSystem ? " (including system calls)" : ""));
                }
            }
        }
    }

    static boolean isProfilingSystem() {
        return profilingSystem;
    }

    static void setProfilingSystem(boolean enable) {
        profilingSystem = enable;
    }

    static ProfilerImpl.Provider getProvider() {
        return new ProfilerImpl.Provider() {
            // Builds a fresh tree for one call, root then module, proxy, method and method info
            // ("*" when none), so the shared tree is touched in a single merge under one lock.
            public void addServerEntry(ProfilerImpl.ServerEntry se) {
                ProfilerImpl.ProfilerEntry root = new ProfilerImpl.ProfilerEntry(null, "r00t");
                ProfilerImpl.ProfilerEntry appEntry = root.getSubEntry(se.configuredModuleName);
                ProfilerImpl.ProfilerEntry ifaceEntry = appEntry.getSubEntry(se.proxyName);
                ProfilerImpl.ProfilerEntry methodEntry = ifaceEntry.getSubEntry(se.methodName);
                String methodInfo = (se.methodInfo == null) ? "*" : se.methodInfo;
                ProfilerImpl.ProfilerEntry methodInfoEntry = methodEntry.getSubEntry(methodInfo);
                methodInfoEntry.addCount();

                // A negative waitNanos adds no Queued/Waiting entry.
                if (se.waitNanos >= 0) {
                    methodInfoEntry.addDataSubEntry("Queued/Waiting", se.waitNanos, 0);
                }

                ProfilerImpl.ProfilerEntry marshallEntry = methodInfoEntry.getSubEntry("Marshalling");
                marshallEntry.count = 1;
                marshallEntry.addDataSubEntry("ServerDeserializeRequest", se.deserializeRequestNanos, se.requestBytes);
                marshallEntry.addDataSubEntry("ServerSerializeResponse", se.serializeResponseNanos, se.responseBytes);

                ProfilerImpl.ProfilerEntry executeEntry = methodInfoEntry.addDataSubEntry("Execution", se.invokeNanos, 0);

                ProfilerImpl.ProfilerEntry ioEntry = methodInfoEntry.getSubEntry("I/O");
                ioEntry.count = 1;
                ioEntry.addDataSubEntry("ServerSendResponse", se.sendResponseNanos, 0);
                ioEntry.addDataSubEntry("ServerReceiveRequest", se.receiveRequestNanos, 0);

                // A nonzero depth means a start without its stop; the RuntimeException is thrown
                // before anything reaches the shared tree.
                if (se.userEntries != null) {
                    if (se.userEntryDepth != 0) {
                        throw new RuntimeException("profiler start/stop mismatch");
                    }

                    // Place any data from user entries into the execution entry so it shows up as a kid of execution and not a
                    // 'special execution' kid of Method Invocation Info
                    executeEntry.mergeEntry(se.userEntries, true);
                }

                // Copying rootEntry first keeps the locked object and the merge target the same
                // even if resetProfiler swaps the field meanwhile.
                ProfilerImpl.ProfilerEntry target = rootEntry;
                synchronized (target) {
                    target.mergeEntry(root, false);
                }

                // Clears the entry only after its data is merged; the throw above skips this.
                se.reset();
            }

            public ProfilerImpl.ServerEntry createEntry() {
                return new ProfilerImpl.ServerEntry();
            }
        };
    }

    public static void resetProfiler() {
        // The new root is published through the volatile field; holders of the old root finish on
        // it unaffected.
        rootEntry = new ProfilerImpl.ProfilerEntry(null, JVM.getLocal().toString());
        ThreadProfiler.reset();
    }

    public static GridProfilerProxy.ProfilerData[] getProfilerDataFlat() {
        List<GridProfilerProxy.ProfilerData> pds = new ArrayList<GridProfilerProxy.ProfilerData>();

        ProfilerImpl.ProfilerEntry root = rootEntry;
        synchronized (root) {
            addProfilerDataFlat(root, pds, 0);
        }
        return pds.toArray(new GridProfilerProxy.ProfilerData[pds.size()]);
    }

    /**
     * Pre-order walk: each entry is added before its kids, with level equal to depth and the root
     * at 0. Example: root, module, proxy give levels 0, 1, 2.
     */
    private static void addProfilerDataFlat(ProfilerImpl.ProfilerEntry rootEntry, List<GridProfilerProxy.ProfilerData> pds, int level) {
        GridProfilerProxy.ProfilerData pd = rootEntry.toProfilerData();
        pd.level = level;
        pds.add(pd);

        for (ProfilerImpl.ProfilerEntry pe : rootEntry.getKids()) {
            addProfilerDataFlat(pe, pds, level + 1);
        }
    }

    public static GridProfilerProxy.ProfilerData getProfilerDataTree() {
        ProfilerImpl.ProfilerEntry root = rootEntry;
        synchronized (root) {
            return root.toProfilerDataTree(null, 0);
        }
    }

    public static int getProfilerMode() {
        return profilingMode;
    }

    public static void setProfilerMode(int mode) {
        // Range check against the two constants; 2 or -1 throw IllegalArgumentException and leave
        // the mode unchanged.
        if (mode < PROFILER_MODE_OFF || mode > PROFILER_MODE_ON) {
            throw new IllegalArgumentException("bad profiling mode: " + mode + " (" + PROFILER_MODE_OFF + " = OFF, " + PROFILER_MODE_ON + " = ON)");
        }
        profilingMode = mode;
    }
}
