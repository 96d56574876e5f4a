/*
 * Holds the definition of one object type: its key field, naming and class values, and the
 * attributes it declares itself combined with those it takes from a superior definition. Both
 * constructors build the attribute maps in the same order. First come the declared attributes,
 * then the inherited ones, then their union with declared names winning, then the required subset,
 * and last a name-to-mapping map. The structural class and object classes fall back along the
 * superior chain. Tag attributes, the tag value map and the LDAP search filter are built on first
 * request and cached, so later setter calls do not change them.
 */
package com.lorrovia.lawrm.rmMetaMgr;

import com.lorrovia.lawrm.util.Configuration;
import com.lorrovia.lawrm.util.RMStringMap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BasicRMObjectDef
implements IRMObjectDef
{
	
	public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawrm/rmMetaMgr/Attic/BasicRMObjectDef.java,v 1.3.6.1.2.2 2008/04/11 08:35:27 devuser1 Exp $";
	public static final String NAME = "NAME";
	public static final String KEYFIELD = "KEYFIELD";
	public static final String STRUCTURALOBJECT = "STRUCTURALCLASS";
	public static final String POSTCREATEURI = "POSTCREATEURI";
	public static final String PRESTOREURI = "PRESTOREURI";
	public static final String DEFAULTPERSISTENCELOCATION = "DEFAULTPERSISTENCELOCATION";
	public static final String SUPERIOR = "SUPERIOR";
	public static final String OBJECTCLASS = "OBJECTCLASS";
	public static final String OID = "OID";


	String _keyField;
	String _name;
	String _structuralClass;
	String _postCreateURI;
	String _preStoreURI;
	String _defaultPersistenceLocation;
	String _superior;
	/**
	 * Only this definition's own classes; getRMObjectClass adds the inherited ones on each call.
	 */
	String [] _objectClass = null;
	IRMObjectDef _superiorObject = null;
	String _oid = null;
	/**
	 * Caches filled by getTagAttributes and getTagValueMap on first use and never cleared.
	 */
	Map _tagAttributes = null;
	Map _tagValueMap = null;
        /**
         * Attribute name to its getMapping value, covering inherited and declared attributes;
         * mapAttribute reads it.
         */
        Map _objectAttributeMap = null;
    	Map _definedAttributes = null;
    	Map _allAttributes = null;
    	Map _superiorAttributes = null;
	Map _requiredAttributes = null;
	/**
	 * Built once by getRMObjectSearchFilter and reused afterwards.
	 */
	String _searchFilter = null;

	
	/**
	 * A failure while building the attribute maps is printed and swallowed; a null attributes
	 * array ends there too. The scalar fields are assigned after the try block, so they are still
	 * set while any map not yet reached stays null.
	 */
	public BasicRMObjectDef(String keyField,String name,String structuralClass,String postCreateURI,
			String preStoreURI,String defaultPersistenceLocation,String superior,String [] objectClass,
			IRMAttribute [] attributes,IRMObjectDef superiorObject,String oid)
	{
		_definedAttributes = new RMStringMap(true);
	    try
	    {
           	IRMAttribute attribute;
	        Iterator it;

		for (int x=0;x<attributes.length;x++)
		   {
			_definedAttributes.put(attributes[x].getName(),attributes[x]);
		   }
		if (superiorObject != null)
		   {
			_superiorAttributes = superiorObject.getAllAttributes();
		   }
		else
		   {
			_superiorAttributes = new RMStringMap(0,true);
		   }
		// Starts from the superior's full attribute set and lays the declared attributes over it,
		// so a declared attribute whose name matches an inherited one replaces it here;
		// _definedAttributes and _superiorAttributes keep each side apart.
		_allAttributes = new RMStringMap(_superiorAttributes,true);
		_allAttributes.putAll(_definedAttributes);
		_requiredAttributes = new RMStringMap(true);
        // The required subset is taken from the union, so required attributes inherited from the
        // superior count as well.
        it = _allAttributes.values().iterator();

		while (it.hasNext())
		   {
			attribute = (IRMAttribute)it.next();
			if (attribute.isRequired() == true)
			   {
				_requiredAttributes.put(attribute.getName(),attribute);
			   }
		   }
		
        IRMAttribute attr;   
                _objectAttributeMap = new RMStringMap(_allAttributes.size(),true);
                it = _allAttributes.values().iterator();
                while(it.hasNext())
                   {
                       attr = (IRMAttribute)it.next();
                      _objectAttributeMap.put(attr.getName(),attr.getMapping());
                   }

	    }
	 catch (Exception e){e.printStackTrace();}
		_keyField = keyField;
		_name = name;
		_structuralClass = structuralClass;
		_postCreateURI = postCreateURI;
		_preStoreURI = preStoreURI;
		_defaultPersistenceLocation = defaultPersistenceLocation;
		_superior = superior;
		_objectClass = objectClass;
		_superiorObject = superiorObject;
		_oid = oid;
		
	}

    /**
     * Copies the scalar values and object classes from def but takes the attributes and superior
     * from the arguments. Everything runs in one try block, so an exception leaves every later
     * field null.
     */
    public BasicRMObjectDef(IRMObjectDef def,IRMAttribute [] attributes,IRMObjectDef superior)
    {
        try
        {
           	IRMAttribute attribute;
	    Iterator it;

            _definedAttributes = new RMStringMap(true);
            for (int x=0;x<attributes.length;x++)
	    {
                _definedAttributes.put(attributes[x].getName(),attributes[x]);
                    }

            if (superior != null)
            {
                _superiorAttributes = superior.getAllAttributes();
            }
            else
            {
	        _superiorAttributes = new RMStringMap(0,true);
            }

            _allAttributes = new RMStringMap(_superiorAttributes,true);
            _allAttributes.putAll(_definedAttributes);
            _requiredAttributes = new RMStringMap(true);
            it = _allAttributes.values().iterator();
            while(it.hasNext())
            {
                attribute = (IRMAttribute)it.next();
                if (attribute.isRequired() == true)
                {
                    _requiredAttributes.put(attribute.getName(),attribute);
                    }
                }
    
           	IRMAttribute attr;

                _objectAttributeMap = new RMStringMap(_allAttributes.size(),true);
                it = _allAttributes.values().iterator();
                while(it.hasNext())
                {
                    attr = (IRMAttribute)it.next();
                    _objectAttributeMap.put(attr.getName(),attr.getMapping());
	        }


            _keyField = def.getKeyField();
            _name = def.getName();
            _structuralClass = def.getStructuralClass();
            _postCreateURI = def.getPostCreateURI();
            _preStoreURI = def.getPreStoreURI();
            _defaultPersistenceLocation = def.getDefaultPersistenceLocation();
            _superior = def.getSuperiorDefinition();
            // When def is a BasicRMObjectDef this set already includes classes inherited through
            // its superior, and the array order follows the set's iteration.
            Set classes = def.getRMObjectClass();
            _objectClass = (String[])classes.toArray(new String [0]);
            _superiorObject = superior;
            _oid = def.getOID();
         }
      catch (Exception e)
      {
         e.printStackTrace();
         }
   }

	public String getKeyField() throws Exception
	{
		return _keyField;
	}
		
	
	public String getName() throws Exception
	{
		return _name;
	}


	/**
	 * Falls back along the superior chain; when no definition in the chain sets a value, the
	 * literal default is returned, which isStructuralClassMapped treats as unmapped.
	 */
	public String getStructuralClass() throws Exception
	{
		if (_structuralClass != null) { return _structuralClass; }
		if (_superiorObject != null) { return _superiorObject.getStructuralClass(); }
		return "lwsnrmbootRMTopStruct";
	}
		


	public String getPostCreateURI() throws Exception
	{
		return _postCreateURI;
	}


		
	public String getPreStoreURI() throws Exception
	{
		return _preStoreURI;
	}


	public String getDefaultPersistenceLocation() throws Exception
	{
		return _defaultPersistenceLocation;
	}


	public String getSuperiorDefinition() throws Exception
	{
		return _superior;
	}


	/**
	 * Unions this definition's classes with every superior's, recursively. For example, superior
	 * classes {top, a} and own {b, a} give {top, a, b}. A new HashSet is built on each call, so
	 * callers may change the result.
	 */
	public Set getRMObjectClass() throws Exception
	{
        IRMObjectDef sup = _superiorObject;
		Set retVal = null;
		List objClasses = Arrays.asList(_objectClass);

         if (sup != null)
         {
		retVal = new HashSet(sup.getRMObjectClass());
                retVal.addAll(objClasses);
         }    
         else
         {
        	retVal = new HashSet(objClasses);
         }
       return retVal;
	}


	public Map getDefinedAttributes() throws Exception
	{
		return _definedAttributes;
	}


	public IRMObjectDef getSuperior() throws Exception
	{
		return _superiorObject;
	}


	public String getOID() throws Exception
	{
		return _oid;
	}


	/**
	 * Returns the previous value, as every setter here does; a null argument throws
	 * NullPointerException from the String constructor.
	 */
	public java.lang.String setKeyField(String keyField) throws Exception
	{
		String retVal = _keyField;
		_keyField = new String (keyField);
		
		return retVal;
	}

	
	public java.lang.String setName(String name) throws Exception
	{
		String retVal = _name;
		_name = name;
		return retVal;
	}

	
	public java.lang.String setStructuralClass(String structuralClass) throws Exception
	{
		String retVal = _structuralClass;
		_structuralClass = structuralClass;
		return retVal;
	}


	public java.lang.String setPostCreateURI(String uri) throws Exception
	{
		String retVal = _postCreateURI;
		_postCreateURI = uri;
		return retVal;
	}


	public java.lang.String setPreStoreURI(String uri) throws Exception
	{
		String retVal = _preStoreURI;
		_preStoreURI = uri;
		return retVal;
	}


	public java.lang.String setDefaultPersistenceLocation(String loc) throws Exception
	{
		String retVal = _defaultPersistenceLocation;
		_defaultPersistenceLocation = loc;
		return retVal;
	}


	public java.lang.String setSuperiorDefinition(String sup) throws Exception
	{
		String retVal = _superior;
		_superior = sup;
		return retVal;
	}


	/**
	 * Copies the elements into a new array, so later changes to the caller's array do not reach
	 * this object; a null argument throws NullPointerException.
	 */
	public java.lang.String [] setRMObjectClass(String [] objClass) throws Exception
	{
		String [] retVal = _objectClass;
		_objectClass = new String [objClass.length];
		for (int x=0;x<objClass.length;x++)
		{
			_objectClass[x] = objClass[x];
		}
		return retVal;
	}


	/**
	 * Only the declared map changes. _allAttributes, _requiredAttributes and _objectAttributeMap
	 * are not updated, so getRMAttribute and containsAttribute do not see the new attribute, and
	 * refreshMap does not add it either.
	 */
	public void addDefinedAttribute(IRMAttribute attr)
    {
        try {
		    _definedAttributes.put(attr.getName(),attr);
                }
             catch (Exception e){e.printStackTrace();}
	}


	/**
	 * Merges by name and removes nothing; the returned array is a snapshot of the declared
	 * attributes taken before the merge.
	 */
	public IRMAttribute [] setDefinedAttributes(IRMAttribute [] attrs) throws Exception
	{
		IRMAttribute [] retVal = (IRMAttribute [])_definedAttributes.values().toArray(new IRMAttribute [0]);
		for (int x=0;x<attrs.length;x++)
		{
			_definedAttributes.put(attrs[x].getName(),attrs[x]);
		}
		return retVal;
	}


	/**
	 * The inherited attribute maps were taken from the old superior at construction and are not
	 * rebuilt. getStructuralClass, getRMObjectClass and getSuperiorChain follow the new value at
	 * once.
	 */
	public IRMObjectDef setSuperior(IRMObjectDef def) throws Exception
	{
		IRMObjectDef retVal = _superiorObject;
		_superiorObject = def;
		return retVal;
	}


	public String setOID(String oid) throws Exception
	{
		String retVal = _oid;
		_oid = oid;
		return retVal;
	}


	public String getRootTag()
	{
		// Every definition uses the bootstrap object-definition name as its XML root tag, and an
		// empty string is returned if that lookup throws.
		try { return RMBootStrapMetaData.RMOBJECTDEF.getName();}
		catch (Exception e){e.printStackTrace();}
		return "";
	}


	/**
	 * Builds the list top-down by recursion. For example, if C's superior object is B and B has
	 * none, then B's chain is [B._superior] and C's is [B._superior, C._superior]. Null names are
	 * skipped.
	 */
	public List getSuperiorChain() throws Exception
	{
		List retval = null;

		if (_superiorObject != null)
		{
			retval = _superiorObject.getSuperiorChain();
		}
		else
		{
			retval = new ArrayList();
		}

		if (_superior != null)
		{
			retval.add(_superior);
		}

		return retval;
	}


	/**
	 * Returns the declared attributes followed by one extra element tagged SUPERIORATTRIBUTES.
	 * That element's children are read from getSuperiorAttributes each time it is asked, not when
	 * this list is made.
	 */
	public List getContainedXmlObjects()
	{
         List retVal = new ArrayList(_definedAttributes.values());
        retVal.add(new IRMXmlFormatable()
           {
               
               public String getRootTag() { return "SUPERIORATTRIBUTES"; }
               public Map getTagAttributes(String tag) { return null; }
               public Map getTagValueMap() { return null; }
               public List getContainedXmlObjects() 
               {
	       		List theList = new ArrayList();
		        try { theList.addAll(BasicRMObjectDef.this.getSuperiorAttributes().values()); }
			catch (Exception e){e.printStackTrace();}
                    return theList;
               }
           });
    
        return retVal;
     }
                


	public boolean containsAttribute(String attr) throws Exception
	{
		return (getRMAttribute(attr) != null);
	}


	/**
	 * The result depends only on the argument, compared case-insensitively with the bootstrap
	 * object-definition name, not with this definition's own name.
	 */
	public boolean isTypeOf(String clssName) throws Exception
	{
		return RMBootStrapMetaData.RMOBJECTDEF.getName().equalsIgnoreCase(clssName);
	}
	
	/**
	 * Rebuilds only the name-to-mapping map from _allAttributes. It is synchronized against other
	 * refreshMap calls, but the readers of the map are not synchronized.
	 */
	public synchronized void refreshMap() throws Exception
	{
		Map attrs = getAllAttributes();
		_objectAttributeMap = new RMStringMap(attrs.size(),true);
		Iterator it = attrs.values().iterator();
		while(it.hasNext())
		{
                IRMAttribute attr = (IRMAttribute)it.next();
                _objectAttributeMap.put(attr.getName(),attr.getMapping());
			}
	}


	public Map getObjectAttributeMap()   throws Exception { return _objectAttributeMap; }
	public Map getSuperiorAttributes()   throws Exception { return _superiorAttributes; }
	public Map getRequiredAttributes()   throws Exception { return _requiredAttributes; }
	public Map getAllAttributes()        throws Exception { return _allAttributes; }
	public IRMObjectDef getRMObjectDef(String name)   throws Exception { return null; }


	/**
	 * Picks declared attributes whose mapping is null or starts with the configured prefix. If
	 * that setting is absent, startsWith throws on the first mapped attribute, the exception is
	 * printed and the entries collected so far are returned.
	 */
	public Map getNonMappedAttributesMap()
	{
		Map retVal = new HashMap();
		try
		   {
			String prefix = (String)Configuration.getEnv(null).get("com.lorrovia.lawrm.rmMetaMgr.LdapAttrPrefix");

			Map m = getDefinedAttributes();
			IRMAttribute def = null;
			Iterator it = m.values().iterator();
			
			while(it.hasNext())
			   {
				/////////////////////////////////////////////////////
				// Pull the attribute
				/////////////////////////////////////////////////////
				def = (IRMAttribute)it.next();
				
				String mapping = def.getMapping();
				if((mapping == null) || (mapping.startsWith(prefix)))
				{
				retVal.put(def.getName(),def);
			   }
			   }
		   }
		catch (Exception e){e.printStackTrace();}
		return retVal;
	}


	public boolean isStructural()
	{
		try
		{
        	String type = getStructuralClass();
        	return "STRUCTURAL".equalsIgnoreCase(type);
    		}
    	catch (Exception e){e.printStackTrace();}
    	return false;
    }


	/**
	 * Only the root tag gets content: a lowercased bootstrap key field mapped to this name, and
	 * "objectclass" mapped to the bootstrap object classes. It is cached on first call, other tags
	 * get an empty map, and the result is null if an exception occurs.
	 */
	public Map getTagAttributes(String tagName)
	{
		try
		   {
        if (tagName.equalsIgnoreCase(RMBootStrapMetaData.RMOBJECTDEF.getName()))
        {
			if (_tagAttributes == null)
			{
			_tagAttributes = new HashMap(2);
			String key = RMBootStrapMetaData.RMOBJECTDEF.getKeyField().toLowerCase();
				String name = getName();
				if (name != null) { _tagAttributes.put(key,name); }
				key = "objectclass";
				Set classes = RMBootStrapMetaData.RMOBJECTDEF.getRMObjectClass();
				if (classes != null) { _tagAttributes.put(key,classes); }
				return _tagAttributes;
			}
			else
			{
				return _tagAttributes;
			}
	    	}
			return new HashMap(0);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return null;
    }


	/**
	 * Each non-null field becomes a list under its tag constant; object classes are this
	 * definition's own only. The map is cached, so values set after the first call are not
	 * reflected.
	 */
	public Map getTagValueMap()
	{
		if (_tagValueMap == null)
		   {
			_tagValueMap = new HashMap(8);
			if (_name != null) { _tagValueMap.put(NAME,Arrays.asList(new String [] {_name})); }
			if (_keyField != null) { _tagValueMap.put(KEYFIELD,Arrays.asList(new String [] {_keyField})); }
			if (_structuralClass != null) { _tagValueMap.put(this.STRUCTURALOBJECT,Arrays.asList(new String [] {_structuralClass})); }
			if (_postCreateURI != null) { _tagValueMap.put(POSTCREATEURI,Arrays.asList(new String [] {_postCreateURI})); }
			if (_preStoreURI != null) { _tagValueMap.put(PRESTOREURI,Arrays.asList(new String [] {_preStoreURI})); }
			if (_defaultPersistenceLocation != null) { _tagValueMap.put(DEFAULTPERSISTENCELOCATION,Arrays.asList(new String [] {_defaultPersistenceLocation})); }
			if (_superior != null) { _tagValueMap.put(SUPERIOR,Arrays.asList(new String [] {_superior})); }
			if (_objectClass != null) { _tagValueMap.put(OBJECTCLASS,Arrays.asList(_objectClass)); }
			if (_oid != null) { _tagValueMap.put(OID,Arrays.asList(new String [] {_oid})); }
		   }
		return _tagValueMap;
	}


	public IRMAttribute getRMAttribute(String attributeName) throws Exception
	{
		return (IRMAttribute)getAllAttributes().get(attributeName);
	}


   /**
   * Returns the mapped name of the attribute, or the attribute itself if it has no mapping.
   */
   public String mapAttribute(String attr) throws Exception
   {
   		// Reads the map built at construction or by the last refreshMap.
   		String mapping = (String)getObjectAttributeMap().get(attr);
		return (mapping != null) ? mapping : attr;
	}
	
	
	/**
	 * Each inherited or own class except "top" and those containing "lwsnRMResource" becomes one
	 * term. For example, {top, person, lwsnRMResourceX} gives "(&(objectclass=person))", and no
	 * remaining class gives "(&)". Term order follows the set's iteration.
	 */
	public String getRMObjectSearchFilter() throws Exception
	{
		String sTemp = "";
		if ( _searchFilter == null )
		{
			// generate the search filter
			StringBuffer searchFilter = new StringBuffer();			
			searchFilter.append("(&");  // lwsnRMResource related objectclasses are excluded
			
			
			Set objClass = getRMObjectClass();
			if ( objClass != null )
			{
				Iterator it = objClass.iterator();
				while ( it.hasNext() )
				{
					sTemp = (String)it.next();
					// skip 'top' and lwsnRMResource classes
					if (!sTemp.equals("top") && sTemp.indexOf("lwsnRMResource") < 0 )
					{
						searchFilter.append("(objectclass=");
						searchFilter.append(sTemp).append(")");
					}
				}
			}
			searchFilter.append(")");
			_searchFilter = searchFilter.toString();
		}
		return _searchFilter;			
	}
	 
    /**
     * True only for a non-empty structural class other than the default that getStructuralClass
     * returns at the end of the chain.
     */
    public boolean isStructuralClassMapped() throws Exception 
    {
    	String structuralClass = getStructuralClass();
    	if ( structuralClass != null  && structuralClass.length() > 0 )
    	{
    		if ( structuralClass.equalsIgnoreCase("lwsnrmbootRMTopStruct") )
    		{
    			return false;
    		}
    		return true;
    	}
    	return false;
    	
    }
}
