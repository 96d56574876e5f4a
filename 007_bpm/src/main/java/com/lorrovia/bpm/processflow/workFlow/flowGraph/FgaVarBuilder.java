/*
 * Evaluates one script expression when it runs, and records the result as a process parameter. The
 * variable name and expression are read from Prop entries in the activity XML. They are also kept
 * in the shared property table under the keys "varName" and "varExpression", and restored from it.
 * Each start builds a new Condition from the current expression and evaluates it against the
 * process. It stores the text result as a parameter named after this activity and the variable,
 * then logs the variables and reports Completed. An empty expression is logged as an error, and an
 * exception reports Failed instead.
 */
package com.lorrovia.bpm.processflow.workFlow.flowGraph;

import com.lorrovia.bpm.processflow.workFlow.xmlbinding.Activity;
import com.lorrovia.bpm.processflow.workFlow.xmlbinding.Prop;
import com.lorrovia.bpm.coreutils.Utils;
import com.lorrovia.bpm.processflow.utility.Condition;
import com.lorrovia.bpm.processflow.utility.PFlowUtils;

import java.util.Hashtable;

/**
 * Activity that evaluates an expression and stores the result as a process
 * parameter
 */
public class FgaVarBuilder extends FgActivity {

    public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/"
                                 + "src/com/lorrovia/bpm/processflow/workFlow/"
                                 + "flowGraph/Attic/FgaVarBuilder.java,v "
                                 + "1.4.6.1.2.1 2007/08/14 18:18:53 devuser Exp "
                                 + "$";
    static final long     serialVersionUID = -7223379608150501873L;
    /**
     * The default is empty, so the activity does nothing but log an error until an expression is
     * set.
     */
    private String        _varExpression   = "";
    private String        _varName         = "varName1";
    /**
     * Replaced by setCondition on every start, so a Condition set through setConditions is not the
     * one startActivity evaluates.
     */
    private Condition     _condition;

    public FgaVarBuilder() {
        super();

        this._type = "FgaVarBuilder";
    }

    public FgaVarBuilder(Activity xmlObj) {
        this();
        loadPropertiesFromXml(xmlObj);
    }

    /**
     * Loads the variable name and expression from the flow XML.
     */
    protected void loadPropertiesFromXml(Activity activity) {
        super.loadPropertiesFromXml(activity);
        Prop[] prop = activity.getProp();
        for (int i = 0; i < prop.length; i++) {
            if ("varName".equals(prop[i].getName())) {
                // The name is trimmed, but the expression keeps its surrounding whitespace.
                setVarName(PFlowUtils.getCData(prop[i].getAnyData()).trim());
            } else if ("varExpression".equals(prop[i].getName())) {
                setVarExpression(PFlowUtils.getCData(prop[i].getAnyData()));
            }
        }
    }

    /**
     * Sets the name and expression together and builds a new Condition from the expression, with a
     * fixed label passed for both of its other arguments.
     */
    public void setCondition(String varName, String varExpression) {

        this._varName       = varName;
        this._varExpression = varExpression;
        this._condition = new Condition(_varExpression, "fgaVarBuilderTmp123",
                                        "fgaVarBuilderTmp123");
    }

    public String getVarName() {
        return _varName;
    }

    public void setVarName(String varName) {
        this._varName = varName;
    }

    public String getVarExpression() {
        return _varExpression;
    }

    public void setVarExpression(String varExpression) {
        this._varExpression = varExpression;
    }

    public Condition getConditions() {
        return this._condition;
    }

    public void setConditions(Condition condition) {
        this._condition = condition;
    }

    public Hashtable getPropertyValues() {

        setPropertyValues();

        return _propertyValues;
    }

    public void setPropertyValues(Hashtable _propertyValues) {

        this._propertyValues = _propertyValues;
        restorePropertyValues();
    }

    /**
     * Stores the activity properties in the property table
     */
    public void setPropertyValues() {

        super.setPropertyValues();

        // Uses the same keys that restorePropertyValues reads and the same names as the XML props.
        addPropertyValue("varExpression", _varExpression);
        addPropertyValue("varName", _varName);
    }

    public void restorePropertyValues() {

        super.restorePropertyValues();

        // A missing table or missing key leaves the current field value unchanged.
        if (_propertyValues != null) {
            Object varExpression = _propertyValues.get("varExpression");
            Object varName       = _propertyValues.get("varName");
            if (varExpression != null) {
                this._varExpression = varExpression.toString();
            }
            if (varName != null) {
                this._varName = varName.toString();
            }
        }
    }

    /**
     * Restarts the activity
     *
     * @see     FgActivity#startActivity
     */
    public Object restartActivity() {
        return startActivity();
    }

    /**
     * Execute the Activity
     */
    public Object startActivity() {

        setRunTimeId();
        informAllListener("Started", this);
        informAllListenerForLog(
            "Log", "Executing VarBuilder Activity " + getName() + ".....", this);

        try {

            if (_varExpression.length() > 0) {

                // The Condition is rebuilt from the current fields, so changes made through
                // setVarExpression or restorePropertyValues take effect on the next run.
                setCondition(_varName, _varExpression);

                String valueStr = _condition.evalExpression(_process);
                // The parameter name joins the activity name and the variable name. An activity
                // "Calc" with variable "total" stores its result under "Calc_total".
                String varName = getName() + "_" + _varName;

                _process.setParameter(varName, valueStr);
                // The process variable receives the expression text, while the evaluated value
                // goes only into the parameter above.
                _process.addProcessVariable(_varName, _varExpression);
            } else {
                informAllListenerForLog(
                    "ErrorLog", "Error : VarBuilder Condition not Found ..",
                    this);
            }

            // Runs after both the success branch and the empty-expression branch, so variables are
            // logged and Completed is reported in either case.
            addProcessVariablesAsActivityVariables();
            informAllListenerForLog("VarLog", "\nLogging Variables .....",
                                    this);
            informAllListener("Completed", this);
        } catch (Exception ex) {

            // An exception from evaluation or storage reports Failed and logs the exception
            // details. Completed is not sent.
            informAllListener("Failed", this);
            informAllListenerForLog(
                "ErrorLog", "Error while executing VarBuilder Activity ....."
                            + ex.getMessage() + "\n"
                            + Utils.getExceptionDetails(ex), this);
        }

        return null;
    }
}
