package com.lorrovia.lawrm.api;

import com.lorrovia.lawrm.exception.RMDirectoryException;

import java.util.List;

/** 
 * <b>A class used to manage added structures fethced from the
 * resource manager.</b>
 */
public interface IRMStructureManager extends IRMGenericManager
{
    /**
     * A structure can be removed by id or by object. Both forms return a boolean and declare only
     * RMDirectoryException, so a false result and an exception are separate failure cases.
     * createRMStructure, addStructure and lookupRMStructure all return IRMStructure.
     * listAllRMStructures returns a raw List.
     */
    static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawrm/api/Attic/IRMStructureManager.java,v 1.5.6.1 2006/12/19 18:54:49 devuser Exp $";

    /**
     * Add a structure to the resource manager.
     *
     * @return Returns the structure object.
     */
    public IRMStructure     addStructure( IRMStructure mgmtStructure ) throws RMDirectoryException;

    /**
     * Create a structure object in the resource manager.
     *
     * @return Returns the structure object.
     */
    public IRMStructure     createRMStructure() throws RMDirectoryException;

    /**
     * Get a structure object from the resource manager.
     *
     * @return Returns the structure object.
     */
    public IRMStructure     lookupRMStructure( String structureId ) throws RMDirectoryException;

    /**
     * Removes a structure from this resource server. 
     *
     * @param structureId The id of the structure to delete.
     * @return True if the structure was deleted.
     */
    public boolean          deleteRMStructure( String structureId ) throws RMDirectoryException;

    /**
     * Removes a structure from this resource server. 
     *
     * @param mgmtStructure The structure to delete.
     * @return True if the structure was deleted.
     */
    public boolean          deleteRMStructure( IRMStructure mgmtStructure ) throws RMDirectoryException;

    /**
     * This method returns a collection of Resource Manager Structures
     *
     * @return List List of all Resource Manager Structures
     */
    public List             listAllRMStructures() throws RMDirectoryException;
}
