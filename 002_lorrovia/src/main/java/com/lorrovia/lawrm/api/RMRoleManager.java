/*
 * Manages role objects stored under the base object passed to the constructor: creating, adding,
 * reading, listing and deleting them. Each of these looks up the "lwsnRMRole" object definition
 * from the context's metadata manager. Deletion is guarded by two searches, isRoleAssigned over
 * resources and groups and isRoleInHierarchy over other roles, and it refuses with a dedicated
 * exception when either search finds a match. Storage failures reach callers as
 * RMDirectoryException, carrying a resource bundle key and message arguments.
 */
package com.lorrovia.lawrm.api;

import com.lorrovia.lawrm.exception.RMDirectoryException;
import com.lorrovia.lawrm.exception.RMRoleInHierarchyException;
import com.lorrovia.lawrm.exception.RMRoleInUseException;
import com.lorrovia.lawrm.rmMetaMgr.IRMContext;
import com.lorrovia.lawrm.rmMetaMgr.IRMObject;
import com.lorrovia.lawrm.rmMetaMgr.IRMObjectDef;
import com.lorrovia.lawrm.rmMetaMgr.IRMPersister;
import com.lorrovia.lawsec.author.mgr.PersistenceMgr;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * RMRoleManager is responsible for general RM Actions across roles
 */
public class RMRoleManager extends RMGenericManager implements IRMRoleManager{
	
	public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawrm/api/Attic/RMRoleManager.java,v 1.6.6.1 2006/12/19 18:54:50 devuser Exp $";

	/**
	 * Hides the inherited field of the same name; areYouMyManager copies this value upward, and
	 * getObjectBaseType returns it.
	 */
	protected String MY_BASE_TYPE="lwsnRMRole";
	
	public RMRoleManager(IRMContext rmCtx, IRMObject base) throws RMDirectoryException {
		super(rmCtx, base);
	}
	
	/* (non-Javadoc)
	 * @see com.lorrovia.lawrm.api.IRMGenericManager#areYouMyManager(com.lorrovia.lawrm.rmMetaMgr.IRMObjectDef)
	 */
	public boolean areYouMyManager(IRMObjectDef lObjDef) throws Exception {
		// Because this field hides the superclass one, assigning through super sets the inherited
		// field to "lwsnRMRole", so superclass code reading its own field sees the role type.
		super.MY_BASE_TYPE = this.MY_BASE_TYPE;
		return super.areYouMyManager(lObjDef);		
	}
	
	/* (non-Javadoc)
	 * @see com.lorrovia.lawrm.api.IRMGenericManager#getObjectBaseType()
	 */
	public String getObjectBaseType(){
		return MY_BASE_TYPE;
	}


	/* (non-Javadoc)
	 * @see com.lorrovia.lawrm.api.IRMRoleManager#addRole(com.lorrovia.lawrm.api.IRMRole)
	 */
	public IRMRole addRole(IRMRole obj) throws RMDirectoryException {
		// The store returns the saved object, which is wrapped as an RMRole bound to this context.
		// A null result falls through to the final throw, and an exception is printed and
		// replaced. Both failures reach the caller under MSG_COULD_NOT_CREATE_OBJECT with an empty
		// argument.
		try {
			IRMObject o = _baseObject.addObject(obj);
			if (o != null)
				return new RMRole(o, _rmCtx);
			
		} catch (Exception e) {
            e.printStackTrace();
			throw new RMDirectoryException("com.lorrovia.lawrm.resources.rm",
						"MSG_COULD_NOT_CREATE_OBJECT", new String[] {""});
		}
		throw new RMDirectoryException("com.lorrovia.lawrm.resources.rm",
					"MSG_COULD_NOT_CREATE_OBJECT", new String[] {""});
	}


	/* (non-Javadoc)
	 * @see com.lorrovia.lawrm.api.IRMRoleManager#createRMRole()
	 */
	public IRMRole createRMRole() throws RMDirectoryException, Exception{
		IRMObjectDef objDef = null;
        IRMPersister rmObj = null;
		// The null-definition exception is thrown inside this try, so the catch below catches it
		// and wraps it once more; callers see MSG_COULD_NOT_GET_OBJECT_DEF either way.
		try {
			objDef = _rmCtx.getRMMetaDataManager().getRMObjectDef("lwsnRMRole");
			if(objDef == null){
				throw new RMDirectoryException("com.lorrovia.lawrm.resources.rm",
						"MSG_COULD_NOT_GET_OBJECT_DEF", new String[] { "lwsnRMRole" });	
			}
		} catch (Exception e) {
			throw new RMDirectoryException("com.lorrovia.lawrm.resources.rm",
						"MSG_COULD_NOT_GET_OBJECT_DEF", new String[] { "lwsnRMRole" }, e);
		}
		try {
			// The role is built from the definition rather than read by name.
			return new RMRole(objDef, _rmCtx);
		} catch (Exception e) {
			throw new RMDirectoryException("com.lorrovia.lawrm.resources.rm",
						"MSG_COULD_NOT_CREATE_OBJECT", new String[] { objDef.getName() }, e);
		}
	}
	
	/* (non-Javadoc)
	 * @see com.lorrovia.lawrm.api.IRMRoleManager#deleteRMRole(java.lang.String)
	 */
	public boolean deleteRMRole(String name) throws RMDirectoryException, RMRoleInUseException, RMRoleInHierarchyException{
		IRMObjectDef rmObjDef = null;
		IRMRole role = null;
		String defname = null;
		try {
			rmObjDef = _rmCtx.getRMMetaDataManager().getRMObjectDef("lwsnRMRole");
		} catch (Exception e) {
			throw new RMDirectoryException("com.lorrovia.lawrm.resources.rm",
					"MSG_COULD_NOT_GET_OBJECT_DEF", new String[] { "lwsnRMRole" },e);	
		}
		try{
			defname = rmObjDef.getName();
			// The assignment check runs before the hierarchy check, so a role that is both in use
			// and a parent reports RMRoleInUseException. Both checks come before deleteObject, so
			// a refused role stays stored.
			if (isRoleAssigned(name))
				throw new RMRoleInUseException("Role " + name + " is in use on" 
						+ " a resource or group and cannot be deleted.");
			if (isRoleInHierarchy(name))
				throw new RMRoleInHierarchyException("Role " + name + " is a parent to at least one other role"
						+ " and cannot be deleted.");

			// Unlike the overload that takes a role object, this path writes no audit record.
			_baseObject.deleteObject(name, rmObjDef);
			return true;
		}catch(Exception e){
	    	// The two refusals are rethrown unchanged. Without these tests the general catch would
	    	// wrap them in RMDirectoryException, and callers could no longer tell a refusal from a
	    	// storage failure.
	    	if(e instanceof RMRoleInUseException){
	    		throw (RMRoleInUseException)e;
	    	}
	    	if(e instanceof RMRoleInHierarchyException){
	    		throw (RMRoleInHierarchyException)e;
	    	}
			throw new RMDirectoryException("com.lorrovia.lawrm.resources.rm",
					"MSG_COULD_NOT_DELETE_OBJECT", new String[] { name , defname },e);	
		}
	}
	
	
	/* (non-Javadoc)
	 * @see com.lorrovia.lawrm.api.IRMRoleManager#deleteRMRole(com.lorrovia.lawrm.api.IRMRole)
	 */
	public boolean deleteRMRole(IRMRole role) throws RMDirectoryException, RMRoleInUseException, RMRoleInHierarchyException{
		IRMObjectDef rmObjDef = null;
		String defname = null;
		String name = null;
		try {
			rmObjDef = _rmCtx.getRMMetaDataManager().getRMObjectDef("lwsnRMRole");
		} catch (Exception e) {
			throw new RMDirectoryException("com.lorrovia.lawrm.resources.rm",
					"MSG_COULD_NOT_GET_OBJECT_DEF", new String[] { "lwsnRMRole" },e);	
		}
		try{
			// The role's own name is the key for both checks and the delete. A null role makes
			// this line throw, which the catch turns into MSG_COULD_NOT_DELETE_OBJECT with a null
			// name.
			name = role.getName();
			defname = rmObjDef.getName();
			if (isRoleAssigned(name))
				throw new RMRoleInUseException("Role " + name + " is in use on" 
						+ " a resource or group and cannot be deleted.");
			if (isRoleInHierarchy(name))
				throw new RMRoleInHierarchyException("Role " + name + " is a parent to at least one other role"
						+ " and cannot be deleted.");

			_baseObject.deleteObject(name, rmObjDef);

	        // The audit record is written only after the delete succeeded, only when an audit
	        // logger exists and it reports that deletions are audited. The recorded user comes
	        // from the role object.
	        if((PersistenceMgr.getAuditLogger() != null) && PersistenceMgr.getAuditLogger().isAuditDel()){
	    		PersistenceMgr.getAuditLogger().auditWrite("REMOVE_RESOURCE", role.getUser(), defname, "RM", 
	    				name, "DELETED", null, defname, name, 0);
	        }

			return true;
		}catch(Exception e){
	    	if(e instanceof RMRoleInUseException){
	    		throw (RMRoleInUseException)e;
	    	}
	    	if(e instanceof RMRoleInHierarchyException){
	    		throw (RMRoleInHierarchyException)e;
	    	}
			throw new RMDirectoryException("com.lorrovia.lawrm.resources.rm",
					"MSG_COULD_NOT_DELETE_OBJECT", new String[] { name , defname },e);	
		}
	}
	
	/* (non-Javadoc)
	 * @see com.lorrovia.lawrm.api.IRMRoleManager#isRoleAssigned(java.lang.String)
	 */
	public boolean isRoleAssigned(String roleId) throws Exception {
		boolean retVal = false;
		// For roleId "Admin" the filters are ({Role}=Admin) and ({DefaultRole}=Admin); the id is
		// pasted in unchanged.
		String roleFilt = "({Role}=" + roleId + ")";	
		String defRoleFilt = "({DefaultRole}=" + roleId + ")";
		
		IRMSearchResult sr =  findFirstUse(roleFilt, "lwsnRMResource", getRMContext().getRMResourceManager());
		retVal = (sr.size() > 0);

		// Groups are searched for a default-role match only when no resource matched, so a single
		// resource hit answers true.
		if (!retVal){
			sr =  findFirstUse(defRoleFilt, "lwsnRMGroup", getRMContext().getRMGroupManager());
			retVal = (sr.size() > 0);
		}
		return retVal;
	}
	
	/* (non-Javadoc)
	 * @see com.lorrovia.lawrm.api.IRMRoleManager#isRoleInHierarchy(java.lang.String)
	 */
	public boolean isRoleInHierarchy(String roleId) throws Exception {
		boolean retVal = false;
		
		// A role counts as in the hierarchy when any role names it as ParentRole. Only parents are
		// blocked from deletion, not roles that merely have a parent.
		String roleFilt = "({ParentRole}=" + roleId + ")";
		
		IRMSearchResult sr =  findFirstUse(roleFilt, "lwsnRMRole", this);
		retVal = (sr.size() > 0);

		return retVal;
	}

	/* (non-Javadoc)
	 * @see com.lorrovia.lawrm.api.IRMRoleManager#lookupRMRole(java.lang.String)
	 */
	public IRMRole lookupRMRole(String name) throws RMDirectoryException{
		IRMObjectDef rmObjDef = null;
        IRMRole rmObj = null;
		try {
			rmObjDef = _rmCtx.getRMMetaDataManager().getRMObjectDef("lwsnRMRole");
		} catch (Exception e) {
			throw new RMDirectoryException("com.lorrovia.lawrm.resources.rm",
					"MSG_COULD_NOT_GET_OBJECT_DEF", new String[] { "lwsnRMRole" },e);	
		}
		try {			
			// Any failure here, whether reading the object or wrapping it, is reported as
			// MSG_ROLE_NOT_FOUND with the requested name.
			rmObj = new RMRole(_baseObject.readObject(name, rmObjDef), _rmCtx);
	
			return rmObj;
		
		} catch (Exception e) {
			throw new RMDirectoryException("com.lorrovia.lawrm.resources.rm",
					"MSG_ROLE_NOT_FOUND", new String[] { name },e);	
		}
	}

	/* (non-Javadoc)
	 * @see com.lorrovia.lawrm.api.IRMRoleManager#listAllRMRoles()
	 */
	public List listAllRMRoles() throws RMDirectoryException ,Exception{	
		IRMObjectDef rmObjDef = null;
        List retVal = new ArrayList(0);
		try {
			rmObjDef = _rmCtx.getRMMetaDataManager().getRMObjectDef("lwsnRMRole");
		} catch (Exception e) {
			throw new RMDirectoryException("com.lorrovia.lawrm.resources.rm",
					"MSG_COULD_NOT_GET_OBJECT_DEF", new String[] { "lwsnRMRole" },e);	
		}
		// Only names are returned, not role objects. The result list is sized to the stored list
		// and replaces the empty placeholder.
		List l = _baseObject.listObjects(rmObjDef);
		retVal = new ArrayList(l.size());
		Iterator it = l.iterator();
		while(it.hasNext()) {
			IRMObject obj = (IRMObject)it.next();
            retVal.add(obj.getName());
        }
        
		return retVal;
	}
	
	//----------------------------------------------------------
	// Removes the "static:" reference to the given role from
	// the Role attribute of every resource that uses it
	//----------------------------------------------------------
	public void removeRolesFromResources(String roleId) throws Exception {
		boolean retVal = false;
		IRMResourceManager resMgr = null;
       
		resMgr = getRMContext().getRMResourceManager();
		// The search asks only for the ID attribute of matching resources; each result row is a
		// map from attribute name to a list of values.
		IRMSearchResult sr = resMgr.doSearch("({" + "Role" + "}=" + roleId + ")", 1, new String[]{"ID"},
				new String[]{"ID"}, "lwsnRMResource", 5000);
		
		if(sr.size() > 0){
			Iterator srIt = sr.iterator();
			while(srIt.hasNext()){
				Map m = (Map)srIt.next();
				List mLst = (List)m.get("ID");
				// The first ID value is the key used to read the full resource.
				IRMResource res = resMgr.lookupRMResource((String)mLst.get(0));
				List l = res.getAttribute("Role");
				l = removeValFromList("static:" + roleId, l);
				// The list without the static reference is written back under Role, one resource
				// at a time.
				res.setAttribute("Role", l);
				retVal = true;
			}
		}
	}
	
	/* (non-Javadoc)
	 * @see com.lorrovia.lawrm.api.IRMRoleManager#listAllRMRoles(java.lang.String[])
	 */
	public List listAllRMRoles(String[] attributes) throws RMDirectoryException ,Exception{	
		return null;
	}

}
