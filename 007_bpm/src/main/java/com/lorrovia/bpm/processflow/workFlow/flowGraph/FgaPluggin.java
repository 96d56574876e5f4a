package com.lorrovia.bpm.processflow.workFlow.flowGraph;

import com.lorrovia.bpm.processflow.workFlow.xmlbinding.Activity;
import com.lorrovia.bpm.coreutils.ReadOnlyConfigProperties;
import com.lorrovia.bpm.processflow.workFlow.pluggins.BasePlugin;
import com.lorrovia.bpm.processflow.workFlow.pluggins.PropertyObj;

import java.beans.Beans;
import java.io.IOException;
import java.io.Serializable;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Runs a plugin class that is named by className and loaded at runtime.
 */
public class FgaPluggin extends FgActivity implements Serializable {

	public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/processflow/workFlow/flowGraph/Attic/FgaPluggin.java,v 1.3.6.1.2.1 2007/08/14 18:18:53 devuser2 Exp $";

	/** Private data members*/
	static final long serialVersionUID = -1340762883020764998L;

	private String className;
	private BasePlugin plugginObject = null;

	private Vector valueVector = new Vector();
	private Vector returnValues = new Vector();

	public FgaPluggin() {
		// set the type as FgaPluggin.
		_type = "FgaPluggin";
	}

	public FgaPluggin(Activity xmlObj) {
		this();
		loadPropertiesFromXml(xmlObj);
	}

	/*
	 * To set the class name
	 */

	public void setClassName(String className) {
		this.className = className;

	}
	
	/**
	 * To get the class name
	 */
	public String getClassName() {
		return className;
	}

	/** Refreshes and returns the property values of this activity. */
	public Hashtable getPropertyValues() {
		setPropertyValues();
		return _propertyValues;
	}
	
   public void setPropertyValues (Hashtable propTable) {
       _propertyValues = propTable;
       restorePropertyValues();
   }
	
	/** Puts the values of data members in the property Hashtable.*/		
	public void setPropertyValues() {
		super.setPropertyValues();
	}

	/** Extracts the values of data members from the property Hashtable. */
	public void restorePropertyValues() {
		super.restorePropertyValues();
	}
	
	/**
	 * The plugin is created on the first call only. Later calls reuse it even if className has
	 * changed since.
	 */
	public Vector getProperty() {
		if (plugginObject == null) {
			try {
			 // Loaded through this class's own class loader. Any failure is printed and
			 // plugginObject stays null.
			 plugginObject = (BasePlugin)Beans.instantiate(getClass().getClassLoader(), className);
			} catch (IOException ioe) {
				ioe.printStackTrace();
			} catch (ClassNotFoundException cnfe) {
				cnfe.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}			
		} 		
		// If the plugin could not be created, the exception thrown here is caught and printed. The
		// method then returns the previous valueVector.
		try {
		  valueVector = plugginObject.getProperties();
		} catch (Exception ne) {
			ne.printStackTrace();
		}		
		return valueVector;		
	}
	
	public void printPropertyDetails(){
		if (valueVector.size()>0) {
			PropertyObj  propObj = null;
			for (int i=0;i<valueVector.size();i++) {
				propObj = (PropertyObj)valueVector.elementAt(i);
				System.out.println("Prop Name="+propObj.getVariableName()+ " Prop Value="+propObj.getVariableValue());
			}
		}
	}
	
	/**
	 * Requires a plugin instance, which getProperty creates on its first call.
	 */
	public void setProperty(Vector values) {
		plugginObject.setProperties(values);
		printPropertyDetails();
	}
	
	public Object restartActivity() {
		return startActivity(); // no differences between start and restart.
	}

	public Object startActivity() {
		// sets a unique runtime id for this instance.
		setRunTimeId();
		informAllListener("Started", this);
		informAllListenerForLog("Log", "Executing Pluggin Activity", this);
		printPropertyDetails();
		// Without a plugin instance nothing executes, yet the activity is still reported as
		// "Completed".
		if (plugginObject !=null) {
			plugginObject.execute();
			returnValues= plugginObject.getReturnProperties();
			if (returnValues.size() > 0) {
				for (int i=0; i<returnValues.size();i++) {
					PropertyObj propObj = (PropertyObj)returnValues.elementAt(i);
					String name = propObj.getVariableName();
					String value = propObj.getVariableValue();
					// Each return value becomes a process parameter, in order, so a later
					// duplicate name overwrites an earlier one.
					_process.setParameter(name, value);			
				}		
			}			
		}
		// Old method of storing all process variables as activity variables, activated with PF-property
		if (ReadOnlyConfigProperties.OLD_DB_VAR_LOGGING_METHOD) {
			addProcessVariablesAsActivityVariables();
			informAllListenerForLog("VarLog", "\nLogging Variables .....", this);	
		}
		informAllListener("Completed", this);		
		// Unlike the other activities, this returns null rather than this.
		return null;
	}
}
