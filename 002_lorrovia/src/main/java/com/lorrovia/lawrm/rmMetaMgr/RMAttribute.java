/*
 * Represents one attribute as it appears on a particular owner object, and pairs the values stored
 * on it with a shared IRMAttributeDef. Values are read and written through the base class's named
 * string properties. Display name and default value are looked up on the attribute first and fall
 * back to the definition. Name, length, list values, type, owner, multi-value and existence come
 * only from the definition, while required and mapping are held only here.
 */
package com.lorrovia.lawrm.rmMetaMgr;

import com.lorrovia.lawrm.util.Configuration;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * The implementation of an attribute in an object.  The attribute has an associated RMAttributeDef attribute
 * which contains it's "class" level data.
 */
public class RMAttribute extends RMObjectBase implements IRMAttribute, IRMObject
{
	
	static final public String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawrm/rmMetaMgr/Attic/RMAttribute.java,v 1.13.6.1 2006/12/19 18:55:10 userone Exp $";
	  /**
	   * Supplies the class-level data; set only by the constructors, with no setter.
	   */
	  private IRMAttributeDef attributeDef = null;
	/**
	 * Owner object name, returned by getFromObject and emitted as the "fromobject" tag attribute.
	 */
	private String _ownerObjectName = null;

	/**
	 * Constructor by persister and name of the object.
	 */
	public RMAttribute(IRMAttributeDef aDef, IRMPersister per, String ownerObj) throws Exception {
		super(per);
		attributeDef = aDef;
		_ownerObjectName = ownerObj;
	}
	 /**
	  * Builds the attribute over an existing row object instead of a persister; unlike the other
	  * constructor it declares no exception.
	  */
	 public RMAttribute(IRMAttributeDef aDef, IRMObject aRow, String ownerObj) {
		super(aRow);
		attributeDef = aDef;
		_ownerObjectName = ownerObj;
	}
	  public boolean isRequired() throws Exception
	  {
	    // Only a stored value equal to "true", ignoring case, counts; null or any other text gives
	    // false.
	    String retVal = getAttributeString("REQUIRED");
	    if(retVal != null){
	    	return retVal.equalsIgnoreCase("true");
	    }
	    return false;
	  }
	   public String getRelatedObject() throws Exception
	  {
		   return getAttributeDef().getReletedObject();
	   }

	  public boolean setRequired(boolean on) throws Exception
	  {
	    // Reads before writing so the previous setting is returned; the uppercase "TRUE" written
	    // next still reads as true because isRequired ignores case.
	    boolean retVal = isRequired();
	    setAttributeString("REQUIRED", (on ? "TRUE" : "FALSE"));
	    return retVal;
	  }
	  public String getDefaultValue() throws Exception
	  {
		  Object retVal;
		  // Any non-null local value wins, so the definition's default is consulted only when
		  // nothing is stored here.
		  if((retVal = getAttributeString("DEFAULTVALUE")) == null)
		  {
			  retVal = getAttributeDef().getDefaultValue();
		  }
	    return (String)retVal;
	  }

	  public String setDefaultValue(String defaultValue) throws Exception
	  {
	    return setAttributeString("DEFAULTVALUE", defaultValue);
	  }

	  public String getName() throws Exception
	  {
	    return getAttributeDef().getName();
	  }

	  public String getDisplayName() throws Exception
	  {
	    String retVal = getAttributeString("DISPLAYNAME");
	    // Uses the field directly; getAttributeDef returns this same object.
	    if(retVal == null) retVal = attributeDef.getDisplayName();
	    return retVal;
	  }

	  public String setDisplayName(String displayName) throws Exception
	  {
	    return setAttributeString("DISPLAYNAME", displayName);
	  }
	  public String getMapping() throws Exception
	  {
	    return getAttributeString("MAPPING");
	  }

	  public String setMapping(String val) throws Exception
	  {
	    return setAttributeString("MAPPING", val);
	  }
	  public String getLength() throws Exception
	  {
	    return getAttributeDef().getLength();
	  }

	  public List getListValues() throws Exception
	  {
	    return getAttributeDef().getListValues();
	  }

	  public boolean isMultiValue() throws Exception
	  {
	    return getAttributeDef().isMultiValue();

	  }

	  public String getOwner() throws Exception
	  {
	    return getAttributeDef().getOwner();
	  }

	  public String getDataType() throws Exception
	  {
	    return getAttributeDef().getDataType();
	  }

	  public IRMAttributeDef getAttributeDef() throws Exception
	  {
	    return attributeDef;
	  }
	  /**
	   * @see com.lorrovia.lawrm.rmMetaMgr.IRMObject#getFromObject  If needed here this is the name of the RM object 
	   * that this attribute correspond to (as a class if/f it's an attribute on a object class or
	   * if it's an instance then it's the instance name on the object).
	   */
	  public String getFromObject()  throws Exception
	  {
	    return _ownerObjectName;
	  }
	  /**
	   * @see com.lorrovia.lawrm.rmMetaMgr.IRMObject#exists Same as the AttributeDef's exists().
	   */
	  public boolean exists() throws Exception
	  {
	    return attributeDef.exists();
	  }

	  public Map getTagAttributes(String tagName)
	  {
	    // Adds "fromobject" only when the tag name matches the persister's object definition name,
	    // ignoring case; on an exception the trace is printed and the base map is returned without
	    // it.
	    Map retVal = super.getTagAttributes(tagName);
	    try{
	        if(tagName.equalsIgnoreCase(getPersister().getObjectDef().getName()))
	        {
	          retVal.put("fromobject", _ownerObjectName);
	        }
	    } catch(Exception e){ e.printStackTrace();}

	    return retVal;
	  }
	  
	  public boolean equals(Object attr) {
		  try{
		    // Equal only when the base comparison passes and both definitions are equal; any
		    // exception, such as a failed cast when attr is not an RMAttribute, gives false.
		    if(!super.equals(attr))
		    {
		      return false;
		    }
		      IRMAttributeDef passedDef = ((RMAttribute)attr).getAttributeDef();
		   IRMAttributeDef myDef = getAttributeDef();
		   if(!passedDef.equals(myDef))
		   {
		      return false;
		   }
		      return true;
		  } catch (Exception e)
		  {
		  }
		  return false;
	  }
	  	public List getContainedXmlObjects()
	  	{
	  		// Holds just the definition; if fetching it throws, the list comes back empty.
	  		List retVal = new ArrayList(1);
	  		try
	  		{
	  			retVal.add(getAttributeDef());
	  		} catch(Exception e)
	  		{
	  			e.printStackTrace();
	  		}
	  		return retVal;
	  	}

	@Override
	public boolean isMapped() throws Exception
	{
		String mapping = getMapping();
		boolean ret;
		Hashtable env = Configuration.getEnv(null);
		// The prefix is read from the configuration environment on every call.
		String attrPrefix  = (String) env.get("com.lorrovia.lawrm.rmMetaMgr.LdapAttrPrefix");
		// For example, with prefix "x-", a null or empty mapping gives false, "X-mail" gives false
		// because both sides are lowercased, and "mail" gives true.
		if (mapping == null || mapping.length() <= 0)
			ret = false;
		else if (mapping.toLowerCase().startsWith(attrPrefix.toLowerCase())) // mappings with the configured prefix are not counted as mapped
			ret = false;
		else 
			ret = true;
		return ret;
	}
}
