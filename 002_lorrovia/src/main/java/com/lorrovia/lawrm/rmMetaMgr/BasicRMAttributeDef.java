/*
 * Holds one attribute definition as plain fields and exposes it two ways: typed getters for the
 * IRMAttributeDef contract, and string-keyed tag maps used when the definition is formatted. The
 * constructors fill the fields, and afterwards only the length and the default value can change
 * through setters. Both tag maps are built on first request and cached, so a later setLength or
 * setDefaultValue is not reflected in a map that already exists. The root tag name, key field and
 * object classes come from the RMATTRIBUTEDEF entry of RMBootStrapMetaData.
 */
package com.lorrovia.lawrm.rmMetaMgr;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Basic reference implementation of the IRMAttributeDef interface, usable by
 * callers to create AttributeDefs.
 */
public class BasicRMAttributeDef implements IRMAttributeDef {
	public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawrm/rmMetaMgr/Attic/BasicRMAttributeDef.java,v 1.3.6.1.2.1 2009/05/15 05:42:06 jdoe Exp $";

	/**
	 * Keys of the map built by getTagValueMap; each names one field of this definition.
	 */
	public static final String NAME = "NAME";

	public static final String DEFAULTVALUE = "DEFAULTVALUE";

	public static final String DISPLAYNAME = "DISPLAYNAME";

	public static final String LENGTH = "LENGTH";

	public static final String OWNER = "OWNER";

	public static final String DATATYPE = "DATATYPE";

	public static final String RELATEDOBJECT = "RELATEDOBJECT";

	public static final String PERMISSIONS = "PERMISSIONS";

	public static final String DISPLAYABLE = "DISPLAYABLE";

	public static final String LISTVALUES = "LISTVALUES";

	public static final String MULTIVALUE = "MULTIVALUE";

	public static final String OID = "OID";
	
	public static final String EXISTS = "EXISTS";

	private String _name;

	private String _defaultValue;

	private String _displayName;

	private String _length;

	private String _owner;

	private String _dataType;

	private String _relatedObject;

	private String _permissions;

	private String _displayable;

	private String _oid;

	private List _listValues;

	private boolean _multiValue;
	
	private boolean _indexed;
	
	/**
	 * Caches for getTagAttributes and getTagValueMap; null means the map has not been built yet.
	 */
	private Map _tagAttributes = null;
	private Map _tagValueMap = null;
	
	private boolean _exists = false;

	/**
	 * Starts empty and nothing in this class adds to it, so by default an attribute definition
	 * contributes no nested objects when formatted.
	 */
	ArrayList _containedXmlObjects = new ArrayList(0);

	/**
	 * Full constructor; the shorter constructors delegate here, passing false for indexed and,
	 * where it is omitted, for exists.
	 */
	public BasicRMAttributeDef(String name, String defaultValue,
			String displayName, String length, String owner, String dataType,
			String relatedObject, String permissions, String displayable,
			boolean multiValue, Object[] listValues, String oid, boolean exists, boolean indexed) {
		_name = name;
		_defaultValue = defaultValue;
		_displayName = displayName;
		_length = length;
		_owner = owner;
		_dataType = dataType;
		_relatedObject = relatedObject;
		_permissions = permissions;
		_displayable = displayable;
		_multiValue = multiValue;
		// Arrays.asList throws NullPointerException on a null array, so callers must pass an
		// array, possibly empty; the resulting list is fixed-size and writes through to that
		// array.
		_listValues = Arrays.asList(listValues);
		_exists = exists;
		_oid = oid;
		_indexed = indexed;
	}

	BasicRMAttributeDef(String name, String defaultValue,
			String displayName, String length, String owner, String dataType,
			String relatedObject, String permissions, String displayable,
			boolean multiValue, Object[] listValues, String oid) {
		//defaults exists and indexed to false
		this(name,defaultValue,displayName,length,owner,dataType,relatedObject,permissions,displayable,multiValue,listValues,oid ,false, false);
	}
	
	public BasicRMAttributeDef(String name, String defaultValue,
			String displayName, String length, String owner, String dataType,
			String relatedObject, String permissions, String displayable,
			boolean multiValue, Object[] listValues, String oid, boolean exists) {
		//defaults indexed to false
		this(name,defaultValue,displayName,length,owner,dataType,relatedObject,permissions,displayable,multiValue,listValues,oid ,exists, false);
	}
	/**
	 * Creates a new RMAttributeDef from any IRMAttributeDef
	 * 
	 * @param attributeDef
	 */
	public BasicRMAttributeDef(IRMAttributeDef attributeDef) {
		// Any exception from the source's getters is printed and swallowed, so fields after the
		// failing call keep their defaults (null or false) rather than construction failing.
		try {
			_name = attributeDef.getName();
			_defaultValue = attributeDef.getDefaultValue();
			_displayName = attributeDef.getDisplayName();
			_length = attributeDef.getLength();
			_owner = attributeDef.getOwner();
			_dataType = attributeDef.getDataType();
			_relatedObject = attributeDef.getReletedObject();
			_permissions = attributeDef.getPermissions();
			_displayable = attributeDef.getDisplayable();
			_multiValue = attributeDef.isMultiValue();
			// Stores the list reference the source returns; no copy is made here.
			_listValues = attributeDef.getListValues();
			_exists = attributeDef.exists();
			_indexed = attributeDef.isIndexed();
			_oid = attributeDef.getOID();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public String getName() throws Exception {
		return _name;
	}

	public String getDefaultValue() throws Exception {
		return _defaultValue;
	}

	public String getDisplayName() throws Exception {
		return _displayName;
	}

	public String getLength() throws Exception {
		return _length;
	}

	public String getOwner() throws Exception {
		return _owner;
	}

	public String getDataType() throws Exception {
		return _dataType;
	}

	public String getReletedObject() throws Exception {
		return _relatedObject;
	}

	public String getPermissions() throws Exception {
		return _permissions;
	}

	public String getDisplayable() throws Exception {
		return _displayable;
	}

	public String getOID() throws Exception {
		return _oid;
	}

	public List getListValues() throws Exception {
		return _listValues;
	}

	public List getContainedXmlObjects() {
		return _containedXmlObjects;
	}

	public boolean isMultiValue() throws Exception {
		return _multiValue;
	}

	public boolean isIndexed() throws Exception {
		return _indexed;
	}

	/**
	 * Unlike setDefaultValue, this returns the new value rather than the previous one.
	 */
	public String setLength(String length) {
		_length = length;
		return _length;
	}
	public boolean exists() {
		return _exists;
	}

	/**
	 * Falls back to an empty string when the bootstrap lookup throws.
	 */
	public String getRootTag() {
		try {
			return RMBootStrapMetaData.RMATTRIBUTEDEF.getName();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return "";
	}

	/**
	 * Returns null for any tag other than the attribute-definition root tag, compared
	 * case-insensitively. For a match it builds the map once: the lowercased key field name maps
	 * to this definition's name, and "objectclass" maps to the bootstrap object-class set. A null
	 * name or null class set simply leaves that entry out.
	 */
	public Map getTagAttributes(String tagName) {
		try {
			if (!tagName.equalsIgnoreCase(RMBootStrapMetaData.RMATTRIBUTEDEF.getName()))
				return null;
			// The cached map is returned as is, even if the definition's fields have changed since
			// it was built.
			if (_tagAttributes != null)
				return _tagAttributes;
			_tagAttributes = new HashMap(2);
			{
				String key = RMBootStrapMetaData.RMATTRIBUTEDEF.getKeyField().toLowerCase();
				String name = getName();
				if (name != null)
					_tagAttributes.put(key, name);
			}
			{
				String key = "objectclass";
				Set objectClasses = RMBootStrapMetaData.RMATTRIBUTEDEF.getRMObjectClass();
				if (objectClasses != null)
					_tagAttributes.put(key, objectClasses);
			}
		} catch (Exception e) {
			// If a lookup throws, the partly filled map stays cached and is returned.
			e.printStackTrace();
		}
		return _tagAttributes;
	}

	/**
	 * Built once: each non-null string field becomes a one-element list under its constant key,
	 * and null fields are omitted. The list values are stored as the same list object. Both flags
	 * are always present as "TRUE" or "FALSE", so multiValue=true and exists=false give
	 * MULTIVALUE=[TRUE] and EXISTS=[FALSE]. The indexed flag is not included.
	 */
	public Map getTagValueMap() {
		if (_tagValueMap == null) {
			_tagValueMap = new HashMap(9);
			if (_name != null)
				_tagValueMap.put(NAME, Arrays.asList(new String[] {_name}));
			if (_defaultValue != null)
				_tagValueMap.put(DEFAULTVALUE, Arrays.asList(new String[] {_defaultValue}));
			if (_displayName != null)
				_tagValueMap.put(DISPLAYNAME, Arrays.asList(new String[] {_displayName}));
			if (_length != null)
				_tagValueMap.put(LENGTH, Arrays.asList(new String[] {_length}));
			if (_owner != null)
				_tagValueMap.put(OWNER, Arrays.asList(new String[] {_owner}));
			if (_dataType != null)
				_tagValueMap.put(DATATYPE, Arrays.asList(new String[] {_dataType}));
			if (_relatedObject != null)
				_tagValueMap.put(RELATEDOBJECT, Arrays.asList(new String[] {_relatedObject}));
			if (_permissions != null)
				_tagValueMap.put(PERMISSIONS, Arrays.asList(new String[] {_permissions}));
			if (_displayable != null)
				_tagValueMap.put(DISPLAYABLE, Arrays.asList(new String[] {_displayable}));
			if (_listValues != null)
				_tagValueMap.put(LISTVALUES, _listValues);
			if (_oid != null)
				_tagValueMap.put(OID, Arrays.asList(new String[] {_oid}));
			_tagValueMap.put(MULTIVALUE, Arrays.asList(_multiValue ?  new String[] {"TRUE"} : new String[] { "FALSE" }));
			_tagValueMap.put(EXISTS, Arrays.asList(_exists ? new String[] {"TRUE"} : new String[] { "FALSE" }));
		}//end if
		return _tagValueMap;
	}//end method

	/**
	 * Returns the previous default value; an already built tag value map keeps the old one.
	 */
	public String setDefaultValue(String defValOnAttrDef) {
		String oldval = _defaultValue;
		_defaultValue = defValOnAttrDef;
		return oldval;
	}
}
