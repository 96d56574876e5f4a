package com.lorrovia.lawrm.rmMetaMgr;

import com.lorrovia.lawrm.util.Configuration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Implementation of IRMAttribute interface.  Only RMAttribute implementations
 * should use this class. Meta Data modification should be done thru RMAttribute
 * objects.
 */
public class BasicRMAttribute implements IRMAttribute {

	public static final String WhatStr =
		"@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawrm/rmMetaMgr/Attic/BasicRMAttribute.java,v 1.3.6.1 2006/12/19 18:55:07 builder Exp $";

	public static final String DEFAULTVALUE =  "DEFAULTVALUE";
    public static final String DISPLAYNAME =  "DISPLAYNAME";
    public static final String MAPPING =  "MAPPING";
    public static final String NAME =  "NAME";
    public static final String REQUIRED = "REQUIRED";
    
	/**
	 *
	 *	Constructor. Set all attributes. 
	 *
	 *	@param defaultValue - default value of attribute
	 *	@param displayName - display name of attribute
	 *	@param mapping - mapping of attribute
	 *	@param required - is attribute required to be supplied when creating an Instance Object ; maps to the DD field REQUIRED
	 *	@param attributeDef - attribute class
	 *	@param fromObject - member of which ClassConcept this attribute is used in.
	 *
	 */	
	public BasicRMAttribute (String defaultValue, String displayName, String mapping, 
				boolean required, IRMAttributeDef attributeDef, String fromObject) {
        
        _defaultValue = defaultValue;
        _displayName = displayName;
        _mapping = mapping;		
        _required = required;
        _attributeDef = attributeDef;
        _fromObject = fromObject;
	}
    
    /**
     * Creates an attribute of the object using an existing 
	 * RMAttribute and an attribute definition.
     * 
     * @param source -  Existing RMAttribute used as source
     * @param attrDef - Attribute Definition
     */
    public BasicRMAttribute (IRMAttribute source, IRMAttributeDef attrDef) { 
        try {
            if (attrDef == null) {
                throw new Exception ("Failed to create attribute: null attribute definition");
            }
            this._defaultValue = source.getDefaultValue ();
            this._displayName = source.getDisplayName ();
            this._mapping = source.getMapping ();
            this._required = source.isRequired ();
            this._attributeDef = attrDef;
            this._fromObject =  source.getFromObject ();
        } catch (Exception e) {
            throw new IllegalArgumentException (e.getMessage ());
        }
    }
     
	/**
	*
	*	Get default value.
	*
	*	@return String containing default value of this attribute 
	*
	*/
    public String getDefaultValue () throws Exception {
		// A null local default defers to the attribute definition's default. Setting null through
		// setDefaultValue restores that fallback.
		if (_defaultValue == null)
			return _attributeDef.getDefaultValue ();
		return _defaultValue;
    }

	/**
	*
	*	Get display name.
	*
	*	@return String containing display name of this attribute
	*
	*/
	public String getDisplayName () throws Exception {
		return _displayName;
	}
    
	/**
	*
	*	Get mapping.
	*
	*	@return String containing the mapping of this attribute.
	*
	*/
	public String getMapping () throws Exception {
		return _mapping;
	}

	/**
	*
	*	Are the instances of this attribute required?
	*
	*	@return Boolean specifying whether the Instances of this attribute are required.
	*
	*/
	public boolean isRequired () throws Exception {
		return _required;
	}

	/**
	*
	*	Get which object defines this attribute
	*
	*	@return String containing name of class concept containing this attribute
	*
	*/
	public String getFromObject () throws Exception {
		return _fromObject;
	}
	
	/**
	* Returns the name of the attribute definitions.
	*
	* @return Name of attribute definitions
	*/
	public String getName() throws Exception {
		return _attributeDef.getName();
	}    
	
	/**
	* Returns the data length of the attribute definitions.
	*/ 
	public String getLength() throws Exception {
		return _attributeDef.getLength();
	}    
	/**
	* Returns the owner of the attribute definitions.
	*/ 
	public String getOwner() throws Exception {
		return _attributeDef.getOwner();
	}    
	/**
	* Returns the data type of the attribute definitions.
	*/ 
	public String getDataType() throws Exception {
		return _attributeDef.getDataType();
	}    
	/**
	* Returns the related object of the attribute definitions.
	*/ 
	public String getRelatedObject() throws Exception {
		// Delegates to getReletedObject, spelled as it stands on IRMAttributeDef.
		return _attributeDef.getReletedObject();
	} 
	
	/**
	 * sets default value of attribute
	 *
	 * @param defValue - the value to be set
	 * @return the original default value
	 */
	 
	public String setDefaultValue (String defValue) throws Exception {
		String retVal = _defaultValue;
		_defaultValue = defValue;
		return retVal;
	}

	/**
	* sets the display name of attribute
	* @return the original display name.
	*/
	public String setDisplayName (String val) throws Exception {
		String retVal = _displayName;
		_displayName = val;	
		return retVal;
	}
	
	/**
	* sets the mapping of the attribute.
	* @return original mapping of the attribute.
	*/
	public String setMapping (String newVal) {
		String oldVal = _mapping;
		_mapping = newVal;
		return oldVal;
	}

	/**
	* sets the required of the attribute.
	* @return original required of the attribute.
	*/
	public boolean setRequired (boolean flag) throws Exception {
		boolean retVal = _required;
		_required = flag;	
		return retVal;
	}
	
	/**
	* sets the fromObject of the attribute.
	* @return original fromObject of the attribute.
	*/
	public String setFromObject (String val) throws Exception {
		String retVal = _fromObject;
		_fromObject = val;	
		return retVal;
	}
	
	 /**
	* sets the attribute definition of the attribute.
	* @return original attribute definition of the attribute.
	*/
	public IRMAttributeDef setAttributeDef (IRMAttributeDef val) {
		IRMAttributeDef retVal = _attributeDef;
		_attributeDef = val;
		return retVal;
	}
	
	/**
	 * * Does this attribute exists in the MDS?***/
	public boolean exists() throws Exception{		
		return _attributeDef.exists();
	}
	public boolean isMultiValue() throws Exception{
		return _attributeDef.isMultiValue();
	}
	public List getListValues() throws Exception{
		return _attributeDef.getListValues();
	}
		/**
		 * This will return underlying AttributeDefinition.
		 * **/
	public IRMAttributeDef getAttributeDef() throws Exception{
		return _attributeDef;
	}
	public String getRootTag(){
		try {
			return RMBootStrapMetaData.RMATTRIBUTE.getName();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
	 public  Map getTagValueMap(){
		// Built once and cached. Later setter calls do not change an already returned map.
		if(_tagValueMap==null){
			_tagValueMap = new HashMap();
			try{
				// Each tag maps to a one-element list. Null values are left out, but REQUIRED is
				// always present as "TRUE" or "FALSE".
				if(_attributeDef.getName() != null)
					_tagValueMap.put(NAME,Arrays.asList(new String[]{_attributeDef.getName()}));
				if(_defaultValue != null)
					_tagValueMap.put(DEFAULTVALUE,Arrays.asList(new String[]{_defaultValue}));
				if(_displayName != null)
					_tagValueMap.put(DISPLAYNAME,Arrays.asList(new String[]{_displayName}));
				if(_mapping != null) 
					_tagValueMap.put(MAPPING,Arrays.asList(new String[]{_mapping}));
				if (_required )
					_tagValueMap.put(REQUIRED,Arrays.asList(new String[]{"TRUE"}));
					else
						_tagValueMap.put(REQUIRED,Arrays.asList(new String[]{"FALSE"}));
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		return _tagValueMap;
	}
	public List getContainedXmlObjects(){
		// Cached one-element list holding the attribute definition as it was on first call.
		if (_containedXmlObjects==null){
			_containedXmlObjects=new ArrayList(1);
			try {
				_containedXmlObjects.add(_attributeDef);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
		return _containedXmlObjects;
	}
	
	public Map getTagAttributes(String tagName) {
		try {
			// Any tag other than the RMATTRIBUTE tag gets null. A null tagName throws inside the
			// try, is printed, and the cached map, null on first use, is returned.
			if(!tagName.equalsIgnoreCase(RMBootStrapMetaData.RMATTRIBUTE.getName()))
				return null;
			if (_tagAttributes!=null){
				return _tagAttributes;
			}
				
			_tagAttributes = new HashMap(2);
			// The key field name is lower-cased to form the map key.
			String key= RMBootStrapMetaData.RMATTRIBUTE.getKeyField().toLowerCase();
			String val=getName();
						
			if(val!=null)
				_tagAttributes.put(key,val);
			
			key="objectclass";
			Set osOC = RMBootStrapMetaData.RMATTRIBUTE.getRMObjectClass();
			
				if(osOC!=null)
					_tagAttributes.put(key,osOC);
					// Put on every build, whatever osOC is, so "fromobject" is present even with a
					// null _fromObject.
					_tagAttributes.put("fromobject",_fromObject);
				
				
		} catch (Exception e) {
			e.printStackTrace();
		}
			return _tagAttributes;
	}
	/**
	 * Checks if the attribute has a mapping.
	 * **/
	public boolean isMapped ()  throws Exception {
		// Null or empty mappings are not mapped. That check comes before startsWith, so a null
		// mapping never reaches it.
		String mapping = getMapping();
		Hashtable env =  Configuration.getEnv (null);
		String attrPrefix= (String) env.get ("com.lorrovia.lawrm.rmMetaMgr.LdapAttrPrefix");
		if ((mapping == null) || (mapping.length ()<=0))
			return false;
		// A mapping that begins with the configured LDAP attribute prefix counts as unmapped. If
		// the prefix is absent from the configuration, startsWith throws NullPointerException.
		if(mapping.startsWith (attrPrefix))
			return false;
		return true;
	}

	    private String _defaultValue;
	    private String _displayName;
	    
	    private String _mapping;
	    private boolean _required;

	    IRMAttributeDef _attributeDef;
	    String _fromObject; //ObjectClass name that has added this attribute.
	    Map _tagValueMap = null;
	    List _containedXmlObjects = null;
	    Map _tagAttributes = null;
	    
}	// End of BasicRMAttribute
