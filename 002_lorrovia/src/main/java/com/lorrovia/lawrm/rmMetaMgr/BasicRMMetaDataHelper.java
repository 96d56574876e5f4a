/*
 * Groups child formatable objects under a tag named by an object definition, so a set of
 * definitions can be formatted as one nested element. Tag attributes and tag values are built on
 * first request and cached, and the children are returned as given.
 */
package com.lorrovia.lawrm.rmMetaMgr;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

class BasicRMMetaDataHelper implements IRMXmlFormatable {

	IRMObjectDef _def;

	String _name;

	Map _tagAttributes = null;

	Map _tagValueMap = null;
	String[] _tagNames;

	/**
	 * Row x holds the values for _tagNames[x], so this array needs at least as many rows as there
	 * are tag names.
	 */
	Object[][] _tagValues;
	IRMXmlFormatable[] _containedXml;

	BasicRMMetaDataHelper(IRMObjectDef def, String name, String[] tagNames,
			Object[][] tagValues, IRMXmlFormatable[] containedXml) {
		_def = def;
		_name = name;
		_tagNames = tagNames;
		_tagValues = tagValues;
		_containedXml = containedXml;
	}

	public String getRootTag() {
		try {
			return _def.getName();
		} catch (Exception e) {
			e.printStackTrace();

		}
		return "";
	}

	/**
	 * Returns null for any tag other than the definition's name; the lowercased key field maps to
	 * _name, the group's own label, not to the definition's name.
	 */
	public Map getTagAttributes(String tagName) {
		try {
			if (!tagName.equalsIgnoreCase(_def.getName()))
				return null;
			if (_tagAttributes != null)
				return _tagAttributes;
			_tagAttributes = new HashMap(2);
			{
				String key = _def.getKeyField().toLowerCase();
				String name = _name;
				if (name != null)
					_tagAttributes.put(key, name);
			}
			{
				String key = "objectclass";
				Set objectClasses = _def.getRMObjectClass();
				if (objectClasses != null)
					_tagAttributes.put(key, objectClasses);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return _tagAttributes;
	}

	/**
	 * Built once; tag names {"NAME"} with values {{"RMObjects"}} give {NAME=[RMObjects]}.
	 */
	public Map getTagValueMap() {
		if (_tagValueMap == null) {
			_tagValueMap = new HashMap(_tagNames.length);
			for (int x = 0; x < _tagNames.length; x++)
				_tagValueMap.put(_tagNames[x], Arrays.asList(_tagValues[x]));
		}
		return _tagValueMap;
	}

	/**
	 * Null children yield a new empty list; otherwise a fixed-size list view over the array.
	 */
	public List getContainedXmlObjects() {
		if (_containedXml != null) {
			return Arrays.asList(_containedXml);
		}
		return new ArrayList(0);
	}
}
