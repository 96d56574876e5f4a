package com.lorrovia.lawrm.rmMetaMgr;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import org.w3c.dom.Document;

/**
 * Allows you to manage the object and attribute definitions within RM
 */
public class RMMetaData extends RMObjectBase implements IRMMetaData {
	static final public String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawrm/rmMetaMgr/Attic/RMMetaData.java,v 1.7.6.1 2006/12/19 18:55:10 devuser Exp $";

	HashMap _attrMap = new HashMap(25);
	HashMap _objDefs = new HashMap(10);
	/**
	 * Set once every object def has been loaded into _objDefs; nothing in this class clears it.
	 */
	boolean _gotAllObjDefs = false;

	private IRMObject _attributedefs;
	private IRMObject _objectdefs;

	/**
	 * Creates the meta data backed by the given persister
	 */
	public RMMetaData(IRMPersister p) throws Exception {
		super(p);
	}

	/**
	 * Adds an IRMAttributedef to the server
	 * <p>
	 * 
	 * @param attrDef
	 *            attribute to add
	 * @return IRMAttriuteDef that was created
	 */
	public IRMAttributeDef addRMAttributeDef(IRMAttributeDef attrDef) throws Exception {
		// The cached value wraps the object the store returns, not the argument passed in.
		IRMAttributeDef retVal = new RMAttributeDef(getAttrDefs().addObject((RMObjectBase) attrDef));
		// Replaces any cached entry with the same name in any case.
		_attrMap.put(retVal.getName().toUpperCase(), retVal);
		return retVal;
	}

	/**
	 * Create new IRMAttributeDef
	 * <p>
	 * This returned Attributedef does NOT have all attributes set, see
	 * IRMAttributeDef for all of the attributes, you need to set the required
	 * attributes before adding add it to the server by
	 * IRMMetaData.addRMAttributeDef(IRMAttributeDef)
	 * 
	 * @return IRMAttributeDef
	 */
	public RMAttributeDef createRMAttributeDef() throws Exception {
		IRMObject attrDefs = getAttrDefs();
		// The persister comes from the attribute container's persister. The def is not stored
		// until addRMAttributeDef is called.
		IRMPersister p = attrDefs.getPersister().createPersister(RMBootStrapMetaData.RMATTRIBUTEDEF);
		return new RMAttributeDef(p);
	}

	/**
	 * Create an RMAttribute def from XML
	 * 
	 * @param xmlDefDom -
	 *            dom made from the attribute definition XML
	 * @return IRMAttributeDef
	 */
	public IRMAttributeDef createRMAttributeDef(Document xmlDefDom) throws Exception {
		IRMPersister p = getAttrDefs().getPersister().createPersister(RMBootStrapMetaData.RMATTRIBUTEDEF);
		RMAttributeDef retVal = new RMAttributeDef(p);
		retVal.updateFromNode(xmlDefDom);
		return retVal;
	}

	/**
	 * Delete an exisiting attribute, also removing it from every object def
	 * that contains it
	 * 
	 * @param name -
	 *            Name of attr def to del
	 * @return always null
	 */
	public IRMAttributeDef removeRMAttributeDef(String name) throws Exception {
		// Loads every object def, filling the cache, so each def that holds the attribute drops it
		// before the definition itself is deleted.
		Collection objDefs = this.getAllRMObjectDefs();
		Iterator it = objDefs.iterator();
		while (it.hasNext()) {
			RMObjectDef def = (RMObjectDef) it.next();
			if (def.containsAttribute(name))
				def.removeRMAttribute(name);
		}
		getAttrDefs().deleteObject(name, RMBootStrapMetaData.RMATTRIBUTEDEF);
		// Evicts the cached def so getAttributeDef reads the store again.
		_attrMap.remove(name.toUpperCase());
		return null;
	}

	/**
	 * Add One ObjectDef to RM
	 * 
	 * @param def -
	 *            object to add
	 * @return RMObjectDef - added
	 */
	public RMObjectDef addRMObjectDef(RMObjectDef def) throws Exception {
		RMObjectBase obj = (RMObjectBase) getRMObjectDefs().addObject(def);
		RMObjectDef retVal = new RMObjectDef(this, obj);
		_objDefs.put(retVal.getName().toUpperCase(), retVal);
		return retVal;
	}

	/**
	 * Create an RMObject def from XML
	 * <p>
	 * This Object is not added to the server until you addRMObjectDef() to the
	 * server, and should have all of its attrs set.
	 * 
	 * @param xmlDefDom -
	 *            dom made from the object definition XML
	 * @return IRMObjectDef object ready to add
	 */
	public IRMObjectDef createRMObjectDef(Document xmlDefDom) throws Exception {
		IRMPersister p = getRMObjectDefs().getPersister().createPersister(RMBootStrapMetaData.RMOBJECTDEF);
		RMObjectDef retVal = new RMObjectDef(this, p);
		retVal.updateFromNode(xmlDefDom);
		return retVal;
	}

	/**
	 * Create a blank RMObject def
	 * <p>
	 * This Object is not added to the server until you addRMObjectDef() to
	 * the server; set the required attributes before adding it.
	 * 
	 * @see com.lorrovia.lawrm.rmMetaMgr.IRMObjectDef
	 * @return IRMObjectDef object ready to add
	 */
	public RMObjectDef createRMObjectDef() throws Exception {
		IRMPersister p = getRMObjectDefs().getPersister().createPersister(RMBootStrapMetaData.RMOBJECTDEF);
		return new RMObjectDef(this, p);
	}

	/**
	 * Remove ObjectDef from RM, together with all object defs derived from it
	 * 
	 * @param name -
	 *            Name of the object def to remove
	 */
	public void removeRMObjectDef(String name) throws Exception {
		// Reads from the store rather than the cache, so the def must exist there.
		IRMObject obj = getRMObjectDefs().readObject(name, RMBootStrapMetaData.RMOBJECTDEF);
		RMObjectDef od = new RMObjectDef(this, obj);
		// listObjectExtentions returns a fresh list, so the recursive removals can change _objDefs
		// without disturbing this loop. Children go first, so a def is deleted only after
		// everything derived from it, at any depth.
		Iterator it = listObjectExtentions(od).iterator();
		while (it.hasNext()) {
			IRMObjectDef childDef = (IRMObjectDef) it.next();
			this.removeRMObjectDef(childDef.getName());
		}
		getRMObjectDefs().deleteObject(name, RMBootStrapMetaData.RMOBJECTDEF);
		_objDefs.remove(name.toUpperCase());
	}

	/** get attribute definition based on attribute name<br> */
	public RMAttributeDef getwritableAttributeDef(String name) throws Exception {
		return (RMAttributeDef) getAttributeDef(name);
	}

	/** get Objectdefinition based on object name<br> */
	public RMObjectDef getwritableObjectDef(String name) throws Exception {
		return (RMObjectDef) getRMObjectDef(name);
	}

	/** Get attribute definition based on attribute name<br> */
	@Override
	public IRMAttributeDef getAttributeDef(String name) throws Exception {
		// A null name throws here. The cache lookup ignores case; the store read below uses the
		// name as given.
		RMAttributeDef def = (RMAttributeDef) _attrMap.get(name.toUpperCase());
		if (def == null) {
			IRMObject obj = this.getAttrDefs().readObject(name, RMBootStrapMetaData.RMATTRIBUTEDEF);
			if (obj != null)
				def = new RMAttributeDef(obj);
			// A miss also stores null. Because get then returns null, the next call reads the
			// store again.
			_attrMap.put(name.toUpperCase(), def);
		}
		return def;
	}

	/**
	 * Gets the single IObjectDef for the name of an RMObjectDef
	 * <p>
	 * 
	 * @param name -
	 *            Name attribute for single object to get
	 * @return the object that has the given name, or null if it doesn't exist
	 */
	@Override
	public IRMObjectDef getRMObjectDef(String name) throws Exception {
		RMObjectDef def = null;
		// A null or empty name returns null without touching the store. Names that are not found
		// are not cached.
		if (name != null && name.length() > 0) {
			def = (RMObjectDef) _objDefs.get(name.toUpperCase());
			if (def == null) {
				IRMObject obj = getRMObjectDefs().readObject(name, RMBootStrapMetaData.RMOBJECTDEF);
				if (obj != null) {
					def = new RMObjectDef(this, obj);
					_objDefs.put(name.toUpperCase(), def);
				}
			}
		}
		return def;
	}

	/**
	 * @return Map of all ObjectDefs/Objects indexed by names.
	 */
	@Override
	public Map getAllRMObjectDefMap() throws Exception {
		// Not cached. Keys keep the stored name's case, unlike _objDefs.
		List objBases = getRMObjectDefs().listObjects(RMBootStrapMetaData.RMOBJECTDEF);
		Iterator it = objBases.iterator();
		Map retVal = new HashMap(objBases.size());
		while (it.hasNext()) {
			RMObjectBase base = (RMObjectBase) it.next();
			retVal.put(base.getName(), new RMObjectDef(this, base));
		}
		return retVal;
	}

	/**
	 * @return All ObjectDefs/Objects from RM.
	 */
	@Override
	public java.util.Collection getAllRMObjectDefs() throws Exception {
		// The first call reads the whole list. Later calls serve the cache, including defs cached
		// singly by getRMObjectDef or addRMObjectDef.
		if (!_gotAllObjDefs) {
			List l = getRMObjectDefs().listObjects(RMBootStrapMetaData.RMOBJECTDEF);

			Iterator it = l.iterator();
			while (it.hasNext()) {
				IRMObjectDef def = new RMObjectDef(this, (IRMObject) it.next());
				_objDefs.put(def.getName().toUpperCase(), def);
			}
			_gotAllObjDefs = true;
		}
		// This is a live view of the cache, so later adds and removes show up in it.
		return _objDefs.values();
	}

	@Override
	public java.util.Map listAllRMAttributeDefs(String[] returnedAttrs) throws Exception {
		List l = this.getAttrDefs().listObjects(RMBootStrapMetaData.RMATTRIBUTEDEF);
		// Sorted by name with case-sensitive String ordering. Each value maps every requested
		// attribute name to its value; an empty array gives empty inner maps.
		TreeMap retList = new TreeMap();
		Iterator it = l.iterator();
		while (it.hasNext()) {
			IRMObject obj = (IRMObject) it.next();
			HashMap hm = new HashMap(returnedAttrs.length);
			RMAttributeDef ad = new RMAttributeDef(obj);
			for (int x = 0; x < returnedAttrs.length; x++)
				hm.put(returnedAttrs[x], ad.getAttribute(returnedAttrs[x]));

			retList.put(ad.getName(), hm);
		}
		return retList;
	}

	@Override
	public String getVersion() throws Exception {
		return this.getAttributeString("VERSION");
	}

	@Override
	public String getGeneratedOidArc() throws Exception {
		return this.getAttributeString("GENERATEDOIDARC");
	}

	@Override
	public String getGeneratedPrefix() throws Exception {
		return this.getAttributeString("GENERATEDPREFIX");
	}

	@Override
	public java.util.Map listAllRMObjectDefs(String[] returnedAttrs) throws Exception {
		List l = getRMObjectDefs().listObjects(RMBootStrapMetaData.RMOBJECTDEF);
		TreeMap retList = new TreeMap();
		Iterator it = l.iterator();
		while (it.hasNext()) {
			IRMObject obj = (IRMObject) it.next();
			HashMap hm = new HashMap(returnedAttrs.length);
			RMAttributeDef ad = new RMAttributeDef(obj);
			for (int x = 0; x < returnedAttrs.length; x++)
				hm.put(returnedAttrs[x], ad.getAttribute(returnedAttrs[x]));

			retList.put(ad.getName(), hm);
		}
		return retList;
	}

	@Override
	public java.util.Collection getAllRMAttributeDefs() throws Exception {
		List objBases = this.getAttrDefs().listObjects(RMBootStrapMetaData.RMATTRIBUTEDEF);
		Iterator it = objBases.iterator();
		List retVal = new ArrayList(objBases.size());
		while (it.hasNext()) {
			RMObjectBase base = (RMObjectBase) it.next();
			retVal.add(new RMAttributeDef(base));
		}
		return retVal;
	}

	@Override
	public Map getAllRMAttributeDefsMap() throws Exception {
		List l = this.getAttrDefs().listObjects(RMBootStrapMetaData.RMATTRIBUTEDEF);
		HashMap retList = new HashMap();
		Iterator it = l.iterator();
		while (it.hasNext()) {
			IRMObject obj = (IRMObject) it.next();
			IRMAttributeDef ad = new RMAttributeDef(obj);
			retList.put(ad.getName(), ad);
		}
		return retList;
	}

	/**
	 * Return objects derived from this parent
	 * 
	 * @param parent -
	 *            parent object that we want children of
	 * @return List of children Objects derived from parent, empty if no
	 *         children found
	 */
	@Override
	public List listObjectExtentions(IRMObjectDef parent) throws Exception {
		List retVal = new ArrayList();
		Iterator it = getAllRMObjectDefs().iterator();
		while (it.hasNext()) {
			IRMObjectDef ob = (IRMObjectDef) it.next();
			String sup = ob.getSuperiorDefinition();
			// Compares the superior name ignoring case. Only direct children are returned.
			if (sup != null && sup.equalsIgnoreCase(parent.getName()))
				retVal.add(ob);
		}
		return retVal;
	}

	@Override
	public IRMObjectDef getObjectDefFor(HashSet objectClasses) throws Exception {
		return getObjectDefFor(objectClasses, getAllRMObjectDefs());
	}

	static protected IRMObjectDef getObjectDefFor(HashSet objectClasses, java.util.Collection allRMObjectDefs)
			throws Exception {

		// Holds defs that are not exact matches: those whose classes are all requested (subset),
		// and those holding every requested class (superset).
		ArrayList potentials = new ArrayList();

		ArrayList c = new ArrayList();
		c.addAll(allRMObjectDefs);

		TreeSet ts;
		Iterator it = c.iterator();
		while (it.hasNext()) {
			final IRMObjectDef tmpDef = (IRMObjectDef) it.next();
			// Compares upper-cased toString values, so membership checks against ts ignore case. A
			// fresh set is built for each def.
			ts = new TreeSet(new Comparator() {
				@Override
				public int compare(Object o1, Object o2) {
					return o1.toString().toUpperCase().compareTo(o2.toString().toUpperCase());
				}
			});
			ts.addAll(objectClasses);
			Set objDefObjectClasses = getObjectDefObjectClasses(tmpDef);
			// equals compares sizes, then calls ts.containsAll, which uses ts's case-insensitive
			// comparator. The first exact match in iteration order wins.
			if (ts.equals(objDefObjectClasses)) {
				// exact match, return this objectDef
				return tmpDef;
			} else if (ts.containsAll(objDefObjectClasses)) {
				// subset, save in case there isn't an exact match.
				potentials.add(tmpDef);
			}
			else if (ts.size() < objDefObjectClasses.size()){
				// superset, save if it contains all requested classes
				TreeSet odTs = new TreeSet(new Comparator() {
					@Override
					public int compare(Object o1, Object o2) {
						return o1.toString().toUpperCase().compareTo(o2.toString().toUpperCase());
					}
				});
				// The def's classes are re-collected into a case-insensitive set so the requested
				// classes can be checked against them ignoring case.
				odTs.addAll(getObjectDefObjectClasses(tmpDef));
				if ( odTs.containsAll(objectClasses)){
					potentials.add(tmpDef);
				}
			}
		}

		return getPotentialObjectDef(objectClasses, potentials);
	}

	static protected Set getObjectDefObjectClasses(IRMObjectDef tmpDef) throws Exception {
		// Uses natural String ordering, so this set is case-sensitive.
		Set objDefObjectClasses = new TreeSet(tmpDef.getRMObjectClass());
		// Add the structural class to the set if there is one.
		String structuralClass = tmpDef.getStructuralClass();
		// A structural class named STRUCTURAL, in any case, is not added.
		if (structuralClass != null && !"STRUCTURAL".equalsIgnoreCase(
				structuralClass))
			objDefObjectClasses.add(structuralClass);
		return objDefObjectClasses;
	}

	/**
	 * Prefers the largest def smaller than the request until one at least as large appears, then
	 * keeps the smallest of those. Example: with 3 requested classes and candidates of 2, 4 and 5
	 * classes, the 4-class def wins in any order. Counts use getRMObjectClass only, without the
	 * structural class. An empty list gives null.
	 */
	static protected IRMObjectDef getPotentialObjectDef(HashSet objectClasses, ArrayList potentials) throws Exception {
		if (potentials.size() > 0) {

			int matchCount = 0;
			int mc = 0;
			IRMObjectDef od;
			IRMObjectDef objDef = null;

			Iterator i = potentials.iterator();
			// pick the best fitting Object Def
			while (i.hasNext()) {
				mc = 0;
				od = (IRMObjectDef) i.next();
				mc = od.getRMObjectClass().size();
				if (objectClasses.size() > mc) { // is original bigger than
													// potential?
					if (mc > matchCount) {
						matchCount = mc;
						objDef = od;
					}
				} else {
					// A matchCount below the request size means only smaller defs, or none, have
					// been kept. So the first def at least as large replaces them.
					if (matchCount < mc && matchCount < objectClasses.size()) {
						matchCount = mc;
						objDef = od;
					} else if (mc < matchCount) {
						matchCount = mc;
						objDef = od;
					}
				}
			}
			return objDef;
		} else
			return null;
	}

	private IRMObject getAttrDefs() {
		// If the read throws, the trace is printed and null is returned, and the next call reads
		// again.
		if (_attributedefs == null)
			try {
				_attributedefs = this.readObject(RMBootStrapMetaData.RMATTRIBUTES.getName(),
						RMBootStrapMetaData.RMATTRIBUTES);
			} catch (Exception e) {
				e.printStackTrace();
			}
		return _attributedefs;
	}

	/**
	 * Same lazy read as getAttrDefs, for the object def container.
	 */
	private IRMObject getRMObjectDefs() {
		if (_objectdefs == null) {
			try {
				_objectdefs = this.readObject(RMBootStrapMetaData.RMOBJECTS.getName(), RMBootStrapMetaData.RMOBJECTS);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return _objectdefs;
	}

}
