package com.lorrovia.lawrm.rmMetaMgr;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * Contract specification to define the characteristics and capabilities of
 * a ResourceManager(RM) meta data object.
 * ResourceManager Meta Data can be thought of as information that described the
 * behaviors, characteristics and rules that define RM data.  Sometimes Meta data
 * is articulated using 'Data Definitions' to define the names of the data components,
 * as well as 'Rules' which define what we can do with the defined data. <br>
 * To support the notion of "defined by meta data", we offer two types of meta data
 * management:<br>
 * <ol>
 *      <li>A special LDAP Directory 'repository' which can be used to store this special
 *          meta data.</li>
 *      <li>An external file.</li>
 * </ol>
 */
public interface IRMMetaData extends IRMXmlFormatable {
   public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawrm/rmMetaMgr/Attic/IRMMetaData.java,v 1.3.6.1 2006/12/19 18:55:07 jdoe Exp $";
   /**
    * Method getAttributeDef.
    */
   public IRMAttributeDef getAttributeDef(String name) throws Exception;
   /**
    * Method getRMObjectDef.
    * @param name
    * @return IRMObjectDef
    */
   public IRMObjectDef getRMObjectDef(String name) throws Exception;
   /**
    * Method getAllRMObjectDefMap gets all IRMObjectDefs as a Map object
    *
    */
   public Map getAllRMObjectDefMap() throws Exception;
   /**
    * Method getAllRMObjectDefs. gets all IRMObjectDefs Objects as a Collection
    *
    */
   public Collection getAllRMObjectDefs() throws Exception;

   /**
    * Method listAllRMAttributeDefs gets the IRMAttributeDef objects
    * for the provided names only.
    * @param names The String[] of names to be request.
    * @return a java.util.Map of filtered IRMAttributeDef objects.
    *
    */
   public Map listAllRMAttributeDefs(String[] names) throws Exception;
   /**
    * Method getVersion
    */
   public String getVersion() throws Exception;

   /**
    * Method getGeneratedOidArc.
    * @return String
    */
   public String getGeneratedOidArc() throws Exception;

   /**
    * Method getGeneratedPrefix.
    * @return String
    */
   public String getGeneratedPrefix() throws Exception;

   /**
     * Method listAllRMObjectDefs gets the IRMObjectDef objects
    * for the provided names only.
    * @param names The String[] of names to be request.
    * @return a java.util.Map of filtered IRMObjectDef objects.
    *
    */
   public Map listAllRMObjectDefs(String[] names) throws Exception;
   /**
    * Method getAllRMAttributeDefs. gets a collection of IRMAttributeDef objects
    * @return a java.util.Collection of IRMAttributeDef objects.
    *
    */
   public Collection getAllRMAttributeDefs() throws Exception;
   /**
    * Method getName.
    * @return The underlying Name of the resource.
    * @throws Exception
    */
   String getName() throws Exception;
   
   /**
    * Method getAllRMAttributeDefsMap gets all IRMAttributeDef objects
    * as a Map
    *
    */
   public Map getAllRMAttributeDefsMap() throws Exception;
   
   /**
    * Returns a raw List; the element type is not fixed by the signature, so casts at call sites
    * are unchecked.
    */
   public List listObjectExtentions(IRMObjectDef rmObjectDef) throws Exception;
   /**
    * Takes the concrete HashSet class, not any Set, so a caller holding another Set type must copy
    * it into a HashSet first. The element type is not fixed by the signature.
    */
   public IRMObjectDef getObjectDefFor(HashSet all )throws Exception;
}
