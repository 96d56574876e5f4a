package com.lorrovia.bpm.processflow.workFlow.flowGraph;

import com.lorrovia.bpm.coreutils.NameValueObject;
import com.lorrovia.bpm.coreutils.NameValuePair;
import com.lorrovia.bpm.coreutils.ReadOnlyConfigProperties;
import com.lorrovia.bpm.coreutils.Utils;
import com.lorrovia.bpm.db.model.DatabaseModelFactory;
import com.lorrovia.bpm.db.model.abstracts.DatabaseModel;
import com.lorrovia.bpm.errors.ActivityErrorCodeException;
import com.lorrovia.bpm.processflow.utility.ActivityListener;
import com.lorrovia.bpm.processflow.utility.PFlowUtils;
import com.lorrovia.bpm.processflow.workFlow.WfActivity;
import com.lorrovia.bpm.processflow.workFlow.xmlbinding.Activity;

import java.net.URLEncoder;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Vector;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.ScriptRuntime;

/**
 * Activity class represent an activity in a process. Provides a technique to
 * traverse the process. An activity can be a connection to an account or a
 * start activity to begin the process. The activity may pause the traversing
 * or jump to other activity or end the process.
 */
public abstract class FgActivity extends WfActivity {
	public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/processflow/workFlow/flowGraph/Attic/FgActivity.java,v 1.7.6.1.2.3 2007/08/15 14:11:29 dev2 Exp $";

	/**
	 * This must stay fixed for stored activities to deserialize. Transient fields come back null
	 * after deserialization.
	 */
	static final long serialVersionUID = -1689144492893847041L;

	public static int STDICONWIDTH = 32;
	public static int STDICONHEIGHT = 32;

	/**
	 * The icon and result are transient, so they are null after deserialization until set again.
	 */
	transient Object _nodeIcon;
	transient Object _result;
	String _type;
	/**
	 * Hashtable refuses null keys and values. addPropertyValue throws NullPointerException on a
	 * null name or value, and setPropertyValues() throws on a null description.
	 */
	Hashtable _propertyValues = new Hashtable();
	/**
	 * A Vector allows duplicates. A listener added twice is notified twice, and
	 * removeActivityListener removes only its first occurrence.
	 */
	Vector _listeners = new Vector();

	String type;
	/**
	 * This is shared by every activity in the JVM and filled lazily by getDatabaseModel.
	 */
	static DatabaseModel dbModel = null;

	/** Constant for representing the ErrorCode variable. */
	public static final String VAR_ERROR_CODE = "_errorCode";

	/** Constant for representing the InformationCode variable. */
	public static final String VAR_INFORMATION_CODE = "_informationCode";

	/** Constant for representing the ReturnMessage variable. */
	public static final String VAR_RETURN_MESSAGE = "_returnMessage";

	/** Constant for representing the OutputData variable. */
	public static final String VAR_OUTPUT_DATA = "_outputData";

	private int errorCode = 0;
	private int informationCode = 0;
	private String returnMessage = null;
	private Object outputData = null;

	/**
	 * This is transient, so it is null after deserialization. getActivityVariables and
	 * addActivityVariable recreate it on demand.
	 */
	transient Vector _activityVars = new Vector();

    protected FgProcess _process;

    /**
	 * set this activity type.
	 * @param aType A activity type.
	 */
	public void setActivityType(final String aType) {
		this._type = aType;
	}

	/**
	 * set the Icon to be display when on the screen.
	 * @param nodeIcon An image to be displayed.
	 */
	public void setNodeIcon(final Object nodeIcon) {
		this._nodeIcon = nodeIcon;
	}

	/**
	 * set the initial location of the activity icon.
	 * @param x The x location of the icon.
	 * @param y The y location of the icon.
	 */
	public void setIconLocation(final int x, final int y) {
		// The location is stored both in the superclass and in _x/_y, which getIconLocX,
		// getIconLocY and getJAXBActivityObject read.
		super.setIconLocation(x, y);
		this._x = x;
		this._y = y;
	}

	/**
	 * retrieve this activity type.
	 * @return String of the activity type.
	 */
	public String getActivityType() {
		return _type;
	}

	/**
	 * retrieve the x location of the activity icon.
	 * @return integer of position x..
	 */
	public int getIconLocX() {
		return _x;
	}

	/**
	 * retrieve the y locaiton of the activity icon.
	 * @return integer of position y.
	 */
	public int getIconLocY() {
		return _y;
	}

	/**
	 * Sets this activity's runtime Id based on what method
	 * it's to follow.
	 */
	public void setRunTimeId() {

		int nv = 0;
		String idSuffix = null;
		String newId = null;
		// Ids are cut to at most 19 characters on both paths, so a _type of 19 or more characters
		// leaves no room for any suffix.
		int squishMaxLength = 19;
		String hostRetStr = "";
		Calendar cal = null;
		double rand1 = 0.0;
		double rand2 = 0.0;
		int temp = 0;

		try {
			// Any failure to get a sequence number counts as 0, which selects the time-and-random
			// id below.
			nv = _process.nextActivitySequenceNumber();
		}
		catch (Exception cex) {
			nv = 0;
		}

		// The configuration flag forces the time-based id even when a sequence number is
		// available.
		if ((ReadOnlyConfigProperties.OLD_DB_VAR_LOGGING_METHOD) || (nv <= 0)) {
			// Build the id from the time of day and two random numbers
			super.getRunTimeId();
			cal = Calendar.getInstance();
			temp = cal.get(Calendar.HOUR_OF_DAY);
			// Hour, minute and second are not zero-padded: 9:05:07 gives "957".
			hostRetStr += "" + temp;

			temp = cal.get(Calendar.MINUTE);
			hostRetStr += "" + temp;

			temp = cal.get(Calendar.SECOND);
			hostRetStr += "" + temp;

			rand1 = Math.random();
			rand1 = Math.floor(rand1 * 1000);
			rand2 = Math.random();
			rand2 = Math.floor(rand2 * 1000);
			// rand1 and rand2 are doubles, so each appends with ".0". For example, "957" + "123.0"
			// + "45.0" gives "957123.045.0", which is then passed to squishChar with "." after the
			// type.
			idSuffix = hostRetStr + rand1 + rand2;

			//somehow, total id length can get greater than 19 chars
			newId = Utils.squishChar(_type + idSuffix, ".");
			if (newId.length() > squishMaxLength) {
				newId = newId.substring(0, squishMaxLength);
			} //squishMaxLength
			super.setRunTimeId(newId);
		} else {
			super.getRunTimeId();
			// On the sequence path, type "Email" and nv 12 give "Email12".
			newId = _type + nv;
			if (newId.length() > squishMaxLength) {
				newId = newId.substring(0, squishMaxLength);
			} //squishMaxLength
			super.setRunTimeId(newId);
		}
	}

	/**
	 * this property get push into the property values store. The property values
	 * is name and value pair.ex: propertyname1=propertyvalue1; propertyname2=(propertyvalue2).
	 * If the propertyalue is a string then use '' to assign a value to it. If multiple
	 * properties are to be set then use ; to terminate the property assignment.
	 * @param name the name of the property to be set.
	 * @param value the value to be set the property name to.
	 */
	public void addPropertyValue(final String name, final Object value) {
		_propertyValues.put(name, value);
	}

	/**
	 * retrieve the property name value.
	 * @param name The name of the property to be retrieve.
	 * @return Object The value that the property is assigned to.
	 */
	public Object getPropertyValue(final String name) {
		return _propertyValues.get(name);
	}

	/**
	 * retrieve the FgProcess object that contain this activity.
	 * @return FgProcess object containing this activity.
	 */
	public FgProcess getProcess() {
		return _process;
	}

    /**
	 * set the FgProcess object that contain this activity.
	 * @param process object containing this activity.
	 */
	public void setProcess(FgProcess process) {
		_process = process;
	}

    /**
	 * retrieve the FgProcess object that contain this activity.
	 * @return FgProcess object containing this activity.
	 */
	public FgProcess jsGet_process() {
		return this.getProcess();
	}

    /**
	 * set the FgProcess object that contain this activity.
	 * @param process object containing this activity.
	 */
	public void jsSet_process(FgProcess process) {
		this.setProcess(process);
	}

	/**
	 * set the result of an activity being processed. The result is push back into
	 * the FgProcess and saved under this activity name.
	 * @param result the result to be saved.
	 */
	public void complete(final Object result) {
		// The result is stored in the process under "<name>.result", e.g. "Q1.result" for an
		// activity named Q1.
		_process.putProp(getName() + ".result", result);
	}

	// Mutator methods for errorCode, informationCode, returnMessage, and outputData
	/**
	 * sets the ErrorCode to be inserted into Pater context before next activity.
	 * @param errorCode Error code value.
	 */
	public void setConnectorErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	/**
	 * sets the InformationCode to be inserted into Pater context before next activity.
	 * @param informationCode Information code value.
	 */
	public void setConnectorInformationCode(int informationCode) {
		this.informationCode = informationCode;
	}

	/**
	 * sets the ReturnMessage to be inserted into Pater context before next activity.
	 * @param returnMessage Return message string.
	 */
	public void setConnectorReturnMessage(String returnMessage) {
		this.returnMessage = returnMessage;
	}

	/**
	 * sets the OutputData to be inserted into Pater context before next activity.
	 * @param outputData output data.
	 */
	public void setConnectorOutputData(Object outputData) {
		this.outputData = outputData;
	}

	/**
	 * Sets the output environment variables in the JS environment.
	 * @param propagate Flag to indicate if the outputs are pushed to the collection environment in Pater.
	 */
	public void setConnectorOutput(boolean propagate) {
		// This writes four variables named after the activity, e.g. "Q1_errorCode", with the same
		// suffixes and order as getActivityOutputVarNames.
		setGlobalProcessJSEnvVariable(
			getName() + VAR_ERROR_CODE,
			new Integer(this.errorCode));
		setGlobalProcessJSEnvVariable(
			getName() + VAR_INFORMATION_CODE,
			new Integer(this.informationCode));
		setGlobalProcessJSEnvVariable(
			getName() + VAR_RETURN_MESSAGE,
			(this.returnMessage != null) ? this.returnMessage : "");
		setGlobalProcessJSEnvVariable(
			getName() + VAR_OUTPUT_DATA,
			(this.outputData != null) ? this.outputData : "");
		// The process is updated only after all four script variables are set.
		if (propagate) {
			getProcess().setConnectorOutput(
				getName(),
				this.errorCode,
				this.informationCode,
				this.returnMessage,
				this.outputData);
		}
	}

	/**
	 * Sets the output environment variables in the JS environment.
	 * @param propagate Flag to indicate if the outputs are pushed to the collection environment in Pater.
	 * @param errorCode Error code value to push.
	 * @param informationCode Information code value to push.
	 * @param returnMessage Return message string to push.
	 * @param outputData Output data to push.
	 */
	public void setConnectorOutput(
			boolean propagate,
			int errorCode,
			int informationCode,
			String returnMessage,
			Object outputData) {
		// All four fields are overwritten before publishing, so no value from an earlier setter
		// call survives.
		setConnectorErrorCode(errorCode);
		setConnectorInformationCode(informationCode);
		setConnectorReturnMessage(returnMessage);
		setConnectorOutputData(outputData);
		setConnectorOutput(propagate);
	}

	/**
	 * Sets the output environment variables in the JS environment.
	 * @param propagate Flag to indicate if the outputs are pushed to the collection environment in Pater.
	 * @param aece Activity Error Code Exception caught in the script from connector.
	 * @param outputData Output data to push.
	 */
	public void setConnectorOutput(
			boolean propagate,
			ActivityErrorCodeException aece,
			Object outputData) {
		// aece must not be null. Its additional error message becomes the return message.
		setConnectorOutput(
			propagate,
			aece.getErrorCode(),
			aece.getInformationCode(),
			aece.getAdditionalErrorMessage(),
			outputData);
	}

	/**
	 * Returns all the built-in activity output variable names as an array of String.
	 * @param actName Activity name.
	 * @return String[] Array of connector output variables.
	 */
	public static String[] getActivityOutputVarNames(String actName) {
		// Keep these suffixes and their order matched with setConnectorOutput(boolean).
		String[] connOutputVars =
			new String[] {
				actName + FgActivity.VAR_ERROR_CODE,
				actName + FgActivity.VAR_INFORMATION_CODE,
				actName + FgActivity.VAR_RETURN_MESSAGE,
				actName + FgActivity.VAR_OUTPUT_DATA };
		return connOutputVars;
	}

	/**
	 * Executes the End activity with a stopped status, if there is one,
	 * and then stops the process.
	 */
	void endProcess() {
		informAllListenerForLog(
			"Log",
			"Terminating process ...",
			this);

		// This looks up the activity named exactly "End". The cast throws ClassCastException if
		// that name belongs to another activity type, and without one the process is only stopped.
		FgaEnd endActivity =
			(FgaEnd) _process.getActivityForName("End");
		if (endActivity != null) {
			// The End activity executes before _process.stop() is called.
			endActivity.setProcStatus(3);
			endActivity.execute();
		}
		_process.stop();
	}

	/**
	 * this property get push into the property values store. The property values
	 * is name and value pair.ex: propertyname1=propertyvalue1; propertyname2=(propertyvalue2).
	 * If the propertyvalue is a string then use '' to assign a value to it. If multiple
	 * properties are to be set then use ; to terminate the property assignment.
	 * @param name The name of the property to be set.
	 * @param value the String value to be set the property name to.
	 */
	public void setGlobalProcessJSEnvVariable(String name, String value) {
		// The cast selects the Object overload. Without it, this method would call itself forever.
		setGlobalProcessJSEnvVariable(name, (Object) value);
	}

	/**
	 * this property get push into the property values store. The property values
	 * is name and value pair.ex: propertyname1=propertyvalue1; propertyname2=(propertyvalue2).
	 * If the propertyvalue is a string then use '' to assign a value to it. If multiple
	 * properties are to be set then use ; to terminate the property assignment.
	 * @param name The name of the property to be set.
	 * @param value the value to be set the property name to.
	 */
	public void setGlobalProcessJSEnvVariable(String name, Object value) {

		// The value is stored whether or not debug mode is on. The rest only builds a log line.
		_process.putProp(name, value);

		if (_process.isDebugMode()) {
			String val = "";
			byte[] b = null;
			if (value instanceof byte[]) {
				b = (byte[]) value;
				// Only the first 200 bytes of larger arrays are logged, decoded with the platform
				// default charset.
				if (b.length > 200) {
					byte[] bHead = new byte[200];
					System.arraycopy(b, 0, bHead, 0, 200);
					val = new String(bHead);
				} //end if
				else {
					if (value instanceof String[]) {
						val = Utils.strArrToStr((String[]) value);
					} else {
						val = new String(b);
					} //end else
				} //end if
			} //end if
			else {
				// Force value to String so we can print it out.
				try {
					// exit() in finally pairs with enter(). If the conversion fails, the log line
					// shows the name with an empty value.
					Context.enter();
					val = ScriptRuntime.toString(value);
				} catch (Exception ex) {
					ex.printStackTrace();
				} finally {
					Context.exit();
				}
			}

			Object logs = "";
			logs = name + " = " + val;
			informAllListenerForLog("Log", logs.toString(), this);
		} //end if
	} //setGlobalProcessJSEnvVariable

	/**
	 * set the result variable for this activity.
	 * @param result Set the result variable name.
	 */
	public void setResult(final Object result) {
		_result = result;
	}

	/**
	 * retrieve the activities result.
	 * @return Object the result variable has been assign to.
	 */
	public Object getResult() {
		return _result;
	}

	/**
	 * retrieve the icon that should be displayed for this activity.
	 * @return Object the icon.
	 */
	public Object getNodeIcon() {
		return _nodeIcon;
	}

	/**
	 * call this method to execute an activity method execute() implemented
	 * in the child activity class. The execute() method will do an specific
	 * activity task and return a result variable. This variable will be pass
	 * to the next activity with the process class. Process will call this method,
	 * the FgProcess class is release to allow another process object to use this
	 * time lice.
	 * @return Object return the result (message) from the child activity run method.
	 */
	public Object execute() {
		// Reset connector output variables before execution
		this.errorCode = 0;
		this.informationCode = 0;
		this.returnMessage = null;
		this.outputData = null;

		Object result = null;
		//start the activity
		if (_process.isReStarting()) {
			informAllListenerForLog(
				"Log",
				"Restarting Activity " + getName() + ".....",
				this);
			result = restartActivity();
			// setAsStart is called only after restartActivity returns, so the activity still sees
			// the process as restarting while it runs.
			_process.setAsStart();
		} else {
			result = startActivity();
		}
		return result;
	} //execute

	public abstract Object startActivity();
	public abstract Object restartActivity();
	public abstract Hashtable getPropertyValues();
	public abstract void setPropertyValues(Hashtable propertyValues);

	public void setPropertyValues() {
		// The description is saved under "_desc". restorePropertyValues reads the same key and
		// sets a null description if nothing was saved.
		_propertyValues.put("_desc", getDescription());
	}

	public void restorePropertyValues() {
		setDescription((String) _propertyValues.get("_desc"));
	}

	/**
	 * retrieves the database object
	 * @return DatabaseModel
	 */
	protected static DatabaseModel getDatabaseModel() {
		// A failed lookup leaves dbModel null, so each later call retries and callers must handle
		// a null return.
		if (dbModel == null) {
			try {
				dbModel =
					DatabaseModelFactory.getDatabaseModel(ReadOnlyConfigProperties.DB_MODEL_NAME);
			} //end try
			catch (Exception e) {
				e.printStackTrace();
				dbModel = null;
			} //end catch
		} //end if
		return dbModel;
	} //end getDatabaseModel

	/**
	 * each activity has a list of listener, a single listerner or more can be added
	 * to each of the activity.
	 * @param listener A single activity listener object.
	 */
	public void addActivityListener(ActivityListener listener) {
		_listeners.addElement(listener);
	}

	/**
	 * remove this activity from the listener list.
	 * @param listener The ActivityListener that is to be removed.
	 */
	public void removeActivityListener(ActivityListener listener) {
		_listeners.removeElement(listener);
	}

	/**
	 * call this method to notify all the listener that are inside of the listener
	 * list for all the action steps. ex: Start, Error, Completed.
	 * @param Event assign to event of this activity.
	 * @param source Source activity if applicable.
	 */
	protected void informAllListener(String Event, Object source) {
		for (int i = 0; i < _listeners.size(); i++) {
			// Event must not be null. Names other than Started, Completed and Failed notify no
			// one. source must be an FgActivity or the cast throws, and each listener gets its own
			// event object.
			if (Event.equals("Started")) {
				ActivityEvent ae = new ActivityEvent((FgActivity) source);
				((ActivityListener) _listeners.elementAt(i)).activityStarted(ae);
			}
			if (Event.equals("Completed")) {
				ActivityEvent ae = new ActivityEvent((FgActivity) source);
				((ActivityListener) _listeners.elementAt(i)).activityCompleted(ae);
			}
			if (Event.equals("Failed")) {
				ActivityEvent ae = new ActivityEvent((FgActivity) source);
				((ActivityListener) _listeners.elementAt(i)).activityFailed(ae);
			}
		} //for
	} //informAllListener

	/**
	 * call this method to notify all the listener that are inside of the listener
	 * list for all the action steps. ex: Start, Error, Completed.
	 * @param eventType Event assign to event of this activity.
	 * @param message message object null if no body message.
	 * @param source Source activity if applicable.
	 */
	protected void informAllListenerForLog(
			String eventType,
			String message,
			Object source) {
		// With no listeners nothing is logged at all. An unknown eventType otherwise prints once
		// per listener.
		for (int i = 0; i < _listeners.size(); i++) {
			if (eventType.equals("Log")) {
				LogEvent ae = new LogEvent(message, source);
				((ActivityListener) _listeners.elementAt(i)).activityLog(ae);
			} else if (eventType.equals("ErrorLog")) {
				LogEvent ae = new LogEvent(message, source);
				((ActivityListener) _listeners.elementAt(i)).activityErrorLog(ae);
			} else if (eventType.equals("VarLog")) {
				LogEvent ae = new LogEvent(message, source);
				((ActivityListener) _listeners.elementAt(i)).activityVariableLog(ae);
			} else {
				System.out.println(
					"Wrong LogType: Message\n" + message);
			}
		} //for
	} //informAllListenerForLog

	/**
	 * Gets the activityVars
	 * @return Returns a Vector
	 */
	public Vector getActivityVariables() {
		if (_activityVars == null) {
			_activityVars = new Vector();
		}
		return _activityVars;
	} //getActivityVariables

	/**
	 * Takes in a name and a value and converts it to a NameValueObject and adds it to the list of Activity Variables.  It also loads in any Process Variables (from the Hashtable) defined in the value String into the List of Activity Vars.
	 * @param name   Name of the Variable.
	 * @param valueType ctVariable, ctConstant, ctExpression, etc.
	 * @param vObject  Can be a Hastable or a Vector depending on type. Value of the Variable.
	 */
	public void addActivityVariable(String name, int valueType, Object vObject) {
		NameValueObject nvoVar = getVariableNVO(name, valueType, vObject);
		this.addActivityVariable(nvoVar);
	} //addActivityVariable

	/**
	 * Adds a given NameValueObject as a variable.
	 * @param avNVO Variable to be added as a variable.
	 */
	private void addActivityVariable(final NameValueObject avNVO) {
		//Sometimes, there is no variable defined, so just ignore it.
		boolean matchFound = false;
		// A null variable is ignored.
		if (avNVO == null)
			return;

		String varName = avNVO.getFieldName();
		if (_activityVars == null) {
			_activityVars = new Vector();
			_activityVars.addElement(avNVO);
		} else {
			// An entry with the same field name is replaced in place, keeping its position;
			// otherwise the variable is appended. Names compare case-sensitively, and an existing
			// entry with a null name throws.
			for (int cntr = 0; cntr < _activityVars.size(); cntr++) {
				NameValueObject curNvo =
					(NameValueObject) _activityVars.elementAt(cntr);
				String curName = curNvo.getFieldName();
				if (curName.equals(varName)) {
					_activityVars.setElementAt(avNVO, cntr);
					matchFound = true;
					break;
				} //if
			} //for
			//Never found a match, just add it.
			if (!matchFound) {
				if (_activityVars != null) {
					_activityVars.addElement(avNVO);
				} //if
			} //if
		} //if
	} //addActivityVariable

	/**
	 * Adds a variable constant or expression that is already in the form of a String.
	 * @param name name of the variable.
	 * @param varVal value of the variable.
	 */
	public void addActivityVariable(String name, String varVal) {
		NameValueObject avNVO =
			new NameValueObject(name, varVal);
		this.addActivityVariable(avNVO);
	}

	/**
	 * Adds a set of variables as activity variables, skipping the connection
	 * variables (host, prodline, user, password, cgiExt).
	 * @param connVar Vector of variables.
	 */
	public void addActivityVariables(Vector connVar) {
		if (connVar != null) {
			int vSize = connVar.size();
			NameValuePair curPair = null;
			NameValueObject curNvo = null;
			Vector newVNVP = new Vector();
			for (int cntr = 0; cntr < vSize; cntr++) {
				// Every element must be a NameValueObject, or the cast throws ClassCastException.
				curPair =
					(NameValueObject) connVar.elementAt(cntr);
				// Connection settings are skipped only by exact, case-sensitive name; for example,
				// "Host" is kept.
				if (curPair.getFieldName().equals("host")
						|| curPair.getFieldName().equals("prodline")
						|| curPair.getFieldName().equals("user")
						|| curPair.getFieldName().equals("password")
						|| curPair.getFieldName().equals("cgiExt")) {
				} else {
					newVNVP.addElement(curPair);
				} //end if
			} //end for
			for (int cntr = 0; cntr < newVNVP.size(); cntr++) {
				curNvo =
					(NameValueObject) newVNVP.elementAt(cntr);
				curNvo.getFieldName();
				curNvo.getFieldValue();
				// This uses the same replace-or-append rule, so a process variable replaces an
				// activity variable of the same name.
				this.addActivityVariable(curNvo);
			} //for
		} //end if
	} //end addActivityVariables

	/**
	 * Loads the Process Variables into the Activity Variable for use in DM activities.
	 */
	public void addProcessVariablesAsActivityVariables() {
		Vector pVars = _process.getProcessVariables();
		this.addActivityVariables(pVars);
	} //end addProcessVariablesAsActivityVariables

	/**
	 * call this method to notify all the listener that are inside of the listener
	 * list for all the action steps. ex: Special Action messaging for DM like Add, Connect.
	 * @param Event assign to event of this activity.
	 * @param source Source activity if applicable.
	 * @param specialActions Vector of special actions and parameters.
	 */
	protected void informAllListenerSpecialActions(
			String Event,
			Object source,
			Object specialActions) {
		for (int i = 0; i < _listeners.size(); i++) {
			if (Event.equals("UserAction")) {
				ActivitySpecialEvent ae =
					new ActivitySpecialEvent(
						(FgActivity) source,
						specialActions);
				// For these two events specialActions must be a Vector, otherwise
				// ClassCastException is thrown before this listener is called.
				Vector conds = (Vector) specialActions;
				((ActivityListener) _listeners.elementAt(i)).activitySpecialEvent(ae);
			}
			if (Event.equals("UserActionPopUp")) {
				ActivitySpecialEvent ae =
					new ActivitySpecialEvent(
						(FgActivity) source,
						specialActions);
				Vector conds = (Vector) specialActions;
				((ActivityListener) _listeners.elementAt(i)).activitySpecialEventPopUp(ae);
			}
		} //for
	}

	/**
	 * Loads the properties from the Xml Activity Object
	 * @param act
	 */
	protected void loadPropertiesFromXml(Activity act) {
		this.setName(act.getId());
		this.setIconLocation(act.getX(), act.getY());
		this.setActivityType(act.getActivityType());
		// The caption and description arrive URL-encoded and are decoded here.
		// getJAXBActivityObject encodes them back.
		this.setCaption(PFlowUtils.URLDecoder.decode(act.getCaption()));
		this.setClassName(act.getClassName());
		this.setDescription(PFlowUtils.URLDecoder.decode(act.getDescription()));
	} //end loadPropertiesFromXml

	public Activity getJAXBActivityObject() {
		Activity activity = new Activity();
		activity.setId(this.getName());
		activity.setX(this._x);
		activity.setY(this._y);
		activity.setActivityType(this._type);

		String temp = this.getCaption();
		// The caption is always encoded, so it must be non-null. The description is written only
		// when non-empty and is left unset otherwise.
		activity.setCaption(URLEncoder.encode(temp));

		// This records the runtime subclass name, not the className loaded from XML.
		activity.setClassName(this.getClass().getName());

		temp = this.getDescription();
		if (temp != null && temp.length()>0) {
			activity.setDescription(URLEncoder.encode(temp));
		}
		return activity;
	} //end getJAXBActivityObject

} //end FgActivity
