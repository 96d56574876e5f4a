/*
 * RoleModel holds one role's name, description, parent name, parent and child role lists, and a
 * modification stamp, and inherits property handling from Inheritable. The role managers create
 * these objects, and RoleMgrLDAP caches them. isStale compares the stamp with the configuration's
 * current RM modified-on value. The static formatForPrinting helper indents nested "proto=("
 * sections for display.
 */
package com.lorrovia.lawsec.author.mgr;

import com.lorrovia.lawrm.api.IRMRole;
import com.lorrovia.lawrm.api.IRMRoleManager;
import com.lorrovia.lawrm.rmMetaMgr.IRMContext;
import com.lorrovia.lawsec.api.LawsonSecurity;
import com.lorrovia.lawsec.interfaces.LSFConfiguration;
import com.lorrovia.lawsec.util.LocalizedException;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class RoleModel extends Inheritable implements Role
{
    public static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/author/mgr/Attic/RoleModel.java,v 1.18.6.1.2.1 2008/02/26 22:15:37 jqdev Exp $";

    /**
     * A null or empty name throws NO_ROLE, with "NULL" or the given value in the message. A name
     * of spaces passes this check and is stored as "" after trimming. A null or empty description
     * becomes "". The stamp keeps its default of -1.
     */
    public RoleModel(String roleName, String roleDesc) throws LawsecMgrException
    {
        if(roleName==null || roleName.equals("")) {
            throw new LawsecMgrException("util", "NO_ROLE", new String [] {"(roleName=" + (roleName==null?"NULL":roleName) + ")"});
        }
        _roleName = roleName.trim();

        if(roleDesc==null || roleDesc.equals("")) {
            _roleDesc = "";
	}else
        _roleDesc = roleDesc.trim();
    }

    /**
     * Same checks as the two-argument constructor, plus the stamp that isStale compares against.
     */
    public RoleModel(String roleName, String roleDesc, double modifiedOn) throws LawsecMgrException
    {
        if(roleName==null || roleName.equals("")) {
            throw new LawsecMgrException("util", "NO_ROLE", new String [] {"(roleName=" + (roleName==null?"NULL":roleName) + ")"});
        }
        _roleName = roleName.trim();

        if(roleDesc==null || roleDesc.equals("")) {
            _roleDesc = "";
		}
        else
        	_roleDesc = roleDesc.trim();

        _modifiedOn = modifiedOn;
    }

    /**
     * Asks the configured role manager for this name again and returns that object, which may be a
     * cached or newly built model rather than this one.
     */
    public Role getRole(PersistenceContext context) throws LocalizedException
    {
        RoleMgr roleMgr = MgrFactory.getRoleMgr(LawsonSecurity.getConfig());

        return roleMgr.getRole(_roleName, context);
    }

    /**
     * The elements of getAllProperties are copied into a SecurityClass array. An element of any
     * other type causes an ArrayStoreException.
     */
    public SecurityClass[] getAllSecClasses()
    {
        return (SecurityClass[]) getAllProperties().toArray(new SecurityClass[] {});
    }

    public boolean isRoleForId()
    {
        return (_RdId !=null);
    }

    public String getRoleName()
    {
        return _roleName;
    }

    public String getKey()
    {
        return RoleModel.getKey(_roleName);
    }

    public String getParentRoleName()
    {
        return _nameOfParentRole;
    }

    public String getRoleDesc()
    {
	return _roleDesc;
    }

	/**
	 * Unlike the constructors, this setter stores the value as given, without trimming or mapping
	 * null to "".
	 */
	public void setRoleDesc(String roleDesc)
    {
	_roleDesc = roleDesc;
  }

    /**
     * An empty name is stored as null so that hasParent reports false. The name is not trimmed
     * here.
     */
    public void setParentRoleName(String name)
    {
        if(name == null)
            _nameOfParentRole = null;
        else
            _nameOfParentRole = name.equals("") ? null : name;
    }

    public String getId()
    {
        return _RdId;
    }

    /**
     * The key is the role name unchanged.
     */
    public static String getKey(String roleName)
    {

    	return roleName;
    }

    /**
     * Matches are found in the unchanged input, so inserted holds the shift into strBuf. For "a
     * proto=(b proto=(c)", the first insert goes at 2+7+0=9 and adds "\n\t". The second match is
     * at 11, so the next insert goes at 11+7+2=20 and adds "\n\t\t". The result is "a proto=(\n\tb
     * proto=(\n\t\tc)".
     */
    public static String formatForPrinting(String str)
    {
        if(str == null || str.length() == 0)
            return str;

        StringBuffer strBuf = new StringBuffer(str);

        int protoIndex = 0;
        int fromIndex = 0;
        String tabStr = "\t";
        // characters already inserted into strBuf ahead of the current match
        int inserted = 0;

        while((protoIndex = str.indexOf("proto=(", fromIndex)) != -1)
        {
            String insertStr = "\n" + tabStr;
            strBuf.insert((protoIndex+7+inserted), insertStr);
            inserted+=insertStr.length();
            protoIndex+=7;
            fromIndex=protoIndex;
            tabStr+="\t";
        }
        return strBuf.toString();
    }

    public boolean hasParent()
    {
        if(_nameOfParentRole != null)
            return true;
        else
            return false;
    }

    public boolean hasChildren()
    {
        if(_childRoles != null && _childRoles.size() > 0)
            return true;
        else
            return false;
    }

    public void setParentRolesList(List parentRoles)
    {
        _parentRoles = parentRoles;
    }

  public List getParentRolesList()
    {
        return _parentRoles;
    }
  public void setChildRolesList(List childRoles)
    {
        _childRoles = childRoles;
    }

  public List getChildRolesList()
    {
        return _childRoles;
    }


    public String toString()
    {
        String returnVal = null;

        if(_roleName == null)
        {
            returnVal = super.toString();
            return returnVal;
        }

        returnVal =  "ROLE:id="+((_RdId == null)? "null" : _RdId)+",name="+_roleName+")";
        return returnVal;
    }

     /**
      * Looks up this role by name through the context's RM role manager and copies its member
      * names into a Vector. Any failure becomes USERROLE_NOT_FOUND carrying the role name.
      */
     public List getUsersForRole(PersistenceContext context) throws com.lorrovia.lawsec.util.LocalizedException
      {
         IRMContext rmCtx = (IRMContext) context.getRmConnection();
		 List usersList= new Vector();
		try
		{
			 IRMRoleManager rmRoleMgr = rmCtx.getRMRoleManager();

			IRMRole role = rmRoleMgr.lookupRMRole( getRoleName());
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
		     new String []{getRoleName()});
	     }

      }

  //check to see if underlying Data for this object is stale
    public boolean isStale(boolean fMutator) throws LocalizedException
    {
        double rmModifiedOn = 0;
        LSFConfiguration config = LawsonSecurity.getConfig();
        rmModifiedOn = config.getRMModifiedOn();

        if(rmModifiedOn != _modifiedOn)
        {
            if(fMutator)
                LawsonSecurity.refreshRMCache();

            _staleRole = true;
        }

      return _staleRole;
    }

  //private variables
  private double _modifiedOn = -1;
  /**
   * Set by isStale and only ever moves from false to true.
   */
  private boolean _staleRole = false;

    private String  _RdId = null;

    private String _roleName = null;

    private String _roleDesc = null;

    private String _nameOfParentRole = null;

    private List _parentRoles = null;

    private List _childRoles = null;

    private boolean _fForOverrides = false;

  //RM context and role manager
  IRMContext _rmCtx;
  IRMRoleManager _rmRoleMgr;
}
