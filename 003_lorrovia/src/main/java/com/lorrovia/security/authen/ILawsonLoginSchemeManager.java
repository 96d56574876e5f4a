package com.lorrovia.security.authen;

import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.interfaces.LawsonLoginScheme;
import com.lorrovia.security.interfaces.SecurityContext;
import com.lorrovia.security.interfaces.managers.LawsonLoginSchemeManager;

/**
 * The LoginSchemeManager manages LoginSchemes, which are associated only with SSO domains.
 */

public interface ILawsonLoginSchemeManager extends LawsonLoginSchemeManager
{

	/**
	 * Creates a new LoginScheme in the database
	 * @param loginScheme  the LoginScheme to create
	 * @throws GeneralLawsonSecurityException if an error occurs
	 */
	void createLoginScheme(SecurityContext securityContext, LawsonLoginScheme loginScheme) throws GeneralLawsonSecurityException;

	/**
	 * Removes a LoginScheme from the database
	 * @param schemeName  the Scheme's name
	 * @throws GeneralLawsonSecurityException if an error occurs
	 */
	void deleteLoginScheme(SecurityContext securityContext, String schemeName) throws GeneralLawsonSecurityException;

}
