/*
 * Runs the security server process. main reads an instance name and an optional process id.
 * initializeServer reads that instance's configuration and builds the event source queue, the
 * handler pool and the listening connection. run then loops, handing queued event sources to
 * pooled or dedicated handlers. Network threads enter through processEventSource, which queues a
 * source and wakes run through the _waitObjForWork monitor; eventHandlerDone gives a handler back
 * to the pool and re-queues a source that is still alive. Shutdown starts when a stopHandler
 * overload sets _fTerminate: run stops listening, closes the pool and queued connections, then
 * wakes the stopHandler caller waiting on _waitObjForShutDownComplete. Handler mode, idle event
 * source handling, trace loggers and the security map live in static fields shared by every
 * instance.
 */
package com.lorrovia.lawsec.server;

import com.lorrovia.lawrm.api.RMMassAssign;
import com.lorrovia.lawsec.api.LawsonSecurity;
import com.lorrovia.lawsec.authen.LSFSecurityAuthenException;
import com.lorrovia.lawsec.authen.SSOServer;
import com.lorrovia.lawsec.authen.util.TrustedUtil;
import com.lorrovia.lawsec.author.report.ReportMgr;
import com.lorrovia.lawsec.author.runtime.LawsonSecurityException;
import com.lorrovia.lawsec.interfaces.LSFConfiguration;
import com.lorrovia.lawsec.net.LawsonNetException;
import com.lorrovia.lawsec.net.ServerConnection;
import com.lorrovia.lawsec.net.ServerTraceConnection;
import com.lorrovia.lawsec.net.SocketLogger;
import com.lorrovia.lawsec.server.threaded.LSFEventHandler;
import com.lorrovia.lawsec.server.threaded.LSFEventSourceManager;
import com.lorrovia.lawsec.util.AsynchFIFO;
import com.lorrovia.lawsec.util.FIFO;
import com.lorrovia.lawsec.util.FileLogger;
import com.lorrovia.lawsec.util.LSLogger;
import com.lorrovia.lawsec.util.LawsecLogger;
import com.lorrovia.lawsec.util.LawsonQueue;
import com.lorrovia.lawsec.util.LocalizedException;
import com.lorrovia.lawsec.util.Util;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.server.Connection;
import com.lorrovia.security.server.EventHandler;
import com.lorrovia.security.server.EventSource;
import com.lorrovia.security.server.EventSourceManager;

import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;
import java.util.logging.Logger;

import org.apache.commons.pool.impl.GenericKeyedObjectPool;

/**
 * SecurityServer
 * Overview
 * ========
 *    SecurityServer starts a ServerConnection thread that services incoming
 *    network connections.  When new connections are opened, the
 *    ServerConnection invokes the processEventSource method which queues
 *    the event source into the _newEvtSrcQueue queue.
 *    The run method continuously empties this queue by handing event
 *    sources to handlers borrowed from _eventHandlerPool and invoking
 *    the handler's process method.
 */
public class SecurityServer implements LSFEventSourceManager {
    /**
     * Buffer to hold CVS version identification string when compiled.
     */
    public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/server/Attic/SecurityServer.java,v 1.16.6.1.2.10 2009/06/03 17:08:31 builder Exp $";

    /**
     * Created from the normalized instance name in initializeServer and started there as a daemon
     * thread before the listener exists. stopHandler(EventHandler, StringBuffer) terminates it.
     */
    private SSOServer _ssoServer = null;


    /**
     * Hand-off point between the listener, which calls processEventSource, and run, which takes
     * sources out; eventHandlerDone and run's error path also put sources back. The server.queue
     * property picks FIFO or AsynchFIFO.
     */
    private LawsonQueue _newEvtSrcQueue = null;
    // toggles to true once the server has completed shutting down
    private boolean _fShutDownComplete = false;
    /**
     * Monitor that the EventHandler overload of stopHandler waits on; run calls notifyAll on it in
     * its finally block once the shutdown steps are done.
     */
    private Object _waitObjForShutDownComplete = null;
    private StringBuffer _shutDownLogBuf = null;
    /**
     * Set only by stopHandler(EventHandler, StringBuffer). When it is non-null at the end of run,
     * the finally block wakes shutdown waiters and then waits up to ten seconds on this handler's
     * monitor.
     */
    private EventHandler _terminateRequestedBy = null;

    // connections used to communicate with the clients
    private Vector _sessionEvtSrcPool = null;


    /**
     * Keyed pool: the key is "SecurityEventHandler" in dedicated mode and
     * "SecurityPooledEventHandler" otherwise, so every borrow and return must use the key for the
     * current mode. It is built once in initializeServer, then closed and set to null during
     * shutdown, which is why getEventHandler and eventHandlerDone check for null.
     */
    private GenericKeyedObjectPool _eventHandlerPool = null;
    /**
     * Supplies the instance name used to build property keys, and receives the active file and
     * socket tracers.
     */
    private SecurityEngine _secEngine = null;
    /**
     * Listener thread. It is given this object as its event source manager before it starts, so
     * that new connections reach processEventSource.
     */
    private ServerConnection _serverConnection = null;
    /**
     * Set only by setServerTraceConnection. When it is non-null, run stops it and closes its trace
     * connection during shutdown.
     */
    private ServerTraceConnection _serverTraceConnection = null;
    public static String DEFAULT_PACKAGE="com.lorrovia.lawsec.server.events";
    public static String COMMONCODE_PACKAGE="com.lorrovia.security.server.events";

    /**
     * Loop condition of run. It is set by either stopHandler overload, or by run itself when an
     * exception escapes the loop. Once true it is never reset, which is what makes a second
     * shutdown request return early.
     */
    private boolean _fTerminate = false;
    /**
     * Set only when run ends on an unexpected exception; it changes only the wording of the
     * shutdown log line.
     */
    private boolean _fForceTerminate = false;
    /**
     * Monitor for run's idle wait. processEventSource and both stopHandler overloads notify it
     * while holding its lock, as Object.notify requires.
     */
    private Object  _waitObjForWork = null;
    /**
     * Replaced by MAXIDLESLEEP when that key is configured; initializeServer rejects values below
     * 1.
     */
    private static int  s_maxSleepWhileIdling = 500;
    /**
     * Static mode switch, read through usesDedicatedEvtHandlers. It decides the pool key and
     * whether the pool blocks at a size limit or grows without one. DEDICATED_HANDLERS=TRUE sets
     * it, and this class never resets it.
     */
    private static boolean s_dedicatedHandlers = false;
    /**
     * True when server.<inst>.idleevtsrc is TRUE. It enables the idle manager, the per-handler
     * idle setup in run, and the manager's termination at shutdown.
     */
    private static boolean s_idleEvtSrcHandlers = false;

    /**
     * The active pair, s_fileTraceLogger and s_socketTraceLogger, is what the engine is given. The
     * s_prmt pair holds loggers staged by the setPrmt methods until a set...TraceLogger call
     * copies them into the active slot.
     */
    private static LawsecLogger s_fileTraceLogger    = null;
    private static SocketLogger s_socketTraceLogger  = null;
    private static LawsecLogger s_prmtFileTraceLogger    = null;
    private static SocketLogger s_prmtSocketTraceLogger  = null;

    /**
     * Read from PRINTNETMSG and passed to the handler pool factory when the pool is built.
     */
    private boolean             _fPrintNetMsg = false;

    public static boolean s_fDebug = false;


    /**
     * Pool defaults, used when MAX_HANDLER_COUNT, MIN_HANDLER_COUNT or MAX_HANDLER_IDLETIME is
     * absent.
     */
    private static final int      DEFAULTMAXHANDLERCOUNT   = 10;
    private static final int      DEFAULTMINHANDLERCOUNT   = 3;
    private static final int      DEFAULTMAXHANDLERIDLETIME= 10*60*1000;  // 10 minutes idle before handler can be evicted
    private static final int      DEFAULTPOOLWAITTIME      = 60*1000;  // time to block waiting for a handler
    /**
     * Floor for server.<inst>.maxblockingtime: a configured 40 becomes 100, while 0 or less is
     * rejected.
     */
    private static final int      DEFAULTBLOCKINGTIMEOUT   = 100;
    /**
     * Also the floor and the fallback for MAX_CONN_BLOCK_TIME in pooled mode: a configured 2000 is
     * raised to 10000.
     */
    private static final int      DEFAULTCONNECTIONBLOCKINGTIMEOUT = 10*1000;   //   time to block on connection read
    private static final int      UNLIMITED_POOL_SIZE      = -1;
    protected static final int   IDLE_DETECT_TIME  = 1000 * 60 * 5;     // 5 minute timeout for evt-source idle detection
    protected static final int   CONN_BLOCKING_TIME = 1000 * 60;        // 1 minute timeout for evt-source read blocking
    protected static final int   IDLE_CONN_BLOCKING_TIME = 100;         // 100 millisecond timeout for evt-source read blocking in IdleEventSourceManager

    /**
     * These three start at the class defaults and are replaced from server.<inst>.idleevtsrc.*
     * properties only when idle event source handling is on.
     */
    private int    _idleDetectTime  = IDLE_DETECT_TIME;
    private int    _connBlockingTime = CONN_BLOCKING_TIME;
    private int    _idleConnBlockingTime = IDLE_CONN_BLOCKING_TIME;

    /**
     * Declared as the interface but built as IdleEventSourceManager. initializeServer and run cast
     * it to that class and to Thread in order to initialize, start and terminate it.
     */
    private EventSourceManager _idleEventSourceManager = null;

    /**
     * Static, so every SecurityServer shares one map; setSecMapHash swaps the reference for all of
     * them at once.
     */
    private static Hashtable s_secMapHash = new Hashtable();

    /**
     * Compared with "SOCKET" by setPrmtSocketTraceLogger; set through setTraceType.
     */
    private static String s_traceType = null;
    
    /**
     * Kept as Object because Jetty is reached only by reflection. It stays null when no servlet
     * port is configured, and then stopJetty does nothing.
     */
    private static Object jettyServer=null;
    
    /**
     * Creates only the two monitors and the session vector. Queue, pool, engine and connections
     * stay null until initializeServer has returned true, so run depends on that call having
     * succeeded first.
     */
    public SecurityServer()
    {
        _waitObjForWork = new Object();
        _sessionEvtSrcPool = new Vector();
        _waitObjForShutDownComplete = new Object();
    }

    /**
     * Reads the configuration for one instance and starts the SSO server, the listener and
     * optionally the idle manager; returns true on success. The queue and pool are built before
     * the listener starts, because the listener calls back into processEventSource and run borrows
     * handlers from the pool. A LocalizedException is logged and yields false. A failed
     * LawsonSecurity.initialize, or a failed idle manager initialization, instead exits the
     * process with status 1.
     */
    private boolean initializeServer(String instName) {
    	final Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.server");

        try {
            // Normalizes the name before any service sees it: " Prod " becomes "prod". The same
            // normalized value goes to the SSO server, LawsonSecurity and the engine.
            instName = instName.trim().toLowerCase();
            _ssoServer = new SSOServer(instName);
            try {
                LawsonSecurity.initialize(instName);
            }
            catch (LocalizedException e) {
                if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null)) {
                    LSLogger.log(myLogger, LSLogger.SEVERE, "com.lorrovia.lawsec.server.SecurityServer", "initializeServer", new String[] { instName == null ? "null" : instName }, null,
						"Please make sure that LDAP is running\n" + Util.getExceptionDetails(e));
				}
                // Nothing else can be set up without LawsonSecurity initialized, so the process
                // exits with status 1 here instead of returning false.
                System.exit(1);
            }

            // Per-instance keys such as MAX_HANDLER_COUNT are looked up through config with the
            // engine's instance name and SecurityEngine.DEFAULT_INST. The server.* keys come from
            // the server list properties instead.
            LSFConfiguration config = LawsonSecurity.getConfig();

            // The engine's instance name is used below for every server.<inst>.* key and every
            // per-instance config key.
            _secEngine = new SecurityEngine("security_engine", LawsonSecurity.getServerList().getProperty("com.lorrovia.lawdir"), instName);

            // Runs with the normalized instance name before the listener exists, so it finishes
            // before any client connection can be accepted.
            RMMassAssign objRMMassAssign = new RMMassAssign("SuperAdmin");
            objRMMassAssign.resetOnFailure(instName);
            
            ReportMgr.setReportDirectory();            

            Object tmpObj = null;

            if (LSLogger.isLoggable(myLogger, LSLogger.INFO, null)) {
                LSLogger.log(myLogger, LSLogger.INFO, "com.lorrovia.lawsec.server.SecurityServer", "initializeServer", new String[] { instName == null ? "null" : instName }, null, "Server Started.\nUsing the following configuration...\n Config =" + config.toString());
			}

            // Remembered separately so the idle manager gets the same queue choice; it stays
            // "default" when server.queue is unset. The comparison uses the trimmed value, so "
            // Default " picks FIFO, while any other value is passed to AsynchFIFO as the raw,
            // untrimmed property text.
            String queueImpl = "default";
            // server.queue=
            tmpObj = LawsonSecurity.getServerList().getProperty("server.queue");

            if (tmpObj != null) {
                queueImpl = ((String) tmpObj).trim();

                if (queueImpl.equalsIgnoreCase("default")) {
                    _newEvtSrcQueue = new FIFO();
                }
                else {
                    _newEvtSrcQueue = new AsynchFIFO((String) tmpObj);
                }
            }
            else {
                _newEvtSrcQueue = new FIFO();
            }

            // server.host=
            tmpObj = LawsonSecurity.getServerList().getProperty("server.host");

            // A missing or blank host aborts start-up with NO_ADDR; the same check on the port key
            // gives NO_PORT.
            if ((tmpObj == null) || (((String)tmpObj).trim().equals(""))) {
                throw new LawsonSecurityException("util", "NO_ADDR", null);
			}

            String serverAddr = ((String)tmpObj).trim();

            // server.<inst>.port=
            tmpObj = LawsonSecurity.getServerList().getProperty("server."+_secEngine.getInstanceName()+".port");

            if ((tmpObj == null) || (((String)tmpObj).trim().equals(""))) {
                throw new LawsonSecurityException("util", "NO_PORT", null);
			}

            // The port must parse as a plain integer after trimming; no range check is applied
            // here.
            int serverPort = Integer.parseInt(((String)tmpObj).trim());

// =======================================
            //Should we use dedicated handlers?
// =======================================
            tmpObj = config.getProperty(_secEngine.getInstanceName(), SecurityEngine.DEFAULT_INST, "DEDICATED_HANDLERS");

            // Only the word TRUE, ignoring case and surrounding spaces, turns dedicated handlers
            // on; any other value keeps pooled mode.
            if ((tmpObj != null) && (((String)tmpObj).trim().equalsIgnoreCase("TRUE"))) {
                if (LSLogger.isLoggable(myLogger, LSLogger.INFO, null)) {
                    LSLogger.log(myLogger, LSLogger.INFO, "com.lorrovia.lawsec.server.SecurityServer", "initializeServer", new String[] { instName == null ? "null" : instName }, null, "Using Dedicated event handlers.");
				}

                s_dedicatedHandlers = true;
            }

// ========================================
            //Should we use idle event source handlers?
// ========================================
            String propertyPrefix = "server."+_secEngine.getInstanceName()+".idleevtsrc";
            // The prefix built just above is reused below for the idle timings and the listener
            // backlog. For instance "prod", the idle timing keys are
            // server.prod.idleevtsrc.idledetecttime, .connblockingtime and .idleconnblockingtime.
            tmpObj = LawsonSecurity.getServerList().getProperty("server."+_secEngine.getInstanceName()+".idleevtsrc");

            if ((tmpObj != null) && (((String)tmpObj).trim().equalsIgnoreCase("TRUE"))) {
                s_idleEvtSrcHandlers = true;

                // Unset keys keep the defaults of five minutes, one minute and 100 ms; a
                // non-numeric value aborts start-up with BAD_NUMBER.
                _idleDetectTime = getServicePropertyIntValue(myLogger, LawsonSecurity.getServerList(), propertyPrefix+".idledetecttime", _idleDetectTime);

                _connBlockingTime = getServicePropertyIntValue(myLogger, LawsonSecurity.getServerList(), propertyPrefix+".connblockingtime", _connBlockingTime);

                _idleConnBlockingTime = getServicePropertyIntValue(myLogger, LawsonSecurity.getServerList(), propertyPrefix+".idleconnblockingtime", _idleConnBlockingTime);

                // The manager receives this server and the queue choice. It is only initialized
                // here; it is started as a daemon at the end of initializeServer, after the
                // listener.
                _idleEventSourceManager = new IdleEventSourceManager(instName, queueImpl, this);

                try {
                    // returns true if successfully initialized
                    if (((IdleEventSourceManager)_idleEventSourceManager).initialize()) {
                        if (LSLogger.isLoggable(myLogger, LSLogger.FINEST, null)) {
                            LSLogger.log(myLogger, LSLogger.SEVERE, "com.lorrovia.lawsec.server.SecurityServer", "initializeServer", new String[] { instName == null ? "null" : instName }, null, "Idle event source manager initialized\n");
                        }
					}
                }
                catch (Exception e) {
                    // Couldn't instantiate event source management
                    if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null)) {
                        LSLogger.log(myLogger, LSLogger.SEVERE, "com.lorrovia.lawsec.server.SecurityServer", "initializeServer", new String[] { instName == null ? "null" : instName }, null, "Could not start idle event source manager\n" + Util.getExceptionDetails(e));
					}
                    // If the idle manager cannot be initialized, the process ends rather than
                    // running without it.
                    System.exit(1);
                }
			}

// =======================================
            //Max amount of time to sleep after an idle cycle
// =======================================
            tmpObj = config.getProperty(_secEngine.getInstanceName(), SecurityEngine.DEFAULT_INST, "MAXIDLESLEEP");

            // MAXIDLESLEEP must parse and be at least 1, or BAD_MAX_SLEEP stops initialization:
            // "0" fails, while "250" sets 250 ms.
            if (tmpObj != null) {
                int tmpInt = s_maxSleepWhileIdling;

                try {
                    tmpInt = Integer.parseInt(((String)tmpObj).trim());
                }
                catch (NumberFormatException e) {
                    throw new LawsonSecurityException("util", "BAD_MAX_SLEEP", new String[] { ((String)tmpObj).trim() });
				}

                if (tmpInt < 1) {
                    throw new LawsonSecurityException("util", "BAD_MAX_SLEEP", new String[] { String.valueOf(tmpInt) });
				}

                s_maxSleepWhileIdling = tmpInt;
            }

            int maxHandlerCount = DEFAULTMAXHANDLERCOUNT;
            int maxHandlerIdleTime = DEFAULTMAXHANDLERIDLETIME;
            int minHandlerCount = DEFAULTMINHANDLERCOUNT;
// =============================================================
            //Maximum number of handlers
// =============================================================
            tmpObj = config.getProperty(_secEngine.getInstanceName(), SecurityEngine.DEFAULT_INST, "MAX_HANDLER_COUNT");

            if (tmpObj != null) {
                int tmpInt = DEFAULTMAXHANDLERCOUNT;

                try {
                    tmpInt = Integer.parseInt(((String)tmpObj).trim());
                }
                catch (NumberFormatException e) {
                    throw new LawsonSecurityException("util", "BAD_MAX_HANDLER", new String[] { ((String)tmpObj).trim() });
				}

                // Accepts -1 or any positive count, and rejects 0 and other negatives. In
                // commons-pool a negative maxActive means no limit, so -1 removes the cap on
                // active handlers per key in pooled mode.
                if ((tmpInt < 1) && (tmpInt != -1)) {
                    throw new LawsonSecurityException("util", "BAD_MAX_HANDLER", new String[] { String.valueOf(tmpInt) });
				}

                maxHandlerCount = tmpInt;
            }

            // =======================================
            //How long should a handler be idle before it can be evicted
            // =======================================
            tmpObj = config.getProperty(_secEngine.getInstanceName(), SecurityEngine.DEFAULT_INST, "MAX_HANDLER_IDLETIME");

            // No range check follows the parse, so any integer, negatives included, reaches
            // setMinEvictableIdleTimeMillis.
            if (tmpObj != null) {
                int tmpInt = DEFAULTMAXHANDLERIDLETIME;

                try {
                    tmpInt = Integer.parseInt(((String)tmpObj).trim());
                    maxHandlerIdleTime = tmpInt;
                }
                catch (NumberFormatException e) {
                    throw new LawsonSecurityException("util", "BAD_MAX_HANDLER_IDLETIME", new String[] { ((String)tmpObj).trim() });
				}
			}
            // =============================================================
            //Minimum number of idle handlers kept in the pool
            // =============================================================
            tmpObj = config.getProperty(_secEngine.getInstanceName(), SecurityEngine.DEFAULT_INST, "MIN_HANDLER_COUNT");

            // The value goes to setMaxIdle below, so it caps how many idle handlers the pool keeps
            // per key rather than guaranteeing a minimum. As with the idle time, any integer is
            // accepted.
            if (tmpObj != null) {
                int tmpInt = DEFAULTMINHANDLERCOUNT;

                try {
                    tmpInt = Integer.parseInt(((String)tmpObj).trim());
                    minHandlerCount = tmpInt;
                }
                catch (NumberFormatException e) {
                    throw new LawsonSecurityException("util", "BAD_MIN_HANDLER", new String[] { ((String)tmpObj).trim() });
				}
			}
// =======================================
            //Retrieve Configuration parameter PRINTNETMSG
// =======================================
            tmpObj = config.getProperty(_secEngine.getInstanceName(), SecurityEngine.DEFAULT_INST, "PRINTNETMSG");

            // Unlike the other flags, this comparison is not trimmed, so "TRUE " leaves network
            // message printing off.
            if ((tmpObj != null) && (((String)tmpObj).equalsIgnoreCase("TRUE"))) {
                _fPrintNetMsg = true;
            }

            // The pool is built only if none exists yet, and its factory receives this server and
            // the print flag.
            if (_eventHandlerPool == null) {
                _eventHandlerPool = new GenericKeyedObjectPool(new EventHandlerPoolFactory(this, _fPrintNetMsg));

                if (_eventHandlerPool != null) {
                    // validate handlers when they are returned to the pool
                    _eventHandlerPool.setTestOnReturn(true);

                    // if it is not dedicatedhanders
                    if (!s_dedicatedHandlers) {
                        // Pooled mode caps active handlers per key. When the cap is reached,
                        // borrowObject blocks for up to 60 seconds and then throws, which
                        // getEventHandler turns into a null handler. In dedicated mode the pool
                        // grows instead, so a borrow is not held back by a size limit.
                        _eventHandlerPool.setMaxActive(maxHandlerCount);
                        _eventHandlerPool.setWhenExhaustedAction(_eventHandlerPool.WHEN_EXHAUSTED_BLOCK);
                        // the time borrowObject() will wait
                        _eventHandlerPool.setMaxWait(DEFAULTPOOLWAITTIME);
                        _eventHandlerPool.setMaxIdle(minHandlerCount);
                        // The idle time only makes a handler eligible for eviction; whether it is
                        // actually evicted depends on the pool's evictor settings.
                        _eventHandlerPool.setMinEvictableIdleTimeMillis(maxHandlerIdleTime);
					}
					else {
                        // for dedicated handler pool
                        _eventHandlerPool.setWhenExhaustedAction(_eventHandlerPool.WHEN_EXHAUSTED_GROW);
					}

                    if (LSLogger.isLoggable(myLogger, LSLogger.FINE, null)) {
                        // Log the pool settings so that tuning through the
                        // configuration parameters can be checked.
                        LSLogger.log(myLogger, LSLogger.FINE, "com.lorrovia.lawsec.server.SecurityServer", "run", null, null, "Event Handler Pool Settings" + "\n" + "Type of event handlers in the pool " + ((s_dedicatedHandlers ? "DEDICATED" : "POOLED") + "\n" + _eventHandlerPool.getMaxActive()+ " maximum possible number of active event handlers" + "\n") + _eventHandlerPool.getMaxIdle() + " maximum possible number of idle event handlers" + "\n" + _eventHandlerPool.getMaxWait() + " maximum amount of time (in milliseconds) borrowObject() will wait" + "\n" + _eventHandlerPool.getMinEvictableIdleTimeMillis() + " mininum amount of time an object will sit idle in the pool before it is eligible for eviction" + "\n" + "When pool is exausted: " + ((_eventHandlerPool.getWhenExhaustedAction() == _eventHandlerPool.WHEN_EXHAUSTED_BLOCK ? "WHEN_EXHAUSTED_BLOCK" : (_eventHandlerPool.getWhenExhaustedAction() == _eventHandlerPool.WHEN_EXHAUSTED_FAIL ? "WHEN_EXHAUSTED_FAIL" : "WHEN_EXHAUSTED_GROW")) + "\n" + _eventHandlerPool.getMaxWait() + " maximum amount of time (in milliseconds) borrowObject() will block when pool is empty"));
					}
				}
			}

            // -1 means not configured, and only then is setBlockingTimeOut skipped below. Values
            // from 1 to 99 are raised to DEFAULTBLOCKINGTIMEOUT.
            int maxBlkingTimeOut = -1;

            // server.<inst>.maxblockingtime=
            tmpObj = LawsonSecurity.getServerList().getProperty("server."+_secEngine.getInstanceName()+".maxblockingtime");

            if (tmpObj != null) {
                try {
                    maxBlkingTimeOut = Integer.parseInt(((String)tmpObj).trim());
				}
                catch (NumberFormatException e) {
                    throw new LawsonSecurityException(LawsonSecurityException.BAD_MAX_BLKTIME, new String[] { ((String)tmpObj).trim() });
				}

                if (maxBlkingTimeOut < 1) {
                    throw new LawsonSecurityException(LawsonSecurityException.BAD_MAX_BLKTIME, new String[] { String.valueOf(maxBlkingTimeOut) });
				}
				else if (maxBlkingTimeOut < DEFAULTBLOCKINGTIMEOUT) {
                    maxBlkingTimeOut = DEFAULTBLOCKINGTIMEOUT;
				}
			}

            // -1 means not configured. Zero is accepted here but, like any value below 10000, is
            // raised to 10000, so a configured value always passes the > 0 check further down.
            int maxConnBlkingTimeOut = -1;

            // MAX_CONN_BLOCK_TIME=
            tmpObj = config.getProperty(_secEngine.getInstanceName(), SecurityEngine.DEFAULT_INST, "MAX_CONN_BLOCK_TIME");

            if (tmpObj != null) {
                try {
                    maxConnBlkingTimeOut = Integer.parseInt(((String)tmpObj).trim());
                }
                catch (NumberFormatException e) {
                    throw new LawsonSecurityException(LawsonSecurityException.BAD_MAX_BLKTIME, new String[] { ((String)tmpObj).trim() });
				}

                if (maxConnBlkingTimeOut < 0) {
                    throw new LawsonSecurityException(LawsonSecurityException.BAD_MAX_BLKTIME, new String[] { String.valueOf(maxConnBlkingTimeOut) });
				}
                else if (maxConnBlkingTimeOut < DEFAULTCONNECTIONBLOCKINGTIMEOUT) {
                    maxConnBlkingTimeOut = DEFAULTCONNECTIONBLOCKINGTIMEOUT;
				}
			}

            // The SSO server is started before the listener is created. As a daemon thread it does
            // not keep the JVM alive on its own.
            _ssoServer.setDaemon(true);
            _ssoServer.start();

            try {
                // The backlog key also uses the idleevtsrc prefix, so for "prod" it is read from
                // server.prod.idleevtsrc.serverbacklog even when idle handling is off. When unset
                // it defaults to ServerConnection.CONNECTION_BACKLOG.
                int _serverbacklog = getServicePropertyIntValue(myLogger, LawsonSecurity.getServerList(), propertyPrefix+".serverbacklog", ServerConnection.CONNECTION_BACKLOG);

                _serverConnection = new ServerConnection("ServerConnection", serverAddr, serverPort, _serverbacklog);
			}
            catch (LawsonNetException e) {
                if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null)) {
                    LSLogger.log(myLogger, LSLogger.SEVERE, "com.lorrovia.lawsec.server.SecurityServer", "initializeServer", new String[] { instName == null ? "null" : instName }, null, "ERROR:Server already running...");
				}
                return false;
			}

            // Must come before start, so the first accepted connection already has a manager to
            // report to.
            _serverConnection.setEventSourceManager(this);

            // Only a configured value is applied; otherwise the ServerConnection keeps its own
            // blocking timeout.
            if (maxBlkingTimeOut > 0) {
                _serverConnection.setBlockingTimeOut(maxBlkingTimeOut);
			}

            // Pooled mode always gets a connection blocking timeout: the configured one, or 10000
            // ms. Dedicated mode sets one only when idle event source handling is on and
            // connblockingtime is positive, and then sets the idle detect time with it. Otherwise
            // the connection keeps its own settings.
            if (!usesDedicatedEvtHandlers()) {
                if (maxConnBlkingTimeOut > 0) {
                    _serverConnection.setConnectionBlockingTimeOut(maxConnBlkingTimeOut);
				}
				else {
                    _serverConnection.setConnectionBlockingTimeOut(DEFAULTCONNECTIONBLOCKINGTIMEOUT);
				}
			}
            else {
                // using low connection blocking time out for idle event source detection
                if (s_idleEvtSrcHandlers && (_connBlockingTime > 0)) {
                    _serverConnection.setConnectionBlockingTimeOut(_connBlockingTime);
                    _serverConnection.setConnectionIdleDetectTime(_idleDetectTime);
				}
			}

            // Daemon, so the listener thread never holds the process open; main ends with
            // System.exit in any case.
            _serverConnection.setDaemon(true);

            if (LSLogger.isLoggable(myLogger, LSLogger.FINE, null)) {
                LSLogger.log(myLogger, LSLogger.FINE, "com.lorrovia.lawsec.server.SecurityServer", "initializeServer", new String[] { instName == null ? "null" : instName }, null, "Server connection created");
			}

            _serverConnection.start();

            if (LSLogger.isLoggable(myLogger, LSLogger.FINE, null)) {
                LSLogger.log(myLogger, LSLogger.FINE, "com.lorrovia.lawsec.server.SecurityServer", "initializeServer", new String[] { instName == null ? "null" : instName }, null, "Started network service. Initialization done.");
            }

            // The idle manager is started last, after the listener, and only in idle mode, which
            // is the only mode where it was created.
            if (s_idleEvtSrcHandlers) {
                ((Thread)_idleEventSourceManager).setDaemon(true);
                ((Thread)_idleEventSourceManager).start();
            }

            return true;
        }
        catch (LocalizedException e) {
            if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null)) {
                LSLogger.log(myLogger, LSLogger.SEVERE, "com.lorrovia.lawsec.server.SecurityServer", "initializeServer", new String[] { instName == null ? "null" : instName }, null, "Error initializing server. Security server exiting ...\n" + Util.getExceptionDetails(e));
            }
            return false;
        }
    }

    /**
     * Reads an optional integer property: a missing key gives defaultValue, otherwise the trimmed
     * text is parsed. " 250 " yields 250, while "25x" logs a warning naming the property and
     * throws BAD_NUMBER. No range check is applied.
     */
    private int getServicePropertyIntValue(Logger myLogger, Properties properties, String propertyName, int defaultValue) throws LawsonSecurityException {
        String tmpObj = null;
        int tmpInt = defaultValue;

        tmpObj = properties.getProperty(propertyName);

        if (tmpObj != null) {
            try {
                tmpInt = Integer.parseInt(tmpObj.trim());
            }
            catch (NumberFormatException e) {
                if (LSLogger.isLoggable(myLogger, LSLogger.WARNING, null)) {
                    LSLogger.log(myLogger, LSLogger.WARNING, "com.lorrovia.lawsec.server.SecurityServer", "run", null, null, propertyName + "\n" + (e.getStackTrace()).toString() + "\n");
				}
                throw new LawsonSecurityException("util", "BAD_NUMBER", new String[] { tmpObj.trim() });
			}
		}

        return tmpInt;
	}

    /**
     * Creates and starts the trace listener with this server as its owner; a maxBlkingTimeOut of 0
     * or less leaves the listener's own blocking timeout. run reads the field during shutdown to
     * stop this listener and close its trace connection.
     */
    public void setServerTraceConnection(String serverAddr, int serverTracePort, int maxBlkingTimeOut) throws LawsonNetException {
    	final Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.server");
        _serverTraceConnection = new ServerTraceConnection(this, "ServerTraceConnection", serverAddr, serverTracePort);

        if (maxBlkingTimeOut > 0) {
            _serverTraceConnection.setBlockingTimeOut(maxBlkingTimeOut);
		}

        _serverTraceConnection.setDaemon(true);

        if (LSLogger.isLoggable(myLogger, LSLogger.FINE, null)) {
            LSLogger.log(myLogger, LSLogger.FINE, "com.lorrovia.lawsec.server.SecurityServer", "setServerTraceConnection", new String[] { serverAddr == null ? "null" : serverAddr + "",  serverTracePort + "",  maxBlkingTimeOut + "" }, null, "Server Trace connection created.");
		}

        _serverTraceConnection.start();

        if (LSLogger.isLoggable(myLogger, LSLogger.FINE, null)) {
            LSLogger.log(myLogger, LSLogger.FINE, "com.lorrovia.lawsec.server.SecurityServer", "setServerTraceConnection", new String[] { serverAddr == null ? "null" : serverAddr + "",  serverTracePort + "",  maxBlkingTimeOut + "" }, null, "Started network trace service.");
		}
	}

    @Override
    public LSFEventHandler getEventHandler() {
    	final Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.server");
        if (usesDedicatedEvtHandlers()) {
            if (LSLogger.isLoggable(myLogger, LSLogger.FINEST, null)) {
                LSLogger.log(myLogger, LSLogger.FINEST, "com.lorrovia.lawsec.server.SecurityServer", "getEventHandler", null, null, "Get a dedicated event handler.");
			}

            try {
                if (_eventHandlerPool == null) {
                    return null;
				}
                else {
                    return (LSFEventHandler) _eventHandlerPool.borrowObject("SecurityEventHandler");
				}
			}
            catch (Exception e) {
                if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null)) {
                    LSLogger.log(myLogger, LSLogger.SEVERE, "com.lorrovia.lawsec.server.SecurityServer", "getEventHandler", null, null, "Security Server: unable to borrow an event handler" + "\n" + Util.getExceptionDetails(e));
				}
                return null;
			}
		}
        else {
            if (LSLogger.isLoggable(myLogger, LSLogger.FINEST, null)) {
                LSLogger.log(myLogger, LSLogger.FINEST, "com.lorrovia.lawsec.server.SecurityServer", "getEventHandler", null, null, "Get a pooled event handler.");
			}

            try {
                if (_eventHandlerPool == null) {
                    return null;
				}
                else {
                    return (LSFEventHandler) _eventHandlerPool.borrowObject("SecurityPooledEventHandler");
				}
			}
            catch (Exception e) {
                if (LSLogger.isLoggable(myLogger, LSLogger.FINE, null)) {
                    LSLogger.log(myLogger, LSLogger.SEVERE, "com.lorrovia.lawsec.server.SecurityServer", "getEventHandler", null, null, "Security Server: unable to borrow an event handler" + "\n" + Util.getExceptionDetails(e));
				}
                return null;
			}
		}
	}

    @Override
    public void processEventSource(EventSource evtSrc) {
    	final Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.server");
        if (LSLogger.isLoggable(myLogger, LSLogger.FINEST, null)) {
            LSLogger.log(myLogger, LSLogger.FINEST, "com.lorrovia.lawsec.server.SecurityServer", "processEventSource", new String[] { "evtSrc" }, null, "Putting event source '" + evtSrc.toString() + "' in main event source manager's queue.");
		}

        try {
            if (!_newEvtSrcQueue.put(evtSrc)) {
                LSLogger.log(myLogger, LSLogger.SEVERE, "com.lorrovia.lawsec.server.SecurityServer", "processEventSource", new String[] { "evtSrc" }, null, "Unable to put event source '" + evtSrc.toString() + "' in main event source manager's queue.");
			}
		}
        catch (Exception e) {
            LSLogger.log(myLogger, LSLogger.SEVERE, "com.lorrovia.lawsec.server.SecurityServer", "processEventSource", new String[] { "evtSrc" }, null, "Unable to put event source '" + evtSrc.toString() + "' in main event source manager's queue. Exception occurred: \n" + Util.getExceptionDetails(e));
		}

        // Taking the lock here pairs with run's check-then-wait inside the same lock, so a put
        // that lands between run's first emptiness check and its wait is not missed.
        synchronized (_waitObjForWork) {
            LSLogger.log(myLogger, LSLogger.FINEST, "com.lorrovia.lawsec.server.SecurityServer", "processEventSource", null, null, "Notifying main event source manager that event source '" + evtSrc.toString() + "' is availabe in queue.\n");
            _waitObjForWork.notify();
        }
	}

    @Override
    public void eventHandlerDone(EventHandler evtHandler) {
    	final Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.server");
        EventSource curSource;

        curSource = evtHandler.getEventSource();
        evtHandler.setEventSource(null);

        if (!usesDedicatedEvtHandlers()) {
            if (LSLogger.isLoggable(myLogger, LSLogger.FINEST, null)) {
                LSLogger.log(myLogger, LSLogger.FINEST, "com.lorrovia.lawsec.server.SecurityServer", "eventHandlerDone", new String[] { evtHandler == null ? "null" : evtHandler.toString() }, null, "Returning Event Handler #" + evtHandler.gethandlerId() + " to pool");
			}

            try {
                if (_eventHandlerPool != null) {
                    _eventHandlerPool.returnObject("SecurityPooledEventHandler", evtHandler);
				}
			}
            catch (Exception e) {
                if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null)) {
                    LSLogger.log(myLogger, LSLogger.SEVERE, "com.lorrovia.lawsec.server.SecurityServer", "eventHandlerDone", new String[] { evtHandler == null ? "null" : evtHandler.toString() }, null, "Security Server: unable to return event handler #" + evtHandler.gethandlerId() + " to the pool" + "\n" + Util.getExceptionDetails(e));
				}
			}
		}
        else {
            if (LSLogger.isLoggable(myLogger, LSLogger.FINEST, null)) {
                LSLogger.log(myLogger, LSLogger.FINEST, "com.lorrovia.lawsec.server.SecurityServer", "eventHandlerDone", new String[] { evtHandler == null ? "null" : evtHandler.toString() }, null, "Removing Event Handler #" + evtHandler.gethandlerId() + " from pool");
			}

            try {
                if (_eventHandlerPool != null) {
                    _eventHandlerPool.returnObject("SecurityEventHandler", evtHandler);
				}
			}
            catch (Exception e) {
                if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null)) {
                    LSLogger.log(myLogger, LSLogger.SEVERE, "com.lorrovia.lawsec.server.SecurityServer", "eventHandlerDone", new String[] { evtHandler == null ? "null" : evtHandler.toString() }, null, "Security Server: unable to return event handler #" + evtHandler.gethandlerId() + " to the pool" + "\n" + Util.getExceptionDetails(e));
				}
			}
		}

        // An event source that is still alive goes back into the queue
        // so that another handler can pick it up.
        if ((curSource != null) && curSource.isAlive()) {
            if (LSLogger.isLoggable(myLogger, LSLogger.FINEST, null)) {
                LSLogger.log(myLogger, LSLogger.FINEST, "com.lorrovia.lawsec.server.SecurityServer", "eventHandlerDone", new String[] { evtHandler == null ? "null" : evtHandler.toString() }, null, "Event Handler #" + evtHandler.gethandlerId() + " returning event source to queue\n");
			}

            // Re-queuing comes after the handler is returned, so in pooled mode the pool already
            // has capacity again when run picks the source up.
            processEventSource(curSource);
		}
	}

    /**
     * Main server loop.
     *
     * Hands queued event sources to event handlers and waits for work
     * while the queue is empty, until told to terminate; then shuts
     * the network services and handlers down.
     */
    public void run()
    {
        Connection currentConnection = null;
        LSFEventHandler currentHandler = null;
    	final Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.server");
        boolean hasMoreElements = false;

        if (LSLogger.isLoggable(myLogger, LSLogger.INFO, null)) {
            LSLogger.log(myLogger, LSLogger.INFO, "com.lorrovia.lawsec.server.SecurityServer", "run", null, null, "Security Server Started");
		}

        try {
            // Each pass either dispatches one queued source or waits for work. The flag is
            // re-checked only at the top, so a terminate request takes effect once the current
            // dispatch or wait ends.
            while (!_fTerminate) {
                if (LSLogger.isLoggable(myLogger, LSLogger.FINEST, null)) {
                    LSLogger.log(myLogger, LSLogger.FINEST, "com.lorrovia.lawsec.server.SecurityServer", "run", null, null, "Security Server: At top of loop");
				}

                // -----------------------------------------
                //   Log the pool and queue state.
                // -----------------------------------------
                if ((_eventHandlerPool != null) && LSLogger.isLoggable(myLogger, LSLogger.FINE, null)) {
                    try {
                        LSLogger.log(myLogger, LSLogger.FINE, "com.lorrovia.lawsec.server.SecurityServer", "run", null, null, _eventHandlerPool.getNumActive() + " number of active event handlers" + "\n" + _eventHandlerPool.getNumIdle() + " number of idle event handlers" + "\n" + _newEvtSrcQueue.size() + " new event sources queued.");
					}
                    catch (Exception e) {
                        LSLogger.log(myLogger, LSLogger.SEVERE, "com.lorrovia.lawsec.server.SecurityServer", "run", null, null, "SecurityServer: size() threw error.\n" + Util.getExceptionDetails(e));
					}
				}

                if (LSLogger.isLoggable(myLogger, LSLogger.FINEST, null)) {
                    LSLogger.log(myLogger, LSLogger.FINEST, "com.lorrovia.lawsec.server.SecurityServer", "run", null, null, "Security Server: newEvtSrcQueue.hasMoreElements = " + _newEvtSrcQueue.hasMoreElements());
				}


                try {
                    // A queue error counts as an empty queue, which sends the loop to the wait
                    // branch instead of ending the server.
                    hasMoreElements = _newEvtSrcQueue.hasMoreElements();
				}
                catch (Exception e) {
                    LSLogger.log(myLogger, LSLogger.SEVERE, "com.lorrovia.lawsec.server.SecurityServer", "run", null, null, "SecurityServer: hasMoreElements() threw error.\n" + Util.getExceptionDetails(e));
                    hasMoreElements = false;
				}

                if (hasMoreElements) {
                    // The handler is borrowed before a source is taken off the queue, so a source
                    // is never removed without a handler for it. If no handler is available, the
                    // source stays queued and the next pass tries again.
                    currentHandler = getEventHandler();

                    if (currentHandler != null) {
                        if (s_idleEvtSrcHandlers) {
                            // In idle mode each handler gets the idle manager and the short read
                            // timeout (100 ms by default) before it receives its source.
                            currentHandler.enableIdleEventSourceManagement(_idleEventSourceManager, _idleConnBlockingTime);
						}

                        if (LSLogger.isLoggable(myLogger, LSLogger.FINEST, null)) {
                            LSLogger.log(myLogger, LSLogger.FINEST, "com.lorrovia.lawsec.server.SecurityServer", "run", null, null, "Got free handler (#" + currentHandler.gethandlerId() + ") for new event source");
						}

                        try {
                            // A failed get is logged and treated like an empty result, so process
                            // is not called in this pass.
                            currentConnection = (Connection) _newEvtSrcQueue.get();
						}
                        catch (Exception e) {
                            LSLogger.log(myLogger, LSLogger.SEVERE, "com.lorrovia.lawsec.server.SecurityServer", "run", null, null, "Unable to get event source from queue.  Exception occurred: \n" + Util.getExceptionDetails(e));
                            currentConnection = null;
						}

                        if (currentConnection != null) {
                            // The handler is bound to its source before process is called;
                            // eventHandlerDone later clears this binding.
                            currentHandler.setEventSource(currentConnection);

                            try {
                                if (LSLogger.isLoggable(myLogger, LSLogger.FINEST, null)) {
                                    LSLogger.log(myLogger, LSLogger.FINEST, "com.lorrovia.lawsec.server.SecurityServer", "run", null, null, "Event source now being processed.");
								}

                                currentHandler.process();
							}
                            catch (Exception e) {
                                if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null)) {
                                    LSLogger.log(myLogger, LSLogger.SEVERE, "com.lorrovia.lawsec.server.SecurityServer", "run", null, null, "Security Server: got exception" + "\n" + Util.getExceptionDetails(e));
                                }

                                // If process throws, the connection goes back on the queue so that
                                // a later pass can hand it to a handler.
                                processEventSource(currentConnection);
							}
						}
					}

                    try {
                        if (LSLogger.isLoggable(myLogger, LSLogger.FINEST, null)) {
                            LSLogger.log(myLogger, LSLogger.FINEST, "com.lorrovia.lawsec.server.SecurityServer", "run", null, null, "" + _newEvtSrcQueue.size() + " new event sources queued.");
						}
					}
                    catch (Exception e) {
                        LSLogger.log(myLogger, LSLogger.SEVERE, "com.lorrovia.lawsec.server.SecurityServer", "run", null, null, "SecurityServer: size() threw error.\n" + Util.getExceptionDetails(e));
					}

				}
				else {

                    try {
                        // Emptiness is checked again under the lock that processEventSource
                        // notifies on. The inner loop guards against spurious wake-ups, and it
                        // also exits when stopHandler sets _fTerminate.
                        synchronized (_waitObjForWork) {
                            try {
                                hasMoreElements = _newEvtSrcQueue.hasMoreElements();
							}
                            catch (Exception e) {
                                LSLogger.log(myLogger, LSLogger.SEVERE, "com.lorrovia.lawsec.server.SecurityServer", "run", null, null, "SecurityServer: hasMoreElements() threw error.\n" + Util.getExceptionDetails(e));
                                hasMoreElements = false;
							}

                            while (!hasMoreElements && !_fTerminate) {
                                if (LSLogger.isLoggable(myLogger, LSLogger.FINEST, null)) {
                                    LSLogger.log(myLogger, LSLogger.FINEST, "com.lorrovia.lawsec.server.SecurityServer", "run", null, null, "Security Server: Waiting for work");
								}

                                // Waits without a timeout; only a notify from processEventSource
                                // or from a stopHandler overload ends it.
                                _waitObjForWork.wait();

                                try {
                                    hasMoreElements = _newEvtSrcQueue.hasMoreElements();
								}
                                catch (Exception e) {
                                    LSLogger.log(myLogger, LSLogger.SEVERE, "com.lorrovia.lawsec.server.SecurityServer", "run", null, null, "SecurityServer: hasMoreElements() threw error.\n" + Util.getExceptionDetails(e));
                                    hasMoreElements = false;
								}
							}
						}

                        if (LSLogger.isLoggable(myLogger, LSLogger.FINEST, null)) {
                            LSLogger.log(myLogger, LSLogger.FINEST, "com.lorrovia.lawsec.server.SecurityServer", "run", null, null, "Got work!");
						}
					}
                    catch (InterruptedException e) {
                        if (LSLogger.isLoggable(myLogger, LSLogger.FINEST, null)) {
                            LSLogger.log(myLogger, LSLogger.FINEST, "com.lorrovia.lawsec.server.SecurityServer", "run", null, null, "Server: Got work.");
						}
					}
				}
			}

		}
        catch (Exception e) {
            // Any exception that escapes the loop ends the server and marks the shutdown as
            // forced.
            LSLogger.log(myLogger, LSLogger.SEVERE, "com.lorrovia.lawsec.server.SecurityServer", "eventHandlerDone", null, null, "Security Server: Severe error occurred.  Terminate = '" + _fTerminate + "'\n");
            LSLogger.log(myLogger, LSLogger.SEVERE, "com.lorrovia.lawsec.server.SecurityServer", "eventHandlerDone", null, null, e);
            _fTerminate = true;
            _fForceTerminate = true;
		}

        // Shutdown order: stop accepting connections, give running threads seven seconds, close
        // the handler pool, then close whatever sources are still queued or held. New work
        // therefore cannot arrive while resources are being torn down.
        try {
            if (_fTerminate && LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null)) {
                LSLogger.log(myLogger, LSLogger.SEVERE, "com.lorrovia.lawsec.server.SecurityServer", "run", null, null, "SecurityServer: Shutdown Started");
			}

            // Relies on a successful initializeServer, since _serverConnection is null until then.
            _serverConnection.stopListening();

            if (_serverTraceConnection != null) {
                _serverTraceConnection.stopListening();
			}

            // Give threads seven seconds to exit gracefully.
            try {
                Thread.sleep(7000);
			}
            catch (InterruptedException e) {}

            if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null)) {
                LSLogger.log(myLogger, LSLogger.SEVERE, "com.lorrovia.lawsec.server.SecurityServer", "run", null, null, "Network Service stopped," + "Security Server: " + (_fForceTerminate ? "force " : "") + "terminating event handlers..." + "\n");
			}

            try {
                // Setting the pool to null makes later getEventHandler calls return null and makes
                // eventHandlerDone skip the return.
                _eventHandlerPool.close();
                _eventHandlerPool = null;
			}
            catch (Exception e) {
                if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null)) {
                    LSLogger.log(myLogger, LSLogger.SEVERE, "com.lorrovia.lawsec.server.SecurityServer", "run", null, null, e);
				}
			}

            // So what about pending connections that have not been
            // processed by an event handler?
            if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null)) {
                LSLogger.log(myLogger, LSLogger.SEVERE, "com.lorrovia.lawsec.server.SecurityServer", "run", null, null, "Closing recently queued new event sources.");
			}

            Object conn;

            // Drains by calling get until it returns null, closing each connection; close failures
            // are ignored so that one bad connection cannot stop the drain.
            for (conn = _newEvtSrcQueue.get(); conn != null; conn = _newEvtSrcQueue.get()) {
                try {
                    ((Connection)conn).close();
				}
                catch (GeneralLawsonSecurityException e) {}
			}

            if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null)) {
                LSLogger.log(myLogger, LSLogger.SEVERE, "com.lorrovia.lawsec.server.SecurityServer", "run", null, null, "Closing queued session event sources.");
			}

            // Each source in the session vector is closed the same way; the vector itself is not
            // cleared.
            Enumeration myEnum = _sessionEvtSrcPool.elements();

            while (myEnum.hasMoreElements()) {
                conn = myEnum.nextElement();

                try {
                    ((Connection)conn).close();
				}
                catch (GeneralLawsonSecurityException e) {}
			}

            if (_serverTraceConnection != null) {
                try {
                    Connection ltrace = _serverTraceConnection.getTraceConnection();

                    if (ltrace != null) {
                        ltrace.close();
					}
				}
                catch (GeneralLawsonSecurityException e) {}
			}

            // only in idle event source management mode
            if (s_idleEvtSrcHandlers && (_idleEventSourceManager != null)) {
                // shut down event manager instead of wait for it to exit
                ((IdleEventSourceManager)_idleEventSourceManager).terminate();
			}

            // Set before the finally block notifies waiters, so a stopHandler call that arrives
            // afterwards returns 5 instead of waiting.
            _fShutDownComplete = true;

            if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null)) {
                LSLogger.log(myLogger, LSLogger.SEVERE, "com.lorrovia.lawsec.server.SecurityServer", "run", null, null, "Shutdown Complete");
			}
		}
        finally {
            // Only a shutdown requested through the EventHandler overload of stopHandler has a
            // waiter to wake. That thread is waiting on _waitObjForShutDownComplete, so notifyAll
            // releases it. run then waits up to ten seconds on the requester's monitor before
            // returning to main, which exits the process.
            if (_terminateRequestedBy != null) {
                synchronized (_waitObjForShutDownComplete) {
                    _waitObjForShutDownComplete.notifyAll();
				}

                synchronized (_terminateRequestedBy) {
                    try {
                        ((Object) _terminateRequestedBy).wait(10000);
					}
                    catch (InterruptedException e) {}
				}
			}
		}
	}



    /**
     * Tells the caller if the Server uses Dedicated EventHandler Threads
     *
     * @return true if EventHandlers are dedicated and not pooled.
     */
    public boolean usesDedicatedEvtHandlers()
    {
        // Reads the static flag, so the answer is the same for every SecurityServer in the JVM.
        return s_dedicatedHandlers;
    }




    /**
     * Sends a shutdown notification to the server loop.
     */
    public int stopHandler( Object stopInfo )
    {
    	// stopInfo must be null or a String, because it is cast for logging. Only the first
    	// request has any effect: it sets _fTerminate and wakes run. The method returns 0 either
    	// way without waiting, and unlike the EventHandler overload it does not stop the SSO
    	// server or Jetty.
    	final Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.server");
        if (LSLogger.isLoggable(myLogger, LSLogger.INFO, null)) {
            LSLogger.log(myLogger, LSLogger.INFO, "com.lorrovia.lawsec.server.SecurityServer", "stopHandler", new String[] { stopInfo == null ? "null" : (String) stopInfo }, null, (String)stopInfo + ": Sending shut down notification");
		}

        if (!_fTerminate)
        {
            _fTerminate = true;

            synchronized( _waitObjForWork )
            {
                _waitObjForWork.notify();
            }

            if (LSLogger.isLoggable(myLogger, LSLogger.INFO, null)) {
                LSLogger.log(myLogger, LSLogger.INFO, "com.lorrovia.lawsec.server.SecurityServer", "stopHandler", new String[] { stopInfo == null ? "null" : (String) stopInfo }, null, "Security Server: Shut down requested by " + (String)stopInfo);
			}
        }

        return 0;
    }

    /**
     * stopHandler
     * Terminates the requesting handler and the server loop, then
     * waits until the run method signals that shutdown is complete.
     */
    @Override
    public synchronized int stopHandler(EventHandler reqBy, StringBuffer lShutDownLogBuf)
    {
    	// Runs under this object's lock, so concurrent requests are serialized, and the second one
    	// finds the flags already set and gets 5. Returns 0 only after run signals shutdown
    	// complete or the wait is interrupted. The requester is recorded, terminated and returned
    	// to the pool under the current mode's key before _fTerminate is set, so run's finally
    	// block knows whom to notify. reqBy must not be null.
    	final Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.server");
        if (LSLogger.isLoggable(myLogger, LSLogger.INFO, null)) {
            LSLogger.log(myLogger, LSLogger.INFO, "com.lorrovia.lawsec.server.SecurityServer", "stopHandler", null, null, reqBy.getPrintableName() + ": Sending shut down notification.");
		}

        // When a buffer is given, it receives a line for every request, including one refused
        // because shutdown is already under way.
        if (lShutDownLogBuf != null) {
        	lShutDownLogBuf.append(reqBy.getPrintableName() + ": Sending shut down notification.\n");
        }
        if (!_fShutDownComplete && !_fTerminate)
        {
            _terminateRequestedBy = reqBy;
            reqBy.Terminate();

            // Return the requesting handler to the pool.

            if (usesDedicatedEvtHandlers()) {
                try {
                    _eventHandlerPool.returnObject("SecurityEventHandler", reqBy);
				}
                catch (Exception e) {
                    if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null)) {
                        LSLogger.log(myLogger, LSLogger.SEVERE, "com.lorrovia.lawsec.server.SecurityServer", "stopHandler", null, null, e);
					}
				}
			}
            else {
                try {
                    _eventHandlerPool.returnObject("SecurityPooledEventHandler", reqBy);
				}
                catch (Exception e) {
                    if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null)) {
                        LSLogger.log(myLogger, LSLogger.SEVERE, "com.lorrovia.lawsec.server.SecurityServer", "stopHandler", null, null, e);
					}
				}
			}

            if (s_idleEvtSrcHandlers) {
            }

            _fTerminate = true;

            // The requesting thread stops the SSO server and Jetty itself, before run is woken to
            // stop the listener and handlers.
            _ssoServer.terminate();

            stopJetty();
            
            // notifyAll rather than notify, so every thread waiting on the work monitor wakes and
            // can see the terminate flag.
            synchronized( _waitObjForWork )
            {
                _waitObjForWork.notifyAll();
            }

            try
            {
                synchronized( _waitObjForShutDownComplete )
                {
                    if (LSLogger.isLoggable(myLogger, LSLogger.INFO, null)) {
                        LSLogger.log(myLogger, LSLogger.INFO, "com.lorrovia.lawsec.server.SecurityServer", "stopHandler", null, null, reqBy.getPrintableName() + ": Waiting for shutdown complete notification");
					}

                    // Blocks until run's finally block calls notifyAll on this monitor.
                    _waitObjForShutDownComplete.wait();

                    if (LSLogger.isLoggable(myLogger, LSLogger.INFO, null)) {
                        LSLogger.log(myLogger, LSLogger.INFO, "com.lorrovia.lawsec.server.SecurityServer", "stopHandler", null, null, reqBy.getPrintableName() +
							": Got shutdown complete notification (wait complete)");
					}
				}
			}
            catch( InterruptedException e )
            {
                if (LSLogger.isLoggable(myLogger, LSLogger.INFO, null)) {
                    LSLogger.log(myLogger, LSLogger.INFO, "com.lorrovia.lawsec.server.SecurityServer", "stopHandler", null, null, reqBy.getPrintableName() + ": Got notification for completion of shutdown.");
				}
			}

            return 0;
        }
        else
        {
            if (lShutDownLogBuf != null) {
                lShutDownLogBuf.append(reqBy.getPrintableName() + ": Shutdown already in progress or completed.\n");
			}

            // 5 tells the caller that shutdown was already under way or complete, and it does not
            // wait.
            return 5;
        }
    }

    /**
     * Maps EventHandler state constants to readable text; any other value is echoed back, so 42
     * gives "unknown state 42".
     */
    public String getStateStr( int state )
    {
        switch( state )
        {
        case EventHandler.INIT:
            return "initializing";
        case EventHandler.BUSY:
            return "processing";
        case EventHandler.READY:
            return "waiting for events";
        case EventHandler.READING:
            return "reading source";
        case EventHandler.WRITING:
            return "writing to source";
        case EventHandler.TERMINATING:
            return "terminating";
        case EventHandler.TERMINATED:
            return "terminated";
        default:
            return "unknown state " + state;
        }
    }

    public void log( Exception e )
    {
    	final Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.server");
        if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null)) {
            LSLogger.log(myLogger, LSLogger.SEVERE, "com.lorrovia.lawsec.server.SecurityServer", "log", null, null, e);
		}
    }

    /**
     * Logs at INFO with the category and identifier joined without a separator, so "auth" and "E1"
     * give "LCategory:authMsgIdent:E1"; valList is passed as the log parameters.
     */
    public void log( String lCategory, String msgIdent, String valList[] )
    {
    	final Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.server");
        if (LSLogger.isLoggable(myLogger, LSLogger.INFO, null)) {
            LSLogger.log(myLogger, LSLogger.INFO, "com.lorrovia.lawsec.server.SecurityServer", "log", valList, null, "LCategory:" + lCategory + "MsgIdent:" + msgIdent);
		}
    }

    /**
     * Text is logged at INFO. The trace overloads below use FINEST, so they appear only when finer
     * logging is enabled.
     */
    @Override
    public void log( String text )
    {
    	final Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.server");
        if (LSLogger.isLoggable(myLogger, LSLogger.INFO, null)) {
            LSLogger.log(myLogger, LSLogger.INFO, "com.lorrovia.lawsec.server.SecurityServer", "log", null, null, text);
		}
    }

    @Override
    public void trace(String text)
    {
    	final Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.server");
        if (LSLogger.isLoggable(myLogger, LSLogger.FINEST, null)) {
            LSLogger.log(myLogger, LSLogger.FINEST, "com.lorrovia.lawsec.server.SecurityServer", "trace", null, null, text);
		}
    }
    
    /**
     * Prefixes the message with "EntryType:" and the entry type, then puts the message on the next
     * line.
     */
    public void trace(String entryType, String msg)
    {
    	final Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.server");
        if (LSLogger.isLoggable(myLogger, LSLogger.FINEST, null)) {
            LSLogger.log(myLogger, LSLogger.FINEST, "com.lorrovia.lawsec.server.SecurityServer", "trace", null, null, "EntryType:" + entryType + "\n" + msg);
		}
    }

    public void trace( String lCategory, String msgIdent, String valList[] )
    {
    	final Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.server");
        if (LSLogger.isLoggable(myLogger, LSLogger.FINEST, null)) {
            LSLogger.log(myLogger, LSLogger.FINEST, "com.lorrovia.lawsec.server.SecurityServer", "trace", valList, null, "LCategory:" + lCategory + "MsgIdent:" + msgIdent);
		}
    }

    private void shutdownLog( String text )
    {
    }

    private void closeLogs()
    {
    }

    private void closeTrace()
    {
    }

    /**
     * Static counterpart of log(String), usable before any SecurityServer exists. main and Usage
     * report through it, so their output appears only where the server logger accepts INFO.
     */
    public static void serverLog(String text)
    {
    	final Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.server");
        if (LSLogger.isLoggable(myLogger, LSLogger.INFO, null)) {
            LSLogger.log(myLogger, LSLogger.INFO, "com.lorrovia.lawsec.server.SecurityServer", "log", null, null, text);
		}
    }

    /**
     * Describes the servers usage.
     */
    private static void Usage()
    {
        // The usage text goes through the logger, not to standard output.
        serverLog(" Usage: Start/Stop the lawson security server.");
        serverLog("Syntax: lase [instance_name]");
        serverLog("");
        serverLog("     [instance] optional name of instance to start");
        serverLog("");
    }



    /**
     * Starts the security server.
     *
     * Initializes the server for the given instance, optionally signals
     * the process given by the second argument, starts Jetty for the
     * Security Console, then jumps into the run() method.
     */

    public static void main( String[] args )
    {
        String instName = null;

        int  pid = 0;


        // Accepts zero, one or two arguments. A null array or more than two arguments shows Usage
        // and returns without starting anything.
        if ((args != null) && (args.length <= 2)) {
            // Process commands...
            //  args[0] = instance name (defaults to "default")
            //  args[1] = optional pid to signal once initialized
            if (args.length != 0) {
                // The -s and -x switches are refused with status 1 before they could be taken as
                // an instance name.
                if (args[0].equals("-s")) {
                    serverLog("Deprecated start routine... use startlase instead!");
                    System.exit(1);
                }

                if (args[0].equals("-x")) {
                    serverLog("Deprecated stop routine... use stoplase instead!");
                    System.exit(1);
                }

                // Taken as given here; initializeServer trims and lowercases it.
                instName = args[0];

                if (args.length == 2) {
                    // A pid of 0, whether omitted or passed as "0", means no process is signalled.
                    pid = Integer.parseInt(args[1]);
				}
			}

            // With no arguments, the instance is "default".
            if (instName == null) {
                instName = "default";
            }

            SecurityServer securityServer = new SecurityServer();

            serverLog("Security Server: Initializing " + instName + "...");

            // A failed start-up exits with status 1 before any process is signalled or Jetty is
            // tried.
            if (!securityServer.initializeServer(instName)) {
                // well if did not start - return an error
                System.exit(1);
            }


            Logger myLogger = LSLogger.getLogger("com.lorrovia.lawsec.server");
            // The waiting process is signalled only after initialization has succeeded. If the
            // signalling setup throws LSFSecurityAuthenException, the server exits with status 1
            // even though its listener is already running.
            if( pid != 0 ) {
                try {
                    TrustedUtil ttrust = new TrustedUtil();
                    TrustedUtil.initialize();
                    ttrust.SignalLase(pid);
                    if (LSLogger.isLoggable(myLogger, LSLogger.INFO, null)) {
                        LSLogger.log(myLogger, LSLogger.INFO, "com.lorrovia.lawsec.server.SecurityServer", "main", args, null, "Security Server: " + instName + " Security Server Sent Notification");
					}


				}
                catch (LSFSecurityAuthenException ae) {
                    System.exit(1);
				}
			}

            if (LSLogger.isLoggable(myLogger, LSLogger.INFO, null)) {
                LSLogger.log(myLogger, LSLogger.INFO, "com.lorrovia.lawsec.server.SecurityServer", "main", args, null, "Security Server: " + instName + " initialized.");
			}

            // Jetty is attempted before run, since run blocks until shutdown; a failed Jetty start
            // does not stop the server.
            attemptJetty();
            // Returns only after shutdown has completed.
            securityServer.run();


            if (LSLogger.isLoggable(myLogger, LSLogger.INFO, null)) {
                LSLogger.log(myLogger, LSLogger.INFO, "com.lorrovia.lawsec.server.SecurityServer", "main", args, null, "Security Server: Returned from run()" + "\n" + "Security Server: exiting ...");
			}

            if (LSLogger.isLoggable(myLogger, LSLogger.SEVERE, null)) {
                LSLogger.log(myLogger, LSLogger.SEVERE, "com.lorrovia.lawsec.server.SecurityServer", "main", args, null, "Security Server: Shutdown Complete.");
			}

            // Exit explicitly without waiting for remaining threads to close
            System.exit(0);
            return;
		}
        else {
            Usage();
        }
	}

    /**
     * Reports "ON" or "OFF"; an error while checking is reported as "ON".
     */
    public final String getSecurityChecking()
    {
        try
        {
            if (!LawsonSecurity.isServerCheckingOn()) {
                return "OFF";
			}
            else {
                return "ON";
			}
		}
        catch (LocalizedException e)
        {
            return "ON";
		}
	}

    /**
     * Reports "ALL_ACCESS" only when the configuration allows all; an error yields "NO_ACCESS".
     */
    public final String allowAll()
    {
        try
        {
            if (!LawsonSecurity.getConfig().getAllowAll()) {
                return "NO_ACCESS";
			}
            else {
                return "ALL_ACCESS";
			}
		}
        catch (GeneralLawsonSecurityException e)
        {
            return  "NO_ACCESS" ;
		}
	}

    @Override
    public Object getConfig()
    {
        return LawsonSecurity.getConfig();
	}

    /**
     * Null until initializeServer has built the engine.
     */
    public SecurityEngine getSecEngine() {
        return _secEngine;
	}

    /**
     * Returns the shared static map itself, so changes made through it are seen by every instance.
     */
    public Hashtable getSecMapHash() {
        return s_secMapHash;
	}

    public void setSecMapHash(Hashtable secMap) {
        s_secMapHash = secMap;
	}

    public LawsecLogger getFileTraceLogger() {
        return s_fileTraceLogger;
	}

    public SocketLogger getSocketTraceLogger() {
        return s_socketTraceLogger;
	}

    /**
     * Activates the logger staged by setPrmtFileTraceLogger, which may be null, and hands it to
     * the engine. Requires the engine built by initializeServer.
     */
    public void setFileTraceLogger() {
        s_fileTraceLogger = s_prmtFileTraceLogger;
        _secEngine.setTracer( s_fileTraceLogger );
	}

    /**
     * Clears the active file tracer on both the server and the engine. The staged logger is kept,
     * so setFileTraceLogger can restore it.
     */
    public void setNoFileTraceLogger() {
        s_fileTraceLogger = null;
        _secEngine.setTracer( null );
	}

    /**
     * Socket counterpart of setFileTraceLogger: activates the staged socket logger and passes it
     * to the engine.
     */
    public void setSocketTraceLogger() {
        s_socketTraceLogger = s_prmtSocketTraceLogger;
        _secEngine.setSocketTracer( s_socketTraceLogger );
	}

    /**
     * Clears socket tracing the same way; the staged socket logger stays.
     */
    public void setNoSocketTraceLogger() {
        s_socketTraceLogger = null;
        _secEngine.setSocketTracer( null );
	}

    /**
     *
     * @param val
     */
    public void setPrmtFileTraceLogger(FileLogger val) {
        // Only stages the logger; tracing to it starts with setFileTraceLogger.
        s_prmtFileTraceLogger = val;
	}
    /**
     *
     * @param val
     */
    public void setPrmtSocketTraceLogger(SocketLogger val) {

        // Stores the logger and, when the trace type is exactly "SOCKET" (case-sensitive),
        // activates it right away; for any other type it stays staged.
        s_prmtSocketTraceLogger = val;

        // count on the fact setTraceType was already set
        if (s_traceType.equals("SOCKET")) {
            setSocketTraceLogger();
		}
	}
    /**
     *
     * @param val
     */
    public void setTraceType(String val) {
        // setPrmtSocketTraceLogger reads this value, so it is set before that call.
        s_traceType = val;
	}



    /**
     * Starts Jetty only when server.default.servletport is set; that key uses "default" whichever
     * instance is running. The web application is served at /scwebapp from a directory derived
     * from the lawdir property: a lawdir D gives D/../univ/java/src/ followed by the servlet
     * package path and scwebapp.
     */
    private static void attemptJetty() {
        String lawdir = LawsonSecurity.getServerList().getProperty("com.lorrovia.lawdir");

        String appdir = lawdir + "/../univ/java/src/com/lorrovia/lawsec/servlet/scwebapp";

        String servletPort =  LawsonSecurity.getServerList().getProperty("server.default.servletport" );


        if( servletPort == null ) {
            return;
        }

        try {
            // Jetty is loaded and driven through reflection.
            jettyServer = Class.forName("org.mortbay.jetty.Server").newInstance();

            Class c = Class.forName("org.mortbay.jetty.Server");
            Class[] parameters = new Class[] {String.class};
            Object[] arguments = new Object[] {servletPort};
            // addListener takes the port as a String, exactly as read from the property;
            // addWebApplication(context, directory) and start follow.
            Method reference = c.getMethod("addListener", parameters);
            reference.invoke(jettyServer, arguments);

            parameters = new Class[] {String.class, String.class};
            arguments = new Object[] {"/scwebapp", appdir };

            reference = c.getMethod("addWebApplication", parameters);
            reference.invoke(jettyServer, arguments);

            reference = c.getMethod("start", (Class[])null);
            reference.invoke(jettyServer, (Object[])null);

		} catch( Exception e) {

        }

	}


    /**
     * Called from the EventHandler overload of stopHandler. It does nothing when Jetty was never
     * created, and ignores any error from stop.
     */
    private void stopJetty() {
        if( jettyServer != null ) {
            try {
                Class c = Class.forName("org.mortbay.jetty.Server");

                Method reference = c.getMethod("stop", (Class[])null);
                reference.invoke(jettyServer, (Object[])null);
            } catch( Exception e ) {
                ;
            }
		}
	}

}
