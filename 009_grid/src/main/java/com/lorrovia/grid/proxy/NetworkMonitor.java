/*
 * Runs a background check of whether the network interfaces behind the proxy server's local and
 * external addresses are up, and exposes the result to callers without making them wait. init
 * starts a daemon thread, only on grid entities or agents, that runs checkNetwork every five
 * seconds, or at once after ping sets the shared status flag. checkNetwork resolves and caches the
 * interface for each address and keeps badExternal and badLocal in step with it, logging only when
 * the state changes. A change in the local state also records lastBadTime and, on grid entities,
 * dispatches a node network event; a failing local check also closes non-local proxy channels.
 */
package com.lorrovia.grid.proxy;

import com.lorrovia.grid.Startup;
import com.lorrovia.grid.node.Node;
import com.lorrovia.grid.node.NodeImpl;
import com.lorrovia.grid.proxy.access.Privilege;
import com.lorrovia.grid.util.logging.GridLogger;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.SocketException;

/**
 * Monitoring for local network availability.
 *
 */
public class NetworkMonitor {
    static final String FILE_VERSION = "$Revision: 7547 $ $HeadURL: svn://scm.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/proxy/NetworkMonitor.java $";

    private static final GridLogger logger = GridLogger.getLogger(NetworkMonitor.class);

    /**
     * Sets both the polling period (5000 ms per wait) and the wasRecentlyDown window (5 * 1000 * 6
     * = 30000 ms).
     */
    private static final int INTERVAL_SECONDS = 5;

    /**
     * These flags are written under the class lock but are volatile so that isNetworkReachable can
     * read them without taking the lock.
     */
    private static volatile boolean badLocal;
    private static volatile boolean badExternal;
    private static volatile long lastBadTime;
    /**
     * The cached interfaces are guarded by the class lock and set back to null when their address
     * turns bad, so the next check looks the interface up again.
     */
    private static NetworkInterface localInterface;
    private static NetworkInterface externalInterface;

    private NetworkMonitor() {
    }

    /**
     * Starts the monitoring thread for grid entities and agents.
     */
    static void init() {
        // Other roles get no thread, so badLocal stays false and isNetworkReachable keeps
        // returning true for them.
        if (Startup.getBootstrap().isGridEntity() || Startup.getBootstrap().isGridAgent()) {
            // The instance initializer marks the thread as a daemon before starting it, so it
            // never keeps the JVM alive.
            new Thread(NetworkMonitor.class.getSimpleName()) {
                { setDaemon(true); start(); }

                @Override
                public void run() {
                    // Catching Throwable per cycle keeps one failed check from ending the endless
                    // loop.
                    for(;;) {
                        try {
                            synchronized(status) {
                                // If ping has already set the flag, the wait is skipped and the
                                // check runs at once; otherwise the thread waits up to 5000 ms or
                                // until notified.
                                if (!status[0]) {
                                    try {
                                        status.wait(INTERVAL_SECONDS * 1000);
                                    } catch (InterruptedException ignore) {
                                        // Clears the interrupt status again so the next wait does
                                        // not throw at once.
                                        Thread.interrupted();
                                    }
                                }
                                // The flag is reset under the same lock before checking, so a ping
                                // that arrives during checkNetwork sets it again and forces one
                                // more immediate check.
                                status[0] = false;
                            }
                            checkNetwork();
                        } catch (Throwable t) {
                            logger.error("unexpected error", t);
                        }
                    }
                }
            };
        }
    }

    /**
     * @return true if the local network state was bad within the last 30 seconds
     */
    public static boolean wasRecentlyDown() {
        synchronized(NetworkMonitor.class) {
            // lastBadTime starts at 0, so this is false until a bad state is first seen; with
            // lastBadTime at 10000 it is true at 35000 (25000 < 30000) and false at 40000.
            return (System.currentTimeMillis() - lastBadTime) < (INTERVAL_SECONDS * 1000 * 6);
        }
    }

    private static boolean isReachable(InetSocketAddress address, boolean external) {
        NetworkInterface nic = null;
        if (external) {
            synchronized (NetworkMonitor.class) {
                if (externalInterface == null) {
                    try {
                        // Returns null when no interface has this address; the field then stays
                        // null, the lookup is retried on each call, and the method returns false.
                        externalInterface = NetworkInterface.getByInetAddress(address.getAddress());
                    } catch (SocketException ignore) {
                    }
                }
                nic = externalInterface;
            }
        } else {
            synchronized (NetworkMonitor.class) {
                if (localInterface == null) {
                    try {
                        localInterface = NetworkInterface.getByInetAddress(address.getAddress());
                    } catch (SocketException ignore) {
                    }
                }
                nic = localInterface;
            }
        }

        if (nic != null) {
            try {
                return nic.isUp();
            } catch (SocketException ignore) {
            }
        }
        return false;
    }

    /**
     * @return true if local network interface is up; will return true for non-node entities
     */
    public static boolean isNetworkReachable() {
        return !badLocal;
    }

    /**
     * Serves both as the monitor that ping and the thread share and as the pending-check flag in
     * element 0.
     */
    private static final boolean[] status = new boolean[] { false };

    /**
     * Called to get rapid notification of a network problem.
     */
    public static void ping() {
        // Only grid agents and grid entities run the monitor thread, so other callers are ignored
        // here.
        if (Startup.getBootstrap().isGridAgent() || Node.isGridEntity()) {
            synchronized (status) {
                status[0] = true;
                status.notify();
            }
        }
    }

    /**
     * @return true if network connectivity is good
     */
    private static boolean checkNetwork() {
        // The external result is only logged and kept in badExternal; it never changes this
        // method's return value.
        InetSocketAddress externalAddress = ProxyServerImpl.getExternalAddress();
        if (externalAddress != null) {
            // same code as below, keep synchronized
            if (isReachable(externalAddress, true)) {
                synchronized(NetworkMonitor.class) {
                    if (badExternal) {
                        badExternal = false;
                        logger.info("network connectivity for " + externalAddress.getAddress().getHostAddress() + " is restored");
                    }
                }
            } else {
                synchronized(NetworkMonitor.class) {
                    if (!badExternal) {
                        badExternal = true;
                        externalInterface = null;
                        logger.error("network not reachable, interface for " + externalAddress.getAddress().getHostAddress() + " disabled or not working");
                    }
                }
            }
        }
        InetSocketAddress localAddress = ProxyServerImpl.getLocalAddress();
        // A null local address means the server has not started yet, which counts as reachable.
        if (localAddress == null) {
            // ok if we haven't started yet
            return true;
        }
        if (isReachable(localAddress, false)) {
            synchronized(NetworkMonitor.class) {
                if (badLocal) {
                    // Setting lastBadTime on recovery too keeps wasRecentlyDown true for 30
                    // seconds after the network comes back.
                    lastBadTime = System.currentTimeMillis();
                    badLocal = false;
                    if (Node.isGridEntity()) {
                        NodeImpl.dispatchNetworkEvent(true, new Privilege() {});
                    }
                    logger.info("network connectivity for " + localAddress.getAddress().getHostAddress() + " is restored");
                }
            }
            return true;
        }
        // same code as above, keep synchronized
        synchronized(NetworkMonitor.class) {
            // This runs on every failing check, not only on the first change to bad, so the
            // 30-second window counts from the latest failure.
            lastBadTime = System.currentTimeMillis();
            if (!badLocal) {
                badLocal = true;
                localInterface = null;
                if (Node.isGridEntity()) {
                    NodeImpl.dispatchNetworkEvent(false, new Privilege() {});
                }
                logger.error("network not reachable, interface for " + localAddress.getAddress().getHostAddress() + " disabled or not working");
            }
        }

        // This repeats on every failing cycle, so channels opened while the interface is still
        // down are closed again.
        if (Node.isGridEntity()) {
            // can never talk off node, so cause remote calls to fail
            ProxyChannel.closeAllNonLocal(new IOException("network interface disabled or not working"));
        }
        return false;
    }
}
