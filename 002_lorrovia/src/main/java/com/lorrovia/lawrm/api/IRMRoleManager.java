package com.lorrovia.lawrm.api;

import com.lorrovia.lawrm.exception.RMDirectoryException;
import com.lorrovia.lawrm.exception.RMRoleInHierarchyException;
import com.lorrovia.lawrm.exception.RMRoleInUseException;

import java.util.List;

/** 
 * <b>A class used to manage assignable roles
 * by the resource manager.</b>
 */
public interface IRMRoleManager extends IRMGenericManager
{
    /**
     * deleteRMRole can be refused with RMRoleInUseException or RMRoleInHierarchyException.
     * isRoleAssigned and isRoleInHierarchy let a caller test for those cases first, but the check
     * and the delete are separate calls, so the answer can change in between. lookupRMRole takes
     * the role key. listAllRMRoles(String[]) narrows the list by the given attribute names.
     */
    public final static String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawrm/api/Attic/IRMRoleManager.java,v 1.5.6.1 2006/12/19 18:54:49 devuser Exp $";

    /**
     * Add a rmObject to the resource manager.
     *
     * @return Returns the role object.
     */
    public IRMRole      addRole( IRMRole rmObject ) throws RMDirectoryException;

    /**
     * Create an RM role object in the resource manager.
     *
     * @return Returns the role object.
     */
    public IRMRole      createRMRole() throws RMDirectoryException, Exception;

    /**
     * Get an RM role's information from the resource manager.
     *
     * @param  key The key to lookup the rmObject
     * @return Returns the role object.
     */
    public IRMRole      lookupRMRole( String key ) throws RMDirectoryException;

    /**
     * Delete a RM Object from the resource manager.
     *
     * @param  key The unique key for this role
     * @return Returns true if the object was deleted, false otherwise.
     */
    public boolean      deleteRMRole( String key ) throws RMDirectoryException, RMRoleInUseException, RMRoleInHierarchyException;

    /**
     * Delete a RM Role resource from the resource manager.
     *
     * @param  rmObject The role object which holds the id property
     * @return Returns true if the role object was deleted, false otherwise.
     */
    public boolean      deleteRMRole( IRMRole rmObject ) throws RMDirectoryException, RMRoleInUseException, RMRoleInHierarchyException;

    /**
     * Get list of all RM's from the resource manager.
     *
     * @return Returns list of all the RM names from the resource manager.
     */
    public List         listAllRMRoles() throws RMDirectoryException, Exception;

    /**
     * Get a list of all the RM's that have these properties specified.
     *
     * @param attrs list of properities for which rmObjects are to be searched for
     * @return Returns a list of all the RM names from the resource manager based on the properties listed.
     */
    public List         listAllRMRoles( String[] attrs ) throws RMDirectoryException, Exception;

    /**
     * If this role is marked as assigned.
     * @param rmRoleId This is the id of the role to verify
     *          that this resource has this role assigned
     * @return This method returns true if this resource has
     *          this role assigned directly.
     */
    public boolean      isRoleAssigned( String rmRoleId ) throws Exception;

    /**
     * If this role has been added to the role hierarchy.
     * @param rmRoleId This is the id of the role to verify
     *          that this resource has this role in the role hierarchy
     * @return This method returns true if this resource has
     *          this role added to the role hierarchy.
     */
    public boolean      isRoleInHierarchy( String rmRoleId ) throws Exception;
}
