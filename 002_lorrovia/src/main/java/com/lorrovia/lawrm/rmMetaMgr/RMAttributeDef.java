package com.lorrovia.lawrm.rmMetaMgr;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;

/**
 * The RM implementation of an attribute definition - it is also an IRMObject since it
 * contains "extra" / additional attributes over the ones that are used as the implementation
 * of it's IRMAttributeDef interface.  The interface attributes are the required / basic attributes
 * as expected per the spec of the interface.
 */

public class RMAttributeDef extends RMObjectBase implements IRMAttributeDef, IRMObject
{
    static final public String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawrm/rmMetaMgr/Attic/RMAttributeDef.java,v 1.17.6.1.2.1 2009/05/15 07:09:11 usertwo Exp $";


    /**
     * Constructor by persister only.
     */
    public RMAttributeDef(IRMPersister per) throws Exception
    {
        super(per);
    }

    public RMAttributeDef( IRMObject anIRMObject) 
    {
        super(anIRMObject);
    }
    /**
     * @see com.lorrovia.lawrm.rmMetaMgr.IRMAttributeDef#getName
     */
    public String getName() throws Exception
    {
        return getAttributeString("NAME");
    }
    
    /**
     * THIS FUNCTION IS NOT PART OF THE IRMATTRIBUTEDEF INTERFACE!!!
     */
    public String setName(String name) throws Exception
    {
        return setAttributeString("NAME",name);
    }

    /**
     * @see com.lorrovia.lawrm.rmMetaMgr.IRMAttributeDef#getDefaultValue
     */
    public String getDefaultValue() throws Exception
    {
        return getAttributeString("DEFAULTVALUE");
    }
    /**
     * THIS FUNCTION IS NOT PART OF THE IRMATTRIBUTEDEF INTERFACE!!!
     */
    public String setDefaultValue(String defaultValue) throws Exception
    {
        return setAttributeString("DEFAULTVALUE",defaultValue);
    }
    /**
     * @see com.lorrovia.lawrm.rmMetaMgr.IRMAttributeDef#getDisplayName
     */
    public String getDisplayName() throws Exception
    {
        return getAttributeString("DISPLAYNAME");
    }
    /**
     * THIS FUNCTION IS NOT PART OF THE IRMATTRIBUTEDEF INTERFACE!!!
     */
    public String setDisplayName(String displayName) throws Exception
    {
        return setAttributeString("DISPLAYNAME",displayName);
    }
    /**
     * @see com.lorrovia.lawrm.rmMetaMgr.IRMAttributeDef#getOID
     */
    public String getOID() throws Exception
    {
        return getAttributeString("OID");
    }
    /**
     * @see com.lorrovia.lawrm.rmMetaMgr.IRMAttributeDef#getLength
     */
    public String getLength() throws Exception
    {
        return getAttributeString("LENGTH");
    }
    /**
     * THIS FUNCTION IS NOT PART OF THE IRMATTRIBUTEDEF INTERFACE!!!
     */
    public String setLength(String length) throws Exception
    {
        return setAttributeString("LENGTH",length);
    }
    /**
     * @see com.lorrovia.lawrm.rmMetaMgr.IRMAttributeDef#getListValues
     */
    public List getListValues() throws Exception
    {
        // Returns the whole list stored under LISTVALUES, the same key the set, add and remove
        // methods below use.
        return getAttribute("LISTVALUES");
    }
    /**
     * THIS FUNCTION IS NOT PART OF THE IRMATTRIBUTEDEF INTERFACE!!!
     */
    public List setListValues(String[] vals) throws Exception
    {
        // Arrays.asList gives a fixed-size list backed by vals and throws on a null array.
        return setAttribute("LISTVALUES", Arrays.asList(vals));
    }
    /**
     * THIS FUNCTION IS NOT PART OF THE IRMATTRIBUTEDEF INTERFACE!!!
     */
    public List addListValues(String value) throws Exception
    {
        return addAttributeValue("LISTVALUES", value);
    }
    /**
     * THIS FUNCTION IS NOT PART OF THE IRMATTRIBUTEDEF INTERFACE!!!
     */
    public List removeListValues(String value) throws Exception
    {
        return removeAttributeValue("LISTVALUES", value);
    }
    /**
     * @see com.lorrovia.lawrm.rmMetaMgr.IRMAttributeDef#isMultiValue
     */
    public boolean isMultiValue() throws Exception
    {
        // Only "true", in any case, means multi-valued; a missing MULTIVALUE value means
        // single-valued.
        return "true".equalsIgnoreCase(getAttributeString("MULTIVALUE"));
    }
    /**
     * @see com.lorrovia.lawrm.rmMetaMgr.IRMAttributeDef#exists
     */
    public boolean exists() throws Exception
    {
        // Only "TRUE", in any case, means the attribute exists; a missing EXISTS value means
        // false.
        return "TRUE".equalsIgnoreCase(getAttributeString("EXISTS"));
    }
    /**
     * THIS FUNCTION IS NOT PART OF THE IRMATTRIBUTEDEF INTERFACE!!!
     */
    public boolean setMultiValue(boolean on) throws Exception
    {
        // Stores "TRUE" or "FALSE"; the result is true only when the string setAttributeString
        // hands back reads as true ignoring case.
        return ("true".equalsIgnoreCase(setAttributeString("MULTIVALUE",String.valueOf(on).toUpperCase())));
    }
    /**
     * @see com.lorrovia.lawrm.rmMetaMgr.IRMAttributeDef#isIndexed
     */
    public boolean isIndexed() throws Exception
    {
        // Indexing is kept under the EQUALITY key, so isIndexed and setIndexed must both use that
        // name.
        return "true".equalsIgnoreCase(getAttributeString("EQUALITY"));
    }
    /**
     * THIS FUNCTION IS NOT PART OF THE IRMATTRIBUTEDEF INTERFACE!!!
     */
    public boolean setIndexed(boolean on) throws Exception
    {
        // Stores "TRUE" or "FALSE" under EQUALITY; the result follows the same rule as
        // setMultiValue.
        return ("true".equalsIgnoreCase(setAttributeString("EQUALITY",String.valueOf(on).toUpperCase())));
    }
    /**
     * @see com.lorrovia.lawrm.rmMetaMgr.IRMAttributeDef#getOwner
     */
    public String getOwner() throws Exception
    {
        return getAttributeString("OWNER");
    }
    /**
     * THIS FUNCTION IS NOT PART OF THE IRMATTRIBUTEDEF INTERFACE!!!
     */
    public String setOwner(String owner) throws Exception
    {
        return setAttributeString("OWNER",owner);
    }
    /**
     * @see com.lorrovia.lawrm.rmMetaMgr.IRMAttributeDef#getDataType
     */
    public String getDataType() throws Exception
    {
        return getAttributeString("DATATYPE");
    }
    /**
     * THIS FUNCTION IS NOT PART OF THE IRMATTRIBUTEDEF INTERFACE!!!
     */
    public String setDataType(String type) throws Exception
    {
        return setAttributeString("DATATYPE", type);
    }
    /**
     * Reads RELATEDOBJECT, the key setRelatedObject writes.
     */
    public String getReletedObject() throws Exception
    {
        return getAttributeString("RELATEDOBJECT");
    }
    /**
     * THIS FUNCTION IS NOT PART OF THE IRMATTRIBUTEDEF INTERFACE!!!
     */
    public String setRelatedObject(String relatedObject) throws Exception
    {
        return setAttributeString("RELATEDOBJECT",relatedObject);
    }
    /**
     * @see com.lorrovia.lawrm.rmMetaMgr.IRMAttributeDef#getPermissions
     */
    public String getPermissions() throws Exception
    {
        return getAttributeString("PERMISSIONS");
    }
    /**
     * THIS FUNCTION IS NOT PART OF THE IRMATTRIBUTEDEF INTERFACE!!!
     */
    public String setPermissions(String permissions) throws Exception
    {
        return setAttributeString("PERMISSIONS",permissions);
    }
    /**
     * @see com.lorrovia.lawrm.rmMetaMgr.IRMAttributeDef#getDisplayable
     */
    public String getDisplayable() throws Exception
    {
        return getAttributeString("DISPLAYABLE");
    }
    /**
     * THIS FUNCTION IS NOT PART OF THE IRMATTRIBUTEDEF INTERFACE!!!
     */
    public String setDisplayable(String displayable) throws Exception
    {
        return setAttributeString("DISPLAYABLE", displayable);
    }

    /**
     * The syntax is resolved first, so an unknown data type throws before any attribute is built;
     * SINGLE-VALUE is added only when the definition is not multi-valued.
     */
    public Attributes getLdapStyleSchemaAttributes() throws Exception
    {
        Attributes retVal = new BasicAttributes();
        Attribute attr = new BasicAttribute("SYNTAX", getLdapSyntax() );
        retVal.put(attr);
        attr = new BasicAttribute("NAME", getName() );
        retVal.put(attr);
        if(!isMultiValue())
        {
            attr = new BasicAttribute("SINGLE-VALUE", "true" );
            retVal.put(attr);
        }
        //OID NEEDS TO BE SET FOR JNDI...
        attr = new BasicAttribute("NUMERICOID", "oid" );  //NEED TO GET AN OID FROM SOMEPLACE...
        return retVal;
    }

    /**
     * The data type is matched ignoring case. String, Date, Number and Boolean share one syntax
     * OID and only Binary gets a different one; any other type throws "Bad datatype" out of
     * getLdapStyleSchemaAttributes.
     */
    private String getLdapSyntax() throws Exception
    {
        String type = getDataType();
        if ( type.equalsIgnoreCase("String")) return "1.3.6.1.4.1.1466.115.121.1.15";
        else if ( type.equalsIgnoreCase("Date")) return "1.3.6.1.4.1.1466.115.121.1.15";
        else if ( type.equalsIgnoreCase("Number")) return "1.3.6.1.4.1.1466.115.121.1.15";
        else if ( type.equalsIgnoreCase("Boolean")) return "1.3.6.1.4.1.1466.115.121.1.15";
        else if ( type.equalsIgnoreCase("Binary")) return "1.3.6.1.4.1.1466.115.121.1.5";
        else throw new Exception("Bad datatype");
    }
    	/**
    	 * A definition contains no nested XML objects, unlike RMAttribute, whose contained object
    	 * is its definition.
    	 */
    	public List getContainedXmlObjects()
    	{
    		return new ArrayList(0);
    	}
}
