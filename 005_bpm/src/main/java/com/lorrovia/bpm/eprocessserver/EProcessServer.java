package com.lorrovia.bpm.eprocessserver;

import com.lorrovia.bpm.adapter.discovery.AdapterBeanList;
import com.lorrovia.bpm.adapter.discovery.AdapterDiscovery;
import com.lorrovia.bpm.coreutils.ILogger;
import com.lorrovia.bpm.coreutils.LocalizedException;
import com.lorrovia.bpm.coreutils.Logger;
import com.lorrovia.bpm.coreutils.ReadOnlyConfigProperties;
import com.lorrovia.bpm.coreutils.ReadWriteConfigProperties;
import com.lorrovia.bpm.coreutils.RedirectedStream;
import com.lorrovia.bpm.coreutils.ServerProperties;
import com.lorrovia.bpm.coreutils.Servers;
import com.lorrovia.bpm.coreutils.Utils;
import com.lorrovia.bpm.coreutils.WUConstants;
import com.lorrovia.bpm.database.utils.DbUtils;
import com.lorrovia.bpm.database.workunit.WorkUnitDetail;
import com.lorrovia.bpm.db.model.DatabaseModelFactory;
import com.lorrovia.bpm.db.model.abstracts.DatabaseModel;
import com.lorrovia.bpm.db.model.abstracts.EventServer;
import com.lorrovia.bpm.db.model.abstracts.ProcessDef;
import com.lorrovia.bpm.db.model.abstracts.ProcessTransaction;
import com.lorrovia.bpm.db.model.abstracts.Queue;
import com.lorrovia.bpm.db.model.abstracts.Setup;
import com.lorrovia.bpm.db.model.abstracts.WorkUnitB;
import com.lorrovia.bpm.db.model.helper.EventServerDetail;
import com.lorrovia.bpm.db.model.helper.ProcessDefDetail;
import com.lorrovia.bpm.db.model.helper.ProcessTransactionDetail;
import com.lorrovia.bpm.db.model.helper.QueueDetail;
import com.lorrovia.bpm.db.model.helper.SetupDetail;
import com.lorrovia.bpm.db.model.helper.WorkUnitBDetail;
import com.lorrovia.bpm.eprocessserver.util.Dispatcher;
import com.lorrovia.bpm.m3.M3ConnectionPool;
import com.lorrovia.bpm.netutils.Connection;
import com.lorrovia.bpm.netutils.IConnection;
import com.lorrovia.bpm.netutils.IConnectionMgr;
import com.lorrovia.bpm.pfengine.ProcessFlowEngine;
import com.lorrovia.bpm.processflow.utility.PFlowUtils;
import com.lorrovia.bpm.processflow.workFlow.flowGraph.ProcessActivityPurge;
import com.lorrovia.bpm.processflow.workFlow.flowGraph.UserActionManager;
import java.util.List;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.mail.SendFailedException;
import javax.mail.internet.InternetAddress;

/**
 * EProcessServer is the main class which instantiates ServerThread and listens
 * for the incoming requests.
 */
public class EProcessServer implements WUConstants, IConnectionMgr {
    /**
     * Version information of this class
     */
    public String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/eprocessserver/Attic/EProcessServer.java,v 1.12.6.1.2.8.2.1 2010/06/11 09:22:07 devuser Exp $";

    private EvtMgrReader evtMgrReader;

    // Status data, replaced through updateStatData
    private Vector statData = null;

    String pfHostName;

    String pfCcsProdline;

    String pfUser;

    String pfPassword;

    String pfCgiExt;

    /**
     * Configuration engine
     */
    private ConfigEngine engine = null;

    /**
     * Logger
     */
    private ILogger log = null;

    /**
     * Tracer
     */
    private ILogger traceLogger = null;

    private boolean bTerminate = false;

    /**
     * Is pflow server up &amp; running
     */
    private static boolean bRunning = false;

    /**
     * Connection when pflow server is registered with the Event Manager.
     */
    private Connection evtMgrClientConn = null;

    /**
     * Server thread that handles accepting service requests.
     */
    private ServerThread serverThread = null;

    /**
     * Thread to execute escalations.
     */
    private Escalator esc;

    /**
     * Host where ProcessFlow Server is running.
     */
    public static final String mHost = ReadOnlyConfigProperties.EPS_SERVER_HOST;

    /**
     * To find out whether EProcessServer is running from command line interface
     * or not.
     */
    public boolean bCmdLine = false;

    /**
     * File seperator used.
     */
    private static String FILE_SEPARATOR = System.getProperty("file.separator");

    /**
     * Name to register with Event Manager.
     */
    public static final String EVENT_SERVER_NAME = "ProcessFlow Server";

    /**
     * Constructor that gets config properties passed.
     * 
     * @param engine
     *            Reference to the config engine.
     */
    public EProcessServer(ConfigEngine engine) {
        this.engine = engine;
        Logger.initLogger(Servers.EPS_SERVER);
        statData = new Vector(10);
    }

    /**
     * <p>
     * Updates the latest data regarding status updates.
     * </p>
     * 
     * @param data
     *            that is updated
     */
    public void updateStatData(Vector data) {
        statData = data;
    }

    /**
     * Process the socket passed based on the message type.
     * 
     * @param con
     *            Connection from client.
     */
    public void processConnection(IConnection con) {
        Connection sock = (Connection) con;
        try {
            // Check for the type of request
            byte[] data = sock.read();
            String msg = new String(data);

            // Get the type and call the corresponding method to handle
            // the particular type of request
            StringTokenizer st = new StringTokenizer(msg, "\0");

            String[] keyVal = null;

            keyVal = sock.getNextMsgAttribute(st, true);
            String s = new String(keyVal[1]);
            s = s.trim();
            int type = (Integer.parseInt(s));

            // Now dispatch each method based on the type.
            String nodeid = "";
            String user = "";
            String strPort = "";
            String appName = "";
            String eventName = "";
            String task = "";

            String _hostName = "";
            String _ccsProdline = "";
            String _user = "";
            String _password = "";
            String _cgiExt = "";
            switch (type) {
            case MSG_TYPE_WORKUNIT_DISPATCH:
                // save host, user, password & cgiext sent by the client
                keyVal = sock.getNextMsgAttribute(st, true);
                String wu = new String(keyVal[1]);
                wu = wu.trim();

                keyVal = sock.getNextMsgAttribute(st, true);
                String ts = new String(keyVal[1]);
                ts = ts.trim();

                keyVal = sock.getNextMsgAttribute(st, true);
                String seq = new String(keyVal[1]);
                seq = seq.trim();

                keyVal = sock.getNextMsgAttribute(st, true);
                String recv = new String(keyVal[1]);
                recv = recv.trim();

                keyVal = sock.getNextMsgAttribute(st, true);
                String ctask = new String(keyVal[1]);
                ctask = ctask.trim();

                keyVal = sock.getNextMsgAttribute(st, true);
                String rtask = new String(keyVal[1]);
                rtask = rtask.trim();

                keyVal = sock.getNextMsgAttribute(st, true);
                _hostName = new String(keyVal[1]);
                _hostName = _hostName.trim();

                keyVal = sock.getNextMsgAttribute(st, true);
                _ccsProdline = new String(keyVal[1]);
                _ccsProdline = _ccsProdline.trim();

                keyVal = sock.getNextMsgAttribute(st, true);
                _user = new String(keyVal[1]);
                _user = _user.trim();

                keyVal = sock.getNextMsgAttribute(st, true);
                _password = new String(keyVal[1]);
                _password = _password.trim();

                keyVal = sock.getNextMsgAttribute(st, true);
                _cgiExt = new String(keyVal[1]);
                _cgiExt = _cgiExt.trim();

                pfHostName = _hostName;
                pfCcsProdline = _ccsProdline;
                pfUser = _user;
                pfPassword = _password;
                pfCgiExt = _cgiExt;
                dispatch(wu, ts, seq, recv, ctask, rtask);
                sock.close();
                break;
            case MSG_TYPE_WORKUNIT_CANCEL:
                keyVal = sock.getNextMsgAttribute(st, true);
                wu = new String(keyVal[1]);
                wu = wu.trim();
                WorkUnitDetail wud = new WorkUnitDetail(wu);
                wud.getDetails(false,false,false);
                String status=wud.getWfStatus();
                int st_num=0;
                try{
                    st_num=Integer.parseInt(status);
                }catch(Exception e){
                    //do nothing
                }
                if (st_num==PROCESSING_IN_PROGRESS || st_num==CANCELLATION_REQUESTED)
                    notifyOwner(wu);
                setWUStatus(wu, CANCELLATION_COMPLETED,
                        "Cancelling workunit=" + wu);
                checkInbasketRecords(wu);
                sock.close();
                break;
            case MSG_TYPE_WORKUNIT_RESUME:
                keyVal = sock.getNextMsgAttribute(st, true);
                wu = (new String(keyVal[1])).trim();
                keyVal = sock.getNextMsgAttribute(st, true);
                ts = (new String(keyVal[1])).trim();
                keyVal = sock.getNextMsgAttribute(st, true);
                eventName = (new String(keyVal[1])).trim();
                keyVal = sock.getNextMsgAttribute(st, true);
                seq = (new String(keyVal[1])).trim();
                keyVal = sock.getNextMsgAttribute(st, true);
                task = (new String(keyVal[1])).trim();

                // get values of host, user, pwd & cgiExt from the configuration
                pfHostName = ((ReadWriteConfigProperties) engine).getHost();
                pfCcsProdline = ReadOnlyConfigProperties.PROD_LINE;
                pfUser = ((ReadWriteConfigProperties) engine).getUser();
                pfPassword = ((ReadWriteConfigProperties) engine).getPassword();
                pfCgiExt = ReadOnlyConfigProperties.CGI_EXTENSION;
                try {
                    setWUStatus(wu, PROCESSING_IN_PROGRESS, "Resuming workunit=" + wu
                            + " at activity: " + task);
                    reStartProcessQueryingDbVars(wu, ts, eventName, seq, task);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                sock.close();
                break;
            case MSG_TYPE_ADAPTERS_GET_LIST:
                sendAdapterList(sock);
                break;
                
            case MSG_TYPE_WORKUNIT_DESIGNER:
                keyVal = sock.getNextMsgAttribute(st, true);
                wu = new String(keyVal[1]);
                wu = wu.trim();
                keyVal = sock.getNextMsgAttribute(st, true);
                user = new String(keyVal[1]);
                user = user.trim();
                executeNewWuns(wu, sock, user, "");
                break;
            case MSG_TYPE_WORKUNIT_DESIGNER_CONNECTOR:
                keyVal = sock.getNextMsgAttribute(st, true);
                wu = new String(keyVal[1]);
                wu = wu.trim();
                keyVal = sock.getNextMsgAttribute(st, true);
                user = new String(keyVal[1]);
                user = user.trim();
                keyVal = sock.getNextMsgAttribute(st, true);
                task = new String(keyVal[1]);
                task = task.trim();
                executeNewWuns(wu, sock, user, task);
                break;
            case MSG_TYPE_WORKUNIT_DISPATCH_DESIGNER:
                keyVal = sock.getNextMsgAttribute(st, true);
                eventName = new String(keyVal[1]);
                eventName = eventName.trim();
                keyVal = sock.getNextMsgAttribute(st, true);
                user = new String(keyVal[1]);
                user = user.trim();
                keyVal = sock.getNextMsgAttribute(st, true);
                task = new String(keyVal[1]);
                task = task.trim();
                keyVal = sock.getNextMsgAttribute(st, true);
                recv = new String(keyVal[1]);
                recv = recv.trim();
                keyVal = sock.getNextMsgAttribute(st, true);
                ctask = new String(keyVal[1]);
                ctask = ctask.trim();
                keyVal = sock.getNextMsgAttribute(st, true);
                rtask = new String(keyVal[1]);
                rtask = rtask.trim();
                keyVal = sock.getNextMsgAttribute(st, true);
                String commonParms = new String(keyVal[1]);
                commonParms = commonParms.trim();

                keyVal = sock.getNextMsgAttribute(st, true);
                _hostName = new String(keyVal[1]);
                _hostName = _hostName.trim();

                keyVal = sock.getNextMsgAttribute(st, true);
                _ccsProdline = new String(keyVal[1]);
                _ccsProdline = _ccsProdline.trim();

                keyVal = sock.getNextMsgAttribute(st, true);
                _user = new String(keyVal[1]);
                _user = _user.trim();

                keyVal = sock.getNextMsgAttribute(st, true);
                _password = new String(keyVal[1]);
                _password = _password.trim();

                keyVal = sock.getNextMsgAttribute(st, true);
                _cgiExt = new String(keyVal[1]);
                _cgiExt = _cgiExt.trim();

                pfHostName = _hostName;
                pfCcsProdline = _ccsProdline;
                pfUser = _user;
                pfPassword = _password;
                pfCgiExt = _cgiExt;

                dispatch(eventName, task, recv, ctask, rtask, commonParms, sock,
                        user);
                break;

            }
        } catch (Exception e) {
            log(e);
            System.out.println(e.getMessage());
        }
    }

    /**
     * <p>
     * Sends the list of adapters supported by the server back to the client.
     * 
     * @param con
     *            the connection object from which the request was sent.
     */
    private void sendAdapterList(Connection con) throws Exception {
        String msg = null;
        String text = null;
        try {
            AdapterBeanList list = AdapterDiscovery.discoverAdapterBeanList();
            StringWriter sw = new StringWriter();
            AdapterDiscovery.writeAdapterBeanListToXML(list, new PrintWriter(
                    sw));
            text = sw.getBuffer().toString();
            StringBuffer sb = new StringBuffer();
            sb.append("type =" + MSG_TYPE_ADAPTERS_GOT_LIST + "\0");
            sb.append("msg =" + text + "\0");
            msg = sb.toString();
        } catch (Exception e) {
            StringBuffer sb = new StringBuffer();
            sb.append("type =" + MSG_TYPE_ADAPTERS_ERROR + "\0");
            sb.append("msg =" + e.toString() + "\0");
            msg = sb.toString();
        }
        try {
            con.write(msg.getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        }
        con.close();
    }

    /**
     * Hands the workunit over to the dispatcher.
     * 
     * @param keyData
     *            Key with which process is called
     * @param sock
     *            socket object
     */
    public void executeNewWuns(String keyData, Connection sock, String wuUser,
            String command) {
        KBConnection connection = null;

        String nameKey = "" + keyData;
        try {
            connection = new KBConnection(nameKey, (ConfigEngine) engine.clone(), sock,
                    wuUser, command);
            Dispatcher.getInstance().executeTask(connection);
        } catch (Exception e) {
            e.printStackTrace();
        }
        connection = null;
        System.runFinalization();
        System.gc();
    }

    /**
     * Hands the workunit over to the dispatcher.
     * 
     * @param keyData
     *            Key with which process is called
     */
    public void executeNewWuns(String keyData) {
        KBConnection connection = null;

        String nameKey = "" + keyData;
        try {
            connection = new KBConnection(nameKey, (ConfigEngine) engine.clone());
            Dispatcher.getInstance().executeTask(connection);
        } catch (Exception e) {
            e.printStackTrace();
        }
        connection = null;
        System.runFinalization();
        System.gc();
    }

    /**
     * Returns the setup field values for the given host and port.
     * 
     * @param l_engine
     *            configuration engine
     * @param l_host
     *            host name
     * @param l_port
     *            port
     * @return field values keyed by field name, or null if none were found
     */
    private static Hashtable getCommonParameters(ConfigEngine l_engine,
            String l_host, String l_port) throws Exception {
        Hashtable tab = null;
        try {
            String dbModelName = ReadOnlyConfigProperties.DB_MODEL_NAME;
            Setup setup = (Setup) DatabaseModelFactory
                    .getDatabaseModel(dbModelName);
            List list = setup.getAllSetupRecord(new SetupDetail.Key(l_host,
                    l_port, null, SetupDetail.Key.INDEX_SET_2, null));
            if (list.size() > 0)
                tab = new Hashtable();
            for (int index = 0; index < list.size(); index++) {
                SetupDetail detail = (SetupDetail) list.get(index);
                if (detail.getKey() != null) {
                    tab.put(detail.getKey().fieldName, detail.fieldValue);
                }
            }
        } catch (Exception e) {
            throw e;
        }
        return tab;
    }

    /**
     * Gets the configured host of the ProcessFlow Server.
     * 
     * @return host address.
     */
    private static String getIPAddress() throws Exception {
        return ReadOnlyConfigProperties.EPS_SERVER_HOST;
    }

    /**
     * <p>
     * Sends an email to the process owner telling that the workunit has been
     * cancelled.
     * </p>
     * @param wuNbr
     */
    public void notifyOwner(String wuNbr) {

        try {
            String dbModelName = ReadOnlyConfigProperties.DB_MODEL_NAME;
            DatabaseModel dbmodel = DatabaseModelFactory
                    .getDatabaseModel(dbModelName);

            List list = ((WorkUnitB) dbmodel).getAllWorkUnitBRecord(new WorkUnitBDetail.Key(
                    new Long(wuNbr), null));
            WorkUnitBDetail detail = null;

            if (list.size() == 1) {
                detail = (WorkUnitBDetail) list.get(0);

            } else {
                System.out.println("Workunit not found : "
                        + "getAllWorkUnitBRecord " + wuNbr + list.size());
                return;
            }
            String processName = detail.getKey().processName;
            if (processName.indexOf("_V") != -1) {
                processName = processName.substring(0, processName
                        .indexOf("_V"));
            }
            list = ((ProcessDef) dbmodel).getAllProcessDefRecord(new ProcessDefDetail.Key(
                    processName, null));
            if (list.size() == 0) {
                System.out.println("ProcessDefRecord not found : " + processName);
                return;
            }
            ProcessDefDetail procdetail = (ProcessDefDetail) list.get(0);

            if (!procdetail.notifyByEmail)
                return;
            String task = procdetail.getKey().task;
            String subject = "Workunit " + wuNbr + " has been cancelled";
            String body = "Dear Process owner of \nProcess : " + processName
                    + "\nWorkunit nbr. " + wuNbr + "\nWork Title " + detail.title
                    + "\nhas been cancelled by the Adminstrator."
                    + "\nPlease contact ProcessFlow Adminstrator for details.";

            String from = PFlowUtils
                    .getFromEmailAddress(ReadOnlyConfigProperties.DB_MODEL_NAME);

            String addresses = DbUtils.getEmailsInTask(task, "");
            try {
                PFlowUtils.sendMail(((ReadWriteConfigProperties) engine)
                        .getMailServer(), addresses, null, null, from, subject,
                        body);
            } catch (SendFailedException sfe) {
                String strInvAdds = InternetAddress.toString(sfe
                        .getInvalidAddresses());
                String strValAdds = InternetAddress.toString(sfe
                        .getValidSentAddresses());
                System.out.println("Cancel notification sent to : "
                        + strValAdds + "\n and failed for : " + strInvAdds
                        + " for Workunit: " + wuNbr + "\n" + sfe.getMessage());
            } catch (Exception e) {
                System.out.println("Error sending cancel notification to: "
                        + task + " for Workunit: " + wuNbr + "\n"
                        + Utils.getExceptionDetails(e));
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }

    /**
     * <p>
     * This method checks the inbasket records which have not been dispatched
     * and sets there status to cancelled. Uses cancelWork method for this
     * purpose.
     * </p>
     * @param wuNbr
     */
    public void checkInbasketRecords(String wuNbr) {
        Queue queue;
        try {
            queue = (Queue) DatabaseModelFactory
                    .getDatabaseModel(ReadOnlyConfigProperties.DB_MODEL_NAME);
            List listQueueB = queue.getAllQueueRecord(new QueueDetail.Key(
                    new Long(wuNbr), null, null, null));
            for (int i = 0; i < listQueueB.size(); i++) {
                QueueDetail detail = (QueueDetail) listQueueB.get(i);
                if (UserActionManager.QUEUE_ACTION_AWAITING.equals(detail
                        .getKey().displayStatus)) {
                    // only the first awaiting record is cancelled
                    updateDispachStatus(detail);
                    return;
                }
            }
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }
    }

    private void updateDispachStatus(QueueDetail detail) {
        UserActionManager ws;
        try {
            ws = new UserActionManager(detail);
            ws.cancelWork();
        } catch (Exception e) {
            System.out
                    .println("Error while updating work object to cancel status");
        }
    }

    /**
     * Enable tracing.
     * 
     * @param bTrace
     *            Trace is enabled
     */
    public void enableTrace(boolean bTrace) {
        if (bTrace) {
            engine.setTracer();
        } else {
            engine.removeTracer();
        }
        try {
            ((ReadWriteConfigProperties) engine).storeProperties();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies the trace setting of the current configuration.
     */
    public void updateConfig() {
        if (engine.isTraceOn()) {
            engine.setTracer();
        } else {
            engine.removeTracer();
        }
    }

    /**
     * This also resumes a process after modifying workunit, but it queries
     * database for variables.
     * 
     * @param wuNbr
     *            Workunit number
     * @param ts
     *            Time stamp after modification
     * @param eventName
     *            name of the process where workunit has to be resumed
     * @param seq
     *            Sequence number after workunit modification
     * @param task
     *            task name that has to be resumed
     */
    public void reStartProcessQueryingDbVars(String wuNbr, String ts,
            String eventName, String seq, String task) {
        try {
            Vector vars = getActivityVariables(wuNbr, ts, seq);
            reStartProcess(wuNbr, eventName, task, vars);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the process name
     * 
     * @param wuNbr
     *            Workunit number
     * @param ts
     *            Time stamp after modification
     * @return Returns the process name
     */
    public String getProcessName(String wuNbr, String ts) {
        ProcessTransactionDetail detail = null;
        String processName = null;
        try {

            ProcessTransaction processT = (ProcessTransaction) DatabaseModelFactory
                    .getDatabaseModel(ReadOnlyConfigProperties.DB_MODEL_NAME);
            List list = processT
                    .getAllProcessTransactionRecord(new ProcessTransactionDetail.Key(
                            new Long(wuNbr), new Long(ts), null));
            if (list.size() == 0) {
                log("Process Name not found for workunit" + wuNbr);
            } else {
                detail = (ProcessTransactionDetail) list.get(0);
                processName = detail.processName;
            }
        } catch (Exception e) {
            System.out.println(e.getMessage());
            log(e);
        }
        return processName;
    }

    /**
     * Calls kb connection to process workunit.
     * 
     * @param eventName
     *            eventname
     * @param task
     *            task name
     * @param client
     *            client name who has sent this request
     * @param ctask
     *            task name who has sent this request
     * @param rtask
     *            csubtask name who has sent this request
     * @param commonParms
     *            commonparms
     */
    public void dispatch(String eventName, String task, String client,
            String ctask, String rtask, String commonParms) {
        KBConnectionDispatch session = null;
        try {
            session = new KBConnectionDispatch(eventName, task, client, ctask,
                    rtask, commonParms, engine);
            Dispatcher.getInstance().executeTask(session);
        } catch (Exception e) {
            e.printStackTrace();
        }
        session = null;
        System.gc();
    }

    /**
     * Calls kb connection to process workunit on the given connection.
     * 
     * @param eventName
     *            eventname
     * @param task
     *            task name
     * @param client
     *            client name who has sent this request
     * @param ctask
     *            task name who has sent this request
     * @param rtask
     *            csubtask name who has sent this request
     * @param commonParms
     *            commonparms
     * @param sock
     *            connection that was passed to handle the service request
     * @param wuUser
     *            workunit user
     */
    public void dispatch(String eventName, String task, String client,
            String ctask, String rtask, String commonParms, Connection sock,
            String wuUser) {
        KBConnectionDispatch session = null;
        try {

            session = new KBConnectionDispatch(eventName, task, client, ctask,
                    rtask, commonParms, engine, sock, wuUser);
            Dispatcher.getInstance().executeTask(session);
        } catch (Exception e) {
            e.printStackTrace();
        }
        session = null;
        System.gc();
    }

    /**
     * Returns the variables that are required to keep track of process started
     * at the given time.
     * 
     * @param wuNbr
     *            Workunit number
     * @param ts
     *            Time stamp after modification
     * @param seq
     *            Sequence number after workunit modification
     * @return Vector of activity objects variables
     */
    public Vector getActivityVariables(String wuNbr, String ts, String seq) {
        try {
            return DbUtils.getActivityVariablesFromDb(new Long(wuNbr),
                    new Long(ts), seq);
        } catch (Exception e) {
            System.out.println(e.getMessage());
            log(e);
        }
        return new Vector();
    }

    /**
     * <p>
     * Updates the workunit status in the database. Activities of the workunit
     * are purged when cancellation starts or completes.
     * </p>
     * 
     * @param strWuNbr
     *            Workunit number
     * @param status
     *            new status
     * @param message
     *            status message
     */
    public static void setWUStatus(String strWuNbr, int status, String message) {
        try {
            long wuNbr = Long.parseLong(strWuNbr);
            WorkUnitB workUnitB = (WorkUnitB) DatabaseModelFactory
                    .getDatabaseModel(ReadOnlyConfigProperties.DB_MODEL_NAME);
            WorkUnitBDetail detail = new WorkUnitBDetail();
            detail.status = new Integer(status);
            WorkUnitBDetail.Key key = new WorkUnitBDetail.Key(
                    new Long(wuNbr), detail);
            workUnitB.changeWorkUnitBRecord(detail);
            
            if (status == PROCESSING_COMPLETED || 
                    status == CANCELLATION_COMPLETED )
                {
                ProcessActivityPurge procPurge = new ProcessActivityPurge(
                        new Long(wuNbr), new Long(wuNbr));
                procPurge.purge();
                }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * <p>
     * This restarts a process at the given process activity name.
     * <p>
     * 
     * @param wuNbr
     *            Workunit number
     * @param eventName
     *            name of the process that will be resumed
     * @param task
     *            task / Activity name
     * @param vars
     *            Process variables defined for the process with default values
     * @exception Exception
     *                If the process cannot be restarted
     */
    public boolean reStartProcess(String wuNbr, String eventName, String task,
            Vector vars) throws Exception {
        boolean bFlg = false;
        // If the process file does not exist, the workunit status is
        // changed and an error message is printed on the server console.

        String strPFileName = ServerProperties.FLOW_PATH + FILE_SEPARATOR
                + eventName + ".xml";
        File pfile = new File(strPFileName);
        if (!isInFlowPath(pfile)) {
            throw new Exception("Invalid process name: " + eventName);
        }
        if (!pfile.exists()) {
            String message = "Process File for process "
                    + eventName
                    + " does not exist, updating workunit="
                    + wuNbr
                    + " status to CANCELLATION_COMPLETED";
            System.out.println(message);
            setWUStatus(wuNbr, PROCESSING_FAILED, message);
            return bFlg;
        }

        ProcessFlowEngine pfEngine = new ProcessFlowEngine(engine);

        try {

            pfEngine.reStartProcessAt(task, strPFileName, vars);

        } catch (Exception e) {
            throw e;
        }
        return bFlg;
    }

    /**
     * Checks that the given file lies inside the process flow folder.
     */
    private static boolean isInFlowPath(File file) throws IOException {
        String base = new File(ServerProperties.FLOW_PATH + FILE_SEPARATOR)
                .getCanonicalPath();
        if (!base.endsWith(File.separator)) {
            base = base + File.separator;
        }
        return file.getCanonicalPath().startsWith(base);
    }

    /**
     * Flag in this server instance to indicate its registration with Event
     * Manager is successful.
     * 
     * @param eventServerReg
     *            Connection to register with Event Manager.
     */
    public void setConnection(Connection eventServerReg) {
        evtMgrClientConn = eventServerReg;
    }

    /**
     * Retrieve the engine from EProcessServer
     * 
     * @return ConfigEngine Returns the ConfigEngine reference.
     */
    public ConfigEngine getEngine() {
        return engine;
    }

    /**
     * Method to let the other classes know about ServerThread's status.
     * 
     * @return Tells whether the server thread is running.
     */
    public static boolean isRunning() {
        return bRunning;
    }

    /**
     * Loads the Data Base Model
     */
    public void loadDatabaseModel() throws Exception {
        try {
            DatabaseModelFactory.getDatabaseModel(ReadOnlyConfigProperties.DB_MODEL_NAME);
        } catch (Exception e) {
            throw new Exception("Error loading database model\n"
                    + e.getMessage() + "\n" + e.toString());
        }
    }

    /**
     * Pings EProcessServer to find out if it is live.
     * 
     * @param eConnection
     *            connection to the ProcessFlow Server
     * @throws Exception
     *             if the processflow server is down.
     */
    private static void isPflowServerLive(Connection eConnection)
            throws Exception {
        StringBuffer msg = new StringBuffer();
        msg.append("MessageType =" + MSG_TYPE_CONNECTION_CHECK + "\0");
        try {
            eConnection.write(msg.toString().getBytes());
        } catch (LocalizedException le) {
            throw le;
        }
    }

    /**
     * Checks if pflow server is running by pinging the server registered in
     * the event server table.
     * 
     * @param printStatus
     *            whether status needs to be printed.
     * @return whether pflow server is running.
     */
    private static boolean isPflowServerRunning(boolean printStatus) {
        boolean isRunning = false;
        EventServer databaseModel = null;
        try {
            databaseModel = (EventServer) DatabaseModelFactory.getDatabaseModel(
                    ReadOnlyConfigProperties.DB_MODEL_NAME,
                    ReadWriteConfigProperties.getMyInstance()
                            .getPropertiesClone());
            List list = databaseModel
                    .getAllEventServerRecord(new EventServerDetail.Key(
                            "EVT_PFLOW", null, null, null,
                            EventServerDetail.Key.INDEX_SET_3, null));
            if (list.size() > 0) {
                EventServerDetail detail = (EventServerDetail) list.get(0);
                String ip = detail.getKey().ipAddress;
                int port = detail.getKey().port.intValue();
                Connection eConnection = null;
                try {
                    eConnection = new Connection(ip, port, true);
                } catch (Exception e) {
                    // if this port is no longer used, delete the row for this
                    // server
                    databaseModel.deleteEventServerRecord(new EventServerDetail.Key(
                            "EVT_PFLOW", null, null, null,
                            EventServerDetail.Key.INDEX_SET_3, null));
                }
                try {
                    EProcessServer.isPflowServerLive(eConnection);
                    eConnection.close();
                    if (printStatus) {
                        System.out.print("ProcessFlow Server is running on "
                                + ip + " at port " + port);
                        if (ReadWriteConfigProperties.getMyInstance()
                                .isUsingLPS()) {
                            System.out.print(" - ");
                            printLPSProcActive();
                        }
                        System.out.println();
                    }
                    isRunning = true;
                } catch (Exception except) {
                    // if the server does not answer, delete the row for this
                    // server
                    databaseModel.deleteEventServerRecord(new EventServerDetail.Key(
                            "EVT_PFLOW", null, null, null,
                            EventServerDetail.Key.INDEX_SET_3, null));
                }

            }
        } catch (Exception e) {
            if (printStatus)
                e.printStackTrace();
        }
        return isRunning;
    }

    /**
     * Checks all props for the existence of data and throws an exception
     * listing every missing value.
     */
    private void validateConfiguration() throws Exception {
        String sep = System.getProperty("line.separator");
        boolean bAllFilled = true;
        StringBuffer buf = new StringBuffer();
        if ((ReadWriteConfigProperties.getMyInstance().getDaServletUrl() == null)
                || (ReadWriteConfigProperties.getMyInstance().getDaServletUrl()
                        .length() == 0)) {
            bAllFilled = false;
            buf.append("ProcessFlow Web URL is empty. Configure & restart ProcessFlow Servers.");
        }
        if ((ReadWriteConfigProperties.getMyInstance().getDaServletUser() == null)
                || (ReadWriteConfigProperties.getMyInstance()
                        .getDaServletUser().length() == 0)) {
            bAllFilled = false;
            buf.append(sep);
            buf
                    .append("ProcessFlow Web User is empty. Configure & restart ProcessFlow Servers.");
        }
        if ((ReadWriteConfigProperties.getMyInstance().getDaServletPassword() == null)
                || (ReadWriteConfigProperties.getMyInstance()
                        .getDaServletPassword().length() == 0)) {
            bAllFilled = false;
            buf.append(sep);
            buf
                    .append("ProcessFlow Web password is empty. Configure & restart ProcessFlow Servers.");
        }
        if ((ReadWriteConfigProperties.getMyInstance().getPSAUrl() == null)
                || (ReadWriteConfigProperties.getMyInstance().getPSAUrl()
                        .length() == 0)) {
            bAllFilled = false;
            buf.append(sep);
            buf
                    .append("ProcessFlow SPO and T&E URL is empty. SPO Activities will not function.");
        }
        if ((ReadWriteConfigProperties.getMyInstance().getJdbcDriver() == null)
                || (ReadWriteConfigProperties.getMyInstance().getJdbcDriver()
                        .length() == 0)) {
            bAllFilled = false;
            buf.append(sep);
            buf
                    .append("ProcessFlow JDBC driver is empty. SQL Activities may not function.");
        }
        if ((ReadWriteConfigProperties.getMyInstance().getJdbcUrl() == null)
                || (ReadWriteConfigProperties.getMyInstance().getJdbcUrl()
                        .length() == 0)) {
            bAllFilled = false;
            buf.append(sep);
            buf
                    .append("ProcessFlow JDBC URL is empty. SQL Activities may not function.");
        }
        if ((ReadWriteConfigProperties.getMyInstance().getJdbcUser() == null)
                || (ReadWriteConfigProperties.getMyInstance().getJdbcUser()
                        .length() == 0)) {
            bAllFilled = false;
            buf.append(sep);
            buf
                    .append("ProcessFlow JDBC User is empty. SQL Activities may not function.");
        }
        if ((ReadWriteConfigProperties.getMyInstance().getJdbcPassword() == null)
                || (ReadWriteConfigProperties.getMyInstance().getJdbcPassword()
                        .length() == 0)) {
            bAllFilled = false;
            buf.append(sep);
            buf
                    .append("ProcessFlow JDBC password is empty. SQL Activities may not function.");
        }
        if ((ReadWriteConfigProperties.getMyInstance().getHost() == null)
                || (ReadWriteConfigProperties.getMyInstance().getHost()
                        .length() == 0)) {
            bAllFilled = false;
            buf.append(sep);
            buf
                    .append("ProcessFlow IOS Host is empty. Query/Transaction/Lawson Adapter Activities may not function.");
        }
        if ((ReadWriteConfigProperties.getMyInstance().getUser() == null)
                || (ReadWriteConfigProperties.getMyInstance().getUser()
                        .length() == 0)) {
            bAllFilled = false;
            buf.append(sep);
            buf
                    .append("ProcessFlow IOS User is empty.  Query/Transaction/Lawson Adapter Activities may not function.");
        }
        if ((ReadWriteConfigProperties.getMyInstance().getPassword() == null)
                || (ReadWriteConfigProperties.getMyInstance().getPassword()
                        .length() == 0)) {
            bAllFilled = false;
            buf.append(sep);
            buf
                    .append("ProcessFlow IOS password is empty.  Query/Transaction/Lawson Adapter Activities may not function.");
        }
        if ((ReadWriteConfigProperties.getMyInstance().getMailServer() == null)
                || (ReadWriteConfigProperties.getMyInstance().getMailServer()
                        .length() == 0)) {
            bAllFilled = false;
            buf.append(sep);
            buf
                    .append("ProcessFlow SMTP Server is empty. ProcessFlow will not be able to send emails.");
        }
        if (bAllFilled == false) {
            throw new Exception(buf.toString());
        }
    }

    /**
     * This method starts up the server.
     * 
     * @return boolean Server started or not
     */
    public boolean startServer() {
        String launchedFromGUI = System.getProperty("outputToConsole");
        if ((launchedFromGUI != null
                && launchedFromGUI.equalsIgnoreCase("false") || (launchedFromGUI == null))) {
            try {
                // Close the console streams and redirect the output to the
                // ProcessFlow output file.
                System.out.close();
                System.err.close();
                System.in.close();
                System.setErr(new RedirectedStream(
                        ServerProperties.PFLOW_OUT_FILE));
                // System.out follows System.err
                System.setOut(System.err);
            } catch (Exception e) {
                System.out.println("ProcessFlow Server is "
                        + " not started: " + e.getMessage());
                return false;
            }
        }
        try {
            validateConfiguration();
        } catch (Exception e) {
            System.out.println("Warning: " + e.getMessage());
        }
        try {
            // Discover the adapters and cache the list in a file
            AdapterBeanList abl = AdapterDiscovery.discoverAdapterBeanList();
            OutputStreamWriter fw = new FileWriter("CustomActivityCache.xml");
            AdapterDiscovery.writeAdapterBeanListToXML(abl, new PrintWriter(fw));
            fw.close();
        } catch (Throwable th) {
            System.err.println("Error discovering adapter list: "
                    + th.toString());
            th.printStackTrace();
        }
        try {
            loadDatabaseModel();
        } catch (Exception excpt) {
            excpt.printStackTrace();
            log(excpt);
            System.out.println("ProcessFlow Server is not started: "
                    + excpt.getMessage());
            return false;
        }

        // Now Initiate the logger
        engine.setLogger();

        if (engine.isTraceOn())
            engine.setTracer();

        // Now Start up the service thread
        try {
            serverThread = new ServerThread(engine.getLocalPort(), engine, this);
            serverThread.start();
        } catch (Exception excpt) {
            excpt.printStackTrace();
            System.out.println("ProcessFlow Server is not started: "
                    + excpt.getMessage());
            log(excpt);
            return false;
        }

        try {
            writeEventServer();
            // Register with Event Manager
            RegisterWithEventMgr();
        } catch (Exception except) {
            except.printStackTrace();
            stopServer();
            System.out.println("ProcessFlow Server is not started: "
                    + except.getMessage());
            log(except);
            return false;
        }

        // If there is a connection to EventMgr, start listening to incoming
        // messages from event mgr
        if (evtMgrClientConn != null) {
            evtMgrReader = new EvtMgrReader(evtMgrClientConn, this);
            evtMgrReader.start();
        }

        if (ReadOnlyConfigProperties.EPS_SERVER_POLLING_FREQUENCY > 0) {
            System.out.println("Starting Escalation Engine. Polling every "
                    + ReadOnlyConfigProperties.EPS_SERVER_POLLING_FREQUENCY
                    + "mins");
            // Start the thread running the Escalator.
            esc = new Escalator(engine);
            esc.start();
        }

        System.out.println("ProcessFlow Server started at "
                + Calendar.getInstance().getTime());
        if (ReadWriteConfigProperties.getMyInstance().isUsingLPS()) {
            printLPSProcActive();
            System.out.println();
        }
        System.out.println("Starting Escalation Engine. Polling every "
                + ReadOnlyConfigProperties.EPS_SERVER_POLLING_FREQUENCY
                + "mins");

        Dispatcher.getInstance();// to create the dispatcher here

        bRunning = true;
        return true;
    }

    /**
     * Single method to stop the server. Kill threads and free resources.
     */
    public void stopServer() {

        Dispatcher.getInstance().cancel();
        waitForAllThreadsToStop();
        try {
            M3ConnectionPool cp = new M3ConnectionPool();
            cp.closeAllConnections();
        } catch (Exception e) {
            System.out
                    .println("ProcessFlow can't close all connctions to M3 Server: "
                            + e.toString());
        }
        System.exit(1);
    }

    /**
     * Waits for all the workunits in executing state to finish.
     */
    public void waitForAllThreadsToStop() {
        boolean cleanExit = true;
        while (!Dispatcher.getInstance().isAllWorkComplete()) {
            File killfile = new File(ServerProperties.CONFIG_PATH
                    + FILE_SEPARATOR + ".bpm.kill");
            if (killfile.exists()) {
                // Graceless removal
                System.out
                        .println("ProcessFlow Server is set to stop immediately. Server shutting down...");
                System.out
                        .println("WARNING: Some of the Workunits may not have completed properly.");
                cleanExit = false;
                break;
            } else {
                try {
                    Thread.sleep(1000);
                } catch (Exception e) {
                }
            }
        }
        if (cleanExit) {
            System.out.println("ProcessFlow Server shutting down gracefuly...");
            System.out.println("Shutting down complete.");
        }
        cleanup();
    }

    /**
     * Cleanup all the resources of the server.Delete the kill File if exists.
     */
    public void cleanup() {
        File killFile = new File(ServerProperties.CONFIG_PATH + FILE_SEPARATOR
                + ".bpm.kill");
        killFile.delete();
        if (evtMgrClientConn != null)
            evtMgrReader.stopReading();
        serverThread.stopListening(); // Now end requests
        try {
            Thread.currentThread();
            Thread.sleep(1000);
        } catch (InterruptedException ie) {
        }
        if (evtMgrClientConn != null) {
            try {
                evtMgrClientConn.close();
            } catch (Exception excpt) { // Doesn't matter, we are shutting down
                excpt.printStackTrace();
            }
        }
    }

    /**
     * Write ServerRegisterData to EventMgr
     */
    /*****************************************************************
     * 1. MessageType=41
     * 2. ServerName=ProcessFlow
     * 3. ComputerName= mHost
     * 4. PortNumber= engine.getLocalPort()
     * 5. ServerType=32
     * 6. Trace = engine.isTraceOn()
     * ****************************************************************/
    public void WriteClientData(Connection con) throws LocalizedException {
        StringBuffer sb = new StringBuffer();
        sb.append("MessageType =" + MSG_TYPE_REG + "\0");
        sb.append("ServerName =" + "ProcessFlow" + "\0");
        sb.append("ComputerName =" + mHost + "\0");
        sb.append("PortNumber =" + engine.getLocalPort() + "\0");
        sb.append("ServerType =" + SVR_TYPE_EPROCESS + "\0");
        sb.append("Trace =" + engine.isTraceOn() + "\0");

        try {
            con.write(sb.toString().getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up the Event Manager in the event server table, connects to it and
     * registers this server.
     */
    public void RegisterWithEventMgr() throws Exception {
        Connection evtMgrConn = null;
        EventServer evtServer = null;
        String strEvtMgrHost = null;
        int iEvtMgrPort = 0;

        // Need to get the Eventserver detail for EVT_EVTMGR
        try {
            evtServer = (EventServer) DatabaseModelFactory
                    .getDatabaseModel(ReadOnlyConfigProperties.DB_MODEL_NAME);
            List list = evtServer
                    .getAllEventServerRecord(new EventServerDetail.Key(
                            "EVT_EVTMGR", null, null, null,
                            EventServerDetail.Key.INDEX_SET_3, null));
            if (list.size() == 0) {
                log("Event Manager is not running");
                throw new Exception(
                        "Event Manager is not running. Event Manager should be started before ProcessFlow Server");
            } else {
                EventServerDetail detail = (EventServerDetail) list.get(0);
                strEvtMgrHost = detail.getKey().ipAddress;
                iEvtMgrPort = (detail.getKey().port).intValue();
            }
        } catch (Exception e) {
            throw e;
        }
        // Connect to Event Mgr's Server Socket running at the config port
        // number
        try {
            evtMgrConn = new Connection(strEvtMgrHost, iEvtMgrPort, false);
            setConnection(evtMgrConn);
            WriteClientData(evtMgrConn);
        } catch (Exception excpt) {
            log(excpt);
            throw excpt;
        }
    }

    /**
     * Checks whether a ProcessFlow Server is registered in the event server
     * table.
     */
    public boolean isEventServerFound() {
        boolean retCode = false;
        EventServer dbModel = null;
        try {
            dbModel = (EventServer) DatabaseModelFactory
                    .getDatabaseModel(ReadOnlyConfigProperties.DB_MODEL_NAME);
            List list = dbModel
                    .getAllEventServerRecord(new EventServerDetail.Key(
                            "EVT_PFLOW", null, null, null,
                            EventServerDetail.Key.INDEX_SET_3, null));
            if (list.size() > 0) {
                retCode = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return retCode;
    }

    /**
     * Deletes the entry of this server from the event server table.
     */
    public void deleteEventServer() throws Exception {
        long local_port = engine.getLocalPort();
        try {
            EventServer eventServer = null;

            eventServer = (EventServer) DatabaseModelFactory
                    .getDatabaseModel(ReadOnlyConfigProperties.DB_MODEL_NAME);
            eventServer.deleteEventServerRecord(new EventServerDetail.Key(
                    "EVT_PFLOW", EVENT_SERVER_NAME, mHost,
                    new Long(local_port), EventServerDetail.Key.INDEX_SET_3,
                    null));
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Writes event server name with host and port to event server table
     */
    public void writeEventServer() throws Exception {
        long local_port = engine.getLocalPort();
        if (isEventServerFound()) {
            try {
                deleteEventServer();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        Calendar cal = Calendar.getInstance();
        String year = Integer.toString(cal.get(Calendar.YEAR));
        String month = Integer.toString(cal.get(Calendar.MONTH) + 1);
        if (month.length() == 1) {
            month = "0" + month;
        }

        String day = Integer.toString(cal.get(Calendar.DAY_OF_MONTH));
        if (day.length() == 1) {
            day = "0" + day;
        }

        String hour = Integer.toString(cal.get(Calendar.HOUR_OF_DAY));
        String min = Integer.toString(cal.get(Calendar.MINUTE));
        String sec = Integer.toString(cal.get(Calendar.SECOND));
        if (sec.length() == 1) {
            sec = "0" + sec;
        }
        if (min.length() == 1) {
            min = "0" + min;
        }
        if (hour.length() == 1) {
            hour = "0" + hour;
        }
        try {
            EventServer eventServer = null;
            eventServer = (EventServer) DatabaseModelFactory
                    .getDatabaseModel(ReadOnlyConfigProperties.DB_MODEL_NAME);
            EventServerDetail detail = new EventServerDetail();
            detail.startDate = year + month + day;
            detail.startTime = hour + min + sec;
            EventServerDetail.Key key = new EventServerDetail.Key(
                    "EVT_PFLOW", EVENT_SERVER_NAME, mHost, new Long(local_port),
                    EventServerDetail.Key.INDEX_SET_3, detail);
            eventServer.addEventServerRecord(detail);

        } catch (Exception e) {
            throw e;
        }

    }

    /**
     * Returns the status data.
     */
    public Vector getStatData() {
        return statData;
    }

    /**
     * Returns the trace logger.
     * 
     * @return ILogger logger
     */
    public ILogger trace() {
        return traceLogger;
    }

    /**
     * Method to format the exceptions and write to the log file
     * 
     * @param e
     *            Exception to be logged
     */
    public void log(Exception e) {
        if (e != null) {
            if (engine.logger() != null)
                engine.logger().write(e.getMessage());
        }
    }

    /**
     * Method to write a message to the log file
     * 
     * @param e
     *            Message to be logged
     */
    public void log(String e) {
        if (engine.logger() != null)
            engine.logger().write(e);
    }

    /**
     * Method to format the exceptions and write to the trace file
     * 
     * @param e
     *            Exception to be traced
     */
    public void trace(Exception e) {
        if (e != null) {
            if (engine.trace() != null)
                engine.trace().write(e.getMessage());
        }
    }

    /**
     * Method to write a message to the trace file
     * 
     * @param e
     *            Message to be traced
     */
    public void trace(String e) {
        if (engine.trace() != null)
            engine.trace().write(e);
    }


    /** 
     * clears out the log file
     */
    public void clearLog() {
        File f = new File(engine.getLogFile());
        try {
            FileOutputStream out = new FileOutputStream(f);
            out.close();
        } catch (Throwable t) {
        }
    }

    /** 
     * clears out the trace file
     */
    public void clearTrace() {
        File f = new File(engine.getTraceFile());
        try {
            FileOutputStream out = new FileOutputStream(f);
            out.close();
        } catch (Throwable t) {
        }
    }
    
    /**
     * Sends a stop request for the ProcessFlow Server to the Event Manager.
     * 
     * @return true if the stop request was sent, else false
     */
    private static boolean stopProcessFlowServer(ConfigEngine engine) {

        int port = engine.getLocalPort();
        String ipAddress;
        try {
            ipAddress = getIPAddress();
        } catch (Exception e) {
            System.out.println("ProcessFlow Server is not running: "
                    + e.getMessage());
            return false;
        }
        String host = null;
        int eport = 0;
        EventServer evtServer = null;
        EventServerDetail detail = null;
        List list = null;

        try {
            evtServer = (EventServer) DatabaseModelFactory
                    .getDatabaseModel(ReadOnlyConfigProperties.DB_MODEL_NAME);
            list = evtServer.getAllEventServerRecord(new EventServerDetail.Key(
                                "EVT_EVTMGR", null, null, null, 
                                EventServerDetail.Key.INDEX_SET_3, null));

            if (list.size() == 0) {
                System.out.println("ProcessFlow Server is not running");
                return false;
            } else {
                detail = (EventServerDetail) list.get(0);
                host = detail.getKey().ipAddress;
                eport = (detail.getKey().port).intValue();
            }

        } catch (Exception e2) {
            System.out.println("ProcessFlow Server is not running: "
                    + e2.getMessage());
            return false;
        }
        try {
            Connection eventConn = new Connection(host, eport, false);

            StringBuffer msg = new StringBuffer();
            msg.append("MessageType =" + MSG_TYPE_REG
                    + "\0");
            msg.append("ServerName =" + "CommandLine" + "\0");
            msg.append("NodeName =" + "CommandLine" + "\0");
            msg.append("Port =" + 0 + "\0");
            msg.append("ServerType =" + SVR_TYPE_CONSOLE + "\0");
            eventConn.write(msg.toString().getBytes());
            try {
                Thread.sleep(2000);
            } catch (Exception e) {
            }

            // SEND stopServer DATA TO EVENT SERVER
            msg = new StringBuffer();
            msg.append("MessageType =" + MSG_MGR_STOP + "\0");
            msg.append("ServerType" + "=" + SVR_TYPE_EPROCESS
                    + "\0");
            msg.append("NodeName =" + ipAddress + "\0");
            msg.append("Port =" + port + "\0");
            msg.append("user =" + "CommandLine" + "\0");
            // Send Server Port, ID and ServerType to event server.
            eventConn.write(msg.toString().getBytes());
            try {
                Thread.sleep(2000);
            } catch (Exception e) {
            }
            System.out
                    .println("ProcessFlow Server stop request sent to Event Manager");

        } catch (Exception e1) {
            System.out.println("ProcessFlow Server is not running: "
                    + e1.getMessage());
            return false;
        }
        return true;
    }

    /**
     * The below method writes a .bpm.kill file to the config path. This is
     * checked at the time of graceful exit to decide weather the user want to
     * exit immidiately or graceful
     */
    private static void setImmidiateShutdown() {
        File shutDownImmidiately = new File(ServerProperties.CONFIG_PATH
                + FILE_SEPARATOR + ".bpm.kill");
        try {
            shutDownImmidiately.createNewFile();
        } catch (Exception e) {
        }
    }

    /**
     * This main method allows this class to be called from the command Line.
     * It takes one command: start, stop, kill or ping.
     * 
     * @param args
     *            the command
     */

    public static void main(String[] args) {
        ConfigEngine engine = ConfigEngine.getConfigEngine();

        if (args.length != 1) {
            printUsage();
            System.exit(111);
        }

        // make sure Lawson environment is running
        if (!ServerProperties.isLawsonRunning()) {
            // Lawson env isn't running, let user know, and shutdown
            System.out.println("Lawson Environment is not running.");
            System.exit(111);
        }

        if (args.length == 1 && (args[0].equalsIgnoreCase("start"))) {
            // need to check whether processflow server is already up.
            // before that also need to check whether lps is enabled or not.
            if (!((ReadWriteConfigProperties) engine).isUsingLPS() ||
                    ((ReadWriteConfigProperties)engine).isProcessActivePFIWorkunit()) {
                if (!isPflowServerRunning(true)) {
                    EProcessServer server = new EProcessServer(engine);
                    server.bCmdLine = true;
                    server.startServer();
                }
            } else {
                System.out
                        .println("ProcessFlow server need not be started. LPS is being used.");
                System.exit(0);
            }
        } else if (args.length == 1 && (args[0].equalsIgnoreCase("stop"))) {
            // need to check whether processflow server is running
            if (!isPflowServerRunning(false)) {
                printNotRunningMsg();
            } else {
                stopProcessFlowServer(engine);
                System.out
                        .print("Waiting for all the Workunits in progress to complete.");
                while (isPflowServerRunning(false)) {
                    try {
                        Thread.sleep(1000);
                    } catch (Exception e) {
                    }
                    System.out.print(".");
                }
                System.out.println("");
                System.out.println("ProcessFlow Server is stopped.");
            }
        } else if (args.length == 1 && (args[0].equalsIgnoreCase("kill"))) {
            if (!isPflowServerRunning(false)) {
                printNotRunningMsg();
            } else {
                // set the flag that will help the processflow server to
                // shutdown immediately.
                setImmidiateShutdown();
                stopProcessFlowServer(engine);
            }
        } else if (args.length == 1 && (args[0].equalsIgnoreCase("ping"))) {
            if (!isPflowServerRunning(true)) {
                printNotRunningMsg();
                System.exit(111);
            }
        }
    }

    private static void printNotRunningMsg() {
        System.out.print("ProcessFlow Server is not running");
        if (ReadWriteConfigProperties.getMyInstance().isUsingLPS()) {
            System.out.print(". LPS is being used.");
        }
        System.out.println();
    }

    private static void printLPSProcActive() {
        System.out
                .print("LPS is being used (and active PFI workunits will be processed).");
    }

    private static void printUsage() {
        String osName = System.getProperty("os.name");
        if (osName != null && osName.indexOf("Windows") != -1) {
            System.out.println("Usage: pflow.bat <User> <password>");
            System.out.println("Usage: pflow.bat <User> <password>");
        } else {
            System.out.println("Usage: pflow.sh <User> <password>");
            System.out.println("Usage: pflow.sh <User> <password>");
        }        
    }
    
}
