/*
 * Resolves login schemes for services by asking the security server, and caches each fetched
 * scheme by name in the LoginSchemes cache region. The lookup by name is the base. The lookup by
 * service first follows service referrals until it reaches a service that names its own scheme.
 * getDirectLoginScheme then trims that name and calls the lookup by name, and falls back to a
 * default scheme for form-based services. Each cache miss opens one server connection and closes
 * it before returning, and creating or deleting schemes is refused with an exception.
 */
package com.lorrovia.security.authen;

import com.lorrovia.security.common.CommonMessages;
import com.lorrovia.security.interfaces.GeneralLawsonSecurityException;
import com.lorrovia.security.interfaces.InterfaceMessages;
import com.lorrovia.security.interfaces.LawsonCompoundLoginScheme;
import com.lorrovia.security.interfaces.LawsonLoginScheme;
import com.lorrovia.security.interfaces.LawsonService;
import com.lorrovia.security.interfaces.SecurityContext;
import com.lorrovia.security.interfaces.managers.LawsonServiceManager;
import com.lorrovia.security.server.ConnectionUtil;
import com.lorrovia.security.server.LASecurityConnection;
import com.lorrovia.security.server.LawsonNetException;
import com.lorrovia.security.server.client.ClientLoginSchemeEvent;
import com.lorrovia.security.spi.CommonAuthenticationFactory;
import com.lorrovia.security.util.cache.CacheUtil;

public class LoginSchemeManagerRemoteImpl implements ILawsonLoginSchemeManager {

	/**
	 * Not currently supported
	 */
	@Override
	public void createLoginScheme(SecurityContext ctx, LawsonLoginScheme loginScheme) throws GeneralLawsonSecurityException {
		throw new GeneralLawsonSecurityException(InterfaceMessages.class, "security.interfaces.not_implemented", "createLoginScheme");
	}

	/**
	 * Not currently supported
	 */
	@Override
	public void deleteLoginScheme(SecurityContext ctx, String name) throws GeneralLawsonSecurityException {
        throw new GeneralLawsonSecurityException(InterfaceMessages.class, "security.interfaces.not_implemented", "deleteLoginScheme");
	}

    /* (non-Javadoc)
     * @see com.lorrovia.security.interfaces.managers.LawsonLoginSchemeManager#getLoginScheme(com.lorrovia.security.interfaces.SecurityContext, java.lang.String)
     */
    @Override
    public LawsonLoginScheme getLoginScheme(SecurityContext ctx, String name) throws GeneralLawsonSecurityException {
        
        if (ctx == null)
            throw new SecurityAuthenException("security.authen.bad_data_context");
        
        if (name == null || name.trim().length() == 0 )
            throw new SecurityAuthenException("security.authen.bad_login_scheme_name");
        
        // Trimming before the cache lookup makes " Default " and "Default" share one cache key.
        name = name.trim();

		LawsonLoginScheme loginScheme = null;
        
        
		// Retrieve the requested login scheme from the cache.  If it
		// is not present then create the LA element and add to cache.
		String cacheKey = name;
		loginScheme = (LawsonLoginScheme) CacheUtil.retrieveFromCache(ctx, "LoginSchemes", cacheKey);	
		// The server is asked only when the retrieve gives null and the key is absent; if the key
		// is present with a null value, null is returned without opening a connection.
		if (loginScheme == null && !CacheUtil.cacheContains("LoginSchemes", cacheKey)) {

            // Every fetch uses the same fixed product line and user strings, both to open the
            // connection and to close it.
            String prodLine = "GEN";
            String user = "lawson";
            LASecurityConnection connection = ConnectionUtil.getConnectionToSecurityServer(prodLine, user);
            if (connection == null)            	
            	throw new LawsonNetException("security.server.ERROR_CREATING_CONNECTION");
            ClientLoginSchemeEvent event = new ClientLoginSchemeEvent(user);

            try {
                event.setIOStreams(connection.getInputStream(), connection.getOutputStream());
                event.setProtocol(connection.getProtocol());

                loginScheme = event.getLoginScheme(name);

				// Whatever the server returned is handed to the cache under the trimmed name, so
				// later calls for that name can skip the server.
				CacheUtil.putInCache(ctx, "LoginSchemes", cacheKey, loginScheme);
            } finally {
                if (connection != null) {
                    connection.close(user, prodLine);
                }
            }
		}
				
		return loginScheme;
        
    }

	@Override
	public LawsonLoginScheme getLoginScheme(SecurityContext ctx, LawsonService service) throws GeneralLawsonSecurityException {
		if (service != null) {
			LawsonService svc = null;
			LawsonServiceManager lsm = CommonAuthenticationFactory.getManagerFactory(ctx).getServiceManager(ctx);
			// A referring service is replaced by the service it names and the lookup repeats, so
			// if A refers to B and B to C, A resolves to C's scheme; a missing referred name
			// raises an exception.
			if (service.refersToAnotherService()) {
				String svcName = service.getReferredServiceName();
				if (svcName != null) {
					svc = lsm.getServiceForName(ctx, svcName);
					return getLoginScheme(ctx, svc);
				} else{
					throw new GeneralLawsonSecurityException(CommonMessages.class, "message.REFERRED_SERVICE_NAME_NULL", svcName); 
				}
			} else {
				return getDirectLoginScheme(ctx, service);
			}
		}
		return null;
	}

	/**
	 * Return the login scheme directly associated with the service passed in.
	 */
	private LawsonLoginScheme getDirectLoginScheme(SecurityContext ctx, LawsonService service) throws GeneralLawsonSecurityException {
		if (service != null) {
			String loginSchemeName = service.getLoginSchemeName();
			ILawsonLoginScheme scheme = null;
			if (loginSchemeName != null) {
				loginSchemeName = loginSchemeName.trim();
				if (loginSchemeName.length() > 0) {
					scheme = (ILawsonLoginScheme) getLoginScheme(ctx, loginSchemeName);
				}
			} 
			// A form-based service, with its type compared case-insensitively, gets a fresh
			// default scheme when it has no usable scheme name or when its name found nothing.
			if (scheme == null && "FormBased".equalsIgnoreCase(service.getType())) {
				// Create a basic Form based login scheme.
				scheme = new LawsonLoginSchemeImpl();
			}

			if (scheme == null) {
				return null;
			}
			// The scheme is bound to the requesting service before it is returned.
			scheme.setService(service);
			return scheme;
		} else {
			return null;
		}
	}

	@Override
	public LawsonCompoundLoginScheme getCompoundLoginScheme(SecurityContext ctx, LawsonService service) throws GeneralLawsonSecurityException {
		// Each call builds a new compound scheme from the service when the service has a scheme
		// expression, and returns null otherwise.
		if (service.hasLoginSchemeExpression()) {
			return new LawsonCompoundLoginSchemeImpl(service);
		} else {
			return null;
		}
	}
	
	
}
