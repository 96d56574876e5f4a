/*
 * Both lookups return null for every context, service and policy name, so callers always receive
 * no reset policy and must handle null.
 */
package com.lorrovia.lawsec.authen;

import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.interfaces.LawsonPasswordResetPolicy;
import com.lorrovia.security.interfaces.SecurityContext;
import com.lorrovia.security.interfaces.managers.LawsonPasswordResetPolicyManager;

public class LawsonPasswordResetPolicyManagerImpl implements
		LawsonPasswordResetPolicyManager {

	public LawsonPasswordResetPolicy getPasswordResetPolicy(
			SecurityContext ctx, com.lorrovia.security.interfaces.LawsonService service)
			throws GeneralLawsonSecurityException {
		return null;
	}
	
	public LawsonPasswordResetPolicy getPasswordResetPolicy(
			SecurityContext ctx, String policyName)
			throws GeneralLawsonSecurityException {
		return null;
	}

}
