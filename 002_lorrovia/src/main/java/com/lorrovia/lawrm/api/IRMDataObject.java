package com.lorrovia.lawrm.api;

import com.lorrovia.lawrm.exception.RMDirectoryException;
import com.lorrovia.lawrm.rmMetaMgr.IRMContext;
import com.lorrovia.lawrm.rmMetaMgr.IRMObject;
import com.lorrovia.lawrm.rmMetaMgr.IRMObjectDef;

import java.util.List;
import java.util.Map;

/**
 * Base type for groups, resources, roles, structures and structure nodes. Setters return a String
 * instead of void, so callers should use the returned value as the stored one. The three attribute
 * listing methods declare no checked exception, so implementations cannot report directory
 * failures from them as RMDirectoryException. lookupObjectDef and getMyObjectDef both return the
 * definition but declare different exceptions. lookupKey and getMyObjectDef make callers handle
 * plain Exception.
 */
public interface IRMDataObject extends IRMObject 
{
	/**
	 * Interface fields are implicitly public, static and final, so this is a compile-time
	 * constant, and classes that read it must be recompiled to see a change. A class implementing
	 * two of these interfaces cannot use WhatStr by simple name because the reference is
	 * ambiguous.
	 */
	static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawrm/api/Attic/IRMDataObject.java,v 1.5.6.1 2006/12/19 18:54:47 devuser Exp $";

	/**
	 * Retrieves this instance's unique id.
	 * @return String This instance's unique id
	 */
	public String      getId() throws RMDirectoryException;

	/**
	 * Sets this instance's unique id.
	 * @param id The unique id to set for this object
	 * @return String The object's returned unique id
	 */
	public String      setId( String id ) throws RMDirectoryException;

	/**
	 * Retrieves this instance's type.
	 * @return String This instance's type
	 */
	public String      lookupType() throws RMDirectoryException;

	/**
	 * Retrieves this instance's key value.
	 * @return String This instance's key value
	 */
	public String      lookupKey() throws RMDirectoryException, Exception;

	/**
	 * Retrieves the interface definition of this instance.
	 * @return IRMObjectDef This instance's interface definition
	 */
	public IRMObjectDef lookupObjectDef() throws RMDirectoryException;

	/**
	 * Retrieves a listing of all the attributes that are marked editable
	 * on this object and therefore are allowed to be set on this type of
	 * object.
	 * @return List List of string values defining allowed attribute names
	 */
	public List        listValidAttributes();

	/**
	 * Retrieves a listing of all the attributes that currently have values
	 * set on this object.  This is a convenience method to save building
	 * this list by comparing the listValidAttributes to the current data
	 * attributes that are actually set.
	 * @return List List of string values for all attribute names that currently have values set
	 */
	public List        listSetAttributes();

	/**
	 * Retrieves a map of all attributes that currently have values
	 * set on this object.
	 * @return Map Map available attributes
	 */
	public Map         getSetAttributes();

	/**
	 * Retrieves the interface definition of this instance.
	 * @return IRMObjectDef This instance's interface definition
	 */
    public IRMObjectDef getMyObjectDef() throws Exception;

	/**
	 * Retrieves this instance's description.
	 * @return String This instance's description
	 */
	public String      getDescription() throws RMDirectoryException;

	/**
	 * Sets this instance's description.
	 * @param name The description to set for this object
	 * @return String The object's returned description
	 */
	public String      setDescription( String name ) throws RMDirectoryException;

	/**
	 * This method returns the RMContext associated with this resource
	 * manager implementation.
	 * @return IRMContext Resource manager context
	 */
	public IRMContext  getRMContext() throws RMDirectoryException;
}
