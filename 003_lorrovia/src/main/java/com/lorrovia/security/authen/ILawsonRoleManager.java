package com.lorrovia.security.authen;

import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.interfaces.LawsonRole;
import com.lorrovia.security.interfaces.SecurityContext;
import com.lorrovia.security.interfaces.managers.LawsonRoleManager;

/**
 * The Manager implementation that manages all access to Roles.  This class will
 * catch exceptions from the driver and wrap them in GeneralLawsonSecurityExceptions
 * before handing them off to the calling method for handling.  Required user action 
 * based on the caught exceptions should be specified in the exception.
 */
public interface ILawsonRoleManager extends LawsonRoleManager
{

	/**
	 * Create takes the LawsonRole base type but returns ILawsonRole.
	 */
	ILawsonRole	createRole(SecurityContext securityContext,	LawsonRole boInQuestion) throws GeneralLawsonSecurityException;

	/**
	 * doForce is passed together with the role to delete.
	 */
	ILawsonRole	deleteRole(SecurityContext securityContext, LawsonRole role,	boolean doForce) throws GeneralLawsonSecurityException;

	/**
	 * Takes no SecurityContext, unlike every other method here.
	 */
	ILawsonRole	newLawsonRole();
	
	/**
	 * Update takes the LawsonRole base type and returns ILawsonRole.
	 */
	ILawsonRole	updateRole(SecurityContext securityContext, LawsonRole boInQuestion) throws GeneralLawsonSecurityException;

}
