package com.lorrovia.lawrm.api;

import com.lorrovia.lawrm.exception.RMDirectoryException;
import com.lorrovia.lawrm.exception.RMNoCreateUserOptionSetException;
import com.lorrovia.lawrm.exception.RMNoDeleteUserOptionSetException;

import java.util.List;

/** 
 * <b>A class used to manage added resources from the
 * resource manager.</b>
 */
public interface IRMResourceManager extends IRMGenericManager
{
	/**
	 * createRMResource only builds an unsaved object that the caller fills in. addResource writes
	 * it and can be refused with RMNoCreateUserOptionSetException. Every delete overload can
	 * likewise throw RMNoDeleteUserOptionSetException. Only the lookup and delete overloads that
	 * take a type are documented to guard against spoofed resource objects, so prefer them when
	 * the id comes from outside. listAllRMResources selects by resource type, while
	 * getAllRMResources selects by a structure cn and a structure id.
	 * getAllAttributeNamesForRMResourceType names its parameter resourceTypes, but the example
	 * value given is a DN.
	 */
	static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawrm/api/Attic/IRMResourceManager.java,v 1.7.6.1 2006/12/19 18:54:49 devuser Exp $";

    /**
     * Add a resource to the resource manager.
     *
     * @param  rmResource This is the resource to add.
     * @return Returns the resource object.
     */
    public IRMResource      addResource( IRMResource rmResource ) throws RMNoCreateUserOptionSetException, RMDirectoryException;

    /**
     * Create an empty RM resource object.  No resource will be added
     * to the resource manager.
     *
     * @return created an empty resource object, no resource is added to
     *         resource manager.  Caller is expected to populate this resource.
     */
    public IRMResource      createRMResource() throws Exception;

    /**
     * Create an empty resource object with the specified RMResource Type.
     * No resource will be added to the resource manager.
     *
     * @param rmResourceType This is the type of Lawson object to create.
     * @return created an empty resource object, no resource is added to
     *         resource manager.  Caller is expected to populate this resource.
     */
    public IRMResource      createRMResource( String rmResourceType ) throws Exception;

    /**
     * Look up the provided resource and return its associated object.
     *
     * @param  rmResourceId This is the unique identifier for the resource to fetch.
     * @return Returns the resource object.
     */
    public IRMResource      lookupRMResource( String rmResourceId ) throws Exception;

    /**
     * Look up the provided resource and return its associated object.
     *
     * @param  rmResourceId This is the unique identifier for the resource to fetch.
     * @param  type This is only used so the resource object cannot be spoofed in applications
     * @return Returns the resource object.
     */
    public IRMResource      lookupRMResource( String rmResourceId, String type ) throws Exception;

    /**
     * Delete the provided resource and return true if the resource
     * was removed from the resource manager.
     *
     * @param  rmResourceId This is the unique identifier for the resource to delete.
     * @return Returns true if the resource was removed.
     */
    public boolean          deleteRMResource( String rmResourceId ) throws RMNoDeleteUserOptionSetException, Exception;

    /**
     * Delete the provided resource and return true if the resource
     * was removed from the resource manager.
     *
     * @param  rmResourceId This is the unique identifier for the resource to delete.
     * @param  type This is only used so the resource object cannot be spoofed in applications
     * @return Returns true if the resource was removed.
     */
    public boolean          deleteRMResource( String rmResourceId, String type ) throws RMNoDeleteUserOptionSetException, Exception;

    /**
     * Delete the provided resource and return true if the resource
     * was removed from the resource manager.
     *
     * @param  rmResource This is the resource to delete.
     * @return Returns true if the resource was removed.
     */
    public boolean          deleteRMResource( IRMResource rmResource ) throws RMNoDeleteUserOptionSetException, Exception;

    /**
     * Get a list of all the resources in the resource manager for
     * the specified resource type.
     *
     * @param type This is the Lawson Resource type which is defined in the
     *             IRMAddedResource or IRMResource interface.
     * @return Returns list of added resource objects based on the resource type
     *         passed in.
     */
    public List             listAllRMResources( String type ) throws RMDirectoryException;

    /**
     * Get a list of all the resources in the resource manager for
     * the specified structure node id within the resource manager.
     *
     * @param rmResourceCn This is the Lawson common name which
     *                           represents the user defined data structure
     *                           that holds the resources to be listed.
     * @param rmStructureId This is the user defined id within the
     *                       structure where the resources are stored within
     *                       the resource manager.
     * @return Returns list of added resource objects based on the resource type.
     */
    public List             getAllRMResources( String rmResourceCn, String rmStructureId ) throws RMDirectoryException;

    /**
     * Get all of the unique attribute names used amongst the resources passed.
     * This information is used to display the columns and caption in an HTML
     * table showing the common attributes for the resources.
     * @param resourceTypes This is the attribute name for the base LDAP type
     *                      and used in searches.  Examples: uid=user1,ou=resources...ou=roles,o=lawson
     * @return This method returns list of all attribute names that exist in the directory
     */
    public List             getAllAttributeNamesForRMResourceType( String resourceTypes ) throws Exception;

    /**
     * Get all of the unique attribute names used amongst the resources passed.
     * This information is used to display the columns and caption in an HTML
     * table showing the common attributes for the resources.
     * @param includeInherited - true or false to indicate to include or exclude inherited attributes
     * @return This method returns list of all attribute names that exist in the directory
     */
    public List             getAllAttributeNamesForRMResources( boolean includeInherited, List rmResources ) throws Exception;
}
