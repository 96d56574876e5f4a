/*
 * Wraps a role object and adds parent/child navigation and membership operations on top of
 * `RMDataObject`'s attribute access. Parent role names live in the "ParentRole" attribute.
 * Children are found by searching role objects whose mapped ParentRole attribute equals this
 * role's id. Membership is stored on the person: `addMember` and `removeMember` look up a "People"
 * resource and change its roles, and `listAssignedRoleMembers` searches resources by a `{Role}`
 * filter. The static `getParentRoles` walks parent chains recursively into a shared map.
 */
package com.lorrovia.lawrm.api;

import com.lorrovia.lawrm.exception.RMDirectoryException;
import com.lorrovia.lawrm.rmMetaMgr.IRMContext;
import com.lorrovia.lawrm.rmMetaMgr.IRMObject;
import com.lorrovia.lawrm.rmMetaMgr.IRMObjectDef;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class RMRole extends RMDataObject implements IRMRole
{
    public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawrm/api/Attic/RMRole.java,v 1.5.6.1.2.1 2008/05/14 08:43:50 asmith Exp $";

    public RMRole(IRMObject obj, IRMContext rmCtx)
    {
        super(obj, rmCtx);
    }

   public RMRole(IRMObjectDef objDef, IRMContext rmCtx) throws Exception
    {
        super (objDef,rmCtx);
    }

    public boolean hasRole(String roleName) throws RMDirectoryException
    {
        return false;
    }

    /**
     * Returns this role's direct parents as held in the "ParentRole" attribute. Any failure
     * becomes MSG_COULD_NOT_GET_ATTRIBUTE.
     */
    public List getParentRole() throws RMDirectoryException
    {
        try
        {
            return getAttribute("ParentRole");
        }
        catch (Exception ne)
        {
        	String [] params = new String[]{"ParentRole"};
        	throw new RMDirectoryException("com.lorrovia.lawrm.resources.rm",
                                           "MSG_COULD_NOT_GET_ATTRIBUTE", params,
                                           ne);
        }

    }

    /**
     * Depth-first walk: the direct parents come first, then each parent's full ancestry is
     * appended in turn. Duplicates are kept; if A has parents B and C, which both have parent D,
     * the result is [B, C, D, D]. There is no visited set, so the walk relies on parent links
     * never forming a cycle.
     */
    public List getAllParentRoles() throws RMDirectoryException
    {
        try
        {
            List parentRoles = new ArrayList();
            List parentRolesList =getParentRole();
            parentRoles.addAll(parentRolesList);
            for (Iterator it = parentRolesList.iterator();it.hasNext();)
            {
                String roleName = (String)it.next();
                // The role manager is resolved from the context for this object's definition, and
                // the parent name is resolved through it to a role object for the recursive call.
                IRMRoleManager roleMgr = (IRMRoleManager)getRMContext().getMyManager(getMyObjectDef());
                IRMRole role = roleMgr.lookupRMRole(roleName);
                List roles = role.getAllParentRoles();
                parentRoles.addAll(roles);
            }
            return parentRoles;
        }
        catch (Exception ne)
        {
            String [] params = new String[]{"ParentRole"};
            throw new RMDirectoryException("com.lorrovia.lawrm.resources.rm",
                                            "MSG_COULD_NOT_GET_ATTRIBUTE", params,
                                            ne);
        }
    }


    /**
     * Finds only direct children by searching role objects for this role's id in their parent
     * attribute. The attribute name is taken from the definition's mapping of "ParentRole". For a
     * mapping to "pAttr" and id "R1", the filter is "(pAttr=R1)".
     */
    public List getChildRoles() throws RMDirectoryException
    {
        IRMObjectDef roleObjDef = null;
        StringBuffer sf = new StringBuffer();
        List rolesList = new ArrayList(0);
        List childRoles = new ArrayList(0);
        IRMRole role = null;
        try
        {
            roleObjDef = getRMContext().getRMMetaDataManager().getRMObjectDef("lwsnRMRole");
        }
        catch (Exception e)
        {
            throw new RMDirectoryException("com.lorrovia.lawrm.resources.rm",
                                           "MSG_COULD_NOT_GET_OBJECT_DEF",
                                           new String[]{"lwsnRMRole"});
        }
        try
        {
            sf.append("(");
            sf.append(roleObjDef.getObjectAttributeMap().get("ParentRole"));
            sf.append("=").append(getId()).append(")");
        }
        catch(Exception ex)
        {
            throw new RMDirectoryException(ex.getLocalizedMessage());
        }
        try
        {
            IRMRoleManager roleMgr = (IRMRoleManager)getRMContext().getMyManager(getMyObjectDef());
            // Each hit is wrapped in an `RMRole` only to read its id, so the result is a list of
            // child ids rather than role objects.
            rolesList = roleMgr.listObjectsWithFilter(roleObjDef, sf.toString(),0);
            Iterator it = rolesList.iterator();
            while(it.hasNext())
            {
                IRMObject perObj = (IRMObject)it.next();
                role = new RMRole(perObj, getRMContext());
                childRoles.add(role.getId());
            }
        }
        catch(Exception ex)
        {
            throw new RMDirectoryException(ex.getLocalizedMessage());
        }
        return childRoles;
    }


   /**
    * Each non-null name is looked up before anything is written, so a lookup error aborts the
    * whole update. The role manager is fetched once, on the first non-null name. A null list skips
    * validation and goes straight to `setAttribute`, whose result is returned.
    */
   public List setParentRole(List nsName) throws RMDirectoryException
    {
        IRMRoleManager roleMgr = null;
        String role = null;
        // each named parent role must exist
        if(nsName!=null)
        {
            for(Iterator it = nsName.iterator();it.hasNext();)
            {
                role = (String)it.next();
                if(role!=null)
                {
                    if(roleMgr==null)
                    {
                        try
                        {
                            roleMgr = getRMContext().getRMRoleManager();
                        }
                        catch (Exception e)
                        {
                            throw new RMDirectoryException("com.lorrovia.lawrm.resources.rm",
                                                            "MSG_COULD_NOT_GET_ROLE_MANAGER",
                                                            new String[]{""}, e);
                        }
                    }
                    roleMgr.lookupRMRole(role);
                }
            }

        }
        try
        {
            return setAttribute("ParentRole", nsName);
        }
        catch (Exception ne)
        {
        	String [] params = new String[]{"ParentRole"};
        	throw new RMDirectoryException("com.lorrovia.lawrm.resources.rm",
                                           "MSG_COULD_NOT_SET_ATTRIBUTE", params,
                                           ne);
        }
    }

    public List listAssignedRoleMembers() throws RMDirectoryException
    {
    	ArrayList retVal = new ArrayList();
    	String typeNm = null;
		try
		{
			typeNm = getMyObjectDef().getName();
		}
		catch (Exception e)
		{
			throw new RMDirectoryException("Error getting name from object definition. Original Exception: "
						+ e.getLocalizedMessage());
		}
		// For id "R1", the filter is "({Role}=R1)". The search asks only for the "ID" attribute of
		// "lwsnRMResource" objects.
		StringBuffer filterStr = new StringBuffer("({Role}=");
		filterStr.append(getId()).append(")");
		IRMResourceManager resMgr = getRMContext().getRMResourceManager();
		IRMSearchResult sr = resMgr.doSearch(filterStr.toString(),1,new String[] { "ID" }, new String[] { "ID" },"lwsnRMResource", 0);
		Iterator it = sr.iterator();
		while (it.hasNext()) {
			Map m = (Map) it.next();
			// Each result is a map whose "ID" entry is a list; only its first value is taken,
			// which assumes every hit carries at least one ID.
			retVal.add( ((List) m.get("ID")).get(0));
		}
		return retVal;
	}
    
    public Map listAllRoleMembers() throws RMDirectoryException
    {
        return null;
    }

    /**
     * Membership is written on the person side: the uid is resolved as a "People" resource and
     * this role's key is added to it. A lookup error is rethrown with only its message. The final
     * not-found throw runs only if the lookup returns null instead of throwing.
     */
    public boolean addMember(String uid) throws RMDirectoryException
    {
        IRMResourceManager resMgr = null;
        IRMResource person = null;
        try
        {
            resMgr = getRMContext().getRMResourceManager();
        }
        catch (Exception e)
        {
            throw new RMDirectoryException("com.lorrovia.lawrm.resources.rm",
                                           "MSG_COULD_NOT_GET_RESOURCE_MANAGER",
                                           new String[]{""}, e);
        }
        try
        {

            person = resMgr.lookupRMResource(uid,"People");
        }
        catch(Exception ex)
        {
           throw new RMDirectoryException(ex.getLocalizedMessage());
        }
        if (person != null)
        {
            try
            {
                person.addRole(lookupKey());
                return true;
            }
            catch(Exception ex)
            {
               throw new RMDirectoryException(ex.getLocalizedMessage());
            }
        }
        throw new RMDirectoryException("com.lorrovia.lawrm.resources.rm", "MSG_RESOURCE_NOT_FOUND", new String[] {uid});
    }

    /**
     * Mirror of `addMember`: resolves the "People" resource by uid and removes this role's key
     * from it, with the same error handling.
     */
    public boolean removeMember(String uid) throws RMDirectoryException
    {
            IRMResourceManager resMgr = null;
            IRMResource person = null;
            try
            {
                resMgr = getRMContext().getRMResourceManager();
            }
            catch (Exception e)
            {
                throw new RMDirectoryException("com.lorrovia.lawrm.resources.rm",
                                               "MSG_COULD_NOT_GET_RESOURCE_MANAGER",
                                               new String[]{""}, e);
            }
            try
            {

                person = resMgr.lookupRMResource(uid,"People");
            }
            catch(Exception ex)
            {
               throw new RMDirectoryException(ex.getLocalizedMessage());
            }
            if (person != null)
            {
                try
                {
                    person.removeRole(lookupKey());
                    return true;
                }
                catch(Exception ex)
                {
                   throw new RMDirectoryException(ex.getLocalizedMessage());
                }
            }
            throw new RMDirectoryException("com.lorrovia.lawrm.resources.rm", "MSG_RESOURCE_NOT_FOUND", new String[] {uid});
        }

    /**
     * Adds every non-empty name in `deltaRoles`, and then all of its ancestors, to `roles` as
     * name-to-name entries. Repeated names collapse onto one key. For [A], where A's parent is B
     * and B has none, the result is {A=A, B=B}. The map passed in is filled and returned. As with
     * `getAllParentRoles`, the recursion relies on acyclic parent links.
     */
    public static HashMap getParentRoles(IRMContext rmCtx, HashMap roles, List deltaRoles ) throws RMDirectoryException {
        //look up all parents for these roles
        IRMRoleManager roleMgr=null;
        IRMRole role = null;
        try
        {
            roleMgr=rmCtx.getRMRoleManager();
            
        }catch(Exception ex)
        {
           throw new RMDirectoryException("com.lorrovia.lawrm.resources.rm","MSG_COULD_NOT_CREATE_ROLE_MANAGER",new String[]{""},ex);
           
        }
        if (deltaRoles != null)
        {
            for (Iterator roleIt = deltaRoles.iterator(); roleIt.hasNext();)
            {
                String parentRole = (String)roleIt.next();
                if (parentRole != null && parentRole.length() > 0)
                {
                    //put parent in results
                    roles.put(parentRole,parentRole);
                    //look up parent
                    role = roleMgr.lookupRMRole(parentRole);
                    // Reassigning `deltaRoles` does not disturb the loop, because the iterator was
                    // already taken from the original list. The recursive call receives and
                    // returns the same map.
                    deltaRoles = role.getParentRole();
                    roles = RMRole.getParentRoles(rmCtx, roles, deltaRoles);
                }
            }
        }
        return roles;
    }
}
