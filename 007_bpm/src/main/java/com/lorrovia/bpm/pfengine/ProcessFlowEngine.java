package com.lorrovia.bpm.pfengine;

import com.lorrovia.bpm.coreutils.ConfigurationData;
import com.lorrovia.bpm.coreutils.NameValueObject;
import com.lorrovia.bpm.coreutils.ReadOnlyConfigProperties;
import com.lorrovia.bpm.coreutils.ReadWriteConfigProperties;
import com.lorrovia.bpm.coreutils.ServerProperties;
import com.lorrovia.bpm.coreutils.Utils;
import com.lorrovia.bpm.db.model.DatabaseModelFactory;
import com.lorrovia.bpm.db.model.abstracts.Activity;
import com.lorrovia.bpm.db.model.abstracts.ActivityVariables;
import com.lorrovia.bpm.db.model.abstracts.ProcessLog;
import com.lorrovia.bpm.db.model.abstracts.ProcessTransaction;
import com.lorrovia.bpm.db.model.helper.ActivityDetail;
import com.lorrovia.bpm.db.model.helper.ActivityVariablesDetail;
import com.lorrovia.bpm.db.model.helper.LawsonDBDuplicateElementException;
import com.lorrovia.bpm.db.model.helper.ProcessLogDetail;
import com.lorrovia.bpm.db.model.helper.ProcessTransactionDetail;
import com.lorrovia.bpm.db.model.helper.WorkUnitBDetail;
import com.lorrovia.bpm.db.model.impl.thindb.ActivityVariablesImpl;
import com.lorrovia.bpm.db.model.impl.thindb.ThinDBImplBase;
import com.lorrovia.bpm.eprocessserver.ConfigEngine;
import com.lorrovia.bpm.netutils.Connection;
import com.lorrovia.bpm.processflow.utility.ProcessListener;
import com.lorrovia.bpm.processflow.workFlow.flowGraph.FgProcess;
import com.lorrovia.bpm.processflow.workFlow.flowGraph.LogEvent;
import com.lorrovia.bpm.processflow.workFlow.flowGraph.ProcessEvent;
import com.lorrovia.bpm.processflow.workFlow.flowGraph.ProcessSpecialEvent;
import com.lorrovia.rdtech.db.api.DBDataArea;
import com.lorrovia.rdtech.opf.OPFBadDataException;
import java.util.List;

import java.io.File;
import java.util.Vector;

/**
 * This class encapsulates the logic to issue execution commands to the actual
 * process graph.
 */
public class ProcessFlowEngine implements ProcessListener {

    public String version =
        ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/pfengine/Attic/ProcessFlowEngine.java,v 1.11.6.1.2.5 2009/08/17 08:10:15 devuser Exp $";
    boolean startWithActivityParams = false;

    public String LOG_ERROR = "E";
    public String LOG_TRACE = "L";

    public String ACTIVITY_STARTED = "2";
    public String ACTIVITY_ERROR = "3";
    public String ACTIVITY_COMPLETED = "4";

    public String PROCESS_STARTED = "2";
    public String PROCESS_ERROR = "3";
    public String PROCESS_COMPLETED = "4";

    private String pfHostName = "";
    private String mailServerHost;
    private String pfCcsProdline = "";
    private String pfUser = "";
    private String pfPassword = "";
    private String pfCgiExt = "";
    private String FILE_SEPERATOR = "";
    private final static String LINE_SEPERATOR = System.getProperty("line.separator");

    private boolean pfWomaLogging = true;
    private boolean pfWomaErrorLogging = true;
    private boolean pfFileLogging = false;
    private boolean pfFileErrorLogging = true;

    private boolean processWiseLog = true;
    private boolean processWiseErrorLog = true;
    private boolean workUnitWiseLog = true;
    private boolean workUnitWiseErrorLog = true;

    private boolean logActivityVariables = true;
    private boolean logActivityVariablesInDB = true;

    private String jsFileContents = "";
    private String jsCustFileContents = "";

    private String _action = "";
    private String _connectorData = "";
    private Connection designerConn = null;
    private byte[] connectInputData = null;

    // error/information code captured from the process graph
    private int errorCode  = 3;
    private int informationCode = 0;
    private String returnMessage = null;
    private byte[] outputData = null;
    private boolean workunitNumberSet = false;
    private long workunitNumber = -1;

    // name of the activity that failed when the process ran via the connector runtime
    private String errorActivityName = "";

    // maximum length for the variable name and the variable value
    private int MAX_VAR_NAME_LENGTH = 50;
    private int MAX_VAR_VALUE_LENGTH = 250;

    // Turns off work unit logging and storing activity variables in the database
    public void setNoWorkUnit( ) {
        logActivityVariablesInDB = false;
        workUnitWiseLog = false;
        workUnitWiseErrorLog = false;
    }

    public void setWorkunitNumber( long wuNo ) {
        workunitNumberSet = true;
        workunitNumber = wuNo;
    }

    // Sets the input data passed to the process graph
    public void setConnectInputData( byte inputData[] ) {
        connectInputData = inputData;
    }

    // Returns the error code specified in the process graph
    public int getErrorCode( ) {
        return errorCode;
    }

    // Returns the info code specified in the process graph
    public int getInformationCode( ) {
        return informationCode;
    }

    // Returns the return message specified in the process graph
    public String getReturnMessage( ) {
        return returnMessage;
    }

    // Returns the output data specified in the process graph
    public byte[] getOutputData( ) {
        return outputData;
    }

    // Returns the name of the activity that failed
    public String getErrorActivityName( ) {
        return errorActivityName;
    }

    public ProcessFlowEngine(String pfHostName, String pfCcsProdline, String pfUser,
        String pfPassword, String pfCgiExt, boolean logToWomaFile) {
        this.pfHostName = pfHostName;
        this.pfCcsProdline = pfCcsProdline;
        this.pfUser = pfUser;
        this.pfPassword = pfPassword;
        this.pfCgiExt = pfCgiExt;
        FILE_SEPERATOR = System.getProperty("file.separator");
        pfWomaLogging=true;
        pfFileLogging=true;
        pfFileErrorLogging=true;
        processWiseLog = true;
        workUnitWiseLog = true;
    }

    public ProcessFlowEngine(ConfigEngine engine, Connection conn, String designerMessage) {
        designerConn = conn;
        this._connectorData = designerMessage;
        if (engine == null)
            System.out.println("configEng is null");
        pfHostName = ((ReadWriteConfigProperties)engine).getHost( );
        pfCcsProdline = ReadOnlyConfigProperties.PROD_LINE;
        pfUser = ((ReadWriteConfigProperties)engine).getUser( );
        pfPassword = ((ReadWriteConfigProperties)engine).getPassword( );

        pfCgiExt = ReadOnlyConfigProperties.CGI_EXTENSION;
        pfWomaLogging = ReadOnlyConfigProperties.EPS_SERVER_DATABASE_TRACE_ON;
        pfWomaErrorLogging = ReadOnlyConfigProperties.EPS_SERVER_DATABASE_ERROR_LOG_ON;
        pfFileLogging = ReadOnlyConfigProperties.EPS_SERVER_TRACE_ON;
        pfFileErrorLogging = ReadOnlyConfigProperties.EPS_SERVER_ERROR_LOG_ON;
        processWiseLog = ReadOnlyConfigProperties.EPS_SERVER_PROCESS_WISE_TRACE_ON;
        processWiseErrorLog = ReadOnlyConfigProperties.EPS_SERVER_PROCESS_WISE_ERROR_LOG_ON;
        workUnitWiseLog = ReadOnlyConfigProperties.EPS_SERVER_WORK_UNIT_WISE_TRACE_ON;
        workUnitWiseErrorLog = ReadOnlyConfigProperties.EPS_SERVER_WORK_UNIT_WISE_ERROR_LOG_ON;

        //mail server host name
        mailServerHost = ((ReadWriteConfigProperties)engine).getMailServer( );

        FILE_SEPERATOR = System.getProperty("file.separator");

        if(pfWomaLogging == true) {pfWomaErrorLogging = true;} //always set error logging to true if transaction logging is true
    }

    public ProcessFlowEngine(ConfigEngine eng) {
        this(eng, null, "");
    }

    public void startProcessAt(String startActivity, String processPath, Vector processVariables) {
        execute(startActivity, processPath, processVariables, false);
    }

    public void reStartProcessAt(String startActivity, String processPath, Vector processVariables) {
        execute(startActivity, processPath, processVariables, true);
    }

    public void execute(String startActivity, String processPath, Vector processVariables, boolean restart) {

        String procName = "";
        FgProcess process = null;

        processVariables.addElement(new NameValueObject("host", pfHostName));
        processVariables.addElement(new NameValueObject("user", pfUser));
        processVariables.addElement(new NameValueObject("password", pfPassword));
        processVariables.addElement(new NameValueObject("cgiExt", pfCgiExt));
        processVariables.addElement(new NameValueObject("prodline", pfCcsProdline));
        processVariables.addElement(new NameValueObject("mailServer", mailServerHost));
        processVariables.addElement(new NameValueObject("LAWDIR", ServerProperties.LAWDIR_PATH));
        processVariables.addElement(new NameValueObject("GENDIR", ServerProperties.GENDIR_PATH));

        try {
            String separator = new StringBuffer("").append(System.getProperty("file.separator").toString()).toString();
            String className = "";
            if (designerConn == null)
                procName = processPath.substring(processPath.lastIndexOf(separator) + 1, processPath.lastIndexOf("."));
            else
                procName = "DesignerTest";

            if (process == null) {
                FgProcess tempProcessObj = null;
                if (designerConn == null) {
                    if (ReadOnlyConfigProperties.SYNCHRONIZED_PFLOW_LOADING_ENABLED)
                        tempProcessObj = FgProcess.synchGetFgProcess(new File(processPath));
                    else
                        tempProcessObj = FgProcess.getFgProcess(new File(processPath));
                } else
                    tempProcessObj = new FgProcess("", processPath);
                if (tempProcessObj != null) {
                    process = tempProcessObj;
                } else {
                    System.out.println("Error reading the process graph\n");
                    return;
                }
                process.setDebugMode(ReadWriteConfigProperties.getMyInstance().getDebug( ));
                process.setDesignTimeOnServers(designerConn != null);

                if (!process.getName( ).equals(procName))
                    process.setName(procName);
            }

            String libPath =
                ServerProperties.GENDIR_PATH + FILE_SEPERATOR + "bpm" + FILE_SEPERATOR;
            jsFileContents = Utils.readPflowJSFile(libPath);

            if (jsFileContents != null) {
                process.setJsLibFunctions(jsFileContents);
            } else {
                processErrorLog("Warning:  Cannot read javascript library file at " +
                    libPath, process);
            }

            ConfigurationData configurationData = ConfigurationData.readFromDatabase( );
            process.setConfigurationData(configurationData);

            process.restoreGraphActivityVariables( );
            process.setProcessVariables(processVariables);
            if (_connectorData != null && _connectorData.length( ) > 0)
                process.setInputData(_connectorData.getBytes( ));
            if (connectInputData != null)
                process.setInputData(connectInputData);

            if (workunitNumberSet)
                process.setWorkunitNumber(workunitNumber);

            if (restart) {
                process.setAsRestart( );
                if (_action.length( ) > 0)
                    process.setParameter("oAction", _action);
            } else {
                process.setAsStart( );
            }
            int start = 0;

            // run outside design-time mode
            if (process.isDesignTime( ))
                process.setDesignTime(false);
            process.addProcessListener( this);
            process.run(startActivity, processVariables);
            process.removeProcessListener( this);

            // collect the results set by the process graph
            this.returnMessage = process.getReturnMessage( );
            if (this.returnMessage == null)
                returnMessage = "Return message not set.";

            this.errorCode = process.getErrorCode( );
            this.informationCode = process.getInformationCode( );
            this.outputData = process.getOutputData( );

            this.errorActivityName = process.getErrorActivityName( );
            process = null;
        } catch (Exception e) {
            e.printStackTrace( );
            System.out.println("Error while executing process ....." + e.getMessage( ));
            if (process != null)
                process.setConnectorOutput("ProcessFlowEngine", 2, 0,
                    "Exception while executing process... " + e.getMessage( ), null);
        }
    }

    /**
     * Function to get the work unit record for the given work unit
     */

    private WorkUnitBDetail getWorkUnitRec(Long workUNIT) throws Exception {

        List pflowWF =
            DatabaseModelFactory.getDatabaseModel(ReadOnlyConfigProperties.DB_MODEL_NAME).getAllWorkUnitBRecord( new WorkUnitBDetail.Key(workUNIT,null) );
        WorkUnitBDetail eachRec = null;
        if (pflowWF.size( ) > 0) {
            eachRec = (WorkUnitBDetail)pflowWF.get(0);
        }
        return eachRec;
    }

    /**
     * This method is called by PFEngine when a process is started.
     *
     * @param e A <code>ProcessEvent</code>
     * @see ProcessEvent
     * @see ProcessListener
     */
    public void processStarted(ProcessEvent e) {
        try {
            FgProcess fp = (FgProcess)e.getSource( );
            String workUnit = fp.getParameter("oWorkUnit");
            String processName = fp.getName( );
            String log = "Process " + processName + " Started." + " Workunit : " + workUnit +
                " Date:" + Utils.getDateToday("/") + " Time:" + Utils.getTimeNow( );
            if (designerConn != null) {
                StringBuffer designerBuffer = new StringBuffer( );
                designerBuffer.append("type =94\u0000");
                designerBuffer.append("msg =" + log + "\u0000");
                writeToDesigner(designerBuffer);
            }
            if (pfFileLogging)
                com.lorrovia.bpm.coreutils.Logger.engineLog(log);
            if (processWiseLog)
                com.lorrovia.bpm.coreutils.Logger.processLog(processName, log);
            if (!workUnit.equals("-1")) {
                if (workUnitWiseLog) {
                    com.lorrovia.bpm.coreutils.Logger.workunitLog(Integer.parseInt(workUnit), log);
                    try {
                        int logNum = Integer.parseInt(workUnit) - ReadOnlyConfigProperties.MAX_WORKUNIT_LOG;
                        if (logNum > 0) {
                            String fileName =
                                ServerProperties.ENGINE_LOG_PATH + FILE_SEPERATOR + logNum + ".wulog";
                            String fileName2 =
                                ServerProperties.ENGINE_LOG_PATH + FILE_SEPERATOR + logNum + ".wuerr";
                            Utils.deleteIfFileExists(fileName);
                            Utils.deleteIfFileExists(fileName2);
                        }
                    } catch (Exception ex) {}

                }
                logToWfEngineProcessDb(workUnit, workUnit, processName, true, fp);
            }
        } catch (Throwable th) {
            System.err.println("Error in logging process started event");
            System.err.print("Error in logging was:");
            th.printStackTrace( );
        }
    }

    /**
     * This method is called by PFEngine when a process is resumed.
     *
     * @param e A <code>ProcessEvent</code>
     * @see ProcessEvent
     * @see ProcessListener
     */
    public void processResumed(ProcessEvent e) {
        try {
            FgProcess fp = (FgProcess)e.getSource( );
            String workUnit = fp.getParameter("oWorkUnit");
            String processId = fp.getParameter("oProcessId");
            String processName = fp.getName( );
            String log = "Process " + processName + " Resumed." + " Workunit : " + workUnit +
                " Date:" + Utils.getDateToday("/") + " Time:" + Utils.getTimeNow( );

            if (designerConn != null) {
                StringBuffer designerBuffer = new StringBuffer( );
                designerBuffer.append("type =94\u0000");
                designerBuffer.append("msg =" + log + "\u0000");
                writeToDesigner(designerBuffer);
            }

            if (pfFileLogging) {
                com.lorrovia.bpm.coreutils.Logger.engineLog(log);
            }
            if (processWiseLog)
                com.lorrovia.bpm.coreutils.Logger.processLog(processName, log);
            if (!workUnit.equals("-1")) {
                if (workUnitWiseLog)
                    com.lorrovia.bpm.coreutils.Logger.workunitLog(Integer.parseInt(workUnit), log);
                try {
                    int activityNumber = fp.nextActivitySequenceNumber( );
                    String activityId = "RESUME" + activityNumber;
                    logToWfEngineActivityDb(workUnit, workUnit, "RESUME", activityId, "Resume",
                        activityNumber, ACTIVITY_STARTED, fp);

                    if (logActivityVariablesInDB)
                        fasterAddActivityVariablesInDB(workUnit, processId, activityId,
                            withoutPassword(fp.getProcessVariables( )), fp);

                    logToWfEngineActivityDb(workUnit, workUnit, "RESUME", activityId, "Resume",
                        activityNumber, ACTIVITY_COMPLETED, fp);
                } catch (Exception ex) {
                    ex.printStackTrace( );
                }
            }
        } catch (Throwable th) {
            System.err.println("Error in logging process resumed event");
            System.err.print("Error in logging was:");
            th.printStackTrace( );
        }
    }

    /**
     * This method is called by PFEngine when a process completed.
     *
     * @param e A <code>ProcessEvent</code>
     * @see ProcessEvent
     * @see ProcessListener
     */
    public void processCompleted(ProcessEvent e) {
        try {
            FgProcess fp = (FgProcess)e.getSource( );
            String workUnit = fp.getParameter("oWorkUnit");
            String processName = fp.getName( );
            String log = "Completed executing Process : " + processName + " Workunit : " +
                workUnit + " Date:" + Utils.getDateToday("/") + " Time:" + Utils.getTimeNow( );
            if (pfFileLogging)
                com.lorrovia.bpm.coreutils.Logger.engineLog(log);
            if (processWiseLog)
                com.lorrovia.bpm.coreutils.Logger.processLog(processName, log);
            if (workUnitWiseLog)
                com.lorrovia.bpm.coreutils.Logger.workunitLog(Integer.parseInt(workUnit), log);

            if (designerConn != null) {
                StringBuffer designerBuffer = new StringBuffer( );
                designerBuffer.append("type =93\u0000");
                designerBuffer.append("msg =" + log + "\u0000");
                writeToDesigner(designerBuffer);
            }
            if (!workUnit.equals("-1"))
                logToWfEngineProcessDb(workUnit, workUnit, processName, false, fp);
            String report = null;
        } catch (Throwable th) {
            System.err.println("Error in logging process completed event");
            System.err.print("Error in logging was:");
            th.printStackTrace( );
        }
    }

    /**
     * This method is called by PFEngine when any activity has started.
     *
     * @param e A <code>ProcessEvent</code>
     * @see ProcessEvent
     * @see ProcessListener
     */
    public void activityStarted(ProcessEvent e) {
        FgProcess fp = (FgProcess)e.getSource( );
        String workUnit = fp.getParameter("oWorkUnit");
        String activityId = fp.getActivityIdCurrentlyRunning( );
        String activityName = fp.getActivityNameCurrentlyRunning( );
        String activityType = fp.getActivityTypeCurrentlyRunning( );
        String procName = fp.getName( );
        String procId = fp.getRunTimeId( );
        String log = "Executing activity : Type=" + activityType + ", ActivityName=" +
            activityName + ", ActivityId=" + activityId + ", Workunit=" + workUnit + " Date:" +
            Utils.getDateToday("/") + " Time:" + Utils.getTimeNow( );
        if (pfFileLogging)
            com.lorrovia.bpm.coreutils.Logger.engineLog(log);
        if (processWiseLog)
            com.lorrovia.bpm.coreutils.Logger.processLog(procName, log);
        if (workUnitWiseLog)
            com.lorrovia.bpm.coreutils.Logger.workunitLog(Integer.parseInt(workUnit), log);

        if (designerConn != null) {
            StringBuffer designerBuffer = new StringBuffer( );
            designerBuffer.append("type =91\u0000");
            designerBuffer.append("activityName =" + activityName + "\u0000");
            designerBuffer.append("activityId =" + activityId + "\u0000");
            designerBuffer.append("procName =" + procName + "\u0000");
            designerBuffer.append("procId =" + procId + "\u0000");
            designerBuffer.append("msg =" + log + "\u0000");
            writeToDesigner(designerBuffer);
        }
        if (!workUnit.equals("-1")) {
            try {
                logToWfEngineActivityDb(workUnit, workUnit, activityType,
                    activityId, activityName, fp.getActivitySequenceNumber( ), ACTIVITY_STARTED, fp);
            } catch (Exception ex) {
                ex.printStackTrace( );
            }
        }
    }

    /**
     * This method is called by PFEngine when any activity execution has completed normally.
     *
     * @param e A <code>ProcessEvent</code>
     * @see ProcessEvent
     * @see ProcessListener
     */
    public void activityCompleted(ProcessEvent e) {

        FgProcess fp = (FgProcess)e.getSource( );
        String workUnit = fp.getParameter("oWorkUnit");
        String activityId = fp.getActivityIdCurrentlyRunning( );
        String activityName = fp.getActivityNameCurrentlyRunning( );
        String activityType = fp.getActivityTypeCurrentlyRunning( );
        String procName = fp.getName( );
        String log = "Executed activity : Type=" + activityType + ", ActivityName=" +
            activityName + ", ActivityId=" + activityId + ", Workunit=" + workUnit + " Date:" +
            Utils.getDateToday("/") + " Time:" + Utils.getTimeNow( );
        if (pfFileLogging)
            com.lorrovia.bpm.coreutils.Logger.engineLog(log);
        if (processWiseLog)
            com.lorrovia.bpm.coreutils.Logger.processLog(procName, log);
        if (workUnitWiseLog)
            com.lorrovia.bpm.coreutils.Logger.workunitLog(Integer.parseInt(workUnit), log);
        if (designerConn != null) {
            StringBuffer designerBuffer = new StringBuffer( );
            designerBuffer.append("type =92\u0000");
            designerBuffer.append("ACTIVITY =" + activityId + "\u0000");
            designerBuffer.append("msg =" + log + "\u0000");
            writeToDesigner(designerBuffer);
        }
        if (!workUnit.equals("-1")) {
            try {
                logToWfEngineActivityDb(workUnit, workUnit, activityType,
                    activityId, activityName, fp.getActivitySequenceNumber( ), ACTIVITY_COMPLETED,
                    fp);
            } catch (Exception ex) {
                ex.printStackTrace( );
            }
        }
    }

    /**
     * This method is called by PFEngine when any activity execution has completed abnormally.
     *
     * @param e A <code>ProcessEvent</code>
     * @see ProcessEvent
     * @see ProcessListener
     */
    public void activityFailed(ProcessEvent e) {

        FgProcess fp = (FgProcess)e.getSource( );
        String workUnit = fp.getParameter("oWorkUnit");
        String activityId = fp.getActivityIdCurrentlyRunning( );
        String activityName = fp.getActivityNameCurrentlyRunning( );
        String activityType = fp.getActivityTypeCurrentlyRunning( );
        String procName = fp.getName( );
        String log = "Error while Executing activity : Type=" + activityType + ", ActivityName=" +
            activityName + ", ActivityId=" + activityId + ", WorkUnit=" + workUnit + " Date:" +
            Utils.getDateToday("/") + " Time:" + Utils.getTimeNow( );
        if (pfFileLogging)
            com.lorrovia.bpm.coreutils.Logger.engineLog(log);
        if (processWiseLog)
            com.lorrovia.bpm.coreutils.Logger.processLog(procName, log);
        if (workUnitWiseLog)
            com.lorrovia.bpm.coreutils.Logger.workunitLog(Integer.parseInt(workUnit), log);

        if (designerConn != null) {
            StringBuffer designerBuffer = new StringBuffer( );
            designerBuffer.append("type =98\u0000");
            designerBuffer.append("ACTIVITY =" + activityId + "\u0000");
            designerBuffer.append("msg =" + log + "\u0000");
            writeToDesigner(designerBuffer);
        }
        if (!workUnit.equals("-1")) {
            try {
                logToWfEngineActivityDb(workUnit, workUnit, activityType,
                    activityId, activityName, fp.getActivitySequenceNumber( ), ACTIVITY_ERROR, fp);
            } catch (Exception ex) {
                ex.printStackTrace( );
            }
        }
    }

    public String getVariablesStr(Vector vars) {
        String listOfVars = "";
        if (vars != null) {
            for (int i = 0; i < vars.size( ); ++i) {
                NameValueObject var = (NameValueObject)vars.elementAt(i);
                if (var.getFieldValue( ).length( ) < 1024)
                    listOfVars = listOfVars + var.getFieldName( ) + "(Type=" +
                        var.getVariableTypeStr( ) + ") = " + var.getFieldValue( ) + "\n";
                else
                    listOfVars = listOfVars + var.getFieldName( ) + "(Type=" +
                        var.getVariableTypeStr( ) + ") (variable size > 1K)\n";
            }
        }
        return listOfVars;
    }

    public void processLog(LogEvent e) {
        String msg = (String)e.getSource( );
        try {
            Object eSrc = e.getProcessOrActivity( );
            if (eSrc instanceof FgProcess) {
                FgProcess fp = (FgProcess)eSrc;
                String workUnit = fp.getParameter("oWorkUnit");
                String processName = fp.getName( );
                String activityId = fp.getActivityIdCurrentlyRunning( );
                String activityName = fp.getActivityNameCurrentlyRunning( );
                String activityType = fp.getActivityTypeCurrentlyRunning( );
                String log =
                    "Log in Process : " + processName + " Workunit : " + workUnit + ", ActivityType=" +
                    activityType + ", ActivityName=" + activityName + ", ActivityId=" + activityId +
                    " Date:" + Utils.getDateToday("/") + " Time:" + Utils.getTimeNow( );

                if (designerConn != null) {
                    StringBuffer designerBuffer = new StringBuffer( );
                    designerBuffer.append("type =94\u0000");
                    designerBuffer.append("msg =" + msg + "\u0000");
                    writeToDesigner(designerBuffer);
                }

                if (pfFileLogging)
                    com.lorrovia.bpm.coreutils.Logger.engineLog(log + LINE_SEPERATOR + msg);
                if (processWiseLog)
                    com.lorrovia.bpm.coreutils.Logger.processLog(processName,
                        log + LINE_SEPERATOR + msg);
                if (workUnitWiseLog)
                    com.lorrovia.bpm.coreutils.Logger.workunitLog(Integer.parseInt(workUnit),
                        log + LINE_SEPERATOR + msg);

                try {
                    if (pfWomaLogging && !workUnit.equals("-1")) {
                        msg = com.lorrovia.bpm.coreutils.Utils.replaceCharWith(msg, "&", "**");
                        msg = com.lorrovia.bpm.coreutils.Utils.replaceCharWith(msg, "\r\n", "<EOL>");
                        msg = com.lorrovia.bpm.coreutils.Utils.replaceCharWith(msg, "\n", "<EOL>");
                        msg = com.lorrovia.bpm.coreutils.Utils.replaceCharWith(msg, "\'", " ");
                        msg = com.lorrovia.bpm.coreutils.Utils.replaceCharWith(msg, "`", " ");
                        msg = com.lorrovia.bpm.coreutils.Utils.replaceCharWith(msg, "\t", "  ");
                        if (!WfEngineDbLog(workUnit, workUnit, activityId, msg,
                            LOG_TRACE))
                            System.out.println("Error while logging into PFEngine Db\n" + msg);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace( );
                }
            } else
                System.out.println("LogEvent passed FgActivity");
        } catch (Throwable th) {
            System.err.println("Error in logging. Message was: \"" + msg + "\"");
            System.err.print("Error in logging was:");
            th.printStackTrace( );
        }
    }

    //logs the current activity's variables and adds them to the ActivityVariables table

    public void processVariableLog(LogEvent e) {
        String msg = (String)e.getSource( );
        Object eSrc = e.getProcessOrActivity( );
        if (eSrc instanceof FgProcess) {
            FgProcess fp = (FgProcess)eSrc;
            String workUnit = fp.getParameter("oWorkUnit");
            String processId = fp.getParameter("oProcessId");
            String processName = fp.getName( );
            String activityId = fp.getActivityIdCurrentlyRunning( );
            String activityName = fp.getActivityNameCurrentlyRunning( );
            String activityType = fp.getActivityTypeCurrentlyRunning( );
            String log = "Variables in Process : " + processName + " Workunit : " + workUnit +
                ", ActivityType=" + activityType + ", ActivityName=" + activityName +
                ", ActivityId=" + activityId + " Date:" + Utils.getDateToday("/") + " Time:" +
                Utils.getTimeNow( );
            Vector vars = fp.getActivityCurrentlyRunning( ).getActivityVariables( );

            log += LINE_SEPERATOR + getVariablesStr(vars);

            if (logActivityVariables) {
                if (pfFileLogging)
                    com.lorrovia.bpm.coreutils.Logger.engineLog(log);
                if (processWiseLog)
                    com.lorrovia.bpm.coreutils.Logger.processLog(processName, log);
                if (workUnitWiseLog)
                    com.lorrovia.bpm.coreutils.Logger.workunitLog(Integer.parseInt(workUnit), log);

                if (designerConn != null) {
                    StringBuffer designerBuffer = new StringBuffer( );
                    designerBuffer.append("type =94\u0000");
                    designerBuffer.append("msg =" + log + "\u0000");
                    writeToDesigner(designerBuffer);
                }
            }

            if (!workUnit.equals("-1") && logActivityVariablesInDB)
                fasterAddActivityVariablesInDB(workUnit, processId, activityId, vars, fp);

        } else
            System.out.println("LogEvent passed FgActivity");
    }

    //adds all the variables to the ActivityVariables table

    public boolean fasterAddActivityVariablesInDB(String workUnit, String processId,
        String activityId, Vector vars, FgProcess process) {

        boolean retValue = true;
        String errorMessage = "";
        int numVariables = vars.size( );
        ThinDBImplBase activityVars = new ActivityVariablesImpl( );
        ActivityVariablesDetail data = new ActivityVariablesDetail( );
        ActivityVariablesDetail.Key activityVarKey =
            new ActivityVariablesDetail.Key(new Long(workUnit), new Long(processId), activityId,
            null, data);
        String variableName = null;
        String variableValue = null;
        String variableType = null;
        DBDataArea dBDataArea = null;
        try {
            dBDataArea = ThinDBImplBase.getConnection( );
            for (int i = 0; i < numVariables; ++i) {
                NameValueObject var = (NameValueObject)vars.elementAt(i);
                variableName = var.getFieldName( );
                variableValue = var.getFieldValue( );
                variableType = var.getVariableType( ) + "";
                if (variableName.length( ) > MAX_VAR_NAME_LENGTH) {
                    errorMessage =
                        "Warning: Variable Name (" + variableName + ") more than " + MAX_VAR_NAME_LENGTH +
                        " characters";
                    processErrorLog(errorMessage, process);
                } else if (variableValue.length( ) > MAX_VAR_VALUE_LENGTH) {
                    errorMessage =
                        "Warning: Variable (" + variableName + ") value more than " + MAX_VAR_VALUE_LENGTH +
                        " characters\n" + variableName + "=" + variableValue;
                    processErrorLog(errorMessage, process);
                } else {

                    try {
                        data.getKey( ).varName = variableName;
                        data.varValue = variableValue;
                        data.type = variableType;
                        ThinDBImplBase.insertRow(dBDataArea, activityVars.tableDef, data);
                    } catch (OPFBadDataException bde) {
                        errorMessage =
                            "Warning: Bad Data Exception while writing Activity Variable:" + bde.getMessage( );
                        processErrorLog(errorMessage, process);
                    } catch (LawsonDBDuplicateElementException due) {
                        errorMessage =
                            "Warning: Duplicate record found while writing Activity Variable:" + due.getMessage( );
                        processErrorLog(errorMessage, process);
                    } catch (Exception e) {
                        errorMessage =
                            "Warning: Unable store Variable: " + variableName + "=" + variableValue +
                            "\n" + Utils.getExceptionDetails(e);
                        processErrorLog(errorMessage, process);
                    }

                }
            }
        } catch (Exception e) {
            errorMessage =
                "Error adding to Activity Variables table: \n" + Utils.getExceptionDetails(e);
            processErrorLog(errorMessage, process);
            retValue = false;
        } finally {
            try {
                if (dBDataArea != null) {
                    ThinDBImplBase.closeConnection(dBDataArea);
                }
            } catch (Exception ex) {
                errorMessage =
                    "Error adding to Activity Variables table: \n" + Utils.getExceptionDetails(ex);
                processErrorLog(errorMessage, process);
            }
        }
        return retValue;
    }
    //adds all the variables to the ActivityVariables table

    public boolean addActivityVariablesInDB(String workUnit, String processId,
        String activityId, Vector vars, FgProcess process) {
        int numVariables = vars.size( );
        boolean retValue = false;
        for (int i = 0; i < numVariables; ++i) {
            NameValueObject var = (NameValueObject)vars.elementAt(i);
            retValue = addActivityVariable(workUnit, processId, activityId, var.getFieldName( ),
                var.getFieldValue( ), var.getVariableType( ) + "", process);
        }
        return retValue;
    }

    //adds one variables to the ActivityVariables table

    public boolean addActivityVariable(String workUnit, String processId, String activityId,
        String variableName, String variableValue, String variableType, FgProcess process) {
        boolean retValue = true;
        String errorMessage = "";
        try {
            if (variableName.length( ) > MAX_VAR_NAME_LENGTH) {
                errorMessage =
                    "Warning: Variable Name (" + variableName + ") more than " + MAX_VAR_NAME_LENGTH +
                    " characters";
                processErrorLog(errorMessage, process);
                return retValue;
            } else if (variableValue.length( ) > MAX_VAR_VALUE_LENGTH) {
                errorMessage =
                    "Warning: Variable (" + variableName + ") value more than " + MAX_VAR_VALUE_LENGTH +
                    " characters\n" + variableName + "=" + variableValue;
                processErrorLog(errorMessage, process);
                return retValue;
            } else {

                ActivityVariables activityVars =
                    DatabaseModelFactory.getDatabaseModel(ReadOnlyConfigProperties.DB_MODEL_NAME);
                ActivityVariablesDetail data = new ActivityVariablesDetail( );
                ActivityVariablesDetail.Key activityVarKey =
                    new ActivityVariablesDetail.Key(new Long(workUnit), new Long(processId),
                    activityId, variableName, data);

                data.varValue = variableValue;
                data.type = variableType;
                activityVars.addActivityVariablesRecord(data);

            }
        } catch (OPFBadDataException bde) {
            errorMessage =
                "Warning: Bad Data Exception while writing Activity Variable:" + bde.getMessage( );
            processErrorLog(errorMessage, process);
        } catch (LawsonDBDuplicateElementException due) {
            errorMessage =
                "Warning: Duplicate record found while writing Activity Variable:" + due.getMessage( );
            processErrorLog(errorMessage, process);
        } catch (Exception e) {
            errorMessage =
                "Warning: Unable store Variable: " + variableName + "=" + variableValue + "\n" +
                Utils.getExceptionDetails(e);
            processErrorLog(errorMessage, process);
        }
        return retValue;
    }

    public void processErrorLog(LogEvent e) {
        String msg = (String)e.getSource( );
        Object eSrc = e.getProcessOrActivity( );
        if (eSrc instanceof FgProcess)
            processErrorLog(msg, (FgProcess)eSrc);
        else
            System.out.println("LogEvent passed FgActivity");
    }

    public void processErrorLog(String msg, FgProcess fp) {
        try {
            String workUnit = fp.getParameter("oWorkUnit");
            String processName = fp.getName( );
            String activityId = fp.getActivityIdCurrentlyRunning( );
            String activityName = fp.getActivityNameCurrentlyRunning( );
            String activityType = fp.getActivityTypeCurrentlyRunning( );
            String errorlog =
                "ErrorLog in Process : " + processName + " Workunit : " + workUnit + ", ActivityType=" +
                activityType + ", ActivityName=" + activityName + ", ActivityId=" + activityId +
                " Date:" + Utils.getDateToday("/") + " Time:" + Utils.getTimeNow( );
            if (pfFileLogging)
                com.lorrovia.bpm.coreutils.Logger.engineError(errorlog + LINE_SEPERATOR + msg);
            if (processWiseLog)
                com.lorrovia.bpm.coreutils.Logger.processLog(processName,
                    errorlog + LINE_SEPERATOR + msg);
            if (workUnitWiseLog)
                com.lorrovia.bpm.coreutils.Logger.workunitLog(Integer.parseInt(workUnit),
                    errorlog + LINE_SEPERATOR + msg);
            if (workUnitWiseErrorLog)
                com.lorrovia.bpm.coreutils.Logger.workunitError(Integer.parseInt(workUnit),
                    errorlog + LINE_SEPERATOR + msg);
            if (designerConn != null) {
                StringBuffer designerBuffer = new StringBuffer( );
                designerBuffer.append("type =94\u0000");
                designerBuffer.append("msg =" + msg + "\u0000");
                writeToDesigner(designerBuffer);
            }
            try {
                if (pfWomaErrorLogging && !workUnit.equals("-1")) {
                    msg = com.lorrovia.bpm.coreutils.Utils.replaceCharWith(msg, "&", "**");
                    msg = com.lorrovia.bpm.coreutils.Utils.replaceCharWith(msg, "\r\n", "<EOL>");
                    msg = com.lorrovia.bpm.coreutils.Utils.replaceCharWith(msg, "\n", "<EOL>");
                    msg = com.lorrovia.bpm.coreutils.Utils.replaceCharWith(msg, "\'", " ");
                    msg = com.lorrovia.bpm.coreutils.Utils.replaceCharWith(msg, "`", " ");
                    msg = com.lorrovia.bpm.coreutils.Utils.replaceCharWith(msg, "\t", "  ");
                    if (!WfEngineDbLog(workUnit, workUnit, activityId, msg,
                        LOG_ERROR))
                        System.out.println("Error while logging into PFEngine Db\n" + msg);
                }

            } catch (Exception ex) {
                ex.printStackTrace( );
            }
        } catch (Throwable th) {
            System.err.println("Error in logging. Message was: \"" + msg + "\"");
            System.err.print("Error in logging was:");
            th.printStackTrace( );
        }
    }

    private int getLastLogSeqNumber(String workUnit, String processId, String activityId,
        String type) {
        int sequenceNumber = 0;

        try {
            List logRecords =
                DatabaseModelFactory.getDatabaseModel(ReadOnlyConfigProperties.DB_MODEL_NAME).getAllProcessLogRecord( new ProcessLogDetail.Key(new Long(workUnit),new Long(processId), activityId,type, null,null) );
            if (logRecords.size( ) > 0) {
                ProcessLogDetail logRecord =
                    (ProcessLogDetail)logRecords.get(logRecords.size( ) - 1);
                sequenceNumber = logRecord.getKey( ).sequenceNumber;
            }
        } catch (Exception e) {
            System.out.println("Unable to retrieve last log sequence number");
            sequenceNumber = 0;
        }

        return (sequenceNumber);
    }

    public boolean WfEngineDbLog(String workUnit, String processId, String activityId, String MSG,
        String type) {
        return true;
    }

    private boolean addWFELog(String workUnit, String processId, String activityId, String log,
        String type, int sequence) throws Exception {
        boolean success = false;
        int retryCount = 0;
        try {
            ProcessLog dbMgr =
                DatabaseModelFactory.getDatabaseModel(ReadOnlyConfigProperties.DB_MODEL_NAME);

            ProcessLogDetail data = new ProcessLogDetail( );
            ProcessLogDetail.Key logKey =
                new ProcessLogDetail.Key(new Long(workUnit), new Long(processId), null, data);
            data.getKey( ).activityId = activityId;
            data.getKey( ).messageType = type;
            data.getKey( ).sequenceNumber = new Integer(sequence);
            data.message = log;
            dbMgr.addProcessLogRecord(data);
            success = true;
        } catch (Exception e) {
            System.out.println("Error while adding Log Message");
            System.out.println("  Workunit=" + workUnit + "; ActivityId=" + activityId);
            e.printStackTrace( );

            throw e;
        }
        return success;
    }

    public boolean logToWfEngineActivityDb(String workUnit, String processId, String type,
        String activityId, String activityName, int sequence, String status,
        FgProcess process) throws Exception {
        boolean logged = false;
        String date = Utils.getTransactionDate( );
        String time = Utils.getTransactionTime( );

        try {
            Activity activityTransaction =
                DatabaseModelFactory.getDatabaseModel(ReadOnlyConfigProperties.DB_MODEL_NAME);
            ActivityDetail data = new ActivityDetail( );
            ActivityDetail.Key key =
                new ActivityDetail.Key(new Long(workUnit), new Long(processId), activityId, data);
            data.type = type;

            if (status == ACTIVITY_STARTED) {
                data.getKey( ).sequenceNumber = new Integer(sequence);
                data.name = activityName;
                data.status = status;
                data.getKey( ).startDate = date;
                data.getKey( ).startTime = time;
                activityTransaction.addActivityRecord(data);
            } else {
                data.status = status;
                data.endDate = date;
                data.endTime = time;
                activityTransaction.changeActivityRecord(data);
            }
            logged = true;
        } catch (Exception e) {
            String errorMessage =
                "Error while adding/updating Activity " + Utils.getExceptionDetails(e);
            processErrorLog(errorMessage, process);
        }

        return logged;
    }

    public boolean logToWfEngineProcessDb(String workUnit, String processId, String processName,
        boolean isStart, FgProcess process) {
        boolean logged = false;
        String date = Utils.getTransactionDate( );
        String time = Utils.getTransactionTime( );

        try {
            ProcessTransaction processTransaction =
                DatabaseModelFactory.getDatabaseModel(ReadOnlyConfigProperties.DB_MODEL_NAME);
            ProcessTransactionDetail data = new ProcessTransactionDetail( );
            ProcessTransactionDetail.Key key =
                new ProcessTransactionDetail.Key(new Long(workUnit), new Long(processId), data);
            try {
                int idx = 0;
                if ((idx = processName.indexOf("_V")) > 0) {
                    processName = processName.substring(0, idx);
                }
            } catch (Exception ex) {
                ex.printStackTrace( );
            }
            data.processName = processName;
            data.date = date;
            data.time = time;

            if (isStart) {
                ProcessTransactionDetail.Key processKey =
                    new ProcessTransactionDetail.Key(new Long(workUnit), new Long(processId), null);
                if (processTransaction.getAllProcessTransactionRecord(processKey).size( ) > 0) {
                    processTransaction.deleteProcessTransactionRecord(processKey);
                }

                data.processStatus = (PROCESS_STARTED);
                processTransaction.addProcessTransactionRecord(data);
            } else {
                data.processStatus = (PROCESS_COMPLETED);
                processTransaction.changeProcessTransactionRecord(data);
            }

            logged = true;
        } catch (Exception e) {
            String errorMessage =
                "Error while adding/updating Process Transaction: " + Utils.getExceptionDetails(e);
            processErrorLog(errorMessage, process);
        }

        return logged;
    }

    public void processSpecialEvent(ProcessSpecialEvent e) {

    }

    public void processSpecialEventPopUp(ProcessSpecialEvent e) {
        FgProcess fp = e.getProcess( );

        String workUnit = fp.getParameter("oWorkUnit");
        String processId = fp.getParameter("oProcessId");
        String processName = fp.getName( );
        String activityId = fp.getActivityIdCurrentlyRunning( );
        String activityName = fp.getActivityNameCurrentlyRunning( );
        String activityType = fp.getActivityTypeCurrentlyRunning( );
        String log = "PopUp in Process : " + processName + " Workunit : " + workUnit +
            ", ActivityType=" + activityType + ", ActivityName=" + activityName +
            ", ActivityId=" + activityId + " Date:" + Utils.getDateToday("/") + " Time:" +
            Utils.getTimeNow( );

        if (designerConn != null) {
            StringBuffer designerBuffer = new StringBuffer( );
            designerBuffer.append("type =97\u0000");
            designerBuffer.append("msg =" + log + "\u0000");
            writeToDesigner(designerBuffer);
        }
    }

    private Vector withoutPassword(Vector vars) {
        Vector result = new Vector( );
        if (vars != null) {
            for (int i = 0; i < vars.size( ); ++i) {
                NameValueObject var = (NameValueObject)vars.elementAt(i);
                if (!"password".equals(var.getFieldName( )))
                    result.addElement(var);
            }
        }
        return result;
    }

    private void writeToDesigner(StringBuffer message) {
        if (designerConn == null)
            return;

        try {
            byte[] temp = message.toString( ).getBytes( );
            designerConn.write(temp);
        } catch (Exception e) {
            e.printStackTrace( );
        }
    }

}
