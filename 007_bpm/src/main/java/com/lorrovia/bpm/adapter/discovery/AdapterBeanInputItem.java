package com.lorrovia.bpm.adapter.discovery;

import java.io.Serializable;

/**
 * One input property of an adapter bean: its name, class, type name and the value (text that may
 * name process variables) to set before the bean method runs.
 */
public class AdapterBeanInputItem implements Serializable
{
	private String propertyName;
	private String propertyClassName;
	private String propertyType;
	private String propertyValue;

	public AdapterBeanInputItem()
	{
	}

	public AdapterBeanInputItem(String propertyName, String propertyClassName, String propertyType, String propertyValue)
	{
		this.propertyName = propertyName;
		this.propertyClassName = propertyClassName;
		this.propertyType = propertyType;
		this.propertyValue = propertyValue;
	}

	public String getPropertyName()
	{
		return propertyName;
	}

	public void setPropertyName(String propertyName)
	{
		this.propertyName = propertyName;
	}

	public String getPropertyType()
	{
		return propertyType;
	}

	public void setPropertyType(String propertyType)
	{
		this.propertyType = propertyType;
	}

	public String getPropertyValue()
	{
		return propertyValue;
	}

	public void setPropertyValue(String propertyValue)
	{
		this.propertyValue = propertyValue;
	}
}
