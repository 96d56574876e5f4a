package com.lorrovia.lawrm.api;

import com.lorrovia.lawrm.exception.RMDirectoryException;

import java.util.Collection;
import java.util.List;

/** 
 * <b>A class used to represent a structure node object fetched
 * through the resource manager.</b>
 */
public interface IRMStructureNode extends IRMDataObject 
{
    /**
     * setObjectId and setObjectType take lists and are documented to add to what the node already
     * holds, not overwrite it. addObject(String, String) adds one type and one id together.
     * setHasChildren takes a String, while hasChildren() returns a boolean and getHasChildren
     * returns the String. isSubNodeTitle declares no checked exception, and updateLineage throws
     * plain Exception. removeObject takes no argument.
     */
    static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawrm/api/Attic/IRMStructureNode.java,v 1.7.6.1 2006/12/19 18:54:49 devuser Exp $";
    /**
     * Type name for structure node objects. The explicit public final static modifiers are implied
     * by the interface.
     */
    public final static String    OBJECTTYPE = "lwsnRMStructureNode";

    /**
     * Adds a member to this structure node.  The currently existing objectId and objectType
     * is verified as to not get overwritten and stay intact after the add is successful.
     *
     * @param objectId Has the value to set objectId property.
     * @return Returns the object ids of this node.
     */
    public List        setObjectId( List objectId ) throws RMDirectoryException;

    /**
     * Get the display name property.
     *
     * @return Returns the display name for this node
     */
    public String      getDisplayName() throws RMDirectoryException;

    /**
     * Sets the display name property.
     *
     * @param displayName Has the value to set displayName property.
     * @return Returns the display name
     */
    public String      setDisplayName( String displayName ) throws RMDirectoryException;

    /**
     * Sets the object name property.
     *
     * @param objectName Has the value to set object name property.
     * @return Returns the object name
     */
    public String      setObjectName( String objectName ) throws RMDirectoryException;

    /**
     * Sets the object first name property.
     *
     * @param firstName Has the value to set first name property.
     * @return Returns the object first name
     */
    public String      setObjectFirstName( String firstName ) throws RMDirectoryException;

    /**
     * Sets the object last name property.
     *
     * @param lastName Has the value to set last name property.
     * @return Returns the object last name
     */
    public String      setObjectLastName( String lastName ) throws RMDirectoryException;

    /**
     * Sets the has children property.  This lets an LDAP
     * serach to return attributes used in a structure search
     * to do a sub search or nte.
     *
     * @return Returns the has children value
     */
    public String      setHasChildren( String hasChildren ) throws RMDirectoryException;

    /**
     * Adds a member to this structure node.  The currently existing objectId and objectType
     * is verified as to not get overwritten and stay intact after the add is successful.
     *
     * @param objectTypes Has the value to set objectType property.
     * @return Returns the object types of this node.
     */
    public List        setObjectType( List objectTypes ) throws RMDirectoryException;

    /**
     * Adds a parent to this structure.
     *
     * @param  parent Has the value to set to the parent property.
     * @return Returns true if the parent was successfully added to this structure.
     */
    public boolean     addParent( String parent ) throws RMDirectoryException;

    /**
     * Adds a parent to this structure.
     *
     * @param  parent Has the value to set to the parent property.
     * @return Returns true if the parent was successfully added to this structure.
     */
    public boolean     addParent( IRMStructureNode parent ) throws RMDirectoryException;

    /**
     * Removes a parent from this structure.
     *
     * @param  parent Has the value to set to the parent property.
     * @return Returns true if the removeParent was successfully removed to this structure.
     */
    public boolean     removeParent( String parent ) throws RMDirectoryException;

    /**
     * Get the objectId.
     *
     * @return The Object IDs
     */
    public List        getObjectId() throws RMDirectoryException;

    /**
     * Get the objectType.
     *
     * @return Returns the objectType for this node
     */
    public List        getObjectType() throws RMDirectoryException;

    /**
     * Get the object name property.
     *
     * @return Returns the object name for this node
     */
    public String      getObjectName() throws RMDirectoryException;

    /**
     * Get the object first name property.
     *
     * @return Returns the object first name for this node
     */
    public String      getObjectFirstName() throws RMDirectoryException;

    /**
     * Get the object last name property.
     *
     * @return Returns the object last name for this node
     */
    public String      getObjectLastName() throws RMDirectoryException;

    /**
     * Get the has children property.
     *
     * @return Returns the has children value for this node
     */
    public String      getHasChildren() throws RMDirectoryException;

    /**
     * Adds an object to this structure node.  The currently existing objectId and objectType
     * is verified as to not get overwritten and stay intact after the add is successful.
     *
     * @param rmObject Has the value to set to the objectId and objectType property.
     * @return Returns true if the rmObject is successfully added to this structure.
     */
    public boolean         addObject( IRMDataObject rmObject ) throws RMDirectoryException;

    /**
     * Adds an object to this structure node.
     *
     * @param objectType Has the value to set to the objectType property.
     * @param objectId Has the value to set to the objectId property.
     * @return Returns true if the rmObject is successfully added to this structure.
     */
    public boolean         addObject( String objectType, String objectId ) throws RMDirectoryException;

    /**
     * Removes the object from this structure node.
     *
     * @return Returns true if the object is successfully removed from this structure.
     */
    public boolean         removeObject() throws RMDirectoryException;

    /**
     * Checks for superior role of a role 
     *
     * @return Returns true if the superior parameter has the superiorId as in
     *          > the hierarchy below but not self
     */
    public boolean  isSuperior( String superiorDN, String superiorId ) throws RMDirectoryException;
    /**
     * Single-id form tests superiorId against this node. Per the doc above, a node does not count
     * as its own superior.
     */
    public boolean  isSuperior( String superiorId ) throws RMDirectoryException;
    /**
     * Same test, with the id taken from the given object.
     */
    public boolean  isSuperior( IRMDataObject resource ) throws RMDirectoryException;

    /**
     * Checks for direct child
     *
     * @return Returns true if the superior parameter has the superiorId as in
     *          > the current hierarchy
     */
    public boolean  isParent( String parentId, String childId ) throws RMDirectoryException;
    /**
     * Direct-child test relative to this node, covering only one level, unlike isSuperior.
     */
    public boolean  isParent( String parentId ) throws RMDirectoryException;
    /**
     * Same test, with the id taken from the given object.
     */
    public boolean  isParent( IRMDataObject resource ) throws RMDirectoryException;

    /**
     * Checks to see if an object is on this node.
     *
     * @param resource The object to look for on this node
     * @return True if the object is on this node
     */
    public boolean  isObjectOnNode( IRMDataObject resource ) throws RMDirectoryException;
    /**
     * Matches on both type and id.
     */
    public boolean  isObjectOnNode( String objectType, String objectId ) throws RMDirectoryException;
    /**
     * Takes no type, so it cannot tell apart objects of different types that share an id.
     */
    public boolean  isObjectOnNode( String objectId ) throws RMDirectoryException;

    /**
     * Retrieves the human readable values of the parent objects.
     *
     * @return List of all parent objects human readable values for setting display info on the UI
     */
    public Collection  getParentNodeIds() throws RMDirectoryException;

    /**
     * Retrieves this nodes parents in a collection form.
     *
     * @return List of all parent objects
     */
    public Collection  getParentNodes() throws RMDirectoryException;

    /**
     * Determines if this node has a parent.
     *
     */
    public boolean  hasParent() throws RMDirectoryException;

    /**
     * Determines if this node has multiple parents.
     *
     */
    public boolean  hasMultipleParents() throws RMDirectoryException;

    /**
     * Determines if this node has children.
     *
     */
    public boolean  hasChildren() throws RMDirectoryException;

    /**
     * Determines if this node is a sub node of the node
     * passed in.
     *
     * @param parentNode This is the parent node object
     * @return  If this node is a sub node of the node
     *          passed in.
     */
    public boolean  isSubNode( IRMStructureNode parentNode ) throws RMDirectoryException;

    /**
     * Retrieves this nodes children.
     *
     * @return Collection of all direct child nodes
     */
    public Collection getChildNodes() throws RMDirectoryException;

    /**
     * Checks the ou parent value of the given node against this node.
     *
     * @param rmStructureNode This is the structure node to check.
     * @return true if the node is a sub node title
     */
    public boolean isSubNodeTitle( IRMStructureNode rmStructureNode );

    /**
     * Sets this node's parent relationship.  This method will
     * leave the label intact and try to keep it current as it
     * is already being used if any.
     */
    public void updateLineage() throws Exception;
}
