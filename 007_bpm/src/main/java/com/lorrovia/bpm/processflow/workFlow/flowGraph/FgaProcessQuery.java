package com.lorrovia.bpm.processflow.workFlow.flowGraph;

import com.lorrovia.bpm.coreutils.NameClassPair;
import com.lorrovia.bpm.coreutils.ReadOnlyConfigProperties;
import com.lorrovia.bpm.coreutils.Utils;
import com.lorrovia.bpm.database.dme.DmeQuery;
import com.lorrovia.bpm.database.dme.DmeReturn;
import com.lorrovia.bpm.processflow.utility.PFlowUtils;
import com.lorrovia.bpm.processflow.utility.Table;
import com.lorrovia.bpm.processflow.utility.TableRecord;
import com.lorrovia.bpm.processflow.workFlow.xmlbinding.Activity;
import com.lorrovia.bpm.processflow.workFlow.xmlbinding.Prop;
import com.lorrovia.bpm.processflow.workFlow.xmlbinding.types.PropPropType;

import java.util.Hashtable;
import java.util.Vector;

/**
 * This is the flow graph Iterative Start Connector Activity type.
 *
 */
public class FgaProcessQuery extends FgActivity implements IFgaIterStart {

    // keep iter end activity for Serialization
    private FgaIterEnd _iterEndActivity;
    public void setIterEndActivity(FgaIterEnd FgaIterEnd) { _iterEndActivity = FgaIterEnd; }
    public FgaIterEnd getIterEndActivity() { return _iterEndActivity; }

    public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/processflow/workFlow/flowGraph/Attic/FgaProcessQuery.java,v 1.5.6.1.2.13 2009/06/15 06:22:21 devuser Exp $";

    // Constants:
        static final long serialVersionUID = 7512485324716991587L;

    // used for JAXB purpose
    static final String DME_QUERY_STRING = "queryString";
    static final String STOP_ON_ERROR = "stopOnError";


    /**
     * This is the data servlet query string specific to this activity type.
     */
    private String _queryString = "";

    /**
     * Stop the process when the query returns no records or fails.
     */
    private boolean _bStop = false;

    /**
     * set the query string to store.
     *
     * @param sQueryString String query string.
     */
    public void setQueryString(String sQueryString) {
        _queryString = sQueryString;
    }

    /**
     * Get the query string.
     *
     * @return String.
     */
    public String getQueryString() {
        return _queryString;
    }

    /**
     * set stop on No records .
     *
     * @param bStop boolean, Stop on Zero Records.
     */
    public void setStopOnNoRecords(boolean bStop) {
        _bStop = bStop;
    }

    /**
     * Get stop on no records.
     *
     * @return boolean.
     */
    public boolean getStopOnNoRecords() {
        return _bStop;
    }

    /**
     * Default constructor.
     */
    public FgaProcessQuery() {
        _type = "QUERY";
    }

    /**
     * Load up the elements of this object with the XML Binding static class.
     *
     * @param Activity the JAXB object to parse.
     */
    public FgaProcessQuery(Activity a) {
        this();
        loadPropertiesFromXml(a);
    }


    /**
     * Load up the DME query activity specific properties from the JAXB activity object.
     *
     * @param Activity the JAXB object to parse.
     */
    protected void loadPropertiesFromXml(Activity a) {
        super.loadPropertiesFromXml(a);
        Prop[] p = a.getProp();
        for (int i=0; i<p.length; i++) {
            if (DME_QUERY_STRING.equals(p[i].getName())) {
                // The query is trimmed on load, so surrounding whitespace in the XML never reaches
                // convertQueryString().
                setQueryString(PFlowUtils.getCData(p[i].getAnyData()).trim());
            }
            // The following catches DME queries that may have zero records returned.
            else if (STOP_ON_ERROR.equals(p[i].getName())) {
                // Only the text "true", ignoring case, turns the flag on. Anything else, including
                // a missing value, leaves it false.
                setStopOnNoRecords(Boolean.valueOf(PFlowUtils.getCData(p[i].getAnyData())));
            }
        }
    }


    /**
     * Get the JAXB activity object from this object.
     *
     * @return Activity The JAXB object to parse for properties.a.
     */
    public Activity getJAXBActivityObject() {
        Prop p = null;
        Activity a = super.getJAXBActivityObject();

        // query String
        p = new Prop();
        // The property names must match the constants checked in loadPropertiesFromXml(), or the
        // values are lost on reload.
        p.setName(DME_QUERY_STRING);
        p.setAnyData(PFlowUtils.addCData(getQueryString()));
        p.setClassName((stringClass != null ? stringClass : (stringClass = classForName("java.lang.String"))).getName());
        p.setPropType(PropPropType.SIMPLE);
        a.addProp(p);

        // stopOnError
        p = new Prop();
        p.setName(STOP_ON_ERROR);
        // Written as "true" or "false" so loadPropertiesFromXml() reads it back unchanged.
        p.setAnyData(PFlowUtils.addCData(new Boolean(getStopOnNoRecords()).toString()));
        p.setClassName((booleanClass != null ? booleanClass : (booleanClass = classForName("java.lang.Boolean"))).getName());
        p.setPropType(PropPropType.SIMPLE);
        a.addProp(p);

        return a;
    }

   /**
     * getPropertyValues of this activity and its parents
     * null returned in super class not used here.
     *
     * @return Hashtable of the property values for this object.
     */
    public Hashtable getPropertyValues() {
        // The table is refilled on every call, so it reflects the current fields.
        setPropertyValues();
        return _propertyValues;
    }

    /**
     * setProperty Values and reinitialize the variables used by this activity.
     *
     * @param hProperties the property values to reload.
     */
    public void setPropertyValues(Hashtable hProperties) {
        _propertyValues = hProperties;
        restorePropertyValues();
    }

    /**
     * setProperty Values.
     *
     */
    public void setPropertyValues() {
        super.setPropertyValues();
        // Improve performance by getting the property value directly
        // self properties
        _propertyValues.put("_queryString", _queryString);
        // active
        _propertyValues.put("_bStop", new Boolean(_bStop));
    }

    /**
     * reload this activity and extended properties from the hashtable cache.
     */
    public void restorePropertyValues() {
        super.restorePropertyValues();
        _queryString = (String)_propertyValues.get("_queryString");
        // The table must hold both keys written by setPropertyValues(); "_bStop" has to be a
        // Boolean.
        _bStop = ((Boolean)_propertyValues.get("_bStop")).booleanValue();
    }

    /**
     * Initialize the process variables used by this activity.
     */
    public void  initializeProcessVars() {

        /**
         * Note:
         * 1.  Use the activity name + the variable name as the process variable name.
         * 2.  The activity name and the activity type are guaranteed unique within the process.
         * 3.  So it is possible to use the combination of the name and variable name to access values
         *      from the process independent of the activity instances' context
         * 5.  Process variable names should be Unique Case Sensitive Alphanumeric, '-', '_' characters
         *
         * Initialize the global process variable keys in case user attempt to execute
         * the dependent activities before processing is complete
         */
        String sIterRowKey = getName() + ".IterRow"; // number of times this activity has looped
        // Both keys start at 0 so dependent activities that read them before this one finishes
        // find values: no rows consumed and no data fetched.
        _process.putProp(sIterRowKey, new Integer(0));
        String sDataFetchKey = getName() + ".dataFetch";
        _process.putProp(sDataFetchKey, new Integer(0)); // set false to mark not data fetch
    }

    /**
     * Restart this activity.
     *
     */
    public Object restartActivity() {
        // The type is reset before the normal start path, which also reads the loop counters from
        // the process.
        _type = "QUERY";
        return startActivity();
    }

    /**
     * Start This Activity
     * The main thread calls this to start an activity.
     */
    public Object startActivity() {
        // Start Activity
        _type = "QUERY";

        String sIterRowKey = getName() + ".IterRow";
        int iIterRow = 0;
        try {
            // A missing or non-Integer row counter is treated as 0, the first pass.
            iIterRow = ((Integer)_process.getProp(sIterRowKey)).intValue();
        }
        catch (Exception e) {}

        // IterRow is 0 only on the first entry, so "Started" and the start log are sent once per
        // run, not on every loop pass.
        if (iIterRow == 0) {
            // inform the listeners that we are starting the activity.
            setRunTimeId();
            informAllListener("Started", this);
            informAllListenerForLog("Log", "Executing ProcessQuery Activity  " + getName() + ".....", this);
        }

        //\\
        //\\ Query switch is already preset to true if query is to be executed
        //\\
        boolean bDoQuery = true;
        String sDataFetchKey = getName() + ".dataFetch";

        try {
            // The dataFetch flag is 0 until the query has run once and is set to 1 afterwards.
            // Later passes through the loop come back here and skip straight to processRecords(),
            // reusing the stored table instead of querying again. If the flag is missing or not an
            // Integer, the query runs and the flag is reset to 0.
            bDoQuery =  (((Integer)_process.getProp(sDataFetchKey)).intValue() == 0) ;

        } catch (Exception e){
            // set true if cannot get from process;
            bDoQuery = true;
            // putProp for next time using process
            _process.putProp(sDataFetchKey, new Integer(0));
        }

        if (bDoQuery) {
            //\\
            //\\ Execute Query
            //\\
            try {
                DmeReturn dr = null;
                Table t = null;

                String host = null;
                String user = null;
                String password = null;
                String prod = null;
                    host = (String)_process.getProp("host");
                    user = (String)_process.getProp("user");
                    password = (String)_process.getProp("password");

                if (prod != null) {
                    prod = prod.trim();
                }

                boolean useCgi = ReadOnlyConfigProperties.USE_CGI_DME;
                String cgiExt = null;
                DmeQuery  ioDmeQuery = new DmeQuery();
                ioDmeQuery.setUseCgi(useCgi);
                ioDmeQuery.setOut("csv"); //We only use CSV results

                String extraData = "";

                cgiExt = (String)_process.getProp("cgiExt");

                String sQueryString = convertQueryString(getQueryString());
                // PROD is added in front only when the query does not already contain one.
                if ( prod!= null && prod.length() > 0 && sQueryString.indexOf("PROD=") < 0)
                    sQueryString = "PROD=" +prod+ "&" + sQueryString;

                // Process variables are substituted before escaping, so their values are escaped
                // along with the rest of the query.
                String escapedQuery = Utils.escapeParameterValues(PFlowUtils.substituteVars(sQueryString, _process));


                // Direct IOS Access
                if (!_process.isDesignTime()) {
                    if (ReadOnlyConfigProperties.DIRECT_IOS_ACCESS) {
                        informAllListenerForLog("Log","Using direct IOS access as user: " +user, this);
                    } else {
                        informAllListenerForLog("Log","Calling host: " + host + " user: " +user, this);
                    }
                } else {
                    informAllListenerForLog("Log","Calling host: " + host + " user: " +user, this);        // for design time.
                }

                informAllListenerForLog("Log","Query string: "+escapedQuery, this);

                if (ReadOnlyConfigProperties.USE_CGI_DME) {
                        informAllListenerForLog("Log","useCgiDme is enabled; calling CGI DME", this);
                }

                // At run time with direct IOS access only the user is passed. Design time and
                // other run-time cases use host, user, password and cgiExt.
                if (!_process.isDesignTime() && ReadOnlyConfigProperties.DIRECT_IOS_ACCESS) {       // for Run time

                   dr = ioDmeQuery.doQuery(user, escapedQuery);
                } else {  // design time always uses ip address and password.
                   dr = ioDmeQuery.doQuery(host, user, password, escapedQuery, cgiExt);
                }

                // Zero records is still a success. It ends the process only when the stop flag is
                // set; otherwise the activity completes with an empty table. Code 5 marks zero
                // records and code 6 marks a failed query.
                if (!dr.getHadError()) {
                    int iRecs = dr.getNbrRecs();
                    if (iRecs > 0) {
                        setConnectorOutput(false, 0, 0, "Query completed.", null);
                        t = new Table(dr);

                        _result = t;
                        setPQResultVars(t);
                        complete(_result);
                    }
                    else if (_bStop) {
                        String sZeroRecsMsg = "Number of records returned is 0";
                        setConnectorOutput(_bStop, 5, 0, sZeroRecsMsg, null);
                        informAllListenerForLog("ErrorLog",sZeroRecsMsg, this);
                        endProcess(); // end process because Stop on Zero Records Flag has been set
                    }
                    else {
                        setConnectorOutput(_bStop, 0, 0, "Query completed with zero records.", null);
                        t = new Table(dr);
                        _result = t;
                        setPQResultVars(t);
                        complete(_result);
                    }
                }
                else { // dr.getHadError is true
                    setConnectorOutput(_bStop, 6, 0, dr.getErrorMessage(), null);
                    if (_bStop) {
                            informAllListenerForLog("ErrorLog","Data Servlet error: " + dr.getErrorMessage(), this);
                            informAllListenerForLog("ErrorLog","Error details: " + dr.getErrorDetails(), this);
                            informAllListener("Failed", this);
                            endProcess(); // error stop on no records;
                    }
                    else { // continue
                            t = new Table(dr);
                            _result = t;
                            setPQResultVars(t);
                            complete(_result);
                    }
                }
                if (ReadOnlyConfigProperties.OLD_DB_VAR_LOGGING_METHOD) {       // Performance improvement
                    addProcessVariablesAsActivityVariables();
                    informAllListenerForLog("VarLog", "\nLogging Variables .....", this);
                }
               informAllListener("Completed", this);

            } catch (Exception e) {
                String s = e.getMessage();
                if (s == null)
                    s = e.toString();
                setConnectorOutput(_bStop, 6, 0, s, null);
                informAllListener("Failed", this);
                informAllListenerForLog("ErrorLog","Error while executing ProcessQuery activity \n"+ Utils.getExceptionDetails(e), this);

                if (_bStop) {
                    informAllListenerForLog("Log", "Executing Stop Activity .....", this);
                    // The stop path runs the activity named "End" with status 3 when it exists,
                    // and stops the process directly otherwise.
                    FgaEnd endActivity = (FgaEnd)_process.getActivityForName("End");
                    if (endActivity != null) {
                        endActivity.setProcStatus(3);
                        endActivity.execute();
                    } else {
                        _process.stop();
                    }

                } else { // continue
                    // On an exception without the stop flag, an empty table stands in for the
                    // result so later steps find no rows.
                    Table t = new Table(new DmeReturn());
                    _result = t;
                    setPQResultVars(t);
                    complete(_result);
                }
                informAllListener("Completed", this);
            }
            // putProp to set dataFetch Flag
            _process.putProp(sDataFetchKey, new Integer(1));
            processRecords();
        } else {

            processRecords();
        }
        return this;
    }


    /**
     * Process the records.
     *
     */
    public void processRecords() {

            String sIterRowKey = getName() + ".IterRow";  // number of times this activity has looped
            int iIterRow = 0;

            try {
                iIterRow = ((Integer)_process.getProp(sIterRowKey)).intValue();
            }
            catch (Exception e) {
                _process.putProp(sIterRowKey, new Integer(0));
            }

            try {
                // The table is read back from the "<name>.result" process property, not from a
                // field. If it is absent or not a Table, the catch below ends the loop the same
                // way as zero records.
                _result = _process.getProp(getName() + ".result");
                Table t = (Table)_result;

                String sTableKey = getName()+".Table";
                _process.putProp(sTableKey, t); // Allow user to access the entire table

                String sNbrRecsKey = getName() + ".NbrRecs"; // Total number of records in table
                int iNbrRecs = t.getNbrRecs();
                _process.putProp(sNbrRecsKey, new Integer(iNbrRecs));

                // add a new indexing scheme that uses the process as the holder for these (JS) variables.
                setGlobalProcessJSEnvVariable(getName() + "_RECORD_COUNT", new Integer(iNbrRecs));

                // With zero records the dependents are never processed, and control goes straight
                // to the iteration end activity.
                if (iNbrRecs == 0) {
                    // When there are zero records we skip the loop, by firing execution
                    // of the next activity (restart the End Queue activity) after the loop
                    _process.pushInReadyToStartStack(_iterEndActivity);
                }
                else {
                    int oldIterRow = iIterRow;

                    // row for the current row
                    TableRecord rec = t.getTableRecordAt(iIterRow);
                    informAllListenerForLog("Log", "Executing Iteration Start Activity (loop "+ (oldIterRow+1)+ " of "+ new Integer(t.getNbrRecs()) + " ).....", this);
                    if (_process.isDesignTime()) {
                        informAllListener("Started", this);
                    }

                    Vector vHeaders = t.getHeaders();

                    int iNbrCols = t.getNbrCols();
                    // For each record add values as process props
                    for (int j=0; j < iNbrCols ; j++) {
                        // Note:
                        // Use the activity name + the variable name as the process variable name.
                        // The activity name and the activity type are guaranteed unique within a flow.
                        // So it is possible to use the combination of the name and variable name
                        // access values from the process flow's context.
                        //
                        // The idea here is to write to the process a unique property for this
                        // activity of the form "activityName_name" where name refers to the value at:
                        // Column: position j relative to row loopCount in the result.
                        // Caution!  There is no lock on this mechanism so if the another activity
                        // with the same name shares that property and runs concurrently with this
                        // activity the value will be overwritten.
                        //
                        String sColPropName = getName() + "_" + j;
                        String value = (String)rec.getRecElementAt(j);

                        // set the activity property
                        _process.putProp(sColPropName, value);
                        // set the process flow property
                        if (vHeaders.size() == iNbrCols) {

                             // Resolve character '-' , '.' in column name
                            String sHeadName = ((NameClassPair)vHeaders.elementAt(j)).getName();
                            // Dots in the header become underscores, and then '-' and '.' are
                            // replaced in the whole key. For activity "Q1" and header "EMP.NAME"
                            // the key is "Q1_EMP_NAME".
                            sHeadName = Utils.replaceCharWith(sHeadName, ".", "_");
                            String uKey = getName() +"_"+sHeadName;
                            uKey = Utils.replaceCharWith(uKey, "-", "_");
                            uKey = Utils.replaceCharWith(uKey, ".", "_");
                            setGlobalProcessJSEnvVariable(uKey, value);
                        }
                    }

                    // increment iRow counter for next time
                    iIterRow++;
                    // The counter is stored before processDependents() runs, so when the loop
                    // comes back here the next row is read. With 3 records, passes read rows 0, 1
                    // and 2.
                    _process.putProp(sIterRowKey, new Integer(iIterRow));

                    if (ReadOnlyConfigProperties.OLD_DB_VAR_LOGGING_METHOD) {       // Performance improvement
                        addProcessVariablesAsActivityVariables();
                        if (_process.isDesignTime() && _process.isDebugMode()) {
                            informAllListenerForLog("VarLog", "\nLogging Variables .....", this);
                        }
                    }

                    //////////////////////////////////////////////////////////////////////////
                    //
                    // Process those activities that are dependent upon the loop start activity.
                    //
                    // This turns the start iterator activity into a vetex that fans out to
                    // multiple edges and when these edges come back to a common endpoint this
                    // activity acts as the loop or iterator for the activities that are between
                    // the start of the activity and the endpoint that they share.
                    //
                    //////////////////////////////////////////////////////////////////////////
                    _process.processDependents(this);
                }
            } catch (Exception ex) {
                // When there are zero records we skip the loop, by firing execution
                // of the next activity (restart the End Queue activity) after the loop
                _process.pushInReadyToStartStack(_iterEndActivity);
            }
        }

    /**
     * Helper method to move result of query to process variables.
     * @param Table t result table frmm query.
     */
    private void setPQResultVars(Table t) {
        // Every row is published at once, keyed by row and column, alongside the per-pass
        // variables set in processRecords(). For activity "Q1", row 2, column 0 is "Q1_2_0".
        int iNbrRecs = t.getNbrRecs();
        Vector vHeaders = t.getHeaders();
        int iNbrCols = t.getNbrCols();
        String uKey;

        for (int i = 0 ; i < iNbrRecs; i++) {
            TableRecord rec = t.getTableRecordAt(i);
            // For each record add values as process props
            for (int j=0; j < iNbrCols ; j++) {
                // Note:
                // Use the activity name + the variable name as the process variable name.
                // The activity name and the activity type are guaranteed unique within a flow.
                // So it is possible to use the combination of the name and variable name
                // to later access values for that activity from the process context.
                //
                // The idea here is to write to the process a unique property for this
                // activity of the form "activityName_name" where name refers to the value at:
                // Column: position j relative to row loopCount in the result.
                // Caution!  There is no lock on this mechanism so if the another activity
                // with the same name shares that property and runs concurrently with this
                // activity the value will be overwritten.
                //
                String sColPropName = getName() + "_" + i +"_"+ j ;
                String value = (String)rec.getRecElementAt(j);

                // set the process flow property
                uKey = "";
                uKey = sColPropName;
                 // Resolve character '-' , '.' in column name
                uKey = Utils.replaceCharWith(uKey, "-", "_");
                uKey = Utils.replaceCharWith(uKey, ".", "_");

                setGlobalProcessJSEnvVariable(uKey, value);

                if (vHeaders.size() == iNbrCols) {
                     // Resolve character '-' , '.' in column name
                    String sHeadName = ((NameClassPair)vHeaders.elementAt(j)).getName();

                    // For activity "Q1", row 0 and header "LAST-NAME" this gives "Q1_0_LAST_NAME".
                    uKey = getName() +"_"+i+"_"+sHeadName;
                    uKey = Utils.replaceCharWith(uKey, "-", "_");
                    uKey = Utils.replaceCharWith(uKey, ".", "_");
                    setGlobalProcessJSEnvVariable(uKey, value);
                }
            }
        }
    }// end

    /**
     * strip "?...." from query strings
     *
     * @param String query string with ? params encoded in query string.
     *
     * @return String converted query string, param part stripped.
     */
    public String convertQueryString(String sString) {
        String sResultString = sString;

        if (sString == null) return sResultString;

        int iIndex = sString.indexOf("?");
        int iStart = sString.indexOf("\"", Math.max(2, iIndex + 1));

        // Only when neither a '?' nor a quote is found is the string returned unchanged.
        if ((iIndex == -1) && (iStart == -1)) return sResultString;
        if (iStart == -1) iStart = sString.length();
        // The text between '?' and the first quote after it (at or after index 2), or the end of
        // the string when there is none, is kept. For
        // x?A=1&NOHEADER" the result is A=1 with &NOHEADER removed.
        String sUri = sString.substring(iIndex + 1, iStart);
        //\\
        //\\ Remove the NOHEADER completely
        //\\
        sUri = Utils.replaceCharWith(sUri, "&NOHEADER", "");
        sResultString = sUri;

        return sResultString;
    }

    /**
     * ProcessQuery setName should propagate end activity name from "activity Name"
     *
     * @param String sId new name.
     */
    public void setName(String sId) {
        super.setName(sId);
        // Keeps the paired end activity named "End-" plus this name whenever this activity is
        // renamed.
        if (_iterEndActivity != null)
            _iterEndActivity.setName("End-" + sId);
    }

    static java.lang.Class stringClass; // cached class objects
    static java.lang.Class booleanClass; // cached class objects

    /* utility methods for lookup class */
    static Class classForName(String name) {
        try {
            // The checked exception is rethrown as an Error, so callers need no handler. The
            // result is cached in the static fields.
            return Class.forName(name);
        } catch(ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}// end class
