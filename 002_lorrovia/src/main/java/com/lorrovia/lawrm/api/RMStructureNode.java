/*
 * Places one directory object, recorded by type and id, on a node of a hierarchy, and keeps the
 * node's links to its parents and ancestors. Attributes are read and written through the inherited
 * getAttribute/setAttribute helpers, and any failure becomes an RMDirectoryException that names
 * the attribute involved. The hierarchy lives in three attributes: ParentNode holds the keys of
 * the direct parents, Lineage holds the key of every ancestor, and HasChildren is a string flag on
 * a parent. The owning IRMStructure resolves keys to nodes and runs searches for every parent,
 * lineage and child query. addParent and removeParent change ParentNode and then call
 * updateLineage, which rebuilds this node's Lineage and then repeats down through every sub-node.
 */
package com.lorrovia.lawrm.api;

import com.lorrovia.lawrm.exception.RMDirectoryException;
import com.lorrovia.lawrm.rmMetaMgr.IRMContext;
import com.lorrovia.lawrm.rmMetaMgr.IRMObject;
import com.lorrovia.lawrm.rmMetaMgr.IRMObjectDef;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Used to create a RMStructureNode object.
 */
public class RMStructureNode extends RMDataObject implements IRMStructureNode 
{

  public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawrm/api/Attic/RMStructureNode.java,v 1.7.6.1 2006/12/19 18:54:50 devuser Exp $";

  /**
   * Owning structure, used to resolve parent keys to nodes, to find the nodes holding an object
   * and to search for children. Each hierarchy method goes through it, so it must be set.
   */
  private IRMStructure _structure = null;

	
  public RMStructureNode(IRMObject obj, IRMContext ctx, IRMStructure structure)
	{
			super(obj, ctx);
			_structure = structure;
	}

	/**
	 * The third argument is stored as the owning structure, the same as in the other constructor,
	 * and not as a parent node.
	 */
	public RMStructureNode(IRMObjectDef objDef, IRMContext ctx, IRMStructure parent)
			throws Exception
	{
			super(objDef, ctx);
			_structure = parent;
	}

 
  /**
   * Returns the raw list of values for ObjectId, while the name getters return a single string
   * through getAttributeString.
   */
  public List getObjectId( ) throws RMDirectoryException
  {
    try
    {
	return getAttribute("ObjectId");
    }
    catch(Exception ne)
    {
	throw new RMDirectoryException("com.lorrovia.lawrm.resources.rm", "MSG_COULD_NOT_GET_ATTRIBUTE",
	    new String[] { "ObjectId" }, ne);
    }
  }

  public List getObjectType( ) throws RMDirectoryException
  {
    try
    {
	return getAttribute("ObjectType");
    }
    catch(Exception ne)
    {
	throw new RMDirectoryException("com.lorrovia.lawrm.resources.rm", "MSG_COULD_NOT_GET_ATTRIBUTE",
	    new String[] { "ObjectType" }, ne);
    }
  }
  
 
  public String getObjectName( ) throws RMDirectoryException
  {
    try
    {
      return getAttributeString("Name");
    }
    catch(Exception ne)
    {
      throw new RMDirectoryException("com.lorrovia.lawrm.resources.rm", "MSG_COULD_NOT_GET_ATTRIBUTE",
          new String[] { "Name" });
    }
  }

  
  public String getDisplayName( ) throws RMDirectoryException
  {
    try
    {
   	return getAttributeString("DisplayName");
    }
    catch(Exception ne)
   {
    	throw new RMDirectoryException("com.lorrovia.lawrm.resources.rm", "MSG_COULD_NOT_GET_ATTRIBUTE",
         	new String[] { "DisplayName" }, ne);
    }
  }

   
  public String getObjectFirstName( ) throws RMDirectoryException
  {
    try
    {
	return getAttributeString("FirstName");
    }
    catch(Exception ne)
    {
	throw new RMDirectoryException("com.lorrovia.lawrm.resources.rm", "MSG_COULD_NOT_GET_ATTRIBUTE",
	    new String[] { "FirstName" });
    }
  }

  
  public String getObjectLastName( ) throws RMDirectoryException
  {
    try
    {
	return getAttributeString("LastName");
    }
    catch(Exception ne)
    {
	throw new RMDirectoryException("com.lorrovia.lawrm.resources.rm", "MSG_COULD_NOT_GET_ATTRIBUTE",
	    new String[] { "LastName" });
    }
  }

  
  /**
   * Returns the stored flag. addParent writes "TRUE" to a new parent and removeParent rewrites it
   * from a live search. hasChildren() never reads this attribute.
   */
  public String getHasChildren( ) throws RMDirectoryException
  {
    try
    {
      return getAttributeString("HasChildren");
    }
    catch(Exception ne)
    {
      throw new RMDirectoryException("com.lorrovia.lawrm.resources.rm", "MSG_COULD_NOT_GET_ATTRIBUTE",
          new String[] { "HasChildren" });
    }
  }

  
  /**
   * Each setter returns whatever the inherited setter returns for that attribute.
   */
  public String setDisplayName( String value ) throws RMDirectoryException
  {
    try
    {
	return setAttributeString("DisplayName", value);
    }
    catch(Exception ne)
    {
	throw new RMDirectoryException("com.lorrovia.lawrm.resources.rm", "MSG_COULD_NOT_SET_ATTRIBUTE",
	   new String[] { "DisplayName" }, ne);
    }
  }

  
  public List setObjectId( List value ) throws RMDirectoryException
  {
    try
    {
	return setAttribute("ObjectId", value);
    }
    catch(Exception ne)
   {
    	throw new RMDirectoryException("com.lorrovia.lawrm.resources.rm", "MSG_COULD_NOT_SET_ATTRIBUTE",
          new String[] { "ObjectId" }, ne);
    }
  }

  
  public List setObjectType( List value ) throws RMDirectoryException
  {
    try
    {
	return setAttribute("ObjectType", value);
    }
    catch(Exception ne)
    {
	throw new RMDirectoryException("com.lorrovia.lawrm.resources.rm", "MSG_COULD_NOT_SET_ATTRIBUTE",
	   new String[] { "ObjectType" }, ne);
    }
  }
  
  
  public String setObjectName( String value ) throws RMDirectoryException
  {
    try
    {
	return setAttributeString("Name", value);
    }
    catch(Exception ne)
    {
	throw new RMDirectoryException("com.lorrovia.lawrm.resources.rm", "MSG_COULD_NOT_SET_ATTRIBUTE",
	    new String[] { "Name" }, ne);
    }
  }

  
  public String setObjectFirstName( String value ) throws RMDirectoryException
  {
    try
    {
	return setAttributeString("FirstName", value);
    }
    catch(Exception ne)
    {
	throw new RMDirectoryException("com.lorrovia.lawrm.resources.rm", "MSG_COULD_NOT_SET_ATTRIBUTE",
	    new String[] { "FirstName" }, ne);
    }
  }

  
  public String setObjectLastName( String value ) throws RMDirectoryException
  {
    try
    {
	return setAttributeString("LastName", value);
    }
    catch(Exception ne)
    {
	throw new RMDirectoryException("com.lorrovia.lawrm.resources.rm", "MSG_COULD_NOT_SET_ATTRIBUTE",
	   new String[] { "LastName" }, ne);
    }
  }

  
  public String setHasChildren( String value ) throws RMDirectoryException
  {
    try
    {
      return setAttributeString("HasChildren", value);
    }
    catch(Exception ne)
   {
      throw new RMDirectoryException("com.lorrovia.lawrm.resources.rm", "MSG_COULD_NOT_SET_ATTRIBUTE",
         new String[] { "HasChildren" }, ne);
    }
   }
   
   
   /**
    * True when this node lies below any node holding the given object. The structure finds every
    * node carrying objType/objId, and this node's Lineage is checked for each one's key. Example:
    * Lineage [A,B] with the object on nodes C and B checks C, which misses, then B, which matches,
    * so the result is true.
    */
   public boolean isSuperior(String objType, String objId)
     throws RMDirectoryException
   {
     try 
     {
       List linList = getAttribute("Lineage");
       Collection nodes = _structure.getNodes(objType, objId);
       Iterator it = nodes.iterator();
       String nodeId;
       while (it.hasNext())
       {
         IRMStructureNode strNode = (IRMStructureNode)it.next();
         nodeId = strNode.lookupKey();
         // Returns on the first match, so the remaining nodes are never looked up.
         if (linList.contains(nodeId)) return true;
      }
        	
       return false;
     }
     catch (Exception e)
     {
       throw new RMDirectoryException("com.lorrovia.lawrm.resources.rm", "MSG_COULD_NOT_GET_ATTRIBUTE",
          new String[] { "ID" }, e);
     }
   }
    
  
  /**
   * Same test as the typed overload, but listNodes already yields node keys as strings, so no node
   * objects are built and the object type is not considered.
   */
  public boolean isSuperior(String objId)
    throws RMDirectoryException
  {
    try 
     {
	List linList = getAttribute("Lineage");
      	Collection nodeIds = _structure.listNodes(objId);
       	Iterator it = nodeIds.iterator();
       	String nodeId;
       	while (it.hasNext())
       	{
	  nodeId = (String)it.next();
	  if (linList.contains(nodeId)) return true;
       	}
        	
       	return false;
   }
   catch (Exception e)
     {
       throw new RMDirectoryException("com.lorrovia.lawrm.resources.rm", "MSG_COULD_NOT_GET_ATTRIBUTE",
         new String[] { "ID" }, e);
     }
  }
  
  
  /**
   * Checks only the direct parents from ParentNode, not further ancestors. Each parent is resolved
   * to a node and asked whether it holds the object. The type must match exactly and the id is
   * matched ignoring case. The loop stops at the first parent that matches.
   */
  public boolean isParent(String objType, String objId) 
	throws RMDirectoryException
  {
    IRMStructureNode parentNode = null;
    Collection pNodes = null;
    boolean retFlag = false;
  
    try 
    {
      pNodes = getParentNodes();
    }
    catch (Exception e)
    {
	throw new RMDirectoryException("com.lorrovia.lawrm.resources.rm", "MSG_COULD_NOT_GET_ATTRIBUTE",
	    new String[] { "ParentNode" } , e);
    }
      
    Iterator it = pNodes.iterator();
    while(it.hasNext())
    {
      parentNode = (IRMStructureNode)it.next();
      if(parentNode.isObjectOnNode(objType, objId))
      {
	  retFlag = true;	
	  break;
      }
    }
      
    return retFlag;
  }
    
  
  public boolean isParent(String objId) throws RMDirectoryException
  {
    IRMStructureNode parentNode = null;
    Collection pNodes = null;
    boolean retFlag = false;
  
    try 
    {
      pNodes = getParentNodes();
    }
    catch (Exception e)
    {
	throw new RMDirectoryException("com.lorrovia.lawrm.resources.rm", "MSG_COULD_NOT_GET_ATTRIBUTE",
          new String[] { "ParentNode" } , e);
    }
      
    Iterator it = pNodes.iterator();
    while(it.hasNext())
    {
      parentNode = (IRMStructureNode)it.next();
      if(parentNode.isObjectOnNode(objId))
      {
  	retFlag = true;	
	break;
      }
    }
      
    return retFlag;
  }
  
  
  /**
   * Same parent scan as the string overloads, but each parent compares the object's own key with
   * its ObjectId, case-sensitively.
   */
  public boolean isParent(IRMDataObject rmObj) throws RMDirectoryException
  {
    IRMStructureNode parentNode = null;
    Collection pNodes = null;
    boolean retFlag = false;
  
    try 
    {
      pNodes = getParentNodes();
    }
    catch (Exception e)
    {
	throw new RMDirectoryException("com.lorrovia.lawrm.resources.rm", "MSG_COULD_NOT_GET_ATTRIBUTE",
          new String[] { "ParentNode" } , e);
    }
      
    Iterator it = pNodes.iterator();
    while(it.hasNext())
    {
      parentNode = (IRMStructureNode)it.next();
      if(parentNode.isObjectOnNode(rmObj))
      {
	  retFlag = true;	
	  break;
      }
    }
      
    return retFlag;
  }
    
  
  /**
   * Same lineage test as isSuperior(objType, objId). Here the structure locates the object's nodes
   * from the data object itself.
   */
  public boolean isSuperior(IRMDataObject rmObj) throws RMDirectoryException
  {
    try 
     {
       List linList = getAttribute("Lineage");
       Collection nodes = _structure.getNodes(rmObj);
       Iterator it = nodes.iterator();
       String nodeId;
       while (it.hasNext())
       {
         IRMStructureNode strNode = (IRMStructureNode)it.next();
         nodeId = strNode.lookupKey();
         if (linList.contains(nodeId)) return true;
      }
        	
       return false;
     }
     catch (Exception e)
     {
       throw new RMDirectoryException("com.lorrovia.lawrm.resources.rm", "MSG_COULD_NOT_GET_ATTRIBUTE",
       new String[] { "ID" }, e);
     }
  }
      
 
  /**
   * Takes the key only from a resource, structure or group. Any other kind of object leaves key
   * null and yields false. Unlike the string overloads, the key is compared with ObjectId
   * case-sensitively.
   */
  public boolean isObjectOnNode(IRMDataObject rmObj) 
	throws RMDirectoryException
  {
    String key = null;
    try 
    {
      if(rmObj instanceof IRMResource)
      {
        IRMResource resObj = (IRMResource)rmObj;
        key = resObj.lookupKey();
      }		
      else if(rmObj instanceof IRMStructure)
      {
        IRMStructure structObj = (IRMStructure)rmObj;
        key = structObj.lookupKey();
      }		
      else if(rmObj instanceof IRMGroup)
      {
        IRMGroup grpObj = (IRMGroup)rmObj;
        key = grpObj.lookupKey();
      }		
    }
    catch (Exception e)
    {
	throw new RMDirectoryException("com.lorrovia.lawrm.resources.rm", "MSG_COULD_NOT_GET_ATTRIBUTE",
           new String[] { "ID" } , e);
    }

    try 
    {
      if(key == null) return false;

      return key.equals(getAttributeString("ObjectId"));
    }
    catch (Exception e)
    {
	throw new RMDirectoryException("com.lorrovia.lawrm.resources.rm", "MSG_COULD_NOT_GET_ATTRIBUTE",
           new String[] { "ObjectId" } , e);
    }

  }

   
  public boolean isObjectOnNode(String objType, String objId) 
	throws RMDirectoryException
  {
    String nodeobjType = null;
    String nodeobjId = null;

    try 
    {
	nodeobjType = getAttributeString("ObjectType");
    }
    catch (Exception e)
    {
        throw new RMDirectoryException("com.lorrovia.lawrm.resources.rm", "MSG_COULD_NOT_GET_ATTRIBUTE",
           new String[] { "ObjectType" } , e);
    }

    try 
    {

	nodeobjId = getAttributeString("ObjectId");
    }
    catch (Exception e)
    {
        throw new RMDirectoryException("com.lorrovia.lawrm.resources.rm", "MSG_COULD_NOT_GET_ATTRIBUTE",
          new String[] { "ObjectId" } , e);
    }

    // Both parts must match: the type exactly and the id ignoring case. For example, ObjectId "u1"
    // matches "U1" only if the types are equal. A node whose attributes were cleared by
    // removeObject is null on both and never matches.
    if(nodeobjType != null && nodeobjType.equals(objType) &&
	nodeobjId != null && nodeobjId.equalsIgnoreCase(objId))
	return true;

    return false;
  }
   
  public boolean isObjectOnNode(String objId) throws RMDirectoryException
  {
    String nodeobjId = null;
      
    try 
    {
	nodeobjId = getAttributeString("ObjectId");
    }
    catch (Exception e)
    {
	throw new RMDirectoryException("com.lorrovia.lawrm.resources.rm", "MSG_COULD_NOT_GET_ATTRIBUTE",
          new String[] { "ObjectId" } , e);
    }

    if(nodeobjId != null && nodeobjId.equalsIgnoreCase(objId))
	return true;
      
    return false;
  }
      
  /**
   * Writes the object's type and key onto this node and replaces any object already there.
   * Resources are recorded under the fixed type "lwsnRMResource" rather than lookupType().
   * Failures keep only the message text.
   */
  public boolean addObject(IRMDataObject rmObj)
    throws RMDirectoryException
  {
    try
    {
      String objectId = rmObj.lookupKey();
      String objectType = null;
      
      if(rmObj instanceof IRMResource)
	objectType = "lwsnRMResource";
      else
	objectType = rmObj.lookupType();

      setAttributeString("ObjectType", objectType);
      setAttributeString("ObjectId",objectId);	
      
      return true;
     }
	
    catch (Exception e)
    {
      throw new RMDirectoryException(e.getLocalizedMessage());		
    }
  }
  

  /**
   * Writes the given type and id as they are, with no check that such an object exists.
   */
  public boolean addObject(String objType, String objId)
    throws RMDirectoryException
  {
    try
    {
      setAttributeString("ObjectType", objType);
      setAttributeString("ObjectId",objId);	

      return true;
     }
	
   catch (Exception e)
   {
      throw new RMDirectoryException(e.getLocalizedMessage());		
   }
  }
   
  
  /**
   * Empties the node by setting both ObjectType and ObjectId to null. After this, every
   * isObjectOnNode overload returns false.
   */
  public boolean removeObject()
    throws RMDirectoryException
  {
    try
    {
      String objectType = getAttributeString("ObjectType");
      String objectId = getAttributeString("ObjectId");	
        	
      setAttributeString("ObjectType",null);
      setAttributeString("ObjectId",null);
      
      return true;
    }
	
    catch (Exception e)
    {
      throw new RMDirectoryException(e.getLocalizedMessage());		
    } 

  }
    

  /**
   * Returns the ParentNode keys as stored. getParentNodes below resolves them to node objects.
   */
  public Collection getParentNodeIds() throws RMDirectoryException
  {
    Collection pNodes = null;
      
    try 
    {
      pNodes = (Collection)getAttribute("ParentNode");
    }
    catch (Exception ne)
    {
      throw new RMDirectoryException("com.lorrovia.lawrm.resources.rm", "MSG_COULD_NOT_GET_ATTRIBUTE",
         new String[] { "ParentNode" } , ne);
    }
    
    return pNodes;
  }
    

  public Collection getParentNodes() throws RMDirectoryException
  {
    Collection pNodeIds = null;
    Collection pNodes = null;

    try
    {
      pNodeIds = (Collection)getAttribute("ParentNode");
      // Resolves each parent key through the structure into a new list, keeping the stored order.
      pNodes = new ArrayList(pNodeIds.size());
      Iterator it = pNodeIds.iterator();
      while(it.hasNext())
        pNodes.add(_structure.getNode((String)it.next()));
    }
    catch (Exception ne)
    {
	throw new RMDirectoryException("com.lorrovia.lawrm.resources.rm", "MSG_COULD_NOT_GET_ATTRIBUTE",
           new String[] { "ParentNode" } , ne);
    }

    return pNodes;
  }
    
    

  /**
   * Resolves the key through the owning structure, then applies every rule of the node overload.
   */
  public boolean addParent(String nodeId) throws RMDirectoryException
  {
    IRMStructureNode structNode = _structure.getNode(nodeId);
    return addParent(structNode);
  }
    
    

  /**
   * After the cycle check it enforces two more rules before linking. Then it appends the parent's
   * key, saves ParentNode, rebuilds lineage for this subtree, and marks the parent as having
   * children.
   */
  public boolean addParent(IRMStructureNode structNode)
    throws RMDirectoryException
  {
     // Rejects this node itself, or a parent that already lies below this node, because its Lineage
     // holds this node's key; accepting either would form a loop.
     boolean sameNode;
     try
     {
       sameNode = this.lookupKey().equals(structNode.lookupKey());
     }
     catch(Exception e) {
        throw new RMDirectoryException(e.getLocalizedMessage());
     }
     if (sameNode || isSubNode(structNode))
       throw new RMDirectoryException("com.lorrovia.lawrm.resources.rm", "MSG_CYCLICAL_RELATIONSHIP_DETECTED",
          new String[0]);
     

     List pPNodes = null;
     try
     {
       pPNodes = structNode.getAttribute("ParentNode");
     }
     catch(Exception e) {
        throw new RMDirectoryException(e.getLocalizedMessage());
     }

     // A prospective parent that itself has two or more parents is refused. Example: a parent
     // whose ParentNode is [X,Y] has size 2 and fails, while size 0 or 1 passes.
     if(pPNodes != null && pPNodes.size() > 1)
         throw new RMDirectoryException("com.lorrovia.lawrm.resources.rm",
            "MSG_CANNOT_ADD_PARENT_NODE_HAS_MULTIPLE_PARENTS", new String[0]);


     List pNodes = null;

     try
     {
          pNodes = getAttribute("ParentNode");
     }
     catch(Exception e) {
        throw new RMDirectoryException(e.getLocalizedMessage());
     }
     
     // A second parent is allowed only on a leaf. Example: a node with parent P and at least one
     // child cannot take Q, but a childless node with parent P can, and becomes multi-parented.
     // The child search runs only when a parent already exists.
     if (pNodes != null && !pNodes.isEmpty() && this.hasChildren())
          throw new RMDirectoryException("com.lorrovia.lawrm.resources.rm",
             "MSG_CANNOT_ADD_MULTIPLE_PARENTS_TO_NON_LEAF_NODES", new String[0]);
     try
     {
        // ParentNode must be saved before updateLineage, which reads the parents back through
        // getParentNodes. Otherwise the new parent's ancestors would be left out of Lineage.
        pNodes.add(structNode.lookupKey());
        this.setAttribute("ParentNode",pNodes);
        this.updateLineage();
        structNode.setHasChildren("TRUE");
     }
     catch(Exception ne)
     {
     	throw new RMDirectoryException("com.lorrovia.lawrm.resources.rm", "MSG_COULD_NOT_SET_ATTRIBUTE",
      	   new String[] { "ParentNode" } , ne);
     }

     return true;
  }
    
  

  /**
   * A null or empty id returns false with nothing changed. Otherwise it removes the key from
   * ParentNode, saves it, and recomputes the former parent's HasChildren with a live child search
   * run after the save. It then rebuilds lineage. A key that is not in the list leaves ParentNode
   * unchanged, but the flag and lineage are still rewritten.
   */
  public boolean removeParent(String parentId)
    throws RMDirectoryException
  {
     try
     {
         if(parentId == null || parentId.equals(""))
                 return false;

       	 Collection pNodes = getParentNodeIds();

         
         pNodes = (Collection)getAttribute("ParentNode");
        	
         // Collection.remove drops only the first occurrence of the key.
         pNodes.remove(parentId);
         setAttribute("ParentNode", (List)pNodes);
         IRMStructureNode parentNode = _structure.getNode(parentId);

         // update the HasChildren attribute of the former parent

         if(parentNode.hasChildren())
                 parentNode.setHasChildren("TRUE");
         else
                 parentNode.setHasChildren("FALSE");

         // Rebuilding after the save drops the removed parent's ancestors from Lineage unless
         // another remaining parent still supplies them.
         this.updateLineage();
     }
     catch(Exception ne)
     {
  	  throw new RMDirectoryException("com.lorrovia.lawrm.resources.rm", "MSG_COULD_NOT_SET_ATTRIBUTE",
	      new String[] { "ParentNode" } , ne);
     }

     return true;
  }
    
    

  /**
   * A null or empty ParentNode list means the node is a root.
   */
  public boolean hasParent()
    throws RMDirectoryException
  {
      try
      {
            List pNodes = null;

              pNodes = getAttribute("ParentNode");

            return (pNodes != null && !pNodes.isEmpty());
      }
      catch(Exception e) {
          throw new RMDirectoryException(e.getLocalizedMessage());
      }
  }
    
  

  public boolean hasMultipleParents()
    throws RMDirectoryException
  {
      try
      {
            List pNodes = null;

              pNodes = getAttribute("ParentNode");

            // True only when two or more parent keys are stored.
            return (pNodes != null && pNodes.size() > 1 ? true : false);
       }
       catch(Exception e) {
          throw new RMDirectoryException(e.getLocalizedMessage());
       }

  }




  /**
    Does this node have sub-nodes?  
    */
    public boolean hasChildren()
            throws RMDirectoryException
    {

	// Builds a prefix-notation search filter that ANDs this type's object filter with a match of
	// the mapped ParentNode attribute against this node's id. Example: object filter "(type=n)",
	// mapped name "parent" and id "N1" give "(&(type=n)(parent=N1))". The result is true when at
	// least one node matches.
	StringBuffer sf = new StringBuffer();

     	// This node's own definition supplies both the object filter and the map from logical
     	// attribute names to directory attribute names.
     	IRMObjectDef snodeObjDef = getMyObjectDef();
	try
	{
          sf.append("(&").append(snodeObjDef.getRMObjectSearchFilter());
          sf.append("("); 
	  sf.append(snodeObjDef.getObjectAttributeMap().get("ParentNode"));
	  sf.append("=");	
          sf.append(getId()).append(")");
	  sf.append(")");
       
	}
	catch(Exception e) {
	    throw new RMDirectoryException(e.getLocalizedMessage());
	}
      
	Collection Nodes = _structure.getNodes(sf.toString()); 
	if(! Nodes.isEmpty()) return true;

	return false;
    
    }


    
    /**
     * True when the given node has this node's key anywhere in its Lineage, meaning it lies below
     * this node at any depth. addParent uses this to refuse loops.
     */
    public boolean isSubNode( IRMStructureNode node )
       throws RMDirectoryException
    {
   	try
   	{
		List linList = node.getAttribute("Lineage");
		return linList.contains(this.lookupKey());
   	}
    	catch(Exception e) {
          throw new RMDirectoryException("com.lorrovia.lawrm.resources.rm", "MSG_COULD_NOT_GET_ATTRIBUTE",
           new String[] { "Lineage" }, e);
    	}
    }

    
    

    /**
     * Returns only direct children, using the same filter as hasChildren(). The definition here is
     * fetched by the type name "lwsnRMStructureNode" from the metadata manager instead of
     * getMyObjectDef().
     */
    public Collection getChildNodes()
       throws RMDirectoryException
    {
	IRMObjectDef snodeObjDef = null;
        IRMStructureNode node = null;

	Collection subNodes = new ArrayList();
	Collection nodes = new ArrayList();
	String namingAttr=null;
	StringBuffer sf = new StringBuffer();
	try
	{
            snodeObjDef = getRMContext().getRMMetaDataManager().getRMObjectDef("lwsnRMStructureNode");
	}
    	catch(Exception e) {
	  throw new RMDirectoryException("com.lorrovia.lawrm.resources.rm", "MSG_COULD_NOT_GET_OBJECT_DEF",
           new String[] { "lwsnRMStructureNode" });
    	}

     	try
    	{
	   namingAttr = snodeObjDef.getKeyField();
        }
    	catch(Exception e) {
           throw new RMDirectoryException("com.lorrovia.lawrm.resources.rm", "MSG_COULD_NOT_GET_NAMING_ATTRIBUTE",
                new String[] { "" });

    	}

	
	try
	{
          sf.append("(&").append(snodeObjDef.getRMObjectSearchFilter());
          sf.append("(");
          sf.append(snodeObjDef.getObjectAttributeMap().get("ParentNode"));
          sf.append("=");
          sf.append(getId()).append(")");
          sf.append(")");
	}
   	catch(Exception e) {
          throw new RMDirectoryException(e.getLocalizedMessage());
    	}

	// Each call runs a fresh search, so results reflect the ParentNode values saved so far.
	return _structure.getNodes(sf.toString());
 

    }

   
   public boolean isSubNodeTitle( IRMStructureNode node )
    {
	return false;
    }

    
    

    /**
     * Lineage becomes the union of each parent's Lineage plus that parent's key. The first
     * parent's list is kept in order, and later parents append only ids not yet present. Example:
     * P1 with [R] and P2 with [R,S] give [R,P1] and then add S and P2, so the result is
     * [R,P1,S,P2]. A node with no parents gets an empty Lineage. Each child then repeats the
     * rebuild, and the addParent cycle check keeps the recursion finite.
     */
    public void updateLineage() throws Exception
    {
     	  IRMStructureNode parentNode = null;
     	  List tempLineage = null;
          List lineage = new ArrayList();
          List pNodes = null;
     	  String parentId = null;


                pNodes = (List)getParentNodes();
     	  Iterator it = pNodes.iterator();
     	  while(it.hasNext())
     	  {
     	      parentNode = (IRMStructureNode)it.next();

              parentId = parentNode.lookupKey();
     	      tempLineage = parentNode.getAttribute("Lineage");
     	      // The parent's own key goes after its ancestors, so every list runs from the root
     	      // downward.
     	      tempLineage.add(parentId);
     	      if(lineage.isEmpty()) {
			lineage.addAll(tempLineage);
		}
     	      else {
		        for(int i=0; i<tempLineage.size(); i++)
			{
	              	     String id = (String)tempLineage.get(i);
    		     	     // Ancestors shared through several parents are recorded once.
    		     	     if(! lineage.contains(id)) lineage.add(id);
			}

		}
     	  }

     	  // Saved before the children are visited, because each child reads this node's Lineage
     	  // through its own getParentNodes.
     	  setAttribute("Lineage", lineage);
          // propagate the new lineage down to all sub-nodes
          if(this.hasChildren())
          {
           Collection childNodes = this.getChildNodes();
           Iterator it1 = childNodes.iterator();

     	   while(it1.hasNext())
     	   {
    	      IRMStructureNode nextNode = (IRMStructureNode)it1.next();
    	      nextNode.updateLineage();
     	   }
          }

  } 

}
