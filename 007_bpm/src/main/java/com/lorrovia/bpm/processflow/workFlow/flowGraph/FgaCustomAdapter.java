package com.lorrovia.bpm.processflow.workFlow.flowGraph;

import com.lorrovia.bpm.adapter.discovery.AdapterBeanInputItem;
import com.lorrovia.bpm.adapter.discovery.AdapterBeanOutputItem;
import com.lorrovia.bpm.adapter.sdk.BPMAdapterException;
import com.lorrovia.bpm.adapter.sdk.BPMAdapterRuntime;
import com.lorrovia.bpm.adapter.sdk.BPMAdapterSetOutputException;
import com.lorrovia.bpm.adapter.sdk.CPPBPMAdapter;
import com.lorrovia.bpm.adapter.sdk.CPPBPMAdapterAccess;
import com.lorrovia.bpm.adapter.server.Adapter;
import com.lorrovia.bpm.adapter.server.AdapterProcessException;
import com.lorrovia.bpm.adapter.server.CPPAdapterReturnException;
import com.lorrovia.bpm.adapter.server.JavaAdapterException;
import com.lorrovia.bpm.adapter.server.JavaAdapterProcess;
import com.lorrovia.bpm.adapter.server.JavaAdapterPropertyCmd;
import com.lorrovia.bpm.coreutils.ReadOnlyConfigProperties;
import com.lorrovia.bpm.processflow.utility.PFlowUtils;
import com.lorrovia.bpm.processflow.workFlow.xmlbinding.Activity;
import com.lorrovia.bpm.processflow.workFlow.xmlbinding.Prop;
import com.lorrovia.bpm.processflow.workFlow.xmlbinding.types.PropPropType;
import java.util.ArrayList;
import java.util.List;

import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/** This class is the flow graph custom adapter activity for the
 * Business Process Manager.  As an activity, it is a container altered by
 * the engine as necessary during the flow of a project.
 * 
 * @version $Revision: 1.4.6.1.2.2 $
 */
public class FgaCustomAdapter extends FgActivity implements BPMAdapterRuntime
{
	/** A string containing source managment version information.
		*/
	public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/processflow/workFlow/flowGraph/Attic/FgaCustomAdapter.java,v 1.4.6.1.2.2 2007/08/15 21:01:41 builder Exp $";

	/**
	 * The serial version UID.
	 */
	static final long serialVersionUID = 7404418332112270953L;

	/**
	 * JAXB bean name for the javaBean property.
	 */
	static final String JAVA_BEAN = "javaBean";

	/**
	 * JAXB bean name for the method property.
	 */
	static final String METHOD = "method";

	/**
	 * JAXB bean name for the inputProperty property.
	 */
	static final String INPUT_PROPERTY = "inputProperty";

	/**
	 * JAXB bean name for the name property.
	 */
	static final String NAME = "name";

	/**
	 * JAXB bean name for the type property.
	 */
	static final String TYPE = "type";

	/**
	 * JAXB bean name for the value property.
	 */
	static final String VALUE = "value";

	/**
	 * JAXB bean name for the outputProperty property.
	 */
	static final String OUTPUT_PROPERTY = "outputProperty";

	/**
	 * JAXB bean name for the stopOnError property.
	 */	
	static final String STOP_ON_ERROR = "stopOnError";

	
	/** Java bean class. */
	private String _beanClass = "";
	/** Bean method to call. */
	private String _callMethod = "";
	/** Bean input items to process. */
	private AdapterBeanInputItem[] _inputItems = null;
	/** Bean output items to process. */
	private AdapterBeanOutputItem[] _outputItems = null;
	/** flag stating whether the execution of the bean must be run in a separate process */
	private boolean _runSeparate = false;
	/** options used if run in separate process */
	private String _runOptions = "";
	/** Stop on error setting. */
	private boolean _stopOnError = true;

	/** Cached java.lang.String class. */
	static Class stringClass;
	/** Cached java.lang.Boolean class. */
	static Class booleanClass;

	/** Gets the Java bean class. 
		 * @return Bean class.
		 */
	public String getBeanClass()
	{
		return _beanClass;
	}

	/** Sets the Java bean class.
		 * @param beanClass Bean class.
		 */
	public void setBeanClass(String beanClass)
	{
		this._beanClass = beanClass;
	}

	/** Gets the call method. 
		 * @return Call method.
		 */
	public String getCallMethod()
	{
		return _callMethod;
	}

	/** Sets the call method.
		 * @param callMethod Call method.
		 */
	public void setCallMethod(String callMethod)
	{
		this._callMethod = callMethod;
	}

	/** Gets the bean input items. 
		 * @return Bean input items.
		 */
	public AdapterBeanInputItem[] getInputItems()
	{
		return _inputItems;
	}

	/** Sets the bean input items.
		 * @param inputItems Bean input items.
		 */
	public void setInputItems(AdapterBeanInputItem[] inputItems)
	{
		this._inputItems = inputItems;
	}

	/** Gets the bean output items. 
		 * @return Bean output items.
		 */
	public AdapterBeanOutputItem[] getOutputItems()
	{
		return _outputItems;
	}

	/** Sets the bean output items.
		 * @param outputItems Bean output items.
		 */
	public void setOutputItems(AdapterBeanOutputItem[] outputItems)
	{
		this._outputItems = outputItems;
	}

    /** Gets the true if the bean stops on error. 
	 * @return true if the bean stops on error.
	 */
	public boolean getStopOnError()
	{
		// Returns the same value as isStopOnError.
		return _stopOnError ? true : false;
	}

	/** Returns true if the bean stops on error. 
		 * @return True if the bean stops on error.
		 */
	public boolean isStopOnError()
	{
		return _stopOnError;
	}

	/** Sets the stop on error status.
	 * @param stopOnError Bean stops on error status.
	 */
	public void setStopOnError(boolean stopOnError)
	{
		this._stopOnError = stopOnError;
	}

	/** boolean to track the status of setActivityOutputCalled(). */
	private boolean setActivityOutputCalled;
	
	/** false when this activity terminated the flow with an error state. */
	private boolean notTerminatingFlow;
	/** Error message from the bean execution. */
	private String errorMessage;
	

    /** Default constructor. */
    public FgaCustomAdapter()
	{
        setActivityType("CUSAD");
	}

	/**
	* Initializes an instance of the custom adapter with properties read from
	* the <code>Activity</code> object parameter.  This, in effect, is the
	* unmarshall process.  <code>loadPropertiesFromXml</code> calls
	* <code>super</code> because all common properties should be read there.
	* @param jaxbActivity the JAXB Activity object read ilt from the xml workflow
	* file.
	*/
    public FgaCustomAdapter(Activity jaxbActivity)
	{
        // The no-argument constructor runs first so the activity type is set before properties are
        // loaded.
        this();
        loadPropertiesFromXml(jaxbActivity);
	} // end CONSTRUCTOR

	/**
	* Load specific properties from the xml passed in.
	*/
	protected void loadPropertiesFromXml(Activity jaxbActivity)
	{
		// important - call common processing in super class
		super.loadPropertiesFromXml(jaxbActivity);

		// there will only be properties so get them all
		com.lorrovia.bpm.processflow.workFlow.xmlbinding.Prop[] activityProperties =
			jaxbActivity.getProp();

		// The order of properties does not matter. A repeated property name overwrites the earlier
		// value.
		for (int i = 0; i < activityProperties.length; i ++)
		{
			if (JAVA_BEAN.equals(activityProperties[i].getName()))
			{
				// get the java bean
				this.setBeanClass(
					PFlowUtils.getCData(activityProperties[i].getAnyData()));
			} // end if javaBean property
			else if (METHOD.equals(activityProperties[i].getName()))
			{
				// get the method
				this.setCallMethod(
					PFlowUtils.getCData(activityProperties[i].getAnyData()));
			} // end method property
			else if (INPUT_PROPERTY.equals(activityProperties[i].getName()))
			{
				// list of input items
				List inputList = new ArrayList();

				// get the array of properties
				com.lorrovia.bpm.processflow.workFlow.xmlbinding.Prop[] tmpProps =
					activityProperties[i].getProp();

				// for each, create, populate and add the object
				for (int j = 0; j < tmpProps.length; j ++)
				{
					// create a new one
					AdapterBeanInputItem abii = new AdapterBeanInputItem();

					// get the properties
					com.lorrovia.bpm.processflow.workFlow.xmlbinding.Prop[] tmpProps2 =
						tmpProps[j].getProp();

					// for each, populate appropriate field
					for (int k = 0; k < tmpProps2.length; k ++)
					{
						// Unrecognised nested names are ignored. The index names written by
						// getJAXBActivityObject ("1", "2", ...) are never read back.
						if (NAME.equals(tmpProps2[k].getName()))
						{
							abii.setPropertyName(
								PFlowUtils.getCData(tmpProps2[k].getAnyData()));
						} // end if name
						else if (TYPE.equals(tmpProps2[k].getName()))
						{
							abii.setPropertyType(
								PFlowUtils.getCData(tmpProps2[k].getAnyData()));
						} // end if type
						else if (VALUE.equals(tmpProps2[k].getName()))
						{
							abii.setPropertyValue(
								PFlowUtils.getCData(tmpProps2[k].getAnyData()));
						} // end if value
					} // end for each properties

					// add the object to the list
					inputList.add(abii);

				} // end for each properties

				// set the new input items
				this.setInputItems((AdapterBeanInputItem[])
					inputList.toArray(new AdapterBeanInputItem[inputList.size()]));
				
			} // end if inputProperty property
			else if (OUTPUT_PROPERTY.equals(activityProperties[i].getName()))
			{
				// list of output items
				List outputList = new ArrayList();

				// get the array of properties
				com.lorrovia.bpm.processflow.workFlow.xmlbinding.Prop[] tmpProps =
					activityProperties[i].getProp();

				// for each, create, populate and add the object
				for (int j = 0; j < tmpProps.length; j ++)
				{
					// create a new one
					AdapterBeanOutputItem abii = new AdapterBeanOutputItem();

					// get the properties
					com.lorrovia.bpm.processflow.workFlow.xmlbinding.Prop[] tmpProps2 =
						tmpProps[j].getProp();

					// for each, populate appropriate field
					for (int k = 0; k < tmpProps2.length; k ++)
					{
						// Output items carry no value, so only name and type are read.
						if (NAME.equals(tmpProps2[k].getName()))
						{
							abii.setPropertyName(
								PFlowUtils.getCData(tmpProps2[k].getAnyData()));
						} // end if name
						else if (TYPE.equals(tmpProps2[k].getName()))
						{
							abii.setPropertyType(
								PFlowUtils.getCData(tmpProps2[k].getAnyData()));
						} // end if type
					} // end for each properties

					// add the object to the list
					outputList.add(abii);

				} // end for each properties

				// set the new output items
				this.setOutputItems((AdapterBeanOutputItem[])
					outputList.toArray(new AdapterBeanOutputItem[outputList.size()]));
			} // end if outputProperty property
			else if (STOP_ON_ERROR.equals(activityProperties[i].getName()))
			{
				// get the stop on error flag
				this.setStopOnError(
					Boolean.valueOf(PFlowUtils.getCData(activityProperties[i].getAnyData())).booleanValue());
			} // end stopOnError property
		} // end for each property
	} // end loadPropertiesFromXml

	/**
	* Get the JAXB Activity object marshall process.
	* @return the JAXB Activity object.
	*/
	public Activity getJAXBActivityObject()
	{
		// The superclass adds the common properties first. The custom-adapter properties are then
		// appended in a fixed order.
		Activity jaxbActivity = super.getJAXBActivityObject();

		// create properties
		Prop jaxbActivityProperty1 = new Prop();
		jaxbActivityProperty1.setName(JAVA_BEAN);
		jaxbActivityProperty1.setAnyData(PFlowUtils.addCData(this.getBeanClass()));

		// The String class is looked up once and cached in a static field. Later calls reuse it.
		jaxbActivityProperty1.setClassName(
			((stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass)).getName());

		jaxbActivityProperty1.setPropType(PropPropType.SIMPLE);
		// add to the activity
		jaxbActivity.addProp(jaxbActivityProperty1);

		Prop jaxbActivityProperty2 = new Prop();
		jaxbActivityProperty2.setName(METHOD);
		jaxbActivityProperty2.setAnyData(PFlowUtils.addCData(this.getCallMethod()));

		jaxbActivityProperty2.setClassName(
			((stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass)).getName());

		jaxbActivityProperty2.setPropType(PropPropType.SIMPLE);
		// add to the activity
		jaxbActivity.addProp(jaxbActivityProperty2);


		// outer input item
		Prop jaxbActivityProperty3 = new Prop();
		// The inputProperty container is written even when there are no input items, and then it
		// has no children.
		jaxbActivityProperty3.setName(INPUT_PROPERTY);

		jaxbActivityProperty3.setClassName(
			((stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass)).getName());

		jaxbActivityProperty3.setPropType(PropPropType.ARRAY);
		// add to the activity
		jaxbActivity.addProp(jaxbActivityProperty3);

		// do input items
		if(this.getInputItems() != null)
		{
			for (int i = 0; i < this.getInputItems().length; i ++)
			{
				// array prop
				Prop jap1i = new Prop();
				// Array entries are named by a 1-based index, so the first item is "1".
				jap1i.setName(new Integer((i+1)).toString());

				jap1i.setClassName(
					((stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass)).getName());

				jap1i.setPropType(PropPropType.ARRAY);

				jaxbActivityProperty3.addProp(jap1i);

				// set input item properties

				// name
				Prop jap1i1 = new Prop();
				jap1i1.setName(NAME);
				jap1i1.setAnyData(
					PFlowUtils.addCData(this.getInputItems()[i].getPropertyName()));

				jap1i1.setClassName(
					((stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass)).getName());

				jap1i1.setPropType(PropPropType.SIMPLE);

				// add to the array
				jap1i.addProp(jap1i1);

				// type
				Prop jap1i2 = new Prop();
				jap1i2.setName(TYPE);
				jap1i2.setAnyData(
					PFlowUtils.addCData(this.getInputItems()[i].getPropertyType()));

				jap1i2.setClassName(
					((stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass)).getName());

				jap1i2.setPropType(PropPropType.SIMPLE);

				// add to the array
				jap1i.addProp(jap1i2);

				// value
				Prop jap1i3 = new Prop();
				jap1i3.setName(VALUE);
				jap1i3.setAnyData(
					PFlowUtils.addCData(this.getInputItems()[i].getPropertyValue()));

				jap1i3.setClassName(
					((stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass)).getName());

				jap1i3.setPropType(PropPropType.SIMPLE);

				// add to the array
				jap1i.addProp(jap1i3);
			}
		}

		// outer output item
		Prop jaxbActivityProperty4 = new Prop();
		jaxbActivityProperty4.setName(OUTPUT_PROPERTY);

		jaxbActivityProperty4.setClassName(
			((stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass)).getName());

		jaxbActivityProperty4.setPropType(PropPropType.ARRAY);
		// add to the activity
		jaxbActivity.addProp(jaxbActivityProperty4);

		// do output items
		if(this.getOutputItems() != null)
		{
			for (int i = 0; i < this.getOutputItems().length; i ++)
			{
				// array prop
				Prop jap4i = new Prop();
				jap4i.setName(new Integer((i+1)).toString());

				jap4i.setClassName(
					((stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass)).getName());

				jap4i.setPropType(PropPropType.ARRAY);

				jaxbActivityProperty4.addProp(jap4i);

				// set output item properties

				// name
				Prop jap4i1 = new Prop();
				jap4i1.setName(NAME);
				jap4i1.setAnyData(
					PFlowUtils.addCData(this.getOutputItems()[i].getPropertyName()));

				jap4i1.setClassName(
					((stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass)).getName());

				jap4i1.setPropType(PropPropType.SIMPLE);

				// add to the array
				jap4i.addProp(jap4i1);

				// type
				Prop jap4i2 = new Prop();
				jap4i2.setName(TYPE);
				jap4i2.setAnyData(
					PFlowUtils.addCData(this.getOutputItems()[i].getPropertyType()));

				jap4i2.setClassName(
					((stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass)).getName());

				jap4i2.setPropType(PropPropType.SIMPLE);

				// add to the array
				jap4i.addProp(jap4i2);

			}
		}

		// stop on error
		Prop jaxbActivityProperty5 = new Prop();
		jaxbActivityProperty5.setName(STOP_ON_ERROR);
		// Written as "true" or "false", which Boolean.valueOf reads back unchanged in
		// loadPropertiesFromXml.
		jaxbActivityProperty5.setAnyData(
			PFlowUtils.addCData(new Boolean(this.getStopOnError()).toString()));

		jaxbActivityProperty5.setClassName(
			((booleanClass == null ? (booleanClass = classForName("java.lang.Boolean"))
				: booleanClass)).getName());

		jaxbActivityProperty5.setPropType(PropPropType.SIMPLE);
		jaxbActivity.addProp(jaxbActivityProperty5);

		// return the populated object
		return jaxbActivity;
	} // end getJAXBActivityObject

    /** Gets the property values.
     * @return Hashtable The property values.
     */
	public Hashtable getPropertyValues()
	{
		// The map is refreshed from the current fields before it is returned, so callers never see
		// stale values.
		setPropertyValues();
		return _propertyValues;
	}

    /** Sets the property values.
     * @param propertyValues The property values.
     */
	public void setPropertyValues(Hashtable propertyValues)
	{
		this._propertyValues = propertyValues;
		// The map is assigned first because restorePropertyValues reads its fields from
		// _propertyValues.
		restorePropertyValues();
	}

    /** Sets the property values. */
	public void setPropertyValues()
	{
		super.setPropertyValues();
        _propertyValues.put("_beanClass", _beanClass);
        _propertyValues.put("_callMethod", _callMethod);
        _propertyValues.put("_inputItems", _inputItems);
        _propertyValues.put("_outputItems", _outputItems);
        // The flag is boxed because Hashtable stores only objects. Hashtable also refuses null
        // values, so this step needs both item arrays to be set.
        _propertyValues.put("_stopOnError", new Boolean(_stopOnError));
	}

	/** Restores the property values. */
	public void restorePropertyValues()
	{
		super.restorePropertyValues();
        _beanClass   = (String) _propertyValues.get("_beanClass");
        _callMethod = (String) _propertyValues.get("_callMethod");
        _inputItems = (AdapterBeanInputItem[]) _propertyValues.get("_inputItems");
        _outputItems = (AdapterBeanOutputItem[]) _propertyValues.get("_outputItems");
        // The map must hold a Boolean under "_stopOnError". A missing entry throws
        // NullPointerException when it is unboxed.
        _stopOnError = ((Boolean) _propertyValues.get("_stopOnError")).booleanValue();
	}

	public Object restartActivity()
	{
		// A restart repeats the full run, including resetting the run state and resolving inputs
		// again.
		return(startActivity());		
	}

	/**
	 * Returns the global variable name for each output property.
	 * @return String[] The global variable names. (flow graph activity name 
	 * underscore output property). 
	 */
	public String[] getVariablesAdded()
	{
		AdapterBeanOutputItem[] abii = this.getOutputItems();
		if (abii != null)
		{
			String[] sva = new String[abii.length];
			for (int i = 0; i < abii.length; i ++)
			{
				// These names must match the ones runCustomAdapter writes for each returned output
				// property.
				sva[i] = getName() + '_' + abii[i].getPropertyName();
			}
			return sva;
		}
		return new String[0];
	}

	/** Runs the Java bean under this custom activity.  This method will
		 * call the informListeners messages at the appropriate times:
		 * <ul>
		 * <li>Started</li>
		 * <li>Completed</li>
		 * <li>ErrorLog</li>
		 * </ul>
		 * @return This activity.
		 */
	public Object startActivity() 
	{
		Object returnedObject = null;
		Object outputObject = null;

		// These fields are reset on every start because restartActivity reuses this object. Stale
		// values from an earlier run would otherwise decide the outcome.
		setActivityOutputCalled = false;
		notTerminatingFlow = true;
		errorMessage = null;
		// The separate-process choice and its options are read from configuration on every start,
		// not once per instance.
		_runSeparate = isInRunSeparateClassNames(findRunSeparateClassNames(), getBeanClass());
		_runOptions = findRunSeparateOptions();
		setRunTimeId();

		String status = "";

		// Let the listener know we are running this custom activity.
		informAllListener("Started", this);
		try {
			// Run the Java Bean
			status = (this.runCustomAdapter()) ? "Completed" : "Error";

			// Variable logging happens here only when the older database logging setting is
			// enabled.
			if (ReadOnlyConfigProperties.OLD_DB_VAR_LOGGING_METHOD) 
				informAllListenerForLog("VarLog", PFlowUtils.instance().getResource("logVar"), this);
			
			// If the bean called setConnectorOutputVariables, its own error flag decides the
			// outcome. An error ends the process without the default success output. If the bean
			// never called it, the default success output below is written.
			if (this.setActivityOutputCalled) 
			{
				if (!notTerminatingFlow) 
				{
					informAllListenerForLog("ErrorLog", 
						"The custom activity terminated the flow with errorCode " +
						getProcess().getErrorCode() + " informationCode " +
						getProcess().getInformationCode() + "returnMessage \"" +
						getProcess().getReturnMessage() + "\"", this);
				
					endProcess();
				} 
				else 
				{	
					// Let the listener know we are done with successful completion.
					informAllListener("Completed", this);
				}
			} 
			else 
			{
				// Let the listener know we are done with successful completion.
				this.setConnectorOutput(false, 0, 0, "Custom activity executed successfully.", null );
				informAllListener("Completed", this);
			}
			
    }
    catch (JavaAdapterException ex) 
    {
        // Inspect the actual exception thrown by the invoked adapter.
        Throwable t = ex.getTarget();
        if (t != null) 
{
            if (t instanceof BPMAdapterException) {
                errorMessage = t.getMessage();
                informAllListenerForLog("ErrorLog", 
                        "The custom activity failed with the message: " + errorMessage, this);
                // A BPMAdapterException carries only a message, so a fixed error code of 16 is
                // used. The set-output variant below carries the bean's own codes and output data
                // instead.
                this.setConnectorOutput(true,16,0, errorMessage, null);
                endProcess();

            } else if (t instanceof BPMAdapterSetOutputException) {
                BPMAdapterSetOutputException exception = (BPMAdapterSetOutputException)t;
                informAllListenerForLog("ErrorLog", 
                        "The custom activity terminated the flow with errorCode " +
                        exception.getErrorCode() + " informationCode " +
                        exception.getInformationCode() + " returnMessage \"" +
                        exception.getReturnMessage() + "\"", this);
                this.setConnectorOutput(true,exception.getErrorCode(),exception.getInformationCode(),exception.getReturnMessage(), exception.getOutputData());
                endProcess();
            } else {
                System.err.println("Error while executing custom activity:");
                t.printStackTrace();
                errorMessage = t.toString();
                // Log the exception
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // The PrintWriter flushes on each println, so baos holds the whole stack trace
                // before toString is read.
                t.printStackTrace(new PrintWriter(baos, true));

				informAllListenerForLog("ErrorLog", 
							"The custom activity threw the exception: "
							+ baos.toString(), this);        
				
				this.setConnectorOutput(true,16,0,errorMessage,null);
                endProcess();
            }
        }
        else {
            // Without a target exception, the wrapper itself is logged and reported with code 16.
            System.err.println("Error while executing custom activity; null target exception");
            ex.printStackTrace();
            errorMessage = ex.toString();
            // Log the exception
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            ex.printStackTrace(new PrintWriter(baos, true));

			informAllListenerForLog("ErrorLog", 
						"The custom activity threw the exception: "
						+ baos.toString(), this);        						
			this.setConnectorOutput(true,16,0,errorMessage,null);
            endProcess();

        }
    }
    catch (CPPAdapterReturnException ex)
    {
        errorMessage = ex.toString();
        // Log the exception.
        String message = "Adapter returned code " + ex.getReturnCode() + " with message: " + ex.getMessage();
        System.err.println(message);

        informAllListenerForLog("ErrorLog", message, this);        
        // The adapter's own return code appears only in the message text. The connector code is
        // always 16.
        this.setConnectorOutput(true,16,0,message,null);
        endProcess();

    }
    catch (AdapterProcessException ex) {
        errorMessage = ex.toString();
        String message = "Error while executing custom activity: " + ex.toString();
        System.err.println(message);

		informAllListenerForLog("ErrorLog", 
						message, 
						this);

		// A process-level failure is reported with code 1, unlike the code 16 used for failures
		// raised by the adapter itself.
		this.setConnectorOutput(true,1,0,errorMessage,null);
		endProcess();
	}
	catch (Exception exception) 
	{
			
		exception.printStackTrace();
		errorMessage = exception.toString();
		// Log the exception
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		System.err.println("Error while executing custom activity:");
		exception.printStackTrace(new PrintWriter(baos, true));

		informAllListenerForLog("ErrorLog", 
						"Exception thrown while executing custom activity: "
						+ baos.toString(), this);        							
		this.setConnectorOutput(true,1,0,errorMessage,null);
		endProcess();

	}

	// return the executed object
	return this;
	}

	/**
	 * Runs the configured bean method and stores its output properties as
	 * global variables.
	 * @return true once the bean has run.
	 */
	private boolean runCustomAdapter() throws Exception
	{
		String beanName = this.getBeanClass();	// Bean name to create.
		String methodToCall = this.getCallMethod();		// Method to invoke
		Vector inputProperties = new Vector();			// Vector of inputs
		AdapterBeanInputItem inputItem;						// Tmp input item to work with
		Object inputValue;						// Resolved input value

		// Resolve the input values of the Java Bean.
		for (int i = 0; _inputItems != null && i < _inputItems.length; i++) 
		{
			// Get the input item.
			inputItem = _inputItems[i];

			// Resolve the input value if not default...otherwise, add nothing for default.
			if (!inputItem.getPropertyValue().equals("<default>")) 
			{
				// Resolve any variables in the input value.
				inputValue = PFlowUtils.substituteVarsAsObjects(inputItem.getPropertyValue(),getProcess());
				// If a variable reference was not found throw an exception.
				if (inputValue == null) 
				{
					throw new Exception("Variable " + inputItem.getPropertyValue() + " not found while evaluating " + inputItem.getPropertyName() + ".");
				}
				// Add the property to the list for setBeanProperties().
				inputProperties.addElement(new JavaAdapterPropertyCmd(inputItem.getPropertyName(), 
						inputValue));

			}

		}

		Vector outputProperties    = null;

		// depending on whether the bean is a CPP or Java bean and whether
		// it is to be run in a separate process or not, we do something different
		
		// for Java beans...
		if (!isCPP(beanName))
		{
			// Only a Java bean can run in a separate process. A CPP bean always uses the path
			// below.
			if ( _runSeparate )
			{
				// Create and start the adapter process.
				JavaAdapterProcess aProcess = new JavaAdapterProcess(_runOptions);
				aProcess.startProcess();
				
				try {
					// Run the Java method in the adapter separate process.
					outputProperties = aProcess.runMethod(beanName, methodToCall, inputProperties);
				} finally {
					// Stop the process.
					aProcess.stopProcess();
				}
			}
			else
			{
				// Run the Java method in the standalone process.
				outputProperties = JavaAdapterProcess.runMethodLocal(beanName, methodToCall, 
						inputProperties, this);
			}
		}
		else // for CPP beans...
		{	
			// makeBean
			CPPBPMAdapter bean = (CPPBPMAdapter) JavaAdapterProcess.makeBean(beanName);
			
			// setBeanProperties
			JavaAdapterProcess.setBeanProperties(bean, inputProperties);
			
			// runBean
			JavaAdapterProcess.runBean(bean, methodToCall, this);
			
			// get properties
			CPPBPMAdapterAccess accessObject = new CPPBPMAdapterAccess(bean);
			String adapterName = accessObject.getAdapterName().trim();
			// An adapter name of "*" skips the adapter round trip. outputProperties then stays
			// null, and no global variables are set for a CPP bean.
			if ( !adapterName.equals("*") )
			{
				// create the adapter
				Adapter adapterProcess = new Adapter(adapterName);
			
				// start the adapter
				adapterProcess.startAdapter();
			
				try {
					// runBeanProxy
					adapterProcess.runBeanProxy(accessObject);
				} finally {
					// stop the adapter
					adapterProcess.stopAdapter();
				}

				// getBeanProperties
				outputProperties  = JavaAdapterProcess.getBeanProperties(bean);
			}
		}
		

		// Set the java bean output properties as global variables.
		if (outputProperties != null) { 
			JavaAdapterPropertyCmd outputItem;

			for (int i = 0; i < outputProperties.size(); i++) {
				// Get the property command
				outputItem = (JavaAdapterPropertyCmd)outputProperties.elementAt(i);

				// Output names follow the form activity name + "_" + property name, which must
				// match getVariablesAdded. For example, activity "Cus1" with property "result"
				// sets "Cus1_result".
				this.setGlobalProcessJSEnvVariable(
						this.getName() + "_" + outputItem.getName(),
						outputItem.getValue());
			}
		}

		// This method only ever returns true. Every failure, including an unresolved input
		// variable, reaches startActivity as an exception and is handled by its catch blocks.
		return true;

	} // end runCustomAdapter()


	/** Cached com.lorrovia.bpm.adapter.sdk.GenericCPPAdapter class. */
	static Class genericCPPAdapterClass;

	/**
	 * Determines whether the named bean class is a CPP adapter.
	 * @param className the bean class name
	 * @return true if the class is the generic CPP adapter or a CPPBPMAdapter
	 */
	public static boolean isCPP(String className)
	{
		boolean cpp = false;
		
		// A bean is treated as CPP either by exact name match with GenericCPPAdapter or by
		// instantiating it and testing for CPPBPMAdapter. Any failure to build the bean is
		// swallowed and the bean counts as Java. The Java path then reports the real error.
		if (className.equals(
			((genericCPPAdapterClass == null ? (genericCPPAdapterClass = classForName("com.lorrovia.bpm.adapter.sdk.GenericCPPAdapter")) : genericCPPAdapterClass)).getName()))
		{
			cpp = true;
		}
		else
		{
			try
			{
				Object obj = JavaAdapterProcess.makeBean(className);
				if (obj instanceof CPPBPMAdapter)
				{
					cpp = true;
				}
			}
			catch (Exception e)
			{
				// ignore this...just continue on
			}
		}
		
		return cpp;
	}
	// implement BPMAdapterRuntime methods

	/**
	 * Log writer.
	 * @param theText
	 */
	public void writeToLog( String theText )
	{
		informAllListenerForLog("Log", theText, this);        
	}

	/**
	 * Error log writer.
	 * @param theText
	 */
	public void writeToErrorLog( String theText )
	{
		informAllListenerForLog("ErrorLog", theText, this);        
	}

	/**
	 * Set the activity output variables.
	 * @param error
	 * @param code
	 * @param informationCode
	 * @param returnMessage
	 * @param outData
	 * @throws BPMAdapterException
	 */
	public void setConnectorOutputVariables( boolean error, int code,
    int informationCode, String returnMessage, Object outData )
		throws BPMAdapterException							   
	{
	    // The output is written first, so the flags change only if that call returns normally.
	    setConnectorOutput(error,code,informationCode,returnMessage,outData);
	    setActivityOutputCalled = true;
		// An error reported by the bean marks the flow as terminated, so startActivity logs it and
		// calls endProcess.
		notTerminatingFlow = (error ? false : true);
	}

	public String getActivityCaption() throws BPMAdapterException
	{
		return getCaption();
	}

	public String getActivityName() throws BPMAdapterException 
	{
		return getName();
	}

	public Object substituteVarsAsObjects( String theObjectWithVars )
		throws BPMAdapterException
	{
		Object result = null;

		try
		{
			// Any failure is wrapped so callers of the BPMAdapterRuntime interface see only
			// BPMAdapterException.
			result = PFlowUtils.substituteVarsAsObjects(theObjectWithVars, getProcess());
		}
		catch (Exception e)
		{
			// wrap it
			throw new BPMAdapterException(e.toString());
		}

		return result;
	}

	public String substituteVars( String theObjectWithVars )
		throws BPMAdapterException
	{
		String result = null;

		try
		{
			result = PFlowUtils.substituteVars(theObjectWithVars, getProcess());
		}
		catch (Exception e)
		{
			// wrap it
			throw new BPMAdapterException(e.toString());
		}

		return result;
	}

	public void setGlobalVariable(String theVarName, Object value)
		throws BPMAdapterException
	{
		try
		{
			// Failures are wrapped into BPMAdapterException, as in the substitution methods.
			setGlobalProcessJSEnvVariable(theVarName, value);
		}
		catch (Exception e)
		{
			// wrap it
			throw new BPMAdapterException(e.toString());
		}

	}
	
	/**
	 * Get the configured classNames that are to be run in separate process.
	 * 
	 * @return the class names to be run in separate process
	 */
	private String[] findRunSeparateClassNames()
	{
		String classNameList = ReadOnlyConfigProperties.CUSTOM_ACTIVITY_BEANS_TO_RUN_SEPARATE;
		
		// A missing setting is treated as an empty list.
		if ( classNameList == null )
			classNameList = "";
		
		// tokenize the string and put each class name in an array
		StringTokenizer st = new StringTokenizer(classNameList, ",;:");
		String[] classNames = new String[st.countTokens()];
		int i = 0;
		while( st.hasMoreTokens() )
		{
			classNames[i] = st.nextToken();
			i++;
		}
		
		return classNames;
	}
	
	private String findRunSeparateOptions()
	{
		String classNameOptions = ReadOnlyConfigProperties.CUSTOM_ACTIVITY_BEANS_RUN_SEPARATE_OPTIONS;

		// A missing setting becomes an empty option string for JavaAdapterProcess.
		if ( classNameOptions == null )
			classNameOptions = "";
		
		return classNameOptions;
	}
	/**
	 * Determine if the bean name passed in exists in the array of names
	 * that are to be run in a separate process.
	 * 
	 * @param separateClasses the class names to be run in separate process
	 * @param beanClass the classname of this bean
	 * @return true if the bean is to be run in separate process
	 */
	private boolean isInRunSeparateClassNames(String[] separateClasses, String beanClass)
	{
		for (int i = 0; i < separateClasses.length; i++)
		{
			String className = separateClasses[i];
			// A trailing '*' turns the entry into a prefix match. For example, "com.acme.*" yields
			// the prefix "com.acme.", which selects "com.acme.MyBean". A lone "*" leaves an empty
			// prefix and so selects every bean. StringTokenizer never returns empty tokens, so
			// charAt always has at least one character to read.
			if (className.charAt(className.length()-1) == '*')
			{
				String subClass = className.substring(0,className.length()-1);
				
				if (beanClass.startsWith(subClass))
				{
					return true;
				}
			}
			else if (className.equals(beanClass))
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * The checked ClassNotFoundException is turned into NoClassDefFoundError so the lazy class
	 * caches can call this inline.
	 */
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch(ClassNotFoundException cnfe) {
			throw new NoClassDefFoundError(cnfe.getMessage());
		}
	}
	
} // end FgaCustomAdapter
