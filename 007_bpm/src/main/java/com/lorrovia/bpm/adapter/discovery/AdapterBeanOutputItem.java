package com.lorrovia.bpm.adapter.discovery;

import java.io.Serializable;

/**
 * One output property of an adapter bean, read after the bean method ran.
 */
public class AdapterBeanOutputItem implements Serializable
{
	private String propertyName;
	private String propertyType;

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
}
