/*
 * Represents one M3 access step in a flow graph: it holds the connection settings, the M3 program
 * and transaction, the input fields and the output fields to read. Settings arrive either from an
 * XML Activity through loadPropertiesFromXml or from the dialog's property Hashtable through
 * restorePropertyValues. They leave through getJAXBActivityObject or setPropertyValues, and all
 * four paths share the same instance fields. At run time startActivity connects, sets the inputs,
 * runs the transaction and turns every returned record into a row of an XML result. It assigns
 * that result to the JavaScript global "<name>_output" and then closes the connection unless
 * pooling is enabled.
 */
package com.lorrovia.bpm.processflow.workFlow.flowGraph;

import MvxAPI.MvxSockJ;

import com.lorrovia.bpm.coreutils.Password;
import com.lorrovia.bpm.coreutils.ReadOnlyConfigProperties;
import com.lorrovia.bpm.coreutils.ReadWriteConfigProperties;
import com.lorrovia.bpm.m3.M3ConnectionPool;
import com.lorrovia.bpm.m3.M3Field;
import com.lorrovia.bpm.processflow.utility.PFlowUtils;
import com.lorrovia.bpm.processflow.workFlow.xmlbinding.Activity;
import com.lorrovia.bpm.processflow.workFlow.xmlbinding.PfObject;
import com.lorrovia.bpm.processflow.workFlow.xmlbinding.Prop;
import com.lorrovia.bpm.processflow.workFlow.xmlbinding.types.PfObjectPfObjectType;
import com.lorrovia.bpm.processflow.workFlow.xmlbinding.types.PropPropType;
import java.util.ArrayList;

import java.util.Hashtable;
import java.util.Vector;

import org.mozilla.javascript.Context;

/**
 * This class is responsible for encapsulating the M3 Access node inside the
 * flow graph.
 * 
 */
public class FgaM3Access extends FgActivity {

	public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/processflow/workFlow/flowGraph/Attic/FgaM3Access.java,v 1.1.2.17.10.2 2010/07/19 09:25:34 devuser Exp $";

	static final long serialVersionUID = 7404418332112270953L;

	/**
	 * Passed to setActivityType by the no-argument constructor, so every instance carries this
	 * activity type.
	 */
	public static final String ACTIVITY_TYPE = "ACCM3";

	/**
	 * These strings act both as XML prop names and as keys in the property Hashtable, so renaming
	 * one changes the persisted format and the dialog contract together.
	 */
	final static String STOP_ON_ERROR = "stopOnError";
	final static String OVERRIDE_SERVER = "overRideServer";
	final static String M3_SERVER = "M3Server";
	final static String M3_PORT = "M3Port";
	final static String M3_USER = "M3User";
	final static String M3_PASSWORD = "M3Password";
	final static String M3_KEY = "M3Key";
	final static String M3_PROGRAM_NAME = "M3Program";
	final static String M3_TRANS_NAME = "M3Transaction";
	/**
	 * The two parameter-list keys are used only in the property Hashtable; the XML form stores the
	 * same lists under the literal names "Inputs" and "Outputs".
	 */
	final static String M3_INPUT_PARAMS = "M3InputParams";
	final static String M3_PROGRAM_DESCRIPTION = "M3ProgramDescription";
	final static String M3_TRANS_DESCRIPTION = "M3TransactionDescription";
	final static String M3_OUTPUT_PARAMS = "M3OutputParams";
	final static String M3_QUERY_STRING = "M3QueryString";
	final static String M3_MAXIMUM_RECORDS = "M3MaxRecords";
	// Read the system property for java.vendor.url, if it is Microsoft
	// this is not a pure JDK implementation.
	private static boolean pureJava = !"http://www.microsoft.com/"
			.equalsIgnoreCase(System.getProperty("java.vendor.url"));

	/**
	 * Host, port, user, password and key are consulted at run time only when overRideParams is
	 * true; otherwise startActivity reads them from the global configuration.
	 */
	private String m3Host = "";
	/**
	 * Kept as a String so it can hold process-variable references; startActivity substitutes
	 * variables first and only then parses it as an int.
	 */
	private String m3Port = "0";
	private String m3UserId = "";
	/**
	 * Held in plain text: loadPropertiesFromXml decrypts it on load and getJAXBActivityObject
	 * encrypts a copy on save.
	 */
	private String m3Password = "";
	private String m3Key = "";
	private String m3TransName = "";
	private String m3ProgramName = "";
	private String m3TransDescription = "";
	private String m3ProgramDescription = "";
	/**
	 * Controls both run-time source selection and whether getJAXBActivityObject writes the five
	 * connection props at all.
	 */
	boolean overRideParams = false;
	/**
	 * The default 99999 already has five digits, so it is sent to M3 without zero padding.
	 */
	private long maximumRecords = 99999L;

	/**
	 * When true, any failure ends the whole process through endProcess; when false the process
	 * continues after the failure is reported.
	 */
	private boolean _checkStopProcess = true;
	/**
	 * Both vectors hold M3Field objects and are replaced wholesale by restorePropertyValues, not
	 * copied.
	 */
	private Vector inputNameValues = new Vector();
	private Vector outputNameValues = new Vector();

	/**
	 * FgaM3Access.
	 */
	public FgaM3Access() {
		super();
		// The activity type must be set before any load, because the Activity constructor chains
		// here and then loads properties.
		setActivityType(ACTIVITY_TYPE);
	}

	/**
	 * FgaM3Access
	 * 
	 * @param xmlActivity
	 *            <CODE>Activity</CODE> source
	 */
	public FgaM3Access(Activity xmlActivity) {
		this();
		// Runs after this() so the type and field defaults exist; props missing from the XML keep
		// those defaults.
		loadPropertiesFromXml(xmlActivity);
	}

	/**
	 * Loads the activity properties from the XML activity
	 * 
	 * @param xmlActivity
	 *            <CODE>Activity</CODE> source
	 */
	protected void loadPropertiesFromXml(Activity xmlActivity) {
		// The superclass loads the common activity props first; this loop only picks out the
		// M3-specific names and ignores any other prop.
		super.loadPropertiesFromXml(xmlActivity);
		String propValue = null;

		// now get properties
		Prop[] props = xmlActivity.getProp();
		// Props may come in any order; each name is matched in an if-else chain, and a repeated
		// name simply overwrites the earlier value.
		for (int i = 0; i < props.length; i++) {
			Prop p = props[i];
			if (STOP_ON_ERROR.equals(props[i].getName())) {
				propValue = PFlowUtils.getCData(props[i].getAnyData());
				this.setCheckStopProcess(Boolean.valueOf(propValue).booleanValue());
			} else if (OVERRIDE_SERVER.equals(props[i].getName())) {
				propValue = PFlowUtils.getCData(props[i].getAnyData());
				this.setOverRideParams(Boolean.valueOf(propValue).booleanValue());
			} else if (M3_SERVER.equals(props[i].getName())) {
				// Server, port and password are trimmed before the CDATA wrapper is stripped, so
				// surrounding whitespace in the XML does not reach the connection.
				propValue = PFlowUtils.getCData(props[i].getAnyData().trim());
				this.setM3Host(propValue);
			} else if (M3_PORT.equals(props[i].getName())) {
				propValue = PFlowUtils.getCData(props[i].getAnyData().trim());
				this.setM3Port(propValue);
			} else if (M3_KEY.equals(props[i].getName())) {
				propValue = PFlowUtils.getCData(props[i].getAnyData());
				this.setM3Key(propValue);
			} else if (M3_USER.equals(props[i].getName())) {
				propValue = PFlowUtils.getCData(props[i].getAnyData());
				this.setM3UserId(propValue);
			} else if (M3_PASSWORD.equals(props[i].getName())) {
				// The raw value is stored first and replaced by its decrypted form only when
				// non-empty, so an empty password stays empty rather than being passed to
				// Password.
				propValue = PFlowUtils.getCData(props[i].getAnyData().trim());
				this.setM3Password(propValue);
				if (propValue != null && propValue.length() != 0) {
					this.setM3Password(new Password(propValue).deCrypt());
				}
			} else if (M3_TRANS_NAME.equals(props[i].getName())) {
				propValue = PFlowUtils.getCData(props[i].getAnyData());
				this.setM3TransName(propValue);
			} else if (M3_PROGRAM_NAME.equals(props[i].getName())) {
				propValue = PFlowUtils.getCData(props[i].getAnyData());
				this.setM3ProgramName(propValue);
			} else if (M3_TRANS_DESCRIPTION.equals(props[i].getName())) {
				propValue = PFlowUtils.getCData(props[i].getAnyData());
				this.setM3TransDescription(propValue);
			} else if (M3_PROGRAM_DESCRIPTION.equals(props[i].getName())) {
				propValue = PFlowUtils.getCData(props[i].getAnyData());
				this.setM3ProgramDescription(propValue);
			} else if (M3_MAXIMUM_RECORDS.equals(props[i].getName())) {
				propValue = PFlowUtils.getCData(props[i].getAnyData());
				// A non-numeric value throws NumberFormatException out of this method and so out
				// of the Activity constructor; only restorePropertyValues tolerates a bad maximum.
				setMaximumRecords(Long.parseLong(propValue));
			} else if ("Inputs".equals(props[i].getName())) {
				// Each Inputs or Outputs prop appends to the existing vectors, so two such props
				// in one Activity yield a combined list.
				this.populateInputs(p.getPfObject());
			} else if ("Outputs".equals(props[i].getName())) {
				this.populateOutputs(p.getPfObject());
			}

		}

	}

	/**
	 * Reads one M3Field from each PfObject by scanning its props for Name, Value and Description.
	 * When the third prop has been examined (k == 2) the field is added and the scan stops, so
	 * later props are ignored. An object with fewer than three props adds nothing; for example
	 * Name and Value alone produce no field. Missing names leave their values as empty strings.
	 */
	private void populateInputs(PfObject[] pfObjects) {

		if (pfObjects.length > 0) {
			for (int count = 0; count < pfObjects.length; count++) {
				PfObject pfObject = pfObjects[count];
				String name = "";
				String value = "";
				String description = "";
				Prop p[] = pfObject.getProp();
				for (int k = 0; k < p.length; k++) {
					Prop current = p[k];

					if (current.getName().equals("Name")) {
						name = PFlowUtils.getCData(current.getAnyData());
					}

					if (current.getName().equals("Value")) {
						value = PFlowUtils.getCData(current.getAnyData());
					}

					if (current.getName().equals("Description")) {
						description = PFlowUtils.getCData(current.getAnyData());
					}
					//Three fields make up a variable; only the first one per object is used.
					if (((k + 1) % 3) == 0) {
						this.inputNameValues.addElement(new M3Field(name, description, value));
						break;
					}
				}
			}
		}

	}

	/**
	 * Same scheme as populateInputs but with two props per object: the field is added after the
	 * second prop (k == 1). An object with a single prop is skipped, and outputs carry no value.
	 */
	private void populateOutputs(PfObject[] pfObjects) {

		if (pfObjects.length > 0) {
			for (int count = 0; count < pfObjects.length; count++) {
				PfObject pfObject = pfObjects[count];
				String name = "";
				String description = "";
				Prop p[] = pfObject.getProp();
				for (int k = 0; k < p.length; k++) {
					Prop current = p[k];

					if (current.getName().equals("Name")) {
						name = PFlowUtils.getCData(current.getAnyData());
					}

					if (current.getName().equals("Description")) {
						description = PFlowUtils.getCData(current.getAnyData());
					}
					//two fields make up a variable; only the first one per object is used.
					if (((k + 1) % 2) == 0) {
						this.outputNameValues.addElement(new M3Field(name, description));
						break;
					}
				}
			}
		}

	}

	/**
	 * Builds on the superclass Activity and appends M3 props in a layout that
	 * loadPropertiesFromXml can read back. The order of Name, Value and Description inside each
	 * PfObject matters, because the loader reads only the first three, or two, props of an object.
	 */
	public Activity getJAXBActivityObject() {
		Activity mActivity = super.getJAXBActivityObject();

		// Connection props are saved only while override is on, so a node using the global
		// configuration persists no host or credentials.
		if (isOverRideParams()) {
			Prop p0 = new Prop();
			p0.setName(M3_SERVER);
			p0.setAnyData(PFlowUtils.addCData(this.getM3Host()));
			p0.setClassName(String.class.getName());
			p0.setPropType(PropPropType.SIMPLE);
			mActivity.addProp(p0);

			Prop p1 = new Prop();
			p1.setName(M3_PORT);
			p1.setAnyData(PFlowUtils.addCData(this.getM3Port()));
			p1.setClassName(Integer.class.getName());
			p1.setPropType(PropPropType.SIMPLE);
			mActivity.addProp(p1);

			Prop p2 = new Prop();
			p2.setName(M3_USER);
			p2.setAnyData(PFlowUtils.addCData(this.getM3UserId()));
			p2.setClassName(String.class.getName());
			p2.setPropType(PropPropType.SIMPLE);
			mActivity.addProp(p2);

			Prop p3 = new Prop();
			p3.setName(M3_PASSWORD);
			String m3Password = this.getM3Password();
			// The password is encrypted only when non-empty; an empty one is written as-is,
			// matching the loader, which skips decryption for empty values.
			if (m3Password != null && m3Password.length() != 0) {
				Password pwd = new Password(m3Password);
				m3Password = pwd.enCrypt();
			}
			p3.setAnyData(PFlowUtils.addCData(m3Password));
			p3.setClassName(String.class.getName());
			p3.setPropType(PropPropType.SIMPLE);
			mActivity.addProp(p3);

			Prop p4 = new Prop();
			p4.setName(M3_KEY);
			p4.setAnyData(PFlowUtils.addCData(this.getM3Key()));
			p4.setClassName(String.class.getName());
			p4.setPropType(PropPropType.SIMPLE);
			mActivity.addProp(p4);
		}

		// Program, transaction, descriptions and maximum records are written whether or not
		// override is on.
		Prop p5 = new Prop();
		p5.setName(M3_TRANS_NAME);
		p5.setAnyData(PFlowUtils.addCData(this.getM3TransName()));
		p5.setClassName(String.class.getName());
		p5.setPropType(PropPropType.SIMPLE);
		mActivity.addProp(p5);

		p5 = new Prop();
		p5.setName(M3_PROGRAM_NAME);
		p5.setAnyData(PFlowUtils.addCData(this.getM3ProgramName()));
		p5.setClassName(String.class.getName());
		p5.setPropType(PropPropType.SIMPLE);
		mActivity.addProp(p5);

		p5 = new Prop();
		p5.setName(M3_TRANS_DESCRIPTION);
		p5.setAnyData(PFlowUtils.addCData(this.getM3TransDescription()));
		p5.setClassName(String.class.getName());
		p5.setPropType(PropPropType.SIMPLE);
		mActivity.addProp(p5);

		p5 = new Prop();
		p5.setName(M3_PROGRAM_DESCRIPTION);
		p5.setAnyData(PFlowUtils.addCData(this.getM3ProgramDescription()));
		p5.setClassName(String.class.getName());
		p5.setPropType(PropPropType.SIMPLE);
		mActivity.addProp(p5);

		p5 = new Prop();
		p5.setName(M3_MAXIMUM_RECORDS);
		// Saved as the decimal string of the long, which Long.parseLong in the loader reads back.
		p5.setAnyData(PFlowUtils.addCData(Long.toString(this.getMaximumRecords())));
		p5.setClassName(Long.class.getName());
		p5.setPropType(PropPropType.SIMPLE);
		mActivity.addProp(p5);

		// now add inputs
		p5 = new Prop();
		// An array prop with one column and one row per input; an empty input list still produces
		// the prop with zero rows.
		p5.setName("Inputs");
		p5.setPropType(PropPropType.ARRAY);
		p5.setClassName("Inputs");
		p5.setNbrCols(1);
		p5.setNbrRows(this.getInputNameValues().size());
		PfObject obj = null;
		for (int i = 0; i < this.getInputNameValues().size(); i++) {
			M3Field fld = (M3Field) this.getInputNameValues().elementAt(i);
			obj = new PfObject();
			// Each PfObject is named by its index ("0", "1", ...); the loader ignores these names
			// and relies on the array order.
			obj.setName(new Integer(i).toString());
			obj.setPfObjectType(PfObjectPfObjectType.SIMPLE);
			obj.setClassName("Input");
			Prop p6 = new Prop();
			p6.setPropType(PropPropType.SIMPLE);
			p6.setClassName(String.class.getName());
			p6.setName("Name");
			p6.setAnyData(PFlowUtils.addCData(fld.getFieldName()));
			obj.addProp(p6);

			p6 = new Prop();
			p6.setPropType(PropPropType.SIMPLE);
			p6.setClassName(String.class.getName());
			p6.setName("Value");
			// A null value is saved as an empty string, so after a reload that field has ""
			// instead of null.
			p6.setAnyData(PFlowUtils.addCData(fld.getValue() != null ? fld.getValue() : ""));
			obj.addProp(p6);

			p6 = new Prop();
			p6.setPropType(PropPropType.SIMPLE);
			p6.setClassName(String.class.getName());
			p6.setName("Description");
			p6.setAnyData(PFlowUtils.addCData(fld.getDescription()));
			obj.addProp(p6);

			p5.addPfObject(obj);
		}
		mActivity.addProp(p5);

		// now add output
		p5 = new Prop();
		// Outputs carry only Name and Description, which matches the two-prop reading in
		// populateOutputs.
		p5.setName("Outputs");
		p5.setPropType(PropPropType.ARRAY);
		p5.setClassName("Outputs");
		p5.setNbrCols(1);
		p5.setNbrRows(this.getOutputNameValues().size());

		for (int i = 0; i < this.getOutputNameValues().size(); i++) {
			M3Field fld = (M3Field) this.getOutputNameValues().elementAt(i);
			obj = new PfObject();
			obj.setName(new Integer(i).toString());
			obj.setPfObjectType(PfObjectPfObjectType.SIMPLE);
			obj.setClassName("Output");
			Prop p6 = new Prop();
			p6.setPropType(PropPropType.SIMPLE);
			p6.setClassName(String.class.getName());
			p6.setName("Name");
			p6.setAnyData(PFlowUtils.addCData(fld.getFieldName()));
			obj.addProp(p6);

			p6 = new Prop();
			p6.setPropType(PropPropType.SIMPLE);
			p6.setClassName(String.class.getName());
			p6.setName("Description");
			p6.setAnyData(PFlowUtils.addCData(fld.getDescription()));
			obj.addProp(p6);

			p5.addPfObject(obj);
		}

		mActivity.addProp(p5);

		p5 = new Prop();
		p5.setName(STOP_ON_ERROR);
		// Saved as "true" or "false", which Boolean.valueOf in the loader turns back into the
		// flag.
		p5.setAnyData(PFlowUtils.addCData((new Boolean(this.isCheckStopProcess())).toString()));
		p5.setClassName(Boolean.class.getName());
		p5.setPropType(PropPropType.SIMPLE);
		mActivity.addProp(p5);

		p5 = new Prop();
		p5.setName(OVERRIDE_SERVER);
		p5.setAnyData(PFlowUtils.addCData((new Boolean(isOverRideParams())).toString()));
		p5.setClassName(Boolean.class.getName());
		p5.setPropType(PropPropType.SIMPLE);
		mActivity.addProp(p5);

		return mActivity;
	}

	/**
	 * Retrieves the object represented as a <CODE>Hashtable</CODE> that
	 * contains information necessary to display the property dialog.
	 * 
	 * @return <CODE>java.util.Hashtable</CODE> object.
	 */
	public Hashtable getPropertyValues() {
		// Refreshes the shared Hashtable from the current fields before returning it, so callers
		// always see current values.
		setPropertyValues();
		return _propertyValues;
	}

	/**
	 * Sets the properties specific to the object represented as a
	 * <CODE>Hashtable</CODE>.
	 * 
	 */
	public void setPropertyValues(Hashtable pValues) {
		// Adopts the caller's table as the shared one and then copies its entries into the fields,
		// so the table must contain every key that restorePropertyValues reads.
		_propertyValues = pValues;
		restorePropertyValues();
	}

	/**
	 * Method used to set the property values using the activity to send updated
	 * data to the design environment or the run time engine.
	 */
	public void setPropertyValues() {
		// The superclass fills in the common keys first. Values are stored with the types
		// restorePropertyValues expects to cast back: Boolean for the two flags, String for the
		// text settings, Vector for the parameter lists and a String for the maximum.
		super.setPropertyValues();
		_propertyValues.put(STOP_ON_ERROR, new Boolean(this._checkStopProcess));
		_propertyValues.put(OVERRIDE_SERVER, new Boolean(this.overRideParams));
		_propertyValues.put(M3_SERVER, new String(this.getM3Host()));
		_propertyValues.put(M3_PORT, new String(this.getM3Port()));
		_propertyValues.put(M3_USER, new String(this.getM3UserId()));
		// The password goes into the table in plain text, as held in the field.
		_propertyValues.put(M3_PASSWORD, new String(this.getM3Password()));
		_propertyValues.put(M3_KEY, new String(this.getM3Key()));
		_propertyValues.put(M3_TRANS_NAME, new String(this.getM3TransName()));
		_propertyValues.put(M3_PROGRAM_NAME, new String(this.getM3ProgramName()));
		_propertyValues.put(M3_TRANS_DESCRIPTION, new String(this.getM3TransDescription()));
		_propertyValues.put(M3_PROGRAM_DESCRIPTION, new String(this.getM3ProgramDescription()));
		// The stored Vector objects are the node's own lists, so changes made through the table
		// show up in the node directly.
		_propertyValues.put(M3_INPUT_PARAMS, this.getInputNameValues());
		_propertyValues.put(M3_OUTPUT_PARAMS, this.getOutputNameValues());
		// Stored as a String, unlike the other numeric settings, and parsed back inside a try
		// block on restore.
		_propertyValues.put(M3_MAXIMUM_RECORDS, Long.toString(this.getMaximumRecords()));
	}

	/**
	 * Restores the properties of the activity.
	 */
	public void restorePropertyValues() {
		// Casts each entry to the type setPropertyValues stored; a table built elsewhere must use
		// the same types.
		super.restorePropertyValues();
		this.setCheckStopProcess(((Boolean) _propertyValues.get(STOP_ON_ERROR))
				.booleanValue());
		this.setOverRideParams(((Boolean) _propertyValues.get(OVERRIDE_SERVER)).booleanValue());
		this.setM3Port((String) _propertyValues.get(M3_PORT));
		this.setM3Host((String) _propertyValues.get(M3_SERVER));
		this.setM3UserId((String) _propertyValues.get(M3_USER));
		this.setM3Password((String) _propertyValues.get(M3_PASSWORD));
		this.setM3Key((String) _propertyValues.get(M3_KEY));
		this.setM3TransName((String) _propertyValues.get(M3_TRANS_NAME));
		this.setM3ProgramName((String) _propertyValues.get(M3_PROGRAM_NAME));
		this.setM3TransDescription((String) _propertyValues.get(M3_TRANS_DESCRIPTION));
		this.setM3ProgramDescription((String) _propertyValues.get(M3_PROGRAM_DESCRIPTION));
		// The vectors are adopted by reference, so the node and the table keep sharing the same
		// lists.
		this.setInputNameValues((Vector) _propertyValues.get(M3_INPUT_PARAMS));
		this.setOutputNameValues((Vector) _propertyValues.get(M3_OUTPUT_PARAMS));
		try {
			// Any exception, whether a missing key or text that is not a number, is swallowed here
			// and the previous maximum stays.
			setMaximumRecords(Long.parseLong((String) _propertyValues.get(M3_MAXIMUM_RECORDS)));
		} catch (Exception e) {
			// keep the current maximum when the value is missing or not a number
		}

	}

	/* (non-Javadoc)
	 * @see com.lorrovia.bpm.processflow.workFlow.flowGraph.FgActivity#restartActivity()
	 */
	public Object restartActivity() {
		// A restart repeats the full run, including a new connection and a fresh transaction call.
		return this.startActivity();
	}

	/* (non-Javadoc)
	 * @see com.lorrovia.bpm.processflow.workFlow.flowGraph.FgActivity#getOutputVariables()
	 */
	public String[] getOutputVariables() {
		// Lists the variable names that later nodes can reference: one row-field pattern per
		// output field, where "#" stands for the row index, plus four fixed names.
		Vector outParams = getOutputNameValues();
		//XML fragment.
		ArrayList outputList = new ArrayList();
		for (int i = 0; i < outParams.size(); i++) {
			M3Field outputs = (M3Field) outParams.elementAt(i);
			outputList.add(this.getName() + "_output.row[#]." + outputs.getFieldName());
		}
		// These four names match the globals written by setActivityOutput.
		outputList.add(getName() + "_informationCode");
		outputList.add(getName() + "_errorCode");
		outputList.add(getName() + "_outputData");
		outputList.add(getName() + "_returnMessage");
		return (String[]) outputList.toArray(new String[outputList.size()]);
	}

	/*
	 * Start M3 Access activity Code and also store the output data in JS global
	 * environnment variable
	 */
	public Object startActivity() {
		// perform work and set activity's status to OK
		setRunTimeId();
		// A run id is set and listeners are told of the start before any connection attempt, so
		// even a failed run has a start event.
		informAllListener("Started", this);
		boolean taskStatusOK = true;
		String m3Transaction = this.getM3TransName();
		String m3Program = this.getM3ProgramName();

		// The fixed value 27 is reported as the error code on every failure path in this method.
		int errorCode = 27;
		// Stays -1 unless mvxAccess returns, so failures before the transaction call report -1.
		int informationCode = -1;
		String m3User;
		String m3Host;
		String m3Key;
		String m3Password;
		int m3Port = 0;
		StringBuffer resultSet = new StringBuffer();
		MvxSockJ m3Client = null;
		try {
			if (this.isOverRideParams()) {
				// With override on, each node setting is expanded against the running process, so
				// values can come from process variables.
				m3Host = PFlowUtils.substituteVars(this.getM3Host(), this._process);
				try {
					// m3Port will get resolved to an integer, Activity
					// Execution should fail if the user
					//supplies a non integer value.
					m3Port = Integer.parseInt(PFlowUtils.substituteVars(this.getM3Port(),
							this._process));
				} catch (Exception e) {
					// Rewrapping keeps the substituted text in the message; the outer catch then
					// reports it with information code -1.
					throw new Exception("M3 Server port should be an integer: "
							+ PFlowUtils.substituteVars(this.getM3Port(), this._process));
				}
				m3User = PFlowUtils.substituteVars(this.getM3UserId(), this._process);
				m3Password = PFlowUtils.substituteVars(this.getM3Password(), this._process);
				m3Key = PFlowUtils.substituteVars(this.getM3Key(), this._process);
			} else {
				// Without override, all five settings come from the global configuration, and the
				// node's own values are ignored.
				m3Host = ReadWriteConfigProperties.getMyInstance().getM3Host();
				m3Port = ReadWriteConfigProperties.getMyInstance().getM3Port();
				m3User = ReadWriteConfigProperties.getMyInstance().getM3User();
				m3Password = ReadWriteConfigProperties.getMyInstance().getM3Password();
				m3Key = ReadWriteConfigProperties.getMyInstance().getM3Key();
			}
			// The program name is substituted on both paths because it always comes from the node.
			m3Program = PFlowUtils.substituteVars(m3Program, this._process);

			// A blank or whitespace-only key, such as "   ", is sent as null; a null key stays
			// null.
			if (m3Key != null && m3Key.trim().length() == 0) {
				m3Key = null;
			}

			// The log line includes host, port and user but not the password or key.
			this.informAllListenerForLog("Log", "Connecting to host: " + m3Host +
					" port: " + m3Port + " user: " + m3User, this);

			// If configured to use a pooled connection then connection
			// is quickly established, otherwise a
			//dedicated connection is first established which may be slower.
			if (ReadWriteConfigProperties.getMyInstance().IsM3PooledConnectionsEnabled()) {
				this.informAllListenerForLog("Log", "Using pooled M3 connections.", this);
				// With pooling on, the connection comes from M3ConnectionPool.openConnection and
				// is not closed at the end of this method.
				M3ConnectionPool connectionPool = new M3ConnectionPool();
				m3Client = connectionPool.openConnection(m3Host,//
						m3Port,//
						m3User,//
						m3Password,//
						m3Program,//
						m3Key);

			} else {
				// The direct path always creates a client object, so a null m3Client can only come
				// from the pooled path.
				m3Client = new MvxSockJ();
				int returnStatus = m3Client.mvxConnect(m3Host,//
						m3Port,//
						m3User,//
						m3Password,//
						m3Program,//
						m3Key);
				// A non-zero status throws, which the outer catch turns into a failure with the
				// client's last error in the message.
				if (returnStatus != 0) {
					throw new Exception("M3 Connection error: " + m3Client.mvxGetLastError());
				}
			}
			//If Connection did not fail, call the transaction.
			if (m3Client != null) {
				// The wait limit and the record limit are set before the inputs and the
				// transaction, so they apply to this call.
				m3Client.mvxSetMaxWait(ReadOnlyConfigProperties.M3_NODE_TIMEOUT);
				String maxReturnRecords = Long.toString(this.getMaximumRecords());
				// The record limit is left-padded with zeros to five digits: 250 becomes "00250",
				// 99999 stays as is, and a value such as 123456 is sent unpadded.
				if (maxReturnRecords.length() < 5) {
					int padNeeded = 5 - maxReturnRecords.length();
					for (int i = 0; i < padNeeded; i++) {
						maxReturnRecords = "0" + maxReturnRecords;
					}
				}
				// The limit is sent as its own command before the real transaction.
				m3Client.mvxTrans("SetLstMaxRec  " + maxReturnRecords);
				// Loop through and add all the inputs to the mvxSetField.
				Vector inputNameValues = this.getInputNameValues();
				for (int i = 0; i < inputNameValues.size(); i++) {
					M3Field input = (M3Field) inputNameValues.elementAt(i);
					String fieldName = PFlowUtils.substituteVars(input.getFieldName(),
							this._process);
					// Substituted values keep their object type: a String is set on the named
					// field, a byte[] is sent as a blob without the field name, and any other type
					// is skipped.
					Object fieldValue = PFlowUtils.substituteVarsAsObjects(input.getValue(),
							this._process);
					if (fieldValue instanceof String) {
						m3Client.mvxSetField(fieldName, (String) fieldValue);
					} else if (fieldValue instanceof byte[]) {
						m3Client.mvxSetBlob((byte[]) fieldValue);
					}
				}

				// Propagate process debug setting to M3 client so it can
				// output to stderr if enabled.
				m3Client.DEBUG = this._process.isDebugMode();

				// Now perform the m3 transaction.
				m3Transaction = PFlowUtils.substituteVars(m3Transaction, this._process);
				// A return of 0 means success and leads to reading records; any other value is a
				// failure and is reported with this information code.
				informationCode = m3Client.mvxAccess(m3Transaction);
				if (informationCode == 0) {
					Vector outputNameValues = this.getOutputNameValues();

					// Loop though and grab all the data for each returned
					// record
					resultSet.append("<?xml version=\"1.0\" ?>");
					// The result is built as an XML document with one row element per record and
					// one child element per output field, named after the substituted field name.
					resultSet.append("<m3output>");
					resultSet.append("<row>");

					for (int i = 0; i < outputNameValues.size(); i++) {
						// Output field names are substituted again for every row, so a name that
						// refers to a variable is looked up each time.
						String fieldName = PFlowUtils.substituteVars(((M3Field) outputNameValues.elementAt(i)).getFieldName(),
								this._process);
						try {
							String field = m3Client.mvxGetField(fieldName);
							StringBuffer nameValue = new StringBuffer();
							nameValue.append("<").append(fieldName).append(">");
							// Each value is wrapped through PFlowUtils.addCData before it is
							// placed between the tags.
							nameValue.append(PFlowUtils.addCData(field, false));
							nameValue.append("</").append(fieldName).append(">");
							resultSet.append(nameValue.toString());
						} catch (Exception e) {
							// A field that cannot be read is logged and left out of the row; the
							// row itself is still closed and the run continues.
							this.informAllListenerForLog("ErrorLog",
									"Error getting value for :" + fieldName + " "
											+ m3Client.mvxGetLastError(), this);
						}
					}
					resultSet.append("</row>");
					// After the first record the code calls mvxAccess(null) and keeps reading rows
					// while mvxMore returns true, calling mvxAccess(null) again after each one.
					m3Client.mvxAccess(null);

					// Keep looping with resultSet appended with rows
					// collected, until you have no more rows.
					while (m3Client.mvxMore()) {
						// Rows from the loop use the same field list and the same error handling
						// as the first row.
						resultSet.append("<row>");
						for (int i = 0; i < outputNameValues.size(); i++) {
							String fieldName = PFlowUtils.substituteVars(((M3Field) outputNameValues.elementAt(i)).getFieldName(),
									this._process);
							try {
								String value = m3Client.mvxGetField(fieldName);
								StringBuffer nameValue = new StringBuffer();
								nameValue.append("<").append(fieldName).append(">");
								nameValue.append(PFlowUtils.addCData(value, false));
								nameValue.append("</").append(fieldName).append(">");
								resultSet.append(nameValue.toString());
							} catch (Exception e) {
								this.informAllListenerForLog("ErrorLog",
										"Error getting value for :" + fieldName + " "
												+ m3Client.mvxGetLastError(), this);
							}
						}
						resultSet.append("</row>");
						m3Client.mvxAccess(null);
					}
					resultSet.append("</m3output>");
				} else // Set status to false if error is non zero
				{
					// The connection stays open here; close handling happens after the status
					// checks at the end of the method.
					taskStatusOK = false;
					this.setActivityOutput(this._checkStopProcess, errorCode,
							informationCode, m3Client.mvxGetLastError(), null);
					this.informAllListenerForLog("ErrorLog", "Error accessing M3 Server: "
							+ m3Client.mvxGetLastError(), this);
				}
			} else { //m3Client is null, failed to connect to m3 server.
				// Reached only when the pool returned no client; the message names the host and
				// port that were tried.
				String errorMessage = "Error accessing M3 Server " + m3Host + " port "
						+ m3Port;
				taskStatusOK = false;
				this.setActivityOutput(this._checkStopProcess, errorCode, informationCode,
						errorMessage, null);
				this.informAllListenerForLog("ErrorLog", errorMessage, this);
			}
		} catch (Exception e) {
			// Every exception in the connect and transaction steps ends here and is reported with
			// information code -1.
			taskStatusOK = false;
			String errorMessage = "Error accessing M3 Server: " + e.toString();
			this.setActivityOutput(this._checkStopProcess, errorCode, -1,
					errorMessage, null);
			this.informAllListenerForLog("ErrorLog", errorMessage, this);
		}
		//Control will come here, if the call to m3 server could not
		// be completed or failed.
		if (!taskStatusOK) {
			// Listeners hear "Failed" before the process is ended, so they are notified even when
			// stop-on-error is set.
			this.informAllListener("Failed", this);
			// log error and stop the process.
			if (_checkStopProcess) {
				// When stop-on-error is off, the failure has still been recorded in the four
				// globals and the run continues.
				this.endProcess();
			}
		} else {
			//If call was successful, we need to evaluate the E4X fragment
			// back to xml and set the data in
			// JS global environment as <activity name>_output.
			try {
				// The success branch needs a Rhino Context to evaluate the result against the
				// process scope; Context.exit in the finally block pairs with this enter.
				Context cxt = Context.enter();
				//M3 errors have been checked at this point.
				String xmlResultSet = FgaXMLSchemaBase.makeE4XEvaluationSafe(resultSet.toString());
				// Builds an assignment such as "Node1_output=<?xml ...><m3output>...</m3output>",
				// after the XML has been passed through FgaXMLSchemaBase, so the result becomes an
				// E4X value in the global "<name>_output".
				String e4xfragment = getName() + "_output=" + xmlResultSet;
				String resultString = cxt.evaluateString(this._process.getScope(),
						e4xfragment, "FgaM3", 2, null).toString();
				// Success goes through setConnectorOutput directly rather than setActivityOutput,
				// with error code 0 and the evaluation result as output data.
				this.setConnectorOutput(false, 0, 0,
						"M3 Activity Node completed successfully.", resultString);
				this.informAllListener("Completed", this);
			} catch (Throwable e) {
				// An evaluation error is handled like an M3 failure: the raw result set is logged,
				// the four globals are written, and stop-on-error is honoured.
				String errorMessage = "Error while evaluation M3 result set:" + resultSet
						+ " : " + e.toString();
				this.informAllListenerForLog("ErrorLog", errorMessage, null);
				this.setActivityOutput(this._checkStopProcess, errorCode, -1,
						errorMessage, null);
				this.informAllListener("Failed", this);
				if (_checkStopProcess) {
					this.endProcess();
				}
			} finally {
				// Runs whether evaluation succeeded or failed.
				Context.exit();
			}

		}

		// Only directly created clients are closed; pooled ones are left open. The pooling flag is
		// read from the configuration again at this point.
		if (!ReadWriteConfigProperties.getMyInstance().IsM3PooledConnectionsEnabled()) {
			if (m3Client != null)
				m3Client.mvxClose();
		}
		return this;
	}

	/**
	 * Reports a result through setConnectorOutput and also writes it into four process globals
	 * named after the node: _errorCode, _informationCode, _returnMessage and _outputData.
	 */
	private void setActivityOutput(boolean stopOnError, int errorCode,
			int informationCode, String returnMessage, String outputData) {
		this.setConnectorOutput(stopOnError, errorCode, informationCode, returnMessage,
				outputData);

		this.setGlobalProcessJSEnvVariable(getName() + "_errorCode", new Integer(errorCode));
		this.setGlobalProcessJSEnvVariable(getName() + "_informationCode", new Integer(
				informationCode));
		// A null message or null output data is stored as an empty string, so scripts never see a
		// missing value here.
		this.setGlobalProcessJSEnvVariable(getName() + "_returnMessage",
				(returnMessage != null) ? returnMessage : "");
		this.setGlobalProcessJSEnvVariable(getName() + "_outputData",
				(outputData != null) ? outputData : "");
	}

	/**
	 * @return the m3Host
	 */
	public String getM3Host() {
		return m3Host;
	}

	/**
	 * @param host
	 *            the m3Host to set
	 */
	public void setM3Host(String host) {
		m3Host = host;
	}

	/**
	 * @return the m3Key
	 */
	public String getM3Key() {
		return m3Key;
	}

	/**
	 * @param key
	 *            the m3Key to set
	 */
	public void setM3Key(String key) {
		m3Key = key;
	}

	/**
	 * @return the m3Password
	 */
	public String getM3Password() {
		return m3Password;
	}

	/**
	 * @param password
	 *            the m3Password to set
	 */
	public void setM3Password(String password) {
		// Expects plain text; loadPropertiesFromXml passes the decrypted value here.
		m3Password = password;
	}

	/**
	 * @return the m3Port
	 */
	public String getM3Port() {
		return m3Port;
	}

	/**
	 * @param port
	 *            the m3Port to set
	 */
	public void setM3Port(String port) {
		// Any string is accepted; startActivity rejects text that does not parse as an int only at
		// run time and only when override is on.
		m3Port = port;
	}

	/**
	 * @return the m3TransName
	 */
	public String getM3TransName() {
		return m3TransName;
	}

	/**
	 * @param transName
	 *            the m3TransName to set
	 */
	public void setM3TransName(String transName) {
		m3TransName = transName;
	}

	/**
	 * @return the m3ProgramName
	 */
	public String getM3ProgramName() {
		return m3ProgramName;
	}

	/**
	 * @param program
	 *            the m3ProgramName to set
	 */
	public void setM3ProgramName(String program) {
		m3ProgramName = program;
	}

	/**
	 * @return the m3UserId
	 */
	public String getM3UserId() {
		return m3UserId;
	}

	/**
	 * @param userId
	 *            the m3UserId to set
	 */
	public void setM3UserId(String userId) {
		m3UserId = userId;
	}

	/**
	 * @return the overRideParams
	 */
	public boolean isOverRideParams() {
		return overRideParams;
	}

	/**
	 * @param overRideParams
	 *            the overRideParams to set
	 */
	public void setOverRideParams(boolean overRideParams) {
		this.overRideParams = overRideParams;
	}

	/**
	 * @return the inputNameValues
	 */
	public Vector getInputNameValues() {
		return this.inputNameValues;
	}

	/**
	 * @param inputNameValues
	 *            the inputNameValues to set
	 */
	public void setInputNameValues(Vector inputNameValues) {
		// Replaces the list reference itself; the vector should hold M3Field objects, because
		// startActivity and getJAXBActivityObject cast every element to M3Field.
		this.inputNameValues = inputNameValues;
	}

	/**
	 * @param checkStopProcess
	 *            the checkStopProcess to set
	 */
	public void setCheckStopProcess(boolean checkStopProcess) {
		this._checkStopProcess = checkStopProcess;
	}

	/**
	 * @return the checkStopProcess
	 */
	public boolean isCheckStopProcess() {
		return this._checkStopProcess;
	}

	public Vector getOutputNameValues() {
		return this.outputNameValues;
	}

	public void setOutputNameValues(Vector outputNameValues) {
		// Same by-reference rule as the input list; each element is cast to M3Field when outputs
		// are read.
		this.outputNameValues = outputNameValues;
	}

	public String getM3ProgramDescription() {
		return this.m3ProgramDescription;
	}

	public void setM3ProgramDescription(String programDescription) {
		this.m3ProgramDescription = programDescription;
	}

	public String getM3TransDescription() {
		return this.m3TransDescription;
	}

	public void setM3TransDescription(String transDescription) {
		this.m3TransDescription = transDescription;
	}

	public long getMaximumRecords() {
		return maximumRecords;
	}

	public void setMaximumRecords(long maximumRecords) {
		// No range check is done here; startActivity zero-pads values shorter than five digits
		// when it sends them.
		this.maximumRecords = maximumRecords;
	}

}
