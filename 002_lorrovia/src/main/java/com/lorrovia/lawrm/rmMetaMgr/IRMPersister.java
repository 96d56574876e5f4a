package com.lorrovia.lawrm.rmMetaMgr;

import com.lorrovia.lawrm.exception.RMOperationNotAllowedException;

import java.util.List;
import java.util.Map;

import javax.naming.directory.Attributes;
import javax.naming.directory.ModificationItem;

/**
 *  Interface to persist RM Objects.
 */
public interface IRMPersister {
	public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawrm/rmMetaMgr/Attic/IRMPersister.java,v 1.8.6.1 2006/12/19 18:55:08 jdoe Exp $";
	//--------------------------------------------------------------------
	//                          R E F L E C T I V E                 
	//--------------------------------------------------------------------
	/**
	 * Sets the objectDef of the IRMPersister object.
	 * @param objectDef the objectDef value to set.
	*/
	public void setObjectDef(IRMObjectDef objectDef)throws Exception;

	/**
	* Gets the objectDef attribute of the IRMPersister object
	* @return    The objectDef value
	*/
	public IRMObjectDef getObjectDef();
	
	//--------------------------------------------------------------------

  public void resetPersistence(IRMPersister instance);
  
  /**
   * Creates an <code>IRMPersister</code> for the given object definition.
   * @param def
   * @return 
   */
  public IRMPersister createPersister(IRMObjectDef def);
	/**
	 * returns the nameing attribute.
	 * @return the key ID for this object
	 * @throws Exception for simple error handling.
	 */
	public String getNamingAttribute() throws Exception;
	
	/**
	 * Value of the attribute named by getNamingAttribute for this persister's object.
	 */
	public String getNamingAttributeValue() throws Exception;
	
	/**
	 * A Map view of the attributes. getAllAttributes below returns the JNDI Attributes type
	 * instead, for code that needs JNDI operations.
	 */
	public Map getAttributesMap() throws Exception;

	public Attributes getAllAttributes() throws Exception;
	/**
	 * gets that attributes specified by the user.
	 * @param attrName the name of the attribute to want.
	 * @return the List of values from the specificed location.
	 * 		   Note: it's a list of values to support multi-valued attributes
	 * @throws Exception for simple cases.  Base class implements are bound to return most any type
	 *  of error.
	 */
	public List getAttribute(String attrName) throws Exception;
	/**
	 * @param attrName which the attribute to set
	 * @param attrValue the attribute value to set to.<br>
	 *        Note: this Object value contains the List of values for multi-valued attributes
	 * @throws Exception Typically handle the low level base classes.
	 */
		public List setAttribute(String attrName, List attrValue ) throws Exception;

		/**
		 * Remove a single valued resource represent by val from the resource collection indexed
		 * by attrName.
		 * @param attrName the name of the attribute for which you collection.
		 * @param val the value which you want to remove.
		 * @return The list containing all still existing attributes excluding this one and this
		 * attribute.
		 * @throws Exception
		 */
		public List removeAttributeValue(String attrName, Object val) throws Exception;
		/**
		 * Additively add the item(attrValue).
		 * @param attrName the search key for the attribute
		 * @param attrValue the value to be added.
		 * @return the collection returned by this method is returned by the add function,
		 *          not as an explicit return value.
		 * @throws Exception for the base runtime things.
		 */
		public List addAttributeValue(String attrName, Object attrValue ) throws Exception;

		/**
		 * Applies JNDI ModificationItem entries. IRMObject.getModsFromXml documents its list as
		 * ModificationItems for a JNDI implementer, so that list can be turned into this array.
		 */
		public void updateAttributes(ModificationItem[] mods) throws Exception;
		//--------------------------------------------------------------------
				//                  CRUD - C R U D funcitonality
				//--------------------------------------------------------------------
				/**
				 * Add the child object the @resources collection, using the name for the index
				 * @param child this is a rmObject which needs to be added.
				 * @return The RM Object instance that this child becomes.
				 * @throws Exception
				 */
				public IRMObject addObject(RMObjectBase child) throws Exception;/**
				 * Add the child object the @resources collection, using the name for the index.
				 * Additionally we'll attempt to remove any collected resource that was used
				 * to help obtain the underlying representation of this object.
				 * @param child this is a rmObject which needs to be added.
				 * @return The RM Object instance that this child becomes.
				 * @throws Exception
				 */
				public IRMObject addObjectWithConsumeOption(RMObjectBase child)throws RMOperationNotAllowedException,Exception;
				/**
				 * Reads the object with the given name.
				 * @param objectName a String representing the object name.
				 * @return The object if we found it, otherwise we'll return null.
				 * @throws Exception
				 */
				public IRMObject readObject(String objectName, IRMObjectDef selfDef) throws Exception;
				/**
				 * This method removes just the specified object.  This is additive in that it won't
				 * destroy and resources from which this object was obtained.
				 * @param objectName
				 * @throws Exception
				 */
				public void deleteObject(String objectName, IRMObjectDef objectDef)throws Exception;
				/**
				 * This method removes the specified object, releasing the objects
				 * that were needed to create this one.
				 * @param objectName
				 * @throws RMOperationNotAllowedException
				 */
				public void deleteObjectWithReleaseOption(String objectName, IRMObjectDef objectDef)throws RMOperationNotAllowedException,Exception;
				/**
				 * Get all the children resources of the specifed type.
				 * @param objDef the object definition for which we're interested in
				 * @return A collection(List) of RMObjects
				 * @throws Exception
				 */
				public List listObjects(IRMObjectDef objDef)throws Exception;
				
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
				public List sortedListObjectsWithFilter(
				    IRMObjectDef objectDef,
				    String filter,
				    int pageNum,
				    String[] sortAttr,
				    boolean direction)
				    throws Exception;  

				/**
				 * Gets the list of Object of all the objects indexed by this Persister instance.
				 * @return
				 * @throws Exception
				 */

				public Map listObjects()throws Exception;
				/**
				 * List the underlying objects that we can find on the server.
				 *
				 * @param objectDef object definition of the object in question
				 * @param filter to be applied
				 * @param numberOfObjects number of objects to be requested
				 *
				 * @return List
				 * @throws Exception
				 */
				public List listObjectsWithFilter(IRMObjectDef objectDef, String filter, int numberOfObjects)
				    throws Exception
				;
				
				/**
				 * Returns stored names, not IRMObjects; each entry is the kind of name
				 * deleteRawObject accepts.
				 */
				public List listObjectRawNames() throws Exception;
				
				/**
				 * Deletes the raw object with the given name.
				 * @param objectName
				 * @throws Exception
				 */
				public void deleteRawObject(String objectName) throws Exception; 

/**
 * Declares no exception, so the meta data must be obtainable without a checked failure.
 */
public IRMMetaData getMetaData();
/**
 * Marks this persister only; IRMObject has its own markStale.
 */
public void markStale();
}
