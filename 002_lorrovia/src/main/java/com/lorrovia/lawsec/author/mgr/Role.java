package com.lorrovia.lawsec.author.mgr;

import com.lorrovia.lawsec.util.LocalizedException;

import java.util.List;

/**
 * This interface describes a role. It basically encapsulates an optional
 * parent role name and optional lists of parent and child roles.
 * 
 * @see com.lorrovia.lawsec.author.mgr.RoleMgr
 */
public interface Role
{

    /**
     * For what(1) and SCCS
     * @hidden
     */
    public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/author/mgr/Attic/Role.java,v 1.11.6.1 2006/12/19 18:56:48 keno Exp $";

    /**
     * override for user
     * @hidden
     */
    int OVR_FOR_USER = 1;
    /**
     * override for role
     * @hidden
     */
    int OVR_FOR_ROLE = 2;

    /**
     * Returns the unique key associated with this role
     * 
     * @return String representation of the key
     */
    String getKey();


    /**
     * Returns the name of the parent
     * 
     * @return String name of the parent role, or null
     */
    String getParentRoleName();


    /**
     * Returns the description of the role.
     * 
     * @return The description of the role
     */
    String getRoleDesc();


    /**
     * Determines if this role has a parent role
     * 
     * @return a boolean indicating if the role has a parent role
     */
    boolean hasParent();


    /**
     * Does this role have any children?
     * 
     * @return true if this role has children, false if not
     */
    boolean hasChildren();


    /**
     * Get the parent's role information.
     * 
     * @return The parent roles for this role
     */
    List getParentRolesList();


    /**
     * Get the child's role information.
     * 
     * @return The child roles for this role
     */
    List getChildRolesList();


    /**
     * Query for users with this role.
     * 
     * @param context
     *            The context in which we're operating
     * @return A list of Profile objects
     * @throws LocalizedException Something really bad happened
     */
    List getUsersForRole(PersistenceContext context) throws LocalizedException;


    /**
     * Sets the name of the parent role
     * 
     * @param parentName
     *            String name of the parent role
     */
    void setParentRoleName(String parentName);


    /**
     * Sets the list of parent roles
     * 
     * @param parentRoles
     *            list of all parents
     */
    void setParentRolesList(List parentRoles);


    /**
     * Sets the list of child roles
     * 
     * @param childRoles
     *            list of all children
     */
    void setChildRolesList(List childRoles);


    /**
     * Returns the RoleName of the role.
     * 
     * @return The RoleName as a string
     */
    String getRoleName();

    /**
     * Test to determine if this role is up to date with respect to the data in
     * the database
     * 
     * @return true if we are out of date with respect to the source, false if
     *         not
     */
    boolean isStale(boolean force) throws LocalizedException;
}
