package com.lorrovia.security.authen;

import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.interfaces.LawsonIdentity;
import com.lorrovia.security.interfaces.SecurityContext;
import com.lorrovia.security.interfaces.managers.LawsonIdentityManager;

import java.util.Map;

/**
 * The IdentityManager stores and maintains associations between LawsonActors, 
 * LawsonServices and Identity data for sessions.  The IdentityManager is 
 * responsible for object-level management of Identity data.
 */
public interface ILawsonIdentityManager extends LawsonIdentityManager
{
	/**
	 * Interface fields are implicitly public static final, so this string is one shared constant
	 * seen by every implementation.
	 */
	static String WhatStr = "@(#)$Header$";


	/** 
	 * @see com.lorrovia.security.interfaces.managers.LawsonIdentityManager#setIdentityForResource(SecurityContext, LawsonIdentity, String) setIdentityForResource
	 */
	void setIdentityForResource(SecurityContext securityContext, LawsonIdentity identity, String resourceName) throws GeneralLawsonSecurityException;

	/** 
	 * @see com.lorrovia.security.interfaces.managers.LawsonIdentityManager#setIdentityForService(SecurityContext, Map, String, boolean) setIdentityForService
	 */
	void setIdentityForService(SecurityContext securityContext, Map identityData, String serviceName, boolean privileged) throws GeneralLawsonSecurityException;

	/**
	 * @see com.lorrovia.security.interfaces.managers.LawsonIdentityManager#setPrivIdentityForService(SecurityContext, LawsonIdentity) setPrivIdentityForService
	 */
	void setPrivIdentityForService(SecurityContext securityContext, LawsonIdentity privIdentity) throws GeneralLawsonSecurityException;


	/** 
	 * @see com.lorrovia.security.interfaces.managers.LawsonIdentityManager#createLawsonIdentity(SecurityContext, LawsonIdentity) createLawsonIdentity
	 */
	LawsonIdentity createLawsonIdentity(SecurityContext securityContext, LawsonIdentity identity) throws GeneralLawsonSecurityException;

	/**
	 * @see com.lorrovia.security.interfaces.managers.LawsonIdentityManager#updateIdentity(SecurityContext, LawsonIdentity) updateIdentity
	 */
	void updateIdentity(SecurityContext securityContext, LawsonIdentity identity) throws GeneralLawsonSecurityException;

	/**
	 * @see com.lorrovia.security.interfaces.managers.LawsonIdentityManager#unlinkPrivIdentityForService(SecurityContext, String) unlinkPrivIdentityForService
	 */
	void unlinkPrivIdentityForService(SecurityContext securityContext, String serviceName) throws GeneralLawsonSecurityException;

	/**
	 * @see com.lorrovia.security.interfaces.managers.LawsonIdentityManager#unlinkPrivIdentityForService(SecurityContext, String, String) unlinkPrivIdentityForService
	 */
	void unlinkPrivIdentityForService(SecurityContext securityContext, String serviceName, String actorUUID) throws GeneralLawsonSecurityException;

	/** 
	 * @see com.lorrovia.security.interfaces.managers.LawsonIdentityManager#unlinkIdentityForService(SecurityContext, String, String) unlinkIdentityForService
	 */
	void unlinkIdentityForService(SecurityContext securityContext, String serviceName, String actorUUID) throws GeneralLawsonSecurityException;

	/** 
	 * @see com.lorrovia.security.interfaces.managers.LawsonIdentityManager#unlinkAllForResource(SecurityContext, Object, String, String) unlinkAllForResource
	 */
	void unlinkAllForResource(SecurityContext securityContext, Object resource, String serviceName, String resourceType) throws GeneralLawsonSecurityException;

	/**
	 * @see com.lorrovia.security.interfaces.managers.LawsonIdentityManager#removeIdentity(SecurityContext, LawsonIdentity) removeIdentity
	 */
	void removeIdentity(SecurityContext securityContext, LawsonIdentity identity) throws GeneralLawsonSecurityException;

	/** 
	 * @see com.lorrovia.security.interfaces.managers.LawsonIdentityManager#getIdentityForServiceD(SecurityContext, String, Map) getIdentityForServiceD
	 */
	LawsonIdentity getIdentityForServiceD(SecurityContext securityContext, String serviceName, Map identityMetaData) throws GeneralLawsonSecurityException;

	/**
	 * Returns a LawsonIdentity that represents the system identity for the specified
	 * OS service.
	 * 
	 * @param securityContext
	 *            The SecurityContext to use for the request
	 * @param serviceName
	 *            The name of the service to return an OS identity for
	 * @param identityMetaData
	 *            The identity meta data to map the OS service to or <NULL> to
	 *            get any identity for this service
	 * @return A LawsonIdentity that represents the system identity for a OS service
	 * @throws GeneralLawsonSecurityException
	 *             Thrown if an error occurs.
	 */
	LawsonIdentity getIdentityForOSService(SecurityContext securityContext, String serviceName, Map identityMetaData) throws GeneralLawsonSecurityException;

	/** 
	 * @see com.lorrovia.security.interfaces.managers.LawsonIdentityManager#getPrivilegedIdentityD(SecurityContext, String, String) getPrivilegedIdentityD
	 */
	LawsonIdentity getPrivilegedIdentityD(SecurityContext securityContext, String serviceName, String actorUUID) throws GeneralLawsonSecurityException;

	/** 
	 * @see com.lorrovia.security.interfaces.managers.LawsonIdentityManager#getIdentityForActorD(SecurityContext, String, String) getIdentityForActorD
	 */
	LawsonIdentity getIdentityForActorD(SecurityContext securityContext, String serviceName, String actorUUID) throws GeneralLawsonSecurityException;
}
