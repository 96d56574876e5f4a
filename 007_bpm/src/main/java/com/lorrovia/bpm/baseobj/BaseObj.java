/*
 * Base for executable workflow objects. Subclasses register named inputs with addProperty, callers
 * fill them with setPropValue, and execute reads them and records results with setReturnValue.
 * Each name maps to a PropertyObj in one of two Hashtables, one for inputs and one for results,
 * and every instance starts with the result slots RETURN_VAL and ERR_MSG.
 */
package com.lorrovia.bpm.baseobj;

import java.io.Serializable;
import java.util.Hashtable;

public class BaseObj implements Serializable, Constants {
	public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/baseobj/Attic/BaseObj.java,v 1.3.6.1 2006/12/19 18:50:16 devuser1 Exp $";
	protected Hashtable variables = null;
	protected Hashtable returnValues = null;	
	private Integer retValue;
	private String errMsg;
	
	public BaseObj()
	{
		variables = new Hashtable(10);
		returnValues = new Hashtable(10);
		
		addReturnProperty("RETURN_VAL",TYPE_INT);
    addReturnProperty("ERR_MSG",TYPE_STRING);
  
	}
	
	/**
	 * The default does nothing and returns null; subclasses override it.
	 */
	public Object execute()
	{
		return null;
		
	}
	
	public void addProperty(String name, int type)
	{ 
		variables.put(name, new PropertyObj(name, type));	
	}
	
	public Object getPropValue(String name)
	{
		// The name must have been registered first. An unknown name gets null from the table and
		// throws a NullPointerException here.
		return ((PropertyObj)variables.get(name)).getVariableValue();
	}
	
	public void setPropValue(String name, Object value)
	{
		((PropertyObj)variables.get(name)).setVariableValue(value);	
	}
	
	public void addReturnProperty(String name, int type)
	{ 
		returnValues.put(name, new PropertyObj(name, type));	
	}
	
	public void setReturnValue(String name, Object value)
	{
		((PropertyObj)returnValues.get(name)).setVariableValue(value);	
	}
	
	public Object getReturnValue(String name)
	{
		return ((PropertyObj)returnValues.get(name)).getVariableValue();
	}
	
	public Hashtable getProperties()
	{
		return variables;
	}

	public Hashtable getReturnProperties()
	{
		return returnValues;
	}
	
}
