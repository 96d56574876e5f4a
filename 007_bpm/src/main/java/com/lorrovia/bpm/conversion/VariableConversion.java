/*
 * Collects renamed database fields from resource-query nodes into a cross-reference keyed by the
 * old variable name, and holds start, assign, branch and work-object nodes seen during analyse for
 * later rewriting. Once every node has been analysed, convertJSVariables rewrites bare variable
 * names in those held nodes, matching only whole identifiers, while globalConvertPFVariables
 * rewrites names wrapped in URL-encoded "<!" and ">" markers within a given string. Neither
 * conversion changes anything until analyse has stored at least one renamed field, and reset
 * empties both lists for reuse. When built with a log name, each rename that actually alters text
 * is written to that file and to standard output, preceded once by any pending label, until
 * closeLog is called.
 */
package com.lorrovia.bpm.conversion;

import com.lorrovia.bpm.coreutils.NameValueObject;
import com.lorrovia.bpm.coreutils.NameValuePair;
import com.lorrovia.bpm.coreutils.Utils;
import com.lorrovia.bpm.processflow.utility.Condition;
import com.lorrovia.bpm.processflow.workFlow.WfActivity;
import com.lorrovia.bpm.processflow.workFlow.flowGraph.FgActivity;
import com.lorrovia.bpm.processflow.workFlow.flowGraph.FgaAssign;
import com.lorrovia.bpm.processflow.workFlow.flowGraph.FgaBranch;
import com.lorrovia.bpm.processflow.workFlow.flowGraph.FgaResourceQuery;
import com.lorrovia.bpm.processflow.workFlow.flowGraph.FgaStart;
import com.lorrovia.bpm.processflow.workFlow.flowGraph.FgaWorkObject;

import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Description: Variable conversion
 * 1. Manage node cross reference for database field to I/O variables
 * 2. Convert package flow variables
 *
 */
public class VariableConversion {

    public static String version =
        ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/conversion/Attic/VariableConversion.java,v 1.1.8.1 2006/12/19 18:50:28 cvsuser Exp $";

    /**
     * Keyed by the old variable name (node name, underscore, converted old field name), so a later
     * field with the same old name in the same node replaces the earlier entry.
     */
    private Hashtable variableXRef = new Hashtable<String, XRefInfo>();
    /**
     * Nodes are kept in the order analyse saw them, and convertJSVariables visits them in that
     * order.
     */
    private Vector specialNodesList = new Vector();
    private PrintWriter log = null;
    /**
     * The markers are URL-encoded with UTF-8, so "<!" becomes "%3C%21" and ">" becomes "%3E", and
     * tokens match only text held in that encoded form.
     */
    private static final String pfVarPrefix = Util.encode("<!");
    private static final String pfVarSuffix = Util.encode(">");
    private String logLabel = null;

    public VariableConversion() {
		super();
    }

    public VariableConversion(String logName) {
        super();
    	// If the file cannot be opened, the stack trace is printed and log stays null, so the
    	// object still works with logging off.
    	try {
    		log = new PrintWriter(new FileWriter(logName));
    	}
    	catch (Exception e) {
    		e.printStackTrace();
    	}
    }

    /**
     * The log and any pending label are kept; only the gathered renamings and held nodes are
     * dropped.
     */
    public void reset() {
        variableXRef.clear();
        specialNodesList.removeAllElements();
    }

    /**
     * Check if an object is apart of a larger string.
     * This parameter allows you to determine by the position in the begin and end sections.
     * @param sBuf target string
     * @param beginPosition position of the character before the object
     * @param endPosition position of the character after the object
     * @return true - part of a larger string.
     */
    private boolean isPartOfALargerString(StringBuffer sBuf, int beginPosition,
        int endPosition) {
        // An occurrence is standalone only when neither neighbouring character, where one exists,
        // is a letter, digit or underscore.
        boolean partOfALargerString = true;

        // Both positions outside the buffer means the match is the whole buffer.
        if((beginPosition < 0) && (endPosition >= sBuf.length())) {
            partOfALargerString = false;
        }
        else {
            boolean beginValid,  endValid;
            beginValid = endValid = false;

            if(beginPosition < 0) {
                beginValid = false;
            }
            else {
                char beginChar = sBuf.charAt(beginPosition);
				beginValid = (Character.isLetterOrDigit(beginChar) || (beginChar == '_'));
            }

            if(endPosition >= sBuf.length()) {
                endValid = false;
            }
            else {
                char endChar = sBuf.charAt(endPosition);
				endValid = (Character.isLetterOrDigit(endChar) || (endChar == '_'));
            }
            partOfALargerString = (beginValid || endValid);
       }
        return partOfALargerString;
    }

	/**
	 * Replace the occurrences of oldString that are not part of a larger identifier.
	 */
    private String replaceStandAloneString(String inputString, String oldString,
                                         String newString) {
        // Names that differ only by surrounding spaces count as equal, so nothing is replaced.
        if(oldString.trim().equals(newString.trim())) return inputString;
        int startPos = 0;
        StringBuffer sBuf = new StringBuffer(inputString);
        int i;
        do {
            i = sBuf.indexOf(oldString, startPos);
            if (i >= 0) {
                // Example: replacing "X" with "Y" in "AB_X X": the first X at 3 follows '_' and is
                // skipped, the second at 5 follows a space and ends the buffer, giving "AB_X Y".
                if(!isPartOfALargerString(sBuf, i - 1, i + oldString.length())) {
                   sBuf.replace(i, i + oldString.length(), newString);
                   // Searching resumes after the inserted text, so a new name that contains the
                   // old one is not matched again and the loop ends.
                   startPos = i + newString.length();
                }
                else {
                   // Moving ahead by one character lets an occurrence overlapping the embedded one
                   // still be found.
                   startPos = i + 1;
                }
            }
        }
        while (i >= 0);
        return sBuf.toString();
    }

    /**
	 * Store the variable cross reference for database field to I/O variables
	 * @param node activity being analysed
	 * @param queryInfo query information of the activity
	 */
    public void analyse(FgActivity node, QueryInfo queryInfo) {
        // Only resource-query nodes supply renamings, and queryInfo must hold field info for them;
        // it is not read for any other node type.
        if (node instanceof FgaResourceQuery) {
            Vector fldInfoList = queryInfo.getFieldInfo().getFieldList();
            for(int i = 0; i < fldInfoList.size(); i++) {
                FieldInfo.Field fldInfo = (FieldInfo.Field)fldInfoList.elementAt(i);
                XRefInfo xRefInfo = new XRefInfo(node.getName(), fldInfo.oldFieldName,
                                               fldInfo.newFieldName);
                // Fields whose variable name does not change are left out, so they are never
                // rewritten or logged.
                if (!(xRefInfo.getOldJSVariableName().equals(xRefInfo.getNewJSVariableName()))) {
                    variableXRef.put(xRefInfo.getOldJSVariableName(), xRefInfo);
                }

            }
        }
        else if ( (node instanceof FgaStart) ||
                  (node instanceof FgaAssign) ||
                  (node instanceof FgaBranch) ||
                  (node instanceof FgaWorkObject) ) {

        	// The node is only held here; its text is rewritten later by convertJSVariables, once
        	// every renaming is known.
        	specialNodesList.addElement(node);

        }
    }

    /**
     * Global package flow variable conversion
     */
    public String globalConvertPFVariables(String inputString) {

        String outputString = new String(inputString);
        String oldToken = null;
        String newToken = null;

        Enumeration xRefList = variableXRef.keys();

        while (xRefList.hasMoreElements()) {
            String key = (String)xRefList.nextElement();
            XRefInfo xRefInfo = (XRefInfo)variableXRef.get(key);

            // Each rename is tried against the whole string, and Util.replaceString replaces every
            // exact, case-sensitive occurrence of the marked token.
            oldToken = new StringBuffer().append(pfVarPrefix).append(xRefInfo.getOldJSVariableName()).append(pfVarSuffix).toString();
	        newToken = new StringBuffer().append(pfVarPrefix).append(xRefInfo.getNewJSVariableName()).append(pfVarSuffix).toString();

            String originalString = null;
            // A copy is taken only when logging, to tell whether this rename changed anything, so
            // only renamings that took effect are logged.
            if (isLogging()) {
            	originalString = new String(outputString);
            }
            outputString = Util.replaceString(outputString, oldToken, newToken);
            if (isLogging() && (!outputString.equals(originalString))) {
                logConversion(oldToken, newToken);
            }

        }
	    return outputString;
    }

    /**
     * Convert JS Variables used in nodes
     */
    public void convertJSVariables() {
        // With no renamings stored, the held nodes are left untouched.
        if (variableXRef.size() > 0) {
            WfActivity node = null;
            for (int i=0; i<specialNodesList.size(); i++) {
                // analyse adds only the four node types tested below, so each held node reaches
                // one of the first four branches.
                node = (FgActivity)specialNodesList.elementAt(i);

                if (node instanceof FgaStart) {
                    convertFgaStartJSVariables((FgaStart)node);
                }
                else if (node instanceof FgaAssign) {
                    convertFgaAssignJSVariables((FgaAssign)node);
                }
                else if (node instanceof FgaBranch) {
                    convertFgaBranchJSVariables((FgaBranch)node);
                }
                else if (node instanceof FgaWorkObject) {
                    convertFgaWorkObjectJSVariables((FgaWorkObject)node);
                }
                else {
                    // Should never get here, for developer use only
                    System.out.println("VariableConversion.convertJSVariables() - Unexpected node type ignored: " + node.getClassName());
                }
            }
        }
    }

    /**
     * Unlike globalConvertPFVariables, this matches bare names without markers and skips any
     * occurrence embedded in a longer identifier.
     */
    private String convertJSVariablesInExpression(String inputString) {

        String outputString = new String(inputString);
        String oldToken = null;
        String newToken = null;

        Enumeration xRefList = variableXRef.keys();

        while (xRefList.hasMoreElements()) {
            String key = (String)xRefList.nextElement();
            XRefInfo xRefInfo = (XRefInfo)variableXRef.get(key);

            oldToken = new String(xRefInfo.getOldJSVariableName());
            newToken = new String(xRefInfo.getNewJSVariableName());

            String originalString = null;
            if (isLogging()) {
            	originalString = new String(outputString);
            }
            outputString = replaceStandAloneString(outputString, oldToken, newToken);
            if (isLogging() && (!outputString.equals(originalString))) {
                // The logged entry includes the expression as it was just before this rename was
                // applied.
                logConversion(oldToken, newToken, originalString);
            }

        }
	    return outputString;
	}

    private void convertJSVariablesInNameValueObjectVector(Vector nameValueObjList) {
        if (nameValueObjList != null) {
            for (int i=0; i<nameValueObjList.size(); i++) {
                // Each field value is rewritten in place; a null list is skipped by the caller
                // check above.
                NameValuePair nameValueObj = (NameValueObject)nameValueObjList.elementAt(i);
                nameValueObj.setFieldValue(convertJSVariablesInExpression(nameValueObj.getFieldValue()));
            }
        }
    }

    private void convertFgaStartJSVariables(FgaStart fgaStart) {
        Vector nameValueObjList = fgaStart.getFgaVariables();
        convertJSVariablesInNameValueObjectVector(nameValueObjList);
    }

    private void convertFgaAssignJSVariables(FgaAssign fgaAssign) {
        Vector nameValueObjList = fgaAssign.getFgaVariables();
        convertJSVariablesInNameValueObjectVector(nameValueObjList);
    }

    private void convertFgaBranchJSVariables(FgaBranch fgaBranch) {
        Vector conditionVect = fgaBranch.getConditions();
        if (conditionVect != null) {
            for (int i=0; i<conditionVect.size(); i++) {
                Condition conditionObj = (Condition)conditionVect.elementAt(i);
                // Each branch condition is rewritten in place, in list order.
                conditionObj.setBranchCondition(this.convertJSVariablesInExpression(conditionObj.getBranchCondition()));
            }
        }
    }

    private void convertFgaWorkObjectJSVariables(FgaWorkObject fgaWorkObject) {
        Vector variableVect = fgaWorkObject.getVariables();
        this.convertJSVariablesInNameValueObjectVector(variableVect);
    }

	/**
	 * Logging is on only from a successful log-name constructor until closeLog.
	 */
	private boolean isLogging() {
		return (log != null);
	}

	private void logConversion(String oldValue, String newValue) {
        logConversion(oldValue, newValue, "");
    }

	private void logConversion(String oldValue, String newValue, String originalExpression) {
		try {
			if (log != null) {
	            // The label is printed once, before the first logged change after logLabel set it,
	            // and is then cleared.
	            if (logLabel != null) {
	            	log.println();
	            	log.println("==== " + logLabel + " ============");
	            	log.println();
	            	logLabel = null;
	            }
	            String convertedVariable = oldValue + " -> " + newValue;
	            if ((originalExpression != null) && (originalExpression.length() > 0)) {
		            convertedVariable = convertedVariable + "  [ " + originalExpression + " ]";
	            }
	            log.println(convertedVariable);
	            System.out.println("***** " + convertedVariable);
	        }
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Ignored when no log is open; a second call before any change replaces the earlier label.
	 */
	public void logLabel(String logLabel) {
        if (log != null) {
        	this.logLabel = logLabel;
        }
    }

	/**
	 * After closing, isLogging is false, so later conversions still run but are not logged;
	 * repeated calls do nothing.
	 */
	public void closeLog() {
		if (log != null) {
			log.close();
			log = null;
		}
	}

    /**
     * x-ref info between database field and I/O variable
     */
    public class XRefInfo {
        public String nodeName;
        public String origOldFieldName;
        public String oldFieldName;
        public String origNewFieldName;
        public String newFieldName;

        /**
         * Only the new field name is upper-cased; the old one keeps its case and only passes
         * through convToJSVariable. Example: node "Q1", old "CUST_ID", new "custNo" gives old
         * variable "Q1_CUST_ID" and new "Q1_CUSTNO". The original names are kept unchanged in the
         * orig fields.
         */
        public XRefInfo(String nodeName, String oldFieldName, String newFieldName) {
            this.nodeName = nodeName;
            this.origOldFieldName = oldFieldName;
            this.origNewFieldName = newFieldName;
            this.oldFieldName = convToJSVariable(oldFieldName);
            this.newFieldName = newFieldName.toUpperCase();
        }

        public String getOldJSVariableName() {
            return nodeName + "_" + oldFieldName;
        }

        public String getNewJSVariableName() {
            return nodeName + "_" + newFieldName;
        }

        private String convToJSVariable(String name) {

            // replace '-' with '_'
            String newName = Utils.replaceCharWith(name, "-", "_");

            // replace '.' with '_'
            newName = Utils.replaceCharWith(newName, ".", "_");
            return newName;
        }
    }

}
