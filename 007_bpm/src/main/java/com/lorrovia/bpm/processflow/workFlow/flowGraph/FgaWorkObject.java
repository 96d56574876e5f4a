/*
 * Defines a flow-graph activity that creates one work unit when it runs. Its settings arrive as
 * named XML props through loadPropertiesFromXml and are written back in the same form by
 * getJAXBActivityObject. They can also be snapshotted into the inherited _propertyValues table and
 * read back with setPropertyValues and restorePropertyValues. At run time startActivity calls
 * createWorkObject, which substitutes process variables into the text settings and evaluates the
 * activity's variable expressions. It then appends either the parent's variables or a chosen
 * subset, hands everything to a WorkObjectCreator and reports Started, Completed or Failed to the
 * listeners.
 */
package com.lorrovia.bpm.processflow.workFlow.flowGraph;

import com.lorrovia.bpm.coreutils.NameValueObject;
import com.lorrovia.bpm.coreutils.WUConstants;
import com.lorrovia.bpm.coreutils.ReadOnlyConfigProperties;
import com.lorrovia.bpm.processflow.utility.Condition;
import com.lorrovia.bpm.processflow.utility.PFlowUtils;
import com.lorrovia.bpm.processflow.workFlow.xmlbinding.Activity;
import com.lorrovia.bpm.processflow.workFlow.xmlbinding.Prop;
import com.lorrovia.bpm.processflow.workFlow.xmlbinding.types.PropPropType;

import java.util.Hashtable;
import java.util.Vector;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.ScriptRuntime;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

/**
 * Activity that creates a work unit from its configured properties and variables.
 */

public class FgaWorkObject extends FgActivity {
	public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/processflow/workFlow/flowGraph/Attic/FgaWorkObject.java,v 1.5.6.1.2.2 2008/11/05 12:15:24 devuser Exp $";
	static final long serialVersionUID = 5950603785538171034L;
	/**
	 * Text settings start as empty strings, so a loaded activity whose XML lacks one of these
	 * props keeps "" rather than null.
	 */
	private String _system = "";
	private String _subSystem = "";
	private String _triggerName = "";
	private String _triggerType = "";

	private String _title = "";
	private String _criteria1 = "";
	private String _criteria2 = "";
	private String _criteria3 = "";
	private String _catValue = "";
	private String _user = "";

	private String _errMsg = "";
	private boolean _bStopOnError = false;
	/**
	 * Holds NameValueObject entries whose value is script expression text, evaluated against the
	 * process only when the activity runs; it starts as an empty vector.
	 */
	private Vector _Variables = new Vector();
	/**
	 * Holds variable names only, not values, and stays null until a global-variables prop or the
	 * setter supplies a vector.
	 */
	private Vector _GlobalVariables;
	/**
	 * When true, createWorkObject passes all parent process variables except a fixed excluded set;
	 * when false it passes only the names listed in _GlobalVariables.
	 */
	private boolean _passParentVars = false;
	private String _catKey = "";
	private String _appsKey = "";
	private String _appsValue = "";
	

	

	/**
	 * These names are matched in loadPropertiesFromXml, while getJAXBActivityObject writes the
	 * same names as literals, so renaming one means changing both places to keep load and save
	 * symmetric.
	 */
	static final String SYSTEM = "system";
	static final String SUBSYSTEM = "sub-system";
	static final String TRIGGERTYPE = "trigger-type";
	static final String TRIGGERNAME = "trigger-name";
	static final String CRITIRIA_1 = "criteria1";
	static final String CRITIRIA_2 = "criteria2";
	static final String CRITIRIA_3 = "criteria3";
	static final String TITLE = "title";
	static final String CATEGORY_VALUE = "category-value";
	static final String USER = "user";
	static final String VARIABLES = "variables";
	static final String GLOBALVARIABLES = "global-variables";
	static final String PASSPARENTVARS = "pass-parent-vars";
	static final String STOP_ON_ERROR = "stop-on-error";
	static final String CATEGORY_KEY = "category-key";
	static final String APPS_KEY = "apps-key";
	static final String APPS_VALUE = "apps-value";
	
	String workunit; 

	/**
	 * The type code "WO" is set here and again in startActivity and restartActivity.
	 */
	public FgaWorkObject() {
		super();
		_type = "WO";
	}

	public FgaWorkObject(Activity jaxbActivity) {
		this();
		loadPropertiesFromXml(jaxbActivity);
	}
		
	/**
	 * Runs the base load first, then matches each prop by its trimmed name; unknown names are
	 * ignored, and if a name appears twice the later prop's value wins.
	 */
	protected void loadPropertiesFromXml(Activity jaxbActivity) 
	{
		super.loadPropertiesFromXml(jaxbActivity);
		Prop[] jaxbPropArray = jaxbActivity.getProp();
		for (int i = 0; i < jaxbPropArray.length; i++)
		{
			if ( SYSTEM.equals(jaxbPropArray[i].getName().trim()) ) 
			{
				_system = PFlowUtils.getCData(jaxbPropArray[i].getAnyData()).trim();
			}		
			else if ( SUBSYSTEM.equals(jaxbPropArray[i].getName().trim()) ) 
			{
				_subSystem = PFlowUtils.getCData(jaxbPropArray[i].getAnyData()).trim();
			}		
			else if ( TRIGGERTYPE.equals(jaxbPropArray[i].getName().trim()) ) 
			{
				_triggerType = PFlowUtils.getCData(jaxbPropArray[i].getAnyData()).trim();
			}		
			else if ( TRIGGERNAME.equals(jaxbPropArray[i].getName().trim()) ) 
			{
				_triggerName = PFlowUtils.getCData(jaxbPropArray[i].getAnyData()).trim();
			}		
			else if ( CRITIRIA_1.equals(jaxbPropArray[i].getName().trim()) ) 
			{
				_criteria1 = PFlowUtils.getCData(jaxbPropArray[i].getAnyData()).trim();
			}		
			else if ( CRITIRIA_2.equals(jaxbPropArray[i].getName().trim()) ) 
			{
				_criteria2 = PFlowUtils.getCData(jaxbPropArray[i].getAnyData()).trim();
			}		
			else if ( CRITIRIA_3.equals(jaxbPropArray[i].getName().trim()) ) 
			{
				_criteria3 = PFlowUtils.getCData(jaxbPropArray[i].getAnyData()).trim();
			}		
			else if ( TITLE.equals(jaxbPropArray[i].getName().trim()) ) 
			{
				_title = PFlowUtils.getCData(jaxbPropArray[i].getAnyData()).trim();
			}		
			else if ( CATEGORY_VALUE.equals(jaxbPropArray[i].getName().trim()) ) 
			{
				_catValue = PFlowUtils.getCData(jaxbPropArray[i].getAnyData()).trim();
			}		
			else if ( USER.equals(jaxbPropArray[i].getName().trim()) ) 
			{
				_user = PFlowUtils.getCData(jaxbPropArray[i].getAnyData()).trim();
			}		
			else if ( PASSPARENTVARS.equals(jaxbPropArray[i].getName().trim()) ) 
			{
				// Only the exact text "true" after trimming sets the flag, so "TRUE" or "yes"
				// leaves it false.
				if ( "true".equals(PFlowUtils.getCData(jaxbPropArray[i].getAnyData()).trim()) )
				{
					_passParentVars = true;
				}		
				else
				{
					_passParentVars = false;
				}
			}
			else if ( STOP_ON_ERROR.equals(jaxbPropArray[i].getName()) ) 
			{
				// Boolean(String) yields true for "true" in any letter case and false for anything
				// else, including an empty value.
				setStopOnError((new Boolean(PFlowUtils.getCData(jaxbPropArray[i].getAnyData()))).booleanValue());
			}
			else if ( VARIABLES.equals(jaxbPropArray[i].getName().trim()) ) 
			{
				// Each child prop becomes a NameValueObject holding its trimmed name, its trimmed
				// CDATA as expression text, and a type derived from its class name; the new vector
				// replaces any earlier list.
				Prop[] variableArray= jaxbPropArray[i].getProp();
				Vector variableVector = null;
				variableVector= new Vector();
				for ( int j = 0; j < variableArray.length; j++ ) 
				{
					int variableType = NameValueObject.getVariableTypeInt(variableArray[j].getClassName());
					String sName  = variableArray[j].getName().trim();
					String sValue = PFlowUtils.getCData(variableArray[j].getAnyData()).trim();
					variableVector.addElement(new NameValueObject(sName, sValue, variableType));
				}
				setVariables(variableVector);
			}
			else if ( GLOBALVARIABLES.equals(jaxbPropArray[i].getName().trim()) ) 
			{
				// Only the child prop names are kept; any data on those children is not read.
				Prop[] GlobalvariableArray= jaxbPropArray[i].getProp();
				Vector GlobalvariableVector = null;
				GlobalvariableVector= new Vector();
				for ( int j = 0; j < GlobalvariableArray.length; j++ ) 
				{
					GlobalvariableVector.addElement(GlobalvariableArray[j].getName().trim());
				}
				setGlobalVariablestoPass(GlobalvariableVector);
			}
			else if ( CATEGORY_KEY.equals(jaxbPropArray[i].getName().trim()) ) 
			{
				_catKey =PFlowUtils.getCData(jaxbPropArray[i].getAnyData()).trim();
			}
			else if ( APPS_KEY.equals(jaxbPropArray[i].getName().trim()) ) 
			{
				_appsKey =PFlowUtils.getCData(jaxbPropArray[i].getAnyData()).trim();
			}
			else if ( APPS_VALUE.equals(jaxbPropArray[i].getName().trim()) ) 
			{
				_appsValue =PFlowUtils.getCData(jaxbPropArray[i].getAnyData()).trim();	 
				}
			}
		}

	/**
	 * Rebuilds the XML form by adding one prop per setting after the base activity's props, using
	 * the same names loadPropertiesFromXml recognises.
	 */
	public Activity getJAXBActivityObject() 
	{
		Activity jaxbActivity = super.getJAXBActivityObject();
		Prop jaxbProp = null;
		
		jaxbProp = new Prop(); 
		jaxbProp.setName("system");
		jaxbProp.setAnyData(PFlowUtils.addCData(getSystem()));
		jaxbProp.setClassName(java.lang.String.class.getName());
		jaxbProp.setPropType(PropPropType.SIMPLE);
		jaxbActivity.addProp(jaxbProp);

		jaxbProp = new Prop(); 
		jaxbProp.setName("sub-system");
		jaxbProp.setAnyData(PFlowUtils.addCData(getSubSystem()));
		jaxbProp.setClassName(java.lang.String.class.getName());
		jaxbProp.setPropType(PropPropType.SIMPLE);
		jaxbActivity.addProp(jaxbProp);

		jaxbProp = new Prop(); 
		jaxbProp.setName("trigger-type");
		jaxbProp.setAnyData(PFlowUtils.addCData(getTriggerType()));
		jaxbProp.setClassName(java.lang.String.class.getName());
		jaxbProp.setPropType(PropPropType.SIMPLE);
		jaxbActivity.addProp(jaxbProp);

		jaxbProp = new Prop(); 
		jaxbProp.setName("trigger-name");
		jaxbProp.setAnyData(PFlowUtils.addCData(getTriggerName()));
		jaxbProp.setClassName(java.lang.String.class.getName());
		jaxbProp.setPropType(PropPropType.SIMPLE);
		jaxbActivity.addProp(jaxbProp);

		jaxbProp = new Prop(); 
		jaxbProp.setName("criteria1");
		jaxbProp.setAnyData(PFlowUtils.addCData(getCriteria1()));
		jaxbProp.setClassName(java.lang.String.class.getName());
		jaxbProp.setPropType(PropPropType.SIMPLE);
		jaxbActivity.addProp(jaxbProp);

		jaxbProp = new Prop(); 
		jaxbProp.setName("criteria2");
		jaxbProp.setAnyData(PFlowUtils.addCData(getCriteria2()));
		jaxbProp.setClassName(java.lang.String.class.getName());
		jaxbProp.setPropType(PropPropType.SIMPLE);
		jaxbActivity.addProp(jaxbProp);

		jaxbProp = new Prop(); 
		jaxbProp.setName("criteria3");
		jaxbProp.setAnyData(PFlowUtils.addCData(getCriteria3()));
		jaxbProp.setClassName(java.lang.String.class.getName());
		jaxbProp.setPropType(PropPropType.SIMPLE);
		jaxbActivity.addProp(jaxbProp);

		jaxbProp = new Prop(); 
		jaxbProp.setName("title");
		jaxbProp.setAnyData(PFlowUtils.addCData(getTitle()));
		jaxbProp.setClassName(java.lang.String.class.getName());
		jaxbProp.setPropType(PropPropType.SIMPLE);
		jaxbActivity.addProp(jaxbProp);

		jaxbProp = new Prop(); 
		jaxbProp.setName("category-key");
		jaxbProp.setAnyData(PFlowUtils.addCData(getCategoryKey()));
		jaxbProp.setClassName(java.lang.String.class.getName());
		jaxbProp.setPropType(PropPropType.SIMPLE);
		jaxbActivity.addProp(jaxbProp);

		jaxbProp = new Prop(); 
		jaxbProp.setName("category-value");
		jaxbProp.setAnyData(PFlowUtils.addCData(getCategoryValue()));
		jaxbProp.setClassName(java.lang.String.class.getName());
		jaxbProp.setPropType(PropPropType.SIMPLE);
		jaxbActivity.addProp(jaxbProp);

		jaxbProp = new Prop(); 
		jaxbProp.setName("apps-key");
		jaxbProp.setAnyData(PFlowUtils.addCData(getAppsKey()));
		jaxbProp.setClassName(java.lang.String.class.getName());
		jaxbProp.setPropType(PropPropType.SIMPLE);
		jaxbActivity.addProp(jaxbProp);

		jaxbProp = new Prop(); 
		jaxbProp.setName("apps-value");
		jaxbProp.setAnyData(PFlowUtils.addCData(getAppsValue()));
		jaxbProp.setClassName(java.lang.String.class.getName());
		jaxbProp.setPropType(PropPropType.SIMPLE);
		jaxbActivity.addProp(jaxbProp);

		jaxbProp = new Prop(); 
		jaxbProp.setName("user");
		jaxbProp.setAnyData(PFlowUtils.addCData(getUser()));
		jaxbProp.setClassName(java.lang.String.class.getName());
		jaxbProp.setPropType(PropPropType.SIMPLE);
		jaxbActivity.addProp(jaxbProp);

		jaxbProp = new Prop(); 
		jaxbProp.setName("pass-parent-vars");
		// Concatenating the boolean gives "true" or "false", which is exactly what the load path
		// tests for.
		jaxbProp.setAnyData(PFlowUtils.addCData("" + getPassParentVars()));
		jaxbProp.setClassName(java.lang.Boolean.class.getName());
		jaxbProp.setPropType(PropPropType.SIMPLE);
		jaxbActivity.addProp(jaxbProp);

		jaxbProp = new Prop(); 
		jaxbProp.setName("stop-on-error");
		jaxbProp.setAnyData(PFlowUtils.addCData(new Boolean(getStopOnError()).toString()));
		jaxbProp.setClassName(java.lang.Boolean.class.getName());
		jaxbProp.setPropType(PropPropType.SIMPLE);
		jaxbActivity.addProp(jaxbProp);

		// The array prop is added to the activity first, and each variable is then attached as a
		// simple child prop of that same object.
		jaxbProp = new Prop(); 
		jaxbProp.setName("variables");
		jaxbProp.setClassName(java.util.Arrays.class.getName());
		jaxbProp.setPropType(PropPropType.ARRAY);
		jaxbActivity.addProp(jaxbProp);
		Vector variables = getVariables();
		Prop  jaxbVariable = null;
		NameValueObject variableNV = null;
		// The null check lets a null variable list produce an array prop with no children.
		for ( int i = 0; variables != null && i < variables.size(); i++ ) 
		{
			variableNV = (NameValueObject)variables.elementAt(i); 
			jaxbVariable = new Prop(); 
			jaxbVariable.setName(variableNV.getFieldName());
			jaxbVariable.setAnyData(PFlowUtils.addCData(variableNV.getFieldValue()));
			variableNV.getVariableType();
			jaxbVariable.setClassName(variableNV.getVariableTypeStr());
			jaxbVariable.setPropType(PropPropType.SIMPLE);
			jaxbProp.addProp(jaxbVariable);
		}
		
		// Global variables are written as name-only children with no data, matching the load path,
		// which reads back only the names.
		jaxbProp = new Prop(); 
		jaxbProp.setName("global-variables");
		jaxbProp.setClassName(java.util.Arrays.class.getName());
		jaxbProp.setPropType(PropPropType.ARRAY);
		jaxbActivity.addProp(jaxbProp);
		Vector GlobalVariables = getGlobalVariablesToPass();
		Prop  jaxbGlobalVariable = null;
		String variableName = null;
		for ( int i = 0; GlobalVariables != null && i < GlobalVariables.size(); i++ ) 
		{
			variableName = (String)GlobalVariables.elementAt(i);
			jaxbGlobalVariable = new Prop(); 
			jaxbGlobalVariable.setName(variableName);
			jaxbGlobalVariable.setClassName(java.lang.String.class.getName());
			jaxbGlobalVariable.setPropType(PropPropType.SIMPLE);
			jaxbProp.addProp(jaxbGlobalVariable);
		}


		return jaxbActivity;
	}

	public void setSystem(String system)
	{
		_system = system;
	}

	public String getSystem()
	{
		return _system;
	}

	public void setSubSystem(String subSystem)
	{
		_subSystem = subSystem;
	}

	public String getSubSystem()
	{
		return _subSystem;
	}

	public void setTriggerType(String triggerType)
	{
		_triggerType = triggerType;
	}

	public String getTriggerType()
	{
		return _triggerType;
	}

	public void setTriggerName(String triggerName)
	{
		_triggerName = triggerName;
	}

	public String getTriggerName()
	{
		return _triggerName;
	}

	public void setStopOnError(boolean stopOnError)
	{
		_bStopOnError = stopOnError;
	}

	public boolean getStopOnError()
	{
		return _bStopOnError;
	}
	
	public String getCategoryKey()
	{
		return _catKey;
	}

	public void setCategoryKey(String catKey)
	{
		_catKey = catKey;
	}
	
	public String getAppsValue()
	{
		return _appsValue;
	}

	public void setAppsValue(String appsValue)
	{
		_appsValue = appsValue;
	}
	
	public String getAppsKey()
	{
		return _appsKey;
	}

	public void setAppsKey(String appsKey)
	{
		_appsKey = appsKey;
	}

	/**
	 * Sets all three criteria in one call, overwriting any earlier values, including with null.
	 */
	public void setCriterion(String criterion1, String criterion2, String criterion3)
	{
		_criteria1 = criterion1;
		_criteria2 = criterion2;
		_criteria3 = criterion3;
	}
	
	public String getCriteria1()
	{
		return _criteria1;
	}
	public void setCriteria1(String criteria)
	{
		_criteria1 = criteria;
	}

	public String getCriteria2()
	{
		return _criteria2;
	}
	public void setCriteria2(String criteria)
	{
		_criteria2 = criteria;
	}


	public String getCriteria3()
	{
		return _criteria3;
	}
	public void setCriteria3(String criteria)
	{
		_criteria3 = criteria;
	}

	public void setTitle(String title)
	{
		_title = title;
	}

	public String getTitle()
	{
		return _title;
	}

	public String getCategoryValue()
	{
		return _catValue;
	}

	public void setCategoryValue(String catValue)
	{
		_catValue = catValue;
	}
	
	public String getUser()
	{
		return _user;
	}

	public void setUser(String user)
	{
		_user = user;
	}

	public boolean getPassParentVars() {
		return _passParentVars;
	}

	public void setPassParentVars(boolean passParentVars)
	{
		_passParentVars = passParentVars;
	}
	
	/**
	 * The vector is stored by reference, so later changes the caller makes to it are seen by this
	 * activity.
	 */
	public void setVariables(Vector _vectorVariables) {
		_Variables = _vectorVariables;
	}
	
	public Vector getGlobalVariablesToPass() {
		return _GlobalVariables;
	}

	public void setGlobalVariablestoPass(Vector _vectorGlobalVariables) {
		_GlobalVariables = _vectorGlobalVariables;
	}

	public Vector getVariables()
	{
		return _Variables;
	}


	/**
	 * Refreshes the snapshot from the current fields before returning it, so the caller always
	 * sees up-to-date values.
	 */
	public Hashtable getPropertyValues() 
	{
		setPropertyValues();
		return _propertyValues;
	}
	
	/**
	 * After replacing the table, the fields are reloaded from it, so the table must carry every
	 * key setPropertyValues writes, with matching types.
	 */
	public void setPropertyValues(Hashtable hash) 
	{
		_propertyValues = hash;
		restorePropertyValues();
	}
	
	/**
	 * Keys are the field names, and the two flags are stored as Boolean objects so that
	 * restorePropertyValues can unbox them.
	 */
	public void setPropertyValues() 
	{
		super.setPropertyValues();
		_propertyValues.put("_system", _system);
		_propertyValues.put("_subSystem", _subSystem);
		_propertyValues.put("_triggerType", _triggerType);
		_propertyValues.put("_triggerName", _triggerName);
		_propertyValues.put("_title", _title);
		_propertyValues.put("_criteria1", _criteria1);
		_propertyValues.put("_criteria2", _criteria2);
		_propertyValues.put("_criteria3", _criteria3);
		_propertyValues.put("_catValue", _catValue);
		_propertyValues.put("_user", _user);
		_propertyValues.put("_passParentVars", new Boolean(_passParentVars));
		_propertyValues.put("_bStopOnError", new Boolean(_bStopOnError));
		_propertyValues.put("_Variables", _Variables);
		// The key is removed when there is no list, so a later restore yields null rather than a
		// vector left over from an earlier snapshot.
		if (_GlobalVariables != null)
			_propertyValues.put("_GlobalVariables", _GlobalVariables);
		else
			_propertyValues.remove("_GlobalVariables");
		_propertyValues.put("_catKey", _catKey);
		_propertyValues.put("_appsValue", _appsValue);
		_propertyValues.put("_appsKey", _appsKey);
	}
	
	/**
	 * Mirrors setPropertyValues key for key; the casts expect String, Boolean and Vector values,
	 * and the two Boolean keys must be present for unboxing to succeed.
	 */
	public void restorePropertyValues() 
	{
		super.restorePropertyValues();
		_system = (String)_propertyValues.get("_system");
		_subSystem = (String)_propertyValues.get("_subSystem");
		_triggerType = (String)_propertyValues.get("_triggerType");
		_triggerName = (String)_propertyValues.get("_triggerName");
		_title = (String)_propertyValues.get("_title");
		_criteria1 = (String)_propertyValues.get("_criteria1");
		_criteria2 = (String)_propertyValues.get("_criteria2");
		_criteria3 = (String)_propertyValues.get("_criteria3");
		_catValue = (String)_propertyValues.get("_catValue");
		_user = (String)_propertyValues.get("_user");
		_passParentVars = ((Boolean)_propertyValues.get("_passParentVars")).booleanValue();
		_bStopOnError = ((Boolean)_propertyValues.get("_bStopOnError")).booleanValue();
		_Variables = (Vector)_propertyValues.get("_Variables");
		_GlobalVariables = (Vector)_propertyValues.get("_GlobalVariables");
		_catKey = (String)_propertyValues.get("_catKey");
		_appsValue = (String)_propertyValues.get("_appsValue");
		_appsKey = (String)_propertyValues.get("_appsKey");
	}



	/**
	*  Restarts the activity by running it again.
	*  @return Object current instance to be passed on to the next Activity
	*/
	public Object restartActivity() 
	{
		// Restart performs the same work as a first start, so a restart creates another work unit.
		_type="WO";
		return startActivity();
	}	
	
	/**
	*  This is the entry point from where Activity work will be performed
	*  @return Object current instance to be passed on to the next Activity
	*/
	public Object startActivity() 
	{
		_type="WO";
		long workUnitId;

		// A run-time id is assigned before any listener is told the activity has started.
		setRunTimeId();
		
		informAllListener("Started",this);
		informAllListenerForLog("Log", "Executing WorkObject Activity " + getName() + ".....", this);
		// The id stays -1 if createWorkObject throws, and only the success path logs it.
		workUnitId = -1;
		try {
			workUnitId = createWorkObject();
			informAllListenerForLog("Log", "Created Workunit - " + workUnitId, this);

			if(ReadOnlyConfigProperties.OLD_DB_VAR_LOGGING_METHOD)
				informAllListenerForLog("VarLog", "\nLogging Variables .....", this);

			// Completed is reported only after the creator returns an id; any exception skips this
			// and goes to the Failed branch.
			informAllListener("Completed",this);
		} catch (Exception ex) {
			informAllListener("Failed",this);
			// The connector output receives the negated stop flag, -1 for both numeric arguments
			// and the exception message, so the outcome is recorded before the process may be
			// ended.
			setConnectorOutput(!_bStopOnError, -1, -1, ex.getMessage(), null);
		
			informAllListenerForLog("ErrorLog", "Failed while creating workunit - " + ex.getMessage(), this);
			// Only when stop-on-error is set is the whole process ended; otherwise the method
			// still returns this and the flow continues.
			if (_bStopOnError) 
			{
				endProcess();
			}
		}
		return this;
	}

	/**
	 * Every text setting except the trigger type and trigger name is passed through substituteVars
	 * with the current process before the creator is built; those two go through unchanged.
	 */
	private long createWorkObject() throws Exception{
		long ID = -1;

		WorkObjectCreator wCreator = new WorkObjectCreator
		(PFlowUtils.substituteVars(_system,_process),
			PFlowUtils.substituteVars(_subSystem,_process),
			_triggerType,
			_triggerName,
			PFlowUtils.substituteVars(_title,_process),
			PFlowUtils.substituteVars(_catKey,_process),
			PFlowUtils.substituteVars(_catValue,_process),
			PFlowUtils.substituteVars(_appsKey,_process),
			PFlowUtils.substituteVars(_appsValue,_process),
			PFlowUtils.substituteVars(_criteria1,_process),
			PFlowUtils.substituteVars(_criteria2,_process),
			PFlowUtils.substituteVars(_criteria3,_process),
			PFlowUtils.substituteVars(_user,_process));
		/* evaluate the activity's variable expressions */
		Vector vecProcessVars = evalVariableExpression(_Variables);
		/* Get parent variables and add it to this vector */
		Vector vecParentVars = getProcess().getProcessVariables();

		// Parent variables are appended after the activity's own evaluated variables, and no
		// de-duplication against those names is done.
		if(getPassParentVars()) 
		{ //Pass all the parents variables except the system ones

			if(vecParentVars != null) 
			{
				for (int i = 0; i < vecParentVars.size(); i++) 
				{
					String varName = ((NameValueObject)vecParentVars.elementAt(i)).getFieldName();
					// Each parent variable whose name is in this fixed list is left out; every
					// other parent variable is passed on as the same NameValueObject.
					if(!(varName.equals("oWorkUnit") || varName.equals("oProcessId") || varName.equals("oActivityId") ||
							varName.equals("oCatValue") || varName.equals("appProdline") || varName.equals("ccsProdline") ||
							varName.equals("cgiExt") || varName.equals("host") || varName.equals("cgiExt") ||
							varName.equals("mailServer") || varName.equals("password") || varName.equals("prodline") ||
							varName.equals("user") || varName.equals("oCatKey") || varName.equals("appsKey") ||
							varName.equals("appsValue")))
					vecProcessVars.addElement(vecParentVars.elementAt(i));
				}
			}
		} 
		else 
		{	 //Pass only the selected variables

			// Each selected name is looked up on the process, and the returned object is appended
			// as it is.
			if(_GlobalVariables != null)
			{
				for (int i = 0; i < _GlobalVariables.size(); i++) 
				{
					String varName = (String)_GlobalVariables.elementAt(i);
					vecProcessVars.addElement(getProcess().getProcessVariableValueObject(varName));
				}
			}
		}
		wCreator.setVariables(vecProcessVars);

		// The exception is rethrown unchanged, so it reaches the catch in startActivity, which
		// logs it and applies the stop-on-error rule.
		try  
		{
			ID = wCreator.createWorkObject();
		} 
		catch (Exception ex) 
		{
			throw ex;
		}

		return ID;
	}

	
	/**
	 * Builds a script assignment for each variable, evaluates it against the process and converts
	 * the result to the variable's declared type. For example, a variable count with expression "a
	 * + 1" becomes "count = a + 1;".
	 */
	private Vector evalVariableExpression(Vector _vecVariables) {
		Vector vecReturn = new Vector ();
			//Retrieve the Variables and set them
		for (int i = 0; i < _vecVariables.size(); i++) {
			NameValueObject nvo = null;
			String varName = null;
			String expression = null;
			nvo = (NameValueObject)_vecVariables.elementAt(i);
			varName = nvo.getFieldName();
			expression = nvo.getFieldValue();
			expression = new String(varName + " = " + expression + ";");
			Condition cond = new Condition(expression,"fgaStart", "fgaStart");
			Object value = null;
			try  {
				value = cond.evalExpressionObject(_process);
			}
			catch (Exception e) {
				// A failed evaluation is only logged; value stays null, so this variable is left
				// out of the returned vector.
				informAllListenerForLog("ErrorLog", "\nError while evaluating expression\n" + expression + ":" + e.getMessage(), this);
			}

			// Only variables whose expression produced a non-null value are converted and
			// returned.
			if (value != null) {
			String valObj="undefined";
				try{
				// A Rhino context is entered around the string conversion and always exited in
				// finally, so each enter is matched by an exit even when toString throws; on
				// failure the text remains "undefined".
				Context.enter();
					valObj = ScriptRuntime.toString (value);				
				}catch (Exception e) { } finally {
				Context.exit();
				}
				
				// convert the evaluated value according to the variable type
				switch (nvo.getVariableType()) {
					// Boolean(String) is true only for "true" in any letter case, so a script
					// result such as "1" or "yes" becomes false.
					case WUConstants.TYPE_BOOLEAN : {
						try {
							value = new Boolean (valObj);
						}
						catch (Exception e) {
							value = new Boolean ("true");
						}
						break;
					}
					// A whole-number result such as 3 converts to the text "3" and parses to 3,
					// while "3.5" or "undefined" fails to parse and falls back to 0.
					case WUConstants.TYPE_INT : {
						try {
							value = new Integer (valObj);
						}
						catch (Exception e) {
							value = new Integer (0);
						}
						break;
					}
					// Numeric text such as "2.5" parses to 2.5; text that is not a number, such as
					// "abc", falls back to 0.0.
					case WUConstants.TYPE_DBL : {
						try {
							value = new Double (valObj);
						}
						catch (Exception e) {
							value = new Double (0);
						}
						break;
					}
					
					case WUConstants.TYPE_DATE: {
						// date values must be script objects answering getTime
						try {
						Context.enter();
						// The call's return value is ignored: a value that answers getTime is kept
						// as the script object itself, and anything else is replaced by the string
						// "undefined".
						ScriptableObject.callMethod((Scriptable)value,"getTime",new Object[0]);
						}catch (Exception e) { value = new String ("undefined");} finally {
						Context.exit();
						}
						break;
					}	
										
					// Text such as "42" parses to 42L; "4.2" or "undefined" fails to parse and
					// becomes 0L.
					case WUConstants.TYPE_LONG : {
						try {
							value = new Long (valObj);
								
						}
						catch (Exception e) {
							value = new Long ("0");
						}
						break;
					}
					// Any other declared type keeps the string form, which is "undefined" when the
					// conversion to text failed.
					default: {
						try{
							value = new String (valObj);
							
						}catch (Exception e) {
							value = new String ("");
						}
						break;
					}
		
				}
					try {
						// getVariableNVO wraps the name, type and converted value; if it throws,
						// the variable is silently left out.
						vecReturn.addElement(getVariableNVO(varName, nvo.getVariableType(), value));
					} 
					catch (Exception e) {
					} 
			}
		}
		
		// The result holds only variables that evaluated and converted successfully, in the order
		// they were configured.
		return vecReturn;

	}
}
