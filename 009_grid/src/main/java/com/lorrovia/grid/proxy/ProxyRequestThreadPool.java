/*
 * Supplies the thread pool for proxy requests and keeps a count of non-admin requests in progress.
 * A private factory builds each pooled thread as a ProxyServerImpl.ProxyRequestThread in the given
 * thread group. If no group is given, the factory uses the group of the thread that builds the
 * pool. When the monitor threshold is positive, each thread also brackets every run with a
 * ThreadMonitor. The counter is changed only through the synchronized start and end methods, which
 * share the pool's own lock.
 */
package com.lorrovia.grid.proxy;

import com.lorrovia.grid.util.thread.PooledThread;
import com.lorrovia.grid.util.thread.ThreadMonitor;
import com.lorrovia.grid.util.thread.ThreadPoolImpl;

public class ProxyRequestThreadPool extends ThreadPoolImpl
{
    static final String FILE_VERSION = "$Revision: 6153 $ $HeadURL: svn://repo.example/Grid/tags/grid-9.1.5.0.6/grid-core/src/main/java/com/lorrovia/grid/proxy/ProxyRequestThreadPool.java $";

    /**
     * The value 0 turns monitoring off, because create only adds a monitor when the threshold is
     * greater than zero.
     */
    public static final int DEFAULT_MONITOR_THRESHOLD_SECONDS = 0;

    /**
     * Guarded by this pool's monitor. Every startNonAdminRequest must be matched by one
     * endNonAdminRequest, since nothing keeps the count from drifting or going below zero.
     */
    private int nonAdminProxyRequestCount = 0;

    /**
     * Passes a null group, so the factory falls back to the group of the calling thread, and uses
     * the default threshold, which gives unmonitored threads.
     */
    public ProxyRequestThreadPool( String name, int minPooled, int maxPooled, int maxConcurrent, int maxQueued )
    {
        this( name, (ThreadGroup) null, false, minPooled, maxPooled, maxConcurrent, maxQueued );
    }

    public ProxyRequestThreadPool( String name, ThreadGroup threadGroup, boolean applicationGroup, int minPooled, int maxPooled,
                                   int maxConcurrent, int maxQueued )
    {
        super( name, new ThreadFactory( threadGroup, applicationGroup, DEFAULT_MONITOR_THRESHOLD_SECONDS ), minPooled, maxPooled,
               maxConcurrent, maxQueued );
    }

    public ProxyRequestThreadPool( String name, ThreadGroup threadGroup, boolean applicationGroup, int minPooled, int maxPooled,
                                   int maxConcurrent, int maxQueued, int monitorThresholdSeconds )
    {
        super( name, new ThreadFactory( threadGroup, applicationGroup, monitorThresholdSeconds ), minPooled, maxPooled, maxConcurrent,
               maxQueued );
    }

    public synchronized int getNonAdminProxyRequestCount()
    {
        return nonAdminProxyRequestCount;
    }

    synchronized void startNonAdminRequest()
    {
        nonAdminProxyRequestCount++;
    }

    synchronized void endNonAdminRequest()
    {
        nonAdminProxyRequestCount--;
    }

    private static class ThreadFactory implements ThreadPoolImpl.PooledThreadFactory
    {
        private ThreadGroup threadGroup;
        private boolean applicationGroup;
        private int monitorThresholdSeconds = DEFAULT_MONITOR_THRESHOLD_SECONDS;

        private ThreadFactory( ThreadGroup threadGroup, boolean applicationGroup, int monitorThresholdSeconds )
        {
            // The group is resolved once, when the pool is built, and not each time a thread is
            // created.
            if ( threadGroup == null )
            {
                threadGroup = Thread.currentThread().getThreadGroup();
            }
            this.threadGroup = threadGroup;
            this.applicationGroup = applicationGroup;
            this.monitorThresholdSeconds = monitorThresholdSeconds;
        }

        @Override
        public PooledThread create()
        {
            // A threshold of zero or below returns a plain ProxyRequestThread.
            if ( monitorThresholdSeconds > 0 )
            {
                ProxyServerImpl.ProxyRequestThread thread =
                    new ProxyServerImpl.ProxyRequestThread( threadGroup, applicationGroup )
                    {
                        ThreadMonitor monitor;

                        @Override
                        protected void die()
                        {
                            // The monitor is null if the thread never ran, so the discard is
                            // skipped.
                            if ( monitor != null )
                            {
                                monitor.discard();
                            }
                            super.die();
                        }

                        @Override
                        public void runThread()
                        {
                            // The monitor is created lazily on the first run and reused on every
                            // later run of the same pooled thread, so ignoreLost is applied only
                            // once.
                            if ( monitor == null )
                            {
                                monitor =
                                    ThreadMonitor
                                        .create( ThreadFactory.this.monitorThresholdSeconds, ThreadMonitor.ReportStrategy.ONCE );
                                monitor.ignoreLost();
                            }
                            monitor.start();
                            // The finally block stops the monitor even when the request throws, so
                            // one run's timing never carries into the next.
                            try
                            {
                                super.runThread();
                            }
                            finally
                            {
                                monitor.stop();
                            }
                        }
                    };
                return thread;
            }
            return new ProxyServerImpl.ProxyRequestThread( threadGroup, applicationGroup );
        }
    }

}
