/*
 * Manages resource objects in the directory through the inherited `_baseObject` and context, with
 * "lwsnRMResource" as the default type and other types passed by name. Lookups and creations first
 * fetch an object definition from the context's metadata manager, then read or build an
 * `RMResource` around it. Each failure is rethrown as `RMDirectoryException` with a key from the
 * "com.lorrovia.lawrm.resources.rm" bundle. Deletes first run the inherited structure-node cleanup
 * and then remove the object with a release option. Other methods list resource names or wrapped
 * resources and collect attribute names across object definitions.
 */
package com.lorrovia.lawrm.api;

import com.lorrovia.lawrm.exception.RMDirectoryException;
import com.lorrovia.lawrm.exception.RMNoCreateUserOptionSetException;
import com.lorrovia.lawrm.exception.RMNoDeleteUserOptionSetException;
import com.lorrovia.lawrm.exception.RMOperationNotAllowedException;
import com.lorrovia.lawrm.rmMetaMgr.IRMContext;
import com.lorrovia.lawrm.rmMetaMgr.IRMObject;
import com.lorrovia.lawrm.rmMetaMgr.IRMObjectDef;
import com.lorrovia.lawrm.rmMetaMgr.IRMPersister;
import com.lorrovia.lawsec.author.mgr.PersistenceMgr;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class RMResourceManager extends RMGenericManager implements IRMResourceManager
{
    public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawrm/api/Attic/RMResourceManager.java,v 1.7.6.1 2006/12/19 18:54:50 jdoe Exp $";
    /**
     * Base type this manager answers for, also returned by `getObjectBaseType`. The superclass has
     * its own field with this name; `areYouMyManager` copies this value into it.
     */
    protected String MY_BASE_TYPE = "lwsnRMResource";
    /**
     * Tag name returned by `getRootTag`.
     */
    private String ROOT_TAG = "resources";

    public RMResourceManager(IRMContext rmCtx, IRMObject rootObject) throws RMDirectoryException
    {
        super(rmCtx, rootObject);
    }

    /**
     * The inherited check reads the superclass's `MY_BASE_TYPE`, so that field is set to this
     * subclass's value on every call before delegating. Without this step the check would use
     * whatever the superclass field held.
     */
    public boolean areYouMyManager(IRMObjectDef rmObjDef) throws Exception
    {
    	super.MY_BASE_TYPE = MY_BASE_TYPE;
        return super.areYouMyManager(rmObjDef);
    }

    /**
     * A refusal from the base object (`RMOperationNotAllowedException`) becomes
     * `RMNoCreateUserOptionSetException`. That exception is thrown from a catch clause, so the
     * generic catch below does not re-wrap it. Any other error becomes
     * MSG_COULD_NOT_CREATE_OBJECT, with the resource's type as the message parameter.
     */
    public IRMResource addResource(IRMResource rsrc) throws RMDirectoryException
    {
        try
        {
            IRMObject newObj = _baseObject.addObjectWithConsumeOption(rsrc);
            if ((newObj != null))
            {
                return new RMResource(newObj, getRMContext());
            }
        }
        catch (RMOperationNotAllowedException onae)
        {
            throw new RMNoCreateUserOptionSetException(onae.getMessage());
        }
        catch (Exception e)
        {
            throw new RMDirectoryException("com.lorrovia.lawrm.resources.rm", "MSG_COULD_NOT_CREATE_OBJECT", new String[]{rsrc.lookupType()}, e);
        }
        // Reached only when `addObjectWithConsumeOption` returned null without throwing.
        throw new RMDirectoryException("com.lorrovia.lawrm.resources.rm", "MSG_COULD_NOT_CREATE_OBJECT", new String[]{rsrc.lookupType()});
    }

    public String getObjectBaseType() {
        return MY_BASE_TYPE;
    }

    /**
     * Always uses the "lwsnRMResource" definition, whatever `resKey` names. The not-found
     * exception is thrown inside the try, so the catch below wraps it again under the same
     * MSG_RESOURCE_NOT_FOUND key. The caller therefore sees an `RMDirectoryException` whose cause
     * is another one.
     */
    public IRMResource lookupRMResource(String resKey) throws Exception
    {
        IRMObjectDef rmObjDef = null;
        IRMPersister rmObj = null;
        String objType = null;
        try
        {
            rmObjDef = getRMContext().getRMMetaDataManager().getRMObjectDef("lwsnRMResource");
            if (rmObjDef == null)
            {
                throw new RMDirectoryException("com.lorrovia.lawrm.resources.rm", "MSG_COULD_NOT_GET_OBJECT_DEF",
                                               new String[]{"lwsnRMResource"});
            }
        }
        catch (Exception e)
        {
            throw new RMDirectoryException("com.lorrovia.lawrm.resources.rm", "MSG_COULD_NOT_GET_OBJECT_DEF",
                                           new String[]{"lwsnRMResource"}, e);
        }
        try
        {

            // A null return from `readObject` means no object with this key exists under the
            // definition. It is turned into MSG_RESOURCE_NOT_FOUND.
            IRMObject obj = _baseObject.readObject(resKey,rmObjDef);

            if (obj == null)
            {
                throw new RMDirectoryException("com.lorrovia.lawrm.resources.rm", "MSG_RESOURCE_NOT_FOUND",
                                               new String[]{resKey});
            }
            return new RMResource(obj, getRMContext());

        }
        catch (Exception e)
        {
            throw new RMDirectoryException("com.lorrovia.lawrm.resources.rm", "MSG_RESOURCE_NOT_FOUND",
                                           new String[]{resKey}, e);
        }
    }

    /**
     * Same two-stage lookup as the one-argument form, but the definition comes from `resType`. For
     * example, `RMRole.addMember` passes "People" here to find a person by uid.
     */
    public IRMResource lookupRMResource(String resKey, String resType) throws Exception
    {
        IRMObjectDef rmObjDef = null;
        IRMPersister rmObj = null;
        try
        {
            rmObjDef = getRMContext().getRMMetaDataManager().getRMObjectDef(resType);
            if (rmObjDef == null)
            {
                throw new RMDirectoryException("com.lorrovia.lawrm.resources.rm", "MSG_COULD_NOT_GET_OBJECT_DEF",
                                               new String[]{"lwsnRMResource"});
            }
        }
        catch (Exception e)
        {
            throw new RMDirectoryException("com.lorrovia.lawrm.resources.rm", "MSG_COULD_NOT_GET_OBJECT_DEF",
                                           new String[]{"lwsnRMResource"}, e);
        }
        try
        {
            IRMObject obj = _baseObject.readObject(resKey,rmObjDef);
            if (obj == null)
            {
                throw new RMDirectoryException("com.lorrovia.lawrm.resources.rm", "MSG_RESOURCE_NOT_FOUND",
                                               new String[]{resKey});
            }
            return new RMResource(obj, getRMContext());

        }
        catch (Exception e)
        {
            throw new RMDirectoryException("com.lorrovia.lawrm.resources.rm", "MSG_RESOURCE_NOT_FOUND",
                                           new String[]{resKey}, e);
        }
    }

    /**
     * Wraps the default definition in a new `RMResource` through its definition-based constructor.
     * This method makes no call on `_baseObject`; storing the object is left to a later call such
     * as `addResource`.
     */
    public IRMResource createRMResource() throws Exception
    {
        IRMObjectDef objDef = null;
        IRMResource rsrc = null;
        IRMPersister rmObj = null;
        try
        {

            objDef = getRMContext().getRMMetaDataManager().getRMObjectDef("lwsnRMResource");
            if (objDef == null)
            {
                throw new RMDirectoryException("com.lorrovia.lawrm.resources.rm", "MSG_COULD_NOT_GET_OBJECT_DEF",
                                               new String[]{"lwsnRMResource"});
            }
        }
        catch (Exception e)
        {
            throw new RMDirectoryException("com.lorrovia.lawrm.resources.rm", "MSG_COULD_NOT_GET_OBJECT_DEF",
                                           new String[]{"lwsnRMResource"}, e);
        }
        rsrc = new RMResource(objDef, getRMContext());
        return (rsrc);
    }

    /**
     * Same as the no-argument form, but the definition and the error parameter both come from
     * `resourceType`.
     */
    public IRMResource createRMResource(String resourceType) throws Exception
    {

        IRMResource ret = null;
        IRMPersister rmObj = null;
        IRMObjectDef objDef = null;
        try
        {

            objDef = getRMContext().getRMMetaDataManager().getRMObjectDef(resourceType);
            if (objDef == null)
            {
                throw new RMDirectoryException("com.lorrovia.lawrm.resources.rm", "MSG_COULD_NOT_GET_OBJECT_DEF",
                                               new String[]{resourceType});
            }

        }
        catch (Exception e)
        {
            throw new RMDirectoryException("com.lorrovia.lawrm.resources.rm", "MSG_COULD_NOT_GET_OBJECT_DEF",
                                           new String[]{resourceType}, e);
        }

        ret = new RMResource(objDef, getRMContext());
        return (ret);
    }

    /**
     * The order is: fetch the definition, clean up structure-node attributes, delete the object,
     * then audit. Cleanup runs while the object still exists. A refusal maps to
     * `RMNoDeleteUserOptionSetException`; any other failure maps to MSG_COULD_NOT_DELETE_OBJECT
     * naming the resource and its definition.
     */
    public boolean deleteRMResource(IRMResource rsrc) throws RMNoDeleteUserOptionSetException, Exception
    {
        String name = null;
        IRMObjectDef objDef = null;
        String oDefName = null;
        try
        {
            objDef = getRMContext().getRMMetaDataManager().getRMObjectDef("lwsnRMResource");
            oDefName = objDef.getName();
            if (objDef == null)
            {
                throw new RMDirectoryException("com.lorrovia.lawrm.resources.rm", "MSG_COULD_NOT_GET_OBJECT_DEF",
                                               new String[]{"lwsnRMResource"});
            }
        }
        catch (Exception e)
        {
            throw new RMDirectoryException("com.lorrovia.lawrm.resources.rm", "MSG_COULD_NOT_GET_OBJECT_DEF",
                                           new String[]{"lwsnRMResource"}, e);
        }
        try
        {
            name = rsrc.getName();
            // Builds the map handed to the cleanup: "ObjectId" plus each key from the resource's
            // "lwsnRMStructure" relation, each mapped to a fresh empty list. For example,
            // relations [S1, S2] give {ObjectId=[], S1=[], S2=[]}.
            HashMap myMap = new HashMap();
            ArrayList val = new ArrayList();
            val.add("open");
            myMap.put("ObjectId",new ArrayList());
            List resKeys = rsrc.getRelations("lwsnRMStructure");
            Iterator it = resKeys.iterator();
            while (it.hasNext())
            {
                myMap.put(it.next(), new ArrayList());
            }
            cleanupAttrsInStructureNodes(myMap, name,oDefName);
            _baseObject.deleteObjectWithReleaseOption(name, objDef);
            // An audit record is written only when a logger exists and has deletion auditing on.
            // It records "REMOVE_RESOURCE" with the resource's user, the definition name and the
            // resource name. This happens after the delete succeeded.
            if(PersistenceMgr.getAuditLogger()!=null && (PersistenceMgr.getAuditLogger().isAuditDel()))
			{
			PersistenceMgr.getAuditLogger().auditWrite("REMOVE_RESOURCE",rsrc.getUser(),objDef.getName(),"RM",name,"DELETED",null,objDef.getName(),name,0);
			}
            return true;
        }
        catch (RMOperationNotAllowedException onae)
        {
            throw new RMNoDeleteUserOptionSetException(onae.getMessage());
        }
        catch (Exception e)
        {
            throw new RMDirectoryException("com.lorrovia.lawrm.resources.rm", "MSG_COULD_NOT_DELETE_OBJECT",
                                           new String[]{name, objDef.getName()}, e);
        }

    }

    /**
     * Delegates with the default "lwsnRMResource" type.
     */
    public boolean deleteRMResource(String resKey) throws RMNoDeleteUserOptionSetException, Exception
    {
       return deleteRMResource(resKey, "lwsnRMResource");
    }

    /**
     * Unlike the object-based delete, this one first loads the resource by key and type. A missing
     * key therefore surfaces as MSG_COULD_NOT_DELETE_OBJECT wrapping the lookup's not-found error.
     * No audit record is written on this path.
     */
    public boolean deleteRMResource(String resKey, String resType) throws RMNoDeleteUserOptionSetException, Exception
    {
        IRMObjectDef objDef = null;
        IRMResource res = null;
        String oDefName = null;
        try
        {
            objDef = getRMContext().getRMMetaDataManager().getRMObjectDef(resType);
            oDefName = objDef.getName();
            if (objDef == null)
            {
                throw new RMDirectoryException("com.lorrovia.lawrm.resources.rm", "MSG_COULD_NOT_GET_OBJECT_DEF",
                                               new String[]{resType});
            }
        }
        catch (Exception e)
        {
            throw new RMDirectoryException("com.lorrovia.lawrm.resources.rm", "MSG_COULD_NOT_GET_OBJECT_DEF",
                                           new String[]{resType}, e);
        }
        try
        {
            res = lookupRMResource(resKey, resType);
            HashMap myMap = new HashMap();
            ArrayList val = new ArrayList();
            val.add("open");
            myMap.put("ObjectId",new ArrayList());
            List resKeys = res.getRelations("lwsnRMStructure");
            Iterator it = resKeys.iterator();
            while (it.hasNext())
            {
                myMap.put(it.next(), new ArrayList());
            }
            cleanupAttrsInStructureNodes(myMap, resKey,oDefName);
            _baseObject.deleteObjectWithReleaseOption(resKey, objDef);
            return true;
        }
        catch (RMOperationNotAllowedException onae)
        {
            throw new RMNoDeleteUserOptionSetException(onae.getMessage());
        }
        catch (Exception e)
        {
            throw new RMDirectoryException("com.lorrovia.lawrm.resources.rm", "MSG_COULD_NOT_DELETE_OBJECT",
                                           new String[]{resKey, objDef.getName()}, e);
        }

    }

    /**
     * Returns only the names of all "lwsnRMResource" objects the base object lists. Any listing
     * failure is rethrown carrying just its localized message.
     */
    public List listAllRMResources(String baseDN) throws RMDirectoryException
    {
        IRMObjectDef objDef = null;
        List resources = new ArrayList(0);
        StringBuffer namingAttrPlusVal = new StringBuffer();
        String namingAttr = null;
        try
        {
            objDef = getRMContext().getRMMetaDataManager().getRMObjectDef("lwsnRMResource");
        }
        catch (Exception e)
        {
            throw new RMDirectoryException("com.lorrovia.lawrm.resources.rm", "MSG_COULD_NOT_GET_OBJECT_DEF",
                                           new String[]{"lwsnRMResource"});
        }
        try
        {
            List l = _baseObject.listObjects(objDef);
            // Pre-sized to the listing so the copy loop does not grow the list.
            resources = new ArrayList(l.size());
            Iterator it = l.iterator();
            while(it.hasNext())
            {
                IRMObject obj = (IRMObject)it.next();
                resources.add(obj.getName());
            }
        }
        catch(Exception ex)
        {
            throw new RMDirectoryException(ex.getLocalizedMessage());
        }
        return resources;
    }
    /**
     * Uses the inherited filtered listing for the given type and wraps each hit in an
     * `RMResource`, so callers get objects rather than the names `listAllRMResources` gives.
     */
    public List getAllRMResources(String searchFilter, String resourceType) throws RMDirectoryException
    {
        IRMObjectDef objDef = null;
        List resources = new ArrayList(0);
        StringBuffer namingAttrPlusVal = new StringBuffer();
        String namingAttr = null;
        try
        {
            objDef = getRMContext().getRMMetaDataManager().getRMObjectDef(resourceType);
        }
        catch (Exception e)
        {
            throw new RMDirectoryException("com.lorrovia.lawrm.resources.rm", "MSG_COULD_NOT_GET_OBJECT_DEF",
                                           new String[]{"lwsnRMResource"});
        }
        try
        {
            List l = super.listObjectsWithFilter(objDef, searchFilter);
            resources = new ArrayList(l.size());
            Iterator it = l.iterator();
            while(it.hasNext())
            {
                IRMObject obj = (IRMObject)it.next();
                resources.add(new RMResource(obj,getRMContext()));
            }
        }
        catch(Exception ex)
        {
            throw new RMDirectoryException(ex.getLocalizedMessage());
        }
        return resources;
    }

    /**
     * Type names match case-insensitively. Role, group and structure types collect only their own
     * attributes (inclusive mode). "lwsnRMResource" uses exclusive mode with six listed types, so
     * it covers every other defined type, such as custom resource types. Any other input returns
     * null.
     */
    public List getAllAttributeNamesForRMResourceType(String resourceType) throws Exception
    {
        List listOfType= new ArrayList();
        if(resourceType.equalsIgnoreCase("lwsnRMRole"))
        {
            listOfType.add("lwsnRMRole");
            return getAllAttributeNamesForRMResources(true,listOfType);
        }
        else if(resourceType.equalsIgnoreCase("lwsnRMGroup"))
        {
           listOfType.add("lwsnRMGroup");
           return getAllAttributeNamesForRMResources(true,listOfType);
        }
        else if(resourceType.equalsIgnoreCase("lwsnRMStructure"))
        {
          listOfType.add("lwsnRMStructure");
          return getAllAttributeNamesForRMResources(true,listOfType);
        }
        else if(resourceType.equalsIgnoreCase("lwsnRMResource"))
        {
          listOfType.add("People");
          listOfType.add("Service");
          listOfType.add("lwsnRMGroup");
          listOfType.add("lwsnRMRole");
          listOfType.add("lwsnRMStructure");
          listOfType.add("lwsnRMStructureNode");
          return getAllAttributeNamesForRMResources(false, listOfType);
        }
        return null;
    }

    /**
     * Builds a union of attribute names in first-seen order. For example, definitions A{x,y} and
     * B{y,z} give [x, y, z]. In exclusive mode, the definition names come from the keys of
     * `listAllRMObjectDefs`, requested with NAME and SUPERIOR. `list.contains` then skips the
     * excluded names.
     */
    public List getAllAttributeNamesForRMResources(boolean flag,List list) throws Exception{
		String [] returnedAttrs = null;
		returnedAttrs = new String[] {"NAME", "SUPERIOR"};
		Collection objDefList = null;
		Map attributeDefList = null;
		String attributeName = "";
		List allAttributesList = new ArrayList();
		// flag set: only the listed types; otherwise every type except the listed ones
		if(flag)
			objDefList = list;
		else
		  objDefList = getRMContext().getRMMetaDataManager().listAllRMObjectDefs(returnedAttrs).keySet();
		Iterator it = objDefList.iterator();
	    while(it.hasNext())
	    {
	    	String strObjectName = (String)it.next();
	    	if(!flag && list.contains(strObjectName))
	    	{ continue; }
		    // Each definition is fetched again by name to reach its full attribute map, whose keys
		    // are the attribute names.
		    IRMObjectDef attributes = getRMContext().getRMMetaDataManager().getRMObjectDef(strObjectName);
		    attributeDefList = attributes.getAllAttributes();
		    for(Iterator atrIt = attributeDefList.keySet().iterator();atrIt.hasNext();)
		    {
		       attributeName = (String) atrIt.next();
		       // The linear `contains` check keeps each name once across all definitions, at O(n²)
		       // cost in the total attribute count.
		       if(!allAttributesList.contains(attributeName))
		        allAttributesList.add(attributeName);
		    }
	    }
	    return allAttributesList;
	}

    /**
     * Returns the fixed "resources" tag held in `ROOT_TAG`.
     */
    public String getRootTag() {
        return ROOT_TAG;
    }
}
