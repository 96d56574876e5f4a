/*
 * Holds five settings for one kind of flowgraph activity and converts them between member fields
 * and the Prop list of the XML binding's Activity. Building from an Activity sets the activity
 * type first, then lets the base class load its own properties before this class picks its
 * settings out by name. getJAXBActivityObject does the reverse and appends one SIMPLE Prop per
 * setting. The run-time hooks (start, restart and the property-table methods) do nothing or return
 * null.
 */
package com.lorrovia.bpm.processflow.workFlow.flowGraph;

import com.lorrovia.bpm.processflow.utility.PFlowUtils;
import com.lorrovia.bpm.processflow.workFlow.xmlbinding.Activity;
import com.lorrovia.bpm.processflow.workFlow.xmlbinding.Prop;
import com.lorrovia.bpm.processflow.workFlow.xmlbinding.types.PropPropType;

import java.util.Hashtable;

/**
 * ACCESSLAWSON Activity class used by the flowgraph
 */
public class FgaAccessLawson extends FgActivity
{
	public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/processflow/workFlow/flowGraph/Attic/FgaAccessLawson.java,v 1.4.6.1.2.1 2007/08/15 14:11:47 devuser Exp $";    
	
	/**
	 * Type code that both constructors pass to setActivityType.
	 */
	public static final String ACTIVITY_TYPE = "ACCLAW";

	/**
	 * Prop names used both when reading and when writing XML, so renaming one breaks the round
	 * trip for saved flows.
	 */
	static String DATA_SOURCE = "dataSource";
	static String TRANSCATION = "transaction";
	static String PRODUCT_LINE = "productLine";
	static String AGS_FILE_NAME = "transactionFileName";
	static String STOP_ON_ERROR = "stopOnError";
	
	/**
	 * Fields stay null or false until loadPropertiesFromXml or a setter assigns them, and
	 * getJAXBActivityObject writes whatever they hold.
	 */
	String dataSource;
	String transaction;
	String productLine;
	String transactionFileName;
	boolean stopOnError;
	
	/**
	 * Constructor
	 */
	public FgaAccessLawson()
	{
		setActivityType(ACTIVITY_TYPE);
	}
	
	/**
	 * Constructor
	 * @param activity xml data type
	 */
	public FgaAccessLawson(Activity activity)
	{
		this();
		// The no-argument constructor runs first, so the activity type is set before the XML is
		// read.
		loadPropertiesFromXml(activity);
	}
  
	/**
	 * Load member variables from the xml properties
	 * @param activity xml data type
	 */
	protected void loadPropertiesFromXml(Activity activity)
	{
		// The base class reads its own properties from the same Activity before this loop reads
		// the subclass settings.
		super.loadPropertiesFromXml(activity);
		
		Prop[] prop = activity.getProp();

		for (int i=0;i<prop.length;i++)
		{
			// Props with other names are skipped; if a name appears twice, the later value wins.
			if (DATA_SOURCE.equals(prop[i].getName()))
				setDataSource(PFlowUtils.getCData(prop[i].getAnyData()).trim());
			else if ( TRANSCATION.equals(prop[i].getName()))
				setTransaction(PFlowUtils.getCData(prop[i].getAnyData()).trim());
			else if ( PRODUCT_LINE.equals(prop[i].getName()))
				setProductLine(PFlowUtils.getCData(prop[i].getAnyData()).trim());
			else if ( AGS_FILE_NAME.equals(prop[i].getName()))
				setTransactionFileName(PFlowUtils.getCData(prop[i].getAnyData()).trim());
			else if ( STOP_ON_ERROR.equals(prop[i].getName()))
				setStopOnError(Boolean.valueOf(PFlowUtils.getCData(prop[i].getAnyData())).booleanValue());
		}
	}

	/**
	 * Lazily filled caches of the String and Boolean classes, shared by every instance, used only
	 * for their names in getJAXBActivityObject.
	 */
	static Class stringClass;
	static Class booleanClass;

	/**
	 * Convert member variables to xml format
	 * @return Activity xml data type
	 */
	public Activity getJAXBActivityObject()
	{
		Activity activity = super.getJAXBActivityObject();

		Prop p = null;


		p = new Prop();
		p.setName(DATA_SOURCE);
		p.setAnyData(PFlowUtils.addCData(getDataSource()));
		// The first call fills stringClass, and later calls reuse it; getName() yields
		// "java.lang.String".
		p.setClassName((stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass).getName());
		p.setPropType(PropPropType.SIMPLE);
		activity.addProp(p);

		p = new Prop();
		p.setName(TRANSCATION);
		p.setAnyData(PFlowUtils.addCData(getTransaction()));
		p.setClassName((stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass).getName());
		p.setPropType(PropPropType.SIMPLE);
		activity.addProp(p);
	
		p = new Prop();
		p.setName(PRODUCT_LINE);
		p.setAnyData(PFlowUtils.addCData(getProductLine()));
		p.setClassName((stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass).getName());
		p.setPropType(PropPropType.SIMPLE);
		activity.addProp(p);

		p = new Prop();
		p.setName(AGS_FILE_NAME);
		p.setAnyData(PFlowUtils.addCData(getTransactionFileName()));
		p.setClassName((stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass).getName());
		p.setPropType(PropPropType.SIMPLE);
		activity.addProp(p);

		p = new Prop();
		p.setName(STOP_ON_ERROR);
		// The boolean is written as the text "true" or "false", which loadPropertiesFromXml parses
		// back with Boolean.valueOf.
		p.setAnyData(PFlowUtils.addCData((new Boolean(getStopOnError())).toString()));
		p.setClassName((booleanClass == null ? (booleanClass = classForName("java.lang.Boolean")) : booleanClass).getName());
		p.setPropType(PropPropType.SIMPLE);
		activity.addProp(p);

		return activity;
	}
	  
	public String getDataSource()
	{
		return(dataSource);
	}

	public void setDataSource(String value)
	{
		dataSource = value;
	}

	public String getTransaction()
	{
		return(transaction);
	}

	public void setTransaction(String value)
	{
		transaction = value;
	}

	public String getProductLine()
	{
		return(productLine);
	}

	public void setProductLine(String value)
	{
		productLine = value;
	}

	public String getTransactionFileName()
	{
		return(transactionFileName);
	}

	public void setTransactionFileName(String value)
	{
		transactionFileName = value;
	}

	public boolean getStopOnError()
	{
		return(stopOnError);
	}

	public void setStopOnError(boolean value)
	{
		stopOnError = value;
	}

	/**
	 * These run-time hooks are empty or return null, so this activity does no work when a flow
	 * runs it.
	 */
	public void setPropertyValues()
	{
	}

	public Object restartActivity()
	{
		return(null);
	}

	public void restorePropertyValues()
	{
	}

	public Object startActivity()
	{
		return(null);
	}

	public Hashtable getPropertyValues()
	{
		return(null);
	}

	public void setPropertyValues(Hashtable hash)
	{
	}

	/**
	 * Turns the checked ClassNotFoundException into a NoClassDefFoundError so the inline lazy
	 * lookups need no try block.
	 */
	static private Class classForName(String className)
	{
		try 
		{
			return(Class.forName(className));
		} 
		catch (ClassNotFoundException x) 
		{
			throw (new NoClassDefFoundError(x.getMessage()));
		}
	}

}
