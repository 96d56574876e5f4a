package com.lorrovia.security.authen;

import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.interfaces.LawsonCompoundLoginScheme;
import com.lorrovia.security.interfaces.LawsonLoginScheme;
import com.lorrovia.security.interfaces.LawsonService;
import com.lorrovia.security.interfaces.SecurityContext;
import com.lorrovia.security.interfaces.managers.LawsonSSODomainManager;

import java.util.List;

/**
 * Adds domain lookups by name, by request and by called URL, plus default lookups, to
 * LawsonSSODomainManager.
 */
public interface ILawsonSSODomainManager extends LawsonSSODomainManager
{
	/**
	 * Interface fields are implicitly public static final, so this string is a constant shared by
	 * all implementations.
	 */
	static String WhatStr = "@(#)$Header$";

	/**
	 * Gets the list of SSO domains on the system
	 * @param securityContext  the SecurityContext in which to perform the required database operation
	 * @throws GeneralLawsonSecurityException if an error occurs.  
	 */
	List getAllSSODomains(SecurityContext securityContext)	throws GeneralLawsonSecurityException;

	/**
	 * Creates a new SSO domain in the database
	 * @param securityContext  the SecurityContext in which to perform the required database operation
	 * @throws GeneralLawsonSecurityException if an error occurs.  If you get an AlreadyExists exception there 
	 * is likely another user who created the same SSO domain.
	 */
	ILawsonSSODomain createSSODomain( SecurityContext 	securityContext,	 ILawsonSSODomain ssoDomain) throws GeneralLawsonSecurityException;

	/**
	 * Deletes a SSO domain from the database
	 * @param securityContext  the SecurityContext in which to perform the required database operation
	 * @throws GeneralLawsonSecurityException if an error occurs.
	 */
	ILawsonSSODomain deleteSSODomain(SecurityContext securityContext, String ssoDomainName) throws GeneralLawsonSecurityException;

	/**
	 * Updates a SSO domain in the database
	 * @param securityContext  the SecurityContext in which to perform the required database operation
	 * @throws GeneralLawsonSecurityException if an error occurs.
	 */
	ILawsonSSODomain updateSSODomain( SecurityContext securityContext,	ILawsonSSODomain updatedDomain) throws GeneralLawsonSecurityException;

	/**
	 * Creates a new ssoDomain
	 */
	ILawsonSSODomain newDomain();

	/**
	 * Takes a SecurityContext and a name String. The next overload takes only the web request
	 * context.
	 */
	ILawsonSSODomain getSSODomain(SecurityContext securityContext, String loginSchemeName) throws GeneralLawsonSecurityException;

	/**
	 * Looks up a domain from the web request context alone, with no SecurityContext.
	 */
	ILawsonSSODomain getSSODomain( SecurityWebRequestContext	securityWebRequestContext) throws GeneralLawsonSecurityException;

	/**
	 * The login scheme can be looked up by domain name or by domain object.
	 */
	LawsonLoginScheme getLoginSchemeForDomain(SecurityContext securityContext, String ssoDomainName)	throws GeneralLawsonSecurityException;

	LawsonLoginScheme getLoginSchemeForDomain(SecurityContext securityContext, ILawsonSSODomain domain) throws GeneralLawsonSecurityException;
	
	/**
	 * Compound login schemes have their own lookup, separate from getLoginSchemeForDomain.
	 */
	LawsonCompoundLoginScheme getCompoundLoginSchemeForDomain(SecurityContext securityContext, ILawsonSSODomain domain) throws GeneralLawsonSecurityException;

	/**
	 * The default lookups take only a SecurityContext, with no domain given.
	 */
	LawsonLoginScheme getDefaultLoginScheme( SecurityContext securityContext ) throws GeneralLawsonSecurityException;

	LawsonCompoundLoginScheme getDefaultCompoundLoginScheme( SecurityContext securityContext ) throws GeneralLawsonSecurityException;

	/**
	 * The primary service can be looked up by domain name or by domain object.
	 */
	LawsonService getPrimaryServiceForDomain(SecurityContext securityContext, String ssoDomainName) throws GeneralLawsonSecurityException;

	LawsonService getPrimaryServiceForDomain(SecurityContext securityContext, ILawsonSSODomain ssoDomain)	throws GeneralLawsonSecurityException;

	LawsonService getDefaultPrimaryService(SecurityContext securityContext)	throws GeneralLawsonSecurityException;

	ILawsonSSODomain getDefaultDomain(SecurityContext securityContext)	throws GeneralLawsonSecurityException;

	/**
	 * Matches a domain from the called server name, the port and whether SSL is in use.
	 */
	ILawsonSSODomain getSSODomainForRequestingUrl(SecurityContext securityContext, String calledServerName, int calledPort, boolean isSsl) throws GeneralLawsonSecurityException;

}
