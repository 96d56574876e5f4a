package com.lorrovia.security.authen;

import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.interfaces.InterfaceMessages;
import com.lorrovia.security.interfaces.LawsonLoginScheme;
import com.lorrovia.security.interfaces.LawsonService;
import com.lorrovia.security.interfaces.SecurityContext;
import com.lorrovia.security.server.ConnectionUtil;
import com.lorrovia.security.server.LASecurityConnection;
import com.lorrovia.security.server.LawsonNetException;
import com.lorrovia.security.server.client.ClientServiceEvent;
import com.lorrovia.security.util.cache.CacheUtil;

import java.util.List;
import java.util.Map;

/**
 * Remote proxy for service manager interface.
 */
public class ServiceManagerRemoteImpl implements ILawsonServiceManager
{
	/**
	 * @see ILawsonServiceManager#getServiceForName(SecurityContext, String)
	 */
	public LawsonService getServiceForName(SecurityContext ctx,
		String serviceName) throws GeneralLawsonSecurityException
	{
		LawsonService service = null;

		//First try to get it from the cache
		String cacheKey =serviceName;
		// Cached per service name exactly as given, with no trimming, in the "Services" region.
		service = (LawsonService) CacheUtil.retrieveFromCache(ctx, "Services",cacheKey); // $NON-NLS-1$
		// cacheContains separates a cached null from a missing entry. A name the server resolved
		// to no service stays null and is not asked for again.
		if (service == null && !CacheUtil.cacheContains("Services", cacheKey)) // $NON-NLS-1$
		{
	        String prodLine    = "GEN";    // $NON-NLS-1$
	        String user        = "lawson"; // $NON-NLS-1$

	        // Open the connection and send the request to the server
	        LASecurityConnection connection =
	        	ConnectionUtil.getConnectionToSecurityServer(prodLine,user);
	        // Each miss opens a connection to the security server with prodline "GEN" and user
	        // "lawson".
	        if (connection != null)
	        {
	        	ClientServiceEvent event = new ClientServiceEvent(user);
	        	try
	        	{
		        	event.setIOStreams(connection.getInputStream(), connection.getOutputStream());
		        	event.setProtocol(connection.getProtocol());
		        	service = event.getServiceForName(serviceName);
	        	}
	        	finally
	        	{
		            // Closed with user and prodline before caching. The result is cached even when it
		            // is null.
		            if (connection != null)  { connection.close(user, prodLine); }
	        	}
	            //Put it in the cache
	            CacheUtil.putInCache(ctx, "Services", cacheKey,service); // $NON-NLS-1$
	        }
	        else
	        {
	            // A missing connection is thrown, not cached, so the next call tries the server
	            // again.
	            throw new LawsonNetException("security.server.ERROR_CREATING_CONNECTION"); // $NON-NLS-1$
	        }
		}
		return service;
	}

	/**
	 * @see ILawsonServiceManager#createDatabaseService(SecurityContext, java.util.Map)
	 */
	public LawsonService createDatabaseService(SecurityContext ctx,
		Map btoParams) throws GeneralLawsonSecurityException
	{
		throw new GeneralLawsonSecurityException(
				InterfaceMessages.class,
				"security.interfaces.not_implemented", // $NON-NLS-1$
				"createDatabaseService"); // $NON-NLS-1$
	}

	/**
	 * @see ILawsonServiceManager#createFormBasedService(SecurityContext, java.util.Map)
	 */
	public LawsonService createFormBasedService(SecurityContext ctx,
		Map btoParams) throws GeneralLawsonSecurityException
	{
		throw new GeneralLawsonSecurityException(
				InterfaceMessages.class,
				"security.interfaces.not_implemented", // $NON-NLS-1$
				"createFormBasedService"); // $NON-NLS-1$
	}

	/**
	 * @see ILawsonServiceManager#createMISocketService(SecurityContext, java.util.Map)
	 */
	public LawsonService createMISocketService(SecurityContext ctx,
		Map btoParams) throws GeneralLawsonSecurityException
	{
		throw new GeneralLawsonSecurityException(
				InterfaceMessages.class,
				"security.interfaces.not_implemented", // $NON-NLS-1$
				"createMISocketService"); // $NON-NLS-1$
	}

	/**
	 * @see ILawsonServiceManager#createService(SecurityContext, LawsonService)
	 */
	public LawsonService createService(SecurityContext ctx, LawsonService service)
		throws GeneralLawsonSecurityException
	{
		throw new GeneralLawsonSecurityException(
				InterfaceMessages.class,
				"security.interfaces.not_implemented", // $NON-NLS-1$
				"createService"); // $NON-NLS-1$
	}

	/**
	 * @see ILawsonServiceManager#createUnixService(SecurityContext, java.util.Map)
	 */
	public LawsonService createUnixService(SecurityContext ctx, Map btoParams)
		throws GeneralLawsonSecurityException
	{
		throw new GeneralLawsonSecurityException(
				InterfaceMessages.class,
				"security.interfaces.not_implemented", // $NON-NLS-1$
				"createUnixService"); // $NON-NLS-1$
	}

	/**
	 * @see ILawsonServiceManager#createWindowsService(SecurityContext, java.util.Map)
	 */
	public LawsonService createWindowsService(SecurityContext ctx,
		Map btoParams) throws GeneralLawsonSecurityException
	{
		throw new GeneralLawsonSecurityException(
				InterfaceMessages.class,
				"security.interfaces.not_implemented", // $NON-NLS-1$
				"createWindowsService"); // $NON-NLS-1$
	}

	/**
	 * @see ILawsonServiceManager#deleteService(SecurityContext, String)
	 */
	public void deleteService(SecurityContext ctx, String serviceName)
		throws GeneralLawsonSecurityException
	{
		throw new GeneralLawsonSecurityException(
				InterfaceMessages.class,
				"security.interfaces.not_implemented", // $NON-NLS-1$
				"deleteService"); // $NON-NLS-1$
	}

	/**
	 * @see ILawsonServiceManager#getServiceForName(SecurityContext, String, boolean, boolean)
	 */
	public LawsonService getServiceForName(SecurityContext ctx,
		String serviceName, boolean fForceDBLookup, boolean shallowLookup)
		throws GeneralLawsonSecurityException
	{
		throw new GeneralLawsonSecurityException(
				InterfaceMessages.class,
				"security.interfaces.not_implemented", // $NON-NLS-1$
				"getServiceForName"); // $NON-NLS-1$
	}

	/**
	 * Get the LawsonService, optionally with a shallow lookup
	 * @param ctx
	 * @param serviceName
	 * @param shallowLookup
	 * @return the service, or null if none was found
	 * @throws GeneralLawsonSecurityException
	 */
	public LawsonService getServiceForName(SecurityContext ctx, String serviceName,
			boolean shallowLookup) throws GeneralLawsonSecurityException {
		LawsonService service = null;

		//First try to get it from the cache
		String cacheKey = shallowLookup ? serviceName + "|shallow" : serviceName; // $NON-NLS-1$
		// Shares the "Services" region with the two-argument overload. Shallow results use their
		// own key, so they are never returned to full lookups, nor full entries to shallow ones.
		service = (LawsonService) CacheUtil.retrieveFromCache(ctx, "Services",cacheKey); // $NON-NLS-1$
		if (service == null && !CacheUtil.cacheContains("Services", cacheKey)){ // $NON-NLS-1$
	        String prodLine    = "GEN";    // $NON-NLS-1$
	        String user        = "lawson"; // $NON-NLS-1$

	        // Open the connection and send the request to the server
	        LASecurityConnection connection =
	        	ConnectionUtil.getConnectionToSecurityServer(prodLine,user);
	        if (connection != null) {
	        	ClientServiceEvent event = new ClientServiceEvent(user);
	        	try {
		        	event.setIOStreams(connection.getInputStream(), connection.getOutputStream());
		        	event.setProtocol(connection.getProtocol());
		        	// shallowLookup is forwarded to the server. It only matters on a cache miss.
		        	service = event.getServiceForName(serviceName, shallowLookup);
	        	} finally {
		            if (connection != null)  { connection.close(user,prodLine); }
	        	}
	            //Put it in the cache
	            CacheUtil.putInCache(ctx, "Services",cacheKey, service); // $NON-NLS-1$
	        } else {
	            throw new LawsonNetException("security.server.ERROR_CREATING_CONNECTION"); }
		}
		return service;
	}

	/**
	 * @see ILawsonServiceManager#isServiceADomainManager(SecurityContext, String)
	 */
	public boolean isServiceADomainManager(SecurityContext ctx, String serviceName)
			throws GeneralLawsonSecurityException {
        // Not cached. Every call makes a round trip to the security server.
        String prodLine    = "GEN";    // $NON-NLS-1$
        String user        = "lawson"; // $NON-NLS-1$

        // Open the connection and send the request to the server
        LASecurityConnection connection =
        	ConnectionUtil.getConnectionToSecurityServer(prodLine,user);
        // Throws before any event is built, so nothing is sent.
        if (connection == null) {
            throw new LawsonNetException("security.server.ERROR_CREATING_CONNECTION"); }

    	ClientServiceEvent event = new ClientServiceEvent(user);
    	try {
        	event.setIOStreams(connection.getInputStream(), connection.getOutputStream());
        	event.setProtocol(connection.getProtocol());
        	// The answer comes from the server for the name as given.
        	return event.isServiceADomainManager(serviceName);
    	} finally {
            if (connection != null)  { connection.close(user, prodLine); }
    	}
	}
	/**
	 * @see ILawsonServiceManager#newService()
	 */
	public ILawsonService newService() throws GeneralLawsonSecurityException
	{
		throw new GeneralLawsonSecurityException(
				InterfaceMessages.class,
				"security.interfaces.not_implemented", // $NON-NLS-1$
				"newService"); // $NON-NLS-1$
	}

	/**
	 * @see ILawsonServiceManager#updateService(SecurityContext, LawsonService)
	 */
	public LawsonService updateService(SecurityContext ctx, LawsonService service)
		throws GeneralLawsonSecurityException
	{
		throw new GeneralLawsonSecurityException(
				InterfaceMessages.class,
				"security.interfaces.not_implemented", // $NON-NLS-1$
				"updateService"); // $NON-NLS-1$
	}

	/**
	 * @see ILawsonServiceManager#getAllInteractiveOSServices(SecurityContext)
	 */
	public List getAllInteractiveOSServices(SecurityContext ctx)
		throws GeneralLawsonSecurityException
	{
		throw new GeneralLawsonSecurityException(
				InterfaceMessages.class,
				"security.interfaces.not_implemented", // $NON-NLS-1$
				"getAllInteractiveOSServices"); // $NON-NLS-1$
	}

	/**
	 * @see ILawsonServiceManager#getAllServices(SecurityContext)
	 */
	public List getAllServices(SecurityContext ctx)
		throws GeneralLawsonSecurityException
	{
		//Get the list from the cache if it exists
		List serviceList = null;
		// One entry holds the whole list. The region name and the key are both "AllServices".
		String cacheKey = "AllServices";
		serviceList = (List) CacheUtil.retrieveFromCache(ctx, "AllServices",cacheKey); // $NON-NLS-1$
		// A cached null list counts as present, so the server is not asked again.
		if (serviceList == null && !CacheUtil.cacheContains("AllServices",cacheKey)){ // $NON-NLS-1$
			String prodLine    = "GEN";    // $NON-NLS-1$
	        String user        = "lawson"; // $NON-NLS-1$

	        // Open the connection and send the request to the server
	        LASecurityConnection connection =
	        	ConnectionUtil.getConnectionToSecurityServer(prodLine,user);
	        // Unlike getServiceForName, this checks for null up front and throws before building
	        // the event.
	        if (connection == null) {
	            throw new LawsonNetException("security.server.ERROR_CREATING_CONNECTION"); }

	        ClientServiceEvent event = new ClientServiceEvent(user);
	        try {
		        event.setIOStreams(
		        	connection.getInputStream(),
		        	connection.getOutputStream());
		        event.setProtocol(connection.getProtocol());
		        serviceList = event.getAllServices();
	        } finally {
		        // Closed before the list is cached. The list is cached even when null.
		        if (connection != null) { connection.close(user,prodLine); }
	        }
	        //Put it in the cache
	        CacheUtil.putInCache(ctx, "AllServices",cacheKey, serviceList); // $NON-NLS-1$
		}
		return serviceList;
	}

	/**
	 * @see ILawsonServiceManager#getLoginScheme(SecurityContext, LawsonService)
	 */
	public LawsonLoginScheme getLoginScheme(SecurityContext ctx,
			LawsonService service) throws GeneralLawsonSecurityException {
		//First try to get it from the cache
		LawsonLoginScheme loginScheme = null;
		// The service must be non-null, since its name is read here. Login schemes are cached per
		// service name, so services sharing a name share one scheme entry.
		String cacheKey = service.getServiceName();
		loginScheme = (LawsonLoginScheme) CacheUtil.retrieveFromCache(ctx, "LoginSchemes",cacheKey); // $NON-NLS-1$
		// Same cached-null rule as the service lookups, in the "LoginSchemes" region.
		if (loginScheme == null && !CacheUtil.cacheContains("LoginSchemes", cacheKey)){ // $NON-NLS-1$
	        String prodLine    = "GEN";    // $NON-NLS-1$
	        String user        = "lawson"; // $NON-NLS-1$
	        // Open the connection and send the request to the server
	        LASecurityConnection connection =
	        	ConnectionUtil.getConnectionToSecurityServer(prodLine,user);
	        if (connection != null)
	        {
	        	ClientServiceEvent event = new ClientServiceEvent(user);
	        	try
	        	{
		        	event.setIOStreams(
		        			connection.getInputStream(),
		        			connection.getOutputStream());
		        	event.setProtocol(connection.getProtocol());
		        	// Sends the whole service object to the server, but only its name keys the cache.
		        	loginScheme = event.getLoginScheme(service);
	        	}
	        	finally
	        	{
		            if (connection != null)
					{
						connection.close(user, prodLine);
					}
	        	}
	            //Put it in the cache
	            CacheUtil.putInCache(ctx, "LoginSchemes", cacheKey, loginScheme); // $NON-NLS-1$
	        }
	        else
	        {
	            throw new LawsonNetException("security.server.ERROR_CREATING_CONNECTION"); // $NON-NLS-1$
	        }
		}
		return loginScheme;
	}


	/**
	 * @see ILawsonServiceManager#getPasswordResetPolicy(SecurityContext, LawsonService)
	 */
	public LawsonPasswordResetPolicyImpl getPasswordResetPolicy(
			SecurityContext ctx, LawsonService service)
			throws GeneralLawsonSecurityException {
		throw new GeneralLawsonSecurityException(
				InterfaceMessages.class,
				"security.interfaces.not_implemented"); // $NON-NLS-1$
	}

	/**
	 * @see ILawsonServiceManager#loadServiceData(SecurityContext, String)
	 */
	public String loadServiceData(SecurityContext ctx, String serviceData)
			throws GeneralLawsonSecurityException {

       // Uses prodline "DEFAULT", whereas the other security-server calls in this class use "GEN".
       String prodLine    = "DEFAULT"; // $NON-NLS-1$
        String user        = "lawson";  // $NON-NLS-1$

        // Open the connection and send the request to the server
       LASecurityConnection connection =
      ConnectionUtil.getConnectionToSecurityServer(prodLine,user);
        // Throws before anything is sent, so no part of the data is loaded.
        if (connection == null) {
            throw new LawsonNetException("security.server.ERROR_CREATING_CONNECTION"); }

       ClientServiceEvent event = new ClientServiceEvent(user);
        try {
            event.setIOStreams(connection.getInputStream(), connection.getOutputStream());
            event.setProtocol(connection.getProtocol());

            //Send the data to the server to be loaded
            String errorMessages = event.loadServiceData(ctx,serviceData);
            // Returns the error messages produced by the server's load. Nothing is cached, and no
            // cache entry is cleared.
            return  errorMessages;
        } finally {
            if (connection != null) {  connection.close(user, prodLine); }
        }
	}


}
