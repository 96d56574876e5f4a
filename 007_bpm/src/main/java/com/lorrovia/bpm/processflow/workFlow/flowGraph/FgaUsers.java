/*
 * Defines a flow activity that adds, updates or deletes a resource and the services attached to
 * it, with the branch picked by one of four method codes. Its settings are the method, resource
 * ID, resource object, attribute and service definition vectors, and a stop-on-failure flag. They
 * are read from and written back to the Activity XML binding, and mirrored into the inherited
 * property table. When started, design-time processes send variable-substituted copies of those
 * settings through RemoteCall to this class's own static remote* methods; other processes call the
 * Resource and Service APIs directly. Each resource or service outcome is published as global
 * process variables, and a failure is reported on the connector output and can end the process.
 */
package com.lorrovia.bpm.processflow.workFlow.flowGraph;

import com.lorrovia.bpm.coreutils.ReadWriteConfigProperties;
import com.lorrovia.bpm.coreutils.Utils;
import com.lorrovia.bpm.db.model.helper.LawsonDBException;
import com.lorrovia.bpm.db.model.helper.RMAttributeDetail;
import com.lorrovia.bpm.db.model.helper.RMServiceAttributeDetail;
import com.lorrovia.bpm.db.model.helper.RMServiceDetail;
import com.lorrovia.bpm.processflow.utility.PFlowUtils;
import com.lorrovia.bpm.processflow.workFlow.xmlbinding.Activity;
import com.lorrovia.bpm.processflow.workFlow.xmlbinding.PfObject;
import com.lorrovia.bpm.processflow.workFlow.xmlbinding.Prop;
import com.lorrovia.bpm.processflow.workFlow.xmlbinding.types.PfObjectPfObjectType;
import com.lorrovia.bpm.processflow.workFlow.xmlbinding.types.PropPropType;
import com.lorrovia.bpm.remotecaller.RemoteCall;
import com.lorrovia.lawrm.rmMetaMgr.IRMContext;
import com.lorrovia.lawrm.rmMetaMgr.RMContext;
import com.lorrovia.lawsec.external.Attribute;
import com.lorrovia.lawsec.external.Resource;
import com.lorrovia.lawsec.external.Service;
import java.util.ArrayList;
import java.util.List;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

/**
 * <p>
 * Title: Process Studio
 * </p>
 * <p>
 * Description: This class is for Flow Activity of Add,Update,Delete Service
 */
public class FgaUsers extends FgActivity {

	public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/processflow/workFlow/flowGraph/Attic/FgaUsers.java,v 1.1.6.1.2.5 2007/11/29 17:06:08 devuser Exp $";

	/**
	 * Activity-level stop flag: when it is set and startActivity records an error, the process is
	 * ended after the connector output is written. Kept as "stopOnFailure" in the property table
	 * and as the stopOnError prop in XML.
	 */
	private boolean stopOnFailure = false;

	/**
	 * Prop name used both for the activity-level flag and for each service's own flag, in the XML
	 * written by getJAXBActivityObject and in the XML read by loadPropertiesFromXml.
	 */
	final static String STOP_ON_ERROR = "stopOnError";

	/**
	 * Holds RMAttributeDefinition elements for the resource; getAttribute, getObjResource and the
	 * XML writer all cast to that type. Loading XML that has Resource-Attributes replaces this
	 * vector rather than merging into it.
	 */
	private Vector _fgaResourceAttributes = new Vector();

	/**
	 * Holds RMServiceDefinition elements. loadPropertiesFromXml appends to this vector, so loading
	 * into an instance that already has services keeps the earlier ones.
	 */
	private Vector _fgaServices = new Vector();

	// method types
	public final static int ADD_USER = 0;

	public final static int UPDATE_USER = 1;

	public final static int DELETE_USER = 2;

	public final static int DELETE_SERVICES = 3;

	/**
	 * Selects the branch taken in startActivity and which props getJAXBActivityObject writes; it
	 * must be one of the four codes above. XML stores it by name (ADD_USER and so on), and an XML
	 * name that matches none of them leaves the current value in place.
	 */
	private int method = ADD_USER;

	final static String METHOD = "method";

	/**
	 * Resource identifier; it may hold variable references that are substituted at execution.
	 * getObjResource and getRemoteResourceAttributes overwrite it with the first value of an
	 * attribute named ID, which is how an added resource's ID reaches the service steps.
	 */
	private String RMID = "";

	final static String ID = "ID";

	/**
	 * Resource object type handed to Resource.setRMObject after variable substitution; it is
	 * required whenever resource attributes are present.
	 */
	private String rmObject = "";

	final static String RMObject = "RMOBJECT";

	/**
	 * Information codes carried in ResultMessage and in the _informationCode variable.
	 * RESOURCE_ALREADY_EXISTS is chosen only when an add fails with a message containing "exists".
	 */
	static final int SUCCESS = 0;

	static final int FAILED = 1;

	static final int RESOURCE_ALREADY_EXISTS = 2;

	/**
	 * Static, so every instance shares it; initilize assigns it only while it is still null. The
	 * run-time Resource and Service calls, remoteChangeServices and remoteDeleteServices all pass
	 * this field as their context.
	 */
	private static IRMContext _rmContext;

	// cached class lookups used for the property class names
	static Class booleanClass;

	static Class integerClass;

	static Class stringClass;

	/**
	 * Default constructor.
	 */
	public FgaUsers() {
		// Type code for this activity kind; startActivity and restartActivity set it again before
		// they run.
		_type = "USRS";
	}

	/**
	 * Constructor that takes Activity Element and loads Property values from it
	 * 
	 * @param xmlActivity
	 *            the XML Activity element
	 */
	public FgaUsers(Activity xmlActivity) {
		this();
		// Values found in the XML override the defaults set by this(); props missing from the XML
		// leave those defaults unchanged.
		loadPropertiesFromXml(xmlActivity);
	}

	/**
	 * set stopOnFailure flag. This will be used to decide latter flow on
	 * failure
	 * 
	 */
	public void setStopOnFailure(boolean stopOnFailureVal) {
		stopOnFailure = stopOnFailureVal;
	}

	/**
	 * get the stopOnFailure flag. This will be used to decide latter flow on
	 * failure
	 * 
	 * @return flag stopOnFailure
	 */
	public boolean isStopOnFailure() {
		return stopOnFailure;
	}

	/**
	 * set method type , ADD , UPDATE or DELETE.
	 * 
	 */
	public void setMethod(int methodType) {
		method = methodType;
	}

	/**
	 * return resource ID
	 * 
	 * @return String
	 */
	public String getID() {
		return RMID;
	}

	/**
	 * set resource ID
	 * 
	 * @param rmid
	 * 
	 */
	public void setID(String rmid) {
		RMID = rmid;
	}

	/**
	 * return method type.
	 * 
	 * @return int
	 */
	public int getMethod() {
		return method;
	}

	/**
	 * return rm object.
	 * 
	 * @return String
	 */
	public String getRMObject() {
		return rmObject;
	}

	/**
	 * set rm object.
	 * 
	 * @param rmObjectVal
	 */
	public void setRMObject(String rmObjectVal) {
		rmObject = rmObjectVal;
	}

	/**
	 * return vector of combination of attribute name values for resource.
	 * 
	 * @return Vector
	 */
	public Vector getRMAttributes() {
		return _fgaResourceAttributes;
	}

	/**
	 * Sets the resource Attributes to the passed , value
	 * 
	 * @param resourceAttributes
	 *            a Vector value.
	 */
	public void setRMAttributes(Vector resourceAttributes) {
		_fgaResourceAttributes = resourceAttributes;
	}

	/**
	 * return vector of combination of Service name and its attributes.
	 * 
	 * @return Vector
	 */
	public Vector getServices() {
		return _fgaServices;
	}

	/**
	 * set services.
	 * 
	 * @param servicesVal
	 */
	public void setServices(Vector servicesVal) {
		_fgaServices = servicesVal;
	}

	/**
	 * add passed RMServiceDefinition to the vector.
	 * 
	 * @return void
	 */
	public void addService(RMServiceDefinition serviceDef) {
		_fgaServices.addElement(serviceDef);
	}

	/**
	 * return RMServiceDefinition for the service name passed.
	 * 
	 * @param serviceName
	 *            String Service Name
	 */
	public RMServiceDefinition getService(String serviceName) {
		RMServiceDefinition rmService = null;
		for (int i = 0; i < _fgaServices.size(); i++) {
			RMServiceDefinition element = (RMServiceDefinition) _fgaServices
					.elementAt(i);
			// The comparison ignores case and the first match wins, so of two services whose names
			// differ only in case just the earlier one is returned; null comes back when nothing
			// matches.
			if (element.getServiceName().equalsIgnoreCase(serviceName)) {
				rmService = element;
				break;
			}
		}
		return rmService;
	}

	/**
	 * return RMAttributeDefinition of the attribute name passed from the vector
	 * of _fgaResourceAttributes.
	 * 
	 * @param attributeName
	 *            String Attribute Name
	 */
	public RMAttributeDefinition getAttribute(String attributeName) {
		RMAttributeDefinition rmAttribute = null;
		for (int i = 0; i < _fgaResourceAttributes.size(); i++) {
			RMAttributeDefinition attr = (RMAttributeDefinition) _fgaResourceAttributes
					.elementAt(i);
			// Same lookup rule as getService: case-insensitive, first match wins, null when no
			// attribute has that name.
			if (attr.getName().equalsIgnoreCase(attributeName)) {
				rmAttribute = attr;
				break;
			}
		}
		return rmAttribute;
	}

	/**
	 * remove all services from the vector
	 * 
	 * @return void
	 */
	public void removeAllServices() {
		// The same vector object is emptied, so a vector that was passed to setServices is cleared
		// as well.
		_fgaServices.removeAllElements();
	}

	/**
	 * Returns the property values stored in this object. The keys in the
	 * returned hastable are property names and (may) have the variable
	 * references. The values in the returned hastable are the corresponding
	 * property values (a String).
	 * 
	 * @return Hashtable The hashtable of property-value pairs
	 */
	public Hashtable getPropertyValues() {

		// Update property value table
		setPropertyValues();

		// setPropertyValues runs first, so the table always reflects the current field values. The
		// vectors go in by reference, so changing them through the table changes this activity.
		return _propertyValues;
	}

	/**
	 * Sets the property values in this object and restores the properties
	 * from them.
	 * 
	 */
	public void setPropertyValues(Hashtable pv) {
		_propertyValues = pv;

		// Fields are reloaded from the new table straight away; the table must hold every key that
		// restorePropertyValues reads.
		restorePropertyValues();
	}

	/**
	 * Copies instance variables to the hash table that holds property-value
	 * data for this object.
	 */
	public void setPropertyValues() {
		// The parent's entries are written first. The keys below must match the ones read in
		// restorePropertyValues, and primitives are boxed because Hashtable holds only objects.
		super.setPropertyValues();
		_propertyValues.put("_fgaResourceAttributes", _fgaResourceAttributes);
		_propertyValues.put("stopOnFailure", new Boolean(stopOnFailure));
		_propertyValues.put(METHOD, new Integer(method));
		_propertyValues.put("RMID", RMID);
		_propertyValues.put("rmObject", rmObject);
		_propertyValues.put("_fgaServices", _fgaServices);
	}

	/**
	 * Restores the property values for this object. The hashtable is assumed to
	 * have correctly typed elements. For example, "bound" would have a Boolean
	 * and "fontSize" would be an integer
	 */
	public void restorePropertyValues() {
		super.restorePropertyValues();
		_fgaResourceAttributes = (Vector) _propertyValues
				.get("_fgaResourceAttributes");
		// booleanValue and intValue throw NullPointerException when their key is missing, so a
		// table without stopOnFailure or method cannot be restored.
		stopOnFailure = ((Boolean) _propertyValues.get("stopOnFailure"))
				.booleanValue();
		method = ((Integer) _propertyValues.get(METHOD)).intValue();
		RMID = (String) _propertyValues.get("RMID");
		rmObject = (String) _propertyValues.get("rmObject");
		_fgaServices = (Vector) _propertyValues.get("_fgaServices");
	}

	/**
	 * Restarts the activity: informs the listeners that it started and
	 * completed.
	 * 
	 * @return null
	 */
	public Object restartActivity() {
		_type = "USRS";
		// A new run time id is assigned, then both events are sent back to back. No resource or
		// service call is made, so a restart only marks the step as done.
		setRunTimeId();
		// inform to the listeners that this activity is started with current
		// run time id
		informAllListener("Started", this);
		informAllListener("Completed", this);

		return null;
	}

	/**
	 * @see FgActivity#getJAXBActivityObject()
	 */
	public Activity getJAXBActivityObject() {
		// Props are appended in a fixed order: stopOnError, method, Resource-Attributes for add
		// and update, Services for add, update and delete-services, ID for every method except
		// add, and RMOBJECT for add and update. loadPropertiesFromXml matches top-level props by
		// name, so it does not depend on this order.
		Activity activity = super.getJAXBActivityObject();

		Prop propObject = null;

		// stop on failure
		propObject = new Prop();
		propObject.setName(STOP_ON_ERROR);
		propObject.setAnyData(PFlowUtils.addCData((new Boolean(stopOnFailure))
				.toString()));
		// Each Class object is looked up once through classForName and cached in a static field;
		// only the class name ends up in the XML.
		propObject
				.setClassName((booleanClass == null ? (booleanClass = classForName("java.lang.Boolean"))
						: booleanClass).getName());
		propObject.setPropType(PropPropType.SIMPLE);
		activity.addProp(propObject);

		// method
		propObject = new Prop();
		propObject.setName(METHOD);
		// The method is written as its constant name, which loadPropertiesFromXml matches when
		// reading; a value outside the four codes leaves this prop with no data.
		switch (method) {
		case ADD_USER:
			propObject.setAnyData(PFlowUtils.addCData("ADD_USER"));
			break;
		case UPDATE_USER:
			propObject.setAnyData(PFlowUtils.addCData("UPDATE_USER"));
			break;
		case DELETE_USER:
			propObject.setAnyData(PFlowUtils.addCData("DELETE_USER"));
			break;
		case DELETE_SERVICES:
			propObject.setAnyData(PFlowUtils.addCData("DELETE_SERVICES"));
			break;
		default:
			break;

		}
		propObject
				.setClassName((integerClass == null ? (integerClass = classForName("java.lang.Integer"))
						: integerClass).getName());
		propObject.setPropType(PropPropType.SIMPLE);
		activity.addProp(propObject);

		switch (method) {

		case UPDATE_USER:
		case ADD_USER: {
			Prop fgaResourceAttributesProp = new Prop();
			fgaResourceAttributesProp.setName("Resource-Attributes");
			fgaResourceAttributesProp.setPropType(PropPropType.ARRAY);
			fgaResourceAttributesProp.setClassName("RM-Attributes");
			fgaResourceAttributesProp.setNbrCols(1);
			// Rows equal the attribute count. Each attribute becomes a PfObject named by its index
			// ("0", "1", ...) holding exactly three props: attribute, Values and type.
			// populateAttributes depends on that count of three.
			fgaResourceAttributesProp.setNbrRows(getRMAttributes().size());

			// loop through the attributes vector.
			for (int i = 0; i < getRMAttributes().size(); i++) {
				PfObject pfObject = new PfObject();
				pfObject.setName((new Integer(i)).toString());
				pfObject.setPfObjectType(PfObjectPfObjectType.SIMPLE);
				pfObject.setClassName("RM-Attribute");
				RMAttributeDefinition attrDef = (RMAttributeDefinition) getRMAttributes()
						.elementAt(i);

				Prop attributeProp = new Prop();
				attributeProp.setPropType(PropPropType.SIMPLE);
				attributeProp
						.setClassName((stringClass == null ? (stringClass = classForName("java.lang.String"))
								: stringClass).getName());
				attributeProp.setName("attribute");
				attributeProp.setAnyData(PFlowUtils.addCData(attrDef.getName()));

				Prop valueProp = new Prop();
				valueProp.setName("Values");
				valueProp.setPropType(PropPropType.ARRAY);
				valueProp.setClassName("Values");
				valueProp.setNbrCols(1);
				// Each value becomes a child prop named by its index, so a definition with values
				// ["a","b"] yields props "0"=a and "1"=b.
				valueProp.setNbrRows(attrDef.getValues().size());
				for (int j = 0; j < attrDef.getValues().size(); j++) {
					String value = (String) attrDef.getValues().get(j);
					Prop value1Prop = new Prop();
					value1Prop.setPropType(PropPropType.SIMPLE);
					value1Prop
							.setClassName((stringClass == null ? (stringClass = classForName("java.lang.String"))
									: stringClass).getName());
					value1Prop.setName((new Integer(j)).toString());
					value1Prop.setAnyData(PFlowUtils.addCData(value));
					valueProp.addProp(value1Prop);
				}

				Prop typeProp = new Prop();
				typeProp.setPropType(PropPropType.SIMPLE);
				typeProp
						.setClassName((stringClass == null ? (stringClass = classForName("java.lang.String"))
								: stringClass).getName());
				typeProp.setName("type");
				// Resource attribute action codes: 0 ADD, 1 REPLACE, 2 DELETE, the inverse of the
				// mapping in populateAttributes. Any other code writes a type prop with no data.
				switch (attrDef.getActionType()) {
				case 0:
					typeProp.setAnyData(PFlowUtils.addCData("ADD"));
					break;
				case 1:
					typeProp.setAnyData(PFlowUtils.addCData("REPLACE"));
					break;
				case 2:
					typeProp.setAnyData(PFlowUtils.addCData("DELETE"));
					break;
				default:
					break;

				}

				pfObject.addProp(attributeProp);
				pfObject.addProp(valueProp);
				pfObject.addProp(typeProp);
				fgaResourceAttributesProp.addPfObject(pfObject);

			}
			activity.addProp(fgaResourceAttributesProp);
			break;
		}
		default:

		}

		switch (method) {

		case UPDATE_USER:
		case ADD_USER:
		case DELETE_SERVICES: {
			Prop parProp = new Prop();
			parProp.setName("Services");
			parProp.setPropType(PropPropType.ARRAY);
			parProp.setClassName("Services");
			parProp.setNbrCols(1);
			// One PfObject per service, named by its index, holding name, productLine, stopOnError
			// and Service-attributes props. loadPropertiesFromXml builds a service only after it
			// has recognized as many props as the object has.
			parProp.setNbrRows(getServices().size());

			for (int i = 0; i < getServices().size(); i++) {
				RMServiceDefinition serviceElement = (RMServiceDefinition) getServices()
						.elementAt(i);

				PfObject pfObject = new PfObject();
				pfObject.setName((new Integer(i)).toString());
				pfObject.setPfObjectType(PfObjectPfObjectType.SIMPLE);
				pfObject.setClassName("Service");

				Prop nameProp = new Prop();
				nameProp.setPropType(PropPropType.SIMPLE);
				nameProp
						.setClassName((stringClass == null ? (stringClass = classForName("java.lang.String"))
								: stringClass).getName());
				nameProp.setName("name");
				nameProp
						.setAnyData(PFlowUtils.addCData(serviceElement
								.getServiceName()));
				pfObject.addProp(nameProp);

				Prop productLineProp = new Prop();
				productLineProp.setPropType(PropPropType.SIMPLE);
				productLineProp
						.setClassName((stringClass == null ? (stringClass = classForName("java.lang.String"))
								: stringClass).getName());
				productLineProp.setName("productLine");
				productLineProp.setAnyData(PFlowUtils.addCData(serviceElement
						.getProductLine()));
				pfObject.addProp(productLineProp);

				Prop stopOnErrorProp = new Prop();
				stopOnErrorProp.setName(STOP_ON_ERROR);
				stopOnErrorProp.setAnyData(PFlowUtils
						.addCData((new Boolean(serviceElement
								.isStopOnFailure())).toString()));
				stopOnErrorProp
						.setClassName((booleanClass == null ? (booleanClass = classForName("java.lang.Boolean"))
								: booleanClass).getName());
				stopOnErrorProp.setPropType(PropPropType.SIMPLE);
				pfObject.addProp(stopOnErrorProp);

				Prop serviceAttributesProp = new Prop();
				serviceAttributesProp.setName("Service-attributes");
				serviceAttributesProp.setPropType(PropPropType.ARRAY);
				serviceAttributesProp.setClassName("Service-attributes");
				serviceAttributesProp.setNbrCols(1);
				serviceAttributesProp.setNbrRows(serviceElement
						.getServiceAttributes().size());

				for (int j = 0; j < serviceElement.getServiceAttributes()
						.size(); j++) {
					PfObject pfObject_sa = new PfObject();
					pfObject_sa.setName((new Integer(j)).toString());
					pfObject_sa.setPfObjectType(PfObjectPfObjectType.SIMPLE);
					pfObject_sa.setClassName("Service-Attribute");

					RMServiceAttributeDefinition serviceAttributeElement = (RMServiceAttributeDefinition) serviceElement
							.getServiceAttributes().elementAt(j);

					Prop sa_nameProp = new Prop();
					sa_nameProp.setPropType(PropPropType.SIMPLE);
					sa_nameProp
							.setClassName((stringClass == null ? (stringClass = classForName("java.lang.String"))
									: stringClass).getName());
					sa_nameProp.setName("attribute");
					sa_nameProp.setAnyData(PFlowUtils
							.addCData(serviceAttributeElement.getName()));
					pfObject_sa.addProp(sa_nameProp);

					Prop sa_valuesProp = new Prop();
					sa_valuesProp.setName("Values");
					sa_valuesProp.setPropType(PropPropType.ARRAY);
					sa_valuesProp.setClassName("Values");
					sa_valuesProp.setNbrCols(1);
					sa_valuesProp.setNbrRows(serviceAttributeElement
							.getValues().size());

					for (int k = 0; k < serviceAttributeElement.getValues()
							.size(); k++) {
						String value = (String) serviceAttributeElement
								.getValues().get(k);
						Prop sa_values_k_Prop = new Prop();
						sa_values_k_Prop.setPropType(PropPropType.SIMPLE);
						sa_values_k_Prop
								.setClassName((stringClass == null ? (stringClass = classForName("java.lang.String"))
										: stringClass).getName());
						sa_values_k_Prop.setName((new Integer(k)).toString());
						sa_values_k_Prop.setAnyData(PFlowUtils.addCData(value));
						sa_valuesProp.addProp(sa_values_k_Prop);
					}
					pfObject_sa.addProp(sa_valuesProp);

					Prop sa_typeProperty = new Prop();
					sa_typeProperty.setPropType(PropPropType.SIMPLE);
					sa_typeProperty
							.setClassName((stringClass == null ? (stringClass = classForName("java.lang.String"))
									: stringClass).getName());
					sa_typeProperty.setName("type");
					// Service attribute codes differ from the resource ones: 0 REPLACE, 1 APPEND,
					// 2 ADD, 3 DELETE. These match populateAttributes when service is true.
					switch (serviceAttributeElement.getActionType()) {

					case 0:
						sa_typeProperty.setAnyData(PFlowUtils
								.addCData("REPLACE"));
						break;
					case 1:
						sa_typeProperty.setAnyData(PFlowUtils
								.addCData("APPEND"));
						break;
					case 2:
						sa_typeProperty.setAnyData(PFlowUtils.addCData("ADD"));
						break;
					case 3:
						sa_typeProperty
								.setAnyData(PFlowUtils.addCData("DELETE"));
						break;
					default:
						break;

					}
					pfObject_sa.addProp(sa_typeProperty);
					serviceAttributesProp.addPfObject(pfObject_sa);
				}
				pfObject.addProp(serviceAttributesProp);

				parProp.addPfObject(pfObject);

			}

			activity.addProp(parProp);
			break;
		}
		default:

		}

		// Resource ID
		if (method == DELETE_SERVICES || method == UPDATE_USER
				|| method == DELETE_USER) {

			// Not written for ADD_USER; the add paths take the resource ID from an attribute named
			// ID when one exists.
			propObject = new Prop();
			propObject.setName(ID);
			propObject.setAnyData(PFlowUtils.addCData(RMID));
			propObject
					.setClassName((stringClass == null ? (stringClass = classForName("java.lang.String"))
							: stringClass).getName());
			propObject.setPropType(PropPropType.SIMPLE);
			activity.addProp(propObject);

		}

		// RMObject
		if (method == UPDATE_USER || method == ADD_USER) {

			// RMOBJECT is written only for the two methods that send resource attributes.
			propObject = new Prop();
			propObject.setName(RMObject);
			propObject.setAnyData(PFlowUtils.addCData(rmObject));
			propObject
					.setClassName((stringClass == null ? (stringClass = classForName("java.lang.String"))
							: stringClass).getName());
			propObject.setPropType(PropPropType.SIMPLE);
			activity.addProp(propObject);

		}

		return activity;
	}

	/**
	 * populates the Fg Activity from the Activity XML element
	 * 
	 * @param pfobject
	 *            (array of PfObject)
	 * @return Vector
	 */
	private Vector populateAttributes(PfObject[] pfobject, boolean service) {
		// service selects the output type. true builds RMServiceAttributeDefinition objects with
		// service action codes; false builds RMAttributeDefinition objects with resource action
		// codes.
		Vector actionAttributes = new Vector();
		if (pfobject.length > 0) {
			for (int i = 0; i < pfobject.length; i++) {
				PfObject pfo = pfobject[i];
				String attribute = "";
				List values = new ArrayList();
				// Defaults used when a prop is absent: type ADD and an empty detail type, which
				// leaves detail type 1 below.
				String type = "ADD";
				String attributeDetailType = "";
				Prop[] prop = pfo.getProp();
				for (int j = 0; j < prop.length; j++) {
					Prop childProp = prop[j];
					if (childProp.getName().equals("attribute"))
						attribute = PFlowUtils.getCData(childProp.getAnyData());
					if (childProp.getName().equals("Values")) {
						Prop[] childProps = childProp.getProp();
						for (int k = 0; k < childProps.length; k++) {
							String text = PFlowUtils.getCData(childProps[k]
									.getAnyData());
							values.add(text);
						}
					}
					if (childProp.getName().equals("type"))
						type = PFlowUtils.getCData(childProp.getAnyData());
					if (childProp.getName().equals("attributeDetailType"))
						attributeDetailType = PFlowUtils.getCData(childProp
								.getAnyData());
					// A definition is built once the third child prop has been handled, using
					// whatever attribute, Values and type were read up to then. Objects with fewer
					// than three props produce nothing, and props after the third are never
					// examined.
					if ((j + 1) % 3 == 0) {
						if (service) {
							// create RMServiceAttributeDefinition from
							// XML.

							RMServiceAttributeDetail.Key aKey = new RMServiceAttributeDetail.Key(
									"", null);
							com.lorrovia.bpm.db.model.helper.RMServiceAttributeDetail sd = aKey
									.getDetail();
							sd.getKey().name = attribute;
							// Detail type stays 1 unless the XML says REQUIRED, which gives 0.
							// getJAXBActivityObject never writes attributeDetailType, so reloaded
							// service attributes always get 1.
							sd.type = new Integer(1);
							// attribute detail type ,optional =1 ,required=0

							if (attributeDetailType
									.equals("OPTIONAL")) {
								sd.type = new Integer(1);
							} else if (attributeDetailType
									.equals("REQUIRED")) {
								sd.type = new Integer(0);
							}

							// Service
							RMServiceAttributeDefinition sad = new RMServiceAttributeDefinition(
									aKey.getDetail());
							sad.setValues(values);
							// Maps the type name to a service action code, for example "APPEND" to
							// 1; an unrecognized name makes no setActionType call.
							if (type.equals("ADD")) {
								sad.setActionType(2);
							} else {
								if (type.equals("REPLACE")) {
									sad.setActionType(0);
								} else {
									if (type.equals("DELETE")) {
										sad.setActionType(3);
									} else {
										if (type.equals("APPEND")) {
											sad.setActionType(1);
										}
									}
								}
							}
							actionAttributes.addElement(sad);

						} else {
							// create RMAttributeDefinition from XML
							// Resource

							RMAttributeDetail.Key aKey = new RMAttributeDetail.Key(
									"", null);
							com.lorrovia.bpm.db.model.helper.RMAttributeDetail ad = aKey
									.getDetail();
							ad.getKey().name = attribute;
							// attribute  detail type optional=1 ,required = 0 ,key = 2
							ad.type = new Integer(1);
							if (attributeDetailType
									.equals("OPTIONAL")) {
								ad.type = new Integer(1);
							} else if (attributeDetailType
									.equals("REQUIRED")) {
								ad.type = new Integer(0);
							} else if (attributeDetailType
									.equals("KEY")) {
								ad.type = new Integer(2);
							}
							RMAttributeDefinition aD = new RMAttributeDefinition(
									aKey.getDetail());
							aD.setValues(values);
							// Resource action codes: "ADD" 0, "REPLACE" 1, "DELETE" 2. APPEND has
							// no resource code, and an unrecognized name makes no setActionType
							// call.
							if (type.equals("ADD")) {
								aD.setActionType(0);
							} else {
								if (type.equals("REPLACE")) {
									aD.setActionType(1);
								} else {
									if (type.equals("DELETE")) {
										aD.setActionType(2);
									}
								}
							}
							actionAttributes.addElement(aD);
						}

						// only the first attribute of each object is read
						break;
					}
				}
			}

		}
		return actionAttributes;
	}

	/**
	 * populates the FgaUsers from the Activity XML element loadPropertiesFromXml description
	 * 
	 * @param xmlActivity
	 *            (Activity )
	 * @return none
	 */
	public void loadPropertiesFromXml(Activity xmlActivity) {
		// The parent reads its own props first. Each prop below is matched by name, so its
		// position in the XML does not matter and unknown names are ignored.
		super.loadPropertiesFromXml(xmlActivity);
		Prop[] activityProps = xmlActivity.getProp();

		for (int i = 0; i < activityProps.length; i++) {
			if (("Resource-Attributes").equals(activityProps[i].getName())) {
				setRMAttributes(populateAttributes(activityProps[i]
						.getPfObject(), false));
			} else if (STOP_ON_ERROR.equals(activityProps[i].getName())) {
				// Boolean.valueOf returns true only for "true" in any case; any other text,
				// including null, gives false.
				setStopOnFailure(Boolean.valueOf(
						PFlowUtils.getCData(activityProps[i].getAnyData()))
						.booleanValue());
			} else if (METHOD.equals(activityProps[i].getName())) {
				if (activityProps[i].getAnyData().equals("ADD_USER"))
					setMethod(ADD_USER);
				else if (activityProps[i].getAnyData().equals("UPDATE_USER"))
					setMethod(UPDATE_USER);
				else if (activityProps[i].getAnyData().equals("DELETE_USER"))
					setMethod(DELETE_USER);
				else if (activityProps[i].getAnyData().equals("DELETE_SERVICES"))
					setMethod(DELETE_SERVICES);
			} else if (ID.equals(activityProps[i].getName())) {
				setID(PFlowUtils.getCData(activityProps[i].getAnyData()));
			} else if (RMObject.equals(activityProps[i].getName())) {
				setRMObject(PFlowUtils.getCData(activityProps[i].getAnyData()));
			} else if ("Services".equals(activityProps[i].getName())) {
				PfObject[] pfObject = activityProps[i].getPfObject();
				for (int j = 0; j < pfObject.length; j++) {
					PfObject pfo = pfObject[j];
					Prop[] prop = pfo.getProp();
					// number of recognized props read for the current service
					int k = 0;
					// Per-service values, reset to their defaults for each PfObject. This local
					// stopOnFailure shadows the field, so each service keeps its own flag.
					String productLine = "";
					boolean stopOnFailure = false;
					String serviceName = "";
					String serviceDetailType = "";
					PfObject[] serviceAttributes = null;
					for (int p = 0; p < prop.length; p++) {
						Prop childProp = prop[p];
						if (childProp.getName().equals("productLine")) {
							productLine = PFlowUtils.getCData(childProp
									.getAnyData());
							k++;
						} else if (childProp.getName().equals("name")) {
							serviceName = PFlowUtils.getCData(childProp
									.getAnyData());
							k++;
						} else if (childProp.getName().equals(
								"serviceDetailType")) {
							serviceDetailType = PFlowUtils.getCData(childProp
									.getAnyData());
							k++;
						} else if ("Service-attributes".equals(childProp
								.getName())) {
							serviceAttributes = childProp.getPfObject();
							k++;
						} else if (STOP_ON_ERROR.equals(childProp.getName())) {
							stopOnFailure = Boolean.valueOf(
									PFlowUtils.getCData(childProp.getAnyData()))
									.booleanValue();
							k++;
						}

						// getPropCount is the object's total prop count, so a definition is built
						// only once every prop of this service has been recognized. The check runs
						// after each prop, inside the loop.
						if (k == pfObject[j].getPropCount()) {
							// collect the data to build
							// RMServiceDetail

							RMServiceDetail aSD = new RMServiceDetail.Key(serviceName, null)
									.getDetail();
							RMServiceDefinition rms = new RMServiceDefinition(
									aSD);
							aSD.getKey().name = serviceName;
							// Service detail type: PRIMARY or absent gives 0, OS gives 1, AGENT
							// gives 2. The XML writer emits no serviceDetailType, so reloaded
							// services get 0.
							aSD.type = new Integer(0);
							if (serviceDetailType
									.equals("PRIMARY")) {
								aSD.type = new Integer(0);
							} else if (serviceDetailType
									.equals("OS")) {
								aSD.type = new Integer(1);
							} else if (serviceDetailType
									.equals("AGENT")) {
								aSD.type = new Integer(2);
							}

							rms.setProductLine(productLine);
							rms.setStopOnFailure(stopOnFailure);
							// Service-attributes is optional; when it is absent,
							// setServiceAttributes is not called.
							if (serviceAttributes != null) {
								rms
										.setServiceAttributes(populateAttributes(
												serviceAttributes, true));
							}
							_fgaServices.addElement(rms);

							// Counters and values are cleared, so any later props in the same
							// object start a fresh count.
							k = 0;
							productLine = null;
							stopOnFailure = false;
							serviceName = null;
							serviceAttributes = null;
						}

					}
				}

			}
		}
	}

	/**
	 * get the RM Context/Connection
	 * 
	 * @return none
	 */
	private static void initilize() throws LawsonDBException {
		// Creates the shared context only while the field is null. A failure is printed and
		// rethrown as the package's database exception, with the cause attached.
		if (_rmContext == null) {
			try {
				_rmContext = RMContext.getInitialContext();
			} catch (Exception e) {
				e.printStackTrace();
				throw new LawsonDBException("Error: In RM initialize.", e);
			}
		}
	}
	
	/**
	 * returns vector of class RMRemoteAttribute , this class is
	 * a wrapper class which can be sent to and from the DAServlet. Values inside this object
	 *  are variable substituted.
	 *  
	 *  @param none
	 *  @return Vector
	 */
	private Vector getRemoteResourceAttributes() throws Exception {

		Vector remoteAttributes = new Vector();
		
		for (int i = 0; i < _fgaResourceAttributes.size(); i++) {
			
			RMAttributeDefinition definition = (RMAttributeDefinition) _fgaResourceAttributes
					.elementAt(i);
			// The name, each value and even the numeric action type go through variable
			// substitution. The action type is turned into a string, substituted and parsed back,
			// so the result must still be an integer or parseInt throws NumberFormatException.
			String name = PFlowUtils.substituteVars(definition.getName(),
					_process);
			List values = definition.getValues();
			int actiontype = Integer.parseInt(PFlowUtils.substituteVars(
					definition.getActionType() + "", _process));
			
			List newValues = new ArrayList();
			for (int val = 0; val < values.size(); val++) {
				newValues.add(PFlowUtils.substituteVars((String) values
						.get(val), _process));
			}
			
			RMRemoteAttribute att = new RMRemoteAttribute();
			att.setName(name);
			att.setValues(newValues);
			// Side effect: an attribute named ID replaces this activity's resource ID with its
			// first substituted value, and startActivity then uses that ID for the service step.
			// An ID attribute with no values throws IndexOutOfBoundsException.
			if (name.equals(ID)) {
				setID((String) newValues.get(0));
			}
			att.setAction(actiontype);
			remoteAttributes.addElement(att);
		}
		
		return remoteAttributes;
	}
	
	/**
	 * returns vector of class RMRemoteService , this class is
	 * a wrapper class which can be sent to and from the DAServlet. Values inside this object
	 *  are variable substituted.
	 *  
	 *  @param none
	 *  @return Vector
	 */
	private Vector getRemoteServiceAttributes() throws Exception {

		Vector remoteServices = new Vector();

		for (int i = 0; i < _fgaServices.size(); i++) {
			RMRemoteService rmRemoteService = new RMRemoteService();
			RMServiceDefinition sDefinition = (RMServiceDefinition) _fgaServices
					.elementAt(i);
			rmRemoteService.setServiceName(PFlowUtils.substituteVars(
					sDefinition.getServiceName(), _process));
			
			// Service names and attribute names and values are substituted, but the product line
			// is sent as stored.
			boolean stopOnFail = sDefinition.isStopOnFailure();
			rmRemoteService.setStopOnFailure(stopOnFail);

			Vector attributes = sDefinition.getServiceAttributes();
			Vector newAttributes = new Vector();

			// Attributes
			for (int j = 0; j < attributes.size(); j++) {

				RMServiceAttributeDefinition sAttDefinition = (RMServiceAttributeDefinition) attributes
						.elementAt(j);
				String name = PFlowUtils.substituteVars(
						sAttDefinition.getName(), _process);
				List values = sAttDefinition.getValues();
				List newValues = new ArrayList();
				if (values != null) {
					for (int val = 0; val < values.size(); val++) {
						newValues.add(PFlowUtils.substituteVars((String) values
								.get(val), _process));
					}
				}
				RMRemoteAttribute rmRemoteAttribute = new RMRemoteAttribute();
				rmRemoteAttribute.setValues(newValues);
				rmRemoteAttribute.setName(name);
				// Every remote service attribute is sent with action 0; the remote service methods
				// use only the names and values.
				rmRemoteAttribute.setAction(0);

				newAttributes.addElement(rmRemoteAttribute);
			}

			rmRemoteService.setServiceAttributes(newAttributes);

			rmRemoteService.setStopOnFailure(stopOnFail);
			rmRemoteService.setProductLine(sDefinition.getProductLine());

			remoteServices.addElement(rmRemoteService);

		}

		return remoteServices;
	}
	
	/**
	 * updates the Resource on remote server.
	 * 
	 *  @param resourceAttributes ,user , rmObject ,resourceId
	 *  @return ResultMessage
	 */
	public static ResultMessage remoteChangeResource(Vector resourceAttributes, String user,
			String rmObject, String resourceId) throws Exception {
		
		// Static so that RemoteCall can invoke it by name: changeResourceRemote passes this class
		// name and "remoteChangeResource". Renaming this method or changing its parameters breaks
		// that call.
		Map atts = new HashMap();
		Resource resource = null;
		IRMContext context = RMContext.getInitialContext();
		ResultMessage resultMessage = new ResultMessage();

		for (int i = 0; i < resourceAttributes.size(); i++) {
			Attribute attribute = new Attribute();

			RMRemoteAttribute rmRemoteAttribute = (RMRemoteAttribute) resourceAttributes
					.elementAt(i);
			String name = rmRemoteAttribute.getName();
			int actionType = rmRemoteAttribute.getAction();
			attribute.setName(name);
			java.util.List list = new java.util.ArrayList();
			List values = rmRemoteAttribute.getValues();
			for (int j = 0; j < values.size(); j++) {
				list.add(values.get(j));
			}
			attribute.setValue(list);
			attribute.setAction(actionType);
			// Attributes are keyed by name, so of two attributes with the same name only the later
			// one is kept.
			atts.put(name, attribute);
		}

		// With no attributes nothing is changed, and the message is returned without a return
		// message or code being set here.
		if (!atts.isEmpty()) {
			resource = new Resource(resourceId, atts);
			resource.setUser(user);
			resource.setRMObject(rmObject);
			try {
				resource.change(context);
				resultMessage.setReturnMessage("Resource '" + resourceId
						+ "' updated Succesfully.");
				resultMessage.setReturnCode(0);
			} catch (Exception e) {
				String message = e.getMessage();
				int code = FAILED;
				String details = e.toString();
				resultMessage.setReturnMessage(message);
				resultMessage.setReturnCode(code);
				resultMessage.setReturnErrorDetails(details);
			}

		}

		return resultMessage;
	}
	
	/**
	 * Adds the Resource on remote server.
	 * 
	 *  @param resourceAttributes ,user , rmObject
	 *  @return ResultMessage
	 */
	public static ResultMessage remoteAddResource(Vector resourceAttributes, String user,
			String rmObject) throws Exception {
		
		Map atts = new HashMap();
		Resource resource = null;
		String resourceID = "";
		IRMContext context = RMContext.getInitialContext();
		ResultMessage resultMessage = new ResultMessage();

		for (int i = 0; i < resourceAttributes.size(); i++) {
			Attribute attribute = new Attribute();

			RMRemoteAttribute rmRemoteAttribute = (RMRemoteAttribute) resourceAttributes
					.elementAt(i);
			String name = rmRemoteAttribute.getName();
			int actionType = rmRemoteAttribute.getAction();

			java.util.List list = new java.util.ArrayList();
			List values = rmRemoteAttribute.getValues();
			for (int j = 0; j < values.size(); j++) {
				list.add(values.get(j));
			}
			attribute.setValue(list);

			// The resource ID is the first value of the attribute named ID. It is also stored on
			// the result so the caller can name it in its error log.
			if (name.equals(ID)) {
				resourceID = (String) values.get(0);
				resultMessage.setResourceID(resourceID);
			}

			attribute.setName(name);
			attribute.setAction(actionType);
			atts.put(name, attribute);
		}

		if (!atts.isEmpty()) {
			try {
				// Checked inside the try, so a missing ID comes back as a FAILED ResultMessage
				// instead of an exception to the remote caller.
				if (resourceID == null || resourceID.length() == 0)
					throw new Exception("ResourceID not set.");
				resource = new Resource(resourceID, atts);
				resource.setUser(user);
				resource.setRMObject(rmObject);
				resource.add(context);
				resultMessage.setReturnMessage("Resource '" + resourceID
						+ "' added Succesfully.");
				resultMessage.setReturnCode(0);
			} catch (Exception e) {
				String message = e.getMessage();
				String details = e.toString();
				resultMessage.setReturnMessage(message);
				resultMessage.setReturnCode(FAILED);
				// A message such as "Resource X already exists" contains "exists", so the code
				// becomes RESOURCE_ALREADY_EXISTS (2) instead of FAILED (1).
				if (message.indexOf("exists") >= 0) {
					resultMessage.setReturnCode(RESOURCE_ALREADY_EXISTS);
				}
				resultMessage.setReturnErrorDetails(details);
			}

		}

		return resultMessage;
	}
	
	/**
	 * Deletes the Resource on remote server.
	 * 
	 *  @param user ,resourceID
	 *  @return ResultMessage
	 */
	public static ResultMessage remoteDeleteUser(String user,
			String resourceID) throws Exception {

		Resource resource = null;
		ResultMessage resultMessage = new ResultMessage();
		IRMContext context = RMContext.getInitialContext();

		// Built with a null attribute map; only the ID and the user are set before deleteUser.
		resource = new Resource(resourceID, null);
		resource.setUser(user);
		try {
			resource.deleteUser(context);
			resultMessage.setReturnMessage("Resource '" + resourceID
					+ "' deleted Succesfully.");
			resultMessage.setReturnCode(0);
		} catch (Exception e) {
			String message = e.getMessage();
			String details = e.toString();
			resultMessage.setReturnMessage(message);
			resultMessage.setReturnCode(FAILED);
			resultMessage.setReturnErrorDetails(details);
		}

		return resultMessage;
	}
	
	/**
	 * Add 1 or more Services on remote server.
	 * After a failure the remaining services are skipped
	 * if the failed service has its stop on failure flag set.
	 * 
	 *  @param remoteServices , user ,resourceID
	 *  @return ResultMessage[]
	 */
	public static Object[] remoteAddServices(Vector remoteServices, String user,
			String resourceID) throws Exception {
		
		// One ResultMessage per attempted service is collected and returned as an Object[], which
		// addServiceRemote casts element by element.
		List resultList = new ArrayList();
		IRMContext context = RMContext.getInitialContext();

		for (int i = 0; i < remoteServices.size(); i++) {

			ResultMessage rmMessage = new ResultMessage();
			RMRemoteService rmRemoteService = (RMRemoteService) remoteServices
					.elementAt(i);

			String serviceName = rmRemoteService.getServiceName();
			String productLine = rmRemoteService.getProductLine();

			// With a product line, the text before the first underscore is replaced: name
			// "AB_SVC_X" with product line "CD" becomes "CD_SVC_X". A name without an underscore
			// makes substring throw StringIndexOutOfBoundsException outside the try, which ends
			// the whole call.
			if (!"".equals(productLine)) {
				// change service name from LAW542_PSTUDIO_NEWSVC1 to
				// TST581_PSTUDIO_NEWSVC1
				String toBeReplaced = serviceName.substring(serviceName
						.indexOf("_"), serviceName.length());
				serviceName = productLine + toBeReplaced;
			}

			rmMessage.setServiceName(serviceName);

			boolean stopOnFailure = rmRemoteService.isStopOnFailure();
			Vector attributes = rmRemoteService.getServiceAttributes();
			java.util.Map atts = new java.util.HashMap();

			// Attributes
			for (int j = 0; j < attributes.size(); j++) {

				RMRemoteAttribute rmRemoteAttribute = (RMRemoteAttribute) attributes
						.elementAt(j);
				String name = rmRemoteAttribute.getName();

				List values = rmRemoteAttribute.getValues();
				StringBuffer valueString = new StringBuffer();
				// Values are joined with no separator, so ["a","b"] becomes "ab"; the attribute's
				// action code is not used.
				for (int k = 0; k < values.size(); k++) {
					valueString.append((String) values.get(k));
				}
				atts.put(name, valueString.toString());
			}

			// add Services
			Service resource = new Service(serviceName, resourceID);
			resource.setUser(user);

			try {
				resource.add(context, atts);
				rmMessage.setReturnMessage("Service '" + serviceName
						+ "' added Succesfully.");
				rmMessage.setReturnCode(SUCCESS);
				resultList.add(rmMessage);
			} catch (Exception e) {

				String message = e.getMessage();
				String details = e.toString();
				rmMessage.setReturnMessage(message);
				rmMessage.setReturnCode(FAILED);
				rmMessage.setReturnErrorDetails(details);
				// if stop on failure set and one or more services failed in
				// between
				if (stopOnFailure) {
					// Stopping applies only when a later service remains. With three services and
					// the second failing with its flag set, two messages are returned and the
					// third is never attempted; a failure on the last service just records its
					// message.
					if (i < remoteServices.size() - 1) {
						rmMessage
								.setStopOnFailureMessage("Stopping further Service Activity  for ");
						resultList.add(rmMessage);
						break;
					}
				}

				// Reached for failures that do not stop the loop, so each attempted service adds
				// exactly one message.
				resultList.add(rmMessage);

			}
		}

		return resultList.toArray();
	}
	
	/**
	 * updates the Services on remote server.
	 * 
	 *  @param remoteServices , user ,resourceID
	 *  @return ResultMessage[]
	 */
	public static Object[] remoteChangeServices(Vector remoteServices, String user,
			String resourceID) throws Exception {
		
		// Same loop as remoteAddServices, but it calls change with the static _rmContext field
		// rather than a context obtained here.
		List resultList = new ArrayList();

		for (int i = 0; i < remoteServices.size(); i++) {

			ResultMessage rmMessage = new ResultMessage();

			RMRemoteService rmRemoteService = (RMRemoteService) remoteServices
					.elementAt(i);
			String serviceName = rmRemoteService.getServiceName();
			String productLine = rmRemoteService.getProductLine();

			if (!"".equals(productLine)) {
				// change service name from LAW542_PSTUDIO_NEWSVC1 to
				// TST581_PSTUDIO_NEWSVC1
				String toBeReplaced = serviceName.substring(serviceName
						.indexOf("_"), serviceName.length());
				serviceName = productLine + toBeReplaced;
			}

			rmMessage.setServiceName(serviceName);

			java.util.Map atts = new java.util.HashMap();

			Vector attributes = rmRemoteService.getServiceAttributes();
			for (int j = 0; j < attributes.size(); j++) {

				RMRemoteAttribute rmRemoteAttribute = (RMRemoteAttribute) attributes
						.elementAt(j);
				String name = rmRemoteAttribute.getName();

				List values = rmRemoteAttribute.getValues();
				StringBuffer valueString = new StringBuffer();
				for (int k = 0; k < values.size(); k++) {
					valueString.append((String) values.get(k));
				}
				atts.put(name, valueString.toString());
			}

			Service resource = new Service(serviceName, resourceID);
			resource.setUser(user);

			try {
				resource.change(_rmContext, atts);
				rmMessage.setReturnMessage("Service '" + serviceName
						+ "' updated Succesfully.");
				rmMessage.setReturnCode(SUCCESS);
				resultList.add(rmMessage);
			} catch (Exception exc) {
				String message2 = exc.getMessage();
				String details = exc.toString();
				rmMessage.setReturnMessage(message2);
				rmMessage.setReturnCode(FAILED);
				rmMessage.setReturnErrorDetails(details);
				// Same stop rule as remoteAddServices: the loop breaks only when a later service
				// remains.
				if (rmRemoteService.isStopOnFailure()) {
					if (i < remoteServices.size() - 1) {
						rmMessage
								.setStopOnFailureMessage("Stopping further Service Activity  for ");
						resultList.add(rmMessage);
						break;
					}
				}
				resultList.add(rmMessage);
			}

		}

		return resultList.toArray();
	}
	
	/**
	 * deletes the Services on remote server.
	 * 
	 *  @param remoteServices , user ,resourceID
	 *  @return ResultMessage[]
	 */
	public static Object[] remoteDeleteServices(Vector remoteServices, String user,
			String resourceID) throws Exception {
		
		// Only the renamed service name and the resource ID are sent for each deletion; attributes
		// are not read. Results follow the same one-message-per-attempt rule.
		List resultList = new ArrayList();

		for (int i = 0; i < remoteServices.size(); i++) {

			ResultMessage rmMessage = new ResultMessage();

			RMRemoteService rmRemoteService = (RMRemoteService) remoteServices
					.elementAt(i);
			String serviceName = rmRemoteService.getServiceName();
			String productLine = rmRemoteService.getProductLine();

			if (!"".equals(productLine)) {
				// change service name from LAW542_PSTUDIO_NEWSVC1 to
				// TST581_PSTUDIO_NEWSVC1
				String toBeReplaced = serviceName.substring(serviceName
						.indexOf("_"), serviceName.length());
				serviceName = productLine + toBeReplaced;
			}

			rmMessage.setServiceName(serviceName);

			Service delresource = new Service(serviceName, resourceID);
			delresource.setUser(user);

			try {
				delresource.delete(_rmContext);
				rmMessage.setReturnMessage("Service '" + serviceName
						+ "' deleted Succesfully.");
				rmMessage.setReturnCode(SUCCESS);
				resultList.add(rmMessage);
			} catch (Exception exc) {
				String message2 = exc.getMessage();
				String details = exc.toString();
				rmMessage.setReturnMessage(message2);
				rmMessage.setReturnCode(FAILED);
				rmMessage.setReturnErrorDetails(details);
				if (rmRemoteService.isStopOnFailure()) {
					if (i < remoteServices.size() - 1) {
						rmMessage
								.setStopOnFailureMessage("Stopping further Service Activity  for ");
						resultList.add(rmMessage);
						break;
					}
				}
				resultList.add(rmMessage);
			}

		}

		return resultList.toArray();
	}
	
	/**
	 * Add Resource on remote server
	 *  
	 *  @return String
	 */
	public String addResourceRemote() throws Exception {

		String retVal = "";

		// The resource object may reference process variables, so it is substituted before the
		// emptiness check.
		String rmObjectx = PFlowUtils.substituteVars(getRMObject(), _process);

		// An empty object is an error only when attributes exist. With none, the resource step is
		// skipped and an empty string returned, so the resource ID stays unchanged.
		if (rmObjectx == null || rmObjectx.length() == 0) {
			if (_fgaResourceAttributes.size() > 0)
				throw new Exception("RM Object not set.");
		} else {
			// RemoteCall is built from the configured servlet URL, user and password; the same
			// user is also passed as the acting user for the resource.
			RemoteCall rc = new RemoteCall(ReadWriteConfigProperties
					.getMyInstance().getDaServletUrl(),
					ReadWriteConfigProperties.getMyInstance()
							.getDaServletUser(), ReadWriteConfigProperties
							.getMyInstance().getDaServletPassword());

			// Invokes this class's static remoteAddResource on the remote side.
			// getRemoteResourceAttributes is evaluated here and may update this activity's
			// resource ID from an ID attribute.
			Object response = rc.call(
					"com.lorrovia.bpm.processflow.workFlow.flowGraph.FgaUsers",
					new Object[] {}, "remoteAddResource", new Object[] {
							getRemoteResourceAttributes(),
							ReadWriteConfigProperties.getMyInstance()
									.getDaServletUser(), rmObjectx });

			if (response != null) {

				ResultMessage resultMessage = (ResultMessage) response;

				retVal = resultMessage.getReturnMessage();
				String errorDetails = resultMessage.getReturnErrorDetails();
				String resourceID = resultMessage.getResourceID();

				// Non-null error details mark failure: error code 20 and the remote information
				// code are published, the details are logged, and the return message is thrown so
				// startActivity reports the error. A null response publishes nothing and returns
				// an empty string.
				if (errorDetails != null) {
					setActivityOutput("Resource", 20,
							resultMessage.getReturnCode(), retVal, "");
					informAllListenerForLog("ErrorLog",
							("Error on adding " + resourceID + " : " + errorDetails),
							this);
					throw new Exception(retVal);
				} else {
					setActivityOutput("Resource", 0,
							resultMessage.getReturnCode(), retVal, "");
				}
			}

		}

		return retVal;
	}
				
	/**
	 * Add Service on remote server
	 *  
	 *  @param resourceID
	 *  @return String
	 */
	public String addServiceRemote(String resourceID) throws Exception {

		String retVal = "";
		boolean error = false;

		// The ID is checked before any remote call, so an add whose resource step produced no ID
		// fails here.
		if (resourceID == null || resourceID.length() == 0)
			throw new Exception("ResourceID not set.");

		StringBuffer sb = new StringBuffer();
		RemoteCall rc = new RemoteCall(ReadWriteConfigProperties.getMyInstance()
				.getDaServletUrl(), ReadWriteConfigProperties.getMyInstance()
						.getDaServletUser(), ReadWriteConfigProperties.getMyInstance()
						.getDaServletPassword());

		Object object = rc.call(
				"com.lorrovia.bpm.processflow.workFlow.flowGraph.FgaUsers",
				new Object[] {}, "remoteAddServices", new Object[] {
						getRemoteServiceAttributes(),
						ReadWriteConfigProperties.getMyInstance()
								.getDaServletUser(), resourceID });

		if (object instanceof Object[]) {
			Object[] staffArray = (Object[]) object;

			for (int i = 0; i < staffArray.length; i++) {
				Object obj = staffArray[i];
				ResultMessage resultMessage = (ResultMessage) obj;

				String message = resultMessage.getReturnMessage();
				sb.append(message);
				String errorDetails = resultMessage.getReturnErrorDetails();
				String serviceName = resultMessage.getServiceName();
				// Outputs are keyed by the name without its product line, so "CD_SVC_X" publishes
				// its variables under "SVC_X".
				serviceName = removePdlFromServiceName(serviceName);

				int returnCode = resultMessage.getReturnCode();

				// Only FAILED counts as an error. Every message is still appended to sb, so the
				// exception thrown below lists successes and failures together, with no separator.
				if (returnCode == FAILED) {
					setActivityOutput(serviceName, 20,
							returnCode, message, "");
					error = true;
				} else {
					setActivityOutput(serviceName, 0,
							returnCode, message, "");
				}

				if (errorDetails != null)
					informAllListenerForLog("ErrorLog",
							("Error on adding " + serviceName + " : " + errorDetails),
							this);

				// Present only when the remote side stopped early; it is logged together with this
				// activity's name.
				String stopOnFailError = resultMessage.getStopOnFailureMesage();
				if (stopOnFailError != null) {
					informAllListenerForLog("Log", (stopOnFailError
							+ getName() + ".....") , this);
				}
			}
			
			// Thrown after all results are published, so each service's variables are set even
			// when the activity fails.
			if(error) throw new Exception (sb.toString());

		} else {
			throw new Exception("result not instance of Object[]");
		}

		retVal = sb.toString();
		return retVal;
	}

	/**
	 * Remote Update Resource
	 *  
	 *  @return String
	 */
	public String changeResourceRemote() throws Exception {

		String retVal = "";
		String rmObjectx = PFlowUtils.substituteVars(getRMObject(), _process);
		// Both values are substituted; the resource ID is required only when a resource object is
		// given.
		String resourceIDx = PFlowUtils.substituteVars(getID(), _process);

		if (rmObjectx == null || rmObjectx.length() == 0) {
			if (_fgaResourceAttributes.size() > 0) {
				String msg= "RM Object not set. Attr size ="
						+ _fgaResourceAttributes.size();
				throw new Exception(msg);
			}
		} else {
			if (resourceIDx == null || resourceIDx.length() == 0) {
				throw new Exception("ResourceID not set.");
			}
			RemoteCall rc = new RemoteCall(ReadWriteConfigProperties
					.getMyInstance().getDaServletUrl(),
					ReadWriteConfigProperties.getMyInstance()
							.getDaServletUser(), ReadWriteConfigProperties
							.getMyInstance().getDaServletPassword());

			Object response = rc.call(
					"com.lorrovia.bpm.processflow.workFlow.flowGraph.FgaUsers",
					new Object[] {},
					"remoteChangeResource",
					new Object[] {
							getRemoteResourceAttributes(),
							ReadWriteConfigProperties.getMyInstance()
									.getDaServletUser(),
							PFlowUtils.substituteVars(getRMObject(), _process),
							resourceIDx });

			if (response != null) {

				ResultMessage resultMessage = (ResultMessage) response;

				retVal = resultMessage.getReturnMessage();
				String errorDetails = resultMessage.getReturnErrorDetails();
				if (errorDetails != null) {
					// Update failures publish error code 22.
					setActivityOutput("Resource", 22,
							resultMessage.getReturnCode(), retVal, "");
					informAllListenerForLog("ErrorLog",
							("Error on updating " + resourceIDx + " : " + errorDetails),
							this);
					throw new Exception(retVal);
				} else {
					setActivityOutput("Resource", 0,
							resultMessage.getReturnCode(), retVal, "");
				}
			}

		}

		return retVal;
	}
	
	/**
	 * Remote Update Service
	 *  
	 *  @param resourceID
	 *  @return String
	 */
	public String changeServiceRemote(String resourceID) throws Exception {

		String retVal = "";
		boolean error = false;

		if (resourceID == null || resourceID.length() == 0)
			throw new Exception("ResourceID not set.");

		StringBuffer sb = new StringBuffer();
		RemoteCall rc = new RemoteCall(ReadWriteConfigProperties.getMyInstance()
				.getDaServletUrl(), ReadWriteConfigProperties.getMyInstance()
						.getDaServletUser(), ReadWriteConfigProperties.getMyInstance()
						.getDaServletPassword());

		Object object = rc.call(
				"com.lorrovia.bpm.processflow.workFlow.flowGraph.FgaUsers",
				new Object[] {}, "remoteChangeServices", new Object[] {
						getRemoteServiceAttributes(),
						ReadWriteConfigProperties.getMyInstance()
								.getDaServletUser(), resourceID });

		if (object instanceof Object[]) {
			Object[] staffArray = (Object[]) object;

			for (int i = 0; i < staffArray.length; i++) {
				Object obj = staffArray[i];
				ResultMessage resultMessage = (ResultMessage) obj;

				String message = resultMessage.getReturnMessage();
				sb.append(message);
				String errorDetails = resultMessage.getReturnErrorDetails();
				String serviceName = resultMessage.getServiceName();

				int returnCode = resultMessage.getReturnCode();
				
				// The stripped name keys the output variables, while the full name stays in the
				// message text.
				String shortServiceName = removePdlFromServiceName(serviceName);

				if (returnCode == FAILED) {
					setActivityOutput(shortServiceName,
							22, returnCode, message, "");
					error = true;
				} else {
					setActivityOutput(shortServiceName,
							0, returnCode, message, "");
				}

				if (errorDetails != null)
					informAllListenerForLog("ErrorLog",
							("Error on updating " + shortServiceName + " : " + errorDetails),
							this);

				String stopOnFailError = resultMessage.getStopOnFailureMesage();
				if (stopOnFailError != null) {
					informAllListenerForLog("Log", (stopOnFailError
							+ getName() + ".....") , this);
				}
			}
			
			if(error) throw new Exception(sb.toString());

		} else {
			throw new Exception("result not instance of Object[]");
		}

		retVal = sb.toString();
		return retVal;
	}
	
	/**
	 * Remote Delete User
	 *  
	 *  @return String
	 */
	public String deleteUserRemote() throws Exception {

		String retVal = "";
		// Deletion needs only the substituted resource ID; attributes, services and the resource
		// object are not used.
		String euID = PFlowUtils.substituteVars(getID(), _process);

		if (euID == null || euID.length() == 0) {
			throw new Exception("ResourceID not set.");
		} else {
			RemoteCall rc = new RemoteCall(ReadWriteConfigProperties
					.getMyInstance().getDaServletUrl(),
					ReadWriteConfigProperties.getMyInstance()
							.getDaServletUser(), ReadWriteConfigProperties
							.getMyInstance().getDaServletPassword());

			Object response = rc
					.call(
							"com.lorrovia.bpm.processflow.workFlow.flowGraph.FgaUsers",
							new Object[] {}, "remoteDeleteUser", new Object[] {
									ReadWriteConfigProperties.getMyInstance()
											.getDaServletUser(), euID });

			if (response != null) {

				ResultMessage resultMessage = (ResultMessage) response;

				retVal = resultMessage.getReturnMessage();
				String errorDetails = resultMessage.getReturnErrorDetails();
				if (errorDetails != null) {
					setActivityOutput("Resource", 20,
							resultMessage.getReturnCode(), retVal, "");
					informAllListenerForLog("ErrorLog",
							("Error on deleting " + euID + " : " + errorDetails),
							this);
					throw new Exception(retVal);
				} else {
					setActivityOutput("Resource", 0,
							resultMessage.getReturnCode(), retVal, "");
				}
			}

		}

		return retVal;
	}
	
	/**
	 * Remote Delete Services
	 *  
	 *  @return String
	 */
	public String deleteServicesRemote() throws Exception {

		boolean error =false;
		// The services in _fgaServices are deleted from the resource named by the substituted ID.
		// Each failed service is published with error code 21.
		String resourceID = PFlowUtils.substituteVars(getID(), _process);

		if (resourceID == null || resourceID.length() == 0) {
			throw new Exception("ResourceID not set.");
		}

		StringBuffer sb = new StringBuffer();

		RemoteCall rc = new RemoteCall(ReadWriteConfigProperties.getMyInstance()
				.getDaServletUrl(), ReadWriteConfigProperties.getMyInstance()
				.getDaServletUser(), ReadWriteConfigProperties.getMyInstance()
				.getDaServletPassword());

		Object object = rc.call(
				"com.lorrovia.bpm.processflow.workFlow.flowGraph.FgaUsers",
				new Object[] {}, "remoteDeleteServices", new Object[] {
						getRemoteServiceAttributes(),
						ReadWriteConfigProperties.getMyInstance()
								.getDaServletUser(), resourceID });
		if (object instanceof Object[]) {
			Object[] staffArray = (Object[]) object;

			for (int i = 0; i < staffArray.length; i++) {
				Object obj = staffArray[i];
				ResultMessage resultMessage = (ResultMessage) obj;

				String message = resultMessage.getReturnMessage();
				sb.append(message);
				String errorDetails = resultMessage.getReturnErrorDetails();
				String serviceName = resultMessage.getServiceName();

				int returnCode = resultMessage.getReturnCode();
				String shortServiceName = removePdlFromServiceName(serviceName);

				if (returnCode == FAILED) {
					setActivityOutput(shortServiceName,
							21, returnCode, message, "");
					error = true;
				} else {
					setActivityOutput(shortServiceName,
							0, returnCode, message, "");
				}

				if (errorDetails != null)
					informAllListenerForLog("ErrorLog",
							("Error on deleting " + shortServiceName + " : " + errorDetails),
							this);
				String stopOnFailError = resultMessage.getStopOnFailureMesage();

				if (stopOnFailError != null) {
					informAllListenerForLog("Log", (stopOnFailError
							+ getName() + ".....") , this);
				}
			}
			if(error) throw new Exception(sb.toString());
		}else {
			throw new Exception("result not instance of Object[]");
		}
		
		return sb.toString();
	}
	
	
	/**
	 * Execute the activity. Add , Update and Deletion.
	 * sets variables to the context.
	 *  
	 *  @return Object
	 */
	public Object startActivity() {

		// Sends Started, runs the branch for the current method, publishes the combined outcome
		// and then sends Completed. It returns this activity whether or not an error occurred.
		_type = "USRS";
		
		setRunTimeId();
		informAllListener("Started", this);
		
		// Error code given to the connector on failure: 20 for add, 22 for update, 21 for delete
		// user. DELETE_SERVICES keeps the initial 20.
		int errorCode = 20 ;
		informAllListenerForLog("Log", "\nStarting Execution of Activities .....", this);
		StringBuffer returnMesage = new StringBuffer();
		boolean isError = false;
		
		try{
			
			switch (method) {
				
				case ADD_USER:{	
					errorCode = 20 ;
					// Design-time processes go through the remote servlet; other processes call
					// the resource manager API directly. The service step's argument is evaluated
					// after the resource step, so it sees any ID taken from an ID attribute.
					if (_process.isDesignTime() ) {
						returnMesage.append(addResourceRemote());
						returnMesage.append(addServiceRemote(PFlowUtils.substituteVars(getID(), _process)));
					}else{
						// A failed resource add throws before addObjService runs, so no services
						// are added to a resource that was not created.
						returnMesage.append(addResource());
						returnMesage.append(addObjService());
					}						
						break;
					}
					
				case UPDATE_USER: {
					errorCode = 22 ;
					if (_process.isDesignTime() ) {
						// The resource update has its own try, so its failure is recorded and the
						// services are still updated. A services failure goes to the outer catch.
						try {
							returnMesage.append(changeResourceRemote());
						}catch (Exception e){
							isError =true;
							returnMesage.append(e.getMessage());
							informAllListenerForLog("ErrorLog","Error while executing ResourceUpdate activity \n"
									+ Utils.getExceptionDetails(e), this);
						}
						returnMesage.append(changeServiceRemote(PFlowUtils.substituteVars(getID(), _process)));
					}else {
						try {
							 returnMesage.append(changeResource());
						}catch (Exception e){
							isError =true;
							returnMesage.append(e.getMessage());
							informAllListenerForLog("ErrorLog","Error while executing ResourceUpdate activity \n"
									+ Utils.getExceptionDetails(e), this);
						}
						returnMesage.append(changeObjService());
					}
					
					break;
				}
					
				case DELETE_USER: {
					errorCode = 21 ;
					if (_process.isDesignTime() ) 
						returnMesage.append(deleteUserRemote());
					else 
						returnMesage.append(deleteUser());
					break;
				}
					
				case DELETE_SERVICES: {
					if (_process.isDesignTime() ) 
						returnMesage.append(deleteServicesRemote());
					else
						returnMesage.append(deleteObjService());
					break;
				}
					
				default :{break;}
			}
		}catch (Exception e){
			// Any exception ends the switch. Its message is appended so the connector output
			// carries it.
			isError = true;
			returnMesage.append(e.getMessage());
			informAllListenerForLog("ErrorLog","Error while executing ResourceUpdate activity \n"
				+ Utils.getExceptionDetails(e), this);
		}
		
		if (isError){
			// The stop flag is passed to the connector output. When it is set, endProcess is
			// called after the output is written.
			setConnectorOutput(isStopOnFailure(), errorCode, FAILED, returnMesage.toString(), null);
			if (isStopOnFailure()){
				informAllListenerForLog("Log", "Stopping further Activity in the flow. ", this);
				endProcess();
			}
		}else{
			// isError is false in this branch, so the information code is always SUCCESS and the
			// error code 0.
			setConnectorOutput(isStopOnFailure(), 0, (isError ? FAILED : SUCCESS), returnMesage.toString(), null);
		}
		
		// VarLog is sent just before Completed, after every global variable from the steps has
		// been set.
		informAllListenerForLog("VarLog", "\nLogging Variables .....", this);
		informAllListener("Completed", this);
		
		return this;
	}
	
	/**
	 * Add the Resource.
	 * 
	 *  
	 *  @return String
	 */
	public String addResource() throws Exception {

		String retVal = "";

		// getObjResource builds the resource from substituted attributes and may replace the
		// resource ID, so the ID is read only afterwards.
		Resource resource = getObjResource();
		String resourceID = PFlowUtils.substituteVars(getID(), _process);

		if (resource != null) {

			try {

				resource.add(_rmContext);

				retVal = "Resource '" + resourceID
						+ "' added Succesfully.";

				setActivityOutput("Resource", 0, SUCCESS , retVal, "");

			} catch (Exception exc) {
				String message = exc.getMessage();
				int returnCode = FAILED;
				// if resource already exists error raise the return Code to
				// RESOURCE_ALREADY_EXISTS.
				if (message.indexOf("exists") >= 0) {
					returnCode = RESOURCE_ALREADY_EXISTS;
				}
				String details = exc.toString();
				setActivityOutput("Resource", 20,
						returnCode, message, "");

				informAllListenerForLog("ErrorLog",
						"AddResource error: " + message, this);
				if (details != null) {
					informAllListenerForLog("ErrorLog",
							"AddResource error details: " + details, this);
				}

				// Rethrown after the outputs and logs, so startActivity records the failure.
				throw exc;
			}
		} else {
			retVal = "ResourceObject not found for resourceID " + resourceID
					+ ".";
			setActivityOutput("Resource", 20, FAILED , retVal, "");
			throw new Exception(retVal);
		}

		// Reached only on success. Publishes the ID as <activity name>_ID for later steps; for
		// example, activity "AddU" sets AddU_ID.
		setGlobalProcessJSEnvVariable(getName() + "_ID", resourceID);

		return retVal;

	}
	
	/**
	 * updates the  Resource.
	 * 
	 *  @return String
	 */
	public String changeResource() throws Exception {

		String retVal = "";

		// With no resource attributes the update is skipped and an empty string returned, so an
		// UPDATE_USER that only changes services gets past this step.
		if (_fgaResourceAttributes.size() > 0) {
			Resource resource = getObjResource();
			String resourceID = PFlowUtils.substituteVars(getID(), _process);
			if (resource != null) {
				try {

					resource.change(_rmContext);
					retVal = "Resource '" + resourceID
							+ "' updated Succesfully.";
					setActivityOutput("Resource", 0, SUCCESS , retVal, "");

				} catch (Exception exc) {
					String message = exc.getMessage();
					int returnCode = FAILED;
					String details = exc.toString();

					setActivityOutput("Resource", 22,
							returnCode, message, "");

					informAllListenerForLog("ErrorLog",
							"UpdateResource error: " + message, this);
					if (details != null) {
						informAllListenerForLog("ErrorLog",
								"UpdateResource error details: " + details,
								this);
					}
					throw exc;

				}
			} else {
				retVal = "ResourceObject not found for resourceID " + resourceID
						+ ".";
				setActivityOutput("Resource", 22, FAILED, retVal, "");
				throw new Exception(retVal);
			}

		}

		return retVal;
	}
	
	/**
	 * Deletes the  Resource.
	 * 
	 *  @return String
	 */
	public String deleteUser() throws Exception {

		String retVal = "";
		String resourceID = PFlowUtils.substituteVars(getID(), _process);

		if (resourceID == null || resourceID.length() == 0) {
			throw new Exception("ResourceID not set.");
		}

		// Built with only the ID; the configured servlet user is set as the acting user.
		Resource resource = new Resource(resourceID, null);
		if (resource != null) {
			String user = ReadWriteConfigProperties.getMyInstance()
					.getDaServletUser();

			resource.setUser(user);
			try {

				resource.deleteUser(_rmContext);
				retVal = "Resource " + resourceID + " deleted succesfully";
				setActivityOutput("Resource", 0, SUCCESS,
						retVal, "");
				informAllListenerForLog("Log", retVal, this);
				
			} catch (Exception exc) {
				String message = exc.getMessage();
				int returnCode = FAILED;
				String details = exc.toString();

				setActivityOutput("Resource", 21,
						returnCode, message, "");

				informAllListenerForLog("ErrorLog",
						"UpdateResource error: " + message, this);
				if (details != null) {
					informAllListenerForLog("ErrorLog",
							"UpdateResource error details: " + details,
							this);
				}

				throw exc;

			}

		} else {
			retVal = "ResourceObject not found for resourceID " + resourceID
					+ ".";
			setActivityOutput("Resource", 21, FAILED, retVal, "");
			throw new Exception(retVal);
		}

		return retVal;
	}
	
	/**
	 * returns IResource from the values in _fgaResourceAttributes
	 * 
	 *  @return Resource
	 */
	private Resource getObjResource() throws Exception {

		// The attribute map is built first because an attribute named ID updates the resource ID
		// read below. Names, values and the action code are all substituted.
		java.util.Map atts = new java.util.HashMap();
		for (int i = 0; i < _fgaResourceAttributes.size(); i++) {
			Attribute attribute = new Attribute();

			RMAttributeDefinition definition = (RMAttributeDefinition) _fgaResourceAttributes
					.elementAt(i);
			String name = PFlowUtils.substituteVars(definition.getName(),
					_process);
			List values = definition.getValues();
			java.util.List list = new java.util.ArrayList();
			for (int j = 0; j < values.size(); j++) {
				list.add(PFlowUtils.substituteVars((String) values.get(j),
						_process));
			}

			int actiontype = Integer.parseInt(PFlowUtils.substituteVars(
					definition.getActionType() + "", _process));
			if (name.equals(ID)) {
				setID((String) list.get(0));
			}
			attribute.setName(name);
			attribute.setValue(list);
			attribute.setAction(actiontype);
			atts.put(name, attribute);
		}

		String resourceID = PFlowUtils.substituteVars(getID(), _process);
		String rmObjectx = PFlowUtils.substituteVars(getRMObject(), _process);

		// Same rules as the remote add: the object is required when attributes exist, and the ID
		// is required when the object is given.
		if (rmObjectx == null || rmObjectx.length() == 0) {
			if (_fgaResourceAttributes.size() > 0)
				throw new Exception("RM Object not set.");
		} else {
			if (resourceID == null || resourceID.length() == 0) {
				throw new Exception("ResourceID not set.");
			}
		}

		// Returns null when there are no attributes; addResource reports null as a failure.
		if (!atts.isEmpty()) {
			Resource resource = new Resource(resourceID, atts);
			resource.setUser(ReadWriteConfigProperties.getMyInstance()
					.getDaServletUser());
			resource.setRMObject(rmObjectx);
			return resource;
		}
		return null;
	}
	
	/**
	 * Add the Services.
	 * 
	 *  @return String
	 */
	public String addObjService() throws Exception {

		StringBuffer returnMesage = new StringBuffer();
		boolean isError = false;
		
		// Read after addResource has run, so the ID reflects any ID attribute. It must be
		// non-empty before any service is touched.
		String resourceID = PFlowUtils.substituteVars(getID(), _process);
		
		if (resourceID == null || resourceID.length() == 0) {
			throw new Exception("ResourceID not set.");
		}

			for (int i = 0; i < _fgaServices.size(); i++) {

				RMServiceDefinition element = (RMServiceDefinition) _fgaServices.elementAt(i);
				String sname = PFlowUtils.substituteVars(element.getServiceName(), _process);

				// Attributes are resolved before the renaming below; getRMServiceAttributes joins
				// each attribute's values without a separator.
				Map atts = getRMServiceAttributes(element);
				String productLine = element.getProductLine();
	
				if (!"".equals(productLine)) {
					// change service name from LAW542_PSTUDIO_NEWSVC1 to
					// TST581_PSTUDIO_NEWSVC1
					String toBeReplaced = sname.substring(sname.indexOf("_"),
							sname.length());
					sname = productLine + toBeReplaced;
				}
				
				Service objResource = new Service(sname,resourceID);
				objResource.setUser(ReadWriteConfigProperties.getMyInstance().getDaServletUser());

				try {

					objResource.add(_rmContext, atts);
					String message1 = "Service '" + sname
							+ "' added Succesfully.";
					returnMesage.append(message1);
					sname = removePdlFromServiceName(sname);

					setActivityOutput(sname, 0, SUCCESS, message1.toString(), "");
					informAllListenerForLog("Log", message1, this);

				} catch (Exception exc2) {
					isError = true;
					String message1 = sname + "failed due to" + exc2.getMessage();
					returnMesage.append(message1);
					String details = exc2.toString();
					
					sname = removePdlFromServiceName(sname);

					setActivityOutput(sname, 20, FAILED, message1, "");
					informAllListenerForLog("ErrorLog", "Error on adding "
							+ sname + " : " + message1, this);
					if (details != null)
						informAllListenerForLog("ErrorLog", "Error on adding "
								+ sname + " : " + details, this);
					// Stops only when a later service remains. The error is still thrown after the
					// loop, carrying every message gathered so far.
					if (element.isStopOnFailure()){
						if (i < _fgaServices.size() - 1) {
							informAllListenerForLog("Log",
									"Stopping further Service Activity " + " for "
											+ getName() + ".....", this);
							break;
						}
					}
				}
			}
			
			if (isError)
				throw new Exception(returnMesage.toString());

		return returnMesage.toString();
	}
	
	/**
	 * Updates the Services.
	 * 
	 *  @return String
	 */
	public String changeObjService() throws Exception {

		StringBuffer returnMesage = new StringBuffer();
		boolean isError = false;

		String resourceID = PFlowUtils.substituteVars(getID(), _process);

		if (resourceID == null || resourceID.length() == 0) {
			throw new Exception("ResourceID not set.");
		}

		for (int i = 0; i < _fgaServices.size(); i++) {

			RMServiceDefinition element = (RMServiceDefinition) _fgaServices
					.elementAt(i);
			String sname = PFlowUtils.substituteVars(element.getServiceName(),
					_process);

			// Same attribute resolution and product-line renaming as addObjService, with change in
			// place of add.
			Map atts = getRMServiceAttributes(element);
			String productLine = element.getProductLine();

			if (!"".equals(productLine)) {
				// change service name from LAW542_PSTUDIO_NEWSVC1 to
				// TST581_PSTUDIO_NEWSVC1
				String toBeReplaced = sname.substring(sname.indexOf("_"),
						sname.length());
				sname = productLine + toBeReplaced;
			}

			Service objResource = new Service(sname, resourceID);
			objResource.setUser(ReadWriteConfigProperties.getMyInstance()
					.getDaServletUser());

			try {

				objResource.change(_rmContext, atts);
				String message1 = "Service '" + sname
						+ "' updated Succesfully.";
				returnMesage.append(message1);
				
				
				sname = removePdlFromServiceName(sname);

				setActivityOutput(sname, 0, SUCCESS,
						message1, "");
				
				informAllListenerForLog("Log", message1, this);

			} catch (Exception exc2) {
				isError = true;
				String message1 = sname + " failed due to "
						+ exc2.getMessage();
				returnMesage.append(message1);
				String details = exc2.toString();
				
				sname = removePdlFromServiceName(sname);

				setActivityOutput(sname, 22, FAILED,
						message1, "");

				informAllListenerForLog("ErrorLog", "Error on updating "
						+ sname + " : " + message1, this);
				if (details != null)
					informAllListenerForLog("ErrorLog", "Error on updating "
							+ sname + " : " + details, this);
				if (element.isStopOnFailure()) {
					if (i < _fgaServices.size() - 1) {
						informAllListenerForLog("Log",
								"Stopping further Service Activity " + " for "
										+ getName() + ".....", this);
						break;
					}
				}
			}
		}
		if (isError)
			throw new Exception(returnMesage.toString());

		return returnMesage.toString();
	}
	
	/**
	 * Returns the service attributes of the passed definition as a map of
	 * attribute name to value, variable substituted.
	 * 
	 *  @param rmServiceDef
	 *  @return Map
	 */	
	private Map getRMServiceAttributes(RMServiceDefinition rmServiceDef) throws Exception{

		// Values are substituted and then joined directly, so values ["p","q"] become "pq". Names
		// are substituted too, and a later duplicate name replaces an earlier one in the map.
		Vector attributes = rmServiceDef.getServiceAttributes();
		Map atts = new java.util.HashMap();

		for (int j = 0; j < attributes.size(); j++) {

			RMServiceAttributeDefinition def = (RMServiceAttributeDefinition) attributes.elementAt(j);
			String name = PFlowUtils.substituteVars(def.getName() , _process );

			List values = def.getValues() ;

			StringBuffer valueStr = new StringBuffer();
			for (int k = 0 ; k < values.size(); k++ ) {
				valueStr.append(PFlowUtils.substituteVars((String) values.get(k) , _process ));
			}

			atts.put(name, valueStr.toString());
		}

		return atts;
	}
				
	/**
	 * Deletes the Services at run time
	 * 
	 *  @return String
	 */
	public String deleteObjService() throws Exception {

		StringBuffer returnMesage = new StringBuffer();
		boolean isError = false;

		String resourceID = PFlowUtils.substituteVars(getID(), _process);

		if (resourceID == null || resourceID.length() == 0) {
			throw new Exception("ResourceID not set.");
		}

		for (int i = 0; i < _fgaServices.size(); i++) {

			RMServiceDefinition element = (RMServiceDefinition) _fgaServices
					.elementAt(i);
			String sname = PFlowUtils.substituteVars(element.getServiceName(),
					_process);

			// Only the name and ID are needed here; service attributes are not read for deletion.
			String productLine = element.getProductLine();

			if (!"".equals(productLine)) {
				// change service name from LAW542_PSTUDIO_NEWSVC1 to
				// TST581_PSTUDIO_NEWSVC1
				String toBeReplaced = sname.substring(sname.indexOf("_"),
						sname.length());
				sname = productLine + toBeReplaced;
			}

			Service objResource = new Service(sname, resourceID);
			objResource.setUser(ReadWriteConfigProperties.getMyInstance()
					.getDaServletUser());

			try {

				objResource.delete(_rmContext);
				String message1 = " Service '" + sname
						+ "' deleted Succesfully.";
				returnMesage.append(message1);
				
				sname = removePdlFromServiceName(sname);

				setActivityOutput(sname, 0, SUCCESS,
						message1, "");
				
				informAllListenerForLog("Log", message1, this);

			} catch (Exception exc2) {
				isError = true;
				String message1 = sname + "failed due to"
						+ exc2.getMessage();
				returnMesage.append(message1);
				
				String details = exc2.toString();
				sname = removePdlFromServiceName(sname);
				

				setActivityOutput(sname, 21,
						FAILED, message1, "");

				informAllListenerForLog("ErrorLog", "Error on deleting "
						+ sname + " : " + message1, this);
				if (details != null)
					informAllListenerForLog("ErrorLog", "Error on deleting "
							+ sname + " : " + details, this);
				if (element.isStopOnFailure()) {
					if (i < _fgaServices.size() - 1) {
						informAllListenerForLog("Log",
								"Stopping further Service Activity " + " for "
										+ getName() + ".....", this);
						break;
					}
				}
			}
		}
		if (isError)
			throw new Exception(returnMesage.toString());

		return returnMesage.toString();
	}
	
	/**
	 *Sets global variables to the flow:
	 *error code, information code, return message and output data.
	 * 
	 *  @param String, int, int, String , String
	 *  @return void
	 */
    private void setActivityOutput(String sName, int errorCode,
            int informationCode, String returnMessage, String outputData) {

        // Sets four global variables per outcome, named <activity>_<sName>_<field>. For activity
        // "U1" and sName "Resource" they are U1_Resource_errorCode, U1_Resource_informationCode,
        // U1_Resource_returnMessage and U1_Resource_outputData. Null text becomes an empty string,
        // and a later call with the same sName overwrites the earlier values.
        setGlobalProcessJSEnvVariable(getName() + "_" + sName + "_errorCode",
                new Integer(errorCode));
        setGlobalProcessJSEnvVariable(getName() + "_" + sName
                + "_informationCode", new Integer(informationCode));
        setGlobalProcessJSEnvVariable(getName() + "_" + sName
                + "_returnMessage", returnMessage != null ? returnMessage : "");
        setGlobalProcessJSEnvVariable(getName() + "_" + sName + "_outputData",
                outputData != null ? outputData : "");

    }
    
	/**
	 * removed the productLine from the service name.
	 * Service name comes in the format PDL_SVC_ROOTTYPE.After stripping the PDL ,the name is
	 * SVC_ROOTTYPE
	 * can be used for loggin.
	 *  
	 *  @return String
	 */
    private String removePdlFromServiceName(String serviceName){
    		
    		// Only the leading segment is removed: "CD_SVC_X" becomes "SVC_X". A name that starts
    		// with an underscore or has none is returned unchanged, and no log is sent.
    		int underSCoreLocation = serviceName.indexOf("_");
    		if (underSCoreLocation > 0){
    			serviceName = serviceName.substring(underSCoreLocation + 1 , serviceName.length());
    			
    			informAllListenerForLog("Log", "removed productline from the service name. ", this);
    			
    		}
    		
    		return serviceName;
    }

	static Class classForName(String className) {
		try {
			// Wraps the checked ClassNotFoundException in NoClassDefFoundError, so the cached
			// lookups in getJAXBActivityObject need no try block.
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

}
