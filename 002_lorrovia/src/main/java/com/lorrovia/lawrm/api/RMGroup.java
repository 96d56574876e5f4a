/*
 * Keeps group membership on the resources rather than on the group: each member resource carries
 * this group's value in its multi-valued "Group" attribute. Adding and removing members look up
 * the named resource through the context's resource manager and edit that attribute with
 * lookupKey(). Listing members searches resources whose Group equals getId(), and the membership
 * check compares the resource's Group values against getId().
 */
package com.lorrovia.lawrm.api;

import com.lorrovia.lawrm.exception.RMDirectoryException;
import com.lorrovia.lawrm.rmMetaMgr.IRMContext;
import com.lorrovia.lawrm.rmMetaMgr.IRMObject;
import com.lorrovia.lawrm.rmMetaMgr.IRMObjectDef;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class RMGroup extends RMDataObject
                     implements IRMGroup
{
final static public String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawrm/api/Attic/RMGroup.java,v 1.6.6.1 2006/12/19 18:54:49 devuser Exp $";



    /**
     * @param objDef com.lorrovia.lawrm.api.IRMObjectDef
     * @param ctx com.lorrovia.lawrm.api.IRMContext
     */
    public RMGroup(IRMObjectDef objDef, IRMContext ctx)throws Exception
    {
        super(objDef, ctx);
    }



    /**
     * @param obj com.lorrovia.lawrm.api.IRMObject
     * @param ctx com.lorrovia.lawrm.api.IRMContext
     */
    public RMGroup(IRMObject obj, IRMContext ctx)
    {
        super(obj, ctx);
    }



    /**
     * Adds this group to the named resource.
     * @param name java.lang.String
     */
    @Override
    public boolean addMember(String name) throws RMDirectoryException, Exception
    {
        IRMResourceManager resMgr = null;
        IRMResource resource = null;

        try
        {
            // A failure to reach the resource manager is rethrown with the cause attached, so the
            // underlying error stays visible.
            resMgr = this.getRMContext().getRMResourceManager();
        }
        catch(Exception e)
        {
            throw new RMDirectoryException("com.lorrovia.lawrm.resources.rm","MSG_COULD_NOT_GET_RESOURCE_MANAGER", new String[]{""},e);
        }

        resource = resMgr.lookupRMResource(name);

        // A null lookup is reported as an error naming the resource, so this method either returns
        // true or throws; it never returns false.
        if (resource != null)
        {
            // Appends this group's key as one more Group value on the resource; any other groups
            // already on the resource are kept.
            resource.addAttributeValue("Group", this.lookupKey());
            return true;
        }
        else
        {
            throw new RMDirectoryException("com.lorrovia.lawrm.resources.rm","MSG_RESOURCE_NOT_FOUND", new String[]{name});
        }
    }



    /**
     * Lists the IDs of all resources belonging to this group.
     * @return java.util.List
     */
    @Override
    public List listAllGroupMembers() throws RMDirectoryException
    {
        ArrayList retVal = new ArrayList();
        String typeNm = null;

        try
        {
            // A failing definition lookup is rethrown with the original message folded into the
            // text.
            typeNm = this.getMyObjectDef().getName();
        }
        catch(Exception e)
        {
            throw new RMDirectoryException("Error getting name from object definition. Original Exception: "+e.getLocalizedMessage());
        }

        // The braces let the resource manager's doSearch map {Group} to its stored attribute name;
        // for example, an id of G1 gives "({Group}=G1)".
        String filterStr = "({Group}="+this.getId()+")";

        IRMResourceManager resMgr = this.getRMContext().getRMResourceManager();

        // The search uses direction 1, orders by ID, returns only the ID field and stops at 5000
        // rows.
        IRMSearchResult sr = resMgr.doSearch( filterStr, 1,
                                              new String[]{"ID"},
                                              new String[]{"ID"}, "lwsnRMResource",
                                              5000);

        Iterator it = sr.iterator();

        while(it.hasNext())
        {
            Map m = (Map)it.next();
            // Each row's "ID" value is unwrapped when it is returned as a list of values.
            Object id = m.get("ID");
            retVal.add(id instanceof List ? ((List)id).get(0) : id);
        }

        return retVal;
    }



    /**
     * Removes this group from the named resource.
     * @param name java.lang.String
     */
    @Override
    public boolean removeMember(String name) throws RMDirectoryException, Exception
    {
        IRMResourceManager resMgr = null;
        IRMResource resource = null;

        try
        {
            resMgr = this.getRMContext().getRMResourceManager();
        }
        catch(Exception e)
        {
            throw new RMDirectoryException("com.lorrovia.lawrm.resources.rm","MSG_COULD_NOT_GET_RESOURCE_MANAGER", new String[]{""},e);
        }

        resource = resMgr.lookupRMResource(name);

        if (resource != null)
        {
            // Removes only the value equal to this group's key, so other group memberships on the
            // resource remain.
            resource.removeAttributeValue("Group", this.lookupKey());
            return true;
        }
        else
        {
            throw new RMDirectoryException("com.lorrovia.lawrm.resources.rm","MSG_RESOURCE_NOT_FOUND", new String[]{name});
        }
    }



    /**
     * Checks whether the named resource belongs to this group.
     * @return boolean
     * @param name java.lang.String
     */
    @Override
    public boolean isInGroup(String name) throws RMDirectoryException, Exception
    {
        boolean retVal = false;

        try
        {
            IRMResource resource = this.getRMContext().getRMResourceManager().lookupRMResource(name);

            List resGroups = resource.getAttribute("Group");

            // Matches against getId(), the same value listAllGroupMembers searches on.
            retVal = resGroups.contains(this.getId());
        }
        catch(Exception e)
        {
            // Any failure, such as a null lookup result that then throws on getAttribute, is
            // reported as not a member instead of being propagated.
            return false;
        }
        return retVal;
    }

}
