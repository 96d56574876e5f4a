/*
 * Runs as its own thread, taking queued event sources and handing each one to an event handler
 * borrowed from a keyed object pool. processEventSource puts a source on the queue and wakes the
 * run loop, which waits on _waitObjForWork while the queue is empty. When work is there, the loop
 * borrows a handler, turns on idle management with the parent manager, takes a Connection from the
 * queue and calls process. eventHandlerDone detaches the source, puts it back on the queue if it
 * is still alive, and returns the handler to the pool. initialize must be called before start,
 * because run stops at once when the pool is null. terminate ends the loop, after which the pool
 * is closed and any queued connections are closed.
 */
package com.lorrovia.security.server;

import com.lorrovia.security.common.AsynchFIFO;
import com.lorrovia.security.common.ConfigurationManager;
import com.lorrovia.security.common.FIFO;
import com.lorrovia.security.common.LawsonQueue;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.spi.CommonAuthenticationFactory;
import com.lorrovia.security.spi.ManagerFactory;

import java.util.Properties;

import org.apache.commons.pool.impl.GenericKeyedObjectPool;

public class IdleEventSourceManager extends Thread implements EventSourceManager {
    public static final String WhatStr = "@(#)$Header$";

    /**
     * A queueImpl of null or "default" (in any case, such as "DEFAULT") gives a FIFO. Any other
     * value gives an AsynchFIFO.
     */
    public IdleEventSourceManager(String instName, String queueImpl,
        EventSourceManager parentEvtSrcMgr) {
        _waitObjForWork = new Object();
        _waitObjForShutDownComplete = new Object();
        _instName = instName;
        _parentEvtSrcMgr = parentEvtSrcMgr;
        if (queueImpl != null) {
            if (queueImpl.equalsIgnoreCase("default"))
                _idleEventSourceQueue = new FIFO();
            else
                _idleEventSourceQueue = new AsynchFIFO();
        } else
            _idleEventSourceQueue = new FIFO();
    }

    /**
     * Reads four integer properties under "server.<instName>.idleevtsrc". With instName "auth",
     * for example, the max handler count comes from "server.auth.idleevtsrc.maxhandlers". A
     * property that is absent keeps the current value or the class default. A value that is not
     * numeric throws from getServicePropertyIntValue, so the method either returns true or throws.
     */
    public boolean initialize()
        throws Exception {
        int idleEvtSrcMaxHandlers = DEFAULT_IDLEEVTSRC_MAX_HANDLERS;
        int idleEvtSrcMinHandlers = DEFAULT_IDLEEVTSRC_MIN_HANDLERS;

        ManagerFactory mgr = CommonAuthenticationFactory.getManagerFactory();
        ConfigurationManager cfgMgr = mgr.getConfigurationManager();
        String propertyPrefix = "server." + _instName +
            ".idleevtsrc";

        /*
         * Get the connection blocking time and idle handler connection
         * blocking time for the service.
         */
        _connBlockingTime =
            getServicePropertyIntValue(cfgMgr.getServerList(),
                propertyPrefix +
                ".connblockingtime", _connBlockingTime);
        _idleConnBlockingTime =
            getServicePropertyIntValue(cfgMgr.getServerList(),
                propertyPrefix +
                ".idleconnblockingtime", _idleConnBlockingTime);

        idleEvtSrcMaxHandlers =
            getServicePropertyIntValue(cfgMgr.getServerList(),
                propertyPrefix +
                ".maxhandlers", idleEvtSrcMaxHandlers);
        idleEvtSrcMinHandlers =
            getServicePropertyIntValue(cfgMgr.getServerList(),
                propertyPrefix +
                ".minhandlers", idleEvtSrcMinHandlers);

        _idleEventHandlerPool = new GenericKeyedObjectPool(new EventHandlerPoolFactory(this, 
            false));

        // testOnReturn makes the pool validate each handler through the factory as it is returned.
        _idleEventHandlerPool.setTestOnReturn(true);
        // Every borrow and return uses the single key "SecurityPooledEventHandler", so this
        // per-key cap is the total number of handlers that can be out at once.
        _idleEventHandlerPool.setMaxActive(idleEvtSrcMaxHandlers);
        // Once all handlers are out, borrowObject waits for one to be returned instead of failing,
        // so the run thread can stall here.
        _idleEventHandlerPool.setWhenExhaustedAction(GenericKeyedObjectPool.WHEN_EXHAUSTED_BLOCK);
        // At most this many unused handlers are kept idle in the pool; extra returned handlers are
        // destroyed.
        _idleEventHandlerPool.setMaxIdle(idleEvtSrcMinHandlers);
        // A non-positive value means no handler is evicted for idle time alone.
        _idleEventHandlerPool.setMinEvictableIdleTimeMillis(-1L);

        return true;
    }

    /**
     * Trims the text before parsing, so " 20 " gives 20. A missing property returns defaultValue.
     * Text such as "abc" throws BAD_NUMBER, carrying the trimmed text.
     */
    private int getServicePropertyIntValue(Properties properties,
        String propertyName,
        int defaultValue)
        throws GeneralLawsonSecurityException {
        String tmpObj = null;
        int tmpInt = defaultValue;

        tmpObj = properties.getProperty(propertyName);
        if (tmpObj != null) {
            try {
                tmpInt = Integer.parseInt(tmpObj.trim());
            } catch (NumberFormatException e) {
                throw new GeneralLawsonSecurityException("util", "BAD_NUMBER",
                    tmpObj.trim());
            }
        }

        return tmpInt;
    }

    public void run() {
        EventHandler currentHandler = null;
        Connection currentConnection = null;
        boolean hasMoreElements = false;
        try {
            while (!_fTerminate) {
                // A pool that was never created, or was already closed, ends the thread without
                // waiting.
                if (_idleEventHandlerPool == null) {
                    _fTerminate = true;
                    break;
                }
                traceHandlerPoolInfo();
                try {
                    // A queue that throws here is treated as empty, which sends the loop into the
                    // wait branch.
                    hasMoreElements = _idleEventSourceQueue.hasMoreElements();
                } catch (Exception e) {
                    hasMoreElements = false;
                }
                if (hasMoreElements == true) {
                    // Returns null if borrowing fails, and the loop then tries again from the top.
                    currentHandler = getEventHandler();
                    if (currentHandler != null) {
                        // have handler
                        if (currentHandler.isIdleEventSourceManagementEnabled() == false) {
                            currentHandler.enableIdleEventSourceManagement(
                                _parentEvtSrcMgr,
                                _connBlockingTime);
                        }
                        try {
                            currentConnection = (Connection)_idleEventSourceQueue.get();
                        } catch (Exception e) {
                            currentConnection = null;
                        }
                        // If the queue yields nothing, the handler goes straight back to the pool.
                        // When process succeeds, the handler is not returned here and stays
                        // borrowed until eventHandlerDone is called for it.
                        if (currentConnection != null) {
                            try {
                                currentHandler.setEventSource(currentConnection);
                                currentHandler.process();
                            } catch (Exception le) {
                                // On failure, eventHandlerDone puts the source back on the queue
                                // if it is still alive, and returns the handler.
                                eventHandlerDone(currentHandler);
                            }
                        } else
                            // return handler to pool
                            eventHandlerDone(currentHandler);
                    } else
                        continue;
                } else {
                    /*
                     * No request to be serviced. Sleep till we have something to do
                     */
                    try {
                        // The queue is checked again while holding the lock. processEventSource
                        // notifies only under this same lock, so a put that lands between the
                        // first check and wait() is either seen here or wakes the wait, and is
                        // never lost.
                        synchronized (_waitObjForWork) {
                            try {
                                hasMoreElements =
                                    _idleEventSourceQueue.hasMoreElements();
                            } catch (Exception e) {
                                hasMoreElements = false;
                            }
                            // Waiting in a loop covers spurious wakeups, and it also lets
                            // terminate end the wait by setting _fTerminate before it notifies.
                            while (!hasMoreElements &&
                                !_fTerminate) {
                                _waitObjForWork.wait();
                                try {
                                    hasMoreElements =
                                            _idleEventSourceQueue.hasMoreElements();
                                } catch (Exception e) {
                                    hasMoreElements = false;
                                }
                            }
                        }
                        trace("Got work.");
                    } catch (InterruptedException ie) {
                        // Sleep interrupted
                    }
                }
            }
        } catch (Exception e) {
        }

        // Setting the pool to null makes getEventHandler return null, and makes eventHandlerDone
        // skip returning handlers after shutdown.
        try {
            _idleEventHandlerPool.close();
            _idleEventHandlerPool = null;
        } catch (Exception e) {
        }

        // close all connections in queue
        Object conn = _idleEventSourceQueue.get();
        // Drains the queue until get returns null. Close failures are ignored so every remaining
        // connection is still attempted.
        while (conn != null) {
            try {
                ((Connection)conn).close();
            } catch (GeneralLawsonSecurityException e) {
            }
            conn = _idleEventSourceQueue.get();
        }
    }

    private void traceHandlerPoolInfo() {
    }

    /**
     * The source is detached before it is queued again, so the source and the returned handler are
     * no longer linked. A live source goes back on the queue, which wakes the run loop. Every
     * exception is swallowed, and after shutdown the handler is not returned because the pool is
     * null.
     */
    public void eventHandlerDone(EventHandler evtHandler) {
        try {
            EventSource curSource = evtHandler.getEventSource();

            // since handler done, break from evt src
            evtHandler.setEventSource(null);

            if (curSource != null && curSource.isAlive() == true)
                processEventSource(curSource);

            if (_idleEventHandlerPool != null) {
                _idleEventHandlerPool.returnObject("SecurityPooledEventHandler", 
                    evtHandler);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Gives the string "NO_ACCESS" instead of the config object when the configuration manager
     * cannot be reached.
     */
    public Object getConfig() {
        try {
            ManagerFactory mgr = CommonAuthenticationFactory.getManagerFactory();
            ConfigurationManager cfgMgr = mgr.getConfigurationManager();
            return cfgMgr.getConfig();
        } catch (GeneralLawsonSecurityException e) {
            return "NO_ACCESS";
        }
    }

    /**
     * Returns null when the pool is closed or borrowing throws. It may block while all handlers
     * are in use.
     */
    public EventHandler getEventHandler() {
        try {
            if (_idleEventHandlerPool == null)
                return null;
            EventHandler handler =
                (EventHandler)_idleEventHandlerPool.borrowObject("SecurityPooledEventHandler");
            return handler;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The put happens before the lock, and the notify happens under it. That matches the recheck
     * in run, and notify is enough because only the one run thread waits on this object.
     */
    public void processEventSource(EventSource theEventSrc) {
        _idleEventSourceQueue.put(theEventSrc);
        synchronized (_waitObjForWork) {
            _waitObjForWork.notify();
        }
    }

    public int stopHandler(Object stopInfo) {
        return 0;
    }

    public int stopHandler(EventHandler evtHandler, StringBuffer stopLog) {
        return 0;
    }

    /**
     * Handlers come from the shared pool rather than being kept for one source each.
     */
    public boolean usesDedicatedEvtHandlers() {
        return false;
    }

    /**
     * The flag is volatile, so the run thread sees it, and the notify wakes it if it is waiting
     * for work.
     */
    public void terminate() {
        _fTerminate = true;
        synchronized (_waitObjForWork) {
            _waitObjForWork.notify();
        }
    }

    public void trace(String text) {}

    public void log(String text) {}

    /**
     * Returns the live queue itself, so callers can add to it without going through
     * processEventSource.
     */
    public LawsonQueue getIdleEventSrcQueue() {
        return _idleEventSourceQueue;
    }

    private LawsonQueue _idleEventSourceQueue = null;
    private GenericKeyedObjectPool _idleEventHandlerPool = null;
    private volatile boolean _fTerminate = false;
    private Object _waitObjForWork = null;
    private Object _waitObjForShutDownComplete = null;
    private String _instName = null;
    private EventSourceManager _parentEvtSrcMgr = null;

    /**
     * Defaults used when initialize finds no matching property.
     */
    private int _connBlockingTime = 60000;
    private int _idleConnBlockingTime = 100;
    /**
     * Defaults for the pool's maximum active and maximum idle handler counts.
     */
    private static final int DEFAULT_IDLEEVTSRC_MAX_HANDLERS = 10;
    private static final int DEFAULT_IDLEEVTSRC_MIN_HANDLERS = 3;

}
