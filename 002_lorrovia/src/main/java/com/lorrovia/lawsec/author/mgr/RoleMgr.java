package com.lorrovia.lawsec.author.mgr;

import com.lorrovia.lawsec.util.LocalizedException;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The role manager interface. It is implemented by Role manager
 * implementations. The role manager provides access to the roles.
 * 
 * @see com.lorrovia.lawsec.author.mgr.Role
 * @see com.lorrovia.lawsec.author.mgr.MgrFactory
 */
public interface RoleMgr
{
    /**
     * For what(1) and SCCS
     * @hidden
     */
    public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/author/mgr/Attic/RoleMgr.java,v 1.13.6.1 2006/12/19 18:56:48 keno Exp $";


    /**
     * Gets the specified role whose children or parents can be retrieved.
     * 
     * @param roleName
     *            The name of the role to retrieve
     * @param context
     *            The Persistence context in which we're operating
     * @return The Role with the specified name
     * @throws LocalizedException Something really bad happened
     */
    Role getRole(String roleName, PersistenceContext context) throws LocalizedException;


    /**
     * Gets the specified roles whose children or parents can be retrieved.
     * 
     * @param roleNameCollection
     *            Collection of the role names to retrieve
     * @param context
     *            The Persistence context in which we're operating
     * @return Map with the specified role as value and its name as key
     * @throws LocalizedException Something really bad happened
     */
    Map getRoles(Collection roleNameCollection, PersistenceContext context)
            throws LocalizedException;


    /**
     * Gets the names of all available roles in the system.
     * 
     * @param context
     *            The Persistence context in which we're operating
     * @return HashMap of role names and descriptions
     * @throws LocalizedException Something really bad happened
     */
    HashMap getAllRoleNamesDesc(PersistenceContext context) throws LocalizedException;


    /**
     * Get the names of the roles for a logged in account
     * 
     * @param enabledUserName
     *            Name of the user to get roles for
     * @param context
     *            The Persistence context in which we're operating
     * @return HashMap of roles and descriptions for a user
     * @throws LocalizedException Something really bad happened
     */
    HashMap getRoleNamesDescForUser(String enabledUserName, PersistenceContext context)
            throws LocalizedException;


    /**
     * Gets the profiles for a role.
     * 
     * @param roleName
     *            Name of the role to query
     * @param context
     *            The Persistence context in which we're operating
     * @return List of Profile objects.
     * @throws LocalizedException Something really bad happened
     */
    List getUsersForRole(String roleName, PersistenceContext context)
            throws LocalizedException;


    /**
     * Add a new role to the system.
     * 
     * @param roleName
     *            Name of the role being added to the database
     * @param context
     *            The Persistence context in which we're operating
     * @param roleDesc
     *            Description of the role
     * @throws LocalizedException Something really bad happened
     */
    void addRole(String roleName, PersistenceContext context, String roleDesc)
            throws LocalizedException;


    /**
     * Determines if the role is present in the database.
     * 
     * @param roleName
     *            String name of the role
     * @param context
     *            The Persistence context in which we're operating
     * @return boolean True if the role exists and false if it does not.
     * @exception LocalizedException Something really bad happened
     */
    boolean isRoleExists(String roleName, PersistenceContext context)
            throws LocalizedException;


    /**
     * Clear the cache.
     */
    void clearCache();
}
