package com.lorrovia.lawrm.rmMetaMgr;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Node;

/**
 * Management contract for a RM Object.
 *
 */
public interface IRMObject extends IRMXmlFormatable {
   public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawrm/rmMetaMgr/Attic/IRMObject.java,v 1.6.6.1 2006/12/19 18:55:08 jdoe Exp $";
   /**
    * Returns a list of all the values for a given attribute
    * @param attrName - the name of the resource Attribute this call is going to operate on.
    * @throws Exception
    */
   public List getAttribute(String attrName) throws Exception;
   /**
    * Sets the values for a given attribute
    * @param attrName The name of the resource Attribute this call is going to operate on.
    * @param values Content to use when setting a values<br>
    * @throws Exception
    */
   public List setAttribute(String attrName, List values ) throws Exception;
   /**
    * Returns the String value of a single Valued attribute
    * @param attrName  The name of the resource Attribute this call is going to operate on.
    * @throws Exception
    *
    */
   public String getAttributeString(String attrName) throws Exception;
   /**
    * Sets the String value of a single Valued attribute
    * @param attrName The name of the resource Attribute this call is going to operate on.
    * @param attrValue Content to use when setting a value<br>
    * @throws Exception
    */
   public String setAttributeString(String attrName, String attrValue) throws Exception;

   /**
    * Removes just one valued specified by value from the resource.
    * @param attrName the attribute name.
    * @param value an object which is the value needed to be removed.
    * @return The collection returned by this method remains by the remove function,
    *         not as a return return value.
    * @throws Exception.
    */
   public List removeAttributeValue(String attrName, Object value) throws Exception;
	/**
	 *
	 * @param attrName the search key for the attribute
	 * @param value the value to be added.
	 * @return the collection returned by this method is returned by the add function,
	 *          not as an explicit return value.
	 * @throws Exception for the base runtime things.
	 */
  public List addAttributeValue(String attrName, Object value ) throws Exception;

	/**
	 * Returns the set of all the names of the ObjetDefs being managed
	 * by this object.
	 * @return A set of object definition names which are being currently managed.
    * @throws Exception since the underlying may be ldap, jndi or something like that.
    */
public Set getObjectDefNames() throws Exception;
   /**
    * @return Returns a map of underlying attributes and there values.
    * @throws Exception
    */
   public Map getAllAttributesMap() throws Exception;
   /**
    * Allows a user to supply updates to attribute representations, and returns the
    * underlying implementers 'Mod' representations.
    * @param updateXmlNode The XML node holding one or more attribute entries.
    * @return The corresponding returns a List object of representative 'ModificationItems' for this implementer (in JNDI this is the javax.naming.ModificationItem) in java.util.List format
    * @throws Exception
    */
public List getModsFromXml(org.w3c.dom.Node updateXmlNode) throws Exception ;
/**
 * Lets the aggregator provide updates using interface mods.
 * @param list List of modificaitons in the format representative of this implementor.
 * @throws Exception
 */
public void updateFromModList(List list) throws Exception;
/**
 * Returns the IRMPersister for this instance.
 * @return The underlying IRMPersister tied to this object.
 */
public IRMPersister getPersister();
/**
 * Resets the Persister that is used by this instance.
 * @param persister The IRMObject updating instance to be tied to this object.
 * <br><b>Warning!!!</b>Changing the Binding can change the source of information for single instance of an IRMObject.
 *
 */
public void setPersister(IRMPersister persister);
/**
 * Allows a user to supply updates to attribute representations on this implementer.
 * @param rmObjectXml The string XML object holding one or more attribute entries.
 * @throws Exception
 */
  public void updateFromXml(String rmObjectXml) throws Exception ;
  /**
    * Allows a user to supply updates to attribute representations on this implementer.
  * @param updateXmlNode The XML node representing the object.
  * @throws Exception
  */
 public void updateFromNode(Node updateXmlNode) throws Exception ;
/**
 * Tells caller the underlying, technology dependent name for this object.
 *  @return String naming name
 *  @throws Exception
 */
public String getName() throws Exception ;
/**
 * Add object to the collection of objects of it's kind.
 * @param obj The object to add
 * @return The method returns the resolved instance of object that was added.
 * @throws Exception General error handling for simple failures of the server to accomplish
 * the task.
 */
public IRMObject addObject(IRMObject obj ) throws Exception ;
/**
 * Add object to the collection of objects of it's kind, consuming any underlying objects that
 * were needed to create this object.
 * @param obj The object to add
 * @return The method returns the resolved instance of object that was added.
 * @throws Exception General error handling for simple failures of the server to accomplish
 * the task.
 * 
 */

public IRMObject addObjectWithConsumeOption(IRMObject obj) throws Exception ;

/**
    * Read the underlying object from the possibles, where the objectDef dictates which type of object
    *
    *
    * @param objName
    * @param objectDef
    * @return IRMObject
    */
public IRMObject readObject(String objName, IRMObjectDef objectDef) throws Exception ;
/**
    * Delete the underlying directory object.
    *
    *
    * @param objName
    * @param objectDef
    * @throws Exception
    */
public void deleteObject(String objName, IRMObjectDef objectDef) throws Exception ;

/**
 * Delete the underlying directory object, releasing what it was built from.
 * @param objName
 * @param objectDef
 * @throws Exception
 */

public void deleteObjectWithReleaseOption(String objName, IRMObjectDef objectDef) throws Exception;

/**
 * Tells caller they want to delete the specified raw object.
 * @param objectName String containing the name of the object to delete.
 * @throws Exception
 */
public void deleteRawObject(String objectName) throws Exception ;

/**
    * List the underlying objects that we can find on the server.
    *
    *
    * @param objectDef
    * @return List
    * @throws Exception
    */
public List listObjects(IRMObjectDef objectDef) throws Exception ;
/**
    * List all the object collections that we can find on the server.
    *
    * @return Map of Lists for all the managed objects.
    * @throws Exception
    */
public Map listObjects() throws Exception ;

/**
    * List the underlying objects that we can find on the server.
    *
    *
    * @param objectDef object definition of the object in question
    * @param filter - Filter to be applied
    * @param numberOfObjects - Number of object being requested
    * @return List
    * @throws Exception
    */

public List listObjectsWithFilter(IRMObjectDef objectDef, String filter, int numberOfObjects) throws Exception;

/**
 * lists objects based on the filter, page num and sorted based on sortAttr, and direction
 * sortAttr is an array of String having following value
 * First element could be the name of Attribute on which sorting has to be performed
 * second element could be comparison operator
 * followed by third which is second attribute name for compound sort 
 * @param objectDef
 * @param filter
 * @param pageNum
 * @param sortAttr
 * @param direction
 * @return
 * @throws Exception
 */
public List sortedListObjectsWithFilter(IRMObjectDef objectDef, String filter, int pageNum, String[] sortAttr, boolean direction) throws Exception;


/**
 * Array form of the definitions behind getObjectDefNames: full definitions rather than their
 * names. Declared to throw, so callers must handle a failed lookup.
 */
public IRMObjectDef[] getObjectDefs() throws Exception;
/**
 * IRMPersister declares its own markStale. By this contract, marking the object does not also mark
 * its persister.
 */
public void markStale();
/**
 * setUser and getUser declare no exception, unlike most methods here, so implementations cannot
 * report a failure through a checked exception.
 */
public void setUser(String user);
public String getUser();
}
