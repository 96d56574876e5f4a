package com.lorrovia.lawrm.api;

import com.lorrovia.lawrm.exception.RMDirectoryException;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/** 
 * <b>A class used to represent an addd resource
 * from the resource manager</b>
 */
public interface IRMResource extends IRMDataObject 
{
    /**
     * addRole and removeRole take full role DNs, not bare ids, and return a List instead of a
     * success flag. Group and structure membership come in both Map and List forms. getRelations
     * declares no checked exception, unlike the other queries here, and its type argument is only
     * used in some cases.
     */
    static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawrm/api/Attic/IRMResource.java,v 1.12.6.1 2006/12/19 18:54:49 devuser Exp $";
    /**
     * Type name for resource objects. listAllRMResources documents its type argument as defined in
     * this interface, so this value is valid there. The explicit modifiers are implied by the
     * interface.
     */
    public final static String OBJECTTYPE = "lwsnRMResource";

    /**
     * Set the primary structureId for this added resource.
     * @param structureId This sets the structure id for the added resource object.
     */
    public String       setPrimaryStructure( String structureId ) throws RMDirectoryException;

    /**
     * Get the primary structureId for this added resource.
     * @return The primary structure id of the added resource object.
     */
    public String       getPrimaryStructure() throws RMDirectoryException;

    /**
     * Queries the resource manager to get a listing of all of the groups that
     * this object is a member of.
     * @return A listing of all the group object names this added
     *         resource is a member of.
     */
    public Map          readMapOfGroupObjects() throws RMDirectoryException;

    /**
     * Queries the resource manager to get a listing of all of the structures that
     * this object is a member of.
     * @return A listing of all the structure object names this added
     *         resource is a member of.
     */
    public Map          readMapOfStructureObjects() throws RMDirectoryException;

    /**
     * Queries the resource manager to get a listing of all of the structure names
     * that this object is a member of.
     * @return A listing of all the structures this added
     *         resource is a member of.
     */
    public List         readListOfStructureNames() throws RMDirectoryException;

    /**
     * Queries the resource manager to get a listing of all of the group names
     * that this object is a member of.
     * @return A listing of all the group names this added
     *         resource is a member of.
     */
    public List         readListOfGroupNames() throws RMDirectoryException;

    /**
     * Queries the resource manager to see if this resource is a member
     * of the specified group.
     * @param groupId The a group id value to verify that this resource
     *          is a member of this group
     * @return This method returns true if this resource is a
     *          member of this group.
     */
    public boolean      isMemberOf( String groupId ) throws RMDirectoryException;

    /**
     * Queries the resource manager to see if this resource is a member
     * of the specified structure id.
     * @param structureId This is the stucture id to verify
     *          that this resource is a member of.
     * @return This method returns true if this resource is a
     *          member of this Structure.
     */
    public boolean      isInStructure( String structureId ) throws RMDirectoryException;

    /**
     * Queries the resource manager to get a listing of all of the roles that
     * this object is assigned.
     * @return A collection of all the role objects that this added
     *         resource is assigned.
     */
    public Collection   listAllRoles() throws RMDirectoryException;

    /**
     * This adds the roleId value to the list of assigned roles.
     * directly to this resource.
     * @param ridRoleId This must be the full dn entry for the role
     *          that you wish to assign to this resource.
     */
    public List         addRole( String ridRoleId ) throws RMDirectoryException;

    /**
     * This removes the roleId value from the list of assigned roles.
     * directly to this resource.
     * @param ridRoleId This must be the full dn entry for the role
     *          that you wish to remove from this resource.
     */
    public List         removeRole( String ridRoleId ) throws RMDirectoryException;

    /**
     * This determine if this is the type passed in.
     * directly to this resource.
     * @param type This must be of various lawson rm types
     * @return This method returns whether the RM Object is the same type passed in
     */
    public boolean      isType( String type ) throws RMDirectoryException;

    /**
     * Get the relations of this object used in inheritance.
     * @param type This is only sometime used in case of the added resource type.
     * @return Returns a list of all the added resource's parent relations.
     */
    public List         getRelations( String type );
}
