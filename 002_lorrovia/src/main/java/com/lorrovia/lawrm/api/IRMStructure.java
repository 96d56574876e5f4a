package com.lorrovia.lawrm.api;

import com.lorrovia.lawrm.exception.RMDirectoryException;

import java.util.Collection;
import java.util.Map;

/** 
 * <b>A class used to represent a structure object fetched
 * through the resource manager.</b>
 */
public interface IRMStructure extends IRMDataObject 
{
    /**
     * Most queries come in pairs, one taking ids or type and name strings and one taking an
     * IRMDataObject from which the type and value are worked out. listNodes and listAllNodes
     * return a Collection, or a Map when searchAttrs is given. getNodes(String) takes a node id,
     * but getNodes(String, String) takes an object type and cn, so the number of arguments changes
     * the meaning. isSuperior answers for any level above the subordinate, and isParent only for
     * the direct parent. In both, swapping the arguments asks the opposite question. deleteNode
     * needs both the node id and the object id. getNode fetches an existing node, while createNode
     * builds a node object. addObject puts a structure node into this structure and returns it.
     * doSearch here takes no role argument, unlike IRMGenericManager.doSearch.
     */
    static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawrm/api/Attic/IRMStructure.java,v 1.8.6.1 2006/12/19 18:54:49 devuser Exp $";
    /**
     * Type name for structure objects. The explicit public final static modifiers are implied by
     * the interface.
     */
    public final static String    OBJECTTYPE = "lwsnRMStructure";

    /**
     * Adds a member to this structure.
     *
     * @param  structure The structure node to use to perform this function
     * @return Returns the added structure node.
     */
    public IRMStructureNode addObject( IRMStructureNode structure ) throws RMDirectoryException;

    /**
     * Check the membership of an object in the given structure.
     *
     * @param resourceType Refer to RMTablesInterface for valid types - ie. DP or FI
     * @param resourceName Refer to RMTablesInterface for valid names - ie. EMPLOYEE
     */
    public boolean isInStructure( String resourceType, String resourceName ) throws RMDirectoryException;
    
    /**
     * Check the membership of an object in the given structure.
     *
     * @param resource RMObject resourceType used to decipher tableType and value to be sent
     *        to the cslawldap call .
     */
    public boolean isInStructure( IRMDataObject resource ) throws RMDirectoryException;

    /**
     * Check the membership of an object in the given structure.
     * 
     * @param resourceType The type of the resource to look for
     * @param resourceName The name of the resource to look for
     */
    public Collection    listNodes( String resourceType, String resourceName ) throws RMDirectoryException;

    /**
     * Check the membership of an object in the given structure.
     * 
     * @param resourceType The type of the resource to look for
     * @param resourceName The name of the resource to look for
     * @param searchAttrs The attributes to return for each node
     */
    public Map           listNodes(String resourceType, String resourceName, String[] searchAttrs) throws RMDirectoryException;

    /**
     * Check the membership of an object in the given structure.
     *
     * @param structureName The a string value to use to check if this resource
     *         is or is not a member
     */
    public Collection    listNodes( String structureName ) throws RMDirectoryException;

    /**
     * Check the membership of an object in the given structure.
     *
     * @param resource This is an added resource object that will be used
     *         to determine a structure name and verify if it is
     *         or is not a member
     */
    public Collection    listNodes( IRMDataObject resource ) throws RMDirectoryException;

    /**
     * Check the membership of an object in the given structure.
     *
     * @param resource This is an added resource object that will be used
     *         to determine a structure name and verify if it is
     *         or is not a member
     */
    public Map           listNodes( IRMDataObject resource, String[] searchAttrs ) throws RMDirectoryException;

    /**
     * Check the membership of an object in a structure within the resource object.
     *
     * @return The object names within the structure node object
     */
    public Collection listAllNodes() throws RMDirectoryException;

    /**
     * Check the membership of an object in a structure within the resource object.
     *
     * @return The object names within the structure node object
     */
    public Map listAllNodes(String[] searchAttrs) throws RMDirectoryException;;

    /**
     * Get all structures the resource is a member of.
     *
     * @return The structure objects this object is a member
     */
    public Collection getNodes() throws RMDirectoryException;

    /**
     * Get all structures the resource is a member of.
     *
     * @return The structure objects this object is a member
     */
    public Collection getNodes( String rmObjectType, String rmObjectCn ) throws RMDirectoryException;

    /**
     * Get all structures the resource is a member of.
     *
     * @return The structure objects this object is a member
     */
    public Collection getNodes( IRMDataObject resource ) throws RMDirectoryException;

    /**
     * Get all nodes for a structure.
     *
     * @return The structure object nodes allowed within this object structure
     */
    public Collection getNodes( String nodeId ) throws RMDirectoryException;

    /**
     * Get a node of a structure.
     *
     * @param nodeId The a node ID value to retrieve its node object
     * @return The structure object node
     */
    public IRMStructureNode getNode( String nodeId ) throws RMDirectoryException;

    /**
     * Get a structure node object.
     *
     * @return The structure object nodes allowed within this object structure
     */
    public IRMStructureNode createNode() throws RMDirectoryException;

    /**
     * Get a structure node object.
     *
     * @param nodeId The a node ID value to retrieve its node object
     * @return The structure object nodes allowed within this object structure
     */
    public IRMStructureNode createNode( String nodeId ) throws RMDirectoryException;

    /**
     * Delete a node from a structure.
     *
     * @param nodeId  The node ID to remove from this structure
     * @param objectId The ID of the object to remove from this structure
     * @return The boolean success or failure of the operation
     */
    public boolean deleteNode( String nodeId, String objectId ) throws RMDirectoryException;

    /**
     * Check if the superior is in a chain of command for the subordinate passed.
     *
     * @param superior The node object considered to be the superior
     * @param subordinate The node object considered to be the subordinate
     * @return True if superior is hierarchically above the subordinate
     */
    public boolean isSuperior( IRMDataObject superior, IRMDataObject subordinate ) throws RMDirectoryException;
    
    /**
     * Check if the superior is in a chain of command for the subordinate passed.
     *
     * @param superiorId The node ID to consider to be the superior
     * @param subordinateId The node ID to consider to be the subordinate
     * @return True if superior is hierarchically above the subordinate
     */
    public boolean isSuperior( String superiorId, String subordinateId ) throws RMDirectoryException;

    /**
     * Check if the subordinate is considered to be a parent of the child passed.
     *
     * @param parentId The node ID to consider to be the parent
     * @param childId The node ID to consider to be the child
     * @return True if subordinate is a direct child hierarchically below the parent 
     */
    public boolean isParent( String parentId, String childId ) throws RMDirectoryException;

    /**
     * Check if the subordinate is considered to be a parent of the child passed.
     *
     * @param parent The node object node object to consider to be the parent
     * @param child The node object node object to consider to be the child
     * @return True if subordinate is a direct child hierarchically below the parent 
     */
    public boolean isParent( IRMDataObject parent, IRMDataObject child ) throws RMDirectoryException;

    /**
     * Search for all top level nodes from this structure object.
     *
     * @return Collection of all top level nodes found below this structure
     */
    public Collection getTopNodes() throws RMDirectoryException;

    /**
     * Search for all leaf level nodes from this structure object.
     *
     * @return Collection of all leaf level nodes found below this structure
     */
    public Collection getLeafNodes() throws RMDirectoryException;

    /**
     * Search for all children nodes from this parent node object.
     *
     * @return Collection of all children nodes found below this node object
     */
    public Collection getChildNodes( String parentId ) throws RMDirectoryException;

    /**
     * This queries the Resource Manager Directory Service for information.
     *
     * @param userId The user to perform the search
     * @param maxResultsToView The maximum number of results to view
     * @param attrs The attribute names to search on
     * @param attrVals The attribute values to search for
     * @param rmObjectType This is the base type for which the caller is searching for
     *
     * @return IRMSearchResult Returns the paged search object representing every thing that
     *  was retrieved.
     */
    public IRMSearchResult doSearch( String userId, int maxResultsToView, String[] attrs, String[] attrVals, String rmObjectType ) throws RMDirectoryException;
}
