/*
 * Estimates CPU use as a percentage for single threads and for the whole JVM from per-thread CPU
 * time read through the platform ThreadMXBean. A static initializer decides once whether sampling
 * is on and fixes the sample interval and the capacity that scales each percentage. After init
 * registers a counter and a periodic maintenance task, each task run refreshes cpuMap and totInfo
 * for every listed thread, while sampleCurrentThread lets a thread record its own use into
 * cpuAltMap. getThreadCpuPercent reads cpuMap (or totInfo) first and falls back to cpuAltMap, and
 * getTotalCpuPercent falls back further to the system load average when its figure is zero.
 */
package com.lorrovia.grid.util.profiler;

import com.lorrovia.grid.Startup;
import com.lorrovia.grid.config.model.NodeConfig;
import com.lorrovia.grid.meta.API;
import com.lorrovia.grid.util.counter.Counter;
import com.lorrovia.grid.util.counter.Counters;
import com.lorrovia.grid.util.logging.GridLogger;
import com.lorrovia.grid.util.thread.Maintenance;
import com.lorrovia.grid.util.thread.MaintenanceTask;

import java.lang.management.ManagementFactory;
import java.lang.management.OperatingSystemMXBean;
import java.lang.management.ThreadMXBean;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Helper class used to dynamically sample thread and cpu usage
 */
@API
public class CPUSampler {

    static final String FILE_VERSION = "$Revision: 6806 $ $HeadURL: svn://svn.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/util/profiler/CPUSampler.java $";

    private static final GridLogger logger = GridLogger.getLogger(CPUSampler.class);
    /**
     * Sample period in seconds; the static initializer may replace it with the configured value,
     * clamped to at least 1, and both the maintenance task and sampleCurrentThread read it.
     */
    private static int CPU_SAMPLE_INTERVAL_SECONDS = 5;

    private static ThreadMXBean threads = ManagementFactory.getThreadMXBean();
    private static OperatingSystemMXBean os = ManagementFactory.getOperatingSystemMXBean();

    /**
     * Per-thread figures keyed by thread id, written only by the maintenance task; the map itself
     * is the lock for each access.
     */
    private static Map<Long, CPUInfo> cpuMap = new HashMap<Long, CPUInfo>();
    /**
     * Per-thread figures that sampleCurrentThread writes from the sampled thread itself, guarded
     * by locking on this map.
     */
    private static Map<Long, CPUInfo> cpuAltMap = new HashMap<Long, CPUInfo>();
    /**
     * Whole-JVM totals from the last task run, returned by the lookup when the thread id is -1.
     */
    private static CPUInfo totInfo = new CPUInfo();

    private static boolean cpuTimeAvailable = false;
    
    /**
     * Divisor that turns a one-CPU percentage into a share of the whole machine; set only on the
     * enabled path of the static initializer.
     */
    private static float processingCapacity;

    static {
        // Sampling needs a grid entity or agent bootstrap and JVM support for thread CPU time;
        // otherwise cpuTimeAvailable stays false, so init and sampleCurrentThread return at once.
        if ((Startup.getBootstrap().isGridEntity() || Startup.getBootstrap().isGridAgent()) && threads.isThreadCpuTimeSupported()) {
            // Only the exact value "on", also the default when unset, enables sampling; "ON" or
            // any other text disables it.
            boolean enabled = NodeConfig.getCurrent().getProperties().getProperty("grid.node.cpuSampling", "on").equals("on");
            if (enabled) {
                int sampleInterval =
                    NodeConfig.getCurrent().getProperties().getPropertyInt("grid.node.cpuSampling.frequency", CPU_SAMPLE_INTERVAL_SECONDS);
                if (sampleInterval < 1) {
                    sampleInterval = 1;
                }
                CPU_SAMPLE_INTERVAL_SECONDS = sampleInterval;
                cpuTimeAvailable = true;
                if (!threads.isThreadCpuTimeEnabled()) {
                    threads.setThreadCpuTimeEnabled(true);
                }
                logger.info("cpu sampling is enabled (sample interval is " + CPU_SAMPLE_INTERVAL_SECONDS + " seconds)");
                
                // get processor capacity on i5-Os
                try {
                    // The classes are loaded by name through reflection, so this runs where they
                    // are absent; a missing class, a failed call or a null result (which fails
                    // when unboxed) all end in the catch below.
                    Class<?> ss=Class.forName( "com.ibm.as400.access.SystemStatus");
                    Class<?> as=Class.forName("com.ibm.as400.access.AS400");
                    Constructor<?> c=ss.getConstructor(as);
                    Object oss=c.newInstance(as.newInstance());
                    Method m=ss.getMethod("getCurrentProcessingCapacity");
                    Object r=m.invoke(oss);
                    processingCapacity = (Float)r;
                }
                catch(Exception ignore){
                    // not i5/OS, just use number of available processors
                    processingCapacity = Runtime.getRuntime().availableProcessors();
                }
                
            } else {
                logger.info("cpu sampling is disabled");
                threads.setThreadCpuTimeEnabled(false);
            }
        } else {
            logger.info("this jvm does not support cpu sampling");
        }
    }

    private static class CPUInfo {
        private long cpuNanos;
        private long cpuDeltaNanos;
        private long calendarDeltaNanos;
        private long lastPollNanos;
    }

    @SuppressWarnings("restriction")
    private static int getLoadAverage() {
        // getSystemLoadAverage returns a negative value when no load average exists, which maps to
        // 0; the fraction is truncated, so 1.9 gives 1.
        int load = ((Double)os.getSystemLoadAverage()).intValue();
        return load < 0 ? 0 : load;
    }

    /**
     * Returns a thread's CPU share since its previous sample, scaled by processingCapacity and
     * capped at 100, or 0 when no usable figure exists. Example: 2.5 s of CPU over 5 s of wall
     * time gives 50, and with a capacity of 4 the int compound division gives 12.
     */
    public static int getThreadCpuPercent(long tid) {
        CPUInfo ci = null;

        // Precedence is to select from both the main and alt table and choose the one that is not zero. I suppose if the cycle is evenly split
        // we may not get a number, but I think this approach has the highest chance of finding a value if there is one.

        synchronized (cpuMap) {
            ci = (tid == -1) ? totInfo : cpuMap.get(tid);
        }

        if (ci != null) {
            // A zero delta in the main table sends the lookup to cpuAltMap; if that entry is
            // missing or has no elapsed time the method returns 0.
            if (ci.cpuDeltaNanos == 0) {
                // If 0, then the cpu portion of the cycle may have been spread across both buckets (main and alt), so try the alt bucket
                synchronized (cpuAltMap) {
                    ci = cpuAltMap.get(tid);
                }
                if (ci != null && ci.calendarDeltaNanos != 0) {
                    int percent = (int)(100 * ci.cpuDeltaNanos / ci.calendarDeltaNanos);
                    percent /= processingCapacity;
                    return percent > 100 ? 100 : percent;
                }
            } else if (ci.calendarDeltaNanos != 0) {
                int percent = (int)(100 * ci.cpuDeltaNanos / ci.calendarDeltaNanos);
                percent /= processingCapacity;
                return percent > 100 ? 100 : percent;
            }
        }
        return 0;
    }

    public static int getTotalCpuPercent() {
        int cp = getThreadCpuPercent(-1);
        if (cp == 0) {
            // Falls back to the truncated system load average, a load figure rather than a
            // percentage.
            cp = getLoadAverage();
        }
        return cp;
    }

    /**
     * Sample the current thread for cpu load This call should be made often enough to get a reasonable snap shot of how much cpu time is
     * being consumed.
     */
    public static void sampleCurrentThread() {

        if (!cpuTimeAvailable) {
            return;
        }

        long now = System.nanoTime();
        long cpuNanos = threads.getCurrentThreadCpuTime();
        long id = Thread.currentThread().getId();

        synchronized (cpuAltMap) {
            // A negative CPU time means no figure is available for this thread, so any old entry
            // is dropped.
            if (cpuNanos < 0) {
                cpuAltMap.remove(id);
            } else {
                CPUInfo ci = cpuAltMap.get(id);
                if (ci == null) {
                    cpuAltMap.put(id, ci = new CPUInfo());
                }

                // The first call only records a baseline; later calls measure from it until more
                // than one interval has passed, when the baseline moves to now and that call's CPU
                // delta becomes 0 while the elapsed time is kept.
                if (ci.lastPollNanos == 0) {
                    ci.cpuNanos = cpuNanos;
                    ci.lastPollNanos = now;
                } else {
                    ci.calendarDeltaNanos = now - ci.lastPollNanos;
                    if (ci.calendarDeltaNanos > (CPU_SAMPLE_INTERVAL_SECONDS * 1000000000L)) {
                        ci.cpuNanos = cpuNanos;
                        ci.lastPollNanos = now;
                    }
                    ci.cpuDeltaNanos = cpuNanos - ci.cpuNanos;
                }
            }
        }
    }

    /**
     * Without this call cpuMap and totInfo stay empty, so percentages come only from cpuAltMap or
     * the load average.
     */
    static void init() {
        if (!cpuTimeAvailable) {
            return;
        }

        // Exposed method
        Counter cpuCounter = new Counter() {
            @Override
            public long getValue() {
                return getTotalCpuPercent();
            }
        };
        Counter.Data cpuData = new Counter.Data("Total", "%");
        Counters.registerCounter("CPU Usage", true, cpuData, cpuCounter);

        // Periodic polling to sample - just use a task that runs occasionally
        MaintenanceTask sampleTask = new MaintenanceTask() {
            // Wall-clock time of the previous run, kept per task instance; 0 marks the first run,
            // whose elapsed time is 0.
            private long lastPollNanos = 0;

            @Override
            public int getIntervalSeconds() {
                return CPU_SAMPLE_INTERVAL_SECONDS;
            }

            @Override
            public String getName() {
                return "CPU Sampler";
            }

            @Override
            public void run() {
                long ids[] = null;
                try {
                    // If the ids cannot be read the run is skipped and lastPollNanos keeps its old
                    // value, so the next elapsed time spans both intervals.
                    ids = threads.getAllThreadIds();
                } catch (Exception ignore) {
                    // skip this sample
                    return;
                }
                long cpuTotDeltaNanos = 0;
                long now = System.nanoTime();
                Set<Long> live = new HashSet<Long>();
                for (long id : ids) {
                    live.add(id);
                    long cpuNanos = threads.getThreadCpuTime(id);
                    synchronized (cpuMap) {
                        if (cpuNanos < 0) {
                            cpuMap.remove(id);
                        } else {
                            CPUInfo ci = cpuMap.get(id);
                            if (ci == null) {
                                cpuMap.put(id, ci = new CPUInfo());
                            }
                            // A thread seen for the first time has cpuNanos 0, so its delta is 0
                            // until the next run. Example: 1.2e9 ns last run and 1.7e9 ns now give
                            // a delta of 5e8 ns.
                            ci.calendarDeltaNanos = (lastPollNanos == 0) ? 0 : now - lastPollNanos;
                            ci.cpuDeltaNanos = (ci.cpuNanos == 0) ? 0 : cpuNanos - ci.cpuNanos;
                            ci.cpuNanos = cpuNanos;
                            cpuTotDeltaNanos += ci.cpuDeltaNanos;
                        }
                    }
                }
                // Threads no longer listed have ended, so their entries are dropped.
                synchronized (cpuMap) {
                    cpuMap.keySet().retainAll(live);
                }
                // The total is the sum of this run's per-thread deltas, so threads first seen now
                // add nothing.
                totInfo.cpuDeltaNanos = cpuTotDeltaNanos;
                totInfo.calendarDeltaNanos = (lastPollNanos == 0) ? 0 : now - lastPollNanos;
                lastPollNanos = now;
            }
        };
        Maintenance.addMaintenanceTask(sampleTask);
    }

    public static boolean isCpuTimeAvailable() {
        return cpuTimeAvailable;
    }
}
