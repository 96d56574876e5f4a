package com.lorrovia.security.interfaces;

import java.util.HashSet;
import java.util.List;

/**
 * A LawsonRole may have several child roles (it is a node), or it may not have any child
 * roles defined (it is a leaf).
 */
public interface LawsonRole {
	/**
	 * Override applied for a user.
	 */
	public static final int OVR_FOR_USER  = 1;
	/**
	 * Override applied for a role.
	 */
	public static final int OVR_FOR_ROLE  = 2;	

	/**
	 * @return String the name of the Parent Role for this Role (null if no Parent).
	 */
	public String   getParentRoleName();

	/**
	 * @return String the description Role for this Role (null if no description)
	 */
	public String   getRoleDesc();

	/**
	 * @return boolean true if this role has a parent
	 */
	public boolean  hasParent();

	/**
	 * @return boolean true if this role has children.
	 */
	public boolean  hasChildren();	

	/**
	 * @return List list of parent roles of type LawsonRole (empty list if no parent roles).
	 */
	public List     getParentRolesList();

	/**
	 * @return List list of child roles of this role(empty if no child roles).
	 */
	public List     getChildRolesList();

	/**
	 * @return List list of Security Classes for this role (empty if no secClasses defined).
	 */
	public List     getRoleSecurityClasses();

	/**
	 * @return HashSet set of securityClasses for this role.
	 * The set includes security class definitions which were inherited from
	 * parent roles.
	 */
	public HashSet  getRoleSecurityClassesWithInheritance();

	/** 
	 * set the SecurityClasses for this role.
	 */
	public void     setSecurityClasses(List securityClasses);

	/**
	 * @return String role name for this role.
	 */
	public String   getRoleName();

	/**
	 * @return boolean true when dynamic constraints apply.
	 */
	public boolean  getRoleDynamicFlag();

	/**
	 * @return String the condition under which this role is active for a user.
	 */
	public String   getRoleCondition();

	/**
	 * @return whether or not the role is cacheable.
	 */
	public boolean  getRoleCacheableFlag();
	
	/**
	 * @return whether or not the role is proxyable.
	 */
	public boolean getRoleProxyableFlag();

	/**
	 * This modifies or sets the parent role name of the Lawson Role.
	 */
	public void setParentRoleName(String parentRole);

 }
