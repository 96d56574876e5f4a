package com.lorrovia.security.authen;

import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.interfaces.LawsonLdapSearchIdentity;
import com.lorrovia.security.interfaces.SecurityContext;
import com.lorrovia.security.interfaces.managers.LawsonLdapSearchIdentityManager;

/**
 * The LdapSearchIdentityManager manages LdapSearchIdentities, which are associated only with SSO domains.
 */
public interface ILawsonLdapSearchIdentityManager extends LawsonLdapSearchIdentityManager
{

	/** 
	 * @see com.lorrovia.security.interfaces.managers.LawsonLdapSearchIdentityManager#getLdapSearchIdentityForLoginSchemeD(SecurityContext, String) getLdapSearchIdentityForLoginSchemeD
	 */
	LawsonLdapSearchIdentity getLdapSearchIdentityForLoginSchemeD(SecurityContext securityContext, String loginSchemeName) throws GeneralLawsonSecurityException;

	/**
	 * @see com.lorrovia.security.interfaces.managers.LawsonLdapSearchIdentityManager#updateLdapSearchIdentity(SecurityContext, LawsonLdapSearchIdentity) updateLdapSearchIdentity
	 */
	void updateLdapSearchIdentity(SecurityContext securityContext, LawsonLdapSearchIdentity LdapSearchIdentity) throws GeneralLawsonSecurityException;

	/**
	 * @see com.lorrovia.security.interfaces.managers.LawsonLdapSearchIdentityManager#removeLdapSearchIdentity(SecurityContext, LawsonLdapSearchIdentity) removeLdapSearchIdentity
	 */
	void removeLdapSearchIdentity(SecurityContext securityContext, LawsonLdapSearchIdentity LdapSearchIdentity) throws GeneralLawsonSecurityException;

	/** 
	 * @see com.lorrovia.security.interfaces.managers.LawsonLdapSearchIdentityManager#createLdapSearchIdentity(SecurityContext, LawsonLdapSearchIdentity) createLdapSearchIdentity
	 */
	void createLdapSearchIdentity(SecurityContext securityContext, LawsonLdapSearchIdentity LdapSearchIdentity) throws GeneralLawsonSecurityException;

}
