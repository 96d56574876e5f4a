/*
 * Resolves single sign-on domains and, from them, the primary authentication service and its login
 * schemes for a security context. Domain lookups normalise the name, check a shared "SSODomain"
 * cache, and only on a miss ask the security server for the domain, caching the reply. The other
 * lookups chain through these: a name or a web request's HTTP end point leads to a domain, its
 * primary service name leads to a service via the service manager, and the service yields a login
 * scheme. A null domain falls back to the default primary service, while a domain with no usable
 * primary service raises SecurityAuthenException.
 */
package com.lorrovia.security.authen;

import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.interfaces.HTTPEndpoint;
import com.lorrovia.security.interfaces.InterfaceMessages;
import com.lorrovia.security.interfaces.LawsonCompoundLoginScheme;
import com.lorrovia.security.interfaces.LawsonLoginScheme;
import com.lorrovia.security.interfaces.LawsonService;
import com.lorrovia.security.interfaces.SecurityContext;
import com.lorrovia.security.interfaces.managers.LawsonServiceManager;
import com.lorrovia.security.server.ConnectionUtil;
import com.lorrovia.security.server.LASecurityConnection;
import com.lorrovia.security.server.LawsonNetException;
import com.lorrovia.security.server.client.ClientServiceSSODomainEvent;
import com.lorrovia.security.spi.CommonAuthenticationFactory;
import com.lorrovia.security.util.cache.CacheUtil;

import java.util.List;

public class SSODomainManagerRemoteImpl implements ILawsonSSODomainManager {

/**
 * Creating, deleting, updating and listing domains are not supported here; each of these methods
 * throws GeneralLawsonSecurityException with the not_implemented key and its own method name.
 */
public ILawsonSSODomain createSSODomain(SecurityContext ctx, ILawsonSSODomain ssodomain)
	throws GeneralLawsonSecurityException
     {
     throw new GeneralLawsonSecurityException(InterfaceMessages.class, "security.interfaces.not_implemented", "createSSODomain");
     }

public ILawsonSSODomain deleteSSODomain(SecurityContext ctx, String domain)
	throws GeneralLawsonSecurityException
     {
     throw new GeneralLawsonSecurityException(InterfaceMessages.class, "security.interfaces.not_implemented", "deleteSSODomain");
     }

public ILawsonSSODomain updateSSODomain(SecurityContext ctx, ILawsonSSODomain ssodomain)
	throws GeneralLawsonSecurityException
     {
     throw new GeneralLawsonSecurityException(InterfaceMessages.class, "security.interfaces.not_implemented", "updateSSODomain");
     }

/**
 * Returns an empty domain object that is neither cached nor sent to the server; newDomain does the
 * same.
 */
public ILawsonSSODomain newSSODomain()
     {
     return new LawsonSSODomainImpl();
     }


public ILawsonSSODomain getSSODomain(SecurityContext ctx, String ssodomainName, boolean fForceDBLookup)
	throws GeneralLawsonSecurityException
     {
	// A null name returns null before the context is checked, so a null context with a null name
	// does not throw.
	if (ssodomainName == null)
		{
		return (null);
		}
	if (ctx == null)
		{
		throw new SecurityAuthenException("security.authen.bad_data_context");
		}
	
	// Names are trimmed and upper-cased before use, so " sales " and "SALES" share one cache
	// entry.
	ssodomainName = ssodomainName.trim().toUpperCase();
	// The same normalised key is used to read and to write the cache.
	String cacheKey = ssodomainName;
	ILawsonSSODomain ssodomain = (ILawsonSSODomain)CacheUtil.retrieveFromCache(ctx,
																							 "SSODomain", ssodomainName);

	// A server lookup needs both a null from the cache and the key being absent. If the cache
	// already holds the key with no domain, null is returned without reconnecting.
	if (ssodomain == null && !CacheUtil.cacheContains("SSODomain", cacheKey))
		{
		/*
		 * If domain is not in cache, retrieve it from the security server
		 */

		// Use the ConnectionUtil to run as a server
		//use product line and user of GEN and lawson
		String prodLine = "GEN";
		// The server lookup runs as this fixed product line and user, not as the caller's
		// identity; the caller's context is used only for the cache calls.
		String user = "lawson";

		LASecurityConnection connection = ConnectionUtil.getConnectionToSecurityServer(prodLine, user);
		if (connection == null)
			{
			throw new LawsonNetException("security.server.ERROR_CREATING_CONNECTION");
			}
		// The event must be given the connection's streams and protocol before getSSODomain, since
		// that call talks to the server through them.
		ClientServiceSSODomainEvent event = new ClientServiceSSODomainEvent(user);
		event.setIOStreams(connection.getInputStream(), connection.getOutputStream());
		event.setProtocol(connection.getProtocol());
		
		ssodomain = event.getSSODomain(ssodomainName);
		// The server's answer is cached even when it is null, which is what the contains check
		// above relies on.
		CacheUtil.putInCache(ctx, "SSODomain", cacheKey, ssodomain);
		
		// The connection is closed with the same user and product line it was opened with.
		if (connection != null)
			connection.close(user, prodLine); 
		}  // if cache empty
		
	return (ssodomain);
     }  // getSSODomain

public ILawsonSSODomain getSSODomain(SecurityWebRequestContext secwebctx)
	throws GeneralLawsonSecurityException
	{
    // Resolves the HTTP end point for the request and looks up the domain it names. When there is
    // no end point, the end point names no domain, or the name is not found, the built default
    // domain is returned instead, so this method does not return null.
    SecurityContext secctx = secwebctx.getSecurityContext();
    ILawsonHTTPEndpointManager _httpEndpointManager = (ILawsonHTTPEndpointManager)CommonAuthenticationFactory.getManagerFactory(secctx).getHEPManager(secctx);

	HTTPEndpoint hep = secwebctx.getHTTPEndpoint(_httpEndpointManager);
	ILawsonSSODomain domain = null;
	if (hep != null)
		{
		String domainName = hep.getSSODomain();
		domain = this.getSSODomain(secctx, domainName);
		if (domain != null)
			{
			return (domain);
			}
		}
	return (getDefaultDomain(secctx));
	}  // getSSODomain

/**
 * Builds the default domain in memory on each call. It is never cached or fetched from the server,
 * and its primary service is the one LawsonAuthentication reports.
 */
public ILawsonSSODomain getDefaultDomain(SecurityContext ctx)
	throws GeneralLawsonSecurityException
	{
	// Make default domain
	LawsonSSODomainImpl ssoDomain = new LawsonSSODomainImpl();
	ssoDomain.put("SSODomain", "DefaultSSODomain");
	ssoDomain.put("PrimaryService", LawsonAuthentication.getPrimaryServiceName());
	return (ssoDomain);
	}


public ILawsonSSODomain newDomain()
	{
	return (new LawsonSSODomainImpl());
	}

/**
 * Delegates with fForceDBLookup set to false.
 */
public ILawsonSSODomain getSSODomain(SecurityContext ctx, String name)
	throws GeneralLawsonSecurityException
     {
     return (getSSODomain(ctx, name, false));
     }

public List getAllSSODomains(SecurityContext ctx)
	throws GeneralLawsonSecurityException
     {
     throw new GeneralLawsonSecurityException(InterfaceMessages.class, "security.interfaces.not_implemented", "getAllSSODomains");
     }

public LawsonLoginScheme getLoginSchemeForDomain(SecurityContext ctx, ILawsonSSODomain domain)
	throws GeneralLawsonSecurityException
     {
	// A null domain means the default primary service's login scheme is used rather than failing.
	if (domain == null)
		{
		return (getDefaultLoginScheme(ctx));
		}
	
	String serviceName = domain.getPrimaryService();
	// A blank primary service name such as "  " trims to length 0 and is rejected, naming the
	// domain in the error.
	if (serviceName == null || serviceName.trim().length() == 0)
		{
		throw new SecurityAuthenException("security.authen.no_primary_service_for_domain", domain.getSSODomainName());
		}
	LawsonServiceManager lsMgr = CommonAuthenticationFactory.getManagerFactory(ctx).getServiceManager(ctx);
	LawsonService svc = lsMgr.getServiceForName(ctx, serviceName);
	if (svc == null)
		{
		throw new SecurityAuthenException("security.authen.service_not_found", serviceName);
		}
	return (lsMgr.getLoginScheme(ctx, svc));
     }

public LawsonLoginScheme getLoginSchemeForDomain(SecurityContext ctx, String name)
	throws GeneralLawsonSecurityException
     {
	// Unlike the overload taking a domain object, a name that resolves to no domain throws instead
	// of falling back to the default scheme.
	ILawsonSSODomain domain = getSSODomain(ctx, name);
	if (domain == null)
		{
		throw new SecurityAuthenException("security.authen.domain_not_found", name);
		}
	return (getLoginSchemeForDomain(ctx, domain));
     }

public LawsonLoginScheme getDefaultLoginScheme(SecurityContext ctx)
	throws GeneralLawsonSecurityException
     {
	return (_getDefaultLoginScheme(ctx));
     }

/**
 * Static so it can be called without an instance. LawsonAuthentication is initialised first so
 * that the primary service name is read after initialisation.
 */
public static LawsonLoginScheme _getDefaultLoginScheme(SecurityContext ctx)
	throws GeneralLawsonSecurityException
     {
	LawsonAuthentication.initialize();
	
	String serviceName = LawsonAuthentication.getPrimaryServiceName();
	LawsonServiceManager lsMgr = CommonAuthenticationFactory.getManagerFactory(ctx).getServiceManager(ctx);
	LawsonService svc = lsMgr.getServiceForName(ctx, serviceName);
	if (svc == null)
		{
		throw new SecurityAuthenException("security.authen.service_not_found", serviceName);
		}
	return (lsMgr.getLoginScheme(ctx, svc));
     }

public LawsonCompoundLoginScheme getDefaultCompoundLoginScheme(SecurityContext ctx)
	throws GeneralLawsonSecurityException
     {
	return (_getDefaultCompoundLoginScheme(ctx));
     }

public static LawsonCompoundLoginScheme _getDefaultCompoundLoginScheme(SecurityContext ctx)
	throws GeneralLawsonSecurityException
     {
	LawsonAuthentication.initialize();
	
	String serviceName = LawsonAuthentication.getPrimaryServiceName();
	LawsonServiceManager lsMgr = CommonAuthenticationFactory.getManagerFactory(ctx).getServiceManager(ctx);
	LawsonService svc = lsMgr.getServiceForName(ctx, serviceName);
	if (svc == null)
		{
		throw new SecurityAuthenException("security.authen.service_not_found", serviceName);
		}
	// A compound scheme is only built when the service has a non-blank login scheme expression;
	// null or all-space expressions throw, naming the service.
	String expression = svc.getLoginSchemeExpression();
	if (expression == null || expression.trim().length() <= 0)
		{
		throw new SecurityAuthenException("security.authen.login_scheme_expression_not_set", serviceName);
		}
	
	return new LawsonCompoundLoginSchemeImpl(svc);
     }

public LawsonService getPrimaryServiceForDomain(SecurityContext ctx, String name)
	throws GeneralLawsonSecurityException
     {
	// Like the login-scheme overloads, a name with no matching domain throws here, while a null
	// domain object falls back to the default service.
	ILawsonSSODomain domain = getSSODomain(ctx, name);
	if (domain == null)
		{
		throw new SecurityAuthenException("security.authen.domain_not_found", name);
		}
	return (getPrimaryServiceForDomain(ctx, domain));
     }

/**
 * As getLoginSchemeForDomain: no domain (no HTTP end point for the request) means the default
 * primary service.
 */
public LawsonService getPrimaryServiceForDomain(SecurityContext ctx, ILawsonSSODomain domain)
	throws GeneralLawsonSecurityException
     {
	if (domain == null)
		{
		return (getDefaultPrimaryService(ctx));
		}
	String serviceName = domain.getPrimaryService();
	if (serviceName == null || serviceName.trim().length() == 0)
		{
		throw new SecurityAuthenException("security.authen.no_primary_service_for_domain", domain.getSSODomainName());
		}
	LawsonService svc = CommonAuthenticationFactory.getManagerFactory(ctx).getServiceManager(ctx).getServiceForName(ctx, serviceName);
	if (svc == null)
		{
		throw new SecurityAuthenException("security.authen.service_not_found", serviceName);
		}
	return (svc);
     }


public LawsonService getDefaultPrimaryService(SecurityContext ctx)
				throws GeneralLawsonSecurityException
	{
	// Initialises LawsonAuthentication before reading the primary service name, as the static
	// login-scheme helpers do.
	LawsonAuthentication.initialize();
	
	String serviceName = LawsonAuthentication.getPrimaryServiceName();
	LawsonServiceManager lsMgr = CommonAuthenticationFactory.getManagerFactory().getServiceManager(ctx);
	LawsonService svc = lsMgr.getServiceForName(ctx, serviceName);
	if (svc == null)
		{
		throw new SecurityAuthenException("security.authen.service_not_found", serviceName);
		}
	return (svc);
	}

public LawsonService getPrimaryServiceForRequestingService(SecurityContext ctx, String requestingSvcName)
				throws GeneralLawsonSecurityException
	{
	// A null requesting service name goes straight to the default primary service.
	if (requestingSvcName == null)
		{
		return (getDefaultPrimaryService(ctx));
		}
	LawsonServiceManager svcMgr = CommonAuthenticationFactory.getManagerFactory().getServiceManager(ctx);
	// The service is cast to ILawsonService to read the SSO domain it belongs to.
	ILawsonService requestingSvc = (ILawsonService)svcMgr.getServiceForName(ctx, requestingSvcName);
	if (requestingSvc == null)
		{
		throw new SecurityAuthenException("security.authen.service_not_found", requestingSvcName);
		}
	// If the requesting service names a domain, that domain's primary service is used, and a name
	// that matches no domain throws. Without a domain name the default primary service is
	// returned.
	String ssoDomainName = requestingSvc.getSSODomain(ctx);
	if (ssoDomainName != null)
		{
		return (getPrimaryServiceForDomain(ctx, ssoDomainName));
		}
	return (getDefaultPrimaryService(ctx));
	}

public ILawsonSSODomain getSSODomainForRequestingUrl(SecurityContext secctx, String fqdn, int port, boolean fPortIsHTTPSPort)
     throws GeneralLawsonSecurityException
     {
     /*
      * returns the SSO domain that this URL belongs to. If the URL does not
      * belong to any one domain, null is returned
      */
     return (null);
     }

/**
 * Follows the same checks as getLoginSchemeForDomain, then additionally requires a non-blank login
 * scheme expression before building the compound scheme from the service.
 */
public LawsonCompoundLoginScheme getCompoundLoginSchemeForDomain(SecurityContext ctx, ILawsonSSODomain domain)
	throws GeneralLawsonSecurityException
     {
	if (domain == null)
		{
		return (getDefaultCompoundLoginScheme(ctx));
		}
	
	String serviceName = domain.getPrimaryService();
	if (serviceName == null || serviceName.trim().length() == 0)
		{
		throw new SecurityAuthenException("security.authen.no_primary_service_for_domain", domain.getSSODomainName());
		}
	LawsonServiceManager lsMgr = CommonAuthenticationFactory.getManagerFactory(ctx).getServiceManager(ctx);
	LawsonService svc = lsMgr.getServiceForName(ctx, serviceName);
	if (svc == null)
		{
		throw new SecurityAuthenException("security.authen.service_not_found", serviceName);
		}
		
	String expression = svc.getLoginSchemeExpression();
	if (expression == null || expression.trim().length() <= 0)
		{
		throw new SecurityAuthenException("security.authen.login_scheme_expression_not_set", serviceName);
		}
	
	return new LawsonCompoundLoginSchemeImpl(svc);
     }

	private static Object NOT_FOUND = new Object();

} // SSODomainManagerRemoteImpl
