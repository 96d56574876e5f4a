package com.lorrovia.bpm.eai.trigger;

import java.io.Serializable;
import java.util.Vector;

/**
 * Holds the parameters of one workunit trigger. doTransaction checks them against the length
 * limits before handing off to PflowSession.doTransaction.
 */
public class PflowTrigger extends PflowSession implements Serializable 
{
	public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/eai/trigger/Attic/PflowTrigger.java,v 1.1.8.1 2006/12/19 18:51:57 devuser Exp $";
	

	//Input Parameters
	
	private String service;
	/**
	 * These start as empty strings because doTransaction calls length() on them with no null
	 * check. Setting any of them to null makes doTransaction throw NullPointerException instead of
	 * TriggerException.
	 */
	private String system     = "";
	private String dataArea   = "";
	private String catValue   = "";
	private String catKey     = "";
	private String bizCrit1   = "";
	private String bizCrit2   = "";
	private String bizCrit3   = "";
	/**
	 * Service and title start as null. doTransaction checks them for null explicitly and reports
	 * MISSING_PARAMETER.
	 */
	private String title;
	private String keyString  = "";
	private String objectName = "";
	/**
	 * The process name is never validated, so it may stay null for any trigger type.
	 */
	private String flowName   = null;
	private Vector variables  = null;
	private Vector folders    = null;
	
	/**
	 * The switches in setBizCriteria and getBizCriteria use the literals 0, 1 and 2, so these
	 * values must stay in step with them.
	 */
	public static final int BIZ_CRITERIA_1 = 0;
	public static final int BIZ_CRITERIA_2 = 1;
	public static final int BIZ_CRITERIA_3 = 2;
	
	public static final int SERVICE_TRIGGER_ASYNCH =0;
	public static final int SERVICE_TRIGGER_SYNCH =1;
	public static final int PROCESS_TRIGGER_ASYNCH =2;
	public static final int PROCESS_TRIGGER_SYNCH =3;
	
	/**
	 * With no call to setTriggerType, the trigger is an asynchronous service trigger, so a service
	 * is required.
	 */
	private int triggerType = SERVICE_TRIGGER_ASYNCH;
	
	/**
	 * Sets the type of workunit trigger.
	 *
	 * @param type  The choices are SERVICE_TRIGGER_SYNCH,SERVICE_TRIGGER_ASYNCH, PROCESS_TRIGGER_SYNCH,PROCESS_TRIGGER_ASYNCH
	 */
	public void setTriggerType(int type)
	{
		this.triggerType = type;
	}
	
		
	/**
	 * Sets the process name.
	 * 
	 * @param process  The process name.
	 */
	public void setProcess(String process)
	{
		this.flowName=process;
		
	}
	/**
	 * Set the service name. Required for service triggers.
	 * 
	 * @param service  The service, at most SERVICE_LENGTH characters.
	 */
	public void setService(String service)
	{
		this.service=service;
		
	}
	
	/**
	 * Sets the workunit title.
	 * 
	 * @param title  The title, at most TITLE_LENGTH characters.
	 */
	public void setTitle(String title)
	{
		this.title=title;
		
	}
	
	/**
	 * Set the dataarea code based on the dataarea where this workunit
	 * will be inserted.
	 * 
	 * @param dataArea At most DATAAREA_LENGTH characters.
	 */
	public void setDataArea(String dataArea)
	{
		this.dataArea=dataArea;
		
	}
	/**
	 * Set the system key word.
	 * 
	 * @param system At most PRODUCT_LENGTH characters.
	 */
	public void setSystem(String system)
	{
		this.system=system;
		
	}
	
	/**
	 * Sets the category key and value of the workunit.
	 * 
	 * @param var Name of category for this workunit (at most CATEGORY_LENGTH characters).
	 * @param	value Value of this category (at most CATEGORY_VALUE_LENGTH characters).
	 */
	public void setCategoryValue(String var, String value)
	{
		this.catValue=value;
		this.catKey=var;

	}		
	
	/**
	 * Set the value of a business criteria used on the workunit.
	 * @param which  One of BIZ_CRITERIA_1,BIZ_CRITERIA_2,BIZ_CRITERIA_3.
	 * @param value  At most CRITERIA_LENGTH characters.
	 */
	public void setBizCriteria(int which,String value) 
	{
		// An index outside 0..2 is ignored without an error.
		switch (which)
		{
			case 0:
				this.bizCrit1=value;
				break;
			case 1:
				this.bizCrit2=value;
				break;
			case 2:
				this.bizCrit3=value;
				break;
			default:
				break;
		}
	}	


	/**
	 * 
	 * Set the string object information which will help later
	 * locate this workunit.
	 *
	 * @param objectName Name of the key identifier (at most OBJECT_LENGTH characters).
	 * @param keyString  The key string (at most KEY_STRING_LENGTH characters).
	 *
	 */
	public void setKeyString(String objectName, String keyString)
	{
		this.keyString=keyString;
		this.objectName=objectName;
		
	}
	
	/**
	 * Adds a folder to the workunit.
	 *
	 * @param folder The folder to add.
	 */
	public void addFolder(Folder folder)
	{
		// The Vector is created on first add, so getFolders returns null until a folder is added.
		if(folders==null)
			folders=new Vector(5);
		
		folders.add(folder);
	}
	
	/**
	 * Adds a variable to the workunit.
	 *
	 * @param variable The variable to add.
	 */
	public void addVariable(Variable variable)
	{
		// The Vector is created on first add, so getVariables returns null until a variable is
		// added.
		if(variables==null)
			variables=new Vector(5);
		
		variables.add(variable);
		
	}

	public int getTriggerType() {
		return triggerType;
	}

	public String getProcess() {
		return flowName;
	}
	
	public String getService() {
		return service;
	}
	public String getSystem() {
		return system;
	}
	public String getDataArea() {
		return dataArea;
	}
	public String getCategoryValue() {
		return catValue;
	}
	public String getCategoryKey() {
		return catKey;
	}

	public String getTitle() {
		return title;
	}
	
	public String getKeyString() {
		return keyString;
	}

	public String getObjectKey() {
		return objectName;
	}
	public String getBizCriteria(int which){
		// An index outside 0..2 returns an empty string, not null.
		String crit="";
		switch (which)
		{
			case 0:
				crit=getBizCrit1();
				break;
			case 1:
				crit=getBizCrit2();
				break;
			case 2:
				crit=getBizCrit3();
				break;
			default:
				break;
		}
		return crit;
	}	
	
	public String getBizCrit1()
	{
		return bizCrit1;
	}

	public String getBizCrit2()
	{		
		return bizCrit2;
	}

	public String getBizCrit3()
	{
		return bizCrit3;
	}

	/**
	 * Returns the trigger's own Vector. Adding to it changes what this trigger holds.
	 */
	public Vector getVariables(){
		return variables;
	}

	public Vector getFolders() {
		return folders;
	}

	/**
	 * Checks run in a fixed order and the first failure is thrown. No call to the superclass is
	 * made until every check passes. A type outside the four constants skips both type-specific
	 * branches and gets only the common checks.
	 */
	public void doTransaction() throws Exception{
	
		if (this.getTriggerType()==SERVICE_TRIGGER_ASYNCH||this.getTriggerType()==SERVICE_TRIGGER_SYNCH)
		{
			if (this.getService()==null)
			{
				throw new TriggerException("Service is empty",TriggerException.MISSING_PARAMETER);
			}
			else if (this.getService().length()>SERVICE_LENGTH)
			{
				throw new TriggerException("Service can't be more than " + SERVICE_LENGTH + " characters in length.", TriggerException.INVALID_PARAMETER);
			}
			
		}
		else if (this.getTriggerType()==PROCESS_TRIGGER_ASYNCH||this.getTriggerType()==PROCESS_TRIGGER_SYNCH)
		{
			if ((this.getBizCrit1().length()>CRITERIA_LENGTH))
			{
				throw new TriggerException("Criteria1 can't be more than " + CRITERIA_LENGTH + " characters in length.", TriggerException.INVALID_PARAMETER);
			}
		}
	
		// Title is required for every trigger type. This null check must stay before the title
		// length check.
		if(this.getTitle()==null)
		{
			throw new TriggerException("Title is empty",TriggerException.MISSING_PARAMETER);
		}
		
		if (this.getKeyString().length()>KEY_STRING_LENGTH)
		{
			throw new TriggerException("Keystring can't be more than " + KEY_STRING_LENGTH + " characters in length.", TriggerException.INVALID_PARAMETER);
		}
		
		if (this.getTitle().length()>TITLE_LENGTH)
		{
			throw new TriggerException("Title can't be more than " + TITLE_LENGTH + " characters in length.", TriggerException.INVALID_PARAMETER);
		}
		
		if ((this.getObjectKey().length()>OBJECT_LENGTH))
		{
			throw new TriggerException("Object Key can't be more than " + OBJECT_LENGTH + " characters in length.", TriggerException.INVALID_PARAMETER);
		}
		
		if ((this.getBizCrit1().length()>CRITERIA_LENGTH))
		{
			throw new TriggerException("Criteria1 can't be more than " + CRITERIA_LENGTH + " characters in length.", TriggerException.INVALID_PARAMETER);
		}
		if ((this.getBizCrit2().length()>CRITERIA_LENGTH))
		{
			throw new TriggerException("Criteria2 can't be more than " + CRITERIA_LENGTH + " characters in length.", TriggerException.INVALID_PARAMETER);
		}
		if ((this.getBizCrit3().length()>CRITERIA_LENGTH))
		{
			throw new TriggerException("Criteria3 can't be more than " + CRITERIA_LENGTH + " characters in length.", TriggerException.INVALID_PARAMETER);
		}
		
		if ((this.getCategoryKey().length()>CATEGORY_LENGTH))
		{
			throw new TriggerException("Category Key can't be more than " + CATEGORY_LENGTH + " characters in length.", TriggerException.INVALID_PARAMETER);
		}
		
		if ((this.getCategoryValue().length()>CATEGORY_VALUE_LENGTH))
		{
			throw new TriggerException("Category value can't be more than " + CATEGORY_VALUE_LENGTH + " characters in length.", TriggerException.INVALID_PARAMETER);
		}			

		if ((this.getDataArea().length()>DATAAREA_LENGTH))
		{
			throw new TriggerException("Dataarea  can't be more than " +  DATAAREA_LENGTH + " characters in length.", TriggerException.INVALID_PARAMETER);
		}

		if ((this.getSystem().length()>PRODUCT_LENGTH))
		{
			throw new TriggerException("System can't be more than " +  PRODUCT_LENGTH + " characters in length.", TriggerException.INVALID_PARAMETER);
		}

		try
		{
			super.doTransaction();
			
		}
		catch (Exception e)
		{
			throw e;
		}
		
	}
	
}
