/*
 * Manages structure objects stored under the root object given to the constructor, each resolved
 * through the "lwsnRMStructure" definition. It supports lookup by name, creation from the
 * definition, storing a new structure with its nodes, listing names, and deletion. Both delete
 * methods dismantle the node graph bottom-up before removing the stored object. They repeatedly
 * fetch the current leaf nodes, detach each from every parent (or delete it when it has none), and
 * stop once no leaves are returned. The overload taking a structure object also builds an audit
 * record of the structure and its nodes when deletion auditing is on.
 */
package com.lorrovia.lawrm.api;

import com.lorrovia.lawrm.exception.RMDirectoryException;
import com.lorrovia.lawrm.rmMetaMgr.IRMContext;
import com.lorrovia.lawrm.rmMetaMgr.IRMObject;
import com.lorrovia.lawrm.rmMetaMgr.IRMObjectDef;
import com.lorrovia.lawrm.rmMetaMgr.IRMPersister;
import com.lorrovia.lawsec.author.mgr.PersistenceMgr;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class RMStructureManager extends RMGenericManager implements IRMStructureManager{

	public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawrm/api/Attic/RMStructureManager.java,v 1.6.6.1 2006/12/19 18:54:50 devuser Exp $";
	
	/**
	 * Hides the inherited field; areYouMyManager copies it into the superclass field before
	 * delegating.
	 */
	protected String MY_BASE_TYPE="lwsnRMStructure";
	
	public String getObjectBaseType(){
		return MY_BASE_TYPE;
	}

	public RMStructureManager(IRMContext rmCtx, IRMObject root) throws RMDirectoryException{
		super(rmCtx, root);
	}
	
	/* (non-Javadoc)
	 * @see com.lorrovia.lawrm.api.IRMGenericManager#areYouMyManager(com.lorrovia.lawrm.rmMetaMgr.IRMObjectDef)
	 */
	public boolean areYouMyManager(IRMObjectDef lObjDef) throws Exception {
		// Assigning through super sets the hidden inherited field, so the inherited check runs
		// with the structure type.
		super.MY_BASE_TYPE = this.MY_BASE_TYPE;
		return super.areYouMyManager(lObjDef);		
	}
	
	/* (non-Javadoc)
	 * @see com.lorrovia.lawrm.api.IRMStructureManager#lookupRMStructure(java.lang.String)
	 */
	public IRMStructure lookupRMStructure(String name) throws RMDirectoryException{
		IRMObjectDef rmObjDef = null;
        IRMObject rmObj = null;
        try {
            rmObjDef = _rmCtx.getRMMetaDataManager().getRMObjectDef("lwsnRMStructure");
        } catch (Exception e) {
            // A failed definition lookup keeps only the exception's localized message, not a
            // bundle key or cause.
            throw new RMDirectoryException(e.getLocalizedMessage());
        }
		try {
			rmObj = _baseObject.readObject(name, rmObjDef);
		} catch (Exception e) {
			throw new RMDirectoryException("com.lorrovia.lawrm.resources.rm",
					"MSG_STRUCTURE_NOT_FOUND", new String[] { name },e);	
		}
        // A read that returns null becomes the same not-found error as a failing read, with a
        // placeholder cause, so callers never receive a null structure.
        if(rmObj == null)
            throw new RMDirectoryException("com.lorrovia.lawrm.resources.rm",
                    "MSG_STRUCTURE_NOT_FOUND", new String[] { name },
                    new Exception("Not found"));
        
        return new RMStructure(rmObj, _rmCtx);
	}

	/* (non-Javadoc)
	 * @see com.lorrovia.lawrm.api.IRMStructureManager#deleteRMStructure(java.lang.String)
	 */
	public boolean deleteRMStructure(String name) throws RMDirectoryException {
		IRMObjectDef rmObjDef = null;
		try {
			rmObjDef = _rmCtx.getRMMetaDataManager().getRMObjectDef("lwsnRMStructure");
		} catch (Exception e) {
			throw new RMDirectoryException("com.lorrovia.lawrm.resources.rm",
					"MSG_COULD_NOT_GET_OBJECT_DEF", new String[] { "lwsnRMStructure" }, e);	
		}
		// The lookup throws for an unknown name, so nothing is dismantled or deleted when the
		// structure is absent.
		IRMStructure structure = lookupRMStructure(name);
		Collection structureNodes;
		Iterator it, it2;
		String nodeId = null;
		String parentId = null;
		IRMStructureNode curNode = null;
		structureNodes = structure.getLeafNodes();
		// The loop ends only when getLeafNodes returns null or empty. It relies on deleteNode
		// removing the leaves just handled; otherwise the same leaves come back on the next pass.
		while(structureNodes != null && !structureNodes.isEmpty()){
			it = structureNodes.iterator();
			while(it.hasNext()) {
				nodeId = ((IRMStructureNode)it.next()).getId();
				// The node is re-read from the structure by id rather than taken from the leaf
				// collection.
				curNode = structure.getNode(nodeId);
				Collection parentIds = curNode.getParentNodeIds();
				if(parentIds.isEmpty()) structure.deleteNode(nodeId, null); //a root has no parent to detach from
				it2 = parentIds.iterator();
				while(it2.hasNext()) {
					parentId = (String)it2.next();
					structure.deleteNode(nodeId, parentId); //detach node from parent
				}
			}
			structureNodes = structure.getLeafNodes(); //fetch the new set of leaf nodes
		}
		
		try{
			// The stored object is deleted only after every node is gone. Failures from the node
			// calls propagate as thrown, while a failure here becomes MSG_COULD_NOT_DELETE_OBJECT.
			_baseObject.deleteObject(name, rmObjDef);
			return true;
		}catch(Exception e){
			throw new RMDirectoryException("com.lorrovia.lawrm.resources.rm",
					"MSG_COULD_NOT_DELETE_OBJECT", new String[] { name , "lwsnRMStructure" }, e);	
		}
	}

	/* (non-Javadoc)
	 * @see com.lorrovia.lawrm.api.IRMStructureManager#deleteRMStructure(com.lorrovia.lawrm.api.IRMStructure)
	 */
	public boolean deleteRMStructure(IRMStructure structure) throws RMDirectoryException {
		IRMObjectDef rmObjDef = null;
		String name = null;
		boolean auditing = false;
        
		// Computed once up front, so the array sizing below and the final audit write agree.
		auditing = ((PersistenceMgr.getAuditLogger() != null) && PersistenceMgr.getAuditLogger().isAuditDel());
        
		try {
			rmObjDef = _rmCtx.getRMMetaDataManager().getRMObjectDef("lwsnRMStructure");
		} catch (Exception e) {
			throw new RMDirectoryException("com.lorrovia.lawrm.resources.rm",
					"MSG_COULD_NOT_GET_OBJECT_DEF", new String[] { "lwsnRMStructure" }, e);	
		}
		try {
			name = structure.getName();
			
            String[] nameList = null;
            String[] valueList = null;
            int index = 0;
            
            Collection nodes = structure.getNodes();
            
            if(auditing){
                // One slot holds the structure name and one slot each node. With three nodes both
                // arrays have length four: index 0 holds "structure" and its name, and indexes 1
                // to 3 hold "node" and each node id, in the order the leaves are removed.
                nameList = new String[nodes.size() + 1];
                valueList = new String[nodes.size() + 1];
                
                nameList[index] = "structure";
                valueList[index] = structure.getName();
                ++index;
            }

			Collection structureNodes;
			Iterator it, it2;
			String nodeId = null;
			String parentId = null;
			IRMStructureNode curNode = null;
			structureNodes = structure.getLeafNodes(); //fetch the set of leaf nodes
			while(structureNodes != null && !structureNodes.isEmpty()){
				it = structureNodes.iterator();
				while(it.hasNext()) {
                    // Here the leaf object itself supplies the id and parent ids, unlike the
                    // name-based overload, which re-reads each node.
                    curNode = (IRMStructureNode)it.next();
					nodeId = curNode.getId();
					Collection parentIds = curNode.getParentNodeIds();
                    
                    if(auditing){
                        nameList[index] = "node";
                        valueList[index] = nodeId;
                        ++index;
                    }
				
					if(parentIds.isEmpty()){
						structure.deleteNode(nodeId, null);
					}else{
						it2 = parentIds.iterator();
						while(it2.hasNext()) {
							parentId = (String)it2.next();
							structure.deleteNode(nodeId, parentId); //detach node from parent
						}
					}
				}
				structureNodes = structure.getLeafNodes(); //fetch the new set of leaf nodes
			}
			
			// The audit record is written only after this delete succeeds, and it names the user
			// and id of the structure passed in.
			_baseObject.deleteObject(name, rmObjDef);
            
            if(auditing){
                PersistenceMgr.getAuditLogger().auditWrite("REMOVE_RESOURCE", structure.getUser(), rmObjDef.getName(), "RM", 
                        nameList, valueList, null, null, rmObjDef.getName(), structure.getId(), 0);
            }

            return true;
		}catch(Exception e){
			throw new RMDirectoryException("com.lorrovia.lawrm.resources.rm",
					"MSG_COULD_NOT_DELETE_OBJECT", new String[] { name , "lwsnRMStructure" }, e);	
		}
	}


	/* (non-Javadoc)
	 * @see com.lorrovia.lawrm.api.IRMStructureManager#createRMStructure()
	 */
	public IRMStructure createRMStructure() throws RMDirectoryException{
		IRMObjectDef objDef = null;
        IRMPersister rmObj = null;
		try {
			objDef = _rmCtx.getRMMetaDataManager().getRMObjectDef("lwsnRMStructure");
			// This exception is caught by the catch just below and wrapped again, so callers see
			// MSG_COULD_NOT_GET_OBJECT_DEF either way.
			if(objDef == null){
				throw new RMDirectoryException("com.lorrovia.lawrm.resources.rm",
						"MSG_COULD_NOT_GET_OBJECT_DEF", new String[] { "lwsnRMStructure" });	
			}
		} catch (Exception e) {
			throw new RMDirectoryException("com.lorrovia.lawrm.resources.rm",
					"MSG_COULD_NOT_GET_OBJECT_DEF", new String[] { "lwsnRMStructure" }, e);	
		}
		try {
			// The structure is built from the definition rather than read by name.
			return new RMStructure(objDef, _rmCtx);
		} catch (Exception e) {
			throw new RMDirectoryException("com.lorrovia.lawrm.resources.rm",
					"MSG_COULD_NOT_CREATE_OBJECT", new String[] { "lwsnRMStructure" }, e);	
		}
	}

	/* (non-Javadoc)
	 * @see com.lorrovia.lawrm.api.IRMStructureManager#listAllRMStructures()
	 */
	public List listAllRMStructures() throws RMDirectoryException{	
		IRMObjectDef rmObjDef = null;
        List retVal = new ArrayList(0);
        try {
            rmObjDef = _rmCtx.getRMMetaDataManager().getRMObjectDef("lwsnRMStructure");
            // Only names are returned; any failure, including the definition lookup, is reported
            // with just its localized message.
            List l = _baseObject.listObjects(rmObjDef);
            retVal = new ArrayList(l.size());
            Iterator it = l.iterator();
            while(it.hasNext()) {
                retVal.add(((IRMObject)it.next()).getName());
            }
			return retVal;
		} catch (Exception e) {
			throw new RMDirectoryException(e.getLocalizedMessage());
		}
	}

	/* (non-Javadoc)
	 * @see com.lorrovia.lawrm.api.IRMStructureManager#addStructure(com.lorrovia.lawrm.api.IRMStructure)
	 */
	public IRMStructure addStructure(IRMStructure obj) throws RMDirectoryException {
		try {
            //have to do this in order to get the nodes into the newly created structure.
            IRMObject newObj = _baseObject.addObject(obj);
            
            // Node copying must follow addObject, since the wrapper is built around the object the
            // store returned. Nodes are added in the order obj.getNodes() yields them.
            IRMStructure struc = new RMStructure(newObj, _rmCtx);
            Iterator it = obj.getNodes().iterator();
            while(it.hasNext()) {
                IRMStructureNode sn = (IRMStructureNode)it.next();
                struc.addObject(sn);
            }
            
			return struc;
		} catch (Exception e) {
			throw new RMDirectoryException(e.getLocalizedMessage());
		}
	}
}
