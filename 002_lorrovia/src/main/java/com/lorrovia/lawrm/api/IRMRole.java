package com.lorrovia.lawrm.api;

import com.lorrovia.lawrm.exception.RMDirectoryException;

import java.util.List;
import java.util.Map;

/** 
 * <b>A class used to represent an assignable role
 * from the resource manager</b>
 */
public interface IRMRole extends IRMDataObject 
{
    /**
     * setParentRole takes and returns a List, so a role can have several parents. getParentRole
     * gives the direct parents and getAllParentRoles the whole chain. Members are passed as DN
     * entries. Assigned members come back as a List and all members as a Map, so the two results
     * cannot be swapped for each other.
     */
    static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawrm/api/Attic/IRMRole.java,v 1.5.6.1 2006/12/19 18:54:49 devuser Exp $";
    /**
     * Type name for role objects. The explicit public final static modifiers are implied by the
     * interface.
     */
    public final static String OBJECTTYPE = "lwsnRMRole";

    /**
     * Sets this role's parent roles. 
     */
    public List         setParentRole( List rmParentRole ) throws RMDirectoryException;

    /**
     * Queries the resource manager for this roles parent role. 
     */
    public List         getParentRole() throws RMDirectoryException;

    /**
     * Queries the resource manager for all of this roles parent roles. 
     */
    public List         getAllParentRoles() throws RMDirectoryException;

    /**
     * Queries the resource manager for this roles children roles. 
     */
    public List         getChildRoles() throws RMDirectoryException;

    /**
     * Queries the resource manager for this role to add a member. 
     * If this method is successful, a user that is already assigned 
     * to the role will have a new role added.
     * @param rmMemberDn The dn entry of the member to add to this role
     * @return This method returns true if this member is successfully 
     *          assigned to this role.
     */
    public boolean      addMember( String rmMemberDn ) throws RMDirectoryException;

    /**
     * Queries the resource manager for this role to remove a member. 
     * @param rmMemberDn The dn entry of the member to remove from this role
     * @return This method returns true if this member is successfully 
     *          removed from this role.
     */
    public boolean      removeMember( String rmMemberDn ) throws RMDirectoryException;

    /**
     * Queries the resource manager to get a listing of all of the assigned members that
     * this object has.
     * @return A listing of all the member object names that have this role
     */
    public List         listAssignedRoleMembers() throws RMDirectoryException;

    /**
     * Queries the resource manager to get a listing of all of the assigned members that
     * this object has.
     * @return A listing of all the member object names that have this role
     */
    public Map          listAllRoleMembers() throws RMDirectoryException;

    /**
     * Queries the resource manager to see if the role specified has this role in its parent
     * role hierarchy.
     * @param roleId The a role id value to verify that this role
     *          is has this dn entry as a member
     * @return This method returns true if this member is successfully 
     *          assigned to this role.
     */
    public boolean      hasRole( String roleId ) throws RMDirectoryException;
}
