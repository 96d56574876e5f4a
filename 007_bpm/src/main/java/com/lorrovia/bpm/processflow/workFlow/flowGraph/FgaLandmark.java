/*
 * Runs a transaction through LandmarkAdapter as a flow-graph activity, then acts as the start of
 * an iteration that publishes one result row per call as process script variables before handing
 * control to the dependent activities. State that must last between calls is kept in process
 * properties keyed by the activity name (IterRow, dataFetch, NbrRecs). The adapter, its rows and
 * its response text are kept on the instance, so later calls can page or iterate without running
 * the transaction again. A fetch happens only when dataFetch is 0, and errors go through
 * handleError, which either ends the process or skips to the paired iteration-end activity. The
 * three settings are carried under the same three keys in the XML props, the property table and
 * getJAXBActivityObject.
 */
package com.lorrovia.bpm.processflow.workFlow.flowGraph;

import com.lorrovia.bpm.coreutils.Utils;
import com.lorrovia.bpm.landmark.LandmarkAdapter;
import com.lorrovia.bpm.landmark.LandmarkNVP;
import com.lorrovia.bpm.processflow.utility.PFlowUtils;
import com.lorrovia.bpm.processflow.workFlow.xmlbinding.Activity;
import com.lorrovia.bpm.processflow.workFlow.xmlbinding.Prop;
import com.lorrovia.bpm.processflow.workFlow.xmlbinding.types.PropPropType;
import java.util.HashMap;
import java.util.Iterator;

import java.util.Hashtable;
import java.util.Vector;

public class FgaLandmark extends FgActivity implements IFgaIterStart {

    public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/processflow/workFlow/flowGraph/Attic/FgaLandmark.java,v 1.1.8.1.2.11 2009/12/16 10:35:27 devuser Exp $";

    /**
     * Property string passed to LandmarkAdapter.setPropertiesFromString; it defines the
     * transaction run on the first fetch and the fields listed by getVariablesAdded.
     */
    String transactionString = "";
    /**
     * When true, an adapter exception with any code other than 8 ends the whole process; when
     * false, the flow jumps to the iteration end instead.
     */
    boolean stopProcessOnAppError = true;
    /**
     * The same choice for error type 17: results that are missing, and exceptions thrown while
     * fetching or while publishing a row.
     */
    boolean stopProcessOnActivityError = true;

    /**
     * Paired end of the iteration; it is pushed onto the ready stack when a page has no rows or
     * when an error does not stop the process.
     */
    private FgaIterEnd _iterEndActivity;
    /**
     *     Method Desc: Sets the instance of iterator end
     *     @param endIter an iterator end
     */
    public void setIterEndActivity(FgaIterEnd endIter) {
        _iterEndActivity = endIter;
    }

    /**
     *     Method Desc: Gets the instance of iterator end
     *     @return the iterator end
     */
    public FgaIterEnd getIterEndActivity() {
        return _iterEndActivity;
    }

   /**
    * @param transactionString The transactionString to set.
    */
    public void setTransactionString(String transactionString) {
        this.transactionString = transactionString;
    }

    /**
     * @return Returns the transactionString.
     */
    public String getTransactionString() {
        return transactionString;
    }

    /**
     * @param stopProcessOnAppError The stopProcessOnAppError to set.
     */
    public void setStopProcessOnAppError(boolean stopProcessOnAppError) {
        this.stopProcessOnAppError = stopProcessOnAppError;
    }

    /**
     * @return Returns the stopProcessOnAppError.
     */
    public boolean isStopProcessOnAppError() {
        return stopProcessOnAppError;
    }

    /**
     * @param stopProcessOnActivityError The stopProcessOnActivityError to set.
     */
    public void setStopProcessOnActivityError(boolean stopProcessOnActivityError) {
        this.stopProcessOnActivityError = stopProcessOnActivityError;
    }

    /**
     * @return Returns the stopProcessOnActivityError.
     */
    public boolean isStopProcessOnActivityError() {
        return stopProcessOnActivityError;
    }


    /**
     * Rows of the current page, each a HashMap of field name to value; kept across calls so later
     * rows can be read without fetching again.
     */
    private Vector results = null;
    private String responseMessage = null;
    private String resultsString = null;
    /**
     * A null adapter means the next fetch starts a new transaction with execute(); a non-null one
     * means the next fetch calls executePaging().
     */
    private LandmarkAdapter bean = null;
    /**
     * Suffixes added to the activity name to form the status variables set after a fetch and
     * listed by getVariablesAdded.
     */
    private static final String recordCountExt = "_recordCount";
    private static final String completeExt = "_complete";
    private static final String hasNextExt = "_hasNext";
    private static final String hasPreviousExt = "_hasPrevious";
    private static final String resultsHeaderExt = "_resultsHeader";

    /**
     * Keys shared by the XML props, the property table and the JAXB output, so all three must use
     * the same text.
     */
    static final String TRANSACTION_STRING = "transactionString";
    static final String STOP_PROCESS_ON_APP_ERROR = "stopProcessOnAppError"; 
    static final String STOP_PROCESS_ON_ACTIVITY_ERROR = "stopProcessOnActivityError";   


    public FgaLandmark() {
        super() ;
        // Type code of this activity; startActivity and restartActivity set it again.
        _type  = "LM";
    }


    /**
     * Creates the activity from its xml form.
     *
     * @param activity Activity object containing the xml form of this activity.
     */
    public FgaLandmark(Activity activity) {
        this();
        loadPropertiesFromXml(activity);
    }


    public Object restartActivity ()  {
        _type = "LM";
        // A restart goes through the same path, so where it resumes depends on the IterRow and
        // dataFetch properties already held by the process.
        return (startActivity ()) ;
    }


    public Object startActivity ()  {
        _type = "LM";

        // IterRow is the index of the next row to publish, dataFetch is 1 while the current page
        // is being iterated and 0 when a fetch is due, and NbrRecs is the row count of the current
        // page.
        String iterRowKey = this.getName() + ".IterRow";
        String dataFetchKey  = this.getName() + ".dataFetch";
        String nbrRecsKey  = this.getName() + ".NbrRecs";
        int iterRowNum = 0;
        int dataFetchNbr = 0;

        try {
            // A missing or non-Integer property lands in the catch, which stores 0 in IterRow so
            // the activity starts at the first row.
            iterRowNum = ((Integer) _process.getProp (iterRowKey)).intValue();
        } catch (Exception ex) {
            dataFetchNbr = 0;
            _process.putProp (iterRowKey, new Integer(iterRowNum)) ;
        }
        
        // The start is logged only at row 0. A null adapter means a fresh run, so a runtime id is
        // assigned and listeners hear Started; otherwise a new page is being read, and current
        // page 1 logs "Retrieving page 2".
        if (iterRowNum == 0) {

            if (bean == null) {
                this.setRunTimeId();
                informAllListener ("Started", this);
                logln ("Executing Landmark Activity  " + this.getName() + "....." + transactionString);
            } else {
                logln ("Landmark: " + this.getName() + ". Retrieving page " + (bean.getCurrentPage() + 1));
            }
        }

        boolean executeFlg = true;
        try {
            // A fetch runs only when dataFetch is 0 or absent; while it is 1, the stored rows are
            // iterated without calling the adapter.
            dataFetchNbr = ((Integer) _process.getProp(dataFetchKey)).intValue();
            executeFlg = (dataFetchNbr == 0);
        } catch (Exception ex) {
            dataFetchNbr = 0;
            executeFlg = true;
            _process.putProp(dataFetchKey, new Integer(dataFetchNbr));
        }

        if (executeFlg) {
            try {
                // The previous page is cleared first, so a failed fetch cannot leave old rows to
                // be iterated.
                results = null;
                responseMessage = null;
                resultsString = null;
                if (bean == null) {
                    bean = new LandmarkAdapter(true, this.getProcess());
                    // The data area is saved before the property string is applied and put back if
                    // the string leaves it null, so a string without a data area keeps the
                    // adapter's default.
                    String currDataArea = bean.getDataArea();
                    bean.setPropertiesFromString(transactionString, true);
                    if (bean.getDataArea() == null)
                        bean.setDataArea (currDataArea);
                    bean.setDebug(true);    // to capture debug info in case of error
                    logln ("Executing Landmark transaction.");
                    bean.execute();
                } else {
                    // With an adapter already held, the next page of the same transaction is
                    // fetched.
                    bean.executePaging();
                }

                // Exception code 8 is not treated as a failure and falls through to normal result
                // handling. Any other code is logged with the trace, field and message and
                // reported as error type 18 under stopProcessOnAppError.
                if (bean.getResponseException() != null && bean.getResponseExceptionCode() != 8) {
                    errlogln ("Communication trace:\n" + bean.getDebugOutput());

                    String tempMsg = bean.getResponseException();
                    if(bean.getResponseExceptionField() != null)
                        tempMsg += " field: " + bean.getResponseExceptionField();
                    if(bean.getResponseMessage() != null)
                        tempMsg += " message: " + bean.getResponseMessage();
                    errlogln ("Exception from Landmark: " + tempMsg);

                    if(bean.getResponseStackTrace() != null)
                        errlogln (bean.getResponseStackTrace());

                    int exceptionCode = bean.getResponseExceptionCode();
                    try {
                        // resetVars drops the adapter and zeroes the status variables before the
                        // error is handled; if it throws, the method returns without calling
                        // handleError.
                        resetVars();
                    } catch (Exception e) {
                        e.printStackTrace();
                        return this;
                    }
                    handleError(stopProcessOnAppError, 18, exceptionCode, tempMsg);
                    return this;
                } else {
                    if (this.getProcess().isDebugMode()) {
                        this.debugln ("Communication trace:\n" + bean.getDebugOutput());
                    }

                    logln ("\n" +
                           "Landmark transaction complete: " + bean.isComplete() + "\n" +
                           "response message = " + bean.getResponseMessage() + "\n" +
                           "record count: " + bean.getRecordCount() + "\n" +
                           "results header string: " + bean.getResultsHeaderString() + "\n" +
                           "results string: " + bean.getResultsString() + "\n" +
                           "has next: " + bean.getHasNext() + "\n" +
                           "has prev: " + bean.getHasPrevious());
                }

                // A multi-record transaction with no result list and a zero record count is a
                // valid empty result. An empty Vector is used so the null check below does not
                // count it as a failure, and the iteration then goes straight to the end activity.
                if (bean.isMulti() && bean.getResults() == null && bean.getRecordCount() == 0) {
                    results = new Vector();
                    responseMessage ="Landmark " + this.getName() + ": transaction completed and returned with zero records \n" +
                                     "record count: " + bean.getRecordCount();
                } else {
                    results = bean.getResults();
                    responseMessage = bean.getResponseMessage();
                    resultsString = bean.getResultsString();
                }

                // Null rows here mean the transaction did not complete; this is handled as error
                // type 17 under stopProcessOnActivityError.
                if (results == null) {
                    errlogln ("Landmark transaction did not complete: " + bean.getResponseMessage());
                    resetVars();
                    handleError (stopProcessOnActivityError, 17, 0, responseMessage);
                    return this; 
                }

                // These status variables serve scripts in later activities; recordCount is the
                // size of this page's result list, not the adapter's record count.
                setGlobalProcessJSEnvVariable (this.getName() + completeExt, new Boolean(bean.isComplete()));
                if (bean.getResults() == null) {
                    setGlobalProcessJSEnvVariable (this.getName() + recordCountExt, "0");
                } else {
                    setGlobalProcessJSEnvVariable (this.getName() + recordCountExt, new Integer(bean.getResults().size()));
                }
                setGlobalProcessJSEnvVariable (this.getName() + hasNextExt, new Boolean(bean.getHasNext()));
                setGlobalProcessJSEnvVariable (this.getName() + hasPreviousExt, new Boolean(bean.getHasPrevious()));
                setGlobalProcessJSEnvVariable (this.getName() + resultsHeaderExt, bean.getResultsHeaderString());
                if (bean.getPageSize() > 0) 
                    logln ("Landmark: " + this.getName() + " Page " + bean.getCurrentPage() + " retrieved");
                // Listeners hear Completed only when the adapter reports the whole transaction
                // done, which may happen on a later page.
                if (bean.isComplete()) {
                    informAllListener ("Completed", this);
                }

            } catch (Exception e) {
                errlogln ("Communication trace:\n" + bean.getDebugOutput());
                errlogln ("Error while executing Landmark activity \n" +
                      Utils.getExceptionDetails(e));
                try {
                    resetVars();
                } catch (Exception e1) {
                    e1.printStackTrace();
                    return this;
                }
                // Any exception thrown while fetching becomes error type 17, with the exception
                // text as the message.
                handleError (stopProcessOnActivityError, 17, 0, e.toString());
                return this; 
            }

            // Marking the page as fetched makes later calls skip the fetch block until the last
            // row of an incomplete page sets it back to 0.
            dataFetchNbr = 1;
            _process.putProp (dataFetchKey, new Integer(dataFetchNbr));
            // Reports a successful fetch to the connector output, with no stop flag and both codes
            // 0.
            setConnectorOutput (false, 0, 0, responseMessage, resultsString);
        }

        // The rows survive from an earlier fetch, so this block also runs on calls that did not
        // fetch; it is skipped when the adapter's exception code is 5.
        if (results != null && bean.getResponseExceptionCode() != 5) {
            try {
                int nbrOfRecs = 0;
                int retrievedRecs = 0;
                nbrOfRecs =  results.size();
                _process.putProp (nbrRecsKey,new Integer(nbrOfRecs));
                if (nbrOfRecs != 0) {
                    // Row numbers in the log start at 1: IterRow 0 of a 3-row page logs "Executing
                    // loop 1 of 3".
                    retrievedRecs = iterRowNum + 1;
                    String logMsg = "Executing loop " + retrievedRecs + " of " + nbrOfRecs;
                    if (bean.getPageSize() > 0) 
                        logMsg += "(Page " + bean.getCurrentPage() + ")";
                    informAllListenerForLog("Log", logMsg , this);
                    if (_process.isDesignTime()) {
                        informAllListener ("Started", this);
                    }
                    
                    HashMap rowObj = (HashMap) results.elementAt (iterRowNum);

                    int i = 0;
                    for (Iterator it = rowObj.keySet().iterator();it.hasNext();) {
                        String fieldName = (String) it.next();
                        Object fieldValueObj = rowObj.get (fieldName);
                        // String concatenation turns a null value into the text "null" instead of
                        // failing.
                        String fieldValue = fieldValueObj + "";    //convert to string
                        // Hyphens and dots become underscores, so field EMP.NAME-1 of activity LM1
                        // becomes the variable LM1_EMP_NAME_1; getVariablesAdded builds names the
                        // same way.
                        String safeFieldName = Utils.replaceCharWith (Utils.replaceCharWith (fieldName,"-","_"),".","_");
                        setGlobalProcessJSEnvVariable (this.getName()+"_"+safeFieldName, fieldValue);
                        i++;
                    }

                    retrievedRecs = iterRowNum + 1;
                    // With 3 rows, the calls at IterRow 0 and 1 store 1 and 2, and the call at 2
                    // computes 3, which reaches the count. A complete transaction then drops the
                    // adapter; otherwise IterRow and dataFetch go back to 0, so the next call
                    // pages forward and publishes that page's first row.
                    if (retrievedRecs >= nbrOfRecs) {
                        if (bean.isComplete()) {
                            bean = null;
                        } else {    // new chunk of data is to be fetched
                            retrievedRecs = 0;
                            _process.putProp (dataFetchKey, new Integer(0));
                        }
                    }
                    // IterRow is saved before the dependents are run.
                    _process.putProp (iterRowKey, new Integer(retrievedRecs)) ;
                    _process.processDependents(this); // notify the next activity
                } else {
                    // An empty page publishes nothing and goes directly to the iteration end
                    // activity instead of the dependents.
                    _process.pushInReadyToStartStack (getIterEndActivity());
                }
            } catch (Exception e) {

                errlogln ("Error while executing Landmark iteration activity \n" +
                      Utils.getExceptionDetails(e));
                resetVars();
                // Failures while publishing a row are handled like fetch failures, as error type
                // 17.
                handleError (stopProcessOnActivityError, 17, 0, e.toString());
                return this; 
            }

        }
        return this;
    }

    /**
     * Forgets the adapter so the next fetch starts a new transaction, and zeroes the count and
     * flag variables; the results-header variable keeps its value.
     */
    private void resetVars() {
        bean = null;
        setGlobalProcessJSEnvVariable (this.getName() + recordCountExt, new Integer(0));
        setGlobalProcessJSEnvVariable (this.getName() + completeExt, new Boolean(false));
        setGlobalProcessJSEnvVariable (this.getName() + hasNextExt, new Boolean(false));
        setGlobalProcessJSEnvVariable (this.getName() + hasPreviousExt, new Boolean(false));
    }

    /**
     * Reports the error to the connector output, and if stopProcess is set the whole process ends.
     * Otherwise the row count is zeroed in both the NbrRecs property and the script variable, and
     * control moves to the iteration end activity, skipping the dependents.
     */
    private void handleError (boolean stopProcess, int errType, int errorCode, String errMsg) {
        setConnectorOutput (stopProcess, errType, errorCode, errMsg, null);
        if (stopProcess) {
            endProcess();
        } else {
            _process.putProp (this.getName() + ".NbrRecs", new Integer(0));
            setGlobalProcessJSEnvVariable (this.getName() + recordCountExt, new Integer(0));
            _process.pushInReadyToStartStack (getIterEndActivity());
        }
    }


    /**
     * Sends to listeners on the Log channel; errlogln uses ErrorLog, and debugln sends only in
     * debug mode.
     */
    void logln(String msg) {
        informAllListenerForLog("Log", msg, this);
    }


    void errlogln(String msg) {
        informAllListenerForLog("ErrorLog",msg, this);
    }


    void debugln(String msg) {
        if (_process.isDebugMode()) {
            informAllListenerForLog("Log", msg, this);
        }
    }


    /**
     * Lists the script variables this activity can set, without running it: a separate adapter
     * parses the transaction string, each field name is changed as in startActivity, and the five
     * suffix variables follow. The array has fields+5 entries, so 4 fields give 9, and any
     * exception yields an empty array.
     */
    public String[] getVariablesAdded () {

        try {
            LandmarkAdapter adapter = new LandmarkAdapter (true, this.getProcess());
            adapter.setPropertiesFromString(transactionString, false);
            LandmarkNVP[] inputs = adapter.getFieldList();
            int additionalSize = 5;
            String[] varAdded = new String[inputs.length+additionalSize];
            int indexVar = 0;
            for (indexVar=0; indexVar < inputs.length; indexVar++) {
                String name = inputs[indexVar].getName();
                name = Utils.replaceCharWith(name , "-", "_");
                name = Utils.replaceCharWith(name , ".", "_");
                varAdded[indexVar] = this.getName() + "_" + name;
            }
            varAdded[indexVar++] = this.getName() + recordCountExt;
            varAdded[indexVar++] = this.getName() + completeExt;
            varAdded[indexVar++] = this.getName() + hasNextExt;
            varAdded[indexVar++] = this.getName() + hasPreviousExt;
            varAdded[indexVar++] = this.getName() + resultsHeaderExt;
            return varAdded;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new String[] {};
    }


    public String toString() {
        return "Landmark Node Properties String " + getTransactionString();

    }


   /**
    * Refreshes the table from the current fields before returning it, so callers get the values as
    * of this call.
    */
   public Hashtable getPropertyValues()
   {
      setPropertyValues();
      return _propertyValues;
   }


   /**
    * Replaces the table, then reloads the fields from it through restorePropertyValues.
    */
   public void setPropertyValues(Hashtable ht_propertyValues)
   {
      _propertyValues = ht_propertyValues;
      restorePropertyValues();
   }


   /**
    * Writes the three settings after the parent's entries, under the keys that
    * restorePropertyValues reads.
    */
   public void setPropertyValues()
   {
      super.setPropertyValues();  // call parent method

      _propertyValues.put((Object)TRANSACTION_STRING, (Object)transactionString);
      _propertyValues.put((Object)STOP_PROCESS_ON_APP_ERROR, (Object)new Boolean(stopProcessOnAppError));
      _propertyValues.put((Object)STOP_PROCESS_ON_ACTIVITY_ERROR, (Object)new Boolean(stopProcessOnActivityError));
   }


   /**
    * Both flag entries must be present as Boolean objects, since a missing entry fails when it is
    * unboxed.
    */
   public void restorePropertyValues()
   {
      super.restorePropertyValues();  // call parent method

      transactionString = (String) _propertyValues.get(TRANSACTION_STRING);
      stopProcessOnAppError = ((Boolean) _propertyValues.get(STOP_PROCESS_ON_APP_ERROR)).booleanValue();
      stopProcessOnActivityError = ((Boolean) _propertyValues.get(STOP_PROCESS_ON_ACTIVITY_ERROR)).booleanValue();
   } 


    /**
     * Populates FgaLandmark from its xml form.
     *
     * @param activity Activity object containing the xml form of this activity.
     */
    protected void loadPropertiesFromXml(Activity activity)
    {
        super.loadPropertiesFromXml(activity);  // call parent method

        Prop[] propArr = activity.getProp();

        // Unknown prop names are skipped, and a missing prop leaves its field at the default: an
        // empty string, true and true.
        for (int i = 0; i < propArr.length; i++)
        {
            // Note: CDATA must be stripped because it was placed there
            // for marshalling.

            if (TRANSACTION_STRING.equals(propArr[i].getName())) {
                // The transaction string is trimmed before CDATA is stripped; the two flags are
                // not trimmed.
                String valueStr = propArr[i].getAnyData();
                this.setTransactionString(
                    PFlowUtils.getCData(valueStr.trim()));

            } else if (STOP_PROCESS_ON_APP_ERROR.equals(propArr[i].getName())) {
                // Boolean.valueOf gives true only for "true" in any letter case, so any other text
                // sets the flag to false.
                this.setStopProcessOnAppError(
                    Boolean.valueOf(
                        PFlowUtils.getCData(
                            propArr[i].getAnyData())).booleanValue());

            } else if (STOP_PROCESS_ON_ACTIVITY_ERROR.equals(propArr[i].getName())) {
                this.setStopProcessOnActivityError(
                    Boolean.valueOf(
                        PFlowUtils.getCData(
                            propArr[i].getAnyData())).booleanValue());
            }                
        }
    }


    public Activity getJAXBActivityObject()
    {
        // Adds the three settings to the parent's activity as SIMPLE props, each value wrapped in
        // CDATA and tagged with its Java class name, matching what loadPropertiesFromXml reads
        // back.
        Activity activityObj = super.getJAXBActivityObject();

        Prop prop = null;

        prop = new Prop();
        prop.setName(TRANSACTION_STRING);
        prop.setAnyData(PFlowUtils.addCData(this.getTransactionString()));
        prop.setClassName(
            (stringClass != null ? stringClass :
             (stringClass = classForName("java.lang.String"))).getName());
        prop.setPropType(PropPropType.SIMPLE);
        activityObj.addProp(prop);

        prop = new Prop();
        prop.setName(STOP_PROCESS_ON_APP_ERROR);
        prop.setAnyData(PFlowUtils.addCData(
            new Boolean(this.isStopProcessOnAppError()).toString()));
        prop.setClassName(
            (booleanClass != null ? booleanClass :
             (booleanClass = classForName("java.lang.Boolean"))).getName());
        prop.setPropType(PropPropType.SIMPLE);
        activityObj.addProp(prop);

        prop = new Prop();
        prop.setName(STOP_PROCESS_ON_ACTIVITY_ERROR);
        prop.setAnyData(PFlowUtils.addCData(
            new Boolean(this.isStopProcessOnActivityError()).toString()));
        prop.setClassName(
            (booleanClass != null ? booleanClass :
             (booleanClass = classForName("java.lang.Boolean"))).getName());
        prop.setPropType(PropPropType.SIMPLE);
        activityObj.addProp(prop);

        return activityObj;
    }


    /**
     * Utility method to create static class references used by getJAXBActivityObject method.
     * @param className Name of the class to create a static reference for.
     */
    static Class classForName(String className) 
    {
        try {
            // Turns the checked ClassNotFoundException into an error, so the inline expressions in
            // getJAXBActivityObject need no try block.
            return Class.forName(className);
        } catch(ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }


    /**
     * Filled lazily by getJAXBActivityObject and null until its first use.
     */
    static Class stringClass;
    static Class booleanClass;
}
