package com.lorrovia.lawrm.api;

import com.lorrovia.lawrm.exception.RMDirectoryException;
import com.lorrovia.lawrm.rmMetaMgr.IRMContext;
import com.lorrovia.lawrm.rmMetaMgr.IRMObject;
import com.lorrovia.lawrm.rmMetaMgr.IRMObjectDef;
import com.lorrovia.lawrm.rmMetaMgr.IRMPersister;
import com.lorrovia.lawrm.util.RMLdapUtil;
import com.lorrovia.lawrm.util.RMStringMap;
import com.lorrovia.lawrm.util.RMStringSet;
import com.lorrovia.lawrm.util.RMXmlUtil;
import com.lorrovia.lawsec.author.mgr.PersistenceMgr;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.naming.directory.BasicAttribute;
import javax.naming.directory.DirContext;
import javax.naming.directory.ModificationItem;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class RMStructure extends RMDataObject implements IRMStructure {
    public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawrm/api/Attic/RMStructure.java,v 1.9.6.1 2006/12/19 18:54:50 devuser Exp $";
	private Map _nodes = null;

    /**
     * Constructor.
     * 
     * @param hStruct Object to be backed by the persistence layer.
     * @param hContext context to be used
     */
    public RMStructure(IRMObject hStruct, IRMContext hContext){
        super(hStruct, hContext);
    }
    
    /**
     * Constructor.
     * 
     * @param hStructDef object def for structures
     * @param hContext context to be used
     */
    public RMStructure(IRMObjectDef hStructDef, IRMContext hContext)
            throws Exception {
        super(hStructDef, hContext);
    }
    
    	public IRMStructureNode addObject(IRMStructureNode obj)
		throws RMDirectoryException {
		try {
			IRMStructureNode snode = new RMStructureNode(
				super.addObject(obj),
				this.getRMContext(),
				this);
			snode.updateLineage();
			return snode;
		} catch (Exception e) {
			throw new RMDirectoryException(e.getLocalizedMessage());
		}
	}

    public boolean isInStructure(String objectType, String objectId) throws RMDirectoryException {
        Collection nodes = listNodes(objectType, objectId);
        return(nodes != null && nodes.size() > 0);
    }
    
    public boolean isInStructure(IRMDataObject rmObj) throws RMDirectoryException {
            Collection nodes = null;
            
            try {
            if (rmObj instanceof IRMResource) {
                IRMResource res = (IRMResource) rmObj;
                nodes = listNodes("lwsnRMResource", res.lookupKey());
            } else if (rmObj instanceof IRMStructure) {
                IRMStructure struct = (IRMStructure) rmObj;
                nodes = listNodes(struct.lookupType(), struct.lookupKey());
            } else if (rmObj instanceof IRMGroup) {
                IRMGroup group = (IRMGroup) rmObj;
                nodes = listNodes(group.lookupType(), group.lookupKey());
            }
            } catch (Exception e) {
				throw new RMDirectoryException(e.getLocalizedMessage());
			}
            
            return (nodes != null && nodes.size() > 0);
    }

    public Collection listAllNodes() throws RMDirectoryException {
            return listAllNodes(new String[0]).keySet();
    }
        
    public Map listAllNodes(String[] attributes) throws RMDirectoryException {
        HashMap list = new HashMap();
        List snodes = new ArrayList();
        IRMObjectDef snodeObjDef = null;
        String namingAttr = null;
        
        try {
      		snodeObjDef = getRMContext().getRMMetaDataManager().getRMObjectDef("lwsnRMStructureNode");
       } catch (Exception e) {
              throw new RMDirectoryException("com.lorrovia.lawrm.resources.rm", "MSG_COULD_NOT_GET_OBJECT_DEF", new String[]{"lwsnRMStructureNode"});
       }
        
        try {
        	snodes = listObjects(snodeObjDef);
        	Iterator it = snodes.iterator();

            while (it.hasNext()) {
                    IRMObject obj = (IRMObject)it.next();
                    String nodeName = obj.getName();
                    HashMap nodeAttrs = new HashMap();
                    for (int i=0; i<attributes.length; i++) {
                        nodeAttrs.put(attributes[i], obj.getAttribute(attributes[i]));
                    }
                    list.put(nodeName, nodeAttrs);
            }
            
    	} catch (Exception e) {
			throw new RMDirectoryException(e.getLocalizedMessage());
		}

        return list;
    }

    public Collection listNodes(String objectType, String objectId) throws RMDirectoryException{
        List nodeList = new ArrayList();
        Collection nodes = getNodes(objectType, objectId);
        if (nodes != null) {
                Iterator it = nodes.iterator();
                while (it.hasNext()) {
                    IRMStructureNode snode = (IRMStructureNode)it.next();

                    try {
						nodeList.add(snode.lookupKey());
					} catch (Exception e) {
						throw new RMDirectoryException(e.getLocalizedMessage());
					}
                }
        }
        return  nodeList;
    }
    
    /*
     * Lists the keys of the nodes with the given object id, whatever their object type.
     */
    public Collection listNodes(String objectId) throws RMDirectoryException{
    	List nodeList = new ArrayList();
    	
    	StringBuffer strBuf = new StringBuffer();
        IRMObjectDef snodeObjDef = null;
        
        try {
      		snodeObjDef = getRMContext().getRMMetaDataManager().getRMObjectDef("lwsnRMStructureNode");
       } catch (Exception e) {
              throw new RMDirectoryException("com.lorrovia.lawrm.resources.rm", "MSG_COULD_NOT_GET_OBJECT_DEF", new String[]{"lwsnRMStructureNode"});
       }
        
        try {
			strBuf.append("(&").append(snodeObjDef.getRMObjectSearchFilter());
	
			strBuf.append("(");
			strBuf.append(snodeObjDef.getObjectAttributeMap().get("ObjectId"));
			strBuf.append("=").append(escapeFilterValue(objectId)).append(")");
	
			strBuf.append(")");

			Collection nodes = getNodes(strBuf.toString());
	        if (nodes != null) {
	                Iterator it = nodes.iterator();
	                while (it.hasNext()) {
	                    IRMStructureNode snode = (IRMStructureNode)it.next();
	                    nodeList.add(snode.lookupKey());
	                }
	        }
	        
        } catch (Exception e) {
			throw new RMDirectoryException(e.getLocalizedMessage());
		}
        
        return nodeList;
    }
    
    public Collection listNodes(IRMDataObject rmObj) throws RMDirectoryException{
        
        try {
        if (rmObj instanceof IRMResource) {
            IRMResource res = (IRMResource) rmObj;
            return listNodes("lwsnRMResource", res.lookupKey());
        } else if (rmObj instanceof IRMStructure) {
            IRMStructure struct = (IRMStructure) rmObj;
            return listNodes(struct.lookupType(), struct.lookupKey());
        } else if (rmObj instanceof IRMGroup) {
            IRMGroup group = (IRMGroup) rmObj;
            return listNodes(group.lookupType(), group.lookupKey());
        }
		} catch (Exception e) {
			throw new RMDirectoryException(e.getLocalizedMessage());
		}
        
        return new ArrayList();
   }
   
    public Map listNodes(String objectType, String objectId, String[] attrs) throws RMDirectoryException {
        HashMap nodesList = new HashMap();
		Iterator it;
		
        Collection nodes = getNodes(objectType, objectId);
        
        it = nodes.iterator();
		while ( it.hasNext() ) {
			List attrsList = new ArrayList();

			IRMStructureNode structNode = (IRMStructureNode)it.next();
			
			for (int i=0; i<attrs.length; i++) {
				try {
					attrsList.add(structNode.getAttribute(attrs[i]));
                } catch (Exception e) {
    					throw new RMDirectoryException(e.getLocalizedMessage());
    		    }
						
			}
			
			try {
				nodesList.put(structNode.lookupKey(), attrsList);
            } catch (Exception e) {
				throw new RMDirectoryException(e.getLocalizedMessage());
		    }
		}
		
		return nodesList;
    }
    
    	public Map listNodes(IRMDataObject rmObj, String[] attrs) throws RMDirectoryException {
    	
    		try {
    			if (rmObj instanceof IRMResource) {
    				IRMResource res = (IRMResource) rmObj;
    				return listNodes("lwsnRMResource", res.lookupKey(), attrs);
    			} else if (rmObj instanceof IRMStructure) {
    				IRMStructure struct = (IRMStructure) rmObj;
    				return listNodes(struct.lookupType(), struct.lookupKey(), attrs);
    			} else if (rmObj instanceof IRMGroup) {
    				IRMGroup group = (IRMGroup) rmObj;
    				return listNodes(group.lookupType(), group.lookupKey(), attrs);
    			}
    		} catch (Exception e) {
    			throw new RMDirectoryException(e.getLocalizedMessage());
    		}
    
    		return new HashMap();
    	}
    
    public IRMStructureNode getNode(String nodeId) throws RMDirectoryException {
        IRMObjectDef snodeObjDef = null;
        IRMStructureNode node = null;

        List snodes =new ArrayList();
        String namingAttr = null;
        StringBuffer sf = new StringBuffer();

		if (nodeId == null) return null;

       try {
      		snodeObjDef = getRMContext().getRMMetaDataManager().getRMObjectDef("lwsnRMStructureNode");
       } catch (Exception e) {
              throw new RMDirectoryException("com.lorrovia.lawrm.resources.rm", "MSG_COULD_NOT_GET_OBJECT_DEF", new String[]{"lwsnRMStructureNode"});
       }

		try {
        	namingAttr = snodeObjDef.getKeyField();
        } catch (Exception e) {
              throw new RMDirectoryException("com.lorrovia.lawrm.resources.rm", "MSG_COULD_NOT_GET_NAMING_ATTRIBUTE", new String[]{""});
        }
        
        try {
            IRMObject obj = this.readObject(nodeId, snodeObjDef);
            node = new RMStructureNode(obj, getRMContext(), this);
        } catch (Exception e) {
            throw new RMDirectoryException(e.getLocalizedMessage());
		}
		return node;
    }

    public Collection getNodes() throws RMDirectoryException {
		List nodesList = new ArrayList();
		Iterator it;
		String nodeId;		
		IRMStructureNode node;
		
		try {
		
	        Collection nodes = listAllNodes();
			it = nodes.iterator();
			while ( it.hasNext() ) {
				nodeId = (String)it.next();
				node = getNode(nodeId);
				nodesList.add(node);
			}
		} catch (Exception e) {
			throw new RMDirectoryException(e.getLocalizedMessage());
		}

        return nodesList;
    }

    public Collection getNodes(String objectType, String objectId) throws RMDirectoryException {
        IRMObjectDef snodeObjDef = null;
        IRMStructureNode node = null;
        List snodes =new ArrayList();
        List nodesList = new ArrayList();
		Iterator it;
        String namingAttr = null;
        StringBuffer sf = new StringBuffer();
        
        try {
      		snodeObjDef = getRMContext().getRMMetaDataManager().getRMObjectDef("lwsnRMStructureNode");
       } catch (Exception e) {
              throw new RMDirectoryException("com.lorrovia.lawrm.resources.rm", "MSG_COULD_NOT_GET_OBJECT_DEF", new String[]{"lwsnRMStructureNode"});
       }

		try {
        	namingAttr = snodeObjDef.getKeyField();
        } catch (Exception e) {
              throw new RMDirectoryException("com.lorrovia.lawrm.resources.rm", "MSG_COULD_NOT_GET_NAMING_ATTRIBUTE", new String[]{""});
        }
        
        try {
			sf.append("(&").append(snodeObjDef.getRMObjectSearchFilter());
	
			sf.append("(");
			sf.append(snodeObjDef.getObjectAttributeMap().get("ObjectType"));
			sf.append("=").append(escapeFilterValue(objectType)).append(")");
	
			sf.append("(");
			sf.append(snodeObjDef.getObjectAttributeMap().get("ObjectId"));
			sf.append("=").append(escapeFilterValue(objectId)).append(")");
	
			sf.append(")");
			
			snodes = this.listObjectsWithFilter(snodeObjDef, sf.toString(), 0);
			it = snodes.iterator();
			while ( it.hasNext() ) {
				IRMObject perObj = (IRMObject)it.next();
				node = new RMStructureNode(perObj, getRMContext(), this);
			
				nodesList.add(node);
			}
			
       } catch (Exception e) {
			throw new RMDirectoryException(e.getLocalizedMessage());
       }
		
        return nodesList;
    }

    public Collection getNodes(IRMDataObject rmObj) throws RMDirectoryException {
        Collection nodesList = null;

        try {
        if (rmObj instanceof IRMResource) {
            IRMResource res = (IRMResource) rmObj;
            nodesList = getNodes("lwsnRMResource", res.lookupKey());
        } else if (rmObj instanceof IRMStructure) {
            IRMStructure struct = (IRMStructure) rmObj;
            nodesList = getNodes(struct.lookupType(), struct.lookupKey());
        } else if (rmObj instanceof IRMGroup) {
            IRMGroup group = (IRMGroup) rmObj;
            nodesList = getNodes(group.lookupType(), group.lookupKey());
        }    
        } catch (Exception e) {
			throw new RMDirectoryException(e.getLocalizedMessage());
		}
		
        return nodesList;
    }

    public IRMStructureNode createNode() throws RMDirectoryException {
    	String strID = RMLdapUtil.generateUniqueId();
    	return createNode(strID);
    }
    
    public IRMStructureNode createNode(String nodeId) throws RMDirectoryException {

        IRMObjectDef objDef = null;
        IRMPersister rmObj = null;
        
        try {
        	objDef = getRMContext().getRMMetaDataManager().getRMObjectDef("lwsnRMStructureNode");
			if (objDef == null) {
                throw new RMDirectoryException("com.lorrovia.lawrm.resources.rm", "MSG_COULD_NOT_GET_OBJECT_DEF", new String[]{"lwsnRMStructureNode"});	
			}                  
        } catch (Exception e) {
            throw new RMDirectoryException("com.lorrovia.lawrm.resources.rm", "MSG_COULD_NOT_GET_OBJECT_DEF", new String[]{"lwsnRMStructureNode"}, e);
        }

        try {
            IRMStructureNode structNode = new RMStructureNode(objDef, getRMContext(), this);

            structNode.setAttributeString("ID", nodeId);
            
            // A newly created node has no children.
            structNode.setAttributeString("HasChildren", "FALSE");
            
            // Return the created node.
            return structNode;
        } catch (Exception e) {
            throw new RMDirectoryException("com.lorrovia.lawrm.resources.rm", "MSG_COULD_NOT_CREATE_OBJECT", new String[]{"lwsnRMStructureNode"}, e);
        } 
    }

	public boolean deleteNode(String nodeId, String parentId)
		throws RMDirectoryException {

        
        IRMObjectDef objDef = null;

        try {
        	objDef = getRMContext().getRMMetaDataManager().getRMObjectDef("lwsnRMStructureNode");
        } catch (Exception e) {
            throw new RMDirectoryException("com.lorrovia.lawrm.resources.rm", "MSG_COULD_NOT_GET_OBJECT_DEF", new String[]{"lwsnRMStructureNode"}, e);
        }
            
        IRMStructureNode structNode = this.getNode(nodeId);

		if (structNode.hasChildren()) {
			throw new RMDirectoryException("com.lorrovia.lawrm.resources.rm", "MSG_CHILD_NODES_EXIST", new String[]{nodeId});
		}
		
		try {
			// If a parent id is passed call removeParent to remove the parent with that id.
			if (parentId != null && !parentId.equals("")) {
				structNode.removeParent(parentId);
			}

			// See if there another parent for this node.
			Collection strParentNodeIds = structNode.getParentNodeIds();
			if (strParentNodeIds.isEmpty()) {
				// If no then delete the node.
				this.deleteObject(nodeId, objDef);
			}
				
			// Get the parent node.
			IRMStructureNode parentNode = null;
	
			if (parentId != null && !parentId.equals("")) {
	            parentNode = getNode(parentId);
	            // If the node has no other children set the has children to false.
	            if (parentNode.hasChildren()) {
	                parentNode.setHasChildren("TRUE");
	            } else {
	                parentNode.setHasChildren("FALSE");
	            }
	        }
        
            //Write an audit
            if (PersistenceMgr.getAuditLogger() != null && PersistenceMgr.getAuditLogger().isAuditDel()) {
    	        String[] nameList = new String[]{"Id", "DisplayName", "HasChildren"};
    	        String[] valueList = new String[]{structNode.getId(),structNode.getDisplayName(),structNode.getHasChildren()};                
    		    PersistenceMgr.getAuditLogger().auditWrite("REMOVE_RESOURCE", this.getUser(), objDef.getName(), "RM", nameList, valueList, null, null, objDef.getName(), structNode.getId(), 0);
            }
        	

		} catch (Exception e) {
        	throw new RMDirectoryException("com.lorrovia.lawrm.resources.rm", "MSG_COULD_NOT_DELETE_OBJECT", new String[] {nodeId, "lwsnRMStructureNode"}, e);
		}
		
		return true;
    }

    public boolean isSuperior(IRMDataObject superiorObj, IRMDataObject childObj) throws RMDirectoryException{
        Collection nodes = listNodes(childObj);
        if (nodes != null) {
            Iterator it = nodes.iterator();
            while (it.hasNext()) {
                String nodeId = (String)it.next();
                if (nodeId != null) {
                    IRMStructureNode structNode = getNode(nodeId);
                    if (structNode != null) {
                        if (structNode.isSuperior(superiorObj)) {
                            return true;
                        }
                    }
                }
            }
        }
        
        return false;
    }
    public boolean isSuperior(String superiorId, String childId) throws RMDirectoryException {
        Collection nodes = listNodes(childId);
        if (nodes != null) {
            Iterator it = nodes.iterator();
            while (it.hasNext()) {
                String nodeId = (String)it.next();
                if (nodeId != null) {
                    IRMStructureNode structNode = this.getNode(nodeId);
                    if (structNode != null) {
                        if (structNode.isSuperior(superiorId)) {
                        return true;
                        }
                    }
                }
            }
        }
        
        return false;
    }
    public boolean isParent(IRMDataObject parentObj, IRMDataObject childObj) throws RMDirectoryException {
        Collection nodes = listNodes(childObj);
        if (nodes != null) {
            Iterator it = nodes.iterator();
            while (it.hasNext()) {
                String nodeId = (String)it.next();
                if (nodeId != null) {
                    IRMStructureNode structNode = getNode(nodeId);
                    if (structNode != null) {
                        if (structNode.isParent(parentObj)) {
                            return true;
                        }
                        }
                }
            }
        }
        
        return false;    
    }
    public boolean isParent(String parentId, String childId) throws RMDirectoryException {
        Collection nodes = listNodes(childId);
        if (nodes != null) {
            Iterator it = nodes.iterator();
            while (it.hasNext()) {
                String nodeId = (String)it.next();
                if (nodeId != null) {
                    IRMStructureNode structNode = getNode(nodeId);
                    if (structNode != null)
                        if (structNode.isParent(parentId)) {
                            return true;
                    }
                }
            }
        }
        
        return false;    
    }

	/**
	 * @see com.lorrovia.lawrm.api.IRMStructure#getNodes(String)
	 */
	public Collection getNodes(String searchFilter) throws RMDirectoryException {
		IRMObjectDef snodeObjDef = null;
        IRMStructureNode node = null;
		
		List snodes = new ArrayList(0);
		List nodesList = new ArrayList(0);
		Iterator it;
		
		try {
			snodeObjDef = getRMContext().getRMMetaDataManager().getRMObjectDef("lwsnRMStructureNode");
		} catch (Exception e) {
			throw new RMDirectoryException("com.lorrovia.lawrm.resources.rm", "MSG_COULD_NOT_GET_OBJECT_DEF", new String[] {"lwsnRMStructureNode"});
		}
    		
		try {
            snodes = this.listObjectsWithFilter(snodeObjDef, searchFilter, 0);
            it = snodes.iterator();
        	while ( it.hasNext() ) {
                IRMObject perObj = (IRMObject)it.next();
                node = new RMStructureNode(perObj, getRMContext(), this);
		
                nodesList.add(node);
	        }
        } catch (Exception e) {
			throw new RMDirectoryException(e.getLocalizedMessage());
		}
		return nodesList;
	}

	/**
	 * @see com.lorrovia.lawrm.api.IRMStructure#getTopNodes()
	 */
	public Collection getTopNodes() throws RMDirectoryException {
		IRMObjectDef snodeObjDef = null;
		IRMStructureNode node = null;
		List snodes =new ArrayList();
		List nodesList = new ArrayList();
		String namingAttr = null;
		StringBuffer sf = new StringBuffer();
        
		try {
			snodeObjDef = getRMContext().getRMMetaDataManager().getRMObjectDef("lwsnRMStructureNode");
		} catch (Exception e) {
			throw new RMDirectoryException("com.lorrovia.lawrm.resources.rm", "MSG_COULD_NOT_GET_OBJECT_DEF", new String[] {"lwsnRMStructureNode"});
		}
    		
		try {
			namingAttr = snodeObjDef.getKeyField();
		} catch (Exception e) {
			throw new RMDirectoryException("com.lorrovia.lawrm.resources.rm", "MSG_COULD_NOT_GET_NAMING_ATTRIBUTE", new String[] { ""});
		}
		try {
			sf.append("(&").append(snodeObjDef.getRMObjectSearchFilter());

			sf.append("(|");
			sf.append("(!(");
			sf.append( snodeObjDef.getObjectAttributeMap().get(
				"ParentNode"));
			sf.append("=").append("*").append("))");

			sf.append("(");
			sf.append( snodeObjDef.getObjectAttributeMap().get(
				"ParentNode"));
			sf.append("= ");
			sf.append("))");

			sf.append(")");
		} catch (Exception e) {
			throw new RMDirectoryException(e.getLocalizedMessage());
		}

		return getNodes(sf.toString());
		
	}

	/**
	 * @see com.lorrovia.lawrm.api.IRMStructure#getLeafNodes()
	 */
	public Collection getLeafNodes() throws RMDirectoryException {
		IRMObjectDef snodeObjDef = null;
		IRMStructureNode node = null;
		List snodes =new ArrayList();
		List nodesList = new ArrayList();
		String namingAttr = null;
		StringBuffer sf = new StringBuffer();
        
        	try {
    	  		snodeObjDef = getRMContext().getRMMetaDataManager().getRMObjectDef("lwsnRMStructureNode");
        	} catch (Exception e) {
        	    	throw new RMDirectoryException("com.lorrovia.lawrm.resources.rm", "MSG_COULD_NOT_GET_OBJECT_DEF", new String[] {"lwsnRMStructureNode"});
        	}
        		
        	try {
    			namingAttr = snodeObjDef.getKeyField();
            } catch (Exception e) {
            	throw new RMDirectoryException("com.lorrovia.lawrm.resources.rm", "MSG_COULD_NOT_GET_NAMING_ATTRIBUTE", new String[] { ""});
            }
            try {
			sf.append("(&").append(snodeObjDef.getRMObjectSearchFilter());
			
			sf.append("(");
			sf.append( snodeObjDef.getObjectAttributeMap().get(
				"HasChildren"));
			sf.append("=").append("FALSE").append(")");
	
			sf.append(")");
	    	} catch (Exception e) {
			throw new RMDirectoryException(e.getLocalizedMessage());
	    	}

		return getNodes(sf.toString());
	}

	/**
	 * @see com.lorrovia.lawrm.api.IRMStructure#getChildNodes(String)
	 */
	public Collection getChildNodes(String nodeId)
		throws RMDirectoryException {
		return getNode(nodeId).getChildNodes();
	}

	/**
	 * @see com.lorrovia.lawrm.api.IRMStructure#getModsFromXml(org.w3c.dom.Node)
	 */
	public List getModsFromXml(Node doc) throws Exception {
		Element e = null;
		if (doc.getNodeType() == Node.DOCUMENT_NODE)
			e = ((Document) doc).getDocumentElement();
		else if (doc.getNodeType() == Node.ELEMENT_NODE)
			e = (Element) doc;
		else
			throw new Exception("Bad Node");
		
		//Build the attribute list from the attr nodes
		ArrayList attrMods = new ArrayList();
		IRMObjectDef newDef = null;
		String tgName = e.getTagName();
		if (!tgName.equalsIgnoreCase(this.getPersister().getObjectDef().getName())) {
			//the tag names a different object type
			newDef = getPersister().getMetaData().getRMObjectDef(tgName);
			//add attribute for a type change
			Set lstNewObjectClass = new HashSet(newDef.getRMObjectClass());
			BasicAttribute attribute = new BasicAttribute("objectclass");
			Iterator classIt = lstNewObjectClass.iterator();
			while (classIt.hasNext())
				attribute.add(classIt.next());

			attribute.add(newDef.getStructuralClass());
			attrMods.add(new ModificationItem(DirContext.REPLACE_ATTRIBUTE, attribute));
		}
		Map allOldAttributes = new RMStringMap(getPersister().getAttributesMap(), true);
		NodeList nl = e.getChildNodes();
		for (int x = 0; x < nl.getLength(); x++) {
			Node n = nl.item(x);
			String attrName = n.getNodeName();
			boolean secdResp = false;
			if (n.getNodeType() == Node.ELEMENT_NODE) {
				Element e2 = (Element) n;
				secdResp = Boolean.parseBoolean(e2.getAttribute("secured"));
			}
			if (allOldAttributes.containsKey(attrName) && !secdResp) {
				//The attribute existed before this update and is not secured
				//if there are values for this attribute, 
				// then check to see if they are different from what they were
				BasicAttribute attribute = new BasicAttribute(attrName);
				Iterator it = RMXmlUtil.attributeNodeToStringCollection(n).iterator();
				while (it.hasNext())
					attribute.add(it.next());
				//check to see if the set of attributes already exists (not considering order)
				if (attribute.size() > 0) {
					//if there are elements, populate the updated attribute
					Set newSet = new RMStringSet(RMLdapUtil.namingEnumToList(attribute.getAll()), false);
					Set oldSet = new RMStringSet((List) allOldAttributes.get(attrName), false);
					if (!oldSet.equals(newSet))
						attrMods.add(new ModificationItem(DirContext.REPLACE_ATTRIBUTE, attribute));
				} else {
					List val = (List) allOldAttributes.get(attrName);
					if (val.size() > 0) {
						/*
						 * If we have old data remove it, 
						 * else do nothing. 
						 */
						if (newDef != null && !newDef.getAllAttributes().containsKey(attrName)) {
							attribute = new BasicAttribute(getPersister().getObjectDef().mapAttribute(attrName));
							attrMods.add(new ModificationItem(DirContext.REMOVE_ATTRIBUTE, attribute));
						} else
							attrMods.add(new ModificationItem(DirContext.REMOVE_ATTRIBUTE, attribute));
					}
				}
				allOldAttributes.remove(attrName);
			} else {
				if (newDef != null && newDef.getAllAttributes().containsKey(attrName) && !secdResp) {
					BasicAttribute attribute = new BasicAttribute(attrName);
					Iterator it = RMXmlUtil.attributeNodeToStringCollection(n).iterator();
					while (it.hasNext())
						attribute.add(it.next());
					if (attribute.size() > 0) {
						//if there are elements, populate the updated attribute
						attrMods.add(new ModificationItem(DirContext.REPLACE_ATTRIBUTE, attribute));
					}
				}
			}
		}
		//check through the leftovers we haven't already done work on
		Iterator it = allOldAttributes.keySet().iterator();
		while (it.hasNext()) {
			String attrName = (String) it.next();
			List l = this.getPersister().getAttribute(attrName);
			if (l.size() > 0 && this.getPersister().getObjectDef().getAllAttributes().containsKey(attrName)) {
				//We have values for this in our current map
				BasicAttribute attribute = null;
				if (newDef != null)
					attribute = new BasicAttribute(getPersister().getObjectDef().mapAttribute(attrName));
				else
					attribute = new BasicAttribute(attrName);
				attrMods.add(new ModificationItem(DirContext.REMOVE_ATTRIBUTE, attribute));
			}
		}
		if (newDef != null)
			getPersister().setObjectDef(newDef);
		return attrMods;
	}

	/**
	 * Escapes a value for use in an LDAP search filter (RFC 4515).
	 */
	private static String escapeFilterValue(String value) {
		if (value == null) return null;
		StringBuffer sb = new StringBuffer(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
				case '\\': sb.append("\\5c"); break;
				case '*': sb.append("\\2a"); break;
				case '(': sb.append("\\28"); break;
				case ')': sb.append("\\29"); break;
				case '\u0000': sb.append("\\00"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * @see com.lorrovia.lawrm.api.IRMStructure#getContainedXmlObjects()
	 */
	public List getContainedXmlObjects() {
		return new ArrayList(0);
	}
	
public IRMSearchResult doSearch( String lWhereClause
			,int lDirection
			,String[] orderBy
			,String[] lFields
			,String objType
			) throws RMDirectoryException{
		
		IRMSearchResult myResult = null;
		
		try
		{			
			RMGenericManager mgr = new RMGenericManager(this.getRMContext(), this);	
			myResult = mgr.doSearch(lWhereClause, lDirection, orderBy, lFields, objType, 0);
		}
		catch (Exception ex)
		{
			throw new RMDirectoryException(ex.getLocalizedMessage());
		}
		
		return myResult;

	}
}
