package com.lorrovia.lawrm.api;

import com.lorrovia.lawrm.exception.RMDirectoryException;

import java.util.List;

/** 
 * <b>A class used to represent a group object fetched
 * through the resource manager.</b>
 */
public interface IRMGroup extends IRMDataObject 
{
    /**
     * Members are plain strings, and isInGroup checks by cn. addMember and removeMember can fail
     * through a false return or an exception, so callers must handle both.
     */
    static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawrm/api/Attic/IRMGroup.java,v 1.5.6.1 2006/12/19 18:54:47 devuser Exp $";
    /**
     * Type name for group objects. The explicit public final static modifiers are implied by the
     * interface.
     */
    public final static String    OBJECTTYPE = "lwsnRMGroup";

    /**
     * Adds a member to this group.
     *
     * @param  member Has the value to set to the member property.
     * @return Returns true if the member is successfully added to this group.
     */
    public boolean  addMember( String member ) throws RMDirectoryException, Exception;

    /**
     * Removes a member from this group.
     *
     * @param  member Has the value to set to the member property.
     * @return Returns true if the member was successfully removed from this group.
     */
    public boolean  removeMember( String member ) throws RMDirectoryException, Exception;

    /**
     * Get a list of members belonging to this group.
     *
     * @return Returns a list of member names.
     */
    public List     listAllGroupMembers() throws RMDirectoryException;

    /**
     * Queries the resource manager to see if a user is a member of this group.
     * @param memberCn The cn to use to check for membership in this group.
     * @return True if cn is a member of this group
     */
    public boolean isInGroup( String memberCn ) throws RMDirectoryException, Exception;
}
