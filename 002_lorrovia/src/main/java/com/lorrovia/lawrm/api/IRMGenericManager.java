package com.lorrovia.lawrm.api;

import com.lorrovia.lawrm.exception.RMDirectoryException;
import com.lorrovia.lawrm.rmMetaMgr.IRMContext;
import com.lorrovia.lawrm.rmMetaMgr.IRMObject;
import com.lorrovia.lawrm.rmMetaMgr.IRMObjectDef;
import com.lorrovia.lawrm.rmMetaMgr.IRMXmlFormatable;

import java.util.HashMap;
import java.util.List;

/**
 * Common contract for the group, resource, role and structure managers. getRMContext here declares
 * no checked exception, unlike IRMDataObject.getRMContext. areYouMyManager says whether this
 * manager handles an object definition, so a dispatcher can test each manager in turn before
 * calling addObject.
 */
public interface IRMGenericManager extends IRMXmlFormatable
{
	/**
	 * Each subinterface declares its own WhatStr, which hides this one when read through that
	 * subtype.
	 */
	static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawrm/api/Attic/IRMGenericManager.java,v 1.5.6.1 2006/12/19 18:54:47 devuser Exp $";


	/**
	 * Lists the objects of the given type that match the filter.
	 */
	public abstract List listObjectsWithFilter( IRMObjectDef objectType, String filter ) throws RMDirectoryException;
	/**
	 * The limit is a plain int, and the signature gives no meaning to zero or negative values. The
	 * two-argument form leaves any limit to the implementation.
	 */
	public abstract List listObjectsWithFilter( IRMObjectDef objectType, String filter, int maxResults ) throws RMDirectoryException;

    /**
     * Searches the resource manager for objects of the given type
     * matching the attribute values.
     */
    public abstract IRMSearchResult doSearch( String userId
                                            , int maxResultsToView
                                            , String[] attrs
                                            , String[] vals
                                            , String rmObjectType
                                            , int role
                                            , boolean returnPage
                                            ) throws RMDirectoryException;
    /**
     * Same search without the returnPage flag. attrs and vals are separate arrays, and nothing in
     * the signature makes their lengths equal.
     */
    public abstract IRMSearchResult doSearch( String userId
                                            , int maxResultsToView
                                            , String[] attrs
                                            , String[] vals
                                            , String rmObjectType
                                            , int role
                                            ) throws RMDirectoryException;

	/**
	 * This method returns the RMContext associated with this resource
	 * manager implementation.
	 * @return IRMContext Resource manager context
	 */
	public abstract IRMContext  getRMContext();

	/**
	 * Adds the RM Object to the implementation of the vendor Resource Manager.
	 * In this scenario, we are looking to add Resource Manager structure, role
	 * , user, and/or group objects which always have a unique id to the
	 * Resource Manager implementation.  Attributes that don't map are stored
	 * as attached properties in the underlying implementation.
	 * @param rmObject Resource Manager object to add
	 */
	public IRMObject addObject( IRMObject rmObject ) throws RMDirectoryException;

	/**
	 * By invoking this method on a manager object, the caller is asking the
	 * manager if it is able to manage the table of the type passed in.
	 *
	 * @param IRMObjectDef objectDef The table to confirm it can manage
	 * @return Bollean true if can manage, false if not
	 */
	public boolean areYouMyManager( IRMObjectDef objectDef ) throws Exception;
    
    /**
     * Cleans up the given attributes on the nodes of a structure.
     */
    public void cleanupAttrsInStructureNodes( HashMap attrsHash
                                            , String structureId
                                            , String nodeId
                                            ) throws Exception;
}
