/*
 * Models a workflow process as a directed graph of FgActivity nodes joined by FgEdge links. The
 * graph is built from XML text through Castor unmarshalling and written back the same way. A run
 * seeds a stack with a start activity. It then pops and executes activities, pushing the targets
 * of each one's outgoing edges, until the stack empties or a stop is flagged. The process
 * registers itself as a listener on its activities and relays their start, completion, failure and
 * log events to its own ProcessListener list. Between runs it also holds connector output values,
 * process variables and JavaScript properties that the activities share.
 */
package com.lorrovia.bpm.processflow.workFlow.flowGraph;

import com.lorrovia.bpm.coreutils.ConfigurationData;
import com.lorrovia.bpm.coreutils.NameValueObject;
import com.lorrovia.bpm.coreutils.WUConstants;
import com.lorrovia.bpm.coreutils.NameValuePair;
import com.lorrovia.bpm.coreutils.ReadOnlyConfigProperties;
import com.lorrovia.bpm.coreutils.Trace;
import com.lorrovia.bpm.coreutils.Utils;
import com.lorrovia.bpm.db.model.DatabaseModelFactory;
import com.lorrovia.bpm.db.model.helper.ActivityDetail;
import com.lorrovia.bpm.db.model.helper.WorkUnitBDetail;
import com.lorrovia.bpm.processflow.utility.ActivityListener;
import com.lorrovia.bpm.processflow.utility.Condition;
import com.lorrovia.bpm.processflow.utility.PFlowUtils;
import com.lorrovia.bpm.processflow.utility.Parameters;
import com.lorrovia.bpm.processflow.utility.ProcessListener;
import com.lorrovia.bpm.processflow.workFlow.WfActivity;
import com.lorrovia.bpm.processflow.workFlow.WfExecutable;
import com.lorrovia.bpm.processflow.workFlow.WfProcess;
import com.lorrovia.bpm.processflow.workFlow.xmlbinding.Activities;
import com.lorrovia.bpm.processflow.workFlow.xmlbinding.Activity;
import com.lorrovia.bpm.processflow.workFlow.xmlbinding.Edge;
import com.lorrovia.bpm.processflow.workFlow.xmlbinding.Edges;
import com.lorrovia.bpm.processflow.workFlow.xmlbinding.ProcessUserNode;
import com.lorrovia.bpm.processflow.workFlow.xmlbinding.types.EdgeEdgeType;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

import org.exolab.castor.xml.MarshalException;
import org.exolab.castor.xml.ValidationException;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;

/**
 * Raw Vector, Stack and Hashtable collections are used throughout, so every element read is cast
 * to its expected type. A wrong element type therefore shows up as a ClassCastException where it
 * is read, not where it was inserted.
 */
@SuppressWarnings("unchecked")
public class FgProcess extends WfProcess implements ActivityListener {
    // Static data variables
    public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/processflow/workFlow/flowGraph/Attic/FgProcess.java,v 1.7.6.1.2.24 2009/11/13 06:06:14 devuser Exp $";

    static final long serialVersionUID = 6956910496161995302L;

    /**
     * Order matters here. getActivityPosition returns the index of the last activity with a given
     * name, and the element at _startNodeIdx is the first one pushed on a run.
     */
    private Vector           _activity      = new Vector();                              // list
    // of activities

    private Vector           _edges         = new Vector();                              // list
    // of Edge
    // objects

    private boolean          _stop          = false;                                     // stops
    // the run loop

    private int              _startNodeIdx  = -1;                                        // index
    // of first
    // activity

    private String           _hiliteAct     = null;                                      // name
    // of the current activity

    private String           _activityRunTimeId = null; // Run time ID of the Activity Running

    private String           _activityType  = null;      // contains Type

    /**
     * Holds ProcessListener objects in insertion order. informAllListener walks it by index, so
     * listeners are notified in the order they were added.
     */
    private Vector           _pListeners    = new Vector();                              // List
    // of
    // listeners

    private String           _pLogFileName  = "processLog.htm";                          // filename

    /**
     * These codes are matched with equals in informAllListener and informAllListenerSpecialActions
     * to pick the listener callback, so each code must stay distinct from the others.
     */
    private static String    ACTIVITY_STARTED   = "AS";
    private static String    ACTIVITY_COMPLETED = "AC";
    private static String    ACTIVITY_FAILED    = "AF";
    private static String    PROCESS_COMPLETED  = "PC";
    private static String    PROCESS_STARTED    = "PS";
    private static String    PROCESS_RESUMED    = "PR";
    private static String    PROCESS_LOG        = "PL";
    private static String    PROCESS_SPECIALACTION = "PSA";

    /* event type to pop up a message and give control back */
    private static String PROCESS_SPECIAL_ACTION_POP_UP = "PSAPU";

    /**
     * Used for script evaluation errors in setJsVariables and for configuration errors reported
     * through activityErrorLog.
     */
    private static String    PROCESS_ERRORLOG   = "EPL";
    private static String    PROCESS_VARIABLELOG   = "VL";

    private String           _serviceName   = "";
    private String           _connectionName=   "";
    private String           _system        = "";
    private String           _dataArea      = "";

    private String           _userNodeSubject = "";

    private String           _userNodeContent = "";

    private String           _processTitle    = "";  //Process Title

    /**
     * Its keys are the names that putProp has received a byte[] value for, and the values are
     * empty strings because only the key matters. Keys are only ever added, so a name stays listed
     * even if it is later set to a non-byte value.
     */
    private Hashtable        byteVariableList = new Hashtable(); //List of process javaScript variables which are of byte[] data type.

    String                   schemaVersion;

    String                   designerVersion;

    /**
     * Returned by getType. Nothing in this class changes it.
     */
    String type                     = "Main";

    /**
     * Set by setAsRestart and cleared by setAsStart. This class only stores and reports it.
     */
    private boolean          _reStart       = false;
    private boolean _designTime = false;
    private boolean _jPlusPlus=false;
    private boolean designTimeOnServer;
    private boolean _subProcess=false;
    private boolean _debugMode=false;

    /**
     * Kept in step with _jsLibFunctions by setJsLibFunctions. initJsFunctions tests this string,
     * not the Condition, before evaluating.
     */
    private String _jsLibFunctionsStr = "";
    private Condition _jsLibFunctions; //functions in addition to std lib functions

    /**
     * initFlowConfiguration dereferences this on every run unless the process is marked JPlusPlus.
     * If it is null, the resulting exception is caught and reported through activityErrorLog.
     */
    private com.lorrovia.bpm.coreutils.ConfigurationData configurationData = null;

    /**
     * Transient, so it is not serialized with the process; getServiceVariables recreates it
     * lazily. The add and remove methods use it directly and need initVariables or
     * getServiceVariables to have run first.
     */
    private transient Vector _serviceVariables=null;
    private transient Vector _processVars=new Vector();

    /**
     * run(String, Vector) exposes it as the _inputData property. resetForRun clears it.
     */
    private byte[] inputData = null;
    /**
     * This field and the next four are written together by setConnectorOutput and restored to
     * these same initial values by resetForRun.
     */
    private boolean connectorOutputSet = false; //set by setConnectorOutput method
    private int errorCode = 3; // set by setConnectorOutput method
    private int informationCode = 0; // set by setConnectorOutput method
    private String returnMessage = null; // set by setConnectorOutput method
    private byte[] outputData = null; // set by setConnectorOutput method
    /**
     * Set by setWorkunitNumber and reset to false and -1 by resetForRun.
     */
    private boolean workunitNumberSet = false;
    private long workunitNumber = -1;
    private String errorActivityName = "";
    /**
     * Zero or less means the counter has not been loaded yet, so the next request reads the
     * database.
     */
    private int activitySequenceNumber = 0;
    /**
     * A LIFO queue of activities ready to run. The target pushed most recently is the one executed
     * next.
     */
    private Stack _readyToStartStack = new Stack();

    /**
     * Updated by every activity event handler, so it refers to the activity that last reported,
     * not necessarily one still running.
     */
    private FgActivity _activityCurrentlyRunning;

    /**
     * Returns true at the first FgaXMLBuilder or FgaWebService found. An empty activity list
     * yields false. instanceof also matches subclasses of those types.
     */
    public boolean checkIfUsesE4X() {
        boolean usesE4X=false;

        for (int i = 0; i < _activity.size(); i++) {
            FgActivity act=(FgActivity) _activity.elementAt(i);
            if (act instanceof FgaXMLBuilder || act instanceof FgaWebService) {
                usesE4X=true;
                break;
            }
        }
        return usesE4X;
    }

    /**
     * Same early-exit scan as checkIfUsesE4X, matching FgaMsgQueue and its subclasses.
     */
    public boolean checkIfUsesJMS() {
        boolean retVal = false;
        for (int i = 0; i < _activity.size(); i++) {
            FgActivity act = (FgActivity) _activity.elementAt(i);
            if (act instanceof FgaMsgQueue) {
                retVal = true;
                break;
            }
        }
        return retVal;
    }

    /**
     * Same early-exit scan, matching FgaCustomAdapter.
     */
    public boolean checkIfUsesCustom() {
        boolean retVal = false;
        for (int i = 0; i < _activity.size(); i++) {
            FgActivity act = (FgActivity) _activity.elementAt(i);
            if (act instanceof FgaCustomAdapter) {
                retVal = true;
                break;
            }
        }
        return retVal;
    }

    /**
     * Same early-exit scan, matching FgaSysCommand.
     */
    public boolean checkIfUsesSystemCmd() {
        boolean retVal = false;
        for (int i = 0; i < _activity.size(); i++) {
            FgActivity act = (FgActivity) _activity.elementAt(i);
            if (act instanceof FgaSysCommand) {
                retVal = true;
                break;
            }
        }
        return retVal;
    }

    /**
     * Checks the currently loaded process to see if the MQ activity
     * is being used.
     */
    public boolean checkIfUsesMQ() {
        // Stops at the first match. An empty activity list returns false. The three scans that
        // follow work the same way for their own activity types.
        boolean retVal = false;
        for (int i = 0; i < _activity.size(); i++) {
            FgActivity act = (FgActivity) _activity.elementAt(i);
            if (act instanceof FgaMqs) {
                retVal = true;
                break;
            }
        }
        return retVal;
    }

    /**
     * Checks the currently loaded process to see if the M3 access activity
     * is being used.
     */
    public boolean checkIfUsesM3() {
        boolean retVal = false;
        for (int i = 0; i < _activity.size(); i++) {
            FgActivity act = (FgActivity) _activity.elementAt(i);
            if (act instanceof FgaM3Access) {
                retVal = true;
                break;
            }
        }
        return retVal;
    }

    /**
     * Checks the currently loaded process to see if the SQL Update activity is
     * being used.
     */
    public boolean checkIfUsesSQLUpdate() {
        boolean retVal = false;
        for (int i = 0; i < _activity.size(); i++) {
            FgActivity act = (FgActivity) _activity.elementAt(i);
            if (act instanceof FgaSQLUpdate) {
                retVal = true;
                break;
            }
        }
        return retVal;
    }

    /**
     * Checks the currently loaded process to see if the SQL Query activity is
     * being used.
     */
    public boolean checkIfUsesSQLQuery() {
        boolean retVal = false;
        for (int i = 0; i < _activity.size(); i++) {
            FgActivity act = (FgActivity) _activity.elementAt(i);
            if (act instanceof FgaSQLQuery) {
                retVal = true;
                break;
            }
        }
        return retVal;
    }

    /**
     * Stores the array reference as given, without copying it. run(String, Vector) later publishes
     * that same array as _inputData.
     */
    public void setInputData(byte[] inputData) {
        this.inputData = inputData;
    }

    /**
     * Sets the connector output information of this process.
     *
     * @param errorActivityName the name of the activity where the error occurred
     * @param errorCode the error code
     * @param informationCode the information code
     * @param returnMessage the return message
     * @param data the output data (String or byte[])
     */
    public void setConnectorOutput(String errorActivityName, int errorCode,
            int informationCode, String returnMessage, Object data) {

        // A String is converted with getBytes(), which uses the platform default charset, so "OK"
        // becomes a 2-byte array in any ASCII-compatible charset. Any other non-null data is cast
        // to byte[], so other types throw ClassCastException, and by then the error name, codes
        // and message have already been set.
        this.errorActivityName = errorActivityName;

        // set the error code, information code, return message and output data
        connectorOutputSet = true;
        setErrorCode(errorCode);
        setReturnMessage(returnMessage);
        setInformationCode(informationCode);
        // Null data clears any earlier output, so getOutputData returns null.
        if (data == null ) {
            setOutputData(null);
        }
        else {
            if (data instanceof String) {
                setOutputData(((String)data).getBytes());
            }
            else {
                setOutputData((byte[]) data);
            }
        }
    }

    /**
     * True only after setConnectorOutput has been called since construction or the last
     * resetForRun.
     */
    public boolean isConnectorOutputSet() {
        return connectorOutputSet;
    }

    /**
     * Returns 3 until setConnectorOutput supplies a value, and again after resetForRun.
     */
    public int getErrorCode() {
        return errorCode;
    }

    private void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getInformationCode() {
        return informationCode;
    }

    private void setInformationCode(int informationCode) {
        this.informationCode = informationCode;
    }

    public String getReturnMessage() {
        return returnMessage;
    }

    private void setReturnMessage(String returnMessage) {
        // Null becomes "", so getReturnMessage returns null only before setConnectorOutput is
        // first called or right after resetForRun.
        this.returnMessage = returnMessage != null ? returnMessage : "";
    }

    public byte[] getOutputData() {
        return outputData;
    }

    private void setOutputData(byte[] outputData) {
        this.outputData = outputData;
    }

    public String getErrorActivityName() {

        return errorActivityName;

    }

    /**
     * Also sets workunitNumberSet, which lets code distinguish an explicit -1 from the default.
     */
    public void setWorkunitNumber (long workunitNumber) {
        this.workunitNumber = workunitNumber;
        this.workunitNumberSet = true;
    }

    /**
     * The first call after a reset reads oWorkUnit and oProcessId from the process properties and
     * asks the database model for the previous activity record. Later calls only increment the
     * cached counter. For example, a record for this work unit with sequence 4 makes this call
     * return 5 and the next call return 6.
     */
    public int nextActivitySequenceNumber() throws Exception {
        String workUnit = null;
        String processId = null;

        // A counter of zero or less is the uninitialised state that resetForRun restores.
        if (this.activitySequenceNumber <= 0) {

            // get the process id and the workunit
            workUnit = this.getParameter("oWorkUnit");
            processId = this.getParameter("oProcessId");

            // Both properties must be present. new Long also throws NumberFormatException for text
            // that is not a number, before any database call.
            if (workUnit == null) {
                throw new Exception("oWorkUnit parameter not found in " +
                    "nextActivitySequenceNumber call.");
            }
            if (processId == null) {
                throw new Exception("oProcessId parameter not found in " +
                    "nextActivitySequenceNumber call.");
            }

            // get the previous activity record
            ActivityDetail ad = DatabaseModelFactory.getDatabaseModel(
                ReadOnlyConfigProperties.DB_MODEL_NAME).
                getPreviousActivityRecord(new ActivityDetail.Key(
                    new Long(workUnit), new Long(processId),
                    new Integer(999999), null, null));

            // see if a record was found
            if (ad != null) {

                // check to see if the workunit for the record found

                if (ad.getKey().workUnit.equals(new Long(workUnit))) {
                    // The lookup can return a record that belongs to another work unit. Numbering
                    // continues only when the record's work unit equals this one; otherwise it
                    // starts at 1.
                    this.activitySequenceNumber = (ad.getKey()
                        .sequenceNumber.intValue()) + 1;
                }

                // if the workunit is not the current one it means no records
                // for this workunit exist yet
                else {
                    this.activitySequenceNumber = 1;
                }
            }

            // if no record was found it means it is the first one
            else {
                this.activitySequenceNumber = 1;
            }

        }
        else {
            // This increment only touches this process object's counter; the method itself writes
            // nothing to the database.
            this.activitySequenceNumber += 1;
        }

        return this.activitySequenceNumber;
    }

    /**
     * Once the counter is set, this returns it without advancing. The first call delegates to
     * nextActivitySequenceNumber, so it can throw the same exceptions.
     */
    public int getActivitySequenceNumber() throws Exception {
        // if the activity sequence number is <= 0 it means it was not set
        // yet.  We need to get the next one
        if (this.activitySequenceNumber <= 0) {

            // get the next one
            return this.nextActivitySequenceNumber();
        }

        // if the activitySequenceNumber is > 0 it means it has been set
        // previously and we should just return it
        else {
            return this.activitySequenceNumber;
        }
    }

    /**
     * Builds the Condition once here, and initJsFunctions evaluates it at the start of every run.
     * Calling this again replaces both the text and the Condition.
     */
    public void setJsLibFunctions(String jsLibFunctions) {
        _jsLibFunctionsStr = jsLibFunctions;
        _jsLibFunctions = new Condition(_jsLibFunctionsStr,"fgProcessTmp123","fgProcessTmp1235");
    }

    public String getJsLibFunctionsStr() {
        return _jsLibFunctionsStr;
    }

    public Condition getJsLibFunctions() {
        return _jsLibFunctions;
    }

    /**
     * Returns _result as held in the WfProcess superclass; this class never assigns it.
     */
    public Object  getResult() {
        return _result;
    }

    /**
     * A null table is recreated, and the name is then reported as not being a byte array.
     */
    public boolean isByteArray(String name) {
        if (byteVariableList == null) {
            byteVariableList = new Hashtable();
            return false;
        } else
            return byteVariableList.containsKey(name);
    }

    /**
     * Records byte[] values before delegating to the superclass, so isByteArray can answer for any
     * name set through this method.
     */
    public void putProp(String name, Object obj) {
        if (byteVariableList == null) {
            byteVariableList = new Hashtable();
        }
        if (obj instanceof byte[]) {
            byteVariableList.put(name, "");
        }
        super.putProp(name, obj);
    }

    /**
     * Returns a constant, so the className written by getJAXBProcessObject is "FgProcess" whatever
     * setClassName received during loading.
     */
    public String getClassName() {
        return "FgProcess";
    }

    /**
     * Creates an empty graph with no activities or edges. Call loadPropertiesFromXml or
     * addActivity before running it.
     */
    public FgProcess(String name) {
        setName(name);
        _stop = false;
    }

    /**
     * The second argument is XML text, not a path; it goes straight to loadPropertiesFromXml. Any
     * checked parsing, version or reflection failure is printed and rethrown as a RuntimeException
     * carrying only the message.
     */
    public FgProcess(String name, String xmlfile) {
        this(name);
        try {
            loadPropertiesFromXml(xmlfile);
        } catch (Exception error) {
            error.printStackTrace();
            throw new RuntimeException(error.getMessage());
        }
    }

    /**
     * For testing purposes only!
     */
    static void main(String[] args) throws Exception {
        // args[1] is the definition file path. args[0] decides whether to run the process from
        // Start or just print its XML.
        String filename = args[1];
        BufferedReader w =
            new BufferedReader(new FileReader(filename));
        // Lines are concatenated without separators, so the line breaks in the file are dropped
        // before parsing.
        String xmlstr = "";
        try {
			String line = null; //not declare within while loop
			while ((line = w.readLine()) != null) {
				xmlstr += line;
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception while reading, not only a missing file, is reported as
			// FileNotFoundException after its stack trace is printed.
			throw new FileNotFoundException("Error: " + filename + " file not found.");
        }
        finally {
            try {			
                if (w != null) {
            	        w.close();
                }
            }
            catch (IOException e) {
                e.printStackTrace();
            }
        }

        FgProcess process = new FgProcess("",xmlstr);
        // Boolean parsing yields true only for the text "true", ignoring case; anything else
        // prints the XML instead of running.
        boolean test = new Boolean(args[0]).booleanValue();
        if(test  == true) {
            process.setAsStart();
            Vector vec = new Vector();
            vec.addElement(new NameValueObject("oWorkUnit","1"));
            vec.addElement(new NameValueObject("mailServer", "smtp.example"));
            // The grid entries become JavaScript variables through setJsVariables before the
            // activity named Start is executed.
            process.run("Start", vec);
        } else {
            System.out.println(process.toXMLString());
        }
    }

    /**
     * Replaces any existing list with an empty one, discarding the variables already added.
     */
    public void initVariables() {
        _serviceVariables=new Vector();
    }

    /**
     * Lazily creates the list, so this getter never returns null.
     */
    public Vector getServiceVariables() {
        if (_serviceVariables == null)
            _serviceVariables = new Vector();
        return _serviceVariables;
    }

    /**
     * Needs _serviceVariables to be non-null first, through initVariables or getServiceVariables.
     */
    public void addServiceVariable(VariableObj va) {
        _serviceVariables.addElement(va);
    }

    public void removeServiceVariable(VariableObj va) {
        _serviceVariables.removeElement(va);
    }

    public void removeServiceVariable(int idx) {
        _serviceVariables.removeElementAt(idx);
    }

    public void removeAllServiceVariables() {
        _serviceVariables.removeAllElements();
    }

    public String getServiceName() {
        return _serviceName;
    }

    public void setServiceName(String sName) {
        _serviceName=sName;
    }

    public String getConnectionName() {
        return _connectionName;
    }

    public void setConnectionName(String cName) {
        _connectionName=cName;
    }

    public String getSystem() {
        return _system;
    }

    public void setSystem(String sys) {
        _system=sys;
    }

    public String getDataArea() {
        return _dataArea;
    }

    public void setDataArea(String da) {
        _dataArea=da;
    }

    public String getProcessTitle() {
        return _processTitle;
    }

    public void setProcessTitle(String title) {
        _processTitle=title;
    }


    public String getUserNodeSubject() {
        return _userNodeSubject;
    }

    public void setUserNodeSubject(String userNodeSubject) {
        _userNodeSubject = userNodeSubject;
    }

    public String getUserNodeContent() {
        return _userNodeContent;
    }

    public void setUserNodeContent(String userNodeContent) {
        _userNodeContent = userNodeContent;
    }

    /**
     * Only stored. isReStarting exposes it to other code, and this class does not branch on it.
     */
    public void setAsRestart() {
        _reStart = true;
    }

    public void setAsStart() {
        _reStart = false;
    }

    public boolean isReStarting() {
        return _reStart;
    }

    /**
     * Design-time mode makes run() initialise message builder variables and designer parameters.
     * It also disables the work unit cancellation check in both run loops.
     */
    public void setAsDesignTime() {
        _designTime = true;
    }

    public void setDesignTime(boolean designTime) {
        _designTime = designTime;
    }

    /**
     * Stored separately from _designTime and not read by this class apart from its getter.
     */
    public void setDesignTimeOnServers(boolean designTimeOnServer) {
        this.designTimeOnServer = designTimeOnServer;
    }

    public boolean isDesignTimeOnServers() {
        return designTimeOnServer;
    }

    public boolean isDesignTime() {
        return _designTime;
    }

    /**
     * A JPlusPlus process skips initFlowConfiguration completely, so no configuration or folder
     * setup happens on run.
     */
    public void setAsJPlusPlus() {
        _jPlusPlus = true;
    }

    public boolean isJPlusPlus() {
        return _jPlusPlus;
    }

    /**
     * Sub-processes still get configuration initialised but skip folder initialisation in
     * initFlowConfiguration.
     */
    public void setAsSubProcess() {
        _subProcess = true;
    }

    public boolean isSubProcess() {
        return _subProcess;
    }

    public void setDebugMode(boolean debugMode) {
        _debugMode=debugMode;
    }

    public boolean isDebugMode() {
        return _debugMode;
    }

    /**
     * Lazily creates the list, so callers never receive null.
     */
    public Vector getProcessVariables() {
        if (_processVars == null)
            _processVars = new Vector();
        return _processVars;
    }

    /**
     * Stores the given vector itself. setJsVariables passes its input here, so the caller's vector
     * becomes the live process variable list.
     */
    public void setProcessVariables(Vector pVar) {
        _processVars=pVar;
    }

    /**
     * The first entry whose name matches has its value changed in place; otherwise the new pair is
     * appended. For example, calling this with ("x","1") and then ("x","2") leaves one entry x=2.
     */
    public void addProcessVariable(String key, String value) {
        NameValueObject nvo = new NameValueObject(key, value);
        if (_processVars==null) {
            _processVars=new Vector();
        }
        boolean foundit=false;
        for(int i=0;i<_processVars.size();i++) {
            // Elements are cast to NameValueObject, so every entry in the list must be one.
            NameValuePair ss = (NameValueObject) _processVars.elementAt(i);
            if(ss.getFieldName().equals(key)) {
                foundit=true;
                ss.setFieldValue(value);
                _processVars.setElementAt(ss, i);
                break;
            }
        }
        if (!foundit)
            _processVars.addElement(nvo);
    }

    /**
     * Unlike the String overload, a match is replaced by the new object from
     * PFlowUtils.getVariableNVO, so its type and value object change together.
     */
    public void addProcessVariable(String key, int type, Object value) {
        NameValueObject nvo = PFlowUtils.getVariableNVO(key, type, value);

        if (_processVars==null) {
            _processVars=new Vector();
        }

        boolean foundit=false;
        for(int i=0;i<_processVars.size();i++) {
            NameValueObject ss = (NameValueObject) _processVars.elementAt(i);
            if(ss.getFieldName().equals(key)) {
                foundit=true;
                _processVars.setElementAt(nvo, i);
                break;
            }
        }
        if (!foundit)
            _processVars.addElement(nvo);
    }

    /**
     * Matching is by exact, case-sensitive name. A missing list or an unknown name leaves
     * everything unchanged.
     */
    public void deleteAProcessVariable(String key) {
        if (_processVars==null) {
            return;
        }
        for(int i=0;i<_processVars.size();i++) {
            NameValuePair ss = (NameValueObject) _processVars.elementAt(i);
            if(ss.getFieldName().equals(key)) {
                _processVars.removeElementAt(i);
            }
        }
    }

    /**
     * The first match wins. An unknown name returns null.
     */
    public String getProcessVariableValue(String varName) {
        if (_processVars==null) {
            _processVars=new Vector();
        }
        String value=null;
        for(int i=0;i<_processVars.size();i++) {
            NameValuePair ss = (NameValueObject) _processVars.elementAt(i);
            if(ss.getFieldName().equals(varName)) {
                value=ss.getFieldValue();
                break;
            }
        }
        return value;
    }

    /**
     * An unknown name returns a new placeholder whose value is "Undefined", not null. The
     * placeholder is not added to the list.
     */
    public Object getProcessVariableValueObject(String varName) {
        if (_processVars==null) {
            _processVars=new Vector();
        }
        NameValueObject value=new NameValueObject(varName, "Undefined");
        for(int i=0;i<_processVars.size();i++) {
            NameValueObject ss = (NameValueObject) _processVars.elementAt(i);
            if(ss.getFieldName().equals(varName)) {
                value=ss;
                break;
            }
        }
        return value;
    }

    /**
     * Only the activity vector changes. Edges that touch the activity and the property registered
     * under its name remain.
     */
    public boolean removeWfActivity(WfActivity aw) {
        int where=0;
        try {
            _activity.removeElement(aw);
        } catch (Exception e) {
            where=0;
        }
        return false;
    }

    /**
     * Looks up the activity by name, so with duplicate names the last one is removed. Returns
     * false when no activity has that name.
     */
    public boolean removeWfActivity(String name) {
        boolean wf=false;
        FgActivity aw=getActivityForName(name);
        if(aw!=null)
            wf=_activity.removeElement(aw);
        return wf;
    }

    /**
     ** connect 2 activities in a process
     ** A process is an ordered graph
     ** _edges implement graph
     ** Each edge is an ordered pair of two FgActivity objects
     **/

    public FgEdge connect(FgActivity from, FgActivity to) {
        // Nothing checks for duplicates. Connecting the same pair twice creates two edges, and
        // pushNextActivitiesInStack then pushes the target twice each time the source completes.
        FgEdge theEdge=new FgEdge(from,to);
        // push the edge onto the list of edges
        _edges.addElement(theEdge);
        return theEdge;
    }

    /**
     * Only FgBranchEdge entries are considered. The target is matched by name, but the source must
     * be the same object (==), so another activity object with an equal name does not match.
     * Returns null when nothing matches.
     */
    public FgBranchEdge FindEdge(String theTargetName, FgActivity nd) {
        FgBranchEdge rc=null;
        for(int i=0;i<_edges.size();i++) {
            FgEdge ed=(FgEdge)_edges.elementAt(i);
            //check for BranchEdge
            if (ed instanceof FgBranchEdge) {
                //Get target and compare with existing BranchEdge
                FgBranchEdge be = (FgBranchEdge) ed;
                if(be.getTargetName().equals(theTargetName)) {
                    //This is the branch we've been looking for.
                    if(be.getSourceNode()==nd) {
                        rc=be;
                        break;
                    }
                }
                rc=null;
            }
        }
        return rc;
    }

    /**
     * For a branch edge, the condition aimed at the edge's target name is also removed from the
     * source. The source is cast to FgaBranch, so it must be that type.
     */
    public void disconnect(FgEdge bEdge) {
        if(bEdge instanceof FgBranchEdge) {
            _edges.removeElement(bEdge);
            //remove the branch condition for the target
            FgBranchEdge fgb = (FgBranchEdge) bEdge;
            FgaBranch abb = (FgaBranch)bEdge.getSourceNode();
            abb.removeBranchCondition(bEdge.getTargetNode().getName());
        } else {
            _edges.removeElement(bEdge);
        }
    }

    /**
     * Returns the live vector, so changes made through it alter the process directly.
     */
    public Vector getActivities() {
        return _activity;
    }

    /**
     * Compares the given id with each activity's name.
     */
    public boolean isActivityIdUsed(String activityId) {
        for(int i=0;i<_activity.size();i++) {
            if(((FgActivity)_activity.elementAt(i)).getName().equals(activityId)) {
                return true;
            }
        }
        return false;
    }

    public Vector getEdges() {
        return _edges;
    }

    /**
     * Replaces the list as given. Unlike addActivity, it does not link activities to this process,
     * set their prototype or register them as properties.
     */
    public void setActivities(Vector fgActivity) {
        _activity=fgActivity;
    }

    public void setEdges(Vector fgEdges) {
        _edges=fgEdges;
    }

    /**
     * Links the activity back to this process and registers it as a property under its name, so
     * getProp(name) returns the activity object. It then sets this process as the activity's
     * prototype and appends it. Adding a second activity with the same name overwrites that
     * property.
     */
    public void addActivity(FgActivity fgActivity) {
        fgActivity.setProcess(this);
        this.putProp(fgActivity.getName(), fgActivity);
        fgActivity.setPrototype(this);
        _activity.addElement(fgActivity);
    }

    /**
     * Tries removal first and prints and ignores any failure. It then adds this process as a
     * listener to every activity in the current list.
     */
    public void addActivityListeners() {
        try {
            this.removeActivityListeners();
        } catch (Exception e) {
            e.printStackTrace();
        }
        for(int i=0;i<_activity.size();i++) {
            ((FgActivity)_activity.elementAt(i)).addActivityListener(this);
        }
    }

    public void removeActivityListeners() {
        for(int i=0;i<_activity.size();i++) {
            ((FgActivity)_activity.elementAt(i)).removeActivityListener(this);
        }
    }

    /**
     * Unmarshals and validates the Castor Process object, then copies the header fields. Next it
     * instantiates each activity reflectively from its className, using a constructor that takes
     * the binding Activity, and registers each one by name. After that it pairs iteration start
     * and end activities and builds the edges. Any failure propagates, leaving whatever was
     * already set in place.
     */
    public void loadPropertiesFromXml(String xmlData) throws FileNotFoundException, NoSuchMethodException, ClassNotFoundException, InvocationTargetException, IllegalAccessException, InstantiationException, ValidationException, MarshalException {
        StringReader reader = null;
        Constructor activityContructor = null;
        Activity jaxbActivity = null;
        int priority = 0;

        reader = new StringReader(xmlData);

        com.lorrovia.bpm.processflow.workFlow.xmlbinding.Process jaxbProcessObj = com.lorrovia.bpm.processflow.workFlow.xmlbinding.Process.unmarshal(reader);
        jaxbProcessObj.validate();

        this.setProcessTitle(jaxbProcessObj.getTitle());
        this.setServiceName(jaxbProcessObj.getService());
        this.setConnectionName(jaxbProcessObj.getConnectionName());
        this.setDataArea(jaxbProcessObj.getDataArea());
        this.setSystem(jaxbProcessObj.getSystem());
        try {
            // A missing or non-numeric priority prints a stack trace and falls back to 0, so
            // "high" loads as priority 0.
            priority = Integer.parseInt(jaxbProcessObj.getPriority());
        } catch (Exception e) {
            e.printStackTrace();
            priority = 0;
        }
        this.setPriority(priority);
        this.setClassName(jaxbProcessObj.getClassName());

        // setSchemaVersion throws InvalidVersionException unless the file's value matches the
        // bundled one, ignoring case. Loading then stops with only the header fields set.
        this.setSchemaVersion(jaxbProcessObj.getSchemaVersion());
        this.setDesignerVersion(jaxbProcessObj.getDesignerVersion());
        // Text is unwrapped with PFlowUtils.getCData here. getJAXBProcessObject rewraps it with
        // addCData when saving.
        this.setDescription(PFlowUtils.getCData(jaxbProcessObj.getDescription()));

        this.setUserNodeSubject(PFlowUtils.getCData(jaxbProcessObj.getProcessUserNode().getSubject()));
        this.setUserNodeContent(PFlowUtils.getCData(jaxbProcessObj.getProcessUserNode().getContent()));

        Iterator activityIterator = Arrays.asList(jaxbProcessObj.getActivities().getActivity()).iterator();
        Object processActivityObject;
        Map activitiesMap = new HashMap();
        while (activityIterator.hasNext()) {
            processActivityObject = activityIterator.next();
            if (processActivityObject instanceof Activity) {
                jaxbActivity = (Activity)processActivityObject;
                activityContructor = null;
                String className = null;
                className = jaxbActivity.getClassName();
                // An activity with a null or empty className is skipped without an error. Edges
                // that refer to it later resolve to null activities.
                if ((className != null) && (className.length() != 0)) {
                    Class activityClass = Class.forName(className);
                    // getConstructor throws NoSuchMethodException itself when there is no public
                    // constructor taking a binding Activity.
                    activityContructor = activityClass.getConstructor(new Class[]{Activity.class});
                    if (activityContructor != null) {
                        FgActivity instance = (FgActivity)activityContructor.newInstance(new Object[]{jaxbActivity});
                        this.addActivity(instance);
                        // The key is the name the activity constructor produced, while loadEdges
                        // looks activities up by the XML id. Those two values must agree for edges
                        // to connect.
                        activitiesMap.put(instance.getName(), instance);
                    } else {
                        throw (new NoSuchMethodException(className + "Error: class does not have a single argument " + "constructor which take a " + Activity.class));
                    }
                }
            }
        }

        // build mapping between IterStart and IterEnd

        for(int i=0;i<_activity.size();i++) {
            // Each iterating start activity is paired with the activity named "End-" followed by
            // its name, so a query named Q1 pairs with End-Q1. That activity must exist and be an
            // FgaIterEnd, otherwise the cast or the call on it throws and loading aborts.
            FgActivity theAct=(FgActivity)_activity.elementAt(i);
            if( theAct instanceof FgaProcessQuery ) {
                FgaProcessQuery theQuery=((FgaProcessQuery)theAct);
                FgaIterEnd theEnd=(FgaIterEnd)activitiesMap.get("End-"+theAct.getName());
                theQuery.setIterEndActivity(theEnd);
                (theEnd).setIterStartActivity(theQuery);
            }
            if( theAct instanceof FgaIterFileRead ) {
                FgaIterFileRead theRead=((FgaIterFileRead)theAct);
                FgaIterEnd theEnd=(FgaIterEnd)activitiesMap.get("End-"+theAct.getName());
                theRead.setIterEndActivity(theEnd);
                theEnd.setIterStartActivity(theRead);
            }
            if( theAct instanceof FgaSQLQuery ) {
                FgaSQLQuery theQuery=((FgaSQLQuery)theAct);
                FgaIterEnd theEnd=(FgaIterEnd)activitiesMap.get("End-"+theAct.getName());
                theQuery.setIterEndActivity(theEnd);
                theEnd.setIterStartActivity(theQuery);
            }
            if( theAct instanceof FgaLandmark ) {
                FgaLandmark theQuery=((FgaLandmark)theAct);
                FgaIterEnd theEnd=(FgaIterEnd)activitiesMap.get("End-"+theAct.getName());
                theQuery.setIterEndActivity(theEnd);
                theEnd.setIterStartActivity(theQuery);
            }
            if( theAct instanceof FgaPSATransaction ) {
                FgaPSATransaction theQuery=((FgaPSATransaction)theAct);
                FgaIterEnd theEnd=(FgaIterEnd)activitiesMap.get("End-"+theAct.getName());
                theQuery.setIterEndActivity(theEnd);
                theEnd.setIterStartActivity(theQuery);
            }
            if( theAct instanceof FgaResourceQuery ) {
                FgaResourceQuery theQuery=((FgaResourceQuery)theAct);
                FgaIterEnd theEnd=(FgaIterEnd)activitiesMap.get("End-"+theAct.getName());
                theQuery.setIterEndActivity(theEnd);
                theEnd.setIterStartActivity(theQuery);
            }
        }

        // Edges are built last because they resolve their endpoints through activitiesMap, which
        // is complete only at this point.
        Edges xmlEdges = jaxbProcessObj.getEdges();
        loadEdges(xmlEdges,activitiesMap);
    }

    /**
     * Branch edges are not copied one for one. The first branch edge seen from a source creates
     * one FgBranchEdge per condition of that source, targeting each condition's branch-to node,
     * and later branch edges from the same source are skipped. For example, a branch with
     * conditions to A and B and two XML branch edges yields two FgBranchEdges. Every other edge
     * type becomes a plain FgEdge.
     */
    void loadEdges(Edges edges,Map activitiesMap) {
        Edge[] edge = edges.getEdge();
        FgBranchEdge fgb=null;

        Map branchedEdgeMap = new HashMap();
        for(int i=0; i<edge.length; i++) {
            if(EdgeEdgeType.BRANCH == edge[i].getEdgeType()) {
                FgActivity fAct = (FgActivity)activitiesMap.get
                ((((Activity)edge[i].getFrom()).getId()));

                if(null == branchedEdgeMap.get(fAct)) {
                    Vector vCon = null;
                    // A source that is neither FgaBranch nor FgaUserAction leaves vCon null. No
                    // edges are made for it, but it is still marked as handled.
                    if(fAct instanceof FgaBranch ) {
                        vCon = ((FgaBranch)fAct).getConditions();
                    }
                    else if(fAct instanceof FgaUserAction) {
                        vCon = ((FgaUserAction)fAct).getConditions();
                    } else if(fAct instanceof FgaUserAction) {
                        vCon = ((FgaUserAction)fAct).getConditions();
                    }
                    Condition cond = null;
                    FgActivity fgAct2 = null;
                    for(int j=0;vCon!=null && j< vCon.size();j++) {
                        cond = (Condition)vCon.elementAt(j);
                        // The condition's target is looked up by name, and a name not in the map
                        // yields a null target on the new edge.
                        fgAct2 = (FgActivity) activitiesMap.get(cond.getBranchToNode());
                        fgb = new FgBranchEdge(fAct, fgAct2, cond);
                        this.addEdge(fgb);
                    }
                    // The value is only a marker; presence of the key is what stops later branch
                    // edges from the same source.
                    branchedEdgeMap.put(fAct,new Object());
                }
            } else {
                FgActivity fromAct = (FgActivity)activitiesMap.get
                ((((Activity)edge[i].getFrom()).getId()));
                FgActivity toAct = (FgActivity)activitiesMap.get((((Activity)edge[i].getTo()).getId()));
                FgEdge fgEdge = new FgEdge(fromAct, toAct);
                this.addEdge(fgEdge);
            }
        }
    }

    /**
     * Builds the binding object from the current state. The schema and designer versions come from
     * the resource bundle, not from the values that were loaded. A validation failure is only
     * printed, and the object is returned anyway.
     */
    private com.lorrovia.bpm.processflow.workFlow.xmlbinding.Process getJAXBProcessObject() {
        com.lorrovia.bpm.processflow.workFlow.xmlbinding.Process jaxbProcessObject = new com.lorrovia.bpm.processflow.workFlow.xmlbinding.Process();
        jaxbProcessObject.setId(this.getName());
        jaxbProcessObject.setTitle(this.getProcessTitle());
        jaxbProcessObject.setService(this.getServiceName());
        jaxbProcessObject.setConnectionName(this.getConnectionName());
        jaxbProcessObject.setDataArea(this.getDataArea());
        jaxbProcessObject.setSystem(this.getSystem());
        jaxbProcessObject.setPriority(new Integer(this.getPriority()).toString());
        jaxbProcessObject.setClassName(this.getClassName());

        // The bundled version is written regardless of the version read, so saving a loaded file
        // stamps it with the current bundle values.
        jaxbProcessObject.setSchemaVersion(PFlowUtils.instance().getResource("schemaVersion"));
        jaxbProcessObject.setDesignerVersion(PFlowUtils.instance().getResource("designerVersion"));

        String description = this.getDescription();

        // A null description is written as an empty CDATA section, so a later load does not see
        // null.
        description = (description == null) ? "" : description;

        jaxbProcessObject.setDescription(PFlowUtils.addCData(description));

        ProcessUserNode processUserNode = new ProcessUserNode();
        processUserNode.setSubject(PFlowUtils.addCData(this.getUserNodeSubject()));
        processUserNode.setContent(PFlowUtils.addCData(this.getUserNodeContent()));
        jaxbProcessObject.setProcessUserNode(processUserNode);

        Activities jaxbActivities = new Activities();
        Activity jaxbActivityObject = null;
        Map activityNameMap = new HashMap();
        FgActivity fgActivity = null;

        for(int i=0;i<_activity.size();i++) {
            fgActivity = (FgActivity)_activity.elementAt(i);
            jaxbActivityObject = fgActivity.getJAXBActivityObject();
            jaxbActivities.addActivity(jaxbActivityObject);
            // Keyed by binding id, while populateEdges looks endpoints up by activity name. Each
            // activity's getName must match the id its binding object reports.
            activityNameMap.put(jaxbActivityObject.getId(), jaxbActivityObject);
        }
        jaxbProcessObject.setActivities(jaxbActivities);

        Edges jaxbEdges = new Edges();
        this.populateEdges(jaxbEdges,activityNameMap,this.getEdges(),null);
        jaxbProcessObject.setEdges(jaxbEdges);

        try {
            jaxbProcessObject.validate();
        } catch(ValidationException ve) {
            // A validation error is printed but not thrown, so toXMLString may still marshal an
            // object that failed validation.
            ve.printStackTrace();
        }
        return jaxbProcessObject;
    }

    /**
     * Edge ids are positions in the vector, "0", "1" and so on. Sources that are branches or user
     * actions are written as BRANCH, FgaIterEnd sources as ITER, and all other edges keep the
     * binding's default type. On reload only BRANCH gets special handling; ITER edges become plain
     * FgEdges again.
     */
    void populateEdges(Edges jaxbEdges,Map activityNameMap,Vector freemanEdge, Vector paramEdge) {
        FgEdge edge = null;
        Edge jaxbEdge = null;
        for(int i=0; freemanEdge != null && i< freemanEdge.size(); i++ ) {
            edge = (FgEdge)freemanEdge.elementAt(i);
            jaxbEdge = new Edge();
            // Ids are regenerated on every save, so they are not stable when edges are added or
            // removed.
            jaxbEdge.setId(new StringBuffer().append("").append(i).toString());

            WfActivity wfa = edge.getSourceNode();
            if( wfa instanceof FgaBranch ||
                wfa instanceof FgaUserAction ||
                wfa instanceof FgaHRUserAction
                ) {
                jaxbEdge.setEdgeType(EdgeEdgeType.BRANCH);
            } else if (wfa instanceof FgaIterEnd) {
                jaxbEdge.setEdgeType(EdgeEdgeType.ITER);
            }
            jaxbEdge.setFrom((Activity)activityNameMap.get(edge.getSourceNode().getName()));
            jaxbEdge.setTo((Activity)activityNameMap.get(edge.getTargetNode().getName()));
            jaxbEdges.addEdge(jaxbEdge);
        }
    }

    String getType() {
        return type;
    }

    /**
     * The parameter is the file's schema version despite its name. A null bundle value rejects
     * every file.
     */
    public void setSchemaVersion(String idesignerVersion) {
        String bundleSchemaVersion = PFlowUtils.instance().getResource("schemaVersion");
        if(bundleSchemaVersion != null && bundleSchemaVersion.equalsIgnoreCase(idesignerVersion)) {
            this.schemaVersion = idesignerVersion;
        } else {
            throw(new InvalidVersionException("Error: SchemeVersion of the xml file is not supported by Designer."));
        }
    }

    public String getSchemaVersion() {
        return schemaVersion;
    }

    public void setDesignerVersion(String idesignerVersion) {
        try {
            // Stores the bundle's designer version and ignores the argument. The exception is
            // thrown only if the resource lookup itself throws.
            designerVersion = PFlowUtils.instance().getResource("designerVersion");
        } catch (Exception e) {

            throw(new InvalidVersionException("Error: DesignerVersion of the xml file is not" + " supported by Designer."));
        }
    }

    public String getDesignerVersion() {
        return designerVersion;
    }

    /**
     * Marshals the binding object built by getJAXBProcessObject into a string. Any failure is
     * printed and then rethrown.
     */
    public String toXMLString() throws Exception {
        StringWriter stringWriter = null;
        stringWriter = new StringWriter();
        try {
            com.lorrovia.bpm.processflow.workFlow.xmlbinding.Process jaxbProcessInstance = this.getJAXBProcessObject();
            jaxbProcessInstance.marshal(stringWriter);
        } catch (Exception e) {
            e.printStackTrace();
            throw(e);
        }
        // The marshalled text is passed through PFlowUtils.unEscapeXmlEntityReferenceForFlow, so
        // the returned string is not the raw marshaller output.
        return PFlowUtils.instance().unEscapeXmlEntityReferenceForFlow(stringWriter.toString());
    }

    /**
     * Appends without any checks, and a duplicate edge is kept. Both connect and loadEdges add
     * edges through the same vector.
     */
    public void addEdge(FgEdge fgEdge) {
        _edges.addElement(fgEdge);
    }

    /**
     * Set the file name for the Process Log
     */
    public void setProcessLogFileName(String newLogProcessFileName) {
        // A null name falls back to the process name plus "Log.htm", passed through
        // Utils.squishChar with a space. Each run's first-pass setup calls this with null, so a
        // name set before running is replaced by that default.
        if (newLogProcessFileName != null) {
            _pLogFileName = newLogProcessFileName;
        } else {
            _pLogFileName = com.lorrovia.bpm.coreutils.Utils.squishChar(this.getName() + "Log.htm", " ");
        }
    }

    /**
     * The property is cast to String, so a name holding an activity, array or other object throws
     * ClassCastException.
     */
    public String getParameter(String propName) {
        return (String)this.getProp(propName);
    }

    /**
     * Despite the parameter name, any String value is stored as a process property through
     * putProp.
     */
    public void setParameter(String name, String connection) {
        this.putProp(name, connection);
    }

    //  **** Special APL Parameters ****

    public void setCcsProdline(String aprodline) {
        // The value is stored under both spellings so either name finds it. getCcsProdline reads
        // only the lower-case key.
        this.putProp("ccsProdline", aprodline);
        this.putProp("CCSPRODLINE", aprodline);
    }

    public void setAppProdline(String aprodline) {
        this.putProp("appProdline", aprodline);
        this.putProp("APPPRODLINE", aprodline);
    }

    public void setStagingPath(String aconnection) {
        this.putProp("stagingPath", aconnection);
    }

    public void setProductionPath(String aconnection) {
        this.putProp("productionPath", aconnection);
    }

    //  **** Special Data Mover Parameters ****

    public void setHost(String aconnection) {
        this.putProp("host", aconnection);
    }

    public void setUser(String aconnection) {
        this.putProp("user", aconnection);
    }

    public void setPassword(String aconnection) {
        this.putProp("password", aconnection);
    }

    // ********************************

    public void setJsVariables(Vector jsVariables) {

        // Each NameValueObject becomes a JavaScript var declaration evaluated in this process's
        // scope, and the evaluated object is stored back on the entry. The whole vector then
        // becomes the process variable list. For example, name count with type TYPE_INT and value
        // 5 builds "var count =  0 + 5;". A default-typed value is quoted after
        // Utils.convertToJavaScriptString. A null vector changes nothing.
        if (jsVariables != null) {
            String jsExpStr = "";
            Object jsEvaObj = null;
            NameValueObject nvo;
            String name, value;
            Object valueObj;
            int type;

            for (int i = 0; i < jsVariables.size() ; i++) {
                nvo = (NameValueObject)jsVariables.elementAt(i);

                name = nvo.getFieldName();
                value = nvo.getFieldValue();
                type = nvo.getVariableType();
                valueObj = nvo.getFieldValueObject();

                //define java script variable definition: var name = ;
                jsExpStr = "var " + name + " = ";
                if (value != null) {
                    // The literal text "undefined" is defined as the string "undefined", not as
                    // JavaScript undefined.
                    if (value.equals("undefined")) {
                        jsExpStr = jsExpStr + "\"" + value + "\";";
                    } else {
                        // variable types: 0 boolean, 1 number, 2 float, 4 date, 7 byte array
                        switch (type) {
                            case WUConstants.TYPE_BOOLEAN:
                                jsExpStr = jsExpStr + value + ";";
                                break;
                            case WUConstants.TYPE_INT:
                                // The value is inserted as script source after "0 +", so the text
                                // 5 evaluates to the number 5. Text that is not numeric is read as
                                // script, not as a string.
                                jsExpStr = jsExpStr + " 0 + " + value + ";";
                                break;
                            case WUConstants.TYPE_DBL:
                                jsExpStr = jsExpStr + " 0.00 + " + value + ";";
                                break;
                            case WUConstants.TYPE_DATE:
                                // The value is inserted as the Date constructor's argument source,
                                // so it must be valid script text such as a number.
                                jsExpStr = jsExpStr + " new Date(" + value + ");";
                                break;
                            case WUConstants.TYPE_ARRAY:
                                if (valueObj != null) {
                                    // Array values bypass script evaluation and are put directly
                                    // as a process property. The value object must be an Object[],
                                    // or the cast throws.
                                    this.putProp(name,(Object[])valueObj);
                                }
                                break;
                            default:
                                jsExpStr = jsExpStr + "'" + Utils.convertToJavaScriptString(value) + "'" + ";";
                        }
                    }
                }

                //for all types other than byte arrays, evaluate the definition in the process scope
                if (type != 7) {
                    try{
                        Condition js = new Condition(jsExpStr,"fgaProcess1212","fgProcess1212");
                        // The declaration runs against this process as scope, which is how the
                        // variable becomes visible to later scripts in the run.
                        jsEvaObj = js.evalExpressionObject(this);
                        // A null evaluation result leaves the entry's value object unchanged.
                        if (jsEvaObj != null) {
                            nvo.setFieldValueObject(jsEvaObj);
                            jsVariables.setElementAt(nvo, i);
                        }
                    } catch(Exception e) {
                        // A failed declaration is reported to listeners as an error log with its
                        // script text, and the loop continues with the next variable.
                        informAllListener(PROCESS_ERRORLOG, "\nError while evaluating expression in FgProcess\n" + jsExpStr);
                    }
                }
            }

            // Even entries that failed evaluation remain in the list that becomes the process
            // variables.
            setProcessVariables(jsVariables);
        }
    }

    public void setUserNodeVariables() {
        // Called by both run methods so scripts can read the user node subject and content as
        // process properties.
        this.putProp("userNotifySubject", _userNodeSubject);

        this.putProp("userNotifyContent", _userNodeContent);
    }

    // ******** Special APL Access Methods

    public String getCcsProdline() {
        return (String)this.getProp("ccsProdline");
    }

    public String getAppProdline() {
        return (String)this.getProp("appProdline");
    }

    public String getStagingPath() {
        return (String)this.getProp("stagingPath");
    }

    public String getProductionPath() {
        return (String)this.getProp("productionPath");
    }

    // ******** Special Data Mover Access Methods

    public String getHost() {
        return (String)this.getProp("host");
    }

    public String getUser() {
        return (String)this.getProp("user");
    }

    public String getPassword() {
        return (String)this.getProp("password");
    }

    // *************************************

    public String getActivityTypeCurrentlyRunning() {
        return _activityType;
    }

    public String getActivityNameCurrentlyRunning() {
        return _hiliteAct;
    }

    public String getActivityIdCurrentlyRunning() {
        return _activityRunTimeId;
    }

    public FgActivity getActivityCurrentlyRunning() {
        return _activityCurrentlyRunning;
    }

    /**
     * Puts parameter name/value pairs into variables
     * within the active scope
     */
    public boolean setDesignerVariables() {
        // Copies every parameter pair into process properties and then points LAWDIR and GENDIR at
        // the configuration path. Values must be Strings, or the cast throws. Any exception
        // returns false, and the properties already put stay set.
        boolean success = true;

        try {
            Parameters params = Parameters.getInstance();
            Hashtable table = params.getParamNameValuePairs();
            Enumeration keys = table.keys();

            while (keys.hasMoreElements()) {
                String key = (String)keys.nextElement();
                String value = (String)table.get(key);
                putProp(key, value);
            }

            // Set after the parameter pairs, so these two always overwrite any parameter of the
            // same name.
            String locDir = ReadOnlyConfigProperties.getConfigPath();

            // LAWDIR and GENDIR are the same
            putProp("LAWDIR", locDir);
            putProp("GENDIR", locDir);

        } catch (Exception e) {
            success = false;
        }
        return success;
    }

    /**
     * Calls the inherited initJs first and then restores the connector output, work unit and
     * sequence fields to their initial values. The next nextActivitySequenceNumber call therefore
     * reads the database again.
     */
    public void resetForRun() {

        // Initiate the variables for the process

        initJs();

        this.inputData = null;
        this.connectorOutputSet = false;
        this.errorCode = 3;
        this.informationCode = 0;
        this.returnMessage = null;
        this.outputData = null;
        this.workunitNumberSet = false;
        this.workunitNumber = -1;
        this.errorActivityName = "";
        this.activitySequenceNumber = 0;

        // An activity named End must be an FgaEnd, or the cast throws. Without an End activity,
        // the status update is skipped.
        FgaEnd endActivity = (FgaEnd)this.getActivityForName("End");

        if (endActivity != null) {
            endActivity.setProcStatus(4);
        }

    }

    private void initJsFunctions() {
        try{
            // The check is on the string, which starts as "". If setJsLibFunctions was never
            // called, the Condition is null and the resulting exception is swallowed by the empty
            // catch, as is any evaluation error.
            if (_jsLibFunctionsStr != null) {
                _jsLibFunctions.evalExpression(this);
            }
        } catch (Exception e) {
        }
    }

    private void initFlowConfiguration() {
        // Enters a Rhino Context, and the outer finally guarantees the matching exit. Inside it,
        // configuration is initialised into the process scope, using the synchronized variant when
        // that setting is enabled. For a top-level process it then initialises folders from
        // oWorkUnit. Errors in either step are printed and sent to activityErrorLog without
        // stopping the run.
        if (isJPlusPlus() )
            return;

        Long lWorkUnit=null;
        Scriptable scope = getScope();

        try {
            Context cx = Context.enter();
            try {
                if (ReadOnlyConfigProperties.SYNCHRONIZED_PFLOW_LOADING_ENABLED) {
                    configurationData.synchInitJavaScriptContext(cx, scope);
                }
                else {
                    configurationData.initJavaScriptContext(cx, scope);
                }
            } catch (Exception e) {
                String msg = "Error processing configuration: " + e.toString();
                System.err.println(msg);
                e.printStackTrace();
                activityErrorLog(new LogEvent(msg, this));
            }


            if (!isSubProcess()) {
                try {
                    String wo = (String) getProp("oWorkUnit");
                    // A missing, non-String or non-numeric oWorkUnit is caught as a Throwable and
                    // becomes -1.
                    lWorkUnit = new Long(wo);
                } catch (Throwable e) {
                    lWorkUnit = new Long(-1);
                }
                // Folders are set up only for a positive work unit, so "1234" initialises them
                // while the fallback -1 skips this.
                if (lWorkUnit > 0) {
                    try {
                        ConfigurationData.initFolders(cx, scope, lWorkUnit, getAppProdline());
                    } catch (Exception e) {
                        String msg = "Error setting _folders variable: " + e.toString();
                        System.err.println(msg);
                        e.printStackTrace();
                        activityErrorLog(new LogEvent(msg, this));
                    }
                }
            }
        } finally {
            Context.exit();
        }
    }

    /**
     * Run the process
     */

    public void run() {
        // Starts from the activity named Start, or from index 0 if there is none. Unlike
        // run(String, Vector), it applies design-time initialisation and treats only branches, not
        // user actions, specially. Library functions and configuration are initialised before the
        // first-run setup.
        String name = this.getName();
        Trace.executionLog("Running Process  " + name + " "); //for performance tracking

        //run each time the top process is executed.
        _hiliteAct = null;

        initJsFunctions();

        initFlowConfiguration();

        // Add the activity listeners
        if (_startNodeIdx == -1) {
            this.addActivityListeners();
            this.setProcessLogFileName(null);
            _startNodeIdx = getActivityPosition("Start");
            if (_startNodeIdx == -1)
                _startNodeIdx = 0; // always start there if no Start node
        }

        try {
            // Design-time runs start every message builder variable as "" and load designer
            // parameters before anything executes.
            if (this.isDesignTime()) { //populate design time ${..} variables

                this.initMsgBuilderVars(); //initialize all message builder type
                this.setDesignerVariables(); //parameter name/value pairs and  LAWDIR and GENDIR
            }
            setUserNodeVariables();

            // Clearing drops leftovers from an earlier run, and resetting _stop means a stop()
            // issued before run has no effect.
            _readyToStartStack.clear();
            _readyToStartStack.push(this._activity.elementAt(_startNodeIdx));
            _stop=false;

            while (!_readyToStartStack.empty()) {
                // When the check is enabled outside design time, the work unit status is read from
                // the database before every pop. If oWorkUnit is missing, the exception ends the
                // run through the outer catch.
                if (ReadOnlyConfigProperties.CHECK_WORKUNIT_STATUS_ENABLED) {
                    if (this.isDesignTime() == false) {
                        if (this.isWuCancelled()) {
                            this._stop = true;
                        }
                    }
                }

                if (_stop) {
                    break;
                }

                FgActivity nextActivity = (FgActivity) _readyToStartStack.pop();

                //A branch is executed first, then every other activity left
                //on the stack, and the dependents of the last one are processed.
                if (nextActivity instanceof FgaBranch) {
                    // processDependents pushes nothing for a branch, so the stack contents after
                    // its execute are drained. Each remaining activity runs without its own
                    // dependents, and only the last one popped has successors pushed. For example,
                    // with X already queued and the branch leaving A on top, A runs, then X, and
                    // only X's successors are pushed.
                    nextActivity.execute();
                    FgActivity lastExecuted= null;
                    while (!_readyToStartStack.empty()) {
                        FgActivity nextActivityTmp=(FgActivity) _readyToStartStack.pop();
                        nextActivityTmp.execute();
                        lastExecuted= nextActivityTmp;
                    }
                    if (lastExecuted != null) {
                        processDependents(lastExecuted);
                    }
                } else {
                    nextActivity.execute();

                    // iteration activities handle their own dependents
                    if (!(nextActivity instanceof FgaProcessQuery) && !(nextActivity instanceof FgaIterFileRead) &&
                            !(nextActivity instanceof FgaPSATransaction) && !(nextActivity instanceof FgaSQLQuery) &&
                            !(nextActivity instanceof FgaResourceQuery) && !(nextActivity instanceof FgaLandmark)) {
                        processDependents(nextActivity);
                    }
                }
            }
            // Also reset in the catch below, so the next call repeats the first-run setup.
            // Exceptions are printed and run returns normally.
            _startNodeIdx = -1;
        } catch (Exception exc) {
            _startNodeIdx = -1;
            exc.printStackTrace();
        }
    }

    /**
     * Runs the process from the Branch selected
     */
    public void run(String toStartName, Vector rGrid) {
        // Add the JS variables defined in the gridVariables

        this.setJsVariables(rGrid);
        // Runs after rGrid has been turned into JavaScript and process variables. The input data
        // is also published before the named start activity runs. Design-time initialisation is
        // not performed here, and user action activities are drained like branches.
        initJsFunctions();

        this.initFlowConfiguration();

        this.setUserNodeVariables();

        // Add the input data
        this.putProp("_inputData", this.inputData);

        // Set before any activity event, so listeners that query the current activity early see
        // the requested start name.
        _hiliteAct = toStartName;
        // Add the activity listeners
        if (_startNodeIdx == -1) {
            this.addActivityListeners();
            this.setProcessLogFileName(null);
            // An unknown start name falls back to index 0 rather than failing.
            _startNodeIdx = getActivityPosition(toStartName);
            if (_startNodeIdx == -1)
                _startNodeIdx = 0; // ......always start there if no Start node
        }

        // Reads the start activity's _type code to decide whether this run counts as a fresh start
        // or a resumption.
        String t = ((FgActivity)_activity.elementAt(_startNodeIdx))._type;

        // If the process does not begin at a start or user action node, report it as resumed
        if (!(t.equals("START") || (t.equals("UA")) || t.equals("HRUA"))) {
            // Listeners receive processResumed before the first activity executes, and only when
            // the start activity is not a START, UA or HRUA type.
            informAllListener(PROCESS_RESUMED, this);
        }

        try {
            _readyToStartStack.clear();
            _readyToStartStack.push(this._activity.elementAt(_startNodeIdx));
            _stop=false;

            while (!_readyToStartStack.empty()) {
                if (ReadOnlyConfigProperties.CHECK_WORKUNIT_STATUS_ENABLED) {
                    if (this.isDesignTime() == false) {
                        if (this.isWuCancelled()) {
                            this._stop = true;
                        }
                    }
                }

                if (_stop) {
                    break;
                }

                FgActivity nextActivity = (FgActivity) _readyToStartStack.pop();
                if (nextActivity instanceof FgaBranch) {
                    nextActivity.execute();

                    FgActivity lastExecuted= null;
                    while (!_readyToStartStack.empty()) {
                        FgActivity nextActivityTmp=(FgActivity) _readyToStartStack.pop();
                        nextActivityTmp.execute();
                        lastExecuted= nextActivityTmp;
                    }
                    if (lastExecuted != null) {
                        processDependents(lastExecuted);
                    }
                } else if (nextActivity instanceof FgaUserAction || nextActivity instanceof FgaHRUserAction) {
                    // User actions are handled like branches. Their execute runs first, then the
                    // activities left on the stack are drained, and only the last of them has
                    // dependents pushed.
                    nextActivity.execute();

                    FgActivity lastExecuted= null;
                    while (!_readyToStartStack.empty()) {
                        FgActivity nextActivityTmp=(FgActivity) _readyToStartStack.pop();
                        nextActivityTmp.execute();
                        lastExecuted= nextActivityTmp;
                    }
                    if (lastExecuted != null) {
                        processDependents(lastExecuted);
                    }
                } else {
                    nextActivity.execute();
                    if (!(nextActivity instanceof FgaProcessQuery) && !(nextActivity instanceof FgaIterFileRead) &&
                        !(nextActivity instanceof FgaPSATransaction) && !(nextActivity instanceof FgaSQLQuery) &&
                        !(nextActivity instanceof FgaResourceQuery) && !(nextActivity instanceof FgaLandmark)) {
                            processDependents(nextActivity);
                        }
                    }
                }
                // Same reset as in run(), so listeners and the start index are resolved again on
                // the next call.
                _startNodeIdx = -1;
            } catch (Exception exc) {
                _startNodeIdx = -1;
                exc.printStackTrace();
            }
    }

    private void initMsgBuilderVars() {
        FgActivity fgaroot;

        //initialize all message builder type variables
        for (int i = 0; i < this.getActivities().size(); i++) {
            fgaroot = (FgActivity)this.getActivities().elementAt(i);
            // Each message builder's variable starts as an empty string, so design-time scripts
            // can refer to it before the builder runs.
            if (fgaroot instanceof FgaMsgBuilder) {
                putProp(((FgaMsgBuilder)fgaroot).getVarName(), "");
            }
        }
    }

    public void stop() {
        // Only sets the flag. An activity that is executing is not interrupted; the loops exit
        // before the next pop, and processDependents stops pushing successors.
        _stop=true;
    }

    public void processDependents(FgActivity actCompleted) {

        // Branches and user actions get nothing pushed here. An FgaIterEnd pushes successors only
        // when hasCompleted is true and no stop is pending, because it can be reached repeatedly
        // while its loop runs. Other activities push their successors unless a stop is pending.
        // When stopped, a process query or file-read iterator instead has its process variables
        // reinitialised.
        boolean willBeProcessed = false;

        if (actCompleted instanceof FgaBranch) {
            willBeProcessed = true;
        }
        if (actCompleted instanceof FgaUserAction) {
            willBeProcessed = true;
        }
        if (actCompleted instanceof FgaHRUserAction) {
            willBeProcessed = true;
        }

        if (!willBeProcessed) {

            // IterEnd may be revisited. Both the FileQuery and
            // Activities may be in its dependencies but
            // it should only run once it is completed
            if (actCompleted instanceof FgaIterEnd) {
                if (actCompleted.hasCompleted() && !_stop) {
                    pushNextActivitiesInStack(actCompleted);
                }
            } else {

                // Execute _only_ if _stop is false
                if (!_stop) {
                    pushNextActivitiesInStack(actCompleted);
                } else {

                    // reset the query when it's time to stop looping!

                    if (actCompleted instanceof FgaProcessQuery) {
                        FgaProcessQuery query = (FgaProcessQuery)actCompleted;
                        query.initializeProcessVars();
                    }
                    if (actCompleted instanceof FgaIterFileRead) {
                        FgaIterFileRead fileQuery = (FgaIterFileRead)actCompleted;
                        fileQuery.initializeProcessVars();
                    }
                }
            }
        }
    }

    public void pushNextActivitiesInStack(FgActivity aw) {
        FgEdge anEdge;
        WfActivity srcNode, tNode;
        FgActivity foundNode=null;
        // Edges are matched by the source's name, not its identity, and their targets are pushed
        // in edge order. With edges S→A and then S→B, B is popped and runs first. A target reached
        // by two edges is pushed twice.
        for(int j=0;j<_edges.size();j++) {
            anEdge=(FgEdge)_edges.elementAt(j);
            srcNode=anEdge.getSourceNode();
            tNode=anEdge.getTargetNode();

            String cName=aw.getName();
            if(srcNode.getName().equals(cName)) {
                foundNode = (FgActivity) tNode;
                _readyToStartStack.push(foundNode);
            }
        }
    }

    public void pushInReadyToStartStack(FgActivity aw) {
        // Lets activities queue work for the current run loop. Pushes made before a run starts are
        // discarded when that run clears the stack.
        _readyToStartStack.push(aw);
    }

    private boolean doneAllActivities() {
        // True when no activity is in the NOT_STARTED state, which includes an empty activity
        // list.
        boolean allDone=true;
        for(int i=0;i<_activity.size();i++) {
            WfActivity aw = (WfActivity) _activity.elementAt(i);
            if (aw._state == WfExecutable.NOT_STARTED)
            {
                allDone= false;
                break;
            }
        }
        return allDone;
    }

    /**
     ** return the position of a given Activity
     **/
    public int getActivityPosition(String name) {
        // The loop does not stop at a match, so with duplicate names the last index is returned.
        // -1 means no activity has that name.
        int i=0, rc=-1;
        WfActivity aw=null;
        i=_activity.size();
        for(int j=0;j<i;j++) {
            aw=(WfActivity)_activity.elementAt(j);
            if(aw.getName().equals(name))
                rc=j;
        }
        return rc;
    }

    /**
     ** get an Activity object given its Name
     **/
    public FgActivity getActivityForName(String name) {
        // Returns null for an unknown name. With duplicate names it returns the one with the
        // highest index.
        int rc=-1;
        FgActivity aw=null;
        rc=getActivityPosition(name);
        if(rc > -1)
            aw=(FgActivity)_activity.elementAt(rc);
        return aw;
    }

    /**
     ** get the list of activities that point to a given activity
     **/
    public Vector getPreviousActivities(WfActivity forActivity) {
        // Targets are matched by name. A source connected to the target by two edges appears twice
        // in the result.
        Vector vOfPredecessors=new Vector();
        FgEdge anEdge;
        WfActivity srcNode, tNode;
        String name=forActivity.getName();
        for(int j=0;j<_edges.size();j++) {
            anEdge=(FgEdge)_edges.elementAt(j);
            srcNode=anEdge.getSourceNode();
            tNode=anEdge.getTargetNode();

            String cName=srcNode.getName();
            if(tNode.getName().equals(name))
                vOfPredecessors.addElement(srcNode);
        }
        return vOfPredecessors;
    }

    /**
     ** remove all edges connected to this node
     **/
    public void removeAllEdgesConnectedToThisNode(String nodeName) {
        // Matching edges are collected first and removed afterwards, because removing by index
        // inside the scan would shift later edges and skip some.
        FgEdge anEdge;
        WfActivity srcNode, tNode;
        Vector vOfNodes=new Vector();

        for(int j=0;j<_edges.size();j++) {
            anEdge=(FgEdge)_edges.elementAt(j);
            srcNode=anEdge.getSourceNode();
            tNode=anEdge.getTargetNode();

            String cName=srcNode.getName();
            if(tNode.getName().equals(nodeName))
                vOfNodes.addElement(anEdge);
            if(cName.equals(nodeName))
                vOfNodes.addElement(anEdge);
        }

        // Branch and user action conditions aimed at the node are removed before each edge, so no
        // condition keeps pointing at a node whose edge is gone.
        for(int j=0;j<vOfNodes.size();j++) {
            anEdge=(FgEdge)vOfNodes.elementAt(j);
            //disconnect the logical activites.
            setLogicalActivities(anEdge);
            _edges.removeElement(anEdge);
        }
    }

    public void setLogicalActivities(FgEdge anEdge) {
        WfActivity srcNode, tNode;

        // A branch source loses its condition by target name, while user action sources need both
        // the target name and the edge's condition expression. For user action sources the edge
        // must be an FgBranchEdge, or the cast throws.
        srcNode=anEdge.getSourceNode();
        tNode=anEdge.getTargetNode();

        String cName=srcNode.getName();
        String tName=tNode.getName();


        if(srcNode instanceof FgaBranch) {
            FgaBranch brc= (FgaBranch)anEdge.getSourceNode();
            brc.removeBranchCondition(tName);
            updateActivity(cName, brc);
        }

        if(srcNode instanceof FgaUserAction) {
            String cond=((FgBranchEdge)anEdge).getConditionExpression();
            FgaUserAction brc= (FgaUserAction)anEdge.getSourceNode();
            brc.removeBranchCondition(tName, cond);
            updateActivity(cName, brc);
        }

        if(srcNode instanceof FgaHRUserAction) {
            String cond=((FgBranchEdge)anEdge).getConditionExpression();
            // The FgaHRUserAction source is cast to FgaUserAction for the removal, so it must be
            // assignable to that type.
            FgaUserAction brc= (FgaHRUserAction)anEdge.getSourceNode();
            brc.removeBranchCondition(tName, cond);
            updateActivity(cName, brc);
        }

    }

    /*
     * Registers every activity again as a process property under its name.
     */
    public void restoreGraphActivityVariables() {

        // Rebuilds the name-to-activity properties from the activity list, overwriting any
        // property that shares an activity's name.
        FgActivity aNew;
        for(int j=0;j<this.getActivities().size();j++) {
            aNew=this.getActivityAt(j);
            this.putProp(aNew.getName(), aNew);
        }
    }

    private void updateActivityOnly(String oldName, FgActivity newActivity) {
        // Replaces the entry at the old name's position. An unknown old name leaves the list
        // unchanged, and with duplicate names only the last one is replaced.
        int allAct=getActivityPosition(oldName);
        try {
            if(allAct>=0)
                _activity.setElementAt(newActivity, allAct);
        } catch(Exception exc) {
            exc.printStackTrace();
        }
    }

    public boolean updateActivity(String oldName, FgActivity newActivity) {
        // Replaces the vector entry and repoints edges whose source or target is named oldName.
        // Branch and user action sources retarget their conditions, and the new activity is then
        // registered under its own name. For example, renaming A to B turns edge X→A into X→B. The
        // property registered under the old name is left in place.
        updateActivityOnly(oldName, newActivity);
        try {
            for(int i=0;i<_edges.size();i++) {
                FgEdge anEdge=(FgEdge)_edges.elementAt(i);
                WfActivity srcNode, tNode;
                srcNode=anEdge.getSourceNode();
                tNode=anEdge.getTargetNode();

                String cName=srcNode.getName();
                String nNode=tNode.getName();

                if(cName.equals(oldName)) {
                    anEdge.setSource(newActivity);
                    _edges.setElementAt(anEdge, i);
                } else if(nNode.equals(oldName)) {
                    anEdge.setTarget(newActivity);
                    _edges.setElementAt(anEdge, i);
                }

                // Code for Branching Edges....
                if(srcNode instanceof FgaBranch) {
                    FgaBranch brc= (FgaBranch)anEdge.getSourceNode();
                    brc.updateConditionTarget(oldName, newActivity.getName());
                    updateActivityOnly(cName, brc);
                }

                if(srcNode instanceof FgaUserAction) {
                    FgaUserAction brc= (FgaUserAction)anEdge.getSourceNode();
                    brc.updateConditionTarget(oldName, newActivity.getName());
                    updateActivityOnly(cName, brc);
                }

                if(srcNode instanceof FgaHRUserAction) {
                    FgaUserAction brc= (FgaHRUserAction)anEdge.getSourceNode();
                    brc.updateConditionTarget(oldName, newActivity.getName());
                    updateActivityOnly(cName, brc);
                }
            }
            newActivity.setProcess(this);

            // Registered under the new name; the old name's property is not removed here.
            this.putProp(newActivity.getName(), newActivity);
            newActivity.setPrototype(this);

            return true;
        } catch(Exception exc) {
            exc.printStackTrace();
            return false;
        }
    }

    /**
     * set the Activity at a given position
     */
    public boolean setActivityAt(WfActivity aw, int indexAt) {
        // An index out of range returns false instead of throwing. Edges and properties are not
        // updated.
        boolean rc=false;
        try {
            _activity.setElementAt(aw, indexAt);
            rc=true;
        } catch(Exception exc) {
            rc=false;
        }
        return rc;
    }

    /**
     ** get an Activity object at a given position
     **/
    public FgActivity getActivityAt(int rc) {
        // An index out of range prints the exception and returns null.
        FgActivity aw=null;
        try {
            aw=(FgActivity)_activity.elementAt(rc);
        } catch(Exception exc) {
            exc.printStackTrace();
        }
        return aw;
    }

    /**
     * Records the reporting activity as current. For the activity named Start, listeners get
     * processStarted before activityStarted.
     */
    public void activityStarted(ActivityEvent evt) {
        _hiliteAct = evt.getActivityName();
        _activityType = evt.getActivityType();
        _activityRunTimeId = evt.getActivityRunTimeId();
        _activityCurrentlyRunning = evt.getActivity();
        if (_hiliteAct.equals("Start"))
            informAllListener(PROCESS_STARTED, this);
        informAllListener(ACTIVITY_STARTED, this);
    }

    /**
     * Listeners get activityCompleted first, and processCompleted follows only when the completed
     * activity is named End.
     */
    public void activityCompleted(ActivityEvent evt) {
        _hiliteAct = evt.getActivityName();
        _activityType = evt.getActivityType();
        _activityRunTimeId = evt.getActivityRunTimeId();
        _activityCurrentlyRunning = evt.getActivity();
        informAllListener(ACTIVITY_COMPLETED, this);
        if (_hiliteAct.equals("End"))
            informAllListener(PROCESS_COMPLETED, this);
    }

    /**
     * Updates the current-activity fields and forwards a failure. The process keeps running, as
     * this handler does not set _stop.
     */
    public void activityFailed(ActivityEvent evt) {
        _hiliteAct = evt.getActivityName();
        _activityType = evt.getActivityType();
        _activityRunTimeId = evt.getActivityRunTimeId();
        _activityCurrentlyRunning = evt.getActivity();
        informAllListener(ACTIVITY_FAILED, this);
    }


    /**
     * The event source must be a String. Current-activity fields change only when the event came
     * from an activity, but the text is forwarded in both cases.
     */
    public void activityLog(LogEvent evt) {
        String eventString = (String) evt.getSource();
        Object obtn = evt.getProcessOrActivity();

        //write text
        if (obtn instanceof FgActivity) {
            FgActivity act = (FgActivity) obtn;
            _hiliteAct = evt.getActivityName();
            _activityType = evt.getActivityType();
            _activityRunTimeId = evt.getActivityRunTimeId();
            _activityCurrentlyRunning = evt.getActivity();
            informAllListener(PROCESS_LOG, eventString);
        } else {
            informAllListener(PROCESS_LOG, eventString);
        }

    }

    /**
     * ActivityError Log
     */
    public void activityErrorLog(LogEvent evt) {
        // Same as activityLog, but routed to processErrorLog. initFlowConfiguration also uses it
        // with the process itself as the source.
        String eventString = (String) evt.getSource();
        Object obtn = evt.getProcessOrActivity();
        if (obtn instanceof FgActivity) {
            FgActivity act = (FgActivity) obtn;
            _hiliteAct = evt.getActivityName();
            _activityType = evt.getActivityType();
            _activityRunTimeId = evt.getActivityRunTimeId();
            _activityCurrentlyRunning = evt.getActivity();
            informAllListener(PROCESS_ERRORLOG, eventString);
        } else {
            informAllListener(PROCESS_ERRORLOG, eventString);
        }

    }


    /**
     * Activity variable log
     */

    public void activityVariableLog(LogEvent evt) {
        // Only events from an activity are forwarded. Listeners receive a new LogEvent with fixed
        // text, not the original event.
        String eventString=(String)evt.getSource();
        Object obtn = evt.getProcessOrActivity();
        if (obtn instanceof FgActivity) {
            FgActivity act = (FgActivity) obtn;
            _hiliteAct = evt.getActivityName();
            _activityType = evt.getActivityType();
            _activityRunTimeId = evt.getActivityRunTimeId();
            _activityCurrentlyRunning = evt.getActivity();
            informAllListener(PROCESS_VARIABLELOG, evt);
        }

    }


    /**
     * Activity Special Event
     */
    public void activitySpecialEvent(ActivitySpecialEvent evt) {
        // The special object must be a Vector, or the cast throws. Listeners receive that raw
        // object together with the activity.
        String activityName = evt.getActivityName();
        String actions = "The User Actions are :";
        Vector allActions = (Vector) evt.getActivityEventSpecialObject();
        for (int j = 0; j < allActions.size(); j++) {
            if (allActions.elementAt(j) instanceof ActionObj) {
                ActionObj anAction = (ActionObj) allActions.elementAt(j);
                String val = anAction.getAction();
                actions += val + ",";
            }
        }

        Object obtn = evt.getActivityEventSpecialObject();
        FgActivity act = evt.getActivity();
        informAllListenerSpecialActions(PROCESS_SPECIALACTION, act, obtn);
    }

    /* Special Action that only fires a popup message */
    public void activitySpecialEventPopUp (ActivitySpecialEvent evt)
    {
        // Same payload as activitySpecialEvent, sent to the listeners' pop-up handler instead.
        Object obtn = evt.getActivityEventSpecialObject();
        FgActivity act = evt.getActivity();
        informAllListenerSpecialActions(PROCESS_SPECIAL_ACTION_POP_UP, act, obtn);
    }

    /**
     * A new event object is created for each listener. For log codes obj must be a String, and for
     * the other codes it must be an FgProcess. An unrecognised code builds a ProcessEvent but
     * calls no listener method.
     */
    protected void informAllListener(String eventType, Object obj) {
        for (int j=0; j<_pListeners.size(); j++) {
            if (eventType.equals(PROCESS_LOG)) {
                LogEvent pv = new LogEvent((String) obj, this);
                ((ProcessListener)_pListeners.elementAt(j)).processLog(pv);
            } else if(eventType.equals(PROCESS_ERRORLOG)) {
                LogEvent pv = new LogEvent((String) obj, this);
                ((ProcessListener)_pListeners.elementAt(j)).processErrorLog(pv);
            } else if (eventType.equals(PROCESS_VARIABLELOG)) {
                LogEvent pv = new LogEvent("Variable Log\n", this);
                ((ProcessListener)_pListeners.elementAt(j)).processVariableLog(pv);
            } else {
                ProcessEvent pe = new ProcessEvent((FgProcess)obj);
                if (eventType.equals(ACTIVITY_STARTED))
                    ((ProcessListener)_pListeners.elementAt(j)).activityStarted(pe);
                if (eventType.equals(ACTIVITY_COMPLETED))
                    ((ProcessListener)_pListeners.elementAt(j)).activityCompleted(pe);
                if (eventType.equals(ACTIVITY_FAILED))
                    ((ProcessListener)_pListeners.elementAt(j)).activityFailed(pe);
                if(eventType.equals(PROCESS_COMPLETED))
                    ((ProcessListener)_pListeners.elementAt(j)).processCompleted(pe);
                if (eventType.equals(PROCESS_STARTED))
                    ((ProcessListener)_pListeners.elementAt(j)).processStarted(pe);
                if (eventType.equals(PROCESS_RESUMED))
                    ((ProcessListener)_pListeners.elementAt(j)).processResumed(pe);
            }
        }
    }

    /**
     * Duplicates are allowed, so a listener added twice is notified twice per event.
     */
    public void addProcessListener(ProcessListener pl) {
        _pListeners.addElement(pl);
    }

    public void removeProcessListener(ProcessListener pl) {
        _pListeners.removeElement(pl);
    }

    /**
     * Code for the Special Actions
     */

    protected void informAllListenerSpecialActions(String eventType, FgActivity act, Object obj) {
        // A code other than the two special action codes is ignored silently.
        for (int j=0;j<_pListeners.size();j++) {
            if (eventType.equals(PROCESS_SPECIALACTION)) {
                ProcessSpecialEvent pv = new ProcessSpecialEvent(this, act, obj);
                ((ProcessListener)_pListeners.elementAt(j)).processSpecialEvent(pv);
            }
            /* pop-up event: notify the listeners' popup handler */
            if (eventType.equals(PROCESS_SPECIAL_ACTION_POP_UP))
            {
                ProcessSpecialEvent pv = new ProcessSpecialEvent (this, act, obj);
                ((ProcessListener)_pListeners.elementAt(j)).processSpecialEventPopUp (pv);
            }
        }
    }

    /*
     * Checks whether the process contains a user action activity.
     */
    public boolean hasUserActionActivity() {
        // Returns true at the first FgaUserAction or FgaHRUserAction. An empty activity list
        // yields false.
        boolean hasUserActionPresent=false;
        for(int i=0; i<getActivities().size();i++) {
            if(getActivities().elementAt(i) instanceof FgaUserAction) {
                return true;
            }
            if(getActivities().elementAt(i) instanceof FgaHRUserAction) {
                return true;
            }
        }
        return hasUserActionPresent;
    }

    /**
     * Writes the formatted XML with FileWriter, so an existing file is truncated and the platform
     * default charset is used.
     */
    public void saveProcessToFile(String outFileName) throws Exception {
        String uwd = toXMLString();
        uwd = Utils.formatXML(uwd);
        PrintWriter pw = new PrintWriter(new FileWriter(outFileName));
        pw.println(uwd);
        pw.close();
    }

    /**
     * The process gets an empty name. The constructor wraps any load failure in a
     * RuntimeException.
     */
    public static FgProcess getFgProcess(File inFileName) throws Exception {
        String xmlstr = "";
        xmlstr = readFile(inFileName);
        return new FgProcess("",xmlstr);
    }

    /**
     * Synchronizes on the FgProcess class, so loads through this method run one at a time across
     * threads.
     */
    public static synchronized FgProcess synchGetFgProcess(File inFileName) throws Exception {
        return getFgProcess(inFileName);
    }

    /**
     * Reads with the platform default charset and appends a newline after each line. Line endings
     * become "\n", and the text ends with one even if the file did not.
     */
    static String readFile(File fileName) throws Exception {
        BufferedReader w = null;
        StringBuffer buffer = new StringBuffer();
        String xmlstr = "";
        try {
            w = new BufferedReader(new FileReader(fileName));
			String line = null; //not declare within while
			while ((line = w.readLine()) != null) {
				buffer.append(line).append('\n');
			}
        } finally {
            try {
                if (w != null) {
            	    w.close();
                }
            } catch (IOException ie) {
                ie.printStackTrace();
            }
        }			
        xmlstr = buffer.toString();
        return xmlstr;
    }

    public ConfigurationData getConfigurationData() {
        return configurationData;
    }

    public void setConfigurationData(ConfigurationData configurationData) {
        this.configurationData = configurationData;
    }

    /**
     * Reads oWorkUnit as a number. A missing or non-numeric value throws NumberFormatException,
     * and in the run loops that ends the run.
     */
    protected boolean isWuCancelled() throws Exception {
        WorkUnitBDetail wuDetail = null;
        boolean retBool = false;
        String strWorkUnit = null;

        // Get the work unit record

        strWorkUnit = this.getParameter("oWorkUnit");

        wuDetail =
            DatabaseModelFactory.getDatabaseModel(ReadOnlyConfigProperties.DB_MODEL_NAME).
            getWorkUnitBRecord(new WorkUnitBDetail.Key(new Long(strWorkUnit), null));

        // status 8 means the work unit was cancelled
        if (wuDetail != null && wuDetail.status.equals(new Integer(8))) {
            // The status is compared with equals to an Integer, so a null status throws
            // NullPointerException here.
            retBool = true;
        }

        return retBool;
    }
}
