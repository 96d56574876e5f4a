/*
 * Declares how identities are looked up, created, searched and listed: they are found by actor ID
 * and service name, by URI, by a criteria map or by a filter string. Results come back as
 * LawsonIdentity objects or as raw Lists. Every method but getIdentityKey takes a SecurityContext
 * first. Every method declares GeneralLawsonSecurityException.
 */
package com.lorrovia.security.interfaces.managers;

import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.interfaces.LawsonIdentity;
import com.lorrovia.security.interfaces.SecurityContext;

import java.util.List;
import java.util.Map;

/**
 * Interface definition for IdentityManager
 */

public interface LawsonIdentityManager {

	public boolean hasIdentityForService(SecurityContext ctx, String sServiceName, String lawsonActorID)
			throws GeneralLawsonSecurityException;
	
	/**
	 * The actor ID comes before the service name here, which is the reverse of
	 * hasIdentityForService.
	 */
	public LawsonIdentity getDBIdentityForActor(SecurityContext ctx, String strActorID, String sServiceName)
			throws GeneralLawsonSecurityException;
	
	public LawsonIdentity getIdentityForActor(SecurityContext ctx, String strActorID, String sServiceName)
			throws GeneralLawsonSecurityException;

	/**
	 * The flag is a boxed Boolean, so callers can pass null.
	 */
	public LawsonIdentity newIdentityForService(SecurityContext ctx, String strActorID, String sServiceName, Boolean boolVal)
			throws GeneralLawsonSecurityException;

	public LawsonIdentity getIdentityForService(SecurityContext ctx, String serviceName, Map criteria)
			throws GeneralLawsonSecurityException;

	public LawsonIdentity getIdentityForServiceByFilter(SecurityContext ctx, String serviceName,
			String filter) throws GeneralLawsonSecurityException;

	/**
	 * A null literal as the third argument will not compile, because it matches both this overload
	 * and the Map one. Here the URI comes before the service name.
	 */
	public LawsonIdentity getIdentityForService(SecurityContext ctx, String sURI, String sServiceName)
			throws GeneralLawsonSecurityException;

	public LawsonIdentity getOSIdentityForDomainUser(SecurityContext ctx, String sURI, String domainName)
			throws GeneralLawsonSecurityException;

	/**
	 * The raw List and Map leave the element types open.
	 */
	public List searchIdentities(SecurityContext ctx, String serviceName, Map searchCriteria)
			throws GeneralLawsonSecurityException;

	public List searchIdentitiesByFilter(SecurityContext ctx, String serviceName, String filter, String sortBy)
			throws GeneralLawsonSecurityException;

	public String getIdentityKey(String sURI, String sServiceName)
			throws GeneralLawsonSecurityException;
	
	public List getActorList(SecurityContext ctx, LawsonIdentity identity)
			throws GeneralLawsonSecurityException;

	public List getAllIdentities(SecurityContext ctx) 
	        throws GeneralLawsonSecurityException;
	
	public void generateAndSendPassword(SecurityContext ctx, LawsonIdentity id, String sampleTicket)
			throws GeneralLawsonSecurityException;
	

}
