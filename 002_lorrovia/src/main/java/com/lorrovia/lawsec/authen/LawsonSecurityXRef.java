package com.lorrovia.lawsec.authen;

import com.lorrovia.lawsec.api.LawsonSecurityRuntime;
import com.lorrovia.lawsec.util.LocalizedException;
import com.lorrovia.security.authen.IHTTPEndpoint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import javax.naming.directory.Attributes;

import org.w3c.dom.Document;

/**
 * Provides cross-referencing between services/resources and
 * identities belonging to the services.
 */
public interface LawsonSecurityXRef {

	/**
	 * Fields of an interface are implicitly public static final, so every implementing class
	 * inherits this constant. No method declared here reads it.
	 */
	static final String WhatStr = "@(#)$Header: /cvs/cvs_archive/univ/java/src/com/lorrovia/lawsec/authen/Attic/LawsonSecurityXRef.java,v 1.13.6.1.2.2 2009/06/03 17:08:26 devuser Exp $";

	/**
	 * Returns a list of LawsonService objects for all services in this domain
	 */
	public List getAllServices() throws LSFSecurityAuthenException;

	/**
	 * Attempts to find the identified service, but may
	 * alternately return null.
	 * @param serviceID  ServiceID to be found.
	 * @return  Returns the identified service or null.
	 * @exception LSFSecurityAuthenException
	 */
	public LawsonService getServiceForName(String serviceID)
		throws LSFSecurityAuthenException;

	/**
	 * Returns the current primary service
	 */
	public LawsonService getPrimaryService() throws LSFSecurityAuthenException;

	/** Returns a list of LawsonService objects for the specified DIS service agent type */
	public List getAllAgentServices( String agentType ) throws LSFSecurityAuthenException;

	/**
	 * Returns a list of LawsonService objects for all interactive UNIX or Windows
	 * services in this domain
	 */
	public List getAllInteractiveOSServices() throws LSFSecurityAuthenException;

	/**
	 * Determines if service has a mapping to the given identity.
	 * @param serviceID   Id of service
	 * @param identityID  Id of identity
	 * @return  True if valid, else false
	 * @throws LSFSecurityAuthenException
	 */
	public boolean hasIdentityForService(String serviceID, String identityID)
		throws LSFSecurityAuthenException;

	/**
	 * Attempts to return the LawsonIdentity objects identified by the
	 * resource name, either as individual resources, or as
	 * resource wildcard lists.
	 *
	 * @param   resourceName The resource name whose identity is to be located.
	 * @return  Set of identity objects associated with the resource.
	 * @exception LSFSecurityAuthenException   Thrown if an error occurs in search processing.
	 */
	public Set getIdentitiesForResource( String resourceName )
		throws LSFSecurityAuthenException;

	/**
	 * Attempts to return the LawsonIdentity identified by the
	 * resource name and service, either as individual resources, or as
	 * resource wildcard lists.
	 *
	 * @param   resourceName The resource name whose identity is to be located.
	 * @param serviceName
	 * @return  Relevant identity object.
	 * @exception LSFSecurityAuthenException   Thrown if an error occurs in search processing.
	 */
	public LawsonIdentity getIdentityForResource(String resourceName,
			String serviceName) throws
			LSFSecurityAuthenException;

	/**
	 * Same as getIdentityForResource except will return
	 *default priv account if specific account not found
	 */
	public LawsonIdentity getIdentityForResourceWithDefaultPrivIdentity(
			String resource,
			String serviceName)
			throws LSFSecurityAuthenException;

	/**
	 * Returns an identity name based on the alias, the
	 * alias-to-agent mapping, and the location.
	 */
	public LawsonIdentity getIdentityForAgentType( String serviceID,
			String aliasName,
			String agentLocation )
		throws LSFSecurityAuthenException;

	/**
	 * Instantiates a identity for the given
	 * service; does not have any values loaded yet.
	 * @return  Valid object created for given service.
	 * @exception LSFSecurityAuthenException   Thrown if an error occurs in constructing the object.
	 */
	public LawsonIdentity newIdentityForService(String serviceName, boolean fIDMManaged)
		throws LSFSecurityAuthenException;

	/**
	 * Attempts to get identity for service & resource parameters.
	 * @param serviceName Service name parameter.
	 * @param params Parameters map.
	 * @return  Valid object associated with parameters.
	 * @exception LSFSecurityAuthenException   Thrown if an error occurs in search processing.
	 */
	public LawsonIdentity getIdentityForService( String serviceName, HashMap params )
		throws LSFSecurityAuthenException;

	/**
	 * Returns an array of identities associated with the given service
	 * @return  Valid object associated with parameters.
	 * @exception LSFSecurityAuthenException  Thrown if an error occurs in search processing.
	 */
	public LawsonIdentity[] getIdentitiesForService( String serviceName,
			boolean fForceDBLookup,
			int resourceType )
		throws LSFSecurityAuthenException;

	/**
	 * Fetches all the identities for a given service
	 *
	 * @return Set of LawsonIdentity objects
	 * @exception  LSFSecurityAuthenException
	 */
	public Set getIdentitiesForService( String serviceName )
		throws LSFSecurityAuthenException;

	/**
	 * Returns the privileged identity for the given service.
	 */
	public LawsonIdentity getPrivIdentityForService(String serviceName)
		throws LSFSecurityAuthenException;

	/**
	 * Gets the server mapped credentials for the given service and identity.
	 */
	public LawsonIdentity getPrivIdentityForService( String serviceName,
			String identityName )
			throws LSFSecurityAuthenException;

	/**
	 * Changes the identity objects for a service
	 */
	public void setPrivIdentityForService(LawsonIdentity identity)
			throws LSFSecurityAuthenException;

	/**
	 * Changes the identity objects for a service
	 */
	public void setIdentityForResource(LawsonIdentity value, String serviceName)
			throws LSFSecurityAuthenException;

	/**
	 * Changes the identity objects for a service
	 */
	public void setIdentityForService( HashMap identityNames,
			String identityName,
			boolean fEncrypted )
		throws LSFSecurityAuthenException;

	/**
	 * Removes the server-mapped credentials of the service.
	 */
	public void unlinkPrivIdentityForService(String serviceName)
		throws LSFSecurityAuthenException;

	/**
	 * Removes the server-mapped credentials of the given identity of the service.
	 */
	public void unlinkPrivIdentityForService(String serviceName, String identityName)
		throws LSFSecurityAuthenException;

	/**
	 * Removes the mapping of the given identity to the service.
	 */
	public void unlinkIdentityForService( String serviceName, String identityName )
		throws LSFSecurityAuthenException;

	/**
	 * Unlinks all mappings of the given identity of the service.
	 * @exception LocalizedException
	 */
	public void unlinkAllForResource( LawsonSecurityRuntime runtime,
			String serviceName,
			String identityName )
			throws LocalizedException;

	/**
	 * Removes this identity and all of its mappings.
	 * @param user User to remove.
	 * @exception LSFSecurityAuthenException
	 */
	public void removeIdentity(LawsonIdentity user, boolean fSafetyConfirmed)
		throws LSFSecurityAuthenException;

	/**
	 * Removes a service from the list of services and its mappings.
	 * @param  serviceName Service name to remove.
	 * @param  fSafetyConfirmed Safety flag.
	 * @exception LSFSecurityAuthenException
	 */
	public void removeService(String serviceName, boolean fSafetyConfirmed)
		throws LSFSecurityAuthenException;

	/**
	 * Returns an ArrayList of the identities matching the search criteria
	 * @exception LSFSecurityAuthenException
	 */
	public ArrayList searchIdentities(final String serviceID, final HashMap searchInfo)
	throws LSFSecurityAuthenException;

	/**
	 * Returns an ArrayList of the agent identities matching the search criteria
	 * @exception LSFSecurityAuthenException
	 */
	public ArrayList searchAgentIdentities( final String serviceID, String agentType, final HashMap searchInfo )
	throws LSFSecurityAuthenException;

	/**
	 * Returns the service list report as a DOM Document, narrowed by serviceFilter. Like the other
	 * report and list methods, it fails with LocalizedException rather than
	 * LSFSecurityAuthenException.
	 */
	public Document getServiceListReport(LawsonSecurityRuntime runtime, String[] serviceFilter) throws LocalizedException;

	/**
	 * Same arguments as getServiceListReport plus an RMId, and also returns a DOM Document.
	 */
	public Document getIdentityListForRMIdReport(LawsonSecurityRuntime runtime, String[] serviceFilter, String RMId) throws LocalizedException;

	/**
	 * Generates and returns an xml document that contains all identity mappings
	 * associated with a given identity/user.
	 */
	public Document getAllRefsToIdentReport(LawsonSecurityRuntime runtime,
			String identName,
			HashMap resourceInfo,
			String reportStyle)
			throws LocalizedException;

	/**
	 * Returns a List of the database login names for the given database type
	 * @exception LocalizedException
	 */
	public List getDatabaseLoginNameList(String databaseType)
		throws LocalizedException;

	/**
	 * Returns a List of the RMIds configured in the specified database service
	 * @exception LocalizedException
	 */
	public List getRMIDListForDBService(String serviceName)
		throws LocalizedException;

    /**
     * The list is a raw List, so its element type is not checked by the compiler.
     */
    public List getAllHTTPEndPoints() throws LSFSecurityAuthenException;
    /**
     * An end point is identified by scheme, port and the SSL flag together.
     */
    public IHTTPEndpoint getHTTPEndPoint(String scheme, int port, boolean useSSL) throws LSFSecurityAuthenException;
    /**
     * Takes the Attributes of an entry already read from the directory and returns it as an
     * IHTTPEndpoint.
     */
    public IHTTPEndpoint loadFromLDAPAttributes(Attributes attrs) throws LSFSecurityAuthenException;
    

} // end of interface LawsonSecurityXRef
