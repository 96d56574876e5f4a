/*
 * RMResource is a directory resource object built on RMDataObject. It reads the resource's
 * structure memberships, group memberships and roles through the context's managers, and it checks
 * the resource's type against its object definition. Both constructors record four attribute names
 * under "lwsnRMStructure". After setAttribute or updateFromModList persist a change to any of
 * those names, the new values are passed to the resource manager so it can update structure nodes.
 * updateFromModList can also write an audit record that holds each attribute's values from before
 * and after the change. Most failures from managers are rethrown as RMDirectoryException.
 */
package com.lorrovia.lawrm.api;

import com.lorrovia.lawrm.exception.RMDirectoryException;
import com.lorrovia.lawrm.rmMetaMgr.IRMContext;
import com.lorrovia.lawrm.rmMetaMgr.IRMObject;
import com.lorrovia.lawrm.rmMetaMgr.IRMObjectDef;
import com.lorrovia.lawsec.author.mgr.PersistenceMgr;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.naming.NamingEnumeration;
import javax.naming.directory.ModificationItem;

public class RMResource extends RMDataObject implements IRMResource
{
  public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawrm/api/Attic/RMResource.java,v 1.18.6.1.2.2 2008/11/27 09:51:13 devuser Exp $";

  // Attributes per object type whose changes must be propagated to that type's nodes
  private Map _relations = null;

  /**
   * Both constructors register the same attribute list, so getRelations("lwsnRMStructure") is
   * never null for a constructed instance.
   */
  public RMResource(IRMObject obj, IRMContext ctx)
  {
    super(obj, ctx);
    List<String> relVal = new ArrayList<String>();
    relVal.add("ObjectId");
    relVal.add("Name");
    relVal.add("FirstName");
    relVal.add("LastName");
    setRelations("lwsnRMStructure", relVal);
  }

  public RMResource(IRMObjectDef objDef, IRMContext ctx) throws Exception {
    super(objDef, ctx);
    ArrayList<String> relVal = new ArrayList<String>();
    relVal.add("ObjectId");
    relVal.add("Name");
    relVal.add("FirstName");
    relVal.add("LastName");
    setRelations("lwsnRMStructure", relVal);
  }

  /**
   * Creates the map on first use, and replaces any list already stored under the same key.
   */
  protected void setRelations(String key, List val)
  {
    if (this._relations == null)
    {
      this._relations = new HashMap();
    }
    this._relations.put(key, val);
  }

  public List getRelations(String key)
  {
    // Returns an empty list only when no relation was ever set; a key that was never registered
    // gives null from the map.
    return this._relations == null ? new ArrayList() : (List)this._relations.get(key);
  }

  /**
   * Maps each structure name that contains this resource to its structure object, so the map's
   * keys are exactly the names from readListOfStructureNames.
   */
  public Map readMapOfStructureObjects()
    throws RMDirectoryException
  {
    Map retVal = new HashMap();

    IRMStructureManager x = null;
    try {
      x = getRMContext().getRMStructureManager();
    }
    catch (Exception e)
    {
      throw new RMDirectoryException(e.getLocalizedMessage());
    }
    // The filtering below looks up every structure once through isInStructure, and this loop then
    // looks up each kept structure a second time.
    List l = readListOfStructureNames();
    String key = null;
    Iterator it = l.iterator();
    while (it.hasNext())
    {
      key = (String)it.next();
      retVal.put(key, x.lookupRMStructure(key));
    }
    return retVal;
  }

  /**
   * Keeps the names from listAllRMStructures in their original order, dropping those that do not
   * contain this resource; returns an empty list when none match.
   */
  public List readListOfStructureNames()
    throws RMDirectoryException
  {
    List retVal = new ArrayList();
    IRMStructureManager x = null;
    try {
      x = getRMContext().getRMStructureManager();
    }
    catch (Exception e)
    {
      throw new RMDirectoryException(e.getLocalizedMessage());
    }
    List l = x.listAllRMStructures();
    String nameKey = null;
    for (int i = 0; i < l.size(); i++) {
      nameKey = (String)l.get(i);
      if (isInStructure(nameKey)) {
        retVal.add(nameKey);
      }
    }
    return retVal;
  }

  /**
   * Unlike the structure map, a lookup failure for any single group aborts the whole read with an
   * RMDirectoryException.
   */
  public Map readMapOfGroupObjects()
    throws RMDirectoryException
  {
    Map retVal = new HashMap();

    IRMGroupManager x = null;
    try {
      x = getRMContext().getRMGroupManager();
    }
    catch (Exception e)
    {
      throw new RMDirectoryException(e.getLocalizedMessage());
    }
    List l = readListOfGroupNames();
    String key = null;
    Iterator it = l.iterator();
    while (it.hasNext())
    {
      key = (String)it.next();
      try
      {
        retVal.put(key, x.lookupRMGroup(key));
      }
      catch (Exception e) {
        throw new RMDirectoryException(e.getLocalizedMessage());
      }
    }
    return retVal;
  }

  public List readListOfGroupNames()
    throws RMDirectoryException
  {
    List retVal = null;
    try {
      // Group names come straight from the "Group" attribute values and are not checked against
      // the group manager.
      retVal = super.getAttribute("Group");
      return retVal;
    }
    catch (Exception e)
    {
      throw new RMDirectoryException(e.getLocalizedMessage());
    }
  }

  public boolean isMemberOf(String group)
    throws RMDirectoryException
  {
    IRMGroup groupO = null;
    boolean retVal = false;
    try {
      // Membership is decided by the group itself from this object's id; a failed lookup is
      // wrapped, like any other error.
      groupO = getRMContext().getRMGroupManager().lookupRMGroup(group);

      retVal = groupO.isInGroup(getId());

      return retVal;
    }
    catch (Exception e)
    {
      throw new RMDirectoryException(e.getLocalizedMessage());
    }
  }

  public String getPrimaryStructure()
    throws RMDirectoryException
  {
    try
    {
      return this.getAttributeString("PrimaryStructure");
    }
    catch (Exception e)
    {
      throw new RMDirectoryException("com.lorrovia.lawrm.resources.rm", "MSG_COULD_NOT_GET_ATTRIBUTE", new String[]{"PrimaryStructure"}, e);
    }
  }

  public String setPrimaryStructure(String value)
    throws RMDirectoryException
  {
    try
    {
      return super.setAttributeString("PrimaryStructure", value);
    }
    catch (Exception e)
    {
      throw new RMDirectoryException("com.lorrovia.lawrm.resources.rm", "MSG_COULD_NOT_SET_ATTRIBUTE", new String[]{"PrimaryStructure"}, e);
    }
  }

  /**
   * Unlike most reads here, a failure to get the manager produces a message keyed on
   * "PrimaryStructure", and exceptions from lookupRMStructure pass through unwrapped.
   */
  public boolean isInStructure(String structure)
    throws RMDirectoryException
  {
    IRMStructureManager x = null;
    try {
      x = getRMContext().getRMStructureManager();
    }
    catch (Exception e)
    {
      throw new RMDirectoryException("com.lorrovia.lawrm.resources.rm", "MSG_COULD_NOT_GET_RESOURCE_MANAGER", new String[]{"PrimaryStructure"}, e);
    }

    IRMStructure y = x.lookupRMStructure(structure);
    return y.isInStructure(this);
  }

  public Collection listAllRoles()
    throws RMDirectoryException
  {
    List roleAttrs = null;
    HashMap roles = new HashMap();
    IRMRoleManager roleMgr = null;

    try {
      roleAttrs = getAttribute("Role");
    }
    catch (Exception ne)
    {
      throw new RMDirectoryException("com.lorrovia.lawrm.resources.rm", "MSG_COULD_NOT_GET_ATTRIBUTE", new String[]{"Role"}, ne);
    }

    String roleName = "";
    // The update clause stores roleName only after each body runs, so the initial empty string is
    // never added. Because the map is keyed by name, "a:Admin" and "b:Admin" produce a single
    // "Admin" entry. An empty Role attribute returns an empty set without fetching the role
    // manager.
    for (Iterator it = roleAttrs.iterator(); it.hasNext(); roles.put(roleName, roleName)) {
      try {
        // The role manager is fetched on every value; if it cannot be obtained, the listing stops
        // with an exception.
        roleMgr = getRMContext().getRMRoleManager();
      }
      catch (Exception e)
      {
        throw new RMDirectoryException("com.lorrovia.lawrm.resources.rm", "MSG_COULD_NOT_CREATE_ROLE_MANAGER", new String[]{""}, e);
      }

      // Role values are stored as "<prefix>:<roleName>"
      String roleStr = it.next().toString();
      // For a value with no colon, indexOf returns -1, the start index becomes 0, and the whole
      // string is kept.
      roleName = roleStr.substring(roleStr.indexOf(":") + 1);
    }

    return roles.keySet();
  }

  public List addRole(String role)
    throws RMDirectoryException
  {
    try
    {
      // A null role throws inside the try block, so it also surfaces as RMDirectoryException.
      return super.addAttributeValue("Role", role.toString());
    }
    catch (Exception e)
    {
      throw new RMDirectoryException("com.lorrovia.lawrm.resources.rm", "MSG_COULD_NOT_GET_ATTRIBUTE", new String[]{"Role"}, e);
    }
  }

  public List removeRole(String role)
    throws RMDirectoryException
  {
    try
    {
      return super.removeAttributeValue("Role", role.toString());
    }
    catch (Exception e)
    {
      throw new RMDirectoryException("com.lorrovia.lawrm.resources.rm", "MSG_COULD_NOT_DELETE_ATTRIBUTE", new String[]{"Role"}, e);
    }
  }

  public boolean isType(String type)
    throws RMDirectoryException
  {
    try
    {
      // The definition's own name is matched case-sensitively, but names in the superior chain
      // ignore case. For example, with name "Employee" and chain ["Resource"], "resource" matches
      // while "employee" does not.
      IRMObjectDef objDef = lookupObjectDef();
      if (objDef.getName().equals(type))
      {
        return true;
      }

      // Also matches any superior object definition, ignoring case
      List objDefs = objDef.getSuperiorChain();
      Iterator it = objDefs.iterator();
      String odName;
      do {
        if (!it.hasNext()) {
          return false;
        }
        odName = (String)it.next();
      } while (!odName.equalsIgnoreCase(type));
      return true;
    }
    catch (Exception e)
    {
      throw new RMDirectoryException(e.getLocalizedMessage());
    }
  }

  public List setAttribute(String key, List val) throws Exception
  {
    // Persists first. Related attributes are then sent to the resource manager as a one-entry map,
    // with the key matched exactly through List.contains.
    List retVal = super.setAttribute(key, val);
    if (getRelations("lwsnRMStructure").contains(key))
    {
      HashMap tmpMap = new HashMap(1);
      tmpMap.put(key, val);
      getRMContext().getRMResourceManager().cleanupAttrsInStructureNodes(tmpMap, getId(), "lwsnRMResource");
    }

    return retVal;
  }

  /**
   * Order matters: old values are read before updateAttributes overwrites them, then new values
   * and related attributes are collected, then cleanup and the audit record follow. With an empty
   * list nothing is persisted or cleaned up.
   */
  public void updateFromModList(List attrMods) throws Exception
  {
    int attrModSize = attrMods.size();
    String[] auditRec = (String[])null;
    String[] valueList = (String[])null;
    String[] auditRecBefore = (String[])null;
    int auditingIndex = 0;
    boolean auditing = false;

    // Auditing needs both a logger and change auditing switched on; when auditing is on and the
    // list is empty, the audit call receives null arrays.
    if ((PersistenceMgr.getAuditLogger() != null) && (PersistenceMgr.getAuditLogger().isAuditChg()))
      auditing = true;
    if (attrModSize > 0) {
      ModificationItem[] mods = (ModificationItem[])attrMods.toArray(new ModificationItem[0]);
      if (auditing) {
        auditRec = new String[attrModSize];
        valueList = new String[attrModSize];
        auditRecBefore = new String[attrModSize];
        // Capture the current values before they are overwritten
        for (int i = 0; i < attrModSize; i++)
        {
          Iterator itAttrVal = this.getPersister().getAttribute(mods[i].getAttribute().getID()).iterator();
          auditRecBefore[i] = "";
          while (itAttrVal.hasNext()) {
            // Values are joined with ", ", so values a and b give "a, b" and no values give "".
            auditRecBefore[i] = auditRecBefore[i].concat(String.valueOf(itAttrVal.next()));
            if (itAttrVal.hasNext())
              auditRecBefore[i] = (auditRecBefore[i] + ", ");
          }
        }
      }
      // All modifications are applied in one call.
      getPersister().updateAttributes(mods);
    }

    HashMap map = null;
    String key = null;
    List val = null;
    Iterator lit = attrMods.iterator();
    ModificationItem m = null;
    while (lit.hasNext()) {
      m = (ModificationItem)lit.next();
      key = m.getAttribute().getID();

      if (auditing) {
        // auditingIndex advances once per item in list order, so valueList[i], auditRecBefore[i]
        // and auditRec[i] describe the same attribute.
        valueList[auditingIndex] = key;
        auditRec[auditingIndex] = "";
        NamingEnumeration neAttrAudit = m.getAttribute().getAll();
        while (neAttrAudit.hasMore()) {
          auditRec[auditingIndex] = auditRec[auditingIndex].concat(String.valueOf(neAttrAudit.next()));
          if (neAttrAudit.hasMore()) {
            auditRec[auditingIndex] = (auditRec[auditingIndex] + ", ");
          }
        }
        auditingIndex++;
      }

      // Each related key gets a fresh list because val is reset after every item; a modification
      // that carries no values maps its key to null.
      if (getRelations("lwsnRMStructure").contains(key))
      {
        NamingEnumeration ne = m.getAttribute().getAll();
        while (ne.hasMore())
        {
          val = val == null ? new ArrayList() : val;
          val.add(ne.next());
        }
        if (map == null)
        {
          map = new HashMap();
        }
        map.put(key, val);
      }

      val = null;
    }

    if ((map != null) && (map.size() > 0))
    {
      // Cleanup runs once, covering every related attribute changed in this call.
      getRMContext().getRMResourceManager().cleanupAttrsInStructureNodes(map, getId(), "lwsnRMResource");
    }
    if (auditing) {
      String thekey = getPersister().getObjectDef().getKeyField();
      // The message pairs the definition's key field with that field's value as read after the
      // update.
      String msg = thekey + "=" + getPersister().getAttribute(thekey).toString();
      PersistenceMgr.getAuditLogger().auditWrite("MODIFY_RESOURCE", getUser(), getPersister().getObjectDef().getName(), "RM", valueList, auditRecBefore, auditRec, null, getPersister().getObjectDef().getName(), msg, 0);
    }
  }
}
