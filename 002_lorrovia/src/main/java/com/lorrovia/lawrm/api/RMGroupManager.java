/*
 * Manages directory objects of type "lwsnRMGroup" through the base object inherited from
 * RMGenericManager, covering lookup, listing, creation, adding and deletion. Each operation first
 * resolves the group object definition from the context's metadata manager. It then calls the base
 * object's read, add, delete or list method with that definition. Failures are wrapped in
 * RMDirectoryException with a message key from the "com.lorrovia.lawrm.resources.rm" bundle.
 * Deletion refuses groups that still have members, runs the structure-node cleanup, and only then
 * removes the object.
 */
package com.lorrovia.lawrm.api;

import com.lorrovia.lawrm.exception.RMDirectoryException;
import com.lorrovia.lawrm.exception.RMGroupInUseException;
import com.lorrovia.lawrm.rmMetaMgr.IRMContext;
import com.lorrovia.lawrm.rmMetaMgr.IRMObject;
import com.lorrovia.lawrm.rmMetaMgr.IRMObjectDef;
import com.lorrovia.lawsec.author.mgr.PersistenceMgr;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class RMGroupManager extends RMGenericManager implements IRMGroupManager {
	
	public static final String WhatStr =
        "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawrm/api/Attic/RMGroupManager.java,v 1.6.6.1 2006/12/19 18:54:50 jdoe Exp $";

	/**
	 * This field hides the superclass field of the same name, so writes to it do not reach code in
	 * RMGenericManager.
	 */
	protected String MY_BASE_TYPE = "lwsnRMGroup";
	
	public RMGroupManager(IRMContext rmCtx, IRMObject base)
		throws RMDirectoryException {
		super(rmCtx, base);

	}

	public boolean areYouMyManager(IRMObjectDef lObjDef)
		throws Exception {
		// The value is copied into the superclass field first, so the inherited check compares
		// against the group type rather than whatever the superclass field holds.
		super.MY_BASE_TYPE = MY_BASE_TYPE;			
		return super.areYouMyManager(lObjDef);
	}
		
	public String getObjectBaseType() {
		return MY_BASE_TYPE;
	}	
			
	public IRMGroup lookupRMGroup(String name)
		throws RMDirectoryException, Exception {
			IRMObjectDef rmObjDef = null;
			IRMGroup rmObj = null;
			try {
				rmObjDef = getRMContext().getRMMetaDataManager().getRMObjectDef("lwsnRMGroup");
			} catch (Exception e) {
				//can't find objectDef for lwsnRMGroup
				throw new RMDirectoryException(
					"com.lorrovia.lawrm.resources.rm",
					"MSG_COULD_NOT_GET_OBJECT_DEF",
					new String[] { "lwsnRMGroup" },
					e);
			} 
			try {
				// Any failure from readObject, including a name that does not exist, is reported
				// as MSG_OBJECT_NOT_FOUND with the name and type as arguments.
				rmObj = new RMGroup(_baseObject.readObject(name, rmObjDef),getRMContext());
				return rmObj;
			} catch (Exception e) {
				//object not found
				throw new RMDirectoryException(
					"com.lorrovia.lawrm.resources.rm",
					"MSG_OBJECT_NOT_FOUND",
					new String[] { name, "lwsnRMGroup" },
					e);
			} 
		
	}

	public boolean deleteRMGroup(String name)
		throws
			RMDirectoryException, RMGroupInUseException {

			IRMObjectDef rmObjDef = null;	
			IRMGroup group = null;
			String objDefName = null;

			try {
				rmObjDef = getRMContext().getRMMetaDataManager().getRMObjectDef("lwsnRMGroup");	
				objDefName = rmObjDef.getName();
				// The lookup shares this catch, so an unknown group name also surfaces as
				// MSG_COULD_NOT_GET_OBJECT_DEF here.
				group = lookupRMGroup(name);	
			} catch (Exception e) {
				//can't find object definition for lwsnRMGroup
				throw new RMDirectoryException(
					"com.lorrovia.lawrm.resources.rm",
					"MSG_COULD_NOT_GET_OBJECT_DEF",
					new String[] { "lwsnRMGroup" },
					e);
			} 	
						
			try {
				//get list of members
				List mems = group.listAllGroupMembers();
				// A null or empty member list lets deletion continue; one or more members stop it
				// before anything is changed.
				if(mems != null && mems.size() > 0){
					throw new RMGroupInUseException("Cannot delete a group that has members.");
				}
					HashMap myMap = new HashMap();
					ArrayList val = new ArrayList();

					// Issue remove memberships
					val.add("open");
			        // The cleanup gets empty ObjectId and ObjectType lists with the group name and
			        // base type. It runs before deleteObject, so a failure here aborts the delete.
			        myMap.put("ObjectId", new ArrayList());
					myMap.put("ObjectType",new ArrayList());
					this.cleanupAttrsInStructureNodes(myMap,name,this.getObjectBaseType());
		
				_baseObject.deleteObject(name, rmObjDef);
				return true;
				
			} catch (Exception e) {
				// The in-use exception is rethrown unchanged so callers can tell it apart from
				// directory failures, which are wrapped below.
				if(e instanceof RMGroupInUseException)
					throw (RMGroupInUseException) e;

				e.printStackTrace();
				throw new RMDirectoryException(
					"com.lorrovia.lawrm.resources.rm",
					"MSG_COULD_NOT_DELETE_OBJECT",
					new String[] { name, objDefName },
					e);
			} 			
			
	}

	/**
	 * Takes the group object itself, so there is no lookup and the name comes from
	 * group.getName(). Unlike the name-based overload, it also writes an audit record.
	 */
	public boolean deleteRMGroup(IRMGroup group)
		throws
			RMDirectoryException, RMGroupInUseException {

			IRMObjectDef rmObjDef = null;	
			String objDefName = null;
			String name = null;
			try {
				rmObjDef = getRMContext().getRMMetaDataManager().getRMObjectDef("lwsnRMGroup");	
				objDefName = rmObjDef.getName();
				name = group.getName();
			} catch (Exception e) {
				//can't find object definition for lwsnRMGroup
				throw new RMDirectoryException(
					"com.lorrovia.lawrm.resources.rm",
					"MSG_COULD_NOT_GET_OBJECT_DEF",
					new String[] { "lwsnRMGroup" },
					e);
			} 	
						
			try {
				//get list of members
				List mems = group.listAllGroupMembers();
				if(mems != null && mems.size() > 0){
					throw new RMGroupInUseException("Cannot delete a group that has members.");
				}

					HashMap myMap = new HashMap();
					ArrayList val = new ArrayList();

					// Issue remove memberships
					val.add("open");
			        myMap.put("ObjectId", new ArrayList());
					myMap.put("ObjectType",new ArrayList());
					this.cleanupAttrsInStructureNodes(myMap,name,this.getObjectBaseType());
		
				_baseObject.deleteObject(name, rmObjDef);
				// Auditing happens only when a logger is configured and delete auditing is on. It
				// comes after deleteObject, so a delete that throws is never audited.
				if (PersistenceMgr.getAuditLogger() != null) {
					if (PersistenceMgr.getAuditLogger().isAuditDel())
						PersistenceMgr.getAuditLogger().auditWrite("REMOVE_RESOURCE", group.getUser(), rmObjDef.getName(), "RM", name, "DELETED", null, rmObjDef.getName(), name, 0);
				}
				return true;
				
			} catch (Exception e) {
				if(e instanceof RMGroupInUseException)
					throw (RMGroupInUseException) e;

				e.printStackTrace();
				throw new RMDirectoryException(
					"com.lorrovia.lawrm.resources.rm",
					"MSG_COULD_NOT_DELETE_OBJECT",
					new String[] { name, objDefName },
					e);
			} 			
			
	}
	
	
	public IRMGroup addGroup(IRMGroup grp)
		throws RMDirectoryException {
		try {
			IRMObject obj = _baseObject.addObject(grp);
			// Returns a new wrapper around the object the base object stored, not the caller's
			// instance. The creation exception below carries no cause.
			return new RMGroup(obj, getRMContext());
		} catch (Exception e) {
			//can't create object 
			e.printStackTrace();
			throw new RMDirectoryException(
				"com.lorrovia.lawrm.resources.rm",
				"MSG_COULD_NOT_CREATE_OBJECT",
				new String[] { "lwsnRMGroup" });
		} 
		
	}
	
	public IRMGroup createRMGroup()
		throws RMDirectoryException, Exception {

		IRMObjectDef objDef = null; 
		IRMGroup rmObj = null;
		try {
			objDef = getRMContext().getRMMetaDataManager().getRMObjectDef("lwsnRMGroup"); 
			// The exception thrown here is caught by the enclosing catch and rewrapped. The caller
			// therefore gets MSG_COULD_NOT_GET_OBJECT_DEF with this same exception as its cause.
			if(objDef == null){
				//can't find object definition for lwsnRMGroup
				throw new RMDirectoryException(
					"com.lorrovia.lawrm.resources.rm",
					"MSG_COULD_NOT_GET_OBJECT_DEF",
					new String[] { "lwsnRMGroup"});

			}
		} catch (Exception e) {
			//can't find object definition for lwsnRMGroup
			throw new RMDirectoryException(
				"com.lorrovia.lawrm.resources.rm",
				"MSG_COULD_NOT_GET_OBJECT_DEF",
				new String[] { "lwsnRMGroup" },
				e);
		} 
		try {
			// Builds a group from the definition only; the base object is not called here.
			rmObj = new RMGroup(objDef,getRMContext());
			if (rmObj != null) {
				return rmObj;
			} else {

				//unable to create object
				throw new RMDirectoryException(
					"com.lorrovia.lawrm.resources.rm",
					"MSG_COULD_NOT_CREATE_OBJECT",
					new String[] { objDef.getName()});
			}
	
		} catch (Exception e) {
			throw new RMDirectoryException(
				"com.lorrovia.lawrm.resources.rm",
				"MSG_COULD_NOT_CREATE_OBJECT",
				new String[] { objDef.getName()},
				e);
		}

	}	

	private void removeGroupsFromResources(String grpId) throws Exception {
		boolean retVal = false;
		IRMResourceManager resMgr = null;
		resMgr = getRMContext().getRMResourceManager();
  
		// For grpId "G1", the filter is "({Group}=G1)". The search covers lwsnRMResource, returns
		// only the ID attribute, and is capped at 5000 results.
		IRMSearchResult sr = resMgr.doSearch("({Group}="+grpId+")",1,
								new String[] {"ID"}, new String[] {"ID"},
								"lwsnRMResource",5000);

		if(sr.size()>0){
			Iterator srIt = sr.iterator();
			while(srIt.hasNext()){
				Map m = (Map)srIt.next();	
				List mLst = (List)m.get("ID");
				// Each hit's ID list is read at index 0 to look up the full resource.
				IRMResource res = resMgr.lookupRMResource((String)mLst.get(0));
				List l = res.getAttribute("Group");
				// Resources whose Group list is empty are left unwritten; the others get the list
				// with grpId removed.
				if(l.size()>0){
					l = this.removeValFromList(grpId,l);
					res.setAttribute("Group",l);
				}
				retVal = true;
			}	
		}
				
	}
	
	public java.util.List listAllRMGroups()
		throws RMDirectoryException, Exception {
		IRMObjectDef rmObjDef = null;
		java.util.List retVal = new ArrayList(0);
		try {
			rmObjDef = getRMContext().getRMMetaDataManager().getRMObjectDef("lwsnRMGroup"); 
		} catch (Exception e) {
			//can't find objectDef for lwsnRMGroup
			throw new RMDirectoryException(
				"com.lorrovia.lawrm.resources.rm",
				"MSG_COULD_NOT_GET_OBJECT_DEF",
				new String[] { "lwsnRMGroup" },
				e);
		} 		
				
		java.util.List l =_baseObject.listObjects(rmObjDef);
		// Resized to the listing's count, since one name is added for each listed object.
		retVal = new ArrayList(l.size());
		java.util.Iterator it = l.iterator();
		while(it.hasNext()){
			IRMObject obj = (IRMObject) it.next();
			retVal.add(obj.getName());
		}
		return retVal;
	}		

}
