package com.lorrovia.security.authen;

import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.interfaces.InterfaceMessages;
import com.lorrovia.security.interfaces.SecurityContext;
import com.lorrovia.security.server.ConnectionUtil;
import com.lorrovia.security.server.LASecurityConnection;
import com.lorrovia.security.server.LawsonNetException;
import com.lorrovia.security.server.client.ClientServiceSSODomainEvent;
import com.lorrovia.security.util.cache.CacheUtil;

import java.util.List;

/**
 * The ServiceSSODomainManager is responsible for retrieving and managing information
 * related to ServiceSSODomains.
 *
 */
public class ServiceSSODomainManagerRemoteImpl implements
		ILawsonServiceSSODomainManager
{
	/**
	 * @see ILawsonServiceSSODomainManager#createServiceSSODomain
	 *	(SecurityContext, ILawsonServiceSSODomain)
	 */
	public ILawsonServiceSSODomain createServiceSSODomain(
		SecurityContext ctx, ILawsonServiceSSODomain ssodomain)
		throws GeneralLawsonSecurityException
		{
			throw new GeneralLawsonSecurityException(
					InterfaceMessages.class,
					"security.interfaces.not_implemented", // $NON-NLS-1$
					"createServiceSSODomain"); // $NON-NLS-1$
		}

	/**
	 * @see ILawsonServiceSSODomainManager#deleteServiceSSODomain
	 *	(SecurityContext, String, String)
	 */
	public ILawsonServiceSSODomain deleteServiceSSODomain(
		SecurityContext ctx, String ssodomainName, String serviceName)
		throws GeneralLawsonSecurityException
		{
			throw new GeneralLawsonSecurityException(
					InterfaceMessages.class,
					"security.interfaces.not_implemented", // $NON-NLS-1$
					"deleteServiceSSODomain"); // $NON-NLS-1$
		}

	/**
	 * @see ILawsonServiceSSODomainManager#newServiceSSODomain()
	 */
	public ILawsonServiceSSODomain newServiceSSODomain()
	{
		// Created in memory, without a call to the server
		return new LawsonServiceSSODomainImpl();
	}

	/**
	 * @see ILawsonServiceSSODomainManager#getServiceSSODomain(SecurityContext, String, String)
	 */
	public ILawsonServiceSSODomain getServiceSSODomain(
		SecurityContext ctx, String ssodomainName, String serviceSSODomainName)
		throws GeneralLawsonSecurityException
	{
		throw new GeneralLawsonSecurityException(
				InterfaceMessages.class,
				"security.interfaces.not_implemented", // $NON-NLS-1$
				"getServiceSSODomain"); // $NON-NLS-1$
	}

	/**
	 * @see ILawsonServiceSSODomainManager#getServiceSSODomainForService(SecurityContext, String)
	 */
	public List getServiceSSODomainForService(
				SecurityContext ctx, String serviceName )
				throws GeneralLawsonSecurityException
	{
        // Check that the context passed in is good
        if(ctx == null)
        {
            // Checked before the cache, because the cache lookup and store both take this context.
            throw new SecurityAuthenException(
            "security.authen.bad_data_context"); // $NON-NLS-1$
        }
        // Check that the name of the service actually has data
        // and trim it
        if(serviceName != null && serviceName.trim().length() != 0)
        {
            // Trimmed so that " HR " and "HR" share one cache key and one server request.
            serviceName = serviceName.trim();
        }
        else
        {
            // Null, empty and whitespace-only names are all rejected the same way.
            throw new SecurityAuthenException(
            "security.authen.bad_service_name"); // $NON-NLS-1$
        }

        //Get the list from the cache if it exists
        String cacheKey = serviceName;
        List _serviceList = null;
        // serviceName here equals cacheKey, since both hold the trimmed name.
        _serviceList = (List) CacheUtil.retrieveFromCache(ctx, "Domains",serviceName); // $NON-NLS-1$
        // A cached null list counts as present, so the server is not asked again for that service.
        if (_serviceList == null && !CacheUtil.cacheContains("Domains", cacheKey)) { // $NON-NLS-1$
	        // Get the connection to the server
	        String prodline = "GEN"; // $NON-NLS-1$
	        String user = "lawson"; // $NON-NLS-1$

	        // Open the connection and send the request to the server
	        LASecurityConnection connection =
	        	ConnectionUtil.getConnectionToSecurityServer(prodline, user);
	        // Opens a connection with prodline "GEN" and user "lawson" only on a cache miss.
	        if (connection != null) {
	        	// Get the event to process the request from the server.
	        	ClientServiceSSODomainEvent event = new ClientServiceSSODomainEvent(user);

	        	// Set the streams and protocol
	        	try {
		        	event.setIOStreams(
		        		connection.getInputStream(), connection.getOutputStream());
		        	event.setProtocol(connection.getProtocol());

		        	_serviceList = event.getServiceSSODomainForService(serviceName);
		        	// Cached before the connection is closed, and cached even when the list is null.
		        	CacheUtil.putInCache(ctx, "Domains", cacheKey ,_serviceList); // $NON-NLS-1$
	        	} finally {
		            // Close the connection
		            if (connection != null) {
		                connection.close(user, prodline);
		            }
	        	}
	        } else {
	            // A missing connection is thrown, not cached, so the next call tries the server
	            // again.
	            throw new LawsonNetException(
	                    "security.server.ERROR_CREATING_CONNECTION"); // $NON-NLS-1$
	        }
        }
        return _serviceList;
	}


	/**
	 * @see ILawsonServiceSSODomainManager#updateServiceSSODomain (SecurityContext, ILawsonServiceSSODomain)
	 */
	public ILawsonServiceSSODomain updateServiceSSODomain(
			SecurityContext ctx, ILawsonServiceSSODomain serviceSSODomain)
			throws GeneralLawsonSecurityException
	{
		throw new GeneralLawsonSecurityException(
				InterfaceMessages.class,
				"security.interfaces.not_implemented", // $NON-NLS-1$
				"updateServiceSSODomain"); // $NON-NLS-1$
	}

	/**
	 * @see ILawsonServiceSSODomainManager#getAllServiceSSODomains(SecurityContext ctx)
	 */
	public List getAllServiceSSODomains(SecurityContext ctx)
			throws GeneralLawsonSecurityException {
		throw new GeneralLawsonSecurityException(
				InterfaceMessages.class,
				"security.interfaces.not_implemented", // $NON-NLS-1$
				"getAllServiceSSODomains"); // $NON-NLS-1$
	}

	/**
	 * @see ILawsonServiceSSODomainManager#getServiceSSODomainList(SecurityContext ctx, String ssodomainName)
	 */
	public List getServiceSSODomainList(SecurityContext ctx, String ssodomainName)
			throws GeneralLawsonSecurityException {
		throw new GeneralLawsonSecurityException(
				InterfaceMessages.class,
				"security.interfaces.not_implemented", // $NON-NLS-1$
				"getServiceSSODomainList"); // $NON-NLS-1$
	}

}
