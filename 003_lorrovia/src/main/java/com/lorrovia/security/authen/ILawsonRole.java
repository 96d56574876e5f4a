/*
 * Adds role setters for the name, the condition and three flags; each setter returns a value of
 * its argument's type.
 */
package com.lorrovia.security.authen;

import com.lorrovia.security.interfaces.LawsonRole;

public interface ILawsonRole extends LawsonRole {

	String  setRoleName(String roleName);
	
	boolean	setRoleDynamicFlag(boolean dynamicFlag);
	
	String  setRoleCondition(String roleCondition);

	boolean	setRoleCacheableFlag(boolean cacheableFlag);

	boolean	setRoleProxyableFlag(boolean proxyableFlag);

}
