package com.lorrovia.grid.util.thread;

import com.lorrovia.grid.Startup;
import com.lorrovia.grid.node.NodeImpl;
import com.lorrovia.grid.proxy.access.Friends;
import com.lorrovia.grid.proxy.access.Privilege;
import com.lorrovia.grid.registry.ClientRegistry;
import com.lorrovia.grid.util.logging.GridLogger;

import java.util.HashMap;
import java.util.Map;

/***
 * This class provides maintenance task support for the grid core. A maintenance
 * task is one that must be performed on occasion over the lifetime of the JVM
 * being used as a grid node.
 */
@Friends(ClientRegistry.class)
public class Maintenance implements Runnable {
    static final String FILE_VERSION = "$Revision: 7616 $ $HeadURL: svn://svn.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/util/thread/Maintenance.java $";
    private static GridLogger logger = GridLogger.getLogger(Maintenance.class);

    /**
     * Registered tasks, each mapped to -1. The run loop keeps its own copy holding last-run ticks.
     * Tasks are never removed, and adding the same task again replaces its entry.
     */
    private static Map<MaintenanceTask, Long> maintenanceTasks = new HashMap<MaintenanceTask, Long>();
    private static boolean maintenanceTaskAdded = false;
    private static boolean shutdown = false;
    private static int generation = 0;

    static {
        // The single maintenance thread starts when this class is first loaded.
        Thread t = new Thread(new Maintenance(), Maintenance.class.getSimpleName());
        t.setDaemon(true);
        t.setPriority(Thread.NORM_PRIORITY+1);
        t.start();
    }

    private final int myGeneration = generation;

    private Maintenance() { }

    public static void shutdown(Privilege privilege) {
        if (! privilege.isValidFor(Maintenance.class)) {
            throw new RuntimeException("internal use only");
        }
        if (! Startup.getBootstrap().isGridEntity()) {
            synchronized (maintenanceTasks) {
                shutdown = true;
            }
            Dispatcher.shutdown();
        }
    }

    public static void resurrect(Privilege privilege) {
        if (! privilege.isValidFor(Maintenance.class)) {
            throw new RuntimeException("internal use only");
        }
        synchronized (maintenanceTasks) {
            if (shutdown) {
                shutdown = false;
                generation++;
                // The new thread starts with an empty copy, so it takes all registered tasks.
                maintenanceTaskAdded = true;
                Thread t = new Thread(new Maintenance(), Maintenance.class.getSimpleName());
                t.setDaemon(true);
                t.start();
            }
        }
        Dispatcher.resurrect();
    }

    public static void addMaintenanceTask(MaintenanceTask task) {
        synchronized (maintenanceTasks) {
            if (!shutdown) {
                maintenanceTasks.put(task, -1L);
                maintenanceTaskAdded = true;
            }
        }
    }

    @Override
    public void run() {
        ThreadMonitor monitor = ThreadMonitor.create(5);
        Map<MaintenanceTask, Long> copy = new HashMap<MaintenanceTask, Long>();
        long tick = 0L;
        while (true) {
            synchronized(maintenanceTasks) {
                // A shutdown, or a resurrect() that started a newer thread, is seen here within
                // about a second. This thread then ends.
                if (shutdown || myGeneration != generation) {
                    monitor.discard();
                    return;
                }
                if (maintenanceTaskAdded) {
                    // Every value here is -1, so each refresh makes all tasks run on this pass,
                    // not only the newly added one.
                    copy.putAll(maintenanceTasks);
                    maintenanceTaskAdded = false;
                }
            }
            for (Map.Entry<MaintenanceTask, Long> entry : copy.entrySet()) {
                MaintenanceTask task = entry.getKey();
                long lastRun = entry.getValue();
                // tick counts loop passes, each about one second plus task run time. Example: with
                // an interval of 60 and a last run at tick 10, the next run is at tick 70 or
                // later.
                if (lastRun < 0 || (tick - lastRun) >= task.getIntervalSeconds()) {
                    // Replacing the value of an existing key does not change the map's structure,
                    // so the iteration continues.
                    copy.put(task, tick);
                    try {
                        monitor.start(task.getName());
                        task.run();
                    }
                    catch (Throwable t) {
                        NodeImpl.checkOOM(t);
                        // make sure no unchecked exception we couldn't catch earlier
                        // escapes and kills this (critically important) thread.
                        logger.error("maintenance task " + task.getName() + " failed", t);
                    }
                    finally {
                        monitor.stop();
                    }
                }
            }
            try {
                tick++;
                Thread.sleep(1000);
            }
            catch (InterruptedException ignore) { }
        }
    }
}
