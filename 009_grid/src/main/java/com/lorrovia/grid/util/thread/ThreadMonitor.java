/*
 * Detects long-running tasks on monitored threads. A monitor is bound to the thread that creates
 * it and joins a shared static set; that thread brackets each task with start and stop. A single
 * daemon watcher, started when the class loads, passes over the set about once a second and calls
 * check. check logs a warning with the thread's stack once a task reaches its threshold, and drops
 * monitors whose threads have died.
 */
package com.lorrovia.grid.util.thread;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import com.lorrovia.grid.proxy.access.Friends;
import com.lorrovia.grid.proxy.access.Privilege;
import com.lorrovia.grid.registry.ClientRegistry;
import com.lorrovia.grid.util.logging.GridLogger;

/**
 * Watches one thread's tasks: each task runs between start() and stop(); a task that runs longer than
 * the threshold is reported with the thread's stack. One watcher thread checks all monitors once a second.
 */
@Friends(ClientRegistry.class)
public class ThreadMonitor {

    /** ONCE reports a long task one time; REPEAT reports it again every threshold period. */
    public enum ReportStrategy { ONCE, REPEAT }

    private static final GridLogger logger = GridLogger.getLogger(ThreadMonitor.class);

    /**
     * Copy-on-write, so the watcher can iterate while other threads add or discard monitors, and
     * check can remove its own monitor mid-iteration.
     */
    private static final Set<ThreadMonitor> monitors = new CopyOnWriteArraySet<ThreadMonitor>();
    private static Thread watcher;
    private static boolean shutdown;

    private final Thread thread;
    private final long thresholdMillis;
    private final ReportStrategy strategy;
    /**
     * Zero means no task is running; volatile because the watcher reads what the monitored thread
     * writes.
     */
    private volatile long startTime;
    private volatile String taskName;
    /**
     * Time of the last warning for the current task, or 0 if none has been logged since start;
     * only check sets it non-zero.
     */
    private long lastReport;
    private boolean ignoreLost;

    static {
        startWatcher();
    }

    /**
     * Captures the calling thread, so create must run on the thread to be watched; e.g. 3 seconds
     * becomes 3000 ms in long arithmetic.
     */
    private ThreadMonitor(int thresholdSeconds, ReportStrategy strategy) {
        this.thread = Thread.currentThread();
        this.thresholdMillis = thresholdSeconds * 1000L;
        this.strategy = strategy;
    }

    public static ThreadMonitor create(int thresholdSeconds) {
        return create(thresholdSeconds, ReportStrategy.REPEAT);
    }

    public static ThreadMonitor create(int thresholdSeconds, ReportStrategy strategy) {
        ThreadMonitor m = new ThreadMonitor(thresholdSeconds, strategy);
        monitors.add(m);
        return m;
    }

    /** A thread that ends without discard() is not reported as lost. */
    public void ignoreLost() {
        ignoreLost = true;
    }

    public void start() {
        start(null);
    }

    public void start(String taskName) {
        this.taskName = taskName;
        lastReport = 0;
        // Written after the volatile taskName, so a watcher that reads the new start time also
        // sees the new name.
        startTime = System.currentTimeMillis();
    }

    public void stop() {
        startTime = 0;
    }

    public void discard() {
        monitors.remove(this);
    }

    private void check(long now) {
        if (!thread.isAlive()) {
            monitors.remove(this);
            if (!ignoreLost) {
                logger.warn("monitored thread " + thread.getName() + " ended without discarding its monitor");
            }
            return;
        }
        long started = startTime;
        if (started == 0 || now - started < thresholdMillis) {
            return;
        }
        // After the first warning, ONCE stays silent for the rest of the task and REPEAT waits
        // another full threshold; e.g. with a 10 s threshold REPEAT warns near 10, 20 and 30 s,
        // ONCE only near 10 s.
        if (lastReport != 0 && (strategy == ReportStrategy.ONCE || now - lastReport < thresholdMillis)) {
            return;
        }
        lastReport = now;
        StringBuilder sb = new StringBuilder("thread " + thread.getName() + (taskName == null ? "" : " (" + taskName + ")")
                + " busy for " + (now - started) / 1000 + " seconds");
        for (StackTraceElement e : thread.getStackTrace()) {
            sb.append("\n\tat ").append(e);
        }
        logger.warn(sb.toString());
    }

    private static synchronized void startWatcher() {
        shutdown = false;
        watcher = new Thread(ThreadMonitor.class.getSimpleName()) {
            @Override
            public void run() {
                // Exits only on the shutdown flag or an interrupt; shutdown sets both, so a
                // sleeping watcher ends at once.
                while (true) {
                    synchronized (ThreadMonitor.class) {
                        if (shutdown) {
                            return;
                        }
                    }
                    long now = System.currentTimeMillis();
                    for (ThreadMonitor m : monitors) {
                        m.check(now);
                    }
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        };
        watcher.setDaemon(true);
        watcher.start();
    }

    public static void shutdown(Privilege privilege) {
        if (!privilege.isValidFor(ThreadMonitor.class)) {
            throw new RuntimeException("internal use only");
        }
        synchronized (ThreadMonitor.class) {
            shutdown = true;
            watcher.interrupt();
        }
    }

    public static void resurrect(Privilege privilege) {
        if (!privilege.isValidFor(ThreadMonitor.class)) {
            throw new RuntimeException("internal use only");
        }
        synchronized (ThreadMonitor.class) {
            // Restarts only after a shutdown, so calling this while the watcher runs does not
            // start a second one.
            if (shutdown) {
                startWatcher();
            }
        }
    }
}
