/*
 * Defines the flow's start activity, which builds and applies its initial variables. Each variable
 * arrives as a name, an expression text and a declared type, and is read from and written back to
 * the activity XML as Prop entries. When the activity runs, it turns each entry into a JavaScript
 * assignment of the form "name = expression;" and evaluates it against the owning process. It then
 * converts the result to the declared type and stores it as both a process variable and an
 * activity variable. Byte array variables named in an expression are swapped to strings for the
 * evaluation and put back afterwards.
 */
package com.lorrovia.bpm.processflow.workFlow.flowGraph;

import com.lorrovia.bpm.coreutils.NameValueObject;
import com.lorrovia.bpm.coreutils.WUConstants;
import com.lorrovia.bpm.processflow.utility.Condition;
import com.lorrovia.bpm.processflow.utility.PFlowUtils;
import com.lorrovia.bpm.processflow.workFlow.xmlbinding.Activity;
import com.lorrovia.bpm.processflow.workFlow.xmlbinding.Prop;
import com.lorrovia.bpm.processflow.workFlow.xmlbinding.types.PropPropType;

import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.ScriptRuntime;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

/**
 *
 * The start activity that begin the process
 */
public class FgaStart extends FgActivity {

    public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src"
            + "/com/lorrovia/bpm/processflow/workFlow/flowGraph/Attic/"
            + "FgaStart.java,v 1.5.6.1.2.4 2007/08/15 14:09:43 devuser Exp $";
    /**
     * Holds NameValueObject entries in XML order; startActivity evaluates them in this order.
     */
    static final long    serialVersionUID = -6906842989774033432L;
    private Vector       _fgaStartVars    = new Vector();

    /**
     * Initialize the Activity
     */
    public FgaStart() {
        super();

        // The name "Start" is the activity name FgaSubProcess passes to run when it starts a
        // nested process.
        setName("Start");
        this._type = "START";

    }

    /**
     * create activity from xml data
     *
     * @param xmlActivity
     */
    public FgaStart(Activity xmlActivity) {

        this();

        loadPropertiesFromXml(xmlActivity);

    }

    /**
     * Loads variables from XML Activity
     *
     * @param xmlData
     */
    protected void loadPropertiesFromXml(Activity xmlData) {

        super.loadPropertiesFromXml(xmlData);

        // Each Prop becomes one variable: its name, its trimmed CDATA text as the expression, its
        // prop type and its class name converted by PFlowUtils.convertToPfType.
        Prop   props[] = xmlData.getProp();
        String varName = null;

        Vector activityVariableList = new Vector();
        String varValue             = null;
        String varType              = null;
        String className            = null;

        for (int i = 0; i < props.length; i++) {

            Prop tProp = props[i];

            varName  = tProp.getName().trim();
            varValue = (PFlowUtils.getCData(tProp.getAnyData())).trim();
            varType  = tProp.getPropType().toString();
            className = tProp.getClassName();

            if (varName != null) {
                activityVariableList.addElement(new NameValueObject(
                    varName, varValue, varType,
                    PFlowUtils.convertToPfType(className)));
                varName = null;
            }
        }

        // Replaces any variables set before, rather than adding to them.
        this.setFgaVariables(activityVariableList);
    }

    /**
     * serialize activity to XML
     */
    public Activity getJAXBActivityObject() {

        Activity jAxbActivity = super.getJAXBActivityObject();
        Vector   vars         = getFgaVariables();
        Prop     tProp        = null;

        for (int i = 0; i < vars.size(); i++) {

            NameValueObject var          = (NameValueObject) vars.elementAt(i);
            String fieldName = var.getFieldName();

            // A name holding any of these characters is not written, so it disappears from the
            // saved flow. For example "order.id" or "a-b" is dropped with two console warnings,
            // and the loop moves on to the next variable.
            if ((fieldName.indexOf("&") != -1)
                    || (fieldName.indexOf("/") != -1)
                    || (fieldName.indexOf("\\") != -1)
                    || (fieldName.indexOf(":") != -1)
                    || (fieldName.indexOf("*") != -1)
                    || (fieldName.indexOf("+") != -1)
                    || (fieldName.indexOf("-") != -1)
                    || (fieldName.indexOf("|") != -1)
                    || (fieldName.indexOf("<") != -1)
                    || (fieldName.indexOf(">") != -1)
                    || (fieldName.indexOf(".") != -1)
                    || (fieldName.indexOf("?") != -1)
                    || (fieldName.indexOf("=") != -1)
                    || (fieldName.indexOf("\"") != -1)
                    || (fieldName.indexOf("%") != -1)) {
                System.out.println("Warning: " + fieldName
                                   + " is not a valid Variable name in "
                                   + "Start Activity.");
                System.out.println("Warning: " + fieldName
                                   + " is discarded from the flow");
                continue;
            }

            tProp = new Prop();
            tProp.setName(var.getFieldName());

            // The variable's expression text is wrapped as CDATA, which loadPropertiesFromXml
            // unwraps with getCData.
            tProp.setAnyData(
                    PFlowUtils.addCData(var.getFieldValue()));
            tProp.setPropType(
                    PropPropType.valueOf(
                        var.getPropType()));
            tProp.setClassName(var.getVariableTypeStr());

            jAxbActivity.addProp(tProp);

        }

        return jAxbActivity;
    }

    /**
     * Refreshes the property table from the current fields before returning it.
     */
    public Hashtable getPropertyValues() {

        setPropertyValues();

        return _propertyValues;
    }

    /**
     * Replaces the whole table, then copies its entries back into the fields through
     * restorePropertyValues.
     */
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

    public Vector getFgaVariables() {
        return _fgaStartVars;
    }

    /**
     * Stores the given vector itself, so later changes to it by the caller change this activity's
     * variables.
     */
    public void setFgaVariables(Vector v) {
        _fgaStartVars = v;
    }

    /**
     * Resets the activity type and starts the activity again
     *
     * @see FgActivity#startActivity
     */
    public Object restartActivity() {

        // Sets the type back to "START" before running the activity again with the same steps as a
        // first start.
        this._type = "START";

        return startActivity();
    }

    /**
     * Start the execution of the Activity
     */
    public Object startActivity() {

        NameValueObject nVObj      = null;
        Vector          vector     = new Vector();

        this._type = "START";
        // Gets a new run-time id, then notifies listeners, then copies the process variables into
        // activity variables before any start expression runs.
        setRunTimeId();
        informAllListener("Started", this);
        informAllListenerForLog("Log",
                                "\nStarting Execution of Activities .....",
                                this);
        addProcessVariablesAsActivityVariables();

        if ((getFgaVariables() != null) && (getFgaVariables().size() > 0)) {

            for (int i = 0; i < getFgaVariables().size(); i++) {

                nVObj = (NameValueObject) getFgaVariables().elementAt(i);

                String ln      = nVObj.getFieldName();
                String fieldV  = nVObj.getFieldValue();

                // Splits the expression on operator and dot characters to find bare names. For
                // "buf+1" the tokens are "buf" and "1".
                StringTokenizer tokenizer =
                    new StringTokenizer(fieldV, "./!=-+*&|()");

                // Cleared for each variable so that only the byte arrays replaced for the current
                // expression are restored below.
                vector.removeAllElements();

                Object vValue = null;

                // byte array variables are exposed as strings while the expression is evaluated
                while (tokenizer.hasMoreTokens()) {

                    String tempTok = tokenizer.nextToken();

                    if (_process.isByteArray(tempTok)) {

                        vValue = _process.getProp(tempTok);
                        vector.addElement(new NameValueObject(tempTok,
                                (byte[]) vValue));

                        // The byte array is saved in the vector, then replaced in the process by a
                        // String built from it, so the script sees text during evaluation.
                        _process.putProp(tempTok, new String((byte[]) vValue));
                    }
                }

                // For a variable named "total" whose value is "price*2", this builds "total =
                // price*2;".
                String expression = ln + " = " + fieldV + ";";
                Condition cond =
                    new Condition(expression, "fgaStart", "fgaStart");

                Object result = null;

                // An evaluation error is only logged. result then stays null and the variable is
                // not stored below.
                try {
                    result = cond.evalExpressionObject(_process);
                } catch (Exception ex) {
                    informAllListenerForLog(
                        "ErrorLog",
                        "\nError while evaluating expression\n"
                        + expression + ":" + ex.getMessage(), this);
                }

                // restore the original byte array values
                for (int j = 0; j < vector.size(); j++) {

                    NameValueObject byteVar = (NameValueObject) vector.elementAt(j);

                    vValue = byteVar.getFieldValueObject();
                    _process.putProp(byteVar.getFieldName(), (byte[]) vValue);
                }

                if (result != null) {

                    // Stays "undefined" if ScriptRuntime.toString throws. The Context.enter and
                    // Context.exit calls are paired through finally.
                    String evalValue = "undefined";

                    try {
                        Context.enter();
                        evalValue = ScriptRuntime.toString(result);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    } finally {
                        Context.exit();
                    }

                    // Converts the script value's text to the declared type, with default
                    // fallbacks. An INT of "2.5" rounds to 3, and text that is not a number gives
                    // 0. A LONG rounds the same way through Double. A DBL falls back to 0.0.
                    // BOOLEAN is true only for the text "true", ignoring case. The default case
                    // keeps the text as a String.
                    switch (nVObj.getVariableType()) {

                        default :

                            try {
                                result = new String(evalValue);
                            } catch (Exception ex) {
                                result = new String("");
                            }

                            break;

                        case WUConstants.TYPE_INT :

                            try {
                                result = new Integer(
                                    Math.round(
                                        Float.valueOf(evalValue).floatValue()));
                            } catch (Exception ex) {
                                result = new Integer(0);
                            }

                            break;

                        case WUConstants.TYPE_BOOLEAN :

                            try {
                                result = new Boolean(evalValue);
                            } catch (Exception ex) {
                                result = new Boolean("true");
                            }

                            break;

                        case WUConstants.TYPE_LONG :

                            try {
                                result = new Long(
                                    Math.round(
                                        Double.valueOf(evalValue).doubleValue()));
                            } catch (Exception ex) {
                                result = new Long("0");
                            }

                            break;

                        case WUConstants.TYPE_DBL :

                            try {
                                result = new Double(evalValue);
                            } catch (Exception ex) {
                                result = new Double(0D);
                            }

                            break;

                        case WUConstants.TYPE_DATE :

                            // For a DATE, the raw script object is kept, and getTime is called on
                            // it only as a check. If the value is not a Scriptable or the call
                            // fails, the result becomes the string "undefined".
                            try {
                                Context.enter();
                                ScriptableObject.callMethod(
                                    (Scriptable) result, "getTime",
                                    new Object[0]);
                            } catch (Exception ex) {
                                result = new String("undefined");
                            } finally {
                                Context.exit();
                            }

                            break;
                    }

                    this.setGlobalProcessJSEnvVariable(ln, result);

                    // A failure while adding the variable is ignored, so the remaining variables
                    // are still evaluated and stored.
                    try {
                        _process.addProcessVariable(ln,
                                nVObj.getVariableType(), result);
                        addActivityVariable(ln, nVObj.getVariableType(), result);
                    } catch (Exception ex) {
                    }
                }
            }
        }

        informAllListenerForLog("VarLog", "\nLogging Variables .....", this);
        informAllListener("Completed", this);

        // Always returns null, after the variable log and the Completed notice.
        return null;
    }
}
