/*
 * Runs an assign step in a process flow by turning each stored name/value pair into a JavaScript
 * statement, either "lhs = rhs;" or just "rhs;", and evaluating it against the owning process
 * through Condition. While a statement runs, any byte-array process property named in it is
 * swapped for its string form, and the bytes are put back afterwards whether evaluation succeeds
 * or fails. When a pair names a target, the result is coerced to the pair's declared variable
 * type, written into the script environment and recorded as both a process variable and an
 * activity variable. The same pair list moves through the property hashtable and through the XML
 * binding.
 */
package com.lorrovia.bpm.processflow.workFlow.flowGraph;

import com.lorrovia.bpm.coreutils.NameValueObject;
import com.lorrovia.bpm.coreutils.WUConstants;
import com.lorrovia.bpm.coreutils.NameValuePair;
import com.lorrovia.bpm.coreutils.ReadOnlyConfigProperties;
import com.lorrovia.bpm.coreutils.Utils;
import com.lorrovia.bpm.processflow.utility.Condition;
import com.lorrovia.bpm.processflow.utility.PFlowUtils;
import com.lorrovia.bpm.processflow.workFlow.xmlbinding.Activity;
import com.lorrovia.bpm.processflow.workFlow.xmlbinding.Prop;
import com.lorrovia.bpm.processflow.workFlow.xmlbinding.types.PropPropType;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.ScriptRuntime;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

public class FgaAssign extends FgActivity {
	
	public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/processflow/workFlow/flowGraph/Attic/FgaAssign.java,v 1.4.6.1.2.5 2009/06/02 08:36:36 jdoe Exp $";

    static final long serialVersionUID = 2152888330910347051L;
    
    /**
     * Each entry is a NameValueObject. Its field name is the target variable, or empty for an
     * expression-only pair, and its field value is the expression text. It also holds the declared
     * variable type used for coercion and the prop type written to XML.
     */
    private Vector _fgaAssignVars = new Vector();
    
    public FgaAssign() {
        super();
        _type = "ASSGN";
    }
    
    public FgaAssign(Activity xmlObj) {
        this();
        // this() runs first so _type is already set before the XML values are loaded.
        loadPropertiesFromXml(xmlObj);
    }
    
    /**
     * This method gets the property values as hashtable
     */
    public Hashtable getPropertyValues() {
        // Rebuilds the table from the current pair list before returning it, so callers always see
        // the pairs as they are now.
        setPropertyValues();
        return _propertyValues;
    }
    
    /**
     * This method sets the property values as hashtable
     */
    public void setPropertyValues(java.util.Hashtable propertyValues) {
        _propertyValues = propertyValues;
        // The table is stored first because restorePropertyValues reads the pairs back out of
        // _propertyValues.
        restorePropertyValues();
    }
                
    /**
     *  This method sets the property values
     */
    public void setPropertyValues() {
        super.setPropertyValues();

        int fgaAssignVarsSize = _fgaAssignVars.size();
        for (int i = 0; i < fgaAssignVarsSize; i++) {
            NameValuePair nvp = (NameValueObject) _fgaAssignVars.elementAt(i);
            // Entries are keyed by target name, so two pairs with the same name leave a single
            // entry, and the later pair wins.
            _propertyValues.put(nvp.getFieldName(), nvp);
        }
    }
    
    /**
     * This method extracts the NVP proper values from NVO.
     */
    public void restorePropertyValues() {
        super.restorePropertyValues();

        // Hashtable enumeration order is not defined, so the restored pairs follow the table's
        // order rather than the order in which they were stored.
        for (Enumeration elems = _propertyValues.elements(); elems.hasMoreElements();) {
            Object obj = elems.nextElement();
            // Only NameValueObject values count as assign pairs; the other entries in the table
            // are left to the superclass.
            if (obj instanceof NameValueObject) {
                NameValueObject nvo = (NameValueObject) obj;
                _fgaAssignVars.addElement(nvo);
            }
        }
    }
    
    /**
     * This method returns fgaAssignVars
     * 
     * @return the assign variables
     */
    public Vector getFgaVariables() {
        return _fgaAssignVars;
    }
    
    /**
     * This method sets fgaAssignVars
     * 
     */
    public void setFgaVariables(Vector fgaVars) {
        // The caller's vector becomes the live list by reference, so later edits to it change this
        // activity.
        _fgaAssignVars = fgaVars;
    }

    /**
     * This method restarts assign activity when activity restarts.
     */
    public Object restartActivity() {
        // A restart announces Started and Completed without evaluating any of the pairs.
        _type = "ASSGN";
        setRunTimeId();
        informAllListener("Started", this);
	    // Only under the old database logging setting are process variables copied into activity
	    // variables and logged.
	    if (ReadOnlyConfigProperties.OLD_DB_VAR_LOGGING_METHOD) {
	        addProcessVariablesAsActivityVariables();
	        informAllListenerForLog("VarLog","\nLogging Variables .....", this);
	    }
        informAllListener("Completed", this);
        return null;
    }
    
    /**
     * This method starts assign activity.
     */
    public Object startActivity() {
        
        // Holds each swapped byte-array property with its original bytes so they can be restored.
        // The vector is cleared before each pair and again after each restore.
        Vector aByteVector = new Vector();
        
        _type = "ASSGN";
        setRunTimeId();
        informAllListener("Started", this);

        if (ReadOnlyConfigProperties.OLD_DB_VAR_LOGGING_METHOD) {
	        addProcessVariablesAsActivityVariables();
        }
        
        // With no pairs, only Started and Completed are sent, and the VarLog message is skipped.
        if (_fgaAssignVars.size() > 0) {
            for (int i = 0; i < _fgaAssignVars.size(); i++) {
                NameValueObject nvo = (NameValueObject) _fgaAssignVars.elementAt(i);
                String lhs = nvo.getFieldName();
                String rhs = nvo.getFieldValue();

                Object assignedValue = null;
                // A null or empty target means the expression runs only for its effect or result,
                // and no variable is assigned.
                boolean rhsOnly = true;
                if (lhs != null && lhs.length() > 0) {
                    rhsOnly = false;
                }
                try {
                    // Splits on dot, operators, parentheses and space. For example, "doc.size + n"
                    // yields the tokens "doc", "size" and "n", and each token is checked as a
                    // possible byte-array property name.
                    StringTokenizer tokens = new StringTokenizer(rhs, "./!=-+*&|() ");
                    aByteVector.removeAllElements();
                    while (tokens.hasMoreTokens()) {
                        String token = tokens.nextToken();
                        if (_process.isByteArray(token)) {
                            byte aByteArray[] = (byte[]) _process.getProp(token);
                            aByteVector.addElement(new NameValueObject(token, aByteArray));
                            // new String(byte[]) decodes with the platform default charset, so the
                            // script sees text in place of the raw bytes.
                            _process.putProp(token, new String(aByteArray));
                        }
                    }
                    if (rhsOnly) {
                        rhs += ";";
                    } else {
                        // For example, target "total" with expression "price * qty" becomes "total
                        // = price * qty;".
                        rhs = lhs + " = " + rhs + ";";
                    }

                    Condition cond = new Condition(rhs, "fgaAssign", "fgaAssign");
                    // Returns the raw script value, which is still a Rhino object at this point,
                    // so it is converted below.
                    assignedValue = cond.evalExpressionObject(_process);
                    // Puts the original bytes back. This also overwrites anything the statement
                    // itself assigned to one of those names.
                    for (int j = 0; j < aByteVector.size(); j++) {
                        NameValueObject nvo1 = (NameValueObject) aByteVector.elementAt(j);
                        byte aByteArray[] = (byte[]) nvo1.getFieldValueObject();
                        _process.putProp(nvo1.getFieldName(), aByteArray);
                    }
                    aByteVector.removeAllElements();
                    // A null result skips coercion and debug logging, but for a named target the
                    // null is still recorded as a variable further down.
                    if (assignedValue != null) {
                        if (!rhsOnly) {
                            final String unknown="undefined";
                            String assignedValueAsString = unknown;
                            try {
                                // ScriptRuntime.toString needs an entered Rhino Context, and the
                                // finally block balances it with exit. If conversion throws, the
                                // string stays "undefined".
                                Context.enter();
                                assignedValueAsString = ScriptRuntime.toString(assignedValue);
                            } catch (Exception x) {
                                x.printStackTrace();
                            } finally {
                                Context.exit();
                            }

                            switch (nvo.getVariableType()) {
                            case WUConstants.TYPE_BOOLEAN:
                                try {
                                    // Boolean.valueOf maps "true", ignoring case, to TRUE and any
                                    // other text, such as "1" or "undefined", to FALSE.
                                    assignedValue = Boolean.valueOf(assignedValueAsString);
                                } catch (Exception ex1) {
                                    assignedValue = Boolean.valueOf("true");
                                }
                                break;

                            case WUConstants.TYPE_DBL:
                                try {
                                    // Text that is not numeric, such as "undefined", fails to
                                    // parse and falls back to 0.0.
                                    assignedValue = new Double(assignedValueAsString);
                                } catch (Exception ex1) {
                                    assignedValue = new Double(0.0d);
                                }
                                break;

                            case WUConstants.TYPE_INT:
                                try {
                                    // Parses as a float and then rounds half up. For example,
                                    // "2.5" gives 3 and "-2.5" gives -2.
                                    int x1 = Math.round(Float.valueOf(assignedValueAsString).floatValue());
                                    assignedValue = new Integer(x1);
                                } catch (Exception ex1) {
                                    assignedValue = new Integer(0);
                                }
                                break;

                            case WUConstants.TYPE_LONG:
                            	try{                
                            		// Parses as a double and rounds. For example, "7.6" gives 8,
                            		// and text that does not parse gives 0.
                            		long x1 = Math.round(Double.valueOf(assignedValueAsString).doubleValue());
                            		assignedValue = new Long(x1);
                            	} catch (Exception ex1) {
                            		assignedValue = new Long("0");
                            	}
                            	break;
                            case WUConstants.TYPE_DATE:
                                // a date must answer getTime(); otherwise it is undefined
                                try {
                                    Context.enter();
                                    // The script date object itself is kept as the value. A result
                                    // that is not a Scriptable fails the cast, lands in the catch
                                    // and is also replaced by "undefined".
                                    ScriptableObject.callMethod((Scriptable) assignedValue, "getTime", new Object[0]);
                                } catch (Exception xx) {
                                    assignedValue = new String(unknown);
                                } finally {
                                    Context.exit();
                                }
                                break;
                            default:
                                try {
                                    // A Java String[] result is joined with commas. For example,
                                    // {"a","b","c"} gives "a,b,c", and an empty array gives "".
                                    // Any other result takes its script string form.
                                    if (assignedValue instanceof String[]) {
                                        String temp[] = (String[]) assignedValue;
                                        String joined = "";
                                        for (int x1 = 0; x1 < temp.length; x1++) {
                                            if (x1 != temp.length - 1) {
                                                joined += temp[x1] + ",";
                                            } else {
                                                joined += temp[x1];
                                            }
                                        }
                                        assignedValue = joined;
                                    } else {
                                    	assignedValue = new String(assignedValueAsString);
                                    }
                                } catch (Exception ex2) {
                                	assignedValue = new String("");
                                }
                            	}
                            // The coerced value is pushed back into the script environment, so
                            // later statements in the list see the converted type.
                            this.setGlobalProcessJSEnvVariable(lhs, assignedValue);
                        } else {
                            // Expression-only results are reported only in debug mode. Values
                            // whose class name contains "XML" are logged by class name rather than
                            // converted to text.
                            if (_process.isDebugMode()) {
                                String className = assignedValue.getClass().toString();
                                if (className.indexOf("XML") >= 0) {
                                    informAllListenerForLog("Log", "Evaluating JavaScript: " + rhs + "\nResult is object of " + className, this);
                                } else {
                                    String resultString = "undefined";
                                    try {
                                        Context.enter();
                                        resultString = ScriptRuntime.toString(assignedValue);
                                    } catch (Exception x) {
                                        x.printStackTrace();
                                    } finally {
                                        Context.exit();
                                    }
                                    informAllListenerForLog("Log", "Evaluating JavaScript: " + rhs + "\nResult is " + resultString, this);
                                }
                            }
                        }
                    }
                    if (!rhsOnly) {
                        // The value is recorded both process-wide and on this activity with the
                        // declared type. This happens even when the value is null.
                        _process.addProcessVariable(lhs, nvo.getVariableType(), assignedValue);
                        addActivityVariable(lhs, nvo.getVariableType(), assignedValue);
                    }
                } catch (Exception ex) {
                    // On failure, the original bytes are restored so no property is left holding
                    // its string form. The error is logged with the full statement, and the loop
                    // goes on to the next pair.
                    for (int j = 0; j < aByteVector.size(); j++) {
                        NameValueObject nvo1 = (NameValueObject) aByteVector.elementAt(j);
                        _process.putProp(nvo1.getFieldName(), (byte[]) nvo1.getFieldValueObject());
                    }
                    informAllListenerForLog("ErrorLog", "\nError while evaluating expression\n" + rhs + "\n" + Utils.getExceptionDetails(ex), this);
                }
            }
            // Logged once after all pairs have run, and only when there was at least one pair.
            informAllListenerForLog("VarLog","\nLogging Variables .....", this);
        }
        informAllListener("Completed", this);
        return null;
    }
    
    /**
     * This method returns the JAXB Bean Implementation object for the assign activity
     * @return the JAXB version for this assign activity (FgaAssign Object).
     */
    public com.lorrovia.bpm.processflow.workFlow.xmlbinding.Activity getJAXBActivityObject() {

        // The base activity fields come from the superclass. One Prop is then added for each pair
        // whose name passes the character check.
        com.lorrovia.bpm.processflow.workFlow.xmlbinding.Activity actObj = super.getJAXBActivityObject();

        // 1. Get the List of Assign Variables.
        int assignVarCondSize = 0;
        assignVarCondSize = this.getFgaVariables().size();
        if (assignVarCondSize > 0) {
            for (int i = 0; i < assignVarCondSize; i++) {
                // 2. Create Prop Objects
                NameValueObject nvo = (NameValueObject) this.getFgaVariables().elementAt(i);

                // check if the Variable Name field has any of the reserved special characters.
                // if any is present discard that
                String tempVarName = nvo.getFieldName();
                // A name containing any of & / \ : * + - | < > . ? = " or % is left out of the XML
                // with a console warning. For example, "a.b" is dropped while the pair stays in
                // memory. An empty name passes this check.
                if (!(tempVarName.indexOf("&") == -1 && tempVarName.indexOf("/") == -1
                        && tempVarName.indexOf("\\") == -1 && tempVarName.indexOf(":") == -1
                        && tempVarName.indexOf("*") == -1 && tempVarName.indexOf("+") == -1
                        && tempVarName.indexOf("-") == -1 && tempVarName.indexOf("|") == -1
                        && tempVarName.indexOf("<") == -1 && tempVarName.indexOf(">") == -1
                        && tempVarName.indexOf(".") == -1 && tempVarName.indexOf("?") == -1
                        && tempVarName.indexOf("=") == -1 && tempVarName.indexOf("\"") == -1
                        && tempVarName.indexOf("%") == -1)) {
                    
                    System.out.println("Warning: " + tempVarName
                            + " is not a valid Variable name in Assign Activity. " + this.getName());

                    System.out.println("Warning: " + tempVarName + " is discarded from the flow");

                } else {
                    Prop prop = new Prop();
                    prop.setName(nvo.getFieldName());
                    // The expression is wrapped in CDATA. Prop type and variable type are stored
                    // alongside it, and loadPropertiesFromXml reads all three back.
                    prop.setAnyData(PFlowUtils.addCData(nvo.getFieldValue()));
                    prop.setPropType(PropPropType.valueOf(nvo.getPropType()));
                    prop.setClassName(nvo.getVariableTypeStr());
                    actObj.addProp(prop);
                }
            }
        }
        return actObj;
    }
    
    /**
     * This method populates the Assign specific attributes from the XML object.
     * @param xmlObj the activity Object (Assign JAXB object)
     *
     */
    public void loadPropertiesFromXml(Activity xmlObj) {

        super.loadPropertiesFromXml(xmlObj);
        // Every Prop on the activity becomes a pair, and the assembled list replaces the current
        // one entirely.
        Prop[] assignVarProps = xmlObj.getProp();
        Vector vec = new Vector();
        String className = null;
        for (int j = 0; j < assignVarProps.length; j++) {

            Prop varProp = assignVarProps[j];
            String varStringType;
            String propName = varProp.getName();
            // The CDATA wrapper is removed, and the stored class name is mapped back to a variable
            // type through convertToPfType.
            String propValue = PFlowUtils.getCData(varProp.getAnyData());
            String propClass = varProp.getClassName();
            varStringType = varProp.getPropType().toString();

            NameValueObject assignlocalVariable = new NameValueObject(propName, propValue, varStringType,
                    PFlowUtils.convertToPfType(propClass));

            vec.addElement(assignlocalVariable);
        }
        this.setFgaVariables(vec);
    }
}
