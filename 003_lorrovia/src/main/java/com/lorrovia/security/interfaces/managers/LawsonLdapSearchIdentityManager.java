/*
 * Declares one lookup that returns a LawsonLdapSearchIdentity for a login scheme name, failing
 * with GeneralLawsonSecurityException.
 */
package com.lorrovia.security.interfaces.managers;

import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.interfaces.LawsonLdapSearchIdentity;
import com.lorrovia.security.interfaces.SecurityContext;

public interface LawsonLdapSearchIdentityManager {

	public LawsonLdapSearchIdentity getLdapSearchIdentityForLoginScheme(SecurityContext ctx, String lsName)
            throws GeneralLawsonSecurityException;
	
}
