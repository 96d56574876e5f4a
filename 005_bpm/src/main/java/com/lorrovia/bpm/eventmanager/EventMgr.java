/*
 * Runs the Event Manager, a socket server that accepts registrations from process servers,
 * schedulers, helper servers and consoles and keeps them in shared tables. It hands queued
 * workunits either to the first registered process server or, when useLPS is set, to an LPS grid
 * session. main chooses between interactive configuration commands that rewrite bpm.properties, a
 * password setter, and the ping, stop, kill and start commands. On start, startEventManager opens
 * the listener, records this manager in the event-server table, queues waiting workunits from the
 * database, and starts the log, trace, timed-processor and dispatcher threads. Other processes
 * find a running manager through that database record and reach it over the socket with
 * NUL-separated "Key=value" messages, the first of which carries the message type. Shutdown sends
 * a stop message to every registered server and blocks until serverList is empty, then clears the
 * database entries and closes the listener.
 */
package com.lorrovia.bpm.eventmanager;

import com.lorrovia.bpm.coreutils.BlockingQueue;
import com.lorrovia.bpm.coreutils.CGIInvoker;
import com.lorrovia.bpm.coreutils.LogInfo;
import com.lorrovia.bpm.coreutils.Password;
import com.lorrovia.bpm.coreutils.ReadOnlyConfigProperties;
import com.lorrovia.bpm.coreutils.ReadWriteConfigProperties;
import com.lorrovia.bpm.coreutils.RedirectedStream;
import com.lorrovia.bpm.coreutils.ServerProperties;
import com.lorrovia.bpm.coreutils.StatInfo;
import com.lorrovia.bpm.coreutils.WUConstants;
import com.lorrovia.bpm.database.workunit.WorkUnitDetail;
import com.lorrovia.bpm.db.model.DatabaseModelFactory;
import com.lorrovia.bpm.db.model.abstracts.DatabaseModel;
import com.lorrovia.bpm.db.model.abstracts.Folder;
import com.lorrovia.bpm.db.model.abstracts.Setup;
import com.lorrovia.bpm.db.model.abstracts.WorkUnitB;
import com.lorrovia.bpm.db.model.abstracts.WorkUnitVariables;
import com.lorrovia.bpm.db.model.helper.EventServerDetail;
import com.lorrovia.bpm.db.model.helper.FolderDetail;
import com.lorrovia.bpm.db.model.helper.SetupDetail;
import com.lorrovia.bpm.db.model.helper.WorkUnitBDetail;
import com.lorrovia.bpm.db.model.helper.WorkUnitVariablesDetail;
import com.lorrovia.bpm.netutils.Connection;
import com.lorrovia.bpm.netutils.IConnection;
import com.lorrovia.bpm.netutils.IConnectionMgr;
import com.lorrovia.bpm.netutils.LPSConnectionException;
import com.lorrovia.bpm.netutils.LPSGridSession;
import com.lorrovia.bpm.netutils.LPSProcessRequest;
import com.lorrovia.bpm.netutils.LPSProcessResponse;
import com.lorrovia.bpm.netutils.ServerConnection;
import com.lorrovia.bpm.processflow.workFlow.flowGraph.ProcessActivityPurge;
import java.util.List;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Random;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * ProcessFlow Event Manager - server program that queues workunits found in the
 * database or requested directly, and dispatches them to the registered ProcessFlow
 * servers (or to LPS when it is configured).
 * <p>
 * ProcessFlow servers, schedulers and consoles register with the Event Manager over a
 * socket connection and exchange control, log, trace and statistics messages with it.
 * Messages are string based and sent in the following format:
 * "MessageType=<mtype>\0[<key1>=<data1>\0]+".
 */
public class EventMgr implements IConnectionMgr, WUConstants
{

    public static String version =
        ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/eventmanager/Attic/EventMgr.java,v 1.12.6.1.2.12.2.8 2010/07/13 22:56:45 builder Exp $";

    /**
     * Queues of pending log and trace messages
     */
    public static BlockingQueue logData = null;
    /**
     * logData and traceData are static but created in the constructor, so the static log methods
     * fail until an EventMgr has been constructed. log enqueues unconditionally, while trace
     * enqueues only when tracing is on. Both queues exist before startEventManager starts the
     * LogQueueMgr and TraceQueueMgr threads.
     */
    public static BlockingQueue traceData = null;

    /** The queue of workunits to be dispatched. Use <code>exists()</code> to ensure that addWorkunit
     *  will not add a duplicate to it in situations where that would be inappropriate.
     */
    public static ProcessQueue WUPrQueue = null;
    /**
     * Process servers (SVR_TYPE_EPROCESS) are appended here when they register and removed by
     * removeServer. WriteToPflowServer sends every non-LPS workunit to the first element, and
     * returns false while this vector is empty so the caller keeps the workunit.
     */
    private Vector eProcessServerQueue = null;  // Vector of available EventServer threads
    /**
     * Schedulers (SVR_TYPE_SCHEDULER) are appended here when they register and removed by
     * removeServer; nothing in this class dispatches workunits to them.
     */
    private Vector pschServerQueue = null;      // Vector of available ProcessFlow scheduler threads
    /**
     * Keyed by server type, node name and port joined into one string. Holds every registered
     * process server, helper server and scheduler but no consoles, and stopEventManager waits
     * until it is empty. modifyServer synchronizes on the table itself while changing it.
     */
    private Hashtable serverList = null;        // Hashtable list of all active EventServers
    /**
     * StatInfo records appended by addToStatData and emptied by stopEventManager; getStatData
     * hands out this same vector, so later additions and the clearing at shutdown are visible to
     * its callers.
     */
    private Vector statData = null;             // Vector for the statistics data
    /**
     * Listener thread created by startEventManager on the configured port; cleanup stops it after
     * the database entries are removed.
     */
    private ServerConnection serverConnection = null;
    /**
     * Set to true by stopEventManager and reset to false by startEventManager. It has package
     * visibility, so other classes in this package can read it.
     */
    boolean bTerminate = false;

    /**
     * Read once from the configuration in the constructor. When true, workunits in
     * READY_FOR_PROCESSING or LPS_CANCELLATION_REQUESTED go to an LPS grid session instead of a
     * process server, and the dispatcher starts once at startup rather than on each process-server
     * registration.
     */
    private boolean useLPS = false;
    /**
     * Last known LPS availability. checkLPSRunning with resetFirst true refreshes it, and
     * LPSCreate and LPSCancel clear it when an LPSConnectionException occurs.
     */
    private boolean lpsRunning = false;

    /**
     * Static although the constructor sets it, so every instance uses the engine of the most
     * recently constructed EventMgr.
     */
    public static ConfigEngine engine = null; // configuration engine
    /**
     * Static, so isRunning reports one state for the whole process even though setRunning writes
     * it through an instance.
     */
    private static boolean bRunning = false;
    /**
     * Set only by main's start command. When true, a stop message received over the socket ends
     * the process with System.exit(0) once shutdown has finished.
     */
    public boolean bCmdLine = false;

    /**
     * Maps the decimal string of a console's random port number to its ConsoleReader. The console
     * data methods look readers up by that key and do nothing when it is missing.
     */
    private Hashtable consoleReaderList = null;
    /**
     * Seeded with the current time; supplies the random keys that tell registered consoles apart.
     */
    private Random dice = new Random(System.currentTimeMillis());
    /**
     * startEventManager replaces this with the configured host before writeEventServer stores it
     * as the manager's address in the database.
     */
    public String mHost =
        ""; // The virtual IP Address to which all the logic should be tied.
    /**
     * Timed processor thread, created and started in startEventManager with this manager as its
     * argument.
     */
    private WorkunitTimedProcessor workunitProcessor;

    private static String FILE_SEPARATOR = System.getProperty("file.separator");

    /**
     * Typed at the system-command prompts to clear the stored user or password. It is compared
     * case-insensitively after trimming.
     */
    static final String NONE_VALUE = "[none]";

    static final String banner =
        "\n***************************************\n" +
        "*   Configuring bpm Servers    *\n" +
        "***************************************\n";

    /**
     * Prompt texts for the config command, each showing its current default in parentheses. The
     * strings are built once, when the class initializes, by calling
     * ReadWriteConfigProperties.getMyInstance(), so they reflect the configuration at that moment.
     * Password prompts show asterisks instead of the value. The order of the prompts must match
     * the index constants below.
     */
    static final String[] questions = {
        "Please enter Event Manager port number: (" +
        ReadOnlyConfigProperties.EVENT_MANAGERS_SERVER_PORT + "): ",
        "Please enter Processflow Server port number:(" + ReadOnlyConfigProperties.EPS_SERVER_PORT +
        "): ",
        "Please enter Processflow RMI Server port number:(" +
        ReadOnlyConfigProperties.PFLOW_RMI_PORT + "):",
        "Please enter SMTP server name: (" +
        ReadWriteConfigProperties.getMyInstance().getMailServer() + "): ",
        "Please enter RM ID for servers: (" + ReadOnlyConfigProperties.SERVER_RMID + "): ",
        "Please enter Processflow Server Initial Thread Pool Size (" +
        ReadOnlyConfigProperties.EPS_SERVER_INITIAL_DISPATCHER_THREAD_POOL_SIZE + "):",
        "Please enter Processflow Server Maximum Thread Pool Size (" +
        ReadOnlyConfigProperties.EPS_SERVER_MAX_DISPATCHER_THREAD_POOL_SIZE + "):",
        "Please enter Processflow Server Escalation Polling frequency in minutes(" +
        ReadOnlyConfigProperties.EPS_SERVER_POLLING_FREQUENCY + "):",
        "Please enter Scheduler Polling Frequency in Minutes (" +
        ReadOnlyConfigProperties.SCH_POLLING_FREQ + "):",
        "Please enter Scheduler Initial Timer Pool Size (" +
        ReadOnlyConfigProperties.SCH_INITIAL_TIMER_POOL_SIZE + "):",
        "Please enter Scheduler Initial thread Pool size(" +
        ReadOnlyConfigProperties.SCH_INITIAL_DISPATCH_THREAD_POOL_SIZE + "):",
        "Please enter Scheduler Maximum thread Pool size(" +
        ReadOnlyConfigProperties.SCH_DISPATCH_MAX_THREAD_POOL_SIZE + "):",
        "Please enter the IOS Host Name:(" +
        ReadWriteConfigProperties.getMyInstance().getHost() + "):",
        "Is IOS on secured Server? (Y/N):(" +
        ReadWriteConfigProperties.getMyInstance().isIOSWebServerSecured() + "):",
        "Please enter the IOS Login Name:(" +
        ReadWriteConfigProperties.getMyInstance().getUser() + "):",
        "Please enter the IOS Password: (*******): ",
        "Please enter the IOS Default Application Data Area: (" +
        ReadWriteConfigProperties.getMyInstance().getAppProdLine() + "):",
        "Please enter the JDBC Driver: (" +
        ReadWriteConfigProperties.getMyInstance().getJdbcDriver() + "):",
        "Please enter the JDBC URL: (" +
        ReadWriteConfigProperties.getMyInstance().getJdbcUrl() + "):",
        "Please enter the JDBC User: (" +
        ReadWriteConfigProperties.getMyInstance().getJdbcUser() + "):",
        "Please enter the JDBC Password: (*******): ",
        "Please enter the System Command User (or [none]): (" +
        ((ReadWriteConfigProperties.getMyInstance().getSystemCommandUser() == null) ?
         NONE_VALUE : ReadWriteConfigProperties.getMyInstance().getSystemCommandUser()) + "):",
        "Please enter the System Command Password (Windows only) (or [none]): (" +
        ((ReadWriteConfigProperties.getMyInstance().getSystemCommandPassword() == null) ? NONE_VALUE :
         "(*******)") + "):",
        "Please enter the System Command Timeout in seconds (" +
        ReadWriteConfigProperties.getMyInstance().getSystemCommandTimeout() + "): ",
        "Please enter the SPO and T&E URL: (" +
        ReadWriteConfigProperties.getMyInstance().getPSAUrl() + "):",
        "Please enter ProcessFlow Web URL:(" +
        ReadWriteConfigProperties.getMyInstance().getDaServletUrl() + "):",
        "Please enter the ProcessFlow Web User: (" +
        ReadWriteConfigProperties.getMyInstance().getDaServletUser() + "):",
        "Please enter the ProcessFlow Web Password: (*******): ",
        "Do you want server trace ON ? (Y/N): (" +
        ReadOnlyConfigProperties.EPS_SERVER_TRACE_ON + "):",
        "Do you want process wise trace ON ? (Y/N):(" +
        ReadOnlyConfigProperties.EPS_SERVER_PROCESS_WISE_TRACE_ON + "):",
        "Do you want process wise error log ON ? (Y/N): (" +
        ReadOnlyConfigProperties.EPS_SERVER_PROCESS_WISE_ERROR_LOG_ON + "):",
        "Do you want workunit wise trace ON ? (Y/N): (" +
        ReadOnlyConfigProperties.EPS_SERVER_WORK_UNIT_WISE_TRACE_ON + "):",
        "Do you want workunit wise error log ON ? (Y/N): (" +
        ReadOnlyConfigProperties.EPS_SERVER_WORK_UNIT_WISE_ERROR_LOG_ON + "):",
        "Please enter the max number of workunit logs to keep:(" +
        ReadOnlyConfigProperties.MAX_WORKUNIT_LOG + "):"
    };


    // Indexes of the configuration questions and their answers

    static final int EVENT_MANAGER_PORT = 0;
    /**
     * Each index is the position of its prompt in questions and of its answer in the responses
     * array in main. The switch that validates answers and the property writes both depend on
     * this, so inserting a question means renumbering every later constant.
     */
    static final int BPM_SERVER_PORT = 1;
    static final int RMI_SERVER_PORT = 2;
    static final int SMTP_SERVER = 3;
    static final int SERVER_RMID = 4;
    static final int INIT_THREAD_POOL_SIZE = 5;
    static final int MAX_THREAD_POOL_SIZE = 6;
    static final int ESCALLATION_POLLING = 7;
    static final int SCHEDULER_POLLING = 8;
    static final int SCHEDULER_INITIAL_TIMER_POOL_SIZE = 9;
    static final int SCHEDULER_INITIAL_THREAD_POOL_SIZE = 10;
    static final int SCHEDULER_MAX_THREAD_POOL_SIZE = 11;
    static final int IOS_HOST = 12;
    static final int IOS_SECURED_HOST = 13;
    static final int IOS_LOGIN = 14;
    static final int IOS_PASSWORD = 15;
    static final int IOS_PRODLINE = 16;
    static final int JDBC_DRIVER = 17;
    static final int JDBC_URL = 18;
    static final int JDBC_USER = 19;
    static final int JDBC_PASSWORD = 20;
    static final int SYSTEM_COMMAND_USER = 21;
    static final int SYSTEM_COMMAND_PASSWORD = 22;
    static final int SYSTEM_COMMAND_TIMEOUT = 23;
    static final int SPO_HOST = 24;
    static final int BPM_URL = 25;
    static final int BPM_LOGIN = 26;
    static final int BPM_PASSWORD = 27;
    static final int SERVER_TRACE = 28;
    static final int PROCESS_TRACE = 29;
    static final int PROCESS_LOG = 30;
    static final int WORKUNIT_TRACE = 31;
    static final int WORKUNIT_LOG = 32;
    static final int MAX_WORKUNIT_LOG = 33;

    /**
     * Creates a new ProcessFlow EventManager.
     * @param engine the configuration engine
     */
    public EventMgr(ConfigEngine engine) {
        // These shared static queues are replaced on each construction, so creating a second
        // EventMgr discards anything queued through the first.
        WUPrQueue = new ProcessQueue();
        logData = new BlockingQueue();
        traceData = new BlockingQueue();
        eProcessServerQueue = new Vector(10);
        pschServerQueue = new Vector(10);
        consoleReaderList = new Hashtable(10);
        statData = new Vector(10);
        serverList = new Hashtable(10);


        this.engine = engine;
        // The engine is cast to ReadWriteConfigProperties to read the LPS switch, so construction
        // throws ClassCastException unless the engine passed in is of that type.
        useLPS =
                ((ReadWriteConfigProperties)engine).isUsingLPS();


    }

    /**
     * Invoked when a new connection is accepted.
     * @param conn the connection that is accepted
     */
    public void processConnection(IConnection conn) {
        ConnectionHandler connH = null;

        // Each accepted connection gets its own ConnectionHandler thread, so the accepting thread
        // returns at once and connections are served concurrently.
        connH = new ConnectionHandler(conn, this);
        ((Thread) connH).start();
    }

    /**
     * Processes a datagram from a connection. Identifies servers, processes workunit requests and stop control commands.
     * @param conn connection to receive from
     */
    public void processDataFromConnection(IConnection conn) {
        byte[] bytes = null;
        String mType = null;
        String field = null;
        int msgType;

        // Reads one message and acts on it. The text is split on NUL characters, and the
        // attributes must arrive in a fixed order because each getNextMsgAttribute call takes the
        // next token and element 1 of its result is used as the value. Any exception, such as a
        // NumberFormatException from a non-numeric type or port, is logged and printed, and the
        // message is dropped.
        Connection con = (Connection)conn;
        try {

            // con.read returns the bytes of one message, which are decoded with the platform
            // default charset.
            bytes = con.read();
            mType = new String(bytes);
            StringTokenizer st = new StringTokenizer(mType, "\0");
            String m = null;
            // get the message type
            m = con.getNextMsgAttribute(st, true)[1];
            m.trim();
            // Four message types are handled: manager stop, registration, workunit request and
            // workunit cancel. Any other value reaches the empty default and is ignored.
            msgType = Integer.parseInt(m);

            switch (msgType) {
            case MSG_MGR_STOP: // stop request
                trace("Stop Request received for Event Manager ");
                // stopEventManager blocks on this connection's thread until every registered
                // server has left serverList; only after that does the command-line process exit.
                this.stopEventManager();
                if (this.bCmdLine) {
                    System.out.println("Stop Request received for Event Manager");
                    System.exit(0);
                }
                break;
            case MSG_TYPE_REG: // server registration
                /*
                 * Registration message    
                 * MessageType =MSG_TYPE_SERVER
                 * HOST_NODE_NAME = <name of the host node>
                 * SERVER_NAME = <name of the server>
                 * SERVER_PORT = <port number of the server>
                 * SERVER_TYPE = <type of the server>
                 * TRACE_ON = <true or false>
                 */
                String node = null;
                String serverType = null;
                String serverName = null;
                String trace = null;
                int port;

                // Registration attributes are read in this order: node name, server name, port and
                // server type. Process servers, helper servers and schedulers then send one more
                // attribute, the trace flag, which consoles do not send.
                m = con.getNextMsgAttribute(st, true)[1]; // get the node name
                node = m;
                node.trim();

                m = con.getNextMsgAttribute(st, true)[1]; // get the server name
                serverName = m;
                serverName.trim();

                m = con.getNextMsgAttribute(st, true)[1]; // get the port number
                m.trim();
                port = Integer.parseInt(m);

                m = con.getNextMsgAttribute(st, true)[1]; // get the server type
                m.trim();
                // An unknown server type reaches the empty default and registers nothing; the
                // connection is not closed here.
                int type = Integer.parseInt(m);
                switch (type) {
                case SVR_TYPE_EPROCESS: // this is a process server
                    m = con.getNextMsgAttribute(st, true)[1];
                    trace = m;
                    trace.trim();
                    boolean traceOn;
                    // Only a case-insensitive "true" turns tracing on; anything else, such as
                    // "yes", leaves it off.
                    if (trace.equalsIgnoreCase("true"))
                        traceOn = true;
                    else
                        traceOn = false;
                    trace("Server is registered with type SVR_TYPE_EPROCESS");
                    EventServer server =
                        new EventServer(con, node, serverName, port, type, traceOn);
                    // Adding the server to eProcessServerQueue makes it a dispatch target,
                    // modifyServer adds it to serverList, and a reader thread then handles the
                    // messages that come back on its connection.
                    eProcessServerQueue.addElement(server);
                    modifyServer(server, true);
                    ((Thread)(new EventServerReader(this, server))).start();
                    // Without LPS, each process-server registration starts a new Dispatcher thread
                    // for the work queue. With LPS, the dispatcher started by startEventManager
                    // serves instead.
                    if (!useLPS)
                        executeFromTheWorkQueue();
                    break;

                case SVR_TYPE_ADMIN: // helper server
                    m = con.getNextMsgAttribute(st, true)[1];
                    trace = m;
                    boolean traceOn1 = false;
                    // Helper servers go into serverList only, so they receive stop messages at
                    // shutdown but never receive workunits.
                    traceOn1 = "true".equalsIgnoreCase(trace);
                    EventServer server1 =
                        new EventServer(con, node, serverName, port, type, traceOn1);
                    modifyServer(server1, true);
                    ((Thread)(new EventServerReader(this, server1))).start();
                    break;

                case SVR_TYPE_CONSOLE: // console
                    String key = null;
                    // keep generating the key till there is no clash
                    do {
                        // The console's port number is replaced by a random key. nextInt() % 100
                        // lies between -99 and 99; for example, -1234567 % 100 gives -67. The loop
                        // draws again until the key string is not already in consoleReaderList.
                        port = dice.nextInt() % 100;
                        key = Integer.toString(port);
                    } while (consoleReaderList.get(key) != null);
                    EventServer server2 =
                        new EventServer(con, node, serverName, port, SVR_TYPE_CONSOLE, false);
                    // Consoles are kept in consoleReaderList, not serverList, so shutdown neither
                    // sends them a stop message nor waits for them.
                    ConsoleReader connR = new ConsoleReader(this, server2);
                    // add the connection and connection reader to remote console list
                    modifyRemoteConsole(Integer.toString(server2.getPortNumber()), connR, true);
                    ((Thread)connR).start();

                    trace("SVR_TYPE_CONSOLE");
                    break;
                case SVR_TYPE_SCHEDULER: // scheduler
                    m = con.getNextMsgAttribute(st, true)[1];
                    trace = m;
                    trace.trim();
                    if (trace.equalsIgnoreCase("true"))
                        traceOn = true;
                    else
                        traceOn = false;
                    trace("Server is registered with type SVR_TYPE_SCHEDULER");
                    EventServer server5 =
                        new EventServer(con, node, serverName, port, type, traceOn);
                    // Schedulers join the scheduler queue and serverList; no dispatcher is started
                    // for them.
                    getPFlowSchedulerServerQueue().addElement(server5);
                    modifyServer(server5, true);
                    ((Thread)(new EventServerReader(this, server5))).start();
                    break;

                default:
                }
                break;
            case MSG_TYPE_WORKUNIT: // workunit request
                String workUnit = null;
                String user = null;
                String client = null;
                // A workunit request carries the workunit, user and client attributes in that
                // order. The client connection is closed right after they are read, so no reply is
                // sent.
                m = con.getNextMsgAttribute(st, true)[1];
                workUnit = m;
                workUnit.trim();
                m = con.getNextMsgAttribute(st, true)[1];
                user = m;
                user.trim();
                m = con.getNextMsgAttribute(st, true)[1];
                client = m;
                client.trim();
                con.close(); // close the client connection
                trace("MSG_TYPE_WORKUNIT received for Workunit " + workUnit + " from " + client +
                      " by User: " + user);
                // Only the workunit string and the message type reach the queue; user and client
                // are used for the trace line alone.
                WUPrQueue.addWorkunit(workUnit, msgType);
                break;

            case MSG_TYPE_WORKUNIT_CANCEL: // workunit cancel request
                m = con.getNextMsgAttribute(st, true)[1];
                workUnit = m;
                workUnit.trim();
                m = con.getNextMsgAttribute(st, true)[1];
                user = m;
                user.trim();
                m = con.getNextMsgAttribute(st, true)[1];
                client = m;
                client.trim();
                con.close(); // close the client connection
                // Cancel requests are also printed to standard output, which startEventManager may
                // have redirected to a file.
                System.out.println("MSG_TYPE_WORKUNIT_CANCEL received for Workunit " + workUnit +
                                   " from " + client + " by User: " + user);
                trace("MSG_TYPE_WORKUNIT_CANCEL received for Workunit " + workUnit + " from " +
                      client + " by User: " + user);
                WUPrQueue.addWorkunit(workUnit, msgType);
                break;
            default:
            }
        } catch (Exception e) {
            e.printStackTrace();
            log(e);
            System.out.println(e.getMessage());
        }
    }

    /** Load Common parameters from the Database using schema and prefix as filters
      * @param paramSystem This is the first part of the key
      * @param paramCategory This is the second part of the key
      */
    private static Hashtable getCommonParameters
        (String paramSystem, String paramCategory) throws Exception {

        // Returns null rather than an empty table when no setup record matches, so callers must
        // test for null. Records whose key, field name or value is null are skipped because
        // Hashtable rejects null keys and values. When a field name repeats, the last record's
        // value wins. Database errors are rethrown unchanged.
        List allSetupRecord;
        Hashtable htResult = null;
        try {
            System.out.println("paramSystem = "+paramSystem+" paramCategory= "+paramCategory);
            // The lookup uses system and category as the first two key parts, selects INDEX_SET_2
            // and leaves the other parts null.
            SetupDetail.Key setupDetailKey = new SetupDetail.Key
            (
                    paramSystem, 
                    paramCategory, 
                    null, 
                    SetupDetail.Key.INDEX_SET_2, 
                    null
            );
            allSetupRecord = ((Setup)DatabaseModelFactory.getDatabaseModel(
                    ReadOnlyConfigProperties.DB_MODEL_NAME))
                    .getAllSetupRecord(setupDetailKey);
            if (allSetupRecord.size() > 0)
                htResult = new Hashtable();
            for (int i = 0; i < allSetupRecord.size(); i++) {
                SetupDetail setupDetail = (SetupDetail)allSetupRecord.get(i);
                SetupDetail.Key key = setupDetail.getKey();
                if ((key != null) && (key.fieldName != null) && setupDetail.fieldValue != null)
                    htResult.put(key.fieldName, setupDetail.fieldValue);
            }
        } catch (Exception e) {
            throw e;
        }
        return htResult;
    }

    /**
     * Sets the running flag when the EventManager is started or stopped.
     * @param bRunning true if running
     */
    public void setRunning(boolean bRunning) {
        this.bRunning = bRunning;
    }

    /**
     * Adds and maintains the list of active EventServers.
     * @param server the EventServer to add
     * @param addFlag true to add
     */
    public void modifyServer(EventServer server, boolean addFlag) {
        // The key joins type, node and port; for example, type 1, node "hostA" and port 5000 give
        // "1hostA5000". Registering another server with the same three values replaces the earlier
        // entry, and removal needs the same three values. Only the table update is synchronized;
        // the log line is written after the lock is released.
        String key;
        key =
                server.getServerType() + server.getNodeName() +
                server.getPortNumber(); // create unique key
        synchronized (serverList) {
            if (addFlag)
                serverList.put(key, server);
            else
                serverList.remove(key);
        }

        if (addFlag)
            log(server.getServerName() + " is started @ " + server.getNodeName() + " @ Port " +
                server.getPortNumber());
        else
            log(server.getServerName() + " is stopped @ " + server.getNodeName());
    }


    /**
     * Sets the message for the EventManager.
     * @param message message to set
     */
    public void setMessage(String message) {
        System.out.println(message);
    }


    /**
     * Updates the configuration for the EventManager. This is invoked when changes
     * are made in the console or remotely at the EventManager.
     */
    public void updateConfig() {

        // The configuration is reread before its trace setting is applied, so a trace change made
        // in the stored configuration takes effect here.
        engine.readConfguration();
        if (engine.isTraceOn())
            engine.setTracer();
        else
            engine.removeTracer();
    }

    /**
     * Enables or disables trace
     */
    public void enableTrace(boolean bTrace) {
        if (bTrace)
            engine.setTracer();
        else
            engine.removeTracer();
        engine.writeConfiguration();
    }

    /**
     * Clear the log file
     */
    public void clearLog() {
        // Opening a FileOutputStream without append truncates the file to zero length, and closing
        // it at once leaves an empty file. Any failure, such as a missing directory, is ignored.
        File file = new File(engine.getLogFile());
        try {
            (new FileOutputStream(file)).close();
        } catch (Throwable t) {}
    }

    /**
     * Clear the trace file
     */
    public void clearTrace() {
        // Applies the same truncation as clearLog to the trace file.
        File file = new File(engine.getTraceFile());
        try {
            (new FileOutputStream(file)).close();
        } catch (Throwable t) {}
    }


    /**
     * Starts the EventManager.
     * <p>
     * Starts listening for server connections, registers the EventManager in the
     * database, queues the waiting workunits and starts the log, trace and timed
     * workunit processing threads.
     */
    public boolean startEventManager() {

        // Unless the system property outputToConsole is set to something other than "false",
        // standard input, output and error are closed and both output streams are redirected to
        // EM_OUT_FILE. Later println calls then go to that file.
        String outFile = ServerProperties.EM_OUT_FILE;
        String output = System.getProperty("outputToConsole");
        if ((output != null && output.equalsIgnoreCase("false")) || (output == null)) {
            // re-route System.out to file
            try {
                System.out.close();
                System.err.close();
                System.in.close();
                System.setErr(new RedirectedStream(outFile));
                System.setOut(System.err);
            } catch (Exception ex) {
                System.out.println("Event Manager is not started: " + ex.getMessage());
            }
        }

        // Clearing the terminate flag lets a manager stopped earlier in this process start again.
        bTerminate = false;

        // mHost must be set before writeEventServer runs, because that method stores it as the
        // manager's address.
        mHost = ReadOnlyConfigProperties.EVENT_MANAGERS_SERVER_HOST;

        engine.setLogger();
        if (engine.isTraceOn())
            engine.setTracer();

        String msg = null;
        // The listener starts accepting before the database record is written. If it cannot start,
        // for example because the port is in use, startup returns false without touching the
        // database.
        try {
            // start listening for the server to check incoming requests
            serverConnection =
                    new ServerConnection(engine.getEventMGRPort());
            serverConnection.setConnectionManager(this);
            ((Thread)serverConnection).start();

        } catch (Exception e) {
            log(e);
            trace(e.getMessage());
            setMessage(e.getMessage());
            System.out.println("Event Manager not started: " + e.getMessage());
            return false;
        }

        //update the eventmanager details in the db
        try {
            // If writing the database record fails, stopEventManager runs before false is
            // returned. With an empty serverList it waits about one second, removes the server
            // entries and stops the listener.
            writeEventServer();
        } catch (Exception e) {
            System.out.println("Event Manager not started: " + e.getMessage());
            this.stopEventManager();
            return false;
        }

        // The running flag is set only once both the listener and the database record are in
        // place.
        setRunning(true);
        setMessage("");


        System.out.println("Event Manager started at " + Calendar.getInstance().getTime());
        if (useLPS) {
            System.out.println("LPS is being used.");
        }
        // Queue the workunits waiting in the database
        this.ReadWorkUnits("EVT_PFLOW");
        // Workunits of the event types EVT_PFLOW and EVT_MULTI that are already in the database
        // are queued at startup. With LPS enabled and LPS unreachable, ReadWorkUnits skips both
        // scans.
        this.ReadWorkUnits("EVT_MULTI");

        // A failure to start the log or trace thread is only printed; startup continues without
        // it.
        try {
            ((Thread)(new LogQueueMgr())).start();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            ((Thread)(new TraceQueueMgr())).start();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        /* The following timer calls the timed WorkunitProcessor 
         every X number of minutes.  Note: 
         X can be set in bpm.properties file. */

        System.out.println("Starting Workunit Timed Processor: " + " Polling every " +
                           ReadOnlyConfigProperties.EM_WORKUNIT_TIMER + " minutes");
        // The timed processor thread is started after the initial database scans and is given this
        // manager.
        workunitProcessor = new WorkunitTimedProcessor(this);
        ((Thread)workunitProcessor).start();
        // With LPS, the dispatcher is started here once, because process-server registrations do
        // not start one in that mode.
        if (useLPS) {
            msg = "WorkQueue dequeuing started for LPS.";
            log(msg);
            trace(msg);
            System.out.println(msg);
            executeFromTheWorkQueue();
        }

        return (true);
    }

    /**
     * Removes all ServerEvents stored in the database table.
    */
    public void removeAllServerEntries() {

        int pollInterval = 0;
        EventServerDetail eventServerDetail = null;

        try {

            // A key with every part null fetches all event-server records. Each is deleted by
            // address and port through deleteServer, so the manager's own record goes along with
            // those of other servers. An exception stops the loop at that record and is only
            // printed, so the remaining records stay.
            EventServerDetail.Key eventServerDetailKey =
                new EventServerDetail.Key(null, null, null);
            List eventServerList =
                ((com.lorrovia.bpm.db.model.abstracts.EventServer)DatabaseModelFactory.getDatabaseModel(ReadOnlyConfigProperties.DB_MODEL_NAME)).getAllEventServerRecord(eventServerDetailKey);

            for (int i = 0; i < eventServerList.size(); i++) {
                eventServerDetail = (EventServerDetail)eventServerList.get(i);
                deleteServer(eventServerDetail.getKey().ipAddress,
                             eventServerDetail.getKey().port.intValue());
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * get the status of the EventManager.
     * @return true if ProcessFlow EventManager is running, and false otherwise.
     */
    public static boolean isRunning() {
        return bRunning;
    }

    /**
     * sends a message to event Manager for live checking
     * @param conn connection object to send message
    */
    private static void isEventManagerLive(Connection conn) throws Exception {

        // No reply is read, so a successful write is taken as proof that the manager is alive.
        StringBuffer sb = new StringBuffer();
        sb.append("MessageType =" + MSG_TYPE_CONNECTION_CHECK);
        sb.append("\0");


        try {
            conn.write(sb.toString().getBytes());
        } catch (Exception e1) {
            throw e1;
        }
    }

    /** Check whether there is an earlier Event Manager running
     * @param log boolean flag if error/log of trace have to be written
     * @return boolean true, Event Manager running, otherwise false.
    */
    private static boolean isEventMgrRunning(boolean log) {

        // Looks up the EVT_EVTMGR record written by writeEventServer, connects to its address and
        // port, and sends a connection check. If that works, the manager counts as running. If the
        // connection or write fails, the record is treated as stale, deleted, and false is
        // returned. Errors reaching the database also give false; they are printed only when log
        // is true.
        boolean isRunning = false;
        List eventServerList = null;
        Connection connection = null;

        try {
            com.lorrovia.bpm.db.model.abstracts.EventServer eventServerModel =
                (com.lorrovia.bpm.db.model.abstracts.EventServer)DatabaseModelFactory.getDatabaseModel(ReadOnlyConfigProperties.DB_MODEL_NAME);

            EventServerDetail.Key eventServerDetailKey =
                new EventServerDetail.Key("EVT_EVTMGR", null, null, null,
                                          EventServerDetail.Key.INDEX_SET_3, null);
            eventServerList =
                    eventServerModel.getAllEventServerRecord(eventServerDetailKey); //from DB


            EventServerDetail eventServerDetail = null;

            //there is only one entry for Event Manager which
            //should be returned by DB
            if (eventServerList.size() > 0) {

                // Only the first matching record is checked. With no record, false is returned
                // without any network attempt.
                eventServerDetail = (EventServerDetail)eventServerList.get(0);

                String host = eventServerDetail.getKey().ipAddress;
                int port = eventServerDetail.getKey().port.intValue();
                connection = null;

                try {
                    connection = new Connection(host, port, false);
                    isEventManagerLive(connection);
                    connection.close(); //close the connection
                    if (log) {
                        System.out.print("Event Manager running on " + host + " at port " +
                                         port);

                        if (ReadWriteConfigProperties.getMyInstance().isUsingLPS()) {
                            System.out.print(" - LPS is being used.");
                        }
                        System.out.println();

                    }

                    isRunning = true;

                } catch (Exception exp) { //some error happend means no event manager
                    //remove the event manager entry from database
                    eventServerModel.deleteEventServerRecord(new EventServerDetail.Key("EVT_EVTMGR",
                                                                                       null, null,
                                                                                       null,
                                                                                       EventServerDetail.Key.INDEX_SET_3,
                                                                                       null));
                }
            }
        } catch (Exception ex) {
            if (log) {
                ex.printStackTrace();
            }
        }
        return isRunning;
    }

    /**
     * get the trace status of the EventManager.
     * @return traceOn true or false
     */
    public boolean isTraceOn() {
        return engine.isTraceOn();
    }

    /**
     * Issues the command to stop the EventManager.
     */
    public void stopEventManager() {

        // Sends a stop message to every server in serverList, clears the statistics, then blocks
        // in waitForAllServersToStop until the list is empty. This call therefore does not return
        // while any registered server remains.
        bTerminate = true; // set this flag to true

        Enumeration enu = null;
        EventServer server = null;
        enu = serverList.elements();
        while (enu.hasMoreElements()) {
            server = (EventServer)enu.nextElement();
            server.getEventServerConnection();
            System.out.println("Stopping... " + server.getServerName());
            // all the servers in the server list tell them stop
            stopEventServer(server);
        }

        // clear the list
        statData.removeAllElements();
        waitForAllServersToStop(); //wait for all the servers to stop
        // update the running flag to false
        setRunning(false);
    }


    /**
     * This is a blocking method, which waits till all the servers have stopped
     * Once all the servers have stopped an informtion is displayed to the sysout
     */

    private void waitForAllServersToStop() {
        // Polls once a second, and an interrupted sleep just retries. There is no timeout: the
        // loop ends only when serverList becomes empty through removals such as modifyServer with
        // addFlag false, and cleanup then runs.
        System.out.println("Event Manager shutting down.");
        System.out.println("Waiting for ProcessFlow Server to shutdown.");
        while (true) {
            try {
                Thread.sleep(1000);
            } catch (Exception exp) {
                continue;
            }
            if (this.isAllServersStopped()) {
                System.out.println("Event Manager is stopped.");
                this.cleanup();
                break;
            } else {
                System.out.print(".");
            }
        }

    }

    /**
     * This method returns true if all the severs have stopped
     * false otherwise
     */
    private boolean isAllServersStopped() {
        // Prints the current count on each poll and reports true only for an empty serverList.
        // Consoles never enter that table, so an open console does not delay shutdown.
        boolean flag = true;
        System.out.println("No of Servers : " + serverList.size());
        if (serverList.size() > 0)
            flag = false;
        return flag;
    }

    /**
     * Do cleanup after stopping the EventManager. This removes the server entries
     * from the database, stops listening for connections and updates the EventManager state.
     */
    private void cleanup() {
        // Database entries are removed before the listener stops. removeAllServerEntries catches
        // its own errors, so stopListening still runs after a database failure; an exception from
        // stopListening is logged, traced and printed.
        setRunning(false);
        try {
            removeAllServerEntries();
            serverConnection.stopListening();
        } catch (Exception e) {
            log(e);
            trace(e.getMessage());
            System.out.println(e.getMessage());
        }
        trace("Event Manager Stopped");
    }

    // Reads the workunits of the given event type and queues those not queued yet.
    public void ReadWorkUnits(String eventName) {

        // With LPS enabled, a fresh availability check runs first. The whole scan is skipped while
        // LPS is down, leaving the workunits in the database for a later call.
        if (useLPS && !checkLPSRunning(true)) {
            trace("Workunit scan skipped - LPS is not running");
            return;
        }

        trace("Reading all the workunits for event type " + eventName +
              (useLPS ? " (LPS enabled)" : ""));

        List workunitBList = null;

        try {

            WorkUnitBDetail.Key key = null;
            // Selects the workunit records whose event matches eventName using INDEX_SET_3. Each
            // record is added to WUPrQueue only if exists reports it absent, so repeated scans do
            // not queue a workunit twice.
            key =
                    new WorkUnitBDetail.Key(eventName, null, WorkUnitBDetail.Key.INDEX_SET_3, null);
            workunitBList =
                    ((WorkUnitB)DatabaseModelFactory.getDatabaseModel(ReadOnlyConfigProperties.DB_MODEL_NAME)).getAllWorkUnitBRecord(key);
            for (int wbcount = 0; wbcount < workunitBList.size(); wbcount++) {
                WorkUnitBDetail workUnitBDetail = null;
                workUnitBDetail = (WorkUnitBDetail)workunitBList.get(wbcount);
                int workUnitStatus = workUnitBDetail.status.intValue();
                if (!WUPrQueue.exists(workUnitBDetail))
                    WUPrQueue.addWorkunit(workUnitBDetail);
            }
        } catch (Exception e) {
            // A database error is printed and logged; workunits already added before it stay
            // queued.
            e.printStackTrace();
            log(e);
        }
    }

    //Tests if LPS is running
    private boolean checkLPSRunning(boolean resetFirst) {
        // With resetFirst, the cached flag is cleared before a new grid session is asked, so a
        // failed check leaves it false. Without resetFirst, the cached value is returned
        // unchanged. The session is opened with an empty data area.
        if (resetFirst) {
            lpsRunning = false;
            try {
                LPSGridSession session =
                    new LPSGridSession(((ReadWriteConfigProperties)engine).getLPSHost(),
                                       ((ReadWriteConfigProperties)engine).getLPSPort(),
                                       ((ReadWriteConfigProperties)engine).getLPSUser(),
                                       ((ReadWriteConfigProperties)engine).getLPSPassword(), "");
                lpsRunning = session.isLPSRunning();
            } catch (Exception e) {
                log("Exception while checking if LPS is running - Stack trace follows");
                logStackTrace(e);
            }
        }
        return lpsRunning;
    }


    private void LPSCreate(DatabaseModel dbModel, WorkUnitBDetail workUnitB) {

        // Creates and releases an LPS workunit that mirrors one classic workunit. Process name,
        // workunit key, data area, object key, criteria, category filter, service, user and title
        // are copied to the request, then its variables and folders are read from the database and
        // added. The outcome is written back as a status: 25 when LPS returns a positive key, and
        // 27 with the error text on a remote or local error. The status is left unchanged when the
        // key is not positive or LPS cannot be reached, so a later scan can retry.
        Long workUnitKey = workUnitB.getKey().workUnit;
        try {
            LPSGridSession session =
                new LPSGridSession(((ReadWriteConfigProperties)engine).getLPSHost(),
                                   ((ReadWriteConfigProperties)engine).getLPSPort(),
                                   ((ReadWriteConfigProperties)engine).getLPSUser(),
                                   ((ReadWriteConfigProperties)engine).getLPSPassword(),
                                   workUnitB.dataArea);
            LPSProcessRequest request =
                new LPSProcessRequest(workUnitB.getKey().processName, workUnitKey);
            request.setAppsDataArea(workUnitB.dataArea);
            request.setAppsKey(workUnitB.getKey().objectName);
            request.setAppsValue(workUnitB.getKey().keyString);
            request.setCriterion1(workUnitB.criterion1);
            request.setCriterion2(workUnitB.criterion2);
            request.setCriterion3(workUnitB.criterion3);
            request.setFilterKey(workUnitB.category);
            request.setFilterValue(workUnitB.categoryValue);
            // The services DummyService and DesignerTest are sent as an empty service name; any
            // other value is passed as it is.
            if ("DummyService".equals(workUnitB.getKey().Service) ||
                "DesignerTest".equals(workUnitB.getKey().Service))
                request.setService("");
            else
                request.setService(workUnitB.getKey().Service);
            request.setSystem("S3");
            request.setSource("PFI EventMgr");
            request.setUser(workUnitB.user);
            request.setWorkTitle(workUnitB.title);

            // Variables and folders are added to the request before createAndReleaseWorkunit is
            // called. A database error while copying them falls to the local-error branch and sets
            // status 27.
            copyVariables(session, request, dbModel, workUnitKey);
            copyFolders(session, request, dbModel, workUnitKey, workUnitB.dataArea);
            LPSProcessResponse response = session.createAndReleaseWorkunit(request);
            long lpsKey = response.getWorkunit();
            // A nonzero error code takes precedence over the returned key, even if that key is
            // positive.
            if (response.getErrorCode() != 0) {
                log("Remote Error encountered while creating LPS workunit for classic workunit: " +
                    workUnitKey.longValue() + ".  See error details below:");
                String errorBuffer = response.getErrorLog();
                log(errorBuffer);
                updateWorkunitWithLPSStatus(workUnitKey, 27);
                WorkUnitDetail.addErrorMessage(workUnitKey, errorBuffer);
            } else if (lpsKey > 0) {
                updateWorkunitWithLPSStatus(workUnitKey, 25);
            } else {
                trace("... LPS Create request failed for classic wu: " + workUnitKey +
                      ".  Will retry on next scan.");
            }
        } catch (Exception e) {
            // A connection failure only clears lpsRunning and leaves the status alone, so the
            // workunit stays eligible. Any other exception sets status 27 and stores the stack
            // trace as the workunit's error message.
            if (e instanceof LPSConnectionException) {
                log("Unable to connect to LPS while creating LPS workunit for classic workunit: " +
                    workUnitKey.longValue() + ".  See error details below:");
                logStackTrace(e);
                lpsRunning = false;
            } else {
                log("Local Error encountered while creating LPS workunit for classic workunit: " +
                    workUnitKey.longValue() + ".  See error details below:");
                String errorBuffer = logStackTrace(e);
                updateWorkunitWithLPSStatus(workUnitKey, 27);
                WorkUnitDetail.addErrorMessage(workUnitKey, errorBuffer);
            }
        }
    }

    /**
     * Writes the full stack trace to the log queue as one entry and returns the same text, so
     * callers can also store it with the workunit.
     */
    private String logStackTrace(Exception e) {
        StringWriter writer = new StringWriter();
        e.printStackTrace(new PrintWriter(writer));
        String errorBuffer = writer.toString();
        log(errorBuffer);
        return errorBuffer;
    }

    private void copyVariables(LPSGridSession session, LPSProcessRequest request,
                               DatabaseModel dbModel, Long workunitKey) throws Exception {
        // Adds every variable of the workunit to the request with its name, type and value. The
        // type falls back to 3 when variableType is not a whole number. This includes null,
        // because Integer.valueOf then throws NumberFormatException.
        WorkUnitVariablesDetail variables = null;
        WorkUnitVariablesDetail.Key variablesKey =
            new WorkUnitVariablesDetail.Key(workunitKey, (String)null, (Integer)null, null);
        List workUnitVariablesList =
            ((WorkUnitVariables)dbModel).getAllWorkUnitVariablesRecord(variablesKey);
        for (int vcount = 0; vcount < workUnitVariablesList.size(); vcount++) {
            variables = (WorkUnitVariablesDetail)workUnitVariablesList.get(vcount);
            String variable = variables.getKey().variableName;
            Integer seqNo = variables.getKey().sequenceNumber;
            String value = variables.variableValue;
            int type = 3;
            try {
                type = Integer.valueOf(variables.variableType).intValue();
            } catch (NumberFormatException nfe) {
            }
            request.addVariable(variable, type, value);
        }
    }

    private void copyFolders(LPSGridSession session, LPSProcessRequest request,
                             DatabaseModel dbModel, Long workunitKey,
                             String dataArea) throws Exception {

        // Each folder record of the workunit is added with its document id, form, key string, file
        // name and the workunit's data area; the query key fixes only the workunit.
        FolderDetail.Key folderKey = new FolderDetail.Key(workunitKey, null, null);
        List folderList = ((Folder)dbModel).getAllFolderRecord(folderKey);
        for (int fcount = 0; fcount < folderList.size(); fcount++) {
            FolderDetail folder = (FolderDetail)folderList.get(fcount);
            String documentId = folder.getKey().documentId;
            Integer instance = folder.getKey().sequenceNumber;
            String filename = folder.fileName;
            request.addFolderFromS3(documentId, folder.form, folder.keyString, filename, dataArea);
        }
    }

    private void copyMessages(LPSGridSession session, LPSProcessRequest request,
                              DatabaseModel dbModel, Long workunitKey) throws Exception {
    }

    private void LPSCancel(DatabaseModel dbModel, WorkUnitBDetail workUnitB) {
        // Asks LPS to cancel the classic workunit and records the result: status 26 on error code
        // 0, and status 28 with the error text on a remote or local error. When LPS cannot be
        // reached, the status is left unchanged and lpsRunning is cleared.
        long workUnitKey = workUnitB.getKey().workUnit;
        try {
            LPSGridSession session =
                new LPSGridSession(((ReadWriteConfigProperties)engine).getLPSHost(),
                                   ((ReadWriteConfigProperties)engine).getLPSPort(),
                                   ((ReadWriteConfigProperties)engine).getLPSUser(),
                                   ((ReadWriteConfigProperties)engine).getLPSPassword(),
                                   workUnitB.dataArea);
            LPSProcessResponse response = session.cancelClassicWorkunit(new Long(workUnitKey));
            if (response.getErrorCode() == 0) {
                updateWorkunitWithLPSStatus(workUnitKey, 26);
            } else {
                log("Remote Error encountered while requesting LPS cancellation of classic workunit: " +
                    workUnitKey + ".  See error details below:");
                String errorBuffer = response.getErrorLog();
                log(errorBuffer);
                updateWorkunitWithLPSStatus(workUnitKey, 28);
                WorkUnitDetail.addErrorMessage(workUnitKey, errorBuffer);
            }
        } catch (Exception e) {
            if (e instanceof LPSConnectionException) {
                log("Unable to connect to LPS while requesting cancellation of classic workunit: " +
                    workUnitKey + ".  See error details below:");
                logStackTrace(e);
                lpsRunning = false;
            } else {
                log("Local Error encountered while requesting LPS cancellation of classic workunit: " +
                    workUnitKey + ".  See error details below:");
                String errorBuffer = logStackTrace(e);
                updateWorkunitWithLPSStatus(workUnitKey, 28);
                WorkUnitDetail.addErrorMessage(workUnitKey, errorBuffer);
            }
        }
    }

    private static void updateWorkunitWithLPSStatus(long workUnitKey, int lpsStatus) {
        // Wraps updateWorkunit so a database failure is only logged. Otherwise it would reach the
        // catch blocks of LPSCreate and LPSCancel and be handled there as a local error.
        try {
            updateWorkunit(workUnitKey, lpsStatus);
        } catch (Exception e) {
            log("Error encountered while updating classic workunit: " + workUnitKey +
                " to status " + lpsStatus + ".  See error details below:");
            log(e);
        }
    }

    public static void updateWorkunit(long workUnitKey, int status) throws Exception {
        // Writes the new status through changeWorkUnitBRecord, using a detail that carries only
        // the status and a key built from the workunit number with that detail. For
        // PROCESSING_COMPLETED or CANCELLATION_COMPLETED it then purges the workunit's process
        // activities, passing the same key as both arguments of ProcessActivityPurge. A purge
        // failure propagates to the caller after the status has already been written.
        WorkUnitB workunit =
            (WorkUnitB)DatabaseModelFactory.getDatabaseModel(ReadOnlyConfigProperties.DB_MODEL_NAME);
        WorkUnitBDetail detail = new WorkUnitBDetail();
        detail.status = new Integer(status);
        Long key = new Long(workUnitKey);
        WorkUnitBDetail.Key workUnitBDetailKey = new WorkUnitBDetail.Key(key, detail);
        workunit.changeWorkUnitBRecord(detail);
        // purge the activities of completed or terminated workunits
        if (status == PROCESSING_COMPLETED || status == CANCELLATION_COMPLETED) {
            new ProcessActivityPurge(key, key).purge();
        }
    }

    // This method accepts a key from the database and removes the
    // server from the database
    public void deleteEventServer(String host, int port) throws Exception {

        // Deletes the manager's own record by type, name, host and port under INDEX_SET_3,
        // matching the key that writeEventServer builds; errors are rethrown.
        int OneRec = 1;
        try {
            com.lorrovia.bpm.db.model.abstracts.EventServer eventServerModel =
                (com.lorrovia.bpm.db.model.abstracts.EventServer)DatabaseModelFactory.getDatabaseModel(ReadOnlyConfigProperties.DB_MODEL_NAME);
            EventServerDetail.Key eventServerKey =
                new EventServerDetail.Key("EVT_EVTMGR", "Event Manager",
                                          host, new Long(port),
                                          EventServerDetail.Key.INDEX_SET_3, null);
            eventServerModel.deleteEventServerRecord(eventServerKey);
        } catch (Exception ex) {
            throw ex;
        }
    }


    public void deleteServer(String host, int port) throws Exception {
        // Deletes event-server records by address and port alone, whatever their type;
        // removeAllServerEntries calls it for each record it finds.
        try {
            com.lorrovia.bpm.db.model.abstracts.EventServer eventServerModel =
                (com.lorrovia.bpm.db.model.abstracts.EventServer)DatabaseModelFactory.getDatabaseModel(ReadOnlyConfigProperties.DB_MODEL_NAME);
            EventServerDetail.Key key =
                new EventServerDetail.Key(host, new Long(port), null);
            eventServerModel.deleteEventServerRecord(key);
        } catch (Exception ex) {
            throw ex;
        }
    }


    // This method updates the database with running status
    public void writeEventServer() throws Exception {
        int status;
        String startDate = null;
        String startTime = null;
        Calendar cal = null;
        String year = null;
        String month = null;
        String day = null;
        String hour = null;
        String min = null;
        String sec = null;
        int port;
        // Every event-server record is deleted before this manager's record is added, so records
        // left by an earlier run disappear. Errors from either step are rethrown, which makes
        // startEventManager stop.
        port = engine.getEventMGRPort();
        try {
            // first remove all the entries in the database
            this.removeAllServerEntries();
            cal = Calendar.getInstance();
            year = Integer.toString(cal.get(Calendar.YEAR));
            // Calendar.MONTH counts from zero, hence the +1.
            int monthval = cal.get(Calendar.MONTH) + 1;
            month = Integer.toString(monthval);
            // Each part is zero-padded to two digits; for example, month 3 and day 5 give "0305",
            // and 9:07:03 gives the start time "090703".
            if (month.length() == 1)
                month = ("0" + month);
            day = Integer.toString(cal.get(Calendar.DAY_OF_MONTH));
            if (day.length() == 1)
                day = ("0" + day);
            hour = Integer.toString(cal.get(Calendar.HOUR_OF_DAY));
            min = Integer.toString(cal.get(Calendar.MINUTE));
            sec = Integer.toString(cal.get(Calendar.SECOND));
            if (sec.length() == 1)
                sec = ("0" + sec);

            if (min.length() == 1)
                min = ("0" + min);

            if (hour.length() == 1)
                hour = ("0" + hour);

            // start date is stored as yyyyMMdd and start time as HHmmss (24 hour clock)
            com.lorrovia.bpm.db.model.abstracts.EventServer eventServerModel =
                (com.lorrovia.bpm.db.model.abstracts.EventServer)DatabaseModelFactory.getDatabaseModel(ReadOnlyConfigProperties.DB_MODEL_NAME);

            EventServerDetail eventServerDetail = new EventServerDetail();
            StringBuffer sb = new StringBuffer();
            sb.append(year);
            sb.append(month);
            sb.append(day);
            eventServerDetail.startDate = sb.toString();

            sb = new StringBuffer();
            sb.append(hour);
            sb.append(min);
            sb.append(sec);

            eventServerDetail.startTime = sb.toString();
            status = 1;
            eventServerDetail.status = new Integer(status);
            eventServerDetail.traceFile = engine.getTraceFile();
            eventServerDetail.errorLogFile = engine.getLogFile();
            eventServerDetail.pollInterval =
                    new Integer(ReadOnlyConfigProperties.EM_WORKUNIT_TIMER);

            // The key uses the type EVT_EVTMGR, the name "Event Manager", mHost and the configured
            // port. EVT_EVTMGR is the type that isEventMgrRunning and stopEventMgr search for to
            // find this manager.
            EventServerDetail.Key key =
                new EventServerDetail.Key("EVT_EVTMGR", "Event Manager",
                                          mHost, new Long(port),
                                          EventServerDetail.Key.INDEX_SET_3, eventServerDetail);

            eventServerModel.addEventServerRecord(eventServerDetail);
        } catch (Exception ex) {
            throw ex;
        }
    }


    /**
     * Removes the EventServer from the server list.
     * @param eServer the EventServer to remove
     */
    public void removeServer(EventServer eServer) {
        // remove the entry corresponding to this event server from event server queue

        switch (eServer.getServerType()) {
        // Only the dispatch queues are changed here. serverList keeps the entry until modifyServer
        // is called with addFlag false, and helper servers or consoles match no case and are left
        // untouched.
        case SVR_TYPE_EPROCESS: // process server

            getEPServerQueue().removeElement(eServer);
            break;
        case SVR_TYPE_SCHEDULER: // scheduler

            getPFlowSchedulerServerQueue().removeElement(eServer);
            break;
        default:
        }

    }

    /**
     * Add one line to the statistics data.
     * @param workUnit the workunit to log
     * @param completionStatus the status of workunit
     */
    public void addToStatData(long workUnit, int completionStatus) {
        // update the workUnit statistics
        Date now = new Date();
        // add the data to the statistics list
        statData.addElement(new StatInfo(Long.toString(workUnit), now, "ProcessFlow",
                                         completionStatus));
    }

    /**
     * Returns the statistics Vector.
     * @return the statistics Vector
     */
    public Vector getStatData() {
        // Returns the vector itself, not a copy, so later additions and the clearing at shutdown
        // are visible through it.
        return (statData);
    }


    // Starts the thread that dispatches the workunits of the work queue.
    private void executeFromTheWorkQueue() {
        // Starts a new Dispatcher thread on every call. Without LPS it is called once per
        // process-server registration; with LPS, once at startup.
        new Dispatcher(this).start();
    }

    /**
     * Writes a workunit to queue for the server. If no free servers are available, returns false, and caller must wait.
     * @param workunitRecord the workunit to write
     */
    public boolean WriteToPflowServer(WorkUnitBDetail workunitRecord) {

        WorkUnitBDetail workUnitB = null;
        DatabaseModel dbModel;

        // Returns true when the workunit was handed on, and false when the caller should keep it
        // and retry. The record is reread from the database so its current status decides the
        // action; a missing record or a database error gives false.
        long workunit = workunitRecord.getKey().workUnit;

        // first check whether there is a record with this workUnit number

        try {
            dbModel = DatabaseModelFactory.getDatabaseModel(ReadOnlyConfigProperties.DB_MODEL_NAME);
            workUnitB =
                    ((WorkUnitB)dbModel).getWorkUnitBRecord(new WorkUnitBDetail.Key(workunitRecord.getKey().workUnit,
                                                                                    null));
            if (workUnitB == null) {
                throw new Exception("Workunit not found");
            }


        } catch (Exception ex) {
            log(ex);
            trace(ex.getMessage() + " while processing queued workunit: " + workunit);
            return false;
        }

        int workUnitStatus = workUnitB.status;

        // with LPS, ready workunits are created and cancel requests are passed on
        if (useLPS &&
            (workUnitStatus == LPS_CANCELLATION_REQUESTED || workUnitStatus == READY_FOR_PROCESSING)) {
            // With LPS, READY_FOR_PROCESSING creates an LPS workunit and
            // LPS_CANCELLATION_REQUESTED cancels one. true is returned whatever the outcome,
            // because those methods record failures in the workunit status themselves. Other
            // statuses fall through to the process-server path even with LPS.
            if (workUnitStatus == READY_FOR_PROCESSING) {
                LPSCreate(dbModel, workUnitB);
            } else if (workUnitStatus == LPS_CANCELLATION_REQUESTED) {
                LPSCancel(dbModel, workUnitB);
            }
            return true;
        }

        // check to see if any servers are available
        if (eProcessServerQueue.size() < 1)
            return false; // no servers are available - client should consider waiting

        // access the first element of the queue (FIFO)
        EventServer evServer = (EventServer)eProcessServerQueue.firstElement();


        // inform the eventserver that it has a workunit to process


        // the message format is as follows
        // "MessageType =<message type>\0WorkUnit =<work-unit number>\0"
        StringBuffer sb = new StringBuffer();

        // An empty eProcessServerQueue has already returned false above, and the first server in
        // it is used without being removed or reordered. CANCELLATION_REQUESTED sends a cancel
        // message and any other status a run message; for workunit 1234 the text is "MessageType
        // =<type>\0WorkUnit =1234\0".
        int msgType = MSG_TYPE_WORKUNIT;

        if (workUnitB.status.intValue() == CANCELLATION_REQUESTED)
            msgType = MSG_TYPE_WORKUNIT_CANCEL;

        sb.append("MessageType =" + msgType);
        sb.append("\0");

        sb.append("WorkUnit =" + workunit);
        sb.append("\0");

        try {


            // A failed write is logged and reported as false so the caller keeps the workunit; the
            // server stays in the queue.
            evServer.getEventServerConnection().write(sb.toString().getBytes());
            trace("Sending workunit " + workunit + " to " + evServer.getServerName() + " @ " +
                  evServer.getNodeName());
            return true;
        } catch (Exception e) {
            log(e);
            trace(e.getMessage() + " while sending workunit" + workunit + evServer.getServerName() +
                  " @ " + evServer.getNodeName());
            return false;
        }

    }

    /**
     * Sends a stop message to the EventServer specified.
     * @param server the EventServer to stop
     */
    public void stopEventServer(EventServer server) {

        // Sends only the stop message. It neither waits nor removes the server, so
        // stopEventManager depends on the server leaving serverList afterwards. A null connection
        // is reported and skipped.
        Connection eventConn = server.getEventServerConnection();
        StringBuffer sb = new StringBuffer();
        if (eventConn != null) {
            sb.append("MessageType=" + MSG_TYPE_STOP);
            sb.append("\0");
            try {
                eventConn.write(sb.toString().getBytes());
            } catch (Exception e) {
                e.printStackTrace();
                log(e);
                System.out.println("Error: " + e.getMessage() + "for " + server.getServerName());
            }
        } else {
            System.out.println("Error: Unable to stop server as connection is null.");
        }
    }


    /**
     * Get the error log file name.
     */
    public final String getLogFile() {
        return engine.getLogFile();
    }

    /**
     * Get the trace file name.
     */
    public final String getTraceFile() {
        return engine.getTraceFile();
    }


    /**
     * Get the error log file contents from the EventServer server.
     * @param eServer the event server
     * @param consoleKey the key of console for response
     */
    public void getEventServerLog(EventServer eServer, int consoleKey) {

        // Asks the server for its error log and tags the request with the console key. The console
        // data methods below take that key in its string form. With no connection nothing is sent,
        // and a write failure is only logged.
        Connection eventConn = eServer.getEventServerConnection();
        StringBuffer sb = new StringBuffer();
        if (eventConn != null) {
            sb.append("MessageType=" + MSG_TYPE_GET_EVTSVR_LOG);
            sb.append("\0");
            sb.append("Console=" + consoleKey); // add the console key
            sb.append("\0");
            try {
                eventConn.write(sb.toString().getBytes());
            } catch (Exception e) {
                log(e);
            }
        }
    }


    /**
     * Get the trace file contents from the EventServer.
     * @param eServer the event server
     * @param consoleKey the key of console for response
     */
    public void getEventServerTrace(EventServer eServer, int consoleKey) {

        // Uses the same request shape as getEventServerLog but asks for the trace file.
        Connection eventConn = eServer.getEventServerConnection();
        StringBuffer sb = new StringBuffer();
        if (eventConn != null) {
            sb.append("MessageType=" + MSG_TYPE_GET_EVTSVR_TRACE);
            sb.append("\0");
            sb.append("Console=" + consoleKey); // add the console key
            sb.append("\0");
            try {
                eventConn.write(sb.toString().getBytes());
            } catch (Exception e) {
                log(e);
            }
        }
    }


    /**
     * Get statistics for the EventServer from the server.
     * @param eServer the event server
     * @param consoleKey the key of console for response
     */
    public void getEventServerStat(EventServer eServer, int consoleKey) {

        // Uses the same request shape as getEventServerLog but asks for the server's statistics.
        Connection eventConn = eServer.getEventServerConnection();
        StringBuffer sb = new StringBuffer();
        if (eventConn != null) {
            sb.append("MessageType=" + MSG_TYPE_GET_EVTSVR_STAT);
            sb.append("\0");
            sb.append("Console=" + consoleKey); // add the console key
            sb.append("\0");
            try {
                eventConn.write(sb.toString().getBytes());
            } catch (Exception e) {
                log(e);
            }
        }
    }

    /**
     * Enable or disable trace on the EventServer.
     * @param eServer the event server
     * @param enable true or false
     */
    public void enableEventServerTrace(EventServer eServer, boolean enable) {

        // The server's recorded trace flag is updated only after the message is written, so a
        // failed write leaves it unchanged. The flag is sent as "Enable=true" or "Enable=false".
        Connection eventConn = eServer.getEventServerConnection();
        StringBuffer sb = new StringBuffer();
        if (eventConn != null) {
            sb.append("MessageType=" + MSG_TYPE_SET_EVTSVR_TRACE);
            sb.append("\0");
            sb.append("Enable=" + enable); // add the flag
            sb.append("\0");
            try {
                eventConn.write(sb.toString().getBytes());
                eServer.setTrace(enable);
            } catch (Exception e) {
                log(e);
            }
        }
    }


    /**
     * Deletes the trace file contents on the EventServer.
     * @param eServer the event server
     */
    public void clearEventServerTrace(EventServer eServer) {

        // Sends a single clear-trace message; nothing is sent without a connection, and a write
        // failure is only logged.
        Connection eventConn = eServer.getEventServerConnection();
        StringBuffer sb = new StringBuffer();
        if (eventConn != null) {
            sb.append("MessageType=" + MSG_TYPE_CLEARTRACE);
            sb.append("\0");
            try {
                eventConn.write(sb.toString().getBytes());
            } catch (final Exception e) {
                log(e);
            }
        }
    }


    /**
     * Deletes the log file contents on the EventServer.
     * @param eServer the event server to send message
     */
    public void clearEventServerLog(EventServer eServer) {

        // Sends a single clear-log message, with the same null-connection and failure handling as
        // clearEventServerTrace.
        Connection eventConn = eServer.getEventServerConnection();
        StringBuffer sb = new StringBuffer();
        if (eventConn != null) {
            sb.append("MessageType=" + MSG_TYPE_CLEARLOG);
            sb.append("\0");
            try {
                eventConn.write(sb.toString().getBytes());
            } catch (Exception e) {
                log(e);
            }
        }
    }


    /**
     * Logs an exception.
     * @param ex the exception to log
     */
    public static void log(Exception ex) {

        // Both log methods are static and enqueue onto logData with no trace check, so static code
        // such as updateWorkunitWithLPSStatus can use them once an EventMgr has created the queue.
        // Only the exception message is kept; logStackTrace keeps the stack.
        if (ex != null)
            logData.enqueue(ex.getMessage());
    }

    /**
     * Logs a String.
     * @param message the message String
     */
    public static void log(String message) {
        logData.enqueue(message);
    }


    /**
     * Traces an exception.
     * @param ex the exception to trace
     */
    public void trace(Exception ex) {

        // this message should be sent to trace only if trace is on (otherwise just return)
        if (!isTraceOn())
            return;
        // Only the exception's message is queued, and only when tracing is on at the time of the
        // call.
        if (ex != null)
            traceData.enqueue(ex.getMessage());
    }

    /**
     * Traces a String message.
     * @param message the message String to trace
     */
    public void trace(String message) {

        // this message should be sent to trace only if trace is on (otherwise just return)
        if (!isTraceOn())
            return;

        // The trace setting is checked on every call, so turning tracing on or off affects the
        // very next message.
        traceData.enqueue(message);
    }


    /**
     * Returns the scheduler server queue.
     * @return the scheduler server queue
     */
    public Vector getPFlowSchedulerServerQueue() {
        // Returns the vector itself; processDataFromConnection adds schedulers through it and
        // removeServer removes them.
        return (pschServerQueue);
    }

    /**
     * Returns the EventServer server queue.
     * @return the EventServer server queue
     */
    public Vector getEPServerQueue() {
        // Returns the vector itself, the same one that registration adds to and removeServer
        // removes from.
        return (eProcessServerQueue);
    }

    /**
     * Adds or removes a console when it is started or closed.
     * @param key key for identification
     * @param con the reader for the console with the connection
     * @param addFlag true or false
     */
    public void modifyRemoteConsole(String key, ConsoleReader con, boolean addFlag) {
        // Synchronized on the table so additions and removals from different threads do not
        // interleave. A key already present is replaced by the new reader.
        synchronized (consoleReaderList) {
            if (addFlag)
                consoleReaderList.put(key, con);
            else
                consoleReaderList.remove(key);
        }
    }

    /**
     * Returns the server list table
     * @return the server list table
     */
    public Hashtable getServersList() {
        // Returns the table itself; modifyServer updates it under its own lock, and this method
        // takes no lock for callers that iterate it.
        return (serverList);
    }

    /**
     * Gives the configuration engine
     * @return the configuration engine
     */
    public ConfigEngine getCfg() {
        return engine;
    }

    /**
     * Resets the log data and gets ready for new log data
     * @param conKey the key of the console
     */
    public void resetConsoleLogData(String conKey) {
        // Each console data method looks up the reader by the string key used in
        // modifyRemoteConsole and does nothing when that console is gone, so data arriving after a
        // console closes is dropped.
        ConsoleReader con = (ConsoleReader)this.consoleReaderList.get(conKey);
        if (con != null)
            con.resetLogData();
    }

    /**
     * Adds an element to the log data
     * @param conKey the key of the console
     * @param logInfo the data to add
     */
    public void addConsoleLogData(String conKey, LogInfo logInfo) {
        ConsoleReader con = (ConsoleReader)this.consoleReaderList.get(conKey);
        if (con != null)
            con.addLogData(logInfo);
    }

    /**
     * Sends the log data to the console
     * @param conKey the key of the console
     */
    public void sendLogDataToConsole(String conKey) {
        ConsoleReader con = (ConsoleReader)this.consoleReaderList.get(conKey);
        if (con != null)
            con.sendLogData();
    }


    /**
     * Resets the trace data and gets ready for new trace data
     * @param conKey the key of the console
     */
    public void resetConsoleTraceData(String conKey) {
        ConsoleReader con = (ConsoleReader)this.consoleReaderList.get(conKey);
        if (con != null)
            con.resetTraceData();
    }

    /**
     * Adds an element to the trace data
     * @param conKey the key of the console
     * @param logInfo the data to add
     */
    public void addConsoleTraceData(String conKey, LogInfo logInfo) {
        ConsoleReader con = (ConsoleReader)this.consoleReaderList.get(conKey);
        if (con != null)
            con.addTraceData(logInfo);
    }

    /**
     * Sends the trace data to the console
     * @param conKey the key of the console
     */
    public void sendTraceDataToConsole(String conKey) {
        ConsoleReader con = (ConsoleReader)this.consoleReaderList.get(conKey);
        if (con != null)
            con.sendTraceData();
    }

    /**
     * Resets the stat data and gets ready for new stat data
     * @param conKey the key of the console
     */
    public void resetConsoleStatData(String conKey) {
        ConsoleReader con = (ConsoleReader)this.consoleReaderList.get(conKey);
        if (con != null)
            con.resetStatData();
    }

    /**
     * Adds an element to the stat data
     * @param conKey the key of the console
     * @param statInfo the data to add
     */
    public void addConsoleStatData(String conKey, StatInfo statInfo) {
        ConsoleReader con = (ConsoleReader)this.consoleReaderList.get(conKey);
        if (con != null)
            con.addStatData(statInfo);
    }

    /**
     * Sends the stat data to the console
     * @param conKey the key of the console
     */
    public void sendStatDataToConsole(String conKey) {
        ConsoleReader con = (ConsoleReader)this.consoleReaderList.get(conKey);
        if (con != null)
            con.sendStatData();
    }

    /**
     * Prints the usage information to stdout.
     */
    private static void printUsage() {
        // The script names printed depend on whether os.name contains "Windows"; a missing os.name
        // property selects the shell-script form.
        String osName = System.getProperty("os.name");

        if (osName != null && osName.indexOf("Windows") != -1) {
            System.out.println("Usage: em.bat <Port> <trace{0=OFF, 1=ON}> <log{0=OFF,1=ON}> <Virtual IP address>");
            System.out.println("Usage: emstop.bat <Port> <trace{0=OFF, 1=ON}> <log{0=OFF,1=ON}> <Virtual IP address>");
        } else {
            System.out.println("Usage: em.sh <Port> <trace{0=OFF, 1=ON}> <log{0=OFF,1=ON}> <Virtual IP address>");
            System.out.println("Usage: emstop.sh <Port> <trace{0=OFF, 1=ON}> <log{0=OFF,1=ON}> <Virtual IP address>");
        }
    }

    /**
     * Connects and sends a stop message to a currently running event manager.
     * @param host not used; the location is read from the database
     * @return true if successful
     */
    private static boolean stopEventMgr(String host) {

        // The host argument is not used; the address and port come from the first EVT_EVTMGR
        // record in the database. true means the stop message was written, not that the manager
        // has finished stopping.
        StringBuffer sb = new StringBuffer();
        sb.append("MessageType =" + MSG_MGR_STOP);
        sb.append("\0");

        //
        // Get the database server info for location of the current Event Manager
        String emHost;
        String emPort;
        try {
            EventServerDetail.Key eventServerDetailKey =
                new EventServerDetail.Key("EVT_EVTMGR", null, null, null,
                                          EventServerDetail.Key.INDEX_SET_3, null);
            List eventServerList =
                ((com.lorrovia.bpm.db.model.abstracts.EventServer)DatabaseModelFactory.getDatabaseModel(ReadOnlyConfigProperties.DB_MODEL_NAME)).getAllEventServerRecord(eventServerDetailKey);

            if (eventServerList.size() > 0) {
                int loc = 0;
                EventServerDetail eventServerDetail =
                    (EventServerDetail)eventServerList.get(loc);
                emHost = eventServerDetail.getKey().ipAddress;
                Object tmp = eventServerDetail.getKey().port;
                // The port is held as an object in the key and converted through its string form;
                // for example, a Long 5000 becomes "5000" and is parsed back to an int.
                emPort = tmp.toString();
            } else {
                System.out.println("Event Manager is not running");
                return false;
            }

        } catch (Exception ex) {
            System.out.println(ex.getMessage());
            return false;
        }
        //
        // Connect to that and send a stop message
        //
        try {

            Connection connection =
                new Connection(emHost, Integer.parseInt(emPort),
                               false); // false means no internal SSL

            connection.write(sb.toString().getBytes());
        } catch (Exception e1) {
            // A failed connect or write is reported as "not running", even though the database
            // record exists.
            System.out.println("Event Manager is not running");
            return false;
        }
        System.out.println("Event Manager is stopped.");
        return true;
    }

    public static void loadDatabaseModel() throws Exception {
        try {
            // Initializes the model named DB_MODEL_NAME with a copy of the configuration
            // properties. The start command calls this before isEventMgrRunning and any other
            // database access. The cause is folded into the message of a new Exception.
            DatabaseModelFactory.getDatabaseModel(ReadOnlyConfigProperties.DB_MODEL_NAME,
                                                  ReadWriteConfigProperties.getMyInstance().getPropertiesClone());

        } catch (Exception ex) {
            throw new Exception("Error loading database model\n" + ex.getMessage() + "\n" +
                                ex.toString());
        }

    }
    
    private static String encryptPassword(String passwd) {
		// Null or empty input returns an empty string without calling Password.
		String ret = "";
		if (passwd != null && passwd.length() > 0) {
			ret = new Password(passwd).enCrypt();
		}
		return ret;
	}
    
    private static String decryptPassword(String passwd) {
		// Uses the same guard as encryptPassword, so a missing stored password reaches validateURL
		// as an empty string.
		String ret = "";
		if (passwd != null && passwd.length() > 0) {
			ret = new Password(passwd).deCrypt();
		}
		return ret;
	}
    
    private static void validateURL(String url,String user,String pwd, boolean isSecured) throws Exception {
		// Logs in through CGIInvoker, and any exception means validation failed. Callers print it
		// and carry on with the configuration.
		CGIInvoker inv = new CGIInvoker(url, user, pwd, isSecured);
		inv.authenticate("", "login");
	}

    /**
     * Method which starts up the server.
     */
    public static void main(String args[]) {

        // args[0] selects the command and must be present. config, configLandmark, configLPS,
        // configMQ or configMQS, configDataStage and configM3 prompt on standard input and rewrite
        // bpm.properties. setPassword takes its values from args[1] and args[2], and ping, stop,
        // kill and start act on the manager. An unrecognized command does nothing.
        if (args[0].equalsIgnoreCase("config")) {

            String[] responses = null;
            int initialThreadPoolSize = 0;
            int maxThreadPoolSize = 0;
            long pollingFreq = 0;
            System.out.println(banner);

            try {

                BufferedReader br = new BufferedReader(new InputStreamReader(System.in));
                int i = 0;
               // loop for each question
                responses = new String[questions.length];
                // The index advances only when an answer is accepted, so an invalid answer repeats
                // the same question. For numeric questions an empty line takes the default shown
                // in the prompt. For other questions an empty answer is kept and later leaves the
                // existing property untouched.
                while (i < questions.length) {

                    System.out.print(questions[i]);
                    System.out.flush();
                    String line = br.readLine();
                    responses[i] = line;

                    // At end of input readLine returns null. Numeric questions then throw in their
                    // empty-answer check and end in the catch below with exit code -1. Other
                    // questions store null, which fails later when the answers are saved.
                    switch (i) {

                    case EVENT_MANAGER_PORT: // set port

                        try {
                            // The answer is parsed only to validate it, and the typed text itself
                            // is saved; a non-numeric, non-empty answer such as "abc" repeats the
                            // question.
                            int port = Integer.parseInt(responses[i]);
                            i++;
                        } catch (NumberFormatException nfe) {
                            // keep the default
                            if (responses[i].length() == 0) {
                                responses[i] =
                                        Integer.toString(ReadOnlyConfigProperties.EVENT_MANAGERS_SERVER_PORT);
                                i++;
                            }
                        }
                        break;
                    case BPM_SERVER_PORT:
                        try {
                            int port = Integer.parseInt(responses[i]);
                            i++;
                        } catch (NumberFormatException nfe) {
                            // keep the default
                            if (responses[i].length() == 0) {
                                responses[i] = Integer.toString(ReadOnlyConfigProperties.EPS_SERVER_PORT);
                                i++;
                            }
                        }
                        break;
                    case RMI_SERVER_PORT: // q. 2
                        try {
                            int rmiPort = Integer.parseInt(responses[i]);
                            i++;
                        } catch (NumberFormatException nfe) { // use the default
                            if (responses[i].length() == 0) {
                                responses[i] = Integer.toString(ReadOnlyConfigProperties.PFLOW_RMI_PORT);
                                i++;
                            }
                        }
                        break;
                    case INIT_THREAD_POOL_SIZE: // q. 5
                        try {
                            initialThreadPoolSize = Integer.parseInt(responses[i]);
                            i++;
                        } catch (NumberFormatException nfe) {
                            if (responses[i].length() == 0) {
                                initialThreadPoolSize =
                                        ReadOnlyConfigProperties.EPS_SERVER_INITIAL_DISPATCHER_THREAD_POOL_SIZE;
                                responses[i] = Integer.toString(initialThreadPoolSize);
                                i++;
                            }
                        }
                        break;
                    // The maximum is compared with the initial size from question 5. For example,
                    // initial 10 with maximum 5 repeats the question. If even the default is below
                    // the typed initial size, pressing Enter repeats it too.
                    case MAX_THREAD_POOL_SIZE: // q. 6
                        try {
                            maxThreadPoolSize = Integer.parseInt(responses[i]);
                            if (maxThreadPoolSize < initialThreadPoolSize) {
                                System.out.println("Maximum Thread Pool Size can't be less than Initial Size");
                            } else {
                                i++;
                            }
                        } catch (NumberFormatException nfe) {
                            if (responses[i].length() == 0) {
                                maxThreadPoolSize =
                                        ReadOnlyConfigProperties.EPS_SERVER_MAX_DISPATCHER_THREAD_POOL_SIZE;

                                if (maxThreadPoolSize < initialThreadPoolSize) {
                                    System.out.println("Maximum Thread Pool Size can't be less than Initial Size");
                                } else {
                                    responses[i] = Integer.toString(maxThreadPoolSize);
                                    i++;
                                }
                            }
                        }
                        break;
                    case ESCALLATION_POLLING: // q. 7
                        try {
                            pollingFreq = Long.parseLong(responses[i]);
                            i++;
                        } catch (NumberFormatException nfe) {
                            if (responses[i].length() == 0) {
                                responses[i] = Long.toString(ReadOnlyConfigProperties.EPS_SERVER_POLLING_FREQUENCY);
                                i++;
                            }
                        }
                        break;
                    // Unlike the other numeric questions, this answer is normalized before saving:
                    // "0012" is stored as "12".
                    case SCHEDULER_POLLING: // q. 8
                        try {
                            long x = Long.parseLong(responses[i]);
                            responses[i] = Long.toString(x);
                            i++;
                        } catch (NumberFormatException nfe) {
                            if (responses[i].length() == 0) {
                                responses[i] = Long.toString(ReadOnlyConfigProperties.SCH_POLLING_FREQ);
                                i++;
                            }
                        }
                        break;
                    case SCHEDULER_INITIAL_TIMER_POOL_SIZE: // q. 9
                        try {
                            int initialTimerSize = Integer.parseInt(responses[i]);
                            i++;
                        } catch (NumberFormatException nfe) {
                            if (responses[i].length() == 0) {
                                responses[i] =
                                        Integer.toString(ReadOnlyConfigProperties.SCH_INITIAL_TIMER_POOL_SIZE);
                                i++;
                            }
                        }
                        break;
                    // initialThreadPoolSize is overwritten here with the scheduler's initial size,
                    // which question 11 is then checked against.
                    case SCHEDULER_INITIAL_THREAD_POOL_SIZE: // q. 10
                        try {
                            initialThreadPoolSize = Integer.parseInt(responses[i]);
                            i++;
                        } catch (NumberFormatException nfe) {
                            if (responses[i].length() == 0) {
                                initialThreadPoolSize =
                                        ReadOnlyConfigProperties.SCH_INITIAL_DISPATCH_THREAD_POOL_SIZE;
                                responses[i] = Integer.toString(initialThreadPoolSize);
                                i++;
                            }
                        }
                        break;
                    case SCHEDULER_MAX_THREAD_POOL_SIZE: // q. 11
                        try {
                            int schMaxThreadPoolSize = Integer.parseInt(responses[i]);
                            if (schMaxThreadPoolSize < initialThreadPoolSize) {
                                System.out.println("Maximum Thread Pool Size can't be less than Initial Size");
                            } else {
                                i++;
                            }
                        } catch (NumberFormatException nfe) {
                            if (responses[i].length() == 0) {
                                int tmp =
                                    ReadOnlyConfigProperties.SCH_DISPATCH_MAX_THREAD_POOL_SIZE;

                                if (tmp < initialThreadPoolSize) {
                                    System.out.println("Maximum Thread Pool Size can't be less than Initial Size");
                                } else {
                                    responses[i] = Integer.toString(tmp);
                                    i++;
                                }
                            }
                        }
                        break;

                    // Only a positive number is accepted, so 0 or -3 repeats the question, and an
                    // empty line takes MAX_WORKUNIT_LOG.
                    case MAX_WORKUNIT_LOG: // q. 33
                        try {
                            int nval = Integer.parseInt(responses[i]);
                            if (nval > 0) {
                                i++;
                            }
                        } catch (NumberFormatException nfe) {
                            if (responses[i].length() == 0) {
                                responses[i] = Integer.toString(ReadOnlyConfigProperties.MAX_WORKUNIT_LOG);
                                i++;
                            }
                        }
                        break;
                    // Questions without their own case, the text and yes/no ones, accept any
                    // answer, including an empty line.
                    default:
                        i++;
                    }
                }
            } catch (Exception e) {
                System.out.println("Error: Unable to read config parameters.");
                e.printStackTrace();
                System.exit(-1);
            }
            try {
               // Persist the overridden values
                if (responses != null) {
                    // The existing file is loaded first so that keys not asked about survive the
                    // rewrite. The output stream is opened right after, which truncates the file
                    // before the new values are stored.
                    String path =
                        ReadOnlyConfigProperties.getConfigPath() + File.separator +
                        "bpm.properties";

                    InputStream inStream = new FileInputStream(path);
                    Properties props = new Properties();
                    props.load(inStream);
                    inStream.close();
                    OutputStream os = new FileOutputStream(path, false);

                    // The numeric answers are always written, since each holds either a typed
                    // number or its default. The remaining answers are written only when
                    // non-empty, so pressing Enter keeps the current value.
                    props.setProperty("emPort",
                                      responses[EVENT_MANAGER_PORT]);
                    props.setProperty("epsPort",
                                      responses[BPM_SERVER_PORT]);
                    props.setProperty("pflowRMIPort",
                                      responses[RMI_SERVER_PORT]);
                    props.setProperty("epsInitialDispatcherThreadPoolSize",
                                      responses[INIT_THREAD_POOL_SIZE]);
                    props.setProperty("epsMaxDispatcherThreadPoolSize",
                                      responses[MAX_THREAD_POOL_SIZE]);
                    props.setProperty("epsPollingFrequency",
                                      responses[ESCALLATION_POLLING]);
                    props.setProperty("schPollingFrequency",
                                      responses[SCHEDULER_POLLING]);
                    props.setProperty("schInitialTimerPoolSize",
                                      responses[SCHEDULER_INITIAL_TIMER_POOL_SIZE]);
                    props.setProperty("schInitialDispatcherThreadPoolSize",
                                      responses[SCHEDULER_INITIAL_THREAD_POOL_SIZE]);
                    props.setProperty("schMaxDispatcherThreadPoolSize",
                                      responses[SCHEDULER_MAX_THREAD_POOL_SIZE]);
                    if (responses[SMTP_SERVER].length() != 0)
                    	props.setProperty("mailServer",
                                      responses[SMTP_SERVER]);
                    if (responses[SERVER_RMID].length() != 0)
                    	props.setProperty("serverRMID",
                                      responses[SERVER_RMID]);
                    if (responses[IOS_HOST].length() != 0)
                    	props.setProperty("host", responses[IOS_HOST]);
                    // Yes/no answers store "true" only for Y in either case; any other non-empty
                    // answer stores "false".
                    if (responses[IOS_SECURED_HOST].length() != 0)
                    	props.setProperty("IOSWebServerSecured",
                                      String.valueOf("Y".equalsIgnoreCase(responses[IOS_SECURED_HOST])));
                    if (responses[IOS_LOGIN].length() != 0)
                    	props.setProperty("user", responses[IOS_LOGIN]);
                    // Passwords are stored in the form returned by encryptPassword.
                    if (responses[IOS_PASSWORD].length() != 0)
						props.setProperty("password",
								encryptPassword(responses[IOS_PASSWORD]));
                    if (responses[IOS_PRODLINE].length() != 0)
                    	props.setProperty("appProdline",
                                      responses[IOS_PRODLINE]);
                    if (responses[JDBC_DRIVER].length() != 0)
                    	props.setProperty("jdbcDriver",
                                      responses[JDBC_DRIVER]);
                    if (responses[JDBC_URL].length() != 0)
                    	props.setProperty("jdbcURL", responses[JDBC_URL]);
                    if (responses[JDBC_USER].length() != 0)
                    	props.setProperty("jdbcUser", responses[JDBC_USER]);
                    if (responses[JDBC_PASSWORD].length() != 0)
						props.setProperty("jdbcPassword",
								encryptPassword(responses[JDBC_PASSWORD]));
                    // Typing [none] stores an empty value, which clears a configured
                    // system-command user or password.
                    if (responses[SYSTEM_COMMAND_USER].length() != 0) {
                        if (!responses[SYSTEM_COMMAND_USER].trim().equalsIgnoreCase(NONE_VALUE))
                            props.setProperty("systemCommandUser",
                                              responses[SYSTEM_COMMAND_USER]);
                        else
                            props.setProperty("systemCommandUser",
                                              "");
                    }
                    if (responses[SYSTEM_COMMAND_PASSWORD].length() != 0) {
                    	if (!responses[SYSTEM_COMMAND_PASSWORD].trim().equalsIgnoreCase(NONE_VALUE))
							props.setProperty(
									"systemCommandPassword",
									encryptPassword(responses[SYSTEM_COMMAND_PASSWORD]));
                    	else
                        props.setProperty("systemCommandPassword",
                                          "");
                    }
                    if (responses[SYSTEM_COMMAND_TIMEOUT].length() != 0)
                    	props.setProperty("systemCommandTimeout",
                                      responses[SYSTEM_COMMAND_TIMEOUT]);
                    if (responses[SPO_HOST].length() != 0)
                    	props.setProperty("psaUrl", responses[SPO_HOST]);
                    if (responses[BPM_URL].length() != 0)
                    	props.setProperty("daServletUrl", responses[BPM_URL]);
                    if (responses[BPM_LOGIN].length() != 0)
                    	props.setProperty("daServletUser", responses[BPM_LOGIN]);
                    if (responses[BPM_PASSWORD].length() != 0)
						props.setProperty("daServletPassword",
								encryptPassword(responses[BPM_PASSWORD]));
                    // One trace answer sets the scheduler, process-server and manager trace keys
                    // together.
                    if (responses[SERVER_TRACE].length() != 0) {
                        props.setProperty("schServerTrace",
                                          String.valueOf("Y".equalsIgnoreCase(responses[SERVER_TRACE])));
                        props.setProperty("epsServerTrace",
                                          String.valueOf("Y".equalsIgnoreCase(responses[SERVER_TRACE])));
                        props.setProperty("emServerTrace",
                                          String.valueOf("Y".equalsIgnoreCase(responses[SERVER_TRACE])));
                    }
                    if (responses[PROCESS_TRACE].length() != 0)
                    	props.setProperty("epsProcessWiseTraceOn",
                                      String.valueOf("Y".equalsIgnoreCase(responses[PROCESS_TRACE])));
                    if (responses[PROCESS_LOG].length() != 0)
                    	props.setProperty("epsProcessWiseErrorLogOn",
                                      String.valueOf("Y".equalsIgnoreCase(responses[PROCESS_LOG])));
                    if (responses[WORKUNIT_TRACE].length() != 0)
                    	props.setProperty("epsWorkUnitWiseTraceOn",
                                      String.valueOf("Y".equalsIgnoreCase(responses[WORKUNIT_TRACE])));
                    if (responses[WORKUNIT_LOG].length() != 0)
                    	props.setProperty("epsWorkUnitWiseErrorLogOn",
                                      String.valueOf("Y".equalsIgnoreCase(responses[WORKUNIT_LOG])));
                    // maxWULog is always written, holding either the accepted positive number or
                    // the default.
                    props.setProperty("maxWULog", responses[MAX_WORKUNIT_LOG]);
                    // Validation runs on the merged properties, including values that were not
                    // changed this time. A failure only prints a message, and the properties are
                    // stored either way.
                    System.out.println("Validating ProcessFlow Web URL, User and Password...");
					String daURL = props.getProperty("daServletUrl");
					if (daURL != null) {
						String tmpUrl = daURL.toUpperCase();
						if (!tmpUrl.startsWith("HTTPS://") && !tmpUrl.startsWith("HTTP://")) {
							System.out.println("Error: ProcessFlow URL does not have valid protocol.");
						} else {
							if (daURL.indexOf("/bpm/daservlet") == -1) {
								System.out.println("Error: ProcessFlow URL does not have BPM daservlet path(/bpm/daservlet).");
							} else {
								try {
									validateURL(props.getProperty("daServletUrl"),
														props.getProperty("daServletUser"),
														decryptPassword(props.getProperty("daServletPassword")),
														false);
								} catch (Exception ex) {
									System.out.println("ProcessFlow Web Authentication Failed. " + ex.getMessage());
								}
							}
						}
					}
			    	System.out.println("Validating IOS Host, User and Password...");
                    try {
                    	boolean isIOSSecured = false;
                    	if(props.getProperty("IOSWebServerSecured")!= null && props.getProperty("IOSWebServerSecured").equals("true")){
                    		isIOSSecured = true;
                    	}
                        // The IOS check appends /servlet/Profile? to the host value and uses SSL
                        // only when IOSWebServerSecured is exactly "true".
                        validateURL(props.getProperty("host")+"/servlet/Profile?",
				                    props.getProperty("user"),
				                    decryptPassword(props.getProperty("password")),
				                    isIOSSecured);
			    	} catch (Exception ex) {
			             System.out.println("Error during IOS validation: " + ex.getMessage());
			       	}
                    props.store(os,
                                "BPM - Java properties file. Copyright 2003 Northwind Inc.");
                    os.close();
                } else {
                    System.out.println("Error: Startup parameters not saved.");
                }
            } catch (Exception e) {
                System.out.println("Error: Startup parameters not saved.");
                e.printStackTrace();
                System.exit(-1);
            }
        } else if (args[0].equalsIgnoreCase("configLandmark")) {

            System.out.println(banner);

            try {

                BufferedReader br = new BufferedReader(new InputStreamReader(System.in));
                String path =
                    ReadOnlyConfigProperties.getConfigPath() + File.separator + "bpm.properties";

                InputStream inStream = new FileInputStream(path);
                Properties props = new Properties();
                props.load(inStream);
                inStream.close();

                String resp = null;
                // configReadLine returns null at end of input, which makes the update helpers
                // throw NullPointerException. That is caught below as a terminated command, and
                // because the file is written only at the end, nothing is saved.
                resp =
                        configReadLine(br, "Please enter the Landmark Web Host Name (do not include port): (" +
                                       ReadWriteConfigProperties.getMyInstance().getLandmarkServer() +
                                       "):");
                configUpdateProp(props, "landmarkServer", resp);

                resp =
                        configReadLine(br, "Please enter the Landmark Web Port: (" +
                                       ReadWriteConfigProperties.getMyInstance().getLandmarkWebPort() +
                                       "):");
                configUpdateProp(props, "landmarkPort", resp);

                resp =
                        configReadLine(br, "Is Landmark on secured server (SSL)? (Y/N):(" +
                                       (ReadWriteConfigProperties.getMyInstance().isLandmarkWebServerSecured() ?
                                        "Y" : "N") + "):");
                configUpdateYNProp(props, "isLandmarkSSL", resp, false);

                resp =
                        configReadLine(br, "Do you want to log in to the 9.0 server instead of the Landmark server? (Y/N): (" +
                                       (ReadWriteConfigProperties.getMyInstance().isLandmarkLoginOn9() ?
                                        "Y" : "N") + "):");
                configUpdateYNProp(props, "landmarkLoginOn9", resp, false);

                // The user/password question defaults to Y when a user is already configured.
                // Answering N, or defaulting to N, blanks both stored values.
                boolean USER_SET = false;
                String UTMP = ReadWriteConfigProperties.getMyInstance().getLandmarkUser();
                if (UTMP != null && UTMP.length() > 0) {
                    USER_SET = true;
                }

                resp =
                        configReadLine(br, "Do you want to specify the user/password for Landmark? (Y/N): (" +
                                       (USER_SET ? "Y" : "N") + "):");
                if (resp.length() != 0) {
                    USER_SET = "Y".equalsIgnoreCase(resp);
                }

                if (USER_SET) {

                    resp =
                            configReadLine(br, "Please enter the Landmark User: (" + ReadWriteConfigProperties.getMyInstance().getLandmarkUser() +
                                           "):");
                    configUpdateProp(props, "landmarkUser", resp);

                    resp =
                            configReadLine(br, "Please enter the Landmark Password: (*******): ");
                    configUpdateEncryptedProp(props, "landmarkPassword", resp);
                } else {
                    props.setProperty("landmarkUser", "");
                    props.setProperty("landmarkPassword", "");
                }

                resp =
                        configReadLine(br, "Please enter the Landmark SSO Timout in minutes: (" +
                                       String.valueOf(ReadWriteConfigProperties.getMyInstance().getLandmarkSSOTimeout()) +
                                       "):");
                configUpdateProp(props, "landmarkSSOTimeout", resp);
                // landmarkEnabled is set to true whenever this command reaches the save step.
                props.setProperty("landmarkEnabled", String.valueOf(true));

                OutputStream os = new FileOutputStream(path, false);
                props.store(os, "BPM - Java properties file. Copyright 2003 Northwind Inc.");
                os.close();

            } catch (NullPointerException npe) {
                System.out.println("Config command terminated. Startup parameters not saved.");
                System.exit(-1);
            } catch (Exception e) {
                System.out.println("Error: Startup parameters not saved.");
                e.printStackTrace();
                System.exit(-1);
            }
        } else if (args[0].equalsIgnoreCase("configLPS")) {

            System.out.println(banner);

            try {

                BufferedReader br = new BufferedReader(new InputStreamReader(System.in));
                String path =
                    ReadOnlyConfigProperties.getConfigPath() + File.separator + "bpm.properties";

                InputStream inStream = new FileInputStream(path);
                Properties props = new Properties();
                props.load(inStream);
                inStream.close();

                String resp = null;

                resp =
                        configReadLine(br, "Is LPS used instead of PFI? (Y/N): (" + (ReadWriteConfigProperties.getMyInstance().isUsingLPS() ?
                                                                                     "Y" : "N") + "):");
                configUpdateYNProp(props, "useLPS", resp, false);

                // The LPS connection questions are asked only when the merged useLPS value is
                // "true", which includes an earlier setting kept by an empty answer.
                if ("true".equalsIgnoreCase(props.getProperty("useLPS"))) {
                    resp =
                            configReadLine(br, "Please enter the LPS Grid Host Name (do not include port): (" +
                                           ReadWriteConfigProperties.getMyInstance().getLPSHost() +
                                           "):");
                    configUpdateProp(props, "lpsHost", resp);

                    resp =
                            configReadLine(br, "Please enter the LPS Grid Port: (" + ReadWriteConfigProperties.getMyInstance().getLPSPort() +
                                           "):");
                    configUpdateProp(props, "lpsPort", resp);

                    resp =
                            configReadLine(br, "Please enter the LPS User: (" + ReadWriteConfigProperties.getMyInstance().getLPSUser() +
                                           "):");
                    configUpdateProp(props, "lpsUser", resp);

                    resp =
                            configReadLine(br, "Please enter the LPS Password: (*******):");
                    configUpdateEncryptedProp(props, "lpsPassword", resp);

                    resp =
                            configReadLine(br, "Are there PFI workunits remaining that need to be processed? (Y/N): (" +
                                           (ReadWriteConfigProperties.getMyInstance().isProcessActivePFIWorkunit() ?
                                            "Y" : "N") + "):");
                    configUpdateYNProp(props, "lpsProcActivePFIWorkunit", resp,
                                       false);
                }

                OutputStream os = new FileOutputStream(path, false);
                props.store(os, "BPM - Java properties file. Copyright 2003 Northwind Inc.");
                os.close();

            } catch (NullPointerException npe) {
                System.out.println("Config command terminated. Startup parameters not saved.");
                System.exit(-1);
            } catch (Exception e) {
                System.out.println("Error: Startup parameters not saved.");
                e.printStackTrace();
                System.exit(-1);
            }
        }

        else if (args[0].equalsIgnoreCase("configMQ") ||
                 args[0].equalsIgnoreCase("configMQS")) { // handle externalmq true or false

            System.out.println(banner);

            try {

                BufferedReader br = new BufferedReader(new InputStreamReader(System.in));
                String path =
                    ReadOnlyConfigProperties.getConfigPath() + File.separator + "bpm.properties";

                InputStream inStream = new FileInputStream(path);
                Properties props = new Properties();
                props.load(inStream);
                inStream.close();

                String resp = null;


                resp =
                        configReadLine(br, "Is MQ on a remote (external) server? (Y/N): (" +
                                       (ReadWriteConfigProperties.getMyInstance().isMQExternal() ?
                                        "Y" : "N") + "):");
                configUpdateYNProp(props, "mqExternal", resp, false);

                // Boolean.valueOf on the merged mqExternal value decides whether the connection
                // questions follow; the user and password questions depend on mqUserSet in the
                // same way.
                if (Boolean.valueOf(props.getProperty("mqExternal", "false"))) {

                    resp =
                            configReadLine(br, "Please enter the MQ Host Name (do not include port): (" +
                                           ReadWriteConfigProperties.getMyInstance().getMQHost() +
                                           "):");
                    configUpdateProp(props, "mqHost", resp);

                    resp =
                            configReadLine(br, "Please enter the MQ Port: (" + ReadWriteConfigProperties.getMyInstance().getMQPort() +
                                           "):");
                    configUpdateProp(props, "mqPort", resp);

                    resp =
                            configReadLine(br, "Please enter the MQ Channel: (" + ReadWriteConfigProperties.getMyInstance().getMQChannel() +
                                           "):");
                    configUpdateProp(props, "mqChannel", resp);

                    resp =
                            configReadLine(br, "Should the MQ user/password be specified? (Y/N): (" +
                                           (ReadWriteConfigProperties.getMyInstance().isMQUserSet() ?
                                            "Y" : "N") + "):");
                    configUpdateYNProp(props, "mqUserSet", resp, false);

                    if (Boolean.valueOf(props.getProperty("mqUserSet", "false"))) {

                        resp =
                                configReadLine(br, "Please enter the MQ User: (" + ReadWriteConfigProperties.getMyInstance().getMQUser() +
                                               "):");
                        configUpdateProp(props, "mqUser", resp);

                        resp =
                                configReadLine(br, "Please enter the MQ Password: (*******):");
                        configUpdateEncryptedProp(props, "mqPassword", resp);
                    }

                }

                OutputStream os = new FileOutputStream(path, false);
                props.store(os, "BPM - Java properties file. Copyright 2003 Northwind Inc.");
                os.close();

            } catch (NullPointerException npe) {
                System.out.println("Config command terminated. Startup parameters not saved.");
                System.exit(-1);
            } catch (Exception e) {
                System.out.println("Error: Startup parameters not saved.");
                e.printStackTrace();
                System.exit(-1);
            }

        } else if (args[0].equalsIgnoreCase("configDataStage")) {

            System.out.println(banner);

            try {

                BufferedReader br = new BufferedReader(new InputStreamReader(System.in));
                String path =
                    ReadOnlyConfigProperties.getConfigPath() + File.separator + "bpm.properties";

                InputStream inStream = new FileInputStream(path);
                Properties props = new Properties();
                props.load(inStream);
                inStream.close();

                String resp = null;


                // A configured host makes Y the default answer; answering N clears the host, port
                // and extension.
                String DS_TMP = null;
                String DS_PORT_TMP = null;
                boolean DS_SET = false;
                DS_TMP =
                        ((ReadOnlyConfigProperties)ReadWriteConfigProperties.getMyInstance()).getDataStageRmiHost();
                DS_PORT_TMP =
                        ((ReadOnlyConfigProperties)ReadWriteConfigProperties.getMyInstance()).getDataStageRmiPort();
                if (DS_TMP != null && DS_TMP.length() > 0) {
                    DS_SET = true;
                }

                resp =
                        configReadLine(br, "Is DataStage on a RMI server? (Y/N): (" + (DS_SET ? "Y" :
                                                                                       "N") + "):");
                if (resp.length() != 0) {
                    DS_SET = "Y".equalsIgnoreCase(resp);
                }

                if (DS_SET) {
                    resp =
                            configReadLine(br, "Please enter the DataStage RMI Server Host Name " +
                                           "(do not include port): (" + DS_TMP + "):");
                    configUpdateProp(props, "dataStageRmiHost", resp);

                    resp =
                            configReadLine(br, "Please enter the DataStage RMI Server Port: (" +
                                           DS_PORT_TMP + "):");
                    configUpdateProp(props, "dataStageRmiPort", resp);

                    resp =
                            configReadLine(br, "Please enter the map extension for DataStage RMI Server \n" +
                                           "(mmc for Windows, aix for AIX; hp for HP-UX; sun for SunOS): (" +
                                           ((ReadOnlyConfigProperties)ReadWriteConfigProperties.getMyInstance()).getDataStageRmiExtension() +
                                           "):");
                    configUpdateProp(props, "dataStageRmiExtension", resp);

                } else {
                    props.setProperty("dataStageRmiHost", "");
                    props.setProperty("dataStageRmiPort", "");
                    props.setProperty("dataStageRmiExtension", "");
                }

                OutputStream os = new FileOutputStream(path, false);
                props.store(os, "BPM - Java properties file. Copyright 2003 Northwind Inc.");
                os.close();

            } catch (NullPointerException npe) {
                System.out.println("Config command terminated. Startup parameters not saved.");
                System.exit(-1);
            } catch (Exception e) {
                System.out.println("Error: Startup parameters not saved.");
                e.printStackTrace();
                System.exit(-1);
            }
        }

        // handle the password
        else if (args[0].equalsIgnoreCase("setPassword")) {
            try {
                String path =
                    ReadOnlyConfigProperties.getConfigPath() + File.separator + "bpm.properties";

                InputStream inStream = new FileInputStream(path);
                Properties props = new Properties();
                props.load(inStream);
                inStream.close();

                // setPassword needs args[1] and args[2]. IOS_WEB_LOGIN_PASSWORD stores the same
                // encrypted value under both password and daServletPassword, and BPM_JDBC_PASSWORD
                // sets jdbcPassword. Any other name rewrites the file with its values unchanged.
                if (args[1].equalsIgnoreCase("IOS_WEB_LOGIN_PASSWORD")) {
                    if (args[2].length() != 0){
                    	props.setProperty("password", encryptPassword(args[2]));
                    	props.setProperty("daServletPassword", encryptPassword(args[2]));
                    }
                }

                else if (args[1].equalsIgnoreCase("BPM_JDBC_PASSWORD")) {
                    if (args[2].length() != 0)
						props.setProperty("jdbcPassword", encryptPassword(args[2]));
                } 
                
                OutputStream os = new FileOutputStream(path, false);
                props.store(os,
                            "BPM - Java properties file. Copyright 2003 Northwind Inc.");
                os.close();
            } catch (Exception e) {
                System.out.println("Error: Unable to read config parameters.");
                e.printStackTrace();
                System.exit(-1);
            }
            return;

        } else if (args[0].equalsIgnoreCase("configM3")) { // handle M3 Parameters

            System.out.println(banner);

            try {

                BufferedReader br = new BufferedReader(new InputStreamReader(System.in));
                String path =
                    ReadOnlyConfigProperties.getConfigPath() + File.separator + "bpm.properties";

                InputStream inStream = new FileInputStream(path);
                Properties props = new Properties();
                props.load(inStream);
                inStream.close();

                String resp = null;

                // Each answer replaces its key only when non-empty. The password is stored
                // encrypted, and the M3EncryptionKey answer is stored as typed.
                resp =
                        configReadLine(br, "Please enter the M3 Server Host Name (do not include port): (" +
                                       ReadWriteConfigProperties.getMyInstance().getM3Host() +
                                       "):");
                configUpdateProp(props, "m3Host", resp);

                resp =
                        configReadLine(br, "Please enter the M3 Server Port (specifically the MI port): (" +
                                       ReadWriteConfigProperties.getMyInstance().getM3Port() +
                                       "):");
                configUpdateProp(props, "m3Port", resp);

                resp =
                        configReadLine(br, "Please enter the M3 User: (" + ReadWriteConfigProperties.getMyInstance().getM3User() +
                                       "):");
                configUpdateProp(props, "m3User", resp);

                resp =
                        configReadLine(br, "Please enter the M3 Password: (*******):");
                configUpdateEncryptedProp(props, "m3Password", resp);

                resp =
                        configReadLine(br, "Please enter the M3 Encryption Key: (" + ReadWriteConfigProperties.getMyInstance().getM3Key() +
                                       "):");
                configUpdateProp(props, "M3EncryptionKey", resp);

                OutputStream os = new FileOutputStream(path, false);
                props.store(os, "BPM - Java properties file. Copyright 2003 Northwind Inc.");
                os.close();

            } catch (NullPointerException npe) {
                System.out.println("Config command terminated. Startup parameters not saved.");
                System.exit(-1);
            } catch (Exception e) {
                System.out.println("Error: Startup parameters not saved.");
                e.printStackTrace();
                System.exit(-1);
            }
        } else if (args[0].equalsIgnoreCase("ping")) {

            // Exit code 111 reports that either the environment or the manager is not running;
            // isEventMgrRunning(true) also prints where a live manager was found.
            if (!ServerProperties.isLawsonRunning()) {
                System.out.println("Northwind Environment is not running.");
                System.exit(111);
            }

            if (!isEventMgrRunning(true)) {
                System.out.println("Event Manager is not running");
                System.exit(111);
            }
            return;
        }
        // stop the Event Manager
        else if (args[0].equalsIgnoreCase("stop")) {

            if (!ServerProperties.isLawsonRunning()) {
                System.out.println("Northwind Environment is not running.");
                System.exit(111);
            }

            ConfigEngine engine = new ConfigEngine();
            // A manager that does not answer is reported as not running, and isEventMgrRunning
            // deletes its stale database record.
            if (!isEventMgrRunning(false)) {
                System.out.println("Event Manager is not running");
                return;
            }
            stopEventMgr(engine.getHost());
            return;

        } else if (args[0].equalsIgnoreCase("kill")) { // stop the Event Manager

            if (!ServerProperties.isLawsonRunning()) {
                System.out.println("Northwind Environment is not running.");
                System.exit(111);
            }

            ConfigEngine engine = new ConfigEngine();
            if (!isEventMgrRunning(false)) {
                System.out.println("Event Manager is not running");
                return;
            }
            //create the KILL file to inform EPS to terminate
            try {
                // Before sending the same stop message as the stop command, this creates .bpm.kill
                // in the configuration directory; a failure to create it is ignored.
                File killFile =
                    new File(ServerProperties.CONFIG_PATH + FILE_SEPARATOR + ".bpm.kill");
                killFile.createNewFile();
            } catch (Exception ex) {
            }
            stopEventMgr(engine.getHost());
            return;
        } else if (args[0].equalsIgnoreCase("start")) {

            if (!ServerProperties.isLawsonRunning()) {
                System.out.println("Northwind Environment is not running.");
                System.exit(111);
            }

            // obtain an instance of the configuration engine
            ConfigEngine engine = new ConfigEngine();

            // The database model must be loaded before isEventMgrRunning queries it. If another
            // manager answers, this process does nothing further. Otherwise old server entries are
            // cleared and the manager is started with bCmdLine set, so a remote stop message ends
            // the process.
            EventMgr evMgr = new EventMgr(engine);
            evMgr.bCmdLine = true;
            try {
                loadDatabaseModel();
            } catch (Exception ex) {
                System.out.println(ex.getMessage());
                return;
            }

            if (!isEventMgrRunning(true)) {
                // remove all the existing entries in the database
                evMgr.removeAllServerEntries();
                if (!evMgr.startEventManager()) {
                    System.out.println("Event Manager could not be started");
                }
            }


        }
    }


    /**
     * Prints the prompt without a newline and returns the typed line, or null at end of input.
     */
    private static String configReadLine(BufferedReader br, String question) throws IOException {
        System.out.print(question);
        System.out.flush();
        return br.readLine();
    }

    /**
     * An empty answer leaves the property as it is and returns false; a non-empty answer is stored
     * encrypted.
     */
    private static boolean configUpdateEncryptedProp(Properties props, String propName,
                                                     String value) {
        if (value.length() > 0) {
            props.setProperty(propName, encryptPassword(value));
            return true;
        }
        return false;
    }

    /**
     * An empty answer leaves the property as it is and returns false; any other text replaces it
     * as typed.
     */
    private static boolean configUpdateProp(Properties props, String propName, String value) {
        if (value.length() > 0) {
            props.setProperty(propName, value);
            return true;
        }
        return false;
    }

    /**
     * With invert false, only Y in either case gives "true". With invert true, anything but N
     * does, so "x" gives "false" in the first mode and "true" in the second. An empty answer keeps
     * the current value.
     */
    private static boolean configUpdateYNProp(Properties props, String propName, String value,
                                              boolean invert) {
        if (value.length() > 0) {
            String boolValue;
            if (invert) {
                boolValue = String.valueOf(!"N".equalsIgnoreCase(value));
            } else {
                boolValue = String.valueOf("Y".equalsIgnoreCase(value));
            }
            props.setProperty(propName, boolValue);
            return true;
        }
        return false;
    }

}
