/*
 * Role data is read from database tables through the DataConnection held by the persistence
 * context. Role rows come from SIRDROLE via key SROSET1, with role name in column 0, parent in
 * column 1 and description in column 2. User-role rows come from SIRDIDROLE via key SIRSET1, with
 * role name in column 1 and description in column 2. A single instance is created lazily by
 * instance(). getRole builds a RoleModel from the first matching row, and setRoleProperty then
 * reads the same row again to set the parent name.
 */
package com.lorrovia.lawsec.author.mgr;

import com.lorrovia.lawsec.cache.HashCache;
import com.lorrovia.lawsec.cache.LS_Cache;
import com.lorrovia.lawsec.db.DataConnection;
import com.lorrovia.lawsec.db.DataTable;
import com.lorrovia.lawsec.db.RecordSet;
import com.lorrovia.lawsec.util.LocalizedException;
import com.lorrovia.security.interfaces.Configuration;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class RoleMgrLadb implements RoleMgr
{
    public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/author/mgr/Attic/RoleMgrLadb.java,v 1.14.6.1.2.1 2008/02/26 22:15:37 jqdev Exp $";

    /**
     * Stores the config and creates the cache in static fields, so this runs only once, when the
     * singleton is created.
     */
    private RoleMgrLadb(Configuration config)
    {
        this._config = config;
        _roleMgrCache = new HashCache();
    }

    /**
     * Double-checked creation relies on s_instance being volatile. Only the first successful
     * call's config is used.
     */
    public static RoleMgrLadb instance(Configuration config) throws com.lorrovia.lawsec.util.LocalizedException
    {
        if(s_instance == null)
        {
            synchronized(RoleMgrLadb.class)
            {
                if(s_instance == null)
                    s_instance = new RoleMgrLadb(config);

            }
        }
        return s_instance;
    }

    /**
     * Returns null when no row matches. Otherwise name and description are trimmed into the model,
     * which throws if the name is empty. A blank parent column becomes null through
     * setParentRoleName.
     */
    public Role getRole(String roleName, PersistenceContext context) throws com.lorrovia.lawsec.util.LocalizedException
    {
        RoleModel role = null;

        String rec[] = null;

            rec = getRoleRec(roleName, context);
        if(rec == null)     //role not found
            return null;
        else
        //found the role
        {
            role = new RoleModel(rec[0].trim(), rec[2].trim());

            String parentName = rec[1].trim();
            role.setParentRoleName(parentName);

            setRoleProperty(role, context);

        }
        return role;
    }

    /**
     * The row is fetched again. If it has vanished since getRole read it, ROLE_NOT_FOUND is
     * thrown. A non-null parent is replaced by the same column re-trimmed; otherwise the parent
     * stays null.
     */
    private void setRoleProperty(RoleModel role, PersistenceContext context) throws com.lorrovia.lawsec.util.LocalizedException
    {
        String rec[] = null;

            rec = getRoleRec(role.getRoleName(), context);
    if(rec == null)
        {
            throw new LawsecMgrException("LawsonDatabase", LawsecMgrException.ROLE_NOT_FOUND, new String[]{role.getRoleName()});
        }
        else
        {

            if(role.getParentRoleName() != null && !role.getParentRoleName().equals(""))
                role.setParentRoleName(rec[1].trim());
            else
                role.setParentRoleName(null);

        }
    }

    /**
     * Only the first record of the set is used. An empty set gives null.
     */
    private String[] getRoleRec(String roleName, PersistenceContext context) throws com.lorrovia.lawsec.util.LocalizedException
   {
        String rec[] = null;
        RecordSet recSet = getRoleRecSet(roleName, context);

      if(recSet.isEmpty())
             return null;
      else
      {
            rec = recSet.getNextRecord();
      }
      return rec;
   }

    /**
     * Passing a null name reads every role row. Names are returned untrimmed here, unlike
     * getAllRoleNamesDesc.
     */
    public List getAllRoleNames(PersistenceContext context) throws com.lorrovia.lawsec.util.LocalizedException
    {
        Vector roleNames = new Vector();

        RecordSet recSet = getRoleRecSet(null, context);

        while(recSet.hasMoreRecords())
        {
            roleNames.add(recSet.getNextRecord()[0]);
        }

        return roleNames;
    }

   /**
    * Names and descriptions are trimmed. A repeated name keeps the description from the last row.
    */
   public HashMap getAllRoleNamesDesc(PersistenceContext context) throws com.lorrovia.lawsec.util.LocalizedException
    {
        HashMap roleNames = new HashMap();
        String rec[] = null;

        RecordSet recSet = getRoleRecSet(null, context);

        while(recSet.hasMoreRecords())
        {
            rec = recSet.getNextRecord();
            String roleName = rec[0].trim();
            String roleDesc = rec[2].trim();
            roleNames.put(roleName, roleDesc);
        }

        return roleNames;
    }


    /**
     * Returns column 1 of each of the user's rows untrimmed, in row order, duplicates included.
     */
    public List getRoleNamesForUser(String userId, PersistenceContext context) throws com.lorrovia.lawsec.util.LocalizedException
    {
        DataConnection dbCon = (DataConnection)context.getRmConnection();
        DataTable RDRoleTable = dbCon.getTableObject("SIRDIDROLE");
        RecordSet recSet = RDRoleTable.getRecordsForKey("SIRSET1", new String[] {userId}, context.getSystemUser());

        Vector roleNames = new Vector();
        while(recSet.hasMoreRecords())
        {
            roleNames.add(recSet.getNextRecord()[1]);
        }

        return roleNames;
    }

    /**
     * Role names and descriptions are trimmed, and duplicate role names collapse into one map
     * entry.
     */
    public HashMap getRoleNamesDescForUser(String userId, PersistenceContext context) throws com.lorrovia.lawsec.util.LocalizedException
    {
        DataConnection dbCon = (DataConnection)context.getRmConnection();
        DataTable RDRoleTable = dbCon.getTableObject("SIRDIDROLE");
        RecordSet recSet = RDRoleTable.getRecordsForKey("SIRSET1", new String[] {userId}, context.getSystemUser());

        String rec[] = null;
        HashMap roleNames = new HashMap();
        while (recSet.hasMoreRecords())
        {
            rec = recSet.getNextRecord();
            String roleName = rec[1].trim();
            String roleDesc = rec[2].trim();
            roleNames.put(roleName, roleDesc);
        }
        return roleNames;
    }
    /**
     * A name with no row maps to null, because getRole returns null rather than throwing.
     */
    public Map getRoles(Collection roleNames, PersistenceContext context) throws LocalizedException
    {
        Role role = null;
        HashMap map = new HashMap(roleNames.size());

        for(Iterator roleName = roleNames.iterator(); roleName.hasNext();)
        {
            String name = (String)roleName.next();
            role = getRole(name, context);
            map.put(name, role);
        }

        return map;
    }

    /**
     * A null role name becomes an empty key array, which the table lookup uses to read all rows; a
     * non-null name becomes a one-element key.
     */
    private RecordSet getRoleRecSet(String roleName, PersistenceContext context) throws com.lorrovia.lawsec.util.LocalizedException
    {
        String[] key = roleName == null ? new String[0] : new String[] {roleName};

        DataConnection dbCon = (DataConnection)context.getRmConnection();
        DataTable RDRoleTable = dbCon.getTableObject("SIRDROLE");
        return RDRoleTable.getRecordsForKey("SROSET1", key, context.getSystemUser());

    }

    public List getUsersForRole(String roleName,PersistenceContext context) throws com.lorrovia.lawsec.util.LocalizedException
    {
    	return null;
    }

    public void addRole(String roleName, PersistenceContext context,String desc) throws com.lorrovia.lawsec.util.LocalizedException
    {
    }

    //clears this manager's cache
    public void clearCache()
    {
        // The cache exists only after the constructor has run, so the null check covers calls made
        // before instance().
        if(_roleMgrCache != null)
            _roleMgrCache.clear();
    }

      public boolean isRoleExists(String roleName,PersistenceContext context) throws com.lorrovia.lawsec.util.LocalizedException
      {
     	  return false;
      }

    private static Configuration _config = null;

    /**
     * Volatile so that the double-checked read in instance() sees a fully constructed object.
     */
    private static volatile RoleMgrLadb s_instance = null;

    private static LS_Cache _roleMgrCache = null;
}
