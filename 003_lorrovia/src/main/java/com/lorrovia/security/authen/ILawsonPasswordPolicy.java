package com.lorrovia.security.authen;

import com.lorrovia.security.interfaces.LawsonPasswordPolicy;

/**
 * This class is the interface to a PasswordPolicy creation in the database.  It
 * is not responsible for RBAC logic.
 */
public interface ILawsonPasswordPolicy  extends LawsonPasswordPolicy, ILawsonModel {

	/**
	 * Takes the whole policy as one document String.
	 */
	void	setPasswordPolicy(String passPolicyDoc);

}
