package com.lorrovia.security.authen;

import com.lorrovia.common.util.logging.Message;
import com.lorrovia.security.interfaces.Configuration;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;

import java.util.HashSet;
import java.util.List;

/**
 * A role is identified by its trimmed name. Flags passed to the constructors as null Booleans keep
 * the field defaults below.
 */
public class LawsonRoleImpl implements ILawsonRole {

	// Constants
	public final static String WhatStr = "@(#)$Header$";
	
	/**
	 * Message key used whenever a constructor gets a null or blank role name.
	 */
	public final static String NO_ROLE = "security.author.no_role";
	
	// Private Attributes
	Configuration _config = null;
	private List _securityClasses = null; 
	
	// Protected attributes of specified Role objects.
	String _roleName      	   = null;  // role name
	String    _roleDesc      	   = null;  // description
	boolean   _roleDynamic     = false; // role is dynamic, defaults false
	/**
	 * Defaults to an empty string rather than null, so a role built without a condition still
	 * returns a non-null condition.
	 */
	String    _roleCondition	   = "";    // conditional expression, defaults empty
	boolean   _roleCacheable   = true;  // role is cacheable, defaults true
	String    _nameOfParentRole= null; 
	List      _parentRoles     = null;
	List      _childRoles      = null;
	boolean   _fForOverrides   = false;
	boolean	  _roleProxyable   = false; // role is proxyable, defaults false
	
	/**
	 * Default constructor.
	 */
	public LawsonRoleImpl() {
		super();
	}
	
	/**
	 * Create a Role with /just a name/.
	 *
	 * @param roleName - Name of this LawsonRole.
	 */
	public LawsonRoleImpl(String roleName) throws GeneralLawsonSecurityException {
		super();
		
		// Whitespace-only names are rejected, and the stored name is the trimmed value.
		if (roleName == null || roleName.trim().equals("")) {
            throw new GeneralLawsonSecurityException(
            	new Message(this, LawsonRoleImpl.NO_ROLE));
		}
		
		_roleName = roleName.trim();
		
		_roleDesc = "";
	}

	/**
	 * Create a Role with /only a name and description/.
	 * 
	 * @param roleName - Name of this LawsonRole.
	 * @param roleDesc - Description of the LawsonRole.
	 */
	public LawsonRoleImpl(String roleName, String roleDesc)
		throws GeneralLawsonSecurityException
	{
		super();
		
		if (roleName == null || roleName.trim().equals("")) {
            throw new GeneralLawsonSecurityException(
            	new Message(this, LawsonRoleImpl.NO_ROLE));
		}
		
		_roleName = roleName.trim();
		
		// A null or blank description is stored as an empty string, never null.
		if (roleDesc == null || roleDesc.trim().equals(""))
			_roleDesc = "";
		else
			_roleDesc    = roleDesc.trim();
	}

	/**
	 * Create a Role with /a name, description, and additional attributes/.
	 *
	 * @param roleName - Name of this LawsonRole.
	 * @param roleDesc - Description of the LawsonRole.
	 * @param roleDynamic - Is this LawsonRole dynamic?
	 * @param roleCondition - Conditional expression to decide whether to assign this LawsonRole.
	 * @param roleCacheable - Can this LawsonRole be cached?
	 */
	public LawsonRoleImpl(String  roleName,
					  String  roleDesc,
		              Boolean roleDynamic,
		              String  roleCondition,
		              Boolean roleCacheable )
	   throws GeneralLawsonSecurityException
	{
		super();
		
		// This check compares the untrimmed name, while the stored name is trimmed.
		if (roleName == null || roleName.equals("")) {
            throw new GeneralLawsonSecurityException(
            	new Message(this, LawsonRoleImpl.NO_ROLE));
		}
		
		_roleName = roleName.trim();
		
		if (roleDesc == null || roleDesc.equals(""))
			_roleDesc = "";
		else
			_roleDesc = roleDesc.trim();
			
		// A null Boolean leaves the default in place, so callers can pass null for "not
		// specified".
		if (roleDynamic != null)
			_roleDynamic = roleDynamic.booleanValue();
			
		if (roleCondition != null)
			_roleCondition = roleCondition.trim();
			
		if (roleCacheable != null)
			_roleCacheable = roleCacheable.booleanValue();
	}

    /**
 	 * Create a Role with /a name, description, and additional attributes/.
 	 *
 	 * @param roleName - Name of this LawsonRole.
 	 * @param roleDesc - Description of the LawsonRole.
 	 * @param roleDynamic - Is this LawsonRole dynamic?
 	 * @param roleCondition - Conditional expression to decide whether to assign this LawsonRole.
 	 * @param roleCacheable - Can this LawsonRole be cached?
 	 * @param roleProxyable - Is this LawsonRole proxyable?
 	 */
 	public LawsonRoleImpl(String  roleName,
 					  String  roleDesc,
 		              Boolean roleDynamic,
 		              String  roleCondition,
 		              Boolean roleCacheable,
 		              Boolean roleProxyable)
 	   throws GeneralLawsonSecurityException
 	{
 		super();
 		
 		if (roleName == null || roleName.equals("")) {
             throw new GeneralLawsonSecurityException(
             	new Message(this, LawsonRoleImpl.NO_ROLE));
 		}
 		
 		_roleName = roleName.trim();
 		
 		if (roleDesc == null || roleDesc.equals(""))
 			_roleDesc = "";
 		else
 			_roleDesc = roleDesc.trim();
 			
 		if (roleDynamic != null)
 			_roleDynamic = roleDynamic.booleanValue();
 			
 		if (roleCondition != null)
 			_roleCondition = roleCondition.trim();
 			
 		if (roleCacheable != null)
 			_roleCacheable = roleCacheable.booleanValue();

 		// Same null-means-default rule as the other flags; proxyable stays false unless set to
 		// TRUE.
 		if (roleProxyable != null)
 			_roleProxyable = roleProxyable.booleanValue();
 	}
    
    // Query methods
    
	/**
	 * Get the unique name of this LawsonRole
	 *
	 * @return A string containing the rolename.
	 */
	public String getRoleName() {
		return _roleName;
	}

	/**
	 * Get the dynamic flag of this LawsonRole
	 * (denotes whether the role is dynamic or static
	 * @return boolean Flag denoting whether the role is dynamic or static
	 */
	public boolean getRoleDynamicFlag() {
		return _roleDynamic;
	}

	/**
	 * Get the condition of this LawsonRole
	 * (denotes whether the role is conditional or not
	 * @return String constituting the Role Condition, if any
	 */
	public String getRoleCondition() {
		return _roleCondition;
	}

	/**
	 * Get the cacheable flag of this LawsonRole
	 * (denotes whether the role is cacheable or not
	 * @return boolean flag denoting whether the role is cacheable or not
	 */
	public boolean getRoleCacheableFlag() {
		return _roleCacheable;
	}
	
	/**
	 * Get the proxyable flag of this LawsonRole
	 * (denotes whether the role is proxyable or not
	 * @return boolean flag denoting whether the role is proxyable or not
	 */
	public boolean getRoleProxyableFlag() {
		return _roleProxyable;
	}
	
	/**
	 * Get the name of the Parent of the role
	 * @return Name of the Parent of this role
	 */
	public String getParentRoleName() {
		return _nameOfParentRole;
	}
	
	/**
	 * Get the description of this LawsonRole
	 *
	 *
	 * @return A string containing the description for the role.
	 */
	public String getRoleDesc() {
		return _roleDesc;
	}
	
	/**
	 * Set the description of this LawsonRole
	 *
	 * @param roleDesc The new description.
	 */
	public void setRoleDesc(String roleDesc) {
		// Stored as given, without the trim or null-to-empty handling the constructors apply.
		_roleDesc = roleDesc;
	}
	
	/**
	 * Get the Security Classes set on this role.
	 * 
	 * @return List List of SecurityClass objects mapping to this role
	 */
	public List getRoleSecurityClasses() {
		return 
			(_securityClasses != null) ?
				_securityClasses : null;
	}

	/**
	 * Not supported here; always returns null.
	 * 
	 * @return HashSet null
	 */
	public HashSet getRoleSecurityClassesWithInheritance() {
		return null;
	}

	/**
	 * Set the Parent Role Name 
	 * 
	 * @param newName String Name of the new parent role
	 */
	public void setParentRoleName(String newName) {
		// An empty name is normalised to null, so hasParent() reports false for both null and "".
		if (newName == null) _nameOfParentRole = null;
		else	
		_nameOfParentRole = (newName.equals("")) ? null : newName;
	}
	
	public String formatForPrinting(String prototypeValues) {
		
		if (prototypeValues == null || prototypeValues.length() == 0)
			return prototypeValues;

		StringBuffer strBuf = new StringBuffer(prototypeValues);

		int nStartMarker   = 0;
		int nFromIndex     = 0;
		int nOffset        = 0;
		String strTabs     = "\t";
		
		// Break the line after each "proto=(" and indent one tab deeper each time
		while((nStartMarker = prototypeValues.indexOf("proto=(", nFromIndex)) != -1) {
			strBuf.insert(nStartMarker + 7 + nOffset, "\n" + strTabs);
			nOffset += 1 + strTabs.length();
			strTabs += "\t";
			nStartMarker += 7;
			nFromIndex = nStartMarker;
		}
				
		return strBuf.toString();
	}
	
	public boolean hasParent() {
		if (_nameOfParentRole != null) return true;
		return false;
	}

	public boolean hasChildren() {
		// A null list and an empty list both count as no children.
		if (_childRoles != null && _childRoles.size() > 0) return true;
		return false;
	}

	public void setParentRolesList(List parentRoles) {
		_parentRoles = parentRoles;
	}
	
	public List getParentRolesList() {
		return _parentRoles;
	}

	public void setChildRolesList(List childRoles) {
		_childRoles = childRoles;
	}

	public void setSecurityClasses(List secClasses) {
		_securityClasses = secClasses;
	}
	
	public List getChildRolesList() {
		return _childRoles;
	}

	public String toString() {
		
		String returnVal = null;
		
		// A role made with the default constructor has no name, so the Object form is used.
		if (_roleName == null) {
			returnVal = super.toString();
			return returnVal;
		}
		
		returnVal = "ROLE: name=" + _roleName;
		
		return returnVal;
	}
	
    /**
     * No trim or blank check is applied here, unlike the constructors. The previous name is
     * returned.
     */
    public String setRoleName(String roleName) {
    	String oldname = _roleName;
    	_roleName = roleName;
    	return oldname;
    }
    
    /**
     * Each flag and condition setter returns the value it replaced.
     */
    public boolean setRoleDynamicFlag(boolean dynamic) {
    	
    	boolean oldDynamic = _roleDynamic;
    	_roleDynamic = dynamic;
    	return oldDynamic;
    }
	
    public String setRoleCondition(String condition) {
    	
    	String oldCondition = _roleCondition;
    	_roleCondition = condition;
    	return oldCondition;
    }
    
    public boolean setRoleCacheableFlag(boolean cacheable) {
    	
    	boolean oldCacheable = _roleCacheable;
    	_roleCacheable = cacheable;
    	return oldCacheable;
    }
    
    public boolean setRoleProxyableFlag(boolean proxyable) {
    	
    	boolean oldProxyable = _roleProxyable;
    	_roleProxyable = proxyable;
    	return oldProxyable;
    }
    
}
