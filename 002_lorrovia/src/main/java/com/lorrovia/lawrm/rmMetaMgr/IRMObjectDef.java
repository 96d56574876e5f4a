package com.lorrovia.lawrm.rmMetaMgr;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Definition for an RM Object.
 */

public interface IRMObjectDef extends IRMXmlFormatable{    
    public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawrm/rmMetaMgr/Attic/IRMObjectDef.java,v 1.17.6.1 2006/12/19 18:55:08 jdoe Exp $";    
    /**
     * Return the tag used as the key field value for this object.
     * @return This is the input atttributeID (also got called the 'nameingAttribute' or
     *         'key atribute') as the will it will be used to create the 'Key for the object.
     * @throws Exception This is for simple generic conditions that might occur while accessing
     * from the RESOURCE underlying this instance
     */

    String getKeyField() throws Exception;

    /**
     * Method getName.
     * @return String
     * @throws Exception
     */
    String getName() throws Exception;

    /**
     * Method getStructuralClass.
     * @return String
     * @throws Exception
     */
    String getStructuralClass() throws Exception;

    /**
     * Method getPostCreateURI.
     * @return String URI Declaration for Post Creation Processing
     * @throws Exception
     */
    String getPostCreateURI() throws Exception;

    /**
     * Counterpart to getPostCreateURI: names a URI for processing before the object is stored,
     * rather than after it is created.
     */
    public String getPreStoreURI() throws Exception ;

    /**
     * Method getDefaultPersistenceLocation.
     * @return String
     * @throws Exception
     */
    String getDefaultPersistenceLocation() throws Exception;

    /**
     * Method getSuperiorDefinition.
     * @return String
     * @throws Exception
     */
    String getSuperiorDefinition() throws Exception;



    /**
     * Method getSuperior.
     * @return IRMObjectDef
     * @throws Exception
     */
    IRMObjectDef getSuperior() throws Exception;

    /**
     * Method getRMObjectSearchFilter.
     * @return String
     * @throws Exception
     */
    String getRMObjectSearchFilter() throws Exception;

    /**
     * Translates the mapped attribute value to that of the provider
     * @param attributeName The mapped attribute that the caller is wanting the provider to fulfill.
     * @return The value of the attribute name for the value provided.
     * @throws Exception
     */
    String mapAttribute(String attributeName) throws Exception;

    /**
     * Method getRMObjectClass.
     * @return Set
     * @throws Exception
     */
    Set getRMObjectClass() throws Exception;

    /**
     * Method getSuperiorChain contains all the superior objects
     * @return List of Superior IRMObjectDef
     * @throws Exception
     */
    List getSuperiorChain() throws Exception;

    /**
     * Method getObjectAttributeMap.
     * @return Map
     * @throws Exception
     */
    Map getObjectAttributeMap() throws Exception;

    /**
     * Tells the caller if the specificed attributes is a Must or May for the object being specified
     * @return A boolean flag denoting the inclusion of the attribute.
     *
     */
    boolean containsAttribute(String name) throws Exception;

   /**
    * Check if this IRMObjectDef is type of the passed in argument.
    * @return boolean
    * @exception Exception
    */

   public boolean isTypeOf(String typeObjDefName) throws Exception;

    /**
     * Returns the IRMAttribute with the given name.
     * @param attrName the name of the attribute
     * @return The IRMAttribute of this IRMObjectDef instance
     */
    IRMAttribute getRMAttribute(String attrName) throws Exception;

    /**
     * Returns a map of IRMAttribute objects keyed by corresponding IRMAttributeDef instance name.
     * @return A MAP with a Key of the attribute name and a value of the IRMAttrbut itself.
     * @throws Exception
     */

    public Map getDefinedAttributes() throws Exception;

    /**
     * Returns a map of IRMAttribute objects keyed by corresponding IRMAttributeDef instance name.
     * @return A MAP with a Key of the attribute name and a value of the IRMAttrbute itself.
     * @throws Exception
     */

    public Map getSuperiorAttributes() throws Exception;
	/**
	 * Returns a map of all the Required attribute names and there corresponding
	 * IRMAttributeDef instance for this object.
	 * @return A Map of all the attributes which are required for this Object
	 * with a Key of String and a value of IRMAttributeDef.
	 * @throws Exception it's possible that implementers of this method will encounter
	 * low level 'Technology' specific errors which would occur in the course of
	 * obtaining the information provided.
	 */

	public Map getRequiredAttributes() throws Exception;


	/**
	 * Returns a Map of all IRMAttributes for the object itself.
	 * @return A Map with a Key of the attribute name and a value
	 * of the IRMAttribute itself which represents the implementers view of the object
	 * @throws Exception
	 */
	public Map getAllAttributes() throws Exception;

	/**
     * @return The OID string representing the unique identity for this object
     */
    public String getOID() throws Exception;

    /**
     * returns an IRMObjectDef matching the given name
     * @throws Exception
     * @return An IRMObjectDef matching the given name
     */
    public IRMObjectDef getRMObjectDef(String name) throws Exception;
    
    /**
     * @return The non-mapped attributes of this object definition
     */
    
    public Map getNonMappedAttributesMap();
    
    /**
     * @return Flag telling whether this object definition is structural
     */

    public boolean isStructural();
    /**
     * Unlike isStructural, this check is declared to throw Exception. Call isStructural where a
     * checked exception cannot be handled.
     */
    public boolean isStructuralClassMapped()throws Exception;
	  
}
