/*
 * Represents an object definition stored in the directory. Its attributes are kept as child
 * RMATTRIBUTE objects, and its inheritance follows the SUPERIOR attribute, which the metadata
 * manager resolves by name. Most lookups walk that superior chain recursively: structural class,
 * object classes, attributes and type tests. Attributes defined on this object override inherited
 * ones of the same name. Attribute maps are rebuilt from storage on each call, except the
 * name-to-mapping map, which is cached on first use. The class also builds objectclass search
 * filters and merges XML nodes into its contained attributes.
 */
package com.lorrovia.lawrm.rmMetaMgr;

import com.lorrovia.lawrm.exception.RMDirectoryException;
import com.lorrovia.lawrm.util.Configuration;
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
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * RMObjectDef.java
 * Implements the RMOBJECTDEF object type   
 */
public class RMObjectDef extends RMObjectBase implements IRMObjectDef, IRMObject{
    public final static String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawrm/rmMetaMgr/Attic/RMObjectDef.java,v 1.28.6.1.2.2 2008/04/11 08:35:27 devone Exp $";
    
    /**
     * Cache of attribute name to mapping, filled by the first getObjectAttributeMap call; no
     * method here clears it, so attributes added or removed later are not reflected.
     */
    private Map _objectAttributeMap = null;

    /**
     * Resolves superior definitions by name and supplies the attribute definitions that stored
     * RMATTRIBUTE children are wrapped with.
     */
    public IRMMetaData _metaData = null;

    public RMObjectDef(IRMMetaData mgr, IRMPersister p)
    {
    	super(p);
    	this._metaData = mgr;
    }
    
    public RMObjectDef(IRMMetaData mgr, IRMObject obj)
    {
        super(obj); 	
    	this._metaData = mgr;
    }
    
    /**
     * Returns the defined attributes, then a synthetic SUPERIORATTRIBUTES element whose children
     * are the inherited attributes, computed only when that element is asked for them. On an
     * exception the stack trace is printed and the list gathered so far is returned.
     */
    public List getContainedXmlObjects() {
        List retVal = new ArrayList();
        try {
            retVal.addAll(getDefinedAttributes().values());
            retVal.add(new IRMXmlFormatable() {
                public String getRootTag() {
                    return "SUPERIORATTRIBUTES";
                }
                public Map getTagAttributes(String tag) {
                    return null;
                }
                public Map getTagValueMap() {
                    return null;
                }
                public List getContainedXmlObjects() {
                    List theList = new ArrayList();
                    try {
                        theList.addAll(RMObjectDef.this.getSuperiorAttributes().values());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return theList;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return retVal;
    }
    
    // Implement IRMObjectDef Interface.
    public String getName() throws Exception 
    { 
        return getAttributeString("NAME"); 
    }

    public String setName(String objectDefName) throws Exception 
    { 
        return setAttributeString("NAME", objectDefName); 
    }

    /**
     * Walks up the superiors until one has a non-empty STRUCTURALCLASS. For example, if this def
     * is empty and its superior says "STRUCTURAL", the result is "STRUCTURAL"; at a root with no
     * value, "lwsnrmbootRMTopStruct" is returned.
     */
    public String getStructuralClass()
    throws Exception
    {
    	String structType = this.getAttributeString("STRUCTURALCLASS");  
    	if(structType ==null || structType.length()<=0)
        {
          	IRMObjectDef sup = this.getSuperior();
          	if (sup!=null)
          		return sup.getStructuralClass();
          	else
          		return "lwsnrmbootRMTopStruct";
        }
        return structType;
    }

    public String setType(String type) throws Exception 
    { 
        return setAttributeString("STRUCTURALCLASS", type); 
    }
    
    public String getPostCreateURI()
    throws Exception
    {
    	return getAttributeString("POSTURI");	
    }
    
    public String setPostCreateURI(String postCreateUri) throws Exception 
    { 
        return setAttributeString("POSTURI", postCreateUri); 
    }

    public String getPreStoreURI()
    throws Exception
    {
        return getAttributeString("PREURI"); 
    }

    public String setPreStoreURI(String preStoreUri) throws Exception 
    { 
        return setAttributeString("PREURI", preStoreUri); 
    }

    public String getDefaultPersistenceLocation() throws Exception 
    { 
        return getAttributeString("DEFAULTLOCATION"); 
    }

    public String setDefaultPersistenceLocation(String location) throws Exception 
    { 
        return setAttributeString("DEFAULTLOCATION", location); 
    }

    public String getSuperiorDefinition()
    throws Exception
    {                          
        return getAttributeString("SUPERIOR"); 
    }
    
    public String setSuperiorDefinition(String superior)
    throws Exception
    {                          
        return setAttributeString("SUPERIOR", superior); 
    }
    

    /**
     * Returns the value of the RMObjectDef attributed named oid pointed by this rmobjectdef.
     */
    public String getOID() throws Exception
    {                          
        return getAttributeString("OID"); 
    }

    /**
     * Returns the key field name to use for new objects of this RMObjectDef type
     */
    public String getKeyField() throws Exception
    {                          
        return getAttributeString("KEYFIELD"); 
    }
    
    /**
     * Sets the key field name to use for new objects of this RMObjectDef type
     */
    public String setKeyField(String keyField) throws Exception
    {                          
        return setAttributeString("KEYFIELD", keyField); 
    }
    
    /**
     * Returns the object classes of this RMObjectDef, including inherited ones and "top".
     */
    public Set getRMObjectClass() throws Exception
    {                          
        // Builds the union recursively, so classes from every ancestor are included. For example,
        // a superior yielding {X, top} plus an own value [Y] gives {X, Y, top}.
        IRMObjectDef sup = getSuperior();
        Set retVal = null;
        List attrValues = getAttribute("OBJECTCLASS");
        
        if (sup != null) 
        { 
            retVal = new HashSet(sup.getRMObjectClass());
            retVal.addAll(attrValues);
        }
        else
        {
            retVal = new HashSet(attrValues);
        }
            
            retVal.add("top"); // All objects must have the top class
            return (retVal);
    }
    
    /**
     * Sets the object classes of this RMObjectDef
     */
    public List setRMObjectClass(String[] keyField) throws Exception
    {                          
        // Replaces the whole OBJECTCLASS value list rather than appending to it.
        return setAttribute("OBJECTCLASS",Arrays.asList(keyField)); 
    }

    public List removeRMObjectClass(String val) throws Exception
    {                          
        return removeAttributeValue("OBJECTCLASS",val); 
    }
    
    public List addRMObjectClass(String val) throws Exception
    {                          
        return addAttributeValue("OBJECTCLASS",val); 
    }

    public void deleteContainedXmlElement(String name) throws Exception {
        removeRMAttribute(name);
    }

	/**
	 * Only the exact, case-sensitive tag "RMATTRIBUTE" counts as a contained object.
	 */
	public boolean isContainedObject(String name) {
	    if (name.equals("RMATTRIBUTE"))
	        return true;
	    else
	        return false;
	}
	
	/** 
	 * Returns the named RMAttribute of this RMObjectDef, including inherited ones
	*/
	public IRMAttribute getRMAttribute(String attributeName)
	throws Exception
	{
		// getAllAttributes builds a fresh merged map on each call, so a locally defined attribute
		// wins over an inherited one with the same name.
		return (IRMAttribute)getAllAttributes().get(attributeName);
	}

    /** 
     * Returns the named RMAttribute of this RMObjectDef, including inherited ones
    */
    public RMAttribute getWritableRMAttribute(String attributeName)
    throws Exception
    {
        // The result may be an inherited attribute taken from the superior's map, not one stored
        // under this def.
        return (RMAttribute)getAllAttributes().get(attributeName);
    }
    
	/** 
	 * Adds a new RMAttribute to the RMObjectDef
	*/
	public RMAttribute addRMAttribute(
        RMAttribute baseDefinition)
    throws Exception
    {
        // addObject returns the stored child or null. When a child is returned, the result is a
        // new RMAttribute bound to that stored child and owned by this def's name; otherwise the
        // argument itself is returned.
        IRMObject added = addObject(baseDefinition);
        RMAttribute retVal;
        if (added != null)
            retVal = new RMAttribute(baseDefinition.getAttributeDef(), added, getName());
        else
            retVal = baseDefinition;
        return retVal;
    }
    
    /**
     * Remove a RMAttribute from the RMObjectDef
     */
    
    public IRMAttribute removeRMAttribute(
        String Name)
        throws Exception
        {
        // The attribute is read before the delete so that it can be returned; if it is only
        // inherited, the inherited one is returned.
        IRMAttribute retVal = getRMAttribute(Name);
        deleteObject(Name, RMBootStrapMetaData.RMATTRIBUTE);
        getDefinedAttributes().remove(Name);
        return retVal;
        }
    
	
	/**
	 * Returns the required RMAttributes of this RMObjectDef,
	 * including inherited ones.
	 */
	public Map getRequiredAttributes()
	throws Exception
	{
		Map retVal = new HashMap(10);
		// Each iteration rebuilds the merged map through getAllAttributes. The result is keyed by
		// each attribute's own getName.
		Iterator it = getAllAttributes().keySet().iterator();
		while (it.hasNext())
		{
			IRMAttribute attr = (IRMAttribute)getAllAttributes().get((String)(it.next()));
			if (attr.isRequired())
				retVal.put(attr.getName(), attr);
		}
		return retVal;
	}
	
    /**
     * Returns a collection of names of RMAttributes which defined on this object.
     */
    public Collection listDefinedRMAttributes() throws Exception 
    { 
        // The key set belongs to a freshly built map, so changing it changes nothing stored.
        return getDefinedAttributes().keySet();
    }

    /**
     * Returns a collection of names of RMAttributes which this object inherits from it's superiors.
     */
    public Collection listAllSuperiorRMAttributes() throws Exception 
    { 
        return getSuperiorAttributes().keySet();
    }
    
	
	/**
	 * Returns a cached map of attribute names to their ldap mappings,
	 * including inherited attributes.
	 */
	public Map getObjectAttributeMap()
	throws Exception
	{
        if (_objectAttributeMap == null) {
    		Map attrs = getAllAttributes();
    		// Sized to the number of merged attributes, which includes inherited ones.
    		_objectAttributeMap = new RMStringMap(attrs.size(), true);
            Iterator it = attrs.values().iterator();
            while (it.hasNext()) {
                IRMAttribute attr = (IRMAttribute)it.next();
     			_objectAttributeMap.put(attr.getName(), attr.getMapping());
            }
        }
        return _objectAttributeMap;
	}	

	/**
	 * Get the search filter for an rmobject.
	 */
	public String getRMObjectSearchFilter()
	throws Exception
	{
		StringBuffer searchFilter = new StringBuffer();
		String sTemp = "";

		// Every object class except "top" and any name containing "lwsnRMResource" becomes an
		// ANDed term. For example, {top, person, lwsnRMResourceX} gives "(&(objectclass=person))",
		// and if no class is left the result is "(&)". Term order follows HashSet iteration and is
		// not fixed.
		searchFilter.append("(&");

		// Get the object class names in the current object and depending on the attribute
		// of the object call them in filter with the logical AND
		Set objClass = getRMObjectClass();
		if (objClass != null)
		{
			Iterator it = objClass.iterator();
			while (it.hasNext())
			{
				sTemp = (String) it.next();
				
				// The top class is an abstract class from which everything is subclassed
				// so dont set the class to "top"
				//and except for 'lwsnRMResource' which is never used when specifying objectclass attr
				if (!sTemp.equals("top") && sTemp.indexOf("lwsnRMResource") < 0) 
				{
					searchFilter.append("(objectclass=");
					searchFilter.append(sTemp).append(")");
				}
			
			}
		}

		searchFilter.append(")");

		return searchFilter.toString();
	}

	/**
	 * Determine if this class is extended by the named class.
	 */
	public boolean isTypeOf(String clssName)
	throws Exception
	{
		// The name is compared case-insensitively against this def, then against each superior in
		// turn up to the root.
		if (clssName.equalsIgnoreCase(getName()))
			return true;
		IRMObjectDef od = getSuperior();
		if (od != null)
			return od.isTypeOf(clssName);
		return false;
	}

    /**
     * Returns null when SUPERIOR is null or empty. The recursive walks in this class rely on the
     * chain ending at such a def.
     */
    public IRMObjectDef getSuperior() throws Exception
    {
        String sup = getSuperiorDefinition();
        IRMObjectDef retVal = null;
        if (sup != null && sup.length() > 0)
        {
            retVal =_metaData.getRMObjectDef(sup);
        }
        return retVal;
    }
    
    /**
     * Lists names nearest first, so for C with superior B and B with superior A, C returns [B, A].
     */
    public List getSuperiorChain() throws Exception
    {
        List chain = new Vector();
        IRMObjectDef sup = getSuperior();
        if (sup != null)
        {
            chain.add(sup.getName());
            chain.addAll(sup.getSuperiorChain());
        }
        return chain;
    }
    
    /**
     * Builds a new map from the stored RMATTRIBUTE children on every call. A child whose name has
     * no attribute definition is reported on stderr and left out rather than failing the whole
     * call.
     */
    public Map getDefinedAttributes() throws Exception
    {
        HashMap _rmDefinedAttributes = new HashMap();
        List objs = listObjects(RMBootStrapMetaData.RMATTRIBUTE);
        Iterator it = objs.iterator();
        while (it.hasNext())
        {
            IRMObject obj = (IRMObject)it.next();
            String name = obj.getName();
            IRMAttributeDef def = null;
            def = _metaData.getAttributeDef(name);
            if (def == null) {
                System.err.println("Bad attribute on " + getName() + ":(" + name + "): No attribute definition!");
                System.err.println(".... Skipping attribute " + name );
                continue;
            }
            RMAttribute attr = new RMAttribute(def, obj, getName());
            _rmDefinedAttributes.put(attr.getName(), attr);
        }
        return _rmDefinedAttributes;
    }
    
    public Map getSuperiorAttributes() throws Exception
    {
        IRMObjectDef sup = getSuperior();
        if (sup != null) 
            return sup.getAllAttributes();
        else
            return new HashMap(0);
    }

    public Map getAllAttributes() throws Exception {
        // The superior's map is copied first, then local definitions are put over it, so local
        // entries replace inherited ones with the same key.
        Map retVal = new HashMap(getSuperiorAttributes());
        retVal.putAll(getDefinedAttributes());
        return retVal;
    }
    
    public String mapAttribute(String attr)
    throws Exception
    {
        // When a name has no mapping, or maps to null, the name itself is returned unchanged.
        Map mapping = getObjectAttributeMap();
        String retVal = (String)mapping.get(attr);
        if (retVal == null)
            retVal = attr;
        return retVal;
    }
    
    
    public boolean containsAttribute(String attr)
    throws Exception
    {
        // Checks only attributes defined on this object; inherited ones give false.
        Map definedAttrs = getDefinedAttributes();
        return definedAttrs.containsKey(attr);
    }
    
    /**
     * Creates a RMAttribute from an RMAttributeDef within the context of this rmobjectdef
     * Does not add the attribute to the RMDirectory.
     */
    public RMAttribute createRMAttribute(
            IRMAttributeDef testAttribute)
    throws Exception
     {
         // The new attribute gets its own RMATTRIBUTE persister but is not added as a child;
         // addRMAttribute is needed for that.
         IRMPersister p = getPersister().createPersister(RMBootStrapMetaData.RMATTRIBUTE);
         return new RMAttribute(testAttribute, p, this.getName());
     }
     
     public IRMObjectDef getRMObjectDef(String name)
     throws Exception
     {
        return this._metaData.getRMObjectDef(name);
     }

     public Map getNonMappedAttributesMap()
     {
        Map retVal = new HashMap();
        try {
            // Collects locally defined attributes whose mapping is null or starts with the
            // configured prefix. Any exception, including one from a missing prefix, is printed
            // and leaves the partial map as the result.
            String prefix = (String)Configuration.getEnv(null).get("com.lorrovia.lawrm.rmMetaMgr.LdapAttrPrefix");
            Map m = getDefinedAttributes();
            IRMAttribute def = null;
            Iterator it = m.values().iterator();
            while (it.hasNext()) {
                def = (IRMAttribute)it.next();
                String mapping = def.getMapping();
                if (mapping == null || mapping.startsWith(prefix)) {
                    retVal.put(def.getName(), def);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return retVal;
    }
     
    /**
     * Matches "STRUCTURAL" case-insensitively against the possibly inherited structural class, and
     * gives false on any exception.
     */
    public boolean isStructural() {
        try {
            String type = getStructuralClass();
            return "STRUCTURAL".equalsIgnoreCase(type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
    
    public IRMObject updateContainedFromNode(Node node) throws Exception {
        Element e = null;
        // Accepts either a whole document or an element; any other node type yields null, as does
        // an element whose tag is not RMATTRIBUTE.
        if (node.getNodeType() == Node.DOCUMENT_NODE) {
            e = ((Document)node).getDocumentElement();
        } else if (node.getNodeType() == Node.ELEMENT_NODE) {
            e = (Element)node;
        } else {
            return null;
        }
        String nodeName = e.getTagName();
        if (nodeName.equalsIgnoreCase(RMBootStrapMetaData.RMATTRIBUTE.getName())) {
            String attrName = e.getAttribute("name");
            // An existing attribute, including an inherited one, is updated in place. A new one
            // needs an attribute definition and is filled from the node before addRMAttribute
            // stores it.
            RMAttribute iattr = this.getWritableRMAttribute(attrName);
            if (iattr == null) {
                IRMAttributeDef ad = _metaData.getAttributeDef(attrName);
                if (ad == null)
                    throw new RMDirectoryException("No Attribute Definition found for " + attrName);
                IRMPersister p = getPersister().createPersister(RMBootStrapMetaData.RMATTRIBUTE);
                iattr = new RMAttribute(ad, p, this.getName());
                iattr.updateFromNode(e);
                iattr = this.addRMAttribute(iattr);
            }
            else
                iattr.updateFromNode(e);
            return iattr;
            
        }
        return null;
    }
    
    public boolean equals(Object def)
    {
        // Beyond super.equals, both defs must define the same number of attributes, and each
        // attribute of the argument must equal the one stored here under the same name. Any
        // exception during the comparison gives false.
        if (super.equals(def)) {
            RMObjectDef passed = (RMObjectDef)def;
            try {
                Map  passedMap = passed.getDefinedAttributes();
                Map  myMap = getDefinedAttributes();
                if (passedMap.size() != myMap.size()) {
                    return false;
                } else {
                    Iterator it = passedMap.values().iterator();
                	while (it.hasNext()) {
                	    RMAttribute passedAttr = (RMAttribute)it.next();
                	    RMAttribute myAttr = (RMAttribute)myMap.get(passedAttr.getName());
                	    if (!passedAttr.equals(myAttr))
                	        return false;
                	}
                	return true;
                }
            } catch (Exception e) {
            }
        }
        return false;
    }
    
    public boolean isStructuralClassMapped()
    throws Exception
    {
          	// Only a non-empty value here decides: any class other than the default top struct
          	// counts as mapped. An empty value defers to the superior, and false is returned at
          	// the root.
          	String structType = this.getAttributeString("STRUCTURALCLASS");
          	if(structType !=null && structType.length()>0)
            {
              	if(structType.equalsIgnoreCase("lwsnrmbootRMTopStruct"))
          		return false;
              	else
              	return true;
    }
           IRMObjectDef sup = this.getSuperior();
          	if (sup!=null)
          		return sup.isStructuralClassMapped();
          	return false;
    }
}
