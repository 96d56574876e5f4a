/*
 * Runs a branch step that tests its conditions in list order against the owning process and pushes
 * the first matching target node onto the process's ready-to-start stack. If no condition holds,
 * if there are none, or if evaluation throws, the activity reports the error through its connector
 * output, signals Failed and ends the process. Each Condition carries an expression, a target node
 * name and a branch name. The list is edited by target name, flattened into "Cond<i>" property
 * strings joined with "[]", and written to and read from XML as a "conditions" array prop whose
 * objects hold "naam", "btexe" and "expr" props.
 */
package com.lorrovia.bpm.processflow.workFlow.flowGraph;

import com.lorrovia.bpm.coreutils.NameValueObject;
import com.lorrovia.bpm.coreutils.ReadOnlyConfigProperties;
import com.lorrovia.bpm.coreutils.Utils;
import com.lorrovia.bpm.processflow.utility.Condition;
import com.lorrovia.bpm.processflow.utility.PFlowUtils;
import com.lorrovia.bpm.processflow.workFlow.xmlbinding.Activity;
import com.lorrovia.bpm.processflow.workFlow.xmlbinding.PfObject;
import com.lorrovia.bpm.processflow.workFlow.xmlbinding.Prop;
import com.lorrovia.bpm.processflow.workFlow.xmlbinding.types.PfObjectPfObjectType;
import com.lorrovia.bpm.processflow.workFlow.xmlbinding.types.PropPropType;
import java.util.Arrays;
import java.util.List;

import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

public class FgaBranch extends FgActivity {
	
	public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/processflow/workFlow/flowGraph/Attic/FgaBranch.java,v 1.4.6.1.2.4 2008/07/18 06:54:57 asmith Exp $";

    static final long serialVersionUID = -6368594594981159886L;
    
    /**
     * Ordered list of Condition objects. Position decides which branch wins when several
     * conditions hold.
     */
    private Vector _conditions = new Vector();

    /**
     * Lazily filled cache of the String class, used to name the class of the XML props.
     */
    static Class stringClass;
    
    public FgaBranch() {
        super();
        _type = "BRANCH";
    }
    
    public FgaBranch(Activity xmlObj) {
        this();
        loadPropertiesFromXml(xmlObj);
    }

    /**
     * This method adds a branch condition to fgActivity
     * 
     * @param branchCondition -
     *            Branch Condition Expression
     * @param branchToNode -
     *            Branch To Node
     * @param branchName -
     *            Branch Name
     */
    public void addCondition(String branchCondition, String branchToNode, String branchName) {
        // The new condition is appended, so it is tested after every existing one.
        Condition cond = new Condition(branchCondition, branchToNode, branchName);
        _conditions.addElement(cond);
    }
    
    /**
     * This method removes a branchCondition for given branchToNode name
     * 
     * @param branchToNodeName
     *            Name of the branch target node
     */
    public void removeBranchCondition(String branchToNodeName) {
        // Matches on the target node name with equals, and removeElement takes out the first
        // element equal to the match.
        for (int i = 0; i < _conditions.size(); i++) {
            Condition condition = (Condition) _conditions.elementAt(i);
            if (condition.getBranchToNode().equals(branchToNodeName)) {
                _conditions.removeElement(condition);
            }
        }
    }

    /**
     * This method updates a branch condition in the conditions vector
     * 
     * @param branchCondition -
     *            Branch Condition Expression
     * @param branchToNode -
     *            Branch To Node
     * @param branchName -
     *            Branch Name
     */
    public void updateCondition(String branchCondition, String branchToNode, String branchName) {
        // Every condition with this target is replaced in place, keeping its position. If none
        // matches, the new condition is appended at the end.
        boolean found = false;
        for (int i = 0; i < _conditions.size(); i++) {
            Condition condition = (Condition) _conditions.elementAt(i);
            if (condition.getBranchToNode().equals(branchToNode)) {
                try {
                    Condition cond = new Condition(branchCondition, branchToNode, branchName);
                    _conditions.setElementAt(cond, i);
                    found = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        if (!found) {
            addCondition(branchCondition, branchToNode, branchName);
        }
    }
    
    /**
     * This method updates a branch condition target name in the conditions vector
     * 
     * @param oldBranchToNode -
     *            Old Branch To Node
     * @param newBranchToNode -
     *            New Branch To Node
     */
    public void updateConditionTarget(String oldBranchToNode, String newBranchToNode) {
        boolean found = false;
        // The same Condition object is edited and set back at its index. Nothing is added when the
        // old name is not found.
        for (int i = 0; i < _conditions.size(); i++) {
            Condition condition = (Condition) _conditions.elementAt(i);
            if (condition.getBranchToNode().equals(oldBranchToNode)) {
                	condition.setBranchToNode(newBranchToNode);
                	_conditions.setElementAt(condition, i);
                	found = true;
            }
        }
    }
        
    public Vector getConditions() {
        return _conditions;
    }
    
    public void setConditions(Vector conds) {
        _conditions = conds;
    }
    
    /**
     * This method gets the property values as hashtable
     * 
     * @return the property values
     */
    public Hashtable getPropertyValues() {
        // Flattens the conditions into the table before returning it.
        setPropertyValues();
        return _propertyValues;
    }

    /**
     * This method sets the property values as hashtable
     * 
     * @param propertyValues the property values
     */
    public void setPropertyValues(java.util.Hashtable propertyValues) {
        _propertyValues = propertyValues;
        // Storing the table first lets restorePropertyValues rebuild _conditions from it.
        restorePropertyValues();
    }

    /*
     * This method sets the property values
     */
    public void setPropertyValues() {
        super.setPropertyValues();

        int conditionsSize = _conditions.size();
        for (int i = 0; i < conditionsSize; i++) {
            Condition cond = (Condition) _conditions.elementAt(i);
            String branchCondition = cond.getBranchCondition();
            String branchToNode = cond.getBranchToNode();
            String branchName = cond.getBranchName();
            // For example, expression "amt > 100", target "Approve" and name "High" become "amt >
            // 100[]Approve[]High".
            String value = branchCondition + "[]" + branchToNode + "[]" + branchName;
            // The key suffix follows the list position, so Cond0 is always the first condition
            // tested.
            this.addPropertyValue("Cond" + i, value);
        }
    }

    /**
     * This method restores the branch conditions from the property values
     */
    public void restorePropertyValues() {
        super.restorePropertyValues();
        // The table also holds non-condition properties, so its size only bounds the indexes
        // tried. A missing key is skipped rather than ending the scan.
        int propValuesSize = _propertyValues.size();
        _conditions = new Vector();
        for (int i = 0; i < propValuesSize; i++) {
            String value = (String) _propertyValues.get("Cond" + i);
            if (value != null) {
                // The three pieces come back in the order they were joined: expression, target,
                // name.
                Vector vec = Utils.split(value, "[]");
                Condition cond = new Condition((String) vec.elementAt(0), (String) vec.elementAt(1), (String) vec
                        .elementAt(2));
                _conditions.addElement(cond);
            }
        }
    }

    /**
     * This method restarts branch activity when activity restarts.
     */
    public Object restartActivity() {
        _type = "BRANCH";
        // A restart re-runs the full evaluation exactly as a first start would.
        return startActivity();
    }
    
    /**
     * This method starts branch activity. It evaluates the branch conditions in
     * sequence and starts the specific node if condition satisfied.
     * @return null
     */
    public Object startActivity() {
        
        _type = "BRANCH";
        setRunTimeId();
        informAllListener("Started", this);
        informAllListenerForLog("Log","Executing Branch Activity "+this.getName()+".....", this);
        
        try {
	    	if(_conditions.size()>0){
	    	boolean allConditionsNull = true;
	    	    for (int m = 0; m < _conditions.size(); m++) {
		    		Condition condition = (Condition) _conditions.elementAt(m);
                    // rebuild the condition when its branch rule has not been set
                    if(condition.getBranchRule() == null){
                        String bc= condition.getBranchCondition();
                        String btn= condition.getBranchToNode();
                        String bn= condition.getBranchName();
                        condition = new Condition(bc, btn, bn);
                        // The rebuilt condition is stored back, so later runs reuse it.
                        _conditions.setElementAt(condition, m);
                    }
		    		// The first true condition wins, and the break means later conditions are
		    		// never evaluated.
		    		if(evaluateCondition(_process, condition)){
		    		    
		    		    allConditionsNull = false;
		    		    
		    		    // push next node in execution stack
		    			String branchToNodeName = condition.getBranchToNode();
		    			_process.getProp(branchToNodeName);
		    			// The target node is looked up by name among the process properties. If
		    			// the name is not there, getName below throws, and the catch fails the
		    			// activity.
		    			FgActivity childNodeToStart = (FgActivity) _process.getProp(branchToNodeName);
		    			
		    			// The child is only scheduled here; the process starts it from the stack.
		    			_process.pushInReadyToStartStack(childNodeToStart);
		    			informAllListenerForLog("Log", "Pushing " + childNodeToStart.getName() + " Activity in Execution Stack", this);
		    			break;
		    		}
	    	    }// end of for loop
	    	    
	    	    // allConditionsNull will remain true if none of the conditions matched.
	    	    
	    	    if (allConditionsNull) {
		    	    	String errMsg = "All Branch Conditions false";
		    	    informAllListenerForLog("ErrorLog", errMsg, this);
		    	    // The error message goes to the connector output before Failed is signalled
		    	    // and the process is ended.
		    	    setConnectorOutput(true, 1, 0, errMsg, null);
		    	    informAllListener("Failed", this);
		    	    endProcess();
	    	    } else {
		    	    informAllListener("Completed", this);
	    	    }
	    	}else {
	    	    String errMsg = "Error : No Branch Conditions Found ...";
	    	    informAllListenerForLog("ErrorLog", errMsg, this);
	    	    setConnectorOutput(true, 1, 0, errMsg, null);
	    	    informAllListener("Failed", this);
	    	    endProcess();
	    	}
	    	// This runs after the failure paths too, because it sits outside the if, but it is
	    	// skipped when an exception is thrown.
	    	if (ReadOnlyConfigProperties.OLD_DB_VAR_LOGGING_METHOD) {
		        addProcessVariablesAsActivityVariables();
		    	informAllListenerForLog("VarLog","\nLogging Variables .....", this);
	    	}
        }catch(Exception ex){
        	    // Any exception, whether from evaluating a condition or from a missing target,
        	    // ends the process as failed. The exception details are written to the error log.
        	    String errMsg = "Error while executing Branch Activity ....."+ex.getMessage();
        	    setConnectorOutput(true, 1, 0, errMsg, null);
        	    informAllListener("Failed", this);
        	    informAllListenerForLog("ErrorLog","Error while executing Branch Activity ....."+ex.getMessage()+"\n"+Utils.getExceptionDetails(ex), this);
        	    endProcess();
        }
		return null;
    }
    
    /**
     * This method evaluates the branch condition string from process
     */
    static boolean evaluateCondition(FgProcess process, Condition condition) {

        Vector aByteVector = new Vector();
		// Space is not a delimiter here, so tokens are trimmed instead. For example, "flag == 1"
		// yields "flag " and " 1", which become "flag" and "1".
		StringTokenizer tokens = new StringTokenizer(condition.getBranchCondition(),
		        "./!=-+*&|()");
		aByteVector.removeAllElements();
		while (tokens.hasMoreTokens()) {
			String token = tokens.nextToken().trim();//Added trim() to remove trailing spaces 
													// which may be there at tokenizer level
			if (process.isByteArray(token)) {
				byte aByteArray[] = (byte[]) process.getProp(token);
				aByteVector.addElement(new NameValueObject(token, aByteArray));
				// Byte-array properties are exposed to the expression as strings decoded with the
				// default charset.
				process.putProp(token, new String(aByteArray));
			}
		}
		boolean result = condition.eval(process);
		// Restores the original bytes so the process properties are unchanged after the test.
		for (int i = 0; i < aByteVector.size(); i++) {
			NameValueObject nvo = (NameValueObject) aByteVector.elementAt(i);
			byte aByteArray[] = (byte[]) nvo.getFieldValueObject();
			process.putProp(nvo.getFieldName(), aByteArray);
		}
        return result;
    }

	/**
	 * This method returns the JAXB Bean Implementation object for the branch activity
	 * @return the jaxb Branch Activity Object.
	 */
	public Activity getJAXBActivityObject() {
	   
		// The base activity fields come from the superclass, and the conditions are added as one
		// prop with one column and one row per condition.
		Activity actObj = super.getJAXBActivityObject();
		//Adding the Condition Vector 
		Prop conditionsProp = new Prop();
		conditionsProp.setName("conditions");
		conditionsProp.setPropType(PropPropType.ARRAY);
		conditionsProp.setClassName("Condition");
		conditionsProp.setNbrCols(1);
		conditionsProp.setNbrRows(this.getConditions().size());
		for (int i = 0; i < this.getConditions().size(); i++) {
		    PfObject pfObj = new PfObject();
		    // Each object is named by its list index, "0", "1" and so on, which keeps the order
		    // visible in the XML.
		    pfObj.setName(new Integer(i).toString());
		    pfObj.setPfObjectType(PfObjectPfObjectType.SIMPLE);
		    pfObj.setClassName("pfObject-Condition");
		    Condition condition = (Condition)this.getConditions().elementAt(i);
		    
		    Prop nameProp = new Prop();
		    nameProp.setPropType(PropPropType.SIMPLE);
		    // Names the class as "java.lang.String", filling the cache on first use.
		    nameProp.setClassName((stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass).getName());
		    nameProp.setName("naam");
		    nameProp.setAnyData(PFlowUtils.addCData(condition.getBranchName()));
		    
		    Prop btexeProp = new Prop();
		    btexeProp.setPropType(PropPropType.SIMPLE);
		    btexeProp.setClassName((stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass).getName());
		    btexeProp.setName("btexe");
		    btexeProp.setAnyData(PFlowUtils.addCData(condition.getBranchToNode()));
		    
		    Prop exprProp = new Prop();
		    exprProp.setPropType(PropPropType.SIMPLE);
		    exprProp.setClassName((stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass).getName());
		    exprProp.setName("expr");
		    exprProp.setAnyData(PFlowUtils.addCData(condition.getBranchCondition()));
		    
		    pfObj.addProp(nameProp);
		    pfObj.addProp(btexeProp);
		    pfObj.addProp(exprProp);
		    
		    conditionsProp.addPfObject(pfObj);
		}
		actObj.addProp(conditionsProp);
		return actObj;
	}

	/**
	 * This method populates the branch specific attributes from the XML object.
	 * @param xmlObj the activity Object (Branch JAXB object)
	 *
	 */
	public void loadPropertiesFromXml(com.lorrovia.bpm.processflow.workFlow.xmlbinding.Activity xmlObj) {
	    
	    super.loadPropertiesFromXml(xmlObj);
	    Prop[] condProps = xmlObj.getProp();
	    
	    String propValue = null;
	    for (int j = 0; j < condProps.length; j++) {
	        // Reads the objects of every prop on the activity, not only the one named
	        // "conditions".
	        List pfObjectList = Arrays.asList(condProps[j].getPfObject());
	        for (int k = 0; k < pfObjectList.size(); k++) {
	            PfObject pfObj = (PfObject)pfObjectList.get(k);
	            String branchName = "";
	            String branchCondition = "";
	            String branchToNode = "";
	            List conditionObjectList = Arrays.asList(pfObj.getProp());
	            for (int l = 0; l < conditionObjectList.size(); l++) {
	                Prop conProp1 = (Prop)conditionObjectList.get(l);
	                // Props are matched by name, so the three may come in any order. A missing one
	                // leaves its field as "".
	                if(conProp1.getName().equals("naam")){
	                    branchName = PFlowUtils.getCData(conProp1.getAnyData());
	                } if (conProp1.getName().equals("expr")) {
                        branchCondition = PFlowUtils.getCData(conProp1.getAnyData());
                    } if (conProp1.getName().equals("btexe")) {
                        branchToNode = PFlowUtils.getCData(conProp1.getAnyData());
                    }
                    // After the third prop of an object, a condition is added and any further
                    // props are ignored. An object with fewer than three props adds no condition.
                    if((l+1)%3 == 0) {
                        this.addCondition(branchCondition, branchToNode, branchName);
                        branchName = "";
                        branchCondition = "";
                        branchToNode = "";
                        break; 
                    }
	            }
	        }
	    }
	}

	/**
	 * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError, so callers
	 * in getJAXBActivityObject need no try block.
	 */
	static Class classForName(String string) {
		try {
			return Class.forName(string);
		}
		catch (java.lang.ClassNotFoundException x) {
			throw new java.lang.NoClassDefFoundError(x.getMessage());
		}
	}
	
}
