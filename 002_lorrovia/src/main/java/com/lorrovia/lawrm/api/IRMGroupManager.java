package com.lorrovia.lawrm.api;

import com.lorrovia.lawrm.exception.RMDirectoryException;
import com.lorrovia.lawrm.exception.RMGroupInUseException;

import java.util.List;

/** 
 * <b>A class used to manage added groups from the
 * resource manager.</b>
 */
public interface IRMGroupManager extends IRMGenericManager
{
	/**
	 * deleteRMGroup can refuse with RMGroupInUseException and can also return false, so a delete
	 * must handle both outcomes. The String and IRMGroup overloads declare the same exceptions.
	 * createRMGroup also throws plain Exception, while addGroup does not.
	 */
	static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawrm/api/Attic/IRMGroupManager.java,v 1.5.6.1 2006/12/19 18:54:48 devuser Exp $";

    /**
     * Add a group to the resource manager.
     *
     * @return Returns the group object.
     */
    public IRMGroup         addGroup( IRMGroup group ) throws RMDirectoryException;

    /**
     * Create an RM group object in the resource manager.
     *
     * @return Returns the group object.
     */
    public IRMGroup         createRMGroup() throws RMDirectoryException, Exception;

    /**
     * Get an RM group's information from the resource manager.
     *
     * @param  groupId The unique id key for this object
     * @return Returns the group object.
     */
    public IRMGroup         lookupRMGroup( String groupId ) throws RMDirectoryException, Exception;

    /**
     * Delete an RM group object from the resource manager.
     *
     * @param  groupId The unique id key for the object
     * @return Returns true if the group object was deleted, false otherwise.
     */
    public boolean          deleteRMGroup( String groupId ) throws RMDirectoryException, RMGroupInUseException;

    /**
     * Delete an RM group object from the resource manager.
     *
     * @param  group The group object which holds the id property
     * @return Returns true if the group object was deleted, false otherwise.
     */
    public boolean          deleteRMGroup( IRMGroup group ) throws RMDirectoryException, RMGroupInUseException;

    /**
     * Get list of all group names from the resource manager.
     *
     * @return Returns list of all the group names from the resource manager.
     */
    public List             listAllRMGroups() throws RMDirectoryException, Exception;
}
