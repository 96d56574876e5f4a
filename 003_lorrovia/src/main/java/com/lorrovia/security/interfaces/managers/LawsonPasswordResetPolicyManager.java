/*
 * Declares how the LawsonPasswordResetPolicy for a service is fetched within a SecurityContext.
 */
package com.lorrovia.security.interfaces.managers;

import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.interfaces.LawsonPasswordResetPolicy;
import com.lorrovia.security.interfaces.LawsonService;
import com.lorrovia.security.interfaces.SecurityContext;

public interface LawsonPasswordResetPolicyManager {

	public LawsonPasswordResetPolicy getPasswordResetPolicy(SecurityContext ctx,
	        LawsonService service)
            throws GeneralLawsonSecurityException;

	/**
	 * The service is named by a String here, and a null literal argument would match both
	 * overloads.
	 */
	public LawsonPasswordResetPolicy getPasswordResetPolicy(SecurityContext ctx,
            String service)
    		throws GeneralLawsonSecurityException;

}
