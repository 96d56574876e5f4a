/*
 * Runs another flow file as a nested sub process inside the current one. Its sub process name and
 * file path are loaded from and saved to Prop entries in the activity XML under two fixed keys.
 * When the activity starts, it loads the flow graph from the file and gives it the parent's
 * configuration. It marks that graph as a sub process and runs it from its "Start" activity with
 * the parent's process variables. Listeners get Completed only if the load and run succeeded;
 * otherwise they get an error log entry.
 */
package com.lorrovia.bpm.processflow.workFlow.flowGraph;

import com.lorrovia.bpm.coreutils.ReadOnlyConfigProperties;
import com.lorrovia.bpm.processflow.utility.PFlowUtils;
import com.lorrovia.bpm.processflow.workFlow.xmlbinding.Activity;
import com.lorrovia.bpm.processflow.workFlow.xmlbinding.Prop;
import com.lorrovia.bpm.processflow.workFlow.xmlbinding.types.PropPropType;

import java.io.File;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Flow Activity to execute a nested sub process file
 */
public class FgaSubProcess extends FgActivity {

    public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/"
                                 + "src/com/lorrovia/bpm/processflow/workFlow/"
                                 + "flowGraph/Attic/"
                                 + "FgaSubProcess.java,v 1.4.6.1.2.1 "
                                 + "2007/08/14 18:18:53 devuser Exp $";
    static final long    serialVersionUID = -553353875029879092L;
    private String       _subProcessFilePath;
    private String       _subProcessName;
    private FgProcess    _subProcess;

    /**
     * These keys are shared by loadPropertiesFromXml and getJAXBActivityObject, so the saved XML
     * always reads back into the same fields.
     */
    final static String SUB_PROCESS_NAME = "subProcessName";
    final static String SUB_PROCESS_FILE_PATH = "subProcessFilePath";

    public void setSubProcessName(String _subProcessName) {
        this._subProcessName = _subProcessName;
    }

    public String getSubProcessName() {
        return _subProcessName;
    }

    public void setSubProcessFilePath(String _subProcessFilePath) {
        this._subProcessFilePath = _subProcessFilePath;
    }

    public String getSubProcessFilePath() {
        return _subProcessFilePath;
    }

    /**
     * constructor
     */
    public FgaSubProcess() {
        super();
        this._type = "FgaSubProcess";
    }

    public FgaSubProcess(Activity xmlObj) {
        this();
        loadPropertiesFromXml(xmlObj);
    }

    /**
     * Loads the sub process name and file from the flow XML.
     */
    protected void loadPropertiesFromXml(Activity activity) {
        super.loadPropertiesFromXml(activity);
        Prop[] prop = activity.getProp();
        for (int i = 0; i < prop.length; i++) {
            if (SUB_PROCESS_NAME.equals(prop[i].getName())) {
                // Here the raw data is trimmed before getCData unwraps it.
                setSubProcessName(PFlowUtils.getCData(prop[i].getAnyData().trim()));
            } else if (SUB_PROCESS_FILE_PATH.equals(prop[i].getName())) {
                setSubProcessFilePath(PFlowUtils.getCData(prop[i].getAnyData().trim()));
            }
        }
    }

    /**
     * Writes the sub process name and file into the flow XML.
     */
    public Activity getJAXBActivityObject() {
        Activity activity = super.getJAXBActivityObject();
        // Both entries are always written, in the same order, as SIMPLE String props.
        String[][] values = {{SUB_PROCESS_NAME, getSubProcessName()}, {SUB_PROCESS_FILE_PATH, getSubProcessFilePath()}};
        for (int i = 0; i < values.length; i++) {
            Prop prop = new Prop();
            prop.setName(values[i][0]);
            prop.setAnyData(PFlowUtils.addCData(values[i][1]));
            prop.setClassName(String.class.getName());
            prop.setPropType(PropPropType.SIMPLE);
            activity.addProp(prop);
        }
        return activity;
    }

    public Hashtable getPropertyValues() {

        setPropertyValues();

        return _propertyValues;
    }

    public void setPropertyValues(Hashtable _propertyValues) {

        this._propertyValues = _propertyValues;
        restorePropertyValues();
    }

    public void setPropertyValues() {

        super.setPropertyValues();
    }

    public void restorePropertyValues() {

        super.restorePropertyValues();
    }

    /**
     * Resume execution of Activity
     */
    public Object restartActivity() {
        // Restarting repeats the whole start sequence, loading the sub process file again and
        // running it from its start.
        return startActivity();
    }

    /**
     * Begin executing of the activity
     */
    public Object startActivity() {

        setRunTimeId();
        informAllListenerForLog(
            "Log", "Executing SubProcess Activity  " + getName()
                                             + "..... SubProcess="
                                             + _subProcessName, this);
        informAllListener("Started", this);

        try {

            String varStmt = "";
            // executeSubProcess catches its own exceptions, so its result is checked and
            // Completed is reported only when the sub process was read and run.
            if (!executeSubProcess(_subProcessFilePath)) {
                throw new Exception("SubProcess " + _subProcessName
                                    + " could not be read or run");
            }

            // Process variables are copied into activity variables and logged only when this
            // configuration flag is on.
            if (ReadOnlyConfigProperties.OLD_DB_VAR_LOGGING_METHOD) {

                addProcessVariablesAsActivityVariables();
                informAllListenerForLog("VarLog", "\nLogging Variables .....",
                                        this);
            }

            informAllListener("Completed", this);
        } catch (Exception ex) {

            informAllListenerForLog("ErrorLog",
                                    "Error while executing Process Query "
                                    + "Activity ....." + ex.getMessage(),
                                    this);
            ex.printStackTrace();
        }

        // Returns the activity itself, unlike FgaStart and FgaVarBuilder, which return null.
        return this;
    }

    /**
     * Execute the sub process
     *
     * @param filePath
     *
     * @return true if the sub process was loaded and run
     */
    private boolean executeSubProcess(String filePath) {

        setRunTimeId();

        boolean isSuccessful = false;

        try {

            Vector values = _process.getProcessVariables();

            // A null graph from the file means the read failed. The method then prints a message
            // and returns false without touching _subProcess.
            FgProcess temp    = FgProcess.getFgProcess(new File(filePath));

            if (temp != null) {

                _subProcess = temp;
                // The sub process gets the parent's configuration data and is marked as a sub
                // process before its activity variables are restored and it is run.
                _subProcess.setConfigurationData(_process.getConfigurationData());
                _subProcess.setAsSubProcess();

                _subProcess.restoreGraphActivityVariables();

                String nextActivity = "Start";
                int    totalSteps   = 0;

                // The parent's current process variables are passed in, and the run begins at the
                // activity named "Start", the name FgaStart gives itself.
                _subProcess.run(nextActivity, values);
                totalSteps   = 0;
                // Set only after run returns normally; any exception from loading or running
                // leaves it false.
                isSuccessful = true;
            } else {
                System.out.println(
                    "Error reading the process graph\n");
            }
        } catch (Exception ex) {

            ex.printStackTrace();
            System.out.println("Error while executing process ....."
                               + ex.getMessage());
        }

        return isSuccessful;
    }
}
