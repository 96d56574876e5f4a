/*
 * Holds one named value with a type code from Constants. The value starts null and is replaced by
 * setVariableValue, which stores any Object without checking it against the code.
 */
package com.lorrovia.bpm.baseobj;

import java.io.Serializable;

public class PropertyObj implements Constants, Serializable
{
	public static String version = ":@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/bpm/baseobj/Attic/PropertyObj.java,v 1.3.6.1 2006/12/19 18:50:17 devuser1 Exp $";
	private String variableName = null;
	private Object variableValue = null;
	private int variableType;			
	
	public PropertyObj(String name, int type)
	{
		variableName = name;		
		variableValue = null;
		variableType = type;		
	}
	
	public String getVariableName()
	{
		return variableName;		
	}
	
	public Object getVariableValue()
	{
		return variableValue;		
	}
	
	public int getVariableType()
	{
		return variableType;		
	}
	
	public void setVariableValue(Object value)
	{
		variableValue = value;		
	}
}
