package com.lorrovia.security.server;

import com.lorrovia.common.util.logging.ConfigurableMessageHandler;
import com.lorrovia.common.util.logging.LoggingFactory;
import com.lorrovia.common.util.logging.Message;
import com.lorrovia.common.util.logging.MessageProducer;
import com.lorrovia.common.util.logging.MessageProducerFactory;
import com.lorrovia.security.authen.SSOServer;
import com.lorrovia.security.common.CommonMessages;
import com.lorrovia.security.common.ConfigurationManager;
import com.lorrovia.security.common.FIFO;
import com.lorrovia.security.common.Util;
import com.lorrovia.security.interfaces.Configuration;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.spi.CommonAuthenticationFactory;
import com.lorrovia.security.spi.ManagerFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.text.DateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import org.apache.commons.pool.impl.GenericKeyedObjectPool;

/**
 * Server is the controlling class for the security server. It queues the
 * incoming event sources and hands each of them to an EventHandler taken from
 * a pool. If no EventHandler is available, the source stays queued until one
 * is freed.
 */

public class SecurityServer implements EventSourceManager {

    public static final String WhatStr = "@(#)$Header$";

    // SSO server started during initialization
    private SSOServer _ssoServer = null;
    public static final String BAD_MAX_SLEEP = "security.server.bad_max_sleep";
    public static final String BAD_MAX_HANDLER = "security.server.bad_max_handler";
    public static final String BAD_MAX_BLOCKING = "security.server.bad_max_blocking";
    public static final String BAD_MAX_CONNECTION_BLOCKING = "security.server.bad_max_connectionblocking";

    private FIFO _newEvtSrcQueue = null;
    private boolean _fShutDownComplete = false;        // flag: shutdown complete
    private Object _waitObjForShutDownComplete = null;    // object waiting on shutdown complete notification
    private StringBuffer _shutDownLogBuf = null;        // buf to log to during shutdown
    private EventHandler _terminateRequestedBy = null;    // event handler that last requested terminate
    private Vector _sessionEvtSrcPool = null;
    private GenericKeyedObjectPool _eventHandlerPool = null;
    private SecurityEngine _secEngine = null;

    private ServerConnection _serverConnection = null;

    public static String DEFAULT_PACKAGE = "com.lorrovia.security.server.events";

    private boolean _fTerminate = false;
    private boolean _fForceTerminate = false;    // this boolean is currently never set

    private Object _waitObjForWork = null;
    private static int s_maxSleepWhileIdling = 500;
    private static boolean s_dedicatedHandlers = false;
    private boolean _fPrintNetMsg = false;    // print network messages

    public static boolean s_fDebug = false;
    private static final int DEFAULTMAXHANDLERCOUNT = 10;
    private static final int DEFAULTMINHANDLERCOUNT = 3;
    private static final int DEFAULTMAXHANDLERIDLETIME = 10 * 60 * 1000;        // 10 minutes
    private static final int DEFAULTPOOLWAITTIME = 60000;
    private static final int DEFAULTBLOCKINGTIMEOUT = 100;
    private static final int DEFAULTCONNECTIONBLOCKINGTIMEOUT = 10000;

    private static final int UNLIMITED_POOL_SIZE = -1;

    protected static final int IDLE_DETECT_TIME = 5 * 60 * 1000;        // 5 minutes
    protected static final int CONN_BLOCKING_TIME = 1 * 60 * 1000;    // 1 minute
    protected static final int IDLE_CONN_BLOCKING_TIME = 100;        // 100 ms

    private static Hashtable s_secMapHash = new Hashtable();    // hashtable of all the mappings
    private static String s_traceType = null;

    private static Object jettyServer = null;    // placeholder for security http object

// --------------- for file logging ----------------------------------
    public static final String DEFAULT_INSTANCE = "default";
    public static final String DEFAULT_CONFIGURATION = "default";
    public static String TRACE_FILE_NAME_PREFIX = "security";    // trace file.
    public static String LOG_FILE_NAME_PREFIX = "security";    // log file.
    public static String TRACE_FILE_NAME_EXT = "trc";
    public static String LOG_FILE_NAME_EXT = "log";
    // --------------------------------------------------------------------------

    private static Properties serverProperties = null;
    private static String serverHost = null;
    private static Vector serverList = null;

    /**
     * Constructor for a Server. Creates the event source queue and the session
     * event source pool. Also registers a message listener on the primary
     * message producer.
     */
    public SecurityServer() {
        _newEvtSrcQueue = new FIFO();
        _waitObjForWork = new Object();
        _sessionEvtSrcPool = new Vector();
        _waitObjForShutDownComplete = new Object();

        MessageProducer mp = MessageProducerFactory.getInstance().getMessageProducer();
        mp.addMessageListener(new ConfigurableMessageHandler());

    }

    /**
     * Initializes the events
     *
     * @param instName the name of this server instance
     * @return true if successfully initialized, otherwise returns false
     */
    private boolean initializeServer(String instName) {

        try {
            // Instance names are trimmed and lowercased here, but main uses the raw argument for
            // its log file name. For example, "Prod" gives lase_Prod.log while the engine sees
            // "prod".
            instName = instName.trim().toLowerCase();
            _ssoServer = new SSOServer(instName);

            ManagerFactory mgr = CommonAuthenticationFactory.getManagerFactory();
            ConfigurationManager cfgMgr = mgr.getConfigurationManager();
            String serverstatus = cfgMgr.getServerCheckingStatus();
            if (serverstatus != null) {
                log("Server checking status is " + serverstatus);
            }
            Configuration config = cfgMgr.getConfig();
            log("Security Server: Got security configuration from engine");

            // A FULL date instance formats the date only, with no time of day.
            DateFormat dateFormatter = DateFormat.getDateInstance(DateFormat.FULL);
            log("Server started at " + dateFormatter.format(new Date()));

            /*------------------------------------------------------------------
             * Get some other values we need to get.  This doesn't handle multiple
             * port/IP pairs.
             */
            try {

                // get the IP address and port to bind to
                String serverAddr;
                int serverPort;

                serverProperties = cfgMgr.getServerList();

                String tmpObj = serverProperties.getProperty("server.host");
                log("server.host = "+tmpObj);

                if ((tmpObj == null) || (tmpObj.trim().equals(""))) {
                    throw new GeneralLawsonSecurityException(new Message(CommonMessages.class,
                            "security.common.NO_REQUIRED_PROPERTY",
                            "server.host"));
                }

                serverAddr = tmpObj.trim();

                // get the actual instance name
                _secEngine = new SecurityEngine("",System.getenv("LACFGDIR"),instName);

                tmpObj = serverProperties.getProperty("server."+_secEngine.getInstanceName()+".port");
                if((tmpObj == null) || (tmpObj.trim().equals(""))) {
                    throw new GeneralLawsonSecurityException(new Message(CommonMessages.class,
                            "security.common.NO_REQUIRED_PROPERTY",
                            "server.port"));
                }
                // A non-numeric port throws NumberFormatException, not
                // GeneralLawsonSecurityException. The outer catch handles it, with the same log
                // and a false result.
                serverPort = Integer.parseInt(tmpObj.trim());
                log("serverPort = "+serverPort);

                tmpObj = (String) config.getProperty("DEDICATED_HANDLERS");

                // Dedicated handlers are the default. An absent, empty or "TRUE"
                // DEDICATED_HANDLERS selects them, and any other value selects pooled handlers.
                // The flag is static and is never cleared once set.
                if ((tmpObj == null) || (tmpObj.trim().equals("")) || (tmpObj.trim().equalsIgnoreCase("TRUE"))) {
                    s_dedicatedHandlers = true;
                }
                tmpObj = (String) config.getProperty("MAXIDLESLEEP");
                if (tmpObj != null) {
                    int tmpInt = s_maxSleepWhileIdling;

                    try {
                        tmpInt = Integer.parseInt(tmpObj.trim());
                    } catch (NumberFormatException e) {
                        // A non-numeric MAXIDLESLEEP fails initialization. Values below 1 are
                        // rejected, and the default stays 500.
                        throw new GeneralLawsonSecurityException(new Message(e.getMessage()));
                    }

                    if (tmpInt < 1)
                        throw new GeneralLawsonSecurityException(new Message(this, BAD_MAX_SLEEP));

                    s_maxSleepWhileIdling = tmpInt;
                }

                // try to get MAXHANDLERCOUNT from config object
                int maxHandlerCount = DEFAULTMAXHANDLERCOUNT;
                tmpObj = (String) config.getProperty("MAX_HANDLER_COUNT");
                if (tmpObj != null) {
                    int tmpInt = DEFAULTMAXHANDLERCOUNT;
                    try {
                        tmpInt = Integer.parseInt(tmpObj.trim());
                    } catch (NumberFormatException e) {
                        throw new GeneralLawsonSecurityException(new Message("BAD MAX HANDLER"));
                    }
                    // Zero and negatives other than -1 are rejected. -1 is kept because the
                    // commons-pool pool treats a negative maxActive as no limit.
                    if (tmpInt < 1 && tmpInt != UNLIMITED_POOL_SIZE)
                        throw new GeneralLawsonSecurityException(new Message("BAD MAX HANDLER"));
                    maxHandlerCount = tmpInt;
                }

                // try to get PRINTNETMSG from config object
                tmpObj = (String) config.getProperty("PRINTNETMSG");
                if ((tmpObj != null) && (tmpObj.trim().equalsIgnoreCase("TRUE"))) {
                    _fPrintNetMsg = true;
                }

                if (_eventHandlerPool == null) {
                    _eventHandlerPool = new GenericKeyedObjectPool(new EventHandlerPoolFactory(this, _fPrintNetMsg));
                    // The pool asks the factory to validate each handler as it is returned. A
                    // handler that fails validation is destroyed instead of being reused.
                    _eventHandlerPool.setTestOnReturn(true);

                    // Size, wait and idle limits apply only to pooled handlers. Dedicated handlers
                    // use the "SecurityEventHandler" key and GROW, so a borrow never waits for a
                    // free handler.
                    if (!s_dedicatedHandlers) {
                        _eventHandlerPool.setMaxActive(maxHandlerCount);
                        _eventHandlerPool.setWhenExhaustedAction(GenericKeyedObjectPool.WHEN_EXHAUSTED_BLOCK);
                        _eventHandlerPool.setMaxWait(DEFAULTPOOLWAITTIME);
                        _eventHandlerPool.setMaxIdle(DEFAULTMINHANDLERCOUNT);
                        _eventHandlerPool.setMinEvictableIdleTimeMillis(DEFAULTMAXHANDLERIDLETIME);
                    } else {
                        _eventHandlerPool.setWhenExhaustedAction(GenericKeyedObjectPool.WHEN_EXHAUSTED_GROW);
                    }
                }

                // Start the SSO server
                _ssoServer.setDaemon(true);
                _ssoServer.start();

                try {
                    // A LawsonNetException here is taken to mean another server owns the address
                    // and port.
                    _serverConnection = new ServerConnection(serverAddr, serverPort, -1);
                } catch (LawsonNetException e) {
                    // this port is already bound, we cannot start a new server.
                    log("ERROR: Server already running...");
                    return false;
                }
                // The manager is set before the listener thread starts, so every source it accepts
                // reaches processEventSource.
                _serverConnection.setEventSourceManager(this);
                log("Server connection created.");

                new Thread(_serverConnection).start();
                log("Started network service.  Initialization done.");

            } catch (GeneralLawsonSecurityException e) {
                log("Error initializing server.  Security server exiting ...");
                log(e);
                return false;
            }
        }

        catch (Exception e) {
            log("Error initializing server.  Security server exiting ...");
            log(e);
            return false;
        }
        return true;

    }

    /*------------------------------------------------------------------
    * Gets an event handler from the pool, which creates new ones
    * if needed.
    */

    public EventHandler getEventHandler() {

        EventHandler rtnobj;
        if (usesDedicatedEvtHandlers()) {

            log("Get a dedicated event handler.");

            try {
                if (_eventHandlerPool == null) {
                    return null;
                }
                rtnobj = (EventHandler) _eventHandlerPool.borrowObject("SecurityEventHandler");
            } catch (Exception e) {
                log("Security Server: unable to borrow an event handler");
                log(e);
                return null;
            }
            return rtnobj;

        } else {
            // We are pooling our event handlers to use for each new
            // transaction.

            try {
                if (_eventHandlerPool == null) {
                    return null;
                }
                rtnobj = (EventHandler) _eventHandlerPool.borrowObject("SecurityPooledEventHandler");

            } catch (Exception e) {
                log("Security Server: unable to borrow an event handler");
                log(e);
                return null;
            }
            return rtnobj;

        }

    }

    public void processEventSource(EventSource evtSrc) {
        _newEvtSrcQueue.put(evtSrc);

        synchronized (_waitObjForWork) {
            _waitObjForWork.notify();
        }
    }

    /**
     * Used to free up an EventHandler. This is called from the event handlers
     * to free up the EventHandler for other Event Sources to use.
     */
    public void eventHandlerDone(EventHandler evtHandler) {
        // detach the event source and return the handler to the pool

        EventSource curSource = evtHandler.getEventSource();
        // The source is detached before the handler goes back to the pool, so a pooled handler is
        // never still bound to a source. A source that is still alive is queued again and waits
        // for another handler.
        evtHandler.setEventSource(null);

        if (!usesDedicatedEvtHandlers()) {
            try {
                if (_eventHandlerPool != null) {
                    _eventHandlerPool.returnObject("SecurityPooledEventHandler", evtHandler);
                }
            } catch (Exception e) {
                log("Security Server: unable to return event handler #" + evtHandler.gethandlerId() + " to the pool");
                log(e);
            }
        } else {
            try {
                if (_eventHandlerPool != null) {
                    _eventHandlerPool.returnObject("SecurityEventHandler", evtHandler);
                }
            } catch (Exception e) {
                log("Security Server: unable to remove event handler #" + evtHandler.gethandlerId() + " from the pool");
                log(e);
            }
        }
        if ((curSource != null) && (curSource.isAlive()))
            // requeue the source while it is still alive
            processEventSource(curSource);
    }

    /**
     * This code is the routine that has the EventSource and EventHandler loop.
     * It is the main server process and handles the allocation of
     * resources.
     */
    public void run() {

        EventSource currentConnection = null;
        EventHandler currentHandler = null;

        // A failure to write the start message is ignored and does not stop the loop.
        if (_secEngine.getLogger() != null) {
            try {
                _secEngine.getLogger().write("", "Security server started.\n");
            } catch (Exception e) {
            }
        }
        while (_fTerminate == false) {

            log("Security Server: At top of loop");
            System.out.flush();

            log("Security Server: newEvtSrcQueue.hasMoreElements = " + _newEvtSrcQueue.hasMoreElements());

            // With sources queued but no handler available, the loop retries without waiting. In
            // pooled mode each borrow blocks up to DEFAULTPOOLWAITTIME (60000 ms), which limits
            // how fast it retries. In dedicated mode the pool grows instead of blocking.
            if (_newEvtSrcQueue.hasMoreElements() == true) {

                // The handler is borrowed before the source is dequeued. If no handler is
                // available, getEventHandler returns null and the source stays queued for the next
                // pass.
                currentHandler = getEventHandler();
                if (currentHandler != null) {
                    log("Got free handler (#" + currentHandler.gethandlerId() + ") for new event source");

                    currentConnection = (EventSource) _newEvtSrcQueue.get();

                    if (currentConnection != null) {
                        currentHandler.setEventSource(currentConnection);

                        try {
                            log("Event source now being processed");
                            currentHandler.process();
                        } catch (Exception le) {

                            log("Security Server: got exception:\n" + Util.getExceptionDetails(le));
                            // requeue the event source
                            log(le);
                            processEventSource(currentConnection);
                        }
                    }
                }
            } else {
                try {
                    // Note that it's actually possible to get a
                    // "spurious wake up", but our wakeup loop here
                    // will ensure we wake up at the proper time.
                    synchronized (_waitObjForWork) {
                        // The queue is checked again while holding the lock, and
                        // processEventSource puts before it takes the lock to notify. So a source
                        // queued after the outer check is still seen here, and its notify cannot
                        // be lost.
                        while ((_newEvtSrcQueue.hasMoreElements() == false) && (_fTerminate == false)) {
                            log("Security Server: Waiting for work");
                            _waitObjForWork.wait();
                        }
                    }
                } catch (InterruptedException e) {
                    log("Server: Got work");
                }
            }
        }

        /*------------------------------------------------------------------
        * When we are here, we've received a shutdown request.
        */

        try {
            if (_fTerminate) {
                log("SecurityServer: Shut down started (DEBUG)");
                shutdownLog("Security Server: Shut down started...");
            }

            /*------------------------------------------------------------------
             * remove the network listeners so no new eventsources will be
             * generated/introduced into the server for processing.
             */
            _serverConnection.stopListening();

            log("Security Server: network service stopped  (DEBUG)");

            try {
                Thread.sleep(7000);
            } catch (InterruptedException e) {}


            shutdownLog("Network service stopped.");

            shutdownLog("Security Server: " + (_fForceTerminate ? "force " : "") + "terminating event handlers...");
            try {
                _eventHandlerPool.close();
                // After close the pool is null. getEventHandler then returns null, and
                // eventHandlerDone skips the return.
                _eventHandlerPool = null;
            } catch (Exception e) {
                log(e);
            }

            /*
             * close any event sources that are still queued
             */
            shutdownLog("Closing recently queued new event sources.");
            Object conn;
            // FIFO.get returns null when empty, which ends the drain. A close failure is logged,
            // and the remaining sources are still closed.
            for (conn = _newEvtSrcQueue.get(); ((conn) != null); conn = _newEvtSrcQueue.get()) {
                try {
                    ((EventSource) conn).close();
                } catch (GeneralLawsonSecurityException e) {
                    log(e);
                }
            }

            log("Closing queued session event sources.");
            for (Enumeration numerator = _sessionEvtSrcPool.elements(); numerator.hasMoreElements();) {
                EventSource ps = (EventSource) numerator.nextElement();
                try {
                    ps.close();
                } catch (GeneralLawsonSecurityException e) {
                    log(e);
                }

            }

            _fShutDownComplete = true; // set flag to indicate shutdown complete.
            shutdownLog("Shutdown complete.");

        } finally {

            // if _terminateRequestedBy is not null, there's a handler waiting to be told that shut down is complete.
            if (_terminateRequestedBy != null) {
                synchronized (_waitObjForShutDownComplete) {
                    _waitObjForShutDownComplete.notifyAll();    // notify that shut down is complete.
                }

                synchronized (_terminateRequestedBy) {
                    try {
                        _terminateRequestedBy.wait(10000);    // wait up to 10 seconds or until notified.
                    } catch (InterruptedException e) {
                    }
                }

            }
        }
    }

    /**
     * @return a flag indicating whether the server uses dedicated event
     * handlers
     */
    public boolean usesDedicatedEvtHandlers() {
        return s_dedicatedHandlers;
    }

    /**
     * Requests the server loop to stop, if it has not been asked to already,
     * and logs who requested the shutdown.
     */
    public int stopHandler(Object stopInfo) {
        // Always returns 0. After the first call, later calls only log.
        int rc = 0;

        log((String) stopInfo + ": Sending shut down notification.");
        if (_fTerminate == false) {
            _fTerminate = true;
            synchronized (_waitObjForWork) {
                _waitObjForWork.notify();
            }

            log("Security Server: Shut down requested by " + (String) stopInfo);
        }

        return rc;
    }
/*------------------------------------------------------------------
* stopHandler writes updates to a given StringBuffer if it is not null
* in order to log messages to a client.
*/

    public synchronized int stopHandler(EventHandler reqBy, StringBuffer lShutDownLogBuf) {
        int rc = 0;

        log(reqBy.getPrintableName() + ": Sending shut down notification.");
        if (lShutDownLogBuf != null) {
            lShutDownLogBuf.append(reqBy.getPrintableName() + ": Sending shut down notification.\n");
        }

        // Only the first caller starts shutdown. Because this method is synchronized, later
        // callers wait for it to return and then get 5 instead of 0.
        if ((_fShutDownComplete) || (_fTerminate)) {
            if (lShutDownLogBuf != null) {
                lShutDownLogBuf.append(reqBy.getPrintableName() + ": Shutdown already in progress or completed.\n");
            }

            // 5 means shutdown was already requested or completed, and 0 means this call started
            // it and waited for completion.
            return 5;
        }

        _shutDownLogBuf = lShutDownLogBuf; // set member variable to be used during shutdown.
        // Both fields are set before _fTerminate. The run thread must see the buffer for
        // shutdownLog and see _terminateRequestedBy for the completion handshake in its finally
        // block.
        _terminateRequestedBy = reqBy; // set member variable

        reqBy.Terminate();

/* ------------------------------------------------------------------
 * put the event handler back into the appropriate pool.
 */

        if (usesDedicatedEvtHandlers()) {
            try {
                _eventHandlerPool.returnObject("SecurityEventHandler", reqBy);
            } catch (Exception e) {
                log(e);
            }
        } else {

            try {
                _eventHandlerPool.returnObject("SecurityPooledEventHandler", reqBy);
            } catch (Exception e) {
                log(e);
            }
        }

        _fTerminate = true;

        // stop the SSO server
        _ssoServer.terminate();

        synchronized (_waitObjForWork) {
            _waitObjForWork.notifyAll();
        }

        try {
            synchronized (_waitObjForShutDownComplete) {
                log(reqBy.getPrintableName() + ": Waiting for shutdown complete notification");
                _waitObjForShutDownComplete.wait();    // wait for shutdown complete notification.
                log(reqBy.getPrintableName() + ": Got shutdown complete notification (wait complete)");
            }
        } catch (InterruptedException e) {
            if (_shutDownLogBuf != null) {
                _shutDownLogBuf.append(reqBy.getPrintableName() + ": Got notification for completion of shutdown.\n");
            }
        }

        return rc;
    }

    /**
     * @param state the state you wish to return
     * @return returns the state string for the stateID
     * @Summary The stateID is used to return the state String associated with
     * that state.
     */

    public String getStateStr(int state) {
        switch (state) {
            case 0:
                return "initializing";
            case 1:
                return "processing";
            case 2:
                return "waiting for events";
            case 3:
                return "reading source";
            case 4:
                return "writing to source";
            case 5:
                return "terminating";
            case 6:
                return "terminated";
        }
        return ("unknown state " + state);
    }

    /**
     * Writes an exception out to the log
     *
     * @param e the exception to write out to the details for
     */
    public void log(Exception e) {
        if (e != null)
            log(2, Util.getExceptionDetails(e));
    }

    /**
     * Writes the text String out to the Log
     *
     * @param text
     */
    public void log(String text) {
        log(4, text);
    }

    /*----------------------------------------------------------
    * log
    *
    * This is a static method to be called by other utilities that
    * need server logging.
    *----------------------------------------------------------
    */

    public static void serverLog(String text) {
        log(4, text);
    }

    /**
     * Level 2 is used for exceptions and 4 for text. Messages are dropped when no
     * "SecurityAuthenLogger" producer exists.
     */
    private static void log(int level, String text) {
        MessageProducer lase_mp = LoggingFactory.getProducer("SecurityAuthenLogger");
        if (lase_mp != null) {
            lase_mp.message(level, new Message(text));
        }

    }

    private void shutdownLog(String text) {
        log(text);
        if (_shutDownLogBuf != null)
            _shutDownLogBuf.append(text);
    }

    private void closeLogs() {
        if (_secEngine.getLogger() != null) {
            _secEngine.getLogger().close();
        }
    }

    private static void Usage() {
        serverLog(" Usage: Start/Stop the Lawson security server.");
        serverLog("Syntax: lase [instance_name]");
        serverLog("");
        serverLog("     [instance] optional name of instance to start");
        serverLog("");
    }

    /**
     * The main routine for starting/stoping this controller
     */
    public static void main(String[] args) {
        String doredirect = null;
        String outName = null;
        String instName = null; // instance name

        // Zero or one argument is accepted. "-s" and "-x" exit with status 1. A blank argument
        // falls back to DEFAULT_INSTANCE.
        if ((args == null) || (args.length > 1)) {
            Usage();
            return;
        }
        if (args.length != 0) {
            if (args[0].equals("-s")) {
                serverLog(
                        "Deprecated start routine... use startlase instead!");
                System.exit(1);
            }
            if (args[0].equals("-x")) {
                serverLog(
                        "Deprecated stop routine... use stoplase instead!");
                System.exit(1);
            }
            if (args[0].trim().length() > 0) {
                instName = args[0];
            }
        }
        if (instName == null) {
            instName = DEFAULT_INSTANCE;
        }
        // Redirect standard output and error to a log file unless
        // the redirect property is set.
        doredirect = System.getProperty("com.lorrovia.security.redirect");
        // Any value of the property, even an empty one, keeps the standard streams as they are.
        if (doredirect == null) {
            PrintStream redirect = null;

            // Output is appended, for example to <LALOGDIR>/lase_default.log for instance
            // "default". If LALOGDIR is unset, getenv returns null, and the path starts with
            // "null".
            try {
                // log all system output to this file
                outName = System.getenv("LALOGDIR") + File.separator
                        + "lase" + "_" + instName + ".log";
                redirect = new PrintStream(new FileOutputStream(outName, true));
                System.out
                        .println("Setting output and error log to " + outName);
                // Both streams are flushed first, so text already buffered goes to the original
                // console before they are redirected.
                System.out.flush();
                System.err.flush();
                System.setOut(redirect);
                System.setErr(redirect);
            } catch (Exception e) {
                log(2, Util.getExceptionDetails(e));
                System.exit(1);
            }
        }

        SecurityServer securityServer = new SecurityServer();

        serverLog("Security Server: Initializing " + instName + "...");
        if (!securityServer.initializeServer(instName)) {
            System.exit(1);
        }
        serverLog("Security Server: " + instName + " initialized.");

        // suppress exception logging after initialization
        if (securityServer._secEngine.getLogger() != null) {
            securityServer._secEngine.getLogger()
                    .disableExceptionPrinting();
        }
        serverLog("Security Server: Standard outputs disabled.");

        securityServer.run();
        serverLog("Security Server: Returned from run()");

        serverLog("Security Server: Thread Details:");
        serverLog(Thread.currentThread().getThreadGroup().toString());
        // activeCount is an estimate. enumerate copies at most the array length and returns how
        // many it copied, so the loop reads only filled slots.
        Thread[] thrdEnumArr = new Thread[Thread.activeCount()];
        int threadCount =
                Thread.currentThread().getThreadGroup().enumerate(thrdEnumArr);

        for (int i = 0; i < threadCount; i++) {
            serverLog("\tThread - " + thrdEnumArr[i].toString());
        }

        serverLog("Security Server: exiting ...");
        securityServer.closeLogs();
        System.out.flush();
        // exit(0) ends the JVM even if non-daemon threads, such as the network thread, are still
        // running.
        System.exit(0);


    }

    /**
     * If the configuration lookup fails, the result is "ON".
     */
    public final String getSecurityChecking() {
        try {
            ManagerFactory mgr = CommonAuthenticationFactory.getManagerFactory();
            ConfigurationManager cfgMgr = mgr.getConfigurationManager();
            boolean serverchecking = cfgMgr.isServerCheckingOn();
            if (!serverchecking) {
                return "OFF";
            } else {
                return "ON";
            }
        } catch (GeneralLawsonSecurityException e) {
        }
        // return default - on
        return "ON";
    }

    /**
     * If the configuration lookup fails, the result is "NO_ACCESS".
     */
    public final String allowAll() {
        try {
            ManagerFactory mgr = CommonAuthenticationFactory.getManagerFactory();
            ConfigurationManager cfgMgr = mgr.getConfigurationManager();
            boolean allowall = cfgMgr.getAllowAll();
            if (!allowall) {
                return "NO_ACCESS";
            } else {
                return "ALL_ACCESS";
            }
        } catch (GeneralLawsonSecurityException e) {
        }
        // default: no access
        return "NO_ACCESS";
    }

    /**
     * On failure this returns the String "NO_ACCESS" rather than a configuration object, so
     * callers must check the type.
     */
    public Object getConfig() {
        try {
            ManagerFactory mgr = CommonAuthenticationFactory.getManagerFactory();
            ConfigurationManager cfgMgr = mgr.getConfigurationManager();

            return cfgMgr.getConfig();
        } catch (GeneralLawsonSecurityException e) {
        }
        // default: no access
        return "NO_ACCESS";
    }

    public SecurityEngine getSecEngine() {
        return _secEngine;
    }

    public Hashtable getSecMapHash() {
        return s_secMapHash;
    }

    /**
     * The table is static, so this replaces the mapping for every instance.
     */
    public void setSecMapHash(Hashtable secMap) {
        s_secMapHash = secMap;
    }

    public void setTraceType(String val) {
        s_traceType = val;
    }

    public void trace(String msg) {
        // Logging failures are swallowed, so tracing never throws to its caller.
        try {
            log(msg);

        } catch (Exception e) {
        }
    }
}
