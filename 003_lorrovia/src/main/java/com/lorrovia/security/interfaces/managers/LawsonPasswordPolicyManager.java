/*
 * Declares password policy lookups that return the concrete LawsonPasswordPolicyImpl, not an
 * interface: one keyed by a policy object, one by policy name, and a raw List of all policies.
 */
package com.lorrovia.security.interfaces.managers;

import com.lorrovia.security.authen.LawsonPasswordPolicyImpl;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.interfaces.SecurityContext;

import java.util.List;

public interface LawsonPasswordPolicyManager {

	public LawsonPasswordPolicyImpl getPasswordPolicy(SecurityContext ctx, LawsonPasswordPolicyImpl param)
			throws GeneralLawsonSecurityException;

	public LawsonPasswordPolicyImpl getPasswordPolicy(SecurityContext ctx, String passPolicyName)
			throws GeneralLawsonSecurityException;

	public List getAllPasswordPolicies(SecurityContext ctx) 
	        throws GeneralLawsonSecurityException;

}
