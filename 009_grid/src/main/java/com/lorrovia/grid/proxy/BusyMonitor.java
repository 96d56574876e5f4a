/*
 * Runs one daemon thread per JVM that samples heap usage, takes the node offline when usage stays
 * above a percentage threshold even after a garbage collect, and brings it back online once usage
 * drops. The constructor starts it only on grid entities that are neither registry servers nor
 * routers, after reading node properties and registering the proxy and counters. Denied requests
 * are queued through add and answered with a busy exception in dispatch, which also counts them.
 * Static volatile fields are shared by the thread, the dispatcher and the proxy methods.
 */
package com.lorrovia.grid.proxy;

import com.lorrovia.grid.Startup;
import com.lorrovia.grid.config.model.NodeConfig;
import com.lorrovia.grid.node.Node;
import com.lorrovia.grid.node.NodeImpl;
import com.lorrovia.grid.node.properties.GridProperties;
import com.lorrovia.grid.util.counter.Counter;
import com.lorrovia.grid.util.counter.Counters;
import com.lorrovia.grid.util.logging.GridLogger;
import com.lorrovia.grid.util.thread.Dispatcher;

import java.lang.management.ManagementFactory;
import java.lang.management.MemoryMXBean;
import java.lang.management.MemoryUsage;

/**
 * Creates a proxy that can be used to inquire about the application request throttling state of this JVM.
 *
 */
public class BusyMonitor extends Thread implements BusyMonitorProxy {

    private static final GridLogger logger = GridLogger.getLogger(BusyMonitor.class);
    
    /**
     * Source of the heap figures read by getHeapPercentUsed.
     */
    private static final MemoryMXBean memoryMXBean = ManagementFactory.getMemoryMXBean();

    private static final long DEFAULT_GC_SWEEP_SECONDS = 5;
    
    /** Default heap usage memory threshold (in percent) above which throttling is activated. */
    public static final int DEFAULT_MEMORY_THRESHOLD = 85;
    
    /**
     * Bounds for the configured threshold and for setMemoryPercentThreshold; a threshold of 100
     * turns throttling off, as isLowOnMemory then always reports memory as ok.
     */
    public static final int MIN_MEMORY_THRESHOLD = 50;
    public static final int MAX_MEMORY_THRESHOLD = 100;
    
    // these are all per JVM
    private static volatile int usedMemoryPercent = -1;
    /**
     * Time of the last heap sample; with usedMemoryPercent at -1 the first check always samples.
     */
    private static volatile long usedMemoryMillis = 0;
    /**
     * Limits the low memory warning to one per minute.
     */
    private static volatile long lastMemoryWarnMillis = 0;
    /**
     * Limits the throttling info message to one per minute.
     */
    private static volatile long lastThrottleMillis = 0;
    private static volatile long gcMillis = 0;
    
    // requests denied by this node
    private static volatile long totalDenied = 0;
    
    // default
    private static volatile int memoryPercentThreshold = DEFAULT_MEMORY_THRESHOLD;
    /**
     * Interval between requested collects in milliseconds, set only in the constructor.
     */
    private static long gcFrequencyMillis = DEFAULT_GC_SWEEP_SECONDS * 1000;

    /**
     * Reason codes for a busy response; they only change the trace message.
     */
    static final int TYPE_THREAD_POOL = 1;
    static final int TYPE_OFFLINE = 2;

    /** Singleton accessed from other GRID classes. */
    private static BusyMonitor instance;
    
    /**
     * Null until the constructor has run on an eligible entity.
     */
    public static BusyMonitor getInstance() {
        return instance;
    }
    
    private final BusyResponseDispatcher dispatcher = new BusyResponseDispatcher();
    
    BusyMonitor() {
        setName(BusyMonitor.class.getSimpleName());
        setDaemon(true);
        
        if (Startup.getBootstrap().isGridEntity()
            && !Startup.getBootstrap().isRegistryServer()
            && !Startup.getBootstrap().isRouter())
        {
            GridProperties ncp = NodeConfig.getCurrent().getProperties();
            // The default -1 marks the property as unset; zero or negative values leave the
            // default.
            int optionThreshold = ncp.getPropertyInt("grid.node.throttling.memoryThresholdPercent", -1);
            if (optionThreshold > 0) {
                // Out of range values are logged and ignored, so 120 keeps the default 85.
                if (optionThreshold < MIN_MEMORY_THRESHOLD || optionThreshold > MAX_MEMORY_THRESHOLD) {
                    logger.error("invalid request throttling memory threshold '" + optionThreshold
                                 + "' (must be an integer between " + MIN_MEMORY_THRESHOLD + " and " + MAX_MEMORY_THRESHOLD + ")");
                } else {
                    memoryPercentThreshold = optionThreshold;
                }
            }
            logger.info("application request throttling memory heap usage threshold " + memoryPercentThreshold + "%"
                        + (memoryPercentThreshold == 100 ? " (disabled)" : ""));
            // The collect interval only matters when throttling is enabled.
            if (memoryPercentThreshold != 100) {
                int optionGcSweepSeconds = ncp.getPropertyInt("grid.node.throttling.gcSweepSeconds", -1);
                if (optionGcSweepSeconds > 0) {
                    gcFrequencyMillis = optionGcSweepSeconds * 1000;
                }
                logger.info("throttling gc frequency is " + (gcFrequencyMillis / 1000) + " seconds");
            }
            ProxyServer.registerProxy(BusyMonitorProxy.class, this);
            // Publishes heap usage, the threshold and the denied count as counters, each read live
            // on demand.
            Counters.registerCounter("BusyMonitor", true,
                                     new Counter.Data("Memory Usage", "%", 0, memoryPercentThreshold),
                                     new Counter() {
                                         public long getValue() {
                                             return getHeapPercentUsed();
                                         };
                                     });
            Counters.registerCounter("BusyMonitor", true,
                                     new Counter.Data("Memory Usage Threshold", "%", MIN_MEMORY_THRESHOLD, MAX_MEMORY_THRESHOLD),
                                     new Counter() {
                                         public long getValue() {
                                             return memoryPercentThreshold;
                                         };
                                     });
            Counters.registerCounter("BusyMonitor", true,
                                     new Counter.Data("DeniedRequests", 0, 0),
                                     new Counter() {
                                         public long getValue() {
                                             return totalDenied;
                                         };
                                     });
            // The singleton must be set before start, because run and checkMemory wait and notify
            // on its monitor.
            instance = this;
            start();
        }
    }

    /**
     * (non-Javadoc)
     * 
     * @see com.lorrovia.grid.proxy.BusyMonitorProxy#getRequestsDeniedCount()
     */
    public long getRequestsDeniedCount() {
        return totalDenied;
    }

    /**
     * (non-Javadoc)
     * 
     * @see com.lorrovia.grid.proxy.BusyMonitorProxy#getMemoryPercentThreshold()
     */
    public int getMemoryPercentThreshold() {
        return memoryPercentThreshold;
    }

    /**
     * (non-Javadoc)
     * 
     * @see com.lorrovia.grid.proxy.BusyMonitorProxy#setMemoryPercentThreshold(int)
     */
    public void setMemoryPercentThreshold(int percent) {
        // Out of range values are clamped rather than rejected: 120 becomes 100, disabling
        // throttling, and 30 becomes 50.
        if (percent > MAX_MEMORY_THRESHOLD) {
            percent = MAX_MEMORY_THRESHOLD;
        } else if (percent < MIN_MEMORY_THRESHOLD) {
            percent = MIN_MEMORY_THRESHOLD;
        }
        memoryPercentThreshold = percent;
    }
    
    /**
     * Monitors JVM free memory and sets the node as offline if the available memory is too low. 
     * The check runs when triggered through {@link #checkMemory()} and otherwise every 3 seconds.
     */
    public void run() {
        // Remembers whether this thread took the node offline, so it only brings back online a
        // node it took offline.
        boolean offline = false;
        do {
            // check the memory on trigger
            int status = isLowOnMemory();
            if (status != 0) {
                // A plain low status does not take the node offline; only status 2, still low
                // after a collect, does.
                if (!offline && status == 2) {
                    // The result of setOffline is kept, so a failed attempt is tried again on the
                    // next pass.
                    offline = NodeImpl.setOffline("memory is low");
                }
            } else {
                if (offline) {
                    // If setOnline fails the node stays marked offline and the call is repeated
                    // next pass.
                    offline = !NodeImpl.setOnline();
                }
            }
            synchronized (instance) {
                try {
                    // Sleeps up to three seconds; the notify in checkMemory wakes the loop early.
                    instance.wait(3000);
                } catch (InterruptedException ignore) {
                    // An interrupt does not end the loop; monitoring continues.
                    Thread.interrupted();
                }
            }
        } while (true);
    }

    /**
     * Trigger to check the memory on demand.
     */
    static void checkMemory() {
        // Requires the singleton to exist, since synchronizing on null throws
        // NullPointerException.
        synchronized (instance) {
            instance.notify();
        }
    }

    /**
     * Answers from the cached sample between samples and refreshes it once the sample is older
     * than an interval that shrinks as usage rises.
     */
    private static int isLowOnMemory() {
        if (memoryPercentThreshold == 100) {
            return 0;
        }
        // return value: 0 = memory ok, 1 = memory low, 2 = memory still low after a garbage collect
        long now = System.currentTimeMillis();
        // Sampling interval: 500 ms up to 50% usage, 250 ms above 50%, 100 ms above 75% and 50 ms
        // above 80%; at 78% a sample older than 100 ms is refreshed.
        int threshold = 500;
        if (usedMemoryPercent > 50) {
            threshold = 250;
            if (usedMemoryPercent > 75) {
                threshold = 100;
                if (usedMemoryPercent > 80) {
                    threshold = 50;
                }
            }
        }
        // Between samples the status comes from the cached percentage alone.
        boolean low = (usedMemoryPercent > memoryPercentThreshold);
        int status = (low ? 1 : 0);
        if (usedMemoryPercent < 0 || now - usedMemoryMillis > threshold) {
            usedMemoryMillis = now;
            boolean gcFlag = false;
            // A collect is only requested when the previous sample was already low, so two low
            // samples in a row are needed.
            if (!low) {
                gcFlag = true;
            }
            low = false;
            status = 0;
            int mp = usedMemoryPercent = getHeapPercentUsed();
            if (mp > memoryPercentThreshold) {
                low = true;
                status = 1;
                if (logger.isWarnEnabled() && now - lastMemoryWarnMillis > 60000) {
                    lastMemoryWarnMillis = now;
                    logger.warn("memory low (" + mp + "% heap used)");
                }
                // The first low sample only stamps gcMillis, so with the 5 second default the
                // first collect comes at least 5 seconds later if usage stays high.
                if (now - gcMillis > gcFrequencyMillis) {
                    if (!gcFlag) {
                        if (logger.isDebugEnabled()) {
                            logger.debug("requesting garbage collect");
                        }
                        // free
                        Runtime.getRuntime().gc();
                        // a sticky low memory, unless the gc helped
                        status = 2;
                        if (logger.isDebugEnabled()) {
                            logger.debug("garbage collect took " + (System.currentTimeMillis() - now) + " ms");
                        }
                        // update
                        mp = usedMemoryPercent = getHeapPercentUsed();
                        // If the collect brought usage back to the threshold or below, the status
                        // returns to 0 and the node is not taken offline.
                        if (mp <= memoryPercentThreshold) {
                            status = 0;
                        }
                    }
                    // Stamped whether or not a collect ran, which restarts the interval.
                    gcMillis = now;
                }
            }
        }
        return status;
    }

    /**
     * Returns the current heap memory usage in percent.
     */
    public static int getHeapPercentUsed() {
        MemoryUsage usage = memoryMXBean.getHeapMemoryUsage();
        // Divides by the larger of committed and max heap, so an undefined max of -1 falls back to
        // committed; 850 MB used of a 1000 MB max gives 85, truncated.
        return (int)(100 * usage.getUsed() / Math.max(usage.getCommitted(),usage.getMax()));
    }

    private static class BusyResponse {
        ProxyChannel proxyChannel;
        long methodId;
        long requestNo;
        int type;

        public BusyResponse(ProxyChannel proxyChannel, long methodId, long requestNo, int type) {
            this.proxyChannel = proxyChannel;
            this.methodId = methodId;
            this.requestNo = requestNo;
            this.type = type;
        }
    }

    private static class BusyResponseDispatcher extends Dispatcher<BusyResponse> {
        /**
         * One response and one exception object are reused for every busy reply, initialised
         * before and reset after each send.
         */
        private final ProxyResponse busyResponse = new ProxyResponse(null, null, 0, 0);
        private final ProxyServerBusyException busyException = new ProxyServerBusyException();

        private BusyResponseDispatcher() {
            super(true);
        }

        @Override
        protected void dispatch(BusyResponse br) throws Throwable {
            // Counted under the class lock, the same lock resetRequestsDeniedCount uses, so a
            // reset and an increment cannot interleave.
            synchronized (BusyMonitor.class) {
                totalDenied++;
            }
            long now = System.currentTimeMillis();
            // Logged at most once per minute with the running total.
            if (logger.isInfoEnabled() && now - lastThrottleMillis > 60000) {
                logger.info("request throttling is active (" + totalDenied + " denied request(s) so far)");
                lastThrottleMillis = now;
            }
            if (logger.isTraceEnabled()) {
                logger.trace("sending busy response to " + br.proxyChannel.toString()
                             + " (" + (br.type == TYPE_THREAD_POOL ? "exceeded thread pool max queued" : "node is offline")
                             + ")");
            }
            // Order matters: address the reply, set the exception as its value, mark it as an
            // exception, send, then reset for the next reply.
            busyResponse.init(Node.getRegistry(), br.proxyChannel, br.methodId, br.requestNo);
            busyResponse.returnValue = busyException;
            busyResponse.setException();
            busyResponse.send();
            busyResponse.reset();
        }
    }

    /** Queues a busy response for the given request. */
    void add(ProxyChannel proxyChannel, long methodId, long requestNo, int type) {
        // Only enqueues; counting and sending happen later in dispatch.
        dispatcher.enqueue(new BusyResponse(proxyChannel, methodId, requestNo, type));
    }

    /**
     * (non-Javadoc)
     * 
     * @see com.lorrovia.grid.proxy.BusyMonitorProxy#resetRequestsDeniedCount()
     */
    public void resetRequestsDeniedCount() {
        long oldCount = 0;
        // Reads and clears the counter atomically against the increments in dispatch.
        synchronized (BusyMonitor.class) {
            oldCount = totalDenied;
            totalDenied = 0;
        }
        if (oldCount > 0) {
            logger.note("the denied requests counter was reset (value previous to reset was " + oldCount + ")");
        }
    }
}
