/*
 * Holds a named, versioned set of object definitions and attribute definitions, each kept in an
 * RMStringMap keyed by definition name, and exposes them for lookup, listing and formatted output.
 * The copying constructor rebuilds another metadata set as Basic* objects. It copies the attribute
 * definitions first, then the object definitions, whose attributes are bound to the copied
 * attribute definitions and whose superior definitions are copied before the definitions that
 * extend them. getContainedXmlObjects wraps the two collections in BasicRMMetaDataHelper groups so
 * that formatted output nests objects and attributes under separate tags.
 */
package com.lorrovia.lawrm.rmMetaMgr;

import com.lorrovia.lawrm.util.RMStringMap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/*
 * Basic reference implementation of the IRMMetaData interface.
 */
public class BasicRMMetaData implements IRMMetaData {
	public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawrm/rmMetaMgr/Attic/BasicRMMetaData.java,v 1.3.6.1 2006/12/19 18:55:07 rroe Exp $";

	/**
	 * Keys of the map built by getTagValueMap.
	 */
	public static final String VERSION = "VERSION";
	public static final String NAME = "NAME";
	public static final String GENERATEDOIDARC = "GENERATEDOIDARC";
	public static final String GENERATEDPREFIX = "GENERATEDPREFIX";

	String _version;

	String _name;

	String _generatedOidArc;
	
	String _generatedPrefix;

	RMStringMap _definedAttributeDefs;

	RMStringMap _definedObjectDefs;

	public BasicRMMetaData(String version, String name,
			IRMObjectDef[] objectDefs, IRMAttributeDef[] attributeDefs) {
		// Leaves the generated prefix and OID arc null, so getTagValueMap omits them.
		this(version, name, null, null, objectDefs, attributeDefs);
	}//end constructor
	
	public BasicRMMetaData(String version, String name, String genPrefix,
			String genOidArc, IRMObjectDef[] objectDefs,
			IRMAttributeDef[] attributeDefs) {
		_version = version;
		_generatedOidArc = genOidArc;
		_generatedPrefix = genPrefix;
		_name = name;
		_definedAttributeDefs = new RMStringMap(true);
		_definedObjectDefs = new RMStringMap(true);
		int x = 0;
		// A null array or an exception from any getName() call is printed and stops loading, so
		// later definitions are not registered; because object definitions load first, a failure
		// there leaves the attribute map empty.
		try {
			for (; x < objectDefs.length; x++) {
				_definedObjectDefs.put(objectDefs[x].getName(), objectDefs[x]);
			}
			for (int i = 0; i < attributeDefs.length; i++) {
				_definedAttributeDefs.put(attributeDefs[i].getName(),
						attributeDefs[i]);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A null source yields empty maps with version "0" and name "empty metaData"; an exception
	 * part way through leaves whatever was copied up to that point.
	 */
	public BasicRMMetaData(IRMMetaData dat) {

		try {
			_definedAttributeDefs = new RMStringMap(true);
			_definedObjectDefs = new RMStringMap(true);
			if (dat != null) {
				_version = dat.getVersion();
				_name = dat.getName();
				_generatedOidArc = dat.getGeneratedOidArc();
				_generatedPrefix = dat.getGeneratedPrefix();
				// Attribute definitions must be copied first, because getAttributesForDef looks up
				// each object's attributes in the already filled attribute map.
				Iterator it = dat.getAllRMAttributeDefs().iterator();
				while (it.hasNext()) {
					IRMAttributeDef attrDef = (IRMAttributeDef) it.next();
					_definedAttributeDefs.put(attrDef.getName(),
							new BasicRMAttributeDef(attrDef));
				}
				it = dat.getAllRMObjectDefs().iterator();
				while (it.hasNext()) {
					IRMObjectDef def = (IRMObjectDef) it.next();
					putNewObjectDef(def, _definedAttributeDefs,
							_definedObjectDefs, dat);
				}
			} else {
				_version = "0";
				_name = "empty metaData";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the copy already registered under def's name, or else builds one. It pairs def's
	 * attributes with the copied attribute definitions, resolves the superior definition by name,
	 * recursively copying it from metaData when not yet registered, then registers the new
	 * BasicRMObjectDef. For example, if B extends A and B is reached first, copying B copies and
	 * registers A, and when the loop later reaches A it gets the existing copy back.
	 */
	private IRMObjectDef putNewObjectDef(IRMObjectDef def,
			RMStringMap definedAttributeDefs, RMStringMap definedObjectDefs,
			IRMMetaData metaData) throws Exception {
		IRMObjectDef retVal = (IRMObjectDef) definedObjectDefs.get(def
				.getName());
		if (retVal == null) {
			IRMAttribute[] definedAttributes = getAttributesForDef(def,
					definedAttributeDefs);
			String supName = def.getSuperiorDefinition();
			IRMObjectDef supDef = null;
			if (supName != null) {
				supDef = (IRMObjectDef) definedObjectDefs.get(supName);
				if (supDef == null) {
					IRMObjectDef tmpDef = metaData.getRMObjectDef(supName);
					supDef = putNewObjectDef(tmpDef, definedAttributeDefs,
							definedObjectDefs, metaData);
				}
			}
			retVal = new BasicRMObjectDef(def, definedAttributes, supDef);
			definedObjectDefs.put(def.getName(), retVal);
		}
		return retVal;
	}

	/**
	 * Sizes the array to the count of defined attributes and fills it in the iteration order of
	 * that map's values; each attribute is paired with the attribute definition of the same name,
	 * or with null when attributeDefs has none.
	 */
	private IRMAttribute[] getAttributesForDef(IRMObjectDef irmObjectDef,
			Map attributeDefs) throws Exception {
		int j = 0;
		IRMAttribute[] retVal = new IRMAttribute[irmObjectDef
				.getDefinedAttributes().size()];
		Iterator it = irmObjectDef.getDefinedAttributes().values().iterator();
		while (it.hasNext()) {
			IRMAttribute attr = (IRMAttribute) it.next();
			IRMAttributeDef aDef = (IRMAttributeDef) attributeDefs.get(attr
					.getName());
			retVal[j++] = new BasicRMAttribute(attr, aDef);
		}
		return retVal;
	}

	public String getVersion() throws Exception {
		return _version;
	}

	public String getName() {
		return _name;
	}

	public String getGeneratedOidArc() {
		return _generatedOidArc;
	}
	
	public String getGeneratedPrefix() {
		return _generatedPrefix;
	}	

	public Collection getAllRMObjectDefs() throws Exception {
		return _definedObjectDefs.values();
	}

	public Collection getAllRMAttributeDefs() throws Exception {
		return _definedAttributeDefs.values();
	}

	public String setVersion(String version) throws Exception {
		String retVal = _version;
		_version = version;
		return retVal;
	}

	public String setName(String name) {
		String retVal = _name;
		_name = name;
		return retVal;
	}

	public String getRootTag() {
		try {
			return RMBootStrapMetaData.RMMETADATA.getName();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return "";
	}

	/**
	 * Unlike the attribute definition, builds a new map on every call instead of caching; returns
	 * null for any tag other than the metadata root tag.
	 */
	public Map getTagAttributes(String tagName) {
		HashMap retVal = new HashMap(2);
		try {
			if (!tagName.equalsIgnoreCase(RMBootStrapMetaData.RMMETADATA.getName()))
				return null;
			{
				String key = RMBootStrapMetaData.RMMETADATA.getKeyField().toLowerCase();
				String name = getName();
				if (name != null)
					retVal.put(key, name);
			}
			{
				String key = "objectclass";
				Set objectClasses = RMBootStrapMetaData.RMMETADATA.getRMObjectClass();
				if (objectClasses != null)
					retVal.put(key, objectClasses);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return retVal;
	}

	/**
	 * New map on every call, holding one-element lists for whichever of name, OID arc, prefix and
	 * version are non-null.
	 */
	public Map getTagValueMap() {
		HashMap retVal = new HashMap(8);
		if (_name != null)
			retVal.put(NAME, Arrays.asList(new String[] {_name}));
		if (_generatedOidArc != null)
			retVal.put(GENERATEDOIDARC, Arrays.asList(new String[] {_generatedOidArc}));
		if (_generatedPrefix != null)
			retVal.put(GENERATEDPREFIX, Arrays.asList(new String[] {_generatedPrefix}));
		if (_version != null)
			retVal.put(VERSION, Arrays.asList(new String[] {_version}));
		return retVal;
	}

	public Map getAllRMObjectDefMap() throws Exception {
		return _definedObjectDefs;
	}

	/**
	 * Returns a TreeMap sorted by definition name, each mapped to an RMStringMap from every
	 * requested tag name to the object's tag-value entry for it, which is null when the object has
	 * no such tag. An empty returnedAttrs gives empty inner maps; a null array throws
	 * NullPointerException.
	 */
	public Map listAllRMObjectDefs(String[] returnedAttrs) throws Exception {
		Collection c = getAllRMObjectDefs();
		TreeMap retList = new TreeMap();
		Iterator it = c.iterator();
		while (it.hasNext()) {
			IRMObjectDef obj = (IRMObjectDef) it.next();
			Map hm = new RMStringMap(returnedAttrs.length, true);
			for (int x = 0; x < returnedAttrs.length; x++) {
				obj.getTagValueMap().get(returnedAttrs[x]);
				hm
						.put(returnedAttrs[x], obj.getTagValueMap().get(
								returnedAttrs[x]));
			}
			retList.put(obj.getName(), hm);

		}
		return retList;
	}

	/**
	 * Same shape for attribute definitions; for BasicRMAttributeDef values, returnedAttrs
	 * {"LENGTH"} maps each name to a map whose LENGTH entry is a one-element list of its length,
	 * or null when the length is null.
	 */
	public Map listAllRMAttributeDefs(String[] returnedAttrs) throws Exception {
		Collection c = getAllRMAttributeDefs();
		TreeMap retList = new TreeMap();
		Iterator it = c.iterator();
		while (it.hasNext()) {
			IRMAttributeDef attr = (IRMAttributeDef) it.next();
			Map hm = new RMStringMap(returnedAttrs.length, true);
			for (int x = 0; x < returnedAttrs.length; x++) {
				attr.getTagValueMap().get(returnedAttrs[x]);
				hm
						.put(returnedAttrs[x], attr.getTagValueMap().get(
								returnedAttrs[x]));

			}
			retList.put(attr.getName(), hm);

		}
		return retList;
	}

	public Map getAllRMAttributeDefsMap() throws Exception {
		return _definedAttributeDefs;
	}

	/**
	 * Returns two groups: RMOBJECTS holding the object definitions and RMATTRIBUTES holding the
	 * attribute definitions, each with the single tag NAME. The arrays are taken when this is
	 * called, and every stored definition must implement IRMXmlFormatable or toArray throws
	 * ArrayStoreException.
	 */
	public List getContainedXmlObjects() {
		return Arrays.asList(new IRMXmlFormatable[] {
				new BasicRMMetaDataHelper(RMBootStrapMetaData.RMOBJECTS, "RMOBJECTS", new String[] {"NAME"}, new String[][] { new String[] { "RMObjects" } }, (IRMXmlFormatable[])_definedObjectDefs.values().toArray(new IRMXmlFormatable[0])),
				new BasicRMMetaDataHelper(RMBootStrapMetaData.RMATTRIBUTES, "RMATTRIBUTES", new String[] {"NAME"}, new String[][] { new String[] { "RMAttributes" } }, (IRMXmlFormatable[])_definedAttributeDefs.values().toArray(new IRMXmlFormatable[0])), });
	}

	/**
	 * Collects direct extensions only: definitions whose superior name equals the parent's name
	 * ignoring case; definitions further down the chain are not included.
	 */
	public List listObjectExtentions(IRMObjectDef parent) throws Exception {
		List retVal = new ArrayList();
		Iterator it = getAllRMObjectDefs().iterator();
		while (it.hasNext()) {
			IRMObjectDef ob = (IRMObjectDef) it.next();
			String sup = ob.getSuperiorDefinition();
			if (sup != null) {
				if (sup.equalsIgnoreCase(parent.getName())) {
					retVal.add(ob);
				}
			}
		}
		return retVal;
	}

	public IRMObjectDef getObjectDefFor(HashSet objectClasses)
			throws Exception {
		return RMMetaData.getObjectDefFor(objectClasses, getAllRMObjectDefs());
	}

	public IRMAttributeDef getAttributeDef(String name) throws Exception {
		return (IRMAttributeDef) getAllRMAttributeDefsMap().get(name);
	}

	public IRMObjectDef getRMObjectDef(String name) throws Exception {
		return (IRMObjectDef) getAllRMObjectDefMap().get(name);
	}

	/**
	 * Exceptions from remove are printed and ignored.
	 */
	public void removeAttributeDef(String defName) {
		try {
			_definedAttributeDefs.remove(defName);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Definitions that name the removed one as their superior are left in place.
	 */
	public void removeObjectDef(String defName) {
		try {
			_definedObjectDefs.remove(defName);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
