/*
 * The Return activity of a flow graph keeps four text settings: error code, information code,
 * return message and return data. When it runs, it substitutes process variables into them and
 * passes the results to setConnectorOutput. The settings live in private fields. setPropertyValues
 * mirrors them into the inherited _propertyValues table, and restorePropertyValues reads them
 * back. getJAXBActivityObject and loadPropertiesFromXml also move them to and from the XML binding
 * as named Prop entries, keyed by the same four constants.
 */
package com.lorrovia.bpm.processflow.workFlow.flowGraph;

import com.lorrovia.bpm.coreutils.Utils;
import com.lorrovia.bpm.processflow.utility.PFlowUtils;
import com.lorrovia.bpm.processflow.workFlow.xmlbinding.Activity;
import com.lorrovia.bpm.processflow.workFlow.xmlbinding.Prop;
import com.lorrovia.bpm.processflow.workFlow.xmlbinding.types.PropPropType;

import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

public class FgaReturn extends FgActivity {
  public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/processflow/workFlow/flowGraph/Attic/FgaReturn.java,v 1.3.6.1.2.1 2007/08/15 21:26:40 devuser1 Exp $";
  static final long serialVersionUID = 2152888330910347051L;
  /**
   * Each field holds raw text that may contain process variable references. Substitution happens
   * only in startActivity, so the getters return the unsubstituted text.
   */
  private String errorCode;
  private String informationCode;
  private String returnMessage;
  private String returnData;

  /**
   * Each constant is both the Hashtable key and the XML Prop name, which keeps the property-table
   * path and the XML path in step.
   */
  static final String ERROR_CODE = "errorCode";
  static final String INFORMATION_CODE = "informationCode";
  static final String RETURN_MESSAGE = "returnMessage";
  static final String RETURN_DATA = "returnData";

  public FgaReturn() {
	    _type = "RTN";  
  }

  public FgaReturn (Activity xmlProcess) {
	    this();
	    // Chains to the no-arg constructor first, so _type is already set when the XML properties
	    // are applied.
	    loadPropertiesFromXml(xmlProcess);
	  }

  /**
   * Returns the activity properties, refreshed from the current fields.
   */
  public Hashtable getPropertyValues() {
    // Refreshes the table before returning it, so the caller gets the same table object (not a
    // copy) now holding the current field values.
    setPropertyValues();
    return _propertyValues;
  }

  /**
   * Replaces the activity properties and restores the fields from them.
   */
  public void setPropertyValues(Hashtable propertyValues) {
    // The table is kept by reference, so later changes the caller makes to it show up in this
    // activity's properties.
    this._propertyValues = propertyValues;
    restorePropertyValues();
  }

  /**
   * Copies the current fields into the activity properties.
   */
  public void setPropertyValues() {
    super.setPropertyValues();
    // The super call runs first so the inherited entries are in place. Hashtable refuses null
    // values, so put throws NullPointerException if any of the four fields is still null.
    _propertyValues.put(ERROR_CODE, errorCode);
    _propertyValues.put(INFORMATION_CODE, informationCode);
    _propertyValues.put(RETURN_MESSAGE, returnMessage);
    _propertyValues.put(RETURN_DATA, returnData);
  }

  /**
   * Restores the fields from the activity properties.
   */
  public void restorePropertyValues() {
    super.restorePropertyValues();
    // A missing key leaves the field null. A value that is not a String throws ClassCastException.
    errorCode = (String)_propertyValues.get(ERROR_CODE);
    informationCode = (String)_propertyValues.get(INFORMATION_CODE);
    returnMessage = (String)_propertyValues.get(RETURN_MESSAGE);
    returnData = (String)_propertyValues.get(RETURN_DATA);
    
  }

  public String getErrorCode() {
    return errorCode;
  }

  public void setErrorCode(String s) {
    errorCode = s;
  }

  public String getInformationCode() {
    return informationCode;
  }

  public void setInformationCode(String s) {
    informationCode = s;
  }

  public String getReturnMessage() {
    return returnMessage;
  }

  public void setReturnMessage(String s) {
    returnMessage = s;
  }

  public String getReturnData() {
    return returnData;
  }

  public void setReturnData(String s) {
    returnData = s;
  }

  // Restarting simply runs the activity again.
  public Object restartActivity() 
  {
	// Nothing is kept from an earlier run, so a restart repeats the full substitution and
	// connector output.
	return startActivity();
  }
  
  // Invoked to start execution.
  public Object startActivity() {

    Vector args = new Vector();
    _type = "RTN";

    // Inform all interested parties that this activity has started
    setRunTimeId();
    informAllListener ("Started", this);
    // Inform all interested parties that his activity has started.
    informAllListenerForLog ("Log", "\nStarting Execution of Activities .....", this);
    // These defaults are used when substitution or parsing fails: the codes stay 0 and the texts
    // stay empty.
    int errCode = 0;
    int infoCode = 0;
    String errMsg = "";
    String infoMsg = "";
    String returnMsg = "";
    Object returnData = "";
    
    try{
      // The four substitutions share one try. If one throws, results already assigned are kept and
      // the rest keep their defaults. The error is only logged, and execution continues.
      errMsg = PFlowUtils.substituteVars(errorCode, _process);
      infoMsg = PFlowUtils.substituteVars(informationCode, _process);
      returnMsg = PFlowUtils.substituteVars(returnMessage, _process);
      // Return data goes through the object variant, so it may become a non-String value that is
      // passed as-is to the connector.
      returnData = PFlowUtils.substituteVarsAsObjects(this.returnData, _process);
    } catch (Exception e){
      e.printStackTrace();
      informAllListenerForLog ("ErrorLog", Utils.getExceptionDetails(e), this);
    }

    try {
      // Only the first whitespace-separated token is parsed. "42 bad input" gives 42. An empty
      // string (NoSuchElementException) or "E42" (NumberFormatException) leaves errCode at 0.
      errCode = Integer.parseInt((new StringTokenizer(errMsg)).nextToken());
    } catch (Exception npe) {}

    try {
      infoCode = Integer.parseInt((new StringTokenizer(infoMsg)).nextToken());
    } catch (Exception npe) {}
    
    // The first argument is always true here. The parsed codes and the substituted message and
    // data are what this activity hands on.
    setConnectorOutput (true, errCode, infoCode, returnMsg, returnData);
    
    // Inform all interested parties that this activity has ended.
    informAllListener ("Completed", this);
    
    // Returns null, whereas the SQL query activity returns this.
    return null;
  }

  public Activity getJAXBActivityObject()
  {
	  // Starts from the base activity's XML object and appends one SIMPLE Prop per field, each
	  // value wrapped by PFlowUtils.addCData.
	  Activity xmlProcess = super.getJAXBActivityObject();

	  // temp holder
	  Prop prop = null;
	  
	  // errorCode
	  prop = new Prop();
	  prop.setName(ERROR_CODE);
	  prop.setAnyData(PFlowUtils.addCData(getErrorCode()));
	  // The Class object is looked up once and cached in the static integerClass, and later calls
	  // reuse it. Only its name is written to the Prop.
	  prop.setClassName(((integerClass == null) ? integerClass = classForName("java.lang.Integer") : integerClass).getName());
	  prop.setPropType(PropPropType.SIMPLE);
	  xmlProcess.addProp(prop);
	  
	  // informationCode
	  prop = new Prop();
	  prop.setName(INFORMATION_CODE);
	  prop.setAnyData(PFlowUtils.addCData(getInformationCode()));
	  prop.setClassName(((integerClass == null) ? integerClass = classForName("java.lang.Integer") : integerClass).getName());
	  prop.setPropType(PropPropType.SIMPLE);
	  xmlProcess.addProp(prop);
	  
	  // returnMessage
	  prop = new Prop();
	  prop.setName(RETURN_MESSAGE);
	  prop.setAnyData(PFlowUtils.addCData(getReturnMessage()));
	  prop.setClassName(((stringClass == null) ? stringClass = classForName("java.lang.String") : stringClass).getName());
	  prop.setPropType(PropPropType.SIMPLE);
	  xmlProcess.addProp(prop);
	  
	  // returnData
	  prop = new Prop();
	  prop.setName(RETURN_DATA);
	  prop.setAnyData(PFlowUtils.addCData(getReturnData()));
	  // Class names written here serve only as metadata. loadPropertiesFromXml ignores them and
	  // reads every value back as text.
	  prop.setClassName(((byteClass == null) ? byteClass = classForName("java.lang.Byte") : byteClass).getName());
	  prop.setPropType(PropPropType.SIMPLE);
	  xmlProcess.addProp(prop);
		  
  return xmlProcess;
  }

/* (non-Javadoc)
 * @see com.lorrovia.bpm.processflow.workFlow.flowGraph.FgActivity#loadPropertiesFromXml(com.lorrovia.bpm.processflow.workFlow.xmlbinding.Activity)
 */
public void loadPropertiesFromXml(Activity xmlActivity) {
	super.loadPropertiesFromXml(xmlActivity);
    Prop[] pt = xmlActivity.getProp();
    // Each Prop is matched by name. Names that match none of the four constants are skipped, and a
    // repeated name lets the last one win.
    for(int pc = 0 ; pc < pt.length; pc++){
    	if(ERROR_CODE.equals(pt[pc].getName())){
    		setErrorCode(PFlowUtils.getCData(pt[pc].getAnyData().trim()));
    	}else if(INFORMATION_CODE.equals(pt[pc].getName())){
    		setInformationCode(PFlowUtils.getCData(pt[pc].getAnyData().trim()));
    	}else if(RETURN_MESSAGE.equals(pt[pc].getName())){
    		setReturnMessage(PFlowUtils.getCData(pt[pc].getAnyData().trim()));
    	}else if(RETURN_DATA.equals(pt[pc].getName())){
    		// Unlike the other three, return data is not trimmed, so leading and trailing
    		// whitespace in it is kept.
    		setReturnData(PFlowUtils.getCData(pt[pc].getAnyData()));
    	}
    }
  }
	
  /**
   * Lazily filled caches for the Class objects whose names getJAXBActivityObject writes.
   */
  static Class integerClass;
  static Class stringClass;
  static Class byteClass;
  
  static Class classForName(String className){
	  try {
		return Class.forName(className);
	} catch (ClassNotFoundException e) {
		// A missing class is rethrown as an Error, so callers need no checked-exception handling.
		throw new NoClassDefFoundError(e.getMessage());
	}
  }
	
}
