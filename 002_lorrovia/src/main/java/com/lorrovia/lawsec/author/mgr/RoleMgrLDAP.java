/*
 * Role lookups go through an RM role manager taken from the persistence context's RM connection,
 * and results are built into RoleModel objects kept in a static name-keyed cache. There is one
 * shared instance, handed out by instance(). getRole checks the cache, then re-checks under
 * _roleCacheLock, and on a miss builds the role with newRole and stores it. Each cached model
 * carries the RM modified-on stamp read at build time, and getRoleFromCache uses it to treat
 * out-of-date entries as misses. The synchronized instance methods reassign the shared _rmCtx,
 * _rmRoleMgr, _rmResMgr and _rmRole fields on every call, so those fields hold whatever the latest
 * call looked up.
 */
package com.lorrovia.lawsec.author.mgr;

import com.lorrovia.lawrm.api.IRMResource;
import com.lorrovia.lawrm.api.IRMResourceManager;
import com.lorrovia.lawrm.api.IRMRole;
import com.lorrovia.lawrm.api.IRMRoleManager;
import com.lorrovia.lawrm.rmMetaMgr.IRMContext;
import com.lorrovia.lawsec.api.LawsonSecurity;
import com.lorrovia.lawsec.util.DomFactory;
import com.lorrovia.lawsec.util.LocalizedException;
import com.lorrovia.lawsec.util.Util;
import com.lorrovia.security.interfaces.Configuration;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class RoleMgrLDAP implements RoleMgr
{
    public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/author/mgr/Attic/RoleMgrLDAP.java,v 1.11.6.1.2.1 2008/02/26 22:15:37 jqdev Exp $";

    /**
     * Any GeneralLawsonSecurityException from reading ROOTDN is swallowed, and the finally block
     * substitutes DEFAULT_ROOTDN_VALUE, so _rootDN is non-null once construction finishes.
     */
    private RoleMgrLDAP(Configuration config)
    {
        try
        {
            _rootDN = (String)config.getProperty("ROOTDN");
        }
        catch (GeneralLawsonSecurityException e)
        {

        }
        finally
        {
	        if(_rootDN == null)
               _rootDN = DEFAULT_ROOTDN_VALUE;
        }
    }

    /**
     * The ThreadLocal flag lets each thread take the synchronized path only on its first call;
     * after that the thread returns _mgr directly. Only the call that creates the singleton uses
     * config; config passed on later calls is ignored.
     */
    public static RoleMgrLDAP instance(Configuration config)
    {
        if(_perThreadInstance.get() == null)
        {
            synchronized (RoleMgrLDAP.class)
            {
                if(_mgr == null)
                    _mgr = new RoleMgrLDAP(config);
            }
            _perThreadInstance.set(Boolean.TRUE);
        }
        return _mgr;
    }

    /**
     * The first cache read holds no lock and passes fMutator false. The second read, under the
     * lock, passes true, so a stale hit can trigger LawsonSecurity.refreshRMCache before the role
     * is rebuilt. newRole is synchronized, so this path takes _roleCacheLock first and the
     * instance monitor second.
     */
    public Role getRole(String roleName, PersistenceContext context) throws com.lorrovia.lawsec.util.LocalizedException
    {
        Role role = null;

        role = getRoleFromCache(roleName, false);
        if(role == null)
        {
            synchronized(_roleCacheLock)
            {
                role = getRoleFromCache(roleName, true);
                if(role == null)
                {
                    role = newRole(roleName, context);
                    setRoleInCache(roleName, role);
                }
            }
        }
        return role;
       }
    /**
    This method will find if the role exists in the LDAP Repository
    @param roleName roleName
    @return boolean value
   */
   public synchronized boolean isRoleExists(String roleName,PersistenceContext context) throws com.lorrovia.lawsec.util.LocalizedException
   {
	    // The role counts as existing only if the lookup returns a role whose id is not blank
	    // after trimming. Any exception inside the try gives false instead of an error. The
	    // connection cast sits before the try, so a failure there still propagates.
	    _rmCtx = (IRMContext) context.getRmConnection();
	 try
      {
		 _rmRoleMgr = _rmCtx.getRMRoleManager();
		_rmRole = _rmRoleMgr.lookupRMRole(roleName);
		if ( _rmRole==null || _rmRole.getId().trim().isEmpty()){

			return false;
		 }
		 else
           return true;

		}
		catch(Exception e){
			return false;
		}
    }//end of isRoleExists

    /**
    This method will find a role rm in the LDAP Repository

    @param roleName roleName
    @return role
      */

    private synchronized Role newRole(String roleName, PersistenceContext context) throws LocalizedException
    {
        Role role = null;

        String roleID = null;
        String roleDesc = null;
        String parentName = null;
        List parentRolesList = null;
        List childRolesList = null;
       double modifiedOn = 0.0;

         _rmCtx = (IRMContext) context.getRmConnection();
        try
        {
		 _rmRoleMgr = _rmCtx.getRMRoleManager();
         _rmRole = _rmRoleMgr.lookupRMRole(roleName);

	     roleID = _rmRole.getId();
	     roleDesc = _rmRole.getDescription();
	     List parentRole = _rmRole.getParentRole();

		 parentRolesList = _rmRole.getAllParentRoles();
		 childRolesList = _rmRole.getChildRoles();

      // For each parent.
		    if (parentRole != null)
		    {
  		    // Only the last entry of the direct-parent list survives the loop. For example,
  		    // parents ["A", "B"] leave parentName as "B".
  		    for (Iterator it3 = parentRole.iterator(); it3.hasNext(); )
			{
				parentName = (String)it3.next();
			}
		    }

        }
           catch(Exception e)
            {
              throw new LawsecMgrException(LawsecMgrException.ROLE_NOT_FOUND, new String [] {roleName});
            }

        // The role is stamped with the current RM modified-on value so that RoleModel.isStale can
        // later detect changes made after this build.
        modifiedOn = LawsonSecurity.getConfig().getRMModifiedOn();

        role = new RoleModel(roleID, roleDesc,modifiedOn);

        // The name is trimmed before it is stored, and setParentRoleName turns an empty result
        // into null, so a blank parent counts as no parent.
        if (parentName != null)
           role.setParentRoleName(parentName.trim());
        else
           role.setParentRoleName(null);

        if (parentRolesList != null)
           role.setParentRolesList(parentRolesList);
        if (childRolesList != null)
           role.setChildRolesList(childRolesList);
        return role;
    }


   /**
    * Each listed name costs one more lookup to fetch its description. If any lookup fails, the
    * partial map is discarded and ROLE_NOT_FOUND is thrown. A null name list yields an empty map.
    */
   public synchronized HashMap getAllRoleNamesDesc(PersistenceContext context) throws com.lorrovia.lawsec.util.LocalizedException
    {
        HashMap roleNames = new HashMap();
         List role = null;
        String roleDescription = null;
        _rmCtx = (IRMContext) context.getRmConnection();
       try
       {
		_rmRoleMgr = _rmCtx.getRMRoleManager();
		 role  = _rmRoleMgr.listAllRMRoles();

		if (role != null)
		{
			for (Iterator it = role.iterator(); it.hasNext(); )
			{
			   String roleName1 = (String)it.next();
				_rmRole  = _rmRoleMgr.lookupRMRole(roleName1);
				roleDescription = _rmRole.getDescription();
				roleNames.put(roleName1, roleDescription);
			}
		}
 	   return roleNames;
		}
		catch(Exception e)
		{
	   throw new LawsecMgrException(LawsecMgrException.ROLE_NOT_FOUND, new String []{"roles not found"});
		}
	  }


    /**
     * Member names are copied into a new Vector. A missing role or any lookup failure is reported
     * as USERROLE_NOT_FOUND with the role name in the message.
     */
    public synchronized List getUsersForRole(String roleName,PersistenceContext context) throws com.lorrovia.lawsec.util.LocalizedException
    {
         _rmCtx = (IRMContext) context.getRmConnection();
		 List usersList= new Vector();
		try
		{
			 _rmRoleMgr = _rmCtx.getRMRoleManager();

			IRMRole role = _rmRoleMgr.lookupRMRole(roleName);
			List users = role.listAssignedRoleMembers();

			for (Iterator it = users.iterator(); it.hasNext(); )
			{
				String userName =(String)it.next();

				usersList.add(userName);
			}
		        return usersList;
		}
	        catch(Exception e)
	        {
		 throw new LawsecMgrException(LawsecMgrException.USERROLE_NOT_FOUND,
		 new String []{"No users found for role " + roleName});
	        }
      }

    /**
     * The user is resolved as an RM resource, and then each of its role names is looked up again
     * to get its description. The result maps role name to description.
     */
    public synchronized HashMap getRoleNamesDescForUser(String userId, PersistenceContext context) throws com.lorrovia.lawsec.util.LocalizedException
    {
        HashMap roleNames = new HashMap();
        String roleDisplayName = null;

          _rmCtx = (IRMContext) context.getRmConnection();
		 try
			{
			 _rmResMgr = _rmCtx.getRMResourceManager();
			 _rmRoleMgr = _rmCtx.getRMRoleManager();
			 IRMResource person = _rmResMgr.lookupRMResource(userId);

			Collection roles = person.listAllRoles();

			for (Iterator it = roles.iterator(); it.hasNext(); )
		   {
			 String roleName1 = (String)it.next();
			 _rmRole = _rmRoleMgr.lookupRMRole(roleName1);
			 roleNames.put(roleName1, _rmRole.getDescription());
			}
			return roleNames;
 		   }
		catch(Exception e)
          {
             throw new LawsecMgrException(LawsecMgrException.USERROLE_NOT_FOUND,
             new String []{"No roles exist for user "+ userId});
		  }
        }


    	/**
    	 * This method is not synchronized and relies on getRole's own locking. Duplicate names
    	 * collapse into one map entry. A name that cannot be found aborts the whole call through
    	 * newRole's exception.
    	 */
    	public Map getRoles(Collection roleNames, PersistenceContext context) throws LocalizedException
    	{
		   	Role role = null;
			HashMap map = new HashMap(roleNames.size());

			 for (Iterator roleName = roleNames.iterator(); roleName.hasNext(); )
			 {
				String name = (String) roleName.next();
				role = getRole(name, context);
				map.put(name, role);
			 }
		     return map;
        	}     // end of getRoles method

   /**
    * The description is set only when it is non-blank. Any failure is reported as ROLE_NOT_FOUND.
    * The role cache is not touched here.
    */
   public synchronized void addRole(String roleName, PersistenceContext context,String desc) throws com.lorrovia.lawsec.util.LocalizedException
   {
	    IRMRole role = null;

	    _rmCtx = (IRMContext) context.getRmConnection();
	 try
      {
		 _rmRoleMgr = _rmCtx.getRMRoleManager();
		role = _rmRoleMgr.createRMRole();
		role.setId(roleName);
		if (desc != null && desc.trim().length()>0)
		{
			role.setDescription(desc);
		}
		_rmRoleMgr.addRole(role);
		}
		catch(Exception e){
			throw new LawsecMgrException(LawsecMgrException.ROLE_NOT_FOUND, new String []{roleName});
		}
       }


    /**
     * The context's element becomes the root of a fresh DOM document, and the whole document is
     * serialized to a string.
     */
    private String getContextAsString(PersistenceContext context) throws LocalizedException
    {

        Document document = DomFactory.newDocument();
        Element e = context.toXML(document);
        document.appendChild(e);
        return Util.toXMLString(document, null);

    }


    /**
     * While a write has the flag cleared, lookups return null, so callers treat the role as a miss
     * and rebuild it. A stale entry is also returned as null but stays in the map until getRole
     * overwrites it.
     */
    private Role getRoleFromCache(String roleName, boolean fMutator) throws LocalizedException
    {
        Role roleObj = null;

        if(!_f_roleCacheDone)
            return null;

        synchronized(_roleCacheLock)
        {
            roleObj = (Role)_roleCache.get(roleName);
        }
        if(roleObj != null)
        {
            //check to see if cached object is stale
            //returns true if stale
            //returns false if up to date
            if(roleObj.isStale(fMutator))
                roleObj = null;
        }

        return roleObj;
    }

    /**
     * The flag is cleared around the put so that unlocked readers see a miss rather than a map
     * that is mid-update. getRole calls this while holding _roleCacheLock.
     */
    private void setRoleInCache(String roleName, Object roleObject)
    {
        _f_roleCacheDone = false;
        _roleCache.put(roleName, roleObject);
        _f_roleCacheDone = true;
    }

    /**
     * The entry is removed under _roleCacheLock, with the flag lowered, and only if the name is
     * present.
     */
    private void clearRoleCache(String roleName)
    {
        synchronized(_roleCacheLock)
        {
            if(_roleCache.containsKey(roleName))
            {
                _f_roleCacheDone = false;
                _roleCache.remove(roleName);
                _f_roleCacheDone = true;
            }
        }
    }

    /**
     * Unlike the single-name overload, this clears every entry without taking _roleCacheLock or
     * lowering the flag.
     */
    private void clearRoleCache()
    {
        if(!_roleCache.isEmpty())
            _roleCache.clear();
    }

    //this method will clear the role cache
     public void clearCache()
    {
        clearRoleCache();
    }

  //private variables
  private IRMContext _rmCtx;
  /**
   * Like _rmCtx, these fields are overwritten by each synchronized call, so only the value from
   * the latest call is held.
   */
  private IRMRoleManager _rmRoleMgr;
  private IRMResourceManager _rmResMgr;
  private IRMRole _rmRole;

  //static variables
  private static RoleMgrLDAP _mgr = null;
  private static String _rootDN = null;
  private final static String DEFAULT_ROOTDN_VALUE = "o=lwsnRMMetaRoot";
  /**
   * Maps a role name to the RoleModel built for it. The map is shared across all threads.
   */
  private static HashMap _roleCache = new HashMap();
  private static Object _roleCacheLock = new Object();
  /**
   * Cleared while a cache write is in progress. getRoleFromCache returns null whenever it is
   * false.
   */
  private static boolean _f_roleCacheDone = true;
  /**
   * Set to TRUE on each thread's first instance() call.
   */
  private static ThreadLocal _perThreadInstance = new ThreadLocal();
}
